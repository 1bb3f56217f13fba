/*
 * Shows logo images in a list and, on tap, hands the tapped logo model to the hosting screen. The
 * host is recognised by its concrete class. Two of the three accepted hosts also receive the
 * isGoNext string given at construction, passed through unchanged.
 */
package com.telrefen.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.telrefen.R;
import com.telrefen.view.activity.AddBusinessFlowActivityNew;
import com.telrefen.view.activity.BusinessSetupActivity;
import com.telrefen.view.activity.BusinessSetupFlowActivity;
import com.telrefen.view.model.LogoModel;

import java.util.ArrayList;

public final class LogoAdapter extends RecyclerView.Adapter<LogoAdapter.Holder> {

    private final Activity activity;
    private final ArrayList<LogoModel> logoData;
    private final String isGoNext;

    public LogoAdapter(Activity activity, ArrayList<LogoModel> logoData, String isGoNext) {
        this.activity = activity;
        this.logoData = logoData;
        this.isGoNext = isGoNext;
    }

    public final Activity getActivity() {
        return activity;
    }

    public final ArrayList<LogoModel> getLogoData() {
        return logoData;
    }

    public final String isGoNext() {
        return isGoNext;
    }

    @NonNull
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.row_logo,parent,false));
    }

    public int getItemCount() {
        return logoData.size();
    }

    /**
     * Glide loads each logo as a bitmap into the row's image view.
     */
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Glide.with(activity).asBitmap().load(logoData.get(position).getLogo_img()).into(holder.getImgLogo());
        // The checks run in order, and a host of none of the three types ignores the tap.
        // AddBusinessFlowActivityNew receives only the model, without isGoNext.
        holder.itemView.setOnClickListener(view -> {
            if (activity instanceof AddBusinessFlowActivityNew) {
                ((AddBusinessFlowActivityNew) activity).selectLogo(logoData.get(position));
            } else if (activity instanceof BusinessSetupFlowActivity) {
                ((BusinessSetupFlowActivity) activity).selectLogo(logoData.get(position), isGoNext);
            } else if (activity instanceof BusinessSetupActivity) {
                ((BusinessSetupActivity) activity).selectLogo(logoData.get(position), isGoNext);
            }
        });
    }

    /**
     * Every position has its own view type, so a holder is reused only for the same position.
     */
    public int getItemViewType(int i) {
        return i;
    }

    /**
     * Holds the logo image view, found once by id from row_logo.
     */
    public static final class Holder extends RecyclerView.ViewHolder {

        @NonNull
        private final AppCompatImageView imgLogo;

        public Holder(@NonNull View view) {
            super(view);
            imgLogo = view.findViewById(R.id.imgLogo);
        }

        @NonNull
        public final AppCompatImageView getImgLogo() {
            return imgLogo;
        }
    }
}
