package com.telrefen.view.activity

import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.telrefen.R
import com.telrefen.view.adapter.CustomTemplateLayerAdapter
import com.telrefen.view.model.CustomElementNewData
import com.telrefen.view.model.CustomtemplateDataNewModel
import com.telrefen.view.model.ElementModel
import com.telrefen.view.model.GalleryModel
import com.telrefen.view.viewmodel.CustomTemplateNewViewModel
import com.caverock.androidsvg.SVG
import com.google.gson.Gson
import com.xiaopo.flying.sticker.DrawableSticker
import com.xiaopo.flying.sticker.StickerView
import com.xiaopo.flying.sticker.TextSticker
import com.telrefen.common.AnalyticsHelper
import java.io.File
import kotlin.math.roundToInt

class EditCustomTemplateActivity : AppCompatActivity() {
    private var customTemplateViewNewModel = CustomTemplateNewViewModel()
    var customTemplateData = CustomtemplateDataNewModel()
    private var currentIndex: Int = 0
    var templateId: String = ""
    private var layerAdapter: CustomTemplateLayerAdapter? = null
    var collageDataNew: ArrayList<ElementModel> = ArrayList()
    private var deviceWidth = ""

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
        it1: CustomElementNewData
    ) {
        val requestBuilder =
            Glide.with(this)
                .asDrawable()
                .load(
                    it1.element_value
                )
        requestBuilder.into(
            object : CustomTarget<Drawable?>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable?>?
                ) {
                    try {
                        // it1 is added once for each non-text element. With 3 such elements the
                        // list holds it1 three times, and the check below matches at index 2.
                        var loadedImagesList = arrayListOf<CustomElementNewData>()
                        for (i in 0 until customTemplateData.element_data.size) {
                            if (customTemplateData.element_data.get(i).element_type != "text") {
                                loadedImagesList.add(it1)
                            }
                        }
                        for (i in 0 until loadedImagesList.size) {
                            if (it1 == loadedImagesList[i]) {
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
                        findViewById<StickerView>(R.id.stickerView).o(stickerDrawable)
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
                            findViewById<StickerView>(R.id.stickerView).o(sticker)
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
                            findViewById<StickerView>(R.id.stickerView).o(sticker)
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
                        findViewById<StickerView>(R.id.stickerView)
                            .k(findViewById<StickerView>(R.id.stickerView).currentSticker)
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

}
