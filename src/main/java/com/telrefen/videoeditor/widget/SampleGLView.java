/*
 * Wraps GLSurfaceView so it can sit on screen before anything renders into it: until setRenderer
 * has been called, surface, pause and resume calls are not passed to GLSurfaceView, and redraw
 * requests finish at once. Once a renderer is set, every call goes through unchanged. Touches are
 * watched, and only the first finger going down is reported to the TouchListener together with the
 * view's size.
 */
package com.telrefen.videoeditor.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.MotionEvent;

/**
 * The surface a camera recorder draws its preview into. A touch down reports where it landed and
 * the view's size, for tap-to-focus.
 */
public class SampleGLView extends GLSurfaceView {

    public interface TouchListener {
        void onTouch(MotionEvent event, int width, int height);
    }

    private TouchListener touchListener;
    private boolean hasRenderer;

    public SampleGLView(Context context) {
        this(context, null);
    }

    public SampleGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Returning false leaves the touch unconsumed, so the view's other touch handling still
        // runs.
        setOnTouchListener((view, event) -> {
            // getActionMasked drops the pointer index, so only the first finger going down counts;
            // with no listener nothing is reported.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && touchListener != null) {
                touchListener.onTouch(event, view.getWidth(), view.getHeight());
            }
            return false;
        });
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
        // The flag is set only after the renderer is in place, so the guarded calls below reach
        // GLSurfaceView only once its render thread exists.
        hasRenderer = true;
    }

    // GLSurfaceView has no render thread to pass the surface, pause or resume to until a recorder
    // sets its renderer
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (hasRenderer) {
            super.surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (hasRenderer) {
            super.surfaceChanged(holder, format, w, h);
        }
    }

    @Override
    public void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable finishDrawing) {
        if (hasRenderer) {
            super.surfaceRedrawNeededAsync(holder, finishDrawing);
        } else {
            // Running the callback at once tells the window the redraw is done instead of leaving
            // it waiting for a frame that nothing will draw.
            finishDrawing.run();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (hasRenderer) {
            super.surfaceDestroyed(holder);
        }
    }

    @Override
    public void onPause() {
        if (hasRenderer) {
            super.onPause();
        }
    }

    @Override
    public void onResume() {
        if (hasRenderer) {
            super.onResume();
        }
    }
}
