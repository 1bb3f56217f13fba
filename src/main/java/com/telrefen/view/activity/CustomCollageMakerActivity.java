/*
 * Lets the user fill a server-defined collage template with cropped photos, pick a background and
 * an overlay frame, and then save, report and share the rendered result. onCreate reads the size
 * and template ids from the intent, sizes the card from the screen width, asks the view model for
 * the layout and hands its element list to setupCollage and its frame list to FramesAdapter.
 * Tapping a slot records its index in currentPos and launches the crop contract, whose result
 * callback writes the cropped URI back into elementData and imageList and rebuilds the slots. Once
 * every slot is filled, the download button runs a confirmation, a storage permission check, a PNG
 * export of the card into Downloads, the view model's download call and finally a share chooser
 * whose return sends the user to MainActivity.
 */
package com.telrefen.view.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.collection.ArrayMap;
import androidx.core.content.FileProvider;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.AnalyticsHelper;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.frag.DialogMediaFragment;
import com.telrefen.view.model.CollageDataModel;
import com.telrefen.view.model.CollageModel;
import com.telrefen.view.model.Frame;
import com.telrefen.view.viewmodel.CustomTemplateNewViewModel;
import com.bumptech.glide.Glide;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Editing state lives in fields shared by the lifecycle callbacks, the click lambdas and the
 * activity result callbacks.
 */
public final class CustomCollageMakerActivity extends AppCompatActivity {
    /**
     * Created in onCreate through ViewModelProvider, so it survives configuration changes. It
     * supplies the template layout and the download call; the null checks elsewhere leave the
     * screen inert if it is unset.
     */
    @Nullable
    private CustomTemplateNewViewModel customTemplateViewModel;

    /**
     * Template size code from the intent extra. setScale treats "1" as a portrait card 1.4 times
     * as tall as it is wide, and any other value as a square.
     */
    @NotNull
    private String sizeId = "";

    /**
     * Template id from the intent, sent with both the layout request and the download call.
     */
    @NotNull
    private String imageId = "";

    /**
     * Index into elementData of the slot whose crop is pending. It is -1 until the first slot tap,
     * and the crop callback ignores results while it is -1. It is not reset after a crop, so it
     * holds the last tapped slot.
     */
    private int currentPos = -1;

    /**
     * Number of slots in the loaded template, set after each layout response. Download is allowed
     * only when imageList holds this many entries.
     */
    private int totalImageCount;

    /**
     * Slot descriptions from the server, each holding position, size, background colour and image
     * paths as strings. Each layout response replaces the whole list, and the crop callback
     * changes entries in place.
     */
    @NotNull
    private ArrayList<CollageModel> elementData = new ArrayList<>();

    /**
     * Launcher for the crop screen, registered in onCreate. While it is null, slot taps do
     * nothing.
     */
    @Nullable
    private ActivityResultLauncher<CropImageContractOptions> cropImageProfile;

    /**
     * Set by any crop, camera or gallery result. When true, back navigation asks for confirmation
     * first.
     */
    private boolean isChanges;

    /**
     * Content URI of the exported PNG under the app's FileProvider, handed to the share chooser.
     */
    @Nullable
    private Uri finalUri;

    /**
     * Exported PNG on disk. downloadImageObserver refuses to continue while it is null.
     */
    @Nullable
    private File finalFile;

    /**
     * Last frame tapped in the strip; its full image is shown over the collage.
     */
    @Nullable
    private Frame selectedFrame;

    /**
     * Cropped image URI per slot index. Keys are positions, so re-cropping a slot overwrites its
     * entry rather than adding one. With three slots, filling slot 0 twice and slot 1 once leaves
     * size 2, and download stays blocked until slot 2 is filled.
     */
    @NotNull
    private ArrayMap<Integer, Uri> imageList = new ArrayMap<>();

    /**
     * Card size in pixels, computed by setScale and also sent as strings with the layout request.
     */
    private int width;

    private int height;

    /**
     * Camera output target created by getUri. It is saved and restored across recreation, so the
     * camera result can still be read after the activity is rebuilt.
     */
    @Nullable
    private Uri imageUri;

    /**
     * Elapsed-realtime timestamp of the last accepted download tap, used to drop taps that come
     * less than a second apart.
     */
    private long mLastLongClick;

    public CustomCollageMakerActivity() {
        super();
    }

    @Nullable
    public final CustomTemplateNewViewModel getCustomTemplateViewModel() {
        return customTemplateViewModel;
    }

