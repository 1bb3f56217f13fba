/*
 * Every resolver class below makes a new ImageFileHelper and calls processImage, so all of them
 * give the same result for the same path.
 */
package com.telrefen.common

import android.content.Context
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.SizeConstraint
import kotlinx.coroutines.runBlocking
import java.io.File

/**
 * Prepares a picked image file for upload: compresses it with Compressor to about 1 MB and returns
 * the compressed copy's path, or [path] itself when it cannot be compressed.
 */
class ImageFileHelper {
    fun processImage(context: Context, path: String): String? = try {
        // runBlocking holds the calling thread until Compressor's suspending compress finishes, so
        // processImage blocks its caller for the whole compression.
        runBlocking {
            Compressor.compress(context, File(path)) { constraint(SizeConstraint(1_097_152)) }.absolutePath
        }
    } catch (e: Exception) {
        // Any failure, such as an unreadable file, returns the original path unchanged.
        path
    }
}

/** ImageFileHelper.processImage under the names other screens use. */
class PathResolver {
    fun resolve(context: Context, path: String): String? = ImageFileHelper().processImage(context, path)
    fun resolvePath(context: Context, path: String): String? = resolve(context, path)
}

class PathHelper {
    fun getImagePath(context: Context, path: String): String? = ImageFileHelper().processImage(context, path)
}

class ImagePathResolver {
    fun resolve(context: Context, path: String): String? = ImageFileHelper().processImage(context, path)
}
