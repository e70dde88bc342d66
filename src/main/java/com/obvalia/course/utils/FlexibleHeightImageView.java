/*
 * Sizes an ImageView so its height follows its width at a fixed aspect ratio and crops the image
 * to fill that box. onMeasure takes the width from the measure spec. It derives the height from a
 * set ratio if there is one, otherwise from the drawable's intrinsic proportions. With neither, or
 * with the feature off through setEnableFlexibility, it measures as a plain ImageView.
 */
package com.obvalia.course.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 支持根据图片比例自适应大小的ImageView
 *
 * <P>可以通过 {@link FlexibleHeightImageView#setEnableFlexibility} 控制是否开启这一特性
 */
public class FlexibleHeightImageView extends ImageView {

    /**
     * Width part of a fixed ratio; zero means no fixed ratio, so the drawable's proportions are
     * used instead.
     */
    private int ratioWidth = 0;

    private int ratioHeight = 0;

    private boolean enableFlexibility = true;

    public FlexibleHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScaleType();
    }

    private void initScaleType() {
        // Crops the image to the derived box instead of stretching it when its proportions differ.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (enableFlexibility) {
            if (ratioWidth != 0) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // Rounds up, so a 1080-wide view with a 16:9 ratio gets ceil(607.5) = 608 rather
                // than 607; the width is the spec's size whatever its mode.
                int height = (int) Math.ceil(((float) width) * ratioHeight / ratioWidth);

                setMeasuredDimension(width, height);
                return;
            } else if (drawable != null && drawable.getIntrinsicWidth() > 0
                && drawable.getIntrinsicHeight() > 0) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // Same rule using the drawable's pixels: a 1600 x 900 image at width 1080 gives
                // 608.
                int height = (int) Math.ceil(((float) width) * drawable.getIntrinsicHeight()/drawable.getIntrinsicWidth());
                setMeasuredDimension(width, height);
                return;
            }
        }
        // Falls back to normal ImageView measuring when flexibility is off, or when there is
        // neither a ratio nor a drawable with an intrinsic size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setEnableFlexibility(boolean enableFlexibility) {
        this.enableFlexibility = enableFlexibility;
        // The switch changes how onMeasure sizes the view, and onMeasure only reruns on a new
        // layout pass.
        requestLayout();
    }


}
