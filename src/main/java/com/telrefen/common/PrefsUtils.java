/*
 * Keeps the app's persisted user, profile, location, business and subscription details, along with
 * UI flags and server-supplied settings, in two private SharedPreferences files. Each value has a
 * getter and setter pair that use the same literal key, so the key text must match exactly in
 * both. Getters supply a fixed default when nothing is stored. String setters write through
 * BundleFactory.putString, while boolean, int, long and float setters write directly with an
 * editor and apply(). All keys live in the file named by the app_name resource except the restore
 * id, which lives in the "chat_pref" file. Nothing is cached here, so every call goes straight to
 * the preference store.
 */
package com.telrefen.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrefen.common.BundleFactory;

import com.telrefen.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds only the context and two store handles, so building several instances is cheap. They all
 * see the same data, because Android hands back the same SharedPreferences object for a given file
 * name within a process.
 */
public final class PrefsUtils {

    @NotNull
    private final Context context;
    /**
     * Main store, opened under the app_name string resource; every key except restoreIdNew is read
     * and written here.
     */
    private final SharedPreferences prefs;
    /**
     * Secondary store named "chat_pref"; in this class only setRestoreId and getRestoreId use it,
     * and getPrefsNew exposes it to callers.
     */
    private final SharedPreferences prefsNew;

    public PrefsUtils(@NotNull Context context) {
        // Rejects a null context at once, so a missing context fails here rather than later inside
        // getSharedPreferences.
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        // The file name is resolved from a resource at runtime, so if app_name resolves to
        // different text a different, empty file is opened and every getter returns its default.
        // MODE_PRIVATE restricts the file to the calling app.
        this.prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        // A fixed literal name, so unlike the main store this file does not depend on any resource
        // value.
        this.prefsNew = context.getSharedPreferences("chat_pref", Context.MODE_PRIVATE);
    }

    public final void setUserId(@Nullable String value) {
        // getPreference with the userID key reads this same "userId" value, so both paths rely on
        // this key staying unchanged.
        BundleFactory.putString(this.prefs, "userId", value);
    }

    @Nullable
    public final String getUserId() {
        // Returns "" rather than null when no id was ever stored, so a check for a missing user
        // must test for empty text.
        return this.prefs.getString("userId", "");
    }

    public final void setUserToken(@Nullable String value) {
        BundleFactory.putString(this.prefs, "userToken", value);
    }

    @Nullable
    public final String getUserToken() {
        // Same "" default as the user id; a token that was never saved and one saved as "" read
        // back identically.
        return this.prefs.getString("userToken", "");
    }

    public final void setName(@Nullable String value) {
        BundleFactory.putString(this.prefs, "name", value);
    }

    @Nullable
    public final String getName() {
        return this.prefs.getString("name", "");
    }

    public final void setEmail(@Nullable String value) {
        BundleFactory.putString(this.prefs, "email", value);
    }

    @Nullable
    public final String getEmail() {
        return this.prefs.getString("email", "");
    }

    public final void setUserEmail(@Nullable String value) {
        // "userEmail" is a separate key from "email" used by setEmail; writing one leaves the
        // other unchanged.
        BundleFactory.putString(this.prefs, "userEmail", value);
    }

    @Nullable
    public final String getUserEmail() {
        return this.prefs.getString("userEmail", "");
    }

    public final void setMobile(@Nullable String value) {
        BundleFactory.putString(this.prefs, "mobile", value);
    }

    @Nullable
    public final String getMobile() {
        return this.prefs.getString("mobile", "");
    }

    public final void setRestoreId(@Nullable String value) {
        // The only write to the "chat_pref" file. The key is "restoreIdNew", so anything kept in
        // the main file under another key is not seen by getRestoreId.
        BundleFactory.putString(this.prefsNew, "restoreIdNew", value);
    }

    @Nullable
    public final String getRestoreId() {
        return this.prefsNew.getString("restoreIdNew", "");
    }

    public final void setUserType(@NotNull String userType) {
        // Unlike most string setters here, this one rejects null before writing, so this method
        // can only store non-null text under "userType".
        Intrinsics.checkNotNullParameter(userType, "userType");
        BundleFactory.putString(this.prefs, "userType", userType);
    }

    @Nullable
    public final String getUserType() {
        return this.prefs.getString("userType", "");
    }

    public final void setPhoneSize(@Nullable String value) {
        BundleFactory.putString(this.prefs, "phoneSize", value);
    }

    @Nullable
    public final String getPhoneSize() {
        // The default is the text "10", not a number, so a caller that needs a number must parse
        // it.
        return this.prefs.getString("phoneSize", "10");
    }

    public final void setCountryCode(@Nullable String value) {
        BundleFactory.putString(this.prefs, "countryCode", value);
    }

    @Nullable
    public final String getCountryCode() {
        // Defaults to "" while getCountryIso defaults to "IN", so on a fresh store the ISO reads
        // non-empty but the code reads empty.
        return this.prefs.getString("countryCode", "");
    }

    public final void setCountryIso(@Nullable String value) {
        BundleFactory.putString(this.prefs, "countryIso", value);
    }

