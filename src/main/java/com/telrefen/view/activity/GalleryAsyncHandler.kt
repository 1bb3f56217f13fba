/*
 * Handles the completion message of a gallery scan: it stops the looper of the thread it runs on,
 * then posts to the main thread to show the scanned images in a five-column grid. Each public
 * constructor sets exactly one of the two activities, and that choice picks which screen is
 * updated. The create screen is only updated while its tab at index 1 is selected. On the edit
 * screen the new adapter is also told whether images are being picked to replace the current
 * sticker, with that element's width and height.
 */
package com.telrefen.view.activity

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.R
import com.telrefen.view.adapter.GalleryAdapter
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.tabs.TabLayout
import com.xiaopo.flying.sticker.StickerView

@Suppress("DEPRECATION")
class GalleryAsyncHandler private constructor(
    private val activity: CreateCustomTemplateImageActivity?,
    private val editActivity: EditCustomTemplateActivity?,
    looper: Looper
) : Handler(looper) {

    constructor(activity: CreateCustomTemplateImageActivity, looper: Looper) : this(activity, null, looper)

    constructor(activity: EditCustomTemplateActivity, looper: Looper) : this(null, activity, looper)

    /**
     * Any message triggers the same work, because msg.what is never checked.
     */
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // The done message is the last on the one-off thread each gallery scan starts, so that
        // thread's looper stops here.
        looper.quitSafely()
        if (editActivity != null) {
            showEditorGallery(editActivity)
            return
        }
        val activity = activity ?: return
        // UI updates must run on the main thread
        val mHandler = Handler(Looper.getMainLooper())
        mHandler.post {
            // If another tab is selected when the scan finishes, the grid is not set up here.
            if (activity.findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition == 1) {
                activity.findViewById<ShimmerFrameLayout>(R.id.shimmerGallery).visibility =
                    View.GONE
                activity.findViewById<RecyclerView>(R.id.rvCustomAll).visibility = View.VISIBLE
                val layoutManager =
                    GridLayoutManager(activity.applicationContext, 5)
                activity.findViewById<RecyclerView>(R.id.rvCustomAll).layoutManager =
                    layoutManager
                activity.findViewById<RecyclerView>(R.id.rvCustomAll).setHasFixedSize(true)
                activity.findViewById<RecyclerView>(R.id.rvCustomAll).adapter =
                    GalleryAdapter(activity, activity.allImageList)
            }
        }
    }

    private fun showEditorGallery(activity: EditCustomTemplateActivity) {
        val handler = Handler(Looper.getMainLooper())
        handler.post {

            activity.findViewById<ShimmerFrameLayout>(R.id.shimmerGallery).visibility = View.GONE
            activity.findViewById<RecyclerView>(R.id.rvBottomSheetCustomElements).visibility = View.VISIBLE
            activity.findViewById<RecyclerView>(R.id.rvBottomSheetCustomElements).layoutManager =
                GridLayoutManager(activity.applicationContext, 5)
            activity.findViewById<RecyclerView>(R.id.rvBottomSheetCustomElements).setHasFixedSize(true)
            // The adapter is kept on the activity so the addCropData calls below reach the same
            // adapter the RecyclerView uses.
            activity.galleryAdapter = GalleryAdapter(activity, activity.allImageList)
            activity.findViewById<RecyclerView>(R.id.rvBottomSheetCustomElements).adapter = activity.galleryAdapter

            if (activity.imageReplace) {

                // The selected sticker's position is used as the index into element_data, so
                // stickers and elements must stay in the same order.
                val elementIndex = activity.findViewById<StickerView>(R.id.stickerView).getStickerPosition(
                    activity.findViewById<StickerView>(R.id.stickerView).currentSticker
                )
                val customElement = activity.customTemplateData?.element_data?.get(elementIndex)
                // When imageReplace is set, customTemplateData must hold an element at that index,
                // or this line throws.
                activity.galleryAdapter?.addCropData(true, customElement!!.width, customElement.height)
            } else {
                activity.galleryAdapter?.addCropData(false, "", "")
            }
        }
    }
}
