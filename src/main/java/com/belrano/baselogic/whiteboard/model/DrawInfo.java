/*
 * Holds one drawn stroke: its author, a category, a colour and an ordered list of timestamped
 * points, which can be kept relative to a DrawPositionInfo. Once setPositionInfo has been called,
 * addPoint maps incoming screen coordinates into that frame and getTransformedPoint maps stored
 * ones back. Points added before the info was set stay in raw coordinates but are still mapped on
 * the way out. fromJson fills a stroke from JSON, taking the colour from the object or else from
 * UserColors.
 */
package com.belrano.baselogic.whiteboard.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrawInfo implements Serializable {
    public DrawInfo() {}

    /**
     * The colour is resolved once here from UserColors, so a later setColor for this user does not
     * change this stroke.
     */
    public DrawInfo(long userId, int category) {
        this.userId = userId;
        this.category = category;
        color = UserColors.getInstance().getColor(userId, category);
    }

    public void addPoint(float posX, float posY) {
        // This is the inverse of getTransformedPoint: with offsetX 10 and scaleX 2, a touch at x
        // 30 is stored as 10. A scale of 0 gives an infinite or NaN coordinate.
        if (positionInfo != null) {
            // Store points relative to the current position info
            posX = (posX - positionInfo.getOffsetX()) / positionInfo.getScaleX();
            posY = (posY - positionInfo.getOffsetY()) / positionInfo.getScaleY();
        }

        points.add(new Point(posX, posY, System.currentTimeMillis()));
    }

    private ArrayList<Point> points = new ArrayList<>();

    /**
     * Without position info the stored point itself is returned. Otherwise a new Point is built
     * that keeps the stored timestamp: a stored x of 10 with offset 10 and scale 2 gives 30.
     */
    public Point getTransformedPoint(int index) {
        Point pt = points.get(index);
        if (positionInfo == null) {
            return pt;
        }

        final float posX =
        positionInfo.getOffsetX() + pt.getX() * positionInfo.getScaleX();
        final float posY =
        positionInfo.getOffsetY() + pt.getY() * positionInfo.getScaleY();
        return new Point(posX, posY, pt.getTime());
    }

    public Point getRawPoint(int index) {
        return points.get(index);
    }

    public int getCategory() {
        return category;
    }

    public int getColor() {
        return color;
    }

    public int getPointCount() {
        return points.size();
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Parsed points are added to the existing list rather than replacing it. A missing 'cate' or
     * 'uid' becomes 0.
     */
    public DrawInfo fromJson(JSONObject object) {
        category = object.optInt("cate");
        userId = object.optLong("uid");

        JSONArray path = object.optJSONArray("path");
        if (path != null && path.length() > 0) {
            for (int i = 0; i < path.length(); i++) {
                points.add(new Point().fromJson(path.optJSONObject(i)));
            }
        }

        if (object.has("color")) {
            color = object.optInt("color");
        }
        else {
            color = UserColors.getInstance().getColor(userId, category);
        }

        return this;
    }

    public void setPositionInfo(DrawPositionInfo info) {
        this.positionInfo = info;
    }

    private int category;
    private int color;
    private long userId;
    private DrawPositionInfo positionInfo;
}
