/*
 * Base activity that hosts a web view fragment. Subclasses supply the layout and a WebViewParam.
 * onCreate sets the layout and picks the screen orientation from that param and from
 * WebViewConfigManager. showFragment gets an IWebViewActivityHelper from the config manager once,
 * and that helper owns the fragment. Most interface callbacks, key presses and activity results
 * are forwarded to the helper and do nothing while it is null, so showFragment must run before
 * forwarding has any effect. Lifecycle hooks report pause and resume to MobclickAgent through
 * reflection, pass permission results to PermissionHelper, and cancel this activity's HttpTask
 * work on destroy.
 */
package cn.cydevex.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.cydevex.util.AndroidPlatformUtil;
import cn.cydevex.util.ContextUtil;

import com.umeng.analytics.MobclickAgent;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.permission.PermissionHelper;

import java.lang.reflect.Method;

public abstract class BaseWebViewActivity extends FragmentActivity
        implements IWebViewActivityHelper {
    /**
     * Null until showFragment sets it, then reused. Every forwarding method checks it for null
     * first.
     */
    public IWebViewActivityHelper helper;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int resId = getLayoutId();
        setContentView(resId);

        try {
            // With a WebViewParam extra, orientation is adjusted only when it shows the title bar;
            // when the extra is absent or of another type, orientation is adjusted.
            if ((getIntent()
                    .getSerializableExtra("ext_webview_param") instanceof WebViewParam)) {
                if(((WebViewParam) getIntent()
                        .getSerializableExtra("ext_webview_param")).isShowTitleBar()) {
                    adjustOrientation();
                }
            } else {
                adjustOrientation();
            }
        } catch (Exception e) {
            // any failure reading the param falls back to adjusting the orientation
            adjustOrientation();
        }
    }


    public abstract int getLayoutId();


    /**
     * Sensor or behind orientations already requested are left untouched. Otherwise forceLandscape
     * wins, then a tablet whose config allows rotation gets unspecified, and everything else is
     * locked to portrait. For example, a phone with forceLandscape false ends up in portrait.
     */
    protected void adjustOrientation() {

        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR
                || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            return;
        }

        if (WebViewConfigManager.getInstance().getConfig().forceLandscape) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            return;
        }

        if (AndroidPlatformUtil.isTablet(this)
                && WebViewConfigManager.getInstance().getConfig().tabletRotatable) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels HttpTask work registered under this activity, then requests a garbage
        // collection.
        HttpTask.cancelAll(this);
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without a helper the key is reported as unhandled, and super.onKeyDown is not called
        // either.
        if (helper == null) {
            return false;
        }
        // The default handling in super runs only when the helper does not consume the key.
        return helper.onKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The static onPause(Context) is looked up and invoked by reflection. Any failure,
            // including the method being absent, is swallowed so that pausing still completes.
            Method method = MobclickAgent.class.getDeclaredMethod("onPause", Context.class);
            method.setAccessible(true);
            method.invoke(null, BaseWebViewActivity.this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper receives the permissions and their results but not the request code.
        PermissionHelper.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Same reflective call as in onPause, for onResume(Context), with failures swallowed.
            Method method = MobclickAgent.class.getDeclaredMethod("onResume", Context.class);
            method.setAccessible(true);
            method.invoke(null, BaseWebViewActivity.this);
        } catch (Exception e) {
        }
    }

    public void showFragment(int containerId) {
        // Nothing happens without a param or once the activity is destroyed.
        if (getParam() == null) {
            return;
        }

        if(ContextUtil.isDestroyed(this)) {
            return;
        }

        // The helper is created only on the first call. Later calls reuse it, so the containerId
        // they pass is not used.
        if (helper == null) {
            helper = WebViewConfigManager.getInstance().attachActivityHelper(this, containerId, getParam(), "webveiw_fragment_tag");
        }

        Fragment fragment = helper.getFragment();
        if (null == fragment) {
            return;
        }
        // A fragment that exists but is hidden is made visible in its own committed transaction.
        if (fragment.isHidden()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction trans = fm.beginTransaction();
            trans.show(fragment);
            trans.commit();
        }
    }

    @Override
    public IWebViewActivityHelper createHelper(FragmentActivity activity,
                                               WebViewFragment fragment) {
        // The activity never builds a helper here; showFragment obtains one from
        // WebViewConfigManager instead.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (helper != null) {
            helper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On every configuration change the title bar is shown only when the param reports
        // orientation compatibility. Through setTitleBarVisible this has no effect until a helper
        // exists.
        if(getParam() != null) {
            setTitleBarVisible(getParam().isOrientationCompatible());
        }
    }

    @Override
    public WebViewFragment getFragment() {
        if (helper == null) {
            return null;
        }
        return helper.getFragment();
    }

    @Override
    public void onShareConfigChanged(String js, boolean enable) {
        if (helper == null) {
            return;
        }
        helper.onShareConfigChanged(js, enable);
    }

    @Override
    public void onWebViewReady(BaseWebView webView) {
        // This local helper shadows the field. The web view gets its own IWebViewHelper from the
        // config manager before the activity helper is told the view is ready.
        IWebViewHelper helper = WebViewConfigManager.getInstance().createWebViewHelper(this, webView);
        webView.setWebViewHelper(helper);
        if (this.helper != null) {
            this.helper.onWebViewReady(webView);
        }
    }

    @Override
    public void onWebBackPressed() {
        if (helper == null) {
            return;
        }
        helper.onWebBackPressed();
    }

    @Override
    public void setTitleBarVisible(boolean visible) {
        if (helper == null) {
            return;
        }
        helper.setTitleBarVisible(visible);
    }

    public abstract WebViewParam getParam();

}
