/*
 * Shows a palette of square color swatches, one per ColorModel, sized so six fit across the
 * screen. Each bind parses the model's name as a color for the swatch background. When the host
 * activity is CreateCustomTemplateImageActivity, a tap passes that same name to its
 * selectTextColor; with any other host, taps do nothing. Because getItemViewType returns the
 * position, every row gets its own view type.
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
import com.telrefen.view.activity.CreateCustomTemplateImageActivity;
import com.telrefen.view.model.ColorModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.Holder> {

    @NotNull
    private final Activity activity;

    @NotNull
    private final ArrayList<ColorModel> colorCodeList;

    public TextColorAdapter(@NotNull Activity activity, @NotNull ArrayList<ColorModel> colorCodeList) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(colorCodeList, "colorCodeList");
        this.activity = activity;
        this.colorCodeList = colorCodeList;
    }

    @NotNull
    public final Activity getActivity() {
        return this.activity;
    }

    @NotNull
    public final ArrayList<ColorModel> getColorCodeList() {
        return this.colorCodeList;
    }

    @Override
    public int getItemCount() {
        return this.colorCodeList.size();
    }

    @Override
    public void onBindViewHolder(@NotNull Holder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Activity hostActivity = this.activity;
        Intrinsics.checkNotNullParameter(hostActivity, "activity");
        // The size is recomputed on every bind from the window's current display metrics. Example:
        // at density 2.0, 64dp becomes (int)(128 + 0.5) = 128 px. If getUsableWidth returns 1080,
        // each swatch is (1080 - 128) / 6 = 158 px, because integer division drops the remainder.
        DisplayMetrics metrics = new DisplayMetrics();
        hostActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Six swatches per row after subtracting 64dp of padding
        int getUsableWidth = (BundleFactory.getUsableWidth(metrics.widthPixels) - ((int) ((BundleFactory.getDisplayMetrics(this.activity, "context").density * 64.0f) + 0.5f))) / 6;
        // Width and height are set to the same value so the swatch stays square.
        holder.getImgTextColor().getLayoutParams().width = getUsableWidth;
        holder.getImgTextColor().getLayoutParams().height = getUsableWidth;
        // Color.parseColor throws IllegalArgumentException for any name it cannot parse. Every
        // name must therefore be a hex code like #FF0000 or a color name that Color recognises.
        holder.getImgTextColor().setBackgroundColor(Color.parseColor(((ColorModel) this.colorCodeList.get(position)).getName()));
        holder.getImgTextColor().setOnClickListener(view -> {
            Activity activity = TextColorAdapter.this.activity;
            if (activity instanceof CreateCustomTemplateImageActivity) {
                CreateCustomTemplateImageActivity createCustomTemplateImageActivity = (CreateCustomTemplateImageActivity) activity;
                String name = ((ColorModel) TextColorAdapter.this.colorCodeList.get(position)).getName();
                Intrinsics.checkNotNull(name);
                createCustomTemplateImageActivity.selectTextColor(name);
            }
        });
    }

    /**
     * Returning the position gives each row a distinct view type, so RecyclerView reuses a holder
     * only for the same position and never rebinds one swatch's view to another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    @NotNull
    public Holder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = BundleFactory.inflate(this.activity, R.layout.row_color, viewGroup, false, "from(activity).inflate(R…row_color, parent, false)");
        return new Holder(inflate);
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        private final AppCompatImageView imgTextColor;

        public Holder(@NotNull View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.imgTextColor = (AppCompatImageView) view.findViewById(R.id.imgRowColor);
        }

        public final AppCompatImageView getImgTextColor() {
            return this.imgTextColor;
        }
    }
}
