/*
 * Contract for a recorder the bridge drives: a duration limit, cancel and stop, amplitude, output
 * path, errors and a status listener. The default getDuration reads the recorded file's length
 * from its media metadata.
 */
package com.rendavel.web.callback;

import android.media.MediaMetadataRetriever;

import com.rendavel.web.model.VoiceRecordError;

/**
 * 录音功能接口
 */

public interface VoiceRecord {

    void setMaxDuration(int duration);

    void cancel();

    double getAmplitude();

    String getFilePath();

    void setDebug(boolean isDebug);

    void setStatusListener(OnStatusChangeListener statusListener);

    VoiceRecordError stopRecord();

    VoiceRecordError getError();

    /**
     * Length of the last recording (the file at getFilePath) in seconds; 0 when it can't be read.
     */
    default double getDuration() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getFilePath());
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Metadata gives milliseconds, so 2500 becomes 2.5; a missing value, a bad path or a
            // non-numeric string yields 0.
            return millis == null ? 0 : Long.parseLong(millis) / 1000.0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // Release runs even after a failure, and its errors are swallowed so the computed
            // value still returns.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
