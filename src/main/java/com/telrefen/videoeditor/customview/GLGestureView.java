/*
 * Draws a player's video through OpenGL and sizes itself to the video's aspect ratio.
 * VideoRenderer, on the GL thread, owns an external texture and its SurfaceTexture. Each time the
 * GL surface is created, it hands a Surface to the player on the view's thread. Each new frame
 * sets a flag and asks for a render; onDrawFrame then latches the frame and draws it over the
 * whole viewport. As a Player.Listener, the view takes the reported video size, stores its aspect
 * ratio and lays itself out again. onMeasure then shrinks one side so that the full-viewport quad
 * shows the picture undistorted.
 */
package com.telrefen.videoeditor.customview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Surface;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoSize;
import com.telrefen.videoeditor.GlQuad;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows a player's video through OpenGL. Once the video's size is known the view measures itself
 * to the video's aspect ratio within the space it is given, so the picture fills it undistorted.
 */
public class GLGestureView extends GLSurfaceView implements Player.Listener {

    public interface OnSizeChangeListener {
        void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
    }

    private final VideoRenderer renderer;
    private SimpleExoPlayer player;
    private OnSizeChangeListener onSizeChangeListener;
    // width over height of the shown picture; 0 until the player reports a size
    private float videoAspectRatio;

    public GLGestureView(Context context) {
        this(context, null);
    }

    public GLGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The client version must be set before setRenderer, which fixes the EGL setup.
        setEGLContextClientVersion(2);
        renderer = new VideoRenderer(this);
        setRenderer(renderer);
        // Draws happen only on requestRender, which onFrameAvailable calls, so an idle video costs
        // no redraws.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setPlayer(SimpleExoPlayer player) {
        // Only this view's field is set; the renderer keeps its own player, set through
        // getRenderer().setPlayer.
        this.player = player;
    }

    public VideoRenderer getRenderer() {
        return renderer;
    }

    public void setOnSizeChangeListener(OnSizeChangeListener onSizeChangeListener) {
        this.onSizeChangeListener = onSizeChangeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangeListener != null) {
            onSizeChangeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        // A zero side would make the ratio 0 or infinite, so such sizes leave the last ratio in
        // place.
        if (videoSize.width == 0 || videoSize.height == 0) {
            return;
        }
        // For example, 1920x1080 with square pixels gives 1.778. A 90-degree unapplied rotation
        // turns that into 0.5625, because the picture is shown upright.
        float aspectRatio = videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height;
        if (videoSize.unappliedRotationDegrees % 180 != 0) {
            aspectRatio = 1 / aspectRatio;
        }
        videoAspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (videoAspectRatio <= 0) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Keeps the side that fits and shrinks the other. Given 1000x1000 at a ratio of 2, the
        // view becomes 1000x500; at a ratio of 0.5 it becomes 500x1000.
        if (width > height * videoAspectRatio) {
            width = Math.round(height * videoAspectRatio);
        } else {
            height = Math.round(width / videoAspectRatio);
        }
        setMeasuredDimension(width, height);
    }

    /** Draws the newest video frame; the player renders into this renderer's surface. */
    public static class VideoRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
        private final GLSurfaceView view;
        /**
         * A private copy, because onDrawFrame overwrites it with each frame's transform.
         */
        private final float[] texMatrix = GlQuad.IDENTITY.clone();
        private SimpleExoPlayer player;
        private GlQuad quad;
        private int texture;
        private SurfaceTexture surfaceTexture;
        private Surface surface;
        private boolean frameAvailable;

        VideoRenderer(GLSurfaceView view) {
            this.view = view;
        }

        public SimpleExoPlayer getPlayer() {
            return player;
        }

        /** Call on the player's thread; the video goes to this renderer's surface once it exists. */
        public void setPlayer(SimpleExoPlayer player) {
            this.player = player;
            // surface is only written by the block that onSurfaceCreated posts to the view's
            // thread. Before that runs, the player gets the surface there.
            if (player != null && surface != null) {
                player.setVideoSurface(surface);
            }
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Runs on the GL thread each time the context is created, so each new context gets a
            // fresh quad, texture and SurfaceTexture.
            quad = new GlQuad(true);
            texture = quad.createTexture();
            SurfaceTexture oldTexture = surfaceTexture;
            Surface oldSurface = surface;
            surfaceTexture = new SurfaceTexture(texture);
            surfaceTexture.setOnFrameAvailableListener(this);
            Surface newSurface = new Surface(surfaceTexture);
            // The new surface is handed over on the view's thread. The old surface and texture are
            // released only after the player has moved to the new one, so the player never writes
            // into a released surface.
            view.post(() -> {
                surface = newSurface;
                if (player != null) {
                    player.setVideoSurface(newSurface);
                }
                if (oldSurface != null) {
                    oldSurface.release();
                    oldTexture.release();
                }
            });
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // The flag is shared with onFrameAvailable, which runs on another thread, so both
            // sides take the lock.
            synchronized (this) {
                if (frameAvailable) {
                    // updateTexImage needs this GL thread's current context. It latches the newest
                    // frame, so frames that arrived between two draws are skipped.
                    surfaceTexture.updateTexImage();
                    surfaceTexture.getTransformMatrix(texMatrix);
                    frameAvailable = false;
                }
            }
            GLES20.glClearColor(0, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // An identity vertex matrix fills the viewport, which onMeasure has already fitted to
            // the video's aspect ratio.
            quad.draw(texture, GlQuad.IDENTITY, texMatrix);
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            synchronized (this) {
                frameAvailable = true;
            }
            // The frame is only flagged here. It is latched on the GL thread when the requested
            // render runs.
            view.requestRender();
        }
    }
}
