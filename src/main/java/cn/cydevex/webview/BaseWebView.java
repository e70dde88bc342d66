/*
 * Wraps a RendavelWebView with a JavaScript bridge, page and chrome clients, file-upload and
 * photo-capture flows, long-press image saving, and app lifecycle signals sent to the page. The
 * constructor calls init, which builds the WebBridge, the chrome client, the page client, the
 * download listener and the "rendavel" JavaScript object in a fixed order. Page events go through
 * MyWebViewClient, which resets page-scoped bridge callbacks on start, forwards errors to the host
 * and to analytics, and on finish runs a script that calls back into configShareData. A file
 * chooser stores a pending ValueCallback that the host activity must complete through
 * deliverUploadUris or deliverUploadUri after request code 10000 (gallery) or 1001 (camera). While
 * attached, the view listens to app-wide component and activity callbacks, so the page hears when
 * the UI is hidden and when its activity resumes or pauses.
 */
package cn.cydevex.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.core.content.FileProvider;

import cn.cydevex.common_lib.R;
import cn.cydevex.ui.UiUtil;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.util.AndroidPlatformUtil;
import cn.cydevex.util.ContextUtil;
import cn.cydevex.util.app.AppInstanceHelper;
import cn.cydevex.web.SingleMediaScanner;
import cn.cydevex.util.UrlUtils;

import com.rendavel.web.RendavelWebView;
import com.rendavel.web.WebBridge;
import com.rendavel.web.callback.Callback;
import com.rendavel.web.callback.NavigationCallback;
import com.rendavel.web.callback.NavigationCustomCallback;
import com.rendavel.web.callback.OnShareReturnListener;
import com.rendavel.web.callback.SocialCallback;
import com.rendavel.web.callback.SocialUiCallback;
import com.rendavel.web.callback.WebHttpInterceptor;
import com.rendavel.web.utils.WebViewStatics;
import com.rendavel.web.webkit.DownloadListener;
import com.rendavel.web.webkit.FileChooserParams;
import com.rendavel.web.webkit.HitTestResult;
import com.rendavel.web.webkit.SslError;
import com.rendavel.web.webkit.SslErrorHandler;
import com.rendavel.web.webkit.ValueCallback;
import com.rendavel.web.webkit.WebChromeClient;
import com.rendavel.web.webkit.WebResourceError;
import com.rendavel.web.webkit.WebResourceRequest;
import com.rendavel.web.webkit.WebResourceResponse;
import com.rendavel.web.webkit.WebSettings;
import com.rendavel.web.webkit.WebViewClient;
import com.tencent.smtt.export.external.DexLoader;
import com.tencent.smtt.sdk.WebView;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.data.SocialConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoader;
import com.obvalia.log.model.IndexParam;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.IGetDevice;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.permission.PermissionHelper;
import com.obvalia.utils.toast.ToastUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with its own bridge as both navigation callbacks and forwards those calls to
 * host-set callbacks. ComponentCallbacks2 and ActivityLifecycleCallbacks are registered on attach
 * and removed on detach, so the page can learn of background and foreground changes.
 */
