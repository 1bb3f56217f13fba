/*
 * Shows texture thumbnails as square tiles, five per row, reusing the color-swatch row layout and
 * its imgRowColor view. onBindViewHolder sizes the tile from the window width. It then hands the
 * activity, the model's image and the view to AnalyticsHelper.loadImage. The texture list is held
 * by reference, and its size is the item count.
 */
package com.telrefen.view.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.AnalyticsHelper;
import com.telrefen.common.BundleFactory;

import com.telrefen.R;
import com.telrefen.view.model.TextureModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class TextureAdapter extends RecyclerView.Adapter<TextureAdapter.Holder> {

    @NotNull
    private final Activity activity;

    @NotNull
    private final ArrayList<TextureModel> textureList;

    public TextureAdapter(@NotNull Activity activity, @NotNull ArrayList<TextureModel> textureList) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(textureList, "textureList");
        this.activity = activity;
        this.textureList = textureList;
    }

    @NotNull
    public final Activity getActivity() {
        return this.activity;
    }

    @Override
    public int getItemCount() {
        return this.textureList.size();
    }

    @NotNull
    public final ArrayList<TextureModel> getTextureList() {
        return this.textureList;
    }

    @Override
    public void onBindViewHolder(@NotNull Holder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Activity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "activity");
        DisplayMetrics metrics = new DisplayMetrics();
        // Metrics come from the default display on every bind. Example: at density 3.0, 64dp is
        // (int)(192 + 0.5) = 192 px. If getUsableWidth returns 1080, each tile is (1080 - 192) / 5
        // = 177 px, because integer division drops the 0.6.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Five tiles per row after subtracting 64dp of padding
        int getUsableWidth = (BundleFactory.getUsableWidth(metrics.widthPixels) - ((int) ((BundleFactory.getDisplayMetrics(this.activity, "context").density * 64.0f) + 0.5f))) / 5;
        // Width and height share the same value, which keeps every tile square.
        holder.getImgRowColor().getLayoutParams().width = getUsableWidth;
        holder.getImgRowColor().getLayoutParams().height = getUsableWidth;
        // A new AnalyticsHelper is created for each bind. Loading the image is left to its
        // loadImage, which receives the target view.
        new AnalyticsHelper().loadImage(this.activity, this.textureList.get(position).getImage(), holder.getImgRowColor());
        // Clicks on a texture are consumed without any action
        holder.itemView.setOnClickListener(view -> { });
    }

    @Override
    @NotNull
    public Holder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = BundleFactory.inflate(this.activity, R.layout.row_color, viewGroup, false, "from(activity).inflate(R…t.row_color,parent,false)");
        return new Holder(inflate);
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        private final AppCompatImageView imgRowColor;

        /**
         * Looks up the tile view once for each inflated row, so recycled holders skip the search
         * on rebind.
         */
        public Holder(@NotNull View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.imgRowColor = (AppCompatImageView) itemView.findViewById(R.id.imgRowColor);
        }

        public final AppCompatImageView getImgRowColor() {
            return this.imgRowColor;
        }
    }
}
