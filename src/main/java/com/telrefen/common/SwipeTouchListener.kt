/*
 * Each touch is fed to a GestureDetector, and its callbacks are mapped onto the open on...
 * methods, which do nothing unless a subclass overrides them. onTouch records the touched view so
 * taps can be split into halves. It also watches for the finger lifting after a long press, which
 * GestureDetector does not report.
 */
package com.telrefen.common

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Minimum travel in pixels and minimum fling speed in pixels per second for a move to count as a
 * swipe.
 */
private const val SWIPE_DISTANCE = 100
private const val SWIPE_VELOCITY = 100

/**
 * Turns touches on a view into swipes (left, right, top, bottom), taps on its left or right half,
 * and long presses with their release. Subclasses override the moves they react to.
 */
open class SwipeTouchListener(context: Context) : View.OnTouchListener {
    private var view: View? = null
    private var longPressed = false

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true on the down event makes onTouch return true, so the view keeps receiving
        // the rest of the gesture; without it, taps and flings could not complete.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // Before any touch, view is null and the width is 0, so a tap counts as right.
            // Example: with width 400, x 150 is under 200, which is a left click.
            val width = view?.width ?: 0
            if (e.x < width / 2f) onLeftClick() else onRightClick()
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            longPressed = true
            onLongClick()
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val start = e1 ?: return false
            val dx = e2.x - start.x
            val dy = e2.y - start.y
            // The larger axis decides the direction, and only that axis is tested. dx 150 and dy
            // -40 at 800 px/s make a right swipe, while dx 80 and dy 60 make no swipe at all.
            if (abs(dx) > abs(dy)) {
                if (abs(dx) > SWIPE_DISTANCE && abs(velocityX) > SWIPE_VELOCITY) {
                    if (dx > 0) onSwipeRight() else onSwipeLeft()
                    return true
                }
            } else if (abs(dy) > SWIPE_DISTANCE && abs(velocityY) > SWIPE_VELOCITY) {
                if (dy > 0) onSwipeBottom() else onSwipeTop()
                return true
            }
            return false
        }
    })

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        view = v
        // This is checked before the detector sees the event, so onLongClickReleased comes first,
        // and the flag makes it fire once per long press.
        if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && longPressed) {
            longPressed = false
            onLongClickReleased()
        }
        return detector.onTouchEvent(event)
    }

    open fun onSwipeLeft() {}
    open fun onSwipeRight() {}
    open fun onSwipeTop() {}
    open fun onSwipeBottom() {}
    open fun onLeftClick() {}
    open fun onRightClick() {}
    open fun onLongClick() {}
    open fun onLongClickReleased() {}
}

/** SwipeTouchListener under the names the frame previews use. */
open class OnSwipeTouchListener(context: Context) : SwipeTouchListener(context)
open class SwipeGestureListener(context: Context) : SwipeTouchListener(context)
