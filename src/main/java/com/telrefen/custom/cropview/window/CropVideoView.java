/*
 * The video plays in a TextureView child that setPlayer adds, and dispatchDraw paints the dimmed
 * surround, the thirds guides and the border of the window over it. The window is a RectF in view
 * pixels. resetWindow sets it to a centred fit whenever the size or the fixed flag changes, or the
 * ratio changes in fixed mode. onTouchEvent then moves it, or passes corner drags to resizeTo, and
 * both keep it inside the view. getCropRect needs videoWidth, videoHeight and videoRotation set by
 * the caller.
 */
package com.telrefen.custom.cropview.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * A video, shown over the whole view, with a crop window drawn on top that the user moves by
 * dragging inside it and resizes by dragging its corners. The view is expected to have the shown
 * video's aspect ratio; getCropRect gives the window in the video's own pixels.
 */
public class CropVideoView extends FrameLayout {
    /** Size of the video in pixels, as shown (before videoRotation is undone). */
    public int videoWidth;
    public int videoHeight;
    /** Clockwise rotation, in degrees, of the shown picture against the stored video frames. */
    public int videoRotation;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_MOVE = 1;
    private static final int DRAG_CORNER = 2;

    private TextureView textureView;
    private final RectF window = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint();
    /**
     * Corner hit distance and smallest window side, in pixels; at density 2 they are 48 and 96.
     */
    private final float touchRadius;
    private final float minSize;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean fixedAspectRatio;
    private int dragMode = DRAG_NONE;
    // the corner held while resizing: -1 for left/top, 1 for right/bottom
    private int cornerX;
    private int cornerY;
    private float lastX;
    private float lastY;

    public CropVideoView(Context context) {
        this(context, null);
    }

