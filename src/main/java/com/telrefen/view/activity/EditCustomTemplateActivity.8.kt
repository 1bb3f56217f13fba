package com.telrefen.view.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.text.Layout
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import com.telrefen.R
import com.telrefen.view.frag.DialogMediaFragment
import com.telrefen.view.model.CustomElement
import com.telrefen.view.model.CustomElementNewData
import com.telrefen.view.model.CustomtemplateDataNewModel
import com.telrefen.view.model.ElementModel
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView
import com.canhub.cropper.options
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.xiaopo.flying.sticker.StickerView
import com.xiaopo.flying.sticker.TextSticker
import kotlin.math.roundToInt

/**
 * Template editor screen. Every element edit goes to one of two backing lists, chosen by
 * templateId: collageDataNew (ElementModel, Float geometry) when templateId is empty, otherwise
 * customTemplateData.element_data (CustomElementNewData, geometry kept as numeric strings).
 */
class EditCustomTemplateActivity : AppCompatActivity() {

    private var cropImageProfile: ActivityResultLauncher<CropImageContractOptions>? = null

    internal var customTemplateData = CustomtemplateDataNewModel()
    private var colors       = ArrayList<CustomElement>()
    internal var templateId = ""
    internal var collageDataNew = ArrayList<ElementModel>()

    var width = 0
    var height = 0

    private var imageReplace = false

    private var textReplace = false

    private var isOtherChanges = false

    private var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null

    /**
     * Starts adding a picture from the gallery. imageReplace is cleared here, while the replace
     * button sets it, so the two paths leave different flag states.
     */
    private fun onViewClickLambda41(activity: EditCustomTemplateActivity, v: View) {
        activity.findViewById<LinearLayout>(R.id.ltBrandKitProperties).visibility = View.GONE
        activity.imageReplace = false
        activity.findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
        activity.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HALF_EXPANDED

        activity.setupGallery()
    }

    private fun onViewClickLambda42(activity: EditCustomTemplateActivity, v: View) {
        activity.removeElement()
        activity.findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.GONE
    }

    // Opens the cropper for the selected image element, keeping the element's aspect ratio
    private fun onViewClickLambda43(activity: EditCustomTemplateActivity, v: View) {
        activity.imageReplace = true
        // This value is used as a position in whichever backing list is active, so that list has
        // to line up with the stickers on the view.
        val index = activity.findViewById<StickerView>(R.id.stickerView).k(activity.findViewById<StickerView>(R.id.stickerView).currentSticker)
        if (activity.templateId.isEmpty()) {
            val customTemplateData = activity.collageDataNew[index]
            // If cropImageProfile is still null, the safe call skips the launch and nothing
            // happens.
            activity.cropImageProfile?.launch(options(customTemplateData.orgImagePath) {
                setGuidelines(CropImageView.Guidelines.ON)
                setOutputCompressFormat(Bitmap.CompressFormat.PNG)
                d(800, 800)
                // The crop box keeps the element's proportions, rounded to whole numbers. For
                // example, 299.6 x 150.2 gives a ratio of 300:150.
                setAspectRatio(customTemplateData.width.roundToInt(),customTemplateData.height.roundToInt())
                cropImageOptions.o = true
            }, null)
        } else {
            val customTemplateData = activity.customTemplateData.element_data[index]
            activity.cropImageProfile?.launch(options(customTemplateData.orgImagePath) {
                setGuidelines(CropImageView.Guidelines.ON)
                setOutputCompressFormat(Bitmap.CompressFormat.PNG)
                d(800, 800)
                // In this list width and height are strings, so they are parsed first. A value
                // that is not numeric throws NumberFormatException.
                setAspectRatio(customTemplateData.width.toFloat().roundToInt(),customTemplateData.height.toFloat().roundToInt())
                cropImageOptions.o = true
            }, null)
        }
    }

    /**
     * Replaces the selected element. Sticker elements open the media picker, and all other
     * elements open the size bottom sheet.
     */
    private fun onViewClickLambda44(activity: EditCustomTemplateActivity, v: View) {
        activity.imageReplace = true
        activity.findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
        activity.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        val index = activity.findViewById<StickerView>(R.id.stickerView).k(activity.findViewById<StickerView>(R.id.stickerView).currentSticker)

        // Both branches read the same isSticker flag, taken from the list that matches templateId.
        val isSticker = if (activity.templateId.isEmpty()) {
            val customTemplateData = activity.collageDataNew[index]
            customTemplateData.isSticker
        } else {
            val customTemplateData = activity.customTemplateData.element_data[index]
            customTemplateData.isSticker
        }

        if (isSticker) {
            val bundle = Bundle()
            bundle.putSerializable("type", "media")
            val dialogMediaFragment = DialogMediaFragment(activity)
            dialogMediaFragment.arguments = bundle
            dialogMediaFragment.show(activity.supportFragmentManager, "mediaDialog")
        } else {
            activity.bottomSheetSelectSize(activity, false)
        }
    }

