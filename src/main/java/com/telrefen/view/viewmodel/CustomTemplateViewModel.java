/*
 * Builds the app's template-related API requests for an Activity and hands each reply back through
 * LiveData. Every request method reads the user token, and where needed the business id, from
 * PrefsUtils. It hashes the app's signing certificate into a Base64 SHA-1 string and passes both,
 * with fixed platform and client strings, to an ApiService call that ApiRequester runs. Most
 * methods return a fresh MutableLiveData for each call, but getCustomTemplateCat and
 * getCustomTemplateList write into the shared customTemplateCatData and customTemplateData fields,
 * so every observer of those fields sees the latest reply. A success stores the JsonObject, most
 * errors store null, and a retry reruns the whole method with the same arguments.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telrefen.network.ApiCallback;
import com.telrefen.network.ApiRequester;
import com.telrefen.network.ApiService;
import com.google.gson.JsonObject;

import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.ResponseModel;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each public request method stands on its own and may be called in any order, with one exception.
 * The two download methods reuse the prefsUtils field when an earlier method or the setter has
 * filled it, so the Activity it was built from depends on call order.
 */
public final class CustomTemplateViewModel extends ViewModel {

    /**
     * Preferences wrapper for the latest Activity passed in. getCustomData, getCustomElements,
     * getCustomTemplateDetails and getCustomTemplateList replace it on each call, and both
     * download methods read it when it is set.
     */
    private PrefsUtils prefsUtils;
    /**
     * Shared result holder for getCustomTemplateCat. It is created on that method's first call and
     * reused afterwards, and callbacks look it up at reply time, so replacing it through the
     * setter redirects replies still in flight.
     */
    private MutableLiveData<JsonObject> customTemplateCatData;
    /**
     * Shared result holder for getCustomTemplateList, created on that method's first call and
     * reused after that. As with the category holder, a replacement made through the setter
     * receives any later replies.
     */
    private MutableLiveData<JsonObject> customTemplateData;


    public final void setPrefsUtils(PrefsUtils prefsUtils) {
        this.prefsUtils = prefsUtils;
    }

    public final PrefsUtils getPrefsUtils() {
        return this.prefsUtils;
    }






    /**
     * Called by the getCustomTemplateCat callbacks when a reply arrives, not when the request is
     * made. A holder swapped in between request and reply therefore gets the reply, not the one
     * the method returned.
     */
    public final MutableLiveData<JsonObject> getCustomTemplateCatData() {
        return this.customTemplateCatData;
    }

    public final void setCustomTemplateCatData(MutableLiveData<JsonObject> mutableLiveData) {
        this.customTemplateCatData = mutableLiveData;
    }

    /**
     * Called by the getCustomTemplateList callbacks at reply time, so any holder set since the
     * request was made receives the result.
     */
    public final MutableLiveData<JsonObject> getCustomTemplateData() {
        return this.customTemplateData;
    }

    public final void setCustomTemplateData(MutableLiveData<JsonObject> mutableLiveData) {
        this.customTemplateData = mutableLiveData;
    }


