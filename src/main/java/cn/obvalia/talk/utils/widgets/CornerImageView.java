/*
 * Draws an image clipped to a rounded rectangle with its own radius for each corner, once
 * setCornerRadii has been called; before that it draws like a plain image view.
 */
package cn.obvalia.talk.utils.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CornerImageView extends AppCompatImageView {
    private Path clipPath;
    private RectF bounds;
    private float[] radii;

    public CornerImageView(Context context) {
        super(context);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCornerRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        clipPath = new Path();
        // addRoundRect takes an x and y radius for each corner, so each value is repeated, in the
        // order top-left, top-right, bottom-right, bottom-left.
        radii = new float[]{
                topLeft, topLeft, // 左上
                topRight, topRight, // 右上
                bottomRight, bottomRight, // 右下
                bottomLeft, bottomLeft,  // 左下
        };
        bounds = new RectF();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (clipPath == null) {
            super.onDraw(canvas);
            return;
        }

        // The bounds are rebuilt on each draw from the current size, so the clip follows any
        // resize.
        bounds.set(0f, 0f, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CCW);
        // If the canvas throws UnsupportedOperationException for clipPath, the image is drawn
        // without rounded corners.
        try {
            canvas.clipPath(clipPath);
        } catch (UnsupportedOperationException e) {
            // do nothing
        }

        super.onDraw(canvas);
    }
}
