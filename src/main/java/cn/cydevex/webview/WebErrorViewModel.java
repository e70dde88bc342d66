package cn.cydevex.webview;

import android.view.View;

import java.util.ArrayList;

/**
 * Shows or hides an error view. view is never assigned in this class, so show and hide throw until
 * it is.
 */
public class WebErrorViewModel {
    private View view;
    private ArrayList<Integer> errorCodes;

    public void hide() {
        // The view's own visibility is checked, so GONE is applied even when an ancestor is hidden
        // and the view stays hidden once the ancestor becomes visible.
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    public boolean containsErrorCode(int errorCode) {
        // Null or empty codes match nothing.
        if (errorCodes == null || errorCodes.isEmpty()) {
            return false;
        }
        return errorCodes.contains(errorCode);
    }

    public void show() {
        if (!view.isShown()) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void setVisible(boolean isVisible) {
        if (isVisible) {
            show();
        } else {
            hide();
        }
    }
}
