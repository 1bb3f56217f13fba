/*
 * When a GIF download finishes, hides the progress bar, stores the file on the activity, and has
 * Glide load it into the imgContent view as a drawable, which Glide animates when the file is a
 * GIF.
 */
package com.telrefen.view.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.transfer.core.listener.DownloadListener;
import com.transfer.core.request.DownloadRequest;
import com.transfer.core.response.DownloadResponse;

import com.telrefen.R;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class GifLoadListener implements DownloadListener<File> {
    DownloadsDetailsActivity activity;

    public GifLoadListener(DownloadsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoad(@NotNull DownloadRequest request, @NotNull DownloadResponse<File> response) {
        activity.findViewById(R.id.pbDownloadDetails).setVisibility(View.GONE);
        activity.setGifFile(response.body);
        RequestManager requestManager = Glide.with(activity);
        // The file is read back through the activity's getter, so Glide loads whatever value the
        // activity holds after the setter above.
        File gifFile = activity.getGifFile();
        requestManager.asDrawable().load(gifFile).into((AppCompatImageView)activity.findViewById(R.id.imgContent));
    }

    @Override
    public void onError(@NotNull DownloadRequest request, @NotNull Throwable t) {
    }
}
