/*
 * Keeps sub-categories in one in-memory map keyed by csid and mirrors it to a GBK-encoded JSON
 * file in the app cache directory. The lazily created single instance loads that file when it is
 * constructed. addItem, called from CourseCategory parsing, stores an item and rewrites the full
 * file each time.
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
 * 子分类管理器
 */
public class SubCategoryManager {
    private static SubCategoryManager sSubCategoryManager = null;
    private final HashMap<Integer, SubCategory> mSubCategories = new HashMap<Integer, SubCategory>();
    //子分类缓存文件
    private static final String K_CACHE_FILE_NAME = "SubCategoryManager";
    //分类列表json数组字段
    private static final String LIST = "list";

    /**
     * 构造方法，顺便把分类数据加载出来
     */
    private SubCategoryManager() {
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
    public static SubCategoryManager instance() {
        // The first call constructs the instance and reads the cache file.
        if (sSubCategoryManager == null) {
            sSubCategoryManager = new SubCategoryManager();
        }
        return sSubCategoryManager;
    }

    /**
     * 加载缓存
     */
    private void loadCache() {
        mSubCategories.clear();

        File cacheFile = new File(getCachePath());
        JSONObject cacheJson = JsonFiles.readJsonObject(cacheFile, "GBK");
        if (cacheJson != null) {
            JSONArray cacheList = cacheJson.optJSONArray(LIST);
            for (int i = 0; i < cacheList.length(); i++) {
                SubCategory subCategory = new SubCategory()
                        .parse(cacheList.optJSONObject(i));
                // Duplicate ids in the file keep the first entry read.
                if (!mSubCategories.containsKey(subCategory.getSubCategoryId())) {
                    mSubCategories.put(subCategory.getSubCategoryId(), subCategory);
                }
            }
        }
    }

    /**
     * 保存缓存
     */
    private void saveCache() {
        // With nothing stored, the cache file is deleted rather than written empty.
        if (mSubCategories.isEmpty()) {
            File cacheFile = new File(getCachePath());
            cacheFile.delete();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (SubCategory item : mSubCategories.values()) {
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
     * Unlike CourseCategoryManager.addItem, an existing entry is replaced by the new object rather
     * than updated in place, so references to the old object keep its earlier data. For example,
     * adding csid 7 twice leaves only the second object in the map.
     */
    public void addItem(SubCategory item) {
        mSubCategories.remove(item.getSubCategoryId());
        mSubCategories.put(item.getSubCategoryId(), item);
        saveCache();
    }

    /**
     * Returns null for an id that was never added or loaded.
     */
    public SubCategory getItem(int csid) {
        return mSubCategories.get(csid);
    }
}
