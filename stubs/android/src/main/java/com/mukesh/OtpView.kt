// Stand-in for android-otpview-pinview's OtpView (not served): a digit field that reports the code once itemCount digits are in.
package com.mukesh

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Shows a plain numeric edit field, whereas the library's OtpView draws a box for each digit.
 */
class OtpView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {
    private var completionListener: OnOtpCompletionListener? = null

    var itemCount: Int = 4
        set(value) {
            field = value
            filters = arrayOf(InputFilter.LengthFilter(value))
        }

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        itemCount = 4
    }

    fun setOtpCompletionListener(listener: OnOtpCompletionListener?) {
        completionListener = listener
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        if (text != null && text.length == itemCount) {
            completionListener?.onOtpCompleted(text.toString())
        }
    }
}
