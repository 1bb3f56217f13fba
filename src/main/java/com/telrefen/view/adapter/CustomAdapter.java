/*
 * Builds the vertical list of custom-template categories. Each row shows the category name, an
 * animated badge for new categories, a horizontal list of that category's templates and a "view
 * all" link. Binding a row creates a nested CustomItemAdapter and passes the nested RecyclerView,
 * its layout manager and the full category list to the Custom fragment, which also receives a
 * callback on each scroll-state change. The "view all" click opens BusinessSetupFlowActivity when
 * no business name is stored in PrefsUtils. Otherwise it opens CustomTemplateActivity for the
 * category.
 */
package com.telrefen.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.BundleFactory;

import com.airbnb.lottie.LottieAnimationView;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.activity.BusinessSetupFlowActivity;
import com.telrefen.view.activity.CustomTemplateActivity;
import com.telrefen.view.frag.Custom;
import com.telrefen.view.model.CustomTemplateCatModel;
import com.telrefen.view.model.CustomTemplateModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.Holder> {

    /**
     * Caches the row_home views: the nested list, the title, the "view all" link and the Lottie
     * badge.
     */
    public static final class Holder extends RecyclerView.ViewHolder {
        private final RecyclerView rvHomeRow;
        private final TextView txtRowHome;
        private final TextView txtViewAllRowHome;
        private final LottieAnimationView newImage;

        public Holder(@NotNull View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            rvHomeRow = (RecyclerView) itemView.findViewById(R.id.rvHomeRow);
            txtRowHome = (TextView) itemView.findViewById(R.id.txtRowHome);
            txtViewAllRowHome = (TextView) itemView.findViewById(R.id.txtViewAllRowHome);
            newImage = (LottieAnimationView) itemView.findViewById(R.id.newImage);
        }

        public final LottieAnimationView getNewImage() {
            return newImage;
        }

        public final RecyclerView getRvHomeRow() {
            return rvHomeRow;
        }

        public final TextView getTxtRowHome() {
            return txtRowHome;
        }

        public final TextView getTxtViewAllRowHome() {
            return txtViewAllRowHome;
        }
    }

    /**
     * Categories in display order, with each adapter position used as a direct index. The same
     * list object is also handed to the fragment on every bind.
     */
    @NotNull
    private final ArrayList<CustomTemplateCatModel> customTemplateCatList;
    @NotNull
    private final Activity activity;
    /**
     * Receives the nested list references on bind and is the target of the analytics and scroll
     * callbacks.
     */
    @NotNull
    private final Custom customFrag;

    public CustomAdapter(@NotNull Activity activity, @NotNull Custom customFrag, @NotNull ArrayList<CustomTemplateCatModel> customTemplateCatList) {
        super();

        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(customFrag, "customFrag");
        Intrinsics.checkNotNullParameter(customTemplateCatList, "customTemplateCatList");
        this.activity = activity;
        this.customFrag = customFrag;
        this.customTemplateCatList = customTemplateCatList;
    }

    @NotNull
    public final Activity getActivity() {
        return this.activity;
    }

    @NotNull
    public final Custom getCustomFrag() {
        return this.customFrag;
    }

    @NotNull
    public final ArrayList<CustomTemplateCatModel> getCustomTemplateCatList() {
        return this.customTemplateCatList;
    }

    @Override
    public int getItemCount() {
        return this.customTemplateCatList.size();
    }

    @Override
    public void onBindViewHolder(@NotNull Holder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        final CustomTemplateCatModel catModel = this.customTemplateCatList.get(position);
        Intrinsics.checkNotNullExpressionValue(catModel, "customTemplateCatList[position]");
        // Only an exact "Y" shows the badge and starts the animation. Any other value, including
        // null, hides it with GONE. Because holders are recycled, both branches must set the
        // visibility.
        if (Intrinsics.areEqual(catModel.is_new(), "Y")) {
            holder.getNewImage().setVisibility(View.VISIBLE);
            holder.getNewImage().playAnimation();
        } else {
            holder.getNewImage().setVisibility(View.GONE);
        }
        holder.getTxtRowHome().setText(catModel.getCat_name());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
        // The final alias points to the same layout manager, so the anonymous scroll listener can
        // capture it.
        final LinearLayoutManager lmCategoryImage = layoutManager;
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.getRvHomeRow().setLayoutManager(layoutManager);
        // A new layout manager and adapter are built on every bind, so a recycled row starts at
        // the first template of the new category. size_id and cat_name are passed along and later
        // appear in the extras of item clicks.
        holder.getRvHomeRow().setAdapter(new CustomItemAdapter(this.activity, this.customFrag, catModel.getCustom_template(), catModel.getScale(), catModel.getSize_id(), catModel.getCat_name()));
        // These three fragment setters run on every bind, so the fragment keeps whatever row was
        // bound last, which may not be the row on screen.
        this.customFrag.setRvCatImage(holder.getRvHomeRow());
        this.customFrag.setCategoryListCustom(this.customTemplateCatList);
        this.customFrag.setLmCatImageRv(layoutManager);
        // Recycled holders keep their listeners, so clearing first stops listeners from earlier
        // binds piling up and firing with an older category.
        holder.getRvHomeRow().clearOnScrollListeners();
        holder.getRvHomeRow().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on each scroll-state change, such as dragging, settling or idle. It passes
                // this row's category and layout manager, both captured at bind time.
                getCustomFrag().manageHorizontalScroll(catModel, lmCategoryImage);
            }

            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        holder.getTxtViewAllRowHome().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Sent before the branch, so it is logged whether or not the user is sent to
                // business setup.
                customFrag.sendRemainEvent();
                CharSequence businessName = new PrefsUtils(activity).getBusinessName();
                // A null or zero-length business name sends the user to the setup flow, carrying
                // the stored business category id.
                if (businessName == null || businessName.length() == 0) {
                    Intent businessCategoryUpdate = new Intent(activity, BusinessSetupFlowActivity.class);
                    businessCategoryUpdate.putExtra("businessTypeId", new PrefsUtils(activity).getBusinessCategoryId());
                    activity.startActivity(businessCategoryUpdate);
                } else {
                    customFrag.sendVideAllEvent(catModel.getCat_name());
                    Intent categoryIntent = new Intent(activity, CustomTemplateActivity.class);
                    categoryIntent.putExtra("customTemplateCatId", catModel.getCat_id());
                    categoryIntent.putExtra("catName", catModel.getCat_name());
                    // Width and height come from the category's first template. A category with an
                    // empty custom_template list sends no width or height.
                    if (!catModel.getCustom_template().isEmpty()) {
                        categoryIntent.putExtra("width", ((CustomTemplateModel) catModel.getCustom_template().get(0)).getWidth());
                        categoryIntent.putExtra("height", ((CustomTemplateModel) catModel.getCustom_template().get(0)).getHeight());
                    }
                    // imageId is empty because this opens the whole category rather than one
                    // template. previousScreen labels where the launch came from.
                    categoryIntent.putExtra("sizeId", catModel.getSize_id());
                    categoryIntent.putExtra("imageId", "");
                    categoryIntent.putExtra("previousScreen", "Custom Content");
                    activity.startActivity(categoryIntent);
                }
            }
        });
    }

    @Override
    @NotNull
    public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        return new Holder(BundleFactory.inflateLayout(this.activity, R.layout.row_home, parent, false, "from(activity).inflate(R…ut.row_home,parent,false)"));
    }


}
