// Other versions of GalleryAsyncHandler from the first commit's split files (GalleryAsyncHandler.kt and
// GalleryAsyncHandler.2.kt), each whole and verbatim: the built GalleryAsyncHandler.kt, one class merged from
// GalleryAsyncHandler.kt and GalleryAsyncHandler.2.kt, holds their logic in other lines. Not built
// (out-of-build.txt, README).
package com.telrefen.view.activity

// ---- GalleryAsyncHandler.kt
/**
 * Any message, whatever its content, triggers the gallery display below.
 */
class GalleryAsyncHandler(activity: CreateCustomTemplateImageActivity, looper: Looper) :
    Handler(looper) {
    /**
     * Set from the constructor argument in the init block at the end of the class.
     */
    private val activity: CreateCustomTemplateImageActivity
    /**
     * The message itself is never read, so its what and arg values do not matter.
     */
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // UI updates must run on the main thread
        val mHandler = Handler(Looper.getMainLooper())
        // Work posted here runs later on the main looper, so the views are touched there and not
        // on the looper passed to the constructor.
        mHandler.post {
            // Only acts while tab 1 is selected; on any other tab the message has no effect.
            if (activity.findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition == 1) {
                activity.findViewById<ShimmerFrameLayout>(R.id.shimmerGallery).visibility =
                    View.GONE
                activity.findViewById<RecyclerView>(R.id.rvCustomAll).visibility = View.VISIBLE
                // Five columns, so twelve images fill two full rows and two cells of a third.
                val layoutManager =
                    GridLayoutManager(activity.applicationContext, 5)
                activity.findViewById<RecyclerView>(R.id.rvCustomAll).layoutManager =
                    layoutManager
                // Lets RecyclerView skip relayout when adapter contents change, since its own size
                // stays fixed.
                activity.findViewById<RecyclerView>(R.id.rvCustomAll).setHasFixedSize(true)
                // A new adapter is built on every message, over the current allImageList.
                activity.findViewById<RecyclerView>(R.id.rvCustomAll).adapter =
                    GalleryAdapter(activity, activity.allImageList)
            }
        }
    }

    init {
        this.activity = activity
    }
}

// ---- GalleryAsyncHandler.2.kt
@Suppress("DEPRECATION")
class GalleryAsyncHandler(private val activity: EditCustomTemplateActivity, looper: Looper) : Handler(looper) {
    /**
     * Unlike a tab-checked version, every message here rebuilds the grid, whatever tab or screen
     * state the activity is in.
     */
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // A new main-looper Handler is made for each message; only its single post is used.
        val handler = Handler(Looper.getMainLooper())
        handler.post {

            activity.findViewById<ShimmerFrameLayout>(R.id.shimmerGallery).visibility = View.GONE
            activity.findViewById<RecyclerView>(R.id.rvBottomSheetCustomElements).visibility = View.VISIBLE
            // The grid has five columns.
            activity.findViewById<RecyclerView>(R.id.rvBottomSheetCustomElements).layoutManager =
                GridLayoutManager(activity.applicationContext, 5)
            activity.findViewById<RecyclerView>(R.id.rvBottomSheetCustomElements).setHasFixedSize(true)
            // The adapter is kept on the activity so the addCropData calls below, and other code
            // holding activity.galleryAdapter, reach the same instance the list shows.
            activity.galleryAdapter = GalleryAdapter(activity, activity.allImageList)
            activity.findViewById<RecyclerView>(R.id.rvBottomSheetCustomElements).adapter = activity.galleryAdapter

            // When replacing an image, the adapter gets the current sticker's stored width and
            // height. Otherwise it gets false and empty sizes.
            if (activity.imageReplace) {

                // The value returned for the sticker currently selected in stickerView is used as
                // the index into element_data.
                val elementIndex = activity.findViewById<StickerView>(R.id.stickerView).k(
                    activity.findViewById<StickerView>(R.id.stickerView).currentSticker
                )
                // A null template, element list or element throws at the !! on the next line.
                val customElement = activity.customTemplateData?.element_data?.get(elementIndex)
                activity.galleryAdapter?.addCropData(true, customElement!!.width, customElement.height)
            } else {
                // Empty strings stand in for width and height when no sticker image is being
                // replaced.
                activity.galleryAdapter?.addCropData(false, "", "")
            }
        }
    }
}
