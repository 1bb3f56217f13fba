/*
 * Lets the user write text over a frame image, restyle it, and export the composed view as a PNG
 * that is uploaded and then shared or reported as saved. onCreate inflates the layout, then
 * initView reads the intent extras, sizes the canvas from the "scale" ratio and asks
 * CustomTemplateViewModel for frames. Those frames feed FrameAdapterText and setFrame, and
 * onClickView then wires the buttons. Export runs through dialogDownloadConformation,
 * checkPermission, getScreenBitmap, store and downloadImageObserver, which share the finalFile and
 * finalUri fields. Users without a business subscription go to PackageActivity first, and its
 * result (request 999) resumes the save flow.
 */
package com.telrefen.view.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.autofit.et.lib.AutoFitEditText;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.Frame;
import com.telrefen.view.model.FrameData;
import com.telrefen.view.viewmodel.CustomTemplateViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import com.telrefen.common.AnalyticsHelper;
import com.telrefen.common.BundleFactory;

import kotlin.text.StringsKt;

import com.telrefen.common.PackageManagerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomTextActivity extends AppCompatActivity {

    /**
     * Index of the next entry in bgColorList. Like fontCount and textColorCount, a click handler
     * advances it and wraps it back to 0 once it reaches the list length.
     */
    private int bgColorCount;
    /**
     * Set only through store, to the written file or to null on failure; downloadImageObserver
     * refuses to upload while it is null.
     */
    @Nullable
    private File finalFile;
    /**
     * FileProvider uri of finalFile, kept in step with it by store and handed to shareImage.
     */
    @Nullable
    private Uri finalUri;
    private int fontCount;
    @Nullable
    private PrefsUtils prefsUtils;
    private int textColorCount;
    @NotNull
    private CustomTemplateViewModel customTemplateViewModel = new CustomTemplateViewModel();
    @Nullable
    private String customTemplateCatId = "";
    /**
     * Replaced by the Gson-parsed frame list once getFrames delivers a response.
     */
    @NotNull
    private FrameData frameDataModel = new FrameData();
    /**
     * The imgTextStyle button applies these fonts in this order, starting at index 0 on the first
     * click.
     */
    @NotNull
    private final Integer[] fontList = {
            R.font.adelon_regular,
            R.font.adinekirnberg,
            R.font.avrilesans_regular,
            R.font.boziene,
            R.font.carlito_italic,
            R.font.dancing_variable,
            R.font.greatvibes_regular,
            R.font.italianno_regular,
    };

    /**
     * Entries are parsed with Color.parseColor, so each must be a valid "#rrggbb" string.
     */
    @NotNull
    private final String[] textColorList = {"#ffffff", "#5499C7", "#A6ACAF", "#F5B041", "#45B39D", "#7D3C98"};
    @NotNull
    private final String[] bgColorList = {"#5499C7", "#A6ACAF", "#F5B041", "#45B39D", "#7D3C98", "#ffffff"};
    /**
     * Ratio string from the intent, read as "first:second"; only the part after the colon affects
     * the layout.
     */
    @Nullable
    private String scale ="";
    @Nullable
    private  String sizeId ="";


    /**
     * Captures the current text frame, writes it to storage and starts the upload. isDownload true
     * ends in the share sheet, false in the saved message.
     */
    private void checkPermission(final boolean isDownload) {
        Dexter.withActivity(this)

                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(@Nullable MultiplePermissionsReport report) {
                        Boolean allGranted = report != null ? report.areAllPermissionsGranted() : null;
                        // From Android 10 (Q) onward the capture goes ahead whatever the report
                        // says. Below it, WRITE_EXTERNAL_STORAGE must have been granted, otherwise
                        // the Yes tap has no effect.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || Objects.requireNonNull(allGranted)) {
                            FrameLayout frameCustomText = (FrameLayout) findViewById(R.id.frameCustomText);
                            // The bitmap is the size of frameCustomText at this moment. store sets
                            // finalFile and finalUri, or nulls both if writing fails, and
                            // downloadImageObserver then reports that with a toast.
                            setFinalUri(store(getScreenBitmap(frameCustomText, frameCustomText.getWidth(), frameCustomText.getHeight())));
                            downloadImageObserver(isDownload);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(@Nullable List<PermissionRequest> permissions, @Nullable PermissionToken token) {
                        if (token != null) {
                            // Continuing instead of showing an in-app rationale lets the system
                            // prompt appear again.
                            token.continuePermissionRequest();
                        }
                    }
                }).check();
    }

    /*
     * Asks the user to confirm sharing (true) or saving (false) the created image
     */
    private void dialogDownloadConformation(boolean isDownload) {
        // isDownload true picks the share title and false the download title, matching the branch
        // taken later in downloadImageObserver.
        String msg = null;
        if (isDownload) {
            Resources resources = getResources();
            msg = resources != null ? resources.getString(R.string.share_title) : null;
        } else {
            Resources resources = getResources();
            msg = resources != null ?  resources.getString(R.string.download_title) : null;
        }
        final MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
        // Not cancelable, so the user must pick Yes, which starts checkPermission, or No, which
        // only closes the dialog.
        alertDialog.setCancelable(false);
        alertDialog.setTitle(msg);
        Resources resources2 = getResources();
        alertDialog.setPositiveButton(resources2 != null ?  resources2.getString(R.string.yes) : null, (dialog, which) -> {
            checkPermission(isDownload);
        });
        Resources resources3 =getResources();
        alertDialog.setNegativeButton(resources3 != null ? resources3.getString(R.string.no):null, (dialog, which) -> {
        });
        alertDialog.show();
    }

    private void downloadMsgDialog() {
        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
        alertDialog.setCancelable(false);
        String msg = getResources().getString(R.string.image_saved_chk_downloads);
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton(getResources().getString(R.string.got_it), (dialog, which) -> {
            dialog.dismiss();
            // Restarts MainActivity with extras saying the user came from a custom download.
            // finishAffinity then finishes this activity and those below it with the same
            // affinity, so Back does not return to the editor.
            Intent intent = new Intent(CustomTextActivity.this, MainActivity.class);
            intent.putExtra("from", "download");
            intent.putExtra("type", "custom");
            startActivity(intent);
            finishAffinity();
        });
       alertDialog.show();
    }

    /**
     * Renders v into a new ARGB bitmap of width by height. Both must be positive, because
     * Bitmap.createBitmap rejects zero sizes, so the view has to be laid out first.
     */
    private final Bitmap getScreenBitmap(View v, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Drawable bgDrawable = v.getBackground();
        // The background is painted first so the view's own drawing lands on top; without a
        // background, white fills the area instead of leaving it transparent.
        if (bgDrawable != null) {
            bgDrawable.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }
        v.draw(c);
        return bitmap;
    }

    private void initView() {
        prefsUtils = new PrefsUtils(this);
        // All three extras may be null. scale and sizeId are later passed through
        // Objects.requireNonNull, so a missing extra stops the activity with an exception.
        customTemplateCatId = getIntent().getStringExtra("customTemplateCatId");
        scale = getIntent().getStringExtra("scale");
        sizeId  = getIntent().getStringExtra("sizeId");
        customTemplateViewModel = new ViewModelProvider(this).get(CustomTemplateViewModel.class);
        CustomTemplateViewModel customTemplateViewModel2 = customTemplateViewModel;
        PrefsUtils prefsUtils2 = prefsUtils;
        String businessId = prefsUtils2 != null ?prefsUtils2.getBusinessId(): null;
        // getFrames needs a stored business id and the sizeId extra. Each LiveData emission with a
        // non-null response is re-parsed from its toString form into FrameData.
        customTemplateViewModel2.getFrames(this, Objects.requireNonNull(businessId), Objects.requireNonNull(sizeId), "").observe(this, response -> {
            if (response != null) {
                frameDataModel = new Gson().fromJson(response.toString(), FrameData.class);
                // With at least one frame, the first is shown at once and the full list fills the
                // horizontal picker. An empty list leaves the picker without an adapter and
                // setFrame uncalled.
                if (frameDataModel.getFrame_data().size() > 0) {
                    setFrame(frameDataModel.getFrame_data().get(0));

                    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    RecyclerView rvFrames = (RecyclerView) findViewById(R.id.rvFrames);
                    rvFrames.setLayoutManager(layoutManager);
                    rvFrames.setAdapter(new FrameAdapterText(CustomTextActivity.this, frameDataModel.getFrame_data()));
                }
            }
        });

        FrameLayout frameCustomText = (FrameLayout) findViewById(R.id.frameCustomText);
        AutoFitEditText etCustomText = (AutoFitEditText) findViewById(R.id.etCustomText);
        // "scale" holds a ratio such as "1:1"; anything but a square frame is stretched vertically
        if (!"1".equals(StringsKt.split(Objects.requireNonNull(scale), new String[]{":"}, false, 0).get(1))) {
            // The part after the colon becomes a height factor. For "4:5" it is 5/10 + 1 = 1.5; on
            // a 1080 px screen with density 3 the margin is (int) 96.5 = 96 px, so the frame
            // becomes 984 × 1.5 = 1476 px tall.
            float input = (Float.parseFloat(StringsKt.split(Objects.requireNonNull(scale), new char[]{':'}, false, 0).get(1)) / 10) + 1;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            // Screen width minus a 32dp margin
            float frameHeight = (screenWidth - (int) (32 * getResources().getDisplayMetrics().density + 0.5F)) * input;
            setFinalHeight(frameHeight,input);
        }else{
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            // Screen width minus a 32dp margin
            int squareSize = screenWidth - (int) (32 * getResources().getDisplayMetrics().density + 0.5F);
            // In the square case the frame is exactly as tall as its width after the margin.
            frameCustomText.getLayoutParams().height = squareSize;
            // Integer arithmetic leaves roughly 61% of the side for the text box. For a 984 px
            // side, 390*984*2/2000 truncates to 383, so the editor gets 601 px.
            int set = (squareSize - (390 * squareSize * 2 / 2000));
            etCustomText.getLayoutParams().height =  set;
            etCustomText.setMaxHeight(set);
            // Square frames accept up to 200 characters, fewer than the 300 that setFinalHeight
            // allows for taller frames.
            etCustomText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});


        }
        etCustomText.setEnabled(true);
        etCustomText.setFocusableInTouchMode(true);
        etCustomText.setFocusable(true);
        // Caching of fitted sizes is turned off, and 18 is set as the smallest text size the
        // autofit view may use.
        etCustomText.setEnableSizeCache(false);
        etCustomText.setMinTextSize(18.0F);
        PackageManagerUtils.setupEditText(CustomTextActivity.this, (RelativeLayout) findViewById(R.id.relRoot), (AutoFitEditText) findViewById(R.id.etCustomText));
    }

    private void onClickView() {
        findViewById(R.id.imgBack).setOnClickListener((view) -> {
            onBackPressed();
        });
        findViewById(R.id.txtEditFrame).setOnClickListener((view) -> {

        });
        findViewById(R.id.imgTextStyle).setOnClickListener((view) -> {
            // Applies fontList[fontCount] and then advances. After the eighth font, fontCount
            // equals 8 and is reset to 0, so taps cycle through all fonts in order.
            if (fontCount < fontList.length) {
               Typeface typeface = ResourcesCompat.getFont(CustomTextActivity.this, fontList[fontCount]);
              ((AutoFitEditText) findViewById(R.id.etCustomText)).setTypeface(typeface);
                fontCount++;
            }
            if (fontCount == fontList.length) {
                fontCount = 0;
            }
        });
        findViewById(R.id.txtDone).setOnClickListener((view) -> {
        });
        findViewById(R.id.imgColorPiker).setOnClickListener((view) -> {

            // Same cycle over the six text colours, starting from white.
            if (textColorCount < textColorList.length) {
                ((AutoFitEditText) findViewById(R.id.etCustomText)).setTextColor(Color.parseColor(textColorList[textColorCount]));
                textColorCount++;
            }

            if (textColorCount == textColorList.length) {
                textColorCount = 0;
            }
        });
        ((AppCompatImageView) findViewById(R.id.imgChangeBg)).setOnClickListener((view) -> {
            // Same cycle over the six background colours, applied to imgBackground; the sixth
            // colour is white.
            if (bgColorCount < bgColorList.length) {
                ((AppCompatImageView) findViewById(R.id.imgBackground)).setBackgroundColor(Color.parseColor(bgColorList[bgColorCount]));
                bgColorCount++;
            }
            if (bgColorCount == bgColorList.length) {
                bgColorCount = 0;
            }
        });
        ((AppCompatImageView) findViewById(R.id.imgCreateDownload)).setOnClickListener((view) -> {
            // Only a stored subscribe flag of exactly "Y" allows saving. Anyone else, or a missing
            // PrefsUtils, is sent to PackageActivity, and the answer comes back through
            // onActivityResult with request 999.
            if ("Y".equals(prefsUtils != null ?prefsUtils.getIsBusinessSubscribe(): null)) {
                dialogDownloadConformation(false);
            } else {
                Intent intent = new Intent(CustomTextActivity.this, PackageActivity.class);

                intent.putExtra("businessId", prefsUtils!= null ? prefsUtils.getBusinessId() : null);
                intent.putExtra("fromFlag", "CustomText");
                intent.putExtra("packageType", "default");
                intent.putExtra("previousScreen", "Create Image");
                startActivityForResult(intent, 999);
                }
        });
        ((AppCompatImageView) findViewById(R.id.imgShare)).setOnClickListener((view) -> {
            // Same gate as the save button, but a subscriber gets the share confirmation. A
            // non-subscriber who then pays resumes with the save confirmation, not with sharing.
            if ("Y".equals(prefsUtils != null ? prefsUtils.getIsBusinessSubscribe(): null)) {
                dialogDownloadConformation(true);
            } else {
                Intent intent = new Intent(CustomTextActivity.this, PackageActivity.class);

                intent.putExtra("businessId", prefsUtils!= null ? prefsUtils.getBusinessId() : null);
                intent.putExtra("fromFlag", "CustomText");
                intent.putExtra("packageType", "default");
                intent.putExtra("previousScreen", "Create Image");
                startActivityForResult(intent, 999);
            }
        });
    }

    private final void setFrame(Frame frameModel) {
        // An empty frame id means no overlay image: nothing is loaded and the content is shown
        // directly. Otherwise Glide shows white while loading and light gray on error.
        if (!"".equals(frameModel.getFrame_id())) {
            RequestBuilder<Drawable> i = Glide.with(CustomTextActivity.this).load(frameModel.getOrg_img()).apply(RequestOptions.placeholderOf(R.color.colorWhite).error(R.color.colorLightGray)).listener(new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @Nullable Target<Drawable> target, boolean isFirstResource) {
                    ProgressBar pbCustomText = (ProgressBar) findViewById(R.id.pbCustomText);
                    if (pbCustomText != null) {
                        pbCustomText.setVisibility(View.GONE);
                    }

                    // Returning false in both callbacks lets Glide put the image or the error
                    // colour into imgFrame itself. On failure only the progress bar is hidden;
                    // svMain is made visible only in the success path and the empty-frame branch.
                    return false;

                }



                @Override
                public boolean onResourceReady(@Nullable Drawable resource, @Nullable Object model, @Nullable Target<Drawable> target, @Nullable DataSource dataSource, boolean isFirstResource) {
                    findViewById(R.id.svMain).setVisibility(View.VISIBLE);
                    ProgressBar pbCustomText = (ProgressBar) findViewById(R.id.pbCustomText);
                    if (pbCustomText != null) {
                        pbCustomText.setVisibility(View.GONE);
                    }
                    return false;
                }
            });
            i.into((AppCompatImageView) findViewById(R.id.imgFrame));
        } else {
            findViewById(R.id.svMain).setVisibility(View.VISIBLE);
            ProgressBar pbCustomText = (ProgressBar) findViewById(R.id.pbCustomText);
            if (pbCustomText != null) {
                pbCustomText.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Horizontal list of frame thumbnails. Tapping a row calls setFrame on the owning activity,
     * which swaps the image behind the text.
     */
    public static final class FrameAdapterText extends RecyclerView.Adapter<FrameAdapterText.Holder> {
        @NotNull
        private final ArrayList<Frame> frameData;
        @NotNull
        private final CustomTextActivity activity;

        public FrameAdapterText(@NotNull CustomTextActivity activity, @NotNull ArrayList<Frame> frameData) {
            this.activity = activity;
            this.frameData = frameData;
        }

        @NotNull
        public final CustomTextActivity getActivity() {
            return this.activity;
        }

        @NotNull
        public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(activity).inflate(R.layout.row_change_frame, parent, false);
            return new Holder(view);


        }

        public void onBindViewHolder(@NotNull Holder holder, final int position) {
            // Each row loads its frame's org_img as a bitmap into the thumbnail, with a
            // placeholder colour. setFrame later shows the same image URL at full size.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(this.activity).asBitmap().load(this.frameData.get(position).getOrg_img())
                    .apply(new RequestOptions().placeholder(R.color.colorLightSearch));
            requestBuilder.into(new BitmapImageViewTarget(holder.getImgRowFrame()) {
                @Override
                public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {


                    super.onResourceReady(resource, transition);
                }
            });
            holder.itemView.setOnClickListener((view) -> {

                // position is the value captured at bind time, so the tap uses the frame that row
                // was bound to.
                this.activity.setFrame(this.frameData.get(position));

            });
        }


        public int getItemCount() {
            return this.frameData.size();
        }

        public static final class Holder extends RecyclerView.ViewHolder {
            @NotNull
            private final AppCompatImageView imgRowFrame;
            @Nullable
            private final CardView cardFrame;

            /**
             * row_change_frame must contain cardRowFrame and imgRowFrame; only the image view is
             * used by the adapter.
             */
            public Holder(@NotNull View view) {
                super(view);

                CardView cardRowFrame = (CardView) view.findViewById(R.id.cardRowFrame);
                this.cardFrame =  cardRowFrame;
                this.imgRowFrame =  (AppCompatImageView)view.findViewById(R.id.imgRowFrame);
            }


            @Nullable
            public final CardView getCardFrame() {
                return this.cardFrame;
            }

            @NotNull
            public final AppCompatImageView getImgRowFrame() {
                return this.imgRowFrame;
            }
        }
    }

    /**
     * Uploads finalFile through the view model under customTemplateCatId with fixed type
     * arguments. 500 ms after each response it ends with the share sheet (isDownload true) or the
     * saved dialog (false). customTemplateCatId must be non-null, or requireNonNull throws.
     */
    public final void downloadImageObserver(boolean isDownload) {
        if (finalFile != null) {
            ProgressBar pbDowload = (ProgressBar) findViewById(R.id.pbDowload);
            if (pbDowload != null) {
                pbDowload.setVisibility(View.VISIBLE);
            }
            // Ignore touches until the request has finished
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // Both action buttons are hidden during the upload, and this method never shows them
            // again.
            findViewById(R.id.imgCreateDownload).setVisibility(View.INVISIBLE);
            findViewById(R.id.imgShare).setVisibility(View.INVISIBLE);
            // The response value itself is never examined, so a successful and a failed upload
            // lead to the same next step.
            customTemplateViewModel.downloadCustomTemplateImage(this, finalFile, Objects.requireNonNull(customTemplateCatId), "", "image", "custom_template").observe(this, response -> {
                    (new Handler(Looper.getMainLooper())).postDelayed(() -> {

                        ProgressBar progressBar = (ProgressBar) findViewById(R.id.pbDowload);
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        // 16 is the value of WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, so
                        // this lifts the touch block set before the upload.
                        getWindow().clearFlags(16);
                        if (isDownload) {
                            // In the flow through checkPermission, store sets finalUri together
                            // with finalFile, which was checked above.
                            shareImage(Objects.requireNonNull(finalUri));
                        } else {
                            downloadMsgDialog();
                        }


                    },500);
                });
        } else {
            Toast.makeText(this, getResources().getString(R.string.image_not_created), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Offers the PNG through the system chooser under request 666; whatever the user does there,
     * onActivityResult sends them back to MainActivity. If no app can handle ACTION_SEND, a toast
     * is shown and the user stays here.
     */
    private final void shareImage( Uri uri) {
        Intent shareIntent = new Intent();
        shareIntent.setAction("android.intent.action.SEND");
        shareIntent.setType("image/png");
        shareIntent.putExtra("android.intent.extra.STREAM", uri);
        try {
            startActivityForResult(Intent.createChooser(shareIntent, "Share Image"), 666);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    private final Uri store(Bitmap bm) {
        // The name starts with "customText_" and ends in ".png", with the middle supplied by
        // BundleFactory.
        String fileName = BundleFactory.appendAndBuild(BundleFactory.startWith("customText_"), ".png");
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Files are stored under Downloads/PosterMaker/CustomText. The mkdirs result is not
        // checked, so a failure shows up as an exception from FileOutputStream below.
        File new_dir = new File(dir, "/PosterMaker/CustomText");
        if (!new_dir.exists()) {
            new_dir.mkdirs();
        }
        File file = new File(new_dir, fileName);
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            this.finalFile = null;
            this.finalUri = null;
            return null;
        }
        // The authority must match the FileProvider the app declares; otherwise getUriForFile
        // throws and neither field is updated.
        Uri uri = FileProvider.getUriForFile(this, "com.telrefen.fileprovider", file);
        this.finalFile = file;
        this.finalUri = uri;
        return uri;
    }

    /**
     * set is the frame height in pixels and input the factor from initView; the text box gets set
     * - 490*set*2/(2000*input) in float arithmetic. For set 1476 and input 1.5 that is 1476 -
     * 482.16, truncated to 993 px.
     */
    private void setFinalHeight(float set ,float input) {

        ((FrameLayout) findViewById(R.id.frameCustomText)).getLayoutParams().height = (int) set;
        AutoFitEditText etCustomText = (AutoFitEditText) findViewById(R.id.etCustomText);
        etCustomText.getLayoutParams().height = (int) (set - ((490 * set * 2) / (2000 * input)));
        etCustomText.setMaxHeight((int) (set - ((490 * set * 2) / (2000 * input))));
        etCustomText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 666 returns from the share chooser and 999 from PackageActivity; resultCode is checked
        // only for 777.
        switch (requestCode) {
            case 666:

                // Leaves the editor after sharing, whether or not anything was sent.
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("from", "download");
                intent.putExtra("type", "custom");
                startActivity(intent);
                finishAffinity();
                break;

            case 777:
                if (resultCode == RESULT_OK && data != null) {
                    String path = data.getStringExtra("frameImage");
                }
                break;

            case 999:
                // Only a "Success" paymentStatus marks the business as subscribed locally and
                // reopens the save confirmation. Any other result, or no data, leaves the user on
                // the editor unchanged.
                if ("Success".equals(data != null ? data.getStringExtra("paymentStatus") : null)) {
                    if (prefsUtils != null) {
                        prefsUtils.setIsBusinessSubscribe("Y");
                    }
                    dialogDownloadConformation(false);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView and onClickView look up their views by id.
        // initView runs first, so prefsUtils exists before any click handler can read it.
        setContentView(R.layout.activity_custom_text);

        new AnalyticsHelper().attach(this);

        initView();

        onClickView();
    }

    public final int getBgColorCount() {
        return bgColorCount;
    }

    @NotNull
    public final String[] getBgColorList() {
        return bgColorList;
    }

    @Nullable
    public final String getCustomTemplateCatId() {
        return customTemplateCatId;
    }

    @NotNull
    public final CustomTemplateViewModel getCustomTemplateViewModel() {
        return customTemplateViewModel;
    }

    @Nullable
    public final File getFinalFile() {
        return finalFile;
    }

    @Nullable
    public final Uri getFinalUri() {
        return finalUri;
    }

    public final int getFontCount() {
        return fontCount;
    }

    @NotNull
    public final Integer[] getFontList() {
        return fontList;
    }

    @NotNull
    public final FrameData getFrameDataModel() {
        return frameDataModel;
    }

    @Nullable
    public final PrefsUtils getPrefsUtils() {
        return prefsUtils;
    }

    @Nullable
    public final String getScale() {
        return scale;
    }

    @Nullable
    public final String getSizeId() {
        return sizeId;
    }

    public final int getTextColorCount() {
        return textColorCount;
    }

    @NotNull
    public final String[] getTextColorList() {
        return textColorList;
    }

    public final void setBgColorCount(int bgColorCount) {
        this.bgColorCount = bgColorCount;
    }

    public final void setCustomTemplateCatId(@Nullable String customTemplateCatId) {
        this.customTemplateCatId = customTemplateCatId;
    }

    public final void setCustomTemplateViewModel(@NotNull CustomTemplateViewModel customTemplateViewModel) {
        this.customTemplateViewModel = customTemplateViewModel;
    }

    public final void setFinalFile(@Nullable File finalFile) {
        this.finalFile = finalFile;
    }

    public final void setFinalUri(@Nullable Uri finalUri) {
        this.finalUri = finalUri;
    }

    /**
     * The click handlers use the counters as indices and expect a value from 0 up to the list
     * length minus one.
     */
    public final void setFontCount(int fontCount) {
        this.fontCount = fontCount;
    }

    public final void setFrameDataModel(@NotNull FrameData frameDataModel) {
        this.frameDataModel = frameDataModel;
    }

    public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
        this.prefsUtils = prefsUtils;
    }

    public final void setScale(@Nullable String scale) {
        this.scale = scale;
    }

    public final void setSizeId(@Nullable String sizeId) {
        this.sizeId = sizeId;
    }

    public final void setTextColorCount(int textColorCount) {
        this.textColorCount = textColorCount;
    }
}
