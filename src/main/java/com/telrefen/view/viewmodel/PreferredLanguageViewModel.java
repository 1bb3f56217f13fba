/*
 * Reads and updates the user's preferred languages on the server. Both methods take the user token
 * from a PrefsUtils built from the activity, hash the first signing certificate with SHA-1 and
 * Base64, and hand a Retrofit call to ApiRequester. The update also sends a JSON body holding
 * lng_pref. Each method returns a fresh LiveData, which the callback sets to the response on
 * success or to null on error. A retry resubmits a clone of the same call with the same callback.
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

import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.ResponseModel;
import com.telrefen.network.ApiCallback;
import com.telrefen.network.ApiRequester;
import com.telrefen.network.ApiService;
import com.google.gson.JsonObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Only prefsUtils is shared between the two methods, and each call replaces it before reading the
 * token.
 */
public final class PreferredLanguageViewModel extends ViewModel {
        /**
         * Null until the first call of either method.
         */
        @Nullable
        private PrefsUtils prefsUtils;

        @NotNull
        public final LiveData<JsonObject> getPreferredLanguage(@NotNull final Activity activity) {
                // A null activity throws a NullPointerException before any LiveData or request is
                // created.
                Intrinsics.checkNotNullParameter(activity, "activity");
                final MutableLiveData<JsonObject> mutableLiveData = new MutableLiveData();
                this.prefsUtils = new PrefsUtils(activity);
                ApiService apiService = ApiService.Companion.getInstance();
                String token = this.prefsUtils.getUserToken();
                Intrinsics.checkNotNullParameter(activity, "context");
                // Assigned once, after the hash block; the callback's retry reads it again.
                Call<ResponseModel> request;

                String mdStr;

                // SHA-1 of the app's signing certificate, sent along with the request
                signature: {
                        // Kept local to the try, so mdStr is set in exactly one place on each
                        // path: the hash on success, empty in the catch.
                        String hash;
                        try {
                                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
                                Intrinsics.checkNotNullExpressionValue(info, "context.packageManager.g…_SIGNATURES\n            )");

                                MessageDigest md = MessageDigest.getInstance("SHA-1");
                                Intrinsics.checkNotNullExpressionValue(md, "getInstance(\"SHA-1\")");
                                // Only the first signer is hashed; an empty array throws and falls
                                // into the catch.
                                md.update(info.signatures[0].toByteArray());

                                // The DEFAULT flag adds a trailing newline that the trim strips,
                                // leaving 28 characters for the 20-byte digest.
                                String encoded = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                                Intrinsics.checkNotNullExpressionValue(encoded, "encodeToString(md.digest(), Base64.DEFAULT)");
                                hash = StringsKt.trim(encoded).toString();
                        } catch (Exception e) {
                                e.printStackTrace();
                                // With no readable certificate, the call is still sent with an
                                // empty hash.
                                mdStr = "";
                                break signature;
                        }

                        mdStr = hash;
                }

                // No body: only the token, the hash and two fixed literals are sent.
                request = apiService.getPreferredLanguage(token, mdStr, "android", "4.01");
                (new ApiRequester()).request(activity, request, (ApiCallback)(new ApiCallback() {
                        public void inProgress(boolean visibility) {
                        }

                        // Null is set first, so observers read a null value as failure.
                        public void onError(@NotNull String error) {
                                Intrinsics.checkNotNullParameter(error, "error");
                                mutableLiveData.setValue((JsonObject)null);
                                Toast.makeText(activity, (CharSequence)error, Toast.LENGTH_SHORT).show();
                        }

                        // A Retrofit Call can run only once, so a clone is sent. The token and
                        // hash are not recomputed, and passing this lets a retried request retry
                        // again.
                        public void onRetry() {
                                // Resends a copy of the same call; the retried result reaches the
                                // LiveData returned to the caller.
                                (new ApiRequester()).request(activity, request.clone(), this);
                        }

                        // A null response on success reaches observers as null, the same as an
                        // error.
                        public void onSuccess(@Nullable JsonObject response) {
                                mutableLiveData.setValue(response);
                        }
                }));
                return (LiveData)mutableLiveData;
        }

