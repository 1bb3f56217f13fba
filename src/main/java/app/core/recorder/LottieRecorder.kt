// Records a Lottie animation, or any FrameSource, into an MP4 (app.core.recorder, written from its callers).
package app.core.recorder

import android.graphics.Color
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.Log
import java.nio.ByteBuffer
import kotlin.math.roundToInt

/**
 * Draws every frame of [layer] into a video encoder and writes [options].outputFile, then runs
 * [onRecorded] on the calling thread. A failed recording leaves no output file behind.
 */
class LottieRecorder(
    private val options: RecordingOptions,
    private val layer: FrameSource,
    private val onRecorded: () -> Unit
) {
    /** Blocks until the file is written. [progress], if given, hears the share of frames drawn. */
    fun record(progress: ((Float) -> Unit)?) {
        // Any exception from encoding is logged and the output file deleted; onRecorded takes no
        // argument and runs after success and failure alike.
        try {
            encode(progress)
        } catch (e: Exception) {
            Log.e("LottieRecorder", "Recording failed", e)
            options.outputFile.delete()
        } finally {
            onRecorded()
        }
    }

    private fun encode(progress: ((Float) -> Unit)?) {
        // Encoders take even sizes only
        val width = options.width and 1.inv()
        // Clearing the low bit rounds odd sizes down. Example: 721x1279 becomes 720x1278.
        val height = options.height and 1.inv()
        val sourceRate = layer.frameRate
        // An explicit rate wins; otherwise the source rate is rounded and held at 1 or more, so
        // the frame duration below never divides by zero. Example: 29.97 gives 30, 0.2 gives 1.
        val frameRate = if (options.frameRate > 0) options.frameRate else sourceRate.roundToInt().coerceAtLeast(1)
        val seconds = (layer.endFrame - layer.startFrame) / sourceRate
        // Example: frames 0 to 90 at 30 fps last 3 seconds; at 24 fps output that is 72 intervals,
        // plus one frame for the end, so 73 frames.
        val frames = (seconds * frameRate).toInt() + 1
        // Integer division: 30 fps gives 33333 µs per frame.
        val frameDurationUs = 1_000_000L / frameRate

        val format = MediaFormat.createVideoFormat(options.mimeType, width, height)
        // The surface colour format makes the encoder take its input from the Surface that
        // createInputSurface returns below.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
        format.setInteger(MediaFormat.KEY_BIT_RATE, options.bitRate)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
        // Asks for one key frame per second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
        // An audio file that does not exist on disk is ignored and the video is written without
        // sound.
        val audio = options.audioFile?.takeIf { it.exists() }?.let { file -> MediaExtractor().also { it.setDataSource(file.path) } }
        // Only the first track whose MIME type starts with "audio/" is used; selecting it is what
        // lets readSampleData below return its samples. With no such track audioFormat is null and
        // no audio track is added.
        val audioFormat = audio?.let { extractor ->
            (0 until extractor.trackCount).firstOrNull {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
            }?.let { extractor.selectTrack(it); extractor.getTrackFormat(it) }
        }
        val codec = MediaCodec.createEncoderByType(options.mimeType)
        val muxer = MediaMuxer(options.outputFile.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        val info = MediaCodec.BufferInfo()
        // Stays -1 until the encoder reports its output format; it gates both writing samples and
        // stopping the muxer.
        var track = -1
        var audioTrack = -1
        var written = 0L

        // Moves encoded frames into the muxer, timed by their place in the sequence
        fun drain(endOfStream: Boolean) {
            while (true) {
                // Waits up to 10 ms for output. Before end of stream an empty wait returns so the
                // next frame can be drawn; at end of stream the loop keeps waiting until the
                // end-of-stream buffer comes back.
                val index = codec.dequeueOutputBuffer(info, 10_000L)
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (!endOfStream) return
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // A muxer takes no tracks after it starts, so the audio track is added here
                    // too, right after the video track and before any sample is written.
                    track = muxer.addTrack(codec.outputFormat)
                    audioFormat?.let { audioTrack = muxer.addTrack(it) }
                    muxer.start()
                } else if (index >= 0) {
                    val data = codec.getOutputBuffer(index)
                    // Codec config buffers are skipped because the muxer takes that data from the
                    // track format; empty buffers, and any buffer before the muxer started, are
                    // released unwritten.
                    if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0 && info.size > 0 && data != null && track >= 0) {
                        data.position(info.offset)
                        data.limit(info.offset + info.size)
                        // The encoder's timestamps are replaced by a counter, so the nth buffer
                        // written lands at n frame durations. Example: at 25 fps the third buffer
                        // gets 2 × 40000 = 80000 µs.
                        info.presentationTimeUs = written++ * frameDurationUs
                        muxer.writeSampleData(track, data, info)
                    }
                    // Every dequeued buffer goes back to the codec, written or not; buffers kept
                    // would leave the encoder with no output buffers to fill.
                    codec.releaseOutputBuffer(index, false)
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) return
                }
            }
        }

        try {
            // The order is required: configure, then createInputSurface, which is only allowed
            // between configure and start, then start.
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            val surface = codec.createInputSurface()
            codec.start()
            for (i in 0 until frames) {
                // Draining before each frame keeps the encoder's output from backing up while
                // input is drawn.
                drain(false)
                // Maps output frame i to the source frame at the same time. Example: source 30
                // fps, output 24 fps, i = 10 gives 10 × 30 / 24 = 12.5, rounded to 13, added to
                // startFrame.
                val frame = layer.startFrame + (i * sourceRate / frameRate).roundToInt()
                // The canvas is posted in finally, so the surface is not left locked when drawing
                // throws.
                val canvas = surface.lockHardwareCanvas()
                try {
                    // Clearing to black wipes the previous frame, so transparent parts of the
                    // animation come out black.
                    canvas.drawColor(Color.BLACK)
                    layer.draw(canvas, frame.coerceAtMost(layer.endFrame), width, height)
                } finally {
                    surface.unlockCanvasAndPost(canvas)
                }
                // Example: with 73 frames the first call reports 1/73 and the last exactly 1.0.
                progress?.invoke((i + 1f) / frames)
            }
            // Ends input through the surface; drain(true) then blocks until the encoder hands back
            // its end-of-stream buffer.
            codec.signalEndOfInputStream()
            drain(true)
            surface.release()
            // The audio samples that fall within the video's length
            if (audio != null && audioTrack >= 0) {
                // One 1 MiB buffer is reused for every audio sample, each read starting at offset
                // 0.
                val buffer = ByteBuffer.allocate(1 shl 20)
                val sample = MediaCodec.BufferInfo()
                // The video's length as written, from the count of encoded buffers. Example: 73
                // buffers at 24 fps (41666 µs each) give 3041618 µs.
                val durationUs = written * frameDurationUs
                while (true) {
                    val size = audio.readSampleData(buffer, 0)
                    // Stops at the end of the audio track or at the first sample that starts after
                    // the video ends; a sample starting exactly at the end is still written.
                    if (size < 0 || audio.sampleTime > durationUs) break
                    // The extractor's sync flag becomes the muxer's key-frame flag; no other flag
                    // is carried over.
                    val flags = if (audio.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                    // Audio timestamps are kept as read, so the audio stays at the times it has in
                    // the source file.
                    sample.set(0, size, audio.sampleTime, flags)
                    muxer.writeSampleData(audioTrack, buffer, sample)
                    audio.advance()
                }
            }
        } finally {
            // Cleanup runs after success and failure alike: audio, then codec, then muxer.
            audio?.release()
            try {
                // An IllegalStateException from stop is swallowed so that release still runs.
                codec.stop()
            } catch (e: IllegalStateException) {
            }
            codec.release()
            // The muxer was started only once the video track was added, and stopping a muxer that
            // never started throws, so this check keeps release reachable.
            if (track >= 0) muxer.stop()
            muxer.release()
        }
    }
}
