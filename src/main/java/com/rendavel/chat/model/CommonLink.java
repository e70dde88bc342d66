/*
 * Holds a chat link card with Chinese and English variants of its title, content and description,
 * plus a route and an avatar, and converts it to and from a JSONObject under the fixed keys below.
 * parse fills every field and returns this, and toJson writes the fields back. title() and
 * content() pick the language variant at call time through
 * AndroidPlatformUtil.isChineseLanguage().
 */
package com.rendavel.chat.model;

import com.obvalia.utils.AndroidPlatformUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonLink implements Serializable {
    /**
     * JSON keys shared by toJson and parse, so both directions of a round trip depend on the same
     * names.
     */
    private static final String TITLE = "titlecn";
    private static final String TITLE_EN = "titleen";
    private static final String CONTENT = "contentcn";
    private static final String CONTENT_EN = "contenten";
    private static final String DESCRIPTION = "msgdesccn";
    private static final String DESCRIPTION_EN = "msgdescen";
    private static final String ROUTE = "route";
    private static final String AVATAR = "avatar";

    private String mTitle;
    private String mTitleEn;
    private String mContent;
    private String mContentEn;
    private String mChatInfoDesc;
    private String mChatInfoDescEn;
    private String mRoute;
    private String mAvatar;


    public String getRoute() {
        return mRoute;
    }

    public String title() {
        String title;
        // The choice is made on each call, so a language change shows without reparsing; any
        // non-Chinese setting gets the English field.
        if (AndroidPlatformUtil.isChineseLanguage()) {
            title = mTitle;
        } else {
            title = mTitleEn;
        }
        return title;
    }

    public String content() {
        String content;
        if (AndroidPlatformUtil.isChineseLanguage()) {
            content = mContent;
        } else {
            content = mContentEn;
        }
        return content;
    }

    public String avatar() {
        return mAvatar;
    }

    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            data.put(TITLE, mTitle);
            data.put(TITLE_EN, mTitleEn);
            data.put(CONTENT, mContent);
            data.put(CONTENT_EN, mContentEn);
            data.put(DESCRIPTION, mChatInfoDesc);
            data.put(DESCRIPTION_EN, mChatInfoDescEn);
            data.put(AVATAR, mAvatar);
            // Route is written only when it is non-empty. Because parse stores an empty string for
            // a missing key, a link read without a route is also written back without one.
            if (mRoute != null && mRoute.length() > 0) {
                data.put(ROUTE, mRoute);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public CommonLink parse(JSONObject data) {
        mTitle = data.optString(TITLE);
        mTitleEn = data.optString(TITLE_EN);
        mContent = data.optString(CONTENT);
        mContentEn = data.optString(CONTENT_EN);
        mChatInfoDesc = data.optString(DESCRIPTION);
        mChatInfoDescEn = data.optString(DESCRIPTION_EN);
        mAvatar = data.optString(AVATAR);
        mRoute = data.optString(ROUTE);

        return this;
    }

}
