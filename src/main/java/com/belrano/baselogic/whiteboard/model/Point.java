/*
 * One stroke sample: an x and a y coordinate plus a timestamp. It is read from and written to JSON
 * using the keys 'x', 'y' and 't'.
 */
package com.belrano.baselogic.whiteboard.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Point implements Serializable {
    public Point(float x, float y, long ts) {
        this.posX = x;
        this.posY = y;
        this.time = ts;
    }

    public Point() {}

    public float getX() {
        return posX;
    }

    public float getY() {
        return posY;
    }

    public long getTime() {
        return time;
    }

    /**
     * A missing 'x' or 'y' becomes NaN and a missing 't' becomes 0. The method returns this, so it
     * can be chained after the no-argument constructor.
     */
    public Point fromJson(JSONObject pt) {
        posX = (float)pt.optDouble("x");
        posY = (float)pt.optDouble("y");
        time = pt.optLong("t");

        return this;
    }

    /**
     * Writes only x and y, rounded to three decimals. For example, 0.12345 becomes round(123.45) =
     * 123 and then 0.123. The timestamp is not written.
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("x", Float.valueOf(Math.round(posX * 1000) / 1000.f));
            result.put("y", Float.valueOf(Math.round(posY * 1000) / 1000.f));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    private float posX;
    private float posY;
    private long time;
}
