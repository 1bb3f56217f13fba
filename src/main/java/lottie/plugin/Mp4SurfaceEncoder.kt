/*
 * Records frames drawn on a codec's input surface into an MP4 file. init configures and starts an
 * H.264 encoder and opens the muxer. drain copies finished output buffers into the file, and close
 * releases both the encoder and the muxer. The muxer's track is added and started only when the
 * encoder reports its output format. So drain must be called while frames are drawn and once with
 * endOfStream before close.
 */
package lottie.plugin

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.view.Surface
import java.io.File
import videoencode.SurfaceEncoder

/**
 * Encodes what is drawn on its input surface as H.264 video of width x height into an MP4 file at saveFile.
 */
class Mp4SurfaceEncoder(val width: Int, val height: Int, val saveFile: File) : SurfaceEncoder {
    private val codec: MediaCodec = MediaCodec.createEncoderByType(MIME_TYPE)
    private val muxer: MediaMuxer
    private val bufferInfo = MediaCodec.BufferInfo()
    private var trackIndex = -1
    private var muxerStarted = false
    override val inputSurface: Surface

    init {
        val format = MediaFormat.createVideoFormat(MIME_TYPE, width, height)
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
        // The bit rate grows with the frame area: at 720 x 1280 it is 720 * 1280 * 4 = 3,686,400
        // bits per second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * BITS_PER_PIXEL)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE)
        // One key frame every second of video.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        // MediaCodec requires the input surface to be created after configure and before start.
        inputSurface = codec.createInputSurface()
        codec.start()
        muxer = MediaMuxer(saveFile.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    }

    override fun drain(endOfStream: Boolean) {
        if (endOfStream) {
            codec.signalEndOfInputStream()
        }
        while (true) {
            val index = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US)
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Without the end of stream nothing more is ready now; with it, wait for the last buffer.
                if (!endOfStream) return
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // This arrives once, before the first encoded buffer; the muxer takes no samples
                // until it has its track and has started.
                trackIndex = muxer.addTrack(codec.outputFormat)
                muxer.start()
                muxerStarted = true
            } else if (index >= 0) {
                val data = codec.getOutputBuffer(index)
                // The codec config is carried by the track format, not written as a sample.
                if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                    bufferInfo.size = 0
                }
                // Buffers that arrive before the muxer has started, and buffers emptied by the
                // config check above, are not written.
                if (bufferInfo.size != 0 && muxerStarted && data != null) {
                    data.position(bufferInfo.offset)
                    data.limit(bufferInfo.offset + bufferInfo.size)
                    muxer.writeSampleData(trackIndex, data, bufferInfo)
                }
                codec.releaseOutputBuffer(index, false)
                // The end-of-stream buffer ends the loop. Every buffer, written or not, is
                // released back to the codec first.
                if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) return
            }
        }
    }

    override fun close() {
        codec.stop()
        codec.release()
        inputSurface.release()
        // MediaMuxer.stop throws if start was never called, for example when no output format ever
        // arrived.
        if (muxerStarted) {
            muxer.stop()
        }
        muxer.release()
    }

    companion object {
        const val MIME_TYPE = "video/avc"
        const val FRAME_RATE = 30
        const val BITS_PER_PIXEL = 4
        const val TIMEOUT_US = 10_000L
    }
}
