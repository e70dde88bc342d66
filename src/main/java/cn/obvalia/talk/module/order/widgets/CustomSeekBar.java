/*
 * Draws a custom seek bar that is a fixed 45dp-tall strip: a white background, a horizontal scale
 * with a tick every 10 progress units, a bitmap thumb, and the value shown as progress divided by
 * ten. onMeasure derives the pixel geometry (unitWidth, lineY, thumbMaxX) from the measured width
 * and getMax(). Both onDraw and updateProgressFromX depend on that geometry, so drawing and
 * touches only line up after a measure pass. Touches are handled only after setCanModify(true):
 * each one maps x to a progress, snaps it down to stepSize, redraws, and reports the value to the
 * SeekBarTouchListener.
 */
package cn.obvalia.talk.module.order.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SeekBar;

import cn.obvalia.talk.AppResources;

public class CustomSeekBar extends SeekBar {

    private Bitmap thumbBitmap;  //滑块的图像
    private int thumbHalfWidth;   //滑块图像的半宽
    private int thumbHalfHeight;    // 滑块图像的半高
    private int measuredWidth;  //自定义的空间的宽度
    private int measuredHeight; // 自定义控件的高度

    private Paint linePaint;
    private Paint textPaint;
    private Paint thumbPaint;

    /**
     * Pixel x of the right end of the scale, which is also the thumb centre at getMax(). It is set
     * in onMeasure.
     */
    private int thumbMaxX;

    /**
     * Color resource ids resolved through getResources().getColor: index 0 colours the scale lines
     * and index 1 the value text.
     */
    private int[] colors = new int[]{AppResources.Color2.text_color_b2, AppResources.Color2.text_color_50};
    /**
     * Starts false, so touches go straight to SeekBar until setCanModify(true) is called.
     */
    private boolean canModify;

    /**
     * Kept apart from SeekBar's own progress; only this field drives drawing and the mapping from
     * touch to value.
     */
    private int progress = 0;   //当前滑块的进度
    private int stepSize = 1;   //滑块最小的移动单位
    private float unitWidth = 0;    //一次移动的距离
    private int lineY = 0;  //刻度线y坐标

    private SeekBarTouchListener responseListener;

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        progress = 0;

        thumbBitmap = BitmapFactory.decodeResource(getResources(), AppResources.ImageRes.advice_seek_bar_thumb);

        thumbHalfWidth = thumbBitmap.getWidth() / 2;
        thumbHalfHeight = thumbBitmap.getHeight() / 2;

