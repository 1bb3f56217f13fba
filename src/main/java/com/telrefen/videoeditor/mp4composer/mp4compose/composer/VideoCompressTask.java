/*
 * Runs extractor, decoder, OpenGL, encoder and muxer on one worker thread that start spawns. The
 * decoder renders into FrameReceiver's SurfaceTexture. Each frame is drawn by a GlQuad, using the
 * matrix from placement, into a GlWindow made on the encoder's input surface. drainEncoder moves
 * encoded buffers into the muxer and starts the muxer once the encoder's format is known, adding
 * the source's audio track at the same moment. After the video ends, copyAudio fills that track
 * from a second extractor. The public fields are read by the worker, so set them before start.
 */
package com.telrefen.videoeditor.mp4composer.mp4compose.composer;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;

import com.telrefen.videoeditor.GlQuad;
import com.telrefen.videoeditor.GlWindow;
import com.telrefen.videoeditor.mp4composer.mp4compose.FillModeCustomItem;
import com.telrefen.videoeditor.mp4composer.mp4compose.ScaleMode;

import java.io.IOException;
import java.nio.ByteBuffer;

import app.core.media.compose.engine.filter.FrameWatermark;

/**
 * Re-encodes a video file as H.264 in an MP4 file: each decoded frame is drawn with OpenGL into the
 * encoder's surface at outputSize (the source's size when unset), placed by scaleMode, with the
 * watermark over it; the first audio track is copied as it is. start() reports onStart on the
 * calling thread, then works on a thread of its own, which reports progress (0..1), completion or
 * failure.
 */
public class VideoCompressTask {

    /**
     * onStart runs on the thread that calls start; onProgress, onCompleted and onFailed run on the
     * worker thread, so UI work must be posted from them.
     */
    public interface CompressListener {
        void onStart();

        void onProgress(double progress);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }

    private static final String OUTPUT_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Every dequeue waits at most 10 ms, so no single codec holds up a loop pass for long.
     */
    private static final long TIMEOUT_US = 10_000L;

    /**
     * Null keeps the shown, rotation-applied size. In either case each side is rounded down to
     * even, so 721x1281 becomes 720x1280.
     */
    public Size outputSize;
    public ScaleMode scaleMode = ScaleMode.PRESERVE_ASPECT_FIT;
    /**
     * Read only when scaleMode is CUSTOM; if it is null there, the fit placement is used instead.
     */
    public FillModeCustomItem fillMode;
    /**
     * Drawn over each frame after the video, with the output's width and height, and released once
     * the video loop ends.
     */
    public FrameWatermark watermark;
    /** Bits per second of the output video; 0 picks one from the output size. */
    public int videoBitrate;
    /** The encoder's bitrate mode (MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ, _VBR or _CBR); -1 leaves the encoder's own. */
    public int compressMode = -1;
    public CompressListener listener;

    private final String srcPath;
    private final String destPath;

