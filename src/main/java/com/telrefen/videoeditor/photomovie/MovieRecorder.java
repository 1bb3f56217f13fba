package com.telrefen.videoeditor.photomovie;

import android.content.Context;
import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a PhotoMovie to an MP4 file: H.264 frames drawn through a Canvas on the encoder's surface
 * at FRAME_RATE, and, if music is given, its sound re-encoded as AAC for as long as the movie runs.
 */
public final class MovieRecorder {
    public static final int FRAME_RATE = 30;
    private static final long TIMEOUT_US = 10_000L;

    private MovieRecorder() {
    }

    public static void record(Context context, PhotoMovie movie, File output, int width, int height, Uri music)
            throws IOException {
        // H.264 encoders take even sizes only
        width = width / 2 * 2;
        height = height / 2 * 2;
        long durationUs = movie.getDurationMs() * 1000;
        if (durationUs <= 0 || width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Nothing to record");
        }
        List<Sample> audio = new ArrayList<>();
        MediaFormat audioFormat = music != null ? encodeMusic(context, music, durationUs, audio) : null;

        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        MediaMuxer muxer = new MediaMuxer(output.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        Surface surface = null;
        try {
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            surface = encoder.createInputSurface();
            encoder.start();
            long frames = durationUs * FRAME_RATE / 1_000_000;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int[] written = {0};
            int videoTrack = -1;
            for (long frame = 0; frame <= frames; frame++) {
                if (frame < frames) {
                    Canvas canvas = surface.lockHardwareCanvas();
                    try {
                        movie.draw(canvas, frame * 1000 / FRAME_RATE);
                    } finally {
                        surface.unlockCanvasAndPost(canvas);
                    }
                } else {
                    encoder.signalEndOfInputStream();
                }
                // frame times follow the frames' order, not the moment they were drawn
                while (true) {
                    int index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        if (frame < frames) {
                            break;
                        }
                    } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        videoTrack = muxer.addTrack(encoder.getOutputFormat());
                        int audioTrack = audioFormat != null ? muxer.addTrack(audioFormat) : -1;
                        muxer.start();
                        for (Sample sample : audio) {
                            muxer.writeSampleData(audioTrack, sample.data, sample.info);
                        }
                    } else if (index >= 0) {
                        ByteBuffer data = encoder.getOutputBuffer(index);
                        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && data != null && videoTrack >= 0) {
                            data.position(info.offset);
                            data.limit(info.offset + info.size);
                            info.presentationTimeUs = written[0]++ * 1_000_000L / FRAME_RATE;
                            muxer.writeSampleData(videoTrack, data, info);
                        }
                        encoder.releaseOutputBuffer(index, false);
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            break;
                        }
                    }
                }
            }
        } finally {
            encoder.release();
            if (surface != null) {
                surface.release();
            }
            try {
                muxer.stop();
            } catch (IllegalStateException ignored) {
                // never started: nothing was written
            }
            muxer.release();
        }
    }

    private static final class Sample {
        final ByteBuffer data;
        final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        Sample(ByteBuffer source, MediaCodec.BufferInfo from) {
            data = ByteBuffer.allocate(from.size);
            source.position(from.offset);
            source.limit(from.offset + from.size);
            data.put(source);
            data.flip();
            info.set(0, from.size, from.presentationTimeUs, from.flags);
        }
    }

    /**
     * Decodes the music and encodes its first durationUs as AAC into samples; returns the AAC
     * format for the muxer.
     */
    private static MediaFormat encodeMusic(Context context, Uri music, long durationUs, List<Sample> samples)
            throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        try {
            extractor.setDataSource(context, music, null);
            MediaFormat input = null;
            for (int i = 0; i < extractor.getTrackCount() && input == null; i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    input = extractor.getTrackFormat(i);
                    extractor.selectTrack(i);
                }
            }
            if (input == null) {
                throw new IOException("No sound in " + music);
            }
            int sampleRate = input.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = input.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            decoder = MediaCodec.createDecoderByType(input.getString(MediaFormat.KEY_MIME));
            decoder.configure(input, null, null, 0);
            decoder.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            MediaFormat output = null;
            long pcmBytes = 0;
            boolean inputDone = false;
            boolean pcmDone = false;
            boolean endSent = false;
            boolean encoderDone = false;
            byte[] pending = new byte[0];
            int pendingOffset = 0;
            while (!encoderDone) {
                if (!inputDone) {
                    int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(index), 0);
                        if (size < 0 || extractor.getSampleTime() > durationUs) {
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                if (!pcmDone && pendingOffset == pending.length) {
                    int index = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        sampleRate = decoder.getOutputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        channels = decoder.getOutputFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    } else if (index >= 0) {
                        ByteBuffer pcm = decoder.getOutputBuffer(index);
                        pending = new byte[info.size];
                        pendingOffset = 0;
                        if (pcm != null && info.size > 0) {
                            pcm.position(info.offset);
                            pcm.get(pending, 0, info.size);
                        }
                        decoder.releaseOutputBuffer(index, false);
                        pcmDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    }
                }
                if (encoder == null) {
                    MediaFormat aac = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
                    aac.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                    aac.setInteger(MediaFormat.KEY_BIT_RATE, 128_000);
                    encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                    encoder.configure(aac, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    encoder.start();
                }
                boolean pcmLeft = pendingOffset < pending.length;
                if (!endSent && (pcmLeft || pcmDone)) {
                    int index = encoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        ByteBuffer buffer = encoder.getInputBuffer(index);
                        int size = pcmLeft ? Math.min(buffer.remaining(), pending.length - pendingOffset) : 0;
                        buffer.put(pending, pendingOffset, size);
                        pendingOffset += size;
                        long timeUs = pcmBytes * 1_000_000L / (2L * channels * sampleRate);
                        pcmBytes += size;
                        endSent = pendingOffset == pending.length && pcmDone;
                        encoder.queueInputBuffer(index, 0, size, timeUs, endSent ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    }
                }
                int index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    output = encoder.getOutputFormat();
                } else if (index >= 0) {
                    ByteBuffer data = encoder.getOutputBuffer(index);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && data != null) {
                        samples.add(new Sample(data, info));
                    }
                    encoder.releaseOutputBuffer(index, false);
                    encoderDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
            if (output == null) {
                throw new IOException("The sound of " + music + " could not be encoded");
            }
            return output;
        } finally {
            extractor.release();
            if (decoder != null) {
                decoder.release();
            }
            if (encoder != null) {
                encoder.release();
            }
        }
    }
}
