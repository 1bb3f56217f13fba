/*
 * Lets the user fill a server-defined template with pictures and text, lay an optional frame over
 * it, and export the result as a PNG to Downloads or to a share target. initView reads the intent
 * extras and, once the template details arrive, stacks the image slots, the template picture, the
 * frame and the text slots into frameMain, in that drawing order. Tapping a slot stores it in
 * shared selection fields, which the bottom-sheet tabs, the public select methods and the activity
 * results then edit. Export checks that every slot is filled, asks for confirmation, rasterizes
 * frameMain, stores the file and passes it to CustomTemplateViewModel before sharing or opening
 * the downloads screen.
 */
package com.telrefen.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.SystemClock
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.collection.ArrayMap
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.adapter.FrameAdapter
import com.telrefen.view.adapter.TextColorAdapter
import com.telrefen.view.adapter.TextFontAdapter
import com.telrefen.view.model.ColorModel
import com.telrefen.view.model.CustomDataModel
import com.telrefen.view.model.CustomTemplateDataModel
import com.telrefen.view.model.Frame
import com.telrefen.view.model.FrameData
import com.telrefen.view.model.GalleryModel
import com.telrefen.view.model.InnerImageModel
import com.telrefen.view.model.InnerTextModel
import com.telrefen.view.viewmodel.CommonViewModel
import com.telrefen.view.viewmodel.CustomTemplateViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.Locale

import kotlin.math.roundToInt

/**
 * Keeps the whole editor state in fields shared by the touch listeners, bottom-sheet handlers and
 * activity results. Nearly every edit goes through the current selection: imageView with
 * clickImagePos, and textView with clickTextViewPos. Any new entry point must set those fields
 * before it calls setupGallery, setupText, chooseImage, takeCameraImage or the select methods, or
 * its result lands in whatever slot was selected before.
 */
@Suppress("DEPRECATION")
class CreateCustomTemplateImageActivity : AppCompatActivity() {

    private var handler: Handler? = null
    /**
     * Index into innerImageList of the image slot tapped last. Gallery, camera and sticker results
     * are stored in imageList under this key. It is saved across recreation, so a camera result
     * that arrives late still targets the slot the user chose.
     */
    var clickImagePos = 0
    /**
     * Index of the text slot tapped last. The input dialog's callback reads it when Done is
     * pressed and stores the text in textViewList under it.
     */
    var clickTextViewPos = 0
    var imgWaterMark: ImageView? = null
    /**
     * Stays null until bottomSheetCustom first runs. The slot and frame handlers reopen the sheet
     * only when this is null or the sheet is hidden, so a sheet that is already open keeps its
     * current state.
     */
    var behavior: BottomSheetBehavior<LinearLayout>? = null

    var prefsUtils: PrefsUtils? = null
    var frameImage: String? = ""
    var frameId: String? = ""
    var customTemplateId: String? = ""
    var customTemplateCatId: String? = ""
    var customTemplateImage: String? = ""
    var imageTypeId: String? = "2"
    var flagDailyOrFestival: String? = ""
    var remainCustomTempImage: String? = ""
    /**
     * Slot view that picture results are drawn into. It follows clickImagePos, and the activity
     * results and addImageSticker skip drawing while it is null.
     */
    var imageView: ImageView? = null
    /**
     * Text slot that is currently selected. The size bar, font and color pickers, bold, italic,
     * capitals and alignment buttons all act on it, and they change nothing while it is null.
     */
    var textView: TextView? = null
    /**
     * Slot descriptions from the template details. Their indices are the keys used in imageList
     * and textViewList.
     */
    var innerImageList: ArrayList<InnerImageModel> = ArrayList()
    var innerTextList: ArrayList<InnerTextModel> = ArrayList()

    var customTemplateViewModel: CustomTemplateViewModel = CustomTemplateViewModel()
    /**
     * Text entered for each text slot, keyed by slot index. Entering text again for the same slot
     * overwrites its entry, so the size counts distinct filled slots. Example: with three text
     * slots, entering text for slot 1 twice gives size 1, and export is refused.
     */
    var textViewList: ArrayMap<Int, String> = ArrayMap()
    /**
     * Picture chosen for each image slot, keyed by slot index. As with textViewList, its size
     * counts distinct filled slots and is compared with totalInnerImageCount before export. The
     * slot builder in initView reads it so that a rebuilt slot shows its picture.
     */
    var imageList: ArrayMap<Int, Uri> = ArrayMap()
    var imageFileName: String? = ""
    /**
     * Target file of the pending camera capture, taken from the uri getter. The 333 result reads
     * it back because the camera app returns no data of its own.
     */
    var imageUri: Uri? = null
    var finalImageUri: Uri? = null
    /**
     * File of the last stored export, set by store. downloadImageObserver refuses to go on while
     * it is null.
     */
    var finalFile: File? = null
    /**
     * Frame overlay view. initView creates it whenever frameId is not exactly the empty string, so
     * a missing extra (null) also creates it. selectFrame and setupFrameImage do nothing while it
     * is null.
     */
    var imgFrame: ImageView? = null
    /**
     * Slot counts taken from inner_img_count and inner_text_count in the template details. Export
     * compares them with the sizes of imageList and textViewList, not with the number of slot
     * views built from inner_img_data and inner_text_data.
     */
    var totalInnerImageCount = 0
    var innerImageCount = 0
    var totalInnerTextCount = 0
    /**
     * Free badge, created only for free content shown to a free user. Both export handlers hide it
     * for free content, so it is left out of the captured image.
     */
    var textFree: TextView? = null
    var innerTextCount = 0
    var imageWidth: Int? = 0
    var imageHeight: Int? = 0
    /**
     * Filled by the getCustomData observer. Until that data arrives, the color button shows no
     * grid.
     */
    var colorCodeList: ArrayList<ColorModel> = ArrayList()
    /**
     * Comes from the intent's frameDataModel. When it is empty, setupFrame leaves the grid's
     * adapter unchanged.
     */
    private var frameList: ArrayList<Frame> = ArrayList()
    /**
     * Time of the last accepted download or share tap, from elapsedRealtime. Both buttons share
     * this field, so a tap on either one is dropped within 1000 ms of an accepted tap on either.
     */
    var mLastLongClick: Long = 0
    var gravity = "left"
    var CLICK_ACTION_THRESHOLD = 2
    /**
     * Alignment step shared by all text slots rather than stored per slot. The alignment button
     * advances this one value and applies the new alignment only to the selected text.
     */
    var textGravity = "center"
    var colorType = ""
    /**
     * Device pictures for the gallery grid. setupGallery builds the list once on a background
     * thread and keeps it for later calls.
     */
    var allImageList: ArrayList<GalleryModel> = ArrayList()
    var contentType: String = ""
    /**
     * When this is "1", the details observer uses the tall layout; any other value gives a square
     * one. The value is also sent with the details request and reported in analytics.
     */
    var sizeId: String = "2"
    var catName: String = "2"
    /**
     * Set on the background thread before the picture scan starts, so later setupGallery calls
     * reuse allImageList instead of querying MediaStore again.
     */
    var isImageLoaded: Boolean = false

    /**
     * The crash handler is installed before the layout is built, so failures while the screen is
     * being set up are reported as well. initView creates prefsUtils, which the button handlers
     * installed by onClickView read later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper().applyScreenSettings(this@CreateCustomTemplateImageActivity)
        // The previous default handler is kept for two reasons: handleAppCrash passes every crash
        // on to it, and onDestroy puts it back.
        previousCrashHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(handleAppCrash)
        setContentView(R.layout.activity_create_custom_template_image)
        // A camera or gallery app may outlive this activity; its result still fills the slot tapped.
        imageUri = savedInstanceState?.getParcelable("imageUri")
        clickImagePos = savedInstanceState?.getInt("clickImagePos") ?: 0
        initView()
        onClickView()
    }

    /**
     * Only the pending camera target and the tapped slot are saved here. Chosen pictures, entered
     * text and slot transforms are not.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("imageUri", imageUri)
        outState.putInt("clickImagePos", clickImagePos)
    }

    /**
     * Reports the throwable through CommonViewModel. The finally block then hands the crash to the
     * earlier handler, when one was installed, even if reporting itself throws.
     */
    private val handleAppCrash = Thread.UncaughtExceptionHandler { paramThread, paramThrowable ->

        try {
            val commonViewModel = ViewModelProvider(this).get(CommonViewModel::class.java)
            commonViewModel.saveAppCrashData(
                this@CreateCustomTemplateImageActivity,
                "CreateCustomTemplateImageActivity", paramThrowable.toString()
            )
        } finally {
            previousCrashHandler?.uncaughtException(paramThread, paramThrowable)
        }
    }
    /**
     * The handler lambda above reads this field only when a crash happens, so declaring it after
     * the lambda still gives the value set in onCreate.
     */
    private var previousCrashHandler: Thread.UncaughtExceptionHandler? = null

