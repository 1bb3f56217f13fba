package com.telrefen.view.activity

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.CountDownTimer
import android.text.TextPaint
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.telrefen.common.PrefsUtils
import com.telrefen.view.adapter.CustomTemplateLayerAdapter
import com.telrefen.view.model.CustomElement
import com.telrefen.view.model.Frame
import java.util.Collections
import java.util.regex.Pattern

class EditCustomTemplateActivity : AppCompatActivity() {
    var selectedFrame: Frame? = null
        private set
    var waterMarkBitmap: Bitmap? = null
        private set
    var frameBitmap: Bitmap? = null
        private set
    var frames = ArrayList<Frame>()
        private set
    var stickers = ArrayList<CustomElement>()
        private set
    var fonts = ArrayList<CustomElement>()
        private set
    var imageList: d.g.a_2<Int, Uri> = d.g.a_2()
        private set
    var i: Int = 0
        private set
    var totalImageCount: Int = 0
        private set
    var imageUri: Uri? = null
        private set
    var isFirstFrameLoad: Boolean = true
        private set
    var isImageLoaded: Boolean = false
        private set

    var videoCreateYourOwn: String? = ""
        private set
    var videoReadyToEditTemplate: String? = ""
        private set
    var videoGridCollage: String? = ""
        private set
    var isNew: String? = "N"
        private set
    var isVideoTemplate: Boolean = false
        private set
    var type: String? = ""
        private set
    var sizeId: String = "2"
        private set

    var progressBar: ProgressBar? = null
        private set
    var txtProgress: TextView? = null
        private set
    var timerFinished: Boolean = false
        private set
    var timer: CountDownTimer? = null
        private set
    var width: Int = 0
        private set
    var height: Int = 0
        private set
    var vidCanvasWidth: Float = 0.toFloat()
        private set
    var vidCanvasHeight: Float = 0.toFloat()
        private set


    val SELECT_VIDEO = 1
    var selectedVideoPath: String = ""
        private set
    var previousScreen: String = ""
        private set
    var editFeature: String = ""
        private set
    var language: String = ""
        private set
    var selectedAudioPath: String = ""
        private set
    var notificationTrack: String? = ""
        private set

    var isOtherChanges: Boolean = false
        private set
    var isChanges: Boolean = false
        private set
    var layerAdapter: CustomTemplateLayerAdapter? = null
        private set
    var prefsUtils: PrefsUtils? = null
        private set
    var pbBgRemoveAnim: Dialog? = null
        private set
    val oldPos: IntArray = IntArray(2)
    val newPos: IntArray = IntArray(2)
    var textReplace: Boolean = false
        private set
    var imageReplace: Boolean = false
        private set
    var isCollage: Boolean = false
        private set
    var mLastLongClick: Long = 0
        private set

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

}