    /**
     * Fetches custom data for the stored user and returns a new LiveData that receives the reply
     * JsonObject, or null on error. A missing token throws before any request is built.
     */
    public final LiveData<JsonObject> getCustomData(@NotNull Activity activity) {
        String userToken;
        Intrinsics.checkNotNullParameter(activity, "activity");
        MutableLiveData<JsonObject> customData = new MutableLiveData<>();
        // Replacing the field with this Activity's preferences means the token below is always
        // read through the caller's context.
        this.prefsUtils = new PrefsUtils(activity);
        ApiService instance = ApiService.Companion.getInstance();
        PrefsUtils prefsUtils = this.prefsUtils;
        // The assignment inside the condition yields null both when the preferences object is
        // missing and when no token is stored. After the line above the object is never null, so
        // only a missing token leads to null.
        if (prefsUtils == null || (userToken = prefsUtils.getUserToken()) == null) {
            userToken = null;
        }
        // Throws NullPointerException when no token is stored, so no request goes out without one.
        Intrinsics.checkNotNull(userToken);
        // Base64 SHA-1 of the app's signing certificate
        String signature;
        try {
            // Flag 64 asks the package manager to fill packageInfo.signatures. Only the first
            // certificate in that array is hashed.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            // Flag 0 is Base64 DEFAULT, which ends the text with a newline that the trim removes.
            // A 20-byte SHA-1 digest becomes 28 Base64 characters.
            String encoded = Base64.encodeToString(md.digest(), 0);
            signature = StringsKt.trim((CharSequence) encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            signature = "";
        }
        // Token, signature, platform name and client string are passed in this order, the same
        // order every method here uses.
        Call<ResponseModel> customDataCall = instance.getCustomData(userToken, signature, "android", "4.01");
        // The anonymous callback captures customData, so replies from this request reach only the
        // LiveData this call returns.
        new ApiRequester().request(activity, customDataCall, new ApiCallback() {
            @Override
            public void onSuccess(@Nullable JsonObject apiResponse) {
                // A null apiResponse is stored as-is, so observers cannot tell it apart from an
                // error by value alone.
                customData.setValue(apiResponse);
            }

            @Override
            public void onError(@NotNull String error) {
                // Null tells observers the request failed. The error text itself is not passed on.
                customData.setValue(null);
            }


            // The retry needs the caller's Activity, which the callback keeps alive until it runs.
            @Override
            public void onRetry() {
                // The retry calls the whole method again, which builds a new request and a new
                // LiveData whose result is passed on to this one.
                CustomTemplateViewModel.this.getCustomData(activity).observeForever(value -> customData.setValue(value));
            }

            // Progress changes are ignored, both here and in every other callback in this class.
            @Override
            public void inProgress(boolean inProgress) {
            }
        });
        return customData;
    }







    /**
     * Fetches custom elements of the given type for the stored business. It takes the same token
     * and signature steps as getCustomData, plus the business id from preferences.
     */
    public final LiveData<JsonObject> getCustomElements(@NotNull Activity activity,@NotNull String type) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(type, "type");
        MutableLiveData<JsonObject> elementList = new MutableLiveData<>();
        this.prefsUtils = new PrefsUtils(activity);
        ApiService instance = ApiService.Companion.getInstance();
        PrefsUtils prefsUtils = this.prefsUtils;
        // prefsUtils was set just above, so this is null only when no token is stored, and the
        // next line then throws.
        String userToken = prefsUtils != null ? prefsUtils.getUserToken() : null;
        Intrinsics.checkNotNull(userToken);
        // Base64 SHA-1 of the app's signing certificate
        String signature;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(md.digest(), 0);
            signature = StringsKt.trim((CharSequence) encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            signature = "";
        }
        PrefsUtils prefsUtils1 = this.prefsUtils;
        // A missing business id also throws. This happens after the signature has been computed
        // but before any request is sent.
        String businessId = prefsUtils1 != null ? prefsUtils1.getBusinessId() : null;
        Intrinsics.checkNotNull(businessId);
        // The element type and business id follow the four common arguments, in that order.
        Call<ResponseModel> customElements = instance.getCustomElements(userToken, signature, "android", "4.01", type, businessId);
        new ApiRequester().request(activity, customElements, new ApiCallback() {
            @Override
            public void onSuccess(@Nullable JsonObject apiResponse) {
                elementList.setValue(apiResponse);
            }

            @Override
            public void onError(@NotNull String error) {
                // Rejects a null error message before storing null for the observers.
                Intrinsics.checkNotNullParameter(error, "error");
                elementList.setValue(null);
            }

            @Override
            public void onRetry() {
                // Reruns the method with the same activity and type. Every later value of the new
                // LiveData is then forwarded into the one already handed to the caller.
                CustomTemplateViewModel.this.getCustomElements(activity , type).observeForever(value -> elementList.setValue(value));
            }

            @Override
            public void inProgress(boolean inProgress) {
            }
        });
        return elementList;
    }