    @Nullable
    public final String getCountryIso() {
        // "IN" comes back whenever the key is absent, including after the store is cleared.
        return this.prefs.getString("countryIso", "IN");
    }

    @Nullable
    public final String getProfileName() {
        return this.prefs.getString("profileName", "");
    }

    public final void setProfileName(@NotNull String profileName) {
        Intrinsics.checkNotNullParameter(profileName, "profileName");
        // Profile fields use their own keys ("profileName", "profileMobile"), separate from "name"
        // and "mobile", so updating a profile does not touch the account values.
        BundleFactory.putString(this.prefs, "profileName", profileName);
    }

    @Nullable
    public final String getProfileDesignation() {
        return this.prefs.getString("profileDesignation", "");
    }

    public final void setProfileDesignation(@NotNull String profileDesignation) {
        Intrinsics.checkNotNullParameter(profileDesignation, "profileDesignation");
        BundleFactory.putString(this.prefs, "profileDesignation", profileDesignation);
    }

    @Nullable
    public final String getProfileMobile() {
        return this.prefs.getString("profileMobile", "");
    }

    public final void setProfileMobile(@NotNull String profileMobile) {
        Intrinsics.checkNotNullParameter(profileMobile, "profileMobile");
        BundleFactory.putString(this.prefs, "profileMobile", profileMobile);
    }

    public final void setStateName(@NotNull String stateName) {
        Intrinsics.checkNotNullParameter(stateName, "stateName");
        BundleFactory.putString(this.prefs, "stateName", stateName);
    }

    @Nullable
    public final String getStateName() {
        return this.prefs.getString("stateName", "");
    }

    public final void setSortStateName(@NotNull String sortStateName) {
        Intrinsics.checkNotNullParameter(sortStateName, "sortStateName");
        // "sortStateName" and "sortCountryName" are separate from "stateName" and "countryName";
        // each key must be written on its own.
        BundleFactory.putString(this.prefs, "sortStateName", sortStateName);
    }

    @Nullable
    public final String getSortStateName() {
        return this.prefs.getString("sortStateName", "");
    }

    public final void setSortCountryName(@NotNull String sortCountryName) {
        Intrinsics.checkNotNullParameter(sortCountryName, "sortCountryName");
        BundleFactory.putString(this.prefs, "sortCountryName", sortCountryName);
    }

    @Nullable
    public final String getSortCountryName() {
        return this.prefs.getString("sortCountryName", "");
    }

    public final void setCountryName(@NotNull String countryName) {
        Intrinsics.checkNotNullParameter(countryName, "countryName");
        BundleFactory.putString(this.prefs, "countryName", countryName);
    }

    @Nullable
    public final String getCountryName() {
        return this.prefs.getString("countryName", "");
    }

    public final void setDistName(@NotNull String distName) {
        Intrinsics.checkNotNullParameter(distName, "distName");
        BundleFactory.putString(this.prefs, "distName", distName);
    }

    @Nullable
    public final String getDistName() {
        return this.prefs.getString("distName", "");
    }

    public final void setCityName(@Nullable String value) {
        // Accepts null, while setCityNameUser requires non-null text; the two write different
        // keys, "cityName" and "cityNameUser".
        BundleFactory.putString(this.prefs, "cityName", value);
    }

    @Nullable
    public final String getCityName() {
        return this.prefs.getString("cityName", "");
    }

    public final void setCityNameUser(@NotNull String cityNameUser) {
        Intrinsics.checkNotNullParameter(cityNameUser, "cityNameUser");
        BundleFactory.putString(this.prefs, "cityNameUser", cityNameUser);
    }

    @Nullable
    public final String getCityNameUser() {
        return this.prefs.getString("cityNameUser", "");
    }

    public final void setCityId(@NotNull String cityId) {
        Intrinsics.checkNotNullParameter(cityId, "cityId");
        // The city id is text under its own key; nothing here keeps it consistent with cityName,
        // so callers that change one must write the other.
        BundleFactory.putString(this.prefs, "cityId", cityId);
    }

    @Nullable
    public final String getCityId() {
        return this.prefs.getString("cityId", "");
    }

    public final void setProfileImage(@NotNull String profileImage) {
        Intrinsics.checkNotNullParameter(profileImage, "profileImage");
        BundleFactory.putString(this.prefs, "profileImage", profileImage);
    }

    @Nullable
    public final String getProfileImage() {
        return this.prefs.getString("profileImage", "");
    }

    public final boolean getIsFirstTime() {
        // A store where setIsFirstTime was never called reads false, so a missing key does not by
        // itself read as true here.
        return this.prefs.getBoolean("isFirstTime", false);
    }

    public final void setIsFirstTime(boolean value) {
        // Booleans skip BundleFactory and go through an editor. apply() updates the in-memory
        // value immediately and writes the file in the background, so a read right after this call
        // already sees the new value.
        this.prefs.edit().putBoolean("isFirstTime", value).apply();
    }

    public final void setReferralLink(@Nullable String value) {
        BundleFactory.putString(this.prefs, "referralLink", value);
    }

    @Nullable
    public final String getReferralLink() {
        return this.prefs.getString("referralLink", "");
    }

