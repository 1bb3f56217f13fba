/*
 * Lets the user frame a video under a crop overlay by moving, scaling and rotating it, then
 * renders the framed region to a new file and hands that file to the trimming screen. The video
 * path arrives in the intent, and an ExoPlayer loops it on a gesture-enabled GL surface; the
 * player is built on resume and released on stop. Size-change listeners chain the layout: a resize
 * of the outer view narrows the surface for portrait videos, and the surface's resize then sizes
 * the crop overlay to match. On crop, the overlay's corner points and the surface's scale and
 * rotation become a fill-mode transform for VideoCompressTask, whose callbacks drive the progress
 * display and, on success, open the trimmer; skip passes the original path instead.
 */
package com.telrefen.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.telrefen.videoeditor.mp4composer.mp4compose.ScaleMode
import com.telrefen.videoeditor.mp4composer.mp4compose.composer.VideoCompressTask

import com.telrefen.R
import com.telrefen.view.activity.video_editor.CustomVideoTrimActivity
import com.telrefen.videoeditor.customview.GLGestureView
import com.telrefen.videoeditor.mp4composer.mp4compose.FillModeCustomItem
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.ExoMediaCrypto
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Clock
import com.google.android.exoplayer2.util.Util

import kotlinx.android.synthetic.main.activity_custom_video_editor.*

import java.io.File
import java.io.FileInputStream
import java.util.Date

class CustomVideoEditorActivity : AppCompatActivity() {
    var exoPlayer: SimpleExoPlayer? = null
    private var glGestureView: GLGestureView? = null
    private var mediaSource: MediaSource? = null
    var videoPath = ""
    private var mp4Composer: VideoCompressTask? = null
    /**
     * Divides pixels by densityDpi / DENSITY_DEFAULT, computed in integer division; at 480 dpi the
     * divisor is 3, so 300 px gives 100.
     */
    fun convertPixelsToDp(pixels: Float, context: Context): Int {
        return (pixels / (context.resources
                .displayMetrics.densityDpi
                / DisplayMetrics.DENSITY_DEFAULT)).toInt()
    }

    companion object {
        // Sizes the crop overlay to match the video surface
        private fun applyCropLayout(
            activity: CustomVideoEditorActivity,
            width: Int,
            height: Int,
            oldWidth: Int,
            oldHeight: Int
        ) {
            // Runs from the gesture surface's size-change listener, so the crop overlay gets the
            // surface's new size and stays centred over it; the old sizes are not read.
            Log.e("crop", "$width,$height")
            val params = FrameLayout.LayoutParams(
                width,
                height
            )
            params.gravity = Gravity.CENTER

            activity.awesomeVideoView.simpleCropView.layoutParams = params
            activity.awesomeVideoView.simpleCropView.requestLayout()

        }

        // Narrows the video surface to the video's aspect ratio for portrait videos
        private fun applyPortraitVideoLayout(
            activity: CustomVideoEditorActivity,
            width: Int,
            height: Int,
            oldWidth: Int,
            oldHeight: Int) {

            // Each read of videoResolution reopens the file and reads its metadata again.
            val videoResolution = activity.videoResolution
            Log.e("video", "${videoResolution.width},${videoResolution.height}")
            // "videoHeight > videoWidth" means the video is taller than wide.
            val videoHeight = videoResolution.height
            val videoWidth = videoResolution.width

            // Only portrait videos are reshaped; square or landscape ones leave the surface's
            // layout untouched. The height is kept and the width follows the video's ratio: a
            // 720x1280 video in a 1600 px tall view gives 0.5625 and a width of 900.
            if(videoHeight > videoWidth){
                val scaleRatio = videoWidth * 1.0 / videoHeight
                val newWidth = (scaleRatio * height).toInt()
                val newHeight = height
                val params = FrameLayout.LayoutParams(
                    newWidth,
                    newHeight
                )
                params.gravity = Gravity.CENTER

                // Changing the surface's layout fires its own size-change listener, which then
                // resizes the crop overlay through applyCropLayout.
                activity.glGestureView?.layoutParams = params
            }
        }
    }

    /**
     * Reads the video's pixel width and height from the file at videoPath. Any failure, such as a
     * missing file or absent metadata, shows the message in a toast and falls back to 800x800.
     */
    private val videoResolution: Size
        private get() {
            var size: Size
            try {
                val metaRetriever = MediaMetadataRetriever()
                metaRetriever.setDataSource(FileInputStream(videoPath).fd)
                val width =
                    metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!
                        .toInt()
                val height =
                    metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!
                        .toInt()
                // Release happens only on the success path; an exception thrown before this line
                // skips it.
                metaRetriever.release()
                size = Size(width, height)
            } catch (e: Exception) {
                Toast.makeText(this, e.localizedMessage, Toast.LENGTH_SHORT).show()
                size = Size(800, 800)
            }
            return size
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_video_editor)
        //getting video path passed from previous screen
        videoPath = intent?.extras?.getString("videoPath")!!

