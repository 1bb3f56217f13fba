/*
 * Adds no state, because screens is the same list object as AppGlobals.screenHistory.
 */
package com.telrefen.common

/** The screen trail under the name WelcomeKitActivity uses (the list held by AppGlobals). */
object AppSessionStore {
    @JvmField
    val screens: MutableList<String> = AppGlobals.screenHistory
}
