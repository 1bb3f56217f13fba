package com.telrefen.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;


import com.telrefen.R;
import com.telrefen.view.model.DailyBonusModel;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * This Adapter is used for show daily bonus
 * */
public final class DailyBonusAdapter extends RecyclerView.Adapter<DailyBonusAdapter.Holder> {
    /**
     * Initialize activity
     * */
    @NotNull
    private final Activity activity;
    /**
     * Initialize daily bonus data
     *
     * Create variable for passing daily bonus list data
     * */
    @NotNull
    private final ArrayList<DailyBonusModel> dailyBonusData;

    /**
     * This method get passing parameter
     * 1. Activity
     * 2. ArrayList daily Bonus model
     * */
    public DailyBonusAdapter(@NotNull Activity activity, @NotNull ArrayList<DailyBonusModel> dailyBonusData) {
        // The list is held by reference and exposed through getDailyBonusData, so the caller and
        // the adapter always see the same entries.
        this.activity = activity;
        this.dailyBonusData = dailyBonusData;
    }

    @NotNull
    public final Activity getActivity() {
        return activity;
    }

    @NotNull
    public final ArrayList<DailyBonusModel> getDailyBonusData() {
        return dailyBonusData;
    }

    public static final class Holder extends RecyclerView.ViewHolder {

        /**
         * Initialize text view day
         * */
        private final AppCompatTextView txtDay;
        /**
         * Initialize text view point
         * */
        private final AppCompatTextView txtPoints;

        /**
         * Initialize linear layout overlay
         * */
        private final LinearLayoutCompat linOverlay;

        /**
         * Initialize image view point collected
         * */
        private final AppCompatImageView imgPointCollected;

        public Holder(@NotNull View itemView) {
            super(itemView);
            txtDay = (AppCompatTextView) itemView.findViewById(R.id.txtDay);
            txtPoints = (AppCompatTextView) itemView.findViewById(R.id.txtPoints);
            linOverlay = (LinearLayoutCompat) itemView.findViewById(R.id.linOverlay);
            imgPointCollected = (AppCompatImageView) itemView.findViewById(R.id.imgPointCollected);
        }

        public final AppCompatImageView getImgPointCollected() {
            return imgPointCollected;
        }

        public final LinearLayoutCompat getLinOverlay() {
            return linOverlay;
        }

        public final AppCompatTextView getTxtDay() {
            return txtDay;
        }

        public final AppCompatTextView getTxtPoints() {
            return txtPoints;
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
                        R.layout.row_daily_bonus,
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

        // The model is read once here and reused for the day, points and status below.
        DailyBonusModel dailyBonus = dailyBonusData.get(position);

        // The day label comes from the row position, not from the model, so list order decides the
        // numbering: position 0 shows "Day 1", position 6 shows "Day 7".
        holder.getTxtDay().setText("Day " + (position + 1));
        // For a point value of 10 this shows "+10 coins".
        holder.getTxtPoints().setText("+" + dailyBonus.getPoint() + " coins");

        /** check bonus status */
        if ("success".equals(dailyBonus.getStatus())) {
            // "success" and "expired" both show the overlay and differ only in the icon placed on
            // it.
            holder.getLinOverlay().setVisibility(View.VISIBLE);
            holder.getImgPointCollected().setImageResource(R.drawable.ic_point_collected);
        } else if ("expired".equals(dailyBonus.getStatus())) {
            holder.getLinOverlay().setVisibility(View.VISIBLE);
            holder.getImgPointCollected().setImageResource(R.drawable.ic_point_skip);
        } else {
            // Any other status, including null, hides the overlay. Every branch sets visibility so
            // a reused row never keeps an old overlay.
            holder.getLinOverlay().setVisibility(View.GONE);
        }
    }

    /**
     * this method return size of array
     *
     *  */
    @Override
    public int getItemCount() {
        return dailyBonusData.size();
    }


}
