package com.rendavel.web.callback;

import com.rendavel.web.model.VoicePlayerStatus;

/**
 * 语音播放状态监听器
 */

public interface OnStatusChangedListener {
    /**
     * 播放状态改变回调
     *
     * @param playerStatus 当前状态
     */
    void onPlayerStatusChanged(VoicePlayerStatus playerStatus);
}
