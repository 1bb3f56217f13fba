/*
 * Sends business-profile, location-lookup, logo and frame-design requests to the app's server and
 * hands each JSON result back to the screen as LiveData. Every request method runs the same path:
 * it checks its arguments, builds a body (JSON from an ArrayMap, a multipart form with optional
 * image files, or plain call arguments), reads the user token from PrefsUtils, computes a Base64
 * SHA-1 digest of the app's first signing certificate, creates a Retrofit Call from
 * ApiService.Companion.getInstance() with the literals "android" and "4.01", and passes it to a
 * new ApiRequester together with a callback. Most request methods return a MutableLiveData created
 * for that call alone. getFrameDesignNew and getDefaultFrameJSON instead write into the two shared
 * fields, so their observers also see the results of later calls. The digest is recomputed on
 * every call, and if computing it fails the request is still sent with an empty signature
 * argument.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.util.Base64;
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
import java.security.MessageDigest;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * As an AndroidX ViewModel, one instance can outlive its activity's configuration changes, and the
 * two shared LiveData fields keep their last values across them. The Activity passed to each
 * method is used for preferences, the package manager, toasts and ApiRequester, and is never
 * stored in a field. The anonymous callbacks in getFrameDesignNew and getDefaultFrameJSON do
 * capture it, so the activity stays referenced while such a request is pending.
 */
public final class BusinessViewModel extends ViewModel {
    /**
     * Shared holder for default-frame JSON. In the shown code it is written only by
     * getDefaultFrameJSON's success callback, and that method never replaces it. Because LiveData
     * hands its latest value to each newly active observer, a screen that starts observing it at
     * once gets the response from any earlier call, before its own request returns.
     */
    @NotNull
    private MutableLiveData<JsonObject> defaultFrameJSONData = new MutableLiveData<>();
    /**
     * Shared holder for pages of frame designs from getFrameDesignNew. Each successful page
     * replaces the stored value rather than adding to it, so observers see one page at a time and
     * must gather pages themselves. A request for page "1" swaps in a new instance. After that,
     * anyone still holding the old instance gets no further pages.
     */
    @NotNull
    private MutableLiveData<JsonObject> frameResponse = new MutableLiveData<>();

    /**
     * Returns whichever instance is current at the moment of the call. getFrameDesignNew's retry
     * reads it before re-running the request and its success callback reads it at response time,
     * so a swap made in between changes which instance receives the page.
     */
    @NotNull
    public final MutableLiveData<JsonObject> getFrameResponse() {
        return frameResponse;
    }

    /**
     * Replaces the holder object, not its value. Observers attached to the previous instance stay
     * attached to it and are not moved over. Passing null fails the Kotlin null check with an
     * exception before the field changes.
     */
    public final void setFrameResponse(@NotNull MutableLiveData<JsonObject> mutableLiveData) {
        Intrinsics.checkNotNullParameter(mutableLiveData, "<set-?>");
        frameResponse = mutableLiveData;
    }

    /**
     * getDefaultFrameJSON's success callback reaches the holder through this getter when the
     * response arrives. If the setter swapped the holder while the request was in flight, the new
     * instance gets the value, while the caller keeps the instance returned at call time.
     */
    @NotNull
    public final MutableLiveData<JsonObject> getDefaultFrameJSONData() {
        return defaultFrameJSONData;
    }

    /**
     * Swaps the shared default-frame holder. Later getDefaultFrameJSON calls return the new
     * instance and deliver to it, while observers of the old one get nothing more. A null argument
     * is rejected with an exception.
     */
    public final void setDefaultFrameJSONData(@NotNull MutableLiveData<JsonObject> mutableLiveData) {
        Intrinsics.checkNotNullParameter(mutableLiveData, "<set-?>");
        defaultFrameJSONData = mutableLiveData;
    }

