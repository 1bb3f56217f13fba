// PhotoMovie stand-in (no registry serves it): the preview view of the image-to-video slideshow, drawn with a canvas by its own render thread.
package com.telrefen.videoeditor.photomovie.render

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView

/**
 * A TextureView whose [glThread] keeps drawing [renderer] while it is not paused. Callers pause and
 * resume the thread by setting its request flags under [threadManager] and waiting on it.
 */
class GLTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextureView(context, attrs), TextureView.SurfaceTextureListener {

    interface Renderer {
        fun onDrawFrame(canvas: Canvas, width: Int, height: Int)
    }

    @Volatile
    var renderer: Renderer? = null

    private var surface: Surface? = null

    var glThread = GLThread(this)
        private set

    init {
        surfaceTextureListener = this
        glThread.start()
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        synchronized(threadManager) {
            surface = Surface(texture)
            threadManager.notifyAll()
        }
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        synchronized(threadManager) {
            surface?.release()
            surface = null
            threadManager.notifyAll()
        }
        return true
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        synchronized(threadManager) {
            // A detach ended the render thread: as GLSurfaceView does, a new one draws for the same
            // renderer, paused if the old one was asked to be.
            if (glThread.shouldExit) {
                val requestPaused = glThread.requestPaused
                glThread = GLThread(this)
                glThread.requestPaused = requestPaused
                glThread.start()
            }
        }
    }

    override fun onDetachedFromWindow() {
        synchronized(threadManager) {
            glThread.shouldExit = true
            threadManager.notifyAll()
        }
        super.onDetachedFromWindow()
    }

    class GLThread(private val view: GLTextureView) : Thread("GLThread") {
        var requestPaused = false
        var requestRender = false
        var renderComplete = false
        var paused = false
        var exited = false
        var shouldExit = false

        init {
            isDaemon = true
        }

        override fun run() {
            try {
                while (true) {
                    var surface: Surface? = null
                    synchronized(threadManager) {
                        while (true) {
                            if (shouldExit) return
                            if (paused != requestPaused) {
                                paused = requestPaused
                                threadManager.notifyAll()
                            }
                            val current = view.surface
                            if (!paused && current != null && view.renderer != null) {
                                surface = current
                                break
                            }
                            threadManager.wait()
                        }
                    }
                    draw(surface!!)
                    synchronized(threadManager) {
                        requestRender = false
                        renderComplete = true
                        threadManager.notifyAll()
                    }
                    sleep(FRAME_MILLIS)
                }
            } catch (e: InterruptedException) {
            } finally {
                synchronized(threadManager) {
                    exited = true
                    threadManager.notifyAll()
                }
            }
        }

        private fun draw(surface: Surface) {
            val canvas = try {
                surface.lockCanvas(null)
            } catch (e: Exception) {
                return
            }
            try {
                canvas.drawColor(Color.BLACK)
                view.renderer?.onDrawFrame(canvas, view.width, view.height)
            } finally {
                try {
                    surface.unlockCanvasAndPost(canvas)
                } catch (e: IllegalStateException) {
                    // The surface was released while this frame was being drawn.
                }
            }
        }
    }

    companion object {
        private const val FRAME_MILLIS = 33L

        /** The lock the render thread and its callers share. */
        @JvmField
        val threadManager = Object()
    }
}