    /**
     * Requests template categories for a business as a JSON body. The reply goes to the shared
     * customTemplateCatData field, which is also what the method returns.
     */
    public final LiveData<JsonObject> getCustomTemplateCat(@NotNull final Activity activity, @NotNull String businessId) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(businessId, "businessId");
        // Creating the holder only once means repeated calls return the same LiveData, so an
        // observer attached once sees every later category reply.
        if (this.customTemplateCatData == null) {
            this.customTemplateCatData = new MutableLiveData<>();
        }
        // JSONObject reads the ArrayMap as a map, so for businessId "42" the body text is
        // {"business_id":"42"}.
        ArrayMap<String, String> jsonParams = new ArrayMap<>();
        jsonParams.put("business_id", businessId);
        ApiService instance = ApiService.Companion.getInstance();
        // Reads the token through a fresh PrefsUtils and leaves the prefsUtils field untouched.
        String userToken = new PrefsUtils(activity).getUserToken();
        Intrinsics.checkNotNull(userToken);
        // Base64 SHA-1 of the app's signing certificate
        String signature;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(md.digest(), 0);
            signature = StringsKt.trim((CharSequence) encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            signature = "";
        }
        // JSON request body
        MediaType mediaType = MediaType.get("application/json; charset=utf-8");
        String content = new JSONObject(jsonParams).toString();
        Charset charset = Charsets.UTF_8;
        // A charset named in the media type takes precedence. This type names utf-8, so the bytes
        // are UTF-8; a type with no charset would have utf-8 appended instead.
        Charset resolvedCharset = mediaType.charset(null);
        if (resolvedCharset == null) {
            mediaType = MediaType.parse(mediaType + "; charset=utf-8");
        } else {
            charset = resolvedCharset;
        }
        // For {"business_id":"42"} this gives 20 ASCII bytes. The whole array, from offset 0 to
        // its length, becomes the body.
        byte[] bytes = content.getBytes(charset);
        RequestBody requestBody = RequestBody.create(bytes, mediaType, 0, bytes.length);
        Call<ResponseModel> customTemplateCategories = instance.getCustomTemplateCategories(userToken, signature, "android", "4.01", requestBody);
        new ApiRequester().request(activity, customTemplateCategories, new ApiCallback() {
            @Override
            public void onSuccess(@Nullable JsonObject apiResponse) {
                // Reads the field when the reply arrives. If the setter has cleared the field by
                // then, the reply is dropped.
                MutableLiveData<JsonObject> customTemplateCatData = CustomTemplateViewModel.this.getCustomTemplateCatData();
                if (customTemplateCatData != null) {
                    customTemplateCatData.setValue(apiResponse);
                }
            }

            @Override
            public void onError(@NotNull String error) {
                Intrinsics.checkNotNullParameter(error, "error");
                MutableLiveData<JsonObject> customTemplateCatData = CustomTemplateViewModel.this.getCustomTemplateCatData();
                if (customTemplateCatData != null) {
                    customTemplateCatData.setValue(null);
                }
                // Besides clearing the value, the error text is shown on the calling Activity.
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry() {
                // No forwarding is needed here, because the rerun writes into the same shared
                // field the caller is already observing.
                CustomTemplateViewModel.this.getCustomTemplateCat(activity , businessId);
            }

            @Override
            public void inProgress(boolean inProgress) {
            }
        });
        // Returns the shared holder rather than a per-call one, so earlier callers of this method
        // see this reply too.
        MutableLiveData<JsonObject> mutableLiveData = this.customTemplateCatData;
        Intrinsics.checkNotNull(mutableLiveData);
        return mutableLiveData;
    }