    public final void setLogoFromTemplate(@NotNull String logoFromTemplate) {
        Intrinsics.checkNotNullParameter(logoFromTemplate, "logoFromTemplate");
        // The key is "logo_from_template" with underscores, and the matching getter is
        // logoFromTemplate, with no get prefix.
        BundleFactory.putString(this.prefs, "logo_from_template", logoFromTemplate);
    }

    @Nullable
    public final String logoFromTemplate() {
        return this.prefs.getString("logo_from_template", "");
    }

    public final void setConvertLogo(@NotNull String isConvertLogo) {
        Intrinsics.checkNotNullParameter(isConvertLogo, "isConvertLogo");
        BundleFactory.putString(this.prefs, "isConvertLogo", isConvertLogo);
    }

    @Nullable
    public final String getConvertLogo() {
        // The only getter here that defaults to "Y"; the other Y/N-style strings default to "N" or
        // "".
        return this.prefs.getString("isConvertLogo", "Y");
    }

    public final boolean getIsSharePopup() {
        return this.prefs.getBoolean("isSharePopup", false);
    }

    public final void setIsSharePopup(@Nullable Boolean value) {
        SharedPreferences.Editor editorPutBoolean = this.prefs.edit();
        // Intrinsics.checkNotNull throws on a null Boolean before putBoolean runs, so the stored
        // flag stays as it was and the editor obtained above is never applied.
        Intrinsics.checkNotNull(value);
        editorPutBoolean.putBoolean("isSharePopup", value.booleanValue()).apply();
    }

    public final void setIsPreferredLan(@Nullable String value) {
        BundleFactory.putString(this.prefs, "isPreferredLan", value);
    }

    @Nullable
    public final String getIsPreferredLan() {
        // Defaults to "N" when nothing is stored, so "N" and "never set" are indistinguishable to
        // callers.
        return this.prefs.getString("isPreferredLan", "N");
    }

    public final void setIsLaterUpdate(@Nullable String value) {
        BundleFactory.putString(this.prefs, "isLaterUpdate", value);
    }

    @Nullable
    public final String getIsLaterUpdate() {
        return this.prefs.getString("isLaterUpdate", "N");
    }

    public final void setShowCustomFrameRequestPopup(@Nullable Boolean value) {
        SharedPreferences.Editor editorPutBoolean = this.prefs.edit();
        Intrinsics.checkNotNull(value);
        editorPutBoolean.putBoolean("showCustomFrameRequestPopup", value.booleanValue()).apply();
    }

    @Nullable
    public final Boolean getShowCustomFrameRequestPopup() {
        // The primitive from getBoolean is boxed, so the result is never null despite the
        // annotation. The default is true, so the flag reads true until false is stored.
        return this.prefs.getBoolean("showCustomFrameRequestPopup", true);
    }

    public final void setIsLogoWatermark(@Nullable String value) {
        // The key is spelled "isLogoWaterMark" with a capital M, and the getter uses the same
        // spelling. Any new reader of this value must copy it exactly or it will always get the
        // "N" default.
        BundleFactory.putString(this.prefs, "isLogoWaterMark", value);
    }

    @Nullable
    public final String getIsLogoWatermark() {
        return this.prefs.getString("isLogoWaterMark", "N");
    }

    public final void setCustomFrameId(@Nullable String value) {
        BundleFactory.putString(this.prefs, "customFrameId", value);
    }

    @Nullable
    public final String getCustomFrameId() {
        return this.prefs.getString("customFrameId", "");
    }

    public final void setCustomFrameImage(@Nullable String value) {
        BundleFactory.putString(this.prefs, "customFrameImage", value);
    }

    @Nullable
    public final String getCustomFrameImage() {
        return this.prefs.getString("customFrameImage", "");
    }

    public final void setIsCustomFrame(@Nullable String value) {
        // Stored as free text under "isCustomFrame" with a "" default, unlike the other frame
        // flags that default to "N".
        BundleFactory.putString(this.prefs, "isCustomFrame", value);
    }

    @Nullable
    public final String getIsCustomFrame() {
        return this.prefs.getString("isCustomFrame", "");
    }

    public final void setShakeRandom() {
        // Takes no argument and always writes "Y". No method in this class writes another value to
        // "isShakeRandom", so once set it stays "Y" unless the store is cleared or changed through
        // getPrefs.
        BundleFactory.putString(this.prefs, "isShakeRandom", "Y");
    }

    @Nullable
    public final String getShakeRandom() {
        // Reads "" until setShakeRandom has run once, and "Y" after that.
        return this.prefs.getString("isShakeRandom", "");
    }

    public final void setNewFrameFlow(@Nullable String value) {
        BundleFactory.putString(this.prefs, "newFrameFlow", value);
    }

    @Nullable
    public final String getNewFrameFlow() {
        return this.prefs.getString("newFrameFlow", "N");
    }

    public final void setCustomCacheClearNeeded(@NotNull String needClearCustomCache) {
        Intrinsics.checkNotNullParameter(needClearCustomCache, "needClearCustomCache");
        // The method name and the key differ; the value goes under "needClearCustomCache".
        BundleFactory.putString(this.prefs, "needClearCustomCache", needClearCustomCache);
    }

