/*
 * Encodes raw PCM frames taken from a queue into AAC and appends each encoded packet, with a
 * 7-byte header in front, to a file. run opens the file in append mode and loops while running is
 * true, pulling frames with takeFrame and passing them to encodeFrame. The codec is created lazily
 * from the first frame's sample rate and channel count. Each packet header is rebuilt from the
 * values of the frame that produced it. When the loop ends, the stream is flushed and closed and
 * the finish callback is posted through ThreadHelper.
 */
package cn.obvalia.talk.module.classroom.rtc.utils;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.obvalia.log.TKLog;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

@TargetApi(21)
public class AACEncoder implements Runnable {

    private static final String logTag = AACEncoder.class.getSimpleName();
    private volatile boolean running;

    private String outputPath;
    private volatile OnEncodeFinishedCallback finishCallback;
    private MediaCodec codec;
    private MediaCodec.BufferInfo bufferInfo;
    /**
     * Set after the first failed codec init so the failure is logged only once, although initCodec
     * is tried again for each later frame while codec stays null.
     */
    private boolean errorLogged;
    /**
     * Maps a sample rate to its 4-bit header index; getSampleRateIndex falls back to index 4 for
     * rates not listed.
     */
    private Map<Integer, Integer> sampleRateIndexMap = new HashMap<>();
    /**
     * Channel counts map to themselves except 8, which maps to 7; a count of 7 or any unlisted
     * count falls back to 1 in getChannelIndex.
     */
    private Map<Integer, Integer> channelIndexMap = new HashMap<>();

    private ArrayBlockingQueue<AACEncoder.AudioFrameData> frameQueue;

    public AACEncoder() {
        sampleRateIndexMap.put(96000, 0);
        sampleRateIndexMap.put(88200, 1);
        sampleRateIndexMap.put(64000, 2);
        sampleRateIndexMap.put(48000, 3);
        sampleRateIndexMap.put(44100, 4);
        sampleRateIndexMap.put(32000, 5);
        sampleRateIndexMap.put(24000, 6);
        sampleRateIndexMap.put(22050, 7);
        sampleRateIndexMap.put(16000, 8);
        sampleRateIndexMap.put(12000, 9);
        sampleRateIndexMap.put(11025, 10);
        sampleRateIndexMap.put(8000, 11);
        sampleRateIndexMap.put(7350, 12);

        channelIndexMap.put(1, 1);
        channelIndexMap.put(2, 2);
        channelIndexMap.put(3, 3);
        channelIndexMap.put(4, 4);
        channelIndexMap.put(5, 5);
        channelIndexMap.put(6, 6);
        channelIndexMap.put(8, 7);
    }

    public interface OnEncodeFinishedCallback {
        void onFinished(String path);
    }

    public static final class AudioFrameData {
        public byte[] data;
        public int channels;
        public int sampleRate;
    }

    private int getAacProfile() {
        return MediaCodecInfo.CodecProfileLevel.AACObjectLC;
    }

