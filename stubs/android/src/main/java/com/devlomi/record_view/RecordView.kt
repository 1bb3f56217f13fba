// Stand-in for devlomi's record-view RecordView (not served): tells its listener when a hold-to-record gesture starts, ends or is cancelled.
package com.devlomi.record_view

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.widget.FrameLayout

class RecordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var listener: OnRecordListener? = null
    private var soundEnabled = true
    private var startTime = 0L

    fun setOnRecordListener(listener: OnRecordListener?) {
        this.listener = listener
    }

    fun setSoundEnabled(enabled: Boolean) {
        soundEnabled = enabled
    }

    internal fun onActionDown() {
        startTime = SystemClock.elapsedRealtime()
        listener?.onStart()
    }

    internal fun onActionUp() {
        val time = SystemClock.elapsedRealtime() - startTime
        if (time < 1000) listener?.onLessThanSecond() else listener?.onFinish(time, false)
    }

    internal fun onActionCancel() {
        listener?.onCancel()
    }
}
