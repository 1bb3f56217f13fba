package com.telrefen.view.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.AnalyticsHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import com.telrefen.R;
import com.telrefen.view.activity.CreateCustomTemplateImageActivity;
import com.telrefen.view.model.Frame;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class inflate frame data
 * */
public final class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.Holder> {
    /**
     * Initialize activity
     * */
    @NotNull
    private final Activity activity;
    /**
     * Initialize frame data
     *
     * Create variable for passing frame data
     * */
    @NotNull
    private final ArrayList<Frame> frameData;

    /**
     * This method get passing parameter
     * 1. Activity
     * 2. ArrayList frame data
     * */
    public FrameAdapter(@NotNull Activity activity, @NotNull ArrayList<Frame> frameData) {
        // Taps on a frame only act when the host is a CreateCustomTemplateImageActivity; with any
        // other activity the rows show frames but ignore clicks.
        this.activity = activity;
        this.frameData = frameData;
    }

    @NotNull
    public final Activity getActivity() {
        return activity;
    }

    public static final class Holder extends RecyclerView.ViewHolder {

        /**
         * Initialize card frame
         * */
        @Nullable
        private final CardView cardFrame;

        /**
         * Initialize image frame
         * */
        @NotNull
        private final AppCompatImageView imgRowFrame;

        public Holder(@NotNull View view) {
            super(view);
            // The card may be absent, which is why it and its getter are marked nullable, so
            // callers must check it before use.
            cardFrame = (CardView) view.findViewById(R.id.cardRowFrame);
            imgRowFrame = (AppCompatImageView) view.findViewById(R.id.imgRowFrame);
        }

        @Nullable
        public final CardView getCardFrame() {
            return cardFrame;
        }

        @NotNull
        public final AppCompatImageView getImgRowFrame() {
            return imgRowFrame;
        }
    }

    /**
     * inflate view for create view holder
     *
     * This method get passing parameter
     * 1. ViewGroup
     * 2. Int view type
     * */
    @Override
    @NotNull
    public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return new Holder(
                LayoutInflater.from(activity).inflate(R.layout.row_change_frame, parent, false)
        );
    }

    /**
     * set data in view holder and listener
     *
     * This method get passing parameter
     * 1. Holder
     * 2. Int position
     *
     * */
    @Override
    public void onBindViewHolder(@NotNull Holder holder, int position) {

        /** check if image url is not empty*/
        if (frameData.get(position).getThumb_img().length() > 0) {
            /** load images*/
            RequestBuilder<Bitmap> requestBuilder = Glide.with(activity).asBitmap().load(frameData.get(position).getThumb_img())
                    .apply(new RequestOptions().placeholder(R.color.colorOnBackground));
            // getThumb_img must not return null, since length() is called on it; an empty
            // thumbnail instead loads the frame's logo URL through AnalyticsHelper.
            requestBuilder.into(new BitmapImageViewTarget(holder.getImgRowFrame()) {
                // The override only forwards to super, so it adds no behaviour of its own beyond
                // the parent target.
                @Override
                public void onResourceReady(@NotNull Bitmap resource,
                        @Nullable Transition<? super Bitmap> transition) {
                    super.onResourceReady(resource, transition);
                }
            });
        } else {
            /** load images*/
            new AnalyticsHelper().setImage(
                    activity,
                    frameData.get(position).getLogoUrl(),
                    holder.getImgRowFrame()
            );
        }

        /** click on frame*/
        holder.itemView.setOnClickListener(view -> {

            /** call select frame*/
            if (activity instanceof CreateCustomTemplateImageActivity) {
                ((CreateCustomTemplateImageActivity) activity).selectFrame(frameData.get(position));
            }
        });
    }

    /**
     * this method return size of array
     *
     *  */
    @Override
    public int getItemCount() {
        // The count follows the frame list passed in, which the adapter never changes.
        return frameData.size();
    }

}
