package com.telrefen.view.activity

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.util.DisplayMetrics
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.adapter.CustomTemplateLayerAdapter
import com.telrefen.view.adapter.GalleryAdapter
import com.telrefen.view.model.BKElement
import com.telrefen.view.model.CollageModel
import com.telrefen.view.model.CustomElement
import com.telrefen.view.model.CustomElementNewData
import com.telrefen.view.model.CustomtemplateDataNewModel
import com.telrefen.view.model.ElementModel
import com.telrefen.view.model.Frame
import com.telrefen.view.model.GalleryModel
import com.telrefen.view.viewmodel.BrandKitVM
import com.telrefen.view.viewmodel.CustomTemplateNewViewModel
import com.telrefen.view.viewmodel.CustomTemplateViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.PictureDrawable
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.StaticLayout
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.FileProvider
import com.telrefen.common.AnalyticsHelper
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.xiaopo.flying.sticker.DrawableSticker
import com.xiaopo.flying.sticker.StickerView
import com.xiaopo.flying.sticker.TextSticker
import java.io.FileOutputStream
import java.io.OutputStream
import kotlin.math.roundToInt
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import android.content.ContentResolver
import android.media.MediaMetadataRetriever
import androidx.collection.ArrayMap
import androidx.lifecycle.ViewModelProvider
import app.common.media.encoder.EncoderConfig
import app.common.media.encoder.VideoEncoder
import com.telrefen.common.FileHelper
import com.telrefen.view.viewmodel.CommonViewModel
import com.google.android.material.button.MaterialButton
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import android.os.Bundle
import android.os.Looper
import com.google.firebase.analytics.FirebaseAnalytics
import com.potyvideo.library.AndExoPlayerView
import com.potyvideo.library.globalInterfaces.ExoPlayerCallBack
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.HandlerThread
import android.util.Base64
import android.view.WindowManager
import androidx.lifecycle.Observer
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.telrefen.view.model.BrandKit
import com.telrefen.view.model.BrandKitDataModel
import com.telrefen.view.model.CollageDataModel
import com.telrefen.view.model.CustomElementData
import com.telrefen.view.model.FrameData
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import java.util.ArrayList
import android.database.Cursor
import android.view.animation.AnimationUtils
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import com.caverock.androidsvg.SVG
import android.view.Gravity
import android.webkit.MimeTypeMap
import android.widget.CompoundButton
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.telrefen.view.frag.DialogMediaFragment
import com.canhub.cropper.CropImageView
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import android.content.Context
import android.text.Layout
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import com.canhub.cropper.CropImageContractOptions
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.SystemClock
import com.telrefen.common.KeySS
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import java.io.IOException
import java.security.MessageDigest
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import androidx.recyclerview.widget.LinearLayoutManager
import android.content.Intent
import android.util.TypedValue
import com.canhub.cropper.CropImageActivity
import com.canhub.cropper.CropImageOptions
import android.os.Message
import com.facebook.shimmer.ShimmerFrameLayout
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import com.telrefen.common.DrawableToBitmap
import android.content.ActivityNotFoundException
import com.bumptech.glide.request.target.SimpleTarget
import com.telrefen.view.frag.DialogAudioFragment
import com.skydoves.colorpickerview.ColorEnvelope
import com.skydoves.colorpickerview.ColorPickerView
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener
import com.xiaopo.flying.sticker.Sticker
import com.xiaopo.flying.sticker.BitmapStickerIcon
import com.xiaopo.flying.sticker.RotateIconEvent
import com.xiaopo.flying.sticker.ZoomIconEvent
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.Statistics
import com.filedownload.core.request.DownloadBuilder
import com.transfer.core.FileLoader
import com.transfer.core.LoadTask
import com.transfer.core.listener.DownloadListener
import com.transfer.core.request.DownloadRequest
import com.transfer.core.response.DownloadResponse
import com.transfer.core.util.LoadExecutors
import com.canhub.cropper.CropImageContract
import com.google.gson.JsonObject
import com.telrefen.common.BitmapCombiner
import java.util.Collections
import java.util.regex.Pattern
import com.telrefen.common.AppGlobals
import com.telrefen.view.activity.video_editor.CustomVideoCropActivity
import android.view.View.VISIBLE
import kotlinx.android.synthetic.main.activity_edit_custom_template.*
import android.view.ViewGroup
import android.util.Log
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import com.telrefen.network.ApiService
import com.telrefen.view.model.ResponseModel


/**
 * Editor screen for custom templates; animateViews plays the elements one after another.
 *
 * The download flow covers analytics events, the storage permission, and export of images,
 * animated videos and video templates.
 *
 * Every element edit goes to one of two backing lists, chosen by
 * templateId: collageDataNew (ElementModel, Float geometry) when templateId is empty, otherwise
 * customTemplateData.element_data (CustomElementNewData, geometry kept as numeric strings).
 *
 * Holds template elements in customTemplateData and collage shapes in collageDataNew. currentPos
 * is the index of the last tapped collage element, or -1 before any tap.
 *
 * It adds brand kit images as elements, edits text, shares results, and shows the premium upgrade
 * prompts. Template elements are placed as stickers, and each element's model is kept in step
 * with its sticker's position, angle, size and opacity.
 *
 * onActivityResult routes each returned request code to the element, background or video it
 * changes. The send* methods build Firebase Analytics bundles for view, cart, checkout and purchase
 * events.
 */
@Suppress("UNCHECKED_CAST", "NullableProblems")
class EditCustomTemplateActivity : AppCompatActivity() {
    lateinit var galleryAdapter: GalleryAdapter
    var progressBar: ProgressBar? = null
    private var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null
    var textReplace = false
    var imageReplace = false
    private var currentIndex = 0
    var animName = "none"
    var bkAdapter: ElementKitAdapter? = null
    var backgroundBitmap: Bitmap? = null
    var waterMarkBitmap: Bitmap? = null
    var frameBitmap: Bitmap? = null
    var timerFinished = false
    var isImageLoaded = false
    var isVideoTemplate = false
    var totalImageCount = 0

    var imageList = ArrayMap<Int, Uri>()


    var cropImageProfile: ActivityResultLauncher<CropImageContractOptions>? = null
    var isOtherChanges = false
    var finalUri: Uri? = null
    var finalFile: File? = null
    var imageUri: Uri? = null
    var pbBgRemoveAnim: Dialog? = null
    var isFirstFrameLoad: Boolean = true

    var txtProgress: TextView? = null
    var exportProgressDialog: Dialog? = null
    var isCollage: Boolean = false
    var layerAdapter: CustomTemplateLayerAdapter? = null

    private var customTemplateViewNewModel = CustomTemplateNewViewModel()
    private var brandKitVM = BrandKitVM()
    private var customTemplateViewModel = CustomTemplateViewModel()
    var customTemplateData = CustomtemplateDataNewModel()
    var allImageList = arrayListOf<GalleryModel?>()
    var frames = arrayListOf<Frame>()
    var stickers = arrayListOf<CustomElement>()
    var colors = arrayListOf<CustomElement>()
    var fonts = arrayListOf<CustomElement>()
    var audioFiles = arrayListOf<CustomElement>()
    var backgrounds = arrayListOf<CustomElement>()
    private var catId = ""
    private var catName = ""
    var templateId = ""
    var templateImageId = ""
    var selectedFrame: Frame? = null
    var collageData: ArrayList<CollageModel> = arrayListOf()
    var collageDataNew: ArrayList<ElementModel> = arrayListOf()
    var prefsUtils: PrefsUtils? = null
    var currentPos = -1
    var audioMuted = false
    var contentType = ""
    var isChanges = false
    var videoCreateYourOwn: String? = ""
    var videoReadyToEditTemplate: String? = ""
    var videoGridCollage: String? = ""
    var isNew: String? = "N"
    var type: String? = ""
    var sizeId = "2"
    var customTemplateCatId: String? = ""
    var notificationTrack: String? = ""

    var width = 0
    var height = 0
    var canvasWidth = 0
    var canvasHeight = 0
    var deviceWidth = ""
    val SELECT_VIDEO = 1001
    var selectedVideoPath = ""
    var previousScreen = ""
    var customContent = ""
    var editFeature = ""
    var creativeType = "Image"
    var language = ""
    var vidCanvasWidth = 0f
    var vidCanvasHeight = 0f
    private var fontHandler: Handler? = null
    var timer: CountDownTimer? = null
    var bitmapList = arrayListOf<Bitmap>()
    var bkElementsInStickers = arrayListOf<String?>()
    var selectedAudioPath = ""
    var mLastLongClick = 0L
    val oldPos = IntArray(1)
    val newPos = IntArray(1)
    /**
     * Only vertical drags are enabled and swipe directions are 0, so onSwiped is never called.
     */
    private var itemTouchHelper =
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Positions are only recorded here. onMove returns false, so the adapter is not
                // reordered during the drag and the dragged holder keeps its starting position.
                oldPos[0] = viewHolder.adapterPosition
                newPos[0] = target.adapterPosition

