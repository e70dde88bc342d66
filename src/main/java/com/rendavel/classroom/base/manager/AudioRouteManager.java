/*
 * Switches the device's audio output between loudspeaker and earpiece through the system
 * AudioManager, then logs the requested route and whether it was applied.
 */
package com.rendavel.classroom.base.manager;

import android.content.Context;
import android.media.AudioManager;

import com.obvalia.log.TKLog;

/**
 * 音频通道设置
 */
public class AudioRouteManager {

    /**
     * 设置音频通道
     *
     * @param context context
     * @param audioRoute 音频输出，0：扬声器 1：听筒
     */
    public static void setAudioRoute(Context context, int audioRoute) {
        // result stays false when the audio service is missing or audioRoute is neither 0 nor 1,
        // so a value such as 2 changes nothing but is still logged.
        boolean result = false;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager != null) {
            if (audioRoute == 0) {
                audioManager.setSpeakerphoneOn(true); //喇叭
                result = true;
            } else if (audioRoute == 1) {
                audioManager.setSpeakerphoneOn(false); //听筒
                // Only the earpiece route also unmutes the microphone; the speaker route leaves
                // the mute setting as it was.
                audioManager.setMicrophoneMute(false); //麦克风
                result = true;
            }
        }

        TKLog.logMessage("audioRoute", "setAudioRoute: " + audioRoute + ", success: " + result);
    }
}
