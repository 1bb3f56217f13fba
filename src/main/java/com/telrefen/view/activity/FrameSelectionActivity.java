package com.telrefen.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.OnSwipeTouchListener;
import com.telrefen.common.AnalyticsHelper;
import com.telrefen.common.AppGlobals;
import com.telrefen.common.OkClickListener;
import com.appsflyer.AppsFlyerLib;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.DefaultFrameDataNew;
import com.telrefen.view.model.DefaultFrameElement;
import com.telrefen.view.model.DefaultFrameNew;
import com.telrefen.view.model.RandomImageModel;
import com.telrefen.view.viewmodel.BusinessViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.mlkit.nl.languageid.LanguageIdentification;
import com.google.mlkit.nl.languageid.LanguageIdentifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Random;

import kotlin.math.MathKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Most state is exposed through getters and setters because the nested adapter and the anonymous
 * Glide, swipe and click callbacks read it from outside the activity's own methods.
 */
public final class FrameSelectionActivity extends AppCompatActivity {
    /**
     * Index into randomImageList of the sample image on show; starts at 0 and is moved by swipes,
     * which keep it between 0 and the list size minus one.
     */
    private int currentImage;
    /**
     * Index of the next alternative footer the colour button swaps in; it wraps to 0 after the
     * last one and is reset when a footer with a different alternatives list is previewed.
     */
    private int similarFrameCount;
    private @Nullable String businessName = "";
    private @Nullable String mobile = "";
    private @Nullable String businessTypeId = "";
    private @Nullable String businessId = "";
    /**
     * Four-digit string sent with every design request; it is drawn once in onCreate, so all pages
     * loaded by one activity instance carry the same value.
     */
    private @NotNull String randNumber = "";
    /**
     * Kept as a string because it is both sent to the server and overwritten by the page_no of
     * each response; the scroll listener increments it before asking for the next page.
     */
    private @NotNull String pageNo = "1";
    private @NotNull String totalPage = "";
    /**
     * The value "Y" switches the layout from a corner logo to a logo drawn inside the footer's
     * image elements.
     */
    private @NotNull String isPolitical = "";
    private int cardSize;
    /**
     * Together with isLastPage this gates the scroll listener: a new page is requested only while
     * neither is true.
     */
    private boolean isLoading;
    private boolean isLastPage;
    /**
     * The initial instance is replaced in initViews by the one from ViewModelProvider, so requests
     * must not be made before initViews runs.
     */
    @NotNull BusinessViewModel businessViewModel = new BusinessViewModel();
    private @NotNull ArrayList<RandomImageModel> randomImageList = new ArrayList<>();
    /**
     * When non-null this bitmap is preferred as the logo source over imagePath and logoImagePath
     * in both the preview and the grid.
     */
    private @Nullable Bitmap removeLogoBitmap;
    private @Nullable PrefsUtils prefsUtils;
    /**
     * Footer ids submitted on Finish; after default0 and selectFrameNew this field and the
     * adapter's selectedFooter refer to the same list object.
     */
    private @NotNull ArrayList<String> selectedFrameIds = new ArrayList<>();
    /**
     * "1" places the logo top-left, "2" top-centre, and any other value top-right.
     */
    private @NotNull String logoPosition = "1";
    /**
     * The 210 start value is replaced in initViews by the intent extra, which falls back to 0 when
     * the extra is absent.
     */
    private int logoHeight = 210;
    /**
     * Preferred logo path for Glide; logoImagePath is loaded only when this one is empty.
     */
    private @NotNull String imagePath = "";
    @NotNull String logoImagePath = "";
    /**
     * Alternatives of the previewed footer; selectFrameNew compares it with the new list by
     * reference, not by content.
     */
    private @NotNull ArrayList<DefaultFrameNew> similarFrame = new ArrayList<>();
    /**
     * Footer currently shown in the large preview, which the colour button replaces in the grid.
     */
    private @Nullable DefaultFrameNew selectedFooter;
    private @Nullable DesignSuggestionAdapterNew designSuggestionAdapterNew;
    private @Nullable String email = "";
    private @Nullable String website = "";
    private @Nullable String address = "";
    private @Nullable String logoId = "";
    private @Nullable String isRemoveBg = "";

    public FrameSelectionActivity() {
        super();
    }

    /**
     * The order matters: initViews reads the intent and creates the prefs and the view model that
     * the click handlers and getDesigns use, and getDesigns needs businessName, which initViews
     * sets.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_selection);
        // nextInt(9999) yields 0 to 9998 and %04d pads to four digits, so 42 becomes "0042" and
        // 9998 stays "9998".
        int r = (new Random()).nextInt(9999);
        this.randNumber = String.format("%04d", r);
        this.initViews();
        this.onClickViews();
        this.getDesigns();
    }

    /**
     * Copies the launch extras into fields; the string extras wrapped in requireNonNull throw a
     * NullPointerException here when missing, while businessName, mobile and businessId may stay
     * null until a later use checks them. businessTypeId comes from the stored preferences, not
     * from the intent.
     */
    private final void initViews() {
        AnalyticsHelper analyticsHelper = new AnalyticsHelper();
        analyticsHelper.logScreenView(this, "Business Setup Finish");
        this.prefsUtils = new PrefsUtils(this);
        this.businessName = this.getIntent().getStringExtra("businessName");
        this.mobile = this.getIntent().getStringExtra("mobile");
        PrefsUtils prefs = this.prefsUtils;
        this.businessTypeId = prefs != null ? prefs.getBusinessCategoryId() : null;
        this.businessId = this.getIntent().getStringExtra("businessId");
        // An absent logoHeight or cardSize extra gives 0, and every size derived from them in the
        // preview math then becomes 0.
        this.logoHeight = this.getIntent().getIntExtra("logoHeight", 0);
        this.cardSize = this.getIntent().getIntExtra("cardSize", 0);
        String extra = this.getIntent().getStringExtra("logoPosition");
        Objects.requireNonNull(extra);
        this.logoPosition = extra;
        extra = this.getIntent().getStringExtra("imagePath");
        Objects.requireNonNull(extra);
        this.imagePath = extra;
        extra = this.getIntent().getStringExtra("logoImagePath");
        Objects.requireNonNull(extra);
        this.logoImagePath = extra;
        extra = this.getIntent().getStringExtra("email");
        Objects.requireNonNull(extra);
        this.email = extra;
        extra = this.getIntent().getStringExtra("website");
        Objects.requireNonNull(extra);
        this.website = extra;
        extra = this.getIntent().getStringExtra("address");
        Objects.requireNonNull(extra);
        this.address = extra;
        extra = this.getIntent().getStringExtra("logoId");
        Objects.requireNonNull(extra);
        this.logoId = extra;
        extra = this.getIntent().getStringExtra("isRemoveBg");
        Objects.requireNonNull(extra);
        this.isRemoveBg = extra;
        // Obtaining the model from ViewModelProvider scopes it to this activity, so the LiveData
        // observed later follows its lifecycle.
        this.businessViewModel = new ViewModelProvider(this).get(BusinessViewModel.class);
    }