                return false
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                // The reorder is applied once, when the drag ends, using the start position and
                // the last target hovered.
                moveItem(oldPos[0], newPos[0])
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        })

    var i = 0

    /**
     * Asks before leaving the screen. Only YES continues with the back navigation.
     */
    private fun backConformation() {
        MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme).apply {
            setCancelable(true)
            setTitle("Discard Image")
            setMessage("Your work are not saved. Are you sure you want to go back?")
            setPositiveButton("YES") { dialog, _ ->
                dialog.dismiss()
                // Calls AppCompatActivity's back handling directly, skipping any back handling
                // declared in this class.
                super.onBackPressed()
            }
            setNegativeButton("NO") { dialog, _ ->
                dialog.dismiss()
            }
            show()
        }
    }

    /**
     * With no templateId the text goes into the collage list as an ElementModel with float fields.
     * Otherwise it goes into element_data as a CustomElementNewData with string fields, and the
     * matching setup is rerun.
     */
    private fun addBKText(data: BKElement) {
        if (templateId.isEmpty()) {
            val elementModel = ElementModel()

            var detailStr: String = data.value
            elementModel.text = detailStr
            elementModel.fontSize = 40f
            elementModel.bkElement = data.type
            elementModel.fill = "#000000"
            elementModel.type = "textbox"
            elementModel.textAlign = "center"
            elementModel.typeface =
                ResourcesCompat.getFont(this, R.font.open_sans_semi_bold)
            var pixelswidth = 0
            val metrix = DisplayMetrics()
            this.windowManager.defaultDisplay.getMetrics(metrix)
            // Text width is capped at the screen width minus 150 px. On a 1080 px screen, text
            // wider than 930 px is limited to 930 so it wraps.
            pixelswidth = metrix.widthPixels - 150
            if (pixelswidth < getTextWidth(
                    data.value,
                    40f,
                    Typeface.DEFAULT
                )
            ) {
                elementModel.width = pixelswidth.toFloat()
            } else {
                elementModel.width = getTextWidth(
                    data.value,
                    40f,
                    Typeface.DEFAULT
                ).toFloat()
            }
            // Height is measured at the capped width, so wrapped text gets a taller box.
            elementModel.height = getHeight(
                data.value,
                40f,
                elementModel.width.toInt(),
                Typeface.DEFAULT
            ).toFloat()
            // The 10 px of padding is added after measuring, so the height still reflects the
            // narrower width.
            elementModel.width += 10

            // Place the brand kit text near the matching edge of the canvas
            when (data.type) {
                "Mobile" -> {
                    elementModel.left = (8 * resources.displayMetrics.density + 0.5f).toInt()
                        .toFloat()
                    // dp are converted with rounding, as (dp * density + 0.5).toInt(). At density
                    // 2.75, 48 dp becomes 132 px, so the text's bottom sits 132 px above the
                    // canvas bottom. width and height must already hold the canvas size, otherwise
                    // positions go negative.
                    elementModel.top = height - (48 * resources.displayMetrics.density + 0.5f).toInt() - elementModel.height
                }
                "Website" -> {
                    elementModel.left = (8 * resources.displayMetrics.density + 0.5f).toInt()
                        .toFloat()
                    elementModel.top = height - (30 * resources.displayMetrics.density + 0.5f).toInt() - elementModel.height
                }
                "Email" -> {
                    elementModel.left =
                        width - elementModel.width - (8 * resources.displayMetrics.density + 0.5f).toInt()
                    elementModel.top = height - (48 * resources.displayMetrics.density + 0.5f).toInt() - elementModel.height
                }
                "Address" -> {
                    elementModel.left = (8 * resources.displayMetrics.density + 0.5f).toInt()
                        .toFloat()
                    elementModel.top = height - (8 * resources.displayMetrics.density + 0.5f).toInt() - elementModel.height
                }
            }
            collageDataNew.add(elementModel)
            setupTemplateNew(false)
        } else {
            // Same layout as the collage branch, but the values are stored as strings.
            val newData = CustomElementNewData()

            var detailStr: String = data.value
            newData.element_value = detailStr
            newData.font_size = "40"
            newData.bkElement = data.type
            newData.font_color = "#000000"
            newData.element_type = "text"
            newData.font_alignement = "center"
            newData.typeface =
                ResourcesCompat.getFont(this, R.font.open_sans_semi_bold)

            var pixelswidth = 0
            val metrix = DisplayMetrics()
            this.windowManager.defaultDisplay.getMetrics(metrix)
            pixelswidth = metrix.widthPixels - 150
            if (pixelswidth < getTextWidth(
                    data.value,
                    40f,
                    newData.typeface
                )
            ) {
                newData.width = pixelswidth.toString()
            } else {
                newData.width = getTextWidth(
                    data.value,
                    40f,
                    newData.typeface
                ).toString()
            }
            newData.height = getHeight(
                data.value,
                40f,
                newData.width?.toFloat()!!.toInt(),
                newData.typeface
            ).toString()
            // "930" becomes "940.0" here, after the height has already been measured at 930.
            newData.width =
                newData.width?.toDouble()?.plus(10).toString()
            when (data.type) {
                "Mobile" -> {
                    newData.x_pos = (8 * resources.displayMetrics.density + 0.5f).toInt()
                        .toString()
                    newData.y_pos = (height - (48 * resources.displayMetrics.density + 0.5f).toInt() - newData.height?.toFloat()!!).toString()
                }
                "Website" -> {
                    newData.x_pos = (8 * resources.displayMetrics.density + 0.5f).toInt().toFloat()
                        .toString()
                    newData.y_pos = (height - (30 * resources.displayMetrics.density + 0.5f).toInt() - newData.height?.toFloat()!!).toString()
                }
                "Email" -> {
                    // Right-aligned: the padded text width plus an 8 dp margin is subtracted from
                    // the canvas width.
                    newData.x_pos =
                        (width - newData.width?.toDouble()!! - (8 * resources.displayMetrics.density + 0.5f).toInt()).toFloat()
                            .toString()
                    newData.y_pos = (height - (48 * resources.displayMetrics.density + 0.5f).toInt() - newData.height?.toFloat()!!).toString()
                }
                "Address" -> {
                    newData.x_pos = (8 * resources.displayMetrics.density + 0.5f).toInt()
                        .toFloat().toString()
                    newData.y_pos = (height - (8 * resources.displayMetrics.density + 0.5f).toInt() - newData.height?.toFloat()!!).toString()
                }
            }
            customTemplateData.element_data?.add(newData)
            setupTemplate(false)
        }
    }

    /**
     * Animates the container's children in order, starting at currentIndex. Each element's end
     * triggers the next one, and the index wraps to 0 after the last.
     */
    internal fun animateViews(animName: String, rlContainer: FrameLayout, forceSetAnim: Boolean) {
        this.animName = animName
        // Frame capture is reset only when forceSetAnim is set. Choosing "none" drops the captured
        // frames and stops capturing.
        if (forceSetAnim) {
            if (animName == "none") {
                bitmapList = arrayListOf<Bitmap>()
                timer?.cancel()
            }

            // Capture restarts only at the start of a chain. Later calls in the same chain pass
            // forceSetAnim again but skip this block.
            if (currentIndex == 0 && animName != "none") {
                timer?.cancel()
                bitmapList = arrayListOf<Bitmap>()
                // Capture scaled frames of the template while the animation plays
                timer = object : CountDownTimer(5000, 10) {
                    override fun onTick(millisUntilFinished: Long) {
                        // For 5 s, every tick renders cardEditTemplate and scales it to 720x720.
                        // timerFinished is set on finish and is not cleared here.
                        val screen = Bitmap.createScaledBitmap(
                            getScreenBitmap(
                                findViewById<CardView>(R.id.cardEditTemplate),
                                findViewById<CardView>(R.id.cardEditTemplate).width,
                                findViewById<CardView>(R.id.cardEditTemplate).height
                            ), 720, 720, true
                        )
                        bitmapList.add(screen)
                    }
                    override fun onFinish() {
                        timerFinished = true
                    }

                }.start()
            }
        }

        val animation: Animation
        when (animName) {
            "fade" -> {
                // The chosen animation's button turns blue and the other five turn white.
                findViewById<Button>(R.id.btnAnimNone).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<Button>(R.id.btnAnimFade).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorBlue
                    )
                )
                findViewById<Button>(R.id.btnAnimBottom).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<Button>(R.id.btnAnimTop).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<Button>(R.id.btnAnimLeft).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<Button>(R.id.btnAnimRight).setTextColor(ContextCompat.getColor(this, R.color.white))
                // Fade in from invisible to the element's opacity
                animation = AlphaAnimation(
                    0.00f, (customTemplateData.element_data?.get(
                        currentIndex
                    ) as CustomElementNewData
                            ).opacity?.times(100)!! / 255 / 100.toFloat()
                )
            }
            "bottom" -> {
                findViewById<Button>(R.id.btnAnimNone).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<Button>(R.id.btnAnimFade).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<Button>(R.id.btnAnimBottom).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorBlue
                    )
                )
                findViewById<Button>(R.id.btnAnimTop).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<Button>(R.id.btnAnimLeft).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<Button>(R.id.btnAnimRight).setTextColor(ContextCompat.getColor(this, R.color.white))
                // Slide offsets are a fixed 1000 px, whatever the screen size. Bottom starts
                // below, top starts above, left starts from the left, and right starts from the
                // right.
                animation = TranslateAnimation(
                    0f,
                    0f,
                    1000f,
                    0f
                )
            }
            "top" -> {
                findViewById<Button>(R.id.btnAnimNone).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<Button>(R.id.btnAnimFade).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<Button>(R.id.btnAnimBottom).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<Button>(R.id.btnAnimTop).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorBlue
                    )
                )
                findViewById<Button>(R.id.btnAnimLeft).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<Button>(R.id.btnAnimRight).setTextColor(ContextCompat.getColor(this, R.color.white))
                animation = TranslateAnimation(
                    0F,
                    0F,
                    -1000f,
                    0f
                )
            }
            "left" -> {
                findViewById<Button>(R.id.btnAnimNone).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<Button>(R.id.btnAnimFade).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<Button>(R.id.btnAnimBottom).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<Button>(R.id.btnAnimTop).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<Button>(R.id.btnAnimLeft).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorBlue
                    )
                )
                findViewById<Button>(R.id.btnAnimRight).setTextColor(ContextCompat.getColor(this, R.color.white))
                animation = TranslateAnimation(
                    -1000f,
                    0F,
                    0F,
                    0f
                )
            }
            "right" -> {
                findViewById<Button>(R.id.btnAnimNone).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<Button>(R.id.btnAnimFade).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<Button>(R.id.btnAnimBottom).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<Button>(R.id.btnAnimTop).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<Button>(R.id.btnAnimLeft).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<Button>(R.id.btnAnimRight).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorBlue
                    )
                )
                animation = TranslateAnimation(
                    1000F,
                    0F,
                    0F,
                    0f
                )
            }
            else -> {
                findViewById<Button>(R.id.btnAnimNone).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorBlue
                    )
                )
                findViewById<Button>(R.id.btnAnimFade).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<Button>(R.id.btnAnimBottom).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<Button>(R.id.btnAnimTop).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<Button>(R.id.btnAnimLeft).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<Button>(R.id.btnAnimRight).setTextColor(ContextCompat.getColor(this, R.color.white))
                // No animation: restore each element's own opacity
                for (i in 0 until rlContainer.childCount) {
                    // Child i is matched to element_data[i], so the two must line up. This throws
                    // if an entry is missing, is not CustomElementNewData, or has null opacity.
                    // Opacity is on a 0–255 scale, so 255 gives alpha 1.0.
                    rlContainer.getChildAt(i).alpha = (customTemplateData.element_data?.get(
                        i
                    ) as CustomElementNewData
                            ).opacity?.times(100)!! / 255 / 100.toFloat()
                }
                // No animation is started and currentIndex is left unchanged.
                return
            }
        }
        // Every element is hidden before the first one animates, so elements appear one at a time.
        if (currentIndex == 0) {
            for (i in 0 until rlContainer.childCount) rlContainer.getChildAt(i).alpha = 0.0f
        }
        // Slides take 500 ms and fades 300 ms. Six elements sliding take 3 s, which fits inside
        // the 5 s capture window.
        if (animName != "fade") animation.duration = 500 else animation.duration =
            300 // animation duration

        // Keeps each element at its end state instead of snapping back once its animation ends.
        animation.fillAfter = true
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            // Animate the next element once this one has finished
            override fun onAnimationEnd(animation: Animation?) {
                currentIndex++
                if (currentIndex < rlContainer.childCount) {
                    animateViews(animName, rlContainer, forceSetAnim)
                } else {
                    // Back to 0 so the next call starts a new chain and a new capture.
                    currentIndex = 0
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        // With an empty container, or with currentIndex past the last child, nothing is started
        // and the chain ends.
        if (currentIndex < rlContainer.childCount) rlContainer.getChildAt(currentIndex)
            .startAnimation(animation)
    }

    /**
     * The dialog cannot be cancelled and is kept in pbBgRemoveAnim so it can be dismissed once the
     * background work ends.
     */
    fun bgRemoveAPI(imageUrl: String) {
        val progressDoalog = Dialog(this)
        val view = LayoutInflater.from(this)
            .inflate(R.layout.progress_dialog_bg_remove, null)
        val image = view.findViewById<ImageView>(R.id.imgBgRemove)
        Glide.with(this).asGif().load(imageUrl).into(image)
        progressDoalog.setContentView(view)
        progressDoalog.setCancelable(false)
        progressDoalog.window!!.setBackgroundDrawable(
            ColorDrawable(
                Color.TRANSPARENT
            )
        )
        pbBgRemoveAnim = progressDoalog
        progressDoalog?.show()
        // The work runs in GlobalScope, outside this activity's lifecycle.
        GlobalScope.launch { bgRemoveCoroutine(imageUrl) }
    }

    /**
     * isCollage is copied to the activity only when camera or gallery is actually picked. Closing
     * the sheet leaves it unchanged.
     */
    private fun bottomSheetSelectSize(activity: Activity, isCollage:Boolean){
        var isSelect = false
        val bottomSheetDialog = BottomSheetDialog(activity)
        @SuppressLint("InflateParams")
        val sheetView = activity.layoutInflater.inflate(R.layout.bottom_sheet_select_img_option, null)
        bottomSheetDialog.setContentView(sheetView)
        val behavior = BottomSheetBehavior.from(sheetView.parent as View)
        // The sheet opens fully expanded so all options are visible without dragging.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        sheetView.apply {
            findViewById<LinearLayoutCompat>(R.id.linCamera).setOnClickListener {
                bottomSheetDialog.dismiss()
                isSelect = true
                this@EditCustomTemplateActivity.isCollage = isCollage
                (activity as EditCustomTemplateActivity).takeCameraImage()
            }
            findViewById<LinearLayoutCompat>(R.id.linGallery).setOnClickListener {
                bottomSheetDialog.dismiss()
                isSelect = true
                this@EditCustomTemplateActivity.isCollage = isCollage
                (activity as EditCustomTemplateActivity).chooseImage()
            }
            findViewById<AppCompatImageView>(R.id.imgCloseBs).setOnClickListener {
                bottomSheetDialog.dismiss()
            }
        }
        bottomSheetDialog.show()

        bottomSheetDialog.setCanceledOnTouchOutside(true)
        // Choosing neither camera nor gallery cancels the pending image replacement
        bottomSheetDialog.setOnDismissListener {
            if (!isSelect){
                imageReplace = false
            }

        }
    }

    private fun checkPermission() {
        // A nonzero value means a white fill. It is chosen only when there is no background bitmap
        // and the type is not "logo_template". A value of 0 means the canvas is left transparent.
        val colorCode = if (null == backgroundBitmap && "logo_template" != type) Color.parseColor("#FFFFFF") else 0
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Continuing the request lets the system permission dialog appear again
                    // instead of stopping silently.
                    token?.continuePermissionRequest()
                }

                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // Below Android 10, if any permission is refused, nothing is exported and no
                    // message is shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || report!!.areAllPermissionsGranted()) {
                        val stickerView = findViewById<StickerView>(R.id.stickerView)
                        stickerView.isCaptureMode = true
                        // invalidate redraws the sticker view with the changed state before the
                        // card is captured.
                        stickerView.invalidate()

                        val cardTemplate = findViewById<View>(R.id.cardEditTemplate) as CardView
                        val result: Bitmap
                        if ("logo_template" == type) {
                            // Redraw the template at full canvas resolution, scaling from the on-screen card size
                            val cardViewWidth = cardTemplate.width
                            val cardViewHeight = cardTemplate.height
                            val canvasWidth = this@EditCustomTemplateActivity.canvasWidth
                            val canvasHeigth = this@EditCustomTemplateActivity.canvasHeight
                            val frame = frameBitmap
                            val background = backgroundBitmap
                            val watermarkBitmap = waterMarkBitmap
                            result = Bitmap.createBitmap(
                                canvasWidth,
                                canvasHeigth,
                                Bitmap.Config.ARGB_8888
                            )

                            val resultCanvas = Canvas(result)
                            // The background is stretched to the exact canvas size, so its aspect
                            // ratio is not preserved.
                            if (background != null) {
                                resultCanvas.drawBitmap(
                                    background, null, Rect(
                                        0,
                                        0,
                                        canvasWidth,
                                        canvasHeigth
                                    ),
                                    null
                                )
                            } else {
                                if (colorCode != 0) {
                                    resultCanvas.drawColor(colorCode)
                                } else {
                                    resultCanvas.drawColor(Color.TRANSPARENT)
                                }
                            }
                            // Stickers are painted in list order, so later entries end up on top,
                            // as they do on screen.
                            for (i in 0 until stickerView.allSticker.size) {
                                val item = stickerView.allSticker[i]
                                if (item is DrawableSticker) {
                                    var stickerDrawable = item.drawable
                                    var stickerBitmap: Bitmap
                                    if (stickerDrawable is PictureDrawable) {
                                        // Vector pictures and gradients have no bitmap of their
                                        // own, so they are first rasterized at the sticker's view
                                        // size and then scaled like bitmaps.
                                        val rasterWidth = item.currentWidth.roundToInt()
                                        val rasterHeight = item.currentHeight.roundToInt()
                                        stickerBitmap =
                                            Bitmap.createBitmap(rasterWidth, rasterHeight, Bitmap.Config.ARGB_8888)
                                        val rasterCanvas = Canvas(stickerBitmap)
                                        val picture = stickerDrawable.picture
                                        rasterCanvas.drawPicture(picture)
                                    } else if (stickerDrawable is GradientDrawable) {
                                        val rasterWidth = item.currentWidth.roundToInt()
                                        val rasterHeight = item.currentHeight.roundToInt()
                                        stickerBitmap =
                                            Bitmap.createBitmap(rasterWidth, rasterHeight, Bitmap.Config.ARGB_8888)
                                        val rasterCanvas = Canvas(stickerBitmap)
                                        stickerDrawable.draw(rasterCanvas)
                                    } else {
                                        // Any drawable that is neither a picture nor a gradient
                                        // must be a BitmapDrawable. Any other kind throws
                                        // ClassCastException here.
                                        stickerDrawable = item.drawable as BitmapDrawable
                                        stickerBitmap = stickerDrawable.bitmap
                                    }
                                    // The sticker's on-screen size is scaled by the ratio of
                                    // export canvas to card view. For example, with a 540 px card,
                                    // a 1080 px canvas and a 100×50 sticker, the factor is 2 and
                                    // the sticker is drawn at 200×100. Both card dimensions must
                                    // be nonzero, so the card has to be laid out first.
                                    val w = item.currentWidth * canvasWidth / cardViewWidth
                                    val h = item.currentHeight * canvasHeigth / cardViewHeight
                                    val bitmap =
                                        Bitmap.createScaledBitmap(stickerBitmap, w.roundToInt(), h.roundToInt(), false)

                                    val point = item.mappedBoundPoints
                                    val x = point[0] * canvasWidth / cardViewWidth
                                    val y = point[1] * canvasHeigth / cardViewHeight
                                    val right = x + bitmap.width
                                    val bottom = y + bitmap.height

                                    val paint = Paint()
                                    paint.alpha = item.drawable.alpha
                                    if (item.currentAngle != 0f){
                                        val matrix = Matrix()
                                        // The bitmap is rotated about its own top-left corner and
                                        // then moved so that corner lands on the first mapped
                                        // bound point. The unrotated branch below places it from
                                        // the same point, so both branches stay aligned.
                                        matrix.postRotate(item.currentAngle)
                                        matrix.postTranslate(x, y)
                                        resultCanvas.drawBitmap(bitmap, matrix, paint)
                                    }
                                    else{
                                        val rect = RectF(x, y, right, bottom)
                                        resultCanvas.drawBitmap(bitmap, null, rect, paint)
                                    }

                                } else if (item is TextSticker) {
                                    val point = item.mappedBoundPoints
                                    val x = point[0] * canvasWidth / cardViewWidth
                                    val y = point[1] * canvasHeigth / cardViewHeight
                                    val width = item.currentWidth * canvasWidth / cardViewWidth
                                    // The font size is scaled by the same canvas-to-card factor as
                                    // positions and widths, so wrapping matches the on-screen
                                    // layout at export resolution.
                                    val size = item.maxTextSizePixels * item.currentScale * canvasWidth / cardViewWidth;
                                    val textPaint = TextPaint()
                                    textPaint.set(item.textPaint)
                                    textPaint.textSize = size


                                    // The rounded layout width gets two extra pixels of slack.
                                    // This makes a line that fit on screen less likely to wrap
                                    // after scaling.
                                    val staticLayout = StaticLayout(item.text!!, textPaint, (width.roundToInt()+2), item.alignment, 1f, 0f, true);

                                    resultCanvas.save()

                                    if (item.currentAngle != 0f){
                                        val matrix = Matrix()
                                        matrix.postRotate(item.currentAngle)
                                        matrix.postTranslate(x, y)
                                        // setMatrix replaces the whole canvas transform rather
                                        // than adding to it, so the save/restore pair is what
                                        // stops this text's rotation and offset from leaking into
                                        // stickers drawn later.
                                        resultCanvas.setMatrix(matrix)
                                    }
                                    else{
                                        val matrix = Matrix()
                                        matrix.postTranslate(x, y)
                                        resultCanvas.setMatrix(matrix)
                                    }

                                    staticLayout.draw(resultCanvas)

                                    resultCanvas.restore()
                                }
                            }

                            // The watermark is drawn after all stickers so it covers them. It is
                            // stretched to the full canvas.
                            if (watermarkBitmap != null) {
                                resultCanvas.drawBitmap(
                                    watermarkBitmap, null, Rect(
                                        0,
                                        0,
                                        canvasWidth,
                                        canvasHeigth
                                    ), null
                                )
                            }
                            // The frame is drawn last and at its own pixel size from the top-left
                            // corner, not stretched to the canvas. It only fills the export when
                            // its size matches the canvas.
                            if (frame != null) {
                                val widthF = frame.width
                                val heightF = frame.height
                                resultCanvas.drawBitmap(
                                    frame,
                                    null,
                                    Rect(0, 0, widthF, heightF),
                                    null
                                )
                            }

                        } else {
                            // All other types capture the card exactly as rendered, at view
                            // resolution rather than canvas resolution.
                            result = getScreenBitmap(
                                cardTemplate,
                                cardTemplate.width,
                                cardTemplate.height
                            )

                        }


                        var fileName:String? = ""
                        // The prefix tells templates, logos and collages apart from plain text
                        // images. The millisecond timestamp keeps repeated exports from
                        // overwriting each other.
                        if (templateImageId.isNotEmpty()){
                            if (type == "custom_template"){
                                fileName = "CustomTemplate_" + System.currentTimeMillis() + ".png"
                            }else if (type == "logo_template"){
                                fileName = "Logo_" + System.currentTimeMillis() + ".png"
                            }else{
                                fileName = "Collage_" + System.currentTimeMillis() + ".png"
                            }

                        }else{
                            fileName = "customTextImage_" + System.currentTimeMillis() + ".png"
                        }

                        var finalFile:File? = null

                        // From Android 10, the file goes through MediaStore into
                        // Downloads/DesignStudio without direct file access. Older versions write
                        // to the same public folder directly, which needs the storage permission
                        // requested above.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            val relativeLocation =
                                Environment.DIRECTORY_DOWNLOADS + "/DesignStudio"

                            val resolver = contentResolver
                            val contentValues = ContentValues().apply {
                                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                                put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                                put(MediaStore.Downloads.RELATIVE_PATH, relativeLocation)
                            }
                            val uri = resolver?.insert(
                                MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                                contentValues
                            )
                            // If the MediaStore insert returns null, this throws before anything
                            // is written.
                            val fos: OutputStream? = resolver?.openOutputStream(uri!!)

                            fos.use {
                                try {
                                    result.compress(Bitmap.CompressFormat.PNG, 100, fos)
                                    fos?.flush()

                                    // The stream is closed before the path lookup so the PNG is
                                    // fully written when the file is resolved and scanned.
                                    fos?.close()
                                    val helper = AnalyticsHelper()
                                    val filePath  = helper.getPathFromUri(this@EditCustomTemplateActivity, uri!!,"image")


                                    // If the path cannot be resolved, this throws into the catch
                                    // below and finalFile stays null.
                                    val file = File(filePath!!)
                                    finalFile = file


                                    try {
                                        MediaScannerConnection.scanFile(
                                            this@EditCustomTemplateActivity,
                                            arrayOf(file.toString()),
                                            null
                                        ) { path, uri ->
                                        }
                                    } catch (e: Exception) {

                                    }
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                            }
                        } else {
                            val imagesDir =
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            val myDir = File(
                                imagesDir,
                                "/DesignStudio"
                            )

                            // mkdirs creates the whole DesignStudio path only when it does not
                            // exist yet.
                            if (!myDir.exists()) {
                                myDir.mkdirs()
                            }
                            val file = File(myDir, fileName)
                            finalFile = file

                            try {
                                val outputStream = FileOutputStream(file)
                                result.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                                outputStream.flush()
                                outputStream.close()

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }


                        // finalFile is null whenever saving failed on Android 10 and above, and
                        // this `!!` then throws. The authority string must match the FileProvider
                        // declared for the app.
                        val photoURI =
                            FileProvider.getUriForFile(
                            this@EditCustomTemplateActivity,
                            "com.telrefen.fileprovider",
                            finalFile!!
                        )

                        // The saved file and its content URI are kept on the activity for use
                        // after this callback.
                        this@EditCustomTemplateActivity.finalFile = finalFile
                        finalUri = photoURI

                        try {
                            MediaScannerConnection.scanFile(
                                this@EditCustomTemplateActivity,
                                arrayOf(finalFile.toString()),
                                null
                            ) { path, uri ->
                            }
                        } catch (e: Exception) {

                        }


                        downloadImageObserver("image")
                    }
                }

            }).check()
    }

    /**
     * Any DrawableSticker makes the design valid at once. Otherwise at least one text sticker
     * needs five or more characters. An empty board or only short text shows an error toast and
     * returns false.
     */
    private fun checkValidation():Boolean{
        var isValid = false
        val textStickerList:ArrayList<TextSticker?> = arrayListOf()

        val stickerList = findViewById<StickerView>(R.id.stickerView).allSticker
        if (stickerList.isNotEmpty()){
            for (sticker in stickerList){
                if (sticker is DrawableSticker){
                    return true
                }
                else if (sticker is TextSticker){
                    textStickerList.add(sticker)
                }
            }

            for (textSticker in textStickerList){
                // s must not be null, or this throws.
                if (textSticker?.text!!.isNotEmpty() && textSticker.text!!.length >= 5){
                    isValid = true
                }
            }

            if (!isValid){
                Toast.makeText(this, resources.getString(R.string.error_download_custom_text_image), Toast.LENGTH_SHORT).show()
            }

        }
        else{
            Toast.makeText(this, resources.getString(R.string.error_download_custom_text_image), Toast.LENGTH_SHORT).show()
        }

        return isValid
    }

    /**
     * This is safe to call when no export dialog was ever created.
     */
    fun closeDialog() {
        exportProgressDialog?.also {
            it.dismiss()
        }
    }

    /**
     * Drops textboxes with blank text and image elements with neither src nor video_src; other
     * types are kept. The survivors are rescaled from template canvas size (templateWidth × templateHeight) to the
     * on-screen card (width × height), so defaultScale must have run first. Example: canvas 1080,
     * card 540, left 200 → 100, fontSize 40 at scale 1 → 20.
     */
    private fun convertNewCollageSize(templateWidth: String, templateHeight: String) {
        val keptElements = ArrayList<ElementModel>()
        for (i in collageDataNew.indices) {
            if (collageDataNew[i].type == "textbox") {
                if (collageDataNew[i].text.trim().isNotEmpty())
                    keptElements.add(collageDataNew[i])
            } else if (collageDataNew[i].type == "image") {
                if (collageDataNew[i].src.isNotEmpty() || (collageDataNew[i].video_src != null && collageDataNew[i].video_src!!.isNotEmpty()))
                    keptElements.add(collageDataNew[i])
            } else {
                keptElements.add(collageDataNew[i])
            }
        }
        // After this, indices into collageDataNew refer to the filtered list.
        collageDataNew = keptElements
        for (i in collageDataNew.indices) {
            val element = collageDataNew[i]

            val canvas_width = templateWidth.toFloat()
            val canvas_height = templateHeight.toFloat()

            if (element.type == "textbox") {
                element.fontSize = element.fontSize * width * ((element.scaleX + element.scaleY) / 2f) / canvas_width
            }
            element.left = element.left * width / canvas_width
            element.top = element.top * height / canvas_height

            // scaleX and scaleY are folded into width and height here, while left and top use only
            // the canvas ratio.
            element.width = element.width * width * element.scaleX / canvas_width
            element.height = element.height * height * element.scaleY / canvas_height

            collageDataNew[i] = element
        }
        setupTemplateNew(true)
    }

    private fun createAnimVideo(list: java.util.ArrayList<Bitmap>) {
        // The name is the same on every export.
        val filename: String = "Animation_" + ".mp4"
        val videoFileRef = Ref.ObjectRef<File?>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val relativeLocation = Environment.DIRECTORY_DOWNLOADS + "/BrandSpot365"

            val resolver: ContentResolver? = contentResolver
            val contentValues = ContentValues()
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/*")
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation)

            val imageUri = resolver?.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
            // The !! throws if the MediaStore insert returns null.
            val fos: OutputStream? = resolver?.openOutputStream(imageUri!!)
            fos.use {
                try {
                    // The stream is closed before the path lookup, leaving an empty entry in
                    // Download/TelreFen that the encoder later writes through videoFile.
                    fos?.flush()
                    fos?.close()

                    val analyticsHelper = AnalyticsHelper()
                    val filePath: String = analyticsHelper.getPath(this, imageUri!!, "video")!!
                    val videoFile = File(filePath)
                    videoFileRef.element = videoFile

                    try {
                        MediaScannerConnection.scanFile(
                            this,
                            arrayOf(videoFile.toString()),
                            null
                        ) { path: String?, uri: Uri? ->
                            onAnimScanCompleted(path, uri)
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // Before Q, the folder and file are created directly in public Downloads.
            val imagesDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            val myDir = File(imagesDir, "/BrandSpot365")
            if (!myDir.exists()) {
                myDir.mkdirs()
            }
            val videoFile = File(myDir, filename)
            videoFileRef.element = videoFile
            if (!videoFileRef.element?.exists()!!) {
                videoFileRef.element?.createNewFile()
            }
        }

        if (videoFileRef.element != null) {
            if (!selectedAudioPath.isNullOrEmpty()) {
                val audioRequest = DownloadBuilder(this)
                audioRequest.showNotification = false
                audioRequest.url = selectedAudioPath
                audioRequest.directory = "Download/BrandSpot365/Audio"
                audioRequest.threadCount = 4
                audioRequest.start(CreateAnimVideoLoadListener(videoFileRef, this, list))
            } else {
                // Without audio, frames are encoded straight into the file at 720×720 as video/avc
                // (H.264) on the IO dispatcher.
                val config = EncoderConfig(videoFileRef.element!!, 720, 720, "video/avc", 30, 1500000)
                val encoder = VideoEncoder(this, config)
                CoroutineScope(Dispatchers.IO).launch { encodeAnimVideo(encoder, list) }
            }
        }
    }

    // The scan only makes the exported animation visible to other apps; nothing waits for it.
    private fun onAnimScanCompleted(path: String?, uri: Uri?) {
        Log.d("AnimVideo", "scanned " + path)
    }

    /**
     * A new ARGB_8888 bitmap is already fully transparent, so this returns a blank w×h transparent
     * bitmap; w or h ≤ 0 makes createBitmap throw.
     */
    private fun createEmptyBitmap(w: Int, h: Int): Bitmap {
        val tempBitmap: Bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(tempBitmap)
        val paint = Paint()
        paint.color = Color.TRANSPARENT
        canvas.drawRect(0F, 0F, w.toFloat(), h.toFloat(), paint)
        return tempBitmap
    }

    //To create video template with image
    private fun createVideoTemplateFile(file: File, newWidth: Int, newHeight: Int) {
        var videoWidth = 0
        var left = 0
        var top = 0

        var videoPath = ""
        // Every image element with a video_src overwrites these values, so the last one in the
        // list is the one placed; if none has one, videoPath stays empty.
        for (k in collageDataNew.indices) {
            if (collageDataNew[k].type == "image") {
                if (collageDataNew[k].video_src != null && collageDataNew[k].video_src!!.isNotEmpty()) {
                    videoPath = collageDataNew[k].video_src!!
                    // Three-step mapping, with integer division at the end: on-screen card pixels
                    // → template canvas pixels → output pixels. Example: card 540 wide, canvas
                    // 1080, newWidth 720, left 100 → 200 → 133.
                    left = ((collageDataNew[k].left * canvasWidth) / findViewById<CardView>(R.id.cardEditTemplate).width).roundToInt() * newWidth / canvasWidth
                    top = ((collageDataNew[k].top * canvasHeight) / findViewById<CardView>(R.id.cardEditTemplate).height).roundToInt() * newHeight / canvasHeight
                    videoWidth = ((collageDataNew[k].width * canvasWidth) / findViewById<CardView>(R.id.cardEditTemplate).width).roundToInt() * newWidth / canvasWidth
                }
            }
        }

        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(videoPath)
        val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        // extractMetadata can return null, and the !! then throws.
        val timeInMillisec = time!!.toLong()

        var audioInput = ""
        var audioMap = ""
        // Audio is added only when a track is chosen and not muted.
        if (!selectedAudioPath.isNullOrEmpty() && !audioMuted) {
            audioInput = " -i $selectedAudioPath"
            audioMap = "-map 1:v:0 -map 2:a:0 "
        }
        // Muted drops audio entirely with -an; otherwise audio is AAC at 192k.
        val audioCommand = if (audioMuted) "-an " else "-c:a aac -b:a 192k "

        val filename = "Video_template_" + ".mp4"
        val outputVideoPath = FileHelper().getOutputFile(this, filename)

        val mContext = this
        // Input 0 is the template image looped so it lasts as long as needed, input 1 the video,
        // and input 2 the audio only when added. The video is scaled to videoWidth keeping its
        // aspect (-1), placed at left:top, and shortest=1 with -shortest ends output when the
        // video ends.
        val command = "-y -loop 1 -i ${file.absolutePath} -i $videoPath$audioInput" +
                " -filter_complex \"[1:v]scale=$videoWidth:-1[fg];[0:v][fg]overlay=$left:$top:shortest=1\" -preset ultrafast -crf 28 -c:v libx264 $audioCommand" +
                audioMap +
                "-pix_fmt yuv420p -shortest ${outputVideoPath.absolutePath}"

            FFmpegKit.executeAsync(command, { session: FFmpegSession ->
                if (session.returnCode.isValueSuccess) {
                    val mBitmap = frameBitmap
                    if(mBitmap != null) {
                        val mWidth = 1080
                        // Keeps the canvas aspect at width 1080: a 1080×1350 canvas gives 1350,
                        // and 540×960 gives 1920.
                        val mHeight = canvasHeight * mWidth / canvasWidth
                        val bitmap: Bitmap = Bitmap.createScaledBitmap(mBitmap, mWidth, mHeight, false)
                        val frameCustomVideoName = "Video_template_" + ".mp4"
                        val outputFrameCustomVideoPath = FileHelper().getOutputFile(mContext, frameCustomVideoName)

                        //Frame Photo convert
                        val tempImageFile = File(mContext.cacheDir, ".png")
                        val outStream = FileOutputStream(tempImageFile)
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream)
                        outStream.flush()
                        outStream.close()
                        val overlayCommand = "-y -i ${outputVideoPath.absolutePath} -i ${tempImageFile.absolutePath} -filter_complex '[0:v][1:v] " +
                                "overlay=0:0' -preset ultrafast -crf 28 -c:v libx264 $audioCommand" +
                                " -movflags +faststart $outputFrameCustomVideoPath"
                        FFmpegKit.executeAsync(overlayCommand, { session: FFmpegSession ->
                            if (outputVideoPath.exists()) {
                                outputVideoPath.delete()
                                outputVideoPath.deleteRecursively()
                            }
                            if (session.returnCode.isValueSuccess) {
                                finalFile = outputFrameCustomVideoPath
                                uploadVideo("")
                            } else {
                                val mModel: CommonViewModel = ViewModelProvider(mContext).get(CommonViewModel::class.java)
                                mModel.saveAppCrashData(
                                    mContext,
                                    "CustomVideoTemplateWithFrame",
                                    session.output
                                )
                            }
                        },
                            { log -> onFrameLog(log) },
                            { statistics -> onFrameStats(statistics) })
                    } else {
                        // With no frameBitmap, the first pass output is the final file.
                        finalFile = outputVideoPath
                        uploadVideo("")
                    }
                } else {
                    // This branch logs the session output under its tag, closes the dialog and
                    // shows a toast.
                    val commonViewModel: CommonViewModel = ViewModelProvider(mContext).get(CommonViewModel::class.java)
                    commonViewModel.saveAppCrashData(mContext, "CustomVideoTemplateWithoutFrame", session.output)
                    closeDialog()
                    Toast.makeText(this, "Something went wrong, please try again!", Toast.LENGTH_SHORT).show()
                }
            }, { log -> onLog(log) },
                { statistics -> onStats(statistics) })
    }

    // FFmpeg's output of the template pass and of the frame pass goes to the log, under its own tag each.
    private fun onLog(log: com.arthenica.ffmpegkit.Log) {
        Log.d("VideoTemplate", log.message)
    }

    private fun onStats(statistics: Statistics) {
        Log.d("VideoTemplate", "session " + statistics.sessionId)
    }

    private fun onFrameLog(log: com.arthenica.ffmpegkit.Log) {
        Log.d("VideoTemplateFrame", log.message)
    }

    private fun onFrameStats(statistics: Statistics) {
        Log.d("VideoTemplateFrame", "session " + statistics.sessionId)
    }

    /**
     * templateWidth and templateHeight are the template's size strings, possibly decimal, rounded into
     * canvasWidth/canvasHeight; null throws. The card takes the screen width minus 8dp and the
     * template's aspect. Example: 1080px screen at density 3 → 1080 − 24 = 1056 wide; a 1080×1920
     * template gives 1877 high.
     */
    private fun defaultScale(templateWidth: String?, templateHeight: String?) {
        canvasWidth = templateWidth!!.toFloat().roundToInt()
        canvasHeight = templateHeight!!.toFloat().roundToInt()

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        //convert dp to px
        val scale = resources.displayMetrics.density
        val padding_in_px = (16 / 2 * scale + 0.5f).toInt()
        var mWidth = displayMetrics.widthPixels
        mWidth -= padding_in_px

        // This is height over width, so values above 1 mean a portrait template.
        val aspectRatio = templateHeight.toDouble() / templateWidth.toDouble()
        // This compares strings, so "1080" and "1080.0" take the aspect branch, which yields the
        // same square size.
        if (templateWidth == templateHeight) {
            findViewById<CardView>(R.id.cardEditTemplate).layoutParams.width = mWidth
            findViewById<CardView>(R.id.cardEditTemplate).layoutParams.height = mWidth
            width = mWidth
            height = mWidth
        } else if (aspectRatio > 1.00) {
            findViewById<CardView>(R.id.cardEditTemplate).layoutParams.width = mWidth
            findViewById<CardView>(R.id.cardEditTemplate).layoutParams.height = (mWidth * aspectRatio).roundToInt()
            width = mWidth
            height = (mWidth * aspectRatio).roundToInt()
        } else {
            findViewById<CardView>(R.id.cardEditTemplate).layoutParams.width = mWidth
            findViewById<CardView>(R.id.cardEditTemplate).layoutParams.height = (mWidth * aspectRatio).roundToInt()
            width = mWidth
            height = (mWidth * aspectRatio).roundToInt()
        }
        // requestLayout is what applies the changed layoutParams.
        findViewById<CardView>(R.id.cardEditTemplate).invalidate()
        findViewById<CardView>(R.id.cardEditTemplate).requestLayout()
    }

    /**
     * Lets the user choose between the original image and the background-removed bitmap, with the
     * removed one selected at first. Submit either replaces collage slot currentPos or adds a
     * sticker.
     */
    fun dialogBottomLogoBgRemove(
        extractedImg: String?,
        removedBgBitmap: Bitmap
    ) {
        val dialog = BottomSheetDialog(this)
        val sheetView: View =
            layoutInflater.inflate(R.layout.dialog_bottom_remove_bg_conformation, null)
        dialog.setContentView(sheetView)
        // Opens fully expanded rather than at peek height.
        val mBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(sheetView.parent as View)
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        val imgOriginalLogo: AppCompatImageView = sheetView.findViewById(R.id.imgOriginalLogo)

        Glide.with(this).asBitmap().load(extractedImg)
            .into(BottomLogoBgRemoveTarget(imgOriginalLogo))

        val imgOriginalLogoSelect: AppCompatImageView =
            sheetView.findViewById(R.id.imgOriginalLogoSelect)

        val imgTransParentLogo: AppCompatImageView =
            sheetView.findViewById(R.id.imgTransParentLogo)
        imgTransParentLogo.setImageBitmap(removedBgBitmap)
        val imgTransParentLogoSelect: AppCompatImageView =
            sheetView.findViewById(R.id.imgTransParentLogoSelect)

        val pbOriginalLogo: ProgressBar = sheetView.findViewById(R.id.pbOriginalLogo)
        pbOriginalLogo.visibility = View.GONE

        val pbTransParentLogo: ProgressBar = sheetView.findViewById(R.id.pbTransParentLogo)
        pbTransParentLogo.visibility = View.GONE

        val linOriginalLogo: LinearLayoutCompat = sheetView.findViewById(R.id.linOriginalLogo)
        val linTransParentLogo: LinearLayoutCompat = sheetView.findViewById(R.id.linTransParentLogo)

        val btnSubmit: MaterialButton = sheetView.findViewById(R.id.btnSubmit)

        var selectRemoved = true

        linOriginalLogo.setOnClickListener {
            selectRemoved = false
            imgOriginalLogoSelect.visibility = View.VISIBLE
            imgTransParentLogoSelect.visibility = View.GONE
        }

        linTransParentLogo.setOnClickListener {
            selectRemoved = true
            imgOriginalLogoSelect.visibility = View.GONE
            imgTransParentLogoSelect.visibility = View.VISIBLE
        }

        btnSubmit.setOnClickListener {
            dialog.dismiss()
            if (isCollage) {
                // Cleared so the next pick goes to a sticker unless a slot is chosen again.
                isCollage = false
                isChanges = true
                // With currentPos -1, nothing is replaced, yet isChanges is still set.
                if (currentPos != -1) {
                    // The original image's URI is recorded for the slot even when the
                    // removed-background bitmap is chosen.
                    imageList.put(currentPos, Uri.parse(extractedImg!!))
                    // "Y" selects the collageDataNew model; any other value uses collageData.
                    if (isNew == "Y") {
                        if (selectRemoved) {
                            collageDataNew[currentPos].drawable =
                                BitmapDrawable(resources, removedBgBitmap)
                        } else {
                            collageDataNew[currentPos].imagePath = extractedImg
                        }
                        setupCollageNew(false)
                    } else {
                        if (selectRemoved) {
                            collageData[currentPos].drawable =
                                BitmapDrawable(resources, removedBgBitmap)
                        } else {
                            collageData[currentPos].imagePath = extractedImg
                        }
                        collageData[currentPos].imagePath = extractedImg
                        setupCollage(collageData)
                    }
                }
            } else {
                if (selectRemoved) {
                    addDrawableStickerFromBitmap(removedBgBitmap, false)
                } else {
                    addDrawableSticker(extractedImg!!, false, false)
                }
            }
        }

        dialog.show()
    }

    /**
     * Sends add-to-cart, checkout and purchase events for the current template kind, logs
     * download_click, then hands off to checkPermission().
     */
    private fun dialogDownloadConformation(toShare: Boolean, download_content_type: String) {
        val catTitle = if (toShare) resources?.getString(R.string.share_title) else resources?.getString(R.string.download_title)
        // An empty templateImageId takes priority over type. Because String?.equals is null-safe,
        // a null or unknown type sends no item events.
        if (templateImageId.isEmpty()) {
            sendItemViewCreateYourOwn("image", "addToCart")
            sendItemViewCreateYourOwn("image", "checkout")
        } else if (type.equals("custom_template")) {
            sendItemViewEvent("image", "addToCart")
            sendItemViewEvent("image", "checkout")
        } else if (type.equals("collage")) {
            sendItemViewEventCollageTemplate("addToCart")
            sendItemViewEventCollageTemplate("checkout")
        } else if (type.equals("logo_template")) {
            sendItemViewEventLogoTemplate("addToCart")
            sendItemViewEventLogoTemplate("checkout")
        }

        val stickerView = findViewById<StickerView>(R.id.stickerView)
        // Stickers are locked before the download events and permission check, so they stay in
        // place while the output is produced.
        stickerView.locked = true
        stickerView.invalidate()

        var bundle = Bundle()
        bundle.putString("screen_name", "Edit Custom Content")
        bundle.putString("previous_screen_name", previousScreen)
        bundle.putString("custom_content", customContent)
        bundle.putString("select_size", if (sizeId == "2") "Square" else "Poster")
        bundle.putString("edit_feature", editFeature)
        bundle.putString("content_type", download_content_type)
        bundle.putString("creative_type", creativeType)
        bundle.putString("download_type", "Custom")
        // Only the exact value "paid" maps to Premium. Empty or other values map to Freemium.
        bundle.putString("Content_type", if (contentType == "paid") "Premium" else "Freemium")
        bundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Designs Aesthetics")
        bundle.putString("user_ID", PrefsUtils(this).userId)

        // Here content_tag is added only for custom_template, whereas the video paths always add
        // it. Spaces become underscores, so "Food Menu" becomes "Food_Menu".
        if (type.equals("custom_template")) {
            bundle.putString("content_tag", catName.replace(" ", "_"))
        }
        bundle.putString("business_category", PrefsUtils(this).businessCategory)
        val analyticsHelper = AnalyticsHelper()
        analyticsHelper.trackEvent(this, "download_click", bundle)
        // Firebase event logging is always switched on
        if (templateImageId.isEmpty()) {
            if ("Y" == "Y") {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                firebaseAnalytics.setUserId(PrefsUtils(this).userId)
                val eventBundle = Bundle()
                eventBundle.putString("eventCategory", "androidApp")
                eventBundle.putString("eventAction", "private")
                eventBundle.putString("eventLabel", "Download_Custom_Image")
                eventBundle.putInt("eventValue", 1)
                firebaseAnalytics.logEvent("Download_Custom_Image", eventBundle)
            }
            sendPurchaseEventCreateYourOwn("Image")
        } else if (type.equals("custom_template")) {
            if ("Y" == "Y") {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                firebaseAnalytics.setUserId(PrefsUtils(this).userId)
                val eventBundle = Bundle()
                eventBundle.putString("eventCategory", "androidApp")
                eventBundle.putString("eventAction", "private")
                eventBundle.putString("eventLabel", "Download_New_Template")
                eventBundle.putInt("eventValue", 1)
                firebaseAnalytics.logEvent("Download_New_Template", eventBundle)
            }
            sendPurchaseEvent("Image")
        } else if (type.equals("collage")) {
            if ("Y" == "Y") {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                firebaseAnalytics.setUserId(PrefsUtils(this).userId)
                val eventBundle = Bundle()
                eventBundle.putString("eventCategory", "androidApp")
                eventBundle.putString("eventAction", "private")
                eventBundle.putString("eventLabel", "Download_Collage")
                eventBundle.putInt("eventValue", 1)
                firebaseAnalytics.logEvent("Download_Collage", eventBundle)
            }
            sendPurchaseEventCollageTemplate()
        } else if (type.equals("logo_template")) {
            if ("Y" == "Y") {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                firebaseAnalytics.setUserId(PrefsUtils(this).userId)
                val eventBundle = Bundle()
                eventBundle.putString("eventCategory", "androidApp")
                eventBundle.putString("eventAction", "private")
                eventBundle.putString("eventLabel", "Download_Logo")
                eventBundle.putInt("eventValue", 1)
                firebaseAnalytics.logEvent("Download_Logo", eventBundle)
            }
            sendPurchaseEventLogoTemplate()
        }
        // Runs after every analytics event is sent, so those events are logged whatever
        // checkPermission then does.
        checkPermission()
    }

    private fun dialogIntro(introUrl: String) {

        val dialog = Dialog(this@EditCustomTemplateActivity, R.style.DialogTheme)
        val view = LayoutInflater.from(this@EditCustomTemplateActivity).inflate(R.layout.dialog_intro, null)
        dialog.setContentView(view)
        dialog.window?.setBackgroundDrawableResource(R.color.colorDialogBg)
        val imgClose = view.findViewById<AppCompatImageView>(R.id.imgClose)
        val vidIntro = view.findViewById<AndExoPlayerView>(R.id.vidIntro)
        imgClose.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setOnDismissListener {
            if (vidIntro.player != null) vidIntro.stopPlayer()
        }
        // An exception while the player is configured is caught, and the dialog is still shown.
        try {
            vidIntro.setSource(introUrl)

            vidIntro.setPlayWhenReady(true)
            vidIntro.setShowController(true)
            vidIntro.setShowFullScreen(false) //hide full screen button
            vidIntro.setExoPlayerCallBack(DialogIntroCallback())
        } catch (e: Exception) {
        }
        dialog.show()
    }

    /**
     * Entry point for downloads. It picks one of three paths: animated export, video-template
     * export, or image download through dialogDownloadConformation.
     */
    private fun downloadContinue() {
        var download_content_type = ""
        // The default "none" means no animation. Any other value takes the animated-video path,
        // which is checked before isVideoTemplate.
        if (animName != "none") {
            download_content_type = "Video"

            if ("Y" == "Y") {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                firebaseAnalytics.setUserId(PrefsUtils(this).userId)
                val eventBundle = Bundle()
                eventBundle.putString("eventCategory", "androidApp")
                eventBundle.putString("eventAction", "private")
                eventBundle.putString("eventLabel", "Download_Anim_Template")
                eventBundle.putInt("eventValue", 1)
                firebaseAnalytics.logEvent("Download_Anim_Template", eventBundle)
            }
            Dexter.withActivity(this@EditCustomTemplateActivity)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        // Below Android 10, export starts only when every requested permission is
                        // granted. Otherwise nothing happens and no message is shown. A null report
                        // throws here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || report?.areAllPermissionsGranted()!!) {
                            exportProgressDialog = Dialog(this@EditCustomTemplateActivity)
                            exportProgressDialog?.setContentView(R.layout.dialog_export_animated_video)
                            // Not cancelable, so back or an outside tap cannot close the dialog
                            // while the export runs.
                            exportProgressDialog?.setCancelable(false)
                            // txtProgress and progressBar are rebound to the views of this new
                            // dialog on every export.
                            txtProgress = exportProgressDialog?.findViewById<TextView>(R.id.txtProgressExportVideo)
                            progressBar = exportProgressDialog?.findViewById<ProgressBar>(R.id.pbExportVideo)
                            exportProgressDialog?.show()
                            // The static sticker layer is hidden and the animation container is
                            // shown before setupAnim(true) builds the frames.
                            findViewById<StickerView>(R.id.stickerView).visibility = View.GONE
                            findViewById<FrameLayout>(R.id.ltAnimView).visibility = View.VISIBLE
                            setupAnim(true)

                            // When timerFinished is false, export waits 1500 * 2 + 500 = 3500 ms
                            // before createAnimVideo reads bitmapList. When it is true, export
                            // starts at once.
                            if (timerFinished)
                                createAnimVideo(bitmapList)
                            else {
                                Handler(Looper.getMainLooper()).postDelayed({
                                    createAnimVideo(bitmapList)
                                }, 1500 * 2 + 500.toLong())
                            }
                            var bundle = Bundle()
                            bundle.putString("screen_name", "Edit Custom Content")
                            bundle.putString("previous_screen_name", previousScreen)
                            bundle.putString("custom_content", customContent)
                            bundle.putString("select_size", if (sizeId == "2") "Square" else "Poster")
                            bundle.putString("edit_feature", editFeature)
                            bundle.putString("content_type", download_content_type)
                            bundle.putString("creative_type", creativeType)
                            bundle.putString("download_type", "Custom")
                            bundle.putString("Content_type", if (contentType == "paid") "Premium" else "Freemium")
                            bundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Designs Aesthetics")
                            bundle.putString("user_ID", PrefsUtils(this@EditCustomTemplateActivity).userId)
                            bundle.putString("content_tag", catName.replace(" ", "_"))
                            bundle.putString("business_category", PrefsUtils(this@EditCustomTemplateActivity).businessCategory)
                            AnalyticsHelper().trackEvent(this@EditCustomTemplateActivity, "download_click", bundle)
                            sendItemViewCreateYourOwn("video", "addToCart")
                            sendItemViewCreateYourOwn("video", "checkout")
                            sendPurchaseEventCreateYourOwn("Video")
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>?, token: PermissionToken?) {
                        // Continues straight to the system prompt without showing any rationale
                        // UI.
                        token?.continuePermissionRequest()
                    }
                }).check()
        } else {
            // Video templates export as video. Sticker locking and the permission request happen
            // only after the sample-video check passes.
            if (isVideoTemplate) {
                download_content_type = "Video"
                findViewById<AndExoPlayerView>(R.id.vidPlayer).pausePlayer()
                if ("Y" == "Y") {
                    val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                    firebaseAnalytics.setUserId(PrefsUtils(this).userId)
                    val eventBundle = Bundle()
                    eventBundle.putString("eventCategory", "androidApp")
                    eventBundle.putString("eventAction", "private")
                    eventBundle.putString("eventLabel", "Download_Video_Template")
                    eventBundle.putInt("eventValue", 1)
                    firebaseAnalytics.logEvent("Download_Video_Template", eventBundle)
                }
                var isPrVid = false
                // Any image element whose video_src contains "http" stops the download. The user
                // sees a toast, and nothing is locked or requested.
                for (elementModel in collageDataNew) {
                    if (elementModel.type.equals("image") && !elementModel.video_src.isNullOrEmpty() && elementModel.video_src.contains("http")) {
                        isPrVid = true
                        break
                    }
                }
                if (isPrVid) {
                    Toast.makeText(this@EditCustomTemplateActivity, "You can't download sample video, please replace video with your video!", Toast.LENGTH_SHORT).show()
                    return
                }

                sendItemViewEventVideoTemplate("addToCart")
                sendItemViewEventVideoTemplate("checkout")
                val stickerView = findViewById<StickerView>(R.id.stickerView)
                stickerView.locked = true
                stickerView.invalidate()
                Dexter.withActivity(this@EditCustomTemplateActivity)
                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(object : MultiplePermissionsListener {
                        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || report!!.areAllPermissionsGranted()) {
                                exportProgressDialog = Dialog(this@EditCustomTemplateActivity)
                                exportProgressDialog?.setContentView(R.layout.dialog_export_animated_video)
                                exportProgressDialog?.setCancelable(false)
                                txtProgress = exportProgressDialog?.findViewById<TextView>(R.id.txtProgressExportVideo)
                                progressBar = exportProgressDialog?.findViewById<ProgressBar>(R.id.pbExportVideo)
                                exportProgressDialog?.show()
                                val backItem = backgroundBitmap
                                if (backItem == null) {
                                    Color.parseColor("#FFFFFF")
                                }
                                val cardEditTemplate = findViewById<CardView>(R.id.cardEditTemplate)
                                // The card is captured at its on-screen pixel size, then rescaled.
                                // Quality therefore depends on the view size, not on newW.
                                val bmp = getScreenBitmap(cardEditTemplate, cardEditTemplate.width, cardEditTemplate.height)
                                val newW = 1080
                                // Height keeps the canvas aspect ratio at a fixed width of 1080.
                                // Multiplying before dividing keeps integer precision: a 600 x 750
                                // canvas gives 750 * 1080 / 600 = 1350. canvasWidth must not
                                // be zero, or the integer division throws ArithmeticException.
                                val newH = (canvasHeight * newW) / canvasWidth
                                // Passing false turns off bilinear filtering, so scaling uses
                                // nearest-neighbour sampling.
                                val sbmp: Bitmap = Bitmap.createScaledBitmap(bmp, newW, newH, false)
                                // The file name comes from the current millisecond, so each export
                                // normally writes a new cache file.
                                val f = File(cacheDir, "${System.currentTimeMillis()}.jpg")
                                val bos = FileOutputStream(f)
                                sbmp.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                                // The stream is flushed and closed before createVideoTemplateFile
                                // runs, so the frame JPEG is fully written when it is read.
                                bos.flush()
                                bos.close()
                                createVideoTemplateFile(f, newW, newH)

                                var bundle = Bundle()
                                bundle.putString("screen_name", "Edit Custom Content")
                                bundle.putString("previous_screen_name", previousScreen)
                                bundle.putString("custom_content", customContent)
                                bundle.putString("select_size", if (sizeId == "2") "Square" else "Poster")
                                bundle.putString("edit_feature", editFeature)
                                bundle.putString("content_type", download_content_type)
                                bundle.putString("creative_type", creativeType)
                                bundle.putString("download_type", "Custom")
                                bundle.putString("Content_type", if (contentType == "paid") "Premium" else "Freemium")
                                bundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Designs Aesthetics")
                                bundle.putString("user_ID", PrefsUtils(this@EditCustomTemplateActivity).userId)
                                bundle.putString("content_tag", catName.replace(" ", "_"))
                                bundle.putString("business_category", PrefsUtils(this@EditCustomTemplateActivity).businessCategory)
                                AnalyticsHelper().trackEvent(this@EditCustomTemplateActivity, "download_click", bundle)
                                sendPurchaseEventVideoTemplate()
                            }
                        }

                        override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>?, token: PermissionToken?) {

                        }
                    }).check()
            } else {
                download_content_type = "Image"
                if ("Y" == "Y") {
                    val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                    firebaseAnalytics.setUserId(PrefsUtils(this).userId)
                    val eventBundle = Bundle()
                    eventBundle.putString("eventCategory", "androidApp")
                    eventBundle.putString("eventAction", "private")
                    eventBundle.putString("eventLabel", "Download_Ready_Template")
                    eventBundle.putInt("eventValue", 1)
                    firebaseAnalytics.logEvent("Download_Ready_Template", eventBundle)
                }
                // Routing order matters: templateImageId wins over templateId, and templateId "0"
                // counts as absent. Only the last case is gated by checkValidation().
                if (templateImageId.isNotEmpty()) {
                    if (isNew == "Y") {
                        dialogDownloadConformation(true, download_content_type)
                    } else {
                        // Each template slot must have an image. With totalImageCount 3 and only 2
                        // entries in imageList, the toast is shown instead.
                        if (totalImageCount == imageList.size) {
                            dialogDownloadConformation(true, download_content_type)
                        } else {
                            Toast.makeText(this, "Please Add Collage Image", Toast.LENGTH_SHORT).show()
                        }
                    }
                } else if (templateId.isNotEmpty() && templateId != "0") {
                    dialogDownloadConformation(true, download_content_type)
                } else {
                    if (checkValidation())
                        dialogDownloadConformation(true, download_content_type)
                }
            }
        }
    }

