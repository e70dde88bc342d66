/*
 * Parses a drag region's left, top, width and height from JSON into a new object on each call, so
 * results from separate calls never share state.
 */
package com.rendavel.classroom.base.model;

import org.json.JSONObject;

/**
 * 可拖动区域
 */
public class DragAreaInfo {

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

    public static DragAreaInfo parse(JSONObject json) {
        DragAreaInfo dragArea = new DragAreaInfo();
        // A null json gives all-zero bounds; a missing or non-numeric key also reads as 0.
        if (null != json) {
            dragArea.left = json.optInt("left");
            dragArea.top = json.optInt("top");
            dragArea.width = json.optInt("width");
            dragArea.height = json.optInt("height");
        }

        return dragArea;
    }
}