    public final void setCustomTemplateViewModel(@Nullable CustomTemplateNewViewModel customTemplateViewModel) {
        this.customTemplateViewModel = customTemplateViewModel;
    }

    @NotNull
    public final String getSizeId() {
        return sizeId;
    }

    public final void setSizeId(@NotNull String sizeId) {
        this.sizeId = sizeId;
    }

    @NotNull
    public final String getImageId() {
        return imageId;
    }

    public final void setImageId(@NotNull String imageId) {
        this.imageId = imageId;
    }

    public final int getCurrentPos() {
        return currentPos;
    }

    public final void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
    }

    public final int getTotalImageCount() {
        return totalImageCount;
    }

    public final void setTotalImageCount(int totalImageCount) {
        this.totalImageCount = totalImageCount;
    }

    public final boolean isChanges() {
        return isChanges;
    }

    public final void setChanges(boolean isChanges) {
        this.isChanges = isChanges;
    }

    @Nullable
    public final Uri getFinalUri() {
        return finalUri;
    }

    public final void setFinalUri(@Nullable Uri finalUri) {
        this.finalUri = finalUri;
    }

    @Nullable
    public final File getFinalFile() {
        return finalFile;
    }

    public final void setFinalFile(@Nullable File finalFile) {
        this.finalFile = finalFile;
    }

    @Nullable
    public final Frame getSelectedFrame() {
        return selectedFrame;
    }

    public final void setSelectedFrame(@Nullable Frame selectedFrame) {
        this.selectedFrame = selectedFrame;
    }

    @NotNull
    public final ArrayMap<Integer, Uri> getImageList() {
        return imageList;
    }

    public final void setImageList(@NotNull ArrayMap<Integer, Uri> imageList) {
        this.imageList = imageList;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    @Nullable
    public final Uri getImageUri() {
        return imageUri;
    }

    public final void setImageUri(@Nullable Uri imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * Order matters here. getData must run before setScale, which reads sizeId, and setScale must
     * run before getCollageData, which sends width and height; with width still 0 the request
     * would carry "0". The crop launcher is registered here because result launchers must be
     * registered before the activity reaches STARTED.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera target, so a camera result that arrives after rotation or
        // process death still finds its file.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        setContentView(R.layout.activity_collage_maker);
        // On a successful crop, the slot at currentPos gets the cropped URI as its display path
        // and the source image as its original. imageList then marks the slot as filled, and all
        // slot views are rebuilt. A cancelled or failed crop leaves everything unchanged.
        cropImageProfile = registerForActivityResult(new CropImageContract(), result -> {
            if (result.isSuccessful()) {
                Uri croppedUri = result.getUriContent();
                isChanges = true;
                if (currentPos != -1) {
                    elementData.get(currentPos).setImagePath(String.valueOf(croppedUri));
                    elementData.get(currentPos).setOrgImagePath(result.getOriginalUri());
                    imageList.put(currentPos, croppedUri);
                    setupCollage(elementData);
                }
            }
        });
        new AnalyticsHelper().setupActivity(this);
        customTemplateViewModel = new ViewModelProvider(this).get(CustomTemplateNewViewModel.class);
        getData();
        setScale();
        getCollageData();
        onViewClicks();
    }

    /**
     * Pairs with the restore at the top of onCreate under the same "imageUri" key.
     */
    @Override
    protected void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    /**
     * Reads the two required extras. requireNonNull throws NullPointerException, ending onCreate,
     * if the intent, its extras or either value is missing.
     */
    private final void getData() {
        Intent intent = getIntent();
        String size = null;
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                size = extras.getString("sizeId");
            }
        }
        sizeId = Objects.requireNonNull(size);
        String image = null;
        Intent intent1 = getIntent();
        if (intent1 != null) {
            Bundle extras1 = intent1.getExtras();
            if (extras1 != null) {
                image = extras1.getString("imageId");
            }
        }
        imageId = Objects.requireNonNull(image);
    }

    /**
     * Shows the template's frames in a horizontal strip. The adapter holds this activity so it can
     * forward taps to selectFrame.
     */
    private final void setupFrames(ArrayList<Frame> frameData) {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RecyclerView rvFrames = (RecyclerView) findViewById(R.id.rvFrames);
        rvFrames.setLayoutManager(manager);
        rvFrames.setHasFixedSize(true);
        rvFrames.setAdapter(new FramesAdapter(this, frameData));
    }

    /**
     * Records the frame and loads its full image into the overlay view above the collage,
     * replacing any earlier frame image.
     */
    private final void selectFrame(Frame frame) {
        this.selectedFrame = frame;
        Glide.with(this).load(frame.getOrg_img()).into((AppCompatImageView) findViewById(R.id.imgFrame));
    }

    /**
     * Rebuilds every slot view from scratch. The container is cleared, then each element becomes
     * an ImageView placed at its parsed x and y with its parsed size, stretched with FIT_XY. A
     * string such as "240.7" becomes 240 pixels after the float-to-int cast, and a non-numeric
     * string throws NumberFormatException.
     */
    private final void setupCollage(ArrayList<CollageModel> elementData) {
        ((FrameLayout) findViewById(R.id.ltCollageView)).removeAllViews();
        int size = elementData.size();
        for (int i = 0; i < size; i++) {
            CollageModel element = elementData.get(i);
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new FrameLayout.LayoutParams((int) Float.parseFloat(element.getWidth()),
                    (int) Float.parseFloat(element.getHeight())));
            imageView.setX(Float.parseFloat(element.getX_pos()));
            imageView.setY(Float.parseFloat(element.getY_pos()));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // An empty image path marks an unfilled slot, which is shown as its background colour.
            // Color.parseColor throws on a malformed colour string.
            if (element.getImagePath().length() == 0) {
                imageView.setBackgroundColor(Color.parseColor(element.getBg_color()));
            } else {
                Glide.with(this).load(element.getImagePath()).into(imageView);
            }
            ((FrameLayout) findViewById(R.id.ltCollageView)).addView(imageView);
            // A copy of i is needed because the lambda can only capture effectively final locals.
            int position = i;
            imageView.setOnClickListener(view -> onCollageElementClick(element, position));
        }
    }

    /**
     * Every path below sets currentPos before launching, so the crop callback knows which slot to
     * update. Each crop fixes the aspect ratio to the slot's own width and height, so a 300 by 200
     * slot yields crops at 3:2.
     */
    private final void onCollageElementClick(CollageModel element, int position) {
        if (element.getImagePath().length() == 0) {
            // Empty slot: pick and crop a new image
            currentPos = position;
            if (cropImageProfile != null) {
                Function1<CropImageContractOptions, Unit> builder = options -> {
                    options.getCropImageOptions().guidelines = CropImageView.Guidelines.ON;
                    options.getCropImageOptions().outputCompressFormat = Bitmap.CompressFormat.PNG;
                    options.getCropImageOptions().aspectRatioX = (int) Float.parseFloat(element.getWidth());
                    options.getCropImageOptions().aspectRatioY = (int) Float.parseFloat(element.getHeight());
                    options.getCropImageOptions().fixAspectRatio = true;
                    return Unit.INSTANCE;
                };
                // A null source URI makes the crop contract ask the user to pick an image first.
                cropImageProfile.launch(cropOptions(null, builder), null);
            }
        } else {
            // Filled slot: a bottom sheet offers Replace and Adjust, and each action dismisses the
            // sheet after launching the crop.
            BottomSheetDialog dialog = new BottomSheetDialog(this);
            dialog.setContentView(R.layout.dialog_image_collage_options);
            TextView txtAdjust = (TextView) dialog.findViewById(R.id.txtAdjust);
            TextView txtReplace = (TextView) dialog.findViewById(R.id.txtReplace);
            if (txtReplace != null) {
                // Replace starts from a null source, so the user picks a new image instead of
                // reworking the current one.
                txtReplace.setOnClickListener(view -> {
                    currentPos = position;
                    if (cropImageProfile != null) {
                        Function1<CropImageContractOptions, Unit> builder = options -> {
                            options.getCropImageOptions().guidelines = CropImageView.Guidelines.ON;
                            options.getCropImageOptions().outputCompressFormat = Bitmap.CompressFormat.PNG;
                            options.getCropImageOptions().aspectRatioX = (int) Float.parseFloat(element.getWidth());
                            options.getCropImageOptions().aspectRatioY = (int) Float.parseFloat(element.getHeight());
                            options.getCropImageOptions().fixAspectRatio = true;
                            return Unit.INSTANCE;
                        };
                        cropImageProfile.launch(cropOptions(null, builder), null);
                    }
                    dialog.dismiss();
                });
            }
            if (txtAdjust != null) {
                txtAdjust.setOnClickListener(view -> {
                    currentPos = position;
                    if (cropImageProfile != null) {
                        // Re-crop the original image of this slot
                        Function1<CropImageContractOptions, Unit> builder = options -> {
                            options.getCropImageOptions().guidelines = CropImageView.Guidelines.ON;
                            options.getCropImageOptions().outputCompressFormat = Bitmap.CompressFormat.PNG;
                            options.getCropImageOptions().aspectRatioX = (int) Float.parseFloat(element.getWidth());
                            options.getCropImageOptions().aspectRatioY = (int) Float.parseFloat(element.getHeight());
                            options.getCropImageOptions().fixAspectRatio = true;
                            options.getCropImageOptions().fixAspectRatio = true;
                            return Unit.INSTANCE;
                        };
                        // Starting from orgImagePath rather than imagePath keeps successive
                        // adjustments from cropping an already cropped image.
                        cropImageProfile.launch(cropOptions(element.getOrgImagePath(), builder), null);
                    }
                    dialog.dismiss();
                });
            }
            dialog.show();
        }
    }

    // The crop screen's options, as the builder sets them on a fresh set of defaults.
    private static CropImageContractOptions cropOptions(@Nullable Uri uri, Function1<CropImageContractOptions, Unit> builder) {
        CropImageContractOptions options = new CropImageContractOptions(uri, new CropImageOptions());
        builder.invoke(options);
        return options;
    }

    /**
     * Loads a path or URI string into the background image view beneath the slots. The gallery
     * result passes its URI here as a string, which is "null" when the result carried no data.
     */
    public final void setCollageBackground(@NotNull String orgImg) {
        Glide.with(this).asDrawable().load(orgImg).into((AppCompatImageView) findViewById(R.id.imgBgCollage));
    }

    /**
     * Wires the toolbar, background, frame and download controls; onCreate calls it once, after
     * everything else is set up.
     */
    private final void onViewClicks() {
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(view -> onBackPressed());
        // Hides the frame strip, then opens the media dialog in background mode. The dialog
        // receives this activity, which exposes the public camera and gallery starters and
        // setCollageBackground.
        findViewById(R.id.ltBackground).setOnClickListener(view -> {
            findViewById(R.id.ltFrames).setVisibility(View.GONE);
            DialogMediaFragment fragment = new DialogMediaFragment(this);
            Bundle bundle = new Bundle();
            bundle.putSerializable("type", "background");
            fragment.setArguments(bundle);
            fragment.show(getSupportFragmentManager(), "mediaDialog");
        });
        // Toggles the visibility of the frame strip.
        findViewById(R.id.ltFrame).setOnClickListener(view -> {
            LinearLayout ltFrames = (LinearLayout) findViewById(R.id.ltFrames);
            if (ltFrames.getVisibility() == View.VISIBLE) {
                ltFrames.setVisibility(View.GONE);
            } else {
                ltFrames.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.btnDownload).setOnClickListener(view -> {
            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - mLastLongClick < 1000L) {
                return;
            }
            mLastLongClick = SystemClock.elapsedRealtime();
            // This condition always holds, so on every accepted tap the event is logged with the
            // user id from preferences, before the fill check.
            if ("Y".equals("Y")) {
                FirebaseAnalytics instance = FirebaseAnalytics.getInstance(this);
                instance.setUserId(new PrefsUtils(this).getUserId());
                Bundle bundle = new Bundle();
                bundle.putString("eventCategory", "androidApp");
                bundle.putString("eventAction", "private");
                bundle.putString("eventLabel", "Download_Ready_Template");
                bundle.putInt("eventValue", 1);
                instance.logEvent("Download_Ready_Template", bundle);
            }
            // Download proceeds only when every slot has a cropped image, judged by the imageList
            // count.
            if (totalImageCount == imageList.size()) {
                dialogDownloadConformation(true);
            } else {
                Toast.makeText(this, "Please Add Collage Image", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Makes the card the screen width minus 16dp, where dp is converted to pixels as dp times
     * density plus 0.5, truncated. On a 1080 px wide screen at density 3, 16 × 3 + 0.5 = 48.5
     * gives 48, so the card is 1032 wide. Size "1" makes it 1032 × 1.4 = 1444.8, truncated to
     * 1444, high; any other size makes it 1032 square. Both branches also set the watermark image.
     */
    private final void setScale() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int cardWidth = widthPixels - (int) (16 * getResources().getDisplayMetrics().density + 0.5F);
        if (sizeId.equals("1")) {
            width = cardWidth;
            int cardHeight = height = (int) (cardWidth * 1.4);
            CardView cardCollageMaker = (CardView) findViewById(R.id.cardCollageMaker);
            cardCollageMaker.getLayoutParams().width = cardWidth;
            cardCollageMaker.getLayoutParams().height = cardHeight;
            ((AppCompatImageView) findViewById(R.id.imgEditWaterMark)).setImageResource(R.drawable.img_watermark);
            cardCollageMaker.invalidate();
        } else {
            width = cardWidth;
            height = cardWidth;
            CardView cardCollageMaker = (CardView) findViewById(R.id.cardCollageMaker);
            cardCollageMaker.getLayoutParams().width = cardWidth;
            cardCollageMaker.getLayoutParams().height = cardWidth;
            ((AppCompatImageView) findViewById(R.id.imgEditWaterMark)).setImageResource(R.drawable.img_watermark);
            cardCollageMaker.invalidate();
        }
    }

    /**
     * Unsaved edits send the back action, from the toolbar or the system, through the discard
     * dialog; otherwise the activity closes normally.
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
     * YES calls the superclass back handling directly, skipping the isChanges check, so the
     * activity finishes. NO or a tap outside the dialog keeps it open.
     */
    private final void backConformation() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
        builder.setCancelable(true);
        builder.setTitle("Discard Image");
        builder.setMessage("Your work are not saved. Are you sure you want to go back?");
        builder.setPositiveButton("YES", (dialog, which) -> {
            dialog.dismiss();
            super.onBackPressed();
        });
        builder.setNegativeButton("NO", (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. YES starts the permission check
     * that leads to the export, and NO only closes the dialog.
     */
    private final void dialogDownloadConformation(boolean isShare) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
        builder.setCancelable(false);
        builder.setMessage("Are you sure you want to Download & Share this image?");
        Resources resources = getResources();
        String yes = resources != null ? resources.getString(R.string.yes) : null;
        builder.setPositiveButton(yes, (dialog, which) -> checkPermission());
        Resources resources1 = getResources();
        String no = resources1 != null ? resources1.getString(R.string.no) : null;
        builder.setNegativeButton(no, (dialog, which) -> {
        });
        builder.show();
    }

    /**
     * Renders a view into a new ARGB bitmap of the given size. The view's background drawable is
     * painted first, or white when it has none, so transparent areas of the PNG come out filled;
     * view.draw then paints the view and its children. Bitmap.createBitmap throws if either size
     * is 0, which is the case before the card has been laid out.
     */
    private final Bitmap getScreenBitmap(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Requests legacy storage write permission through Dexter. Once the listener lets the export
     * proceed, it renders the card, stores it as a PNG, records finalFile and finalUri, and calls
     * downloadImageObserver. Any exception inside the listener is rethrown unchanged through
     * sneakyThrow.
     */
    private final void checkPermission() {
        Dexter.withActivity(this).withPermissions("android.permission.WRITE_EXTERNAL_STORAGE")
                .withListener(new MultiplePermissionsListener() {
                    // Goes straight on to the system permission request instead of explaining
                    // first.
                    @Override
                    public void onPermissionRationaleShouldBeShown(@Nullable List<PermissionRequest> list,
                            @Nullable PermissionToken token) {
                        if (token != null) {
                            token.continuePermissionRequest();
                        }
                    }

                    @Override
                    public void onPermissionsChecked(@Nullable MultiplePermissionsReport report) {
                        try {
                            Boolean granted;
                            if (report != null) {
                                granted = report.areAllPermissionsGranted();
                            } else {
                                granted = null;
                            }
                            // Below API 29, a null report makes requireNonNull throw, and when
                            // permission is denied nothing is saved or shared. From API 29 the
                            // MediaStore insert needs no storage permission.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || Objects.requireNonNull(granted)) {
                                CustomCollageMakerActivity activity = CustomCollageMakerActivity.this;
                                if ("Y".equals("Y")) {
                                    FirebaseAnalytics instance = FirebaseAnalytics.getInstance(activity);
                                    instance.setUserId(new PrefsUtils(activity).getUserId());
                                    Bundle bundle = new Bundle();
                                    bundle.putString("eventCategory", "androidApp");
                                    bundle.putString("eventAction", "private");
                                    bundle.putString("eventLabel", "Download_Collage_Image");
                                    bundle.putInt("eventValue", 1);
                                    instance.logEvent("Download_Collage_Image", bundle);
                                }
                                // The card is captured at its current laid-out size, so the PNG
                                // matches the on-screen pixels, for example 1032 × 1444 for the
                                // portrait case in setScale.
                                CardView cardCollageMaker = (CardView) activity.findViewById(R.id.cardCollageMaker);
                                Bitmap bitmap = activity.getScreenBitmap(cardCollageMaker,
                                        ((CardView) activity.findViewById(R.id.cardCollageMaker)).getWidth(),
                                        ((CardView) activity.findViewById(R.id.cardCollageMaker)).getHeight());
                                // The millisecond timestamp keeps file names distinct between
                                // exports.
                                String fileName = "Collage_" + System.currentTimeMillis() + ".png";
                                File file;
                                // On API 29 and above the PNG is inserted through MediaStore into
                                // Downloads/TelreFen. Older versions write a file directly
                                // into the public Downloads folder.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    String relativePath = Environment.DIRECTORY_DOWNLOADS + "/BrandSpot365";
                                    ContentResolver contentResolver = activity.getContentResolver();
                                    ContentValues values = new ContentValues();
                                    // These keys are the MediaStore column names for display name,
                                    // MIME type and relative path.
                                    values.put("_display_name", fileName);
                                    values.put("mime_type", "image/png");
                                    values.put("relative_path", relativePath);
                                    Uri uri;
                                    if (contentResolver != null) {
                                        // The insert creates the Downloads entry and returns its
                                        // URI; the stream opened below writes the PNG bytes into
                                        // it.
                                        uri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                                    } else {
                                        uri = null;
                                    }
                                    OutputStream stream;
                                    if (contentResolver != null) {
                                        stream = contentResolver.openOutputStream(Objects.requireNonNull(uri));
                                    } else {
                                        stream = null;
                                    }
                                    // The explicit flush and close finish the write before the
                                    // path lookup. try-with-resources still closes the stream on
                                    // every path, including exceptions.
                                    try (OutputStream output = stream) {
                                        try {
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                                            if (output != null) {
                                                output.flush();
                                            }
                                            if (output != null) {
                                                output.close();
                                            }
                                            // getFilePath yields a path string for the inserted
                                            // entry, and the File is built from it, so the
                                            // FileProvider and scan steps below work the same for
                                            // both branches. On any exception, file is left null.
                                            String path = new AnalyticsHelper().getFilePath(activity,
                                                    Objects.requireNonNull(uri), "image");
                                            file = new File(Objects.requireNonNull(path));
                                            try {
                                                MediaScannerConnection.scanFile(activity,
                                                        new String[]{String.valueOf(file)}, null,
                                                        (scannedPath, scannedUri) -> {
                                                        });
                                            } catch (Exception ignored) {
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            file = null;
                                        }
                                    }
                                } else {
                                    File downloadsDir = Environment
                                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                                    File appDir = new File(downloadsDir, "/BrandSpot365");
                                    if (!appDir.exists()) {
                                        appDir.mkdirs();
                                    }
                                    file = new File(appDir, fileName);
                                    try {
                                        FileOutputStream stream = new FileOutputStream(file);
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                        stream.flush();
                                        stream.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // A null file, left by a failed write on API 29 and above, throws
                                // here and is rethrown below, so nothing is shared.
                                Objects.requireNonNull(file);
                                // Wraps the file in a content URI under this app's FileProvider
                                // authority, so receiving apps can read it without access to the
                                // file path.
                                Uri uriForFile = FileProvider.getUriForFile(activity, "com.telrefen.fileprovider",
                                        file);
                                // These two fields pass the export to downloadImageObserver and
                                // shareImage.
                                activity.setFinalFile(file);
                                activity.setFinalUri(uriForFile);
                                try {
                                    MediaScannerConnection.scanFile(activity, new String[]{String.valueOf(file)}, null,
                                            (scannedPath, scannedUri) -> {
                                            });
                                } catch (Exception ignored) {
                                }
                                activity.downloadImageObserver("image");
                            }
                        } catch (Throwable t) {
                            // Rethrows the original throwable unchanged. No throws clause is
                            // needed because sneakyThrow's type parameter is inferred as an
                            // unchecked type.
                            throw sneakyThrow(t);
                        }
                    }
                }).check();
    }

    /**
     * Asks for camera permission. When it is granted and a camera app resolves, the camera starts
     * with its output directed to a new temp file URI, and the result arrives as request 1100.
     * When no camera app resolves, nothing happens.
     */
    public final void takeCameraImageForBackground() {
        Dexter.withActivity(this).withPermissions("android.permission.CAMERA")
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(@Nullable List<PermissionRequest> list,
                            @Nullable PermissionToken token) {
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
                        // A null report throws here; a denial does nothing.
                        if (Objects.requireNonNull(granted)) {
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            CustomCollageMakerActivity activity = CustomCollageMakerActivity.this;
                            ComponentName name = intent.resolveActivity(activity.getPackageManager());
                            if (name != null) {
                                // The URI is stored before launch, so onActivityResult can read
                                // the photo back, even after the activity is recreated from saved
                                // state.
                                activity.setImageUri(activity.getUri());
                                // "output" is the value of MediaStore.EXTRA_OUTPUT, which tells
                                // the camera app where to write the full-size image.
                                intent.putExtra("output", activity.getImageUri());
                                activity.startActivityForResult(intent, 1100);
                            }
                        }
                    }
                }).check();
    }

    /**
     * Creates an empty, uniquely named file in the app's external Pictures directory and returns
     * it as a FileProvider content URI that the camera app can write to. requireNonNull throws
     * when that directory is unavailable, and an IOException from file creation is rethrown
     * unchecked.
     */
    private final Uri getUri() {
        try {
            File externalFilesDir = Objects.requireNonNull(getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            return FileProvider.getUriForFile(this, "com.telrefen.fileprovider",
                    File.createTempFile("image", ".png", externalFilesDir));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Opens the system picker on the images collection; the result arrives as request 1200.
     */
    public final void chooseImageForBackground() {
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                1200);
    }

    /**
     * Handles the three request codes this activity starts: 666 is the return from the share
     * chooser, 1100 the camera and 1200 the gallery. Any other code only reaches the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // After sharing, whatever the result code, the user goes to MainActivity with the
            // download and custom extras. finishAffinity then closes this activity and those below
            // it in the task.
            if (requestCode == 666) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("from", "download");
                intent.putExtra("type", "custom");
                startActivity(intent);
                finishAffinity();
            } else if (requestCode == 1100) {
                // The camera writes into imageUri itself, so the result intent is not read. The
                // file is decoded into a Drawable and shown as the background.
                if (resultCode == RESULT_OK) {
                    isChanges = true;
                    ContentResolver contentResolver = getContentResolver();
                    Uri cameraUri = Objects.requireNonNull(this.imageUri);
                    Drawable drawable = Drawable.createFromStream(contentResolver.openInputStream(cameraUri),
                            String.valueOf(this.imageUri));
                    ((AppCompatImageView) findViewById(R.id.imgBgCollage)).setImageDrawable(drawable);
                }
            } else if (requestCode == 1200 && resultCode == RESULT_OK) {
                // Glide loads the picked image from the URI's string form.
                isChanges = true;
                setCollageBackground(String.valueOf(data != null ? data.getData() : null));
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Requests the layout for imageId at the card's pixel size and observes it with this activity
     * as lifecycle owner, so updates stop when it is destroyed. Each non-null response is
     * converted with toString and parsed by Gson into CollageDataModel. Its element list replaces
     * elementData and sets the slot count, and its frame list feeds the strip.
     */
    private final void getCollageData() {
        CustomTemplateNewViewModel viewModel = this.customTemplateViewModel;
        if (viewModel != null) {
            LiveData collageData = viewModel.getCollageData(this, imageId, String.valueOf(width),
                    String.valueOf(height));
            if (collageData != null) {
                collageData.observe(this, response -> {
                    if (response != null) {
                        CollageDataModel model = new Gson().fromJson(response.toString(), CollageDataModel.class);
                        elementData = model.getImage_data().getElement_data();
                        setupFrames(model.getFrame_data());
                        setupCollage(elementData);
                        // Counted after setupCollage, so it matches the slots just drawn.
                        totalImageCount = elementData.size();
                    }
                });
            }
        }
    }

    /**
     * With no exported file, only a toast appears. Otherwise the screen is locked while the view
     * model processes the file: the progress bar shows, FLAG_NOT_TOUCHABLE drops all touches on
     * the window and the download button hides. When the returned LiveData emits, the UI is
     * restored after 500 ms and the share chooser opens with finalUri.
     */
    public final void downloadImageObserver(@NotNull String mediaType) {
        if (finalFile != null) {
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.pbEditDowload);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            findViewById(R.id.btnDownload).setVisibility(View.GONE);
            CustomTemplateNewViewModel viewModel = this.customTemplateViewModel;
            if (viewModel != null) {
                LiveData downloadData = viewModel.downloadCollageImage(this, finalFile, imageId);
                if (downloadData != null) {
                    // The response value is ignored; any emission triggers the delayed restore and
                    // share.
                    downloadData.observe(this, response -> new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        ProgressBar bar = (ProgressBar) findViewById(R.id.pbEditDowload);
                        if (bar != null) {
                            bar.setVisibility(View.GONE);
                        }
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        findViewById(R.id.btnDownload).setVisibility(View.VISIBLE);
                        shareImage(Objects.requireNonNull(finalUri));
                    }, 500L));
                }
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.image_not_created), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the PNG through a chooser as an ACTION_SEND stream. Read and write URI grants go to
     * each package that the package manager returns for the chooser intent. The chooser is started
     * for result 666, so returning from it leads to MainActivity; when no handler exists, a toast
     * appears.
     */
    private final void shareImage(Uri contentUri) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("image/png");
        intent.putExtra("android.intent.extra.STREAM", contentUri);
        Intent chooser = Intent.createChooser(intent, "Choose App");
        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(chooser,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, contentUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            startActivityForResult(chooser, 666);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    public final long getMLastLongClick() {
        return mLastLongClick;
    }

    public final void setMLastLongClick(long mLastLongClick) {
        this.mLastLongClick = mLastLongClick;
    }

    @Nullable
    public final ActivityResultLauncher<CropImageContractOptions> getCropImageProfile() {
        return cropImageProfile;
    }

    public final void setCropImageProfile(@Nullable ActivityResultLauncher<CropImageContractOptions> cropImageProfile) {
        this.cropImageProfile = cropImageProfile;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates as it is.
        // The declared RuntimeException return type lets callers write throw sneakyThrow(t), which
        // ends the code path for the compiler.
        throw (T) thrown;
    }

    /**
     * Binds frame thumbnails into the horizontal strip and forwards taps to selectFrame on the
     * owning activity. As an inner class, it also holds the enclosing activity implicitly, besides
     * the explicit field.
     */
    public final class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.Holder> {
        @NotNull
        private final CustomCollageMakerActivity activity;
        @NotNull
        private final ArrayList<Frame> frameData;

        public FramesAdapter(@NotNull CustomCollageMakerActivity activity, @NotNull ArrayList<Frame> frameData) {
            super();
            this.activity = activity;
            this.frameData = frameData;
        }

        @NotNull
        public final CustomCollageMakerActivity getActivity() {
            return activity;
        }

        @NotNull
        public final ArrayList<Frame> getFrameData() {
            return frameData;
        }

        @NotNull
        @Override
        public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.row_custom_element, parent, false);
            return new Holder(view);
        }

        /**
         * Each position is its own view type, so a holder is reused only for the same position.
         * The first item's custom margins therefore never carry over to other rows.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return frameData.size();
        }

        @Override
        public void onBindViewHolder(@NotNull Holder holder, int position) {
            // Only the first item gets explicit 8dp start and end margins with wrap-content size;
            // at density 3 that is 24.5, truncated to 24 pixels.
            if (position == 0) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
                params.setMarginStart((int) (8 * activity.getResources().getDisplayMetrics().density + 0.5F));
                params.setMarginEnd((int) (8 * activity.getResources().getDisplayMetrics().density + 0.5F));
                holder.itemView.setLayoutParams(params);
            }
            Glide.with(activity).load(frameData.get(position).getThumb_img()).into(holder.getImgElement());
            // An empty frame id marks the no-frame option, which is labelled with black text.
            // Selecting it still loads its image into the overlay.
            if (frameData.get(position).getFrame_id().length() == 0) {
                holder.getTxtNoFrame().setVisibility(View.VISIBLE);
                holder.getTxtNoFrame().setTextColor(Color.BLACK);
            } else {
                holder.getTxtNoFrame().setVisibility(View.GONE);
            }
            holder.getImgElement().setBackgroundColor(Color.WHITE);
            // Captures position at bind time; with one holder per position, this stays correct.
            holder.itemView.setOnClickListener(view -> activity.selectFrame(frameData.get(position)));
        }

        /**
         * Looks up the thumbnail image and the no-frame label once per inflated row.
         */
        public final class Holder extends RecyclerView.ViewHolder {
            @NotNull
            private final AppCompatImageView imgElement;
            private final AppCompatTextView txtNoFrame;

            public Holder(@NotNull View view) {
                super(view);
                imgElement = (AppCompatImageView) view.findViewById(R.id.imgCustomElement);
                txtNoFrame = (AppCompatTextView) view.findViewById(R.id.txtNoFrame);
            }

            @NotNull
            public final AppCompatImageView getImgElement() {
                return imgElement;
            }

            public final AppCompatTextView getTxtNoFrame() {
                return txtNoFrame;
            }
        }
    }
}
