// Stand-in for the bitmap-to-MP4 encoder the app imports as app.common.media.encoder.VideoEncoder (obfuscated c.h.j.a.d_2; no registry serves it).
package app.common.media.encoder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import java.io.File
import java.nio.ByteBuffer

/** Writes the bitmaps as the frames of a video, one bitmap a frame, with the audio of a file laid under it if given. */
class VideoEncoder(private val context: Context, private val config: EncoderConfig) {
    private val frameDurationUs = 1_000_000L / config.framesPerSecond

    fun encode(bitmaps: List<Bitmap>, audioFile: File?): EncodingResult {
        if (bitmaps.isEmpty()) return EncodingError("No frames to encode")
        val muxer = MediaMuxer(config.file.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        val codec = MediaCodec.createEncoderByType(config.mimeType)
        return try {
            val format = MediaFormat.createVideoFormat(config.mimeType, config.videoWidth, config.videoHeight)
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
            format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate)
            format.setInteger(MediaFormat.KEY_FRAME_RATE, config.framesPerSecond)
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            val surface = codec.createInputSurface()
            codec.start()
            val writer = Writer(codec, muxer, audioFile)
            val target = Rect(0, 0, config.videoWidth, config.videoHeight)
            for (bitmap in bitmaps) {
                writer.drain(false)
                val canvas = surface.lockCanvas(null)
                try {
                    canvas.drawColor(Color.BLACK)
                    canvas.drawBitmap(bitmap, null, target, null)
                } finally {
                    surface.unlockCanvasAndPost(canvas)
                }
            }
            codec.signalEndOfInputStream()
            writer.drain(true)
            writer.writeAudio(bitmaps.size * frameDurationUs)
            surface.release()
            EncodingSuccess(config.file)
        } catch (e: Exception) {
            EncodingError(e.message ?: e.toString(), e)
        } finally {
            try {
                codec.stop()
            } catch (e: IllegalStateException) {
            }
            codec.release()
            try {
                muxer.stop()
            } catch (e: IllegalStateException) {
            }
            muxer.release()
        }
    }

    /** Moves encoded frames into the muxer; a frame's time is its place in the sequence, not the time it was drawn. */
    private inner class Writer(val codec: MediaCodec, val muxer: MediaMuxer, audioFile: File?) {
        private val info = MediaCodec.BufferInfo()
        private var videoTrack = -1
        private var audioTrack = -1
        private var framesWritten = 0L
        private val audio: MediaExtractor? = audioFile?.takeIf { it.exists() }?.let { file ->
            MediaExtractor().also { it.setDataSource(file.path) }
        }
        private val audioFormat: MediaFormat? = audio?.let { extractor ->
            (0 until extractor.trackCount).map { extractor.getTrackFormat(it) to it }
                .firstOrNull { it.first.getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true }
                ?.also { extractor.selectTrack(it.second) }?.first
        }

        fun drain(endOfStream: Boolean) {
            while (true) {
                val index = codec.dequeueOutputBuffer(info, 10_000L)
                when {
                    index == MediaCodec.INFO_TRY_AGAIN_LATER -> if (!endOfStream) return
                    index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                        videoTrack = muxer.addTrack(codec.outputFormat)
                        audioFormat?.let { audioTrack = muxer.addTrack(it) }
                        muxer.start()
                    }
                    index >= 0 -> {
                        val data = codec.getOutputBuffer(index)
                        if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0 && info.size > 0 && data != null && videoTrack >= 0) {
                            data.position(info.offset)
                            data.limit(info.offset + info.size)
                            info.presentationTimeUs = framesWritten++ * frameDurationUs
                            muxer.writeSampleData(videoTrack, data, info)
                        }
                        codec.releaseOutputBuffer(index, false)
                        if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) return
                    }
                }
            }
        }

        /** Copies the audio samples that fall within the video's length. */
        fun writeAudio(durationUs: Long) {
            val extractor = audio ?: return
            if (audioTrack < 0) {
                extractor.release()
                return
            }
            val buffer = ByteBuffer.allocate(1 shl 20)
            val sample = MediaCodec.BufferInfo()
            while (true) {
                val size = extractor.readSampleData(buffer, 0)
                if (size < 0 || extractor.sampleTime > durationUs) break
                sample.set(0, size, extractor.sampleTime, if (extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0)
                muxer.writeSampleData(audioTrack, buffer, sample)
                extractor.advance()
            }
            extractor.release()
        }
    }
}
