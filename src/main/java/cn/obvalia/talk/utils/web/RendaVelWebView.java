/*
 * A WebView subclass that applies fixed settings and wires pages to native features in two ways.
 * The first is a WebBridge on which named module/action handlers are registered (navigation,
 * sharing, audio recording, HTTP, push, logging, account and app checks). The second is a
 * JavascriptInterface exposed as "rendavel". Handlers often store the page's callback and answer
 * it later from recorder, upload, push or lifecycle events. onPageFinished clears the lifecycle
 * and recording-timeout callbacks. The host Activity must forward onPause, onResume and
 * onActivityResult for the lifecycle and file-chooser flows to complete.
 */
package cn.obvalia.talk.utils.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.cydevex.common.json.JsonParams;
import cn.cydevex.common.route.UrlRouter;
import cn.cydevex.net.HttpTask;
import cn.cydevex.image.ImageLoader;
import cn.cydevex.module.account.phone.PhoneNumberModifiedListener;
import cn.cydevex.ui.ViewUtil;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.util.DeviceUtil;
import cn.cydevex.util.ToastHelper;
import cn.cydevex.util.bitmap.BitmapFileUtil;
import cn.cydevex.util.permission.PermissionChecker;
import cn.weldalor.base.audio.AudioUploader;
import cn.weldalor.base.audio.VoiceRecord;
import cn.weldalor.push.client.PushManager;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.Account;
import cn.obvalia.talk.common.AppChannel;
import cn.obvalia.talk.common.AppLinkRouter;
import cn.obvalia.talk.common.HttpClient;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.utils.media.MediaScanner;
import cn.obvalia.talk.utils.log.Analytics;
import cn.obvalia.talk.utils.stats.EventTracker;
import cn.obvalia.talk.utils.qrcode.QrCodeDecoder;
import cn.obvalia.talk.utils.share.ShareConfig;
import cn.obvalia.talk.utils.share.ShareDialog;
import cn.obvalia.talk.utils.share.ShareHelper;
import cn.obvalia.talk.utils.share.WeiboHelper;
import cn.obvalia.talk.utils.share.WeixinHelper;
import cn.obvalia.talk.utils.share.model.MiniProgramHelper;
import cn.obvalia.talk.utils.share.model.ShareCard;
import cn.obvalia.talk.utils.voice.VoiceRecorder;

import com.google.b.j;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 能分析并响应应用链接的WebView
 */
