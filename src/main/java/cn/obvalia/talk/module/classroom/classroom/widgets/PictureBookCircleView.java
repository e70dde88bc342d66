/*
 * Draws a filled circle centred in the view, its radius half of the shorter side. The colour is
 * set once the view is inflated from layout. setBackgroundColor later recolours the circle instead
 * of the view's background.
 */
package cn.obvalia.talk.module.classroom.classroom.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import cn.obvalia.talk.AppResources;

public class PictureBookCircleView extends View {
    /**
     * Created in onFinishInflate; its colour is the only thing setBackgroundColor changes.
     */
    private Paint paint;

    public PictureBookCircleView(Context context) {
        super(context);
    }

    public PictureBookCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PictureBookCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PictureBookCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        paint = new Paint();
        paint.setColor(getResources().getColor(AppResources.Color2.c_6CEB61));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Halves each side with a shift, so a 101×60 view gives centre (50, 30) and radius min(50,
        // 30) = 30, and the circle touches the two longer edges.
        int centerX = getMeasuredWidth() >> 1;
        int centerY = getMeasuredHeight() >> 1;
        canvas.drawCircle(centerX, centerY, Math.min(centerX, centerY), paint);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Changes only the circle's paint and leaves the real view background alone; invalidate
        // makes onDraw run again with the new colour.
        paint.setColor(color);
        invalidate();
    }
}
