/*
 * Lets the user pick frames for the current business, preview them over sample images and save the
 * choice. initView stores prefsUtils and the activity-scoped BusinessViewModel, then calls
 * getFrameDataObserver, which fetches frame suggestions and parses them with Gson. The response
 * fills frameList, the square and A4 sample-image lists and the ticket strings. It then builds the
 * two-column grid adapter and calls selectFrame for the first frame. selectFrame sets scale and
 * picks an image list, and setupFrames and defaultScale then redraw the preview. Save and Edit
 * read those shared fields at click time, and every screen launched with request code 1212
 * triggers a reload when it returns RESULT_OK.
 */
package com.telrefen.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telrefen.common.OnSwipeTouchListener;
import com.telrefen.common.AnalyticsHelper;
import com.telrefen.common.AppGlobals;

import com.google.gson.JsonObject;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.adapter.DefaultFrameAdapter;
import com.telrefen.view.model.DefaultFrameSuggestionDataModel;
import com.telrefen.view.model.DefaultFrameSuggestionModel;
import com.telrefen.view.model.RandomImageModel;
import com.telrefen.view.viewmodel.BusinessViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are written by the load response or by selectFrame and read later by click handlers,
 * so their values reflect the most recent successful fetch.
 */
public final class UpdateFrameActivity extends AppCompatActivity {

    /**
     * Replaced by a new adapter on each non-null load response; the instance built in initView is
     * only a placeholder until then.
     */
    @Nullable
    private DefaultFrameAdapter defaultFrameAdapter;

    /**
     * Assigned in initView before any fetch, because getFrameDataObserver and the click handlers
     * read the business id through it.
     */
    private PrefsUtils prefsUtils;
    /**
     * The inline instance is overwritten in initView by the ViewModelProvider instance, so
     * observers attach to the model scoped to this activity.
     */
    private BusinessViewModel businessViewModel = new BusinessViewModel();

    /**
     * Replaced wholesale by frame_data from each response; Save reads is_selected from these same
     * model objects, which were also handed to the adapter.
     */
    private ArrayList<DefaultFrameSuggestionModel> frameList = new ArrayList<>();

    /**
     * "Y" or "N", sent with every suggestion request; fixed once in initView from the business
     * main category.
     */
    private String isPolitical = "";
    /**
     * Only the part after the colon is read by defaultScale, so the string must contain ':' or the
     * get(1) call throws IndexOutOfBoundsException.
     */
    private String scale = "1:1";
    private String isDefaultFrame = "";
    private String selectedFrameId = "";
    /**
     * Index into whichever list setupFrames last received; the swipe handlers keep it between 0
     * and size - 1.
     */
    private int currentImage;

