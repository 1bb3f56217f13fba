// Stand-in for the FFmpeg wrapper the app imports as com.video.ffmpeg.FFmpegExecutor (no registry serves it): runs a command through the FFmpegKit stand-in.
package com.video.ffmpeg

import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegSession

object FFmpegExecutor {
    /** onComplete gets every finished session; onError gets the failed ones too; onProgress gets each output line. */
    @JvmStatic
    fun execute(
        command: String,
        onComplete: (FFmpegSession) -> Unit,
        onProgress: (String) -> Unit = {},
        onError: (FFmpegSession) -> Unit = {},
    ): FFmpegSession = FFmpegKit.executeAsync(command, { session ->
        onComplete(session)
        if (!session.returnCode.isValueSuccess) onError(session)
    }, { log -> onProgress(log.message) }, null)
}
