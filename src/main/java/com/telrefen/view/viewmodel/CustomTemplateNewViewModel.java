/*
 * Sends the server requests behind logo, template, collage and frame data and hands each result to
 * the screen through LiveData. Each public request method builds a Retrofit call from ApiService,
 * runs it through a new ApiRequester with an ApiCallback, and returns a MutableLiveData that the
 * callback fills. Every request carries a token from BundleFactory, a Base64 SHA-1 of the app's
 * first signing certificate, the literal "android" and a fixed string, and most also send the
 * business id from PrefsUtils. Only the logo listing keeps state across calls: logoResponse is
 * shared by all pages of one search. Every other method makes a LiveData per call, so callers must
 * observe the one they get back.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telrefen.common.BundleFactory;
import com.telrefen.network.ApiCallback;
import com.telrefen.network.ApiRequester;
import com.telrefen.network.ApiService;
import com.google.gson.JsonObject;

import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.ResponseModel;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.security.MessageDigest;

import retrofit2.Call;

import org.jetbrains.annotations.NotNull;

/**
 * Each request method here sends one call and hands back a LiveData for its result. On success the
 * LiveData gets the JsonObject, and on error most of them set null. setValue throws when called
 * off the main thread, so ApiRequester callbacks must arrive on the main thread.
 */
public final class CustomTemplateNewViewModel extends ViewModel {

    /**
     * Holds the LiveData for the current logo search. getLogos replaces it with a new instance on
     * page "1" and posts later pages into that same instance, so an observer attached after page 1
     * sees each page's result in turn.
     */
    @NotNull
    private MutableLiveData<JsonObject> logoResponse = new MutableLiveData<>();


    /**
     * Returns the field itself, so a value set through it reaches every observer of the current
     * search. After a page-1 getLogos call it refers to a different instance than before.
     */
    @NotNull
    public final MutableLiveData<JsonObject> getLogoResponse() {
        return logoResponse;
    }

    /**
     * Replacing the instance also changes what in-flight getLogos callbacks compare against, so
     * every request started before this call will drop its result. The Kotlin check throws at once
     * on null, which keeps logoResponse non-null at all times.
     */
    public final void setLogoResponse(@NotNull MutableLiveData<JsonObject> logoResponse) {
        Intrinsics.checkNotNullParameter(logoResponse, "<set-?>");
        this.logoResponse = logoResponse;
    }


    /**
     * Loads one page of logos for a category and search text. The first page must be passed as
     * exactly "1" to start a new LiveData. Any other string posts into the instance from the last
     * reset, so the screen should observe what page 1 returns and keep that observer for later
     * pages.
     */
    @NotNull
    public final LiveData<JsonObject> getLogos(Activity activity, String categoryId, String pageNo, String searchQuery) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(categoryId, "categoryId");
        Intrinsics.checkNotNullParameter(pageNo, "pageNo");
        Intrinsics.checkNotNullParameter(searchQuery, "searchQuery");

        // String equality decides the reset. Example: "1" for search A makes instance L1, and "2"
        // and "3" post into L1. A later "1" for search B makes L2. "01" would not reset and would
        // post into the current instance.
        if (Intrinsics.areEqual(pageNo, "1")) {
            logoResponse = new MutableLiveData<>();
        }
        // Captured before the request so the callbacks know which instance they belong to. If they
        // read the field instead, a slow page from an old search would post into the newer
        // search's LiveData.
        MutableLiveData<JsonObject> pageData = logoResponse;
        ApiService apiService = ApiService.Companion.getInstance();
        // getLogos, getFrames, both upload methods and getLogoCategories use getToken, while every
        // other method uses getAccessToken. Keep a method's token source when editing it.
        String token = BundleFactory.getToken( activity,activity, "context");
        String hash = "";
        try {
            // Only the first entry of signatures is hashed, so with several signers the server
            // sees the hash of signatures[0] alone.
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            // SHA-1 gives 20 bytes, which Base64 turns into 28 characters (7 groups of 3 bytes,
            // the last one padded). Base64.DEFAULT adds a trailing newline, and trim removes it so
            // the value passed to the call holds no line break.
            hash = (Base64.encodeToString(md.digest(), Base64.DEFAULT)).trim().toString();
        } catch (Exception e) {
            // A failure here, such as a missing package entry or an empty signature array, is only
            // printed. The request below is still sent with hash as initialised above.
            e.printStackTrace();
        }
        // The business id is read from PrefsUtils on every call, so a changed business takes
        // effect on the next request. Page number and search text go out exactly as given.
        Call<ResponseModel> call = apiService.getLogos( token, hash,"android", "4.01", new PrefsUtils(activity).getBusinessId(), categoryId, pageNo, searchQuery);
        // Progress notifications are ignored by every callback in this class; inProgress is empty
        // throughout.
        new ApiRequester().execute( activity, call, new ApiCallback() {
            public void inProgress(boolean show) {
            }


            // The callback posts into the instance that was current when the call was made, and
            // only while it still is. If a page-1 call replaced logoResponse in the meantime, this
            // result is dropped, since the screen's observer of the older instance is still there.
            public void onSuccess( JsonObject result) {
                if (pageData == logoResponse) pageData.setValue(result);

            }


            // Errors go through the same staleness check and post null, so an observer must treat
            // null as a failed page, not as an empty one.
            public void onError( String error) {
                Intrinsics.checkNotNullParameter(error, "error");
                if (pageData == logoResponse) pageData.setValue(null);
            }


            public void onRetry() {
                // A retry sends the same request again and posts into the same LiveData.
                new ApiRequester().execute( activity, call.clone(), this);
            }
        });

