/*
 * Serializable banner record that fills itself from a JSON object and writes the same keys back
 * out. fromJson sets the fields in place and returns this, so it can be chained after
 * construction; absent keys become empty strings, zero or false through the opt getters. The
 * action is kept as its own JSON text inside the banner's JSON, so toJson writes it as a string
 * and fromJson parses that string again. toJson only adds the action key when an action is set.
 */
package com.obvalia.talk.baseui.model.banner;

import com.obvalia.talk.baseui.model.ActivityAction;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.json.JSONException;
import org.json.JSONObject;

public class Banner implements Serializable {

    /**
     * Source-retention marker with no members, so it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.METHOD, ElementType.FIELD})
    public @interface BannerMode {
    }

    private String img;//图片地址
    private String text;//banner 标题
    private String url;//banner 跳转地址
    private long createTime;//创建时间
    private long expireTime;//失效时间
    private int mode;
    private ActivityAction action; //跳转实体类型
    private int submode;
    private String btnTitle;
    private String shareTitle;//分享标题
    private String shareDesc;//分享简介
    private String route;
    private boolean isVideo;


    public Banner fromJson(JSONObject jsonObject) {
        // A null argument leaves every field as it was and still returns this.
        if (jsonObject != null) {
            route = jsonObject.optString("route");
            img = jsonObject.optString("img");
            text = jsonObject.optString("text");
            url = jsonObject.optString("url");
            // ct and et are the short JSON keys for the creation and expiry times, read as longs
            // with 0 when missing.
            createTime = jsonObject.optLong("ct");
            expireTime = jsonObject.optLong("et");
            mode = jsonObject.optInt("mode");
            submode = jsonObject.optInt("submode");
            btnTitle = jsonObject.optString("btn_title");
            shareTitle = jsonObject.optString("share_title");
            shareDesc = jsonObject.optString("share_desc");
            // isvideo is written by toJson and defaults to false when absent.
            isVideo = jsonObject.optBoolean("isvideo", false);
            try {
                // When action is absent optString returns an empty string, new JSONObject throws
                // JSONException on it, and action keeps its previous value (null on a new Banner).
                action = new ActivityAction().parse(new JSONObject(jsonObject.optString("action")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // A null string field is left out of the output, since put with a null value removes the
        // key.
        try {
            jsonObject.put("img", img);
            jsonObject.put("text", text);
            jsonObject.put("url", url);
            jsonObject.put("ct", createTime);
            jsonObject.put("et", expireTime);
            jsonObject.put("mode", mode);
            jsonObject.put("submode", submode);
            jsonObject.put("btn_title", btnTitle);
            jsonObject.put("share_title", shareTitle);
            jsonObject.put("share_desc", shareDesc);
            jsonObject.put("route", route);
            jsonObject.put("isvideo", isVideo);
            // With no action no key is written, which fromJson reads back as a missing action.
            if (action != null) {
                jsonObject.put("action", action.toJson().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    public String getImg() {
        return img;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public int getMode() {
        return mode;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public String getRoute() {
        return route;
    }

    public ActivityAction getAction() {
        return action;
    }
}
