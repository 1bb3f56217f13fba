package app.ui.common

import android.text.Annotation
import j2.F_2
import p1.W_2

/**
 * Maps an annotation to the span style configured for its tag, recoloured while its value is the active url.
 */
class AnnotationStyleMapper(
    val spanStyles: Map<AnnotationTag, F_2>,
    val color: Long,
    val urlState: W_2<String?>,
) : (Annotation) -> F_2? {
    override operator fun invoke(annotation: Annotation): F_2? {
        // An unrecognised key gives a null tag, so the lookup yields no style and nothing is
        // recoloured.
        val key = AnnotationTag.entries.firstOrNull { it.key == annotation.key }
        val style = spanStyles[key]
        return if (urlState.value == annotation.value) {
            style?.let { F_2.a(it, color, 65534) }
        } else {
            style
        }
    }
}
