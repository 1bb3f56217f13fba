package com.telrefen.view.activity

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.Layout
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toDrawable
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.common.AnalyticsHelper
import c.m0.a.a.a_2
import c.m0.a.a.c_2
import c.m0.a.a.g
import c.m0.a.a.k
import c.m0.a.a.l
import c.r.a.e.r.d_2
import com.telrefen.R
import com.telrefen.view.adapter.CustomTemplateLayerAdapter
import com.telrefen.view.model.CustomElementNewData
import com.telrefen.view.model.CustomtemplateDataNewModel
import com.telrefen.view.model.ElementModel
import com.telrefen.view.model.Frame
import com.canhub.cropper.CropImageActivity
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.facebook.shimmer.ShimmerFrameLayout
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.xiaopo.flying.sticker.StickerView

class EditCustomTemplateActivity : AppCompatActivity() {
    var customTemplateData = CustomtemplateDataNewModel()
    var templateId = ""
    private var templateImageId = ""
    private var currentPos = -1
    private var isCollage = false
    private var isImageLoaded = false
    private var isFirstFrameLoad = true

    private fun onFirstCollageClick(collage: ElementModel, currentPos: Int) {
        // A cell with no image goes straight to the image picker; only a filled cell offers the
        // Adjust or Replace choice.
        if (collage.imagePath.isEmpty()) {
            this.currentPos = currentPos
            bottomSheetSelectSize(this, true)
        } else {
            val dialog = d_2(this)
            dialog.setContentView(R.layout.dialog_image_collage_options)
            val txtAdjust = dialog.findViewById<TextView>(R.id.txtAdjust)
            val txtReplace = dialog.findViewById<TextView>(R.id.txtReplace)
            txtReplace?.setOnClickListener {
                this.currentPos = currentPos
                bottomSheetSelectSize(this, true)
                dialog.dismiss()
            }
            txtAdjust?.setOnClickListener {
                // currentPos and isCollage are set before the crop screen opens, so the result for
                // request code 203 can be applied to this cell.
                this.currentPos = currentPos
                isCollage = true
                // Crop the current image with the collage cell's aspect ratio
                val options = CropImageOptions()
                options.guidelines = CropImageView.Guidelines.ON
                options.outputCompressFormat = Bitmap.CompressFormat.PNG
                // Fractional cell sizes are truncated before use, so a 300.7 x 200.2 cell crops at
                // a fixed 300:200 ratio.
                options.aspectRatioX = collage.width.toInt()
                options.aspectRatioY = collage.height.toInt()
                options.fixAspectRatio = true
                val intent = Intent(this, CropImageActivity::class.java)
                val bundle = Bundle()
                // Cropping starts from orgImagePath rather than the displayed imagePath, with the
                // crop options and source packed in one bundle under the library's extra keys.
                bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", collage.orgImagePath)
                bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options)
                intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle)
                startActivityForResult(intent, 203)
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    private fun onSecondCollageClick(collage: ElementModel, currentPos: Int) {
        // Same flow as onFirstCollageClick: an empty cell opens the picker, a filled one offers
        // Adjust (crop at the cell's ratio, request 203) or Replace.
        if (collage.imagePath.isEmpty()) {
            this.currentPos = currentPos
            bottomSheetSelectSize(this, true)
        } else {
            val dialog = d_2(this)
            dialog.setContentView(R.layout.dialog_image_collage_options)
            val txtAdjust = dialog.findViewById<TextView>(R.id.txtAdjust)
            val txtReplace = dialog.findViewById<TextView>(R.id.txtReplace)
            txtReplace?.setOnClickListener {
                this.currentPos = currentPos
                bottomSheetSelectSize(this, true)
                dialog.dismiss()
            }
            txtAdjust?.setOnClickListener {
                this.currentPos = currentPos
                isCollage = true
                // Crop the current image with the collage cell's aspect ratio
                val options = CropImageOptions()
                options.guidelines = CropImageView.Guidelines.ON
                options.outputCompressFormat = Bitmap.CompressFormat.PNG
                options.aspectRatioX = collage.width.toInt()
                options.aspectRatioY = collage.height.toInt()
                options.fixAspectRatio = true
                val intent = Intent(this, CropImageActivity::class.java)
                val bundle = Bundle()
                bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", collage.orgImagePath)
                bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options)
                intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle)
                startActivityForResult(intent, 203)
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    private fun onThirdCollageClick(collage: ElementModel, currentPos: Int) {
        // Same flow as onFirstCollageClick: an empty cell opens the picker, a filled one offers
        // Adjust (crop at the cell's ratio, request 203) or Replace.
        if (collage.imagePath.isEmpty()) {
            this.currentPos = currentPos
            bottomSheetSelectSize(this, true)
        } else {
            val dialog = d_2(this)
            dialog.setContentView(R.layout.dialog_image_collage_options)
            val txtAdjust = dialog.findViewById<TextView>(R.id.txtAdjust)
            val txtReplace = dialog.findViewById<TextView>(R.id.txtReplace)
            txtReplace?.setOnClickListener {
                this.currentPos = currentPos
                bottomSheetSelectSize(this, true)
                dialog.dismiss()
            }
            txtAdjust?.setOnClickListener {
                this.currentPos = currentPos
                isCollage = true
                // Crop the current image with the collage cell's aspect ratio
                val options = CropImageOptions()
                options.guidelines = CropImageView.Guidelines.ON
                options.outputCompressFormat = Bitmap.CompressFormat.PNG
                options.aspectRatioX = collage.width.toInt()
                options.aspectRatioY = collage.height.toInt()
                options.fixAspectRatio = true
                val intent = Intent(this, CropImageActivity::class.java)
                val bundle = Bundle()
                bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", collage.orgImagePath)
                bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options)
                intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle)
                startActivityForResult(intent, 203)
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    private fun setupStickerIcons() {
        val delete = a_2(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_scale_round
            ), 0
        )
        delete.u = l()
        val flip = a_2(
            ContextCompat.getDrawable(
                this, R.drawable.ic_scale_round
            ), 1
        )
        flip.u = l()
        val heart = a_2(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_scale_round
            ), 2
        )
        heart.u = l()
        val copy = a_2(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_scale_round
            ), 3
        )
        copy.u = l()
        val rotate = a_2(
            ContextCompat.getDrawable(this, R.drawable.ic_rotate),
            4
        )
        rotate.u = g()
        findViewById<StickerView>(R.id.stickerView).setIcons(listOf(delete, flip, heart, copy, rotate))
    }

