/*
 * Holds the InputFilter objects attached to text fields. Each follows Android's contract:
 * returning null keeps the typed or pasted text as it is, a returned CharSequence replaces it, and
 * "" refuses it. The character filters rebuild the inserted range and return null when nothing was
 * dropped, while MinMaxInputFilter judges the whole resulting text.
 */
package com.telrefen.common

import android.text.InputFilter
import android.text.Spanned

/** The input filters the app's text fields use. */
object InputFilters {
    /** Drops emoji and other symbol characters, keeping letters, digits, punctuation and spaces. */
    val nameFilter: InputFilter = InputFilter { source, start, end, _, _, _ ->
        val kept = StringBuilder()
        for (i in start until end) {
            val c = source[i]
            // Characters are judged one UTF-16 unit at a time. An emoji beyond the basic plane is
            // two SURROGATE units and both are dropped, as are single-unit OTHER_SYMBOL
            // characters. Typing a, then an emoji, then b keeps "ab".
            val type = Character.getType(c)
            if (type != Character.SURROGATE.toInt() && type != Character.OTHER_SYMBOL.toInt()) kept.append(c)
        }
        if (kept.length == end - start) null else kept
    }
    val defaultFilter: InputFilter = nameFilter
    val filter: InputFilter = nameFilter

    /** Coupon codes: letters and digits only. */
    val couponFilter: InputFilter = InputFilter { source, start, end, _, _, _ ->
        val kept = StringBuilder()
        for (i in start until end) if (Character.isLetterOrDigit(source[i])) kept.append(source[i])
        if (kept.length == end - start) null else kept
    }
}

/** Emoji-free text (InputFilters.nameFilter) under the names the screens use. */
object TextFilter : InputFilter by InputFilters.nameFilter
object TextInputFilter : InputFilter by InputFilters.nameFilter
object TextInputFilters : InputFilter by InputFilters.nameFilter
object CharFilter : InputFilter by InputFilters.nameFilter

/** Emoji-free text that may not start with a space. */
object SpaceInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // A space at the very start refuses the whole insertion, not only the space: pasting " ab"
        // into an empty field leaves it empty.
        if (dstart == 0 && end > start && source[start] == ' ') return ""
        return InputFilters.nameFilter.filter(source, start, end, dest, dstart, dend)
    }
}

/** Accepts an edit only when the resulting number lies between [min] and [max]. */
class MinMaxInputFilter(min: String, max: String) : InputFilter {
    /**
     * A min that does not parse becomes 0.0, and a max that does not parse becomes
     * Double.MAX_VALUE.
     */
    private val min = min.toDoubleOrNull() ?: 0.0
    private val max = max.toDoubleOrNull() ?: Double.MAX_VALUE

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Builds the text as it would read after the edit. Example with min "0" and max "100":
        // "10" plus a typed "0" gives 100, which is kept; another "5" would give 105, which is
        // refused. Clearing the field is allowed, and text that is not a number, such as a lone
        // "-", is refused.
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        if (result.isEmpty()) return null
        val value = result.toDoubleOrNull() ?: return ""
        return if (value in min..max) null else ""
    }
}