    /**
     * Fetches one template's details sized to the device screen, sending the display width and a
     * second value derived from it.
     */
    public final LiveData<JsonObject> getCustomTemplateDetails(@NotNull Activity activity,@NotNull String customTemplateId, String sizeId) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(customTemplateId, "customTemplateId");
        // sizeId has no annotation but is still required to be non-null. A null value throws here.
        Intrinsics.checkNotNullParameter(sizeId, "sizeId");
        MutableLiveData<JsonObject> customTemplateDetailsData = new MutableLiveData<>();
        this.prefsUtils = new PrefsUtils(activity);
        Intrinsics.checkNotNullParameter(activity, "activity");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Fills the metrics of the default display; widthPixels is the width in physical pixels.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Integer num = displayMetrics.widthPixels;
        // When sizeId is "1" the value is the width times 1.41, otherwise it is the width itself.
        // For a 1080-pixel screen that is about 1522.8, or 1080.0 for any other sizeId.
        Double d = Intrinsics.areEqual(sizeId, "1") ? Double.valueOf(((double) num.intValue()) * 1.41d) : (num != null ? Double.valueOf((double) num.intValue()) : null);
        Intrinsics.checkNotNull(d);
        double doubleValue = d.doubleValue();
        ApiService instance = ApiService.Companion.getInstance();
        PrefsUtils prefsUtils = this.prefsUtils;
        String userToken = prefsUtils != null ? prefsUtils.getUserToken() : null;
        Intrinsics.checkNotNull(userToken);
        // Base64 SHA-1 of the app's signing certificate
        String signature;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(md.digest(), 0);
            signature = StringsKt.trim((CharSequence) encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            signature = "";
        }
        // The width is sent as Integer text such as "1080", and the derived value as Double text
        // such as "1080.0", keeping its decimal part.
        Call<ResponseModel> customTemplateDetails = instance.getCustomTemplateDetails(userToken, signature, "android", "4.01", customTemplateId, num.toString(), String.valueOf(doubleValue));
        new ApiRequester().request(activity, customTemplateDetails, new ApiCallback() {
            @Override
            public void onSuccess(@Nullable JsonObject apiResponse) {
                // Logs the whole reply at debug level before publishing it.
                Log.d("CustomTemplateViewModel", "CustomTemplateDetailsRes: " + apiResponse);
                customTemplateDetailsData.setValue(apiResponse);
            }

            @Override
            public void onError(@NotNull String error) {
                Intrinsics.checkNotNullParameter(error, "error");
                customTemplateDetailsData.setValue(null);
                // An error both clears the value and shows the error text as a short toast.
                Toast.makeText(activity , error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry() {
                // The rerun measures the display again, so a changed width is picked up, and it
                // forwards its values to the LiveData already returned.
                CustomTemplateViewModel.this.getCustomTemplateDetails(activity , customTemplateId , sizeId).observeForever(value -> customTemplateDetailsData.setValue(value));
            }

            @Override
            public void inProgress(boolean inProgress) {
            }
        });
        return customTemplateDetailsData;
    }




    /**
     * Loads one page of templates filtered by the given category, size, image, subcategory,
     * language and page number. The page is published to the shared customTemplateData field.
     */
    public final LiveData<JsonObject> getCustomTemplateList(@NotNull Activity activity,@NotNull String customTemplateCatId,@NotNull String imageSizeId,@NotNull String imageId,@NotNull String subCatId,@NotNull String notificationTrack, @NotNull String pageNo, @NotNull String lngId) {
        String userToken;
        String businessId;
        String businessCategoryId;
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(customTemplateCatId, "customTemplateCatId");
        Intrinsics.checkNotNullParameter(imageSizeId, "imageSizeId");
        Intrinsics.checkNotNullParameter(imageId, "imageId");
        Intrinsics.checkNotNullParameter(subCatId, "subCatId");
        Intrinsics.checkNotNullParameter(notificationTrack, "notificationTrack");
        Intrinsics.checkNotNullParameter(pageNo, "pageNo");
        Intrinsics.checkNotNullParameter(lngId, "lngId");
        // Refreshes prefsUtils from this Activity before the token, business id and business
        // category id are read from it.
        this.prefsUtils = new PrefsUtils(activity);
        // Created only once, so every call returns, and writes into, the same holder.
        if (this.customTemplateData == null) {
            this.customTemplateData = new MutableLiveData<>();
        }
        ApiService instance = ApiService.Companion.getInstance();
        PrefsUtils prefsUtils = this.prefsUtils;
        userToken = prefsUtils != null ? prefsUtils.getUserToken() : null;
        Intrinsics.checkNotNull(userToken);
        // Base64 SHA-1 of the app's signing certificate
        String signature;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(md.digest(), 0);
            signature = StringsKt.trim((CharSequence) encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            signature = "";
        }
        PrefsUtils prefsUtils1 = this.prefsUtils;
        businessId = prefsUtils1 != null ? prefsUtils1.getBusinessId() : null;
        // Both stored business values must exist. A missing one throws after the signature is
        // built but before the call is made.
        Intrinsics.checkNotNull(businessId);
        PrefsUtils prefsUtils2 = this.prefsUtils;
        businessCategoryId = prefsUtils2 != null ? prefsUtils2.getBusinessCategoryId() : null;
        Intrinsics.checkNotNull(businessCategoryId);
        // Order after the common four: category, business, business category, image size, image,
        // subcategory, notification track, page, language.
        Call<ResponseModel> customTemplateList = instance.getCustomTemplateList(userToken, signature, "android", "4.01", customTemplateCatId, businessId, businessCategoryId, imageSizeId, imageId, subCatId, notificationTrack, pageNo, lngId);
        new ApiRequester().request(activity, customTemplateList, new ApiCallback() {
            @Override
            public void onSuccess(@Nullable JsonObject apiResponse) {
                Log.d("CustomTemplateViewModel", "CustomTemplateListRes: " + apiResponse);
                // Looks up the current holder at reply time, so a holder set through the setter
                // meanwhile receives the page.
                MutableLiveData<JsonObject> customTemplateData = CustomTemplateViewModel.this.getCustomTemplateData();
                if (customTemplateData != null) {
                    customTemplateData.setValue(apiResponse);
                }
            }


            @Override
            public void onError(@NotNull String error) {
                Intrinsics.checkNotNullParameter(error, "error");
                MutableLiveData<JsonObject> customTemplateData = CustomTemplateViewModel.this.getCustomTemplateData();
                if (customTemplateData != null) {
                    customTemplateData.setValue(null);
                }
            }


            @Override
            public void onRetry() {
                // Needs no forwarding, because the rerun publishes into the shared field the
                // caller already observes.
                CustomTemplateViewModel.this.getCustomTemplateList(activity , customTemplateCatId, imageSizeId , imageId, subCatId, notificationTrack, pageNo, lngId);
            }

            @Override
            public void inProgress(boolean inProgress) {
            }
        });
        MutableLiveData<JsonObject> mutableLiveData = this.customTemplateData;
        Intrinsics.checkNotNull(mutableLiveData);
        return mutableLiveData;
    }




    /**
     * Uploads a video file as a multipart form together with the frame, business, video type and
     * size type. A new LiveData carries the reply.
     */
    public final LiveData<JsonObject> uploadCustomVideo(@NotNull Activity activity, @NotNull String frameId,@NotNull String vidPath,@NotNull String type,@NotNull String sizeType) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(frameId, "frameId");
        Intrinsics.checkNotNullParameter(vidPath, "vidPath");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(sizeType, "sizeType");
        MutableLiveData<JsonObject> uploadVideoData = new MutableLiveData<>();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // FORM makes the body multipart/form-data, so each part is sent as a named form field.
        builder.setType(MultipartBody.FORM);

        // The category id and is_merge are fixed here, not taken from the arguments.
        builder.addFormDataPart("custom_temp_cat_id", "3");
        builder.addFormDataPart("frame_id", frameId);
        String businessId = new PrefsUtils(activity).getBusinessId();
        // A missing business id throws before the token is even read.
        Intrinsics.checkNotNull(businessId);

        builder.addFormDataPart("business_id", businessId);
        builder.addFormDataPart("is_merge", "N");
        builder.addFormDataPart("video_type", type);
        builder.addFormDataPart("size_type", sizeType);
        // An empty path sends the form without a video_file part. A non-empty path must name a
        // readable file, because the body reads it from disk only when the request is written.
        if (!TextUtils.isEmpty(vidPath)) {
            String fileName = new File(vidPath).getName();
            MediaType parse = MediaType.get("video/*");
            File videoFile = new File(vidPath);
            builder.addFormDataPart("video_file", fileName, RequestBody.create(videoFile, parse));
        }
        MultipartBody requestBody = builder.build();

        ApiService instance = ApiService.Companion.getInstance();
        // The token comes from a fresh PrefsUtils; the field is not touched.
        String userToken = new PrefsUtils(activity).getUserToken();
        Intrinsics.checkNotNull(userToken);
        // Base64 SHA-1 of the app's signing certificate
        String signature;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(md.digest(), 0);
            signature = StringsKt.trim((CharSequence) encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            signature = "";
        }


        Call<ResponseModel> uploadCustomVideo = instance.uploadCustomVideo(userToken, signature, "android", "4.01", requestBody);
        new ApiRequester().request(activity, uploadCustomVideo, new ApiCallback() {
            @Override
            public void onSuccess(@Nullable JsonObject apiResponse) {
                uploadVideoData.setValue(apiResponse);
            }

            @Override
            public void onError(@NotNull String error) {

                Intrinsics.checkNotNullParameter(error, "error");
                uploadVideoData.setValue(null);
            }


            @Override
            public void onRetry() {
                // The rerun rebuilds the whole form from vidPath, so the file is read again from
                // disk.
                CustomTemplateViewModel.this.uploadCustomVideo( activity  , frameId , vidPath ,type, sizeType).observeForever(value -> uploadVideoData.setValue(value));
            }

            @Override
            public void inProgress(boolean inProgress) {
            }
        });
        return uploadVideoData;
    }


