/*
 * Measures an ImageView as a square. When both specs share a mode, or neither is UNSPECIFIED, the
 * side is the smaller size; when only the width is UNSPECIFIED it takes the height, and when only
 * the height is, the width.
 */
package cn.cydevex.ui.widget;

import android.widget.ImageView;

public class SquareImageView extends ImageView {
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int size = width;

        if (widthMode != heightMode) {
            if(widthMode == MeasureSpec.UNSPECIFIED) {
                size = height;
            } else if (heightMode != MeasureSpec.UNSPECIFIED) {
                // E.g. EXACTLY 400 wide with AT_MOST 300 tall gives 300x300.
                size = Math.min(width, height);
            }
        } else {
            size = Math.min(width, height);
        }

        setMeasuredDimension(size, size);
    }

    protected SquareImageView() {
        super(null);
    }
}
