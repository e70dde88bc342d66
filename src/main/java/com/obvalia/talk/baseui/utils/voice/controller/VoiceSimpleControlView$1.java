/*
 * Toggles playback for the owning VoiceSimpleControlView through that view's static accessors: it
 * pauses when the shared player is playing the view's path, and otherwise starts that path.
 */
package com.obvalia.talk.baseui.utils.voice.controller;

import android.view.View;

import com.obvalia.talk.baseui.utils.voice.VoicePlayerStatus;

class VoiceSimpleControlView$1 implements View.OnClickListener {
    VoiceSimpleControlView owner;

    @Override
    public void onClick(View v) {
        // Both conditions must hold, so a paused voice, or another path that is playing, falls to
        // handleStart.
        if (VoiceSimpleControlView.getPlayer(owner).getStatus() == VoicePlayerStatus.kPlaying
                && VoiceSimpleControlView.getPlayer(owner).getCurrentPath().equals(VoiceSimpleControlView.getDataTag(owner))) {
            VoiceSimpleControlView.handleStop(owner);
        } else {
            VoiceSimpleControlView.handleStart(owner);
        }
    }
}
