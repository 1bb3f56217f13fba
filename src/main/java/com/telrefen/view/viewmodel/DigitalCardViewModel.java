/*
 * Sends four digital-card requests for the business whose id is stored in PrefsUtils: add card
 * details as a multipart form, switch the card theme with a JSON body, and fetch the card info and
 * the card theme. Every method hashes the app's signing certificate and passes it with a token,
 * the fixed "android" and "4.01" values and the body or query fields to an ApiService call.
 * ApiRequester runs the call. Its callback writes the parsed JsonObject, or null on most errors,
 * into a MutableLiveData that the method returns at once. A retry calls the same method again and
 * forwards the new LiveData's values into the first one.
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

import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.ResponseModel;
import com.telrefen.common.BundleFactory;
import com.telrefen.network.ApiCallback;
import com.telrefen.network.ApiRequester;
import com.telrefen.network.ApiService;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Objects;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Holds no fields, so each call builds its own PrefsUtils, ApiService call and LiveData, and calls
 * never share state.
 */
public final class DigitalCardViewModel extends ViewModel {
    /**
     * Uploads every card field as a form part named by the server's keys, plus an optional logo
     * image, and returns LiveData that receives the server's JsonObject or null on error.
     */
    @NotNull
    public final LiveData<JsonObject> addDigitalCardInfo(@NotNull Activity activity, @NotNull String cardThemeId, @NotNull String businessName, @NotNull String userName, @NotNull String email, @NotNull String address, @NotNull String mobile, @NotNull String whatsapp, @NotNull String website, @NotNull String fbUrl, @NotNull String instaUrl, @NotNull String twtUrl, @NotNull String linkedinUrl, @NotNull String logoPath) {
        String str;
        final MutableLiveData<JsonObject> response = new MutableLiveData<>();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        String businessId = prefsUtils.getBusinessId();
        // Throws NullPointerException before any request is built if no business id has been
        // stored.
        Objects.requireNonNull(businessId);
        builder.addFormDataPart("business_id", businessId);
        builder.addFormDataPart("card_theme_id", cardThemeId);
        builder.addFormDataPart("business_name", businessName);
        builder.addFormDataPart("user_name", userName);
        builder.addFormDataPart("email", email);
        builder.addFormDataPart("address", address);
        builder.addFormDataPart("mobile", mobile);
        builder.addFormDataPart("whatsapp_no", whatsapp);
        builder.addFormDataPart("website", website);
        builder.addFormDataPart("facebook_url", fbUrl);
        builder.addFormDataPart("insta_url", instaUrl);
        builder.addFormDataPart("twitter_url", twtUrl);
        builder.addFormDataPart("linkdin_url", linkedinUrl);
        if (logoPath.length() > 0) {
            String fileName = BundleFactory.getFileName(logoPath);
            MediaType mediaType = MediaType.Companion.get("image/*");
            BundleFactory.addFilePart(BundleFactory.createFileRequestBody(logoPath, "file", "$this$asRequestBody"), mediaType, builder, "logo", fileName);
        }
        MultipartBody body = builder.build();
        ApiService apiService = ApiService.Companion.get();
        // This method takes its token from BundleFactory.getToken, while changeDigitalCardTheme
        // uses getAuthToken and the two fetch methods read PrefsUtils.getUserToken directly.
        String token = BundleFactory.getToken(activity, activity, "context");
        try {
            // Builds the SHA-1 digest of the first signing certificate and Base64-encodes it. The
            // trim removes the line break that Base64's default flags append. Any exception, such
            // as no signatures being returned, leaves an empty string and the request is still
            // sent.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            String encodeToString = Base64.encodeToString(messageDigest.digest(), 0);
            str = StringsKt.trim(encodeToString).toString();
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        // Argument order is token, signature hash, platform string, "4.01", then the multipart
        // body; the other three methods pass their first four arguments in the same order.
        Call<ResponseModel> addDigitalCardInfo = apiService.addDigitalCardInfo(token, str, "android", "4.01", body);
        // The request runs asynchronously, so the LiveData returned below is empty until one of
        // these callbacks sets it.
        new ApiRequester().execute(activity, addDigitalCardInfo, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                // Errors here give observers null without showing a toast; both fetch methods show
                // a toast and then set null.
                response.setValue(null);
            }

            @Override
            public void onRetry() {
                // Starts a whole new request with the same arguments. It returns a new LiveData,
                // whose value is passed on to the one handed back by the first call.
                DigitalCardViewModel.this.addDigitalCardInfo(activity, cardThemeId, businessName, userName, email, address, mobile, whatsapp, website, fbUrl, instaUrl, twtUrl, linkedinUrl, logoPath).observeForever(response::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject apiResponse) {
                response.setValue(apiResponse);
            }

            // Progress updates are ignored; any loading indicator has to be driven by the caller.
            @Override
            public void inProgress(boolean inProgress) {
            }
        });
        // Returned before the request finishes; callers must observe it to get the result.
        return response;
    }

