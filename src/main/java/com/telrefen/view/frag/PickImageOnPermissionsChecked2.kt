/*
 * Callback for the media picker's result; it changes ContentFragment's suitableImageList, whose
 * last element stays a trailing entry, then updates the remaining pick count and the views.
 */
package com.telrefen.view.frag

import com.anilokcun.uwmediapicker.model.UwMediaPickerMediaModel
import com.telrefen.view.model.SuitableImageModel

// Adds the picked media to the suitable image list and refreshes the list views.
class PickImageOnPermissionsChecked2(private val contentFragment: ContentFragment) : ((List<UwMediaPickerMediaModel>?) -> Unit) {

    override fun invoke(imageList: List<UwMediaPickerMediaModel>?) {
        for (i in 0 until imageList!!.size) {
            val model = SuitableImageModel()
            model.imagePath = imageList[i].mediaPath
            contentFragment.suitableImageList.add(contentFragment.suitableImageList.size - 1, model)
        }

        // With 5 images (size 6), 8 - 5 leaves 3 picks.
        contentFragment.pickMediaCountRemain = 8 - (contentFragment.suitableImageList.size - 1)
        val imageCount = contentFragment.suitableImageList.size - 1

        // Size 9 means 8 images, so the trailing entry is removed.
        if (contentFragment.suitableImageList.size == 9) {
            contentFragment.suitableImageList.removeAt(8)
        }

        contentFragment.suitableAdapter?.notifyDataSetChanged()

        // Zero-padded, so 5 images show as 05/08.
        contentFragment.txtImageCount?.text = "0${imageCount}/08"

        contentFragment.rvSuitableImages?.scrollToPosition(contentFragment.suitableImageList.size - 1)
    }


}
