package com.rendavel.web.model;

/**
 * 语音播放状态
 *
 */
public enum VoicePlayerStatus {
    /**
     * 空闲状态
     */
    kIdle,
    /**
     * 准备中
     */
    kPreparing,
    /**
     * 播放中
     */
    kPlaying,
    /**
     * 暂停
     */
    kPause
}
