/*
 * Turns the SDK's capture sound-level updates into a coarse level from 0 to 3. It passes that
 * level to an ISoundCaptureCallback, keyed by the part of the stream ID before the first hyphen.
 * After clearCallback, updates are dropped. Updates for several streams at once are ignored.
 */
package com.rendavel.rtc.zego;

import com.rendavel.rtc.rtc.ISoundCaptureCallback;
import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo;

public class ZegoSoundCallback implements IZegoSoundLevelCallback {

    private ISoundCaptureCallback callback;

    public ZegoSoundCallback(ISoundCaptureCallback callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        callback = null;
    }


    @Override
    public void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo zegoSoundLevelInfo) {

        if (callback != null && zegoSoundLevelInfo != null) {
            // The cast drops the fraction, so 10.9 becomes 10 and maps to level 1, not 2.
            int soundLevel = (int) zegoSoundLevelInfo.soundLevel;
            // An ID without a hyphen is passed whole, so "abc" yields "abc".
            String[] split = zegoSoundLevelInfo.streamID.split("-");
            // Thresholds are strict: 5 or below gives 0, 6 to 10 give 1, 11 to 50 give 2, and 51
            // gives 3.
            int s = 0;
            if (soundLevel > 50) {
                s = 3;
            } else if (soundLevel > 10) {
                s = 2;
            } else if (soundLevel > 5) {
                s = 1;
            }


            callback.onSoundCaptured(split[0], s);
        }
    }

    @Override
    public void onSoundLevelUpdate(ZegoSoundLevelInfo[] zegoSoundLevelInfos) {
    }
}
