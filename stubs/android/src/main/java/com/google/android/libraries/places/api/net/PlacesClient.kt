// Stand-in for the Places SDK's PlacesClient (not served at a version with the widget): the app only holds it.
package com.google.android.libraries.places.api.net

/**
 * This interface declares no methods, unlike the SDK's PlacesClient, which fetches places and
 * autocomplete predictions.
 */
interface PlacesClient
