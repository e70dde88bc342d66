/*
 * Drawable that paints a rounded rectangle or circle with a shadow and a solid or gradient fill.
 * Builder collects the shape, colors, corner radius and shadow settings, and apply() installs a
 * new drawable as a view's background. setBounds computes the inner shape rect, and draw needs
 * that rect, so bounds must be set before the first draw. Each draw paints the shape twice: first
 * with a transparent paint that carries the shadow layer, then with the fill.
 */
package cn.wj.android.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Drawable with geometric (rounded rectangle or circular) shadow and either solid color
 * or gradient as fill.
 */

public class ShadowDrawable extends Drawable {

    private final int[] colors;
    private final int cornerRadius;
    private final int shape;
    private final int shadowRadius;
    private final int shadowDx;
    private final int shadowDy;
    private final GradientOrientation orientation;


    /**
     * Null until setBounds runs; draw dereferences it.
     */
    private RectF shadowBounds;
    private final Paint shadowPaint;

    private final Paint fillPaint;

    private ShadowDrawable(int shape, int[] colors, int cornerRadius, int shadowColor,
                           int shadowRadius, int shadowDx, int shadowDy, GradientOrientation orientation) {
        this.shape = shape;
        this.colors = colors;
        this.cornerRadius = cornerRadius;
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.orientation = orientation;
        shadowPaint = new Paint();
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setAntiAlias(true);
        // The paint's own color is transparent, so only its shadow layer shows.
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        shadowPaint.setXfermode(
                new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));


        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

    }

    @Override
    public void draw(Canvas canvas) {

        // With a null array the fill paint keeps its current color, which is black for a new
        // Paint.
        if (null != colors) {
            // One color gives a solid fill. Any other length builds a new LinearGradient on every
            // draw, and LinearGradient rejects fewer than two colors, so an empty array cannot be
            // used.
            if (colors.length == 1) {
                fillPaint.setColor(colors[0]);
            } else {
                // Only VERTICAL runs top to bottom along the left edge; HORIZONTAL and null both
                // run left to right along the top edge.
                if (orientation == GradientOrientation.VERTICAL) {
                    fillPaint.setShader(new LinearGradient(shadowBounds.left, shadowBounds.top,
                            shadowBounds.left, shadowBounds.bottom,
                            colors, null, Shader.TileMode.CLAMP));
                } else {
                    fillPaint.setShader(new LinearGradient(shadowBounds.left, shadowBounds.top,
                            shadowBounds.right, shadowBounds.top,
                            colors, null, Shader.TileMode.CLAMP));
                }
            }
        }

        // Shape 1 is a rounded rectangle and any other value is a circle. The circle is centered,
        // with a radius of half the smaller side: a 100 x 60 rect gives radius 30.
        if (shape == 1) {
            canvas.drawRoundRect(shadowBounds, cornerRadius, cornerRadius, shadowPaint);
            canvas.drawRoundRect(shadowBounds, cornerRadius, cornerRadius, fillPaint);
        } else {
            canvas.drawCircle(shadowBounds.centerX(), shadowBounds.centerY(),
                    Math.min(shadowBounds.width(), shadowBounds.height()) / 2f, shadowPaint);
            canvas.drawCircle(shadowBounds.centerX(), shadowBounds.centerY(),
                    Math.min(shadowBounds.width(), shadowBounds.height()) / 2f, fillPaint);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the color filter are applied only to the shadow paint, not the fill paint.
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // The rect is inset by the shadow radius and shifted against the offset. Example: bounds
        // 0,0,200,100 with radius 18, dx 4, dy 6 give 14,12,178,76. The shadow drawn at +4,+6 then
        // spans 18..182 and 18..82, and its 18 px blur reaches exactly 0..200 by 0..100.
        shadowBounds = new RectF(left + shadowRadius - shadowDx, top + shadowRadius - shadowDy,
                right - shadowRadius - shadowDx, bottom - shadowRadius - shadowDy);
    }


    public enum GradientOrientation {
        /**
         * Rectangle gradient is vertical
         */
        VERTICAL,
        /**
         * Rectangle gradient is horizontal
         */
        HORIZONTAL
    }

    public static class Builder {
        private final View view;
        private int[] colors;
        private int shape;
        private int cornerRadius;
        private int shadowColor;
        private int shadowRadius;
        private int shadowDx;
        private int shadowDy;
        /**
         * Builder has no setter for this, so drawables it builds always use VERTICAL.
         */
        private GradientOrientation orientation = GradientOrientation.VERTICAL;


        public Builder(View view) {
            this.view = view;
            // 1 draws a rounded rectangle, any other value a circle
            this.shape = 1;
            // Defaults: corner radius 12, a translucent black shadow with radius 18 and no offset.
            this.cornerRadius = 12;
            this.shadowColor = Color.parseColor("#4d000000");
            this.shadowRadius = 18;
            this.shadowDx = 0;
            this.shadowDy = 0;
            // A one-element array of zeros, which is Color.TRANSPARENT, so the fill is invisible
            // until setColor or setColors is called.
            this.colors = new int[1];
        }

        public void apply() {
            // The drawable keeps the builder's color array itself, so a later setColor on this
            // builder changes the fill on the next draw.
            ShadowDrawable drawable = new ShadowDrawable(shape, colors, cornerRadius, shadowColor, shadowRadius, shadowDx, shadowDy, orientation);
            // Shadow layers on shapes are not drawn by hardware acceleration on many Android
            // versions, so the view is switched to a software layer.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            ViewCompat.setBackground(view, drawable);
        }

        public Builder setColor(int color) {
            // Writes into whatever array is current; after setColors it overwrites element 0 of
            // the caller's array, changing only the first gradient color.
            this.colors[0] = color;
            return this;
        }

        public Builder setColors(int[] colors) {
            this.colors = colors;
            return this;
        }

        public Builder setShadowDx(int shadowDx) {
            this.shadowDx = shadowDx;
            return this;
        }

        public Builder setShadowDy(int shadowDy) {
            this.shadowDy = shadowDy;
            return this;
        }

        public Builder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        /**
         * Also sets the inset that setBounds applies on every side.
         */
        public Builder setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        /**
         * Used only when the shape is the rounded rectangle.
         */
        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

    }
}
