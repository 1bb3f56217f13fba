package com.telrefen.view.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.PictureDrawable
import android.os.Bundle
import android.text.Layout
import android.util.Base64
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import com.telrefen.ViewIds
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.DrawableToBitmap
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.ElementModel
import com.google.firebase.analytics.FirebaseAnalytics
import com.potyvideo.library.AndExoPlayerView
import com.xiaopo.flying.sticker.StickerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.math.roundToInt

class EditCustomTemplateActivity : AppCompatActivity() {
    private var i = 0

    /**
     * Elements are turned into stickers in list order, one sticker per element except where noted.
     */
    var collageDataNew = ArrayList<ElementModel>()

    /**
     * canvasWidth and canvasHeight are the template's units. Clip-path values are scaled from them
     * to width and height.
     */
    private var canvasWidth: Int = 0
    private var canvasHeight: Int = 0
    private var type: String? = ""

    private var width = 0
    private var height = 0

    private var isVideoTemplate = false

    // Rebuilds every element of collageDataNew as a sticker on the sticker view.
    fun setupTemplateNew(visibleElemantEdit: Boolean) {
        findViewById<StickerView>(ViewIds.stickerView).m()
        // The loop's i shadows the field i. Callbacks created in this iteration capture this
        // loop's value.
        for (i in 0 until collageDataNew.size) {
            val customElement = collageDataNew[i]
            when (customElement.type) {
                "textbox" -> {
                    var textData = ""
                    val textSticker = c.m0.a.a.k(this).apply {

                        // Text
                        A(AnalyticsHelper().d(customElement.fill))
                        w(customElement.fontSize)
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
                            v(letterSpacing.toFloat())
                        }

                        if (customElement.shadow != null) {
                            // The blur is read but not passed on to the sticker.
                            customElement.shadow!!.blur
                            // A null or empty offset counts as 0. A non-numeric offset makes
                            // toFloat throw NumberFormatException.
                            x(
                                AnalyticsHelper().d(customElement.shadow!!.color),
                                if (customElement.shadow!!.offsetX.isNullOrEmpty()) 0f else customElement.shadow!!.offsetX.toFloat(),
                                if (customElement.shadow!!.offsetY.isNullOrEmpty()) 0f else customElement.shadow!!.offsetY.toFloat()
                            )
                        }

                        // Font
                        if (customElement.typeface != null) {
                            B(customElement.typeface)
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
                                        this@apply.B(typeface)
                                        this@apply.t()
                                        findViewById<StickerView>(ViewIds.stickerView).invalidate()
                                    }
                                }
                                // fontHandlerThread must be non-null before any text element
                                // without a typeface or font URL is built. The handler does the
                                // font fetching.
                                FontsContractCompat.requestFont(
                                    this@EditCustomTemplateActivity,
                                    request,
                                    callback,
                                    fontHandlerThread!!
                                )
                            } else {

                                // Downloads the font file in the background and applies it on the main thread.
                                GlobalScope.launch {
                                    val loaderCache = c.u.a.b.a
                                    val fileLoader = c.u.a.b(this@EditCustomTemplateActivity.applicationContext)
                                    fileLoader.g = c.u.a.g.b(
                                        customElement.font_file_url, "file_loader", 2, 1, null, "",
                                        false, null
                                    )
                                    fileLoader.c()
                                    val result = c.u.a.a(fileLoader)
                                        .executeOnExecutor(c.u.a.h.a.a()).get()
                                    // A failed load rethrows its error here, so the typeface is
                                    // never applied.
                                    val fontFile = result.a ?: throw result.b
                                    val typeface = Typeface.createFromFile(fileLoader.b(fontFile).b)
                                    // The sticker and the view are only touched from the main
                                    // thread.
                                    launch(Dispatchers.Main) {
                                        this@apply.B(typeface)
                                        this@apply.t()
                                        findViewById<StickerView>(ViewIds.stickerView).invalidate()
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
                        y(textName)

                        // lock_type is compared case-insensitively. "permanent" sets b and clears
                        // a, "temporary" does the reverse, and any other value, including empty,
                        // clears both.
                        if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                            b = true
                            a = false
                        } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                            b = false
                            a = true
                        } else {
                            b = false
                            a = false
                        }

                        // Text Align
                        val textAlign = customElement.textAlign.toLowerCase(Locale.ROOT)
                        if (textAlign == "center") {
                            z(Layout.Alignment.ALIGN_CENTER)
                        } else if (textAlign == "right") {
                            z(Layout.Alignment.ALIGN_OPPOSITE)
                        } else {
                            z(Layout.Alignment.ALIGN_NORMAL)
                        }

                        // Text Background
                        val backgroundImage = AnalyticsHelper().a(
                            customElement.width.toInt(),
                            customElement.height.toInt(), customElement.textBackgroundColor
                        )
                        // The background uses toInt, which truncates (a width of 99.7 gives 99),
                        // while sticker sizes elsewhere use roundToInt (99.7 gives 100).
                        u(BitmapDrawable(resources, backgroundImage))

                        // Rotation
                        o().setRotate(customElement.angle)

                        t()
                    }
                    // The sticker must be added before the offset is measured. Measuring earlier
                    // would read the translation that setRotate left, not the one adding produced.
                    findViewById<StickerView>(ViewIds.stickerView).a(textSticker)
                    var mvalues: FloatArray = FloatArray(9)
                    // Indices 2 and 5 of a 3×3 Matrix hold its x and y translation. They are read
                    // after the sticker is added, so they reflect whatever position the sticker
                    // view gave it.
                    textSticker.o().getValues(mvalues)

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
                    textSticker.o().postTranslate(absdiffx, absdiffy)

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
                            c.j.a.b.i(this).a().K(PrefsUtils(this).businessLogo)
                                .n(customElement.width.toInt(), customElement.height.toInt()).j()
                                .G(object : c.j.a.r.l.c<Bitmap>() {
                                    override fun onLoadCleared(placeholder: Drawable?) {}

                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: c.j.a.r.m.b<in Bitmap>?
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

                                c.j.a.b.i(this).a()
                                    .K(customElement.src)
                                    .G(object : c.j.a.r.l.c<Bitmap>() {
                                        override fun onLoadCleared(placeholder: Drawable?) {}

                                        override fun onResourceReady(
                                            resource: Bitmap,
                                            transition: c.j.a.r.m.b<in Bitmap>?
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
                            val imageSticker = c.m0.a.a.c(
                                BitmapDrawable(resources, drawableImage!!),
                                customElement.width.roundToInt(),
                                customElement.height.roundToInt()
                            ).apply {
                                // Opacity 0..1 maps to 0..255 via roundToInt, which rounds halves
                                // up: 0.5 gives 128 and 1.0 gives 255.
                                s((customElement.opacity * 255).roundToInt())

                                if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                    b = true
                                    a = false
                                } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                    b = false
                                    a = true
                                } else {
                                    b = false
                                    a = false
                                }

                                this.o()?.setRotate(customElement.angle)
                            }
                            findViewById<StickerView>(ViewIds.stickerView).a(imageSticker)
                            var mvalues: FloatArray = FloatArray(9)
                            imageSticker.o().getValues(mvalues)

                            var x = mvalues[2]
                            var y = mvalues[5]

                            var oldx = customElement.left
                            var oldy = customElement.top

                            var absdiffx = (oldx - x)
                            var absdiffy = (oldy - y)

                            imageSticker.o().postTranslate(absdiffx, absdiffy)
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
                                        val svgElement = c.l.a.h.d(customElement.clipPath!!.svg_contents).apply {
                                            j(this.a().width())
                                            i(this.a().height())
                                        }
                                        val pictureDrawable = PictureDrawable(svgElement.e())
                                        drawableCilp = DrawableToBitmap().b(pictureDrawable)
                                    }
                                }
                                "path" -> {
                                    if (customElement.clipPath!!.svg_contents.length > 0) {
                                        val svgElement = c.l.a.h.d(customElement.clipPath!!.svg_contents).apply {
                                            j(this.a().width())
                                            i(this.a().height())
                                        }
                                        val pictureDrawable = PictureDrawable(svgElement.e())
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
                                        val svgElement = c.l.a.h.d(customElement.clipPath!!.svg_contents).apply {
                                            j(this.a().width())
                                            i(this.a().height())
                                        }
                                        val pictureDrawable = PictureDrawable(svgElement.e())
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
                                        val svgElement = c.l.a.h.d(customElement.clipPath!!.svg_contents).apply {
                                            j(this.a().width())
                                            i(this.a().height())
                                        }
                                        val pictureDrawable = PictureDrawable(svgElement.e())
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
                            val stickerDrawable = c.m0.a.a.c(
                                BitmapDrawable(resources, drawableImage),
                                w.roundToInt(),
                                h.roundToInt()
                            ).apply {
                                s((customElement.clipPath!!.opacity * 255).roundToInt())

                                if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                    b = true
                                    a = false
                                } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                    b = false
                                    a = true
                                } else {
                                    b = false
                                    a = false
                                }

                                this.o()?.setRotate(customElement.clipPath!!.angle)
                            }
                            findViewById<StickerView>(ViewIds.stickerView).a(stickerDrawable)
                            var mvalues: FloatArray = FloatArray(9)
                            stickerDrawable.o().getValues(mvalues)

                            var x2 = mvalues[2]
                            var y2 = mvalues[5]

                            // Masked stickers are placed at the scaled clip-path position, not at
                            // the element's left and top.
                            var oldx = x
                            var oldy = y

                            var absdiffx = (oldx - x2)
                            var absdiffy = (oldy - y2)

                            stickerDrawable.o().postTranslate(absdiffx, absdiffy)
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
                        findViewById<LinearLayout>(ViewIds.ltMuteVideo).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(ViewIds.ltMusicVideo).visibility = View.VISIBLE
                        collageDataNew[i].isVideoSticker = true
                        val ltVideoView = findViewById<FrameLayout>(ViewIds.ltVideoView)
                        val vidPlayer = findViewById<AndExoPlayerView>(ViewIds.vidPlayer)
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
                        val dms = c.m0.a.a.c(
                            BitmapDrawable(resources, backgroundImage),
                            customElement.width.roundToInt(),
                            customElement.height.roundToInt()
                        ).apply {

                            // Placeholder stickers set b and a both true, a pair that lock_type
                            // never produces. The element's lock_type is ignored here.
                            b = true
                            a = true
                            this.o()?.setRotate(customElement.angle)
                        }
                        findViewById<StickerView>(ViewIds.stickerView).a(dms)
                        var mvalues: FloatArray = FloatArray(9)
                        dms.o().getValues(mvalues)

                        var x = mvalues[2]
                        var y = mvalues[5]

                        var oldx = customElement.left
                        var oldy = customElement.top

                        var absdiffx = (oldx - x)
                        var absdiffy = (oldy - y)

                        dms.o().postTranslate(absdiffx, absdiffy)

                        // The block passed to the player sets the frame's position to left and top
                        // again.
                        vidPlayer.e {
                            val videoView = findViewById<FrameLayout>(ViewIds.ltVideoView)
                            videoView.x = customElement.left
                            videoView.y = customElement.top
                            videoView.requestLayout()
                        }
                    }
                }
                "path" -> {
                    // A path with neither mask reference nor SVG contents becomes a sticker of the
                    // element's size with b and a both true, and its lock_type is ignored.
                    if (customElement.maskreference.isNullOrEmpty() && customElement.svg_contents.isNullOrEmpty()) {
                        val pathSticker = c.m0.a.a.c(
                            BitmapDrawable(
                                this.resources,
                                AnalyticsHelper().a(
                                    customElement.width.roundToInt(),
                                    customElement.height.roundToInt(), ""
                                )
                            ), customElement.width.roundToInt(), customElement.height.roundToInt()
                        ).apply {
                            s((customElement.opacity * 255).roundToInt())
                            b = true
                            a = true
                            this.o()?.setRotate(customElement.angle)
                        }
                        findViewById<StickerView>(ViewIds.stickerView).a(pathSticker)
                        var mvalues: FloatArray = FloatArray(9)
                        pathSticker.o().getValues(mvalues)

                        var x = mvalues[2]
                        var y = mvalues[5]

                        var oldx = customElement.left
                        var oldy = customElement.top

                        var absdiffx = (oldx - x)
                        var absdiffy = (oldy - y)

                        pathSticker.o().postTranslate(absdiffx, absdiffy)
                    } else {

                        // A mask reference always takes priority over SVG contents and gives the
                        // same fixed-flag sticker of the element's size.
                        if (!customElement.maskreference.isNullOrEmpty()) {
                            val pathSticker = c.m0.a.a.c(
                                BitmapDrawable(
                                    this.resources,
                                    AnalyticsHelper().a(
                                        customElement.width.roundToInt(),
                                        customElement.height.roundToInt(), ""
                                    )
                                ), customElement.width.roundToInt(), customElement.height.roundToInt()
                            ).apply {
                                s((customElement.opacity * 255).roundToInt())
                                b = true
                                a = true
                                this.o()?.setRotate(customElement.angle)
                            }
                            findViewById<StickerView>(ViewIds.stickerView).a(pathSticker)
                            var mvalues: FloatArray = FloatArray(9)
                            pathSticker.o().getValues(mvalues)

                            var x = mvalues[2]
                            var y = mvalues[5]

                            var oldx = customElement.left
                            var oldy = customElement.top

                            var absdiffx = (oldx - x)
                            var absdiffy = (oldy - y)

                            pathSticker.o().postTranslate(absdiffx, absdiffy)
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
                                    val hex = color.substring(0, 6)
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

                            val svgElement = c.l.a.h.d(customElement.svg_contents)
                            val drawable: Drawable
                            // When scaleX and scaleY differ, the SVG is rendered at its own size
                            // into a bitmap. When they are equal, it is sized to the element's
                            // width and height before rendering.
                            if (customElement.scaleX != customElement.scaleY) {
                                // Tints the rendered path with the fill colour.
                                val bitmap = DrawableToBitmap().b(
                                    PictureDrawable(
                                        svgElement.e()
                                    )
                                )!!
                                val dest = bitmap.copy(bitmap.config, true)
                                val paint = Paint()
                                paint.colorFilter = PorterDuffColorFilter(fillColor, PorterDuff.Mode.SRC_IN)
                                val canvas = Canvas(dest)
                                canvas.drawBitmap(dest, 0f, 0f, paint)
                                drawable = BitmapDrawable(resources, dest)
                            } else {

                                svgElement.j(customElement.width)
                                svgElement.i(customElement.height)
                                val pictureTemplate = svgElement.e()
                                drawable = PictureDrawable(pictureTemplate)
                            }

                            val pathSticker = c.m0.a.a.c(
                                drawable,
                                customElement.width.roundToInt(),
                                customElement.height.roundToInt()
                            ).apply {
                                s((customElement.opacity * 255).roundToInt())

                                if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                    b = true
                                    a = false
                                } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                    b = false
                                    a = true
                                } else {
                                    b = false
                                    a = false
                                }

                                this.o()?.setRotate(customElement.angle)
                            }
                            findViewById<StickerView>(ViewIds.stickerView).a(pathSticker)

                            var mvalues: FloatArray = FloatArray(9)
                            pathSticker.o().getValues(mvalues)

                            var x = mvalues[2]
                            var y = mvalues[5]

                            var oldx = customElement.left
                            var oldy = customElement.top

                            var absdiffx = (oldx - x)
                            var absdiffy = (oldy - y)

                            pathSticker.o().postTranslate(absdiffx, absdiffy)

                        }
                    }
                }
                "line" -> {
                    // Lines and polylines always get a sticker of the element's size with b and a
                    // both true, whatever their lock_type.
                    val backgroundImage = AnalyticsHelper().a(
                        customElement.width.roundToInt(),
                        customElement.height.roundToInt(), ""
                    )

                    val lineSticker = c.m0.a.a.c(
                        BitmapDrawable(resources, backgroundImage),
                        customElement.width.roundToInt(),
                        customElement.height.roundToInt()
                    ).apply {
                        s((customElement.opacity * 255).roundToInt())

                        b = true
                        a = true
                        this.o()?.setRotate(customElement.angle)
                    }
                    findViewById<StickerView>(ViewIds.stickerView).a(lineSticker)
                    var mvalues: FloatArray = FloatArray(9)
                    lineSticker.o().getValues(mvalues)

                    var x = mvalues[2]
                    var y = mvalues[5]

                    var oldx = customElement.left
                    var oldy = customElement.top

                    var absdiffx = (oldx - x)
                    var absdiffy = (oldy - y)


                    lineSticker.o().postTranslate(absdiffx, absdiffy)
                }
                "polyline" -> {
                    val backgroundImage = AnalyticsHelper().a(
                        customElement.width.roundToInt(),
                        customElement.height.roundToInt(), ""
                    )

                    val polylineSticker = c.m0.a.a.c(
                        BitmapDrawable(resources, backgroundImage),
                        customElement.width.roundToInt(),
                        customElement.height.roundToInt()
                    ).apply {
                        s((customElement.opacity * 255).roundToInt())
                        b = true
                        a = true
                        this.o()?.setRotate(customElement.angle)
                    }
                    findViewById<StickerView>(ViewIds.stickerView).a(polylineSticker)
                    var mvalues: FloatArray = FloatArray(9)
                    polylineSticker.o().getValues(mvalues)

                    var x = mvalues[2]
                    var y = mvalues[5]

                    var oldx = customElement.left
                    var oldy = customElement.top

                    var absdiffx = (oldx - x)
                    var absdiffy = (oldy - y)

                    polylineSticker.o().postTranslate(absdiffx, absdiffy)
                }
                "rect" -> {

                    // Without a mask reference or SVG, a rect is drawn as a filled rectangle in
                    // the fill colour.
                    if (customElement.maskreference.isNullOrEmpty() && customElement.svg_contents.isNullOrEmpty()) {
                        val rectSticker = c.m0.a.a.c(
                            GradientDrawable().apply {
                                val fillColor = AnalyticsHelper().d(customElement.fill)
                                setColor(fillColor)
                                shape = GradientDrawable.RECTANGLE
                            }, customElement.width.roundToInt(), customElement.height.roundToInt()
                        ).apply {
                            s((customElement.opacity * 255).roundToInt())

                            if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                b = true
                                a = false
                            } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                b = false
                                a = true
                            } else {
                                b = false
                                a = false
                            }

                            this.o()?.setRotate(customElement.angle)
                        }
                        findViewById<StickerView>(ViewIds.stickerView).a(rectSticker)
                        var mvalues: FloatArray = FloatArray(9)
                        rectSticker.o().getValues(mvalues)

                        var x = mvalues[2]
                        var y = mvalues[5]

                        var oldx = customElement.left
                        var oldy = customElement.top

                        var absdiffx = (oldx - x)
                        var absdiffy = (oldy - y)

                        rectSticker.o().postTranslate(absdiffx, absdiffy)
                    } else {

                        if (!customElement.maskreference.isNullOrEmpty()) {
                            val rectSticker = c.m0.a.a.c(
                                BitmapDrawable(
                                    this.resources,
                                    AnalyticsHelper().a(
                                        customElement.width.roundToInt(),
                                        customElement.height.roundToInt(), ""
                                    )
                                ), customElement.width.roundToInt(), customElement.height.roundToInt()
                            ).apply {
                                s((customElement.opacity * 255).roundToInt())
                                b = true
                                a = true
                                this.o()?.setRotate(customElement.angle)
                            }
                            findViewById<StickerView>(ViewIds.stickerView).a(rectSticker)
                            var mvalues: FloatArray = FloatArray(9)
                            rectSticker.o().getValues(mvalues)

                            var x = mvalues[2]
                            var y = mvalues[5]

                            var oldx = customElement.left
                            var oldy = customElement.top

                            var absdiffx = (oldx - x)
                            var absdiffy = (oldy - y)

                            rectSticker.o().postTranslate(absdiffx, absdiffy)
                        } else {
                            val listOfColor = ArrayList<String>()
                            val regex = "#"
                            if (customElement.svg_contents!!.contains(regex)) {
                                val values = customElement.svg_contents!!.split(regex)
                                for (color in values) {
                                    val hex = color.substring(0, 6)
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
                            for (str in listOfColor) {
                                elementSvgContent = elementSvgContent!!.replace(

                                    str,
                                    strColorPicker.substring(1)
                                )
                            }
                            val colorIds = ArrayList<String>()
                            colorIds.add(strColorPicker.substring(1))
                            collageDataNew[i].colorsInImage = colorIds

                            val svgElement = c.l.a.h.d(elementSvgContent)
                            svgElement.j(customElement.width)
                            svgElement.i(customElement.height)
                            val pictureTemplate = svgElement.e()
                            val drawable = PictureDrawable(pictureTemplate)
                            val rectSticker = c.m0.a.a.c(
                                drawable,
                                customElement.width.roundToInt(),
                                customElement.height.roundToInt()
                            ).apply {
                                s((customElement.opacity * 255).roundToInt())
                                if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                    b = true
                                    a = false
                                } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                    b = false
                                    a = true
                                } else {
                                    b = false
                                    a = false
                                }

                                this.o()?.setRotate(customElement.angle)
                            }
                            findViewById<StickerView>(ViewIds.stickerView).a(rectSticker)
                            var mvalues: FloatArray = FloatArray(9)
                            rectSticker.o().getValues(mvalues)

                            var x = mvalues[2]
                            var y = mvalues[5]

                            var oldx = customElement.left
                            var oldy = customElement.top

                            var absdiffx = (oldx - x)
                            var absdiffy = (oldy - y)


                            rectSticker.o().postTranslate(absdiffx, absdiffy)

                        }
                    }
                }

                "polygon" -> {
                    // A polygon without mask reference or SVG is also drawn as a plain filled
                    // rectangle of the element's size.
                    if (customElement.maskreference.isNullOrEmpty() && customElement.svg_contents.isNullOrEmpty()) {
                        val polygonSticker = c.m0.a.a.c(
                            GradientDrawable().apply {
                                val fillColor = AnalyticsHelper().d(customElement.fill)
                                setColor(fillColor)
                                shape = GradientDrawable.RECTANGLE
                            }, customElement.width.roundToInt(), customElement.height.roundToInt()
                        ).apply {
                            s((customElement.opacity * 255).roundToInt())

                            if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                b = true
                                a = false
                            } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                b = false
                                a = true
                            } else {
                                b = false
                                a = false
                            }

                            this.o()?.setRotate(customElement.angle)
                        }
                        findViewById<StickerView>(ViewIds.stickerView).a(polygonSticker)
                        var mvalues: FloatArray = FloatArray(9)
                        polygonSticker.o().getValues(mvalues)

                        var x = mvalues[2]
                        var y = mvalues[5]

                        var oldx = customElement.left
                        var oldy = customElement.top

                        var absdiffx = (oldx - x)
                        var absdiffy = (oldy - y)

                        polygonSticker.o().postTranslate(absdiffx, absdiffy)
                    } else {

                        if (!customElement.maskreference.isNullOrEmpty()) {
                            val polygonSticker = c.m0.a.a.c(
                                BitmapDrawable(
                                    this.resources,
                                    AnalyticsHelper().a(
                                        customElement.width.roundToInt(),
                                        customElement.height.roundToInt(), ""
                                    )
                                ), customElement.width.roundToInt(), customElement.height.roundToInt()
                            ).apply {
                                s((customElement.opacity * 255).roundToInt())
                                b = true
                                a = true
                                this.o()?.setRotate(customElement.angle)
                            }
                            findViewById<StickerView>(ViewIds.stickerView).a(polygonSticker)
                            var mvalues: FloatArray = FloatArray(9)
                            polygonSticker.o().getValues(mvalues)

                            var x = mvalues[2]
                            var y = mvalues[5]

                            var oldx = customElement.left
                            var oldy = customElement.top

                            var absdiffx = (oldx - x)
                            var absdiffy = (oldy - y)

                            polygonSticker.o().postTranslate(absdiffx, absdiffy)
                        } else {
                            val listOfColor = ArrayList<String>()
                            val regex = "#"

                            if (customElement.svg_contents!!.contains(regex)) {
                                val values = customElement.svg_contents!!.split(regex)
                                for (color in values) {
                                    val hex = color.substring(0, 6)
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
                            for (str in listOfColor) {
                                elementSvgContent = elementSvgContent!!.replace(

                                    str,
                                    strColorPicker.substring(1)
                                )
                            }
                            val colorIds = ArrayList<String>()
                            colorIds.add(strColorPicker.substring(1))
                            collageDataNew[i].colorsInImage = colorIds

                            val svgElement = c.l.a.h.d(elementSvgContent)
                            svgElement.j(customElement.width)
                            svgElement.i(customElement.height)
                            val pictureTemplate = svgElement.e()
                            val drawable = PictureDrawable(pictureTemplate)
                            val polygonSticker = c.m0.a.a.c(
                                drawable,
                                customElement.width.roundToInt(),
                                customElement.height.roundToInt()
                            ).apply {
                                s((customElement.opacity * 255).roundToInt())

                                if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                    b = true
                                    a = false
                                } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                    b = false
                                    a = true
                                } else {
                                    b = false
                                    a = false
                                }

                                this.o()?.setRotate(customElement.angle)
                            }
                            findViewById<StickerView>(ViewIds.stickerView).a(polygonSticker)
                            var mvalues: FloatArray = FloatArray(9)
                            polygonSticker.o().getValues(mvalues)

                            var x = mvalues[2]
                            var y = mvalues[5]

                            var oldx = customElement.left
                            var oldy = customElement.top

                            var absdiffx = (oldx - x)
                            var absdiffy = (oldy - y)


                            polygonSticker.o().postTranslate(absdiffx, absdiffy)

                        }
                    }


                }
                "group" -> {
                    val groupSticker: c.m0.a.a.c
                    // A group without SVG contents becomes a sticker of the element's size with b
                    // and a both true, and its lock_type is ignored.
                    if (customElement.svg_contents.isNullOrEmpty()) {
                        groupSticker = c.m0.a.a.c(
                            BitmapDrawable(
                                this.resources,
                                AnalyticsHelper().a(
                                    customElement.width.roundToInt(),
                                    customElement.height.roundToInt(), ""
                                )
                            ), customElement.width.roundToInt(), customElement.height.roundToInt()
                        ).apply {
                            s((customElement.opacity * 255).roundToInt())
                            b = true
                            a = true
                            this.o()?.setRotate(customElement.angle)
                        }
                    } else {
                        val listOfColor = ArrayList<String>()
                        val regex = "#"
                        if (customElement.svg_contents!!.contains(regex)) {
                            val values = customElement.svg_contents!!.split(regex)
                            for (color in values) {
                                val hex = color.substring(0, 6)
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

                        val svgElement = c.l.a.h.d(elementSvgContent)
                        val drawable: Drawable

                        // When the scales differ, the bitmap is built at the SVG's own size and is
                        // not sized to the element.
                        if (customElement.scaleX != customElement.scaleY) {
                            val bitmap = DrawableToBitmap().b(
                                PictureDrawable(
                                    svgElement.e()
                                )
                            )
                            drawable = BitmapDrawable(resources, bitmap)
                        } else {
                            svgElement.j(customElement.width)
                            svgElement.i(customElement.height)
                            val pictureTemplate = svgElement.e()
                            drawable = PictureDrawable(pictureTemplate)
                        }

                        groupSticker = c.m0.a.a.c(
                            drawable,
                            customElement.width.roundToInt(),
                            customElement.height.roundToInt()
                        ).apply {
                            s((customElement.opacity * 255).roundToInt())

                            if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                b = true
                                a = false
                            } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                b = false
                                a = true
                            } else {
                                b = false
                                a = false
                            }

                            this.o()?.setRotate(customElement.angle)
                        }
                    }
                    findViewById<StickerView>(ViewIds.stickerView).a(groupSticker)

                    var mvalues: FloatArray = FloatArray(9)
                    groupSticker.o().getValues(mvalues)

                    var x = mvalues[2]
                    var y = mvalues[5]

                    var oldx = customElement.left
                    var oldy = customElement.top

                    var absdiffx = (oldx - x)
                    var absdiffy = (oldy - y)

                    groupSticker.o().postTranslate(absdiffx, absdiffy)


                }
                "circle" -> {
                    // A circle without mask reference or SVG is drawn as a filled oval, which is a
                    // true circle only when width equals height.
                    if (customElement.maskreference.isNullOrEmpty() && customElement.svg_contents.isNullOrEmpty()) {
                        val circleSticker = c.m0.a.a.c(
                            GradientDrawable().apply {
                                val fillColor = AnalyticsHelper().d(customElement.fill)
                                setColor(fillColor)
                                shape = GradientDrawable.OVAL
                            }, customElement.width.roundToInt(), customElement.height.roundToInt()
                        ).apply {
                            s((customElement.opacity * 255).roundToInt())

                            if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                b = true
                                a = false
                            } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                b = false
                                a = true
                            } else {
                                b = false
                                a = false
                            }

                            this.o()?.setRotate(customElement.angle)
                        }
                        findViewById<StickerView>(ViewIds.stickerView).a(circleSticker)
                        var mvalues: FloatArray = FloatArray(9)
                        circleSticker.o().getValues(mvalues)

                        var x = mvalues[2]
                        var y = mvalues[5]

                        var oldx = customElement.left
                        var oldy = customElement.top

                        var absdiffx = (oldx - x)
                        var absdiffy = (oldy - y)

                        circleSticker.o().postTranslate(absdiffx, absdiffy)

                    } else {


                        if (!customElement.maskreference.isNullOrEmpty()) {
                            val circleSticker = c.m0.a.a.c(
                                BitmapDrawable(
                                    this.resources,
                                    AnalyticsHelper().a(
                                        customElement.width.roundToInt(),
                                        customElement.height.roundToInt(), ""
                                    )
                                ), customElement.width.roundToInt(), customElement.height.roundToInt()
                            ).apply {
                                s((customElement.opacity * 255).roundToInt())
                                b = true
                                a = true
                                this.o()?.setRotate(customElement.angle)
                            }
                            findViewById<StickerView>(ViewIds.stickerView).a(circleSticker)
                            var mvalues: FloatArray = FloatArray(9)
                            circleSticker.o().getValues(mvalues)

                            var x = mvalues[2]
                            var y = mvalues[5]

                            var oldx = customElement.left
                            var oldy = customElement.top

                            var absdiffx = (oldx - x)
                            var absdiffy = (oldy - y)

                            circleSticker.o().postTranslate(absdiffx, absdiffy)
                        } else {
                            val listOfColor = ArrayList<String>()
                            val regex = "#"
                            if (customElement.svg_contents!!.contains(regex)) {
                                val values = customElement.svg_contents!!.split(regex)
                                for (color in values) {
                                    val hex = color.substring(0, 6)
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
                            for (str in listOfColor) {
                                elementSvgContent = elementSvgContent!!.replace(

                                    str,
                                    strColorPicker.substring(1)
                                )
                            }

                            val colorIds = ArrayList<String>()
                            colorIds.add(strColorPicker.substring(1))
                            collageDataNew[i].colorsInImage = colorIds

                            val svgElement = c.l.a.h.d(elementSvgContent)
                            svgElement.j(customElement.width)
                            svgElement.i(customElement.height)
                            val pictureTemplate = svgElement.e()
                            val drawable = PictureDrawable(pictureTemplate)
                            val circleSticker = c.m0.a.a.c(
                                drawable,
                                customElement.width.roundToInt(),
                                customElement.height.roundToInt()
                            ).apply {
                                s((customElement.opacity * 255).roundToInt())

                                if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                    b = true
                                    a = false
                                } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                    b = false
                                    a = true
                                } else {
                                    b = false
                                    a = false
                                }

                                this.o()?.setRotate(customElement.angle)
                            }
                            findViewById<StickerView>(ViewIds.stickerView).a(circleSticker)
                            var mvalues: FloatArray = FloatArray(9)
                            circleSticker.o().getValues(mvalues)

                            var x = mvalues[2]
                            var y = mvalues[5]

                            var oldx = customElement.left
                            var oldy = customElement.top

                            var absdiffx = (oldx - x)
                            var absdiffy = (oldy - y)

                            circleSticker.o().postTranslate(absdiffx, absdiffy)

                        }
                    }
                }
            }
            // The progress bar is hidden once the last element has been built. With an empty
            // collageDataNew the loop never runs and the bar keeps its state.
            if (i == collageDataNew.size - 1) {
                findViewById<ProgressBar>(ViewIds.pbMain).visibility = View.GONE
            }
        }
        // This runs after every element has been added, even for an empty list. No sticker is left
        // selected, the property panels are hidden, and the bottom bar is shown.
        findViewById<StickerView>(ViewIds.stickerView).setCurrentStickerNull()
        findViewById<LinearLayout>(ViewIds.ltTextProperties).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.ltImageProperties).visibility = View.GONE
        findViewById<HorizontalScrollView>(ViewIds.hvBottom).visibility = View.VISIBLE
    }


}
