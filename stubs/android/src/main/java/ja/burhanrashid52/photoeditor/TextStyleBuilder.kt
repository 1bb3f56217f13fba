// Stand-in for the PhotoEditor fork's TextStyleBuilder (see PhotoEditor.kt for why not the served 3.0.2): the style to give an added text.
package ja.burhanrashid52.photoeditor

import android.graphics.Typeface
import android.widget.TextView

class TextStyleBuilder {
    /**
     * Only gravity and font have setters here; the library's builder also sets colour, size,
     * background and more.
     */
    enum class TextStyle { COLOR, GRAVITY, FONT_FAMILY }

    val values: MutableMap<TextStyle, Any> = HashMap()

    fun withGravity(gravity: Int) {
        values[TextStyle.GRAVITY] = gravity
    }

    fun withTextFont(typeface: Typeface) {
        values[TextStyle.FONT_FAMILY] = typeface
    }

    fun applyStyle(textView: TextView) {
        for ((style, value) in values) {
            when (style) {
                TextStyle.COLOR -> textView.setTextColor(value as Int)
                TextStyle.GRAVITY -> textView.gravity = value as Int
                TextStyle.FONT_FAMILY -> textView.typeface = value as Typeface
            }
        }
    }
}
