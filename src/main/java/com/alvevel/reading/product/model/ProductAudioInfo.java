/*
 * Holds an audio id, product id, product type and URL, and converts them to and from a flat JSON
 * object through four keys that parse and toJson share.
 */
package com.alvevel.reading.product.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音频播放信息
 */
public class ProductAudioInfo implements Serializable {
    private long mAudioId;
    private long mProductId;
    private int mProductType;
    private String mUrl;

    /**
     * Same "audioid" key text that PlayInfo uses, but here it is read from the nested object.
     */
    private static final String K_KEYA_UDIOID = "audioid";
    private static final String K_KEY_PRODUCTID = "productid";
    private static final String K_KEY_PRODUCT_TYPE = "producttype";
    private static final String K_KEY_URL = "url";

    public long getAudioId() {
        return mAudioId;
    }

    public long getProductId() {
        return mProductId;
    }

    public int getProductType() {
        return mProductType;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Missing keys give 0 for the numbers and an empty string for the URL, so mUrl is never null
     * after parse.
     */
    public void parse(JSONObject jsonObject) {
        mAudioId = jsonObject.optLong(K_KEYA_UDIOID);
        mProductId = jsonObject.optLong(K_KEY_PRODUCTID);
        mProductType = jsonObject.optInt(K_KEY_PRODUCT_TYPE);
        mUrl = jsonObject.optString(K_KEY_URL);
    }

    public void setAudioId(long audioId) {
        this.mAudioId = audioId;
    }

    public void setProductId(long productId) {
        this.mProductId = productId;
    }

    public void setProductType(int productType) {
        this.mProductType = productType;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(K_KEYA_UDIOID, mAudioId);
            jsonObject.put(K_KEY_PRODUCTID, mProductId);
            jsonObject.put(K_KEY_PRODUCT_TYPE, mProductType);
            // org.json drops a key that is put with a null value, so a null mUrl is left out, and
            // parsing the result gives an empty string.
            jsonObject.put(K_KEY_URL, mUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
