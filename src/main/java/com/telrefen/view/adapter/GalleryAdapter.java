/*
 * Shows a grid of square image tiles and turns each tap into a call on whichever hosting screen
 * created the adapter. Taps on positions 0 and 1 open the camera or the image picker on the host.
 * Taps anywhere else pass that row's image path to the host. Rows with an empty path are drawn as
 * small white icons, a camera at 0 and a gallery symbol at 1. The crop flag and the two crop
 * dimensions are only stored here, for callers to read back through the getters.
 */
package com.telrefen.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.BundleFactory;
import com.bumptech.glide.Glide;

import com.telrefen.R;
import com.telrefen.view.activity.CreateCustomTemplateImageActivity;
import com.telrefen.view.activity.CustomLikeFBActivity;
import com.telrefen.view.activity.EditCustomTemplateActivity;
import com.telrefen.view.model.GalleryModel;

import java.util.ArrayList;
import java.util.Objects;

public final class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.Holder> {

    private boolean cropNeeded;
    private final Activity activity;
    private final ArrayList<GalleryModel> finalAllImage;
    private String cropWidth;
    private String cropHeight;

    public GalleryAdapter(Activity activity, ArrayList<GalleryModel> finalAllImage) {
        this.activity = activity;
        this.finalAllImage = finalAllImage;
        cropWidth = "";
        cropHeight = "";
    }

    /**
     * Sets the crop flag and both dimensions in one call, replacing earlier values. The dimensions
     * stay strings exactly as given; the constructor leaves them empty until then.
     */
    public final void addCropData(boolean cropNeeded, String width, String height) {
        this.cropNeeded = cropNeeded;
        cropWidth = width;
        cropHeight = height;
    }

    public final Activity getActivity() {
        return activity;
    }

    public final ArrayList<GalleryModel> getFinalAllImage() {
        return finalAllImage;
    }

    public final boolean getCropNeeded() {
        return cropNeeded;
    }

    public final void setCropNeeded(boolean cropNeeded) {
        this.cropNeeded = cropNeeded;
    }

    public final String getCropWidth() {
        return cropWidth;
    }

    public final void setCropWidth(String cropWidth) {
        this.cropWidth = cropWidth;
    }

    public final String getCropHeight() {
        return cropHeight;
    }

    public final void setCropHeight(String cropHeight) {
        this.cropHeight = cropHeight;
    }

    @Override
    @NonNull
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(
                LayoutInflater.from(activity).inflate(R.layout.row_gallery, parent, false)
        );
    }

    /**
     * Every position gets its own view type, so a recycled holder is only reused for the same
     * position. The size and icon changes made for one tile therefore do not carry over to
     * another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return finalAllImage.size();
    }

    /**
     * Sizes the tile, fills it with either a Glide-loaded image or a built-in icon, and installs a
     * click listener that captures this position and item.
     */
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        GalleryModel modelItem = finalAllImage.get(position);
        String imagePath = modelItem.getImagePath();
        DisplayMetrics metrics = new DisplayMetrics();
        // Only widthPixels is read, and it passes through BundleFactory.resolveWidth. For example,
        // a resolved width of 1080 px at density 3 gives a gap of (int) (192 + 0.5) = 192 px. Each
        // tile is then (1080 - 192) / 5 = 177 px, with integer division dropping the remainder.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // five tiles per row after 64dp of horizontal spacing
        int itemSize = (BundleFactory.resolveWidth(metrics.widthPixels)
                - (int) (64 * BundleFactory.getDisplayMetrics(activity, "context").density + 0.5f)) / 5;
        // An icon row sizes its whole item view to the tile, while an image row sizes only the
        // image view.
        if (imagePath.length() == 0) {
            holder.itemView.getLayoutParams().width = itemSize;
            holder.itemView.getLayoutParams().height = itemSize;
        } else {
            holder.getImgGallery().getLayoutParams().width = itemSize;
            holder.getImgGallery().getLayoutParams().height = itemSize;
        }
        if (imagePath.length() != 0) {
            Glide.with(activity).load(modelItem.getImagePath()).into(holder.getImgGallery());
        } else {
            // Icon rows shrink the image view to 24 dp, which at density 3 is (int) (72 + 0.5) =
            // 72 px, and tint it opaque white.
            holder.getImgGallery().getLayoutParams().width =
                    (int) (24 * BundleFactory.getDisplayMetrics(activity, "context").density + 0.5f);
            holder.getImgGallery().getLayoutParams().height =
                    (int) (24 * BundleFactory.getDisplayMetrics(activity, "context").density + 0.5f);
            holder.getImgGallery().setColorFilter(Color.argb(255, 255, 255, 255));
            // Only positions 0 and 1 get a drawable here, matching the camera and picker actions
            // in the click listener.
            if (position == 0) {
                holder.getImgGallery().setImageResource(R.drawable.ic_camera);
            } else if (position == 1) {
                holder.getImgGallery().setImageResource(R.drawable.ic_gallery);
            }
        }
        // The host's concrete class is checked in order, and a host of none of the three types
        // makes the tap do nothing. Image rows pass their path through Objects.requireNonNull,
        // which throws NullPointerException on null.
        holder.itemView.setOnClickListener(view -> {
            if (activity instanceof CreateCustomTemplateImageActivity) {
                if (position == 0) {
                    ((CreateCustomTemplateImageActivity) activity).takeCameraImage();
                } else if (position == 1) {
                    ((CreateCustomTemplateImageActivity) activity).chooseImage();
                } else {
                    ((CreateCustomTemplateImageActivity) activity)
                            .addImageSticker(Objects.requireNonNull(modelItem.getImagePath()));
                }
            } else if (activity instanceof CustomLikeFBActivity) {
                // The same position rule applies, but here the path goes to addView tagged
                // "image".
                if (position == 0) {
                    ((CustomLikeFBActivity) activity).takeCameraImage();
                } else if (position == 1) {
                    ((CustomLikeFBActivity) activity).chooseImage();
                } else {
                    ((CustomLikeFBActivity) activity)
                            .addView(Objects.requireNonNull(modelItem.getImagePath()), "image");
                }
            } else if (activity instanceof EditCustomTemplateActivity) {
                // This host receives the path plus two false arguments.
                if (position == 0) {
                    ((EditCustomTemplateActivity) activity).takeCameraImage();
                } else if (position == 1) {
                    ((EditCustomTemplateActivity) activity).chooseImage();
                } else {
                    ((EditCustomTemplateActivity) activity).addDrawableSticker(
                            Objects.requireNonNull(modelItem.getImagePath()),
                            false,
                            false
                    );
                }
            }
        });
    }

    /**
     * Holds the row's root layout and image view, looked up once by id when row_gallery is
     * inflated.
     */
    public static final class Holder extends RecyclerView.ViewHolder {

        private final LinearLayoutCompat ltMain;
        private final AppCompatImageView imgGallery;

        public Holder(@NonNull View itemView) {
            super(itemView);
            ltMain = itemView.findViewById(R.id.ltMain);
            imgGallery = itemView.findViewById(R.id.imgGallery);
        }

        public final AppCompatImageView getImgGallery() {
            return imgGallery;
        }

        public final LinearLayoutCompat getLtMain() {
            return ltMain;
        }
    }
}
