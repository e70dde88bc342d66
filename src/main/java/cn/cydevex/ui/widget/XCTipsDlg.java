/*
 * Tip overlay that, while it is tracked in a static weak reference, removes itself from the
 * Activity's root view when a press starts outside its content view.
 */
package cn.cydevex.ui.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.cydevex.ui.UiUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 提示dialog, 点击内容区域以外时关闭
 */
public class XCTipsDlg extends FrameLayout {

    /**
     * dismissIfShowing reads this to decide whether an overlay is present and must be removed.
     */
    private static WeakReference currentTips = null;

    private Activity activity;
    private View contentView;

    protected XCTipsDlg() {
        super(null);
    }

    public static boolean dismissIfShowing(Activity activity) {
        XCTipsDlg tips = currentTips != null ? (XCTipsDlg)currentTips.get() : null;
        if (tips != null) {
            tips.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Unlike the sheets, this clears the static reference even when no root view is found.
     */
    private void dismiss() {
        ViewGroup activityRoot = UiUtil.getRootView(activity);
        if (activityRoot != null) {
            activityRoot.removeView(this);
        }
        currentTips = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int)event.getRawX();
            int y = (int)event.getRawY();

            Rect rect = new Rect();
            // With no content view, the rectangle stays empty, contains always returns false, and
            // any press closes the overlay.
            if (contentView != null) {
                contentView.getGlobalVisibleRect(rect);
            }

            if (!rect.contains(x, y)) {
                dismiss();
            }
        }
        // Returning true consumes every touch so views underneath do not react.
        return true;
    }
}
