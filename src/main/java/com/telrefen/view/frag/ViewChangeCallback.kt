package com.telrefen.view.frag

import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.LinearLayoutCompat
import com.telrefen.ViewIds
import com.telrefen.common.FrgChangeListener

class ViewChangeCallback(
    private val view: View
) : FrgChangeListener {

    /**
     * Swaps the download action for the OK action. The selection count is shown only if that
     * layout exists.
     */
    override fun changeCallBack() {
        view.findViewById<LinearLayoutCompat>(ViewIds.linDownload).visibility = View.INVISIBLE
        view.findViewById<LinearLayoutCompat>(ViewIds.linOk).visibility = View.VISIBLE
        view.findViewById<RelativeLayout>(ViewIds.relSelectionCount)?.visibility = View.VISIBLE
    }

}
