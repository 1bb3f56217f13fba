/*
 * Takes the frame bitmap, scales it to the downloaded video's width and height, and writes it as a
 * PNG in the cache directory. FFmpeg then runs asynchronously to draw that PNG over the video from
 * the top-left corner into an output file from FileHelper. On success, the activity's video file,
 * its player, and the schedule request's media path all switch to the new file on the UI thread;
 * on failure the progress bar is hidden and a toast is shown.
 */
package com.telrefen.view.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.Toast;

import com.telrefen.common.FileHelper;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.arthenica.ffmpegkit.FFmpegKit;
import com.transfer.core.response.DownloadResponse;

import com.telrefen.R;
import com.telrefen.view.model.ScheduleShareRequest;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FrameOverlayTarget extends CustomTarget<Bitmap> {
    DownloadsDetailsActivity activity;
    DownloadResponse<File> response;

    public FrameOverlayTarget(DownloadResponse<File> response, DownloadsDetailsActivity activity) {
        super();
        this.response = response;
        this.activity = activity;
    }

    @Override
    public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // response.body is the downloaded video file, read here only for its metadata.
            retriever.setDataSource(response.body.getAbsolutePath());
            String videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            Intrinsics.checkNotNull(videoWidth);
            int w = Integer.parseInt(videoWidth);
            String videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            Intrinsics.checkNotNull(videoHeight);
            int h = Integer.parseInt(videoHeight);
            // The frame is scaled to the exact video size without keeping its aspect ratio, so
            // with overlay=0:0 it covers the whole picture; for example, a 1080x1080 frame on a
            // 1920x1080 video is stretched to 1920x1080.
            Bitmap bitmap = Bitmap.createScaledBitmap(resource, w, h, false);
            // A millisecond timestamp gives each run its own cache file name.
            File overlayImgFile = new File(activity.getCacheDir(), System.currentTimeMillis() + ".png");
            FileOutputStream fileOutputStream = new FileOutputStream(overlayImgFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            FileHelper fileHelper = new FileHelper();
            Context applicationContext = activity.getApplicationContext();
            String name = response.body.getName();
            File outputFile = fileHelper.getOutputFile(applicationContext, name);
            // -y overwrites an existing output; libx264 with preset ultrafast and CRF 28 favours
            // encoding speed over file size; +faststart moves the MP4 index to the front so
            // playback can start before the whole file is read.
            String commandAsync = "-y -i \"" + response.body.getAbsolutePath() + "\" -i \"" + overlayImgFile.getAbsolutePath() + "\" -filter_complex \"overlay=0:0\"" + " -preset ultrafast -crf 28 -c:v libx264 -c:a aac -movflags +faststart " + outputFile.getAbsolutePath();
            DownloadsDetailsActivity activity = this.activity;
            // FFmpegKit runs this callback off the main thread, so every view change is wrapped in
            // runOnUiThread.
            FFmpegKit.executeAsync(commandAsync, session -> {
                if (session.getReturnCode().isValueSuccess()) {
                    activity.runOnUiThread(() -> {
                        activity.setVidFile(outputFile);
                        activity.findViewById(R.id.pbDownloadDetails).setVisibility(View.GONE);
                        activity.setupVideoPlayer(outputFile.getAbsolutePath());
                        ScheduleShareRequest scheduleRequest = activity.getScheduleRequest();
                        scheduleRequest.setFeed_media_path(outputFile.getAbsolutePath());
                    });
                } else {
                    activity.runOnUiThread(() -> {
                        activity.findViewById(R.id.pbDownloadDetails).setVisibility(View.GONE);
                        Toast.makeText(activity.getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    });
                }
            }, log -> {
            }, statistics -> {
            });
        } catch (IOException e) {
            // Lets the IOException escape unchanged as an unchecked throw, since onResourceReady
            // cannot declare checked exceptions.
            throw rethrow(e);
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }

    // Rethrows the exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
