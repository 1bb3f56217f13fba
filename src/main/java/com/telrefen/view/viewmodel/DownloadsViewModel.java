/*
 * Every request follows one path: read the token and business id from PrefsUtils, build a Retrofit
 * call with the certificate hash, hand it to ApiRequester with a Callback that writes the reply
 * into a LiveData, and return that LiveData. The history shares one field across pages. Delete,
 * share and post each make a fresh LiveData per call, so an observer sees only its own request.
 * Each onRetry resends in the way that keeps the result in the LiveData already returned.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.util.Base64;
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
import java.security.MessageDigest;

import kotlin.text.StringsKt;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * The business's download history and what can be done with a download: delete it, send it to
 * contacts, or post it to Facebook/Instagram. A failed request posts null to its LiveData, which
 * the screens read as "not done".
 */
public final class DownloadsViewModel extends ViewModel {
    /** Every page of the history goes here; the screen observes it once and asks for more pages. */
    @NotNull
    private final MutableLiveData<JsonObject> historyData = new MutableLiveData<>();

    /** One page of the history of one type ("daily", "festival" or "custom"), as DownloadsHistoryDataModel. */
    @NotNull
    public final LiveData<JsonObject> getDownloadsImageHistory(@NotNull final Activity activity, @Nullable final String type, @NotNull final String pageNo) {
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        Call<ResponseModel> call = ApiService.Companion.getInstance().getDownloadsImageHistory(prefsUtils.getUserToken(), signToken(activity),
                "android", "4.01", prefsUtils.getBusinessId(), type, pageNo);
        // true means a failed page is shown as a toast before null is posted.
        new ApiRequester().request(activity, call, new Callback(activity, historyData, true) {
            @Override
            public void onRetry() {
                // Calling the method again makes a new call and returns the same historyData, so
                // the retried page reaches the observer that is already attached.
                getDownloadsImageHistory(activity, type, pageNo);
            }
        });
        return historyData;
    }

    @NotNull
    public final LiveData<JsonObject> deleteDownloadImage(@NotNull final Activity activity, @NotNull final String id, @NotNull final String type) {
        // A new LiveData per delete, so each caller's observer sees only the outcome of its own
        // delete.
        MutableLiveData<JsonObject> deleteData = new MutableLiveData<>();
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        Call<ResponseModel> call = ApiService.Companion.getInstance().deleteDownloadImage(prefsUtils.getUserToken(), signToken(activity),
                "android", "4.01", prefsUtils.getBusinessId(), id, type);
        new ApiRequester().request(activity, call, new Callback(activity, deleteData, true) {
            @Override
            public void onRetry() {
                // Going back through deleteDownloadImage would create a LiveData nobody observes,
                // so the retry sends a clone of the same call with this callback; a Retrofit call
                // can run only once, hence the clone.
                new ApiRequester().request(activity, call.clone(), this);
            }
        });
        return deleteData;
    }

    /** Sends the download to the picked contacts; contactJson is a JSON array of {name, mobile}. */
    @NotNull
    public final LiveData<JsonObject> shareMediaByContact(@NotNull final Activity activity, @NotNull final String catType, @NotNull final String downloadId,
                                                          @NotNull final String contactJson) {
        MutableLiveData<JsonObject> shareData = new MutableLiveData<>();
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        // Collects the four fields that become the JSON body; the business id comes from
        // PrefsUtils, not from the caller.
        ArrayMap<String, String> jsonParams = new ArrayMap<>();
        jsonParams.put("business_id", prefsUtils.getBusinessId());
        jsonParams.put("cat_type", catType);
        jsonParams.put("download_id", downloadId);
        // contactJson goes in as a string, so JSONObject escapes it: the body holds
        // "contact_json":"[{\"name\":...}]" rather than a nested array.
        jsonParams.put("contact_json", contactJson);
        // The map becomes one JSON object sent as the raw request body, e.g.
        // {"business_id":"7","cat_type":"daily","download_id":"31","contact_json":"..."}.
        RequestBody body = RequestBody.Companion.create(new JSONObject(jsonParams).toString(), MediaType.Companion.parse("application/json; charset=utf-8"));
        Call<ResponseModel> call = ApiService.Companion.getInstance().shareMediaByContact(prefsUtils.getUserToken(), signToken(activity),
                "android", "4.01", body);
        new ApiRequester().request(activity, call, new Callback(activity, shareData, true) {
            @Override
            public void onRetry() {
                // Same retry as in deleteDownloadImage: a clone of the call keeps shareData as the
                // target.
                new ApiRequester().request(activity, call.clone(), this);
            }
        });
        return shareData;
    }