    public VideoCompressTask(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    /**
     * Each call spawns a new worker. onCompleted follows only when compose returns normally; any
     * Exception, including one thrown while cleaning up, goes to onFailed instead.
     */
    public void start() {
        if (listener != null) {
            listener.onStart();
        }
        new Thread(() -> {
            try {
                compose();
            } catch (Exception e) {
                if (listener != null) {
                    listener.onFailed(e);
                }
                return;
            }
            if (listener != null) {
                listener.onCompleted();
            }
        }, "VideoCompressTask").start();
    }

    private void compose() throws IOException, InterruptedException {
        MediaExtractor extractor = new MediaExtractor();
        // Everything starts out null, so the finally block releases exactly what was made,
        // whichever step throws.
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        GlWindow window = null;
        FrameReceiver frames = null;
        try {
            extractor.setDataSource(srcPath);
            int videoTrack = -1;
            int audioTrack = -1;
            // Keeps the first video track and the first audio track; later tracks of either kind,
            // and tracks of other types, are ignored.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/") && videoTrack < 0) {
                    videoTrack = i;
                } else if (mime != null && mime.startsWith("audio/") && audioTrack < 0) {
                    audioTrack = i;
                }
            }
            // A file without video fails here, which reaches the listener as onFailed.
            if (videoTrack < 0) {
                throw new IOException("No video track in " + srcPath);
            }
            MediaFormat inputFormat = extractor.getTrackFormat(videoTrack);
            int rawWidth = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
            int rawHeight = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
            int rotation = inputFormat.containsKey(MediaFormat.KEY_ROTATION) ? inputFormat.getInteger(MediaFormat.KEY_ROTATION) : 0;
            // A missing rotation counts as 0. A missing duration also counts as 0, which turns off
            // progress reports.
            long durationUs = inputFormat.containsKey(MediaFormat.KEY_DURATION) ? inputFormat.getLong(MediaFormat.KEY_DURATION) : 0;
            // the frames come unrotated; the rotation is drawn with the rest of the placement
            inputFormat.setInteger(MediaFormat.KEY_ROTATION, 0);
            // For example, 1920x1080 with a rotation of 90 is shown as 1080x1920.
            int shownWidth = rotation % 180 == 0 ? rawWidth : rawHeight;
            int shownHeight = rotation % 180 == 0 ? rawHeight : rawWidth;
            // H.264 encoders take even sizes only
            int width = (outputSize != null ? outputSize.getWidth() : shownWidth) / 2 * 2;
            int height = (outputSize != null ? outputSize.getHeight() : shownHeight) / 2 * 2;
            // An outputSize side of 0 or 1 rounds down to 0 and is refused here, before any codec
            // is made.
            if (width <= 0 || height <= 0) {
                throw new IllegalArgumentException("Output size " + width + "x" + height);
            }

            MediaFormat outputFormat = MediaFormat.createVideoFormat(OUTPUT_MIME, width, height);
            // Surface input needs this colour format. createInputSurface below is only allowed
            // between configure and start.
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            // By default, four bits per output pixel: 1280x720 gives 3,686,400 bits per second.
            // The 30 frames per second and the one-second key-frame spacing only guide the
            // encoder, because frame times come from the source.
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, videoBitrate > 0 ? videoBitrate : width * height * 4);
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            if (compressMode >= 0) {
                outputFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, compressMode);
            }
            encoder = MediaCodec.createEncoderByType(OUTPUT_MIME);
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            Surface encoderSurface = encoder.createInputSurface();
            encoder.start();
            // Made after the encoder starts and before any GL object, because it makes its context
            // current on this thread. The quad, the texture and every later draw belong to that
            // context.
            window = new GlWindow(encoderSurface, true);
            GlQuad quad = new GlQuad(true);
            frames = new FrameReceiver(quad.createTexture());
            // Computed once, because size, rotation and placement stay the same for every frame.
            float[] mvp = placement(rawWidth, rawHeight, rotation, shownWidth, shownHeight, width, height);

            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
            // The decoder renders straight into FrameReceiver's SurfaceTexture, so its output
            // buffers carry no pixels for this code to read.
            decoder.configure(inputFormat, frames.surface, null, 0);
            decoder.start();
            muxer = new MediaMuxer(destPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Only video is selected; audio is read later by its own extractor in copyAudio.
            extractor.selectTrack(videoTrack);

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Index 0 holds the muxer's video track and index 1 its audio track; both stay -1
            // until drainEncoder adds them.
            int[] muxerTracks = {-1, -1};
            boolean inputDone = false;
            boolean decoderDone = false;
            boolean encoderDone = false;
            // Each pass feeds at most one sample, takes at most one decoded frame and drains the
            // encoder. The loop ends only when the encoder emits end of stream, which it does
            // after the decoder's end of stream has been signalled.
            while (!encoderDone) {
                if (!inputDone) {
                    int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(index), 0);
                        // A negative size means the track is exhausted, so an empty buffer
                        // carrying the end-of-stream flag is queued and feeding stops.
                        if (size < 0) {
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                if (!decoderDone) {
                    int index = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (index >= 0) {
                        // Empty buffers, such as the final end-of-stream one, are released without
                        // rendering, so await runs only when a frame will reach the
                        // SurfaceTexture. Negative indices need no handling, because output goes
                        // to the surface.
                        boolean render = info.size > 0;
                        decoder.releaseOutputBuffer(index, render);
                        if (render) {
                            frames.await();
                            GLES20.glClearColor(0, 0, 0, 1);
                            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                            quad.draw(frames.texture, mvp, frames.texMatrix);
                            if (watermark != null) {
                                watermark.draw(width, height);
                            }
                            // The decoder's time is in microseconds and EGL's in nanoseconds:
                            // 33,366 becomes 33,366,000.
                            window.setPresentationTime(info.presentationTimeUs * 1000);
                            window.swapBuffers();
                            if (listener != null && durationUs > 0) {
                                // For example, a frame at 5,000,000 µs of a 10,000,000 µs video
                                // reports 0.5; the cap keeps a frame stamped past the duration at
                                // 1.
                                listener.onProgress(Math.min(1.0, info.presentationTimeUs / (double) durationUs));
                            }
                        }
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            // An encoder fed by a surface has no input buffers, so end of stream
                            // is signalled this way instead of being queued.
                            encoder.signalEndOfInputStream();
                            decoderDone = true;
                        }
                    }
                }
                // drainEncoder overwrites info, so the decoder's values have to be used before
                // this call, as they are above.
                encoderDone = drainEncoder(encoder, muxer, info, muxerTracks, extractor, audioTrack);
            }
            // The watermark and the quad are released while the GL context is still current; the
            // window itself is released in finally.
            if (watermark != null) {
                watermark.release();
            }
            quad.release();
            // The audio track exists only if the source had audio and the muxer was started. All
            // of the audio is written after the video.
            if (muxerTracks[1] >= 0) {
                copyAudio(muxer, muxerTracks[1], audioTrack);
            }
        } finally {
            // The codecs are released before the SurfaceTexture and the EGL surface they feed. The
            // muxer is stopped last, which finishes the file.
            extractor.release();
            if (decoder != null) {
                decoder.release();
            }
            if (encoder != null) {
                encoder.release();
            }
            if (frames != null) {
                frames.release();
            }
            if (window != null) {
                window.release();
            }
            if (muxer != null) {
                try {
                    muxer.stop();
                } catch (IllegalStateException ignored) {
                    // never started: nothing was written
                }
                muxer.release();
            }
        }
    }

    /**
     * The quad's matrix: the unrotated frame, rotated for display, scaled and moved into the
     * output, all in output pixels with y upwards, then to the -1..1 range.
     */
    private float[] placement(int rawWidth, int rawHeight, int rotation, int shownWidth, int shownHeight,
                              int width, int height) {
        float pixelsPerSourcePixel;
        float offsetX = 0;
        float offsetY = 0;
        float turn = rotation;
        // For example, a scale of 0.5, an output 720 wide and a shown width of 1080 give 0.333
        // output pixels per source pixel, so the shown picture spans 360 pixels.
        if (scaleMode == ScaleMode.CUSTOM && fillMode != null) {
            pixelsPerSourcePixel = fillMode.getScale() * width / shownWidth;
            offsetX = fillMode.getTranslateX() * width / 2;
            // Negated because translateY grows downwards, while y grows upwards here.
            offsetY = -fillMode.getTranslateY() * height / 2;
            turn += fillMode.getRotate();
        } else {
            // Fits the whole picture. Raw 1920x1080, rotated by 90 into a 720x1280 output, gives a
            // shown size of 1080x1920 and a factor of 0.667 for both sides. The quad becomes
            // 1280x720 pixels, turns to 720x1280, and then exactly fills -1..1.
            pixelsPerSourcePixel = Math.min(width / (float) shownWidth, height / (float) shownHeight);
        }
        float[] mvp = new float[16];
        Matrix.setIdentityM(mvp, 0);
        // Matrix calls multiply on the right, so a vertex meets them from the last one up: first
        // scaled to the frame's pixel size, then rotated, then moved, then mapped to -1..1.
        Matrix.scaleM(mvp, 0, 2f / width, 2f / height, 1);
        Matrix.translateM(mvp, 0, offsetX, offsetY, 0);
        // The angle is negative because rotateM turns counter-clockwise with y up, while the
        // rotation values are clockwise.
        Matrix.rotateM(mvp, 0, -turn, 0, 0, 1);
        Matrix.scaleM(mvp, 0, rawWidth * pixelsPerSourcePixel / 2, rawHeight * pixelsPerSourcePixel / 2, 1);
        return mvp;
    }

    /**
     * Writes what the encoder has ready; the muxer starts when the encoder reports its format.
     * Returns true once the encoder has sent its last buffer.
     */
    private boolean drainEncoder(MediaCodec encoder, MediaMuxer muxer, MediaCodec.BufferInfo info, int[] muxerTracks,
                                 MediaExtractor extractor, int audioTrack) {
        while (true) {
            int index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
            // Nothing is ready within the timeout, so control goes back to the loop to feed the
            // decoder.
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return false;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Every track has to be added before start, so audio is added here too. Its format
                // is the source's own, which matches the samples that copyAudio writes unchanged.
                muxerTracks[0] = muxer.addTrack(encoder.getOutputFormat());
                if (audioTrack >= 0) {
                    muxerTracks[1] = muxer.addTrack(extractor.getTrackFormat(audioTrack));
                }
                muxer.start();
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                // Codec-config buffers are skipped because the output format given to addTrack
                // already carries that data.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && data != null) {
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(muxerTracks[0], data, info);
                }
                encoder.releaseOutputBuffer(index, false);
                // The end-of-stream buffer is released first, so nothing is held when the loop
                // ends.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return true;
                }
            }
        }
    }

    private void copyAudio(MediaMuxer muxer, int muxerTrack, int audioTrack) throws IOException {
        // A fresh extractor is used, because the first one had only video selected and has read to
        // its end.
        MediaExtractor audio = new MediaExtractor();
        try {
            audio.setDataSource(srcPath);
            audio.selectTrack(audioTrack);
            // 1,048,576 bytes, reused for every sample, each read at offset 0.
            ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                int size = audio.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                // The extractor's sync flag becomes the muxer's key-frame flag.
                int flags = (audio.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                info.set(0, size, audio.getSampleTime(), flags);
                muxer.writeSampleData(muxerTrack, buffer, info);
                audio.advance();
            }
        } finally {
            audio.release();
        }
    }

    /** The decoder's output surface: a texture whose new frames are waited for on this thread. */
    private static final class FrameReceiver implements SurfaceTexture.OnFrameAvailableListener {
        final int texture;
        final float[] texMatrix = new float[16];
        final Surface surface;
        private final SurfaceTexture surfaceTexture;
        /**
         * Callbacks come on this separate thread, because the worker thread is blocked inside
         * await while they are due.
         */
        private final HandlerThread callbackThread = new HandlerThread("VideoCompressFrames");
        private boolean available;

        FrameReceiver(int texture) {
            this.texture = texture;
            callbackThread.start();
            surfaceTexture = new SurfaceTexture(texture);
            surfaceTexture.setOnFrameAvailableListener(this, new Handler(callbackThread.getLooper()));
            surface = new Surface(surfaceTexture);
        }

        @Override
        public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // notifyAll wakes await, which waits on the same monitor.
            available = true;
            notifyAll();
        }

        /** Waits for the frame the decoder has just released and makes it the texture's content. */
        void await() throws InterruptedException {
            synchronized (this) {
                // A 2,500 ms limit for the whole wait. The loop waits again after an early or
                // spurious wake-up, for only the time left.
                long deadline = System.currentTimeMillis() + 2500;
                while (!available) {
                    long left = deadline - System.currentTimeMillis();
                    if (left <= 0) {
                        throw new IllegalStateException("No decoded frame arrived");
                    }
                    wait(left);
                }
                // The flag is cleared so that the next await waits for the next frame.
                available = false;
            }
            // updateTexImage runs on the worker thread, where the GlWindow context is current. The
            // transform it reads goes to draw as texMatrix.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(texMatrix);
        }

        /**
         * Releases the Surface before its SurfaceTexture, then lets the callback thread finish the
         * messages already queued and stop.
         */
        void release() {
            surface.release();
            surfaceTexture.release();
            callbackThread.quitSafely();
        }
    }
}
