/*
 * Models one whiteboard stroke as a list of timestamped points, with the author's uid, a category
 * (add, clean or transaction) and a colour. When a position info is set, addPoint stores
 * coordinates as fractions of that area and deCodePoint maps them back, so a stroke can be
 * replayed on an area of another size. Without a position info, raw coordinates are stored and
 * returned unchanged. parse fills the object from JSON.
 */
package cn.cydevex.whiteboard.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrawInfo implements Serializable {
    private ArrayList<Point> mPoints = new ArrayList<>();
    private DrawPositionInfo mDrawPositionInfo;

    private int mCate;

    public final static int K_DRAW_INFO_TYPE_ADD = 0;
    public final static int K_DRAW_INFO_TYPE_CLEAN = 1;
    public final static int K_DRAW_INFO_TYPE_TRANSACTION = 2;

    private long mUid;
    private int mColor;

    public DrawInfo() {

    }

    public DrawInfo(long uid, int cate) {
        mUid = uid;
        mCate = cate;
    }

    /**
     * Example: with start (100, 50) and lengths (200, 100), input (200, 100) is stored as (0.5,
     * 0.5). A zero length makes the float division produce Infinity or NaN.
     */
    public void addPoint(float x, float y) {
        if (mDrawPositionInfo != null) {
            x = (x - mDrawPositionInfo.startX()) / mDrawPositionInfo.lengthX();
            y = (y - mDrawPositionInfo.startY()) / mDrawPositionInfo.lengthY();
        }
        mPoints.add(new Point(x, y, System.currentTimeMillis()));
    }

    /**
     * Inverse of the mapping in addPoint. With the same position info, the stored point (0.5, 0.5)
     * comes back as (200, 100), and the creation time is kept.
     */
    public Point deCodePoint(int i) {
        Point decodePoint = mPoints.get(i);
        if (mDrawPositionInfo == null) {
            return decodePoint;
        }
        return new Point(decodePoint.coordinateX() * mDrawPositionInfo.lengthX() + mDrawPositionInfo.startX(),
                decodePoint.coordinateY() * mDrawPositionInfo.lengthY() + mDrawPositionInfo.startY(), decodePoint.createTime());
    }

    /**
     * Returns the stored point as it is, possibly normalised, without mapping it back.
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

    /**
     * Appends the parsed points to any already present instead of replacing them. A missing color
     * key keeps the previous colour, while missing cate and uid fall back to 0.
     */
    public DrawInfo parse(JSONObject jsonObject) {
        mCate = jsonObject.optInt("cate");
        mUid = jsonObject.optLong("uid");
        JSONArray array = jsonObject.optJSONArray("path");
        if (null != array && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                mPoints.add(new Point().parse(array.optJSONObject(i)));
            }
        }
        if (jsonObject.has("color")) {
            mColor = jsonObject.optInt("color");
        }
        return this;
    }

    public void setDrawPositionInfo(DrawPositionInfo positionInfo) {
        this.mDrawPositionInfo = positionInfo;
    }
}
