package com.telrefen.view.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider

import c.k.a.n
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.CustomElement
import com.telrefen.view.model.CustomElementNewData
import com.telrefen.view.model.CustomtemplateDataNewModel
import com.telrefen.view.model.ElementModel
import com.telrefen.view.model.GalleryModel
import com.telrefen.view.viewmodel.CustomTemplateNewViewModel
import com.telrefen.view.viewmodel.CustomTemplateViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.xiaopo.flying.sticker.StickerView
import com.google.gson.JsonObject
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.BitmapCombiner

import java.io.File
import java.util.ArrayList

import kotlin.math.roundToInt

class EditCustomTemplateActivity : AppCompatActivity() {
    var finalUri: Uri? = null
    var backgroundBitmap: Bitmap? = null
    var finalFile: File? = null
    var bitmapList = ArrayList<Bitmap>()
    var canvasWidth: Int = 0
    var canvasHeight: Int = 0
    var height: Int = 0
    var width: Int = 0
    var allImageList = ArrayList<GalleryModel>()
    var colors = ArrayList<CustomElement>()
    var audioFiles = ArrayList<CustomElement>()
    var backgrounds = ArrayList<CustomElement>()
    private var catId = ""
    var templateId = ""
    private var customTemplateViewNewModel = CustomTemplateNewViewModel()
    private var customTemplateViewModel = CustomTemplateViewModel()
    private var customTemplateData = CustomtemplateDataNewModel()
    private var collageDataNew = ArrayList<ElementModel>()
    var customTemplateCatId: String? = ""
    var currentPos: Int = -1
    private var previousScreen = ""
    var customContent = ""
    var editFeature = ""
    var audioMuted = false
    var creativeType = ""
    private var templateImageId = ""
    var animName = "none"
    var bkElementsInStickers = ArrayList<String>()
    var deviceWidth: String = ""
    var cropImageProfile: ActivityResultLauncher<n>? = null
    var contentType: String = ""
    var bkAdapter: ElementKitAdapter? = null
    private var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null
    var type: String? = ""
    private var currentIndex: Int = 0
    var exportProgressDialog: Dialog? = null

    private var imageReplace: Boolean = false

