package com.telrefen.view.activity

import android.content.ContentResolver
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.collection.ArrayMap
import androidx.lifecycle.ViewModelProvider
import app.common.media.encoder.EncoderConfig
import app.common.media.encoder.VideoEncoder
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.FileHelper
import c.f.a.c_2
import c.f.a.k
import c.u.a.c.a_2
import com.telrefen.R
import com.telrefen.view.model.CollageModel
import com.telrefen.view.model.ElementModel
import com.telrefen.view.viewmodel.CommonViewModel
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EditCustomTemplateActivity : AppCompatActivity() {

    //Template Canvas MAX Width & Height
    private var height = 0
    private var width = 0

    private var canvasWidth = 0
    private var canvasHeight = 0

    private var collageData: ArrayList<CollageModel> = ArrayList()
    private var collageDataNew: ArrayList<ElementModel> = ArrayList()

    private var isCollage = false
    private var isChanges = false

    /**
     * "Y" selects the ElementModel list (collageDataNew); anything else uses collageData.
     */
    private var isNew: String? = "N"
    /**
     * -1 means no collage slot is selected.
     */
    private var currentPos: Int = -1
    private var i = 0

    private var imageList = ArrayMap<Int, Uri>()

    private lateinit var selectedAudioPath: String
    private var audioMuted: Boolean = false

    /**
     * When null, the video export skips the frame overlay pass.
     */
    private var frameBitmap: Bitmap? = null
    private var finalFile: File? = null

    /**
     * Drops textboxes with blank text and image elements with neither src nor video_src; other
     * types are kept. The survivors are rescaled from template canvas size (s1 × s2) to the
     * on-screen card (width × height), so defaultScale must have run first. Example: canvas 1080,
     * card 540, left 200 → 100, fontSize 40 at scale 1 → 20.
     */
    private fun convertNewCollageSize(s1: String, s2: String) {
        val l = ArrayList<ElementModel>()
        for (i in collageDataNew.indices) {
            if (collageDataNew[i].type == "textbox") {
                if (collageDataNew[i].text.trim().isNotEmpty())
                    l.add(collageDataNew[i])
            } else if (collageDataNew[i].type == "image") {
                if (collageDataNew[i].src.isNotEmpty() || (collageDataNew[i].video_src != null && collageDataNew[i].video_src!!.isNotEmpty()))
                    l.add(collageDataNew[i])
            } else {
                l.add(collageDataNew[i])
            }
        }
        // After this, indices into collageDataNew refer to the filtered list.
        collageDataNew = l
        for (i in collageDataNew.indices) {
            val it = collageDataNew[i]

            val canvas_width = s1.toFloat()
            val canvas_height = s2.toFloat()

            if (it.type == "textbox") {
                it.fontSize = it.fontSize * width * ((it.scaleX + it.scaleY) / 2f) / canvas_width
            }
            it.left = it.left * width / canvas_width
            it.top = it.top * height / canvas_height

            // scaleX and scaleY are folded into width and height here, while left and top use only
            // the canvas ratio.
            it.width = it.width * width * it.scaleX / canvas_width
            it.height = it.height * height * it.scaleY / canvas_height

            collageDataNew[i] = it
        }
        setupTemplateNew(true)
    }

    private fun createAnimVideo(list: java.util.ArrayList<Bitmap>) {
        // The name is the same on every export.
        val filename: String = "Animation_" + ".mp4"
        val file13Ref = Ref.ObjectRef<File?>()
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
                    // Download/TelreFen that the encoder later writes through file13.
                    fos?.flush()
                    fos?.close()

                    val analyticsHelper = AnalyticsHelper()
                    val filePath: String = analyticsHelper.getPath(this, imageUri!!, "video")!!
                    val file13 = File(filePath)
                    file13Ref.element = file13

                    try {
                        MediaScannerConnection.scanFile(
                            this,
                            arrayOf(file13.toString()),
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
            val file13 = File(myDir, filename)
            file13Ref.element = file13
            if (!file13Ref.element?.exists()!!) {
                file13Ref.element?.createNewFile()
            }
        }

        if (file13Ref.element != null) {
            // selectedAudioPath is lateinit; reading it before assignment throws
            // UninitializedPropertyAccessException.
            if (!selectedAudioPath.isNullOrEmpty()) {
                val audioRequest = a_2(this)
                audioRequest.h = false
                audioRequest.b_3 = selectedAudioPath
                audioRequest.c_4 = "Download/BrandSpot365/Audio"
                audioRequest.d = 4
                audioRequest.a(AnimVideoPermissionCallback(file13Ref, this, list))
            } else {
                // Without audio, frames are encoded straight into the file at 720×720 as video/avc
                // (H.264) on the IO dispatcher.
                val config = EncoderConfig(file13Ref.element!!, 720, 720, "video/avc", 30, 1500000)
                val encoder = VideoEncoder(this, config)
                CoroutineScope(Dispatchers.IO).launch(block = AnimVideoEncodeTask(encoder, list, this))
            }
        }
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

            c_2.a(command, { session: k ->
                if (session.g().a()) {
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
                        val command3 = "-y -i ${outputVideoPath.absolutePath} -i ${tempImageFile.absolutePath} -filter_complex '[0:v][1:v] " +
                                "overlay=0:0' -preset ultrafast -crf 28 -c:v libx264 $audioCommand" +
                                " -movflags +faststart $outputFrameCustomVideoPath"
                        c_2.a(command3, { session: k ->
                            if (outputVideoPath.exists()) {
                                outputVideoPath.delete()
                                outputVideoPath.deleteRecursively()
                            }
                            if (session.g().a()) {
                                finalFile = outputFrameCustomVideoPath
                                uploadVideo("")
                            } else {
                                val mModel: CommonViewModel = ViewModelProvider(mContext).get(CommonViewModel::class.java)
                                mModel.saveAppCrashData(
                                    mContext,
                                    "CustomVideoTemplateWithFrame",
                                    session.b()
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
                    val mModel2: CommonViewModel = ViewModelProvider(mContext).get(CommonViewModel::class.java)
                    mModel2.saveAppCrashData(mContext, "CustomVideoTemplateWithoutFrame", session.b())
                    closeDialog()
                    Toast.makeText(this, "Something went wrong, please try again!", Toast.LENGTH_SHORT).show()
                }
            }, { log -> onLog(log) },
                { statistics -> onStats(statistics) })
    }

    /**
     * s and s1 are template width and height strings, possibly decimal, rounded into
     * canvasWidth/canvasHeight; null throws. The card takes the screen width minus 8dp and the
     * template's aspect. Example: 1080px screen at density 3 → 1080 − 24 = 1056 wide; a 1080×1920
     * template gives 1877 high.
     */
    private fun defaultScale(s: String?, s1: String?) {
        canvasWidth = s!!.toFloat().roundToInt()
        canvasHeight = s1!!.toFloat().roundToInt()

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        //convert dp to px
        val scale = resources.displayMetrics.density
        val padding_in_px = (16 / 2 * scale + 0.5f).toInt()
        var mWidth = displayMetrics.widthPixels
        mWidth -= padding_in_px

        // This is height over width, so values above 1 mean a portrait template.
        val aspectRatio = s1.toDouble() / s.toDouble()
        // This compares strings, so "1080" and "1080.0" take the aspect branch, which yields the
        // same square size.
        if (s == s1) {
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
    private fun dialogBottomLogoBgRemove(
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

        Glide.with(this).load(extractedImg)
            .into(DialogBottomLogoBgRemoveTarget(imgOriginalLogo))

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

}
