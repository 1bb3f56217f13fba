/*
 * Fetches media, background and music listings from the remote API and hands each result to the UI
 * as a LiveData of JsonObject. Every public method takes the same path: build a request key from
 * the Activity, hash the app's first signing certificate, and pass both to an ApiService call.
 * Each call also gets the fixed strings "android" and "4.01" and the method's own arguments, and
 * then runs through SharedHelpers.createRequest. No fields are kept, so each call creates its own
 * LiveData, filled only from the callback's onSuccess or by forwarding from a fresh call when
 * onRetry fires. Errors leave that LiveData unset, except in getMusicCategories, which publishes
 * null.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telrefen.common.SharedHelpers;
import com.telrefen.network.ApiCallback;
import com.telrefen.network.ApiService;
import com.google.gson.JsonObject;

import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.ResponseModel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.text.StringsKt;

import java.security.MessageDigest;

import retrofit2.Call;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no state of its own, so calls are independent and may be repeated; each call returns a new
 * LiveData, and callers should observe the one from their latest call.
 */
public final class CustomMediaViewModel extends ViewModel  {

    @NotNull
    public final LiveData<JsonObject> getMediaCategories(@NotNull Activity activity) {
        // ObjectRef is a mutable holder that the anonymous callback can capture. The callback
        // reads element only when it fires, so element must keep pointing at the LiveData returned
        // below.
        ObjectRef<MutableLiveData<JsonObject>> mediaCategoryResponse = new ObjectRef<>();
        mediaCategoryResponse.element = new MutableLiveData<>();

        ApiService service = ApiService.Companion.getInstance();
        // Request key built from the Activity; it is the first argument of every ApiService call
        // in this class.
        String key = SharedHelpers.getRequestKey(activity, activity, "context");
        String keyHash;

        // Base64-encoded SHA-1 of the app's signing certificate
        try {
            // Only signatures[0] is hashed, so an app signed with several certificates sends the
            // digest of the first one. An empty array throws here and falls through to the catch.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(),
                    PackageManager.GET_SIGNATURES
            );
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            // SHA-1 gives 20 bytes, which Base64 turns into 28 characters ending in one '=' pad.
            // Base64.DEFAULT also appends a newline, which the trim on the next line removes.
            keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            keyHash = StringsKt.trim(keyHash).toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure above still lets the request go out, carrying an empty hash rather than
            // aborting the call.
            keyHash = "";
        }

        // The last two arguments are fixed literals shared by every request in this class.
        Call<ResponseModel> apiCall = service.getMediaCategories(key, keyHash ,"android", "4.01");

