/*
 * When a video download finishes, hides the progress bar, records the file on the activity, and
 * starts the video player with the file's absolute path.
 */
package com.telrefen.view.activity;

import android.view.View;

import com.transfer.core.listener.DownloadListener;
import com.transfer.core.request.DownloadRequest;
import com.transfer.core.response.DownloadResponse;

import com.telrefen.R;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class VideoLoadListener implements DownloadListener<File> {
    DownloadsDetailsActivity activity;

    public VideoLoadListener(DownloadsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoad(@NotNull DownloadRequest request, @NotNull DownloadResponse<File> response) {
        activity.findViewById(R.id.pbDownloadDetails).setVisibility(View.GONE);
        activity.setVidFile(response.body);
        File vidFile = activity.getVidFile();
        // The file is read back through the getter; if it returns null, checkNotNull throws before
        // the player is set up.
        Intrinsics.checkNotNull(vidFile);
        String absolutePath = vidFile.getAbsolutePath();
        activity.setupVideoPlayer(absolutePath);
    }

    @Override
    public void onError(@NotNull DownloadRequest request, @NotNull Throwable t) {
    }
}
