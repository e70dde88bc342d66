/*
 * Holds the order request parameters as public fields, and toJson turns them into the JSON body of
 * the order request. Each put helper skips a value equal to its unset marker, -1 for numbers and
 * null for strings, so callers set only the fields they need.
 */
package com.obvalia.fishpay.pays;

import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单服务的参数
 */
public class PayOrderInput {

    public long userId = -1;
    public long buyerUid = -1;
    public long payeeId = -1;
    public int amount = -1;

    /**
     * 支付渠道方式
     */
    public int channel = -1;
    /**
     * 支付类型
     */
    public int payType = -1;
    /**
     * 支付方式
     */
    public int payMethod = -1;
    /**
     * 订单类型
     */
    public int category = -1;
    /**
     * 支付来源
     */
    public int paySource = -1;

    /**
     * 来源标签
     */
    public long source = -1;
    /**
     * 服务类型
     */
    public int serviceType = -1;

    /**
     * 二级来源
     */
    public String appSrc;

    /**
     * 订单上下文
     */
    public String payContext;

    /**
     * 上下文id
     */
    public String payContextId;

    /**
     * 用户ip
     */
    public String ip;

    /**
     * 第三方广告渠道源标识
     */
    public String thirdAdSource;

    /**
     * 商品名称
     */
    public String productName;

    /**
     * 支付通道类型。
     */
    public String payChannelType;

    /**
     * 商户订单详情。
     */
    public String mhtOrderDetail;

    /**
     * 扩展参数。
     */
    public String extraParam;
    public String mhtGoodsTag;
    public String subject;
    /**
     * Because of this default, currency is sent in every request unless it is set to null.
     */
    public String currency = "CNY";
    /**
     * 外币金额，以元为单位
     */
    public String foreignCurrencyAmount;

    public String saleOrderId;

    public String showUrl;

    public String hbFqNum;

    /**
     * The empty default keeps app_id in every request unless it is set to null.
     */
    public String appId = "";

    public String locale;
    public String openId;

    /**
     * When foreignCurrencyAmount is empty, falls back to amount divided by 100 with integer
     * division. For example 1999 gives "19", and the unset -1 gives "0". The result is never null,
     * so foreign_currency_amount is always sent.
     */
    private String foreignCurrencyAmountText() {
        if (TextUtils.isEmpty(foreignCurrencyAmount)) {
            return String.format(Locale.US, "%d", amount / 100);
        } else {
            return foreignCurrencyAmount;
        }
    }

    private void putIntIfSet(JSONObject json, String key, int value) throws JSONException {
        // A field that really needs the value -1 cannot be sent, because it equals the unset
        // marker.
        if (value != -1) {
            json.put(key, value);
        }
    }

    private void putLongIfSet(JSONObject json, String key, long value) throws JSONException {
        if (value != -1) {
            json.put(key, value);
        }
    }

    private void putStringIfSet(JSONObject json, String key, String value) throws JSONException {
        if (value != null) {
            json.put(key, value);
        }
    }

    /**
     * The wire keys differ from the field names, so renaming a field leaves the request unchanged,
     * but changing a key string does not.
     */
    public JSONObject toJson() {
        try {
            JSONObject input = new JSONObject();
            putIntIfSet(input, "amount", amount);
            putIntIfSet(input, "channel", channel);
            putIntIfSet(input, "paytype", payType);
            putIntIfSet(input, "pay_method", payMethod);
            putIntIfSet(input, "cate", category);
            putIntIfSet(input, "paysrc", paySource);
            putIntIfSet(input, "service_type", serviceType);
            putStringIfSet(input, "app_id", appId);

            putLongIfSet(input, "uid", userId);
            putLongIfSet(input, "buyuid", buyerUid);
            putLongIfSet(input, "payee", payeeId);
            putLongIfSet(input, "h_src", source);

            putStringIfSet(input, "currency", currency);
            putStringIfSet(input, "foreign_currency_amount", foreignCurrencyAmountText());
            putStringIfSet(input, "saleorder_id", saleOrderId);
            putStringIfSet(input, "appsrc", appSrc);
            putStringIfSet(input, "paycontext", payContext);
            putStringIfSet(input, "paycontextid", payContextId);
            putStringIfSet(input, "ip", ip);
            putStringIfSet(input, "h_lc", locale);
            putStringIfSet(input, "thirdad_source", thirdAdSource);
            putStringIfSet(input, "productname", productName);
            putStringIfSet(input, "paychanneltype", payChannelType);
            putStringIfSet(input, "mhtorderdetail", mhtOrderDetail);
            putStringIfSet(input, "mhtgoodstag", mhtGoodsTag);
            putStringIfSet(input, "subject", subject);
            putStringIfSet(input, "openid", openId);
            putStringIfSet(input, "extra_param", extraParam);
            putStringIfSet(input, "show_url", showUrl);
            putStringIfSet(input, "hb_fq_num", hbFqNum);
            return input;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
