// Stand-in for ScratchView (not served): a cover that the finger scratches away, telling how much is revealed.
package com.anupkumarpanwar.scratchview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class ScratchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    interface IRevealListener {
        fun onRevealed(scratchView: ScratchView)

        fun onRevealPercentChangedListener(scratchView: ScratchView, percent: Float)
    }

    private var cover: Bitmap? = null
    private var coverCanvas: Canvas? = null
    private val path = Path()
    private var lastX = 0f
    private var lastY = 0f
    private var revealListener: IRevealListener? = null
    private var revealed = false
    private val erasePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        strokeWidth = 48f * resources.displayMetrics.density
    }

    /** Share of the cover (0 to 1) scratched away at which the view counts as revealed. */
    private val revealThreshold = 0.5f

    fun setRevealListener(listener: IRevealListener?) {
        revealListener = listener
    }

    fun isRevealed(): Boolean = revealed

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.LTGRAY)
            cover = bitmap
            coverCanvas = Canvas(bitmap)
            revealed = false
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        cover?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                path.reset()
                path.moveTo(event.x, event.y)
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                path.quadTo(lastX, lastY, (event.x + lastX) / 2, (event.y + lastY) / 2)
                lastX = event.x
                lastY = event.y
                coverCanvas?.drawPath(path, erasePaint)
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                path.lineTo(event.x, event.y)
                coverCanvas?.drawPath(path, erasePaint)
                path.reset()
                invalidate()
                checkRevealed()
            }
        }
        return true
    }

    private fun checkRevealed() {
        val bitmap = cover ?: return
        if (revealed) return
        // Samples every 8th pixel each way to count the transparent share of the cover.
        var clear = 0
        var total = 0
        for (y in 0 until bitmap.height step 8) {
            for (x in 0 until bitmap.width step 8) {
                total++
                if (Color.alpha(bitmap.getPixel(x, y)) == 0) clear++
            }
        }
        val percent = if (total == 0) 0f else clear.toFloat() / total
        revealListener?.onRevealPercentChangedListener(this, percent)
        if (percent >= revealThreshold) {
            revealed = true
            revealListener?.onRevealed(this)
        }
    }
}
