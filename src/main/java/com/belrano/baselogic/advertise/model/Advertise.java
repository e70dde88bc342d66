/*
 * Holds one advertisement entry read from a JSON object. parseFromJson fills the fields and the
 * getters expose them read-only, so an instance gets its data only through that call.
 */
package com.belrano.baselogic.advertise.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Advertise implements Serializable {

    private String desc;
    private String name;
    private int height;
    private int length;

    private String url;
    private String route;
    private String title;
    private String shareImage;
    private boolean video;

    public String getDesc() {
        return desc;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    public int getLength() {
        return length;
    }

    public String getRoute() {
        return route;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVideo() {
        return video;
    }

    /**
     * For a non-null object, missing keys come back as "" for strings and 0 for numbers, so no
     * String field stays null. A null object leaves the fields unchanged. The method returns this
     * so it can follow new Advertise() in one expression.
     */
    public Advertise parseFromJson(JSONObject object) {
        if (object != null) {
            url = object.optString("url");
            object.optString("urlhd");
            route = object.optString("route");
            title = object.optString("title");
            desc = object.optString("desc");
            object.optLong("advertid");
            // video is true only when stype is exactly 1; an absent key or any other value gives
            // false.
            video = object.optInt("stype") == 1;
            object.optString("cartoon");
            shareImage = object.optString("shareimage");
            name = object.optString("name");
            length = object.optInt("length");
            height = object.optInt("height");
        }
        return this;
    }

}