    override fun onDestroy() {
        super.onDestroy()
        // The earlier handler is restored only if this activity's handler is still the default. A
        // handler installed by something else after onCreate is left in place.
        if (Thread.getDefaultUncaughtExceptionHandler() === handleAppCrash) {
            Thread.setDefaultUncaughtExceptionHandler(previousCrashHandler)
        }
    }

    /**
     * Reads the intent extras, then requests the shared data and the template details. All slot
     * views are built inside the details observer, so they do not exist until that LiveData emits.
     * The contentType, frameDataModel and customTemplateId extras must be present.
     */
    private fun initView() {
        prefsUtils = PrefsUtils(this@CreateCustomTemplateImageActivity)
        frameImage = intent.getStringExtra("frameImage")
        frameId = intent.getStringExtra("frameId")
        // sizeId and catName keep their defaults when the extra is absent.
        if (intent.getStringExtra("sizeId") != null) {
            sizeId = intent.getStringExtra("sizeId")!!
        }

        if (intent.getStringExtra("catName") != null) {
            catName = intent.getStringExtra("catName")!!
        }
        customTemplateCatId = intent.getStringExtra("customTemplateCatId")
        customTemplateId = intent.getStringExtra("customTemplateId")
        customTemplateImage = intent.getStringExtra("customTemplateImage")
        contentType = intent.getStringExtra("contentType")!!

        // The extra must hold a FrameData; anything else fails the cast.
        val frameData = intent.getSerializableExtra("frameDataModel") as FrameData
        frameList = frameData.frame_data

        customTemplateViewModel = ViewModelProvider(this)[CustomTemplateViewModel::class.java]
        // The shimmer stays on and the editor stays invisible until the template picture either
        // loads or fails to load.
        findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).visibility = View.VISIBLE
        findViewById<LinearLayoutCompat>(R.id.linMain).visibility = View.INVISIBLE