    public CropVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minSize = 48 * density;
        dimPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        guidePaint.setColor(0x80FFFFFF);
        guidePaint.setStrokeWidth(density);
    }

    /** Shows the player's video in this view, under the crop window. */
    public void setPlayer(SimpleExoPlayer player) {
        // The TextureView is made once and reused for later players; the overlay is drawn after
        // all children, so it stays on top.
        if (textureView == null) {
            textureView = new TextureView(getContext());
            addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        player.setVideoTextureView(textureView);
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        // A zero or negative ratio is ignored, so the divisions in resetWindow and resizeTo never
        // see zero. Outside fixed mode the ratio is only stored.
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            return;
        }
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        if (fixedAspectRatio) {
            resetWindow(getWidth(), getHeight());
        }
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        resetWindow(getWidth(), getHeight());
    }

    /** The crop window in the stored video's pixels. */
    public Rect getCropRect() {
        // Before the video size is set, the view's size is used, which gives a scale of 1;
        // Math.max keeps the divisors at least 1 before layout.
        float shownWidth = videoWidth > 0 ? videoWidth : getWidth();
        float shownHeight = videoHeight > 0 ? videoHeight : getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(shownWidth / Math.max(1, getWidth()), shownHeight / Math.max(1, getHeight()));
        // The whole view frame is rotated too, and shifting by its mapped top-left moves the
        // result back to start at 0, 0. Example: view 540x960, video shown at 1080x1920, rotation
        // 90, window 0,0,270,480. Scaled, the window is 0,0,540,960 and rotates to 0,-540,960,0,
        // while the frame rotates to 0,-1080,1920,0. The crop is therefore 0,540,960,1080 in the
        // 1920x1080 stored frame.
        matrix.postRotate(-videoRotation);
        RectF frame = new RectF(0, 0, getWidth(), getHeight());
        RectF crop = new RectF(window);
        matrix.mapRect(frame);
        matrix.mapRect(crop);
        crop.offset(-frame.left, -frame.top);
        return new Rect(Math.round(crop.left), Math.round(crop.top), Math.round(crop.right), Math.round(crop.bottom));
    }

    /** Corners of the crop window in this view's pixels: top-left, top-right, bottom-left, bottom-right. */
    public Point[] getPoints() {
        int left = Math.round(window.left);
        int top = Math.round(window.top);
        int right = Math.round(window.right);
        int bottom = Math.round(window.bottom);
        return new Point[]{new Point(left, top), new Point(right, top), new Point(left, bottom), new Point(right, bottom)};
    }

    /** How many times wider the shown video (this view) is than the crop window. */
    public float getMyScalingX() {
        // Example: a 1080-pixel-wide view with a 540-pixel window gives 2.0; an empty window gives
        // 1.
        return window.width() > 0 ? getWidth() / window.width() : 1f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetWindow(w, h);
    }

    // The largest window of the set aspect ratio (or the whole view) centred in the view
    private void resetWindow(int width, int height) {
        if (width <= 0 || height <= 0) {
            window.setEmpty();
            return;
        }
        float w = width;
        float h = height;
        if (fixedAspectRatio) {
            // Example: a 1080x1920 view at 16:9 gets a 1080x607.5 window. At 9:16 in a 1080x1080
            // view, the height of 1920 is too tall, so the window becomes 607.5x1080.
            h = w * aspectRatioY / aspectRatioX;
            if (h > height) {
                h = height;
                w = h * aspectRatioX / aspectRatioY;
            }
        }
        window.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (window.isEmpty()) {
            return;
        }
        // Top and bottom bands span the full width and the side bands only the window's height, so
        // no area is darkened twice.
        canvas.drawRect(0, 0, getWidth(), window.top, dimPaint);
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, window.top, window.left, window.bottom, dimPaint);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, dimPaint);
        // Guides sit at one third and two thirds: a window starting at x 100 and 300 wide gets
        // lines at 200 and 300.
        for (int i = 1; i < 3; i++) {
            float x = window.left + window.width() * i / 3;
            float y = window.top + window.height() * i / 3;
            canvas.drawLine(x, window.top, x, window.bottom, guidePaint);
            canvas.drawLine(window.left, y, window.right, y, guidePaint);
        }
        canvas.drawRect(window, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = DRAG_NONE;
                // Left and top are tested first, so in a window narrower than twice touchRadius, a
                // touch near both edges takes left or top. A touch is a corner only when it is
                // near two edges; near one edge it is a move if it is inside the window.
                cornerX = Math.abs(x - window.left) <= touchRadius ? -1 : Math.abs(x - window.right) <= touchRadius ? 1 : 0;
                cornerY = Math.abs(y - window.top) <= touchRadius ? -1 : Math.abs(y - window.bottom) <= touchRadius ? 1 : 0;
                if (cornerX != 0 && cornerY != 0) {
                    dragMode = DRAG_CORNER;
                } else if (window.contains(x, y)) {
                    dragMode = DRAG_MOVE;
                }
                lastX = x;
                lastY = y;
                // Claiming the gesture stops a scrolling parent from taking over the drag. A down
                // outside the window returns false, so the rest of that gesture goes elsewhere.
                if (dragMode != DRAG_NONE) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragMode != DRAG_NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_MOVE) {
                    // The step is clamped so the window stays inside the view: with left at 10, a
                    // step of -50 moves it by only -10.
                    float dx = Math.max(-window.left, Math.min(x - lastX, getWidth() - window.right));
                    float dy = Math.max(-window.top, Math.min(y - lastY, getHeight() - window.bottom));
                    window.offset(dx, dy);
                } else if (dragMode == DRAG_CORNER) {
                    resizeTo(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return dragMode != DRAG_NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = dragMode != DRAG_NONE;
                dragMode = DRAG_NONE;
                return handled;
            default:
                return dragMode != DRAG_NONE;
        }
    }

    // Moves the held corner to x, y; the opposite corner stays put
    private void resizeTo(float x, float y) {
        float anchorX = cornerX < 0 ? window.right : window.left;
        float anchorY = cornerY < 0 ? window.bottom : window.top;
        float maxW = cornerX < 0 ? anchorX : getWidth() - anchorX;
        float maxH = cornerY < 0 ? anchorY : getHeight() - anchorY;
        // The side is the finger's distance from the anchor, at least minSize and at most the room
        // left. Because abs is used, dragging past the anchor does not flip the window. Example:
        // anchor left 100, finger at 60 and minSize 96 give a width of 96.
        float w = Math.min(maxW, Math.max(minSize, Math.abs(x - anchorX)));
        float h = Math.min(maxH, Math.max(minSize, Math.abs(y - anchorY)));
        if (fixedAspectRatio) {
            // In fixed mode the finger's y is ignored: height follows width, and if that
            // overflows, height takes the room left and width follows it. At 1:1, width 300 with
            // room 200 gives 200x200.
            h = w * aspectRatioY / aspectRatioX;
            if (h > maxH) {
                h = maxH;
                w = h * aspectRatioX / aspectRatioY;
            }
        }
        window.set(cornerX < 0 ? anchorX - w : anchorX, cornerY < 0 ? anchorY - h : anchorY,
                cornerX < 0 ? anchorX : anchorX + w, cornerY < 0 ? anchorY : anchorY + h);
    }
}
