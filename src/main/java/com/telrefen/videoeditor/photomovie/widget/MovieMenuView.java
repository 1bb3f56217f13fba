package com.telrefen.videoeditor.photomovie.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** A row of named choices that slides away when hidden; the chosen one is highlighted. */
public abstract class MovieMenuView extends HorizontalScrollView {
    private final LinearLayout row;
    private int selected;

    MovieMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xE6000000);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    abstract void onItemClick(int position);

    void setLabels(List<String> labels) {
        row.removeAllViews();
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < labels.size(); i++) {
            TextView item = new TextView(getContext());
            item.setText(labels.get(i));
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            int position = i;
            item.setOnClickListener(v -> {
                selected = position;
                highlight();
                onItemClick(position);
            });
            row.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        highlight();
    }

    private void highlight() {
        for (int i = 0; i < row.getChildCount(); i++) {
            ((TextView) row.getChildAt(i)).setTextColor(i == selected ? 0xFFFFC107 : Color.WHITE);
        }
    }

    /** Slides the menu down out of sight and fades it, then takes it out of the layout. */
    public void hide() {
        animate().setDuration(400)
                .alpha(0f)
                .translationY(getHeight())
                .withEndAction(() -> setVisibility(View.GONE))
                .start();
    }
}
