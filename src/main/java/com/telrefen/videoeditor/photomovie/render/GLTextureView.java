package com.telrefen.videoeditor.photomovie.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import com.telrefen.videoeditor.GlWindow;

/**
 * A TextureView drawn by a Renderer on a thread of its own with OpenGL ES 2.0, as GLSurfaceView
 * does for a SurfaceView. The render thread's state is guarded by threadManager: a caller changes
 * the request flags while holding it and calls notifyAll; the thread answers the same way through
 * paused, renderComplete and exited.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    public interface Renderer {
        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);

        void onDrawFrame();
    }

    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    /** The lock of every render thread's state. */
    public static final Object threadManager = new Object();

    public GLThread glThread;
    private Renderer renderer;

    public GLTextureView(Context context) {
        this(context, null);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /** Starts the render thread; call once. */
    public void setRenderer(Renderer renderer) {
        if (this.renderer != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
        this.renderer = renderer;
        glThread = new GLThread(renderer);
        if (isAvailable()) {
            glThread.surface = getSurfaceTexture();
            glThread.width = getWidth();
            glThread.height = getHeight();
        }
        glThread.start();
    }

    public void setRenderMode(int renderMode) {
        synchronized (threadManager) {
            glThread.renderMode = renderMode;
            threadManager.notifyAll();
        }
    }

    public void requestRender() {
        synchronized (threadManager) {
            glThread.requestRender = true;
            threadManager.notifyAll();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (renderer != null && glThread != null && glThread.exited) {
            int renderMode = glThread.renderMode;
            glThread = new GLThread(renderer);
            glThread.renderMode = renderMode;
            glThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (glThread != null) {
            synchronized (threadManager) {
                glThread.shouldExit = true;
                threadManager.notifyAll();
                while (!glThread.exited) {
                    try {
                        threadManager.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (glThread == null) {
            return;
        }
        synchronized (threadManager) {
            glThread.surface = surface;
            glThread.width = width;
            glThread.height = height;
            glThread.sizeChanged = true;
            threadManager.notifyAll();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (glThread == null) {
            return;
        }
        synchronized (threadManager) {
            glThread.width = width;
            glThread.height = height;
            glThread.sizeChanged = true;
            threadManager.notifyAll();
        }
    }

    /** Returns once the render thread has let go of the surface. */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (glThread == null) {
            return true;
        }
        synchronized (threadManager) {
            glThread.surface = null;
            threadManager.notifyAll();
            while (!glThread.exited && glThread.hasWindow) {
                try {
                    threadManager.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /** The render thread. Its fields are read and written under threadManager only. */
    public static class GLThread extends Thread {
        public boolean requestPaused;
        public boolean paused;
        public boolean requestRender = true;
        public boolean renderComplete;
        public boolean exited;
        boolean shouldExit;
        boolean sizeChanged;
        boolean hasWindow;
        int renderMode = RENDERMODE_WHEN_DIRTY;
        SurfaceTexture surface;
        int width;
        int height;
        private final Renderer renderer;

        GLThread(Renderer renderer) {
            super("GLThread");
            this.renderer = renderer;
        }

        @Override
        public void run() {
            GlWindow window = null;
            try {
                while (true) {
                    SurfaceTexture target;
                    int frameWidth;
                    int frameHeight;
                    boolean changed;
                    synchronized (threadManager) {
                        while (true) {
                            if (paused != requestPaused) {
                                paused = requestPaused;
                                threadManager.notifyAll();
                            }
                            // the window goes when the surface goes, the view pauses or the thread ends
                            if (window != null && (shouldExit || paused || surface == null)) {
                                window.release();
                                window = null;
                                hasWindow = false;
                                threadManager.notifyAll();
                            }
                            if (shouldExit) {
                                return;
                            }
                            if (!paused && surface != null && width > 0 && height > 0
                                    && (requestRender || sizeChanged || window == null || renderMode == RENDERMODE_CONTINUOUSLY)) {
                                break;
                            }
                            threadManager.wait();
                        }
                        target = surface;
                        frameWidth = width;
                        frameHeight = height;
                        changed = sizeChanged;
                        sizeChanged = false;
                        requestRender = false;
                    }
                    if (window == null) {
                        window = new GlWindow(target, false);
                        synchronized (threadManager) {
                            hasWindow = true;
                        }
                        renderer.onSurfaceCreated();
                        changed = true;
                    }
                    if (changed) {
                        renderer.onSurfaceChanged(frameWidth, frameHeight);
                    }
                    renderer.onDrawFrame();
                    window.swapBuffers();
                    synchronized (threadManager) {
                        renderComplete = true;
                        threadManager.notifyAll();
                    }
                    if (renderMode == RENDERMODE_CONTINUOUSLY) {
                        // about 30 frames a second
                        Thread.sleep(33);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (RuntimeException e) {
                Log.e("GLThread", "Render thread stopped", e);
            } finally {
                if (window != null) {
                    window.release();
                }
                synchronized (threadManager) {
                    hasWindow = false;
                    exited = true;
                    threadManager.notifyAll();
                }
            }
        }
    }
}
