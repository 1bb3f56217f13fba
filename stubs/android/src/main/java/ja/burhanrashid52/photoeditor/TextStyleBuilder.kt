// Stand-in for PhotoEditor's TextStyleBuilder (not served): the style to give an added text.
package ja.burhanrashid52.photoeditor

import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView

class TextStyleBuilder {
    enum class TextStyle { SIZE, COLOR, GRAVITY, FONT_FAMILY }

    val values: MutableMap<TextStyle, Any> = HashMap()

    fun withTextSize(size: Float) {
        values[TextStyle.SIZE] = size
    }

    fun withTextColor(color: Int) {
        values[TextStyle.COLOR] = color
    }

    fun withGravity(gravity: Int) {
        values[TextStyle.GRAVITY] = gravity
    }

    fun withTextFont(typeface: Typeface) {
        values[TextStyle.FONT_FAMILY] = typeface
    }

    fun applyStyle(textView: TextView) {
        for ((style, value) in values) {
            when (style) {
                TextStyle.SIZE -> textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, value as Float)
                TextStyle.COLOR -> textView.setTextColor(value as Int)
                TextStyle.GRAVITY -> textView.gravity = value as Int
                TextStyle.FONT_FAMILY -> textView.typeface = value as Typeface
            }
        }
    }
}
