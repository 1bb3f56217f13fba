/*
 * Shows four identical answer buttons with no data behind them. Each row inflates row_answer, and
 * binding only attaches a click listener that does nothing.
 */
package com.telrefen.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.BundleFactory;

import com.telrefen.R;
import com.google.android.material.button.MaterialButton;

import org.jetbrains.annotations.NotNull;

public final class QuizAnswerAdapter extends RecyclerView.Adapter<QuizAnswerAdapter.Holder> {
    @NotNull
    private final Activity activity;

    public QuizAnswerAdapter(@NotNull Activity activity) {
        super();
        this.activity = activity;
    }

    @NotNull
    public final Activity getActivity() {
        return this.activity;
    }

    @Override public int getItemCount() {
        // The count is fixed, so exactly four rows appear whatever else the screen holds.
        return 4;
    }

    @Override public void onBindViewHolder(@NotNull Holder holder, int position) {
        // The click is consumed without any action
        holder.getBtnAns().setOnClickListener(view -> {
        });
    }

    @Override @NotNull public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Every row uses the row_answer layout through BundleFactory.inflate.
        return new Holder(BundleFactory.inflate(activity, R.layout.row_answer, parent, false, "from(activity).inflate(R\u2026ow_answer, parent, false)"));
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        private final MaterialButton btnAns;

        public Holder(@NotNull View itemView) {
            super(itemView);
            // The cast assumes btnAns in row_answer is a MaterialButton.
            this.btnAns = (MaterialButton) itemView.findViewById(R.id.btnAns);
        }

        public final MaterialButton getBtnAns() {
            return this.btnAns;
        }
    }
}
