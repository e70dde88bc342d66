/*
 * An image view that clips its drawing to a rectangle with a separate radius for each corner.
 * setCorners stores the radii and asks for a redraw. Each onDraw then rebuilds the rounded path
 * from the view's current size and clips to it before the image is drawn, so size changes are
 * picked up.
 */
package com.obvalia.utils.dialog.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class BYCornerImageView extends AppCompatImageView {

    private final PorterDuffXfermode xfermode
            = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private float[] cornerRadii;
    private Path cornerPath;
    private RectF bounds;

    public BYCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCorners(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        cornerPath = new Path();
        // Path.addRoundRect takes an x and a y radius for each corner, clockwise from the top
        // left, so each value appears twice to make circular corners.
        cornerRadii = new float[]{
                topLeft,
                topLeft,
                topRight,
                topRight,
                bottomRight,
                bottomRight,
                bottomLeft,
                bottomLeft
        };

        bounds = new RectF();

        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Until setCorners is called, the view draws unclipped.
        if (cornerPath == null) {
            super.onDraw(canvas);
            return;
        }

        bounds.set(0, 0, getWidth(), getHeight());
        cornerPath.reset();
        cornerPath.addRoundRect(bounds, cornerRadii, Path.Direction.CCW);
        try {
            // Where the canvas rejects clipPath with UnsupportedOperationException, the image is
            // drawn unclipped.
            canvas.clipPath(cornerPath);
        } catch (UnsupportedOperationException ignored) {
            //NO-OP
        }
        super.onDraw(canvas);
    }
}
