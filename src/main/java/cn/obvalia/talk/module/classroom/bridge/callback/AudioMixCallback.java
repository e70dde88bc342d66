/*
 * Declares native audio operations for mixing a file into the stream and for playing, pausing,
 * stopping, counting and preloading effects. Starting a mix, playing and preloading report through
 * an RtcCallback; the other calls return ints or longs whose meaning rests with the
 * implementation.
 */
package cn.obvalia.talk.module.classroom.bridge.callback;

import cn.obvalia.talk.module.classroom.rtc.RtcCallback;

public interface AudioMixCallback {

    int startMixing(int deviceId, String filePath, boolean loop, boolean replace, RtcCallback callback);

    void stopMixing();

    int getAudioState();

    int stopEffect(int effectId);

    int getMixVolume();

    long getPlayPosition();

    @Deprecated
    long getMixLength();

    void playMixEffect(int deviceId, String filePath, boolean replace, RtcCallback callback);

    void playMusic(String filePath, RtcCallback callback);

    int stopAllEffects();

    int pauseEffect(int effectId);

    int getEffectCount();

    int getEffectVolume(int effectId);

    void preloadEffect(int effectId, RtcCallback callback);

}
