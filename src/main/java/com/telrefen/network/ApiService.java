// The app's backend interface: each endpoint is POST <method name> under the base URL, with the common values as headers.
package com.telrefen.network;

import com.google.gson.Gson;
import com.telrefen.BuildConfig;
import com.telrefen.view.model.ResponseModel;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Base URL: the system property telrefen.api.url, else BuildConfig.BASE_URL. The leading arguments
 * are the user token, the app signature, the device type and the app version (no token for the
 * login calls); JSON or multipart bodies go as the body, plain strings as form fields.
 */
public interface ApiService {
    /**
     * Interface fields are implicitly public static final, so this single Companion is created
     * once when ApiService is initialised, and every accessor below shares its cached service and
     * client.
     */
    Companion Companion = new Companion();

    /**
     * Static shortcut callable as ApiService.getApiService(). It forwards to the same synchronized
     * getInstance, so it and Companion.getApiService() never build separate services for the same
     * URL.
     */
    static ApiService getApiService() {
        return Companion.getApiService();
    }

    /** One shared service per base URL; every accessor name the callers use returns it. */
    final class Companion {
        /**
         * Built once with OkHttp defaults and reused by every rebuilt service, so a change of base
         * URL swaps the Retrofit instance but keeps the same connection pool and dispatcher.
         */
        public final OkHttpClient okHttpClient = new OkHttpClient();
        /**
         * Cached service built for baseUrl. It is null until the first getInstance call and is
         * read and written only inside synchronized getInstance.
         */
        private ApiService service;
        /**
         * The URL that service was built with, compared on every call to detect a changed system
         * property.
         */
        private String baseUrl;

        /**
         * Synchronized so that two threads asking at once can't both see service as null and build
         * two Retrofit instances, and can't read service while baseUrl still names the previous
         * URL.
         */
        public synchronized ApiService getInstance() {
            // Read on every call rather than once, so setting telrefen.api.url later takes effect
            // on the next accessor call; when the property is absent, the BuildConfig value is
            // used.
            String url = System.getProperty("telrefen.api.url", BuildConfig.BASE_URL);
            // The null check short-circuits, so on the first call the null baseUrl is never
            // compared. For example, the first call with the default builds a service; after the
            // property is set to another URL, the next call sees a mismatch and builds again; a
            // third call with that same URL reuses the second service.
            if (service == null || !url.equals(baseUrl)) {
                // Retrofit.Builder.baseUrl throws IllegalArgumentException if the URL can't be
                // parsed or its path doesn't end in /, and that exception propagates out of every
                // accessor. Relative endpoint paths resolve against the base, so a base whose path
                // is /api/ sends getHomeData to /api/getHomeData. Request bodies here are all
                // RequestBody or MultipartBody, which Retrofit passes through untouched, so Gson
                // only turns replies into ResponseModel.
                service = new Retrofit.Builder().baseUrl(url).client(okHttpClient)
                        .addConverterFactory(GsonConverterFactory.create(new Gson())).build().create(ApiService.class);
                // Recorded only after build() and create() succeed, so a URL that Retrofit rejects
                // leaves the previous service and URL in place, and the next call tries again.
                baseUrl = url;
            }
            // Callers that kept an instance returned earlier keep using its old base URL; only
            // fresh accessor calls see a rebuild.
            return service;
        }

        /**
         * instance, create, get, getService and getApiService are all aliases for getInstance, and
         * none of them builds a service of its own.
         */
        public ApiService instance() {
            return getInstance();
        }

        /**
         * Despite the name, repeated calls return the same cached service as long as the URL is
         * unchanged.
         */
        public ApiService create() {
            return getInstance();
        }

        public ApiService get() {
            return getInstance();
        }

        public ApiService getService() {
            return getInstance();
        }

        /**
         * Shares its name with the interface's static getApiService, which reaches it through
         * Companion.
         */
        public ApiService getApiService() {
            return getInstance();
        }
    }

    /** Answers with the bank branch of an IFSC code as a plain JSON body, not the usual envelope. */
    @FormUrlEncoded
    @POST("validateIfscCode")
    Call<ResponseBody> validateIfscCode(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("ifsc_code") String ifscCode);

