/*
 * Receives captured sound as a string with its volume and supplies the capture interval.
 */
package com.rendavel.rtc.rtc;

public interface ISoundCaptureCallback {
    void onSoundCaptured(String base64data, int volume);

    int getCaptureInterval();
}
