/*
 * Model of one sub-category with an id, name, duration and avatar. parse reads it from JSON, and
 * toJson writes it back under the same keys for SubCategoryManager's cache.
 */
package com.obvalia.course.category.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 子分类
 */
public class SubCategory implements Serializable {
    //子分类id
    private int mSubCategoryId;
    //子分类名称
    private String mSubName;
    //时长
    private int mDuration;
    //头像
    private String mAvatar;

    public SubCategory() {

    }

    /**
     * Builds a sub-category with only an id and a name; the duration stays 0 and the avatar null
     * until parse is called.
     */
    public SubCategory(int id, String name) {
        mSubCategoryId = id;
        mSubName = name;
    }

    public String getAvatarStr() {
        return mAvatar;
    }

    public int getDuration() {
        return mDuration;
    }

    public int getSubCategoryId() {
        return mSubCategoryId;
    }

    public String getSubName() {
        return mSubName;
    }

    /**
     * Expects a non-null object. Missing keys give 0 or an empty string, and this object is
     * returned so calls can be chained.
     */
    public SubCategory parse(JSONObject jsonObject){
        mSubCategoryId = jsonObject.optInt("csid");
        mSubName = jsonObject.optString("title");
        mDuration = jsonObject.optInt("duration");
        mAvatar = jsonObject.optString("avatar");
        return this;
    }

    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("csid", mSubCategoryId);
            jsonObject.put("title", mSubName);
            jsonObject.put("duration", mDuration);
            jsonObject.put("avatar", mAvatar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
