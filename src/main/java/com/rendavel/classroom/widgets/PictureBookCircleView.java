/*
 * Draws a filled circle centered in the view, with a radius of half the shorter side, in a color
 * that setBackgroundColor changes instead of the background.
 */
package com.rendavel.classroom.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.rendavel.classroom.R;

public class PictureBookCircleView extends View {
    private Paint paint;

    public PictureBookCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, 120x80 gives a center of 60,40 and a radius of 40.
        int cx = getMeasuredWidth() >> 1, cy = getMeasuredHeight() >> 1;
        int radius = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, radius, paint);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The paint exists only after inflation finishes, so onDraw and setBackgroundColor need an
        // inflated instance.
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.m));
    }

    @Override
    public void setBackgroundColor(int color) {
        paint.setColor(color);
        invalidate();
    }

}
