package com.telrefen.view.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;


import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.telrefen.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Saves the loaded bitmap off the main thread. The progress bar is shown and the share icon hidden
 * until the save finishes.
 */
public final class CustomImageTarget extends CustomTarget<Bitmap> {
    DownloadsDetailsActivity activity;
    String type;

    public CustomImageTarget(DownloadsDetailsActivity activity, String type) {
        super();
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        activity.findViewById(R.id.pbDownloadDetails).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.imgShare).setVisibility(View.GONE);

        // A new thread is started for each resource. Its looper runs both the save task and the
        // done message, so the message is handled only after the save returns.
        HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        CustomImageHandler asyncHandler = new CustomImageHandler(activity, looper);
        DownloadsDetailsActivity activity = this.activity;
        String type = this.type;

        // Use the Handler to perform the blocking operation in the background
        asyncHandler.post(() -> {
            try {
                // storeCustomImage may throw InterruptedException without declaring it
                if (false) {
                    throw new InterruptedException();
                }
                // The uri is set before the message is sent, so it is already set by the time the
                // share icon reappears.
                activity.setFinalImageUri(activity.storeCustomImage(resource, type));

                // Send a message to the Handler to indicate the background operation is complete
                Message message = new Message();
                // obj is not read by CustomImageHandler; the message only signals completion.
                message.obj = "test";
                asyncHandler.sendMessage(message);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // Messages already due, including the done message, are still handled before the
                // looper stops.
                handlerThread.quitSafely();
            }
        });
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
