/*
 * Shows a full-screen white text-entry dialog that also lets the user toggle bullets, cycle
 * through eight bundled fonts and toggle bold and italic. Each style change is applied to the edit
 * field at once through setCustomFont. show() passes the starting text and colour in the arguments
 * bundle; onViewCreated reads them, forces the keyboard open and wires the buttons. The fields
 * selectedFontStyle, isBold and isItalic drive both that preview and the values handed to
 * TextEditor.onDone when done is tapped with non-empty text. The colour delivered is the one
 * passed to show().
 */
package com.telrefen.view.frag

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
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
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import com.telrefen.R

class AddTextDialogFragment : DialogFragment() {
    /**
     * Null until setOnTextEditorListener is called; while it is null, done closes the dialog
     * without delivering text.
     */
    var mTextEditor: TextEditor? = null
    var mInputMethodManager: InputMethodManager? = null

    var selectedColorCode: Int = 0
    /**
     * Holds a font resource ID taken from fontList. It stays 0 until the style button is first
     * tapped, and it is passed to onDone as fontFamily.
     */
    var selectedFontStyle = 0
    /**
     * Index in fontList of the next font the style button will apply.
     */
    var fontCount = 0
    var isBold = false
    var isItalic = false

    /**
     * Records only whether the last bullet tap added or removed bullets; editing the text by hand
     * does not change it.
     */
    var isBulletAdded = false

    /**
     * The order here is the order in which the style button cycles through the fonts.
     */
    val fontList: Array<Int> = arrayOf(
        R.font.adelon_regular,
        R.font.adinekirnberg,
        R.font.avrilesans_regular,
        R.font.boziene,
        R.font.carlito_italic,
        R.font.dancing_variable,
        R.font.greatvibes_regular,
        R.font.italianno_regular
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dialog_add_text, container, false)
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
        mInputMethodManager!!.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        // A missing text argument yields setText(null), which shows an empty field.
        view.findViewById<EditText>(R.id.etText).setText(arguments?.getString("extra_input_text"))
        // getInt returns 0 for a missing key, and the elvis covers a null bundle, so missing
        // arguments do not crash here.
        selectedColorCode = arguments?.getInt("extra_color_code") ?: 0


        view.findViewById<AppCompatTextView>(R.id.txtDone).setOnClickListener {
            mInputMethodManager!!.hideSoftInputFromWindow(view.windowToken, 0)

            dismiss()
            // The font and style values sent are whatever the style buttons last left in the
            // fields.
            val inputText = requireView().findViewById<EditText>(R.id.etText).text.toString()
            if (!TextUtils.isEmpty(inputText)) {
                if (mTextEditor != null)
                    mTextEditor!!.onDone(
                        inputText,
                        selectedColorCode,
                        selectedFontStyle,
                        isBold,
                        isItalic
                    )
            }
        }

        view.findViewById<AppCompatImageView>(R.id.imgColorPiker).setOnClickListener {
        }
        view.findViewById<AppCompatImageView>(R.id.imgBulletList).setOnClickListener {
            // Example: "a\n\nb" splits into ["a", "", "b"], which gives "• a", then "", then "\n•
            // b", so the result is "• a\n• b" and the blank line is dropped. A whitespace-only
            // line is appended without a newline, so it joins the previous line.
            if (!isBulletAdded) {
                // Prefix the first line and every non-blank following line with a bullet
                val stringArray = requireView().findViewById<EditText>(R.id.etText).text.toString().split("\n")
                for (i in stringArray.indices) {
                    if (i == 0) {
                        requireView().findViewById<EditText>(R.id.etText).setText("• ${stringArray[i]}")
                    } else {
                        if (stringArray[i].trim().isEmpty()) {
                            requireView().findViewById<EditText>(R.id.etText).append(stringArray[i])
                        } else {
                            requireView().findViewById<EditText>(R.id.etText).append("\n• ${stringArray[i]}")
                        }
                    }
                }
                isBulletAdded = true

            } else {
                // Strip all bullets again
                requireView().findViewById<EditText>(R.id.etText).setText(
                    requireView().findViewById<EditText>(R.id.etText).text.toString().replace("• ", "")
                )
                // The replace above removes every "• " anywhere in the text, including any the
                // user typed.
                isBulletAdded = false
            }
            // Places the cursor after the last character once the text has been rebuilt.
            requireView().findViewById<EditText>(R.id.etText).setSelection(requireView().findViewById<EditText>(R.id.etText).text.length)

        }

