/*
 * When notified, hides the download bar and shows the OK bar and selection counter in the given
 * view; the counter lookup is null-safe, while the other two views must exist.
 */
package com.telrefen.view.frag

import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.LinearLayoutCompat
import com.telrefen.R
import com.telrefen.common.FrgChangeListener

class ViewChangeCallback(
    private val view: View
) : FrgChangeListener {

    override fun changeCallBack() {
        view.findViewById<LinearLayoutCompat>(R.id.linDownload).visibility = View.INVISIBLE
        view.findViewById<LinearLayoutCompat>(R.id.linOk).visibility = View.VISIBLE
        view.findViewById<RelativeLayout>(R.id.relSelectionCount)?.visibility = View.VISIBLE
    }

}
