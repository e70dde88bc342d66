package com.rendavel.web.callback;

import com.rendavel.web.model.VoiceRecordError;

/**
 * 录音功能接口
 */

public interface VoiceRecord {

    /**
     * Recorder controls; stopRecord and getError report failures as VoiceRecordError.
     */
    void setMaxDuration(int duration);

    void cancel();

    double getAmplitude();

    String getFilePath();

    void setDebug(boolean isDebug);

    void setStatusListener(OnStatusChangeListener statusListener);

    VoiceRecordError stopRecord();

    VoiceRecordError getError();
}
