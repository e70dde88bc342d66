/*
 * Keeps one rectangle (left, top, width, height) shared by the whole process. fromJson writes into
 * that single instance, so every holder sees the latest values and each call replaces the ones
 * before it.
 */
package cn.obvalia.talk.module.classroom.model;

import org.json.JSONObject;

/**
 * @class 拖住区域
 */
public class DragArea {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile DragArea instance = null;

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

    private DragArea() {}

    public static DragArea getInstance() {
        if (instance == null) {
            synchronized (DragArea.class) {
                if (instance == null) {
                    instance = new DragArea();
                }
            }
        }
        return instance;
    }

    public static DragArea fromJson(JSONObject jsonObject) {
        DragArea dragArea = getInstance();
        // A null object returns the shared instance with its previous values kept.
        if (null != jsonObject) {
            dragArea.left = jsonObject.optInt("left");
            dragArea.top = jsonObject.optInt("top");
            dragArea.width = jsonObject.optInt("width");
            dragArea.height = jsonObject.optInt("height");
        }
        return dragArea;
    }
}
