// Stand-in for viewstimerstory's MomentzCallback (not served).
package com.bolaware.viewstimerstory

import android.view.View

interface MomentzCallback {
    fun done()

    fun onNextCalled(view: View, momentz: Momentz, index: Int)
}
