/*
 * An ImageView that, when flexibility is on, keeps one side of the measure spec and derives the
 * other from a ratio. A fixed aspect ratio wins over the drawable's intrinsic ratio. Strategy 1
 * keeps the given width and derives the height; any other strategy keeps the given height and
 * derives the width. With flexibility off, or with no aspect width and no drawable, it measures as
 * a plain ImageView.
 */
package com.obvalia.preview.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FlexibleImageView extends ImageView {

    private boolean enableFlexibility;
    private int flexibleStrategy;
    private int aspectWidth;
    private int aspectHeight;

    /**
     * If enableFlexibility is true, the size of the view adapts to the ratio of the image
     * (or to the fixed aspect ratio when one is set).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (enableFlexibility) {
            if (aspectWidth != 0) {
                int w = MeasureSpec.getSize(widthMeasureSpec);
                // The 1.f forces float division. Example: aspect 9:16 and a width of 300 gives
                // ceil(16*300/9) = ceil(533.33) = 534.
                int h = (int) Math.ceil(aspectHeight * 1.f * w / aspectWidth);
                setMeasuredDimension(w, h);
                return;
            } else if (drawable != null) {
                if (flexibleStrategy == 1) {
                    int w = MeasureSpec.getSize(widthMeasureSpec);
                    // Only the width spec is used; e.g. a 200x100 drawable at width 300 gives
                    // height ceil(100*300/200) = 150.
                    int h = (int) Math.ceil(drawable.getIntrinsicHeight() * 1.f * w / drawable.getIntrinsicWidth());
                    setMeasuredDimension(w, h);
                    return;
                } else {
                    // Only the height spec is used; e.g. a 200x100 drawable at height 50 gives
                    // width ceil(200*50/100) = 100.
                    int h = MeasureSpec.getSize(heightMeasureSpec);
                    int w = (int) Math.ceil(drawable.getIntrinsicWidth() * 1.f * h / drawable.getIntrinsicHeight());
                    setMeasuredDimension(w, h);
                    return;
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setEnableFlexibility(boolean enableFlexibility) {
        this.enableFlexibility = enableFlexibility;
        // requestLayout makes onMeasure run again with the new setting.
        requestLayout();
    }

    public void setFlexibleStrategy(int flexibleStrategy) {
        // No requestLayout here, so the new strategy takes effect at the next measure pass.
        this.flexibleStrategy = flexibleStrategy;
    }

    protected FlexibleImageView() {
        super(null);
    }

    public FlexibleImageView(Context context) {
        super(context);
    }

    public FlexibleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
