// Stand-in for the Places SDK's AutocompleteActivityMode (not served at a version with the widget).
package com.google.android.libraries.places.widget.model

/**
 * Only FULLSCREEN exists here; the SDK's mode also offers OVERLAY.
 */
enum class AutocompleteActivityMode { FULLSCREEN }
