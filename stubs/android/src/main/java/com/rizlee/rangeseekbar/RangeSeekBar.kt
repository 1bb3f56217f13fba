// Stand-in for rizlee's RangeSeekBar (not served): a bar with two thumbs that pick a range of steps.
package com.rizlee.rangeseekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Reads no XML attributes and draws a plain grey track with round thumbs, whereas rizlee's bar is
 * styled through its own attributes.
 */
class RangeSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    interface OnRangeSeekBarRealTimeListener {
        fun onValuesChanging(minValue: Float, maxValue: Float)

        fun onValuesChanging(minValue: Int, maxValue: Int)
    }

    private var minRange = 0f
    private var maxRange = 100f
    private var step = 1f
    private var minValue = 0f
    private var maxValue = 100f
    private var dragging = 0
    private var listener: OnRangeSeekBarRealTimeListener? = null
    private val radius = 10f * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setRange(min: Number, max: Number, step: Number) {
        minRange = min.toFloat()
        maxRange = max.toFloat()
        this.step = step.toFloat()
        minValue = minRange
        maxValue = maxRange
        invalidate()
    }

    fun setCurrentValues(min: Number, max: Number) {
        minValue = min.toFloat().coerceIn(minRange, maxRange)
        maxValue = max.toFloat().coerceIn(minValue, maxRange)
        invalidate()
    }

    fun setListenerRealTime(listener: OnRangeSeekBarRealTimeListener?) {
        this.listener = listener
    }

    private fun xOf(value: Float): Float {
        val span = if (maxRange > minRange) maxRange - minRange else 1f
        return radius + (value - minRange) / span * (width - 2 * radius)
    }

    private fun valueOf(x: Float): Float {
        val track = (width - 2 * radius).coerceAtLeast(1f)
        val raw = minRange + (x - radius) / track * (maxRange - minRange)
        val stepped = minRange + ((raw - minRange) / step).roundToInt() * step
        return stepped.coerceIn(minRange, maxRange)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cy = height / 2f
        paint.color = Color.LTGRAY
        paint.strokeWidth = radius / 2
        canvas.drawLine(radius, cy, width - radius, cy, paint)
        paint.color = Color.DKGRAY
        canvas.drawLine(xOf(minValue), cy, xOf(maxValue), cy, paint)
        canvas.drawCircle(xOf(minValue), cy, radius, paint)
        canvas.drawCircle(xOf(maxValue), cy, radius, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN ->
                dragging = if (abs(event.x - xOf(minValue)) <= abs(event.x - xOf(maxValue))) 1 else 2
            MotionEvent.ACTION_MOVE -> {
                val value = valueOf(event.x)
                if (dragging == 1) minValue = value.coerceAtMost(maxValue) else maxValue = value.coerceAtLeast(minValue)
                invalidate()
                listener?.onValuesChanging(minValue, maxValue)
                listener?.onValuesChanging(minValue.roundToInt(), maxValue.roundToInt())
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = 0
        }
        return true
    }
}
