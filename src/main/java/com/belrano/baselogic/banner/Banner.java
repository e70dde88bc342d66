/*
 * Serializable model of one banner. parseFromJson fills it from a server JSON object, toJson
 * writes the same keys back, and the getters expose what ShadowedBannerView uses to draw a banner
 * and route a click. The two-argument constructor sets only the image and route, leaving the rest
 * at Java defaults.
 */
package com.belrano.baselogic.banner;

import com.belrano.baselogic.model.Action;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.json.JSONException;
import org.json.JSONObject;

public class Banner implements Serializable {

    private String img;
    private String url;
    private String text;
    private boolean video;
    private String route;
    private String shareDesc;
    private String shareTitle;
    private String btnTitle;
    private Action action;
    private long endTime;
    private int mode;
    private int subMode;

    public Banner(String img, String route) {
        this.img = img;
        this.route = route;
    }

    public Banner() {
    }

    public Action getAction() {
        return action;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Read from and written to the ct key.
     */
    private long createTime;

    public String getRoute() {
        return route;
    }

    public String getImg() {
        return img;
    }

    public boolean isVideo() {
        return video;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A null object returns this untouched. Otherwise every field is overwritten, with missing
     * strings becoming "" and missing numbers becoming 0.
     */
    public Banner parseFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return this;
        }

        route = jsonObject.optString("route");
        img = jsonObject.optString("img");
        text = jsonObject.optString("text");
        url = jsonObject.optString("url");
        createTime = jsonObject.optLong("ct");
        endTime = jsonObject.optLong("et");
        mode = jsonObject.optInt("mode");
        subMode = jsonObject.optInt("submode");
        btnTitle = jsonObject.optString("btn_title");
        shareTitle = jsonObject.optString("share_title");
        shareDesc = jsonObject.optString("share_desc");
        // isvideo defaults to false when the key is absent.
        video = jsonObject.optBoolean("isvideo", false);
        try {
            // action is expected as a string holding JSON. When the key is absent, optString gives
            // "", the JSONObject constructor throws, and the exception is only printed, leaving
            // action as it was; on a fresh Banner, getAction then returns null.
            JSONObject actionObj = new JSONObject(jsonObject.optString("action"));
            action = new Action().parseFromJson(actionObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    public String getText() {
        return text;
    }

    /**
     * Writes back the same keys parseFromJson reads; action is written as a string to match how it
     * is parsed.
     */
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("img", img);
            jo.put("text", text);
            jo.put("url", url);
            jo.put("ct", createTime);
            jo.put("et", endTime);
            jo.put("mode", mode);
            jo.put("submode", subMode);
            jo.put("btn_title", btnTitle);
            jo.put("share_title", shareTitle);
            jo.put("share_desc", shareDesc);
            jo.put("route", route);
            jo.put("isvideo", video);
            if (action != null) {
                jo.put("action", action.toJson().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * Marker annotation with no elements, kept only in source, applicable to methods and fields.
     */
    @Target({ElementType.METHOD, ElementType.FIELD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BannerMode {
    }

}
