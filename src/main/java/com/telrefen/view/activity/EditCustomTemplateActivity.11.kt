package com.telrefen.view.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Base64
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.telrefen.ViewIds
import com.telrefen.common.AnalyticsHelper
import com.telrefen.R
import com.telrefen.view.model.CollageModel
import com.telrefen.view.model.CustomElementNewData
import com.telrefen.view.model.CustomtemplateDataNewModel
import com.telrefen.view.model.ElementModel
import com.bumptech.glide.Glide
import com.canhub.cropper.CropImageActivity
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.xiaopo.flying.sticker.StickerView
import com.xiaopo.flying.sticker.TextSticker
import kotlin.math.roundToInt

/**
 * Holds template elements in customTemplateData and collage shapes in collageDataNew. currentPos
 * is the index of the last tapped collage element, or -1 before any tap.
 */
class EditCustomTemplateActivity : AppCompatActivity() {
    private var i: Int = 0
    private var animName: String = "none"
    internal var collageDataNew: ArrayList<ElementModel> = ArrayList<ElementModel>()
    private var currentPos: Int = -1
    internal var customTemplateData: CustomtemplateDataNewModel = CustomtemplateDataNewModel()
    private var isCollage: Boolean = false
    private var type: String? = ""

    // Rebuilds every template element as a plain view on top of the stickers so it can be animated.
    private fun setupAnim(z: Boolean) {
        findViewById<LinearLayout>(ViewIds.ltAnim).visibility = View.VISIBLE
        findViewById<HorizontalScrollView>(ViewIds.hvBottom).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.ltElements).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.ltTextProperties).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.ltImageProperties).visibility = View.GONE
        findViewById<StickerView>(ViewIds.stickerView).visibility = View.GONE
        findViewById<FrameLayout>(ViewIds.ltAnimView).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(ViewIds.imgLayers).visibility = View.GONE
        // Cleared first, so calling setupAnim again replaces the previous views instead of
        // stacking a second set.
        findViewById<FrameLayout>(ViewIds.ltAnimView).removeAllViews()
        for (index in 0 until customTemplateData.getElement_data().size) {
            // element_data and stickerView.allSticker are read at the same index, so both lists
            // must hold the same elements in the same order; a shorter sticker list throws
            // IndexOutOfBoundsException.
            val data: CustomElementNewData = customTemplateData.getElement_data()[index]
            val stickerView = findViewById<StickerView>(ViewIds.stickerView)
            // Any element type other than "text" is rendered as an image from the sticker's
            // drawable.
            if (data.getElement_type() == "text") {
                val view = TextView(this)
                view.layoutParams = FrameLayout.LayoutParams(
                    stickerView.allSticker[index].j().toInt(),
                    stickerView.allSticker[index].h().toInt()
                )
                // The cast throws ClassCastException when a "text" element sits at a position
                // whose sticker is not a TextSticker.
                val textSize = (stickerView.allSticker[index] as TextSticker).u
                // The size is set in raw pixels as the sticker's i() times the TextSticker's u,
                // not in scaled sp.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, stickerView.allSticker[index].i() * textSize)
                view.text = data.getElement_value()
                // With no typeface the view keeps its default font, and the bold and italic flags
                // are ignored.
                if (data.getTypeface() != null) {
                    if (data.isBold() && data.isItalic()) {
                        view.typeface = Typeface.create(data.getTypeface(), Typeface.BOLD_ITALIC)
                    } else if (data.isBold()) {
                        view.typeface = Typeface.create(data.getTypeface(), Typeface.BOLD)
                    } else if (data.isItalic()) {
                        view.typeface = Typeface.create(data.getTypeface(), Typeface.ITALIC)
                    } else {
                        view.typeface = Typeface.create(data.getTypeface(), Typeface.NORMAL)
                    }
                }
                // Bound points alternate x and y; the view is centred on the sticker's bounds.
                val points = stickerView.allSticker[index].mappedBoundPoints
                val xPoints = ArrayList<Float>()
                val yPoints = ArrayList<Float>()
                for (p in points.indices) {
                    if (p % 2 == 0) {
                        xPoints.add(points[p])
                    } else {
                        yPoints.add(points[p])
                    }
                }
                // Half the sum of x entries 0 and 3, less half of j() (the same value used as the
                // layout width), puts the view's middle at the midpoint of those two points.
                // Example: entries at 100 and 300 with j() of 200 give x = 100, so the middle
                // lands at 200.
                view.x = (xPoints[0] + xPoints[3] - stickerView.allSticker[index].j()) / 2
                view.y = (yPoints[0] + yPoints[3] - stickerView.allSticker[index].h()) / 2
                // An empty angle string would make toFloat throw, so in that case the text view
                // keeps rotation 0.
                if (data.getAngle().length > 0) {
                    view.rotation = data.getAngle().toFloat()
                }
                // Any other alignment value leaves the TextView's default gravity.
                when (data.getFont_alignement()) {
                    "right" -> view.gravity = Gravity.RIGHT
                    "left" -> view.gravity = Gravity.LEFT
                    "center" -> view.gravity = Gravity.CENTER
                }
                // parseColor throws IllegalArgumentException for a colour string it cannot read.
                view.setTextColor(Color.parseColor(data.getFont_color()))
                // Views are added fully transparent, so they stay hidden unless animateViews
                // raises their alpha.
                view.alpha = 0f
                findViewById<FrameLayout>(ViewIds.ltAnimView).addView(view)
            } else {
                val view = ImageView(this)
                view.layoutParams = FrameLayout.LayoutParams(
                    stickerView.allSticker[index].j().toInt(),
                    stickerView.allSticker[index].h().toInt()
                )
                view.setImageDrawable(stickerView.allSticker[index].drawable)
                view.alpha = 0f
                val points = stickerView.allSticker[index].mappedBoundPoints
                val xPoints = ArrayList<Float>()
                val yPoints = ArrayList<Float>()
                for (p in points.indices) {
                    if (p % 2 == 0) {
                        xPoints.add(points[p])
                    } else {
                        yPoints.add(points[p])
                    }
                }
                view.x = (xPoints[0] + xPoints[3] - stickerView.allSticker[index].j()) / 2
                view.y = (yPoints[0] + yPoints[3] - stickerView.allSticker[index].h()) / 2
                view.rotation = data.getAngle().toFloat()
                view.adjustViewBounds = true
                view.scaleType = ImageView.ScaleType.FIT_XY
                findViewById<FrameLayout>(ViewIds.ltAnimView).addView(view)
            }
        }
        animateViews(animName, findViewById<FrameLayout>(ViewIds.ltAnimView), z)
    }

    internal fun setupCollage(collageImageList: ArrayList<CollageModel>) {
        // The container is cleared and rebuilt from the list on every call, so the list is the
        // whole state of the collage.
        findViewById<FrameLayout>(ViewIds.ltCollageView).removeAllViews()
        // This i shadows the field i. Each click listener captures the loop index and model of its
        // own slot.
        for ((i, model) in collageImageList.withIndex()) {
            val img = ImageView(this)
            // Sizes are truncated, not rounded: a width of 120.7 gives 120 pixels.
            img.layoutParams = FrameLayout.LayoutParams(
                model.width.toFloat().toInt(),
                model.height.toFloat().toInt()
            )
            img.x = model.x_pos.toFloat()
            img.y = model.y_pos.toFloat()
            img.scaleType = ImageView.ScaleType.FIT_XY
            if (model.getDrawable() != null) {
                img.setImageDrawable(model.getDrawable())
            } else if (model.getImagePath().length == 0) {
                img.setBackgroundColor(Color.parseColor(model.getBg_color()))
            } else {
                Glide.with(this).load(model.getImagePath()).into(img)
            }
            findViewById<FrameLayout>(ViewIds.ltCollageView).addView(img)
            // An empty image path marks an unfilled slot, which goes straight to the picker. A
            // filled slot offers adjust or replace.
            img.setOnClickListener {
                if (model.getImagePath().length == 0) {
                    currentPos = i
                    bottomSheetSelectSize(this, true)
                } else {
                    val bottomSheetDialog = BottomSheetDialog(this)
                    bottomSheetDialog.setContentView(R.layout.dialog_image_collage_options)
                    val txtAdjust = bottomSheetDialog.findViewById<TextView>(R.id.txtAdjust)
                    val txtReplace = bottomSheetDialog.findViewById<TextView>(R.id.txtReplace)
                    if (txtReplace != null) {
                        txtReplace.setOnClickListener {
                            currentPos = i
                            bottomSheetSelectSize(this, true)
                            bottomSheetDialog.dismiss()
                        }
                    }
                    if (txtAdjust != null) {
                        txtAdjust.setOnClickListener {
                            // The crop intent carries no slot index, so currentPos and isCollage
                            // are the only state tying the crop result back to this slot.
                            currentPos = i
                            isCollage = true
                            val options = CropImageOptions()
                            options.guidelines = CropImageView.Guidelines.ON
                            options.outputCompressFormat = Bitmap.CompressFormat.PNG
                            // Fixing the crop aspect to the slot's width and height keeps the crop
                            // in the slot's proportions, so FIT_XY stretches it evenly.
                            options.aspectRatioX = model.width.toFloat().toInt()
                            options.aspectRatioY = model.height.toFloat().toInt()
                            options.fixAspectRatio = true
                            val crop = Intent(this, CropImageActivity::class.java)
                            val bundle = Bundle()
                            // These are the extras CropImageActivity reads; the result comes back
                            // under request code 203.
                            bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", model.getOrgImagePath())
                            bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options)
                            crop.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle)
                            startActivityForResult(crop, 203)
                            bottomSheetDialog.dismiss()
                        }
                    }
                    bottomSheetDialog.show()
                }
            }
            // The progress bar is hidden only after the last slot is added; an empty list leaves
            // it showing.
            if (i == collageImageList.size - 1) {
                findViewById<ProgressBar>(ViewIds.pbMain).setVisibility(View.GONE)
            }
        }
    }

    /**
     * Rebuilds the collage from collageDataNew. isLast controls whether textboxes become template
     * text elements.
     */
    internal fun setupCollageNew(isLast: Boolean) {
        val collageView = findViewById<FrameLayout>(ViewIds.ltCollageView)
        collageView.removeAllViews()
        for ((i, model) in collageDataNew.withIndex()) {
            when (model.getType()) {
                "rect" -> {
                    val view = ImageView(this)
                    // rect sizes are truncated with toInt, while circle and polygon use
                    // roundToInt. A width of 99.6 gives 99 here but 100 for a circle.
                    view.setBackgroundColor(AnalyticsHelper().parseColor(model.getFill()))
                    view.layoutParams = FrameLayout.LayoutParams(
                        model.getWidth().toInt(),
                        model.getHeight().toInt()
                    )
                    view.setX(model.getLeft())
                    view.setY(model.getTop())
                    view.setScaleType(ImageView.ScaleType.FIT_XY)
                    view.setRotation(model.getAngle())
                    collageView.addView(view)
                    // Elements whose lock type is "permanent", in any letter case, get no click
                    // listener and cannot be replaced.
                    if (model.getLock_type().lowercase() != "permanent") {
                        view.setOnClickListener {
                            currentPos = i
                            bottomSheetSelectSize(this, true)
                        }
                    }
                }
                "circle" -> {
                    val view = ImageView(this)
                    val color = AnalyticsHelper().parseColor(model.getFill())
                    val shape = GradientDrawable()
                    shape.setColor(color)
                    // The oval is the view's background, so width and height set the ellipse;
                    // equal sides give a circle.
                    shape.setShape(GradientDrawable.OVAL)
                    view.background = shape
                    view.layoutParams = FrameLayout.LayoutParams(
                        model.getWidth().roundToInt(),
                        model.getHeight().roundToInt()
                    )
                    view.setX(model.getLeft())
                    view.setY(model.getTop())
                    view.setScaleType(ImageView.ScaleType.FIT_XY)
                    view.setRotation(model.getAngle())
                    collageView.addView(view)
                    if (model.getLock_type().lowercase() != "permanent") {
                        view.setOnClickListener {
                            currentPos = i
                            bottomSheetSelectSize(this, true)
                        }
                    }
                }
                "polygon" -> {
                    val view = ImageView(this)
                    view.setBackgroundColor(AnalyticsHelper().parseColor(model.getFill()))
                    view.layoutParams = FrameLayout.LayoutParams(
                        model.getWidth().roundToInt(),
                        model.getHeight().roundToInt()
                    )
                    view.setX(model.getLeft())
                    view.setY(model.getTop())
                    view.setRotation(model.getAngle())
                    view.setScaleType(ImageView.ScaleType.FIT_XY)
                    collageView.addView(view)
                    if (model.getLock_type().lowercase() != "permanent") {
                        view.setOnClickListener {
                            currentPos = i
                            bottomSheetSelectSize(this, true)
                        }
                    }
                }
                "textbox" -> {
                    // Textboxes add no view here. Only when isLast is true does each one append a
                    // text element to customTemplateData and rerun setupTemplate(false), once per
                    // textbox. element_data is not cleared here, so every call with isLast true
                    // appends again.
                    if (isLast) {
                        val elementNewData = CustomElementNewData()
                        elementNewData.setElement_value(model.getText().trim().toString())
                        elementNewData.setFont_size(model.getFontSize().toString())
                        elementNewData.setFont_color(model.getFill())
                        elementNewData.setElement_type("text")
                        elementNewData.setFont_alignement(model.getTextAlign())
                        // Locale.ROOT keeps the match independent of the device locale.
                        // "permanent" sets pLocked, "temporary" sets locked, and any other value
                        // clears both.
                        val lowercase = (model.getLock_type().toLowerCase(java.util.Locale.ROOT))
                        if (lowercase == "permanent") {
                            elementNewData.setPLocked(true)
                            elementNewData.setLocked(false)
                        } else if (lowercase == "temporary") {
                            elementNewData.setPLocked(false)
                            elementNewData.setLocked(true)
                        } else {
                            elementNewData.setPLocked(false)
                            elementNewData.setLocked(false)
                        }
                        elementNewData.setAngle(model.getAngle().toString())
                        elementNewData.setFont_family(model.getFontFamily())
                        elementNewData.setFont_style(model.getFontStyle())
                        elementNewData.setFont_weight(model.getFontWeight())
                        elementNewData.setX_pos(model.getLeft().toString())
                        elementNewData.setY_pos(model.getTop().toString())
                        elementNewData.setWidth(model.getWidth().toString())
                        elementNewData.setHeight(model.getHeight().toString())
                        customTemplateData.getElement_data().add(elementNewData)
                        setupTemplate(false)
                    }
                }
                "image" -> {
                    val view = ImageView(this)
                    // A local image path takes priority; otherwise src must be non-null, because
                    // the !! throws on null.
                    if (model.getImagePath().length > 0) {
                        Glide.with(this).load(model.getImagePath()).into(view)
                    } else {
                        val isH = model.getSrc()!!.contains("http")
                        // Any src containing "http" anywhere is loaded as a URL; everything else
                        // is treated as base64 data.
                        if (isH) {
                            Glide.with(this).load(model.getSrc()).into(view)
                        } else {
                            // Only the jpeg, jpg and png data URI prefixes are stripped; any other
                            // prefix stays in the string and the decode fails.
                            var base64Data = model.getSrc()!!.replace("data:image/jpeg;base64,", "")
                            base64Data = base64Data.replace("data:image/jpg;base64,", "")
                            base64Data = base64Data.replace("data:image/png;base64,", "")
                            // Flag 0 is Base64.DEFAULT. Invalid base64 throws
                            // IllegalArgumentException, while bytes that are not an image make
                            // decodeByteArray return null and leave the view empty.
                            val imageBytes = Base64.decode(base64Data, 0)
                            val decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                            view.setImageBitmap(decodedImage)
                        }
                    }
                    view.layoutParams = FrameLayout.LayoutParams(
                        model.getWidth().toInt(),
                        model.getHeight().toInt()
                    )
                    view.setX(model.getLeft())
                    view.setY(model.getTop())
                    view.setRotation(model.getAngle())
                    view.setScaleType(ImageView.ScaleType.FIT_XY)
                    collageView.addView(view)
                    if (model.getLock_type().lowercase() != "permanent") {
                        view.setOnClickListener {
                            if (model.getImagePath().length == 0) {
                                currentPos = i
                                bottomSheetSelectSize(this, true)
                            } else {
                                val bottomSheetDialog = BottomSheetDialog(this)
                                bottomSheetDialog.setContentView(R.layout.dialog_image_collage_options)
                                val txtAdjust = bottomSheetDialog.findViewById<TextView>(R.id.txtAdjust)
                                val txtReplace = bottomSheetDialog.findViewById<TextView>(R.id.txtReplace)
                                if (txtReplace != null) {
                                    txtReplace.setOnClickListener {
                                        currentPos = i
                                        bottomSheetSelectSize(this, true)
                                        bottomSheetDialog.dismiss()
                                    }
                                }
                                if (txtAdjust != null) {
                                    txtAdjust.setOnClickListener {
                                        // The crop intent carries no slot index, so currentPos and
                                        // isCollage are the only state tying the crop result back
                                        // to this slot.
                                        currentPos = i
                                        isCollage = true
                                        val options = CropImageOptions()
                                        options.guidelines = CropImageView.Guidelines.ON
                                        options.outputCompressFormat = Bitmap.CompressFormat.PNG
                                        options.aspectRatioX = model.getWidth().toInt()
                                        options.aspectRatioY = model.getHeight().toInt()
                                        options.fixAspectRatio = true
                                        val crop = Intent(this, CropImageActivity::class.java)
                                        val bundle = Bundle()
                                        bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", model.getOrgImagePath())
                                        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options)
                                        crop.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle)
                                        startActivityForResult(crop, 203)
                                        bottomSheetDialog.dismiss()
                                    }
                                }
                                bottomSheetDialog.show()
                            }
                        }
                    }
                }
            }
            // The progress bar is hidden once the last element is processed, whatever its type; an
            // empty list leaves it showing.
            if (i == collageDataNew.size - 1) {
                findViewById<ProgressBar>(ViewIds.pbMain).setVisibility(View.GONE)
            }
        }
    }
}
