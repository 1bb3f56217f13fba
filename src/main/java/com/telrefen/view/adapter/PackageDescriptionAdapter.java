/*
 * Shows package description rows, each with HTML-formatted title text and an icon that marks
 * whether the item is available. The adapter keeps the caller's list by reference, so the count
 * and each bind read whatever that list holds at the time. onCreateViewHolder inflates
 * row_package_description, Holder looks up its image and text views once, and onBindViewHolder
 * fills them for each position.
 */
package com.telrefen.view.adapter;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.BundleFactory;

import com.telrefen.R;
import com.telrefen.view.model.PackageDescModel;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;


public final class PackageDescriptionAdapter extends RecyclerView.Adapter<PackageDescriptionAdapter.Holder> {
    @NotNull
    private final Activity activity;
    /**
     * The caller's list, held as given; rows reflect its current contents whenever the adapter is
     * refreshed.
     */
    @NotNull
    private final ArrayList<PackageDescModel> packageDescription;

    public PackageDescriptionAdapter(@NotNull Activity activity, @NotNull ArrayList<PackageDescModel> packageDescription) {
        super();
        this.activity = activity;
        this.packageDescription = packageDescription;
    }

    @NotNull
    public final Activity getActivity() {
        return activity;
    }

    @Override
    public int getItemCount() {
        return packageDescription.size();
    }

    @NotNull
    public final ArrayList<PackageDescModel> getPackageDescription() {
        return packageDescription;
    }

    @Override
    public void onBindViewHolder(@NotNull Holder holder, int position) {
        // The flags overload of fromHtml needs API 24
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // checkNotNull throws when the title is null, so every entry must carry a title or
            // binding that row fails.
            TextView txtDescription = holder.getTxtDescription();
            String title = packageDescription.get(position).getTitle();
            Intrinsics.checkNotNull(title);
            // Legacy mode keeps the older block-spacing behaviour, so on API 24 and above the HTML
            // renders with the same layout as the pre-24 branch.
            txtDescription.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
        } else {
            TextView txtDescription = holder.getTxtDescription();
            String title = packageDescription.get(position).getTitle();
            Intrinsics.checkNotNull(title);
            // Single-argument fromHtml is the only form on devices below API 24.
            txtDescription.setText(Html.fromHtml(title));
        }
        // areEqual is null-safe and exact, so only the string "Y" shows the star; null, "y" or any
        // other value gets the unavailable icon. Both branches set an image because holders are
        // recycled and would otherwise keep the previous row's icon.
        if (Intrinsics.areEqual(packageDescription.get(position).is_show(), "Y")) {
            holder.getImgAvailable().setImageResource(R.drawable.ic_star);
        } else {
            holder.getImgAvailable().setImageResource(R.drawable.ic_pack_item_unavailable);
        }
    }

    @Override
    @NotNull
    public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Builds each row from row_package_description through BundleFactory.inflate, passing the
        // parent view group.
        return new Holder(BundleFactory.inflate(this.activity, R.layout.row_package_description, parent, false, "from(activity).inflate(R\u2026scription, parent, false)"));
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        private final AppCompatImageView imgAvailable;
        private final AppCompatTextView txtDescription;

        public Holder(@NotNull View itemView) {
            super(itemView);
            // The casts assume the layout holds these ids with these view types.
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
