package com.telrefen.view.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;


import com.telrefen.R;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the done message from CustomImageTarget's background thread. Any message, whatever its
 * obj, restores the UI on the main thread: the progress bar is hidden and the share icon shown.
 */
public final class CustomImageHandler extends Handler {

    private final DownloadsDetailsActivity activity;

    public CustomImageHandler(DownloadsDetailsActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(@NotNull Message msg) {
        super.handleMessage(msg);

        // Create another Handler to run on the main thread
        Handler mainHandler = new Handler(Looper.getMainLooper());
        DownloadsDetailsActivity activity = this.activity;

        // Use the Handler to post a task to the main thread to update the UI
        mainHandler.post(() -> {
            activity.findViewById(R.id.pbDownloadDetails).setVisibility(View.GONE);
            activity.findViewById(R.id.imgShare).setVisibility(View.VISIBLE);
        });
    }
}
