/*
 * Parses a rectangle from JSON into a new object on every call, unlike the shared one in DragArea,
 * so separate results do not affect each other.
 */
package cn.obvalia.talk.module.classroom.model;

import org.json.JSONObject;

public class DragAreaInfo {

    /**
     * 左侧X轴坐标
     */
    public int left;

    /**
     * 顶部Y轴坐标
     */
    public int top;

    /**
     * 宽度
     */
    public int width;

    /**
     * 高度
     */
    public int height;


    public static DragAreaInfo fromJson(JSONObject jsonObject) {
        DragAreaInfo dragAreaInfo = new DragAreaInfo();
        // A null or partial object leaves the missing values at 0.
        if (null != jsonObject) {
            dragAreaInfo.left = jsonObject.optInt("left");
            dragAreaInfo.top = jsonObject.optInt("top");
            dragAreaInfo.width = jsonObject.optInt("width");
            dragAreaInfo.height = jsonObject.optInt("height");
        }
        return dragAreaInfo;
    }
}
