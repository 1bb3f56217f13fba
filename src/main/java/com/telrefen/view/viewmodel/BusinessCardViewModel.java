/*
 * Sends the business-card requests for the card screens: add a card with optional front and back
 * images, list cards, and delete a card. Each method creates a LiveData and signs the request with
 * a Base64 SHA-1 hash of the app's signing certificate. It then builds a Retrofit Call through
 * ApiService and passes it to ApiRequester with a matching callback. The LiveData is returned at
 * once, empty, and the callback fills it later. Add and delete send the device token, while the
 * list request sends the user token.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.util.Base64;

import androidx.lifecycle.LiveData;

import com.telrefen.common.BundleFactory;
import com.telrefen.network.ApiRequester;
import com.telrefen.network.ApiService;
import com.google.gson.JsonObject;

import com.telrefen.view.model.ResponseModel;

import androidx.collection.ArrayMap;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import retrofit2.Call;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusinessCardViewModel extends ViewModel {

    @NotNull
    public final LiveData<JsonObject> addBusinessCard(@NotNull Activity activity, @NotNull String frontImage,
            @NotNull String backImage, @NotNull String businessCardId, @NotNull String businessName,
            @NotNull String fullName, @NotNull String mobile, @NotNull String email, @NotNull String website,
            @NotNull String address, @Nullable String businessCardText) {
        // A new LiveData is made on every call, so separate adds never share results.
        MutableLiveData<JsonObject> addBusinessCardData = new MutableLiveData<>();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // All text fields are multipart form parts. Their names must match what the server
        // expects.
        builder.addFormDataPart("business_card_id", businessCardId);
        builder.addFormDataPart("business_name", businessName);
        builder.addFormDataPart("full_name", fullName);
        builder.addFormDataPart("mobile", mobile);
        builder.addFormDataPart("email_id", email);
        builder.addFormDataPart("website", website);
        builder.addFormDataPart("address", address);
        // businessCardText is declared nullable; null is sent as empty card text.
        builder.addFormDataPart("business_card_text", businessCardText != null ? businessCardText : "");

        // An empty path means no image is sent. Front and back images are optional and
        // independent, so a card can carry zero, one or both images.
        if (frontImage.length() > 0) {
            String fileName = BundleFactory.getFileName(frontImage);
            MediaType mediaType = MediaType.Companion.get("image/*");
            BundleFactory.addFilePart(BundleFactory.newCheckedFile(frontImage, "file", "$this$asRequestBody"),
                    mediaType, builder, "front_image", fileName);
        }

        if (backImage.length() > 0) {
            String fileName = BundleFactory.getFileName(backImage);
            MediaType mediaType = MediaType.Companion.get("image/*");
            BundleFactory.addFilePart(BundleFactory.newCheckedFile(backImage, "file", "$this$asRequestBody"),
                    mediaType, builder, "back_image", fileName);
        }
        MultipartBody requestBody = builder.build();

        ApiService apiService = ApiService.Companion.get();
        // This request is authorised with the device token, not the user token.
        String deviceToken = BundleFactory.getDeviceToken(activity, activity, "context");
        // Base64 SHA-1 of the app's signing certificate
        String sha1;
        try {
            // 64 is PackageManager.GET_SIGNATURES. Without that flag the signatures field is not
            // filled in.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // Only the first signing certificate goes into the hash.
            md.update(packageInfo.signatures[0].toByteArray());
            // Flag 0 is Base64.DEFAULT, which ends the output with a newline. A 20-byte SHA-1
            // digest becomes 28 characters plus that newline, and trim removes the newline.
            String encoded = Base64.encodeToString(md.digest(), 0);
            sha1 = StringsKt.trim(encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading the package or hashing leaves the hash empty, and the
            // request is still sent.
            sha1 = "";
        }
        // The platform string and the version string are fixed literals, not read from the
        // package.
        Call<ResponseModel> call = apiService.addBusinessCard(deviceToken, sha1, "android", "4.01", requestBody);
        new ApiRequester().execute(activity, call,
                new BusinessCardViewModel$addBusinessCard$1(addBusinessCardData, this, activity, frontImage, backImage,
                        businessCardId, businessName, fullName, mobile, email, website, address, businessCardText));
        // The caller gets the LiveData before the network reply arrives. It stays empty until the
        // callback's onSuccess sets a value.
        return addBusinessCardData;
    }

    @NotNull
    public final LiveData<JsonObject> getBusinessCardList(@NotNull Activity activity, @NotNull String notificationTrack) {
        // The LiveData is placed in an ObjectRef so the callback can reach it through element.
        ObjectRef<MutableLiveData<JsonObject>> cardListData = new ObjectRef<>();
        cardListData.element = new MutableLiveData<>();
        ApiService apiService = ApiService.Companion.get();
        // The list request is authorised with the user token.
        String userToken = BundleFactory.getUserToken(activity, activity, "context");
        // Base64 SHA-1 of the app's signing certificate
        String sha1;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(md.digest(), 0);
            sha1 = StringsKt.trim(encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            sha1 = "";
        }
        Call<ResponseModel> call = apiService.getBusinessCardList(userToken, sha1, "android", "4.01", notificationTrack);
        new ApiRequester().execute(activity, call,
                new BusinessCardViewModel$getBusinessCardList$1(cardListData, this, activity, notificationTrack));
        // This returns the same LiveData object that the callback writes to through element.
        return cardListData.element;
    }

    @NotNull
    public final LiveData<JsonObject> deleteVisitingCard(@NotNull Activity activity, @NotNull String cardId) {
        // The helper supplies the LiveData that the delete callback writes to and that this method
        // returns.
        MutableLiveData<JsonObject> cardDeleteData =
                BundleFactory.newLiveDataCheckingTwo(activity, "activity", cardId, "cardId");
        ArrayMap<String, String> jsonParams = new ArrayMap<>();
        // The JSON body has a single key: the id of the card to delete.
        jsonParams.put("business_card_id", cardId);
        ApiService apiService = ApiService.Companion.get();
        String deviceToken = BundleFactory.getDeviceToken(activity, activity, "context");
        // Base64 SHA-1 of the app's signing certificate
        String sha1;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(md.digest(), 0);
            sha1 = StringsKt.trim(encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            sha1 = "";
        }
        // JSON body encoded with the media type's charset, utf-8 added when it names none
        MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
        String content = BundleFactory.toJsonString(jsonParams, "JSONObject(jsonParams).toString()", "content",
                "$this$toRequestBody");
        Charset charset = Charsets.UTF_8;
        // charset(null) gives null only when the media type has no charset parameter. For
        // "application/json; charset=utf-8" it gives UTF-8, so the else branch runs and the
        // encoding stays UTF-8.
        Charset mediaCharset = mediaType.charset(null);
        if (mediaCharset == null) {
            mediaType = BundleFactory.withCharset(mediaType, "; charset=utf-8", MediaType.Companion);
        } else {
            charset = mediaCharset;
        }
        // The JSON text is encoded in the charset chosen above. For example,
        // {"business_card_id":"7"} becomes 24 bytes.
        byte[] bytes = content.getBytes(charset);
        int length = bytes.length;
        // Offset 0 with count bytes.length covers exactly the whole array, so this check passes.
        Util.checkOffsetAndCount(bytes.length, 0, length);
        // okhttp's byte-array request body
        Call<ResponseModel> call = apiService.deleteBusinessCard(deviceToken, sha1, "android", "4.01",
                RequestBody.Companion.create(bytes, mediaType, 0, length));
        // The callback keeps activity and cardId so that onRetry can repeat this same delete.
        new ApiRequester().execute(activity, call,
                new BusinessCardViewModel$deleteVisitingCard$1(cardDeleteData, activity, this, cardId));
        return cardDeleteData;
    }

}
