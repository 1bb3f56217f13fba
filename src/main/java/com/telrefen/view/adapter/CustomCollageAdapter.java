/*
 * Lists collage thumbnails and marks free items with a badge. Glide loads each thumbnail into the
 * row image. A click first checks PrefsUtils for a business name: if there is none, it opens
 * BusinessSetupFlowActivity. Otherwise it logs a Firebase Analytics event and opens
 * CustomCollageListActivity with the collage's image id.
 */
package com.telrefen.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.BundleFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.activity.BusinessSetupFlowActivity;
import com.telrefen.view.activity.CustomCollageListActivity;
import com.telrefen.view.model.CustomCollageListModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class CustomCollageAdapter extends RecyclerView.Adapter<CustomCollageAdapter.Holder> {

    public static final class Holder extends RecyclerView.ViewHolder {
        private final AppCompatImageView imgRowHomeItem;
        private final TextView txtFree;

        public Holder(@NotNull View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");

            this.imgRowHomeItem = (AppCompatImageView) view.findViewById(R.id.imgRowHomeItem);
            this.txtFree = (TextView) view.findViewById(R.id.txtFree);
        }

        public final AppCompatImageView getImgRowHomeItem() {
            return this.imgRowHomeItem;
        }

        public final TextView getTxtFree() {
            return this.txtFree;
        }
    }

    /**
     * Thumbnail models indexed by adapter position. Each one supplies the thumbnail URL, the
     * content type and the image id.
     */
    @NotNull
    private final ArrayList<CustomCollageListModel> collageImageData;
    @NotNull
    private final FragmentActivity activity;

    public CustomCollageAdapter(@NotNull FragmentActivity activity, @NotNull ArrayList<CustomCollageListModel> collageImageData) {
        super();

        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(collageImageData, "collageImageData");
        this.activity = activity;
        this.collageImageData = collageImageData;
    }

    @NotNull
    public final FragmentActivity getActivity() {
        return this.activity;
    }

    @NotNull
    public final ArrayList<CustomCollageListModel> getCollageImageData() {
        return this.collageImageData;
    }

    @Override
    public int getItemCount() {
        return this.collageImageData.size();
    }

    /**
     * Returning the position makes every position its own view type, so a holder is only reused
     * for the same position. onCreateViewHolder ignores viewType and inflates the same layout for
     * every type.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NotNull Holder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The colorOnBackground placeholder shows until the thumbnail arrives.
        // Glide.with(activity) ties the request to the activity's lifecycle.
        Glide.with(this.activity).load(this.collageImageData.get(position).getPre_thumb_img()).apply(RequestOptions.placeholderOf(R.color.colorOnBackground)).into(holder.getImgRowHomeItem());
        // The match is exact and case-sensitive, so "free" shows the badge while "Free" or null
        // hides it.
        if (Intrinsics.areEqual(this.collageImageData.get(position).getCnt_type(), (Object) "free")) {
            holder.getTxtFree().setVisibility(View.VISIBLE);
        } else {
            holder.getTxtFree().setVisibility(View.GONE);
        }
        // The listener captures the position as it was at bind time and reads collageImageData at
        // that index when clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FragmentActivity prefsActivity = activity;
                Intrinsics.checkNotNull(prefsActivity);
                CharSequence businessType = new PrefsUtils(prefsActivity).getBusinessName();
                boolean hasBusinessName = true;
                // A null or empty business name counts as missing.
                if (businessType == null || businessType.length() == 0) {
                    hasBusinessName = false;
                }
                if (!hasBusinessName) {
                    Intent businessCategoryUpdate = new Intent(activity, BusinessSetupFlowActivity.class);
                    FragmentActivity setupActivity = activity;
                    Intrinsics.checkNotNull(setupActivity);
                    businessCategoryUpdate.putExtra("businessTypeId", new PrefsUtils(setupActivity).getBusinessCategoryId());
                    Activity launcher = activity;
                    if (launcher != null) {
                        launcher.startActivity(businessCategoryUpdate);
                        // Returning here means the collage list is not opened until a business is
                        // set up.
                        return;
                    }
                    return;
                }
                FragmentActivity context = activity;
                String gaEnabled = "Y";
                if (Intrinsics.areEqual((Object) gaEnabled, (Object) "Y") && context != null) {
                    FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
                    // BundleFactory supplies the event bundle. The label and a value of 1 are
                    // added before it is logged under the name Custom_Collage.
                    Bundle bundle = BundleFactory.createEventBundle(analytics, "getInstance(con!!)", context, "eventCategory", "androidApp", "eventAction", "private");
                    bundle.putString("eventLabel", "Custom_Collage");
                    bundle.putInt("eventValue", 1);
                    String eventName = "Custom_Collage";
                    Intrinsics.checkNotNull(eventName);
                    analytics.logEvent(eventName, bundle);
                }
                FragmentActivity listActivity = activity;
                Intent intent = new Intent(listActivity, CustomCollageListActivity.class);
                // The only extra sent is the collage's image id.
                intent.putExtra("imageId", collageImageData.get(position).getImage_id());
                Activity collageLauncher = activity;
                if (collageLauncher != null) {
                    collageLauncher.startActivity(intent);
                }
            }
        });
    }

    @Override
    @NotNull
    public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflates row_home_item without attaching it, because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(this.activity).inflate(R.layout.row_home_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(activity).inflate(R…home_item, parent, false)");
        return new Holder(view);
    }


}
