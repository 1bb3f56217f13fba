/*
 * Most properties here store nothing themselves: each get and set reads or writes an AppGlobals
 * property, so writes under these names land in AppGlobals. Only installReferrer through
 * videoWaterMarks are held in this object.
 */
package com.telrefen.common

import com.telrefen.view.model.RandomImageModel

/**
 * Launch-time values: deep-link and install-referrer attribution and the launch config. The values
 * that other screens read through AppGlobals live there; these names read and write them.
 */
object Globals {
    /**
     * The utm and gclid setters store an empty string in place of null, while referralLink and
     * isNewFeed pass null through.
     */
    var utmSource: String?
        get() = AppGlobals.utmSource
        set(value) { AppGlobals.utmSource = value ?: "" }
    var utmMedium: String?
        get() = AppGlobals.utmMedium
        set(value) { AppGlobals.utmMedium = value ?: "" }
    var utmCampaign: String?
        get() = AppGlobals.utmCampaign
        set(value) { AppGlobals.utmCampaign = value ?: "" }
    var referralLink: String?
        get() = AppGlobals.appReferralUrl
        set(value) { AppGlobals.appReferralUrl = value }
    var referrerGclid: String?
        get() = AppGlobals.gclId
        set(value) { AppGlobals.gclId = value ?: "" }
    var businessName: String
        get() = AppGlobals.businessName
        set(value) { AppGlobals.businessName = value }
    var isNewFeed: String?
        get() = AppGlobals.newFeedEnabled
        set(value) { AppGlobals.newFeedEnabled = value }
    var businessSetupVideo: String
        get() = AppGlobals.introVideoPath
        set(value) { AppGlobals.introVideoPath = value }
    var businessSetupContentImages: ArrayList<RandomImageModel>
        get() = AppGlobals.sampleImages
        set(value) { AppGlobals.sampleImages = value }
    /**
     * It has only a getter, so the property cannot be reassigned here, but the list it returns is
     * mutable.
     */
    val AEvent_Screen_List: MutableList<String>
        get() = AppGlobals.screenHistory

    /** The raw install referrer string and the utm values read from it. */
    var installReferrer: String? = ""
    var referrerUtmSource: String? = ""
    var referrerUtmMedium: String? = ""
    var referrerUtmCampaign: String? = ""
    var configFlag: String = ""
    var videoWaterMarks: String = ""
}
