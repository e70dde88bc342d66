// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom / zegoavkit2; not served): only the members the app calls.
package com.zego.zegoavkit2.audiodevice;

import com.zego.zegoavkit2.entities.ZegoAudioFrame;

/** The external audio device: frames pushed while capturing are taken; none otherwise. */
public class ZegoExternalAudioDevice {
    private static boolean enabled;
    private static boolean capturing;

    public static void enableExternalAudioDevice(boolean enable) {
        enabled = enable;
        if (!enable) {
            capturing = false;
        }
    }

    public static int setAudioSource(int channel, int type) {
        return enabled ? 0 : -1;
    }

    public static boolean startCapture() {
        capturing = enabled;
        return capturing;
    }

    public static boolean stopCapture() {
        boolean was = capturing;
        capturing = false;
        return was;
    }

    public static boolean onRecordAudioFrame(ZegoAudioFrame frame) {
        if (!capturing || frame == null || frame.buffer == null || frame.bufLen <= 0) {
            return false;
        }
        return true;
    }
}
