/*
 * Callback receiving a VoicePlayerAction together with the affected clip's tag.
 */
package com.obvalia.talk.baseui.utils.voice;

public interface VoicePlayerActionListener {
    void onVoicePlayerAction(VoicePlayerTagInterface tag, VoicePlayerAction action);
}