    /**
     * Searches cities by text within the country stored in preferences. The JSON body holds two
     * keys, country_iso read from PrefsUtils and search_city_text taken from the argument. Each
     * call gets its own LiveData, so two searches in flight report to separate observers and a
     * slow earlier search cannot overwrite a later one's holder.
     */
    @NotNull
    public final LiveData<JsonObject> searchCity(@NotNull Activity activity, @NotNull String searchText) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(searchText, "searchText");
        // Starts with no value. It is handed only to the callback object, so anything an observer
        // of the returned LiveData receives must come through that callback.
        MutableLiveData mutableLiveData = new MutableLiveData();
        // ArrayMap iterates its entries in hash order, not in insertion order, so the key order in
        // the JSON text produced below need not match the order of the put calls.
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put("country_iso", new PrefsUtils(activity).getCountryIso());
        arrayMap.put("search_city_text", searchText);
        ApiService apiService = ApiService.Companion.getInstance();
        // The token is read from preferences on every call, so a token changed after login takes
        // effect on the next request. Here it is not null-checked before being passed to the
        // service.
        String userToken = new PrefsUtils(activity).getUserToken();
        String packageName = activity.getPackageName();
        Intrinsics.checkNotNullParameter(activity, "context");
        // Stays empty if any step inside the try fails. The request below is still sent either
        // way.
        String signature = "";
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES, the flag that fills the signatures array
            // read two lines down. The app looks up its own package, and a NameNotFoundException
            // would fall into the catch below.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 64);
            Intrinsics.checkNotNullExpressionValue(packageInfo, "context.packageManager.g…_SIGNATURES\n            )");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            Intrinsics.checkNotNullExpressionValue(messageDigest, "getInstance(\"SHA-1\")");
            // Only the first certificate is hashed. If the array were empty, the index error would
            // be caught by the same catch and the signature would stay empty.
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            // Flag 0 is Base64.DEFAULT, which ends the output with a line break. A 20-byte SHA-1
            // digest encodes to 28 characters: seven 4-character groups, the last ending in one
            // '=' pad because 20 mod 3 is 2.
            String encodedDigest = Base64.encodeToString(messageDigest.digest(), 0);
            Intrinsics.checkNotNullExpressionValue(encodedDigest, "encodeToString(md.digest(), Base64.DEFAULT)");
            // Trimming removes the line break added by Base64.DEFAULT, so the 28-character value
            // goes out without trailing whitespace.
            signature = StringsKt.trim(encodedDigest).toString();
        } catch (Exception e) {
            // The failure is only printed. Nothing is rethrown and nothing is shown to the user,
            // so the caller cannot tell that the signature is missing.
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.Companion.parse("application/json; charset=utf-8");
        // JSONObject(Map) copies the map entries and toString gives compact JSON without extra
        // spaces, which becomes the UTF-8 request body built in the next line.
        String content = new JSONObject(arrayMap).toString();
        // Every ApiService call in this class takes the token, the signature, "android" and "4.01"
        // as its first four arguments, in that order, followed by the body or the plain values for
        // that endpoint.
        Call<ResponseModel> call = apiService.searchCity(userToken, signature, "android", "4.01", RequestBody.Companion.create(content, mediaType));
        // A new ApiRequester is made for each request. The callback object gets the LiveData, the
        // activity, this view model and the search text.
        new ApiRequester().request(activity, call, new BusinessViewModel$searchCity$1(mutableLiveData, activity, this, searchText));
        // The holder is returned right after the call is handed to ApiRequester. Any value reaches
        // it only through the callback.
        return mutableLiveData;
    }

    /**
     * Looks up wards for a city. Unlike searchCity, the city name goes to the service as a plain
     * method argument, not inside a JSON body, and nothing from preferences besides the token is
     * sent.
     */
    @NotNull
    public final LiveData<JsonObject> getWardList(@NotNull Activity activity, @NotNull String cityName) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(cityName, "cityName");
        // A fresh holder per call, so the ward lists for two different cities never land in the
        // same LiveData.
        MutableLiveData mutableLiveData = new MutableLiveData();
        ApiService apiService = ApiService.Companion.getInstance();
        String userToken = new PrefsUtils(activity).getUserToken();
        String packageName = activity.getPackageName();
        Intrinsics.checkNotNullParameter(activity, "context");
        // Same digest routine as in searchCity. On failure the empty value is passed to
        // getWardList below.
        String signature = "";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 64);
            Intrinsics.checkNotNullExpressionValue(packageInfo, "context.packageManager.g…_SIGNATURES\n            )");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            Intrinsics.checkNotNullExpressionValue(messageDigest, "getInstance(\"SHA-1\")");
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            String encodedDigest = Base64.encodeToString(messageDigest.digest(), 0);
            Intrinsics.checkNotNullExpressionValue(encodedDigest, "encodeToString(md.digest(), Base64.DEFAULT)");
            signature = StringsKt.trim(encodedDigest).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Call is built inline and handed straight to ApiRequester. The callback gets the
        // LiveData, the activity, this view model and cityName.
        new ApiRequester().request(activity, apiService.getWardList(userToken, signature, "android", "4.01", cityName), new BusinessViewModel$getWardList$1(mutableLiveData, activity, this, cityName));
        return mutableLiveData;
    }

    /**
     * Stores the chosen ward for a business. The JSON body carries exactly two keys, business_id
     * and ward_id, both taken from the arguments.
     */
    @NotNull
    public final LiveData<JsonObject> setWardData(@NotNull Activity activity, @NotNull String businessId, @NotNull String wardId) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(businessId, "businessId");
        Intrinsics.checkNotNullParameter(wardId, "wardId");
        MutableLiveData mutableLiveData = new MutableLiveData();
        ArrayMap params = new ArrayMap();
        params.put("business_id", businessId);
        params.put("ward_id", wardId);
        ApiService apiService = ApiService.Companion.getInstance();
        String userToken = new PrefsUtils(activity).getUserToken();
        String packageName = activity.getPackageName();
        Intrinsics.checkNotNullParameter(activity, "context");
        // A digest failure still lets setWardData go out with the empty signature.
        String signature = "";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 64);
            Intrinsics.checkNotNullExpressionValue(packageInfo, "context.packageManager.g…_SIGNATURES\n            )");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            Intrinsics.checkNotNullExpressionValue(messageDigest, "getInstance(\"SHA-1\")");
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            String encodedDigest = Base64.encodeToString(messageDigest.digest(), 0);
            Intrinsics.checkNotNullExpressionValue(encodedDigest, "encodeToString(md.digest(), Base64.DEFAULT)");
            signature = StringsKt.trim(encodedDigest).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.Companion.parse("application/json; charset=utf-8");
        String content = new JSONObject(params).toString();
        // The body built from the two ward keys is the fifth argument, after the four shared
        // leading values.
        Call<ResponseModel> wardData = apiService.setWardData(userToken, signature, "android", "4.01", RequestBody.Companion.create(content, mediaType));
        new ApiRequester().request(activity, wardData, new BusinessViewModel$setWardData$1(mutableLiveData, activity, this, businessId, wardId));
        return mutableLiveData;
    }

    /**
     * Creates or updates a business from a multipart form. It has 27 text parts plus up to two
     * image files: the logo and the product image. The frame selection goes out as def_frame_id,
     * and no setup-flow value is sent; addBusinessAndSaveFrame differs in exactly those points.
     */
    @NotNull
    public final LiveData<JsonObject> addBusiness(@NotNull Activity activity, @NotNull String businessId, @NotNull String businessTypeId, @NotNull String businessName, @NotNull String logoPath, @NotNull String logoPosition, @NotNull String logoColor, @NotNull String email, @NotNull String mobile, @NotNull String website, @NotNull String address, @NotNull String cityId, @NotNull String frameIds, @NotNull String cityName, @NotNull String districtname, @NotNull String stateName, @NotNull String stateShortName, @NotNull String countryName, @NotNull String countryShortName, @NotNull String logoId, @NotNull String designation, @NotNull String facebook, @NotNull String instagram, @NotNull String twitter, @Nullable String wardId, @NotNull String mobileTwo, @NotNull String imagePathProduct, @NotNull String isDeleteProductImage, @NotNull String businessNameLng, @NotNull String logoHeight) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(businessId, "businessId");
        Intrinsics.checkNotNullParameter(businessTypeId, "businessTypeId");
        Intrinsics.checkNotNullParameter(businessName, "businessName");
        Intrinsics.checkNotNullParameter(logoPath, "logoPath");
        Intrinsics.checkNotNullParameter(logoPosition, "logoPosition");
        Intrinsics.checkNotNullParameter(logoColor, "logoColor");
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(mobile, "mobile");
        Intrinsics.checkNotNullParameter(website, "website");
        Intrinsics.checkNotNullParameter(address, "address");
        Intrinsics.checkNotNullParameter(cityId, "cityId");
        Intrinsics.checkNotNullParameter(frameIds, "frameIds");
        Intrinsics.checkNotNullParameter(cityName, "cityName");
        Intrinsics.checkNotNullParameter(districtname, "districtname");
        Intrinsics.checkNotNullParameter(stateName, "stateName");
        Intrinsics.checkNotNullParameter(stateShortName, "stateShortName");
        Intrinsics.checkNotNullParameter(countryName, "countryName");
        Intrinsics.checkNotNullParameter(countryShortName, "countryShortName");
        Intrinsics.checkNotNullParameter(logoId, "logoId");
        Intrinsics.checkNotNullParameter(designation, "designation");
        Intrinsics.checkNotNullParameter(facebook, "facebook");
        Intrinsics.checkNotNullParameter(instagram, "instagram");
        Intrinsics.checkNotNullParameter(twitter, "twitter");
        Intrinsics.checkNotNullParameter(mobileTwo, "mobileTwo");
        Intrinsics.checkNotNullParameter(imagePathProduct, "imagePathProduct");
        Intrinsics.checkNotNullParameter(isDeleteProductImage, "isDeleteProductImage");
        Intrinsics.checkNotNullParameter(businessNameLng, "businessNameLng");
        Intrinsics.checkNotNullParameter(logoHeight, "logoHeight");
        // Holder for this call only. The long callback constructor below receives it together with
        // every argument.
        MutableLiveData mutableLiveData = new MutableLiveData();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // OkHttp's MultipartBody.Builder defaults to multipart/mixed. Setting FORM makes the body
        // multipart/form-data, which is the type that form fields with names and file names belong
        // to.
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("business_id", businessId);
        builder.addFormDataPart("biz_type_id", businessTypeId);
        builder.addFormDataPart("name", businessName);
        builder.addFormDataPart("logo_pos", logoPosition);
        builder.addFormDataPart("color_code", logoColor);
        builder.addFormDataPart("email", email);
        builder.addFormDataPart("city_id", cityId);
        builder.addFormDataPart("mobile", mobile);
        builder.addFormDataPart("website", website);
        builder.addFormDataPart("address", address);
        // frameIds is sent under def_frame_id here. addBusinessAndSaveFrame and
        // addBusinessDetailsFlowSeven send the same kind of argument as selected_footer_data.
        builder.addFormDataPart("def_frame_id", frameIds);
        builder.addFormDataPart("city_name", cityName);
        builder.addFormDataPart("dist_name", districtname);
        builder.addFormDataPart("state_name", stateName);
        builder.addFormDataPart("sort_state_name", stateShortName);
        builder.addFormDataPart("country_name", countryName);
        builder.addFormDataPart("sort_country_name", countryShortName);
        builder.addFormDataPart("logo_id", logoId);
        builder.addFormDataPart("designation", designation);
        builder.addFormDataPart("facebook", facebook);
        builder.addFormDataPart("instagram", instagram);
        builder.addFormDataPart("twitter", twitter);
        // wardId is declared @Nullable, but a null value throws here, before any request is built.
        // Callers therefore have to pass a string; an empty one is sent as an empty form field.
        Intrinsics.checkNotNull(wardId);
        builder.addFormDataPart("ward_id", wardId);
        builder.addFormDataPart("mobile2", mobileTwo);
        builder.addFormDataPart("is_delete_product_img", isDeleteProductImage);
        builder.addFormDataPart("business_name_lng", businessNameLng);
        builder.addFormDataPart("logo_height", logoHeight);
        if (!StringsKt.startsWith(logoPath, "https", false) && logoPath.length() > 0) {
            // File.getName keeps only the last path segment, so the server sees the file name
            // without its directories.
            String fileName = new File(logoPath).getName();
            MediaType mediaType = MediaType.Companion.parse("image/*");
            File file = new File(logoPath);
            // The File-backed RequestBody is not read here. OkHttp opens the file only when the
            // body is written, so a missing or unreadable file fails at send time, not at this
            // line.
            builder.addFormDataPart("logo", fileName, RequestBody.Companion.create(file, mediaType));
        }
        // Only emptiness is checked for the product image. Unlike the logo, no "https" prefix test
        // is made, so any non-empty string is wrapped as a local file.
        if (imagePathProduct.length() > 0) {
            String fileName = new File(imagePathProduct).getName();
            MediaType mediaType = MediaType.Companion.parse("image/*");
            File file = new File(imagePathProduct);
            builder.addFormDataPart("product_img", fileName, RequestBody.Companion.create(file, mediaType));
        }
        // The form is complete here, before the token and digest are read. The parts go out in the
        // order they were added above.
        MultipartBody multipartBody = builder.build();
        ApiService apiService = ApiService.Companion.getInstance();
        String userToken = new PrefsUtils(activity).getUserToken();
        String packageName = activity.getPackageName();
        Intrinsics.checkNotNullParameter(activity, "context");
        // A digest failure is swallowed, and createBusiness still receives the form with an empty
        // signature.
        String signature = "";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 64);
            Intrinsics.checkNotNullExpressionValue(packageInfo, "context.packageManager.g…_SIGNATURES\n            )");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            Intrinsics.checkNotNullExpressionValue(messageDigest, "getInstance(\"SHA-1\")");
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            String encodedDigest = Base64.encodeToString(messageDigest.digest(), 0);
            Intrinsics.checkNotNullExpressionValue(encodedDigest, "encodeToString(md.digest(), Base64.DEFAULT)");
            signature = StringsKt.trim(encodedDigest).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The whole form travels as one multipart body in the fifth argument.
        Call<ResponseModel> createBusiness = apiService.createBusiness(userToken, signature, "android", "4.01", multipartBody);
        new ApiRequester().request(activity, createBusiness, new BusinessViewModel$addBusiness$1(mutableLiveData, this, activity, businessId, businessTypeId, businessName, logoPath, logoPosition, logoColor, email, mobile, website, address, cityId, frameIds, cityName, districtname, stateName, stateShortName, countryName, countryShortName, logoId, designation, facebook, instagram, twitter, wardId, mobileTwo, imagePathProduct, isDeleteProductImage, businessNameLng, logoHeight));
        return mutableLiveData;
    }

    /**
     * Same form as addBusiness with three differences. The frame selection is sent as
     * selected_footer_data instead of def_frame_id. The business_setup_flow value is read from
     * preferences and added. The product image, like the logo, is skipped when its string starts
     * with "https". The request goes to createBusinessAndSaveFrame.
     */
    @NotNull
    public final LiveData<JsonObject> addBusinessAndSaveFrame(@NotNull Activity activity, @NotNull String businessId, @NotNull String businessTypeId, @NotNull String businessName, @NotNull String logoPath, @NotNull String logoPosition, @NotNull String logoColor, @NotNull String email, @NotNull String mobile, @NotNull String website, @NotNull String address, @NotNull String cityId, @NotNull String frameIds, @NotNull String cityName, @NotNull String districtname, @NotNull String stateName, @NotNull String stateShortName, @NotNull String countryName, @NotNull String countryShortName, @NotNull String logoId, @NotNull String designation, @NotNull String facebook, @NotNull String instagram, @NotNull String twitter, @Nullable String wardId, @NotNull String mobileTwo, @NotNull String imagePathProduct, @NotNull String isDeleteProductImage, @NotNull String businessNameLng, @NotNull String logoHeight) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(businessId, "businessId");
        Intrinsics.checkNotNullParameter(businessTypeId, "businessTypeId");
        Intrinsics.checkNotNullParameter(businessName, "businessName");
        Intrinsics.checkNotNullParameter(logoPath, "logoPath");
        Intrinsics.checkNotNullParameter(logoPosition, "logoPosition");
        Intrinsics.checkNotNullParameter(logoColor, "logoColor");
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(mobile, "mobile");
        Intrinsics.checkNotNullParameter(website, "website");
        Intrinsics.checkNotNullParameter(address, "address");
        Intrinsics.checkNotNullParameter(cityId, "cityId");
        Intrinsics.checkNotNullParameter(frameIds, "frameIds");
        Intrinsics.checkNotNullParameter(cityName, "cityName");
        Intrinsics.checkNotNullParameter(districtname, "districtname");
        Intrinsics.checkNotNullParameter(stateName, "stateName");
        Intrinsics.checkNotNullParameter(stateShortName, "stateShortName");
        Intrinsics.checkNotNullParameter(countryName, "countryName");
        Intrinsics.checkNotNullParameter(countryShortName, "countryShortName");
        Intrinsics.checkNotNullParameter(logoId, "logoId");
        Intrinsics.checkNotNullParameter(designation, "designation");
        Intrinsics.checkNotNullParameter(facebook, "facebook");
        Intrinsics.checkNotNullParameter(instagram, "instagram");
        Intrinsics.checkNotNullParameter(twitter, "twitter");
        Intrinsics.checkNotNullParameter(mobileTwo, "mobileTwo");
        Intrinsics.checkNotNullParameter(imagePathProduct, "imagePathProduct");
        Intrinsics.checkNotNullParameter(isDeleteProductImage, "isDeleteProductImage");
        Intrinsics.checkNotNullParameter(businessNameLng, "businessNameLng");
        Intrinsics.checkNotNullParameter(logoHeight, "logoHeight");
        MutableLiveData mutableLiveData = new MutableLiveData();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("business_id", businessId);
        builder.addFormDataPart("biz_type_id", businessTypeId);
        builder.addFormDataPart("name", businessName);
        builder.addFormDataPart("logo_pos", logoPosition);
        builder.addFormDataPart("color_code", logoColor);
        builder.addFormDataPart("email", email);
        builder.addFormDataPart("city_id", cityId);
        builder.addFormDataPart("mobile", mobile);
        builder.addFormDataPart("website", website);
        builder.addFormDataPart("address", address);
        builder.addFormDataPart("selected_footer_data", frameIds);
        builder.addFormDataPart("city_name", cityName);
        builder.addFormDataPart("dist_name", districtname);
        builder.addFormDataPart("state_name", stateName);
        builder.addFormDataPart("sort_state_name", stateShortName);
        builder.addFormDataPart("country_name", countryName);
        builder.addFormDataPart("sort_country_name", countryShortName);
        builder.addFormDataPart("logo_id", logoId);
        builder.addFormDataPart("designation", designation);
        builder.addFormDataPart("facebook", facebook);
        builder.addFormDataPart("instagram", instagram);
        builder.addFormDataPart("twitter", twitter);
        // As in addBusiness, a null wardId throws despite the @Nullable annotation, so nothing is
        // sent.
        Intrinsics.checkNotNull(wardId);
        builder.addFormDataPart("ward_id", wardId);
        builder.addFormDataPart("mobile2", mobileTwo);
        builder.addFormDataPart("is_delete_product_img", isDeleteProductImage);
        builder.addFormDataPart("business_name_lng", businessNameLng);
        builder.addFormDataPart("logo_height", logoHeight);
        // The setup-flow value comes from preferences, not from the caller. If none is stored, the
        // null check on the next line throws and the request is never built.
        String setupBusinessFlow = new PrefsUtils(activity).getSetupBusinessFlow();
        Intrinsics.checkNotNull(setupBusinessFlow);
        builder.addFormDataPart("business_setup_flow", setupBusinessFlow);
        // Non-empty local paths are attached as "logo". Remote "https" strings (matched
        // case-sensitively) and empty strings add no file part.
        if (!StringsKt.startsWith(logoPath, "https", false) && logoPath.length() > 0) {
            String fileName = new File(logoPath).getName();
            MediaType mediaType = MediaType.Companion.parse("image/*");
            File file = new File(logoPath);
            builder.addFormDataPart("logo", fileName, RequestBody.Companion.create(file, mediaType));
        }
        if (!StringsKt.startsWith(imagePathProduct, "https", false) && imagePathProduct.length() > 0) {
            String fileName = new File(imagePathProduct).getName();
            MediaType mediaType = MediaType.Companion.parse("image/*");
            File file = new File(imagePathProduct);
            builder.addFormDataPart("product_img", fileName, RequestBody.Companion.create(file, mediaType));
        }
        // The body is fixed from here on. The preference reads and the digest below do not change
        // it.
        MultipartBody multipartBody = builder.build();
        ApiService apiService = ApiService.Companion.getInstance();
        String userToken = new PrefsUtils(activity).getUserToken();
        String packageName = activity.getPackageName();
        Intrinsics.checkNotNullParameter(activity, "context");
        // Same digest routine. On failure the empty signature is passed on to
        // createBusinessAndSaveFrame.
        String signature = "";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 64);
            Intrinsics.checkNotNullExpressionValue(packageInfo, "context.packageManager.g…_SIGNATURES\n            )");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            Intrinsics.checkNotNullExpressionValue(messageDigest, "getInstance(\"SHA-1\")");
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            String encodedDigest = Base64.encodeToString(messageDigest.digest(), 0);
            Intrinsics.checkNotNullExpressionValue(encodedDigest, "encodeToString(md.digest(), Base64.DEFAULT)");
            signature = StringsKt.trim(encodedDigest).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Goes to createBusinessAndSaveFrame, not to createBusiness as addBusiness does.
        Call<ResponseModel> createBusinessAndSaveFrame = apiService.createBusinessAndSaveFrame(userToken, signature, "android", "4.01", multipartBody);
        new ApiRequester().request(activity, createBusinessAndSaveFrame, new BusinessViewModel$addBusinessAndSaveFrame$1(mutableLiveData, activity, this, businessId, businessTypeId, businessName, logoPath, logoPosition, logoColor, email, mobile, website, address, cityId, frameIds, cityName, districtname, stateName, stateShortName, countryName, countryShortName, logoId, designation, facebook, instagram, twitter, wardId, mobileTwo, imagePathProduct, isDeleteProductImage, businessNameLng, logoHeight));
        return mutableLiveData;
    }

    /**
     * Sends up to three values for each contact field, plus up to three logos and three product
     * images with their delete flags. The endpoint is picked by frameId: a non-empty frameId goes
     * to addBusinessDetails, an empty one to addBusinessDetailsNoFrame. For example, frameId ""
     * sends the same form, with an empty frame_id part, to the no-frame endpoint.
     */
    @NotNull
    public final LiveData<JsonObject> addBusinessDetails(@NotNull Activity activity, @NotNull String businessId, @NotNull String businessNameOne, @NotNull String businessNameTwo, @NotNull String businessMobileOne, @NotNull String businessMobileTwo, @NotNull String businessMobileThree, @NotNull String businessEmailOne, @NotNull String businessEmailTwo, @NotNull String businessEmailThree, @NotNull String businessWebsiteOne, @NotNull String businessWebsiteTwo, @NotNull String businessWebsiteThree, @NotNull String businessTagLineOne, @NotNull String businessTagLineTwo, @NotNull String businessTagLineThree, @NotNull String businessAddressOne, @NotNull String businessAddressTwo, @NotNull String businessAddressThree, @NotNull String logo, @NotNull String logo2, @NotNull String logo3, @NotNull String isLogo2Delete, @NotNull String isLogo3Delete, @NotNull String productImg, @NotNull String productImg2, @NotNull String productImg3, @NotNull String isProductImgDelete, @NotNull String isProductImg2Delete, @NotNull String isProductImg3Delete, @NotNull String frameId, @NotNull String logoPosition) {
        // Assigned in exactly one of the two branches below, then handed to ApiRequester.
        Call<ResponseModel> call;
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(businessId, "businessId");
        Intrinsics.checkNotNullParameter(businessNameOne, "businessNameOne");
        Intrinsics.checkNotNullParameter(businessNameTwo, "businessNameTwo");
        Intrinsics.checkNotNullParameter(businessMobileOne, "businessMobileOne");
        Intrinsics.checkNotNullParameter(businessMobileTwo, "businessMobileTwo");
        Intrinsics.checkNotNullParameter(businessMobileThree, "businessMobileThree");
        Intrinsics.checkNotNullParameter(businessEmailOne, "businessEmailOne");
        Intrinsics.checkNotNullParameter(businessEmailTwo, "businessEmailTwo");
        Intrinsics.checkNotNullParameter(businessEmailThree, "businessEmailThree");
        Intrinsics.checkNotNullParameter(businessWebsiteOne, "businessWebsiteOne");
        Intrinsics.checkNotNullParameter(businessWebsiteTwo, "businessWebsiteTwo");
        Intrinsics.checkNotNullParameter(businessWebsiteThree, "businessWebsiteThree");
        Intrinsics.checkNotNullParameter(businessTagLineOne, "businessTagLineOne");
        Intrinsics.checkNotNullParameter(businessTagLineTwo, "businessTagLineTwo");
        Intrinsics.checkNotNullParameter(businessTagLineThree, "businessTagLineThree");
        Intrinsics.checkNotNullParameter(businessAddressOne, "businessAddressOne");
        Intrinsics.checkNotNullParameter(businessAddressTwo, "businessAddressTwo");
        Intrinsics.checkNotNullParameter(businessAddressThree, "businessAddressThree");
        Intrinsics.checkNotNullParameter(logo, "logo");
        Intrinsics.checkNotNullParameter(logo2, "logo2");
        Intrinsics.checkNotNullParameter(logo3, "logo3");
        Intrinsics.checkNotNullParameter(isLogo2Delete, "isLogo2Delete");
        Intrinsics.checkNotNullParameter(isLogo3Delete, "isLogo3Delete");
        Intrinsics.checkNotNullParameter(productImg, "productImg");
        Intrinsics.checkNotNullParameter(productImg2, "productImg2");
        Intrinsics.checkNotNullParameter(productImg3, "productImg3");
        Intrinsics.checkNotNullParameter(isProductImgDelete, "isProductImgDelete");
        Intrinsics.checkNotNullParameter(isProductImg2Delete, "isProductImg2Delete");
        Intrinsics.checkNotNullParameter(isProductImg3Delete, "isProductImg3Delete");
        Intrinsics.checkNotNullParameter(frameId, "frameId");
        Intrinsics.checkNotNullParameter(logoPosition, "logoPosition");
        // Holder for this call alone. It receives no value from this method itself.
        MutableLiveData mutableLiveData = new MutableLiveData();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("business_id", businessId);
        builder.addFormDataPart("company_name", businessNameOne);
        builder.addFormDataPart("company_name2", businessNameTwo);
        builder.addFormDataPart("mobile", businessMobileOne);
        builder.addFormDataPart("mobile2", businessMobileTwo);
        builder.addFormDataPart("mobile3", businessMobileThree);
        builder.addFormDataPart("email", businessEmailOne);
        builder.addFormDataPart("email2", businessEmailTwo);
        builder.addFormDataPart("email3", businessEmailThree);
        builder.addFormDataPart("website", businessWebsiteOne);
        builder.addFormDataPart("website2", businessWebsiteTwo);
        builder.addFormDataPart("website3", businessWebsiteThree);
        builder.addFormDataPart("tag_line", businessTagLineOne);
        builder.addFormDataPart("tag_line2", businessTagLineTwo);
        builder.addFormDataPart("tag_line3", businessTagLineThree);
        builder.addFormDataPart("address", businessAddressOne);
        builder.addFormDataPart("address2", businessAddressTwo);
        builder.addFormDataPart("address3", businessAddressThree);
        // The first logo's delete flag is always "N" and there is no parameter for it. Only logos
        // 2 and 3 and the three product images take delete flags from the caller.
        builder.addFormDataPart("is_logo_delete", "N");
        builder.addFormDataPart("is_logo2_delete", isLogo2Delete);
        builder.addFormDataPart("is_logo3_delete", isLogo3Delete);
        builder.addFormDataPart("is_productImg_delete", isProductImgDelete);
        builder.addFormDataPart("is_productImg2_delete", isProductImg2Delete);
        builder.addFormDataPart("is_productImg3_delete", isProductImg3Delete);
        builder.addFormDataPart("frame_id", frameId);
        builder.addFormDataPart("logo_pos", logoPosition);
        // Declared before the branch because both branches fill it. It stays empty if the digest
        // fails in whichever branch runs.
        String signature = "";
        // A logo file part is added only when the string is not "" and does not start with
        // "https". The emptiness test comes first, so an empty string never reaches the prefix
        // test.
        if (!Intrinsics.areEqual(logo, "") && !StringsKt.startsWith(logo, "https", false)) {
            String fileName = new File(logo).getName();
            MediaType mediaType = MediaType.Companion.parse("image/*");
            File file = new File(logo);
            // The three logos go out as logo_img, logo_img2 and logo_img3, and the three product
            // images below as product_img, product_img2 and product_img3.
            builder.addFormDataPart("logo_img", fileName, RequestBody.Companion.create(file, mediaType));
        }
        if (!Intrinsics.areEqual(logo2, "") && !StringsKt.startsWith(logo2, "https", false)) {
            String fileName = new File(logo2).getName();
            MediaType mediaType = MediaType.Companion.parse("image/*");
            File file = new File(logo2);
            builder.addFormDataPart("logo_img2", fileName, RequestBody.Companion.create(file, mediaType));
        }
        if (!Intrinsics.areEqual(logo3, "") && !StringsKt.startsWith(logo3, "https", false)) {
            String fileName = new File(logo3).getName();
            MediaType mediaType = MediaType.Companion.parse("image/*");
            File file = new File(logo3);
            builder.addFormDataPart("logo_img3", fileName, RequestBody.Companion.create(file, mediaType));
        }
        if (!Intrinsics.areEqual(productImg, "") && !StringsKt.startsWith(productImg, "https", false)) {
            String fileName = new File(productImg).getName();
            MediaType mediaType = MediaType.Companion.parse("image/*");
            File file = new File(productImg);
            builder.addFormDataPart("product_img", fileName, RequestBody.Companion.create(file, mediaType));
        }
        if (!Intrinsics.areEqual(productImg2, "") && !StringsKt.startsWith(productImg2, "https", false)) {
            String fileName = new File(productImg2).getName();
            MediaType mediaType = MediaType.Companion.parse("image/*");
            File file = new File(productImg2);
            builder.addFormDataPart("product_img2", fileName, RequestBody.Companion.create(file, mediaType));
        }
        if (!Intrinsics.areEqual(productImg3, "") && !StringsKt.startsWith(productImg3, "https", false)) {
            String fileName = new File(productImg3).getName();
            MediaType mediaType = MediaType.Companion.parse("image/*");
            File file = new File(productImg3);
            builder.addFormDataPart("product_img3", fileName, RequestBody.Companion.create(file, mediaType));
        }
        // The form is built once and shared by both branches, so the only difference between the
        // two requests is the endpoint.
        MultipartBody multipartBody = builder.build();
        // Worked cases: frameId "12" goes to addBusinessDetails; frameId "" goes to
        // addBusinessDetailsNoFrame. A value of only spaces counts as non-empty.
        if (frameId.length() > 0) {
            ApiService apiService = ApiService.Companion.getInstance();
            String userToken = new PrefsUtils(activity).getUserToken();
            String packageName = activity.getPackageName();
            Intrinsics.checkNotNullParameter(activity, "context");
            // Same digest routine as elsewhere. It is repeated in the else branch, so exactly one
            // of the two copies runs per call.
            try {
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 64);
                Intrinsics.checkNotNullExpressionValue(packageInfo, "context.packageManager.g…_SIGNATURES\n            )");
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
                Intrinsics.checkNotNullExpressionValue(messageDigest, "getInstance(\"SHA-1\")");
                messageDigest.update(packageInfo.signatures[0].toByteArray());
                String encodedDigest = Base64.encodeToString(messageDigest.digest(), 0);
                Intrinsics.checkNotNullExpressionValue(encodedDigest, "encodeToString(md.digest(), Base64.DEFAULT)");
                signature = StringsKt.trim(encodedDigest).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Chosen when frameId is non-empty.
            call = apiService.addBusinessDetails(userToken, signature, "android", "4.01", multipartBody);
        } else {
            ApiService apiService = ApiService.Companion.getInstance();
            String userToken = new PrefsUtils(activity).getUserToken();
            String packageName = activity.getPackageName();
            Intrinsics.checkNotNullParameter(activity, "context");
            try {
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 64);
                Intrinsics.checkNotNullExpressionValue(packageInfo, "context.packageManager.g…_SIGNATURES\n            )");
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
                Intrinsics.checkNotNullExpressionValue(messageDigest, "getInstance(\"SHA-1\")");
                messageDigest.update(packageInfo.signatures[0].toByteArray());
                String encodedDigest = Base64.encodeToString(messageDigest.digest(), 0);
                Intrinsics.checkNotNullExpressionValue(encodedDigest, "encodeToString(md.digest(), Base64.DEFAULT)");
                signature = StringsKt.trim(encodedDigest).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Chosen when frameId is empty.
            call = apiService.addBusinessDetailsNoFrame(userToken, signature, "android", "4.01", multipartBody);
        }
        // The callback gets the holder, the activity, this view model and all 32 string arguments.
        new ApiRequester().request(activity, call, new BusinessViewModel$addBusinessDetails$1(mutableLiveData, activity, this, businessId, businessNameOne, businessNameTwo, businessMobileOne, businessMobileTwo, businessMobileThree, businessEmailOne, businessEmailTwo, businessEmailThree, businessWebsiteOne, businessWebsiteTwo, businessWebsiteThree, businessTagLineOne, businessTagLineTwo, businessTagLineThree, businessAddressOne, businessAddressTwo, businessAddressThree, logo, logo2, logo3, isLogo2Delete, isLogo3Delete, productImg, productImg2, productImg3, isProductImgDelete, isProductImg2Delete, isProductImg3Delete, frameId, logoPosition));
        return mutableLiveData;
    }

    /**
     * Sends a short JSON body for a newer setup flow. business_id is read from preferences; the
     * businessId argument is not put in the body and is only passed to the callback. The
     * setup-flow value also comes from preferences. logId is sent as logo_id.
     */
    @NotNull
    public final LiveData<JsonObject> addBusinessDetailsForNewFlow(@NotNull Activity activity, @NotNull String businessId, @NotNull String businessName, @NotNull String mobile, @NotNull String logId, @NotNull String isRemoveBg, @NotNull String logoPosition, @NotNull String logoHeight) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(businessId, "businessId");
        Intrinsics.checkNotNullParameter(businessName, "businessName");
        Intrinsics.checkNotNullParameter(mobile, "mobile");
        Intrinsics.checkNotNullParameter(logId, "logId");
        Intrinsics.checkNotNullParameter(isRemoveBg, "isRemoveBg");
        Intrinsics.checkNotNullParameter(logoPosition, "logoPosition");
        Intrinsics.checkNotNullParameter(logoHeight, "logoHeight");
        MutableLiveData mutableLiveData = new MutableLiveData();
        ArrayMap arrayMap = new ArrayMap();
        // The stored business id, not the argument, decides which business is changed on the
        // server.
        arrayMap.put("business_id", new PrefsUtils(activity).getBusinessId());
        arrayMap.put("business_name", businessName);
        arrayMap.put("mobile", mobile);
        arrayMap.put("logo_id", logId);
        arrayMap.put("is_remove_bg", isRemoveBg);
        arrayMap.put("logo_pos", logoPosition);
        // Unlike the multipart methods, this value is not null-checked before use, because an
        // ArrayMap accepts a null entry.
        arrayMap.put("business_setup_flow", new PrefsUtils(activity).getSetupBusinessFlow());
        arrayMap.put("logo_height", logoHeight);
        ApiService apiService = ApiService.Companion.getInstance();
        String userToken = new PrefsUtils(activity).getUserToken();
        String signature = "";
        try {
            // The package name is read inline here. Flag 64 still asks for the signatures array.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            Intrinsics.checkNotNullExpressionValue(packageInfo, "context.packageManager.g…_SIGNATURES\n            )");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            Intrinsics.checkNotNullExpressionValue(messageDigest, "getInstance(\"SHA-1\")");
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            String encodedDigest = Base64.encodeToString(messageDigest.digest(), 0);
            Intrinsics.checkNotNullExpressionValue(encodedDigest, "encodeToString(md.digest(), Base64.DEFAULT)");
            signature = StringsKt.trim(encodedDigest).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.Companion.parse("application/json; charset=utf-8");
        String content = new JSONObject(arrayMap).toString();
        // The JSON body holds eight keys and goes to addBusinessDetailsForNewFlow.
        Call<ResponseModel> addBusinessDetailsForNewFlow = apiService.addBusinessDetailsForNewFlow(userToken, signature, "android", "4.01", RequestBody.Companion.create(content, mediaType));
        // This callback takes the activity first and the holder second, the reverse of the
        // searchCity callback. Besides this view model it gets all seven string arguments.
        new ApiRequester().request(activity, addBusinessDetailsForNewFlow, new BusinessViewModel$addBusinessDetailsForNewFlow$1(activity, mutableLiveData, this, businessId, businessName, mobile, logId, isRemoveBg, logoPosition, logoHeight));
        return mutableLiveData;
    }

    /**
     * The smallest setup-flow update: four JSON keys, namely business_id and business_setup_flow
     * from preferences and business_name and mobile from the arguments. The businessId argument
     * only reaches the callback.
     */
    @NotNull
    public final LiveData<JsonObject> addBusinessDetailsFlowFive(@NotNull Activity activity, @NotNull String businessId, @NotNull String businessName, @NotNull String mobile) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(businessId, "businessId");
        Intrinsics.checkNotNullParameter(businessName, "businessName");
        Intrinsics.checkNotNullParameter(mobile, "mobile");
        MutableLiveData mutableLiveData = new MutableLiveData();
        ArrayMap arrayMap = new ArrayMap();
        // Read from PrefsUtils on every call, so the business saved there is the one updated.
        arrayMap.put("business_id", new PrefsUtils(activity).getBusinessId());
        arrayMap.put("business_name", businessName);
        arrayMap.put("mobile", mobile);
        arrayMap.put("business_setup_flow", new PrefsUtils(activity).getSetupBusinessFlow());
        ApiService apiService = ApiService.Companion.getInstance();
        String userToken = new PrefsUtils(activity).getUserToken();
        String signature = "";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            Intrinsics.checkNotNullExpressionValue(packageInfo, "context.packageManager.g…_SIGNATURES\n            )");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            Intrinsics.checkNotNullExpressionValue(messageDigest, "getInstance(\"SHA-1\")");
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            String encodedDigest = Base64.encodeToString(messageDigest.digest(), 0);
            Intrinsics.checkNotNullExpressionValue(encodedDigest, "encodeToString(md.digest(), Base64.DEFAULT)");
            // On any digest error the empty signature is kept and addBusinessDetailsFlowFive is
            // still called.
            signature = StringsKt.trim(encodedDigest).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.Companion.parse("application/json; charset=utf-8");
        String content = new JSONObject(arrayMap).toString();
        // Posted as UTF-8 JSON to addBusinessDetailsFlowFive.
        Call<ResponseModel> addBusinessDetailsFlowFive = apiService.addBusinessDetailsFlowFive(userToken, signature, "android", "4.01", RequestBody.Companion.create(content, mediaType));
        new ApiRequester().request(activity, addBusinessDetailsFlowFive, new BusinessViewModel$addBusinessDetailsFlowFive$1(activity, mutableLiveData, this, businessId, businessName, mobile));
        return mutableLiveData;
    }

    /**
     * Setup-flow update that adds the address, the logo settings and the selected footer frames to
     * the name and mobile. frameIds goes out as selected_footer_data, the same key
     * addBusinessAndSaveFrame uses in its form. As in the other flow methods, business_id comes
     * from preferences and not from the businessId argument.
     */
    @NotNull
    public final LiveData<JsonObject> addBusinessDetailsFlowSeven(@NotNull Activity activity, @NotNull String businessId, @NotNull String businessName, @NotNull String mobile, @NotNull String address, @NotNull String logId, @NotNull String isRemoveBg, @NotNull String logoPosition, @NotNull String logoHeight, @NotNull String frameIds) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(businessId, "businessId");
        Intrinsics.checkNotNullParameter(businessName, "businessName");
        Intrinsics.checkNotNullParameter(mobile, "mobile");
        Intrinsics.checkNotNullParameter(address, "address");
        Intrinsics.checkNotNullParameter(logId, "logId");
        Intrinsics.checkNotNullParameter(isRemoveBg, "isRemoveBg");
        Intrinsics.checkNotNullParameter(logoPosition, "logoPosition");
        Intrinsics.checkNotNullParameter(logoHeight, "logoHeight");
        Intrinsics.checkNotNullParameter(frameIds, "frameIds");
        MutableLiveData mutableLiveData = new MutableLiveData();
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put("business_id", new PrefsUtils(activity).getBusinessId());
        arrayMap.put("business_name", businessName);
        arrayMap.put("mobile", mobile);
        arrayMap.put("business_setup_flow", new PrefsUtils(activity).getSetupBusinessFlow());
        arrayMap.put("address", address);
        arrayMap.put("logo_id", logId);
        arrayMap.put("is_remove_bg", isRemoveBg);
        arrayMap.put("logo_pos", logoPosition);
        arrayMap.put("logo_height", logoHeight);
        // Sent as a single JSON string value. If frameIds holds JSON text such as "[3,7]", it is
        // quoted and escaped, not nested as an array.
        arrayMap.put("selected_footer_data", frameIds);
        ApiService apiService = ApiService.Companion.getInstance();
        String userToken = new PrefsUtils(activity).getUserToken();
        String signature = "";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            Intrinsics.checkNotNullExpressionValue(packageInfo, "context.packageManager.g…_SIGNATURES\n            )");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            Intrinsics.checkNotNullExpressionValue(messageDigest, "getInstance(\"SHA-1\")");
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            String encodedDigest = Base64.encodeToString(messageDigest.digest(), 0);
            Intrinsics.checkNotNullExpressionValue(encodedDigest, "encodeToString(md.digest(), Base64.DEFAULT)");
            // Same trimmed 28-character digest, or empty on failure.
            signature = StringsKt.trim(encodedDigest).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.Companion.parse("application/json; charset=utf-8");
        String content = new JSONObject(arrayMap).toString();
        // Ten arguments are checked above, but the body has ten keys only because business_id and
        // business_setup_flow replace businessId.
        Call<ResponseModel> addBusinessDetailsFlowSeven = apiService.addBusinessDetailsFlowSeven(userToken, signature, "android", "4.01", RequestBody.Companion.create(content, mediaType));
        new ApiRequester().request(activity, addBusinessDetailsFlowSeven, new BusinessViewModel$addBusinessDetailsFlowSeven$1(activity, mutableLiveData, this, businessId, businessName, mobile, address, logId, isRemoveBg, logoPosition, logoHeight, frameIds));
        return mutableLiveData;
    }

    /**
     * Sends the same eight JSON keys as addBusinessDetailsForNewFlow (business_id, business_name,
     * mobile, business_setup_flow, logo_id, is_remove_bg, logo_pos, logo_height), but to
     * addBusinessDetailsFlowEight. business_id again comes from preferences.
     */
    @NotNull
    public final LiveData<JsonObject> addBusinessDetailsFlowEight(@NotNull Activity activity, @NotNull String businessId, @NotNull String businessName, @NotNull String mobile, @NotNull String logoId, @NotNull String isRemoveBg, @NotNull String logoPosition, @NotNull String logoHeight) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(businessId, "businessId");
        Intrinsics.checkNotNullParameter(businessName, "businessName");
        Intrinsics.checkNotNullParameter(mobile, "mobile");
        Intrinsics.checkNotNullParameter(logoId, "logoId");
        Intrinsics.checkNotNullParameter(isRemoveBg, "isRemoveBg");
        Intrinsics.checkNotNullParameter(logoPosition, "logoPosition");
        Intrinsics.checkNotNullParameter(logoHeight, "logoHeight");
        MutableLiveData mutableLiveData = new MutableLiveData();
        ArrayMap arrayMap = new ArrayMap();
        // The businessId argument is not used for this key.
        arrayMap.put("business_id", new PrefsUtils(activity).getBusinessId());
        arrayMap.put("business_name", businessName);
        arrayMap.put("mobile", mobile);
        arrayMap.put("business_setup_flow", new PrefsUtils(activity).getSetupBusinessFlow());
        arrayMap.put("logo_id", logoId);
        arrayMap.put("is_remove_bg", isRemoveBg);
        arrayMap.put("logo_pos", logoPosition);
        arrayMap.put("logo_height", logoHeight);
        ApiService apiService = ApiService.Companion.getInstance();
        String userToken = new PrefsUtils(activity).getUserToken();
        String signature = "";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            Intrinsics.checkNotNullExpressionValue(packageInfo, "context.packageManager.g…_SIGNATURES\n            )");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            Intrinsics.checkNotNullExpressionValue(messageDigest, "getInstance(\"SHA-1\")");
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            String encodedDigest = Base64.encodeToString(messageDigest.digest(), 0);
            Intrinsics.checkNotNullExpressionValue(encodedDigest, "encodeToString(md.digest(), Base64.DEFAULT)");
            // If hashing fails, the request still goes out with the empty signature.
            signature = StringsKt.trim(encodedDigest).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.Companion.parse("application/json; charset=utf-8");
        String content = new JSONObject(arrayMap).toString();
        // Only the endpoint separates this from addBusinessDetailsForNewFlow, so changing a key in
        // one does not change the other.
        Call<ResponseModel> addBusinessDetailsFlowEight = apiService.addBusinessDetailsFlowEight(userToken, signature, "android", "4.01", RequestBody.Companion.create(content, mediaType));
        new ApiRequester().request(activity, addBusinessDetailsFlowEight, new BusinessViewModel$addBusinessDetailsFlowEight$1(activity, mutableLiveData, this, businessId, businessName, mobile, logoId, isRemoveBg, logoPosition, logoHeight));
        return mutableLiveData;
    }

    /**
     * Full add-or-update of business details as one multipart form, always sent to
     * addUpdateBusinessDetails. Compared with addBusinessDetails, the keys differ: name/name2
     * instead of company_name, is_delete_logo_img* instead of is_logo*_delete, and app_logo_height
     * for the logo height. The form also carries location names, the city and sub-category ids,
     * and the setup flow from preferences.
     */
    @NotNull
    public final LiveData<JsonObject> addUpdateBusinessDetails(@NotNull Activity activity, @NotNull String businessId, @NotNull String businessNameOne, @NotNull String businessNameTwo, @NotNull String bizTypeId, @NotNull String businessMobileOne, @NotNull String businessMobileTwo, @NotNull String businessMobileThree, @NotNull String businessEmailOne, @NotNull String businessEmailTwo, @NotNull String businessEmailThree, @NotNull String businessWebsiteOne, @NotNull String businessWebsiteTwo, @NotNull String businessWebsiteThree, @NotNull String businessTagLineOne, @NotNull String businessTagLineTwo, @NotNull String businessTagLineThree, @NotNull String businessAddressOne, @NotNull String businessAddressTwo, @NotNull String businessAddressThree, @NotNull String logo, @NotNull String logo2, @NotNull String logo3, @NotNull String isLogo2Delete, @NotNull String isLogo3Delete, @NotNull String productImg, @NotNull String productImg2, @NotNull String productImg3, @NotNull String isProductImgDelete, @NotNull String isProductImg2Delete, @NotNull String isProductImg3Delete, @NotNull String nameLanguage, @NotNull String cityId, @NotNull String logoId, @NotNull String logoHeight, @NotNull String cityName, @NotNull String districtname, @NotNull String stateName, @NotNull String stateShortName, @NotNull String countryName, @NotNull String countryShortName, @NotNull String subCategoryId) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(businessId, "businessId");
        Intrinsics.checkNotNullParameter(businessNameOne, "businessNameOne");
        Intrinsics.checkNotNullParameter(businessNameTwo, "businessNameTwo");
        Intrinsics.checkNotNullParameter(bizTypeId, "bizTypeId");
        Intrinsics.checkNotNullParameter(businessMobileOne, "businessMobileOne");
        Intrinsics.checkNotNullParameter(businessMobileTwo, "businessMobileTwo");
        Intrinsics.checkNotNullParameter(businessMobileThree, "businessMobileThree");
        Intrinsics.checkNotNullParameter(businessEmailOne, "businessEmailOne");
        Intrinsics.checkNotNullParameter(businessEmailTwo, "businessEmailTwo");
        Intrinsics.checkNotNullParameter(businessEmailThree, "businessEmailThree");
        Intrinsics.checkNotNullParameter(businessWebsiteOne, "businessWebsiteOne");
        Intrinsics.checkNotNullParameter(businessWebsiteTwo, "businessWebsiteTwo");
        Intrinsics.checkNotNullParameter(businessWebsiteThree, "businessWebsiteThree");
        Intrinsics.checkNotNullParameter(businessTagLineOne, "businessTagLineOne");
        Intrinsics.checkNotNullParameter(businessTagLineTwo, "businessTagLineTwo");
        Intrinsics.checkNotNullParameter(businessTagLineThree, "businessTagLineThree");
        Intrinsics.checkNotNullParameter(businessAddressOne, "businessAddressOne");
        Intrinsics.checkNotNullParameter(businessAddressTwo, "businessAddressTwo");
        Intrinsics.checkNotNullParameter(businessAddressThree, "businessAddressThree");
        Intrinsics.checkNotNullParameter(logo, "logo");
        Intrinsics.checkNotNullParameter(logo2, "logo2");
        Intrinsics.checkNotNullParameter(logo3, "logo3");
        Intrinsics.checkNotNullParameter(isLogo2Delete, "isLogo2Delete");
        Intrinsics.checkNotNullParameter(isLogo3Delete, "isLogo3Delete");
        Intrinsics.checkNotNullParameter(productImg, "productImg");
        Intrinsics.checkNotNullParameter(productImg2, "productImg2");
        Intrinsics.checkNotNullParameter(productImg3, "productImg3");
        Intrinsics.checkNotNullParameter(isProductImgDelete, "isProductImgDelete");
        Intrinsics.checkNotNullParameter(isProductImg2Delete, "isProductImg2Delete");
        Intrinsics.checkNotNullParameter(isProductImg3Delete, "isProductImg3Delete");
        Intrinsics.checkNotNullParameter(nameLanguage, "nameLanguage");
        Intrinsics.checkNotNullParameter(cityId, "cityId");
        Intrinsics.checkNotNullParameter(logoId, "logoId");
        Intrinsics.checkNotNullParameter(logoHeight, "logoHeight");
        Intrinsics.checkNotNullParameter(cityName, "cityName");
        Intrinsics.checkNotNullParameter(districtname, "districtname");
        Intrinsics.checkNotNullParameter(stateName, "stateName");
        Intrinsics.checkNotNullParameter(stateShortName, "stateShortName");
        Intrinsics.checkNotNullParameter(countryName, "countryName");
        Intrinsics.checkNotNullParameter(countryShortName, "countryShortName");
        Intrinsics.checkNotNullParameter(subCategoryId, "subCategoryId");
        MutableLiveData mutableLiveData = new MutableLiveData();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("business_id", businessId);
        builder.addFormDataPart("name", businessNameOne);
        builder.addFormDataPart("name2", businessNameTwo);
        builder.addFormDataPart("biz_type_id", bizTypeId);
        builder.addFormDataPart("mobile", businessMobileOne);
        builder.addFormDataPart("mobile2", businessMobileTwo);
        builder.addFormDataPart("mobile3", businessMobileThree);
        builder.addFormDataPart("email", businessEmailOne);
        builder.addFormDataPart("email2", businessEmailTwo);
        builder.addFormDataPart("email3", businessEmailThree);
        builder.addFormDataPart("website", businessWebsiteOne);
        builder.addFormDataPart("website2", businessWebsiteTwo);
        builder.addFormDataPart("website3", businessWebsiteThree);
        builder.addFormDataPart("tag_line", businessTagLineOne);
        builder.addFormDataPart("tag_line2", businessTagLineTwo);
        builder.addFormDataPart("tag_line3", businessTagLineThree);
        builder.addFormDataPart("address", businessAddressOne);
        builder.addFormDataPart("address2", businessAddressTwo);
        builder.addFormDataPart("address3", businessAddressThree);
        // As in addBusinessDetails, the first logo's delete flag is fixed at "N", while the second
        // and third logos use caller flags.
        builder.addFormDataPart("is_delete_logo_img", "N");
        builder.addFormDataPart("is_delete_logo_img2", isLogo2Delete);
        builder.addFormDataPart("is_delete_logo_img3", isLogo3Delete);
        builder.addFormDataPart("is_delete_product_img", isProductImgDelete);
        builder.addFormDataPart("is_delete_product_img2", isProductImg2Delete);
        builder.addFormDataPart("is_delete_product_img3", isProductImg3Delete);
        builder.addFormDataPart("city_id", cityId);
        builder.addFormDataPart("name_lng", nameLanguage);
        builder.addFormDataPart("logo_id", logoId);
        // Here the height goes out under app_logo_height. addBusiness and getFrameDesigns use
        // logo_height for the same argument.
        builder.addFormDataPart("app_logo_height", logoHeight);
        builder.addFormDataPart("city_name", cityName);
        builder.addFormDataPart("dist_name", districtname);
        builder.addFormDataPart("state_name", stateName);
        builder.addFormDataPart("sort_state_name", stateShortName);
        builder.addFormDataPart("country_name", countryName);
        builder.addFormDataPart("sort_country_name", countryShortName);
        // Taken from preferences. A missing value makes the null check on the next line throw, so
        // no request is made.
        String setupBusinessFlow = new PrefsUtils(activity).getSetupBusinessFlow();
        Intrinsics.checkNotNull(setupBusinessFlow);
        builder.addFormDataPart("business_setup_flow", setupBusinessFlow);
        builder.addFormDataPart("sub_category_id", subCategoryId);
        // Same file rule as addBusinessDetails: a non-empty string that does not start with
        // "https" (case-sensitive) is attached as a local file under logo_img, logo_img2,
        // logo_img3, product_img, product_img2 or product_img3.
        if (!Intrinsics.areEqual(logo, "") && !StringsKt.startsWith(logo, "https", false)) {
            String fileName = new File(logo).getName();
            MediaType mediaType = MediaType.Companion.parse("image/*");
            File file = new File(logo);
            builder.addFormDataPart("logo_img", fileName, RequestBody.Companion.create(file, mediaType));
        }
        if (!Intrinsics.areEqual(logo2, "") && !StringsKt.startsWith(logo2, "https", false)) {
            String fileName = new File(logo2).getName();
            MediaType mediaType = MediaType.Companion.parse("image/*");
            File file = new File(logo2);
            builder.addFormDataPart("logo_img2", fileName, RequestBody.Companion.create(file, mediaType));
        }
        if (!Intrinsics.areEqual(logo3, "") && !StringsKt.startsWith(logo3, "https", false)) {
            String fileName = new File(logo3).getName();
            MediaType mediaType = MediaType.Companion.parse("image/*");
            File file = new File(logo3);
            builder.addFormDataPart("logo_img3", fileName, RequestBody.Companion.create(file, mediaType));
        }
        if (!Intrinsics.areEqual(productImg, "") && !StringsKt.startsWith(productImg, "https", false)) {
            String fileName = new File(productImg).getName();
            MediaType mediaType = MediaType.Companion.parse("image/*");
            File file = new File(productImg);
            builder.addFormDataPart("product_img", fileName, RequestBody.Companion.create(file, mediaType));
        }
        if (!Intrinsics.areEqual(productImg2, "") && !StringsKt.startsWith(productImg2, "https", false)) {
            String fileName = new File(productImg2).getName();
            MediaType mediaType = MediaType.Companion.parse("image/*");
            File file = new File(productImg2);
            builder.addFormDataPart("product_img2", fileName, RequestBody.Companion.create(file, mediaType));
        }
        if (!Intrinsics.areEqual(productImg3, "") && !StringsKt.startsWith(productImg3, "https", false)) {
            String fileName = new File(productImg3).getName();
            MediaType mediaType = MediaType.Companion.parse("image/*");
            File file = new File(productImg3);
            builder.addFormDataPart("product_img3", fileName, RequestBody.Companion.create(file, mediaType));
        }
        // The form is complete before the token and digest are read.
        MultipartBody multipartBody = builder.build();
        ApiService apiService = ApiService.Companion.getInstance();
        String userToken = new PrefsUtils(activity).getUserToken();
        String packageName = activity.getPackageName();
        Intrinsics.checkNotNullParameter(activity, "context");
        // Stays empty if digest computation throws, and the update is still sent.
        String signature = "";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 64);
            Intrinsics.checkNotNullExpressionValue(packageInfo, "context.packageManager.g…_SIGNATURES\n            )");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            Intrinsics.checkNotNullExpressionValue(messageDigest, "getInstance(\"SHA-1\")");
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            String encodedDigest = Base64.encodeToString(messageDigest.digest(), 0);
            Intrinsics.checkNotNullExpressionValue(encodedDigest, "encodeToString(md.digest(), Base64.DEFAULT)");
            signature = StringsKt.trim(encodedDigest).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<ResponseModel> addUpdateBusinessDetails = apiService.addUpdateBusinessDetails(userToken, signature, "android", "4.01", multipartBody);
        // The callback receives the holder, the activity, this view model and all 42 string
        // arguments.
        new ApiRequester().request(activity, addUpdateBusinessDetails, new BusinessViewModel$addUpdateBusinessDetails$1(mutableLiveData, activity, this, businessId, businessNameOne, businessNameTwo, bizTypeId, businessMobileOne, businessMobileTwo, businessMobileThree, businessEmailOne, businessEmailTwo, businessEmailThree, businessWebsiteOne, businessWebsiteTwo, businessWebsiteThree, businessTagLineOne, businessTagLineTwo, businessTagLineThree, businessAddressOne, businessAddressTwo, businessAddressThree, logo, logo2, logo3, isLogo2Delete, isLogo3Delete, productImg, productImg2, productImg3, isProductImgDelete, isProductImg2Delete, isProductImg3Delete, cityId, nameLanguage, logoId, logoHeight, cityName, districtname, stateName, stateShortName, countryName, countryShortName, subCategoryId));
        return mutableLiveData;
    }

    /**
     * Fetches one business's details. Both values go to the service as plain arguments with no
     * request body. getFrameDetails sends the same two values inside a JSON body instead.
     */
    @NotNull
    public final LiveData<JsonObject> getBusinessDetails(@NotNull Activity activity, @NotNull String businessId, @NotNull String notificationTrack) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(businessId, "businessId");
        Intrinsics.checkNotNullParameter(notificationTrack, "notificationTrack");
        MutableLiveData mutableLiveData = new MutableLiveData();
        // Read before the service instance and not null-checked, so a missing token is passed on
        // as is.
        String userToken = new PrefsUtils(activity).getUserToken();
        ApiService apiService = ApiService.Companion.getInstance();
        String signature = "";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            Intrinsics.checkNotNullExpressionValue(packageInfo, "context.packageManager.g…_SIGNATURES\n            )");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            Intrinsics.checkNotNullExpressionValue(messageDigest, "getInstance(\"SHA-1\")");
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            String encodedDigest = Base64.encodeToString(messageDigest.digest(), 0);
            Intrinsics.checkNotNullExpressionValue(encodedDigest, "encodeToString(md.digest(), Base64.DEFAULT)");
            // Same trimmed digest. An exception leaves the empty string in place.
            signature = StringsKt.trim(encodedDigest).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callback gets the holder, the activity, this view model, businessId and
        // notificationTrack.
        new ApiRequester().request(activity, apiService.getBusinessDetails(userToken, signature, "android", "4.01", businessId, notificationTrack), new BusinessViewModel$getBusinessDetails$1(mutableLiveData, activity, this, businessId, notificationTrack));
        return mutableLiveData;
    }

    /**
     * Asks the server for logos generated from a business name. Unlike most methods here, it
     * requires a stored user token: a null token throws at the check below, before any request is
     * made.
     */
    @NotNull
    public final LiveData<JsonObject> getLogoFromName(@NotNull Activity activity, @NotNull String name, @NotNull String businessNameLan, @NotNull String businessId, @NotNull String businessTypeId) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(businessNameLan, "businessNameLan");
        Intrinsics.checkNotNullParameter(businessId, "businessId");
        Intrinsics.checkNotNullParameter(businessTypeId, "businessTypeId");
        MutableLiveData mutableLiveData = new MutableLiveData();
        String userToken = new PrefsUtils(activity).getUserToken();
        // Passing null to Intrinsics.checkNotNull throws, so a user who has no saved token never
        // reaches the network call.
        Intrinsics.checkNotNull(userToken);
        ApiService apiService = ApiService.Companion.getInstance();
        String signature = "";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            Intrinsics.checkNotNullExpressionValue(packageInfo, "context.packageManager.g…_SIGNATURES\n            )");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            Intrinsics.checkNotNullExpressionValue(messageDigest, "getInstance(\"SHA-1\")");
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            String encodedDigest = Base64.encodeToString(messageDigest.digest(), 0);
            Intrinsics.checkNotNullExpressionValue(encodedDigest, "encodeToString(md.digest(), Base64.DEFAULT)");
            signature = StringsKt.trim(encodedDigest).toString();
        } catch (Exception e) {
            // A digest failure is only printed, and the logo request proceeds with an empty
            // signature.
            e.printStackTrace();
        }
        // The service argument order is name, businessId, businessTypeId, businessNameLan, which
        // is not the parameter order of this method. Reordering the parameters here needs matching
        // changes on this line.
        new ApiRequester().request(activity, apiService.getLogoFromName(userToken, signature, "android", "4.01", name, businessId, businessTypeId, businessNameLan), new BusinessViewModel$getLogoFromName$1(mutableLiveData, this, activity, name, businessNameLan, businessId, businessTypeId));
        return mutableLiveData;
    }

    /**
     * Uploads a logo as multipart. is_convert_logo is always sent; the file part is added whenever
     * logoPath is non-empty. There is no "https" test here, so any non-empty string is treated as
     * a local file path.
     */
    @NotNull
    public final LiveData<JsonObject> uploadLogo(@NotNull Activity activity, @NotNull String isConvertLogo, @NotNull String logoPath) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(isConvertLogo, "isConvertLogo");
        Intrinsics.checkNotNullParameter(logoPath, "logoPath");
        MutableLiveData mutableLiveData = new MutableLiveData();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("is_convert_logo", isConvertLogo);
        // For example, "" sends a form with only is_convert_logo, while "/cache/crop.png" adds
        // part "logo" with file name "crop.png".
        if (logoPath.length() > 0) {
            String fileName = new File(logoPath).getName();
            MediaType mediaType = MediaType.Companion.parse("image/*");
            File file = new File(logoPath);
            builder.addFormDataPart("logo", fileName, RequestBody.Companion.create(file, mediaType));
        }
        MultipartBody multipartBody = builder.build();
        ApiService apiService = ApiService.Companion.getInstance();
        String userToken = new PrefsUtils(activity).getUserToken();
        String packageName = activity.getPackageName();
        Intrinsics.checkNotNullParameter(activity, "context");
        String signature = "";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 64);
            Intrinsics.checkNotNullExpressionValue(packageInfo, "context.packageManager.g…_SIGNATURES\n            )");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            Intrinsics.checkNotNullExpressionValue(messageDigest, "getInstance(\"SHA-1\")");
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            String encodedDigest = Base64.encodeToString(messageDigest.digest(), 0);
            Intrinsics.checkNotNullExpressionValue(encodedDigest, "encodeToString(md.digest(), Base64.DEFAULT)");
            // The trimmed digest, or empty if anything in the try failed.
            signature = StringsKt.trim(encodedDigest).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<ResponseModel> uploadLogo = apiService.uploadLogo(userToken, signature, "android", "4.01", multipartBody);
        // The callback takes this view model before the activity, the opposite order from
        // getWardList's callback, plus both string arguments.
        new ApiRequester().request(activity, uploadLogo, new BusinessViewModel$uploadLogo$1(mutableLiveData, this, activity, isConvertLogo, logoPath));
        return mutableLiveData;
    }

    /**
     * Requests political-style designs using a JSON body of eleven keys taken straight from the
     * arguments: business_id, biz_type_id, name, mobile, website, email, designation, facebook,
     * instagram, twitter and logo_id (from logId). Nothing is read from preferences except the
     * token.
     */
    @NotNull
    public final LiveData<JsonObject> getPoliticalDesigns(@NotNull Activity activity, @NotNull String businessId, @NotNull String businessTypeId, @NotNull String name, @NotNull String mobile, @NotNull String website, @NotNull String email, @NotNull String designation, @NotNull String facebook, @NotNull String instagram, @NotNull String twitter, @NotNull String logId) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(businessId, "businessId");
        Intrinsics.checkNotNullParameter(businessTypeId, "businessTypeId");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(mobile, "mobile");
        Intrinsics.checkNotNullParameter(website, "website");
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(designation, "designation");
        Intrinsics.checkNotNullParameter(facebook, "facebook");
        Intrinsics.checkNotNullParameter(instagram, "instagram");
        Intrinsics.checkNotNullParameter(twitter, "twitter");
        Intrinsics.checkNotNullParameter(logId, "logId");
        MutableLiveData mutableLiveData = new MutableLiveData();
        ArrayMap params = new ArrayMap();
        params.put("business_id", businessId);
        params.put("biz_type_id", businessTypeId);
        params.put("name", name);
        params.put("mobile", mobile);
        params.put("website", website);
        params.put("email", email);
        params.put("designation", designation);
        params.put("facebook", facebook);
        params.put("instagram", instagram);
        params.put("twitter", twitter);
        params.put("logo_id", logId);
        ApiService apiService = ApiService.Companion.getInstance();
        String userToken = new PrefsUtils(activity).getUserToken();
        String packageName = activity.getPackageName();
        Intrinsics.checkNotNullParameter(activity, "context");
        String signature = "";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 64);
            Intrinsics.checkNotNullExpressionValue(packageInfo, "context.packageManager.g…_SIGNATURES\n            )");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            Intrinsics.checkNotNullExpressionValue(messageDigest, "getInstance(\"SHA-1\")");
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            String encodedDigest = Base64.encodeToString(messageDigest.digest(), 0);
            Intrinsics.checkNotNullExpressionValue(encodedDigest, "encodeToString(md.digest(), Base64.DEFAULT)");
            // Same digest steps as the other methods. The empty fallback is sent if they fail.
            signature = StringsKt.trim(encodedDigest).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.Companion.parse("application/json; charset=utf-8");
        String content = new JSONObject(params).toString();
        // Posted as UTF-8 JSON to getPoliticalDesigns.
        Call<ResponseModel> politicalDesigns = apiService.getPoliticalDesigns(userToken, signature, "android", "4.01", RequestBody.Companion.create(content, mediaType));
        new ApiRequester().request(activity, politicalDesigns, new BusinessViewModel$getPoliticalDesigns$1(mutableLiveData, this, activity, businessId, businessTypeId, name, mobile, website, email, designation, facebook, instagram, twitter, logId));
        return mutableLiveData;
    }

    /**
     * Builds a multipart preview request for frame designs from the current business details, with
     * optional logo and product files. It reads the country code from preferences and sends no
     * city, ward or social fields.
     */
    @NotNull
    public final LiveData<JsonObject> getFrameDesigns(@NotNull Activity activity, @NotNull String businessId, @NotNull String businessTypeId, @NotNull String businessName, @NotNull String logoPath, @NotNull String logoPosition, @NotNull String logoColor, @NotNull String email, @NotNull String mobile, @NotNull String website, @NotNull String address, @NotNull String logoId, @NotNull String productImagePath, @NotNull String mobileTwo, @NotNull String businessNameLng, @NotNull String isProductImageDelete, @NotNull String logoHeight) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(businessId, "businessId");
        Intrinsics.checkNotNullParameter(businessTypeId, "businessTypeId");
        Intrinsics.checkNotNullParameter(businessName, "businessName");
        Intrinsics.checkNotNullParameter(logoPath, "logoPath");
        Intrinsics.checkNotNullParameter(logoPosition, "logoPosition");
        Intrinsics.checkNotNullParameter(logoColor, "logoColor");
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(mobile, "mobile");
        Intrinsics.checkNotNullParameter(website, "website");
        Intrinsics.checkNotNullParameter(address, "address");
        Intrinsics.checkNotNullParameter(logoId, "logoId");
        Intrinsics.checkNotNullParameter(productImagePath, "productImagePath");
        Intrinsics.checkNotNullParameter(mobileTwo, "mobileTwo");
        Intrinsics.checkNotNullParameter(businessNameLng, "businessNameLng");
        Intrinsics.checkNotNullParameter(isProductImageDelete, "isProductImageDelete");
        Intrinsics.checkNotNullParameter(logoHeight, "logoHeight");
        MutableLiveData mutableLiveData = new MutableLiveData();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("business_id", businessId);
        builder.addFormDataPart("biz_type_id", businessTypeId);
        builder.addFormDataPart("name", businessName);
        builder.addFormDataPart("logo_pos", logoPosition);
        builder.addFormDataPart("color_code", logoColor);
        builder.addFormDataPart("email", email);
        builder.addFormDataPart("mobile", mobile);
        builder.addFormDataPart("website", website);
        builder.addFormDataPart("address", address);
        // The country code comes from preferences. If none is stored, the check on the next line
        // throws and nothing is sent.
        String countryCode = new PrefsUtils(activity).getCountryCode();
        Intrinsics.checkNotNull(countryCode);
        builder.addFormDataPart("country_code", countryCode);
        builder.addFormDataPart("logo_id", logoId);
        builder.addFormDataPart("mobile2", mobileTwo);
        builder.addFormDataPart("business_name_lng", businessNameLng);
        builder.addFormDataPart("is_delete_product_img", isProductImageDelete);
        builder.addFormDataPart("logo_height", logoHeight);
        // The logo is attached only for a non-empty, non-"https" path, with the prefix matched
        // case-sensitively.
        if (!StringsKt.startsWith(logoPath, "https", false) && logoPath.length() > 0) {
            String fileName = new File(logoPath).getName();
            MediaType mediaType = MediaType.Companion.parse("image/*");
            File file = new File(logoPath);
            builder.addFormDataPart("logo", fileName, RequestBody.Companion.create(file, mediaType));
        }
        // As in addBusiness, only emptiness is tested for the product image, with no "https"
        // prefix test.
        if (productImagePath.length() > 0) {
            String fileName = new File(productImagePath).getName();
            MediaType mediaType = MediaType.Companion.parse("image/*");
            File file = new File(productImagePath);
            builder.addFormDataPart("product_img", fileName, RequestBody.Companion.create(file, mediaType));
        }
        MultipartBody multipartBody = builder.build();
        ApiService apiService = ApiService.Companion.getInstance();
        String userToken = new PrefsUtils(activity).getUserToken();
        String packageName = activity.getPackageName();
        Intrinsics.checkNotNullParameter(activity, "context");
        String signature = "";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 64);
            Intrinsics.checkNotNullExpressionValue(packageInfo, "context.packageManager.g…_SIGNATURES\n            )");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            Intrinsics.checkNotNullExpressionValue(messageDigest, "getInstance(\"SHA-1\")");
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            String encodedDigest = Base64.encodeToString(messageDigest.digest(), 0);
            Intrinsics.checkNotNullExpressionValue(encodedDigest, "encodeToString(md.digest(), Base64.DEFAULT)");
            // Empty if hashing throws; the preview request still goes out.
            signature = StringsKt.trim(encodedDigest).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The form is the fifth argument of getFrameDesigns.
        Call<ResponseModel> frameDesigns = apiService.getFrameDesigns(userToken, signature, "android", "4.01", multipartBody);
        new ApiRequester().request(activity, frameDesigns, new BusinessViewModel$getFrameDesigns$1(mutableLiveData, this, activity, businessId, businessTypeId, businessName, logoPath, logoPosition, logoColor, email, mobile, website, address, logoId, productImagePath, mobileTwo, businessNameLng, isProductImageDelete, logoHeight));
        return mutableLiveData;
    }

    /**
     * Loads one page of frame designs into the shared frameResponse holder and returns that
     * holder, not a per-call one. The page number and the nullable feature flags are put into a
     * JSON body. On success the page replaces the holder's value, so the caller collects pages one
     * by one. A null pageNumber is never equal to "1", so it does not reset the holder.
     */
    @NotNull
    public final LiveData<JsonObject> getFrameDesignNew(@NotNull Activity activity, @NotNull String biz_type_id, @NotNull String rand_order, @Nullable String pageNumber, @Nullable String isEmail, @Nullable String isMobile, @Nullable String isProductImg, @Nullable String isWebsite, @Nullable String isAddress, @Nullable String isMobile2, @NotNull String businessId) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(biz_type_id, "biz_type_id");
        Intrinsics.checkNotNullParameter(rand_order, "rand_order");
        Intrinsics.checkNotNullParameter(businessId, "businessId");
        // The first page starts a fresh result stream
        if (Intrinsics.areEqual(pageNumber, "1")) {
            this.frameResponse = new MutableLiveData<>();
        }
        // The nullable flags are put into the map as given, so a caller can pass null for any of
        // them.
        ArrayMap params = new ArrayMap();
        params.put("biz_type_id", biz_type_id);
        params.put("rand_order", rand_order);
        params.put("page_no", pageNumber);
        params.put("is_email", isEmail);
        params.put("is_mobile", isMobile);
        params.put("is_product_img", isProductImg);
        params.put("is_website", isWebsite);
        params.put("is_address", isAddress);
        params.put("is_mobile2", isMobile2);
        params.put("business_id", businessId);
        ApiService apiService = ApiService.Companion.getInstance();
        String userToken = new PrefsUtils(activity).getUserToken();
        String packageName = activity.getPackageName();
        Intrinsics.checkNotNullParameter(activity, "context");
        String signature = "";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 64);
            Intrinsics.checkNotNullExpressionValue(packageInfo, "context.packageManager.g…_SIGNATURES\n            )");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            Intrinsics.checkNotNullExpressionValue(messageDigest, "getInstance(\"SHA-1\")");
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            String encodedDigest = Base64.encodeToString(messageDigest.digest(), 0);
            Intrinsics.checkNotNullExpressionValue(encodedDigest, "encodeToString(md.digest(), Base64.DEFAULT)");
            // Trimmed digest, or empty on failure. This does not affect which holder receives the
            // page.
            signature = StringsKt.trim(encodedDigest).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.Companion.parse("application/json; charset=utf-8");
        String content = new JSONObject(params).toString();
        // The body carries ten keys, including page_no and rand_order, and goes to
        // getFrameDesignNew.
        Call<ResponseModel> frameDesignNew = apiService.getFrameDesignNew(userToken, signature, "android", "4.01", RequestBody.Companion.create(content, mediaType));
        // Unlike most methods, the callback is written inline, so its behaviour is visible here.
        // It writes only the shared field and never a per-call holder.
        new ApiRequester().request(activity, frameDesignNew, new ApiCallback() {
            @Override
            public void onError(@NotNull String errorMessage) {
                // The Kotlin check throws if a null message is passed, before any toast is shown.
                Intrinsics.checkNotNullParameter(errorMessage, "error");
                // On error the LiveData gets no value, so observers are
                // not told.
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry() {
                // Re-runs the whole method with the same arguments, including pageNumber. The
                // instance current before the retry is put back, so its observers get the result.
                MutableLiveData<JsonObject> current = BusinessViewModel.this.getFrameResponse();
                BusinessViewModel.this.getFrameDesignNew(activity, biz_type_id, rand_order, pageNumber, isEmail, isMobile, isProductImg, isWebsite, isAddress, isMobile2, businessId);
                // The order matters. The recursive call resets frameResponse right away when
                // pageNumber is "1", before it sends anything, so the saved instance can only be
                // restored after that call returns. The new request's success callback then reads
                // the restored instance.
                BusinessViewModel.this.setFrameResponse(current);
            }

            @Override
            public void onSuccess(@Nullable JsonObject response) {
                // The holder is looked up when the response arrives, not when the request was
                // made. Because setValue is the main-thread setter of LiveData, this callback has
                // to be invoked on the main thread.
                BusinessViewModel.this.getFrameResponse().setValue(response);
            }

            // Progress updates are ignored, so this method gives observers no loading signal.
            @Override
            public void inProgress(boolean in) {
            }
        });
        // For page "1" this is the new instance created at the top of the method; for later pages
        // it is the one already in use.
        return this.frameResponse;
    }

    /**
     * Fetches frame details with a JSON body of two keys, business_id and notification_track.
     * getBusinessDetails sends the same two values as plain arguments instead.
     */
    @NotNull
    public final LiveData<JsonObject> getFrameDetails(@NotNull Activity activity, @NotNull String businessId, @NotNull String notificationTrack) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(businessId, "businessId");
        Intrinsics.checkNotNullParameter(notificationTrack, "notificationTrack");
        MutableLiveData mutableLiveData = new MutableLiveData();
        ArrayMap params = new ArrayMap();
        params.put("business_id", businessId);
        params.put("notification_track", notificationTrack);
        ApiService apiService = ApiService.Companion.getInstance();
        String userToken = new PrefsUtils(activity).getUserToken();
        String packageName = activity.getPackageName();
        Intrinsics.checkNotNullParameter(activity, "context");
        String signature = "";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 64);
            Intrinsics.checkNotNullExpressionValue(packageInfo, "context.packageManager.g…_SIGNATURES\n            )");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            Intrinsics.checkNotNullExpressionValue(messageDigest, "getInstance(\"SHA-1\")");
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            String encodedDigest = Base64.encodeToString(messageDigest.digest(), 0);
            Intrinsics.checkNotNullExpressionValue(encodedDigest, "encodeToString(md.digest(), Base64.DEFAULT)");
            // Trimmed digest. An exception leaves the signature empty.
            signature = StringsKt.trim(encodedDigest).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.Companion.parse("application/json; charset=utf-8");
        String content = new JSONObject(params).toString();
        // Posted as UTF-8 JSON to getFrameDetails. The callback below gets the holder, the
        // activity, this view model and both arguments.
        Call<ResponseModel> frameDetails = apiService.getFrameDetails(userToken, signature, "android", "4.01", RequestBody.Companion.create(content, mediaType));
        new ApiRequester().request(activity, frameDetails, new BusinessViewModel$getFrameDetails$1(mutableLiveData, activity, this, businessId, notificationTrack));
        return mutableLiveData;
    }

    /**
     * Saves a default frame for a business. frameData is put into the JSON as a string value, so
     * JSON text passed in is escaped. For example, frameData "[1,2]" is sent as
     * "frame_data":"[1,2]", not as a nested array.
     */
    @NotNull
    public final LiveData<JsonObject> saveDefaultFrame(@NotNull Activity activity, @NotNull String businessId, @NotNull String frameData) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(businessId, "businessId");
        Intrinsics.checkNotNullParameter(frameData, "frameData");
        MutableLiveData mutableLiveData = new MutableLiveData();
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put("business_id", businessId);
        arrayMap.put("frame_data", frameData);
        ApiService apiService = ApiService.Companion.getInstance();
        String userToken = new PrefsUtils(activity).getUserToken();
        String packageName = activity.getPackageName();
        String signature = "";
        try {
            Intrinsics.checkNotNullParameter(activity, "context");
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 64);
            Intrinsics.checkNotNullExpressionValue(packageInfo, "context.packageManager.g…_SIGNATURES\n            )");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            Intrinsics.checkNotNullExpressionValue(messageDigest, "getInstance(\"SHA-1\")");
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            String encodedDigest = Base64.encodeToString(messageDigest.digest(), 0);
            Intrinsics.checkNotNullExpressionValue(encodedDigest, "encodeToString(md.digest(), Base64.DEFAULT)");
            // On failure the empty signature is kept and saveDefaultFrame is still called.
            signature = StringsKt.trim(encodedDigest).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.Companion.parse("application/json; charset=utf-8");
        String content = new JSONObject(arrayMap).toString();
        // One JSON body with business_id and frame_data.
        Call<ResponseModel> call = apiService.saveDefaultFrame(userToken, signature, "android", "4.01", RequestBody.Companion.create(content, mediaType));
        new ApiRequester().request(activity, call, new BusinessViewModel$saveDefaultFrame$1(mutableLiveData, activity, this, businessId, frameData));
        return mutableLiveData;
    }

    /**
     * Saves the selected frame ids and the logo height as three string-valued JSON keys:
     * business_id, selected_frame_ids and app_logo_height.
     */
    @NotNull
    public final LiveData<JsonObject> saveDefaultJSONFrame(@NotNull Activity activity, @NotNull String businessId, @NotNull String selectedFrameIds, @NotNull String app_logo_height) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(businessId, "businessId");
        Intrinsics.checkNotNullParameter(selectedFrameIds, "selectedFrameIds");
        Intrinsics.checkNotNullParameter(app_logo_height, "app_logo_height");
        MutableLiveData mutableLiveData = new MutableLiveData();
        ArrayMap params = new ArrayMap();
        params.put("business_id", businessId);
        params.put("selected_frame_ids", selectedFrameIds);
        params.put("app_logo_height", app_logo_height);
        ApiService apiService = ApiService.Companion.getInstance();
        String userToken = new PrefsUtils(activity).getUserToken();
        String packageName = activity.getPackageName();
        String signature = "";
        try {
            Intrinsics.checkNotNullParameter(activity, "context");
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 64);
            Intrinsics.checkNotNullExpressionValue(packageInfo, "context.packageManager.g…_SIGNATURES\n            )");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            Intrinsics.checkNotNullExpressionValue(messageDigest, "getInstance(\"SHA-1\")");
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            String encodedDigest = Base64.encodeToString(messageDigest.digest(), 0);
            Intrinsics.checkNotNullExpressionValue(encodedDigest, "encodeToString(md.digest(), Base64.DEFAULT)");
            // Same trimmed 28-character digest, or the empty fallback.
            signature = StringsKt.trim(encodedDigest).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.Companion.parse("application/json; charset=utf-8");
        String content = new JSONObject(params).toString();
        // Sent to saveDefaultJSONFrame. The callback gets the holder, the activity, this view
        // model and all three strings.
        Call<ResponseModel> call = apiService.saveDefaultJSONFrame(userToken, signature, "android", "4.01", RequestBody.Companion.create(content, mediaType));
        new ApiRequester().request(activity, call, new BusinessViewModel$saveDefaultJSONFrame$1(mutableLiveData, activity, this, businessId, selectedFrameIds, app_logo_height));
        return mutableLiveData;
    }

    /**
     * Like saveDefaultJSONFrame, but it sends the frames themselves under frame_json_array instead
     * of their ids. The array text is one quoted string value in the JSON, so any quotes inside it
     * are escaped.
     */
    @NotNull
    public final LiveData<JsonObject> saveDefaultJSONFrameWith(@NotNull Activity activity, @NotNull String businessId, @NotNull String frameJsonArray, @NotNull String app_logo_height) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(businessId, "businessId");
        Intrinsics.checkNotNullParameter(frameJsonArray, "frameJsonArray");
        Intrinsics.checkNotNullParameter(app_logo_height, "app_logo_height");
        MutableLiveData mutableLiveData = new MutableLiveData();
        ArrayMap params = new ArrayMap();
        params.put("business_id", businessId);
        params.put("frame_json_array", frameJsonArray);
        params.put("app_logo_height", app_logo_height);
        ApiService apiService = ApiService.Companion.getInstance();
        String userToken = new PrefsUtils(activity).getUserToken();
        String packageName = activity.getPackageName();
        String signature = "";
        try {
            Intrinsics.checkNotNullParameter(activity, "context");
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 64);
            Intrinsics.checkNotNullExpressionValue(packageInfo, "context.packageManager.g…_SIGNATURES\n            )");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            Intrinsics.checkNotNullExpressionValue(messageDigest, "getInstance(\"SHA-1\")");
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            String encodedDigest = Base64.encodeToString(messageDigest.digest(), 0);
            Intrinsics.checkNotNullExpressionValue(encodedDigest, "encodeToString(md.digest(), Base64.DEFAULT)");
            // An exception leaves the signature empty. The save request is still made.
            signature = StringsKt.trim(encodedDigest).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.Companion.parse("application/json; charset=utf-8");
        String content = new JSONObject(params).toString();
        // Goes to saveDefaultJSONFrameWith, a different endpoint from saveDefaultJSONFrame.
        Call<ResponseModel> call = apiService.saveDefaultJSONFrameWith(userToken, signature, "android", "4.01", RequestBody.Companion.create(content, mediaType));
        new ApiRequester().request(activity, call, new BusinessViewModel$saveDefaultJSONFrameWith$1(mutableLiveData, activity, this, businessId, frameJsonArray, app_logo_height));
        return mutableLiveData;
    }

    /**
     * Loads a page of default-frame JSON into the shared defaultFrameJSONData holder and returns
     * it. No new holder is created, even for a first page, so each response replaces the previous
     * one and observers see every page from every caller. businessId, pageNo and randomOrder go as
     * plain arguments.
     */
    @NotNull
    public final LiveData<JsonObject> getDefaultFrameJSON(@NotNull Activity activity, @NotNull String businessId, @NotNull String pageNo, @NotNull String randomOrder) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(businessId, "businessId");
        Intrinsics.checkNotNullParameter(pageNo, "pageNo");
        Intrinsics.checkNotNullParameter(randomOrder, "randomOrder");
        ApiService apiService = ApiService.Companion.getInstance();
        String userToken = new PrefsUtils(activity).getUserToken();
        String packageName = activity.getPackageName();
        String signature = "";
        try {
            Intrinsics.checkNotNullParameter(activity, "context");
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 64);
            Intrinsics.checkNotNullExpressionValue(packageInfo, "context.packageManager.g…_SIGNATURES\n            )");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            Intrinsics.checkNotNullExpressionValue(messageDigest, "getInstance(\"SHA-1\")");
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            String encodedDigest = Base64.encodeToString(messageDigest.digest(), 0);
            Intrinsics.checkNotNullExpressionValue(encodedDigest, "encodeToString(md.digest(), Base64.DEFAULT)");
            signature = StringsKt.trim(encodedDigest).toString();
        } catch (Exception e) {
            // Only printed. The page request goes ahead with whatever signature value was reached.
            e.printStackTrace();
        }
        // There is no request body; the three values are passed straight to the service method.
        Call<ResponseModel> call = apiService.getDefaultFrameJSON(userToken, signature, "android", "4.01", businessId, pageNo, randomOrder);
        new ApiRequester().request(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String errorMessage) {
                Intrinsics.checkNotNullParameter(errorMessage, "error");
                // An error leaves the shared value unchanged.
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry() {
                // Re-runs the request with identical arguments. Because the method always returns
                // and fills the same shared holder, the retried result reaches the original
                // observers without any swap.
                BusinessViewModel.this.getDefaultFrameJSON(activity, businessId, pageNo, randomOrder);
            }

            @Override
            public void onSuccess(@Nullable JsonObject response) {
                // Logs the whole response at debug level on every success.
                Log.d("BusinessViewModel", "DefaultFrameList: " + response);
                // Writes through the getter at response time, which, like the other setValue use
                // above, needs a main-thread callback.
                BusinessViewModel.this.getDefaultFrameJSONData().setValue(response);
            }

            @Override
            public void inProgress(boolean in) {
            }
        });
        // The same instance on every call unless the setter has replaced it.
        return this.defaultFrameJSONData;
    }

    /**
     * Asks for frame suggestions for one business, choosing the endpoint from isPolitical. Only
     * the exact string "Y" selects getPoliticalFrameSuggestion. Anything else, such as "N", "y" or
     * "", selects getFrameSuggestion. Both send the same one-key JSON body with business_id.
     */
    @NotNull
    public final LiveData<JsonObject> getDefaultFrameSuggestion(@NotNull Activity activity, @NotNull String businessId, @NotNull String isPolitical) {
        Call<ResponseModel> call;
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(businessId, "businessId");
        Intrinsics.checkNotNullParameter(isPolitical, "isPolitical");
        MutableLiveData mutableLiveData = new MutableLiveData();
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put("business_id", businessId);
        ApiService apiService = ApiService.Companion.getInstance();
        String userToken = new PrefsUtils(activity).getUserToken();
        String signature = "";
        // Intrinsics.areEqual compares with equals, so the test is exact and case-sensitive: "Y"
        // matches, " Y" and "y" do not.
        if (Intrinsics.areEqual(isPolitical, "Y")) {
            try {
                Intrinsics.checkNotNullParameter(activity, "context");
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
                Intrinsics.checkNotNullExpressionValue(packageInfo, "context.packageManager.g…_SIGNATURES\n            )");
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
                Intrinsics.checkNotNullExpressionValue(messageDigest, "getInstance(\"SHA-1\")");
                messageDigest.update(packageInfo.signatures[0].toByteArray());
                String encodedDigest = Base64.encodeToString(messageDigest.digest(), 0);
                Intrinsics.checkNotNullExpressionValue(encodedDigest, "encodeToString(md.digest(), Base64.DEFAULT)");
                // Digest for the political branch. It is empty if the lookup or hashing throws.
                signature = StringsKt.trim(encodedDigest).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            MediaType mediaType = MediaType.Companion.parse("application/json; charset=utf-8");
            String content = new JSONObject(arrayMap).toString();
            // The political suggestions endpoint receives the same body as the non-political one.
            call = apiService.getPoliticalFrameSuggestion(userToken, signature, "android", "4.01", RequestBody.Companion.create(content, mediaType));
        } else {
            try {
                Intrinsics.checkNotNullParameter(activity, "context");
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
                Intrinsics.checkNotNullExpressionValue(packageInfo, "context.packageManager.g…_SIGNATURES\n            )");
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
                Intrinsics.checkNotNullExpressionValue(messageDigest, "getInstance(\"SHA-1\")");
                messageDigest.update(packageInfo.signatures[0].toByteArray());
                String encodedDigest = Base64.encodeToString(messageDigest.digest(), 0);
                Intrinsics.checkNotNullExpressionValue(encodedDigest, "encodeToString(md.digest(), Base64.DEFAULT)");
                // Same digest steps in the non-political branch. Only one of the two copies runs
                // per call.
                signature = StringsKt.trim(encodedDigest).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            MediaType mediaType = MediaType.Companion.parse("application/json; charset=utf-8");
            String content = new JSONObject(arrayMap).toString();
            // Used for every isPolitical value other than "Y".
            call = apiService.getFrameSuggestion(userToken, signature, "android", "4.01", RequestBody.Companion.create(content, mediaType));
        }
        // One request is made whichever branch ran. The callback gets the holder, the activity,
        // this view model, businessId and isPolitical.
        new ApiRequester().request(activity, call, new BusinessViewModel$getDefaultFrameSuggestion$1(mutableLiveData, activity, this, businessId, isPolitical));
        return mutableLiveData;
    }
}
