/*
 * Plays the cropped video passed as "cropVid", lets the user choose a span of whole seconds on a
 * range bar, and cuts that span with FFmpeg into a new cache file. onCreate reads the duration,
 * sets up the bar and its labels, and keeps minSeconds and maxSeconds in step with the thumbs.
 * trimVideo reads those fields, plus the start label, to build the command. On success the output
 * path goes back as the "finalVid" extra with RESULT_OK, and because the crop screen forwards
 * results, it reaches that screen's caller.
 */
package com.telrefen.view.activity.video_editor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.telrefen.R;
import com.telrefen.view.viewmodel.CommonViewModel;
import com.arthenica.ffmpegkit.FFmpegKit;
import com.potyvideo.library.AndExoPlayerView;
import com.rizlee.rangeseekbar.RangeSeekBar;

import java.io.File;

import kotlin.Unit;

public final class CustomVideoTrimActivity extends AppCompatActivity {

    private String inputPath = "";
    private long vidDuration;
    private int minSeconds;
    private int maxSeconds;

    /**
     * Set in onCreate before handleAppCrash is installed, so the handler can chain to it.
     */
    private Thread.UncaughtExceptionHandler previousHandler;

    // Stores uncaught exceptions as crash data through the view model
    private final Thread.UncaughtExceptionHandler handleAppCrash = (thread, e) -> {

        try {
            ViewModel viewModel = new ViewModelProvider(CustomVideoTrimActivity.this).get(CommonViewModel.class);
            ((CommonViewModel) viewModel).saveAppCrashData(CustomVideoTrimActivity.this,
                    "TrimVideo", e.toString());
        } finally {
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, e);
            }
        }
    };

    /**
     * Turns whole seconds into HH:MM:SS. For 3725 s, hh1 is 62, min1 is 1 and the result is
     * 01:02:05.
     */
    private String getTimeString(int timeInSec) {

        int hh1 = timeInSec / 60;
        int min1 = hh1 / 60;
        int sec1 = timeInSec;
        return String.format("%02d:%02d:%02d", min1, hh1 % 60, sec1 % 60);

    }

    private void trimVideo() {

        // Equal or reversed bounds are refused with a toast.
        if (maxSeconds > minSeconds) {

            String diffSec = getTimeString(maxSeconds - minSeconds);
            // Spans over 30 seconds are refused before any dialog or FFmpeg work; a span from 10
            // to 25 gives 15, formatted as 00:00:15.
            if (maxSeconds - minSeconds > 30) {
                Toast.makeText(this, "Video not supported bigger then 30 seconds", Toast.LENGTH_SHORT).show();
                return;
            }
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Video trimming...");
            dialog.setCancelable(false);
            dialog.show();

            File trimmedVidFile = new File(getCacheDir(), System.currentTimeMillis() + ".mp4");
            String tempPath = trimmedVidFile.getAbsolutePath();
            StringBuilder command = new StringBuilder();
            // Placing -ss before -i seeks the input to the start label's HH:MM:SS text, and -t
            // limits the output to the span length; audio is stream-copied while video is
            // re-encoded.
            command.append("-ss ")
                    .append(((TextView) findViewById(R.id.txtStartTime)).getText())
                    .append(" -i \"")
                    .append(inputPath)
                    .append("\" -t ")
                    .append(diffSec)
                    .append(" -preset ultrafast -c:a copy ").append('"').append(tempPath).append('"');

            FFmpegKit.executeAsync(command.toString(), session -> {

                if (session.getReturnCode().isValueSuccess()) {

                    // After a short delay on the main looper, the new file's path is returned to
                    // the caller and the screen closes.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        dialog.dismiss();
                        setResult(RESULT_OK, new Intent().putExtra("finalVid", tempPath));
                        finish();
                    }, 500);
                } else {

                    new Handler(Looper.getMainLooper()).post(() -> {
                        dialog.dismiss();
                        Toast.makeText(this, "Oops! Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                    });
                }
            }, f -> {

            }, progress -> {
                // Progress is a percentage of vidDuration, so a time of 5000 against a vidDuration
                // of 20000 gives 25.
                dialog.setProgress((int) ((progress.getTime() * 100) / vidDuration));

            });


        } else {
            Toast.makeText(this, "Can't trim video with same duration", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trim_new);
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(handleAppCrash);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(view -> onBackPressed());

        inputPath = getIntent().getStringExtra("cropVid");
        AndExoPlayerView vidPlayerTrim = (AndExoPlayerView) findViewById(R.id.vidPlayerTrim);
        vidPlayerTrim.setSource(inputPath);
        vidPlayerTrim.setPlayWhenReady(true);
        // The fullscreen click does nothing except return Kotlin's Unit.
        vidPlayerTrim.setOnFullScreenClick(() -> Unit.INSTANCE);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(inputPath);

        // METADATA_KEY_DURATION is in milliseconds, but the bar works in whole seconds, so 45700
        // ms gives a range of 0 to 45 in steps of 1.
        vidDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

        RangeSeekBar rsTrim = (RangeSeekBar) findViewById(R.id.rsTrim);
        rsTrim.setRange(0, (int) (vidDuration / (long) 1000), 1);

        minSeconds = 0;
        maxSeconds = (int) (vidDuration / (long) 1000);

        // Longer videos start with the thumbs at 0 and 30, so the initial selection passes
        // trimVideo's limit.
        if (maxSeconds > 30) {
            maxSeconds = 30;
            rsTrim.setCurrentValues(minSeconds, maxSeconds);
        }
        TextView txtStartTime = (TextView) findViewById(R.id.txtStartTime);
        TextView txtEndTime = (TextView) findViewById(R.id.txtEndTime);
        txtStartTime.setText("00:00:00");
        txtEndTime.setText(getTimeString(maxSeconds));
        rsTrim.setListenerRealTime(new RangeSeekBar.OnRangeSeekBarRealTimeListener() {
            @Override

            public void onValuesChanging(float minValue, float maxValue) {
            }

            @Override
            public void onValuesChanging(int minValue, int maxValue) {

                int startSeconds = minValue;
                int endSeconds = maxValue;
                // Moves playback to the start thumb, converted to milliseconds, so the user sees
                // where the cut begins.
                vidPlayerTrim.getPlayer().seekTo(vidPlayerTrim.getPlayer().getCurrentWindowIndex(), startSeconds * 1000);
                vidPlayerTrim.setPlayWhenReady(true);
                txtStartTime.setText(getTimeString(startSeconds));
                txtEndTime.setText(getTimeString(endSeconds));
                // trimVideo reads these fields, not the bar itself.
                minSeconds = startSeconds;
                maxSeconds = endSeconds;

            }
        });

        findViewById(R.id.btnTrimVideo).setOnClickListener(view -> {

            trimVideo();
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        AndExoPlayerView vidPlayerTrim = (AndExoPlayerView) findViewById(R.id.vidPlayerTrim);
        // Pauses only if the player is playing; onResume re-enables play-when-ready.
        if (vidPlayerTrim.getPlayer().isPlaying()) {
            vidPlayerTrim.pausePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AndExoPlayerView) findViewById(R.id.vidPlayerTrim)).setPlayWhenReady(true);
    }


}
