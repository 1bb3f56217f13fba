/*
 * Shows a two-column grid of video templates fetched page by page through CustomVideoVM, with a
 * row of category chips that restarts the listing from page one, and reports to analytics which
 * templates have come into view. onCreate asks for the categories and the first page. A reply
 * whose page_no is "1" rebuilds the RecyclerView and adapter, and any other page is appended to
 * it. Scrolling asks for further pages until pageNo passes totalPage. After each reply and each
 * scroll-state change, findVisibleItem records distinct ids up to the last visible row,
 * manageSendEvent sends them in full batches of eight, and sendRemainEvent sends the leftover on
 * back press or chip click.
 */
package com.telrefen.view.activity;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.AnalyticsHelper;
import com.telrefen.common.EndlessScrollListener;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.adapter.VideoTemplateAdapter;
import com.telrefen.view.model.LogoCategory;
import com.telrefen.view.model.LogoCategoryData;
import com.telrefen.view.model.TEventModel;
import com.telrefen.view.model.VideoTemplate;
import com.telrefen.view.model.VideoTemplateData;
import com.telrefen.view.viewmodel.CustomVideoVM;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.resources.TextAppearance;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds all paging, filter and analytics state in plain fields; LiveData observers and click
 * listeners run on the main thread, so they read and write these fields without locking.
 */
public final class VideoTemplateListActivity extends AppCompatActivity {

    /**
     * Obtained from ViewModelProvider in onCreate; every request path checks it for null and does
     * nothing when it is.
     */
    @Nullable
    private CustomVideoVM customVideoVM;
    // The first-page result being shown; a newer first page replaces it, so a late reply for an older search is not shown.
    private LiveData shownTemplates;
    /**
     * Recreated together with the adapter whenever a first page arrives; findVisibleItem reads the
     * last visible position from it.
     */
    @Nullable
    private GridLayoutManager layoutManager;
    @Nullable
    private VideoTemplateAdapter videoTemplateAdapter;
    /**
     * Set by loadMoreItems before it asks for a page and cleared when a reply reaches the
     * observer; the scroll listener reads it through its isLoading override.
     */
    private boolean isLoading;
    private boolean isLastPage;
    /**
     * Current page as a decimal string: it starts at "1", is overwritten by each reply's page_no
     * and is raised by one in loadMoreItems. For example, after page "3" of "3", one more scroll
     * makes it "4", which findVisibleItem takes as the end of the list.
     */
    @NotNull
    private String pageNo = "1";
    /**
     * Page count from the latest reply, also a decimal string; it is only compared with pageNo
     * after both are parsed as integers.
     */
    @NotNull
    private String totalPage = "";
    /**
     * Empty means no category filter; it is sent with every template request.
     */
    @NotNull
    private String selectedCategoryId = "";
    /**
     * Copied into each new adapter and into the content_tag analytics value, with spaces turned
     * into underscores.
     */
    @NotNull
    private String selectedCategoryName = "All";
    @NotNull
    private String searchQuery = "";
    /**
     * Taken from the launching intent and forwarded with every template request.
     */
    @NotNull
    private String notificationTrack = "";
    /**
     * Set from the intent extra or from a link's query parameter, and reported in both analytics
     * bundles.
     */
    @NotNull
    private String previousScreen = "";

    @Nullable
    private PrefsUtils prefsUtils;

    //Analytics
    //Find Item List
    @NotNull
    private ArrayList<TEventModel> imageIdList = new ArrayList<>();
    /**
     * Number of complete batches of eight in imageIdList. That list keeps each distinct template
     * seen so far in first-seen order, so position j is reported as index j + 1. For example, 19
     * ids give 2 batches.
     */
    private int totalPageEvent;
    /**
     * Guards sendRemainEvent so the leftover batch goes out at most once until a chip click clears
     * it.
     */
    private boolean isSendRemainItem;
    /**
     * Batch numbers manageSendEvent has already handled; a batch number found here is not sent
     * again.
     */
    @NotNull
    private ArrayList<Integer> sendPageList = new ArrayList<>();

