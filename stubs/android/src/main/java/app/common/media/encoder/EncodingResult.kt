// Stand-in for the bitmap-to-MP4 encoder's results (obfuscated c.h.j.a.g/h/f; no registry serves it).
package app.common.media.encoder

import java.io.File

sealed class EncodingResult

data class EncodingSuccess(val file: File) : EncodingResult()

data class EncodingError(val message: String, val exception: Exception? = null) : EncodingResult()
