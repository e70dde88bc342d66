package com.rendavel.web.callback;

import com.rendavel.web.model.PayInput;

/**
 * Starts a payment from a PayInput; results go to the listener set beforehand.
 */
public interface PfPay {
    /**
     * 支付
     *
     * @param payInput  支付数据
     */
    void pay(PayInput payInput);

    /**
     * 支付成功或失败回调
     *
     * @param mPayListener  监听器
     */
    void setPayListener(PayListener mPayListener);
}
