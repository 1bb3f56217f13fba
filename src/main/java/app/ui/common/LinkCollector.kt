package app.ui.common

import U1.G_2
import X0.Z_2
import X0.e1_2
import app.callbacks2.MultiplexedCallback
import j2.J_2
import p1.W_2

/**
 * Tap detection for clickable text: a press marks the url under the pointer, a tap goes to [onLinkClick].
 */
class LinkCollector(
    val layout: j2.g,
    val linkState: W_2<J_2?>,
    val urlState: W_2<String?>,
    val onLinkClick: ((String) -> Unit)?,
) {
    suspend operator fun invoke(scope: G_2) {
        // The press handler only marks the url; taps are resolved separately by
        // MultiplexedCallback.
        val onPress: suspend Z_2.(H1.c_2) -> Unit = { position ->
            linkLookupSuspend(layout, linkState, urlState, position)
        }
        // onLinkClick may be null and is passed through unchanged.
        val onTap = MultiplexedCallback(layout, linkState, onLinkClick, 3)
        e1_2.d(scope, onPress, onTap, 3)
    }
}