    /**
     * Square samples, shown when the selected frame has image_size_id "2".
     */
    private ArrayList<RandomImageModel> randomImageList = new ArrayList<>();
    /**
     * A4 samples, shown when the selected frame has image_size_id "1".
     */
    private ArrayList<RandomImageModel> randomImageListA4 = new ArrayList<>();
    @Nullable
    private String title = "";
    @Nullable
    private String message = "";
    @Nullable
    private String overLimitMessage = "";
    /**
     * "Y" allows the Edit button to open ticket generation for a non-default frame; any other
     * value shows overLimitMessage instead.
     */
    private String isGenerateTicket = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1212 is the request code for every screen this activity launches, so a RESULT_OK from
        // any of them refetches and rebuilds the whole screen; other codes and results are
        // ignored.
        if (requestCode == 1212) {
            if (resultCode == RESULT_OK) {
                getFrameDataObserver();
            }
        }
    }

    @Override
    public void onCreate(
         @Nullable Bundle savedInstanceState
		) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_frame);
        // initView starts the network fetch, so the progress view is already showing when
        // defaultScale sizes the empty preview.
        initView();
        onClickView();

        // Runs with the initial "1:1" scale so the preview has square dimensions before data
        // arrives; selectFrame calls it again once a frame is known.
        defaultScale();
    }

    // Sizes the preview card from the screen width; a ratio like "1:4" stretches the height by 1 + 4/10.
    private void defaultScale() {
        // Only the screen width drives the sizes; the height of the display is never read.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        // For a 1080-pixel width and scale "1:4", curve is 1.4, so the card is 642 wide and 900
        // high and linFramePreview is 642 by 1001.
        if (!"1".equals(StringsKt.split(scale, new String[]{":"}, false, 0).get(1))) {
            float curve = Float.parseFloat(StringsKt.split(scale, new char[]{':'}, false, 0).get(1)) /10 +1;

            ViewGroup.LayoutParams previewLayoutParams = ((CardView)findViewById(R.id.cardPreview)).getLayoutParams();
            // The frame overlay gets the same width as the card so the two line up horizontally;
            // only the heights use different divisors.
            previewLayoutParams.width = (int) (width / 1.68);
            ((LinearLayoutCompat)findViewById(R.id.linFramePreview)).getLayoutParams().width = previewLayoutParams.width;
            ((LinearLayoutCompat)findViewById(R.id.linFramePreview)).requestLayout();

            ((CardView)findViewById(R.id.cardPreview)).getLayoutParams().height = (int) ((width / 1.68) * curve);
            ((LinearLayoutCompat)findViewById(R.id.linFramePreview)).getLayoutParams().height = (int) ((width / 1.51) * curve);
            ((CardView)findViewById(R.id.cardPreview)).requestLayout();
            ((LinearLayoutCompat)findViewById(R.id.linFramePreview)).requestLayout();

        } else {
            // For a 1080-pixel width, the card becomes 900 by 900 and linFramePreview becomes 900
            // wide and 1000 high.
            ViewGroup.LayoutParams previewLayoutParams = ((CardView)findViewById(R.id.cardPreview)).getLayoutParams();
            previewLayoutParams.width = (int) (width / 1.2);
            ((LinearLayoutCompat)findViewById(R.id.linFramePreview)).getLayoutParams().width = previewLayoutParams.width;
            ((CardView)findViewById(R.id.cardPreview)).getLayoutParams().height = previewLayoutParams.width;
            ((LinearLayoutCompat)findViewById(R.id.linFramePreview)).getLayoutParams().height = (int) ((width / 1.08));
            ((CardView)findViewById(R.id.cardPreview)).requestLayout();
            ((LinearLayoutCompat)findViewById(R.id.linFramePreview)).requestLayout();
        }
    }

    /**
     * Dots and swipe handling are set up only when the list has two or more images. With zero or
     * one, the indicator row is hidden; a single image is still loaded into imgContentSample2.
     */
    private void setupFrames(final ArrayList<RandomImageModel> imageList) {

        ((LinearLayoutCompat)findViewById(R.id.linIndicator)).removeAllViews();
        // Resetting the index keeps a position from a longer, earlier list from overrunning the
        // new list.
        currentImage = 0;

        if (imageList.size() > 1) {
            findViewById(R.id.linIndicator).setVisibility(View.VISIBLE);

            // The dots are added in index order, so dot i sits at child position i; preloading
            // lets later swipes display from Glide's cache.
            for (int i = 0; i < imageList.size(); i++) {
                addIndicator(currentImage, i);
                Glide.with(this).load(imageList.get(i).getImg()).preload();
            }
            ((CardView)findViewById(R.id.cardPreview)).setOnTouchListener(new OnSwipeTouchListener(this) {
                @Override
                public void onSwipeLeft() {
                    super.onSwipeLeft();

                    // A left swipe advances unless the last image is showing; with three images, a
                    // swipe at index 2 does nothing.
                    if (getCurrentImage() != imageList.size() - 1) {
                        setCurrentImage(getCurrentImage() + 1);
                        changeFrame(imageList);
                        ((LinearLayoutCompat)findViewById(R.id.linIndicator)).removeAllViews();

                        // All dots are rebuilt so that only the dot at the new index uses the
                        // active drawable.
                        for (int i = 0; i < imageList.size(); i++) {
                            addIndicator(getCurrentImage(), i);
                        }

                        // Starting at +width and ending at 0 slides the new image in from the
                        // right; setFillAfter keeps it at its final position after 300 ms.
                        TranslateAnimation animation = new TranslateAnimation(
                                ((AppCompatImageView)findViewById(R.id.imgContentSample2)).getWidth(),
                                0,
                                0,
                                0);
                        animation.setDuration(300);
                        animation.setFillAfter(true);
                        findViewById(R.id.imgContentSample2).startAnimation(animation);
                    }
                }

                @Override
                public void onSwipeRight() {
                    super.onSwipeRight();

                    // A right swipe steps back unless index 0 is showing.
                    if (getCurrentImage() != 0) {
                        if (imageList.size() > 0) {
                            setCurrentImage(getCurrentImage() - 1);
                            changeFrame(imageList);
                            ((LinearLayoutCompat)findViewById(R.id.linIndicator)).removeAllViews();

                            final int size = imageList.size();
                            for (int i = 0; i < size; i++) {
                                addIndicator(getCurrentImage(), i);
                            }

                            // A negative start offset slides the image in from the left, mirroring
                            // the left swipe.
                            TranslateAnimation animation = new TranslateAnimation(
                                    -((AppCompatImageView)findViewById(R.id.imgContentSample2)).getWidth(),
                                    0,
                                    0,
                                    0);
                            animation.setDuration(300);
                            animation.setFillAfter(true);
                            findViewById(R.id.imgContentSample2).startAnimation(animation);
                        }
                    }
                }
            });

            // Shows the image at index 0 once the dots and the listener are in place.
            changeFrame(imageList);
        } else {
            // With an empty list nothing is loaded, so imgContentSample2 keeps whatever bitmap it
            // last showed.
            findViewById(R.id.linIndicator).setVisibility(View.GONE);
            if (!imageList.isEmpty()) {
                changeFrame(imageList);
            }
        }
    }

    /**
     * Callers must keep currentImage inside imageList's range, because get() is called without a
     * bounds check.
     */
    private void changeFrame(ArrayList<RandomImageModel> imageList) {
        RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap().load(imageList.get(currentImage).getImg())
                .priority(Priority.IMMEDIATE);

        // The view is looked up when the bitmap arrives and null-checked, so a result that comes
        // after the view is gone sets nothing.
        CustomTarget<Bitmap> customTarget = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                AppCompatImageView imgContentSample2 = (AppCompatImageView)findViewById(R.id.imgContentSample2);
                if (imgContentSample2 != null) {
                    imgContentSample2.setImageBitmap(resource);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        };

        requestBuilder.into(customTarget);
    }

    /**
     * The dot is inflated against linIndicator for its layout params but not attached; it is added
     * explicitly at the end of the method.
     */
    private void addIndicator(int currentIndex, int index) {
        View rowDot = LayoutInflater.from(this).inflate(R.layout.row_dot, (ViewGroup)((LinearLayoutCompat)findViewById(R.id.linIndicator)), false);
        AppCompatImageView imgDot = (AppCompatImageView)rowDot.findViewById(R.id.imgDot);

        // Exactly one dot per rebuild matches currentIndex, and only that dot uses the active
        // background.
        if (currentIndex == index) {
            imgDot.setBackgroundResource(R.drawable.bg_circle_white_active);
        } else {
            imgDot.setBackgroundResource(R.drawable.bg_circle_white_normal);
        }

        ViewGroup indicatorLayout = (LinearLayoutCompat)findViewById(R.id.linIndicator);
        if (indicatorLayout != null) {
            indicatorLayout.addView(rowDot);
        }
    }

    /**
     * The adapter's frames are routed here; getFrameDataObserver also calls it for the first frame
     * after each load.
     */
    public final void selectFrame(
         @NotNull DefaultFrameSuggestionModel defaultFrameSuggestionModel,
         int position
		) {

        // Any image_size_id other than "1" or "2" leaves scale and the sample images unchanged but
        // still updates the id, label and preview below.
        if ("2".equals(defaultFrameSuggestionModel.getImage_size_id())) {
            scale = "1:1";
            setupFrames(randomImageList);
        } else if ("1".equals(defaultFrameSuggestionModel.getImage_size_id())) {
            scale = "1:4";
            setupFrames(randomImageListA4);
        }

        selectedFrameId = defaultFrameSuggestionModel.getFrame_id();
        // Must run after scale is set above, because defaultScale reads scale to size the preview.
        defaultScale();

        isDefaultFrame = defaultFrameSuggestionModel.is_default();

        // The label matches the branch the Edit button takes: "Edit" opens the business edit
        // screens, and "Edit Request" goes through ticket generation.
        if ("Y".equals(isDefaultFrame)) {
            ((AppCompatTextView)findViewById(R.id.txtRequestEdit)).setText("Edit");
        } else {
            ((AppCompatTextView)findViewById(R.id.txtRequestEdit)).setText("Edit Request");
        }

        new AnalyticsHelper().loadImage(this, defaultFrameSuggestionModel.getImage(), (AppCompatImageView)findViewById(R.id.imgPreview));
    }

    private final void onClickView() {
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                UpdateFrameActivity.this.onBackPressed();
            }
        });
        // Posts every frame whose is_selected is "Y"; with nothing selected an empty array is
        // sent.
        findViewById(R.id.txtSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                try {
                    JSONArray frameJsonArray = new JSONArray();
                    int i = 0;

                    // For two selected frames the body is two objects, each carrying its frame_id
                    // and is_default, and both with order "0".
                    for (int size = UpdateFrameActivity.this.frameList.size(); i < size; ++i) {
                        DefaultFrameSuggestionModel defaultFrameSuggestionModel = frameList.get(i);
                        if ("Y".equals(defaultFrameSuggestionModel.is_selected())) {
                            JSONObject frameJson = new JSONObject();
                            frameJson.put("order", "0");
                            frameJson.put("frame_id", defaultFrameSuggestionModel.getFrame_id());
                            frameJson.put("is_default", defaultFrameSuggestionModel.is_default());
                            frameJsonArray.put(frameJson);
                        }
                    }

                    // The button is hidden while the request runs so it cannot be tapped again;
                    // the observer restores it.
                    findViewById(R.id.txtSave).setVisibility(View.GONE);
                    findViewById(R.id.pbSave).setVisibility(View.VISIBLE);

                    String business_id = prefsUtils.getBusinessId();
                    businessViewModel.saveDefaultFrame(UpdateFrameActivity.this, business_id, frameJsonArray.toString()).observe(UpdateFrameActivity.this, new Observer<JsonObject>() {
                        @Override
                        public final void onChanged(JsonObject response) {
                            findViewById(R.id.txtSave).setVisibility(View.VISIBLE);
                            findViewById(R.id.pbSave).setVisibility(View.GONE);
                            // A null response only restores the button and leaves the user on this
                            // screen to retry.
                            if (response != null) {
                                Toast.makeText(UpdateFrameActivity.this, "Frame Updated Successfully", Toast.LENGTH_SHORT).show();
                                UpdateFrameActivity.this.onBackPressed();
                            }
                        }
                    });
                } catch (JSONException e) {
                    // JSONObject.put declares JSONException, which the click listener cannot
                    // throw, so it is rethrown unchecked.
                    throw rethrow(e);
                }
            }
        });
        // Default frames open the business edit flow, and the political category gets its own
        // screen. Other frames go to ticket generation when allowed, otherwise the over-limit
        // dialog is shown.
        findViewById(R.id.txtRequestEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if ("Y".equals(UpdateFrameActivity.this.isDefaultFrame)) {
                    // Both edit branches pass "frame" as "Edit" and "from" as "business"; only the
                    // political screen also receives businessTypeId.
                    if (Objects.equals(UpdateFrameActivity.this.prefsUtils.getBusinessMainCategoryId(), AppGlobals.politicalCategoryId)) {
                        Intent intent = new Intent(UpdateFrameActivity.this, PoliticalUserRegisterActivity.class);
                        intent.putExtra("businessTypeId", UpdateFrameActivity.this.prefsUtils.getBusinessCategoryId());
                        intent.putExtra("from", "business");
                        intent.putExtra("frame", "Edit");
                        intent.putExtra("businessId", UpdateFrameActivity.this.prefsUtils.getBusinessId());
                        UpdateFrameActivity.this.startActivityForResult(intent, 1212);
                    } else {
                        Intent intent = new Intent(UpdateFrameActivity.this, BusinessSetupFlowActivity.class);
                        String businessId = new PrefsUtils(UpdateFrameActivity.this).getBusinessId();
                        intent.putExtra("businessId", businessId);
                        intent.putExtra("frame", "Edit");
                        intent.putExtra("from", "business");
                        UpdateFrameActivity.this.startActivityForResult(intent, 1212);
                    }
                } else if ("Y".equals(UpdateFrameActivity.this.isGenerateTicket)) {
                    String ticketTitle = UpdateFrameActivity.this.title;
                    // A non-empty title from the response means the user must confirm before the
                    // ticket screen opens; an empty title opens it directly.
                    if (ticketTitle.length() > 0) {
                        UpdateFrameActivity.this.generateTicketConformation();
                    } else {
                        Intent intent = new Intent(UpdateFrameActivity.this, GenerateTicketActivity.class);
                        intent.putExtra("ticketType", "Frame");
                        intent.putExtra("frameId", UpdateFrameActivity.this.selectedFrameId);
                        UpdateFrameActivity.this.startActivityForResult(intent, 1212);
                    }
                } else {
                    UpdateFrameActivity.this.generateTicketError();
                }
            }
        });
    }

    /**
     * Shown when a non-default frame is edited and isGenerateTicket is not "Y"; the dialog cannot
     * be dismissed by tapping outside, and its only button just closes it.
     */
    private void generateTicketError() {
        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this, R.style.AlertDialogThemeWhite);
        String openeditdialogMessage = overLimitMessage;
        alertDialog.setMessage(openeditdialogMessage);
        alertDialog.setCancelable(false);
        alertDialog.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> {
        });
        alertDialog.show();
    }

    /**
     * Uses the title and message from the last response; the positive button opens the same ticket
     * screen as the direct path, with the current selectedFrameId.
     */
    private void generateTicketConformation() {
        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this, R.style.AlertDialogThemeWhite);
        String openeditdialogTitle = title;
        alertDialog.setTitle(openeditdialogTitle);
        String openeditdialogMessage = message;
        alertDialog.setMessage(openeditdialogMessage);
        alertDialog.setCancelable(false);
        String positiveText = "Generate Ticket";
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(UpdateFrameActivity.this, GenerateTicketActivity.class);
                intent.putExtra("ticketType", "Frame");
                intent.putExtra("frameId", UpdateFrameActivity.this.selectedFrameId);
                UpdateFrameActivity.this.startActivityForResult(intent, 1212);
            }
        };
        alertDialog.setPositiveButton(positiveText, positiveListener);
        String cancelText = getResources().getString(R.string.cancel);
        alertDialog.setNegativeButton(cancelText, (dialog, which) -> {
        });
        alertDialog.show();
    }

    /**
     * Order matters: prefsUtils must exist before isPolitical is computed and before
     * getFrameDataObserver reads the business id.
     */
    private final void initView() {
        prefsUtils = new PrefsUtils(this);
        // Built with zero counts and not attached to the grid; the response handler replaces it
        // with one that carries the real counts.
        defaultFrameAdapter = new DefaultFrameAdapter(this, frameList, 0, 0);
        businessViewModel = new ViewModelProvider(this).get(BusinessViewModel.class);
        findViewById(R.id.linMain).setVisibility(View.GONE);
        findViewById(R.id.ltProgress).setVisibility(View.VISIBLE);
        isPolitical = Objects.equals(prefsUtils.getBusinessMainCategoryId(), AppGlobals.politicalCategoryId) ? "Y" : "N";
        getFrameDataObserver();
    }

    /**
     * Called from initView and again on each RESULT_OK return. Each call observes the LiveData
     * returned by getDefaultFrameSuggestion and hides the main layout until a response arrives.
     */
    private void getFrameDataObserver() {
        findViewById(R.id.linMain).setVisibility(View.GONE);
        findViewById(R.id.ltProgress).setVisibility(View.VISIBLE);
        String businessId = prefsUtils.getBusinessId();
        businessViewModel.getDefaultFrameSuggestion(this, businessId, isPolitical).observe(this, new Observer<JsonObject>() {
            @Override
            public final void onChanged(JsonObject response) {
                // The layout is shown again even when the response is null; in that case every
                // field keeps its earlier value.
                findViewById(R.id.linMain).setVisibility(View.VISIBLE);
                findViewById(R.id.ltProgress).setVisibility(View.GONE);
                if (response != null) {
                    DefaultFrameSuggestionDataModel frameSuggestionData = new Gson().fromJson(response.toString(), DefaultFrameSuggestionDataModel.class);
                    isGenerateTicket = frameSuggestionData.is_generate_ticket();
                    title = frameSuggestionData.getTicket_generate_title();
                    message = frameSuggestionData.getTicket_generate_message();
                    overLimitMessage = frameSuggestionData.getTicket_generate_limit_over_msg();
                    frameList = frameSuggestionData.getFrame_data();
                    randomImageList = frameSuggestionData.getRandom_cat_img();
                    randomImageListA4 = frameSuggestionData.getRandom_cat_img_a4();
                    // Shows the square samples first; selectFrame below may switch to the A4 list
                    // if the first frame needs it.
                    setupFrames(randomImageList);
                    int totalFrames = 0;

                    int selectedFrames = 0;

                    // With an empty frame list no frame is selected, so the Edit label, preview
                    // and selectedFrameId stay as they were.
                    if (frameList.size() > 0) {
                        selectFrame(frameList.get(0), 0);
                    }

                    // A null or empty count becomes 0; a non-numeric count makes parseInt throw
                    // NumberFormatException.
                    if (!"".equals(frameSuggestionData.getCustom_frame_count()) && frameSuggestionData.getCustom_frame_count() != null) {
                        totalFrames = Integer.parseInt(frameSuggestionData.getCustom_frame_count());
                    }

                    if (!"".equals(frameSuggestionData.getSelected_frame_count()) && frameSuggestionData.getSelected_frame_count() != null) {
                        selectedFrames = Integer.parseInt(frameSuggestionData.getSelected_frame_count());
                    }

                    // The adapter receives the custom frame count plus 5 and the selected count;
                    // in StaggeredGridLayoutManager(2, 1), 1 is VERTICAL, giving two vertical
                    // columns.
                    defaultFrameAdapter = new DefaultFrameAdapter(UpdateFrameActivity.this, frameList, totalFrames + 5 , selectedFrames);
                    ((RecyclerView)findViewById(R.id.rvFrame)).setLayoutManager(new StaggeredGridLayoutManager(2, 1));
                    ((RecyclerView)findViewById(R.id.rvFrame)).setAdapter(defaultFrameAdapter);
                }

            }
        });
    }

    /**
     * Fetches frame details with an empty second argument, then opens the political or the
     * standard edit screen with the response JSON as the "frame" extra. It uses the same 1212
     * request code, so an OK return also reloads.
     */
    private void getFrameDetails() {
        findViewById(R.id.pbEditFrame).setVisibility(View.VISIBLE);
        String businessId = new PrefsUtils(this).getBusinessId();
        businessViewModel.getFrameDetails(this, businessId, "").observe(this, new Observer<JsonObject>() {
            @Override
            public final void onChanged(JsonObject response) {
                findViewById(R.id.pbEditFrame).setVisibility(View.GONE);
                Intent intent;
                if (Objects.equals(UpdateFrameActivity.this.prefsUtils.getBusinessMainCategoryId(), AppGlobals.politicalCategoryId)) {
                    intent = new Intent(UpdateFrameActivity.this, PoliticalUserRegisterActivity.class);
                    intent.putExtra("businessTypeId", UpdateFrameActivity.this.prefsUtils.getBusinessCategoryId());
                    intent.putExtra("from", "business");
                    intent.putExtra("frame", response.toString());
                    intent.putExtra("businessId", UpdateFrameActivity.this.prefsUtils.getBusinessId());
                    UpdateFrameActivity.this.startActivityForResult(intent, 1212);
                } else {
                    intent = new Intent(UpdateFrameActivity.this, BusinessSetupFlowActivity.class);
                    String setupBusinessId = new PrefsUtils(UpdateFrameActivity.this).getBusinessId();
                    intent.putExtra("businessId", setupBusinessId);
                    intent.putExtra("frame", response.toString());
                    intent.putExtra("from", "business");
                    UpdateFrameActivity.this.startActivityForResult(intent, 1212);
                }

            }
        });
    }

    /**
     * Read and written by the swipe listener in setupFrames; a value outside the current list's
     * range would make changeFrame's get() throw.
     */
    public final int getCurrentImage() {
        return this.currentImage;
    }

    public final void setCurrentImage(int currentImage) {
        this.currentImage = currentImage;
    }

    @Nullable
    public final DefaultFrameAdapter getDefaultFrameAdapter() {
        return this.defaultFrameAdapter;
    }

    public final void setDefaultFrameAdapter(@Nullable DefaultFrameAdapter defaultFrameAdapter) {
        this.defaultFrameAdapter = defaultFrameAdapter;
    }

    @NotNull
    public final ArrayList<DefaultFrameSuggestionModel> getFrameList() {
        return this.frameList;
    }

    public final void setFrameList(@NotNull ArrayList<DefaultFrameSuggestionModel> frameList) {
        this.frameList = frameList;
    }

    @NotNull
    public final String isPolitical() {
        return this.isPolitical;
    }

    public final void setPolitical(@NotNull String isPolitical) {
        this.isPolitical = isPolitical;
    }

    @NotNull
    public final String isDefaultFrame() {
        return this.isDefaultFrame;
    }

    public final void setDefaultFrame(@NotNull String isDefaultFrame) {
        this.isDefaultFrame = isDefaultFrame;
    }

    @NotNull
    public final String getSelectedFrameId() {
        return this.selectedFrameId;
    }

    public final void setSelectedFrameId(@NotNull String selectedFrameId) {
        this.selectedFrameId = selectedFrameId;
    }

    @NotNull
    public final ArrayList<RandomImageModel> getRandomImageList() {
        return this.randomImageList;
    }

    public final void setRandomImageList(@NotNull ArrayList<RandomImageModel> randomImageList) {
        this.randomImageList = randomImageList;
    }

    @NotNull
    public final ArrayList<RandomImageModel> getRandomImageListA4() {
        return this.randomImageListA4;
    }

    public final void setRandomImageListA4(@NotNull ArrayList<RandomImageModel> randomImageListA4) {
        this.randomImageListA4 = randomImageListA4;
    }

    /**
     * Returns the ticket title field; it is not named getTitle because Activity already declares a
     * final getTitle returning CharSequence.
     */
    @Nullable
    public final String getTicketTitle() {
        return this.title;
    }

    /**
     * A String argument makes this overload more specific than Activity's setTitle(CharSequence),
     * so setTitle with a String sets this field and does not change the window title.
     */
    public final void setTitle(@Nullable String title) {
        this.title = title;
    }

    @Nullable
    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(@Nullable String message) {
        this.message = message;
    }

    @Nullable
    public final String getOverLimitMessage() {
        return this.overLimitMessage;
    }

    public final void setOverLimitMessage(@Nullable String overLimitMessage) {
        this.overLimitMessage = overLimitMessage;
    }

    /**
     * The same flag the Edit click handler compares with "Y".
     */
    @NotNull
    public final String isGenerateTicket() {
        return this.isGenerateTicket;
    }

    public final void setGenerateTicket(@NotNull String isGenerateTicket) {
        this.isGenerateTicket = isGenerateTicket;
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception itself propagates; the
        // RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