    /**
     * Sends a multipart request with business, category, template, data type and custom type, plus
     * an optional file, to the download endpoint. A new LiveData carries the reply.
     */
    public final LiveData<JsonObject> downloadCustomTemplateImage(@NotNull Activity activity, File file, @NotNull String customTemplateCatId, String customTemplateId, String dataType, String customType) {
        String userToken;
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(customTemplateCatId, "customTemplateCatId");
        Intrinsics.checkNotNullParameter(customTemplateId, "customTemplateId");
        Intrinsics.checkNotNullParameter(dataType, "dataType");
        Intrinsics.checkNotNullParameter(customType, "customType");
        MutableLiveData<JsonObject> customTemplateDownloadData = new MutableLiveData<>();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        String businessId = new PrefsUtils(activity).getBusinessId();
        Intrinsics.checkNotNull(businessId);
        builder.addFormDataPart("business_id", businessId);
        builder.addFormDataPart("custom_temp_cat_id", customTemplateCatId);
        builder.addFormDataPart("custom_temp_id", customTemplateId);
        builder.addFormDataPart("data_type", dataType);
        builder.addFormDataPart("custom_type", customType);
        if (file != null) {
            if (Intrinsics.areEqual(dataType, "image")) {
                String name = file.getName();
                MediaType mediaType = MediaType.get("image/*");
                builder.addFormDataPart("custom_temp_image", name, RequestBody.create(file, mediaType));
            } else {
                String name2 = file.getName();
                MediaType mediaType2 = MediaType.get("video/*");
                builder.addFormDataPart("custom_temp_image", name2, RequestBody.create(file, mediaType2));
            }
        }
        MultipartBody requestBody = builder.build();
        ApiService instance = ApiService.Companion.getInstance();
        // The token is read from the field, or from this Activity's preferences when no earlier call
        // or setter filled prefsUtils. It is passed on without the null check the other methods use.
        PrefsUtils prefsUtils = this.prefsUtils != null ? this.prefsUtils : new PrefsUtils(activity);
        userToken = prefsUtils != null ? prefsUtils.getUserToken() : null;
        // Base64 SHA-1 of the app's signing certificate
        String signature;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(md.digest(), 0);
            signature = StringsKt.trim((CharSequence) encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            signature = "";
        }
        // Same endpoint and argument order as downloadCustomTemplateVideo.
        Call<ResponseModel> downloadCustomTemplate = instance.downloadCustomTemplate(userToken, signature, "android", "4.01", requestBody);
        new ApiRequester().request(activity, downloadCustomTemplate, new ApiCallback() {
            @Override
            public void onSuccess(@Nullable JsonObject apiResponse) {
                customTemplateDownloadData.setValue(apiResponse);
            }

            @Override
            public void onError(@NotNull String error) {
                Intrinsics.checkNotNullParameter(error, "error");
                customTemplateDownloadData.setValue(null);
            }


            @Override
            public void onRetry() {
                // The retry passes the same File object, so the file must still exist when it
                // runs.
                CustomTemplateViewModel.this.downloadCustomTemplateImage(activity , file, customTemplateCatId, customTemplateId, dataType, customType).observeForever(value -> customTemplateDownloadData.setValue(value));
            }

            @Override
            public void inProgress(boolean inProgress) {
            }
        });
        return customTemplateDownloadData;

    }


