// Stand-in for AndExoPlayer's AndExoPlayerView (not served): a frame around the served ExoPlayer 2.14 PlayerView that plays a URL or path.
package com.potyvideo.library

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.potyvideo.library.globalEnums.EnumAspectRatio
import com.potyvideo.library.globalInterfaces.ExoPlayerCallBack
import java.io.File

class AndExoPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val playerView = PlayerView(context)
    private var callBack: ExoPlayerCallBack? = null

    var player: SimpleExoPlayer? = null
        private set

    /** Called when the full-screen button is pressed, with full screen shown. */
    var onFullScreenClick: () -> Unit = {}

    init {
        addView(playerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            when (state) {
                Player.STATE_BUFFERING -> callBack?.onLoading()
                Player.STATE_READY -> callBack?.onReady()
                Player.STATE_ENDED -> callBack?.onEnd()
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            callBack?.onError()
        }
    }

    /** Makes the player if there is none yet. */
    fun initializePlayer(context: Context = this.context): SimpleExoPlayer {
        player?.let { return it }
        val created = SimpleExoPlayer.Builder(context).build()
        created.addListener(listener)
        playerView.player = created
        player = created
        return created
    }

    fun setSource(source: String) {
        val exoPlayer = initializePlayer()
        val uri = if (source.contains("://")) Uri.parse(source) else Uri.fromFile(File(source))
        exoPlayer.setMediaItem(MediaItem.fromUri(uri))
        exoPlayer.prepare()
    }

    fun setPlayWhenReady(playWhenReady: Boolean) {
        player?.playWhenReady = playWhenReady
    }

    fun setExoPlayerCallBack(callBack: ExoPlayerCallBack?) {
        this.callBack = callBack
    }

    fun setShowFullScreen(show: Boolean) {
        playerView.setControllerShowTimeoutMs(if (show) 5000 else 0)
    }

    fun setShowController(show: Boolean) {
        playerView.useController = show
    }

    fun setAspectRatio(aspectRatio: EnumAspectRatio) {
        playerView.resizeMode = when (aspectRatio) {
            EnumAspectRatio.ASPECT_MATCH -> AspectRatioFrameLayout.RESIZE_MODE_FILL
            else -> AspectRatioFrameLayout.RESIZE_MODE_FIT
        }
    }

    fun pausePlayer() {
        player?.playWhenReady = false
    }

    fun stopPlayer() {
        player?.stop()
    }

    fun releasePlayer() {
        player?.removeListener(listener)
        player?.release()
        playerView.player = null
        player = null
    }

    override fun onDetachedFromWindow() {
        releasePlayer()
        super.onDetachedFromWindow()
    }
}
