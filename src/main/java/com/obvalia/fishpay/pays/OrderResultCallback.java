package com.obvalia.fishpay.pays;

/**
 * 下单回调处理接口
 */
public interface OrderResultCallback {
    /**
     * 下单成功回调函数
     */
    void onSuccess(PayOrderOutput output);

    /**
     * 下单失败回调函数
     */
    void onFailed(int errorCode, String message);
}
