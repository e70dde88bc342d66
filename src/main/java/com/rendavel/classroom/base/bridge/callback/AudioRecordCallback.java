/*
 * Starts a recording for a given duration and stops it, each reporting through an RtcCallback.
 */
package com.rendavel.classroom.base.bridge.callback;

import com.rendavel.rtc.callback.RtcCallback;

public interface AudioRecordCallback {
    void startRecord(RtcCallback callback, long duration);

    void stopRecord(RtcCallback callback);
}
