/*
 * Encodes raw audio frames to AAC with MediaCodec and appends each encoded packet to outputPath
 * behind a 7-byte ADTS header. run loops while running is set, taking frames from frameQueue
 * without blocking and passing them to encodeFrame. On the first frame, encodeFrame creates the
 * encoder from that frame's sample rate and channel count. It then queues the frame and drains
 * every ready output buffer through writeAdtsHeader. When the loop ends, the finally block flushes
 * and closes the file, then stops and releases the codec. It then clears encoding and posts
 * notifyFinished through ThreadHelper. Failures are logged through handleError instead of being
 * thrown.
 */
package com.rendavel.rtc.rtc.utils;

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

    private static final String TAG = "AACEncoder";

    /**
     * Only stops the error from being logged again; initCodec is still retried on every frame
     * while codec is null.
     */
    private boolean initFailed;
    /**
     * Volatile so that a change made on another thread ends the run loop.
     */
    private volatile boolean running;
    /**
     * True from the start of run until cleanup finishes, just before the finished callback is
     * posted.
     */
    private volatile boolean encoding;
    private volatile AACEncoder.OnEncodeFinishedCallback finishedCallback;
    private MediaCodec codec;
    private MediaCodec.BufferInfo bufferInfo;
    private ArrayBlockingQueue<AACEncoder.AudioFrameData> frameQueue;
    private String outputPath;
    private Map<Integer, Integer> sampleRateIndexes = buildSampleRateIndexes();
    private Map<Integer, Integer> channelConfigs = buildChannelConfigs();

    private static Map<Integer, Integer> buildSampleRateIndexes() {
        // A rate's index is its position in this list, e.g. 48000 gives 3 and 44100 gives 4; that
        // index is written into the header.
        int[] rates = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
        Map<Integer, Integer> map = new HashMap<>();
        for (int i = 0; i < rates.length; i++) {
            map.put(rates[i], i);
        }
        return map;
    }

    private static Map<Integer, Integer> buildChannelConfigs() {
        Map<Integer, Integer> map = new HashMap<>();
        // One to six channels map to themselves and 8 maps to 7; any other count is absent and
        // falls back to 1.
        for (int i = 1; i <= 6; i++) {
            map.put(i, i);
        }
        map.put(8, 7);
        return map;
    }


    private void writeAdtsHeader(byte[] packet, int packetLen, AACEncoder.AudioFrameData frameData) {

        int profile = getAacProfile();
        int freqIdx = getSampleRateIndex(frameData);
        int chanCfg = getChannelConfig(frameData);

        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        // The profile is stored minus one: AACObjectLC is 2, giving 1<<6 = 64; 44100 Hz adds 4<<2
        // = 16, and mono adds 1>>2 = 0, so the byte is 80.
        packet[2] = (byte) (((profile-1)<<6) + (freqIdx<<2) +(chanCfg>>2));
        // The packet length is split into its bits above 11 here, bits 3 to 10 in the next byte
        // and the low 3 bits in the one after. For 207 the three parts are 0, 25 and (7<<5)+0x1F =
        // 255.
        packet[3] = (byte) (((chanCfg&3)<<6) + (packetLen>>11));
        packet[4] = (byte) ((packetLen&0x7FF) >> 3);
        packet[5] = (byte) (((packetLen&7)<<5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    private void encodeFrame(AACEncoder.AudioFrameData frameData, FileOutputStream fos) {
        try {
            if (codec == null) {
                if(!initCodec(frameData)){
                    if(!initFailed){
                        initFailed = true;
                        TKLog.error(TAG, "init mediaCodec failure");
                    }
                    return;
                }
            }
            byte[] bytes = frameData.data;

            // The timeout is in microseconds. If no input buffer is free within 100, this frame is
            // not queued and only pending output is drained.
            int inputIndex = codec.dequeueInputBuffer(100);
            if(inputIndex >= 0) {
                ByteBuffer buffer = codec.getInputBuffer(inputIndex);
                if(buffer != null) {
                    buffer.clear();
                    // A frame larger than the buffer throws here; the outer catch logs it and
                    // skips the frame.
                    buffer.put(bytes);
                    buffer.limit(bytes.length);
                }

                // Every frame is queued with presentation time 0 and no flags.
                codec.queueInputBuffer(inputIndex, 0, bytes.length, 0, 0);
            }

            int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 100);
            // Drains until a negative index, so one input frame can yield zero, one or several
            // packets.
            while(outputIndex >= 0){
                ByteBuffer outputBuffer = codec.getOutputBuffer(outputIndex);
                if(outputBuffer != null) {
                    // The length includes the 7 header bytes, and that total is the length written
                    // into the header.
                    byte[] out = new byte[bufferInfo.size + 7];
                    writeAdtsHeader(out, out.length, frameData);
                    // Only the valid range, offset to offset+size, is copied in after the header.
                    outputBuffer.position(bufferInfo.offset);
                    outputBuffer.get(out, 7, bufferInfo.size);
                    outputBuffer.clear();
                    fos.write(out);
                }

                // The buffer goes back to the codec even when getOutputBuffer returned null.
                codec.releaseOutputBuffer(outputIndex, false);
                outputIndex = codec.dequeueOutputBuffer(bufferInfo, 100);
            }
        } catch (Throwable e) {
            handleError(e);
        }
    }

    private int getChannelConfig(final AACEncoder.AudioFrameData frameData) {
        Integer channelConfig = channelConfigs.get(frameData.channelCount);
        if(channelConfig == null){
            channelConfig = 1;
        }
        return channelConfig;
    }

    private int getSampleRateIndex(final AACEncoder.AudioFrameData frameData){
        Integer sampleRateIndex = sampleRateIndexes.get(frameData.sampleRate);
        if(sampleRateIndex == null){
            // Falls back to the index of 44100 in the rate table.
            sampleRateIndex = 4;
        }

        return sampleRateIndex;
    }
    private int getAacProfile(){
        return MediaCodecInfo.CodecProfileLevel.AACObjectLC;
    }

    private boolean initCodec(AACEncoder.AudioFrameData frameData) {
        try {
            MediaFormat format = MediaFormat.createAudioFormat(
                    MediaFormat.MIMETYPE_AUDIO_AAC, frameData.sampleRate, frameData.channelCount);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, getAacProfile());
            // 64 kbit/s target bitrate, with input buffers of up to 64 KiB.
            format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 64 * 1024);

            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            bufferInfo = new MediaCodec.BufferInfo();
            Log.e(TAG, "init success");
            return true;
        }catch (Throwable e){
            handleError(e);
        }
        return false;
    }

    private void notifyFinished(){
        if(finishedCallback != null){
            finishedCallback.onFinished(outputPath);
        }
    }

    // Errors are logged.
    private void handleError(Throwable e){
        Log.e(TAG, "encode error", e);
    }

    private AudioFrameData takeFrame(){
        AudioFrameData frameData = null;
        try {
            // Returns null at once when the queue is empty, so take only runs when an element is
            // present and never waits.
            if (frameQueue != null && !frameQueue.isEmpty()) {
                frameData = frameQueue.take();
                Log.e(TAG, "after take, capacity is " + frameQueue.size());
            }
        }catch (Throwable e) {
            handleError(e);
        }
        return frameData;
    }

    @Override
    public void run() {
        FileOutputStream fos = null;
        try {
            encoding = true;
            // Opens in append mode, so packets are added after any existing content in the file.
            fos = new FileOutputStream(outputPath, true);
            Log.e(TAG, "start encode");
            while (running) {
                AACEncoder.AudioFrameData frameData = takeFrame();
                if (frameData != null) {
                    encodeFrame(frameData, fos);
                }
            }
            Log.e(TAG, "finish encode");
        } catch (Throwable e) {
            handleError(e);
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (Throwable e) {
                    handleError(e);
                }
            }

            // Runs even when the loop ended by exception; codec is reset to null so a later run
            // creates a new encoder.
            if (codec != null) {
                try {
                    codec.stop();
                    codec.release();
                } catch (Throwable e) {
                    handleError(e);
                }
                codec = null;
            }

            encoding = false;
            // Posted after the file is closed and the codec released, so the path handed to
            // onFinished points to a complete file.
            ThreadHelper.post(() -> notifyFinished());
        }
    }

    public interface OnEncodeFinishedCallback {
        void onFinished(String path);
    }

    public static final class AudioFrameData {
        public byte[] data;
        public int sampleRate;
        public int channelCount;
    }
}
