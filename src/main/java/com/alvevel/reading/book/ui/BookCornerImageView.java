/*
 * Draws the image normally, then masks it with a rounded-rectangle bitmap using DST_IN, so only
 * the pixels inside the rounded shape stay. Until setCornerRadius has been called, onDraw falls
 * back to a plain draw. Mask bitmaps are rendered from the shape drawable and kept in a static map
 * shared by every instance. Views with the same size and radii reuse one bitmap.
 */
package com.alvevel.reading.book.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvalia.utils.bitmap.BitmapUtil;

import java.util.HashMap;
import java.util.Map;

public class BookCornerImageView extends AppCompatImageView {

    private Paint paint;
    private Rect clipRect;
    /**
     * DST_IN keeps the already drawn image only where the mask has alpha, and scales it by that
     * alpha.
     */
    private final PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    // mask bitmaps keyed by width, height and corner radii
    private static Map bitmapCache = new HashMap();
    private ShapeDrawable cornerDrawable;
    private String radiiKey;

    /**
     * The key joins the drawable's intrinsic size with the radii, e.g. "300x400:12,12,12,12". A
     * recycled entry is dropped and rendered again.
     */
    private Bitmap getCachedBitmap(Drawable image) {
        String key = image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight() + ":" + radiiKey;
        Bitmap result = (Bitmap) bitmapCache.get(key);

        if (result != null && !result.isRecycled()) {
            return result;
        }

        if (result != null && result.isRecycled()) {
            bitmapCache.remove(key);
        }

        result = BitmapUtil.drawableToBitmap(image);
        bitmapCache.put(key, result);
        return result;
    }


    public BookCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setXfermode(xfermode);
        clipRect = new Rect();
    }

    public void setCornerRadius(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        cornerDrawable = new ShapeDrawable();
        // Only set here, together with cornerDrawable, so onDraw never builds a key while this is
        // still null.
        radiiKey = leftTop + "," + rightTop + "," + rightBottom + "," + leftBottom;

        // RoundRectShape takes an x and a y radius for each corner, clockwise from the top left.
        // Repeating each value makes the corners circular, and the null inset makes the shape
        // solid.
        RoundRectShape shape = new RoundRectShape(new float[]{
                leftTop, leftTop,
                rightTop, rightTop,
                rightBottom, rightBottom,
                leftBottom, leftBottom
        }, null, null);

        cornerDrawable.setShape(shape);

        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {

        if (cornerDrawable == null) {
            super.onDraw(canvas);
            return;
        }

        canvas.drawARGB(0, 255, 255, 255);
        // The offscreen layer keeps the DST_IN mask from erasing pixels the parent has already
        // drawn on this canvas.
        int saveCount =
                canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);

        // These intrinsic sizes form the cache key, so a mask is stored per canvas size.
        cornerDrawable.setIntrinsicWidth(canvas.getWidth());
        cornerDrawable.setIntrinsicHeight(canvas.getHeight());
        cornerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

        Bitmap bitmap = getCachedBitmap(cornerDrawable);
        if (null != bitmap && !bitmap.isRecycled()) {
            clipRect.top = 0;
            clipRect.left = 0;
            clipRect.right = canvas.getWidth();
            clipRect.bottom = canvas.getHeight();

            // The source and destination rectangles are the same, so the mask is drawn unscaled.
            canvas.drawBitmap(bitmap, clipRect, clipRect, paint);
        }

        // Runs even when no mask bitmap was drawn, so the saved layer is always closed.
        canvas.restoreToCount(saveCount);
    }
}
