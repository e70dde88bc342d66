/*
 * One stroke sample with x, y and a creation time in milliseconds. parse reads keys x, y and t.
 * toJson writes only x and y, rounded to three decimals, so the time is not serialized.
 */
package com.obvalia.baselogic.whiteboard.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Point implements Serializable {
    private static final String Y = "y";
    private static final String X = "x";

    private float coordinateX;
    private float coordinateY;
    private long mCreateTime;

    public Point() {
    }

    public Point(float x, float y, long createTime) {
        coordinateX = x;
        coordinateY = y;
        mCreateTime = createTime;
    }

    public float coordinateX() {
        return coordinateX;
    }

    public float coordinateY() {
        return coordinateY;
    }

    public long createTime() {
        return mCreateTime;
    }

    public Point parse(JSONObject info) {
        // A missing or non-numeric coordinate becomes NaN.
        coordinateX = (float) info.optDouble("x");
        coordinateY = (float) info.optDouble("y");
        // A missing time becomes 0.
        mCreateTime = info.optLong("t");
        return this;
    }

    public JSONObject toJson() {
        JSONObject result = new JSONObject();

        try {
            // Rounds to three decimals. For example, 0.12345 * 1000 = 123.45, which rounds to 123
            // and gives 0.123.
            result.put(X, Float.valueOf(Math.round(coordinateX * 1000) / 1000f));
            result.put(Y, Float.valueOf(Math.round(coordinateY * 1000) / 1000f));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

}
