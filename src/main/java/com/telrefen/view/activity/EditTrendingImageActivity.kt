package com.telrefen.view.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.telrefen.R
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.FileHelper
import com.telrefen.common.PrefsUtils
import com.telrefen.common.SwipeTouchListener
import com.telrefen.util.AppConstants
import com.telrefen.view.model.Frame
import com.telrefen.view.model.FrameData
import com.telrefen.view.viewmodel.RecommendedViewModel
import java.io.FileOutputStream

/**
 * A trending image under the business's frames (swiped on the image), shared with its tags and
 * link after the download is reported.
 */
class EditTrendingImageActivity : AppCompatActivity() {
    private var recommendedViewModel = RecommendedViewModel()
    private var frameList = ArrayList<Frame>()
    private var currentFrame = 0
    private var mediaId = ""
    private var tags = ""
    private var imageLink = ""
    private var trendingLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_trending_image)
        initView()
    }

    private fun initView() {
        AnalyticsHelper().logScreen(this, "Edit Trending Image")
        mediaId = intent.getStringExtra("media_id") ?: intent.getStringExtra(AppConstants.mediaBlob) ?: ""
        tags = intent.getStringExtra("tags") ?: ""
        imageLink = intent.getStringExtra("image_link") ?: ""
        findViewById<AppCompatTextView>(R.id.txtTags).text = tags
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener { onBackPressed() }
        findViewById<AppCompatImageView>(R.id.imgShare).setOnClickListener { share() }
        Glide.with(this).asBitmap().load(intent.getStringExtra("image_link_url")).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                findViewById<AppCompatImageView>(R.id.imgTrending).setImageBitmap(resource)
                trendingLoaded = true
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
        recommendedViewModel = ViewModelProvider(this)[RecommendedViewModel::class.java]
        recommendedViewModel.getFrames(this, PrefsUtils(this).businessId ?: "", "2", "").observe(this) {
            if (it == null) return@observe
            frameList = Gson().fromJson(it.toString(), FrameData::class.java).frame_data ?: ArrayList()
            currentFrame = 0
            showFrame()
        }
        findViewById<CardView>(R.id.cardTrending).setOnTouchListener(object : SwipeTouchListener(this) {
            override fun onSwipeLeft() {
                if (currentFrame < frameList.size - 1) {
                    currentFrame++
                    showFrame()
                }
            }

            override fun onSwipeRight() {
                if (currentFrame > 0) {
                    currentFrame--
                    showFrame()
                }
            }
        })
    }

    private fun showFrame() {
        val indicator = findViewById<LinearLayoutCompat>(R.id.linIndicator)
        indicator.removeAllViews()
        if (frameList.isEmpty()) return
        Glide.with(this).load(frameList[currentFrame].org_img).into(findViewById<AppCompatImageView>(R.id.imgTrendingFrame))
        if (frameList.size < 2) return
        for (position in frameList.indices) {
            val dot = LayoutInflater.from(this).inflate(R.layout.row_dot, indicator, false)
            dot.findViewById<AppCompatImageView>(R.id.imgDot).setBackgroundResource(
                if (position == currentFrame) R.drawable.bg_circle_black_active else R.drawable.bg_circle_black_normal
            )
            indicator.addView(dot)
        }
    }

    /** The image with its frame as shown, reported as a download, then shared with the tags and link. */
    private fun share() {
        val layer = findViewById<View>(R.id.frmTrending)
        if (!trendingLoaded || layer.width == 0 || layer.height == 0) {
            Toast.makeText(this, "Please Wait Until Image Load Completely", Toast.LENGTH_SHORT).show()
            return
        }
        val bitmap = Bitmap.createBitmap(layer.width, layer.height, Bitmap.Config.ARGB_8888)
        layer.draw(Canvas(bitmap))
        val file = FileHelper().createFile(applicationContext, "trending_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        findViewById<ProgressBar>(R.id.pbShare).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.imgShare).visibility = View.GONE
        val frameId = if (frameList.isNotEmpty()) frameList[currentFrame].frame_id else ""
        recommendedViewModel.downloadImage(this, frameId, mediaId, "trending", "image", "N", "trending_download", "", file, "", "N")
            .observe(this) {
                findViewById<ProgressBar>(R.id.pbShare).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.imgShare).visibility = View.VISIBLE
                if (it == null || it.has("error")) {
                    Toast.makeText(this, it?.get("error")?.asString ?: getString(R.string.error_msg), Toast.LENGTH_SHORT).show()
                    return@observe
                }
                val uri = FileProvider.getUriForFile(this, "com.telrefen.fileprovider", file)
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "image/png"
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                val text = listOf(tags, imageLink).filter { text -> text.isNotEmpty() }.joinToString("\n")
                if (text.isNotEmpty()) shareIntent.putExtra(Intent.EXTRA_TEXT, text)
                val chooser = Intent.createChooser(shareIntent, "Choose App")
                for (info in packageManager.queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY)) {
                    grantUriPermission(info.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                startActivity(chooser)
            }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
    }
}
