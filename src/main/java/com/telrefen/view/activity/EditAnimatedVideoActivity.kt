/*
 * Lets a user customise and export a Lottie animated video template that arrives as a serialized
 * intent extra. onCreate reads the template and downloads its music track and then its fonts in
 * the background. After that, setupAnimView loads the composition from its JSON URL and installs
 * the font, text and business-logo overrides. It also builds tappable thumbnails for each
 * replaceable image. Text edits rebuild a TextDelegate from a bottom sheet, and image edits go
 * through a permission check and a cropper whose result is swapped into the animation. Export
 * records the frames to a silent MP4, adds the music with FFmpeg, passes the result to
 * AnimatedVideoVM, and shares it through a chooser. When the chooser returns, the file is cleaned
 * up and the details screen opens.
 */
package com.telrefen.view.activity

import android.animation.Animator
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.ViewModelProvider
import app.core.recorder.LottieFrameProvider
import app.core.recorder.LottieRecorder
import app.core.recorder.RecordingOptions
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.BitmapUtils
import com.telrefen.common.FileHelper
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.Log
import com.arthenica.ffmpegkit.Statistics
import com.airbnb.lottie.FontAssetDelegate
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.TextDelegate
import com.airbnb.lottie.model.LottieCompositionCache
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.AnimatedVideo
import com.telrefen.view.viewmodel.AnimatedVideoVM
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.transfer.core.FileLoader
import com.transfer.core.LoadTask
import com.transfer.core.request.DownloadRequest
import com.transfer.core.response.LoadResult
import com.transfer.core.util.LoadExecutors
import kotlinx.android.synthetic.main.activity_edit_animated_video.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.Date
import kotlin.math.roundToInt

/**
 * Most fields are shared state between steps that run in a fixed order: download, then composition
 * setup, then user edits, then recording and sharing. Each step reads values an earlier step
 * wrote.
 */
class EditAnimatedVideoActivity : AppCompatActivity() {

    /**
     * Set once in getData from the intent. Most later code dereferences it with !!, so it must be
     * non-null from then on.
     */
    var animatedVideo : AnimatedVideo? = null
    /**
     * Set to true only in startDownload. onResume reads it so that returning to the screen during
     * an export does not swap the still frame back to the live animation.
     */
    var isDownloading : Boolean = false


    /**
     * Filled by downloadAssets. Every MediaPlayer is created from its path, and the FFmpeg command
     * uses it as its second input.
     */
    var musicFile : File? = null
    var lottieFile : File? = null
    /**
     * Holds the final MP4 with music. It is created in the recording callback, shared through a
     * FileProvider, and deleted when the share chooser returns with request code 666.
     */
    var videoFile0utput : File? = null

    /**
     * Replaced with a new instance on every animation start. It is stopped at animation end, in
     * onPause and when an export begins.
     */
    var mediaPlayer : MediaPlayer? = null
    /**
     * The thumbnail the user last tapped. The cropper callback in onCreate draws the cropped
     * bitmap into it.
     */
    var imageView : ImageView? = null
    /**
     * The key of the tapped Lottie image asset and its native size, captured at tap time. The
     * cropper callback needs them because its result carries no link to the asset. All three are
     * reset to "" and 0 when a crop fails.
     */
    var selectedImageKey : String = ""
    var selectedImageWidth : Int = 0
    var selectedImageHeight : Int = 0
    /**
     * Registered in onCreate. ActivityResult launchers must be registered before the activity
     * reaches STARTED, so this cannot be created lazily at tap time.
     */
    var cropImageAsset: ActivityResultLauncher<CropImageContractOptions>? = null


    /**
     * Font files in the order of font_file_data. The font delegate reads only index 0.
     */
    var fontList = ArrayList<File>()

    /**
     * Both come from the view model response after an export and are forwarded to
     * DownloadsDetailsActivity.
     */
    var outPutVideoUrl = ""
    var downloadId = ""
    var prefsUtils: PrefsUtils? = null
    var screenName : String = "Edit Animated Video"
    var previousScreenName : String = "Animated Video Screen"
    /**
     * A comma-separated list of distinct options, built by manageEditFeature.
     */
    var editFeature:String = ""
    /**
     * The current text for each changeable slot, at the same index as changeable_texts_data. Its
     * hints show these values, and blank inputs fall back to them.
     */
    var tempTextList =  ArrayList<String>()



    /**
     * Lets onResume skip its first call, which directly follows onCreate.
     */
    var isFirsTime : Boolean = true