    /**
     * Sends the business id and chosen theme id as a JSON object and returns LiveData that
     * receives the server's response.
     */
    @NotNull
    public final LiveData<JsonObject> changeDigitalCardTheme(@NotNull Activity activity, @NotNull String cardThemeId) {
        String str;
        final MutableLiveData<JsonObject> mutableLiveData = new MutableLiveData<>();
        // The map becomes the JSON body below, so its keys must match the server's field names.
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        arrayMap.put("business_id", prefsUtils.getBusinessId());
        arrayMap.put("card_theme_id", cardThemeId);
        ApiService apiService = ApiService.Companion.get();
        String token = BundleFactory.getAuthToken(activity, activity, "context");
        try {
            // Same certificate hash as in addDigitalCardInfo, with an empty string if it fails.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            String encodeToString = Base64.encodeToString(messageDigest.digest(), 0);
            str = StringsKt.trim(encodeToString).toString();
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
        String json = new JSONObject(arrayMap).toString();
        Charset charset = Charsets.UTF_8;
        // Fall back to UTF-8 when the media type names no charset
        Charset resolvedCharset = mediaType.charset(null);
        // With the type built above, "application/json; charset=utf-8", a charset is found, so the
        // else branch sets charset to UTF-8 and mediaType stays as is. The reparse runs only if
        // that string loses its charset parameter.
        if (resolvedCharset == null) {
            mediaType = MediaType.Companion.parse(mediaType + "; charset=utf-8");
        } else {
            charset = resolvedCharset;
        }
        // The body is sent as these exact bytes, so the charset used here must match the one
        // declared in mediaType.
        byte[] bytes = json.getBytes(charset);
        int length = bytes.length;
        // With offset 0 and a count equal to the array length, this range check passes for any
        // body, including an empty one.
        Util.checkOffsetAndCount(bytes.length, 0, length);
        RequestBody requestBody = RequestBody.create(bytes, mediaType, 0, length);
        Call<ResponseModel> changeDigitalCardTheme = apiService.changeDigitalCardTheme(token, str, "android", "4.01", requestBody);
        new ApiRequester().execute(activity, changeDigitalCardTheme, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                // Only a toast is shown; the returned LiveData gets no value on error, so
                // observers are not notified of the failure.
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry() {
                // Every retry adds one more request whose result is passed up into this method's
                // LiveData.
                DigitalCardViewModel.this.changeDigitalCardTheme(activity, cardThemeId).observeForever(mutableLiveData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject apiResponse) {
                // Logs the response before publishing it, so the log entry appears before
                // observers run.
                BundleFactory.logResponse(apiResponse, "digitalCardDetails", "className", "digitalCardDetailsRes", "tag", "log");
                mutableLiveData.setValue(apiResponse);
            }

            @Override
            public void inProgress(boolean inProgress) {
            }
        });
        return mutableLiveData;
    }

    /**
     * Fetches the stored business's card details with a query carrying its id, and returns
     * LiveData that receives the response or null after an error toast.
     */
    @NotNull
    public final LiveData<JsonObject> getDigitalCardInfo(@NotNull Activity activity) {
        String str;
        final MutableLiveData<JsonObject> mutableLiveData = new MutableLiveData<>();
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        ApiService apiService = ApiService.Companion.get();
        String userToken = prefsUtils.getUserToken();
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            String encodeToString = Base64.encodeToString(messageDigest.digest(), 0);
            str = StringsKt.trim(encodeToString).toString();
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        // A second PrefsUtils is made only to read the business id; it reads the same preferences
        // as the first.
        PrefsUtils prefsUtils2 = new PrefsUtils(activity);
        String businessId = prefsUtils2.getBusinessId();
        // As in addDigitalCardInfo, a missing business id throws here, after the hash has been
        // computed but before any request is made.
        Objects.requireNonNull(businessId);
        Call<ResponseModel> digitalCardInfo = apiService.getDigitalCardInfo(userToken, str, "android", "4.01", businessId);
        new ApiRequester().execute(activity, digitalCardInfo, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                // Set after the toast so observers can tell failure from success by checking for
                // null.
                mutableLiveData.setValue(null);
            }

            @Override
            public void onRetry() {
                // The retry re-reads the token and business id, so values changed in preferences
                // since the first attempt are used.
                DigitalCardViewModel.this.getDigitalCardInfo(activity).observeForever(mutableLiveData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject apiResponse) {
                BundleFactory.logResponse(apiResponse, "digitalCardData", "className", "digitalCardDataRes", "tag", "log");
                mutableLiveData.setValue(apiResponse);
            }

            @Override
            public void inProgress(boolean inProgress) {
            }
        });
        return mutableLiveData;
    }

