/*
 * Sets up EGL on the default display: it picks an RGBA8888 ES 2.0 config, creates a context and a
 * window surface for the given object, and makes both current on the constructing thread. All
 * drawing, swaps and release must then happen on that thread. VideoCompressTask builds one on a
 * video encoder's input surface, with recordable set. Each frame is then timed with
 * setPresentationTime and sent with swapBuffers. release undoes everything and is also used to
 * clean up when the constructor fails.
 */
package com.telrefen.videoeditor;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

/**
 * An OpenGL ES 2.0 context drawing into one window (a Surface or SurfaceTexture), current on the
 * thread that made it.
 */
public final class GlWindow {
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay display;
    private EGLContext context;
    private EGLSurface surface;

    /** recordable: the window is a video encoder's input surface. */
    public GlWindow(Object window, boolean recordable) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the major version into version[0] and the minor into version[1]; a
        // missing display or a failed init throws before anything needs freeing.
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new IllegalStateException("No EGL display");
        }
        // When recordable is false, the EGL_NONE in that slot ends the list, so the 1 after it is
        // never read.
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                recordable ? EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // count[0] is 0 when no config matches; release then terminates the display that was
        // initialised.
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            release();
            throw new IllegalStateException("No EGL config for OpenGL ES 2.0");
        }
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        surface = EGL14.eglCreateWindowSurface(display, configs[0], window, new int[]{EGL14.EGL_NONE}, 0);
        // The error code is read before release, since release's EGL calls would replace it.
        if (context == EGL14.EGL_NO_CONTEXT || surface == EGL14.EGL_NO_SURFACE
                || !EGL14.eglMakeCurrent(display, surface, surface, context)) {
            int error = EGL14.eglGetError();
            release();
            throw new IllegalStateException("EGL setup failed: 0x" + Integer.toHexString(error));
        }
    }

    /** Time stamp, in nanoseconds, of the frame the next swap sends to an encoder. */
    public void setPresentationTime(long nanoseconds) {
        // Must be called before the swapBuffers that sends the frame; 1 second is 1,000,000,000.
        EGLExt.eglPresentationTimeANDROID(display, surface, nanoseconds);
    }

    /**
     * Returns false when EGL fails to post the frame.
     */
    public boolean swapBuffers() {
        return EGL14.eglSwapBuffers(display, surface);
    }

    public void release() {
        if (display == null) {
            return;
        }
        // The surface and context are detached first, so that destroying them takes effect now
        // rather than when they stop being current.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        if (surface != null && surface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(display, surface);
        }
        if (context != null && context != EGL14.EGL_NO_CONTEXT) {
            EGL14.eglDestroyContext(display, context);
        }
        EGL14.eglReleaseThread();
        EGL14.eglTerminate(display);
        // With display null, a second release returns at once.
        display = null;
        context = null;
        surface = null;
    }
}