    @Nullable
    public final String isCustomCacheClearNeeded() {
        // Despite the is prefix, this returns the stored text rather than a boolean, and "" when
        // never set.
        return this.prefs.getString("needClearCustomCache", "");
    }

    public final void setSelectedLanguageId(@Nullable String value) {
        BundleFactory.putString(this.prefs, "selectedLanguageId", value);
    }

    @Nullable
    public final String getSelectedLanguageId() {
        // Language and country selections are held as ids in text keys separate from the
        // app-language name and code, so each must be written on its own.
        return this.prefs.getString("selectedLanguageId", "");
    }

    public final void setSelectedCountryId(@Nullable String value) {
        BundleFactory.putString(this.prefs, "selectedCountryId", value);
    }

    @Nullable
    public final String getSelectedCountryId() {
        return this.prefs.getString("selectedCountryId", "");
    }

    public final void setSelectedAppLanguage(@Nullable String value) {
        BundleFactory.putString(this.prefs, "selectedAppLanguage", value);
    }

    @Nullable
    public final String getSelectedAppLanguage() {
        return this.prefs.getString("selectedAppLanguage", "");
    }

    public final void setSelectedAppLanguageCode(@Nullable String value) {
        BundleFactory.putString(this.prefs, "selectedAppLanguageCode", value);
    }

    @Nullable
    public final String getSelectedAppLanguageCode() {
        return this.prefs.getString("selectedAppLanguageCode", "");
    }

    public final float getAppVersion() {
        // Returns 0.0f when unset. Android's getFloat throws ClassCastException if the key holds
        // another type, so "appVersion" must only ever be written as a float.
        return this.prefs.getFloat("appVersion", 0.0f);
    }

    public final void setAppVersion(@Nullable Float value) {
        SharedPreferences.Editor editorPutFloat = this.prefs.edit();
        // Same null guard as the boolean setters: a null Float throws before putFloat and the
        // stored version is left unchanged.
        Intrinsics.checkNotNull(value);
        editorPutFloat.putFloat("appVersion", value.floatValue()).apply();
    }

    public final float getAppServerVersion() {
        // Defaults to 2.38f when nothing is stored, so on a fresh store getAppVersion returns 0.0f
        // while this returns 2.38f.
        return this.prefs.getFloat("appServerVersion", 2.38f);
    }

    public final void setAppServerVersion(@Nullable Float value) {
        SharedPreferences.Editor editorPutFloat = this.prefs.edit();
        Intrinsics.checkNotNull(value);
        editorPutFloat.putFloat("appServerVersion", value.floatValue()).apply();
    }

    public final void setFBCampaignName(@NotNull String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        // The parameter is named path, but the value is stored under "FBCampaignName".
        BundleFactory.putString(this.prefs, "FBCampaignName", path);
    }

    @Nullable
    public final String getFBCampaignName() {
        return this.prefs.getString("FBCampaignName", "");
    }

    public final void setFCMToken(@NotNull String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        // The FCM token goes under the bare key "token", distinct from "userToken" and
        // "signToken"; renaming any of these keys makes previously saved values unreadable through
        // the getters.
        BundleFactory.putString(this.prefs, "token", token);
    }

    @Nullable
    public final String getFCMToken() {
        return this.prefs.getString("token", "");
    }

    public final void setSignToken(@Nullable String value) {
        BundleFactory.putString(this.prefs, "signToken", value);
    }

    @Nullable
    public final String getSignToken() {
        return this.prefs.getString("signToken", "");
    }

    public final void setProfileType(@NotNull String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        // Stored under "profileType", which is separate from "userType" and "business_user_type".
        BundleFactory.putString(this.prefs, "profileType", path);
    }

    @Nullable
    public final String getProfileType() {
        return this.prefs.getString("profileType", "");
    }

    public final void setTicketMethod(@NotNull String ticketMethod) {
        Intrinsics.checkNotNullParameter(ticketMethod, "ticketMethod");
        BundleFactory.putString(this.prefs, "ticketMethod", ticketMethod);
    }

    @Nullable
    public final String getTicketMethod() {
        return this.prefs.getString("ticketMethod", "");
    }

    public final void setBusinessCategory(@Nullable String value) {
        BundleFactory.putString(this.prefs, "businessCategory", value);
    }

    @Nullable
    public final String getBusinessCategory() {
        return this.prefs.getString("businessCategory", "");
    }

    public final void setBusinessCategoryId(@Nullable String value) {
        BundleFactory.putString(this.prefs, "businessCategoryId", value);
    }

    @Nullable
    public final String getBusinessCategoryId() {
        return this.prefs.getString("businessCategoryId", "");
    }

    public final void setBusinessMainCategoryId(@Nullable String value) {
        // "businessCategory", "businessCategoryId" and "businessMainCategoryId" are three
        // independent keys, so a category change must write each one that applies.
        BundleFactory.putString(this.prefs, "businessMainCategoryId", value);
    }

    @Nullable
    public final String getBusinessMainCategoryId() {
        return this.prefs.getString("businessMainCategoryId", "");
    }

