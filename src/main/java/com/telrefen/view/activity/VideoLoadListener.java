package com.telrefen.view.activity;

import android.view.View;
import android.widget.ProgressBar;

import c.u.a.d.a_2;
import c.u.a.g.b;

import com.telrefen.R;

import e0.z.c.Intrinsics;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * When the file arrives, hides the progress bar and plays the file directly, with no overlay step.
 */
public final class VideoLoadListener implements a_2<File> {
    DownloadsDetailsActivity activity;

    public VideoLoadListener(DownloadsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoad(@NotNull b request, @NotNull c.u.a.f.b<File> response) {
        ((ProgressBar)activity.findViewById(R.id.pbDownloadDetails)).setVisibility(View.GONE);
        activity.setVidFile(response.a);
        // The file is read back through the getter, so a null response file stops at the null
        // check before the player is set up.
        File vidFile = activity.getVidFile();
        Intrinsics.checkNotNull(vidFile);
        String absolutePath = vidFile.getAbsolutePath();
        activity.setupVideoPlayer(absolutePath);
    }

    @Override
    public void onError(@NotNull b request, @NotNull Throwable t) {
    }
}
