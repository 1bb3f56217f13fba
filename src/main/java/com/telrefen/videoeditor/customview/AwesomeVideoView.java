/*
 * Stacks three children in a FrameLayout, and later children draw over earlier ones: the video
 * view, the crop view, then the control icon. setDisplayMode switches the crop view between shown
 * and gone. The control toggles the player held by glGestureView, but does so only after a caller
 * makes it clickable through getControlsView. Size changes of this whole frame go to a listener,
 * which uses the same interface as GLGestureView.
 */
package com.telrefen.videoeditor.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.telrefen.custom.cropview.window.CropVideoView;

/**
 * A video (glGestureView) centred in this view, a crop window over it (simpleCropView, shown in
 * DISPLAY_MODE_CROP) and a play/pause control in the bottom corner, which only answers clicks once
 * it is made clickable.
 */
public class AwesomeVideoView extends FrameLayout {
    public static final int DISPLAY_MODE_CROP = 0;
    public static final int DISPLAY_MODE_PLAY = 1;

    private final GLGestureView glGestureView;
    private final CropVideoView simpleCropView;
    private final ImageView controlsView;
    private int displayMode = DISPLAY_MODE_PLAY;
    private GLGestureView.OnSizeChangeListener onSizeChangeListener;

    public AwesomeVideoView(Context context) {
        this(context, null);
    }

    public AwesomeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        glGestureView = new GLGestureView(context);
        // Centring matters because GLGestureView measures itself smaller than the frame to match
        // the video's aspect ratio.
        addView(glGestureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        simpleCropView = new CropVideoView(context);
        simpleCropView.setVisibility(GONE);
        addView(simpleCropView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        controlsView = new ImageView(context);
        controlsView.setImageResource(android.R.drawable.ic_media_pause);
        // Twelve density-independent pixels; at a density of 2.0 that is 24 pixels on each side.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        controlsView.setPadding(padding, padding, padding, padding);
        addView(controlsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        // Setting a click listener makes a view clickable, so clickable must be cleared after it,
        // or the control would answer clicks from the start.
        controlsView.setOnClickListener(v -> togglePlayback());
        controlsView.setClickable(false);
        controlsView.setFocusable(false);
    }

    /**
     * Does nothing until glGestureView has a player. The icon shows the action a tap would take:
     * pause while playing, play while paused.
     */
    private void togglePlayback() {
        SimpleExoPlayer player = glGestureView.getPlayer();
        if (player == null) {
            return;
        }
        player.setPlayWhenReady(!player.getPlayWhenReady());
        controlsView.setImageResource(player.getPlayWhenReady()
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public GLGestureView getGlGestureView() {
        return glGestureView;
    }

    public CropVideoView getSimpleCropView() {
        return simpleCropView;
    }

    public ImageView getControlsView() {
        return controlsView;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        // Any value other than DISPLAY_MODE_CROP hides the crop view, and GONE also takes it out
        // of layout.
        simpleCropView.setVisibility(displayMode == DISPLAY_MODE_CROP ? VISIBLE : GONE);
    }

    public void setOnSizeChangeListener(GLGestureView.OnSizeChangeListener onSizeChangeListener) {
        this.onSizeChangeListener = onSizeChangeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Passes this frame's own size on, not the video view's size, which can be smaller.
        if (onSizeChangeListener != null) {
            onSizeChangeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
