/*
 * Records PCM from AudioRecord on a dedicated thread and hands each complete frame to a sink.
 * start4 checks the arguments, sizes the buffer, creates and starts the recorder, then spawns
 * CaptureRunnable. stop clears the running flag and stops recording. It then interrupts the thread
 * and joins it for up to one second, releases the recorder, and drops the sink and config. start4
 * and stop are synchronized, but the capture thread reads the shared fields without a lock.
 * Failures are logged and sent to the sink's onError with negative codes.
 */
package com.rendavel.audiosource;

import android.media.AudioRecord;
import android.os.SystemClock;

import com.rendavel.rtc.utils.CameraLog;

/**
 * 基于 AudioRecord 的外部音频采集实现。
 *
 * 采集到的完整 PCM frame 通过 {@link AudioSourceSink} 回调。
 */
public class RendavelAudioSource {
    /**
     * Non-null from successful creation until releaseRecord. The capture loop re-reads it on every
     * iteration.
     */
    private AudioRecord audioRecord;
    /**
     * Volatile so the capture loop sees stop() clearing it, and isCapturing sees the loop clearing
     * it after a read error.
     */
    private volatile boolean running;
    private Thread captureThread;
    private AudioSourceConfig config;
    private AudioSourceSink sink;

    public boolean isCapturing() {
        return running;
    }

    /**
     * If already running, returns true without applying the new config or sink. Error codes: -1
     * for bad arguments or channel count, -2 for buffer size, -3 for recorder creation or
     * initialization, -4 for a start failure.
     */
    public synchronized boolean start4(AudioSourceConfig audioSourceConfig, AudioSourceSink audioSourceSink) {
        if (running) {
            return true;
        }
        // A previous capture thread still alive is stopped and joined first. When start4 runs on
        // that capture thread itself, only the leftover recorder is released, because a thread
        // cannot join itself.
        if (captureThread != null && captureThread.isAlive() && captureThread != Thread.currentThread()) {
            stop();
        } else if (audioRecord != null) {
            releaseRecord();
        }
        captureThread = null;

        // With a null sink, notifyError only logs.
        boolean invalidConfig = audioSourceConfig == null || audioSourceSink == null;
        if (invalidConfig) {
            notifyError(audioSourceSink, -1, "external audio source argument invalid");
            return false;
        }

        // Only mono (1) or stereo (2) is accepted.
        boolean channelsInvalid = audioSourceConfig.getChannels() != 1 &&
                audioSourceConfig.getChannels() != 2;
        if (channelsInvalid) {
            notifyError(audioSourceSink, -1, "external audio channels invalid");
            return false;
        }

        // Stored before the recorder is built, so createAudioRecord's error path can reach the
        // sink through the field.
        config = audioSourceConfig;
        sink = audioSourceSink;

        int minBufferSize = AudioRecord.getMinBufferSize(config.getSampleRate(), config.getChannelConfig(), config.getAudioFormat());
        // getMinBufferSize returns a negative error code when the rate, channel or format
        // combination is unsupported.
        if (minBufferSize <= 0) {
            notifyError(sink, -2, "get external audio min buffer size failure: " + minBufferSize);
            releaseRecord();
            return false;
        }
        int frameSizeInBytes = config.getFrameSizeInBytes();
        // Leaves room for at least two frames. Example: a minimum of 3840 with frames of 1920
        // gives max(3840, 3840) = 3840; frames of 3200 give 6400.
        int recordBufferSize = Math.max(minBufferSize, frameSizeInBytes * 2);

        audioRecord = createAudioRecord(config, recordBufferSize);
        // The AudioRecord constructor can succeed yet leave the object uninitialized, so its state
        // is checked as well.
        if (audioRecord == null ||
                audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            notifyError(sink, -3, "external audio record initialize failure");
            releaseRecord();
            return false;
        }

        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            notifyError(sink, -4, "external audio record start failure: " + e.getMessage());
            releaseRecord();
            return false;
        }