// Custom template editor: loading brand kit, collage, element and frame data,
// and sharing the image once it has been downloaded.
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

        // previousScreen, language and customContent keep their defaults when the extras are
        // missing.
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

    fun getPicturePaths(): java.util.ArrayList<GalleryModel?> {

        var picFolders: java.util.ArrayList<GalleryModel?> = java.util.ArrayList<GalleryModel?>()
        val picPaths = java.util.ArrayList<String?>()
        var allImagesUri: Uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        val projection =
            arrayOf<String?>(
                android.provider.MediaStore.Images.ImageColumns.DATA,
                android.provider.MediaStore.Images.Media.DISPLAY_NAME,
                android.provider.MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                android.provider.MediaStore.Images.ImageColumns.BUCKET_ID
            )
        var cursor: Cursor? =
            this.getContentResolver().query(allImagesUri, projection, null, null, null)
        try {
            if (cursor != null) {
                cursor.moveToFirst()
            }
            // The do-while reads the current row before the first moveToNext check.
            do {
                var folder: String = cursor?.getString(
                    cursor.getColumnIndexOrThrow(
                        android.provider.MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
                    )
                )!!
                var datapath: String? =
                    cursor?.getString(
                        cursor.getColumnIndexOrThrow(
                            android.provider.MediaStore.Images.ImageColumns.DATA
                        )
                    )

                // The path is cut at the bucket folder and the folder is added back. For example,
                // "/storage/emulated/0/DCIM/Camera/a.jpg" with bucket "Camera" gives
                // "/storage/emulated/0/DCIM/Camera/".
                var folderPaths: String =
                    datapath!!.substring(0, datapath.indexOf(folder + "/")) + folder + "/"
                // picPaths records folders already queried, so each folder's images are fetched
                // only once.
                if (!picPaths.contains(folderPaths)) {
                    picPaths.add(folderPaths)

                    var allImagesuri: Uri =
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI

                    var projection: Array<String?> =
                        arrayOf(
                            android.provider.MediaStore.Images.Media.DATA,
                            android.provider.MediaStore.Images.ImageColumns.DISPLAY_NAME,
                            android.provider.MediaStore.Images.ImageColumns.SIZE
                        )
                    // The LIKE pattern wraps the folder path in "%", so it matches every image
                    // whose DATA contains that path, including images in nested folders.
                    var cursor: Cursor =
                        this.getContentResolver()
                            .query(
                                allImagesuri,
                                projection,
                                android.provider.MediaStore.Images.Media.DATA + " like ? ",
                                arrayOf<String?>("%" + folderPaths + "%"),
                                null
                            )!!
                    try {
                        cursor.moveToFirst()
                        do {
                            var f: GalleryModel? = GalleryModel()
                            f?.imagePath =
                                cursor.getString(
                                    cursor.getColumnIndexOrThrow(
                                        android.provider.MediaStore.Images.Media.DATA
                                    )
                                )

                            picFolders.add(f!!)
                        } while (cursor.moveToNext())
                        cursor.close()
                        // Reverse the collected images so the newest come first
                        val reversedFolders = java.util.ArrayList<GalleryModel?>()
                        for (i in picFolders.size - 1 downTo 0) {
                            reversedFolders.add(picFolders.get(i))
                        }
                        picFolders = reversedFolders
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            } while (cursor?.moveToNext() == true)
            cursor?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return picFolders
    }

    private fun getScreenBitmap(
        v: View,
        width: Int,
        height: Int
    ): Bitmap {
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 x 1080 capture takes 4,665,600 bytes.
        val screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val c = Canvas(screenshot)
        val bgDrawable = v.background
        // The background is drawn first so the view's content lands on top. With no background,
        // the bitmap is filled white instead of staying transparent.
        if (bgDrawable != null) {
            bgDrawable.draw(c)
        } else {
            c.drawColor(Color.WHITE)
        }
        v.draw(c)

        return screenshot
    }

    private fun getStickerDrawable(
        stickerDrawable: DrawableSticker,
        customElement: CustomElementNewData
    ) {
        val requestBuilder =
            Glide.with(this)
                .asDrawable()
                .load(
                    customElement.element_value
                )
        requestBuilder.into(
            object : CustomTarget<Drawable?>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable?>?
                ) {
                    try {
                        // customElement is added once for each non-text element. With 3 such elements the
                        // list holds customElement three times, and the check below matches at index 2.
                        var loadedImagesList = arrayListOf<CustomElementNewData>()
                        for (i in 0 until customTemplateData.element_data.size) {
                            if (customTemplateData.element_data.get(i).element_type != "text") {
                                loadedImagesList.add(customElement)
                            }
                        }
                        for (i in 0 until loadedImagesList.size) {
                            if (customElement == loadedImagesList[i]) {
                                if (i == loadedImagesList.size - 1) {
                                    val handler = Handler(Looper.getMainLooper())
                                    // The progress bar is hidden one second later on the main
                                    // looper.
                                    handler.postDelayed(
                                        {
                                            findViewById<ProgressBar>(R.id.pbMain).visibility =
                                                View.GONE
                                        },
                                        1000
                                    )
                                }
                            }
                        }
                        stickerDrawable.setDrawable(resource)
                        findViewById<StickerView>(R.id.stickerView).replace(stickerDrawable)
                        findViewById<StickerView>(R.id.stickerView).invalidate()
                    } catch (exp: Exception) {
                        exp.printStackTrace()
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            }
        )
    }

    private fun getTemplateData() {
        findViewById<ProgressBar>(R.id.pbMain).visibility = View.VISIBLE

        customTemplateViewNewModel.getCustomTemplateData(
            this@EditCustomTemplateActivity,
            templateId,
            deviceWidth
        ).observe(
            this@EditCustomTemplateActivity
        ) {
            // A null result only hides the progress bar, and the previous customTemplateData stays
            // in place.
            if (it != null) {
                customTemplateData =
                    Gson().fromJson<CustomtemplateDataNewModel>(
                        it.toString(),
                        CustomtemplateDataNewModel::class.java
                    )
                defaultScale(
                    customTemplateData.width,
                    customTemplateData.height
                )
                setTemplateBackground()

                // This is posted so setupTemplate runs on a later main-thread pass, after
                // defaultScale and the background change are applied.
                findViewById<StickerView>(R.id.stickerView).post {
                    setupTemplate(false)
                }

                sendItemViewEvent("image", "itemView")

            } else {
                findViewById<ProgressBar>(R.id.pbMain).visibility = View.GONE
            }
        }

    }

    private fun getUri(): Uri? {
        // getExternalFilesDir returns null when shared storage is unavailable, and the !! then
        // throws.
        val path =
            getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        // The authority must match the FileProvider declared for the app, and the directory must
        // be one that provider exposes, or getUriForFile throws IllegalArgumentException.
        // createTempFile makes a new, uniquely named file on every call.
        val uri =
            FileProvider.getUriForFile(this, "com.telrefen.fileprovider", File.createTempFile("image", ".png", path))
        return uri
    }

    private fun highlightChangeableContents() {
        findViewById<FrameLayout>(R.id.ltAnimView).visibility = View.VISIBLE
        // The overlay is cleared first so copies from an earlier call don't stay behind.
        findViewById<FrameLayout>(R.id.ltAnimView).removeAllViews()
        for (i in 0 until collageDataNew.size) {
            val layerData = collageDataNew[i]
            if (layerData.type == "group") {
                if (layerData.svg_contents.isNotEmpty()) {
                    val svgString = layerData.svg_contents

                    val colorList = arrayListOf<String>()
                    if (svgString.contains("fill")) {
                        // Each piece after "fill" is scanned from its first "#". For example,
                        // fill="#1A2B3C" yields "1A2B3C". Codes starting with "fff" in any case,
                        // such as "FFFFFF", are skipped.
                        val sKemo = svgString.split("fill")
                        for (it in sKemo) {
                            if (it.contains("#")) {
                                val kemo = it.substringAfter("#")
                                // At least six characters must follow the "#", or substring throws
                                // an exception.
                                val colorPrefix = kemo.substring(0, 3)
                                if (!colorPrefix.startsWith("fff", true)) {
                                    val colorCode = kemo.substring(0, 6)
                                    colorList.add(colorCode)
                                }
                            }
                        }
                    }
                    collageDataNew[i].colorsInImage = colorList
                    val svgImage = SVG.getFromString(svgString)
                    // Sizing the SVG document to the layer makes renderToPicture draw at the
                    // layer's width and height.
                    svgImage.documentWidth = layerData.width
                    svgImage.documentHeight = layerData.height
                    val drawableSvg = PictureDrawable(svgImage.renderToPicture())
                    val ltSticker = ImageView(this@EditCustomTemplateActivity)
                    val layoutParams =
                        FrameLayout.LayoutParams(
                            layerData.width.roundToInt(),
                            layerData.height.roundToInt()
                        )
                    ltSticker.layoutParams = layoutParams
                    ltSticker.setImageDrawable(drawableSvg)
                    ltSticker.setAlpha(layerData.opacity)
                    ltSticker.rotation = layerData.angle
                    // x and y place the copy at the layer's offset inside the overlay, over the
                    // matching sticker.
                    ltSticker.x = layerData.left
                    ltSticker.y = layerData.top
                    findViewById<FrameLayout>(R.id.ltAnimView).addView(ltSticker)

                    val animation =
                        AnimationUtils.loadAnimation(
                            this@EditCustomTemplateActivity,
                            R.anim.shake
                        )

                    animation.setAnimationListener(object : Animation.AnimationListener {
                        // When the shake ends, the SVG drawable goes back on the sticker and the
                        // overlay copy is removed.
                        override fun onAnimationEnd(animation: Animation?) {
                            // Index i comes from the layer loop, so the sticker list must be in
                            // the same order as collageDataNew.
                            val sticker = findViewById<StickerView>(R.id.stickerView).allSticker[i]
                            if (sticker is DrawableSticker) {
                                sticker.setDrawable(drawableSvg)
                            } else {
                                (sticker as TextSticker).setText("")
                            }
                            findViewById<StickerView>(R.id.stickerView).replace(sticker)
                            findViewById<StickerView>(R.id.stickerView).invalidate()

                            findViewById<FrameLayout>(R.id.ltAnimView).removeView(ltSticker)
                        }

                        // While the overlay copy shakes, the real sticker shows a placeholder the
                        // size of the layer, and text stickers are blanked.
                        override fun onAnimationStart(animation: Animation?) {
                            val sticker = findViewById<StickerView>(R.id.stickerView).allSticker[i]
                            if (sticker is DrawableSticker) {
                                val bitmap =
                                    AnalyticsHelper().createPlaceholderBitmap(
                                        layerData.width.roundToInt(),
                                        layerData.height.roundToInt(),
                                        ""
                                    )
                                sticker.setDrawable(BitmapDrawable(resources, bitmap))
                            } else {
                                (sticker as TextSticker).setText("")
                            }
                            findViewById<StickerView>(R.id.stickerView).replace(sticker)
                            findViewById<StickerView>(R.id.stickerView).invalidate()

                        }

                        override fun onAnimationRepeat(animation: Animation?) {
                        }

                    })

                    ltSticker.startAnimation(animation)
                }
            }
        }
    }

    private fun initOpacitySeekBar() {
        findViewById<AppCompatSeekBar>(R.id.sbOpacity).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Drawable alpha runs from 0 to 255, which is why the fraction below divides by
                // 255.
                if (findViewById<StickerView>(R.id.stickerView).currentSticker != null &&
                    findViewById<StickerView>(R.id.stickerView).currentSticker is DrawableSticker
                ) {
                    findViewById<TextView>(R.id.txtOpacity).text = progress.toString()
                    (findViewById<StickerView>(R.id.stickerView).currentSticker as DrawableSticker).drawable.alpha = progress
                    findViewById<StickerView>(R.id.stickerView).invalidate()

                    // stickerIndex is used directly on collageDataNew or element_data, so sticker
                    // order must match element order in both lists.
                    val stickerIndex =
                        findViewById<StickerView>(R.id.stickerView).getStickerPosition(findViewById<StickerView>(R.id.stickerView).currentSticker)
                    if (templateId.isNullOrEmpty()) {
                        // Free collages keep opacity as a 0-1 fraction, for example progress 128
                        // gives 128 / 255 ≈ 0.502. Template elements keep the raw progress value.
                        collageDataNew[stickerIndex].opacity = progress / 255.0F
                    } else {
                        val elementData = customTemplateData.element_data[stickerIndex]
                        elementData.opacity = progress
                        customTemplateData.element_data[stickerIndex] = elementData
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
    }

    private fun moveItem(
        oldPos: Int,
        newPos: Int
    ) {
        // This swaps the two positions rather than shifting the items between them. temp holds the
        // old item before it is overwritten.
        val temp =
            customTemplateData.element_data?.get(oldPos)
        customTemplateData.element_data?.set(
            oldPos,
            customTemplateData.element_data!!.get(newPos)
        )
        customTemplateData.element_data?.set(newPos, temp!!)
        // Both rows are refreshed because both positions now hold different items.
        layerAdapter?.notifyItemChanged(oldPos)
        layerAdapter?.notifyItemChanged(newPos)


        setupTemplate(true)
    }

    /**
     * Handles the cropped image. When result.a() is false, it only resets the pick state.
     * Otherwise the image fills the selected collage slot when isCollage is set, or is added as a
     * sticker. The background-removal prompt is shown only when the preference flag is "Y".
     */
    private fun onCropImageResult(result: CropImageView.CropResult) {
        if (result.isSuccessful) {
            manageEditFeature("images")
            val uriContent = result.uriContent
            val context = applicationContext
            // Resolve a local file path for the cropped image, copying content URIs into the cache
            val uriFilePath: String?
            if (uriContent != null) {
                val contentPath = uriContent.path
                if (contentPath != null && contentPath.contains("file://")) {
                    uriFilePath = uriContent.path!!
                } else {
                    // Content URIs get their extension from the resolver's MIME type, other URIs
                    // from the path. Either can be null, which leaves the name ending in a bare
                    // dot.
                    val extension = if (uriContent.scheme == "content") {
                        MimeTypeMap.getSingleton()
                            .getExtensionFromMimeType(context.contentResolver.getType(uriContent))
                    } else {
                        val path = uriContent.path
                        if (path != null) {
                            MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(File(path)).toString())
                        } else {
                            null
                        }
                    }
                    // The timestamp has one-second resolution, so two crops in the same second
                    // share a name. createNewFile then leaves the existing file, and
                    // FileOutputStream overwrites it.
                    val fileName = "temp_file_" +
                            SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date()) + "." +
                            (extension ?: "")
                    val file = File(context.cacheDir, fileName)
                    file.createNewFile()
                    var outputStream: FileOutputStream? = null
                    var inputStream: InputStream? = null
                    try {
                        outputStream = FileOutputStream(file)
                        inputStream = context.contentResolver.openInputStream(uriContent)
                        if (inputStream != null) {
                            val buffer = ByteArray(8192)
                            while (true) {
                                val read = inputStream.read(buffer)
                                if (read <= 0) {
                                    break
                                }
                                outputStream.write(buffer, 0, read)
                            }
                        }
                        outputStream.flush()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        inputStream?.close()
                        outputStream?.close()
                    }
                    uriFilePath = file.path
                }
            } else {
                uriFilePath = null
            }

            // Any value other than "Y" skips the dialog and runs the same steps as the "no"
            // answer, so the two branches must be kept alike.
            if (prefsUtils!!.isAvailableBgRemove == "Y") {
                val builder = MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                builder.setCancelable(false)
                builder.setMessage("Do you want to remove background of image?")
                builder.setPositiveButton(resources?.getString(R.string.yes)) { _, _ ->
                    if ("Y" == "Y") {
                        val analytics = FirebaseAnalytics.getInstance(this)
                        analytics.setUserId(PrefsUtils(this).userId)
                        val bundle = Bundle()
                        bundle.putString("eventCategory", "androidApp")
                        bundle.putString("eventAction", "private")
                        bundle.putString("eventLabel", "Template_Background_Remove")
                        bundle.putInt("eventValue", 1)
                        analytics.logEvent("Template_Background_Remove", bundle)
                    }
                    bgRemoveEvent("yes")
                    Dexter.withActivity(this).withPermissions("android.permission.READ_EXTERNAL_STORAGE")
                        .withListener(CropPermissionListener(this, uriFilePath!!)).check()
                }
                builder.setNegativeButton(resources?.getString(R.string.no)) { _, _ ->
                    bgRemoveEvent("no")
                    if (isCollage) {
                        isCollage = false
                        isChanges = true
                        // A currentPos of -1 means no slot is selected. The cropped image is then
                        // not stored, but isCollage and isChanges are still set.
                        if (currentPos != -1) {
                            imageList.put(currentPos, uriContent)
                            // isNew "Y" selects collageDataNew and setupCollageNew. Any other
                            // value uses collageData. currentPos must be a valid index into
                            // whichever list is chosen.
                            if (isNew == "Y") {
                                collageDataNew[currentPos].imagePath = uriContent.toString()
                                setupCollageNew(false)
                            } else {
                                collageData[currentPos].imagePath = uriContent.toString()
                                setupCollage(collageData)
                            }
                        }
                    } else {
                        addDrawableSticker(uriContent.toString(), false, false)
                    }
                }
                builder.show()
            } else {
                bgRemoveEvent("no")
                if (isCollage) {
                    isCollage = false
                    isChanges = true
                    if (currentPos != -1) {
                        imageList.put(currentPos, uriContent)
                        if (isNew == "Y") {
                            collageDataNew[currentPos].imagePath = uriContent.toString()
                            setupCollageNew(false)
                        } else {
                            collageData[currentPos].imagePath = uriContent.toString()
                            setupCollage(collageData)
                        }
                    }
                } else {
                    addDrawableSticker(uriContent.toString(), false, false)
                }
            }
        } else {
            // Clearing isCollage keeps a later pick from being written into a collage slot after
            // this crop was abandoned.
            if (isCollage) {
                isCollage = false
            }
            imageReplace = false
        }
    }

    /**
     * While muted, the add-music text is dimmed to 0.4 alpha and disabled, so music cannot be
     * added. Unchecking restores full alpha and enables it again.
     */
    private fun onAudioMuteChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            audioMuted = true
            findViewById<TextView>(R.id.txtAddMusicVideo).alpha = 0.4f
            findViewById<TextView>(R.id.txtAddMusicVideo).isEnabled = false
        } else {
            audioMuted = false
            findViewById<TextView>(R.id.txtAddMusicVideo).alpha = 1.0f
            findViewById<TextView>(R.id.txtAddMusicVideo).isEnabled = true
        }
    }

    private fun onViewClick() {
        val activity = this
        findViewById<TextView>(R.id.txtAddMusicVideo).setOnClickListener {
            if(findViewById<AndExoPlayerView>(R.id.vidPlayer).player?.isPlaying == true){
                findViewById<AndExoPlayerView>(R.id.vidPlayer).pausePlayer()
            }
            val dialog = DialogMediaFragment(activity)
            // catId travels with the type and catType so the dialog can load music for this
            // category.
            val bundle = Bundle().apply { putString("type", "music"); putString("catType", "custom") }
            bundle.putString("catId",this.catId)
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, "mediaDialog")

        }
        findViewById<AppCompatImageView>(R.id.imgDeleteAudioVideo).setOnClickListener { onDeleteAudioVideoClick(it) }
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener{
            onBackPressed()
        }
        findViewById<AppCompatImageView>(R.id.imgLayers).setOnClickListener {
            val drawer = findViewById<DrawerLayout>(R.id.drawerLayout)
            if (drawer.isDrawerVisible(Gravity.RIGHT)) {
                drawer.closeDrawers()
            } else {
                drawer.openDrawer(Gravity.RIGHT, true)
            }
        }
        findViewById<LinearLayout>(R.id.ltFrame).setOnClickListener {
            this.bottomOptionClickEvent("frame")
            findViewById<LinearLayout>(R.id.ltBrandKitProperties).visibility = View.GONE
            // The elements panel is shared by Frames and Brand Kit. Tapping Frames again while it
            // shows frames closes it, and tapping it while it shows other content switches to
            // frames.
            if (findViewById<LinearLayout>(R.id.ltElements).visibility == View.GONE) {
                findViewById<LinearLayout>(R.id.ltElements).visibility = View.VISIBLE
                // Frames are fetched only while the cached list is empty. After that the cached
                // list is reused.
                if(frames.size > 0){
                    setupFrames()
                }else{
                    loadFrames()
                }

            } else {
                // This relies on the title text being exactly "Frames" while frames are shown.
                if (findViewById<TextView>(R.id.txtElementTitle).text.toString() == "Frames") {
                    findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
                } else {
                    if(frames.size > 0){
                        setupFrames()
                    }else{
                        loadFrames()
                    }
                }
            }
        }

        findViewById<LinearLayout>(R.id.ltBrandKitMenu).setOnClickListener {
            this.bottomOptionClickEvent("brandkit")
            findViewById<LinearLayout>(R.id.ltBrandKitProperties).visibility = View.GONE
            if (findViewById<LinearLayout>(R.id.ltElements).visibility == View.GONE) {
                findViewById<LinearLayout>(R.id.ltElements).visibility = View.VISIBLE
                setupKitElements()
            } else {
                // This relies on the title text being exactly "Brand Kit" while kit elements are
                // shown.
                if (findViewById<TextView>(R.id.txtElementTitle).text.toString() == "Brand Kit") {
                    findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
                } else {
                    setupKitElements()
                }
            }
        }
        // The properties panel and the elements panel are never left open together. This tab
        // closes elements and toggles properties, and the other tabs close properties.
        findViewById<LinearLayout>(R.id.ltBrandKit).setOnClickListener {
            findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
            if(findViewById<LinearLayout>(R.id.ltBrandKitProperties).visibility == View.GONE){
                findViewById<LinearLayout>(R.id.ltBrandKitProperties).visibility = View.VISIBLE
            }else{
                findViewById<LinearLayout>(R.id.ltBrandKitProperties).visibility = View.GONE
            }
        }
        findViewById<LinearLayout>(R.id.ltImages).setOnClickListener {
            this.bottomOptionClickEvent("images")
            findViewById<LinearLayout>(R.id.ltBrandKitProperties).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
            // The second argument is true only when type is exactly "collage".
            bottomSheetSelectSize( activity,this.type == "collage")

        }

        findViewById<LinearLayout>(R.id.ltSticker).setOnClickListener {
            this.bottomOptionClickEvent("sticker")
            findViewById<LinearLayout>(R.id.ltBrandKitProperties).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
            val dialog = DialogMediaFragment(activity)
            val bundle = Bundle()
            // The value is a String, which is Serializable. The dialog reads "type" to choose its
            // content.
            bundle.putSerializable("type","media")
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, "mediaDialog")

        }

        findViewById<LinearLayout>(R.id.ltText).setOnClickListener {
            this.bottomOptionClickEvent("text")
            findViewById<LinearLayout>(R.id.ltBrandKitProperties).visibility = View.GONE
            getElements("color")
            showEditTextDialog("")

        }

        findViewById<LinearLayout>(R.id.ltBackground).setOnClickListener {
            this.bottomOptionClickEvent("background")
            findViewById<LinearLayout>(R.id.ltBrandKitProperties).visibility = View.GONE
            val dialog = DialogMediaFragment(activity)
            val bundle = Bundle()
            bundle.putSerializable("type","background")
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, "mediaDialog")
        }
        findViewById<LinearLayout>(R.id.ltImage).setOnClickListener { onImageClick(activity, it) }
        findViewById<AppCompatImageView>(R.id.imgImageDelete).setOnClickListener { onImageDeleteClick(activity, it) }
        findViewById<LinearLayout>(R.id.ltImageAdjust).setOnClickListener { onImageAdjustClick(activity, it) }
        findViewById<LinearLayout>(R.id.ltImageReplace).setOnClickListener { onImageReplaceClick(activity, it) }
        findViewById<AppCompatImageView>(R.id.imgImageCancel).setOnClickListener { onImageCancelClick(activity, it) }
        findViewById<AppCompatImageView>(R.id.imgTextDelete).setOnClickListener { onTextDeleteClick(activity, it) }
        findViewById<AppCompatImageView>(R.id.imgTextCancel).setOnClickListener { onTextCancelClick(activity, it) }
        findViewById<LinearLayout>(R.id.ltTextAlign).setOnClickListener { onTextAlignClick(activity, it) }
        findViewById<LinearLayout>(R.id.ltTextColor).setOnClickListener { onTextColorClick(activity, it) }
        findViewById<LinearLayout>(R.id.ltFontStyle).setOnClickListener { onFontStyleClick(activity, it) }
        findViewById<TextView>(R.id.txtDone).setOnClickListener { onDoneClick(activity, it) }
        findViewById<LinearLayout>(R.id.ltFontEdit).setOnClickListener { onFontEditClick(activity, it) }
        findViewById<AppCompatImageView>(R.id.btnDownload).setOnClickListener { onDownloadClick(it) }
        findViewById<Button>(R.id.btnAnimNone).setOnClickListener { onImageTypeClick(it) }
        findViewById<Button>(R.id.btnAnimLeft).setOnClickListener { onAnimLeftClick(it) }
        findViewById<Button>(R.id.btnAnimRight).setOnClickListener { onAnimRightClick(it) }
        findViewById<Button>(R.id.btnAnimTop).setOnClickListener { onAnimTopClick(it) }
        findViewById<Button>(R.id.btnAnimBottom).setOnClickListener { onAnimBottomClick(it) }
        findViewById<Button>(R.id.btnAnimFade).setOnClickListener { onAnimFadeClick(it) }
        findViewById<LinearLayout>(R.id.ltAnimMenu).setOnClickListener { onAnimationOptionClick(it) }
        findViewById<AppCompatImageView>(R.id.imgCloseAnimation).setOnClickListener { onAnimCloseClick(it) }
        findViewById<TextView>(R.id.txtAddMusic).setOnClickListener { onAddMusicClick(it) }
        findViewById<AppCompatImageView>(R.id.imgDeleteAudio).setOnClickListener { onDeleteAudioClick(it) }
        // This replaces the listener set earlier on the same view, so onDeleteAudioVideoClick is
        // the handler that runs.
        findViewById<AppCompatImageView>(R.id.imgDeleteAudioVideo).setOnClickListener { onDeleteAudioVideoClick(it) }
        findViewById<LinearLayout>(R.id.ltTextBold).setOnClickListener { onBoldClick(it) }
        findViewById<LinearLayout>(R.id.ltTextItalic).setOnClickListener { onItalicClick(it) }
        findViewById<AppCompatImageView>(R.id.imgHowItWork).setOnClickListener { onHowItWorkClick(it) }
    }

    /**
     * Starts adding a picture from the gallery. imageReplace is cleared here, while the replace
     * button sets it, so the two paths leave different flag states.
     */
    private fun onImageClick(activity: EditCustomTemplateActivity, v: View) {
        activity.findViewById<LinearLayout>(R.id.ltBrandKitProperties).visibility = View.GONE
        activity.imageReplace = false
        activity.findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
        activity.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HALF_EXPANDED

        activity.setupGallery()
    }

    private fun onImageDeleteClick(activity: EditCustomTemplateActivity, v: View) {
        activity.removeElement()
        activity.findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.GONE
    }

    // Opens the cropper for the selected image element, keeping the element's aspect ratio
    private fun onImageAdjustClick(activity: EditCustomTemplateActivity, v: View) {
        activity.imageReplace = true
        // This value is used as a position in whichever backing list is active, so that list has
        // to line up with the stickers on the view.
        val index = activity.findViewById<StickerView>(R.id.stickerView).getStickerPosition(activity.findViewById<StickerView>(R.id.stickerView).currentSticker)
        if (activity.templateId.isEmpty()) {
            val customTemplateData = activity.collageDataNew[index]
            // If cropImageProfile is still null, the safe call skips the launch and nothing
            // happens.
            activity.cropImageProfile?.launch(CropImageContractOptions(customTemplateData.orgImagePath, CropImageOptions().apply {
                guidelines = CropImageView.Guidelines.ON
                outputCompressFormat = Bitmap.CompressFormat.PNG
                outputRequestWidth = 800
                outputRequestHeight = 800
                outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_INSIDE
                // The crop box keeps the element's proportions, rounded to whole numbers. For
                // example, 299.6 x 150.2 gives a ratio of 300:150.
                aspectRatioX = customTemplateData.width.roundToInt()
                aspectRatioY = customTemplateData.height.roundToInt()
                fixAspectRatio = true
            }), null)
        } else {
            val customTemplateData = activity.customTemplateData.element_data[index]
            activity.cropImageProfile?.launch(CropImageContractOptions(customTemplateData.orgImagePath, CropImageOptions().apply {
                guidelines = CropImageView.Guidelines.ON
                outputCompressFormat = Bitmap.CompressFormat.PNG
                outputRequestWidth = 800
                outputRequestHeight = 800
                outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_INSIDE
                // In this list width and height are strings, so they are parsed first. A value
                // that is not numeric throws NumberFormatException.
                aspectRatioX = customTemplateData.width.toFloat().roundToInt()
                aspectRatioY = customTemplateData.height.toFloat().roundToInt()
                fixAspectRatio = true
            }), null)
        }
    }

    /**
     * Replaces the selected element. Sticker elements open the media picker, and all other
     * elements open the size bottom sheet.
     */
    private fun onImageReplaceClick(activity: EditCustomTemplateActivity, v: View) {
        activity.imageReplace = true
        activity.findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
        activity.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        val index = activity.findViewById<StickerView>(R.id.stickerView).getStickerPosition(activity.findViewById<StickerView>(R.id.stickerView).currentSticker)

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
    private fun onImageCancelClick(activity: EditCustomTemplateActivity, v: View) {
        activity.findViewById<StickerView>(R.id.stickerView).setCurrentStickerNull()
        activity.findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.GONE
        activity.findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.VISIBLE
    }

    private fun onTextDeleteClick(activity: EditCustomTemplateActivity, v: View) {
        activity.removeElement()
        activity.findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.GONE
    }

    /**
     * Same as closing the image panel, but for the text panel.
     */
    private fun onTextCancelClick(activity: EditCustomTemplateActivity, v: View) {
        activity.findViewById<StickerView>(R.id.stickerView).setCurrentStickerNull()
        activity.findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.GONE
        activity.findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.VISIBLE
    }

    // Cycles the text alignment of the selected sticker: center -> right -> left -> center
    private fun onTextAlignClick(activity: EditCustomTemplateActivity, v: View) {
        val index = activity.findViewById<StickerView>(R.id.stickerView).getStickerPosition(activity.findViewById<StickerView>(R.id.stickerView).currentSticker)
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

            textSource.resizeText()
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

            textSource.resizeText()
            activity.findViewById<StickerView>(R.id.stickerView).replace(textSource)
            activity.customTemplateData.element_data[index] = customTemplateData
        }
    }

    /**
     * Colors are fetched only while the cached list is empty. After that the cached list is shown.
     */
    private fun onTextColorClick(activity: EditCustomTemplateActivity, v: View) {
        if (activity.colors.size > 0) {
            activity.setElements("color")
        } else {
            activity.getElements("color")
        }
    }

    private fun onFontStyleClick(activity: EditCustomTemplateActivity, v: View) {
        activity.setElements("font")
    }

    // Applies the entered custom text: updates the selected text element or adds a new one
    private fun onDoneClick(activity: EditCustomTemplateActivity, v: View) {
        // Blank input does nothing: the panel stays open and no element is added or changed.
        if (activity.findViewById<EditText>(R.id.etCustomText).text.toString().isNotEmpty()) {
            activity.manageEditFeature("text")
            activity.isOtherChanges = true
            // textReplace true edits the selected text element. False adds a new, centered one.
            if (activity.textReplace) {
                activity.findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.VISIBLE
                val index = activity.findViewById<StickerView>(R.id.stickerView).getStickerPosition(activity.findViewById<StickerView>(R.id.stickerView).currentSticker)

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

    private fun onFontEditClick(activity: EditCustomTemplateActivity, v: View) {
        // The current sticker must be a TextSticker with non-null text. Otherwise the cast or the
        // !! throws.
        activity.showEditTextDialog((activity.findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker).text!!)
    }

    // Ignores taps that come within a second of the previous one.
    private fun onDownloadClick(view: View) {
        // elapsedRealtime is monotonic, so changing the wall clock cannot block or unblock taps.
        // For example, taps at 5000 and 5600 ms ignore the second one.
        if (SystemClock.elapsedRealtime() - mLastLongClick < 1000L) {
            return
        }
        mLastLongClick = SystemClock.elapsedRealtime()
        // A null prefsUtils gives null, which is not "Y", so the upgrade dialog shows.
        if (prefsUtils?.isBusinessSubscribe != "Y") {
            showUpgradeDialog()
        } else {
            downloadContinue()
        }
    }

    // Switches the creative to a still image and drops animation and music from the edit features.
    private fun onImageTypeClick(view: View) {
        creativeType = "Image"
        // The comma form is removed first so the separator goes with the word. For example,
        // "text,animation,music" becomes "text,music" and then "text".
        editFeature = editFeature.replace(",animation", "")
        editFeature = editFeature.replace("animation", "")
        editFeature = editFeature.replace(",music", "")
        editFeature = editFeature.replace("music", "")
        findViewById<RelativeLayout>(R.id.ltMusic).visibility = View.GONE
        val layout = findViewById<FrameLayout>(R.id.ltAnimView)
        animateViews("none", layout, false)
    }

    private fun onAnimLeftClick(view: View) {
        creativeType = "Video"
        manageEditFeature("animation")
        // Choosing any animation makes the creative a video, and that is when the music row
        // appears. onImageTypeClick hides it again.
        findViewById<RelativeLayout>(R.id.ltMusic).visibility = View.VISIBLE
        val layout = findViewById<FrameLayout>(R.id.ltAnimView)
        animateViews("left", layout, false)
    }

    private fun onAnimRightClick(view: View) {
        creativeType = "Video"
        manageEditFeature("animation")
        findViewById<RelativeLayout>(R.id.ltMusic).visibility = View.VISIBLE
        val layout = findViewById<FrameLayout>(R.id.ltAnimView)
        animateViews("right", layout, false)
    }

    private fun onAnimTopClick(view: View) {
        creativeType = "Video"
        manageEditFeature("animation")
        findViewById<RelativeLayout>(R.id.ltMusic).visibility = View.VISIBLE
        val layout = findViewById<FrameLayout>(R.id.ltAnimView)
        animateViews("top", layout, false)
    }

    private fun onAnimBottomClick(view: View) {
        creativeType = "Video"
        manageEditFeature("animation")
        findViewById<RelativeLayout>(R.id.ltMusic).visibility = View.VISIBLE
        val layout = findViewById<FrameLayout>(R.id.ltAnimView)
        animateViews("bottom", layout, false)
    }

    private fun onAnimFadeClick(view: View) {
        creativeType = "Video"
        manageEditFeature("animation")
        findViewById<RelativeLayout>(R.id.ltMusic).visibility = View.VISIBLE
        val layout = findViewById<FrameLayout>(R.id.ltAnimView)
        animateViews("fade", layout, false)
    }

    private fun onAnimationOptionClick(view: View) {
        bottomOptionClickEvent("animation")
        findViewById<LinearLayout>(R.id.ltBrandKitProperties).visibility = View.GONE
        setupAnim(false)
    }

    // Leaves the animation preview and returns to the sticker editor.
    private fun onAnimCloseClick(view: View) {
        // Drops the frames gathered for the preview and stops the timer before the editor views
        // come back.
        bitmapList = ArrayList()
        if (timer != null) {
            timer?.cancel()
        }
        findViewById<StickerView>(R.id.stickerView).visibility = View.VISIBLE
        findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.ltAnimView).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ltAnim).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.imgLayers).visibility = View.VISIBLE
    }

    private fun onAddMusicClick(view: View) {
        // catId starts empty, so the dialog gets whatever value it holds at the moment of the tap.
        val fragment = DialogMediaFragment(this)
        val bundle = Bundle()
        bundle.putString("type", "music")
        bundle.putString("catType", "custom")
        bundle.putString("catId", catId)
        fragment.arguments = bundle
        fragment.show(supportFragmentManager, "mediaDialog")
    }

    private fun onDeleteAudioClick(view: View) {
        editFeature = editFeature.replace(",music", "")
        editFeature = editFeature.replace("music", "")
        selectedAudioPath = ""
        findViewById<TextView>(R.id.txtAddMusic).text = "Add Music"
        findViewById<AppCompatImageView>(R.id.imgDeleteAudio).visibility = View.GONE
    }

    /**
     * Unlike onDeleteAudioClick, this leaves editFeature as it is and only clears the path and its
     * row.
     */
    private fun onDeleteAudioVideoClick(view: View) {
        selectedAudioPath = ""
        findViewById<TextView>(R.id.txtAddMusicVideo).text = "Add Music"
        findViewById<AppCompatImageView>(R.id.imgDeleteAudioVideo).visibility = View.GONE
    }

    // Toggles bold on the selected text sticker and stores the new style in its element.
    private fun onBoldClick(view: View) {
        val stickerView = findViewById<StickerView>(R.id.stickerView)
        if (stickerView.currentSticker is TextSticker) {
            // currentPos must match the element's index in whichever list backs the current mode,
            // or the wrong element gets restyled.
            val currentPos = stickerView.getStickerPosition(stickerView.currentSticker)
            // An empty templateId means collage mode, where ElementModel stores the style as
            // strings. Otherwise CustomElementNewData stores it as booleans.
            if (templateId.isEmpty()) {
                val model: ElementModel = collageDataNew[currentPos]
                val textSticker = stickerView.currentSticker as TextSticker
                if (model.fontWeight == "bold") {
                    // The new style comes from both flags, so turning bold off keeps italic. For
                    // example, bold with italic becomes ITALIC.
                    if (model.fontStyle == "italic") {
                        textSticker.setTypeface(Typeface.create(model.typeface, Typeface.ITALIC))
                        // The derived typeface is saved back so the next toggle starts from the
                        // current family.
                        model.typeface = Typeface.create(model.typeface, Typeface.ITALIC)
                    } else {
                        textSticker.setTypeface(Typeface.create(model.typeface, Typeface.NORMAL))
                        model.typeface = Typeface.create(model.typeface, Typeface.NORMAL)
                    }
                    model.fontWeight = "regular"
                } else {
                    if (model.fontStyle == "italic") {
                        textSticker.setTypeface(Typeface.create(model.typeface, Typeface.BOLD_ITALIC))
                        model.typeface = Typeface.create(model.typeface, Typeface.BOLD_ITALIC)
                    } else {
                        textSticker.setTypeface(Typeface.create(model.typeface, Typeface.BOLD))
                        model.typeface = Typeface.create(model.typeface, Typeface.BOLD)
                    }
                    model.fontWeight = "bold"
                }
                stickerView.replace(textSticker)
                collageDataNew[currentPos] = model
            } else {
                val data: CustomElementNewData = customTemplateData.element_data[currentPos]
                val textSticker = stickerView.currentSticker as TextSticker
                if (data.isBold) {
                    if (data.isItalic) {
                        textSticker.setTypeface(Typeface.create(data.typeface, Typeface.ITALIC))
                        data.typeface = Typeface.create(data.typeface, Typeface.ITALIC)
                    } else {
                        textSticker.setTypeface(Typeface.create(data.typeface, Typeface.NORMAL))
                        data.typeface = Typeface.create(data.typeface, Typeface.NORMAL)
                    }
                    data.isBold = false
                } else {
                    if (data.isItalic) {
                        textSticker.setTypeface(Typeface.create(data.typeface, Typeface.BOLD_ITALIC))
                        data.typeface = Typeface.create(data.typeface, Typeface.BOLD_ITALIC)
                    } else {
                        textSticker.setTypeface(Typeface.create(data.typeface, Typeface.BOLD))
                        data.typeface = Typeface.create(data.typeface, Typeface.BOLD)
                    }
                    data.isBold = true
                }
                textSticker.resizeText()
                stickerView.replace(textSticker)
                customTemplateData.element_data[currentPos] = data
            }
        }
    }

    // Toggles italic on the selected text sticker and stores the new style in its element.
    private fun onItalicClick(view: View) {
        val stickerView = findViewById<StickerView>(R.id.stickerView)
        if (stickerView.currentSticker is TextSticker) {
            val currentPos = stickerView.getStickerPosition(stickerView.currentSticker)
            if (templateId.isEmpty()) {
                val model: ElementModel = collageDataNew[currentPos]
                val textSticker = stickerView.currentSticker as TextSticker
                // Mirrors onBoldClick: turning italic off keeps bold. For example, italic with
                // bold becomes BOLD.
                if (model.fontStyle == "italic") {
                    if (model.fontWeight == "bold") {
                        textSticker.setTypeface(Typeface.create(model.typeface, Typeface.BOLD))
                        model.typeface = Typeface.create(model.typeface, Typeface.BOLD)
                    } else {
                        textSticker.setTypeface(Typeface.create(model.typeface, Typeface.NORMAL))
                        model.typeface = Typeface.create(model.typeface, Typeface.NORMAL)
                    }
                    model.fontStyle = "normal"
                } else {
                    if (model.fontWeight == "bold") {
                        textSticker.setTypeface(Typeface.create(model.typeface, Typeface.BOLD_ITALIC))
                        model.typeface = Typeface.create(model.typeface, Typeface.BOLD_ITALIC)
                    } else {
                        textSticker.setTypeface(Typeface.create(model.typeface, Typeface.ITALIC))
                        model.typeface = Typeface.create(model.typeface, Typeface.ITALIC)
                    }
                    model.fontStyle = "italic"
                }
                stickerView.replace(textSticker)
                collageDataNew[currentPos] = model
            } else {
                val data: CustomElementNewData = customTemplateData.element_data[currentPos]
                val textSticker = stickerView.currentSticker as TextSticker
                if (data.isItalic) {
                    if (data.isBold) {
                        textSticker.setTypeface(Typeface.create(data.typeface, Typeface.BOLD))
                        data.typeface = Typeface.create(data.typeface, Typeface.BOLD)
                    } else {
                        textSticker.setTypeface(Typeface.create(data.typeface, Typeface.NORMAL))
                        data.typeface = Typeface.create(data.typeface, Typeface.NORMAL)
                    }
                    data.isItalic = false
                } else {
                    if (data.isBold) {
                        textSticker.setTypeface(Typeface.create(data.typeface, Typeface.BOLD_ITALIC))
                        data.typeface = Typeface.create(data.typeface, Typeface.BOLD_ITALIC)
                    } else {
                        textSticker.setTypeface(Typeface.create(data.typeface, Typeface.ITALIC))
                        data.typeface = Typeface.create(data.typeface, Typeface.ITALIC)
                    }
                    data.isItalic = true
                }
                stickerView.replace(textSticker)
                customTemplateData.element_data[currentPos] = data
            }
        }
    }

    // Shows the intro video that matches the current editing mode.
    private fun onHowItWorkClick(view: View) {
        // Priority order: a real template, where "0" counts as none, then a grid collage, then
        // create-your-own. An empty string means there is no video for that mode.
        if (templateId.isNotEmpty() && templateId != "0") {
            if (videoReadyToEditTemplate != "") {
                dialogIntro(videoReadyToEditTemplate!!)
            }
        } else if (templateImageId.isNotEmpty()) {
            if (videoGridCollage != "") {
                dialogIntro(videoGridCollage!!)
            }
        } else if (videoCreateYourOwn != "") {
            dialogIntro(videoCreateYourOwn!!)
        }
    }

    private fun playHowItWorkVideoAnimation() {
        val bounceAnim: Animation = AnimationUtils.loadAnimation(this, R.anim.bounce_anim)
        findViewById<AppCompatImageView>(R.id.imgHowItWork)?.startAnimation(bounceAnim)
        // Restarting in onAnimationEnd makes the bounce loop for as long as the activity lives.
        bounceAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                findViewById<AppCompatImageView>(R.id.imgHowItWork)?.startAnimation(bounceAnim)

            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
    }

    /**
     * For "local", prefsUtils and its businessId, localBgRemoveUrl and userToken must all be
     * non-null, or the !! operators throw before any request is sent.
     */
    fun removeBackgroundFromImage(compressedImageFile: File, type: String) {
        val client = OkHttpClient()
        val multipartBody: MultipartBody
        // Only the local endpoint gets business_id; the other endpoint gets the file alone.
        if (type == "local") {
            multipartBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "file",
                    compressedImageFile.name,
                    compressedImageFile.asRequestBody("image/*".toMediaTypeOrNull())
                )
                .addFormDataPart("business_id", prefsUtils?.businessId!!)
                .build()
        } else {

            multipartBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "file",
                    compressedImageFile.name,
                    compressedImageFile.asRequestBody("image/*".toMediaTypeOrNull())
                )
                .build()
        }

        // The local endpoint authenticates with the user token plus a hash of the app's signing
        // certificate. The other endpoint uses KeySS.bgCutToken().
        val request = if (type == "local") {
            val deviceSignature = try {
                val info: PackageInfo = packageManager.getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES
                )
                val md: MessageDigest = MessageDigest.getInstance("SHA-1")
                // Only the first signing certificate is hashed.
                md.update(info.signatures[0].toByteArray())
                val signature: String = Base64.encodeToString(md.digest(), Base64.DEFAULT)
                // Base64.DEFAULT ends with a line break, and trim removes it. A 20-byte SHA-1
                // digest gives 28 characters.
                signature.trim()
            } catch (e: Exception) {
                // If the lookup or hashing fails, the request still goes out with an empty
                // sign_token.
                e.printStackTrace()
                ""
            }
            Request.Builder()
                .url(prefsUtils?.localBgRemoveUrl!!)
                .addHeader("Authorization", prefsUtils?.userToken!!)
                .header("sign_token", deviceSignature)
                .addHeader("device_type", "android")
                .addHeader("app_version", "4.01")
                .post(multipartBody)
                .build()
        } else {
            Request.Builder()
                .url(prefsUtils?.bgRemoveUrl!!)
                .header("Authorization", KeySS.bgCutToken())
                .post(multipartBody)
                .build()
        }
        // OkHttp calls back on a background thread, so both results move to the main thread before
        // showing dialogs.
        client.newCall(request).enqueue(object : Callback {


            override fun onFailure(call: Call, e: IOException) {
                GlobalScope.launch(Dispatchers.Main) {
                    removeBackgroundFailure(this@EditCustomTemplateActivity, compressedImageFile)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                GlobalScope.launch(Dispatchers.Main) {
                    removeBackgroundResponse(type, response, this@EditCustomTemplateActivity, compressedImageFile)

                }

            }
        })
    }
    private fun removeElement() {
        // The value from k is used as a position in collageDataNew or element_data, so each list
        // must hold its entries in the same order as the stickers; removing at that index keeps
        // the two aligned.
        val prevIndex = findViewById<StickerView>(R.id.stickerView).getStickerPosition(findViewById<StickerView>(R.id.stickerView).currentSticker)
        findViewById<StickerView>(R.id.stickerView).removeCurrentSticker()
        findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.VISIBLE
        // An empty templateId means a free collage built in collageDataNew; otherwise the loaded
        // template's element_data is edited. Every editing method branches the same way.
        if (templateId.isEmpty()) {
            if (collageDataNew[prevIndex].bkElement.isNullOrEmpty().not()){
                // ArrayList.remove drops only the first matching entry, so a kit element placed
                // twice stays listed once after one copy is deleted.
                bkElementsInStickers.remove(collageDataNew[prevIndex].bkElement)
                bkAdapter?.notifyDataSetChanged()
            }
            collageDataNew.removeAt(prevIndex)
        } else {
            if (customTemplateData.element_data[prevIndex].bkElement.isNullOrEmpty().not()){
                bkElementsInStickers.remove(customTemplateData.element_data[prevIndex].bkElement)
                bkAdapter?.notifyDataSetChanged()
            }
            customTemplateData.element_data.removeAt(prevIndex)
            // Only the template branch rebuilds the layer list after removal.
            setupLayers(customTemplateData.element_data)
        }

    }

    private fun selectFrame(frame: Frame) {
        selectedFrame = frame
        val futureTarget = Glide.with(this).asBitmap().load(frame.org_img)
        futureTarget.into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                frameBitmap = resource
                findViewById<AppCompatImageView>(R.id.imgFrame).setImageBitmap(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {

            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // A failed load clears the stored frame and shows a transparent image, so the
                // previous frame is not left on screen.
                frameBitmap = null
                findViewById<AppCompatImageView>(R.id.imgFrame).setImageResource(android.R.color.transparent)
            }
        })
    }

    private fun selectTextColor(color: String) {
        if (findViewById<StickerView>(R.id.stickerView).currentSticker != null &&
            findViewById<StickerView>(R.id.stickerView).currentSticker is TextSticker
        ) {
            val prevIndex = findViewById<StickerView>(R.id.stickerView).getStickerPosition(findViewById<StickerView>(R.id.stickerView).currentSticker)
            if (templateId.isEmpty()) {
                val element = collageDataNew.get(prevIndex)
                // Collages keep text colour in fill, templates in font_color.
                element.fill = color
                collageDataNew.set(prevIndex, element)
            } else {
                val element = customTemplateData.element_data.get(prevIndex)
                element.font_color = color
                customTemplateData.element_data.set(prevIndex, element)
            }
            val currentSticker = findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker
            // Color.parseColor throws IllegalArgumentException for an unreadable colour, after the
            // element has already stored the string.
            currentSticker.textPaint.color = Color.parseColor(color)
            findViewById<StickerView>(R.id.stickerView).replace(currentSticker)

        }
    }

    private fun selectTextFont(font: Int) {

        if (findViewById<StickerView>(R.id.stickerView).currentSticker != null &&
            findViewById<StickerView>(R.id.stickerView).currentSticker is TextSticker
        ) {
            val prevIndex = findViewById<StickerView>(R.id.stickerView).getStickerPosition(findViewById<StickerView>(R.id.stickerView).currentSticker)

            if (templateId.isEmpty()) {
                val element = collageDataNew.get(prevIndex)
                element.typeface = ResourcesCompat.getFont(this, font)
                val displayMetrics = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(displayMetrics)
                // Text boxes are capped at the screen width less 150 px, e.g. 1080 px wide gives
                // 930; wider text is held to 930 and its height is measured at that width.
                val maxWidth = displayMetrics.widthPixels - 150

                // The collage branch measures with the sticker's paint and letter spacing; the
                // template branch below measures from size and typeface only.
                if (maxWidth < getTextWidthNew(
                        element.text,
                        (findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker).textPaint,
                        ResourcesCompat.getFont(this, font),
                        element.fontSize,
                        element.letterSpacing
                    )
                ) {
                    element.width = maxWidth.toFloat()
                } else {
                    element.width = getTextWidthNew(
                        element.text,
                        (findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker).textPaint,
                        ResourcesCompat.getFont(this, font),
                        element.fontSize,
                        element.letterSpacing
                    )
                }

                element.height = getHeight(
                    element.text,
                    element.fontSize,
                    element.width.toInt(), ResourcesCompat.getFont(this, font)
                ).toFloat()

                collageDataNew.set(prevIndex, element)

                val currentSticker = findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker
                currentSticker.setTypeface(ResourcesCompat.getFont(this, font))
                // The sticker's drawable is replaced by a blank bitmap of the new box size, e.g.
                // 930 × height.
                var drawable: Bitmap = createEmptyBitmap(element.width.toInt(), element.height.toInt())
                currentSticker.setDrawable(BitmapDrawable(resources, drawable))
                currentSticker.resizeText()
                findViewById<StickerView>(R.id.stickerView).replace(currentSticker)
            } else {

                val element = customTemplateData.element_data.get(prevIndex)
                element.typeface = ResourcesCompat.getFont(this, font)
                val displayMetrics = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(displayMetrics)
                val maxWidth = displayMetrics.widthPixels - 150

                if (maxWidth < getTextWidth(
                        element.element_value,
                        element.font_size.toFloat(), ResourcesCompat.getFont(this, font)
                    )
                ) {
                    // Template sizes are kept as strings and read back with toFloat().toInt(), so
                    // both "930" and "930.5" parse, the latter truncating to 930; a non-numeric
                    // value throws NumberFormatException.
                    element.width = maxWidth.toString()
                } else {
                    element.width = getTextWidth(
                        element.element_value,
                        element.font_size.toFloat(), ResourcesCompat.getFont(this, font)
                    ).toString()
                }
                element.height = getHeight(
                    element.element_value,
                    element.font_size.toFloat(),
                    element.width.toFloat().toInt(), ResourcesCompat.getFont(this, font)
                ).toString()
                customTemplateData.element_data.set(prevIndex, element)
                val currentSticker = findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker
                currentSticker.setTypeface(ResourcesCompat.getFont(this, font))
                var drawable: Bitmap = createEmptyBitmap(
                    element.width.toFloat().toInt(),
                    element.height.toFloat().toInt()
                )
                currentSticker.setDrawable(BitmapDrawable(resources, drawable))
                currentSticker.resizeText()
                findViewById<StickerView>(R.id.stickerView).replace(currentSticker)
            }
        }
    }

    private fun setElements(typeFor: String) {
        when (typeFor) {
            "font" -> {
                val linearLayoutManager = LinearLayoutManager(this)
                linearLayoutManager.orientation = RecyclerView.HORIZONTAL
                findViewById<RecyclerView>(R.id.rvCustomText).layoutManager = linearLayoutManager
                findViewById<RecyclerView>(R.id.rvCustomText).adapter = CustomElementAdapter(this, fonts, typeFor)
                findViewById<RecyclerView>(R.id.rvCustomText).setHasFixedSize(true)
            }


            "color" -> {
                val linearLayoutManager = LinearLayoutManager(this)
                linearLayoutManager.orientation = RecyclerView.HORIZONTAL
                findViewById<RecyclerView>(R.id.rvCustomText).layoutManager = linearLayoutManager
                findViewById<RecyclerView>(R.id.rvCustomText).adapter = CustomElementAdapter(this, colors, typeFor)
                findViewById<RecyclerView>(R.id.rvCustomText).setHasFixedSize(true)
            }
            "sticker" -> {
                setStickers()
            }
            "background" -> {
                findViewById<TextView>(R.id.txtElementTitle).text = "Backgrounds"
                val linearLayoutManager = LinearLayoutManager(this)
                linearLayoutManager.orientation = RecyclerView.HORIZONTAL
                findViewById<RecyclerView>(R.id.rvElements).layoutManager = linearLayoutManager
                findViewById<RecyclerView>(R.id.rvElements).adapter = CustomElementAdapter(this, backgrounds, typeFor)
                findViewById<RecyclerView>(R.id.rvElements).setHasFixedSize(true)
            }
        }
    }

    private fun setFont(
        fontName: String,
        weight: String,
        stickerDrawable: TextSticker,
        value: Int
    ) {
        var weight = weight
        // "normal" and "regular" are turned into the numeric weight 400 so the query reads, for
        // example, name=Roboto&weight=400.
        if (weight.lowercase(Locale.ROOT) == "normal"
            || weight.lowercase(Locale.ROOT) == "regular"
        ) {
            weight = "400"
        }
        // The Google Play services font provider is queried, and its signing certificates are
        // checked against the listed array.
        val queryDefault = FontRequest(
            "com.google.android.gms.fonts",
            "com.google.android.gms",
            "name=$fontName&weight=$weight",
            R.array.com_google_android_gms_fonts_certs
        )
        val callback = object : FontsContractCompat.FontRequestCallback() {
            override fun onTypefaceRetrieved(typeface: Typeface) {
                // apply the downloaded font to the sticker and its element
                stickerDrawable.setTypeface(typeface)
                // The index is resolved when the font arrives, so value must still point at the
                // same entry of element_data then.
                customTemplateData.element_data[value].typeface = typeface
                // The view is redrawn so the new typeface shows at once.
                findViewById<StickerView>(R.id.stickerView).invalidate()
            }
        }
        FontsContractCompat
            .requestFont(
                this,
                queryDefault,
                callback,
                getFontHandlerThread()!!
            )

    }

    private fun setTemplateBackground() {
        // A background image takes precedence over background_color.
        if (customTemplateData.background_image.isNotEmpty()) {
            val futureTarget = Glide.with(this).asBitmap()
                .load(customTemplateData.background_image)
            futureTarget.into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    backgroundBitmap = resource
                    // The image view shows the bitmap read back through backgroundBitmap rather
                    // than the raw resource.
                    findViewById<AppCompatImageView>(R.id.imgBgTemplate).setImageBitmap(backgroundBitmap)

                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }

            })
        } else {
            findViewById<AppCompatImageView>(R.id.imgBgTemplate)
                .setBackgroundColor(Color.parseColor(customTemplateData.background_color))
        }


    }

    // Rebuilds every template element as a plain view on top of the stickers so it can be animated.
    private fun setupAnim(forceSetAnim: Boolean) {
        findViewById<LinearLayout>(R.id.ltAnim).visibility = View.VISIBLE
        findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.GONE
        findViewById<StickerView>(R.id.stickerView).visibility = View.GONE
        findViewById<FrameLayout>(R.id.ltAnimView).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.imgLayers).visibility = View.GONE
        // Cleared first, so calling setupAnim again replaces the previous views instead of
        // stacking a second set.
        findViewById<FrameLayout>(R.id.ltAnimView).removeAllViews()
        for (index in 0 until customTemplateData.getElement_data().size) {
            // element_data and stickerView.allSticker are read at the same index, so both lists
            // must hold the same elements in the same order; a shorter sticker list throws
            // IndexOutOfBoundsException.
            val data: CustomElementNewData = customTemplateData.getElement_data()[index]
            val stickerView = findViewById<StickerView>(R.id.stickerView)
            // Any element type other than "text" is rendered as an image from the sticker's
            // drawable.
            if (data.getElement_type() == "text") {
                val view = TextView(this)
                view.layoutParams = FrameLayout.LayoutParams(
                    stickerView.allSticker[index].currentWidth.toInt(),
                    stickerView.allSticker[index].currentHeight.toInt()
                )
                // The cast throws ClassCastException when a "text" element sits at a position
                // whose sticker is not a TextSticker.
                val textSize = (stickerView.allSticker[index] as TextSticker).maxTextSizePixels
                // The size is set in raw pixels as the sticker's currentScale times the TextSticker's
                // maxTextSizePixels, not in scaled sp.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, stickerView.allSticker[index].currentScale * textSize)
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
                view.x = (xPoints[0] + xPoints[3] - stickerView.allSticker[index].currentWidth) / 2
                view.y = (yPoints[0] + yPoints[3] - stickerView.allSticker[index].currentHeight) / 2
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
                findViewById<FrameLayout>(R.id.ltAnimView).addView(view)
            } else {
                val view = ImageView(this)
                view.layoutParams = FrameLayout.LayoutParams(
                    stickerView.allSticker[index].currentWidth.toInt(),
                    stickerView.allSticker[index].currentHeight.toInt()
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
                view.x = (xPoints[0] + xPoints[3] - stickerView.allSticker[index].currentWidth) / 2
                view.y = (yPoints[0] + yPoints[3] - stickerView.allSticker[index].currentHeight) / 2
                view.rotation = data.getAngle().toFloat()
                view.adjustViewBounds = true
                view.scaleType = ImageView.ScaleType.FIT_XY
                findViewById<FrameLayout>(R.id.ltAnimView).addView(view)
            }
        }
        animateViews(animName, findViewById<FrameLayout>(R.id.ltAnimView), forceSetAnim)
    }

    internal fun setupCollage(collageImageList: ArrayList<CollageModel>) {
        // The container is cleared and rebuilt from the list on every call, so the list is the
        // whole state of the collage.
        findViewById<FrameLayout>(R.id.ltCollageView).removeAllViews()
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
            findViewById<FrameLayout>(R.id.ltCollageView).addView(img)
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
                findViewById<ProgressBar>(R.id.pbMain).setVisibility(View.GONE)
            }
        }
    }

    /**
     * Rebuilds the collage from collageDataNew. isLast controls whether textboxes become template
     * text elements.
     */
    internal fun setupCollageNew(isLast: Boolean) {
        val collageView = findViewById<FrameLayout>(R.id.ltCollageView)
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
                            // Invalid base64 throws
                            // IllegalArgumentException, while bytes that are not an image make
                            // decodeByteArray return null and leave the view empty.
                            val imageBytes = Base64.decode(base64Data, Base64.DEFAULT)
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
                findViewById<ProgressBar>(R.id.pbMain).setVisibility(View.GONE)
            }
        }
    }

    private fun onFirstCollageClick(collage: ElementModel, currentPos: Int) {
        // A cell with no image goes straight to the image picker; only a filled cell offers the
        // Adjust or Replace choice.
        if (collage.imagePath.isEmpty()) {
            this.currentPos = currentPos
            bottomSheetSelectSize(this, true)
        } else {
            val dialog = BottomSheetDialog(this)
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
            val dialog = BottomSheetDialog(this)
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
            val dialog = BottomSheetDialog(this)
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
        val delete = BitmapStickerIcon(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_scale_round
            ), 0
        )
        delete.iconEvent = ZoomIconEvent()
        val flip = BitmapStickerIcon(
            ContextCompat.getDrawable(
                this, R.drawable.ic_scale_round
            ), 1
        )
        flip.iconEvent = ZoomIconEvent()
        val heart = BitmapStickerIcon(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_scale_round
            ), 2
        )
        heart.iconEvent = ZoomIconEvent()
        val copy = BitmapStickerIcon(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_scale_round
            ), 3
        )
        copy.iconEvent = ZoomIconEvent()
        val rotate = BitmapStickerIcon(
            ContextCompat.getDrawable(this, R.drawable.ic_rotate),
            4
        )
        rotate.iconEvent = RotateIconEvent()
        findViewById<StickerView>(R.id.stickerView).setIcons(listOf(delete, flip, heart, copy, rotate))
    }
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
                        // handleMessage runs on the background HandlerThread; the handler posts
                        // the view changes and the gallery adapter back to the UI thread.
                        val handler: Handler = GalleryAsyncHandler(this@EditCustomTemplateActivity, looper)
                        if (!isImageLoaded) {
                            findViewById<RecyclerView>(R.id.rvBottomSheetCustomElements).visibility = View.GONE
                            findViewById<ShimmerFrameLayout>(R.id.shimmerGallery).visibility = View.VISIBLE
                        }

                        // The runnable runs on the handler's own thread; it reads the device pictures
                        // once, sets the flag, and its message then triggers the UI swap.
                        handler.post(GalleryInlinedRunnable(this@EditCustomTemplateActivity, handler))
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
    private fun setupLayers(layers: ArrayList<CustomElementNewData>) {
        layerAdapter = CustomTemplateLayerAdapter(this, layers)
        val rvLayers = findViewById<RecyclerView>(R.id.rvLayers)
        rvLayers.layoutManager = LinearLayoutManager(this)
        rvLayers.adapter = layerAdapter
        rvLayers.setHasFixedSize(true)
        itemTouchHelper.attachToRecyclerView(rvLayers)
    }
    private fun setupTemplate(isUpdate: Boolean) {
        val stickerView = findViewById<StickerView>(R.id.stickerView)
        stickerView.allSticker.clear()
        val currentSticker = stickerView.currentSticker
        if (currentSticker != null) {
            currentSticker.release()
            stickerView.currentSticker = null
        }
        stickerView.invalidate()
        // Stickers are added in element_data order; any element_type other than "text" becomes an
        // image sticker.
        for (index in 0 until customTemplateData.element_data.size) {
            if (customTemplateData.element_data[index].element_type == "text") {
                val customElement = customTemplateData.element_data[index]
                val textSticker = TextSticker(this@EditCustomTemplateActivity)
                // An empty font_size keeps the sticker's default text size.
                if (customElement.font_size.isNotEmpty()) {
                    textSticker.textPaint.textSize = customElement.font_size.toFloat()
                    textSticker.maxTextSizePixels = textSticker.textPaint.textSize
                }
                if (customElement.isPLocked) {
                    textSticker.isPermanentLocked = true
                }
                // A typeface already on the element wins; setFont is used only when it is null.
                if (customElement.typeface != null) {
                    textSticker.setTypeface(customElement.typeface)
                } else {
                    setFont(customElement.font_family, customElement.font_weight, textSticker, index)
                }
                // Sizes are stored as strings and go through toFloat then toInt, so "120.9" gives
                // 120 and a non-numeric value throws NumberFormatException.
                val textDrawable: Drawable =
                    BitmapDrawable(resources, createEmptyBitmap(
                        customElement.width.toFloat().toInt(),
                        customElement.height.toFloat().toInt()
                    ))
                textSticker.setDrawable(textDrawable)
                textSticker.setText(customElement.element_value)
                textSticker.isLocked = customElement.isLocked
                if (customElement.font_color.isNotEmpty()) {
                    val color: Int =
                        AnalyticsHelper().parseColor(customElement.font_color)
                    textSticker.textPaint.color = color
                }
                if (customElement.font_alignement.isNotEmpty()) {
                    // "right" maps to ALIGN_OPPOSITE; "left" and any unknown value fall back to
                    // ALIGN_NORMAL.
                    when (customElement.font_alignement) {
                        "center" -> {
                            // The toolbar align icon is set per element, so the last text element
                            // with an alignment decides which icon shows.
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_center)
                            textSticker.alignment = Layout.Alignment.ALIGN_CENTER
                        }
                        "right" -> {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_center)
                            textSticker.alignment = Layout.Alignment.ALIGN_OPPOSITE
                        }
                        else -> {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_left)
                            textSticker.alignment = Layout.Alignment.ALIGN_NORMAL
                        }
                    }

                }

                textSticker.resizeText()

                // Text elements skip rotation when angle is empty.
                if (customElement.angle.isNotEmpty()) {
                    // setRotate replaces the whole matrix, which is why the saved position is
                    // restored afterwards by posting a translation.
                    textSticker.matrix.setRotate(
                        customElement.angle.toFloat()
                    )

                }
                stickerView.addSticker(textSticker)

                // Get the current values of the sticker's matrix
                val matrixValues = FloatArray(9)
                textSticker.matrix.getValues(matrixValues)
                val trueTransX: Float = matrixValues[Matrix.MTRANS_X]
                val trueTransY: Float = matrixValues[Matrix.MTRANS_Y]
                val oldTransX = customElement.x_pos.toFloat()
                val oldTransY =
                    customElement.y_pos.toFloat()

                // Calculate the change required to match old values
                textSticker.matrix.postTranslate(
                    (oldTransX - trueTransX),
                    oldTransY - trueTransY
                )

            } else {
                val customElement = customTemplateData.element_data[index]
                val imageSticker = if (customElement.drawable == null) {
                    DrawableSticker(
                        getDrawable(R.drawable.drawable_trans),
                        customElement.width.toFloat().toInt(),
                        customElement.height.toFloat().toInt()
                    )
                } else {
                    DrawableSticker(
                        customElement.drawable!!,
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
                imageSticker.drawable.alpha = customElement.opacity
                imageSticker.isLocked = customElement.isLocked
                // Unlike text, image elements always parse angle, so an empty angle here throws
                // NumberFormatException.
                imageSticker.matrix.setRotate(
                    customElement.angle.toFloat()
                )
                stickerView.addSticker(imageSticker)

                // Get the current values of the sticker's matrix
                val matrixValues = FloatArray(9)
                imageSticker.matrix.getValues(matrixValues)
                val trueTransX: Float = matrixValues[Matrix.MTRANS_X]
                val trueTransY: Float = matrixValues[Matrix.MTRANS_Y]
                val oldTransX = customElement.x_pos.toFloat()
                val oldTransY =
                    customElement.y_pos.toFloat()

                // Calculate the change required to match old values
                imageSticker.matrix.postTranslate(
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

    // Rebuilds every element of collageDataNew as a sticker on the sticker view.
    fun setupTemplateNew(visibleElemantEdit: Boolean) {
        findViewById<StickerView>(R.id.stickerView).removeAllStickers()
        // The loop's i shadows the field i. Callbacks created in this iteration capture this
        // loop's value.
        for (i in 0 until collageDataNew.size) {
            val customElement = collageDataNew[i]
            when (customElement.type) {
                "textbox" -> {
                    var textData = ""
                    val textSticker = TextSticker(this).apply {

                        // Text
                        setTextColor(AnalyticsHelper().d(customElement.fill))
                        fontSize = customElement.fontSize
                        // Only positive charSpacing is applied. Zero or negative leaves the
                        // sticker's spacing as it was, and letterSpacing on the element is not
                        // written. For example, charSpacing 1000 with fontSize 100 gives 1000 ×
                        // 100 / 1000 / 100 = 1.
                        if (customElement.charSpacing > 0) {
                            val letterSpacing =
                                customElement.charSpacing * customElement.fontSize / 1000 / 100
                            // The computed spacing is written back to the element so the model
                            // matches what is shown.
                            collageDataNew[i].letterSpacing = letterSpacing.toFloat()
                            setLetterSpacing(letterSpacing.toFloat())
                        }

                        if (customElement.shadow != null) {
                            // The blur is read but not passed on to the sticker.
                            customElement.shadow!!.blur
                            // A null or empty offset counts as 0. A non-numeric offset makes
                            // toFloat throw NumberFormatException.
                            setShadowLayer(
                                AnalyticsHelper().d(customElement.shadow!!.color),
                                if (customElement.shadow!!.offsetX.isNullOrEmpty()) 0f else customElement.shadow!!.offsetX.toFloat(),
                                if (customElement.shadow!!.offsetY.isNullOrEmpty()) 0f else customElement.shadow!!.offsetY.toFloat()
                            )
                        }

                        // Font
                        if (customElement.typeface != null) {
                            setTypeface(customElement.typeface)
                        } else {
                            // With no font file URL, the family name is requested from the Google
                            // Play services font provider, and the certificates array verifies the
                            // provider.
                            if (customElement.font_file_url.isNullOrEmpty()) {
                                val query = "name=" + customElement.fontFamily
                                val request = FontRequest(
                                    "com.google.android.gms.fonts",
                                    "com.google.android.gms",
                                    query,
                                    R.array.com_google_android_gms_fonts_certs
                                )
                                // Only success is handled. onTypefaceRequestFailed keeps its
                                // default, so on failure the sticker keeps its current font.
                                val callback = object : FontsContractCompat.FontRequestCallback() {
                                    override fun onTypefaceRetrieved(typeface: Typeface) {
                                        this@apply.setTypeface(typeface)
                                        this@apply.resizeText()
                                        findViewById<StickerView>(R.id.stickerView).invalidate()
                                    }
                                }
                                // fontHandlerThread must be non-null before any text element
                                // without a typeface or font URL is built. The handler does the
                                // font fetching.
                                FontsContractCompat.requestFont(
                                    this@EditCustomTemplateActivity,
                                    request,
                                    callback,
                                    getFontHandlerThread()!!
                                )
                            } else {

                                // Downloads the font file in the background and applies it on the main thread.
                                GlobalScope.launch {
                                    val loaderCache = FileLoader.loadStates
                                    val fileLoader = FileLoader(this@EditCustomTemplateActivity.applicationContext)
                                    fileLoader.request = DownloadRequest(
                                        customElement.font_file_url, "file_loader", 2, 1, null, "",
                                        false, null
                                    )
                                    fileLoader.prepare()
                                    val result = LoadTask(fileLoader)
                                        .executeOnExecutor(LoadExecutors.background()).get()
                                    // A failed load rethrows its error here, so the typeface is
                                    // never applied.
                                    val fontFile = result.file ?: throw result.error!!
                                    val typeface = Typeface.createFromFile(fileLoader.toResponse(fontFile).body)
                                    // The sticker and the view are only touched from the main
                                    // thread.
                                    launch(Dispatchers.Main) {
                                        this@apply.setTypeface(typeface)
                                        this@apply.resizeText()
                                        findViewById<StickerView>(R.id.stickerView).invalidate()
                                    }
                                }
                            }
                        }

                        // Text
                        var textName = ""
                        // Profile values replace the text only when visibleElemantEdit is true and
                        // the element has an id. "Name 1" must match whole, ignoring case. The
                        // other ids match as case-sensitive substrings, and the first match wins:
                        // an id containing both "Mobile" and "Email" gets the mobile number. Each
                        // profile value must be non-null or `!!` throws.
                        if (visibleElemantEdit && customElement.element_id != null) {
                            if (customElement.element_id!!.equals("Name 1", ignoreCase = true)) {
                                textData = PrefsUtils(this@EditCustomTemplateActivity).businessName!!
                            } else if (customElement.element_id!!.contains("Client Name")) {
                                textData = PrefsUtils(this@EditCustomTemplateActivity).clientName!!
                            } else if (customElement.element_id!!.contains("Mobile")) {
                                textData = PrefsUtils(this@EditCustomTemplateActivity).businessMobile!!
                            } else if (customElement.element_id!!.contains("Website")) {
                                textData = PrefsUtils(this@EditCustomTemplateActivity).businessWebsite!!
                            } else if (customElement.element_id!!.contains("Address")){
                                textData = PrefsUtils(this@EditCustomTemplateActivity).businessAddress!!
                            } else if (customElement.element_id!!.contains("Email")) {
                                textData = PrefsUtils(this@EditCustomTemplateActivity).businessEmail!!
                            } else {
                                textData = customElement.text
                            }
                        } else {
                            textData = ""
                        }
                        // An empty profile value, or text that is not being edited, falls back to
                        // the template's own text.
                        if (textData.length == 0) {
                            textName = customElement.text
                        } else {
                            textName = textData
                        }
                        // The shown text is written back to the element so the model holds what
                        // the sticker displays.
                        collageDataNew[i].text = textName
                        setText(textName)

                        // lock_type is compared case-insensitively. "permanent" sets isPermanentLocked
                        // and clears isLocked, "temporary" does the reverse, and any other value,
                        // including empty, clears both.
                        if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                            isPermanentLocked = true
                            isLocked = false
                        } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                            isPermanentLocked = false
                            isLocked = true
                        } else {
                            isPermanentLocked = false
                            isLocked = false
                        }

                        // Text Align
                        val textAlign = customElement.textAlign.toLowerCase(Locale.ROOT)
                        if (textAlign == "center") {
                            setTextAlign(Layout.Alignment.ALIGN_CENTER)
                        } else if (textAlign == "right") {
                            setTextAlign(Layout.Alignment.ALIGN_OPPOSITE)
                        } else {
                            setTextAlign(Layout.Alignment.ALIGN_NORMAL)
                        }

                        // Text Background
                        val backgroundImage = AnalyticsHelper().a(
                            customElement.width.toInt(),
                            customElement.height.toInt(), customElement.textBackgroundColor
                        )
                        // The background uses toInt, which truncates (a width of 99.7 gives 99),
                        // while sticker sizes elsewhere use roundToInt (99.7 gives 100).
                        setDrawable(BitmapDrawable(resources, backgroundImage))

                        // Rotation
                        matrix.setRotate(customElement.angle)

                        resizeText()
                    }
                    // The sticker must be added before the offset is measured. Measuring earlier
                    // would read the translation that setRotate left, not the one adding produced.
                    findViewById<StickerView>(R.id.stickerView).addSticker(textSticker)
                    var mvalues: FloatArray = FloatArray(9)
                    // Indices 2 and 5 of a 3×3 Matrix hold its x and y translation. They are read
                    // after the sticker is added, so they reflect whatever position the sticker
                    // view gave it.
                    textSticker.matrix.getValues(mvalues)

                    var x = mvalues[2]
                    var y = mvalues[5]

                    var oldx = customElement.left
                    var oldy = customElement.top

                    var absdiffx = (oldx - x)
                    var absdiffy = (oldy - y)

                    // Shifting by the difference moves the translation exactly onto the element's
                    // left and top. For example, if the sticker was placed at (120, 80) and the
                    // element has left 30 and top 50, the shift is (-90, -30) and the sticker ends
                    // at (30, 50). Every branch below repeats this step after adding its sticker.
                    textSticker.matrix.postTranslate(absdiffx, absdiffy)

                }
                "image" -> {
                    // An image element with a non-empty video_src becomes a video element, and its
                    // src is not read.
                    if (customElement.video_src.isNullOrEmpty()) {

                        var drawableImage: Bitmap? = null
                        // A drawable already stored on the element wins over every source below.
                        // This is what ends the load-then-rebuild cycle.
                        if (customElement.drawable != null) {
                            drawableImage = DrawableToBitmap().b(customElement.drawable!!)
                        } else if (customElement.element_id != null && customElement.element_id!!.contains(
                                "Logo"
                            )
                        ) {
                            // drawableImage gets a bitmap of the element's width and height
                            // straight away, so the sticker can be built now. The loaded logo
                            // replaces it through the rebuild in the callback.
                            drawableImage = AnalyticsHelper().a(
                                customElement.width.toInt(),
                                customElement.height.toInt(), null
                            )
                            Glide.with(this).asBitmap().load(PrefsUtils(this).businessLogo)
                                .override(customElement.width.toInt(), customElement.height.toInt()).fitCenter()
                                .into(object : CustomTarget<Bitmap>() {
                                    override fun onLoadCleared(placeholder: Drawable?) {}

                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap>?
                                    ) {
                                        // i is this iteration's loop index and is captured by
                                        // value, so the loaded bitmap goes to the element that
                                        // asked for it. Storing it as drawable makes the next pass
                                        // take the drawable branch above, so the load is not
                                        // started again.
                                        collageDataNew[i].drawable = BitmapDrawable(resources, resource)
                                        // This rebuilds every element, not only this one, so each
                                        // finished image load costs a full pass over
                                        // collageDataNew.
                                        setupTemplateNew(true)
                                    }
                                })
                        } else {
                            if (customElement.src.startsWith("data:image")) {
                                // Only the jpeg, jpg and png data-URI prefixes are removed. Any
                                // other image type keeps its prefix and reaches Base64.decode
                                // unchanged.
                                val imageDataString = (customElement.src)?.replace("data:image/jpeg;base64,", "")
                                    ?.replace("data:image/jpg;base64,", "")
                                    ?.replace("data:image/png;base64,", "")
                                val imageAsBytes: ByteArray = Base64.decode(imageDataString, Base64.DEFAULT)
                                // decodeByteArray returns null for bytes it cannot decode.
                                drawableImage = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.size)
                            } else if (customElement.src.startsWith("http")) {
                                drawableImage = AnalyticsHelper().a(
                                    customElement.width.toInt(),
                                    customElement.height.toInt(), null
                                )

                                Glide.with(this).asBitmap()
                                    .load(customElement.src)
                                    .into(object : CustomTarget<Bitmap>() {
                                        override fun onLoadCleared(placeholder: Drawable?) {}

                                        override fun onResourceReady(
                                            resource: Bitmap,
                                            transition: Transition<in Bitmap>?
                                        ) {
                                            collageDataNew[i].drawable = BitmapDrawable(resources, resource)
                                            setupTemplateNew(true)
                                        }
                                    })


                            } else {
                                // A src that is neither a data URI nor starting with "http" gets
                                // only a bitmap of the element's size, and nothing is loaded into
                                // it.
                                drawableImage = AnalyticsHelper().a(
                                    customElement.width.toInt(),
                                    customElement.height.toInt(), null
                                )
                            }
                        }
                        // Without a mask reference the element's own size, opacity, angle, left
                        // and top are used. Otherwise everything is taken from clipPath below.
                        if (customElement.maskreference.isNullOrEmpty()) {
                            val imageSticker = DrawableSticker(
                                BitmapDrawable(resources, drawableImage!!),
                                customElement.width.roundToInt(),
                                customElement.height.roundToInt()
                            ).apply {
                                // Opacity 0..1 maps to 0..255 via roundToInt, which rounds halves
                                // up: 0.5 gives 128 and 1.0 gives 255.
                                setAlpha((customElement.opacity * 255).roundToInt())

                                if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                    isPermanentLocked = true
                                    isLocked = false
                                } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                    isPermanentLocked = false
                                    isLocked = true
                                } else {
                                    isPermanentLocked = false
                                    isLocked = false
                                }

                                this.matrix.setRotate(customElement.angle)
                            }
                            findViewById<StickerView>(R.id.stickerView).addSticker(imageSticker)
                            var mvalues: FloatArray = FloatArray(9)
                            imageSticker.matrix.getValues(mvalues)

                            var x = mvalues[2]
                            var y = mvalues[5]

                            var oldx = customElement.left
                            var oldy = customElement.top

                            var absdiffx = (oldx - x)
                            var absdiffy = (oldy - y)

                            imageSticker.matrix.postTranslate(absdiffx, absdiffy)
                        } else {
                            var drawableCilp: Bitmap? = null
                            // maskreference is non-empty here, so clipPath must be non-null or
                            // this throws. For "circle", "polygon" and "rect" without SVG
                            // contents, a filled shape in the clip fill colour is used: an oval
                            // for circle and a rectangle for the other two.
                            when (customElement.clipPath!!.type) {
                                "circle" -> {
                                    if (customElement.clipPath!!.svg_contents.isNullOrEmpty()) {
                                        val fillColor = AnalyticsHelper().d(customElement.clipPath!!.fill)
                                        drawableCilp = DrawableToBitmap().b(
                                            GradientDrawable().apply {
                                                setColor(fillColor)
                                                shape = GradientDrawable.OVAL
                                            }
                                        )
                                    } else {
                                        val svgElement = SVG.getFromString(customElement.clipPath!!.svg_contents).apply {
                                            setDocumentWidth(this.documentViewBox.width())
                                            setDocumentHeight(this.documentViewBox.height())
                                        }
                                        val pictureDrawable = PictureDrawable(svgElement.renderToPicture())
                                        drawableCilp = DrawableToBitmap().b(pictureDrawable)
                                    }
                                }
                                "path" -> {
                                    if (customElement.clipPath!!.svg_contents.length > 0) {
                                        val svgElement = SVG.getFromString(customElement.clipPath!!.svg_contents).apply {
                                            setDocumentWidth(this.documentViewBox.width())
                                            setDocumentHeight(this.documentViewBox.height())
                                        }
                                        val pictureDrawable = PictureDrawable(svgElement.renderToPicture())
                                        drawableCilp = DrawableToBitmap().b(pictureDrawable)
                                    }
                                }
                                "polygon" -> {
                                    if (customElement.clipPath!!.svg_contents.isNullOrEmpty()) {
                                        val fillColor = AnalyticsHelper().d(customElement.clipPath!!.fill)
                                        drawableCilp = DrawableToBitmap().b(
                                            GradientDrawable().apply {
                                                setColor(fillColor)
                                                shape = GradientDrawable.RECTANGLE
                                            }
                                        )
                                    } else {
                                        val svgElement = SVG.getFromString(customElement.clipPath!!.svg_contents).apply {
                                            setDocumentWidth(this.documentViewBox.width())
                                            setDocumentHeight(this.documentViewBox.height())
                                        }
                                        val pictureDrawable = PictureDrawable(svgElement.renderToPicture())
                                        drawableCilp = DrawableToBitmap().b(pictureDrawable)
                                    }
                                }
                                "rect" -> {
                                    if (customElement.clipPath!!.svg_contents.isNullOrEmpty()) {
                                        val fillColor = AnalyticsHelper().d(customElement.clipPath!!.fill)
                                        drawableCilp = DrawableToBitmap().b(
                                            GradientDrawable().apply {
                                                setColor(fillColor)
                                                shape = GradientDrawable.RECTANGLE
                                            }
                                        )

                                    } else {
                                        val svgElement = SVG.getFromString(customElement.clipPath!!.svg_contents).apply {
                                            setDocumentWidth(this.documentViewBox.width())
                                            setDocumentHeight(this.documentViewBox.height())
                                        }
                                        val pictureDrawable = PictureDrawable(svgElement.renderToPicture())
                                        drawableCilp = DrawableToBitmap().b(pictureDrawable)
                                    }
                                }
                            }
                            // Clip-path values are in template units and are scaled to the view by
                            // width/canvasWidth and height/canvasHeight. For example, with
                            // canvasWidth 1080 and width 540, a left of 200 becomes 100, and a
                            // width of 300 at scaleX 1.5 becomes 1.5 × 300 × 540 / 1080 = 225.
                            // canvasWidth and canvasHeight must be set and non-zero before this
                            // runs.
                            val x = (customElement.clipPath!!.left * width) / canvasWidth
                            val y = (customElement.clipPath!!.top * height) / canvasHeight

                            val w = (customElement.clipPath!!.scaleX * (customElement.clipPath!!.width * width)) / canvasWidth

                            val h = (customElement.clipPath!!.scaleY * (customElement.clipPath!!.height * height)) / canvasHeight


                            // An unknown clip type, or a "path" with empty svg_contents, leaves
                            // drawableCilp null. In that case the image is used unmasked, still at
                            // size w by h.
                            if (drawableCilp != null) {
                                val bitmap = Bitmap.createScaledBitmap(
                                    drawableCilp,
                                    w.roundToInt(),
                                    h.roundToInt(),
                                    false
                                )
                                val bitmap2 = Bitmap.createScaledBitmap(
                                    drawableImage!!,
                                    w.roundToInt(),
                                    w.roundToInt(),
                                    false
                                )

                                // Masks the image with the clip shape.
                                val resultBitmap =
                                    Bitmap.createBitmap(
                                        bitmap.width,
                                        bitmap.height,
                                        Bitmap.Config.ARGB_8888
                                    )
                                // The result takes the size of the shape bitmap (w by h, rounded).
                                // ARGB_8888 keeps the area outside the shape transparent.
                                val canvas = Canvas(resultBitmap)
                                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                                // DST_IN keeps the pixels already on the canvas only where the
                                // second bitmap has alpha, scaled by that alpha. The image
                                // therefore has to be drawn first with no paint and the shape
                                // second. Swapping the two draws would show the shape instead of
                                // the masked image.
                                paint.xfermode =
                                    PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                                canvas.drawBitmap(bitmap2, 0f, 0f, null)
                                canvas.drawBitmap(bitmap, 0f, 0f, paint)
                                // The paint is local, but its xfermode is cleared once both draws
                                // are done.
                                paint.xfermode = null
                                drawableImage = resultBitmap
                            }

                            // Size, opacity and angle all come from the clip path here, not from
                            // the element.
                            val stickerDrawable = DrawableSticker(
                                BitmapDrawable(resources, drawableImage),
                                w.roundToInt(),
                                h.roundToInt()
                            ).apply {
                                setAlpha((customElement.clipPath!!.opacity * 255).roundToInt())

                                if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                    isPermanentLocked = true
                                    isLocked = false
                                } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                    isPermanentLocked = false
                                    isLocked = true
                                } else {
                                    isPermanentLocked = false
                                    isLocked = false
                                }

                                this.matrix.setRotate(customElement.clipPath!!.angle)
                            }
                            findViewById<StickerView>(R.id.stickerView).addSticker(stickerDrawable)
                            var mvalues: FloatArray = FloatArray(9)
                            stickerDrawable.matrix.getValues(mvalues)

                            var x2 = mvalues[2]
                            var y2 = mvalues[5]

                            // Masked stickers are placed at the scaled clip-path position, not at
                            // the element's left and top.
                            var oldx = x
                            var oldy = y

                            var absdiffx = (oldx - x2)
                            var absdiffy = (oldy - y2)

                            stickerDrawable.matrix.postTranslate(absdiffx, absdiffy)
                        }

                    } else {
                        if ("Y" == "Y") {
                            // This event is logged every time the element is built, including
                            // rebuilds triggered by finished image loads.
                            val fbAnalytics = FirebaseAnalytics.getInstance(this)
                            fbAnalytics.setUserId(PrefsUtils(this).userId)
                            val bundle = Bundle()
                            bundle.putString("eventCategory", "androidApp")
                            bundle.putString("eventAction", "private")
                            bundle.putString("eventLabel", "Land_on_video_template")
                            bundle.putInt("eventValue", 1)
                            fbAnalytics.logEvent("Land_on_video_template", bundle)
                        }

                        // isVideoTemplate is only ever set to true here. Later elements or
                        // rebuilds do not clear it.
                        isVideoTemplate = true
                        findViewById<LinearLayout>(R.id.ltMuteVideo).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.ltMusicVideo).visibility = View.VISIBLE
                        collageDataNew[i].isVideoSticker = true
                        val ltVideoView = findViewById<FrameLayout>(R.id.ltVideoView)
                        val vidPlayer = findViewById<AndExoPlayerView>(R.id.vidPlayer)
                        ltVideoView.visibility = View.VISIBLE
                        // The frame and the player are both given the element's rounded size, and
                        // the frame is moved to left and top. The sticker below gets the same
                        // geometry so it lies over the video.
                        ltVideoView.layoutParams.width = customElement.width.roundToInt()
                        vidPlayer.layoutParams.width = customElement.width.roundToInt()
                        ltVideoView.layoutParams.height = customElement.height.roundToInt()
                        vidPlayer.layoutParams.height = customElement.height.roundToInt()


                        ltVideoView.x = customElement.left
                        ltVideoView.y = customElement.top
                        ltVideoView.requestLayout()

                        vidPlayer.setSource(customElement.video_src)
                        vidPlayer.setPlayWhenReady(true)
                        val backgroundImage = AnalyticsHelper().a(
                            customElement.width.toInt(),
                            customElement.height.toInt(), ""
                        )
                        val dms = DrawableSticker(
                            BitmapDrawable(resources, backgroundImage),
                            customElement.width.roundToInt(),
                            customElement.height.roundToInt()
                        ).apply {

                            // Placeholder stickers set both lock flags true, a pair that lock_type
                            // never produces. The element's lock_type is ignored here.
                            isPermanentLocked = true
                            isLocked = true
                            this.matrix.setRotate(customElement.angle)
                        }
                        findViewById<StickerView>(R.id.stickerView).addSticker(dms)
                        var mvalues: FloatArray = FloatArray(9)
                        dms.matrix.getValues(mvalues)

                        var x = mvalues[2]
                        var y = mvalues[5]

                        var oldx = customElement.left
                        var oldy = customElement.top

                        var absdiffx = (oldx - x)
                        var absdiffy = (oldy - y)

                        dms.matrix.postTranslate(absdiffx, absdiffy)

                        // The block passed to the player sets the frame's position to left and top
                        // again.
                        vidPlayer.post {
                            val videoView = findViewById<FrameLayout>(R.id.ltVideoView)
                            videoView.x = customElement.left
                            videoView.y = customElement.top
                            videoView.requestLayout()
                        }
                    }
                }
                "path" -> {
                    // A path with neither mask reference nor SVG contents becomes a sticker of the
                    // element's size with both lock flags true, and its lock_type is ignored.
                    if (customElement.maskreference.isNullOrEmpty() && customElement.svg_contents.isNullOrEmpty()) {
                        val pathSticker = DrawableSticker(
                            BitmapDrawable(
                                this.resources,
                                AnalyticsHelper().a(
                                    customElement.width.roundToInt(),
                                    customElement.height.roundToInt(), ""
                                )
                            ), customElement.width.roundToInt(), customElement.height.roundToInt()
                        ).apply {
                            setAlpha((customElement.opacity * 255).roundToInt())
                            isPermanentLocked = true
                            isLocked = true
                            this.matrix.setRotate(customElement.angle)
                        }
                        findViewById<StickerView>(R.id.stickerView).addSticker(pathSticker)
                        var mvalues: FloatArray = FloatArray(9)
                        pathSticker.matrix.getValues(mvalues)

                        var x = mvalues[2]
                        var y = mvalues[5]

                        var oldx = customElement.left
                        var oldy = customElement.top

                        var absdiffx = (oldx - x)
                        var absdiffy = (oldy - y)

                        pathSticker.matrix.postTranslate(absdiffx, absdiffy)
                    } else {

                        // A mask reference always takes priority over SVG contents and gives the
                        // same fixed-flag sticker of the element's size.
                        if (!customElement.maskreference.isNullOrEmpty()) {
                            val pathSticker = DrawableSticker(
                                BitmapDrawable(
                                    this.resources,
                                    AnalyticsHelper().a(
                                        customElement.width.roundToInt(),
                                        customElement.height.roundToInt(), ""
                                    )
                                ), customElement.width.roundToInt(), customElement.height.roundToInt()
                            ).apply {
                                setAlpha((customElement.opacity * 255).roundToInt())
                                isPermanentLocked = true
                                isLocked = true
                                this.matrix.setRotate(customElement.angle)
                            }
                            findViewById<StickerView>(R.id.stickerView).addSticker(pathSticker)
                            var mvalues: FloatArray = FloatArray(9)
                            pathSticker.matrix.getValues(mvalues)

                            var x = mvalues[2]
                            var y = mvalues[5]

                            var oldx = customElement.left
                            var oldy = customElement.top

                            var absdiffx = (oldx - x)
                            var absdiffy = (oldy - y)

                            pathSticker.matrix.postTranslate(absdiffx, absdiffy)
                        } else {
                            val listOfColor = ArrayList<String>()
                            val regex = "#"
                            // The SVG is split on "#", and each piece's first six characters are
                            // kept if parseColor accepts them, without duplicates and in order.
                            // For example, fill="#FF0000"/><path fill="#00ff00" yields FF0000 and
                            // 00ff00. The piece before the first "#" is tested too.
                            if (customElement.svg_contents!!.contains(regex)) {
                                val values = customElement.svg_contents!!.split(regex)
                                for (color in values) {
                                    val hex = color.take(6)
                                    val isColor = try {
                                        Color.parseColor("#$hex")
                                        true
                                    } catch (e: Exception) {
                                        false
                                    }
                                    if (isColor && !listOfColor.contains(color.substring(0, 6))) {
                                        listOfColor.add(color.substring(0, 6))
                                    }
                                }
                            }

                            val fillColor = AnalyticsHelper().d(customElement.fill)
                            // Masking with 0xFFFFFF drops alpha before formatting. For example,
                            // 0x80FF8800 becomes "#FF8800", and substring(1) gives "FF8800".
                            val strColorPicker = String.format("#%06X", 0xFFFFFF and fillColor)

                            val colorIds = ArrayList<String>()
                            colorIds.add(strColorPicker.substring(1))
                            // Only the fill colour is recorded as the element's colour, not the
                            // colours found in the SVG.
                            collageDataNew[i].colorsInImage = colorIds

                            val svgElement = SVG.getFromString(customElement.svg_contents)
                            val drawable: Drawable
                            // When scaleX and scaleY differ, the SVG is rendered at its own size
                            // into a bitmap. When they are equal, it is sized to the element's
                            // width and height before rendering.
                            if (customElement.scaleX != customElement.scaleY) {
                                // Tints the rendered path with the fill colour.
                                val bitmap = DrawableToBitmap().b(
                                    PictureDrawable(
                                        svgElement.renderToPicture()
                                    )
                                )!!
                                val dest = bitmap.copy(bitmap.config, true)
                                val paint = Paint()
                                paint.colorFilter = PorterDuffColorFilter(fillColor, PorterDuff.Mode.SRC_IN)
                                val canvas = Canvas(dest)
                                canvas.drawBitmap(dest, 0f, 0f, paint)
                                drawable = BitmapDrawable(resources, dest)
                            } else {

                                svgElement.setDocumentWidth(customElement.width)
                                svgElement.setDocumentHeight(customElement.height)
                                val pictureTemplate = svgElement.renderToPicture()
                                drawable = PictureDrawable(pictureTemplate)
                            }

                            val pathSticker = DrawableSticker(
                                drawable,
                                customElement.width.roundToInt(),
                                customElement.height.roundToInt()
                            ).apply {
                                setAlpha((customElement.opacity * 255).roundToInt())

                                if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                    isPermanentLocked = true
                                    isLocked = false
                                } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                    isPermanentLocked = false
                                    isLocked = true
                                } else {
                                    isPermanentLocked = false
                                    isLocked = false
                                }

                                this.matrix.setRotate(customElement.angle)
                            }
                            findViewById<StickerView>(R.id.stickerView).addSticker(pathSticker)

                            var mvalues: FloatArray = FloatArray(9)
                            pathSticker.matrix.getValues(mvalues)

                            var x = mvalues[2]
                            var y = mvalues[5]

                            var oldx = customElement.left
                            var oldy = customElement.top

                            var absdiffx = (oldx - x)
                            var absdiffy = (oldy - y)

                            pathSticker.matrix.postTranslate(absdiffx, absdiffy)

                        }
                    }
                }
                "line" -> {
                    // Lines and polylines always get a sticker of the element's size with both lock
                    // flags true, whatever their lock_type.
                    val backgroundImage = AnalyticsHelper().a(
                        customElement.width.roundToInt(),
                        customElement.height.roundToInt(), ""
                    )

                    val lineSticker = DrawableSticker(
                        BitmapDrawable(resources, backgroundImage),
                        customElement.width.roundToInt(),
                        customElement.height.roundToInt()
                    ).apply {
                        setAlpha((customElement.opacity * 255).roundToInt())

                        isPermanentLocked = true
                        isLocked = true
                        this.matrix.setRotate(customElement.angle)
                    }
                    findViewById<StickerView>(R.id.stickerView).addSticker(lineSticker)
                    var mvalues: FloatArray = FloatArray(9)
                    lineSticker.matrix.getValues(mvalues)

                    var x = mvalues[2]
                    var y = mvalues[5]

                    var oldx = customElement.left
                    var oldy = customElement.top

                    var absdiffx = (oldx - x)
                    var absdiffy = (oldy - y)


                    lineSticker.matrix.postTranslate(absdiffx, absdiffy)
                }
                "polyline" -> {
                    val backgroundImage = AnalyticsHelper().a(
                        customElement.width.roundToInt(),
                        customElement.height.roundToInt(), ""
                    )

                    val polylineSticker = DrawableSticker(
                        BitmapDrawable(resources, backgroundImage),
                        customElement.width.roundToInt(),
                        customElement.height.roundToInt()
                    ).apply {
                        setAlpha((customElement.opacity * 255).roundToInt())
                        isPermanentLocked = true
                        isLocked = true
                        this.matrix.setRotate(customElement.angle)
                    }
                    findViewById<StickerView>(R.id.stickerView).addSticker(polylineSticker)
                    var mvalues: FloatArray = FloatArray(9)
                    polylineSticker.matrix.getValues(mvalues)

                    var x = mvalues[2]
                    var y = mvalues[5]

                    var oldx = customElement.left
                    var oldy = customElement.top

                    var absdiffx = (oldx - x)
                    var absdiffy = (oldy - y)

                    polylineSticker.matrix.postTranslate(absdiffx, absdiffy)
                }
                "rect" -> {

                    // Without a mask reference or SVG, a rect is drawn as a filled rectangle in
                    // the fill colour.
                    if (customElement.maskreference.isNullOrEmpty() && customElement.svg_contents.isNullOrEmpty()) {
                        val rectSticker = DrawableSticker(
                            GradientDrawable().apply {
                                val fillColor = AnalyticsHelper().d(customElement.fill)
                                setColor(fillColor)
                                shape = GradientDrawable.RECTANGLE
                            }, customElement.width.roundToInt(), customElement.height.roundToInt()
                        ).apply {
                            setAlpha((customElement.opacity * 255).roundToInt())

                            if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                isPermanentLocked = true
                                isLocked = false
                            } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                isPermanentLocked = false
                                isLocked = true
                            } else {
                                isPermanentLocked = false
                                isLocked = false
                            }

                            this.matrix.setRotate(customElement.angle)
                        }
                        findViewById<StickerView>(R.id.stickerView).addSticker(rectSticker)
                        var mvalues: FloatArray = FloatArray(9)
                        rectSticker.matrix.getValues(mvalues)

                        var x = mvalues[2]
                        var y = mvalues[5]

                        var oldx = customElement.left
                        var oldy = customElement.top

                        var absdiffx = (oldx - x)
                        var absdiffy = (oldy - y)

                        rectSticker.matrix.postTranslate(absdiffx, absdiffy)
                    } else {

                        if (!customElement.maskreference.isNullOrEmpty()) {
                            val rectSticker = DrawableSticker(
                                BitmapDrawable(
                                    this.resources,
                                    AnalyticsHelper().a(
                                        customElement.width.roundToInt(),
                                        customElement.height.roundToInt(), ""
                                    )
                                ), customElement.width.roundToInt(), customElement.height.roundToInt()
                            ).apply {
                                setAlpha((customElement.opacity * 255).roundToInt())
                                isPermanentLocked = true
                                isLocked = true
                                this.matrix.setRotate(customElement.angle)
                            }
                            findViewById<StickerView>(R.id.stickerView).addSticker(rectSticker)
                            var mvalues: FloatArray = FloatArray(9)
                            rectSticker.matrix.getValues(mvalues)

                            var x = mvalues[2]
                            var y = mvalues[5]

                            var oldx = customElement.left
                            var oldy = customElement.top

                            var absdiffx = (oldx - x)
                            var absdiffy = (oldy - y)

                            rectSticker.matrix.postTranslate(absdiffx, absdiffy)
                        } else {
                            val listOfColor = ArrayList<String>()
                            val regex = "#"
                            if (customElement.svg_contents!!.contains(regex)) {
                                val values = customElement.svg_contents!!.split(regex)
                                for (color in values) {
                                    val hex = color.take(6)
                                    val isColor = try {
                                        Color.parseColor("#$hex")
                                        true
                                    } catch (e: Exception) {
                                        false
                                    }
                                    if (isColor && !listOfColor.contains(color.substring(0, 6))) {
                                        listOfColor.add(color.substring(0, 6))
                                    }
                                }
                            }

                            val fillColor = AnalyticsHelper().d(customElement.fill)
                            val strColorPicker = String.format("#%06X", 0xFFFFFF and fillColor)

                            // Replaces every colour found in the SVG with the fill colour.
                            var elementSvgContent = customElement.svg_contents
                            // Each collected hex is replaced case-sensitively with the fill hex,
                            // so every found colour becomes the fill colour. For example, FF0000
                            // and 00ff00 with fill "FF8800" both become FF8800.
                            for (foundColor in listOfColor) {
                                elementSvgContent = elementSvgContent!!.replace(

                                    foundColor,
                                    strColorPicker.substring(1)
                                )
                            }
                            val colorIds = ArrayList<String>()
                            colorIds.add(strColorPicker.substring(1))
                            collageDataNew[i].colorsInImage = colorIds

                            val svgElement = SVG.getFromString(elementSvgContent)
                            svgElement.setDocumentWidth(customElement.width)
                            svgElement.setDocumentHeight(customElement.height)
                            val pictureTemplate = svgElement.renderToPicture()
                            val drawable = PictureDrawable(pictureTemplate)
                            val rectSticker = DrawableSticker(
                                drawable,
                                customElement.width.roundToInt(),
                                customElement.height.roundToInt()
                            ).apply {
                                setAlpha((customElement.opacity * 255).roundToInt())
                                if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                    isPermanentLocked = true
                                    isLocked = false
                                } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                    isPermanentLocked = false
                                    isLocked = true
                                } else {
                                    isPermanentLocked = false
                                    isLocked = false
                                }

                                this.matrix.setRotate(customElement.angle)
                            }
                            findViewById<StickerView>(R.id.stickerView).addSticker(rectSticker)
                            var mvalues: FloatArray = FloatArray(9)
                            rectSticker.matrix.getValues(mvalues)

                            var x = mvalues[2]
                            var y = mvalues[5]

                            var oldx = customElement.left
                            var oldy = customElement.top

                            var absdiffx = (oldx - x)
                            var absdiffy = (oldy - y)


                            rectSticker.matrix.postTranslate(absdiffx, absdiffy)

                        }
                    }
                }

                "polygon" -> {
                    // A polygon without mask reference or SVG is also drawn as a plain filled
                    // rectangle of the element's size.
                    if (customElement.maskreference.isNullOrEmpty() && customElement.svg_contents.isNullOrEmpty()) {
                        val polygonSticker = DrawableSticker(
                            GradientDrawable().apply {
                                val fillColor = AnalyticsHelper().d(customElement.fill)
                                setColor(fillColor)
                                shape = GradientDrawable.RECTANGLE
                            }, customElement.width.roundToInt(), customElement.height.roundToInt()
                        ).apply {
                            setAlpha((customElement.opacity * 255).roundToInt())

                            if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                isPermanentLocked = true
                                isLocked = false
                            } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                isPermanentLocked = false
                                isLocked = true
                            } else {
                                isPermanentLocked = false
                                isLocked = false
                            }

                            this.matrix.setRotate(customElement.angle)
                        }
                        findViewById<StickerView>(R.id.stickerView).addSticker(polygonSticker)
                        var mvalues: FloatArray = FloatArray(9)
                        polygonSticker.matrix.getValues(mvalues)

                        var x = mvalues[2]
                        var y = mvalues[5]

                        var oldx = customElement.left
                        var oldy = customElement.top

                        var absdiffx = (oldx - x)
                        var absdiffy = (oldy - y)

                        polygonSticker.matrix.postTranslate(absdiffx, absdiffy)
                    } else {

                        if (!customElement.maskreference.isNullOrEmpty()) {
                            val polygonSticker = DrawableSticker(
                                BitmapDrawable(
                                    this.resources,
                                    AnalyticsHelper().a(
                                        customElement.width.roundToInt(),
                                        customElement.height.roundToInt(), ""
                                    )
                                ), customElement.width.roundToInt(), customElement.height.roundToInt()
                            ).apply {
                                setAlpha((customElement.opacity * 255).roundToInt())
                                isPermanentLocked = true
                                isLocked = true
                                this.matrix.setRotate(customElement.angle)
                            }
                            findViewById<StickerView>(R.id.stickerView).addSticker(polygonSticker)
                            var mvalues: FloatArray = FloatArray(9)
                            polygonSticker.matrix.getValues(mvalues)

                            var x = mvalues[2]
                            var y = mvalues[5]

                            var oldx = customElement.left
                            var oldy = customElement.top

                            var absdiffx = (oldx - x)
                            var absdiffy = (oldy - y)

                            polygonSticker.matrix.postTranslate(absdiffx, absdiffy)
                        } else {
                            val listOfColor = ArrayList<String>()
                            val regex = "#"

                            if (customElement.svg_contents!!.contains(regex)) {
                                val values = customElement.svg_contents!!.split(regex)
                                for (color in values) {
                                    val hex = color.take(6)
                                    val isColor = try {
                                        Color.parseColor("#$hex")
                                        true
                                    } catch (e: Exception) {
                                        false
                                    }
                                    if (isColor && !listOfColor.contains(color.substring(0, 6))) {
                                        listOfColor.add(color.substring(0, 6))
                                    }
                                }
                            }

                            val fillColor = AnalyticsHelper().d(customElement.fill)

                            val strColorPicker = String.format("#%06X", 0xFFFFFF and fillColor)

                            // Replaces every colour found in the SVG with the fill colour.
                            var elementSvgContent = customElement.svg_contents
                            for (foundColor in listOfColor) {
                                elementSvgContent = elementSvgContent!!.replace(

                                    foundColor,
                                    strColorPicker.substring(1)
                                )
                            }
                            val colorIds = ArrayList<String>()
                            colorIds.add(strColorPicker.substring(1))
                            collageDataNew[i].colorsInImage = colorIds

                            val svgElement = SVG.getFromString(elementSvgContent)
                            svgElement.setDocumentWidth(customElement.width)
                            svgElement.setDocumentHeight(customElement.height)
                            val pictureTemplate = svgElement.renderToPicture()
                            val drawable = PictureDrawable(pictureTemplate)
                            val polygonSticker = DrawableSticker(
                                drawable,
                                customElement.width.roundToInt(),
                                customElement.height.roundToInt()
                            ).apply {
                                setAlpha((customElement.opacity * 255).roundToInt())

                                if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                    isPermanentLocked = true
                                    isLocked = false
                                } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                    isPermanentLocked = false
                                    isLocked = true
                                } else {
                                    isPermanentLocked = false
                                    isLocked = false
                                }

                                this.matrix.setRotate(customElement.angle)
                            }
                            findViewById<StickerView>(R.id.stickerView).addSticker(polygonSticker)
                            var mvalues: FloatArray = FloatArray(9)
                            polygonSticker.matrix.getValues(mvalues)

                            var x = mvalues[2]
                            var y = mvalues[5]

                            var oldx = customElement.left
                            var oldy = customElement.top

                            var absdiffx = (oldx - x)
                            var absdiffy = (oldy - y)


                            polygonSticker.matrix.postTranslate(absdiffx, absdiffy)

                        }
                    }


                }
                "group" -> {
                    val groupSticker: DrawableSticker
                    // A group without SVG contents becomes a sticker of the element's size with b
                    // and a both true, and its lock_type is ignored.
                    if (customElement.svg_contents.isNullOrEmpty()) {
                        groupSticker = DrawableSticker(
                            BitmapDrawable(
                                this.resources,
                                AnalyticsHelper().a(
                                    customElement.width.roundToInt(),
                                    customElement.height.roundToInt(), ""
                                )
                            ), customElement.width.roundToInt(), customElement.height.roundToInt()
                        ).apply {
                            setAlpha((customElement.opacity * 255).roundToInt())
                            isPermanentLocked = true
                            isLocked = true
                            this.matrix.setRotate(customElement.angle)
                        }
                    } else {
                        val listOfColor = ArrayList<String>()
                        val regex = "#"
                        if (customElement.svg_contents!!.contains(regex)) {
                            val values = customElement.svg_contents!!.split(regex)
                            for (color in values) {
                                val hex = color.take(6)
                                val isColor = try {
                                    Color.parseColor("#$hex")
                                    true
                                } catch (e: Exception) {
                                    false
                                }
                                if (isColor && !listOfColor.contains(color.substring(0, 6))) {
                                    listOfColor.add(color.substring(0, 6))
                                }
                            }
                        }

                        val elementSvgContent = customElement.svg_contents

                        // Unlike the shape branches, a group records every colour found in its SVG
                        // and keeps the SVG unrecoloured.
                        collageDataNew[i].colorsInImage = listOfColor

                        val svgElement = SVG.getFromString(elementSvgContent)
                        val drawable: Drawable

                        // When the scales differ, the bitmap is built at the SVG's own size and is
                        // not sized to the element.
                        if (customElement.scaleX != customElement.scaleY) {
                            val bitmap = DrawableToBitmap().b(
                                PictureDrawable(
                                    svgElement.renderToPicture()
                                )
                            )
                            drawable = BitmapDrawable(resources, bitmap)
                        } else {
                            svgElement.setDocumentWidth(customElement.width)
                            svgElement.setDocumentHeight(customElement.height)
                            val pictureTemplate = svgElement.renderToPicture()
                            drawable = PictureDrawable(pictureTemplate)
                        }

                        groupSticker = DrawableSticker(
                            drawable,
                            customElement.width.roundToInt(),
                            customElement.height.roundToInt()
                        ).apply {
                            setAlpha((customElement.opacity * 255).roundToInt())

                            if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                isPermanentLocked = true
                                isLocked = false
                            } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                isPermanentLocked = false
                                isLocked = true
                            } else {
                                isPermanentLocked = false
                                isLocked = false
                            }

                            this.matrix.setRotate(customElement.angle)
                        }
                    }
                    findViewById<StickerView>(R.id.stickerView).addSticker(groupSticker)

                    var mvalues: FloatArray = FloatArray(9)
                    groupSticker.matrix.getValues(mvalues)

                    var x = mvalues[2]
                    var y = mvalues[5]

                    var oldx = customElement.left
                    var oldy = customElement.top

                    var absdiffx = (oldx - x)
                    var absdiffy = (oldy - y)

                    groupSticker.matrix.postTranslate(absdiffx, absdiffy)


                }
                "circle" -> {
                    // A circle without mask reference or SVG is drawn as a filled oval, which is a
                    // true circle only when width equals height.
                    if (customElement.maskreference.isNullOrEmpty() && customElement.svg_contents.isNullOrEmpty()) {
                        val circleSticker = DrawableSticker(
                            GradientDrawable().apply {
                                val fillColor = AnalyticsHelper().d(customElement.fill)
                                setColor(fillColor)
                                shape = GradientDrawable.OVAL
                            }, customElement.width.roundToInt(), customElement.height.roundToInt()
                        ).apply {
                            setAlpha((customElement.opacity * 255).roundToInt())

                            if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                isPermanentLocked = true
                                isLocked = false
                            } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                isPermanentLocked = false
                                isLocked = true
                            } else {
                                isPermanentLocked = false
                                isLocked = false
                            }

                            this.matrix.setRotate(customElement.angle)
                        }
                        findViewById<StickerView>(R.id.stickerView).addSticker(circleSticker)
                        var mvalues: FloatArray = FloatArray(9)
                        circleSticker.matrix.getValues(mvalues)

                        var x = mvalues[2]
                        var y = mvalues[5]

                        var oldx = customElement.left
                        var oldy = customElement.top

                        var absdiffx = (oldx - x)
                        var absdiffy = (oldy - y)

                        circleSticker.matrix.postTranslate(absdiffx, absdiffy)

                    } else {


                        if (!customElement.maskreference.isNullOrEmpty()) {
                            val circleSticker = DrawableSticker(
                                BitmapDrawable(
                                    this.resources,
                                    AnalyticsHelper().a(
                                        customElement.width.roundToInt(),
                                        customElement.height.roundToInt(), ""
                                    )
                                ), customElement.width.roundToInt(), customElement.height.roundToInt()
                            ).apply {
                                setAlpha((customElement.opacity * 255).roundToInt())
                                isPermanentLocked = true
                                isLocked = true
                                this.matrix.setRotate(customElement.angle)
                            }
                            findViewById<StickerView>(R.id.stickerView).addSticker(circleSticker)
                            var mvalues: FloatArray = FloatArray(9)
                            circleSticker.matrix.getValues(mvalues)

                            var x = mvalues[2]
                            var y = mvalues[5]

                            var oldx = customElement.left
                            var oldy = customElement.top

                            var absdiffx = (oldx - x)
                            var absdiffy = (oldy - y)

                            circleSticker.matrix.postTranslate(absdiffx, absdiffy)
                        } else {
                            val listOfColor = ArrayList<String>()
                            val regex = "#"
                            if (customElement.svg_contents!!.contains(regex)) {
                                val values = customElement.svg_contents!!.split(regex)
                                for (color in values) {
                                    val hex = color.take(6)
                                    val isColor = try {
                                        Color.parseColor("#$hex")
                                        true
                                    } catch (e: Exception) {
                                        false
                                    }
                                    if (isColor && !listOfColor.contains(color.substring(0, 6))) {
                                        listOfColor.add(color.substring(0, 6))
                                    }
                                }
                            }

                            val fillColor = AnalyticsHelper().d(customElement.fill)
                            // to RGB color
                            val strColorPicker = String.format("#%06X", 0xFFFFFF and fillColor)
                            // replace svg content with your color

                            var elementSvgContent = customElement.svg_contents
                            for (foundColor in listOfColor) {
                                elementSvgContent = elementSvgContent!!.replace(

                                    foundColor,
                                    strColorPicker.substring(1)
                                )
                            }

                            val colorIds = ArrayList<String>()
                            colorIds.add(strColorPicker.substring(1))
                            collageDataNew[i].colorsInImage = colorIds

                            val svgElement = SVG.getFromString(elementSvgContent)
                            svgElement.setDocumentWidth(customElement.width)
                            svgElement.setDocumentHeight(customElement.height)
                            val pictureTemplate = svgElement.renderToPicture()
                            val drawable = PictureDrawable(pictureTemplate)
                            val circleSticker = DrawableSticker(
                                drawable,
                                customElement.width.roundToInt(),
                                customElement.height.roundToInt()
                            ).apply {
                                setAlpha((customElement.opacity * 255).roundToInt())

                                if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                    isPermanentLocked = true
                                    isLocked = false
                                } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                    isPermanentLocked = false
                                    isLocked = true
                                } else {
                                    isPermanentLocked = false
                                    isLocked = false
                                }

                                this.matrix.setRotate(customElement.angle)
                            }
                            findViewById<StickerView>(R.id.stickerView).addSticker(circleSticker)
                            var mvalues: FloatArray = FloatArray(9)
                            circleSticker.matrix.getValues(mvalues)

                            var x = mvalues[2]
                            var y = mvalues[5]

                            var oldx = customElement.left
                            var oldy = customElement.top

                            var absdiffx = (oldx - x)
                            var absdiffy = (oldy - y)

                            circleSticker.matrix.postTranslate(absdiffx, absdiffy)

                        }
                    }
                }
            }
            // The progress bar is hidden once the last element has been built. With an empty
            // collageDataNew the loop never runs and the bar keeps its state.
            if (i == collageDataNew.size - 1) {
                findViewById<ProgressBar>(R.id.pbMain).visibility = View.GONE
            }
        }
        // This runs after every element has been added, even for an empty list. No sticker is left
        // selected, the property panels are hidden, and the bottom bar is shown.
        findViewById<StickerView>(R.id.stickerView).setCurrentStickerNull()
        findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.GONE
        findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.VISIBLE
    }

    /**
     * The image is opened only when every requested permission is granted. A denial or a rationale
     * request leaves the screen unchanged.
     */
    private fun requestStoragePermission(activity: EditCustomTemplateActivity, elementModel: ElementModel) {
        Dexter.withActivity(activity)
            .withPermissions("android.permission.READ_EXTERNAL_STORAGE")
            .withListener(ElementPermissionsListener(activity, elementModel)).check()
    }

    private fun shareImage(uri: Uri) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "image/png"
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        val intent = Intent.createChooser(shareIntent, "Choose App")
        val resInfoList = packageManager.queryIntentActivities(
            intent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        // Every app that can take the share gets access to the uri
        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            grantUriPermission(
                packageName,
                uri,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
        // Nothing handles the chooser, so show a toast instead of letting the exception end the
        // activity.
        try {
            // Request code 666 marks the return from the share chooser.
            startActivityForResult(intent, 666)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show()
        }
    }

    private fun shareVideo(uri: Uri) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "video/*"
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        val intent = Intent.createChooser(shareIntent, "Choose App")
        val resInfoList = packageManager.queryIntentActivities(
            intent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        // Every app that can take the share gets access to the uri
        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            grantUriPermission(
                packageName,
                uri,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
        try {
            startActivityForResult(intent, 666)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show()
        }
    }

    private fun showAudioDialog() {
        // The fragment receives the current audio list through its arguments bundle, under the key
        // "audioFiles".
        val bottomSheetDialogFragment = DialogAudioFragment(this@EditCustomTemplateActivity)
        val args = Bundle()
        args.putSerializable("audioFiles", audioFiles)
        bottomSheetDialogFragment.setArguments(args)
        bottomSheetDialogFragment.show(
            supportFragmentManager,
            "audioDialog"
        )
    }

    internal fun showBrandKitElements(kit: BrandKit) {
        // Clears tiles from any earlier call so tiles are not duplicated.
        findViewById<LinearLayout>(R.id.ltBrandkitList).removeAllViews()
        for (i in kit.template_data.indices) {
            val rowsView = ImageView(this)
            val lparam: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            if (i == 0) {
                // Only the first tile gets a left margin, so the row has 16dp of padding at both
                // ends and 16dp between tiles. At density 3.0 this is 16 * 3 + 0.5 = 48.5, which
                // becomes 48 px.
                lparam.setMargins(
                    (16 * resources.displayMetrics.density + .5f).toInt(),
                    0,
                    (16 * resources.displayMetrics.density + .5f).toInt(),
                    0
                )
            } else {
                lparam.setMargins(
                    0,
                    0,
                    (16 * resources.displayMetrics.density + .5f).toInt(),
                    0
                )
            }

            // Each tile is appended only when its own image finishes loading, so tiles are added
            // in load-completion order, not index order. A tile whose image fails to load is never
            // added, because no failure callback adds it.
            Glide.with(this).asBitmap()
                .load(kit.template_data[i].template_img_org)
                .into(BrandKitElementTarget(this, kit, i, rowsView, lparam))
        }
    }

    private fun showEditTextDialog(edtdata: String) {
        findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.GONE
        // Non-empty starting text marks this edit as replacing existing text. Empty text starts a
        // new text element.
        textReplace = edtdata.length > 0
        findViewById<RelativeLayout>(R.id.ltCustomText).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.btnDownload).visibility = View.GONE
        findViewById<TextView>(R.id.txtDone).visibility = View.VISIBLE
        findViewById<EditText>(R.id.etCustomText).setText(edtdata);
        // The bottom toolbars and the download button are hidden while the text editor and its
        // Done action are shown.
        findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE

        // Places the cursor after the existing text so typing continues at the end.
        findViewById<EditText>(R.id.etCustomText).setSelection(edtdata.length)
        findViewById<EditText>(R.id.etCustomText).requestFocus()
        // If the keyboard cannot be shown, the failure is ignored and the editor stays open
        // without it.
        try {
            val imm = getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        } catch (e: java.lang.Exception) {

        }
    }

    private fun showUpgradeDialog() {
        val mBottomSheetDialog = BottomSheetDialog(this)
        mBottomSheetDialog.setContentView(R.layout.dialog_upgrade_premium)
        val imgCloseBottomSheet: AppCompatImageView? =
            mBottomSheetDialog.findViewById(R.id.imgClosePremium)
        if (imgCloseBottomSheet != null) {
            imgCloseBottomSheet.setOnClickListener {
                mBottomSheetDialog.dismiss()
            }
        }
        val btnUpgrade: MaterialButton? = mBottomSheetDialog.findViewById(R.id.btnUpgrade)
        if (btnUpgrade != null) {
            btnUpgrade.setOnClickListener {
                mBottomSheetDialog.dismiss()
                val intent = Intent(this, PackageActivity::class.java)
                intent.putExtra("businessId", prefsUtils?.businessId)
                intent.putExtra("fromFlag", "editCustomTemplate")
                intent.putExtra("packageType", "default")
                intent.putExtra("eventFrom", "editCustomTemplate_Image_Upgrade")
                intent.putExtra("previousScreen", "Edit Custom Content")
                intent.putExtra("previousEventName", "edit_custom_image_upgrade")
                // Request code 999 marks the return from PackageActivity. The extras tell that
                // screen where the upgrade started.
                startActivityForResult(intent, 999)
            }
        }

        val btnFreeDownload: MaterialButton? = mBottomSheetDialog.findViewById(R.id.btnFreeDownload)
        if (btnFreeDownload != null) {
            btnFreeDownload.setOnClickListener {
                mBottomSheetDialog.dismiss()
                // The free option closes the prompt and continues the download without upgrading.
                downloadContinue()
            }
        }
        mBottomSheetDialog.show()
    }


    internal fun showUpgradeDialogBG() {
        // Closes the progress dialog first so it does not stay on screen under the upgrade prompt.
        if (pbBgRemoveAnim != null)
            pbBgRemoveAnim!!.dismiss()
        val mBottomSheetDialog = BottomSheetDialog(this)
        mBottomSheetDialog.setContentView(R.layout.dialog_upgrade_remove_bg)
        val imgCloseBottomSheet: AppCompatImageView? =
            mBottomSheetDialog.findViewById(R.id.imgCloseBG)
        if (imgCloseBottomSheet != null) {
            imgCloseBottomSheet.setOnClickListener {
                mBottomSheetDialog.dismiss()
            }
        }
        val btnUpgrade: MaterialButton? = mBottomSheetDialog.findViewById(R.id.btnUpgradeBG)
        if (btnUpgrade != null) {
            btnUpgrade.setOnClickListener {
                mBottomSheetDialog.dismiss()
                val intent = Intent(this, PackageActivity::class.java)
                intent.putExtra("businessId", prefsUtils?.businessId)
                intent.putExtra("fromFlag", "editCustomTemplate")
                intent.putExtra("packageType", "default")
                // These event names differ from the image upgrade prompt, so the two entry points
                // can be told apart.
                intent.putExtra("eventFrom", "editCustomTemplate_Remove_Bg_Upgrade")
                intent.putExtra("previousScreen", "Edit Custom Content")
                intent.putExtra("previousEventName", "edit_custom_remove_bg_upgrade")
                startActivityForResult(intent, 999)
            }
        }

        // Unlike the image upgrade prompt, this button only closes the dialog. Nothing continues
        // afterwards.
        val btnFreeDownload: MaterialButton? = mBottomSheetDialog.findViewById(R.id.btnCancelBG)
        if (btnFreeDownload != null) {
            btnFreeDownload.setOnClickListener {
                mBottomSheetDialog.dismiss()
            }
        }
        mBottomSheetDialog.show()
    }

    /**
     * Installs the sticker listener. Each callback looks up the element by the sticker's position
     * and updates either the list-mode or the template-mode data, never both.
     */
    private fun stickerOperations() {
        findViewById<StickerView>(R.id.stickerView).constrained = true
        findViewById<StickerView>(R.id.stickerView).postInvalidate()
        findViewById<StickerView>(R.id.stickerView).onStickerOperationListener = object : StickerView.OnStickerOperationListener {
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
                sticker.matrix.getValues(matrixValues)

                findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.GONE
                getElements("color")
                val position = findViewById<StickerView>(R.id.stickerView).getStickerPosition(sticker)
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
                                    bottomSheetDialog.behavior.isDraggable = false

                                    // These lookups only find views after setContentView above has
                                    // run, so that call must come first.
                                    val colorPickerView = bottomSheetDialog.findViewById<ColorPickerView>(R.id.colorPickerView)!!
                                    colorPickerView.setInitialColor(Color.parseColor(initial_color))
                                    colorPickerView.setColorListener(StickerColorListener(imgViewImageColor, collageElementNew, i, this@EditCustomTemplateActivity, position))
                                    bottomSheetDialog.findViewById<TextView>(R.id.btnCancel)!!.setOnClickListener { bottomSheetDialog.dismiss() }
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
                if (findViewById<StickerView>(R.id.stickerView).allSticker.size == 0) {
                    findViewById<LinearLayout>(R.id.ltAnimMenu).visibility = View.GONE
                }
            }

            // Only text stickers open the edit dialog; image stickers ignore a double tap.
            override fun onStickerDoubleTapped(sticker: Sticker) {
                if (sticker is TextSticker) {

                    showEditTextDialog(sticker.text!!)
                }

            }

            // After a drag, the new translation is written back to the element, then the property
            // panel for that sticker type is shown.
            override fun onStickerDragFinished(sticker: Sticker) {
                val position = findViewById<StickerView>(R.id.stickerView).getStickerPosition(sticker)
                if (templateId == null || templateId!!.length == 0) {

                    val collageElementNew = collageDataNew[position]

                    val matrixValues = FloatArray(9)
                    sticker.matrix.getValues(matrixValues)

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
                    sticker.matrix.getValues(matrixValues)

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
                if (findViewById<StickerView>(R.id.stickerView).currentSticker !=
                    null && findViewById<StickerView>(R.id.stickerView).currentSticker is TextSticker
                ) {
                    val textSticker = findViewById<StickerView>(R.id.stickerView).currentSticker!! as TextSticker

                    val matrixValues = FloatArray(9)
                    matrixHorizontal!!.getValues(matrixValues)
                    // The horizontal scale is rounded to whole pixels before being used as the
                    // bitmap width, e.g. 240.6 becomes 241.
                    val horizontalScale = matrixValues[Matrix.MSCALE_X]
                    // This local height shadows the property height, which is left unchanged.
                    val height = getHeight(textSticker.text, (textSticker.maxTextSizePixels), horizontalScale.roundToInt(), textSticker.fontTypeface)

                    val emptyBitmap = AnalyticsHelper().createBitmap(
                        horizontalScale.roundToInt(),
                        height,
                        ""
                    )


                    val drawable = BitmapDrawable(resources, emptyBitmap)
                    // The text sticker gets a fresh drawable sized to the new width and height,
                    // and the view is redrawn so the change shows at once.
                    textSticker.setDrawable(drawable)
                    textSticker.resizeText()
                    findViewById<StickerView>(R.id.stickerView).replace(textSticker)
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

                val position = findViewById<StickerView>(R.id.stickerView).getStickerPosition(sticker)
                if (templateId == null || templateId!!.length == 0) {

                    val collageElementNew = collageDataNew[position]

                    collageElementNew.angle = sticker.currentAngle
                    val matrixValues = FloatArray(9)
                    sticker.matrix.getValues(matrixValues)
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

                    collageElementNew.angle = sticker.currentAngle.toString()

                    val matrixValues = FloatArray(9)
                    sticker.matrix.getValues(matrixValues)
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

                val position = findViewById<StickerView>(R.id.stickerView).getStickerPosition(sticker)
                if (templateId == null || templateId!!.length == 0) {

                    val collageElementNew = collageDataNew[position]

                    val matrixValues = FloatArray(9)
                    sticker.matrix.getValues(matrixValues)
                    val translateX = matrixValues[Matrix.MTRANS_X]
                    val translateY = matrixValues[Matrix.MTRANS_Y]

                    collageElementNew.left = translateX
                    collageElementNew.top = translateY
                    collageElementNew.width = sticker.currentWidth
                    collageElementNew.height = sticker.currentHeight
                    if (sticker is TextSticker) {
                        // In list mode the font size is kept as a number; the template branch
                        // stores the same product as a string.
                        collageElementNew.fontSize =
                            (sticker as TextSticker).maxTextSizePixels * (sticker as TextSticker).currentScale
                    }


                    collageDataNew[position] = collageElementNew
                } else {

                    val collageElementNew = customTemplateData!!.element_data[position]


                    val matrixValues = FloatArray(9)
                    sticker.matrix.getValues(matrixValues)
                    val translateX = matrixValues[Matrix.MTRANS_X]
                    val translateY = matrixValues[Matrix.MTRANS_Y]
                    collageElementNew.x_pos = translateX.toString()
                    collageElementNew.y_pos = translateY.toString()
                    collageElementNew.width = sticker.currentWidth.toString()
                    collageElementNew.height = sticker.currentHeight.toString()
                    if (sticker is TextSticker) {
                        collageElementNew.font_size =
                            ((sticker as TextSticker).maxTextSizePixels * (sticker as TextSticker).currentScale).toString()
                    }

                    customTemplateData!!.element_data[position] = collageElementNew
                }

            }
        }
    }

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
            val stickerPos = findViewById<StickerView>(R.id.stickerView).getStickerPosition(
                findViewById<StickerView>(R.id.stickerView).currentSticker)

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
            val stickerPos = findViewById<StickerView>(R.id.stickerView).getStickerPosition(
                findViewById<StickerView>(R.id.stickerView).currentSticker)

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
        val pickIntent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        // The request code 444 is how this result is told apart from background picks, which use
        // 1200.
        startActivityForResult(pickIntent, 444)
    }

    /**
     * Pick a background image from the gallery, result arrives with request code 1200
     * */
    fun chooseImageForBackground() {
        val pickIntent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        // The request code 1200 is how the result handler tells a background image apart from a
        // sticker image picked with 444.
        startActivityForResult(pickIntent, 1200)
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
                            shareAfterImageDownload(this, it)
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
                            shareAfterImageSave(this, it)
                        }
                } else if (type == "collage") {
                    customTemplateViewNewModel.downloadCollageImage(
                        this,
                        finalFile,
                        templateImageId)
                        ?.observe(this) {
                            shareAfterDownloadIfResult(this, it)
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
                        shareAfterDownloadDelay(this, it)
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

    fun getTextWidth(text: String, size: Float, typeFace: Typeface?): Int {
        val bounds = Rect()
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.LINEAR_TEXT_FLAG)
        textPaint.textSize = size
        if (typeFace != null)
            textPaint.typeface = typeFace
        // getTextBounds returns the tight glyph box, not the advance width, so the result can be
        // narrower than measureText for the same string, and an empty string gives 0.
        textPaint.getTextBounds(text, 0, text.length, bounds)
        return bounds.width()
    }

    // Width of the widest line when the text spans several lines.
    fun getTextWidthNew(textString: String, paint: Paint, typeface: Typeface?, fontsize: Float, letterspace: Float): Float {
        var lens: Float = 0f
        // These settings stay on the caller's paint after return, so later draws with it use this
        // typeface, size and spacing. A null typeface is assigned as is.
        paint.typeface = typeface
        paint.textSize = fontsize
        paint.letterSpacing = letterspace

        if (textString.contains("\n")) {
            // A trailing or doubled newline gives an empty segment measuring 0. Since only the
            // maximum is kept, it never changes the result. For "ab\nabcd" the result is the width
            // of "abcd".
            val sub_text: List<String> = textString.split("\n")

            val AllText_Width = ArrayList<Float>()
            for (i in sub_text) {
                AllText_Width.add(paint.measureText(i))
            }
            lens = Collections.max(AllText_Width)
        } else {
            lens = paint.measureText(textString)
        }
        return lens
    }


    fun isAlpha(string: String): Boolean {
        val pattern =
            Pattern.compile("[a-zA-Z]+")
        // matches() requires the whole string to fit, so an empty string, a space or a digit gives
        // false. Only ASCII letters pass; accented letters do not.
        return pattern.matcher(string).matches()
    }

    // Adds the option to the comma-separated list of used edit features, once.
    fun manageEditFeature(option: String) {
        // For example, starting from empty, "Text" gives "Text", then "Font" gives "Text,Font",
        // and "Text" again leaves it unchanged.
        if (!editFeature.contains(option)) {
            if (editFeature.isNotEmpty()) editFeature =
                editFeature.plus("," + option)
            else editFeature = option
        }
    }

    // Applies picked images and videos to the template and opens the cropper where needed.
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // super must run so results for requests started by fragments still reach them.
        super.onActivityResult(requestCode, resultCode, data)

        // Request 333 reads the picture from the imageUri field, not from the result intent, so
        // imageUri has to be set before this request starts.
        if (requestCode == 333) {
            if (resultCode == Activity.RESULT_OK) {
                // Set as soon as the result is accepted, before any crop finishes.
                isOtherChanges = true
                // Collapse the bottom sheet when it is open
                if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HALF_EXPANDED || bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {

                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                }

                if (isCollage) {

                    if (isNew == "Y") {
                        // The path is stored before cropping starts, so it stays on the element
                        // even if the crop is later cancelled or cropImageProfile is null.
                        collageDataNew.get(currentPos).orgImagePath = imageUri
                    } else{
                        collageData.get(currentPos).orgImagePath = imageUri
                    }
                    var collageWid: Int = 0
                    var collageHeight: Int = 0
                    if (isNew == "Y") {
                        collageWid = collageDataNew.get(currentPos).getWidth().toInt()
                        collageHeight = collageDataNew.get(currentPos).getHeight().toInt()
                    } else{
                        // A fractional size is truncated, not rounded: 412.7 gives 412.
                        collageWid = collageData.get(currentPos).getWidth().toFloat().toInt()
                        collageHeight = collageData.get(currentPos).getHeight().toFloat().toInt()
                    }

                    // The options block below runs when the crop request is built, so the current
                    // sticker is looked up again at that moment rather than reused from above.
                    cropImageProfile?.launch(
                        CropImageContractOptions(imageUri, CropImageOptions().apply {

                            guidelines = CropImageView.Guidelines.ON
                            outputCompressFormat = Bitmap.CompressFormat.PNG
                            outputRequestWidth = 800
                            outputRequestHeight = 800
                            outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_INSIDE

                            val findSticker =
                                findViewById<StickerView>(R.id.stickerView).currentSticker
                            // With no sticker selected, the collage cell size is still applied.
                            if (findSticker != null) {
                                val stickerPos: Int =
                                    findViewById<StickerView>(R.id.stickerView).getStickerPosition(findSticker)
                                // In this mode the sticker position indexes collageDataNew, so
                                // that list must line up with the stickers in stickerView.
                                if (isNew == "Y") {
                                    // Logo elements are cropped without a fixed size
                                    if (!collageDataNew.get(stickerPos).getElement_id()
                                            .contains("Logo")
                                    ) {
                                        aspectRatioX = collageWid
                                        aspectRatioY = collageHeight
                                        fixAspectRatio = true
                                    }
                                } else{
                                    aspectRatioX = collageWid
                                    aspectRatioY = collageHeight
                                    fixAspectRatio = true
                                }
                            } else{
                                aspectRatioX = collageWid
                                aspectRatioY = collageHeight
                                fixAspectRatio = true

                            }
                        }), null
                    )

                } else if (imageReplace) {
                    // With no sticker selected, no element records the new path, but the crop
                    // still launches below.
                    if (findViewById<StickerView>(R.id.stickerView).currentSticker != null) {
                        val stickerPos: Int =
                            findViewById<StickerView>(R.id.stickerView).getStickerPosition(findViewById<StickerView>(R.id.stickerView).currentSticker)
                        // An empty templateId means a new template backed by collageDataNew;
                        // otherwise the element comes from customTemplateData and must be a
                        // CustomElementNewData, or the cast throws.
                        if (templateId.isEmpty()) {
                            collageDataNew.get(stickerPos).orgImagePath = imageUri
                        } else{
                            (customTemplateData.getElement_data()
                                .get(stickerPos) as CustomElementNewData).orgImagePath = imageUri
                        }
                    }
                    cropImageProfile?.launch(
                        CropImageContractOptions(imageUri, CropImageOptions().apply {

                            guidelines = CropImageView.Guidelines.ON
                            outputCompressFormat = Bitmap.CompressFormat.PNG
                            outputRequestWidth = 800
                            outputRequestHeight = 800
                            outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_INSIDE

                            val findSticker =
                                findViewById<StickerView>(R.id.stickerView).currentSticker
                            if (findSticker != null) {
                                val stickerPos: Int =
                                    findViewById<StickerView>(R.id.stickerView).getStickerPosition(findSticker)
                                if (isNew == "Y") {
                                    // Logo elements are cropped without a fixed size
                                    if (!collageDataNew.get(stickerPos).getElement_id()
                                            .contains("Logo")
                                    ) {
                                        // Unlike the collage branch, the size comes from the
                                        // selected sticker, not from a collage cell.
                                        aspectRatioX = findSticker!!.currentWidth.toInt()
                                        aspectRatioY = findSticker!!.currentHeight.toInt()
                                        fixAspectRatio = true
                                    }
                                } else{
                                    aspectRatioX = findSticker!!.currentWidth.toInt()
                                    aspectRatioY = findSticker!!.currentHeight.toInt()
                                    fixAspectRatio = true
                                }
                            } else{
                                val findSticker =
                                    findViewById<StickerView>(R.id.stickerView).currentSticker
                                aspectRatioX = findSticker!!.currentWidth.toInt()
                                aspectRatioY = findSticker!!.currentHeight.toInt()
                                fixAspectRatio = true

                            }
                        }), null
                    )
                } else{
                    // Neither collage nor replace: no element is updated, and only the shared
                    // options are set.
                    cropImageProfile?.launch(
                        CropImageContractOptions(imageUri, CropImageOptions().apply {
                            guidelines = CropImageView.Guidelines.ON
                            outputCompressFormat = Bitmap.CompressFormat.PNG
                            outputRequestWidth = 800
                            outputRequestHeight = 800
                            outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_INSIDE
                        }), null
                    )

                }
            }
        } else if (requestCode == 444) {
            if (resultCode == Activity.RESULT_OK) {
                isOtherChanges = true
                // Unlike 333, this request takes the picked image from the result intent.
                val result: Uri? = data?.data
                if (isCollage) {

                    if (isNew == "Y") {
                        collageDataNew.get(currentPos).orgImagePath = result
                    } else{
                        collageData.get(currentPos).orgImagePath = result


                    }
                    var collageWid: Int = 0
                    var collageHeight: Int = 0
                    if (isNew == "Y") {
                        collageWid = collageDataNew.get(currentPos).getWidth().toInt()
                        collageHeight = collageDataNew.get(currentPos).getHeight().toInt()
                    } else{
                        collageWid = collageData.get(currentPos).getWidth().toFloat().toInt()
                        collageHeight = collageData.get(currentPos).getHeight().toFloat().toInt()
                    }

                    cropImageProfile?.launch(
                        CropImageContractOptions(result, CropImageOptions().apply {

                            guidelines = CropImageView.Guidelines.ON
                            outputCompressFormat = Bitmap.CompressFormat.PNG
                            outputRequestWidth = 800
                            outputRequestHeight = 800
                            outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_INSIDE

                            val findSticker =
                                findViewById<StickerView>(R.id.stickerView).currentSticker
                            if (findSticker != null) {
                                val stickerPos: Int =
                                    findViewById<StickerView>(R.id.stickerView).getStickerPosition(findSticker)
                                if (isNew == "Y") {
                                    // Logo elements are cropped without a fixed size
                                    if (!collageDataNew.get(stickerPos).getElement_id()
                                            .contains("Logo")
                                    ) {
                                        aspectRatioX = collageWid
                                        aspectRatioY = collageHeight
                                        fixAspectRatio = true
                                    }
                                } else{
                                    aspectRatioX = collageWid
                                    aspectRatioY = collageHeight
                                    fixAspectRatio = true
                                }
                            } else{
                                aspectRatioX = collageWid
                                aspectRatioY = collageHeight
                                fixAspectRatio = true

                            }
                        }), null
                    )

                } else if (imageReplace) {
                    if (findViewById<StickerView>(R.id.stickerView).currentSticker != null) {
                        val stickerPos: Int =
                            findViewById<StickerView>(R.id.stickerView).getStickerPosition(findViewById<StickerView>(R.id.stickerView).currentSticker)
                        if (templateId.isEmpty()) {
                            collageDataNew[stickerPos].orgImagePath = result


                        } else{
                            (customTemplateData.element_data
                                .get(stickerPos) as CustomElementNewData).orgImagePath = result


                        }
                    }
                    cropImageProfile?.launch(
                        CropImageContractOptions(result, CropImageOptions().apply {

                            guidelines = CropImageView.Guidelines.ON
                            outputCompressFormat = Bitmap.CompressFormat.PNG
                            outputRequestWidth = 800
                            outputRequestHeight = 800
                            outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_INSIDE

                            val findSticker =
                                findViewById<StickerView>(R.id.stickerView).currentSticker
                            if (findSticker != null) {
                                val stickerPos: Int =
                                    findViewById<StickerView>(R.id.stickerView).getStickerPosition(findSticker)
                                if (isNew == "Y") {
                                    // Logo elements are cropped without a fixed size
                                    if (!collageDataNew.get(stickerPos).getElement_id()
                                            .contains("Logo")
                                    ) {
                                        aspectRatioX = findSticker!!.currentWidth.toInt()
                                        aspectRatioY = findSticker!!.currentHeight.toInt()
                                        fixAspectRatio = true
                                    }
                                } else{
                                    aspectRatioX = findSticker!!.currentWidth.toInt()
                                    aspectRatioY = findSticker!!.currentHeight.toInt()
                                    fixAspectRatio = true
                                }
                            } else{
                                val findSticker =
                                    findViewById<StickerView>(R.id.stickerView).currentSticker
                                aspectRatioX = findSticker!!.currentWidth.toInt()
                                aspectRatioY = findSticker!!.currentHeight.toInt()
                                fixAspectRatio = true

                            }
                        }), null
                    )
                } else{
                    cropImageProfile?.launch(
                        CropImageContractOptions(result, CropImageOptions().apply {
                            guidelines = CropImageView.Guidelines.ON
                            outputCompressFormat = Bitmap.CompressFormat.PNG
                            outputRequestWidth = 800
                            outputRequestHeight = 800
                            outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_INSIDE
                        }), null
                    )

                }
            } else {
                // Cancelling clears both modes so the next picked image is not applied to a
                // collage cell or a sticker by mistake.
                if (isCollage) {
                    isCollage = false
                }
                imageReplace = false
            }
        } else if (requestCode == 1100) {
            // Like 333, this reads from imageUri; unlike 1200, it does not set isOtherChanges.
            if (resultCode == Activity.RESULT_OK) {
                val results: Drawable? =
                    Drawable.createFromStream(
                        contentResolver.openInputStream(imageUri!!),
                        imageUri.toString()
                    )

                // The bitmap is kept in backgroundBitmap as well as shown in imgBgTemplate.
                backgroundBitmap = (results as BitmapDrawable).bitmap
                findViewById<AppCompatImageView>(R.id.imgBgTemplate)
                    .setImageDrawable(results)
            }
        } else if (requestCode == 1200) {
            if (resultCode == Activity.RESULT_OK) {
                isOtherChanges = true
                val uri: Uri = data?.data!!
                val results: Drawable? =
                    Drawable.createFromStream(
                        contentResolver.openInputStream(uri),
                        uri.toString()
                    )

                backgroundBitmap = (results as BitmapDrawable).bitmap
                findViewById<AppCompatImageView>(R.id.imgBgTemplate)
                    .setImageDrawable(results)
            }
        } else if (requestCode == 203) {
            // Nothing to do for this request
        } else if (requestCode == 567) {
            if (resultCode == Activity.RESULT_OK) {
                // Collapse the bottom sheet when it is open
                if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HALF_EXPANDED || bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {

                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                }
                val uri: Uri? = data?.data
                imageReplace = false
                // The selected sticker's position addresses the same slot in customTemplateData's
                // element list.
                val p: Int =
                    findViewById<StickerView>(R.id.stickerView).getStickerPosition(findViewById<StickerView>(R.id.stickerView).currentSticker)
                var newData = (customTemplateData.getElement_data()
                    .get(p) as CustomElementNewData)
                customTemplateData.getElement_data()
                    .set(p, newData)
                // setupTemplate(false) redraws from customTemplateData, so the element list must
                // be updated before this call.
                setupTemplate(false)
            }
        } else if (requestCode == 666) {
            // Runs whatever the result code is.
            AppGlobals.recentActions
                .add("Edit Custom Content")
            val intent: Intent = Intent(this, DownloadsActivity::class.java)
            intent.putExtra("type", "custom")
            startActivity(intent)
            // finish() takes the editor off the back stack, so going back from DownloadsActivity
            // does not return here.
            finish()
        } else if (requestCode == SELECT_VIDEO) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked video is not used directly; it goes through CustomVideoCropActivity
                // first, whose result comes back under 1111.
                val videoPath = AnalyticsHelper().getPath(this, data!!.data!!, "video")
                val intent: Intent = Intent(
                    this,
                    CustomVideoCropActivity::class.java
                )
                intent.putExtra("vidPath", videoPath)
                intent.putExtra("from", "videoTemplate")
                intent.putExtra("vidCanvasWidth", vidCanvasWidth)
                intent.putExtra("vidCanvasHeight", vidCanvasHeight)
                startActivityForResult(intent, 1111)
            }
        }
        else if (requestCode == 1111) {
            if (resultCode == Activity.RESULT_OK) {
                // CustomVideoCropActivity must return the path under "finalVid"; a missing extra
                // throws here.
                selectedVideoPath = data!!.getStringExtra("finalVid")!!
                // Only image elements that already have a video_src get the new path; every other
                // element is left as it is.
                for (i: Int in collageDataNew.indices) {
                    if (collageDataNew.get(i).type == "image") {
                        if (!collageDataNew.get(i).video_src.isNullOrEmpty()) {
                            collageDataNew.get(i).setVideo_src(selectedVideoPath)
                        }
                    }
                }
                // Redrawn once after the loop, not once per updated element.
                setupTemplateNew(false)
            }
        } else if (requestCode == 999) {
            if (resultCode == Activity.RESULT_OK) {
                // The download continues only on RESULT_OK; any other result leaves it stopped.
                downloadContinue()
            }
        }
    }

    /**
     * Back closes the topmost layer first: the animation panel, then the text editor, then an
     * expanded bottom sheet. Only when the sheet is collapsed can back leave the screen, and it
     * asks for confirmation if work could be lost.
     */
    override fun onBackPressed() {
        if (ltAnimView.visibility == VISIBLE) {
            imgCloseAnimation.performClick()
        } else {
            if (ltCustomText.visibility == VISIBLE) {
                // The keyboard is hidden using the text field's window token before its panel is
                // hidden.
                val view: View = etCustomText
                val imm =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
                ltCustomText.visibility = View.GONE
                btnDownload.visibility = VISIBLE
                txtDone.visibility = View.GONE
                hvBottom.visibility = VISIBLE
            } else {
                val isCollapsed = bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED
                if (!isCollapsed) {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                } else {
                    // An opened template asks for confirmation only after other changes. A new
                    // design also asks when any sticker has been placed.
                    if (templateId != "") {
                        if (isOtherChanges){
                            backConformation()
                        }
                        else{
                            super.onBackPressed()
                        }
                    } else {
                        if (stickerView.allSticker.size > 0 || isOtherChanges) {
                            backConformation()
                        } else {
                            super.onBackPressed()
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_custom_template)

        prefsUtils = PrefsUtils(this)

        AnalyticsHelper().initialize(this)

        /*************** Screen View*************/
        AnalyticsHelper().logScreenView(this, "Edit Custom Content")

        /*************** Bottom Sheet*************/
        bottomSheetBehavior =
            BottomSheetBehavior.from<LinearLayout>(bottomSheetCustom)

        // These replace the plainly constructed instances with activity-scoped ones. Anything
        // using these fields should run after this point so it shares state with the provider's
        // instances.
        customTemplateViewNewModel = ViewModelProvider(this).get(CustomTemplateNewViewModel::class.java)
        customTemplateViewModel = ViewModelProvider(this).get(CustomTemplateViewModel::class.java)
        brandKitVM = ViewModelProvider(this).get(BrandKitVM::class.java)


        /*************** GetScreenWidth*************/
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Width minus 8dp, rounded to the nearest pixel and kept as a string. Example: 1080px wide
        // at density 3 gives 8*3+0.5 = 24.5, truncated to 24, so the result is "1056".
        deviceWidth =
            (displayMetrics.widthPixels - (8 * resources.displayMetrics.density + 0.5f).toInt()).toString()

        // Runs before the branch below, which reads templateId, templateImageId, sizeId and type.
        getData()

        /*************** Get Frames*************/
        loadFrames()

        // Brand kit tabs and tiles for the brand kit panel.
        getBrandKitData()

        /*************** Sticker Operations*************/
        setupStickerIcons()

        stickerOperations()

        // A templateId of "0" is treated like an empty one, so it falls through to the
        // template-image or create-your-own path.
        if (templateId.isNotEmpty() && templateId != "0") {
            pbMain.visibility = VISIBLE
            /************** Template Data*************/
            getTemplateData()
        } else if (templateImageId.isNotEmpty()) {
            pbMain.visibility = VISIBLE
            hvBottom.visibility = VISIBLE
            getCollageData()
            if (type == "collage") {
                // creativeType is assigned here only for collages; other paths keep the value set
                // elsewhere.
                creativeType = "Collage Image"
                ltImages.visibility = View.GONE
                sendItemViewEventCollageTemplate("itemView")
            }
            ltAnimMenu.visibility = View.GONE
            imgLayers.visibility = View.GONE
            // The layer drawer is removed entirely on the template-image path, so later code must
            // not assume nvLayer is inside drawerLayout.
            drawerLayout.removeView(nvLayer)

        } else {
            /************** Create Your Own*************/
            if (sizeId == "2") {
                // sizeId "2", the default, gives a square 2000x2000 canvas. Any other value gives
                // 2000x2829.
                defaultScale("2000", "2000")
            } else {
                defaultScale("2000", "2829")
            }
            hvBottom.visibility = VISIBLE
            pbMain.visibility = View.GONE
        }

        /************** Views Click*************/
        onViewClick()

        initOpacitySeekBar()

        /********WaterMark****/

        if (templateImageId.isNotEmpty()) {
            if (contentType == "paid" && PrefsUtils(this).getIsBusinessSubscribe() == "N") {
                imgEditWaterMark.visibility = VISIBLE
                imgEditWaterMark.setImageResource(R.drawable.img_watermark)
                waterMarkBitmap = BitmapFactory.decodeResource(resources, R.drawable.img_watermark)
            }
        } else {
            if (templateId.isEmpty() || templateId == "0") {
                if (PrefsUtils(this).getIsBusinessSubscribe() == "N") {
                    imgEditWaterMark.visibility = VISIBLE
                    imgEditWaterMark.setImageResource(R.drawable.img_watermark)
                    waterMarkBitmap = BitmapFactory.decodeResource(resources, R.drawable.img_watermark)
                }
                sendItemViewCreateYourOwn("image", "itemView")
            }
        }

        getElements("audio")


        // Registered during onCreate, as activity-result launchers must be registered before the
        // activity is started. Every crop this screen launches is for an image element or a
        // collage cell.
        cropImageProfile = registerForActivityResult(CropImageContract()) { result ->
            onCropImageResult(result)
        }

        // Muting sets the player volume to 0 and unmuting restores it to 1. The track icon follows
        // the state.
        swMute.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                vidPlayer.player?.volume = 0f
                swMute.trackDrawable =
                    ContextCompat.getDrawable(this, R.drawable.ic_volume_off_24)
            } else {
                vidPlayer.player?.volume = 1f
                swMute.trackDrawable =
                    ContextCompat.getDrawable(this, R.drawable.ic_volume_up_24)
            }
        }


    }


    override fun onPause() {
        super.onPause()
        // Playback is paused only if the player reports it is playing. onResume turns
        // play-when-ready back on.
        if (vidPlayer != null && vidPlayer.player?.isPlaying == true) {
            vidPlayer.pausePlayer()
        }
    }

    override fun onResume() {
        super.onResume()
        if (vidPlayer != null) {
            vidPlayer.setPlayWhenReady(true)
        }
    }

    //Rotate Image
    fun Bitmap.rotate(value: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(value)
        return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
    }

    //Change background
    fun selectBackground(elementName: String) {
        // Marks the design as changed, so back will ask for confirmation.
        manageEditFeature("background")
        isOtherChanges = true
        val glide = Glide.with(this)
            .asBitmap().load(elementName)
        // A no-argument CustomTarget requests the image at its original size. Both the stored
        // background and the preview get the same bitmap.
        glide.into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                glideAnimation: Transition<in Bitmap>?
            ) {
                backgroundBitmap = resource
                imgBgTemplate.setImageBitmap(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    /**
     * The track name and delete buttons update at once. selectedAudioPath is set only when the
     * download completes, and an error leaves it at its previous value.
     */
    fun selectedAudio(musicUrl: String, musicName: String) {
        manageEditFeature("music")
        txtAddMusic.text = musicName
        txtAddMusicVideo.text = musicName
        imgDeleteAudio.visibility = VISIBLE
        imgDeleteAudioVideo.visibility = VISIBLE
        val request = DownloadBuilder(this)
        request.showNotification = false
        request.url = musicUrl
        request.directory = "Download/BrandSpot365/Audio"
        request.threadCount = 4
        request.start(object : DownloadListener<File> {
            override fun onLoad(request: DownloadRequest, response: DownloadResponse<File>) {
                selectedAudioPath = response.body.absolutePath
            }
            override fun onError(request: DownloadRequest, t: Throwable) {}
        })
    }

    /***********************************Analytics Create Your Own*******************************/

    fun sendItemViewCreateYourOwn(mediaType: String, eventType: String) {
        val bundle = Bundle()
        bundle.putString("user_ID", prefsUtils?.getUserId())
        bundle.putString("screen_name", "Edit Custom Content")
        bundle.putString("previous_screen_name", previousScreen)
        bundle.putString(
            "content_tag",
            catName.replace(" ", "_")
        )
        when (eventType) {
            "itemView" -> {
                bundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Information")
            }
            "addToCart" -> {
                bundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Reduced Anxiety")
                bundle.putLong("quantity", 1)
                bundle.putString("download_type", "Custom")
            }
            "checkout" -> {
                bundle.putString("Cat1_Cat2_val_element", "Table Stakes_Table Stakes_Meeting Specifications")
                bundle.putString("download_type", "Custom")
            }
        }
        val item1 = Bundle()
        val items = ArrayList<Bundle>()

        // Only "Y" counts as subscribed. Any other value, or a null prefsUtils, reports
        // non_subscribed.
        bundle.putString("subscription_status", if (prefsUtils?.getIsBusinessSubscribe() == "Y")  "subscribed" else "non_subscribed")

        // Create-your-own always reports the fixed item id "2" and language "English".
        item1.putString("item_id", "2")
        item1.putString("item_name", "Create_Your_Own_2")
        item1.putString(
            "item_category",
            catName.replace(" ", "_")
        )
        item1.putString("item_category2", "English")
        item1.putString("item_category3", mediaType)
        items.add(item1)
        bundle.putParcelableArrayList("items", items)

        when (eventType) {
            "itemView" -> {
                AnalyticsHelper().logViewItem(this, bundle)
            }
            "addToCart" -> {
                AnalyticsHelper().logAddToCart(this, bundle)
            }
            "checkout" -> {
                AnalyticsHelper().logBeginCheckout(this, bundle)
            }
        }
    }

    /***********************************Analytics Your Own Template*******************************/

    fun sendItemViewEvent(mediaType: String, eventType: String) {
        val bundle = Bundle()
        bundle.putString("user_ID", prefsUtils?.getUserId())
        bundle.putString("screen_name", "Edit Custom Content")
        bundle.putString("previous_screen_name", previousScreen)
        bundle.putString(
            "content_tag",
            catName.replace(" ", "_")
        )
        when (eventType) {
            "itemView" -> {
                bundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Information")
            }
            "addToCart" -> {
                bundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Reduced Anxiety")
                bundle.putLong("quantity", 1)
                bundle.putString("download_type", "Custom")
            }
            "checkout" -> {
                bundle.putString("Cat1_Cat2_val_element", "Table Stakes_Table Stakes_Meeting Specifications")
                bundle.putString("download_type", "Custom")
            }
        }
        val item1 = Bundle()
        val items = ArrayList<Bundle>()

        bundle.putString("subscription_status", if (prefsUtils?.getIsBusinessSubscribe() == "Y")  "subscribed" else "non_subscribed")

        item1.putString("item_id", templateImageId)
        item1.putString("item_name", "Custom_template_$templateImageId")
        item1.putString(
            "item_category",
            catName.replace(" ", "_")
        )
        item1.putString("item_category2", language)
        item1.putString("item_category3", mediaType)
        items.add(item1)
        bundle.putParcelableArrayList("items", items)

        when (eventType) {
            "itemView" -> {
                AnalyticsHelper().logViewItem(this, bundle)
            }
            "addToCart" -> {
                AnalyticsHelper().logAddToCart(this, bundle)
            }
            "checkout" -> {
                AnalyticsHelper().logBeginCheckout(this, bundle)
            }
        }
    }

    /***********************************Analytics Collage*******************************/

    fun sendItemViewEventCollageTemplate(eventType: String) {
        val bundle = Bundle()
        bundle.putString("user_ID", prefsUtils?.getUserId())
        bundle.putString("screen_name", "Edit Custom Content")
        bundle.putString("previous_screen_name", previousScreen)
        bundle.putString(
            "content_tag",
            catName.replace(" ", "_")
        )
        when (eventType) {
            "itemView" -> {
                bundle.putString(
                    "Cat1_Cat2_val_element",
                    "Ease Of Doing Business Value_Relationship_Information"
                )
            }
            "addToCart" -> {
                bundle.putString(
                    "Cat1_Cat2_val_element",
                    "Individual Value_Career_Reduced Anxiety"
                )
                bundle.putLong("quantity", 1)
                bundle.putString("download_type", "Custom")
            }
            "checkout" -> {
                bundle.putString(
                    "Cat1_Cat2_val_element",
                    "Table Stakes_Table Stakes_Meeting Specifications"
                )
                bundle.putString("download_type", "Custom")
            }
        }
        val item1 = Bundle()
        val items = ArrayList<Bundle>()

        bundle.putString("subscription_status", if (prefsUtils?.getIsBusinessSubscribe() == "Y")  "subscribed" else "non_subscribed")

        item1.putString("item_id", templateImageId)
        item1.putString("item_name", "Collage_$templateImageId")
        item1.putString(
            "item_category",
            catName.replace(" ", "_")
        )
        item1.putString("item_category2", "English")
        item1.putString("item_category3", "image")
        items.add(item1)
        bundle.putParcelableArrayList("items", items)

        when (eventType) {
            "itemView" -> {
                AnalyticsHelper().logViewItem(this, bundle)
            }
            "addToCart" -> {
                AnalyticsHelper().logAddToCart(this, bundle)
            }
            "checkout" -> {
                AnalyticsHelper().logBeginCheckout(this, bundle)
            }
        }
    }


    /********************************Analytics Logo Template*******************************/
    fun sendItemViewEventLogoTemplate(eventType: String) {
        val bundle = Bundle()
        bundle.putString("user_ID", prefsUtils?.getUserId())
        bundle.putString("screen_name", "Edit Custom Content")
        bundle.putString("previous_screen_name", previousScreen)
        bundle.putString(
            "content_tag",
            "logo_template_" + catName.replace(" ", "_")
        )
        when (eventType) {
            "itemView" -> {
                bundle.putString(
                    "Cat1_Cat2_val_element",
                    "Ease Of Doing Business Value_Relationship_Information"
                )
            }
            "addToCart" -> {
                bundle.putString(
                    "Cat1_Cat2_val_element",
                    "Individual Value_Career_Reduced Anxiety"
                )
                bundle.putLong("quantity", 1)
                bundle.putString("download_type", "Custom")
            }
            "checkout" -> {
                bundle.putString(
                    "Cat1_Cat2_val_element",
                    "Table Stakes_Table Stakes_Meeting Specifications"
                )
                bundle.putString("download_type", "Custom")
            }
        }
        val item1 = Bundle()
        val items = ArrayList<Bundle>()

        bundle.putString("subscription_status", if (prefsUtils?.getIsBusinessSubscribe() == "Y") "subscribed" else "non_subscribed")

        item1.putString("item_id", templateImageId)
        item1.putString("item_name", "Logo_Template_$templateImageId")
        item1.putString(
            "item_category",
            "logo_template"
        )
        item1.putString("item_category2", "English")
        item1.putString("item_category3", "image")
        items.add(item1)
        bundle.putParcelableArrayList("items", items)

        when (eventType) {
            "itemView" -> {
                AnalyticsHelper().logViewItem(this, bundle)
            }
            "addToCart" -> {
                AnalyticsHelper().logAddToCart(this, bundle)
            }
            "checkout" -> {
                AnalyticsHelper().logBeginCheckout(this, bundle)
            }
        }
    }

 /**
  * Logs one of three e-commerce events for a video template. Any eventType other than "itemView",
  * "checkout" or "addToCart" still builds the bundle but logs nothing, because the second when has
  * no else branch.
  */
 fun sendItemViewEventVideoTemplate(eventType: String){
     val bundle = Bundle()
     bundle.putString("user_ID", prefsUtils?.userId)
     bundle.putString("screen_name","Edit Custom Content")
     bundle.putString("previous_screen_name",previousScreen)
     // Spaces become underscores, e.g. catName "Good Morning" gives "video_template_Good_Morning".
     bundle.putString("content_tag","video_template_"+catName.replace(" ","_"))


     // This first when only adds event-specific keys. The shared keys and the ITEMS list are added
     // afterwards, whatever the event type.
     when (eventType) {
         "itemView" -> {
             bundle.putString("Cat1_Cat2_val_element","Ease Of Doing Business Value_Relationship_Information")

         }
         "checkout" -> {
             bundle.putString("Cat1_Cat2_val_element","Table Stakes_Table Stakes_Meeting Specifications")
             bundle.putString("download_type","Custom")

         }
         "addToCart" -> {
             bundle.putString("Cat1_Cat2_val_element","Individual Value_Career_Reduced Anxiety")
             bundle.putLong("quantity",1)
             bundle.putString("download_type","Custom")

         }
     }

     val bundleList = ArrayList<Bundle>()

     var subscriptionStatus = "non_subscribed"
     // Only the exact string "Y" counts as subscribed. A null prefsUtils or any other value gives
     // "non_subscribed".
     if(prefsUtils?.isBusinessSubscribe == "Y")
         subscriptionStatus ="subscribed"

     bundle.putString("subscription_status",subscriptionStatus)
     
     val bundleProd = Bundle()
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_ID,templateImageId)
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_NAME,"Video_Template_$templateImageId")
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"video_template")
    bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2,"English")
    bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3,"video")
    // ITEMS always holds exactly one product bundle describing the current template.
    bundleList.add(bundleProd)
    bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS,bundleList)
    
    when(eventType){
        "itemView" ->{ 
            AnalyticsHelper().logViewItem(this,bundle)
        }
        "checkout" ->{
            AnalyticsHelper().logBeginCheckout(this,bundle)
        }
        "addToCart" ->{
            AnalyticsHelper().logAddToCart(this,bundle)
        }
    }
 }

    /**
     * Purchase event for a regular custom template. Unlike the video, logo and collage variants,
     * the item category comes from catName and the second category from the user's language.
     */
    fun sendPurchaseEvent(mediaType:String){
        val bundle = Bundle()
        // The ID is the user ID followed by the current millis, e.g. userId "42" at 1000 ms gives
        // "421000". If prefsUtils is null, the text "null" takes the place of the ID.
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID,"" + prefsUtils?.userId + System.currentTimeMillis())
        // Every purchase is reported with a value of 1.0.
        bundle.putDouble(FirebaseAnalytics.Param.VALUE,"1".toDouble())
        bundle.putString("user_ID", prefsUtils?.userId)
        bundle.putString("screen_name","Edit Custom Content")
        bundle.putString("previous_screen_name",previousScreen)
        bundle.putString("content_tag",catName.replace(" ","_"))
        bundle.putString("Cat1_Cat2_val_element","Ease Of Doing Business Value_Relationship_Connection")


        var subscriptionStatus = "non_subscribed"
        if(prefsUtils?.isBusinessSubscribe == "Y")
            subscriptionStatus ="subscribed"

        bundle.putString("subscription_status",subscriptionStatus)
        bundle.putString("transaction_type","Share")


        // This local shadows the contentType property, so the check must read this.contentType.
        var contentType = "Freemium"
        if(this.contentType== "paid")
            contentType="Premium"
        // "Content_type" and "content_type" are separate keys because Bundle keys are
        // case-sensitive. The first carries Premium/Freemium and the second the media type.
        bundle.putString("Content_type",contentType)
        bundle.putString("download_type","Custom")
        bundle.putString("creative_type",creativeType)
        bundle.putString("content_type",mediaType)
        bundle.putString("custom_content",customContent)
        
        
        // Only sizeId "2" is reported as "Square"; every other id is reported as "Poster".
        var selectedSize = "Square"
        if(sizeId != "2")
            selectedSize="Poster"
        bundle.putString("select_size",selectedSize)
        bundle.putString("edit_feature",editFeature)

        val bundleList = ArrayList<Bundle>()

        val bundleProd = Bundle()
        bundleProd.putString(FirebaseAnalytics.Param.ITEM_ID,templateImageId)
        bundleProd.putString(FirebaseAnalytics.Param.ITEM_NAME,"Custom_template_$templateImageId")
        bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,catName.replace(" ","_"))
        bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2,language)

        bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3,mediaType)
        bundleList.add(bundleProd)
        bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS,bundleList )


        AnalyticsHelper().logPurchase(this,bundle)

    }
 
 /**
  * Same payload as sendPurchaseEvent, but content_type is fixed to "Video" and the item fields are
  * fixed to video template, English and video.
  */
 fun sendPurchaseEventVideoTemplate() {
     val bundle = Bundle()
     bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID,"" + prefsUtils?.userId + System.currentTimeMillis())
     bundle.putDouble(FirebaseAnalytics.Param.VALUE,"1".toDouble())
     bundle.putString("user_ID", prefsUtils?.userId)
     bundle.putString("screen_name","Edit Custom Content")
     bundle.putString("previous_screen_name",previousScreen)
     bundle.putString("content_tag","video_template_"+catName.replace(" ","_"))
     bundle.putString("Cat1_Cat2_val_element","Ease Of Doing Business Value_Relationship_Connection")

     var subscriptionStatus = "non_subscribed"
     if(prefsUtils?.isBusinessSubscribe == "Y")
         subscriptionStatus ="subscribed"

     bundle.putString("subscription_status",subscriptionStatus)
     bundle.putString("transaction_type","Share")


     var contentType = "Freemium"
     if(this.contentType== "paid")
         contentType="Premium"
     bundle.putString("Content_type",contentType)
     bundle.putString("download_type","Custom")
     bundle.putString("creative_type",creativeType)
     bundle.putString("content_type","Video")
     bundle.putString("custom_content",customContent)
     var selectedSize = "Square"
     if(sizeId != "2")

         selectedSize="Poster"
    bundle.putString("select_size",selectedSize)
    bundle.putString("edit_feature",editFeature)

    val bundleList = ArrayList<Bundle>()

    val bundleProd = Bundle()
    bundleProd.putString(FirebaseAnalytics.Param.ITEM_ID,templateImageId)
    bundleProd.putString(FirebaseAnalytics.Param.ITEM_NAME,"Video_Template_$templateImageId")
    bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"video_template")

    bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2,"English")
    bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3,"video")

    bundleList.add(bundleProd)
    bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS,bundleList )


    AnalyticsHelper().logPurchase(this,bundle)
 }

 /**
  * Logo variant: content_type is fixed to "Image", and the item name has the prefix
  * "Logo_Template_" with the category "logo_template".
  */
 fun sendPurchaseEventLogoTemplate() {

     val bundle = Bundle()
     bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID,"" + prefsUtils?.userId + System.currentTimeMillis())
     bundle.putDouble(FirebaseAnalytics.Param.VALUE,"1".toDouble())
     bundle.putString("user_ID", prefsUtils?.userId)
     bundle.putString("screen_name","Edit Custom Content")
     bundle.putString("previous_screen_name",previousScreen)
     bundle.putString("content_tag","logo_template_"+catName.replace(" ","_"))
     bundle.putString("Cat1_Cat2_val_element","Ease Of Doing Business Value_Relationship_Connection")


     var subscriptionStatus = "non_subscribed"
     if(prefsUtils?.isBusinessSubscribe == "Y")
         subscriptionStatus ="subscribed"

     bundle.putString("subscription_status",subscriptionStatus)
     bundle.putString("transaction_type","Share")


     var contentType = "Freemium"
     if(this.contentType== "paid")
         contentType="Premium"
     bundle.putString("Content_type",contentType)
     bundle.putString("download_type","Custom")
     bundle.putString("creative_type",creativeType)
     bundle.putString("content_type","Image")
     bundle.putString("custom_content",customContent)
     var selectedSize = "Square"
     if(sizeId != "2")
         selectedSize="Poster"

     bundle.putString("select_size",selectedSize)
     bundle.putString("edit_feature",editFeature)

     val bundleList = ArrayList<Bundle>()

     val bundleProd = Bundle()
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_ID,templateImageId)
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_NAME,"Logo_Template_$templateImageId")
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"logo_template")
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2,"English")
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3,"image")

     bundleList.add(bundleProd)
     bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS,bundleList )


     AnalyticsHelper().logPurchase(this,bundle)
 }

 /**
  * Create-your-own has no template image, so the item ID is always "2" and the name is
  * "Create_Your_Own_2", whatever templateImageId holds.
  */
 fun sendPurchaseEventCreateYourOwn(mediaType: String) {

     val bundle = Bundle()
     bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID,"" + prefsUtils?.userId + System.currentTimeMillis())
     bundle.putDouble(FirebaseAnalytics.Param.VALUE,"1".toDouble())
     bundle.putString("user_ID", prefsUtils?.userId)
     bundle.putString("screen_name","Edit Custom Content")
     bundle.putString("previous_screen_name",previousScreen)
     bundle.putString("content_tag",catName.replace(" ","_"))
     bundle.putString("Cat1_Cat2_val_element","Ease Of Doing Business Value_Relationship_Connection")


     var subscriptionStatus = "non_subscribed"
     if(prefsUtils?.isBusinessSubscribe == "Y")
         subscriptionStatus ="subscribed"

     bundle.putString("subscription_status",subscriptionStatus)
     bundle.putString("transaction_type","Share")


     var contentType = "Freemium"
     if(this.contentType== "paid")
         contentType="Premium"
     bundle.putString("Content_type",contentType)
     bundle.putString("download_type","Custom")
     bundle.putString("creative_type",creativeType)
     bundle.putString("content_type",mediaType)
     bundle.putString("custom_content",customContent)
     var selectedSize = "Square"
     if(sizeId != "2")
         selectedSize="Poster"

     bundle.putString("select_size",selectedSize)
     bundle.putString("edit_feature",editFeature)

     val bundleList = ArrayList<Bundle>()

     val bundleProd = Bundle()
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_ID,"2")
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_NAME,"Create_Your_Own_2")
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,catName.replace(" ","_"))
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2,"English")
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3,mediaType)

     bundleList.add(bundleProd)
     bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS,bundleList )


     AnalyticsHelper().logPurchase(this,bundle)
     
 }

 /**
  * Collage variant: the item name has the prefix "Collage_" and the category comes from catName,
  * while language and media type are fixed to "English" and "image".
  */
 fun sendPurchaseEventCollageTemplate() {
     val bundle = Bundle()
     bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID,"" + prefsUtils?.userId + System.currentTimeMillis())
     bundle.putDouble(FirebaseAnalytics.Param.VALUE,"1".toDouble())
     bundle.putString("user_ID", prefsUtils?.userId)
     bundle.putString("screen_name","Edit Custom Content")
     bundle.putString("previous_screen_name",previousScreen)
     bundle.putString("content_tag",catName.replace(" ","_"))
     bundle.putString("Cat1_Cat2_val_element","Ease Of Doing Business Value_Relationship_Connection")

     var subscriptionStatus = "non_subscribed"
     if(prefsUtils?.isBusinessSubscribe == "Y")
         subscriptionStatus ="subscribed"

     bundle.putString("subscription_status",subscriptionStatus)
     bundle.putString("transaction_type","Share")


     var contentType = "Freemium"
     if(this.contentType== "paid")
         contentType="Premium"
     bundle.putString("Content_type",contentType)
     bundle.putString("download_type","Custom")
     bundle.putString("creative_type",creativeType)
     bundle.putString("content_type","Image")
     bundle.putString("custom_content",customContent)
     var selectedSize = "Square"
     if(sizeId != "2")
         selectedSize="Poster"
     bundle.putString("select_size",selectedSize)
     bundle.putString("edit_feature",editFeature)

     val bundleList = ArrayList<Bundle>()

     val bundleProd = Bundle()
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_ID,templateImageId)
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_NAME,"Collage_$templateImageId")
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,catName.replace(" ","_"))
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2,"English")
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3,"image")
     bundleList.add(bundleProd)
     bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS,bundleList )


     AnalyticsHelper().logPurchase(this,bundle)
    
 }

    /**
     * Replaces the whole element list with the given one, keeping the same list reference without
     * merging it into earlier entries. The assignment comes before setupTemplate(true) so that
     * call runs against the new data.
     */
    public fun setElementData(elementData:ArrayList<CustomElementNewData>){
        customTemplateData.element_data = elementData
        setupTemplate(true)
    }


  fun takeCameraImage() {
    Dexter.withActivity(this)
      .withPermissions(Manifest.permission.CAMERA)
      .withListener(object : MultiplePermissionsListener {

        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
          // A null report throws here.
          if (report?.areAllPermissionsGranted()!!) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // Without this check, startActivityForResult would throw when no camera app can handle
            // the intent.
            if (intent.resolveActivity(packageManager) != null) {
              // imageUri is set before launch so the result handler for code 333 can read the
              // photo from it.
              imageUri = getUri()
              intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
              startActivityForResult(intent, 333)
            }
          }
        }

        override fun onPermissionRationaleShouldBeShown(
          permissions: MutableList<PermissionRequest>?, token: PermissionToken?
        ) {
          // Continues to the system permission dialog without showing a rationale.
          token?.continuePermissionRequest()
        }

      }).check()
  }

  fun takeCameraImageForBackground() {
    Dexter.withActivity(this)
      .withPermissions(Manifest.permission.CAMERA)
      .withListener(object : MultiplePermissionsListener {

        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
          if (report?.areAllPermissionsGranted()!!) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (intent.resolveActivity(packageManager) != null) {
              // Same flow as takeCameraImage; request code 1100 marks the photo as a background
              // image.
              imageUri = getUri()
              intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
              startActivityForResult(intent, 1100)
            }
          }
        }

        override fun onPermissionRationaleShouldBeShown(
          permissions: MutableList<PermissionRequest>?, token: PermissionToken?
        ) {
          token?.continuePermissionRequest()
        }

      }).check()
  }


  /**
   * Two upload paths: a template id other than empty or "0" goes through the view model; anything
   * else builds a multipart form and posts it directly. Sharing only starts once the server has
   * taken the file.
   */
  fun uploadVideo(type: String) {
    if (finalFile != null) {
      if (templateId.isNotEmpty() && templateId != "0") {
        customTemplateViewNewModel.downloadCustomTemplateImageReady(
          this, finalFile, catId, templateId, "video"
        ).observe(this, Observer {
          // A null answer is the failed upload; nothing is shared then.
          if (it != null) {
              onVideoUploaded(this, it)
          }
        }
        )
      } else {
        val multipartBody = MultipartBody.Builder()
        multipartBody.setType(MultipartBody.FORM)
        multipartBody.addFormDataPart(
          "business_id", PrefsUtils(this).getBusinessId()!!
        )
        multipartBody.addFormDataPart(
          "custom_temp_cat_id",
          if (templateImageId.isEmpty()) catId else customTemplateCatId!!
        )
        multipartBody.addFormDataPart(
          "custom_temp_id",
          if (templateImageId.isEmpty()) "" else templateImageId
        )
        multipartBody.addFormDataPart("data_type", "video")
        multipartBody.addFormDataPart("custom_type", type)
        if (finalFile != null) {
          when {
            type == "image" -> multipartBody.addFormDataPart(
              "custom_temp_image", finalFile!!.name, finalFile!!.asRequestBody(
                "image/*".toMediaTypeOrNull()
              )
            )
            else -> multipartBody.addFormDataPart(
              "custom_temp_image", finalFile!!.name, finalFile!!.asRequestBody(
                "video/*".toMediaTypeOrNull()
              )
            )
          }
        }

        // Base64 SHA-1 hash of the app's signing certificate, sent along with the request
        var keyHash = ""
        // If the signature lookup throws, keyHash stays empty and the request is still sent.
        // trim() drops the line break that Base64.DEFAULT appends.
        try {
          val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
          val md = MessageDigest.getInstance("SHA-1")
          md.update(packageInfo.signatures[0].toByteArray())
          keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT).trim()
        } catch (e: Exception) {
          e.printStackTrace()
        }

        ApiService.getApiService().downloadCustomTemplateImage(
          PrefsUtils(this).getUserToken(), keyHash, "android", "4.01",
          multipartBody.build()
        ).enqueue(object : retrofit2.Callback<ResponseModel> {
          override fun onResponse(call: retrofit2.Call<ResponseModel>, response: retrofit2.Response<ResponseModel>) {
            // Sharing and closing the dialog happen only when the HTTP call succeeds and the body
            // status is 1; every other outcome leaves the dialog open.
            if (response.isSuccessful && response.body()!!.status == 1) {
              shareVideo(FileProvider.getUriForFile(
                this@EditCustomTemplateActivity, "com.telrefen.fileprovider", finalFile!!
              ))
              closeDialog()
            }
          }

          override fun onFailure(call: retrofit2.Call<ResponseModel>, t: Throwable) {}
        })
      }
    } else {
      Toast.makeText(
        this, resources.getString(R.string.image_not_created), Toast.LENGTH_SHORT
      ).show()
    }
  }


  private fun loadFrames() {
    customTemplateViewModel.getFrames(
      this,
      PrefsUtils(this).getBusinessId()!!,
      sizeId,
      notificationTrack!!
    ).observe(this, Observer {
      onFramesLoaded(this, it)
    })
  }

  private fun setStickers() {
    // Half-expanded sheet with a four-column sticker grid.
    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
    findViewById<RecyclerView>(R.id.rvBottomSheetCustomElements).layoutManager = GridLayoutManager(this, 4)
    findViewById<RecyclerView>(R.id.rvBottomSheetCustomElements).adapter = CustomStickerAdapter(this, stickers)
    findViewById<RecyclerView>(R.id.rvBottomSheetCustomElements).setHasFixedSize(true)
  }

  fun getHeight(text: String?, pixels: Float, width: Int, txt: Typeface?): Int {
    val title = TextView(this)
    title.text = text
    title.includeFontPadding = false
    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels)
    if (txt != null) {
      title.typeface = txt
    }
    // measure(0, 0) passes UNSPECIFIED for both sides, so the text is not wrapped to any width and
    // the height covers only its explicit lines. Font padding is left out to keep the height
    // tight.
    title.measure(0, 0)
    return title.measuredHeight
  }

  class FrameAdapter(
    val activity: EditCustomTemplateActivity,
    val frames: ArrayList<Frame>
  ) : RecyclerView.Adapter<FrameAdapter.Holder>() {
    override fun getItemCount(): Int = frames.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
      when (position) {
        0 -> {
          val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
          )
          // 8dp rounded to pixels, e.g. density 2.75 gives 8 × 2.75 + 0.5 = 22.5, which truncates
          // to 22 px.
          params.marginStart =  ((8f * activity.resources.displayMetrics.density) + 0.5f).toInt()
          params.marginEnd = ((8f * activity.resources.displayMetrics.density) + 0.5f).toInt()
          holder.itemView.layoutParams = params
        }
      }
      Glide.with(activity).load(frames[position].thumb_img).into(holder.imgElement)
      // The "no frame" label shows only for an empty frame_id.
      if(frames[position].frame_id.isEmpty()) {
        holder.txtNoFrame.visibility = View.VISIBLE
        holder.txtNoFrame.setTextColor(Color.BLACK)
      }else{
        holder.txtNoFrame.visibility = View.GONE
      }

      holder.imgElement.setBackgroundColor(Color.WHITE)
      holder.itemView.setOnClickListener {
        // The click uses the position captured at bind time.
        activity.selectFrame(frames[position])
        activity.manageEditFeature("frame")
      }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
      return Holder(
        LayoutInflater.from(activity).inflate(R.layout.row_custom_element, parent, false)
      )
    }

    /**
     * Each position gets its own view type, so a holder is never reused at another position and
     * the margins set for row 0 stay on row 0.
     */
    override fun getItemViewType(position: Int): Int = position

    /**
     * Row class
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      val imgElement = itemView.findViewById<AppCompatImageView>(R.id.imgCustomElement)
      val txtNoFrame: AppCompatTextView
      init {
        txtNoFrame = itemView.findViewById<AppCompatTextView>(R.id.txtNoFrame)
      }

    }

  }

    // The three list adapters used for brand kit items, sticker items and custom element items,
    // together with their view holders. They rely on these members of the class:
    //   addBKText, selectTextColor, selectTextFont, addDrawableSticker, chooseImageForBackground,
    //   bkElementsInStickers, manageEditFeature, selectBackground, takeCameraImageForBackground
    /**
     * Lists the business details stored in preferences so they can be placed on the template.
     */
    class ElementKitAdapter(val activity: EditCustomTemplateActivity) : RecyclerView.Adapter<ElementKitAdapter.Holder>() {
        var bkElementList = ArrayList<BKElement>()


        /**
         * Built once, in the fixed order Logo, Mobile, Email, Website, Address; null or empty
         * values are skipped, so the list may be empty and position 0 is whichever field comes
         * first.
         */
        init {
            if (!PrefsUtils(activity).getBusinessLogo().isNullOrEmpty()) {
                val bkElement = BKElement()
                bkElement.type = "Logo"
                bkElement.value = PrefsUtils(activity).getBusinessLogo()!!
                bkElementList.add(bkElement)
            }
            if (!PrefsUtils(activity).getBusinessMobile().isNullOrEmpty()) {
                val bkElement = BKElement()
                bkElement.type = "Mobile"
                bkElement.value = PrefsUtils(activity).getBusinessMobile()!!
                bkElementList.add(bkElement)
            }
            if (!PrefsUtils(activity).getBusinessEmail().isNullOrEmpty()) {
                val bkElement = BKElement()
                bkElement.type = "Email"
                bkElement.value = PrefsUtils(activity).getBusinessEmail()!!
                bkElementList.add(bkElement)
            }
            if (!PrefsUtils(activity).getBusinessWebsite().isNullOrEmpty()) {
                val bkElement = BKElement()
                bkElement.type = "Website"
                bkElement.value = PrefsUtils(activity).getBusinessWebsite()!!
                bkElementList.add(bkElement)
            }
            if (!PrefsUtils(activity).getBusinessAddress().isNullOrEmpty()) {
                val bkElement = BKElement()
                bkElement.type = "Address"
                bkElement.value = PrefsUtils(activity).getBusinessAddress()!!
                bkElementList.add(bkElement)
            }
        }

        override fun getItemCount(): Int {
            return bkElementList.size
        }

        /**
         * Only rebinds the rows so their enabled state follows bkElementsInStickers; it does
         * not re-read the business preferences.
         */
        fun updateData() {
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // A brand kit type already placed on the canvas is dimmed and disabled, so each of
            // Logo, Mobile, Email, Website and Address can be added only once.
            if (activity.bkElementsInStickers.contains(bkElementList[position].type)) {
                holder.itemView.alpha = 0.5f
                holder.itemView.isEnabled = false
            } else {
                holder.itemView.alpha = 1f
                holder.itemView.isEnabled = true
            }

            if (position == 0) {
                val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Converts 8dp to pixels, adding 0.5 so toInt() rounds to nearest instead of
                // truncating: density 2.75 gives 22 + 0.5 = 22.5, so 22px.
                layoutParams.marginStart = (8 * activity.resources.displayMetrics.density + 0.5f).toInt()
                layoutParams.marginEnd = (8 * activity.resources.displayMetrics.density + 0.5f).toInt()
                holder.itemView.layoutParams = layoutParams
            }
            holder.txtBkElement.text = bkElementList[position].type

            holder.itemView.setOnClickListener {
                // The logo value goes in as a drawable sticker with isBK true; every other type is
                // added as text.
                if (bkElementList[position].type == "Logo") {
                    activity.manageEditFeature("brandkit")
                    activity.addDrawableSticker(bkElementList[position].value, false, true)

                } else {
                    activity.manageEditFeature("brandkit")
                    activity.addBKText(bkElementList[position])
                }
                // Recording the type here is what keeps the row disabled when it is bound again
                // later.
                activity.bkElementsInStickers.add(bkElementList[position].type)
                holder.itemView.alpha = 0.5f
                holder.itemView.isEnabled = false
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view =
                LayoutInflater.from(activity).inflate(R.layout.row_element_brand_kit, parent, false)
            return Holder(view)
        }

        /**
         * Each position gets its own view type, so RecyclerView pools holders by position and
         * never reuses a holder bound at position 0 (with replaced layout params) for another row.
         */
        override fun getItemViewType(position: Int): Int = position

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val txtBkElement: TextView = view.findViewById(R.id.txtBkElement)

        }

    }

    /**
     * Tapping a row adds its element_name as a drawable sticker with both flags false, unlike the
     * brand kit logo, which passes isBK true.
     */
    class CustomStickerAdapter(
        val activity: EditCustomTemplateActivity,
        private val stickers: ArrayList<CustomElement>
    ) : RecyclerView.Adapter<CustomStickerAdapter.Holder>() {
        override fun getItemCount(): Int {
            return stickers.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {

            Glide.with(activity)
                .load(stickers[position].element_name)
                .into(holder.imgSticker)

            holder.itemView.setOnClickListener {
                activity.addDrawableSticker(stickers[position].element_name, false, false)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view =
                LayoutInflater.from(activity).inflate(R.layout.row_sticker, parent, false)
            return Holder(view)
        }

        override fun getItemViewType(position: Int): Int = position

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgSticker: AppCompatImageView = view.findViewById(R.id.imgCustomSticker)

        }
    }

    /**
     * Shows backgrounds, text colors or fonts depending on type, which must be "background",
     * "color" or "font".
     */
    class CustomElementAdapter(
        val activity: EditCustomTemplateActivity,
        private val elementList: ArrayList<CustomElement>,
        val type: String
    ) : RecyclerView.Adapter<CustomElementAdapter.Holder>() {
        /**
         * Row order in font mode follows this array; position 0 is Open Sans.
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

        override fun getItemCount(): Int {
            // In font mode the count comes from fontList and elementList is not read, so a row
            // position is an index into fontList.
            return if (type == "font") {
                fontList.size
            } else {
                elementList.size
            }
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            if (position == 0) {
                val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.marginStart = (8 * activity.resources.displayMetrics.density + 0.5f).toInt()
                layoutParams.marginEnd = (8 * activity.resources.displayMetrics.density + 0.5f).toInt()
                holder.itemView.layoutParams = layoutParams
            }
            if (type == "background") {
                holder.imgElement.visibility = View.VISIBLE
                holder.imgCustomElementColor.visibility = View.GONE
                holder.txtFont.visibility = View.GONE
                Glide.with(activity)
                    .load(elementList[position].element_name)
                    .into(holder.imgElement)
                // Only the first background row also shows the camera and gallery entries.
                if (position == 0) {
                    holder.imgCutomElementCamera.visibility = View.VISIBLE
                    holder.imgCutomElementGallery.visibility = View.VISIBLE
                    // Converts 72dp to pixels with the same rounding: density 3 gives 216 + 0.5,
                    // so 216px.
                    holder.imgCutomElementCamera.layoutParams.width = (72 * activity.resources.displayMetrics.density + 0.5f).toInt()
                    holder.imgCutomElementCamera.layoutParams.height = (72 * activity.resources.displayMetrics.density + 0.5f).toInt()
                    holder.imgCutomElementGallery.layoutParams.width = (72 * activity.resources.displayMetrics.density + 0.5f).toInt()
                    holder.imgCutomElementGallery.layoutParams.height = (72 * activity.resources.displayMetrics.density + 0.5f).toInt()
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
            } else if (type == "color") {
                holder.imgElement.visibility = View.GONE
                holder.imgCustomElementColor.visibility = View.VISIBLE
                holder.txtFont.visibility = View.GONE
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so in color mode every element_name must be a color string such as "#FF0000".
                holder.imgCustomElementColor.setBackgroundColor(Color.parseColor(elementList[position].element_name))
            } else if (type == "font") {
                holder.imgElement.visibility = View.GONE
                holder.imgCustomElementColor.visibility = View.GONE
                holder.txtFont.visibility = View.VISIBLE
                holder.txtFont.typeface = ResourcesCompat.getFont(activity, fontList[position])
            }


            holder.itemView.setOnClickListener {
                if (type == "background") {
                    activity.selectBackground(elementList[position].element_name)
                } else if (type == "color") {
                    activity.selectTextColor(elementList[position].element_name)
                } else if (type == "font") {
                    // Passes the font resource id, not a name.
                    activity.selectTextFont(fontList[position])
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view =
                LayoutInflater.from(activity).inflate(R.layout.row_custom_element, parent, false)
            return Holder(view)
        }

        override fun getItemViewType(position: Int): Int = position

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgElement: AppCompatImageView = view.findViewById(R.id.imgCustomElement)
            val imgCustomElementColor: AppCompatImageView =
                view.findViewById(R.id.imgCustomElementColor)
            val imgCutomElementCamera: AppCompatImageView =
                view.findViewById(R.id.imgCutomElementCamera)
            val imgCutomElementGallery: AppCompatImageView =
                view.findViewById(R.id.imgCutomElementGallery)
            val txtFont = view.findViewById<AppCompatTextView>(R.id.txtFont)
        }
    }


}
