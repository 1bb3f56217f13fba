/*
 * Shows ready-made templates grouped by category. CustomTemplateNewViewModel fetches the category
 * data, and Gson parses it into ReadyTemplateCatDataModel. The result is a vertical list with one
 * row per category, each row holding a horizontal strip of thumbnails. A shimmer placeholder stays
 * visible until the first response arrives. Tapping "view all" or a thumbnail opens
 * ReadyAllTemplateActivity with the category's id and name, plus either the tapped template's id
 * or an empty imageId. The optional notification_track extra is passed along with the fetch.
 */
package com.telrefen.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.AnalyticsHelper;

import com.telrefen.R;
import com.telrefen.view.model.ReadyTemplateCatDataModel;
import com.telrefen.view.model.ReadyTemplateCatModel;
import com.telrefen.view.model.ReadyTemplateModel;
import com.telrefen.view.viewmodel.CustomTemplateNewViewModel;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReadyTemplateActivity extends AppCompatActivity {
    @NotNull
    private CustomTemplateNewViewModel customTemplateNewViewModel = new CustomTemplateNewViewModel();
    @Nullable
    private String notificationTrack = "";

    @NotNull
    public final CustomTemplateNewViewModel getCustomTemplateNewViewModel() {
        return customTemplateNewViewModel;
    }

    public final void setCustomTemplateNewViewModel(@NotNull CustomTemplateNewViewModel customTemplateNewViewModel) {
        this.customTemplateNewViewModel = customTemplateNewViewModel;
    }

    @Nullable
    public final String getNotificationTrack() {
        return notificationTrack;
    }

    public final void setNotificationTrack(@Nullable String notificationTrack) {
        this.notificationTrack = notificationTrack;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ready_template);
        // Analytics are applied before any view is set up or any data is requested.
        new AnalyticsHelper().applyAnalytics(this);
        initView();
        onClickView();
    }

    private void initView() {
        // The extra replaces the default "" only when present, so without it an empty string is
        // sent to getReadyTemplateCat.
        if (getIntent().getStringExtra("notification_track") != null)
            notificationTrack = getIntent().getStringExtra("notification_track");
        findViewById(R.id.shimmerViewContainer).setVisibility(View.VISIBLE);
        customTemplateNewViewModel = new ViewModelProvider(this).get(CustomTemplateNewViewModel.class);

        customTemplateNewViewModel.getReadyTemplateCat(this, notificationTrack)
                .observe(this, response -> {
                    // Hidden on every emission, including a null one, so the placeholder never
                    // stays after a reply.
                    findViewById(R.id.shimmerViewContainer).setVisibility(View.GONE);
                    // A null response leaves the list without an adapter, so nothing is shown.
                    if (response == null) return;
                    // Re-serializes the response to a string and maps it with Gson, so the field
                    // names in the JSON must match ReadyTemplateCatDataModel.
                    ReadyTemplateCatDataModel readyTemplateCatDataModel =
                            new Gson().fromJson(response.toString(), ReadyTemplateCatDataModel.class);
                    RecyclerView rvReadyTemplateCat = findViewById(R.id.rvReadyTemplateCat);
                    // A fresh layout manager and adapter are set on every emission, which replaces
                    // whatever list was shown before.
                    rvReadyTemplateCat.setLayoutManager(new LinearLayoutManager(this));
                    rvReadyTemplateCat.setAdapter(
                            new ReadyTemplateCatAdapter(this, readyTemplateCatDataModel.getCustom_img_temp_data()));
                });
    }

    private void onClickView() {
        findViewById(R.id.imgBack).setOnClickListener(view -> onBackPressed());
    }

    /**
     * Outer adapter with one row per category, each nesting a ReadyTemplateAdapter for that
     * category's images.
     */
    public static final class ReadyTemplateCatAdapter extends RecyclerView.Adapter<ReadyTemplateCatAdapter.Holder> {
        @NotNull
        private final Activity activity;
        @NotNull
        private final ArrayList<ReadyTemplateCatModel> customImgTempData;

        public ReadyTemplateCatAdapter(@NotNull Activity activity,
                @NotNull ArrayList<ReadyTemplateCatModel> customImgTempData) {
            this.activity = activity;
            this.customImgTempData = customImgTempData;
        }

        @NotNull
        public final Activity getActivity() {
            return activity;
        }

        @NotNull
        public final ArrayList<ReadyTemplateCatModel> getCustomImgTempData() {
            return customImgTempData;
        }

        @Override
        @NotNull
        public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(activity).inflate(R.layout.row_ready_template_cat, parent, false));
        }

        @Override
        public void onBindViewHolder(@NotNull Holder holder, int position) {
            ReadyTemplateCatModel readyTemplateCatModel = customImgTempData.get(position);
            holder.getTxtRowHome().setText(readyTemplateCatModel.getCat_name());
            // A new horizontal layout manager and adapter are created on each bind, so a recycled
            // row always shows the images of its current category.
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.getRvReadyTemplate().setLayoutManager(layoutManager);
            holder.getRvReadyTemplate().setAdapter(new ReadyTemplateAdapter(activity,
                    readyTemplateCatModel.getImage_data(), readyTemplateCatModel.getCat_id(),
                    readyTemplateCatModel.getCat_name()));
            // The "view all" tap passes an empty imageId, whereas a thumbnail tap passes a
            // template id.
            holder.getTxtViewAll().setOnClickListener(view -> {
                Intent intent = new Intent(activity, ReadyAllTemplateActivity.class);
                intent.putExtra("catId", readyTemplateCatModel.getCat_id());
                intent.putExtra("catName", readyTemplateCatModel.getCat_name());
                intent.putExtra("imageId", "");
                activity.startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return customImgTempData.size();
        }

        /**
         * Looks up the row's three views once, so binding does not search the view tree again.
         */
        public static final class Holder extends RecyclerView.ViewHolder {
            private final RecyclerView rvReadyTemplate;
            private final TextView txtViewAll;
            private final TextView txtRowHome;

            public Holder(@NotNull View itemView) {
                super(itemView);
                rvReadyTemplate = itemView.findViewById(R.id.rvReadyTemplate);
                txtViewAll = itemView.findViewById(R.id.txtViewAll);
                txtRowHome = itemView.findViewById(R.id.txtRowHome);
            }

            public final RecyclerView getRvReadyTemplate() {
                return rvReadyTemplate;
            }

            public final TextView getTxtViewAll() {
                return txtViewAll;
            }

            public final TextView getTxtRowHome() {
                return txtRowHome;
            }
        }

    }

    /**
     * Inner adapter for one category's thumbnails. It keeps catId and catName only to forward them
     * when a thumbnail is tapped.
     */
    public static final class ReadyTemplateAdapter extends RecyclerView.Adapter<ReadyTemplateAdapter.Holder> {
        @NotNull
        private final Activity activity;
        @NotNull
        private final ArrayList<ReadyTemplateModel> imageData;
        @Nullable
        private final String catId;
        @Nullable
        private final String catName;

        public ReadyTemplateAdapter(@NotNull Activity activity, @NotNull ArrayList<ReadyTemplateModel> imageData,
                @Nullable String catId, @Nullable String catName) {
            this.activity = activity;
            this.imageData = imageData;
            this.catId = catId;
            this.catName = catName;
        }

        @NotNull
        public final Activity getActivity() {
            return activity;
        }

        @NotNull
        public final ArrayList<ReadyTemplateModel> getImageData() {
            return imageData;
        }

        @Nullable
        public final String getCatId() {
            return catId;
        }

        @Nullable
        public final String getCatName() {
            return catName;
        }

        @Override
        @NotNull
        public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(activity).inflate(R.layout.row_ready_template, parent, false));
        }

        @Override
        public void onBindViewHolder(@NotNull Holder holder, int position) {
            ReadyTemplateModel readyTemplateModel = imageData.get(position);
            // Loads the preview thumbnail URL into the row's image view through
            // AnalyticsHelper.loadImage.
            new AnalyticsHelper().loadImage(activity, readyTemplateModel.getImage_preview_thumb(),
                    holder.getImgRowHomeItem());
            // The whole row is clickable. It opens the category with this template's id, so the
            // target screen receives a non-empty imageId here.
            holder.itemView.setOnClickListener(view -> {
                Intent intent = new Intent(activity, ReadyAllTemplateActivity.class);
                intent.putExtra("catId", catId);
                intent.putExtra("catName", catName);
                intent.putExtra("imageId", readyTemplateModel.getCustom_image_template_id());
                activity.startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the list passed in, so an empty image list gives an empty strip.
            return imageData.size();
        }

        public static final class Holder extends RecyclerView.ViewHolder {
            private final AppCompatImageView imgRowHomeItem;

            public Holder(@NotNull View itemView) {
                super(itemView);
                imgRowHomeItem = itemView.findViewById(R.id.imgRowHomeItem);
            }

            public final AppCompatImageView getImgRowHomeItem() {
                return imgRowHomeItem;
            }
        }

    }
}