    private lateinit var itemTouchHelper: ItemTouchHelper
    private fun setupGallery() {
        findViewById<ShimmerFrameLayout>(R.id.shimmerGallery).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rvBottomSheetCustomElements).visibility = View.GONE
        Dexter.withActivity(this)
            .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {

                    // Only when every requested permission is granted does the list replace the
                    // shimmer; otherwise nothing here hides the shimmer.
                    if (report!!.areAllPermissionsGranted()) {
                        val handlerThread = HandlerThread("MyHandlerThread")
                        handlerThread.start()
                        val looper = handlerThread.looper
                        val handler: Handler = object : Handler(looper) {
                            override fun handleMessage(msg: Message) {
                                // handleMessage runs on the background HandlerThread, so the view
                                // changes are posted back to the UI thread.
                                runOnUiThread {
                                    findViewById<ShimmerFrameLayout>(R.id.shimmerGallery).visibility = View.GONE
                                    findViewById<RecyclerView>(R.id.rvBottomSheetCustomElements).visibility =
                                        View.VISIBLE
                                }
                            }
                        }
                        if (!isImageLoaded()) {
                            findViewById<RecyclerView>(R.id.rvBottomSheetCustomElements).visibility = View.GONE
                            findViewById<ShimmerFrameLayout>(R.id.shimmerGallery).visibility = View.VISIBLE
                        }

                        // The runnable runs on the handler's own thread; the flag is set there
                        // first, and the empty message then triggers the UI swap.
                        handler.post(Runnable {
                            isImageLoaded = true
                            handler.sendEmptyMessage(0)
                        })
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Lets the system permission dialog continue without showing a custom
                    // rationale.
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    private var bkAdapter: ElementKitAdapter? = null
    private fun setupKitElements() {
        findViewById<TextView>(R.id.txtElementTitle).text = "Brand Kit"
        val rvElements = findViewById<RecyclerView>(R.id.rvElements)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        rvElements.layoutManager = layoutManager
        bkAdapter = ElementKitAdapter(this)
        rvElements.adapter = bkAdapter
        rvElements.setHasFixedSize(true)

    }

    private fun setupFrames() {
        // A frame is auto-selected only for a new template: no id (empty or "0") and no template
        // image.
        if ((templateId.isEmpty() || templateId == "0") && templateImageId.isEmpty()) {
            // Needs at least two frames because index 1 is the one picked.
            if (frames.size > 1) {
                if (isFirstFrameLoad) {
                    // Cleared before selecting so later calls to setupFrames never reselect over
                    // the user's choice.
                    isFirstFrameLoad = false
                    selectFrame(frames[1])
                    manageEditFeature("frame")
                }

            }
        }

        findViewById<TextView>(R.id.txtElementTitle).text = "Frames"
        val rvElements = findViewById<RecyclerView>(R.id.rvElements)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        rvElements.layoutManager = layoutManager
        rvElements.adapter = FrameAdapter(this, frames)
        rvElements.setHasFixedSize(true)
    }

    private var frames: ArrayList<Frame> = ArrayList()

    private var layerAdapter: CustomTemplateLayerAdapter? = null
    private fun setupLayers(layers: ArrayList<CustomElementNewData>) {
        layerAdapter = CustomTemplateLayerAdapter(this, layers)
        val rvLayers = findViewById<RecyclerView>(R.id.rvLayers)
        rvLayers.layoutManager = LinearLayoutManager(this)
        rvLayers.adapter = layerAdapter
        rvLayers.setHasFixedSize(true)
        // itemTouchHelper is lateinit and must be assigned before this runs, or the access throws.
        itemTouchHelper.attachToRecyclerView(rvLayers)
    }

    /**
     * width and height start at 0 and are not set by setupTemplate.
     */
    private var width = 0
    private var height = 0
    private fun setupTemplate(isUpdate: Boolean) {
        val stickerView = findViewById<StickerView>(R.id.stickerView)
        stickerView.d_4.clear()
        val currentSticker = stickerView.x
        if (currentSticker != null) {
            currentSticker.r()
            stickerView.x = null
        }
        stickerView.invalidate()
        // Stickers are added in element_data order; any element_type other than "text" becomes an
        // image sticker.
        for (index in 0 until customTemplateData.element_data.size) {
            if (customTemplateData.element_data[index].element_type == "text") {
                val customElement = customTemplateData.element_data[index]
                val textSticker = k(this@EditCustomTemplateActivity)
                // An empty font_size keeps the sticker's default text size.
                if (customElement.font_size.isNotEmpty()) {
                    textSticker.o.textSize = customElement.font_size.toFloat()
                    textSticker.u = textSticker.o.textSize
                }
                if (customElement.isPLocked) {
                    textSticker.b = true
                }
                // A typeface already on the element wins; setFont is used only when it is null.
                if (customElement.typeface != null) {
                    textSticker.B(customElement.typeface)
                } else {
                    setFont(customElement.font_family, customElement.font_weight, textSticker, index)
                }
                // Sizes are stored as strings and go through toFloat then toInt, so "120.9" gives
                // 120 and a non-numeric value throws NumberFormatException.
                val textDrawable: Drawable =
                    createEmptyBitmap(
                        customElement.width.toFloat().toInt(),
                        customElement.height.toFloat().toInt()
                    ).toDrawable(resources)
                textSticker.u(textDrawable)
                textSticker.s = customElement.element_value
                textSticker.a = customElement.isLocked
                if (customElement.font_color.isNotEmpty()) {
                    val color: Int =
                        AnalyticsHelper().parseColor(customElement.font_color)
                    textSticker.o.color = color
                }
                if (customElement.font_alignement.isNotEmpty()) {
                    // "right" maps to ALIGN_OPPOSITE; "left" and any unknown value fall back to
                    // ALIGN_NORMAL.
                    when (customElement.font_alignement) {
                        "center" -> {
                            // The toolbar align icon is set per element, so the last text element
                            // with an alignment decides which icon shows.
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_center)
                            textSticker.r = Layout.Alignment.ALIGN_CENTER
                        }
                        "right" -> {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_center)
                            textSticker.r = Layout.Alignment.ALIGN_OPPOSITE
                        }
                        else -> {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_left)
                            textSticker.r = Layout.Alignment.ALIGN_NORMAL
                        }
                    }

                }

                textSticker.t()

                // Text elements skip rotation when angle is empty.
                if (customElement.angle.isNotEmpty()) {
                    // setRotate replaces the whole matrix, which is why the saved position is
                    // restored afterwards by posting a translation.
                    textSticker.i.setRotate(
                        customElement.angle.toFloat()
                    )

                }
                stickerView.a(textSticker)

                // Get the current values of the sticker's matrix
                val a1 = FloatArray(9)
                textSticker.i.getValues(a1)
                val trueTransX: Float = a1[Matrix.MTRANS_X]
                val trueTransY: Float = a1[Matrix.MTRANS_Y]
                val oldTransX = customElement.x_pos.toFloat()
                val oldTransY =
                    customElement.y_pos.toFloat()

                // Calculate the change required to match old values
                textSticker.i.postTranslate(
                    (oldTransX - trueTransX),
                    oldTransY - trueTransY
                )

            } else {
                val customElement = customTemplateData.element_data[index]
                val imageSticker = if (customElement.drawable == null) {
                    c_2(
                        getDrawable(R.drawable.drawable_trans),
                        customElement.width.toFloat().toInt(),
                        customElement.height.toFloat().toInt()
                    )
                } else {
                    c_2(
                        customElement.drawable,
                        customElement.width.toFloat().toInt(),
                        customElement.height.toFloat().toInt()
                    )
                }

                // An element without a drawable is first built on a transparent placeholder at the
                // saved size, which getStickerDrawable then fills.
                if (customElement.drawable == null) {
                    getStickerDrawable(imageSticker, customElement)
                }

                // opacity is copied unchanged into the drawable's alpha, which Android treats as 0
                // to 255.
                imageSticker.m.alpha = customElement.opacity
                imageSticker.a = customElement.isLocked
                // Unlike text, image elements always parse angle, so an empty angle here throws
                // NumberFormatException.
                imageSticker.i.setRotate(
                    customElement.angle.toFloat()
                )
                stickerView.a(imageSticker)

                // Get the current values of the sticker's matrix
                val a1 = FloatArray(9)
                imageSticker.i.getValues(a1)
                val trueTransX: Float = a1[Matrix.MTRANS_X]
                val trueTransY: Float = a1[Matrix.MTRANS_Y]
                val oldTransX = customElement.x_pos.toFloat()
                val oldTransY =
                    customElement.y_pos.toFloat()

                // Calculate the change required to match old values
                imageSticker.i.postTranslate(
                    (oldTransX - trueTransX),
                    oldTransY - trueTransY
                )
            }
            // This and the panel resets run after every element, leaving no sticker selected and
            // the bottom bar shown once the loop ends.
            stickerView.setCurrentStickerNull()
            findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.GONE

            // The layer list is built once, after the last element, and only for a new template
            // that is neither image-based nor an update. An empty element_data never reaches this,
            // so no layers are set up.
            if (templateImageId.isEmpty() && !isUpdate) {
                if (index == customTemplateData.element_data.size - 1) {
                    setupLayers(customTemplateData.element_data)
                }
            }
        }

    }
}
