/*
 * Hides the centre progress bar and clears the not-touchable window flag so the activity takes
 * touch input again.
 */
package com.telrefen.view.activity

import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import com.telrefen.R

fun BusinessSetupFlowActivity.hideCenterProgress() {
    findViewById<ProgressBar>(R.id.pbCenter).visibility = View.GONE
    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
}