        // Parses the payload for the text color list, then opens the sheet on the text tools.
        // Nothing here orders this observer against the template details observer.
        customTemplateViewModel.getCustomData(this@CreateCustomTemplateImageActivity)
            .observe(this) {
                if (it != null) {
                    val customDataModel =
                        Gson().fromJson(
                            it.toString(),
                            CustomDataModel::class.java
                        )
                    colorCodeList = customDataModel.color_code_data
                    findViewById<LinearLayoutCompat>(R.id.linText).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rvCustomAll).visibility = View.VISIBLE
                    setupText("")
                    bottomSheetCustom()
                }
            }

        // Tab positions 0, 1 and 2 (text, image, frames) are fixed by this order. The tab listener
        // and the slot touch handlers both depend on them.
        findViewById<TabLayout>(R.id.tabLayout).addTab(
            findViewById<TabLayout>(
                R.id.tabLayout
            ).newTab()
                .setText(resources.getString(R.string.text))
        )
        findViewById<TabLayout>(R.id.tabLayout).addTab(
            findViewById<TabLayout>(
                R.id.tabLayout
            ).newTab()
                .setText(resources.getString(R.string.image))
        )
        findViewById<TabLayout>(R.id.tabLayout).addTab(
            findViewById<TabLayout>(
                R.id.tabLayout
            ).newTab()
                .setText(resources.getString(R.string.frames))
        )

        // The views below are added to frameMain in drawing order: image slots, then the template
        // picture, the frame, the text slots and finally the free badge. FrameLayout offers a
        // touch to its topmost child first. The template and frame views have no listeners, so
        // taps on them fall through to the slot images beneath.
        customTemplateViewModel.getCustomTemplateDetails(
            this@CreateCustomTemplateImageActivity,
            customTemplateId!!, sizeId
        )
            .observe(
                this@CreateCustomTemplateImageActivity,
                Observer {
                    if (it != null) {
                        val json = it.toString()
                        val customTemplateDataModel = Gson().fromJson(
                            json,
                            CustomTemplateDataModel::class.java
                        )
                        val customTemplateDetails =
                            customTemplateDataModel.custom_template_details

                        // inner_img_count and inner_text_count arrive as strings. A missing or
                        // non-numeric value throws here.
                        totalInnerImageCount =
                            customTemplateDetails.inner_img_count!!.toInt()

                        totalInnerTextCount =
                            customTemplateDetails.inner_text_count!!.toInt()

                        innerImageList =
                            customTemplateDetails.inner_img_data
                        innerTextList =
                            customTemplateDetails.inner_text_data

                        for (i in innerImageList.indices) {

                            val entity =
                                innerImageList[i]

                            val img = ImageView(this)

                            if (i == clickImagePos) {
                                // The slot at clickImagePos is the default target: slot 0 at the
                                // start, so a camera or gallery result that arrives before any tap
                                // fills slot 0; on a recreated screen, the slot tapped before.
                                imageView = img
                            }

                            // A picture taken while the screen was recreated is already in imageList.
                            Glide.with(this).load(imageList[i] ?: R.drawable.ic_add_image).into(img)

                            val parms = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT
                            )
                            img.layoutParams = parms

                            findViewById<FrameLayout>(R.id.frameMain).addView(img)

                            // The slot size comes from the template data, floored to whole pixels:
                            // "240.7" gives 240 px.
                            img.layoutParams.width =
                                Math.floor(entity.in_img_width!!.toFloat().toDouble()).toFloat()
                                    .toInt()
                            img.layoutParams.height =
                                Math.floor(entity.in_img_height!!.toFloat().toDouble()).toFloat()
                                    .toInt()

                            // With the MATRIX scale type, the view draws through the imageMatrix
                            // that the touch listener sets. Drags and zooms therefore move the
                            // picture inside the slot while the slot itself stays put.
                            img.adjustViewBounds = true
                            img.scaleType = ImageView.ScaleType.MATRIX

                            // The slot position in pixels comes from the template data and is
                            // floored in the same way as the size.
                            img.x =
                                Math.floor(entity.img_pos_left!!.toFloat().toDouble()).toFloat()

                            img.y =
                                Math.floor(entity.img_pos_top!!.toFloat().toDouble()).toFloat()


                            img.requestLayout()

                            // Each slot has its own matrix, captured by that slot's listener. It
                            // starts as the identity, so a new picture is drawn unscaled from the
                            // slot's top-left corner until the user moves it.
                            val matrix = Matrix()
                            // Snapshot taken at the start of a gesture. Each MOVE rebuilds matrix
                            // from this snapshot, so offsets and scales are measured from where
                            // the gesture began rather than added up event by event.
                            val savedMatrix = Matrix()

                            // We can be in one of these 3 states
                            val NONE = 0
                            val DRAG = 1
                            val ZOOM = 2
                            // DRAG starts when the first finger goes down. ZOOM starts when a
                            // second finger lands more than 10 px from the first. Lifting either
                            // of two fingers sets NONE, which stops all movement until the next
                            // first-finger press.
                            var mode = NONE

                            // Remember some things for zooming
                            val start = PointF()
                            val mid = PointF()
                            var oldDist = 1f
                            var newRot = 0f
                            var d = 0f
                            var lastEvent: FloatArray? = null

                            var shouldClick = true

                            var startX: Float? = 0f
                            var startY: Float? = 0f

                            // Drag, pinch-zoom and tap handling for the inner image
                            img.setOnTouchListener { v, event ->
                                val touchedImage = v as ImageView
                                when (event.actionMasked) {
                                    MotionEvent.ACTION_DOWN -> {
                                        // Raw screen coordinates are used for tap detection
                                        // because event.x and event.y are relative to the view,
                                        // which a drag can move under the finger.
                                        startX = event.rawX
                                        startY = event.rawY
                                        shouldClick = true
                                        savedMatrix.set(matrix)
                                        start.set(event.x, event.y)
                                        mode = DRAG
                                        lastEvent = null
                                    }
                                    MotionEvent.ACTION_POINTER_DOWN -> {
                                        // A second finger closer than 10 px to the first does not
                                        // start a zoom. Because the scale is newDist / oldDist, a
                                        // near-zero starting distance would give huge scales.
                                        oldDist = spacing(event)
                                        if (oldDist > 10f) {
                                            savedMatrix.set(matrix)
                                            midPoint(mid, event)
                                            mode = ZOOM
                                        }
                                        lastEvent = FloatArray(4)

                                        lastEvent!![0] = event.getX(0)
                                        lastEvent!![1] = event.getX(1)
                                        lastEvent!![2] = event.getX(0)
                                        lastEvent!![3] = event.getX(1)
                                    }
                                    MotionEvent.ACTION_POINTER_UP -> {
                                        mode = NONE
                                        lastEvent = null
                                    }
                                    MotionEvent.ACTION_MOVE -> {
                                        shouldClick = false

                                        if (mode == DRAG) {
                                            matrix.set(savedMatrix)
                                            // Example: a finger pressed at (50, 60) and now at
                                            // (80, 40) shifts the saved matrix by (30, -20).
                                            matrix.postTranslate(event.x - start.x, event.y - start.y)
                                        } else if (mode == ZOOM) {
                                            val newDist = spacing(event)
                                            if (newDist > 10f) {
                                                matrix.set(savedMatrix)
                                                // Example: fingers 100 px apart when the second one
                                                // landed and 150 px apart now give a scale of 1.5
                                                // about the midpoint recorded at that moment.
                                                val scale = newDist / oldDist
                                                matrix.postScale(scale, scale, mid.x, mid.y)
                                            }
                                            if (lastEvent != null && event.pointerCount == 2) {
                                                val r = newRot - d
                                                val values = FloatArray(9)
                                                matrix.getValues(values)
                                                val tx = values[0]
                                                val ty = values[4]
                                                val sx = values[8]
                                                matrix.postRotate(
                                                    r,
                                                    tx + touchedImage.width / 2 * sx,
                                                    ty + touchedImage.height / 2 * sx
                                                )
                                            }
                                        }
                                    }
                                    MotionEvent.ACTION_UP -> {
                                        val x1 = event.rawX
                                        val y1 = event.rawY

                                        // A release counts as a tap only if it is within the touch
                                        // slop of the press. Only the end points are compared, so
                                        // a drag that returns to where it started also counts as a
                                        // tap.
                                        if (isAClick(startX!!, x1, startY!!, y1)) {
                                            imageView = img
                                            // The slot is selected before the image tab opens, so
                                            // later gallery, camera and sticker results target
                                            // this slot.
                                            clickImagePos = i
                                            val customTabLayout = findViewById<TabLayout>(R.id.tabLayout)
                                            val tab = customTabLayout.getTabAt(1)
                                            tab?.select()

                                            if (behavior == null || behavior?.state == BottomSheetBehavior.STATE_HIDDEN) {
                                                bottomSheetCustom()
                                            }

                                            setupGallery()
                                        }
                                    }
                                }

                                // The matrix is applied after every event, including plain taps,
                                // so the view always shows its latest transform.
                                touchedImage.imageMatrix = matrix

                                // Returning true claims the whole gesture, so frameMain's click
                                // listener does not fire for touches that start on a slot.
                                true
                            }
                        }

                        val templateView = ImageView(this)

                        val parms: FrameLayout.LayoutParams
                        // When sizeId is "1", the template is as wide as the screen and 1.41 times
                        // as tall, rounded: a 1080 px wide screen gives 1080 × 1523. Any other
                        // sizeId gives a square whose side is the screen width.
                        if (sizeId == "1") {
                            val displayMetrics = DisplayMetrics()
                            windowManager.defaultDisplay.getMetrics(displayMetrics)
                            val height = displayMetrics.widthPixels
                            val h = height * 1.41

                            val displayMetrics1 = DisplayMetrics()
                            windowManager.defaultDisplay.getMetrics(displayMetrics1)
                            val width = displayMetrics1.widthPixels
                            parms =
                                FrameLayout.LayoutParams(
                                    width,
                                    h.roundToInt()
                                )
                        } else {
                            val displayMetrics = DisplayMetrics()
                            windowManager.defaultDisplay.getMetrics(displayMetrics)
                            val height = displayMetrics.widthPixels
                            val displayMetrics1 = DisplayMetrics()
                            windowManager.defaultDisplay.getMetrics(displayMetrics1)
                            val width = displayMetrics1.widthPixels
                            parms =
                                FrameLayout.LayoutParams(
                                    height,
                                    width
                                )
                        }

                        parms.setMargins(0, 0, 0, 0)

                        templateView.layoutParams = parms
                        findViewById<FrameLayout>(R.id.frameMain).addView(templateView)

                        // Both callbacks reveal the editor. Returning false lets Glide still set
                        // the picture, or the error color, on templateView.
                        Glide.with(this@CreateCustomTemplateImageActivity).load(
                            customTemplateImage
                        ).apply(
                            RequestOptions.placeholderOf(R.color.colorWhite)
                                .error(R.color.colorLightGray)
                        ).listener(
                            object : RequestListener<Drawable> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).visibility = View.GONE
                                    findViewById<LinearLayoutCompat>(R.id.linMain).visibility = View.VISIBLE
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: Drawable?,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).visibility = View.GONE
                                    findViewById<LinearLayoutCompat>(R.id.linMain).visibility = View.VISIBLE
                                    return false
                                }
                            }
                        ).into(
                            templateView
                        )

                        // frameId is compared only with the empty string, so a missing extra still
                        // creates the overlay.
                        if (frameId != "") {
                            imgFrame = ImageView(this)
                            val lp = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                            )
                            lp.setMargins(0, 0, 0, 0)
                            imgFrame?.layoutParams = lp

                            findViewById<FrameLayout>(R.id.frameMain).addView(
                                imgFrame as View
                            )

                            AnalyticsHelper().loadImage(
                                this,
                                frameImage,
                                imgFrame
                            )
                        }

                        for (i in innerTextList.indices) {

                            val entity =
                                innerTextList[i]

                            val txt = TextView(this)

                            // Every text slot starts with the placeholder "Add Text". The tap
                            // handler compares against this exact string to decide whether to open
                            // the input dialog at once, so changing one string means changing the
                            // other.
                            txt.text = "Add Text"
                            // text_size is used as a pixel size, floored.
                            txt.setTextSize(
                                TypedValue.COMPLEX_UNIT_PX,
                                Math.floor(entity.text_size!!.toFloat().toDouble()).toFloat()
                            )
                            // Color.parseColor accepts strings such as "#RRGGBB" and throws
                            // IllegalArgumentException for a string it does not recognize.
                            txt.setTextColor(Color.parseColor(entity.text_color))

                            setFontFile(txt, entity.font_name)
                            val parms = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT
                            )

                            // textXPos holds the floored text_pos_top. textYPos lifts it by half
                            // the floored text size: a top of 200 with size 41 gives 200 - 20 =
                            // 180, which becomes the view's y.
                            val textXPos =
                                Math.floor(entity.text_pos_top!!.toFloat().toDouble())
                                    .toFloat()
                                    .toInt()
                            val textYPos =
                                textXPos - Math.floor((entity.text_size!!.toFloat() / 2).toDouble())
                                    .toFloat().toInt()

                            txt.layoutParams = parms

                            // x comes straight from text_pos_left, floored.
                            txt.x = Math.floor(entity.text_pos_left!!.toFloat().toDouble())
                                .toFloat()
                            txt.y = textYPos.toFloat()

                            findViewById<FrameLayout>(R.id.frameMain).addView(txt)

                            // Offset from the finger to the view's corner, taken at DOWN, so MOVE
                            // keeps the same grip. Example: a view at x 100 with the finger at
                            // rawX 300 gives dX -200; moving the finger to 350 places the view at
                            // 150.
                            var dX = 0f
                            var dY = 0f
                            var lastAction = 0
                            var startX: Float? = 0f
                            var startY: Float? = 0f
                            var lastClickTime: Long = 0
                            // Two releases less than 300 ms apart count as a double tap. A double
                            // tap opens the input dialog prefilled with the current text.
                            var DOUBLE_CLICK_TIME_DELTA = 300

                            // Drag, tap and double-tap handling for the inner text
                            txt.setOnTouchListener { v, event ->
                                when (event?.actionMasked) {
                                    MotionEvent.ACTION_DOWN -> {
                                        startX = event.rawX
                                        startY = event.rawY
                                        dX = v?.x!! - event.rawX
                                        dY = v?.y!! - event.rawY
                                        lastAction = MotionEvent.ACTION_DOWN
                                    }

                                    MotionEvent.ACTION_MOVE -> {
                                        v?.x = event.rawX + dX
                                        v?.y = event.rawY + dY
                                        lastAction = MotionEvent.ACTION_MOVE
                                    }

                                    MotionEvent.ACTION_UP -> {
                                        val currentTime = System.currentTimeMillis()
                                        if (currentTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
                                            setupText(txt.text.toString())

                                            // The callback writes to whichever textView and
                                            // clickTextViewPos are set when Done is pressed.
                                            val dialog = InputScreenDialog(
                                                txt.text.toString(),
                                                object : CallbackListener {
                                                    override fun onDataReceived(data: String) {
                                                        textView?.text = data
                                                        textViewList.put(clickTextViewPos, data)
                                                    }
                                                }
                                            )
                                            dialog.show(supportFragmentManager, "InputScreenDialog")
                                            lastClickTime = 0
                                        }
                                        lastClickTime = currentTime

                                        val x1 = event.rawX
                                        val y1 = event.rawY

                                        // A tap selects this slot. If it still shows the
                                        // placeholder, the input dialog opens at once; otherwise
                                        // only the text tools open.
                                        if (isAClick(startX!!, x1, startY!!, y1)) {

                                            textView = txt
                                            clickTextViewPos = i

                                            if (txt.text == "Add Text") {

                                                val customTabLayout =
                                                    findViewById<TabLayout>(
                                                        R.id.tabLayout
                                                    )
                                                val tab = customTabLayout.getTabAt(0)
                                                tab?.select()

                                                setupText("")

                                                val dialog = InputScreenDialog(
                                                    "",
                                                    object : CallbackListener {
                                                        override fun onDataReceived(data: String) {
                                                            textView?.text = data
                                                            textViewList.put(clickTextViewPos, data)
                                                        }
                                                    }
                                                )
                                                dialog.show(supportFragmentManager, "InputScreenDialog")
                                            } else {

                                                val customTabLayout =
                                                    findViewById<TabLayout>(
                                                        R.id.tabLayout
                                                    )
                                                val tab = customTabLayout.getTabAt(0)
                                                tab?.select()

                                                if (behavior == null || behavior?.state == BottomSheetBehavior.STATE_HIDDEN) {
                                                    bottomSheetCustom()
                                                }
                                            }
                                        }
                                    }
                                }
                                true
                            }
                        }

                        // The badge appears only when both the content and the user's plan are
                        // "free". contentType is compared ignoring case, but the plan is compared
                        // exactly.
                        if ("free".equals(contentType, ignoreCase = true)) {
                            if (PrefsUtils(this@CreateCustomTemplateImageActivity).businessUserType == "free") {
                                textFree = TextView(this)
                                textFree?.text = "Free"
                                textFree?.setTextColor(Color.WHITE)
                                textFree?.setBackgroundResource(R.drawable.bg_free)

                                val parms = FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.WRAP_CONTENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT
                                )
                                parms.gravity = Gravity.RIGHT
                                // Converts 8 dp to pixels: at density 3 this is 24.5, truncated to
                                // 24.
                                val marginEnd =
                                    (8 * resources.displayMetrics.density + 0.5f).toInt()
                                parms.setMargins(0, marginEnd, marginEnd, 0)
                                textFree?.layoutParams = parms

                                findViewById<FrameLayout>(R.id.frameMain).addView(textFree)

                                // Converts 5 dp to pixels, rounded the same way, for the
                                // horizontal padding.
                                val sizePadding =
                                    (5 * resources.displayMetrics.density + 0.5f).toInt()

                                textFree?.setPadding(
                                    sizePadding,
                                    0,
                                    sizePadding,
                                    0
                                )
                            }
                        }
                    }
                })
    }

    /**
     * Maps the template's font_name to a bundled font. Names must match exactly; any other name,
     * or null, falls back to Roboto Regular, the same as "Roboto".
     */
    private fun setFontFile(textView: TextView, fontName: String?) {
        val font: Typeface?
        font = when (fontName) {
            "Roboto" -> ResourcesCompat.getFont(this, R.font.roboto_regular)
            "HK Grotesk" -> ResourcesCompat.getFont(this, R.font.hk_grotesk_regular)
            "Gill Sans MT" -> ResourcesCompat.getFont(this, R.font.gilb_sans_mt)
            "Dauphin" -> ResourcesCompat.getFont(this, R.font.dauphinn)
            "Eurostile" -> ResourcesCompat.getFont(this, R.font.eurostile)
            "Game of Thrones" -> ResourcesCompat.getFont(this, R.font.game_of_thrones)
            "Cursive Serif" -> ResourcesCompat.getFont(this, R.font.cursive_serif)
            "Prociono" -> ResourcesCompat.getFont(this, R.font.prociono)
            "Source Code Pro" -> ResourcesCompat.getFont(this, R.font.source_code_pro_regular)
            "Helvetica" -> ResourcesCompat.getFont(this, R.font.helvetica)
            "Century Gothic" -> ResourcesCompat.getFont(this, R.font.centuery_gothic)
            "Elephant" -> ResourcesCompat.getFont(this, R.font.elephant)
            "Gauge" -> ResourcesCompat.getFont(this, R.font.gauge_regular)
            "Luxia" -> ResourcesCompat.getFont(this, R.font.luxia_regular)
            "Montserrat" -> ResourcesCompat.getFont(this, R.font.montserrat_regular)
            "Leo Arrow" -> ResourcesCompat.getFont(this, R.font.leo_arrow)
            "Gill Sans MT Ext Condensed Bold" -> ResourcesCompat.getFont(
                this,
                R.font.gill_sans_mt_condensed_bold
            )
            "Verdana" -> ResourcesCompat.getFont(this, R.font.verdana)
            "Diavlo" -> ResourcesCompat.getFont(this, R.font.diavlo_medium)
            "Gadugi" -> ResourcesCompat.getFont(this, R.font.gadugi)

            else -> ResourcesCompat.getFont(this, R.font.roboto_regular)
        }
        textView.typeface = font
    }

    /**
     * Expands the sheet and sets both its peek height and its own height to 280 dp. At density 3
     * that is 840.5, truncated to 840 px. It then registers the tab listener that switches the
     * sheet's content.
     */
    fun bottomSheetCustom() {
        behavior = BottomSheetBehavior.from(
            findViewById<LinearLayout>(R.id.bottomSheet)
        )
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        behavior?.setPeekHeight(
            (280 * resources.displayMetrics.density + 0.5f).toInt()
        )

        val layoutParams = findViewById<LinearLayout>(R.id.bottomSheet).layoutParams
        layoutParams.height = (280 * resources.displayMetrics.density + 0.5f).toInt()

        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tab positions map to the text tools, the gallery grid and the frame grid.
                when (tab?.position) {
                    0 -> {
                        setupText("")
                    }
                    1 -> {
                        setupGallery()
                    }
                    2 -> {
                        setupFrame()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    /**
     * Loads a picture, given as a path or URI string, into the selected slot and records it under
     * clickImagePos. An empty string, or no selected slot, changes nothing.
     */
    fun addImageSticker(imagePath: String) {
        if (imagePath.isNotEmpty()) {
            if (imageView != null) {
                val requestBuilder: RequestBuilder<Drawable> = Glide.with(this)
                    .asDrawable()
                    .load(imagePath)
                requestBuilder.into(imageView!!)
                imageList.put(clickImagePos, Uri.parse(imagePath))
            }
        }
    }

    /**
     * Switches the sheet to the shared grid, then checks the storage permission. Once the
     * permission is granted, each call starts a new HandlerThread and posts the scan to it.
     */
    private fun setupGallery() {
        findViewById<LinearLayoutCompat>(R.id.linText).visibility = View.GONE
        findViewById<LinearLayoutCompat>(R.id.linBottomSecondary).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rvCustomAll).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.txtDoneBottomSheet).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.imgCloseSecondary).visibility = View.GONE
        Dexter.withActivity(this@CreateCustomTemplateImageActivity)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report?.areAllPermissionsGranted()!!) {
                        val handlerThread = HandlerThread("MyHandlerThread")
                        handlerThread.start()
                        val looper = handlerThread.looper
                        // handleMessage runs on the background looper; the handler posts the
                        // gallery grid to the UI thread.
                        val asyncHandler: Handler = GalleryAsyncHandler(this@CreateCustomTemplateImageActivity, looper)
                        // The shimmer covers the grid only for the first scan; later calls leave
                        // the grid visible.
                        if (!isImageLoaded) {
                            findViewById<RecyclerView>(R.id.rvCustomAll).visibility = View.GONE
                            findViewById<ShimmerFrameLayout>(R.id.shimmerGallery).visibility =
                                View.VISIBLE
                        }

                        asyncHandler.post {
                            try {
                                if (!isImageLoaded) {
                                    isImageLoaded = true
                                    allImageList = getPicturePaths()
                                    // Two blank GalleryModel entries are placed in front of the
                                    // scanned pictures, so scanned picture n sits at position n +
                                    // 2.
                                    allImageList.add(0, GalleryModel())
                                    allImageList.add(0, GalleryModel())
                                }
                                val message = Message()
                                message.obj = "test"
                                asyncHandler.sendMessage(message)

                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Walks every MediaStore image and derives the folder path from each one. The first time a
     * folder path appears, it queries all images whose DATA contains that path. That query also
     * matches pictures in subfolders. An exception in a single folder's query skips that folder,
     * but one in the outer walk ends it and returns what has been gathered so far.
     */
    private fun getPicturePaths(): ArrayList<GalleryModel> {
        var picFoldersPath = ArrayList<GalleryModel>()
        val uniqueFolders = ArrayList<String>()
        val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val imageProjection = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.BUCKET_ID
        )
        val imageCursor = contentResolver.query(
            imageUri,
            imageProjection,
            null,
            null,
            null
        )
        try {
            imageCursor!!.moveToFirst()
            do {
                val folderName =
                    imageCursor.getString(
                        imageCursor.getColumnIndexOrThrow(
                            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
                        )
                    )!!
                val fullpath =
                    imageCursor.getString(
                        imageCursor.getColumnIndexOrThrow(
                            MediaStore.Images.Media.DATA
                        )
                    )
                // The folder path is the part of DATA up to and including "<bucket>/":
                // "/storage/emulated/0/DCIM/Camera/a.jpg" with bucket "Camera" gives
                // "/storage/emulated/0/DCIM/Camera/".
                val endIndex = fullpath.indexOf(folderName + "/", 0, false)
                var subString = fullpath.substring(0, endIndex)
                subString = "$subString$folderName/"

                if (!uniqueFolders.contains(subString)) {
                    uniqueFolders.add(subString)
                    val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    val projection =
                        arrayOf(
                            MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                            MediaStore.Images.Media.SIZE
                        )
                    val cursor =
                        contentResolver.query(
                            uri,
                            projection,
                            MediaStore.Images.Media.DATA + " like ? ",
                            arrayOf("%$subString%"),
                            null
                        )!!
                    try {
                        cursor.moveToFirst()
                        do {
                            val model = GalleryModel()
                            val path =
                                cursor.getString(
                                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                                )
                            model.imagePath = path
                            picFoldersPath.add(model)
                        } while (cursor.moveToNext())
                        cursor.close()
                        val reSelection = ArrayList<GalleryModel>()
                        for (i in picFoldersPath.indices.reversed()) {
                            reSelection.add(picFoldersPath[i])
                        }
                        picFoldersPath = reSelection
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } while (imageCursor.moveToNext())
            imageCursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return picFoldersPath
    }

    /**
     * Shows the frame grid, four frames per row. The grid is shared with the gallery, so when the
     * frame list is empty it keeps whatever adapter it had before.
     */
    private fun setupFrame() {
        findViewById<LinearLayoutCompat>(R.id.linText).visibility = View.GONE
        findViewById<LinearLayoutCompat>(R.id.linBottomSecondary).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rvCustomAll).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.txtDoneBottomSheet).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.imgCloseSecondary).visibility = View.GONE
        if (frameList.size > 0) {
            val layoutManager = GridLayoutManager(applicationContext, 4)
            findViewById<RecyclerView>(R.id.rvCustomAll).layoutManager = layoutManager
            val adapter = FrameAdapter(
                this@CreateCustomTemplateImageActivity,
                frameList
            )
            findViewById<RecyclerView>(R.id.rvCustomAll).adapter = adapter
        }
    }

    /**
     * Receives the text entered in InputScreenDialog. The dialog calls it only with non-empty
     * text.
     */
    interface CallbackListener {
        fun onDataReceived(mcq: String)
    }

    /**
     * Bottom-anchored, full-width editor for one text slot. text prefills the field, and the
     * listener receives the result.
     */
    class InputScreenDialog(
        val text: String?,
        private val callbackListener: CallbackListener?
    ) : DialogFragment() {
        // Recreated by the fragment manager (rotation, process restore), it has no slot to fill: the
        // recreated screen builds its slots anew, so it closes and a tap on a slot opens it again.
        constructor() : this(null, null)

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (callbackListener == null) dismiss()
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            return LayoutInflater.from(activity)
                .inflate(R.layout.dialog_input_text_full_new, container, false)

        }

        /**
         * These window settings are made in onStart because the dialog's window exists by then.
         * Clearing the not-focusable flags and asking for an always-visible keyboard with resize
         * lets the field take input at once and keeps the dialog above the keyboard.
         */
        override fun onStart() {
            super.onStart()
            val dialog = dialog
            if (dialog != null) {
                dialog.window?.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
                )
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }

            dialog?.window?.clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
            )
            dialog?.window
                ?.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                )
            val window = dialog?.window
            val wlp = dialog?.window?.attributes
            wlp?.gravity = Gravity.BOTTOM
            window?.attributes = wlp
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            requireView().findViewById<AppCompatEditText>(R.id.etInput).invalidate()
            // The cursor goes to the trimmed length: for "Hi  " it lands at 2, before the trailing
            // spaces.
            requireView().findViewById<AppCompatEditText>(R.id.etInput).setText(text)
            requireView().findViewById<AppCompatEditText>(R.id.etInput)
                .setSelection(requireView().findViewById<AppCompatEditText>(R.id.etInput).text!!.trim().length)

            view.findViewById<AppCompatTextView>(R.id.txtDone)?.setOnClickListener {
                // Any non-empty input passes, including spaces only. The dialog is dismissed
                // before the callback runs.
                if (requireView().findViewById<AppCompatEditText>(R.id.etInput).text.toString().length > 0) {
                    dismiss()
                    callbackListener?.onDataReceived(
                        requireView().findViewById<AppCompatEditText>(R.id.etInput).text.toString()
                    )
                } else {
                    Toast.makeText(activity, "Please Enter Text", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Returns true when every non-blank character is upper case. Blank characters are skipped,
     * while digits and punctuation count as not upper case. "HELLO WORLD" gives true, "ABC!" gives
     * false, and an empty string gives true.
     */
    fun isStringUpperCase(stringVal: String): Boolean {
        for (i in stringVal.indices) {
            if (stringVal[i].toString().trim().length > 0 && !Character.isUpperCase(stringVal[i])) {
                return false
            }
        }
        return true
    }

    /**
     * Replaces the overlay picture with the frame's org_img. Without an overlay view, nothing
     * happens.
     */
    fun selectFrame(frame: Frame) {
        if (imgFrame != null) {
            AnalyticsHelper().loadImage(
                this,
                frame.org_img,
                imgFrame
            )
        }
    }

    /**
     * i is passed to ResourcesCompat.getFont as a font resource id. The new typeface replaces any
     * bold or italic set with the style buttons.
     */
    fun selectTextFont(i: Int) {
        textView?.typeface = ResourcesCompat.getFont(this, i)
    }

    fun selectTextColor(color: String) {
        textView?.setTextColor(Color.parseColor(color))
    }

    /**
     * After the camera permission is granted, points the capture at a new file from uri and starts
     * the camera app with code 333. If no activity resolves the intent, nothing happens.
     */
    fun takeCameraImage() {
        Dexter.withActivity(this@CreateCustomTemplateImageActivity)
            .withPermissions(
                Manifest.permission.CAMERA
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report?.areAllPermissionsGranted()!!) {
                        val takePictureIntent =
                            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        if (takePictureIntent.resolveActivity(packageManager) != null) {
                            imageUri = uri

                            takePictureIntent.putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                imageUri
                            )
                            startActivityForResult(takePictureIntent, 333)
                        }
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Each read creates a new empty temp file named "image…png" in the app's external Pictures
     * directory and returns its FileProvider URI. It throws when that directory is unavailable and
     * getExternalFilesDir returns null.
     */
    val uri: Uri?
        get() {
            val storageDir =
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            val photoFile =
                File.createTempFile(
                    "image",
                    ".png",
                    storageDir!!
                )
            return FileProvider.getUriForFile(
                this,
                "com.telrefen.fileprovider",
                photoFile
            )
        }

    /**
     * The pick comes back under code 444, with the chosen picture's URI in data.data.
     */
    fun chooseImage() {
        val intent =
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(intent, 444)
    }

    /**
     * Capture and save run from Android 10, or once permission is granted. If it is refused,
     * nothing is written.
     */
    private fun checkPermission(isShare: Boolean) {
        Dexter.withActivity(this@CreateCustomTemplateImageActivity)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || report?.areAllPermissionsGranted()!!) {
                        // The watermark view, when set, is hidden before rasterizing so it stays
                        // out of the export. Nothing here shows it again.
                        imgWaterMark?.visibility = View.GONE
                        // frameMain is drawn at its current laid-out size in pixels, so the export
                        // resolution follows the screen the user edited on.
                        finalImageUri = store(
                            getScreenBitmap(
                                findViewById<FrameLayout>(R.id.frameMain),
                                findViewById<FrameLayout>(R.id.frameMain).width,
                                findViewById<FrameLayout>(R.id.frameMain).height
                            )
                        )

                        // By this point store has set finalFile, which downloadImageObserver
                        // reads.
                        downloadImageObserver(isShare)
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Passes the stored file, the template's category and id to CustomTemplateViewModel. When the
     * returned LiveData emits a non-null value, it opens either the share chooser or the saved
     * dialog. customTemplateCatId and customTemplateId must be non-null at this point.
     */
    fun downloadImageObserver(
        isShare: Boolean
    ) {
        if (finalFile != null) {
            findViewById<ProgressBar>(R.id.pbShare).visibility = View.VISIBLE
            customTemplateViewModel
                .downloadCustomTemplateImage(
                    this,
                    finalFile!!,
                    customTemplateCatId!!,
                    customTemplateId!!, "image", ""
                )
                .observe(this) {

                    if (it != null) {

                        if (isShare) {
                            val uriForFile = FileProvider.getUriForFile(
                                this,
                                "com.telrefen.fileprovider", finalFile!!
                            )

                            if (uriForFile != null) {
                                val intent = Intent()
                                intent.action = Intent.ACTION_SEND
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                intent.type = "image/png"
                                intent.putExtra(Intent.EXTRA_STREAM, uriForFile)

                                val chooserIntent = Intent.createChooser(intent, "Choose App")

                                val resInfoList: List<ResolveInfo> =
                                    packageManager.queryIntentActivities(chooserIntent, PackageManager.MATCH_DEFAULT_ONLY)

                                // Every activity the chooser resolves to is granted read and write
                                // access to the file URI directly. This is in addition to the read
                                // flag already set on the inner intent.
                                for (resolveInfo in resInfoList) {
                                    val packageName = resolveInfo.activityInfo.packageName
                                    grantUriPermission(
                                        packageName,
                                        uriForFile,
                                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    )
                                }
                                // The 666 result, whatever its outcome, opens the downloads screen
                                // and closes this one.
                                startActivityForResult(chooserIntent, 666)
                            }
                        } else {
                            downloadMsgDialog()
                        }
                    }
                }
        } else {
            Toast.makeText(
                this@CreateCustomTemplateImageActivity,
                resources.getString(R.string.image_not_created), Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * This prompt cannot be dismissed without pressing its button. Got it records this screen in
     * the shared history, opens the downloads screen for custom items and closes this activity.
     */
    private fun downloadMsgDialog() {

        val android8Dialog = MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
        android8Dialog.setCancelable(false)
        android8Dialog.setMessage(resources.getString(R.string.image_saved_chk_downloads))
        android8Dialog.setPositiveButton(resources.getString(R.string.got_it)) { dialog, which ->
            dialog.dismiss()
            AppGlobals.screenHistory.add("Custom Template Screen")
            val intent = Intent(this, DownloadsActivity::class.java)
            intent.putExtra("type", "custom")
            startActivity(intent)
            finish()
        }
        android8Dialog.show()
    }

    /**
     * Draws v's background, or plain white when there is none, and then v with all its children
     * onto a new ARGB_8888 bitmap. A width or height of 0, as before layout, makes createBitmap
     * throw. A 1080 × 1080 capture takes 1080 × 1080 × 4 bytes, about 4.7 MB.
     */
    private fun getScreenBitmap(v: View, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(
            width, height,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)
        val bgDrawable = v.background
        if (bgDrawable != null) {
            bgDrawable.draw(canvas)
        } else {
            canvas.drawColor(Color.WHITE)
        }
        v.draw(canvas)
        return bitmap
    }

    /**
     * Writes the bitmap as a PNG named customTemplate_<millis>.png into Downloads/PosterStudio.
     * From Android 10 it goes through MediaStore; before that it writes straight to the public
     * directory. It sets finalFile and returns a FileProvider URI for the file. PNG is lossless,
     * so the quality argument has no effect.
     */
    private fun store(bm: Bitmap): Uri {
        val fileName: String = "customTemplate_" + System.currentTimeMillis() + ".png"
        var file: File? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val relativeLocation: String =
                Environment.DIRECTORY_DOWNLOADS + "/PosterStudio"
            val resolver = contentResolver
            val contentValues = ContentValues()
            contentValues.put(
                MediaStore.MediaColumns.DISPLAY_NAME,
                fileName
            )
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            contentValues.put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                relativeLocation
            )

            // On Android 10 and later, the MediaStore insert decides the location. The file path
            // is then recovered from the content URI through AnalyticsHelper so that the rest of
            // the flow can work with a File.
            val imageUri = resolver?.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
            val fos: OutputStream? = resolver?.openOutputStream(imageUri!!)
            fos.use { stream ->
                try {
                    bm.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    stream?.flush()
                    stream?.close()
                    val pathFile = AnalyticsHelper().getPathFromUri(
                        this,
                        imageUri!!,
                        "image"
                    )
                    file = File(pathFile!!)
                    try {
                        MediaScannerConnection.scanFile(this, arrayOf(file.toString()), null)
                        { _, _ -> }
                    } catch (e: Exception) {
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    file = null
                }
            }
        } else {
            // Before Android 10, the folder is created under public Downloads when missing.
            // Writing there relies on the storage permission checked in checkPermission.
            val directory = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            )
            val appDirectory =
                File(
                    directory,
                    "/PosterStudio"
                )
            if (!appDirectory.exists()) {
                appDirectory.mkdirs()
            }
            file = File(
                appDirectory,
                fileName
            )

            try {
                val fos = FileOutputStream(file)
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
                fos.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // getUriForFile throws IllegalArgumentException for a file outside the paths configured
        // for the provider, so both storage branches must write inside them.
        val uriForFile =
            FileProvider.getUriForFile(
                this@CreateCustomTemplateImageActivity,
                "com.telrefen.fileprovider", file!!
            )

        finalFile = file
        try {
            // The media scan makes the new file visible to apps that read MediaStore.
            MediaScannerConnection.scanFile(this, arrayOf(file.toString()), null)
            { _, _ -> }
        } catch (e: Exception) {
        }
        return uriForFile!!
    }

    /**
     * Installs every button and tool handler. prefsUtils must already exist, which initView
     * ensures.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun onClickView() {
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<AppCompatImageView>(R.id.btnDownload).setOnClickListener {

            // Example: a second tap 600 ms after an accepted one is dropped; one at 1000 ms or
            // later goes through.
            if (SystemClock.elapsedRealtime() - mLastLongClick < 1000) {
                return@setOnClickListener
            }
            mLastLongClick = SystemClock.elapsedRealtime()

            var isValidSite = true

            // Paid content requires a plan other than "free"; free content skips the plan check.
            // Both paths then require every slot to be filled. With three image slots and pictures
            // chosen for slots 0 and 2 only, imageList.size is 2 and the image toast shows. One
            // tap can show both toasts.
            if (contentType.equals("paid", ignoreCase = true)) {
                if (prefsUtils?.businessUserType != "free") {
                    textFree?.visibility = View.GONE

                    if (totalInnerImageCount != imageList.size) {
                        isValidSite = false
                        Toast.makeText(this@CreateCustomTemplateImageActivity, resources.getString(R.string.add_all_image), Toast.LENGTH_SHORT).show()
                    }

                    if (totalInnerTextCount != textViewList.size) {
                        isValidSite = false
                        Toast.makeText(this@CreateCustomTemplateImageActivity, resources.getString(R.string.add_all_text), Toast.LENGTH_SHORT).show()
                    }

                    if (isValidSite) {
                        dialogDownloadConformation(false)
                    }
                } else {
                    // A free user on paid content gets an upgrade prompt. Upgrade logs the event
                    // and opens PackageActivity with code 999; a successful result reopens the
                    // download confirmation.
                    val android8Dialog = MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                    android8Dialog.setCancelable(false)
                    android8Dialog.setMessage(
                        "Premium Templates are available only for subscribed users. Want in? Subscribe to the \"Package\" now."
                    )
                    android8Dialog.setPositiveButton("Upgrade") { di: DialogInterface, i: Int ->
                        if ("Y" == "Y") {
                            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
                            mFirebaseAnalytics.setUserId(
                                PrefsUtils(
                                    this
                                ).userId
                            )
                            val bundle = Bundle()
                            bundle.putString("eventCategory", "androidApp")
                            bundle.putString("eventAction", "private")
                            bundle.putString("eventLabel", "Custom_Template_Upgrade")
                            bundle.putInt("eventValue", 1)
                            mFirebaseAnalytics.logEvent("Custom_Template_Upgrade", bundle)
                        }

                        val intent1 =
                            Intent(
                                this,
                                PackageActivity::class.java
                            )
                        intent1.putExtra("businessId", prefsUtils?.businessId)
                        intent1.putExtra("fromFlag", "CreateCustomTemplateImage")
                        intent1.putExtra("packageType", "default")
                        intent1.putExtra("eventFrom", "Custom_Template_Upgrade")
                        intent1.putExtra("previousScreen", "Edit Custom Content")
                        intent1.putExtra("previousEventName", "custom_image_upgrade")
                        startActivityForResult(intent1, 999)
                    }
                    android8Dialog.setNegativeButton("Cancel") { di: DialogInterface, i: Int ->
                    }
                    android8Dialog.show()
                }
            } else {
                textFree?.visibility = View.GONE

                if (totalInnerImageCount != imageList.size) {
                    isValidSite = false
                    Toast.makeText(this@CreateCustomTemplateImageActivity, resources.getString(R.string.add_all_image), Toast.LENGTH_SHORT).show()
                }

                if (totalInnerTextCount != textViewList.size) {
                    isValidSite = false
                    Toast.makeText(this@CreateCustomTemplateImageActivity, resources.getString(R.string.add_all_text), Toast.LENGTH_SHORT).show()
                }

                if (isValidSite) {
                    dialogDownloadConformation(false)
                }
            }
        }

        // Runs the same checks as the download button. Only the flag passed on differs, and that
        // flag later picks the share chooser over the saved dialog.
        findViewById<AppCompatImageView>(R.id.imgShare).setOnClickListener {

            if (SystemClock.elapsedRealtime() - mLastLongClick < 1000) {
                return@setOnClickListener
            }
            mLastLongClick = SystemClock.elapsedRealtime()

            var isValidSite = true

            if (contentType.equals("paid", ignoreCase = true)) {

                if (prefsUtils?.businessUserType != "free") {

                    textFree?.visibility = View.GONE

                    if (totalInnerImageCount != imageList.size) {
                        isValidSite = false
                        Toast.makeText(this@CreateCustomTemplateImageActivity, resources.getString(R.string.add_all_image), Toast.LENGTH_SHORT).show()
                    }

                    if (totalInnerTextCount != textViewList.size) {
                        isValidSite = false
                        Toast.makeText(this@CreateCustomTemplateImageActivity, resources.getString(R.string.add_all_text), Toast.LENGTH_SHORT).show()
                    }

                    if (isValidSite) {
                        dialogDownloadConformation(true)
                    }
                } else {
                    val android8Dialog = MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                    android8Dialog.setCancelable(false)
                    android8Dialog.setMessage(
                        "Premium Templates are available only for subscribed users. Want in? Subscribe to the \"Package\" now."
                    )
                    android8Dialog.setPositiveButton("Upgrade") { di: DialogInterface, i: Int ->
                        if ("Y" == "Y") {
                            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
                            mFirebaseAnalytics.setUserId(
                                PrefsUtils(
                                    this
                                ).userId
                            )
                            val bundle = Bundle()
                            bundle.putString("eventCategory", "androidApp")
                            bundle.putString("eventAction", "private")
                            bundle.putString("eventLabel", "Custom_Template_Upgrade")
                            bundle.putInt("eventValue", 1)
                            mFirebaseAnalytics.logEvent("Custom_Template_Upgrade", bundle)
                        }

                        val intent1 =
                            Intent(
                                this,
                                PackageActivity::class.java
                            )
                        intent1.putExtra("businessId", prefsUtils?.businessId)
                        intent1.putExtra("fromFlag", "CreateCustomTemplateImage")
                        intent1.putExtra("packageType", "default")
                        intent1.putExtra("eventFrom", "Custom_Template_Upgrade")
                        intent1.putExtra("previousScreen", "Edit Custom Content")
                        intent1.putExtra("previousEventName", "custom_image_upgrade")
                        startActivityForResult(intent1, 999)
                    }
                    android8Dialog.setNegativeButton("Cancel") { di: DialogInterface, i: Int ->
                    }
                    android8Dialog.show()
                }
            } else {

                textFree?.visibility = View.GONE

                if (totalInnerImageCount != imageList.size) {
                    isValidSite = false
                    Toast.makeText(this@CreateCustomTemplateImageActivity, resources.getString(R.string.add_all_image), Toast.LENGTH_SHORT).show()
                }

                if (totalInnerTextCount != textViewList.size) {
                    isValidSite = false
                    Toast.makeText(this@CreateCustomTemplateImageActivity, resources.getString(R.string.add_all_text), Toast.LENGTH_SHORT).show()
                }

                if (isValidSite) {
                    dialogDownloadConformation(true)
                }
            }
        }

        // Fires only for touches that no child claimed. Image and text slots claim every gesture
        // that starts on them, so this handles taps on the template or frame area.
        findViewById<FrameLayout>(R.id.frameMain).setOnClickListener {
            val customTabLayout =
                findViewById<TabLayout>(R.id.tabLayout)
            val tab = customTabLayout.getTabAt(2)
            tab?.select()

            if (behavior == null || behavior?.state == BottomSheetBehavior.STATE_HIDDEN) {
                bottomSheetCustom()
            }

            setupFrame()
        }

        // Replaces the text tools with the font grid, three fonts per row. imgCloseSecondary
        // brings the tools back.
        findViewById<TextView>(R.id.txtFont).setOnClickListener {
            findViewById<LinearLayoutCompat>(R.id.linText).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.linBottomSecondary).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.txtDoneBottomSheet).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.imgCloseSecondary).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvTextSecondary).layoutManager =
                GridLayoutManager(applicationContext, 3)
            val adapter = TextFontAdapter(
                this@CreateCustomTemplateImageActivity
            )
            findViewById<RecyclerView>(R.id.rvTextSecondary).adapter = adapter
            findViewById<RecyclerView>(R.id.rvTextSecondary).setHasFixedSize(true)
        }

        // Shows the color grid, six colors per row, but only once getCustomData has filled
        // colorCodeList.
        findViewById<TextView>(R.id.txtColor).setOnClickListener {
            findViewById<LinearLayoutCompat>(R.id.linText).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.linBottomSecondary).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.txtDoneBottomSheet).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.imgCloseSecondary).visibility = View.VISIBLE
            if (colorCodeList.size > 0) {
                findViewById<RecyclerView>(R.id.rvTextSecondary).layoutManager =
                    GridLayoutManager(applicationContext, 6)
                val adapter = TextColorAdapter(
                    this@CreateCustomTemplateImageActivity,
                    colorCodeList
                )
                findViewById<RecyclerView>(R.id.rvTextSecondary).adapter = adapter
                findViewById<RecyclerView>(R.id.rvTextSecondary).setHasFixedSize(true)
            }
        }

        // Toggles between the default and the default bold face, dropping any template or picked
        // font. A bold-italic face has style BOLD_ITALIC, not BOLD, so it is replaced by plain
        // bold.
        findViewById<LinearLayoutCompat>(R.id.linBold).setOnClickListener {
            if (textView != null &&
                textView?.typeface != null && textView?.typeface!!.style == Typeface.BOLD
            ) {
                textView?.typeface = Typeface.DEFAULT
            } else {
                textView?.typeface = Typeface.DEFAULT_BOLD
            }
        }
        // Toggles italic in the same way. Italic replaces bold rather than combining with it.
        findViewById<LinearLayoutCompat>(R.id.linItalic).setOnClickListener {
            if (textView != null &&
                textView?.typeface != null && textView?.typeface!!.style == Typeface.ITALIC
            ) {
                textView?.typeface = Typeface.DEFAULT
            } else {
                textView?.typeface =
                    Typeface.create(Typeface.DEFAULT, Typeface.ITALIC)
            }
        }

        // isStringUpperCase decides the direction: all-caps text becomes lower case, and anything
        // else becomes upper case. With no selection the text reads as "null", and the safe calls
        // then change nothing.
        findViewById<LinearLayoutCompat>(R.id.linCapitals).setOnClickListener {
            if (isStringUpperCase(textView?.text.toString())) {
                textView?.text = textView?.text?.toString()?.lowercase(Locale.getDefault())
            } else {
                textView?.text = textView?.text?.toString()?.uppercase(Locale.getDefault())
            }
        }

        // Cycles the alignment center → left → right → center. The step is shared by all text
        // slots.
        findViewById<LinearLayoutCompat>(R.id.linGravity).setOnClickListener {
            if (textGravity == "center") {
                textGravity = "left"
                textView?.gravity = Gravity.LEFT
            } else if (textGravity == "left") {
                textGravity = "right"
                textView?.gravity = Gravity.RIGHT
            } else if (textGravity == "right") {
                textGravity = "center"
                textView?.gravity = Gravity.CENTER
            }
        }

        // Returns from the font or color grid to the main text tools.
        findViewById<AppCompatImageView>(R.id.imgCloseSecondary).setOnClickListener {
            findViewById<LinearLayoutCompat>(R.id.linBottomSecondary).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.linText).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.txtDoneBottomSheet).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.imgCloseSecondary).visibility = View.GONE
        }

        // Hides the sheet. Slot and frame taps reopen it because they check for the hidden state.
        findViewById<AppCompatTextView>(R.id.txtDoneBottomSheet).setOnClickListener {
            behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Asks the user to confirm the download or share. Yes logs two analytics events and then
     * starts the capture through checkPermission; No does nothing.
     */
    private fun dialogDownloadConformation(
           isShare: Boolean
    ) {
        var strMsg: String?
        strMsg = if (isShare) {
            resources?.getString(R.string.share_title)
        } else {
            resources?.getString(R.string.download_title)
        }
        val android8Dialog = MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)

        android8Dialog.setCancelable(false)
        android8Dialog.setTitle(strMsg)
        val positiveText: String? = resources?.getString(R.string.yes)

        android8Dialog.setPositiveButton(positiveText) { di, _ ->
            if ("Y" == "Y") {
                val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
                mFirebaseAnalytics.setUserId(
                    PrefsUtils(
                        this
                    ).userId
                )
                val bundle = Bundle()
                bundle.putString("eventCategory", "androidApp")
                bundle.putString("eventAction", "private")
                bundle.putString("eventLabel", "Download_Custom_Template")
                bundle.putInt("eventValue", 1)
                mFirebaseAnalytics.logEvent("Download_Custom_Template", bundle)
            }


            val bundle = Bundle()
            bundle.putString("screen_name", "Old Custom Template")
            bundle.putString("previous_screen_name", "Custom Template List")
            bundle.putString("custom_content", "Custom Template")
            // Analytics labels: sizeId "2" is reported as Square and any other value as Poster.
            // contentType that is exactly "paid" is reported as Premium, anything else as
            // Freemium.
            bundle.putString(
                "select_size",
                if (sizeId == "2") "Square" else "Poster"
            )
            bundle.putString("content_type", "Image")
            bundle.putString("download_type", "Custom")
            bundle.putString(
                "Content_type",
                if (contentType == "paid") "Premium" else "Freemium"
            )
            bundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Designs Aesthetics")
            bundle.putString("user_ID", PrefsUtils(this@CreateCustomTemplateImageActivity).userId)
            // Spaces in catName become underscores: "New Year" becomes "New_Year".
            bundle.putString("content_tag", catName.replace(" ", "_"))
            bundle.putString("business_category", PrefsUtils(this@CreateCustomTemplateImageActivity).businessCategory)
            AnalyticsHelper().logEvent(
                this@CreateCustomTemplateImageActivity,
                "download_click",
                bundle
            )

            checkPermission(isShare)

        }
        android8Dialog.setNegativeButton(
            resources?.getString(R.string.no)
        ) { di, _ ->
        }
        android8Dialog.show()
    }

    /**
     * Shows the text tools and resets the size bar to 60 within a 30–200 range.
     */
    fun setupText(text: String) {
        findViewById<LinearLayoutCompat>(R.id.linText).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.relProgress).visibility = View.VISIBLE

        findViewById<LinearLayoutCompat>(R.id.linBottomSecondary).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rvCustomAll).visibility = View.GONE

        findViewById<AppCompatSeekBar>(R.id.barTextSize).progress = 60

        findViewById<AppCompatSeekBar>(R.id.barTextSize).max = 200

        // SeekBar.setMin exists only from API 26; on earlier versions the bar starts at 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            findViewById<AppCompatSeekBar>(R.id.barTextSize).min = 30
        }

        findViewById<AppCompatSeekBar>(R.id.barTextSize)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progressValue: Int, fromUser: Boolean) {

                    // The bar's value is the text size in pixels, and the label shows half of it:
                    // progress 80 sets 80 px and shows 40.
                    val sp: Int = progressValue / 2
                    findViewById<TextView>(R.id.txtSize).text = "" + sp
                    textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, progressValue.toFloat())
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request codes: 444 is a gallery pick, 333 a camera capture, 666 the share chooser and
        // 999 the package screen. Picture results fill the slot tapped last, clickImagePos,
        // through imageView; on a screen recreated meanwhile, whose slots are not built yet, the
        // slot shows it from imageList once built.
        when (requestCode) {
            (444) -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // An OK pick must carry the picture's URI in data.data.
                    val uri = data.data!!
                    imageView?.let { Glide.with(this).load(uri).into(it) }
                    imageList.put(
                        clickImagePos,
                        uri
                    )
                }
            }

            (333) -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The camera returns no data here; the picture is in the file that imageUri
                    // points to.
                    imageView?.let { Glide.with(this).load(imageUri!!).into(it) }
                    imageList.put(
                        clickImagePos,
                        imageUri!!
                    )
                }
            }

            (666) -> {
                AppGlobals.screenHistory.add("Custom Template Screen")
                val intent = Intent(this, DownloadsActivity::class.java)
                intent.putExtra("type", "custom")
                startActivity(intent)
                finish()
            }

            (999) -> {
                // Only a paymentStatus of exactly "Success" marks the business as subscribed
                // locally. The confirmation then opens for download, never for share.
                if (data?.getStringExtra("paymentStatus") == "Success") {
                    prefsUtils?.setIsBusinessSubscribe("Y")
                    if (remainCustomTempImage!!.toInt() > 0) {
                        dialogDownloadConformation(false)
                    }
                }
            }
        }
    }

    /**
     * Any chosen picture or entered text brings up the discard prompt. Text that was only dragged
     * or restyled, without entering any text, does not.
     */
    override fun onBackPressed() {
        if (imageList.size > 0 || textViewList.size > 0) {
            backConformation()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Distance between the first two pointers, so the event must carry at least two. Example: (0,
     * 0) and (30, 40) give 50.
     */
    private fun spacing(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return Math.sqrt((x * x + y * y).toDouble()).toFloat()
    }

    /**
     * point[a] = b calls PointF.set(a, b) through Kotlin's indexed-assignment convention. Example:
     * (0, 0) and (100, 200) set the point to (50, 100).
     */
    private fun midPoint(point: PointF, event: MotionEvent) {
        val x = event.getX(0) + event.getX(1)
        val y = event.getY(0) + event.getY(1)
        point[x / 2] = y / 2
    }

    /**
     * YES calls the superclass back handling directly, bypassing the check in onBackPressed so
     * that the prompt does not open again.
     */
    private fun backConformation() {
        val android8Dialog = MaterialAlertDialogBuilder(this@CreateCustomTemplateImageActivity, R.style.AlertDialogTheme)
        android8Dialog.setCancelable(true)
        android8Dialog.setTitle("Discard Image")
        android8Dialog.setMessage("Your work are not saved. Are you sure you want to go back?")
        android8Dialog.setPositiveButton("YES") { dialog: DialogInterface, _: Int ->
            dialog.dismiss()
            super.onBackPressed()
        }
        android8Dialog.setNegativeButton("NO") { dialog: DialogInterface, _: Int ->
            dialog.dismiss()
        }
        android8Dialog.show()
    }

    /**
     * Loads the frame's org_img as a bitmap with the application context, so the request is not
     * tied to this activity's lifecycle, and sets it on the overlay when ready. Clearing the
     * target leaves the last bitmap on screen.
     */
    fun setupFrameImage(frame: Frame) {
        if (imgFrame != null) {
            val requestBuilder: RequestBuilder<Bitmap> =
                Glide.with(applicationContext)
                    .asBitmap()
                    .load(frame.org_img)

            val frameView = imgFrame
            requestBuilder.into(
                object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        frameView?.setImageBitmap(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                }
            )
        }
    }

    /**
     * Scaled touch slop is the device's distance, in pixels, before a touch counts as a move. Each
     * axis is checked on its own: with a slop of 24, a release 10 px right and 30 px down of the
     * press is not a click, while 10 px and 20 px is.
     */
    fun isAClick(startX: Float, endX: Float, startY: Float, endY: Float): Boolean {
        val differenceX: Float = Math.abs(startX - endX)

        val differenceY: Float = Math.abs(startY - endY)

        return !(differenceX > ViewConfiguration.get(this@CreateCustomTemplateImageActivity).scaledTouchSlop
                || differenceY > ViewConfiguration.get(this@CreateCustomTemplateImageActivity).scaledTouchSlop)
    }
}
