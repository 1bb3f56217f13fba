/*
 * Shows shape images in cells sized so that five square cells fill one row across the screen. Each
 * bind reads the display metrics, computes the cell side, applies it to the image view's layout
 * params, and loads the image through AnalyticsHelper.loadImage. Clicks on a row are accepted but
 * do nothing.
 */
package com.telrefen.view.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.BundleFactory;
import com.telrefen.common.AnalyticsHelper;

import com.telrefen.R;
import com.telrefen.view.model.ShapeModel;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.Holder> {
    @NotNull
    private final Activity activity;
    @NotNull
    private final ArrayList<ShapeModel> shapeList;

    public ShapeAdapter(@NotNull Activity activity, @NotNull ArrayList<ShapeModel> shapeList) {
        super();
        this.activity = activity;
        this.shapeList = shapeList;
    }

    @NotNull
    public final Activity getActivity() {
        return this.activity;
    }

    @Override
    public int getItemCount() {
        return this.shapeList.size();
    }

    @NotNull
    public final ArrayList<ShapeModel> getShapeList() {
        return this.shapeList;
    }

    @Override
    public void onBindViewHolder(@NotNull Holder holder, int position) {
        Activity activity = this.activity;
        // The metrics are read again on every bind, so the size follows the display in its current
        // state.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Square cells, five per row, after 64dp of spacing
        int deviceWidth = (BundleFactory.toPixelWidth(displaymetrics.widthPixels) - (int) (64 * BundleFactory.displayMetricsOf(this.activity, "context").density + 0.5F)) / 5;
        // Width and height get the same value so the cell stays square; this relies on the
        // inflated view already having layout params.
        holder.getImgRowShape().getLayoutParams().width = deviceWidth;
        holder.getImgRowShape().getLayoutParams().height = deviceWidth;
        // A new AnalyticsHelper is created for each bind to load the model's image into the cell.
        new AnalyticsHelper().loadImage(this.activity, shapeList.get(position).getImage(), holder.getImgRowShape());
        // An empty listener still makes the row clickable, so taps are consumed with no action.
        holder.itemView.setOnClickListener(view -> {
        });
    }

    @Override
    @NotNull
    public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Rows come from row_shape through BundleFactory.inflate.
        return new Holder(BundleFactory.inflate(this.activity, R.layout.row_shape, parent, false, "from(activity).inflate(R\u2026t.row_shape,parent,false)"));
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        private final AppCompatImageView imgRowShape;

        public Holder(@NotNull View itemView) {
            super(itemView);
            this.imgRowShape = (AppCompatImageView) itemView.findViewById(R.id.imgRowShape);
        }

        public final AppCompatImageView getImgRowShape() {
            return this.imgRowShape;
        }
    }
}