    /**
     * Builds the same request as downloadCustomTemplateImage, step for step, and posts it to the
     * same endpoint. Only the logging on success differs.
     */
    public final LiveData<JsonObject> downloadCustomTemplateVideo(@NotNull Activity activity, File file, @NotNull String customTemplateCatId, String customTemplateId, String dataType, String customType) {
        String userToken;
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(customTemplateCatId, "customTemplateCatId");
        Intrinsics.checkNotNullParameter(customTemplateId, "customTemplateId");
        Intrinsics.checkNotNullParameter(dataType, "dataType");
        Intrinsics.checkNotNullParameter(customType, "customType");
        MutableLiveData<JsonObject> customTemplateDownloadData = new MutableLiveData<>();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        String businessId = new PrefsUtils(activity).getBusinessId();
        Intrinsics.checkNotNull(businessId);
        builder.addFormDataPart("business_id", businessId);
        builder.addFormDataPart("custom_temp_cat_id", customTemplateCatId);
        builder.addFormDataPart("custom_temp_id", customTemplateId);
        builder.addFormDataPart("data_type", dataType);
        builder.addFormDataPart("custom_type", customType);
        if (file != null) {
            if (Intrinsics.areEqual(dataType, "image")) {
                String name = file.getName();
                MediaType mediaType = MediaType.get("image/*");
                builder.addFormDataPart("custom_temp_image", name, RequestBody.create(file, mediaType));
            } else {
                String name2 = file.getName();
                MediaType mediaType2 = MediaType.get("video/*");
                builder.addFormDataPart("custom_temp_image", name2, RequestBody.create(file, mediaType2));
            }
        }
        MultipartBody requestBody = builder.build();
        ApiService instance = ApiService.Companion.getInstance();
        // The token comes from the prefsUtils field here too, or from this Activity's preferences
        // when no earlier call or setter filled prefsUtils.
        PrefsUtils prefsUtils = this.prefsUtils != null ? this.prefsUtils : new PrefsUtils(activity);
        userToken = prefsUtils != null ? prefsUtils.getUserToken() : null;
        // Base64 SHA-1 of the app's signing certificate
        String signature;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(md.digest(), 0);
            signature = StringsKt.trim((CharSequence) encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            signature = "";
        }
        // The token may be null here, as no check is made before the call.
        Call<ResponseModel> downloadCustomTemplate = instance.downloadCustomTemplate(userToken, signature, "android", "4.01", requestBody);
        new ApiRequester().request(activity, downloadCustomTemplate, new ApiCallback() {
            @Override
            public void onSuccess(@Nullable JsonObject apiResponse) {
                customTemplateDownloadData.setValue(apiResponse);
                // Logs the reply at error level under the tag "response"; a null reply prints as
                // "null".
                Log.e("response" , apiResponse+ "");
            }

            @Override
            public void onError(@NotNull String error) {
                Intrinsics.checkNotNullParameter(error, "error");
                customTemplateDownloadData.setValue(null);
            }


            @Override
            public void onRetry() {
                // The rerun reuses the same File and arguments and forwards every later value into
                // the LiveData already returned.
                CustomTemplateViewModel.this.downloadCustomTemplateVideo(activity , file, customTemplateCatId, customTemplateId, dataType, customType).observeForever(value -> customTemplateDownloadData.setValue(value));
            }

            @Override
            public void inProgress(boolean inProgress) {
            }
        });
        return customTemplateDownloadData;

    }



