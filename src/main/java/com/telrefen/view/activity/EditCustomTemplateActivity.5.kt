package com.telrefen.view.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import com.telrefen.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.telrefen.view.model.BrandKit
import com.telrefen.view.model.BrandKitDataModel
import com.telrefen.view.model.CollageDataModel
import com.telrefen.view.model.CollageModel
import com.telrefen.view.model.CustomElement
import com.telrefen.view.model.CustomElementData
import com.telrefen.view.model.ElementModel
import com.telrefen.view.model.Frame
import com.telrefen.view.model.FrameData
import com.telrefen.common.AnalyticsHelper
import com.telrefen.view.viewmodel.BrandKitVM
import com.telrefen.view.viewmodel.CustomTemplateNewViewModel
import com.telrefen.view.viewmodel.CustomTemplateViewModel
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.xiaopo.flying.sticker.StickerView
import java.util.ArrayList
import kotlin.math.roundToInt

// Custom template editor: loading brand kit, collage, element and frame data,
// and sharing the image once it has been downloaded.
class EditCustomTemplateActivity : AppCompatActivity() {
    private var customTemplateViewModel = CustomTemplateViewModel()
    private var customTemplateViewNewModel = CustomTemplateNewViewModel()
    private var brandKitVM = BrandKitVM()

    private var backgroundBitmap: Bitmap? = null
    private var canvasWidth = 0
    private var canvasHeight = 0
    private var finalUri: Uri? = null
    private var i = 0
    private var totalImageCount = 0
    private var frames = arrayListOf<Frame>()
    private var stickers = arrayListOf<CustomElement>()
    private var colors = arrayListOf<CustomElement>()
    private var audioFiles = arrayListOf<CustomElement>()
    private var backgrounds = arrayListOf<CustomElement>()
    private var catId = ""
    private var catName = ""
    var templateId = ""
    private var templateImageId = ""
    private var contentType = ""
    private var isNew: String? = "N"
    private var type: String? = ""
    private var sizeId = "2"
    private var videoCreateYourOwn: String? = ""
    private var videoReadyToEditTemplate: String? = ""
    private var videoGridCollage: String? = ""
    private var customTemplateCatId: String? = ""
    private var notificationTrack: String? = ""

    private lateinit var customContent: String
    private lateinit var creativeType: String
    private var fontHandler: Handler? = null
    var collageDataNew = arrayListOf<ElementModel>()
    private var deviceWidth = ""
    var collageData: ArrayList<CollageModel> = arrayListOf()
    private lateinit var previousScreen: String
    private lateinit var language: String

