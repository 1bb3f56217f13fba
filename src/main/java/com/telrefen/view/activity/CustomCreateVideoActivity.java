/*
 * Lets the user pick a frame image fetched from the server, record a clip with the camera or pick
 * one from storage, crop it in a separate screen, and then compress it to 720 pixels wide with the
 * chosen frame drawn over it. onCreate reads scale and sizeId first, because they set the card
 * size, the camera and canvas sizes, the frame request and, later, the output height. Camera and
 * picker results go to the crop screen (request 1001); its result is compressed, and the
 * compressed path becomes finalVideoPath. Saving uploads that file with the current frame id,
 * downloads the server's video, and offers it in a share chooser (request 666), which then leads
 * to the downloads screen. currentFrame and frameBitmap are written by the frame browser and read
 * by the compressor and the upload, so the frame shown when the crop returns is the one burned
 * into the video.
 */
package com.telrefen.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.telrefen.videoeditor.mp4composer.mp4compose.ScaleMode;
import app.core.media.compose.engine.filter.FrameWatermark;
import com.telrefen.videoeditor.mp4composer.mp4compose.composer.VideoCompressTask;
import com.telrefen.common.AnalyticsHelper;
import com.telrefen.common.AppGlobals;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.videoeditor.widget.SampleGLView;
import com.telrefen.view.activity.video_editor.CustomVideoCropActivity;
import com.telrefen.view.model.Frame;
import com.telrefen.view.model.FrameData;
import com.telrefen.view.viewmodel.CommonViewModel;
import com.telrefen.view.viewmodel.CustomTemplateViewModel;
import com.telrefen.view.viewmodel.RecommendedViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.potyvideo.library.AndExoPlayerView;
import com.potyvideo.library.globalInterfaces.ExoPlayerCallBack;
import com.daasuu.camerarecorder.CameraRecordListener;
import com.daasuu.camerarecorder.CameraRecorder;
import com.daasuu.camerarecorder.LensFacing;
import com.filedownload.core.request.DownloadBuilder;
import com.transfer.core.listener.DownloadListener;
import com.transfer.core.request.DownloadRequest;
import com.transfer.core.response.DownloadResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public final class CustomCreateVideoActivity extends AppCompatActivity {
    /**
     * Set to true when recording starts or a picked video is accepted; while true, the back button
     * asks for confirmation before leaving.
     */
    private boolean isChanges = false;
    @Nullable
    private PrefsUtils prefsUtils = null;
    /**
     * Set by the switch-camera button after it releases the recorder; onCameraThreadFinish
     * rebuilds the camera only when this is set, then clears it.
     */
    private boolean toggleClick = false;
    @NotNull
    private String scale = "";
    @NotNull
    private String sizeId = "";
    /**
     * Index into frameList of the frame on screen; the prev/next handlers keep it between 0 and
     * size-1, and changeFrame and uploadVideo index the list with it.
     */
    private int currentFrame = 0;
    private boolean isBackCamera = true;
    @NotNull
    private String recordVideoPath = "";
    @NotNull
    private String finalVideoPath = "";
    @Nullable
    private Bitmap frameBitmap = null;
    /**
     * Both view models start as plain instances and are replaced in onCreate by instances scoped
     * to this activity.
     */
    @NotNull
    private RecommendedViewModel recommendedViewModel = new RecommendedViewModel();
    @NotNull
    private CustomTemplateViewModel customModel = new CustomTemplateViewModel();
    @NotNull
    private ArrayList<Frame> frameList = new ArrayList<>();
    @Nullable
    private String videoCreateCustomVideo = "";

    /**
     * Read by setUpCamera each time a recorder is built; the switch button flips it between BACK
     * and FRONT.
     */
    @NotNull
    private LensFacing lensFacing = LensFacing.BACK;
    @Nullable
    private CameraRecorder cameraRecorder = null;
    /**
     * Defaults only; getData overwrites all four sizes before the camera is ever set up.
     */
    private int cameraWidth = 800;
    private int cameraHeight = 800;
    private int videoWidth = 800;
    private int videoHeight = 800;

    /**
     * Preview surface for the recorder; setUpCameraView creates and attaches it, releaseCamera
     * pauses and detaches it.
     */
    @Nullable
    private SampleGLView sampleGLView = null;
    /**
     * The default handler that was installed before onCreate replaced it; the crash handler passes
     * each crash on to it, and onDestroy puts it back.
     */
    private Thread.UncaughtExceptionHandler previousCrashHandler;
    /**
     * Records the throwable's text through CommonViewModel, and in the finally block passes the
     * crash on to the previous handler, so the usual crash handling still runs even if recording
     * the data throws.
     */
    @NotNull
    private final Thread.UncaughtExceptionHandler handleAppCrash = (thread, throwable) -> {
        try {
            CommonViewModel model = new ViewModelProvider(this).get(CommonViewModel.class);
            model.saveAppCrashData(this, "MakeYourVideo", throwable.toString());
        } finally {
            if (previousCrashHandler != null) {
                previousCrashHandler.uncaughtException(thread, throwable);
            }
        }
    };
    /**
     * Optional tracking value from the launching intent, forwarded unchanged with the frames
     * request.
     */
    @Nullable
    private String notificationTrack = "";

    /**
     * Order matters: getData must run before getFrames (which sends sizeId and notificationTrack)
     * and before defaultScale (which splits scale), and the view models must exist before
     * getFrames observes them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_create_video);

        // The current default handler is stored before ours is installed, so the crash handler can
        // delegate to it and onDestroy can restore it.
        previousCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(handleAppCrash);
        AnalyticsHelper analyticsHelpers = new AnalyticsHelper();
        analyticsHelpers.initialize(this);

        recommendedViewModel =
                new ViewModelProvider(this).get(RecommendedViewModel.class);
        customModel = new ViewModelProvider(this).get(CustomTemplateViewModel.class);
        prefsUtils = new PrefsUtils(this);
        getData();
        getFrames();
        defaultScale();
        onViewClick();
        sendItemViewEvent("itemView");
    }

    /**
     * Sizes the video card to the screen width minus 32dp, with a height set by the ratio.
     * Example: scale "4:5" on a 1080 px wide screen at density 3 gives 96 px of margin and a width
     * of 984; the second part "5" gives a factor of 1 + 5/10 = 1.5, so the height is 1476. With
     * "1:1" the card is 984 square.
     */
    private void defaultScale() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        // Converts 32dp to pixels, rounding to the nearest whole pixel through the +0.5 before
        // truncation.
        int widthOfSides = (int) (32 * getResources().getDisplayMetrics().density + 0.5f);
        int newWidth = outMetrics.widthPixels - widthOfSides;
        List<String> scaleList = StringsKt.split(scale, new String[]{":"}, false, 0);
        CardView cardVideo = findViewById(R.id.cardVideo);
        LinearProgressIndicator pbVideoCompression = findViewById(R.id.pbVideoCompression);
        // The text after the colon is compared as a string, so only exactly "1" takes the square
        // branch.
        if (!"1".equals(scaleList.get(1))) {
            float scaleHeight =
                    1 + (Float.parseFloat(StringsKt.split(scale, new char[]{':'}, false, 0).get(1)) / 10);
            cardVideo.getLayoutParams().width = newWidth;
            // The progress indicator's track thickness follows the card height, so the bar is as
            // tall as the video area.
            pbVideoCompression.setTrackThickness((int) (newWidth * scaleHeight));
            cardVideo.getLayoutParams().height = (int) (newWidth * scaleHeight);
            cardVideo.requestLayout();
        } else {
            pbVideoCompression.setTrackThickness(newWidth);
            cardVideo.getLayoutParams().width = newWidth;
            cardVideo.getLayoutParams().height = newWidth;
            cardVideo.requestLayout();
        }
    }

    /**
     * Opens a themed dialog that plays the video at url with controls and without full screen; the
     * close icon and any other dismissal stop the player through the dismiss listener.
     */
    private void dialogIntro(String url) {
        Dialog dialog = new Dialog(this, R.style.DialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_intro, null);

        dialog.setContentView(view);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.colorDialogBg);
        }
        ImageView imgClose = view.findViewById(R.id.imgClose);
        AndExoPlayerView vidIntro = view.findViewById(R.id.vidIntro);

        // Every way of closing the dialog passes through dismiss, so playback cannot continue
        // after the dialog is gone.
        dialog.setOnDismissListener(d -> {
            if (vidIntro.getPlayer() != null) {
                vidIntro.stopPlayer();
            }
        });
        imgClose.setOnClickListener(v -> dialog.dismiss());
        // Any exception thrown while setting up the player is ignored, so the dialog still opens,
        // without video.
        try {
            vidIntro.setSource(url);
            vidIntro.setPlayWhenReady(true);
            vidIntro.setShowController(true);
            vidIntro.setShowFullScreen(false);
            vidIntro.setExoPlayerCallBack(new ExoPlayerCallBack() {
                @Override
                public void onReady() {
                }

                @Override
                public void onEnd() {
                }

                @Override
                public void onLoading() {
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
        }
        dialog.show();
    }

    /**
     * Public shared Movies directory on external storage, used as the folder for new camera
     * recordings.
     */
    private File getAndroidMoviesFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    /**
     * Each recording file in the Movies folder ends in cameraRecorder.mp4, with a prefix made by
     * formatting the current time.
     */
    private String getVideoFilePath() {
        String date = new SimpleDateFormat("").format(new Date());
        return getAndroidMoviesFolder().getAbsolutePath() + "/" + date + "cameraRecorder.mp4";
    }

    /**
     * Reads the ratio, size id and tracking value from the intent, and then sets the camera and
     * canvas sizes from the size id.
     */
    private void getData() {
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().getString("scale") != null) {
            scale = getIntent().getExtras().getString("scale");
        }
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().getString("sizeId") != null) {
            sizeId = getIntent().getExtras().getString("sizeId");
        }
        // A data URI overrides both extras. A query parameter that is missing from the URI leaves
        // its field null, even when an extra was given.
        if (getIntent().getData() != null) {
            Uri uri = getIntent() != null ? getIntent().getData() : null;
            if (uri != null) {
                scale = uri.getQueryParameter("scale");
                sizeId = uri.getQueryParameter("sizeId");
            }
        }
        cameraWidth = 800;
        // Example: sizeId "2" gives 800x800; any other value, including the empty default, gives
        // 800x1120.
        cameraHeight = "2".equals(sizeId) ? 800 : 1120;

        // The recorder output matches the capture size, and the crop screen receives these values
        // as its canvas width and height.
        videoWidth = cameraWidth;
        videoHeight = cameraHeight;
        if (getIntent().getStringExtra("notification_track") != null) {
            notificationTrack = getIntent().getStringExtra("notification_track");
        }
        new AnalyticsHelper().trackScreen(this, "Create Video Screen");
    }

    /**
     * Requests the frame list for the stored business id and the size id, and handles each
     * response: it parses the response text into FrameData with Gson, shows or hides the help
     * icon, appends the usable frames to frameList, and rebuilds the frame browser.
     */
    private void getFrames() {
        recommendedViewModel.getFrames(this, new PrefsUtils(getApplicationContext()).getBusinessId(), sizeId,
                notificationTrack).observe(this, response -> {
            FrameData frameData = new Gson().fromJson(response.toString(), FrameData.class);

            // A non-empty intro address shows the help icon and starts its looping bounce;
            // otherwise the icon is removed from the layout.
            videoCreateCustomVideo = frameData.getVideo_create_custom_video();
            AppCompatImageView imgHowItWork = findViewById(R.id.imgHowItWork);
            if (videoCreateCustomVideo != null && videoCreateCustomVideo.length() > 0) {
                imgHowItWork.setVisibility(View.VISIBLE);
                playHowItWorkVideoAnimation();
            } else {
                imgHowItWork.setVisibility(View.GONE);
            }
            for (int position = 0; position < frameData.getFrame_data().size(); position++) {
                String frameId = frameData.getFrame_data().get(position).getFrame_id();
                // Entries with a null or empty frame id are skipped, because uploadVideo sends the
                // chosen frame's id to the server.
                if (frameId == null || frameId.length() == 0) continue;
                frameList.add(frameData.getFrame_data().get(position));
            }
            setupFrames(frameList);
        });
    }

    /**
     * Builds the dot indicator, preloads every frame image into Glide's cache so later switches
     * load quickly, wires the prev and next arrows, and shows the current frame. With an empty
     * list the indicator is hidden and the arrows get no listeners, so changeFrame is never called
     * with nothing to index.
     */
    private void setupFrames(ArrayList<Frame> frameList) {
        LinearLayoutCompat linIndicator = findViewById(R.id.linIndicator);
        linIndicator.removeAllViews();
        if (frameList.size() > 0) {
            linIndicator.setVisibility(View.VISIBLE);
            for (int position = 0; position < frameList.size(); position++) {
                // Passes the field currentFrame; addIndicator's parameter of the same name is just
                // this index.
                addIndicator(currentFrame, position);
                Glide.with(this)
                        .load(frameList.get(position).getOrg_img()).preload();
            }
            findViewById(R.id.ltPrevFrame).setOnClickListener(v -> {
                // Stepping back is ignored on the first frame; after a step the dots are rebuilt
                // so the active dot moves.
                if (currentFrame != 0 && frameList.size() > 0) {
                    currentFrame -= 1;
                    changeFrame();
                    ((LinearLayoutCompat) findViewById(R.id.linIndicator)).removeAllViews();
                    for (int position = 0; position < frameList.size(); position++)
                        addIndicator(currentFrame, position);
                    AppCompatImageView imgCreateFrame = findViewById(R.id.imgCreateFrame);
                    // The new frame slides in from the left edge over 300 ms; fillAfter keeps it
                    // at its final position when the animation ends.
                    Animation a = new TranslateAnimation(
                            -imgCreateFrame.getWidth(),
                            0f,
                            0f,
                            0f
                    );
                    a.setDuration(300);
                    a.setFillAfter(true);
                    imgCreateFrame.startAnimation(a); //to start animation
                }
            });
            findViewById(R.id.ltNextFrame).setOnClickListener(v -> {
                // Stepping forward is ignored on the last frame; these listeners read the list
                // passed to setupFrames rather than the field.
                if (currentFrame != frameList.size() - 1) {
                    currentFrame += 1;
                    changeFrame();
                    ((LinearLayoutCompat) findViewById(R.id.linIndicator)).removeAllViews();
                    for (int position = 0; position < frameList.size(); position++)
                        addIndicator(currentFrame, position);
                    AppCompatImageView imgCreateFrame = findViewById(R.id.imgCreateFrame);
                    // The new frame slides in from the right, mirroring the previous-frame
                    // animation.
                    Animation a = new TranslateAnimation(
                            imgCreateFrame.getWidth(),
                            0f,
                            0f,
                            0f
                    );
                    a.setDuration(300);
                    a.setFillAfter(true);
                    imgCreateFrame.startAnimation(a); //to start animation
                }
            });
            changeFrame();
        } else {
            linIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Appends one indicator dot to the row, using the active background when position equals the
     * given index. Example: index 2 with four frames gives dots 0, 1 and 3 normal and dot 2
     * active.
     */
    private void addIndicator(int currentFrame, int position) {
        LinearLayoutCompat linIndicator = findViewById(R.id.linIndicator);
        View indicatorView = LayoutInflater.from(this)
                .inflate(R.layout.row_dot, linIndicator, false);
        AppCompatImageView img = indicatorView.findViewById(R.id.imgDot);
        if (currentFrame == position) {
            img.setBackgroundResource(
                    R.drawable.bg_circle_white_active
            );
        } else {
            img.setBackgroundResource(
                    R.drawable.bg_circle_white_normal
            );
        }
        if (linIndicator != null) {
            linIndicator.addView(indicatorView);
        }
    }

    /**
     * Dims an arrow to half opacity at the matching end of the list (with a single frame both are
     * dimmed), then loads the current frame's image as a Bitmap through Glide. currentFrame must
     * index an existing element of frameList, or the get call throws.
     */
    private void changeFrame() {
        LinearLayout ltPrevFrame = findViewById(R.id.ltPrevFrame);
        LinearLayout ltNextFrame = findViewById(R.id.ltNextFrame);
        if (currentFrame == 0) {
            ltPrevFrame.setAlpha(0.5f);
        } else {
            ltPrevFrame.setAlpha(1.0f);
        }
        if (currentFrame == frameList.size() - 1) {
            ltNextFrame.setAlpha(0.5f);
        } else {
            ltNextFrame.setAlpha(1.0f);
        }
        Glide.with(this)
                .asBitmap()
                .load(frameList.get(currentFrame).getOrg_img())
                .into(
                        new CustomTarget<Bitmap>() {
                            // The load is asynchronous: the image shown and frameBitmap change
                            // only when it finishes, so compressVideo uses whichever image was
                            // delivered last.
                            @Override
                            public void onResourceReady(
                                    @NotNull Bitmap resource,
                                    @Nullable Transition<? super Bitmap> transition
                            ) {
                                AppCompatImageView imgCreateFrame = findViewById(R.id.imgCreateFrame);
                                if (imgCreateFrame != null) {
                                    imgCreateFrame.setImageBitmap(resource);
                                }
                                setFrameBitmap(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        }
                );
    }

    /**
     * Wires every control of the screen; the record, upload, save and crop steps are all started
     * from here.
     */
    private void onViewClick() {
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(v -> onBackPressed());
        // Shows the recording panel and hides the save button and the placeholder; the camera
        // itself was already built in onResume.
        findViewById(R.id.btnRecordVideo).setOnClickListener(v -> {
            findViewById(R.id.btnSave).setVisibility(View.GONE);
            findViewById(R.id.ltPlaceHolder).setVisibility(View.GONE);
            findViewById(R.id.ltRecord).setVisibility(View.VISIBLE);
        });
        // One button both starts and stops recording, and its current icon decides which action
        // runs.
        findViewById(R.id.btnStartRecord).setOnClickListener(v -> {
            AnalyticsHelper analysticsHelper = new AnalyticsHelper();
            AppCompatImageView btnStartRecord = findViewById(R.id.btnStartRecord);
            AppCompatImageView btnSwitchCamera = findViewById(R.id.btnSwitchCamera);
            AppCompatImageView btnCancel = findViewById(R.id.btnCancel);
            Drawable currentDrawable = btnStartRecord.getDrawable();
            Drawable startDrawable = getDrawable(R.drawable.ic_record_start);
            // The button shows the start icon when its drawable matches ic_record_start
            Drawable.ConstantState currentState = currentDrawable.getConstantState();
            Drawable.ConstantState startState = startDrawable.getConstantState();
            boolean isStartIcon;
            if (currentState == null || startState == null || !currentState.equals(startState)) {
                isStartIcon = analysticsHelper.drawableToBitmap(currentDrawable)
                        .sameAs(analysticsHelper.drawableToBitmap(startDrawable));
            } else {
                isStartIcon = true;
            }
            // Start branch: marks the screen as changed, makes a new file path, starts the
            // recorder unless it is already running, hides switch and cancel during recording, and
            // shows the stop icon.
            if (isStartIcon) {
                sendItemViewEvent("addToCart");
                isChanges = true;
                recordVideoPath = getVideoFilePath();
                // Relies on setUpCamera having built a recorder, which happens only after
                // onResume's permission check grants all four permissions.
                CameraRecorder recorder = cameraRecorder;
                if (!recorder.isStarted()) {
                    recorder.start(recordVideoPath);
                }
                btnSwitchCamera.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
                btnStartRecord.setImageResource(
                        R.drawable.ic_record_stop
                );
            } else {
                // Stop branch: stops the recorder, restores the buttons and start icon, then
                // clicks cancel to return the card to the placeholder before leaving for the crop
                // screen.
                cameraRecorder.stop();
                btnSwitchCamera.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.VISIBLE);
                btnStartRecord.setImageResource(
                        R.drawable.ic_record_start
                );
                btnCancel.performClick();

                // A non-cancellable progress dialog stays up for a fixed 2000 ms on the main
                // thread, and then the crop screen opens with the recorded path and the canvas
                // size under request code 1001.
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Loading..."); // Setting Message
                progressDialog.setCancelable(false);
                progressDialog.show(); // Display Progress Dialog
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    progressDialog.dismiss();
                    Intent cropIntent = new Intent(this, CustomVideoCropActivity.class);
                    cropIntent.putExtra("vidPath", recordVideoPath);
                    cropIntent.putExtra("vidCanvasWidth", (float) videoWidth);
                    cropIntent.putExtra("vidCanvasHeight", (float) videoHeight);
                    startActivityForResult(cropIntent, 1001);
                }, 2000);
            }
        });
        // Releasing the camera ends its thread; toggleClick makes onCameraThreadFinish rebuild the
        // camera with the flipped lens.
        findViewById(R.id.btnSwitchCamera).setOnClickListener(v -> {
            releaseCamera();
            lensFacing =
                    lensFacing == LensFacing.BACK ? LensFacing.FRONT : LensFacing.BACK;
            toggleClick = true;
        });
        // Returns to the placeholder and hides the record and player panels; the recorder is
        // stopped and released only when it reports that it has started.
        findViewById(R.id.btnCancel).setOnClickListener(v -> {
            findViewById(R.id.ltPlaceHolder).setVisibility(View.VISIBLE);
            findViewById(R.id.ltRecord).setVisibility(View.GONE);
            findViewById(R.id.ltPlayer).setVisibility(View.GONE);
            if (cameraRecorder != null && cameraRecorder.isStarted()) {
                cameraRecorder.stop();
                cameraRecorder.release();
                cameraRecorder = null;
            }
        });
        // Asks for both storage permissions; only when all are granted does it open a chooser for
        // any video, with request code 100. A denial does nothing further.
        findViewById(R.id.ltUploadVideo).setOnClickListener(v -> {
            findViewById(R.id.btnSave).setVisibility(View.GONE);
            sendItemViewEvent("addToCart");
            Dexter.withActivity(this)
                    .withPermissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(@Nullable MultiplePermissionsReport report) {
                            boolean s = report.areAllPermissionsGranted();
                            if (s) {
                                Intent intent = new Intent();
                                intent.setType("video/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(
                                        Intent.createChooser(
                                                intent,
                                                "Select Video"
                                        ), 100
                                );
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(
                                @Nullable List<PermissionRequest> permissions,
                                @Nullable PermissionToken token
                        ) {
                            // Continuing the request lets the system permission dialog appear
                            // without a custom explanation first.
                            if (token != null) {
                                token.continuePermissionRequest();
                            }
                        }
                    }).check();
        });
        // The extra buttons shown under the finished video reuse the main upload and record
        // handlers through performClick, so both paths run the same code.
        findViewById(R.id.ltUploadVideoExtra).setOnClickListener(v -> {
            findViewById(R.id.btnSave).setVisibility(View.GONE);
            findViewById(R.id.ltUploadVideo).performClick();
        });
        findViewById(R.id.btnRecordVideoExtra).setOnClickListener(v -> {
            findViewById(R.id.btnSave).setVisibility(View.GONE);
            findViewById(R.id.btnRecordVideo).performClick();
        });
        // Restarts playback of the final video from the beginning and hides the play overlay; with
        // no final video the tap is ignored.
        findViewById(R.id.imgPlayVideo).setOnClickListener(v -> {
            if (finalVideoPath != null && finalVideoPath.length() != 0) {
                AndExoPlayerView vidPlayer = findViewById(R.id.vidPlayer);
                vidPlayer.stopPlayer();
                vidPlayer.setSource(finalVideoPath);
                vidPlayer.setPlayWhenReady(true);
                findViewById(R.id.imgPlayVideo).setVisibility(View.GONE);
            }
        });
        // Acts only once a final video exists: it logs the download_click event and then the
        // checkout and purchase events, in that order, before starting the upload.
        findViewById(R.id.btnSave).setOnClickListener(v -> {
            if (finalVideoPath != null && finalVideoPath.length() != 0) {
                Bundle bundle = new Bundle();
                bundle.putString("screen_name", "Create Video Screen");
                bundle.putString("previous_screen_name", "Custom Content");
                bundle.putString("custom_content", "Make Your Video");
                bundle.putString(
                        "select_size",
                        "2".equals(sizeId) ? "Square" : "Poster"
                );
                bundle.putString("content_type", "Video");
                bundle.putString("creative_type", "Make Your Video");
                bundle.putString("download_type", "Custom");
                bundle.putString("Content_type", "Freemium");
                bundle.putString(
                        "Cat1_Cat2_val_element",
                        "Individual Value_Career_Designs Aesthetics"
                );
                bundle.putString("user_ID", new PrefsUtils(this).getUserId());
                bundle.putString("content_tag", "Video_Custom");
                bundle.putString(
                        "business_category",
                        new PrefsUtils(this).getBusinessCategory()
                );
                new AnalyticsHelper().logEvent(
                        this,
                        "download_click",
                        bundle
                );
                sendItemViewEvent("checkout");
                sendPurchaseEvent();
                uploadVideo();
            }
        });
        // The help icon opens the intro dialog with the address from the latest frames response.
        findViewById(R.id.imgHowItWork).setOnClickListener(v ->
                dialogIntro(videoCreateCustomVideo));
    }

    /**
     * Starts the bounce animation on the help icon and restarts it each time it ends, so it keeps
     * looping while the activity lives.
     */
    private void playHowItWorkVideoAnimation() {
        //animation created using xml file in anim folder
        Animation animation =
                AnimationUtils.loadAnimation(this, R.anim.bounce_anim);
        ImageView imgHowItWork = findViewById(R.id.imgHowItWork);
        if (imgHowItWork != null) {
            imgHowItWork.startAnimation(animation);
        }
        // The listener is attached after the animation starts; this still works because the end
        // event arrives only after the animation has run.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(@Nullable Animation a) {
            }

            @Override
            public void onAnimationEnd(@Nullable Animation a) {
                // restart the animation so it keeps looping
                ImageView imgHowItWork = findViewById(R.id.imgHowItWork);
                if (imgHowItWork != null) {
                    imgHowItWork.startAnimation(animation);
                }
            }

            @Override
            public void onAnimationRepeat(@Nullable Animation a) {
            }
        });
    }

    /**
     * Replaces the preview view and builds a new recorder for the current lens and sizes. Its
     * listener registers a finished recording in the media store and rebuilds the camera after a
     * lens switch.
     */
    private void setUpCamera() {
        setUpCameraView();
        // setUpCameraView assigns the field inside runOnUiThread, which runs at once only when
        // already on the UI thread; if the field is still null here, the check below throws
        // IllegalArgumentException.
        SampleGLView sampleGLView = this.sampleGLView;
        Resources resources = getResources();
        CameraRecordListener recordListener = new CameraRecordListener() {
            @Override
            public void onRecordStart() {
            }

            @Override
            public void onRecordComplete() {
                Context applicationContext = getApplicationContext();
                // getRecordVideoPath returns the path given to the recorder when recording
                // started, so the saved file is the one just finished.
                exportMp4ToGallery(applicationContext, getRecordVideoPath());
            }

            @Override
            public void onGetFlashSupport(boolean flashSupport) {
            }

            @Override
            public void onError(@NotNull Exception exception) {
                Log.e("CameraRecorder", exception.toString());
            }

            @Override
            public void onCameraThreadFinish() {
                // Posted to the UI thread because setUpCamera touches views; the flag is cleared
                // in every case, so only a release caused by the switch button leads to a rebuild.
                if (toggleClick) {
                    runOnUiThread(() -> setUpCamera());
                }
                toggleClick = false;
            }
        };
        if (sampleGLView == null) {
            throw new IllegalArgumentException("glSurfaceView and windowManager, multiVideoEffects is NonNull !!");
        }
        CameraManager cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        // Landscape devices get a rotation offset of (rotation - 2) * 90: Surface.ROTATION_90 (1)
        // gives -90 and Surface.ROTATION_270 (3) gives 90. Portrait always uses 0.
        boolean isLandscapeDevice = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int degrees;
        if (isLandscapeDevice) {
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            Log.d("CameraRecorder", "Surface.ROTATION_90 = 1 rotation = " + rotation);
            degrees = (rotation - 2) * 90;
        } else {
            degrees = 0;
        }
        // The video output size comes before the camera capture size; both pairs were set from
        // sizeId in getData.
        cameraRecorder = new CameraRecorder(
                recordListener, sampleGLView,
                videoWidth, videoHeight,
                cameraWidth, cameraHeight,
                lensFacing,
                false,
                false,
                false,
                cameraManager,
                isLandscapeDevice,
                degrees,
                true
        );
    }

    /**
     * On the UI thread, empties the camera container, creates a fresh preview view and adds it.
     * Touches on the preview become manual focus requests at the touched point scaled against the
     * view size, and are ignored while there is no recorder.
     */
    private void setUpCameraView() {
        runOnUiThread(() -> {
            FrameLayout ltCamera = findViewById(R.id.ltCamera);
            ltCamera.removeAllViews();
            sampleGLView = null;
            sampleGLView = new SampleGLView(getApplicationContext());
            if (sampleGLView != null) {
                sampleGLView.setTouchListener((event, width, height) -> {
                    CameraRecorder recorder = cameraRecorder;
                    if (recorder == null) return;
                    float x = event.getX();
                    float y = event.getY();
                    // hand the touch point and view size to the camera for focusing
                    recorder.changeManualFocusPoint(x, y, width, height);
                });
            }
            ltCamera.addView(sampleGLView);
        });
    }

    /**
     * Tears the camera down in order: pause the preview, stop and release the recorder, then
     * detach the view. The fields are set to null so repeated calls do nothing and setUpCamera
     * starts from scratch.
     */
    private void releaseCamera() {
        if (sampleGLView != null) {
            sampleGLView.onPause();
        }
        if (cameraRecorder != null) {
            cameraRecorder.stop();
            cameraRecorder.release();
            cameraRecorder = null;
        }
        if (sampleGLView != null) {
            ((FrameLayout) findViewById(R.id.ltCamera)).removeView(sampleGLView);
            sampleGLView = null;
        }
    }

    /**
     * Each return to the foreground asks again for storage, audio and camera permissions, and
     * builds a new camera only when all four are granted; this pairs with onStop releasing the
     * camera.
     */
    @Override
    public void onResume() {
        super.onResume();
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(@Nullable MultiplePermissionsReport report) {
                        boolean s = report.areAllPermissionsGranted();
                        if (s) {
                            setUpCamera();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(
                            @Nullable List<PermissionRequest> permissions,
                            @Nullable PermissionToken token
                    ) {
                        if (token != null) {
                            token.continuePermissionRequest();
                        }
                    }
                }).check();
    }

    /**
     * A playing result video is paused and the play overlay shown, so the user can resume it by
     * tapping.
     */
    @Override
    public void onPause() {
        super.onPause();
        AndExoPlayerView vidPlayer = findViewById(R.id.vidPlayer);
        if (vidPlayer.getPlayer().isPlaying()) {
            vidPlayer.pausePlayer();
            findViewById(R.id.imgPlayVideo).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Frees the camera and its preview whenever the screen is no longer visible; onResume rebuilds
     * them.
     */
    @Override
    public void onStop() {
        super.onStop();
        releaseCamera();
    }

    /**
     * Restores the earlier handler only while ours is still the default, so a handler installed by
     * other code after onCreate is left in place.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Thread.getDefaultUncaughtExceptionHandler() == handleAppCrash) {
            Thread.setDefaultUncaughtExceptionHandler(previousCrashHandler);
        }
    }

    /**
     * Handles three request codes: 100 for a picked video, 1001 for the cropped result and 666 for
     * the return from the share chooser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                isChanges = true;
                if (returnedIntent != null) {
                    Uri selectedImage = returnedIntent.getData();
                    // The size limit uses integer division, so it rejects only files of 17 whole
                    // MiB or more. Example: 16,999,999 bytes gives 16601 KiB, then 16 MiB, which
                    // is accepted; 17,825,792 bytes gives 17 and is refused with a toast.
                    File file = new File(getMediaPath(this, selectedImage));
                    if (file.length() / 1024 / 1024 > 16) {
                        Toast.makeText(
                                this, "Video can't be accepted more then 16 MB", Toast.LENGTH_SHORT
                        ).show();
                        return;
                    } else {
                        Intent cropIntent = new Intent(this, CustomVideoCropActivity.class);
                        cropIntent.putExtra("vidPath", getMediaPath(this, selectedImage));
                        cropIntent.putExtra("vidCanvasWidth", (float) videoWidth);
                        cropIntent.putExtra("vidCanvasHeight", (float) videoHeight);
                        startActivityForResult(cropIntent, 1001);
                    }
                }
            }
        }
        // Runs whatever the chooser's result code: it records this screen in the shared history,
        // opens the downloads screen for the custom type, and finishAffinity closes this task's
        // activities.
        if (requestCode == 666) {
            AppGlobals.screenHistory.add("Create Video Screen");
            Intent intent = new Intent(this, DownloadsActivity.class);
            intent.putExtra("type", "custom");
            startActivity(intent);
            finishAffinity();
        }
        // The crop result switches the card to the player, hides the frame browser so the frame
        // can no longer change, stores the cropped path, and starts compression.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            findViewById(R.id.ltRecord).setVisibility(View.GONE);
            findViewById(R.id.ltPlaceHolder).setVisibility(View.GONE);
            findViewById(R.id.ltPlayer).setVisibility(View.VISIBLE);
            findViewById(R.id.relNextPrevious).setVisibility(View.GONE);
            findViewById(R.id.txtFrameChangeTitle).setVisibility(View.GONE);
            finalVideoPath = returnedIntent.getStringExtra("finalVid");
            compressVideo(finalVideoPath);
        }
    }

    /**
     * Adds a media store entry for filePath as an mp4, then broadcasts a media scan request for
     * the same file so gallery apps pick it up.
     */
    public final void exportMp4ToGallery(@NotNull Context context, @NotNull String filePath) {
        ContentValues values = new ContentValues(2);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, filePath);
        context.getContentResolver().insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values
        );
        context.sendBroadcast(
                new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + filePath)
                )
        );
    }

    /**
     * Turns a picked content URI into a file path: first it reads the media DATA column, and when
     * that is null or the query throws, it copies the content into a new file in the app's data
     * directory. A null cursor returns an empty path at once; an IOException during the copy is
     * rethrown wrapped in RuntimeException, and the cursor is closed in every case.
     */
    private String getMediaPath(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = null;
        try {
            try {
                cursor = resolver.query(uri, projection, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    // An empty cursor makes getString throw, and the catch below then sends it to
                    // the copy step.
                    cursor.moveToFirst();
                    String path = cursor.getString(columnIndex);
                    if (path != null) {
                        return path;
                    }
                } else {
                    return "";
                }
            } catch (Exception e) {
                // fall back to copying the content below
            }
            // Create file path inside app's data dir
            String filePath =
                    context.getApplicationInfo().dataDir + File.separator + System.currentTimeMillis();
            File file = new File(filePath);
            try (InputStream inputStream = resolver.openInputStream(uri)) {
                if (inputStream != null) {
                    try (FileOutputStream outputStream = new FileOutputStream(file)) {
                        // Copies in 4 KB chunks until read reports end of stream;
                        // try-with-resources closes both streams even when a write fails.
                        byte[] buf = new byte[4096];
                        int len;
                        while ((len = inputStream.read(buf)) > 0) {
                            outputStream.write(buf, 0, len);
                        }
                    }
                }
            }
            return file.getPath();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Shows the save spinner and blocks touches while the final video is uploaded with the current
     * frame's id (empty when there are no frames) and the size tag. The response's video_url is
     * then downloaded with four threads into Download/VideoStudio and offered in a share chooser;
     * every failure path ends in saveFailed.
     */
    private void uploadVideo() {
        findViewById(R.id.pbSave).setVisibility(View.VISIBLE);
        findViewById(R.id.btnSave).setVisibility(View.GONE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );
        customModel.uploadCustomVideo(
                this,
                frameList.size() > 0 ? frameList.get(currentFrame).getFrame_id() : "",
                finalVideoPath, "capture_video",
                "2".equals(sizeId) ? "square" : ""
        ).observe(this, response -> {
            // Touches are unblocked first, so the screen responds again whatever the response
            // turns out to be.
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            );
            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    DownloadBuilder downloadBuilder = new DownloadBuilder(this);
                    String videoUrl = json.getString("video_url");
                    downloadBuilder.showNotification = false;
                    downloadBuilder.url = videoUrl;
                    downloadBuilder.directory = "Download/VideoStudio";
                    downloadBuilder.threadCount = 4;
                    downloadBuilder.start(new DownloadListener<File>() {
                        @Override
                        public void onLoad(@NotNull DownloadRequest request, @NotNull DownloadResponse<File> response) {
                            findViewById(R.id.pbSave).setVisibility(View.GONE);
                            findViewById(R.id.btnSave).setVisibility(View.VISIBLE);
                            File file = response.body;
                            Uri photoURI = FileProvider.getUriForFile(
                                    CustomCreateVideoActivity.this,
                                    "com.telrefen.fileprovider", file
                            );

                            // The Temp folder holding compressor output is removed once the
                            // server's video has been downloaded.
                            deleteTempDirectory();
                            try {
                                // The downloaded file is handed to the media scanner so it appears
                                // in the gallery; any exception from the scan is ignored.
                                MediaScannerConnection.scanFile(
                                        CustomCreateVideoActivity.this,
                                        new String[]{file.toString()},
                                        null,
                                        (path, uri) -> {
                                        }
                                );
                            } catch (Exception e) {
                            }

                            if (file != null) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.setType("video/*");
                                intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                                Intent chooser = Intent.createChooser(intent, "Choose App");
                                // The content URI from FileProvider is readable only by apps
                                // granted access, so read and write permission is granted to every
                                // app that can handle the chooser.
                                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(
                                        chooser,
                                        PackageManager.MATCH_DEFAULT_ONLY
                                );
                                for (ResolveInfo resolveInfo : resInfoList) {
                                    String packageName = resolveInfo.activityInfo.packageName;
                                    grantUriPermission(packageName, photoURI,
                                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                                // Request code 666 makes onActivityResult open the downloads
                                // screen when the chooser returns.
                                startActivityForResult(chooser, 666);
                            }
                        }

                        @Override
                        public void onError(@NotNull DownloadRequest request, @NotNull Throwable t) {
                            saveFailed();
                        }
                    });
                } catch (JSONException e) {
                    saveFailed();
                }
            } else {
                saveFailed();
            }
        });
    }

    /** The upload or the download of the made video failed: the save button comes back for another try. */
    private void saveFailed() {
        findViewById(R.id.pbSave).setVisibility(View.GONE);
        findViewById(R.id.btnSave).setVisibility(View.VISIBLE);
        Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Compresses the cropped video to 720 pixels wide, keeping its bitrate (1,000,000 when the
     * metadata has none) and drawing the scaled frame image over it. The output goes to
     * Download/VideoStudio/Temp, and progress, failure and completion update the UI on the main
     * thread.
     */
    private void compressVideo(String videoPath) {
        try {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(videoPath);
            String out =
                    metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            int videoBitrate = out != null ? Integer.parseInt(out) : 1000000;
            String width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            if (width != null) {
                Integer.parseInt(width);
            }
            String height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (height != null) {
                Integer.parseInt(height);
            }
            int outputHeight;
            // Output height: 720 for sizeId "2"; otherwise 720 * (second ratio part / 10 + 1).
            // Example: "4:5" gives 720 * 1.5 = 1080.
            if ("2".equals(sizeId)) {
                outputHeight = 720;
            } else {
                List<String> scaleList = StringsKt.split(scale, new char[]{':'}, false, 0);
                outputHeight = (int) (720 * (Float.parseFloat(scaleList.get(1)) / 10 + 1));
            }
            FrameWatermark watermarker = null;
            if (frameBitmap != null) {
                // The frame is stretched to exactly the output size, with filtering, so the
                // overlay covers every pixel of the compressed frame.
                Bitmap mutableBitmap =
                        Bitmap.createScaledBitmap(frameBitmap, 720, outputHeight, true);
                watermarker = new FrameWatermark(mutableBitmap);
                watermarker.setOutputSize(720, outputHeight);
            }
            File output;
            String outputName = "VSTUDIO_" + new Date().getTime() + "";
            // From Android 10 on, the output entry is created through the media store's Downloads
            // collection, which scoped storage requires for shared folders; older versions create
            // the folder and file directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String saveFolderDir =
                        Environment.DIRECTORY_DOWNLOADS + "/VideoStudio/Temp";

                // Add a specific media item.
                ContentResolver resolver = getContentResolver();

                ContentValues fileDetails = new ContentValues();
                fileDetails.put(
                        MediaStore.MediaColumns.DISPLAY_NAME,
                        outputName
                );
                fileDetails.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
                fileDetails.put(
                        MediaStore.MediaColumns.RELATIVE_PATH,
                        saveFolderDir
                );
                Uri uri = resolver != null
                        ? resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, fileDetails) : null;
                // The stream is only opened, flushed and closed, and nothing is written; the
                // compressor later writes to the file path resolved from the new entry.
                try (OutputStream outputStream = resolver != null ? resolver.openOutputStream(uri) : null) {
                    try {
                        if (outputStream != null) {
                            outputStream.flush();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }

                        output = new File(new AnalyticsHelper().getPathFromUri(this, uri, "video"));

                        try {
                            MediaScannerConnection.scanFile(
                                    this, new String[]{String.valueOf(output)}, null,
                                    (path, scannedUri) -> {
                                    }
                            );
                        } catch (Exception e) {
                        }
                    } catch (Exception e) {
                        // If creating or resolving the output fails, the save button returns,
                        // cancel resets the card, a toast is shown, and compression is not
                        // started.
                        e.printStackTrace();
                        findViewById(R.id.btnSave).setVisibility(View.VISIBLE);
                        findViewById(R.id.btnCancel).performClick();
                        Toast.makeText(this, "Video not supported...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            } else {
                File saveFolder =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // Creates the Temp folder and an empty output file when they do not exist yet; an
                // IOException from createNewFile reaches the outer catch.
                File saveFolderDir = new File(saveFolder, "/VideoStudio/Temp");

                if (!saveFolderDir.exists()) {
                    saveFolderDir.mkdirs();
                }
                output = new File(saveFolderDir, outputName);
                if (!output.exists()) {
                    output.createNewFile();
                }
            }

            String outputPath = output.getAbsolutePath();

            // The progress panel is shown before the task starts, so the onStart callback resets a
            // visible bar.
            findViewById(R.id.ltProgress).setVisibility(View.VISIBLE);
            VideoCompressTask videoCompressTask =
                    new VideoCompressTask(videoPath, outputPath);
            videoCompressTask.outputSize = new Size(720, outputHeight);
            videoCompressTask.scaleMode = ScaleMode.PRESERVE_ASPECT_FIT;
            // Width and height are fixed, and the source is scaled to fit inside them with its
            // aspect ratio kept.
            videoCompressTask.compressMode = 2;
            if (watermarker != null) {
                videoCompressTask.watermark = watermarker;
            }
            videoCompressTask.videoBitrate = videoBitrate;

            videoCompressTask.listener = new VideoCompressTask.CompressListener() {
                @Override
                public void onStart() {
                    //Compression start
                    ((LinearProgressIndicator) findViewById(R.id.pbVideoCompression)).setProgress(0);
                    ((TextView) findViewById(R.id.txtProgressCompression)).setText("0%");
                }

                // Views are changed only in a block posted to the main looper. Example: progress
                // 0.427 becomes (int) 42.7 = 42, shown as 42%.
                @Override
                public void onProgress(double progress) {
                    //Progress rate(0.00~1.00)
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> {
                        int percent = (int) (progress * 100);
                        ((LinearProgressIndicator) findViewById(R.id.pbVideoCompression)).setProgress(percent);
                        ((TextView) findViewById(R.id.txtProgressCompression)).setText(percent + "%");
                    });
                }

                // On failure the progress panel hides, the save button returns, cancel resets the
                // card, a toast explains, and the exception's message is stored as crash data
                // under its own tag.
                @Override
                public void onFailed(@Nullable Exception exception) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> {
                        findViewById(R.id.ltProgress).setVisibility(View.GONE);
                        findViewById(R.id.btnSave).setVisibility(View.VISIBLE);
                        findViewById(R.id.btnCancel).performClick();

                        Toast.makeText(
                                CustomCreateVideoActivity.this, "Video not supported...",
                                Toast.LENGTH_SHORT
                        ).show();

                        CommonViewModel model = new ViewModelProvider(CustomCreateVideoActivity.this).get(
                                CommonViewModel.class
                        );
                        model.saveAppCrashData(
                                CustomCreateVideoActivity.this,
                                "MakeYourVideoError",
                                exception.getLocalizedMessage()
                        );
                    });
                }

                // A cancelled compression only hides the progress panel.
                public void onCanceled() {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> findViewById(R.id.ltProgress).setVisibility(View.GONE));
                }

                // On success the compressed file replaces finalVideoPath, so save uploads the
                // compressed version. The camera preview, frame image and indicator are removed,
                // the extra upload and record buttons are shown, and the result plays at once.
                @Override
                public void onCompleted() {
                    //Completion of compression
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> {
                        setFinalVideoPath(outputPath);
                        findViewById(R.id.ltProgress).setVisibility(View.GONE);
                        ((FrameLayout) findViewById(R.id.ltCamera)).removeAllViews();
                        findViewById(R.id.imgCreateFrame).setVisibility(View.GONE);
                        findViewById(R.id.txtFrameMsg).setVisibility(View.GONE);
                        ((CardView) findViewById(R.id.cardVideo)).setOnTouchListener(null);
                        findViewById(R.id.linIndicator).setVisibility(View.GONE);
                        findViewById(R.id.ltPlaceHolderExtra).setVisibility(View.VISIBLE);
                        findViewById(R.id.btnSave).setVisibility(View.VISIBLE);

                        AndExoPlayerView vidPlayer = findViewById(R.id.vidPlayer);
                        vidPlayer.setSource(outputPath);
                        vidPlayer.setPlayWhenReady(true);
                        findViewById(R.id.imgPlayVideo).setVisibility(View.GONE);
                        // The player callbacks show the loading spinner while buffering and the
                        // play overlay when playback ends, so the video can be replayed.
                        vidPlayer.setExoPlayerCallBack(new ExoPlayerCallBack() {
                            @Override
                            public void onReady() {
                                findViewById(R.id.pbVideo).setVisibility(View.GONE);
                            }

                            @Override
                            public void onEnd() {
                                findViewById(R.id.imgPlayVideo).setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoading() {
                                findViewById(R.id.pbVideo).setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError() {
                            }
                        });
                    });
                }
            };

            videoCompressTask.start();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the shared analytics bundle, adds the fields for itemView, addToCart or checkout plus
     * a single fixed item, and sends it to the matching log method; any other event type builds
     * the bundle but logs nothing.
     */
    public final void sendItemViewEvent(@NotNull String eventType) {
        Bundle bundle = new Bundle();
        bundle.putString("user_ID", prefsUtils != null ? prefsUtils.getUserId() : null);
        bundle.putString("screen_name", "Create Video Screen");
        bundle.putString("previous_screen_name", "Custom Content");

        bundle.putString("content_tag", "Video_Custom");

        switch (eventType) {
            case "itemView":
                bundle.putString(
                        "Cat1_Cat2_val_element",
                        "Ease Of Doing Business Value_Relationship_Information"
                );
                break;
            case "addToCart":
                bundle.putString(
                        "Cat1_Cat2_val_element",
                        "Individual Value_Career_Reduced Anxiety"
                );
                // Only addToCart carries a quantity, always 1.
                bundle.putLong("quantity", 1L);
                bundle.putString("download_type", "Custom");
                break;
            case "checkout":
                bundle.putString(
                        "Cat1_Cat2_val_element",
                        "Table Stakes_Table Stakes_Meeting Specifications"
                );
                bundle.putString("download_type", "Custom");
                break;
            default:
                break;
        }

        bundle.putString(
                "subscription_status",
                "".equals(prefsUtils != null ? prefsUtils.getIsBusinessSubscribe() : null)
                        ? "subscribed" : "non_subscribed"
        );
        // Each event carries a list with exactly one item whose fields are fixed, so every report
        // names the same item.
        ArrayList<Bundle> items = new ArrayList<>();
        Bundle item = new Bundle();
        item.putString("item_id", "10");
        item.putString("item_name", "Video_Custom_10");
        item.putString("item_category", "Video_Custom");
        item.putString("item_category2", "English");
        item.putString("item_category3", "video");
        items.add(item);
        bundle.putParcelableArrayList("items", items);

        switch (eventType) {
            case "itemView":
                new AnalyticsHelper().logViewItem(this, bundle);
                break;
            case "addToCart":
                new AnalyticsHelper().logAddToCart(this, bundle);
                break;
            case "checkout":
                new AnalyticsHelper().logBeginCheckout(this, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * Logs a purchase for the share: the transaction id joins the user id text to the current time
     * in milliseconds, and the value is always 1.0.
     */
    public final void sendPurchaseEvent() {
        Bundle bundle = new Bundle();
        bundle.putString(
                "transaction_id",
                String.valueOf(prefsUtils != null ? prefsUtils.getUserId() : null) + System.currentTimeMillis()
        );
        bundle.putDouble("value", Double.parseDouble("1"));

        bundle.putString("user_ID", prefsUtils != null ? prefsUtils.getUserId() : null);
        bundle.putString("screen_name", "Create Video Screen");
        bundle.putString("previous_screen_name", "Custom Content");

        bundle.putString("content_tag", "Video_Custom");
        bundle.putString(
                "Cat1_Cat2_val_element",
                "Ease Of Doing Business Value_Relationship_Connection"
        );

        bundle.putString(
                "subscription_status",
                "".equals(prefsUtils != null ? prefsUtils.getIsBusinessSubscribe() : null)
                        ? "subscribed" : "non_subscribed"
        );
        bundle.putString(
                "transaction_type",
                "Share"
        );
        bundle.putString(
                "Content_type",
                "Freemium"
        );
        bundle.putString(
                "download_type",
                "Custom"
        );
        bundle.putString(
                "creative_type",
                "Make Your Video"
        );

        bundle.putString(
                "content_type",
                "Video"
        );
        // Uses the same Square or Poster label as the download_click event, so both events report
        // one size.
        bundle.putString("select_size", "2".equals(sizeId) ? "Square" : "Poster");
        ArrayList<Bundle> items = new ArrayList<>();
        Bundle item = new Bundle();
        item.putString("item_id", "10");
        item.putString("item_name", "Video_Custom_10");
        item.putString("item_category", "Video_Custom");
        item.putString("item_category2", "English");
        item.putString("item_category3", "video");
        items.add(item);
        bundle.putParcelableArrayList("items", items);

        new AnalyticsHelper().logPurchase(this, bundle);
    }

    /**
     * Asks for confirmation once a recording was started or a video was picked; before that, back
     * leaves at once.
     */
    @Override
    public void onBackPressed() {
        if (isChanges) {
            backConformation();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * YES calls super.onBackPressed directly, skipping this class's override, so the confirmation
     * does not open again; the other button only closes the dialog.
     */
    private void backConformation() {
        new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                .setCancelable(true)
                .setTitle("Discard Video")
                .setMessage("Your work are not saved. Are you sure you want to go back?")
                .setPositiveButton("YES", (dialog, which) -> {
                    dialog.dismiss();
                    super.onBackPressed();
                })
                .setNegativeButton("", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Tries to delete Download/VideoStudio/Temp on shared storage; File.delete removes a directory
     * only when it is empty and otherwise returns false without an exception, and any exception
     * that does occur is only logged.
     */
    final void deleteTempDirectory() {
        try {
            File saveFolder =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File saveFolderDir = new File(saveFolder, "/VideoStudio/Temp");
            if (saveFolderDir.exists()) {
                saveFolderDir.delete();
            }
        } catch (Exception e) {
            Log.e("tempDelete", e.getLocalizedMessage());
        }
    }

    /**
     * The accessors below read or replace fields without touching views or the camera; for
     * example, changing sizeId after onCreate does not resize the card or rebuild the recorder.
     */
    public final int getCameraHeight() {
        return cameraHeight;
    }

    @Nullable
    public final CameraRecorder getCameraRecorder() {
        return cameraRecorder;
    }

    public final int getCameraWidth() {
        return cameraWidth;
    }

    public final int getCurrentFrame() {
        return currentFrame;
    }

    @NotNull
    public final CustomTemplateViewModel getCustomModel() {
        return customModel;
    }

    @NotNull
    public final String getFinalVideoPath() {
        return finalVideoPath;
    }

    @Nullable
    public final Bitmap getFrameBitmap() {
        return frameBitmap;
    }

    @NotNull
    public final ArrayList<Frame> getFrameList() {
        return frameList;
    }

    @NotNull
    public final LensFacing getLensFacing() {
        return lensFacing;
    }

    @Nullable
    public final String getNotificationTrack() {
        return notificationTrack;
    }

    @Nullable
    public final PrefsUtils getPrefsUtils() {
        return prefsUtils;
    }

    @NotNull
    public final RecommendedViewModel getRecommendedViewModel() {
        return recommendedViewModel;
    }

    @NotNull
    public final String getRecordVideoPath() {
        return recordVideoPath;
    }

    @NotNull
    public final String getScale() {
        return scale;
    }

    @NotNull
    public final String getSizeId() {
        return sizeId;
    }

    @Nullable
    public final String getVideoCreateCustomVideo() {
        return videoCreateCustomVideo;
    }

    public final int getVideoHeight() {
        return videoHeight;
    }

    public final int getVideoWidth() {
        return videoWidth;
    }

    public final boolean isChanges() {
        return isChanges;
    }

    public final void setCameraHeight(int cameraHeight) {
        this.cameraHeight = cameraHeight;
    }

    /**
     * A recorder set here is the one the record, cancel and release paths will stop and release.
     */
    public final void setCameraRecorder(@Nullable CameraRecorder cameraRecorder) {
        this.cameraRecorder = cameraRecorder;
    }

    public final void setCameraWidth(int cameraWidth) {
        this.cameraWidth = cameraWidth;
    }

    public final void setChanges(boolean isChanges) {
        this.isChanges = isChanges;
    }

    /**
     * changeFrame and uploadVideo index frameList with this value, so it must stay between 0 and
     * size-1.
     */
    public final void setCurrentFrame(int currentFrame) {
        this.currentFrame = currentFrame;
    }

    public final void setCustomModel(@NotNull CustomTemplateViewModel customModel) {
        this.customModel = customModel;
    }

    /**
     * A non-empty path enables the play and save buttons; save uploads whatever file this names.
     */
    public final void setFinalVideoPath(@NotNull String finalVideoPath) {
        this.finalVideoPath = finalVideoPath;
    }

    /**
     * compressVideo overlays this bitmap when it is non-null, so setting null produces a video
     * without a frame.
     */
    public final void setFrameBitmap(@Nullable Bitmap frameBitmap) {
        this.frameBitmap = frameBitmap;
    }

    /**
     * Replaces the list reference that changeFrame and uploadVideo read, while the prev/next
     * listeners keep the list that was passed to setupFrames.
     */
    public final void setFrameList(@NotNull ArrayList<Frame> frameList) {
        this.frameList = frameList;
    }

    public final void setLensFacing(@NotNull LensFacing lensFacing) {
        this.lensFacing = lensFacing;
    }

    public final void setNotificationTrack(@Nullable String notificationTrack) {
        this.notificationTrack = notificationTrack;
    }

    public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
        this.prefsUtils = prefsUtils;
    }

    public final void setRecommendedViewModel(@NotNull RecommendedViewModel recommendedViewModel) {
        this.recommendedViewModel = recommendedViewModel;
    }

    public final void setRecordVideoPath(@NotNull String recordVideoPath) {
        this.recordVideoPath = recordVideoPath;
    }

    public final void setScale(@NotNull String scale) {
        this.scale = scale;
    }

    public final void setSizeId(@NotNull String sizeId) {
        this.sizeId = sizeId;
    }

    public final void setVideoCreateCustomVideo(@Nullable String videoCreateCustomVideo) {
        this.videoCreateCustomVideo = videoCreateCustomVideo;
    }

    public final void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public final void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }
}
