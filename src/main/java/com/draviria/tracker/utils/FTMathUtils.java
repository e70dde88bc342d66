/*
 * Geometry helpers for face tracking: the angle and distance between two points, in-place
 * quarter-turn rotation of rectangles, and point rotations chosen by Rotation. createRotation
 * pairs a PointRotation with the rotated frame size, and RotateResult.rotate feeds the size from
 * before rotation back to it. The orientation helpers map codes 1 to 3, or a degree value, onto
 * Rotation values.
 */
package com.draviria.tracker.utils;

import android.graphics.PointF;
import android.graphics.Rect;

import com.draviria.filter.utils.Rotation;

import java.util.Arrays;

public class FTMathUtils {

    /**
     * 计算两点连线的角度（度数）
     *
     * @param p1 p1点。
     * @param p2 p2点。
     * @return 返回相应的度数
     */
    public static float getAngleDegree(PointF p1, PointF p2) {
        return (float)Math.toDegrees(getAngle(p1,p2));//乘以180 / Math.PI
    }

    /**
     *
     * 计算两点连线的角度（弧度），范围为 -PI ~ PI
     * @param p1
     * @param p2
     * @return
     */
    public static float getAngle(PointF p1, PointF p2) {
        // Uses atan2 of the y difference, then the x difference; e.g. from (0,0) to (1,1) it gives
        // PI/4, which getAngleDegree turns into 45.
        return (float) Math.atan2(p2.y - p1.y, p2.x - p1.x);
    }


    /**
     * 获取两点的距离
     *
     * @param p1 p1
     * @param p2 p2
     * @return 返回两点之间的距离。
     */
    public static float getDistance(PointF p1, PointF p2) {
        // E.g. (0,0) to (3,4) gives 5.
        return (float) Math.sqrt(Math.pow(p2.x - p1.x,2) + Math.pow(p2.y - p1.y,2));
    }



    /**
     * 将矩形旋转90度，坐标 (x, y) 变为 (oldHeight - y, x)
     */
    public static Rect RotateDeg90(Rect rcFind,int oldWidth,int oldHeight){
        // Changes rcFind in place and returns it. Example with oldHeight 100: left 10, top 20,
        // right 30, bottom 40 becomes left 60, top 10, right 80, bottom 30. The old left is saved
        // first because left is overwritten before top is set.
        int b = rcFind.left;
        rcFind.left = oldHeight - rcFind.bottom;
        rcFind.bottom = rcFind.right;
        rcFind.right = oldHeight - rcFind.top;
        rcFind.top = b;
        return rcFind;
    }

    /**
     *
     * 将矩形旋转270度，坐标 (x, y) 变为 (y, oldWidth - x)
     * @param rcFind
     * @return
     */
    public static Rect RotateDeg270(Rect rcFind,int oldWidth,int oldHeight) {

        // Also changes rcFind in place. Example with oldWidth 100: left 10, top 20, right 30,
        // bottom 40 becomes left 20, top 70, right 40, bottom 90.
        int b = rcFind.left;
        rcFind.left = rcFind.top;
        rcFind.top = oldWidth - rcFind.right;
        rcFind.right = rcFind.bottom;
        rcFind.bottom = oldWidth - b;

        return rcFind;

    }


    /**
     * Each implementation changes the point in place and returns the same object. oldWidth and
     * oldHeight are the size before rotation.
     */
    interface PointRotation {
        PointF rotatePoint(PointF p,int oldWidth,int oldHeight);
    }

    private static class NoRotation implements PointRotation {

        @Override
        public PointF rotatePoint(PointF p,int oldWidth,int oldHeight) {
            return p;
        }
    }

    private static class Rotate90 implements PointRotation {

        @Override
        public PointF rotatePoint(PointF p, int oldWidth, int oldHeight) {
            // E.g. with oldHeight 480, (100, 50) becomes (430, 100).
            float x = p.x;
            p.x = oldHeight - p.y;
            p.y = x;
            return p;
        }
    }

    private static class Rotate180 implements PointRotation {

        @Override
        public PointF rotatePoint(PointF p, int oldWidth, int oldHeight) {
            // E.g. with size 640x480, (100, 50) becomes (540, 430).
            p.x = oldWidth - p.x;
            p.y = oldHeight - p.y;
            return p;
        }
    }

    private static class Rotate270 implements PointRotation {

