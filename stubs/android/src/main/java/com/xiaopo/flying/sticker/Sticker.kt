// Stand-in for the StickerView fork's Sticker (com.xiaopo.flying.sticker, not served): something drawn through a matrix on a StickerView.
package com.xiaopo.flying.sticker

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import kotlin.math.atan2
import kotlin.math.sqrt

abstract class Sticker {
    val matrix = Matrix()

    /** Locked for now: it cannot be moved, scaled or rotated until unlocked. */
    var isLocked = false

    /** Locked for good by the template. */
    var isPermanentLocked = false
    var isFlippedHorizontally = false
    var isFlippedVertically = false

    abstract fun draw(canvas: Canvas)

    abstract val width: Int

    abstract val height: Int

    abstract val drawable: Drawable

    abstract fun setDrawable(drawable: Drawable): Sticker

    abstract fun setAlpha(alpha: Int): Sticker

    /** The bound's corners after the matrix: x0, y0 (top left), x1, y1 (top right), x2, y2 (bottom left), x3, y3 (bottom right). */
    val mappedBoundPoints: FloatArray
        get() {
            val w = width.toFloat()
            val h = height.toFloat()
            val points = floatArrayOf(0f, 0f, w, 0f, 0f, h, w, h)
            matrix.mapPoints(points)
            return points
        }

    val mappedBound: RectF
        get() = RectF(0f, 0f, width.toFloat(), height.toFloat()).also { matrix.mapRect(it) }

    val mappedCenterPoint: PointF
        get() {
            val p = floatArrayOf(width / 2f, height / 2f)
            matrix.mapPoints(p)
            return PointF(p[0], p[1])
        }

    val currentScale: Float
        get() {
            val v = FloatArray(9).also { matrix.getValues(it) }
            return sqrt(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_X] + v[Matrix.MSKEW_Y] * v[Matrix.MSKEW_Y])
        }

    val currentWidth: Float
        get() = currentScale * width

    val currentHeight: Float
        get() = currentScale * height

    /** The rotation in degrees. */
    val currentAngle: Float
        get() {
            val v = FloatArray(9).also { matrix.getValues(it) }
            return Math.toDegrees(atan2(v[Matrix.MSKEW_X].toDouble(), v[Matrix.MSCALE_X].toDouble())).toFloat() * -1
        }

    /** Whether the point (in the view's coordinates) falls inside the sticker. */
    fun contains(x: Float, y: Float): Boolean {
        val inverse = Matrix()
        if (!matrix.invert(inverse)) return false
        val p = floatArrayOf(x, y)
        inverse.mapPoints(p)
        return p[0] in 0f..width.toFloat() && p[1] in 0f..height.toFloat()
    }

    open fun release() {
    }
}
