// Stand-in for the Places SDK (a server-backed search; the served 6.x lacks the autocomplete widget): keeps the key, searches nothing.
package com.google.android.libraries.places.api

import android.content.Context
import com.google.android.libraries.places.api.net.PlacesClient
import java.util.Locale

object Places {
    private var apiKey: String? = null
    private var locale: Locale? = null

    @JvmStatic
    @JvmOverloads
    fun initialize(context: Context, apiKey: String, locale: Locale? = null) {
        this.apiKey = apiKey
        this.locale = locale
    }

    @JvmStatic
    fun isInitialized(): Boolean = apiKey != null

    @JvmStatic
    fun createClient(context: Context): PlacesClient {
        check(isInitialized()) { "Places must be initialized first." }
        return object : PlacesClient {}
    }
}