public class BaseWebView extends RendavelWebView
        implements NavigationCustomCallback, NavigationCallback, View.OnLongClickListener, ComponentCallbacks2, Application.ActivityLifecycleCallbacks {
    /**
     * onHttpError is fed from onReceivedHttpError with the HTTP status and reason phrase.
     * onLoadError is fed from both onReceivedError overloads with the engine's error code and
     * description.
     */
    public interface OnErrorListener {
        void onHttpError(int errorCode, String description);
        void onLoadError(int errorCode, String description);
    }

    /**
     * Host hook for visible state. Progress and title come from the chrome client, page start and
     * the set_fullscreen / set_orientation query values come from the page client, the share
     * prompt comes from configShareData, and the back request comes from back() once history is
     * used up.
     */
    public interface OnUiListener {
        void onPageLoadStarted();
        void onProgressChanged2(int newProgress);
        void onTitleChanged(String title);
        void onBackRequested();
        void onPromptShareChanged(boolean prompt);
        void onOrientationChanged(String orientation);
        void onFullScreenChanged(int fullScreen);
    }

    /**
     * When a listener is set, it replaces the direct permission request. The host then has to call
     * takePhoto or saveLongClickImage itself after showing its tip.
     */
    public interface OnPermissionTipListener {
        void onSaveImageTip();

        void onCameraTip();
    }

    /**
     * Called last in onPageFinished, after logging, share-data injection and timing.
     */
    public interface OnPageFinishedListener {
        void onPageFinished2(RendavelWebView view, String url);
    }

    /**
     * Built once by getCaptureFilePath and then reused for every later capture, so each new photo
     * is written to the same file.
     */
    private String capturePath;
    private boolean longClickEnabled = true;
    private WebBridge bridge;
    /**
     * Pending result for onShowFileChooser, which takes an array of Uris through
     * deliverUploadUris. fileUploadCallback below is the older single-Uri path set by
     * openFileChooser. Each is cleared after one delivery so a page chooser is completed only
     * once.
     */
    private ValueCallback<Object> uploadCallbackAboveFive;
    private ValueCallback<Object> fileUploadCallback;
    /**
     * If set and it returns true, the host has taken the chooser request and must complete the
     * filePathCallback itself. A false return falls through to the built-in sheet or picker.
     */
    public Function3<RendavelWebView, ValueCallback<Object>, FileChooserParams, Boolean>
            fileChooserHandler;
    /**
     * Invoked with the URL at each onPageStarted. The returned value is ignored.
     */
    public Function1<String, Void> pageStartedCallback;
    private OnUiListener uiListener;
    private OnErrorListener errorListener;
    private WebHttpInterceptor webHttpInterceptor;
    private IWebViewHelper webViewHelper;
    private IGetDevice deviceInfoProvider;
    private OnPageFinishedListener pageFinishedListener;
    private NavigationCallback navigationCallback;
    private NavigationCustomCallback navigationCustomCallback;
    private OnPermissionTipListener permissionTipListener;
    /**
     * Filled by onLongClick from the hit-test extra and read later by saveLongClickImage, possibly
     * after a permission prompt.
     */
    private String longClickImageUrl = "";
    /**
     * True from loadHomeUrl until the next onPageFinished, which resets it.
     */
    private boolean loadingHomePage;
    private String homeUrl = "about:blank";
    /**
     * Replaced with each finished page's URL in onPageFinished.
     */
    private String lastPageUrl = " first url";
    private String urlKey = "url";
    private String preUrlKey = "preUrl";
    /**
     * Set by onTrimMemory at TRIM_MEMORY_UI_HIDDEN and cleared by any activity resume. It picks
     * the type 0 or 1 reported to the page.
     */
    private boolean uiHidden;

    /**
     * Copies the helper's current URL into the bridge. This needs bridge to be non-null; the
     * constructor builds it before any public setter can run.
     */
    private void syncHelperToBridge() {
        if (this.webViewHelper != null) {
            this.bridge.setCurrentUrl(this.webViewHelper.getUrl());
        }
    }

    public void setErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * Replaces the bridge's social callback. Navigation-bar requests go to the given callback,
     * while share requests go to whichever webViewHelper is set when the page asks.
     */
    public void setSocialUiCallback(SocialUiCallback callback) {
        this.bridge.setSocialCallback(new SocialCallback() {
            @Override
            public void setupNavigationBar(boolean bVisible) {
                callback.setupNavigationBar(bVisible);
            }

            @Override
            public void shareWithConfig(Param shareData, OnShareReturnListener listener, int defaultType) {
                BaseWebView.this.webViewHelper.share(shareData, listener, SocialConfig.SocialType.fromValue(defaultType));
            }
        });
    }

    public void setUiListener(OnUiListener listener) {
        this.uiListener = listener;
    }

    /**
     * Setting the helper also pushes its URL to the bridge right away, so the bridge's current URL
     * follows the latest helper.
     */
    public void setWebViewHelper(IWebViewHelper webViewHelper) {
        this.webViewHelper = webViewHelper;
        this.syncHelperToBridge();
    }

    /**
     * init runs inside the constructor, so the bridge, clients and JavaScript object exist before
     * any setter or load call.
     */
    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.init();
    }

    /**
     * Order matters: the bridge is created first because later steps register on it, and
     * createChromeClient must run before setWebChromeClient because chromeClient is null until
     * then. deviceInfoProvider is still null at construction time, so setUpLoadDeviceInfoImp
     * pushes it to the bridge again later.
     */
    private void initWebView(Activity parentActivity) {
        this.bridge = new WebBridge(this);
        WebSettings webSettings = this.getSettings();
        // Cache directory under the app data dir. The mkdirs result is not checked, so a failure
        // only shows up later.
        String cacheDirPath = PathManager.getInstance().getDataDir() + "webcache/";
        File cacheDir = new File(cacheDirPath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        this.bridge.loadUrl(cacheDirPath);
        this.createChromeClient();
        int version = Build.VERSION.SDK_INT;
        // Lets media start without a user tap on API 17+. From API 21, compatibility mode allows
        // some mixed HTTP content on HTTPS pages.
        if (version >= 17) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        if (version >= 21) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The listener sits on the inner view, so onLongClick receives that inner view as v.
        this.getInnerWebView().setOnLongClickListener(this);
        this.setWebChromeClient(this.chromeClient);
        this.setWebViewClient(new BaseWebView.MyWebViewClient());
        this.setDownloadListener(new MyWebViewDownLoadListener());
        BaseWebView.RendaVelJavaScriptInterface jsInterface = new BaseWebView.RendaVelJavaScriptInterface(parentActivity, this);
        // Exposed to page scripts as window.rendavel. The script run in onPageFinished calls
        // rendavel.configShareData.
        this.addJavascriptInterface(jsInterface, "rendavel");
        this.bridge.setNavigationCallback(this);
        this.bridge.setNavigationCustomCallback(this);
        this.bridge.setDeviceProvider(this.deviceInfoProvider);
    }

    private void init() {
        Activity parentActivity = UiUtil.getActivity(this);
        this.initWebView(parentActivity);
    }

    private WebChromeClient chromeClient;

    /**
     * When set, it is invoked with null and its Bitmap is used as the video poster. Otherwise the
     * parent's poster is used.
     */
    public Function1<Void, Bitmap> defaultVideoPosterProvider;

    private void createChromeClient() {
        this.chromeClient = new WebChromeClient() {
            // State kept between onShowCustomView and onHideCustomView: the full-screen view added
            // to the decor view and the orientation to restore.
            private View customView;
            private int previousOrientation;

            @Override
            public Bitmap getDefaultVideoPoster() {
                return defaultVideoPosterProvider != null ? (Bitmap) defaultVideoPosterProvider.invoke(null) : super.getDefaultVideoPoster();
            }

            @Override
            @TargetApi(21)
            public boolean onShowFileChooser(RendavelWebView view, ValueCallback<Object> filePathCallback, FileChooserParams fileChooserParams) {
                Activity parentActivity = UiUtil.getActivity(BaseWebView.this);
                if (ContextUtil.isDestroyed(parentActivity)) {
                    return false;
                } else {
                    BaseWebView.this.uploadCallbackAboveFive = filePathCallback;
                    if (fileChooserHandler != null && (Boolean)fileChooserHandler.invoke(view, filePathCallback, fileChooserParams)) {
                        return true;
                    } else if (fileChooserParams.isCaptureEnabled()) {
                        BaseWebView.this.showImagePickerSheet();
                        return true;
                    } else {
                        Intent intent = new Intent("android.intent.action.GET_CONTENT");
                        intent.addCategory("android.intent.category.OPENABLE");
                        String[] acceptTypes = fileChooserParams.getAcceptTypes();
                        if (acceptTypes != null && acceptTypes.length != 0 && !TextUtils.isEmpty(acceptTypes[0])) {
                            intent.setType(fileChooserParams.getAcceptTypes()[0]);
                        } else {
                            intent.setType("*/*");
                        }

                        parentActivity.startActivityForResult(Intent.createChooser(intent, parentActivity.getString(R.string.file_chooser)), 10000);
                        return true;
                    }
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Object> uploadFile, String acceptType, String capture) {
                Activity parentActivity = UiUtil.getActivity(BaseWebView.this);
                if (!ContextUtil.isDestroyed(parentActivity)) {
                    BaseWebView.this.fileUploadCallback = uploadFile;
                    Intent intent = new Intent("android.intent.action.GET_CONTENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    if (TextUtils.isEmpty(acceptType)) {
                        intent.setType("*/*");
                    } else {
                        intent.setType(acceptType);
                    }

                    parentActivity.startActivityForResult(Intent.createChooser(intent, BaseWebView.this.getContext().getString(R.string.file_chooser)), 10000);
                }
            }

            // Removes the full-screen view from the decor view and restores the orientation saved
            // when it was shown. If no activity or window is found, customView is kept, so a later
            // hide can still remove it.
            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                if (this.customView != null) {
                    Activity parentActivity = UiUtil.getActivity(BaseWebView.this);
                    if (parentActivity != null && parentActivity.getWindow() != null && parentActivity.getWindow().getDecorView() != null) {
                        ((ViewGroup)parentActivity.getWindow().getDecorView()).removeView(this.customView);
                        this.customView = null;
                        parentActivity.setRequestedOrientation(this.previousOrientation);
                    }
                }
            }

            // Saves the requested orientation before adding the view, so onHideCustomView can
            // restore it. Without an activity window the view is not shown and the previous state
            // is unchanged.
            @Override
            public void onShowCustomView(View view, kotlin.jvm.functions.Function0<kotlin.Unit> customViewCallback) {
                super.onShowCustomView(view, customViewCallback);
                Activity parentActivity = UiUtil.getActivity(BaseWebView.this);
                if (parentActivity != null && parentActivity.getWindow() != null && parentActivity.getWindow().getDecorView() != null) {
                    this.previousOrientation = parentActivity.getRequestedOrientation();
                    this.customView = view;
                    ((ViewGroup)parentActivity.getWindow().getDecorView()).addView(view);
                }
            }

            // Forwards progress after the parent's handling, only when a UI listener is set.
            @Override
            public void onProgressChanged(RendavelWebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (BaseWebView.this.uiListener != null) {
                    BaseWebView.this.uiListener.onProgressChanged2(newProgress);
                }
            }

            // Forwards each received title to the UI listener, when one is set.
            @Override
            public void onReceivedTitle(RendavelWebView view, String title) {
                super.onReceivedTitle(view, title);
                if (BaseWebView.this.uiListener != null) {
                    BaseWebView.this.uiListener.onTitleChanged(title);
                }
            }
        };
    }

    /**
     * Logs only when the shared config's logEnabled is on. Errors go to Log.e and the rest to
     * TKLog. The tag is the runtime simple class name, so a subclass logs under its own name.
     */
    @Deprecated
    private void logParam(Param param, boolean error) {
        if (param != null) {
            if (WebViewConfigManager.getInstance().getConfig().logEnabled) {
                String tag = this.getClass().getSimpleName();
                if (error) {
                    Log.e(tag, param.toString());
                } else {
                    TKLog.logMessage(tag, param.toString());
                }

            }
        }
    }

    @Deprecated
    private void logDebug(Param param) {
        this.logParam(param, false);
    }

    @Deprecated
    private void logError(Param param) {
        this.logParam(param, true);
    }

    /**
     * Sheet with item 1 for the camera and item 2 for gallery images. Any other value completes
     * the pending chooser with null and clears it, so the page's file input is not left waiting.
     */
    public void showImagePickerSheet() {
        Activity parentActivity = UiUtil.getActivity(this);
        if (!ContextUtil.isDestroyed(parentActivity)) {
            ArrayList<XCEditSheet.Item> buttons = new ArrayList<>();
            buttons.add(new XCEditSheet.Item(1, parentActivity.getString(R.string.im_camera)));
            buttons.add(new XCEditSheet.Item(2, parentActivity.getString(R.string.im_photo)));
            // Final copy captured by the anonymous listener below.
            Activity finalParentActivity = parentActivity;
            XCEditSheet.show(parentActivity, "", buttons, new XCEditSheet.OnEditItemSelectedListener() {
                @Override
                public void onEditItemSelected(int which) {
                    if (which == 1) {
                        BaseWebView.this.takePhotoWithTip(finalParentActivity);
                    } else if (which == 2) {
                        Intent intent = new Intent("android.intent.action.GET_CONTENT");
                        intent.addCategory("android.intent.category.OPENABLE");
                        intent.setType("image/*");
                        // Image-only content picker. Its result comes back under the same request
                        // code 10000 as the generic chooser.
                        finalParentActivity.startActivityForResult(Intent.createChooser(intent, finalParentActivity.getString(R.string.file_chooser)), 10000);
                    } else if (BaseWebView.this.uploadCallbackAboveFive != null) {
                        BaseWebView.this.uploadCallbackAboveFive.receiveValue(null);
                        BaseWebView.this.uploadCallbackAboveFive = null;
                    }

                }
            });
        }
    }

    /**
     * Builds the path lazily as temp dir + "/" + current millis + ".jpg", e.g. temp dir "/t" at
     * 12345 ms gives "/t/12345.jpg". With no temp dir it shows a toast and returns null, and
     * capturePath stays null, so the next call tries again.
     */
    public String getCaptureFilePath() {
        if (this.capturePath == null) {
            String tmpFileRoot = PathManager.getInstance().getTempDir();
            if (tmpFileRoot == null) {
                ToastUtil.show(R.string.permission_storage_take_photo);
                return null;
            }

            this.capturePath = tmpFileRoot + "/" + System.currentTimeMillis() + ".jpg";
        }

        return this.capturePath;
    }

    /**
     * After storage permission, it loads longClickImageUrl through the app image loader, writes it
     * as a JPEG named by the current millis into the public pictures dir, runs a media scan and
     * shows the path. The file name is appended with no separator, so getPublicPicDir is expected
     * to end with one. A failed load or a destroyed activity ends the flow without a message.
     */
    public void saveLongClickImage(final Activity parent) {
        PermissionHelper.getInstance().requestStorage(parent, new PermissionHelper.OnSingleRequestPermisson() {
            @Override
            public void onGranted(boolean bGranted) {
                if (bGranted) {
                    AppInstanceHelper.getInstance().getImageLoader().loadImage(BaseWebView.this.longClickImageUrl, new ImageLoader.OnLoadComplete() {
                        @Override
                        public void onLoadComplete(boolean success, Bitmap bitmap, String imageUrl) {
                            if (success && bitmap != null) {
                                if (ContextUtil.isDestroyed(parent)) {
                                    return;
                                }

                                File fileToSave = new File(PathManager.getInstance().getPublicPicDir() + System.currentTimeMillis() + ".jpg");
                                FileEx.saveBitmap(bitmap, fileToSave);
                                new SingleMediaScanner(parent, fileToSave);
                                ToastUtil.showText(BaseWebView.this.getContext().getString(R.string.save_to, fileToSave.getAbsolutePath()));
                            }

                        }
                    });
                } else {
                    ToastUtil.show(R.string.permission_storage_deny_for_save);
                }

            }
        });
    }

    /**
     * With a tip listener set, only the tip is shown and the camera is not opened here.
     */
    private void takePhotoWithTip(Activity parent) {
        if (this.permissionTipListener != null) {
            this.permissionTipListener.onCameraTip();
        } else {
            this.takePhoto(parent);
        }
    }

    /**
     * After camera permission, it asks the camera app to write into getCaptureFilePath. From API
     * 24 it uses a FileProvider content Uri whose authority is the app package name, so the
     * manifest's provider must declare that authority; older versions use a file Uri. "output" is
     * the MediaStore.EXTRA_OUTPUT key, and the result returns under request code 1001.
     */
    public void takePhoto(final Activity parent) {
        PermissionHelper.getInstance().requestCamera(parent, new PermissionHelper.OnSingleRequestPermisson() {
            @Override
            public void onGranted(boolean bGranted) {
                if (bGranted) {
                    String capturePath = BaseWebView.this.getCaptureFilePath();
                    if (capturePath == null) {
                        return;
                    }

                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    File file = new File(capturePath);
                    Uri imageUri;
                    if (AndroidPlatformUtil.isSdkAtLeast(24)) {
                        imageUri = FileProvider.getUriForFile(parent, com.obvalia.utils.ContextUtil.getAppContext().getPackageName(), file);
                    } else {
                        imageUri = Uri.fromFile(file);
                    }

                    intent.putExtra("output", imageUri);
                    parent.startActivityForResult(intent, 1001);
                } else {
                    ToastUtil.show(R.string.permission_camera_deny);
                }

            }
        });
    }

    /**
     * One-shot delivery for the onShowFileChooser path. Passing null tells the page nothing was
     * picked. Calls made with nothing pending are ignored.
     */
    public void deliverUploadUris(Uri[] uris) {
        if (this.uploadCallbackAboveFive != null) {
            this.uploadCallbackAboveFive.receiveValue(uris);
            this.uploadCallbackAboveFive = null;
        }

    }

    /**
     * Lets the host choose between deliverUploadUris and deliverUploadUri when an activity result
     * arrives.
     */
    public boolean hasPendingUploadAboveFive() {
        return this.uploadCallbackAboveFive != null;
    }

    /**
     * Replaces any pending callback without completing the old one.
     */
    public void setmUploadCallbackAboveFive(ValueCallback<Object> uploadCallbackAboveFive) {
        this.uploadCallbackAboveFive = uploadCallbackAboveFive;
    }

    /**
     * One-shot delivery for the openFileChooser path, cleared after use.
     */
    public void deliverUploadUri(Uri uri) {
        if (this.fileUploadCallback != null) {
            this.fileUploadCallback.receiveValue(uri);
            this.fileUploadCallback = null;
        }

    }

    public boolean hasPendingUpload() {
        return this.fileUploadCallback != null;
    }

    /**
     * Packs source, failingUrl, errorCode and description into a JSON string used as the
     * IndexParam custom value, and reports it as event "WebView"/"1001" under the given module.
     * Any exception is swallowed so reporting never throws back into a client callback.
     */
    void reportWebError(String module, String sourceClass, String url, int errorCode, String description) {
        try {
            JSONObject json = new JSONObject();
            json.put("source", sourceClass);
            json.put("failingUrl", url);
            json.put("errorCode", errorCode);
            json.put("description", description);
            IndexParam indexParam = new IndexParam();
            indexParam.setModule(module);
            indexParam.setCustom(json.toString());
            UMAnalyticsHelper.reportEvent("WebView", "1001", indexParam);
        } catch (Exception e) {
        }

    }

    /**
     * The flag tells onPageFinished that reaching homeUrl was requested. The same URL is also
     * passed to the auto-track helper.
     */
    public void loadHomeUrl() {
        this.loadingHomePage = true;
        this.loadUrl(this.homeUrl);
        SensorsDataAutoTrackHelper.loadUrl(this, this.homeUrl);
    }

    /**
     * Dispatches on the concrete inner view type. If the inner view is neither the X5 nor the
     * system WebView, nothing is posted.
     */
    public void postUrl(String url, byte[] postData) {
        View inner = this.getInnerWebView();
        if (inner instanceof WebView) {
            ((WebView) inner).postUrl(url, postData);
        } else if (inner instanceof android.webkit.WebView) {
            ((android.webkit.WebView) inner).postUrl(url, postData);
        }
    }

    public void setEnableDebug(boolean bEnabled) {
        this.setWebContentsDebuggingEnabled(bEnabled);
    }

    public void setOnPageFinishedListener(OnPageFinishedListener listener) {
        this.pageFinishedListener = listener;
    }

    /**
     * The null check covers calls made before the bridge exists. After construction the provider
     * reaches the bridge right away.
     */
    public void setUpLoadDeviceInfoImp(IGetDevice upLoadDeviceInfoImp) {
        this.deviceInfoProvider = upLoadDeviceInfoImp;
        if (this.bridge != null) {
            this.bridge.setDeviceProvider(this.deviceInfoProvider);
        }

    }

    /**
     * True only when a helper is set, the helper reports not ready, and the bridge is ready. The
     * bridge's ready flag is set on every page start. With no helper, back() does nothing.
     */
    public boolean canHandleBackPress() {
        return this.webViewHelper == null ? false : !this.webViewHelper.isReady() && this.bridge.ready;
    }

    /**
     * Downloads are not done in the view. The URL is handed to an external VIEW intent, and the
     * size, type and disposition are ignored. If no app can open it, only a stack trace is
     * printed.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        private MyWebViewDownLoadListener() {
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Activity parentActivity = UiUtil.getActivity(BaseWebView.this);
            if (!ContextUtil.isDestroyed(parentActivity)) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                try {
                    parentActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private class MyWebViewClient extends WebViewClient {
        private MyWebViewClient() {
        }

        /**
         * Every navigation first cancels any voice recording and releases bridge audio.
         * "...?set_fullscreen=1" calls onFullScreenChanged(1). A non-numeric value throws inside
         * the shared try, so the orientation step is skipped too. set_orientation is forwarded
         * even when absent, as null. The helper then gets first refusal, local file URLs stay in
         * the view, and non-http(s) schemes such as "tel:123" go to an external activity. If that
         * launch fails, false lets the view try the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(RendavelWebView view, String url) {
            if (ContextUtil.isDestroyed(UiUtil.getActivity(BaseWebView.this))) {
                return false;
            } else {
                if (BaseWebView.this.bridge.getVoiceRecord() != null) {
                    BaseWebView.this.bridge.getVoiceRecord().cancel();
                }
                BaseWebView.this.bridge.releaseAudio();

                try {
                    if (UrlUtils.getQueryParam(url, "set_fullscreen") != null) {
                        int fullScreen = Integer.valueOf(UrlUtils.getQueryParam(url, "set_fullscreen"));
                        if (BaseWebView.this.uiListener != null) {
                            BaseWebView.this.uiListener.onFullScreenChanged(fullScreen);
                        }
                    }

                    String orientation = UrlUtils.getQueryParam(url, "set_orientation");
                    if (BaseWebView.this.uiListener != null) {
                        BaseWebView.this.uiListener.onOrientationChanged(orientation);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (BaseWebView.this.webViewHelper != null && BaseWebView.this.webViewHelper.interceptUrl(url)) {
                    return true;
                }
                if (WebBridge.isLocalFileUrl(url)) {
                    return false;
                }
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        view.getContext().startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
                return false;
            }
        }

        /**
         * Legacy error path: logs, records a timing error, notifies the error listener and reports
         * under module "onReceivedError_view", with the host context's class name as the source.
         */
        @Override
        public void onReceivedError(RendavelWebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Param param = new Param();
            param.put("method", "onReceivedError");
            param.put("errorCode", errorCode);
            param.put("description", description);
            param.put("url", failingUrl);
            BaseWebView.this.logError(param);
            WebViewStatics.logTimingError(view, failingUrl, errorCode, description);
            if (BaseWebView.this.errorListener != null) {
                BaseWebView.this.errorListener.onLoadError(errorCode, description);
            }

            BaseWebView.this.reportWebError("onReceivedError_view", view.getContext().getClass().getName(), failingUrl, errorCode, description);

        }

        /**
         * The log entry is built only on API 23+. Timing, the listener and the report run on every
         * level, with the CharSequence description turned into a String.
         */
        @Override
        public void onReceivedError(final RendavelWebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (Build.VERSION.SDK_INT >= 23) {
                Param param = new Param();
                param.put("method", "onReceivedError");
                param.put("url", request.getUrl());
                param.put("errorCode", error.getErrorCode());
                param.put("description", error.getDescription());
                BaseWebView.this.logError(param);
            }

            WebViewStatics.logTimingError(view, request.getUrl().toString(), error.getErrorCode(), error.getDescription().toString());
            if (BaseWebView.this.errorListener != null) {
                BaseWebView.this.errorListener.onLoadError(error.getErrorCode(), error.getDescription().toString());
            }

            BaseWebView.this.reportWebError("onReceivedError_webview", view.getContext().getClass().getName(), request.getUrl().toString(), error.getErrorCode(), error.getDescription().toString());
        }

        /**
         * The HTTP status code is used as the error code for both the listener and the analytics
         * report, and the reason phrase as the description.
         */
        @Override
        public void onReceivedHttpError(RendavelWebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Param param = new Param();
            param.put("method", "onReceivedHttpError");
            param.put("statusCode", errorResponse.getStatusCode());
            param.put("description", errorResponse.getReasonPhrase());
            param.put("url", request.getUrl());
            BaseWebView.this.logError(param);
            WebViewStatics.logTimingError(view, request.getUrl().toString(), errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
            if (BaseWebView.this.errorListener != null) {
                BaseWebView.this.errorListener.onHttpError(errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
            }

            BaseWebView.this.reportWebError("onReceivedHttpError", view.getContext().getClass().getName(), request.getUrl().toString(), errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
        }

        /**
         * Reports the view's current URL, or "" when there is none, with the primary SSL error
         * code. The report has its own try, so a failure there does not stop the log and timing
         * steps.
         */
        @Override
        public void onReceivedSslError(RendavelWebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            String url = view.getUrl() == null ? "" : view.getUrl();

            try {
                BaseWebView.this.reportWebError("onReceivedSslError", view.getContext().getClass().getName(), url, error.getPrimaryError(), "KEY_SSL_ERROR");
            } catch (Exception e) {
                e.printStackTrace();
            }

            Param param = new Param();
            param.put("method", "onReceivedSslError");
            param.put("primaryError", error.getPrimaryError());
            param.put("url", url);
            BaseWebView.this.logError(param);
            WebViewStatics.logTimingError(view, url, error.getPrimaryError(), "SslError");
        }

        /**
         * pageStartedCallback runs first. Then the previous page's status, network-error and
         * record-timeout callbacks are dropped before the UI hears of the new load, so the new
         * page never receives events meant for the old one.
         */
        @Override
        public void onPageStarted(RendavelWebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (pageStartedCallback != null) {
                pageStartedCallback.invoke(url);
            }

            BaseWebView.this.clearBridgeCallbacks();
            if (BaseWebView.this.uiListener != null) {
                BaseWebView.this.uiListener.onPageLoadStarted();
            }

            Param param = new Param();
            param.put("method", "onPageStarted");
            param.put("url", url);
            BaseWebView.this.logDebug(param);
            WebViewStatics.startTiming(view, url);
        }

        /**
         * Clears loadingHomePage and records lastPageUrl for the next finish.
         */
        @Override
        public void onPageFinished(RendavelWebView view, String url) {
            super.onPageFinished(view, url);
            if (!BaseWebView.this.loadingHomePage && BaseWebView.this.homeUrl.equals(url)) {
                try {
                    JSONObject jump = new JSONObject();
                    jump.put(BaseWebView.this.urlKey, url);
                    jump.put(BaseWebView.this.preUrlKey, BaseWebView.this.lastPageUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            BaseWebView.this.loadingHomePage = false;
            BaseWebView.this.lastPageUrl = url;
            Param param = new Param();
            param.put("method", "onPageFinished");
            param.put("url", url);
            BaseWebView.this.logDebug(param);
            // Reads the page's document.shareObject and passes it as JSON text to
            // rendavel.configShareData. When the page defines none, JSON.stringify yields
            // undefined, and configShareData treats a null, empty or "undefined" argument the same
            // way.
            view.evaluateJavascript("rendavel.configShareData(JSON.stringify(document.shareObject))", (android.webkit.ValueCallback<String>) null);
            WebViewStatics.logTimingSuccess(view, url);
            if (BaseWebView.this.pageFinishedListener != null) {
                BaseWebView.this.pageFinishedListener.onPageFinished2(view, url);
            }

        }
    }

    /**
     * Teardown order: stop recording, stop loading, drop child views, turn off JavaScript,
     * navigate to homeUrl, release audio, then release and clear the helper. After this,
     * canHandleBackPress is false until a new helper is set.
     */
    public void destroyWebView() {
        if (this.bridge.getVoiceRecord() != null) {
            this.bridge.getVoiceRecord().cancel();
        }

        this.stopLoading();
        this.removeAllViews();
        this.getSettings().setJavaScriptEnabled(false);
        this.loadHomeUrl();
        this.bridge.releaseAudio();
        this.bridge.releaseAudio();
        if (this.webViewHelper != null) {
            this.webViewHelper.release();
            this.webViewHelper = null;
        }

        this.disableTbsUpdateGate();
    }

    // Clears a field inside the X5 core's engine classes by reflection.
    private void disableTbsUpdateGate() {
        // Follows a chain of reflective calls: a static method a(false) on a class loaded by name,
        // then b() twice to reach the DexLoader. Its class loader loads TbsUgEngine and reads its
        // mClassLoader, which loads a further class; the code reads that class's static field a
        // and sets field b on that object to null. Each "cccc" log line shows how far the chain
        // got. Any Throwable, such as a missing class or member, is caught so destroyWebView never
        // fails here.
        try {
            Log.d("cccc", "start");
            Class sdkClass = Class.forName("com.tencent.smtt.sdk.o");
            Object sdkInstance = sdkClass.getDeclaredMethod("a", Boolean.TYPE).invoke(sdkClass, Boolean.FALSE);
            Log.d("cccc", "dd=" + sdkInstance);
            Object wrapper = sdkClass.getDeclaredMethod("b").invoke(sdkInstance);
            Log.d("cccc", "r=" + wrapper);
            DexLoader dexLoader = (DexLoader) wrapper.getClass().getDeclaredMethod("b").invoke(wrapper);
            Log.d("cccc", "dexLoader=" + dexLoader);
            DexClassLoader classLoader = dexLoader.getClassLoader();
            Log.d("cccc", "classLoader=" + classLoader);
            Class engineClass = classLoader.loadClass("com.tencent.tbs.tbsshell.partner.ug.TbsUgEngine");
            Log.d("cccc", "clz2=" + engineClass);
            Object engine = engineClass.getDeclaredMethod("getInstance").invoke(engineClass);
            Field classLoaderField = engineClass.getDeclaredField("mClassLoader");
            classLoaderField.setAccessible(true);
            DexClassLoader engineClassLoader = (DexClassLoader) classLoaderField.get(engine);
            Log.d("cccc", "classLoader2=" + engineClassLoader);
            Class gspClass = engineClassLoader.loadClass("com.tencent.tbs.ug.core.gsp.g");
            Log.d("cccc", "clz3=" + gspClass);
            Field instanceField = gspClass.getDeclaredField("a");
            instanceField.setAccessible(true);
            Object gspInstance = instanceField.get(null);
            Log.d("cccc", "aa=" + gspInstance);
            Field targetField = gspClass.getDeclaredField("b");
            targetField.setAccessible(true);
            Log.d("cccc", "b2=" + targetField.get(gspInstance));
            targetField.set(gspInstance, null);
            Log.d("cccc", "end");
        } catch (Throwable e) {
            e.printStackTrace();
            Log.d("cccc", "throw");
        }

    }

    /**
     * Mirrors pauseWebView: the JavaScript timers resume only when the shared config's
     * controlTimers is on, then the helper is resumed and the bridge audio is restarted.
     */
    public void resumeWebView() {
        this.onResume();
        if (WebViewConfigManager.getInstance().getConfig().controlTimers) {
            this.resumeTimers();
        }

        if (this.webViewHelper != null) {
            this.webViewHelper.onResume();
        }

        this.bridge.resumeAudio();
    }

    /**
     * true releases bridge audio for good, while false only pauses it so resumeWebView can
     * continue playback.
     */
    public void pauseWebView(boolean bReleaseAudio) {
        this.onPause();
        if (WebViewConfigManager.getInstance().getConfig().controlTimers) {
            this.pauseTimers();
        }

        if (this.webViewHelper != null) {
            this.webViewHelper.onPause();
        }

        if (bReleaseAudio) {
            this.bridge.releaseAudio();
        } else {
            this.bridge.pauseAudio();
        }

    }

    /**
     * Back priority: a pending record callback is completed with null and takes the back press,
     * then history is used with audio released, otherwise false lets the host handle back.
     */
    public boolean goBackIfPossible() {
        if (this.bridge.recordCallback != null) {
            this.bridge.recordCallback.succeed(null);
            this.bridge.recordCallback = null;
            return true;
        } else if (this.canGoBack()) {
            this.goBack();
            this.bridge.releaseAudio();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same priority as goBackIfPossible but gated by canHandleBackPress, and it ends with
     * onBackRequested instead of returning false.
     */
    @Override
    public void back() {
        if (this.canHandleBackPress()) {
            if (this.bridge.recordCallback != null) {
                this.bridge.recordCallback.succeed(null);
                this.bridge.recordCallback = null;
            } else if (this.canGoBack()) {
                this.goBack();
                this.bridge.releaseAudio();
            } else if (this.uiListener != null) {
                this.uiListener.onBackRequested();
            }

        }
    }

    /**
     * Registers the app-wide callbacks on each attach; onDetachedFromWindow removes them. For an
     * X5 inner view it also asks the extension for standard full-screen video. Any exception there
     * is only logged.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.registerCallbacks();

        try {
            if (this.getInnerWebView() instanceof WebView && ((WebView) this.getInnerWebView()).getX5WebViewExtension() != null) {
                Bundle data = new Bundle();
                data.putBoolean("standardFullScreen", true);
                ((WebView) this.getInnerWebView()).getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Component callbacks go on the app context. Activity lifecycle callbacks need that context to
     * be an Application, otherwise only a log line is written and activity events never arrive.
     */
    private void registerCallbacks() {
        com.obvalia.utils.ContextUtil.getAppContext().registerComponentCallbacks(this);
        if (com.obvalia.utils.ContextUtil.getAppContext() instanceof Application) {
            ((Application) com.obvalia.utils.ContextUtil.getAppContext()).registerActivityLifecycleCallbacks(this);
        } else {
            TKLog.logMessage("webview", "depend on application context");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.unregisterCallbacks();
    }

    /**
     * Public so a host can drop the callbacks before detach. Component callbacks are removed from
     * the app context's application context.
     */
    public void unregisterCallbacks() {
        com.obvalia.utils.ContextUtil.getAppContext().getApplicationContext().unregisterComponentCallbacks(this);
        if (com.obvalia.utils.ContextUtil.getAppContext() instanceof Application) {
            ((Application) com.obvalia.utils.ContextUtil.getAppContext()).unregisterActivityLifecycleCallbacks(this);
        } else {
            TKLog.logMessage("webview", "depend on application context2");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    /**
     * Runs for every activity in the app. Only this view's own activity, compared by reference
     * with getContext(), triggers the network callback: type 0 if the UI had been hidden (e.g.
     * back from background), otherwise 1. uiHidden is cleared on any activity's resume.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (this.getContext() == activity && this.bridge.networkErrorCallback != null) {
            Param param = new Param();
            param.put("type", this.uiHidden ? 0 : 1);
            this.bridge.networkErrorCallback.succeed(param);
        }

        this.uiHidden = false;
    }

    /**
     * Sends type 1 only when this view's own activity pauses while the UI is still shown, e.g.
     * when another activity covers it. Going to the background is reported as type 0 from
     * onTrimMemory instead.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        if (this.getContext() == activity && !this.uiHidden && this.bridge.statusCallback != null) {
            Param param = new Param();
            param.put("type", 1);
            this.bridge.statusCallback.succeed(param);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Acts only on image hits. It stores the image URL and shows a one-item save sheet, then
     * returns true to take the long press. Every other case returns false so default handling goes
     * on. The activity is taken from v, which is the inner view that received the long press.
     */
    @Override
    public boolean onLongClick(View v) {
        if (!this.longClickEnabled) {
            return false;
        } else {
            Activity parent = UiUtil.getActivity(this);
            if (ContextUtil.isDestroyed(parent)) {
                return false;
            } else {
                HitTestResult result = this.getPalHitTestResult();
                if (result == null) {
                    return false;
                } else {
                    int type = result.getType();
                    if (type != android.webkit.WebView.HitTestResult.IMAGE_TYPE) {
                        return false;
                    } else {
                        this.longClickImageUrl = result.getExtra();
                        ArrayList<XCEditSheet.Item> buttons = new ArrayList<>();
                        buttons.add(new XCEditSheet.Item(0, this.getContext().getString(R.string.save_picture)));
                        XCEditSheet.show(parent, (String)null, buttons, new XCEditSheet.OnEditItemSelectedListener() {
                            @Override
                            public void onEditItemSelected(int which) {
                                if (which == 0) {
                                    Activity act = UiUtil.getActivity(v);
                                    if (ContextUtil.isDestroyed(act)) {
                                        return;
                                    }

                                    if (permissionTipListener != null) {
                                        permissionTipListener.onSaveImageTip();
                                    } else {
                                        BaseWebView.this.saveLongClickImage(act);
                                    }
                                }

                            }
                        });
                        return true;
                    }
                }
            }
        }
    }

    /**
     * Only TRIM_MEMORY_UI_HIDDEN counts: the page's status callback gets type 0 and uiHidden is
     * set, so the next resume of this view's activity reports type 0.
     */
    @Override
    public void onTrimMemory(int level) {
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            if (this.bridge.statusCallback != null) {
                Param param = new Param();
                param.put("type", 0);
                this.bridge.statusCallback.succeed(param);
            }
            this.uiHidden = true;
        }
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Drops the page-scoped callbacks at each page start and marks the bridge ready, which
     * canHandleBackPress reads.
     */
    private void clearBridgeCallbacks() {
        this.bridge.statusCallback = null;
        this.bridge.networkErrorCallback = null;
        this.bridge.recordTimeoutCallback = null;
        this.bridge.ready = true;
    }

    private class RendaVelJavaScriptInterface {
        private final RendavelWebView webView;

        RendaVelJavaScriptInterface(Context c, RendavelWebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void configShareData(final String shareData) {
            this.webView.post(new Runnable() {
                @Override
                public void run() {
                    // {"prompt":false} gives onPromptShareChanged(true). {} uses the default true
                    // and gives false. Invalid JSON leaves shareCalled true but calls no listener,
                    // and missing data gives false.
                    BaseWebView.this.bridge.shareCalled = shareData != null && shareData.length() > 0 && !shareData.equals("undefined");
                    if (BaseWebView.this.bridge.shareCalled) {
                        try {
                            JSONObject shareObject = new JSONObject(shareData);
                            boolean onlyPrompt = shareObject.optBoolean("prompt", true);
                            if (BaseWebView.this.uiListener != null) {
                                BaseWebView.this.uiListener.onPromptShareChanged(!onlyPrompt);
                            }
                        } catch (JSONException e) {
                        }
                    } else if (BaseWebView.this.uiListener != null) {
                        BaseWebView.this.uiListener.onPromptShareChanged(false);
                    }

                }
            });
        }

        @JavascriptInterface
        public void shareRendaVel(final String shareData) {
            this.webView.post(new Runnable() {
                @Override
                public void run() {
                    // prompt defaults to false, which shares to kAll; prompt true uses share_type.
                    // With "callback":"onShared", a finished share runs onShared(true) or
                    // onShared(false) in the page. Without a helper nothing is shared and no
                    // callback runs.
                    if (shareData != null && shareData.length() > 0 && !shareData.equals("undefined")) {
                        try {
                            JSONObject json = new JSONObject(shareData);
                            Param param = Param.fromJson(json);
                            boolean prompt = param.getBoolean("prompt", false);
                            SocialConfig.SocialType defaultType = prompt ? SocialConfig.SocialType.fromValue(param.getInt("share_type")) : SocialConfig.SocialType.kAll;
                            final String callbackName = json.optString("callback");
                            if (BaseWebView.this.webViewHelper != null) {
                                BaseWebView.this.webViewHelper.share(param, new OnShareReturnListener() {
                                    @Override
                                    public void onShareReturn(boolean result, int socialType) {
                                        if (!TextUtils.isEmpty(callbackName)) {
                                            String javaScript = callbackName + "(" + result + ")";
                                            BaseWebView.this.evaluateJavascript(javaScript, (android.webkit.ValueCallback<String>) null);
                                        }

                                    }

                                    @Override
                                    public void onShareClick(int socialType) {
                                    }
                                }, defaultType);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }
    }

    /**
     * The bridge calls these methods on this view (registered in initWebView), and each is
     * forwarded to the host-set callback. With no callback set, the call is dropped.
     */
    @Override
    public void orientationSetting(String orientation) {
        if (this.navigationCallback != null) {
            this.navigationCallback.orientationSetting(orientation);
        }

    }

    @Override
    public void setFullScreen(int fullScreen) {
        if (this.navigationCallback != null) {
            this.navigationCallback.setFullScreen(fullScreen);
        }

    }

    @Override
    public void setCloseButtonVisibility(int val) {
        if (this.navigationCallback != null) {
            this.navigationCallback.setCloseButtonVisibility(val);
        }

    }

    /**
     * Forwards the page's icon list and its click callback to the host's custom callback, if one
     * is set.
     */
    @Override
    public void setCustomRightBarButtons(List<String> icons, Callback callback) {
        if (this.navigationCustomCallback != null) {
            this.navigationCustomCallback.setCustomRightBarButtons(icons, callback);
        }

    }

    public void setNavigationCallback(NavigationCallback callback) {
        this.navigationCallback = callback;
    }

    public void setNavigationCustomCallback(NavigationCustomCallback callback) {
        this.navigationCustomCallback = callback;
    }

    public void setWebInterceptor(WebHttpInterceptor webInterceptor) {
        this.webHttpInterceptor = webInterceptor;
    }

    public WebBridge getmBridge() {
        return this.bridge;
    }

    public IWebViewHelper getIWebViewHelper() {
        return this.webViewHelper;
    }

    public OnPageFinishedListener getOnPageFinishedListener() {
        return this.pageFinishedListener;
    }

    public IGetDevice getUpLoadDeviceInfoImp() {
        return this.deviceInfoProvider;
    }

    public ValueCallback<Object> getmUploadCallbackAboveFive() {
        return this.uploadCallbackAboveFive;
    }
}
