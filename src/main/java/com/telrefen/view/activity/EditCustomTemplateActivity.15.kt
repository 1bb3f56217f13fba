package com.telrefen.view.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import com.telrefen.R
import com.telrefen.common.AnalyticsHelper
import com.telrefen.view.model.CustomElementNewData
import com.telrefen.view.model.CustomtemplateDataNewModel
import com.telrefen.view.model.ElementModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.skydoves.colorpickerview.ColorEnvelope
import com.skydoves.colorpickerview.ColorPickerView
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener
import com.xiaopo.flying.sticker.Sticker
import com.xiaopo.flying.sticker.StickerView
import com.xiaopo.flying.sticker.TextSticker
import kotlin.math.roundToInt

/**
 * Editor screen that places template elements as stickers and keeps each element's model in step
 * with its sticker's position, angle, size and opacity.
 */
class EditCustomTemplateActivity : AppCompatActivity() {

    private var customTemplateData: CustomtemplateDataNewModel? = CustomtemplateDataNewModel()
    /**
     * Null or empty means list mode; see the branches in stickerOperations.
     */
    private var templateId: String? = ""
    private var templateImageId: String = ""
    private var i: Int = 0
    private var collageDataNew = ArrayList<ElementModel>()
    var height: Int = 0

    /**
     * Installs the sticker listener. Each callback looks up the element by the sticker's position
     * and updates either the list-mode or the template-mode data, never both.
     */
    private fun stickerOperations() {
        findViewById<StickerView>(R.id.stickerView).B = true
        findViewById<StickerView>(R.id.stickerView).postInvalidate()
        findViewById<StickerView>(R.id.stickerView).C = object : StickerView.OnStickerOperationListener {
            override fun onStickerAdded(sticker: Sticker) {
                // Adding a sticker hides the bottom bar and opens the property panel that matches
                // the sticker type.
                findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.GONE
                if (sticker is TextSticker) {
                    findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.GONE
                }
                // The animation menu is hidden only when sizeId is "2" and no template image id is
                // set.
                if (sizeId == "2" && templateImageId.length == 0) {
                    findViewById<LinearLayout>(R.id.ltAnimMenu).visibility = View.GONE
                }
            }

            @SuppressLint("ResourceType")
            override fun onStickerClicked(sticker: Sticker) {
                val correctPoints = sticker.mappedBoundPoints
                val evenIndexValues : ArrayList<Float>  = ArrayList()
                val oddIndexValues : ArrayList<Float> = ArrayList()

                for (i in correctPoints.indices) {
                    if (i % 2 == 0) { // For even indexes
                        evenIndexValues.add(correctPoints[i])
                    } else { // For odd indexes
                        oddIndexValues.add(correctPoints[i])
                    }
                }

                val matrixValues = FloatArray(9)
                sticker.i.getValues(matrixValues)

                findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.GONE
                getElements("color")
                val position = findViewById<StickerView>(R.id.stickerView).k(sticker)
                // A null or empty templateId selects list mode, where elements live in
                // collageDataNew; any other value edits customTemplateData.element_data. Every
                // callback below branches the same way, so both lists must stay in the same order
                // as the stickers for position to index the right element.
                if (templateId == null || templateId!!.length == 0) {

                    val collageElementNew = collageDataNew[position]
                    // Elements locked as "temporary" hide both delete buttons so they cannot be
                    // removed.
                    if (collageElementNew.lock_type == "temporary") {
                        findViewById<AppCompatImageView>(R.id.imgTextDelete).visibility = View.GONE
                        findViewById<AppCompatImageView>(R.id.imgImageDelete).visibility = View.GONE
                    } else {
                        findViewById<AppCompatImageView>(R.id.imgTextDelete).visibility = View.VISIBLE
                        findViewById<AppCompatImageView>(R.id.imgImageDelete).visibility = View.VISIBLE
                    }
                    findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
                    if (sticker is TextSticker) {
                        findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.VISIBLE

                        // Any alignment other than "center" or "right" falls back to the left
                        // icon.
                        if (collageElementNew.textAlign.equals("center")) {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_center)
                        } else if (collageElementNew.textAlign.equals("right")) {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_right)
                        } else {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_left)

                        }
                    } else {
                        findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.GONE

                        // The adjust panel is shown only when the element keeps an original image
                        // path.
                        if (collageElementNew.orgImagePath != null) {
                            findViewById<LinearLayout>(R.id.ltImageAdjust).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.ltImageAdjust).visibility = View.GONE
                        }
                        // In list mode opacity is kept as a fraction and the seek bar works in
                        // 0..255, so it is scaled and rounded, e.g. 0.5 * 255 = 127.5 shows as
                        // 128.
                        findViewById<AppCompatSeekBar>(R.id.sbOpacity).setProgress((collageElementNew.opacity * 255).roundToInt())
                        findViewById<TextView>(R.id.txtOpacity).setText((collageElementNew.opacity * 255).roundToInt().toString())

                        // Images that list their own colors show swatches instead of the opacity
                        // slider; the two panels are never shown together by this branch.
                        if (collageElementNew.colorsInImage.size > 0) {
                            findViewById<HorizontalScrollView>(R.id.hsImageColors).setVisibility(View.VISIBLE)

                            findViewById<LinearLayout>(R.id.ltImageOpacity).visibility = View.GONE
                            // Only the exact value "N" hides the change panel; any other value
                            // shows it.
                            if (collageElementNew.changeable.equals("N")) {
                                findViewById<LinearLayout>(R.id.ltImagechnage).visibility = View.GONE
                            } else {
                                findViewById<LinearLayout>(R.id.ltImagechnage).visibility = View.VISIBLE
                            }
                            // Swatches are rebuilt on every click, so the old ones are removed
                            // first; without this, each click would append a duplicate row.
                            findViewById<LinearLayout>(R.id.ltImageColors).removeAllViews()
                            for(i in 0 until collageElementNew.colorsInImage.size) {
                                // Inflating with a null parent ignores the root layout params from
                                // the XML, so each swatch uses the container's defaults.
                                val view_image_color = LayoutInflater.from(this@EditCustomTemplateActivity).inflate(R.layout.view_image_color, null)
                                val imgViewImageColor = view_image_color.findViewById<AppCompatImageView>(R.id.imgViewImageColor)
                                // Stored colors lack the leading '#', so it is prepended;
                                // Color.parseColor throws IllegalArgumentException on anything
                                // that is not a valid hex color.
                                imgViewImageColor.setBackgroundColor(Color.parseColor("#" + collageElementNew.colorsInImage[i]))
                                // The loop's i is a new val on each pass and shadows the field i,
                                // so each listener keeps the index of its own swatch.
                                view_image_color.setOnClickListener { view ->

                                    val initial_color = "#" + collageElementNew.colorsInImage.get(i)

                                    val bottomSheetDialog = BottomSheetDialog(this@EditCustomTemplateActivity)
                                    bottomSheetDialog.setContentView(R.layout.bottom_color_view)
                                    bottomSheetDialog.e().F = false

                                    // These lookups only find views after setContentView above has
                                    // run, so that call must come first.
                                    val colorPickerView = bottomSheetDialog.findViewById<ColorPickerView>(R.id.colorPickerView)
                                    colorPickerView.setInitialColor(Color.parseColor(initial_color))
                                    colorPickerView.setColorListener(object : ColorEnvelopeListener {
                                        override fun onColorSelected(envelope: ColorEnvelope, fromUser: Boolean) {
                                            imgViewImageColor.setBackgroundColor(envelope.color)
                                            collageDataNew[position] = collageElementNew
                                        }
                                    })
                                    bottomSheetDialog.findViewById<TextView>(R.id.btnCancel).setOnClickListener { bottomSheetDialog.dismiss() }
                                    bottomSheetDialog.show()
                                }
                                findViewById<LinearLayout>(R.id.ltImageColors).addView(view_image_color)
                            }
                        } else {
                            findViewById<HorizontalScrollView>(R.id.hsImageColors).setVisibility(View.GONE)
                            findViewById<LinearLayout>(R.id.ltImageOpacity).visibility = View.VISIBLE
                        }
                        // A non-empty tag hides the replace panel.
                        if (collageElementNew.tag.isNotEmpty()) {
                            findViewById<LinearLayout>(R.id.ltImageReplace).visibility = View.GONE
                        }

                    }

                } else {

                    // customTemplateData is asserted non-null here, so template mode needs it
                    // loaded before a sticker can be clicked.
                    val collageElementNew = customTemplateData!!.element_data[position]
                    findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
                    if (sticker is TextSticker) {
                        findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.VISIBLE
                        if (collageElementNew.font_alignement.equals("center")) {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_center)
                        } else if (collageElementNew.font_alignement.equals("right")) {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_right)
                        } else {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_left)
                        }
                    } else {
                        findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.GONE
                        if (collageElementNew.orgImagePath != null) {
                            findViewById<LinearLayout>(R.id.ltImageAdjust).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.ltImageAdjust).visibility = View.GONE
                        }
                        // In template mode opacity is already stored on the 0..255 scale, so it
                        // goes to the seek bar unscaled, unlike the list-mode branch.
                        findViewById<AppCompatSeekBar>(R.id.sbOpacity).setProgress(collageElementNew.opacity)
                        findViewById<TextView>(R.id.txtOpacity).setText(collageElementNew.opacity.toString())
                    }
                }
            }

            override fun onStickerDeleted(sticker: Sticker) {
                // The animation menu is hidden once the last sticker is removed.
                if (findViewById<StickerView>(R.id.stickerView).getAllSticker().size == 0) {
                    findViewById<LinearLayout>(R.id.ltAnimMenu).visibility = View.GONE
                }
            }

            // Only text stickers open the edit dialog; image stickers ignore a double tap.
            override fun onStickerDoubleTapped(sticker: Sticker) {
                if (sticker is TextSticker) {

                    showEditTextDialog(sticker.s!!)
                }

            }

            // After a drag, the new translation is written back to the element, then the property
            // panel for that sticker type is shown.
            override fun onStickerDragFinished(sticker: Sticker) {
                val position = findViewById<StickerView>(R.id.stickerView).k(sticker)
                if (templateId == null || templateId!!.length == 0) {

                    val collageElementNew = collageDataNew[position]

                    val matrixValues = FloatArray(9)
                    sticker.i.getValues(matrixValues)

                    // MTRANS_X and MTRANS_Y are the translation entries of the sticker's 3x3
                    // matrix, so only the offset is saved; rotation and scale are not part of
                    // left/top.
                    val translateX = matrixValues[Matrix.MTRANS_X]
                    val translateY = matrixValues[Matrix.MTRANS_Y]
                    collageElementNew.left = translateX
                    collageElementNew.top = translateY
                    collageDataNew[position] = collageElementNew
                    findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.GONE
                    getElements("color")
                    findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE


                    if (sticker is TextSticker) {
                        findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.VISIBLE
                        if (collageElementNew.textAlign.equals("center")) {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_center)
                        } else if (collageElementNew.textAlign.equals("right")) {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_right)
                        } else {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_left)
                        }
                    } else {
                        findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.GONE
                        if (collageElementNew.orgImagePath != null) {
                            findViewById<LinearLayout>(R.id.ltImageAdjust).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.ltImageAdjust).visibility = View.GONE
                        }
                        findViewById<AppCompatSeekBar>(R.id.sbOpacity).setProgress((collageElementNew.opacity * 255).roundToInt())
                        findViewById<TextView>(R.id.txtOpacity).setText((collageElementNew.opacity * 255).roundToInt().toString())
                    }
                } else {

                    val collageElementNew = customTemplateData!!.element_data[position]

                    val matrixValues = FloatArray(9)
                    sticker.i.getValues(matrixValues)

                    val translateX = matrixValues[Matrix.MTRANS_X]
                    val translateY = matrixValues[Matrix.MTRANS_Y]
                    // Template-mode coordinates are stored as text, e.g. a translation of 120.5f
                    // becomes "120.5".
                    collageElementNew.x_pos = translateX.toString()
                    collageElementNew.y_pos = translateY.toString()

                    customTemplateData!!.element_data[position] = collageElementNew
                    findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.GONE
                    getElements("color")
                    findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
                    if (sticker is TextSticker) {
                        findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.VISIBLE
                        if (collageElementNew.font_alignement.equals("center")) {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_center)
                        } else if (collageElementNew.font_alignement.equals("right")) {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_right)
                        } else {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_left)
                        }
                    } else {
                        findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.GONE
                        if (collageElementNew.orgImagePath != null) {
                            findViewById<LinearLayout>(R.id.ltImageAdjust).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.ltImageAdjust).visibility = View.GONE
                        }
                        findViewById<AppCompatSeekBar>(R.id.sbOpacity).setProgress(collageElementNew.opacity)
                        findViewById<TextView>(R.id.txtOpacity).setText(collageElementNew.opacity.toString())
                    }
                }

            }

            // This acts only when the current sticker is a text sticker; other stickers are left
            // unchanged.
            fun onStickerHorizontalZoom(matrixHorizontal: Matrix?) {
                if (findViewById<StickerView>(R.id.stickerView).getCurrentSticker() !=
                    null && findViewById<StickerView>(R.id.stickerView).getCurrentSticker() is TextSticker
                ) {
                    val textSticker = findViewById<StickerView>(R.id.stickerView).getCurrentSticker()!! as TextSticker

                    val v = FloatArray(9)
                    matrixHorizontal!!.getValues(v)
                    // The horizontal scale is rounded to whole pixels before being used as the
                    // bitmap width, e.g. 240.6 becomes 241.
                    val horizontalScale = v[Matrix.MSCALE_X]
                    // This local height shadows the property height, which is left unchanged.
                    val height = getHeight(textSticker.s, (textSticker.u), horizontalScale.roundToInt(), textSticker.t)

                    val emptyBitmap = AnalyticsHelper().createBitmap(
                        horizontalScale.roundToInt(),
                        height,
                        ""
                    )


                    val drawable = BitmapDrawable(resources, emptyBitmap)
                    // The text sticker gets a fresh drawable sized to the new width and height,
                    // and the view is redrawn so the change shows at once.
                    textSticker.u(drawable)
                    textSticker.t()
                    findViewById<StickerView>(R.id.stickerView).o(textSticker)
                    findViewById<StickerView>(R.id.stickerView).invalidate()
                }

            }

            // Tapping empty canvas brings back the bottom bar and hides both property panels.
            override fun onStickerNotClicked() {
                findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.VISIBLE
                findViewById<StickerView>(R.id.stickerView).invalidate()
                findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.GONE
            }

            override fun onStickerFlipped(sticker: Sticker) {

            }

            override fun onStickerTouchedDown(sticker: Sticker) {

            }

            // In list mode the angle is stored as returned by the sticker; in template mode the
            // same value is stored as a string.
            override fun onStickerRotateFinished(sticker: Sticker) {

                val position = findViewById<StickerView>(R.id.stickerView).k(sticker)
                if (templateId == null || templateId!!.length == 0) {

                    val collageElementNew = collageDataNew[position]

                    collageElementNew.angle = sticker.g()
                    val matrixValues = FloatArray(9)
                    sticker.i.getValues(matrixValues)
                    val translateX = matrixValues[Matrix.MTRANS_X]
                    val translateY = matrixValues[Matrix.MTRANS_Y]
                    val matrixValue = sticker.mappedBoundPoints
                    val evenIndexValues : ArrayList<Float>  = ArrayList()
                    val oddIndexValues : ArrayList<Float> = ArrayList()

                    for (i in matrixValue.indices) {
                        if (i % 2 == 0) { // For even indexes
                            evenIndexValues.add(matrixValue[i])
                        } else { // For odd indexes
                            oddIndexValues.add(matrixValue[i])
                        }
                    }
                    collageElementNew.left = translateX
                    collageElementNew.top = translateY
                    collageDataNew[position] = collageElementNew
                } else {

                    val collageElementNew = customTemplateData!!.element_data[position]

                    collageElementNew.angle = sticker.g().toString()

                    val matrixValues = FloatArray(9)
                    sticker.i.getValues(matrixValues)
                    val translateX = matrixValues[Matrix.MTRANS_X]
                    val translateY = matrixValues[Matrix.MTRANS_Y]
                    val matrixValue = sticker.mappedBoundPoints
                    val evenIndexValues : ArrayList<Float>  = ArrayList()
                    val oddIndexValues : ArrayList<Float> = ArrayList()

                    for (i in matrixValue.indices) {
                        if (i % 2 == 0) { // For even indexes
                            evenIndexValues.add(matrixValue[i])
                        } else { // For odd indexes
                            oddIndexValues.add(matrixValue[i])
                        }
                    }
                    collageElementNew.x_pos = translateX.toString()
                    collageElementNew.y_pos = translateY.toString()

                    customTemplateData!!.element_data[position] = collageElementNew
                }

            }

            // After a zoom, the position, size and, for text, the font size are all written back,
            // because scaling around a pivot changes the translation as well.
            override fun onStickerZoomFinished(sticker: Sticker) {

                val position = findViewById<StickerView>(R.id.stickerView).k(sticker)
                if (templateId == null || templateId!!.length == 0) {

                    val collageElementNew = collageDataNew[position]

                    val matrixValues = FloatArray(9)
                    sticker.i.getValues(matrixValues)
                    val translateX = matrixValues[Matrix.MTRANS_X]
                    val translateY = matrixValues[Matrix.MTRANS_Y]

                    collageElementNew.left = translateX
                    collageElementNew.top = translateY
                    collageElementNew.width = sticker.j()
                    collageElementNew.height = sticker.h()
                    if (sticker is TextSticker) {
                        // In list mode the font size is kept as a number; the template branch
                        // stores the same product as a string.
                        collageElementNew.fontSize =
                            (sticker as TextSticker).u * (sticker as TextSticker).i()
                    }


                    collageDataNew[position] = collageElementNew
                } else {

                    val collageElementNew = customTemplateData!!.element_data[position]


                    val matrixValues = FloatArray(9)
                    sticker.i.getValues(matrixValues)
                    val translateX = matrixValues[Matrix.MTRANS_X]
                    val translateY = matrixValues[Matrix.MTRANS_Y]
                    collageElementNew.x_pos = translateX.toString()
                    collageElementNew.y_pos = translateY.toString()
                    collageElementNew.width = sticker.j().toString()
                    collageElementNew.height = sticker.h().toString()
                    if (sticker is TextSticker) {
                        collageElementNew.font_size =
                            ((sticker as TextSticker).u * (sticker as TextSticker).i()).toString()
                    }

                    customTemplateData!!.element_data[position] = collageElementNew
                }

            }
        }
    }

}