        @Override
        public PointF rotatePoint(PointF p, int oldWidth, int oldHeight) {
            // E.g. with oldWidth 640, (100, 50) becomes (50, 540).
            float x = p.x;
            p.x = p.y;
            p.y = oldWidth - x;
            return p;
        }
    }

    /**
     * 根据旋转类型返回一个点的旋转方式和新的宽与高
     * @param rotation 旋转类型
     * @param oldWidth 旧的宽
     * @param oldHeight 旧的高
     * @return
     */
    public static RotateResult createRotation(Rotation rotation, int oldWidth, int oldHeight) {

        RotateResult rotateResult ;
        // Quarter turns swap the sizes, e.g. 640x480 gives newWidth 480 and newHeight 640. NORMAL
        // leaves points unchanged.
        switch (rotation) {
            case ROTATION_90:
                rotateResult = new RotateResult(new Rotate90(),oldHeight,oldWidth);
                break;
            case ROTATION_180:
                rotateResult = new RotateResult(new Rotate180(),oldWidth,oldHeight);
                break;
            case ROTATION_270:
                rotateResult = new RotateResult(new Rotate270(),oldHeight,oldWidth);
                break;
            case NORMAL:
            default:
                rotateResult = new RotateResult(new NoRotation(),oldWidth,oldHeight);
                break;
        }
        return rotateResult;
    }

    public static class RotateResult {
        public PointRotation rotate;
        public int newWidth;
        public int newHeight;

        public RotateResult(PointRotation pointRotation, int newWidth, int newHeight) {
            this.rotate = pointRotation;
            this.newWidth = newWidth;
            this.newHeight = newHeight;
        }

        /**
         * Passes the old size, recovered from the new one, to rotatePoint.
         */
        public PointF rotate(PointF p) {
            // E.g. after a 90 degree turn of 640x480, newWidth 480 and newHeight 640 are passed
            // back as 640 and 480.
            if (rotate instanceof Rotate90 || rotate instanceof Rotate270) {
                return rotate.rotatePoint(p,newHeight,newWidth);
            }
            return rotate.rotatePoint(p,newWidth,newHeight);
        }
    }

    /**
     * 将脸的朝向 orientation 转成 Rotation
     * @param orientation
     * @return Rotation
     */
    public static Rotation getRotationOrientationToFaceUP(int orientation) {

        Rotation rotate = Rotation.NORMAL;
        // 1, 2 and 3 map to 90, 180 and 270 degrees; any other value, 0 included, gives NORMAL.
        switch (orientation) {
            case 1:
                rotate = Rotation.ROTATION_90;
                break;
            case 2:
                rotate = Rotation.ROTATION_180;
                break;
            case 3:
                rotate = Rotation.ROTATION_270;
                break;
        }

        return rotate;
    }


    /**
     * 将 orientation 转成反方向的 Rotation
     */
    public static Rotation getRotationFaceUpToOrientation(int orientation) {
        Rotation rotate = Rotation.NORMAL;

        // The reverse of getRotationOrientationToFaceUP: 1 gives 270, 3 gives 90, 2 stays 180, and
        // any other value gives NORMAL.
        switch (orientation) {
            case 1:
                rotate = Rotation.ROTATION_270;
                break;
            case 2:
                rotate = Rotation.ROTATION_180;
                break;
            case 3:
                rotate = Rotation.ROTATION_90;
                break;
        }
        return  rotate;
    }


    /**
     * 脸朝上角度转换成坐标系的角度： 即旋转角度相反
     */
     public static Rotation getRotationFaceUpToOrientationByDegree(int angle) {
         // E.g. 90 becomes 360 - 90 = 270.
         return Rotation.fromInt(360 - angle);
     }


    /**
     * 旋转坐标点, 这里将全部的点的坐标全部进行位移
     * @param facePoints
     * @param pointRotation
     * @return
     */
    public static PointF[] rotationPoints(PointF[] facePoints,PointRotation pointRotation,int bW,int bH) {
        // Arrays.copyOf copies only the references, so the returned array holds the same PointF
        // objects, and rotating them also changes the points in facePoints.
        PointF points[] =  Arrays.copyOf(facePoints,facePoints.length);
        for (PointF point:points) {
            pointRotation.rotatePoint(point,bW,bH);
        }
        return points;
    }

}