    private fun getCollageData() {
        // Only the exact value "Y" selects the editor-JSON format. Any other value, including the
        // default "N", falls through to the collage-data request.
        if (isNew == "Y") {
            customTemplateViewNewModel.getImageDetailsEditorJson(
                this@EditCustomTemplateActivity,
                templateImageId,
                type!!
            ).observe(this@EditCustomTemplateActivity, Observer {
                if (it != null) {
                    val gson = Gson()
                    val collageDataModel = gson.fromJson(
                        it.toString(),
                        CollageDataModel::class.java
                    )
                    defaultScale(collageDataModel.image_data.width,collageDataModel.image_data.height)
                    collageDataNew =collageDataModel.image_data.img_json.objects

                    if (collageDataModel.image_data.img_json.backgroundImage != null){
                        val src = collageDataModel.image_data.img_json.backgroundImage!!.src
                        // An "http" prefix also matches "https", and such sources are fetched
                        // remotely. Any other source is treated as inline base64 data.
                        if (src.startsWith("http", ignoreCase = true)) {
                            Glide.with(this)
                                .asBitmap()
                                .load(src)
                                .into(object : CustomTarget<Bitmap?>() {
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap?>?
                                    ) {
                                        backgroundBitmap = resource
                                        findViewById<AppCompatImageView>(R.id.imgBgTemplate).setImageBitmap(resource)
                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {
                                    }
                                })
                        } else {
                            // Base64.decode needs the bare payload, so the data-URI header is
                            // removed first. Only these three headers are removed.
                            val sanitizedSrc = src
                                .replace("data:image/jpeg;base64,", "")
                                .replace("data:image/jpg;base64,", "")
                                .replace("data:image/png;base64,", "")
                            val decodedString = Base64.decode(sanitizedSrc, Base64.DEFAULT)
                            val bitmap = BitmapFactory.decodeByteArray(
                                decodedString,
                                0,
                                decodedString.size
                            )
                            // The target size is the source size times its scale, rounded. For
                            // example, width 540 with scaleX 2.0 gives 1080.
                            val background = Bitmap.createScaledBitmap(
                                bitmap,
                                (collageDataModel.image_data.img_json.backgroundImage!!.width * collageDataModel.image_data.img_json.backgroundImage!!.scaleX).roundToInt(),
                                (collageDataModel.image_data.img_json.backgroundImage!!.height * collageDataModel.image_data.img_json.backgroundImage!!.scaleY).roundToInt(),
                                false
                            )
                            // canvasWidth and canvasHeight start at 0 and must both be positive by
                            // this point, because Bitmap.createBitmap rejects a zero width or
                            // height.
                            val result = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(result)
                            // The scaled image is anchored to the bottom-right corner: right
                            // always equals canvasWidth and bottom equals canvasHeight. With a
                            // 1080x1080 canvas and a scaled size of 1200x900, the rect is (-120,
                            // 180, 1080, 1080), so the overflow is cut off on the left.
                            val left = canvasWidth.toFloat() - (collageDataModel.image_data.img_json.backgroundImage!!.width * collageDataModel.image_data.img_json.backgroundImage!!.scaleX)

                            val top = canvasHeight.toFloat() - (collageDataModel.image_data.img_json.backgroundImage!!.height * collageDataModel.image_data.img_json.backgroundImage!!.scaleY)
                            val right = left + collageDataModel.image_data.img_json.backgroundImage!!.width * collageDataModel.image_data.img_json.backgroundImage!!.scaleX
                            val bottom = top + (collageDataModel.image_data.img_json.backgroundImage!!.height * collageDataModel.image_data.img_json.backgroundImage!!.scaleY)
                            val destRect = RectF(left, top, right, bottom)
                            // A null source rect draws the whole bitmap. The destination has the
                            // same size as the scaled bitmap, so no further resampling happens.
                            canvas.drawBitmap(background, null, destRect, null)
                            backgroundBitmap = result
                            findViewById<AppCompatImageView>(R.id.imgBgTemplate).setImageBitmap(result)
                        }
                    }else {
                        val bg = AnalyticsHelper().parseColor(collageDataModel.image_data.img_json.background)
                        val shape2= GradientDrawable()
                        shape2.setColor(bg)
                        shape2.shape = GradientDrawable.RECTANGLE
                        val background =
                            AnalyticsHelper().createColorBitmap(collageDataModel.image_data.width.toFloat().roundToInt(), collageDataModel.image_data.height.toFloat().roundToInt(), collageDataModel.image_data.img_json.background)
                        // For logo templates backgroundBitmap keeps its previous value, and the
                        // colour is applied only as the view background.
                        if (type != "logo_template"){
                            backgroundBitmap =background
                        }
                        val canvas = Canvas(background!!)
                        shape2.draw(canvas)
                        findViewById<AppCompatImageView>(R.id.imgBgTemplate).background = shape2
                    }

                    // This is posted to the view's queue so that convertNewCollageSize runs after
                    // the pending layout, not inside this observer callback.
                    findViewById<StickerView>(R.id.stickerView).post( Runnable {
                        convertNewCollageSize(collageDataModel.image_data.width, collageDataModel.image_data.height)
                    })
                }
            })

        } else {
            customTemplateViewNewModel?.getCollageData(
                this@EditCustomTemplateActivity,
                templateImageId,
                deviceWidth,
                deviceWidth
            )?.observe(this@EditCustomTemplateActivity, Observer {

                if (it != null) {
                    val gson = Gson()
                    val collageDataModel = gson.fromJson(
                        it.toString(),
                        CollageDataModel::class.java
                    )
                    defaultScale(
                        collageDataModel.collage_image_details.width,
                        collageDataModel.collage_image_details.height
                    )
                    collageData = collageDataModel.collage_image_details.element_data
                    // The whole element list is replaced on each emission, and the count is kept
                    // in step with it.
                    totalImageCount = collageData.size
                    findViewById<FrameLayout>(R.id.ltCollageView).post {
                        setupCollage(collageData)
                    }
                }
            })
        }

    }

