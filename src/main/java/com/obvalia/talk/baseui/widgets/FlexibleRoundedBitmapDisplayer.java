/*
 * Shows a loaded bitmap in an ImageView as a drawable whose four corners can each be rounded or
 * square. display wraps the bitmap in a FlexibleRoundedDrawable that gets the displayer's radius
 * and corner flags. That drawable rescales the bitmap through its shader matrix whenever its
 * bounds change. On each draw it paints one full rounded rectangle, then fills the unflagged
 * corners back in with square patches taken from the same shader. Bounds start empty, so nothing
 * shows until onBoundsChange has run.
 */
package com.obvalia.talk.baseui.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class FlexibleRoundedBitmapDisplayer implements BitmapDisplayer {

    /**
     * Radius in pixels given to every drawable this displayer creates; it is also the side length
     * of each square corner patch.
     */
    protected int cornerRadius;
    /**
     * Bit mask of the corners to keep rounded, as draw reads it: 1 top-left, 2 top-right, 4
     * bottom-left, 8 bottom-right.
     */
    protected int cornerFlags;


    public FlexibleRoundedBitmapDisplayer(int radius, int cornerFlags) {
        this.cornerRadius = radius;
        this.cornerFlags = cornerFlags;
    }

    @Override
    public void display(final Bitmap bitmap, final ImageAware imageAware, final LoadedFrom loadedFrom) {
        // Only ImageView-backed targets are accepted, and any other target fails before a drawable
        // is built.
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }

        imageAware.setImageDrawable(new FlexibleRoundedDrawable(bitmap, cornerRadius, cornerFlags));
    }

    /**
     * Paints its bitmap through a shader, so any shape drawn with the paint is filled with the
     * matching part of the image.
     */
    public static class FlexibleRoundedDrawable extends Drawable {

        protected final float radius;
        protected final BitmapShader shader;
        protected final RectF imageBounds;
        /**
         * Drawing area with its origin at 0,0 and the size of the last bounds; it stays empty
         * until onBoundsChange runs.
         */
        protected final RectF bounds = new RectF();
        protected final Paint paint;

        private int cornerFlags;


        public FlexibleRoundedDrawable(Bitmap bitmap, int cornerRadius, int cornerFlags) {

            radius = cornerRadius;
            this.cornerFlags = cornerFlags;

            // CLAMP repeats the edge pixels when the shader is sampled outside the bitmap, rather
            // than tiling the image.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            imageBounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRoundRect(bounds, radius, radius, paint);

            // Corners whose flag is not set are painted square over the rounded rect
            int squareCorners = cornerFlags ^ 0xF;

            // Example: cornerFlags 0x3 gives squareCorners 0xC, so the top two corners stay
            // rounded and the bottom two get square patches; bits above 0xF pass through the XOR
            // but are never tested.
            if ((squareCorners & 1) != 0) {
                canvas.drawRect(0, 0, radius, radius, paint);
            }

            if ((squareCorners & 2) != 0) {
                canvas.drawRect(bounds.right - radius, 0, bounds.right, radius, paint);
            }

            if ((squareCorners & 4) != 0) {
                canvas.drawRect(0, bounds.bottom - radius, radius, bounds.bottom, paint);
            }

            if ((squareCorners & 8) != 0) {
                canvas.drawRect(bounds.right - radius, bounds.bottom - radius, bounds.right, bounds.bottom, paint);
            }
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Only width and height are kept, so draw always works in coordinates that start at
            // 0,0.
            this.bounds.set(0, 0, bounds.width(), bounds.height());

            // Resize the original bitmap to fit the new bound
            Matrix shaderMatrix = new Matrix();
            // FILL scales each axis on its own, so the aspect ratio is not kept; for example, a
            // 200x100 bitmap in 100x100 bounds is scaled 0.5 across and 1 down.
            shaderMatrix.setRectToRect(imageBounds, this.bounds, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(shaderMatrix);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the rounded corners leave pixels uncovered.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
