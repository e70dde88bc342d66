/*
 * Launches and hosts the web page screen. open and openWithRoute record the URL-encoded address
 * with the router and then call launch. launch packs the URL, theme, back handling and optional
 * extras into a WebViewParam that travels as one intent extra, and starts for a result only when
 * requestCode is non-negative. onCreate reads that param back and closes the screen when it is
 * absent or has no URL. Otherwise it shows the fragment, styles the status bar from the immersive
 * flag and theme, and registers an observer from the static factory that every instance shares.
 */
package cn.cydevex.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.LifecycleObserver;

import cn.cydevex.common_lib.R;
import cn.cydevex.util.ContextUtil;
import cn.cydevex.util.ILifecycleObserverFactory;
import cn.cydevex.util.StatusBarUtil;

import com.obvalia.router.Route;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kotlin.jvm.functions.Function1;

public class WebViewActivity extends BaseWebViewActivity {

    /**
     * Shared by every instance. When it is set, each onCreate asks it for one lifecycle observer;
     * while it is null, no observer is added.
     */
    public static ILifecycleObserverFactory lifecycleObserverFactory;

    /**
     * Starts the page with an empty theme, back handling on, no corner data or extra, and
     * requestCode -1, so launch uses startActivity rather than startActivityForResult.
     */
    public static void open(Context context, String parameters) {
        openWithRoute(context, parameters, "", true, null, null, -1);
    }

    public static void openWithRoute(Context context, String url, String theme,
                                     boolean handleBack, WebViewFragment.RightTopCornerClickData data,
                                     Serializable param,
                                     int requestCode) {
        String originUrl;
        Activity activity = ContextUtil.getActivity(context);
        // Without an Activity behind the context, nothing is recorded or launched.
        if (activity == null) {
            return;
        }
        // Only the router record uses the percent-encoded URL, where for example a space becomes
        // +; launch below still gets the raw url. If the charset is rejected, the raw url is
        // recorded instead.
        try {
            originUrl = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            originUrl = url;
        }

        Route.instance().record(new Pair<>(WebViewActivity.class.getName(), originUrl));

        launch(activity, url, theme, handleBack, data, param, requestCode);
    }

    public static void launch(Activity activity, String url, String theme, boolean handleBack,
                              Object rightTopCornerClickData, Object param, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent i = new Intent(activity, WebViewActivity.class);
        WebViewParam webViewParam = new WebViewParam();
        webViewParam.setTheme(theme);
        webViewParam.setUrl(url);
        webViewParam.setHandleBack(handleBack);
        // Always false here, so screens started through launch clear FLAG_FULLSCREEN in onCreate.
        webViewParam.setHideStatusBar(false);
        // Arguments of the wrong type are dropped silently: corner data must be a
        // RightTopCornerClickData and param a Serializable, or the field stays unset.
        if (rightTopCornerClickData != null && rightTopCornerClickData instanceof WebViewFragment.RightTopCornerClickData) {
            webViewParam.setRightTopCornerClickData((WebViewFragment.RightTopCornerClickData) rightTopCornerClickData);
        }
        if (param != null && param instanceof Serializable) {
            webViewParam.setExtraParam((Serializable) param);
        }
        // onCreate reads the param back under this same key.
        i.putExtra("ext_webview_param", webViewParam);

        // A negative code, such as the -1 that open passes, means no result is expected. A code of
        // 0 or more starts for result, so the caller's onActivityResult receives that code.
        if (requestCode >= 0) {
            activity.startActivityForResult(i, requestCode);
        } else {
            activity.startActivity(i);
        }
    }

    /**
     * Null until onCreate finds a valid extra. It stays null when the screen finishes early, and
     * getParam then returns null.
     */
    private WebViewParam param;
    private FrameLayout rootView;
    private Function1<Boolean, Void> windowFocusListener;

    private void adjustStatusBar() {
        StatusBarUtil.adjustRootView(this, rootView);
    }

    @Override
    @RequiresApi
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Rejects a missing or differently typed extra before the cast. The extra is then
            // fetched a second time for the cast itself.
            if (!(getIntent().getSerializableExtra("ext_webview_param") instanceof WebViewParam)) {
                finish();
                return;
            }
            param = (WebViewParam) getIntent().getSerializableExtra("ext_webview_param");
            // A null or empty URL leaves nothing to load, so the screen closes.
            if (TextUtils.isEmpty(param.getUrl())) {
                finish();
                return;
            }

            if (param.isHideStatusBar()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // rootView must already be in the content view at this point, because the post call
        // dereferences it.
        rootView = findViewById(R.id.rootView);
        // Posted rather than called directly, so the adjustment runs on a later pass of the main
        // thread, after onCreate has returned.
        rootView.post(() -> {
            adjustStatusBar();
        });

        showFragment(R.id.vgFragment);
        // Immersive screens colour the status bar by theme. blue, gold and darkGold each pass
        // their colour resource to both the style call and the colour call. An empty or unknown
        // theme, such as the empty string that open passes, falls back to the defaults.
        if (param.isImmersive()) {
            if (TextUtils.isEmpty(param.getTheme())) {
                StatusBarUtil.applyDefaultStyle(this);
                StatusBarUtil.applyDefaultColor(this);
            } else {
                switch (param.getTheme()) {
                    case "blue":
                        int bg = R.color.bg_navbar_blue;
                        StatusBarUtil.applyStyle(this, bg);
                        StatusBarUtil.applyColor(this, bg, 1.0f);
                        break;
                    case "gold":
                        bg = R.color.bg_FBEBCD;
                        StatusBarUtil.applyStyle(this, bg);
                        StatusBarUtil.applyColor(this, bg, 1.0f);
                        break;
                    case "darkGold":
                        bg = R.color.bg_FFC66A;
                        StatusBarUtil.applyStyle(this, bg);
                        StatusBarUtil.applyColor(this, bg, 1.0f);
                        break;
                    default:
                        StatusBarUtil.applyDefaultStyle(this);
                        StatusBarUtil.applyDefaultColor(this);
                }
            }
        } else {
            // Non-immersive screens get a plain black bar. The translucent flag must be cleared
            // and the system-bar-backgrounds flag set before setStatusBarColor takes effect.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.BLACK);
        }

        // The factory may also return null, and then nothing is registered.
        LifecycleObserver observer = null;
        if (lifecycleObserverFactory != null) {
            observer = lifecycleObserverFactory.createLifecycleObserver();
        }
        if (observer != null) {
            getLifecycle().a(observer);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (windowFocusListener != null) {
            windowFocusListener.invoke(hasFocus);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview_lib;
    }

    @Override
    public WebViewParam getParam() {
        return param;
    }
}
