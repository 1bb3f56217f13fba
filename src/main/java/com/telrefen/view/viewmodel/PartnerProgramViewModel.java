/*
 * Fetches the country list and the partner-program status, and submits a partner-program
 * registration form. Each method builds a Retrofit call through ApiService and runs it with
 * ApiRequester. Every method computes a Base64 SHA-1 hash of the app's first signing certificate
 * and sends it with two fixed literals; the status and registration calls also send a token first.
 * Each method returns a new LiveData at once, and an anonymous ApiCallback fills it later from
 * onSuccess, or with null on a registration error. Retries re-enter the same public method and
 * forward the new LiveData's values into the one already returned.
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
import com.telrefen.common.BundleFactory;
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
 * Shares no result between requests; each public method builds its own LiveData and callback, so
 * concurrent calls never overwrite each other's values.
 */
public final class PartnerProgramViewModel extends ViewModel {
        /**
         * Replaced with a new PrefsUtils on every partnerProgramRegistration call and read only
         * there, for the user token; it stays null until the first such call.
         */
        @Nullable
        private PrefsUtils prefsUtils;

        /**
         * Needs no user token. The LiveData stays empty until the request succeeds; on error only
         * a toast is shown, so observers get no value for a failure.
         */
        @NotNull
        public final LiveData<JsonObject> getCountryList(@NotNull final Activity activity) {
                // A null activity throws a NullPointerException here, before any request is built.
                Intrinsics.checkNotNullParameter(activity, "activity");

                final MutableLiveData<JsonObject> mutableLiveData = new MutableLiveData();
                ApiService apiService = ApiService.Companion.getInstance();
                Intrinsics.checkNotNullParameter(activity, "context");
                // Starts empty, so the request still goes out with an empty hash if the
                // certificate cannot be read.
                String signatureHash = "";

                // SHA-1 of the app's signing certificate, sent along with the request
                signature: {
                        String mdStr;
                        try {
                                // GET_SIGNATURES fills info.signatures; only the first entry is
                                // hashed, and an empty array throws on the index below and lands
                                // in the catch.
                                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
                                Intrinsics.checkNotNullExpressionValue(info, "context.packageManager.g…_SIGNATURES\n            )");

                                MessageDigest md = MessageDigest.getInstance("SHA-1");
                                Intrinsics.checkNotNullExpressionValue(md, "getInstance(\"SHA-1\")");
                                md.update(info.signatures[0].toByteArray());
                                // Base64.DEFAULT ends its output with a newline: a 20-byte SHA-1
                                // digest becomes 28 characters, ending in one '=', plus that
                                // newline, and the trim leaves just the 28.
                                String encoded = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                                Intrinsics.checkNotNullExpressionValue(encoded, "encodeToString(md.digest(), Base64.DEFAULT)");
                                mdStr = StringsKt.trim(encoded).toString();
                        } catch (Exception e) {
                                // Any failure, such as a missing package or algorithm, is only
                                // logged; the labeled break skips the assignment after the try.
                                e.printStackTrace();
                                mdStr = signatureHash;
                                break signature;
                        }

                        signatureHash = mdStr;
                }

                Call<ResponseModel> request = apiService.getCountryList(signatureHash, "android", "4.01");
                (new ApiRequester()).request(activity, request, (ApiCallback)(new ApiCallback() {
                        // Progress updates are dropped; nothing here shows or hides a loader.
                        public void inProgress(boolean visibility) {
                        }

                        // Shows the message only and posts nothing, unlike registration, which
                        // also posts null.
                        public void onError(@NotNull String error) {
                                Intrinsics.checkNotNullParameter(error, "error");
                                Toast.makeText(activity, (CharSequence)error, Toast.LENGTH_SHORT).show();
                        }

                        // Retrying starts a whole new call with a new LiveData, whose values are
                        // forwarded to the LiveData the caller already observes.
                        public void onRetry() {
                                PartnerProgramViewModel.this.getCountryList(activity).observeForever(mutableLiveData::setValue);
                        }

                        // LiveData.setValue only works on the main thread; a null response is
                        // passed through as is.
                        public void onSuccess(@Nullable JsonObject response) {
                                BundleFactory.logResponse(response, "PartnerProgramViewModel", "className", "CountryListRes", "tag", "log");
                                mutableLiveData.setValue(response);
                        }
                }));
                // Returned before the network call finishes; the value arrives later through the
                // callback.
                return (LiveData)mutableLiveData;
        }

        /**
         * Same flow as getCountryList, but it also sends a session token taken from BundleFactory
         * rather than from prefsUtils; errors likewise leave the LiveData without a value.
         */
        @NotNull
        public final LiveData<JsonObject> getPartnerProgramStatus(@NotNull final Activity activity) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                final MutableLiveData<JsonObject> mutableLiveData = new MutableLiveData();
                ApiService apiService = ApiService.Companion.getInstance();
                String token = BundleFactory.getSessionToken(activity, activity, "context");
                String mdStr;

                // SHA-1 of the app's signing certificate, sent along with the request
                signature: {
                        try {
                                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
                                Intrinsics.checkNotNullExpressionValue(info, "context.packageManager.g…_SIGNATURES\n            )");
                                MessageDigest md = MessageDigest.getInstance("SHA-1");
                                Intrinsics.checkNotNullExpressionValue(md, "getInstance(\"SHA-1\")");
                                md.update(info.signatures[0].toByteArray());
                                String encoded = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                                Intrinsics.checkNotNullExpressionValue(encoded, "encodeToString(md.digest(), Base64.DEFAULT)");
                                mdStr = StringsKt.trim(encoded).toString();
                        } catch (Exception e) {
                                e.printStackTrace();
                                // The request is still sent, with an empty hash.
                                mdStr = "";
                                break signature;
                        }
                }

