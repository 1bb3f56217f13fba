package com.telrefen.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.telrefen.R;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * This Adapter is used for show feedback images
 * */
public final class FeedbackImageAdapter extends RecyclerView.Adapter<FeedbackImageAdapter.Holder> {
    /**
     * Initialize activity
     * */
    @NotNull
    private final Activity activity;
    /**
     * Initialize image list
     *
     * Create variable for passing image path list
     * */
    @NotNull
    private final ArrayList<String> imageList;

    /**
     * This method get passing parameter
     * 1. Activity
     * 2. ArrayList image path
     * */
    public FeedbackImageAdapter(@NotNull Activity activity, @NotNull ArrayList<String> imageList) {
        // The list is kept as passed, so the delete buttons remove entries from the caller's own
        // list.
        this.activity = activity;
        this.imageList = imageList;
    }

    @NotNull
    public final Activity getActivity() {
        return activity;
    }

    @NotNull
    public final ArrayList<String> getImageList() {
        return imageList;
    }

    public static final class Holder extends RecyclerView.ViewHolder {

        /**
         * Initialize image view feed back
         * */
        private final AppCompatImageView imgFeedBack;
        /**
         * Initialize image view delete image
         * */
        private final AppCompatImageView imgDeleteImage;

        public Holder(@NotNull View itemView) {
            super(itemView);
            // Each row carries its own delete icon next to the image.
            imgFeedBack = (AppCompatImageView) itemView.findViewById(R.id.imgFeedBack);
            imgDeleteImage = (AppCompatImageView) itemView.findViewById(R.id.imgDeleteImage);
        }

        public final AppCompatImageView getImgDeleteImage() {
            return imgDeleteImage;
        }

        public final AppCompatImageView getImgFeedBack() {
            return imgFeedBack;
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
                LayoutInflater.from(activity).inflate(
                        R.layout.row_feedback_image,
                        parent,
                        false
                )
        );
    }

    /**
     * set data in view holder
     *
     * This method get passing parameter
     * 1. Holder
     * 2. Int position
     * */
    @Override
    public void onBindViewHolder(@NotNull Holder holder, int position) {

        /** set image in image view feed back*/
        Glide.with(activity).asDrawable().load(imageList.get(position)).into(holder.getImgFeedBack());


        /**delete image on image tap*/
        holder.getImgDeleteImage().setOnClickListener(view -> {
            /** delete image in local array*/
            imageList.remove(position);
            /** reload adapter */
            notifyDataSetChanged();
        });
    }

    /**
     * this method return size of array
     *
     *  */
    @Override
    public int getItemCount() {
        // The count reads the live list, so after a delete removes an entry and the adapter is
        // notified, the grid is one row shorter.
        return imageList.size();
    }


}
