/*
 * Sends authenticated requests to a backend through ApiService and ApiCaller and hands each JSON
 * response to the screen through LiveData. Every request method repeats the same preparation: read
 * an auth token, hash the app's signing certificate, and pass both to the API call along with a
 * platform string, a version string and that endpoint's own parameters. Some endpoints take their
 * parameters as a JSON body and others as plain arguments. Most methods return a fresh LiveData
 * for each call, so a caller sees only its own response. The home and category-search requests
 * instead publish into the shared homeData and searchCatData fields, so every observer of those
 * fields sees the latest response.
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

import com.google.gson.JsonObject;

import com.telrefen.network.ApiCallback;
import com.telrefen.network.ApiCaller;
import com.telrefen.network.ApiService;
import com.telrefen.view.model.ResponseModel;
import com.telrefen.common.AppUtils;

import java.security.MessageDigest;
import java.util.Objects;

import kotlin.text.StringsKt;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Its two fields are the only state kept between calls; every other result lives in a LiveData
 * created for one request.
 */
public final class HomeViewModel extends ViewModel {
    /**
     * Created lazily by the first getHomeData(...) request, so getHomeData() returns null until
     * then unless setHomeData supplied one.
     */
    private MutableLiveData<JsonObject> homeData;
    /**
     * Unlike homeData, this is created up front, so getSearchCatData() can be observed before any
     * search runs; setSearchCatData may swap it out.
     */
    private MutableLiveData<JsonObject> searchCatData = new MutableLiveData<>();

