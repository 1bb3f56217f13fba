// Stand-in for the video-crop library's VideoPlayer the app imports as video.crop.player.core (no registry serves it): a served ExoPlayer 2.14 player with play/pause.
package video.crop.player.core;

import android.content.Context;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class VideoPlayer implements Player.Listener {
    public SimpleExoPlayer player;

    public VideoPlayer(Context context) {
        player = new SimpleExoPlayer.Builder(context).build();
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
    }

    public void play(boolean play) {
        player.setPlayWhenReady(play);
    }

    public boolean isPlaying() {
        return player.getPlayWhenReady();
    }

    public void release() {
        if (player != null) {
            player.removeListener(this);
            player.release();
        }
    }
}
