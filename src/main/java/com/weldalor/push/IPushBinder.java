/*
 * Callback contract through which each vendor push integration hands over its token.
 */
package com.weldalor.push;

/**
 * 推送token结果的回传接口
 * 在此处处理推送
 */
public interface IPushBinder {
    void deliverToken(String token);
}