    /**
     * Posts the selected city with its district, state and country names as a JSON body; the
     * returned LiveData gets the server's JSON on success or the result of a retry, and nothing on
     * error.
     */
    public final LiveData<JsonObject> addUserCity(final Activity activity, final String cityId, final String cityName, final String districtName, final String stateName, final String stateShortName, final String countryName, final String countryShortName) {
        MutableLiveData<JsonObject> addCityUserData = new MutableLiveData<>();
        ArrayMap<String, String> jsonParams = new ArrayMap<>();
        jsonParams.put("city_id", cityId);
        jsonParams.put("city_name", cityName);
        jsonParams.put("dist_name", districtName);
        jsonParams.put("state_name", stateName);
        jsonParams.put("sort_state_name", stateShortName);
        jsonParams.put("country_name", countryName);
        jsonParams.put("sort_country_name", countryShortName);
        ApiService apiService = ApiService.Companion.getInstance();
        String authToken = AppUtils.getAuthToken(activity, activity, "context");
        // Stays empty if hashing fails, and the request is still sent with the empty value.
        String appSignature = "";
        try {
            // Any exception here, such as the package lookup failing or the certificate array
            // being absent or empty, is caught below, so hashing never stops the request.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest instance = MessageDigest.getInstance("SHA-1");
            instance.update(packageInfo.signatures[0].toByteArray());
            // A SHA-1 digest is always 20 bytes, which Base64 turns into 28 characters ending in
            // one padding '='.
            String encodeToString = Base64.encodeToString(instance.digest(), 0);
            // Trimming strips any surrounding whitespace, such as a trailing line break from the
            // encoder, before the value is handed to the API call.
            appSignature = StringsKt.trim((CharSequence) encodeToString).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The map becomes one flat JSON object of string values; its key order follows the
        // ArrayMap's iteration order, which is not insertion order.
        RequestBody requestBody = RequestBody.create(new JSONObject(jsonParams).toString(), MediaType.get("application/json; charset=utf-8"));
        Call<ResponseModel> addUserCityCall = apiService.addUserCity(authToken, appSignature, "android", "4.01", requestBody);
        // ApiCaller reports through four callbacks; inProgress is left empty, so no loading state
        // reaches the LiveData.
        new ApiCaller().request(activity, addUserCityCall, new ApiCallback() {

            @Override
            public void inProgress(boolean z) {
            }

            @Override
            public void onError(String error) {
                // The error text is shown as the callback passes
                // it.
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry() {
                // The retry builds its own LiveData, and its result is passed on into
                // addCityUserData.
                HomeViewModel.this.addUserCity(activity, cityId, cityName, districtName, stateName, stateShortName, countryName, countryShortName).observeForever(addCityUserData::setValue);
            }

            @Override
            public void onSuccess(JsonObject m) {
                AppUtils.printLog(m, "Home", "className", "AddCityRes", "tag", "log");
                // LiveData.setValue must run on the main thread, so this relies on ApiCaller
                // delivering callbacks there.
                addCityUserData.setValue(m);
            }
        });
        // Returned before the response arrives; observers get a value only when a callback sets it
        // later.
        return addCityUserData;
    }

    /**
     * Fetches the business list with no request body; unlike most methods here, an error also
     * publishes null so an observer can stop waiting and tell failure from success.
     */
    public final LiveData<JsonObject> getBusinessList(final Activity activity) {
        MutableLiveData<JsonObject> businessListData = new MutableLiveData<>();
        ApiService apiService = ApiService.Companion.getInstance();
        String authToken = AppUtils.getAuthToken(activity, activity, "context");
        String appSignature = "";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest instance = MessageDigest.getInstance("SHA-1");
            instance.update(packageInfo.signatures[0].toByteArray());
            String encodeToString = Base64.encodeToString(instance.digest(), 0);
            appSignature = StringsKt.trim((CharSequence) encodeToString).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<ResponseModel> businessList = apiService.getBusinessList(authToken, appSignature, "android", "4.01");
        new ApiCaller().request(activity, businessList, new ApiCallback() {

            @Override
            public void inProgress(boolean z) {
            }

            @Override
            public void onError(String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                if (businessListData != null) {
                    businessListData.setValue(null);
                }
            }

            @Override
            public void onRetry() {
                // Forwarding keeps the LiveData the caller already observes as the one that
                // receives the retried result, including the null posted if the retry fails too.
                HomeViewModel.this.getBusinessList(activity).observeForever(businessListData::setValue);
            }

            @Override
            public void onSuccess(JsonObject m) {
                if (businessListData != null) {
                    businessListData.setValue(m);
                }
            }
        });
        return businessListData;
    }

    /**
     * Fetches the subcategories of one business, passed as a plain argument; success and error
     * both publish, error as null.
     */
    public final LiveData<JsonObject> getBusinessSubCat(final Activity activity, final String businessId) {
        MutableLiveData<JsonObject> businessSubCatData = new MutableLiveData<>();
        ApiService apiService = ApiService.Companion.getInstance();
        String authToken = AppUtils.getAuthToken(activity, activity, "context");
        String appSignature = "";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest instance = MessageDigest.getInstance("SHA-1");
            instance.update(packageInfo.signatures[0].toByteArray());
            String encodeToString = Base64.encodeToString(instance.digest(), 0);
            appSignature = StringsKt.trim((CharSequence) encodeToString).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<ResponseModel> businessSubCat = apiService.getBusinessSubCat(authToken, appSignature, "android", "4.01", businessId);
        new ApiCaller().request(activity, businessSubCat, new ApiCallback() {

            @Override
            public void inProgress(boolean z) {
            }

            @Override
            public void onError(String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                // Null marks failure, so observers must check for it before reading fields.
                businessSubCatData.setValue(null);
            }

            @Override
            public void onRetry() {
                // Each retry builds a new request and its own LiveData, and the forwarding
                // observer chains its value back here.
                HomeViewModel.this.getBusinessSubCat(activity, businessId).observeForever(businessSubCatData::setValue);
            }

            @Override
            public void onSuccess(JsonObject m) {
                AppUtils.printLog(m, "HomeViewModel", "className", "MuBizSubCat", "tag", "log");
                businessSubCatData.setValue(m);
            }
        });
        return businessSubCatData;
    }

    /**
     * Plain getter; returns null before the first home request unless a LiveData was set.
     */
    public final MutableLiveData<JsonObject> getHomeData() {
        return this.homeData;
    }

    public final MutableLiveData<JsonObject> getSearchCatData() {
        return this.searchCatData;
    }

    /**
     * Searches categories within a business by text and page number, publishing into the shared
     * searchCatData, so results for different pages or queries reach the same observers and
     * whichever response arrives last is the one they keep.
     */
    public final LiveData<JsonObject> getSearchCategoryData(final Activity activity, final String businessId, final String searchText, final String pageNo) {
        ApiService apiService = ApiService.Companion.getInstance();
        String authToken = AppUtils.getAuthToken(activity, activity, "context");
        String appSignature = "";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest instance = MessageDigest.getInstance("SHA-1");
            instance.update(packageInfo.signatures[0].toByteArray());
            String encodeToString = Base64.encodeToString(instance.digest(), 0);
            appSignature = StringsKt.trim((CharSequence) encodeToString).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<ResponseModel> searchCategoryData = apiService.getSearchCategoryData(authToken, appSignature, "android", "4.01", businessId, searchText, pageNo);
        if (searchCategoryData.isExecuted()) {
            searchCategoryData.cancel();
        }
        new ApiCaller().request(activity, searchCategoryData, new ApiCallback() {

            @Override
            public void inProgress(boolean z) {
            }

            // Errors publish nothing, so observers keep showing the previous search result.
            @Override
            public void onError(String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry() {
                // The returned LiveData is ignored because the retry publishes into the same
                // shared field.
                HomeViewModel.this.getSearchCategoryData(activity, businessId, searchText, pageNo);
            }

            @Override
            public void onSuccess(JsonObject m) {
                AppUtils.printLog(m, "Home", "className", "SearchCatData", "tag", "log");
                // The field is read when the response arrives, so if setSearchCatData replaced it
                // during the request, the result goes to the new LiveData.
                MutableLiveData<JsonObject> searchCatData = HomeViewModel.this.getSearchCatData();
                if (searchCatData != null) {
                    searchCatData.setValue(m);
                }
            }
        });
        MutableLiveData<JsonObject> searchCatData = this.searchCatData;
        // Throws NullPointerException when setSearchCatData was given null, since nothing here
        // recreates the field.
        Objects.requireNonNull(searchCatData);
        return searchCatData;
    }

    /**
     * Sends a change request for a business and type id as plain arguments; the result goes to a
     * per-call LiveData, and nothing is posted on error.
     */
    public final LiveData<JsonObject> requestForChange(final Activity activity, final String businessId, final String typeId) {
        MutableLiveData<JsonObject> changeReqData = new MutableLiveData<>();
        ApiService apiService = ApiService.Companion.getInstance();
        String authToken = AppUtils.getAuthToken(activity, activity, "context");
        String appSignature = "";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest instance = MessageDigest.getInstance("SHA-1");
            instance.update(packageInfo.signatures[0].toByteArray());
            String encodeToString = Base64.encodeToString(instance.digest(), 0);
            appSignature = StringsKt.trim((CharSequence) encodeToString).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<ResponseModel> requestForChange = apiService.requestForChange(authToken, appSignature, "android", "4.01", businessId, typeId);
        new ApiCaller().request(activity, requestForChange, new ApiCallback() {

            @Override
            public void inProgress(boolean z) {
            }

            @Override
            public void onError(String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry() {
                // Forwards the retried request's result into the LiveData already returned to the
                // caller.
                HomeViewModel.this.requestForChange(activity, businessId, typeId).observeForever(changeReqData::setValue);
            }

            @Override
            public void onSuccess(JsonObject m) {
                AppUtils.printLog(m, "ChangeCatRequest", "className", "ChangeCatRequestData", "tag", "log");
                changeReqData.setValue(m);
            }
        });
        return changeReqData;
    }

    /**
     * Sends the dark mode answer as a one-key JSON body under enjoy_dark_mode; per-call LiveData,
     * nothing posted on error.
     */
    public final LiveData<JsonObject> setDarkModeFeedback(final Activity activity, final String status) {
        MutableLiveData<JsonObject> darkModeFeedbackData = new MutableLiveData<>();
        ArrayMap<String, String> jsonParams = new ArrayMap<>();
        jsonParams.put("enjoy_dark_mode", status);
        ApiService apiService = ApiService.Companion.getInstance();
        String authToken = AppUtils.getAuthToken(activity, activity, "context");
        String appSignature = "";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest instance = MessageDigest.getInstance("SHA-1");
            instance.update(packageInfo.signatures[0].toByteArray());
            String encodeToString = Base64.encodeToString(instance.digest(), 0);
            appSignature = StringsKt.trim((CharSequence) encodeToString).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same body encoding as addUserCity, here with a single key, so the body is one object
        // holding one string field.
        RequestBody requestBody = RequestBody.create(new JSONObject(jsonParams).toString(), MediaType.get("application/json; charset=utf-8"));
        Call<ResponseModel> darkModeFeedback = apiService.setDarkModeFeedback(authToken, appSignature, "android", "4.01", requestBody);
        new ApiCaller().request(activity, darkModeFeedback, new ApiCallback() {

            @Override
            public void inProgress(boolean z) {
            }

            @Override
            public void onError(String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry() {
                // The retry reuses the same status, so the server receives the same answer again.
                HomeViewModel.this.setDarkModeFeedback(activity, status).observeForever(darkModeFeedbackData::setValue);
            }

            @Override
            public void onSuccess(JsonObject m) {
                AppUtils.printLog(m, "Home", "className", "DarkModeThemeRes", "tag", "log");
                if (darkModeFeedbackData != null) {
                    darkModeFeedbackData.setValue(m);
                }
            }
        });
        return darkModeFeedbackData;
    }

    /**
     * Replaces the shared home LiveData; observers of the old one stop getting home responses, and
     * null makes the next getHomeData(...) request create a fresh one.
     */
    public final void setHomeData(MutableLiveData<JsonObject> homeData) {
        this.homeData = homeData;
    }

    /**
     * Replacing this redirects later search results to the new LiveData; observers of the old one
     * stop receiving them.
     */
    public final void setSearchCatData(MutableLiveData<JsonObject> searchCatData) {
        this.searchCatData = searchCatData;
    }

    /**
     * Requests the home screen data for a business, size id and notification tracking value,
     * publishing into the shared homeData so repeated calls and retries all reach the same
     * observers.
     */
    public final LiveData<JsonObject> getHomeData(final Activity activity, final String businessId, final String sizeId, final String notificationTrack) {
        // Creating the LiveData before the request ensures the object returned below is the one
        // onSuccess later writes to.
        if (this.homeData == null) {
            this.homeData = new MutableLiveData<>();
        }
        // These three values go into a JSON body rather than plain arguments, like addUserCity.
        ArrayMap<String, String> jsonParams = new ArrayMap<>();
        jsonParams.put("business_id", businessId);
        jsonParams.put("size_id", sizeId);
        jsonParams.put("notification_track", notificationTrack);
        ApiService apiService = ApiService.Companion.getInstance();
        String authToken = AppUtils.getAuthToken(activity, activity, "context");
        String appSignature = "";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest instance = MessageDigest.getInstance("SHA-1");
            instance.update(packageInfo.signatures[0].toByteArray());
            String encodeToString = Base64.encodeToString(instance.digest(), 0);
            appSignature = StringsKt.trim((CharSequence) encodeToString).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(new JSONObject(jsonParams).toString(), MediaType.get("application/json; charset=utf-8"));
        Call<ResponseModel> homeDataCall = apiService.getHomeData(authToken, appSignature, "android", "4.01", requestBody);
        new ApiCaller().request(activity, homeDataCall, new ApiCallback() {

            @Override
            public void inProgress(boolean z) {
            }

            @Override
            public void onError(String error) {
                // Errors publish nothing, so observers keep the last home data they received.
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry() {
                // No forwarding is needed: the retry publishes into the same homeData field.
                HomeViewModel.this.getHomeData(activity, businessId, sizeId, notificationTrack);
            }

            @Override
            public void onSuccess(JsonObject m) {
                AppUtils.printLog(m, "Home", "className", "HomeRes", "tag", "log");
                // Read when the response arrives, so a setHomeData call during the request
                // redirects the result, and the null check covers setHomeData(null).
                MutableLiveData<JsonObject> homeData = HomeViewModel.this.getHomeData();
                if (homeData != null) {
                    homeData.setValue(m);
                }
            }
        });
        MutableLiveData<JsonObject> homeData = this.homeData;
        // After the lazy creation above, this fails only if homeData was set to null in between.
        Objects.requireNonNull(homeData);
        return homeData;
    }
}
