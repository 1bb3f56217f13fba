// Stand-in for the PhotoEditor fork's PhotoEditorView (see PhotoEditor.kt for why not the served 3.0.2): the source image with the added texts and images laid over it.
package ja.burhanrashid52.photoeditor

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

/** Its first three children are the source image, the brush layer and the filter layer; added views follow. */
class PhotoEditorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {
    val source: ImageView = ImageView(context)

    init {
        val match = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        source.adjustViewBounds = true
        addView(source, LayoutParams(match))
        // A blank View takes the place of the library's brush drawing layer, so nothing can be
        // drawn.
        addView(View(context), LayoutParams(match))
        addView(ImageView(context), LayoutParams(match))
    }
}
