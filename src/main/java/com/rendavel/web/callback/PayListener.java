/*
 * Receives a payment outcome; the failure path also covers cancellation, which isCancel flags.
 */
package com.rendavel.web.callback;

public interface PayListener {
    /**
     * 支付成功
     */
    void onPaySucc();

    /**
     * 支付失败或取消
     */
    void onPayFail(boolean isCancel, String msg);
}
