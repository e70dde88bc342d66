/*
 * Ties its height to its width. onMeasure takes the offered width size whatever its mode, ignores
 * the height spec, sets height to width / ratio and measures every child to exactly that box.
 * setWHRatio stores a new ratio and requests layout.
 */
package cn.cydevex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FixedWHRatioFrameLayout extends FrameLayout {
    private float ratio;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int ww = MeasureSpec.getSize(widthMeasureSpec);
        int wm = MeasureSpec.getMode(widthMeasureSpec);
        int hw = MeasureSpec.getSize(heightMeasureSpec);
        int hm = MeasureSpec.getMode(heightMeasureSpec);
        float width = ww;
        // With width 300 and ratio 1.5 the height is 200; the int casts below drop any fraction.
        float height = width / ratio;

        measureChildren(MeasureSpec.makeMeasureSpec((int) width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.EXACTLY));
        setMeasuredDimension((int) width, (int) height);

    }

    public void setWHRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    protected FixedWHRatioFrameLayout() {
        super(null);
    }

    public FixedWHRatioFrameLayout(Context context) {
        super(context);
    }

    public FixedWHRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
