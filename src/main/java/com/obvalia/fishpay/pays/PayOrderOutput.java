/*
 * Reads the order reply into public fields. Each opt call has a default, so a missing key yields
 * an empty string or 0 instead of null or an exception. ret itself must not be null.
 */
package com.obvalia.fishpay.pays;

import org.json.JSONObject;

/**
 * 下单服务输出参数解析
 */
public class PayOrderOutput {
    public String paraStr;
    public String directPayParaStr;
    public long orderId;
    public String mwebUrl;
    public String prepayId;
    public String codeUrl;
    public String paraString;
    public String appId;

    public PayOrderOutput(JSONObject ret) {
        paraStr = ret.optString("para_str", "");
        directPayParaStr = ret.optString("direct_pay_para_str", "");
        orderId = ret.optLong("order_id", 0);
        mwebUrl = ret.optString("mweb_url", "");
        prepayId = ret.optString("prepay_id", "");
        codeUrl = ret.optString("code_url", "");
        paraString = ret.optString("paratring", "");
        appId = ret.optString("appid", "");
    }
}
