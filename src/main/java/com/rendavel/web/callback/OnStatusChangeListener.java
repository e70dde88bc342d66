package com.rendavel.web.callback;

import com.rendavel.web.IWebBridge;

/**
 * 语音录制状态监听器
 */

public interface OnStatusChangeListener {
    /**
     * 状态改变回调
     *
     * @param status 当前状态
     */
    void onStatusChanged(IWebBridge.Status status);
}
