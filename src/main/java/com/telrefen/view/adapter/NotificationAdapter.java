/*
 * Shows a list of notification models as rows with a title, message, formatted date, optional
 * image and read or unread styling, and turns a tap on a row into an analytics event plus a screen
 * change. onCreateViewHolder inflates the row layout, Holder caches the row's six views, and
 * onBindViewHolder fills them from the model at that position and sets a click listener. On a tap,
 * onNotificationClick logs a read event and copies the source-specific fields into local strings
 * through orEmpty. It then starts one activity, chosen first by whether a business name is saved
 * and then by the notification type. The adapter only reads the list it is given, so callers
 * change the list and notify the adapter themselves.
 */
package com.telrefen.view.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.BundleFactory;
import com.telrefen.common.AnalyticsHelper;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.activity.AddBusinessDetailsActivity;
import com.telrefen.view.activity.AnimatedReelsActivity;
import com.telrefen.view.activity.BonanzaOfferActivity;
import com.telrefen.view.activity.BusinessCardActivity;
import com.telrefen.view.activity.BusinessMemberRequestActivity;
import com.telrefen.view.activity.BusinessSetupFlowActivity;
import com.telrefen.view.activity.ChangeCatRequestActivity;
import com.telrefen.view.activity.CreateImageActivity;
import com.telrefen.view.activity.CustomCollageListActivity;
import com.telrefen.view.activity.CustomCreateVideoActivity;
import com.telrefen.view.activity.CustomTemplateActivity;
import com.telrefen.view.activity.DigitalCardActivity;
import com.telrefen.view.activity.DownloadFromNotificationActivity;
import com.telrefen.view.activity.FreeGiftVoucherActivity;
import com.telrefen.view.activity.ImageToVideoActivity;
import com.telrefen.view.activity.LogoTemplateListActivity;
import com.telrefen.view.activity.MainActivity;
import com.telrefen.view.activity.ManageBusinessMemberActivity;
import com.telrefen.view.activity.PackageActivity;
import com.telrefen.view.activity.PoliticalUserRegisterActivity;
import com.telrefen.view.activity.ProfileActivity;
import com.telrefen.view.activity.ReelsActivity;
import com.telrefen.view.activity.ReferEarnActivity;
import com.telrefen.view.activity.ScratchWinActivity;
import com.telrefen.view.activity.VideoTemplateListActivity;
import com.telrefen.view.activity.WebProfileActivity;
import com.telrefen.view.activity.WebViewActivity;
import com.telrefen.view.activity.WpEnquiryActivity;
import com.telrefen.view.model.NotificationModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

import org.jetbrains.annotations.NotNull;

/**
 * Row adapter whose state is just the host activity and the backing list, both fixed at
 * construction; all navigation happens inside onNotificationClick on the UI thread.
 */
public final class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.Holder> {

    /**
     * Used as the context for colours, preferences, image loading and layout inflation, and as the
     * activity that starts every destination screen.
     */
    @NotNull
    private final Activity activity;
    /**
     * Backing rows; getItemCount returns its size and onBindViewHolder looks rows up by adapter
     * position. The constructor keeps this reference rather than a copy, so changes the caller
     * makes show up after the adapter is notified.
     */
    @NotNull
    private final List<NotificationModel> notificationList;

    /**
     * Stores both references as given; nothing is loaded or bound until RecyclerView asks for
     * views.
     */
    public NotificationAdapter(@NotNull Activity activity, @NotNull List<NotificationModel> notificationList) {
        this.activity = activity;
        this.notificationList = notificationList;
    }

    @NotNull
    public final Activity getActivity() {
        return this.activity;
    }

    @NotNull
    public final List<NotificationModel> getNotificationList() {
        return this.notificationList;
    }

    /**
     * An empty list gives zero rows, so onBindViewHolder is never called and no click can happen.
     */
    @Override
    public int getItemCount() {
        return this.notificationList.size();
    }