public class RendaVelWebView extends WebView implements View.OnLongClickListener, View.OnTouchListener,
        PushManager.PushMessageListener {

    /**
     * Delegates down the constructor chain to the three-argument form, so settings and handler
     * registration run once per instance.
     */
    public RendaVelWebView(Context context) {
        this(context, null);
    }

    /**
     * Last touch position, overwritten by onTouch on every touch event.
     */
    private int downX;
    private int downY;

    /**
     * Built by initWebChromeClient and installed by configWebView; it holds the progress, title
     * and file-chooser hooks.
     */
    private WebChromeClient mWebChromeClient;

    public RendaVelWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * configWebView must run first: it creates mBridge and mVoiceRecorder, and every register
     * method below calls mBridge.registerHandler, which would hit a null bridge if the order were
     * swapped.
     */
    public RendaVelWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configWebView();
        registerNavigationHandlers();
        registerSocialHandlers();
        registerAudioRecordHandlers();
        registerUpdatePhoneNumberHandler();
        registerHttpHandlers();
        registerAnalyzeHandler();
        regiseterPushHandler();
        registerEnvHandler();
        registerLogHander();
        registerWeixinHandler();
    }

    /**
     * Repeats the three-argument constructor's sequence instead of delegating to it, so a new
     * register method has to be added to both constructors.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RendaVelWebView(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configWebView();
        registerNavigationHandlers();
        registerSocialHandlers();
        registerAudioRecordHandlers();
        registerUpdatePhoneNumberHandler();
        registerHttpHandlers();
        registerAnalyzeHandler();
        regiseterPushHandler();
        registerEnvHandler();
        registerLogHander();
        registerWeixinHandler();
    }

    /**
     * Created in configWebView, receives every handler registration, runs JS through
     * executeJsOnWebView, and is destroyed in destroy().
     */
    private WebBridge mBridge;
    /**
     * Set only at the end of destroy() and exposed through hasDestory().
     */
    private boolean hasDestroy;

    private void configWebView() {
        // Settings are applied before any client or bridge is attached, so they are in place
        // before the first load.
        WebSettings wSet = getSettings();
        wSet.setJavaScriptEnabled(true);

        wSet.setDefaultTextEncodingName("UTF-8");

        wSet.setDomStorageEnabled(true);
        wSet.setDatabaseEnabled(true);
        // Below API 19 the database path is set explicitly to a private app directory named
        // "database" (mode 0 is Context.MODE_PRIVATE).
        if (android.os.Build.VERSION.SDK_INT < 19) {
            wSet.setDatabasePath(getContext().getDir("database", 0).getPath());
        }
        wSet.setAllowFileAccess(true);

        // The webcache directory under the app cache dir is created before setAppCachePath so the
        // cache has an existing folder to write to.
        wSet.setAppCacheEnabled(true);
        String cachePath = getContext().getCacheDir().getAbsolutePath() + "/webcache/";
        File file = new File(cachePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        wSet.setAppCachePath(cachePath);
        wSet.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Lays the page out at its declared viewport width and zooms out to fit the screen; text
        // zoom 100 keeps the system font scale from resizing page text.
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(true);
        wSet.setBlockNetworkImage(false);
        wSet.setTextZoom(100);

        // Mixed-content mode only exists from API 21, hence the guard; compatibility mode lets
        // some insecure subresources load on secure pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wSet.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= 17) {
            // Lets page media start without a user tap; the setter exists from API 17.
            wSet.setMediaPlaybackRequiresUserGesture(false);
        }

        // The bridge is created before the WebViewClient so that onPageFinished can call
        // mBridge.executeJsOnWebView.
        mBridge = new WebBridge(this);

        setWebViewClient(new MyWebViewClient(getContext()));
        setDownloadListener(new MyWebViewDownLoadListener(getContext()));

        initWebChromeClient();
        setWebChromeClient(mWebChromeClient);

        setOnLongClickListener(this);
        setOnTouchListener(this);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // Exposes the inner interface to page scripts as window.rendavel; the JS strings in
        // doShare and onPageFinished call rendavel.shareRendaVel and rendavel.configShareData, so
        // they depend on this name.
        addJavascriptInterface(new RendaVelJavaScriptInterface(getContext(), this), JS_INTERFACE_NAME);

        // Falls back to a software layer for the device list checked in
        // shouldDisableHardwareRenderInLayer.
        if (shouldDisableHardwareRenderInLayer()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The recorder is capped at 3 * 60 * 1000 = 180000 ms (three minutes). The listener from
        // startRecord only receives a success that is not preceded by stopRecord, and it passes
        // that recording to mAudioRecordTimeoutCallback.
        mVoiceRecorder = new VoiceRecorder(getContext());
        mVoiceRecorder.setAutoFinish(true);
        mVoiceRecorder.setMaxDuration(3 * 60 * 1000);
    }

    /**
     * Returns true only when the manufacturer string equals one exact lower-case value, the API
     * level is 17 or 18, and the model name contains one of five prefixes; every other device
     * keeps hardware rendering.
     */
    private boolean shouldDisableHardwareRenderInLayer() {
        boolean isSamsung = Build.MANUFACTURER != null
                && Build.MANUFACTURER.equals("samsung");
        if (isSamsung && (Build.VERSION.SDK_INT == 18 || Build.VERSION.SDK_INT == 17)) {
            if (Build.MODEL != null
                    && (Build.MODEL.contains("GT-I95")
                    || Build.MODEL.contains("GT-I93")
                    || Build.MODEL.contains("SM-G71")
                    || Build.MODEL.contains("SM-N90")
                    || Build.MODEL.contains("GT-S75"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * URL of the most recently long-pressed image; empty until the first image long-press.
     */
    private String saveImgUrl = "";

    /**
     * For the three image hit types, this starts an asynchronous bitmap load and returns true at
     * once, which consumes the long-press. Any other hit type, or a null hit result, returns false
     * so default handling continues.
     */
    @Override
    public boolean onLongClick(View v) {
        WebView.HitTestResult result = ((WebView) v).getHitTestResult();
        if (null == result) {
            return false;
        }
        int type = result.getType();
        if (type == WebView.HitTestResult.IMAGE_TYPE
                || type == WebView.HitTestResult.IMAGE_ANCHOR_TYPE
                || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            // For image hit types, getExtra() holds the image source URL.
            saveImgUrl = result.getExtra();
            Account.getImageLoader().loadImage(saveImgUrl, new ImageLoader.ImageLoadListener() {
                @Override
                public void onLoadComplete(boolean success, final Bitmap bitmap, String url) {
                    // The sheet is shown only when the load succeeded, a bitmap came back and the
                    // view sits in an Activity; otherwise the long-press has no visible effect.
                    if (success && null != bitmap && getContext() instanceof Activity) {
                        ArrayList<XCEditSheet.EditItem> editItems = new ArrayList<>();
                        editItems.add(new XCEditSheet.EditItem(0,
                                getContext().getString(R.string.save_picture)));
                        // The loaded bitmap is run through the QR decoder. The second option (id
                        // 1) is added only when that returns non-null, and the ids 0 and 1 match
                        // the index checks in the listener below.
                        final j decodeResult = QrCodeDecoder.decode(bitmap);
                        if (decodeResult != null) {
                            editItems.add(new XCEditSheet.EditItem(
                                    1, getContext().getString(R.string.decode_qr)));
                        }

                        XCEditSheet.show((Activity) getContext(), null, editItems,
                                new XCEditSheet.OnEditItemSelectedListener() {
                                    @Override
                                    public void onEditItemSelected(int index) {
                                        if (0 == index) {
                                            // The directory string and file name are joined
                                            // without a separator, so getImageDir() is expected to
                                            // end with one. The name is the current millisecond
                                            // count plus ".jpg".
                                            File file = new File(Account.getStorage().getImageDir()
                                                    + System.currentTimeMillis() + ".jpg");
                                            if (null != file) {
                                                BitmapFileUtil.save(bitmap, file);
                                                new MediaScanner(getContext(), file);
                                                // A MediaScanner is constructed for the new file and
                                                // not kept. The toast prefix switches language on
                                                // DeviceUtil.isChinese().
                                                ToastHelper.show((DeviceUtil.isChinese() ? "已保存到" : "Saved to ")
                                                        + file.getAbsolutePath());
                                            }
                                        } else if (1 == index && URLUtil.isNetworkUrl(decodeResult.a())) {
                                            loadUrl(decodeResult.a());
                                        }
                                    }
                                });
                    }
                }
            });

            return true;
        }
        return false;
    }

    /**
     * Records the touch point and returns false, so the WebView still receives the event for
     * scrolling, taps and the long-press above.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        downX = (int) event.getX();
        downY = (int) event.getY();
        return false;
    }

    private void registerNavigationHandlers() {
        // navigator.open tries the router with "url" first and uses "fallback" only when the
        // router reports the URL as unhandled. It returns false without routing when the context
        // is not an Activity.
        mBridge.registerHandler("navigator", "open", new WebBridge.Handler() {
            @Override
            public boolean handle(JsonParams json, WebBridge.Callback callback) {
                if (!(getContext() instanceof Activity)) {
                    return false;
                }

                Activity activity = (Activity) getContext();
                final String url = json.getString("url");
                String fallbackUrl = json.getString("fallback");
                boolean handled = UrlRouter.getInstance().open(activity, url);
                if (!handled && fallbackUrl != null) {
                    if (fallbackUrl.startsWith("http:") || fallbackUrl.startsWith("https:")) {
                        try {
                            fallbackUrl = "/web?url=" + URLEncoder.encode(fallbackUrl, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            // UTF-8 is a charset every Java runtime must support, so this branch
                            // is not expected to run.
                            throw new RuntimeException(e);
                        }
                    }
                    return UrlRouter.getInstance().open(activity, fallbackUrl);
                }
                return handled;
            }
        });
        mBridge.registerHandler("navigator", "close", new WebBridge.Handler() {
            @Override
            public boolean handle(JsonParams json, WebBridge.Callback callback) {
                // The page is answered before the close listener runs, because closing may tear
                // down the page that would receive the answer.
                callback.success(null);
                if (null != mOnNavClose) {
                    mOnNavClose.onNavClose();
                }
                return true;
            }
        });
        mBridge.registerHandler("navigator", "enableBack", new WebBridge.Handler() { // 设置是否允许返回上一级
            @Override
            public boolean handle(JsonParams json, WebBridge.Callback callback) {
                // Sets the value read by canExitByGoBack(); resetCallbacks sets it back to true
                // after every page finish.
                bCanGoBack = json.getBoolean("enable");
                return true;
            }
        });
        mBridge.registerHandler("navigator", "onBackground", new WebBridge.Handler() {
            @Override
            public boolean handle(JsonParams json, WebBridge.Callback callback) {
                // The callback is kept rather than answered, and onPause fires it. A later
                // registration replaces it, and resetCallbacks clears it on the next page finish.
                mOnBackgroundCallBack = callback;
                return true;
            }
        });
        mBridge.registerHandler("navigator", "onForeground", new WebBridge.Handler() {
            @Override
            public boolean handle(JsonParams json, WebBridge.Callback callback) {
                // Counterpart of onBackground: fired from onResume and cleared on page finish.
                mOnForegroundCallBack = callback;
                return true;
            }
        });
    }

    private void registerSocialHandlers() {
        // Any social.share call marks the page as having its own share config. With "prompt" true
        // the share runs immediately and the callback is answered from the share result; otherwise
        // only the share listener is told that the config exists.
        mBridge.registerHandler("social", "share", new WebBridge.Handler() {
            @Override
            public boolean handle(JsonParams param, final WebBridge.Callback callback) {
                mHasJsSetShare = true;
                boolean handleShare = param.getBoolean("prompt");
                if (handleShare) {
                    ShareDialog.ShareListener listener = new ShareDialog.ShareListener() {
                        @Override
                        public void onShareClick(ShareConfig.ShareChannel shareChannel) {

                        }

                        @Override
                        public void onShareReturn(boolean shareSuccess, ShareConfig.ShareChannel shareChannel) {
                            // A successful share reports the numeric value of the channel used; a
                            // failed share reports error code 1.
                            if (shareSuccess) {
                                JsonParams result = new JsonParams();
                                result.put("channel", shareChannel.getValue());
                                callback.success(result);
                            } else {
                                callback.failure(
                                        new WebBridge.Error("social", "share failure", 1));
                            }
                        }
                    };
                    // A missing "channel" falls back to the value of kAll, and the int is turned
                    // back into an enum through fromValue.
                    int channel = param.getInt("channel",
                            ShareConfig.ShareChannel.kAll.getValue());
                    shareWithConfig(param, listener, ShareConfig.ShareChannel.fromValue(channel));
                } else {
                    if (null != mOnJsShare) {
                        mOnJsShare.onJsShareConfigured();
                    }
                    callback.success(null);
                }
                return true;
            }
        });
    }

    /**
     * 检查页面是否允许响应回退操作
     *
     * @return true 不允许页面响应回退操作，直接退出当前页面
     * false 页面js接管了回退，通知页面响应回退操作
     */
    public boolean canExitByGoBack() {
        // The flag is set by navigator.enableBack and restored to true after every page load, so a
        // page must set it again each time it loads.
        return bCanGoBack;
    }

    /**
     * Business type and optional parameter from the latest startRecord; uploadAudio sends them
     * with the recording, and they keep their values until the next startRecord.
     */
    private String mAudioRecordBussType;
    private String mOptionalParam;
    /**
     * Callback from audio.registerRecordTimeout, used for recordings that complete without
     * stopRecord; resetCallbacks clears it on each page finish.
     */
    private WebBridge.Callback mAudioRecordTimeoutCallback;

    private VoiceRecorder mVoiceRecorder;

    private void registerAudioRecordHandlers() {
        mBridge.registerHandler("audio", "registerRecordTimeout",
                new WebBridge.Handler() {
                    @Override
                    public boolean handle(JsonParams jsonParams, WebBridge.Callback handleCallback) {
                        // The callback is stored and not answered here; uploadAudio answers it
                        // later, once per successful recording.
                        mAudioRecordTimeoutCallback = handleCallback;
                        return true;
                    }
                });

        // 开始录音
        mBridge.registerHandler("audio", "startRecord", new WebBridge.Handler() {
            @Override
            public boolean handle(JsonParams json, final WebBridge.Callback callback) {
                // The parameters are stored before the recorder starts so that any upload from
                // this recording, timed out or stopped, uses them.
                mAudioRecordBussType = json.getString("busstype");
                mOptionalParam = json.getString("bussparam");

                // start() returns null on success or an error object. On error the status listener
                // is not installed, and the error's message and code go back to the page.
                VoiceRecorder.RecordError error = mVoiceRecorder.start();
                if (null != error) {
                    callback.failure(new WebBridge.Error("audio", error.getMessage(), error.getCode()));
                    return true;
                }

                // After a successful start, a success status reaches the timeout callback, which
                // may be null; in that case uploadAudio returns without uploading.
                mVoiceRecorder.setRecordStatusListener(new VoiceRecorder.RecordStatusListener() {
                    @Override
                    public void onRecordStatusChange(VoiceRecorder.RecordStatus status) {
                        if (status == VoiceRecorder.RecordStatus.kRecordSucc) {
                            uploadAudio(mAudioRecordTimeoutCallback);
                        }
                    }
                });

                callback.success(new JsonParams());
                return true;
            }
        });

        // 停止录音
        mBridge.registerHandler("audio", "stopRecord", new WebBridge.Handler() {
            @Override
            public boolean handle(JsonParams json, final WebBridge.Callback callback) {
                // The listener is swapped before stop() is called, so the success status from this
                // stop goes to this request's callback and not to the timeout callback. On success
                // the callback is answered later by uploadAudio, not here.
                mVoiceRecorder.setRecordStatusListener(new VoiceRecorder.RecordStatusListener() {
                    @Override
                    public void onRecordStatusChange(VoiceRecorder.RecordStatus status) {
                        if (status == VoiceRecorder.RecordStatus.kRecordSucc) {
                            uploadAudio(callback);
                        }
                    }
                });

                VoiceRecorder.RecordError error = mVoiceRecorder.stop();
                // Only a stop error is answered right away; a null error leaves the answer to the
                // upload.
                if (null != error) {
                    callback.failure(new WebBridge.Error("audio", error.getMessage(), error.getCode()));
                }
                return true;
            }
        });

        // 取消录音
        mBridge.registerHandler("audio", "cancelRecord", new WebBridge.Handler() {
            @Override
            public boolean handle(JsonParams json, WebBridge.Callback callback) {
                // Cancel answers success whatever state the recorder is in.
                mVoiceRecorder.cancel();
                callback.success(null);
                return true;
            }
        });

        mBridge.registerHandler("audio", "checkPermission", new WebBridge.Handler() {
            @Override
            public boolean handle(JsonParams json, WebBridge.Callback callback) {
                // When permission is missing, an explanation is shown only if "prompt" is true,
                // and error code 5 is returned in both cases.
                Activity activity = ViewUtil.getActivity(RendaVelWebView.this);
                boolean prompt = json.getBoolean("prompt");
                if (PermissionChecker.getInstance().check(activity)) {
                    callback.success(null);
                } else {
                    if (prompt) {
                        PermissionChecker.showPrompt(ViewUtil.getActivity(RendaVelWebView.this),
                                activity.getString(R.string.permission_grant_audio_prompt));
                    }
                    callback.failure(new WebBridge.Error("audio",
                            activity.getString(R.string.permission_require),
                            5));
                }
                return true;
            }
        });
    }

    // 分析数据处理
    private void registerAnalyzeHandler() {
        // 上报事件
        mBridge.registerHandler("analyze", "event", new WebBridge.Handler() {
            @Override
            public boolean handle(JsonParams params, WebBridge.Callback callback) {
                // Forwards the event name and tag to EventTracker, then answers success without a
                // result.
                String evt = params.getString("event");
                String tag = params.getString("tag");
                EventTracker.track(getContext(), evt, tag);

                callback.success(null);
                return true;
            }
        });
    }


    /**
     * Maps a push message type to the page callback that asked for it. A second listen for the
     * same type replaces the first, and resetCallbacks does not clear this map, so entries survive
     * page loads.
     */
    private HashMap<Integer, WebBridge.Callback> mPushHandler = new HashMap<>();

    private void regiseterPushHandler() {
        mBridge.registerHandler("push", "listen", new WebBridge.Handler() {
            @Override
            public boolean handle(JsonParams params, WebBridge.Callback handleCallback) {
                // The callback is kept and answered once per matching push in onMessage, so one
                // registration can be answered many times.
                int msgType = params.getInt("msgtype");
                mPushHandler.put(msgType, handleCallback);
                return true;
            }
        });
    }

    private void registerEnvHandler() {
        mBridge.registerHandler("env", "checkAppInstall", new WebBridge.Handler() {
            @Override
            public boolean handle(JsonParams params, WebBridge.Callback handleCallback) {
                JsonParams result = new JsonParams();
                String app = params.getString("app");
                // Only the "weibo" and "weixin" keys are checked; any other app name reports
                // installed as false.
                switch (app) {
                    case "weibo":
                        result.put("installed", WeiboHelper.isInstalled((Activity) getContext()));
                        break;
                    case "weixin":
                        result.put("installed", WeixinHelper.isInstalled((Activity) getContext()));
                        break;
                    default:
                        result.put("installed", false);
                        break;
                }

                handleCallback.success(result);
                return true;
            }
        });

        mBridge.registerHandler("env", "openApp", new WebBridge.Handler() {
            @Override
            public boolean handle(JsonParams params, WebBridge.Callback handleCallback) {
                String app = params.getString("app");
                switch (app) {
                    case "weibo":
                        // For "weixin" an install check comes before the open attempt, while
                        // "weibo" goes straight to openApp. Both failures use code 1, and an
                        // unknown app uses code 2.
                        if (WeiboHelper.openApp(getContext())) {
                            handleCallback.success(null);
                        } else {
                            handleCallback.failure(
                                    new WebBridge.Error("env", "open app fail", 1));
                        }
                        break;
                    case "weixin":
                        if (WeixinHelper.isInstalled(getContext())
                                && WeixinHelper.openApp(getContext())) {
                            handleCallback.success(null);
                        } else {
                            handleCallback.failure(
                                    new WebBridge.Error("env", "open app fail", 1));
                        }
                        break;
                    default:
                        handleCallback.failure(new WebBridge.Error("env", "unsupport app", 2));
                        break;
                }

                return true;
            }
        });
    }

    private void registerLogHander() {
        // Both log handlers pass module and message to Analytics at their level and answer success
        // without waiting.
        mBridge.registerHandler("log", "debug", new WebBridge.Handler() {
            @Override
            public boolean handle(JsonParams params, WebBridge.Callback callback) {
                String module = params.getString("module");
                String msg = params.getString("msg");
                Analytics.debug(module, msg);
                callback.success(null);
                return true;
            }
        });

        mBridge.registerHandler("log", "error", new WebBridge.Handler() {
            @Override
            public boolean handle(JsonParams params, WebBridge.Callback callback) {
                String module = params.getString("module");
                String msg = params.getString("msg");

                Analytics.error(module, msg);
                callback.success(null);
                return true;
            }
        });
    }

    private void registerWeixinHandler() {
        mBridge.registerHandler("weixin", "bind", new WebBridge.Handler() {
            @Override
            public boolean handle(JsonParams params, WebBridge.Callback handleCallback) {
                // The bind result is reported later through the listener: success with no data,
                // auth failure as code 2, or bind failure as code 3 carrying the error text.
                WXBindOperator.instance().bindWx(new WXBindOperator.WXBindListner() {
                    @Override
                    public void onBindSucc() {
                        handleCallback.success(null);
                    }

                    @Override
                    public void onAuthFail() {
                        handleCallback.failure(
                                new WebBridge.Error("weixin", "auth fail", 2));
                    }

                    @Override
                    public void onBindFail(String error) {
                        handleCallback.failure(
                                new WebBridge.Error("weixin", error, 3));
                    }
                });
                return true;
            }
        });
    }

    /**
     * Does nothing when no callback is given, for example when a recording finishes before the
     * page has called registerRecordTimeout.
     */
    private void uploadAudio(final WebBridge.Callback callback) {
        if (null == callback) {
            return;
        }

        final String recordFile = mVoiceRecorder.getFilePath();
        final double duration = mVoiceRecorder.getDuration();
        // Duration is rounded up, for example 2.1 becomes 3. The record's JSON is the upload
        // payload, and the same rounded value is returned to the page.
        final VoiceRecord voiceRecord = new VoiceRecord(recordFile, (int) Math.ceil(duration));
        AudioUploader.upload(mOptionalParam,
                mAudioRecordBussType, voiceRecord.toJson().toString(),
                new AudioUploader.AudioUploadListener() {

                    @Override
                    public void onAudioUploadSuccess(String url) {
                        // The local file is deleted only after a successful upload; a failed
                        // upload leaves it in place.
                        File file = new File(recordFile);
                        file.delete();
                        // The success string is parsed as VoiceRecord JSON to pull out the remote
                        // URL that goes back to the page.
                        VoiceRecord audioUrl = new VoiceRecord().fromJson(url);
                        JsonParams response = new JsonParams();
                        response.put("url", (audioUrl.getUrl()));
                        response.put("duration", (int) Math.ceil(duration));
                        callback.success(response);
                    }

                    @Override
                    public void onAudioUploadFailed(String url) {
                        // The failure string becomes the error message, with code 6.
                        callback.failure(
                                new WebBridge.Error("audio", url, 6));
                    }
                });
    }


    private void registerHttpHandlers() {
        mBridge.registerHandler("http", "post", new WebBridge.Handler() {
            @Override
            public boolean handle(JsonParams param, final WebBridge.Callback callback) {
                String url = param.getString("url");

                // "param" is read as a raw Map and converted to a JSONObject; when it is missing,
                // an empty JSON body is posted.
                Map httpParam = (Map) param.get("param");
                JSONObject json;
                if (httpParam == null) {
                    json = new JSONObject();
                } else {
                    json = JsonParams.toJson(httpParam);
                }

                // The page gets the response data converted to JsonParams on success. On failure
                // it gets code 2 with the server's error message, and the numeric response code is
                // wrapped in a JSON object.
                HttpClient.post(url, json, new HttpTask.TaskFinishListener() {
                    @Override
                    public void onTaskFinish(HttpTask httpTask) {
                        if (httpTask.response.success) {
                            if (callback != null) {
                                callback.success(JsonParams.fromJson(httpTask.response.data));
                            }
                        } else {
                            JSONObject jError = new JSONObject();
                            try {
                                jError.put("code", httpTask.response.code);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (callback != null) {
                                callback.failure(new WebBridge.Error("http",
                                        httpTask.response.getErrorMessage(),
                                        jError, 2));
                            }
                        }
                    }
                });
                return true;
            }
        });

    }

    @Override
    public void onMessage(int type, JSONObject data) {
        // Push listener entry point: types the page never registered are ignored, and a registered
        // type is answered with its type and raw data.
        WebBridge.Callback callback = mPushHandler.get(type);
        if (null != callback) {
            JsonParams result = new JsonParams();
            result.put("msgtype", type);
            result.put("data", data);
            callback.success(result);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Push messages reach this view only while it is attached to a window, because the
        // listener is added here and removed on detach.
        PushManager.registerListener(this, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PushManager.unregisterListener(this);
    }

    private void registerUpdatePhoneNumberHandler() {
        // The new token is read from Account after the change succeeds, so the page receives the
        // token in effect after modification; a failure returns code 2 with the error message.
        mBridge.registerHandler("account", "updatePhone", new WebBridge.Handler() {
            @Override
            public boolean handle(JsonParams params, final WebBridge.Callback callback) {
                String phone = params.getString("phone");
                String area = params.getString("area");
                String code = params.getString("code");
                String password = params.getString("pw");
                Account.getAccountManager().modifyPhoneNumber(area, phone, password, code,
                        new PhoneNumberModifiedListener() {
                            @Override
                            public void OnPhoneNumberModified(boolean success, String errMsg) {
                                if (success) {
                                    JsonParams result = new JsonParams();
                                    result.put("token", Account.getAccount().getToken());
                                    callback.success(result);
                                } else {
                                    callback.failure(new WebBridge.Error("account", errMsg, 2));
                                }
                            }
                        });
                return true;
            }
        });
    }

    /**
     * True after social.share, after a non-empty configShareData, or after setJsShare(true);
     * doShare depends on it.
     */
    public boolean hasJsSetShare() {
        return mHasJsSetShare;
    }

    public void setJsShare(boolean hasJsShare) {
        mHasJsSetShare = hasJsShare;
    }

    /**
     * Starts false and is written by social.share, setJsShare and the JS interface's
     * configShareData.
     */
    private boolean mHasJsSetShare = false;

    public void setOnJsShare(OnJsShareListener onJsShareListener) {
        mOnJsShare = onJsShareListener;
    }

    public void setOnNavCloseListener(OnNavCloseListener onNavClose) {
        mOnNavClose = onNavClose;
    }

    public void setWebPageLoadingListener(OnWebPageLoadListener listener) {
        mWebpageLoading = listener;
    }

    public void setOnPageFinished(OnPageFinished listener) {
        mOnPageFinished = listener;
    }

    private void initWebChromeClient() {
        // Every progress event turns on the CrashReport JS monitor for this view, notifies
        // AppChannel, and forwards the progress to the page-load listener when one is set.
        mWebChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                CrashReport.setJavascriptMonitor(RendaVelWebView.this, true);
                AppChannel.getInstance().onWebProgressChanged(webView, newProgress);

                super.onProgressChanged(webView, newProgress);
                if (webView instanceof RendaVelWebView
                        && mWebpageLoading != null) {
                    mWebpageLoading.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // The title goes to the page-load listener only; without a listener it is dropped.
                if (mWebpageLoading != null) {
                    mWebpageLoading.onReceivedTitle(title);
                }
            }

            // These three overloads carry no @Override. All of them lead to the three-argument
            // form, with empty strings for missing arguments, and they store their callback in
            // mUploadMessage, which onActivityResult uses below API 21.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "", "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg, acceptType, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                        String capture) {
                mUploadMessage = uploadMsg;
                if (null != capture && capture.toLowerCase().contains("camera")) {
                    showPhotoSelectDialog();
                    return;
                }
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                if (TextUtils.isEmpty(acceptType)) {
                    i.setType("*/*");
                } else {
                    i.setType(acceptType);
                }

                // The context is cast to Activity, and the result arrives in that Activity. It
                // must pass the result to onActivityResult here with FILECHOOSER_RESULTCODE so the
                // stored callback gets its value.
                Activity activity = (Activity) getContext();
                activity.startActivityForResult(
                        Intent.createChooser(i,
                                getContext().getString(R.string.file_chooser)),
                        FILECHOOSER_RESULTCODE);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // The API 21+ callback is stored for onActivityResult; both the chooser and the
                // camera path answer through it.
                mUploadCallbackAboveFive = filePathCallback;

                if (fileChooserParams.isCaptureEnabled()) {
                    showPhotoSelectDialog();
                } else {
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    String[] acceptTypes = fileChooserParams.getAcceptTypes();
                    if (acceptTypes == null || acceptTypes.length == 0 || TextUtils.isEmpty(acceptTypes[0])) {
                        i.setType("*/*");
                    } else {
                        i.setType(fileChooserParams.getAcceptTypes()[0]);
                    }

                    Activity activity = (Activity) getContext();
                    activity.startActivityForResult(
                            Intent.createChooser(i,
                                    getContext().getString(R.string.file_chooser)),
                            FILECHOOSER_RESULTCODE);
                }


                // Returning true tells the WebView that the app takes ownership of the callback
                // and will deliver a value later.
                return true;
            }
        };
    }

    /**
     * Shows a two-item sheet whose item ids are the TAKE_PHOTO and SELECT_PIC constants; it
     * returns without showing anything when the view is not in an Activity.
     */
    private void showPhotoSelectDialog() {
        if (null == getContext() || !(getContext() instanceof Activity)) {
            return;
        }

        final Activity activity = (Activity) getContext();

        ArrayList<XCEditSheet.EditItem> items = new ArrayList<>();
        items.add(new XCEditSheet.EditItem(TAKE_PHOTO, activity.getString(R.string.im_camera)));
        items.add(new XCEditSheet.EditItem(SELECT_PIC, activity.getString(R.string.im_photo)));

        XCEditSheet.show(activity, "", items,
                new XCEditSheet.OnEditItemSelectedListener() {
                    @Override
                    public void onEditItemSelected(int id) {
                        if (TAKE_PHOTO == id) {
                            takePhoto(activity);
                        } else if (SELECT_PIC == id) {
                            // Picking from the gallery reuses FILECHOOSER_RESULTCODE, so
                            // onActivityResult handles it exactly like the normal chooser, limited
                            // to images.
                            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                            i.addCategory(Intent.CATEGORY_OPENABLE);
                            i.setType("image/*");
                            Activity activity = (Activity) getContext();
                            activity.startActivityForResult(
                                    Intent.createChooser(i,
                                            getContext().getString(R.string.file_chooser)),
                                    FILECHOOSER_RESULTCODE);
                        }
                    }
                });
    }

    @SuppressWarnings("deprecation")
    private void takePhoto(final Activity activity) {
        // Clearing the cached path makes takePhotoPath() generate a fresh file name for this
        // capture.
        _takePhotoPath = null;
        if (activity instanceof BaseActivity) {
            // For a BaseActivity, the camera opens right away when permission is already held;
            // otherwise the callback passed here opens it once the permission check returns.
            boolean hasPermission = ((BaseActivity) activity).checkPermission(
                    new BaseActivity.PermissionCallback() {

                        public void onCheckPermissionReturn() {
                            Intent intCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(takePhotoPath())));
                            activity.startActivityForResult(intCamera, REQUEST_CODE_TAKE_PHOTO);
                        }
                    });
            if (hasPermission) {
                Intent intCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(takePhotoPath())));
                activity.startActivityForResult(intCamera, REQUEST_CODE_TAKE_PHOTO);
            }
        } else {
            // Activities that are not a BaseActivity launch the camera without a permission check.
            Intent intCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(takePhotoPath())));
            activity.startActivityForResult(intCamera, REQUEST_CODE_TAKE_PHOTO);
        }
    }

    /**
     * Cached output path for the current capture. onActivityResult calls takePhotoPath() again and
     * gets this same path, because only takePhoto clears it.
     */
    private String _takePhotoPath;

    /**
     * Builds the path lazily as DCIM/Camera/<millis>.jpg on external storage, creating the folder
     * first. It falls back to the external cache dir when there is no external storage directory.
     */
    private String takePhotoPath() {
        if (null == _takePhotoPath) {
            File dcimDir = Environment.getExternalStorageDirectory();
            if (null != dcimDir) {
                File dcimCameraDir = new File(dcimDir.getPath() + "/DCIM/Camera");
                dcimCameraDir.mkdirs();
                _takePhotoPath = dcimCameraDir.getPath() + "/"
                        + System.currentTimeMillis() + ".jpg";
            } else {
                _takePhotoPath = AppChannel.getInstance().getExternalCacheDir().getPath() + "/"
                        + System.currentTimeMillis() + ".jpg";
            }
        }
        return _takePhotoPath;
    }

    private WebBridge.Callback mOnBackgroundCallBack;
    private WebBridge.Callback mOnForegroundCallBack;

    /**
     * pauseTimers() acts on all WebViews in the process, not only this one. After that, the page's
     * onBackground callback, if any, is answered.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseTimers();
        if (null != mOnBackgroundCallBack) {
            mOnBackgroundCallBack.success(null);
        }
    }

    @Override
    public void onResume() {
        // Resumes the process-wide WebView timers and then answers the page's onForeground
        // callback, if any.
        super.onResume();
        resumeTimers();
        if (null != mOnForegroundCallBack) {
            mOnForegroundCallBack.success(null);
        }
    }

    /**
     * Runs after each page finish, so callbacks and the back flag from a previous page do not
     * carry over. Push registrations and the share flag are left as they are.
     */
    private void resetCallbacks() {
        mOnBackgroundCallBack = null;
        mOnForegroundCallBack = null;
        mAudioRecordTimeoutCallback = null;
        bCanGoBack = true;
    }

    @Override
    public void destroy() {
        // After the WebView itself is destroyed, the bridge is released and any recording in
        // progress is cancelled.
        super.destroy();
        if (null != mBridge) {
            mBridge.destroy();
        }

        if (null != mVoiceRecorder) {
            mVoiceRecorder.cancel();
        }
        hasDestroy = true;
    }

    public void clear() {
        // Detaches from the parent first, stops loading, turns off JavaScript, clears history,
        // loads about:blank through reset(), removes child views, and finally calls destroy().
        // destroy() comes last because the earlier calls need a live WebView.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        //停止webview的所有加载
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
     * Reports whether destroy() has run.
     */
    public boolean hasDestory() {
        return hasDestroy;
    }

    @TargetApi(21)
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The chooser result is delivered to the API 21+ array callback or to the single-Uri
        // callback, depending on the SDK level. Each callback is answered with null on cancel and
        // then cleared, so it is answered once.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (Build.VERSION.SDK_INT >= 21) {
                if (mUploadCallbackAboveFive == null) {
                    return;
                }
                Uri[] results = null;
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    // Multiple selections arrive as ClipData. When a data string is also present,
                    // the single Uri parsed from it replaces the clip list.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }

                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }

                mUploadCallbackAboveFive.onReceiveValue(results);
                mUploadCallbackAboveFive = null;
            } else {
                if (null == mUploadMessage) {
                    return;
                }
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                        : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else if (REQUEST_CODE_TAKE_PHOTO == requestCode && null != mUploadCallbackAboveFive) {
            if (resultCode != Activity.RESULT_OK) {
                mUploadCallbackAboveFive.onReceiveValue(null);
                mUploadCallbackAboveFive = null;
                return;
            }
            String[] paths = new String[]{takePhotoPath()};
            MediaScannerConnection.scanFile(getContext(), paths, null,
                    null);
            mUploadCallbackAboveFive.onReceiveValue(new Uri[]{Uri.fromFile(new File(
                    takePhotoPath()))});
            mUploadCallbackAboveFive = null;
        }

    }

    public interface OnNavCloseListener {
        void onNavClose();
    }

    public interface OnJsShareListener {
        void onJsShareConfigured();

        /**
         * Receives the share fields that shareWithConfig gathers from the page's parameters, along
         * with the result listener, channel and content type.
         */
        void onShare(String shareType, String imageUrl, int appShowType, String rendaVelTitle,
                     String rendaVelUrl, String description, String webUrl, Bitmap bitmap, String avatarUrl,
                     boolean supportRendaVelShare, WXMiniProgramObject miniProgramObject,
                     String miniProgramImage, ShareDialog.ShareListener listener,
                     ShareConfig.ShareChannel channel, ShareHelper.ContentType contentType);
    }

    public interface OnWebPageLoadListener {
        void onProgressChanged(int progress);

        void onReceivedTitle(String title);
    }

    public interface OnPageFinished {
        void onPageFinished();
    }

    /**
     * 按页面给出的参数配置分享内容
     */
    public void shareWithConfig(JsonParams params, ShareDialog.ShareListener listener,
                                ShareConfig.ShareChannel channel) {
        // Empty values fall back in a chain: title to the page title, url to the page URL,
        // description to the title. Avatar and image fill each other, so image_url "a.png" with an
        // empty avatar gives "a.png" for both.
        String rendaVelTitle = params.getString("title", "");
        rendaVelTitle = rendaVelTitle.length() == 0 ? getTitle() : rendaVelTitle;

        String rendaVelUrl = params.getString("url", "");
        rendaVelUrl = rendaVelUrl.length() == 0 ? getUrl() : rendaVelUrl;

        String toWeiXinDescription = params.getString("description", "");
        toWeiXinDescription = toWeiXinDescription.length() == 0 ? rendaVelTitle : toWeiXinDescription;

        String shareImageUrl = params.getString("image_url", "");

        String avatarUrl = params.getString("avatar", "");
        avatarUrl = avatarUrl.length() == 0 && shareImageUrl.length() > 0 ? shareImageUrl : avatarUrl;
        shareImageUrl = shareImageUrl.length() == 0 && avatarUrl.length() > 0 ? avatarUrl : shareImageUrl;
        String shareType = params.getString("action");

        int appShowType = params.getInt("show_type", ShareCard.ShowType.kLargeCard.getValue());
        String route = params.getString("route");

        // A media_type of 1 selects image content; any other value, including a missing one that
        // defaults to 0, shares a web page.
        int mediaType = params.getInt("media_type", 0);
        ShareHelper.ContentType contentType = ShareHelper.ContentType.kWebPage;
        if (mediaType == 1) {
            contentType = ShareHelper.ContentType.kImage;
        }

        boolean supportRendaVelShare = params.getBoolean("rendavel_share_enable", true);

        WXMiniProgramObject miniProgramObj = MiniProgramHelper.build(params);
        String miniProgramImage = params.getString("miniprogram_image");

        if (null != mOnJsShare) {
            // The listener's rendaVelUrl slot receives the "route" parameter, while the
            // page-derived URL is passed in the webUrl slot; the bitmap argument is null.
            mOnJsShare.onShare(shareType, shareImageUrl, appShowType, rendaVelTitle, route,
                    toWeiXinDescription, rendaVelUrl, null, avatarUrl, supportRendaVelShare,
                    miniProgramObj, miniProgramImage, listener, channel, contentType);
        }
    }

    /**
     * When the page has its own share config, this asks the page to call rendavel.shareRendaVel
     * with document.shareObject and returns true. Otherwise it returns false so the caller can use
     * its own share.
     */
    public boolean doShare() {
        if (hasJsSetShare()) {
            mBridge.executeJsOnWebView("rendavel.shareRendaVel(JSON.stringify(document.shareObject))");
            return true;
        }
        return false;
    }

    private OnNavCloseListener mOnNavClose;
    private OnJsShareListener mOnJsShare;
    private OnWebPageLoadListener mWebpageLoading;
    private OnPageFinished mOnPageFinished;
    /**
     * True means the page has not taken over the back action; navigator.enableBack changes it, and
     * resetCallbacks restores it.
     */
    private boolean bCanGoBack = true;
    /**
     * Kept different from FILECHOOSER_RESULTCODE (10000) so onActivityResult can tell the camera
     * flow from the chooser flow.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 1001;

    private static final String JS_INTERFACE_NAME = "rendavel";

    class RendaVelJavaScriptInterface {

        public static final String Tag = "RendaVelJavaScriptInterface";

        public RendaVelJavaScriptInterface(Context c, RendaVelWebView w) {
            mContext = c;
            mWebView = w;
        }

        @JavascriptInterface
        public void shareRendaVel(final String data) {

            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // Null, empty and the literal "undefined" are all ignored, covering a page
                    // where document.shareObject is not set.
                    if (data != null && data.length() > 0 && !data.equals("undefined")) {
                        try {
                            JSONObject json = new JSONObject(data);
                            final JsonParams params = JsonParams.fromJson(json);
                            // The optional "callback" names a JS function that is called with the
                            // share result, for example "onShared" becomes "onShared(true)".
                            final String callBack = json.optString("callback");

                            mWebView.shareWithConfig(params, new ShareDialog.ShareListener() {
                                @Override
                                public void onShareReturn(boolean shareSuccess, ShareConfig.ShareChannel shareChannel) {
                                    if (!TextUtils.isEmpty(callBack)) {
                                        String jsParam = callBack + "(" + shareSuccess + ")";
                                        mBridge.executeJsOnWebView(jsParam);
                                    }
                                }

                                @Override
                                public void onShareClick(ShareConfig.ShareChannel shareChannel) {

                                }
                            }, ShareConfig.ShareChannel.kAll);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void configShareData(final String data) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // The share flag follows whether the page supplied any share data, and the
                    // listener is notified in both cases so it can update its share entry.
                    if (data != null && data.length() > 0 && !data.equals("undefined")) {
                        mWebView.setJsShare(true);
                    } else {
                        mWebView.setJsShare(false);
                    }
                    if (null != mWebView.mOnJsShare) {
                        mWebView.mOnJsShare.onJsShareConfigured();
                    }
                }
            });
        }

        private Context mContext;
        private RendaVelWebView mWebView;
    }

    class MyWebViewClient extends WebViewClient {

        private Context mContext;

        public MyWebViewClient(Context context) {
            mContext = context;
        }

        /**
         * Every navigation cancels an active recording first. Custom link schemes are routed
         * inside the app and return true so the WebView does not try to load them; all other URLs
         * return false and load normally.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String itemurl) {
            mVoiceRecorder.cancel();

            if (itemurl.startsWith("rendavel-link://?json=")) { // 处理app link
                try {
                    // The prefix check guarantees that the first "json=" ends right after the
                    // 22-character prefix. The rest is URL-decoded, so "%7B%22a%22%3A1%7D" becomes
                    // {"a":1}, and it is parsed for AppLinkRouter.
                    itemurl = itemurl.substring(itemurl.indexOf("json=") + "json=".length());
                    String urlJson = URLDecoder.decode(itemurl, "utf-8");
                    AppLinkRouter.open(mContext,
                            new AppLinkRouter().fromJson(new JSONObject(urlJson)));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // True is returned even when decoding or parsing fails, so a malformed link is
                // dropped instead of being loaded.
                return true;
            } else if (itemurl.startsWith("weldalor://weldalor.com/applinks?")) {
                AppLinkRouter.open(mContext, Uri.parse(itemurl));
                return true;
            } else if (itemurl.startsWith("file:///")) {
                return false;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Page-scoped callbacks are cleared first. Then the page is asked to report its share
            // object through rendavel.configShareData, and finally the page-finished listener
            // runs.
            super.onPageFinished(view, url);
            resetCallbacks();

            mBridge.executeJsOnWebView("rendavel.configShareData(JSON.stringify(document.shareObject))");

            if (null != mOnPageFinished) {
                mOnPageFinished.onPageFinished();
            }
        }
    }

    /**
     * The constants 1 and 2 are the sheet item ids in showPhotoSelectDialog, and 10000 is the
     * request code for every chooser and gallery launch.
     */
    private static final int FILECHOOSER_RESULTCODE = 10000;
    private static final int TAKE_PHOTO = 1;
    private static final int SELECT_PIC = 2;
    /**
     * Single-Uri file callback from the openFileChooser overloads, used by onActivityResult below
     * API 21.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Array file callback from onShowFileChooser, answered by both the chooser branch and the
     * camera branch of onActivityResult.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveFive;

    /**
     * Static, so it keeps only the context it was given and no reference to the view. Downloads
     * are handed off as an ACTION_VIEW intent for the URL, and a missing handler app is caught and
     * only printed.
     */
    static class MyWebViewDownLoadListener implements DownloadListener {

        private Context mContext;

        public MyWebViewDownLoadListener(Context context) {
            mContext = context;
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

}
