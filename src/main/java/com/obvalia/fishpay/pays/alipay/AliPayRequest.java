/*
 * create fills defaults into the caller's input. createPay runs the payment with the order reply's
 * paraStr and returns it already finished.
 */
package com.obvalia.fishpay.pays.alipay;

import android.app.Activity;

import com.obvalia.fishpay.pays.IPay;
import com.obvalia.fishpay.pays.PayOrderInput;
import com.obvalia.fishpay.pays.PayOrderOutput;
import com.obvalia.fishpay.pays.PayRequest;

/**
 * 阿里支付的请求类
 */
public class AliPayRequest extends PayRequest {

    public static AliPayRequest create(Activity activity, PayOrderInput input) {
        // Modifies the passed input object itself: an unset payMethod becomes 1, and ip is always
        // overwritten. input must not be null.
        if (input.payMethod == -1) {
            input.payMethod = 1;
        }
        input.ip = "1.1.1.1";
        return new AliPayRequest(activity, input);
    }

    @Override
    public PayOrderInput getInput() {
        return input;
    }

    @Override
    public IPay createPay(PayOrderOutput output) {
        AliPay aliPay = new AliPay(activity, output.paraStr);
        aliPay.execute();
        return aliPay;
    }

    private AliPayRequest(Activity activity, PayOrderInput input) {
        this.activity = activity;
        this.input = input;
    }

    private Activity activity;
    private PayOrderInput input;
}
