/*
 * Shows a list of chosen images in which an entry flagged Add becomes a tile for picking a new
 * image, and every other entry shows its image with a delete button. onBindViewHolder picks the
 * mode for each entry and loads image paths with Glide into the holder's logo view. It forwards
 * taps to the optional ContentFragment: the add tile calls pickImage, and the delete button calls
 * manageRemoveImage with the row's position. imageList is held by reference, so changes made to
 * that list elsewhere appear once the adapter is notified. Holder caches the row's views once for
 * each inflated row.
 */
package com.telrefen.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrefen.common.BundleFactory;

import com.telrefen.R;
import com.telrefen.view.frag.ContentFragment;
import com.telrefen.view.model.SuitableImageModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SuitableImageAdapter extends RecyclerView.Adapter<SuitableImageAdapter.Holder> {

    @NotNull
    private final Activity activity;

    /**
     * May be null. In that case both click handlers do nothing.
     */
    @Nullable
    private final ContentFragment contentFragment;

    @NotNull
    private final ArrayList<SuitableImageModel> imageList;

    public SuitableImageAdapter(@NotNull Activity activity, @Nullable ContentFragment contentFragment, @NotNull ArrayList<SuitableImageModel> imageList) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(imageList, "imageList");
        this.activity = activity;
        this.contentFragment = contentFragment;
        this.imageList = imageList;
    }

    @NotNull
    public final Activity getActivity() {
        return this.activity;
    }

    @Nullable
    public final ContentFragment getContentFragment() {
        return this.contentFragment;
    }

    @NotNull
    public final ArrayList<SuitableImageModel> getImageList() {
        return this.imageList;
    }

    @Override
    public int getItemCount() {
        return this.imageList.size();
    }

    @Override
    public void onBindViewHolder(@NotNull Holder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        SuitableImageModel suitableImageModel = this.imageList.get(position);
        Intrinsics.checkNotNullExpressionValue(suitableImageModel, "imageList[position]");
        SuitableImageModel model = suitableImageModel;
        // The match is exact and case-sensitive, so only Add selects the picker tile. Both
        // branches set both visibilities because a recycled holder may still show the other mode
        // from an earlier position.
        if (Intrinsics.areEqual(model.getFlag(), "Add")) {
            holder.getLinAddLogo().setVisibility(View.VISIBLE);
            holder.getFrameLogo().setVisibility(View.GONE);
        } else {
            holder.getLinAddLogo().setVisibility(View.GONE);
            holder.getFrameLogo().setVisibility(View.VISIBLE);
            Activity context = this.activity;
            String imagePath = model.getImagePath();
            // A non-Add entry must have an image path. A null path throws here, before Glide is
            // called.
            Intrinsics.checkNotNull(imagePath);
            AppCompatImageView imgLogo = holder.getImgLogo();
            Intrinsics.checkNotNullExpressionValue(imgLogo, "holder.imgLogo");

            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(imagePath, "path");
            Intrinsics.checkNotNullParameter(imgLogo, "imageView");
            // Glide loads the path asynchronously into imgLogo and ties the request to the
            // activity's lifecycle. A new request on a recycled view replaces the earlier one for
            // that view.
            Glide.with(context).asDrawable().load(imagePath).into(imgLogo);
        }
        // Listeners are set on every bind in both modes, whatever the flag. A view set to GONE
        // receives no taps, so only the visible mode responds.
        holder.getLinAddLogo().setOnClickListener(view -> {
            Intrinsics.checkNotNullParameter(SuitableImageAdapter.this, "this$0");
            ContentFragment contentFragment = SuitableImageAdapter.this.contentFragment;
            if (contentFragment != null) {
                contentFragment.pickImage();
            }
        });
        // The lambda captures the bind-time position, so the index passed to manageRemoveImage
        // matches imageList only while rows are rebound after each removal.
        holder.getImgDelete().setOnClickListener(view -> {
            Intrinsics.checkNotNullParameter(SuitableImageAdapter.this, "this$0");
            ContentFragment contentFragment = SuitableImageAdapter.this.contentFragment;
            if (contentFragment != null) {
                contentFragment.manageRemoveImage(position);
            }
        });
    }

    @Override
    @NotNull
    public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = BundleFactory.inflate(this.activity, R.layout.row_suitable_image, parent, false, "from(activity).inflate(R…table_image,parent,false)");
        return new Holder(inflate);
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        private AppCompatImageView imgAddLogo;


        private LinearLayoutCompat linAddLogo;


        private FrameLayout frameLogo;

        private AppCompatImageView imgLogo;


        private AppCompatImageView imgDelete;


        /**
         * Looks up the five row views once. The setters below let callers replace them later.
         */
        public Holder(@NotNull View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.imgAddLogo = (AppCompatImageView) itemView.findViewById(R.id.imgAddLogo);
            this.linAddLogo = (LinearLayoutCompat) itemView.findViewById(R.id.linAddLogo);
            this.frameLogo = (FrameLayout) itemView.findViewById(R.id.frameLogo);
            this.imgLogo = (AppCompatImageView) itemView.findViewById(R.id.imgLogo);
            this.imgDelete = (AppCompatImageView) itemView.findViewById(R.id.imgDelete);
        }

        public final FrameLayout getFrameLogo() {
            return this.frameLogo;
        }

        public final AppCompatImageView getImgAddLogo() {
            return this.imgAddLogo;
        }

        public final AppCompatImageView getImgDelete() {
            return this.imgDelete;
        }

        public final AppCompatImageView getImgLogo() {
            return this.imgLogo;
        }

        public final LinearLayoutCompat getLinAddLogo() {
            return this.linAddLogo;
        }

        public final void setFrameLogo(FrameLayout frameLayout) {
            this.frameLogo = frameLayout;
        }

        public final void setImgAddLogo(AppCompatImageView appCompatImageView) {
            this.imgAddLogo = appCompatImageView;
        }

        public final void setImgDelete(AppCompatImageView appCompatImageView) {
            this.imgDelete = appCompatImageView;
        }

        public final void setImgLogo(AppCompatImageView appCompatImageView) {
            this.imgLogo = appCompatImageView;
        }

        public final void setLinAddLogo(LinearLayoutCompat linearLayoutCompat) {
            this.linAddLogo = linearLayoutCompat;
        }
    }
}
