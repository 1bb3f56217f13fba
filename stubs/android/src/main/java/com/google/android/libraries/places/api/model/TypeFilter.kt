// Stand-in for the Places SDK's TypeFilter (not served at a version with the widget).
package com.google.android.libraries.places.api.model

/**
 * Only CITIES exists here; the SDK's TypeFilter also has ADDRESS, ESTABLISHMENT, GEOCODE and
 * REGIONS.
 */
enum class TypeFilter { CITIES }