    /**
     * Add Drawable Sticker Into Frame
     * */
    fun addDrawableSticker(
        elementName: String,
        isSticker: Boolean,
        isBK: Boolean
    ) {
        manageEditFeature("sticker")
        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HALF_EXPANDED || bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            // The sheet is collapsed so the canvas is not covered when the sticker appears.
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        /**
         * If Image Replace is true then replace the image of the currently selected sticker
         * */
        if (imageReplace) {
            // The flag is one-shot and is cleared before the asynchronous load starts. A second
            // call made while this load is still pending therefore adds a new sticker instead of
            // replacing one.
            imageReplace = false
            // The value is used as a list index inside the load callbacks. If it is out of range
            // for collageDataNew or element_data, the callback throws IndexOutOfBoundsException.
            val stickerPos = findViewById<StickerView>(R.id.stickerView).k(
                findViewById<StickerView>(R.id.stickerView).getCurrentSticker())

            // Without a template id the elements live in collageDataNew, otherwise in customTemplateData
            if (templateId == null || templateId.isEmpty()) {
                // The load is sized to the element's rounded box, and fitCenter keeps the image's
                // aspect ratio inside that box. A 300.6 x 120.4 element requests 301 x 120.
                val glideRequest = Glide.with(this).asBitmap()
                    .load(elementName)
                    .override(
                        collageDataNew[stickerPos].getWidth().roundToInt(),
                        collageDataNew[stickerPos].getHeight().roundToInt()
                    )

                glideRequest.fitCenter().into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        (collageDataNew[stickerPos]).setSticker(isSticker)
                        if (collageDataNew[stickerPos].getElement_id().contains("Logo")) {
                            // Logo elements are drawn onto a fresh bitmap of the element's own
                            // rounded size through BitmapCombiner. If createBitmap returns null,
                            // the !! throws NullPointerException inside the callback.
                            val bgBmp = collageDataNew[stickerPos].getWidth().roundToInt()
                                .let {
                                    collageDataNew[stickerPos].getHeight().roundToInt()
                                        .let { it1 -> AnalyticsHelper().createBitmap(it, it1, "") }
                                }

                            (collageDataNew[stickerPos]).setDrawable(
                                BitmapDrawable(
                                    resources, BitmapCombiner()
                                        .combine(bgBmp!!, resource)
                                )
                            )
                        } else {
                            (collageDataNew[stickerPos]).setDrawable(
                                BitmapDrawable(
                                    resources, resource
                                )
                            )
                        }
                        setupTemplateNew(false)
                    }
                })

            } else {
                // This branch has no override, so the bitmap arrives at Glide's default target
                // size rather than the element's box.
                Glide.with(this).asBitmap().load(elementName).into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        (customTemplateData.getElement_data()[stickerPos]).apply {
                            // Element_value is updated here along with the drawable, so the
                            // element keeps the new source string.
                            setElement_value(elementName)
                            setDrawable(BitmapDrawable(resources, resource))
                            setSticker(isSticker)
                            customTemplateData.getElement_data()[stickerPos] = this
                        }
                        setupTemplate(false)

                    }
                })
            }
            /**
             * Otherwise add the image as a new sticker
             * */
        } else {

            Glide.with(this).asDrawable().load(elementName).into(object : CustomTarget<Drawable>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    // templateId is read when the load finishes, not when it was requested, so the
                    // branch follows its value at completion time.
                    if (templateId == null || templateId.isEmpty()) {
                        val element = ElementModel()
                        element.setType("image")
                        element.setDrawable(resource)
                        element.setWidth(256F)
                        element.setOpacity(1f)
                        element.setSticker(isSticker)
                        element.setLock_type("none")
                        // Width is fixed at 256 and height keeps the aspect ratio. A 1000 x 500
                        // drawable gives 128. A drawable with no intrinsic size reports -1 for
                        // both, which gives 256.
                        element.setHeight(
                            (256F * resource.intrinsicHeight) / (resource.intrinsicWidth)
                        )

                        if (isBK) {
                            element.setBkElement("Logo")
                            element.setLeft(
                                (8 * resources.displayMetrics.density + 0.5f).toInt().toFloat()
                            )
                            element.setTop((8 * resources.displayMetrics.density + 0.5f).toInt().toFloat())
                        } else {
                            // The element is centred on the canvas. With width 1080 and element
                            // width 256, left = 540 - 128 = 412. width/2 is integer division, so
                            // width 1081 also gives 540.
                            element.setLeft(
                                ((this@EditCustomTemplateActivity.width / 2) - element.getWidth().toDouble() / 2).toFloat()
                            )
                            element.setTop(
                                ((this@EditCustomTemplateActivity.height / 2) - element.getHeight().toDouble() / 2).toFloat()
                            )
                        }
                        element.setAngle(0f)
                        collageDataNew.add(element)
                        setupTemplateNew(false)
                    } else {

                        val element = CustomElementNewData()
                        element.setElement_type("image")
                        element.setElement_value(elementName)
                        element.setDrawable(resource)
                        element.setWidth("256")
                        element.setSticker(isSticker)
                        // Integer arithmetic truncates the result. A 333 x 500 drawable gives
                        // 256*500/333 = 384, stored as "384". A zero width throws
                        // ArithmeticException.
                        element.setHeight(
                            ((256 * resource.intrinsicHeight) / (resource.intrinsicWidth)).toString()
                        )

                        if (isBK) {
                            element.setBkElement("Logo")
                            // Logo positions are stored as integer strings such as "22".
                            element.setX_pos((8 * resources.displayMetrics.density + 0.5f).toInt().toString())
                            element.setY_pos((8 * resources.displayMetrics.density + 0.5f).toInt().toString())
                        } else {
                            // Centred positions are stored as Double strings such as "412.0".
                            element.setX_pos(((this@EditCustomTemplateActivity.width / 2) - element.getWidth().toDouble() / 2).toString())
                            element.setY_pos(((this@EditCustomTemplateActivity.height / 2) - element.getHeight().toDouble() / 2).toString())
                        }
                        element.setAngle("0")
                        customTemplateData.getElement_data().add(element)
                        setupTemplate(false)
                    }
                }
            })

        }
    }

    /**
     * Add a bitmap as sticker, or replace the image of the selected sticker with it
     * */
    fun addDrawableStickerFromBitmap(bitmap: Bitmap, isSticker: Boolean) {
        // The sheet is collapsed so the canvas is not covered when the sticker appears.
        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HALF_EXPANDED || bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        if (imageReplace) {
            imageReplace = false
            val stickerPos = findViewById<StickerView>(R.id.stickerView).k(
                findViewById<StickerView>(R.id.stickerView).getCurrentSticker())

            if (templateId == null || templateId.isEmpty()) {
                // createScaledBitmap stretches the bitmap to the element's box without keeping its
                // aspect ratio, and filtering is off. A box that rounds to 0 in either dimension
                // throws IllegalArgumentException.
                val scaledBitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    collageDataNew[stickerPos].getWidth().roundToInt(),
                    collageDataNew[stickerPos].getHeight().roundToInt(),
                    false
                )
                collageDataNew[stickerPos].setSticker(isSticker)
                if (collageDataNew[stickerPos].getElement_id().contains("Logo")) {
                    val bgBmp = AnalyticsHelper().createBitmap(
                        collageDataNew[stickerPos].getWidth().roundToInt(),
                        collageDataNew[stickerPos].getHeight().roundToInt(),
                        ""
                    )
                    collageDataNew[stickerPos].setDrawable(
                        BitmapDrawable(resources, BitmapCombiner().combine(bgBmp!!, scaledBitmap))
                    )
                } else {
                    collageDataNew[stickerPos].setDrawable(BitmapDrawable(resources, scaledBitmap))
                }
                setupTemplateNew(false)
            } else {
                // Only the drawable and the sticker flag change here, so element_value keeps its
                // previous content.
                val data = customTemplateData.getElement_data()[stickerPos]
                data.setDrawable(BitmapDrawable(resources, bitmap))
                data.setSticker(isSticker)
                customTemplateData.getElement_data()[stickerPos] = data
                setupTemplate(false)
            }
        } else {
            if (templateId == null || templateId.isEmpty()) {
                val element = ElementModel()
                element.setType("image")
                element.setDrawable(BitmapDrawable(resources, bitmap))
                element.setWidth(256F)
                element.setOpacity(1f)
                element.setSticker(isSticker)
                element.setLock_type("none")
                // This is float division. A 1000 x 500 bitmap gives 128.0.
                element.setHeight(bitmap.height * 256F / bitmap.width)
                element.setLeft(((width / 2) - element.getWidth().toDouble() / 2).toFloat())
                element.setTop(((height / 2) - element.getHeight().toDouble() / 2).toFloat())
                element.setAngle(0f)
                collageDataNew.add(element)
                setupTemplateNew(false)
            } else {
                val element = CustomElementNewData()
                element.setElement_type("image")
                element.setDrawable(BitmapDrawable(resources, bitmap))
                element.setWidth("256")
                element.setSticker(isSticker)
                // This is integer division, so the result is truncated. A 333 x 500 bitmap gives
                // "384".
                element.setHeight((bitmap.height * 256 / bitmap.width).toString())
                element.setX_pos(((width / 2) - element.getWidth().toDouble() / 2).toString())
                element.setY_pos(((height / 2) - element.getHeight().toDouble() / 2).toString())
                element.setAngle("0")
                customTemplateData.getElement_data().add(element)
                setupTemplate(false)
            }
        }
    }

    fun bgRemoveEvent(isRemove: String) {
        val bundleData = Bundle()
        bundleData.putString("remove_background", isRemove)
        bundleData.putString(
            "Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Flexibility"
        )
        bundleData.putString("user_ID", PrefsUtils(this).getUserId())
        AnalyticsHelper().logEvent(
            this,
            "remove_background_click", bundleData
        )
    }

    fun bottomOptionClickEvent(option: String) {
        val bundleData = Bundle()
        bundleData.putString("screen_name", "Edit Custom Content")
        bundleData.putString("previous_screen_name", previousScreen)
        bundleData.putString("edit_feature", option)
        bundleData.putString(
            "Cat1_Cat2_val_element", "Individual Value_Career_Designs Aesthetics"
        )
        bundleData.putString("user_ID", PrefsUtils(this).getUserId())
        AnalyticsHelper().logEvent(
            this,
            "edit_feature_click", bundleData
        )
    }

    /**
     * Pick an image from the gallery, result arrives with request code 444
     * */
    fun chooseImage() {
        val i = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        // The request code 444 is how this result is told apart from background picks, which use
        // 1200.
        startActivityForResult(i, 444)
    }

    /**
     * Pick a background image from the gallery, result arrives with request code 1200
     * */
    fun chooseImageForBackground() {
        val i = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        // The request code 1200 is how the result handler tells a background image apart from a
        // sticker image picked with 444.
        startActivityForResult(i, 1200)
    }

    fun downloadImageObserver(
        mediaType: String) {
        if (finalFile != null) {
            findViewById<ProgressBar>(R.id.pbEditDowload)?.visibility = View.VISIBLE
            // Touches on the whole window stay blocked until this flag is cleared. This prevents a
            // second download from starting while one is running.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            findViewById<AppCompatImageView>(R.id.btnDownload).visibility = View.GONE



            // A non-empty templateImageId selects the request by type. A type other than the three
            // below starts no download, and the progress bar and touch block set above stay in
            // place.
            if (templateImageId.isNotEmpty()) {
                if (type == "custom_template") {
                    // The !! on customTemplateCatId throws NullPointerException if it is null.
                    customTemplateViewModel.downloadCustomTemplateImage(
                        this,
                        finalFile!!,
                        customTemplateCatId!!,
                        templateImageId,
                        "image",
                        "")
                        .observe(
                            this
                        ) {
                            onCustomTemplateImageDownloaded(this, it)
                        }
                } else if (type == "logo_template") {
                    // This matches the custom_template call except that it passes "logo_template"
                    // as the last argument.
                    customTemplateViewModel.downloadCustomTemplateImage(
                        this,
                        finalFile!!,
                        customTemplateCatId!!,
                        templateImageId,
                        "image",
                        "logo_template"
                    )
                        .observe(
                            this
                        ) {
                            onLogoTemplateImageDownloaded(this, it)
                        }
                } else if (type == "collage") {
                    customTemplateViewNewModel.downloadCollageImage(
                        this,
                        finalFile,
                        templateImageId)
                        ?.observe(this) {
                            onCollageImageDownloaded(this, it)
                        }
                }
            } else {
                 // Without an image id the upload is filed under catId, and mediaType is passed
                 // through from the caller.
                 this.customTemplateViewModel.downloadCustomTemplateImage(
                    this,
                    finalFile,
                    catId,
                    "",
                    mediaType,
                    ""
                )
                    .observe(
                        this
                    ) {
                        onImageDownloaded(this, it)
                    }
            }

        } else {
            // finalFile is only non-null after the image has been produced, so this reports that
            // nothing was created.
            Toast.makeText(
                this,
                resources.getString(R.string.image_not_created),
                Toast.LENGTH_SHORT
            )
                .show()
        }
    }


    private fun onVideoUploaded(activity: EditCustomTemplateActivity, response: JsonObject?) {
        // The authority string must match a FileProvider declared for this app, otherwise
        // getUriForFile throws IllegalArgumentException. The !! on finalFile throws if it was
        // never set.
        val uri = FileProvider.getUriForFile(
            activity,
            "com.telrefen.fileprovider",
            activity.finalFile!!
        )
        activity.shareVideo(uri)
        activity.closeDialog()
    }


}
