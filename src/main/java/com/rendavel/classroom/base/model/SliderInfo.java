/*
 * Mutable holder for a side popup's position, size, resource link and visibility, keyed by an id
 * given at construction.
 */
package com.rendavel.classroom.base.model;

/**
 * 侧边弹出类（互动区样式、红包雨等）
 */
public class SliderInfo {

    /**
     * 控件距顶部距离
     */
    public int top;

    /**
     * 资源链接地址
     */
    public String url;

    /**
     * 控件距左距离
     */
    public int left;

    /**
     * 控件显示区域宽
     */
    public int width;

    /**
     * 控件显示区域高
     */
    public int height;

    /**
     * 弹出类id，唯一标识
     */
    public long id;

    /**
     * 是否可见
     */
    public boolean visible = true;

    /**
     * Only the id is set here; position and size start at 0, url at null and visible at true.
     */
    public SliderInfo(long id) {
        this.id = id;
    }
}