    /**
     * Both downloads run off the main thread, and setupAnimView is called only after the music
     * and every font are on disk. setupAnimView depends on that because
     * the font delegate reads fontList[0].
     */
    private fun downloadAssets(){
        // The launch runs on Main, so the catch block and setupAnimView can touch views. The
        // blocking loader calls run inside async blocks, which use the default dispatcher because
        // no dispatcher is given.
        GlobalScope.launch(Dispatchers.Main) {
            try {
            // download the audio track through the file loader
            val musicTask = GlobalScope.async {
                // A new loader is used for each file. The request is assigned and prepare() is
                // called before LoadTask executes it.
                val testDirFileLoader = FileLoader(applicationContext)
                testDirFileLoader.request = DownloadRequest(animatedVideo?.audio_file, "file_loader", 2, 1, null, "", false, null)
                testDirFileLoader.prepare()
                // get() blocks this worker thread until the loader finishes. The async block
                // therefore completes only when the file is on disk or the load has failed.
                val result = LoadTask(testDirFileLoader).executeOnExecutor(LoadExecutors.background()).get() as LoadResult
                // A null file rethrows the loader's error. That error propagates out of await()
                // and is caught below.
                val downloadedFile = result.file ?: throw result.error!!
                // The response body is the downloaded File, kept so the player and FFmpeg can read
                // it by path.
                musicFile = testDirFileLoader.toResponse(downloadedFile).body

            }
            // Awaiting here means the fonts start downloading only after the music is done, so the
            // two downloads run one after another.
            musicTask.await()

            // download every font file through the file loader
            val typefaceTask = GlobalScope.async {
                // The range is inclusive of size-1. An empty font list gives 0..-1, which runs no
                // iterations and leaves fontList empty.
                for (i in 0.. animatedVideo!!.font_file_data.size-1){
                    val testDirFileLoader = FileLoader(applicationContext)
                    testDirFileLoader.request = DownloadRequest(animatedVideo!!.font_file_data[i], "file_loader", 2, 1, null, "", false, null)
                    testDirFileLoader.prepare()
                    val result = LoadTask(testDirFileLoader).executeOnExecutor(LoadExecutors.background()).get() as LoadResult
                    // A failed font throws out of the loop, which skips the remaining fonts. Fonts
                    // already added stay in fontList.
                    val downloadedFile = result.file ?: throw result.error!!
                    fontList.add(testDirFileLoader.toResponse(downloadedFile).body)

                }
            }
            typefaceTask.await()
            } catch (e: Exception) {
                // On any failure the loader is hidden, a toast is shown, and the coroutine
                // returns. setupAnimView is then never called, so the animation and its controls
                // stay unloaded.
                pbLoader?.visibility = View.GONE
                Toast.makeText(applicationContext, "Something went wrong", Toast.LENGTH_SHORT).show()
                return@launch
            }
            // MediaPlayer.create returns null when it cannot prepare the source. The ?. calls
            // elsewhere tolerate that.
            mediaPlayer = MediaPlayer.create(this@EditAnimatedVideoActivity, Uri.parse(musicFile?.absolutePath))
            // Called only after both downloads succeed, which satisfies the precondition in the
            // comment above.
            setupAnimView()
        }
    }

    private fun getData() {
        // The cast to a non-null type throws if the "animVideo" extra is missing.
        animatedVideo = intent.getSerializableExtra("animVideo") as AnimatedVideo
        // This assigns the template's own list object, not a copy. Until the first text edit, the
        // fallback values are the template strings themselves.
        tempTextList = animatedVideo!!.changeable_texts_data
        downloadAssets()
    }

