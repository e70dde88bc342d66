/*
 * Single hook that hands native code a JSONArray of image paths.
 */
package cn.obvalia.talk.module.classroom.bridge.callback;

import org.json.JSONArray;

public interface SelectImageCallback {

    /**
     * 选择了图片
     * @param paths 选择的一组图片地址
     */
    void onImagesSelected(JSONArray paths);

}
