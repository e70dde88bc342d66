/*
 * States VoicePlayer reports to listeners; kComplete appears only as event data.
 */
package com.obvalia.talk.baseui.utils.voice;

public enum VoicePlayerStatus {
    kIdle,
    kPreparing,
    kPlaying,
    kPause,
    kComplete
}