        // The returned instance is the one this call's callbacks post into, so observing it
        // receives this page's result.
        return logoResponse;
    }


    /**
     * Fetches templates for a category, image size and image id into a LiveData of its own. The
     * four Kotlin checks throw before any request is built if any argument is null.
     */
    @NotNull
    public final LiveData<JsonObject>  getAllReadyTemplate(Activity activity, String catId, String imageSizeId, String imageId){
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(catId, "catId");
        Intrinsics.checkNotNullParameter(imageSizeId, "imageSizeId");
        Intrinsics.checkNotNullParameter(imageId, "imageId");
        MutableLiveData<JsonObject> readyTemplateCatData = new MutableLiveData<>();
        ApiService apiService = ApiService.Companion.getInstance();
        String tk = BundleFactory.getAccessToken( activity,activity, "context");
        String hash = "";
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hash = (Base64.encodeToString(md.digest(), Base64.DEFAULT)).trim().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Call<ResponseModel> call = apiService.getAllReadyTemplate(tk,hash,"android","4.01",new PrefsUtils(activity).getBusinessId(),catId,imageSizeId,imageId);
        new ApiRequester().execute( activity, call, new ApiCallback() {
            public void inProgress(boolean show) {
            }


            public void onSuccess( JsonObject result) {
                // The raw result is logged through BundleFactory before setValue, so the log entry
                // is written even when an observer fails while handling it.
                BundleFactory.logResponse(result, "CustomTemplate", "className", "ReadyRes", "tag", "log");
                readyTemplateCatData.setValue(result);

            }


            public void onError( String error) {
                Intrinsics.checkNotNullParameter(error, "error");
                // Observers receive null on failure and must check for it before reading fields.
                readyTemplateCatData.setValue(null);
            }


            public void onRetry() {
                // A Retrofit Call can be executed only once, so a retry sends a clone with the
                // same request. Passing this reuses the same callback, so the retry's outcome is
                // handled just like the first attempt's and lands in the same LiveData.
                new ApiRequester().execute( activity, call.clone(), this);
            }
        });

        return readyTemplateCatData;
    }

    /**
     * Has no null checks of its own. Its LiveData comes from BundleFactory.newLiveData, and only
     * the notification-track value and the stored business id change between calls.
     */
    @NotNull
    public final LiveData<JsonObject>  getReadyTemplateCat(Activity activity, String notificationTrack){
        MutableLiveData<JsonObject> readyTemplateCatData = BundleFactory.newLiveData(activity, "activity");
        ApiService apiService = ApiService.Companion.getInstance();
        String tk = BundleFactory.getAccessToken( activity,activity, "context");
        String hash = "";
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hash = (Base64.encodeToString(md.digest(), Base64.DEFAULT)).trim().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Call<ResponseModel> call = apiService.getReadyTemplateCat(tk,hash,"android","4.01",new PrefsUtils(activity).getBusinessId(),notificationTrack);
        new ApiRequester().execute( activity, call, new ApiCallback() {
            public void inProgress(boolean show) {
            }


            public void onSuccess( JsonObject result) {
                BundleFactory.logResponse(result, "CustomTemplate", "className", "ReadyRes", "tag", "log");
                readyTemplateCatData.setValue(result);

            }


            public void onError( String error) {
                Intrinsics.checkNotNullParameter(error, "error");
                readyTemplateCatData.setValue(null);
            }


            public void onRetry() {
                new ApiRequester().execute( activity, call.clone(), this);
            }
        });

        return readyTemplateCatData;
    }

    /**
     * Gets the collage list for one image id. imageId is handed to BundleFactory.createLiveData
     * along with the activity, and notificationTrack is not.
     */
    @NotNull
    public final LiveData<JsonObject>  getCollageList(Activity activity,String imageId, String notificationTrack){
        MutableLiveData<JsonObject> collageList = BundleFactory.createLiveData(activity, "activity", imageId, "imageId");
        ApiService apiService = ApiService.Companion.getInstance();
        String mToken = BundleFactory.getAccessToken( activity,activity, "context");
        String hash = "";
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hash = (Base64.encodeToString(md.digest(), Base64.DEFAULT)).trim().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<ResponseModel> call = apiService.getCollageList(mToken,hash,"android", "4.01",new PrefsUtils(activity).getBusinessId(),imageId, notificationTrack);
        new ApiRequester().execute( activity, call, new ApiCallback() {
            public void inProgress(boolean show) {
            }


            public void onSuccess( JsonObject result) {
                collageList.setValue(result);
            }


            public void onError( String error) {
                Intrinsics.checkNotNullParameter(error, "error");
                collageList.setValue(null);
            }


            public void onRetry() {
                new ApiRequester().execute( activity, call.clone(), this);
            }
        });

        return collageList;

    }

    /**
     * Unlike the other fetches, this one sends its ids in a JSON request body. It takes the
     * business id from its argument, not from PrefsUtils.
     */
    @NotNull
    public final LiveData<JsonObject>  getFrames(Activity activity, String businessId, String sizeId){
        MutableLiveData<JsonObject> frameData = BundleFactory.createCheckedLiveData(activity, "activity", businessId, "businessId", sizeId, "sizeId");
        // Maps sizeId to the key image_size_id and businessId to the key business_id. These keys
        // are the field names the JSON body carries.
        ArrayMap<String, String> jsonParams = BundleFactory.createJsonParams("image_size_id", sizeId, "business_id", businessId);

        ApiService apiService = ApiService.Companion.getInstance();
        String tk = BundleFactory.getToken( activity,activity, "context");
        String hash = "";
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hash = (Base64.encodeToString(md.digest(), Base64.DEFAULT)).trim().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // parameters are sent as a JSON body
        MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
        String content = BundleFactory.toRequestBody(jsonParams,"JSONObject(jsonParams).toString()","content","$this$toRequestBody");
        // RequestBody.create with a String encodes the text in the media type's charset, here
        // UTF-8.
        Call<ResponseModel> call = apiService.getFrames(tk,hash,"android", "4.01", RequestBody.Companion.create(content, mediaType));
        new ApiRequester().execute( activity, call, new ApiCallback() {
            public void inProgress(boolean show) {
            }


            public void onSuccess( JsonObject result) {
                frameData.setValue(result);
            }


            // A failure here only shows the message as a short Toast. frameData gets no value, so
            // an observer waiting on it receives nothing after an error. Toast also has to run on
            // the main thread.
            public void onError( String error) {
                Intrinsics.checkNotNullParameter(error, "error");
                Toast.makeText(activity,""+error,Toast.LENGTH_SHORT).show();
            }


            public void onRetry() {
                new ApiRequester().execute( activity, call.clone(), this);
            }
        });

        return frameData;
    }


    /**
     * Uploads a multipart form with the business id, the collage image id and, when img is not
     * null, the image file. With img null the form holds only the two text fields.
     */
    @NotNull
    public final LiveData<JsonObject> downloadCollageImage(Activity activity, File img, String collageImageId){
        MutableLiveData<JsonObject> collageImageDownloadData = BundleFactory.createLiveData(activity, "activity", collageImageId, "collageImageId");
        MultipartBody.Builder builder = (new MultipartBody.Builder()).setType(MultipartBody.FORM);
        String businessId = new PrefsUtils(activity).getBusinessId();
        // Throws before anything is sent when no business id is stored, because addFormDataPart
        // needs a non-null value.
        Intrinsics.checkNotNull(businessId);
        builder.addFormDataPart("business_id", businessId);
        builder.addFormDataPart("collage_image_id", collageImageId);
        if (img != null) {
            BundleFactory.addFormDataPart(img, BundleFactory.createFileBody(MediaType.Companion, "image/*",img,"file",img,"$this$asRequestBody"), builder, "collage_image", img.getName());
        }

        // build throws when no parts were added, but the two text fields above guarantee at least
        // two parts.
        MultipartBody requestBody = builder.build();

        ApiService apiService = ApiService.Companion.getInstance();
        String tk = BundleFactory.getToken( activity,activity, "context");
        String hash = "";
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hash = (Base64.encodeToString(md.digest(), Base64.DEFAULT)).trim().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Call<ResponseModel> call = apiService.downloadCollageImage(tk,hash,"android", "4.01", requestBody);
        new ApiRequester().execute( activity, call, new ApiCallback() {
            public void inProgress(boolean show) {
            }


            public void onSuccess( JsonObject result) {
                collageImageDownloadData.setValue(result);
            }


            // Shows the message as a Toast and then posts null, so the screen gets both a visible
            // message and a null result.
            public void onError( String error) {
                Intrinsics.checkNotNullParameter(error, "error");
                Toast.makeText(activity,""+error,Toast.LENGTH_SHORT).show();
                collageImageDownloadData.setValue(null);
            }


            public void onRetry() {
                new ApiRequester().execute( activity, call.clone(), this);
            }
        });

        return collageImageDownloadData;
    }

    /**
     * Uploads the edited media as a multipart form. It holds business id, category id, template id
     * and data type as text fields, plus the file under custom_image when img is not null.
     */
    @NotNull
    public final LiveData<JsonObject> downloadCustomTemplateImageReady(Activity activity, File img, String catId, String templateId, String dataType){
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(catId, "catId");
        Intrinsics.checkNotNullParameter(templateId, "templateId");
        Intrinsics.checkNotNullParameter(dataType, "dataType");
        MutableLiveData<JsonObject> customTemplateDownloadData = new MutableLiveData<>();
        MultipartBody.Builder builder = (new MultipartBody.Builder()).setType(MultipartBody.FORM);
        String businessId = new PrefsUtils(activity).getBusinessId();
        Intrinsics.checkNotNull(businessId);
        builder.addFormDataPart("business_id", businessId);
        builder.addFormDataPart("cat_id", catId);
        builder.addFormDataPart("custom_image_template_id", templateId);
        builder.addFormDataPart("data_type", dataType);
        if (img != null) {

            if(Intrinsics.areEqual(dataType,"image")) {
                BundleFactory.addFormDataPart(img, BundleFactory.createFileBody(MediaType.Companion, "image/*",img,"file",img,"$this$asRequestBody"), builder, "custom_image", img.getName());
            }else{
                BundleFactory.addFormDataPart(img, BundleFactory.createFileBody(MediaType.Companion, "video/*",img,"file",img,"$this$asRequestBody"), builder, "custom_image", img.getName());
            }
        }

        MultipartBody requestBody = builder.build();

        ApiService apiService = ApiService.Companion.getInstance();
        String tk = BundleFactory.getToken( activity,activity, "context");
        String hash = "";
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hash = (Base64.encodeToString(md.digest(), Base64.DEFAULT)).trim().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Call<ResponseModel> call = apiService.downloadCustomTemplateImageReady(tk,hash,"android", "4.01", requestBody);
        new ApiRequester().execute( activity, call, new ApiCallback() {
            public void inProgress(boolean show) {
            }


            public void onSuccess( JsonObject result) {
                customTemplateDownloadData.setValue(result);
            }


            public void onError( String error) {
                Intrinsics.checkNotNullParameter(error, "error");
                Toast.makeText(activity,""+error,Toast.LENGTH_SHORT).show();
                // Posts null after the Toast, so an observer can stop waiting for the upload
                // result.
                customTemplateDownloadData.setValue(null);
            }


            public void onRetry() {
                new ApiRequester().execute( activity, call.clone(), this);
            }
        });
        return customTemplateDownloadData;
    }

    /**
     * Width and height are sent as strings exactly as passed. Nothing here checks them as numbers,
     * so "1080" and "1080.0" reach the server unchanged.
     */
    @NotNull
    public final LiveData<JsonObject> getCollageData(Activity activity, String imageId, String width, String height){
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(imageId, "imageId");
        Intrinsics.checkNotNullParameter(width, "width");
        Intrinsics.checkNotNullParameter(height, "height");
        MutableLiveData<JsonObject> collageData = new MutableLiveData<>();
        ApiService apiService = ApiService.Companion.getInstance();
        String tk = BundleFactory.getAccessToken( activity,activity, "context");
        String hash = "";

        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hash = (Base64.encodeToString(md.digest(), Base64.DEFAULT)).trim().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Call<ResponseModel> call = apiService.getCollageData(tk,hash,"android", "4.01",new PrefsUtils(activity).getBusinessId(),imageId,width, height);
        new ApiRequester().execute( activity, call, new ApiCallback() {
            public void inProgress(boolean show) {
            }


            public void onSuccess( JsonObject result) {
                collageData.setValue(result);
            }


            public void onError( String error) {
                Intrinsics.checkNotNullParameter(error, "error");
                collageData.setValue(null);
            }


            public void onRetry() {
                new ApiRequester().execute( activity, call.clone(), this);
            }
        });

        return collageData;
    }

    /**
     * The only fetch here that sends no business id. Besides the token, hash and fixed values, it
     * carries just the template image id and the width.
     */
    @NotNull
    public final LiveData<JsonObject> getCustomTemplateData(Activity activity, String customTemplateImageId, String width){
        MutableLiveData<JsonObject> customTemplateData = BundleFactory.createCheckedLiveData(activity, "activity", customTemplateImageId, "customTemplateImageId", width, "width");
        ApiService apiService = ApiService.Companion.getInstance();
        String tk = BundleFactory.getAccessToken( activity,activity, "context");
        String hash = "";
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hash = (Base64.encodeToString(md.digest(), Base64.DEFAULT)).trim().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<ResponseModel> call = apiService.getCustomTemplateData(tk,hash,"android", "4.01",customTemplateImageId,width);
        new ApiRequester().execute( activity, call, new ApiCallback() {
            public void inProgress(boolean show) {
            }

            public void onSuccess( JsonObject result) {
                customTemplateData.setValue(result);
            }

            public void onError( String error) {
                Intrinsics.checkNotNullParameter(error, "error");
                customTemplateData.setValue(null);
            }

            public void onRetry() {
                new ApiRequester().execute( activity, call.clone(), this);
            }
        });

        return customTemplateData;
    }

    /**
     * Fetches editor data for one image id and type, and publishes it or null the same way
     * getCollageData does.
     */
    @NotNull
    public final LiveData<JsonObject> getImageDetailsEditorJson(Activity activity, String imageId, String type){
        MutableLiveData<JsonObject> imageDetailsEditorJson = BundleFactory.createCheckedLiveData(activity, "activity", imageId, "imageId", type, "type");
        ApiService apiService = ApiService.Companion.getInstance();
        String tk = BundleFactory.getAccessToken( activity,activity, "context");
        String hash = "";
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hash = (Base64.encodeToString(md.digest(), Base64.DEFAULT)).trim().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Call<ResponseModel> call = apiService.getImageDetailsEditorJson(tk,hash,"android", "4.01",new PrefsUtils(activity).getBusinessId(),imageId, type);
        new ApiRequester().execute( activity, call, new ApiCallback() {
            public void inProgress(boolean show) {
            }


            public void onSuccess( JsonObject result) {
                imageDetailsEditorJson.setValue(result);
            }


            public void onError( String error) {
                Intrinsics.checkNotNullParameter(error, "error");
                imageDetailsEditorJson.setValue(null);
            }


            public void onRetry() {
                new ApiRequester().execute( activity, call.clone(), this);
            }
        });

        return imageDetailsEditorJson;
    }
    /**
     * Fetches logo categories for the stored business id. It is separate from logoResponse, so
     * each call returns a LiveData of its own.
     */
    @NotNull
    public final LiveData<JsonObject> getLogoCategories(Activity activity, String notificationTrack){
        MutableLiveData<JsonObject> logoCategories = BundleFactory.createLiveData(activity, "activity", notificationTrack, "notificationTrack");
        ApiService apiService = ApiService.Companion.getInstance();
        String tk = BundleFactory.getToken( activity,activity, "context");
        String hash = "";
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hash = (Base64.encodeToString(md.digest(), Base64.DEFAULT)).trim().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<ResponseModel> call = apiService.getLogoCategories(tk,hash,"android", "4.01",new PrefsUtils(activity).getBusinessId(),notificationTrack);
        new ApiRequester().execute( activity, call, new ApiCallback() {
            public void inProgress(boolean show) {
            }

            public void onSuccess( JsonObject result) {
                logoCategories.setValue(result);
            }

            public void onError( String error) {
                Intrinsics.checkNotNullParameter(error, "error");
                // Failures both show a Toast and post null, so observers get a null result as well
                // as the visible message.
                Toast.makeText(activity,""+error,Toast.LENGTH_SHORT).show();
                logoCategories.setValue(null);
            }

            public void onRetry() {
                new ApiRequester().execute( activity, call.clone(), this);
            }
        });

        return logoCategories;
    }

}