        /**
         * Sends languageIds as the only entry, under lng_pref, in a JSON body; a null languageIds
         * is still put into the map.
         */
        @NotNull
        public final LiveData<JsonObject> setPreferredLanguage(@NotNull final Activity activity, @Nullable String languageIds) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                final MutableLiveData<JsonObject> mutableLiveData = new MutableLiveData();
                this.prefsUtils = new PrefsUtils(activity);
                // Raw ArrayMap holding the single lng_pref entry.
                ArrayMap jsonParams = new ArrayMap();
                jsonParams.put("lng_pref", languageIds);
                ApiService apiService = ApiService.Companion.getInstance();
                String token = this.prefsUtils.getUserToken();
                Intrinsics.checkNotNullParameter(activity, "context");
                String mdStr;
                Call<ResponseModel> request;

                // SHA-1 of the app's signing certificate, sent along with the request
                signature: {
                        String hash;
                        try {
                                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
                                Intrinsics.checkNotNullExpressionValue(info, "context.packageManager.g…_SIGNATURES\n            )");
                                MessageDigest md = MessageDigest.getInstance("SHA-1");
                                Intrinsics.checkNotNullExpressionValue(md, "getInstance(\"SHA-1\")");
                                md.update(info.signatures[0].toByteArray());
                                String encoded = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                                Intrinsics.checkNotNullExpressionValue(encoded, "encodeToString(md.digest(), Base64.DEFAULT)");
                                hash = StringsKt.trim(encoded).toString();
                        } catch (Exception e) {
                                e.printStackTrace();
                                mdStr = "";
                                break signature;
                        }

                        mdStr = hash;
                }

                // JSON body; falls back to UTF-8 when the media type names no charset
                Intrinsics.checkNotNullParameter(jsonParams, "jsonParams");
                // This media type contains utf-8, so charset(null) resolves to UTF-8 and the parse
                // branch is not taken.
                MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
                String content = new JSONObject(jsonParams).toString();
                Charset charset = Charsets.UTF_8;
                Charset resolvedCharset = mediaType.charset(null);
                if (resolvedCharset == null) {
                        mediaType = MediaType.Companion.parse(mediaType + "; charset=utf-8");
                } else {
                        charset = resolvedCharset;
                }
                // The body length comes from the encoded bytes, which for non-ASCII text outnumber
                // the characters.
                byte[] bytes = content.getBytes(charset);
                RequestBody body = RequestBody.Companion.create(bytes, mediaType, 0, bytes.length);

                // Same header arguments as getPreferredLanguage, plus the body.
                request = apiService.setPreferredLanguage(token, mdStr, "android", "4.01", body);
                (new ApiRequester()).request(activity, request, (ApiCallback)(new ApiCallback() {
                        public void inProgress(boolean visibility) {
                        }

                        public void onError(@NotNull String error) {
                                Intrinsics.checkNotNullParameter(error, "error");
                                mutableLiveData.setValue((JsonObject)null);
                                Toast.makeText(activity, (CharSequence)error, Toast.LENGTH_SHORT).show();
                        }

                        // A clone is needed because a Retrofit Call runs once; the token and hash
                        // from the first attempt are reused.
                        public void onRetry() {
                                // Resends the same languageIds; the result lands in the
                                // LiveData already handed out.
                                (new ApiRequester()).request(activity, request.clone(), this);
                        }

                        // Posts whatever arrives, including null.
                        public void onSuccess(@Nullable JsonObject response) {
                                mutableLiveData.setValue(response);
                        }
                }));
                // Returned at once; the value comes later from the callback.
                return (LiveData)mutableLiveData;
        }
}