    //Analytics View Item List Event
    @NotNull
    private Bundle viewItemListParams = new Bundle();

    /**
     * Order matters: prefsUtils and the category extra are set before the view model exists, and
     * both requests run only after customVideoVM is assigned, since each does nothing while it is
     * null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_template_list);

        //Analytics Screen name method call
        new AnalyticsHelper().setScreenName(this, "Video Template");

        // Read later by sendItemSelectEvent for the user id and subscription status.
        prefsUtils = new PrefsUtils(this);

        onClickView();

        // The extra sets selectedCategoryId once, here, so a later chip click keeps its own
        // selection.
        if (getIntent().getStringExtra("categoryId") != null) {
            selectedCategoryId = getIntent().getStringExtra("categoryId");
        }
        customVideoVM = new ViewModelProvider(this).get(CustomVideoVM.class);
        getCategories();
        getVideoTemplates();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void onClickView() {
        // Back button click event
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(view -> onBackPressed());
    }

    /**
     * Each non-null reply is turned into a string with toString, parsed by Gson as
     * LogoCategoryData and used to rebuild the chip row, which is cleared first, so a repeated
     * reply replaces the chips instead of adding more.
     */
    private void getCategories() {
        CustomVideoVM customVideoVM = this.customVideoVM;
        if (customVideoVM != null) {
            LiveData categories = customVideoVM.getCategories(this);
            if (categories != null) {
                categories.observe(this, response -> {
                    if (response != null) {
                        LogoCategoryData logoCategoryData = new Gson().fromJson(response.toString(), LogoCategoryData.class);
                        setupCategories(logoCategoryData.getVideo_template_category_data());
                    }
                });
            }
        }
    }

    /**
     * Asks for the page named by pageNo with the current category, search and track, and observes
     * only the newest LiveData returned. Callers leave pageNo at "1" (the field default, or set by
     * a chip click), so the reply rebuilds the grid.
     */
    private void getVideoTemplates() {

        //Notification track number get
        if (getIntent().getStringExtra("notification_track") != null) {
            notificationTrack = getIntent().getStringExtra("notification_track");
        }

        if (getIntent().getStringExtra("previousScreen") != null) {
            previousScreen = getIntent().getStringExtra("previousScreen");
        }

        // If the activity was opened through a link
        Uri uri = getIntent().getData();
        if (uri != null) {
            String previous = uri.getQueryParameter("previousScreen");
            if (previous != null) {
                // Link parameters use underscores for spaces, and this value overrides the extra
                // read above because it is applied later; for example "Home_Screen" becomes "Home
                // Screen".
                previousScreen = previous.replace("_", " ");
            }
        }

        // The shimmer placeholder stays up until a non-null reply hides it.
        findViewById(R.id.shimmerViewContainer).setVisibility(View.VISIBLE);
        CustomVideoVM customVideoVM = this.customVideoVM;
        if (customVideoVM != null) {
            LiveData videoTemplates = customVideoVM.getVideoTemplates(this, selectedCategoryId, pageNo, searchQuery, notificationTrack);
            if (videoTemplates != null) {
                // Removing the previous request's observer keeps its late reply from resetting
                // pageNo or rebuilding the grid.
                if (shownTemplates != null) {
                    shownTemplates.removeObservers(this);
                }
                shownTemplates = videoTemplates;
                videoTemplates.observe(this, response -> {
                    if (response != null) {
                        findViewById(R.id.shimmerViewContainer).setVisibility(View.GONE);

                        // Clearing both flags lets the scroll listener ask for the next page
                        // again.
                        isLoading = false;
                        isLastPage = false;
                        // Refreshes the shared analytics bundle so the batches sent after this
                        // reply carry the current category and previous screen.
                        itemListParameter();
                        VideoTemplateData videoTemplateData = new Gson().fromJson(response.toString(), VideoTemplateData.class);
                        // The reply's own page number decides the branch: "1" builds a fresh grid,
                        // and any other page is appended to the existing adapter.
                        pageNo = videoTemplateData.getPage_no();
                        totalPage = videoTemplateData.getTotal_page();
                        if (pageNo.equals("1")) {
                            setupVideoTemplates();
                        }
                        VideoTemplateAdapter videoTemplateAdapter = this.videoTemplateAdapter;
                        if (videoTemplateAdapter != null) {
                            videoTemplateAdapter.addData(videoTemplateData.getVideo_template_data(), pageNo);
                        }
                        // post runs the check after this callback returns, so it sees the list
                        // after addData; replies pass "Y" and scrolling passes "N".
                        findViewById(R.id.rvVideoTemplates).post(() -> {
                            // Checks the last visible item
                            findVisibleItem(videoTemplateData.getVideo_template_data(), "Y");
                        });
                    }
                });
            }
        }
    }

