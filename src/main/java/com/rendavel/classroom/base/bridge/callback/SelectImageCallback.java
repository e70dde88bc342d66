/*
 * Receives image picking results: a failure with a count, the selected images with an index, and
 * the uploaded images.
 */
package com.rendavel.classroom.base.bridge.callback;

import org.json.JSONArray;

public interface SelectImageCallback {
    void onImageSelectFailed(int count);

    void onImagesSelected(JSONArray array, int index);

    void onImagesUploaded(JSONArray array);
}
