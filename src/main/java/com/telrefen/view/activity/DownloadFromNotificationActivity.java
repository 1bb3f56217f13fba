/*
 * Shows a premium image opened from a notification or deep link, lets the user pick one of the
 * server's frames, and saves and shares the image with that frame on top. Start-up reads the ids
 * from the intent and asks CommonViewModel for the image data. The response fills the content
 * view, the frame list and the swipe indicators. Download loads both bitmaps, checks storage
 * permission, then merges and saves them on a worker thread. It then reports the download through
 * RecommendedViewModel and opens a share chooser. The steps pass ids, URLs, the selected index,
 * the bitmaps and the saved file to each other through instance fields.
 */
package com.telrefen.view.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.Frame;
import com.telrefen.view.model.PremiumImageDataModel;
import com.telrefen.view.viewmodel.CommonViewModel;
import com.telrefen.view.viewmodel.RecommendedViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telrefen.common.BundleFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.telrefen.common.SwipeTouchListener;
import com.telrefen.common.AnalyticsHelper;
import com.telrefen.common.AppGlobals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Callbacks from Glide, LiveData, Dexter and the worker thread all run later than the code that
 * starts them. They read and write the fields below, so the value of a field depends on which
 * steps have finished.
 */
public final class DownloadFromNotificationActivity extends AppCompatActivity {
    @Nullable
    private File file;
    @Nullable
    private Bitmap resourceContentNew;
    @Nullable
    private Bitmap resourceFrameNew;
    @NotNull
    private ArrayList<Frame> frameList = new ArrayList<>();
    @NotNull
    private CommonViewModel commonViewModel = new CommonViewModel();
    @NotNull
    private RecommendedViewModel recommendedViewModel = new RecommendedViewModel();
    @Nullable
    private PrefsUtils prefsUtils;
    /**
     * Index of the selected frame in frameList. It starts at 0, and the swipe handlers keep it
     * between 0 and size minus 1.
     */
    private int currentImage;
    @Nullable
    private String type = "";
    @Nullable
    private String notificationTrack = "";
    @Nullable
    private String contentImageId = "";
    @Nullable
    private String frameId = "";
    @Nullable
    private String contentImageUrl = "";
    @Nullable
    private String frameImageUrl = "";

    /**
     * Logs a download_click event with fixed screen and content descriptors plus the user id and
     * business category from preferences. The click handler calls it right after checkPermission,
     * which is asynchronous, so the event is logged even if permission is later denied.
     */
    public final void downloadEvent() {
        Bundle bundle = BundleFactory.bundleOf("screen_name", "Download Image From Notification", "previous_screen_name", "system notification");
        bundle.putString("custom_content", "Premium Image Notification");
        bundle.putString("content_type", "image");
        bundle.putString("creative_type", "Post");
        bundle.putString("download_type", "Daily");
        bundle.putString("Content_type", "Premium");
        bundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Designs Aesthetics");
        bundle.putString("user_ID", (new PrefsUtils(this)).getUserId());
        PrefsUtils businessPrefs = new PrefsUtils(this);

        bundle.putString("business_category", businessPrefs.getBusinessCategory());
        new AnalyticsHelper().logEvent(this, "download_click", bundle);
    }

    @NotNull
    public final ArrayList<Frame> getFrameList() {
        return this.frameList;
    }

    public final void setFrameList(@NotNull ArrayList<Frame> frameList) {
        this.frameList = frameList;
    }

    @NotNull
    public final CommonViewModel getCommonViewModel() {
        return this.commonViewModel;
    }

    public final void setCommonViewModel(@NotNull CommonViewModel commonViewModel) {
        this.commonViewModel = commonViewModel;
    }

    @NotNull
    public final RecommendedViewModel getRecommendedViewModel() {
        return this.recommendedViewModel;
    }

    public final void setRecommendedViewModel(@NotNull RecommendedViewModel recommendedViewModel) {
        this.recommendedViewModel = recommendedViewModel;
    }

    @Nullable
    public final String getType() {
        return this.type;
    }

    public final void setType(@Nullable String type) {
        this.type = type;
    }

    @Nullable
    public final String getNotificationTrack() {
        return this.notificationTrack;
    }

    public final void setNotificationTrack(@Nullable String notificationTrack) {
        this.notificationTrack = notificationTrack;
    }

