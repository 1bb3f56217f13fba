/*
 * Runs an editing screen in which the user builds an image card on a PhotoEditor canvas, sized to
 * an aspect ratio from the launching intent. The user layers a background, a frame overlay,
 * stickers, gallery or camera photos and styled text. The card is then rendered to a PNG in public
 * Downloads, uploaded through CustomTemplateViewModel, and shared or confirmed in a dialog.
 * onCreate reads the extras, starts the frame fetch, sizes the card, wires the click handlers and
 * only then builds the editor. Element lists are fetched lazily, parsed with Gson and cached in
 * fields, and the nested adapters call back into activity methods. Editing an existing text view
 * relies on rootView and textClicked, which the editor callback sets and the Done handler
 * consumes.
 */
package com.telrefen.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.os.Vibrator
import android.provider.MediaStore
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.PackageManagerUtils

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener
import ja.burhanrashid52.photoeditor.PhotoEditor
import ja.burhanrashid52.photoeditor.R as PhotoEditorR
import ja.burhanrashid52.photoeditor.TextStyleBuilder
import ja.burhanrashid52.photoeditor.ViewType

import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.CustomElement
import com.telrefen.view.model.CustomElementData
import com.telrefen.view.model.Frame
import com.telrefen.view.model.FrameData
import com.telrefen.view.model.GalleryModel
import com.telrefen.view.viewmodel.CustomTemplateViewModel
import com.telrefen.view.viewmodel.RecommendedViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import kotlinx.android.synthetic.main.activity_fb_custom.*
import kotlinx.android.synthetic.main.row_custom_element.view.*
import kotlinx.android.synthetic.main.row_sticker.view.*

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date

class CustomLikeFBActivity : AppCompatActivity(), OnPhotoEditorListener, View.OnClickListener {

    /**
     * Built in initView and null before it. Calls made with ?. are silently skipped while it is
     * null, but the Glide callback in addView uses !! and would throw.
     */
    var mPhotoEditor: PhotoEditor? = null
    /**
     * Controls the sheet that hosts stickers and the gallery grid. addView, onBackPressed and the
     * camera result all collapse it when it is half or fully expanded.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null
    /**
     * catId, scale and sizeId come from required intent extras in getData. scale is expected as
     * two parts joined by ":", sizeId filters the frame query, and catId goes with the upload.
     */
    var catId = ""
    var scale = ""
    var sizeId = ""
    /**
     * Holds a plain instance only until onCreate swaps in the lifecycle-scoped one from
     * ViewModelProvider.
     */
    var customTemplateViewModel = CustomTemplateViewModel()
    /**
     * Caches for fetched element lists. The click handlers fetch only when a list is still empty,
     * so a fetched list is reused for the rest of the activity's life.
     */
    var backgrounds = arrayListOf<CustomElement>()
    var stickers = arrayListOf<CustomElement>()
    var colors = arrayListOf<CustomElement>()
    /**
     * For "font" rows CustomElementAdapter counts and binds from its own fontList, so the contents
     * of this list don't decide the font rows.
     */
    var fonts = arrayListOf<CustomElement>()
    var frames = arrayListOf<Frame>()
    /**
     * A hex colour string that is later passed to Color.parseColor by the Done handler.
     * selectTextColor replaces it from the colour rows.
     */
    var selectedColor = "#000000"
    /**
     * A font resource id used by setCustomFont, selectTextFont and the Done handler. setCustomFont
     * treats 0 as "no resource font" and falls back to the system default family.
     */
    var selectedFont: Int = R.font.open_sans_regular
    /**
     * Time of the last accepted download tap, in elapsedRealtime milliseconds, used to debounce
     * imgCustomDownload.
     */
    var mLastLongClick: Long = 0
    /**
     * Supplies the frame list. It is used as a plain instance, not obtained through
     * ViewModelProvider.
     */
    private var recommendedViewModel = RecommendedViewModel()
    /**
     * Filled in onCreate from the system "status_bar_height" dimension; it stays 0 when that
     * resource can't be found.
     */
    var statusBarHeight = 0
    var currentTextColor = 0
    var currentTextSize = 0f
    var currentTextTypeface: Typeface? = null
    var currentTextMatrix: Matrix? = null
    /**
     * isBold and isItalic are toggled independently. Both setCustomFont (preview) and the Done
     * handler combine them into one of four typeface styles.
     */
    var isBold = false
    var isItalic = false
    /**
     * Set by onEditTextChangeListener when the user taps existing text, and cleared after Done.
     * While it is true, Done edits rootView in place instead of adding new text.
     */
    var textClicked = false
    /**
     * The editor's text view currently being edited. It is hidden while the text panel is open and
     * cleared by addView when new text is started.
     */
    var rootView: View? = null
    /**
     * A latch so that onRotation vibrates once on entering the ±5° band, not on every rotation
     * event inside it.
     */
    var vibrate = false

    /**
     * finalFile and finalUri are set by checkPermission after the PNG is written.
     * downloadImageObserver requires finalFile, and shareImage receives finalUri.
     */
    var finalFile: File? = null
    var finalUri: Uri? = null

