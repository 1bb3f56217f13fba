/*
 * Shows one square colour swatch per ColorModel, with each swatch filled by the colour parsed from
 * the model's name string. onCreateViewHolder inflates row_color and Holder keeps its image view.
 * onBindViewHolder then sizes that view from the display width and sets its background colour. The
 * item count follows colorList directly.
 */
package com.telrefen.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.BundleFactory;

import com.telrefen.R;
import com.telrefen.view.model.ColorModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.Holder> {

    /**
     * Looks up the swatch image view once per inflated row, so binding does not search the view
     * tree again.
     */
    public static final class Holder extends RecyclerView.ViewHolder {
        private final AppCompatImageView imgRowColor;

        public Holder(@NotNull View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            imgRowColor = (AppCompatImageView) itemView.findViewById(R.id.imgRowColor);
        }

        public final AppCompatImageView getImgRowColor() {
            return imgRowColor;
        }
    }

    @NotNull
    private final Activity activity;
    /**
     * Each list index is an adapter position, and the model's name must be a colour string that
     * Color.parseColor accepts.
     */
    @NotNull
    private final ArrayList<ColorModel> colorList;
    @NotNull
    private final String colorType;

    public ColorAdapter(@NotNull Activity activity, @NotNull ArrayList<ColorModel> colorList, @NotNull String colorType) {
        super();

        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(colorList, "colorList");
        Intrinsics.checkNotNullParameter(colorType, "colorType");
        this.activity = activity;
        this.colorList = colorList;
        this.colorType = colorType;
    }

    @NotNull
    public final Activity getActivity() {
        return this.activity;
    }

    @NotNull
    public final ArrayList<ColorModel> getColorList() {
        return this.colorList;
    }

    @NotNull
    public final String getColorType() {
        return this.colorType;
    }

    @Override
    public int getItemCount() {
        return this.colorList.size();
    }

    /**
     * Reads the display metrics on every bind, so the swatch size follows the current display each
     * time a row is bound.
     */
    @Override
    public void onBindViewHolder(@NotNull Holder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        DisplayMetrics metrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Swatch size: screen width minus 64dp, split into six columns
        int size_width = (BundleFactory.getUsableWidth(metrics.widthPixels) - (int) (64 * BundleFactory.getDisplayMetrics(this.activity, "context").density + 0.5f)) / 6;
        // Worked example: if getUsableWidth returns 1080 and density is 3.0, the inset is 192 px
        // (64 × 3 + 0.5, truncated), giving (1080 − 192) / 6 = 148 px per side. The shared layout
        // params are changed in place, so width and height stay equal.
        ViewGroup.LayoutParams imgRowColor = holder.getImgRowColor().getLayoutParams();
        imgRowColor.width = size_width;
        imgRowColor.height = size_width;
        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
        // IllegalArgumentException for any other string.
        holder.getImgRowColor().setBackgroundColor(Color.parseColor(this.colorList.get(position).getName()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    @NotNull
    public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new Holder(BundleFactory.inflateLayout(this.activity, R.layout.row_color, parent, false, "from(activity).inflate(R…t.row_color,parent,false)"));
    }


}
