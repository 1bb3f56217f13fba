/*
 * Holds four float coordinates, x1, y1, x2 and y2, with a getter and setter for each and no checks
 * on range or order.
 */
package com.telrefen.view.model;

public final class ElementGradientCoords {

    /**
     * Unset floats default to 0.0f, so all four values are zero on a new instance. NaN and
     * infinities are stored exactly as given.
     */
    private float x1;
    private float x2;
    private float y1;
    private float y2;

    public final float getX1() {
        return this.x1;
    }

    public final float getX2() {
        return this.x2;
    }

    public final float getY1() {
        return this.y1;
    }

    public final float getY2() {
        return this.y2;
    }

    public final void setX1(float x1) {
        this.x1 = x1;
    }

    public final void setX2(float x2) {
        this.x2 = x2;
    }

    public final void setY1(float y1) {
        this.y1 = y1;
    }

    public final void setY2(float y2) {
        this.y2 = y2;
    }
}
