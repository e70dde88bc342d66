/*
 * Default activity-side behaviour for a hosted web view, left abstract for subclasses to complete.
 * It pads the title bar in landscape and turns the page's orientation codes into requested
 * orientations. It also routes back presses to the activity, back keys to the fragment, and
 * activity results to the fragment's file chooser. Hooks that use activity return early while it
 * is null; applyOrientation does not check and relies on its caller.
 */
package cn.cydevex.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.cydevex.ui.UiUtil;
import cn.cydevex.util.AndroidPlatformUtil;

public abstract class WebViewActivityImplHelper implements IWebViewActivityHelper {

    /**
     * Set by subclasses. Every public hook that uses it returns early while it is null.
     */
    protected Activity activity;
    private WebViewFragment fragment;

    @Override
    public void setTitleBarVisible(boolean visible) {
        if (activity == null) {
            return;
        }
        View titleBar = UiUtil.getRootView(activity);
        if (titleBar == null) {
            return;
        }
        // Only a visible bar in landscape gets side padding. Hiding the bar, or being in portrait,
        // resets the padding to zero.
        if (visible && !AndroidPlatformUtil.isPortrait(activity)) {
            // in landscape, pad both sides so the content keeps a 375:620 width to height ratio
            float adjust = AndroidPlatformUtil.getPortraitHeight(activity) - AndroidPlatformUtil.getPortraitWidth(activity) * 375 / 620.0F;
            // The cast binds before the division. With portrait height 1920 and width 1080, adjust
            // = 1920 - 653.2 = 1266.8, truncated to 1266, which gives 633 px on each side.
            int sep = (int) adjust / 2;
            titleBar.setPadding(sep, 0, sep, 0);
        } else {
            titleBar.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onWebViewReady(BaseWebView webView) {

    }

    @Override
    public void onWebBackPressed() {
        if (activity == null) {
            return;
        }
        activity.onBackPressed();
    }

    /**
     * Requires a non-null activity, which onShareConfigChanged checks before calling. Comment mode
     * follows the sensor within landscape. A tablet with sensorOrientationEnabled leaves
     * orientation to the system. Everything else is locked to portrait.
     */
    protected void applyOrientation(boolean isInComment) {
        if (isInComment) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (AndroidPlatformUtil.isTablet(activity) && WebViewConfigManager.getInstance().getConfig().sensorOrientationEnabled) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public WebViewFragment getFragment() {
        return fragment;
    }

    @Override
    public void onShareConfigChanged(String orientation, boolean isInComment) {
        if (activity == null) {
            return;
        }
        // An empty code and "3" both defer to applyOrientation. "1" and "2" force fixed landscape
        // or fixed portrait. Any other value leaves the current orientation unchanged.
        if (TextUtils.isEmpty(orientation)) {
            applyOrientation(isInComment);
            return;
        }

        switch (orientation) {
            case "1":
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case "2":
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case "3":
                applyOrientation(isInComment);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded only when getFragment returns a fragment; otherwise the result is dropped.
        if (getFragment() != null) {
            getFragment().handleFileChooserResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled, and the answer is the fragment's shouldCloseOnBack. Other
        // keys, or a missing fragment, return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && getFragment() != null) {
            return getFragment().shouldCloseOnBack();
        }
        return false;
    }
}
