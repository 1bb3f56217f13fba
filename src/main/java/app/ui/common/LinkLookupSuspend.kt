package app.ui.common

import X0.Z_2
import app.interaction.EmptyList
import app.interaction.ItemList
import j2.J_2
import p1.W_2

// Holds the url of the clickable annotation under the press in urlState until the press is released.
internal suspend fun Z_2.linkLookupSuspend(
    layout: j2.g,
    linkState: W_2<J_2?>,
    urlState: W_2<String?>,
    position: H1.c_2,
) {
    val offset = position.a
    val layoutResult = linkState.value
    // With no layout result yet, no url is marked for this press.
    val range = if (layoutResult != null) {
        val index = layoutResult.b.e(offset)
        // Only the first clickable annotation at that index is used.
        layout.d(index, index, AnnotationTag.CLICKABLE.key).firstOrNull()
    } else {
        null
    }
    urlState.value = if (range != null) range.a as String else null
    // c() suspends until release; urlState is then cleared.
    c()
    urlState.value = null
}

// Launches one job when the press starts and another with the release result once it ends.
internal suspend fun Z_2.linkLookupSuspend(
    scope: li.d_2,
    linkState: W_2<Any?>,
    position: H1.c_2,
    layout: Y0.j,
) {
    val offset = position.a
    gi.E_2.w(scope, null, null, EmptyList(linkState, offset, layout, null), 3)
    // The value returned by c() is handed to the second job.
    val released = c()
    gi.E_2.w(scope, null, null, ItemList(linkState, released, layout, null), 3)
}
