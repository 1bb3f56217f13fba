/*
 * Carries a URL to open as a view effect.
 */
package app.dispatch

data class OpenUrl(
    val url: String,
)
