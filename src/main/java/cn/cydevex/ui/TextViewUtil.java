/*
 * Private text-drawing helpers. An ImageSpan keeps the line at the font's height and draws its
 * drawable centred between the font's ascent and descent. Case-insensitive patterns pull attribute
 * values out of HTML-like img, font, style, colour and link markup.
 */
package cn.cydevex.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

public class TextViewUtil {

    private static class CenteredImageSpan extends ImageSpan {

        protected CenteredImageSpan() {
            super((Bitmap) null);
        }
        private WeakReference drawableRef;

        /**
         * Reuses the drawable while the weak reference still holds it; once it has been collected,
         * fetches it again from getDrawable and caches the new one.
         */
        private Drawable getCachedDrawable() {
            Drawable d = null;
            if (drawableRef != null) {
                d = ((Drawable) drawableRef.get());
            }
            if (d == null) {
                d = getDrawable();
                drawableRef = new WeakReference(d);
            }
            return d;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getCachedDrawable();
            canvas.save();

            int transY = 0;
            //计算y方向的位移
            int bHeight = b.getIntrinsicHeight();
            int lineHeight = paint.getFontMetricsInt().descent-paint.getFontMetricsInt().ascent;

            // The offset runs from the line's top metric down to the ascent, then adds half the
            // spare height; with ascent -20, descent 5, top -24 and a 15 px image, lineHeight is
            // 25 and transY is -20 + 5 + 24 = 9.
            transY = paint.getFontMetricsInt().ascent+ (lineHeight - bHeight)/ 2 - paint.getFontMetricsInt().top;

            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            Drawable d = getCachedDrawable();
            Rect rect = d.getBounds();

            // Copying the paint's metrics, rather than sizing them to the drawable, keeps the line
            // as tall as the text.
            if (fm != null) {
                fm.ascent = paint.getFontMetricsInt().ascent;
                fm.descent = paint.getFontMetricsInt().descent;
                fm.top = paint.getFontMetricsInt().top;
                fm.bottom = paint.getFontMetricsInt().bottom;
            }

            // The span's advance is the right edge of the drawable's bounds, so the bounds have to
            // be set before layout.
            return rect.right;
        }
    }

    private static class SpannableTransformer {

        static class SpanDesc {

        }

        static Pattern imgSrcPattern = Pattern.compile("<img[^>]+src\\s*=\\s*['\\\"]([^'\\\"]+)['\\\"][^>]*>", Pattern.CASE_INSENSITIVE);
        static Pattern fontTagPattern = Pattern.compile("<font[^>]*>([^<]*)</font>", Pattern.CASE_INSENSITIVE);
        /**
         * Group 1 is the whole-pixel size, so font-size="14px" yields 14.
         */
        static Pattern fontSizePattern = Pattern.compile("font-size\\s*=\\s*['\\\"]\\s*([\\d]+)\\s*px\\s*['\\\"]", Pattern.CASE_INSENSITIVE);
        static Pattern colorPattern = Pattern.compile("color\\s*=[\\s*'\\\"]+([^'\\\"]+)['\\\"]", Pattern.CASE_INSENSITIVE);
        static Pattern stylePattern = Pattern.compile("style\\s*=[\\s*'\\\"]+([^'\\\"]+)['\\\"]", Pattern.CASE_INSENSITIVE);
        /**
         * Matches the literal key href: followed by =, capturing the quoted value.
         */
        static Pattern hrefPattern = Pattern.compile("href:\\s*=[\\s*'\\\"]+([^'\\\"]+)['\\\"]", Pattern.CASE_INSENSITIVE);
        static Pattern underlineHrefPattern = Pattern.compile("underline-href\\s*=[\\s*'\\\"]+([^'\\\"]+)['\\\"]", Pattern.CASE_INSENSITIVE);
    }
}
