/*
 * Hosts a web page fragment as a routable activity. initData first lets ARouter fill the routed
 * fields from the intent, rejects empty or forbidden URLs, and hands links matched by
 * isAppQQSimpleLink to PackageDownload instead of loading them. Otherwise it reads display
 * switches from the URL query, builds the fragment with the same values and places it in the root
 * view. Those switches, kept in the bIs fields and screenOrientation, are read later by onResume,
 * onScreenShot and onWindowFocusChanged. Back requests and activity results go to the hosted
 * fragments, and screen adaptation sizes against a 375 dp base.
 */
package com.obvalia.web.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.PackageDownload;
import com.obvalia.baselogic.TagGet;
import com.obvalia.baselogic.UrlGet;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.baselogic.fragment.DefaultFragmentTransactor;
import com.obvalia.baselogic.fragment.FragmentTransactor;
import com.obvalia.baselogic.utils.BackNavigation;
import com.obvalia.log.Param;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.web.R;
import com.obvalia.web.utils.UrlUtil;

import java.util.List;
import java.util.Map;

import me.jessyan.autosize.internal.CustomAdapt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 网页activity
 */
@Route(path = "/webview/web/webview")
public class WebViewActivity extends RendaVelBaseActivity implements CustomAdapt, UrlGet, TagGet {


    /**
     * Filled from the intent by ARouter injection in initData; null when the extra is missing.
     */
    @Autowired(desc = "页面标题，显示在导航栏上", name = "title")
    String mTitle;

    @Autowired(desc = "当前页面地址", name = "url")
    String mUrl;

    @Autowired(name = "right_data_url")
    String rightViewDataUrl;

    /**
     * Stays 0 unless the intent carries right_data_res, since injection uses the current value as
     * default.
     */
    @Autowired(name = "right_data_res")
    int rightViewDataRes;

    @Autowired(name = "share_title")
    String mShareTitle;

    @Autowired(name = "share_content")
    String mShareContent;

    @Autowired(name = "share_url")
    String mShareUrl;

    @Autowired(name = "share_image")
    String mShareImage;

    @Autowired(name = "share_message")
    String mShareMessage;

    /**
     * Query keys read from the page URL in initData; a switch is on only when its value is exactly
     * "1".
     */
    public static final String HIDE_SCREENSHOT_QR = "hide_screenshot_QR";

    public static final String RENDAVEL_IMMERSIVE = "rendavel_immersive";

    /**
     * 设置全屏
     */
    public static final String RENDAVEL_FULLSCREEN = "rendavel_fullscreen";

    /**
     * Intent extra key rather than a query key; initData treats an absent extra as true.
     */
    public static final String IN_RENDAVEL = "in_rendavel";

    /**
     * 定义webview横竖屏
     */
    public static final String RENDAVEL_ORIENTATION = "rendavel_orientation";

    /**
     * Intent extra key; initData falls back to 1001 when it is absent.
     */
    public static final String SOURCE_TYPE = "source_type";

    public static final String FULL_WIDTH = "full_width";

    /**
     * Set only once initData commits the fragment; stays null when the URL is rejected, so back
     * navigation then returns false.
     */
    private RendaVelWebViewFragment webViewFragment;

    private static final String PARAM_DEFAULT_TRUE_VALUE = "1";


    private static final String URL = "url";

    private boolean bIsHideScreenShotQR = false;

    private boolean bIsImmersiveMode = false;

    private boolean bIsFullScreen = false;

    private boolean bIsFullWidth = false;

    /**
     * Stays DEFAULT, so onResume requests no orientation, unless the URL carries
     * rendavel_orientation.
     */
    protected ScreenOrientation screenOrientation = ScreenOrientation.DEFAULT;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void getViews() {

    }

    @Override
    protected boolean initData() {
        // Injection must come first because every later check reads mUrl and the other routed
        // fields.
        ARouter.getInstance().inject(this);
        int sourceType = getIntent().getIntExtra(SOURCE_TYPE, 1001);
        if (!TextUtils.isEmpty(mUrl) && !UrlUtil.INSTANCE.isForbiddenUrl(mUrl)) {
            // Such links are never loaded, and the method returns false even when no package name
            // can be extracted.
            if (UrlUtil.INSTANCE.isAppQQSimpleLink(mUrl)) {
                String packageName = UrlUtil.INSTANCE.getAppQQSimplePackage(mUrl);
                if (!TextUtils.isEmpty(packageName)) {
                    PackageDownload.INSTANCE.openOrDownload(WebViewActivity.this, packageName);
                }
                return false;
            }
            Map<String, String> map = UrlUtil.INSTANCE.splitQueryParams(mUrl);
            // Example: a query of rendavel_immersive=1&rendavel_fullscreen=true sets
            // bIsImmersiveMode but not bIsFullScreen, because only the literal "1" counts as on.
            if (!map.isEmpty()) {
                checkOrientation(map);
                if (map.containsKey(RENDAVEL_IMMERSIVE)) {
                    bIsImmersiveMode = TextUtils.equals(PARAM_DEFAULT_TRUE_VALUE, map.get(RENDAVEL_IMMERSIVE));
                }

                if (map.containsKey(RENDAVEL_FULLSCREEN)) {
                    bIsFullScreen = PARAM_DEFAULT_TRUE_VALUE.equals(map.get(RENDAVEL_FULLSCREEN));
                }
                if (map.containsKey(HIDE_SCREENSHOT_QR)) {
                    bIsHideScreenShotQR = TextUtils.equals(PARAM_DEFAULT_TRUE_VALUE, map.get(HIDE_SCREENSHOT_QR));
                }
                if (map.containsKey(FULL_WIDTH)) {
                    bIsFullWidth = TextUtils.equals(PARAM_DEFAULT_TRUE_VALUE, map.get(FULL_WIDTH));
                }
            }

            boolean bIsInRendavel = getIntent().getBooleanExtra(IN_RENDAVEL, true);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The fragment receives the same routed values injected into this activity, plus the
            // intent and query derived flags; navigation returns the instance that is cast here.
            webViewFragment = (RendaVelWebViewFragment) ARouter.getInstance().build("/webview/web/fragment/palfishwebview")
                    .withInt(SOURCE_TYPE, sourceType)
                    .withBoolean(IN_RENDAVEL, bIsInRendavel)
                    .withString("title", mTitle)
                    .withString("url", mUrl)
                    .withString("right_data_url", rightViewDataUrl)
                    .withInt("right_data_res", rightViewDataRes)
                    .withString("share_title", mShareTitle)
                    .withString("share_content", mShareContent)
                    .withString("share_url", mShareUrl)
                    .withString("share_image", mShareImage)
                    .withString("share_message", mShareMessage)
                    .withBoolean(FULL_WIDTH, bIsFullWidth)
                    .navigation();

            // Replace removes any fragment already in rootView before adding this one.
            transaction.replace(R.id.rootView, webViewFragment);
            transaction.commit();
            return true;
        }
        // Reached for an empty or forbidden URL; no fragment is added.
        return false;
    }

