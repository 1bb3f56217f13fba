/*
 * Opens a URI string by parsing it, having the IntentResolver turn it into an intent, then
 * starting that intent from the context.
 */
package dordevik.sheet

import android.content.Context
import android.net.Uri
import browser.IntentResolver
import platform.UriHandler

internal class UriLauncher(
    val context: Context,
    val intentResolver: IntentResolver,
) : UriHandler {
    override fun openUri(uri: String) {
        val uriToOpen = Uri.parse(uri)
        val intentToOpen = intentResolver.openUri(uriToOpen)
        context.startActivity(intentToOpen)
    }
}
