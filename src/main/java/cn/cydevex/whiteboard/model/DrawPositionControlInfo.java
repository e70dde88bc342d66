/*
 * Describes an axis-aligned rectangle by its left, top, right and bottom edges, with width, height
 * and centre derived from them. It converts to and from JSON shaped as topleft {x, y} and
 * bottomright {x, y}. The no-argument constructor and the copy constructor given null both produce
 * the unit rectangle, spanning 0 to 1 on each axis.
 */
package cn.cydevex.whiteboard.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawPositionControlInfo implements Serializable {
    private float mLeft;
    private float mTop;
    private float mRight;
    private float mBottom;

    private static final String TOP_LEFT = "topleft";

    private static final String BOTTOM_RIGHT = "bottomright";

    private static final String X = "x";

    private static final String Y = "y";

    public DrawPositionControlInfo() {
        this(null);
    }

    /**
     * Copies the four edges from other. With null it falls back to left 0, top 0, right 1 and
     * bottom 1.
     */
    public DrawPositionControlInfo(DrawPositionControlInfo other) {
        if (other != null) {
            mTop = other.getTop();
            mBottom = other.getBottom();
            mLeft = other.getLeft();
            mRight = other.getRight();
        } else {
            mRight = 1;
            mBottom = 1;
            mLeft = 0;
            mTop = 0;
        }
    }

    public DrawPositionControlInfo(float left, float top, float right,
                                   float bottom) {
        this.mLeft = left;
        this.mTop = top;
        this.mRight = right;
        this.mBottom = bottom;
    }

    /**
     * Centre is the midpoint of the two edges, so the unit rectangle gives 0.5 on each axis.
     */
    public float centerX() {
        return (mRight + mLeft) / 2.0f;
    }

    public float centerY() {
        return (mTop + mBottom) / 2.0f;
    }

    public float getBottom() {
        return mBottom;
    }

    /**
     * Height is bottom minus top, so it is positive only when bottom is numerically larger. The
     * unit rectangle gives 1.
     */
    public float getHeight() {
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

    /**
     * A null argument leaves the current edges unchanged. optDouble yields NaN for a missing x or
     * y, and that NaN is stored as it is; toJson later drops that coordinate.
     */
    public DrawPositionControlInfo parse(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject json = jsonObject.optJSONObject(TOP_LEFT);
            mTop = (float) json.optDouble(Y);
            mLeft = (float) json.optDouble(X);
            json = jsonObject.optJSONObject(BOTTOM_RIGHT);
            mBottom = (float) json.optDouble(Y);
            mRight = (float) json.optDouble(X);
        }
        return this;
    }

    /**
     * NaN edges are skipped because org.json rejects NaN numbers. Both nested objects are still
     * written, possibly empty. A put failure is printed, and the partly built object is returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        JSONObject topLeft = new JSONObject();
        JSONObject bottomRight = new JSONObject();
        try {
            if (!Float.isNaN(mTop)) topLeft.put(Y, mTop);
            if (!Float.isNaN(mLeft)) topLeft.put(X, mLeft);
            if (!Float.isNaN(mBottom)) bottomRight.put(Y, mBottom);
            if (!Float.isNaN(mRight)) bottomRight.put(X, mRight);
            jsonObject.put(TOP_LEFT, topLeft);
            jsonObject.put(BOTTOM_RIGHT, bottomRight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
