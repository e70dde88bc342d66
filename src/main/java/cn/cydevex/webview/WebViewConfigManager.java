/*
 * Holds the process-wide web view settings and the two helper factories. A lazily built singleton
 * owns one WebViewConfig, whose defaults are filled in from resources when the manager is created.
 * An application context must therefore be reachable through ContextUtil by the first getInstance
 * call. attachActivityHelper finds or adds the WebViewFragment under a tag and hands it to the
 * activity helper factory. createWebViewHelper hands a web view to the other factory.
 */
package cn.cydevex.webview;

import android.app.Activity;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import cn.cydevex.common_lib.R;

import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.ContextUtil;

public class WebViewConfigManager {

    /**
     * Mutable settings read by the web view classes; for example, applyOrientation reads
     * sensorOrientationEnabled. The instance initializer resolves colours and dp sizes through
     * ContextUtil.getContext(), so construction needs a live context.
     */
    public static class WebViewConfig {
        /**
         * 是否支持传感器方向，默认不支持
         */
        public boolean sensorOrientationEnabled = false;

        public boolean showTitleBar = false;
        public boolean showShareButton = true;

        public boolean fullScreenEnabled = false;
        public int fullScreenCloseIcon;

        public int topOffset;
        public int titlePaddingStart;
        public int titlePaddingEnd;
        private int titleColor;

        private int navBackIcon;
        private int rightIconTint;

        private int blueNavBackIcon;
        private int blueRightIconTint;

        private int shareIcon;
        private int blueShareIcon;
        private int blueTitleColor;

        public boolean showNavBar;

        public boolean transparentStatusBar;

        public boolean logEnabled;
        public boolean controlTimers;
        public boolean forceLandscape;
        public boolean tabletRotatable;
        public boolean orientationCompatEnabled;
        public boolean boldTitle;
        public int dividerColor;
        public int backPaddingLeft;
        public int backPaddingRight;
        private int navigationBarColor;
        private int blueNavigationBarColor;

        {
            shareIcon = R.drawable.web_icon_share_right;
            navBackIcon = R.drawable.web_nav_back_blue;
            // Opaque white as an ARGB int.
            rightIconTint = 0xFFFFFFFF;
            titleColor = ContextCompat.getColor(ContextUtil.getContext(), R.color.bg_33);
            topOffset = 0;
            fullScreenCloseIcon = R.drawable.web_full_screen_close;
            // 16dp of start and end padding, converted to pixels for the current display density.
            titlePaddingStart = AndroidPlatformUtil.dpToPx(16f, ContextUtil.getContext());
            titlePaddingEnd = AndroidPlatformUtil.dpToPx(16f, ContextUtil.getContext());
            showNavBar = true;

            // The blue variants copy the defaults only here, and the setters change only the
            // default variants. So after setShareIcon(x), getShareIcon(true) still returns
            // web_icon_share_right.
            blueShareIcon = shareIcon;
            blueRightIconTint = 0xFFFFFFFF;
            blueNavBackIcon = navBackIcon;
            blueTitleColor = ContextCompat.getColor(ContextUtil.getContext(), R.color.bg_33);
            transparentStatusBar = false;
            navigationBarColor = 0xFFFFFFFF;
            blueNavigationBarColor = ContextCompat.getColor(ContextUtil.getContext(), R.color.bg_navbar_blue);
        }

        public void setNavBackIcon(int navBackIcon) {
            this.navBackIcon = navBackIcon;
        }

        public void setRightIconTint(int rightIconTint) {
            this.rightIconTint = rightIconTint;
        }

        public void setShareIcon(int shareIcon) {
            this.shareIcon = shareIcon;
        }

        public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
        }

        /**
         * Each getter returns the blue variant when isBlue is true, and the default variant
         * otherwise.
         */
        public int getNavBackIcon(boolean isBlue) {
            return isBlue ? blueNavBackIcon : navBackIcon;
        }

        public int getRightIconTint(boolean isBlue) {
            return isBlue ? blueRightIconTint : rightIconTint;
        }

        public int getShareIcon(boolean isBlue) {
            return isBlue ? blueShareIcon : shareIcon;
        }

        public int getTitleColor(boolean isBlue) {
            return isBlue ? blueTitleColor : titleColor;
        }

        public int getNavigationBarColor(boolean isBlue) {
            return isBlue ? blueNavigationBarColor : navigationBarColor;
        }
    }

    /**
     * Built with the manager and never replaced, so a change made through getConfig is seen by
     * every later caller.
     */
    private WebViewConfig config = new WebViewConfig();
    private IWebViewHelper webViewHelper;
    private IWebViewActivityHelper activityHelper;

    /**
     * The holder class is initialized on the first call, so the manager and its config are built
     * lazily. The JVM runs that initialization only once, even under concurrent calls.
     */
    public static WebViewConfigManager getInstance() {
        return SingleInstance.instance;
    }

    private static class SingleInstance {
        private static final WebViewConfigManager instance = new WebViewConfigManager();
    }

    public IWebViewActivityHelper attachActivityHelper(FragmentActivity activity, int container, WebViewParam param, String tag) {

        // A fragment already registered under tag, such as one the fragment manager restored after
        // recreation, is reused, and param is then ignored. Otherwise a new fragment is built from
        // param and added to container.
        WebViewFragment webViewFragment = (WebViewFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (webViewFragment == null) {
            webViewFragment = WebViewFragment.newInstance(param);
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(container, webViewFragment, tag);
            // commit is asynchronous, so a newly added fragment may not be attached yet when the
            // helper is created below.
            transaction.commit();
        }

        // The helper receives the found or new fragment, so it sees the same instance in both
        // cases.
        return activityHelper.createHelper(activity, webViewFragment);
    }

    public IWebViewHelper createWebViewHelper(Activity activity, BaseWebView webView) {
        // Wraps the given web view for this activity through the web view helper factory.
        return webViewHelper.attach(activity, webView);
    }

    public WebViewConfig getConfig() {
        return config;
    }
}