    @Nullable
    public final String getContentImageId() {
        return this.contentImageId;
    }

    public final void setContentImageId(@Nullable String contentImageId) {
        this.contentImageId = contentImageId;
    }

    @Nullable
    public final String getFrameId() {
        return this.frameId;
    }

    public final void setFrameId(@Nullable String frameId) {
        this.frameId = frameId;
    }

    @Nullable
    public final String getContentImageUrl() {
        return this.contentImageUrl;
    }

    public final void setContentImageUrl(@Nullable String contentImageUrl) {
        this.contentImageUrl = contentImageUrl;
    }

    @Nullable
    public final String getFrameImageUrl() {
        return this.frameImageUrl;
    }

    public final void setFrameImageUrl(@Nullable String frameImageUrl) {
        this.frameImageUrl = frameImageUrl;
    }

    public final int getCurrentImage() {
        return this.currentImage;
    }

    /**
     * No bounds check happens here. Callers must keep the value within frameList, because
     * changeFrame indexes the list with it.
     */
    public final void setCurrentImage(int currentImage) {
        this.currentImage = currentImage;
    }

    @Nullable
    public final File getFile() {
        return this.file;
    }

    public final void setFile(@Nullable File file) {
        this.file = file;
    }

    @Nullable
    public final PrefsUtils getPrefsUtils() {
        return this.prefsUtils;
    }

