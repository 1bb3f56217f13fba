/*
 * Lets the user pick a fixed-aspect region of a video and produces a re-encoded copy, then hands
 * off to CustomVideoTrimActivity. onCreate reads the source path and target aspect from the intent
 * and installs a crash handler. It then runs initPlayer, which starts playback and sizes the crop
 * view from the video's metadata, and wires the buttons. Either button runs cropVideo, which
 * writes an FFmpeg output to the cache directory. On success it starts the trim screen with
 * FLAG_ACTIVITY_FORWARD_RESULT, so the trim result goes to this activity's caller, and this
 * activity finishes.
 */
package com.telrefen.view.activity.video_editor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.telrefen.R;
import com.telrefen.custom.cropview.window.CropVideoView;
import com.telrefen.view.viewmodel.CommonViewModel;
import com.arthenica.ffmpegkit.FFmpegKit;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.File;

import video.crop.player.core.VideoPlayer;

public final class CustomVideoCropActivity extends AppCompatActivity {

    private String inputPath = "";
    private VideoPlayer mVideoPlayer;
    private boolean isVideoPlaying;
    private long vidDuration;
    private int canvasWidth;
    private int canvasHeight;
    private float vidRatio;
    private float vidCanvasWidth;
    private float vidCanvasHeight;


    /**
     * Absolute path of the latest FFmpeg output; reassigned on each cropVideo call and read later
     * by the success callback.
     */
    private String cropVideoPath = "";

    /**
     * Captured when the activity object is built, before onCreate replaces the process-wide
     * default, so handleAppCrash chains to whatever handler was installed earlier.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    // Stores uncaught exceptions as crash data through the view model
    private final Thread.UncaughtExceptionHandler handleAppCrash = (thread, e) -> {

        try {
            ViewModel viewModel = new ViewModelProvider(CustomVideoCropActivity.this).get(CommonViewModel.class);
            ((CommonViewModel) viewModel).saveAppCrashData(CustomVideoCropActivity.this,
                    "CropVideo", e.toString());
        } finally {
            // Runs in finally so the earlier handler still receives the exception even when saving
            // the crash data throws.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, e);
            }
        }
    };

    /**
     * A null or empty skipCrop crops to the on-screen rectangle; any other string, such as the
     * "SKIP" sent by onClickView, re-encodes the whole frame with the same encoder settings.
     */
    private void cropVideo(String skipCrop) {

        String command1;
        // Non-cancelable so the user cannot interact while FFmpeg runs; it is dismissed in both
        // branches of the completion callback.
        ProgressDialog dialog = new ProgressDialog(this);
        if (skipCrop == null || skipCrop.length() == 0) {
            dialog.setMessage("Video cropping...");
        } else dialog.setMessage("Skipping crop...");


        dialog.setCancelable(false);
        dialog.show();

        // Naming the file by the current time in milliseconds gives each run its own cache file,
        // and -y lets FFmpeg overwrite any clash.
        File cropFile = new File(getCacheDir(), System.currentTimeMillis() + ".mp4");
        cropVideoPath = cropFile.getAbsolutePath();

        if (skipCrop == null || skipCrop.length() == 0) {
            CropVideoView cropViewLayout = (CropVideoView) findViewById(R.id.cropVideoView);
            // FFmpeg's crop filter takes width:height:x:y, and these four strings fill those slots
            // in order: twice the centre-to-left distance is the rectangle's width, twice the
            // centre-to-top distance its height, then its left and top edges. A rect from left 100
            // to right 500 has exactCenterX 300, giving (300 - 100) * 2 = 400.
            String left = String.valueOf((cropViewLayout.getCropRect().exactCenterX() - cropViewLayout.getCropRect().left) * 2);
            String right = String.valueOf((cropViewLayout.getCropRect().exactCenterY() - cropViewLayout.getCropRect().top) * 2);
            String top = String.valueOf(cropViewLayout.getCropRect().left);
            String bottom = String.valueOf(cropViewLayout.getCropRect().top);


            // Both paths are wrapped in double quotes so a path with spaces stays one argument;
            // +faststart moves the MP4 index to the front of the file.
            command1 = "-y -i \"" + inputPath + "\" " + "-vf \"crop=" + left + ":" + right + ":" + top + ":" + bottom + "\" " + "-preset ultrafast -crf 28 -c:v libx264 -c:a aac -movflags +faststart " + '"' + cropVideoPath + '"';
        } else {
            // Re-encode without a crop filter
            command1 = "-y -i \"" + inputPath + "\" " + "-preset ultrafast -crf 28 -c:v libx264 -c:a aac -movflags +faststart " + '"' + cropVideoPath + '"';


        }
        // Only the completion callback acts; the log and statistics callbacks are empty.
        FFmpegKit.executeAsync(command1, session -> {


            if (session.getReturnCode().isValueSuccess()) {
                // Dialog and activity calls are posted to the main looper because they must run on
                // the UI thread.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    dialog.dismiss();
                    // The output path travels as the "cropVid" extra, which
                    // CustomVideoTrimActivity reads as its input.
                    startActivity(new Intent(this, CustomVideoTrimActivity.class)
                            .putExtra("cropVid", cropVideoPath).setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));

                    finish();
                }, 500);


            } else {
                // On failure, FFmpeg's session output is saved as crash data under the same tag
                // the uncaught-exception handler uses.
                ViewModel viewModel = new ViewModelProvider(CustomVideoCropActivity.this).get(CommonViewModel.class);
                ((CommonViewModel) viewModel).saveAppCrashData(CustomVideoCropActivity.this,
                        "CropVideo", session.getOutput());

                new Handler(Looper.getMainLooper()).post(() -> {
                    dialog.dismiss();
                    Toast.makeText(this, "Oops! Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                });
            }


        }, error -> {

        }, progress -> {


        });
    }

