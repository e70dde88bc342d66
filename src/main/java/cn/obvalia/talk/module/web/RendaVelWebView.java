/*
 * Hosts web pages inside the app and connects them to native features. A JsBridge set up in the
 * constructor routes page requests, by module and method name, to handlers for payment, video
 * upload, opening schemes, a parent check dialog, environment lookup, sharing and key-value
 * storage; each handler answers through its JsCallback. Nested client classes log and report load
 * errors, divert custom link schemes, and start file or camera choosers whose results come back
 * through onActivityResult, so the hosting activity must forward that call. A payment goes from
 * the buy handler through pay, then through a WebViewHandler message or an EventBus event, to a
 * server query whose answer reaches onSheetStatusSuccess or onSheetStatusFailed. While the view is
 * attached, app lifecycle and memory callbacks are turned into pause and resume messages for the
 * page.
 */
package cn.obvalia.talk.module.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import cn.cydevex.web.BaseWebView;
import cn.cydevex.web.JsBridge;
import cn.cydevex.web.JsBridge.JsCallback;
import cn.cydevex.web.JsBridge.JsResponse;
import cn.cydevex.web.JsBridge.NavCloseListener;
import cn.cydevex.web.JsBridge.ShareCallback;
import cn.cydevex.web.JsBridge.WebInterceptor;
import cn.cydevex.web.JsBridge.WebpageLoadingListener;
import cn.cydevex.web.MediaScanner;
import cn.cydevex.web.WebMonitor;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.weldalor.push.helper.PushHelper;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.common.HttpClient;
import cn.obvalia.talk.common.qrcode.QrDecoder;
import cn.obvalia.talk.common.dialogs.ParentCheckDlg;
import cn.obvalia.talk.module.message.model.ChatEntry;
import cn.obvalia.talk.module.pay.model.AliPayResult;
import cn.obvalia.talk.module.pay.model.PayEvent;
import cn.obvalia.talk.module.pay.model.PayOrder;
import cn.obvalia.talk.module.pay.request.PayRequest;
import cn.obvalia.talk.utils.picture.SelectLocalPicturesActivity;
import cn.obvalia.talk.utils.share.miniprogram.MiniProgramShareBuilder;
import cn.obvalia.talk.utils.share.ShareHelper;
import cn.obvalia.talk.utils.widgets.RendaVelSelectSheet;

import com.google.zxing.Result;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.obvalia.share.ShareConstants;
import com.obvalia.common.JsonParams;
import com.obvalia.common.Logger;
import com.obvalia.network.upload.Upload;
import com.obvalia.network.upload.UploadResult;
import com.obvalia.network.upload.VideoUploadTask;
import com.obvalia.talk.baseui.model.ActivityAction;
import com.obvalia.talk.baseui.media.picture.LocalPicture;
import com.obvalia.talk.baseui.media.picture.PictureSelectOptions;
import com.obvalia.talk.baseui.utils.BaseServerHelper;
import com.obvalia.talk.baseui.utils.context.ContextHelper;
import com.obvalia.talk.baseui.utils.config.AppIds;
import com.obvalia.talk.baseui.utils.voice.LoadingController;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.FileWriterUtil;
import com.obvalia.utils.StorageHelper;
import com.obvalia.utils.permission.PermissionManager;
import com.obvalia.utils.toast.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance acts as its own bridge navigation, share, push, payment, long-click, lifecycle and
 * memory listener, so all of these events reach the same fields, such as mBusinessBuyCallBack and
 * isInBackground.
 */
