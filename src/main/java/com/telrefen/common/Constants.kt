/*
 * Gathers constants, mostly inlined copies of AppGlobals ids, plus a live view of the screen trail
 * and a getter for the ApiService.
 */
package com.telrefen.common

import com.telrefen.network.ApiService

/** App constants: category ids, preference keys and values, and the shared ApiService. */
object Constants {
    const val BUSINESS_CATEGORY_ID = AppGlobals.defaultBusinessTypeId
    const val PERSONAL_CATEGORY_ID = AppGlobals.personalCategoryId
    const val photoCategoryId = AppGlobals.personalCategoryId
    const val POLITICAL_BUSINESS_TYPE_ID = AppGlobals.politicalCategoryId

    /** Hawk key of the tab to open on the main screen, and its value for the frame chooser. */
    const val SELECTED_TAB = "selected_tab"
    const val CHOOSE_FRAME = "choose_frame"

    const val SHARE_MESSAGE_TEXT = "Here is my digital business card: "

    /**
     * A separate enum from AppGlobals.ProfileType with the same names, so values of the two are
     * not interchangeable and never equal.
     */
    enum class ProfileType { business, personal, politics }

    val trackedEvents: MutableList<String>
        get() = AppGlobals.screenHistory

    /**
     * Asks ApiService.getApiService on every call; nothing is cached here.
     */
    fun getService(): ApiService = ApiService.getApiService()
}
