/*
 * Names the four player actions delivered to VoicePlayerActionListener callbacks.
 */
package com.obvalia.talk.baseui.utils.voice;

public enum VoicePlayerAction {
    kStart,
    kPause,
    kContinue,
    kStop
}
