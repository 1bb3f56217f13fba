package com.telrefen.view.activity;

import c.j.a.Glide;
import c.j.a.RequestBuilder;
import c.j.a.RequestManager;
import c.j.a.t.Executors;
import c.u.a.d.a_2;
import c.u.a.g.b;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Once the video file has arrived, loads the activity's frame image into a FrameOverlayTarget
 * built with this response. That target does the scaling and the overlay.
 */
public final class FrameLoadListener implements a_2<File> {
    DownloadsDetailsActivity activity;

    public FrameLoadListener(DownloadsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoad(@NotNull b request, @NotNull c.u.a.f.b<File> response) {
        RequestManager requestManager = Glide.f(activity.getApplicationContext());
        RequestBuilder requestBuilder = requestManager.a().L(activity.getFrameImage());
        requestBuilder.into(new FrameOverlayTarget(response, activity), null, requestBuilder, Executors.a);
    }

    @Override
    public void onError(@NotNull b request, @NotNull Throwable t) {
    }
}
