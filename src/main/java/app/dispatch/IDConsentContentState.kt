/*
 * Holds the consent screen's two async values plus an optional pending URL effect.
 */
package app.dispatch

import app.ui.adapters.Async

data class IDConsentContentState(
    val payload: Async<*>,
    val acceptConsent: Async<*>,
    val viewEffect: OpenUrl?,
)
