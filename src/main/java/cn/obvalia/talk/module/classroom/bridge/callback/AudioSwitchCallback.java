/*
 * Declares native switches that turn a device's microphone or speaker on or off, each returning an
 * int.
 */
package cn.obvalia.talk.module.classroom.bridge.callback;

/**
 * 音频硬件Callback
 */
public interface AudioSwitchCallback {

    int setMicEnabled(long deviceId, boolean enabled);

    int setSpeakerEnabled(long deviceId, boolean enabled);
}