    /**
     * Called from onCreate after getData. The listeners are wired before the composition has
     * loaded.
     */
    private fun onViewClick(){
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // playAnimation fires onAnimationStart in setupAnimView, which starts the music.
        imgPlay.setOnClickListener {
            imgPlay.visibility = View.GONE
            animView.playAnimation()
        }


        ltChangeText.setOnClickListener {
            // A new sheet is built on every tap, so the fields always reflect the latest
            // tempTextList.
            val changeTextDialog = BottomSheetDialog(this)
            changeTextDialog.setContentView(R.layout.dialog_animated_change_text)
            val description = changeTextDialog.findViewById<ImageView>(R.id.imgCloseEditText)
            val ltMain = changeTextDialog.findViewById<LinearLayout>(R.id.ltMainEditText)
            val btnDone = changeTextDialog.findViewById<Button>(R.id.btnDone)

            ltMain?.removeAllViews()
            // One EditText is added per slot, in index order. Each starts empty with the current
            // value as its hint, and the Done handler reads the children back by the same index.
            for (i in tempTextList){
                val et = LayoutInflater.from(this).inflate(R.layout.row_edit_text, null) as EditText
                et.hint = i
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Converts 16dp to pixels with rounding. At density 2.0 this gives 16*2+0.5 =
                // 32.5, which truncates to 32px.
                params.setMargins(0, 0, 0, (16 * resources.displayMetrics.density + 0.5f).toInt())
                ltMain?.addView(et, params)
            }


            description?.setOnClickListener { changeTextDialog.dismiss() }
            btnDone?.setOnClickListener {
                changeTextDialog.dismiss()
                animView.cancelAnimation()

                val tempList = ArrayList<String>()
                // A fresh delegate replaces the one set in setupAnimView, so every slot and both
                // business placeholders must be set again on it.
                val textDelegate =  TextDelegate(animView)
                // Child i pairs with changeable_texts_data[i], the template's original string,
                // used as the replacement key. Example: with slots ["Sale","Today"], typing "Big
                // Sale" in the first field and leaving the second blank gives Sale→"Big Sale" and
                // Today→the previous value in tempTextList[1].
                for (i in 0 until  ltMain!!.childCount){
                    val currentEt : EditText = ltMain.getChildAt(i) as EditText
                    val changeEtValue = currentEt.text.toString().trim()
                    if (changeEtValue.isNotEmpty()){
                        tempList.add(changeEtValue)
                        textDelegate.setText(animatedVideo!!.changeable_texts_data[i],changeEtValue)
                    } else{
                        tempList.add(tempTextList[i])
                        textDelegate.setText(animatedVideo!!.changeable_texts_data[i], tempTextList[i])
                    }
                }
                // Re-applies the business mobile and name over their placeholder strings, because
                // the new delegate no longer carries the mappings from setupAnimView.
                textDelegate.setText("0000000000",PrefsUtils(this@EditAnimatedVideoActivity).businessMobile)
                textDelegate.setText("Business Name",PrefsUtils(this@EditAnimatedVideoActivity).businessName)
                animView.setTextDelegate(textDelegate)

                // A new list breaks the alias to changeable_texts_data. Later edits then change
                // only the fallbacks, while the keys at the setText calls stay the template's
                // original strings.
                tempTextList = ArrayList()
                tempTextList.addAll(tempList)

                animView.playAnimation()
            }
            changeTextDialog.show()
        }
    }


