package com.telrefen.view.activity;

import android.animation.Animator;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.telrefen.common.AnalyticsHelper;
import com.telrefen.common.AppSessionStore;

import com.airbnb.lottie.LottieAnimationView;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.WelcomeKitDataModel;
import com.telrefen.view.model.WelcomeKitFrameModel;
import com.telrefen.view.model.WelcomeKitModel;
import com.telrefen.view.viewmodel.WelcomeKitViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WelcomeKitActivity extends AppCompatActivity {

    /**
     * Index into imageData of the next image the Get Started chain saves. Each tap resets it to 0,
     * and each step increments it after saving. The chain uses it in the saved file name and to
     * tell that it has passed the last item.
     */
    private int count;

    /**
     * Side length in pixels of the square preview card, computed once in setCardSize() from the
     * screen width.
     */
    private int cardSize;

    @Nullable
    private PrefsUtils prefsUtils;

    /**
     * Pager position last reported by onPageSelected.
     */
    private int currentCount;

    @NotNull
    private WelcomeKitViewModel welcomeKitViewModel = new WelcomeKitViewModel();

    /**
     * Content images from the kit response. The list is empty until the response arrives, and
     * every step of the save chain indexes into it.
     */
    @NotNull
    private ArrayList<WelcomeKitModel> imageData = new ArrayList<>();

    /**
     * Starts as the intent extra, then is replaced by the first image's cat_id when kit data
     * arrives. gotoNext forwards whichever value it holds at that moment.
     */
    @Nullable
    private String catId = "";

    @Nullable
    private String content = "";

    @Nullable
    private String title = "";

    @Nullable
    private String imgId = "";

    @Nullable
    private String from = "";

    @Nullable
    private String scale = "";

    @Nullable
    private String sizeId = "";

    /**
     * Set from the kit response and opened in a browser by the Download Now button.
     */
    @Nullable
    private String digitalCardUrl = "";

    /**
     * Id of the selected content image. It defaults to the first image in the kit response,
     * changes on thumbnail taps, and is sent by downloadImageObserver(boolean, File).
     */
    @NotNull
    private String imageId = "";

    /**
     * Id of the frame on the selected pager page, or of frame 0 before any swipe.
     */
    @NotNull
    private String frameId = "";

    /**
     * Glide load source of the selected content. ImagePagerAdapter reads it on every bind, so all
     * pages show this one image under their own frames.
     */
    @NotNull
    private String contentImage = "";

    @NotNull
    private String type = "";

    /**
     * Frames shown by the pager. The adapter is built on this list, so pager positions index it
     * directly.
     */
    @NotNull
    private ArrayList<WelcomeKitFrameModel> finalFrameList = new ArrayList<>();

    /**
     * Decoded frame for the selected page, filled asynchronously by a Glide callback. While it is
     * null, Download and Share only show a retry toast.
     */
    @Nullable
    private Bitmap frameBitmap;

    /**
     * Decoded selected content image, filled asynchronously by Glide at startup and after each
     * thumbnail tap.
     */
    @Nullable
    private Bitmap contentBitmap;

    /**
     * Last composite produced by a Get Started chain step.
     */
    @Nullable
    private Bitmap bitMap;

    @Nullable
    private ImagePagerAdapter imagePagerAdapter;

    public WelcomeKitActivity() {
    }

    /**
     * Adds one dot for item i to linIndicator, drawn active when i equals the selected index.
     * Callers clear the row first, so calling it for i = 0..3 with index 2 leaves four dots with
     * only the third active. The row is passed to inflate only for layout params; the explicit
     * addView attaches the dot.
     */
    private final void addIndicator(int index, int i) {
        View view = LayoutInflater.from(WelcomeKitActivity.this).inflate(R.layout.row_dot, findViewById(R.id.linIndicator), false);
        AppCompatImageView myView = view.findViewById(R.id.imgDot);
        if (index == i) {
            myView.setBackgroundResource(R.drawable.bg_circle_white_active);
        } else {
            myView.setBackgroundResource(R.drawable.bg_circle_white_normal);
        }
        LinearLayoutCompat linearLayoutCompat = ((LinearLayoutCompat) findViewById(R.id.linIndicator));
        if (linearLayoutCompat != null) {
            linearLayoutCompat.addView(view);
        }
    }

    /**
     * Get Started flow. On grant it blocks touches, hides Get Started and starts the save chain at
     * imageData index count, which the tap has reset to 0. On denial (below Android 10) it opens
     * MainActivity without finishing this screen.
     */
    private final void checkPermission() {
        // Asks for WRITE_EXTERNAL_STORAGE. The rationale callback continues the request at once,
        // so no explanation step is shown before the system dialog.
        Dexter.withActivity(WelcomeKitActivity.this).withPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(@Nullable List<PermissionRequest> list, @Nullable PermissionToken permissionToken) {
                if (permissionToken != null) {
                    permissionToken.continuePermissionRequest();
                }
            }

            public void onPermissionsChecked(@Nullable MultiplePermissionsReport multiplePermissionsReport) {
                Boolean result = null;
                if (multiplePermissionsReport != null) {
                    result = multiplePermissionsReport.areAllPermissionsGranted();
                }
                // A null report leaves result null, and requireNonNull then throws a
                // NullPointerException before either branch runs.
                Objects.requireNonNull(result);
                // From Android 10 the chain goes ahead even on denial, since saveImageFromBitmap
                // then writes through MediaStore rather than to a file path.
                if (result || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ProgressBar pbDownload = findViewById(R.id.pbDownload);
                    if (pbDownload != null) {
                        pbDownload.setVisibility(View.VISIBLE);
                    }
                    // Touches stay blocked until downloadImageObserver() receives its server
                    // response and clears this flag.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    findViewById(R.id.btnGetStarted).setVisibility(View.GONE);
                    // imageData must hold at least one item here. Before the kit response arrives
                    // it is still the empty initial list, and get(0) throws.
                    downloadImage(imageData.get(count));
                    return;
                }
                // The screen name is appended to AppSessionStore.screens, as gotoNext does in its
                // MainActivity branches.
                AppSessionStore.screens.add("Welcome KIt");
                Intent intent = new Intent(WelcomeKitActivity.this, MainActivity.class);
                startActivity(intent);
            }
        }).check();
    }

    /**
     * Overlays frameFinal on bitmap. The result takes bitmap's size and config. The frame is
     * scaled to cover the whole content, whatever its own pixel size.
     */
    @NotNull
    final Bitmap mergeBitmap(@NotNull Bitmap bitmap, @NotNull Bitmap frameFinal) {
        Bitmap localBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(localBitmap);
        // The content is drawn first and the frame second, so opaque frame pixels cover the
        // content and transparent ones let it show. For example, a 720x720 content image and a
        // 1080x1080 frame give a 720x720 result with the frame drawn at two-thirds scale.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
        canvas.drawBitmap(frameFinal, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
        return localBitmap;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_welcome_kit);
        prefsUtils = new PrefsUtils(this);
        // initView looks views up by id, so it must follow setContentView.
        initView();
        onClickViews();
        // This runs before the first layout pass, so the width and height written straight into
        // the card's layout params take effect without a requestLayout call.
        setCardSize();
    }

    private final void initView() {
        // Logs a WelcomeScreen analytics event carrying the stored user id.
        if ("Y".equals("Y")) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.setUserId(new PrefsUtils(this).getUserId());
            Bundle bundle = new Bundle();
            bundle.putString("eventCategory", "androidApp");
            bundle.putString("eventAction", "private");
            bundle.putString("eventLabel", "WelcomeScreen");
            bundle.putInt("eventValue", 1);
            mFirebaseAnalytics.logEvent("WelcomeScreen", bundle);
        }
        new AnalyticsHelper().trackScreen(this, "Welcome KIt");
        // Extras missing from the intent come back as null, so these fields can hold null.
        // gotoNext compares with Objects.equals, which sends a null from to its final branch.
        catId = getIntent().getStringExtra("catId");
        content = getIntent().getStringExtra("content");
        title = getIntent().getStringExtra("title");
        imgId = getIntent().getStringExtra("imgId");
        from = getIntent().getStringExtra("from");
        scale = getIntent().getStringExtra("scale");
        sizeId = getIntent().getStringExtra("sizeId");

        ViewPager2 viewPager2 = findViewById(R.id.pageImages);
        if (viewPager2 != null) {
            // On each page change the callback records the position, switches frameId and
            // frameBitmap to that page's frame, and redraws the indicator dots.
            viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    setCurrentCount(position);
                    // Skipped while there are no frames. position indexes finalFrameList directly
                    // because the adapter shows that same list.
                    if (getFinalFrameList().size() > 0) {
                        frameId = Objects.requireNonNull(getFinalFrameList().get(position).getFrame_id());
                        RequestBuilder<Bitmap> targetFrameImage =
                                Glide.with(WelcomeKitActivity.this)
                                        .asBitmap().load(getFinalFrameList().get(position).getFrame_img());
                        CustomTarget<Bitmap> targetFrameImage1 = new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                setFrameBitmap(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        };
                        // Until this load completes, frameBitmap still holds the previous page's
                        // frame.
                        targetFrameImage.into(targetFrameImage1);
                    }

                    ((LinearLayoutCompat) findViewById(R.id.linIndicator)).removeAllViews();
                    // Adds one dot per pager item. With four frames and position 1, dots 0 to 3
                    // are added and dot 1 is active.
                    int noOfCategories = ((ViewPager2) findViewById(R.id.pageImages)).getAdapter().getItemCount();
                    for (int i = 0; i < noOfCategories; i++) {
                        addIndicator(position, i);
                    }
                }
            });
        }


        // The provider returns the instance scoped to this activity, which replaces the one
        // created at field initialisation.
        welcomeKitViewModel = new ViewModelProvider(this).get(WelcomeKitViewModel.class);
        findViewById(R.id.pbWelcome).setVisibility(View.VISIBLE);
        welcomeKitViewModel.getWelcomeKitData(WelcomeKitActivity.this).observe(this, apiResponse -> {
            // Runs for every delivered value, null included, so the spinner hides and the download
            // row appears even when no data came back.
            findViewById(R.id.pbWelcome).setVisibility(View.GONE);
            findViewById(R.id.linDownload).setVisibility(View.VISIBLE);
            if (apiResponse != null) {
                // Re-serialises the response with toString and lets Gson map it onto
                // WelcomeKitDataModel.
                WelcomeKitDataModel welcomeKitDataModel = new Gson().fromJson(apiResponse.toString(), WelcomeKitDataModel.class);
                // An empty title, message or button text leaves the text set in the layout in
                // place.
                if (!Objects.equals(welcomeKitDataModel.getWelcome_title(), "")) {
                    ((AppCompatTextView) findViewById(R.id.txtWelcomeTitle)).setText(welcomeKitDataModel.getWelcome_title());
                }
                if (!Objects.equals(welcomeKitDataModel.getWelcome_message(), "")) {
                    ((AppCompatTextView) findViewById(R.id.txtWelcomeMessage)).setText(welcomeKitDataModel.getWelcome_message());
                }
                if (!Objects.equals(welcomeKitDataModel.getWelcome_btn_text(), "")) {
                    ((MaterialButton) findViewById(R.id.btnGetStarted)).setText(welcomeKitDataModel.getWelcome_btn_text());
                }
                // The response's image list replaces imageData, and its first entry becomes the
                // default selection: content image, image id, category and type. get(0) throws on
                // an empty list, and each requireNonNull throws if its field is missing.
                imageData = welcomeKitDataModel.getImage_data();
                digitalCardUrl = welcomeKitDataModel.getDigital_card_url();
                contentImage = Objects.requireNonNull(imageData.get(0).getOrg_img());
                imageId = Objects.requireNonNull(imageData.get(0).getImage_id());
                catId = Objects.requireNonNull(imageData.get(0).getCat_id());
                type = Objects.requireNonNull(imageData.get(0).getType());
                // contentBitmap is filled when this load completes; until then Download and Share
                // only show a toast.
                RequestBuilder<Bitmap> targetImage = Glide.with(WelcomeKitActivity.this)
                        .asBitmap().load(contentImage);
                CustomTarget<Bitmap> targetImage1 = new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        setContentBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                };
                targetImage.into(targetImage1);
                // Preloads frame 0 and its id, so a download before any swipe already has a frame.
                if (welcomeKitDataModel.getFrame_data().size() > 0) {
                    frameId = Objects.requireNonNull(welcomeKitDataModel.getFrame_data().get(0).getFrame_id());
                    RequestBuilder<Bitmap> targetFrameImage =
                            Glide.with(WelcomeKitActivity.this)
                                    .asBitmap().load(welcomeKitDataModel.getFrame_data().get(0).getFrame_img());
                    CustomTarget<Bitmap> targetFrameImage1 = new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            setFrameBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    };
                    targetFrameImage.into(targetFrameImage1);
                }
                // The pager adapter keeps this same list object, so onPageSelected and the adapter
                // agree on positions.
                finalFrameList = welcomeKitDataModel.getFrame_data();
                imagePagerAdapter = new ImagePagerAdapter(WelcomeKitActivity.this, finalFrameList);
                ((ViewPager2) findViewById(R.id.pageImages)).setAdapter(imagePagerAdapter);

                ((RecyclerView) findViewById(R.id.rvContentImage)).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                // The thumbnail strip shows the response's images; a tap on one changes the
                // selection fields held here.
                ContentImageAdapter contentImageAdapter = new ContentImageAdapter(this, welcomeKitDataModel.getImage_data());
                ((RecyclerView) findViewById(R.id.rvContentImage)).setAdapter(contentImageAdapter);

                if (findViewById(R.id.pageImages) != null) {
                    // Queued on the pager's message queue, so the page 0 dots are drawn after this
                    // observer callback has returned.
                    findViewById(R.id.pageImages).post(() -> {
                        LinearLayoutCompat linIndicator = findViewById(R.id.linIndicator);
                        if (linIndicator != null) {
                            linIndicator.removeAllViews();
                        }
                        int noOfCategories = ((ViewPager2) findViewById(R.id.pageImages)).getAdapter().getItemCount();
                        for (int i = 0; i < noOfCategories; i++) {
                            addIndicator(0, i);
                        }
                    });
                }
            }
        });


        ((LottieAnimationView) findViewById(R.id.welcomeAnimation)).addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@Nullable Animator animation) {

            }

            @Override
            public void onAnimationEnd(@Nullable Animator animation) {
                // Hides the animation once it has played through. The other listener callbacks do
                // nothing.
                findViewById(R.id.welcomeAnimation).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(@Nullable Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@Nullable Animator animation) {

            }
        });

        // Plays the burst sound alongside the animation started below.
        MediaPlayer mp = MediaPlayer.create(this, R.raw.crackerburst);
        mp.start();
        // The view is made visible before playAnimation, and the listener above hides it again at
        // the end.
        if (findViewById(R.id.welcomeAnimation) != null) {
            findViewById(R.id.welcomeAnimation).setVisibility(View.VISIBLE);
        }
        ((LottieAnimationView) findViewById(R.id.welcomeAnimation)).playAnimation();
    }

    private final void onClickViews() {
        // Get Started saves every kit image through the chain in downloadImage(WelcomeKitModel).
        findViewById(R.id.btnGetStarted).setOnClickListener(view -> {
            if ("Y".equals("Y")) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                mFirebaseAnalytics.setUserId(new PrefsUtils(this).getUserId());
                Bundle bundle = new Bundle();
                bundle.putString("eventCategory", "androidApp");
                bundle.putString("eventAction", "private");
                bundle.putString("eventLabel", "WelcomeScreenBtnStarted");
                bundle.putInt("eventValue", 1);
                mFirebaseAnalytics.logEvent("WelcomeScreenBtnStarted", bundle);
            }
            // Restarting at 0 means a repeat tap saves the whole list again from the first image,
            // under the same Welcome_<n> names.
            count = 0;
            checkPermission();
        });

        findViewById(R.id.btnDownloadNow).setOnClickListener(view -> {
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW);
            // digitalCardUrl comes from the kit response; ACTION_VIEW hands it to whichever app
            // handles that Uri.
            launchBrowser.setData(Uri.parse(digitalCardUrl));
            startActivity(launchBrowser);
        });

        findViewById(R.id.btnDownload).setOnClickListener(view -> {
            if ("Y".equals("Y")) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                mFirebaseAnalytics.setUserId(new PrefsUtils(this).getUserId());
                Bundle bundle = new Bundle();
                bundle.putString("eventCategory", "androidApp");
                bundle.putString("eventAction", "private");
                bundle.putString("eventLabel", "WelcomeScreenBtnStarted");
                bundle.putInt("eventValue", 1);
                mFirebaseAnalytics.logEvent("WelcomeScreenBtnStarted", bundle);
            }
            // false sends the saved file down the toast path of downloadImageObserver(boolean,
            // File).
            checkPermission(false);
        });

        findViewById(R.id.btnShare).setOnClickListener(view -> {
            if ("Y".equals("Y")) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                mFirebaseAnalytics.setUserId(new PrefsUtils(this).getUserId());
                Bundle bundle = new Bundle();
                bundle.putString("eventCategory", "androidApp");
                bundle.putString("eventAction", "private");
                bundle.putString("eventLabel", "WelcomeScreenBtnStarted");
                bundle.putInt("eventValue", 1);
                mFirebaseAnalytics.logEvent("WelcomeScreenBtnStarted", bundle);
            }
            // true routes the saved file to shareImage once the server has answered.
            checkPermission(true);
        });

        findViewById(R.id.txtDone).setOnClickListener(view -> {
            // Leaves without saving anything. The button appears only after a Download or Share
            // response.
            gotoNext();
        });
    }

    /**
     * Writes one chain composite as a PNG named after the current count, for example Welcome_2.png
     * for count 2, into a GreetingKit folder under the public Downloads directory, then asks the
     * media scanner to index it. The caller increments count only after this returns, so each
     * image keeps its own index.
     */
    final void saveImageFromBitmap(Bitmap bitmap) {
        String timest = "Welcome_" + count;
        String filename = timest + ".png";

        // From Android 10 the file goes through MediaStore: the Downloads row is inserted first,
        // then a stream to it is opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String relativePath = Environment.DIRECTORY_DOWNLOADS + "/GreetingKit";
            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            Uri imageUri = null;
            if (resolver != null) {
                imageUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            }
            // Opening the stream in the resource header closes it automatically. If insert
            // returned null, requireNonNull throws a NullPointerException here, which propagates
            // because only IOException is caught at this level.
            try (OutputStream imageOutStream = resolver != null
                    ? resolver.openOutputStream(Objects.requireNonNull(imageUri)) : null) {
                File imgF;
                try {
                    if (bitmap != null) {
                        // PNG is lossless, so the quality value 100 does not change the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageOutStream);
                    }
                    if (imageOutStream != null) {
                        // Flushed and closed before the path lookup so the file is complete when
                        // it is scanned.
                        imageOutStream.flush();
                        imageOutStream.close();
                    }
                    AnalyticsHelper downloadNowAnalyticsTask = new AnalyticsHelper();
                    // getRealPath turns the content Uri into a file path for the scanner. Any
                    // exception in this block prints a stack trace and returns without scanning.
                    String path = downloadNowAnalyticsTask.getRealPath(this, Objects.requireNonNull(imageUri), "image");
                    imgF = new File(path);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
                try {
                    // Scan failures are ignored; the image has already been written.
                    MediaScannerConnection.scanFile(this, new String[]{imgF.toString()}, null,
                            (path1, uri) -> {

                            });
                } catch (Exception ignored) {
                }
            } catch (IOException ex) {
                // An IOException from opening or auto-closing the stream is rethrown unchecked.
                throw new RuntimeException(ex);
            }
        } else {
            // Before Android 10 the PNG is written straight into the public Downloads directory,
            // and the GreetingKit folder is created when it is missing.
            File imgF;
            try {
                File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                String folder = "/GreetingKit";
                File newFile = new File(file, folder);
                if (!newFile.exists()) {
                    newFile.mkdirs();
                }
                imgF = new File(newFile, filename);
                // FileOutputStream truncates an existing file, so a repeat chain overwrites
                // Welcome_<n>.png in place.
                FileOutputStream out = new FileOutputStream(imgF);
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                out.flush();
                out.close();
            } catch (Exception ex) {
                // Any write failure is shown as a long toast, and the scan is skipped.
                Toast.makeText(this, ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            try {
                MediaScannerConnection.scanFile(this, new String[]{imgF.toString()}, null,
                        (path, uri) -> {

                        });
            } catch (Exception ignored) {
            }
        }
    }


    private final void setCardSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Card side = screen width minus 32 dp. On a 1080 px wide screen at density 3, 32 * 3 +
        // 0.5 = 96.5 truncates to 96, giving a 984 x 984 card.
        int displayWidth = displayMetrics.widthPixels;
        // 32dp converted to pixels, rounded
        cardSize = displayWidth - (int) (32 * getResources().getDisplayMetrics().density + 0.5f);
        ((MaterialCardView) findViewById(R.id.cardSetup)).getLayoutParams().width = cardSize;
        ((MaterialCardView) findViewById(R.id.cardSetup)).getLayoutParams().height = cardSize;
    }

    /**
     * One step of the Get Started chain. On a new background thread it starts loading the item's
     * frame, then its content image, merges them, saves the result, and either starts the next
     * step for imageData[count] or signals completion. Steps run one after another because each
     * new step starts only from inside the previous step's final callback. With three images the
     * steps save Welcome_0 to Welcome_2 and leave count at 3.
     */
    public final void downloadImage(@NotNull WelcomeKitModel welcomeKitModel) {
        // Each step creates its own thread and looper, and that step's callback stops them with
        // quitSafely.
        HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        // Runs on the main thread after the last step has saved its image. It sends the list to
        // the server once count has passed the last index.
        Handler handler = new Handler(looper) {
            @Override
            public void handleMessage(@NotNull Message msg) {
                super.handleMessage(msg);
                // handleMessage runs on this step's background thread, so the final count check is
                // posted to the main thread.
                Handler uiHandler = new Handler(Looper.getMainLooper());
                uiHandler.post(() -> {
                    //Do stuff which is related to UI
                    if (count == imageData.size()) {
                        downloadImageObserver();
                    }
                });
            }
        };
        handler.post(() -> {
            // No loads start once the activity is finishing.
            if (!isFinishing()) {
                // The load is started from the background thread. Glide calls the CustomTarget
                // callbacks below on the main thread.
                RequestBuilder<Bitmap> targetImage = Glide.with(WelcomeKitActivity.this)
                        .asBitmap().load(welcomeKitModel.getFrame_img());
                CustomTarget<Bitmap> targetImage1 = new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NotNull Bitmap resourceFrame, @Nullable Transition<? super Bitmap> transition) {

                        // The content load starts only once the frame has arrived, so both bitmaps
                        // are at hand when merging.
                        RequestBuilder<Bitmap> targetContentImage = Glide.with(WelcomeKitActivity.this)
                                .asBitmap().load(welcomeKitModel.getOrg_img());
                        CustomTarget<Bitmap> targetContentImage1 = new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NotNull Bitmap resourceContent, @Nullable Transition<? super Bitmap> transition) {

                                // The frame is laid over the content at the content's size, and
                                // the composite is kept in bitMap before saving.
                                setBitMap(mergeBitmap(resourceContent, resourceFrame));
                                // Saving before count++ puts this image's own index into the file
                                // name.
                                saveImageFromBitmap(getBitMap());
                                Log.e("ContentBitMap " + count, ":" + getBitMap());
                                count++;
                                // Indexes 0 to size-1 get another step. Once count passes the end,
                                // the done message goes to this step's handler instead.
                                if (count <= (imageData.size() - 1)) {
                                    downloadImage(imageData.get(count));
                                } else {
                                    Message msg = new Message();
                                    msg.obj = "test";
                                    handler.sendMessage(msg);
                                }
                                // This step's thread has no more work. A done message sent above is
                                // already due, so it is still handled before the looper stops.
                                handlerThread.quitSafely();
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        };
                        targetContentImage.into(targetContentImage1);

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                };
                targetImage.into(targetImage1);
            }
        });
    }

    /**
     * Reports every kit image to the server in one JSON array, with image_id, type, frame_id and
     * cat_id per entry, so three images give a three-element array. org.json's put removes the key
     * when the value is null, so an entry has no key for any field its model leaves null.
     */
    public final void downloadImageObserver() {
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < imageData.size(); i++) {
                WelcomeKitModel welcomeKitModel = imageData.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("image_id", welcomeKitModel.getImage_id());
                jsonObject.put("type", welcomeKitModel.getType());
                jsonObject.put("frame_id", welcomeKitModel.getFrame_id());
                jsonObject.put("cat_id", welcomeKitModel.getCat_id());
                jsonArray.put(jsonObject);
            }
            // On any response the spinner hides, touch input returns and Get Started reappears;
            // only a non-null response moves on through gotoNext.
            welcomeKitViewModel.downloadWelcomeImage(WelcomeKitActivity.this, jsonArray.toString()).observe(WelcomeKitActivity.this, apiResponse -> {
                ProgressBar pbDownload = findViewById(R.id.pbDownload);
                if (pbDownload != null) {
                    pbDownload.setVisibility(View.GONE);
                }
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                findViewById(R.id.btnGetStarted).setVisibility(View.VISIBLE);
                if (apiResponse != null) {
                    gotoNext();
                }
            });
        } catch (JSONException ex) {
            // A JSONException from building the array is rethrown unchecked.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Chooses the next screen from the from extra and finishes this one in every branch.
     * Comparisons use Objects.equals, so a null or unmatched from reaches the final
     * CreateImageActivity branch.
     */
    public final void gotoNext() {
        // customImageText and customText open the same editor with identical extras.
        if (Objects.equals(from, "customImageText")) {
            Intent intent = new Intent(this, EditCustomTemplateActivity.class);
            intent.putExtra("catId", catId);
            intent.putExtra("scale", scale);
            intent.putExtra("sizeId", sizeId);
            intent.putExtra("templateId", "");
            intent.putExtra("previousScreen", "Welcome KIt");
            intent.putExtra("customContent", "Create Your Own");
            startActivity(intent);
            finish();
        } else if (Objects.equals(from, "customText")) {
            Intent intent = new Intent(this, EditCustomTemplateActivity.class);
            intent.putExtra("catId", catId);
            intent.putExtra("scale", scale);
            intent.putExtra("sizeId", sizeId);
            intent.putExtra("templateId", "");
            intent.putExtra("previousScreen", "Welcome KIt");
            intent.putExtra("customContent", "Create Your Own");
            startActivity(intent);
            finish();
        } else if (Objects.equals(from, "customVideo")) {
            // The video screen receives a fixed scale of 1:1 and size id 2 rather than the values
            // from the intent.
            Intent intent = new Intent(this, CustomCreateVideoActivity.class);
            intent.putExtra("scale", "1:1");
            intent.putExtra("sizeId", "2");
            startActivity(intent);
            finish();
        } else if (Objects.equals(from, "customTemplate")) {
            // The title extra is forwarded as the category name, with an empty imageId.
            Intent intent = new Intent(this, CustomTemplateActivity.class);
            intent.putExtra("customTemplateCatId", catId);
            intent.putExtra("catName", title);
            intent.putExtra("scale", scale);
            intent.putExtra("sizeId", sizeId);
            intent.putExtra("imageId", "");
            intent.putExtra("previousScreen", "Welcome KIt");
            startActivity(intent);
            finish();
        } else if (Objects.equals(from, "business")) {
            AppSessionStore.screens.add("Welcome KIt");
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("from", "download");
            intent.putExtra("type", "daily");
            // CLEAR_TASK together with NEW_TASK empties the current task, so MainActivity becomes
            // its only activity and Back cannot return to earlier screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if (Objects.equals(from, "eProfile")) {
            Intent intent = new Intent(this, WebProfileActivity.class);
            intent.putExtra("previousScreen", "Welcome KIt");
            startActivity(intent);
            finish();
        } else if (Objects.equals(from, "pushNotification") || Objects.equals(from, "otherCountry")) {
            AppSessionStore.screens.add("Welcome KIt");
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("from", "download");
            intent.putExtra("type", "daily");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if (Objects.equals(from, "home")) {
            AppSessionStore.screens.add("Welcome KIt");
            // Same extras as the business branch but without the task flags, so MainActivity opens
            // on top of the existing back stack.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("from", "download");
            intent.putExtra("type", "daily");
            startActivity(intent);
            finish();
        } else {
            // Forwards every value read in initView, except that catId may by now hold the first
            // kit image's cat_id.
            Intent intent = new Intent(this, CreateImageActivity.class);
            intent.putExtra("catId", catId);
            intent.putExtra("content", content);
            intent.putExtra("title", title);
            intent.putExtra("imgId", imgId);
            intent.putExtra("from", from);
            intent.putExtra("scale", scale);
            intent.putExtra("sizeId", sizeId);
            intent.putExtra("previousScreen", "Welcome KIt");
            startActivity(intent);
            finish();
        }
    }

    public final void shareImage(@NotNull File file) {
        // FileProvider turns the saved file into a content Uri that other apps can be granted
        // access to.
        Uri uri = FileProvider.getUriForFile(this, "com.telrefen.fileprovider", file);
        if (uri != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/png");
            // When prefsUtils is null, string concatenation puts the word null in place of the
            // business name.
            intent.putExtra(Intent.EXTRA_TEXT, "Greetings from " + (prefsUtils != null ? prefsUtils.getBusinessName() : null) + "\nhttps://app.example/get");
            Intent chooser = Intent.createChooser(intent, "Choose App");
            // Read and write access to the Uri is granted to each package that
            // queryIntentActivities returns for the chooser intent.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            startActivityForResult(chooser, 666);
        }
    }

    /**
     * Download and Share flow. Below Android 10 nothing happens on denial.
     */
    private final void checkPermission(boolean isShare) {
        Dexter.withActivity(WelcomeKitActivity.this).withPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(@Nullable List<PermissionRequest> list, @Nullable PermissionToken permissionToken) {
                if (permissionToken != null) {
                    permissionToken.continuePermissionRequest();
                }
            }

            public void onPermissionsChecked(@Nullable MultiplePermissionsReport multiplePermissionsReport) {
                Boolean result = null;
                if (multiplePermissionsReport != null) {
                    result = multiplePermissionsReport.areAllPermissionsGranted();
                }
                Objects.requireNonNull(result);
                // Android 10 and later proceed whatever the grant, since downloadAndShare then
                // writes through MediaStore.
                if (result || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    downloadImage(isShare);
                }
            }
        }).check();
    }

    /**
     * Merges the bitmaps currently held for content and frame off the main thread and passes the
     * composite to downloadAndShare on the main thread. If either bitmap is still null, the screen
     * is not blocked and only a retry toast appears.
     */
    public final void downloadImage(boolean isShare) {
        if (contentBitmap != null && frameBitmap != null) {
            ProgressBar pbDownload = findViewById(R.id.pbDownload);
            if (pbDownload != null) {
                pbDownload.setVisibility(View.VISIBLE);
            }
            // Touches stay blocked until downloadImageObserver(boolean, File) receives its server
            // response.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            LinearLayoutCompat linDownload = findViewById(R.id.linDownload);
            if (linDownload != null) {
                // INVISIBLE rather than GONE keeps the row's space in the layout while saving.
                linDownload.setVisibility(View.INVISIBLE);
            }
            // A one-element array lets the background runnable hand its result to the main-thread
            // runnable, because lambdas can capture only effectively final locals.
            final Bitmap[] bitmapFinal = new Bitmap[1];
            // Merge on a background thread, then save or share on the main thread
            HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
            handlerThread.start();
            Looper looper = handlerThread.getLooper();
            // handleMessage runs on the background thread and reposts the save to the main looper.
            Handler handler = new Handler(looper) {
                @Override
                public void handleMessage(@NotNull Message msg) {
                    super.handleMessage(msg);
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(() -> {
                        //Do stuff which is related to UI
                        downloadAndShare(isShare, bitmapFinal[0]);
                    });
                }
            };
            handler.post(() -> {
                bitmapFinal[0] = mergeBitmap(contentBitmap, frameBitmap);
                Message msg = new Message();
                msg.obj = "test";
                // The message is sent after the assignment on the same thread, so handleMessage
                // finds bitmapFinal[0] filled.
                handler.sendMessage(msg);
                // The done message is already due, so it is still handled before the looper stops.
                handlerThread.quitSafely();
            });
        } else {
            Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the composite as Welcome_.png, the same name on every call, then reports the selection
     * and shares or confirms. The server call starts only after the write has succeeded, because
     * it sits inside the same try as the write.
     */
    private final void downloadAndShare(boolean isShare, Bitmap bitmapFinal) {
        String timest = "Welcome_";
        String filename = timest + ".png";

        // From Android 10 a MediaStore Downloads row is inserted and written to, as in
        // saveImageFromBitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String relativePath = Environment.DIRECTORY_DOWNLOADS + "/GreetingKit";
            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            Uri imageUri = null;
            if (resolver != null) {
                imageUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            }
            try (OutputStream imageOutStream = resolver != null
                    ? resolver.openOutputStream(Objects.requireNonNull(imageUri)) : null) {
                File imgF;
                try {
                    if (bitmapFinal != null) {
                        bitmapFinal.compress(Bitmap.CompressFormat.PNG, 100, imageOutStream);
                    }
                    if (imageOutStream != null) {
                        imageOutStream.flush();
                        imageOutStream.close();
                    }
                    AnalyticsHelper downloadNowAnalyticsTask = new AnalyticsHelper();
                    String path = downloadNowAnalyticsTask.getRealPath(this, Objects.requireNonNull(imageUri), "image");
                    imgF = new File(path);
                    // Called before the scan with the path getRealPath resolved. A JSONException
                    // it throws is caught together with write errors, which skips the scan.
                    downloadImageObserver(isShare, imgF);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
                try {
                    MediaScannerConnection.scanFile(this, new String[]{imgF.toString()}, null,
                            (path1, uri) -> {

                            });
                } catch (Exception ignored) {
                }
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        } else {
            File imgF;
            try {
                File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                String folder = "/GreetingKit";
                File newFile = new File(file, folder);
                if (!newFile.exists()) {
                    newFile.mkdirs();
                }
                imgF = new File(newFile, filename);
                // FileOutputStream truncates an existing file, so each Download or Share before
                // Android 10 overwrites the same Welcome_.png.
                FileOutputStream out = new FileOutputStream(imgF);
                if (bitmapFinal != null) {
                    bitmapFinal.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                out.flush();
                out.close();
                downloadImageObserver(isShare, imgF);
            } catch (Exception ex) {
                // Write or reporting failures are shown as a long toast, and the scan is skipped.
                Toast.makeText(this, ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            try {
                MediaScannerConnection.scanFile(this, new String[]{imgF.toString()}, null,
                        (path, uri) -> {

                        });
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Reports only the current selection as a one-element array built from imageId, type, frameId
     * and catId. On any response it restores the screen; when the response is non-null it also
     * opens the share sheet with imgF or shows a saved toast. The reported frameId follows the
     * pager, while imageId and type follow the last thumbnail tap.
     */
    public final void downloadImageObserver(boolean isShare, @NotNull File imgF) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("image_id", imageId);
        jsonObject.put("type", type);
        jsonObject.put("frame_id", frameId);
        jsonObject.put("cat_id", catId);
        jsonArray.put(jsonObject);
        welcomeKitViewModel.downloadWelcomeImage(WelcomeKitActivity.this, jsonArray.toString()).observe(WelcomeKitActivity.this, apiResponse -> {
            ProgressBar pbDownload = findViewById(R.id.pbDownload);
            if (pbDownload != null) {
                pbDownload.setVisibility(View.GONE);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (findViewById(R.id.linDownload) != null) {
                findViewById(R.id.linDownload).setVisibility(View.VISIBLE);
            }
            // Done becomes visible after the first Download or Share response, giving a way to
            // leave through gotoNext.
            findViewById(R.id.txtDone).setVisibility(View.VISIBLE);
            if (apiResponse != null) {
                // Each branch logs its own analytics event before acting.
                if (isShare) {
                    if ("Y".equals("Y")) {
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        mFirebaseAnalytics.setUserId(new PrefsUtils(this).getUserId());
                        Bundle bundle = new Bundle();
                        bundle.putString("eventCategory", "androidApp");
                        bundle.putString("eventAction", "private");
                        bundle.putString("eventLabel", "Share_Button_Click");
                        bundle.putInt("eventValue", 1);
                        mFirebaseAnalytics.logEvent("Share_Button_Click", bundle);
                    }
                    shareImage(imgF);
                } else {
                    if ("Y".equals("Y")) {
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        mFirebaseAnalytics.setUserId(new PrefsUtils(this).getUserId());
                        Bundle bundle = new Bundle();
                        bundle.putString("eventCategory", "androidApp");
                        bundle.putString("eventAction", "private");
                        bundle.putString("eventLabel", "Download_Button_Click");
                        bundle.putInt("eventValue", 1);
                        mFirebaseAnalytics.logEvent("Download_Button_Click", bundle);
                    }
                    Toast.makeText(this, "Image Saved to photos", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    public final int getCardSize() {
        return this.cardSize;
    }

    /**
     * Stores the value only; unlike setCardSize() it does not resize the card view.
     */
    public final void setCardSize(int n) {
        this.cardSize = n;
    }

    @Nullable
    public final PrefsUtils getPrefsUtils() {
        return this.prefsUtils;
    }

    public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
        this.prefsUtils = prefsUtils;
    }


    public final int getCurrentCount() {
        return this.currentCount;
    }

    public final void setCurrentCount(int n) {
        this.currentCount = n;
    }

    @NotNull
    public final WelcomeKitViewModel getWelcomeKitViewModel() {
        return this.welcomeKitViewModel;
    }

    public final void setWelcomeKitViewModel(@NotNull WelcomeKitViewModel welcomeKitViewModel) {
        this.welcomeKitViewModel = welcomeKitViewModel;
    }

    @NotNull
    public final ArrayList<WelcomeKitModel> getImageData() {
        return this.imageData;
    }

    public final void setImageData(@NotNull ArrayList<WelcomeKitModel> arrayList) {
        this.imageData = arrayList;
    }

    @Nullable
    public final String getCatId() {
        return this.catId;
    }

    public final void setCatId(@Nullable String string) {
        this.catId = string;
    }

    @Nullable
    public final String getContent() {
        return this.content;
    }

    public final void setContent(@Nullable String string) {
        this.content = string;
    }

    @Nullable
    public final String getFrom() {
        return this.from;
    }

    public final void setFrom(@Nullable String string) {
        this.from = string;
    }

    @Nullable
    public final String getScale() {
        return this.scale;
    }

    public final void setScale(@Nullable String string) {
        this.scale = string;
    }

    @Nullable
    public final String getSizeId() {
        return this.sizeId;
    }

    public final void setSizeId(@Nullable String string) {
        this.sizeId = string;
    }

    @Nullable
    public final String getDigitalCardUrl() {
        return this.digitalCardUrl;
    }

    public final void setDigitalCardUrl(@Nullable String string) {
        this.digitalCardUrl = string;
    }

    @NotNull
    public final String getImageId() {
        return this.imageId;
    }

    public final void setImageId(@NotNull String string) {
        this.imageId = string;
    }

    @NotNull
    public final String getFrameId() {
        return this.frameId;
    }

    public final void setFrameId(@NotNull String string) {
        this.frameId = string;
    }

    @NotNull
    public final String getContentImage() {
        return this.contentImage;
    }

    public final void setContentImage(@NotNull String string) {
        this.contentImage = string;
    }

    @NotNull
    public final String getType() {
        return this.type;
    }

    public final void setType(@NotNull String string) {
        this.type = string;
    }

    @NotNull
    public final ArrayList<WelcomeKitFrameModel> getFinalFrameList() {
        return this.finalFrameList;
    }

    public final void setFinalFrameList(@NotNull ArrayList<WelcomeKitFrameModel> arrayList) {
        this.finalFrameList = arrayList;
    }

    @Nullable
    public final Bitmap getFrameBitmap() {
        return this.frameBitmap;
    }

    public final void setFrameBitmap(@Nullable Bitmap bitmap) {
        // Glide callbacks in the pager listener and initView call this; downloadImage(boolean)
        // reads the field.
        this.frameBitmap = bitmap;
    }

    @Nullable
    public final Bitmap getContentBitmap() {
        return this.contentBitmap;
    }

    public final void setContentBitmap(@Nullable Bitmap bitmap) {
        // Set by Glide callbacks at startup and after thumbnail taps.
        this.contentBitmap = bitmap;
    }

    @Nullable
    public final Bitmap getBitMap() {
        return this.bitMap;
    }

    public final void setBitMap(@Nullable Bitmap bitmap) {
        this.bitMap = bitmap;
    }

    @Nullable
    public final ImagePagerAdapter getImagePagerAdapter() {
        return imagePagerAdapter;
    }

    public final void setImagePagerAdapter(@Nullable ImagePagerAdapter imagePagerAdapter) {
        this.imagePagerAdapter = imagePagerAdapter;
    }


    public final int getCount() {
        return this.count;
    }

    public final void setCount(int n) {
        this.count = n;
    }

    @Nullable
    public final String getImgId() {
        return this.imgId;
    }

    public final void setImgId(@Nullable String string) {
        this.imgId = string;
    }

    /**
     * Returns the title extra. Activity's own getTitle() is final and returns the window title,
     * not this field.
     */
    @Nullable
    public final String getTitleText() {
        return this.title;
    }

    /**
     * Overloads Activity.setTitle(CharSequence). A call with a String argument binds here, so it
     * only stores the field and leaves the window title unchanged.
     */
    public final void setTitle(@Nullable String string) {
        this.title = string;
    }


    /**
     * Pager of frame previews. Every page shows the same current content image under its own
     * frame, so a content change needs a full rebind.
     */
    public static final class ImagePagerAdapter extends RecyclerView.Adapter<ImagePagerAdapter.Holder> {
        @NotNull
        private final WelcomeKitActivity welcomeKitActivity;

        @NotNull
        private final ArrayList<WelcomeKitFrameModel> frameData;

        @NotNull
        public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(this.welcomeKitActivity).inflate(R.layout.row_selected_frame_pager, parent, false);
            return new Holder(view);
        }

        public void onBindViewHolder(@NotNull Holder holder, int n) {
            Object object = this.frameData.get(n);
            WelcomeKitFrameModel welcomeKitModel = (WelcomeKitFrameModel) object;
            // Reads the activity's contentImage at bind time, so a rebind after a thumbnail tap
            // picks up the new content.
            RequestBuilder<Bitmap> targetImage = Glide.with(this.welcomeKitActivity).asBitmap().load(this.welcomeKitActivity.getContentImage());
            CustomTarget<Bitmap> object1 = new CustomTarget<Bitmap>() {
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

                public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    holder.getImgContent().setImageBitmap(resource);
                }
            };

            targetImage.into(object1);
            // Each page's frame comes from its own WelcomeKitFrameModel at position n.
            RequestBuilder<Bitmap> targetFrameImage = Glide.with(this.welcomeKitActivity).asBitmap().load(welcomeKitModel.getFrame_img());
            CustomTarget<Bitmap> object2 = new CustomTarget<Bitmap>() {
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

                public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    holder.getImgFrameNew().setImageBitmap(resource);
                }
            };
            targetFrameImage.into(object2);

        }

        public int getItemCount() {
            return this.frameData.size();
        }

        @NotNull
        public final WelcomeKitActivity getWelcomeKitActivity() {
            return this.welcomeKitActivity;
        }

        @NotNull
        public final ArrayList<WelcomeKitFrameModel> getFrameData() {
            return this.frameData;
        }

        /**
         * Keeps the caller's list object, so getItemCount follows that list's current size.
         */
        public ImagePagerAdapter(@NotNull WelcomeKitActivity welcomeKitActivity, @NotNull ArrayList<WelcomeKitFrameModel> frameData) {
            super();
            this.welcomeKitActivity = welcomeKitActivity;
            this.frameData = frameData;
        }

        public static final class Holder extends RecyclerView.ViewHolder {
            private final AppCompatImageView imgContent;

            private final AppCompatImageView imgFrameNew;

            public final AppCompatImageView getImgFrameNew() {
                return this.imgFrameNew;
            }


            public final AppCompatImageView getImgContent() {
                return this.imgContent;
            }

            public Holder(@NotNull View view) {
                super(view);
                imgFrameNew = view.findViewById(R.id.imgFrameNew);
                imgContent = view.findViewById(R.id.imgContent);
            }
        }
    }

    /**
     * Horizontal thumbnails of the kit's content images. Tapping one makes it the content used by
     * the pager and by Download and Share.
     */
    public static final class ContentImageAdapter extends RecyclerView.Adapter<ContentImageAdapter.Holder> {
        @NotNull
        private final WelcomeKitActivity welcomeKitActivity;

        @NotNull
        private final ArrayList<WelcomeKitModel> imageData;

        @NotNull
        public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(this.welcomeKitActivity).inflate(R.layout.row_selected_frame, parent, false);
            return new Holder(view);
        }

        public void onBindViewHolder(@NotNull Holder holder, int n) {
            Object object = this.imageData.get(n);
            WelcomeKitModel welcomeKitModel = (WelcomeKitModel) object;
            // Made visible on every bind before the thumbnail is loaded into it.
            holder.getImgContentSample2().setVisibility(View.VISIBLE);
            RequestBuilder<Bitmap> targetImage = Glide.with(this.welcomeKitActivity).asBitmap().load(welcomeKitModel.getOrg_img());
            CustomTarget<Bitmap> object1 = new CustomTarget<Bitmap>() {
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

                public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    holder.getImgContentSample2().setImageBitmap(resource);
                }
            };
            targetImage.into(object1);
            // Updates contentImage, imageId and type first, then reloads contentBitmap. The pager
            // redraw below already uses the new contentImage, while contentBitmap changes only
            // when this load finishes.
            holder.itemView.setOnClickListener(view -> {
                String orgImg = welcomeKitModel.getOrg_img();
                Objects.requireNonNull(orgImg);
                welcomeKitActivity.setContentImage(orgImg);

                String imageId = welcomeKitModel.getImage_id();
                Objects.requireNonNull(imageId);
                welcomeKitActivity.setImageId(imageId);

                String type = welcomeKitModel.getType();
                Objects.requireNonNull(type);
                welcomeKitActivity.setType(type);

                RequestBuilder<Bitmap> targetImage1 = Glide.with(welcomeKitActivity)
                        .asBitmap().load(welcomeKitModel.getOrg_img());
                CustomTarget<Bitmap> targetImage2 = new CustomTarget<Bitmap>() {
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        welcomeKitActivity.setContentBitmap(resource);
                    }
                };
                targetImage1.into(targetImage2);

                WelcomeKitActivity welcomeKitActivity = this.welcomeKitActivity;
                RecyclerView.Adapter adapter = welcomeKitActivity.getImagePagerAdapter();
                if (adapter != null) {
                    // A full rebind makes every pager page reload the newly selected content
                    // image.
                    adapter.notifyDataSetChanged();
                }
            });
        }

        public int getItemCount() {
            return this.imageData.size();
        }

        @NotNull
        public final WelcomeKitActivity getWelcomeKitActivity() {
            return this.welcomeKitActivity;
        }

        @NotNull
        public final ArrayList<WelcomeKitModel> getImageData() {
            return this.imageData;
        }

        public ContentImageAdapter(@NotNull WelcomeKitActivity welcomeKitActivity, @NotNull ArrayList<WelcomeKitModel> imageData) {
            super();
            this.welcomeKitActivity = welcomeKitActivity;
            this.imageData = imageData;
        }

        public static final class Holder extends RecyclerView.ViewHolder {
            private final AppCompatImageView imgContentSample2;

            public final AppCompatImageView getImgContentSample2() {
                return this.imgContentSample2;
            }

            public Holder(@NotNull View view) {
                super(view);
                imgContentSample2 = view.findViewById(R.id.imgContentSample2);
            }
        }
    }

    /**
     * Lists each kit image's content and shows Get Started once the number of finished content
     * loads equals the number of images.
     */
    public static final class WelcomeKitAdapter extends RecyclerView.Adapter<WelcomeKitAdapter.Holder> {
        @NotNull
        private final WelcomeKitActivity activity;

        @NotNull
        private final ArrayList<WelcomeKitModel> imageData;

        /**
         * Counts finished content loads across all binds.
         */
        private int imgCount;

        @NotNull
        public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.row_welcome_kit_image, parent, false);
            return new Holder(view);
        }

        public void onBindViewHolder(@NotNull Holder holder, int n) {
            Object object = this.imageData.get(n);
            WelcomeKitModel welcomeKitModel = (WelcomeKitModel) object;

            RequestBuilder<Bitmap> targetImage = Glide.with(this.activity).asBitmap().load(welcomeKitModel.getOrg_img());
            CustomTarget<Bitmap> object1 = new CustomTarget<Bitmap>() {
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }

                public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    holder.getImgWelcome().setImageBitmap(resource);
                    // Counts completions, not positions. With three images the button appears on
                    // the third completion, whatever order the loads finish in.
                    imgCount += 1;
                    if (imgCount == imageData.size()) {
                        activity.findViewById(R.id.btnGetStarted).setVisibility(View.VISIBLE);
                    }
                }
            };
            targetImage.into(object1);

            RequestBuilder<Bitmap> targetFrameImage = Glide.with(this.activity).asBitmap().load(welcomeKitModel.getFrame_img());
            CustomTarget<Bitmap> object2 = new CustomTarget<Bitmap>() {
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

                public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                }
            };
            targetFrameImage.into(object2);

        }

        public int getItemCount() {
            return this.imageData.size();
        }

        @NotNull
        public final WelcomeKitActivity getActivity() {
            return this.activity;
        }

        @NotNull
        public final ArrayList<WelcomeKitModel> getImageData() {
            return this.imageData;
        }

        public final int getImgCount() {
            return this.imgCount;
        }

        public final void setImgCount(int n) {
            this.imgCount = n;
        }

        public WelcomeKitAdapter(@NotNull WelcomeKitActivity activity, @NotNull ArrayList<WelcomeKitModel> imageData) {
            super();
            this.activity = activity;
            this.imageData = imageData;
        }

        public static final class Holder extends RecyclerView.ViewHolder {
            private final AppCompatImageView imgWelcome;

            public final AppCompatImageView getImgWelcome() {
                return this.imgWelcome;
            }

            /**
             * The image view is looked up once per inflated row, and every later bind of the
             * holder reuses it.
             */
            public Holder(@NotNull View view) {
                super(view);
                imgWelcome = (AppCompatImageView) view.findViewById(R.id.imgWelcome);
            }
        }
    }
}
