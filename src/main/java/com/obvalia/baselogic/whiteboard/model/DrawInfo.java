/*
 * Holds one stroke: the drawing user's id, a category, a color and an ordered list of timestamped
 * points. Once a DrawPositionInfo is set, addPoint stores each point relative to that area's
 * origin and span, and deCodePoint maps it back to absolute coordinates. Without an area, points
 * are stored and returned as given. The color comes from UserColors, unless the parsed JSON
 * carries its own.
 */
package com.obvalia.baselogic.whiteboard.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrawInfo implements Serializable {
    public static final int K_DRAW_INFO_TYPE_ADD = 0;
    public static final int K_DRAW_INFO_TYPE_CLEAN = 1;
    public static final int K_DRAW_INFO_TYPE_TRANSACTION = 2;

    private long mUid;

    private int mCate;

    private ArrayList<Point> mPoints = new ArrayList<>();

    private int mColor;

    private DrawPositionInfo mDrawPositionInfo;

    public DrawInfo() {
    }

    public DrawInfo(long uid, int cate) {
        mUid = uid;
        mCate = cate;
        mColor = UserColors.instance().getSpecifiedColor(uid, cate);
    }

    public void addPoint(float x, float y) {
        if (mDrawPositionInfo != null) {
            // Normalizes into the area. For example, startX 100, lengthX 400 and x 300 give (300 -
            // 100) / 400 = 0.5. Points added before setDrawPositionInfo stay raw, but deCodePoint
            // still scales them once an area is set.
            x = (x - mDrawPositionInfo.startX()) / mDrawPositionInfo.lengthX();
            y = (y - mDrawPositionInfo.startY()) / mDrawPositionInfo.lengthY();
        }
        mPoints.add(new Point(x, y, System.currentTimeMillis()));
    }

    public Point deCodePoint(int index) {
        Point point = mPoints.get(index);
        if (mDrawPositionInfo == null) {
            return point;
        }

        // Inverse of the addPoint mapping: 0.5 * 400 + 100 = 300. The original timestamp is kept.
        return new Point(point.coordinateX() * mDrawPositionInfo.lengthX() + mDrawPositionInfo.startX(),
                point.coordinateY() * mDrawPositionInfo.lengthY() + mDrawPositionInfo.startY(),
                point.createTime());
    }

    /**
     * Returns the point as stored, which means normalized whenever an area was set when it was
     * added.
     */
    public Point get(int index) {
        return mPoints.get(index);
    }

    public int getCate() {
        return mCate;
    }

    public int getColor() {
        return mColor;
    }

    public int getLength() {
        return mPoints.size();
    }

    public long getUid() {
        return mUid;
    }

    public boolean isEmpty() {
        return mPoints.isEmpty();
    }

    public DrawInfo parse(JSONObject info) {
        mCate = info.optInt("cate");
        mUid = info.optLong("uid");
        JSONArray path = info.optJSONArray("path");
        if (path != null && path.length() > 0) {
            for (int i = 0; i < path.length(); i++) {
                // Points are appended and mPoints is never cleared, so parsing into a reused
                // instance adds to the existing stroke.
                mPoints.add(new Point().parse(path.optJSONObject(i)));
            }
        }
        // has() tells an absent color apart from a present 0, so the fallback applies only when
        // the key is missing.
        if (info.has("color")) {
            mColor = info.optInt("color");
        } else {
            mColor = UserColors.instance().getSpecifiedColor(mUid, mCate);
        }
        return this;
    }

    public void setDrawPositionInfo(DrawPositionInfo drawPositionInfo) {
        mDrawPositionInfo = drawPositionInfo;
    }
}
