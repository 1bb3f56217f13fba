/*
 * Stores a vertex's two float coordinates behind plain getters and setters; both stay 0 until set,
 * and the class has no behavior beyond holding them.
 */
package com.telrefen.view.model;

import java.io.Serializable;

/**
 * One vertex (x, y) of a polygon element's "points" list in the editor JSON. Serializable, as the
 * element models that hold it are.
 */
public final class ElementPoints implements Serializable {
    private float x;
    private float y;

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    public final void setX(float x) {
        this.x = x;
    }

    public final void setY(float y) {
        this.y = y;
    }
}
