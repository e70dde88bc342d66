/*
 * Fluent, serializable settings for a picture preview screen. Rather than the pictures, it carries
 * only the key under which setPicturesAndSelected stored them in PictureDataCacheManager. A reader
 * must therefore fetch them with getPictureDataCache before the five-minute expiry, or the trim to
 * the newest 10 entries, removes them.
 */
package com.obvalia.talk.baseservice.picture;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 查看图片控制界面的选项
 */
public class ShowBigPictureOption implements Serializable {

    private String cacheKey;
    private int startIndex;
    private int maxCount;
    private boolean showBottomBar;
    private boolean showSelectBox;
    private boolean allowSave;
    private boolean allowDelete;

    /**
     * Defaults: start at index 0, up to 9 pictures, bottom bar and select box hidden, saving and
     * deleting allowed.
     */
    public ShowBigPictureOption() {
        startIndex = 0;
        maxCount = 9;
        showBottomBar = false;
        showSelectBox = false;
        this.allowSave = true;
        this.allowDelete = true;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean isAllowDelete() {
        return allowDelete;
    }

    public boolean isShowBottomBar() {
        return showBottomBar;
    }

    public boolean isAllowSave() {
        return allowSave;
    }

    public boolean isShowSelectBox() {
        return showSelectBox;
    }

    /**
     * 设置预览第一张图片的索引
     */
    public ShowBigPictureOption setStartIndex(int startIndex) {
        this.startIndex = startIndex;
        return this;
    }

    /**
     * 设置是否允许删除图片
     */
    public ShowBigPictureOption setAllowDelete(boolean allowDelete) {
        this.allowDelete = allowDelete;
        return this;
    }

    /**
     * 设置最多选择的图片数量
     */
    public ShowBigPictureOption setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /**
     * 设置预览的图片列表
     * @param pictures 图片列表
     */
    public ShowBigPictureOption setPictures(ArrayList pictures){
        // Same as setPicturesAndSelected with no selected list, which is stored as null.
        return setPicturesAndSelected(pictures, null);
    }

    /**
     * 设置预览的图片列表
     * @param pictures 图片列表
     * @param selectedList 选中的图片列表
     */
    public ShowBigPictureOption setPicturesAndSelected(ArrayList pictures,ArrayList selectedList){
        // A null or empty list leaves cacheKey as it was, null if never set. Each non-empty call
        // stores a new entry under a fresh key; the previous entry is not removed here and is left
        // to eviction.
        if (pictures != null && !pictures.isEmpty()) {
            this.cacheKey = PictureDataCacheManager.generateCacheKey(pictures);
            PictureDataCacheManager.putPictureDataCache(this.cacheKey, pictures, selectedList);
        }
        return this;
    }

    /**
     * 设置是否显示底部栏
     */
    public ShowBigPictureOption setShowBottomBar(boolean showBottomBar) {
        this.showBottomBar = showBottomBar;
        return this;
    }

    /**
     * 设置是否允许保存图片
     */
    public ShowBigPictureOption setAllowSave(boolean allowSave) {
        this.allowSave = allowSave;
        return this;
    }

    /**
     * 设置是否显示选择按钮
     */
    public ShowBigPictureOption setShowSelectBox(boolean showSelectBox) {
        this.showSelectBox = showSelectBox;
        return this;
    }
}
