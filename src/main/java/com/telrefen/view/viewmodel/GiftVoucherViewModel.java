/*
 * Sends four kinds of gift-voucher requests: adding a gift member, deleting one, fetching voucher
 * details and redeeming a promo code. Each returns a LiveData that a matching callback class fills
 * in. Every method follows the same path: get the result LiveData from
 * BundleFactory.requireNonEmpty or requireAllNonEmpty, and put the arguments into an ArrayMap. It
 * then computes the device id and a Base64 SHA-1 of the signing certificate, serializes the map
 * into a JSON request body, and passes the Retrofit call with its callback to a new ApiRequester.
 * The callbacks keep the original arguments so that onRetry can call the same method again.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.util.Base64;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telrefen.view.model.ResponseModel;

import com.telrefen.common.BundleFactory;
import com.telrefen.network.ApiRequester;
import com.telrefen.network.ApiService;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

public final class GiftVoucherViewModel extends ViewModel {
    @NotNull
    public final LiveData<JsonObject> addGiftMember(@NotNull Activity activity, @NotNull String mobile) {
        // The LiveData returned by this BundleFactory call is the one the callback writes to and
        // the one this method returns.
        MutableLiveData<JsonObject> giftMemberData = BundleFactory.requireNonEmpty(activity, "activity", mobile, "mobile");
        ArrayMap<String, String> params = new ArrayMap<>();
        // The body carries a single "mobile" key holding the number exactly as given.
        params.put("mobile", mobile);
        ApiService instance = ApiService.Companion.getInstance();
        String deviceId = BundleFactory.getDeviceId(activity, activity, "context");
        String appSignature;
        // Base64 SHA-1 of the app's signing certificate
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES, and only the first entry of the signatures
            // array is hashed.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest instance2 = MessageDigest.getInstance("SHA-1");
            instance2.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(instance2.digest(), 0);
            // Base64 flag 0 (DEFAULT) appends a newline, which trim removes: a 20-byte SHA-1
            // digest gives 28 characters.
            appSignature = StringsKt.trim((CharSequence) encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            // If the package lookup or hashing throws, for example on an empty signatures array,
            // the signature is left empty and the request goes out anyway.
            appSignature = "";
        }
        MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
        String content = BundleFactory.toJsonString(params, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
        // Encode with the media type's charset, or with UTF-8 after adding it to the media type
        Charset charset = Charsets.UTF_8;
        // Because the media-type string already names utf-8, charset() returns UTF-8 and the else
        // branch is taken. The if branch only adds the parameter when none was parsed.
        Charset resolvedCharset = mediaType.charset(null);
        if (resolvedCharset == null) {
            mediaType = BundleFactory.parseMediaType(mediaType, "; charset=utf-8", MediaType.Companion);
        } else {
            charset = resolvedCharset;
        }
        // Bytes, not characters, set the body length: a mobile string with a non-ASCII digit would
        // take more than one byte per character in UTF-8.
        byte[] bytes = content.getBytes(charset);
        int length = bytes.length;
        // "android" and "4.01" are fixed literal arguments; the body covers the whole byte array
        // from offset 0.
        Call<ResponseModel> call = instance.addGiftMember(deviceId, appSignature, "android", "4.01", RequestBody.create(bytes, mediaType, 0, length));
        // The callback receives this view model, the activity and the mobile number so that its
        // retry can rebuild the request. The LiveData returned below stays empty until the
        // callback sets a value.
        new ApiRequester().request(activity, call, new GiftVoucherViewModel$addGiftMember$1(giftMemberData, activity, this, mobile));
        return giftMemberData;
    }

    @NotNull
    public final LiveData<JsonObject> deleteGiftMember(@NotNull Activity activity, @NotNull String giftMemberId) {
        // The returned LiveData is the one the delete callback writes to. That callback sets a
        // value only on success, never on error.
        MutableLiveData<JsonObject> deleteGiftMemberData = BundleFactory.requireNonEmpty(activity, "activity", giftMemberId, "giftMemberId");
        ArrayMap<String, String> params = new ArrayMap<>();
        // The server field is "gift_member_id"; the id is sent as the given string, without
        // parsing.
        params.put("gift_member_id", giftMemberId);
        ApiService instance = ApiService.Companion.getInstance();
        String deviceId = BundleFactory.getDeviceId(activity, activity, "context");
        String appSignature;
        // Base64 SHA-1 of the app's signing certificate
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest instance2 = MessageDigest.getInstance("SHA-1");
            instance2.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(instance2.digest(), 0);
            appSignature = StringsKt.trim((CharSequence) encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            // The catch leaves the signature empty instead of aborting, so the deletion is still
            // sent.
            appSignature = "";
        }
        MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
        String content = BundleFactory.toJsonString(params, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
        // Encode with the media type's charset, or with UTF-8 after adding it to the media type
        Charset charset = Charsets.UTF_8;
        Charset resolvedCharset = mediaType.charset(null);
        if (resolvedCharset == null) {
            mediaType = BundleFactory.parseMediaType(mediaType, "; charset=utf-8", MediaType.Companion);
        } else {
            charset = resolvedCharset;
        }
        byte[] bytes = content.getBytes(charset);
        int length = bytes.length;
        // The request is built exactly as in addGiftMember; only the endpoint method and the body
        // key differ.
        Call<ResponseModel> call = instance.deleteGiftMember(deviceId, appSignature, "android", "4.01", RequestBody.create(bytes, mediaType, 0, length));
        // The member id is passed to the callback so that onRetry can resend the same deletion.
        new ApiRequester().request(activity, call, new GiftVoucherViewModel$deleteGiftMember$1(deleteGiftMemberData, activity, this, giftMemberId));
        return deleteGiftMemberData;
    }

    @NotNull
    public final LiveData<JsonObject> getGiftVoucherDetails(@NotNull Activity activity, @NotNull String notificationTrack) {
        // As with deleteGiftMember, the callback created below sets no value on error, so this
        // LiveData may never receive one.
        MutableLiveData<JsonObject> giftVoucherData = BundleFactory.requireNonEmpty(activity, "activity", notificationTrack, "notificationTrack");
        // The signature is set to empty before the try, so the catch below needs no assignment and
        // a failed hash leaves it empty.
        String appSignature = "";
        // "name" is always sent empty, next to the given notification track.
        ArrayMap<String, String> params = BundleFactory.mapOf("name", "", "notification_track", notificationTrack);
        ApiService instance = ApiService.Companion.getInstance();
        String deviceId = BundleFactory.getDeviceId(activity, activity, "context");
        // Base64 SHA-1 of the app's signing certificate
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest instance2 = MessageDigest.getInstance("SHA-1");
            instance2.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(instance2.digest(), 0);
            appSignature = StringsKt.trim((CharSequence) encoded).toString();
        } catch (Exception e) {
            // A failure is only printed; the empty signature set above is what gets sent.
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
        String content = BundleFactory.toJsonString(params, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
        // Encode with the media type's charset, or with UTF-8 after adding it to the media type
        Charset charset = Charsets.UTF_8;
        Charset resolvedCharset = mediaType.charset(null);
        if (resolvedCharset == null) {
            mediaType = BundleFactory.parseMediaType(mediaType, "; charset=utf-8", MediaType.Companion);
        } else {
            charset = resolvedCharset;
        }
        byte[] bytes = content.getBytes(charset);
        int length = bytes.length;
        // The body is built and encoded just as in the other methods before the details call is
        // made.
        Call<ResponseModel> call = instance.getGiftVoucherDetails(deviceId, appSignature, "android", "4.01", RequestBody.create(bytes, mediaType, 0, length));
        // The notification track is passed to the callback so that its retry can repeat this
        // lookup.
        new ApiRequester().request(activity, call, new GiftVoucherViewModel$getGiftVoucherDetails$1(giftVoucherData, activity, this, notificationTrack));
        return giftVoucherData;
    }

    @NotNull
    public final LiveData<JsonObject> redeemCouponCode(@NotNull Activity activity, @NotNull String promoCode, @NotNull String businessId) {
        // Both promoCode and businessId are handed to BundleFactory together with their names, and
        // its result is the LiveData returned below.
        MutableLiveData<JsonObject> promoCodeData = BundleFactory.requireAllNonEmpty(activity, "activity", promoCode, "promoCode", businessId, "businessId");
        // Keys go out as "business_id" and "promo_code", in the order given to mapOf.
        ArrayMap<String, String> params = BundleFactory.mapOf("business_id", businessId, "promo_code", promoCode);
        ApiService instance = ApiService.Companion.getInstance();
        String deviceId = BundleFactory.getDeviceId(activity, activity, "context");
        String appSignature;
        // Base64 SHA-1 of the app's signing certificate
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest instance2 = MessageDigest.getInstance("SHA-1");
            instance2.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(instance2.digest(), 0);
            appSignature = StringsKt.trim((CharSequence) encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure while reading or hashing the certificate, the request is still sent
            // with an empty signature.
            appSignature = "";
        }
        MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
        String content = BundleFactory.toJsonString(params, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
        // Encode with the media type's charset, or with UTF-8 after adding it to the media type
        Charset charset = Charsets.UTF_8;
        Charset resolvedCharset = mediaType.charset(null);
        if (resolvedCharset == null) {
            mediaType = BundleFactory.parseMediaType(mediaType, "; charset=utf-8", MediaType.Companion);
        } else {
            charset = resolvedCharset;
        }
        byte[] bytes = content.getBytes(charset);
        int length = bytes.length;
        // Retrofit's redeemPromoCode endpoint receives the same header arguments as the other
        // three methods.
        Call<ResponseModel> call = instance.redeemPromoCode(deviceId, appSignature, "android", "4.01", RequestBody.create(bytes, mediaType, 0, length));
        // The callback keeps both the promo code and the business id so that a retry can resend
        // the exact redemption.
        new ApiRequester().request(activity, call, new GiftVoucherViewModel$redeemCouponCode$1(promoCodeData, activity, this, promoCode, businessId));
        return promoCodeData;
    }
}
