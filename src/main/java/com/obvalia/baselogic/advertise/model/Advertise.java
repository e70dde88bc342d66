/*
 * Holds one advertisement entry. parse fills it from a JSON object and returns the same instance,
 * so a caller can write new Advertise().parse(json) and then read the values through the getters.
 * It implements Serializable, so every field is part of its serialized form.
 */
package com.obvalia.baselogic.advertise.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Advertise implements Serializable {
    private String mImageUrl;
    private String mRoute;
    private String mTitle;
    private String mDesc;
    private long id;
    private boolean isVideo;
    private String cartoon;
    private String getmImageUrlHd;
    private String shareImage;
    private String name;
    private int length;
    private int height;
    public String getImageUrl() {
        return mImageUrl;
    }

    public String getRoute() {
        return mRoute;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isVideo(){
        return isVideo;
    }

    public String getDesc() {
        return mDesc;
    }

    public long getId() {
        return id;
    }

    public String getCartoon() {
        return cartoon;
    }
    public String getShareIemage(){return shareImage;}

    /**
     * Missing keys take the org.json defaults, "" for strings and 0 for numbers, so no field
     * becomes null. A null argument leaves every field as it was and still returns this.
     */
    public Advertise parse(JSONObject jsonObject) {
        if (null != jsonObject) {
            mImageUrl = jsonObject.optString("url");
            getmImageUrlHd = jsonObject.optString("urlhd");
            mRoute = jsonObject.optString("route");
            mTitle = jsonObject.optString("title");
            mDesc = jsonObject.optString("desc");
            id = jsonObject.optLong("advertid");
            // Only an "stype" of exactly 1 marks a video. A missing key reads as 0, which counts
            // as not a video.
            isVideo = jsonObject.optInt("stype")==1?true:false;
            cartoon = jsonObject.optString("cartoon");
            shareImage = jsonObject.optString("shareimage");
            name = jsonObject.optString("name");
            length = jsonObject.optInt("length");
            height = jsonObject.optInt("height");

        }
        return this;
    }

    public String getName() {
        return name;
    }

    public int getLength() {
        return length;
    }

    public int getHeight() {
        return height;
    }
}
