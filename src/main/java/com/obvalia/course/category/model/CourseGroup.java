/*
 * Plain model of a course group. parse fills it from server JSON and toJson writes the same seven
 * keys back, so a group survives a round trip through JSON.
 */
package com.obvalia.course.category.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程分组
 */
public class CourseGroup implements Serializable {
    private String mType;
    private String mGroupName;
    private String mBackgroundUrl;
    private int mCourseCount;
    private String mDescription;
    private String mAvatar;
    private String mRoute;


    public CourseGroup() {

    }

    /**
     * Lets a caller set the group type before any JSON arrives; a later parse replaces it with the
     * "gtype" value.
     */
    public CourseGroup(String type) {
        mType = type;
    }

    public int courseCount() {
        return mCourseCount;
    }

    public String description() {
        return mDescription;
    }

    public String getAvatarStr() {
        return mAvatar;
    }

    public String getBackgroundUrl() {
        return mBackgroundUrl;
    }

    public String getRoute() {
        return mRoute;
    }

    public String groupName() {
        return mGroupName;
    }

    public String type() {
        return mType;
    }

    public CourseGroup parse(JSONObject jsonObject) {
        // With null input nothing changes and this object is returned. Otherwise every field is
        // overwritten: missing strings become empty and a missing "cn" becomes 0.
        if (jsonObject != null) {
            mType = jsonObject.optString("gtype");
            mGroupName = jsonObject.optString("title");
            mBackgroundUrl = jsonObject.optString("bkgimg");
            mCourseCount = jsonObject.optInt("cn");
            mDescription = jsonObject.optString("brief");
            mAvatar = jsonObject.optString("avatar");
            mRoute = jsonObject.optString("route");
        }
        return this;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // Any JSONException is printed, and the partly filled object is still returned.
        try {
            jsonObject.put("gtype", mType);
            jsonObject.put("title", mGroupName);
            jsonObject.put("bkgimg", mBackgroundUrl);
            jsonObject.put("cn", mCourseCount);
            jsonObject.put("brief", mDescription);
            jsonObject.put("avatar", mAvatar);
            jsonObject.put("route", mRoute);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
