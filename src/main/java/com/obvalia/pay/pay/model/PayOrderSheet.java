/*
 * Immutable pairing of a server order id with the request string found under "para_str"; parse
 * builds it from a response JSON object, and the payment code later reads that request string as
 * JSON of its own.
 */
package com.obvalia.pay.pay.model;

import org.json.JSONObject;

/**
 * 支付订单
 */
public class PayOrderSheet {

    private final String mRequestString;
    private final long mOrderId;

    public PayOrderSheet(String requestString, long orderId) {
        mRequestString = requestString;
        mOrderId = orderId;
    }

    public static PayOrderSheet parse(JSONObject jsonObject) {
        // Missing keys give an empty string and 0 rather than failing.
        String requestString = jsonObject.optString("para_str");
        long orderId = jsonObject.optLong("order_id");
        PayOrderSheet sheet = new PayOrderSheet(requestString, orderId);
        return sheet;
    }

    /**
     * 获取订单ID
     *
     * @return 支付订单ID
     */
    public long getOrderId() {
        return mOrderId;
    }

    /**
     * 请求的json字符串
     *
     * @return {@link String}
     */
    public String getRequestString() {
        return mRequestString;
    }
}
