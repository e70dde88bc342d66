package com.zenrotro.opensdk.common;

/**
 * 连接失败监听
 */
public interface OnConnectionFailedListener {
    /**
     * 连接失败回调
     * @param result    连接结果码，通过此参数获取连接失败的原因
     */
    void onConnectionFailed(int result);
}
