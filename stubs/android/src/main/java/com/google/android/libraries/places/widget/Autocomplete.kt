// Stand-in for the Places SDK's Autocomplete (not served at a version with the widget): builds the search intent (the search
// activity reads none of its settings) and reads its answer.
package com.google.android.libraries.places.widget

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.Status
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode

object Autocomplete {
    private const val EXTRA_PLACE = "places/selected_place"
    private const val EXTRA_STATUS = "places/status"

    class IntentBuilder(mode: AutocompleteActivityMode, fields: List<Place.Field>) {
        /**
         * These setters change nothing here, and neither do the constructor's mode and fields; the
         * SDK passes all of them on to its search screen.
         */
        fun setTypeFilter(typeFilter: TypeFilter?) = this

        fun setCountries(countries: List<String?>) = this

        fun setHint(hint: String?) = this

        fun build(context: Context): Intent = Intent(context, AutocompleteActivity::class.java)
    }

    @JvmStatic
    fun getPlaceFromIntent(intent: Intent): Place =
        intent.getParcelableExtra(EXTRA_PLACE) ?: throw IllegalArgumentException("The intent holds no place.")

    @JvmStatic
    fun getStatusFromIntent(intent: Intent): Status = intent.getParcelableExtra(EXTRA_STATUS) ?: Status.RESULT_INTERNAL_ERROR
}
