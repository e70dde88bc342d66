/*
 * Serializable share card model that is filled through its constructor and turned into JSON.
 * toJson writes each field under a fixed key. It writes the card image under both image_url and
 * avatar, and the share content under both description and share_description. toJsonShare builds
 * on toJson and adds the action. An unset show type is written as the large card value.
 */
package com.obvalia.web;

import com.obvalia.baselogic.model.Action;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RendaVelCard implements Serializable {
    private static final String TITLE = "title";
    private static final String TITLE_EN = "title_en";
    private static final String AVATAR = "avatar";
    private static final String IMAGE_URL = "image_url";
    private static final String URL = "url";
    private static final String SHARE_TITLE = "share_title";
    private static final String SHARE_IMAGE = "share_image";
    private static final String DESCRIPTION = "description";
    private static final String SHARE_DESCRIPTION = "share_description";
    private static final String SHOW_TYPE = "show_type";
    private static final String ACTION = "action";
    private static final String ROUTE = "route";

    private String mTitle;
    private String mTitleEn;
    private String mCardImage;
    private String mShareUrl;
    private String mShareTitle;
    private String mShareContent;
    private String mShareImage;
    private String mRoute;
    /**
     * Set only through setAction and read only by toJsonShare, so toJson never includes it.
     */
    private Action mAction;
    private ShowType mShowType;


    public RendaVelCard() {
    }

    public RendaVelCard(String title, String titleEn, String cardImage, String shareUrl, String shareTitle, String route, String shareContent
            , String shareImage) {
        this.mTitle = title;
        this.mTitleEn = titleEn;
        this.mCardImage = cardImage;
        this.mShareUrl = shareUrl;
        this.mShareTitle = shareTitle;
        this.mShareContent = shareContent;
        this.mShareImage = shareImage;
        this.mRoute = route;
    }

    public void setAction(Action action) {
        mAction = action;
    }

    public void setShowType(ShowType showType) {
        mShowType = showType;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TITLE, mTitle);
            jsonObject.put(TITLE_EN, mTitleEn);
            jsonObject.put(IMAGE_URL, mCardImage);
            jsonObject.put(AVATAR, mCardImage);
            jsonObject.put(URL, mShareUrl);
            jsonObject.put(SHARE_TITLE, mShareTitle);
            jsonObject.put(SHARE_DESCRIPTION, mShareContent);
            jsonObject.put(DESCRIPTION, mShareContent);
            jsonObject.put(SHARE_IMAGE, mShareImage);
            jsonObject.put(ROUTE, mRoute);
            // With no show type set, this writes 1, the kLargeCard value.
            jsonObject.put(SHOW_TYPE, mShowType == null ? ShowType.kLargeCard.value() : mShowType.value());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONObject toJsonShare() {
        // Starts from toJson, so the share form is the base JSON plus an action key when an action
        // is set.
        JSONObject jsonObject = toJson();
        try {
            if (null != mAction) {
                jsonObject.put(ACTION, mAction.toJsonShare());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public enum ShowType {
        kLargeCard(1),
        kSmallCard(2);

        /**
         * Integer code written to JSON: 1 for kLargeCard, 2 for kSmallCard.
         */
        private int mValue;

        ShowType(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }

        /**
         * Returns the constant whose code matches, and falls back to kLargeCard for unknown codes:
         * fromValue(2) gives kSmallCard, fromValue(7) gives kLargeCard.
         */
        public static ShowType fromValue(int value) {
            ShowType[] loopTagTypes = values();
            for (ShowType tagType : loopTagTypes) {
                if (tagType.value() == value) {
                    return tagType;
                }
            }
            return kLargeCard;
        }
    }

}
