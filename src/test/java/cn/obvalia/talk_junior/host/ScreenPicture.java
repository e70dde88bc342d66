package cn.obvalia.talk_junior.host;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A picture of the screen for the start driver, drawn by Android's own graphics (the driver runs
 * with Robolectric's native graphics): the activity's window (its decor view draws itself, Compose
 * content included), then a showing dialog's window over it at the place the window manager gave
 * it, behind the dim its window asks for.
 */
public final class ScreenPicture {
    private ScreenPicture() {
    }

    public static void save(Activity activity, Dialog dialog, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        draw(canvas, root);
        if (dialog != null && dialog.getWindow() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(params.dimAmount * 255), 0, 0, 0));
            }
            draw(canvas, dialog.getWindow().getDecorView());
        }
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Draws a window's root view where it stands on the screen. */
    private static void draw(Canvas canvas, View root) {
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        canvas.save();
        canvas.translate(at[0], at[1]);
        root.draw(canvas);
        canvas.restore();
    }
}
