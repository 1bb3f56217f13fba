/*
 * When a download finishes, has Glide load the activity's frame image as a Bitmap and passes it,
 * along with the download response, to FrameOverlayTarget, which lays the frame over the
 * downloaded video.
 */
package com.telrefen.view.activity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.transfer.core.listener.DownloadListener;
import com.transfer.core.request.DownloadRequest;
import com.transfer.core.response.DownloadResponse;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class FrameLoadListener implements DownloadListener<File> {
    DownloadsDetailsActivity activity;

    public FrameLoadListener(DownloadsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoad(@NotNull DownloadRequest request, @NotNull DownloadResponse<File> response) {
        // Using the application context ties this Glide request to the app's lifecycle, not the
        // activity's.
        RequestManager requestManager = Glide.with(activity.getApplicationContext());
        RequestBuilder<android.graphics.Bitmap> requestBuilder = requestManager.asBitmap().load(activity.getFrameImage());
        requestBuilder.into(new FrameOverlayTarget(response, activity));
    }

    @Override
    public void onError(@NotNull DownloadRequest request, @NotNull Throwable t) {
    }
}
