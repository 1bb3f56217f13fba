/*
 * Holds immutable values that VideoCompressTask.placement reads in CUSTOM mode; only scale, rotate
 * and the two offsets have getters. For example, a scale of 0.5 with a translateX of 1 and an
 * output 720 wide places a picture 360 pixels wide, with its centre 360 pixels right of the
 * middle, on the right edge.
 */
package com.telrefen.videoeditor.mp4composer.mp4compose;

/**
 * Placement of the source video in the output frame for ScaleMode.CUSTOM: scale is the shown
 * picture's width over the output's width, rotate its clockwise rotation in degrees, translateX and
 * translateY the offset of its centre from the output's centre in half output widths and heights
 * (positive right and down). videoWidth and videoHeight are the source's size as the caller read it.
 */
public class FillModeCustomItem {
    private final float scale;
    private final float rotate;
    private final float translateX;
    private final float translateY;
    private final int videoWidth;
    private final int videoHeight;

    public FillModeCustomItem(float scale, float rotate, float translateX, float translateY, int videoWidth, int videoHeight) {
        this.scale = scale;
        this.rotate = rotate;
        this.translateX = translateX;
        this.translateY = translateY;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public float getScale() {
        return scale;
    }

    public float getRotate() {
        return rotate;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }
}
