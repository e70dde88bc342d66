/*
 * Detects the soft keyboard opening or closing by watching layout passes on an activity's decor
 * view. attach records a reference height and registers for global layout callbacks. Each callback
 * compares that height with the visible window frame and tells the listener only when the inferred
 * state flips. detach unregisters and drops the listener.
 */
package com.rendavel.onlineclass.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.obvalia.utils.AndroidPlatformUtil;

public class KeyboardObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    private View decorView;

    private int screenHeight;
    private boolean keyboardVisible;

    private OnKeyboardStateChangedListener listener;

    public interface OnKeyboardStateChangedListener {
        void onKeyboardStateChange(boolean popup);
    }

    public KeyboardObserver(OnKeyboardStateChangedListener l) {
        this.listener = l;
    }

    private void notifyStateChanged(boolean popup) {
        if (listener != null)
            listener.onKeyboardStateChange(popup);
    }

    public void attach(Activity activity, boolean fullScreen) {
        View decorView = activity.getWindow().getDecorView();
        screenHeight = fullScreen ?
                AndroidPlatformUtil.getFullScreenHeight(activity) :
                AndroidPlatformUtil.getScreenHeight(activity);
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        this.decorView = decorView;
    }

    public void detach() {
        if (decorView != null)
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        decorView = null;
        listener = null;
    }

    @Override
    public void onGlobalLayout() {
        // Guards against a layout pass before attach has set the height, or after detach.
        if (screenHeight == 0 || decorView == null)
            return;

        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int currentHeight = rect.height();
        // A gap of more than 200 px counts as the keyboard being shown: a 2000 px reference with a
        // 1200 px visible frame gives a gap of 800, so popup is true.
        boolean popup = (screenHeight - currentHeight) > 200;
        // Repeated layout passes in the same state are dropped, so the listener hears only
        // transitions.
        if (keyboardVisible == popup)
            return;
        keyboardVisible = popup;

        notifyStateChanged(popup);
    }
}
