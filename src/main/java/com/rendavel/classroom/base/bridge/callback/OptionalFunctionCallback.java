/*
 * Declares control of options keyed by a long type or index: set the selection index, locked,
 * selected, visible and enabled flags, and text. It can also send a JSONArray, with the result
 * reported through an RtcCallback.
 */
package com.rendavel.classroom.base.bridge.callback;

import com.rendavel.rtc.callback.RtcCallback;

import org.json.JSONArray;

public interface OptionalFunctionCallback {
    void setOptionalIndex(long index, int type);

    void setOptionalLocked(long type, boolean isLock);

    void sendOptionalData(JSONArray array, RtcCallback callback);

    void setOptionalSelected(long type, boolean isSelected);

    void setOptionalVisible(long type, boolean isVisible);

    void setOptionalEnabled(long type, boolean isEnabled);

    void setOptionalText(long type, String name);
}