        linePaint = new Paint(Paint.DITHER_FLAG);
        linePaint.setAntiAlias(true);
        linePaint.setColor(getResources().getColor(colors[0]));
        linePaint.setStrokeWidth(1);
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        textPaint = new Paint(Paint.DITHER_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(getResources().getColor(colors[1]));

        thumbPaint = new Paint(Paint.DITHER_FLAG);
        thumbPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        // The height ignores heightMeasureSpec and is always 45dp, with lineY at two thirds of it.
        measuredHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
        setMeasuredDimension(measuredWidth, measuredHeight);
        // Pixels per progress unit across the width not covered by the thumb. For example, width
        // 1000, thumb 40 and max 100 give 960 / 100 = 9.6.
        unitWidth = (measuredWidth - thumbBitmap.getWidth()) / (getMax() * 1.0f);
        lineY = measuredHeight * 2 / 3;
        // With the numbers above this is 20 + 100 * 9.6 = 980, so the scale runs from x 20 to x
        // 980.
        thumbMaxX = (int) (thumbHalfWidth + getMax() * unitWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The shared line paint is turned white only to clear the background, then restored to the
        // scale colour before any line is drawn.
        linePaint.setColor(Color.WHITE);
        canvas.drawRect(0,0, getMeasuredWidth(), getMeasuredHeight(), linePaint);

        linePaint.setColor(getResources().getColor(colors[0]));

        canvas.drawLine(thumbHalfWidth, lineY, thumbMaxX, lineY, linePaint);

        for (int i = 0; i < getMax() + 1; i+=10) {
            // End ticks are as tall as half the thumb and inner ticks half that. A tall tick at
            // the right end appears only when getMax() is a multiple of 10, because i steps by 10.
            if (i == 0 || i == getMax()) {
                canvas.drawLine(thumbHalfWidth + i * unitWidth, (lineY - thumbHalfHeight ), thumbHalfWidth + i * unitWidth, lineY,
                        linePaint);
            } else {
                canvas.drawLine(thumbHalfWidth + i * unitWidth, lineY - (thumbHalfHeight / 2), thumbHalfWidth + i * unitWidth, lineY,
                        linePaint);
            }
        }

        // The bitmap's left edge is placed at progress * unitWidth, so its centre lands at
        // thumbHalfWidth + progress * unitWidth, on the matching tick.
        canvas.drawBitmap(thumbBitmap, (progress * unitWidth), (measuredHeight * 2 / 3 - 4 * thumbHalfHeight / 3),
                thumbPaint);
        // The label shows tenths; progress 35 is drawn as "3.5", left-aligned with the thumb at a
        // quarter of the height.
        String text = String.format("%.1f", progress / 10f);
        canvas.drawText(text, progress * unitWidth, measuredHeight * 1 / 4,
                textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canModify){
            // SeekBar still receives the event, but its return value is dropped and true is always
            // returned.
            super.onTouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    updateProgressFromX(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    x = (int) event.getX();
                    y = (int) event.getY();
                    updateProgressFromX(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    x = (int) event.getX();
                    y = (int) event.getY();
                    updateProgressFromX(x, y);
                    break;
            }
            // Runs for every event while touches are enabled, so setResponseOnTouch must be called
            // before setCanModify(true).
            responseListener.onProgressChanged(progress);
            return true;
        }
        else
            return super.onTouchEvent(event);

    }

    private void updateProgressFromX(int x, int y) {
        // With half width 20 and unit 9.6, x = 357 gives (357 - 20) / 9.6 = 35.1, truncated to 35.
        // Positions past thumbMaxX clamp to getMax() without snapping.
        if (x <= thumbHalfWidth) {
            progress = 0;
        } else if (x <= thumbMaxX) {
            progress = (int) ((x - thumbHalfWidth) / unitWidth);
            snapToStep();
        } else {
            progress = getMax();
        }
        invalidate();
    }

    /**
     * 滑动时按照滑动步长进行调整滑动位置点
     */
    private void snapToStep() {
        // Always rounds down. For example, progress 37 with stepSize 5 becomes 35, and with
        // stepSize 10 it becomes 30.
        if (progress % stepSize != 0) {
            progress = progress - progress % stepSize;
        }
    }

    /**
     * 添加一个滑动时获取进度的回调
     */
    public void setResponseOnTouch(SeekBarTouchListener listener) {
        responseListener = listener;
    }

    @Override
    public void setProgress(int progress) {
        // The value is neither clamped to getMax() nor snapped to stepSize.
        this.progress = progress;
        invalidate();
    }

    /**
     * 设置滑动步长
     */
    public void setStepSize(int stepSize) {
        this.stepSize = stepSize;
        // The current progress is re-snapped at once, so changing the step moves the thumb down to
        // the nearest lower multiple.
        snapToStep();
        invalidate();
    }

    public void setCanModify(boolean can){
        canModify = can;
        // thumbHalfWidth and thumbHalfHeight keep the sizes taken in the constructor, so both
        // images are laid out by those dimensions.
        if (can)
            thumbBitmap = BitmapFactory.decodeResource(getResources(), AppResources.ImageRes.advice_seek_bar_thumb);
        else
            thumbBitmap = BitmapFactory.decodeResource(getResources(), AppResources.ImageRes.advice_seek_bar_thumb_gray);
        invalidate();
    }
}
