/*
 * Keeps one process-wide drag region, created lazily with double-checked locking, and overwrites
 * its bounds from JSON. Every parse call returns that same shared instance, so a caller holding an
 * earlier result sees later values.
 */
package com.rendavel.classroom.base.model;

import org.json.JSONObject;

/**
 * 可拖动区域
 */
public class DragArea {

    /**
     * volatile lets the double-checked lazy creation hand a fully built object to other threads.
     */
    private static volatile DragArea mDragArea;

    /**
     * 可拖动左边距
     */
    public int left;
    /**
     * 可拖动上边距
     */
    public int top;
    /**
     * 可拖动区域宽度
     */
    public int width;
    /**
     * 可拖动区域高度
     */
    public int height;

    private DragArea() {
    }

    public static DragArea getInstance() {
        if (mDragArea == null) {
            synchronized (DragArea.class) {
                if (mDragArea == null) {
                    mDragArea = new DragArea();
                }
            }
        }
        return mDragArea;
    }

    public static DragArea parse(JSONObject json) {
        DragArea dragArea = DragArea.getInstance();
        // A null json leaves the previous bounds in place rather than zeroing them; a missing key
        // sets that bound to 0.
        if (null != json) {
            dragArea.left = json.optInt("left");
            dragArea.top = json.optInt("top");
            dragArea.width = json.optInt("width");
            dragArea.height = json.optInt("height");
        }

        return dragArea;
    }
}