    private fun getData() {
        // The sizeId extra is required. If it is absent, the !! throws before any other extra is
        // read.
        sizeId = intent.getStringExtra("sizeId")!!
        if (intent.getStringExtra("catId") != null) {
            catId = intent.getStringExtra("catId")!!
        }
        if (intent.getStringExtra("catName") != null) {
            catName = intent.getStringExtra("catName")!!
        }
        if (intent.getStringExtra("templateId") != null) {
            templateId = intent.getStringExtra("templateId")!!
        }
        if (intent.getStringExtra("templateImageId") != null) {
            templateImageId = intent.getStringExtra("templateImageId")!!
        } else {
            // With no templateImageId and no templateId, templateId becomes "0". onFramesLoaded
            // treats that value as the create-your-own case.
            if (templateId.length == 0) {
                templateId = "0"
            }
        }
        if (intent.getStringExtra("contentType") != null) {
            contentType = intent.getStringExtra("contentType")!!
        }
        if (intent.getStringExtra("isNew") != null) {
            isNew = intent.getStringExtra("isNew")!!
        }
        if (intent.getStringExtra("type") != null) {
            type = intent.getStringExtra("type")!!
        }

        if (intent.getStringExtra("customTemplateCatId") != null) {
            customTemplateCatId = intent.getStringExtra("customTemplateCatId")!!
        }
        if (intent.getStringExtra("notification_track") != null) {
            notificationTrack = intent.getStringExtra("notification_track")
        }

        // previousScreen, language and customContent are lateinit. If their extras are missing
        // they stay uninitialized, and any later read throws.
        if (intent.getStringExtra("previousScreen") != null) {
            previousScreen = intent.getStringExtra("previousScreen")!!
        }

        if (intent.getStringExtra("language") != null) {
            language = intent.getStringExtra("language")!!
        }

        if (intent.getStringExtra("customContent") != null) {
            customContent = intent.getStringExtra("customContent")!!
            // creativeType is assigned only for these two values. For any other customContent it
            // stays uninitialized.
            if (customContent == "Video Template") {
                creativeType = "Video Template"
                sendItemViewEventVideoTemplate("itemView")
            } else if (customContent == "Logo Maker") {
                creativeType = "Logo"
                sendItemViewEventLogoTemplate("itemView")
            }
        }
    }
    private fun getElements(type: String) {
        customTemplateViewModel.getCustomElements(
            this@EditCustomTemplateActivity, type
        ).observe(this@EditCustomTemplateActivity, Observer {

            if (it != null) {
                val gson = Gson()
                val category = gson.fromJson(
                    it.toString(),
                    CustomElementData::class.java
                )
                // Audio elements are only stored. The other three types also refresh their UI
                // through setElements.
                when (type) {
                    "audio" -> {
                        audioFiles = category.element_list
                    }
                    "background" -> {
                        backgrounds = category.element_list
                        setElements(type)

                    }
                    "color" -> {
                        colors = category.element_list
                        setElements(type)
                    }
                    "sticker" -> {
                        stickers = category.element_list
                        setElements(type)
                    }
                }
            }
        })
    }
    /**
     * The "fonts" thread is created on the first call, and every later call returns the same
     * handler, so posted font work runs in order off the main thread.
     */
    private fun getFontHandlerThread(): Handler? {
        if (fontHandler == null) {
            val handlerThread = HandlerThread("fonts")
            handlerThread.start()
            fontHandler = Handler(handlerThread.looper)
        }
        return fontHandler
    }
    private fun getBrandKitData() {
        brandKitVM.getBrandKit(this@EditCustomTemplateActivity).observe(this@EditCustomTemplateActivity, Observer {

            if (it != null) {
                val gson = Gson()
                val category = gson.fromJson(
                    it.toString(),
                    BrandKitDataModel::class.java
                )
                // Existing tabs are cleared so that a repeated emission does not append a second
                // set of tabs.
                findViewById<TabLayout>(R.id.tabBrandkit).removeAllTabs()
                for (i in 0 until category.brand_kit_data.size){
                    findViewById<TabLayout>(R.id.tabBrandkit).addTab(findViewById<TabLayout>(R.id.tabBrandkit).newTab().setText(category.brand_kit_data[i].field_name))
                }
                findViewById<TabLayout>(R.id.tabBrandkit).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        if (tab != null) {
                            // The tab position maps directly to the list index because tabs were
                            // added in list order right after clearing.
                            showBrandKitElements(category.brand_kit_data[tab.position])
                        }
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                    }

                    override fun onTabReselected(tab: TabLayout.Tab?) {
                    }
                })
                // This expects at least one brand kit entry, and an empty list throws here. The
                // first entry is shown without a tab-selected event.
                showBrandKitElements(category.brand_kit_data[0])
            }
        })
    }

    private fun shareAfterImageDownload(activity: EditCustomTemplateActivity, it: Any?) {
        activity.findViewById<AppCompatImageView>(R.id.btnDownload).visibility = View.VISIBLE
        // finalUri must already be set when any of these share helpers runs, because each one
        // dereferences it with !!.
        activity.shareImage(activity.finalUri!!)
    }

    private fun shareAfterImageSave(activity: EditCustomTemplateActivity, it: Any?) {
        activity.findViewById<AppCompatImageView>(R.id.btnDownload).visibility = View.VISIBLE
        activity.shareImage(activity.finalUri!!)
    }

    private fun shareAfterDownloadIfResult(activity: EditCustomTemplateActivity, it: Any?) {
        // On a null result nothing is scheduled, so the progress bar and the touch block stay as
        // they were.
        if (it != null) {
            // After 500 ms the progress bar is hidden and the window accepts touches again, before
            // the share starts.
            Handler(Looper.getMainLooper()).postDelayed({
                activity.findViewById<ProgressBar>(R.id.pbEditDowload)?.visibility = View.GONE
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                activity.findViewById<AppCompatImageView>(R.id.btnDownload).visibility = View.VISIBLE
                activity.shareImage(activity.finalUri!!)
            }, 500)
        }

    }

    private fun shareAfterDownloadDelay(activity: EditCustomTemplateActivity, it: Any?) {
        Handler(Looper.getMainLooper()).postDelayed({
            activity.findViewById<ProgressBar>(R.id.pbEditDowload)?.visibility = View.GONE
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            activity.findViewById<AppCompatImageView>(R.id.btnDownload).visibility = View.VISIBLE
            activity.shareImage(activity.finalUri!!)
        }, 500)
    }

    // Shows the "how it works" button only when a video exists for the current editing mode.
    private fun onFramesLoaded(activity: EditCustomTemplateActivity, it: Any?) {
        if (it != null) {
            val frameData = Gson().fromJson(
                it.toString(),
                FrameData::class.java
            )
            activity.frames = frameData.frame_data
            // The first frame is auto-selected only when the list is non-empty. setupFrames runs
            // either way.
            if (activity.frames.size > 0) {
                activity.selectFrame(activity.frames[0])
            }
            activity.setupFrames()
            activity.videoCreateYourOwn = frameData.video_create_your_own
            activity.videoReadyToEditTemplate = frameData.video_ready_to_edit_template
            activity.videoGridCollage = frameData.video_grid_collage
            // Precedence is as follows. A non-empty templateId means the ready-to-edit video,
            // unless the id is "0", which means create-your-own. Otherwise a templateImageId means
            // the grid-collage video, and otherwise the create-your-own video is used. An empty
            // video string hides the button.
            if (activity.templateId.length > 0) {
                if (activity.templateId != "0") {
                    if (activity.videoReadyToEditTemplate != "") {
                        activity.findViewById<AppCompatImageView>(R.id.imgHowItWork).visibility = View.VISIBLE
                        activity.playHowItWorkVideoAnimation()
                    } else {
                        activity.findViewById<AppCompatImageView>(R.id.imgHowItWork).visibility = View.GONE
                    }
                } else if (activity.videoCreateYourOwn != "") {
                    activity.findViewById<AppCompatImageView>(R.id.imgHowItWork).visibility = View.VISIBLE
                    activity.playHowItWorkVideoAnimation()
                } else {
                    activity.findViewById<AppCompatImageView>(R.id.imgHowItWork).visibility = View.GONE
                }
            } else if (activity.templateImageId.length > 0) {
                if (activity.videoGridCollage != "") {
                    activity.findViewById<AppCompatImageView>(R.id.imgHowItWork).visibility = View.VISIBLE
                    activity.playHowItWorkVideoAnimation()
                } else {
                    activity.findViewById<AppCompatImageView>(R.id.imgHowItWork).visibility = View.GONE
                }
            } else if (activity.videoCreateYourOwn != "") {
                activity.findViewById<AppCompatImageView>(R.id.imgHowItWork).visibility = View.VISIBLE
                activity.playHowItWorkVideoAnimation()
            } else {
                activity.findViewById<AppCompatImageView>(R.id.imgHowItWork).visibility = View.GONE
            }
        }
    }
}
