/*
 * Adapts PayRequest to WeChat: create normalizes the order input, and createPay builds a WXPay
 * from the order output's paraStr, then runs its blocking pay before returning it. onCancel and
 * handleIntent forward to that WXPay and do nothing until createPay has assigned it.
 */
package com.obvalia.fishpay.pays.wxpay;

import android.content.Context;
import android.content.Intent;

import com.obvalia.fishpay.pays.IPay;
import com.obvalia.fishpay.pays.PayOrderInput;
import com.obvalia.fishpay.pays.PayOrderOutput;
import com.obvalia.fishpay.pays.PayRequest;

public class WXPayRequest extends PayRequest {
    private Context context;
    private String appId;
    private WXPay payment;
    private PayOrderInput orderInput;

    private WXPayRequest(Context ctx,String appId, PayOrderInput input){
        this.context = ctx;
        this.appId = appId;
        this.orderInput = input;
    }

    public static WXPayRequest create(Context ctx,String appId ,PayOrderInput input) {
        // A payMethod of -1 becomes 2 and other values are kept; create also overwrites ip,
        // mutating the caller's input object.
        if (input.payMethod == -1) {
            input.payMethod = 2;
        }
        input.ip = "1.1.1.1";
        return new WXPayRequest(ctx, appId, input);
    }

    @Override
    public PayOrderInput getInput() {
        return orderInput;
    }

    @Override
    protected void onCancel() {
        if (payment != null){
            payment.cancel();
        }
    }

    @Override
    public IPay createPay(PayOrderOutput out) {
        // Assigned before the blocking pay, so onCancel and handleIntent called from other threads
        // reach it while pay waits.
        payment = new WXPay(context, appId, out.paraStr);

        payment.pay();
        return payment;
    }

    public void handleIntent(Intent intent) {
        if (payment != null){
            payment.handleIntent2(intent);
        }
    }

}
