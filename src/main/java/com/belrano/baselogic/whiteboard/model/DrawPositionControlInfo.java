/*
 * Describes a rectangular view area by its left, top, right and bottom edges. Without a source the
 * area defaults to the square from 0 to 1 on both axes. Width, height and centre are derived from
 * the edges on demand. fromJson and toJson exchange the edges as a 'topleft' and a 'bottomright'
 * object, each holding 'x' and 'y'.
 */
package com.belrano.baselogic.whiteboard.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawPositionControlInfo implements Serializable  {
    public DrawPositionControlInfo() {
        this(null);
    }

    public DrawPositionControlInfo(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * This is a copy constructor, and a null source yields the 0 to 1 square. The no-argument
     * constructor relies on that default.
     */
    public DrawPositionControlInfo(DrawPositionControlInfo info) {
        if (info != null) {
            this.top = info.getTop();
            this.bottom = info.getBottom();
            this.left = info.getLeft();
            this.right = info.getRight();
        } else {
            this.right = 1.f;
            this.bottom = 1.f;
            this.left = 0.f;
            this.top = 0.f;
        }
    }

    /**
     * Midpoint of the horizontal edges, e.g. left 0.2 and right 0.6 give 0.4.
     */
    public float getCenterX() {
        return (right + left) / 2.f;
    }

    public float getCenterY() {
        return (top + bottom) / 2.f;
    }

    public float getBottom() {
        return bottom;
    }

    /**
     * Positive while bottom exceeds top, as in the default area where top is 0 and bottom is 1.
     */
    public float getHeight() {
        return bottom - top;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getTop() {
        return top;
    }

    public float getWidth() {
        return right - left;
    }

    /**
     * A null object leaves the current edges untouched. An edge missing inside the nested objects
     * becomes NaN through optDouble.
     */
    public DrawPositionControlInfo fromJson(JSONObject jsonObject)    {
        if (jsonObject != null) {
            top = (float)jsonObject.optJSONObject("topleft").optDouble("y");
            left = (float)jsonObject.optJSONObject("topleft").optDouble("x");
            bottom = (float)jsonObject.optJSONObject("bottomright").optDouble("y");
            right = (float)jsonObject.optJSONObject("bottomright").optDouble("x");
        }
        return this;
    }

    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        JSONObject topLeft = new JSONObject();
        JSONObject bottomRight = new JSONObject();

        // NaN edges are left out, because org.json does not accept NaN numbers. An edge that
        // fromJson read as missing is therefore written back as missing.
        try {
            if (!Float.isNaN(top)) topLeft.put("y", top);
            if (!Float.isNaN(left)) topLeft.put("x", left);
            if (!Float.isNaN(bottom)) bottomRight.put("y", bottom);
            if (!Float.isNaN(right)) bottomRight.put("x", right);
            result.put("topleft", topLeft);
            result.put("bottomright", bottomRight);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    private float top;
    private float bottom;
    private float left;
    private float right;
}
