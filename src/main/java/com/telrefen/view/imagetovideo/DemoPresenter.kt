// Presenter of the image-to-video screen over the PhotoMovie stand-in (written from its caller, ImageToVideoActivity).
package com.telrefen.view.imagetovideo

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ColorMatrix
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import app.core.recorder.LottieRecorder
import app.core.recorder.RecordingOptions
import app.core.video.movie.effect.EffectInfo
import app.core.video.movie.effect.TransferInfo
import com.telrefen.R
import com.telrefen.common.FileHelper
import com.telrefen.videoeditor.photomovie.render.MovieRenderer
import com.telrefen.videoeditor.photomovie.widget.MovieFilterView
import com.telrefen.videoeditor.photomovie.widget.MovieTransferView
import com.telrefen.view.activity.ImageToVideoActivity
import java.io.File
import java.util.Date

/**
 * Turns the picked photos into a slideshow shown on the view's GLTextureView, with the chosen
 * filter, transition, frame (watermark) and music; saveVideo records it to an MP4 and hands the
 * file to the screen.
 */
class DemoPresenter : MovieFilterView.FilterCallback, MovieTransferView.TransferCallback {
    /**
     * Offered to the view in attachView in this order; the first entry is the transition the
     * renderer starts with.
     */
    private val transfers = mutableListOf(
        TransferInfo("Fade", 2500, 700),
        TransferInfo("Cut", 2500, 0),
        TransferInfo("Quick fade", 1500, 400)
    )
    /**
     * "None" carries a null matrix; "Gray" removes all saturation, so every pixel becomes its own
     * gray value.
     */
    private val filters = mutableListOf(
        EffectInfo("None", null),
        EffectInfo("Gray", ColorMatrix().apply { setSaturation(0f) }),
        EffectInfo("Sepia", ColorMatrix().apply {
            setSaturation(0f)
            // Applied after the gray step, this scale keeps red and cuts green and blue, so a gray
            // of 200 becomes about (200, 190, 164), a warm brown.
            postConcat(ColorMatrix().apply { setScale(1f, 0.95f, 0.82f, 1f) })
        })
    )
    /**
     * One renderer serves the presenter's whole life; photos, filter, transition and watermark are
     * all changed on it in place.
     */
    private val renderer = MovieRenderer(transfers[0])
    /**
     * Worker threads post their results through this handler, so the decoded photos and the
     * recording outcome reach the renderer and the screen on the main thread.
     */
    private val main = Handler(Looper.getMainLooper())
    private var view: IDemoView? = null
    private var music: Uri? = null
    private var player: MediaPlayer? = null

    fun attachView(view: IDemoView) {
        this.view = view
        view.getGLView()?.renderer = renderer
        view.setFilters(filters)
        view.setTransfers(transfers)
    }

    fun detachView() {
        // The view's renderer is cleared and the player released before the view is dropped; after
        // that, setMusic and saveVideo return early.
        view?.getGLView()?.renderer = null
        player?.release()
        player = null
        view = null
    }

    fun onPause() {
        player?.takeIf { it.isPlaying }?.pause()
    }

    fun onResume() {
        player?.start()
    }

    /** Loads every photo, scaled down for the screen, off the main thread, and starts the slideshow over. */
    fun onPhotoPick(paths: List<String>) {
        // Copied before the thread starts, so a later change to the caller's list does not alter
        // this load.
        val picked = ArrayList(paths)
        Thread {
            // mapNotNull drops files that fail to decode: five paths with one unreadable file give
            // four photos.
            val photos = picked.mapNotNull { decode(it) }
            main.post {
                renderer.photos = photos
                renderer.restart()
                player?.seekTo(0)
            }
        }.start()
    }

    fun setMusic(uri: Uri?) {
        val activity = view?.getActivity() ?: return
        music = uri
        player?.release()
        // MediaPlayer.create returns null when the track cannot be prepared, and a null uri clears
        // the music; either way, player ends up null.
        player = uri?.let { MediaPlayer.create(activity, it) }?.apply {
            isLooping = true
            start()
        }
        renderer.restart()
    }

    fun setWaterMark(bitmap: Bitmap) {
        renderer.waterMark = bitmap
    }

    override fun onFilterSelect(item: EffectInfo) {
        renderer.filter = item
    }

    override fun onTransferSelect(item: TransferInfo) {
        renderer.transfer = item
        renderer.restart()
        player?.seekTo(0)
    }

    /** Records the slideshow at width x height, with the music under it, then gives the file to the screen. */
    fun saveVideo(width: Int, height: Int) {
        val activity = view?.getActivity() ?: return
        val context = activity.applicationContext
        val musicUri = music
        Thread {
            val output = FileHelper().getFile(context, "image_to_video_${Date().time}.mp4")
            // The track is copied to one cache file that every save overwrites, because the
            // recording options take a File rather than a Uri.
            val audio = musicUri?.let { uri ->
                File(context.cacheDir, "image_to_video_music").also { file ->
                    context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
                }
            }
            // toInt drops any fraction of FRAME_RATE. The completion lambda posts its work to the
            // main thread before it touches any views.
            LottieRecorder(RecordingOptions(width, height, output, MovieRenderer.FRAME_RATE.toInt(), audioFile = audio), renderer) {
                main.post {
                    // A missing or empty file counts as failure: the download button comes back,
                    // the window takes touches again, and a toast tells the user.
                    if (output.exists() && output.length() > 0) {
                        (activity as? ImageToVideoActivity)?.getVideo(output)
                    } else {
                        activity.findViewById<View>(R.id.pbDownload)?.visibility = View.GONE
                        activity.findViewById<View>(R.id.imgDownload)?.visibility = View.VISIBLE
                        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show()
                    }
                }
            }.record(null)
        }.start()
    }

    private fun decode(path: String): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        // Doubles the sample until halving again would go under MAX_SIDE. For example, 4000x3000
        // stops at 2 and decodes to 2000x1500. An unreadable file reports width -1, keeps 1 and
        // decodes to null.
        while (bounds.outWidth / (sample * 2) >= MAX_SIDE || bounds.outHeight / (sample * 2) >= MAX_SIDE) sample *= 2
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    companion object {
        private const val MAX_SIDE = 1080
    }
}
