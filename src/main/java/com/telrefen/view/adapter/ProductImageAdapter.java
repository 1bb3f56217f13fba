/*
 * Shows product images for AddBusinessDetailsActivity, where any item flagged "add" renders as an
 * add button instead of a picture. Tapping the add button asks the activity to pick an image and
 * marks the pick as type "product"; tapping delete removes that item from the list in place. The
 * list is owned by the caller and changed here directly, so the activity and the adapter share it,
 * and each deletion is followed by a refresh of every row.
 */
package com.telrefen.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.telrefen.R;
import com.telrefen.view.activity.AddBusinessDetailsActivity;
import com.telrefen.view.model.ProductImageModel;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ProductImageAdapter extends RecyclerView.Adapter<ProductImageAdapter.Holder> {
    /**
     * Typed as AddBusinessDetailsActivity rather than Activity because the add button calls that
     * class's pickImage and rvType.
     */
    @NotNull
    private final AddBusinessDetailsActivity activity;
    /**
     * Shared with the caller and mutated by the delete handler, so the caller sees removals and
     * any re-added add slot.
     */
    @NotNull
    private final ArrayList<ProductImageModel> productList;

    public ProductImageAdapter(@NotNull AddBusinessDetailsActivity activity, @NotNull ArrayList<ProductImageModel> productList) {
        super();
        this.activity = activity;
        this.productList = productList;
    }

    @NotNull
    public final AddBusinessDetailsActivity getActivity() {
        return this.activity;
    }

    @Override
    public int getItemCount() {
        return this.productList.size();
    }

    @NotNull
    public final ArrayList<ProductImageModel> getProductList() {
        return this.productList;
    }

    @Override
    public void onBindViewHolder(@NotNull final Holder holder, final int position) {
        final ProductImageModel model = this.productList.get(position);
        // The match is exact and null-safe; a null flag falls to the image branch, where a null
        // imagePath then makes checkNotNull throw.
        if (Intrinsics.areEqual(model.getFlag(), "add")) {
            // Visibility is set for both views in each branch because a recycled holder may have
            // shown the other kind of item.
            holder.getImgAddLogo().setVisibility(View.VISIBLE);
            holder.getFrameLogo().setVisibility(View.GONE);
        } else {
            holder.getImgAddLogo().setVisibility(View.GONE);
            holder.getFrameLogo().setVisibility(View.VISIBLE);
            AddBusinessDetailsActivity addBusinessDetailsActivity = this.activity;
            String imagePath = model.getImagePath();
            Intrinsics.checkNotNull(imagePath);
            AppCompatImageView imgLogo = holder.getImgLogo();
            // Glide.with(activity) ties the load to the activity's lifecycle, and into(imgLogo)
            // replaces any earlier request on the recycled view.
            Glide.with(addBusinessDetailsActivity).asDrawable().load(imagePath).into(imgLogo);
        }
        // The listener is reattached on every bind, and it calls pickImage before
        // rvType("product").
        holder.getImgAddLogo().setOnClickListener(view -> {
            ProductImageAdapter.this.getActivity().pickImage();
            ProductImageAdapter.this.getActivity().rvType("product");
        });
        holder.getImgDelete().setOnClickListener(view -> {
            // Removes by the position captured at bind time; the full refresh below rebinds every
            // row, so the captured positions are renewed after each deletion.
            ProductImageAdapter.this.getProductList().remove(position);
            // Bring back the "add" slot once the list is no longer full
            if (ProductImageAdapter.this.getProductList().size() == 2) {
                ArrayList<ProductImageModel> productList = ProductImageAdapter.this.getProductList();
                if (!Intrinsics.areEqual(productList.get(productList.size() - 1).getFlag(), "add")) {
                    ProductImageModel addSlot = new ProductImageModel();
                    addSlot.setFlag("add");
                    ProductImageAdapter.this.getProductList().add(addSlot);
                }
            }
            // A full refresh is used instead of an item-level removal, so the positions held by
            // the listeners match the list again.
            ProductImageAdapter.this.notifyDataSetChanged();
        });
    }

    @Override
    @NotNull
    public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(this.activity).inflate(R.layout.row_business_logo, parent, false);
        return new Holder(view);
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        private final FrameLayout frameLogo;
        private final AppCompatImageView imgAddLogo;
        private final AppCompatImageView imgDelete;
        private final AppCompatImageView imgLogo;

        public Holder(@NotNull View itemView) {
            super(itemView);
            this.imgLogo = (AppCompatImageView) itemView.findViewById(R.id.imgLogo);
            this.imgAddLogo = (AppCompatImageView) itemView.findViewById(R.id.imgAddLogo);
            this.frameLogo = (FrameLayout) itemView.findViewById(R.id.frameLogo);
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
    }
}
