// Stand-in for the Places SDK's AutocompleteActivity (a server-backed search, not rebuilt): with no Places server it closes as cancelled.
package com.google.android.libraries.places.widget

import android.app.Activity
import android.os.Bundle

class AutocompleteActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        finish()
    }

    companion object {
        const val RESULT_ERROR = 2
    }
}
