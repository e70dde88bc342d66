package com.draviria.filter.utils;

/**
 * The quarter-turn rotations of a frame (written: FTMathUtils switches over them and turns a face angle in
 * degrees into one through fromInt).
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;

    /**
     * The rotation of the given angle in degrees; 360 is a full turn, the same as 0.
     */
    public static Rotation fromInt(int rotation) {
        switch (rotation) {
            case 0:
            case 360:
                return NORMAL;
            case 90:
                return ROTATION_90;
            case 180:
                return ROTATION_180;
            case 270:
                return ROTATION_270;
            default:
                throw new IllegalArgumentException("unknown rotation: " + rotation);
        }
    }
}
