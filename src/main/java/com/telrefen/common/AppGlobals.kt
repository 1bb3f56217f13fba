/*
 * Keeps one mutable copy of each value for the whole process, created when the object is first
 * touched and never reset by this code. The extra list fields are not copies: they hold the very
 * list object that screenHistory holds. The upper-case and alias properties keep no value of their
 * own and read or write their backing field on each access. Any screen that changes a field here
 * changes it for every other reader at once.
 */
package com.telrefen.common

import com.telrefen.view.model.BusinessModel
import com.telrefen.view.model.RandomImageModel

/**
 * Process-wide state shared by the screens: the screen stack and the screen/event trail, the
 * install/deep-link attribution values, the business list, server flags, and the category ids the
 * screens compare against. Globals, Constant, Constants and AppSessionStore read and write the same
 * state through their own names. Where the code reads one value under two names, the second name
 * is a property over the first.
 */
object AppGlobals {

    /**
     * The constants are lower case, so valueOf("business") works and valueOf("BUSINESS") throws
     * IllegalArgumentException.
     */
    enum class ProfileType { business, personal, politics }
    enum class APP_TYPE { personal, politics }
    enum class PackageType { DEFAULT, premiumContent }
    enum class PreferencesGlobal { userID }

    const val deviceType = "android"
    const val appVersion = "4.01"

    // Business category ids the screens compare against (the backend's ids).
    const val defaultBusinessTypeId = "4"
    /**
     * Every alias is a compile-time const that is inlined where it is used, so all names for one
     * id always compare equal.
     */
    const val OTHER_CATEGORY = defaultBusinessTypeId
    const val BUSINESS_CATEGORY = "1"
    const val RESTAURANT_ID = "2"
    const val personalCategoryId = "5"
    /**
     * firstCategoryId and defaultPosterId are the personal id "5", not values of their own.
     */
    const val firstCategoryId = personalCategoryId
    const val defaultPosterId = personalCategoryId
    const val politicalCategoryId = "100"
    const val politicsCategoryId = politicalCategoryId
    /**
     * Six names share "100", so a check against secondCategoryId matches exactly what a check
     * against POLITICAL_CATEGORY matches.
     */
    const val secondCategoryId = politicalCategoryId
    const val POLITICAL_CATEGORY = politicalCategoryId
    const val CONSTITUENCY_BUSINESS_MAIN_CAT_ID = politicalCategoryId
    const val politicalTypeId = politicalCategoryId

    /** Screens in the order they were opened; the previous screen is the second-to-last entry. */
    @JvmField
    val screenStack: MutableList<String> = ArrayList()

    /** Trail of screens finished and events reached, added to before moving on. */
    @JvmField
    val screenHistory: MutableList<String> = ArrayList()
    /**
     * These share one list object with screenHistory, so an add through any of these names shows
     * through all of them, and clearing one clears them all.
     */
    @JvmField
    val events: MutableList<String> = screenHistory
    @JvmField
    val navigationStack: MutableList<String> = screenHistory
    @JvmField
    val visitedScreens: MutableList<String> = screenHistory
    @JvmField
    val recentActions: MutableList<String> = screenHistory

    /** Where the app was entered from ("notification", ...). */
    private val entrySources: MutableList<String> = ArrayList()
    /**
     * Returns the stored list itself, so callers add to it and clear it directly.
     */
    fun getEntrySources(): MutableList<String> = entrySources

    // Attribution: utm values from the deep link, gclid from the install referrer.
    @JvmField
    var utmSource: String = ""
    @JvmField
    var utmMedium: String = ""
    @JvmField
    var utmCampaign: String = ""
    @JvmField
    var gclId: String = ""
    /**
     * These getters read the field on every access, so they always show the latest value written
     * through utmSource and the others, and they cannot be assigned.
     */
    val UTM_SOURCE: String get() = utmSource
    val UTM_MEDIUM: String get() = utmMedium
    val UTM_CAMPAIGN: String get() = utmCampaign
    val GCL_ID: String get() = gclId

    /** The deep link the app was opened with, sent at login as app_referral_url. */
    @JvmField
    var appReferralUrl: String? = ""
    var defaultReferralCode: String? = ""
    var businessName: String = ""

    @JvmField
    var isRealDevice: Boolean = true
    @JvmField
    var paymentSuccess: Boolean = false

    // Server settings (launch config and home data).
    @JvmField
    var newFeedEnabled: String? = ""
    /** Intro/how-it-works video; empty hides the how-it-works entry. */
    @JvmField
    var introVideoPath: String = ""
    val INTRO_VIDEO_SOURCE: String get() = introVideoPath
    val howItWorkUrl: String get() = introVideoPath
    /** Exit dialog text and its help button label; an empty message turns the dialog off. */
    @JvmField
    var exitMessage: String = ""
    @JvmField
    var helpButtonLabel: String = ""
    /**
     * The setter maps null to "", so exitMessage never holds null, and an incoming null also turns
     * the dialog off.
     */
    var exitPopupText: String?
        get() = exitMessage
        set(value) { exitMessage = value ?: "" }
    var exitPopupButtonText: String?
        get() = helpButtonLabel
        set(value) { helpButtonLabel = value ?: "" }
    /** Offer behind the reward entry: "scratch_win" opens scratch, anything else spin-to-win. */
    @JvmField
    var rewardType: String = ""
    var spinOfferType: String
        get() = rewardType
        set(value) { rewardType = value }
    /**
     * The defaults are the letters "Y" and "N", and nothing here turns them into Boolean values.
     */
    var googleAnalytics: String = "Y"
    var favoriteUpdated: String = "N"
    var eprofileCreateImage: String? = ""
    var eprofileCreateImageSmall: String? = ""
    var esc: String? = ""
    var totalRefPoint: String? = ""
    var remainingPoint: String? = ""

    /** The user's businesses as last loaded. */
    var businessList: ArrayList<BusinessModel> = ArrayList()
    /**
     * Stores the caller's list, not a copy, so later edits to that list show in businessList.
     * updateBusinessList does the same.
     */
    fun saveBusinessList(list: ArrayList<BusinessModel>) {
        businessList = list
    }

    fun updateBusinessList(list: ArrayList<BusinessModel>) {
        businessList = list
    }

    /** Sample content images for business setup, from the launch config. */
    var sampleImages: ArrayList<RandomImageModel> = ArrayList()

    /**
     * There is one SessionStore for the process, made together with AppGlobals.
     */
    val sessionStore = SessionStore()

    class SessionStore {
        var isSpinToWinEnabled: Boolean = false
        var animatedVideoRefreshFlag: String = "N"
    }
}
