/*
 * Uploads the bitmap to a GL texture on the first draw, then on every draw blends that texture as
 * a quad over the current framebuffer, sized by setOutputSize or by the frame. setOutputSize may
 * be called before any draw or between draws. release must run while the same GL context is
 * current, and a draw after release uploads the bitmap again.
 */
package app.core.media.compose.engine.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.telrefen.videoeditor.GlQuad;

/**
 * A frame picture laid over every video frame, from the output's top-left corner over the output
 * size set here (the whole output when none is set), blended by its alpha. Drawn with OpenGL in the
 * composer's context.
 */
public class FrameWatermark {
    private final Bitmap bitmap;
    private int outputWidth;
    private int outputHeight;
    private GlQuad quad;
    private int texture;

    public FrameWatermark(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /** Draws the picture over a frame of frameWidth x frameHeight pixels in the current GL context. */
    public void draw(int frameWidth, int frameHeight) {
        // The texture is made lazily because a GL context is only known to be current inside draw;
        // quad also serves as the "uploaded" flag, and release nulls it.
        if (quad == null) {
            quad = new GlQuad(false);
            texture = quad.createTexture();
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        float width = outputWidth > 0 ? outputWidth : frameWidth;
        float height = outputHeight > 0 ? outputHeight : frameHeight;
        float[] mvp = new float[16];
        Matrix.setIdentityM(mvp, 0);
        // the quad's -1..1 square onto the rectangle (0, 0, width, height), y downwards
        Matrix.translateM(mvp, 0, width / frameWidth - 1, 1 - height / frameHeight, 0);
        // Example: a 1080x1920 frame with output size 540x960 gives scale 0.5, 0.5 and translation
        // -0.5, 0.5, so the quad covers x -1..0 and y 0..1, the top-left quarter.
        Matrix.scaleM(mvp, 0, width / frameWidth, height / frameHeight, 1);
        GLES20.glEnable(GLES20.GL_BLEND);
        // The source colour is taken as it is and the frame below is kept by one minus the source
        // alpha, which treats the texture's colours as already multiplied by alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        quad.draw(texture, mvp, GlQuad.FLIP_V);
        // Blending is switched off again so later draws in the same context are not blended.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void release() {
        if (quad != null) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            quad.release();
            quad = null;
        }
    }
}
