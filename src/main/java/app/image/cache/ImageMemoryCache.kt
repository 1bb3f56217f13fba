package app.image.cache

import android.graphics.Bitmap
import android.util.LruCache
import images.CachedImage

/**
 * Sizes cache entries in kilobytes of their bitmap's byte count.
 */
class ImageMemoryCache(maxSize: Int, val kind: Int) : LruCache<String, Any>(maxSize) {

    /**
     * Sizes are whole kilobytes, so maxSize is in kilobytes too. For example, 4,194,304 bytes
     * counts as 4096, and a bitmap under 1024 bytes counts as 0.
     */
    override fun sizeOf(key: String, value: Any): Int {
        return when (kind) {
            0 -> (value as Bitmap).byteCount / 1024
            else -> (value as CachedImage).bitmap.byteCount / 1024
        }
    }

}