    /**
     * Any value other than "h", including a null one, selects portrait, and a missing key leaves
     * the current value; subclasses override this to change the fallback.
     */
    protected void checkOrientation(Map<String, String> map) {
        if (map != null && map.containsKey(RENDAVEL_ORIENTATION)) {
            if (!"h".equals(map.get(RENDAVEL_ORIENTATION))) {
                screenOrientation = ScreenOrientation.VERTICAL;
            }else {
                screenOrientation = ScreenOrientation.HORIZONTAL;
            }
        }
    }


    @Override
    protected void initViews() {
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    public boolean supportFloatingFeedbackView() {
        return false;
    }

    @Override
    protected boolean onBackNavigationRequested() {
        if (webViewFragment == null) {
            return false;
        }
        Param param = new Param();
        // Returns the negation of the fragment's answer, so true from runFragmentMethod yields
        // false here.
        return !webViewFragment.runFragmentMethod(param);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes with any bit above the low 16 are skipped: 0x10005 >>> 16 is 1 and returns
        // here, while 0x0005 is forwarded.
        if (requestCode >>> 16 != 0)
            return;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Every attached fragment gets the result, not only the web fragment, and null entries are
        // skipped.
        for (Fragment fragment : fragments) {
            // 这里就会调用我们Fragment的onActivityResult
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        // Window flags and soft input mode are applied before super.onCreate so they are already
        // in place when the base class sets up its content.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean checkIsBaseOnWidth() {
        return isBaseOnWidth();
    }

    @Override
    public float getBaseSizeInDP() {
        return getSizeInDp();
    }

    @Override
    public boolean isBaseOnWidth() {
        // Adapts against width in portrait and against height when isScreenLandscape reports
        // landscape.
        return !isScreenLandscape();
    }

    @Override
    public float getSizeInDp() {
        // Design base of 375 dp, applied on whichever axis isBaseOnWidth selects.
        return 375;
    }

    @Nullable
    @Override
    public FragmentTransactor getFragmentTransactor() {
        // Created lazily once and cached through the base class accessor, so later calls return
        // the same transactor.
        if (getMFragmentTransactor() == null) {
            setMFragmentTransactor(new DefaultFragmentTransactor(this, new FragmentTransactor() {
                // The wrapped transactor declines activity transactions and ignores fragment ones;
                // only back requests do anything.
                @Override
                public boolean transactActivity(@NotNull String s, @NotNull Param param) {
                    return false;
                }

                @Override
                public void transactFragment(@NotNull Fragment fragment, @NotNull Param param) {

                }

                @Override
                public void transactBack(int i, @Nullable Param param) {
                    // 参数要求时直接结束当前Activity，而不是只返回上一页
                    if (param != null && param.getValues() != null && param.getBoolean("finish_webviewactivity")) {
                        finish();
                        return;
                    }

                    // Reached when param is null, has no values or lacks a true
                    // finish_webviewactivity flag.
                    BackNavigation.goBack(WebViewActivity.this);
                }
            }));
        }
        return getMFragmentTransactor();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume; DEFAULT matches no case and leaves the requested orientation
        // untouched.
        switch (screenOrientation) {
            case VERTICAL : {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            }
            case HORIZONTAL: {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public int getTag() {
        // The fixed tag is returned only when the URL path matches one of the two listed paths,
        // ignoring case; an empty URL or any other path gives -1.
        if (!TextUtils.isEmpty(mUrl)) {
            String path = Uri.parse(mUrl).getPath();
            if ("/aimath/math-stu/".equalsIgnoreCase(path) || "/aimath/cocos-course-list-sys/web-mobile/".equalsIgnoreCase(path)) {
                return 194951;
            }
        }

        return -1;
    }

    @Override
    public void onScreenShot(@Nullable String path, @NotNull String url, @NotNull String jsUrl) {
        // When the hide_screenshot_QR query switch is on, the base screenshot handling is skipped
        // entirely.
        if (!bIsHideScreenShotQR) {
            super.onScreenShot(path, url, jsUrl);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Both query switches must be on, and the bars are hidden again each time focus returns.
        if (bIsImmersiveMode && bIsFullScreen && hasFocus) {
            ImmersionUtil.INSTANCE.hideSystemBars(this);
        }
    }
}
