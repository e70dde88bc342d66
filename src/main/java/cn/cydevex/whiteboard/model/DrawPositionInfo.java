/*
 * Immutable origin and extent of a drawing area. DrawInfo uses it to turn point coordinates into
 * fractions of this area and to map them back.
 */
package cn.cydevex.whiteboard.model;

import java.io.Serializable;

public class DrawPositionInfo implements Serializable {
    private float mStartX;
    private float mStartY;
    private float mXLength;
    private float mYLength;

    /**
     * The lengths become divisors in DrawInfo.addPoint, so a zero length leads to infinite or NaN
     * coordinates there.
     */
    public DrawPositionInfo(float startX, float startY, float xLength, float yLength) {
        mStartX = startX;
        mStartY = startY;
        mXLength = xLength;
        mYLength = yLength;
    }

    public float lengthX() {
        return mXLength;
    }

    public float lengthY() {
        return mYLength;
    }

    public float startX() {
        return mStartX;
    }

    public float startY() {
        return mStartY;
    }
}
