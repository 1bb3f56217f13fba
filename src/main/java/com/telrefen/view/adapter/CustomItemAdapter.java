/*
 * Fills one category's horizontal row of template cards. Each card gets a thumbnail that Glide
 * loads as a bitmap, a free badge that depends on the template and the business user type, and a
 * size taken from the template's width and height. A click sends two events to the Custom fragment
 * and then either opens business setup or opens CustomTemplateActivity with this template's id,
 * size and category. CustomAdapter creates one instance per bound category row.
 */
package com.telrefen.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.BundleFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.activity.BusinessSetupFlowActivity;
import com.telrefen.view.activity.CustomTemplateActivity;
import com.telrefen.view.frag.Custom;
import com.telrefen.view.model.CustomTemplateModel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomItemAdapter extends RecyclerView.Adapter<CustomItemAdapter.Holder> {

    public static final class Holder extends RecyclerView.ViewHolder {
        private final CardView cardRowHomeItem;
        private final AppCompatImageView imgRowHomeItem;
        private final TextView txtFree;

        public Holder(@NotNull View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            cardRowHomeItem = (CardView) itemView.findViewById(R.id.cardRowHomeItem);
            imgRowHomeItem = (AppCompatImageView) itemView.findViewById(R.id.imgRowHomeItem);
            txtFree = (TextView) itemView.findViewById(R.id.txtFree);
        }

        public final CardView getCardRowHomeItem() {
            return cardRowHomeItem;
        }

        public final AppCompatImageView getImgRowHomeItem() {
            return imgRowHomeItem;
        }

        public final TextView getTxtFree() {
            return txtFree;
        }
    }

    /**
     * May be null. It is passed unchanged to the fragment's item-select event and to the "catName"
     * extra.
     */
    @Nullable
    private final String catName;
    @NotNull
    private final Custom customFrag;
    @NotNull
    private final ArrayList<CustomTemplateModel> customTemplate;
    @Nullable
    private final String scale;
    /**
     * May be null. It is copied unchanged into the "sizeId" launch extra.
     */
    @Nullable
    private final String sizeId;
    @NotNull
    private final Activity activity;

    public CustomItemAdapter(@NotNull Activity activity, @NotNull Custom customFrag, @NotNull ArrayList<CustomTemplateModel> customTemplate, @Nullable String scale, @Nullable String sizeId, @Nullable String catName) {
        super();

        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(customFrag, "customFrag");
        Intrinsics.checkNotNullParameter(customTemplate, "customTemplate");
        this.activity = activity;
        this.customFrag = customFrag;
        this.customTemplate = customTemplate;
        this.scale = scale;
        this.sizeId = sizeId;
        this.catName = catName;
    }

    @NotNull
    public final Activity getActivity() {
        return this.activity;
    }

    @Nullable
    public final String getCatName() {
        return this.catName;
    }

    @NotNull
    public final Custom getCustomFrag() {
        return this.customFrag;
    }

    @NotNull
    public final ArrayList<CustomTemplateModel> getCustomTemplate() {
        return this.customTemplate;
    }

    @Override
    public int getItemCount() {
        return this.customTemplate.size();
    }

    @Nullable
    public final String getScale() {
        return this.scale;
    }

    @Nullable
    public final String getSizeId() {
        return this.sizeId;
    }

    @Override
    public void onBindViewHolder(@NotNull Holder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        final CustomTemplateModel model = this.customTemplate.get(position);
        Intrinsics.checkNotNullExpressionValue(model, "customTemplate[position]");
        // "paid" is matched case-insensitively, so "PAID" also hides the badge. For all other
        // templates the badge shows only when the stored business user type is exactly "free".
        if (StringsKt.equals(model.getCnt_type(), "paid", true)) {
            holder.getTxtFree().setVisibility(View.GONE);
        } else if (Intrinsics.areEqual(new PrefsUtils(this.activity).getBusinessUserType(), "free")) {
            holder.getTxtFree().setVisibility(View.VISIBLE);
        } else {
            holder.getTxtFree().setVisibility(View.GONE);
        }
        // asBitmap makes the target receive a Bitmap. IMMEDIATE priority asks Glide to run this
        // request ahead of lower-priority ones.
        RequestBuilder<Bitmap> request = Glide.with(this.activity).asBitmap().load(model.getPre_thumb_img()).apply(new RequestOptions().placeholder(R.color.colorOnBackground)).priority(Priority.IMMEDIATE);
        AppCompatImageView imgRowHomeItem = holder.getImgRowHomeItem();
        request.into(new BitmapImageViewTarget(imgRowHomeItem) {
            @Override
            public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Intrinsics.checkNotNullParameter(resource, "resource");
                // Delegating to super is what places the loaded bitmap on the image view.
                super.onResourceReady(resource, transition);
            }
        });
        // When the width and height strings are equal, the card is sized as a square without
        // parsing them. The numeric check below still catches values like "1080" and "1080.0",
        // which differ only as text.
        if (!Intrinsics.areEqual((Object) model.getWidth(), (Object) model.getHeight())) {
            // Converts 124 dp to pixels with rounding: at density 2.0 this is 248.5, truncated to
            // 248.
            int h = (int) ((124 * BundleFactory.getDisplayMetrics(this.activity, "context").density) + 0.5f);
            // Double.parseDouble throws NumberFormatException for non-numeric text and
            // NullPointerException for null. In this branch the two strings differ, so at least
            // one is non-null.
            double width = Double.parseDouble(model.getWidth());
            double height = Double.parseDouble(model.getHeight());
            double ratio = height / width;
            if (width == height) {
                ViewGroup.LayoutParams cardRowHomeItem = holder.getCardRowHomeItem().getLayoutParams();
                cardRowHomeItem.width = h;
                cardRowHomeItem.height = h;
            } else if (ratio > ((double) 1)) {
                ViewGroup.LayoutParams cardRowHomeItem2 = holder.getCardRowHomeItem().getLayoutParams();
                cardRowHomeItem2.width = h;
                cardRowHomeItem2.height = MathKt.roundToInt(((double) h) * ratio);
            } else {
                int w = (int) ((145 * BundleFactory.getDisplayMetrics(this.activity, "context").density) + 0.5f);
                ViewGroup.LayoutParams cardRowHomeItem3 = holder.getCardRowHomeItem().getLayoutParams();
                cardRowHomeItem3.width = w;
                cardRowHomeItem3.height = MathKt.roundToInt(((double) w) * ratio);
            }
            // The layout params were changed in place, so requestLayout is needed for the new size
            // to take effect. invalidate redraws the card.
            holder.getCardRowHomeItem().invalidate();
            holder.getCardRowHomeItem().requestLayout();
        } else {
            // Reached when both strings are equal, including both null, so the card becomes a 124
            // dp square without any parsing.
            int h = (int) ((124 * BundleFactory.getDisplayMetrics(this.activity, "context").density) + 0.5f);
            ViewGroup.LayoutParams cardRowHomeItem = holder.getCardRowHomeItem().getLayoutParams();
            cardRowHomeItem.width = h;
            cardRowHomeItem.height = h;
            holder.getCardRowHomeItem().requestLayout();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Both fragment events are sent before the business-name check, so they are logged
                // even when the user is sent to setup.
                customFrag.sendRemainEvent();
                customFrag.sendItemSelectEvent(catName, model);
                CharSequence businessType = new PrefsUtils(activity).getBusinessName();
                boolean hasBusinessName = true;
                if (businessType == null || businessType.length() == 0) {
                    hasBusinessName = false;
                }
                if (!hasBusinessName) {
                    Intent businessCategoryUpdate = new Intent(activity, BusinessSetupFlowActivity.class);
                    businessCategoryUpdate.putExtra("businessTypeId", new PrefsUtils(activity).getBusinessCategoryId());
                    activity.startActivity(businessCategoryUpdate);
                    return;
                }
                // Width and height are passed as the model's original strings, and imageId
                // identifies this one template. ntfId is 0 and previousScreen labels the source
                // screen.
                Intent intent = new Intent(activity, CustomTemplateActivity.class);
                intent.putExtra("customTemplateCatId", model.getCat_id());
                intent.putExtra("catName", catName);
                intent.putExtra("sizeId", sizeId);
                intent.putExtra("width", model.getWidth());
                intent.putExtra("height", model.getHeight());
                intent.putExtra("imageId", model.getCustom_template_id());
                intent.putExtra("ntfId", 0);
                intent.putExtra("previousScreen", "Custom Content");
                activity.startActivity(intent);
            }
        });
    }

    @Override
    @NotNull
    public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflates the same row_home_item layout that CustomCollageAdapter uses, and this holder
        // also looks up its cardRowHomeItem.
        return new Holder(BundleFactory.inflateLayout(this.activity, R.layout.row_home_item, parent, false, "from(activity).inflate(R…home_item, parent, false)"));
    }


}
