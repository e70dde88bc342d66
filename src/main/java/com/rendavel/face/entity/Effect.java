/*
 * Describes one effect bundle by name, download URLs, description and type. It converts to and
 * from JSON under the keys bundlename, bundleurl, iconurl and desc. Instances come only from
 * createNone or fromJson, because the constructor is private.
 */
package com.rendavel.face.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特效抽象
 * */
public class Effect {

    /**
     * 特效包名称
     * */
    private String mBundleName;

    /**
     * 特效包下载地址
     * */
    private String mBundleUrl;

    /**
     * bundle对应预览图下载地址
     * */
    private String mIconUrl;

    /**
     * 特效描述
     * */
    private String mDesc;

    /**
     * 特效类型
     * */
    private EffectType mType;

    private Effect(String bundleName, String bundleUrl, String iconUrl, EffectType type, String desc) {
        mBundleName = bundleName;
        mBundleUrl = bundleUrl;
        mIconUrl = iconUrl;
        mType = type;
        mDesc = desc;
    }


    public static Effect createNone() {
        // Empty strings mark the no-effect entry, whose type is EFFECT_TYPE_NONE.
        return new Effect("", "", "", EffectType.EFFECT_TYPE_NONE, "");
    }


    public static Effect fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // optString returns an empty string for a missing key, so absent fields become empty
        // rather than null.
        String bundleName = jsonObject.optString("bundlename");
        String bundleUrl = jsonObject.optString("bundleurl");
        String icon = jsonObject.optString("iconurl");
        String desc = jsonObject.optString("desc");
        // Every effect parsed from JSON gets the sticker type, since no type is read from the
        // object.
        return new Effect(bundleName, bundleUrl, icon, EffectType.EFFECT_TYPE_STICKER, desc);
    }


    public String getBundleName() {
        return mBundleName;
    }

    /** The effect's id: its bundle name, the key it is downloaded and sent to the room under. */
    public String getId() {
        return mBundleName;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public String getDesc() {
        return mDesc;
    }


    public EffectType getType() {
        return mType;
    }


    public String getIconUrl() {
        return mIconUrl;
    }


    /**
     * The type is not written, so passing this output to fromJson yields a sticker even for the
     * no-effect entry.
     */
    public JSONObject toJson() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bundlename", getBundleName());
            jsonObject.put("bundleurl", getBundleUrl());
            jsonObject.put("desc", getDesc());
            jsonObject.put("iconurl", getIconUrl());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