    /**
     * Deselects the current sticker and brings the bottom toolbar back in place of the image
     * panel.
     */
    private fun onViewClickLambda45(activity: EditCustomTemplateActivity, v: View) {
        activity.findViewById<StickerView>(R.id.stickerView).setCurrentStickerNull()
        activity.findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.GONE
        activity.findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.VISIBLE
    }

    private fun onViewClickLambda46(activity: EditCustomTemplateActivity, v: View) {
        activity.removeElement()
        activity.findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.GONE
    }

    /**
     * Same as closing the image panel, but for the text panel.
     */
    private fun onViewClickLambda47(activity: EditCustomTemplateActivity, v: View) {
        activity.findViewById<StickerView>(R.id.stickerView).setCurrentStickerNull()
        activity.findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.GONE
        activity.findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.VISIBLE
    }

    // Cycles the text alignment of the selected sticker: center -> right -> left -> center
    private fun onViewClickLambda48(activity: EditCustomTemplateActivity, v: View) {
        val index = activity.findViewById<StickerView>(R.id.stickerView).k(activity.findViewById<StickerView>(R.id.stickerView).currentSticker)
        if (activity.templateId.isEmpty()) {
            val customTemplateData = activity.collageDataNew[index]
            // The current sticker must be a TextSticker here, or the cast throws
            // ClassCastException.
            val textSource = activity.findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker
            val sticker = activity.findViewById<AppCompatImageView>(R.id.imgTextAlign)
            // Any value other than "center" or "right", including an unset one, resets to center,
            // so the cycle always recovers.
            when (customTemplateData.textAlign) {
                "center" -> {
                    sticker.setImageResource(R.drawable.ic_align_right)
                    customTemplateData.textAlign = "right"
                    // ALIGN_OPPOSITE is the right edge for left-to-right text.
                    textSource.alignment = Layout.Alignment.ALIGN_OPPOSITE
                }
                "right" -> {
                    customTemplateData.textAlign = "left"
                    textSource.alignment = Layout.Alignment.ALIGN_NORMAL
                    sticker.setImageResource(R.drawable.ic_align_left)
                }
                else -> {
                    customTemplateData.textAlign = "center"
                    textSource.alignment = Layout.Alignment.ALIGN_CENTER
                    sticker.setImageResource(R.drawable.ic_align_center)
                }
            }

            textSource.t()
            // The modified sticker is passed back to the view so the new alignment is drawn.
            activity.findViewById<StickerView>(R.id.stickerView).replace(textSource)
            activity.collageDataNew[index] = customTemplateData
        } else {
            val customTemplateData = activity.customTemplateData.element_data[index]
            val textSource = activity.findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker
            val sticker = activity.findViewById<AppCompatImageView>(R.id.imgTextAlign)
            when (customTemplateData.font_alignement) {
                "center" -> {
                    sticker.setImageResource(R.drawable.ic_align_right)
                    customTemplateData.font_alignement = "right"
                    textSource.alignment = Layout.Alignment.ALIGN_OPPOSITE
                }
                "right" -> {
                    customTemplateData.font_alignement = "left"
                    textSource.alignment = Layout.Alignment.ALIGN_NORMAL
                    sticker.setImageResource(R.drawable.ic_align_left)
                }
                else -> {
                    customTemplateData.font_alignement = "center"
                    textSource.alignment = Layout.Alignment.ALIGN_CENTER
                    sticker.setImageResource(R.drawable.ic_align_center)
                }
            }

            textSource.t()
            activity.findViewById<StickerView>(R.id.stickerView).replace(textSource)
            activity.customTemplateData.element_data[index] = customTemplateData
        }
    }

    /**
     * Colors are fetched only while the cached list is empty. After that the cached list is shown.
     */
    private fun onViewClickLambda49(activity: EditCustomTemplateActivity, v: View) {
        if (activity.colors.size > 0) {
            activity.setElements("color")
        } else {
            activity.getElements("color")
        }
    }

