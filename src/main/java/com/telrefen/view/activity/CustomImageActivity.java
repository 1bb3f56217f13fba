/*
 * Hosts an image editor: a card sized from an aspect-ratio extra holds a solid background color, a
 * frame bitmap fetched through a view model, and movable text or image views stacked in the
 * stickerView container. A bottom navigation menu swaps the chip row and the shared horizontal
 * list between background colors, frames, stickers and text tools. The text and image helpers keep
 * exactly one child highlighted and point the seek bars and drag handling at it. Download and
 * share first check the subscription flag, then capture frameCustomImageText to a PNG, report it
 * through the template view model, and either show a saved message or open a share chooser.
 */
package com.telrefen.view.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.AnalyticsHelper;
import com.telrefen.common.AppGlobals;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.Frame;
import com.telrefen.view.model.FrameData;
import com.telrefen.view.viewmodel.CustomTemplateViewModel;
import com.telrefen.view.viewmodel.RecommendedViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.resources.TextAppearance;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Selection state lives in the views themselves: a stickerView child counts as selected when its
 * row views carry the square_blue_stock background and its delete icon (and, for text, its edit
 * icon) is visible. Every setup method clears these markers before it shows its own tools, and the
 * capture path clears them before drawing the image.
 */
public final class CustomImageActivity extends AppCompatActivity {

    /**
     * Pivot X of the text sticker being edited. The edit icon saves it before the input dialog
     * opens, and textSetup reads it back when the edited view is re-added. It starts at zero.
     */
    @Nullable
    private Float textX = Float.valueOf(0.0f);

    /**
     * Pivot Y counterpart of textX, saved and restored in the same edit round trip.
     */
    @Nullable
    private Float textY = Float.valueOf(0.0f);

    /**
     * Aspect ratio in the form "w:h". getData replaces it from the intent, and defaultScale reads
     * only the part after the colon.
     */
    private String scale = "1:1";

    /**
     * Category id from the intent. It is passed along when the finished image is reported through
     * downloadCustomTemplateImage.
     */
    private String catId = "";

    /**
     * Size id from the intent. frameSetup uses it when requesting frames, so only frames for this
     * size are listed.
     */
    private String sizeId = "";

    /**
     * Constructed directly rather than through ViewModelProvider, so a new instance comes with
     * every activity instance. Only frameSetup uses it.
     */
    private RecommendedViewModel recommendedViewModel = new RecommendedViewModel();

    /**
     * Set by store to the written PNG, or reset to null when writing fails. downloadImageObserver
     * does not continue while it is null.
     */
    @Nullable
    private File finalFile;

    /**
     * FileProvider content URI for finalFile, given to the share chooser. It is cleared together
     * with finalFile when a write fails.
     */
    @Nullable
    private Uri finalUri;
    /**
     * Holds a placeholder instance until getData swaps in the provider-scoped one. After onCreate,
     * downloads always go through the lifecycle-scoped model.
     */
    private CustomTemplateViewModel customTemplateViewModel = new CustomTemplateViewModel();
    /**
     * Null until getData runs. The click handlers check for null and treat a missing value as not
     * subscribed.
     */
    @Nullable
    private PrefsUtils prefsUtils;

    /**
     * Switches the bottom area to background colors. It hides the chip row and both rotate panels,
     * removes every stickerView child's selection border and delete icon, and binds a horizontal
     * list of thirteen color resources. Tapping a swatch calls setBackground, which tints
     * imgBackground. The stickers are not changed beyond deselection.
     */
    private final void backgroundSetup() {
        findViewById(R.id.cgCustomBottom).setVisibility(View.GONE);
        ((ChipGroup) findViewById(R.id.cgCustomBottom)).removeAllViews();
        findViewById(R.id.ltRotateView).setVisibility(View.GONE);
        findViewById(R.id.ltRotateViewImage).setVisibility(View.GONE);
        // The count is taken once before the loop. Nothing is added or removed inside it, so index
        // stays within the child range.
        if (((FrameLayout) findViewById(R.id.stickerView)).getChildCount() > 0) {
            int index = 0;
            int max = ((FrameLayout) findViewById(R.id.stickerView)).getChildCount();

            if (0 < max) {
                do {
                    int i = index;
                    index++;

                    // Each child is fetched again by index before each change. A child without one
                    // of the row views simply skips that step through the null checks, so text and
                    // image rows can share this loop.
                    View child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                    TextView rowText = child != null ? (TextView) child.findViewById(R.id.txtRowCustom) : null;
                    if (rowText != null) {
                        child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                        if (child != null) {
                            rowText = (TextView) child.findViewById(R.id.txtRowCustom);
                            if (rowText != null) {
                                rowText.setBackgroundResource(0);
                            }
                        }
                    }

                    child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                    AppCompatImageView rowImage = child != null ? (AppCompatImageView) child.findViewById(R.id.imgRowCustom) : null;
                    if (rowImage != null) {
                        child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                        if (child != null) {
                            rowImage = (AppCompatImageView) child.findViewById(R.id.imgRowCustom);
                            if (rowImage != null) {
                                rowImage.setBackgroundResource(0);
                            }
                        }
                    }

                    child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                    ImageView rowIcon = child != null ? (AppCompatImageView) child.findViewById(R.id.imgDelete) : null;
                    if (rowIcon != null) {
                        rowIcon.setVisibility(View.GONE);
                    }

                    ((FrameLayout) findViewById(R.id.stickerView)).requestLayout();
                } while (index < max);
            }
        }

        // Swatches appear in this array's order. The adapter indexes the array by position both
        // for the preview and for the color applied on tap, so the two always match.
        Integer[] coloList = new Integer[]{R.color.B1, R.color.B2, R.color.B3, R.color.B4, R.color.B5, R.color.B6, R.color.B7, R.color.B8, R.color.B9, R.color.B10, R.color.B11, android.R.color.white, android.R.color.black};
        findViewById(R.id.rvCustomBottom).setVisibility(View.VISIBLE);
        // A new horizontal layout manager replaces whatever the previous tool installed on the
        // shared rvCustomBottom list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        ((RecyclerView) findViewById(R.id.rvCustomBottom)).setLayoutManager(layoutManager);
        ((RecyclerView) findViewById(R.id.rvCustomBottom)).setAdapter(new BackgroundImageAdapter(this, coloList));
        ((RecyclerView) findViewById(R.id.rvCustomBottom)).setHasFixedSize(true);
    }