    public final void setBusinessName(@Nullable String value) {
        BundleFactory.putString(this.prefs, "businessName", value);
    }

    @Nullable
    public final String getBusinessName() {
        return this.prefs.getString("businessName", "");
    }

    public final void setBusinessId(@Nullable String value) {
        BundleFactory.putString(this.prefs, "businessId", value);
    }

    @Nullable
    public final String getBusinessId() {
        return this.prefs.getString("businessId", "");
    }

    public final void setBusinessWebsite(@Nullable String value) {
        BundleFactory.putString(this.prefs, "businessWebsite", value);
    }

    @Nullable
    public final String getBusinessWebsite() {
        return this.prefs.getString("businessWebsite", "");
    }

    public final void setBusinessMobile(@Nullable String value) {
        BundleFactory.putString(this.prefs, "businessMobile", value);
    }

    @Nullable
    public final String getBusinessMobile() {
        return this.prefs.getString("businessMobile", "");
    }

    public final void setClientName(@Nullable String value) {
        BundleFactory.putString(this.prefs, "clientName", value);
    }

    @Nullable
    public final String getClientName() {
        // Client name and client city use keys separate from the user's own name and city.
        return this.prefs.getString("clientName", "");
    }

    public final void setClientCityName(@Nullable String value) {
        BundleFactory.putString(this.prefs, "clientCityName", value);
    }

    @Nullable
    public final String getClientCityName() {
        return this.prefs.getString("clientCityName", "");
    }

    public final void setIntro(@NotNull String intro) {
        Intrinsics.checkNotNullParameter(intro, "intro");
        BundleFactory.putString(this.prefs, "intro", intro);
    }

    @Nullable
    public final String getIntro() {
        return this.prefs.getString("intro", "");
    }

    public final void setBS(@NotNull String bs) {
        Intrinsics.checkNotNullParameter(bs, "bs");
        // The key is the two capital letters "BS", case-sensitive, shared only with getBS.
        BundleFactory.putString(this.prefs, "BS", bs);
    }

    @Nullable
    public final String getBS() {
        return this.prefs.getString("BS", "");
    }

    public final void setIsApprove(@Nullable String value) {
        BundleFactory.putString(this.prefs, "isApprove", value);
    }

    @Nullable
    public final String getIsApprove() {
        return this.prefs.getString("isApprove", "");
    }

    public final void setIsBusinessSetup(@Nullable String value) {
        BundleFactory.putString(this.prefs, "isBusinessSetup", value);
    }

    @Nullable
    public final String getIsBusinessSetup() {
        return this.prefs.getString("isBusinessSetup", "");
    }

    public final void setIsBusinessType(@Nullable String value) {
        BundleFactory.putString(this.prefs, "isBusinessType", value);
    }

    @Nullable
    public final String getIsBusinessType() {
        return this.prefs.getString("isBusinessType", "");
    }

    public final void setIsBusinessImageAdded(@Nullable String value) {
        BundleFactory.putString(this.prefs, "isBusinessImageAdded", value);
    }

    @Nullable
    public final String getIsBusinessImageAdded() {
        return this.prefs.getString("isBusinessImageAdded", "");
    }

    public final void setIsHomeReload(@NotNull String isHomeReload) {
        Intrinsics.checkNotNullParameter(isHomeReload, "isHomeReload");
        BundleFactory.putString(this.prefs, "isHomeReload", isHomeReload);
    }

    @Nullable
    public final String getIsHomeReload() {
        return this.prefs.getString("isHomeReload", "");
    }

    public final void setIsMobileVerify(@Nullable String value) {
        BundleFactory.putString(this.prefs, "isMobileVerify", value);
    }

    @Nullable
    public final String getIsMobileVerify() {
        return this.prefs.getString("isMobileVerify", "");
    }

    public final void setUnReadCount(@Nullable String value) {
        // The count is held as text with a "" default, so code turning it into a number must
        // handle "" as well as digits.
        BundleFactory.putString(this.prefs, "unReadCount", value);
    }

    @Nullable
    public final String getUnReadCount() {
        return this.prefs.getString("unReadCount", "");
    }

    public final void setIsBusinessSubscribe(@Nullable String value) {
        BundleFactory.putString(this.prefs, "isBusinessSubscribe", value);
    }

    @Nullable
    public final String getIsBusinessSubscribe() {
        return this.prefs.getString("isBusinessSubscribe", "");
    }

    public final void setBusinessLogo(@Nullable String value) {
        BundleFactory.putString(this.prefs, "businessLogo", value);
    }

    @Nullable
    public final String getBusinessLogo() {
        return this.prefs.getString("businessLogo", "");
    }

    public final void setBusinessAddress(@Nullable String value) {
        BundleFactory.putString(this.prefs, "businessAddress", value);
    }

    @Nullable
    public final String getBusinessAddress() {
        return this.prefs.getString("businessAddress", "");
    }

    public final void setBusinessEmail(@Nullable String value) {
        // "businessEmail" is separate from "email" and "userEmail"; the three never overwrite each
        // other.
        BundleFactory.putString(this.prefs, "businessEmail", value);
    }

    @Nullable
    public final String getBusinessEmail() {
        return this.prefs.getString("businessEmail", "");
    }

