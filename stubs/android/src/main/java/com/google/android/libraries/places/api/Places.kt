// Stand-in for the Places SDK (a server-backed search; the served 6.x lacks the autocomplete widget): searches nothing, so the key goes nowhere.
package com.google.android.libraries.places.api

import android.content.Context
import java.util.Locale

/**
 * initialize ignores its arguments and does nothing, whereas the Places SDK sets itself up there.
 */
object Places {
    @JvmStatic
    fun initialize(context: Context, apiKey: String, locale: Locale? = null) {
    }
}
