/*
 * Lists package description lines, each as an HTML-rendered title next to an icon that shows
 * whether the item is available. The list is held by reference and indexed by adapter position, so
 * row order is list order. The isMore flag decides, through getItemCount, whether every entry or
 * only a collapsed preview is shown. onCreateViewHolder inflates a row, Holder caches its two
 * views, and onBindViewHolder fills them for the position.
 */
package com.telrefen.view.adapter;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.BundleFactory;

import com.telrefen.R;
import com.telrefen.view.model.SocialMediaPackageDecModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;


public final class SocialMediaPackDescAdapter extends RecyclerView.Adapter<SocialMediaPackDescAdapter.Holder>{

    @NotNull
    private final Activity activity;

    @NotNull
    private final ArrayList<SocialMediaPackageDecModel> packageDescription;
    /**
     * When true, getItemCount returns the full list size; when false, it returns at most four
     * rows. Example: 10 entries give 10 rows when true and 4 when false, while 2 entries give 2
     * rows either way.
     */
    private boolean isMore;

    public SocialMediaPackDescAdapter(@NotNull Activity activity, @NotNull ArrayList<SocialMediaPackageDecModel> packageDescription, boolean isMore) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(packageDescription, "packageDescription");
        this.activity = activity;
        this.packageDescription = packageDescription;
        this.isMore = isMore;
    }

    @NotNull
    public final Activity getActivity() {
        return this.activity;
    }

    @Override
    public int getItemCount() {
        if (this.isMore) {
            return this.packageDescription.size();
        } else {
            // Collapsed: four rows when there are more than three, otherwise all of them
            return this.packageDescription.size() > 3 ? 4 : this.packageDescription.size();
        }
    }

    @NotNull
    public final ArrayList<SocialMediaPackageDecModel> getPackageDescription() {
        return this.packageDescription;
    }

    public final boolean isMore() {
        return this.isMore;
    }

    /**
     * Only stores the flag. RecyclerView sees the new count the next time it calls getItemCount,
     * for instance after the caller notifies the adapter that its data changed.
     */
    public final void setMore(boolean isMore) {
        this.isMore = isMore;
    }

    @Override
    public void onBindViewHolder(@NotNull Holder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // API 24 and above use the two-argument Html.fromHtml with flag 0, which is the legacy
        // mode; older releases only have the single-argument form. A null title fails the not-null
        // check and throws, so every entry in range must carry a title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AppCompatTextView txtDescription = holder.getTxtDescription();
            String title = ((SocialMediaPackageDecModel) this.packageDescription.get(position)).getTitle();
            Intrinsics.checkNotNull(title);
            int i = 0;
            txtDescription.setText(Html.fromHtml(title, i));
        } else {
            AppCompatTextView txtDescription2 = holder.getTxtDescription();
            String title2 = ((SocialMediaPackageDecModel) this.packageDescription.get(position)).getTitle();
            Intrinsics.checkNotNull(title2);
            txtDescription2.setText(Html.fromHtml(title2));
        }
        // Only the exact, case-sensitive string Y counts as available. areEqual also accepts a
        // null value, and a null shows the unavailable icon.
        if (Intrinsics.areEqual(((SocialMediaPackageDecModel) this.packageDescription.get(position)).is_available(), "Y")) {
            holder.getImgAvailable().setImageResource(R.drawable.ic_pack_item_available);
        } else {
            holder.getImgAvailable().setImageResource(R.drawable.ic_pack_item_unavailable);
        }
    }

    @Override
    @NotNull
    public Holder onCreateViewHolder(@NotNull ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = BundleFactory.inflate(this.activity, R.layout.row_social_media_pack_desc, parent, false, "from(activity).inflate(R…pack_desc, parent, false)");
        return new Holder(inflate);
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        private final AppCompatImageView imgAvailable;
        private final AppCompatTextView txtDescription;

        /**
         * Views are looked up once here, so each rebind of a recycled holder reuses them instead
         * of searching the row again.
         */
        public Holder(@NotNull View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.imgAvailable = (AppCompatImageView) itemView.findViewById(R.id.imgAvailable);
            this.txtDescription = (AppCompatTextView) itemView.findViewById(R.id.txtDescription);
        }

        public final AppCompatImageView getImgAvailable() {
            return this.imgAvailable;
        }

        public final AppCompatTextView getTxtDescription() {
            return this.txtDescription;
        }
    }
}