    public final void setIsTrialUsed(@NotNull String isTrialUsed) {
        Intrinsics.checkNotNullParameter(isTrialUsed, "isTrialUsed");
        BundleFactory.putString(this.prefs, "isTrialUsed", isTrialUsed);
    }

    @Nullable
    public final String getIsTrialUsed() {
        return this.prefs.getString("isTrialUsed", "");
    }

    public final void setShowWatermarkDialog(@NotNull String isShowWaterMarkDialog) {
        Intrinsics.checkNotNullParameter(isShowWaterMarkDialog, "isShowWaterMarkDialog");
        BundleFactory.putString(this.prefs, "isShowWaterMarkDialog", isShowWaterMarkDialog);
    }

    @Nullable
    public final String getShowWatermarkDialog() {
        // Defaults to "N", so the watermark dialog flag reads as unset until something stores
        // another value.
        return this.prefs.getString("isShowWaterMarkDialog", "N");
    }

    public final void setShowTrialPopup(@Nullable String value) {
        BundleFactory.putString(this.prefs, "isShowTrialPopup", value);
    }

    @Nullable
    public final String getShowTrialPopup() {
        return this.prefs.getString("isShowTrialPopup", "");
    }

    public final void setIsFreeGiftCoupon(@NotNull String isFreeGiftCoupon) {
        Intrinsics.checkNotNullParameter(isFreeGiftCoupon, "isFreeGiftCoupon");
        BundleFactory.putString(this.prefs, "isFreeGiftCoupon", isFreeGiftCoupon);
    }

    @Nullable
    public final String getIsFreeGiftCoupon() {
        return this.prefs.getString("isFreeGiftCoupon", "");
    }

    public final void setOfferId(@NotNull String offerId) {
        Intrinsics.checkNotNullParameter(offerId, "offerId");
        // The offer id is plain text with a "" default; this class does not pair it with
        // isFreeGiftCoupon, so each is written separately.
        BundleFactory.putString(this.prefs, "offerId", offerId);
    }

    @Nullable
    public final String getOfferId() {
        return this.prefs.getString("offerId", "");
    }

    public final void setBusinessFrameId(@Nullable String value) {
        // Stored under "frameId", not "businessFrameId"; "customFrameId" is a different key again.
        BundleFactory.putString(this.prefs, "frameId", value);
    }

    @Nullable
    public final String getBusinessFrameId() {
        return this.prefs.getString("frameId", "");
    }

    public final void setBusinessSetupOfferImage(@Nullable String value) {
        BundleFactory.putString(this.prefs, "businessSetupOfferImage", value);
    }

    @Nullable
    public final String getBusinessSetupOfferImage() {
        return this.prefs.getString("businessSetupOfferImage", "");
    }

    public final void setPopupDate(@Nullable String value) {
        // Dates are stored as plain strings; this class neither formats nor validates them, so
        // every writer and reader must agree on one format.
        BundleFactory.putString(this.prefs, "popupDate", value);
    }

    @Nullable
    public final String getPopupDate() {
        return this.prefs.getString("popupDate", "");
    }

    public final void setReferEarnPopupDate(@Nullable String value) {
        // Stored under "popupReferEarnDate", while the subscription popup uses "subscriptionDate",
        // so each popup keeps its own last date.
        BundleFactory.putString(this.prefs, "popupReferEarnDate", value);
    }

    @Nullable
    public final String getReferEarnPopupDate() {
        return this.prefs.getString("popupReferEarnDate", "");
    }

    public final void setSubscriptionPopupDate(@Nullable String value) {
        BundleFactory.putString(this.prefs, "subscriptionDate", value);
    }

    @Nullable
    public final String getSubscriptionPopupDate() {
        return this.prefs.getString("subscriptionDate", "");
    }

    public final void setAddBusinessDetailsPopupDate(@Nullable String value) {
        BundleFactory.putString(this.prefs, "popupAddBusinessDetailsDate", value);
    }

    @Nullable
    public final String getAddBusinessDetailsPopupDate() {
        return this.prefs.getString("popupAddBusinessDetailsDate", "");
    }

    public final void setBusinessPackRemainDays(@Nullable String value) {
        // Remaining days, pack days and price are also text with a "" default, so arithmetic on
        // them needs a parse that copes with an empty value.
        BundleFactory.putString(this.prefs, "businessPackRemainDays", value);
    }

    @Nullable
    public final String getBusinessPackRemainDays() {
        return this.prefs.getString("businessPackRemainDays", "");
    }

    public final void setBusinessPackStartDate(@Nullable String value) {
        BundleFactory.putString(this.prefs, "businessPackStartDate", value);
    }

    @Nullable
    public final String getBusinessPackStartDate() {
        return this.prefs.getString("businessPackStartDate", "");
    }

    public final void setBusinessPackEndDate(@Nullable String value) {
        BundleFactory.putString(this.prefs, "businessPackEndDate", value);
    }

    @Nullable
    public final String getBusinessPackEndDate() {
        return this.prefs.getString("businessPackEndDate", "");
    }

    public final void setBusinessPackDays(@Nullable String value) {
        BundleFactory.putString(this.prefs, "businessPackDays", value);
    }

