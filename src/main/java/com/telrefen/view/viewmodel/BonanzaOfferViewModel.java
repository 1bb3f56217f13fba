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

import com.google.gson.JsonObject;
import com.telrefen.BuildConfig;
import com.telrefen.network.ApiCallback;
import com.telrefen.network.ApiRequester;
import com.telrefen.network.ApiService;

import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.ResponseModel;
import com.google.gson.Gson;

import kotlin.text.StringsKt;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.security.MessageDigest;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * The BonanzaOfferViewModel class is a ViewModel subclass that serves as an intermediary between the UI and data layers for managing bonanza offer-related data.
 * It provides methods to fetch various bonanza offer details, such as bonanza offer details, bank details, and bonanza gifts, from a remote API using Retrofit.
 * It also provides a method to save bank details and redeem a bonanza offer.
 */
public final class BonanzaOfferViewModel extends ViewModel {
    /**
     * Fetches and returns bonanza offer details.
     *
     * @param activity The calling activity.
     * @param notificationTrack The notification tracking value sent with the request; must not be null.
     * @return A LiveData object containing the fetched JsonObject.
     */
    @NotNull
    public final LiveData<JsonObject> getBonanzaOfferDetails(@NotNull final Activity activity, @Nullable final String notificationTrack) {
        final MutableLiveData<JsonObject> bonanzaOfferData = new MutableLiveData<JsonObject>();
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        // A new ApiService is created on each call rather than held by the ViewModel.
        ApiService apiService = ApiService.Companion.create();
        // The stored user token is read on every request, so a token changed between calls is
        // picked up by the next request.
        String authToken = prefsUtils.getUserToken();

        // Base64 SHA-1 hash of the app's signing certificate, sent with the request
        String insecureKeyValue;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // Only the first signer's certificate is hashed. An empty signatures array throws here
            // and falls into the catch below.
            md.update(packageInfo.signatures[0].toByteArray());
            String insecureKeyString = Base64.encodeToString(md.digest(), Base64.DEFAULT);

            // Base64.DEFAULT ends its output with a newline, which the trim removes. A SHA-1
            // digest is 20 bytes, which encodes to 28 characters ending in one '=', plus that
            // newline.
            insecureKeyValue = StringsKt.trim((CharSequence) insecureKeyString).toString();

        } catch (Exception e) {
            // If the hash cannot be computed, an empty string is sent and the request still goes
            // out.
            insecureKeyValue = "";
            e.printStackTrace();
        }

        // A null notificationTrack throws NullPointerException here, after the hash is computed
        // but before any request is made, despite the @Nullable annotation.
        Objects.requireNonNull(notificationTrack);
        // The platform and version constants are repeated in every request method, so a change to
        // one must be made in all of them.
        Call<ResponseModel> call = apiService.fetchBonanzaOfferDetails(authToken, insecureKeyValue, "android", "4.01", notificationTrack);
        ApiRequester apiRequester = new ApiRequester();
        apiRequester.request(activity, call, new ApiCallback() {
            @Override
            public void inProgress(boolean inProgress) {
            }

            @Override
            public void onError(@NotNull String message) {
                // On error this LiveData is left unset, so observers receive nothing.
                // getBankDetails posts null in the same case.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry() {
                // A retry reruns the whole method, including the token lookup and signature hash.
                getBonanzaOfferDetails(activity, notificationTrack).observeForever(bonanzaOfferData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject apiResponse) {
                // The full response is serialized to the debug log on every success.
                Log.d("bonanzaOfferDataRes", "" + new Gson().toJson(apiResponse));
                if (bonanzaOfferData != null) {
                    bonanzaOfferData.setValue(apiResponse);
                }
            }
        });
        return bonanzaOfferData;
    }

    /**
     * Fetches and returns bank details.
     *
     * @param activity The calling activity.
     * @return A LiveData object containing the fetched JsonObject.
     */
    @NotNull
    public final LiveData<JsonObject> getBankDetails(@NotNull final Activity activity) {
        final MutableLiveData<JsonObject> bankDetailsData = new MutableLiveData<JsonObject>();
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        ApiService apiService = ApiService.Companion.create();
        String authToken = prefsUtils.getUserToken();

        // Base64 SHA-1 hash of the app's signing certificate, sent with the request
        String insecureKeyValue;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            String insecureKeyString = Base64.encodeToString(md.digest(), Base64.DEFAULT);

            insecureKeyValue = StringsKt.trim((CharSequence) insecureKeyString).toString();

        } catch (Exception e) {
            insecureKeyValue = "";
            e.printStackTrace();
        }

