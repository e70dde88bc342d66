package com.obvalia.talk.baseui.utils.zxing;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Reads a QR code out of a picture (written: the web view's and the picture viewer's long-press
 * menus offer "decode QR" when this finds one).
 */
public class ZxingUtil {

    /**
     * The code in the bitmap, or null when there is no bitmap or no code in it.
     */
    public static Result parseQrCode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new MultiFormatReader().decode(binaryBitmap);
        } catch (NotFoundException e) {
            return null;
        }
    }
}
