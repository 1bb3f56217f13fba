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
import com.google.android.material.tabs.TabLayout

/**
 * Any message, whatever its content, triggers the gallery display below.
 */
class GalleryAsyncHandler(activity: CreateCustomTemplateImageActivity, looper: Looper) :
    Handler(looper) {
    private val activity: CreateCustomTemplateImageActivity
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // UI updates must run on the main thread
        val mHandler = Handler(Looper.getMainLooper())
        mHandler.post {
            // Only acts while tab 1 is selected; on any other tab the message has no effect.
            if (activity.findViewById<TabLayout>(ViewIds.tabLayout).selectedTabPosition == 1) {
                activity.findViewById<ShimmerFrameLayout>(ViewIds.shimmerGallery).visibility =
                    View.GONE
                activity.findViewById<RecyclerView>(ViewIds.rvCustomAll).visibility = View.VISIBLE
                val layoutManager =
                    GridLayoutManager(activity.applicationContext, 5)
                activity.findViewById<RecyclerView>(ViewIds.rvCustomAll).layoutManager =
                    layoutManager
                // Lets RecyclerView skip relayout when adapter contents change, since its own size
                // stays fixed.
                activity.findViewById<RecyclerView>(ViewIds.rvCustomAll).setHasFixedSize(true)
                // A new adapter is built on every message, over the current allImageList.
                activity.findViewById<RecyclerView>(ViewIds.rvCustomAll).adapter =
                    GalleryAdapter(activity, activity.allImageList)
            }
        }
    }

    init {
        this.activity = activity
    }
}