        Call<ResponseModel> call = apiService.fetchBankDetails(authToken, insecureKeyValue, "android", "4.01");
        ApiRequester apiRequester = new ApiRequester();
        apiRequester.request(activity, call, new ApiCallback() {
            @Override
            public void inProgress(boolean inProgress) {
            }

            @Override
            public void onError(@NotNull String message) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                if (bankDetailsData != null) {
                    // Null is posted on error so observers can stop waiting on the bank details.
                    bankDetailsData.setValue(null);
                }
            }

            @Override
            public void onRetry() {
                getBankDetails(activity).observeForever(bankDetailsData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject apiResponse) {
                Log.d("bankDetailsDataRes", "" + new Gson().toJson(apiResponse));
                if (bankDetailsData != null) {
                    bankDetailsData.setValue(apiResponse);
                }
            }
        });
        return bankDetailsData;
    }

    /**
     * Fetches and returns a bonanza gift.
     *
     * @param activity The calling activity.
     * @return A LiveData object containing the fetched JsonObject.
     */
    @NotNull
    public final LiveData<JsonObject> getBonanzaOfferGift(@NotNull final Activity activity) {
        final MutableLiveData<JsonObject> bonanzaGiftData = new MutableLiveData<JsonObject>();
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        ApiService apiService = ApiService.Companion.create();
        String authToken = prefsUtils.getUserToken();

        // Base64 SHA-1 hash of the app's signing certificate, sent with the request
        String insecureKeyValue;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            String insecureKeyString = Base64.encodeToString(md.digest(), Base64.DEFAULT);

            insecureKeyValue = StringsKt.trim((CharSequence) insecureKeyString).toString();

        } catch (Exception e) {
            insecureKeyValue = "";
            e.printStackTrace();
        }

        Call<ResponseModel> call = apiService.fetchBonanzaOfferGift(authToken, insecureKeyValue, "android", "4.01");
        ApiRequester apiRequester = new ApiRequester();
        apiRequester.request(activity, call, new ApiCallback() {
            @Override
            public void inProgress(boolean inProgress) {
            }

            @Override
            public void onError(@NotNull String message) {
                // As in getBonanzaOfferDetails, an error here leaves the LiveData unset.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry() {
                getBonanzaOfferGift(activity).observeForever(bonanzaGiftData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject apiResponse) {
                Log.d("bonanzaGiftDataRes", "" + new Gson().toJson(apiResponse));
                if (bonanzaGiftData != null) {
                    bonanzaGiftData.setValue(apiResponse);
                }
            }
        });
        return bonanzaGiftData;
    }

    /**
     * Saves bank details and redeems a bonanza offer.
     *
     * @param activity The calling activity.
     * @param accountHolderName The name of the account holder.
     * @param accountNumber The account number.
     * @param ifscCode The IFSC code.
     * @param mobile The mobile number associated with the account.
     * @param ifscCodeJSON The IFSC code details as JSON.
     * @return A LiveData object containing the saved JsonObject.
     */
    @Nullable
    public final LiveData<JsonObject> saveBankDetailsAndRedeem(@NotNull final Activity activity, @Nullable String accountHolderName, @Nullable String accountNumber, @Nullable String ifscCode, @Nullable String mobile, @Nullable String ifscCodeJSON) {
        // A LiveData is always returned despite the @Nullable annotation. Null is posted to it on
        // error so observers can tell a failure from a pending result.
        final MutableLiveData<JsonObject> saveDankAndRedeemData = new MutableLiveData<JsonObject>();
        ArrayMap<String, String> jsonParams = new ArrayMap<String, String>();
        jsonParams.put("account_holder_name", accountHolderName);
        jsonParams.put("account_number", accountNumber);
        jsonParams.put("ifsc_code", ifscCode);
        jsonParams.put("mobile_number", mobile);
        jsonParams.put("ifsc_code_json", ifscCodeJSON);

        ApiService apiService = ApiService.Companion.create();
        String authToken = new PrefsUtils(activity).getUserToken();

        // Base64 SHA-1 hash of the app's signing certificate, sent with the request
        String insecureKeyValue;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            String insecureKeyString = Base64.encodeToString(md.digest(), Base64.DEFAULT);

            insecureKeyValue = StringsKt.trim((CharSequence) insecureKeyString).toString();

        } catch (Exception e) {
            insecureKeyValue = "";
            e.printStackTrace();
        }

        String content = new JSONObject(jsonParams).toString();
        // The request body is the map serialized as a single JSON object, sent as UTF-8 JSON.
        RequestBody jsonRequestBody = RequestBody.Companion.create(content, MediaType.Companion.get("application/json; charset=utf-8"));
        Call<ResponseModel> call = apiService.saveBankDetailsAndRedeem(authToken, insecureKeyValue, "android", "4.01", jsonRequestBody);

        ApiRequester apiRequester = new ApiRequester();
        apiRequester.request(activity, call, new ApiCallback() {
            @Override
            public void inProgress(boolean inProgress) {
            }

            @Override
            public void onError(@NotNull String message) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                // Posting null on error lets the screen tell that the save and redeem request
                // ended without a response.
                saveDankAndRedeemData.setValue(null);
            }

            @Override
            public void onRetry() {
                // A retry rebuilds the request body from the same arguments and recomputes the
                // token and hash.
                saveBankDetailsAndRedeem(activity, accountHolderName, accountNumber, ifscCode, mobile, ifscCodeJSON).observeForever(saveDankAndRedeemData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject apiResponse) {
                Log.d("saveDankAndRedeemDataRes", "" + new Gson().toJson(apiResponse));
                saveDankAndRedeemData.setValue(apiResponse);
            }
        });
        return saveDankAndRedeemData;
    }

    /**
     * Validates an IFSC code and returns a LiveData object containing the validation result.
     *
     * @param activity The calling activity.
     * @param ifscCode The IFSC code to be validated.
     * @return A LiveData object containing the validation result as a JSONObject.
     */
    @NotNull
    public final LiveData<JSONObject> validateIFSCCode(@NotNull final Activity activity, @NotNull final String ifscCode) {
        final MutableLiveData<JSONObject> ifscCodeData = new MutableLiveData<JSONObject>();
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        // Separate Retrofit instance pointed at the IFSC lookup service
        Retrofit.Builder builder = new Retrofit.Builder();
        // This is a separate Retrofit instance with the IFSC lookup base URL (the setting IFSC_URL,
        // which the system property telrefen.ifsc.url overrides). It reuses the shared
        // OkHttpClient and the ApiService interface, but only validateIfscCode is called on it.
        Gson gson = new Gson();
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        builder.baseUrl(System.getProperty("telrefen.ifsc.url", BuildConfig.IFSC_URL));
        builder.client(ApiService.Companion.okHttpClient);
        ApiService apiService = builder.build().create(ApiService.class);
        String authToken = prefsUtils.getUserToken();

        // Base64 SHA-1 hash of the app's signing certificate, sent with the request
        String insecureKeyValue;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            String insecureKeyString = Base64.encodeToString(md.digest(), Base64.DEFAULT);

            insecureKeyValue = StringsKt.trim((CharSequence) insecureKeyString).toString();

        } catch (Exception e) {
            insecureKeyValue = "";
            e.printStackTrace();
        }

        Call<ResponseBody> response = apiService.validateIfscCode(authToken, insecureKeyValue, "android", "4.01", ifscCode);

        // This call is enqueued directly rather than through ApiRequester, so there is no toast
        // and no retry. A transport failure only posts null.
        response.enqueue(new Callback<ResponseBody>() {
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Retrofit on Android delivers callbacks on the main thread, which setValue
                // requires.
                ifscCodeData.setValue(null);
            }

            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String json = null;
                    // body() is null for non-2xx responses, so those post null below instead of an
                    // error payload.
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        // string() reads the whole body and closes it, so the body can be read
                        // only once.
                        json = responseBody.string();
                    }
                    if (json != null) {
                        ifscCodeData.setValue(new JSONObject(json));
                    } else {
                        ifscCodeData.setValue(null);
                    }
                } catch (Throwable th) {
                    // An IOException from reading the body or a JSONException from parsing it is
                    // posted as null.
                    ifscCodeData.setValue(null);
                }
            }
        });

        return ifscCodeData;
    }
}