    private fun setupAnimView(){
        // Clearing the cache makes fromUrl build the composition again instead of returning one
        // cached from an earlier visit.
        LottieCompositionCache.getInstance().clear()
        val job = LottieCompositionFactory.fromUrl(this,animatedVideo?.json_file)
        // Setting the composition also fires the composition-loaded listener attached further
        // down, which builds the image row and enables the controls.
        job.addListener {

            //json success task
             animView.setComposition(it)
            animView.playAnimation()
        }

        // The start callback swaps the still frame for the live view and starts the music. The end
        // callback stops it and shows the play button again.
        animView.addAnimatorListener(object  : Animator.AnimatorListener{
            override fun onAnimationStart(animator: Animator?) {
                imgPlay.visibility = View.GONE
                imgAnim.visibility = View.GONE
                animView.visibility = View.VISIBLE

                // A stopped MediaPlayer cannot start again without being prepared. Creating a new
                // one each time makes every replay begin the music from the top.
                mediaPlayer = MediaPlayer.create(this@EditAnimatedVideoActivity, Uri.parse(musicFile?.absolutePath))
                mediaPlayer?.start()
            }

            override fun onAnimationEnd(animator: Animator?) {
                mediaPlayer?.stop()
                imgPlay.visibility = View.VISIBLE
            }
            // Cancel does nothing here. That is why onPause and startDownload stop the music
            // themselves.
            override fun onAnimationCancel(animator: Animator?) {}
            override fun onAnimationRepeat(animator: Animator?) {}
        })

        // Every font family in the composition resolves to the same Typeface. Templates with
        // changeable texts rely on at least one font having been downloaded into fontList.
        animView.setFontAssetDelegate(object :FontAssetDelegate(){
            override fun fetchFont(fontFamily : String?): Typeface {
                val customTypeface : Typeface = if (animatedVideo?.changeable_texts_data!!.size > 0){
                    Typeface.createFromFile(fontList[0])
                }
                else{
                    Typeface.DEFAULT

                }
                return customTypeface
            }


        })

        // The initial delegate replaces the placeholder phone and name strings with stored
        // business values before any user edit.
        val textDelegate =  TextDelegate(animView)
        textDelegate.setText("0000000000",PrefsUtils(this).businessMobile)
        textDelegate.setText("Business Name",PrefsUtils(this).businessName)
        animView.setTextDelegate(textDelegate)

        animView.addLottieOnCompositionLoadedListener { composition ->


            ltImages!!.removeAllViews()
            // Any asset other than the logo reveals the controls at once. A logo asset reveals
            // them only after the business logo has loaded. Templates with changeable texts show
            // the edit bar, and others show txtCI instead.
            for (image in composition.images){
                val  keyItem = image.key

                if (keyItem != "logo.png" && keyItem != "logo.jpg"){
                    pbLoader!!.visibility = View.GONE
                    if (animatedVideo?.changeable_texts_data!!.size > 0){
                        txtCI!!.visibility = View.GONE
                        ltBottom!!.visibility = View.VISIBLE
                    }
                    else{
                        txtCI!!.visibility = View.VISIBLE
                        ltBottom!!.visibility = View.GONE
                    }
                    ltImagesScroll!!.visibility = View.VISIBLE
                    imgDownload!!.isEnabled = true
                }
                else{

                    // A new ARGB_8888 bitmap starts fully transparent. Areas of the asset-sized
                    // canvas that the logo does not cover therefore stay see-through.
                    val emptyBitmap = Bitmap.createBitmap(
                        image.value.width,
                        image.value.height,
                        Bitmap.Config.ARGB_8888
                    )
                    // override(800, 800) limits the size Glide decodes the business logo to.
                    val request = Glide.with(this@EditAnimatedVideoActivity).asBitmap().load(PrefsUtils(this).businessLogo).override(800, 800)
                    request.into(object : CustomTarget<Bitmap>(){
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            pbLoader!!.visibility = View.GONE
                            if (animatedVideo?.changeable_texts_data!!.size > 0){
                                txtCI!!.visibility = View.GONE
                                ltBottom!!.visibility = View.VISIBLE
                            }
                            else{
                                txtCI!!.visibility = View.VISIBLE
                                ltBottom!!.visibility = View.GONE
                            }
                            ltImagesScroll!!.visibility = View.VISIBLE
                            imgDownload!!.isEnabled = true
                            // place the business logo onto the empty logo-sized bitmap
                            animView.updateBitmap(image.key, BitmapUtils().overlayBitmap(emptyBitmap, resource))
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
                }

                // Only keys listed in changeable_images_data get a thumbnail. A logo key gets one
                // too if it is listed.
                if (animatedVideo?.changeable_images_data!!.contains(keyItem)){

                    val view = LayoutInflater.from(this).inflate(R.layout.row_lottie_image, null)
                    val params = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    params.setMargins((16 * resources.displayMetrics.density + 0.5f).toInt(), 0, 0, 0)
                    ltImages.addView(view, params)

                    // Embedded Lottie images keep a data URI in fileName. Stripping the three
                    // known prefixes leaves bare base64 for Base64.decode.
                    val base64Image = image.value.fileName.replace("data:image/jpeg;base64,", "")
                        .replace("data:image/jpg;base64,", "")
                        .replace("data:image/png;base64,", "")
                    val decodedString: ByteArray = Base64.decode(base64Image, Base64.DEFAULT)
                    // Thumbnails are a quarter of the asset size. A 1080x1920 asset becomes
                    // 270x480.
                    val scaledBitmap =  Bitmap.createScaledBitmap(
                        BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size),
                        image.value.width/4,
                        image.value.height/4,
                        false
                    )
                    view.findViewById<ImageView>(R.id.imgLottieImage).setImageBitmap(scaledBitmap)

                    // The tap stores the asset's key, size and view in fields. The cropper result
                    // callback registered in onCreate uses them to find which asset to replace.
                    view.findViewById<ImageView>(R.id.imgLottieImage).setOnClickListener {

                        imageView = view.findViewById(R.id.imgLottieImage)
                        selectedImageKey = keyItem
                        selectedImageWidth = image.value.width
                        selectedImageHeight = image.value.height

                        // Camera and storage permissions are requested together. The cropper
                        // launches only when all are granted, and a denial does nothing.
                        Dexter.withActivity(this)
                            .withPermissions(
                                android.Manifest.permission.CAMERA,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                            .withListener(object : MultiplePermissionsListener {
                                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {

                                    if (report?.areAllPermissionsGranted()!!) {

                                        // crop options sized to the selected Lottie image
                                        cropImageAsset?.launch(
                                            CropImageContractOptions(null, CropImageOptions().apply {
                                                guidelines = CropImageView.Guidelines.ON
                                                outputCompressFormat = Bitmap.CompressFormat.PNG
                                                // The crop window is locked to the asset's aspect
                                                // ratio. For example, a 600x400 asset gives a 3:2
                                                // crop, resized to fit inside 600x400.
                                                aspectRatioX = image.value.width; aspectRatioY = image.value.height; fixAspectRatio = true
                                                outputRequestWidth = image.value.width; outputRequestHeight = image.value.height
                                                outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_INSIDE
                                                // A padding ratio near zero makes the initial crop
                                                // window cover almost the whole picked image.
                                                initialCropWindowPaddingRatio = 1e-05f
                                            })
                                        )
                                    }
                                }

                                override fun onPermissionRationaleShouldBeShown(
                                    permissions: MutableList<PermissionRequest>?,
                                    token: PermissionToken?
                                ) {
                                    // Continues straight to the system permission dialog without
                                    // showing a custom rationale.
                                    token?.continuePermissionRequest()
                                }
                            }).check()
                    }
                }
            }

            // Assigned inside the composition-loaded listener, so the download button only gets
            // its handler once a composition exists.
            imgDownload.setOnClickListener {
                Dexter.withActivity(this)
                    .withPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(object : MultiplePermissionsListener {
                        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                            // On Android 10 and later, export proceeds whatever the storage
                            // permission result. Below that, every requested permission must be
                            // granted.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || report?.areAllPermissionsGranted()!!) {
                                sendItemViewEvent("addToCart")
                                sendItemViewEvent("checkout")
                                // Non-subscribers opening paid content get the upgrade sheet, and
                                // return skips the confirmation dialog. The addToCart and checkout
                                // events have already been logged at this point.
                                if (PrefsUtils(this@EditAnimatedVideoActivity).isBusinessSubscribe != "Y") {
                                    if (animatedVideo?.cnt_type.equals("paid", true)) {
                                        showUpgradeDialog()
                                        return
                                    }
                                }
                                MaterialAlertDialogBuilder(this@EditAnimatedVideoActivity, R.style.AlertDialogTheme)
                                    .setMessage("Are you sure you want to download this video?")
                                    .setPositiveButton("Yes") { _, _ -> startDownload() }
                                    .setNegativeButton("No") { _, _ -> }
                                    .show()
                            }
                        }

                        override fun onPermissionRationaleShouldBeShown(
                            permissions: MutableList<PermissionRequest>?,
                            token: PermissionToken?
                        ) {
                            token?.continuePermissionRequest()
                        }
                    }).check()
            }
        }
    }

