package com.obvalia.talk.baseui.utils.voice;

/**
 * Receives a player command together with the tag that identifies its source.
 */
public interface VoicePlayerActionListener {
    void onPlayerAction(VoicePlayerTagInterface tag, VoicePlayerAction action);
}
