// Stand-in for the bitmap-to-MP4 encoder the app imports as app.common.media.encoder.VideoEncoder (obfuscated c.h.j.a.d_2; no registry serves it): each bitmap is written as a PNG frame and an ffmpeg program found on the PATH makes the video, else it fails.
package app.common.media.encoder

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import stubs.HostPrograms

/** Writes the bitmaps as the frames of a video, one bitmap a frame, with the audio of a file laid under it if given. */
class VideoEncoder(private val context: Context, private val config: EncoderConfig) {

    fun encode(bitmaps: List<Bitmap>, audioFile: File?): EncodingResult {
        if (bitmaps.isEmpty()) return EncodingError("No frames to encode")
        val codec = CODECS[config.mimeType] ?: return EncodingError("No encoder for ${config.mimeType}")
        val program = HostPrograms.find("ffmpeg") ?: return EncodingError("No ffmpeg program is available on this device.")
        val frames = File(context.cacheDir, "encoder_frames_" + System.nanoTime())
        return try {
            frames.mkdirs()
            // Read by index as they come: the caller may still be adding frames to the list.
            var count = 0
            while (count < bitmaps.size) {
                FileOutputStream(File(frames, "%06d.png".format(count))).use { bitmaps[count].compress(Bitmap.CompressFormat.PNG, 100, it) }
                count++
            }
            val fps = config.framesPerSecond.toString()
            val args = mutableListOf(program.path, "-y", "-framerate", fps, "-i", File(frames, "%06d.png").path)
            val audio = audioFile?.takeIf { it.exists() }
            if (audio != null) args += listOf("-i", audio.path, "-map", "0:v:0", "-map", "1:a:0?", "-c:a", "aac")
            // Each bitmap is stretched to the configured size, as the frame is drawn; the audio stops with the last frame.
            args += listOf("-vf", "scale=${config.videoWidth}:${config.videoHeight},setsar=1,format=yuv420p", "-c:v", codec,
                "-b:v", config.bitrate.toString(), "-r", fps, "-t", (count.toDouble() / config.framesPerSecond).toString(),
                "-movflags", "+faststart", config.file.path)
            val process = ProcessBuilder(args).redirectErrorStream(true).start()
            val output = process.inputStream.bufferedReader().readText()
            if (process.waitFor() == 0 && config.file.length() > 0) EncodingSuccess(config.file)
            else EncodingError(output.lines().lastOrNull { it.isNotBlank() } ?: "ffmpeg failed")
        } catch (e: IOException) {
            EncodingError(e.message ?: e.toString(), e)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            EncodingError("Encoding interrupted", e)
        } finally {
            frames.deleteRecursively()
        }
    }

    private companion object {
        val CODECS = mapOf("video/avc" to "libx264", "video/hevc" to "libx265")
    }
}
