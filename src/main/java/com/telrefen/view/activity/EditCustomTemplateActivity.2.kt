package com.telrefen.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.graphics.Bitmap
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
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider

import com.telrefen.common.AnalyticsHelper
import com.telrefen.R
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.xiaopo.flying.sticker.DrawableSticker
import com.xiaopo.flying.sticker.StickerView
import com.xiaopo.flying.sticker.TextSticker

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

import kotlin.math.roundToInt

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class EditCustomTemplateActivity : AppCompatActivity() {



    private var templateImageId:String = ""

    var backgroundBitmap: Bitmap? = null
    var waterMarkBitmap: Bitmap? = null
    var frameBitmap: Bitmap? = null

    var type:String? = ""
    private var imageReplace = false

    var canvasWidth:Int=0
    var canvasHeight:Int=0
    var width:Int=0
    var height:Int=0
    private var isCollage:Boolean = false

    private var i = 0
    private var exportProgressDialog: Dialog? = null
    private var pbBgRemoveAnim: Dialog? = null

    /**
     * The dialog cannot be cancelled and is kept in pbBgRemoveAnim so it can be dismissed once the
     * background work ends.
     */
    private fun bgRemoveAPI(imageUrl: String) {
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
        GlobalScope.launch(block = bgRemoveApiBlock(imageUrl, this))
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

        bottomSheetDialog.g = true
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
                    // If any permission is refused, nothing is exported and no message is shown.
                    if (report!!.areAllPermissionsGranted()) {
                        val stickerView = findViewById<StickerView>(R.id.stickerView)
                        stickerView.y = true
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
                            val v = backgroundBitmap
                            val watermarkBitmap = waterMarkBitmap
                            result = Bitmap.createBitmap(
                                canvasWidth,
                                canvasHeigth,
                                Bitmap.Config.ARGB_8888
                            )

                            val resultCanvas = Canvas(result)
                            // The background is stretched to the exact canvas size, so its aspect
                            // ratio is not preserved.
                            if (v != null) {
                                resultCanvas.drawBitmap(
                                    v, null, Rect(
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
                                    var _d = item.drawable
                                    var _b: Bitmap
                                    if (_d is PictureDrawable) {
                                        // Vector pictures and gradients have no bitmap of their
                                        // own, so they are first rasterized at the sticker's view
                                        // size and then scaled like bitmaps.
                                        val _w = item.j().roundToInt()
                                        val _h = item.h().roundToInt()
                                        _b =
                                            Bitmap.createBitmap(_w, _h, Bitmap.Config.ARGB_8888)
                                        val _c = Canvas(_b)
                                        val _p = _d.picture
                                        _c.drawPicture(_p)
                                    } else if (_d is GradientDrawable) {
                                        val _w = item.j().roundToInt()
                                        val _h = item.h().roundToInt()
                                        _b =
                                            Bitmap.createBitmap(_w, _h, Bitmap.Config.ARGB_8888)
                                        val _c = Canvas(_b)
                                        _d.draw(_c)
                                    } else {
                                        // Any drawable that is neither a picture nor a gradient
                                        // must be a BitmapDrawable. Any other kind throws
                                        // ClassCastException here.
                                        _d = item.drawable as BitmapDrawable
                                        _b = _d.bitmap
                                    }
                                    // The sticker's on-screen size is scaled by the ratio of
                                    // export canvas to card view. For example, with a 540 px card,
                                    // a 1080 px canvas and a 100×50 sticker, the factor is 2 and
                                    // the sticker is drawn at 200×100. Both card dimensions must
                                    // be nonzero, so the card has to be laid out first.
                                    val w = item.j() * canvasWidth / cardViewWidth
                                    val h = item.h() * canvasHeigth / cardViewHeight
                                    val bitmap =
                                        Bitmap.createScaledBitmap(_b, w.roundToInt(), h.roundToInt(), false)

                                    val point = item.mappedBoundPoints
                                    val x = point[0] * canvasWidth / cardViewWidth
                                    val y = point[1] * canvasHeigth / cardViewHeight
                                    val right = x + bitmap.width
                                    val bottom = y + bitmap.height

                                    val paint = Paint()
                                    paint.alpha = item.drawable.alpha
                                    if (item.g() != 0f){
                                        val matrix = Matrix()
                                        // The bitmap is rotated about its own top-left corner and
                                        // then moved so that corner lands on the first mapped
                                        // bound point. The unrotated branch below places it from
                                        // the same point, so both branches stay aligned.
                                        matrix.postRotate(item.g())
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
                                    val width = item.j() * canvasWidth / cardViewWidth
                                    // The font size is scaled by the same canvas-to-card factor as
                                    // positions and widths, so wrapping matches the on-screen
                                    // layout at export resolution.
                                    val size = item.u * item.i() * canvasWidth / cardViewWidth;
                                    val textPaint = TextPaint()
                                    textPaint.set(item.o)
                                    textPaint.textSize = size


                                    // The rounded layout width gets two extra pixels of slack.
                                    // This makes a line that fit on screen less likely to wrap
                                    // after scaling.
                                    val staticLayout = StaticLayout(item.s!!, textPaint, (width.roundToInt()+2), item.r, 1f, 0f, true);

                                    resultCanvas.save()

                                    if (item.g() != 0f){
                                        val matrix = Matrix()
                                        matrix.postRotate(item.g())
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
                if (textSticker?.s!!.isNotEmpty() && textSticker.s.length >= 5){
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
    private fun closeDialog() {
        exportProgressDialog?.also {
            it.dismiss()
        }
    }

}
