package com.telrefen.view.activity;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;

import c.j.a.Glide;
import c.j.a.RequestManager;
import c.u.a.d.a_2;
import c.u.a.g.b;

import com.telrefen.R;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the downloaded file on the activity and then shows it in imgContent. The progress bar is
 * hidden before loading starts.
 */
public final class GifLoadListener implements a_2<File> {
    DownloadsDetailsActivity activity;

    public GifLoadListener(DownloadsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoad(@NotNull b request, @NotNull c.u.a.f.b<File> response) {
        ((ProgressBar)activity.findViewById(R.id.pbDownloadDetails)).setVisibility(View.GONE);
        activity.setGifFile(response.a);
        RequestManager requestManager = Glide.i(activity);
        // The file is read back from the activity, so imgContent shows whatever getGifFile returns
        // after the set above.
        File gifFile = activity.getGifFile();
        requestManager.b().L(gifFile).into((AppCompatImageView)activity.findViewById(R.id.imgContent));
    }

    @Override
    public void onError(@NotNull b request, @NotNull Throwable t) {
    }
}
