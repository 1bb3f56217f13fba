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
import c.k.a.n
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
import d.b.h.c
import d.g.a
import java.io.File
import com.telrefen.util.AppConstants

/**
 * Editor screen for custom templates. Text elements are added as views into the template or quotes
 * container, and animateViews plays them one after another.
 */
@Suppress("UNCHECKED_CAST", "NullableProblems")
class EditCustomTemplateActivity : AppCompatActivity() {
    lateinit var galleryAdapter: GalleryAdapter
    private var progressBar: ProgressBar? = null
    private var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null
    private var textReplace = false
    private var imageReplace = false
    private var currentIndex = 0
    private var animName = "none"
    private var bkAdapter: ElementKitAdapter? = null
    private var backgroundBitmap: Bitmap? = null
    private var waterMarkBitmap: Bitmap? = null
    private var frameBitmap: Bitmap? = null
    var timerFinished = false
    private var isImageLoaded = false
    private var isVideoTemplate = false
    private var totalImageCount = 0
    private var imageList = a<Int, Uri?>()
    private var cropImageProfile: c<n>? = null
    private var isOtherChanges = false
    private var finalUri: Uri? = null
    private var finalFile: File? = null
    private var imageUri: Uri? = null
    private var pbBgRemoveAnim: Dialog? = null
    private var isFirstFrameLoad: Boolean = true

    private var txtProgress: TextView? = null
    private var exportProgressDialog: Dialog? = null
    private var isCollage: Boolean = false
    private var layerAdapter: CustomTemplateLayerAdapter? = null

    private var customTemplateViewNewModel = CustomTemplateNewViewModel()
    private var brandKitVM = BrandKitVM()
    private var customTemplateViewModel = CustomTemplateViewModel()
    var customTemplateData = CustomtemplateDataNewModel()
    private var allImageList = arrayListOf<GalleryModel?>()
    private var frames = arrayListOf<Frame?>()
    private var stickers = arrayListOf<CustomElement?>()
    private var colors = arrayListOf<CustomElement?>()
    private var fonts = arrayListOf<CustomElement?>()
    private var audioFiles = arrayListOf<CustomElement?>()
    private var backgrounds = arrayListOf<CustomElement?>()
    private var catId = ""
    private var catName = ""
    var templateId = ""
    private var templateImageId = ""
    private var selectedFrame: Frame? = null
    var collageData: ArrayList<CollageModel> = arrayListOf()
    var collageDataNew: ArrayList<ElementModel> = arrayListOf()
    private var prefsUtils: PrefsUtils? = null
    private var currentPos = -1
    private var audioMuted = false
    private var contentType = ""
    private var isChanges = false
    private var videoCreateYourOwn: String? = ""
    private var videoReadyToEditTemplate: String? = ""
    private var videoGridCollage: String? = ""
    private var isNew: String? = "N"
    private var type: String? = ""
    private var sizeId = "2"
    private var customTemplateCatId: String? = ""
    private var notificationTrack: String? = ""

    var width = 0
    var height = 0
    private var canvasWidth = 0
    private var canvasHeight = 0
    private var deviceWidth = ""
    private val SELECT_VIDEO = 1001
    private var selectedVideoPath = ""
    private var previousScreen = ""
    private var customContent = ""
    private var editFeature = ""
    private var creativeType = "Image"
    private var language = ""
    private var vidCanvasWidth = 0f
    private var vidCanvasHeight = 0f
    private var fontHandler: Handler? = null
    private var timer: CountDownTimer? = null
    var bitmapList = arrayListOf<Bitmap>()
    private var bkElementsInStickers = arrayListOf<String?>()
    private var selectedAudioPath = ""
    private var mLastLongClick = 0L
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
     * Adds one text view per stored text entry for the element. Quote elements go to the quotes
     * container and all others go to the template container. Throws if fld_id is null.
     */
    private fun setTextData(data: CustomElement) {
        val list = ArrayList(customTemplateViewModel!!.getTextData(data.fld_id!!))
        if (list.isNotEmpty()) list.forEach {
            if(data.element_tag_name!=AppConstants.TEXTQUOTE){
                TemplateUtils.addNewTextView(
                    this,
                    it,
                    null,
                    deviceWidth,
                    findViewById(R.id.layout_container_templates)
                )
            }else{
                TemplateUtils.addNewTextView(
                    this,
                    it,
                    null,
                    deviceWidth,
                    findViewById(R.id.layout_container_quotes)
                )

            }

        }
    }

