/*
 * Holds one purchasable price option for a course and converts it to and from org.json objects.
 * parseJson fills every field from a server object and returns the same instance. toJson writes
 * back only price, duration, maxbuycn and desc, so the two are not a round trip. hasDiscount and
 * getNormalPriceText derive display values from the stored integer amounts.
 */
package com.obvalia.course.base;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 价格对象
 *
 */
public class ExtendPrice implements Serializable {

    private int price;
    private int normalPrice;
    //购买期限
    private int period;
    //课时 或者 节数
    private int duration;
    //最大购买数量
    private int maxBuyCount;
    //描述
    private String desc;
    private long priceId;
    private int lessonNum;
    //直购价格
    private int directPrice;
    private int groupLeftCount;
    //拼团人数
    private int groupCount;


    public ExtendPrice(){}

    /**
     * Delegates to the full constructor with priceId, lessonNum, directPrice, groupCount and
     * groupLeftCount set to zero. Its own arguments fill the full constructor's description,
     * price, normalprice, duration, period and maxbuycn slots in that positional order.
     */
    public ExtendPrice(String desc, int price, int duration, int count, int period, int maxbuycn) {
        this(0, 0, desc, price, duration, count, period, maxbuycn, 0, 0, 0);

    }

    public ExtendPrice(long priceId, int lessonNum, String description, int price, int normalprice,
                        int duration, int period, int maxbuycn, int directPrice, int groupCount, int groupLeftCount) {
        this.priceId = priceId;
        this.lessonNum = lessonNum;
        this.price = price;
        this.duration = duration;
        this.normalPrice = normalprice;
        this.period = period;
        this.maxBuyCount = maxbuycn;
        this.desc = description;
        this.directPrice = directPrice;
        this.groupCount = groupCount;
        this.groupLeftCount = groupLeftCount;
    }

    public int getMaxBuyCount() {
        return maxBuyCount;
    }

    public int getDirectPrice() {
        return directPrice;
    }

    public int getDuration() {
        return duration;
    }

    public int getGroupLeftCount() {
        return groupLeftCount;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public long getPriceId() {
        return priceId;
    }

    public int getLessonNum() {
        return lessonNum;
    }

    /**
     * Divides by 100 as a double and cuts everything from the decimal point, so the text is
     * truncated, not rounded: 1999 gives "19.99" and then "19"; 500 gives "5.0" and then "5".
     */
    public String getNormalPriceText() {
        String s = Double.toString((double)normalPrice / 100);
        s = s.substring(0, s.indexOf("."));
        return s;
    }

    public int getNormalPrice() {
        return normalPrice;
    }

    public int getPeriod() {
        return period;
    }

    public int getPrice() {
        return price;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Overwrites each field from the object. A missing numeric key becomes 0 and a missing desc
     * becomes an empty string, following optInt, optLong and optString. A null object leaves the
     * instance untouched. Returns this so it can be chained after construction.
     */
    public ExtendPrice parseJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            price = jsonObject.optInt("price");
            duration = jsonObject.optInt("duration");
            normalPrice = jsonObject.optInt("normalPrice");
            period = jsonObject.optInt("period");
            maxBuyCount = jsonObject.optInt("maxbuycn");
            desc = jsonObject.optString("desc");
            priceId = jsonObject.optLong("priceid", 0);
            lessonNum = jsonObject.optInt("lessonnum");
            directPrice = jsonObject.optInt("directprice");
            groupLeftCount = jsonObject.optInt("groupleftcn");
            groupCount = jsonObject.optInt("groupcn");
        }
        return this;
    }

    public void setMaxBuyCount(int maxBuyCount) {
        this.maxBuyCount = maxBuyCount;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPriceId(long priceId) {
        this.priceId = priceId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * A positive directPrice takes precedence: the option counts as discounted when directPrice
     * exceeds price, so direct 5000 with price 3000 gives true whatever normalPrice is. With
     * directPrice 0 or below, normalPrice is compared against price instead.
     */
    public boolean hasDiscount() {
        if (getDirectPrice() > 0) {
            return getDirectPrice() > getPrice();
        }
        return normalPrice > price;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("price", getPrice());
            jsonObject.put("duration", getDuration());
            jsonObject.put("maxbuycn", getMaxBuyCount());
            jsonObject.put("desc", getDesc());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
