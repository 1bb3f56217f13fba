package com.telrefen.view.activity

import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.frag.DialogMediaFragment
import com.telrefen.view.model.CollageModel
import com.telrefen.view.model.ElementModel
import com.telrefen.view.model.Frame
import com.canhub.cropper.CropImageView
import com.google.firebase.analytics.FirebaseAnalytics
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.potyvideo.library.AndExoPlayerView
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class EditCustomTemplateActivity : AppCompatActivity(){

    private var frames = ArrayList<Frame>()

    private var catId = ""

    internal var collageData = ArrayList<CollageModel>()
    internal var collageDataNew = ArrayList<ElementModel>()

    /**
     * Position of the collage slot being edited, or -1 when none is selected.
     */
    private var currentPos = -1
    private var imageList = d.g.a_2<Int, Uri?>()

    /**
     * "Y" routes collage edits to collageDataNew, while any other value, including null, routes
     * them to collageData.
     */
    private var isNew : String? = "N"
    private var imageReplace: Boolean = false
    private var type: String? = ""
    private var prefsUtils: PrefsUtils? = null

    private var isCollage: Boolean = false

    /**
     * Set once a collage slot image has been replaced.
     */
    private var isChanges: Boolean = false
    private var audioMuted = false

    private var i = 0

    /**
     * Handles the cropped image. When result.a() is false, it only resets the pick state.
     * Otherwise the image fills the selected collage slot when isCollage is set, or is added as a
     * sticker. The background-removal prompt is shown only when the preference flag is "Y".
     */
    private fun onCropImageResult(result: CropImageView.b) {
        if (result.a()) {
            manageEditFeature("images")
            val uriContent = result.b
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
                val builder = c.r.a.e.x.b(this, R.style.AlertDialogTheme)
                builder.a.k = false
                builder.a.f = "Do you want to remove background of image?"
                builder.o(resources?.getString(R.string.yes)) { _, _ ->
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
                        .withListener(object : MultiplePermissionsListener {
                            override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                            }

                            override fun onPermissionRationaleShouldBeShown(
                                permissions: MutableList<PermissionRequest>?,
                                token: PermissionToken?
                            ) {
                                // Continuing here lets the system permission prompt appear instead
                                // of stopping at the rationale.
                                token?.continuePermissionRequest()
                            }
                        }).check()
                }
                builder.n(resources?.getString(R.string.no)) { _, _ ->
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
                builder.m()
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
        val acti = this
        findViewById<TextView>(R.id.txtAddMusicVideo).setOnClickListener {
            if(findViewById<AndExoPlayerView>(R.id.vidPlayer).player.t()){
                findViewById<AndExoPlayerView>(R.id.vidPlayer).c()
            }
            val dialog = DialogMediaFragment(acti)
            // catId travels with the type and catType so the dialog can load music for this
            // category.
            val bundle = bundleOf("type" to "music","catType" to "custom")
            bundle.putString("catId",this.catId)
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, "mediaDialog")

        }
        findViewById<AppCompatImageView>(R.id.imgDeleteAudioVideo).setOnClickListener { onDeleteAudioVideoPressed(it) }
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
                    getFrames_2()
                }

            } else {
                // This relies on the title text being exactly "Frames" while frames are shown.
                if (findViewById<TextView>(R.id.txtElementTitle).text.toString() == "Frames") {
                    findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
                } else {
                    if(frames.size > 0){
                        setupFrames()
                    }else{
                        getFrames_2()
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
            bottomSheetSelectSize( acti,this.type == "collage")

        }

        findViewById<LinearLayout>(R.id.ltSticker).setOnClickListener {
            this.bottomOptionClickEvent("sticker")
            findViewById<LinearLayout>(R.id.ltBrandKitProperties).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
            val dialog = DialogMediaFragment(acti)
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
            val dialog = DialogMediaFragment(acti)
            val bundle = Bundle()
            bundle.putSerializable("type","background")
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, "mediaDialog")
        }
        findViewById<LinearLayout>(R.id.ltImage).setOnClickListener { onImageClick(acti, it) }
        findViewById<AppCompatImageView>(R.id.imgImageDelete).setOnClickListener { onImageDeleteClick(acti, it) }
        findViewById<LinearLayout>(R.id.ltImageAdjust).setOnClickListener { onImageAdjustClick(acti, it) }
        findViewById<LinearLayout>(R.id.ltImageReplace).setOnClickListener { onImageReplaceClick(acti, it) }
        findViewById<AppCompatImageView>(R.id.imgImageCancel).setOnClickListener { onImageCancelClick(acti, it) }
        findViewById<AppCompatImageView>(R.id.imgTextDelete).setOnClickListener { onTextDeleteClick(acti, it) }
        findViewById<AppCompatImageView>(R.id.imgTextCancel).setOnClickListener { onTextCancelClick(acti, it) }
        findViewById<LinearLayout>(R.id.ltTextAlign).setOnClickListener { onTextAlignClick(acti, it) }
        findViewById<LinearLayout>(R.id.ltTextColor).setOnClickListener { onTextColorClick(acti, it) }
        findViewById<LinearLayout>(R.id.ltFontStyle).setOnClickListener { onFontStyleClick(acti, it) }
        findViewById<TextView>(R.id.txtDone).setOnClickListener { onDoneClick(acti, it) }
        findViewById<LinearLayout>(R.id.ltFontEdit).setOnClickListener { onFontEditClick(acti, it) }
        findViewById<AppCompatImageView>(R.id.btnDownload).setOnClickListener { onDownloadClick(acti, it) }
        findViewById<Button>(R.id.btnAnimNone).setOnClickListener { onAnimNoneClick(acti, it) }
        findViewById<Button>(R.id.btnAnimLeft).setOnClickListener { onAnimLeftClick(acti, it) }
        findViewById<Button>(R.id.btnAnimRight).setOnClickListener { onAnimRightClick(acti, it) }
        findViewById<Button>(R.id.btnAnimTop).setOnClickListener { onAnimTopClick(acti, it) }
        findViewById<Button>(R.id.btnAnimBottom).setOnClickListener { onAnimBottomClick(acti, it) }
        findViewById<Button>(R.id.btnAnimFade).setOnClickListener { onAnimFadeClick(acti, it) }
        findViewById<LinearLayout>(R.id.ltAnimMenu).setOnClickListener { onAnimMenuClick(acti, it) }
        findViewById<AppCompatImageView>(R.id.imgCloseAnimation).setOnClickListener { onCloseAnimationClick(acti, it) }
        findViewById<TextView>(R.id.txtAddMusic).setOnClickListener { onAddMusicClick(acti, it) }
        findViewById<AppCompatImageView>(R.id.imgDeleteAudio).setOnClickListener { onDeleteAudioClick(acti, it) }
        // This replaces the listener set earlier on the same view, so onDeleteAudioVideoClick is
        // the handler that runs.
        findViewById<AppCompatImageView>(R.id.imgDeleteAudioVideo).setOnClickListener { onDeleteAudioVideoClick(acti, it) }
        findViewById<LinearLayout>(R.id.ltTextBold).setOnClickListener { onTextBoldClick(acti, it) }
        findViewById<LinearLayout>(R.id.ltTextItalic).setOnClickListener { onTextItalicClick(acti, it) }
        findViewById<AppCompatImageView>(R.id.imgHowItWork).setOnClickListener { onHowItWorkClick(acti, it) }
    }
}
