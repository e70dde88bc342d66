/*
 * Holds one link entry: a title and description, each with a base and an English-suffixed variant,
 * plus an avatar string, a route and an Action. fromJson fills the fields of an existing instance
 * in place and returns it for chaining. toJson writes back the text fields, and toFullJson adds
 * the action on top of that output. The getDisplay methods pick the English-suffixed text when it
 * is present and fall back to the base text.
 */
package com.belrano.baselogic.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RendaVelLink implements Serializable {

    public RendaVelLink() {

    }

    /**
     * Parameter order is title, titleEn, descriptionEn, description, so the English description
     * comes before the base one; the six-argument form below adds route.
     */
    public RendaVelLink(String title, String titleEn, String descriptionEn, String description, String avatar) {
        this.title = title;
        this.titleEn = titleEn;
        this.description = description;
        this.descriptionEn = descriptionEn;
        this.avatar = avatar;
    }

    public RendaVelLink(String title, String titleEn, String descriptionEn, String description, String avatar, String route) {
        this.title = title;
        this.titleEn = titleEn;
        this.description = description;
        this.descriptionEn = descriptionEn;
        this.avatar = avatar;
        this.route = route;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAvatar() {
        return avatar;
    }

    public Action getAction() {
        return action;
    }

    private String title;
    private String titleEn;
    private String description;
    private String descriptionEn;
    private String avatar;
    private Action action;
    private String route;

    public String getRoute() {
        return route;
    }

    /**
     * optString yields an empty string for missing keys, so the string fields read here are never
     * null; an absent route becomes "" and toJson then leaves it out.
     */
    public RendaVelLink fromJson(JSONObject jsonObject) {
        this.title = jsonObject.optString("title");
        this.titleEn = jsonObject.optString("title_en");
        this.description = jsonObject.optString("description");
        this.descriptionEn = jsonObject.optString("description_en");
        this.avatar = jsonObject.optString("avatar");
        this.action = new Action()
                .parseFromJson(jsonObject.optJSONObject("action"));
        this.route = jsonObject.optString("route");
        return this;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    /**
     * Omits the action. A JSONException is only printed, and the object built so far is returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", title);
            jsonObject.put("title_en", titleEn);
            jsonObject.put("description", description);
            jsonObject.put("description_en", descriptionEn);
            jsonObject.put("avatar", avatar);
            if (route != null && route.length() > 0) {
                jsonObject.put("route", route);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONObject toFullJson() {
        JSONObject jsonObject = toJson();
        try {
            if (action != null) {
                jsonObject.put("action", action.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a descriptionEn of "" returns description.
     */
    public String getDisplayDescription() {
        if (TextUtils.isEmpty(descriptionEn)) {
            return description;
        } else {
            return descriptionEn;
        }
    }

    public String getDisplayTitle() {
        if (TextUtils.isEmpty(titleEn)) {
            return title;
        } else {
            return titleEn;
        }
    }


    public interface GetRendaVelLink {
    }
}