    /**
     * Must run after setContentView because it looks up the crop view. Playback starts before the
     * metadata block, so if metadata reading throws, the video still plays but the crop view keeps
     * its layout-file size.
     */
    private void initPlayer() {


        mVideoPlayer = new VideoPlayer(this);


        String path = inputPath;
        String versionName = "?";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the version stays "?" when the package info is unavailable
        }
        // User agent in ExoPlayer's default format
        String userAgent = "ExoPlayer/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.11.4";
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                userAgent);
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory,
                new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(path)));
        // In this ExoPlayer API the two flags reset the playback position and the player state
        // before the source loads.
        mVideoPlayer.player.prepare(videoSource, true, true);
        // The wrapper registers itself as a listener on the player it owns.
        mVideoPlayer.player.addListener(mVideoPlayer);
        mVideoPlayer.play(true);
        CropVideoView cropViewLayout = (CropVideoView) findViewById(R.id.cropVideoView);
        cropViewLayout.setPlayer(mVideoPlayer.player);
        // The aspect comes from the intent extras, rounded to ints, so 9.0 by 16.0 becomes 9:16;
        // missing extras give 0 for both.
        cropViewLayout.setAspectRatio(
                (int) Math.round(vidCanvasWidth),
                (int) Math.round(vidCanvasHeight));
        cropViewLayout.setFixedAspectRatio(true);


        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(inputPath);

            // Integer.valueOf throws NumberFormatException when a key has no value, which lands in
            // the catch below and skips the resizing.
            canvasWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            canvasHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

            Integer rotation = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // A 90- or 270-degree rotation swaps the stored width and height so the canvas matches
            // the shown orientation.
            if (rotation == 90 || rotation == 270) {

                canvasWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                canvasHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));

            }

            vidDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

            // Height over width, so portrait video gives a ratio above 1.
            vidRatio = ((float) canvasHeight / (float) canvasWidth);

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            // Screen width less 16 dp converted to pixels and rounded by the + 0.5F: at density
            // 2.75 that is 44 px, so a 1080 px screen gives 1036.
            int widthMargin = width - (int) (16 * getResources().getDisplayMetrics().density + 0.5F);
            int heightLayout;
            // The view keeps the video's proportions at that width: a 1080 by 1920 video gives
            // vidRatio of about 1.778 and a height of round(1036 * 1.778) = 1842, while a square
            // video takes the width as its height.
            if (canvasWidth == canvasHeight) {

                heightLayout = widthMargin;
            } else {

                if (vidRatio > 1) {
                    heightLayout = Math.round(widthMargin * vidRatio);
                } else {
                    heightLayout = Math.round(widthMargin * vidRatio);
                }
            }


            cropViewLayout.videoWidth = canvasWidth;
            cropViewLayout.videoHeight = canvasHeight;
            // Rotation is passed as 0 because canvasWidth and canvasHeight already reflect the
            // displayed orientation.
            cropViewLayout.videoRotation = 0;
            // Placed under the toolbar and constrained to both sides of ltMain, which centres it
            // horizontally.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(widthMargin, heightLayout);
            params.topToBottom = R.id.toolbar;
            params.startToStart = R.id.ltMain;
            params.endToEnd = R.id.ltMain;
            cropViewLayout.setLayoutParams(params);
            cropViewLayout.requestLayout();
        } catch (Exception e) {
            ViewModel viewModel = new ViewModelProvider(CustomVideoCropActivity.this).get(CommonViewModel.class);
            ((CommonViewModel) viewModel).saveAppCrashData(CustomVideoCropActivity.this,
                    "CropVideoMeta", e.getLocalizedMessage());
        }


    }

    private void onClickView() {
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(view -> onBackPressed());
        // An empty string selects the crop path, while "SKIP" selects the re-encode-only path.
        findViewById(R.id.btnCropVideo).setOnClickListener(view ->

                cropVideo(""));

        findViewById(R.id.btnSkipCrop).setOnClickListener(view ->

                cropVideo("SKIP"));
    }

    private void playPause() {
        isVideoPlaying = !mVideoPlayer.isPlaying();
        if (mVideoPlayer.isPlaying()) {
            mVideoPlayer.play(!mVideoPlayer.isPlaying());
        } else {
            mVideoPlayer.play(!mVideoPlayer.isPlaying());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_crop);
        // Replaces the process-wide default handler; defaultHandler already holds the earlier one
        // from field initialisation.
        Thread.setDefaultUncaughtExceptionHandler(handleAppCrash);
        inputPath = getIntent().getStringExtra("vidPath");
        vidCanvasWidth = getIntent().getFloatExtra("vidCanvasWidth", 0);
        vidCanvasHeight = getIntent().getFloatExtra("vidCanvasHeight", 0);

        // A non-null "from" extra hides the skip button, leaving cropping as the only way forward.
        if (getIntent() != null && getIntent().getStringExtra("from") != null) {
            findViewById(R.id.btnSkipCrop).setVisibility(View.GONE);
        } else findViewById(R.id.btnSkipCrop).setVisibility(View.VISIBLE);
        // initPlayer needs inputPath and the canvas extras read above.
        initPlayer();
        onClickView();

    }

    @Override
    public void onDestroy() {
        // The ExoPlayer instance is released before its wrapper, and the reference is cleared
        // afterwards.
        mVideoPlayer.player.release();
        mVideoPlayer.release();
        mVideoPlayer.player = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Playback resumes only while isVideoPlaying is true, whereas onStop always pauses.
        if (isVideoPlaying) {
            mVideoPlayer.play(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mVideoPlayer.play(false);
    }

}
