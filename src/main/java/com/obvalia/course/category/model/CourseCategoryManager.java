/*
 * Keeps one in-memory map of course categories keyed by id and mirrors it to a GBK-encoded JSON
 * file under the app cache directory. The single instance is created lazily by instance(), which
 * loads the file first. addItem merges a category in and rewrites the whole file each time.
 */
package com.obvalia.course.category.model;

import com.obvalia.utils.file.JsonFiles;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程分类管理器
 */
public class CourseCategoryManager {
    private static CourseCategoryManager sCourseCategoryManager = null;
    private final HashMap<Integer, CourseCategory> mCourseCategory = new HashMap<Integer, CourseCategory>();
    //分类缓存文件
    private static final String K_CACHE_FILE_NAME = "CourseCategoryManager";
    //分类列表json数组字段
    private static final String LIST = "list";

    /**
     * 构造方法，顺便把分类数据加载出来
     */
    private CourseCategoryManager() {
        loadCache();
    }

    /**
     * 获得分类缓存路径
     */
    private String getCachePath() {
        return AppStoragePaths.getCacheRootDir() + K_CACHE_FILE_NAME + ".dat";
    }

    /**
     * 获取单例
     */
    public static CourseCategoryManager instance() {
        // The first call builds the instance and reads the cache file; later calls reuse it.
        if (sCourseCategoryManager == null) {
            sCourseCategoryManager = new CourseCategoryManager();
        }
        return sCourseCategoryManager;
    }

    /**
     * 加载缓存
     */
    private void loadCache() {
        mCourseCategory.clear();

        File cacheFile = new File(getCachePath());
        JSONObject cacheJson = JsonFiles.readJsonObject(cacheFile, "GBK");
        if (cacheJson != null) {
            JSONArray cacheList = cacheJson.optJSONArray(LIST);
            for (int i = 0; i < cacheList.length(); i++) {
                CourseCategory courseCategory = new CourseCategory()
                        .parse(cacheList.optJSONObject(i));
                // When the file holds duplicate ids, the first entry read is kept.
                if (!mCourseCategory.containsKey(courseCategory.id())) {
                    mCourseCategory.put(courseCategory.id(), courseCategory);
                }
            }
        }
    }

    /**
     * 保存缓存
     */
    private void saveCache() {
        // An empty map removes the cache file instead of writing an empty list.
        if (mCourseCategory.isEmpty()) {
            File cacheFile = new File(getCachePath());
            cacheFile.delete();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (CourseCategory item : mCourseCategory.values()) {
            jsonArray.put(item.toJson());
        }
        try {
            jsonObject.put(LIST, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        File cacheFile = new File(getCachePath());
        JsonFiles.writeJsonObject(jsonObject, cacheFile, "GBK");
    }

    /**
     * A known id is updated in place through copy, so objects already handed out change too. For
     * example, adding a new ccid 5 while one is already stored returns the stored object, now
     * holding the new fields. The whole cache is then saved and the stored instance returned.
     */
    public CourseCategory addItem(CourseCategory item) {
        if (mCourseCategory.containsKey(item.id())) {
            mCourseCategory.get(item.id()).copy(item);
        } else {
            mCourseCategory.put(item.id(), item);
        }

        saveCache();
        return mCourseCategory.get(item.id());
    }

    public CourseCategory getItem(int ccid) {
        return mCourseCategory.get(ccid);
    }
}
