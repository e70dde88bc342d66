/*
 * States the voice player reports to listeners and maps to EventBus events.
 */
package cn.cydevex.web;

public enum VoicePlayerStatus {
    kIdle, kPreparing, kPlaying, kPause
}