    /**
     * Wires the back arrow, the colour-cycling button and the Finish button; each handler reads
     * activity state at click time rather than capturing it here.
     */
    private final void onClickViews() {
        this.findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameSelectionActivity.this.onBackPressed();
            }
        });
        // Each click swaps the previewed footer in the grid for its next alternative. With three
        // alternatives, clicks use index 0, 1 and 2; after the third the counter equals the size
        // and is reset, so the fourth click uses index 0 again.
        this.findViewById(R.id.linColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FrameSelectionActivity.this.similarFrameCount < FrameSelectionActivity.this.similarFrame.size()) {
                    DesignSuggestionAdapterNew adapter = FrameSelectionActivity.this.designSuggestionAdapterNew;
                    if (adapter != null) {
                        DefaultFrameNew currentFooter = FrameSelectionActivity.this.selectedFooter;
                        // The button becomes visible only after selectFrameNew has set
                        // selectedFooter, so this check fails only if it is clicked before any
                        // preview.
                        Objects.requireNonNull(currentFooter);
                        DefaultFrameNew newFooter = FrameSelectionActivity.this.similarFrame.get(FrameSelectionActivity.this.similarFrameCount);
                        // replace copies the alternative's id, images, elements and border into
                        // the existing grid item but keeps its alternatives list, so the next
                        // selectFrameNew sees the same list reference and the counter is not
                        // reset.
                        adapter.replace(currentFooter, newFooter, true);
                    }

                    ++FrameSelectionActivity.this.similarFrameCount;
                }

                // Kept outside the first check so the counter also wraps when it was already at
                // the end; with an empty alternatives list it stays at 0.
                if (FrameSelectionActivity.this.similarFrameCount == FrameSelectionActivity.this.similarFrame.size()) {
                    FrameSelectionActivity.this.similarFrameCount = 0;
                }
            }
        });
        this.findViewById(R.id.txtFinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared id list can be empty if the first page had no footers, so the save
                // call is refused with a dialog.
                if (FrameSelectionActivity.this.selectedFrameIds.size() == 0) {
                    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(FrameSelectionActivity.this, R.style.AlertDialogTheme);
                    dialogBuilder.setCancelable(true);
                    dialogBuilder.setMessage("Select At Least 1 Design to Go Ahead");
                    dialogBuilder.setPositiveButton("Got it", OkClickListener.INSTANCE);
                    dialogBuilder.show();
                } else {
                    PrefsUtils prefs = FrameSelectionActivity.this.prefsUtils;
                    // Flow values "7" and "10" both use the flow-seven save call and "11" uses the
                    // flow-eleven call; any other value, or missing prefs, sends no request,
                    // though the analytics below are still logged.
                    if (Objects.equals(prefs != null ? prefs.getSetupBusinessFlow() : null, "7")) {
                        FrameSelectionActivity.this.addBusinessSetupFlowSevenObserver();
                    } else {
                        PrefsUtils prefs1 = FrameSelectionActivity.this.prefsUtils;
                        if (Objects.equals(prefs1 != null ? prefs1.getSetupBusinessFlow() : null, "10")) {
                            FrameSelectionActivity.this.addBusinessSetupFlowSevenObserver();
                        } else {
                            PrefsUtils prefs2 = FrameSelectionActivity.this.prefsUtils;
                            if (Objects.equals(prefs2 != null ? prefs2.getSetupBusinessFlow() : null, "11")) {
                                FrameSelectionActivity.this.addBusinessSetupFlowElevenObserver();
                            }
                        }
                    }

                    // Logged on every click that passes the empty check, independent of which save
                    // call ran or whether it succeeds.
                    Bundle bundle = new Bundle();
                    bundle.putString("screen_name", "Business Setup Finish");
                    bundle.putString("previous_screen_name", "Business Details");
                    CharSequence isBusinessSubscribe = new PrefsUtils(FrameSelectionActivity.this).getIsBusinessSubscribe();
                    // subscription_status is added only when a stored value exists: "Y" maps to
                    // subscribed and any other non-empty value to non_subscribed.
                    if (isBusinessSubscribe != null && isBusinessSubscribe.length() != 0) {
                        bundle.putString("subscription_status",
                                Objects.equals(new PrefsUtils(FrameSelectionActivity.this).getIsBusinessSubscribe(), "Y")
                                        ? "subscribed" : "non_subscribed");
                    }

                    bundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Reduced Effort");
                    bundle.putString("utm_source", AppGlobals.utmSource);
                    bundle.putString("utm_medium", AppGlobals.utmMedium);
                    bundle.putString("utm_campaign", AppGlobals.utmCampaign);
                    bundle.putString("gcl_id", AppGlobals.gclId);
                    bundle.putString("user_ID", new PrefsUtils(FrameSelectionActivity.this).getUserId());
                    new AnalyticsHelper().logEvent(FrameSelectionActivity.this, "business_setup_finish_click", bundle);

                    // Any exception while building or sending the AppsFlyer event, including the
                    // NullPointerException from a missing user id, is swallowed so the click still
                    // completes.
                    try {
                        HashMap<String, Object> eventValues = new HashMap<>();
                        eventValues.put("screen_name", "Business Setup Finish");
                        eventValues.put("previous_screen_name", "Business Details");
                        CharSequence isBusinessSubscribe1 = new PrefsUtils(FrameSelectionActivity.this).getIsBusinessSubscribe();
                        if (isBusinessSubscribe1 != null && isBusinessSubscribe1.length() != 0) {
                            eventValues.put("subscription_status",
                                    Objects.equals(new PrefsUtils(FrameSelectionActivity.this).getIsBusinessSubscribe(), "Y")
                                            ? "subscribed" : "non_subscribed");
                        }

                        eventValues.put("utm_source", AppGlobals.utmSource);
                        eventValues.put("utm_medium", AppGlobals.utmMedium);
                        eventValues.put("utm_campaign", AppGlobals.utmCampaign);
                        eventValues.put("gcl_id", AppGlobals.gclId);
                        String userId = new PrefsUtils(FrameSelectionActivity.this).getUserId();
                        Objects.requireNonNull(userId);
                        eventValues.put("user_ID", userId);
                        if (Objects.equals("Y", "Y")) {
                            AppsFlyerLib.getInstance().logEvent(FrameSelectionActivity.this, "business_setup_finish_click", eventValues);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * Shows the full-screen progress and hides the content until the first response arrives; both
     * the success and failure paths of language identification lead to one getDesignObserverNew
     * call.
     */
    private final void getDesigns() {
        this.findViewById(R.id.ltProgress).setVisibility(View.VISIBLE);
        this.findViewById(R.id.linMain).setVisibility(View.GONE);
        LanguageIdentifier languageIdentifier = LanguageIdentification.getClient();
        String name = this.businessName;
        // businessName must be present here; an intent without that extra throws before any
        // request is made.
        Objects.requireNonNull(name);
        languageIdentifier.identifyLanguage(name)
                .addOnSuccessListener(languageCode -> {
                    // "und" is the ML Kit result when no language can be determined, and it is
                    // treated like a failure by passing an empty code.
                    if (!Objects.equals(languageCode, "und")) {
                        this.getDesignObserverNew(languageCode);
                    } else {
                        this.getDesignObserverNew("");
                    }
                })
                .addOnFailureListener(exception -> this.getDesignObserverNew(""));
    }

    /**
     * Requests page pageNo of footer designs and handles the response for both the first page and
     * later pages. The Y/N flags tell the server which contact fields the business has filled in.
     */
    private final void getDesignObserverNew(String languageCode) {
        CharSequence mobileText = this.mobile;
        // A null or empty value gives "N", so an empty mobile sends is_mobile "N" while any text
        // sends "Y".
        String is_mobile = mobileText == null || mobileText.length() == 0 ? "N" : "Y";
        CharSequence addressText = this.address;
        String is_address = addressText == null || addressText.length() == 0 ? "N" : "Y";
        CharSequence emailText = this.email;
        String is_email = emailText == null || emailText.length() == 0 ? "N" : "Y";
        CharSequence websiteText = this.website;
        String is_website = websiteText == null || websiteText.length() == 0 ? "N" : "Y";
        this.businessViewModel.getFrameDesignNew(this, Objects.requireNonNull(this.businessTypeId), this.randNumber,
                this.pageNo, is_email, is_mobile, "N", is_website, is_address, "N",
                Objects.requireNonNull(this.businessId)).observe(this, response -> {
            // Each response hides the progress views and clears isLoading, which lets the scroll
            // listener ask for another page.
            this.findViewById(R.id.ltProgress).setVisibility(View.GONE);
            this.findViewById(R.id.linMain).setVisibility(View.VISIBLE);
            this.isLoading = false;
            // The response is turned into a string and parsed by Gson, so its toString must
            // produce JSON that matches DefaultFrameDataNew.
            DefaultFrameDataNew frameData = new Gson().fromJson(response.toString(), DefaultFrameDataNew.class);
            this.pageNo = frameData.getPage_no();
            this.totalPage = frameData.getTotal_page();
            // Compared as strings: page_no "3" with total_page "3" marks the last page, but "3"
            // against "03" would not.
            this.isLastPage = Objects.equals(this.pageNo, this.totalPage);
            this.isPolitical = frameData.is_political();
            // Sample images are read and the grid is built only when the response's page number is
            // "1"; later pages just append footers.
            if (Objects.equals(this.pageNo, "1")) {
                ArrayList<RandomImageModel> randomCatImages = frameData.getRandom_cat_img();
                Objects.requireNonNull(randomCatImages);
                // The field is set before setupFrames because changeFrame reads randomImageList,
                // not the argument passed to setupFrames.
                this.randomImageList = randomCatImages;
                this.setupFrames(randomCatImages);
            }

            this.findViewById(R.id.pbLoadMore).setVisibility(View.GONE);
            // A page with no footers leaves the adapter as it was.
            if (frameData.getFooter_data().size() > 0) {
                if (Objects.equals(this.pageNo, "1")) {
                    // Preselection pass. A footer marked "Y" adds its own id. For one that is not,
                    // each alternative marked "Y" adds its id and overwrites the card's fields;
                    // with footer A "N" and alternatives B "N" and C "Y", C's id is added and card
                    // A shows C's id, images, elements and border.
                    for (int i = 0, count = frameData.getFooter_data().size(); i < count; ++i) {
                        if (!Objects.equals(frameData.getFooter_data().get(i).is_selected(), "Y")) {
                            ArrayList<DefaultFrameNew> similarFooters = frameData.getFooter_data().get(i).getSimilar_footer_data();
                            if (similarFooters.size() > 0) {
                                for (int j = 0, similarCount = similarFooters.size(); j < similarCount; ++j) {
                                    if (Objects.equals(similarFooters.get(j).is_selected(), "Y")) {
                                        this.selectedFrameIds.add(similarFooters.get(j).getFooter_id());
                                        // The overwrite happens in place in the response data, so
                                        // the grid card created below shows the preselected
                                        // alternative rather than the parent design.
                                        frameData.getFooter_data().get(i).setFooter_id(similarFooters.get(j).getFooter_id());
                                        frameData.getFooter_data().get(i).setFooter_img(similarFooters.get(j).getFooter_img());
                                        frameData.getFooter_data().get(i).setPreview_img(similarFooters.get(j).getPreview_img());
                                        frameData.getFooter_data().get(i).setFooter_element_data(similarFooters.get(j).getFooter_element_data());
                                        frameData.getFooter_data().get(i).setBorder_data(similarFooters.get(j).getBorder_data());
                                    }
                                }
                            }
                        } else {
                            this.selectedFrameIds.add(frameData.getFooter_data().get(i).getFooter_id());
                        }
                    }

                    // Three columns; the layout manager is kept final so the scroll listener below
                    // can read its child and item counts.
                    final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
                    ((RecyclerView) this.findViewById(R.id.rvOptions)).setLayoutManager(layoutManager);
                    ((RecyclerView) this.findViewById(R.id.rvOptions)).setHasFixedSize(true);
                    // The adapter captures isPolitical from this first response, and later pages
                    // do not change it.
                    this.designSuggestionAdapterNew = new DesignSuggestionAdapterNew(this, this.isPolitical);
                    ((RecyclerView) this.findViewById(R.id.rvOptions)).setAdapter(this.designSuggestionAdapterNew);
                    DesignSuggestionAdapterNew adapter = this.designSuggestionAdapterNew;
                    if (adapter != null) {
                        // default0 makes the adapter share selectedFrameIds and previews the first
                        // footer, which is why the large preview is filled before the user taps
                        // anything.
                        adapter.default0(frameData.getFooter_data().get(0), this.selectedFrameIds);
                    }

                    ((RecyclerView) this.findViewById(R.id.rvOptions)).addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            // With 12 items, first visible position 6 and 6 children on screen, 6
                            // + 6 reaches 12 and the next page is requested;
                            // firstVisibleItemPosition > 0 keeps it from firing while the list has
                            // not been scrolled yet.
                            int visibleItemCount = layoutManager.getChildCount();
                            int totalItemCount = layoutManager.getItemCount();
                            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                            // loads the next page once the end of the list is reached
                            if (!FrameSelectionActivity.this.isLoading && !FrameSelectionActivity.this.isLastPage
                                    && visibleItemCount + firstVisibleItemPosition >= totalItemCount
                                    && firstVisibleItemPosition > 0) {
                                // isLoading is set before the request so further scroll events do
                                // not send the same page again before its response clears it.
                                FrameSelectionActivity.this.isLoading = true;
                                // "2" becomes "3"; a non-numeric page_no from the server would
                                // make parseInt throw a NumberFormatException here.
                                FrameSelectionActivity.this.pageNo =
                                        String.valueOf(Integer.parseInt(FrameSelectionActivity.this.pageNo) + 1);
                                FrameSelectionActivity.this.findViewById(R.id.pbLoadMore).setVisibility(View.VISIBLE);
                                // Later pages are requested with an empty language code instead of
                                // repeating language identification.
                                FrameSelectionActivity.this.getDesignObserverNew("");
                            }
                        }
                    });
                }

                DesignSuggestionAdapterNew adapter = this.designSuggestionAdapterNew;
                if (adapter != null) {
                    // For page "1" the adapter takes the response list as its data; for later
                    // pages it appends, so pageNo must already hold the response's page number.
                    adapter.addData(frameData.getFooter_data(), this.pageNo);
                }
            }
        });
    }

    /**
     * Called by the adapter on taps, by default0 and by replace. With isSelect true it rebuilds
     * the large preview; with false it updates only the colour button. Either way it adopts the
     * passed list as selectedFrameIds and refreshes the count label.
     */
    private final void selectFrameNew(final DefaultFrameNew footDetails, boolean isSelect, ArrayList<String> selectedFrameIds) {
        this.selectedFooter = footDetails;
        this.findViewById(R.id.framePreview).setVisibility(View.VISIBLE);
        this.findViewById(R.id.imgPreview).setVisibility(View.GONE);
        this.findViewById(R.id.framePreviewElements).setVisibility(View.VISIBLE);
        if (footDetails.getSimilar_footer_data().size() > 0) {
            // Reference comparison: the counter restarts only when a footer with a different
            // alternatives list object is previewed, and replace keeps the same object, so cycling
            // continues across clicks.
            if (this.similarFrame != footDetails.getSimilar_footer_data()) {
                this.similarFrameCount = 0;
            }
            this.similarFrame = footDetails.getSimilar_footer_data();
            ((AppCompatTextView) this.findViewById(R.id.txtSimilarImgCount)).setText(" + " + footDetails.getSimilar_footer_data().size());
            this.findViewById(R.id.linColor).setVisibility(View.VISIBLE);
            // The listener restarts the same animation when it ends, so the bounce keeps repeating
            // while the button stays visible.
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.bounce_anim);
            this.findViewById(R.id.linColor).startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(@Nullable Animation animation) {
                    FrameSelectionActivity.this.findViewById(R.id.linColor).startAnimation(animation);
                }

                @Override
                public void onAnimationRepeat(@Nullable Animation animation) {
                }

                @Override
                public void onAnimationStart(@Nullable Animation animation) {
                }
            });
        } else {
            ((LinearLayoutCompat) this.findViewById(R.id.linColor)).setAnimation(null);
            this.findViewById(R.id.linColor).setVisibility(View.GONE);
        }

        if (isSelect) {
            ((FrameLayout) this.findViewById(R.id.framePreviewElements)).removeAllViews();
            // Non-political designs get one logo near the top of the card, placed by logoPosition;
            // political designs draw it inside the footer's image elements instead.
            if (!Objects.equals(this.isPolitical, "Y")) {
                final ImageView logo = new ImageView(this);
                Bitmap bitmap = this.removeLogoBitmap;
                if (bitmap != null) {
                    // A null result from removeBackground leaves the logo view without a bitmap
                    // and with default layout params.
                    Bitmap logoBitmap = new AnalyticsHelper().removeBackground(this, bitmap);
                    if (logoBitmap != null) {
                        logo.setImageBitmap(logoBitmap);
                        // Height is cardSize * logoHeight / 2000 and width keeps the bitmap's
                        // aspect: with cardSize 1000 and logoHeight 210 the height is 105, a
                        // 400x200 bitmap gets width 210, and the margin is 1000 * 40 / 2000 = 20.
                        int logoWidth = this.cardSize * this.logoHeight / 2000;
                        int width = logoBitmap.getWidth() * logoWidth / logoBitmap.getHeight();
                        int height = this.cardSize * this.logoHeight / 2000;
                        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(width, height);
                        int margin = this.cardSize * 40 / 2000;
                        String position = this.logoPosition;
                        // Top-left with left and top margins, top-centre with only a top margin,
                        // and top-right with top and right margins.
                        if (Objects.equals(position, "1")) {
                            logoParams.setMargins(margin, margin, 0, 0);
                            logoParams.gravity = Gravity.LEFT;
                        } else if (Objects.equals(position, "2")) {
                            logoParams.setMargins(0, margin, 0, 0);
                            logoParams.gravity = Gravity.CENTER_HORIZONTAL;
                        } else {
                            logoParams.setMargins(0, margin, margin, 0);
                            logoParams.gravity = Gravity.RIGHT;
                        }

                        logo.setLayoutParams(logoParams);
                    }
                } else {
                    // The logo view is added to the preview at once and filled when Glide delivers
                    // the bitmap, so it holds the lowest layer even though it loads later than the
                    // footer may.
                    CharSequence path = this.imagePath;
                    if (path != null && path.length() != 0) {
                        RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap().load(this.imagePath);
                        requestBuilder.into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                Bitmap resultBitmap = new AnalyticsHelper().removeBackground(FrameSelectionActivity.this, resource);
                                if (resultBitmap != null) {
                                    logo.setImageBitmap(resultBitmap);
                                    // Same sizing as the bitmap path above, read through the
                                    // getters at the moment the image arrives.
                                    int logoWidth = FrameSelectionActivity.this.getLogoHeight() * FrameSelectionActivity.this.getCardSize() / 2000;
                                    int width = resultBitmap.getWidth() * logoWidth / resultBitmap.getHeight();
                                    int height = FrameSelectionActivity.this.getLogoHeight() * FrameSelectionActivity.this.getCardSize() / 2000;
                                    FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(width, height);
                                    int margin = FrameSelectionActivity.this.getCardSize() * 40 / 2000;
                                    String position = FrameSelectionActivity.this.getLogoPosition();
                                    if (Objects.equals(position, "1")) {
                                        logoParams.setMargins(margin, margin, 0, 0);
                                        logoParams.gravity = Gravity.LEFT;
                                    } else if (Objects.equals(position, "2")) {
                                        logoParams.setMargins(0, margin, 0, 0);
                                        logoParams.gravity = Gravity.CENTER_HORIZONTAL;
                                    } else {
                                        logoParams.setMargins(0, margin, margin, 0);
                                        logoParams.gravity = Gravity.RIGHT;
                                    }

                                    logo.setLayoutParams(logoParams);
                                }
                            }
                        });
                    } else {
                        // Used when imagePath is empty; the result goes through the same
                        // background removal and sizing.
                        RequestBuilder<Bitmap> logoCustomBuilder = Glide.with(this).asBitmap().load(this.logoImagePath);
                        logoCustomBuilder.into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                Bitmap resultBitmap = new AnalyticsHelper().removeBackground(FrameSelectionActivity.this, resource);
                                if (resultBitmap != null) {
                                    logo.setImageBitmap(resultBitmap);
                                    int logoWidth = FrameSelectionActivity.this.getLogoHeight() * FrameSelectionActivity.this.getCardSize() / 2000;
                                    int width = resultBitmap.getWidth() * logoWidth / resultBitmap.getHeight();
                                    int height = FrameSelectionActivity.this.getLogoHeight() * FrameSelectionActivity.this.getCardSize() / 2000;
                                    FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(width, height);
                                    int margin = FrameSelectionActivity.this.getCardSize() * 40 / 2000;
                                    String position = FrameSelectionActivity.this.getLogoPosition();
                                    if (Objects.equals(position, "1")) {
                                        logoParams.setMargins(margin, margin, 0, 0);
                                        logoParams.gravity = Gravity.LEFT;
                                    } else if (Objects.equals(position, "2")) {
                                        logoParams.setMargins(0, margin, 0, 0);
                                        logoParams.gravity = Gravity.CENTER_HORIZONTAL;
                                    } else {
                                        logoParams.setMargins(0, margin, margin, 0);
                                        logoParams.gravity = Gravity.RIGHT;
                                    }

                                    logo.setLayoutParams(logoParams);
                                }
                            }
                        });
                    }
                }

                ((FrameLayout) this.findViewById(R.id.framePreviewElements)).addView(logo);
            }

            // The footer image is loaded asynchronously; text, political logos and the border are
            // added inside its callback, so they always draw above the footer.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap().load(footDetails.getFooter_img());
            requestBuilder.into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

                @Override
                public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    int footerW = FrameSelectionActivity.this.getCardSize();
                    // The footer band is a fixed share of the card: cardSize 1000 gives a height
                    // of 175.
                    final int footerH = FrameSelectionActivity.this.getCardSize() * 350 / 2000;
                    ImageView footer = new ImageView(FrameSelectionActivity.this);
                    FrameLayout.LayoutParams footerParams = new FrameLayout.LayoutParams(footerW, footerH);
                    // Gravity.BOTTOM pins the footer band to the lower edge of the
                    // card.
                    footerParams.gravity = Gravity.BOTTOM;
                    footer.setLayoutParams(footerParams);
                    footer.setImageBitmap(resource);
                    ((FrameLayout) FrameSelectionActivity.this.findViewById(R.id.framePreviewElements)).addView(footer);
                    ArrayList<DefaultFrameElement> elementList = footDetails.getFooter_element_data();

                    // Image elements are drawn only for political designs; every other element
                    // type becomes a text view.
                    for (int i = 0, count = elementList.size(); i < count; ++i) {
                        final DefaultFrameElement element = elementList.get(i);
                        if (Objects.equals(element.getField_type(), "image")) {
                            if (Objects.equals(FrameSelectionActivity.this.isPolitical(), "Y")) {
                                final ImageView logo = new ImageView(FrameSelectionActivity.this);
                                // Sizes are rounded before scaling: an img_width of "150.6" rounds
                                // to 151, giving 151 * 1000 / 2000 = 75 for a 1000 card.
                                int elementWidth = MathKt.roundToInt(Float.parseFloat(element.getImg_width())) * FrameSelectionActivity.this.getCardSize() / 2000;
                                int elementHeight = MathKt.roundToInt(Float.parseFloat(element.getImg_height())) * FrameSelectionActivity.this.getCardSize() / 2000;
                                logo.setLayoutParams(new FrameLayout.LayoutParams(elementWidth, elementHeight));
                                if (FrameSelectionActivity.this.getRemoveLogoBitmap() != null) {
                                    Bitmap removedLogo = FrameSelectionActivity.this.getRemoveLogoBitmap();
                                    Objects.requireNonNull(removedLogo);
                                    Bitmap logoBitmap = new AnalyticsHelper().removeBackground(FrameSelectionActivity.this, removedLogo);
                                    if (logoBitmap != null) {
                                        // Any shape other than "square" gets the circular crop
                                        // from getCircleBitmap.
                                        if (!Objects.equals(element.getImg_shape(), "square")) {
                                            logo.setImageBitmap(FrameSelectionActivity.this.getCircleBitmap(logoBitmap));
                                        } else {
                                            logo.setImageBitmap(logoBitmap);
                                        }
                                    }
                                } else {
                                    CharSequence imgPath = FrameSelectionActivity.this.getImagePath();
                                    if (imgPath != null && imgPath.length() != 0) {
                                        RequestBuilder<Bitmap> imageRequester = Glide.with(FrameSelectionActivity.this).asBitmap().load(FrameSelectionActivity.this.getImagePath());
                                        imageRequester.into(new CustomTarget<Bitmap>() {
                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                            }

                                            @Override
                                            public void onResourceReady(@NotNull Bitmap logoResource, @Nullable Transition<? super Bitmap> logoTransition) {
                                                Bitmap logoBitmap = new AnalyticsHelper().removeBackground(FrameSelectionActivity.this, logoResource);
                                                if (logoBitmap != null) {
                                                    if (Objects.equals(element.getImg_shape(), "square")) {
                                                        logo.setImageBitmap(logoBitmap);
                                                    } else {
                                                        logo.setImageBitmap(FrameSelectionActivity.this.getCircleBitmap(logoBitmap));
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        RequestBuilder<Bitmap> imageRequester = Glide.with(FrameSelectionActivity.this).asBitmap().load(FrameSelectionActivity.this.logoImagePath);
                                        imageRequester.into(new CustomTarget<Bitmap>() {
                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                            }

                                            @Override
                                            public void onResourceReady(@NotNull Bitmap logoResource, @Nullable Transition<? super Bitmap> logoTransition) {
                                                Bitmap logoBitmap = new AnalyticsHelper().removeBackground(FrameSelectionActivity.this, logoResource);
                                                if (logoBitmap != null) {
                                                    if (Objects.equals(element.getImg_shape(), "square")) {
                                                        logo.setImageBitmap(logoBitmap);
                                                    } else {
                                                        logo.setImageBitmap(FrameSelectionActivity.this.getCircleBitmap(logoBitmap));
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }

                                // CENTER_CROP fills the element's fixed box without distortion,
                                // trimming what overflows.
                                logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                // Positions are measured from the footer's top edge: with cardSize
                                // 1000 and footer height 175, a top of 100 maps to 50 + 825 = 875.
                                float left = Float.parseFloat(element.getText_pos_left()) * FrameSelectionActivity.this.getCardSize();
                                logo.setX(left / 2000f);
                                float footerTop = FrameSelectionActivity.this.getCardSize() - footerH;
                                logo.setY(Float.parseFloat(element.getText_pos_top()) * FrameSelectionActivity.this.getCardSize() / 2000f + footerTop);
                                ((FrameLayout) FrameSelectionActivity.this.findViewById(R.id.framePreviewElements)).addView(logo);
                            }
                        } else {
                            TextView elementView = new TextView(FrameSelectionActivity.this);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
                            elementView.setLayoutParams(params);
                            // A colour without a leading hash gets one, so "1A2B3C" becomes
                            // "#1A2B3C"; Color.parseColor throws IllegalArgumentException for a
                            // value it cannot parse.
                            if (element.getFont_color().startsWith("#")) {
                                elementView.setTextColor(Color.parseColor(element.getFont_color()));
                            } else {
                                elementView.setTextColor(Color.parseColor("#" + element.getFont_color()));
                            }

                            elementView.setTypeface(ResourcesCompat.getFont(FrameSelectionActivity.this, R.font.robotocondensed));
                            elementView.setIncludeFontPadding(true);
                            // Centring applies inside the wrap-content text view, not across the
                            // footer.
                            if (Objects.equals(element.getText_align(), "Y")) {
                                elementView.setGravity(Gravity.CENTER);
                            }

                            // Size is in pixels: a font_size of 40 on a 1000 card gives 20 px.
                            float fontSize = Float.parseFloat(element.getFont_size()) * FrameSelectionActivity.this.getCardSize();
                            elementView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize / 2000f);
                            // Unknown field names leave the text empty, but the view is still
                            // added and positioned.
                            switch (element.getField_name()) {
                                case "address":
                                    elementView.setText(FrameSelectionActivity.this.getAddress());
                                    break;
                                case "mobile":
                                    elementView.setText(FrameSelectionActivity.this.getMobile());
                                    break;
                                case "email":
                                    elementView.setText(FrameSelectionActivity.this.getEmail());
                                    break;
                                case "fname":
                                    elementView.setText(FrameSelectionActivity.this.getBusinessName());
                                    break;
                                case "website":
                                    elementView.setText(FrameSelectionActivity.this.getWebsite());
                                    break;
                                default:
                                    break;
                            }

                            // Text is lifted by 6 px; an address longer than 80 characters is
                            // lifted by 12 px and gets a right margin of 10 dp, rounded, which is
                            // 30 px at density 3.
                            int extraPadding = 6;
                            if (Objects.equals(element.getField_name(), "address")) {
                                String addressText = FrameSelectionActivity.this.getAddress();
                                Integer addressLength = addressText != null ? addressText.length() : null;
                                // A null address would throw here; initViews requires the extra,
                                // so this holds unless a setter clears it.
                                Objects.requireNonNull(addressLength);
                                if (addressLength > 80) {
                                    extraPadding = 12;
                                    int rightMargin = (int) (10 * FrameSelectionActivity.this.getResources().getDisplayMetrics().density + 0.5F);
                                    params.setMargins(0, 0, rightMargin, 0);
                                    elementView.setLayoutParams(params);
                                }
                            }

                            // Same mapping as the image elements, minus the lift: a top of 100 on
                            // a 1000 card with footer 175 gives 875 - 6 = 869.
                            elementView.setX(Float.parseFloat(element.getText_pos_left()) * FrameSelectionActivity.this.getCardSize() / 2000f);
                            float footerTop = FrameSelectionActivity.this.getCardSize() - footerH;
                            elementView.setY(Float.parseFloat(element.getText_pos_top()) * FrameSelectionActivity.this.getCardSize() / 2000f + footerTop - extraPadding);
                            ((FrameLayout) FrameSelectionActivity.this.findViewById(R.id.framePreviewElements)).addView(elementView);
                        }
                    }
                    // Only the first border entry is used, sized to cover the whole square card
                    // and added last so it draws on top.
                    if (footDetails.getBorder_data().size() > 0) {
                        int borderWidth = FrameSelectionActivity.this.getCardSize();
                        int borderHeight = FrameSelectionActivity.this.getCardSize();
                        ImageView border = new ImageView(FrameSelectionActivity.this);
                        border.setLayoutParams(new FrameLayout.LayoutParams(borderWidth, borderHeight));
                        Glide.with(FrameSelectionActivity.this).load(footDetails.getBorder_data().get(0).getBorder_img()).into(border);
                        ((FrameLayout) FrameSelectionActivity.this.findViewById(R.id.framePreviewElements)).addView(border);
                    }
                }
            });
        }

        // Adopting the caller's list keeps the activity and the adapter on the same selection.
        this.selectedFrameIds = selectedFrameIds;
        ((TextView) this.findViewById(R.id.txtSelectedFrameCount)).setText(this.selectedFrameIds.size() + "/5");
    }

    /**
     * Builds the dot indicators and swipe handling for the sample images. With zero or one image,
     * no swipe handling is attached, and a single image is still shown through changeFrame.
     */
    private final void setupFrames(final ArrayList<RandomImageModel> imageList) {
        ((LinearLayoutCompat) this.findViewById(R.id.linIndicator)).removeAllViews();
        // With more than one image, the dots are drawn with currentImage highlighted and every
        // image is preloaded into Glide's cache so a swipe does not wait for the network.
        if (imageList.size() > 1) {
            this.findViewById(R.id.linIndicator).setVisibility(View.VISIBLE);

            for (int i = 0, count = imageList.size(); i < count; ++i) {
                this.addIndicator(this.currentImage, i);
                Glide.with(this).load(imageList.get(i).getImg()).preload();
            }

            ((CardView) this.findViewById(R.id.cardViewPreview)).setOnTouchListener(new OnSwipeTouchListener(this) {
                @Override
                public void onSwipeLeft() {
                    super.onSwipeLeft();
                    // A left swipe moves forward unless the last image is shown; with three
                    // images, a swipe at index 2 is ignored.
                    if (FrameSelectionActivity.this.getCurrentImage() != imageList.size() - 1) {
                        FrameSelectionActivity activity = FrameSelectionActivity.this;
                        activity.setCurrentImage(activity.getCurrentImage() + 1);
                        FrameSelectionActivity.this.changeFrame();
                        ((LinearLayoutCompat) FrameSelectionActivity.this.findViewById(R.id.linIndicator)).removeAllViews();

                        // The dots are rebuilt from scratch so the highlight follows the new
                        // index.
                        for (int i = 0, count = imageList.size(); i < count; ++i) {
                            FrameSelectionActivity.this.addIndicator(FrameSelectionActivity.this.getCurrentImage(), i);
                        }

                        // The image slides in from one view width to the right to its place in 300
                        // ms, and fill-after keeps it at the end position.
                        TranslateAnimation slideLeft = new TranslateAnimation(((AppCompatImageView) FrameSelectionActivity.this.findViewById(R.id.imgContentSample2)).getWidth(), 0.0F, 0.0F, 0.0F);
                        slideLeft.setDuration(300L);
                        slideLeft.setFillAfter(true);
                        FrameSelectionActivity.this.findViewById(R.id.imgContentSample2).startAnimation(slideLeft);
                    }
                }

                @Override
                public void onSwipeRight() {
                    super.onSwipeRight();
                    // A right swipe moves back unless the first image is shown.
                    if (FrameSelectionActivity.this.getCurrentImage() != 0 && imageList.size() > 0) {
                        FrameSelectionActivity activity = FrameSelectionActivity.this;
                        activity.setCurrentImage(activity.getCurrentImage() - 1);
                        FrameSelectionActivity.this.changeFrame();
                        ((LinearLayoutCompat) FrameSelectionActivity.this.findViewById(R.id.linIndicator)).removeAllViews();

                        for (int i = 0, count = imageList.size(); i < count; ++i) {
                            FrameSelectionActivity.this.addIndicator(FrameSelectionActivity.this.getCurrentImage(), i);
                        }

                        // Mirror of the left swipe, starting one view width to the left.
                        TranslateAnimation slideRight = new TranslateAnimation(-((AppCompatImageView) FrameSelectionActivity.this.findViewById(R.id.imgContentSample2)).getWidth(), 0.0F, 0.0F, 0.0F);
                        slideRight.setDuration(300L);
                        slideRight.setFillAfter(true);
                        FrameSelectionActivity.this.findViewById(R.id.imgContentSample2).startAnimation(slideRight);
                    }
                }
            });
            // Shows the image at currentImage before any swipe happens.
            this.changeFrame();
        } else {
            this.findViewById(R.id.linIndicator).setVisibility(View.GONE);
            if (!imageList.isEmpty()) {
                this.changeFrame();
            }
        }
    }

    /**
     * Inflating with attachToRoot false returns the dot itself, so its drawable can be chosen
     * before it is appended; calling this for i from 0 upward lays dots out left to right.
     */
    private final void addIndicator(int selected, int i) {
        View dotView = LayoutInflater.from(this).inflate(R.layout.row_dot, (LinearLayoutCompat) this.findViewById(R.id.linIndicator), false);
        AppCompatImageView dot = (AppCompatImageView) dotView.findViewById(R.id.imgDot);
        if (selected == i) {
            dot.setBackgroundResource(R.drawable.bg_circle_white_active);
        } else {
            dot.setBackgroundResource(R.drawable.bg_circle_white_normal);
        }

        ViewGroup indicator = (LinearLayoutCompat) this.findViewById(R.id.linIndicator);
        if (indicator != null) {
            indicator.addView(dotView);
        }
    }

    /**
     * Shows randomImageList[currentImage], so the index must lie inside that list; IMMEDIATE
     * priority puts this load ahead of the preloads, and the null check skips it if the view is
     * gone.
     */
    private final void changeFrame() {
        RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap().load(this.randomImageList.get(this.currentImage).getImg()).priority(Priority.IMMEDIATE);
        requestBuilder.into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            @Override
            public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                AppCompatImageView sample = (AppCompatImageView) FrameSelectionActivity.this.findViewById(R.id.imgContentSample2);
                if (sample != null) {
                    sample.setImageBitmap(resource);
                }
            }
        });
    }

    /**
     * Blocks input, hides Finish, joins the selected ids and sends the flow-seven save request,
     * restoring the screen when a response comes back.
     */
    public final void addBusinessSetupFlowSevenObserver() {
        ProgressBar progressBar = (ProgressBar) this.findViewById(R.id.pbFinish);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The not-touchable window flag blocks all input while the request runs
        // and is cleared again in the response handler.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        this.findViewById(R.id.txtFinish).setVisibility(View.GONE);
        String frameIds = "";

        // Ids are joined with commas and no trailing comma, so ["12", "34"] becomes "12,34".
        for (int i = 0, count = this.selectedFrameIds.size(); i < count; ++i) {
            frameIds = frameIds + this.selectedFrameIds.get(i);
            if (i != this.selectedFrameIds.size() - 1) {
                frameIds = frameIds + ',';
            }
        }

        // Each required field is checked before the request; a missing one throws here, after the
        // progress bar has been shown.
        String id = this.businessId;
        Objects.requireNonNull(id);
        String name = this.businessName;
        Objects.requireNonNull(name);
        String phone = this.mobile;
        Objects.requireNonNull(phone);
        String location = this.address;
        Objects.requireNonNull(location);
        String logo = this.logoId;
        Objects.requireNonNull(logo);
        String removeBg = this.isRemoveBg;
        Objects.requireNonNull(removeBg);
        // logoHeight is sent as a decimal string, so 210 becomes "210".
        this.businessViewModel.addBusinessDetailsFlowSeven(this, id, name, phone, location, logo, removeBg,
                this.logoPosition, String.valueOf(this.logoHeight), frameIds).observe(this, response -> {
            ProgressBar finishProgress = (ProgressBar) this.findViewById(R.id.pbFinish);
            if (finishProgress != null) {
                finishProgress.setVisibility(View.GONE);
            }

            this.getWindow().clearFlags(16);
            this.findViewById(R.id.txtFinish).setVisibility(View.VISIBLE);
            // A null response keeps the user here with Finish visible again; a non-null one
            // records the event and opens MainActivity with the old task cleared, so back cannot
            // return to setup.
            if (response != null) {
                AppGlobals.events.add("Business Setup Finish");
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.startActivity(intent);
            }
        });
    }

    /**
     * Same pattern as the flow-seven call, but it also sends the business type id, email and
     * website, with blank strings for the remaining parameters.
     */
    public final void addBusinessSetupFlowElevenObserver() {
        ProgressBar progressBar = (ProgressBar) this.findViewById(R.id.pbFinish);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        this.findViewById(R.id.txtFinish).setVisibility(View.GONE);
        String frameIds = "";

        for (int i = 0, count = this.selectedFrameIds.size(); i < count; ++i) {
            frameIds = frameIds + this.selectedFrameIds.get(i);
            if (i != this.selectedFrameIds.size() - 1) {
                frameIds = frameIds + ',';
            }
        }

        String id = this.businessId;
        Objects.requireNonNull(id);
        String typeId = this.businessTypeId;
        Objects.requireNonNull(typeId);
        String name = this.businessName;
        Objects.requireNonNull(name);
        // logoPosition needs no null check because the field is declared non-null and starts as
        // "1".
        String position = this.logoPosition;
        String mail = this.email;
        Objects.requireNonNull(mail);
        String phone = this.mobile;
        Objects.requireNonNull(phone);
        String site = this.website;
        Objects.requireNonNull(site);
        String location = this.address;
        Objects.requireNonNull(location);
        String logo = this.logoId;
        Objects.requireNonNull(logo);
        // The colour argument is a fixed string and logoHeight is sent as a decimal string, just
        // as in the flow-seven call.
        this.businessViewModel.addBusinessAndSaveFrame(this, id, typeId, name, "", position, "#3552AF", mail, phone,
                site, location, "", frameIds, "", "", "", "", "", "", logo, "", "", "", "", "", "", "", "", "",
                String.valueOf(this.logoHeight)).observe(this, response -> {
            ProgressBar finishProgress = (ProgressBar) this.findViewById(R.id.pbFinish);
            if (finishProgress != null) {
                finishProgress.setVisibility(View.GONE);
            }

            this.getWindow().clearFlags(16);
            this.findViewById(R.id.txtFinish).setVisibility(View.VISIBLE);
            if (response != null) {
                AppGlobals.events.add("Business Setup Finish");
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.startActivity(intent);
            }
        });
    }

    /**
     * Returns a new bitmap of the same size with pixels outside the inscribed oval made
     * transparent; a non-square input gives an ellipse rather than a circle.
     */
    final @NotNull Bitmap getCircleBitmap(@NotNull Bitmap bitmap) {
        // ARGB_8888 provides the alpha channel the transparent corners need.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clearing to fully transparent makes everything outside the oval see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-65536);
        canvas.drawOval(rectF, paint);
        // SRC_IN keeps the source bitmap's pixels only where the oval was painted, with
        // anti-aliasing smoothing the edge.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        // The input is left as it is, as it may be a bitmap Glide still holds.
        return output;
    }

    /**
     * These accessors are what the nested adapter and the anonymous callbacks use to read the
     * business details and layout values.
     */
    public final @Nullable String getBusinessName() {
        return this.businessName;
    }

    public final void setBusinessName(@Nullable String businessName) {
        this.businessName = businessName;
    }

    public final @Nullable String getMobile() {
        return this.mobile;
    }

    public final void setMobile(@Nullable String mobile) {
        this.mobile = mobile;
    }

    public final @Nullable String getBusinessTypeId() {
        return this.businessTypeId;
    }

    public final void setBusinessTypeId(@Nullable String businessTypeId) {
        this.businessTypeId = businessTypeId;
    }

    public final @Nullable String getBusinessId() {
        return this.businessId;
    }

    public final void setBusinessId(@Nullable String businessId) {
        this.businessId = businessId;
    }

    public final @NotNull String getRandNumber() {
        return this.randNumber;
    }

    public final void setRandNumber(@NotNull String randNumber) {
        this.randNumber = randNumber;
    }

    public final @NotNull String getPageNo() {
        return this.pageNo;
    }

    public final void setPageNo(@NotNull String pageNo) {
        this.pageNo = pageNo;
    }

    public final @NotNull String getTotalPage() {
        return this.totalPage;
    }

    public final void setTotalPage(@NotNull String totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Returns the raw string flag, compared with "Y" by callers, rather than a boolean.
     */
    public final @NotNull String isPolitical() {
        return this.isPolitical;
    }

    public final void setPolitical(@NotNull String isPolitical) {
        this.isPolitical = isPolitical;
    }

    public final int getCardSize() {
        return this.cardSize;
    }

    public final void setCardSize(int cardSize) {
        this.cardSize = cardSize;
    }

    public final boolean isLoading() {
        return this.isLoading;
    }

    public final void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public final boolean isLastPage() {
        return this.isLastPage;
    }

    public final void setLastPage(boolean isLastPage) {
        this.isLastPage = isLastPage;
    }

    public final @NotNull ArrayList<RandomImageModel> getRandomImageList() {
        return this.randomImageList;
    }

    public final void setRandomImageList(@NotNull ArrayList<RandomImageModel> randomImageList) {
        this.randomImageList = randomImageList;
    }

    public final @Nullable Bitmap getRemoveLogoBitmap() {
        return this.removeLogoBitmap;
    }

    public final void setRemoveLogoBitmap(@Nullable Bitmap removeLogoBitmap) {
        this.removeLogoBitmap = removeLogoBitmap;
    }

    public final @Nullable PrefsUtils getPrefsUtils() {
        return this.prefsUtils;
    }

    public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
        this.prefsUtils = prefsUtils;
    }

    public final @NotNull String getLogoPosition() {
        return this.logoPosition;
    }

    public final void setLogoPosition(@NotNull String logoPosition) {
        this.logoPosition = logoPosition;
    }

    public final int getLogoHeight() {
        return this.logoHeight;
    }

    public final void setLogoHeight(int logoHeight) {
        this.logoHeight = logoHeight;
    }

    public final @NotNull String getImagePath() {
        return this.imagePath;
    }

    public final void setImagePath(@NotNull String imagePath) {
        this.imagePath = imagePath;
    }

    public final @NotNull ArrayList<DefaultFrameNew> getSimilarFrame() {
        return this.similarFrame;
    }

    public final void setSimilarFrame(@NotNull ArrayList<DefaultFrameNew> similarFrame) {
        this.similarFrame = similarFrame;
    }

    public final int getSimilarFrameCount() {
        return this.similarFrameCount;
    }

    public final void setSimilarFrameCount(int similarFrameCount) {
        this.similarFrameCount = similarFrameCount;
    }

    public final int getCurrentImage() {
        return this.currentImage;
    }

    public final void setCurrentImage(int currentImage) {
        this.currentImage = currentImage;
    }

    public final @Nullable DesignSuggestionAdapterNew getDesignSuggestionAdapterNew() {
        return this.designSuggestionAdapterNew;
    }

    public final void setDesignSuggestionAdapterNew(@Nullable DesignSuggestionAdapterNew designSuggestionAdapterNew) {
        this.designSuggestionAdapterNew = designSuggestionAdapterNew;
    }

    public final @Nullable String getEmail() {
        return this.email;
    }

    public final void setEmail(@Nullable String email) {
        this.email = email;
    }

    public final @Nullable String getWebsite() {
        return this.website;
    }

    public final void setWebsite(@Nullable String website) {
        this.website = website;
    }

    public final @Nullable String getAddress() {
        return this.address;
    }

    public final void setAddress(@Nullable String address) {
        this.address = address;
    }

    public final @Nullable String getLogoId() {
        return this.logoId;
    }

    public final void setLogoId(@Nullable String logoId) {
        this.logoId = logoId;
    }

    /**
     * Returns the raw string from the intent, which is passed unchanged to the flow-seven save
     * call.
     */
    public final @Nullable String isRemoveBg() {
        return this.isRemoveBg;
    }

    public final void setRemoveBg(@Nullable String isRemoveBg) {
        this.isRemoveBg = isRemoveBg;
    }

    /**
     * Grid adapter for footer designs. footerData holds the loaded pages and selectedFooter the
     * ids the user has ticked; each cell is drawn like the large preview but scaled to the cell
     * width, and taps are forwarded to the activity's selectFrameNew.
     */
    public static final class DesignSuggestionAdapterNew extends RecyclerView.Adapter<DesignSuggestionAdapterNew.Holder> {
        private @NotNull ArrayList<DefaultFrameNew> footerData;
        /**
         * Replaced in default0 by the activity's selectedFrameIds, after which adds and removes
         * here change what Finish submits.
         */
        private @NotNull ArrayList<String> selectedFooter;
        private final @NotNull FrameSelectionActivity activity;
        private final @NotNull String isPolitical;

        @NotNull
        public final FrameSelectionActivity getActivity() {
            return this.activity;
        }

        @NotNull
        public final String isPolitical() {
            return this.isPolitical;
        }

        /**
         * Both lists start empty; the grid shows nothing until addData or default0 supplies data.
         */
        public DesignSuggestionAdapterNew(@NotNull FrameSelectionActivity activity, @NotNull String isPolitical) {
            super();
            this.activity = activity;
            this.isPolitical = isPolitical;
            this.selectedFooter = new ArrayList<>();
            this.footerData = new ArrayList<>();
        }

        public final @NotNull ArrayList<DefaultFrameNew> getFooterData() {
            return this.footerData;
        }

        public final void setFooterData(@NotNull ArrayList<DefaultFrameNew> footerData) {
            this.footerData = footerData;
        }

        /**
         * Inflates one card row without attaching it, as RecyclerView requires.
         */
        @Override
        public @NotNull Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.row_recommeded, parent, false);
            return new Holder(view);
        }

        /**
         * Returning the position as the view type means RecyclerView reuses a holder only for the
         * same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return this.footerData.size();
        }

        /**
         * Builds one grid cell from scratch: cell size from the screen width, then the logo, the
         * footer image, the text and image elements and the border, using the same rules as the
         * large preview with imageW in place of cardSize.
         */
        private final void renderFooter(final Holder holder, final DefaultFrameNew footDetails) {
            holder.getImgRowRecommended().setVisibility(View.GONE);
            holder.getImgSelect().setVisibility(View.VISIBLE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            float screenWidth = displayMetrics.widthPixels;
            // three columns with the horizontal spacing taken off
            final int imageW = MathKt.roundToInt((screenWidth - (int) (48 * this.activity.getResources().getDisplayMetrics().density + 0.5F)) / 3);
            // A 1080 px screen at density 3 takes off 48 dp = 144 px, giving (1080 - 144) / 3 =
            // 312 px per square cell.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageW, imageW);
            holder.getRowFrame().setLayoutParams(params);
            // A rebind after notifyItemChanged reuses this holder, so its previous layers are
            // cleared first.
            holder.getRowFrame().removeAllViews();
            if (!Objects.equals(this.isPolitical, "Y")) {
                final ImageView logo = new ImageView(this.activity);
                if (this.activity.getRemoveLogoBitmap() != null) {
                    Bitmap bitmap = this.activity.getRemoveLogoBitmap();
                    Objects.requireNonNull(bitmap);
                    Bitmap logoBitmap = new AnalyticsHelper().removeBackground(this.activity, bitmap);
                    if (logoBitmap != null) {
                        logo.setImageBitmap(logoBitmap);
                        // With imageW 312 and logoHeight 210 the height is 312 * 210 / 2000 = 32
                        // after integer division, a 400x200 bitmap gets width 64, and the margin
                        // is 6.
                        int logoWidth = this.activity.getLogoHeight() * imageW / 2000;
                        int width = logoBitmap.getWidth() * logoWidth / logoBitmap.getHeight();
                        int height = this.activity.getLogoHeight() * imageW / 2000;
                        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(width, height);
                        int margin = imageW * 40 / 2000;
                        String position = this.activity.getLogoPosition();
                        if (Objects.equals(position, "1")) {
                            logoParams.setMargins(margin, margin, 0, 0);
                            logoParams.gravity = Gravity.LEFT;
                        } else if (Objects.equals(position, "2")) {
                            logoParams.setMargins(0, margin, 0, 0);
                            logoParams.gravity = Gravity.CENTER_HORIZONTAL;
                        } else {
                            logoParams.setMargins(0, margin, margin, 0);
                            logoParams.gravity = Gravity.RIGHT;
                        }

                        logo.setLayoutParams(logoParams);
                    }
                } else {
                    // Same source order as the preview: imagePath first, logoImagePath when it is
                    // empty, both through Glide and background removal.
                    CharSequence imgPath = this.activity.getImagePath();
                    if (imgPath != null && imgPath.length() != 0) {
                        RequestBuilder<Bitmap> imageRequester = Glide.with(this.activity).asBitmap().load(this.activity.getImagePath());
                        imageRequester.into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                Bitmap logoBitmap = new AnalyticsHelper().removeBackground(DesignSuggestionAdapterNew.this.getActivity(), resource);
                                if (logoBitmap != null) {
                                    logo.setImageBitmap(logoBitmap);
                                    int logoWidth = DesignSuggestionAdapterNew.this.getActivity().getLogoHeight() * imageW / 2000;
                                    int width = logoBitmap.getWidth() * logoWidth / logoBitmap.getHeight();
                                    int height = DesignSuggestionAdapterNew.this.getActivity().getLogoHeight() * imageW / 2000;
                                    FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(width, height);
                                    int margin = imageW * 40 / 2000;
                                    String position = DesignSuggestionAdapterNew.this.getActivity().getLogoPosition();
                                    if (Objects.equals(position, "1")) {
                                        logoParams.setMargins(margin, margin, 0, 0);
                                        logoParams.gravity = Gravity.LEFT;
                                    } else if (Objects.equals(position, "2")) {
                                        logoParams.setMargins(0, margin, 0, 0);
                                        logoParams.gravity = Gravity.CENTER_HORIZONTAL;
                                    } else {
                                        logoParams.setMargins(0, margin, margin, 0);
                                        logoParams.gravity = Gravity.RIGHT;
                                    }

                                    logo.setLayoutParams(logoParams);
                                }
                            }
                        });
                    } else {
                        RequestBuilder<Bitmap> logoRequester = Glide.with(this.activity).asBitmap().load(this.activity.logoImagePath);
                        logoRequester.into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                Bitmap logoBitmap = new AnalyticsHelper().removeBackground(DesignSuggestionAdapterNew.this.getActivity(), resource);
                                if (logoBitmap != null) {
                                    logo.setImageBitmap(logoBitmap);
                                    int logoWidth = DesignSuggestionAdapterNew.this.getActivity().getLogoHeight() * imageW / 2000;
                                    int width = logoBitmap.getWidth() * logoWidth / logoBitmap.getHeight();
                                    int height = DesignSuggestionAdapterNew.this.getActivity().getLogoHeight() * imageW / 2000;
                                    FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(width, height);
                                    int margin = imageW * 40 / 2000;
                                    String position = DesignSuggestionAdapterNew.this.getActivity().getLogoPosition();
                                    if (Objects.equals(position, "1")) {
                                        logoParams.setMargins(margin, margin, 0, 0);
                                        logoParams.gravity = Gravity.LEFT;
                                    } else if (Objects.equals(position, "2")) {
                                        logoParams.setMargins(0, margin, 0, 0);
                                        logoParams.gravity = Gravity.CENTER_HORIZONTAL;
                                    } else {
                                        logoParams.setMargins(0, margin, margin, 0);
                                        logoParams.gravity = Gravity.RIGHT;
                                    }

                                    logo.setLayoutParams(logoParams);
                                }
                            }
                        });
                    }
                }

                // FIT_XY stretches the logo into the box computed above once the bitmap arrives.
                logo.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.getRowFrame().addView(logo);
            }

            // The footer layer loads asynchronously, and the remaining layers are added inside its
            // callback on top of it.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(this.activity).asBitmap().load(footDetails.getFooter_img());
            requestBuilder.into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

                @Override
                public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    final FrameSelectionActivity activity = DesignSuggestionAdapterNew.this.getActivity();
                    // A 312 px cell gives a footer band of 312 * 350 / 2000 = 54 px.
                    final int footerHeight = imageW * 350 / 2000;
                    ImageView footer = new ImageView(activity);
                    FrameLayout.LayoutParams footerParams = new FrameLayout.LayoutParams(imageW, footerHeight);
                    footerParams.gravity = Gravity.BOTTOM;
                    footer.setLayoutParams(footerParams);
                    footer.setImageBitmap(resource);
                    holder.getRowFrame().addView(footer);
                    ArrayList<DefaultFrameElement> elementList = footDetails.getFooter_element_data();

                    for (int i = 0, count = elementList.size(); i < count; ++i) {
                        final DefaultFrameElement element = elementList.get(i);
                        if (Objects.equals(element.getField_type(), "image")) {
                            if (Objects.equals(DesignSuggestionAdapterNew.this.isPolitical(), "Y")) {
                                final ImageView logo = new ImageView(activity);
                                // Element sizes are rounded and then scaled by the cell width, so
                                // the same footer is drawn smaller here than in the preview.
                                int imageWidth = MathKt.roundToInt(Float.parseFloat(element.getImg_width())) * imageW / 2000;
                                int imageHeight = MathKt.roundToInt(Float.parseFloat(element.getImg_height())) * imageW / 2000;
                                logo.setLayoutParams(new FrameLayout.LayoutParams(imageWidth, imageHeight));
                                if (activity.getRemoveLogoBitmap() != null) {
                                    Bitmap removedLogo = activity.getRemoveLogoBitmap();
                                    Objects.requireNonNull(removedLogo);
                                    Bitmap logoBitmap = new AnalyticsHelper().removeBackground(activity, removedLogo);
                                    if (logoBitmap != null) {
                                        if (!Objects.equals(element.getImg_shape(), "square")) {
                                            logo.setImageBitmap(activity.getCircleBitmap(logoBitmap));
                                        } else {
                                            logo.setImageBitmap(logoBitmap);
                                        }
                                    }
                                } else {
                                    CharSequence imgPath = activity.getImagePath();
                                    if (imgPath != null && imgPath.length() != 0) {
                                        RequestBuilder<Bitmap> logoCustomBuilder = Glide.with(activity).asBitmap().load(activity.getImagePath());
                                        logoCustomBuilder.into(new CustomTarget<Bitmap>() {
                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                            }

                                            @Override
                                            public void onResourceReady(@NotNull Bitmap logoResource, @Nullable Transition<? super Bitmap> logoTransition) {
                                                Bitmap logoBitmap = new AnalyticsHelper().removeBackground(activity, logoResource);
                                                if (logoBitmap != null) {
                                                    if (Objects.equals(element.getImg_shape(), "square")) {
                                                        logo.setImageBitmap(logoBitmap);
                                                    } else {
                                                        logo.setImageBitmap(activity.getCircleBitmap(logoBitmap));
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        RequestBuilder<Bitmap> imageRequester = Glide.with(activity).asBitmap().load(activity.logoImagePath);
                                        imageRequester.into(new CustomTarget<Bitmap>() {
                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                            }

                                            @Override
                                            public void onResourceReady(@NotNull Bitmap logoResource, @Nullable Transition<? super Bitmap> logoTransition) {
                                                Bitmap logoBitmap = new AnalyticsHelper().removeBackground(activity, logoResource);
                                                if (logoBitmap != null) {
                                                    if (Objects.equals(element.getImg_shape(), "square")) {
                                                        logo.setImageBitmap(logoBitmap);
                                                    } else {
                                                        logo.setImageBitmap(activity.getCircleBitmap(logoBitmap));
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }

                                logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                // A top of 100 in a 312 px cell maps to 15.6 + (312 - 54) = 273.6
                                // px.
                                logo.setX(Float.parseFloat(element.getText_pos_left()) * imageW / 2000f);
                                float footerTop = imageW - footerHeight;
                                logo.setY(Float.parseFloat(element.getText_pos_top()) * imageW / 2000f + footerTop);
                                holder.getRowFrame().addView(logo);
                            }
                        } else {
                            TextView elementView = new TextView(activity);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
                            elementView.setLayoutParams(params);
                            if (element.getFont_color().startsWith("#")) {
                                elementView.setTextColor(Color.parseColor(element.getFont_color()));
                            } else {
                                elementView.setTextColor(Color.parseColor("#" + element.getFont_color()));
                            }

                            elementView.setTypeface(ResourcesCompat.getFont(activity, R.font.robotocondensed));
                            elementView.setIncludeFontPadding(true);
                            if (Objects.equals(element.getText_align(), "Y")) {
                                elementView.setGravity(Gravity.CENTER);
                            }

                            // A font_size of 40 in a 312 px cell gives 6.24 px text.
                            elementView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float.parseFloat(element.getFont_size()) * imageW / 2000f);
                            switch (element.getField_name()) {
                                case "address":
                                    elementView.setText(activity.getAddress());
                                    break;
                                case "mobile":
                                    elementView.setText(activity.getMobile());
                                    break;
                                case "email":
                                    elementView.setText(activity.getEmail());
                                    break;
                                case "fname":
                                    elementView.setText(activity.getBusinessName());
                                    break;
                                case "website":
                                    elementView.setText(activity.getWebsite());
                                    break;
                                default:
                                    break;
                            }

                            // The 6 or 12 px lift is not scaled by imageW, so in the small cells
                            // it moves text by a larger share of the card than in the preview.
                            int extraPadding = 6;
                            if (Objects.equals(element.getField_name(), "address")) {
                                String addressText = activity.getAddress();
                                Integer addressLength = addressText != null ? addressText.length() : null;
                                Objects.requireNonNull(addressLength);
                                if (addressLength > 80) {
                                    extraPadding = 12;
                                    int rightMargin = (int) (10 * activity.getResources().getDisplayMetrics().density + 0.5F);
                                    params.setMargins(0, 0, rightMargin, 0);
                                    elementView.setLayoutParams(params);
                                }
                            }

                            elementView.setX(Float.parseFloat(element.getText_pos_left()) * imageW / 2000f);
                            float footerTop = imageW - footerHeight;
                            elementView.setY(Float.parseFloat(element.getText_pos_top()) * imageW / 2000f + footerTop - extraPadding);
                            holder.getRowFrame().addView(elementView);
                        }
                    }
                    // Only the first border image is drawn, covering the full cell.
                    if (footDetails.getBorder_data().size() > 0) {
                        ImageView border = new ImageView(activity);
                        border.setLayoutParams(new FrameLayout.LayoutParams(imageW, imageW));
                        Glide.with(activity).load(footDetails.getBorder_data().get(0).getBorder_img()).into(border);
                        holder.getRowFrame().addView(border);
                    }
                }
            });
        }

        /**
         * Draws the cell, records server-selected designs, shows the alternatives badge and the
         * tick state, and attaches the tap handlers for this position.
         */
        @Override
        public void onBindViewHolder(@NotNull final Holder holder, final int position) {
            this.renderFooter(holder, this.footerData.get(position));
            // Designs the server marked "Y" are added to the shared list on first bind; the
            // contains check keeps rebinds from adding duplicates.
            if (Objects.equals(this.footerData.get(position).is_selected(), "Y") && !this.selectedFooter.contains(this.footerData.get(position).getFooter_id())) {
                this.selectedFooter.add(this.footerData.get(position).getFooter_id());
            }

            // The badge appears on cards that have alternative footers for the colour button.
            if (this.footerData.get(position).getSimilar_footer_data().size() > 0) {
                holder.getImgColor().setVisibility(View.VISIBLE);
            } else {
                holder.getImgColor().setVisibility(View.GONE);
            }

            // The tick icon reflects the shared list, so changes made by replace or default0 show
            // after the next rebind.
            if (this.selectedFooter.contains(this.footerData.get(position).getFooter_id())) {
                holder.getImgSelect().setImageResource(R.drawable.ic_check_new);
            } else {
                holder.getImgSelect().setImageResource(R.drawable.ic_un_check_new);
            }

            // Toggle rules: a ticked card is unticked unless it is the last one, which shows a
            // dialog; an unticked card is ticked while fewer than 5 are chosen. With 5 chosen,
            // tapping a sixth shows the limit dialog.
            holder.getImgSelect().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DesignSuggestionAdapterNew.this.selectedFooter.contains(DesignSuggestionAdapterNew.this.footerData.get(position).getFooter_id())) {
                        if (DesignSuggestionAdapterNew.this.selectedFooter.size() == 1) {
                            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(DesignSuggestionAdapterNew.this.activity, R.style.AlertDialogTheme);
                            dialogBuilder.setCancelable(true);
                            dialogBuilder.setMessage("Select At Least 1 Design to Go Ahead");
                            dialogBuilder.setPositiveButton("Got it", OkClickListener.INSTANCE);
                            dialogBuilder.show();
                        } else {
                            // ArrayList.remove(Object) removes the first matching id string, and
                            // is_selected is set to "N" so this card stays unticked after later
                            // rebinds.
                            DesignSuggestionAdapterNew.this.selectedFooter.remove(DesignSuggestionAdapterNew.this.footerData.get(position).getFooter_id());
                            DesignSuggestionAdapterNew.this.footerData.get(position).set_selected("N");
                            DesignSuggestionAdapterNew.this.notifyItemChanged(position);
                            // The preview is redrawn with the unticked design, so the large view
                            // shows the card just tapped.
                            DesignSuggestionAdapterNew.this.activity.selectFrameNew(DesignSuggestionAdapterNew.this.footerData.get(position), true, DesignSuggestionAdapterNew.this.selectedFooter);
                            if (DesignSuggestionAdapterNew.this.selectedFooter.size() > 0) {
                                for (int i = 0, count = DesignSuggestionAdapterNew.this.footerData.size(); i < count; ++i) {
                                    ArrayList<String> selected = DesignSuggestionAdapterNew.this.selectedFooter;
                                    if (Objects.equals(selected.get(selected.size() - 1), DesignSuggestionAdapterNew.this.footerData.get(position).getFooter_id())) {
                                        DesignSuggestionAdapterNew.this.activity.selectFrameNew(DesignSuggestionAdapterNew.this.footerData.get(i), false, DesignSuggestionAdapterNew.this.selectedFooter);
                                    }
                                }
                            }
                        }
                    } else if (DesignSuggestionAdapterNew.this.selectedFooter.size() < 5) {
                        // The limit of 5 matches the "/5" shown by selectFrameNew's count label.
                        DesignSuggestionAdapterNew.this.footerData.get(position).set_selected("Y");
                        DesignSuggestionAdapterNew.this.selectedFooter.add(DesignSuggestionAdapterNew.this.footerData.get(position).getFooter_id());
                        DesignSuggestionAdapterNew.this.notifyItemChanged(position);
                        DesignSuggestionAdapterNew.this.activity.selectFrameNew(DesignSuggestionAdapterNew.this.footerData.get(position), true, DesignSuggestionAdapterNew.this.selectedFooter);
                    } else {
                        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(DesignSuggestionAdapterNew.this.activity, R.style.AlertDialogTheme);
                        dialogBuilder.setCancelable(true);
                        dialogBuilder.setMessage("You Cannot Select More Than 5 Designs");
                        dialogBuilder.setPositiveButton("Got it", OkClickListener.INSTANCE);
                        dialogBuilder.show();
                    }
                }
            });
            // Tapping the card body previews the design without changing its tick.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DesignSuggestionAdapterNew.this.activity.selectFrameNew(DesignSuggestionAdapterNew.this.footerData.get(position), true, DesignSuggestionAdapterNew.this.selectedFooter);
                }
            });
        }

        /**
         * Finds the first item equal to currentFooter and copies newFooter's id, images, border
         * and elements into that object, keeping its alternatives list and is_selected. If the old
         * id was ticked, it is swapped for the new id, which moves to the end of the list. With no
         * match nothing changes.
         */
        public final void replace(@NotNull DefaultFrameNew currentFooter, @NotNull DefaultFrameNew newFooter, boolean isSelect) {
            String cFooter = currentFooter.getFooter_id();

            for (int i = 0, count = this.footerData.size(); i < count; ++i) {
                if (Objects.equals(this.footerData.get(i), currentFooter)) {
                    DefaultFrameNew footer = this.footerData.get(i);
                    footer.setFooter_id(newFooter.getFooter_id());
                    footer.setFooter_img(newFooter.getFooter_img());
                    footer.setPreview_img(newFooter.getPreview_img());
                    footer.setBorder_data(newFooter.getBorder_data());
                    footer.setFooter_element_data(newFooter.getFooter_element_data());
                    this.footerData.set(i, footer);
                    if (this.selectedFooter.contains(cFooter)) {
                        this.selectedFooter.remove(cFooter);
                        this.selectedFooter.add(newFooter.getFooter_id());
                    }

                    if (isSelect) {
                        this.activity.selectFrameNew(footer, true, this.selectedFooter);
                    }

                    // RecyclerView throws IllegalStateException if notified while computing a
                    // layout, so the rebind is skipped in that case.
                    if (!((RecyclerView) this.activity.findViewById(R.id.rvOptions)).isComputingLayout()) {
                        this.notifyItemChanged(i);
                    }

                    return;
                }
            }
        }

        /**
         * Page "1" replaces the data with the passed list object itself, not a copy; other pages
         * append to the current list. Both redraw the whole grid.
         */
        public final void addData(@NotNull ArrayList<DefaultFrameNew> footerData, @NotNull String pageNo) {
            if (Objects.equals(pageNo, "1")) {
                this.footerData = footerData;
                this.notifyDataSetChanged();
            } else {
                this.footerData.addAll(footerData);
                this.notifyDataSetChanged();
            }
        }

        /**
         * Shares the caller's id list, makes sure the given footer is ticked, previews it and
         * redraws the first cell; callers pass the first footer of page 1.
         */
        public final void default0(@NotNull DefaultFrameNew defaultFrameNew, @NotNull ArrayList<String> selectedFrameIds) {
            this.selectedFooter = selectedFrameIds;
            if (!selectedFrameIds.contains(defaultFrameNew.getFooter_id())) {
                this.selectedFooter.add(defaultFrameNew.getFooter_id());
            }

            this.activity.selectFrameNew(defaultFrameNew, true, this.selectedFooter);
            this.notifyItemChanged(0);
        }

        /**
         * Holds the four views of one card row that renderFooter and onBindViewHolder update.
         */
        public static final class Holder extends RecyclerView.ViewHolder {
            private final @NotNull AppCompatImageView imgRowRecommended;
            private final @NotNull FrameLayout rowFrame;
            private final @NotNull AppCompatImageView imgSelect;
            private final @NotNull AppCompatImageView imgColor;

            @NotNull
            public final AppCompatImageView getImgRowRecommended() {
                return this.imgRowRecommended;
            }

            @NotNull
            public final FrameLayout getRowFrame() {
                return this.rowFrame;
            }

            @NotNull
            public final AppCompatImageView getImgSelect() {
                return this.imgSelect;
            }

            @NotNull
            public final AppCompatImageView getImgColor() {
                return this.imgColor;
            }

            /**
             * The lookups run once per holder, so binding does not search the view tree again; the
             * row layout must contain all four ids.
             */
            public Holder(@NotNull View view) {
                super(view);
                this.imgRowRecommended = (AppCompatImageView) view.findViewById(R.id.imgRowRecommended);
                this.rowFrame = (FrameLayout) view.findViewById(R.id.rowFrame);
                this.imgSelect = (AppCompatImageView) view.findViewById(R.id.imgSelect);
                this.imgColor = (AppCompatImageView) view.findViewById(R.id.imgColor);
            }
        }
    }
}
