/*
 * Two single-method callbacks that the screens implement, and a dialog button handler that keeps
 * no state, so its one object can serve every dialog.
 */
package com.telrefen.common

import android.content.DialogInterface

/** Told when the shown fragment changes. */
interface FrgChangeListener {
    fun changeCallBack()
}

/** Asked for the next page of a list. */
interface OnLoadMoreListener {
    fun onLoadMore()
}

/** Closes the dialog whose button was pressed. */
object OkClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
