/*
 * Models a course category with its sub-categories. parse builds it from server JSON, and toJson
 * writes it back for the on-disk cache. parse also registers every parsed sub-category with
 * SubCategoryManager, so each category parse rewrites that manager's cache. copy lets
 * CourseCategoryManager update a stored instance in place, so existing references see the new
 * data.
 */
package com.obvalia.course.category.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程分类
 */
public class CourseCategory implements Serializable {
    public static final int S_MULTI_STUDENT_CLASS_COURSE_ID = -100;

    //分类id字段
    private static final String CCID = "ccid";
    //分类名称字段
    private static final String TITLE = "title";
    //分类背景字段
    private static final String BACKGROUND = "bkgimg";
    //分类课程数字段
    private static final String CN = "cn";
    //分类描述字段
    private static final String BRIEF = "brief";
    //分类头像字段
    private static final String AVATAR = "avatar";

    //分类id
    private int mId;
    //分类名称
    private String mCategoryName;
    //分类背景图
    private String mBackgroundUrl;
    //分类课程数
    private int mCourseCount;
    //分类描述
    private String mDescription;
    //子分类
    private ArrayList<SubCategory> mSubCategories = new ArrayList<>();
    //头像url
    private String mAvatar;

    public CourseCategory(){

    }

    public CourseCategory(int mId) {
        this.mId = mId;
    }

    /**
     * 获取分类名称
     */
    public String categoryName(){
        return mCategoryName;
    }

    /**
     * Takes over every field of item, including its id. The sub-category list is assigned rather
     * than copied, so both objects then share one list object. A null item leaves this object
     * unchanged.
     */
    public void copy(CourseCategory item) {
        if (item == null) {
            return;
        }

        this.mId = item.id();
        this.mCategoryName = item.categoryName();
        this.mBackgroundUrl = item.getBackGroundUrl();
        this.mCourseCount = item.courseCount();
        this.mDescription = item.description();
        this.mAvatar = item.getAvatarStr();
        this.mSubCategories = item.getSubCategories();
    }

    /**
     * 获取分类课程数
     */
    public int courseCount(){
        return mCourseCount;
    }

    /**
     * 获取分类描述
     */
    public String description(){
        return mDescription;
    }

    /**
     * 获取分类头像
     */
    public String getAvatarStr() {
        return mAvatar;
    }

    /**
     * 获取分类背景图
     */
    public String getBackGroundPictureStr() {
        return mBackgroundUrl;
    }

    /**
     * 获取分类背景图
     */
    public String getBackGroundUrl() {
        return mBackgroundUrl;
    }

    /**
     * 获取子分类
     */
    public ArrayList<SubCategory> getSubCategories() {
        return mSubCategories;
    }

    public int id() {
        return mId;
    }

    /**
     * 从json中解析分类数据
     */
    public CourseCategory parse(JSONObject jsonObject){
        // A null object leaves all fields as they were; otherwise every field is overwritten, and
        // missing keys give 0 or an empty string.
        if (jsonObject != null) {
            mId = jsonObject.optInt(CCID);
            mCategoryName = jsonObject.optString(TITLE);
            // The background image may arrive under "bkgimg" or "bkg_img"; the former wins
            // whenever it is present, even if it is empty.
            if (jsonObject.has(BACKGROUND)) {
                mBackgroundUrl = jsonObject.optString(BACKGROUND);
            } else {
                mBackgroundUrl = jsonObject.optString("bkg_img");
            }
            mCourseCount = jsonObject.optInt(CN);
            mDescription = jsonObject.optString(BRIEF);
            mAvatar = jsonObject.optString(AVATAR);
            parseSubCategories(jsonObject.optJSONArray("subCategorys"));
        }
        return this;
    }

    private void parseSubCategories(JSONArray jsonArray){
        // Clearing first means a category parsed twice does not collect duplicate sub-categories,
        // and a missing array leaves the list empty.
        mSubCategories.clear();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                SubCategory subCategory = new SubCategory().parse(jsonArray.optJSONObject(i));
                mSubCategories.add(subCategory);
                SubCategoryManager.instance().addItem(subCategory);
            }
        }
    }

    /**
     * Sub-categories are not written, so a category read back from this JSON by parse ends up with
     * an empty sub-category list; SubCategoryManager caches them separately.
     */
    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CCID, mId);
            jsonObject.put(TITLE, mCategoryName);
            jsonObject.put(BACKGROUND, mBackgroundUrl);
            jsonObject.put(CN, mCourseCount);
            jsonObject.put(BRIEF, mDescription);
            jsonObject.put(AVATAR, mAvatar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