    /**
     * Fills the first 7 bytes of packet. dataLength must be the full packet size including these 7
     * bytes, because it is split across bytes 3 to 5. Example: a 300-byte payload gives 307, so
     * byte 3 gets 307 >> 11 = 0 in its low bits, byte 4 gets (307 & 0x7FF) >> 3 = 38 and byte 5
     * gets ((307 & 7) << 5) + 0x1F = 127.
     */
    private void writeAdtsHeader(byte[] packet, int dataLength, AudioFrameData frame) {
        int profile = getAacProfile();
        int sampleRateIndex = getSampleRateIndex(frame);
        int channelCount = getChannelIndex(frame);

        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        // With the LC profile (2), 44100 Hz (index 4) and 2 channels this is (1 << 6) + (4 << 2) +
        // 0 = 80. Bit 2 of the channel value lands here, and its low two bits go into byte 3.
        packet[2] = (byte) (((profile - 1) << 6) + (sampleRateIndex << 2) + (channelCount >> 2));
        packet[3] = (byte) (((channelCount & 3) << 6) + (dataLength >> 11));
        packet[4] = (byte) ((dataLength & 0x7FF) >> 3);
        packet[5] = (byte) (((dataLength & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    /**
     * Feeds one frame to the codec, then drains every output buffer that is ready and writes one
     * header-prefixed packet per buffer. Any exception, including input larger than the codec
     * buffer, is caught and logged, so a bad frame does not end the run loop.
     */
    private void encodeFrame(AudioFrameData frame, FileOutputStream fos) {
        try {
            if (codec == null) {
                if (!initCodec(frame)) {
                    if (!errorLogged) {
                        errorLogged = true;
                        TKLog.log(logTag, "init mediaCodec failure");
                    }

                    return;
                }
            }

            byte[] pcmBytes = frame.data;
            // The timeout is in microseconds. If no input buffer frees up within 100 µs, the frame
            // is dropped, but pending output is still drained below.
            int inputIndex = codec.dequeueInputBuffer(100L);
            if (inputIndex >= 0) {
                ByteBuffer buffer = codec.getInputBuffer(inputIndex);
                if (buffer != null) {
                    buffer.clear();
                    buffer.put(pcmBytes);
                    buffer.limit(pcmBytes.length);
                }

                codec.queueInputBuffer(inputIndex, 0, pcmBytes.length, 0L, 0);
            }

            int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 100L);
            // Negative results, such as try-again or format-change notices, end the loop, so only
            // data buffers are written.
            while (outputIndex >= 0) {
                ByteBuffer outputBuffer = codec.getOutputBuffer(outputIndex);
                if (outputBuffer != null) {
                    int pkgLength = bufferInfo.size + 7;
                    byte[] aacBytes = new byte[pkgLength];

                    writeAdtsHeader(aacBytes, pkgLength, frame);

                    // Reading starts at bufferInfo.offset so only the valid encoded bytes are
                    // copied in after the 7 header bytes.
                    outputBuffer.position(bufferInfo.offset);
                    outputBuffer.get(aacBytes, 7, bufferInfo.size);
                    outputBuffer.clear();
                    fos.write(aacBytes);
                }

                codec.releaseOutputBuffer(outputIndex, false);
                outputIndex = codec.dequeueOutputBuffer(bufferInfo, 100L);
            }

        } catch (Throwable throwable) {
            logError(throwable);
        }
    }

    private int getChannelIndex(AudioFrameData frameData) {
        Integer channelIndex = channelIndexMap.get(frameData.channels);
        if (channelIndex == null) {
            channelIndex = 1;
        }

        return channelIndex;
    }

    private int getSampleRateIndex(AudioFrameData frameData) {
        Integer integer = sampleRateIndexMap.get(frameData.sampleRate);
        if (integer == null) {
            return 0x4;
        }

        return integer;
    }

    /**
     * Builds an AAC-LC encoder at 64 kbit/s with a 64 KiB maximum input size, using the frame's
     * rate and channels. On any exception it returns false. If that happens before
     * createEncoderByType assigns codec, codec stays null and the next frame tries again.
     */
    private boolean initCodec(AudioFrameData frameData) {
        try {
            MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, frameData.sampleRate, frameData.channels);
            mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, getAacProfile());
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024 * 64);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            bufferInfo = new MediaCodec.BufferInfo();
            Log.e(logTag, "init success");
            return true;
        } catch (Throwable throwable) {
            logError(throwable);
            return false;
        }
    }

    private void notifyFinished() {
        if (finishCallback != null) {
            finishCallback.onFinished(outputPath);
        }
    }

    /**
     * Returns null at once when the queue is null or empty instead of blocking, so the loop in run
     * keeps polling until running turns false.
     */
    private AudioFrameData takeFrame() {
        try {
            if (frameQueue != null && !frameQueue.isEmpty()) {
                AudioFrameData frameData = frameQueue.take();
                Log.e(logTag, "after take, capacity is " + frameQueue.size());
                return frameData;
            }

        } catch (Throwable throwable) {
            logError(throwable);
        }
        return null;
    }

    @Override
    public void run() {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(outputPath, true);
            Log.e(logTag, "start encode");
            while (running) {
                AudioFrameData frame = takeFrame();
                if (frame != null) {
                    encodeFrame(frame, fileOutputStream);
                }
            }
            Log.e(logTag, "finish encode");
        } catch (Throwable throwable) {
            logError(throwable);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (Throwable throwable) {
                    logError(throwable);
                }
            }

            // Posted from finally, so the callback fires even when opening the file or encoding
            // threw. It receives outputPath whether or not anything was written.
            ThreadHelper.post(() -> notifyFinished());
        }
    }

    private void logError(Throwable throwable) {
    }
}
