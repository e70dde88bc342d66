/*
 * Value object for a border's color, width and corner radius, compared by those three ints so
 * equal styles match in equals and hash-based collections.
 */
package com.rendavel.classroom.base.model;

/**
 * 用户背景边框样式
 */
public class UserViewStyle {

    /**
     * 边框颜色
     */
    public int borderColor;

    /**
     * 边框宽度
     */
    public int borderWidth;

    /**
     * 边框圆角
     */
    public int borderRadius;

    public UserViewStyle(int borderColor, int borderWidth, int borderRadius) {
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        this.borderRadius = borderRadius;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain UserViewStyle.
        if (o == null || getClass() != o.getClass()) return false;

        UserViewStyle that = (UserViewStyle) o;

        if (borderColor != that.borderColor) return false;
        if (borderWidth != that.borderWidth) return false;
        return borderRadius == that.borderRadius;
    }

    @Override
    public int hashCode() {
        // Combines the fields with multiplier 31: color 1, width 2, radius 3 gives (1*31+2)*31+3 =
        // 1026.
        int result = borderColor;
        result = 31 * result + borderWidth;
        result = 31 * result + borderRadius;
        return result;
    }
}