    /**
     * Asks Dexter for external-storage write permission, then captures and stores the composition.
     * The work runs when the permission is granted, or on Android 10 (Q) and later whatever the
     * report says; otherwise nothing happens and no message appears. share is passed unchanged to
     * downloadImageObserver, which uses it to choose between sharing and the saved-image message.
     */
    private final void checkPermission(final boolean share) {
        Dexter.withActivity(this).withPermissions("android.permission.WRITE_EXTERNAL_STORAGE").withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(@Nullable List<PermissionRequest> permissions, @Nullable PermissionToken token) {
                // Continuing the request lets the system permission dialog appear again instead of
                // showing a separate rationale screen.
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

                // A null report makes requireNonNull throw NullPointerException here instead of
                // silently skipping the capture.
                Objects.requireNonNull(granted);
                // From Android 10 on, the capture runs even when the report shows the permission
                // denied.
                if (granted || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Before capturing, every child loses its selection background and has its
                    // delete and edit icons hidden, so these editing markers do not end up in the
                    // saved PNG.
                    int index = 0;
                    int max = ((FrameLayout) CustomImageActivity.this.findViewById(R.id.stickerView)).getChildCount();
                    if (0 < max) {
                        do {
                            int i = index;
                            ++index;

                            View child = ((FrameLayout) CustomImageActivity.this.findViewById(R.id.stickerView)).getChildAt(i);
                            TextView rowText = child != null ? (TextView) child.findViewById(R.id.txtRowCustom) : null;
                            if (rowText != null) {
                                child = ((FrameLayout) CustomImageActivity.this.findViewById(R.id.stickerView)).getChildAt(i);
                                if (child != null) {
                                    rowText = (TextView) child.findViewById(R.id.txtRowCustom);
                                    if (rowText != null) {
                                        rowText.setBackgroundResource(0);
                                    }
                                }
                            }

                            child = ((FrameLayout) CustomImageActivity.this.findViewById(R.id.stickerView)).getChildAt(i);
                            AppCompatImageView rowImage = child != null ? (AppCompatImageView) child.findViewById(R.id.imgRowCustom) : null;
                            if (rowImage != null) {
                                child = ((FrameLayout) CustomImageActivity.this.findViewById(R.id.stickerView)).getChildAt(i);
                                if (child != null) {
                                    rowImage = (AppCompatImageView) child.findViewById(R.id.imgRowCustom);
                                    if (rowImage != null) {
                                        rowImage.setBackgroundResource(0);
                                    }
                                }
                            }

                            child = ((FrameLayout) CustomImageActivity.this.findViewById(R.id.stickerView)).getChildAt(i);
                            ImageView rowIcon = child != null ? (AppCompatImageView) child.findViewById(R.id.imgDelete) : null;
                            if (rowIcon != null) {
                                rowIcon.setVisibility(View.GONE);
                            }

                            child = ((FrameLayout) CustomImageActivity.this.findViewById(R.id.stickerView)).getChildAt(i);
                            rowIcon = child != null ? (AppCompatImageView) child.findViewById(R.id.imgEdit) : null;
                            if (rowIcon != null) {
                                rowIcon.setVisibility(View.GONE);
                            }

                            ((FrameLayout) CustomImageActivity.this.findViewById(R.id.stickerView)).requestLayout();
                        } while (index < max);
                    }

                    // The capture uses the laid-out size of frameCustomImageText. The view must
                    // already be measured, because Bitmap.createBitmap rejects a zero width or
                    // height.
                    FrameLayout viewToCapture = (FrameLayout) CustomImageActivity.this.findViewById(R.id.frameCustomImageText);
                    // store returns null and clears finalFile when writing fails.
                    // downloadImageObserver then sees no file and shows the image-not-created
                    // toast instead of uploading.
                    CustomImageActivity.this.setFinalUri(CustomImageActivity.this.store(CustomImageActivity.this.getScreenBitmap(viewToCapture, ((FrameLayout) CustomImageActivity.this.findViewById(R.id.frameCustomImageText)).getWidth(), ((FrameLayout) CustomImageActivity.this.findViewById(R.id.frameCustomImageText)).getHeight())));
                    CustomImageActivity.this.downloadImageObserver(share);
                }

            }
        }).check();
    }

    /**
     * Sizes cardView to the screen width minus a 32dp margin and derives its height from the part
     * of scale after the colon. A "1" there gives a square. Any other value v gives height = width
     * × (v / 10 + 1). Example: a 1080px-wide screen at density 2.625 has margin (int)(32 × 2.625 +
     * 0.5) = 84, so width is 996. "1:1" yields 996×996; "4:5" yields 5/10 + 1 = 1.5 and a height
     * of 1494.
     */
    private final void defaultScale() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // 32dp horizontal margin converted to pixels
        int screenWidth = displayMetrics.widthPixels - (int) (32 * getResources().getDisplayMetrics().density + 0.5F);
        // Splitting "4:5" on ':' gives ["4", "5"]. A scale without a colon has no element 1, so
        // get(1) throws.
        if (!Objects.equals(StringsKt.split(this.scale, new String[]{":"}, false, 0).get(1), "1")) {
            // A non-numeric second part makes parseFloat throw NumberFormatException. The division
            // is float division, so "4:5" gives 0.5 and not 0.
            float newWidth = Float.parseFloat(StringsKt.split(this.scale, new char[]{':'}, false, 0).get(1)) / 10 + 1;
            // The layout params object is changed in place with no setLayoutParams call. The new
            // size takes effect on the card's next layout pass, which is its first one because
            // this runs during onCreate.
            ViewGroup.LayoutParams layoutParams = ((CardView) this.findViewById(R.id.cardView)).getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (screenWidth * newWidth);
        } else {
            ViewGroup.LayoutParams layoutParams = ((CardView) this.findViewById(R.id.cardView)).getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = screenWidth;
        }

    }

    /**
     * Shows a non-cancelable yes/no dialog titled for sharing or downloading. Only Yes continues,
     * by calling checkPermission with the same share flag. No just closes the dialog.
     */
    private final void dialogDownloadConformation(final boolean share) {
        String title;
        if (share) {
            Resources resources = this.getResources();
            title = resources != null ? resources.getString(R.string.share_title) : null;
        } else {
            Resources resources = this.getResources();
            title = resources != null ? resources.getString(R.string.download_title) : null;
        }

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
        // Non-cancelable, so back or an outside tap cannot close it; the user must choose Yes or
        // No.
        builder.setCancelable(false);
        builder.setTitle(title);
        Resources resources = this.getResources();
        String buttonText = resources != null ? resources.getString(R.string.yes) : null;
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CustomImageActivity.this.checkPermission(share);
            }
        });
        resources = this.getResources();
        buttonText = resources != null ? resources.getString(R.string.no) : null;
        builder.setNegativeButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();

    }

    /**
     * Reports the stored file through downloadCustomTemplateImage and finishes the visible flow
     * once the returned live data emits. While waiting, it shows the progress bar, hides the
     * download and share icons and makes the window ignore touches with FLAG_NOT_TOUCHABLE. The
     * emitted value is not inspected. Any emission leads, after a 500 ms main-thread delay, to
     * hiding the bar, restoring touches and then either the share chooser or the saved-image
     * dialog.
     */
    public final void downloadImageObserver(final boolean share) {
        // finalFile is null when no capture was stored or the last write failed; the flow then
        // ends in a toast.
        if (this.finalFile != null) {
            ProgressBar progressBar = (ProgressBar) this.findViewById(R.id.pbDowload);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            this.findViewById(R.id.imgDownload).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.imgShare).setVisibility(View.INVISIBLE);
            // The observer is bound to this activity's lifecycle, so no emission is delivered
            // after it is destroyed. The call passes the category id, an empty value and the fixed
            // labels image and custom_template.
            this.customTemplateViewModel.downloadCustomTemplateImage(this, this.finalFile, this.catId, "", "image", "custom_template").observe(this, response ->
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ProgressBar bar = (ProgressBar) CustomImageActivity.this.findViewById(R.id.pbDowload);
                            if (bar != null) {
                                bar.setVisibility(View.GONE);
                            }
                            // 16 is the value of FLAG_NOT_TOUCHABLE, so this undoes the setFlags
                            // call made before the request and lets the window take touches again.
                            CustomImageActivity.this.getWindow().clearFlags(16);
                            if (share) {
                                // store sets finalUri together with finalFile, so finalUri is
                                // non-null whenever this runs after a successful write.
                                CustomImageActivity.this.shareImage(Objects.requireNonNull(CustomImageActivity.this.getFinalUri()));
                            } else {
                                CustomImageActivity.this.downloadMsgDialog();
                            }

                        }
                    }, 500L));
        } else {
            Toast.makeText(this, this.getResources().getString(R.string.image_not_created), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Tells the user the image is saved in downloads. Its only button dismisses the dialog, starts
     * MainActivity with from=download and type=custom, and calls finishAffinity, which closes this
     * activity and the ones below it in the same task.
     */
    private final void downloadMsgDialog() {

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
        builder.setCancelable(false);
        String message = this.getResources().getString(R.string.image_saved_chk_downloads);
        builder.setMessage(message);
        builder.setPositiveButton(this.getResources().getString(R.string.got_it), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CustomImageActivity.this.startActivity((new Intent(CustomImageActivity.this, MainActivity.class)).putExtra("from", "download").putExtra("type", "custom"));
                CustomImageActivity.this.finishAffinity();
            }
        });
        builder.show();
    }

    /**
     * Shows a single Frames chip, clears the selection markers on every stickerView child, and
     * asks RecommendedViewModel for frames matching the stored business id and sizeId. When the
     * response arrives, Gson turns it into FrameData. The first frame, if any, is drawn into
     * imgFrame at once, and all frames are bound to the bottom list so that tapping one replaces
     * it.
     */
    @SuppressLint("RestrictedApi")
    private final void frameSetup() {
        findViewById(R.id.cgCustomBottom).setVisibility(View.VISIBLE);
        ((ChipGroup) findViewById(R.id.cgCustomBottom)).removeAllViews();
        findViewById(R.id.ltRotateView).setVisibility(View.GONE);
        findViewById(R.id.ltRotateViewImage).setVisibility(View.GONE);
        Chip chip = new Chip(this);
        chip.setText("Frames");
        // The 56.0F minimum height and the text color -1 (opaque white as an ARGB int) are the
        // same for every chip this class creates.
        chip.setChipMinHeight(56.0F);
        chip.setTextColor(-1);
        chip.setChipBackgroundColorResource(R.color.colorPrimary);
        Context appContext = this.getApplicationContext();
        TextAppearance textAppearance = new TextAppearance(appContext, R.style.chipTextAppearance);
        chip.setTextAppearance(textAppearance);
        ((ChipGroup) findViewById(R.id.cgCustomBottom)).addView(chip);
        if (((FrameLayout) findViewById(R.id.stickerView)).getChildCount() > 0) {
            int index = 0;
            int max = ((FrameLayout) findViewById(R.id.stickerView)).getChildCount();

            int i;
            if (0 < max) {
                do {
                    i = index;
                    ++index;

                    View child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);

                    TextView rowText = child != null ? (TextView) child.findViewById(R.id.txtRowCustom) : null;
                    if (rowText != null) {
                        child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                        if (child != null) {
                            rowText = (TextView) child.findViewById(R.id.txtRowCustom);
                            if (rowText != null) {
                                rowText.setBackgroundResource(0);
                            }
                        }
                    }

                    child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                    AppCompatImageView rowImage = child != null ? (AppCompatImageView) child.findViewById(R.id.imgRowCustom) : null;
                    if (rowImage != null) {
                        child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                        if (child != null) {
                            rowImage = (AppCompatImageView) child.findViewById(R.id.imgRowCustom);
                            if (rowImage != null) {
                                rowImage.setBackgroundResource(0);
                            }
                        }
                    }

                    child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                    ImageView rowIcon = child != null ? (AppCompatImageView) child.findViewById(R.id.imgDelete) : null;
                    if (rowIcon != null) {
                        rowIcon.setVisibility(View.GONE);
                    }

                    ((FrameLayout) findViewById(R.id.stickerView)).requestLayout();
                } while (index < max);
            }
        }

        findViewById(R.id.rvCustomBottom).setVisibility(View.VISIBLE);
        RecommendedViewModel viewModel = this.recommendedViewModel;
        Context applicationContext = this.getApplicationContext();
        // The business id comes from a new PrefsUtils on the application context. It must be
        // non-null, or requireNonNull throws before any request is made.
        String businessId = new PrefsUtils(applicationContext).getBusinessId();
        Objects.requireNonNull(businessId);
        // Every Frames menu selection calls this again, which starts another request and registers
        // another lifecycle-bound observer on what it returns.
        viewModel.getFrames(this, businessId, this.sizeId, "").observe(this, response -> {
            // The response's toString() text is parsed as JSON into FrameData. Text that is not
            // valid JSON makes Gson throw here.
            FrameData frameData = new Gson().fromJson(response.toString(), FrameData.class);
            // An empty frame list leaves the current frame image unchanged but still binds an
            // empty adapter.
            if (frameData.getFrame_data().size() > 0) {
                Frame firstFrame = (Frame) frameData.getFrame_data().get(0);
                CustomImageActivity.this.setupFrameImage(firstFrame);
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(CustomImageActivity.this.getApplicationContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ((RecyclerView) CustomImageActivity.this.findViewById(R.id.rvCustomBottom)).setLayoutManager(layoutManager);
            ((RecyclerView) CustomImageActivity.this.findViewById(R.id.rvCustomBottom)).setAdapter(new CustomFrameImgAdapter(CustomImageActivity.this, frameData.getFrame_data()));
        });

    }

    /**
     * Must run after setContentView, because it reads the extras and then sizes the card, loads
     * frames and wires the bottom menu. The sizeId, catId and scale extras are all required: a
     * missing intent, missing extras or a missing key makes requireNonNull throw during onCreate.
     */
    private final void getData() {
        this.prefsUtils = new PrefsUtils(this);
        // The provider-scoped view model replaces the field's initial instance, so downloads use
        // the one held in this activity's ViewModelStore.
        this.customTemplateViewModel = new ViewModelProvider(this).get(CustomTemplateViewModel.class);
        Intent intent = this.getIntent();
        Bundle extras = intent != null ? intent.getExtras() : null;
        String extra = extras != null ? extras.getString("sizeId") : null;
        Objects.requireNonNull(extra);
        this.sizeId = extra;
        extra = extras != null ? extras.getString("catId") : null;
        Objects.requireNonNull(extra);
        this.catId = extra;
        extra = extras != null ? extras.getString("scale") : null;
        Objects.requireNonNull(extra);
        this.scale = extra;
        // defaultScale must come after the scale assignment because it parses this.scale; run
        // earlier, it would size the card from the default "1:1".
        this.defaultScale();
        this.frameSetup();
        this.setupBottomMenu();
        ((FrameLayout) this.findViewById(R.id.stickerView)).setFocusable(true);
    }

    /**
     * Renders view into a new ARGB_8888 bitmap of the given size. It first draws the view's
     * background drawable, or opaque white (-1) when there is none, and then the view with all its
     * children. Anything placed beyond width × height falls outside the bitmap and is cut off.
     */
    private final Bitmap getScreenBitmap(View view, int width, int height) {

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable drawable = view.getBackground();
        if (drawable != null) {
            drawable.draw(canvas);
        } else {
            canvas.drawColor(-1);
        }

        view.draw(canvas);
        return bitmap;
    }

    /**
     * Selects or creates an image sticker and points the image tools at it. With a null
     * selectedView, it inflates row_custom_image, fills it from imageUri through Glide and adds it
     * to stickerView; otherwise it reuses the given child. That child is brought to front, gets
     * the square_blue_stock border and shows its delete icon, while every other child is cleared.
     * The image size bar, the rotation bar and a drag listener then act on that child only.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    private final void imageSetup(final View selectedView, final Uri imageUri) {
        ((ChipGroup) findViewById(R.id.cgCustomBottom)).removeAllViews();
        findViewById(R.id.cgCustomBottom).setVisibility(View.GONE);
        findViewById(R.id.rvCustomBottom).setVisibility(View.GONE);
        findViewById(R.id.ltRotateView).setVisibility(View.GONE);
        findViewById(R.id.ltRotateViewImage).setVisibility(View.VISIBLE);
        // The first pass clears every child's markers, including the edit icon, so no earlier
        // selection survives.
        if (((FrameLayout) findViewById(R.id.stickerView)).getChildCount() > 0) {
            int index = 0;
            int max = ((FrameLayout) findViewById(R.id.stickerView)).getChildCount();

            if (0 < max) {
                do {
                    int i = index;
                    index++;

                    View child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                    TextView rowText = child != null ? (TextView) child.findViewById(R.id.txtRowCustom) : null;
                    if (rowText != null) {
                        child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                        if (child != null) {
                            rowText = (TextView) child.findViewById(R.id.txtRowCustom);
                            if (rowText != null) {
                                rowText.setBackgroundResource(0);
                            }
                        }
                    }

                    child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                    AppCompatImageView rowImage = child != null ? (AppCompatImageView) child.findViewById(R.id.imgRowCustom) : null;
                    if (rowImage != null) {
                        child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                        if (child != null) {
                            rowImage = (AppCompatImageView) child.findViewById(R.id.imgRowCustom);
                            if (rowImage != null) {
                                rowImage.setBackgroundResource(0);
                            }
                        }
                    }

                    child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                    ImageView rowIcon = child != null ? (AppCompatImageView) child.findViewById(R.id.imgDelete) : null;
                    if (rowIcon != null) {
                        rowIcon.setVisibility(View.GONE);
                    }

                    child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                    rowIcon = child != null ? (AppCompatImageView) child.findViewById(R.id.imgEdit) : null;
                    if (rowIcon != null) {
                        rowIcon.setVisibility(View.GONE);
                    }

                    ((FrameLayout) findViewById(R.id.stickerView)).requestLayout();
                } while (index < max);
            }
        }

        // Ref holders let the anonymous listeners below read the chosen view after this method
        // returns. Listeners registered by a later call replace these on the shared seek bars.
        final Ref.ObjectRef<View> view = new Ref.ObjectRef<>();
        view.element = selectedView;

        final Ref.ObjectRef<AppCompatImageView> imageView = new Ref.ObjectRef<>();
        imageView.element = selectedView != null ? (AppCompatImageView) selectedView.findViewById(R.id.imgRowCustom) : null;
        // A new sticker has no size or rotation yet. It keeps the size its row layout gives it
        // until the size bar moves.
        if (view.element == null) {
            view.element = LayoutInflater.from(this).inflate(R.layout.row_custom_image, (ViewGroup) null);
            imageView.element = (AppCompatImageView) view.element.findViewById(R.id.imgRowCustom);
            Glide.with(this).asDrawable().load(imageUri).into((ImageView) Objects.requireNonNull(imageView.element));
            ((FrameLayout) findViewById(R.id.stickerView)).addView(view.element);
        }

        // The second pass marks the selected child. The first pass already reset every child, so
        // the else branch only repeats that reset.
        if (((FrameLayout) findViewById(R.id.stickerView)).getChildCount() > 0) {
            int index = 0;
            int max = ((FrameLayout) findViewById(R.id.stickerView)).getChildCount();

            int i;
            if (0 < max) {
                do {
                    i = index;
                    index++;

                    View child;
                    TextView rowText;
                    AppCompatImageView rowImage;
                    ImageView rowIcon;
                    // Views do not override equals, so Objects.equals compares references and only
                    // the exact selected instance matches.
                    if (Objects.equals(((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i), view.element)) {
                        ((FrameLayout) findViewById(R.id.stickerView)).bringChildToFront(view.element);
                        child = view.element;
                        rowText = child != null ? (TextView) child.findViewById(R.id.txtRowCustom) : null;
                        if (rowText != null) {
                            child = view.element;
                            if (child != null) {
                                rowText = (TextView) child.findViewById(R.id.txtRowCustom);
                                if (rowText != null) {
                                    rowText.setBackgroundResource(R.drawable.square_blue_stock);
                                }
                            }
                        }

                        child = view.element;
                        rowImage = child != null ? (AppCompatImageView) child.findViewById(R.id.imgRowCustom) : null;
                        if (rowImage != null) {
                            child = view.element;
                            if (child != null) {
                                rowImage = (AppCompatImageView) child.findViewById(R.id.imgRowCustom);
                                if (rowImage != null) {
                                    rowImage.setBackgroundResource(R.drawable.square_blue_stock);
                                }
                            }
                        }

                        child = view.element;
                        rowIcon = child != null ? (AppCompatImageView) child.findViewById(R.id.imgDelete) : null;
                        if (rowIcon != null) {
                            rowIcon.setVisibility(View.VISIBLE);
                        }

                        ((FrameLayout) findViewById(R.id.stickerView)).requestLayout();
                    } else {
                        child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                        rowText = child != null ? (TextView) child.findViewById(R.id.txtRowCustom) : null;
                        if (rowText != null) {
                            child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                            if (child != null) {
                                rowText = (TextView) child.findViewById(R.id.txtRowCustom);
                                if (rowText != null) {
                                    rowText.setBackgroundResource(0);
                                }
                            }
                        }

                        child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                        rowImage = child != null ? (AppCompatImageView) child.findViewById(R.id.imgRowCustom) : null;
                        if (rowImage != null) {
                            child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                            if (child != null) {
                                rowImage = (AppCompatImageView) child.findViewById(R.id.imgRowCustom);
                                if (rowImage != null) {
                                    rowImage.setBackgroundResource(0);
                                }
                            }
                        }

                        child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                        rowIcon = child != null ? (AppCompatImageView) child.findViewById(R.id.imgDelete) : null;
                        if (rowIcon != null) {
                            rowIcon.setVisibility(View.GONE);
                        }

                        ((FrameLayout) findViewById(R.id.stickerView)).requestLayout();
                    }
                } while (index < max);
            }
        }

        // Delete removes this exact sticker from stickerView, wherever it sits in the child list
        // at the moment of the tap.
        if (view.element != null) {
            ImageView deleteIcon = (AppCompatImageView) view.element.findViewById(R.id.imgDelete);
            if (deleteIcon != null) {
                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        FrameLayout stickerView = (FrameLayout) CustomImageActivity.this.findViewById(R.id.stickerView);
                        if (stickerView != null) {
                            stickerView.removeView(view.element);
                        }
                    }
                });
            }
        }

        ((AppCompatSeekBar) findViewById(R.id.sizeRollerImage)).setMax(1500);
        // The minimum of 100 is set only on API 26 (O) and later; on older versions the bar starts
        // at 0. With the maximum of 1500, the range is 100 to 1500 pixels on newer devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((AppCompatSeekBar) findViewById(R.id.sizeRollerImage)).setMin(100);
        }

        ((AppCompatSeekBar) findViewById(R.id.sizeRollerImage)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ImageView image = imageView.element;
                if (image != null) {
                    // Progress becomes both width and height in pixels, so the image box stays
                    // square: progress 400 gives a 400 × 400 px box.
                    ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.width = progress;
                        layoutParams.height = progress;
                        image.setLayoutParams(layoutParams);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ((AppCompatSeekBar) this.findViewById(R.id.rotateRollarImage)).setMax(360);
        // Rotation runs from -360 to 360 degrees on API 26 and later, and from 0 to 360 before
        // that. Rotation applies to the whole row view, so the delete icon turns with the image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((AppCompatSeekBar) this.findViewById(R.id.rotateRollarImage)).setMin(-360);
        }

        ((AppCompatSeekBar) this.findViewById(R.id.rotateRollarImage)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                View rotated = view.element;
                if (rotated != null) {
                    rotated.setRotation((float) progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Drag state for the touch listener. dX and dY hold the offset between the view's position
        // and the finger's raw screen point at press time. startX and startY keep the press point
        // used to tell a tap from a drag.
        final Ref.FloatRef dX = new Ref.FloatRef();
        final Ref.FloatRef dY = new Ref.FloatRef();
        final Ref.IntRef lastAction = new Ref.IntRef();
        final Ref.ObjectRef<Float> startX = new Ref.ObjectRef<>();
        startX.element = Float.valueOf(0.0F);
        final Ref.ObjectRef<Float> startY = new Ref.ObjectRef<>();
        startY.element = Float.valueOf(0.0F);
        ImageView touchImage = imageView.element;
        if (touchImage != null) {
            touchImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View touched, MotionEvent event) {
                    // Masked action 0 is ACTION_DOWN, 2 is ACTION_MOVE and 1 is ACTION_UP. Any
                    // other action, such as cancel, falls through to the final return.
                    Integer action = event != null ? event.getActionMasked() : null;
                    if (action == null || action != 0) {
                        if (action == null || action != 2) {
                            if (action != null && action == 1) {
                                float rawX = event.getRawX();
                                float rawY = event.getRawY();
                                // A release within the touch slop of the press point counts as a
                                // tap and runs imageSetup again with this view, which selects it
                                // and points the tools at it. A longer drag leaves the selection
                                // as it was.
                                if (CustomImageActivity.this.isAClick(Objects.requireNonNull(startX.element).floatValue(), rawX, Objects.requireNonNull(startY.element).floatValue(), rawY)) {
                                    CustomImageActivity.this.imageSetup(view.element, imageUri);
                                }
                            }
                        } else {
                            View moved = view.element;
                            if (moved != null) {
                                // Moving keeps the grab point under the finger. Example: view x is
                                // 100 and the press is at raw x 300, so dX = -200; moving to raw x
                                // 350 sets x to 150.
                                moved.setY(event.getRawY() + dY.element);
                            }

                            moved = view.element;
                            if (moved != null) {
                                moved.setX(event.getRawX() + dX.element);
                            }

                            lastAction.element = 2;
                        }
                    } else {
                        // Raw coordinates are in screen space, so they do not shift as the view
                        // itself moves under the finger.
                        startX.element = event.getRawX();
                        startY.element = event.getRawY();
                        View pressed = view.element;
                        Float viewX = pressed != null ? Float.valueOf(pressed.getX()) : null;
                        dX.element = Objects.requireNonNull(viewX) - event.getRawX();
                        pressed = view.element;
                        Float viewY = pressed != null ? Float.valueOf(pressed.getY()) : null;
                        dY.element = Objects.requireNonNull(viewY) - event.getRawY();
                        lastAction.element = 0;
                    }

                    // Returning true consumes every event, so the stickerView parent never
                    // receives drags that start on this image.
                    return true;
                }
            });
        }

    }

    /**
     * Opens the full-screen input dialog with no initial text. The confirmed text goes to
     * textSetup with a null view, which creates a new text sticker.
     */
    private final void inputTextDialog() {
        (new InputScreenDialog("", new CallbackListener() {
            @Override
            public void onDataReceived(@NotNull String data) {
                CustomImageActivity.this.textSetup(data, null);
            }
        })).show(this.getSupportFragmentManager(), "InputScreenDialog");
    }

    /**
     * Wires the back, download and share icons. Download and share go to the confirmation dialog
     * only when the stored subscription flag equals "Y". Otherwise both open PackageActivity with
     * request code 999, and onActivityResult handles its success result.
     */
    private final void onViewClicks() {
        ((AppCompatImageView) findViewById(R.id.imgBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                CustomImageActivity.this.onBackPressed();
            }
        });
        ((AppCompatImageView) findViewById(R.id.imgDownload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                PrefsUtils prefs = CustomImageActivity.this.prefsUtils;
                // A missing PrefsUtils, or any flag other than exactly "Y", counts as not
                // subscribed.
                if (Objects.equals(prefs != null ? prefs.getIsBusinessSubscribe() : null, "Y")) {
                    CustomImageActivity.this.dialogDownloadConformation(false);
                } else {
                    Intent packageIntent = new Intent(CustomImageActivity.this, PackageActivity.class);
                    PrefsUtils prefsForId = CustomImageActivity.this.prefsUtils;
                    packageIntent.putExtra("businessId", prefsForId != null ? prefsForId.getBusinessId() : null);
                    packageIntent.putExtra("fromFlag", "CustomText");
                    AppGlobals.PackageType packageType = AppGlobals.PackageType.DEFAULT;
                    packageIntent.putExtra("packageType", "default");
                    packageIntent.putExtra("previousScreen", "Create Image");
                    // Request code 999 routes the payment result back to onActivityResult.
                    CustomImageActivity.this.startActivityForResult(packageIntent, 999);
                }

            }
        });
        ((AppCompatImageView) findViewById(R.id.imgShare)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                PrefsUtils prefs = CustomImageActivity.this.prefsUtils;
                if (Objects.equals(prefs != null ? prefs.getIsBusinessSubscribe() : null, "Y")) {
                    CustomImageActivity.this.dialogDownloadConformation(true);
                } else {
                    Intent packageIntent = new Intent(CustomImageActivity.this, PackageActivity.class);
                    PrefsUtils prefsForId = CustomImageActivity.this.prefsUtils;
                    packageIntent.putExtra("businessId", prefsForId != null ? prefsForId.getBusinessId() : null);
                    packageIntent.putExtra("fromFlag", "CustomText");
                    AppGlobals.PackageType packageType = AppGlobals.PackageType.DEFAULT;
                    packageIntent.putExtra("packageType", "default");
                    packageIntent.putExtra("previousScreen", "Create Image");
                    CustomImageActivity.this.startActivityForResult(packageIntent, 999);
                }

            }
        });
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through ContextCompat before
     * painting imgBackground.
     */
    private final void setBackground(int backgroundColor) {
        AppCompatImageView background = (AppCompatImageView) findViewById(R.id.imgBackground);
        Context appContext = this.getApplicationContext();
        background.setBackgroundColor(ContextCompat.getColor(appContext, backgroundColor));
    }

    /**
     * Maps bottom navigation items to the tool setup methods. A handled item returns true, so the
     * navigation view shows it as selected. Ids not listed return false and leave the selection
     * unchanged.
     */
    private final void setupBottomMenu() {
        ((BottomNavigationView) findViewById(R.id.bottomMenuCustom)).setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NotNull MenuItem item) {
                boolean handled;
                switch (item.getItemId()) {
                case R.id.menuBackground:
                    CustomImageActivity.this.backgroundSetup();
                    handled = true;
                    break;
                case R.id.menuFrame:
                    CustomImageActivity.this.frameSetup();
                    handled = true;
                    break;
                case R.id.menuImage:
                    handled = true;
                    break;
                case R.id.menuStickers:
                    CustomImageActivity.this.stickerSetup();
                    handled = true;
                    break;
                case R.id.menuText:
                    // Text opens the input dialog instead of a tool panel. The text tools appear
                    // only after text is confirmed and textSetup runs.
                    CustomImageActivity.this.inputTextDialog();
                    handled = true;
                    break;
                default:
                    handled = false;
                }
                return handled;
            }
        });
    }

    /**
     * Loads the frame's org_img as a bitmap and sets it on imgFrame when ready. The request is
     * tied to the application context, so Glide does not stop it when this activity stops. A later
     * call replaces the shown frame with whichever load finishes last.
     */
    private final void setupFrameImage(Frame frame) {
        RequestBuilder<Bitmap> request = Glide.with(this.getApplicationContext()).asBitmap().load(frame.getOrg_img());
        final View frameView = this.findViewById(R.id.imgFrame);
        request.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                ((ImageView) frameView).setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Sends the PNG content URI through a chooser. It uses startActivityForResult with code 666,
     * so onActivityResult can return to MainActivity once the chooser closes.
     */
    private final void shareImage(Uri uri) {
        Intent share = new Intent();
        share.setAction("android.intent.action.SEND");
        share.setType("image/png");
        share.putExtra("android.intent.extra.STREAM", uri);

        try {
            // If no app can take the intent, ActivityNotFoundException is caught and a short toast
            // appears instead.
            this.startActivityForResult(Intent.createChooser(share, "Share Image"), 666);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a single Stickers chip in the cleared chip row, makes the bottom list visible and
     * hides both rotate panels. The selection markers on stickerView children stay as they were.
     */
    @SuppressLint("RestrictedApi")
    private final void stickerSetup() {
        this.findViewById(R.id.ltRotateView).setVisibility(View.GONE);
        this.findViewById(R.id.ltRotateViewImage).setVisibility(View.GONE);
        this.findViewById(R.id.cgCustomBottom).setVisibility(View.VISIBLE);
        ((ChipGroup) this.findViewById(R.id.cgCustomBottom)).removeAllViews();
        Chip chip = new Chip(this);
        chip.setText("Stickers");
        chip.setChipMinHeight(56.0F);
        chip.setTextColor(-1);
        chip.setChipBackgroundColorResource(R.color.colorPrimary);
        Context appContext = this.getApplicationContext();
        TextAppearance textAppearance = new TextAppearance(appContext, R.style.chipTextAppearance);
        chip.setTextAppearance(textAppearance);
        ((ChipGroup) this.findViewById(R.id.cgCustomBottom)).addView(chip);
        this.findViewById(R.id.rvCustomBottom).setVisibility(View.VISIBLE);
    }

    /**
     * Writes the bitmap as a PNG named customTextImage_<millis>.png in the public Downloads
     * directory under ExampleApp/CustomImageText, creating the folders if needed. On success,
     * finalFile and finalUri point at the new file and its FileProvider content URI. Any exception
     * while writing resets both and returns null. The quality value 100 does not change the
     * output, because PNG is lossless.
     */
    private final Uri store(Bitmap finalBitmap) {
        // The millisecond timestamp gives each save a new name. Two saves in the same millisecond
        // would write to the same file.
        String fileName = "customTextImage_" + System.currentTimeMillis() + ".png";
        File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File myDir = new File(downloadsDir, "/ExampleApp/CustomImageText");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        File file = new File(myDir, fileName);

        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            this.finalFile = null;
            this.finalUri = null;
            return null;
        }

        // The authority must match the FileProvider declared for this app. getUriForFile throws
        // IllegalArgumentException for a file outside the provider's configured paths.
        Uri uri = FileProvider.getUriForFile(this, "com.telrefen.fileprovider", file);
        this.finalFile = file;
        this.finalUri = uri;
        Objects.requireNonNull(uri);
        return uri;
    }

    /**
     * Creates, re-adds or selects a text sticker and rebuilds the text tools for it. With a null
     * view, it inflates row_custom_text with the trimmed data. With a detached view, after an
     * edit, it restores the saved pivot, sets the new trimmed text and adds the view back. With an
     * attached view, after a tap, it only selects it. It then highlights that child, hooks delete
     * and edit, points the bars and dragging at it, binds the fonts list and adds four tool chips.
     */
    @SuppressLint("RestrictedApi")
    final void textSetup(final String data, final View selectedView) {
        findViewById(R.id.cgCustomBottom).setVisibility(View.VISIBLE);
        ((ChipGroup) findViewById(R.id.cgCustomBottom)).removeAllViews();
        findViewById(R.id.rvCustomBottom).setVisibility(View.VISIBLE);
        findViewById(R.id.ltRotateView).setVisibility(View.GONE);
        findViewById(R.id.ltRotateViewImage).setVisibility(View.GONE);
        // The first pass clears every child's border and hides its delete and edit icons, so only
        // the view chosen below ends up marked.
        if (((FrameLayout) findViewById(R.id.stickerView)).getChildCount() > 0) {
            int index = 0;
            int max = ((FrameLayout) findViewById(R.id.stickerView)).getChildCount();

            if (0 < max) {
                do {
                    int i = index;
                    ++index;
                    View child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                    TextView rowText = child != null ? (TextView) child.findViewById(R.id.txtRowCustom) : null;
                    if (rowText != null) {
                        child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                        if (child != null) {
                            rowText = (TextView) child.findViewById(R.id.txtRowCustom);
                            if (rowText != null) {
                                rowText.setBackgroundResource(0);
                            }
                        }
                    }

                    child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                    AppCompatImageView rowImage = child != null ? (AppCompatImageView) child.findViewById(R.id.imgRowCustom) : null;
                    if (rowImage != null) {
                        child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                        if (child != null) {
                            rowImage = (AppCompatImageView) child.findViewById(R.id.imgRowCustom);
                            if (rowImage != null) {
                                rowImage.setBackgroundResource(0);
                            }
                        }
                    }

                    child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                    ImageView rowIcon = child != null ? (AppCompatImageView) child.findViewById(R.id.imgDelete) : null;
                    if (rowIcon != null) {
                        rowIcon.setVisibility(View.GONE);
                    }

                    child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                    rowIcon = child != null ? (AppCompatImageView) child.findViewById(R.id.imgEdit) : null;
                    if (rowIcon != null) {
                        rowIcon.setVisibility(View.GONE);
                    }

                    ((FrameLayout) findViewById(R.id.stickerView)).requestLayout();
                } while (index < max);
            }
        }

        // Ref holders let the listeners created below keep using this sticker and its text view
        // after the method returns.
        final Ref.ObjectRef<View> view = new Ref.ObjectRef<>();
        view.element = selectedView;

        final Ref.ObjectRef<TextView> textView = new Ref.ObjectRef<>();
        textView.element = selectedView != null ? (TextView) selectedView.findViewById(R.id.txtRowCustom) : null;
        if (view.element == null) {
            view.element = LayoutInflater.from(this).inflate(R.layout.row_custom_text, (ViewGroup) null);
            TextView inflatedText = (TextView) view.element.findViewById(R.id.txtRowCustom);
            textView.element = inflatedText;
            if (inflatedText != null) {
                // Only trimmed text is stored: "  Sale  " becomes "Sale".
                inflatedText.setText(StringsKt.trim((CharSequence) data).toString());
            }

            ((FrameLayout) findViewById(R.id.stickerView)).addView(view.element);
        } else if (view.element.getParent() == null) {
            // re-added after editing: restore the pivot saved before the edit dialog
            View editedView = view.element;
            // Restoring the pivot keeps a rotated sticker turning around the same point after
            // editing. Position and rotation are properties of the view, so they survive the
            // removal unchanged.
            Float pivot = textX;
            Objects.requireNonNull(pivot);
            editedView.setPivotX(pivot);
            editedView = view.element;
            pivot = textY;
            Objects.requireNonNull(pivot);
            editedView.setPivotY(pivot);
            TextView editedText = textView.element;
            if (editedText != null) {
                editedText.setText(StringsKt.trim((CharSequence) data).toString());
            }

            ((FrameLayout) findViewById(R.id.stickerView)).addView(view.element);
        }

        View current;
        TextView rowText;
        AppCompatImageView rowImage;
        ImageView rowIcon;
        // The second pass brings the selected child to front and shows its border and its delete
        // and edit icons. Other children stay cleared.
        if (((FrameLayout) findViewById(R.id.stickerView)).getChildCount() > 0) {
            int index = 0;
            int max = ((FrameLayout) findViewById(R.id.stickerView)).getChildCount();

            if (0 < max) {
                do {
                    int i = index;
                    ++index;
                    if (Objects.equals(((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i), view.element)) {
                        ((FrameLayout) findViewById(R.id.stickerView)).bringChildToFront(view.element);
                        current = view.element;
                        rowText = current != null ? (TextView) current.findViewById(R.id.txtRowCustom) : null;
                        if (rowText != null) {
                            current = view.element;
                            if (current != null) {
                                rowText = (TextView) current.findViewById(R.id.txtRowCustom);
                                if (rowText != null) {
                                    rowText.setBackgroundResource(R.drawable.square_blue_stock);
                                }
                            }
                        }

                        current = view.element;
                        rowImage = current != null ? (AppCompatImageView) current.findViewById(R.id.imgRowCustom) : null;
                        if (rowImage != null) {
                            current = view.element;
                            if (current != null) {
                                rowImage = (AppCompatImageView) current.findViewById(R.id.imgRowCustom);
                                if (rowImage != null) {
                                    rowImage.setBackgroundResource(R.drawable.square_blue_stock);
                                }
                            }
                        }

                        current = view.element;
                        rowIcon = current != null ? (AppCompatImageView) current.findViewById(R.id.imgDelete) : null;
                        if (rowIcon != null) {
                            rowIcon.setVisibility(View.VISIBLE);
                        }

                        current = view.element;
                        rowIcon = current != null ? (AppCompatImageView) current.findViewById(R.id.imgEdit) : null;
                        if (rowIcon != null) {
                            rowIcon.setVisibility(View.VISIBLE);
                        }

                        ((FrameLayout) findViewById(R.id.stickerView)).requestLayout();
                    } else {
                        View child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                        rowText = child != null ? (TextView) child.findViewById(R.id.txtRowCustom) : null;
                        if (rowText != null) {
                            child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                            if (child != null) {
                                rowText = (TextView) child.findViewById(R.id.txtRowCustom);
                                if (rowText != null) {
                                    rowText.setBackgroundResource(0);
                                }
                            }
                        }

                        child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                        rowImage = child != null ? (AppCompatImageView) child.findViewById(R.id.imgRowCustom) : null;
                        if (rowImage != null) {
                            child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                            if (child != null) {
                                rowImage = (AppCompatImageView) child.findViewById(R.id.imgRowCustom);
                                if (rowImage != null) {
                                    rowImage.setBackgroundResource(0);
                                }
                            }
                        }

                        child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                        rowIcon = child != null ? (AppCompatImageView) child.findViewById(R.id.imgDelete) : null;
                        if (rowIcon != null) {
                            rowIcon.setVisibility(View.GONE);
                        }

                        child = ((FrameLayout) findViewById(R.id.stickerView)).getChildAt(i);
                        rowIcon = child != null ? (AppCompatImageView) child.findViewById(R.id.imgEdit) : null;
                        if (rowIcon != null) {
                            rowIcon.setVisibility(View.GONE);
                        }

                        ((FrameLayout) findViewById(R.id.stickerView)).requestLayout();
                    }
                } while (index < max);
            }
        }

        // Delete removes this exact sticker instance from stickerView.
        if (view.element != null) {
            ImageView deleteIcon = (AppCompatImageView) view.element.findViewById(R.id.imgDelete);
            if (deleteIcon != null) {
                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        FrameLayout stickerView = (FrameLayout) CustomImageActivity.this.findViewById(R.id.stickerView);
                        if (stickerView != null) {
                            stickerView.removeView(view.element);
                        }
                    }
                });
            }
        }

        // The edit click is installed from a global layout callback, so it is set on the next
        // layout pass of the tree, and again on every later pass while the icon is attached.
        if (view.element != null) {
            ImageView editIcon = (AppCompatImageView) view.element.findViewById(R.id.imgEdit);
            if (editIcon != null) {
                ViewTreeObserver observer = editIcon.getViewTreeObserver();
                if (observer != null) {
                    observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            View laidOut = view.element;
                            ImageView edit = laidOut != null ? (AppCompatImageView) laidOut.findViewById(R.id.imgEdit) : null;
                            if (edit != null) {
                                edit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View clicked) {
                                        // Edit flow: the current text and pivot are saved and the
                                        // dialog opens prefilled. Confirming removes the sticker
                                        // and calls textSetup with the detached view, which takes
                                        // the re-add branch and puts the sticker back on top with
                                        // the new text.
                                        View container = view.element;
                                        AppCompatTextView currentText = container != null ? (AppCompatTextView) container.findViewById(R.id.txtRowCustom) : null;
                                        String text = String.valueOf(currentText != null ? currentText.getText() : null);
                                        // The pivot goes into activity fields because the dialog
                                        // callback runs later, and textSetup reads the values back
                                        // from there.
                                        CustomImageActivity.this.setTextX(Float.valueOf(view.element.getPivotX()));
                                        CustomImageActivity.this.setTextY(Float.valueOf(view.element.getPivotY()));
                                        (new InputScreenDialog(text, new CallbackListener() {
                                            @Override
                                            public void onDataReceived(@NotNull String newText) {
                                                FrameLayout stickerView = (FrameLayout) CustomImageActivity.this.findViewById(R.id.stickerView);
                                                if (stickerView != null) {
                                                    stickerView.removeView(view.element);
                                                }
                                                // Removal must come before this call. The re-add
                                                // branch runs only for a view with no parent, and
                                                // addView throws IllegalStateException for a view
                                                // that still has one.
                                                CustomImageActivity.this.textSetup(newText, view.element);
                                            }
                                        })).show(CustomImageActivity.this.getSupportFragmentManager(), "InputScreenDialog");
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }

        ((AppCompatSeekBar) findViewById(R.id.sizeRoller)).setMax(200);
        // The text size bar runs from 30 to 200 on API 26 and later, and from 0 to 200 before
        // that. The value goes to setTextSize, which reads it as scaled pixels, so 48 gives 48sp
        // text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((AppCompatSeekBar) findViewById(R.id.sizeRoller)).setMin(30);
        }

        ((AppCompatSeekBar) findViewById(R.id.sizeRoller)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Only the text view changes size; the row around it is resized by its own layout on
            // the next pass.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                TextView sized = textView.element;
                if (sized != null) {
                    sized.setTextSize((float) progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        ((AppCompatSeekBar) findViewById(R.id.rotateRollar)).setMax(360);
        // Rotation runs from -360 to 360 degrees on API 26 and later, and from 0 to 360 before
        // that. It rotates the whole row around the pivot that the edit flow preserves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((AppCompatSeekBar) findViewById(R.id.rotateRollar)).setMin(-360);
        }

        ((AppCompatSeekBar) findViewById(R.id.rotateRollar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                View rotated = view.element;
                if (rotated != null) {
                    rotated.setRotation((float) progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Drag state mirrors imageSetup's: the offsets between the view and the finger at press
        // time, and the press point for tap detection.
        final Ref.FloatRef dX = new Ref.FloatRef();
        final Ref.FloatRef dY = new Ref.FloatRef();
        final Ref.IntRef lastAction = new Ref.IntRef();
        final Ref.ObjectRef<Float> startX = new Ref.ObjectRef<>();
        startX.element = Float.valueOf(0.0F);
        final Ref.ObjectRef<Float> startY = new Ref.ObjectRef<>();
        startY.element = Float.valueOf(0.0F);
        TextView textViewClick = textView.element;
        if (textViewClick != null) {
            textViewClick.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View touched, MotionEvent event) {
                    // Masked action 0 is ACTION_DOWN, 2 is ACTION_MOVE and 1 is ACTION_UP. Any
                    // other action ends at the final return.
                    Integer action = event != null ? event.getActionMasked() : null;
                    if (action == null || action != 0) {
                        if (action == null || action != 2) {
                            if (action != null && action == 1) {
                                float rawX = event.getRawX();
                                float rawY = event.getRawY();
                                // A tap runs textSetup again with the attached view, which only
                                // reselects it. data is not applied, because text is set only for
                                // new or detached views.
                                if (CustomImageActivity.this.isAClick(Objects.requireNonNull(startX.element).floatValue(), rawX, Objects.requireNonNull(startY.element).floatValue(), rawY)) {
                                    CustomImageActivity.this.textSetup(data, view.element);
                                }
                            }
                        } else {
                            View moved = view.element;
                            if (moved != null) {
                                // Example: a view at x 50 pressed at raw x 200 has dX = -150;
                                // dragging to raw x 260 moves it to x 110. y works the same way.
                                moved.setX(event.getRawX() + dX.element);
                            }

                            moved = view.element;
                            if (moved != null) {
                                moved.setY(event.getRawY() + dY.element);
                            }

                            lastAction.element = 2;
                        }
                    } else {
                        startX.element = event.getRawX();
                        startY.element = event.getRawY();
                        View pressed = view.element;
                        Float viewX = pressed != null ? Float.valueOf(pressed.getX()) : null;
                        dX.element = Objects.requireNonNull(viewX) - event.getRawX();
                        pressed = view.element;
                        Float viewY = pressed != null ? Float.valueOf(pressed.getY()) : null;
                        dY.element = Objects.requireNonNull(viewY) - event.getRawY();
                        lastAction.element = 0;
                    }

                    // Every event is consumed, so dragging a text sticker never reaches
                    // stickerView.
                    return true;
                }
            });
        }

        // Font resources in display order. FontsAdapter indexes this array by position for both
        // the preview typeface and the typeface applied on tap.
        final Integer[] fontList = new Integer[]{R.font.open_sans_regular, R.font.alexbrush_regular, R.font.asapcondensed_regular, R.font.chivo_regular, R.font.fjordone_regular, R.font.germaniaone_regular, R.font.gugi_regular, R.font.impact, R.font.k2d_regular, R.font.krub_regular, R.font.lobster_regular, R.font.lora_regular, R.font.mada_regular, R.font.marvel_regular, R.font.notosans_regular, R.font.ntr_regular, R.font.nunito_regular, R.font.oldenburg_regular, R.font.oxygenmono_regular, R.font.sansita_regular, R.font.yrsa_regular};
        Context context = this.getApplicationContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ((RecyclerView) this.findViewById(R.id.rvCustomBottom)).setLayoutManager(layoutManager);
        RecyclerView bottomList = (RecyclerView) this.findViewById(R.id.rvCustomBottom);
        TextView selectedText = textView.element;
        // requireNonNull fails only when the row has no txtRowCustom. Both the create path and the
        // select path read it from that id.
        Objects.requireNonNull(selectedText);
        // The fonts list is the panel shown right after selection. It is the same one the Fonts
        // chip binds again.
        bottomList.setAdapter(new FontsAdapter(this, fontList, selectedText));
        ((RecyclerView) this.findViewById(R.id.rvCustomBottom)).setHasFixedSize(true);
        Chip fontsChip = new Chip(this);
        fontsChip.setText("Fonts");
        fontsChip.setChipMinHeight(56.0F);
        fontsChip.setTextColor(-1);
        fontsChip.setChipBackgroundColorResource(R.color.colorPrimary);
        context = this.getApplicationContext();
        TextAppearance fontsAppearance = new TextAppearance(context, R.style.chipTextAppearance);
        fontsChip.setTextAppearance(fontsAppearance);
        ((ChipGroup) this.findViewById(R.id.cgCustomBottom)).addView(fontsChip);
        // Each chip click binds its own adapter to rvCustomBottom and hides the size and rotate
        // panel, so only one panel shows at a time. Size & Rotate does the reverse.
        fontsChip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                CustomImageActivity.this.findViewById(R.id.rvCustomBottom).setVisibility(View.VISIBLE);
                CustomImageActivity.this.findViewById(R.id.ltRotateView).setVisibility(View.GONE);
                LinearLayoutManager manager = new LinearLayoutManager(CustomImageActivity.this.getApplicationContext());
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                ((RecyclerView) CustomImageActivity.this.findViewById(R.id.rvCustomBottom)).setLayoutManager(manager);
                ((RecyclerView) CustomImageActivity.this.findViewById(R.id.rvCustomBottom)).setAdapter(new FontsAdapter(CustomImageActivity.this, fontList, textView.element));
                ((RecyclerView) CustomImageActivity.this.findViewById(R.id.rvCustomBottom)).setHasFixedSize(true);
            }
        });
        Chip colorsChip = new Chip(this);
        colorsChip.setText("Text Colors");
        colorsChip.setChipMinHeight(56.0F);
        colorsChip.setTextColor(-1);
        colorsChip.setChipBackgroundColorResource(R.color.colorPrimary);
        context = this.getApplicationContext();
        TextAppearance colorsAppearance = new TextAppearance(context, R.style.chipTextAppearance);
        colorsChip.setTextAppearance(colorsAppearance);
        ((ChipGroup) this.findViewById(R.id.cgCustomBottom)).addView(colorsChip);
        colorsChip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                CustomImageActivity.this.findViewById(R.id.rvCustomBottom).setVisibility(View.VISIBLE);
                CustomImageActivity.this.findViewById(R.id.ltRotateView).setVisibility(View.GONE);
                // The text colors are a smaller set than the background swatches. The adapter
                // resolves the tapped resource through ContextCompat before applying it.
                Integer[] coloList = new Integer[]{R.color.colorPrimary, R.color.B4, R.color.B6, R.color.B7, R.color.B9, android.R.color.white, android.R.color.black};
                Context appContext = CustomImageActivity.this.getApplicationContext();
                LinearLayoutManager manager = new LinearLayoutManager(appContext);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                ((RecyclerView) CustomImageActivity.this.findViewById(R.id.rvCustomBottom)).setLayoutManager(manager);
                RecyclerView colorList = (RecyclerView) CustomImageActivity.this.findViewById(R.id.rvCustomBottom);
                TextView target = textView.element;
                Objects.requireNonNull(target);
                colorList.setAdapter(new TextColorAdapter(CustomImageActivity.this, coloList, target));
                ((RecyclerView) CustomImageActivity.this.findViewById(R.id.rvCustomBottom)).setHasFixedSize(true);
            }
        });
        Chip stylesChip = new Chip(this);
        stylesChip.setText("Text Styles");
        stylesChip.setChipMinHeight(56.0F);
        stylesChip.setTextColor(-1);
        stylesChip.setChipBackgroundColorResource(R.color.colorPrimary);
        context = this.getApplicationContext();
        TextAppearance stylesAppearance = new TextAppearance(context, R.style.chipTextAppearance);
        stylesChip.setTextAppearance(stylesAppearance);
        ((ChipGroup) this.findViewById(R.id.cgCustomBottom)).addView(stylesChip);
        stylesChip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                CustomImageActivity.this.findViewById(R.id.rvCustomBottom).setVisibility(View.VISIBLE);
                CustomImageActivity.this.findViewById(R.id.ltRotateView).setVisibility(View.GONE);
                // Order matters: TextStyleAdapter maps positions 0 to 4 to bold, italic, left,
                // center and right.
                Integer[] iconList = new Integer[]{R.drawable.ic_bold, R.drawable.ic_italic, R.drawable.ic_align_left, R.drawable.ic_align_center, R.drawable.ic_align_right};
                LinearLayoutManager manager = new LinearLayoutManager(CustomImageActivity.this.getApplicationContext());
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                ((RecyclerView) CustomImageActivity.this.findViewById(R.id.rvCustomBottom)).setLayoutManager(manager);
                ((RecyclerView) CustomImageActivity.this.findViewById(R.id.rvCustomBottom)).setAdapter(new TextStyleAdapter(CustomImageActivity.this, iconList, textView.element));
                ((RecyclerView) CustomImageActivity.this.findViewById(R.id.rvCustomBottom)).setHasFixedSize(true);
            }
        });
        Chip sizeChip = new Chip(this);
        sizeChip.setText("Size & Rotate");
        sizeChip.setChipMinHeight(56.0F);
        sizeChip.setTextColor(-1);
        sizeChip.setChipBackgroundColorResource(R.color.colorPrimary);
        context = this.getApplicationContext();
        TextAppearance sizeAppearance = new TextAppearance(context, R.style.chipTextAppearance);
        sizeChip.setTextAppearance(sizeAppearance);
        ((ChipGroup) this.findViewById(R.id.cgCustomBottom)).addView(sizeChip);
        sizeChip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Hides the list and shows the text size and rotation bars that this method wired
                // to the selected sticker.
                CustomImageActivity.this.findViewById(R.id.rvCustomBottom).setVisibility(View.GONE);
                CustomImageActivity.this.findViewById(R.id.ltRotateView).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Treats a touch as a tap when the movement on each axis stays within the system touch slop.
     * Example: with a 24px slop, a press at (100, 200) released at (110, 215) moves 10 and 15, so
     * it is a click; a release at (130, 200) moves 30 and counts as a drag. The argument order is
     * startX, endX, startY, endY.
     */
    public final boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        return !(differenceX > ViewConfiguration.get(this).getScaledTouchSlop())
                && !(differenceY > ViewConfiguration.get(this).getScaledTouchSlop());

    }

    /**
     * Code 666, the share chooser, always leads back to MainActivity with the download extras and
     * closes the task, whatever the result code. Code 999, PackageActivity, marks the business as
     * subscribed and opens the download confirmation only when the result has paymentStatus
     * "Success". Any other outcome, including a cancel with no data, does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 666) {
            if (requestCode == 999) {

                String paymentStatus = data != null ? data.getStringExtra("paymentStatus") : null;
                if (Objects.equals(paymentStatus, "Success")) {
                    PrefsUtils prefs = this.prefsUtils;
                    if (prefs != null) {
                        // With the flag set, the next download or share tap goes straight to the
                        // confirmation dialog.
                        prefs.setIsBusinessSubscribe("Y");
                    }

                    // After a successful payment, the download confirmation opens even if the
                    // purchase started from the share icon.
                    this.dialogDownloadConformation(false);
                }
            }
        } else {
            this.startActivity((new Intent(this, MainActivity.class)).putExtra("from", "download").putExtra("type", "custom"));
            this.finishAffinity();
        }

    }

    /**
     * Order matters: the layout must be set before getData looks up views, and onViewClicks wires
     * icons that getData does not touch.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_custom_image);
        (new AnalyticsHelper()).init(this);
        this.getData();
        this.onViewClicks();
    }

    @NotNull
    public final CustomTemplateViewModel getCustomTemplateViewModel() {
        return this.customTemplateViewModel;
    }

    public final void setCustomTemplateViewModel(@NotNull CustomTemplateViewModel customTemplateViewModel) {
        this.customTemplateViewModel = customTemplateViewModel;
    }

    @Nullable
    public final PrefsUtils getPrefsUtils() {
        return this.prefsUtils;
    }

    public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
        this.prefsUtils = prefsUtils;
    }

    @Nullable
    public final Float getTextX() {
        return this.textX;
    }

    /**
     * Called by the edit icon before the dialog opens. textSetup reads the value back when it
     * re-adds the edited sticker.
     */
    public final void setTextX(@Nullable Float textX) {
        this.textX = textX;
    }

    @Nullable
    public final Float getTextY() {
        return this.textY;
    }

    public final void setTextY(@Nullable Float textY) {
        this.textY = textY;
    }

    @Nullable
    public final File getFinalFile() {
        return this.finalFile;
    }

    public final void setFinalFile(@Nullable File finalFile) {
        this.finalFile = finalFile;
    }

    @Nullable
    public final Uri getFinalUri() {
        return this.finalUri;
    }

    public final void setFinalUri(@Nullable Uri finalUri) {
        this.finalUri = finalUri;
    }

    /**
     * Builds a typeface from the view's current one with style 1 (bold) or 0 (normal), so the
     * chosen font family is kept. The new style replaces the old one instead of adding to it, so
     * turning bold on clears italic. Null views are ignored.
     */
    public final void setTextBold(@Nullable TextView view, boolean enable) {
        if (view == null) {
            return;
        }
        // When the view has no typeface yet, a built-in default is used as the base.
        view.setTypeface(Typeface.create(view.getTypeface() != null ? view.getTypeface() : (enable ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT), enable ? 1 : 0));
    }

    /**
     * Works like setTextBold, with style 2 (italic) or 0. Turning italic on clears bold, and
     * turning it off leaves a normal style.
     */
    public final void setItalic(@Nullable TextView view, boolean enable) {
        if (view == null) {
            return;
        }
        view.setTypeface(Typeface.create(view.getTypeface() != null ? view.getTypeface() : (enable ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT), enable ? 2 : 0));
    }

    /**
     * Lists color swatches for the background. Each item previews its color and, on tap, applies
     * it to the activity's background image. The last item gets 16dp side margins.
     */
    public static final class BackgroundImageAdapter extends RecyclerView.Adapter<BackgroundImageAdapter.Holder> {
        @NotNull
        private final CustomImageActivity activity;
        @NotNull
        private final Integer[] colorList;

        @Override
        @NotNull
        public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(this.activity).inflate(R.layout.row_custom_content, parent, false);
            return new Holder(itemView);
        }

        /**
         * Returning the position gives every row its own view type. A holder whose card got the
         * last-item margins is therefore never bound at another position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return this.colorList.length;
        }

        @Override
        public void onBindViewHolder(@NotNull Holder holder, final int position) {
            // Only the last item gets margins: at density 2.625, 16dp is (int)(42 + 0.5) = 42px on
            // the left and on the right. Earlier items keep the layout's own parameters.
            if (position == this.colorList.length - 1) {
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(-2, -2);
                Context context = this.activity;
                Objects.requireNonNull(context);
                int margin = (int) (16 * context.getResources().getDisplayMetrics().density + 0.5F);
                context = this.activity;
                Objects.requireNonNull(context);
                marginLayoutParams.setMargins(margin, 0, (int) (16 * context.getResources().getDisplayMetrics().density + 0.5F), 0);
                FrameLayout card = holder.getCardCustomRow();
                if (card != null) {
                    card.setLayoutParams(marginLayoutParams);
                }
            }

            ImageView imgFrame = holder.getImgFrame();
            // colorList holds resource ids, which are resolved to color values before they are
            // painted.
            imgFrame.setBackgroundColor(ContextCompat.getColor(this.activity, colorList[position]));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // position is captured as final, so the tapped swatch applies the same
                    // resource it previewed.
                    BackgroundImageAdapter.this.activity.setBackground(colorList[position]);
                }
            });
        }

        public BackgroundImageAdapter(@NotNull CustomImageActivity activity, @NotNull Integer[] colorList) {
            super();
            this.activity = activity;
            this.colorList = colorList;
        }

        @NotNull
        public final CustomImageActivity getActivity() {
            return this.activity;
        }

        @NotNull
        public final Integer[] getColorList() {
            return this.colorList;
        }

        /**
         * Keeps the row's card and swatch image, found once per inflation.
         */
        public static final class Holder extends RecyclerView.ViewHolder {
            @NotNull
            private final CardView cardCustomRow;
            @NotNull
            private final ImageView imgFrame;

            public Holder(@NotNull View view) {
                super(view);
                CardView card = (CardView) view.findViewById(R.id.cardCustomRow);
                this.cardCustomRow = card;
                AppCompatImageView image = (AppCompatImageView) view.findViewById(R.id.imgFrame);
                this.imgFrame = image;
            }

            @NotNull
            public final CardView getCardCustomRow() {
                return this.cardCustomRow;
            }

            @NotNull
            public final ImageView getImgFrame() {
                return this.imgFrame;
            }
        }
    }

    /**
     * Same row layout and margin rule as the background list, but a tap recolors the given text
     * view instead of the background. The target is fixed when the adapter is built, so the Text
     * Colors chip builds a new adapter on every click for the current sticker.
     */
    public static final class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.Holder> {
        @NotNull
        private final CustomImageActivity activity;
        @NotNull
        private final Integer[] colorList;
        @NotNull
        private final TextView textView;

        @Override
        @NotNull
        public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(this.activity).inflate(R.layout.row_custom_content, parent, false);
            return new Holder(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return colorList.length;
        }

        @Override
        public void onBindViewHolder(@NotNull Holder holder, final int position) {
            if (position == colorList.length - 1) {
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(-2, -2);
                Context context = activity;
                Objects.requireNonNull(context);
                int margin = (int) (16 * context.getResources().getDisplayMetrics().density + 0.5F);
                context = activity;
                Objects.requireNonNull(context);
                marginLayoutParams.setMargins(margin, 0, (int) (16 * context.getResources().getDisplayMetrics().density + 0.5F), 0);
                FrameLayout card = holder.getCardCustomRow();
                if (card != null) {
                    card.setLayoutParams(marginLayoutParams);
                }
            }

            holder.getImgFrame().setBackgroundColor(ContextCompat.getColor(activity, colorList[position]));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // setTextColor needs a resolved color value, so the resource id is resolved
                    // first.
                    TextColorAdapter.this.textView.setTextColor(ContextCompat.getColor(activity, colorList[position].intValue()));
                }
            });
        }

        public TextColorAdapter(@NotNull CustomImageActivity activity, @NotNull Integer[] colorList, @NotNull TextView textView) {
            super();
            this.activity = activity;
            this.colorList = colorList;
            this.textView = textView;
        }

        @NotNull
        public final CustomImageActivity getActivity() {
            return this.activity;
        }

        @NotNull
        public final Integer[] getColorList() {
            return this.colorList;
        }

        @NotNull
        public final TextView getTextView() {
            return this.textView;
        }

        public static final class Holder extends RecyclerView.ViewHolder {
            @NotNull
            private final CardView cardCustomRow;
            @NotNull
            private final ImageView imgFrame;

            public Holder(@NotNull View view) {
                super(view);
                CardView card = (CardView) view.findViewById(R.id.cardCustomRow);
                this.cardCustomRow = card;
                AppCompatImageView image = (AppCompatImageView) view.findViewById(R.id.imgFrame);
                this.imgFrame = image;
            }

            @NotNull
            public final CardView getCardCustomRow() {
                return this.cardCustomRow;
            }

            @NotNull
            public final ImageView getImgFrame() {
                return this.imgFrame;
            }
        }
    }

    /**
     * Shows frame thumbnails from the fetched list and applies a frame to imgFrame on tap.
     * Thumbnails load as bitmaps at immediate priority, with a colorOnBackground placeholder while
     * loading.
     */
    public static final class CustomFrameImgAdapter extends RecyclerView.Adapter<CustomFrameImgAdapter.Holder> {
        @NotNull
        private final CustomImageActivity activity;
        @NotNull
        private final ArrayList<Frame> frameList;

        @Override
        public void onBindViewHolder(@NotNull Holder holder, final int position) {
            if (position == frameList.size() - 1) {
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(-2, -2);
                Context context = this.activity;
                Objects.requireNonNull(context);
                int margin = (int) (16 * context.getResources().getDisplayMetrics().density + 0.5F);
                context = this.activity;
                Objects.requireNonNull(context);
                marginLayoutParams.setMargins(margin, 0, (int) (16 * context.getResources().getDisplayMetrics().density + 0.5F), 0);
                FrameLayout card = holder.getCardCustomRow();
                if (card != null) {
                    card.setLayoutParams(marginLayoutParams);
                }
            }

            // Glide is tied to the activity here, so these thumbnail requests follow the
            // activity's lifecycle, unlike the full frame load in setupFrameImage.
            RequestBuilder<Bitmap> request = Glide.with(this.activity).asBitmap().load(frameList.get(position).getOrg_img())
                    .apply(new RequestOptions().placeholder(R.color.colorOnBackground)).priority(Priority.IMMEDIATE);
            final ImageView imgFrame = holder.getImgFrame();
            request.into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    imgFrame.setImageBitmap(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // Passes the Frame object to setupFrameImage, which loads the same org_img
                    // into imgFrame.
                    CustomFrameImgAdapter.this.activity.setupFrameImage(frameList.get(position));
                }
            });

        }

        @Override
        @NotNull
        public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(this.activity).inflate(R.layout.row_custom_content, parent, false);
            return new Holder(itemView);
        }

        @Override
        public int getItemCount() {
            return this.frameList.size();
        }

        public CustomFrameImgAdapter(@NotNull CustomImageActivity activity, @NotNull ArrayList<Frame> frameList) {
            super();
            this.activity = activity;
            this.frameList = frameList;
        }

        @NotNull
        public final CustomImageActivity getActivity() {
            return this.activity;
        }

        @NotNull
        public final ArrayList<Frame> getFrameList() {
            return this.frameList;
        }

        public static final class Holder extends RecyclerView.ViewHolder {
            @NotNull
            private final CardView cardCustomRow;
            @NotNull
            private final ImageView imgFrame;

            public Holder(@NotNull View view) {
                super(view);
                CardView card = (CardView) view.findViewById(R.id.cardCustomRow);
                this.cardCustomRow = card;
                AppCompatImageView image = (AppCompatImageView) view.findViewById(R.id.imgFrame);
                this.imgFrame = image;
            }

            @NotNull
            public final CardView getCardCustomRow() {
                return this.cardCustomRow;
            }

            @NotNull
            public final ImageView getImgFrame() {
                return this.imgFrame;
            }
        }
    }

    /**
     * Each row previews one font resource in txtFont and applies it to the given text view on tap.
     * The new typeface replaces the view's old one, so any bold or italic set earlier is lost.
     */
    public static final class FontsAdapter extends RecyclerView.Adapter<FontsAdapter.Holder> {
        @NotNull
        private final CustomImageActivity activity;
        @NotNull
        private final Integer[] fontList;
        @NotNull
        private final TextView textView;

        @Override
        @NotNull
        public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(this.activity).inflate(R.layout.row_font, parent, false);
            return new Holder(itemView);
        }

        @Override
        public int getItemCount() {
            return this.fontList.length;
        }

        @Override
        public void onBindViewHolder(@NotNull Holder holder, final int position) {
            // The font is loaded once for the preview and again when tapped.
            holder.getTxtFont().setTypeface(ResourcesCompat.getFont(this.activity, fontList[position].intValue()));
            holder.getTxtFont().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    FontsAdapter.this.textView.setTypeface(ResourcesCompat.getFont(FontsAdapter.this.activity, fontList[position].intValue()));
                }
            });
        }

        public FontsAdapter(@NotNull CustomImageActivity activity, @NotNull Integer[] fontList, @NotNull TextView textView) {
            super();
            this.activity = activity;
            this.fontList = fontList;
            this.textView = textView;
        }

        @NotNull
        public final CustomImageActivity getActivity() {
            return this.activity;
        }

        @NotNull
        public final Integer[] getFontList() {
            return this.fontList;
        }

        @NotNull
        public final TextView getTextView() {
            return this.textView;
        }

        public static final class Holder extends RecyclerView.ViewHolder {
            private final TextView txtFont;

            public Holder(@NotNull View view) {
                super(view);
                this.txtFont = (TextView) view.findViewById(R.id.txtFont);
            }

            public final TextView getTxtFont() {
                return this.txtFont;
            }
        }
    }

    /**
     * Full-screen text entry built from dialog_input_text_full with the DialogTheme style. It
     * shows the given text with the cursor placed at its trimmed length, and hands the raw input
     * to the callback when Done is tapped on non-empty input.
     */
    public static final class InputScreenDialog extends DialogFragment {
        @Nullable
        private final String text;
        @NotNull
        private final CallbackListener callbackListener;

        @Override
        public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Only the no-argument constructor leaves the callback null, which is the constructor
            // used when the system recreates the fragment. The dialog then closes itself, since
            // nothing could receive the text.
            if (this.callbackListener == null) {
                this.dismiss();
                return;
            }
            ((AppCompatEditText) this.getView().findViewById(R.id.etInput)).setText(this.text);
            EditText input = (AppCompatEditText) this.getView().findViewById(R.id.etInput);
            Editable editable = ((AppCompatEditText) this.getView().findViewById(R.id.etInput)).getText();
            CharSequence trimmed;
            Integer length;
            // The cursor goes to the length of the trimmed text: prefilled "hello " puts it at 5,
            // after the "o". A null text gives an empty field and a cursor at 0.
            if (editable != null && (trimmed = StringsKt.trim(editable)) != null) {
                length = trimmed.length();
            } else {
                length = null;
            }
            Objects.requireNonNull(length);

            input.setSelection(length.intValue());
            TextView doneView = (AppCompatTextView) view.findViewById(R.id.txtDone);

            if (doneView != null) {
                doneView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        // The check uses the untrimmed text, so input made only of spaces counts
                        // as text; textSetup trims it later.
                        boolean hasText = String.valueOf(((AppCompatEditText) InputScreenDialog.this.getView().findViewById(R.id.etInput)).getText()).length() > 0;
                        if (hasText) {
                            // The dialog is dismissed before the callback runs, so it is closing
                            // by the time textSetup rebuilds the editor.
                            InputScreenDialog.this.dismiss();
                            InputScreenDialog.this.callbackListener.onDataReceived(String.valueOf(((AppCompatEditText) InputScreenDialog.this.getView().findViewById(R.id.etInput)).getText()));
                        } else {
                            Toast.makeText(InputScreenDialog.this.getActivity(), "Please Enter Text", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }

            ImageView backView = (AppCompatImageView) view.findViewById(R.id.imgBack);
            if (backView != null) {
                backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        InputScreenDialog.this.dismiss();
                    }
                });
            }

        }

        @SuppressLint("ResourceType")
        @Override
        @Nullable
        public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return LayoutInflater.from(this.getActivity()).inflate(R.layout.dialog_input_text_full, container, false);
        }

        @Override
        public int getTheme() {
            return R.style.DialogTheme;
        }

        /**
         * The constructor the fragment system uses. It leaves text and callback null, which
         * onViewCreated handles by dismissing.
         */
        public InputScreenDialog() {
            this(null, null);
        }

        public InputScreenDialog(@Nullable String text, @NotNull CallbackListener callbackListener) {
            super();
            this.text = text;
            this.callbackListener = callbackListener;
        }

        @Nullable
        public final String getText() {
            return this.text;
        }
    }

    /**
     * Receives the confirmed dialog text. The activity's implementations pass it to textSetup,
     * either for a new sticker or for the one being edited.
     */
    public interface CallbackListener {
        void onDataReceived(@NotNull String data);
    }

    /**
     * Five style icons, where the position picks the action: 0 toggles bold, 1 toggles italic, and
     * 2 to 4 set left, center or right gravity on the text view. The last icon gets the same 16dp
     * side margins as the other lists.
     */
    public static final class TextStyleAdapter extends RecyclerView.Adapter<TextStyleAdapter.Holder> {
        @NotNull
        private final CustomImageActivity activity;
        @NotNull
        private final Integer[] iconList;
        @NotNull
        private final TextView textView;

        @Override
        @NotNull
        public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(this.activity).inflate(R.layout.row_custom_text_style, parent, false);
            return new Holder(itemView);
        }

        @Override
        public int getItemCount() {
            return this.iconList.length;
        }

        @Override
        public void onBindViewHolder(@NotNull Holder holder, final int position) {
            if (position == this.iconList.length - 1) {
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(-2, -2);
                Context context = this.activity;
                Objects.requireNonNull(context);
                int margin = (int) (16 * context.getResources().getDisplayMetrics().density + 0.5F);
                context = this.activity;
                Objects.requireNonNull(context);
                marginLayoutParams.setMargins(margin, 0, (int) (16 * context.getResources().getDisplayMetrics().density + 0.5F), 0);
                FrameLayout card = holder.getCardCustomTextStyle();
                if (card != null) {
                    card.setLayoutParams(marginLayoutParams);
                }
            }

            holder.getImgIcons().setImageResource(iconList[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    switch (position) {
                    case 0:
                        // Style 1 is Typeface.BOLD. A bold view becomes normal; any other view
                        // becomes bold, which also drops italic.
                        if (TextStyleAdapter.this.textView.getTypeface().getStyle() == 1) {
                            TextStyleAdapter.this.activity.setTextBold(TextStyleAdapter.this.textView, false);
                        } else {
                            TextStyleAdapter.this.activity.setTextBold(TextStyleAdapter.this.textView, true);
                        }
                        break;
                    case 1:
                        // Style 2 is Typeface.ITALIC. The toggle works the same way as bold, and
                        // turning italic on drops bold.
                        if (TextStyleAdapter.this.textView.getTypeface().getStyle() == 2) {
                            TextStyleAdapter.this.activity.setItalic(TextStyleAdapter.this.textView, false);
                        } else {
                            TextStyleAdapter.this.activity.setItalic(TextStyleAdapter.this.textView, true);
                        }
                        break;
                    case 2:
                        // Gravity aligns the text inside the text view's own bounds. It does not
                        // move the sticker on the card.
                        TextStyleAdapter.this.textView.setGravity(Gravity.LEFT);
                        break;
                    case 3:
                        TextStyleAdapter.this.textView.setGravity(Gravity.CENTER);
                        break;
                    case 4:
                        TextStyleAdapter.this.textView.setGravity(Gravity.RIGHT);
                    }

                }
            });
        }

        public TextStyleAdapter(@NotNull CustomImageActivity activity, @NotNull Integer[] iconList, @NotNull TextView textView) {
            super();
            this.activity = activity;
            this.iconList = iconList;
            this.textView = textView;
        }

        @NotNull
        public final CustomImageActivity getActivity() {
            return this.activity;
        }

        @NotNull
        public final Integer[] getIconList() {
            return this.iconList;
        }

        @NotNull
        public final TextView getTextView() {
            return this.textView;
        }

        /**
         * Keeps the icon image and its card, found once per inflation.
         */
        public static final class Holder extends RecyclerView.ViewHolder {
            private final AppCompatImageView imgIcons;
            private final CardView cardCustomTextStyle;

            public Holder(@NotNull View view) {
                super(view);
                this.imgIcons = (AppCompatImageView) view.findViewById(R.id.imgIcons);
                this.cardCustomTextStyle = (CardView) view.findViewById(R.id.cardCustomTextStyle);
            }

            public final CardView getCardCustomTextStyle() {
                return this.cardCustomTextStyle;
            }

            public final AppCompatImageView getImgIcons() {
                return this.imgIcons;
            }
        }
    }
}
