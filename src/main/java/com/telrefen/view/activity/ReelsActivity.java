/*
 * Shows a vertically paged feed of reels, each an image or a video post fetched page by page
 * through StoryViewModel, and lets the user edit, view, download or share them. The activity reads
 * category and notification extras and requests page 1. When page 1 arrives it builds one
 * ReelsAdapter, and it appends later pages as the user reaches the last loaded reel. Each bound
 * row registers a page callback that pauses off-screen videos, logs analytics and triggers paging,
 * and it routes button taps to other screens. Downloads combine the post with a frame or the
 * business logo, report to RecommendedViewModel, and hand a FileProvider URI to a share chooser;
 * when that chooser returns with request code 666, the pager moves on.
 */
package com.telrefen.view.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.telrefen.common.AnalyticsHelper;
import com.telrefen.common.MediaFileHelper;
import com.telrefen.common.PackageNavigator;

import kotlin.io.CloseableKt;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.Frame;
import com.telrefen.view.model.Reels;
import com.telrefen.view.model.ReelsData;
import com.telrefen.view.viewmodel.RecommendedViewModel;
import com.telrefen.view.viewmodel.StoryViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.potyvideo.library.AndExoPlayerView;
import com.potyvideo.library.globalInterfaces.ExoPlayerCallBack;
import com.arthenica.ffmpegkit.FFmpegKit;
import com.filedownload.core.request.DownloadBuilder;
import com.transfer.core.FileLoader;
import com.transfer.core.listener.DownloadListener;
import com.transfer.core.request.DownloadRequest;
import com.transfer.core.response.DownloadResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReelsActivity extends AppCompatActivity {
    private boolean pageLoaded;
    @Nullable
    private AndExoPlayerView player;
    @Nullable
    private ReelsAdapter reelsAdapter;
    @Nullable
    private PrefsUtils prefsUtils;
    /**
     * Page to request next, kept as a decimal string; getReels overwrites it with the server's
     * page_no, and the page callback increments it with parseInt.
     */
    @NotNull
    private String pageNo = "1";
    /**
     * Last page reported by the server; the page callback stops asking for more once pageNo equals
     * it as a string.
     */
    @NotNull
    private String totalPage = "1";
    /**
     * Reel ids already reported with an item-list event, shared by every row, so each reel is
     * reported once for the activity's lifetime however often it is paged back to or rebound.
     */
    @NotNull
    private ArrayList<String> sendItemId = new ArrayList<>();
    /**
     * Empty unless the launching intent carried notification_track; it is sent with every reels
     * request and decides the fromFlag of the subscription redirect.
     */
    @NotNull
    private String notificationTrack = "";
    /**
     * Category filter from the launching intent, passed unchanged to every reels request; it stays
     * empty when the extra is absent.
     */
    @NotNull
    private String catId = "";
    /**
     * Category type from the launching intent, sent with catId on every request; it stays empty
     * when the extra is absent.
     */
    @NotNull
    private String catType = "";

    public final boolean getPageLoaded() {
        return this.pageLoaded;
    }

    public final void setPageLoaded(boolean pageLoaded) {
        this.pageLoaded = pageLoaded;
    }

    @Nullable
    public final AndExoPlayerView getPlayer() {
        return this.player;
    }

    public final void setPlayer(@Nullable AndExoPlayerView player) {
        this.player = player;
    }

    @Nullable
    public final ReelsAdapter getReelsAdapter() {
        return this.reelsAdapter;
    }

    public final void setReelsAdapter(@Nullable ReelsAdapter reelsAdapter) {
        this.reelsAdapter = reelsAdapter;
    }

    @Nullable
    public final PrefsUtils getPrefsUtils() {
        return this.prefsUtils;
    }

    public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
        this.prefsUtils = prefsUtils;
    }

    @NotNull
    public final String getPageNo() {
        return this.pageNo;
    }

    /**
     * Called by the adapter's page callback just before getReels; the value must parse as an int
     * there.
     */
    public final void setPageNo(@NotNull String pageNo) {
        this.pageNo = pageNo;
    }

    @NotNull
    public final String getTotalPage() {
        return this.totalPage;
    }

    public final void setTotalPage(@NotNull String totalPage) {
        this.totalPage = totalPage;
    }

    @NotNull
    public final ArrayList<String> getSendItemId() {
        return this.sendItemId;
    }

    public final void setSendItemId(@NotNull ArrayList<String> sendItemId) {
        this.sendItemId = sendItemId;
    }

    @NotNull
    public final String getNotificationTrack() {
        return this.notificationTrack;
    }

    public final void setNotificationTrack(@NotNull String notificationTrack) {
        this.notificationTrack = notificationTrack;
    }

    @NotNull
    public final String getCatId() {
        return this.catId;
    }

    public final void setCatId(@NotNull String catId) {
        this.catId = catId;
    }

    @NotNull
    public final String getCatType() {
        return this.catType;
    }

    public final void setCatType(@NotNull String catType) {
        this.catType = catType;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Every share chooser started from ReelsAdapter uses request code 666, so any other code
        // leaves the pager where it is. This includes 999 from the upgrade sheet. The result code
        // is not checked, so a cancelled share also advances.
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from a share: move on to the next reel
        if (requestCode == 666) {
            ViewPager2 pagerReels = (ViewPager2) this.findViewById(R.id.pagerReels);
            // Reads the current item again and moves one page down, which fires the registered
            // page callbacks as a swipe would.
            pagerReels.setCurrentItem(((ViewPager2) this.findViewById(R.id.pagerReels)).getCurrentItem() + 1);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before pagerSetup and onViewClick look up pagerReels and
        // imgClose.
        this.setContentView(R.layout.activity_reels);
        (new AnalyticsHelper()).logScreenView(this, "Reels Screen");
        // Set before any row can be bound, because the analytics builders and the upgrade sheet
        // read the user id, business id and subscription flag from it.
        this.prefsUtils = new PrefsUtils(this);
        // getData must run before pagerSetup, because the first getReels call already sends
        // notificationTrack, catId and catType.
        this.getData();
        this.pagerSetup();
        this.onViewClick();
    }

    private final void getData() {
        // Each of the three extras is copied only when present, so a missing one keeps the empty
        // default; checkNotNull cannot fail because the same extra was just read as non-null.
        Intent intent = this.getIntent();
        if ((intent != null ? intent.getStringExtra("notification_track") : null) != null) {
            Intent trackIntent = this.getIntent();
            String trackExtra = trackIntent != null ? trackIntent.getStringExtra("notification_track") : null;
            Intrinsics.checkNotNull(trackExtra);
            this.notificationTrack = trackExtra;
        }

        Intent catIdIntent = this.getIntent();
        if ((catIdIntent != null ? catIdIntent.getStringExtra("catId") : null) != null) {
            Intent idIntent = this.getIntent();
            String catIdExtra = idIntent != null ? idIntent.getStringExtra("catId") : null;
            Intrinsics.checkNotNull(catIdExtra);
            this.catId = catIdExtra;
        }

        Intent catTypeIntent = this.getIntent();
        if ((catTypeIntent != null ? catTypeIntent.getStringExtra("catType") : null) != null) {
            Intent typeIntent = this.getIntent();
            String catTypeExtra = typeIntent != null ? typeIntent.getStringExtra("catType") : null;
            Intrinsics.checkNotNull(catTypeExtra);
            this.catType = catTypeExtra;
        }

    }

    private final void onViewClick() {
        // The close icon finishes the activity and sets no result.
        this.findViewById(R.id.imgClose).setOnClickListener(view -> ReelsActivity.this.finish());
    }

    /**
     * Makes the pager page vertically, then starts the page 1 request.
     */
    private final void pagerSetup() {
        ((ViewPager2) this.findViewById(R.id.pagerReels)).setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        this.getReels();
    }

    /**
     * Requests the page held in pageNo and shows the shimmer placeholder instead of the pager
     * until the LiveData answers. Each call adds a new observer owned by the activity. A response
     * with page_no "1" replaces the adapter, built with that page's frame_data, and every response
     * then appends its reels_data to the current adapter. Example: pageNo "2" of totalPage "5"
     * returns page_no "2", keeps the adapter and appends, turning 10 rows into 20.
     */
    final void getReels() {
        this.findViewById(R.id.pagerReels).setVisibility(View.GONE);
        this.findViewById(R.id.shimmerReel).setVisibility(View.VISIBLE);
        // ViewModelProvider scoped to this activity hands back the same StoryViewModel on every
        // call, so every page request goes through one instance.
        ViewModel viewModel = (new ViewModelProvider(this)).get(StoryViewModel.class);
        final StoryViewModel rm = (StoryViewModel) viewModel;
        rm.getReels(this, this.notificationTrack, this.pageNo, this.catId, this.catType).observe(this, response -> {
            this.findViewById(R.id.pagerReels).setVisibility(View.VISIBLE);
            this.findViewById(R.id.shimmerReel).setVisibility(View.GONE);
            // A null response still shows the pager but leaves the data unchanged; if page 1 never
            // arrived, the adapter is null and later pages are dropped.
            if (response != null) {
                // The JSON response is turned back into text with toString and parsed by Gson into
                // ReelsData.
                ReelsData reelsRes = (new Gson()).fromJson(response.toString(), ReelsData.class);
                // The server's page numbers replace the local ones, and the page callback compares
                // them to decide whether to fetch more.
                this.pageNo = reelsRes.getPage_no();
                this.totalPage = reelsRes.getTotal_page();
                // Only the first page builds and attaches an adapter, with the frames of that
                // response; later pages reuse it, so the pager keeps its position and frames come
                // only from page 1.
                if (Intrinsics.areEqual(this.pageNo, "1")) {
                    ViewPager2 pagerReels = (ViewPager2) this.findViewById(R.id.pagerReels);
                    ArrayList<Frame> frameData = reelsRes.getFrame_data();
                    this.reelsAdapter = new ReelsAdapter(this, pagerReels, frameData);
                    ((ViewPager2) this.findViewById(R.id.pagerReels)).setAdapter(this.reelsAdapter);
                }

                ReelsAdapter adapter = this.reelsAdapter;
                if (adapter != null) {
                    adapter.addData(reelsRes.getReels_data());
                }
            }

        });
    }

    /**
     * Logs an item-list view for one reel at its pager position; the page callback calls it once
     * per reel id. The category name becomes a tag with spaces replaced, so "Good Morning" gives
     * "Good_Morning_Reels". An empty name leaves out content_tag and item_category. Any exception
     * while building or logging is swallowed, so it never reaches the page callback.
     */
    final void sendEcommerceEvent(Reels reels, int position) {
        try {
            Bundle eventParams = new Bundle();
            eventParams.putString("item_list_name", "Reels Listing");
            eventParams.putString("user_ID", (new PrefsUtils(this)).getUserId());
            eventParams.putString("screen_name", "Reels Screen");
            eventParams.putString("previous_screen_name", "Home Screen");
            if (reels.getCat_name().length() > 0) {
                eventParams.putString("content_tag", StringsKt.replace(reels.getCat_name(), " ", "_", false) + "_Reels");
            }

            eventParams.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Variety");
            // subscription_status is "subscribed" only when the stored flag is exactly "Y"; null
            // or any other value counts as non_subscribed.
            eventParams.putString("subscription_status", Intrinsics.areEqual((new PrefsUtils(this)).getIsBusinessSubscribe(), "Y") ? "subscribed" : "non_subscribed");
            ArrayList<Bundle> items = new ArrayList<>();
            Bundle itemsParams = new Bundle();
            itemsParams.putString("item_id", reels.getId());
            // A data_type of "video" in any letter case gives a Reels_Video_ name, and every other
            // type, including empty, gives Reels_Image_.
            if (StringsKt.equals(reels.getData_type(), "video", true)) {
                itemsParams.putString("item_name", "Reels_Video_" + reels.getId());
            } else {
                itemsParams.putString("item_name", "Reels_Image_" + reels.getId());
            }

            if (reels.getCat_name().length() > 0) {
                itemsParams.putString("item_category", StringsKt.replace(reels.getCat_name(), " ", "_", false) + "_Reels");
            }

            itemsParams.putString("item_category2", "English");
            itemsParams.putString("item_category3", reels.getData_type());
            // The item bundle is copied before index is added, so only the copy placed in items
            // carries the position.
            Bundle ecomParams = new Bundle(itemsParams);
            items.add(ecomParams);
            ecomParams.putLong("index", (long) position);
            eventParams.putParcelableArrayList("items", items);
            (new AnalyticsHelper()).logViewItemList(this, eventParams);
        } catch (Exception ignored) {
        }
    }

    /**
     * Bottom sheet that downloadMedia opens when an unsubscribed user picks paid content. Each
     * view is looked up on the dialog and wired only if found. Upgrade dismisses the sheet and
     * opens PackageActivity with request code 999, which onActivityResult does not act on.
     */
    private final void showUpgradeDialog() {
        final BottomSheetDialog upgradeBottomDialog = new BottomSheetDialog(this);
        upgradeBottomDialog.setContentView(R.layout.dialog_upgrade_premium);
        ImageView closeView = (AppCompatImageView) upgradeBottomDialog.findViewById(R.id.imgClosePremium);
        if (closeView != null) {
            closeView.setOnClickListener(view -> upgradeBottomDialog.dismiss());
        }

        Button upgradeButton = (MaterialButton) upgradeBottomDialog.findViewById(R.id.btnUpgrade);
        if (upgradeButton != null) {
            upgradeButton.setOnClickListener(view -> {
                upgradeBottomDialog.dismiss();
                Intent intent = new Intent(this, PackageActivity.class);
                PrefsUtils prefs = this.prefsUtils;
                intent.putExtra("businessId", prefs != null ? prefs.getBusinessId() : null);
                intent.putExtra("fromFlag", "Home");
                PackageNavigator.PackageType defaultPackageType = PackageNavigator.PackageType.DEFAULT;
                intent.putExtra("packageType", "default");
                intent.putExtra("eventFrom", "Reels");
                intent.putExtra("previousScreen", "Reels Screen");
                intent.putExtra("previousEventName", "reels_click");
                this.startActivityForResult(intent, 999);
            });
        }

        Button freeDownloadButton = (MaterialButton) upgradeBottomDialog.findViewById(R.id.btnFreeDownload);
        if (freeDownloadButton != null) {
            freeDownloadButton.setVisibility(8);
        }

        upgradeBottomDialog.show();
    }

    /**
     * Logs a select-item event for a reel; every share, edit and view tap calls it before its own
     * action. It follows the same tag rules as sendEcommerceEvent but reads user and subscription
     * through the null-checked prefsUtils field, so a missing field gives a null user id and
     * non_subscribed.
     */
    public final void sendItemSelectEvent(@NotNull Reels reelsData) {
        Bundle bundle = new Bundle();
        bundle.putString("item_list_name", "Reels Listing");
        PrefsUtils prefs = this.prefsUtils;
        bundle.putString("user_ID", prefs != null ? prefs.getUserId() : null);
        bundle.putString("screen_name", "Reels Screen");
        bundle.putString("previous_screen_name", "Home Screen");
        if (reelsData.getCat_name().length() > 0) {
            bundle.putString("content_tag", StringsKt.replace(reelsData.getCat_name(), " ", "_", false) + "_Reels");
        }

        bundle.putString("Cat1_Cat2_val_element", "Table Stakes_Table Stakes_Meeting Specifications");
        PrefsUtils subscribePrefs = this.prefsUtils;
        bundle.putString("subscription_status", Intrinsics.areEqual(subscribePrefs != null ? subscribePrefs.getIsBusinessSubscribe() : null, "Y") ? "subscribed" : "non_subscribed");
        ArrayList<Bundle> items = new ArrayList<>();
        Bundle itemParams = new Bundle();
        itemParams.putString("item_id", reelsData.getId());
        // data_type "video" in any letter case is named as a video item, and anything else as an
        // image item.
        if (StringsKt.equals(reelsData.getData_type(), "video", true)) {
            itemParams.putString("item_name", "Reels_Video_" + reelsData.getId());
        } else {
            itemParams.putString("item_name", "Reels_Image_" + reelsData.getId());
        }

        if (reelsData.getCat_name().length() > 0) {
            itemParams.putString("item_category", StringsKt.replace(reelsData.getCat_name(), " ", "_", false) + "_Reels");
        }

        itemParams.putString("item_category2", "English");
        itemParams.putString("item_category3", reelsData.getData_type());
        items.add(itemParams);
        bundle.putParcelableArrayList("items", items);
        (new AnalyticsHelper()).logSelectItem(this, bundle);
    }

    /**
     * Builds one commerce bundle and logs it as a view, add-to-cart or checkout according to
     * eventType; any other eventType builds the bundle but logs nothing. Unlike the list events,
     * content_tag is always set, so an empty category name gives "_Reels". Example: "addToCart"
     * adds quantity 1 and goes to logAddToCart.
     */
    public final void sendItemViewEvent(@NotNull String eventType, @NotNull Reels reelsData) {
        Bundle bundle = new Bundle();
        PrefsUtils prefs = this.prefsUtils;
        bundle.putString("user_ID", prefs != null ? prefs.getUserId() : null);
        bundle.putString("screen_name", "Reels Screen");
        bundle.putString("previous_screen_name", "Home Screen");
        // The same tag is reused as item_category further down, so the event and its item always
        // carry the same category.
        String contentTag = StringsKt.replace(reelsData.getCat_name(), " ", "_", false) + "_Reels";
        bundle.putString("content_tag", contentTag);
        switch (eventType) {
            case "checkout":
                bundle.putString("Cat1_Cat2_val_element", "Table Stakes_Table Stakes_Meeting Specifications");
                break;
            case "itemView":
                bundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Information");
                break;
            case "addToCart":
                bundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Reduced Anxiety");
                bundle.putLong("quantity", 1L);
                break;
            default:
                break;
        }

        PrefsUtils subscribePrefs = this.prefsUtils;
        bundle.putString("subscription_status", Intrinsics.areEqual(subscribePrefs != null ? subscribePrefs.getIsBusinessSubscribe() : null, "Y") ? "subscribed" : "non_subscribed");
        ArrayList<Bundle> items = new ArrayList<>();
        Bundle itemParams = new Bundle();
        itemParams.putString("item_id", reelsData.getId());
        if (StringsKt.equals(reelsData.getData_type(), "video", true)) {
            itemParams.putString("item_name", "Reels_Video_" + reelsData.getId());
        } else {
            itemParams.putString("item_name", "Reels_Image_" + reelsData.getId());
        }

        itemParams.putString("item_category", contentTag);
        itemParams.putString("item_category2", reelsData.getLanguage_name());
        // An empty data_type is reported as "image".
        if (reelsData.getData_type().length() > 0) {
            itemParams.putString("item_category3", reelsData.getData_type());
        } else {
            itemParams.putString("item_category3", "image");
        }

        items.add(itemParams);
        bundle.putParcelableArrayList("items", items);
        switch (eventType) {
            case "checkout":
                (new AnalyticsHelper()).logBeginCheckout(this, bundle);
                break;
            case "itemView":
                (new AnalyticsHelper()).logViewItem(this, bundle);
                break;
            case "addToCart":
                (new AnalyticsHelper()).logAddToCart(this, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * Logs a purchase-style event for a share, with value 1.0 and transaction_type Share; the
     * share buttons call it last, after the select, view, cart and checkout events.
     */
    public final void sendPurchaseEvent(@NotNull Reels reelsData) {
        Bundle bundle = new Bundle();
        StringBuilder builder = new StringBuilder();
        PrefsUtils prefs = this.prefsUtils;
        // transaction_id is the user id followed by the current time in milliseconds: user "42" at
        // 123456 ms gives "42123456". With no prefsUtils, the id part is the text "null".
        bundle.putString("transaction_id", builder.append(prefs != null ? prefs.getUserId() : null).append(System.currentTimeMillis()).toString());
        bundle.putDouble("value", Double.parseDouble("1"));
        PrefsUtils userPrefs = this.prefsUtils;
        bundle.putString("user_ID", userPrefs != null ? userPrefs.getUserId() : null);
        bundle.putString("screen_name", "Reels Screen");
        bundle.putString("previous_screen_name", "Home Screen");
        String contentTag = StringsKt.replace(reelsData.getCat_name(), " ", "_", false) + "_Reels";
        bundle.putString("content_tag", contentTag);
        bundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Connection");
        PrefsUtils subscribePrefs = this.prefsUtils;
        bundle.putString("subscription_status", Intrinsics.areEqual(subscribePrefs != null ? subscribePrefs.getIsBusinessSubscribe() : null, "Y") ? "subscribed" : "non_subscribed");
        bundle.putString("transaction_type", "Share");
        // Content_type reflects content_type ("paid" gives Premium, anything else Freemium); the
        // lower-case content_type key set below holds data_type instead, and both keys are sent.
        bundle.putString("Content_type", Intrinsics.areEqual(reelsData.getContent_type(), "paid") ? "Premium" : "Freemium");
        // Any category_type other than "daily" is reported as Festival.
        bundle.putString("download_type", Intrinsics.areEqual(reelsData.getCategory_type(), "daily") ? "Daily" : "Festival");
        if (reelsData.getData_type().length() > 0) {
            bundle.putString("content_type", reelsData.getData_type());
        } else {
            bundle.putString("content_type", "image");
        }

        Intrinsics.areEqual(reelsData.getImage_size_id(), "2");
        ArrayList<Bundle> items = new ArrayList<>();
        Bundle itemParams = new Bundle();
        itemParams.putString("item_id", reelsData.getId());
        // item_name joins category_type and id, so a daily post with id 17 gives "daily_17".
        itemParams.putString("item_name", reelsData.getCategory_type() + "_" + reelsData.getId());
        itemParams.putString("item_category", contentTag);
        itemParams.putString("item_category2", reelsData.getLanguage_name());
        if (reelsData.getData_type().length() > 0) {
            itemParams.putString("item_category3", reelsData.getData_type());
        } else {
            itemParams.putString("item_category3", "image");
        }

        items.add(itemParams);
        bundle.putParcelableArrayList("items", items);
        (new AnalyticsHelper()).logPurchase(this, bundle);
    }

    /**
     * Adapter over the reels appended through addData. It also holds the page 1 frame list and the
     * progress dialog of the current download. Rows bind media, a page callback and buttons. Share
     * taps go through downloadMedia, which chains Glide loads into downloadImageAPI or
     * downloadVideoAPI and ends in a share intent.
     */
    public static final class ReelsAdapter extends RecyclerView.Adapter<ReelsAdapter.Holder> {
        @NotNull
        private ReelsActivity activity;
        @NotNull
        private final ViewPager2 pagerReels;
        /**
         * Frames from the page 1 response, matched against each post's image_size_id when a row is
         * bound and looked up by frame id when a download starts.
         */
        @NotNull
        private final ArrayList<Frame> frameData;
        /**
         * Replaced by each new download; the completion and failure paths dismiss whatever dialog
         * is stored here when they run.
         */
        @Nullable
        private Dialog downloadProgressDialog;
        /**
         * Grows only through addData; an index into it is the pager position of that reel.
         */
        @NotNull
        private final ArrayList<Reels> reelsList;

        @NotNull
        public final ReelsActivity getActivity() {
            return this.activity;
        }

        public final void setActivity(@NotNull ReelsActivity activity) {
            this.activity = activity;
        }

        @NotNull
        public final ViewPager2 getPagerReels() {
            return this.pagerReels;
        }

        @NotNull
        public final ArrayList<Frame> getFrameData() {
            return this.frameData;
        }

        @Nullable
        public final Dialog getDownloadProgressDialog() {
            return this.downloadProgressDialog;
        }

        public final void setDownloadProgressDialog(@Nullable Dialog downloadProgressDialog) {
            this.downloadProgressDialog = downloadProgressDialog;
        }

        @Override
        @NotNull
        public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.row_reels, parent, false);
            return new Holder(view);
        }

        @Override
        public int getItemCount() {
            return this.reelsList.size();
        }

        @Override
        public void onBindViewHolder(@NotNull Holder holder, int position) {
            // Rows are rebound as the pager recycles them, so everything set here and in the two
            // calls below must be set again for every position.
            Reels reels = this.reelsList.get(position);
            holder.getName().setText(reels.getCat_name());
            Glide.with(this.activity).load(reels.getCategory_image()).into(holder.getCatImage());
            this.setupView(this.reelsList, holder, position);
            this.redirectTypes(this.reelsList, holder, position);
        }

        /**
         * Sets which buttons a row shows according to redirect_type and wires their taps.
         * "download" shows share and the messaging-app button; when frames are required and one
         * matches the post's image_size_id, it also overlays the first match. "edit" shows Edit
         * only, an empty type shows no action, and any other type shows View.
         */
        private final void redirectTypes(ArrayList<Reels> reelsList, final Holder holder, int position) {
            final Reels reelsData = reelsList.get(position);
            switch (reelsData.getRedirect_type()) {
                case "download": {
                    holder.getDescription().setText("Download this post");
                    holder.getTxtView().setVisibility(View.GONE);
                    holder.getTxtEdit().setVisibility(View.GONE);
                    holder.getImgWhatsapp().setVisibility(View.VISIBLE);
                    holder.getImgShare().setVisibility(View.VISIBLE);
                    if (Intrinsics.areEqual(reelsData.is_frame_req(), "Y")) {
                        // Frames that match this post's image size
                        ArrayList<Frame> frameList = new ArrayList<>();
                        for (Frame frame : this.frameData) {
                            // Frames match on image_size_id alone, so a post only ever gets frames
                            // made for its size.
                            if (Intrinsics.areEqual(frame.getImage_size_id(), reelsData.getImage_size_id())) {
                                frameList.add(frame);
                            }
                        }

                        // The matching frames are stored on every list entry equal to this reel,
                        // and the first one is selected, so a later download overlays that frame
                        // unless the user cycles to another.
                        if (!frameList.isEmpty()) {
                            int size = reelsList.size();
                            for (int i = 0; i < size; i++) {
                                if (Intrinsics.areEqual(reelsList.get(i), reelsData)) {
                                    reelsList.get(i).setFrame_data(frameList);
                                    reelsList.get(i).setSelectedFrameId(frameList.get(0).getFrame_id());
                                }
                            }

                            holder.getImgFrame().setVisibility(View.VISIBLE);
                            holder.getImgFrameIcon().setVisibility(View.VISIBLE);
                            // The thumb image serves as a Glide thumbnail, shown until the full
                            // org_img bitmap arrives.
                            RequestBuilder<Bitmap> thumbRequest = Glide.with(this.activity).asBitmap().load(frameList.get(0).getThumb_img());
                            RequestBuilder<Bitmap> frameRequest = Glide.with(this.activity).asBitmap().thumbnail(thumbRequest).load(frameList.get(0).getOrg_img());
                            frameRequest.into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    holder.getImgFrame().setImageBitmap(resource);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }
                            });
                        } else {
                            // No frame is shown and none is selected here; selectedFrameId keeps
                            // whatever value the reel already had.
                            holder.getImgFrameIcon().setVisibility(View.GONE);
                            holder.getImgFrame().setVisibility(View.GONE);
                        }
                    } else {
                        holder.getImgFrameIcon().setVisibility(View.GONE);
                        holder.getImgFrame().setVisibility(View.GONE);
                    }

                    // Index of the frame shown on the next tap of the frame icon
                    final Ref.IntRef frameIndex = new Ref.IntRef();
                    // Starts at 1 because frame 0 is already shown on bind; a rebind creates a
                    // fresh counter, so cycling restarts there.
                    frameIndex.element = 1;
                    holder.getImgFrameIcon().setOnClickListener(view -> {
                        final ArrayList<Frame> frameList = reelsData.getFrame_data();
                        // With one frame or none, a tap does nothing; otherwise the next frame
                        // becomes the selected one before its bitmap loads.
                        if (frameList.size() > 1) {
                            int size = reelsList.size();
                            for (int i = 0; i < size; i++) {
                                if (Intrinsics.areEqual(reelsList.get(i), reelsData)) {
                                    reelsList.get(i).setSelectedFrameId(frameList.get(frameIndex.element).getFrame_id());
                                }
                            }

                            RequestBuilder<Bitmap> thumbRequest = Glide.with(this.activity).asBitmap().load(frameList.get(frameIndex.element).getThumb_img());
                            RequestBuilder<Bitmap> frameRequest = Glide.with(this.activity).asBitmap().thumbnail(thumbRequest).load(frameList.get(frameIndex.element).getOrg_img());
                            frameRequest.into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // The index advances only when the bitmap arrives and wraps
                                    // after the last frame, so with 3 frames successive taps show
                                    // 1, 2, 0, 1.
                                    if (frameIndex.element < frameList.size() - 1) {
                                        frameIndex.element++;
                                    } else {
                                        frameIndex.element = 0;
                                    }

                                    holder.getImgFrame().setImageBitmap(resource);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }
                            });
                        }
                    });
                    // Both share buttons pause the video, show the play icon and log the five
                    // commerce events in this order before downloadMedia. The events are therefore
                    // sent even when the upgrade sheet then stops the download.
                    holder.getImgShare().setOnClickListener(view -> {
                        holder.getVidReels().pausePlayer();
                        holder.getImgPlayVideo().setVisibility(View.VISIBLE);
                        this.activity.sendItemSelectEvent(reelsData);
                        this.activity.sendItemViewEvent("itemView", reelsData);
                        this.activity.sendItemViewEvent("addToCart", reelsData);
                        this.activity.sendItemViewEvent("checkout", reelsData);
                        this.activity.sendPurchaseEvent(reelsData);
                        this.downloadMedia(reelsData, "share");
                    });
                    // Same sequence as the share button, but the "whatsapp" type makes the
                    // finished file go to shareFileToWhatsapp instead of the system chooser.
                    holder.getImgWhatsapp().setOnClickListener(view -> {
                        holder.getVidReels().pausePlayer();
                        holder.getImgPlayVideo().setVisibility(View.VISIBLE);
                        this.activity.sendItemSelectEvent(reelsData);
                        this.activity.sendItemViewEvent("itemView", reelsData);
                        this.activity.sendItemViewEvent("addToCart", reelsData);
                        this.activity.sendItemViewEvent("checkout", reelsData);
                        this.activity.sendPurchaseEvent(reelsData);
                        this.downloadMedia(reelsData, "whatsapp");
                    });
                    break;
                }
                case "edit":
                    holder.getImgFrame().setVisibility(View.GONE);
                    holder.getDescription().setText("Edit this post");
                    holder.getTxtEdit().setVisibility(View.VISIBLE);
                    holder.getTxtView().setVisibility(View.GONE);
                    holder.getImgWhatsapp().setVisibility(View.GONE);
                    holder.getImgShare().setVisibility(View.GONE);
                    holder.getImgFrameIcon().setVisibility(View.GONE);
                    break;
                case "":
                    holder.getImgFrame().setVisibility(View.GONE);
                    holder.getDescription().setText("");
                    holder.getTxtView().setVisibility(View.GONE);
                    holder.getTxtEdit().setVisibility(View.GONE);
                    holder.getImgWhatsapp().setVisibility(View.GONE);
                    holder.getImgShare().setVisibility(View.GONE);
                    holder.getImgFrameIcon().setVisibility(View.GONE);
                    break;
                default:
                    holder.getImgFrame().setVisibility(View.GONE);
                    holder.getDescription().setText("View this category media");
                    holder.getTxtEdit().setVisibility(View.GONE);
                    holder.getTxtView().setVisibility(View.VISIBLE);
                    holder.getImgWhatsapp().setVisibility(View.GONE);
                    holder.getImgShare().setVisibility(View.GONE);
                    holder.getImgFrameIcon().setVisibility(View.GONE);
                    break;
            }

            // The Edit and View listeners are set for every redirect type after the switch, though
            // in each case at most one of those buttons is visible.
            holder.getTxtEdit().setOnClickListener(view -> this.handleEditClick(holder, reelsData));
            holder.getTxtView().setOnClickListener(view -> this.handleViewClick(holder, reelsData));
        }

        /**
         * Logs a reels_click with click_btn_type "edit", then opens an editor chosen by
         * category_type. make_video, image_to_video and create_your_own each open their own screen
         * and return. Every other type opens EditCustomTemplateActivity for this post's id.
         * Example: "logo" sends type "logo_template" and customContent "Logo Maker"; "collage"
         * keeps type "collage" with "Collage Maker".
         */
        private final void handleEditClick(Holder holder, Reels reelsData) {
            // Pausing first stops playback behind the new screen and leaves the play icon visible
            // for the user's return.
            holder.getVidReels().pausePlayer();
            holder.getImgPlayVideo().setVisibility(View.VISIBLE);
            Bundle eventParams = new Bundle();
            eventParams.putString("screen_name", "Reels Screen");
            eventParams.putString("previous_screen_name", "Home Screen");
            eventParams.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Simplification");
            eventParams.putString("user_ID", (new PrefsUtils(this.activity)).getUserId());
            eventParams.putString("click_btn_type", "edit");
            (new AnalyticsHelper()).logEvent(this.activity, "reels_click", eventParams);
            this.activity.sendItemSelectEvent(reelsData);
            switch (reelsData.getCategory_type()) {
                case "make_video": {
                    Intent intent = new Intent(this.activity, CustomCreateVideoActivity.class);
                    intent.putExtra("scale", reelsData.getScale());
                    intent.putExtra("sizeId", reelsData.getImage_size_id());
                    this.activity.startActivity(intent);
                    return;
                }
                case "image_to_video": {
                    Intent intent = new Intent(this.activity, ImageToVideoActivity.class);
                    this.activity.startActivity(intent);
                    return;
                }
                case "create_your_own": {
                    Intent intent = new Intent(this.activity, EditCustomTemplateActivity.class);
                    intent.putExtra("catId", reelsData.getCategory_id());
                    intent.putExtra("sizeId", reelsData.getImage_size_id());
                    intent.putExtra("templateId", "");
                    intent.putExtra("previousScreen", "Reels Screen");
                    intent.putExtra("customContent", "Create Your Own");
                    intent.putExtra("catName", "Create You Own Cat");
                    this.activity.startActivity(intent);
                    return;
                }
                default:
                    break;
            }

            Intent intent = new Intent(this.activity, EditCustomTemplateActivity.class);
            intent.putExtra("templateImageId", reelsData.getId());
            intent.putExtra("contentType", reelsData.getData_type());
            intent.putExtra("isNew", "Y");
            intent.putExtra("sizeId", reelsData.getImage_size_id());
            intent.putExtra("customTemplateCatId", reelsData.getCategory_id());
            intent.putExtra("catName", reelsData.getCat_name());
            String templateType;
            // template and video_template map to custom_template and logo to logo_template; any
            // other category_type is passed as is.
            switch (reelsData.getCategory_type()) {
                case "template":
                case "video_template":
                    templateType = "custom_template";
                    break;
                case "logo":
                    templateType = "logo_template";
                    break;
                default:
                    templateType = reelsData.getCategory_type();
                    break;
            }

            intent.putExtra("type", templateType);
            intent.putExtra("previousScreen", "Reels Screen");
            String customContent = "";
            // customContent stays empty for category types without a label.
            switch (reelsData.getCategory_type()) {
                case "template":
                    customContent = "Custom Template";
                    break;
                case "logo":
                    customContent = "Logo Maker";
                    break;
                case "collage":
                    customContent = "Collage Maker";
                    break;
                case "video_template":
                    customContent = "Video Template";
                    break;
                default:
                    break;
            }

            intent.putExtra("customContent", customContent);
            intent.putExtra("language", reelsData.getLanguage_name());
            this.activity.startActivity(intent);
        }

        /**
         * Logs a reels_click with click_btn_type "view", then routes by redirect_type. Each case
         * that opens a screen returns. spin_win and spin_to_win break out of the switch and reach
         * the ScratchWinActivity launch at the end. Any unlisted type returns without navigating.
         */
        private final void handleViewClick(Holder holder, Reels reelsData) {
            holder.getVidReels().pausePlayer();
            holder.getImgPlayVideo().setVisibility(View.VISIBLE);
            Bundle eventParams = new Bundle();
            eventParams.putString("screen_name", "Reels Screen");
            eventParams.putString("previous_screen_name", "Home Screen");
            eventParams.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Simplification");
            eventParams.putString("user_ID", (new PrefsUtils(this.activity)).getUserId());
            eventParams.putString("click_btn_type", "view");
            (new AnalyticsHelper()).logEvent(this.activity, "reels_click", eventParams);
            this.activity.sendItemSelectEvent(reelsData);
            switch (reelsData.getRedirect_type()) {
                case "spin_win":
                case "spin_to_win":
                    break;
                case "custom": {
                    // Within "custom", video_template, collage and logo open their list screens,
                    // and any other category_type opens CustomTemplateActivity with the post's
                    // size and category.
                    switch (reelsData.getCategory_type()) {
                        case "video_template": {
                            Intent intent = new Intent(this.activity, VideoTemplateListActivity.class);
                            intent.putExtra("previousScreen", "Reels Screen");
                            this.activity.startActivity(intent);
                            return;
                        }
                        case "collage": {
                            Intent intent = new Intent(this.activity, CustomCollageListActivity.class);
                            intent.putExtra("previousScreen", "Reels Screen");
                            this.activity.startActivity(intent);
                            return;
                        }
                        case "logo": {
                            Intent intent = new Intent(this.activity, LogoTemplateListActivity.class);
                            intent.putExtra("previousScreen", "Reels Screen");
                            this.activity.startActivity(intent);
                            return;
                        }
                        default:
                            break;
                    }

                    Intent intent = new Intent(this.activity, CustomTemplateActivity.class);
                    intent.putExtra("width", reelsData.getWidth());
                    intent.putExtra("height", reelsData.getHeight());
                    intent.putExtra("customTemplateCatId", reelsData.getCategory_id());
                    intent.putExtra("catName", reelsData.getCat_name());
                    intent.putExtra("sizeId", reelsData.getImage_size_id());
                    intent.putExtra("imageId", "");
                    intent.putExtra("previousScreen", "Reels Screen");
                    this.activity.startActivity(intent);
                    return;
                }
                case "web": {
                    Intent intent = new Intent(this.activity, WebViewActivity.class);
                    intent.putExtra("url", reelsData.getWeb_url());
                    intent.putExtra("title", "");
                    this.activity.startActivity(intent);
                    return;
                }
                case "daily": {
                    Intent intent = new Intent(this.activity, CreateImageActivity.class);
                    intent.putExtra("scale", reelsData.getScale());
                    intent.putExtra("content", reelsData.getAvailable_data());
                    intent.putExtra("catId", reelsData.getCategory_id());
                    intent.putExtra("imgId", "");
                    intent.putExtra("title", reelsData.getCat_name() + "_Reels");
                    intent.putExtra("from", "daily");
                    intent.putExtra("sizeId", reelsData.getImage_size_id());
                    intent.putExtra("previousScreen", "Reels Screen");
                    this.activity.startActivity(intent);
                    return;
                }
                case "festival": {
                    Intent intent = new Intent(this.activity, CreateImageActivity.class);
                    // Festival posts always open at scale 1:1, while daily posts pass the post's
                    // own scale.
                    intent.putExtra("scale", "1:1");
                    intent.putExtra("content", reelsData.getAvailable_data());
                    intent.putExtra("catId", reelsData.getCategory_id());
                    intent.putExtra("imgId", "");
                    intent.putExtra("title", reelsData.getCat_name() + "_Reels");
                    intent.putExtra("from", "festival");
                    intent.putExtra("sizeId", reelsData.getImage_size_id());
                    intent.putExtra("previousScreen", "Reels Screen");
                    this.activity.startActivity(intent);
                    return;
                }
                case "subscription": {
                    ReelsActivity con = this.activity;
                    if (Intrinsics.areEqual("Y", "Y") && con != null) {
                        // A Firebase "Reels" event is logged with the stored user id set on the
                        // analytics instance before PackageActivity opens.
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(con);
                        mFirebaseAnalytics.setUserId((new PrefsUtils(con)).getUserId());
                        Bundle bundle = new Bundle();
                        bundle.putString("eventCategory", "androidApp");
                        bundle.putString("eventAction", "private");
                        bundle.putString("eventLabel", "Reels");
                        bundle.putInt("eventValue", 1);
                        Intrinsics.checkNotNull("Reels");
                        mFirebaseAnalytics.logEvent("Reels", bundle);
                    }

                    Intent intent = new Intent(this.activity, PackageActivity.class);
                    intent.putExtra("businessId", (new PrefsUtils(this.activity)).getBusinessId());
                    CharSequence notificationTrack = this.activity.getNotificationTrack();
                    // fromFlag is "Home" when the activity was opened without a notification_track
                    // and "system_notification" otherwise; marketing_popup below always sends
                    // "Home".
                    intent.putExtra("fromFlag", notificationTrack == null || notificationTrack.length() == 0 ? "Home" : "system_notification");
                    PackageNavigator.PackageType defaultPackageType = PackageNavigator.PackageType.DEFAULT;
                    intent.putExtra("packageType", "default");
                    intent.putExtra("eventFrom", "Reels");
                    intent.putExtra("previousScreen", "Reels Screen");
                    intent.putExtra("previousEventName", "reels_click");
                    this.activity.startActivity(intent);
                    return;
                }
                case "promotion_offer": {
                    Intent intent = new Intent(this.activity, BonanzaOfferActivity.class);
                    intent.putExtra("previousScreen", "Reels Screen");
                    this.activity.startActivity(intent);
                    return;
                }
                case "marketing_popup": {
                    ReelsActivity con = this.activity;
                    if (Intrinsics.areEqual("Y", "Y") && con != null) {
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(con);
                        mFirebaseAnalytics.setUserId((new PrefsUtils(con)).getUserId());
                        Bundle bundle = new Bundle();
                        bundle.putString("eventCategory", "androidApp");
                        bundle.putString("eventAction", "private");
                        bundle.putString("eventLabel", "Reels");
                        bundle.putInt("eventValue", 1);
                        Intrinsics.checkNotNull("Reels");
                        mFirebaseAnalytics.logEvent("Reels", bundle);
                    }

                    Intent intent = new Intent(this.activity, PackageActivity.class);
                    intent.putExtra("businessId", (new PrefsUtils(this.activity)).getBusinessId());
                    intent.putExtra("fromFlag", "Home");
                    PackageNavigator.PackageType defaultPackageType = PackageNavigator.PackageType.DEFAULT;
                    intent.putExtra("packageType", "default");
                    intent.putExtra("eventFrom", "Reels");
                    intent.putExtra("previousScreen", "Reels Screen");
                    intent.putExtra("previousEventName", "reels_click");
                    this.activity.startActivity(intent);
                    return;
                }
                case "eProfile": {
                    Intent intent = new Intent(this.activity, WebProfileActivity.class);
                    intent.putExtra("previousScreen", "Reels Screen");
                    this.activity.startActivity(intent);
                    return;
                }
                case "refer_earn": {
                    Intent intent = new Intent(this.activity, ReferEarnActivity.class);
                    intent.putExtra("previousScreen", "Reels Screen");
                    this.activity.startActivity(intent);
                    return;
                }
                case "scratch_win": {
                    Intent intent = new Intent(this.activity, ScratchWinActivity.class);
                    this.activity.startActivity(intent);
                    return;
                }
                default:
                    return;
            }

            Intent intent = new Intent(this.activity, ScratchWinActivity.class);
            this.activity.startActivity(intent);
        }

        /**
         * Binds a row's media and registers a page callback that captures this row's position and
         * reel. The pager calls every registered callback on each page change. Rows not at the
         * selected position pause their video. The row at that position logs the item-list event
         * once per reel id, and if it is the last loaded reel and pageNo differs from totalPage,
         * it asks for the next page.
         */
        private final void setupView(final ArrayList<Reels> reelsList, final Holder holder, final int position) {
            final Reels reelsData = reelsList.get(position);
            ViewPager2 pagerReels = this.pagerReels;
            ViewPager2.OnPageChangeCallback onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int selectedPosition) {
                    super.onPageSelected(selectedPosition);
                    if (selectedPosition != position) {
                        // Another reel is shown: stop this one's video
                        if (Intrinsics.areEqual(reelsData.getData_type(), "video")) {
                            holder.getVidReels().pausePlayer();
                            holder.getImgPlayVideo().setVisibility(View.VISIBLE);
                        }
                        return;
                    }

                    // The shared id list keeps the item-list event to one per reel even when the
                    // reel is revisited or its row is rebound.
                    if (!activity.getSendItemId().contains(reelsData.getId())) {
                        activity.getSendItemId().add(reelsData.getId());
                        activity.sendEcommerceEvent(reelsData, position);
                    }

                    // Load the next page when the last loaded reel is reached
                    if (selectedPosition == reelsList.size() - 1 && !Intrinsics.areEqual(activity.getPageNo(), activity.getTotalPage())) {
                        // Example: at the last of 20 reels, with pageNo "2" and totalPage "4",
                        // pageNo becomes "3" and getReels fetches it; parseInt throws if pageNo is
                        // not numeric.
                        activity.setPageNo(String.valueOf(Integer.parseInt(activity.getPageNo()) + 1));
                        activity.getReels();
                    }
                }
            };
            // A rebound row drops the callback of the reel it showed before
            if (holder.pageCallback != null) {
                pagerReels.unregisterOnPageChangeCallback(holder.pageCallback);
            }
            // The new callback is kept on the holder so that the next bind of this holder can
            // remove it.
            holder.pageCallback = onPageChangeCallback;
            pagerReels.registerOnPageChangeCallback(onPageChangeCallback);
            // Only a data_type exactly equal to "video" uses the player here; anything else is
            // drawn as an image.
            if (Intrinsics.areEqual(reelsData.getData_type(), "video")) {
                holder.getImgReels().setVisibility(View.GONE);
                holder.getVidReels().setVisibility(View.VISIBLE);
                holder.getVidReels().setExoPlayerCallBack(new ExoPlayerCallBack() {
                    @Override
                    public void onError() {
                        // A playback error brings back the play icon so the user can tap to try
                        // again.
                        holder.getImgPlayVideo().setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoading() {
                    }

                    @Override
                    public void onReady() {
                    }

                    @Override
                    public void onEnd() {
                    }
                });
                // The player is created on the first play tap and reused afterwards; each tap sets
                // the source again and starts playback.
                holder.getImgPlayVideo().setOnClickListener(view -> {
                    holder.getImgPlayVideo().setVisibility(View.GONE);
                    if (holder.getVidReels().getPlayer() == null) {
                        holder.getVidReels().initializePlayer(this.activity);
                    }

                    holder.getVidReels().setSource(reelsData.getFile_url());
                    holder.getVidReels().setPlayWhenReady(true);
                });
            } else {
                holder.getVidReels().setVisibility(View.GONE);
                holder.getImgReels().setVisibility(View.VISIBLE);
                // Posts with redirect_type "custom" show their pre_thumb_img and pre_org_img
                // preview; others use thumb_img as the thumbnail for file_url.
                RequestBuilder<Bitmap> thumbRequest = Glide.with(this.activity).asBitmap().load(Intrinsics.areEqual(reelsData.getRedirect_type(), "custom") ? reelsData.getPre_thumb_img() : reelsData.getThumb_img());
                RequestBuilder<Bitmap> imageRequest = Glide.with(this.activity).asBitmap().thumbnail(thumbRequest).load(Intrinsics.areEqual(reelsData.getRedirect_type(), "custom") ? reelsData.getPre_org_img() : reelsData.getFile_url());
                imageRequest.into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        holder.getImgReels().setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
            }

        }

        /**
         * Starts a share for one reel, where type is "share" or "whatsapp". Unsubscribed users get
         * the upgrade sheet for a cnt_type of "paid" in any case, and nothing else happens.
         * Otherwise a progress dialog opens and the media is combined with the selected frame if
         * there is one, or else with the business logo. Images are merged here and go to
         * downloadImageAPI; videos go to downloadVideoAPI with the overlay bitmap.
         */
        private final void downloadMedia(final Reels reelsData, final String type) {
            boolean subscribed = Intrinsics.areEqual((new PrefsUtils(this.activity)).getIsBusinessSubscribe(), "Y");
            if (!subscribed && StringsKt.equals(reelsData.getCnt_type(), "paid", true)) {
                this.activity.showUpgradeDialog();
                return;
            }

            // The dialog cannot be cancelled, so it stays until a server response, a render
            // failure or a picture or video that fails to load dismisses it.
            Dialog dialog = new Dialog(this.activity);
            this.downloadProgressDialog = dialog;
            if (dialog != null) {
                dialog.setContentView(R.layout.dialog_download_progress);
            }

            Dialog progressDialog = this.downloadProgressDialog;
            if (progressDialog != null) {
                progressDialog.setCancelable(false);
            }

            Dialog shownDialog = this.downloadProgressDialog;
            if (shownDialog != null) {
                shownDialog.show();
            }

            final int logoMaxWidth;
            // The logo width cap follows the post width: wider than 1080 gives 700, otherwise 450.
            // parseInt throws on a non-numeric width after the dialog is already shown.
            if (Integer.parseInt(reelsData.getWidth()) > 1080) {
                logoMaxWidth = 700;
            } else {
                logoMaxWidth = 450;
            }

            // data_type is compared exactly with "video"; every other value takes the image path.
            if (Intrinsics.areEqual(reelsData.getData_type(), "video")) {
                CharSequence selectedFrameId = reelsData.getSelectedFrameId();
                // A non-empty selectedFrameId, set when the row showed frames, chooses the frame
                // overlay; otherwise the business logo is used.
                if (selectedFrameId != null && selectedFrameId.length() != 0) {
                    // The frame is looked up by id in this adapter's frameData, and each match
                    // starts its own bitmap load.
                    for (Frame frame : this.frameData) {
                        if (Intrinsics.areEqual(frame.getFrame_id(), reelsData.getSelectedFrameId())) {
                            RequestBuilder<Bitmap> frameRequest = Glide.with(this.activity).asBitmap().load(frame.getOrg_img());
                            frameRequest.into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NotNull Bitmap frameBitmap, @Nullable Transition<? super Bitmap> transition) {
                                    ReelsAdapter.this.downloadVideoAPI(reelsData, frameBitmap, null, reelsData.getSelectedFrameId(), type);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    ReelsAdapter.this.downloadFailed();
                                }
                            });
                        }
                    }
                } else {
                    // The logo is requested at 500 by 500 through override and then capped in
                    // width in the callback.
                    RequestBuilder<Bitmap> logoRequest = Glide.with(this.activity).asBitmap().load(new PrefsUtils(this.activity).getBusinessLogo()).override(500, 500);
                    logoRequest.into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NotNull Bitmap logoBmp, @Nullable Transition<? super Bitmap> transition) {
                            Bitmap logo = logoBmp;
                            // Width goes to the cap and height shrinks in proportion with integer
                            // division, so a 500 by 400 logo under a cap of 450 becomes 450 by
                            // 360; under 700 it stays as loaded.
                            if (logoBmp.getWidth() > logoMaxWidth) {
                                int scaledHeight = logoBmp.getHeight() * logoMaxWidth / logoBmp.getWidth();
                                logo = Bitmap.createScaledBitmap(logoBmp, logoMaxWidth, scaledHeight, true);
                            }

                            // Logo only: no frame bitmap and an empty frame id, which
                            // onVideoRendered sends as its default id.
                            ReelsAdapter.this.downloadVideoAPI(reelsData, null, logo, "", type);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            ReelsAdapter.this.downloadFailed();
                        }
                    });
                }
            } else {
                CharSequence selectedFrameId = reelsData.getSelectedFrameId();
                if (selectedFrameId != null && selectedFrameId.length() != 0) {
                    // For an image, the post loads first and then the frame, so the merge has both
                    // bitmaps; a failure at either step calls downloadFailed.
                    RequestBuilder<Bitmap> imageRequest = Glide.with(this.activity).asBitmap().load(reelsData.getFile_url());
                    imageRequest.into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NotNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            for (Frame frame : ReelsAdapter.this.getFrameData()) {
                                if (Intrinsics.areEqual(frame.getFrame_id(), reelsData.getSelectedFrameId())) {
                                    RequestBuilder<Bitmap> frameRequest = Glide.with(ReelsAdapter.this.getActivity()).asBitmap().load(frame.getOrg_img());
                                    frameRequest.into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NotNull Bitmap frameBitmap, @Nullable Transition<? super Bitmap> transition) {
                                            Bitmap mergedBitmap = ReelsAdapter.this.mergeBitmap(resource, frameBitmap, null);
                                            ReelsAdapter.this.downloadImageAPI(reelsData, mergedBitmap, reelsData.getSelectedFrameId(), type);
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {
                                        }

                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            ReelsAdapter.this.downloadFailed();
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            ReelsAdapter.this.downloadFailed();
                        }
                    });
                } else {
                    RequestBuilder<Bitmap> logoRequest = Glide.with(this.activity).asBitmap().load(new PrefsUtils(this.activity).getBusinessLogo()).override(500, 500);
                    logoRequest.into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NotNull final Bitmap logoBmp, @Nullable Transition<? super Bitmap> transition) {
                            // Here the logo loads first and the post image second, and the width
                            // cap is applied to the logo once the image has arrived.
                            RequestBuilder<Bitmap> imageRequest = Glide.with(ReelsAdapter.this.getActivity()).asBitmap().load(reelsData.getFile_url());
                            imageRequest.into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    Bitmap logo = logoBmp;
                                    if (logoBmp.getWidth() > logoMaxWidth) {
                                        int scaledHeight = logoBmp.getHeight() * logoMaxWidth / logoBmp.getWidth();
                                        logo = Bitmap.createScaledBitmap(logoBmp, logoMaxWidth, scaledHeight, true);
                                    }

                                    Bitmap mergedBitmap = ReelsAdapter.this.mergeBitmap(resource, null, logo);
                                    ReelsAdapter.this.downloadImageAPI(reelsData, mergedBitmap, null, type);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    ReelsAdapter.this.downloadFailed();
                                }
                            });
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            ReelsAdapter.this.downloadFailed();
                        }
                    });
                }
            }
        }

        /**
         * Downloads the post's video file, overlays the frame or the logo with FFmpegKit, and
         * hands a successful render to onVideoRendered on the UI thread. A download error calls
         * downloadFailed. The frame is scaled to the video's pixel size and placed at 0:0, while
         * the logo keeps its size and is placed 32 pixels in from the top-left. Overlay images are
         * saved as PNG files in the cache directory, named by the current milliseconds.
         */
        final void downloadVideoAPI(final Reels reelsData, final Bitmap frameBitmap, final Bitmap logoBitmap, final String frameId, final String type) {
            // ViewModelProvider scoped to the activity returns the same RecommendedViewModel for
            // every download.
            ViewModel viewModel = (new ViewModelProvider(this.activity)).get(RecommendedViewModel.class);
            final RecommendedViewModel rmVM = (RecommendedViewModel) viewModel;
            ReelsActivity activity = this.activity;
            Map<DownloadRequest, Boolean> loadStates = FileLoader.loadStates;
            DownloadBuilder videoLoader = new DownloadBuilder(activity);
            // Only the URL is set before starting; onLoad receives the finished file in the
            // response body.
            videoLoader.url = reelsData.getFile_url();
            videoLoader.start(new DownloadListener<File>() {
                @Override
                public void onLoad(@Nullable DownloadRequest key, @Nullable DownloadResponse<File> renderVideo) {
                    try {
                    Dialog progressDialog = ReelsAdapter.this.getDownloadProgressDialog();
                    TextView progressText;
                    if (progressDialog != null) {
                        progressText = (TextView) progressDialog.findViewById(R.id.txtProgressDialog);
                    } else {
                        progressText = null;
                    }

                    if (progressText != null) {
                        progressText.setText("Downloading video...");
                    }

                    // A null response throws here before the metadata reader is touched.
                    Intrinsics.checkNotNull(renderVideo);
                    File videoFile = renderVideo.body;
                    MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                    metaRetriever.setDataSource(videoFile.getAbsolutePath());
                    // The first two values read from the file's metadata become the size the frame
                    // is scaled to; checkNotNull throws if any read value is missing.
                    String widthValue = metaRetriever.extractMetadata(18);
                    Intrinsics.checkNotNull(widthValue);
                    int width = Integer.parseInt(widthValue);
                    String heightValue = metaRetriever.extractMetadata(19);
                    Intrinsics.checkNotNull(heightValue);
                    int height = Integer.parseInt(heightValue);
                    String durationValue = metaRetriever.extractMetadata(9);
                    Intrinsics.checkNotNull(durationValue);
                    Long.parseLong(durationValue);
                    String vidName = "";
                    String frameInput;
                    if (frameBitmap != null) {
                        // With filter false, the frame is resized without bilinear filtering.
                        Bitmap finalBitmap = Bitmap.createScaledBitmap(frameBitmap, width, height, false);
                        File frame = new File(ReelsAdapter.this.getActivity().getCacheDir(), System.currentTimeMillis() + ".png");
                        FileOutputStream fos = new FileOutputStream(frame);
                        finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                        // frameInput follows a second -i in the command, so it holds the overlay
                        // image path followed by the filter that places it.
                        frameInput = frame.getAbsolutePath() + " -filter_complex \"overlay=0:0\"";
                    } else {
                        frameInput = "";
                    }

                    if (logoBitmap != null) {
                        File logo = new File(ReelsAdapter.this.getActivity().getCacheDir(), System.currentTimeMillis() + ".png");
                        FileOutputStream fos = new FileOutputStream(logo);
                        logoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                        // When a logo is given, it replaces any frame input set above.
                        frameInput = logo.getAbsolutePath() + " -filter_complex \"overlay=32:32\"";
                    }

                    String videoName = videoFile.getName();
                    // The output name puts the business id before the extension, so "clip.mp4"
                    // becomes "clip_<business id>.mp4". Only the first two dot-separated parts are
                    // used, and a name without a dot leaves vidName empty.
                    if (StringsKt.contains(videoName, ".", false)) {
                        String fileName = StringsKt.split(videoFile.getName(), new String[]{"."}, false, 0).get(0);
                        String fileExt = StringsKt.split(videoFile.getName(), new String[]{"."}, false, 0).get(1);
                        vidName = fileName + "_" + new PrefsUtils(ReelsAdapter.this.getActivity()).getBusinessId() + "." + fileExt;
                    }

                    final File outputFile = (new MediaFileHelper()).createOutputFile(ReelsAdapter.this.getActivity(), vidName);
                    // -y lets ffmpeg overwrite an existing output. The video is re-encoded with
                    // libx264 at crf 28 using the ultrafast preset, audio goes to aac, and
                    // +faststart moves the index to the start of the file.
                    String command = "-y -i \"" + videoFile.getAbsolutePath() + "\" -i " + frameInput
                            + " -preset ultrafast -crf 28 -c:v libx264 -c:a aac -movflags +faststart \""
                            + outputFile.getAbsolutePath() + '"';
                    // FFmpegKit completes on a background thread, so both outcomes post back with
                    // runOnUiThread before touching the dialog, toasts or LiveData.
                    FFmpegKit.executeAsync(command, session -> {
                        if (session.getReturnCode().isValueSuccess()) {
                            ReelsAdapter.this.getActivity().runOnUiThread(() -> onVideoRendered(rmVM, reelsData, frameId, outputFile, type));
                        } else {
                            // A failed render dismisses the progress dialog and shows a toast; the
                            // log and statistics callbacks do nothing.
                            ReelsAdapter.this.getActivity().runOnUiThread(() -> {
                                Dialog oldDialog = ReelsAdapter.this.getDownloadProgressDialog();
                                if (oldDialog != null) {
                                    oldDialog.dismiss();
                                }

                                Toast.makeText(ReelsAdapter.this.getActivity(), "This video already downloaded by you!", Toast.LENGTH_SHORT).show();
                            });
                        }
                    }, log -> {
                    }, statistics -> {
                    });
                    } catch (IOException e) {
                        // IO failures while writing the overlay PNGs are rethrown unchecked from
                        // the download callback.
                        throw new RuntimeException(e);
                    }
                }

                @Override
                public void onError(@Nullable DownloadRequest key, @Nullable Throwable error) {
                    ReelsAdapter.this.downloadFailed();
                }
            });
        }

        /** A picture or the video for a download could not be loaded: the progress dialog goes and the user is told. */
        final void downloadFailed() {
            Dialog oldDialog = this.downloadProgressDialog;
            if (oldDialog != null) {
                oldDialog.dismiss();
            }

            Toast.makeText(this.activity, "Something went wrong!", Toast.LENGTH_SHORT).show();
        }

        /**
         * Reports the rendered video to the server through RecommendedViewModel, then shares it.
         * An empty frameId is sent as the literal "330000". When a response arrives, the dialog is
         * dismissed. An "error" key shows its text and deletes the rendered file. Otherwise the
         * file is exposed through the app's FileProvider authority, scanned into the media store,
         * and sent to shareFileToWhatsapp or to a system chooser.
         */
        private final void onVideoRendered(RecommendedViewModel rmVM, Reels reelsData, String frameId, final File outputFile, final String type) {
            rmVM.downloadVideo(this.getActivity(), frameId.length() == 0 ? "330000" : frameId, reelsData.getId(), reelsData.getCategory_type(), reelsData.getData_type(), "N", null, "N", "", "Y", "", "N").observe(this.getActivity(), response -> {
                if (response != null) {
                    Dialog oldDialog = this.getDownloadProgressDialog();
                    if (oldDialog != null) {
                        oldDialog.dismiss();
                    }

                    if (response.has("error")) {
                        Toast.makeText(this.getActivity(), response.get("error").getAsString(), Toast.LENGTH_SHORT).show();
                        if (outputFile.exists()) {
                            outputFile.delete();
                        }
                        return;
                    }

                    // getUriForFile throws if the output file lies outside the paths configured
                    // for this FileProvider authority.
                    Uri contentUri = FileProvider.getUriForFile(this.getActivity(), "com.telrefen.fileprovider", outputFile);
                    try {
                        // Scanning makes the saved video show up in media apps; any failure here
                        // is ignored and sharing continues.
                        MediaScannerConnection.scanFile(this.getActivity(), new String[]{outputFile.toString()}, null, (path, uri) -> {
                        });
                    } catch (Exception ignored) {
                    }

                    if (Intrinsics.areEqual(type, "whatsapp")) {
                        this.shareFileToWhatsapp(contentUri, true);
                    } else {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction("android.intent.action.SEND");
                        shareIntent.setType("video/*");
                        shareIntent.putExtra("android.intent.extra.STREAM", contentUri);
                        Intent chooser = Intent.createChooser(shareIntent, "Choose App");
                        // Each app that resolves the chooser is granted access to the URI before
                        // the chooser starts.
                        List<ResolveInfo> resInfoList = this.getActivity().getPackageManager().queryIntentActivities(chooser, 65536);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            this.getActivity().grantUriPermission(packageName, contentUri, 3);
                        }

                        // Request code 666 makes onActivityResult move to the next reel when the
                        // chooser returns.
                        this.getActivity().startActivityForResult(chooser, 666);
                    }
                }
            });
        }

        /**
         * Saves the merged bitmap under Downloads/MediaStudio before the server call, then reports
         * the download and shares the saved file. The frame id falls back to "330000" when it is
         * null or empty. The saved file is uploaded only for posts without frames. On an "error"
         * response the saved file is kept and only the message is shown.
         */
        final void downloadImageAPI(Reels reelsData, Bitmap finalBitmap, String frameId, final String type) {
            final File file = this.saveImageFile(reelsData, finalBitmap);
            ViewModel viewModel = (new ViewModelProvider(this.activity)).get(RecommendedViewModel.class);
            RecommendedViewModel rmVM = (RecommendedViewModel) viewModel;
            ReelsActivity activity = this.activity;
            String selectedFrameId = frameId == null || frameId.length() == 0 ? "330000" : frameId;
            String id = reelsData.getId();
            String categoryType = reelsData.getCategory_type();
            String dataType = reelsData.getData_type();
            // The saved image is uploaded only when the post has no frames
            File uploadFile = reelsData.getFrame_data().size() > 0 ? null : file;
            rmVM.downloadImage(activity, selectedFrameId, id, categoryType, dataType, "N", "", "Y", uploadFile, "", "N").observe(this.activity, response -> {
                if (response != null) {
                    Dialog oldDialog = this.downloadProgressDialog;
                    if (oldDialog != null) {
                        oldDialog.dismiss();
                    }

                    if (response.has("error")) {
                        Toast.makeText(this.activity, response.get("error").getAsString(), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // If saveImageFile returned null, this throws after the dialog has already
                    // been dismissed.
                    Intrinsics.checkNotNull(file);
                    Uri contentUri = FileProvider.getUriForFile(this.activity, "com.telrefen.fileprovider", file);
                    if (contentUri != null) {
                        if (Intrinsics.areEqual(type, "whatsapp")) {
                            this.shareFileToWhatsapp(contentUri, false);
                        } else {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction("android.intent.action.SEND");
                            shareIntent.putExtra("android.intent.extra.STREAM", contentUri);
                            shareIntent.setType("image/png");
                            // Only unsubscribed users get a greeting with the business name and a
                            // link added as share text.
                            if (!Intrinsics.areEqual((new PrefsUtils(this.activity)).getIsBusinessSubscribe(), "Y")) {
                                shareIntent.putExtra("android.intent.extra.TEXT", "Greetings from " + (new PrefsUtils(this.activity)).getBusinessName() + "\nhttps://share.example/app");
                            }

                            Intent chooser = Intent.createChooser(shareIntent, "Choose App");
                            List<ResolveInfo> resInfoList = this.activity.getPackageManager().queryIntentActivities(chooser, 65536);
                            for (ResolveInfo resolveInfo : resInfoList) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                this.activity.grantUriPermission(packageName, contentUri, 3);
                            }

                            this.activity.startActivityForResult(chooser, 666);
                        }
                    }
                }
            });
        }

        /**
         * Draws the post image onto a new bitmap of the same size and config, then draws at most
         * one overlay on top; the image must be non-null, or checkNotNull throws.
         */
        final Bitmap mergeBitmap(Bitmap imgBitmap, Bitmap frameBitmap, Bitmap logoBitmap) {
            Intrinsics.checkNotNull(imgBitmap);
            Bitmap bmOverlay = Bitmap.createBitmap(imgBitmap.getWidth(), imgBitmap.getHeight(), imgBitmap.getConfig());
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(imgBitmap, null, new Rect(0, 0, imgBitmap.getWidth(), imgBitmap.getHeight()), null);
            // A frame takes precedence over a logo. The frame is scaled to cover the whole image,
            // whatever its own pixel size.
            if (frameBitmap != null) {
                canvas.drawBitmap(frameBitmap, null, new Rect(0, 0, imgBitmap.getWidth(), imgBitmap.getHeight()), null);
            } else if (logoBitmap != null) {
                // The logo is drawn into the rectangle from (32, 32) to its own width and height,
                // so a 450 by 450 logo is drawn scaled into 418 by 418.
                canvas.drawBitmap(logoBitmap, null, new Rect(32, 32, logoBitmap.getWidth(), logoBitmap.getHeight()), null);
            }

            return bmOverlay;
        }

        /**
         * Writes the bitmap as PNG under Downloads/MediaStudio and returns it as a File. The name
         * is Daily_Image_<business id>_<id>.png for category_type "daily" and Festival_Image_ with
         * the same suffix for any other type. From Android Q the file is inserted through
         * MediaStore Downloads and its path is resolved back with getPathFromUri. Before Q it is
         * written straight to the public Downloads directory.
         */
        private final File saveImageFile(Reels reelsData, Bitmap finalBitmap) {
            try {
                String fileName;
                if (Intrinsics.areEqual(reelsData.getCategory_type(), "daily")) {
                    fileName = "Daily_Image_" + new PrefsUtils(this.activity).getBusinessId() + '_' + reelsData.getId() + ".png";
                } else {
                    fileName = "Festival_Image_" + new PrefsUtils(this.activity).getBusinessId() + '_' + reelsData.getId() + ".png";
                }

                File file = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String path = Environment.DIRECTORY_DOWNLOADS + "/MediaStudio";
                    ContentResolver resolver = this.activity.getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    // These keys are the MediaStore column names for display name, MIME type and
                    // relative path.
                    contentValues.put("_display_name", fileName);
                    contentValues.put("mime_type", "image/png");
                    contentValues.put("relative_path", path);
                    Uri imageUri;
                    if (resolver != null) {
                        imageUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
                    } else {
                        imageUri = null;
                    }

                    OutputStream fos;
                    if (resolver != null) {
                        Intrinsics.checkNotNull(imageUri);
                        fos = resolver.openOutputStream(imageUri);
                    } else {
                        fos = null;
                    }

                    Throwable primaryError = null;
                    try {
                        try {
                            // Errors while writing or resolving the path are printed and leave
                            // file null, so the caller receives null.
                            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            if (fos != null) {
                                fos.flush();
                            }

                            if (fos != null) {
                                fos.close();
                            }

                            Intrinsics.checkNotNull(imageUri);
                            String savedPath = (new AnalyticsHelper()).getPathFromUri(this.activity, imageUri, "image");
                            Intrinsics.checkNotNull(savedPath);
                            file = new File(savedPath);
                            // Scan failures are printed but keep the resolved file, so the share
                            // can still go ahead.
                            try {
                                MediaScannerConnection.scanFile(this.activity, new String[]{String.valueOf(file)}, null, (scannedPath, scannedUri) -> {
                                });
                            } catch (Exception scanError) {
                                scanError.printStackTrace();
                            }
                        } catch (Exception saveError) {
                            saveError.printStackTrace();
                        }
                    } catch (Throwable error) {
                        primaryError = error;
                        throw error;
                    } finally {
                        // Closes the stream, keeping any earlier failure as the primary error
                        CloseableKt.closeFinally(fos, primaryError);
                    }
                } else {
                    try {
                        File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        // Same Downloads/MediaStudio folder as the Q branch, created with any
                        // missing parent folders.
                        File myDir = new File(downloadsDir, "/MediaStudio");
                        if (!myDir.exists()) {
                            myDir.mkdirs();
                        }

                        file = new File(myDir, fileName);
                        FileOutputStream fos = new FileOutputStream(file);
                        finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                    } catch (Exception saveError) {
                        // A write failure shows the exception text and returns early, skipping the
                        // scan; file may already point at the partly written path.
                        Toast.makeText(this.activity, saveError.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        return file;
                    }

                    try {
                        MediaScannerConnection.scanFile(this.activity, new String[]{String.valueOf(file)}, null, (scannedPath, scannedUri) -> {
                        });
                    } catch (Exception ignored) {
                    }
                }

                return file;
            } catch (Throwable undeclared) {
                // Any throwable, including checked IO errors from the MediaStore stream,
                // propagates unchanged through sneakyThrow.
                throw sneakyThrow(undeclared);
            }
        }

        /**
         * Sends the saved image or rendered video to the package set on the intent, through a
         * chooser started with request code 666. If building or starting that intent throws, a
         * second intent for the other package named below is built and granted read access. A
         * failure there shows a toast.
         */
        private final void shareFileToWhatsapp(Uri contentUri, boolean isVideo) {
            try {
                Intent whatsappIntent = new Intent("android.intent.action.SEND");
                whatsappIntent.setType(isVideo ? "video/*" : "image/*");
                whatsappIntent.putExtra("android.intent.extra.STREAM", contentUri);
                // Unlike downloadImageAPI, which checks the subscription flag, this adds the
                // greeting text only when the business user type is "free", and never for videos.
                if (!isVideo && Intrinsics.areEqual((new PrefsUtils(this.activity)).getBusinessUserType(), "free")) {
                    whatsappIntent.putExtra("android.intent.extra.TEXT", "Greetings from " + (new PrefsUtils(this.activity)).getBusinessName() + "\nhttps://share.example/app");
                }

                whatsappIntent.setPackage("com.whatsapp");
                this.activity.grantUriPermission("com.whatsapp", contentUri, 1);
                Intent chooser = Intent.createChooser(whatsappIntent, "Share in Whatsapp");
                this.activity.startActivityForResult(chooser, 666);
            } catch (Exception e) {
                try {
                    Intent businessIntent = new Intent("android.intent.action.SEND");
                    businessIntent.setDataAndType(contentUri, isVideo ? "mp4" : "jpg");
                    if (!isVideo && Intrinsics.areEqual((new PrefsUtils(this.activity)).getBusinessUserType(), "free")) {
                        businessIntent.putExtra("android.intent.extra.TEXT", "Greetings from " + (new PrefsUtils(this.activity)).getBusinessName() + "\nhttps://share.example/app");
                    }

                    businessIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    businessIntent.setPackage("com.whatsapp.w4b");
                    this.activity.grantUriPermission("com.whatsapp.w4b", contentUri, 1);
                } catch (Exception fallbackError) {
                    Toast.makeText(this.activity, "Whatsapp app not installed in your device", Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Starts with no rows; reels arrive only through addData, and frameData is the page 1
         * frame list used for matching and downloads.
         */
        public ReelsAdapter(@NotNull ReelsActivity activity, @NotNull ViewPager2 pagerReels, @NotNull ArrayList<Frame> frameData) {
            super();
            this.activity = activity;
            this.pagerReels = pagerReels;
            this.frameData = frameData;
            this.reelsList = new ArrayList<>();
        }

        /**
         * Appends a page and notifies only the new range: with 10 rows and 10 new reels it reports
         * 10 items inserted at position 10, so existing rows are not rebound.
         */
        public final void addData(@NotNull ArrayList<Reels> reelsData) {
            int initialSize = this.reelsList.size();
            this.reelsList.addAll(reelsData);
            this.notifyItemRangeInserted(initialSize, reelsData.size());
        }

        // Rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Because T is erased, the cast is not checked at run time and the original throwable
            // is thrown as is; the RuntimeException return type only lets callers write throw
            // sneakyThrow(e).
            throw (T) thrown;
        }

        /**
         * Holds the row_reels views looked up once in the constructor, plus the page callback
         * registered for the holder's current binding.
         */
        public static final class Holder extends RecyclerView.ViewHolder {
            private final TextView name;
            private final TextView description;
            private final ShapeableImageView catImage;
            private final AppCompatImageView imgReels;
            private final AppCompatImageView imgFrame;
            private final AndExoPlayerView vidReels;
            private final AppCompatImageView imgPlayVideo;
            private final MaterialButton txtEdit;
            private final MaterialButton txtView;
            private final ImageView imgWhatsapp;
            private final ImageView imgShare;
            private final ImageView imgFrameIcon;
            /**
             * Set by setupView on each bind and null only before the first bind.
             */
            @Nullable
            private ViewPager2.OnPageChangeCallback pageCallback;

            public final TextView getName() {
                return this.name;
            }

            public final TextView getDescription() {
                return this.description;
            }

            public final ShapeableImageView getCatImage() {
                return this.catImage;
            }

            public final AppCompatImageView getImgReels() {
                return this.imgReels;
            }

            public final AppCompatImageView getImgFrame() {
                return this.imgFrame;
            }

            public final AndExoPlayerView getVidReels() {
                return this.vidReels;
            }

            public final AppCompatImageView getImgPlayVideo() {
                return this.imgPlayVideo;
            }

            public final MaterialButton getTxtEdit() {
                return this.txtEdit;
            }

            public final MaterialButton getTxtView() {
                return this.txtView;
            }

            public final ImageView getImgWhatsapp() {
                return this.imgWhatsapp;
            }

            public final ImageView getImgShare() {
                return this.imgShare;
            }

            public final ImageView getImgFrameIcon() {
                return this.imgFrameIcon;
            }

            public Holder(@NotNull View view) {
                super(view);
                this.name = (TextView) view.findViewById(R.id.txtCatName);
                this.description = (TextView) view.findViewById(R.id.txtCatDesc);
                this.catImage = (ShapeableImageView) view.findViewById(R.id.imgCatImage);
                this.imgReels = (AppCompatImageView) view.findViewById(R.id.imgReels);
                this.imgFrame = (AppCompatImageView) view.findViewById(R.id.imgFrame);
                this.vidReels = (AndExoPlayerView) view.findViewById(R.id.vidReels);
                this.imgPlayVideo = (AppCompatImageView) view.findViewById(R.id.imgPlayVideo);
                this.txtEdit = (MaterialButton) view.findViewById(R.id.txtEdit);
                this.txtView = (MaterialButton) view.findViewById(R.id.txtView);
                this.imgWhatsapp = (ImageView) view.findViewById(R.id.imgReelWhatsapp);
                this.imgShare = (ImageView) view.findViewById(R.id.imgReelShare);
                this.imgFrameIcon = (ImageView) view.findViewById(R.id.imgReelFrame);
            }
        }
    }
}