        // Cycles through the bundled fonts
        view.findViewById<AppCompatImageView>(R.id.imgTextStyle).setOnClickListener {

            // Example: when fontCount is 7, a tap applies fontList[7] and raises fontCount to 8,
            // which equals the size, so it resets to 0. The next tap applies fontList[0]; this
            // button never brings back the default typeface.
            if (fontCount < fontList.size) {
                selectedFontStyle = fontList[fontCount]
                setCustomFont(selectedFontStyle, isBold, isItalic)
                fontCount++
            }
            if (fontCount == fontList.size) {
                fontCount = 0
            }
        }

        view.findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener {
            dismiss()
        }

        // Bold and italic toggle independently and re-apply the currently selected font with the
        // new combination.
        requireView().findViewById<AppCompatImageView>(R.id.imgBold).setOnClickListener {
            isBold = !isBold
            setCustomFont(selectedFontStyle, isBold, isItalic)
        }
        requireView().findViewById<AppCompatImageView>(R.id.imgItalic).setOnClickListener {
            isItalic = !isItalic
            setCustomFont(selectedFontStyle, isBold, isItalic)
        }

    }

    /**
     * fontFamily receives selectedFontStyle, a font resource ID or 0.
     */
    interface TextEditor {
        fun onDone(inputText: String?, colorCode: Int, fontFamily: Int, isBold: Boolean, isItalic: Boolean)
    }

    fun setOnTextEditorListener(textEditor: TextEditor) {
        mTextEditor = textEditor
    }

    // A font resource of 0 means the default typeface
    fun setCustomFont(textViewFont: Int, isPressBold: Boolean, isPressItelic: Boolean) {
        // Exactly one of the four bold and italic combinations matches, and each builds the
        // typeface from the bundled font with the matching style.
        if (textViewFont != 0) {
            if (isPressBold && !isPressItelic) {
                val getFont = ResourcesCompat.getFont(activity!!, textViewFont)
                requireView().findViewById<EditText>(R.id.etText)
                    .setTypeface(Typeface.create(getFont, Typeface.BOLD))
            }
            if (!isPressBold && isPressItelic) {
                val getFont = ResourcesCompat.getFont(activity!!, textViewFont)
                requireView().findViewById<EditText>(R.id.etText)
                    .setTypeface(Typeface.create(getFont, Typeface.ITALIC))
            }
            if (isPressBold && isPressItelic) {
                val getFont = ResourcesCompat.getFont(activity!!, textViewFont)
                requireView().findViewById<EditText>(R.id.etText)
                    .setTypeface(Typeface.create(getFont, Typeface.BOLD_ITALIC))
            }
            if (!isPressBold && !isPressItelic) {
                val getFont = ResourcesCompat.getFont(activity!!, textViewFont)
                requireView().findViewById<EditText>(R.id.etText)
                    .setTypeface(Typeface.create(getFont, Typeface.NORMAL))
            }

        } else {
            // With no bundled font, bold uses DEFAULT_BOLD; the other combinations pass a null
            // typeface with the style, which keeps the default family.
            if (isPressBold && !isPressItelic) {
                requireView().findViewById<EditText>(R.id.etText).setTypeface(Typeface.DEFAULT_BOLD)
            }
            if (!isPressBold && isPressItelic) {
                requireView().findViewById<EditText>(R.id.etText).setTypeface(null,Typeface.ITALIC)
            }
            if (isPressBold && isPressItelic) {
                requireView().findViewById<EditText>(R.id.etText).setTypeface(null,Typeface.BOLD_ITALIC)
            }
            if (!isPressBold && !isPressItelic) {
                requireView().findViewById<EditText>(R.id.etText).setTypeface(null,Typeface.NORMAL)
            }
        }
    }

    companion object {

        /**
         * Always returns the new fragment despite the nullable type; it is shown through the
         * activity's fragment manager with no tag.
         */
        fun show(appCompatActivity: AppCompatActivity, inputText: String, colorCode: Int): AddTextDialogFragment? {
            val args = Bundle()
            args.putString("extra_input_text", inputText)
            args.putInt("extra_color_code", colorCode)
            val fragment = AddTextDialogFragment()
            fragment.arguments = args
            fragment.show(appCompatActivity.supportFragmentManager, null)
            return fragment
        }

        fun show(appCompatActivity: AppCompatActivity): AddTextDialogFragment? {
            // Starts with empty text and the colorWhite resource.
            return show(appCompatActivity, "", ContextCompat.getColor(appCompatActivity, R.color.colorWhite))
        }
    }
}