public class RendaVelWebView extends BaseWebView implements Application.ActivityLifecycleCallbacks,
        ComponentCallbacks2, View.OnLongClickListener, JsBridge.JsNavigationListener,
        JsBridge.JsShareListener, PushHelper.PushListener, PayRequest.PayCallback {
    /**
     * These keys are read from or written to bridge JSON; BUSINESS, DIALOG, SCHEME and
     * MODULE_LOCAL_DATA also serve as module names in registerHandler and as the module of error
     * JsResponse objects.
     */
    private static final String CHANNEL = "channel";
    private static final String TITLE = "title";
    private static final String TYPE = "type";
    private static final String BUSINESS = "business";
    private static final String DESCRIPTION = "description";
    private static final String IMAGE_URL = "image_url";
    private static final String AVATAR = "avatar";
    private static final String URL = "url";
    private static final String DIALOG = "dialog";
    /**
     * These are the item ids of the camera/photo sheet in showPhotoSelectDialog, where TAKE_PHOTO
     * is 1 and SELECT_PIC is 2; the sheet callback compares the picked index against them.
     */
    private static final int TAKE_PHOTO = 1;
    private static final int SELECT_PIC = TAKE_PHOTO + 1;
    private static final String TYPE_INT = "int";
    private static final String TYPE_STRING = "string";
    private static final String TYPE_BOOL = "boolean";
    /**
     * RendaVelJavaScriptInterface is exposed under this global name, and the scripts evaluated in
     * onPageFinished and canShare call "rendavel." functions, so the name and those scripts must
     * stay in step.
     */
    private static final String JS_INTERFACE_NAME = "rendavel";
    private static final String METHOD = "method";
    private static final String ERROR_CODE = "errorCode";
    private static final String LOCAL_DATA_KEY = "key";
    /**
     * Holds 1048576 bytes and is used with integer division, so 5242880 bytes show as 5 and
     * 1572864 bytes show as 1 in upload messages.
     */
    private static final long MB_TO_B = 1024 * 1024;
    private static final String MODULE_LOCAL_DATA = "localdata";
    private static final String VALUE = "value";
    private static final String MEDIA_TYPE = "media_type";
    private static final String SCHEME = "scheme";
    private static final String UNDEFINED = "undefined";
    /**
     * Each of these request codes is passed to startActivityForResult and then matched in
     * onActivityResult, so the three values must stay distinct.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 1001;
    private static final int REQUEST_CODE_SELECT_VIDEO = 1002;
    private static final String RECEIVED_ERROR = "onReceivedError";
    private static final String IMAGE_TYPE_ALL = "*/*";
    private static final int REQUEST_CODE_CHOOSE_FILE = 10000;
    private static final String IMAGE_TYPE_JPG = ".jpg";
    /**
     * takePhoto clears this path, takePhotoPath() fills it lazily, and onActivityResult reads it
     * again, so the camera output and the file handed back to the page are the same file.
     */
    private String takePhotoPath;
    /**
     * Holds the order from the last successful requestPay; its id is used in queryPayResult after
     * the payment SDK or the event reports success.
     */
    private PayOrder mPaySheet;
    /**
     * Set by pay, where 1 or 2 picks the request path; it is passed again to queryPayResult.
     */
    private int mPayMethod;
    /**
     * True from configWebView until disableLongClick is called; while false, onLongClick does
     * nothing.
     */
    private boolean supportLongClick;
    /**
     * Set when onTrimMemory reports the UI is hidden and cleared on any activity resume; it
     * decides the type value sent in pause and resume messages.
     */
    private boolean isInBackground;

    /**
     * The host is told here after each page finishes, once the share-configuration script has been
     * queued.
     */
    public interface OnPageFinished {
        void onPageFinished();
    }

    /**
     * The host performs the actual sharing. shareWithConfig calls onShare, the shareWeChat handler
     * calls onShareToWeChat, and configShareData or setupNavigationBar call onJsShareConfigured.
     */
    public interface OnJsShareListener {
        void onShare(@NonNull WebViewShareParams params, Bitmap icon, WXMiniProgramObject wxminiprogramObject,
                     String miniProgramImage, JsBridge.ShareCallback callback,
                     ShareHelper.ShareType type);

        void onShareToWeChat(String title, String desc, String imageUrl, String tumbImageUrl,
                             String url, ShareHelper.ShareType type, JsBridge.ShareCallback sharecallback);

        void onJsShareConfigured();
    }

    /**
     * Created from the application instance when the field is initialised and registered with the
     * app id in the constructor; pay hands it to requestPay for method 2.
     */
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(AppController.instance(), null);
    /**
     * Set through setJsShare from configShareData and read by canShare.
     */
    private boolean mHasJsSetShare = false;

    @Override
    public void back() {
    }

    /**
     * Does nothing with isHidden; it only notifies the share listener, if one is set.
     */
    @Override
    public void setupNavigationBar(boolean isHidden) {
        if (mOnJsShare != null) {
            mOnJsShare.onJsShareConfigured();
        }
    }

    @Override
    public void setFullScreen(int visibility) {

    }

    @Override
    public void orientationSetting(String orientation) {
    }

    @Override
    public void setCloseButtonVisibility(int visibility) {
    }

    /**
     * Holds the view through a WeakReference so queued messages do not keep it alive. pay hands it
     * to requestPay for method 1: message 1 carries a payment result string, and message 2 carries
     * a check result text.
     */
    private static class WebViewHandler extends Handler {

        private WeakReference<RendaVelWebView> rendaVelWebViewWeakReference;

        WebViewHandler(@NonNull RendaVelWebView rendaVelWebView) {
            super();
            rendaVelWebViewWeakReference = new WeakReference<>(rendaVelWebView);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // If the view has been collected, or its context is not an Activity, the message is
            // dropped and no callback is answered.
            RendaVelWebView rendaVelWebView = rendaVelWebViewWeakReference.get();
            if (rendaVelWebView == null) {
                return;
            }
            if (rendaVelWebView.getContext() == null || !(rendaVelWebView.getContext() instanceof Activity)) {
                return;
            }
            Activity activity = (Activity) rendaVelWebView.getContext();
            switch (msg.what) {
                case 1: {
                    // Only status "9000" leads to a server query, whose answer arrives through
                    // onSheetStatusSuccess or onSheetStatusFailed. Status "8000" and every other
                    // status answer the page directly with error code 2 and a tip.
                    AliPayResult payResult = new AliPayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The view itself is passed as the PayCallback, so the outcome comes back
                        // to the onSheetStatus methods below.
                        PayRequest.queryPayResult(activity, 1, rendaVelWebView.mPaySheet.getOrderId(),
                                rendaVelWebView.mPayMethod, rendaVelWebView);
                    } else {
                        String tip;
                        if (TextUtils.equals(resultStatus, "8000")) {
                            tip = DisplayUtils.isChinese() ? "支付结果确认中" : "Confirming";
                        } else {
                            tip = DisplayUtils.isChinese() ? "" : "Failed";
                        }

                        if (rendaVelWebView.mBusinessBuyCallBack != null) {
                            rendaVelWebView.mBusinessBuyCallBack.respond(
                                    new JsResponse(BUSINESS, tip, 2));
                        }
                    }
                    break;
                }
                case 2: {
                    // The check result is added to a language-dependent prefix, so a message
                    // object "ok" becomes "Result :ok" outside Chinese locales.
                    String tip = (DisplayUtils.isChinese() ? "检查结果为：" : "Result :") + msg.obj;
                    if (rendaVelWebView.mBusinessBuyCallBack != null) {
                        rendaVelWebView.mBusinessBuyCallBack.respond(
                                new JsResponse(BUSINESS, tip, 2));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Set by the older openFileChooser path and completed in onActivityResult below Lollipop.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Set by onShowFileChooser and completed by onActivityResult or by the photo sheet; it is
     * cleared once a result has been delivered on most paths.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveFive;

    /**
     * The image URL of the last long-pressed image.
     */
    private String saveImgUrl = "";
    private OnJsShareListener mOnJsShare;
    /**
     * Created during field initialisation, so it is ready before the constructor registers the buy
     * handler that uses it.
     */
    private Handler mHandler = new WebViewHandler(this);

    /**
     * The callback of the most recent business.buy request; each later stage of the payment
     * answers through it, and a new buy replaces it.
     */
    private JsCallback mBusinessBuyCallBack;
    /**
     * Stored by video.upload and answered by setUploadedVideo or onActivityResult; resetCallbacks
     * clears it on each page start.
     */
    private JsCallback mUploadVideoCallBack;
    /**
     * Built with this view; configWebView gives it a loader, and its callback fields are read by
     * the navigation and lifecycle methods.
     */
    private JsBridge mBridge = new JsBridge(this);
    private WebpageLoadingListener mWebpageLoading;
    private OnPageFinished mOnPageFinished;
    private WebInterceptor mWebInterceptor;
    /**
     * Kept so that destroy can cancel an upload that is still running.
     */
    private VideoUploadTask mVideoUploadTask;

    public RendaVelWebView(Context context) {
        this(context, null);
    }

    public RendaVelWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The three constructors chain here. The view is configured first, because that step gives
     * mBridge its loader, and then the bridge listeners and all handler groups are registered.
     */
    public RendaVelWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registering the app id here, before any page can call business.buy, means msgApi is
        // ready when pay uses it.
        msgApi.registerApp(AppIds.getWeChatAppId());
        configWebView();
        mBridge.setNavigationListener(this);
        mBridge.setShareListener(this);
        mBridge.setPermissionHint(AppResources.StringRes.permission_require);
        mBridge.setContextHelper(ContextHelper.create(context));
        registerBusinessBuyHandler();
        registerVideoHandler();
        registerSchemaHandler();
        registerDialogHandlers();
        registerCoreHandlers();
        registerWeChatShare();
        registerLocalDataHandler();
        // The guard avoids registering twice. destroy unregisters, and while registered
        // onEventMainThread receives payment return events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The cache directory is created if it is missing and passed to JsBridge.initSettings; when
     * StorageHelper returns null, null is passed on unchanged.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configWebView() {
        String cacheDir = StorageHelper.getInstance().getCacheDir();
        if (null != cacheDir) {
            File file = new File(cacheDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        WebSettings settings = getSettings();
        JsBridge.initSettings(settings, cacheDir);

        settings.setBlockNetworkImage(false);
        // Mixed-content mode exists only from Lollipop, so the call is guarded by the SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        }
        // Lets pages start media playback without a user gesture.
        settings.setMediaPlaybackRequiresUserGesture(false);

        // The clients receive the view's own context, which MyWebViewClient later uses to start
        // intents and may finish when it is an Activity.
        setWebViewClient(new MyWebViewClient(getContext()));
        setDownloadListener(new MyWebViewDownLoadListener(getContext()));
        setWebChromeClient(new MyWebChromeClient());

        setOnLongClickListener(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Page scripts can call shareRendaVel and configShareData on this object.
        addJavascriptInterface(new RendaVelJavaScriptInterface(this), JS_INTERFACE_NAME);
        // The loader can be cancelled by the user and times out after 180000 ms, which is three
        // minutes; shouldOverrideUrlLoading and destroy also cancel it.
        mBridge.loader = new LoadingController(getContext());
        mBridge.loader.setCancelable(true);
        mBridge.loader.setTimeout(180000);
        supportLongClick = true;
    }

    /**
     * Both file-URL access settings are set from the single flag, so they are always turned on or
     * off together.
     */
    public void setAllowFileAccessFromFileURLs(boolean allowUniversalAccess) {
        WebSettings settings = getSettings();
        settings.setAllowUniversalAccessFromFileURLs(allowUniversalAccess);
        settings.setAllowFileAccessFromFileURLs(allowUniversalAccess);
    }

    public void disableLongClick() {
        supportLongClick = false;
    }

    /**
     * Handles only image hits. It returns true at once while the bitmap loads asynchronously, and
     * when loading succeeds it shows a sheet with Save (index 0) and, if a QR code is found,
     * Decode (index 1).
     */
    @Override
    public boolean onLongClick(View v) {
        if (!supportLongClick) {
            return false;
        }
        WebView.HitTestResult result = getHitTestResult();
        if (result == null) {
            return false;
        }

        int type = result.getType();
        // Image, image-anchor and src-image-anchor hits continue; any other hit type returns
        // false, so the default long-press handling runs.
        if (type == HitTestResult.IMAGE_TYPE ||
                type == HitTestResult.IMAGE_ANCHOR_TYPE ||
                type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
        } else {
            return false;
        }

        saveImgUrl = result.getExtra();
        AppInstances.getImageLoader().loadBitmap(saveImgUrl, (success, bitmap, reason) -> {
            // The sheet is shown only when the bitmap loaded and the context is an Activity;
            // otherwise the long press has no visible effect.
            if (success && bitmap != null && getContext() instanceof Activity) {
                ArrayList<XCEditSheet.Item> itemlist = new ArrayList<>();
                itemlist.add(new XCEditSheet.Item(0, getContext().getString(AppResources.StringRes.save_picture)));

                // The QR code is decoded once from the loaded bitmap, and the result is reused
                // when the item is picked, so the image is not decoded again.
                final Result qrResult = QrDecoder.decode(bitmap);
                if (qrResult != null) {
                    itemlist.add(new XCEditSheet.Item(1, getContext().getString(AppResources.StringRes.decode_qr)));
                }

                XCEditSheet.show((Activity) getContext(), null, itemlist, index -> {
                    if (index == 0) {
                        // The file is named from the current time in milliseconds plus ".jpg"
                        // inside the storage picture directory.
                        File picture = new File(AppInstances.getStorage().getPictureDir()
                                + System.currentTimeMillis() + IMAGE_TYPE_JPG);
                        FileWriterUtil.saveBitmap(bitmap, picture);
                        new MediaScanner(getContext(), picture);
                        ToastUtil.showToast((DisplayUtils.isChinese() ? "" : "Saved to ")
                                + picture.getAbsolutePath());
                    } else if (1 == index && qrResult != null && URLUtil.isNetworkUrl(qrResult.getText())) {
                        loadUrl(qrResult.getText());
                    }
                });
            }
        });
        return true;
    }

    /**
     * For dialog.parent, index 0 answers with a null payload, which counts as success; any other
     * index answers with a DIALOG error with code 2. The context is cast to Activity without a
     * check.
     */
    private void registerDialogHandlers() {
        mBridge.registerHandler(DIALOG, "parent", (params, callback) -> {
            ParentCheckDlg.show((Activity) getContext(), index -> {
                if (index == 0) {
                    callback.respond((JsonParams) null);
                } else {
                    callback.respond(new JsResponse(DIALOG, "家长验证失败", 2));
                }
            });
            return true;
        });
    }

    /**
     * For core.appenv, the test environment is checked first, so it wins over the online check.
     * When neither applies, "unknown" is returned.
     */
    private void registerCoreHandlers() {
        mBridge.registerHandler("core", "appenv", (params, callback) -> {
            JsonParams response = new JsonParams();
            String env = "unknown";
            if (HttpClient.isTestEnv()) {
                env = "test";
            } else if (BaseServerHelper.getInstance().isOnline()) {
                env = "product";
            }
            response.put("env", env);
            callback.respond(response);
            return true;
        });
    }

    /**
     * For social.shareWeChat, missing fields get defaults: the title comes from the page title,
     * the URL from the current page, and the description from the title. For example, an empty
     * description on a page titled "Home" becomes "Home".
     */
    private void registerWeChatShare() {
        mBridge.registerHandler("social", "shareWeChat",
                (params, callback) -> {
                    String title = params.getString(TITLE, "");
                    if (title.length() == 0) {
                        title = getTitle();
                    }
                    String url = params.getString(URL, "");
                    if (url.length() == 0) {
                        url = getUrl();
                    }
                    String desc = params.getString(DESCRIPTION, "");
                    if (desc.length() == 0) {
                        desc = title;
                    }

                    String imageUrl = params.getString(IMAGE_URL, "");
                    String tumbImageUrl = params.getString(AVATAR, "");
                    // The image and thumbnail URLs each fall back on the other, so passing only
                    // avatar "a.png" sets both fields to "a.png"; if both are empty, both stay
                    // empty.
                    if (tumbImageUrl.length() == 0 && imageUrl.length() > 0) {
                        tumbImageUrl = imageUrl;
                    }

                    if (imageUrl.length() == 0 && tumbImageUrl.length() > 0) {
                        imageUrl = tumbImageUrl;
                    }

                    // media_type 1 selects an image share; any other value, including a missing
                    // one, shares a web page.
                    int mediaType = params.getInt(MEDIA_TYPE, 0);
                    ShareHelper.ShareType type = ShareHelper.ShareType.kWebPage;
                    if (mediaType == 1) {
                        type = ShareHelper.ShareType.kImage;
                    }
                    // When no mOnJsShare is set, nothing is shared and the page callback gets no
                    // answer, even though true is returned.
                    if (mOnJsShare != null) {
                        mOnJsShare.onShareToWeChat(title, desc, imageUrl, tumbImageUrl, url,
                                type, new ShareCallback() {
                                    @Override
                                    public void onShareClick(ShareConstants.ShareChannel channel) {
                                    }

                                    @Override
                                    public void onShareReturn(boolean success,
                                                              ShareConstants.ShareChannel channel) {
                                        // Only a successful share answers the page. The channel is
                                        // set to "WeChatCircle" or "WeChatFriend", and other
                                        // channels answer with an empty result.
                                        if (success && callback != null) {
                                            JsonParams result = new JsonParams();
                                            if (channel == ShareConstants.ShareChannel.kWeiXinCircle) {
                                                result.put(CHANNEL, "WeChatCircle");
                                            } else if (channel == ShareConstants.ShareChannel.kWeiXin){
                                                result.put(CHANNEL, "WeChatFriend");
                                            }
                                            callback.respond(result);
                                        }
                                    }
                                });
                    }
                    return true;
                });
    }

    /**
     * For localdata.save, null or empty params return false. The type picks the string, int or
     * boolean setter, with "", 0 or false as the value when none is given. apply writes
     * asynchronously, and an unknown type returns false without answering.
     */
    private void registerLocalDataHandler() {
        mBridge.registerHandler(MODULE_LOCAL_DATA, "save", ((params, callback) -> {
            if (null == params || params.keys().isEmpty()) {
                return false;
            }

            SharedPreferences.Editor editor = AppInstances.getPreferences().edit();
            String key = params.getString(LOCAL_DATA_KEY);
            String type = params.getString(TYPE);
            if (TYPE_STRING.equals(type)) {
                editor.putString(key, params.getString(VALUE, ""))
                        .apply();
                callback.respond(new JsonParams());
                return true;
            } else if (TYPE_INT.equals(type)) {
                editor.putInt(key, params.getInt(VALUE, 0))
                        .apply();
                callback.respond(new JsonParams());
                return true;
            } else if (TYPE_BOOL.equals(type)) {
                editor.putBoolean(key, params.getBoolean(VALUE, false)).apply();
                callback.respond(new JsonParams());
                return true;
            } else {
                return false;
            }
        }));

        // For localdata.read, int and boolean values default to 0 and false. A string value is
        // copied field by field when it parses as a JSON object: a stored {"a":1} answers {"a":1},
        // while a stored "hello" fails to parse and answers {"value":"hello"}.
        mBridge.registerHandler(MODULE_LOCAL_DATA, "read", ((params, callback) -> {
            if (null == params || params.keys().isEmpty()) {
                return false;
            }

            SharedPreferences preferences = AppInstances.getPreferences();
            String key = params.getString(LOCAL_DATA_KEY);
            String type = params.getString(TYPE);
            if (TYPE_STRING.equals(type)) {
                JsonParams response = new JsonParams();
                // When the preference is missing, the default comes from the request's own entry
                // under the same key name, or "" when the request has no such entry.
                String stringValue = preferences.getString(key, params.getString(key, ""));
                try {
                    JSONObject jsonObject = new JSONObject(stringValue);
                    JSONArray keys = jsonObject.names();
                    for (int i = 0; keys != null && i < keys.length(); ++i) {
                        String keyName = keys.getString(i);
                        Object value = jsonObject.get(keyName);
                        response.put(keyName, value);
                    }
                } catch (JSONException e) {
                    response.put(VALUE, stringValue);
                }
                callback.respond(response);
                return true;
            } else if (TYPE_INT.equals(type)) {
                JsonParams response = new JsonParams();
                response.put(VALUE, preferences.getInt(key, 0));
                callback.respond(response);
                return true;
            } else if (TYPE_BOOL.equals(type)) {
                JsonParams response = new JsonParams();
                response.put(VALUE, preferences.getBoolean(key, false));
                callback.respond(response);
                return true;
            } else {
                return false;
            }
        }));
    }

    /**
     * The page can block back navigation by clearing mBridge.canGoBack; resetCallbacks sets it to
     * true again on each page start.
     */
    @Override
    public boolean canGoBack() {
        return mBridge.canGoBack && super.canGoBack();
    }

    /**
     * Returns true only when the page registered a back-press callback and has not blocked going
     * back; in that case the page is told, and the caller should not also navigate.
     */
    public boolean onBackPressed() {
        boolean handled = false;
        if (mBridge.canGoBack && mBridge.backPressCallback != null) {
            mBridge.backPressCallback.respond(new JsonParams());
            handled = true;
        }
        return handled;
    }

    /**
     * For business.buy, null or empty params return false.
     */
    private void registerBusinessBuyHandler() {
        mBridge.registerHandler(BUSINESS, "buy", (params, callback) -> {
            if (null == params || params.keys().isEmpty()) {
                return false;
            }

            // The callback is stored before pay runs, because every later payment stage, including
            // the handler message, the EventBus event and the PayCallback methods, answers through
            // this field.
            mBusinessBuyCallBack = callback;

            int payType = params.getInt("paytype");
            int amount = params.getInt("amount");
            pay(params.getInt("paymethod"), payType, amount, params.getString("paycontext"));
            return true;
        });
    }

    /**
     * For video.upload, a picture selector limited to one item is opened; the pick returns through
     * onActivityResult under REQUEST_CODE_SELECT_VIDEO, and the callback is stored until then.
     */
    private void registerVideoHandler() {
        mBridge.registerHandler("video", "upload", (params, callback) -> {
            mUploadVideoCallBack = callback;
            PictureSelectOptions options = new PictureSelectOptions();
            options.multiSelect = false;
            options.maxCount = 1;
            SelectLocalPicturesActivity.start((Activity) getContext(),
                    options, REQUEST_CODE_SELECT_VIDEO);
            return true;
        });
    }

    /**
     * For scheme.open, the URL is wrapped in a VIEW intent in a new task. If an activity resolves,
     * it is started and the page gets an empty success; otherwise the page gets a SCHEME error
     * with code 2 and the handler returns false.
     */
    private void registerSchemaHandler() {
        mBridge.registerHandler(SCHEME, "open", (params, callback) -> {
            String url = params.getString(URL);
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            ActivityInfo activityInfo = intent.resolveActivityInfo(getContext().getPackageManager(),
                    131072);
            if (activityInfo != null) {
                getContext().startActivity(intent);
                callback.respond(new JsonParams());
            } else {
                callback.respond(new JsResponse(SCHEME, "", 2));
                return false;
            }
            return true;
        });
    }

    /**
     * Returns silently, without answering the page, when the context is not an Activity. Only
     * methods 1 and 2 start a request; any other value does nothing.
     */
    private void pay(int payMethod, int payType, int amount, String content) {
        if (getContext() == null || !(getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getContext();
        mPayMethod = payMethod;
        if (mPayMethod == 1) {
            // Method 1 passes mHandler, so the SDK result arrives as a WebViewHandler message. On
            // failure, the progress dialog is dismissed and the page gets error code 1, which is
            // reserved for failures before payment starts.
            PayRequest.requestPay(activity, payType, content, 0L, 0, amount, mHandler,
                    (payOrder, success, errorTip) -> {
                        if (success) {
                            mPaySheet = payOrder;
                        } else {
                            if (activity != null) {
                                ProgressDialog.dismiss(activity);
                            }

                            if (mBusinessBuyCallBack != null) {
                                mBusinessBuyCallBack.respond(
                                        new JsResponse(BUSINESS, errorTip, 1));
                            }
                        }
                    });
        } else if (mPayMethod == 2) {
            // Method 2 passes msgApi instead of the handler; onEventMainThread handles the
            // matching kWeiXinPayReturn event. Failure handling is the same as for method 1.
            PayRequest.requestPay(activity, payMethod, payType, content, 0L, 0, amount, 0L, msgApi,
                    (payOrder, success, errorTip) -> {
                        if (success) {
                            mPaySheet = payOrder;
                        } else {
                            if (activity != null) {
                                ProgressDialog.dismiss(activity);
                            }

                            if (mBusinessBuyCallBack != null) {
                                mBusinessBuyCallBack.respond(
                                        new JsResponse(BUSINESS, errorTip, 1));
                            }
                        }
                    });
        }
    }

    /**
     * Looks up the bridge callback registered under the push callback id and, if found, sends it
     * the id along with the pushed data; unknown ids are ignored.
     */
    @Override
    public void onMessage(int callbackId, JSONObject data) {
        JsCallback callback = mBridge.callbacks.get(callbackId);
        if (callback != null) {
            JsonParams response = new JsonParams();
            response.put("", callbackId);
            response.put("data", data);
            callback.respond(response);
        }
    }

    class MyWebViewClient extends WebViewClient {
        private Context mContext;

        MyWebViewClient(Context context) {
            this.mContext = context;
        }

        /**
         * Any pending loader is cancelled first. The three app schemes are handled natively and
         * consumed by returning true; file URLs and all other URLs return false, so the view loads
         * them itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String url) {
            mBridge.loader.cancel();
            if (url.startsWith("rendavel-link://?json=")) {
                try {
                    ActivityAction action = new ActivityAction();
                    // The text after "json=" is URL-decoded as UTF-8 and parsed, so "json=%7B%7D"
                    // becomes "{}". Parse or decoding errors are only printed, and the URL is
                    // still consumed.
                    JSONObject jsonObject =
                            new JSONObject(URLDecoder.decode(url.substring(
                                    url.indexOf("json=") + "json=".length()), "utf-8"));
                    action = action.parse(jsonObject);
                    ActivityAction.ActivityActionHandler.handle(mContext, action);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("exampleapp://app.example/applinks")) {
                // The applinks URL is handed to the action handler as a Uri rather than loaded.
                Uri uri = Uri.parse(url);
                ActivityAction.ActivityActionHandler.handle(mContext, uri);
                return true;
            } else if (url.startsWith("exampleread://app.example/applinks")) {
                // The read scheme is started as an external VIEW intent without first checking
                // that an activity can handle it.
                Intent intentWithScheme = new Intent();
                intentWithScheme.setData(Uri.parse(url));
                intentWithScheme.setAction(Intent.ACTION_VIEW);
                intentWithScheme.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentWithScheme.addCategory(Intent.CATEGORY_DEFAULT);
                mContext.startActivity(intentWithScheme);
                return true;
            } else if (url.startsWith("file:///")) {
                return false;
            } else {
                return false;
            }
        }

        /**
         * The status code, reason phrase and URL are logged as an error and reported to
         * WebMonitor.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                        WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            JsonParams data = new JsonParams();
            data.put(METHOD, "onReceivedHttpError");
            data.put("statusCode", errorResponse.getStatusCode());
            data.put(DESCRIPTION, errorResponse.getReasonPhrase());
            data.put(URL, request.getUrl());
            logE(data);

            WebMonitor.reportError(view, request.getUrl().toString(),
                    errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
        }

        @Override
        public void onReceivedSslError(WebView webView,
                                       SslErrorHandler sslErrorHandler,
                                       SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            JsonParams data = new JsonParams();
            data.put(METHOD, "onReceivedSslError");
            data.put("primaryError", sslError.getPrimaryError());
            // webView.getUrl() may be null here, so "" is used for both the log and the report.
            String url = webView.getUrl() == null ? "" : webView.getUrl();
            data.put(URL, url);
            logE(data);

            WebMonitor.reportError(webView, url,
                    sslError.getPrimaryError(), "SslError");
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedError(WebView view,
                                    WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);

            // Logging is limited to API 23 and later, but the report below runs on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                JsonParams data = new JsonParams();
                data.put(METHOD, RECEIVED_ERROR);
                data.put(URL, request.getUrl());
                data.put(ERROR_CODE, error.getErrorCode());
                data.put(DESCRIPTION, error.getDescription());
                logE(data);
            }

            WebMonitor.reportError(view, request.getUrl().toString(),
                    error.getErrorCode(), error.getDescription().toString());
        }

        /**
         * This is the older error callback, which carries plain values; it logs them and reports
         * them in the same way.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            JsonParams data = new JsonParams();
            data.put(METHOD, RECEIVED_ERROR);
            data.put(ERROR_CODE, errorCode);
            data.put(DESCRIPTION, description);
            data.put(URL, failingUrl);
            logE(data);

            WebMonitor.reportError(view, failingUrl, errorCode, description);
        }

        @Override
        public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String url,
                                  Bitmap bitmap) {
            // If UrlInterceptorManager matches the URL and the context is an Activity, that
            // activity is finished; the rest of the method still runs for this URL.
            if (UrlInterceptorManager.INSTANCE.checkIntercept(url)){
                if (null != mContext && mContext instanceof  Activity){
                    ((Activity)mContext).finish();
                }
            }
            super.onPageStarted(webView, url, bitmap);
            // Callbacks registered by the previous page are dropped, so pause, resume, back,
            // navigation and video answers never reach a page that has been replaced.
            resetCallbacks();

            JsonParams data = new JsonParams();
            data.put(METHOD, "onPageStarted");
            data.put(URL, url);
            logD(data);

            WebMonitor.reportPageStarted(webView, url);
        }

        @Override
        public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String url) {
            super.onPageFinished(webView, url);
            JsonParams data = new JsonParams();
            data.put(METHOD, "onPageFinished");
            data.put(URL, url);
            logD(data);

            WebMonitor.reportPageFinished(webView, url);

            // Asks the page to pass its document.shareObject to configShareData. JSON.stringify of
            // an unset object gives undefined, which the "undefined" check there treats as no
            // share config.
            mBridge.evaluateJs("rendavel.configShareData(JSON.stringify(document.shareObject))");

            if (mOnPageFinished != null) {
                mOnPageFinished.onPageFinished();
            }
        }
    }


    /**
     * Page scripts call these methods on a bridge thread rather than the UI thread, so each one
     * posts its work to the view before touching share state or listeners.
     */
    class RendaVelJavaScriptInterface {

        private RendaVelWebView mWebView;

        RendaVelJavaScriptInterface(RendaVelWebView webView) {
            mWebView = webView;
        }

        @JavascriptInterface
        public void shareRendaVel(final String data) {
            mWebView.post(() -> {
                // Null, empty or "undefined" data is ignored, so a page with no share object
                // shares nothing.
                if (data != null && data.length() > 0 && !data.equals(UNDEFINED)) {
                    JSONObject jsData = null;
                    try {
                        jsData = new JSONObject(data);
                        // The optional "callback" field names a page function that is called with
                        // the result, for example "onShared(true)"; when the field is empty, no
                        // script runs.
                        final String callBack = jsData.optString("callback");

                        JsonParams params = JsonParams.parse(jsData);
                        ShareCallback shareCallback = new JsBridge.ShareCallback() {
                            @Override
                            public void onShareReturn(boolean success,
                                                      ShareConstants.ShareChannel channel) {
                                if (!TextUtils.isEmpty(callBack)) {
                                    String jsFunction = callBack + "(" + success + ")";
                                    mBridge.evaluateJs(jsFunction);
                                }
                            }

                            @Override
                            public void onShareClick(ShareConstants.ShareChannel channel) {

                            }
                        };
                        mWebView.shareWithConfig(params, shareCallback,ShareConstants.ShareChannel.kAll);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void configShareData(final String data) {
            mWebView.post(() -> {
                // Any non-empty data other than "undefined" marks the page as providing its own
                // share, and the listener is notified in both cases.
                if (data != null && data.length() > 0 && !data.equals(UNDEFINED)) {
                    mWebView.setJsShare(true);
                } else {
                    mWebView.setJsShare(false);
                }
                if (mWebView.mOnJsShare != null) {
                    mWebView.mOnJsShare.onJsShareConfigured();
                }
            });
        }
    }

    /**
     * Push and application lifecycle callbacks are registered on attach and removed on detach, so
     * pause and resume messages arrive only while the view is in a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PushHelper.register(this, this);
        registerHomeListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PushHelper.unregister(this);
        unRegisterHomeListener();
    }

    /**
     * Fills the same title, URL, description and image defaults as shareWeChat, then adds action,
     * route, show_type, the share-enable flag and mini-program data. When no listener is set,
     * nothing happens and shareCallback is never called.
     */
    @Override
    public void shareWithConfig(JsonParams data,
                                final ShareCallback shareCallback, ShareConstants.ShareChannel channel) {
        String title = data.getString(TITLE, "");
        if (title.length() == 0) {
            title = getTitle();
        }
        String url = data.getString(URL, "");
        if (url.length() == 0) {
            url = getUrl();
        }
        String desc = data.getString(DESCRIPTION, "");
        if (desc.length() == 0) {
            desc = title;
        }

        String imageUrl = data.getString(IMAGE_URL, "");

        String tumbImageUrl = data.getString(AVATAR, "");
        if (tumbImageUrl.length() == 0 && imageUrl.length() > 0) {
            tumbImageUrl = imageUrl;
        }

        if (imageUrl.length() == 0 && tumbImageUrl.length() > 0) {
            imageUrl = tumbImageUrl;
        }

        String action = data.getString("action", "");
        // show_type defaults to the large-card value, and rendavel_share_enable defaults to true
        // when the page leaves it out.
        int showType = data.getInt("show_type", ChatEntry.ShowType.kLargeCard.getValue());
        String route = data.getString("route", "");

        int mediaType = data.getInt(MEDIA_TYPE, 0);
        ShareHelper.ShareType type = ShareHelper.ShareType.kWebPage;
        if (mediaType == 1) {
            type = ShareHelper.ShareType.kImage;
        }
        boolean shareEnable = data.getBoolean("rendavel_share_enable", true);

        WXMiniProgramObject wxminiprogramObject = MiniProgramShareBuilder.build(data);
        String miniProgramImage = data.getString("miniprogram_image");

        if (mOnJsShare != null) {
            WebViewShareParams shareParams = new WebViewShareParams(title, desc, tumbImageUrl,
                    channel, imageUrl, url,
                    action, route, showType, shareEnable);
            mOnJsShare.onShare(
                    shareParams, null, wxminiprogramObject, miniProgramImage, shareCallback, type);
        }
    }

    /**
     * Downloads are handed to the system as a VIEW intent for the URL; if no activity handles it,
     * the exception is printed and nothing is downloaded.
     */
    static class MyWebViewDownLoadListener implements DownloadListener {
        private Context mContext;

        MyWebViewDownLoadListener(Context context) {
            this.mContext = context;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    private class MyWebChromeClient extends WebChromeClient {

        /**
         * Progress and title updates are passed to the host's loading listener only when one is
         * set.
         */
        @Override
        public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (view instanceof RendaVelWebView && mWebpageLoading != null) {
                mWebpageLoading.onProgressChanged(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(com.tencent.smtt.sdk.WebView webView, final String title) {
            super.onReceivedTitle(webView, title);
            if (mWebpageLoading != null) {
                mWebpageLoading.onReceivedTitle(title);
            }
        }

        /**
         * The shorter overloads fill in "" for the accept type and capture and then delegate to
         * the three-argument version.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "", "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg, acceptType, "");
        }

        /**
         * A capture hint containing "camera" opens the photo sheet. Otherwise a GET_CONTENT
         * chooser opens for the accept type, or for any type when none is given, and its result
         * arrives under REQUEST_CODE_CHOOSE_FILE.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            if (capture != null && capture.toLowerCase().contains("camera")) {
                showPhotoSelectDialog();
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                if (TextUtils.isEmpty(acceptType)) {
                    intent.setType(IMAGE_TYPE_ALL);
                } else {
                    intent.setType(acceptType);
                }
                ((Activity) getContext()).startActivityForResult(
                        Intent.createChooser(intent,
                                getContext().getString(AppResources.StringRes.file_chooser)),
                        REQUEST_CODE_CHOOSE_FILE);
            }
        }

        // For Android 5.0
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg,
                                         FileChooserParams params) {
            mUploadCallbackAboveFive = uploadMsg;
            if (params.isCaptureEnabled()) {
                showPhotoSelectDialog();
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                String[] acceptTypes = params.getAcceptTypes();
                if (null != acceptTypes && 0 != acceptTypes.length &&
                        !TextUtils.isEmpty(acceptTypes[0])) {
                    intent.setType(params.getAcceptTypes()[0]);
                } else {
                    intent.setType(IMAGE_TYPE_ALL);
                }
                ((Activity) getContext()).startActivityForResult(
                        Intent.createChooser(intent,
                                getContext().getString(AppResources.StringRes.file_chooser)),
                        REQUEST_CODE_CHOOSE_FILE);
            }
            return true;
        }
    }

    /**
     * Called on every page start. It clears all page-scoped callbacks and allows back navigation
     * again.
     */
    private void resetCallbacks() {
        mBridge.pauseCallback = null;
        mBridge.resumeCallback = null;
        mBridge.backPressCallback = null;
        mUploadVideoCallBack = null;
        mBridge.navCallback = null;
        mBridge.canGoBack = true;
    }

    /**
     * EventBus calls this on the main thread. Error code 0 starts the server query for mPaySheet.
     * Nonzero codes pick a message by code, codes outside the five listed leave the message empty,
     * and an empty message sends no answer.
     */
    public void onEventMainThread(EventMessage eventMessage) {
        if (PayEvent.kWeiXinPayReturn == eventMessage.getType() && this.getContext() != null &&
                this.getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            BaseResp resp = (BaseResp) eventMessage.getData();
            if (resp == null) {
                return;
            }
            int errorCode = resp.errCode;
            if (errorCode == 0) {
                //微信支付结束后向服务器查询支付结果
                PayRequest.queryPayResult(activity, 1, mPaySheet.getOrderId(),
                        mPayMethod, this);
            } else {
                String errorMessage = "";
                if (errorCode == -4) {
                    errorMessage = DisplayUtils.isChinese() ? "" : "";
                } else if (errorCode == -1) {
                    errorMessage = DisplayUtils.isChinese() ? "" : "";
                } else if (errorCode == -3) {
                    errorMessage = DisplayUtils.isChinese() ? "" : "";
                } else if (errorCode == -5) {
                    errorMessage = DisplayUtils.isChinese() ? "" : "";
                } else if (errorCode == -2) {
                    errorMessage = DisplayUtils.isChinese() ? "" : "";
                }

                if (!TextUtils.isEmpty(errorMessage)) {
                    if (mBusinessBuyCallBack != null) {
                        mBusinessBuyCallBack.respond(
                                new JsResponse(BUSINESS, errorMessage, 2));
                    }
                }
            }
        }
    }

    /**
     * The server query reports here. With no page callback, the reason is shown as a toast;
     * success answers with a null payload, and failure answers with error code 2.
     */
    @Override
    public void onSheetStatusSuccess(boolean paySuccess, String reason) {
        if (mBusinessBuyCallBack == null) {
            ToastUtil.showToast(reason);
        } else if (paySuccess) {
            mBusinessBuyCallBack.respond((JsonParams) null);
        } else {
            mBusinessBuyCallBack.respond(
                    new JsResponse(BUSINESS, reason, 2));
        }
    }

    /**
     * Follows the same rule as the failure branch above: a toast when no page is waiting,
     * otherwise an error with code 2.
     */
    @Override
    public void onSheetStatusFailed(String reason) {
        if (mBusinessBuyCallBack == null) {
            ToastUtil.showToast(reason);
        } else {
            mBusinessBuyCallBack.respond(
                    new JsResponse(BUSINESS, reason, 2));
        }
    }

    public boolean hasJsSetShare() {
        return mHasJsSetShare;
    }

    public void setJsShare(boolean jsShare) {
        this.mHasJsSetShare = jsShare;
    }

    /**
     * When the page has set its own share, the page is asked to call shareRendaVel with its share
     * object, and false tells the caller not to run a native share; otherwise it returns true.
     */
    public boolean canShare() {
        if (hasJsSetShare()) {
            String evaluateJS = "rendavel.shareRendaVel(JSON.stringify(document.shareObject))";
            mBridge.evaluateJs(evaluateJS);
            return false;
        }
        return true;
    }

    /**
     * Only one share listener is kept, and setting a new one replaces the previous one.
     */
    public void setOnJsShare(OnJsShareListener mOnJsShare) {
        this.mOnJsShare = mOnJsShare;
    }

    public void setOnNavCloseListener(NavCloseListener navCloseListener) {
        mBridge.setNavCloseListener(navCloseListener);
    }

    public void setWebPageLoadingListener(WebpageLoadingListener listener) {
        mWebpageLoading = listener;
    }

    public void setOnPageFinished(OnPageFinished listener) {
        mOnPageFinished = listener;
    }

    /**
     * Sends the uploaded URL to the page under the key "uri"; nothing happens once the callback
     * has been cleared by a page start.
     */
    private void setUploadedVideo(@NonNull String uri) {
        if (mUploadVideoCallBack != null) {
            JsonParams jsonParams = new JsonParams();
            jsonParams.put("uri", uri);
            mUploadVideoCallBack.respond(jsonParams);
        }
    }

    /**
     * Returns early only when the context is null; a non-Activity context fails at the cast below.
     */
    @SuppressWarnings("unchecked")
    private void showPhotoSelectDialog() {
        if (getContext() == null) {
            return;
        }

        Activity activity = (Activity) getContext();
        List<RendaVelSelectSheet.EditSheetItem> items = new ArrayList<>();
        items.add(new RendaVelSelectSheet.EditSheetItem(TAKE_PHOTO,
                activity.getString(AppResources.StringRes.im_camera)));
        items.add(new RendaVelSelectSheet.EditSheetItem(SELECT_PIC,
                activity.getString(AppResources.StringRes.im_photo)));

        // Any index other than 1 or 2 sends null to the Lollipop upload callback; the older
        // single-Uri callback is not notified here.
        RendaVelSelectSheet.show(activity, "", items,
                index -> {
                    if (index == TAKE_PHOTO) {
                        takePhoto(activity);
                    } else if (index == SELECT_PIC) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        ((Activity) getContext()).startActivityForResult(
                                Intent.createChooser(intent,
                                        getContext()
                                                .getString(
                                                        AppResources.StringRes.file_chooser)),
                                REQUEST_CODE_CHOOSE_FILE);
                    } else {
                        if (mUploadCallbackAboveFive != null) {
                            mUploadCallbackAboveFive.onReceiveValue(null);
                        }
                    }
                });
    }

    private void takePhoto(Activity activity) {
        // The cached path is cleared, so each capture gets a new file name.
        takePhotoPath = null;
        PermissionManager.getInstance().requestPermission(activity, granted -> {
            if (granted) {
                String path = takePhotoPath();
                if (path != null) {
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File out = new File(path);

                    Uri uri;
                    // From API 24 a FileProvider URI is used, with the package name as the
                    // authority; older versions pass a plain file URI.
                    if (DisplayUtils.isSdkAtLeast(24)) {
                        uri = FileProvider.getUriForFile(getContext(),
                                AppController.instance().getPackageName(), out);
                    } else {
                        uri = Uri.fromFile(out);
                    }
                    //下面这句指定调用相机拍照后的照片存储的路径
                    i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    activity.startActivityForResult(i, REQUEST_CODE_TAKE_PHOTO);
                }
            } else {
                ToastUtil.showToast(AppResources.StringRes.permission_camera_deny);
            }
        });
    }

    /**
     * Builds "<photoDir>/<millis>.jpg" only on the first call after takePhoto and returns that
     * same string until the next capture. A null photo directory shows an error and returns null.
     */
    private String takePhotoPath() {
        if (takePhotoPath == null) {
            String picture = StorageHelper.getInstance().getPhotoDir();
            if (null == picture) {
                ToastUtil.showError(AppResources.StringRes.permission_storage_take_photo);
                return null;
            }
            takePhotoPath = picture + "/" + System.currentTimeMillis() + ".jpg";
        }

        return takePhotoPath;
    }


    /**
     * super.destroy runs first. The loader, the EventBus registration and any running video upload
     * are then cleaned up, so no payment event or upload callback reaches a destroyed view.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (mBridge.loader != null) {
            mBridge.loader.cancel();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mVideoUploadTask != null) {
            mVideoUploadTask.cancel();
        }
    }

    /**
     * Detaches the view, stops loading, disables JavaScript, clears history, loads a blank page,
     * removes child views and destroys the view; it ends in destroy, so the view cannot be used
     * afterwards.
     */
    public void clear() {
        ViewParent parent = getParent();
        if (null != parent) {
            ((ViewGroup) parent).removeView(this);
        }

        stopLoading();
        getSettings().setJavaScriptEnabled(false);
        clearHistory();
        reset();
        removeAllViews();
        destroy();
    }

    public void reset() {
        loadUrl("about:blank");
    }

    /**
     * The hosting activity has to forward its results here, because the file chooser, the camera
     * and the video selector all report through this method.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE_CHOOSE_FILE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mUploadCallbackAboveFive != null) {
                    if (resultCode != Activity.RESULT_OK) {
                        mUploadCallbackAboveFive.onReceiveValue(null);
                    } else {
                        Uri[] results;
                        if (null != intent) {
                            String dataString = intent.getDataString();
                            // Clip-data URIs are collected first, but a non-null data string then
                            // replaces them all, so three clip items plus a data string give one
                            // URI.
                            ClipData clipData = intent.getClipData();
                            if (null != clipData) {
                                int itemCount = clipData.getItemCount();
                                results = new Uri[itemCount];
                                for (int i = 0; i < itemCount; i++) {
                                    results[i] = clipData.getItemAt(i).getUri();
                                }
                            } else {
                                results = null;
                            }

                            if (null != dataString) {
                                results = new Uri[]{Uri.parse(dataString)};
                            }
                        } else {
                            results = null;
                        }
                        mUploadCallbackAboveFive.onReceiveValue(results);
                        mUploadCallbackAboveFive = null;
                    }
                }
            } else {
                // Below Lollipop, the single-Uri callback receives the intent's data, or null when
                // the intent is null or the result is not OK.
                if (mUploadMessage != null) {
                    if (resultCode != Activity.RESULT_OK) {
                        mUploadMessage.onReceiveValue(null);
                    } else {
                        Uri result = null == intent ? null : intent.getData();
                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    }
                }
            }
        } else if (REQUEST_CODE_TAKE_PHOTO == requestCode) {
            // The captured file is found again through the cached takePhotoPath(); the callback is
            // cleared after either outcome.
            if (mUploadCallbackAboveFive != null) {
                if (resultCode != Activity.RESULT_OK) {
                    mUploadCallbackAboveFive.onReceiveValue(null);
                } else {
                    String[] imagePathArr = {takePhotoPath()};
                    if (imagePathArr[0] != null) {
                        new MediaScanner(getContext(), new File(imagePathArr[0]));
                        mUploadCallbackAboveFive.onReceiveValue(
                                new Uri[]{Uri.fromFile(new File(imagePathArr[0]))});
                    }
                }
                mUploadCallbackAboveFive = null;
            }
        } else if (REQUEST_CODE_SELECT_VIDEO == requestCode) {
            // Cancellation, missing data or a non-Activity context answer the page with null.
            // Malformed "pics" extras below return without answering.
            if (resultCode != Activity.RESULT_OK || null == intent || getContext() == null
                    || !(getContext() instanceof Activity)) {
                if (mUploadVideoCallBack != null) {
                    mUploadVideoCallBack.respond((JsResponse) null);
                }
                return;
            }

            Serializable data = intent.getSerializableExtra("pics");
            if (!(data instanceof ArrayList)) {
                return;
            }
            ArrayList list = (ArrayList) data;
            if (list.isEmpty()) {
                return;
            }
            Object object = list.get(0);
            if (!(object instanceof LocalPicture)) {
                return;
            }

            LocalPicture video = (LocalPicture) object;
            final Activity activity = (Activity) getContext();
            ProgressDialog.show(activity);

            // The task is kept in mVideoUploadTask so that destroy can cancel it, and the progress
            // dialog stays up until success or failure.
            mVideoUploadTask = AppInstances.getUploader().upload(video.getPath(), video.getType(),
                    new Upload.UploadListener() {
                        @Override
                        public void onSuccess(UploadResult result) {
                            setUploadedVideo(result.getUrl());
                            ProgressDialog.dismiss(activity);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            ProgressDialog.dismiss(activity);
                            // The size limit is shown in whole megabytes, so a limit of 10485760
                            // bytes shows as 10.
                            if (e instanceof Upload.FileTooLargeException) {
                                long maxSize = ((Upload.FileTooLargeException) e).getMaxSize();
                                ToastUtil.showError(activity.getString(
                                        AppResources.StringRes.file_too_large, maxSize / MB_TO_B));
                            } else {
                                ToastUtil.showError(e.getMessage());
                            }
                        }

                        @Override
                        public void onProgress(int current, int total) {
                            // Both values are rounded down to whole megabytes and passed to the
                            // format string with total first and current second.
                            int currentMB = (int) (current / MB_TO_B);
                            int totalMB = (int) (total / MB_TO_B);
                            String text = activity.getString(
                                    AppResources.StringRes.file_upload_format, totalMB, currentMB);
                            ProgressDialog.updateMessage(activity, text);
                        }
                    });
        }
    }

    private void logD(JsonParams data) {
        log(data, false);
    }

    private void logE(JsonParams data) {
        log(data, true);
    }

    /**
     * Errors go to the Android log and other entries go to Logger, tagged with the runtime class's
     * simple name; null data is ignored.
     */
    private void log(JsonParams data, boolean isError) {
        if (null != data) {
            String tag = getClass().getSimpleName();
            if (isError) {
                Log.e(tag, data.toString());
            } else {
                Logger.info(tag, data.toString());
            }
        }
    }

    /**
     * Registers with the application, so memory trims and the lifecycle events of every activity
     * arrive here, not only those of the hosting one.
     */
    private void registerHomeListener() {
        AppController.instance().registerComponentCallbacks(this);
        AppController.instance().registerActivityLifecycleCallbacks(this);
    }

    public void unRegisterHomeListener() {
        AppController.instance().unregisterComponentCallbacks(this);
        AppController.instance().unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onTrimMemory(int level) {
        // When the UI is hidden, the page gets a pause message with type 0 and the view is marked
        // as being in the background.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            if (mBridge.pauseCallback != null) {
                JsonParams jsonParams = new JsonParams();
                jsonParams.put(TYPE, 0);
                mBridge.pauseCallback.respond(jsonParams);
            }
            isInBackground = true;
        }
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    /**
     * Only the hosting activity's resume is reported, with type 0 after a trip to the background
     * and 1 otherwise. For example, pressing Home sends pause 1, then trim pause 0, then resume 0
     * on return.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (getContext() == activity && mBridge.resumeCallback != null) {
            JsonParams jsonParams = new JsonParams();
            jsonParams.put(TYPE, isInBackground ? 0 : 1);
            mBridge.resumeCallback.respond(jsonParams);
        }
        // The flag is cleared on any activity's resume, so moving to another activity inside the
        // app and back reports resume type 1.
        isInBackground = false;
    }

    /**
     * A pause is reported with type 1 only for the hosting activity and only while not already in
     * the background, so an activity switch inside the app sends just one pause.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        if (getContext() == activity && !isInBackground && mBridge.pauseCallback != null) {
            JsonParams jsonParams = new JsonParams();
            jsonParams.put(TYPE, 1);
            mBridge.pauseCallback.respond(jsonParams);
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
     * Callers get the bridge itself, including its public callback fields.
     */
    public JsBridge getWebBridge() {
        return mBridge;
    }


    public void setWebInterceptor(WebInterceptor webInterceptor) {
        mWebInterceptor = webInterceptor;
    }
}
