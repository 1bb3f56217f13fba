/*
 * Adapts a list of video templates into a RecyclerView of square thumbnail cards. Each card is
 * sized from the screen width and its image is loaded with Glide. Pages arrive through addData,
 * which replaces the list for page "1" and otherwise appends to it while keeping the scroll
 * position. Tapping a card reports events to the owning list activity and logs a Firebase
 * Analytics event for the stored user. It then opens EditCustomTemplateActivity, passing the
 * template's ids and type as intent extras.
 */
package com.telrefen.view.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;


import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.activity.EditCustomTemplateActivity;
import com.telrefen.view.activity.VideoTemplateListActivity;
import com.telrefen.view.model.VideoTemplate;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class VideoTemplateAdapter extends RecyclerView.Adapter<VideoTemplateAdapter.Holder> {
    @NotNull
    private final VideoTemplateListActivity activity;
    /**
     * The list this adapter fills; addData reads its layout manager to save and restore the scroll
     * state around a refresh.
     */
    @NotNull
    private final RecyclerView rvVideoTemplates;
    /**
     * Passed through unchanged as the "catName" extra of every editor launch.
     */
    @NotNull
    private final String selectedCategoryName;
    /**
     * Replaced by reference on page one and by the setter, so the adapter holds the caller's list
     * itself rather than a copy.
     */
    @NotNull
    private ArrayList<VideoTemplate> videoTemplateList = new ArrayList<>();

    public VideoTemplateAdapter(@NotNull VideoTemplateListActivity activity, @NotNull RecyclerView rvVideoTemplates,
            @NotNull String selectedCategoryName) {
        this.activity = activity;
        this.rvVideoTemplates = rvVideoTemplates;
        this.selectedCategoryName = selectedCategoryName;
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        @NotNull
        private final CardView cardVideoTemplate;
        @NotNull
        private final AppCompatImageView imgVideoTemplate;

        public Holder(@NotNull View view) {
            super(view);
            cardVideoTemplate = (CardView) view.findViewById(R.id.cardVideoTemplate);
            imgVideoTemplate = (AppCompatImageView) view.findViewById(R.id.imgVideoTemplate);
        }

        @NotNull
        public final CardView getCardVideoTemplate() {
            return cardVideoTemplate;
        }

        @NotNull
        public final AppCompatImageView getImgVideoTemplate() {
            return imgVideoTemplate;
        }
    }

    /**
     * Returning the position gives every row its own view type, and RecyclerView pools holders per
     * type, so a holder is only reused at the position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Page "1" swaps in the given list and redraws everything, while any other page string appends
     * to the current list. pageNo is compared as text, so "01" counts as a later page.
     */
    public final void addData(@NotNull ArrayList<VideoTemplate> videoTemplateData, @NotNull String pageNo) {
        if ("1".equals(pageNo)) {
            this.videoTemplateList = videoTemplateData;
            notifyDataSetChanged();
        } else {
            this.videoTemplateList.addAll(videoTemplateData);
            // The layout manager state is captured before the full refresh and restored right
            // after, so notifyDataSetChanged does not jump the list; with no layout manager the
            // saved state is null and nothing is restored.
            RecyclerView.LayoutManager layoutManager = rvVideoTemplates.getLayoutManager();
            Parcelable recyclerViewState = layoutManager != null ? layoutManager.onSaveInstanceState() : null;
            notifyDataSetChanged();
            RecyclerView.LayoutManager restoredLayoutManager = rvVideoTemplates.getLayoutManager();
            if (restoredLayoutManager != null) {
                restoredLayoutManager.onRestoreInstanceState(recyclerViewState);
            }
        }
    }

    @Override
    public int getItemCount() {
        return videoTemplateList.size();
    }

    @Override
    public void onBindViewHolder(@NotNull Holder holder, int position) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Screen width is read from the default display, in pixels, on every bind.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // 48dp converted to pixels
        int marginPx = (int) (48 * activity.getResources().getDisplayMetrics().density + 0.5F);
        // Two cards share the width left after the margin. On a 1080 px screen at density 3.0,
        // marginPx is (int)(144 + 0.5) = 144 and each card is (1080 - 144) / 2 = 468 px.
        int cardWidth = (width - marginPx) / 2;
        holder.getCardVideoTemplate().getLayoutParams().width = cardWidth;
        // Height equals width, so every card is square.
        holder.getCardVideoTemplate().getLayoutParams().height = cardWidth;
        // The colorOnBackground color shows as a placeholder until the thumbnail loads.
        Glide.with(activity).load(videoTemplateList.get(position).getThumb_img())
                .apply(RequestOptions.placeholderOf(R.color.colorOnBackground)).into(holder.getImgVideoTemplate());

        // The listener reads the item at the position captured when this holder was bound.
        holder.itemView.setOnClickListener(view -> {
            // The owning activity is notified first, before analytics and navigation.
            activity.sendRemainEvent();
            activity.sendItemSelectEvent(videoTemplateList.get(position));
            // analytics flag, fixed to enabled
            if ("Y".equals("Y") && activity != null) {
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
                // The user id is read from PrefsUtils on every tap and set before the event is
                // logged.
                analytics.setUserId(new PrefsUtils(activity).getUserId());
                Bundle bundle = new Bundle();
                bundle.putString("eventCategory", "androidApp");
                bundle.putString("eventAction", "private");
                bundle.putString("eventLabel", "Select_Video_Template");
                bundle.putInt("eventValue", 1);
                analytics.logEvent("Select_Video_Template", bundle);
            }
            // catId and customTemplateCatId both carry the template's category id, and from this
            // screen type is always "custom_template" and isNew is always "Y".
            Intent intent = new Intent(activity, EditCustomTemplateActivity.class);
            intent.putExtra("catId", videoTemplateList.get(position).getCategory_id());
            intent.putExtra("type", "custom_template");
            intent.putExtra("sizeId", videoTemplateList.get(position).getImg_size_id());
            intent.putExtra("templateImageId", videoTemplateList.get(position).getVideo_template_id());
            intent.putExtra("isNew", "Y");
            intent.putExtra("contentType", videoTemplateList.get(position).getCnt_type());
            intent.putExtra("customTemplateCatId", videoTemplateList.get(position).getCategory_id());
            intent.putExtra("previousScreen", "Video Template");
            intent.putExtra("customContent", "Video Template");
            intent.putExtra("catName", selectedCategoryName);
            activity.startActivity(intent);
        });
    }

    @NotNull
    public final VideoTemplateListActivity getActivity() {
        return activity;
    }

    @NotNull
    public final String getSelectedCategoryName() {
        return selectedCategoryName;
    }

    @NotNull
    public final ArrayList<VideoTemplate> getVideoTemplateList() {
        return videoTemplateList;
    }

    public final void setVideoTemplateList(@NotNull ArrayList<VideoTemplate> videoTemplateList) {
        this.videoTemplateList = videoTemplateList;
    }

    @Override
    @NotNull
    public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Inflated with the parent so it gets layout params but is not attached, because
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(activity).inflate(com.telrefen.R.layout.row_video_template, parent, false);
        return new Holder(view);
    }
}
