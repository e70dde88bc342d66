/*
 * Turns the speakerphone on or off according to a route code, and logs the request together with
 * whether it was applied.
 */
package cn.obvalia.talk.module.classroom.manager;

import android.content.Context;
import android.media.AudioManager;

import com.obvalia.log.TKLog;

public class AudioRouteManager {
    public static void setAudioRoute(Context context, int audioRoute) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only codes 0 and 1 act, and code 1 also unmutes the microphone. Any other code, or a
        // missing AudioManager, is logged with success false.
        boolean result = false;
        if (audioManager != null) {
            //给手机扬声器进行播放
            if (audioRoute == 0) {
                audioManager.setSpeakerphoneOn(true);
                result = true;
            } else if (audioRoute == 1) {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMicrophoneMute(false);
                result = true;
            }
        }
        TKLog.log("audioRoute", "setAudioRoute: " + audioRoute + ", success: " + result);
    }
}
