// Stand-in for the bitmap-to-MP4 encoder the app imports as app.common.media.encoder (obfuscated c.h.j.a.e; no registry serves it): what to write.
package app.common.media.encoder

import java.io.File

data class EncoderConfig(
    val file: File,
    val videoWidth: Int,
    val videoHeight: Int,
    val mimeType: String,
    val framesPerSecond: Int,
    val bitrate: Int,
)
