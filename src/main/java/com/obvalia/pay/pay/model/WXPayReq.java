/*
 * Turns a server response string into the WeChat SDK PayReq by copying seven JSON fields onto it;
 * callers call parse, then getReq.
 */
package com.obvalia.pay.pay.model;

import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付请求对象
 */
public class WXPayReq {

    private PayReq req;

    /**
     * 获取WX支付请求参数
     * @return {@code PayReq}
     */
    public PayReq getReq() {
        return req;
    }

    /**
     * 解析请求参数
     * @param response 服务器端的返回
     * @return {@code WXPayReq}
     */
    public WXPayReq parse(String response) {
        // Malformed JSON is swallowed: req keeps its previous value, null if parse never
        // succeeded, and this is still returned; absent keys become empty strings.
        try {
            JSONObject json = new JSONObject(response);
            String appId = json.optString("appid");
            String partnerId = json.optString("partnerid");
            String prepayId = json.optString("prepayid");
            String packageValue = json.optString("packagvalue");
            String noncestr = json.optString("noncestr");
            String timestamp = json.optString("timestamp");
            String sign = json.optString("sign");

            req = new PayReq();
            req.appId = appId;
            req.partnerId = partnerId;
            req.prepayId = prepayId;
            req.packageValue = packageValue;
            req.nonceStr = noncestr;
            req.timeStamp = timestamp;
            req.sign = sign;
        } catch (JSONException ignored) {
        }
        return this;
    }
}
