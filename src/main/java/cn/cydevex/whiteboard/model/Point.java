/*
 * One stroke point, made of x and y coordinates plus a creation time in milliseconds. parse reads
 * the keys x, y and t, but toJson writes only x and y, rounded to three decimals. As a result, the
 * time does not survive a toJson-then-parse round trip and comes back as 0.
 */
package cn.cydevex.whiteboard.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Point implements Serializable {
    private float coordinateX;
    private float coordinateY;
    private long mCreateTime;

    private static final String X = "x";
    private static final String Y = "y";

    public Point() {
    }

    public Point(float coordinateX, float coordinateY, long createTime) {
        this.coordinateX = coordinateX;
        this.coordinateY = coordinateY;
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

    /**
     * A missing coordinate becomes NaN through optDouble, and a missing t becomes 0.
     */
    public Point parse(JSONObject jsonObject) {
        coordinateX = (float) jsonObject.optDouble(X);
        coordinateY = (float) jsonObject.optDouble(Y);
        mCreateTime = jsonObject.optLong("t");
        return this;
    }

    public JSONObject toJson() {
        JSONObject coordinate = new JSONObject();
        try {
            // Rounds to three decimals: 0.12345 times 1000 is 123.45, Math.round gives 123, and
            // dividing by 1000 gives 0.123.
            coordinate.put(X, Float.valueOf(Math.round(coordinateX * 1000f) / 1000f));
            coordinate.put(Y, Float.valueOf(Math.round(coordinateY * 1000f) / 1000f));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return coordinate;
    }


}