    /**
     * Sets every view property in both branches of each check, because holders are recycled and a
     * row left over from another notification would otherwise keep its old image, visibility or
     * colour.
     */
    @Override
    public void onBindViewHolder(@NotNull Holder holder, int i) {
        // The model sits in a fresh ObjectRef on each bind so the lambda can read it later. Each
        // bind replaces the listener, so a recycled row always opens the notification it currently
        // shows.
        final ObjectRef nftRef = new ObjectRef();
        NotificationModel notificationModel = this.notificationList.get(i);
        nftRef.element = notificationModel;
        // Only this source's title is treated as HTML, using the rt field. Every other source
        // value, including null, falls to the plain title field.
        if (Intrinsics.areEqual(notificationModel.getNftSource(), "webengage")) {
            // From API 24 (N) the flagged overload is used; older devices get the single-argument
            // form, which has no flags parameter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.getTxtTitle().setText(Html.fromHtml(((NotificationModel) nftRef.element).getRt(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.getTxtTitle().setText(Html.fromHtml(((NotificationModel) nftRef.element).getRt()));
            }
        } else {
            // Shown as plain text, so any markup in this title appears literally.
            holder.getTxtTitle().setText(((NotificationModel) nftRef.element).getTitle());
        }
        holder.getTxtMessage().setText(((NotificationModel) nftRef.element).getMessage());
        TextView txtDate = holder.getTxtDate();
        // The hh field is the 12-hour clock and aa adds the AM/PM marker, so a time of 14:05 shows
        // as 02:05 PM. The formatter uses the default locale, so month abbreviations and the
        // marker follow the device language.
        String dateFormat = "dd MMM yyyy hh:mm aa";
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar cal = Calendar.getInstance();
        // ntf_date is read as milliseconds since the epoch and shown in the device's default time
        // zone.
        cal.setTimeInMillis(((NotificationModel) nftRef.element).getNtf_date());
        txtDate.setText(formatter.format(cal.getTime()));
        boolean isImageEmpty = false;
        // A null or zero-length image string counts as no image; a string that is only spaces
        // still counts as an image and is handed to the loader.
        if (((NotificationModel) nftRef.element).getImage() == null || ((NotificationModel) nftRef.element).getImage().length() == 0) {
            isImageEmpty = true;
        }
        if (!isImageEmpty) {
            // Visibility is set back to VISIBLE before loading because a recycled holder may have
            // been set to GONE by an earlier row.
            holder.getImgNotification().setVisibility(View.VISIBLE);
            new AnalyticsHelper().loadImage(this.activity, ((NotificationModel) nftRef.element).getImage(), holder.getImgNotification());
        } else {
            // GONE rather than INVISIBLE, so a row without an image does not keep the image's
            // space.
            holder.getImgNotification().setVisibility(View.GONE);
        }
        // Only the exact string "Y" counts as read. Null, "N" or anything else takes the unread
        // styling: the other background colour and a visible ViewOne marker.
        if (Intrinsics.areEqual(((NotificationModel) nftRef.element).getNtf_is_read(), "Y")) {
            Activity activity = this.activity;
            holder.getLinMain().setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            // INVISIBLE keeps the marker's space, so read and unread rows keep the same layout
            // width.
            holder.getViewOne().setVisibility(View.INVISIBLE);
        } else {
            Activity context = this.activity;
            LinearLayout linMain = holder.getLinMain();
            int colorRes = R.color.colorOnBackground;
            linMain.setBackgroundColor(ContextCompat.getColor(context, colorRes));
            holder.getViewOne().setVisibility(View.VISIBLE);
        }
        // The tap is handled by the static helper, which receives the model reference and this
        // adapter so it can reach the activity.
        holder.itemView.setOnClickListener(view -> onNotificationClick(nftRef, this, view));
    }

    /**
     * Logs the tap, gathers the notification's fields from whichever source it came from, then
     * starts at most one activity. The business-name check comes before every type check, so users
     * with no saved business always go to setup whatever the type. A type that matches no branch
     * does nothing beyond the logged event.
     */
    private static void onNotificationClick(final ObjectRef $nftRef, NotificationAdapter $this_onBindViewHolder, View view) {
        Bundle property = new Bundle();
        // The event is labelled with the plain title field even for the HTML-titled source, whose
        // displayed title comes from rt.
        property.putString("notification_name", ((NotificationModel) $nftRef.element).getTitle());
        property.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Variety");
        // The event is logged as notification_read with this bundle, after
        // BundleFactory.withUserId is given the saved preferences and the user_ID key.
        BundleFactory.withUserId(new PrefsUtils($this_onBindViewHolder.activity), property, "user_ID").logEvent($this_onBindViewHolder.activity, "notification_read", property);
        // festivalFrom and from together give the "from" extra for the setup branch: "daily"
        // unless the type is upcoming_festival.
        String festivalFrom = "festival";
        String from = "daily";
        // Every extracted field starts empty. If the source matches neither recognised value, all
        // of them stay empty and the type branches below still run with empty extras.
        String image_id = "";
        String business_id = "";
        String mType = "";
        String subCatId = "";
        String available_data = "";
        String weblink = "";
        String catName = "";
        String sizeId = "";
        String offerPer = "";
        String businessName= "";
        // Each notification source stores the same details under different fields
        if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getNftSource(), "webengage")) {
            // For this source the content field plays the role of available_data, and mediaType is
            // copied into mType once all fields are read.
            available_data = orEmpty(((NotificationModel) $nftRef.element).getContent());
            // A missing field is read as an empty string, so the checkNotNull calls below pass and
            // the notification still routes by type.
            Intrinsics.checkNotNull(available_data);
            String mediaType = orEmpty(((NotificationModel) $nftRef.element).getMType());
            Intrinsics.checkNotNull(mediaType);
            subCatId = orEmpty(((NotificationModel) $nftRef.element).getSubCatId());
            Intrinsics.checkNotNull(subCatId);
            offerPer = orEmpty(((NotificationModel) $nftRef.element).getOfferPer());
            Intrinsics.checkNotNull(offerPer);
            sizeId = orEmpty(((NotificationModel) $nftRef.element).getSizeId());
            Intrinsics.checkNotNull(sizeId);
            catName = orEmpty(((NotificationModel) $nftRef.element).getCatName());
            Intrinsics.checkNotNull(catName);
            weblink = orEmpty(((NotificationModel) $nftRef.element).getUrl());
            Intrinsics.checkNotNull(weblink);
            businessName = orEmpty(((NotificationModel) $nftRef.element).getBusinessName());
            Intrinsics.checkNotNull(businessName);
            image_id = orEmpty(((NotificationModel) $nftRef.element).getImageId());
            Intrinsics.checkNotNull(image_id);
            business_id = orEmpty(((NotificationModel) $nftRef.element).getBusinessId());
            Intrinsics.checkNotNull(business_id);
            mType = mediaType;
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getNftSource(), "brands.live")) {
            // The second source carries the same details under snake_case getters; media_type goes
            // straight into mType.
            available_data = orEmpty(((NotificationModel) $nftRef.element).getAvailable_data());
            Intrinsics.checkNotNull(available_data);
            mType = orEmpty(((NotificationModel) $nftRef.element).getMedia_type());
            Intrinsics.checkNotNull(mType);
            subCatId = orEmpty(((NotificationModel) $nftRef.element).getSub_cat_id());
            Intrinsics.checkNotNull(subCatId);
            offerPer = orEmpty(((NotificationModel) $nftRef.element).getOffer());
            Intrinsics.checkNotNull(offerPer);
            sizeId = orEmpty(((NotificationModel) $nftRef.element).getSize_id());
            Intrinsics.checkNotNull(sizeId);
            catName = orEmpty(((NotificationModel) $nftRef.element).getCat_name());
            Intrinsics.checkNotNull(catName);
            weblink = orEmpty(((NotificationModel) $nftRef.element).getWeb_link());
            Intrinsics.checkNotNull(weblink);
            businessName = orEmpty(((NotificationModel) $nftRef.element).getBusiness_name());
            Intrinsics.checkNotNull(businessName);
            image_id = orEmpty(((NotificationModel) $nftRef.element).getImage_id());
            Intrinsics.checkNotNull(image_id);
            business_id = orEmpty(((NotificationModel) $nftRef.element).getBusiness_id());
            Intrinsics.checkNotNull(business_id);
        }
        // Users without a saved business are sent to the business setup first
        CharSequence savedBusinessName = new PrefsUtils($this_onBindViewHolder.activity).getBusinessName();
        // Both null and an empty name count as no business.
        if (savedBusinessName == null || savedBusinessName.length() == 0) {
            // Only upcoming_festival changes the "from" extra here; every other type, for example
            // launch_web, still opens setup with from = "daily".
            if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "upcoming_festival")) {
                from = festivalFrom;
            }
            Intent bssnIntent = new Intent($this_onBindViewHolder.activity, BusinessSetupFlowActivity.class);
            // Scale is fixed at 1:1 with sizeId "2" and an empty imgId, whatever sizeId the
            // notification carried.
            bssnIntent.putExtra("scale", "1:1");
            bssnIntent.putExtra("content", available_data);
            bssnIntent.putExtra("catId", ((NotificationModel) $nftRef.element).getCatId());
            bssnIntent.putExtra("title", ((NotificationModel) $nftRef.element).getTitle());
            bssnIntent.putExtra("imgId", "");
            bssnIntent.putExtra("from", from);
            bssnIntent.putExtra("sizeId", "2");
            $this_onBindViewHolder.activity.startActivity(bssnIntent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "upcoming_festival")) {
            Intent dailyIntent = new Intent($this_onBindViewHolder.activity, CreateImageActivity.class);
            dailyIntent.putExtra("title", ((NotificationModel) $nftRef.element).getTitle());
            dailyIntent.putExtra("scale", "1:1");
            dailyIntent.putExtra("catId", ((NotificationModel) $nftRef.element).getCatId());
            dailyIntent.putExtra("content", available_data);
            dailyIntent.putExtra("imgId", "");
            dailyIntent.putExtra("from", "festival");
            dailyIntent.putExtra("sizeId", "2");
            dailyIntent.putExtra("previousScreen", "Notification");
            dailyIntent.putExtra("mType", mType);
            dailyIntent.putExtra("subCatId", subCatId);
            $this_onBindViewHolder.activity.startActivity(dailyIntent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "new_daily_category") || Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "user_reminder") || Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "daily_cat_ntf") || Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "custom_frame_created")) {
            Intent createImageIntent = new Intent($this_onBindViewHolder.activity, CreateImageActivity.class);
            createImageIntent.putExtra("scale", "1:1");
            createImageIntent.putExtra("catId", ((NotificationModel) $nftRef.element).getCatId());
            createImageIntent.putExtra("imgId", "");
            createImageIntent.putExtra("content", available_data);
            createImageIntent.putExtra("title", ((NotificationModel) $nftRef.element).getTitle());
            createImageIntent.putExtra("from", "daily");
            createImageIntent.putExtra("sizeId", "2");
            createImageIntent.putExtra("previousScreen", "Notification");
            createImageIntent.putExtra("mType", mType);
            createImageIntent.putExtra("subCatId", subCatId);
            $this_onBindViewHolder.activity.startActivity(createImageIntent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "pkg_offer")) {
            Intent intent = new Intent($this_onBindViewHolder.activity, PackageActivity.class);
            intent.putExtra("offerPer", offerPer);
            intent.putExtra("businessId", business_id);
            intent.putExtra("eventFrom", "nft_clik_pkg_offer");
            intent.putExtra("previousScreen", "Notification");
            intent.putExtra("previousEventName", "nft_click_pkg_offer");
            $this_onBindViewHolder.activity.startActivity(intent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "custom_template")) {
            Intent customTempIntent = new Intent($this_onBindViewHolder.activity, CustomTemplateActivity.class);
            customTempIntent.putExtra("sizeId", sizeId);
            customTempIntent.putExtra("customTemplateCatId", ((NotificationModel) $nftRef.element).getCatId());
            customTempIntent.putExtra("catName", catName);
            customTempIntent.putExtra("width", ((NotificationModel) $nftRef.element).getWidth());
            customTempIntent.putExtra("height", ((NotificationModel) $nftRef.element).getHeight());
            customTempIntent.putExtra("imageId", "");
            customTempIntent.putExtra("previousScreen", "Notification");
            $this_onBindViewHolder.activity.startActivity(customTempIntent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "refer_earn")) {
            Intent intent = new Intent($this_onBindViewHolder.activity, ReferEarnActivity.class);
            intent.putExtra("previousScreen", "Notification");
            $this_onBindViewHolder.activity.startActivity(intent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "refer_earn_point")) {
            Intent referEarnIntent = new Intent($this_onBindViewHolder.activity, ReferEarnActivity.class);
            referEarnIntent.putExtra("previousScreen", "Notification");
            $this_onBindViewHolder.activity.startActivity(referEarnIntent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "grid_collage")) {
            Intent intent = new Intent($this_onBindViewHolder.activity, CustomCollageListActivity.class);
            intent.putExtra("previousScreen", "Notification");
            $this_onBindViewHolder.activity.startActivity(intent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "image_to_video")) {
            // Starts with no extras, so the screen gets no category or size from the notification.
            Intent intent = new Intent($this_onBindViewHolder.activity, ImageToVideoActivity.class);
            $this_onBindViewHolder.activity.startActivity(intent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "create_custom_video")) {
            // Passes the same fixed sizeId "2" and 1:1 scale as the image branches.
            Intent intent = new Intent($this_onBindViewHolder.activity, CustomCreateVideoActivity.class);
            intent.putExtra("sizeId", "2");
            intent.putExtra("scale", "1:1");
            $this_onBindViewHolder.activity.startActivity(intent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "eProfile")) {
            Intent intent = new Intent($this_onBindViewHolder.activity, WebProfileActivity.class);
            intent.putExtra("previousScreen", "Notification");
            $this_onBindViewHolder.activity.startActivity(intent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "business_setup_reminder")) {
            // The politics flag on the notification picks the registration screen; only the exact
            // value "Y" chooses the political one. Both get the same three extras.
            Intent intent = new Intent();
            if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).is_politics(), "Y")) {
                intent = new Intent($this_onBindViewHolder.activity, PoliticalUserRegisterActivity.class);
            } else {
                intent = new Intent($this_onBindViewHolder.activity, BusinessSetupFlowActivity.class);
            }
            intent.putExtra("businessId", business_id);
            // The business category comes from preferences, while businessId comes from the
            // notification.
            intent.putExtra("businessTypeId", new PrefsUtils($this_onBindViewHolder.activity).getBusinessCategoryId());
            intent.putExtra("previousScreen", "Notification");
            $this_onBindViewHolder.activity.startActivity(intent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "add_business_details")) {
            Intent pro = new Intent($this_onBindViewHolder.activity, AddBusinessDetailsActivity.class);
            $this_onBindViewHolder.activity.startActivity(pro);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "launch_web")) {
            Intent weblinkIntent = new Intent($this_onBindViewHolder.activity, WebViewActivity.class);
            weblinkIntent.putExtra("url", weblink);
            weblinkIntent.putExtra("title", ((NotificationModel) $nftRef.element).getTitle());
            $this_onBindViewHolder.activity.startActivity(weblinkIntent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "digital_business_card")) {
            Intent intent = new Intent($this_onBindViewHolder.activity, DigitalCardActivity.class);
            intent.putExtra("previousScreen", "Notification");
            $this_onBindViewHolder.activity.startActivity(intent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "promotion_offer")) {
            Intent intent = new Intent($this_onBindViewHolder.activity, BonanzaOfferActivity.class);
            intent.putExtra("previousScreen", "Notification");
            $this_onBindViewHolder.activity.startActivity(intent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "eprofile_general_lead")) {
            Intent intent = new Intent($this_onBindViewHolder.activity, WpEnquiryActivity.class);
            $this_onBindViewHolder.activity.startActivity(intent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "scratch_win")) {
            Intent data = new Intent($this_onBindViewHolder.activity, ScratchWinActivity.class);
            $this_onBindViewHolder.activity.startActivity(data);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "setup_user_profile")) {
            Intent intent = new Intent($this_onBindViewHolder.activity, ProfileActivity.class);
            $this_onBindViewHolder.activity.startActivity(intent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "visiting_card")) {
            Intent intent = new Intent($this_onBindViewHolder.activity, BusinessCardActivity.class);
            $this_onBindViewHolder.activity.startActivity(intent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "reels")) {
            Intent myIntent = new Intent($this_onBindViewHolder.activity, ReelsActivity.class);
            $this_onBindViewHolder.activity.startActivity(myIntent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "daily_bonus")) {
            // Goes back to the main screen on its first tab (index 0).
            Intent calendarIntent = new Intent($this_onBindViewHolder.activity, MainActivity.class);
            calendarIntent.putExtra("selected_tab_position", 0);
            $this_onBindViewHolder.activity.startActivity(calendarIntent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "change_cat_request")) {
            Intent intent = new Intent($this_onBindViewHolder.activity, ChangeCatRequestActivity.class);
            $this_onBindViewHolder.activity.startActivity(intent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "video_template")) {
            Intent intent = new Intent($this_onBindViewHolder.activity, VideoTemplateListActivity.class);
            intent.putExtra("previousScreen", "Notification");
            $this_onBindViewHolder.activity.startActivity(intent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "logo_template")) {
            Intent intent = new Intent($this_onBindViewHolder.activity, LogoTemplateListActivity.class);
            intent.putExtra("previousScreen", "Notification");
            $this_onBindViewHolder.activity.startActivity(intent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "add_business_member_request")) {
            Intent intent = new Intent($this_onBindViewHolder.activity, BusinessMemberRequestActivity.class);
            $this_onBindViewHolder.activity.startActivity(intent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "add_business_member_request_accept_reject")) {
            // Passes the business id and name taken from the notification, so the member screen
            // shows the business named in the notification rather than the one saved in
            // preferences.
            Intent intent = new Intent($this_onBindViewHolder.activity, ManageBusinessMemberActivity.class);
            intent.putExtra("businessId", business_id);
            intent.putExtra("businessName", businessName);
            intent.putExtra("previousScreen", "Notification");
            $this_onBindViewHolder.activity.startActivity(intent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "add_business_member_request_suspend")) {
            // The suspend type opens the same request list as a new member request, with no
            // extras.
            Intent intent = new Intent($this_onBindViewHolder.activity, BusinessMemberRequestActivity.class);
            $this_onBindViewHolder.activity.startActivity(intent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "image_download_bonus")) {
            // Unlike the other creator branches, title and content are blank and previousScreen is
            // "system notification", so the creator gets only the category, media type and
            // sub-category.
            Intent intent = new Intent($this_onBindViewHolder.activity, CreateImageActivity.class);
            intent.putExtra("title", "");
            intent.putExtra("content", "");
            intent.putExtra("scale", "1:1");
            intent.putExtra("catId", ((NotificationModel) $nftRef.element).getCatId());
            intent.putExtra("imgId", "");
            intent.putExtra("from", "daily");
            intent.putExtra("sizeId", "2");
            intent.putExtra("previousScreen", "system notification");
            intent.putExtra("mType", mType);
            intent.putExtra("subCatId", subCatId);
            $this_onBindViewHolder.activity.startActivity(intent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "business_subscribe")) {
            // pkg_offer, business_subscribe, business_subscribe_expire and pkg_expired all open
            // PackageActivity. Only eventFrom and the offer extra differ, and previousEventName
            // stays the same for all.
            Intent intent = new Intent($this_onBindViewHolder.activity, PackageActivity.class);
            intent.putExtra("businessId", business_id);
            intent.putExtra("eventFrom", "nft_click_business_subscribe");
            intent.putExtra("previousScreen", "Notification");
            intent.putExtra("previousEventName", "nft_click_pkg_offer");
            $this_onBindViewHolder.activity.startActivity(intent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "business_subscribe_expire")) {
            Intent intent = new Intent($this_onBindViewHolder.activity, PackageActivity.class);
            intent.putExtra("businessId", business_id);
            intent.putExtra("eventFrom", "nft_click_business_subscribe_expire");
            intent.putExtra("previousScreen", "Notification");
            intent.putExtra("previousEventName", "nft_click_pkg_offer");
            $this_onBindViewHolder.activity.startActivity(intent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "pkg_expired")) {
            Intent intent = new Intent($this_onBindViewHolder.activity, PackageActivity.class);
            intent.putExtra("businessId", business_id);
            intent.putExtra("eventFrom", "nft_click_pkg_expired");
            intent.putExtra("previousScreen", "Notification");
            intent.putExtra("previousEventName", "nft_click_pkg_offer");
            $this_onBindViewHolder.activity.startActivity(intent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "spin_win")) {
            // spin_win opens the same screen as scratch_win.
            Intent spintowinIntent = new Intent($this_onBindViewHolder.activity, ScratchWinActivity.class);
            $this_onBindViewHolder.activity.startActivity(spintowinIntent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "gift_voucher")) {
            Intent intent = new Intent($this_onBindViewHolder.activity, FreeGiftVoucherActivity.class);
            $this_onBindViewHolder.activity.startActivity(intent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "user_approval")) {
            // Opens the main screen with no tab extra.
            Intent intent = new Intent($this_onBindViewHolder.activity, MainActivity.class);
            $this_onBindViewHolder.activity.startActivity(intent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "premium_image_download")) {
            // Needs both the image id from the notification's source fields and the image type,
            // which is read straight from the model.
            Intent intent = new Intent($this_onBindViewHolder.activity, DownloadFromNotificationActivity.class);
            intent.putExtra("imageId", image_id);
            intent.putExtra("image_type", ((NotificationModel) $nftRef.element).getImage_type());
            $this_onBindViewHolder.activity.startActivity(intent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "animated_video")) {
            // Only the category id is passed; media type and sub-category are not.
            Intent intent = new Intent($this_onBindViewHolder.activity, AnimatedReelsActivity.class);
            intent.putExtra("catId", ((NotificationModel) $nftRef.element).getCatId());
            $this_onBindViewHolder.activity.startActivity(intent);
        } else if (Intrinsics.areEqual(((NotificationModel) $nftRef.element).getType(), "launch_browser")) {
            // Uses an implicit VIEW intent, so another app handles the link. If no installed app
            // can handle the URI, the tap does nothing. An empty weblink
            // parses to an empty Uri.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(weblink));
            // The catch covers only the case where no app matches; on that path nothing is shown
            // to the user.
            try {
                $this_onBindViewHolder.activity.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }

    }

    /**
     * Turns a null field into "", so a missing field never stops routing; "" passes through
     * unchanged.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    @Override
    @NotNull
    public NotificationAdapter.Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Inflates row_notification with the parent so its layout params apply, but with
        // attachToRoot false, because RecyclerView attaches the row itself.
        View rowLeft = BundleFactory.inflate(this.activity, R.layout.row_notification, parent, false, "from(activity).inflate(R…ification, parent, false)");
        return new Holder(rowLeft);
    }

    /**
     * Finds the row's views once per holder so binding does not search the view tree each time.
     */
    public static final class Holder extends RecyclerView.ViewHolder {

        @NotNull
        private final AppCompatTextView txtTitle;
        @NotNull
        private final AppCompatTextView txtMessage;
        @NotNull
        private final AppCompatTextView txtDate;
        @NotNull
        private final AppCompatImageView imgNotification;
        @NotNull
        private final LinearLayout linMain;
        @NotNull
        private final View ViewOne;

        /**
         * row_notification must contain all six ids, with views of these classes; a view of a
         * different class throws ClassCastException here when the holder is created.
         */
        public Holder(@NotNull View itemView) {
            super(itemView);
            this.txtTitle = (AppCompatTextView) itemView.findViewById(R.id.txtTitle);
            this.txtMessage = (AppCompatTextView) itemView.findViewById(R.id.txtMessage);
            this.txtDate = (AppCompatTextView) itemView.findViewById(R.id.txtDate);
            this.imgNotification = (AppCompatImageView) itemView.findViewById(R.id.imgNotification);
            this.linMain = (LinearLayout) itemView.findViewById(R.id.linMain);
            // ViewOne is kept as a plain View, since the adapter only toggles its visibility.
            this.ViewOne = itemView.findViewById(R.id.ViewOne);
        }

        /**
         * Plain accessors; onBindViewHolder is the only caller shown, and it changes the views
         * they return rather than the fields.
         */
        @NotNull
        public final AppCompatTextView getTxtTitle() {
            return this.txtTitle;
        }

        @NotNull
        public final AppCompatTextView getTxtMessage() {
            return this.txtMessage;
        }

        @NotNull
        public final AppCompatTextView getTxtDate() {
            return this.txtDate;
        }

        @NotNull
        public final AppCompatImageView getImgNotification() {
            return this.imgNotification;
        }

        @NotNull
        public final LinearLayout getLinMain() {
            return this.linMain;
        }

        @NotNull
        public final View getViewOne() {
            return this.ViewOne;
        }
    }
}
