/*
 * Blurs a bitmap with the RenderScript intrinsic blur and returns null when RenderScript raises an
 * error, so the caller can blur another way. The bitmap is copied into an input allocation,
 * blurred into an output allocation of the same type, and copied back.
 */
package com.obvalia.utils.dialog.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

final class RenderScriptBlurHelper {
    private static final String TAG = "RenderScriptBlurHelper";



    private static Bitmap convertToArgb8888(final Bitmap input) {
        return input.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap blurWithRenderScript(Bitmap bitmap, int radius, boolean canReuseInBitmap, Context context) {
        RenderScript renderScript = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur script = null;
        Bitmap result;

        result = canReuseInBitmap ? bitmap : bitmap.copy(bitmap.getConfig(), true);
        // The U8_4 blur needs four bytes per pixel, so RGB_565 becomes an ARGB_8888 copy, and in
        // that case the returned bitmap is never the input.
        if (result.getConfig() == Bitmap.Config.RGB_565) {
            result = convertToArgb8888(result);
        }
        try {
            renderScript = RenderScript.create(context);
            input = Allocation.createFromBitmap(renderScript, result, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            output = Allocation.createTyped(renderScript, input.getType());

            script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            // The intrinsic accepts radii above 0 up to 25; other values throw a RenderScript
            // exception, which the catch below turns into null.
            script.setRadius(radius);
            script.setInput(input);
            script.forEach(output);

            output.copyTo(result);

            return result;


        } catch (RSRuntimeException e) {
            Log.e(TAG, "RenderScript known error : https://code.google.com/p/android/issues/detail?id=71347 continue with the FastBlur approach.");
            return null;
        } finally {
            if (script != null) {
                script.destroy();
            }
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (renderScript != null) {
                renderScript.destroy();
            }
        }
    }
}