    /**
     * Fetches the languages for a category and business, passed as plain arguments rather than a
     * JSON body.
     */
    public final LiveData<JsonObject> getLanguages(@NotNull  Activity activity ,@NotNull String catId,@NotNull String businessId){
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(catId, "catId");
        Intrinsics.checkNotNullParameter(businessId, "businessId");
        MutableLiveData<JsonObject> langData = new MutableLiveData<>();

        ApiService instance = ApiService.Companion.getInstance();
        // The token is read without a null check, so a missing token reaches the call as null.
        String userToken = new PrefsUtils(activity).getUserToken();
        // Base64 SHA-1 of the app's signing certificate
        String signature;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(md.digest(), 0);
            signature = StringsKt.trim((CharSequence) encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            signature = "";
        }

        // Note the order: businessId comes before catId in this call.
        Call<ResponseModel> allLanguages = instance.getLanguages(userToken, signature, "android", "4.01", businessId, catId);
        new ApiRequester().request(activity, allLanguages, new ApiCallback() {
            @Override
            public void onSuccess(@Nullable JsonObject response) {
                langData.setValue(response);

            }

            @Override
            public void onError(@NotNull String error) {
                Intrinsics.checkNotNullParameter(error, "error");

                // An error shows a toast but leaves langData unset, so observers get no value at
                // all instead of null.
                Toast.makeText(activity , error ,Toast.LENGTH_SHORT).show();;
            }

            @Override
            public void onRetry() {
                // The retry reruns the method and forwards the new LiveData's values into
                // langData.
                CustomTemplateViewModel.this.getLanguages(activity , catId , businessId).observeForever(value -> langData.setValue(value));
            }

            @Override
            public void inProgress(boolean inProgress) {
            }

        });
        return langData;

    }