    // records the animation, muxes in the music and shares the result
    private fun startDownload() {
        // Raised before anything else so that onResume leaves the still frame in place while the
        // export runs.
        isDownloading = true
        if (mediaPlayer?.isPlaying!!){
            mediaPlayer?.stop()
        }
        // The live view is swapped for a still of the current frame at half the template size. A
        // 1080x1920 template gives 540x960.
        animView.visibility = View.GONE
        imgAnim.visibility = View.VISIBLE

        val drawable = animView.drawable
        imgAnim.setImageBitmap(
            drawable.toBitmap((animatedVideo!!.width.toFloat() / 2).toInt(), (animatedVideo!!.height.toFloat() / 2).toInt(),
            Bitmap.Config.ARGB_8888))
        // The purchase and download analytics events are logged when the export starts, before the
        // recording has finished.
        sendPurchaseEvent()
        downloadEvent()


        // This dialog cannot be cancelled. It is dismissed only when FFmpeg fails or when the view
        // model returns a non-null response.
        val progress = Dialog(this)
        progress.setContentView(LayoutInflater.from(this).inflate(R.layout.progress_dialog, null))
        progress.setCancelable(false)
        progress.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        progress.show()


        GlobalScope.launch(Dispatchers.IO) {
            // The millisecond timestamp in the name keeps each recording's intermediate file
            // distinct.
            val videoFile = FileHelper().getFile(applicationContext, "animVidSample${Date().time}.mp4")
            // The recording size is the template size divided by 1.5 and rounded. A 1080x1920
            // template records at 720x1280.
            val videoOptions = RecordingOptions(
                width = (animatedVideo!!.width.toFloat() / 1.5).roundToInt(),
                height = (animatedVideo!!.height.toFloat() / 1.5).roundToInt(),
                outputFile = videoFile
            )

            // Wraps the same LottieDrawable shown on screen, so the recording includes every text
            // and image override applied so far.
            val layer = LottieFrameProvider(animView.drawable as LottieDrawable)
            // The lambda is handed to LottieRecorder and reads videoFile as FFmpeg input 0. Its
            // launch is a child of the surrounding IO coroutine but switches to Main.
            val recordingOperation: () -> Unit = {
                launch(Dispatchers.Main) {
                    videoFile0utput = FileHelper().getFile(applicationContext, "animVid_${Date().time}.mp4")
                    // Input 0 is the silent recording and input 1 is the music. -y overwrites the
                    // output, libx264 ultrafast at crf 30 encodes the video, aac encodes the
                    // audio, and +faststart moves the index to the front of the file. The paths
                    // are quoted so spaces survive.
                    val command = "-y -i \"" + videoFile.absolutePath + "\" -i \"" + musicFile!!.absolutePath +
                            "\" -preset ultrafast -crf 30 -c:v libx264 -c:a aac -movflags +faststart \"" +
                            videoFile0utput + "\""
                    // run FFmpeg asynchronously to add the music track
                    FFmpegKit.executeAsync(command, { session: FFmpegSession ->
                        if (session.returnCode.isValueSuccess) {
                            // Each result branch switches to the UI thread with runOnUiThread,
                            // because it touches the dialog, views and the view model.
                            runOnUiThread {
                                if (videoFile.exists()) {
                                    // The silent intermediate file is removed on both success and
                                    // failure. Only the muxed output is kept.
                                    videoFile.delete()
                                    videoFile.deleteRecursively()
                                }
                                // createVideoThumbnail can return null. The ?. then skips
                                // compress, and an empty PNG file is still passed on.
                                val bitmap = ThumbnailUtils.createVideoThumbnail(
                                    videoFile0utput!!.absolutePath,
                                    MediaStore.Video.Thumbnails.MINI_KIND
                                )
                                val thumbnailFile = File(cacheDir, "${System.currentTimeMillis()}.png")
                                val stream = FileOutputStream(thumbnailFile)
                                bitmap?.compress(Bitmap.CompressFormat.PNG, 100, stream)
                                stream.flush()
                                stream.close()
                                // The view model is scoped to this activity. The observer is tied
                                // to the activity's lifecycle, so it stops when the activity is
                                // destroyed.
                                val vm = ViewModelProvider(this@EditAnimatedVideoActivity).get(AnimatedVideoVM::class.java)
                                vm.downloadAnimatedVideo(
                                    this@EditAnimatedVideoActivity,
                                    animatedVideo?.category_id!!,
                                    animatedVideo?.id!!,
                                    thumbnailFile,
                                    videoFile0utput
                                ).observe(this@EditAnimatedVideoActivity) {
                                    // Only a non-null response stores the URL and id, closes the
                                    // dialog, and starts sharing.
                                    if (it != null) {
                                        outPutVideoUrl = it.get("media_file_url").asString
                                        downloadId = it.get("download_id").asString
                                        progress.dismiss()
                                        // The content URI is built with the authority
                                        // com.telrefen.fileprovider, which has to match a
                                        // FileProvider the app declares.
                                        val uriForFile = FileProvider.getUriForFile(
                                            this@EditAnimatedVideoActivity,
                                            "com.telrefen.fileprovider",
                                            videoFile0utput!!
                                        )
                                        val intent = Intent()
                                        intent.action = Intent.ACTION_SEND
                                        intent.type = "video/*"
                                        intent.putExtra(Intent.EXTRA_STREAM, uriForFile)
                                        val chooser = Intent.createChooser(intent, "Choose App")
                                        val resInfoList = packageManager.queryIntentActivities(
                                            chooser,
                                            PackageManager.MATCH_DEFAULT_ONLY
                                        )
                                        // Grants read and write access on the URI to each package
                                        // the query returns for the chooser intent.
                                        for (resolveInfo in resInfoList) {
                                            val packageName = resolveInfo.activityInfo.packageName
                                            grantUriPermission(
                                                packageName,
                                                uriForFile,
                                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                                            )
                                        }
                                        // Request code 666 is what onActivityResult uses to clean
                                        // up and open the details screen.
                                        startActivityForResult(chooser, 666)
                                    }
                                }
                            }
                        } else {
                            runOnUiThread {
                                if (videoFile.exists()) {
                                    videoFile.delete()
                                    videoFile.deleteRecursively()
                                }
                                progress.dismiss()
                                Toast.makeText(applicationContext, "Something went wrong", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }, { log: Log -> }, { statistics: Statistics -> })
                }
            }
            // Starts the recording with the scaled options, the drawable frame source, and the
            // muxing callback.
            LottieRecorder(videoOptions, layer, recordingOperation).record(null)
        }
    }

    /**
     * A bottom sheet that leads to PackageActivity. Its free-download button is always hidden
     * here.
     */
    private fun showUpgradeDialog() {
        val upgradeBottomDialog = BottomSheetDialog(this)
        upgradeBottomDialog.setContentView(R.layout.dialog_upgrade_premium)
        val description = upgradeBottomDialog.findViewById<AppCompatImageView>(R.id.imgClosePremium)

        description?.setOnClickListener { upgradeBottomDialog.dismiss() }
        upgradeBottomDialog.findViewById<MaterialButton>(R.id.btnUpgrade)?.setOnClickListener {
            upgradeBottomDialog.dismiss()

            val intent = Intent(this@EditAnimatedVideoActivity, PackageActivity::class.java)
            // prefsUtils is assigned in onCreate, so it is already set when this sheet can appear.
            intent.putExtra("businessId", prefsUtils?.businessId)
            intent.putExtra("fromFlag", "Home")
            intent.putExtra("packageType", "default")
            intent.putExtra("eventFrom","Animated_Video")
            intent.putExtra("previousScreen", screenName)
            intent.putExtra("previousEventName","animated_video_click")
            startActivityForResult(intent, 999)

        }
        val btnFreeDownload = upgradeBottomDialog.findViewById<MaterialButton>(R.id.btnFreeDownload)

        btnFreeDownload?.visibility = View.GONE
        upgradeBottomDialog.show()
    }


    /**
     * Logs "download_click" with screen, content and business details. The same content_tag format
     * is used by the other analytics methods.
     */
    fun downloadEvent() {

        val param = Bundle()
        param.putString("screen_name", screenName)
        param.putString("previous_screen_name", previousScreenName)
        param.putString("download_type", "AnimatedVideo")

        val content_type = if (animatedVideo?.cnt_type == "paid") "Premium" else "Freemium"
        // Spaces become underscores. Category "Festival Wishes" gives
        // "Festival_Wishes_Animated_Video", and a null category gives "null_Animated_Video".
        val content_tag =
            "${animatedVideo?.category_name?.replace(" ", "_")}_Animated_Video"

        // Bundle keys are case-sensitive, so "Content_type" and "content_type" are stored as two
        // separate entries.
        param.putString("Content_type", content_type)
        param.putString("content_type", "Video")
        param.putString("select_size", "Poster")
        param.putString("Cat1_Cat2_val_element", "Individual Value_Career_Designs Aesthetics")
        param.putString("user_ID", PrefsUtils(this).userId)
        param.putString("content_tag", content_tag)
        param.putString("business_category", PrefsUtils(this).businessCategory)

        AnalyticsHelper().logEvent(this@EditAnimatedVideoActivity, "download_click", param)

    }



    /**
     * Example: an empty string plus "Text" gives "Text". Adding "Image" gives "Text,Image". Adding
     * "Text" again leaves it unchanged, because contains finds it.
     */
    fun manageEditFeature(option: String){
        if (!editFeature.contains(option)){
            if (editFeature.isNotEmpty()){
                editFeature = "$editFeature,$option"
            }
            else{
                editFeature = option
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Skips the resume that follows onCreate. Later resumes, for example after cropping or
        // sharing, show the play button and the live view unless an export is running.
        if (!isFirsTime){
            if (!isDownloading){
                imgPlay.visibility = View.VISIBLE
                imgAnim.visibility = View.GONE
                animView.visibility = View.VISIBLE
            }
        }

        isFirsTime = false

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs whatever the result code, once the share chooser returns. By then videoFile0utput
        // was set by the export.
        if (requestCode == 666) {
            if (videoFile0utput!!.exists()) {
                videoFile0utput?.delete()
                videoFile0utput?.deleteRecursively()
            }
            val intent = Intent(this@EditAnimatedVideoActivity, DownloadsDetailsActivity::class.java)
            intent.putExtra("frameImage", "")
            intent.putExtra("contentImage", "")
            intent.putExtra("mediaType", "video")
            intent.putExtra("flagImageType", "Custom")
            intent.putExtra("videoUrl", outPutVideoUrl)
            intent.putExtra("isWaterMark", "N")
            intent.putExtra("downloadId", downloadId)

            // The details screen receives the URL and id returned by the view model, not the local
            // file, which was just deleted.
            startActivityForResult(intent, 1099)
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancelling fires the empty cancel callback, so the music is stopped here explicitly.
        animView.cancelAnimation()
        mediaPlayer?.stop()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the synthetic view references below are used.
        setContentView(R.layout.activity_edit_animated_video)

        AnalyticsHelper().logScreenView(this@EditAnimatedVideoActivity, screenName)
        // Assigned before getData and sendItemViewEvent, which read prefsUtils for the user id and
        // subscription state.
        prefsUtils = PrefsUtils(this@EditAnimatedVideoActivity)
        getData()
        onViewClick()
        sendItemViewEvent("itemView")


        // The controls stay hidden and disabled until the composition-loaded listener in
        // setupAnimView reveals them.
        imgDownload!!.isEnabled = false
        pbLoader!!.visibility = View.VISIBLE
        txtCI!!.visibility = View.GONE
        imgPlay!!.visibility = View.GONE

        ltImagesScroll!!.visibility = View.GONE
        ltBottom!!.visibility = View.GONE

        cropImageAsset = registerForActivityResult(CropImageContract()) { result ->
            if (result.isSuccessful) {
                val uri = result.uriContent as Uri
                // Loads the cropped image from its content URI through Glide before handing it to
                // the animation.
                val request = Glide.with(this).asBitmap().load(uri)
                request.into(object : CustomTarget<Bitmap>(){
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {

                        imageView?.setImageBitmap(resource)

                        animView.cancelAnimation()
                        // Forces the cropped bitmap to the exact asset size captured at tap time.
                        // A crop resized inside 600x400 becomes exactly 600x400 here.
                        val newBitmap =  Bitmap.createScaledBitmap(resource, selectedImageWidth, selectedImageHeight, false)
                        animView.updateBitmap(selectedImageKey,newBitmap)
                        animView.playAnimation()
                    }
                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
            } else {
                // A failed or cancelled crop clears the selection. The animation and thumbnail
                // keep their previous images.
                selectedImageWidth = 0
                selectedImageHeight = 0
                selectedImageKey = ""

            }
        }
    }

    /**
     * Builds the shared parameters, then adds a per-type value. Only "itemView", "addToCart" and
     * "checkout" log anything; any other type builds the bundle but sends nothing.
     */
    fun sendItemViewEvent(eventType:String){

        val param = Bundle()
        param.putString("user_ID", prefsUtils?.userId)
        param.putString("screen_name", screenName)
        param.putString("previous_screen_name", previousScreenName)

        val content_tag =
            "${animatedVideo?.category_name?.replace(" ", "_")}_Animated_Video"
        param.putString("content_tag", content_tag)

        when(eventType){
            "itemView"->{
                param.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Information")
            }

            "addToCart"->{
                param.putString("Cat1_Cat2_val_element", "Individual Value_Career_Reduced Anxiety")
                // Only the add-to-cart event carries a quantity, always 1.
                param.putLong("quantity", 1)
            }

            "checkout"->{
                param.putString("Cat1_Cat2_val_element", "Table Stakes_Table Stakes_Meeting Specifications")
            }

        }


        param.putString("subscription_status", if (prefsUtils?.isBusinessSubscribe == "Y") "subscribed" else "non_subscribed")

        // Every event carries a one-item list describing this template.
        val items = ArrayList<Bundle>()
        val item = Bundle()
        item.putString("item_id", animatedVideo?.id)
        item.putString("item_name", "Animated_Video_${animatedVideo?.id}")
        item.putString("item_category", content_tag)
        item.putString("item_category2", animatedVideo?.language_name)
        item.putString("item_category3", "Video")
        items.add(item)

        param.putParcelableArrayList("items",items)

        when(eventType){
            "itemView"->{
                AnalyticsHelper().logViewItem(this@EditAnimatedVideoActivity, param)
            }

            "addToCart"->{
                AnalyticsHelper().logAddToCart(this@EditAnimatedVideoActivity, param)
            }

            "checkout"->{
                AnalyticsHelper().logBeginCheckout(this@EditAnimatedVideoActivity, param)
            }
        }
    }


    fun sendPurchaseEvent() {

        val param = Bundle()
        // Concatenates the user id and the current milliseconds. User "u7" at 123456 ms gives
        // "u7123456", and a null id gives "null123456".
        param.putString(
            "transaction_id",
            "${prefsUtils?.userId}${System.currentTimeMillis()}"
        )
        // Each purchase event records a value of 1.0.
        param.putDouble("value", "1".toDouble())
        param.putString("user_ID", prefsUtils?.userId)
        param.putString("screen_name", screenName)
        param.putString("previous_screen_name", previousScreenName)

        val content_tag =
            "${animatedVideo?.category_name?.replace(" ", "_")}_Animated_Video"
        param.putString("content_tag", content_tag)
        param.putString(
            "Cat1_Cat2_val_element",
            "Ease Of Doing Business Value_Relationship_Connection"
        )
        param.putString("subscription_status", if (prefsUtils?.isBusinessSubscribe == "Y") "subscribed" else "non_subscribed")
        param.putString("transaction_type", "Share")

        param.putString("Content_type", if (animatedVideo?.cnt_type == "paid") "Premium" else "Freemium")
        param.putString("download_type", "AnimatedVideo")
        param.putString("content_type", "Video")
        param.putString("select_size", "Poster")

        val items = ArrayList<Bundle>()
        val item = Bundle()
        item.putString("item_id", animatedVideo?.id)
        item.putString("item_name", "Animated_Video_${animatedVideo?.id}")
        item.putString("item_category", content_tag)
        item.putString("item_category2", animatedVideo?.language_name)
        item.putString("item_category3", "Video")
        items.add(item)

        param.putParcelableArrayList("items", items)

        AnalyticsHelper().logPurchase(this@EditAnimatedVideoActivity,param)
    }

}