    /**
     * The lint suppression covers the Material TextAppearance object given to each chip.
     */
    @SuppressLint("RestrictedApi")
    private void setupCategories(ArrayList<LogoCategory> categoryList) {
        ((ChipGroup) findViewById(R.id.cgVideoTemplatesCategory)).removeAllViews();

        Chip allChip = new Chip(this);
        allChip.setText("  All  ");
        // setMinHeight takes pixels, so 32 is not scaled by density; turning off the minimum touch
        // target keeps the chip at its drawn size.
        allChip.setMinHeight(32);
        allChip.setEnsureMinTouchTargetSize(false);
        allChip.setTextColor(ContextCompat.getColorStateList(this, R.color.colorOnPrimary));
        allChip.setChipStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorOnSurfaceVariant)));
        allChip.setChipStrokeWidth(2f);
        // Chips are not checkable, so none shows a selected state; only the click listeners change
        // the filter.
        allChip.setCheckable(false);
        allChip.setClickable(true);
        allChip.setChipBackgroundColor(ContextCompat.getColorStateList(this, R.color.bg_chip_my_biz));
        allChip.setTextAppearance(new TextAppearance(this, R.style.chipTextAppearance));

        ((ChipGroup) findViewById(R.id.cgVideoTemplatesCategory)).addView(allChip);

        // Clears the filter and restarts from page one, and resets the analytics lists so batch
        // numbers and indexes begin at 1 for the new listing.
        allChip.setOnClickListener(view -> {
            pageNo = "1";
            selectedCategoryId = "";
            selectedCategoryName = "All";

            //Total All
            imageIdList = new ArrayList<>();
            totalPageEvent = 0;
            sendPageList = new ArrayList<>();
            //View Item List send event after refresh list
            sendRemainEvent();
            // Cleared after the call so a later back press can still send the new listing's
            // leftover.
            isSendRemainItem = false;
            getVideoTemplates();
        });

        // One chip per category, in reply order and styled like the All chip; each listener
        // captures its own logoCategory.
        for (int i = 0; i < categoryList.size(); i++) {
            LogoCategory logoCategory = categoryList.get(i);

            Chip chip = new Chip(this);
            chip.setText(logoCategory.getCategory_name());
            chip.setMinHeight(32);
            chip.setEnsureMinTouchTargetSize(false);
            chip.setTextColor(ContextCompat.getColorStateList(this, R.color.colorOnPrimary));
            chip.setChipStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorOnSurfaceVariant)));
            chip.setChipStrokeWidth(2f);
            chip.setCheckable(false);
            chip.setClickable(true);
            chip.setChipBackgroundColor(ContextCompat.getColorStateList(this, R.color.bg_chip_my_biz));
            chip.setTextAppearance(new TextAppearance(this, R.style.chipTextAppearance));

            ((ChipGroup) findViewById(R.id.cgVideoTemplatesCategory)).addView(chip);

            // Same reset as the All chip, but it filters by this chip's id and name.
            chip.setOnClickListener(view -> {
                pageNo = "1";
                selectedCategoryId = logoCategory.getCategory_id();
                selectedCategoryName = logoCategory.getCategory_name();

                //Total All
                imageIdList = new ArrayList<>();
                totalPageEvent = 0;
                sendPageList = new ArrayList<>();
                //View Item List send event after refresh list
                sendRemainEvent();
                isSendRemainItem = false;
                getVideoTemplates();
            });
        }
    }

    /**
     * Called for each first page; a fresh manager and adapter drop the previous listing's rows.
     * The adapter takes selectedCategoryName as it is now, so chip clicks set it before
     * requesting.
     */
    private void setupVideoTemplates() {
        layoutManager = new GridLayoutManager(this, 2);
        RecyclerView rvVideoTemplates = (RecyclerView) findViewById(R.id.rvVideoTemplates);
        rvVideoTemplates.setLayoutManager(layoutManager);
        videoTemplateAdapter = new VideoTemplateAdapter(this, rvVideoTemplates, selectedCategoryName);
        rvVideoTemplates.setAdapter(videoTemplateAdapter);
        // Tells the RecyclerView that item changes do not alter its own size, so it need not
        // re-measure itself on each update.
        rvVideoTemplates.setHasFixedSize(true);

        rvVideoTemplates.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public boolean isLastPage() {
                return VideoTemplateListActivity.this.isLastPage;
            }

            @Override
            public boolean isLoading() {
                return VideoTemplateListActivity.this.isLoading;
            }

            @Override
            public void loadMoreItems() {
                // Marked as loading before any request, so no further page is asked for until a
                // reply clears the flag.
                VideoTemplateListActivity.this.isLoading = true;

                // For example, pageNo "2" with totalPage "3" becomes "3", and since 3 <= 3, page 3
                // is requested. The next call makes it "4", sets isLastPage and sends no request,
                // and pageNo stays "4".
                pageNo = String.valueOf(Integer.parseInt(pageNo) + 1);
                if (Integer.parseInt(pageNo) <= Integer.parseInt(totalPage)) {
                    VideoTemplateListActivity.this.isLastPage = false;
                    CustomVideoVM customVideoVM = VideoTemplateListActivity.this.customVideoVM;
                    if (customVideoVM != null) {
                        customVideoVM.getVideoTemplates(VideoTemplateListActivity.this, selectedCategoryId, pageNo, searchQuery, notificationTrack);
                    }
                } else {
                    VideoTemplateListActivity.this.isLastPage = true;
                }
            }

            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            // On each scroll-state change, recounts the visible rows against the adapter's full
            // list, marked "N".
            @Override
            public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                VideoTemplateAdapter adapter = videoTemplateAdapter;
                ArrayList<VideoTemplate> videoTemplateList = adapter != null ? adapter.getVideoTemplateList() : null;
                // Checks the last visible item
                findVisibleItem(Objects.requireNonNull(videoTemplateList), "N");
            }
        });
    }

    //Analytics item select event
    public final void sendItemSelectEvent(@NotNull VideoTemplate videoTemplate) {
        // Builds one select-item event for the tapped template: list-level fields like those of
        // itemListParameter plus a single item bundle. A null prefsUtils leaves user_ID null and
        // counts as non_subscribed.
        Bundle firebaseList = new Bundle();
        firebaseList.putString("item_list_name", "Video Templates Listing");
        firebaseList.putString("user_ID", prefsUtils != null ? prefsUtils.getUserId() : null);
        firebaseList.putString("screen_name", "Video Template");
        firebaseList.putString("previous_screen_name", previousScreen);
        firebaseList.putString("content_tag", "video_template_" + selectedCategoryName.replace(" ", "_"));
        firebaseList.putString("Cat1_Cat2_val_element", "Table Stakes_Table Stakes_Meeting Specifications");

        String enumSubscription;
        // Only the exact string "Y" counts as subscribed; any other value, null included, gives
        // non_subscribed.
        if ("Y".equals(prefsUtils != null ? prefsUtils.getIsBusinessSubscribe() : null)) {
            enumSubscription = "subscribed";
        } else {
            enumSubscription = "non_subscribed";
        }
        firebaseList.putString("subscription_status", enumSubscription);

        //Item List parameters
        Bundle params = new Bundle();
        params.putString("item_id", videoTemplate.getVideo_template_id());
        params.putString("item_name", "Video_Template_" + videoTemplate.getVideo_template_id());
        params.putString("item_category", "video_template");
        params.putString("item_category2", "English");
        params.putString("item_category3", "video");

        ArrayList<Bundle> items = new ArrayList<>();
        items.add(params);
        firebaseList.putParcelableArrayList("items", items);
        new AnalyticsHelper().sendSelectItemEvent(this, firebaseList);
    }

    //Remain Item Send Event On close
    public final void sendRemainEvent() {
        // Sends the ids after the last full batch of eight. For example, 19 ids give remain 3 and
        // size 16, so positions 16 to 18 go out with index 17 to 19. When the count is a multiple
        // of eight, nothing is sent but the flag is still set.
        if (!isSendRemainItem) {
            isSendRemainItem = true;
            try {
                int remain = imageIdList.size() % 8;
                int size = imageIdList.size() - remain;
                ArrayList<Bundle> list = new ArrayList<>();
                if (remain > 0) {
                    for (int j = size; j < imageIdList.size(); j++) {
                        Bundle params = new Bundle();
                        params.putString("item_id", imageIdList.get(j).getImageId());
                        params.putString("item_name", "Video_Template_" + imageIdList.get(j).getImageId());
                        params.putString("item_category", "video_template");
                        params.putString("item_category2", imageIdList.get(j).getLanguage());
                        params.putString("item_category3", "video");
                        params.putLong("index", j + 1L);
                        list.add(params);
                    }
                    // Replaces only the items entry; the list-level fields are those from the
                    // latest itemListParameter call.
                    viewItemListParams.putParcelableArrayList("items", list);
                    new AnalyticsHelper().sendViewItemListEvent(this, viewItemListParams);
                }
            } catch (Exception e) {
            }
        }
    }

    //Item List Parameter
    private void itemListParameter() {
        // Fills the list-level fields of the shared bundle on each reply, before any batch is sent
        // from it; the items entry is written separately for each event.
        viewItemListParams.putString("item_list_name", "Video Templates Listing");
        viewItemListParams.putString("user_ID", new PrefsUtils(this).getUserId());
        viewItemListParams.putString("screen_name", "Video Template");
        viewItemListParams.putString("previous_screen_name", previousScreen);
        viewItemListParams.putString("content_tag", "video_template_" + selectedCategoryName.replace(" ", "_"));
        viewItemListParams.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Variety");

        String enumSubscription;
        if ("Y".equals(new PrefsUtils(this).getIsBusinessSubscribe())) {
            enumSubscription = "subscribed";
        } else {
            enumSubscription = "non_subscribed";
        }
        viewItemListParams.putString("subscription_status", enumSubscription);
    }

    // Find visible video templates in view
    private void findVisibleItem(ArrayList<VideoTemplate> logoList, String isPermission) {
        // Adds to imageIdList the templates from position 0 up to the last visible one, then sends
        // any full batches. Any exception, such as unboxing a null position when there is no
        // layout manager, is swallowed, and the ids added before it stay recorded.
        try {
            GridLayoutManager layoutManager = this.layoutManager;
            Integer pos = layoutManager != null ? layoutManager.findLastVisibleItemPosition() : null;
            int visibleItemCount;
            int lastPosition;
            // At the bottom of the list, pageNo one past totalPage means the last page is loaded,
            // so every row counts as seen. For example, totalPage "3", pageNo "4", 50 rows and pos
            // 49 give a count of 50 and lastPosition 49, and 50 > 49 passes.
            if (!((RecyclerView) findViewById(R.id.rvVideoTemplates)).canScrollVertically(1)) {
                if (Integer.parseInt(pageNo) - 1 == Integer.parseInt(totalPage)) {
                    visibleItemCount = logoList.size();
                    lastPosition = pos;
                } else {
                    visibleItemCount = pos + 1;
                    lastPosition = pos + 1;
                }
            } else {
                // Otherwise rows 0 to pos count. For example, pos 9 in a list of 20 gives count 10
                // and lastPosition 10, and 20 > 10 passes; with only 10 rows the check fails and
                // this call records nothing.
                visibleItemCount = pos + 1;
                lastPosition = pos + 1;
            }
            // Get IDs
            if (logoList.size() > lastPosition) {
                for (int index = 0; index < visibleItemCount; index++) {
                    String imageId = logoList.get(index).getVideo_template_id();
                    String catName = selectedCategoryName;
                    String language = "English";

                    TEventModel model = new TEventModel();
                    model.setImageId(imageId);
                    model.setCatName(catName);
                    model.setLanguage(language);

                    //Checked Duplication
                    if (!imageIdList.contains(model)) {
                        imageIdList.add(model);
                    }
                }
            }
            //Analytics method
            manageSendEvent(isPermission);
        } catch (Exception e) {

        }
    }

    //Analytics View_Item_List event
    private void manageSendEvent(String isPermission) {
        // Sends each complete batch of eight not yet handled. For example, 19 ids give 2 batches:
        // batch 1 covers positions 0 to 7 as index 1 to 8, batch 2 covers positions 8 to 15 as
        // index 9 to 16, and the last 3 wait for sendRemainEvent.
        try {
            totalPageEvent = (int) (imageIdList.size() / 8.0);

            for (int i = 1; i <= totalPageEvent; i++) {
                if (!sendPageList.contains(i)) {
                    ArrayList<Bundle> bundleList = new ArrayList<>();
                    int pos = i * 8;
                    for (int j = pos - 8; j < pos; j++) {
                        Bundle params = new Bundle();
                        params.putString("item_id", imageIdList.get(j).getImageId());
                        params.putString("item_name", "Video_Template_" + imageIdList.get(j).getImageId());
                        params.putString("item_category", "video_template");
                        params.putString("item_category2", imageIdList.get(j).getLanguage());
                        params.putString("item_category3", "video");

                        params.putLong("index", j + 1L);
                        bundleList.add(params);
                    }
                    // Each batch replaces the items entry of the shared bundle just before it is
                    // sent.
                    viewItemListParams.putParcelableArrayList("items", bundleList);
                    if (totalPageEvent > 0) {
                        sendEvent();
                    }
                }
                // Recording the batch number keeps later calls from sending it again.
                sendPageList.add(i);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Any failure in AnalyticsHelper is swallowed here, so the batch loop in manageSendEvent goes
     * on to the next batch.
     */
    private void sendEvent() {
        try {
            new AnalyticsHelper().sendViewItemListEvent(this, viewItemListParams);
        } catch (Exception e) {
        }
    }

    //On Android back click touch event
    @Override
    public void onBackPressed() {
        // Runs after the superclass handles the press, sending the leftover of the ids gathered so
        // far.
        super.onBackPressed();
        //View Item List send event on close
        sendRemainEvent();
    }

    /**
     * The accessors below expose the fields that the paging and analytics code share; setting one
     * from outside changes that state directly.
     */
    @Nullable
    public final CustomVideoVM getCustomVideoVM() {
        return customVideoVM;
    }

    public final void setCustomVideoVM(@Nullable CustomVideoVM customVideoVM) {
        this.customVideoVM = customVideoVM;
    }

    @Nullable
    public final GridLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public final void setLayoutManager(@Nullable GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Nullable
    public final VideoTemplateAdapter getVideoTemplateAdapter() {
        return videoTemplateAdapter;
    }

    public final void setVideoTemplateAdapter(@Nullable VideoTemplateAdapter videoTemplateAdapter) {
        this.videoTemplateAdapter = videoTemplateAdapter;
    }

    public final boolean isLoading() {
        return isLoading;
    }

    public final void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public final boolean isLastPage() {
        return isLastPage;
    }

    public final void setLastPage(boolean isLastPage) {
        this.isLastPage = isLastPage;
    }

    @NotNull
    public final String getPageNo() {
        return pageNo;
    }

    /**
     * Must stay a decimal integer string, since loadMoreItems and findVisibleItem parse it.
     */
    public final void setPageNo(@NotNull String pageNo) {
        this.pageNo = pageNo;
    }

    @NotNull
    public final String getTotalPage() {
        return totalPage;
    }

    public final void setTotalPage(@NotNull String totalPage) {
        this.totalPage = totalPage;
    }

    @NotNull
    public final String getSelectedCategoryId() {
        return selectedCategoryId;
    }

    public final void setSelectedCategoryId(@NotNull String selectedCategoryId) {
        this.selectedCategoryId = selectedCategoryId;
    }

    @NotNull
    public final String getSelectedCategoryName() {
        return selectedCategoryName;
    }

    public final void setSelectedCategoryName(@NotNull String selectedCategoryName) {
        this.selectedCategoryName = selectedCategoryName;
    }

    @NotNull
    public final String getSearchQuery() {
        return searchQuery;
    }

    public final void setSearchQuery(@NotNull String searchQuery) {
        this.searchQuery = searchQuery;
    }

    @NotNull
    public final String getNotificationTrack() {
        return notificationTrack;
    }

    public final void setNotificationTrack(@NotNull String notificationTrack) {
        this.notificationTrack = notificationTrack;
    }

    @NotNull
    public final String getPreviousScreen() {
        return previousScreen;
    }

    public final void setPreviousScreen(@NotNull String previousScreen) {
        this.previousScreen = previousScreen;
    }

    @Nullable
    public final PrefsUtils getPrefsUtils() {
        return prefsUtils;
    }

    public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
        this.prefsUtils = prefsUtils;
    }

    @NotNull
    public final ArrayList<TEventModel> getImageIdList() {
        return imageIdList;
    }

    /**
     * Replacing the list without also replacing sendPageList leaves the batch numbers already
     * recorded there marked as handled.
     */
    public final void setImageIdList(@NotNull ArrayList<TEventModel> imageIdList) {
        this.imageIdList = imageIdList;
    }

    public final int getTotalPageEvent() {
        return totalPageEvent;
    }

    public final void setTotalPageEvent(int totalPageEvent) {
        this.totalPageEvent = totalPageEvent;
    }

    public final boolean isSendRemainItem() {
        return isSendRemainItem;
    }

    /**
     * Setting false lets sendRemainEvent send again.
     */
    public final void setSendRemainItem(boolean isSendRemainItem) {
        this.isSendRemainItem = isSendRemainItem;
    }

    @NotNull
    public final ArrayList<Integer> getSendPageList() {
        return sendPageList;
    }

    /**
     * Batch numbers in the given list are skipped by manageSendEvent.
     */
    public final void setSendPageList(@NotNull ArrayList<Integer> sendPageList) {
        this.sendPageList = sendPageList;
    }

    @NotNull
    public final Bundle getViewItemListParams() {
        return viewItemListParams;
    }

    /**
     * The bundle is shared by batch and leftover events; itemListParameter refills its list-level
     * fields on each reply.
     */
    public final void setViewItemListParams(@NotNull Bundle viewItemListParams) {
        this.viewItemListParams = viewItemListParams;
    }
}
