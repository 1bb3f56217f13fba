/*
 * Takes text returned by a dialog, sets it on the activity's current text view and records it in
 * textViewList at clickTextViewPos.
 */
package com.telrefen.view.activity

import com.google.android.material.bottomsheet.BottomSheetBehavior

class DialogCallbackListener2(private val activity: CreateCustomTemplateImageActivity) :
    CreateCustomTemplateImageActivity.CallbackListener {
    override fun onDataReceived(data: String) {
        activity.textView?.setText(data)
        // This store runs whether or not textView is null, so the list can hold text no view
        // shows.
        activity.textViewList[activity.clickTextViewPos] = data
        // Show the custom bottom sheet again unless it is already open
        if (activity.behavior == null || activity.behavior?.state == BottomSheetBehavior.STATE_HIDDEN) {
            activity.bottomSheetCustom()
        }
    }
}
