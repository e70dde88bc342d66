package com.rendavel.web.callback;

/**
 * Outcome of a WeChat bind: a code on success, or failure or cancel.
 */
public interface WXBindListener {
    /**
     * 绑定微信成功回调
     *
     * @param code 微信code
     */
    void onBindSuccess(String code);

    /**
     * 绑定微信失败
     */
    void onBindFailure();

    /**
     * 绑定微信取消
     */
    void onBindCancel();
}
