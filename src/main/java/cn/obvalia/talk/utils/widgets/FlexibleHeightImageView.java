/*
 * While flexibility is on, takes the width it is offered and sets its height from an aspect ratio:
 * the ratioWidth and ratioHeight pair if ratioWidth is nonzero, or else the drawable's intrinsic
 * size. In every other case it measures the normal way. The image is scaled with CENTER_CROP.
 */
package cn.obvalia.talk.utils.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FlexibleHeightImageView extends ImageView {

    /**
     * A nonzero ratioWidth makes this pair win over the drawable's own shape.
     */
    private int ratioWidth = 0;
    private int ratioHeight = 0;
    private boolean flexible = true;

    public FlexibleHeightImageView(Context context) {
        super(context);
        init();
    }

    public FlexibleHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setEnableFlexibility(boolean enableFlexibility) {
        flexible = enableFlexibility;
        // Asks for a new measure pass so the change takes effect.
        requestLayout();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (flexible) {

            if (ratioWidth != 0) {
                // Uses the spec size whatever its mode, so an UNSPECIFIED spec of 0 gives a height
                // of 0.
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // Example: width 300 with a 16:9 ratio gives 300 * 9 / 16 = 168.75, rounded up to
                // 169.
                int height = (int) Math.ceil(((float) width) * ratioHeight / ratioWidth);
                setMeasuredDimension(width, height);
                return;
            } else if (drawable != null && drawable.getIntrinsicWidth() > 0
                && drawable.getIntrinsicHeight() > 0) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = (int) Math.ceil(((float) width) * drawable.getIntrinsicHeight()
                    / drawable.getIntrinsicWidth());
                setMeasuredDimension(width, height);
                return;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
