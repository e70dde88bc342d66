/*
 * Card model with a title in two languages, an image, a link, share fields, a route, an action and
 * a display size. It is filled by parseFromJson or by a constructor and written back by toJson or
 * toJsonWithAction. parseFromJson falls back to older keys, and toJson writes both the new and the
 * old keys, so either kind of reader finds the image and the description.
 */
package com.belrano.baselogic.share;

import android.text.TextUtils;

import com.belrano.baselogic.model.Action;
import com.obvalia.utils.AndroidPlatformUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RendaVelCard implements Serializable {
    private String title;
    private String imageUrl;
    private String url;
    private String shareTitle;
    private String shareDescription;
    private String shareImage;
    private String titleEn;
    private Action action;
    private String route;

    /**
     * Display size, stored in JSON as "show_type": 1 for large, 2 for small.
     */
    public enum ShowType {
        kLargeCard(1), //大卡片
        kSmallCard(2); //小卡片
        private final int value;

        /**
         * Any code other than 1 or 2 maps to kLargeCard; for example, 3 gives kLargeCard.
         */
        public static ShowType fromValue(int value) {
            for (ShowType showType : ShowType.values()) {
                if (showType.getValue() == value) {
                    return showType;
                }
            }

            return kLargeCard;
        }

        private ShowType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Null after either field constructor until setShowType is called; toJson then writes 1.
     */
    private ShowType showType;

    public RendaVelCard() {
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
        // Outside a Chinese locale the English title is returned even when it is empty; with the
        // no-argument constructor both titles are null.
        return AndroidPlatformUtil.isChineseLocale() ? title : titleEn;
    }

    /**
     * Fills this card in place and returns it for chaining; json must not be null. Absent string
     * keys become "".
     */
    public RendaVelCard parseFromJson(JSONObject json) {
        title = json.optString("title");
        titleEn = json.optString("title_en");
        imageUrl = json.optString("image_url");

        // "avatar" is used only when "image_url" is absent or empty.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = json.optString("avatar");
        }


        url = json.optString("url");
        shareTitle = json.optString("share_title");
        shareDescription = json.optString("share_description");
        // "description" is used only when "share_description" is absent or empty.
        if (TextUtils.isEmpty(shareDescription)) {
            shareDescription = json.optString("description");
        }
        shareImage = json.optString("share_image");
        showType = ShowType.fromValue(json.optInt("show_type", ShowType.kLargeCard.getValue()));
        // action is always rebuilt here and receives null from optJSONObject when "action" is
        // absent.
        action = new Action().parseFromJson(json.optJSONObject("action"));
        route = json.optString("route");
        return this;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public ShowType getShowType() {
        return this.showType;
    }

    /**
     * The action is left out; toJsonWithAction adds it. A null field's key is omitted, because
     * org.json's put drops a key given a null value.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", title);

            jsonObject.put("title_en", titleEn);

            jsonObject.put("image_url", imageUrl);

            // The image is written again under "avatar", the fallback key that parseFromJson
            // reads.
            jsonObject.put("avatar", imageUrl);

            jsonObject.put("url", url);
            jsonObject.put("share_title", shareTitle);
            jsonObject.put("share_description", shareDescription);
            // The description is written again under "description", matching the fallback in
            // parseFromJson.
            jsonObject.put("description", shareDescription);
            jsonObject.put("share_image", shareImage);
            jsonObject.put("route", route);

            ShowType showType = this.showType != null ? this.showType : ShowType.kLargeCard;

            jsonObject.put("show_type", showType.getValue());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }


    /**
     * Same as toJson, plus "action" when the action is non-null.
     */
    public JSONObject toJsonWithAction() {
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
     * Sets route to "" rather than null; action and showType stay null.
     */
    public RendaVelCard(String title, String titleEn, String imageUrl, String url, String shareTitle, String shareDescription, String shareImage) {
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
     * Here route sits between shareTitle and shareDescription, unlike the seven-argument
     * constructor, so arguments are easy to shift by one.
     */
    public RendaVelCard(String title, String titleEn, String imageUrl, String url, String shareTitle, String route, String shareDescription, String shareImage) {
        this.title = title;
        this.titleEn = titleEn;
        this.imageUrl = imageUrl;
        this.url = url;
        this.shareTitle = shareTitle;
        this.shareDescription = shareDescription;
        this.shareImage = shareImage;
        this.route = route;
    }


    public interface GetRendaVelCard {
    }
}