    /**
     * Posts (or schedules, isSchedule "Y") the media to the user's Facebook page or Instagram
     * account. The image goes as shared_image; a local video goes as feed_media, a remote one by
     * its URL in feed_media_path.
     */
    @NotNull
    public final LiveData<JsonObject> schedulePost(@NotNull final Activity activity, @NotNull final String fbToken, @NotNull final String fbPageToken,
                                                   @NotNull final String fbPageId, @NotNull final String isSchedule, @NotNull final String postType,
                                                   @NotNull final String fbUserId, @NotNull final String fbUserName, @NotNull final String igUserId,
                                                   @NotNull final String caption, @NotNull final String feedMediaPath, @NotNull final String scheduleDate,
                                                   @NotNull final String creationId, @NotNull final String mediaType, @Nullable final File sharedImageFile,
                                                   @Nullable final File bodyImageFile) {
        MutableLiveData<JsonObject> postData = new MutableLiveData<>();
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // FORM gives a multipart/form-data body, so the text fields and files below travel as
        // separate named parts.
        builder.setType(MultipartBody.FORM);
        // Every text part is always sent, even when its value is an empty string, so the server
        // receives the full set of fields on each post.
        builder.addFormDataPart("business_id", prefsUtils.getBusinessId());
        builder.addFormDataPart("fb_token", fbToken);
        builder.addFormDataPart("fb_page_token", fbPageToken);
        builder.addFormDataPart("fb_page_id", fbPageId);
        builder.addFormDataPart("is_schedule", isSchedule);
        builder.addFormDataPart("post_type", postType);
        builder.addFormDataPart("fb_user_id", fbUserId);
        builder.addFormDataPart("fb_user_name", fbUserName);
        builder.addFormDataPart("ig_user_id", igUserId);
        builder.addFormDataPart("caption", caption);
        builder.addFormDataPart("feed_media_path", feedMediaPath);
        builder.addFormDataPart("schedule_date", scheduleDate);
        builder.addFormDataPart("creation_id", creationId);
        builder.addFormDataPart("media_type", mediaType);
        if (sharedImageFile != null) {
            // Each file part carries the file's own name as its filename and is added only when a
            // file is given.
            builder.addFormDataPart("shared_image", sharedImageFile.getName(), RequestBody.Companion.create(sharedImageFile, MediaType.Companion.parse("image/*")));
        }
        if (bodyImageFile != null) {
            builder.addFormDataPart("feed_media", bodyImageFile.getName(), RequestBody.Companion.create(bodyImageFile, MediaType.Companion.parse("video/*")));
        }
        Call<ResponseModel> call = ApiService.Companion.getInstance().schedulePost(prefsUtils.getUserToken(), signToken(activity),
                "android", "4.01", builder.build());
        // The screen tells the user itself when the post fails.
        new ApiRequester().request(activity, call, new Callback(activity, postData, false) {
            @Override
            public void onRetry() {
                // Same clone retry, so postData stays the one LiveData the screen observes.
                new ApiRequester().request(activity, call.clone(), this);
            }
        });
        return postData;
    }

    /** Posts the reply's data, or null after showing (when toast) the reason of a failure. */
    private abstract static class Callback implements ApiCallback {
        /**
         * Left abstract because onRetry is not implemented here: each request supplies its own way
         * of resending.
         */
        private final Activity activity;
        private final MutableLiveData<JsonObject> data;
        /**
         * When false, a failure shows nothing here and the null post is the only signal the screen
         * gets.
         */
        private final boolean toast;

        Callback(Activity activity, MutableLiveData<JsonObject> data, boolean toast) {
            this.activity = activity;
            this.data = data;
            this.toast = toast;
        }

        /**
         * Progress changes are ignored, so nothing in this ViewModel reacts to them.
         */
        @Override
        public void inProgress(boolean inProgress) {
        }

        @Override
        public void onError(@NotNull String error) {
            if (toast) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }
            // null is the failure signal the screens check for.
            data.setValue(null);
        }

        @Override
        public void onSuccess(@Nullable JsonObject response) {
            // A successful reply may itself be null, which an observer cannot tell apart from a
            // failure.
            data.setValue(response);
        }
    }

    /** Base64 SHA-1 of the app's signing certificate, "" when it cannot be read. */
    private static String signToken(Activity activity) {
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // signatures[0] takes the first certificate; a missing or empty array throws and ends
            // in the catch below.
            md.update(packageInfo.signatures[0].toByteArray());
            // trim strips the line break the Base64 encoder leaves at the end, so only the bare
            // digest text is sent.
            return StringsKt.trim((CharSequence) Base64.encodeToString(md.digest(), 0)).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
