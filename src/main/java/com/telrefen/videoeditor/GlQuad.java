/*
 * Compiles one shader program per instance, for either external or 2D textures, and draws a full
 * quad with it. The constructor builds the program and a vertex buffer; createTexture makes
 * textures of the matching kind; draw binds one texture, loads both matrices and draws; release
 * deletes the program. Every call needs the GL context that was current when the instance was
 * made, on that context's thread. VideoRenderer and VideoCompressTask each make an external
 * instance and feed it SurfaceTexture frames with that texture's transform matrix.
 */
package com.telrefen.videoeditor;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws one texture on a quad with OpenGL ES 2.0 in the current context: a video frame (external
 * texture) or a bitmap (2D texture), placed by a vertex matrix and sampled through a texture matrix.
 * The quad spans -1..1 with texture coordinates 0..1.
 */
public final class GlQuad {
    /**
     * Shared by every caller, so nobody may write into it; VideoRenderer clones it before filling
     * in its own texture matrix.
     */
    public static final float[] IDENTITY = new float[16];
    /** Texture matrix for bitmaps uploaded with GLUtils, whose first row is the top of the picture. */
    public static final float[] FLIP_V = {1, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1};

    static {
        Matrix.setIdentityM(IDENTITY, 0);
    }

    /**
     * aPosition and aCoord are each fed two floats, so GL fills in z = 0 and w = 1; the w of 1 is
     * what lets the last column of uTex shift coordinates.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMvp;\n"
                    + "uniform mat4 uTex;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aCoord;\n"
                    + "varying vec2 vCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = uMvp * aPosition;\n"
                    + "  vCoord = (uTex * aCoord).xy;\n"
                    + "}\n";
    private static final String FRAGMENT_2D =
            "precision mediump float;\n"
                    + "varying vec2 vCoord;\n"
                    + "uniform sampler2D sTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(sTexture, vCoord);\n"
                    + "}\n";
    /**
     * Same as FRAGMENT_2D, except that it reads an external texture, which needs the extension
     * line and samplerExternalOES.
     */
    private static final String FRAGMENT_EXTERNAL =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(sTexture, vCoord);\n"
                    + "}\n";
    /**
     * Four vertices of x, y, s, t: bottom left, bottom right, top left, top right. With aCoord's w
     * of 1, FLIP_V maps t to 1 − t, so t = 0 becomes 1 and t = 1 becomes 0.
     */
    private static final float[] VERTICES = {-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1};

    /**
     * Chosen once here; createTexture and draw both bind to it, so a quad only handles textures of
     * its own kind.
     */
    private final int target;
    private final int program;
    private final int mvpLocation;
    private final int texLocation;
    private final int positionLocation;
    private final int coordLocation;
    private final FloatBuffer vertices;

    /** external: draw video frames from a SurfaceTexture rather than 2D textures. */
    public GlQuad(boolean external) {
        target = external ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, external ? FRAGMENT_EXTERNAL : FRAGMENT_2D));
        // A failed link deletes the program and throws, so a constructed GlQuad always holds a
        // linked program.
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new IllegalStateException("Could not link program: " + log);
        }
        mvpLocation = GLES20.glGetUniformLocation(program, "uMvp");
        texLocation = GLES20.glGetUniformLocation(program, "uTex");
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        coordLocation = GLES20.glGetAttribLocation(program, "aCoord");
        // 16 floats of 4 bytes make 64 bytes; glVertexAttribPointer with a Buffer needs a direct
        // buffer in native order.
        vertices = ByteBuffer.allocateDirect(VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertices.put(VERTICES).position(0);
    }

    /**
     * Returns the shader's id; a status of 0 (GL_FALSE) deletes the shader and throws with the
     * compiler log.
     */
    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new IllegalStateException("Could not compile shader: " + log);
        }
        return shader;
    }

    /** A new texture for this quad's kind, with linear filtering and edges clamped. */
    public int createTexture() {
        // Leaves the new texture bound to target. Linear filtering without mipmaps and clamped
        // edges are settings that external textures accept.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /**
     * Texture unit 0 is used because sTexture is never set and so keeps its linked default of 0.
     * The matrices are column-major arrays of 16.
     */
    public void draw(int texture, float[] mvpMatrix, float[] texMatrix) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(texLocation, 1, false, texMatrix, 0);
        // Each pointer starts at the buffer's current position: position 0 for the positions, and
        // 2 floats in for the coordinates. The 16-byte stride skips one whole vertex.
        vertices.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 16, vertices);
        GLES20.glEnableVertexAttribArray(positionLocation);
        vertices.position(2);
        GLES20.glVertexAttribPointer(coordLocation, 2, GLES20.GL_FLOAT, false, 16, vertices);
        GLES20.glEnableVertexAttribArray(coordLocation);
        // As a strip, the four vertices make two triangles covering the square from -1 to 1 before
        // uMvp is applied.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(coordLocation);
        // The texture and attribute arrays are unbound so that later GL code in the same context
        // doesn't draw through them.
        GLES20.glBindTexture(target, 0);
    }

    /**
     * Deletes the program only; it must run while this quad's context is current.
     */
    public void release() {
        GLES20.glDeleteProgram(program);
    }
}
