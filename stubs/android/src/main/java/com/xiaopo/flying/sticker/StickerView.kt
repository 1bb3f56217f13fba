// Stand-in for the StickerView fork (com.xiaopo.flying.sticker, not served): shows stickers; touch selects, drags, scales and rotates them.
package com.xiaopo.flying.sticker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.hypot

class StickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    interface OnStickerOperationListener {
        fun onStickerAdded(sticker: Sticker)

        fun onStickerClicked(sticker: Sticker)

        fun onStickerDeleted(sticker: Sticker)

        fun onStickerDragFinished(sticker: Sticker)

        fun onStickerTouchedDown(sticker: Sticker)

        fun onStickerZoomFinished(sticker: Sticker)

        /**
         * Never called in this stub, which has no flip action, unlike the public StickerView
         * library, whose flip icon event calls it.
         */
        fun onStickerFlipped(sticker: Sticker)

        fun onStickerDoubleTapped(sticker: Sticker)

        fun onStickerNotClicked()

        fun onStickerRotateFinished(sticker: Sticker)
    }

    val allSticker: MutableList<Sticker> = ArrayList()
    var currentSticker: Sticker? = null
    private var icons: List<BitmapStickerIcon> = emptyList()
    var onStickerOperationListener: OnStickerOperationListener? = null

    /** No sticker can be touched while the view is locked. */
    var locked = false

    /** Keeps dragged stickers' centres inside the view. */
    var constrained = false

    /** Drawing for a capture: no border or icons around the current sticker. */
    var isCaptureMode = false

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2f
    }
    private var activeIcon: BitmapStickerIcon? = null
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var moved = false
    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            currentSticker?.let { onStickerOperationListener?.onStickerDoubleTapped(it) }
            return true
        }
    })

    init {
        setWillNotDraw(false)
    }

    fun setIcons(icons: List<BitmapStickerIcon>) {
        this.icons = icons
        invalidate()
    }

    /** Adds the sticker centred in the view, scaled down to fit it, and makes it the current one. */
    fun addSticker(sticker: Sticker): StickerView {
        if (width > 0 && height > 0 && sticker.width > 0 && sticker.height > 0) {
            val scale = minOf(1f, width.toFloat() / sticker.width, height.toFloat() / sticker.height)
            sticker.matrix.postScale(scale, scale)
            sticker.matrix.postTranslate((width - sticker.width * scale) / 2, (height - sticker.height * scale) / 2)
        }
        allSticker.add(sticker)
        currentSticker = sticker
        onStickerOperationListener?.onStickerAdded(sticker)
        invalidate()
        return this
    }

    /** Puts [sticker] in the current sticker's place, keeping that one's matrix. */
    fun replace(sticker: Sticker?): Boolean {
        val current = currentSticker ?: return false
        if (sticker == null) return false
        if (sticker !== current) {
            sticker.matrix.set(current.matrix)
            val index = allSticker.indexOf(current)
            if (index < 0) return false
            allSticker[index] = sticker
            currentSticker = sticker
        }
        invalidate()
        return true
    }

    fun getStickerPosition(sticker: Sticker?): Int = allSticker.indexOf(sticker)

    fun remove(sticker: Sticker?): Boolean {
        if (sticker == null || !allSticker.remove(sticker)) return false
        if (currentSticker === sticker) currentSticker = null
        onStickerOperationListener?.onStickerDeleted(sticker)
        invalidate()
        return true
    }

    fun removeCurrentSticker(): Boolean = remove(currentSticker)

    fun removeAllStickers() {
        allSticker.clear()
        currentSticker?.release()
        currentSticker = null
        invalidate()
    }

    fun setCurrentStickerNull() {
        currentSticker = null
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        for (sticker in allSticker) sticker.draw(canvas)
        val current = currentSticker ?: return
        if (isCaptureMode || locked) return
        val p = current.mappedBoundPoints
        canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint)
        canvas.drawLine(p[0], p[1], p[4], p[5], borderPaint)
        canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint)
        canvas.drawLine(p[4], p[5], p[6], p[7], borderPaint)
        for (icon in icons) {
            when (icon.position) {
                BitmapStickerIcon.LEFT_TOP -> place(icon, p[0], p[1])
                BitmapStickerIcon.RIGHT_TOP -> place(icon, p[2], p[3])
                BitmapStickerIcon.LEFT_BOTTOM -> place(icon, p[4], p[5])
                BitmapStickerIcon.RIGHT_BOTTOM -> place(icon, p[6], p[7])
                else -> place(icon, (p[0] + p[2]) / 2, (p[1] + p[3]) / 2)
            }
            icon.draw(canvas)
        }
    }

    private fun place(icon: BitmapStickerIcon, x: Float, y: Float) {
        icon.x = x
        icon.y = y
    }

    /**
     * Only one pointer is tracked here, so there is no two-finger pinch to zoom or rotate as in
     * the public StickerView library; scaling and rotation come only through the icons.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (locked) return super.onTouchEvent(event)
        gestures.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                lastX = event.x
                lastY = event.y
                moved = false
                activeIcon = if (currentSticker != null) icons.firstOrNull { it.contains(event.x, event.y) } else null
                if (activeIcon != null) {
                    activeIcon?.iconEvent?.onActionDown(this, event)
                } else {
                    val touched = allSticker.lastOrNull { it.contains(event.x, event.y) }
                    currentSticker = touched
                    if (touched != null) onStickerOperationListener?.onStickerTouchedDown(touched)
                }
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                if (abs(event.x - downX) > 8 || abs(event.y - downY) > 8) moved = true
                val icon = activeIcon
                val current = currentSticker
                if (icon != null) {
                    icon.iconEvent?.onActionMove(this, event)
                } else if (current != null && moved && !current.isLocked && !current.isPermanentLocked) {
                    current.matrix.postTranslate(event.x - lastX, event.y - lastY)
                    if (constrained) constrain(current)
                }
                lastX = event.x
                lastY = event.y
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                val icon = activeIcon
                val current = currentSticker
                when {
                    icon != null -> icon.iconEvent?.onActionUp(this, event)
                    current == null -> onStickerOperationListener?.onStickerNotClicked()
                    moved -> onStickerOperationListener?.onStickerDragFinished(current)
                    else -> onStickerOperationListener?.onStickerClicked(current)
                }
                activeIcon = null
                invalidate()
            }
        }
        return true
    }

    private fun constrain(sticker: Sticker) {
        val c = sticker.mappedCenterPoint
        val dx = when {
            c.x < 0 -> -c.x
            c.x > width -> width - c.x
            else -> 0f
        }
        val dy = when {
            c.y < 0 -> -c.y
            c.y > height -> height - c.y
            else -> 0f
        }
        sticker.matrix.postTranslate(dx, dy)
    }

    internal fun zoomCurrentSticker(event: MotionEvent) {
        val sticker = currentSticker ?: return
        if (sticker.isLocked || sticker.isPermanentLocked) return
        val c = sticker.mappedCenterPoint
        val before = hypot(lastX - c.x, lastY - c.y)
        val after = hypot(event.x - c.x, event.y - c.y)
        if (before > 0f && after > 0f) sticker.matrix.postScale(after / before, after / before, c.x, c.y)
    }

    internal fun rotateCurrentSticker(event: MotionEvent) {
        val sticker = currentSticker ?: return
        if (sticker.isLocked || sticker.isPermanentLocked) return
        val c = sticker.mappedCenterPoint
        val before = Math.toDegrees(atan2((lastY - c.y).toDouble(), (lastX - c.x).toDouble()))
        val after = Math.toDegrees(atan2((event.y - c.y).toDouble(), (event.x - c.x).toDouble()))
        sticker.matrix.postRotate((after - before).toFloat(), c.x, c.y)
    }
}
