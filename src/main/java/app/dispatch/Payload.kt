/*
 * Wraps a single content pane value for the consent screen.
 */
package app.dispatch

import app.panes.ContentPane

data class Payload(
    val idConsentContentPane: ContentPane,
)
