/*
 * Holds process-wide texture orientation settings in static fields: an inversion flag, an X/Y
 * rotate flag and two direction values, each read and written through plain accessors with no
 * synchronization.
 */
package com.draviria.filter.utils;

public class TextureUtils {
    
    private static boolean mIsInverted = false;

    private static boolean mXYRotate = false;

    private static int mDir = 0;

    private static int mFaceDir = 0;

    /**
     * Direction codes 0 to 3, named for 0, 90, 180 and 270 degrees; setDir and setFaceDir store
     * any int without checking its range.
     */
    public final static int DIR_0 = 0;

    public final static int DIR_90 = 1;

    public final static int DIR_180 = 2;

    public final static int DIR_270 = 3;

    public static void setInverted(boolean isInverted) {

        mIsInverted = isInverted;
    }
    public static boolean getInverted() {
        return mIsInverted;
    }

    public static void setDir(int dir) {
        mDir = dir;
    }

    public static int getDir() {
        return mDir;
    }
    public static void setIsXYRotate(boolean isxyrotate) {
        mXYRotate = isxyrotate;
    }

    public static boolean getXYRotate() {
        return mXYRotate ;
    }

    public static void setFaceDir(int dir) {
        mFaceDir = dir;
    }

    public static int getFaceDir() {
        return mFaceDir;
    }
}
