/*
 * Switches the audio route, mutes a user, reads audio state and sets audio mode, each returning an
 * int.
 */
package com.rendavel.classroom.base.bridge.callback;

public interface AudioSwitchCallback {
    int switchAudioRoute(long route, boolean state, boolean enabled);

    int setAudioMuted(long userId, boolean isMuted);

    int getAudioState(int type);

    int setAudioMode(int mode);
}