    /**
     * Fetches the stored business's card theme, passing notificationTrack through unchanged as the
     * last API argument. It returns LiveData that receives the response or null after an error
     * toast.
     */
    @NotNull
    public final LiveData<JsonObject> getDigitalCardTheme(@NotNull Activity activity, @NotNull String notificationTrack) {
        String str;
        final MutableLiveData<JsonObject> mutableLiveData = new MutableLiveData<>();
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        ApiService apiService = ApiService.Companion.get();
        String userToken = prefsUtils.getUserToken();
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            String encodeToString = Base64.encodeToString(messageDigest.digest(), 0);
            str = StringsKt.trim(encodeToString).toString();
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        PrefsUtils prefsUtils2 = new PrefsUtils(activity);
        String businessId = prefsUtils2.getBusinessId();
        Objects.requireNonNull(businessId);
        Call<ResponseModel> digitalCardTheme = apiService.getDigitalCardTheme(userToken, str, "android", "4.01", businessId, notificationTrack);
        new ApiRequester().execute(activity, digitalCardTheme, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                // As in getDigitalCardInfo, an error shows the message and then publishes null.
                mutableLiveData.setValue(null);
            }

            @Override
            public void onRetry() {
                // The retry reuses the same notificationTrack, so a repeat request carries the
                // value from the first call.
                DigitalCardViewModel.this.getDigitalCardTheme(activity, notificationTrack).observeForever(mutableLiveData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject apiResponse) {
                // Logs under the same labels as getDigitalCardInfo, so entries from the two fetch
                // methods are told apart only by their content.
                BundleFactory.logResponse(apiResponse, "digitalCardData", "className", "digitalCardDataRes", "tag", "log");
                mutableLiveData.setValue(apiResponse);
            }

            @Override
            public void inProgress(boolean inProgress) {
            }
        });
        // Like the other methods, it returns an empty LiveData that the callback fills later.
        return mutableLiveData;
    }
}