        // Progress and error callbacks do nothing here, so after a failure the returned LiveData
        // never receives a value and its observers simply keep waiting.
        SharedHelpers.createRequest(apiCall).execute(activity, apiCall, new ApiCallback() {
            @Override
            public void inProgress(boolean showProgressDialog) {}
            @Override
            public void onError(String message) {}
            @Override
            public void onRetry() {
                // Retry calls this method again, which builds a new request and a new LiveData.
                // The retried result is forwarded from that new LiveData to the one already
                // returned to the caller.
                getMediaCategories(activity).observeForever(mediaCategoryResponse.element::setValue);
            }
            @Override
            public void onSuccess(JsonObject response) {
                // LiveData.setValue throws unless called on the main thread, so this callback has
                // to be delivered on that thread.
                mediaCategoryResponse.element.setValue(response);
            }
        });
        // The value arrives only through the callback above, so callers must observe this LiveData
        // rather than read getValue right away.
        return mediaCategoryResponse.element;

    }

    /**
     * Requests one page of media for a category, filtered by dataType and scoped to the business
     * id saved in preferences.
     */
    @NotNull
    public final LiveData<JsonObject> getMedia(@NotNull Activity activity, @Nullable String catId, @NotNull String pageNo, @NotNull String dataType) {
        ObjectRef<MutableLiveData<JsonObject>> mediaResponse = new ObjectRef<>();
        mediaResponse.element = new MutableLiveData<>();

        ApiService service = ApiService.Companion.getInstance();
        String key = SharedHelpers.getRequestKey(activity, activity, "context");
        String keyHash;

        // Base64-encoded SHA-1 of the app's signing certificate
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(),
                    PackageManager.GET_SIGNATURES
            );
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            keyHash = StringsKt.trim(keyHash).toString();
        } catch (Exception e) {
            e.printStackTrace();
            keyHash = "";
        }

        // A null catId throws NullPointerException here, after the hash is computed but before any
        // request is built. In that case the caller gets an exception instead of a LiveData.
        Intrinsics.checkNotNull(catId);
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        // Read through PrefsUtils for this Activity; a null value throws on the next line, so a
        // business id must be saved before this method is called.
        String businessId = prefsUtils.getBusinessId();
        Intrinsics.checkNotNull(businessId);
        Call<ResponseModel> apiCall = service.getMedia(
                key,
                keyHash,
                "android",
                "4.01",
                catId,
                pageNo,
                dataType,
                businessId);

        if (apiCall.isExecuted()) {
            apiCall.cancel();
        }

        SharedHelpers.createRequest(apiCall).execute(activity, apiCall, new ApiCallback() {
            @Override
            public void inProgress(boolean showProgressDialog) {}
            @Override
            public void onError(String message) {}
            @Override
            public void onRetry() {
                // A retry resends the same category, page and dataType, but it re-reads the
                // request key, hash and business id at the moment it runs.
                getMedia(activity, catId, pageNo, dataType).observeForever(mediaResponse.element::setValue);
            }
            @Override
            public void onSuccess(JsonObject response) {
                mediaResponse.element.setValue(response);
            }
        });

        return mediaResponse.element;

    }

    /**
     * Same flow as getMediaCategories, aimed at the background-category endpoint, and it takes no
     * filter arguments.
     */
    @NotNull
    public final LiveData<JsonObject> getBgCategories(@NotNull Activity activity) {
        ObjectRef<MutableLiveData<JsonObject>> bgCategoryResponse = new ObjectRef<>();
        bgCategoryResponse.element = new MutableLiveData<>();

        ApiService service = ApiService.Companion.getInstance();
        String key = SharedHelpers.getRequestKey(activity, activity, "context");
        String keyHash;

        // Base64-encoded SHA-1 of the app's signing certificate
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(),
                    PackageManager.GET_SIGNATURES
            );
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            keyHash = StringsKt.trim(keyHash).toString();
        } catch (Exception e) {
            e.printStackTrace();
            keyHash = "";
        }

       Call<ResponseModel> apiCall = service.getBgCategories(key, keyHash ,"android", "4.01");
        SharedHelpers.createRequest(apiCall).execute(activity, apiCall, new ApiCallback() {
            @Override
            public void inProgress(boolean showProgressDialog) {}
            @Override
            public void onError(String message) {}
            @Override
            public void onRetry() {
                // Every nested retry adds one more forwarding observer. After two failures the
                // newest LiveData feeds the middle one, which feeds the one first returned to the
                // caller.
                getBgCategories(activity).observeForever(bgCategoryResponse.element::setValue);
            }
            @Override
            public void onSuccess(JsonObject response) {
                bgCategoryResponse.element.setValue(response);
            }
        });
        return bgCategoryResponse.element;

    }

    /**
     * Requests one page of backgrounds for a category; pageNo is passed through as a string
     * without any check.
     */
    @NotNull
    public final LiveData<JsonObject> getBackgrounds(@NotNull Activity activity, @Nullable String catId, @NotNull String pageNo) {
        ObjectRef<MutableLiveData<JsonObject>> bgResponse = new ObjectRef<>();
        bgResponse.element = new MutableLiveData<>();

        ApiService service = ApiService.Companion.getInstance();
        String key = SharedHelpers.getRequestKey(activity, activity, "context");
        String keyHash;

        // Base64-encoded SHA-1 of the app's signing certificate
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(),
                    PackageManager.GET_SIGNATURES
            );
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            keyHash = StringsKt.trim(keyHash).toString();
        } catch (Exception e) {
            e.printStackTrace();
            keyHash = "";
        }

        // catId is declared nullable but must not be null; a null value throws here before the
        // call is built.
        Intrinsics.checkNotNull(catId);
        Call<ResponseModel> apiCall = service.getBackgrounds(
                key,
                keyHash,
                "android",
                "4.01",
                catId,
                pageNo);
        SharedHelpers.createRequest(apiCall).execute(activity, apiCall, new ApiCallback() {
            @Override
            public void inProgress(boolean showProgressDialog) {}
            @Override
            public void onError(String message) {}
            @Override
            public void onRetry() {
                // Repeats the same category and page, forwarding the result into the LiveData the
                // caller already holds.
                getBackgrounds(activity, catId, pageNo).observeForever(bgResponse.element::setValue);
            }
            @Override
            public void onSuccess(JsonObject response) {
                bgResponse.element.setValue(response);
            }
        });
        return bgResponse.element;

    }

    /**
     * Requests music categories by type and id. Both arguments are declared non-null, so unlike
     * the list methods there is no null check before the call.
     */
    @NotNull
    public final LiveData<JsonObject> getMusicCategories(@NotNull Activity activity, @NotNull String catType, @NotNull String catId) {
        ObjectRef<MutableLiveData<JsonObject>> musicResponse = new ObjectRef<>();
        musicResponse.element = new MutableLiveData<>();

        ApiService service = ApiService.Companion.getInstance();
        String key = SharedHelpers.getRequestKey(activity, activity, "context");
        String keyHash;

        // Base64-encoded SHA-1 of the app's signing certificate
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(),
                    PackageManager.GET_SIGNATURES
            );
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            keyHash = StringsKt.trim(keyHash).toString();
        } catch (Exception e) {
            e.printStackTrace();
            keyHash = "";
        }

        Call<ResponseModel> apiCall = service.getMusicCategories(
                key,
                keyHash,
                "android",
                "4.01",
                catType,
                catId);

        SharedHelpers.createRequest(apiCall).execute(activity, apiCall, new ApiCallback() {
            @Override
            public void inProgress(boolean showProgressDialog) {}
            @Override
            public void onError(String message) {
                // The only method here whose error callback sets a value. Observers of this
                // LiveData must treat a null JsonObject as the failure signal rather than
                // dereference it.
                musicResponse.element.setValue(null);
            }
            @Override
            public void onRetry() {
                // Forwarding also carries a null from a failed retry, so the caller sees the
                // retry's error the same way as a first error.
                getMusicCategories(activity, catType, catId).observeForever(musicResponse.element::setValue);
            }
            @Override
            public void onSuccess(JsonObject response) {
                musicResponse.element.setValue(response);
            }
        });
        return musicResponse.element;

    }

    @NotNull
    public final LiveData<JsonObject> getMusicList(@NotNull Activity activity, @Nullable String catId, @NotNull String pageNo) {
        // A plain local works because the callback only captures a reference that never changes;
        // the other methods hold the same kind of object in an ObjectRef.
        MutableLiveData<JsonObject> result = new MutableLiveData<>();

        ApiService service = ApiService.Companion.getInstance();
        String key = SharedHelpers.getRequestKey(activity, activity, "context");
        String keyHash;

        // Base64-encoded SHA-1 of the app's signing certificate
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(),
                    PackageManager.GET_SIGNATURES
            );
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            keyHash = StringsKt.trim(keyHash).toString();
        } catch (Exception e) {
            e.printStackTrace();
            keyHash = "";
        }

        // Same non-null rule for catId as in getBackgrounds; a null value throws before the
        // request exists.
        Intrinsics.checkNotNull(catId);
        Call<ResponseModel> apiCall = service.getMusicList(
                key,
                keyHash,
                "android",
                "4.01",
                catId,
                pageNo);

        SharedHelpers.createRequest(apiCall).execute(activity, apiCall, new ApiCallback() {
            @Override
            public void inProgress(boolean showProgressDialog) {}
            @Override
            public void onError(String message) {}
            @Override
            public void onRetry() {
                // Retries with the same category and page and copies each value from the new
                // LiveData into result.
                getMusicList(activity, catId, pageNo).observeForever(result::setValue);
            }
            @Override
            public void onSuccess(JsonObject response) {
                result.setValue(response);
            }
        });
        return result;

    }

    /**
     * Searches media by keyword, page and dataType, returning a LiveData set by the callback
     * below.
     */
    @NotNull
    public final LiveData<JsonObject> searchMedia(@NotNull Activity activity, @Nullable String keyword, @NotNull String pageNo, @NotNull String dataType) {
        ObjectRef<MutableLiveData<JsonObject>> searchResponse = new ObjectRef<>();
        searchResponse.element = new MutableLiveData<>();

        ApiService service = ApiService.Companion.getInstance();
        String key = SharedHelpers.getRequestKey(activity, activity, "context");
        String keyHash;

        // Base64-encoded SHA-1 of the app's signing certificate
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(),
                    PackageManager.GET_SIGNATURES
            );
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            keyHash = StringsKt.trim(keyHash).toString();
        } catch (Exception e) {
            e.printStackTrace();
            keyHash = "";
        }

        // A null keyword throws here, while an empty string passes and is sent to the service as
        // it is.
        Intrinsics.checkNotNull(keyword);
        Call<ResponseModel> apiCall = service.searchMedia(
                key,
                keyHash,
                "android",
                "4.01",
                keyword,
                pageNo,
                dataType);

        SharedHelpers.createRequest(apiCall).execute(activity, apiCall, new ApiCallback() {
            @Override
            public void inProgress(boolean showProgressDialog) {}
            @Override
            public void onError(String message) {}
            @Override
            public void onRetry() {
                // Retry repeats the same keyword, page and data type, and its result is forwarded
                // to the LiveData already returned to the caller.
                searchMedia(activity, keyword, pageNo, dataType).observeForever(searchResponse.element::setValue);
            }
            @Override
            public void onSuccess(JsonObject response) {
                searchResponse.element.setValue(response);
            }
        });
        return searchResponse.element;
    }

    /**
     * Searches backgrounds by keyword and page, with the same argument shape as getBackgrounds and
     * keyword in place of catId.
     */
    @NotNull
    public final LiveData<JsonObject> searchBackground(@NotNull Activity activity, @Nullable String keyword, @NotNull String pageNo) {
        // Named like the holder in searchMedia, but it is a separate local, so the two searches
        // never share a LiveData.
        ObjectRef<MutableLiveData<JsonObject>> searchResponse = new ObjectRef<>();
        searchResponse.element = new MutableLiveData<>();

        ApiService service = ApiService.Companion.getInstance();
        String key = SharedHelpers.getRequestKey(activity, activity, "context");
        String keyHash;

        // Base64-encoded SHA-1 of the app's signing certificate
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(),
                    PackageManager.GET_SIGNATURES
            );
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            keyHash = StringsKt.trim(keyHash).toString();
        } catch (Exception e) {
            e.printStackTrace();
            keyHash = "";
        }

        // Null keyword throws before the request is created; nothing is sent in that case.
        Intrinsics.checkNotNull(keyword);
        Call<ResponseModel> apiCall = service.searchBackground(
                key,
                keyHash,
                "android",
                "4.01",
                keyword,
                pageNo);

        SharedHelpers.createRequest(apiCall).execute(activity, apiCall, new ApiCallback() {
            @Override
            public void inProgress(boolean showProgressDialog) {}
            @Override
            public void onError(String message) {}
            @Override
            public void onRetry() {
                // Retries the same keyword and page and forwards the result into
                // searchResponse.element.
                searchBackground(activity, keyword, pageNo).observeForever(searchResponse.element::setValue);
            }
            @Override
            public void onSuccess(JsonObject response) {
                searchResponse.element.setValue(response);
            }
        });

        return searchResponse.element;

    }

    /**
     * Searches music by keyword and page, following the same steps as searchBackground.
     */
    @NotNull
    public final LiveData<JsonObject> searchMusic(@NotNull Activity activity, @Nullable String keyword, @NotNull String pageNo) {
        ObjectRef<MutableLiveData<JsonObject>> musicSearchResponse = new ObjectRef<>();
        musicSearchResponse.element = new MutableLiveData<>();

        ApiService service = ApiService.Companion.getInstance();
        String key = SharedHelpers.getRequestKey(activity, activity, "context");
        String keyHash;

        // Base64-encoded SHA-1 of the app's signing certificate
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(),
                    PackageManager.GET_SIGNATURES
            );
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            keyHash = StringsKt.trim(keyHash).toString();
        } catch (Exception e) {
            e.printStackTrace();
            keyHash = "";
        }

        // Null keyword throws here; the hash above has already been computed and is discarded.
        Intrinsics.checkNotNull(keyword);
        Call<ResponseModel> apiCall = service.searchMusic(
                key,
                keyHash,
                "android",
                "4.01",
                keyword,
                pageNo);
        SharedHelpers.createRequest(apiCall).execute(activity, apiCall, new ApiCallback() {
            @Override
            public void inProgress(boolean showProgressDialog) {}
            @Override
            public void onError(String message) {}
            @Override
            public void onRetry() {
                // Nested retries chain forwarding observers, so the first LiveData gets whichever
                // retry finally succeeds.
                searchMusic(activity, keyword, pageNo).observeForever(musicSearchResponse.element::setValue);
            }
            @Override
            public void onSuccess(JsonObject response) {
                musicSearchResponse.element.setValue(response);
            }
        });
        // Returned at once. A caller that starts a new search gets a new LiveData, and the earlier
        // one may still be set later by its own request.
        return musicSearchResponse.element;

    }

}
