// Stand-in for devlomi's record-view RecordButton (not served): hold to record, release to finish, slide off to cancel.
package com.devlomi.record_view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

class RecordButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    private var recordView: RecordView? = null
    private var downX = 0f
    private var cancelled = false

    fun setRecordView(recordView: RecordView) {
        this.recordView = recordView
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val view = recordView ?: return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                cancelled = false
                view.onActionDown()
            }
            MotionEvent.ACTION_MOVE -> if (!cancelled && downX - event.rawX > width * 2) {
                cancelled = true
                view.onActionCancel()
            }
            MotionEvent.ACTION_UP -> if (!cancelled) view.onActionUp()
            MotionEvent.ACTION_CANCEL -> if (!cancelled) {
                cancelled = true
                view.onActionCancel()
            }
        }
        return true
    }
}