                Call<ResponseModel> request = apiService.getPartnerProgramStatus(token, mdStr, "android", "4.01");
                (new ApiRequester()).request(activity, request, (ApiCallback)(new ApiCallback() {
                        public void inProgress(boolean visibility) {
                        }

                        public void onError(@NotNull String error) {
                                Intrinsics.checkNotNullParameter(error, "error");
                                Toast.makeText(activity, (CharSequence)error, Toast.LENGTH_SHORT).show();
                        }

                        // A retry re-enters the whole method, so the token is read and the
                        // certificate hashed again rather than reusing the first call.
                        public void onRetry() {
                                PartnerProgramViewModel.this.getPartnerProgramStatus(activity).observeForever(mutableLiveData::setValue);
                        }

                        public void onSuccess(@Nullable JsonObject response) {
                                BundleFactory.logResponse(response, "PartnerProgramViewModel", "className", "PartnerProgramStatus", "tag", "log");
                                mutableLiveData.setValue(response);
                        }
                }));
                return (LiveData)mutableLiveData;
        }

        /**
         * Sends the form as a JSON body. The returned LiveData receives the response, or null when
         * the request fails, so observers read null as failure. Any of the string arguments may be
         * null.
         */
        @NotNull
        public final LiveData<JsonObject> partnerProgramRegistration(@NotNull final Activity activity, @Nullable String city, @Nullable String name, @Nullable String mobile, @Nullable String email, @Nullable String gst, @Nullable String joinDescription, @Nullable String countryId, @Nullable String partnerReference) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                final MutableLiveData<JsonObject> mutableLiveData = new MutableLiveData();
                // A new instance per call, so the token is read fresh each time; this overwrites
                // the field.
                this.prefsUtils  =  new PrefsUtils(activity);
                // Starts the map with name and mobile, and the remaining fields follow. Wire keys
                // such as join_description and country_id differ from the Java parameter names.
                ArrayMap<String, String> jsonParams = BundleFactory.createParamMap("name", name, "mobile", mobile);
                jsonParams.put("email", email);
                jsonParams.put("gst", gst);
                jsonParams.put("city", city);
                jsonParams.put("join_description",joinDescription );
                jsonParams.put("country_id", countryId);
                jsonParams.put("partner_reference", partnerReference);
                ApiService apiService = ApiService.Companion.getInstance();
                String partn_token=  this.prefsUtils.getUserToken();
                Intrinsics.checkNotNullParameter(activity, "context");
                String mdStr;

                // SHA-1 of the app's signing certificate, sent along with the request
                signature: {
                        try {
                                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
                                Intrinsics.checkNotNullExpressionValue(info, "context.packageManager.g…_SIGNATURES\n            )");
                                MessageDigest md = MessageDigest.getInstance("SHA-1");
                                Intrinsics.checkNotNullExpressionValue(md, "getInstance(\"SHA-1\")");
                                md.update(info.signatures[0].toByteArray());
                                String encoded = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                                Intrinsics.checkNotNullExpressionValue(encoded, "encodeToString(md.digest(), Base64.DEFAULT)");
                                mdStr = StringsKt.trim(encoded).toString();
                        } catch (Exception e) {
                                e.printStackTrace();
                                mdStr = "";
                                break signature;
                        }
                }

                // JSON body; falls back to UTF-8 when the media type names no charset
                Intrinsics.checkNotNullParameter(jsonParams, "jsonParams");
                // This media type already names utf-8, so charset(null) below returns UTF-8 and
                // the else branch runs; the parse branch would only run for a type without a
                // charset.
                MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
                String content = new JSONObject(jsonParams).toString();
                Charset charset = Charsets.UTF_8;
                Charset resolvedCharset = mediaType.charset(null);
                if (resolvedCharset == null) {
                        mediaType = MediaType.Companion.parse(mediaType + "; charset=utf-8");
                } else {
                        charset = resolvedCharset;
                }
                // The byte count can exceed the character count, e.g. a name containing é gives 2
                // bytes for that 1 character, so the body length is taken from the bytes.
                byte[] bytes = content.getBytes(charset);
                // Offset 0 and bytes.length cover the whole array.
                RequestBody body = RequestBody.Companion.create(bytes, mediaType, 0, bytes.length);

                Call<ResponseModel> request = apiService.partnerProgramRegistration(partn_token, mdStr, "android", "4.01", body);
                (new ApiRequester()).request(activity, request, (ApiCallback)(new ApiCallback() {
                        public void inProgress(boolean visibility) {
                        }

                        // Null is posted after the toast; a null handed to onSuccess would look
                        // the same to observers.
                        public void onError(@NotNull String error) {
                                Intrinsics.checkNotNullParameter(error, "error");
                                Toast.makeText(activity, (CharSequence)error, Toast.LENGTH_SHORT).show();
                                mutableLiveData.setValue((JsonObject)null);
                        }

                        public void onRetry() {
                                // Re-sends the arguments captured from the first call; each retry
                                // adds an observer on a fresh LiveData and recomputes the token
                                // and hash.
                                PartnerProgramViewModel.this.partnerProgramRegistration(activity, city, name, mobile, email, gst, joinDescription, countryId, partnerReference).observeForever(mutableLiveData::setValue);
                        }

                        public void onSuccess(@Nullable JsonObject response) {
                                BundleFactory.logResponse(response, "PartnerProgramViewModel", "className", "PartnerProgramAddRes", "tag", "log");
                                mutableLiveData.setValue(response);
                        }
                }));
                return (LiveData)mutableLiveData;
        }
}
