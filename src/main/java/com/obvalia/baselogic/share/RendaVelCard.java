/*
 * Models a shareable card holding titles in two languages, an image, a link, share texts, a route,
 * an action and a display size. parseFromJson fills an existing instance from JSON, with fallback
 * keys. toJson writes each value under both its primary and its fallback key, so the output parses
 * back either way. toJsonWithAction adds the action's share JSON on top of toJson.
 */
package com.obvalia.baselogic.share;

import android.text.TextUtils;

import com.obvalia.baselogic.model.Action;
import com.obvalia.utils.AndroidPlatformUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RendaVelCard implements Serializable {

    public enum ShowType {
        kLargeCard(1), kSmallCard(2);
        private final int value;

        ShowType(int value) {
            this.value = value;
        }

        /**
         * Unknown values fall back to kLargeCard: 2 gives kSmallCard, while 0 or 3 give
         * kLargeCard.
         */
        public static ShowType fromValue(int value) {
            for (ShowType type: ShowType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return kLargeCard;
        }

        public int getValue() {
            return value;
        }
    }

    private String title;
    private String titleEn;
    private String imageUrl;
    private String url;
    private String shareTitle;
    private String shareDescription;
    private String shareImage;
    private String route;
    private Action action;
    private ShowType showType;

    public RendaVelCard() {

    }

    /**
     * Sets route to an empty string and leaves action and showType null; toJson then writes
     * show_type 1.
     */
    public RendaVelCard(String title, String titleEn, String imageUrl, String url,
                       String shareTitle, String shareDescription, String shareImage) {
        this.title = title;
        this.titleEn = titleEn;
        this.imageUrl = imageUrl;
        this.url = url;
        this.shareTitle = shareTitle;
        this.shareDescription = shareDescription;
        this.shareImage = shareImage;
        this.route = "";
    }

    /**
     * The argument order differs from the shorter constructor: route comes between shareTitle and
     * shareDescription.
     */
    public RendaVelCard(String title, String titleEn, String imageUrl, String url,
                       String shareTitle, String route, String shareDescription, String shareImage) {
        this.title = title;
        this.titleEn = titleEn;
        this.imageUrl = imageUrl;
        this.url = url;
        this.shareTitle = shareTitle;
        this.shareDescription = shareDescription;
        this.shareImage = shareImage;
        this.route = route;
    }

    public Action getAction() {
        return action;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRoute() {
        return route;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        // No fallback: a Chinese-language device gets title even when it is empty, and other
        // devices get titleEn.
        if (AndroidPlatformUtil.isChineseLanguage()) {
            return title;
        } else {
            return titleEn;
        }
    }

    /**
     * Implemented by types that can turn themselves into a card.
     */
    public interface GetRendaVelCard {
        RendaVelCard toRendaVelCard();
    }

    /**
     * Overwrites every field on this instance and returns it, so new
     * RendaVelCard().parseFromJson(json) works; missing string keys become empty strings.
     */
    public RendaVelCard parseFromJson(JSONObject jsonObject) {
        title = jsonObject.optString("title");
        titleEn = jsonObject.optString("title_en");

        imageUrl = jsonObject.optString("image_url");
        // Falls back to "avatar" when "image_url" is absent or empty; toJson writes both keys with
        // the same value.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = jsonObject.optString("avatar");
        }
        url = jsonObject.optString("url");

        shareTitle = jsonObject.optString("share_title");
        shareDescription = jsonObject.optString("share_description");
        if (TextUtils.isEmpty(shareDescription)) {
            shareDescription = jsonObject.optString("description");
        }
        shareImage = jsonObject.optString("share_image");
        // show_type defaults to 1, and numbers with no matching constant also map to kLargeCard.
        showType = ShowType.fromValue(jsonObject.optInt("show_type",
                ShowType.kLargeCard.getValue()));
        // Stores whatever Action.parse returns for the nested object, which optJSONObject gives as
        // null when "action" is absent.
        action = new Action().parse(jsonObject.optJSONObject("action"));
        route = jsonObject.optString("route");
        return this;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public ShowType getShowType() {
        return showType;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a null title is omitted and parses back
            // as an empty string.
            jsonObject.put("title", title);
            jsonObject.put("title_en", titleEn);
            jsonObject.put("image_url", imageUrl);
            // Duplicates the image under the key that parseFromJson uses as its fallback.
            jsonObject.put("avatar", imageUrl);
            jsonObject.put("url", url);
            jsonObject.put("share_title", shareTitle);
            jsonObject.put("share_description", shareDescription);
            jsonObject.put("description", shareDescription);
            jsonObject.put("share_image", shareImage);
            jsonObject.put("route", route);
            // A null showType is written as kLargeCard's value 1.
            jsonObject.put("show_type", (showType == null ? ShowType.kLargeCard : showType).getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONObject toJsonWithAction() {
        JSONObject jsonObject = toJson();
        try {
            if (action != null) {
                // Added only when an action is set; toJson alone never writes "action".
                jsonObject.put("action", action.toJsonShare());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
