package com.telrefen.videoeditor.photomovie.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The photo movie's bottom bar: one button each for the filter, transition, music and frame menus. */
public class MovieBottomView extends LinearLayout {

    public interface ClickCallback {
        void onFilterClick();

        void onFrameClick();

        void onMusicClick();

        void onTransferClick();
    }

    private ClickCallback callback;

    public MovieBottomView(Context context) {
        this(context, null);
    }

    public MovieBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.BLACK);
        addButton("Filter", () -> callback.onFilterClick());
        addButton("Transition", () -> callback.onTransferClick());
        addButton("Music", () -> callback.onMusicClick());
        addButton("Frame", () -> callback.onFrameClick());
    }

    private void addButton(String label, Runnable action) {
        TextView button = new TextView(getContext());
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        int padding = Math.round(14 * getResources().getDisplayMetrics().density);
        button.setPadding(0, padding, 0, padding);
        button.setOnClickListener(v -> {
            if (callback != null) {
                action.run();
            }
        });
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setCallback(ClickCallback callback) {
        this.callback = callback;
    }
}
