// Stand-in for UwMediaPicker (not served): picks images or videos through the system picker and returns them as files.
package com.anilokcun.uwmediapicker

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.anilokcun.uwmediapicker.model.UwMediaPickerMediaModel
import com.anilokcun.uwmediapicker.model.UwMediaPickerMediaType

class UwMediaPicker private constructor(private val fragmentManager: FragmentManager) {
    enum class GalleryMode { ImageGallery, VideoGallery }

    private var galleryMode = GalleryMode.ImageGallery
    private var gridColumnCount = 3
    private var maxSelectableMediaCount = Int.MAX_VALUE
    private var lightStatusBar = false
    private var imageCompression = false
    private var cancelCallback: (() -> Unit)? = null

    fun setGalleryMode(mode: GalleryMode) = apply { galleryMode = mode }

    // The system picker lays out its own grid and status bar; these are kept as given.
    fun setGridColumnCount(count: Int) = apply { gridColumnCount = count }

    fun setMaxSelectableMediaCount(count: Int?) = apply { maxSelectableMediaCount = count ?: Int.MAX_VALUE }

    fun setLightStatusBar(light: Boolean) = apply { lightStatusBar = light }

    fun enableImageCompression(enabled: Boolean) = apply { imageCompression = enabled }

    fun setCancelCallback(callback: () -> Unit) = apply { cancelCallback = callback }

    fun launch(onMediaSelected: (List<UwMediaPickerMediaModel>?) -> Unit) {
        val video = galleryMode == GalleryMode.VideoGallery
        GalleryPickerFragment.start(fragmentManager, if (video) "video/*" else "image/*", maxSelectableMediaCount) { files ->
            if (files == null) {
                cancelCallback?.invoke()
            } else {
                val type = if (video) UwMediaPickerMediaType.VIDEO else UwMediaPickerMediaType.IMAGE
                onMediaSelected(files.map { UwMediaPickerMediaModel(it.path, type) })
            }
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: FragmentActivity) = UwMediaPicker(activity.supportFragmentManager)

        @JvmStatic
        fun with(fragment: Fragment) = UwMediaPicker(fragment.childFragmentManager)
    }
}
