// Stand-in for the Places SDK's Autocomplete (not served at a version with the widget): builds the search intent and reads its answer.
package com.google.android.libraries.places.widget

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.Status
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode

object Autocomplete {
    const val EXTRA_PLACE = "places/selected_place"
    const val EXTRA_STATUS = "places/status"

    class IntentBuilder(private val mode: AutocompleteActivityMode, private val fields: List<Place.Field>) {
        private var typeFilter: TypeFilter? = null
        private var countries: List<String?> = emptyList()
        private var hint: String? = null

        fun setTypeFilter(typeFilter: TypeFilter?) = apply { this.typeFilter = typeFilter }

        fun setCountries(countries: List<String?>) = apply { this.countries = countries }

        fun setHint(hint: String?) = apply { this.hint = hint }

        fun build(context: Context): Intent = Intent(context, AutocompleteActivity::class.java)
            .putExtra("mode", mode.name)
            .putExtra("fields", ArrayList(fields.map { it.name }))
            .putExtra("type_filter", typeFilter?.name)
            .putExtra("countries", ArrayList(countries.filterNotNull()))
            .putExtra("hint", hint)
    }

    @JvmStatic
    fun getPlaceFromIntent(intent: Intent): Place =
        intent.getParcelableExtra(EXTRA_PLACE) ?: throw IllegalArgumentException("The intent holds no place.")

    @JvmStatic
    fun getStatusFromIntent(intent: Intent): Status = intent.getParcelableExtra(EXTRA_STATUS) ?: Status.RESULT_INTERNAL_ERROR
}