    /**
     * Tried in order: stored text entries first, then a new entry built from the element when
     * element_value is not EMPTY, then the raw element if it is mandatory. If none of these match,
     * nothing is added.
     */
    private fun setTextDataNew(data: CustomElement) {
        val list =
            ArrayList(customTemplateViewNewModel.getTextData(data.fld_id!!))


        when {
            list.isNotEmpty() -> list.forEach {

                if(data.element_tag_name!=AppConstants.TEXTQUOTE){
                    TemplateUtils.addNewTextView(
                        this,
                        it,
                        null,
                        deviceWidth,
                        findViewById(R.id.layout_container_templates)
                    )
                }else{
                    TemplateUtils.addNewTextView(
                        this,
                        it,
                        null,
                        deviceWidth,
                        findViewById(R.id.layout_container_quotes)
                    )

                }


            }
            data.element_value != AppConstants.EMPTY -> {
                val newData = CustomElementNewData()
                newData.page_id = data.page_id
                newData.fld_id = data.fld_id
                newData.element_value = data.value
                newData.element_tag_name = data.element_tag_name

                // Any alignment other than "left" or "right", including null, becomes "center".
                if (data.alignment
                    == "left"
                ) newData.font_alignement =
                    "left" else if ( data.alignment
                    == "right"
                ) newData.font_alignement =
                    "right" else newData.font_alignement =
                    "center"

                newData.startpoint =
                    data.startpoint


                // Story mode takes the canvas width, and crop view takes the device width as
                // TEXTCUT. Otherwise the element keeps its own width and type.
                if(data.storyMode==true){
                    newData.width = width.toString()
                    newData.element_type=AppConstants.TEXT

                }else if(data.isCropView==true){
                    newData.width = deviceWidth
                    newData.element_type= AppConstants.TEXTCUT


                }else{
                    newData.element_type=data.element_type
                    newData.width = data.width

                }

                newData.height = data.height
                newData.x_pos = data.position_x
                newData.y_pos = data.position_y

                newData.typeface =
                    data.fontfamily
                newData.zcount = 0
                newData.angle = data.angle.toFloat()


                var textColor = data.colorcode
                // If the code contains "@", its first character is dropped before "#" is prefixed,
                // so "@FF0000" becomes "#FF0000".
                if (data.colorcode.contains("@")) {
                    textColor =
                        data.colorcode?.substring(1, data.colorcode?.length!!)
                }
                newData.font_color = "#$textColor"

                // The line_spacing string must match exactly. "0.8" gives 0 and 0, "3.5" gives 2
                // and 0.8, and anything else, "0.80" included, gives 1.4 and 0.2. This replaces
                // the startpoint copied above.
                newData.startpoint =
                    if (data.line_spacing == "0.8")
                        0f
                    else if (data.line_spacing == "3.5")
                        2f
                    else
                        1.4f


                newData.endpoint =
                    if (data.line_spacing == "0.8")
                        0f
                    else if (data.line_spacing == "3.5")
                        0.8f
                    else
                        0.2f


                newData.font_size = data.textsize
                newData.isCropView= data.isCropView == true
                // Bold only when the element's typeface constant equals Typeface.BOLD. Other
                // styles are not carried over.
                newData.isBold =
                    data.typeface == Typeface.BOLD
                // Only this branch adds the element to element_data. The other branches only add
                // views.
                customTemplateData.element_data?.add(newData)
                TemplateUtils.addNewTextView(
                    this,
                    newData,
                    null,
                    deviceWidth,
                    findViewById(R.id.layout_container_templates)

                )


            }
            data.fld_is_mandatory == "Y" -> TemplateUtils.addNewTextView(
                this,
                data, null, deviceWidth,
                findViewById(R.id.layout_container_templates)

            )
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

            var detailStr: String? = data.value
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

            var detailStr: String? = data.value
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


}
