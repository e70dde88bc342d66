/*
 * Blurs a bitmap with a stack blur, in which each pixel's red, green and blue become a
 * triangle-weighted average of its neighbours within the radius and alpha is kept. Pixels go into
 * one int array. A horizontal pass rewrites every row, then a vertical pass blurs those
 * already-blurred rows column by column, and the array is written back. Each pass slides a window
 * along the line with running sums, so one step costs a few additions rather than a full re-sum.
 */
package com.obvalia.utils.dialog.blur;

import android.graphics.Bitmap;

public final class FastBlurHelper {

    // Stack blur: a horizontal pass over every row, then a vertical pass over every column.
    public static Bitmap blur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
        // A radius below 1 returns null rather than the input, so callers must handle a null
        // bitmap.
        if (radius < 1) {
            return (null);
        }

        // An RGB_565 input is blurred in place even when reuse is not allowed; any other config
        // gets a mutable copy unless reuse is allowed.
        Bitmap result = canReuseInBitmap || bitmap.getConfig() == Bitmap.Config.RGB_565 ? bitmap : bitmap.copy(bitmap.getConfig(), true);

        int w = result.getWidth();
        int h = result.getHeight();

        int[] pix = new int[w * h];

        result.getPixels(pix, 0, w, 0, 0, w, h);

        int wm = w - 1;
        int hm = h - 1;
        int div = (radius << 1) + 1;

        // divsum is the total of the triangle weights: for radius 1, div is 3, (3 + 2) >> 1 is 2
        // and divsum is 4, matching weights 1, 2, 1.
        int divsum = ((div + 2) >> 1);
        divsum *= divsum;
        int dvMax = 256 * divsum;
        // dv turns a weighted channel sum into its average by lookup; a sum never exceeds 255 *
        // divsum, so 256 * divsum entries cover every case.
        int[] dv = new int[dvMax];

        for (int i = 0; i < dvMax; i++)
            dv[i] = (i / divsum);

        // Ring buffer of the div pixels in the window, one RGB triple each; stackpointer marks the
        // centre pixel.
        int[][] stack = new int[div][3];

        int r1 = radius + 1;

        // Filled while processing the first row or column and reused for the rest, since the
        // entering index depends only on the position along the line.
        int[] vmin = new int[Math.max(w, h)];
        for (int x = 0, y = 0, yi = 0, yw = 0; y < h; y++) {
            int red_sum = 0, green_sum = 0, blue_sum = 0;
            int red_out = 0, green_out = 0, blue_out = 0;
            int red_in = 0, green_in = 0, blue_in = 0;

            for (int i = -radius; i <= radius; i++) {
                // Indices before the row start or past its end are clamped, so edge pixels repeat
                // to fill the window.
                int pixel = pix[yi + Math.min(wm, Math.max(i, 0))];
                int[] sir = stack[i + radius];

                sir[0] = (pixel >> 16) & 0xff;
                sir[1] = (pixel >> 8) & 0xff;
                sir[2] = pixel & 0xff;

                int absI = Math.abs(i);
                int rbs = r1 - absI;

                red_sum += sir[0] * rbs;
                green_sum += sir[1] * rbs;
                blue_sum += sir[2] * rbs;

                // The in sums hold the pixels right of the centre, and the out sums hold the
                // centre and the pixels left of it; each step moves one pixel from in to out.
                if (i > 0) {
                    red_in += sir[0];
                    green_in += sir[1];
                    blue_in += sir[2];
                } else {
                    red_out += sir[0];
                    green_out += sir[1];
                    blue_out += sir[2];
                }
            }
            int stackpointer = radius;

            for (x = 0; x < w; x++) {

                pix[yi] = (pix[yi] & 0xff000000) | (dv[red_sum] << 16) | (dv[green_sum] << 8) | dv[blue_sum];

                red_sum -= red_out;
                green_sum -= green_out;
                blue_sum -= blue_out;

                // The oldest entry, radius places behind the centre, leaves the window; adding div
                // keeps the modulo non-negative.
                int stackStart = (stackpointer - radius + div) % div;
                int[] sir = stack[stackStart];

                red_out -= sir[0];
                green_out -= sir[1];
                blue_out -= sir[2];

                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, wm);
                }
                // The freed slot takes the pixel entering at the far edge, clamped to the last
                // column.
                int pixel = pix[yw + vmin[x]];

