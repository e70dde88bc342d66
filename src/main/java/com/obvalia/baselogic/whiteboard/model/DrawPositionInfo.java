/*
 * Immutable origin and span of a drawing area, which DrawInfo uses to normalize stored points as
 * (v - start) / length and to restore them.
 */
package com.obvalia.baselogic.whiteboard.model;

import java.io.Serializable;

/**
 * 画板的区域位置
 */
public class DrawPositionInfo implements Serializable {
    private float mStartX;
    private float mStartY;

    /**
     * These are spans measured from the start, not end coordinates, and they act as divisors in
     * DrawInfo.
     */
    private float mXLength;
    private float mYLength;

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
