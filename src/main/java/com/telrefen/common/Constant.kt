/*
 * Holds no state of its own. The getters and the businessList setter go to AppGlobals on every
 * access, so a list replaced there is seen here at once.
 */
package com.telrefen.common

import com.telrefen.view.model.BusinessModel

/** The shared screen stack, screen trail and business list (kept in AppGlobals). */
object Constant {
    const val NOTIFICATION_FESTIVAL_LAUNCH = "com.telrefen.NOTIFICATION_FESTIVAL_LAUNCH"

    val screenStack: MutableList<String>
        get() = AppGlobals.screenStack
    val screenHistory: MutableList<String>
        get() = AppGlobals.screenHistory
    var businessList: ArrayList<BusinessModel>
        get() = AppGlobals.businessList
        set(value) { AppGlobals.businessList = value }
}
