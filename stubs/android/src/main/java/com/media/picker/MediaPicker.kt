// Stand-in for the gallery picker the app imports as com.media.picker.MediaPicker (no registry serves it): picks through the system picker and returns file URIs.
package com.media.picker

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.anilokcun.uwmediapicker.GalleryPickerFragment
import java.lang.ref.WeakReference

class MediaPicker(private val activityRef: WeakReference<FragmentActivity>?) {
    enum class Mode { ImageGallery, VideoGallery }

    var fragmentRef: WeakReference<Fragment>? = null
    var multiSelect = false

    // The system picker has no camera tile and lays out its own grid; these are kept as given.
    var showCamera = false
    private var spanCount = 3
    private var mode = Mode.ImageGallery
    private var maxCount = Int.MAX_VALUE
    private var filter: ((Uri) -> Boolean)? = null

    fun setMode(mode: Mode) {
        this.mode = mode
    }

    fun setSpanCount(count: Int) {
        spanCount = count
    }

    fun setMaxCount(count: Int) {
        maxCount = count
    }

    /** Only the picked URIs for which [filter] is true are returned. */
    fun setFilter(filter: (Uri) -> Boolean) {
        this.filter = filter
    }

    /** Starts the picker; [onPicked] gets the picked files as file URIs, or null when nothing was picked. */
    fun start(onPicked: (List<Uri>?) -> Unit) {
        val manager = fragmentRef?.get()?.childFragmentManager ?: activityRef?.get()?.supportFragmentManager ?: return
        val mime = if (mode == Mode.VideoGallery) "video/*" else "image/*"
        GalleryPickerFragment.start(manager, mime, if (multiSelect) maxCount else 1) { files ->
            onPicked(files?.map { Uri.fromFile(it) }?.filter { filter?.invoke(it) ?: true })
        }
    }
}