    @Nullable
    public final String getBusinessPackDays() {
        return this.prefs.getString("businessPackDays", "");
    }

    public final void setBusinessPackPrice(@Nullable String value) {
        BundleFactory.putString(this.prefs, "businessPackPrice", value);
    }

    @Nullable
    public final String getBusinessPackPrice() {
        return this.prefs.getString("businessPackPrice", "");
    }

    public final void setBusinessPackCurrency(@Nullable String value) {
        BundleFactory.putString(this.prefs, "businessPackCurrency", value);
    }

    @Nullable
    public final String getBusinessPackCurrency() {
        return this.prefs.getString("businessPackCurrency", "");
    }

    public final void setBusinessPackName(@Nullable String value) {
        BundleFactory.putString(this.prefs, "businessPackName", value);
    }

    @Nullable
    public final String getBusinessPackName() {
        return this.prefs.getString("businessPackName", "");
    }

    @Nullable
    public final Long getRaterLaunchDate() {
        // The long is boxed and never null. The result is 0L both when nothing is stored and when
        // 0 was stored.
        return this.prefs.getLong("raterLaunchDate", 0L);
    }

    public final void setRaterLaunchDate(@Nullable Long value) {
        SharedPreferences.Editor editorPutLong = this.prefs.edit();
        // A null Long throws before putLong, and the stored launch date stays as it was.
        Intrinsics.checkNotNull(value);
        editorPutLong.putLong("raterLaunchDate", value.longValue()).apply();
    }

    @Nullable
    public final Integer getRaterImageDownloadCount() {
        // Boxed int defaulting to 0. There is no increment method here, so a caller's
        // read-add-write is not atomic and two concurrent updates can lose a count.
        return this.prefs.getInt("raterImageDownloadCount", 0);
    }

    public final void setRaterImageDownloadCount(@Nullable Integer integer) {
        SharedPreferences.Editor editorPutInt = this.prefs.edit();
        Intrinsics.checkNotNull(integer);
        editorPutInt.putInt("raterImageDownloadCount", integer.intValue()).apply();
    }

    public final void setBusinessLogoWidth(int logoWidth) {
        // Width and height are separate keys written by separate apply calls, so a read between
        // the two calls can see a new width with the old height.
        this.prefs.edit().putInt("logoWidth", logoWidth).apply();
    }

    public final int businessLogoWidth() {
        // Returns 0 when unset, the same value a stored zero gives.
        return this.prefs.getInt("logoWidth", 0);
    }

    public final void setBusinessLogoHeight(int logoHeight) {
        this.prefs.edit().putInt("logoHeight", logoHeight).apply();
    }

    public final int businessLogoHeight() {
        return this.prefs.getInt("logoHeight", 0);
    }

    public final void setIsGSTVerification(@Nullable String value) {
        BundleFactory.putString(this.prefs, "isGSTVerification", value);
    }

    @Nullable
    public final String getIsGSTVerification() {
        // Defaults to "N" when nothing is stored.
        return this.prefs.getString("isGSTVerification", "N");
    }

    public final void setBusinessUserType(@Nullable String value) {
        BundleFactory.putString(this.prefs, "business_user_type", value);
    }

    @Nullable
    public final String getBusinessUserType() {
        return this.prefs.getString("business_user_type", "");
    }

    public final void setIsProfile(@Nullable String value) {
        BundleFactory.putString(this.prefs, "isProfile", value);
    }

    @Nullable
    public final String getIsProfile() {
        return this.prefs.getString("isProfile", "");
    }

    public final void setIsSuitableDialog(@NotNull String suitableDialog) {
        Intrinsics.checkNotNullParameter(suitableDialog, "suitableDialog");
        BundleFactory.putString(this.prefs, "suitableDialog", suitableDialog);
    }

    @Nullable
    public final String getIsSuitableDialog() {
        // The key is "suitableDialog", and it defaults to "N" rather than the usual "".
        return this.prefs.getString("suitableDialog", "N");
    }

    @Nullable
    public final String isAvailableBgRemove() {
        // Reads "is_available_removebg", returning "" when unset; the setter below writes the same
        // key.
        return this.prefs.getString("is_available_removebg", "");
    }

    public final void setAvailableBgRemove(@NotNull String availability) {
        Intrinsics.checkNotNullParameter(availability, "availability");
        BundleFactory.putString(this.prefs, "is_available_removebg", availability);
    }

    public final void setBgRemoveProvider(@NotNull String provider) {
        Intrinsics.checkNotNullParameter(provider, "provider");
        BundleFactory.putString(this.prefs, "rem_bg_provider", provider);
    }

    public final void setBgRemoveUrl(@NotNull String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        BundleFactory.putString(this.prefs, "removebg_api_url", url);
    }

    public final void setBgRemoveCredit(@NotNull String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        // The parameter is named url, but the value is the credit text under
        // "removebg_free_business_credit". The used count is stored as an int, so comparing the
        // two means parsing this text first.
        BundleFactory.putString(this.prefs, "removebg_free_business_credit", url);
    }

