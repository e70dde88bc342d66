/*
 * Receives one result record with source, timing, result code, and the voice URL and length.
 */
package com.rendavel.web.callback;

public interface PerusalCallback {
    void onPerusalResult(String source, long startTime, int duration, int resultCode, String voiceUrl, long voiceDuration);
}
