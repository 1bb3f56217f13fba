// Stand-in part for UwMediaPicker (not served): asks the system picker for media and copies what was picked into the app's cache.
package com.anilokcun.uwmediapicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.MimeTypeMap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import java.io.File

/** A fragment without a view: it starts the picker once and hands the copied files (or null, if cancelled) on. */
class GalleryPickerFragment : Fragment() {
    var mimeType = "image/*"
    var maxCount = Int.MAX_VALUE
    var onPicked: ((List<File>?) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
                .setType(mimeType)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1)
            @Suppress("DEPRECATION")
            startActivityForResult(intent, REQUEST_CODE)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CODE) return
        val files = if (resultCode == Activity.RESULT_OK && data != null) copyAll(pickedUris(data).take(maxCount)) else null
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        onPicked?.invoke(files)
    }

    private fun pickedUris(data: Intent): List<Uri> {
        val clip = data.clipData
        if (clip != null) return (0 until clip.itemCount).map { clip.getItemAt(it).uri }
        return listOfNotNull(data.data)
    }

    private fun copyAll(uris: List<Uri>): List<File> {
        val context = requireContext()
        val dir = File(context.cacheDir, "picked").apply { mkdirs() }
        return uris.mapIndexedNotNull { i, uri ->
            val type = context.contentResolver.getType(uri)
            val extension = type?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) } ?: "jpg"
            val file = File(dir, "${System.currentTimeMillis()}_$i.$extension")
            context.contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { input.copyTo(it) }
                file
            }
        }
    }

    companion object {
        const val REQUEST_CODE = 0x5eed

        fun start(manager: FragmentManager, mimeType: String, maxCount: Int, onPicked: (List<File>?) -> Unit) {
            val fragment = GalleryPickerFragment()
            fragment.mimeType = mimeType
            fragment.maxCount = maxCount
            fragment.onPicked = onPicked
            manager.beginTransaction().add(fragment, "gallery-picker").commitAllowingStateLoss()
        }
    }
}
