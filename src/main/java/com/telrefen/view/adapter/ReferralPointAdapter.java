/*
 * Shows a history of point transactions. Each row gives a history type, a date, an optional
 * payment status, an optional bank transaction id, and a signed amount with coin type, coloured
 * green for credits and red otherwise. Data arrives through addData, which appends to the
 * adapter's own list and refreshes every row, or through setReferralData, which replaces the list
 * without a refresh. Because holders are recycled, every optional view and the amount colour are
 * set on both branches of each bind.
 */
package com.telrefen.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.BundleFactory;

import com.telrefen.R;
import com.telrefen.view.model.ReferralPointModel;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ReferralPointAdapter extends RecyclerView.Adapter<ReferralPointAdapter.Holder> {
    @NotNull
    private final Activity activity;
    /**
     * Owned by the adapter and starts empty, so nothing shows before the first addData.
     */
    @NotNull
    private ArrayList<ReferralPointModel> referralData = new ArrayList<>();

    public ReferralPointAdapter(@NotNull Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Appends without de-duplication, so successive batches accumulate; all rows are then rebound.
     */
    public final void addData(@NotNull ArrayList<ReferralPointModel> referralData, int position) {
        this.referralData.addAll(referralData);
        notifyDataSetChanged();
    }

    @NotNull
    public final Activity getActivity() {
        return this.activity;
    }

    @Override
    public int getItemCount() {
        return this.referralData.size();
    }

    @NotNull
    public final ArrayList<ReferralPointModel> getReferralData() {
        return this.referralData;
    }

    /**
     * Swaps the list reference without notifying, so the caller must refresh afterwards.
     */
    public final void setReferralData(@NotNull ArrayList<ReferralPointModel> referralData) {
        this.referralData = referralData;
    }

    @Override
    public void onBindViewHolder(@NotNull Holder holder, int position) {
        ReferralPointModel model = this.referralData.get(position);
        // The history type is shown in the view named txtReferralMobile.
        holder.getTxtReferralMobile().setText(model.getHistory_type());
        holder.getTxtReferralDate().setText(model.getCreated_at());

        // A missing value counts as empty
        Boolean none = false;
        // True only for a non-null, non-empty status: null gives false through none, "" gives
        // false, and "PAID" gives true.
        Boolean hasPaymentStatus=false;
        if (model.getPayment_status() != null) {
            hasPaymentStatus = model.getPayment_status().length() > 0;
        } else {
            hasPaymentStatus = none;
        }
        // Both branches above assign a non-null Boolean, so this check passes in every case.
        Intrinsics.checkNotNull(hasPaymentStatus);
        // The view is hidden in the other branch so a recycled row does not keep a status from an
        // earlier item.
        if (hasPaymentStatus.booleanValue()) {
            holder.getTxtPaymentStatus().setVisibility(View.VISIBLE);
            // Shows the label followed by the raw status, for example "Payment Status : PAID".
            holder.getTxtPaymentStatus().setText(BundleFactory.builderOf("Payment Status : ").append(model.getPayment_status()).toString());
        } else {
            holder.getTxtPaymentStatus().setVisibility(View.GONE);
        }
        // Same rule as the payment status: shown only when the bank id is non-null and non-empty.
        Boolean hasBankTxnId=false;
        if (model.getBank_trns_id() != null) {
            hasBankTxnId = model.getBank_trns_id().length() > 0;
        } else {
            hasBankTxnId = none;
        }
        Intrinsics.checkNotNull(hasBankTxnId);
        if (hasBankTxnId.booleanValue() ) {
            holder.getTxtBankTxnId().setVisibility(View.VISIBLE);
            holder.getTxtBankTxnId().setText(BundleFactory.builderOf("Bank Txn Id : ").append(model.getBank_trns_id()).toString());
        } else {
            holder.getTxtBankTxnId().setVisibility(View.GONE);
        }
        // The match is exact and null-safe, so only "credit" counts as a credit; null, "Credit" or
        // anything else is shown as a debit with '-'. For example, 10 points of coin type "coins"
        // shows "+10 coins" in green.
        if (Intrinsics.areEqual(model.getTrns_type(), "credit")) {
            holder.getTxtPoint().setText(BundleFactory.builderOfChar('+').append(model.getReferral_point()).append(' ').append(model.getCoin_type()).toString());
            holder.getTxtPoint().setTextColor(ContextCompat.getColor(this.activity, R.color.colorGreen));
            // Returning here skips the debit styling; both paths set the text colour, so a
            // recycled row never keeps the other path's colour.
            return;
        }
        holder.getTxtPoint().setText(BundleFactory.builderOfChar('-').append(model.getReferral_point()).append(' ').append(model.getCoin_type()).toString());
        holder.getTxtPoint().setTextColor(ContextCompat.getColor(this.activity, R.color.colorRed));
    }

    @Override
    @NotNull
    public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Rows come from row_referral_point through BundleFactory.inflate.
        return new Holder(BundleFactory.inflate(this.activity, R.layout.row_referral_point, parent, false, "from(activity).inflate(R\u2026ral_point, parent, false)"));
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        private final AppCompatTextView txtBankTxnId;
        private final AppCompatTextView txtPaymentStatus;
        private final AppCompatTextView txtPoint;
        private final AppCompatTextView txtReferralDate;
        private final AppCompatTextView txtReferralMobile;

        public Holder(@NotNull View itemView) {
            super(itemView);
            // The casts assume row_referral_point holds all five ids as text views.
            this.txtPoint = (AppCompatTextView) itemView.findViewById(R.id.txtPoint);
            this.txtReferralMobile = (AppCompatTextView) itemView.findViewById(R.id.txtReferralMobile);
            this.txtReferralDate = (AppCompatTextView) itemView.findViewById(R.id.txtReferralDate);
            this.txtPaymentStatus = (AppCompatTextView) itemView.findViewById(R.id.txtPaymentStatus);
            this.txtBankTxnId = (AppCompatTextView) itemView.findViewById(R.id.txtBankTxnId);
        }

        public final AppCompatTextView getTxtBankTxnId() {
            return this.txtBankTxnId;
        }

        public final AppCompatTextView getTxtPaymentStatus() {
            return this.txtPaymentStatus;
        }

        public final AppCompatTextView getTxtPoint() {
            return this.txtPoint;
        }

        public final AppCompatTextView getTxtReferralDate() {
            return this.txtReferralDate;
        }

        public final AppCompatTextView getTxtReferralMobile() {
            return this.txtReferralMobile;
        }
    }
}
