/*
 * Shows a full-screen white dialog for editing one piece of text whose length is capped. show()
 * packs the length limit, starting text and colour into the arguments bundle. onViewCreated reads
 * them back, applies the length filter, fills the field, forces the soft keyboard open and wires
 * the two buttons. Done hides the keyboard, dismisses, and passes any non-empty text to the
 * listener stored by setOnTextEditorListener. Back only hides the keyboard and dismisses. The
 * listener must be set before done is tapped, or the text is dropped.
 */
package com.telrefen.view.frag

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.telrefen.R

/**
 * Full-screen text entry dialog. Non-empty text goes to TextEditor together with the colour passed
 * to show() and the font and style fields, which start at 0 and false.
 */
class AddSimpleTextDialogFragment : DialogFragment() {
    /**
     * Null until setOnTextEditorListener is called; while it is null, done still closes the dialog
     * but delivers nothing.
     */
    var mTextEditor: TextEditor? = null
    var mInputMethodManager: InputMethodManager? = null

    /**
     * Overwritten in onViewCreated from the "colorCode" argument; it keeps its current value only
     * when the bundle lacks that key.
     */
    var selectedColorCode: Int = 0
    /**
     * No control in this dialog changes these three fields, so onDone gets their current values
     * unless a caller assigns them directly.
     */
    var selectedFontStyle = 0
    var isBold = false
    var isItalic = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dialog_add_simple_text, container, false)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            // Done in onStart, when the dialog window exists, so the dialog fills the screen with
            // a white background.
            dialog.window!!.setLayout(width, height)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mInputMethodManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Opens the keyboard as soon as the dialog appears; both exit paths hide it again
        // explicitly.
        mInputMethodManager!!.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)

        // The !! throws if the fragment has no arguments or the "addedText" key is missing; show()
        // always supplies both.
        val maxLength = arguments?.getInt("textLength")!!
        val addedText = arguments?.getString("addedText")!!
        // Falls back to the field's current value when the key is absent.
        arguments?.let { selectedColorCode = it.getInt("colorCode", selectedColorCode) }

        // The filter is set before the text, and TextView filters also apply to setText, so a
        // longer starting text is cut: with maxLength 5, "abcdefg" shows as "abcde".
        setEditTextMaxLength(maxLength)
        view.findViewById<EditText>(R.id.etText).setText(addedText)

        view.findViewById<AppCompatTextView>(R.id.txtDone).setOnClickListener {
            mInputMethodManager!!.hideSoftInputFromWindow(view.windowToken, 0)

            // Text is read from the captured view after dismiss(), so the listener runs once the
            // dialog is already closing.
            dismiss()
            val inputText = view.findViewById<EditText>(R.id.etText).text.toString()
            // Empty text closes the dialog with no callback; whitespace-only text is not empty and
            // is delivered.
            if (!TextUtils.isEmpty(inputText)) {
                if (mTextEditor != null) mTextEditor!!.onDone(
                    inputText,
                    selectedColorCode,
                    selectedFontStyle,
                    isBold, isItalic
                )
            }
        }

        view.findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener {
            mInputMethodManager!!.hideSoftInputFromWindow(view.windowToken, 0)
            dismiss()
        }


    }

    /**
     * Replaces all existing filters on the field with a single length filter; does nothing if the
     * fragment's view is not created yet.
     */
    fun setEditTextMaxLength(maxLength: Int) {
        val fArray = arrayOfNulls<InputFilter>(1)
        fArray[0] = InputFilter.LengthFilter(maxLength)
        view?.findViewById<EditText>(R.id.etText)?.filters = fArray
    }

    /**
     * fontFamily receives selectedFontStyle.
     */
    interface TextEditor {
        fun onDone(inputText: String?, colorCode: Int, fontFamily: Int, isBold: Boolean, isItalic: Boolean)
    }

    fun setOnTextEditorListener(textEditor: TextEditor) {
        mTextEditor = textEditor
    }

    companion object {
        /**
         * Always returns the new fragment despite the nullable type; it is shown through the
         * activity's fragment manager with no tag.
         */
        fun show(
            appCompatActivity: AppCompatActivity,
            textLength: Int,
            addedText: String,
            colorCode: Int
        ): AddSimpleTextDialogFragment? {
            val args = Bundle()
            args.putInt("textLength", textLength)
            args.putString("addedText", addedText)
            args.putInt("colorCode", colorCode)
            val fragment = AddSimpleTextDialogFragment()
            fragment.arguments = args
            fragment.show(appCompatActivity.supportFragmentManager, null)
            return fragment
        }

        fun show(appCompatActivity: AppCompatActivity, textLength: Int, addedText: String): AddSimpleTextDialogFragment? {
            // Defaults the colour to the colorWhite resource.
            return show(appCompatActivity, textLength, addedText, ContextCompat.getColor(appCompatActivity, R.color.colorWhite))
        }
    }
}