    /**
     * Requests frames for an image size and business as a JSON body and returns a new LiveData for
     * the reply.
     */
    public final LiveData<JsonObject> getFrames(@NotNull Activity activity ,@NotNull  String businessId,@NotNull String sizeId,@NotNull String notificationTrack){
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(businessId, "businessId");
        Intrinsics.checkNotNullParameter(sizeId, "sizeId");
        Intrinsics.checkNotNullParameter(notificationTrack, "notificationTrack");
        MutableLiveData<JsonObject> frameData = new MutableLiveData<>();
        // All three values go into the body as strings. For sizeId "2", businessId "42" and
        // notificationTrack "0", the body holds those three keys with exactly those values.
        ArrayMap<String, String> jsonParams = new ArrayMap<>();
        jsonParams.put("image_size_id",sizeId);
        jsonParams.put("business_id",businessId);
        jsonParams.put("notification_track" , notificationTrack);

        ApiService instance = ApiService.Companion.getInstance();
        String userToken = new PrefsUtils(activity).getUserToken();
        // Throws when no token is stored, before the signature or body is built.
        Intrinsics.checkNotNull(userToken);
        // Base64 SHA-1 of the app's signing certificate
        String signature;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(md.digest(), 0);
            signature = StringsKt.trim((CharSequence) encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            signature = "";
        }
        // JSON request body
        MediaType mediaType = MediaType.get("application/json; charset=utf-8");
        String content = new JSONObject(jsonParams).toString();
        Charset charset = Charsets.UTF_8;
        // Uses the charset named in the media type, here utf-8, so the JSON bytes are UTF-8, just
        // as in getCustomTemplateCat.
        Charset resolvedCharset = mediaType.charset(null);
        if (resolvedCharset == null) {
            mediaType = MediaType.parse(mediaType + "; charset=utf-8");
        } else {
            charset = resolvedCharset;
        }
        byte[] bytes = content.getBytes(charset);
        // The body covers every byte of the encoded JSON, from offset 0 to the end of the array.
        RequestBody requestBody = RequestBody.create(bytes, mediaType, 0, bytes.length);

        Call<ResponseModel> frames = instance.getFrames(userToken, signature, "android", "4.01", requestBody);
        new ApiRequester().request(activity, frames, new ApiCallback() {
            @Override
            public void onSuccess(@Nullable JsonObject response) {
                frameData.setValue(response);

            }

            @Override
            public void onError(@NotNull String error) {
                Intrinsics.checkNotNullParameter(error, "error");
                // Null marks the failure for observers, and the error text is also shown as a
                // short toast.
                frameData.setValue(null);
                Toast.makeText(activity , error ,Toast.LENGTH_SHORT).show();;
            }

            @Override
            public void onRetry() {
                // Reruns with the same size, business and tracking values, rebuilding the JSON
                // body, and forwards the reply to frameData.
                CustomTemplateViewModel.this.getFrames(activity , businessId , sizeId , notificationTrack).observeForever(value -> frameData.setValue(value));
            }

            @Override
            public void inProgress(boolean inProgress) {
            }

        });
        return frameData;

    }




}
