/*
 * Dispatches Flutter method calls by the channelId fixed at construction, so one class serves
 * several channels. Channel 0 drives the most recently created Lottie view: loading, playback,
 * image and text replacement, and export through a background job. Channel 1 writes incoming image
 * bytes as a numbered JPEG in Downloads, and channel 2 resets that numbering. Channel 3 shares a
 * file to a given package, channel 4 checks whether a package is installed, and any other id
 * answers getCarrierName. Channel 0 sends no reply, and the text overrides it stores on the view
 * are later reused by export.
 */
package lottie.plugin

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.telephony.TelephonyManager
import androidx.core.content.FileProvider
import app.dispatch2.ExportCompleteAction
import app.media.ObjectHolder
import app.render.LottieExportJob
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.TextDelegate
import com.telrefen.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * channelId selects the whole branch taken in onMethodCall. The activity supplies state that
 * persists across calls: the view holder, pendingResult and the file counter.
 */
class LottieMethodCallHandler(val activity: MainActivity,val channelId:Int) : MethodChannel.MethodCallHandler
{
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result)
    {
    when(channelId){
        0->{
            // Read once per call, so every channel-0 command acts on whichever view was created
            // last. With no view, load, changeImage, textChange and export do nothing, and the
            // safe calls skip play, pause and resume.
            val lottieView: LottiePlatformView? = activity.lottieViewHandler?.lastView
            when (call.method) {
                "load" -> {
                    // A missing path makes url!! throw inside the try below, which swallows it, so
                    // the call does nothing.
                    val url: String? = call.argument<String>("path")

                    if (lottieView != null)
                    {
                        val animationView = lottieView.animationView

                        try {
                            // Clear the task cache, the composition cache and the network cache folder
                            LottieCompositionFactory.clearCache(lottieView.context)
                            // Once the new composition is set, the listener added when the view
                            // was built fires again and reports images and load state to Flutter.
                            animationView.clearAnimation()
                            animationView.setAnimationFromUrl(url!!)
                        }catch (ex: java.lang.Exception){
                        }

                    }

                }

                "play" -> {

                    // The safe calls make play, pause and resume no-ops when no view exists.
                    lottieView?.animationView?.apply {
                        playAnimation()
                    }
                }

                "pause" -> {
                    lottieView?.animationView?.apply {
                        pauseAnimation()
                    }
                }

                "resume" -> {
                    lottieView?.animationView?.apply {
                        resumeAnimation()
                    }
                }

                "changeImage" -> {

                    val key: String? = call.argument<String>("key")
                    val value: String? = call.argument<String>("value")
                    val width: Int? = call.argument<Int>("width")
                    val height: Int? = call.argument<Int>("height")
                    val crop: Boolean? = call.argument<Boolean>("crop")

                    // key is not part of this check; all four listed values must be present before
                    // any decoding happens.
                    if (lottieView != null && value != null && width != null && height != null) {
                        val bitmap = BitmapFactory.decodeFile(value)
                        // Only targetBitmap's width, height and config are read. The image is drawn
                        // into scaledBitmap.
                        val targetBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        // crop true fills the whole target and cuts off the overflow (max scale).
                        // Otherwise the whole image fits inside, and the uncovered area stays
                        // transparent in the new ARGB bitmap (min scale).
                        if (crop == true) {
                            // Calculate the scaling factor
                            val bitmapWidth = bitmap.width
                            val bitmapHeight = bitmap.height
                            val targetWidth = targetBitmap.width
                            val targetHeight = targetBitmap.height
                            val scaledBitmap = Bitmap.createBitmap(
                                targetWidth, targetHeight, targetBitmap.config ?: Bitmap.Config.ARGB_8888
                            )
                            val canvas = Canvas(scaledBitmap)
                            val scaleX = targetWidth.toFloat() / bitmapWidth.toFloat()
                            val scaleY = targetHeight.toFloat() / bitmapHeight.toFloat()
                            // Example: a 200x100 image into a 100x100 target gives scaleX 0.5 and
                            // scaleY 1. Scale 1 draws it at 200x100, and cropX (100-200)/2 = -50
                            // shifts it left, trimming 50 px on each side.
                            val scale = max(scaleX, scaleY)
                            // Calculate the center crop offsets
                            val cropX: Float =
                                (targetWidth - (scale * bitmapWidth.toFloat())) / 2.toFloat()
                            val cropY: Float =
                                (targetHeight - (scale * bitmapHeight.toFloat())) / 2.toFloat()
                            // Apply the scale and translation to the matrix
                            val matrix = Matrix().apply {
                                postScale(scale, scale)
                                // Scale comes before translate because the offsets are already in
                                // target pixels, computed from the scaled size.
                                postTranslate(cropX, cropY)
                            }
                            // Draw the center-cropped bitmap onto the canvas
                            canvas.drawBitmap(bitmap, matrix, null)
                            // The bitmap replaces the image asset with this id, the same id the
                            // composition listener sends as key.
                            lottieView.animationView.updateBitmap(
                                key!!, scaledBitmap
                            )
                        } else {
                            // Calculate the scaling factor
                            val bitmapWidth = bitmap.width
                            val bitmapHeight = bitmap.height
                            val targetWidth = targetBitmap.width
                            val targetHeight = targetBitmap.height
                            val scaledBitmap = Bitmap.createBitmap(
                                targetWidth, targetHeight, targetBitmap.config ?: Bitmap.Config.ARGB_8888
                            )
                            val canvas = Canvas(scaledBitmap)
                            val scaleX = targetWidth.toFloat() / bitmapWidth.toFloat()
                            val scaleY = targetHeight.toFloat() / bitmapHeight.toFloat()
                            // The same 200x100 image into 100x100: scale min(0.5, 1) = 0.5 gives
                            // 100x50, with cropX 0 and cropY (100-50)/2 = 25, leaving 25 px empty
                            // above and below.
                            val scale = min(scaleX, scaleY)
                            // Calculate the centering offsets
                            val cropX: Float =
                                (targetWidth - (scale * bitmapWidth.toFloat())) / 2.toFloat()
                            val cropY: Float =
                                (targetHeight - (scale * bitmapHeight.toFloat())) / 2.toFloat()
                            // Apply the scale and translation to the matrix
                            val matrix = Matrix().apply {
                                postScale(scale, scale)
                                postTranslate(cropX, cropY)
                            }
                            // Draw the centered bitmap onto the canvas
                            canvas.drawBitmap(bitmap, matrix, null)
                            lottieView.animationView.updateBitmap(
                                key!!, scaledBitmap
                            )
                        }
                    }

                }

                "textChange" -> {
                    val textMap: Map<String, String>? =
                        call.argument<Map<String, String>?>("text")

                    if (lottieView != null) {
                        lottieView.animationView.apply {

                            // Each call builds a new delegate holding only this call's keys, while
                            // textOverrides keeps every key ever set. Export applies that
                            // accumulated map.
                            val textDelegate = TextDelegate(this)
                            for ((key, text) in textMap!!) {
                                lottieView.textOverrides[key] = text
                                textDelegate.setText(key, text)
                            }
                            textDelegate
                                .let {
                                    it
                                        .also { setTextDelegate(it) }
                                }

                        }
                    }

                }

                //EXPORT LOTTIE
                "export" -> {
                    val path: String? = call.argument<String>("path")
                    val width: Int? = call.argument<Int>("width")
                    val height: Int? = call.argument<Int>("height")

                    // Paths of the top and bottom frame images
                    val topFramePath: String? =
                        call.argument<String?>("topFrame")
                    val bottomFramePath: String? =
                        call.argument<String>("bottomFrame")

                    if (path != null && lottieView != null) {
                        // Export works on its own view and drawable built from the current
                        // composition, so the on-screen view's drawable is not the one handed to
                        // the export job.
                        val lottieAnimationView = LottieAnimationView(lottieView.context)
                        val currentComposition = lottieView.animationView.composition

                        lottieAnimationView.setComposition(currentComposition!!)
                        // The new view starts without a text delegate, so the stored overrides are
                        // applied again here. The type-0 font delegate loads the view's fontPath.
                        if (lottieView.textOverrides.isNotEmpty()) {
                            //fonts loader
                            val fontDelegate = FontFileLoader(lottieView, 0)
                            lottieAnimationView.setFontAssetDelegate(fontDelegate)

                            lottieAnimationView.invalidate()
                            val textDelegate = TextDelegate(lottieAnimationView)
                            for ((key, text) in lottieView.textOverrides) {
                                textDelegate.setText(key, text)
                            }
                            lottieAnimationView.setTextDelegate(textDelegate)
                            lottieAnimationView.invalidate()//after change text this must be needed for update bitmap


                        }
                        // Encoding runs on the IO dispatcher, off the main thread. The method
                        // returns before the export ends.
                        GlobalScope.launch(Dispatchers.IO) {

                            val saveFile = File(path)
                            // width and height set both the encoder size and the overlay scaling
                            // below.
                            val encoder = Mp4SurfaceEncoder(width!!, height!!, saveFile)
                            val drawable = lottieAnimationView.drawable as LottieDrawable
                            val exportJob =
                                LottieExportJob(drawable, lottieView.methodChannel)

                            // Bundles the encoder, the job and the completion action.
                            // drawOverlayFrames is then called on this object in both branches.
                            val exporter = ObjectHolder(
                                encoder,
                                exportJob,
                                ExportCompleteAction(16, lottieView, path),
                                23
                            )
                            if (topFramePath != null) {

                                val topFrameBitmap =
                                    BitmapFactory.decodeFile(topFramePath)

                                // Scale the top frame to the export width
                                val scale = (width.toFloat() / topFrameBitmap.width)
                                val topFrameHeight = (topFrameBitmap.height * scale).toInt()
                                val topFrame = Bitmap.createScaledBitmap(
                                    topFrameBitmap,
                                    width,
                                    topFrameHeight,
                                    true
                                )

                                // The bottom image is forced to the same width x topFrameHeight as
                                // the top one, whatever its own aspect ratio. Without a top frame,
                                // the bottom path is ignored.
                                val bottomFrame =
                                    if (bottomFramePath != null) Bitmap.createScaledBitmap(
                                        BitmapFactory.decodeFile(bottomFramePath),
                                        width,
                                        topFrameHeight,
                                        true
                                    ) else null
                                // height is passed only when overlays exist; the branch without
                                // overlays passes nulls and 0.
                                exporter.drawOverlayFrames(topFrame, bottomFrame, height)
                            } else exporter.drawOverlayFrames(null, null, 0)
                        }

                    }

                }
            }

        }
        1->{

            // The result is kept on the activity. It is answered on both paths after a successful
            // write; failures send no reply.
            activity.pendingResult = result

            // The arguments must be a raw byte array holding an encoded image, or the cast throws.
            val bytes = call.arguments as ByteArray

            // Post-increment: with count 0 the name is img_anim_0.jpg and count becomes 1. Channel
            // 2 sets count back to 0, so names repeat after a reset.
            val imageFileName = "img_anim_${activity.count++}.jpg"

            // From API 29 the file goes through MediaStore into Downloads. Older versions write
            // into the public Downloads directory directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Save the file using MediaStore for Android 10 (API level 29) and above

                val relativePath = Environment.DIRECTORY_DOWNLOADS + "/Acme.example/temp"

                val contentResolver = activity.contentResolver

                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, imageFileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
                }

                // insert creates the Downloads entry inside the relative subfolder, and
                // openOutputStream then writes into that entry.
                val uri = contentResolver?.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
                val outputStream: OutputStream? = contentResolver?.openOutputStream(uri!!)

                try {
                    // Save the image file to the temporary directory

                    val imageBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    // If the bytes do not decode, the bitmap is null, nothing is written, and the
                    // path is still sent back.
                    imageBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, outputStream!!)
                    outputStream?.flush()
                    outputStream?.close();

                    // The reply is the value getPathFromUri gives for the inserted uri.
                    val path = MainActivity.getPathFromUri(activity, uri!!);
                    activity.pendingResult?.success(path);

                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Closing again in finally covers the case where compress or getPathFromUri
                    // throws before the first close.
                    outputStream?.close()
                }
            } else {
                try {
                    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    val downloadsDirectory =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

                    // File(parent, child) joins the child under downloadsDirectory even with the
                    // leading slash.
                    val tempDirectory = File(downloadsDirectory, "/Acme.example/temp")
                    if (!tempDirectory.exists()) {
                        // mkdirs also creates any missing parent folders.
                        tempDirectory.mkdirs()
                    }

                    val file = File(tempDirectory, imageFileName)
                    val outputStream = FileOutputStream(file);
                    bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    outputStream.flush()
                    outputStream.close()
                    // Failures in this branch are swallowed without printing anything or replying.
                    activity.pendingResult?.success(file.absolutePath)
                } catch (e: Exception) {
                }
            }

        }

        2->{

            // Resets the name counter used by channel 1 and always answers "reset".
            activity.count = 0
            result.success("reset");
        }

        4->{
            // Other method names on this channel get no reply.
            if (call.method == "isAppInstalled") {
                val appPackage = call.argument<String>("app")!!

                val packageManager = activity.applicationContext.packageManager

                try {
                    // GET_ACTIVITIES only adds activity details. The lookup itself decides the
                    // answer, and NameNotFoundException means the package is not installed.
                    packageManager.getPackageInfo(appPackage, PackageManager.GET_ACTIVITIES)
                    result.success(true)
                } catch (e: PackageManager.NameNotFoundException) {
                    result.success(false)
                }
            }
        }
        3->{
            if (call.method == "shareToApp") {

                val appPackage = call.argument<String>("app")!!
                val textToShare = call.argument<String>("text")!!
                val imagePath = call.argument<String>("imagePath")!!
                val imageMimeType = call.argument<String>("mimeType")!!

                val imageFile = File(imagePath)
                // FileProvider turns the path into a content URI under the given authority.
                // getUriForFile throws, before the try, if the file lies outside the provider's
                // configured paths.
                val imageUri: Uri = FileProvider.getUriForFile(activity, "com.telrefen.provider", imageFile)

                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = imageMimeType
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
                shareIntent.putExtra(Intent.EXTRA_TEXT, textToShare)
                // The read grant lets the target app open the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // setPackage limits the intent to that app. If it cannot be started, startActivity
                // throws and the error branch replies.
                shareIntent.setPackage(appPackage)

                try {
                    activity.startActivity(shareIntent)
                    result.success(null)
                } catch (e: Exception) {
                    result.error("APP_NOT_FOUND", "App $e not installed", null)
                }
            } else {
                // Only shareToApp is handled on this channel.
                result.notImplemented()
            }
        }
        else->{
            // Any channelId not matched above lands here. The reply is the operator name as the
            // telephony service reports it.
            if (call.method == "getCarrierName") {
                val telephonyManager = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val carrierName = telephonyManager.networkOperatorName

                result.success(carrierName)
            } else {
                result.notImplemented()
            }
        }
    }

}
}