    @POST("acceptOrRejectMember")
    Call<ResponseModel> acceptOrRejectMember(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * The five arguments come in a fixed order: token, sign_token, device_type, app_version, body.
     * Retrofit maps each one by its annotation, so swapping two String arguments still compiles
     * but sends each value under the other header.
     */
    @POST("addBusinessAbout")
    Call<ResponseModel> addBusinessAbout(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * MultipartBody is a RequestBody, so Retrofit sends it unchanged with its own multipart
     * content type and boundary; its parts are whatever the caller added while building it.
     */
    @POST("addBusinessCard")
    Call<ResponseModel> addBusinessCard(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body MultipartBody body);

    /**
     * Takes a MultipartBody, unlike addBusinessDetailsForNewFlow and the Flow steps below, which
     * take a plain RequestBody, so the caller has to build the matching kind.
     */
    @POST("addBusinessDetails")
    Call<ResponseModel> addBusinessDetails(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body MultipartBody body);

    /**
     * The Flow variants (Eight, Five, Seven, Six) share one signature and differ only in the path
     * they post to, so the compiler won't catch a call made on the wrong step.
     */
    @POST("addBusinessDetailsFlowEight")
    Call<ResponseModel> addBusinessDetailsFlowEight(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("addBusinessDetailsFlowFive")
    Call<ResponseModel> addBusinessDetailsFlowFive(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("addBusinessDetailsFlowSeven")
    Call<ResponseModel> addBusinessDetailsFlowSeven(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("addBusinessDetailsFlowSix")
    Call<ResponseModel> addBusinessDetailsFlowSix(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * Takes a RequestBody where addBusinessDetails and addUpdateBusinessDetails take a
     * MultipartBody. A MultipartBody would also compile here, since it extends RequestBody.
     */
    @POST("addBusinessDetailsForNewFlow")
    Call<ResponseModel> addBusinessDetailsForNewFlow(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * Multipart like addBusinessDetails but posted to its own path, so switching between the two
     * changes only the method called, not the body built.
     */
    @POST("addBusinessDetailsNoFrame")
    Call<ResponseModel> addBusinessDetailsNoFrame(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body MultipartBody body);

    /**
     * For a raw RequestBody, the body's own contentType() becomes the request's Content-Type, so a
     * body created without a media type is sent without one.
     */
    @POST("addBusinessMember")
    Call<ResponseModel> addBusinessMember(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * Multipart upload. A MultipartBody.Builder left at its default type produces multipart/mixed,
     * so form-style parts need setType(MultipartBody.FORM).
     */
    @POST("addBusinessPaymentMethod")
    Call<ResponseModel> addBusinessPaymentMethod(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body MultipartBody body);

    /**
     * Same multipart shape as addBusinessPaymentMethod; the part names are set by whoever builds
     * the body.
     */
    @POST("addBusinessProduct")
    Call<ResponseModel> addBusinessProduct(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body MultipartBody body);

    /**
     * Multipart, while getDigitalCardInfo on its own path takes business_id as a form field, so
     * the two endpoints don't share a body format.
     */
    @POST("addDigitalCardInfo")
    Call<ResponseModel> addDigitalCardInfo(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body MultipartBody body);

    /**
     * RequestBody, as is deleteGiftMember; both use the same five-argument shape, so only the
     * method name selects the path.
     */
    @POST("addGiftMember")
    Call<ResponseModel> addGiftMember(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * Like every method here, this only builds a Call; nothing is sent until the Call is enqueued
     * or executed.
     */
    @POST("addStoryView")
    Call<ResponseModel> addStoryView(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * Multipart. Each invocation of a Call-returning method yields a fresh Call that can be run
     * once.
     */
    @POST("addSuitableData")
    Call<ResponseModel> addSuitableData(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body MultipartBody body);

    /**
     * Multipart, alongside addBusinessDetails and addBusinessDetailsNoFrame, which share its exact
     * signature.
     */
    @POST("addUpdateBusinessDetails")
    Call<ResponseModel> addUpdateBusinessDetails(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body MultipartBody body);

    /**
     * RequestBody; searchCity, on its own path, takes the same shape.
     */
    @POST("addUserCity")
    Call<ResponseModel> addUserCity(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * Multipart, while getUserProfile takes a single form field instead, so the two can't share a
     * request builder.
     */
    @POST("addUserProfile")
    Call<ResponseModel> addUserProfile(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body MultipartBody body);

    /**
     * No body and no fields: Retrofit still issues a POST with an empty request body, and only the
     * four headers carry data.
     */
    @POST("availableRedeemPlan")
    Call<ResponseModel> availableRedeemPlan(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion);

    /**
     * RequestBody, unlike getDigitalCardTheme, which sends business_id and notification_track as
     * form fields.
     */
    @POST("changeDigitalCardTheme")
    Call<ResponseModel> changeDigitalCardTheme(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * Multipart; createBusinessAndSaveFrame shares this signature and differs only in path.
     */
    @POST("createBusiness")
    Call<ResponseModel> createBusiness(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body MultipartBody body);

    @POST("createBusinessAndSaveFrame")
    Call<ResponseModel> createBusinessAndSaveFrame(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body MultipartBody body);

    /**
     * Multipart, as is createTicket, while getFreshDeskTicket and getTicketList are form-encoded
     * instead.
     */
    @POST("createFreshDeskTicket")
    Call<ResponseModel> createFreshDeskTicket(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body MultipartBody body);

    @POST("createTicket")
    Call<ResponseModel> createTicket(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body MultipartBody body);

    /**
     * RequestBody. deleteBusinessMember, deleteFrame, deleteGiftMember, deleteQrCode and
     * deleteService share this exact shape, while deleteDownloadImage alone uses form fields.
     */
    @POST("deleteBusinessCard")
    Call<ResponseModel> deleteBusinessCard(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("deleteBusinessMember")
    Call<ResponseModel> deleteBusinessMember(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @FormUrlEncoded
    @POST("deleteDownloadImage")
    Call<ResponseModel> deleteDownloadImage(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("download_id") String downloadId, @Field("type") String type);

    @POST("deleteFrame")
    Call<ResponseModel> deleteFrame(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("deleteGiftMember")
    Call<ResponseModel> deleteGiftMember(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("deleteQrCode")
    Call<ResponseModel> deleteQrCode(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("deleteService")
    Call<ResponseModel> deleteService(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * Multipart, like downloadCollageImage and the downloadCustomTemplate calls, while
     * downloadCustomMedia and downloadWelcomeImage take a plain RequestBody.
     */
    @POST("downloadAnimatedVideo")
    Call<ResponseModel> downloadAnimatedVideo(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body MultipartBody body);

    @POST("downloadCollageImage")
    Call<ResponseModel> downloadCollageImage(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body MultipartBody body);

    @POST("downloadCustomMedia")
    Call<ResponseModel> downloadCustomMedia(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * downloadCustomTemplate, downloadCustomTemplateImage and downloadCustomTemplateImageReady
     * have identical signatures, so only the method name tells the three paths apart.
     */
    @POST("downloadCustomTemplate")
    Call<ResponseModel> downloadCustomTemplate(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body MultipartBody body);

    @POST("downloadCustomTemplateImage")
    Call<ResponseModel> downloadCustomTemplateImage(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body MultipartBody body);

    @POST("downloadCustomTemplateImageReady")
    Call<ResponseModel> downloadCustomTemplateImageReady(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body MultipartBody body);

    @POST("downloadWelcomeImage")
    Call<ResponseModel> downloadWelcomeImage(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * favoriteImage sends a RequestBody, while getFavoriteImage sends page_no and then business_id
     * as form fields.
     */
    @POST("favoriteImage")
    Call<ResponseModel> favoriteImage(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * Header-only POST, as are availableRedeemPlan and fetchBonanzaOfferGift.
     */
    @POST("fetchBankDetails")
    Call<ResponseModel> fetchBankDetails(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion);

    /**
     * notification_track is the only form field, so passing null omits it and posts an empty form
     * that still carries the form content type.
     */
    @FormUrlEncoded
    @POST("fetchBonanzaOfferDetails")
    Call<ResponseModel> fetchBonanzaOfferDetails(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("notification_track") String notificationTrack);

    @POST("fetchBonanzaOfferGift")
    Call<ResponseModel> fetchBonanzaOfferGift(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion);

    /**
     * getActiveQRCodePack and getActiveTrialPack share this RequestBody shape; the method name is
     * the only difference.
     */
    @POST("getActiveQRCodePack")
    Call<ResponseModel> getActiveQRCodePack(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("getActiveTrialPack")
    Call<ResponseModel> getActiveTrialPack(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * The fields are business_id and then business_alias; validateLinkAlias names its field alias
     * instead, so the two bodies are not interchangeable.
     */
    @FormUrlEncoded
    @POST("getAliasSuggestion")
    Call<ResponseModel> getAliasSuggestion(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("business_alias") String businessAlias);

    /**
     * The form fields are business_id, cat_id, image_size_id and image_id. The size field is
     * image_size_id here but img_size_id in getAnimatedVideoList.
     */
    @FormUrlEncoded
    @POST("getAllReadyTemplate")
    Call<ResponseModel> getAllReadyTemplate(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("cat_id") String catId, @Field("image_size_id") String imageSizeId, @Field("image_id") String imageId);

    /**
     * Sends business_id and notification_track, the same pair as getLogoCategories,
     * getReadyTemplateCat, getStories and others; only the path differs.
     */
    @FormUrlEncoded
    @POST("getAnimatedVideoCategories")
    Call<ResponseModel> getAnimatedVideoCategories(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("notification_track") String notificationTrack);

    /**
     * Six form fields: business_id, page_no, category_id, language_id, img_size_id, search_text.
     * page_no is a String, so the caller formats the number, and page 2 goes out as page_no=2. A
     * null search_text drops that field instead of sending it empty.
     */
    @FormUrlEncoded
    @POST("getAnimatedVideoList")
    Call<ResponseModel> getAnimatedVideoList(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("page_no") String pageNo, @Field("category_id") String categoryId, @Field("language_id") String languageId, @Field("img_size_id") String imgSizeId, @Field("search_text") String searchText);

    /**
     * The app_version header and the app_version form field are separate values from separate
     * arguments, as are the device_type header (deviceType) and the device_type field
     * (deviceKind), and both copies are sent. With seventeen String arguments, a shifted argument
     * compiles silently. The fields go in the order app_version, manufacturer, model, os_version,
     * utm_source, utm_medium, ref_code, device_id, device_type, app_referral_url,
     * notification_track, utm_campaign, theme_name.
     */
    @FormUrlEncoded
    @POST("getAppVersion")
    Call<ResponseModel> getAppVersion(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("app_version") String appVersionName, @Field("manufacturer") String manufacturer, @Field("model") String model, @Field("os_version") String osVersion, @Field("utm_source") String utmSource, @Field("utm_medium") String utmMedium, @Field("ref_code") String refCode, @Field("device_id") String deviceId, @Field("device_type") String deviceKind, @Field("app_referral_url") String appReferralUrl, @Field("notification_track") String notificationTrack, @Field("utm_campaign") String utmCampaign, @Field("theme_name") String themeName);

    /**
     * Sends cat_id and then page_no; getBgCategories sends only the headers.
     */
    @FormUrlEncoded
    @POST("getBackgrounds")
    Call<ResponseModel> getBackgrounds(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("cat_id") String catId, @Field("page_no") String pageNo);

    @POST("getBgCategories")
    Call<ResponseModel> getBgCategories(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion);

    /**
     * Sends business_id and then page_no, the same two fields as getBusinessCategoryKeywords,
     * getCustomFrames, getFeedBack and getProductEnquiry.
     */
    @FormUrlEncoded
    @POST("getBrandFeed")
    Call<ResponseModel> getBrandFeed(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("page_no") String pageNo);

    /**
     * Sends business_id alone, like getBusinessAbout, getBusinessData and several other
     * single-field calls; only the path differs between them.
     */
    @FormUrlEncoded
    @POST("getBrandKit")
    Call<ResponseModel> getBrandKit(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId);

    @FormUrlEncoded
    @POST("getBusinessAbout")
    Call<ResponseModel> getBusinessAbout(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId);

    /**
     * Sends only notification_track, like getTicketList, getUserProfile, referralLink,
     * getReferralLink and socialMediaPackage.
     */
    @FormUrlEncoded
    @POST("getBusinessCardList")
    Call<ResponseModel> getBusinessCardList(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("notification_track") String notificationTrack);

    @FormUrlEncoded
    @POST("getBusinessCategoryKeywords")
    Call<ResponseModel> getBusinessCategoryKeywords(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("page_no") String pageNo);

    /**
     * Sends business_id only; getBusinessDetails posts the same field to a different path.
     */
    @FormUrlEncoded
    @POST("getBusinessData")
    Call<ResponseModel> getBusinessData(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId);

    /**
     * Overloaded with the next method: both post business_id to getBusinessDetails. This one sends
     * no notification_track at all, which matches calling the other with null.
     */
    @FormUrlEncoded
    @POST("getBusinessDetails")
    Call<ResponseModel> getBusinessDetails(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId);

    /**
     * Six-argument overload that Java picks by argument count; a null notification_track here
     * produces the same request as the five-argument form.
     */
    @FormUrlEncoded
    @POST("getBusinessDetails")
    Call<ResponseModel> getBusinessDetails(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("notification_track") String notificationTrack);

    /**
     * Sends business_id and notification_track in that order, like getDigitalCardTheme and
     * geteProfileStatus.
     */
    @FormUrlEncoded
    @POST("getBusinessInsights")
    Call<ResponseModel> getBusinessInsights(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("notification_track") String notificationTrack);

    /**
     * Headers only. OkHttp rejects header values that contain control or non-ASCII characters, so
     * a token or version string with such a character fails when the request is built and reaches
     * onFailure under enqueue.
     */
    @POST("getBusinessList")
    Call<ResponseModel> getBusinessList(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion);

    /**
     * The fields are business_id, search_text, page_no, notification_track, with the search field
     * before the page; getBusinessTypes sends page_no first and has no business_id.
     */
    @FormUrlEncoded
    @POST("getBusinessMemberList")
    Call<ResponseModel> getBusinessMemberList(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("search_text") String searchText, @Field("page_no") String pageNo, @Field("notification_track") String notificationTrack);

    @FormUrlEncoded
    @POST("getBusinessMemberPackageList")
    Call<ResponseModel> getBusinessMemberPackageList(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId);

    @FormUrlEncoded
    @POST("getBusinessMemberRequestList")
    Call<ResponseModel> getBusinessMemberRequestList(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("notification_track") String notificationTrack);

    @FormUrlEncoded
    @POST("getBusinessPaymentMethods")
    Call<ResponseModel> getBusinessPaymentMethods(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId);

    @FormUrlEncoded
    @POST("getBusinessProducts")
    Call<ResponseModel> getBusinessProducts(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId);

    @FormUrlEncoded
    @POST("getBusinessSubCat")
    Call<ResponseModel> getBusinessSubCat(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId);

    @FormUrlEncoded
    @POST("getBusinessTypes")
    Call<ResponseModel> getBusinessTypes(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("page_no") String pageNo, @Field("search_text") String searchText);

    @FormUrlEncoded
    @POST("getCategories")
    Call<ResponseModel> getCategories(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId);

    /**
     * Sends business_id, image_id, width and height, all as Strings; getCustomTemplateDetails also
     * sends width and height but keys on custom_template_id.
     */
    @FormUrlEncoded
    @POST("getCollageData")
    Call<ResponseModel> getCollageData(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("image_id") String imageId, @Field("width") String width, @Field("height") String height);

    /**
     * Shares business_id and image_id with getCollageData but adds notification_track instead of
     * the dimensions.
     */
    @FormUrlEncoded
    @POST("getCollageList")
    Call<ResponseModel> getCollageList(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("image_id") String imageId, @Field("notification_track") String notificationTrack);

    @POST("getContentImages")
    Call<ResponseModel> getContentImages(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * Carries only sign_token, device_type and app_version, with no body. The first argument is
     * the sign token, so a call written for the five-argument pattern shifts every value by one
     * header if moved here.
     */
    @POST("getCountryList")
    Call<ResponseModel> getCountryList(@Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion);

    @POST("getCustomData")
    Call<ResponseModel> getCustomData(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion);

    /**
     * type comes before business_id here, the reverse of the order in deleteDownloadImage.
     * Retrofit names each field from its annotation, so only the Java argument order matters to
     * callers.
     */
    @FormUrlEncoded
    @POST("getCustomElements")
    Call<ResponseModel> getCustomElements(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("type") String type, @Field("business_id") String businessId);

    @FormUrlEncoded
    @POST("getCustomFrames")
    Call<ResponseModel> getCustomFrames(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("page_no") String pageNo);

    /**
     * RequestBody, while the template data, details and list calls below are form-encoded.
     */
    @POST("getCustomTemplateCategories")
    Call<ResponseModel> getCustomTemplateCategories(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * Sends custom_template_image_id and width only, with no height field, unlike
     * getCustomTemplateDetails.
     */
    @FormUrlEncoded
    @POST("getCustomTemplateData")
    Call<ResponseModel> getCustomTemplateData(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("custom_template_image_id") String customTemplateImageId, @Field("width") String width);

    @FormUrlEncoded
    @POST("getCustomTemplateDetails")
    Call<ResponseModel> getCustomTemplateDetails(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("custom_template_id") String customTemplateId, @Field("width") String width, @Field("height") String height);

    /**
     * Nine fields in this order: custom_template_cat_id, business_id, business_category_id,
     * image_size_id, image_id, sub_cat_id, notification_track, page_no, lng_id. The language field
     * is lng_id here but language_id in getAnimatedVideoList. Each null argument is dropped from
     * the form, so unused filters can be passed as null.
     */
    @FormUrlEncoded
    @POST("getCustomTemplateList")
    Call<ResponseModel> getCustomTemplateList(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("custom_template_cat_id") String customTemplateCatId, @Field("business_id") String businessId, @Field("business_category_id") String businessCategoryId, @Field("image_size_id") String imageSizeId, @Field("image_id") String imageId, @Field("sub_cat_id") String subCatId, @Field("notification_track") String notificationTrack, @Field("page_no") String pageNo, @Field("lng_id") String lngId);

    @FormUrlEncoded
    @POST("getDailyFestivalCategoryList")
    Call<ResponseModel> getDailyFestivalCategoryList(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId);

    /**
     * Sends business_id, page_no and random_order, all as Strings, so random_order goes out as
     * whatever text the caller passes.
     */
    @FormUrlEncoded
    @POST("getDefaultFrameJSON")
    Call<ResponseModel> getDefaultFrameJSON(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("page_no") String pageNo, @Field("random_order") String randomOrder);

    @FormUrlEncoded
    @POST("getDigitalCardInfo")
    Call<ResponseModel> getDigitalCardInfo(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId);

    @FormUrlEncoded
    @POST("getDigitalCardTheme")
    Call<ResponseModel> getDigitalCardTheme(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("notification_track") String notificationTrack);

    /**
     * Sends business_id, type and page_no; deleteDownloadImage also has a type field, placed after
     * download_id there.
     */
    @FormUrlEncoded
    @POST("getDownloadsImageHistory")
    Call<ResponseModel> getDownloadsImageHistory(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("type") String type, @Field("page_no") String pageNo);

    @FormUrlEncoded
    @POST("getEnquiry")
    Call<ResponseModel> getEnquiry(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("page_no") String pageNo, @Field("notification_track") String notificationTrack);

    @FormUrlEncoded
    @POST("geteProfileBanners")
    Call<ResponseModel> geteProfileBanners(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId);

    @FormUrlEncoded
    @POST("geteProfileStatus")
    Call<ResponseModel> geteProfileStatus(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("notification_track") String notificationTrack);

    /**
     * page_no comes before business_id in the argument list, the reverse of the order in
     * getBrandFeed.
     */
    @FormUrlEncoded
    @POST("getFavoriteImage")
    Call<ResponseModel> getFavoriteImage(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("page_no") String pageNo, @Field("business_id") String businessId);

    @FormUrlEncoded
    @POST("getFeedBack")
    Call<ResponseModel> getFeedBack(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("page_no") String pageNo);

    @POST("getFestivals")
    Call<ResponseModel> getFestivals(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("getFrameDesignNew")
    Call<ResponseModel> getFrameDesignNew(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * getFrameDesigns takes a MultipartBody, while getFrameDesignNew, getFrameDetails, getFrames
     * and getFrameSuggestion take a plain RequestBody.
     */
    @POST("getFrameDesigns")
    Call<ResponseModel> getFrameDesigns(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body MultipartBody body);

    @POST("getFrameDetails")
    Call<ResponseModel> getFrameDetails(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("getFrames")
    Call<ResponseModel> getFrames(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("getFrameSuggestion")
    Call<ResponseModel> getFrameSuggestion(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * Sends page_no only; createFreshDeskTicket posts multipart on its own path.
     */
    @FormUrlEncoded
    @POST("getFreshDeskTicket")
    Call<ResponseModel> getFreshDeskTicket(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("page_no") String pageNo);

    @FormUrlEncoded
    @POST("getGalleryImages")
    Call<ResponseModel> getGalleryImages(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId);

    @POST("getGiftVoucherDetails")
    Call<ResponseModel> getGiftVoucherDetails(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @FormUrlEncoded
    @POST("getGstDetails")
    Call<ResponseModel> getGstDetails(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("gst_no") String gstNo);

    @POST("getHomeData")
    Call<ResponseModel> getHomeData(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * Sends business_id, image_id and type; getPremiumImage sends the same three plus
     * notification_track.
     */
    @FormUrlEncoded
    @POST("getImageDetailsEditorJson")
    Call<ResponseModel> getImageDetailsEditorJson(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("image_id") String imageId, @Field("type") String type);

    /**
     * Overloaded with the next method on the same path: this one sends the caller's RequestBody,
     * the other a form with business_id and cat_id. Passing a MultipartBody also selects this
     * overload, since it is a RequestBody.
     */
    @POST("getLanguages")
    Call<ResponseModel> getLanguages(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * Form overload; with both arguments null, the form is empty but is still posted with the form
     * content type.
     */
    @FormUrlEncoded
    @POST("getLanguages")
    Call<ResponseModel> getLanguages(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("cat_id") String catId);

    @FormUrlEncoded
    @POST("getLogoCategories")
    Call<ResponseModel> getLogoCategories(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("notification_track") String notificationTrack);

    /**
     * The fields are name, business_id, business_type_id and business_name_lan, with name first,
     * ahead of business_id.
     */
    @FormUrlEncoded
    @POST("getLogoFromName")
    Call<ResponseModel> getLogoFromName(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("name") String name, @Field("business_id") String businessId, @Field("business_type_id") String businessTypeId, @Field("business_name_lan") String businessNameLan);

    /**
     * Sends business_id, category_id, page_no and search_query. This endpoint uses search_query
     * where getBusinessMemberList uses search_text and searchMedia uses keyword.
     */
    @FormUrlEncoded
    @POST("getLogos")
    Call<ResponseModel> getLogos(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("category_id") String categoryId, @Field("page_no") String pageNo, @Field("search_query") String searchQuery);

    /**
     * Sends cat_id, page_no, data_type and business_id, with business_id last; searchMedia drops
     * cat_id and business_id and sends keyword instead.
     */
    @FormUrlEncoded
    @POST("getMedia")
    Call<ResponseModel> getMedia(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("cat_id") String catId, @Field("page_no") String pageNo, @Field("data_type") String dataType, @Field("business_id") String businessId);

    @POST("getMediaCategories")
    Call<ResponseModel> getMediaCategories(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion);

    /**
     * Sends cat_type and then cat_id; getMusicList pairs cat_id with page_no instead.
     */
    @FormUrlEncoded
    @POST("getMusicCategories")
    Call<ResponseModel> getMusicCategories(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("cat_type") String catType, @Field("cat_id") String catId);

    @FormUrlEncoded
    @POST("getMusicList")
    Call<ResponseModel> getMusicList(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("cat_id") String catId, @Field("page_no") String pageNo);

    /**
     * Sends business_id, sub_cat_id and all_business_category as Strings; setMyBusinessCategory
     * takes a RequestBody instead.
     */
    @FormUrlEncoded
    @POST("getMyBusinessCategory")
    Call<ResponseModel> getMyBusinessCategory(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("sub_cat_id") String subCatId, @Field("all_business_category") String allBusinessCategory);

    @POST("getNotification")
    Call<ResponseModel> getNotification(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion);

    /**
     * getPackageList and getPackageListNew have identical parameters (business_id, offer,
     * notification_track) and differ only in path.
     */
    @FormUrlEncoded
    @POST("getPackageList")
    Call<ResponseModel> getPackageList(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("offer") String offer, @Field("notification_track") String notificationTrack);

    @FormUrlEncoded
    @POST("getPackageListNew")
    Call<ResponseModel> getPackageListNew(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("offer") String offer, @Field("notification_track") String notificationTrack);

    @POST("getPartnerProgramStatus")
    Call<ResponseModel> getPartnerProgramStatus(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion);

    /**
     * getPoliticalDesigns and getPoliticalFrameSuggestion share this RequestBody shape;
     * getPoliticsCategory sends headers only.
     */
    @POST("getPoliticalDesigns")
    Call<ResponseModel> getPoliticalDesigns(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("getPoliticalFrameSuggestion")
    Call<ResponseModel> getPoliticalFrameSuggestion(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("getPoliticsCategory")
    Call<ResponseModel> getPoliticsCategory(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion);

    @POST("getPreferredLanguage")
    Call<ResponseModel> getPreferredLanguage(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion);

    @FormUrlEncoded
    @POST("getPremiumImage")
    Call<ResponseModel> getPremiumImage(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("image_id") String imageId, @Field("type") String type, @Field("notification_track") String notificationTrack);

    @FormUrlEncoded
    @POST("getPreviewLink")
    Call<ResponseModel> getPreviewLink(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("selected_theme_id") String selectedThemeId);

    @FormUrlEncoded
    @POST("getProductEnquiry")
    Call<ResponseModel> getProductEnquiry(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("page_no") String pageNo);

    /**
     * getRandomDailyImage and getRandomFestivalImage share one shape and differ only in path.
     */
    @POST("getRandomDailyImage")
    Call<ResponseModel> getRandomDailyImage(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("getRandomFestivalImage")
    Call<ResponseModel> getRandomFestivalImage(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @FormUrlEncoded
    @POST("getReadyTemplateCat")
    Call<ResponseModel> getReadyTemplateCat(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("notification_track") String notificationTrack);

    /**
     * The fields are business_id, page_no, notification_track, cat_id, cat_type, with the category
     * pair last, unlike getMusicCategories, where cat_type comes before cat_id.
     */
    @FormUrlEncoded
    @POST("getReels")
    Call<ResponseModel> getReels(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("page_no") String pageNo, @Field("notification_track") String notificationTrack, @Field("cat_id") String catId, @Field("cat_type") String catType);

    /**
     * Same single notification_track field as referralLink, which posts to a different path.
     */
    @FormUrlEncoded
    @POST("getReferralLink")
    Call<ResponseModel> getReferralLink(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("notification_track") String notificationTrack);

    /**
     * Sends business_id, search_text and page_no, the same search field name as
     * getBusinessMemberList.
     */
    @FormUrlEncoded
    @POST("getSearchCategoryData")
    Call<ResponseModel> getSearchCategoryData(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("search_text") String searchText, @Field("page_no") String pageNo);

    @FormUrlEncoded
    @POST("getStories")
    Call<ResponseModel> getStories(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("notification_track") String notificationTrack);

    /**
     * getStripePaymentData and verifyStripePayment both take a RequestBody.
     */
    @POST("getStripePaymentData")
    Call<ResponseModel> getStripePaymentData(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * Sends ticket_id only; getTicketList sends notification_track instead.
     */
    @FormUrlEncoded
    @POST("getTicketDetails")
    Call<ResponseModel> getTicketDetails(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("ticket_id") String ticketId);

    @FormUrlEncoded
    @POST("getTicketList")
    Call<ResponseModel> getTicketList(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("notification_track") String notificationTrack);

    @FormUrlEncoded
    @POST("getTrashFrames")
    Call<ResponseModel> getTrashFrames(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId);

    @FormUrlEncoded
    @POST("getUserProfile")
    Call<ResponseModel> getUserProfile(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("notification_track") String notificationTrack);

    /**
     * Sends business_id, category_id, page_no, search_query and notification_track: the same
     * category and search names as getLogos, plus notification_track.
     */
    @FormUrlEncoded
    @POST("getVideoTemplates")
    Call<ResponseModel> getVideoTemplates(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("category_id") String categoryId, @Field("page_no") String pageNo, @Field("search_query") String searchQuery, @Field("notification_track") String notificationTrack);

    /**
     * city_name is the only field; searchCity takes a RequestBody instead.
     */
    @FormUrlEncoded
    @POST("getWardList")
    Call<ResponseModel> getWardList(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("city_name") String cityName);

    @FormUrlEncoded
    @POST("getWelcomeKitData")
    Call<ResponseModel> getWelcomeKitData(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId);

    @POST("logout")
    Call<ResponseModel> logout(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion);

    @POST("partnerProgramRegistration")
    Call<ResponseModel> partnerProgramRegistration(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * postFailedPayment and the postVerify and postOrderNumber calls all take the same RequestBody
     * shape, so only the method name picks the path.
     */
    @POST("postFailedPayment")
    Call<ResponseModel> postFailedPayment(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("postFeedBack")
    Call<ResponseModel> postFeedBack(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("postGstInvoice")
    Call<ResponseModel> postGstInvoice(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * postInAppOrderNumber and postVerifyInAppPayment match postOrderNumber and postVerifyPayment
     * in signature, and the Media variants form a third pair with the same shape.
     */
    @POST("postInAppOrderNumber")
    Call<ResponseModel> postInAppOrderNumber(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("postOrderNumber")
    Call<ResponseModel> postOrderNumber(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("postOrderNumberMedia")
    Call<ResponseModel> postOrderNumberMedia(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("postVerifyInAppPayment")
    Call<ResponseModel> postVerifyInAppPayment(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("postVerifyPayment")
    Call<ResponseModel> postVerifyPayment(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("postVerifyPaymentMedia")
    Call<ResponseModel> postVerifyPaymentMedia(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("publishProfile")
    Call<ResponseModel> publishProfile(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * redeemPoint and redeemPromoCode share the RequestBody shape; availableRedeemPlan sends
     * headers only.
     */
    @POST("redeemPoint")
    Call<ResponseModel> redeemPoint(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("redeemPromoCode")
    Call<ResponseModel> redeemPromoCode(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * Sends page_no only; referralPoint adds promotion_type after page_no.
     */
    @FormUrlEncoded
    @POST("referral")
    Call<ResponseModel> referral(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("page_no") String pageNo);

    /**
     * referralLink and getReferralLink have the same single field and differ only in path.
     */
    @FormUrlEncoded
    @POST("referralLink")
    Call<ResponseModel> referralLink(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("notification_track") String notificationTrack);

    @FormUrlEncoded
    @POST("referralPoint")
    Call<ResponseModel> referralPoint(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("page_no") String pageNo, @Field("promotion_type") String promotionType);

    @POST("registerBusiness")
    Call<ResponseModel> registerBusiness(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * removeBanner and removeGalleryImage take a RequestBody, while uploadBanner and
     * uploadGalleryImages send multipart.
     */
    @POST("removeBanner")
    Call<ResponseModel> removeBanner(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("removeGalleryImage")
    Call<ResponseModel> removeGalleryImage(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * Sends business_id and then type_id.
     */
    @FormUrlEncoded
    @POST("requestForChange")
    Call<ResponseModel> requestForChange(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("type_id") String typeId);

    /**
     * resendOtp, sendOtp, verifyOtp and socialLogin take sign_token first with no Authorization
     * argument and then the body, four arguments in all.
     */
    @POST("resendOtp")
    Call<ResponseModel> resendOtp(@Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("saveAppCrash")
    Call<ResponseModel> saveAppCrash(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("saveBankDetailsAndRedeem")
    Call<ResponseModel> saveBankDetailsAndRedeem(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * saveCustomFrame is the only save call that takes a MultipartBody; saveDefaultFrame,
     * saveDefaultJSONFrame and saveDefaultJSONFrameWith take a RequestBody.
     */
    @POST("saveCustomFrame")
    Call<ResponseModel> saveCustomFrame(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body MultipartBody body);

    @POST("saveDefaultFrame")
    Call<ResponseModel> saveDefaultFrame(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("saveDefaultJSONFrame")
    Call<ResponseModel> saveDefaultJSONFrame(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * The path saveDefaultJSONFrameWith is sent exactly as written and is a separate endpoint from
     * saveDefaultJSONFrame.
     */
    @POST("saveDefaultJSONFrameWith")
    Call<ResponseModel> saveDefaultJSONFrameWith(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("schedulePost")
    Call<ResponseModel> schedulePost(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body MultipartBody body);

    /**
     * Sends keyword and then page_no, the same fields as searchMusic; searchMedia adds data_type.
     */
    @FormUrlEncoded
    @POST("searchBackground")
    Call<ResponseModel> searchBackground(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("keyword") String keyword, @Field("page_no") String pageNo);

    @POST("searchCity")
    Call<ResponseModel> searchCity(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @FormUrlEncoded
    @POST("searchMedia")
    Call<ResponseModel> searchMedia(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("keyword") String keyword, @Field("page_no") String pageNo, @Field("data_type") String dataType);

    @FormUrlEncoded
    @POST("searchMusic")
    Call<ResponseModel> searchMusic(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("keyword") String keyword, @Field("page_no") String pageNo);

    @POST("sendEnquiry")
    Call<ResponseModel> sendEnquiry(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * No Authorization argument, so the first String is the sign_token value.
     */
    @POST("sendOtp")
    Call<ResponseModel> sendOtp(@Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("setDarkModeFeedback")
    Call<ResponseModel> setDarkModeFeedback(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("setMyBusinessCategory")
    Call<ResponseModel> setMyBusinessCategory(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * setPreferredLanguage takes a RequestBody; getPreferredLanguage sends headers only.
     */
    @POST("setPreferredLanguage")
    Call<ResponseModel> setPreferredLanguage(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * setWardData takes a RequestBody; getWardList sends city_name as a form field.
     */
    @POST("setWardData")
    Call<ResponseModel> setWardData(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @POST("shareMediaByContact")
    Call<ResponseModel> shareMediaByContact(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * Has the same token-free, four-argument shape as sendOtp.
     */
    @POST("socialLogin")
    Call<ResponseModel> socialLogin(@Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    @FormUrlEncoded
    @POST("socialMediaPackage")
    Call<ResponseModel> socialMediaPackage(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("notification_track") String notificationTrack);

    @POST("spinToWin")
    Call<ResponseModel> spinToWin(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * trackNotification takes a RequestBody, whereas many form calls carry notification_track as a
     * field instead.
     */
    @POST("trackNotification")
    Call<ResponseModel> trackNotification(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * Multipart, as are uploadCustomVideo, uploadGalleryImages, uploadLogo and uploadMedia.
     */
    @POST("uploadBanner")
    Call<ResponseModel> uploadBanner(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body MultipartBody body);

    @POST("uploadCustomVideo")
    Call<ResponseModel> uploadCustomVideo(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body MultipartBody body);

    @POST("uploadGalleryImages")
    Call<ResponseModel> uploadGalleryImages(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body MultipartBody body);

    @POST("uploadLogo")
    Call<ResponseModel> uploadLogo(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body MultipartBody body);

    @POST("uploadMedia")
    Call<ResponseModel> uploadMedia(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body MultipartBody body);

    /**
     * Sends business_id and then alias.
     */
    @FormUrlEncoded
    @POST("validateLinkAlias")
    Call<ResponseModel> validateLinkAlias(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Field("business_id") String businessId, @Field("alias") String alias);

    @POST("verifyOtp")
    Call<ResponseModel> verifyOtp(@Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);

    /**
     * Takes the Authorization header, unlike the token-free verifyOtp above.
     */
    @POST("verifyStripePayment")
    Call<ResponseModel> verifyStripePayment(@Header("Authorization") String authorization, @Header("sign_token") String signToken, @Header("device_type") String deviceType, @Header("app_version") String appVersion, @Body RequestBody body);
}
