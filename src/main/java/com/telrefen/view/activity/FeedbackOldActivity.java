/*
 * Lets the user hold a button to record a voice note for feedback, then play it back with a seek
 * bar, next to a horizontal image list. Touching down on the record button asks Dexter for storage
 * and microphone permission. The same touches go to a gesture detector: once permission is held,
 * its long press builds a MediaRecorder on a file under the public Downloads folder and starts it,
 * and lifting the finger stops it and shows the audio panel. Playback goes through the single
 * mediaPlayer field. A main-thread Handler reposts a runnable every 100 ms that maps the player
 * position onto a 0–100 seek bar, until its callbacks are removed.
 */
package com.telrefen.view.activity;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.telrefen.R;
import com.telrefen.view.adapter.FeedbackImageAdapter;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FeedbackOldActivity extends AppCompatActivity {

    /**
     * Empty until getAudioPathe fills it on a long press; the delete button sets it back to empty.
     */
    @NotNull
    private String audioPath = "";

    /**
     * The list handed to FeedbackImageAdapter in initView; the adapter is built with this
     * reference.
     */
    @NotNull
    private ArrayList<String> imageList = new ArrayList<>();
    @Nullable
    private FeedbackImageAdapter feedbackImageAdapter;

    /**
     * Set to true only by the Dexter callback when both permissions are granted, and never set
     * back to false here.
     */
    private boolean isPermission = false;

    /**
     * True only between a successful recorder start and the finger lift, so ACTION_UP calls stop()
     * only on a recorder that actually started.
     */
    private boolean isLongPress = false;

    /**
     * Built anew on each long press and released only by the delete button.
     */
    @Nullable
    private MediaRecorder mediaRecorder;
    /**
     * Null means no prepared clip, so the play button calls playAudio; non-null means the button
     * toggles pause and resume on this instance.
     */
    @Nullable
    private MediaPlayer mediaPlayer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_old);
        initView();
        onClickView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Updates are cancelled before the player is released, so the runnable cannot run on a
        // released player.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @NotNull
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public boolean onTouchEvent(@Nullable MotionEvent event) {
        // Besides the activity's own touches, the record button's touch listener also routes its
        // events here, which is how the long press on that button is detected.
        return gestureDetector.onTouchEvent(event);
    }

    // A long press on the record button starts recording; releasing it stops (see manageLongPress)
    @NotNull
    private final GestureDetector gestureDetector =
            new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

                @Override
                public void onLongPress(@Nullable MotionEvent e) {
                    super.onLongPress(e);

                    // Permission comes back asynchronously from the check started on ACTION_DOWN,
                    // so recording only starts if the result has already arrived by the time the
                    // long-press timeout fires.
                    if (isPermission) {
                        // Any playback is dropped and its seek-bar updates stopped before
                        // recording into the same file path.
                        if (mediaPlayer != null) {
                            mHandler.removeCallbacks(mUpdateTimeTask);
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        getAudioPathe();
                        MediaRecorderReady();
                        try {
                            mediaRecorder.prepare();
                            mediaRecorder.start();
                            // Set only after start() returns, so a failed prepare or start leaves
                            // isLongPress false and the finger lift does nothing.
                            isLongPress = true;
                        } catch (IllegalStateException ex) {
                            ex.printStackTrace();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

    public final void MediaRecorderReady() {
        // MediaRecorder needs its setters in this order: audio source, then output format, then
        // encoder and output file; prepare() comes after.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(
                audioPath
        );
    }

    public final void manageLongPress() {

        ((AppCompatImageView) findViewById(R.id.imgRecordAudio)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(@Nullable View v, @Nullable MotionEvent event) {

                // Feeds the gesture detector first, so it sees the down, move and up events it
                // needs to recognise a long press.
                onTouchEvent(event);

                if (event != null) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            // The permission request starts on every touch-down, before any long
                            // press can fire.
                            checkPermission();
                            break;

                        case MotionEvent.ACTION_UP:
                            if (isLongPress) {
                                isLongPress = false;
                                if (mediaRecorder != null) {
                                    mediaRecorder.stop();
                                }

                                // The recorder is stopped but not released here; it stays in the
                                // field until the delete button releases it.
                                findViewById(R.id.relAudio).setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                }

                // Returning true consumes the whole gesture, so the button keeps receiving the
                // events up to ACTION_UP.
                return true;
            }
        });
    }

    private void checkPermission() {

        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO
                )
                .withListener(new MultiplePermissionsListener() {

                    @Override
                    public void onPermissionRationaleShouldBeShown(
                            @Nullable List<PermissionRequest> permissions,
                            @Nullable PermissionToken token
                    ) {
                        // Instead of showing an explanation, the request goes straight on, so the
                        // system dialog appears again.
                        if (token != null) {
                            token.continuePermissionRequest();
                        }
                    }

                    @Override
                    public void onPermissionsChecked(@Nullable MultiplePermissionsReport report) {

                        // Both permissions must be granted; if either is denied, isPermission
                        // keeps its previous value.
                        if (report.areAllPermissionsGranted()) {

                            isPermission = true;
                        }
                    }
                }).check();
    }

    private void initView() {
        ((RecyclerView) findViewById(R.id.rvImage))
                .setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        feedbackImageAdapter = new FeedbackImageAdapter(this, imageList);
        ((RecyclerView) findViewById(R.id.rvImage)).setAdapter(feedbackImageAdapter);
    }

    private void onClickView() {
        ImageView imgBack = (AppCompatImageView) findViewById(R.id.imgBack);
        if (imgBack != null) {
            imgBack.setOnClickListener(v -> onBackPressed());
        }

        manageLongPress();
        findViewById(R.id.imgDeleteAudio).setOnClickListener(v -> {

            // Hides the panel and throws away both media objects and the path, so the next play
            // tap goes to playAudio and the next long press builds a fresh recorder.
            findViewById(R.id.relAudio).setVisibility(View.GONE);
            audioPath = "";
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            if (mediaRecorder != null) {
                mediaRecorder.release();
            }

            mediaPlayer = null;
            mediaRecorder = null;

            ((AppCompatSeekBar) findViewById(R.id.seekBarAudio)).setProgress(0);
            // Stops the progress loop, which would otherwise keep reading a player that has been
            // released.
            mHandler.removeCallbacks(mUpdateTimeTask);
        });
        findViewById(R.id.imgPlay).setOnClickListener(v -> {

            if (mediaPlayer != null) {
                // The toggle works on the existing player; resuming sets the seek bar back to 0
                // and restarts the 100 ms loop, which puts the real position back within one tick.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    ((AppCompatImageView) findViewById(R.id.imgPlay)).setImageResource(R.drawable.ic_play_audio);

                } else {
                    mediaPlayer.start();
                    ((AppCompatImageView) findViewById(R.id.imgPlay)).setImageResource(R.drawable.ic_pause_audio);
                    ((AppCompatSeekBar) findViewById(R.id.seekBarAudio)).setProgress(0);
                    ((AppCompatSeekBar) findViewById(R.id.seekBarAudio)).setMax(100);
                    updateProgressBar();
                }

            } else {
                // No player yet, or it was released, so a new one is built from audioPath.
                playAudio();
            }
        });

        findViewById(R.id.imgAddImage).setOnClickListener(v -> {
        });

        findViewById(R.id.btnSendFeedBack).setOnClickListener(v -> {
        });
    }

    public final void playAudio() {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audioPath);
            // prepare() is synchronous, so start() below runs on a player that is ready.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the player is released and nulled, so the next tap tries playAudio again.
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        mediaPlayer.start();
        ((AppCompatImageView) findViewById(R.id.imgPlay)).setImageResource(R.drawable.ic_pause_audio);
        ((AppCompatSeekBar) findViewById(R.id.seekBarAudio)).setProgress(0);
        ((AppCompatSeekBar) findViewById(R.id.seekBarAudio)).setMax(100);
        updateProgressBar();

        // The player is kept after completion, so the next tap takes the start() branch, which
        // plays the clip again from the beginning.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(@Nullable MediaPlayer player) {
                ((AppCompatImageView) findViewById(R.id.imgPlay)).setImageResource(R.drawable.ic_play_audio);

                mHandler.removeCallbacks(mUpdateTimeTask);

                ((AppCompatSeekBar) findViewById(R.id.seekBarAudio)).setProgress(0);
            }
        });
        ((AppCompatSeekBar) findViewById(R.id.seekBarAudio))
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(@Nullable SeekBar seekBar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(@Nullable SeekBar seekBar) {
                        // Stops the loop while the user drags, so the runnable does not overwrite
                        // the thumb position.
                        mHandler.removeCallbacks(mUpdateTimeTask);
                    }

                    @Override
                    public void onStopTrackingTouch(@Nullable SeekBar seekBar) {
                        mHandler.removeCallbacks(mUpdateTimeTask);
                        if (mediaPlayer == null) {
                            return;
                        }
                        int totalDuration = mediaPlayer.getDuration();
                        // The bar position (0–100) is turned into milliseconds, e.g. progress 50
                        // on a 90 800 ms clip gives 45 000 ms.
                        int currentPosition =
                                progressToTimer(seekBar.getProgress(), totalDuration);

                        if (mediaPlayer != null) {
                            mediaPlayer.seekTo(currentPosition);
                        }

                        // Restarts the loop after the seek.
                        updateProgressBar();
                    }
                });
    }

    // Refreshes the seek bar from the player position every 100 ms
    @NotNull
    private final Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            long totalDuration = mediaPlayer.getDuration();
            long currentDuration = mediaPlayer.getCurrentPosition();

            int progress = getProgressPercentage(currentDuration, totalDuration);

            ((AppCompatSeekBar) findViewById(R.id.seekBarAudio)).setProgress(progress);

            // Reposts itself, so the loop runs until removeCallbacks is called.
            mHandler.postDelayed(this, 100);
        }
    };

    public final void updateProgressBar() {

        // The first update fires after 100 ms; after that, the runnable keeps itself going.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Both values are cut down to whole seconds before dividing, e.g. 45 300 ms of 90 800 ms gives
     * 45 / 90 = 50. For a clip shorter than a second both are 0, the division gives NaN, and the
     * cast returns 0.
     */
    public final int getProgressPercentage(long currentDuration, long totalDuration) {
        long currentSeconds = currentDuration / 1000;

        long totalSeconds = totalDuration / 1000;

        double percentage = ((double) currentSeconds / totalSeconds) * 100;

        return (int) percentage;
    }

    /**
     * The inverse of getProgressPercentage, also at whole-second resolution: progress 50 with 90
     * 800 ms gives 90 s × 0.5 = 45 s, returned as 45 000 ms.
     */
    public final int progressToTimer(int progress, int totalDuration) {
        totalDuration = totalDuration / 1000;
        int currentDuration = (int) ((double) progress / 100 * totalDuration);

        return currentDuration * 1000;
    }

    // Points audioPath at the recording file in Downloads/TelreFen/Audio, creating the folder if needed
    public final void getAudioPathe() {
        try {
            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(root, "/BrandSpot365/Audio");
            // The result of mkdirs() is ignored; any exception is swallowed and leaves audioPath
            // as it was.
            if (!file.exists()) {
                file.mkdirs();
            }
            // Every recording uses the same file name, so each new long press overwrites the
            // previous clip.
            audioPath = new File(file, "feedBack_audio.mp3").getPath();
        } catch (Exception e) {
        }
    }

    @NotNull
    public final String getAudioPath() {
        return audioPath;
    }

    public final void setAudioPath(@NotNull String audioPath) {
        this.audioPath = audioPath;
    }

    @NotNull
    public final ArrayList<String> getImageList() {
        return imageList;
    }

    public final void setImageList(@NotNull ArrayList<String> imageList) {
        // Only replaces the field; the adapter still holds the list it was given in initView.
        this.imageList = imageList;
    }

    @Nullable
    public final FeedbackImageAdapter getFeedbackImageAdapter() {
        return feedbackImageAdapter;
    }

    public final void setFeedbackImageAdapter(@Nullable FeedbackImageAdapter feedbackImageAdapter) {
        this.feedbackImageAdapter = feedbackImageAdapter;
    }

    public final boolean isPermission() {
        return isPermission;
    }

    public final void setPermission(boolean isPermission) {
        this.isPermission = isPermission;
    }

    public final boolean isLongPress() {
        return isLongPress;
    }

    public final void setLongPress(boolean isLongPress) {
        this.isLongPress = isLongPress;
    }

    @Nullable
    public final MediaRecorder getMediaRecorder() {
        return mediaRecorder;
    }

    public final void setMediaRecorder(@Nullable MediaRecorder mediaRecorder) {
        this.mediaRecorder = mediaRecorder;
    }

    @Nullable
    public final MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public final void setMediaPlayer(@Nullable MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @NotNull
    public final GestureDetector getGestureDetector() {
        return gestureDetector;
    }
}
