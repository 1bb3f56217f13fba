// Settings of a Lottie recording (app.core.recorder, written from its caller EditAnimatedVideoActivity).
package app.core.recorder

import android.media.MediaFormat
import java.io.File

/**
 * Size and file of a recording. A frame rate of 0 records at the source's own rate; the audio file,
 * if given, is laid under the video up to the video's length.
 */
class RecordingOptions(
    val width: Int,
    val height: Int,
    val outputFile: File,
    val frameRate: Int = 0,
    val bitRate: Int = 4_000_000,
    val mimeType: String = MediaFormat.MIMETYPE_VIDEO_AVC,
    val audioFile: File? = null
)