    private fun onViewClickLambda50(activity: EditCustomTemplateActivity, v: View) {
        activity.setElements("font")
    }

    // Applies the entered custom text: updates the selected text element or adds a new one
    private fun onViewClickLambda51(activity: EditCustomTemplateActivity, v: View) {
        // Blank input does nothing: the panel stays open and no element is added or changed.
        if (activity.findViewById<EditText>(R.id.etCustomText).text.toString().isNotEmpty()) {
            activity.manageEditFeature("text")
            activity.isOtherChanges = true
            // textReplace true edits the selected text element. False adds a new, centered one.
            if (activity.textReplace) {
                activity.findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.VISIBLE
                val index = activity.findViewById<StickerView>(R.id.stickerView).k(activity.findViewById<StickerView>(R.id.stickerView).currentSticker)

                var typeFace = Typeface.DEFAULT
                if (activity.templateId.isEmpty()) {
                    val customTemplateData = activity.collageDataNew[index]
                    // Replacement text is trimmed. Newly added text in the branch below is stored
                    // untrimmed.
                    customTemplateData.text = activity.findViewById<EditText>(R.id.etCustomText).text.toString().trim()
                    if(customTemplateData.typeface != null){
                        typeFace = customTemplateData.typeface!!
                    }

                    val displayMetrics = DisplayMetrics()
                    activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
                    // Text boxes are capped at the screen width minus 150 px. For example, a 1080
                    // px screen gives a maxWidth of 930.
                    val maxWidth = displayMetrics.widthPixels - 150

                    // The width becomes the smaller of the measured text width and maxWidth. The
                    // height is then measured at that width, so long text wraps inside the cap.
                    if (maxWidth < activity.getTextWidthNew(activity.findViewById<EditText>(R.id.etCustomText).text.toString().trim(), (activity.findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker).textPaint, customTemplateData.typeface,customTemplateData.fontSize,customTemplateData.letterSpacing)){
                        customTemplateData.width = maxWidth.toFloat()
                    }else{
                        customTemplateData.width = activity.getTextWidthNew(activity.findViewById<EditText>(R.id.etCustomText).text.toString().trim(), (activity.findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker).textPaint, customTemplateData.typeface,customTemplateData.fontSize,customTemplateData.letterSpacing)
                    }

                    customTemplateData.height = activity.getHeight(activity.findViewById<EditText>(R.id.etCustomText).text.toString().trim(), customTemplateData.fontSize, customTemplateData.width.toInt(),typeFace).toFloat()
                    activity.collageDataNew[index] = customTemplateData

                    activity.setupTemplateNew(false)
                }else{
                    val customTemplateData = activity.customTemplateData.element_data[index]
                    customTemplateData.element_value = activity.findViewById<EditText>(R.id.etCustomText).text.toString().trim()
                    if(customTemplateData.typeface != null){
                        typeFace = customTemplateData.typeface!!
                    }

                    val displayMetrics = DisplayMetrics()
                    activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
                    val maxWidth = displayMetrics.widthPixels - 150
                    // In this list the box only grows. Width and height are recalculated only when
                    // the new text is wider than the stored width, so shorter text keeps the old
                    // size.
                    if (customTemplateData.width.toFloat() < activity.getTextWidth(customTemplateData.element_value,customTemplateData.font_size.toFloat(),typeFace)){
                        if (maxWidth < activity.getTextWidth(customTemplateData.element_value,customTemplateData.font_size.toFloat(),typeFace)){
                            customTemplateData.width = maxWidth.toString()
                        }else{
                            customTemplateData.width = activity.getTextWidth(customTemplateData.element_value,customTemplateData.font_size.toFloat(),typeFace).toString()
                        }
                        customTemplateData.height = activity.getHeight(customTemplateData.element_value,customTemplateData.font_size.toFloat(),customTemplateData.width.toFloat().toInt(),typeFace).toString()
                    }

                    activity.customTemplateData.element_data[index] = customTemplateData

                    activity.setupTemplate(false)
                }

            } else {
                if (activity.templateId.isEmpty()) {
                    val customTemplateData = ElementModel()
                    customTemplateData.text = activity.findViewById<EditText>(R.id.etCustomText).text.toString()
                    // New text starts at font size 75, in black, centered, using the Open Sans
                    // semi-bold font.
                    customTemplateData.fontSize = 75f
                    customTemplateData.fill = "#000000"
                    customTemplateData.type = "textbox"
                    customTemplateData.textAlign = "center"
                    customTemplateData.typeface = ResourcesCompat.getFont(activity, R.font.open_sans_semi_bold)

                    val displayMetrics = DisplayMetrics()
                    activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
                    val maxWidth = displayMetrics.widthPixels - 150
                    if (maxWidth < activity.getTextWidth(activity.findViewById<EditText>(R.id.etCustomText).text.toString(), 75f, Typeface.DEFAULT)){
                        customTemplateData.width = maxWidth.toFloat()
                    }else{
                        customTemplateData.width = activity.getTextWidth(activity.findViewById<EditText>(R.id.etCustomText).text.toString(), 75f, Typeface.DEFAULT).toFloat()
                    }

                    customTemplateData.height = activity.getHeight(activity.findViewById<EditText>(R.id.etCustomText).text.toString(), 75f, customTemplateData.width.toInt(),
                            Typeface.DEFAULT).toFloat()

                    // The position is centered using the width before the 10 px pad is added, so
                    // the pad extends to the right. For example, a canvas width of 1000 and a text
                    // width of 400 give left = 500 - 200 = 300, and the width becomes 410.
                    // activity.width / 2 is integer division, so an odd width such as 1001 also
                    // gives 500.
                    customTemplateData.left = (activity.width / 2 - customTemplateData.width.toDouble() / 2).toFloat()
                    customTemplateData.top = (activity.height / 2 - customTemplateData.height.toDouble() / 2).toFloat()
                    customTemplateData.width = customTemplateData.width + 10
                    activity.collageDataNew.add(customTemplateData)

                    activity.setupTemplateNew(false)
                } else {
                    val customTemplateData = CustomElementNewData()
                    customTemplateData.element_value = activity.findViewById<EditText>(R.id.etCustomText).text.toString()
                    customTemplateData.font_size = "75"
                    customTemplateData.font_color = "#000000"
                    customTemplateData.element_type = "text"
                    customTemplateData.font_alignement = "center"
                    customTemplateData.typeface = ResourcesCompat.getFont(activity, R.font.open_sans_semi_bold)

                    val displayMetrics = DisplayMetrics()
                    activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
                    val maxWidth = displayMetrics.widthPixels - 150
                    if (maxWidth < activity.getTextWidth(activity.findViewById<EditText>(R.id.etCustomText).text.toString(), 60f, Typeface.DEFAULT)){
                        customTemplateData.width = maxWidth.toString()
                    }else{
                        customTemplateData.width = activity.getTextWidth(activity.findViewById<EditText>(R.id.etCustomText).text.toString(), 60f, Typeface.DEFAULT).toString()
                    }

                    customTemplateData.height = activity.getHeight(activity.findViewById<EditText>(R.id.etCustomText).text.toString(), 60f, customTemplateData.width.toFloat().toInt(),
                            Typeface.DEFAULT).toString()

                    // Same centering as above, stored as strings: x_pos and y_pos come from the
                    // unpadded width and height, and 10 is added to the width afterwards.
                    customTemplateData.x_pos = (activity.width / 2 - customTemplateData.width.toDouble() / 2).toString()
                    customTemplateData.y_pos = (activity.height / 2 - customTemplateData.height.toDouble() / 2).toString()
                    customTemplateData.width = customTemplateData.width.toDouble().plus(10).toString()
                    activity.customTemplateData.element_data.add(customTemplateData)

                    activity.setupTemplate(false)
                }
            }

            activity.findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
            activity.findViewById<TextView>(R.id.txtDone).visibility = View.GONE
            activity.findViewById<AppCompatImageView>(R.id.btnDownload).visibility = View.VISIBLE
            activity.findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.VISIBLE
            // The keyboard is dismissed using the text field's window token. Then the custom-text
            // panel is hidden and the download button and bottom bar are shown again.
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(activity.findViewById<EditText>(R.id.etCustomText).windowToken, 0)
            activity.findViewById<RelativeLayout>(R.id.ltCustomText).visibility = View.GONE
        }
    }

    private fun onViewClickLambda52(activity: EditCustomTemplateActivity, v: View) {
        // The current sticker must be a TextSticker with non-null text. Otherwise the cast or the
        // !! throws.
        activity.showEditTextDialog((activity.findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker).text!!)
    }
}
