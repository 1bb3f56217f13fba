// Stand-in for AndExoPlayer's AndExoPlayerView (not served): a frame around the served ExoPlayer 2.14 PlayerView that plays a URL or path.
package com.potyvideo.library;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.potyvideo.library.globalEnums.EnumAspectRatio;
import com.potyvideo.library.globalInterfaces.ExoPlayerCallBack;
import java.io.File;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class AndExoPlayerView extends FrameLayout {
    private final PlayerView playerView;
    private ExoPlayerCallBack callBack;
    private SimpleExoPlayer player;

    /** Called when the full-screen button is pressed. */
    private Function0<Unit> onFullScreenClick = () -> Unit.INSTANCE;

    private final Player.Listener listener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            if (callBack == null) {
                return;
            }
            if (state == Player.STATE_BUFFERING) {
                callBack.onLoading();
            } else if (state == Player.STATE_READY) {
                callBack.onReady();
            } else if (state == Player.STATE_ENDED) {
                callBack.onEnd();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            if (callBack != null) {
                callBack.onError();
            }
        }
    };

    public AndExoPlayerView(Context context) {
        this(context, null);
    }

    public AndExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playerView = new PlayerView(context);
        addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The player, or null before a source is set or after release. */
    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public Function0<Unit> getOnFullScreenClick() {
        return onFullScreenClick;
    }

    public void setOnFullScreenClick(Function0<Unit> onFullScreenClick) {
        this.onFullScreenClick = onFullScreenClick;
    }

    /** Makes the player if there is none yet. */
    public SimpleExoPlayer initializePlayer(Context context) {
        if (player == null) {
            player = new SimpleExoPlayer.Builder(context).build();
            player.addListener(listener);
            playerView.setPlayer(player);
        }
        return player;
    }

    public void setSource(String source) {
        SimpleExoPlayer exoPlayer = initializePlayer(getContext());
        Uri uri = source.contains("://") ? Uri.parse(source) : Uri.fromFile(new File(source));
        exoPlayer.setMediaItem(MediaItem.fromUri(uri));
        exoPlayer.prepare();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
    }

    public void setExoPlayerCallBack(ExoPlayerCallBack callBack) {
        this.callBack = callBack;
    }

    public void setShowFullScreen(boolean show) {
        // This only sets how long the controls stay up: 5000 ms, or 0 when show is false, which in
        // PlayerView keeps them up until the user hides them. No full-screen button is added,
        // unlike in the library.
        playerView.setControllerShowTimeoutMs(show ? 5000 : 0);
    }

    public void setShowController(boolean show) {
        playerView.setUseController(show);
    }

    public void setAspectRatio(EnumAspectRatio aspectRatio) {
        playerView.setResizeMode(aspectRatio == EnumAspectRatio.ASPECT_MATCH
                ? AspectRatioFrameLayout.RESIZE_MODE_FILL : AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }

    public void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    public void releasePlayer() {
        if (player != null) {
            player.removeListener(listener);
            player.release();
            playerView.setPlayer(null);
            player = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        releasePlayer();
        super.onDetachedFromWindow();
    }
}
