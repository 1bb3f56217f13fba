/*
 * ViewModel that sends the account, profile and business-category requests to the remote API and
 * hands each result to the screen as LiveData. Each public method builds a Retrofit Call from
 * ApiService.Companion.getInstance(), passing a user token, the signing-certificate hash from
 * getAppKey, the platform "android" and "4.01". It then gives the Call to a new ApiRequester with
 * an ApiCallback that writes the JsonObject into a LiveData. Most methods return a new holder on
 * each call. getBusinessCatSuggestionKeyword instead writes into the shared keywordSuggestionData
 * field. Retries run a clone of the Call, because a Retrofit Call can be executed only once.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;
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
import com.telrefen.view.model.SuitableImageModel;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;

public final class AccountViewModel extends ViewModel {
    /**
     * Replaced by a new PrefsUtils for the given activity at the start of most request methods, so
     * it stays null until one of them has run; addSuitableData and addUserProfile build their own
     * and leave this field untouched.
     */
    @Nullable
    private PrefsUtils prefsUtils;
    /**
     * Single holder shared by every getBusinessCatSuggestionKeyword call, so each page's response
     * overwrites the previous one for all of its observers.
     */
    @NotNull
    private final MutableLiveData<JsonObject> keywordSuggestionData = new MutableLiveData<>();

    @NotNull
    public final MutableLiveData<JsonObject> getKeywordSuggestionData() {
        return keywordSuggestionData;
    }

    // Base64 SHA-1 hash of the app's signing certificate, sent with every request; empty if it cannot be read
    private static String getAppKey(Activity activity) {
        // Any failure, including a missing package entry or an empty signatures array, falls to
        // the catch, and the request is then sent with an empty key; only the first signer's
        // certificate is hashed.
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            // A SHA-1 digest is 20 bytes, which Base64 encodes as 28 characters; Base64.DEFAULT
            // appends a line break, which trim removes so it does not end up inside the header
            // value.
            return Base64.encodeToString(md.digest(), Base64.DEFAULT).trim();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @NotNull
    public final LiveData<JsonObject> logout(@NotNull Activity activity) {
        // The holder comes from BundleFactory rather than a plain constructor; it is returned
        // before the request finishes, so observers first see it empty.
        MutableLiveData<JsonObject> logoutData=  BundleFactory.createLiveData(activity, "activity");
        prefsUtils = new PrefsUtils(activity);
        ApiService apiService = ApiService.Companion.getInstance();
        // The token read here is passed unchecked, so a missing token still goes out as a null
        // argument to the Call.
        String key=prefsUtils.getUserToken();
        Call<ResponseModel> call=apiService.logout(key, getAppKey(activity), "android", "4.01");
        new ApiRequester().request(activity, call, new ApiCallback() {
            @Override
            public void onSuccess(JsonObject response) {
                logoutData.setValue(response);
            }

            @Override
            public void onError(String errorMsg) {
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                // Posting null, and not leaving the holder empty, is how observers learn that
                // logout failed after the toast.
                logoutData.setValue(null);
            }

            @Override
            public void onRetry() {
                // The original Call has already been executed, so it is cloned and the same
                // callback instance is reused; each retry can itself trigger another retry.
                new ApiRequester().request(activity, call.clone(), this);
            }

            @Override
            public void inProgress(boolean loading) {

            }
        });
        return logoutData;
    }
    @NotNull
    public final LiveData<JsonObject> getReferralLink(@NotNull Activity activity) {
        MutableLiveData<JsonObject> referralLinkData=  BundleFactory.createLiveData(activity, "activity");
        prefsUtils = new PrefsUtils(activity);
        ApiService apiService = ApiService.Companion.getInstance();
        String key=prefsUtils.getUserToken();
        // The empty final argument is sent as-is to the referral endpoint.
        Call<ResponseModel> call=apiService.getReferralLink(key, getAppKey(activity), "android", "4.01","");
        new ApiRequester().request(activity, call, new ApiCallback() {
            @Override
            public void onSuccess(JsonObject response) {
                BundleFactory.logResponse(response,"Account","className","ReferData","tag","log");
                referralLinkData.setValue(response);
            }

            @Override
            public void onError(String errorMsg) {
                // Unlike the other error handlers that post null, this one only shows the toast,
                // so an observer gets no value on failure.
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry() {
                new ApiRequester().request(activity, call.clone(), this);
            }

            @Override
            public void inProgress(boolean loading) {

            }
        });
        return referralLinkData;
    }
    @NotNull
    public final LiveData<JsonObject> getMyBusinessCategory(@NotNull Activity activity, @Nullable String subCatId, @NotNull String allBusinessCategory) {
        // The allBusinessCategory argument is handed to the factory together with the activity, in
        // the same way as the other factory calls.
        MutableLiveData<JsonObject> myBusinessCatData=  BundleFactory.createLiveDataWithArg(activity, "activity", allBusinessCategory, "allBusinessCategory");
        prefsUtils = new PrefsUtils(activity);
        ApiService apiService = ApiService.Companion.getInstance();
        String key=prefsUtils.getUserToken();
        // A null business id or a null subCatId throws NullPointerException here, before any
        // request is sent, even though subCatId is declared @Nullable.
        Call<ResponseModel> call=apiService.getMyBusinessCategory(key, getAppKey(activity), "android", "4.01",
                Objects.requireNonNull(prefsUtils.getBusinessId()), Objects.requireNonNull(subCatId), allBusinessCategory);
        new ApiRequester().request(activity, call, new ApiCallback() {
            @Override
            public void onSuccess(JsonObject response) {
                BundleFactory.logResponse(response,"AccountViewModel","className","MyBusinessCatData","tag","log");
                myBusinessCatData.setValue(response);
            }

            @Override
            public void onError(String errorMsg) {
                // Null is set before the toast, so observers react to the failure while the
                // message is still showing.
                myBusinessCatData.setValue(null);
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry() {
                new ApiRequester().request(activity, call.clone(), this);
            }

            @Override
            public void inProgress(boolean loading) {

            }
        });
        return myBusinessCatData;
    }

    @NotNull
    public final LiveData<JsonObject> setMyBusinessCategory(@NotNull Activity activity, @Nullable String subCatIds) {
        MutableLiveData<JsonObject> setMyBizCatData=  BundleFactory.createLiveData(activity, "activity");
        prefsUtils = new PrefsUtils(activity);
        ArrayMap<String, String> jsonparams = new ArrayMap<>();
        // ArrayMap accepts null values, so a missing business id or null subCatIds becomes part of
        // the JSON body instead of failing.
        jsonparams.put("business_id", prefsUtils.getBusinessId());
        jsonparams.put("sub_cat_ids", subCatIds);
        ApiService apiService = ApiService.Companion.getInstance();
        // Unlike the getters above, a missing token throws NullPointerException here before the
        // body is built.
        String key=Objects.requireNonNull(prefsUtils.getUserToken());
        // The map is turned into a JSON string and sent as an application/json body in UTF-8.
        RequestBody body = RequestBody.create(BundleFactory.toJsonString(jsonparams, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody"),
                MediaType.get("application/json; charset=utf-8"));
        Call<ResponseModel> call=apiService.setMyBusinessCategory(key, getAppKey(activity), "android", "4.01",
                body);
        new ApiRequester().request(activity, call, new ApiCallback() {
            @Override
            public void onSuccess(JsonObject response) {
                // The log labels are the same fixed strings on every call and do not change with
                // the request.
                BundleFactory.logResponse(response,"PackageListViewModel","className","QRCodePackRes","tag","log");
                setMyBizCatData.setValue(response);
            }

            @Override
            public void onError(String errorMsg) {
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                setMyBizCatData.setValue(null);
            }

            @Override
            public void onRetry() {
                new ApiRequester().request(activity, call.clone(), this);
            }

            @Override
            public void inProgress(boolean loading) {

            }
        });
        return setMyBizCatData;
    }
    @NotNull
    public final LiveData<JsonObject> addSuitableData(@NotNull Activity activity,
                                                 @NotNull ArrayList<SuitableImageModel> imageList,
                                                 @NotNull String keyword,
                                                 @Nullable File audioFile) {
        // A plain holder, unlike the factory-built ones in the other methods.
        MutableLiveData<JsonObject> response=  new MutableLiveData<>();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // A missing business id throws NullPointerException before any part is added, so nothing
        // is uploaded.
        builder.addFormDataPart("business_id", Objects.requireNonNull(new PrefsUtils(activity).getBusinessId()));
        builder.addFormDataPart("keyword", keyword);
        if (imageList.size() >0) {
            for (int i = 0; i < imageList.size(); i++) {
                    // Entries whose flag is exactly "Add" are skipped, and Objects.equals treats a
                    // null flag as different, so such entries are uploaded. For example, flags
                    // ["Add", null, "x"] give two file parts.
                    if(!Objects.equals(imageList.get(i).getFlag(), "Add")){
                        // A null image path throws NullPointerException and stops the whole
                        // upload, not just this entry.
                        File file = new File(Objects.requireNonNull(imageList.get(i).getImagePath()));
                        Log.e("file===>", ":" + file);
                        final String fileName = file.getName();
                        // Every kept image is added under the same part name "image_array[]", so
                        // the server receives them as a repeated field in list order, each with
                        // its own file name.
                        BundleFactory.addFilePart(file,
                                BundleFactory.checkMediaType(MediaType.Companion, "image/*", file, "file", file, "$this$asRequestBody"),
                                builder, "image_array[]", fileName);
                    }

            }
        }
        // The audio part is optional; without a file the form carries only the business id, the
        // keyword and any images.
        if (audioFile != null) {
            final String audioName = audioFile.getName();
            BundleFactory.addFilePart(audioFile,
                    BundleFactory.checkMediaType(MediaType.Companion, "audio/*", audioFile, "file", audioFile, "$this$asRequestBody"),
                    builder, "audio_file", audioName);
        }
        MultipartBody requestBody = builder.build();
        ApiService apiService = ApiService.Companion.getInstance();
        // The token comes from BundleFactory here instead of the prefsUtils field, which stays as
        // it was.
        String key=BundleFactory.getUserToken(activity, activity, "context");
        Call<ResponseModel> call=apiService.addSuitableData(key, getAppKey(activity), "android", "4.01",
                requestBody);
        new ApiRequester().request(activity, call, new ApiCallback() {
            @Override
            public void onSuccess(JsonObject result) {
                BundleFactory.logResponse(result,"AccountViewModel","className","addSuitableData","tag","log");
                response.setValue(result);
            }

            @Override
            public void onError(String errorMsg) {
                // No toast is shown here; the caller has to handle the null itself.
                response.setValue(null);
            }

            @Override
            public void onRetry() {
                new ApiRequester().request(activity, call.clone(), this);
            }

            @Override
            public void inProgress(boolean loading) {

            }
        });
        return response;
    }
    @NotNull
    public final LiveData<JsonObject> addUserProfile(@NotNull Activity activity,
                                                @NotNull String fullName,
                                                @NotNull String  email,
                                                @NotNull String  mobile,
                                                @NotNull String  dob,
                                                @NotNull String  gender,
                                                @NotNull String imagePath,
                                                @NotNull String isProfileRemove,
                                                @NotNull String cityId,
                                                @NotNull String cityName,
                                                @NotNull String districtName,
                                                @NotNull String stateName,
                                                @NotNull String stateShortName,
                                                @NotNull String countryName,
                                                @NotNull String countryShortName,
                                                @NotNull String designation) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Every text field is always sent, even when empty, so the server receives the full
        // profile on each save.
        builder.addFormDataPart("full_name", fullName);
        builder.addFormDataPart("email", email);
        builder.addFormDataPart("mobile", mobile);
        builder.addFormDataPart("dob", dob);
        builder.addFormDataPart("gender", gender);
        builder.addFormDataPart("is_profile_remove", isProfileRemove);
        builder.addFormDataPart("city_id", cityId);
        builder.addFormDataPart("city_name", cityName);
        builder.addFormDataPart("dist_name", districtName);
        builder.addFormDataPart("state_name", stateName);
        builder.addFormDataPart("sort_state_name", stateShortName);
        builder.addFormDataPart("country_name", countryName);
        builder.addFormDataPart("sort_country_name", countryShortName);
        builder.addFormDataPart("designation", designation);
        // An empty path sends no image part. A path starting with "https" is taken as an image
        // already on the server and is skipped. Anything else, such as a local storage path, is
        // read from disk and uploaded as img_profile.
        if (imagePath.length() >0) {
            if(!imagePath.startsWith("https")){
                final String fileName = BundleFactory.getFileName(imagePath);
                MediaType mediaType = MediaType.get("image/*");
                BundleFactory.addFilePart(BundleFactory.getFileFromPath(imagePath, "file", "$this$asRequestBody"),
                        mediaType, builder, "img_profile", fileName);
            }
        }
        // Created after the form is assembled; any exception while reading the image happens
        // before a holder exists, and it reaches the caller directly.
        MutableLiveData<JsonObject> addUserProfileData = new MutableLiveData<>();
        MultipartBody requestBody = builder.build();
        ApiService apiService = ApiService.Companion.getInstance();
        String key=BundleFactory.getUserToken(activity, activity, "context");
        Call<ResponseModel> call=apiService.addUserProfile(key,getAppKey(activity), "android", "4.01",
                requestBody);
        new ApiRequester().request(activity, call, new ApiCallback() {
            @Override
            public void onSuccess(JsonObject response) {
                addUserProfileData.setValue(response);
            }

            @Override
            public void onError(String errorMsg) {
                // Failure is reported only by null; no toast is shown, unlike the getters.
                addUserProfileData.setValue(null);
            }

            @Override
            public void onRetry() {
                new ApiRequester().request(activity, call.clone(), this);
            }

            @Override
            public void inProgress(boolean loading) {

            }
        });

        return addUserProfileData;
    }
    @NotNull
    public final LiveData<JsonObject> getBusinessCatSuggestionKeyword(@NotNull Activity activity, @NotNull String pageNo) {
        prefsUtils = new PrefsUtils(activity);
        ApiService apiService = ApiService.Companion.getInstance();
        String key=prefsUtils.getUserToken();
        // A null business id throws NullPointerException before the request; pageNo is passed
        // through unchanged to select the keyword page.
        Call<ResponseModel> call=apiService.getBusinessCategoryKeywords(key, getAppKey(activity), "android", "4.01",
                Objects.requireNonNull(prefsUtils.getBusinessId()), pageNo);
        new ApiRequester().request(activity, call, new ApiCallback() {
            @Override
            public void onSuccess(JsonObject response) {
                BundleFactory.logResponse(response,"Account","className","BusinessCatSuggestionKeyword","tag","log");
                keywordSuggestionData.setValue(response);
            }

            @Override
            public void onError(String errorMsg) {
                // The shared holder is left unchanged, so observers keep the last page they
                // received.
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onRetry() {
                // Calls the whole method again instead of cloning, which rereads the token and
                // business id and builds a new Call, while the result still lands in the same
                // shared holder.
                getBusinessCatSuggestionKeyword(activity, pageNo);
            }

            @Override
            public void inProgress(boolean loading) {

            }
        });
        return keywordSuggestionData;
    }
    @NotNull
    public final LiveData<JsonObject> getUserProfile(@NotNull Activity activity, @NotNull String notificationTrack) {
        // notificationTrack is given to the holder factory and is also sent with the request
        // below.
        MutableLiveData<JsonObject> userProfileData=  BundleFactory.createLiveDataWithArg(activity, "activity", notificationTrack, "notificationTrack");
        prefsUtils = new PrefsUtils(activity);
        ApiService apiService = ApiService.Companion.getInstance();
        String key=prefsUtils.getUserToken();
        Call<ResponseModel> call=apiService.getUserProfile(key, getAppKey(activity), "android", "4.01",
                notificationTrack);
        new ApiRequester().request(activity, call, new ApiCallback() {
            @Override
            public void onSuccess(JsonObject response) {
                BundleFactory.logResponse(response,"AccountViewModel","className","UserProfile","tag","log");
                userProfileData.setValue(response);
            }

            @Override
            public void onError(String errorMsg) {
                // Null is posted before the toast, so a screen observing the profile can clear or
                // close itself on failure.
                userProfileData.setValue(null);
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry() {
                // Uses a clone for the same reason as the other retries, keeping notificationTrack
                // and the token as they were on the first attempt.
                new ApiRequester().request(activity, call.clone(), this);
            }

            @Override
            public void inProgress(boolean loading) {

            }
        });
        return userProfileData;
    }
}
