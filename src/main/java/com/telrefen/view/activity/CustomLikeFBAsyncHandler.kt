/*
 * Handles any message on the given looper by switching to the main thread and replacing the
 * gallery shimmer with a five-column grid of activity.allImageList. The message content is
 * ignored, so the arrival of any message is treated as the image list being ready.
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

class CustomLikeFBAsyncHandler(
    private val activity: CustomLikeFBActivity,
    looper: Looper,
) :
    Handler(looper) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)

        val mainHandler = Handler(Looper.getMainLooper())
        // View changes are posted to the main looper because this handler's own looper may belong
        // to a background thread.
        mainHandler.post {

            activity.findViewById<ShimmerFrameLayout>(R.id.shimmerGallery).visibility = View.GONE
            activity.findViewById<RecyclerView>(R.id.rvBottomSheetCustomElements).visibility = View.VISIBLE


            activity.findViewById<RecyclerView>(R.id.rvBottomSheetCustomElements).layoutManager =
                GridLayoutManager(activity.applicationContext, 5)
            activity.findViewById<RecyclerView>(R.id.rvBottomSheetCustomElements).setHasFixedSize(true)
            activity.findViewById<RecyclerView>(R.id.rvBottomSheetCustomElements).adapter =
                GalleryAdapter(activity, activity.allImageList)



        }
    }
}