        // Set before the thread starts, or its while loop would exit at once.
        running = true;
        captureThread = new Thread(new CaptureRunnable(frameSizeInBytes), "rendavel-external-audio-source");
        captureThread.start();
        CameraLog.logWarn("external audio source started, sampleRate=" + config.getSampleRate() + ", channels="
                + config.getChannels() + ", frameSize=" + frameSizeInBytes + ", bufferSize=" + recordBufferSize);
        return true;
    }

    public synchronized void stop() {
        if (!running && audioRecord == null) {
            return;
        }
        running = false;
        // The recorder is stopped before the thread is interrupted and joined. It is released only
        // after the join, or after the one-second timeout.
        stopRecording();

        Thread thread = captureThread;
        if (thread != null) {
            thread.interrupt();
            // When stop is called on the capture thread itself, for example from a sink callback,
            // joining would wait on itself, so the join is skipped.
            if (thread != Thread.currentThread()) {
                try {
                    thread.join(1000);
                } catch (InterruptedException e) {
                    // Restores the caller's interrupt status after the join is interrupted.
                    Thread.currentThread().interrupt();
                }
            }
            captureThread = null;
        }
        releaseRecord();
        // The loop null-checks its copies, so a frame completing during or after this drop is
        // counted but not delivered.
        sink = null;
        config = null;
        CameraLog.logWarn("external audio source stopped");
    }

    /**
     * An IllegalArgumentException is reported with -3 to the sink field that start4 has just set,
     * and null is returned.
     */
    private AudioRecord createAudioRecord(AudioSourceConfig audioSourceConfig, int recordBufferSize) {
        try {
            return new AudioRecord(audioSourceConfig.getAudioSource(),
                    audioSourceConfig.getSampleRate(),
                    audioSourceConfig.getChannelConfig(),
                    audioSourceConfig.getAudioFormat(),
                    recordBufferSize);
        } catch (IllegalArgumentException e) {
            notifyError(sink, -3, "create external audio record failure: " + e.getMessage());
            return null;
        }
    }

    /**
     * Always logs; onError is called only when a sink is given.
     */
    private void notifyError(AudioSourceSink audioSourceSink, int errorCode, String error) {
        CameraLog.logDebug(error);
        if (audioSourceSink != null) {
            audioSourceSink.onError(errorCode, error);
        }
    }

    /**
     * Does nothing without a recorder. Otherwise it stops recording if active, releases the
     * recorder, and clears the field.
     */
    private void releaseRecord() {
        if (audioRecord == null) {
            return;
        }
        stopRecording();
        audioRecord.release();
        audioRecord = null;
    }

    private void stopRecording() {
        if (audioRecord == null) {
            return;
        }
        try {
            // stop() is called only while recording; an IllegalStateException is logged at verbose
            // level and ignored.
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
        } catch (IllegalStateException e) {
            CameraLog.logVerbose("external audio record stop failure: " + e.getMessage());
        }
    }

    /**
     * CaptureRunnable 读 AudioRecord 并把完整 PCM frame 回调给 sink。
     */
    private class CaptureRunnable implements Runnable {
        /**
         * Bytes per frame, taken from config.getFrameSizeInBytes() in start4.
         */
        private final int frameSize;
        /**
         * These counters are touched only on the capture thread and accumulate for the thread's
         * whole life.
         */
        private long frames;
        private long reads;
        private long bytes;
        private long partialReads;
        private long readErrors;
        private long maxReadGapMs;
        private long maxSinkCostMs;
        /**
         * 0 means no earlier read, so the first read records no gap.
         */
        private long lastReadTime;

        CaptureRunnable(int frameSize) {
            this.frameSize = frameSize;
        }

        private void logStats(String stage) {
            // Nothing is logged if no read has succeeded or failed yet.
            boolean hasData =
                    reads > 0 || readErrors > 0;
            if (!hasData) {
                return;
            }
            String message = "external_audio_source_stats: stage=" + stage + ", frames=" + frames
                    + ", reads=" + reads + ", bytes=" + bytes + ", partialRead=" + partialReads
                    + ", readError=" + readErrors + ", maxReadGapMs=" + maxReadGapMs
                    + ", maxSinkCostMs=" + maxSinkCostMs;
            CameraLog.logWarn(message);
        }

        private void recordRead(int readSize, int requestSize, long now) {
            reads++;
            bytes += readSize;
            // A read that returns fewer bytes than requested counts as partial, even when it
            // completes a frame.
            if (readSize < requestSize) {
                partialReads++;
            }
            if (lastReadTime > 0) {
                long gap = now - lastReadTime;
                if (gap > maxReadGapMs) {
                    maxReadGapMs = gap;
                }
            }
            lastReadTime = now;
            // Logs cumulative statistics on every 500th successful read (500, 1000, …); the
            // counters are not reset.
            if (reads % 500 == 0) {
                logStats("window");
            }
        }

        @Override
        public void run() {
            // One buffer is reused for every frame; offset is how many of its bytes the current
            // frame has filled.
            byte[] audioBuffer = new byte[frameSize];
            int offset = 0;
            try {
                while (running) {
                    // Re-read on each pass because stop() or start4 may release the recorder and
                    // set the field to null.
                    AudioRecord currentRecord = audioRecord;
                    if (currentRecord == null) {
                        break;
                    }
                    // Example with a frameSize of 1920: a read of 1000 sets offset to 1000 and the
                    // next request to 920. Once offset reaches 1920, the frame is sent and offset
                    // returns to 0.
                    int requestSize = frameSize - offset;
                    int readSize = currentRecord.read(audioBuffer, offset, requestSize);
                    if (readSize > 0) {
                        recordRead(readSize, requestSize, SystemClock.elapsedRealtime());
                        offset += readSize;
                        if (offset != frameSize) {
                            continue;
                        }
                        offset = 0;

                        // Local copies, so a concurrent stop() clearing the fields cannot null
                        // them between the check and the call.
                        AudioSourceSink audioSourceSink = sink;
                        AudioSourceConfig audioSourceConfig = config;
                        if (audioSourceSink != null && audioSourceConfig != null) {
                            // Copied because audioBuffer is overwritten by the next read, which
                            // lets the sink keep the array.
                            byte[] outputData = new byte[frameSize];
                            System.arraycopy(audioBuffer, 0, outputData, 0, frameSize);
                            long sinkStartTime = SystemClock.elapsedRealtime();
                            // The timestamp is taken when the frame is delivered, after its last
                            // byte is read.
                            audioSourceSink.onFrame(new AudioSourceFrame(outputData,
                                    frameSize,
                                    audioSourceConfig.getSampleRate(),
                                    audioSourceConfig.getChannels(),
                                    audioSourceConfig.getSampleFormat(),
                                    SystemClock.elapsedRealtime()));
                            long sinkCost = SystemClock.elapsedRealtime() - sinkStartTime;
                            if (sinkCost > maxSinkCostMs) {
                                maxSinkCostMs = sinkCost;
                            }
                        }
                        // Counted even when the frame is dropped because the sink or config was
                        // cleared.
                        frames++;
                        continue;
                    }
                    // A negative result is an AudioRecord error code. The loop ends and
                    // isCapturing turns false, but the recorder stays allocated until stop() or
                    // the next start4 releases it.
                    if (readSize < 0) {
                        readErrors++;
                        notifyError(sink, -5,
                                "external audio record read failure: " + readSize);
                        running = false;
                        break;
                    }
                    // readSize == 0 时保留已读偏移，下一轮继续补齐当前帧。
                }
            } finally {
                // Final statistics are logged on every exit, including an exception thrown by the
                // sink.
                logStats("final");
            }
        }
    }
}