    public final void setUsedBgRemoveCredit(int count) {
        // Written directly as an int, so getUsedBgRemoveCredit reads it with getInt and defaults
        // to 0.
        this.prefs.edit().putInt("removebg_used_credit", count).apply();
    }

    public final void setLocalBgRemoveUrl(@NotNull String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        // "local_api_url" is a separate key from "removebg_api_url", so each background-removal
        // URL is stored and read on its own.
        BundleFactory.putString(this.prefs, "local_api_url", url);
    }

    @Nullable
    public final String getBgRemoveProvider() {
        return this.prefs.getString("rem_bg_provider", "");
    }

    @Nullable
    public final String getBgRemoveUrl() {
        return this.prefs.getString("removebg_api_url", "");
    }

    @Nullable
    public final String getBgRemoveCredit() {
        return this.prefs.getString("removebg_free_business_credit", "");
    }

    public final int getUsedBgRemoveCredit() {
        return this.prefs.getInt("removebg_used_credit", 0);
    }

    @Nullable
    public final String getLocalBgRemoveUrl() {
        return this.prefs.getString("local_api_url", "");
    }

    public final int getAppTheme() {
        // Returns -1 when no theme has been stored, so any other stored value, including 0, can be
        // told apart from never having been set.
        return this.prefs.getInt("app_theme", -1);
    }

    public final void setAppTheme(int theme) {
        this.prefs.edit().putInt("app_theme", theme).apply();
    }

    public final void setLaunchBgAnimation(@NotNull String appLaunchBgAnimation) {
        Intrinsics.checkNotNullParameter(appLaunchBgAnimation, "appLaunchBgAnimation");
        BundleFactory.putString(this.prefs, "app_launch_bg_animation", appLaunchBgAnimation);
    }

    @Nullable
    public final String launchBgAnimation() {
        // Like logoFromTemplate, this getter has no get prefix and returns "" when unset.
        return this.prefs.getString("app_launch_bg_animation", "");
    }

    public final void setSetupBusinessFlow(@Nullable String value) {
        BundleFactory.putString(this.prefs, "setupBusinessFlow", value);
    }

    @Nullable
    public final String getSetupBusinessFlow() {
        // Defaults to the text "1" rather than "", so a fresh store already reads a non-empty flow
        // value.
        return this.prefs.getString("setupBusinessFlow", "1");
    }

    public final void setContentTag(@NotNull String contentTag) {
        Intrinsics.checkNotNullParameter(contentTag, "contentTag");
        BundleFactory.putString(this.prefs, "contentTag", contentTag);
    }

    @Nullable
    public final String getContentTag() {
        return this.prefs.getString("contentTag", "");
    }

    public final void setSmsShareAvailable(@NotNull String suitableDialog) {
        Intrinsics.checkNotNullParameter(suitableDialog, "suitableDialog");
        // The parameter is named suitableDialog, but the value is stored under
        // "isSmsShareAvailable"; the parameter name has no effect on the key.
        BundleFactory.putString(this.prefs, "isSmsShareAvailable", suitableDialog);
    }

    @Nullable
    public final String isSmsShareAvailable() {
        return this.prefs.getString("isSmsShareAvailable", "");
    }

    public final void setReferralShareLink(@NotNull String referralShareLink) {
        Intrinsics.checkNotNullParameter(referralShareLink, "referralShareLink");
        // "referralShareLink" and "referralLink" are separate keys, so setting one does not change
        // the other.
        BundleFactory.putString(this.prefs, "referralShareLink", referralShareLink);
    }

    @Nullable
    public final String getReferralShareLink() {
        return this.prefs.getString("referralShareLink", "");
    }

    public final void setHomeShowCase(@Nullable String value) {
        BundleFactory.putString(this.prefs, "homeShowCase", value);
    }

    @Nullable
    public final String getHomeShowCase() {
        // Returns "" until setHomeShowCase has stored a value.
        return this.prefs.getString("homeShowCase", "");
    }

    public final void setFbUserName(@NotNull String fbUserName) {
        Intrinsics.checkNotNullParameter(fbUserName, "fbUserName");
        BundleFactory.putString(this.prefs, "fbUserName", fbUserName);
    }

    @Nullable
    public final String getFbUserName() {
        return this.prefs.getString("fbUserName", "");
    }

    public final SharedPreferences getPrefs() {
        // Exposes the main store itself. Writes made through it share keys with the typed methods
        // but skip their null checks, and storing a different type under one of these keys makes
        // the matching getter throw ClassCastException.
        return this.prefs;
    }

    public final SharedPreferences getPrefsNew() {
        // Exposes the secondary store, which in this class holds only "restoreIdNew".
        return this.prefsNew;
    }

    /**
     * The stored value behind a preference key; [name] is the key's name in analytics events.
     * The user id is the only such key.
     */
    @Nullable
    public final String getPreference(@NotNull AppGlobals.PreferencesGlobal key, @NotNull String name) {
        // The key is compared by reference with ==. For the userID constant the result is whatever
        // getUserId returns, "" when unset; for every other key it is null, so callers can tell an
        // unhandled key (null) from an empty user id ("").
        return key == AppGlobals.PreferencesGlobal.userID ? getUserId() : null;
    }
}
