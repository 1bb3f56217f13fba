// Stand-in for MultiContactPicker (not served): opens the contact list and returns the picked contacts to onActivityResult.
package com.wafflecopter.multicontactpicker

import android.app.Activity
import android.content.Intent

object MultiContactPicker {
    const val CHOICE_MODE_MULTIPLE = 0
    const val CHOICE_MODE_SINGLE = 1
    const val EXTRA_RESULT_SELECTION = "extra_result_selection"

    class Builder(private val activity: Activity) {
        @JvmField var hideScrollbar = false
        @JvmField var showTrack = true
        @JvmField var searchIconColor = 0
        @JvmField var choiceMode = CHOICE_MODE_MULTIPLE
        @JvmField var titleText: String? = null
        @JvmField var loadingType = 0
        @JvmField var limitColumn = 0
        @JvmField var selectionLimit = 0
        private var animations: IntArray? = null

        fun setActivityAnimations(enterAnimation: Int, exitAnimation: Int, returnEnterAnimation: Int, returnExitAnimation: Int) {
            animations = intArrayOf(enterAnimation, exitAnimation, returnEnterAnimation, returnExitAnimation)
        }

        /**
         * Only the title, choice mode, selection limit and animations reach the picker here; the
         * other Builder fields are ignored, while the library applies them to its picker.
         */
        fun showPickerForResult(requestCode: Int) {
            val intent = Intent(activity, MultiContactPickerActivity::class.java)
                .putExtra(MultiContactPickerActivity.EXTRA_TITLE, titleText)
                .putExtra(MultiContactPickerActivity.EXTRA_SINGLE, choiceMode == CHOICE_MODE_SINGLE)
                .putExtra(MultiContactPickerActivity.EXTRA_LIMIT, selectionLimit)
                .putExtra(MultiContactPickerActivity.EXTRA_ANIMATIONS, animations)
            activity.startActivityForResult(intent, requestCode)
            animations?.let { activity.overridePendingTransition(it[0], it[1]) }
        }
    }
}
