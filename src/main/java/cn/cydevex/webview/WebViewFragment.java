/*
 * Hosts a web page inside a fragment, with a navigation bar, a progress bar, floating close and
 * back buttons, and right-corner share or link buttons. The page settings arrive as a serialized
 * WebViewParam in the arguments. onCreate restores them, then onCreateView binds the views, styles
 * the bar, starts the load and only then attaches listeners. Events from BaseWebView and bridge
 * calls through the three implemented callback interfaces all update shared state: loadError,
 * rendaVelMode and the fullscreen flag kept in webViewParam. A host activity that implements
 * WVInterface is told about title-bar visibility, readiness, back requests and share-config
 * changes.
 */
package cn.cydevex.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.common_lib.R;
import cn.cydevex.util.StatusBarUtil;
import cn.cydevex.web.SingleMediaScanner;

import com.obvalia.talk.baseservice.route.RouterConstants;
import com.rendavel.web.WebBridge;
import com.rendavel.web.callback.Callback;
import com.rendavel.web.callback.NavigationCallback;
import com.rendavel.web.callback.NavigationCustomCallback;
import com.rendavel.web.callback.SocialUiCallback;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.log.Param;
import com.obvalia.router.Route;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.LogEx;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class WebViewFragment
        extends Fragment
        implements SocialUiCallback, NavigationCallback, NavigationCustomCallback {

    /**
     * Serializable because it is reached through WebViewParam, which goes into the arguments
     * bundle with putSerializable. It holds a drawable resource id for the right corner and the
     * URL that tapping the corner opens.
     */
    public static class RightTopCornerClickData implements Serializable {

        private int iconRes;
        private String url;

        /**
         * Package-private; the value is used as a drawable resource id by setRightImageResource
         * and setRightIcons.
         */
        int getIcon() {
            return iconRes;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Set in onCreate from the arguments or a fresh default, so later methods dereference it
     * without null checks.
     */
    public WebViewParam webViewParam;
    public BaseWebView webView;
    public ImageView closeButton;
    public ImageView backButton;
    public ProgressBar progressBar;
    public LinearLayout webViewContainer;
    public WebNavigationBar navigationBar;
    public ImageView rightButton;
    public ImageView rightButton2;
    public LinearLayout customRightContainer;
    public ImageView customRightButton;
    public ImageView customRightButton2;
    /**
     * Set when an HTTP or load error matches an error view model, and cleared when a new page
     * starts loading. While set, titles are blanked and the web view stays hidden when progress
     * reaches 100.
     */
    private boolean loadError = false;
    /**
     * Searched in order by handleErrorCode. When it is null or empty, errors are only logged and
     * the web view stays visible.
     */
    private ArrayList<WebErrorViewModel> errorViewModels;
    /**
     * Chooses how the right share button shares: through page script when true, otherwise through
     * the web view helper using the extra data. It is written by setupNavigationBar, which the UI
     * listener calls whenever the page reports a prompt-share change.
     */
    private boolean rendaVelMode;
    /**
     * Receives fullscreen requests from the web view's UI listener; both executors end in
     * handleFullScreenMode.
     */
    private FullScreenExecutor uiFullScreenExecutor = new FullScreenExecutor() {
        @Override
        public void execute(int screenType) {
            handleFullScreenMode(screenType);
        }
    };
    /**
     * Receives fullscreen requests made through the bridge's setFullScreen call.
     */
    private FullScreenExecutor bridgeFullScreenExecutor = new FullScreenExecutor() {
        @Override
        public void execute(int screenType) {
            handleFullScreenMode(screenType);
        }
    };
    /**
     * Runs at the end of onResume so the bar and close button follow the fullscreen flag that
     * handleFullScreenMode stores in webViewParam.
     */
    private OnResumeExecutor resumeExecutor = new OnResumeExecutor() {
        @Override
        public void onResume() {
            updateNavigationVisibility();
        }
    };

    /**
     * Called each time progress reaches 100, whether or not the load failed.
     */
    private onNewPageLoadListener pageLoadListener;
    /**
     * Called from onViewCreated; the default instance does nothing.
     */
    private OnViewCreatedListener viewCreatedListener = new OnViewCreatedListener() {
        @Override
        public void onViewReady() {
        }
    };

    /**
     * Optional contract for the host activity. Every call site checks getActivity() instanceof
     * WVInterface, so a host that does not implement it simply gets no callbacks.
     */
    public interface WVInterface {

        void setTitleBarVisible(boolean visable);

        void onWebBackPressed();

        void onWebViewReady(BaseWebView webView);

        void onShareConfigChanged(String screenMode, boolean shareConfig);
    }

    public interface OnResumeExecutor {

        void onResume();
    }

    public interface FullScreenExecutor {

        void execute(int screenType);
    }

    public interface OnViewCreatedListener {
        void onViewReady();
    }

    public interface onNewPageLoadListener {

        void onPageLoaded();
    }

    /**
     * In rendaVel mode the page's own document.shareObject is shared through script. Otherwise the
     * extra data goes to the helper, which requires a live activity.
     */
    private void share() {
        if (rendaVelMode) {
            // The ValueCallback is null, so the script's result is discarded.
            webView.evaluateJavascript("rendavel.shareRendaVel(JSON.stringify(document.shareObject))", (android.webkit.ValueCallback<String>) null);
            return;
        }
        if (isActivityGone()) {
            return;
        }
        // The extra data is pushed into the helper right before share, so the helper shares
        // whatever the current param carries.
        webView.getIWebViewHelper().setExtra(webViewParam.getExtraData());
        webView.getIWebViewHelper().share(new Param(), null, com.obvalia.data.SocialConfig.SocialType.kAll);

    }

    /**
     * A null text returns null, which loadWebPage takes as having no POST body and answers with a
     * plain loadUrl. A null charset uses the platform default, and an unsupported charset name
     * also falls back to default bytes instead of throwing.
     */
    public static byte[] encodeString(String text, String charsetName) {
        if (text == null) {
            return null;
        } else {
            try {
                return charsetName == null ? text.getBytes() : text.getBytes(charsetName);
            } catch (UnsupportedEncodingException e) {
                return text.getBytes();
            }
        }
    }

    /**
     * Sharing is available in rendaVel mode or when extra data was supplied.
     */
    private boolean hasRightButtonAction() {
        return rendaVelMode || webViewParam.getExtraData() != null;
    }

    /**
     * 创建实例对象
     *
     * @param webViewParam webView 参数
     * @return 实例
     */
    public static WebViewFragment newInstance(WebViewParam webViewParam) {
        // The key must match the one onCreate reads; with any other key the fragment would start
        // from an empty WebViewParam.
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_webview_param", webViewParam);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * First tells the host the current title and landscape flag. Then the bar is shown only
     * outside fullscreen. In fullscreen the floating close button appears, unless the URL is a
     * local file or the back icon is disabled.
     */
    private void updateNavigationVisibility() {


        if (getActivity() instanceof WVInterface) {
            ((WVInterface) getActivity()).onShareConfigChanged(webViewParam.getTitle(), webViewParam.isLandscape());
        }

        if (webViewParam.isFullscreen()) {
            navigationBar.setVisibility(View.GONE);
            if (WebBridge.isLocalFileUrl(webViewParam.getUrl()) || webViewParam.isDisableBackIcon()) {
                closeButton.setVisibility(View.GONE);
            } else {
                closeButton.setVisibility(View.VISIBLE);
            }
        } else {
            navigationBar.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * The index is passed straight to setRightIcons. Example: theme "blue" and theme "darkGold"
     * both get the white share icon, and "gold" gets the gold icon. A null, empty or unknown theme
     * uses the configured share icon, picked by isWhiteTitleStyle.
     */
    private void applyRightIcon(String color, int index) {
        if (TextUtils.isEmpty(color)) {
            navigationBar.setRightIcons(
                    WebViewConfigManager.getInstance().getConfig().getShareIcon(webViewParam.isWhiteTitleStyle()), index);
            return;
        }
        switch (color) {
            case "darkGold":
                navigationBar.setRightIcons(R.drawable.web_navi_share_right_white, index);
                break;
            case "gold":
                navigationBar.setRightIcons(R.drawable.web_icon_share_right_gold, index);
                break;
            case "blue":
                navigationBar.setRightIcons(R.drawable.web_navi_share_right_white, index);
                break;
            default:
                navigationBar.setRightIcons(
                        WebViewConfigManager.getInstance().getConfig().getShareIcon(webViewParam.isWhiteTitleStyle()), index);
                break;
        }
    }

    /**
     * The theme must be non-null, because switching on a null String throws NullPointerException;
     * loadWebPage calls this only for a non-empty theme. An unknown theme gives a white bar, the
     * blue back icon and divider color 0.
     */
    private void applyNavigationStyle(String theme) {
        switch (theme) {
            case "gold":
                navigationBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_FBEBCD));
                navigationBar.setBackIcon(R.drawable.web_navi_back_gold);
                navigationBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.bg_33));
                navigationBar.setDividerColor(ContextCompat.getColor(getContext(), R.color.bg_FBEBCD));
                break;
            case "darkGold":
                navigationBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_FFC66A));
                navigationBar.setBackIcon(R.drawable.web_navi_back_white);
                navigationBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.title_532C00));
                navigationBar.setDividerColor(ContextCompat.getColor(getContext(), R.color.bg_FFC66A));
                break;
            case "blue":
                navigationBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_navbar_blue));
                navigationBar.setBackIcon(R.drawable.web_navi_back_white);
                navigationBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.white));
                navigationBar.setDividerColor(ContextCompat.getColor(getContext(), R.color.blue));
                break;
            default:
                navigationBar.setBackgroundColor(Color.WHITE);
                navigationBar.setBackIcon(R.drawable.web_nav_back_blue);
                navigationBar.setTitleColor(ContextCompat.getColor(ContextUtil.getContext(), R.color.bg_33));
                navigationBar.setDividerColor(0);
        }
    }

    /**
     * Sets the visibility of the first model whose codes contain errorCode and returns true; later
     * models are not touched. Example: with models for {404} and {404, 500}, error 404 shows only
     * the first one. It returns false when nothing matches.
     */
    private boolean handleErrorCode(int errorCode, boolean visible) {
        if (errorViewModels == null || errorViewModels.isEmpty()) {
            return false;
        }

        for (int i = 0; i < errorViewModels.size(); i++) {
            WebErrorViewModel errorViewModel = errorViewModels.get(i);
            if (errorViewModel.containsErrorCode(errorCode)) {
                errorViewModel.setVisible(visible);
                return true;
            }
        }

        return false;
    }

    /**
     * The status bar is forced visible first, so each mode starts from the same state. Mode 1
     * enters fullscreen and keeps the status bar. Mode 2 leaves fullscreen. Mode 3 enters
     * fullscreen and hides the status bar. Any other value only shows the status bar. The flag
     * written into webViewParam is what updateNavigationVisibility reapplies on resume.
     */
    private void handleFullScreenMode(int screenType) {
        StatusBarUtil.setStatusBarVisible(getActivity(), true);
        if (screenType == 1) {
            webViewParam.setFullscreen(true);
            navigationBar.setVisibility(View.GONE);
            if (!WebBridge.isLocalFileUrl(webViewParam.getUrl()) && !webViewParam.isDisableBackIcon()) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
        } else if (screenType == 2) {
            webViewParam.setFullscreen(false);
            navigationBar.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        } else if (screenType == 3) {
            webViewParam.setFullscreen(true);
            navigationBar.setVisibility(View.GONE);
            if (!WebBridge.isLocalFileUrl(webViewParam.getUrl()) && !webViewParam.isDisableBackIcon()) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
            StatusBarUtil.setStatusBarVisible(getActivity(), false);
        }
    }

    @Override
    public void orientationSetting(String orientation) {
        // Stores the argument as the title and forwards it with the landscape flag, the same way
        // the UI listener's onOrientationChanged does.
        webViewParam.setTitle(orientation);
        if (getActivity() instanceof WVInterface) {
            ((WVInterface) getActivity()).onShareConfigChanged(orientation, webViewParam.isLandscape());
        }
    }

    protected void releaseWebView() {
        if (webView != null) {
            // The view is removed from its container before it is destroyed. Nulling the field
            // afterwards makes a second call a no-op.
            webViewContainer.removeView(webView);
            webView.destroyWebView();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Request code 10000 returns picked content, and 1001 returns the web view's capture file
     * path. Each branch returns early when the web view has no pending upload to answer.
     */
    public void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (isActivityGone()) {
            return;
        }
        Uri uri = null;
        Uri[] uris = null;
        if (10000 == requestCode) {
            // API 21 and above deliver an array of URIs; older versions deliver a single URI.
            if (Build.VERSION.SDK_INT >= 21) {
                if (!webView.hasPendingUploadAboveFive()) {
                    return;
                }
                // -1 equals Activity.RESULT_OK. A cancel or missing intent leaves uris null, and
                // that null is still delivered.
                if (resultCode == -1 && intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        uris = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); ++i) {
                            ClipData.Item item = clipData.getItemAt(i);
                            uris[i] = item.getUri();
                        }
                    }
                    // A data string replaces any ClipData list. Example: three clip items plus a
                    // data string deliver one URI.
                    if (dataString != null) {
                        uris = new Uri[]{Uri.parse(dataString)};
                    }
                }
                webView.deliverUploadUris(uris);
            } else {
                if (!webView.hasPendingUpload()) {
                    return;
                }
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    uri = intent.getData();
                }
                webView.deliverUploadUri(uri);
            }

        } else if (1001 == requestCode) {
            if (!webView.hasPendingUploadAboveFive()) {
                return;
            }
            if (resultCode != Activity.RESULT_OK) {
                webView.deliverUploadUris(null);
            } else {
                String[] capturePaths = new String[]{webView.getCaptureFilePath()};
                // Without a capture path the method returns and delivers nothing.
                if (capturePaths[0] == null) {
                    return;
                }
                // The captured file is handed to the media scanner before its file URI is
                // delivered to the page.
                new SingleMediaScanner(getActivity(), new File(capturePaths[0]));
                webView.deliverUploadUris(new Uri[]{Uri.fromFile(new File(capturePaths[0]))});
            }
        }
    }

    public boolean isActivityGone() {
        return cn.cydevex.util.ContextUtil.isDestroyed(getActivity());
    }

    /**
     * Calls hide() on every error view model. It runs at 100% progress when no error was recorded.
     */
    public void showErrorViews() {
        if (errorViewModels == null || errorViewModels.isEmpty()) {
            return;
        }

        for (int i = 0; i < errorViewModels.size(); i++) {
            WebErrorViewModel errorViewModel = errorViewModels.get(i);
            errorViewModel.hide();
        }
    }

    /**
     * Must run after bindViews, because it dereferences the bound views throughout.
     */
    protected void loadWebPage() {
        if (webViewParam.getRightTopCornerClickData() != null) {
            navigationBar.setRightImageResource(webViewParam.getRightTopCornerClickData().getIcon());
        }
        if (webViewParam != null && webViewParam.isDisableBackIcon()) {
            backButton.setVisibility(View.GONE);
            navigationBar.setTabTitleIconShow(false);
        }
        navigationBar.setLeftText(webViewParam.getExtraText());

        // The host learns title-bar visibility from isOrientationCompatible and receives the web
        // view before loading starts.
        if (getActivity() instanceof WVInterface) {
            ((WVInterface) getActivity()).setTitleBarVisible(webViewParam.isOrientationCompatible());
            ((WVInterface) getActivity()).onWebViewReady(webView);
        }
        webView.setBackgroundColor(webViewParam.getBackgroundColor());
        // Without a theme, the bar's colors and icons come from the global config, varied by
        // isWhiteTitleStyle.
        if (TextUtils.isEmpty(webViewParam.getTheme())) {
            navigationBar.setBackgroundColor(WebViewConfigManager.getInstance().getConfig().getNavigationBarColor(webViewParam.isWhiteTitleStyle()));
            navigationBar.setBackIcon(WebViewConfigManager.getInstance().getConfig().getNavBackIcon(webViewParam.isWhiteTitleStyle()));
            navigationBar.setTitleColor(WebViewConfigManager.getInstance().getConfig().getTitleColor(webViewParam.isWhiteTitleStyle()));
            navigationBar.setDividerColor(WebViewConfigManager.getInstance().getConfig().dividerColor);
        } else {
            applyNavigationStyle(webViewParam.getTheme());
        }

        // This also sets rendaVelMode, which decides whether the right button shares through page
        // script or through the helper.
        setupNavigationBar(rendaVelMode);
        // Request code 1002 POSTs the param string as UTF-8 bytes and falls back to a GET when
        // that string is null. 1003 treats the url field as HTML markup passed to loadData. Any
        // other code does a plain loadUrl.
        switch (webViewParam.getRequestCode()) {
            case 1002:
                byte[] data = encodeString(webViewParam.getPostParamString(), "UTF-8");
                if (data == null) {
                    BaseWebView pageView = webView;
                    String url = webViewParam.getUrl();
                    pageView.loadUrl(url);
                    SensorsDataAutoTrackHelper.n(pageView, url);
                } else {
                    BaseWebView pageView = this.webView;
                    String url = webViewParam.getUrl();
                    pageView.postUrl(url, data);
                    SensorsDataAutoTrackHelper.q(pageView, url, data);
                }
                break;
            case 1003:
                BaseWebView dataView = webView;
                String html = webViewParam.getUrl();
                dataView.loadData(html, "text/html", "utf-8");
                SensorsDataAutoTrackHelper.k(dataView, html, "text/html", "utf-8");
                break;
            default:
                BaseWebView urlView = webView;
                String pageUrl = webViewParam.getUrl();
                urlView.loadUrl(pageUrl);
                SensorsDataAutoTrackHelper.n(urlView, pageUrl);
                break;
        }
        closeButton.setImageResource(WebViewConfigManager.getInstance().getConfig().fullScreenCloseIcon);
    }

    /**
     * Also pads the navigation bar and the progress bar for the status bar through
     * StatusBarUtil.fitStatusBar.
     */
    protected void bindViews(View heroView) {
        webView = heroView.findViewById(R.id.wvWebPage);
        closeButton = heroView.findViewById(R.id.imvClose);
        backButton = heroView.findViewById(R.id.ivBack);
        progressBar = heroView.findViewById(R.id.pBar);
        webViewContainer = heroView.findViewById(R.id.vgWebViewContainer);
        navigationBar = heroView.findViewById(R.id.navigator);
        rightButton = heroView.findViewById(R.id.ivRight);
        rightButton2 = heroView.findViewById(R.id.ivRight2);
        customRightContainer = heroView.findViewById(R.id.vgCustomRight);
        customRightButton = heroView.findViewById(R.id.ivCustomRight);
        customRightButton2 = heroView.findViewById(R.id.ivCustomRight2);
        ViewGroup rootView = (ViewGroup) heroView.findViewById(R.id.rootView);
        StatusBarUtil.fitStatusBar(getContext(), navigationBar);
        StatusBarUtil.fitStatusBar(getContext(), progressBar);
    }

    /**
     * Needs the views from bindViews. It also registers this fragment as the web view's social,
     * navigation and custom-navigation callback.
     */
    protected void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            @SensorsDataInstrumented
            public void onClick(View paramAnonymousView) {
                AutoClickHelper.onViewClick(paramAnonymousView);
                if (!cn.cydevex.util.ContextUtil.isDestroyed(getActivity())) {
                    getActivity().finish();
                }
                SensorsDataAutoTrackHelper.F(paramAnonymousView);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            @SensorsDataInstrumented
            public void onClick(View paramAnonymousView) {
                AutoClickHelper.onViewClick(paramAnonymousView);
                // The activity finishes only when shouldCloseOnBack returns false, which happens
                // when the web view claims the back press but cannot go back.
                if (!shouldCloseOnBack() && getActivity() != null) {
                    getActivity().finish();
                }
                SensorsDataAutoTrackHelper.F(paramAnonymousView);
            }
        });
        webView.setUiListener(new BaseWebView.OnUiListener() {
            @Override
            public void onBackRequested() {
                if (getActivity() instanceof WVInterface) {
                    ((WVInterface) getActivity()).onWebBackPressed();
                }
            }

            @Override
            public void onFullScreenChanged(int fullScreenMode) {
                if (uiFullScreenExecutor != null) {
                    uiFullScreenExecutor.execute(fullScreenMode);
                }
            }

            @Override
            public void onPageLoadStarted() {
                // A new load clears the title and the error flag, so an earlier failure does not
                // blank the new page's title.
                webViewParam.setTitle("");
                loadError = false;
            }

            @Override
            public void onOrientationChanged(String oritation) {
                webViewParam.setTitle(oritation);
                if (getActivity() instanceof WVInterface) {
                    ((WVInterface) getActivity()).onShareConfigChanged(oritation, webViewParam.isLandscape());
                }
            }

            @Override
            public void onTitleChanged(String data) {
                if (loadError) {
                    navigationBar.setLeftText("");
                } else {
                    navigationBar.setLeftText(data);
                }
            }

            @Override
            public void onProgressChanged2(int progress) {
                // At 100 the bar hides. If no error was recorded, the error views are hidden and
                // the web view shown again (0 is View.VISIBLE). The page listener runs in both
                // cases.
                if (100 == progress) {
                    progressBar.setVisibility(View.GONE);
                    if (!loadError) {
                        showErrorViews();
                        if (webView != null) {
                            webView.setVisibility(0);
                        }
                    }
                    if (pageLoadListener != null) {
                        pageLoadListener.onPageLoaded();
                    }
                } else {
                    // Below 100, only the progress value is updated.
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onPromptShareChanged(boolean promptShare) {
                // The mode is stored, and then the right buttons are rebuilt for it.
                rendaVelMode = promptShare;
                setupNavigationBar(promptShare);
            }
        });
        webView.setSocialUiCallback(this);
        webView.setNavigationCallback(this);
        webView.setNavigationCustomCallback(this);
        webView.setErrorListener(new BaseWebView.OnErrorListener() {

            @Override
            public void onHttpError(int errorCode, String errorDesc) {
                LogEx.log("onReceivedHttpError code=" + errorCode + " errordesc=" + errorDesc);
                // The web view hides and loadError is set only when a matching error model exists;
                // otherwise the error is just logged.
                if (handleErrorCode(errorCode, true)) {
                    webView.setVisibility(View.GONE);
                    loadError = true;
                }

            }

            @Override
            public void onLoadError(int errorCode, String errorDesc) {
                LogEx.log("onReceivedError code=" + errorCode + " desc=" + errorDesc);
                if (handleErrorCode(errorCode, true)) {
                    webView.setVisibility(View.GONE);
                    loadError = true;
                }

            }
        });
    }

    /**
     * Returns false when the activity is gone. If the web view handles back, it returns whether
     * goBackIfPossible navigated. If the web view does not handle back, it returns true.
     */
    public boolean shouldCloseOnBack() {
        if (isActivityGone()) {
            return false;
        }
        if (webView.canHandleBackPress()) {
            if (webView.goBackIfPossible()) {
                return true;
            }
            return false;
        }
        return true;
    }

    void bindButtonCallback(View button, final Callback callback, final int buttonIndex) {
        // A hidden button loses its listener, so a callback from an earlier call cannot fire.
        // Visible buttons report their buttonIndex to callback.succeed.
        if (button.getVisibility() == View.GONE) {
            button.setOnClickListener(null);
        } else {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                @SensorsDataInstrumented
                public void onClick(View paramAnonymousView) {
                    AutoClickHelper.onViewClick(paramAnonymousView);
                    if (callback != null) {
                        Param param = new Param();
                        param.put("buttonIndex", buttonIndex);
                        callback.succeed(param);
                    }
                    SensorsDataAutoTrackHelper.F(paramAnonymousView);
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument, or one that is not a WebViewParam, falls back to an empty param.
        // parseUrl runs before getRoute is read.
        if (getArguments() != null) {
            if (getArguments().getSerializable("extra_webview_param") instanceof WebViewParam) {
                webViewParam = (WebViewParam) getArguments().getSerializable("extra_webview_param");
            }
        }
        if (webViewParam == null) {
            webViewParam = new WebViewParam();
        }
        webViewParam.parseUrl();
        // When a route is present, it is opened and the host activity is finished.
        if (webViewParam.getRoute() != null && getActivity() != null) {
            Route.instance().open(getActivity(), webViewParam.getRoute());
            getActivity().finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates with an inflater from the activity rather than the one passed in. Binding comes
        // before loading, and listeners are attached last.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_webview_lib,container, false);
        bindViews(view);
        loadWebPage();
        setListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        // Releases the web view before the fragment's own teardown.
        releaseWebView();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        boolean isFinishing = false;
        if (getActivity() != null) {
            isFinishing = getActivity().isFinishing();
        }
        // Tells the web view whether the host activity is finishing.
        webView.pauseWebView(isFinishing);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // The web view resumes first, and then the executor reapplies navigation visibility.
        webView.resumeWebView();
        if (resumeExecutor != null) {
            resumeExecutor.onResume();
        }
        SensorsDataAutoTrackHelper.y(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (viewCreatedListener != null) {
            viewCreatedListener.onViewReady();
        }
        SensorsDataAutoTrackHelper.p(this, view, savedInstanceState);
    }

    /**
     * 右上角最多显示两个自定义按钮，每项为以逗号分隔、第二段是 base64 图标数据的字符串
     */
    @Override
    public void setCustomRightBarButtons(List<String> paramArrayOfImage, Callback callback) {

        // A null or empty list hides the bar's right view, the custom container and both buttons.
        // The second button shows only when there are two or more entries.
        int visible = View.GONE;
        if (paramArrayOfImage != null && paramArrayOfImage.size() > 0) {
            visible = View.VISIBLE;
        }
        navigationBar.getRightView().setVisibility(visible);
        customRightContainer.setVisibility(visible);
        customRightButton.setVisibility(visible);
        customRightButton2.setVisibility(paramArrayOfImage != null && paramArrayOfImage.size() > 1
                ? View.VISIBLE : View.GONE);
        bindButtonCallback(customRightButton, callback, 0);
        bindButtonCallback(customRightButton2, callback, 1);
        if (paramArrayOfImage != null) {
            List<ImageView> iconViews = new ArrayList<>(2);
            iconViews.add(customRightButton);
            iconViews.add(customRightButton2);
            // The loop stops at whichever is shorter, the list or the two icon views, so extra
            // entries are ignored.
            for (int i = 0; i < paramArrayOfImage.size() && i < iconViews.size(); i++) {

                String str = paramArrayOfImage.get(i);
                //判断是否有效的图标数据
                if (str.split(",").length <= 1) {
                    // An entry without a comma stops the loop, so later entries keep their old
                    // images. Example: for ["x,<data>", "y"], only the first button gets a new
                    // image.
                    break;
                }
                String iconData = str.split(",")[1];
                ImageView iconView = iconViews.get(i);

                // Base64.decode throws IllegalArgumentException on malformed input.
                // decodeByteArray returns null for bytes that are not an image, which clears the
                // icon.
                byte[] decodedData = Base64.decode(iconData, Base64.DEFAULT);
                Bitmap iconDecodedBitmap = BitmapFactory.decodeByteArray(decodedData, 0, decodedData.length);
                iconView.setImageBitmap(iconDecodedBitmap);
            }
        }
    }

    @Override
    public void setCloseButtonVisibility(int paramInt) {
        // 1 hides the close button, 2 shows it, and any other value leaves it unchanged.
        if (paramInt == 1) {
            closeButton.setVisibility(View.GONE);
        } else if (paramInt == 2) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setFullScreen(int paramInt) {
        if (bridgeFullScreenExecutor != null) {
            bridgeFullScreenExecutor.execute(paramInt);
        }
    }

    @Override
    public void setupNavigationBar(boolean rendaVelMode) {
        this.rendaVelMode = rendaVelMode;
        if (cn.cydevex.util.ContextUtil.isDestroyed(getActivity())) {
            return;
        }
        final RightTopCornerClickData clickData = webViewParam.getRightTopCornerClickData();
        if (hasRightButtonAction() && clickData != null) {
            navigationBar.getRightView().setOnClickListener(null);
            applyRightIcon(webViewParam.getTheme(), clickData.getIcon());
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                @SensorsDataInstrumented
                public void onClick(View view) {
                    AutoClickHelper.onViewClick(view);
                    share();
                    SensorsDataAutoTrackHelper.F(view);
                }
            });
            rightButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                @SensorsDataInstrumented
                public void onClick(View view) {
                    AutoClickHelper.onViewClick(view);
                    RouterConstants.INSTANCE.openWebUrl(getActivity(), clickData.getUrl(), new Param());
                    SensorsDataAutoTrackHelper.F(view);
                }
            });

        } else if (!hasRightButtonAction() && clickData != null) {
            navigationBar.setRightIcons(clickData.getIcon(), 0);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                @SensorsDataInstrumented
                public void onClick(View view) {
                    AutoClickHelper.onViewClick(view);
                    RouterConstants.INSTANCE.openWebUrl(getActivity(), clickData.getUrl(), new Param());
                    SensorsDataAutoTrackHelper.F(view);
                }
            });
        } else if (hasRightButtonAction()) {
            applyRightIcon(webViewParam.getTheme(), 0);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                @SensorsDataInstrumented
                public void onClick(View view) {
                    AutoClickHelper.onViewClick(view);
                    share();
                    SensorsDataAutoTrackHelper.F(view);
                }
            });
        } else {
            navigationBar.setRightIcons(0, 0);
            rightButton.setOnClickListener(null);
            rightButton2.setOnClickListener(null);
        }
    }

    @Override
    public void back() {

    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.C(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.z(this, isVisibleToUser);
    }

}
