package com.telrefen.view.activity

import android.Manifest
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.collection.ArrayMap
import com.telrefen.common.AnalyticsHelper
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.ElementModel
import com.google.firebase.analytics.FirebaseAnalytics
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.potyvideo.library.AndExoPlayerView
import com.potyvideo.library.globalInterfaces.ExoPlayerCallBack
import com.xiaopo.flying.sticker.StickerView
import java.io.File
import java.io.FileOutputStream

/**
 * Template editor screen. The members here cover the download flow: analytics events, the storage
 * permission, and export of images, animated videos and video templates.
 */
class EditCustomTemplateActivity : AppCompatActivity() {

    var exportProgressDialog: Dialog? = null
    private var isVideoTemplate = false
    private var totalImageCount = 0
    private var catName = ""
    var templateId = ""
    private var templateImageId = ""
    private var animName = "none"
    var collageDataNew = ArrayList<ElementModel>()
    /**
     * Keyed by slot index. Its size is compared with totalImageCount to decide whether all slots
     * are filled.
     */
    private var imageList = ArrayMap<Int, Uri>()
    var contentType = ""
    /**
     * "Y" skips the filled-slot check for image templates. Any other value, including the default
     * "N", enforces it.
     */
    private var isNew: String? = "N"
    private var type: String? = ""
    /**
     * "2" is reported to analytics as Square. Every other value is reported as Poster.
     */
    var sizeId = "2"
    /**
     * These four must be assigned before any download path runs. Each is read into the analytics
     * bundle, and an unset one throws UninitializedPropertyAccessException.
     */
    lateinit var previousScreen: String
    lateinit var customContent: String
    lateinit var editFeature: String
    lateinit var creativeType: String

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
            if (vidIntro.player != null && vidIntro.player.t()) {
                vidIntro.g()
            }
            dialog.dismiss()
        }
        // An exception while the player is configured is caught, and the dialog is still shown.
        try {
            vidIntro.setSource(introUrl)

            vidIntro.setPlayWhenReady(true)
            vidIntro.setShowController(true)
            vidIntro.setShowFullScreen(false) //hide full screen button
            vidIntro.setExoPlayerCallBack(object : ExoPlayerCallBack {
                override fun onError() {
                }

                override fun onTouch() {
                }
            })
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
                        // Export starts only when every requested permission is granted. Otherwise
                        // nothing happens and no message is shown. A null report throws here.
                        if (report?.areAllPermissionsGranted()!!) {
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
                findViewById<AndExoPlayerView>(R.id.vidPlayer).c()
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
                            if (report!!.areAllPermissionsGranted()) {
                                exportProgressDialog = Dialog(this@EditCustomTemplateActivity)
                                exportProgressDialog?.setContentView(R.layout.dialog_export_animated_video)
                                exportProgressDialog?.setCancelable(false)
                                txtProgress = exportProgressDialog?.findViewById<TextView>(R.id.txtProgressExportVideo)
                                progressBar = exportProgressDialog?.findViewById<ProgressBar>(R.id.pbExportVideo)
                                exportProgressDialog?.show()
                                val backItem = getBackgroundBitmap()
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
                                // canvas gives 750 * 1080 / 600 = 1350. getCanvasWidth() must not
                                // be zero, or the integer division throws ArithmeticException.
                                val newH = (getCanvasHeight() * newW) / getCanvasWidth()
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

}