                sir[0] = (pixel >> 16) & 0xff;
                sir[1] = (pixel >> 8) & 0xff;
                sir[2] = pixel & 0xff;

                red_in += sir[0];
                green_in += sir[1];
                blue_in += sir[2];

                red_sum += red_in;
                green_sum += green_in;
                blue_sum += blue_in;

                // The new centre moves from the incoming sums to the outgoing ones, which keeps
                // the triangle weights right for the next pixel.
                stackpointer = (stackpointer + 1) % div;
                sir = stack[(stackpointer) % div];

                red_out += sir[0];
                green_out += sir[1];
                blue_out += sir[2];

                red_in -= sir[0];
                green_in -= sir[1];
                blue_in -= sir[2];

                yi++;
            }
            yw += w;
        }

        for (int x = 0; x < w; x++) {
            int red_sum = 0, green_sum = 0, blue_sum = 0;
            int red_out = 0, green_out = 0, blue_out = 0;
            int red_in = 0, green_in = 0, blue_in = 0;
            // yi starts radius rows above the top; max(0, yi) repeats row 0 for those rows, and
            // the i < hm check stops yi at the last row for short images.
            for (int i = -radius, yi = i * w; i <= radius; i++) {

                int yiPos = Math.max(0, yi) + x;
                int[] sir = stack[i + radius];
                int pixel = pix[yiPos];
                sir[0] = (pixel >> 16) & 0xff;
                sir[1] = (pixel >> 8) & 0xff;
                sir[2] = pixel & 0xff;

                int rbs = r1 - Math.abs(i);

                red_sum += sir[0] * rbs;
                green_sum += sir[1] * rbs;
                blue_sum += sir[2] * rbs;

                if (i > 0) {
                    red_in += sir[0];
                    green_in += sir[1];
                    blue_in += sir[2];
                } else {
                    red_out += sir[0];
                    green_out += sir[1];
                    blue_out += sir[2];
                }
                if (i < hm) {
                    yi += w;
                }
            }
            int yiPos = x;
            int stackpointer = radius;
            for (int y = 0; y < h; y++) {
                pix[yiPos] = (pix[yiPos] & 0xff000000) | (dv[red_sum] << 16) | (dv[green_sum] << 8) | dv[blue_sum];

                red_sum -= red_out;
                green_sum -= green_out;
                blue_sum -= blue_out;

                int stackStart = (stackpointer - radius + div) % div;
                int[] sir = stack[stackStart];
                red_out -= sir[0];
                green_out -= sir[1];
                blue_out -= sir[2];

                if (x == 0) {
                    // Stored as a row offset, already multiplied by w, of the row entering below,
                    // clamped to the last row.
                    vmin[y] = Math.min(y + r1, hm) * w;
                }
                int pixel = pix[x + vmin[y]];

                sir[0] = (pixel >> 16) & 0xff;
                sir[1] = (pixel >> 8) & 0xff;
                sir[2] = pixel & 0xff;

                red_in += sir[0];
                green_in += sir[1];
                blue_in += sir[2];

                red_sum += red_in;
                green_sum += green_in;
                blue_sum += blue_in;

                stackpointer = (stackpointer + 1) % div;
                sir = stack[stackpointer];

                red_out += sir[0];
                green_out += sir[1];
                blue_out += sir[2];

                red_in -= sir[0];
                green_in -= sir[1];
                blue_in -= sir[2];

                yiPos += w;
            }
        }
        result.setPixels(pix, 0, w, 0, 0, w, h);

        return result;
    }
}