    public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
        this.prefsUtils = prefsUtils;
    }

    /**
     * Inflates one dot with attachToRoot false, so the single addView below attaches it once.
     * Callers clear the row and call this once per position. With 3 frames and selectedPosition 1,
     * the dots come out normal, active, normal.
     */
    private final void addIndicator(int selectedPosition, int position) {
        View dotView = LayoutInflater.from(this).inflate(R.layout.row_dot, (LinearLayoutCompat) this.findViewById(R.id.linIndicator), false);
        AppCompatImageView dotImage = (AppCompatImageView) dotView.findViewById(R.id.imgDot);
        if (selectedPosition == position) {
            dotImage.setBackgroundResource(R.drawable.bg_circle_black_active);
        } else {
            dotImage.setBackgroundResource(R.drawable.bg_circle_black_normal);
        }

        LinearLayoutCompat indicatorLayout = (LinearLayoutCompat) this.findViewById(R.id.linIndicator);
        if (indicatorLayout != null) {
            indicatorLayout.addView(dotView);
        }

    }

    /**
     * Stores the URL and id of frameList[currentImage] at once, before the bitmap arrives, because
     * the download reads these fields. An index outside the list throws IndexOutOfBoundsException.
     */
    private final void changeFrame() {
        this.frameImageUrl = frameList.get(currentImage).getOrg_img();
        this.frameId = frameList.get(currentImage).getFrame_id();
        Glide.with(this).asBitmap().load(frameList.get(currentImage).getOrg_img()).priority(Priority.IMMEDIATE)
                .into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                AppCompatImageView frameView = (AppCompatImageView) findViewById(R.id.imgCreateFrame);
                if (frameView != null) {
                    frameView.setImageBitmap(resource);
                }

            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Hides the main layout and shows the spinner, then requests the image data for
     * contentImageId, type and notificationTrack. Each emission either fills the screen or only
     * ends the loading state.
     */
    private final void getPremiumImageDataObserver() {
        ProgressBar pb = (ProgressBar) findViewById(R.id.pbDownloadFromNotification);
        if (pb != null) {
            pb.setVisibility(View.VISIBLE);
        }

        // Block touches while the image data is loading
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        this.findViewById(R.id.linMain).setVisibility(View.GONE);
        // ViewModelProvider returns the same instance for this activity across configuration
        // changes. The field now points to it instead of the directly built default.
        CommonViewModel viewModel = new ViewModelProvider(this).get(CommonViewModel.class);
        this.commonViewModel = viewModel;
        this.commonViewModel.getPremiumImageData(this, this.contentImageId, this.type, this.notificationTrack).observe(this, response -> {
            if (response != null) {
                // Turns the response into text with toString and parses that text as JSON. The
                // response's toString must therefore produce the JSON of the model.
                PremiumImageDataModel model = new Gson().fromJson(response.toString(), PremiumImageDataModel.class);
                // The server id replaces the id from the intent, and this id is the one the
                // download reports.
                this.contentImageId = model.getImage_id();
                ((AppCompatTextView) findViewById(R.id.txtMessage)).setText(model.getMsg());
                this.contentImageUrl = model.getImage_url();
                // The main layout is revealed only when this bitmap arrives or fails to load. A
                // slow load keeps touches blocked.
                Glide.with(this).asBitmap().load(model.getImage_url()).priority(Priority.IMMEDIATE)
                        .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        ProgressBar progressBar = (ProgressBar) findViewById(R.id.pbDownloadFromNotification);
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        // Lifts the touch block set before the request.
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        findViewById(R.id.linMain).setVisibility(View.VISIBLE);
                        AppCompatImageView contentView = (AppCompatImageView) findViewById(R.id.imgCreateContent);
                        if (contentView != null) {
                            contentView.setImageBitmap(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // A failed content load still reveals the layout, without an image, and
                        // restores touches.
                        showContent();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
                // getFrame_data is dereferenced for size, so the response must carry a frame list,
                // even if it is empty.
                this.frameList = model.getFrame_data();
                // With an empty list no frame is loaded, and frameId and frameImageUrl keep their
                // earlier values.
                if (model.getFrame_data().size() > 0) {
                    setupFrames(model.getFrame_data());
                }
            } else {
                // A refused image leaves the screen hidden; only the spinner and the touch block go.
                stopLoading();
            }
        });
    }

    /**
     * Ends the loading state but leaves the visibility of linMain unchanged.
     */
    private void stopLoading() {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.pbDownloadFromNotification);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Ends the loading state and reveals the main layout.
     */
    private void showContent() {
        stopLoading();
        findViewById(R.id.linMain).setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the main thread after the save and reports the download to the server with the
     * selected frame id, image id and type. Any emission hides the spinner, restores touches and
     * shows the button again. Sharing starts only on a non-null response, so a null response
     * leaves the saved file unshared.
     */
    public final void downloadImageObserver() {
        RecommendedViewModel viewModel = this.recommendedViewModel;
        // Each requireNonNull throws if its field is null. For example, contentImageId becomes
        // null when a deep link has no imageId parameter.
        String selectedFrameId = Objects.requireNonNull(this.frameId);
        String selectedImageId = Objects.requireNonNull(this.contentImageId);
        String imageType = Objects.requireNonNull(this.type);
        viewModel.downloadImage(this, selectedFrameId, selectedImageId, imageType, "image", "N", "pr_image_download", "", null, "", "N").observe(this, response -> {
            ProgressBar pb = (ProgressBar) findViewById(R.id.pbDownloadFromNotification);
            if (pb != null) {
                pb.setVisibility(View.GONE);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            findViewById(R.id.btnDownload).setVisibility(View.VISIBLE);
            if (response != null) {
                shareImage();
            }
        });
    }

    /**
     * From Android 10, or on a full grant, the save starts. A denial leaves the button visible and
     * does nothing else.
     */
    final void checkPermission() {
        Dexter.withActivity(this).withPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(@Nullable List<PermissionRequest> requests, @Nullable PermissionToken token) {
                // Continuing the token lets the system permission dialog appear without any custom
                // rationale screen.
                if (token != null) {
                    token.continuePermissionRequest();
                }

            }

            @Override
            public void onPermissionsChecked(@Nullable MultiplePermissionsReport report) {
                Boolean granted;
                if (report != null) {
                    granted = report.areAllPermissionsGranted();
                } else {
                    granted = null;
                }

                Objects.requireNonNull(granted);
                // From Android 10 saveImageFromBitmap writes through MediaStore. The legacy write
                // permission is therefore not needed there, and the save goes ahead even when it
                // is denied.
                if (granted || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    DownloadFromNotificationActivity activity = DownloadFromNotificationActivity.this;
                    ProgressBar pb = (ProgressBar) activity.findViewById(R.id.pbDownloadFromNotification);
                    if (pb != null) {
                        pb.setVisibility(View.VISIBLE);
                    }

                    // Blocks touches and hides the button so the download cannot start twice.
                    // downloadImageObserver restores both when the server answers.
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    DownloadFromNotificationActivity.this.findViewById(R.id.btnDownload).setVisibility(View.GONE);
                    DownloadFromNotificationActivity.this.downloadImage();
                }
            }
        }).check();
    }

    /**
     * Indicators, preloading and swipe handling are set up only when there are at least two
     * frames. With a single frame the indicator row is hidden and only changeFrame is called.
     */
    private final void setupFrames(final ArrayList<Frame> imageList) {
        final DownloadFromNotificationActivity activity = this;
        ((LinearLayoutCompat) this.findViewById(R.id.linIndicator)).removeAllViews();
        // Uses a strict size check, so a list with one frame takes the else branch.
        if (imageList.size() > 1) {
            this.findViewById(R.id.linIndicator).setVisibility(View.VISIBLE);
            int size = imageList.size();

            for (int position = 0; position < size; ++position) {
                activity.addIndicator(activity.currentImage, position);
                // Warms Glide's cache for every frame, so later swipes can show a frame without
                // waiting for the network.
                Glide.with(activity).load(imageList.get(position).getOrg_img()).preload();
            }

            ((CardView) activity.findViewById(R.id.cardView)).setOnTouchListener(new SwipeTouchListener(activity) {
                @Override
                public void onSwipeLeft() {
                    super.onSwipeLeft();
                    // At the last index a left swipe changes nothing. With 3 frames, a swipe at
                    // index 2 is ignored.
                    if (activity.getCurrentImage() != imageList.size() - 1) {
                        activity.setCurrentImage(activity.getCurrentImage() + 1);
                        // Updates the selection fields and starts the frame load before the dots
                        // are redrawn with the new index.
                        activity.changeFrame();
                        ((LinearLayoutCompat) activity.findViewById(R.id.linIndicator)).removeAllViews();
                        int count = imageList.size();

                        for (int position = 0; position < count; ++position) {
                            activity.addIndicator(activity.getCurrentImage(), position);
                        }

                        // The animation starts one view-width to the right and moves to 0, so the
                        // new frame slides in from the right.
                        TranslateAnimation animation = new TranslateAnimation((float) ((AppCompatImageView) activity.findViewById(R.id.imgCreateFrame)).getWidth(), 0.0F, 0.0F, 0.0F);
                        animation.setDuration(300L);
                        // Keeps the view at its end position after the 300 ms animation.
                        animation.setFillAfter(true);
                        activity.findViewById(R.id.imgCreateFrame).startAnimation(animation);
                    }
                }

                @Override
                public void onSwipeRight() {
                    super.onSwipeRight();
                    // At index 0 a right swipe is ignored.
                    if (activity.getCurrentImage() != 0 && imageList.size() > 0) {
                        activity.setCurrentImage(activity.getCurrentImage() - 1);
                        activity.changeFrame();
                        ((LinearLayoutCompat) activity.findViewById(R.id.linIndicator)).removeAllViews();
                        int count = imageList.size();

                        for (int position = 0; position < count; ++position) {
                            activity.addIndicator(activity.getCurrentImage(), position);
                        }

                        // The negative width makes the new frame slide in from the left.
                        TranslateAnimation animation = new TranslateAnimation((float) (-((AppCompatImageView) activity.findViewById(R.id.imgCreateFrame)).getWidth()), 0.0F, 0.0F, 0.0F);
                        animation.setDuration(300L);
                        animation.setFillAfter(true);
                        activity.findViewById(R.id.imgCreateFrame).startAnimation(animation);
                    }

                }
            });
            // Shows the frame at currentImage, which is 0 on the first load, and sets frameId and
            // frameImageUrl for the download.
            activity.changeFrame();
        } else {
            activity.findViewById(R.id.linIndicator).setVisibility(View.GONE);
            activity.changeFrame();
        }

    }

    @Nullable
    public final Bitmap getResourceContentNew() {
        return this.resourceContentNew;
    }

    public final void setResourceContentNew(@Nullable Bitmap resourceContentNew) {
        this.resourceContentNew = resourceContentNew;
    }

    @Nullable
    public final Bitmap getResourceFrameNew() {
        return this.resourceFrameNew;
    }

    public final void setResourceFrameNew(@Nullable Bitmap resourceFrameNew) {
        this.resourceFrameNew = resourceFrameNew;
    }

    /**
     * Starts a new HandlerThread on each call and posts the merge and save to it. When the save
     * returns, a message on the same thread posts downloadImageObserver to the main looper, so the
     * server call and the UI changes run on the main thread. Both bitmaps must be set before this
     * is called.
     */
    public final void downloadImage() {
        HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        // Saving runs on the background thread; the result is handled on the main thread
        Handler asyncHandler = new Handler(looper) {
            @Override
            public void handleMessage(@NotNull Message msg) {
                super.handleMessage(msg);
                final DownloadFromNotificationActivity activity = DownloadFromNotificationActivity.this;
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    @Override
                    public final void run() {
                        activity.downloadImageObserver();
                    }
                });
            }
        };
        final DownloadFromNotificationActivity activity = this;
        asyncHandler.post(new Runnable() {
            @Override
            public final void run() {
                // Throws on the worker thread if either bitmap was never stored.
                Bitmap content = Objects.requireNonNull(activity.getResourceContentNew());
                Bitmap frame = Objects.requireNonNull(activity.getResourceFrameNew());
                // The save sets the file field that shareImage reads later. If saving fails with a
                // caught exception it returns early, and the done message is still sent.
                activity.saveImageFromBitmap(activity.mergeBitmap(content, frame));
                Message message = new Message();
                // handleMessage does not read this payload; the message only marks that the save
                // step has returned.
                message.obj = "test";
                asyncHandler.sendMessage(message);
                // The done message is already due, so it is still handled before the looper stops.
                handlerThread.quitSafely();
            }
        });
    }

    /**
     * Writes the merged bitmap as a PNG into Downloads/SavedPosters and stores the file for
     * sharing. From Android 10 it inserts a MediaStore Downloads row and writes through its Uri.
     * Before that it writes to the public Downloads directory with a FileOutputStream. Errors
     * inside the write are printed or shown in a toast and end the method. An IOException thrown
     * outside them is rethrown unchecked.
     */
    private final void saveImageFromBitmap(Bitmap image) {
        try {
            // The name starts with Premium_ and ends with .png. The part in between comes from
            // BundleFactory.
            String savedName = BundleFactory.buildName(BundleFactory.newBuilder("Premium_"), ".png");
            File myDir;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Builds the relative path under the Downloads directory that is given to
                // MediaStore.
                String relativePath = BundleFactory.appendPath(new StringBuilder(), Environment.DIRECTORY_DOWNLOADS, "/SavedPosters");
                Uri uri;
                ContentResolver resolver = this.getContentResolver();
                ContentValues values = new ContentValues();
                // These keys are the MediaStore column names for display name, MIME type and
                // relative path.
                values.put("_display_name", savedName);
                values.put("mime_type", "image/png");
                values.put("relative_path", relativePath);
                if (resolver != null) {
                    // Creates the entry and returns its content Uri. A null Uri makes the
                    // requireNonNull below throw.
                    uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                } else {
                    uri = null;
                }

                OutputStream stream;
                if (resolver != null) {
                    // An IOException from openOutputStream goes to the outer catch and is rethrown
                    // unchecked.
                    stream = resolver.openOutputStream(Objects.requireNonNull(uri));
                } else {
                    stream = null;
                }

                // The stream is closed once more when this block ends
                try (OutputStream out = stream) {
                    try {
                        if (image != null) {
                            // PNG is lossless, so the quality value 100 has no effect on the
                            // output.
                            image.compress(Bitmap.CompressFormat.PNG, 100, out);
                        }

                        if (out != null) {
                            out.flush();
                        }
                        if (out != null) {
                            out.close();
                        }
                        AnalyticsHelper helper = new AnalyticsHelper();

                        // The path returned for the inserted Uri becomes the file that shareImage
                        // later wraps with FileProvider. A null path throws and is caught below,
                        // which leaves file unchanged.
                        String filePath = helper.getFilePath(this, Objects.requireNonNull(uri), "image");

                        this.file = new File(Objects.requireNonNull(filePath));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    try {
                        // Asks the media scanner to index the saved file. The completion callback
                        // is empty, and any exception from the call is ignored.
                        MediaScannerConnection.scanFile(this, new String[]{String.valueOf(this.file)}, null, (scannedPath, scannedUri) -> {
                        });
                    } catch (Exception ignored) {
                    }
                }
            } else {
                try {
                    File externalStorageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    myDir = new File(externalStorageDirectory, "/SavedPosters");
                    if (!myDir.exists()) {
                        // The result of mkdirs is not checked. If the directory cannot be created,
                        // opening the stream throws and the catch below shows the message.
                        myDir.mkdirs();
                    }

                    this.file = new File(myDir, savedName);
                    File imageFile = this.file;

                    FileOutputStream outputStream = new FileOutputStream(imageFile);
                    if (image != null) {
                        image.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    }

                    outputStream.flush();
                    outputStream.close();
                } catch (Exception e) {
                    // Shows the exception's message to the user and skips the media scan.
                    Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    return;
                }

                try {
                    MediaScannerConnection.scanFile(this, new String[]{String.valueOf(this.file)}, null, (scannedPath, scannedUri) -> {
                    });
                } catch (Exception ignored) {
                }
            }
        } catch (IOException e) {
            // Lets the IOException leave a method that declares no checked exceptions.
            throw sneakyThrow(e);
        }

    }

    /**
     * Builds the composite by drawing the content image first and the frame second, so the frame
     * sits on top. The output size and pixel config always follow the content image. The frame is
     * scaled to cover the whole content, whatever its own pixel size.
     */
    private final Bitmap mergeBitmap(Bitmap contentImage, Bitmap frameImage) {
        Bitmap merged = Bitmap.createBitmap(contentImage.getWidth(), contentImage.getHeight(), contentImage.getConfig());
        Canvas canvas = new Canvas(merged);
        // A null source rect draws the whole content bitmap, and the same-sized destination keeps
        // it at 1:1.
        canvas.drawBitmap(contentImage, null, new Rect(0, 0, contentImage.getWidth(), contentImage.getHeight()), null);
        // The destination is the content's full size, so a 500 by 500 frame over a 1080 by 1080
        // image is stretched to 1080 by 1080.
        canvas.drawBitmap(frameImage, null, new Rect(0, 0, contentImage.getWidth(), contentImage.getHeight()), null);
        return merged;
    }

    /**
     * Reads each extra only when it is present, so missing extras keep the empty-string defaults.
     * It then logs the screen view and starts the data load.
     */
    private final void initViews() {
        this.prefsUtils = new PrefsUtils(this);
        if (this.getIntent().getStringExtra("imageId") != null) {
            this.contentImageId = this.getIntent().getStringExtra("imageId");
        }

        if (this.getIntent().getStringExtra("image_type") != null) {
            this.type = this.getIntent().getStringExtra("image_type");
        }

        if (this.getIntent().getStringExtra("notification_track") != null) {
            this.notificationTrack = this.getIntent().getStringExtra("notification_track");
        }

        // Deep-link query parameters override the extras read above. A missing imageId sets that
        // field to null; a missing type keeps the value read above.
        if (this.getIntent().getData() != null) {
            Intent intent = this.getIntent();
            Uri data;
            if (intent != null) {
                data = intent.getData();
            } else {
                data = null;
            }
            if (data != null) {
                this.contentImageId = data.getQueryParameter("imageId");
                if (data.getQueryParameter("type") != null) {
                    this.type = data.getQueryParameter("type");
                }
            }
        }

        // Sets the Firebase user id before logging the screen-view event, so the event is tied to
        // that user.
        if ("Y".equals("Y")) {
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
            analytics.setUserId((new PrefsUtils(this)).getUserId());
            Bundle eventBundle = new Bundle();
            eventBundle.putString("eventCategory", "androidApp");
            eventBundle.putString("eventAction", "private");
            eventBundle.putString("eventLabel", "DownloadFromNotificationActivityView");
            eventBundle.putInt("eventValue", 1);
            String eventName = "DownloadFromNotificationActivityView";
            analytics.logEvent(eventName, eventBundle);
        }

        (new AnalyticsHelper()).logScreen(this, "Download Image From Notification");
        // Must run after the intent parsing above, because the request reads contentImageId, type
        // and notificationTrack.
        this.getPremiumImageDataObserver();
    }

    /**
     * Connects the back and download buttons. The download chain needs the frameImageUrl and
     * contentImageUrl set by the earlier data load.
     */
    private final void onClickViews() {
        final DownloadFromNotificationActivity activity = this;
        this.findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Uses the custom back handling below, so leaving the screen may open
                // MainActivity.
                DownloadFromNotificationActivity.this.onBackPressed();
            }
        });
        this.findViewById(R.id.btnDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Logs a download click to Firebase with the user id from preferences.
                if ("Y".equals("Y")) {
                    FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
                    PrefsUtils userPrefs = new PrefsUtils(activity);
                    analytics.setUserId(userPrefs.getUserId());
                    Bundle eventBundle = new Bundle();
                    eventBundle.putString("eventCategory", "androidApp");
                    eventBundle.putString("eventAction", "private");
                    eventBundle.putString("eventLabel", "DownloadFromNotificationActivity_DownloadImage");
                    eventBundle.putInt("eventValue", 1);
                    String eventName = "DownloadFromNotificationActivity_DownloadImage";
                    analytics.logEvent(eventName, eventBundle);
                }

                // Load the frame first, then the content image, before merging
                Glide.with(activity).asBitmap().load(activity.frameImageUrl).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NotNull Bitmap resourceFrame, @Nullable Transition<? super Bitmap> transition) {
                        // The content load is nested in the frame callback, so both bitmaps exist
                        // when merging starts. Neither target handles a failed load, so a failure
                        // in either one ends the chain with no message.
                        Glide.with(activity).asBitmap().load(activity.getContentImageUrl()).into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NotNull Bitmap resourceContent, @Nullable Transition<? super Bitmap> transition) {
                                activity.setResourceContentNew(resourceContent);
                                activity.setResourceFrameNew(resourceFrame);
                                if (activity.getResourceContentNew() != null && activity.getResourceFrameNew() != null) {
                                    // Starts the permission flow, which reaches downloadImage only
                                    // on a grant or from Android 10.
                                    activity.checkPermission();
                                    activity.downloadEvent();
                                } else {
                                    Toast.makeText(activity, "Please Wait Until Image Load Completely", Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
            }
        });
    }

    /**
     * The layout must be set before initViews and onClickViews, because both look up views in it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_download_from_notification);
        this.initViews();
        this.onClickViews();
    }

    /**
     * 666 is the request code shareImage uses for the chooser. Once it returns, with any result
     * code, the screen is recorded in history, MainActivity opens, and this activity finishes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 666) {
            AppGlobals.screenHistory.add("Download Image From Notification");
            this.startActivity(new Intent(this, MainActivity.class));
            this.finish();
        }

    }

    /**
     * When this is the task root, as when it is opened straight from a notification, back opens
     * MainActivity instead of leaving the app.
     */
    @Override
    public void onBackPressed() {
        if (this.isTaskRoot()) {
            AppGlobals.screenHistory.add("Download Image From Notification");
            this.startActivity(new Intent(this, MainActivity.class));
            this.finish();
        } else {
            this.finish();
        }

    }

    /**
     * Wraps the saved file in a FileProvider Uri and sends it with ACTION_SEND and a greeting that
     * includes the business name. It grants that Uri to each package that resolves for the chooser
     * intent, then starts the chooser for a result. FileProvider.getUriForFile throws
     * IllegalArgumentException if the file lies outside the paths the provider is set up to serve.
     */
    public final void shareImage() {
        if (this.file != null) {
            File imageFile = Objects.requireNonNull(this.file);

            Uri sharedUri = FileProvider.getUriForFile(this, "com.telrefen.fileprovider", imageFile);
            if (sharedUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction("android.intent.action.SEND");
                shareIntent.putExtra("android.intent.extra.STREAM", sharedUri);
                shareIntent.setType("image/png");
                PrefsUtils prefs = this.prefsUtils;
                // If prefsUtils is null, the value appended is null instead of a business name.
                shareIntent.putExtra("android.intent.extra.TEXT", BundleFactory.newBuilder("Greetings from ").append(prefs != null ? prefs.getBusinessName() : null).append("\nhttps://share.example/app").toString());
                Intent chooser = Intent.createChooser(shareIntent, "Choose App");
                List<ResolveInfo> resolveInfos = this.getPackageManager().queryIntentActivities(chooser, 65536);

                for (ResolveInfo resolveInfo : resolveInfos) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    this.grantUriPermission(packageName, sharedUri, 1 | 2);
                }

                // The result arrives in onActivityResult, which moves on to MainActivity.
                this.startActivityForResult(chooser, 666);
            }
        }

    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original checked exception is thrown
        // unchanged. The RuntimeException return type only lets callers write throw before the
        // call.
        throw (T) thrown;
    }
}
