package com.telrefen.view.activity

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.ViewIds
import com.telrefen.view.adapter.GalleryAdapter
import com.facebook.shimmer.ShimmerFrameLayout
import com.xiaopo.flying.sticker.StickerView

@Suppress("DEPRECATION")
class GalleryAsyncHandler(private val activity: EditCustomTemplateActivity, looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        val handler = Handler(Looper.getMainLooper())
        handler.post {

            activity.findViewById<ShimmerFrameLayout>(ViewIds.shimmerGallery).visibility = View.GONE
            activity.findViewById<RecyclerView>(ViewIds.rvBottomSheetCustomElements).visibility = View.VISIBLE
            // The grid has five columns.
            activity.findViewById<RecyclerView>(ViewIds.rvBottomSheetCustomElements).layoutManager =
                GridLayoutManager(activity.applicationContext, 5)
            activity.findViewById<RecyclerView>(ViewIds.rvBottomSheetCustomElements).setHasFixedSize(true)
            activity.galleryAdapter = GalleryAdapter(activity, activity.allImageList)
            activity.findViewById<RecyclerView>(ViewIds.rvBottomSheetCustomElements).adapter = activity.galleryAdapter

            // When replacing an image, the adapter gets the current sticker's stored width and
            // height. Otherwise it gets false and empty sizes.
            if (activity.imageReplace) {

                val elementIndex = activity.findViewById<StickerView>(ViewIds.stickerView).k(
                    activity.findViewById<StickerView>(ViewIds.stickerView).currentSticker
                )
                // A null template, element list or element throws at the !! on the next line.
                val customElement = activity.customTemplateData?.element_data?.get(elementIndex)
                activity.galleryAdapter?.addCropData(true, customElement!!.width, customElement.height)
            } else {
                activity.galleryAdapter?.addCropData(false, "", "")
            }
        }
    }
}