        glGestureView = awesomeVideoView.glGestureView
        awesomeVideoView.setOnSizeChangeListener { width, height, oldWidth, oldHeight ->
            applyPortraitVideoLayout(this, width, height, oldWidth, oldHeight)
        }
        glGestureView?.setOnSizeChangeListener { width, height, oldWidth, oldHeight ->
            applyCropLayout(this, width, height, oldWidth, oldHeight)
        }
        // The display mode is forced to 0, and only when it was not already 0 is the controls view
        // made clickable and focusable.
        if (awesomeVideoView.displayMode != 0) {
            awesomeVideoView.displayMode = 0
            val controlsView = awesomeVideoView.controlsView
            controlsView.isClickable = true
            controlsView.isFocusable = true
        }

        onViewClicks()
    }

    override fun onResume() {
        super.onResume()
        initPlayer()
    }

    override fun onStop() {
        super.onStop()
        releasePlayer()
    }

    /**
     * The null check lets a resume that follows no stop reuse the existing player; after onStop
     * has released it, a fresh one is built here.
     */
    private fun initPlayer() {
        if (exoPlayer == null) {
            val renderersFactory = DefaultRenderersFactory(this)
            val trackSelector = DefaultTrackSelector(this)
            val loadControl = DefaultLoadControl()
            val bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(this)
            val looper = Util.getCurrentOrMainLooper()
            val clock = Clock.DEFAULT
            val analyticsCollector = AnalyticsCollector(clock)
            exoPlayer = SimpleExoPlayer.Builder(this, renderersFactory)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .setBandwidthMeter(bandwidthMeter)
                .setAnalyticsCollector(analyticsCollector)
                .setClock(clock)
                .setLooper(looper)
                .build()
        }

        // Attach the player to the video surface, releasing any previously attached one
        glGestureView?.let {
            val player = exoPlayer
            val oldPlayer = it.player
            // A surface still holding a different, earlier player has it released before the
            // current one is attached.
            if (oldPlayer != null && oldPlayer !== player) {
                oldPlayer.release()
                it.player = null
            }
            // Attaching only when the player differs keeps the surface from being registered as a
            // listener on the same player twice across resumes.
            if (oldPlayer !== player) {
                it.player = player
                player!!.addListener(it)
                it.renderer.player = player
            }
        }

        val videoUri = Uri.parse(videoPath)

        mediaSource = buildMediaSource(videoUri)

        exoPlayer?.playWhenReady = true
        // Passing false for both flags keeps the player's current position and state if it is
        // prepared again; with REPEAT_MODE_ONE the single video loops.
        exoPlayer?.prepare(mediaSource!!, false, false)
        exoPlayer?.repeatMode = Player.REPEAT_MODE_ONE
    }

    /**
     * Reads the URI progressively with default extractors. The user-agent string is another
     * activity's simple class name, and loading progress is checked every 1 MiB (1048576 bytes).
     */
    private fun buildMediaSource(uri: Uri): MediaSource {
        val dataSourceFactory = DefaultDataSourceFactory(
            this,
            CustomCreateVideoActivity::class.java.simpleName
        )
        val extractorsFactory = DefaultExtractorsFactory()
        return ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
            .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())
            .setContinueLoadingCheckIntervalBytes(1048576)
            .createMediaSource(MediaItem.fromUri(uri))
    }

    private fun releasePlayer() {
        if (exoPlayer != null) {
            // stop(false) halts playback without resetting; release then frees the player, and
            // clearing the field makes the next initPlayer build a new one.
            exoPlayer!!.stop(false)
            exoPlayer!!.release()
            exoPlayer = null
        }
    }

    private fun onViewClicks() {
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        btnCrop.setOnClickListener {
            convertVideo()
        }

        btnSkip.setOnClickListener {
            // Skipping hands the trimmer the unedited source path.
            val intent = Intent(this, CustomVideoTrimActivity::class.java)
            intent.putExtra("cropVid", videoPath)
            // FORWARD_RESULT passes this activity's result target on to the trimmer. Whoever
            // started this screen then gets the trimmer's result after this one finishes.
            intent.flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT
            startActivity(intent)
            finish()
        }

    }

    private fun convertVideo() {

        val dpPoints: Array<Point> = awesomeVideoView.simpleCropView.points

        // The crop width runs from point 0 to point 1 along x, and the height from point 1 to
        // point 3 along y; point 0 serves as the crop's origin corner.
        val width = (dpPoints[1].x - dpPoints[0].x).toFloat()

        val height = (dpPoints[3].y - dpPoints[1].y).toFloat()

        val scaleX = awesomeVideoView.simpleCropView.myScalingX

        val rotation = glGestureView!!.rotation

        // Integer halves of the surface size; the crop centre below is a Float, so the offsets are
        // Float.
        val videoCenterX = glGestureView!!.width / 2
        val videoCenterY = glGestureView!!.height / 2

        val centerX = width / 2 + dpPoints[0].x
        val centerY = height / 2 + dpPoints[0].y

        val offsetX = videoCenterX - centerX
        // The crop centre's offset from the surface centre, as a fraction of half the crop width.
        // For example, a 1000 px surface (centre 500) with a crop from x 200 and 400 wide gives a
        // centre of 400, an offset of 100 and translateX 0.5.
        val translateX = offsetX / width * 2
        val offsetY = videoCenterY - centerY
        // Same mapping vertically, relative to half the crop height.
        val translateY = offsetY / height * 2

        // Carries the user's scale, rotation and normalised translation, plus the source
        // resolution, so the composer can reproduce on the full-size video what the surface
        // showed.
        val fillModeCustomItem = FillModeCustomItem(
            scaleX,
            rotation,
            translateX,
            translateY,
            videoResolution.width,
            videoResolution.height
        )

        ltProgress.visibility = View.VISIBLE

        // The name is a fixed prefix and the current time in milliseconds, so crops started at
        // different times do not share a name.
        val filename =
            "Promoly_" + Date().time + ".mp4"

        var fpath = ""
        try {
            val storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            )
            // The output goes in a subfolder of the public Downloads directory, created when
            // absent.
            val outputDir = File(storageDir, "/Promoly")
            if (!outputDir.exists()) {
                outputDir.mkdirs()
            }
            val outputFile = File(outputDir, filename)

            fpath = outputFile.absolutePath
            // let the media scanner know our new file..
            MediaScannerConnection.scanFile(
                this,
                arrayOf(outputFile.toString()), null
            ) { path, uri -> }
        } catch (e: Exception) {
            // On failure the toast shows the exception's class name, and fpath keeps its initial
            // value.
            Toast.makeText(this, e.javaClass.canonicalName, Toast.LENGTH_LONG).show()
        }

        mp4Composer = null

        val videoCompressTask = VideoCompressTask(videoPath, fpath)
        // The output size is the crop rectangle in view pixels, truncated to Int.
        videoCompressTask.outputSize = Size(width.toInt(), height.toInt())
        videoCompressTask.scaleMode = ScaleMode.CUSTOM
        // Bitrate is a quarter of the output pixel count: a 720x1280 crop gives 230400.
        videoCompressTask.videoBitrate = (width * 0.25 * height).toInt()
        videoCompressTask.fillMode = fillModeCustomItem
        videoCompressTask.scaleMode = ScaleMode.CUSTOM
        // Callbacks that touch views post to the main looper, so those updates run on the UI
        // thread whichever thread calls them.
        videoCompressTask.listener = object : VideoCompressTask.CompressListener {
            override fun onProgress(progress: Double) {
                Handler(Looper.getMainLooper()).post {
                    // progress is treated as a fraction: 0.437 shows "43%" and sets the bar to 43.
                    txtProgressCompression.text =
                        (progress * 100).toInt().toString() + "%"
                    pbVideoCompression.progress =
                        (progress * 100).toInt()
                }
            }

            override fun onCompleted() {
                Handler(Looper.getMainLooper()).post {
                    ltProgress.visibility = View.GONE

                    val intent = Intent(
                        this@CustomVideoEditorActivity,
                        CustomVideoTrimActivity::class.java
                    )
                    // The trimmer receives the rendered file, and FORWARD_RESULT passes this
                    // screen's result target on to it, as the skip button does.
                    intent.putExtra("cropVid", fpath)
                    intent.flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT
                    startActivity(intent)
                    finish()
                }
            }

            // Cancel and failure only hide the progress overlay and leave the user on this screen.
            override fun onCanceled() {
                Handler(Looper.getMainLooper()).post {
                    ltProgress.visibility = View.GONE
                }
            }

            override fun onFailed(exception: Exception?) {
                Handler(Looper.getMainLooper()).post {
                    ltProgress.visibility = View.GONE
                }
            }

            override fun onStart() {
                Log.v("checkvideo", "readytogo")
            }

        }
        // The field keeps a reference to the task that is running.
        mp4Composer = videoCompressTask
        videoCompressTask.start()


    }
}
