/*
 * Wraps one framework Toast, made empty at construction; the setters write into it and show()
 * hands it to the system. makeText sets the text, the duration and a bottom gravity raised 80 dp.
 */
package com.obvalia.utils.toast;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.obvalia.utils.AndroidPlatformUtil;

public class SystemToast implements IToast {

    private Context context;
    private Toast toast;

    public SystemToast(Context context) {
        this.context = context;
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    public static IToast makeText(Context context, String msg, long duration) {
        return new SystemToast(context).setText(msg)
                .setDuration(duration)
                .setGravity(Gravity.BOTTOM, 0, AndroidPlatformUtil.dpToPx(80.0f, context));
    }

    @Override
    public void show() {
        if (toast != null) {
            toast.show();
        }
    }

    @Override
    public IToast setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
        return this;
    }


    public IToast setText(String text) {
        toast.setText(text);
        return this;
    }

    @Override
    public IToast setDuration(long duration) {
        // The long is narrowed to int and passed on as is, unlike CustomToast, which turns 0 and 1
        // into milliseconds.
        toast.setDuration((int) duration);
        return this;
    }
}
