/*
 * Shows trashed frames in a two-column grid and lets the user restore one. On create, the activity
 * fetches the trashed frames through the view model's LiveData, with a progress bar visible until
 * a response arrives. It then parses the JSON into a data model and hands the frame list to the
 * nested adapter. Tapping a row's restore area calls back into the activity, which asks for
 * confirmation and then calls deleteFrame with "Y". On a non-null response it fetches the list
 * again so the grid reflects the change.
 */
package com.telrefen.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.AnalyticsHelper;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;

import com.telrefen.R;
import com.telrefen.view.model.TrashFrameDataModel;
import com.telrefen.view.model.TrashFrameModel;
import com.telrefen.view.viewmodel.BrandKitVM;
import com.google.gson.Gson;

import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FrameTrashActivity extends AppCompatActivity {

    /**
     * Replaced in initViews by the provider-scoped instance, so this directly constructed one is
     * only held until then.
     */
    @NotNull
    private BrandKitVM brandKitVM = new BrandKitVM();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_trash);
        // Runs after setContentView because getFrameObserver looks up views in the inflated
        // layout.
        initViews();
        onClickViews();
    }

    private void initViews() {
        new AnalyticsHelper().trackScreen(this, "Frame Trash Screen");
        // The ViewModelProvider instance is tied to this activity's lifecycle.
        brandKitVM = new ViewModelProvider(this).get(BrandKitVM.class);
        getFrameObserver();
    }

    private void onClickViews() {
        findViewById(R.id.imgBack).setOnClickListener(view -> onBackPressed());
    }

    public final void getFrameObserver() {
        findViewById(R.id.pbTrashFrame).setVisibility(View.VISIBLE);
        // Each call registers another observer on whatever getTrashFrames returns. The progress
        // bar is hidden when any response arrives, including null, but only a non-null one updates
        // the list.
        brandKitVM.getTrashFrames(this).observe(this, (JsonObject response) -> {
            findViewById(R.id.pbTrashFrame).setVisibility(View.GONE);
            if (response != null) {
                // This relies on JsonObject.toString() producing JSON that matches
                // TrashFrameDataModel; the response is read in no other way.
                TrashFrameDataModel model = new Gson().fromJson(response.toString(), TrashFrameDataModel.class);
                // An empty list shows the not-found text, yet the adapter below is still set, so
                // an empty grid replaces any earlier one.
                if (model.getFrame_data().size() == 0) {
                    findViewById(R.id.txtDataNotFound).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.txtDataNotFound).setVisibility(View.GONE);
                }
                RecyclerView rvFrameTrash = (RecyclerView) findViewById(R.id.rvFrameTrash);
                // The layout manager and adapter are rebuilt on every response, so after a restore
                // the reloaded list fully replaces the previous adapter.
                rvFrameTrash.setLayoutManager(new GridLayoutManager(this, 2));
                rvFrameTrash.setAdapter(new TrashFrameAdapter(this, model.getFrame_data()));
            }
        });
    }

    /**
     * The negative button has an empty handler, so it only dismisses the dialog.
     */
    public final void dialogRestoreConformation(@NotNull Activity activity, @NotNull String frameId) {
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(activity, R.style.AlertDialogTheme);
        dialog.setMessage("Are you sure you want to Restore?");
        dialog.setPositiveButton(activity.getResources().getString(R.string.yes),
                (dialogInterface, which) -> restoreObserver(activity, frameId));
        dialog.setNegativeButton(activity.getResources().getString(R.string.no), (dialogInterface, which) -> {
        });
        dialog.show();
    }

    public final void restoreObserver(@NotNull Activity activity, @NotNull String frameId) {
        findViewById(R.id.pbTrashFrame).setVisibility(View.VISIBLE);
        // A non-null response calls getFrameObserver to reload the grid. A null one only hides the
        // progress bar and leaves the old list showing.
        brandKitVM.deleteFrame(activity, frameId, "Y").observe(this, (JsonObject response) -> {
            findViewById(R.id.pbTrashFrame).setVisibility(View.GONE);
            if (response != null) {
                getFrameObserver();
            }
        });
    }

    @NotNull
    public final BrandKitVM getBrandKitVM() {
        return brandKitVM;
    }

    public final void setBrandKitVM(@NotNull BrandKitVM brandKitVM) {
        this.brandKitVM = brandKitVM;
    }

    /**
     * Keeps the list and activity it is given. Restore clicks are routed back to the activity
     * rather than handled here.
     */
    public static final class TrashFrameAdapter extends RecyclerView.Adapter<TrashFrameAdapter.Holder> {
        @NotNull
        private final FrameTrashActivity activity;
        @NotNull
        private final ArrayList<TrashFrameModel> frameData;

        public TrashFrameAdapter(@NotNull FrameTrashActivity activity, @NotNull ArrayList<TrashFrameModel> frameData) {
            super();
            this.activity = activity;
            this.frameData = frameData;
        }

        @NotNull
        public final FrameTrashActivity getActivity() {
            return activity;
        }

        @NotNull
        public final ArrayList<TrashFrameModel> getFrameData() {
            return frameData;
        }

        @Override
        public int getItemCount() {
            return frameData.size();
        }

        public static final class Holder extends RecyclerView.ViewHolder {
            private final AppCompatImageView imgFrame;
            private final LinearLayoutCompat linRestore;

            public Holder(@NotNull View itemView) {
                super(itemView);
                imgFrame = (AppCompatImageView) itemView.findViewById(R.id.imgFrame);
                linRestore = (LinearLayoutCompat) itemView.findViewById(R.id.linRestore);
            }

            public final AppCompatImageView getImgFrame() {
                return imgFrame;
            }

            public final LinearLayoutCompat getLinRestore() {
                return linRestore;
            }
        }

        @Override
        @NotNull
        public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View itemLayout = LayoutInflater.from(activity).inflate(R.layout.row_frame_trash, parent, false);
            return new Holder(itemLayout);
        }

        @Override
        public void onBindViewHolder(@NotNull Holder holder, int position) {
            TrashFrameModel item = frameData.get(position);
            new AnalyticsHelper().loadImage(activity, item.getThumb_img(), holder.getImgFrame());

            // The lambda captures this position's item, and rebinding a recycled holder replaces
            // the listener. A click therefore restores the frame currently shown in that row.
            holder.getLinRestore().setOnClickListener(view ->
                    activity.dialogRestoreConformation(activity, item.getFrame_id()));
        }
    }
}