    /**
     * Assigned only inside createImageFile; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentPhotoPath: String

    var viewOriginalSize = true
    /**
     * Becomes true once the gallery scan has started, so later opens of the gallery reuse
     * allImageList instead of scanning again.
     */
    var isImageLoaded = false
    /**
     * After the scan, its first two entries are blank GalleryModel objects. GalleryImagesAdapter
     * turns positions 0 and 1 into the camera and picker tiles.
     */
    var allImageList = ArrayList<GalleryModel>()
    /**
     * The text alignment as one letter, "L", "C" or anything else meaning right. imgTextAlign
     * cycles it, and Done maps it to a Gravity.
     */
    var etGravity = "L"
    var prefsUtils: PrefsUtils? = null
    /**
     * The content URI that the camera writes into. It is set right before launching capture with
     * request code 333 or 1100 and read back in onActivityResult.
     */
    var imageUri: Uri? = null
    var selectedFrame: Frame? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fb_custom)
        AnalyticsHelper().attach(this)

        // Asks the platform resources for the status bar height dimension. getIdentifier returns 0
        // when the name doesn't exist, which the check below guards.
        val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetCustom)

        // Replaces the field's initial instance so the view model is tied to this activity's
        // lifecycle.
        customTemplateViewModel = ViewModelProvider(this).get(CustomTemplateViewModel::class.java)

        // getData must run before getFrames and setScale, because they read sizeId and scale; a
        // missing extra throws here before any layout work.
        getData()
        getFrames()
        setScale()
        onViewClicks()
        // The editor is created last. Any listener that fires before this point finds mPhotoEditor
        // null.
        initView()

        // Forces the soft keyboard open whenever the text field gains focus, since requestFocus
        // alone may not show it.
        etCustomText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
            }
        }

        // Requests storage and camera access at startup and ignores the result. Each feature
        // (gallery, camera, saving) checks its own permission again before acting.
        Dexter.withActivity(this).withPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        ).withListener(object : MultiplePermissionsListener {
            override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
            }

            override fun onPermissionRationaleShouldBeShown(
                permissions: MutableList<PermissionRequest>?,
                token: PermissionToken?
            ) {
                // Continuing the token lets Dexter show the system permission prompt again without
                // any custom rationale UI.
                token?.continuePermissionRequest()
            }
        }).check()
    }

    /**
     * Builds the editor on photoEditorView with pinch-zoomable text and registers this activity,
     * so text-tap, drag and rotation callbacks arrive below.
     */
    @SuppressLint("MissingPermission")
    private fun initView() {
        prefsUtils = PrefsUtils(this)
        val build = PhotoEditor.Builder(this, photoEditorView)
        build.isTextPinchZoomable = true
        mPhotoEditor = PhotoEditor(build)
        mPhotoEditor?.onPhotoEditorListener = this
    }

    /**
     * Required by View.OnClickListener; every click handler is instead set as a lambda in
     * onViewClicks.
     */
    override fun onClick(v: View?) {
    }

    private fun getData() {
        // The three extras must all be present: `?.` yields null for a missing value and `!!` then
        // throws NullPointerException.
        catId = intent.extras?.getString("catId")!!
        scale = intent.extras?.getString("scale")!!
        sizeId = intent.extras?.getString("sizeId")!!

        // The watermark is made visible only when the stored flag equals "N"; any other value
        // leaves the layout's default visibility.
        if (PrefsUtils(this).isBusinessSubscribe == "N") {
            imgWaterMark.visibility = View.VISIBLE
        }
    }

    /**
     * Sizes cardCustom from the screen width and the second number of scale.
     */
    private fun setScale() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        // The card width is the screen width minus 16dp, rounded. For example, at 1080px width and
        // density 3.0, 16dp is 48px, so 48.5 truncates to 48 and the width is 1032.
        val cutWidth: Int = displayMetrics.widthPixels
        val typeArray = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            resources.displayMetrics
        )
        val finalWidth = cutWidth - (typeArray + 0.5).toInt()

        // Only the second part of scale is read. A value without ":" makes index 1 throw
        // IndexOutOfBoundsException.
        val scaleList = scale.split(":")
        // A second part of "1" gives a square card, for example 1032×1032.
        if (scaleList[1] == "1") {
            val layoutParams: ViewGroup.LayoutParams =
                cardCustom.layoutParams
            layoutParams.width = finalWidth
            layoutParams.height = finalWidth
            cardCustom.requestLayout()

            imgWaterMark.setImageResource(R.drawable.img_watermark)
        } else {
            // The height is width × (h/10 + 1). For "4:5", h = 5 gives a ratio of 1.5, so a 1032px
            // width becomes 1548px tall.
            val h = (scale.split(":")[1]).toFloat()
            val ratio = h / 10 + 1
            val layoutParams: ViewGroup.LayoutParams =
                cardCustom.layoutParams
            layoutParams.width = finalWidth
            layoutParams.height = (finalWidth * ratio).toInt()
            cardCustom.requestLayout()
            imgWaterMark.setImageResource(R.drawable.img_watermark)
        }

        // The delete target stays hidden until a drag starts; onDragLister shows it and
        // onDragFinished hides it again.
        ltDelete.visibility = View.INVISIBLE
    }

    private fun onViewClicks() {
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // Stickers open in the bottom sheet, so the inline strip is hidden first. The list is
        // fetched once and later taps render the cached list.
        ltSticker.setOnClickListener {
            ltElements.visibility = View.GONE

            if (stickers.size > 0) {
                setElements("sticker")
            } else {
                getElements("sticker")
            }

        }
        // Colours are fetched again on every tap so the colour strip in the text panel is filled.
        // addView with an empty path then clears the field and rootView, so Done will add new
        // text.
        ltText.setOnClickListener {
            getElements("color")

            addView("", "text")
        }
        // Acts as a toggle. A hidden strip is shown and filled. A visible strip titled
        // "Backgrounds" is hidden. A strip showing other content is switched to backgrounds. The
        // title text is the only record of what the strip shows.
        ltBackground.setOnClickListener {
            if (ltElements.visibility == View.GONE) {
                ltElements.visibility = View.VISIBLE

                if (backgrounds.size > 0) {
                    setElements("background")
                } else {
                    getElements("background")
                }

            } else {
                if ("Backgrounds" == txtElementTitle.text.toString()) {
                    ltElements.visibility = View.GONE
                } else {
                    if (backgrounds.size > 0) {
                        setElements("background")
                    } else {
                        getElements("background")
                    }
                }
            }
        }
        // The same toggle as backgrounds, keyed on the "Frames" title. getFrames both fills the
        // list and makes the strip visible when its data arrives.
        ltFrame.setOnClickListener {

            if (ltElements.visibility == View.GONE) {
                ltElements.visibility = View.VISIBLE

                if (frames.size > 0) {
                    setFrames()
                } else {
                    getFrames()
                }

            } else {
                if ("Frames" == txtElementTitle.text.toString()) {
                    ltElements.visibility = View.GONE
                } else {
                    if (frames.size > 0) {
                        setFrames()
                    } else {
                        getFrames()
                    }
                }
            }


        }
        // Opens the sheet half expanded with a shimmer placeholder while setupGallery checks
        // permission and loads images.
        ltImage.setOnClickListener {
            ltElements.visibility = View.GONE
            bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)

            setupGallery()
        }

        // Done closes the text panel and restores the bottom bar in both branches. Only non-empty
        // input is styled and either written into the edited view or added as new text. The
        // keyboard is hidden afterwards.
        txtCustomDone.setOnClickListener {
            if (etCustomText.text.toString().isNotEmpty()) {
                ltCustomText.visibility = View.GONE
                ltBottom.visibility = View.VISIBLE
                imgCustomDownload.visibility = View.VISIBLE
                txtCustomDone.visibility = View.GONE

                val styleBuilder =
                    TextStyleBuilder().apply {
                        // The colour is written straight into the builder's style map, from the
                        // hex string the user picked last.
                        values[TextStyleBuilder.TextStyle.COLOR] = Color.parseColor(selectedColor)
                        if (etGravity == "L") {
                            withGravity(Gravity.LEFT)
                        } else if (etGravity == "C") {
                            withGravity(Gravity.CENTER)
                        } else {
                            withGravity(Gravity.RIGHT)
                        }

                        // The four bold/italic branches are mutually exclusive, so exactly one
                        // typeface choice is applied. Styled cases wrap the resource font with
                        // Typeface.create; the plain case stores it as FONT_FAMILY.
                        if (isBold && !isItalic) {
                            this.withTextFont(
                                Typeface.create(
                                    ResourcesCompat.getFont(
                                        this@CustomLikeFBActivity,
                                        selectedFont
                                    ), Typeface.BOLD
                                )
                            )
                        }

                        if (!isBold && isItalic) {
                            this.withTextFont(
                                Typeface.create(
                                    ResourcesCompat.getFont(
                                        this@CustomLikeFBActivity,
                                        selectedFont
                                    ), Typeface.ITALIC
                                )
                            )
                        }

                        if (isBold && isItalic) {
                            this.withTextFont(
                                Typeface.create(
                                    ResourcesCompat.getFont(
                                        this@CustomLikeFBActivity,
                                        selectedFont
                                    ), Typeface.BOLD_ITALIC
                                )
                            )
                        }

                        if (!isBold && !isItalic) {
                            val selectedTypeface = ResourcesCompat.getFont(this@CustomLikeFBActivity, selectedFont)
                            // getFont returns null if the font can't be loaded, and `!!` then
                            // throws.
                            this.values[TextStyleBuilder.TextStyle.FONT_FAMILY] = selectedTypeface!!
                        }
                    }

                // In-place editing happens only when a text view was tapped (textClicked) and
                // rootView is still set; otherwise the input becomes a new text view.
                if (textClicked) {
                    if (rootView != null) {
                        // The view was hidden by onEditTextChangeListener while its text was being
                        // edited, so it is shown again first.
                        rootView!!.visibility = View.VISIBLE
                        mPhotoEditor?.let { editor ->

                            val inputText = etCustomText.text.toString()
                            val rootView = rootView
                            val inputTextView =
                                rootView!!.findViewById<TextView>(PhotoEditorR.id.tvPhotoEditorText)
                            // The view is updated only if it still holds the editor's text child
                            // and is still in addedViews. A view no longer tracked by the editor
                            // is left hidden and nothing is added.
                            if (inputTextView != null && editor.addedViews.contains(rootView) && !TextUtils.isEmpty(
                                    inputText
                                )
                            ) {
                                inputTextView.text = inputText
                                styleBuilder.applyStyle(inputTextView)
                                // Text length and style change the view's size, so its layout is
                                // re-applied inside the editor's parent.
                                editor.parentView.updateViewLayout(rootView, rootView.layoutParams)
                                val i = editor.addedViews.indexOf(rootView)
                                if (i > -1) editor.addedViews[i] = rootView
                            }
                        }
                    } else {
                        mPhotoEditor?.addText(etCustomText.text.toString(), styleBuilder)
                    }

                } else {
                    mPhotoEditor?.addText(etCustomText.text.toString(), styleBuilder)
                }

                // Reset so the next Done adds new text unless another tap on existing text sets it
                // again.
                textClicked = false
            } else {
                // Empty input closes the panel without adding or changing any text.
                ltCustomText.visibility = View.GONE
                ltBottom.visibility = View.VISIBLE
                imgCustomDownload.visibility = View.VISIBLE
                txtCustomDone.visibility = View.GONE
            }

            // The keyboard is hidden after both branches because the field loses its panel either
            // way.
            val view = etCustomText
            val imm =
                this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm!!.hideSoftInputFromWindow(view.windowToken, 0)
        }

        // Shows whatever colours have been cached. The list is empty until the fetch started by
        // ltText returns.
        imgColor.setOnClickListener {
            setElements("color")
        }

        ltCustomText.setOnClickListener {

        }

        // Font rows come from the adapter's fixed fontList, so no fetch is needed.
        txtFontStyle.setOnClickListener {

            setElements("font")

        }

        // Cycles L → C → R → L, keeping the preview gravity and etGravity in step; Done reads the
        // same letters.
        imgTextAlign.setOnClickListener {
            if (etGravity == "L") {
                etGravity = "C"
                etCustomText.gravity = Gravity.CENTER
            } else if (etGravity == "C") {
                etGravity = "R"
                etCustomText.gravity = Gravity.RIGHT
            } else {
                etGravity = "L"
                etCustomText.gravity = Gravity.LEFT
            }
        }

        // Each toggle re-renders the preview typeface from the current font and both flags.
        imgTextBold.setOnClickListener {
            isBold = !isBold
            setCustomFont(selectedFont, isBold, isItalic)
        }

        imgTextItalic.setOnClickListener {
            isItalic = !isItalic
            setCustomFont(selectedFont, isBold, isItalic)
        }
        imgCustomDownload.setOnClickListener {
            // Taps less than 1000 ms after the last accepted one are ignored, and the timestamp
            // advances only on accepted taps. For example, taps at 5000 and 5600 ms run once,
            // while a third tap at 6100 ms runs again.
            if (SystemClock.elapsedRealtime() - mLastLongClick < 1000) {
                return@setOnClickListener
            }
            mLastLongClick = SystemClock.elapsedRealtime()
            if (checkValidation()) {
                // Passing true means that, after saving and uploading, the flow ends in the share
                // chooser rather than the saved-message dialog.
                dialogDownloadConformation(true)
            }
        }
    }

    /**
     * Applies the font and style to the preview field only; the Done handler builds the editor's
     * style separately.
     */
    fun setCustomFont(font: Int, bold: Boolean, italic: Boolean) {
        // A non-zero id is loaded as a resource font and wrapped with the matching style. 0 falls
        // back to the system default family.
        if (font != 0) {
            if (bold && !italic) {
                etCustomText.typeface =
                    Typeface.create(
                        ResourcesCompat.getFont(this, font),
                        Typeface.BOLD
                    )
            }

            if (!bold && italic) {
                etCustomText.typeface =
                    Typeface.create(
                        ResourcesCompat.getFont(this, font),
                        Typeface.ITALIC
                    )
            }

            if (bold && italic) {
                etCustomText.typeface =
                    Typeface.create(
                        ResourcesCompat.getFont(this, font),
                        Typeface.BOLD_ITALIC
                    )
            }

            if (!bold && !italic) {
                etCustomText.typeface =
                    Typeface.create(
                        ResourcesCompat.getFont(this, font),
                        Typeface.NORMAL
                    )
            }

        } else {
            if (bold && !italic) {
                etCustomText.typeface = Typeface.DEFAULT_BOLD
            }

            if (!bold && italic) {
                // A null typeface with a style asks the view for the default family in that style.
                etCustomText.setTypeface(null, Typeface.ITALIC);
            }

            if (bold && italic) {
                etCustomText.setTypeface(null, Typeface.BOLD_ITALIC); //For Bold and Italic
            }

            if (!bold && !italic) {
                etCustomText.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    /**
     * Fetches frames for this business and size. `!!` requires a stored business id. Each emission
     * shows the strip, replaces the cached list and re-renders it.
     */
    private fun getFrames() {
        recommendedViewModel
            .getFrames(this, PrefsUtils(applicationContext).businessId!!, sizeId, "")
            .observe(this, { it ->
                ltElements.visibility = View.VISIBLE
                // The emitted value is turned into text and parsed as FrameData JSON.
                val categoryData =
                    Gson().fromJson(it.toString(), FrameData::class.java)
                frames = categoryData.frame_data
                // The second entry (index 1) is applied automatically. With zero or one frame, no
                // frame is drawn; for example, with three frames, frames[1] is loaded.
                if (frames.size > 1) {
                    val frame = frames[1]
                    selectFrame(frame)
                }

                setFrames()
            })
    }

    /**
     * Remembers the choice and draws the full-size image (org_img) into the overlay, while the
     * list rows show thumb_img.
     */
    private fun selectFrame(frame: Frame) {
        selectedFrame = frame
        Glide.with(this).load(frame.org_img).into(imgCustomFrame);
    }

    private fun setFrames() {
        // This title is also read by the ltBackground and ltFrame toggles to tell which content
        // the strip holds.
        txtElementTitle.text = "Frames"
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvElements.layoutManager = layoutManager
        rvElements.adapter = FrameAdapter(this, frames)
        rvElements.setHasFixedSize(true)
    }

    /**
     * Hit-tests in screen coordinates with inclusive edges. For example, a 100×50 view at (10, 20)
     * contains (110, 70) but not (111, 70).
     */
    private fun isViewContains(view: View, rx: Int, ry: Int): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val x = location[0]
        val y = location[1]
        val width = view.width
        val height = view.height
        return rx >= x && rx <= x + width && ry >= y && ry <= y + height
    }

    /**
     * Shows frame thumbnails in the horizontal strip; a tap applies that frame through
     * selectFrame.
     */
    class FrameAdapter(val activity: CustomLikeFBActivity, val frames: ArrayList<Frame>) :
        RecyclerView.Adapter<FrameAdapter.Holder>() {
        /**
         * Returning the position gives every row its own view type, so holders are never reused
         * across positions and per-position layout params don't carry over.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view: View =
                LayoutInflater.from(activity).inflate(R.layout.row_custom_element, parent, false)
            return Holder(view)
        }

        override fun getItemCount(): Int {
            return frames.size
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: Holder, position: Int) {

            if (position == 0) {
                val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                // Only the first row gets 8dp start and end margins. At density 2.75, 8 × 2.75 +
                // 0.5 = 22.5, which truncates to 22px.
                params.marginStart = (8 * activity.resources.displayMetrics.density + 0.5).toInt()
                params.marginEnd = (8 * activity.resources.displayMetrics.density + 0.5).toInt()
                holder.itemView.layoutParams = params
            }

            Glide.with(activity).load(frames[position].thumb_img).into(holder.imgElement)

            // An entry with an empty frame_id shows the txtNoFrame label over its thumbnail.
            if (frames[position].frame_id.isEmpty()) {
                holder.txtNoFrame.visibility = View.VISIBLE
                holder.txtNoFrame.setTextColor(Color.BLACK)
            } else {
                holder.txtNoFrame.visibility = View.GONE
            }
            holder.imgElement.setBackgroundColor(Color.WHITE)

            // The position is captured at bind time. Since view types are per position, the holder
            // always stays at this position.
            holder.itemView.setOnClickListener {
                activity.selectFrame(frames[position])
            }
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgElement = view.imgCustomElement
            val txtNoFrame = view.findViewById<AppCompatTextView>(R.id.txtNoFrame)
        }

    }

    /**
     * Fetches one element type, parses CustomElementData, stores element_list into the matching
     * cache, and renders it. Types other than sticker, background and colour are ignored after
     * parsing.
     */
    private fun getElements(type: String) {
        customTemplateViewModel.getCustomElements(this, type)
            .observe(this) { it ->
                val categoryData =
                    Gson().fromJson(
                        it.toString(),
                        CustomElementData::class.java
                    )
                when (type) {
                    "sticker" -> {
                        stickers = categoryData.element_list
                        setElements(type)
                    }
                    "background" -> {
                        backgrounds = categoryData.element_list
                        setElements(type)
                    }
                    "color" -> {
                        colors = categoryData.element_list
                        setElements(type)
                    }
                }

            }
    }

    /**
     * Routes each type to its container. Backgrounds go to the titled top strip, stickers to the
     * bottom sheet grid, and colours and fonts to rvCustomText inside the text panel.
     */
    private fun setElements(type: String) {
        when (type) {
            "background" -> {
                txtElementTitle.text = "Backgrounds"
                val layoutManager = LinearLayoutManager(this)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                rvElements.layoutManager = layoutManager
                rvElements.adapter = CustomElementAdapter(this, backgrounds, type)
                rvElements.setHasFixedSize(true)
            }
            "sticker" -> {

                setStickers()

            }
            "color" -> {
                val layoutManager = LinearLayoutManager(this)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                rvCustomText.layoutManager = layoutManager
                rvCustomText.adapter = CustomElementAdapter(this, colors, type)
                rvCustomText.setHasFixedSize(true)
            }
            "font" -> {
                val layoutManager = LinearLayoutManager(this)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                rvCustomText.layoutManager = layoutManager
                rvCustomText.adapter = CustomElementAdapter(this, fonts, type)
                rvCustomText.setHasFixedSize(true)
            }
        }
    }

    /**
     * One adapter serves backgrounds, colours and fonts. type chooses which child view each row
     * shows and which activity method a tap calls.
     */
    class CustomElementAdapter(
        val activity: CustomLikeFBActivity,
        val elementList: ArrayList<CustomElement>,
        val type: String
    ) :
        RecyclerView.Adapter<CustomElementAdapter.Holder>() {

        /**
         * The order of this array fixes the position-to-font mapping for both the preview in
         * onBindViewHolder and selectTextFont; it has 21 entries.
         */
        val fontList = arrayOf(
            R.font.open_sans_regular,
            R.font.alexbrush_regular,
            R.font.asapcondensed_regular,
            R.font.chivo_regular,
            R.font.fjordone_regular,
            R.font.germaniaone_regular,
            R.font.gugi_regular,
            R.font.impact,
            R.font.k2d_regular,
            R.font.krub_regular,
            R.font.lobster_regular,
            R.font.lora_regular,
            R.font.mada_regular,
            R.font.marvel_regular,
            R.font.notosans_regular,
            R.font.ntr_regular,
            R.font.nunito_regular,
            R.font.oldenburg_regular,
            R.font.oxygenmono_regular,
            R.font.sansita_regular,
            R.font.yrsa_regular
        )


        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view: View =
                LayoutInflater.from(activity).inflate(R.layout.row_custom_element, parent, false)
            return Holder(view)
        }

        /**
         * Font rows always number fontList.size, whatever elementList holds.
         */
        override fun getItemCount(): Int {
            return if (type == "font") {
                fontList.size
            } else {
                elementList.size
            }

        }

        override fun onBindViewHolder(holder: Holder, position: Int) {

            // The same first-row 8dp margin rule as FrameAdapter, which is kept per position by
            // getItemViewType.
            if (position == 0) {
                val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                params.marginStart = (8 * activity.resources.displayMetrics.density + 0.5).toInt()
                params.marginEnd = (8 * activity.resources.displayMetrics.density + 0.5).toInt()
                holder.itemView.layoutParams = params
            }

            if (type == "background") {
                holder.imgElement.visibility = View.VISIBLE
                holder.imgCustomElementColor.visibility = View.GONE
                holder.txtFont.visibility = View.GONE
                Glide.with(activity).load(elementList[position].element_name)
                    .into(holder.imgElement)

                // The first background row also shows camera and gallery buttons sized to 72dp.
                // For example, at density 3.0, 72 × 3 + 0.5 = 216.5, which truncates to 216px.
                if (position == 0) {
                    holder.imgCutomElementCamera.visibility = View.VISIBLE
                    holder.imgCutomElementGallery.visibility = View.VISIBLE

                    val paramsCamera = holder.imgCutomElementCamera.layoutParams
                    paramsCamera.width =
                        (72 * activity.resources.displayMetrics.density + 0.5).toInt()
                    paramsCamera.height =
                        (72 * activity.resources.displayMetrics.density + 0.5).toInt()

                    val paramsGallery = holder.imgCutomElementGallery.layoutParams
                    paramsGallery.width =
                        (72 * activity.resources.displayMetrics.density + 0.5).toInt()
                    paramsGallery.height =
                        (72 * activity.resources.displayMetrics.density + 0.5).toInt()

                    // The camera path ends in onActivityResult code 1100, and the gallery path
                    // below ends in code 1200. Both replace the background.
                    holder.imgCutomElementCamera.setOnClickListener {
                        activity.takeCameraImageForBackground()
                    }

                    holder.imgCutomElementGallery.setOnClickListener {
                        activity.chooseImageForBackground()
                    }
                } else {
                    holder.imgCutomElementCamera.visibility = View.GONE
                    holder.imgCutomElementGallery.visibility = View.GONE
                }
            }  else if (type == "color") {
                holder.imgElement.visibility = View.GONE
                holder.imgCustomElementColor.visibility = View.VISIBLE
                holder.txtFont.visibility = View.GONE
                // element_name must be a colour string that Color.parseColor accepts; otherwise it
                // throws IllegalArgumentException.
                holder.imgCustomElementColor.setBackgroundColor(
                    Color.parseColor(
                        elementList[position].element_name
                    )
                )
            } else if (type == "font") {
                holder.imgElement.visibility = View.GONE
                holder.imgCustomElementColor.visibility = View.GONE
                holder.txtFont.visibility = View.VISIBLE
                // Each font row previews its own font on txtFont.
                val selectedTypeface = ResourcesCompat.getFont(activity, fontList[position])
                holder.txtFont.typeface = selectedTypeface
            }
            // A tap on the row itself selects by type; the camera and gallery buttons on the first
            // background row handle their own taps.
            holder.itemView.setOnClickListener {
                if (type == "background") {
                    activity.selectBackground(elementList[position].element_name)
                } else if (type == "color") {
                    activity.selectTextColor(elementList[position].element_name)
                } else if (type == "font") {
                    activity.selectTextFont(fontList[position])
                }
            }
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgElement = view.imgCustomElement
            val imgCustomElementColor = view.findViewById<AppCompatImageView>(R.id.imgCustomElementColor)
            val imgCutomElementCamera = view.findViewById<AppCompatImageView>(R.id.imgCutomElementCamera)
            val imgCutomElementGallery = view.findViewById<AppCompatImageView>(R.id.imgCutomElementGallery)
            val txtFont = view.findViewById<AppCompatTextView>(R.id.txtFont)
        }

    }

    /**
     * Glide loads a URL or a file path into the background view. It is used both for list entries
     * and for the picked image from code 1200.
     */
    private fun selectBackground(imagePath: String) {
        val glide = Glide.with(this)
        glide.asDrawable().load(imagePath).into(imgCustomBackground)
    }

    /**
     * Stores the hex string for the Done handler and colours the preview field.
     */
    private fun selectTextColor(color: String) {
        selectedColor = color
        etCustomText.setTextColor(Color.parseColor(color))
    }

    /**
     * Resets the preview to the plain font. isBold and isItalic are left unchanged, so Done still
     * applies them.
     */
    private fun selectTextFont(font: Int) {
        selectedFont = font
        etCustomText.typeface =
            ResourcesCompat.getFont(this, font)
    }

    /**
     * Stickers are shown four per row in the half-expanded sheet.
     */
    private fun setStickers() {
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
        rvBottomSheetCustomElements.layoutManager = GridLayoutManager(this, 4)
        rvBottomSheetCustomElements.adapter = CustomStickerAdapter(this, stickers)
        rvBottomSheetCustomElements.setHasFixedSize(true)
    }

    /**
     * A tap adds the sticker to the canvas as a bitmap through addView with type "sticker".
     */
    class CustomStickerAdapter(val activity: CustomLikeFBActivity, val stickers: ArrayList<CustomElement>) :
        RecyclerView.Adapter<CustomStickerAdapter.Holder>() {
        override fun getItemCount(): Int {
            return stickers.size
        }

        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view: View =
                LayoutInflater.from(activity).inflate(R.layout.row_sticker, parent, false)
            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {

            Glide.with(activity).load(stickers[position].element_name).into(holder.imgSticker)

            holder.itemView.setOnClickListener {
                activity.addView(stickers[position].element_name, "sticker")
            }
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgSticker = view.imgCustomSticker
        }

    }

    /**
     * Lists image paths album by album. It derives each image's folder by cutting DATA at
     * "albumName/" and runs one LIKE query per new folder.
     */
    private fun getLocalImages(): ArrayList<String> {
        val images: ArrayList<String> = arrayListOf()
        val albumList: ArrayList<String> = arrayListOf()

        val uriExternal: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection =
            arrayOf(
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.BUCKET_ID
            )

        val cursor: Cursor? = contentResolver.query(uriExternal, projection, null, null, null)

        try {
            // With no rows, moveToFirst fails and the first getString throws, which the outer
            // catch turns into an empty result. A null cursor ends the same way through `!!`.
            cursor?.moveToFirst()

            do {
                val albumName: String =
                    cursor!!.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME))
                // For example, the DATA value "/storage/emulated/0/DCIM/Camera/a.jpg" with album
                // "Camera" gives "/storage/emulated/0/DCIM/Camera/". If "Camera/" isn't found,
                // substring(0, -1) throws and the outer catch ends the scan.
                val albumPath: String =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA))
                        .substring(
                            0,
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA))
                                .indexOf("$albumName/")
                        ) + albumName + "/"

                // albumList makes each folder query run once, however many images share that
                // folder.
                if (!albumList.contains(albumPath)) {
                    albumList.add(albumPath)
                    val uriExternal: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    val projection = arrayOf(
                        MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.ImageColumns.DISPLAY_NAME,
                        MediaStore.Images.ImageColumns.SIZE
                    )
                    val selection = MediaStore.Images.ImageColumns.DATA + " like ? "
                    val selectionArgs = arrayOf("%$albumPath%")

                    val cursor: Cursor =
                        contentResolver.query(uriExternal, projection, selection, selectionArgs, null)!!

                    try {
                        cursor.moveToFirst()
                        do {
                            images.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)))
                        } while (cursor.moveToNext())
                        cursor.close()
                        val reSelectedImages: ArrayList<String> = arrayListOf()
                        // The whole accumulated list is reversed, not just the rows of this
                        // folder.
                        for (i in images.size - 1 downTo 0) {
                            reSelectedImages.add(images[i])
                        }
                        images.clear()
                        images.addAll(reSelectedImages)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } while (cursor!!.moveToNext())
            cursor!!.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return images
    }

    /**
     * Builds GalleryModel entries for all images, one LIKE query per distinct folder. A null album
     * name, or one not found in the path, falls back to the file's parent directory.
     */
    private fun getPicturePaths(): ArrayList<GalleryModel> {
        val localImages = ArrayList<GalleryModel>()
        val allImages = ArrayList<GalleryModel>()
        var model: GalleryModel?
        val albumList: ArrayList<String> = arrayListOf()

        val uriExternal: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection =
            arrayOf(
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.BUCKET_ID
            )

        val cursor: Cursor? = contentResolver?.query(uriExternal, projection, null, null, null)

        try {
            // A null cursor makes `!!` throw and an empty cursor makes getString throw. The outer
            // catch handles both, so the method returns whatever was collected, possibly nothing.
            cursor!!.moveToFirst()

            do {
                val albumName: String? =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME))
                val dataPath: String =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA))
                // For example, "/sdcard/Pictures/x.png" with a null album name gives albumIndex
                // -1, so albumPath becomes "/sdcard/Pictures/".
                val albumIndex = if (albumName == null) -1 else dataPath.indexOf("$albumName/")
                val albumPath: String =
                    if (albumIndex < 0) dataPath.substring(0, dataPath.lastIndexOf('/') + 1)
                    else dataPath.substring(0, albumIndex) + albumName + "/"

                if (!albumList.contains(albumPath)) {
                    albumList.add(albumPath)
                    val uriExternal: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    val projection = arrayOf(
                        MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.ImageColumns.DISPLAY_NAME,
                        MediaStore.Images.ImageColumns.SIZE
                    )
                    val selection = MediaStore.Images.ImageColumns.DATA + " like ? "
                    // The pattern matches any DATA value that contains the folder path, so images
                    // in nested folders also match.
                    val selectionArgs = arrayOf("%$albumPath%")
                    // This inner cursor shadows the outer one and is closed after its own loop.
                    // The outer cursor is closed after the album loop ends.
                    val cursor: Cursor =
                        contentResolver.query(uriExternal, projection, selection, selectionArgs, null)!!

                    try {
                        cursor.moveToFirst()
                        do {
                            model = GalleryModel()
                            model.imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA))
                            localImages.add(model)
                        } while (cursor.moveToNext())
                        cursor.close()

                        // The full list so far is reversed after each folder. For example, [a1,
                        // a2] becomes [a2, a1]; adding b1 gives [a2, a1, b1], which becomes [b1,
                        // a1, a2].
                        allImages.clear()
                        for (i in localImages.size - 1 downTo 0) {
                            allImages.add(localImages[i])
                        }

                        localImages.clear()
                        localImages.addAll(allImages)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } while (cursor.moveToNext())
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return localImages
    }

    /**
     * Shows the shimmer, then, if storage is granted, scans images on a background HandlerThread
     * and binds them to the sheet grid on the UI thread. If permission is denied, nothing else
     * runs and the shimmer stays visible.
     */
    private fun setupGallery() {

        shimmerGallery.visibility = View.VISIBLE
        rvBottomSheetCustomElements.visibility = View.GONE

        Dexter.withActivity(this)
            .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // `!!` assumes Dexter always passes a report.
                    if (report!!.areAllPermissionsGranted()) {
                        val handlerThread =
                            HandlerThread("MyHandlerThread") // create a HandlerThread object
                        handlerThread.start() // start the HandlerThread
                        val looper: Looper = handlerThread.looper // get the looper from the HandlerThread

                        // shows the loaded images once the background work has sent its message
                        val handler = object : Handler(looper) {
                            // This runs on the HandlerThread's looper, not the main thread, so
                            // view work is moved to the UI thread.
                            override fun handleMessage(message: Message) {
                                super.handleMessage(message)

                                runOnUiThread {
                                    val glide = Glide.with(this@CustomLikeFBActivity)

                                    // An empty list leaves the old adapter in place, but the
                                    // shimmer is still hidden.
                                    if (allImageList.isNotEmpty()) {
                                        rvBottomSheetCustomElements.layoutManager = GridLayoutManager(this@CustomLikeFBActivity, 4)
                                        rvBottomSheetCustomElements.adapter = GalleryImagesAdapter(
                                            this@CustomLikeFBActivity,
                                            allImageList,
                                            glide
                                        )
                                        rvBottomSheetCustomElements.setHasFixedSize(true)
                                    }
                                    shimmerGallery.visibility = View.GONE
                                    rvBottomSheetCustomElements.visibility = View.VISIBLE
                                }
                            }
                        }

                        // On the first scan the grid is hidden behind the shimmer. Later opens
                        // skip the scan, and the handler simply rebinds the cached list.
                        if (!isImageLoaded) {
                            rvBottomSheetCustomElements.visibility = View.GONE
                            shimmerGallery.visibility = View.VISIBLE
                        }

                        //.post API allows us to pass a Runnable.
                        handler.post(Runnable {

                            try {
                                if (!isImageLoaded) {
                                    isImageLoaded = true
                                    allImageList = getPicturePaths()
                                    // Two blank entries are pushed to the front for the camera and
                                    // picker tiles. For example, 10 scanned images give a list of
                                    // 12.
                                    allImageList.add(0, GalleryModel())
                                    allImageList.add(0, GalleryModel())
                                }
                                // The message payload is not read by handleMessage; receiving the
                                // message is the signal to bind.
                                val message = Message()
                                message.obj = "test"
                                handler.sendMessage(message)
                            } catch (ex: InterruptedException) {
                                ex.printStackTrace()
                            } finally {
                                // Messages already due, including the done message, are still
                                // handled before the looper stops.
                                handlerThread.quitSafely()
                            }
                        })

                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissionRequest: MutableList<PermissionRequest>?,
                    permissionToken: PermissionToken?
                ) {

                    permissionToken?.continuePermissionRequest()
                }

            }).check()

    }

    /**
     * A grid adapter over plain path strings whose taps add the image to the canvas. localImages
     * must not be null, because both the count and the bind use `!!`.
     */
    class CustomImageAdapter(val activity: CustomLikeFBActivity, val localImages: ArrayList<String>?) :
        RecyclerView.Adapter<CustomImageAdapter.Holder>() {
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view: View =
                LayoutInflater.from(activity).inflate(R.layout.row_sticker, parent, false)
            return Holder(view)
        }

        override fun getItemCount(): Int {
            return localImages!!.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {

            val glide = Glide.with(activity)
            glide.load(localImages!![position]).into(holder.imgCustomSticker)

            holder.imgCustomSticker.scaleType = ImageView.ScaleType.CENTER_CROP

            holder.itemView.setOnClickListener {
                activity.addView(localImages[position], "image")
            }
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgCustomSticker = view.findViewById<AppCompatImageView>(R.id.imgCustomSticker)
        }

    }

    /**
     * Creates an empty uniquely named .jpg in the app's external Pictures directory and records
     * its path in currentPhotoPath.
     */
    @Throws(IOException::class)
    fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // This can be null when external storage isn't available. File.createTempFile then uses
        // the system's default temporary directory.
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "JPEG_${timeStamp}_", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        ).apply {
            currentPhotoPath = absolutePath
        }
    }

    /**
     * Allows download when the canvas has user content. That means any FrameLayout child, or at
     * least one collected text of five or more characters. Otherwise it shows a toast and returns
     * false.
     */
    private fun checkValidation(): Boolean {

        val errorTextViewList = arrayListOf<TextView>()
        var addElement = false

        // The first three children of photoEditorView are skipped. Only children from index 3
        // onward are inspected.
        if (photoEditorView.childCount - 3 > 0) {
            for (i in 3 until photoEditorView.childCount) {

                val mainLayout: View = photoEditorView.getChildAt(i)

                // The first FrameLayout child makes the check pass at once, without looking at any
                // text.
                if (mainLayout is FrameLayout) {
                    addElement = true
                    return addElement
                } else if (mainLayout is LinearLayout) {
                    // For each LinearLayout, only its first TextView child is collected.
                    for (j in 0 until mainLayout.childCount) {
                        if (mainLayout.getChildAt(j) is TextView) {
                            val textView: TextView = mainLayout.getChildAt(j) as TextView
                            errorTextViewList.add(textView)
                            break
                        }
                    }
                }
            }

            addElement = false

            for (txtView in errorTextViewList) {
                // For example, a single text "Sale" (4 characters) fails with a toast, while
                // "Hello" (5 characters) passes.
                if (txtView.text!!.length >= 5) {
                    addElement = true
                }
            }

            if (!addElement) {
                Toast.makeText(
                    this,
                    resources.getString(R.string.error_download_custom_text_image),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            Toast.makeText(
                this,
                resources.getString(R.string.error_download_custom_text_image),
                Toast.LENGTH_SHORT
            ).show()
        }
        return addElement
    }

    /**
     * Renders v into a new ARGB_8888 bitmap: first its background drawable, or white when it has
     * none, then the view itself. Width and height must be positive; otherwise createBitmap
     * throws. A 1032×1548 card takes about 6.4 MB.
     */
    private fun getScreenBitmap(v: View, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(
            width,
            height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        val bgDrawable: Drawable? = v.background
        if (bgDrawable != null) {
            bgDrawable.draw(canvas)
        } else {
            canvas.drawColor(Color.WHITE)
        }
        v.draw(canvas)

        return bitmap
    }

    /**
     * On Android 10 (Q) and later it proceeds whatever the storage result. Earlier versions need
     * the grant. It then renders the card, writes the PNG, records the file and URI, asks the
     * media scanner to index it, and starts the upload.
     */
    @SuppressLint("WrongConstant")
    private fun checkPermission(shareImage: Boolean) {
        Dexter.withActivity(this)
            .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }

                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || report!!.areAllPermissionsGranted()) {
                        val bitmap =
                            getScreenBitmap(
                                frameCustomMain,
                                frameCustomMain.width,
                                frameCustomMain.height
                            )

                        // The millisecond timestamp makes each saved file name distinct.
                        val mImageName = "customTextImage_${System.currentTimeMillis()}.png"
                        val download = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS)
                        // The file goes into a fixed subfolder of the public Downloads directory,
                        // which is created if absent.
                        val file  = File(download, "/BrandSpot365")
                        if (!file.exists()) {
                            file.mkdirs()
                        }
                        val myImageFile = File(file, mImageName)
                        try {
                            val stream: OutputStream = FileOutputStream(myImageFile)
                            // PNG is lossless, so the quality argument 100 has no effect on the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                            stream.flush()
                            stream.close()
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            Toast.makeText(
                                this@CustomLikeFBActivity,
                                resources.getString(R.string.image_not_created),
                                Toast.LENGTH_SHORT
                            ).show()
                            // On a write failure the user gets a toast, and finalFile keeps its
                            // previous value.
                            return
                        }

                        // A content URI from the app's FileProvider lets other apps read the file
                        // through the share intent.
                        val newBitmapUri = FileProvider.getUriForFile(this@CustomLikeFBActivity,
                            "com.telrefen.fileprovider",myImageFile)

                        finalFile = myImageFile
                        finalUri = newBitmapUri

                        try {
                            // The scan lets the gallery list the new file. Its callback ignores
                            // the result, and any exception is swallowed.
                            MediaScannerConnection.scanFile(
                                this@CustomLikeFBActivity,
                                arrayOf(myImageFile.toString()),
                                null
                            ) { path, uri -> }
                        } catch (ex: java.lang.Exception) {
                        }

                        downloadImageObserver(shareImage)
                    }
                }

            })
            .check()
    }

    /**
     * While the upload runs, touches are blocked with FLAG_NOT_TOUCHABLE and the progress bar is
     * shown. When the LiveData emits, after a 500 ms delay, it restores the UI and either shares
     * or shows the saved dialog.
     */
    fun downloadImageObserver(shareImage: Boolean) {
        if (finalFile != null) {

            if (pbDowload != null) {
                pbDowload.visibility =
                    View.VISIBLE
            }
            this.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )

            imgCustomDownload.visibility = View.GONE

            // The observer reacts to any emitted value. The result itself isn't inspected, so
            // sharing or the dialog follows each emission.
            customTemplateViewModel.downloadCustomTemplateImage(
                this,
                finalFile!!,
                catId, "", "image", "custom_template"
            ).observe(this, {
                Handler(Looper.getMainLooper()).postDelayed({
                    if (pbDowload != null) {
                        pbDowload.visibility =
                            View.GONE
                    }
                    this.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    imgCustomDownload.visibility = View.VISIBLE
                    if (shareImage) {
                        // finalUri was set together with finalFile in checkPermission, so it is
                        // non-null on this path.
                        shareImage(finalUri!!)
                    } else {
                        downloadMsgDialog()
                    }

                }, 500)
            })

        } else {
            Toast.makeText(
                this,
                resources.getString(R.string.image_not_created),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Asks the user to confirm before saving. The dialog can't be dismissed by tapping outside,
     * and only "yes" logs the event and starts checkPermission.
     */
    private fun dialogDownloadConformation(shareImage: Boolean) {
        val msg = if (shareImage) resources.getString(R.string.share_title)
        else resources.getString(R.string.download_title)

        val builder = MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
        builder.setCancelable(false)
        builder.setTitle(msg)
        builder.setPositiveButton(
            resources.getString(R.string.yes),
            DialogInterface.OnClickListener { dialog, id ->
                if ("Y" == "Y") {
                    // Logs a Firebase Analytics event tied to the stored user id before the save
                    // starts.
                    val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                    firebaseAnalytics.setUserId(PrefsUtils(this).userId)
                    val bundle = Bundle()
                    bundle.putString("eventCategory", "androidApp")
                    bundle.putString("eventAction", "private")
                    bundle.putString("eventLabel", "Download_Custom_Image")
                    bundle.putInt("eventValue", 1)
                    firebaseAnalytics.logEvent("Download_Custom_Image", bundle)
                }
                checkPermission(shareImage)
            })

        builder.setNegativeButton(
            resources.getString(R.string.no),
            DialogInterface.OnClickListener { dialog, id ->
            })
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * After saving, "got it" opens MainActivity with from and type extras. finishAffinity then
     * closes this activity and the others of its affinity below it.
     */
    private fun downloadMsgDialog() {

        val builder = MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
        builder.setCancelable(false)
        builder.setMessage(resources.getString(R.string.image_saved_chk_downloads))
        builder.setPositiveButton(
            resources.getString(R.string.got_it),
            DialogInterface.OnClickListener { dialog, id ->
                dialog.dismiss()
                var intent = Intent(this, MainActivity::class.java)
                intent.putExtra("from", "download")
                intent.putExtra("type", "custom")
                startActivity(intent)
                finishAffinity()
            })

        val dialog = builder.create()
        dialog.show()
    }

    /**
     * These callbacks are required by OnPhotoEditorListener; add, remove and start/stop events
     * need no handling here.
     */
    override fun onAddViewListener(viewType: ViewType?, numberOfAddedViews: Int) {
    }

    override fun onRemoveViewListener(viewType: ViewType?, numberOfAddedViews: Int) {
    }

    override fun onStartViewChangeListener(viewType: ViewType?) {
    }

    override fun onStopViewChangeListener(viewType: ViewType?) {
    }

    /**
     * "text" opens the text panel, and an empty path marks new text by clearing the field and
     * rootView. Any other type collapses the sheet and adds the image at imagePath to the canvas
     * as a bitmap.
     */
    fun addView(
        imagePath: String,
        type: String
    ) {
        val isText = type == "text"

        if (isText) {
            ltCustomText.visibility = View.VISIBLE
            ltBottom.visibility = View.GONE
            ltElements.visibility = View.GONE
            imgCustomDownload.visibility = View.GONE
            txtCustomDone.visibility = View.VISIBLE

            etCustomText.requestFocus()

            if (imagePath.isEmpty()) {
                etCustomText.setText("")
                rootView = null
            }
        } else {
            if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HALF_EXPANDED ||
                bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED
            ) {
                bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
            }

            val glide = Glide.with(this)
            // The image is added asynchronously once Glide has decoded it. onLoadCleared needs no
            // action, because the bitmap has already been handed to the editor.
            glide.asBitmap().load(imagePath).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    mPhotoEditor!!.addImage(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
        }
    }

    /**
     * Called by the editor when the user taps existing text. It hides that view, loads its text
     * and colour into the field, and sets textClicked, so Done edits the view in place. text must
     * be non-null because of `!!`.
     */
    override fun onEditTextChangeListener(rootView: View?, text: String?, colorCode: Int) {
        this.rootView = rootView
        rootView?.visibility = View.INVISIBLE

        textClicked = true
        ltCustomText.visibility = View.VISIBLE
        ltBottom.visibility = View.GONE
        ltElements.visibility = View.GONE
        imgCustomDownload.visibility = View.GONE
        txtCustomDone.visibility = View.VISIBLE

        etCustomText.setText(text)
        (etCustomText).setSelection(text!!.length)

        // Only the preview takes colorCode. selectedColor, which Done applies, keeps its last
        // value.
        etCustomText.setTextColor(colorCode)
        etCustomText.requestFocus()

        try {
            val imm =
                this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm!!.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } catch (ignored: java.lang.Exception) {

        }

        val map: MutableMap<Any, Any> = HashMap()
        map[TextStyleBuilder.TextStyle.COLOR] = colorCode
        val selectedTypeface = ResourcesCompat.getFont(this, selectedFont)
        map[TextStyleBuilder.TextStyle.FONT_FAMILY] = selectedTypeface!!
    }

    /**
     * Gives one short vibration when the rotation enters the range −5° to 5°, and re-arms when it
     * leaves. For example, going 12° → 4° vibrates, 4° → 3° doesn't, and 7° re-arms.
     */
    override fun onRotation(rootView: View?, rotation: Float) {
        if (rotation <= 5f && rotation >= -5f) {
            if (!vibrate) {
                val v: Vibrator =
                    getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                v.vibrate(10);
                vibrate = true
            }
        } else {
            vibrate = false
        }
    }

    /**
     * The drag reference point lies one third into the view from its top-left corner. The view
     * counts as over the delete zone when ltDelete.y − point.y ≤ 100 and |point.x − ltDelete.x| ≤
     * 100.
     */
    override fun onDragLister(rootView: View?, x: Float, y: Float) {
        val locationY = rootView!!.y + rootView.height / 3
        val locationX = rootView.x + rootView.width / 3
        // For example, with ltDelete at (500, 1800) and a 300×300 view at (400, 1650), the point
        // is (500, 1750). Then 1800 − 1750 = 50 and 500 − 500 = 0, so the view hides and the icon
        // turns red.
        if (ltDelete.y - locationY <= 100 && locationX - ltDelete.x <= 100 && locationX - ltDelete.x >= -100) {
            val v: Vibrator =
                getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            v.vibrate(10);
            rootView.visibility = View.INVISIBLE
            imgDelete.setColorFilter(ContextCompat.getColor(this, R.color.colorRed))
        } else {
            rootView.visibility = View.VISIBLE
            imgDelete.setColorFilter(ContextCompat.getColor(this, R.color.white))
        }

        ltDelete.visibility = View.VISIBLE

    }

    /**
     * Repeats the delete-zone test from onDragLister. A hit removes the view from photoEditorView,
     * and the delete target is hidden either way.
     */
    override fun onDragFinished(rootView: View?, x: Int, y: Int) {
        val locationY = rootView!!.y + rootView.height / 3
        val locationX = rootView.x + rootView.width / 3
        if (ltDelete.y - locationY <= 100 && locationX - ltDelete.x <= 100 && locationX - ltDelete.x >= -100) {
            photoEditorView.removeView(rootView)
        }

        ltDelete.visibility = View.GONE
        imgDelete.setColorFilter(ContextCompat.getColor(this, R.color.white))

        // Rotation within ±5° snaps to exactly 0°, which matches the band where onRotation
        // vibrated.
        if (rootView.rotation <= 5f && rootView.rotation >= -5f) {
            rootView.rotation = 0f
        }

        viewLine.visibility = View.GONE
    }

    /**
     * Sends the PNG through a chooser and grants read and write access to the URI to every
     * resolved activity's package. Request code 666 brings the result back to onActivityResult,
     * which opens MainActivity.
     */
    private fun shareImage(uri: Uri) {
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.type = "image/png"

        share.putExtra(Intent.EXTRA_STREAM, uri)

        val chooser = Intent.createChooser(share, "Choose App")
        val resInfoList: List<ResolveInfo> =
            packageManager.queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY)
        // Granting all permission for this resolve info
        for (resolveInfo in resInfoList) {
            val packageName: String = resolveInfo.activityInfo.packageName
            grantUriPermission(
                packageName, uri,
                (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            )
        }

        try {
            // If no activity can handle the chooser, a toast is shown instead.
            startActivityForResult(chooser, 666)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Creates an empty temp .png in the app's external Pictures directory and returns its
     * FileProvider URI for the camera to write into. `!!` throws when that directory is
     * unavailable.
     */
    fun getUri(): Uri? {
        val path = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val f: File = File.createTempFile("image", ".png", path!!)
        return FileProvider.getUriForFile(this, "com.telrefen.fileprovider", f)
    }

    /**
     * Handles back in priority order: collapse an open sheet, else close an open text panel and
     * its keyboard, else finish normally.
     */
    override fun onBackPressed() {
        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HALF_EXPANDED ||
            bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED
        ) {
            bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
        } else if (ltCustomText.visibility == View.VISIBLE) {
            val view = etCustomText
            val imm =
                this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm!!.hideSoftInputFromWindow(view.windowToken, 0)

            ltCustomText.visibility = View.GONE
            ltBottom.visibility = View.VISIBLE
            imgCustomDownload.visibility = View.VISIBLE
            txtCustomDone.visibility = View.GONE
        } else {
            super.onBackPressed()
        }

    }

    /**
     * Dispatches by request code. 999 checks a payment result, 333 and 444 add a camera or picked
     * image to the canvas, 666 follows sharing, and 1100 and 1200 replace the background from the
     * camera or a pick.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            requestCode == 999 -> {
                val paymentStatus = data?.getStringExtra("paymentStatus")
                // A "Success" status marks the business as subscribed and reopens the
                // confirmation, this time for saving rather than sharing.
                if (paymentStatus == "Success") {
                    prefsUtils?.isBusinessSubscribe = "Y"
                    dialogDownloadConformation(false)
                }
            }
            requestCode == 333 -> if (resultCode == Activity.RESULT_OK) {

                if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HALF_EXPANDED ||
                    bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED
                ) {
                    bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
                }

                // Reads back the full-size photo the camera wrote to imageUri, which
                // takeCameraImage set before launching.
                val bitmap = BitmapFactory.decodeStream(
                    contentResolver.openInputStream(
                        imageUri!!
                    )
                )

                mPhotoEditor?.addImage(bitmap)

            }
            requestCode == 444 -> if (resultCode == Activity.RESULT_OK) {
                // The picked content URI is turned into a path with PackageManagerUtils.getPath.
                // `!!` requires a non-null result before addView loads it.
                val photoPath = PackageManagerUtils.getPath(this, data?.data)!!
                addView(photoPath, "image")
            }
            // Runs whatever the result code, so leaving the share chooser always returns to
            // MainActivity.
            requestCode == 666 -> {
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("from", "download")
                intent.putExtra("type", "custom")
                startActivity(intent)
                finishAffinity()
            }
            requestCode == 1100 -> if (resultCode == Activity.RESULT_OK) {

                // The camera's output file is decoded into a drawable and used directly as the
                // background.
                val drawable = Drawable.createFromStream(
                    contentResolver.openInputStream(
                        imageUri!!
                    ),
                    imageUri.toString()
                )

                imgCustomBackground.setImageDrawable(drawable)

            }
            requestCode == 1200 -> if (resultCode == Activity.RESULT_OK) {

                val photoPath = PackageManagerUtils.getPath(this, data?.data)!!
                selectBackground(photoPath)

            }
        }
    }

    /**
     * Needs camera permission, and acts only when some activity can handle capture. imageUri must
     * be set before launching so code 1100 can read it back.
     */
    fun takeCameraImageForBackground() {
        Dexter.withActivity(this)
            .withPermissions(Manifest.permission.CAMERA)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report!!.areAllPermissionsGranted()) {
                        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        // Ensure that there's a camera activity to handle the intent
                        takePictureIntent.resolveActivity(packageManager)?.also {
                            imageUri = this@CustomLikeFBActivity.getUri()
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                            startActivityForResult(takePictureIntent, 1100)
                        }
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissionRequest: MutableList<PermissionRequest>?,
                    permissionToken: PermissionToken?
                ) {

                    permissionToken?.continuePermissionRequest()
                }

            }).check()
    }

    /**
     * The picker result arrives as code 1200 and becomes the background through selectBackground;
     * no permission is requested here.
     */
    fun chooseImageForBackground() {
        val pickIntent =
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(
            pickIntent,
            1200
        )
    }

    /**
     * Same flow as the background capture, but it returns with code 333 and the photo is added to
     * the canvas.
     */
    fun takeCameraImage() {
        Dexter.withActivity(this)
            .withPermissions(Manifest.permission.CAMERA)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report!!.areAllPermissionsGranted()) {
                        val takePictureIntent =
                            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        takePictureIntent.resolveActivity(packageManager)?.also {
                            imageUri = this@CustomLikeFBActivity.getUri()
                            takePictureIntent.putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                imageUri
                            )
                            startActivityForResult(takePictureIntent, 333)
                        }
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissionRequest: MutableList<PermissionRequest>?,
                    permissionToken: PermissionToken?
                ) {

                    permissionToken?.continuePermissionRequest()
                }

            }).check()
    }

    /**
     * The picker result arrives as code 444 and is added to the canvas through addView.
     */
    fun chooseImage() {
        val pickIntent =
            Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
        startActivityForResult(
            pickIntent,
            444
        )
    }

    /**
     * Gallery grid adapter. Position 0 is a camera tile, position 1 a picker tile, and later
     * positions are scanned images that a tap adds to the canvas.
     */
    class GalleryImagesAdapter(
        var activity: CustomLikeFBActivity,
        var imageList: ArrayList<GalleryModel>, var glide: RequestManager
    ) : RecyclerView.Adapter<GalleryImagesAdapter.Holder>() {

        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view: View =
                LayoutInflater.from(activity).inflate(R.layout.row_custom_images, parent, false)
            return Holder(view)
        }

        override fun getItemCount(): Int {
            return imageList.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {

            // The image load starts for every row; rows 0 and 1 then set a solid colour resource
            // on the same view.
            glide.load(imageList[position].imagePath).into(holder.imgCustomPhoto)
            holder.imgCustomPhoto.scaleType = ImageView.ScaleType.CENTER_CROP

            // Overlay visibility is set explicitly for every position, so no row relies on the
            // inflated defaults.
            when (position) {
                0 -> {
                    holder.imgCustomCamera.visibility = View.VISIBLE
                    holder.imgCustomPhoto.setImageResource(R.color.color_purple_light)
                    holder.txtImage.visibility = View.GONE
                }
                1 -> {
                    holder.imgCustomCamera.visibility = View.GONE
                    holder.imgCustomPhoto.setImageResource(R.color.color_purple_light)
                    holder.txtImage.visibility = View.VISIBLE
                }
                else -> {
                    holder.imgCustomCamera.visibility = View.GONE
                    holder.txtImage.visibility = View.GONE
                }
            }

            holder.itemView.setOnClickListener {
                when (position) {
                    0 -> {
                        activity.takeCameraImage()
                    }
                    1 -> {
                        activity.chooseImage()
                    }
                    else -> {
                        // Scanned entries always have imagePath set by getPicturePaths. Only the
                        // two blank placeholders lack it, and they never reach this branch.
                        activity.addView(imageList[position].imagePath!!, "image")
                    }
                }
            }
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {

            val imgCustomPhoto = view.findViewById<AppCompatImageView>(R.id.imgCustomPhoto)
            val imgCustomCamera = view.findViewById<AppCompatImageView>(R.id.imgCustomCamera)
            val txtImage = view.findViewById<AppCompatTextView>(R.id.txtImage)

        }

    }
}
