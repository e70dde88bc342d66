/*
 * Reports keyboard show/hide changes by watching global layouts of an activity's decor view.
 * attach records the full screen height for the orientation and registers the listener. Each
 * layout then compares that height with the visible frame and notifies the listener only when the
 * state flips. detach unregisters and drops both the view and the listener.
 */
package com.rendavel.classroom.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.obvalia.utils.AndroidPlatformUtil;

/**
 * 键盘状态监听
 */
public class KeyboardObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    private OnKeyboardStateChangedListener listener;
    /**
     * Starts false, so the first notification only comes when the keyboard first appears.
     */
    private boolean keyboardShown;
    private int screenHeight;
    private View decorView;

    public KeyboardObserver(OnKeyboardStateChangedListener listener) {
        this.listener = listener;
    }

    public void attach(Activity activity, boolean landscape) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();

        // In landscape the screen's height is its short side, and in portrait its long side. This
        // is the height the visible frame is measured against.
        screenHeight = landscape ?
                AndroidPlatformUtil.getScreenShortSide(activity) :
                AndroidPlatformUtil.getScreenLongSide(activity);

        decorView.getViewTreeObserver()
                .addOnGlobalLayoutListener(this);

        this.decorView = decorView;
    }

    /**
     * Clearing decorView makes any later onGlobalLayout return early. Clearing listener stops
     * notifications.
     */
    public void detach() {
        if (decorView != null) {
            decorView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
        }
        decorView = null;
        listener = null;
    }

    @Override
    public void onGlobalLayout() {
        // Nothing is reported until attach has set a screen height, nor after detach.
        if (screenHeight == 0 || decorView == null) {
            return;
        }

        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int visibleDisplayH = rect.height();
        // A gap of more than 200 px counts as keyboard shown. For example, a 2000 px screen with a
        // 1200 px visible frame gives 800, which means shown; 2000 against 1900 gives 100, which
        // means hidden.
        boolean keyboardShown = screenHeight - visibleDisplayH > 200;
        // Only a change of state is reported, so repeated layouts with the keyboard up do not
        // notify again.
        if (this.keyboardShown != keyboardShown) {
            this.keyboardShown = keyboardShown;
            notifyKeyboardState(keyboardShown);
        }
    }

    private void notifyKeyboardState(boolean shown) {
        if (listener != null) {
            listener.onKeyboardStateChange(shown);
        }
    }

    public interface OnKeyboardStateChangedListener {
        void onKeyboardStateChange(boolean shown);
    }
}
