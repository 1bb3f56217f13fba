// Other versions of DownloadPermissionListener from the first commit's split files (DownloadPermissionListener.kt
// and DownloadPermissionListener.2.kt), each whole and verbatim: the built DownloadPermissionListener.kt, one
// class merged from DownloadPermissionListener.kt and DownloadPermissionListener.2.kt, holds their logic in other
// lines. Not built (out-of-build.txt, README).
package com.telrefen.view.activity

// ---- DownloadPermissionListener.kt
class DownloadPermissionListener(val activity: CreateImageActivity) : MultiplePermissionsListener {
    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
        // The media dialog opens only when every permission is granted; any denial leaves the
        // screen unchanged.
        if (report!!.areAllPermissionsGranted()) {
            val mediaFragment = DialogMediaFragment(activity).apply {
                arguments = Bundle().apply {
                    putString("type","music")
                    putString("catType",activity.from)
                    putString("catId", activity.catId)
                }
            }
            mediaFragment.show(
                activity.supportFragmentManager,
                "mediaDialog"
            )
        }
    }

    override fun onPermissionRationaleShouldBeShown(
        permissions: MutableList<PermissionRequest>?,
        token: PermissionToken?
    ) {

        // The request continues without any rationale being shown first.
        token?.continuePermissionRequest()
    }


}

// ---- DownloadPermissionListener.2.kt
/**
 * Dexter listener that starts the animated-frame download only when every requested permission is
 * granted. A denial does nothing.
 */
class DownloadPermissionListener (private val activity: CreateImageActivity, private val contentBitmap: Bitmap) :
    MultiplePermissionsListener {
    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest?>?, token: PermissionToken?) {
        // Continuing without showing a rationale goes straight back to the system prompt.
        token?.continuePermissionRequest()
    }

    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
        if (report?.areAllPermissionsGranted()!!) {
            activity.downloadImageWithAnimatedFrame(contentBitmap,"")
        }
    }
}
