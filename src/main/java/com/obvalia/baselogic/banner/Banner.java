/*
 * Models one banner entry. parse2 reads it from JSON, and toJson writes it back with the same
 * keys, so a banner can be stored as JSON and rebuilt. The mode field picks how ShadowedBannerView
 * handles a click on the banner. action holds a nested Action that the JSON carries as a
 * string-encoded object.
 */
package com.obvalia.baselogic.banner;

import com.obvalia.baselogic.model.Action;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.json.JSONException;
import org.json.JSONObject;

public class Banner implements Serializable {

    @BannerMode
    private int mode;
    private String text;
    private String url;
    private Action action;
    private String image;
    private String route;
    private long createTime;
    private long endTime;
    private int subMode;
    private String btnTitle;
    private String shareTitle;
    private String shareDesc;
    private boolean isVideo;
    public Banner() {

    }

    /**
     * Builds a banner with only an image and a route. Every other field keeps its default, so mode
     * is 0 and action is null.
     */
    public Banner(String image, String route) {
        this.image = image;
        this.route = route;
    }

    public Action getAction() {
        return action;
    }

    public int getMode() {
        return mode;
    }

    public String getRoute() {
        return route;
    }

    public String getImage() {
        return image;
    }

    public boolean isVideo(){
        return isVideo;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Fills the fields in place and returns this, and a null argument changes nothing. Missing
     * string keys become "", missing numbers become 0, and isvideo defaults to false.
     */
    public Banner parse2(JSONObject jsonObject) {
        if (null != jsonObject) {
            route = jsonObject.optString("route");
            image = jsonObject.optString("img");
            text = jsonObject.optString("text");
            url = jsonObject.optString("url");
            createTime = jsonObject.optLong("ct");
            endTime = jsonObject.optLong("et");
            mode = jsonObject.optInt("mode");
            subMode = jsonObject.optInt("submode");
            btnTitle = jsonObject.optString("btn_title");
            shareTitle = jsonObject.optString("share_title");
            shareDesc = jsonObject.optString("share_desc");
            isVideo = jsonObject.optBoolean("isvideo",false);
            // The action arrives as a JSON string inside the object, so it is parsed a second
            // time. When the key is absent, optString gives "", which new JSONObject rejects. The
            // exception is then printed, and action keeps its previous value, which is null for a
            // fresh banner.
            try {
                action = new Action().parse(new JSONObject(jsonObject.optString("action")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public String getText() {
        return text;
    }

    /**
     * Writes the keys that parse2 reads, with action as a string again so parse2 can read it back.
     */
    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("img", image);
            jsonObject.put("text", text);
            jsonObject.put("url", url);
            jsonObject.put("ct", createTime);
            jsonObject.put("et", endTime);
            jsonObject.put("mode", mode);
            jsonObject.put("submode", subMode);
            jsonObject.put("btn_title", btnTitle);
            jsonObject.put("share_title", shareTitle);
            jsonObject.put("share_desc", shareDesc);
            jsonObject.put("route", route);
            jsonObject.put("isvideo", isVideo);
            // A null action writes no "action" key, so parse2 on the result takes its exception
            // path and leaves action null.
            if(action != null){
                jsonObject.put("action", action.toJsonShare().toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Has SOURCE retention, so it only marks mode for tools and leaves nothing at runtime.
     */
    @Target({ElementType.METHOD, ElementType.FIELD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BannerMode {

    }
}
