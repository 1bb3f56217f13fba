/*
 * Shows referral entries as points, client mobile and creation date. The adapter owns an initially
 * empty list. addData appends a batch and refreshes every row, so repeated calls accumulate, and
 * setPendingReferralData swaps in a whole list. onCreateViewHolder inflates row_referral, and
 * onBindViewHolder copies one model's fields into the holder's three text views.
 */
package com.telrefen.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.BundleFactory;

import com.telrefen.R;
import com.telrefen.view.model.ReferralModel;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class ReferralAdapter extends RecyclerView.Adapter<ReferralAdapter.Holder> {
    @NotNull
    private final Activity activity;
    /**
     * Starts empty, so getItemCount returns zero until data is added.
     */
    @NotNull
    private ArrayList<ReferralModel> pendingReferralData = new ArrayList<>();

    public ReferralAdapter(@NotNull Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Appends without removing duplicates, so passing the same batch twice shows each entry twice;
     * notifyDataSetChanged then rebinds all rows.
     */
    public final void addData(@NotNull ArrayList<ReferralModel> pendingReferralData, int position) {
        this.pendingReferralData.addAll(pendingReferralData);
        notifyDataSetChanged();
    }

    @NotNull
    public final Activity getActivity() {
        return this.activity;
    }

    @Override
    public int getItemCount() {
        return this.pendingReferralData.size();
    }

    @NotNull
    public final ArrayList<ReferralModel> getPendingReferralData() {
        return this.pendingReferralData;
    }

    /**
     * Replaces the list reference without notifying, so the caller must refresh the adapter
     * afterwards for the rows to match.
     */
    public final void setPendingReferralData(@NotNull ArrayList<ReferralModel> pendingReferralData) {
        this.pendingReferralData = pendingReferralData;
    }

    @Override
    public void onBindViewHolder(@NotNull Holder holder, int position) {
        ReferralModel model = this.pendingReferralData.get(position);
        // The point value is joined to " Pts", for example 25 becomes "25 Pts".
        holder.getTxtPts().setText(model.getReferral_point() + " Pts");
        holder.getTxtReferralMobile().setText(model.getClient_mobile());
        // The date string is shown exactly as the model holds it, with no formatting.
        holder.getTxtReferralDate().setText(model.getCreated_at());
    }

    @Override
    @NotNull
    public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Rows come from row_referral through BundleFactory.inflate.
        return new Holder(BundleFactory.inflate(this.activity, R.layout.row_referral, parent, false, "from(activity).inflate(R\u2026_referral, parent, false)"));
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        private final AppCompatTextView txtPts;
        private final AppCompatTextView txtReferralDate;
        private final AppCompatTextView txtReferralMobile;

        public Holder(@NotNull View itemView) {
            super(itemView);
            this.txtReferralMobile = (AppCompatTextView) itemView.findViewById(R.id.txtReferralMobile);
            this.txtReferralDate = (AppCompatTextView) itemView.findViewById(R.id.txtReferralDate);
            this.txtPts = (AppCompatTextView) itemView.findViewById(R.id.txtPts);
        }

        public final AppCompatTextView getTxtPts() {
            return this.txtPts;
        }

        public final AppCompatTextView getTxtReferralDate() {
            return this.txtReferralDate;
        }

        public final AppCompatTextView getTxtReferralMobile() {
            return this.txtReferralMobile;
        }
    }
}
