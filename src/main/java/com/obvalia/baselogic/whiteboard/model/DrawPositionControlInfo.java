/*
 * Keeps a rectangle as left, top, right and bottom floats, defaulting to the unit square from 0 to
 * 1. It can be copied from another instance, gives its center, width and height, and round-trips
 * through JSON. In that JSON, "topleft" and "bottomright" objects each hold x and y.
 */
package com.obvalia.baselogic.whiteboard.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 画板的控制区域
 */
public class DrawPositionControlInfo implements Serializable {
    private static final String TOP_LEFT = "topleft";
    private static final String X = "x";
    private static final String Y = "y";
    private static final String BOTTOM_RIGHT = "bottomright";
    private float mLeft;
    private float mTop;
    private float mRight;
    private float mBottom;

    public DrawPositionControlInfo() {
        // Passing null selects the unit-square branch of the copy constructor.
        this(null);
    }

    public DrawPositionControlInfo(DrawPositionControlInfo drawPositionControlInfo) {
        if (drawPositionControlInfo != null) {
            mTop = drawPositionControlInfo.getTop();
            mBottom = drawPositionControlInfo.getBottom();
            mLeft = drawPositionControlInfo.getLeft();
            mRight = drawPositionControlInfo.getRight();
        } else {
            mLeft = 0;
            mTop = 0;
            mRight = 1;
            mBottom = 1;
        }
    }

    public DrawPositionControlInfo(float left, float top, float right, float bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    public float centerX() {
        // For example, left 0.2 and right 0.6 give a center of 0.4.
        return (mRight + mLeft) / 2;
    }

    public float centerY() {
        return (mTop + mBottom) / 2;
    }

    public float getBottom() {
        return mBottom;
    }

    public float getHeight() {
        // Plain difference with no ordering check, so it is negative when bottom is smaller than
        // top.
        return mBottom - mTop;
    }

    public float getLeft() {
        return mLeft;
    }

    public float getRight() {
        return mRight;
    }

    public float getTop() {
        return mTop;
    }

    public float getWidth() {
        return mRight - mLeft;
    }

    public DrawPositionControlInfo parse(JSONObject jsonObject) {
        // A null object leaves the current values, so the unit square stays after the default
        // constructor.
        if (jsonObject != null) {
            // optDouble gives NaN for a missing or non-numeric key, and toJson then leaves that
            // coordinate out.
            mTop = (float) jsonObject.optJSONObject(TOP_LEFT).optDouble(Y);
            mLeft = (float) jsonObject.optJSONObject(TOP_LEFT).optDouble(X);
            mBottom = (float) jsonObject.optJSONObject(BOTTOM_RIGHT).optDouble(Y);
            mRight = (float) jsonObject.optJSONObject(BOTTOM_RIGHT).optDouble(X);
        }
        return this;
    }

    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        JSONObject topLeft = new JSONObject();
        JSONObject bottomRight = new JSONObject();

        try {
            // NaN is skipped because JSONObject rejects non-finite numbers with a JSONException,
            // which would abort writing the remaining keys.
            if (!Float.isNaN(mTop)) topLeft.put(Y, mTop);
            if (!Float.isNaN(mLeft)) topLeft.put(X, mLeft);

            if (!Float.isNaN(mBottom)) bottomRight.put(Y, mBottom);
            if (!Float.isNaN(mRight)) bottomRight.put(X, mRight);

            // Both nested objects are always written, even when every coordinate was NaN and they
            // are empty.
            result.put(TOP_LEFT, topLeft);
            result.put(BOTTOM_RIGHT, bottomRight);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
