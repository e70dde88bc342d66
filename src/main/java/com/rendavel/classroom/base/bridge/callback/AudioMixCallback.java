/*
 * Declares the audio-mixing operations a room provides: background music, numbered sound effects
 * with start, pause, resume and stop, volume queries, and music duration and position. Two default
 * methods hand their work to other members of the same interface.
 */
package com.rendavel.classroom.base.bridge.callback;

import com.rendavel.rtc.callback.RtcCallback;

public interface AudioMixCallback {

    void onMixStarted();

    void playMusic(String path, RtcCallback callback);

    /**
     * Music volume reuses the effect volume mapping unless an implementation overrides this
     * default.
     */
    default int getMusicVolume(int volume) {
        return getEffectVolume(volume);
    }

    int getMixVolume();

    int getEffectVolume(int volume);

    void setEffectCallback(int id, RtcCallback callback);

    /**
     * startEffect returns an int status, while playEffect hands off to playEffectInternal and
     * returns nothing.
     */
    int startEffect(int id, String path, boolean isOverlap, boolean isRepeat, RtcCallback callback);

    void playEffectInternal(int id, String path, boolean isOverlap, RtcCallback callback);

    // The repeat flag is not passed on
    default void playEffect(int id, String path, boolean isOverlap, boolean isRepeat, RtcCallback callback) {
        playEffectInternal(id, path, isOverlap, callback);
    }

    int pauseEffect(int id);

    int pauseAllEffects();

    int resumeEffect(int id);

    int resumeAllEffects();

    int stopAllEffects();

    long getMusicDuration();

    long getMusicPosition();

    /*
     * The web bridge's audio-mixing calls (pause, resume, play and stop an effect): the room implements them.
     */
    int getPlayingEffectCount();

    int getEffectState();

    void playEffectOnce(int id, String path, boolean isRepeat, boolean isPublish, RtcCallback callback);

    void stopEffect(int id, RtcCallback callback);

}
