/*
 * A Handler bound to a background looper. Any message it receives posts a task to the main thread,
 * which hides the progress bar, shows the share button, passes the shared bitmap to
 * activity.store, and saves the returned URI as the final image URI.
 */
package com.telrefen.view.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;


import com.telrefen.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

import org.jetbrains.annotations.NotNull;

public final class OriginalContentImageHandler extends Handler {

    private final ObjectRef<Bitmap> finalBitmap;
    private final DownloadsDetailsActivity activity;
    private final String type;

    public OriginalContentImageHandler(DownloadsDetailsActivity activity, ObjectRef<Bitmap> finalBitmap, String type, Looper looper) {
        super(looper);
        this.activity = activity;
        this.finalBitmap = finalBitmap;
        this.type = type;
    }

    @Override
    public void handleMessage(@NotNull Message msg) {
        super.handleMessage(msg);

        // Create another Handler to run on the main thread
        Handler mainHandler = new Handler(Looper.getMainLooper());
        DownloadsDetailsActivity activity = this.activity;
        // The ObjectRef is read only inside the main-thread task, so the bitmap used is whatever
        // the ref holds when that task runs.
        ObjectRef<Bitmap> finalBitmap = this.finalBitmap;
        String type = this.type;

        // Use the Handler to post a task to the main thread to update the UI
        mainHandler.post(() -> {
            activity.findViewById(R.id.pbDownloadDetails).setVisibility(View.GONE);
            activity.findViewById(R.id.imgShare).setVisibility(View.VISIBLE);
            Bitmap bitmap = finalBitmap.element;
            // The ref must be filled before a message is sent; a null element makes checkNotNull
            // throw on the main thread.
            Intrinsics.checkNotNull(bitmap);
            activity.setFinalImageUri(activity.store(bitmap, type));
        });
    }
}
