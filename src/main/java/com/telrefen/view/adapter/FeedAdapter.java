/*
 * Binds brand feed posts to RecyclerView rows and opens a post's page when its row is tapped.
 * BrandFeed hands pages in through addData: page 1 swaps in the given list, later pages are
 * appended, and the whole adapter is redrawn each time. onBindViewHolder reads the model at the
 * row's position, picks the picture from the thumbnail or the first media item, sets the video
 * badge, and wires a click that starts WebViewActivity through the fragment. getFeedData returns
 * the same list the adapter draws from, so changes made through it show only after a notify call.
 */
package com.telrefen.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrefen.R;
import com.telrefen.view.activity.WebViewActivity;
import com.telrefen.view.frag.BrandFeed;
import com.telrefen.view.model.BrandFeedMediaModel;
import com.telrefen.view.model.BrandFeedModel;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Brand feed rows: title, date, picture (the post's thumbnail, else its first media image), text
 * and like count. A tap opens the post's description_url in the in-app web page.
 */
public final class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.Holder> {
    /**
     * Used only to start the web page screen from a row tap.
     */
    @NotNull
    private final BrandFeed fragment;
    /**
     * Inflates the rows and scopes every Glide load in this adapter.
     */
    @NotNull
    private final Activity activity;
    @NotNull
    private ArrayList<BrandFeedModel> feedData = new ArrayList<>();

    public FeedAdapter(@NotNull BrandFeed fragment, @NotNull Activity activity) {
        super();
        this.fragment = fragment;
        this.activity = activity;
    }

    /**
     * Page 1 replaces the rows (a refresh after payment starts again from page 1); later pages
     * append.
     */
    public final void addData(@NotNull ArrayList<BrandFeedModel> feedData, int pageNo) {
        if (pageNo == 1) {
            // On page 1 the caller's list becomes the adapter's list with no copy, so later
            // appends through addData also grow the caller's list.
            this.feedData = feedData;
        } else {
            this.feedData.addAll(feedData);
        }
        // The whole list is redrawn even when a page is appended: with 10 rows already shown and
        // 10 added, all 20 rows are rebound.
        notifyDataSetChanged();
    }

    @NotNull
    public final ArrayList<BrandFeedModel> getFeedData() {
        return this.feedData;
    }

    @Override
    public int getItemCount() {
        return this.feedData.size();
    }

    @Override
    @NotNull
    public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(this.activity).inflate(R.layout.row_brand_feed, parent, false));
    }

    @Override
    public void onBindViewHolder(@NotNull Holder holder, int position) {
        BrandFeedModel model = this.feedData.get(position);
        holder.txtFeedTitle.setText(model.getTitle());
        holder.txtFeedDate.setText(model.getCreated_at());
        holder.txtFeedDesc.setText(model.getDesc());
        holder.txtFeedLikeCount.setText(model.getLike_count());

        String image = model.getThumb_img();
        // An empty media list gives null, and the thumbnail is then the only image source.
        BrandFeedMediaModel media = model.getMedia_data().isEmpty() ? null : model.getMedia_data().get(0);
        // Example: thumb_img "" with one media item whose feed_img is A loads A. A null thumb_img
        // with no media leaves image null when it reaches Glide.
        if ((image == null || image.isEmpty()) && media != null) {
            image = media.getFeed_img();
        }
        Glide.with(this.activity).load(image).into(holder.imgFeed);
        // A post counts as a video if its own type or its first media item says "video", ignoring
        // case. Media items after the first are not checked.
        boolean isVideo = "video".equalsIgnoreCase(model.getType())
                || (media != null && "video".equalsIgnoreCase(media.getMedia_type()));
        // Set on every bind, so a recycled row that showed a video post does not keep the badge.
        holder.imgFeedVideo.setVisibility(isVideo ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(view -> {
            String url = model.getDescription_url();
            // A null or empty url makes the tap do nothing, so rows without a page can still be
            // tapped but stay inert.
            if (url != null && !url.isEmpty()) {
                Intent intent = new Intent(this.activity, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", model.getTitle());
                this.fragment.startActivity(intent);
            }
        });
    }

    /**
     * Looks up the six row views once per inflated row, so binding does not search the layout
     * again.
     */
    public static final class Holder extends RecyclerView.ViewHolder {
        final AppCompatTextView txtFeedTitle;
        final AppCompatTextView txtFeedDate;
        final AppCompatTextView txtFeedDesc;
        final AppCompatTextView txtFeedLikeCount;
        final AppCompatImageView imgFeed;
        final AppCompatImageView imgFeedVideo;

        public Holder(@NotNull View itemView) {
            super(itemView);
            this.txtFeedTitle = itemView.findViewById(R.id.txtFeedTitle);
            this.txtFeedDate = itemView.findViewById(R.id.txtFeedDate);
            this.txtFeedDesc = itemView.findViewById(R.id.txtFeedDesc);
            this.txtFeedLikeCount = itemView.findViewById(R.id.txtFeedLikeCount);
            this.imgFeed = itemView.findViewById(R.id.imgFeed);
            this.imgFeedVideo = itemView.findViewById(R.id.imgFeedVideo);
        }
    }
}
