/*
 * Connects a WebView's JavaScript to native features. The page calls call(json) on the object
 * exposed as RendavelBridgeAndroid. The request is moved to the main thread, checked against the
 * page's host, parsed into module, method, params and callId, and routed to a Handler found under
 * the key "module.method". Each Handler answers through a Callback, and CallbackImpl turns that
 * answer into a script that calls window.RendavelBridgeWeb.response with the same callId. The
 * constructor installs only the status-bar handler; initWebView or initApp registers the rest, and
 * a later registration under the same key replaces the earlier one. Shared state includes the
 * handler map, stored long-lived callbacks, the audio players and the hooks the embedding code
 * supplies through setters.
 */
package cn.cydevex.web;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import cn.cydevex.common_lib.R;
import cn.cydevex.ui.UiUtil;
import cn.cydevex.util.AppUtil;
import cn.cydevex.util.ContextUtil;
import cn.cydevex.util.PlaySoundUtil;
import cn.cydevex.util.RunTimeInfoUtils;
import cn.cydevex.util.StatusBarUtil;
import cn.cydevex.util.app.AppInstanceHelper;
import cn.cydevex.web.player.IAudioPlayerManager;
import cn.cydevex.webimage.ImageLoader;
import cn.cydevex.webview.ResourceManager;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.obvalia.account.Account;
import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.data.SocialConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.LogBuriedSchema;
import com.obvalia.log.LogManager;
import com.obvalia.log.Logger;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.network.DownloadTask;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.NetworkMonitor;
import com.obvalia.network.RetryTask;
import com.obvalia.network.UploadTask;
import com.obvalia.router.Route;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.IGetDevice;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.StringUtil;
import com.obvalia.utils.TimeUtil;
import com.obvalia.utils.Util;
import com.obvalia.utils.helper.AppHelper;
import com.obvalia.utils.permission.PermissionHelper;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function5;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于 Android WebView 和 Web JS 通信的桥梁类。
 * <p>
 * js 通过 RendavelBridgeAndroid.call 调用注册的 handler, 完成后通过 js 调用 window.RendavelBridgeWeb.response 把结果给 js 层
 */
public class WebBridge {

    /**
     * -1 means not computed yet. getDeviceType sets it to 1 for phones or 2 for pads once an
     * application context exists. Because the field is static, the value then holds for every
     * bridge in the process.
     */
    private static int cachedDeviceType = -1;
    /**
     * Filled lazily by getCachedDeviceId on first use and shared by every bridge in the process.
     */
    private static String cachedDeviceId;
    /**
     * When non-null, fillHeaderInfo hands it the header object after all built-in keys are set, so
     * it sees the final values and can change any of them.
     */
    private static OnHeadInfoInterceptor headInfoInterceptor;

    /**
     * Held weakly so the bridge does not keep the WebView alive. Once the view is collected,
     * responses are dropped and handlers that need the view return early.
     */
    private final WeakReference<WebView> webViewRef;

    /**
     * The pending answer for the latest audio.start call. A new audio.start replaces it, and the
     * earlier call then gets no answer from this path. It is set back to null once playback ends
     * or fails.
     */
    public AudioPlayCallback audioPlayCallback;

    /**
     * Turns the shared VoicePlayer's status changes into a single answer for one audio.start call:
     * it waits for kPlaying, then answers on the next kIdle.
     */
    private class AudioPlayCallback {
        public Callback callback;
        public boolean playing;

        AudioPlayCallback(Callback callback) {
            this.callback = callback;
        }

        /**
         * kIdle after kPlaying with no player error reports success; kIdle with a player error
         * reports domain audio code 10. Either way the outer field is cleared, and the listener in
         * audio.start only forwards while that field is non-null, so later events are ignored. A
         * kIdle that arrives before any kPlaying, with no error, changes nothing, so the call
         * keeps waiting.
         */
        public void onStatusChanged(VoicePlayerStatus status) {

            if (status == VoicePlayerStatus.kIdle) {
                if (playing && callback != null && !VoicePlayer.getInstance().hasError()) {
                    callback.onSuccess(null);
                    audioPlayCallback = null;
                } else if (VoicePlayer.getInstance().hasError()) {
                    callback.onFailure(new Error("audio",
                            "play audio err", 10));
                    audioPlayCallback = null;
                }
            } else if (status == VoicePlayerStatus.kPlaying) {
                // Records that playback really began, so a later kIdle counts as completion rather
                // than as the idle state before start.
                playing = true;
            }
        }
    }

    /**
     * Posts work to the main looper. Every JS call is handled there, so handlers, the handler map
     * and the stored callbacks are used from one thread during dispatch.
     */
    private final android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
    public JavascriptInterfaceImpl javascriptInterface;
    /**
     * Keyed by "module.method". put replaces any earlier handler under the same key, so the last
     * registration wins.
     */
    private final Map<String, Handler> handlers = new HashMap<>();
    /**
     * Set by audio.startRecord from bussparam and busstype and read later by uploadVoiceRecord.
     * The values therefore belong to the most recent recording start.
     */
    public String busParam;
    public String busType;
    /**
     * Comma-separated host patterns that isTrustedPage checks before any call is dispatched. null
     * is treated as having no configured hosts.
     */
    public String allowedHosts;

    /**
     * Public flag set by navigator.enableBack for the hosting screen to read.
     */
    public boolean backEnabled = true;
    /**
     * Becomes true on the first social.share call and is passed to setupNavigationBar. Nothing in
     * this class resets it.
     */
    public boolean shareActive = false;

    private NavigationCallback navigationCallback;
    private NavigationCustomCallback navigationCustomCallback;
    private SocialCallback socialCallback;

    /**
     * Independent players started by audio.startv2 or localAudio.playEffect, keyed by playId or by
     * url. Entries are removed on finish, on error, by stopv2 and by stopAllAudio.
     */
    public HashMap<String, DependentVoicePlayer> dependentVoicePlayers = new HashMap<>();
    private OnNaClickListener naClickListener;

    /**
     * Package-visible hook for video.cast. When it is null, that call returns true without ever
     * answering.
     */
    VideoCast videoCast;

    WebViewErrorListener webViewErrorListener;

    private WebJSInterceptor jsInterceptor;
    /**
     * Long-lived callbacks from push.listen, keyed by push id. A second listen with the same id
     * replaces the first callback.
     */
    public SparseArray<Callback> pushCallbacks = new SparseArray<>();
    /**
     * Set by audio.registerRecordTimeout. Recordings that succeed after startRecord upload and
     * answer on this callback; while it is null, uploadVoiceRecord returns without uploading.
     */
    public Callback recordTimeoutCallback;
    /**
     * Lifecycle callbacks stored by navigator.onForeground, onBackground and onBackPressed for the
     * hosting screen to answer. Each new registration replaces the previous one.
     */
    public Callback onForegroundCallback;
    public Callback onBackgroundCallback;
    public Callback onBackPressedCallback;
    /**
     * Must be assigned before any record handler runs, because startRecord, stopRecord,
     * cancelRecord and uploadVoiceRecord call it without a null check.
     */
    public VoiceRecord voiceRecord;
    /**
     * cancelTimer cancels the given Timer and then removes the entry under its key.
     */
    private Map<String, Timer> timers = new ConcurrentHashMap<>();

    /**
     * Set by pauseAudio and cleared by resumeAudio. resumeAudio only resumes players while this is
     * true, so a resume with no prior pauseAudio leaves the players alone.
     */
    private boolean pausedByBackground = false;

    /**
     * Name under which the page finds the native object, as window.RendavelBridgeAndroid.call.
     */
    private final static String JAVASCRIPT_INTERFACE_NAME = "RendavelBridgeAndroid";
    /**
     * Global JS object whose response function receives every answer. The generated script checks
     * that the object and its function exist before calling them.
     */
    private final static String JAVASCRIPT_OBJECT_NAME = "RendavelBridgeWeb";

    /**
     * Exposes the JS interface while utils.getStatusBarHeight is the only registered handler.
     * Calls that arrive before initWebView or initApp therefore get a not-support error. The
     * interface object is also kept in the public javascriptInterface field.
     */
    public WebBridge(WebView view) {
        webViewRef = new WeakReference<>(view);
        view.addJavascriptInterface(javascriptInterface = new JavascriptInterfaceImpl(this), JAVASCRIPT_INTERFACE_NAME);
        registerUtilsHandler();
    }

    /**
     * Error payload sent to JS as domain, code, msg and detail, with any extra entries merged in
     * at the top level.
     */
    public static class Error {
        private final int code;
        private final String domain;
        private final String msg;
        /**
         * Free-form JSON sent under detail. reportUnsupported adds the reason string to it.
         */
        private JSONObject detail;

        /**
         * Flattened into the top level by toJson after the built-in keys, so an extra key named
         * msg or code overwrites the built-in value.
         */
        private Map<String, ?> extra;

        /**
         * Uses a fresh empty detail object, so detail is never null for errors built this way.
         */
        public Error(String domain, String msg, int code) {
            this(domain, msg, new JSONObject(), code);
        }

        public void setExtra(Map<String, ?> extra) {
            this.extra = extra;
        }

        /**
         * detail may be null here. JSONObject.put with a null value removes the key, so the sent
         * error then has no detail field.
         */
        public Error(String domain, String msg, JSONObject detail, int code) {
            this.domain = domain;
            this.msg = msg;
            this.code = code;
            this.detail = detail;
        }

        public Error(String domain, String msg, JSONObject detail, Map<String, ?> extras, int code) {
            this.domain = domain;
            this.msg = msg;
            this.code = code;
            this.detail = detail;
            this.extra = extras;
        }

        /**
         * Domain core, code 1. Every unknown or declined call ends with this error through
         * reportUnsupported.
         */
        static Error createNotSupported() {
            return new Error("core", "not support", 1);
        }

        /**
         * Any JSONException, for example from a NaN or infinite number stored in extra, is wrapped
         * in a RuntimeException.
         */
        JSONObject toJson() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("domain", domain);
                obj.put("code", code);
                obj.put("msg", msg);
                obj.put("detail", detail);
                if (extra != null) {
                    for (Map.Entry<String, ?> entry : extra.entrySet()) {
                        obj.put(entry.getKey(), entry.getValue());
                    }
                }
                if (extra != null) {
                    for (Map.Entry<String, ?> entry : extra.entrySet()) {
                        obj.put(entry.getKey(), entry.getValue());
                    }
                }
            } catch (JSONException ex) {
                throw new RuntimeException(ex);
            }
            return obj;
        }
    }

    /**
     * Supplied by the hosting screen. getActivity resolves it to an Activity when it is an
     * Activity or a View. navigator.back and the orientation, full-screen and close-button
     * handlers call it without a null check.
     */
    public interface NavigationCallback {

        // 设置Android界面的显示方向
        void setOrientation(String toOrientation);

        // 处理返回操作
        void goBack2();

        // 显示或隐藏关闭按钮
        void setCloseButtonVisibility(int status);

        // 设置全屏或退出全屏
        void setFullScreen(int toFullScreen);
    }

    /**
     * Used only by navigator.setCustomRightBarButtons. While it is unset, that call returns true
     * and nothing is answered.
     */
    public interface NavigationCustomCallback {
        // 动态设置 native 页导航栏上的按钮列表
        // @param buttonImgs 按钮图标，为一图标名称列表
        // @param callback 回调 js
        void setRightButtons(List<String> buttonImgs, Callback callback);
    }

    public interface SocialUiCallback {
        void setupNavigationBar(boolean shareActive);
    }

    /**
     * Required by social.share: both branches call it without a null check, so setSocialCallback
     * must run before the page shares.
     */
    public interface SocialCallback {
        void setupNavigationBar(boolean shareActive);

        void share(Param param, OnShareReturnListener onShareReturnListener, SocialConfig.SocialType defaultSocialType);
    }

    /**
     * achievement.check calls this without a null check, so it must be set before the page uses
     * that call.
     */
    public interface AchieveCallback {
        // @param location 成就内容位置
        void checkAchievement(int location);
    }

    /**
     * perusal.report hands its parsed values here. If no callback is set, the report is dropped.
     */
    public interface PerusalCallback {
        // 上报阅读进度
        void reportPerusal(String event, long nodeid, int delaysec, int subjectSum, String time, long answerId);
    }

    private PerusalCallback perusalCallback;
    private AchieveCallback achieveCallback;

    /**
     * A handler's only way to answer JS. CallbackImpl sends each onSuccess or onFailure as a
     * separate response, so calling it more than once sends several responses for one callId;
     * batch downloads rely on this for progress.
     */
    public interface Callback {
        void onSuccess(@Nullable Param result);

        void onFailure(@Nullable Error err);
    }

    public interface OnWebPageLoadListener {
        void onPageProgress(int progress);

        void onPageTitle(String title);
    }

    /**
     * When set, navigator.close and navigator.back go here instead of finishing the Activity or
     * calling goBack2.
     */
    public interface OnNaClickListener {
        void onBackClick();

        void onBackAction();
    }

    /**
     * One parsed JS request. callId ties the later response back to the JS caller waiting for it.
     */
    public static class Call {
        private String module;
        private String method;
        private Param param;
        private String callId;

        public String getMethod() {
            return method;
        }

        public String getModule() {
            return module;
        }

        public Param getParam() {
            return param;
        }

        /**
         * All four keys are required. A missing key or a non-object param throws JSONException,
         * which is rethrown as RuntimeException. JavascriptInterfaceImpl.call catches it, logs it
         * and drops the request without any response.
         */
        public static Call fromJson(JSONObject o) {
            try {
                Call call = new Call();
                call.callId = o.getString("callId");
                call.module = o.getString("module");
                call.method = o.getString("method");
                call.param = Param.fromJson(o.getJSONObject("param"));
                return call;
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Registers http.post. The page's request runs through RetryTask on the default engine, and
     * the answer carries the bridge, request and callback times plus trace ids. The interceptor,
     * when given, only observes the url.
     */
    private void registerHttpHandlers(@Nullable WebHttpInterceptor interceptor) {
        registerHandler("http", "post", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                LogEx.debug("handle post");
                String url = param.getString("url");
                // retryCount has no default. timeout defaults to 15, and bridgeRequestTime
                // defaults to 0 when the page does not send it.
                int retryCount = param.getInt("retryCount");
                int timeout = param.getInt("timeout", 15);

                long bridgeRequestTime = param.getLong("bridgeRequestTime", 0);

                // requestTime marks when the native side received the call, as distinct from
                // bridgeRequestTime, which the page supplies.
                long requestTime = System.currentTimeMillis();

                // Unchecked cast: a value that is not a map fails here. A null value is sent as an
                // empty JSON object.
                Map<String, Object> map = (Map<String, Object>) param.get("param");

                if (interceptor != null) {
                    interceptor.onRequestUrl(url);
                }

                WebView v = webViewRef.get();

                LinkedHashMap<String, String> mHeaders = new LinkedHashMap<>();

                // Unique per call: a random UUID plus a millisecond suffix. It is sent as the
                // pfl-trace-id header and echoed back in traceinfo.
                final String traceId = UUID.randomUUID().toString() + "-" + System.currentTimeMillis();
                mHeaders.put("pfl-trace-id", traceId);

                // Referer is the page loaded when the request starts.
                if (v != null) {
                    mHeaders.put("Referer", v.getUrl());
                }
                LogEx.debug("url " + url + " retryCount: " + retryCount + " timeout:" + timeout);

                new RetryTask.Builder()
                        .setUrl(url)
                        .setEngine(HttpEngine.getDefault())
                        .setParams(map == null ? new JSONObject() : Param.mapToJson(map))
                        .setTimeout(timeout)
                        .setMaxRetryCount(retryCount)
                        .setHeaders(mHeaders)
                        .setListener(new HttpTask.Listener() {
                            @Override
                            public void onTaskFinish(HttpTask httpTask) {


                                // Built for both outcomes. If the response has no headers, the
                                // exception is swallowed and traceinfo keeps only pfl-trace-id.
                                JSONObject trace = new JSONObject();
                                try {
                                    trace.put("pfl-trace-id", traceId);
                                    trace.put("weldalor-trace-id", httpTask.result.headers.get("weldalor-trace-id"));
                                } catch (Exception e) {

                                }

                                long callbackTime = System.currentTimeMillis();

                                if (httpTask.result.success) {
                                    if (callback != null) {
                                        try {
                                            // Timing, trace and header data are added to the
                                            // parsed response body itself, so server keys with the
                                            // same names are overwritten. A failure while adding
                                            // is swallowed, and the body is sent as far as it got.
                                            httpTask.result.data.put("bridgeRequestTime", bridgeRequestTime);
                                            httpTask.result.data.put("requestTime", requestTime);
                                            httpTask.result.data.put("callbackTime", callbackTime);

                                            httpTask.result.data.put("traceinfo", trace);
                                            // One value is copied per header name. OkHttp's
                                            // Headers.get returns the last value when a name
                                            // repeats.
                                            if (httpTask.result.headers != null && httpTask.result.headers.names().size() > 0) {

                                                JSONObject headerObj = new JSONObject();

                                                for (String name : httpTask.result.headers.names()) {
                                                    headerObj.put(name, httpTask.result.headers.get(name));
                                                }

                                                httpTask.result.data.put("headers", headerObj);

                                            }
                                        } catch (Exception exception) {
                                        }
                                        Param p = Param.fromJson(httpTask.result.data);
                                        LogEx.debug("result: " + p.toString());
                                        callback.onSuccess(p);
                                    }
                                } else {

                                    // Failure detail: code, traceinfo, headers, httpCode and msg,
                                    // plus response only when responseText is non-empty.
                                    JSONObject error = new JSONObject();
                                    try {
                                        error.put("code", httpTask.result.errorCode);

                                        error.put("traceinfo", trace);

                                        if (httpTask.result.headers != null && httpTask.result.headers.names().size() > 0) {

                                            JSONObject headerObj = new JSONObject();

                                            for (String name : httpTask.result.headers.names()) {
                                                headerObj.put(name, httpTask.result.headers.get(name));
                                            }

                                            error.put("headers", headerObj);
                                        }

                                        error.put("httpCode", httpTask.result.httpCode);

                                        if (!TextUtils.isEmpty(httpTask.result.responseText)) {
                                            error.put("response", httpTask.result.response);
                                        }
                                        error.put("msg", httpTask.result.errorMsg());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    LogEx.debug("post error");

                                    if (callback != null) {
                                        // Timing values travel in extras, which Error.toJson
                                        // merges into the top level of the error object rather
                                        // than into detail.
                                        Map<String, Object> extras = new HashMap<>();
                                        extras.put("bridgeRequestTime", bridgeRequestTime);
                                        extras.put("requestTime", requestTime);
                                        extras.put("callbackTime", callbackTime);
                                        // Domain http, code 2. msg is the engine's error message.
                                        callback.onFailure(new Error("http", httpTask.result.errorMsg(),
                                                error, extras, 2));
                                    }
                                }
                            }
                        })
                        .build()
                        .execute();

                // Returns true at once; the answer arrives later from the task listener.
                return true;
            }
        });
    }

    private void registerDefaultLogHandlers() {
        registerLogHandlers(false);
    }

    private void registerLogHandlers(boolean support) {

        // log.debug and log.error answer success right after writing, whatever the module and msg
        // are.
        registerHandler("log", "debug", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                TKLog.debug(param.getString("module"), param.getString("msg"));
                callback.onSuccess(null);

                return true;
            }
        });

        registerHandler("log", "error", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                TKLog.error(param.getString("module"), param.getString("msg"));
                callback.onSuccess(null);
                return true;
            }
        });

        // Any exception while reading name and param is printed, and the call still answers
        // success.
        registerHandler("log", "behavior", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                try {
                    TKLog.behavior(param.toJson().optString("name"),
                            Param.fromJson(param.toJson().optJSONObject("param")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onSuccess(null);

                return true;
            }
        });

        // logType selects a Logger from LogManager. An unknown type is skipped and the call still
        // answers success. The param value is passed on as a string.
        registerHandler("log", "common", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                int mainType = param.getInt("logType");
                int childType = param.getInt("subType");
                String content = param.toJson().optString("param");

                Logger logger = LogManager.getInstance().getLogger(mainType);
                if (null != logger) {
                    logger.log(childType, content);
                }

                callback.onSuccess(null);

                return true;
            }
        });
    }

    /**
     * Downloads a picture or video into a fixed folder under the public Pictures directory and
     * registers it with MediaStore. The file name comes from buildFileName, so a URL that was
     * already saved answers success without downloading again.
     */
    private void registerSaveMediaHandler() {
        registerHandler("downloadMedia", "saveMedia", new Handler() {
            @Override
            public boolean handle(Param param, final Callback callback) {
                // A null param, or a collected WebView below, returns true without answering, so
                // the JS call stays pending.
                if (null == param) {
                    return true;
                }
                final String url = param.getString("url");
                final String mediaPath = buildSavePath(buildFileName(url));
                if (hasSavedMedia(mediaPath)) {
                    callback.onSuccess(null);
                    return true;
                }
                WebView v = webViewRef.get();
                if (v == null) {
                    return true;
                }
                // Storage permission is requested only when it is missing. A denial answers domain
                // downloadMedia code 1 and skips the download.
                if (!PermissionHelper.getInstance().hasStoragePermission(v.getContext())) {
                    PermissionHelper.getInstance().requestStoragePermission(ContextUtil.toActivity(v.getContext()),
                            new PermissionHelper.OnSingleRequestPermisson() {
                                @Override
                                public void onRequestResult(boolean granted) {
                                    if (granted) {
                                        downloadMediaFile(url, mediaPath, callback);
                                    } else {
                                        callback.onFailure(new Error("downloadMedia", "没有读写权限，保存材失败！", 1));
                                    }
                                }
                            });
                } else {
                    downloadMediaFile(url, mediaPath, callback);
                }

                return true;
            }
        });
    }

    /**
     * Installs the listener before calling pay, so even an immediate result reaches the callback.
     * onPayResult always answers as a failure, with code 2 when result is true and 1 when it is
     * false; only onPaySuccess answers success. Without a callback, the message is shown as a
     * toast.
     */
    private void startPay(final Callback callback, String saleOrderId, int payType,
                          int sum, int paymethod, int channel, String payContext, Pay pay) {
        pay.setListener(new PayListener() {
            @Override
            public void onPayResult(boolean result, String msg) {
                if (callback != null) {
                    callback.onFailure(new Error("business", msg, result ? 2 : 1));
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onPaySuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
        // Pay.pay takes paymethod, channel, payType, sum, payContext and saleOrderId in this
        // order, matching its methodType, packageId, packageType, amount, orderId and dsOrderId.
        pay.pay(paymethod, channel, payType, sum, payContext, saleOrderId);
    }

    private void registerPerusalHandler() {
        // Defaults: nodeid 0, delaysec 1, answerid 0, subjectSum 0. The callback is never called,
        // so JS gets no response to this call.
        registerHandler("perusal", "report", new Handler() {
            @Override
            public boolean handle(Param param, final Callback callback) {
                long nodeid = param.getLong("nodeid", 0);
                String event = param.getString("context");
                int delaysec = param.getInt("delaysec", 1);
                long answerId = param.getLong("answerid", 0);
                int subjectSum = param.getInt("subjectSum", 0);
                String totalTime = param.getString("totalTime");
                if (null != perusalCallback) {
                    perusalCallback.reportPerusal(event, nodeid, delaysec, subjectSum, totalTime, answerId);
                }
                return true;
            }
        });
    }

    /**
     * Same result mapping as startPay, but every field travels in one PayInput.
     */
    private void startPfPay(final Callback callback, PayInput mPayInput, PfPay pfPay) {
        pfPay.setListener(new PayListener() {
            @Override
            public void onPayResult(boolean result, String msg) {
                if (callback != null) {
                    callback.onFailure(new Error("business", msg, result ? 2 : 1));
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onPaySuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
        pfPay.pay(mPayInput);
    }

    /**
     * Cancels first, then drops the map entry. Any exception is printed, and if cancel threw, the
     * entry stays in the map.
     */
    final void cancelTimer(Timer timer, String key) {
        try {
            timer.cancel();
            timers.remove(key);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void registerPushHandler() {
        // Keeps the callback so a later push can answer it; no immediate response is sent.
        registerHandler("push", "listen", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                int pushId = param.getInt("");
                pushCallbacks.put(pushId, callback);
                return true;
            }
        });
    }

    /**
     * Accepts a data URI with a jpeg, png or jpg base64 prefix, or bare base64. The prefix is
     * checked at the start, but replaceAll then treats it as a regex over the whole string.
     * Base64.decode throws IllegalArgumentException on invalid text, and BitmapFactory returns
     * null when the bytes are not an image.
     */
    private Bitmap decodeBase64Image(String base64Str) {
        String base64Tag = "data:image/jpeg;base64,";
        if (base64Str.startsWith(base64Tag)) {
            base64Str = base64Str.replaceAll(base64Tag, "");
        } else {
            base64Tag = "data:image/png;base64,";
            if (base64Str.startsWith(base64Tag)) {
                base64Str = base64Str.replaceAll(base64Tag, "");
            } else {
                base64Tag = "data:image/jpg;base64,";
                if (base64Str.startsWith(base64Tag)) {
                    base64Str = base64Str.replaceAll(base64Tag, "");
                }
            }
        }
        byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private void registerSaveImageHandler() {
        // Saves a remote or base64 image as a .jpg named after the current millisecond in the app
        // image directory. Storage permission is requested on every call.
        registerHandler("save", "saveImage", new Handler() {
            @Override
            public boolean handle(final Param param, final Callback callback) {

                WebView v = webViewRef.get();
                if (v == null) {
                    return false;
                }
                Context context = v.getContext();

                PermissionHelper.getInstance().requestStoragePermission(
                        ContextUtil.toActivity(context), new PermissionHelper.OnSingleRequestPermisson() {
                            @Override
                            public void onRequestResult(boolean granted) {
                                if (granted) {
                                    final File file = new File(PathManager.getInstance().getImageDir() + System.currentTimeMillis() + ".jpg");
                                    final Param result = new Param();
                                    String url = param.getString("url");
                                    // http and https URLs load through the shared image loader,
                                    // and a failed load or null bitmap produces no answer. A URL
                                    // that starts with neither http nor data:image also gets no
                                    // answer.
                                    if (url.startsWith("http") || url.startsWith("https")) {
                                        AppInstanceHelper.getImageHelper().getImageLoader().loadImage(url, new ImageLoader.OnLoadComplete() {
                                            @Override
                                            public void onLoadComplete(boolean success, Bitmap bitmap, String errMsg) {
                                                if (success && null != bitmap) {
                                                    if (FileEx.saveBitmap(bitmap,
                                                            file)) {
                                                        result.put("path", file.getAbsolutePath());
                                                        callback.onSuccess(result);
                                                        WebView v = webViewRef.get();
                                                        if (v != null) {
                                                            Context context = v.getContext();
                                                            // Only the remote path scans the file into the
                                                            // gallery and shows a toast. The base64 path answers
                                                            // with the path alone.
                                                            new SingleMediaScanner(ContextUtil.toActivity(context), file);
                                                            ToastUtil.show(context.getString(R.string.save_to, file.getAbsolutePath()));
                                                        }
                                                    } else {
                                                        callback.onFailure(new Error("save", "", -1));
                                                    }
                                                }
                                            }
                                        });
                                    } else if (url.startsWith("data:image")) {
                                        // 判断是base64图片转成bitmap，然后保存到本地
                                        Bitmap bitmap = decodeBase64Image(url);
                                        if (FileEx.saveBitmap(bitmap,
                                                file)) {
                                            result.put("path", file.getAbsolutePath());
                                            callback.onSuccess(result);
                                        } else {
                                            callback.onFailure(new Error("save", "", -1));
                                        }
                                    }
                                } else {
                                    // A denial answers domain save code -1 and also shows a toast.
                                    callback.onFailure(new Error("save", "无法申请用户权限", -1));
                                    ToastUtil.show(R.string.permission_storage_deny_for_save);
                                }
                            }
                        });
                return false;
            }
        });
    }

    /**
     * 下载 url 对应的资源；count 为 1 时直接回调结果，否则把结果记录到 resultMap 并汇报进度
     */
    private void downloadResourceItem(final String url, final Callback callback, final int count,
                                      final ConcurrentHashMap resultMap, final AtomicInteger current) {
        LogEx.debug("downLoadHandle url " + url + "count " + count);
        // An empty url starts nothing and never reports. In a batch, that leaves the shared
        // counter one short, so the final summary is never sent.
        if (!TextUtils.isEmpty(url)) {
            // ResourceManager is created on first use with the application context.
            if (null == ResourceManager.getInstance()) {
                ResourceManager.init(AppUtil.getApplication(), null);
            }

            ResourceManager.getInstance().downloadResource(url,
                    new ResourceManager.OnDownloadResourceCallback() {

                        @Override
                        public void onFailed(String url, int errorCode, String errorMsg) {
                            LogEx.debug("onFail");

                            // A single download answers success even when it fails, carrying code
                            // and msg, so the page has to check code.
                            if (count == 1) {
                                Param p = new Param();
                                p.put("code", errorCode);
                                p.put("msg", errorMsg);
                                LogEx.debug("mwt==downloadResource::onFail:" + p.toString());
                                callback.onSuccess(p);
                            } else {
                                LogEx.debug("error code: " + errorCode +"~_~"+errorMsg + " url " + url);
                                // Batch results are stored as "code~_~text". A failure becomes,
                                // for example, "404~_~Not Found" and a success "0~_~/path/a.png";
                                // reportDownloadProgress splits them apart again.
                                resultMap.put(url, errorCode + "~_~"+ errorMsg);
                                reportDownloadProgress(callback, count, resultMap, current);
                            }
                        }

                        @Override
                        public void onSuccess(boolean cacheFirst, String url, String localPath) {
                            LogEx.debug("onSuccess");

                            // A single successful download answers with url and localUrl;
                            // cacheFirst is only logged.
                            if (count == 1) {
                                Param p = new Param();
                                p.put("url", url);
                                p.put("localUrl", localPath);
                                LogEx.debug("mwt==downloadResource::onSuccess:" + p.toString() + " " + cacheFirst);
                                callback.onSuccess(p);
                            } else {
                                LogEx.debug("url:" + url + "0~_~"+ localPath);
                                resultMap.put(url, "0~_~"+localPath);
                                reportDownloadProgress(callback, count, resultMap, current);
                            }
                        }
                    });
        }
    }

    private void registerSchemeHandler() {
        // Opens any URL through ACTION_VIEW in a new task. The intent is resolved first, so a URL
        // that no app handles answers domain scheme code 2 instead of throwing
        // ActivityNotFoundException.
        registerHandler("scheme", "open", new Handler() {

            @Override
            public boolean handle(Param param, Callback callback) {
                String schemeUrl = param.getString("url");
                Intent intent = new Intent();
                intent.setData(Uri.parse(schemeUrl));
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_DEFAULT);

                // With no Activity behind the WebView, the handler returns false, which gives the
                // page a not-support error.
                Activity activity = UiUtil.getActivity(webViewRef.get());
                if (null == activity) {
                    return false;
                }
                if (intent.resolveActivityInfo(activity.getPackageManager(), 131072) != null) {
                    activity.startActivity(intent);
                    callback.onSuccess(new Param());
                    return true;
                } else {
                    callback.onFailure(new Error("scheme", "", 2));
                    return false;
                }
            }
        });
    }

    /**
     * Downloads to savedAbsoluatePath with the application context's engine, then hands the file
     * and the response content type to saveToMediaStore, which answers the callback. A failed
     * download answers domain downloadMedia with code HTTP, which is 2.
     */
    private void downloadMediaFile(String url, final String savedAbsoluatePath, final Callback callback) {
        HttpEngine engine = HttpEngine.getInstance(com.obvalia.utils.ContextUtil.getContext());
        final DownloadTask downloadTask = new DownloadTask(url, engine, savedAbsoluatePath, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {
                if (httpTask.result.success) {
                    saveToMediaStore(com.obvalia.utils.ContextUtil.getContext(), new File(httpTask.result.filePath), callback, httpTask.result.contentType);
                } else {
                    LogEx.debug("onFail");
                    callback.onFailure(new Error("downloadMedia", "download matearial", HTTP));
                }
            }
        }, true);
        downloadTask.execute();
    }

    private void registerSocialHandler() {
        registerHandler("social", "share", new Handler() {
            @Override
            public boolean handle(Param param, final Callback callback) {
                // Set before the branch, so even a call without prompt marks sharing as active for
                // the navigation bar.
                shareActive = true;
                if (param.getBoolean("prompt")) {
                    OnShareReturnListener onShareReturnListener = new OnShareReturnListener() {
                        @Override
                        public void onShareResult(boolean bSuccess, SocialConfig.SocialType socialType) {
                            // Success answers with the channel value of the social type that was
                            // actually used.
                            if (bSuccess) {
                                Param param = new Param();
                                param.put("channel", socialType.getValue());
                                callback.onSuccess(param);
                            } else {
                                callback.onFailure(new Error("social", "share failure", 1));
                            }
                        }

                        @Override
                        public void onChannelSelected(SocialConfig.SocialType socialType) {
                        }
                    };
                    // channel defaults to kAll's value when absent. The resulting type is passed
                    // to SocialCallback.share as the default type.
                    SocialConfig.SocialType socialType = SocialConfig.SocialType.fromValue(
                            param.getInt("channel", SocialConfig.SocialType.kAll.getValue()));
                    socialCallback.share(param, onShareReturnListener, socialType);
                } else {
                    socialCallback.setupNavigationBar(shareActive);
                    callback.onSuccess(null);
                }
                return true;
            }
        });
    }

    /**
     * Runs a script in the page from any thread. On the main thread it runs at once; otherwise it
     * is posted to the view. A null or destroyed view is skipped. If evaluateJavascript throws
     * IllegalStateException on the main thread, the script is loaded as a javascript: URL instead.
     */
    public static void evaluateJavascript(final WebView webView, final String script) {
        if (isViewDestroyed(webView)) {
            return;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {

            // Run JavaScript code
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    webView.evaluateJavascript(script, null);
                } catch (IllegalStateException exception) {
                    String url = "javascript:" + script;
                    webView.loadUrl(url);
                    SensorsDataAutoTrackHelper.n(webView, url);
                }
            } else {
                String url = "javascript:" + script;
                webView.loadUrl(url);
                SensorsDataAutoTrackHelper.n(webView, url);
            }
        } else {
            // Destruction is checked again inside the runnable, because the view can be destroyed
            // between post and run.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (isViewDestroyed(webView)) {
                        return;
                    }

                    // Run JavaScript code
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        try {
                            webView.evaluateJavascript(script, null);
                        } catch (IllegalStateException exception) {
                            String url = "" + script;
                            webView.loadUrl(url);
                            SensorsDataAutoTrackHelper.n(webView, url);
                        }
                    } else {
                        String url = "" + script;
                        webView.loadUrl(url);
                        SensorsDataAutoTrackHelper.n(webView, url);
                    }
                }
            });
        }
    }

    /**
     * Sends a handler's answer back to JS under the request's callId. Optional successFunction and
     * errorFunction see the answer before it is sent.
     */
    public static class CallbackImpl implements Callback {
        private final WebBridge webBridge;
        private final Call call;

        private Function1<Param, Void> successFunction;
        private Function1<Error, Void> errorFunction;

        CallbackImpl(WebBridge webBridge, Call call,
                     @Nullable Function1<Param, Void> successFunction,
                     @Nullable Function1<Error, Void> errorFunction) {
            this.webBridge = webBridge;
            this.call = call;
            this.successFunction = successFunction;
            this.errorFunction = errorFunction;
        }

        /**
         * With successFunction set, the result is copied into a new Param, so a null result
         * becomes an empty map and JS receives data: {}. Without successFunction, a null result
         * leaves data out entirely.
         */
        @Override
        public void onSuccess(@Nullable  Param result) {
            if (null != successFunction) {
                HashMap<String, Object> map = new HashMap<>();

                if (result != null && result.getMap() != null) {
                    map.putAll(result.getMap());
                }
                result = new Param(map);
                successFunction.invoke(result);
            }

            webBridge.sendResponse(call.callId, result);

            LogEx.debug("success");
        }

        @Override
        public void onFailure(@Nullable Error err) {

            // A null error is replaced by one in the call's module domain with code -1, but only
            // when errorFunction is set. Otherwise JS receives an empty error object.
            if (null != errorFunction) {
                if (err == null) {
                    err = new Error(call.getModule(), "", -1);
                }
                errorFunction.invoke(err);
            }

            webBridge.sendErrorResponse(call.callId, err);

            if(null != err)
            LogEx.debug("failure error " + err.msg + "  " + err.detail);
        }

        /**
         * Sends core code 1 with the reason stored under detail.detail. Any Throwable raised while
         * sending is caught and logged, so a not-support report cannot break the dispatch.
         */
        public void reportUnsupported(String msg) {
            try {
                Error e = Error.createNotSupported();
                if (e.detail == null) {
                    e.detail = new JSONObject();
                }
                e.detail.put("detail", msg);
                onFailure(e);

                LogEx.debug("unsupport " + e.msg + "  " + e.detail);

            } catch (Throwable e) {
                // onFailure 流程报错，一般是客户端 handler的错误, 或者协议同步发送的错误
                TKLog.error("unsupport_error", "msg : " + msg + ", detail : " + e.getLocalizedMessage());

                LogEx.debug("unsupport msg : " + msg + ", detail : " + e.getLocalizedMessage());

            }
        }
    }

    /**
     * Only the annotated call method is reachable from JS; the host-check helpers can only be
     * called from Java.
     */
    public static class JavascriptInterfaceImpl {
        private final WebBridge bridge;

        JavascriptInterfaceImpl(WebBridge bridge) {
            this.bridge = bridge;
        }

        /**
         * 检查当前页面URL是否为受信任域。
         * 支持以下格式：
         * - 具体域名: "www.example.com"
         * - 带"."前缀: ".example.com"  匹配以其结尾的域名
         * - 多个域名用","分隔: "www.example.com,.example.org"
         */
        private boolean isTrustedPage() {
            WebView webView = bridge.webViewRef.get();
            if (webView == null) {
                return false;
            }
            // The URL is read when the posted runnable runs on the main thread. It is the page
            // loaded at that moment, not necessarily the page that made the call.
            String url = webView.getUrl();
            if (url == null) {
                return false;
            }
            // file:/// 协议的本地页面视为信任
            if (url.startsWith("file:///")) {
                return true;
            }
            Uri uri = Uri.parse(url);
            if (uri == null || uri.getHost() == null) {
                return false;
            }
            String host = uri.getHost();
            String allowedHosts = bridge.allowedHosts;
            if (allowedHosts == null) {
                allowedHosts = "";
            }
            return matchHost(host, allowedHosts);
        }

        /**
         * Patterns are split on commas and not trimmed, so in "a.com, b.com" the second pattern is
         * " b.com" and never matches. A leading-dot pattern matches by suffix: ".example.com"
         * accepts "m.example.com" but not "example.com". Every other pattern needs exact,
         * case-sensitive equality.
         */
        private boolean matchHost(String host, String allowedHosts) {
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            String[] patterns = allowedHosts.split(",");
            for (String pattern : patterns) {
                if (pattern.startsWith(".")) {
                    if (host.endsWith(pattern)) {
                        return true;
                    }
                } else {
                    if (host.equals(pattern)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @JavascriptInterface
        public void call(final String json) {
            this.bridge.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Calls from an untrusted page are dropped without any response.
                    if (!isTrustedPage()) {
                        return;
                    }
                    try {
                        Call call;
                        try {
                            call = Call.fromJson(new JSONObject(json));
                        } catch (RuntimeException e) {
                            LogEx.error("malformed bridge call: " + e.getMessage());
                            return;
                        }
                        CallbackImpl callback = new BaseCallBackFactory(bridge, call).createCallback();

                        String key = call.module + "." + call.method;

                        Handler handler = bridge.handlers.get(key);

                        // The interceptor sees every trusted call, including ones with no handler,
                        // before any handler runs.
                        if (bridge.jsInterceptor != null) {
                            bridge.jsInterceptor.onJsCall(call.module, call.method, call.param);
                        }

                        // A missing handler answers core code 1 with the key in the detail.
                        if (handler == null) {
                            callback.reportUnsupported("handler not found for key : " + key);
                        } else {
                            // A false return makes the bridge also send core not-support for this
                            // callId, after anything the handler already sent.
                            if (!handler.handle(call.param, callback)) {
                                callback.reportUnsupported("handler not supported for key : " + key);
                            }
                        }
                    } catch (JSONException e) {
                        // Only JSONException from a handler ends up here. It is logged, and the
                        // page gets no response.
                        LogEx.error("malformed bridge call: " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Return true when the call is taken, whether the answer comes now or later; false makes the
     * dispatcher report not-support. A thrown JSONException is logged and leaves the call
     * unanswered.
     */
    public interface Handler {
        boolean handle(Param param, Callback callback) throws JSONException;
    }

    /**
     * Takes effect for the next dispatched call; matchHost defines the pattern format.
     */
    public void setAllowedHosts(String allowedHosts) {
        this.allowedHosts = allowedHosts;
    }

    /**
     * Replaces any handler already stored under module.method.
     */
    public void registerHandler(String module, String method, Handler handler) {
        this.handlers.put(module + "." + method, handler);
    }

    /**
     * Asks Util once and caches the answer. A null result is not cached, so the next call asks
     * again.
     */
    public static String getCachedDeviceId() {
        if (cachedDeviceId == null) {
            cachedDeviceId = Util.getDeviceId(com.obvalia.utils.ContextUtil.getContext());
        }
        return cachedDeviceId;
    }

    /**
     * Picks the Images or Video table by a substring of contentType; image/jpeg, for example, goes
     * to Images. Any other type, or any exception including one from a null contentType, answers
     * onFailure(null), which reaches JS as an empty error unless an errorFunction replaces it. The
     * scan request is sent only if the scanner reports connected right after connect.
     */
    public static void saveToMediaStore(Context context, File file, Callback callback, String contentType) {

        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = buildMediaValues(context, file, System.currentTimeMillis(), contentType);

            if (contentType.contains("image")) {
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else if (contentType.contains("video")) {
                resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                callback.onFailure(null);
                return;
            }

            MediaScannerConnection scannerConnection = new MediaScannerConnection(context, null);
            scannerConnection.connect();
            if (scannerConnection.isConnected()) {
                scannerConnection.scanFile(file.getAbsolutePath(), contentType);
            }

            callback.onSuccess(null);

        } catch (Exception exception) {
            callback.onFailure(null);
        }

    }

    /**
     * Built from the public Pictures directory, then a fixed app folder, then the name from
     * buildFileName.
     */
    private String buildSavePath(String mediaName) {
        final File mediaPath =
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES);
        return mediaPath + File.separator + "Jalroria" + File.separator +
                mediaName;
    }

    private String buildFileName(String url) {
        String fileName = url;
        Uri uri = Uri.parse(url);
        if (null == uri) {
            return url;
        }
        List<String> segments = uri.getPathSegments();
        if (segments != null && segments.size() != 0) {
            String basePath = uri.getPath();
            StringBuilder sb = new StringBuilder();
            sb.append(StringUtil.md5(basePath).substring(0,
                    Math.min(10, StringUtil.md5(basePath).length())));
            int size = segments.size();
            for (int i = 0; i < size; i++) {
                sb.append('_');
                sb.append(segments.get(i));
            }
            fileName = sb.toString();
        }
        return fileName;
    }


    /**
     * Enables JavaScript, DOM storage and the database, allows file access, uses the default cache
     * mode, fits a wide viewport to the screen, and fixes text zoom at 100 percent so the system
     * font scale does not resize pages. A null ws is ignored.
     */
    public static void configureSettings(WebSettings ws, String cachePath) {
        if (ws == null) {
            return;
        }

        ws.setJavaScriptEnabled(true);

        ws.setDefaultTextEncodingName("UTF-8");

        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);

        ws.setAllowFileAccess(true);
        // 只有提供缓存路径时才开启 appcache
        ws.setAppCacheEnabled(cachePath != null);
        if (cachePath != null) {
            ws.setAppCachePath(cachePath);
        }
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 打开时自适应屏幕宽度
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);

        ws.setTextZoom(100);
    }

    /**
     * Returns 1 for a phone, or 2 when AndroidPlatformUtil reports a pad, and caches the value
     * after the first success. Without a context it returns -1 without caching, so the next call
     * tries again.
     */
    private static int getDeviceType() {

        if (cachedDeviceType != -1) {
            return cachedDeviceType;
        }

        Context context = com.obvalia.utils.ContextUtil.getContext();

        if (context != null) {

            int type = HEADER_DEVICE_TYPE_ANDROID;
            if (AndroidPlatformUtil.isPad(context)) {
                type = HEADER_DEVICE_TYPE_ANDROID_CPAD;
            }

            cachedDeviceType = type;
            return cachedDeviceType;
        }
        return -1;
    }

    /**
     * DATE_TAKEN is in milliseconds, while DATE_MODIFIED and DATE_ADDED are in seconds, hence time
     * / 1000: 1234567 ms gives 1234. _DATA points at the file on disk.
     */
    public static ContentValues buildMediaValues(Context context, File file, long time, String mime) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, time);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, time / 1000L);
        values.put(MediaStore.MediaColumns.DATE_ADDED, time / 1000L);
        values.put(MediaStore.MediaColumns._DATA, file.getAbsolutePath());
        return values;
    }

    /**
     * synchronized, so two downloads finishing together cannot interleave the counter step and the
     * summary. With count 3, the first two completions send process 1 and then 2 with amount 3;
     * the third sends process 3 and then the summary. Completion order, not URL order, decides
     * which download ends the batch.
     */
    private synchronized void reportDownloadProgress(Callback callback, int count,
                                                     ConcurrentHashMap resultMap, AtomicInteger current) {
        int currentIdx = current.getAndIncrement();
        LogEx.debug("current " + currentIdx);
        if (currentIdx != (count - 1)) {
            int process = currentIdx + 1;
            LogEx.debug("process " + process);
            Param processParam = new Param();
            processParam.put("process", process);
            processParam.put("amount", count);
            callback.onSuccess(processParam);
            LogEx.debug("callback success " + processParam.toString());
        } else {
            LogEx.debug("down load finish");
            String errorCode = "";
            String errorMsg = "";

            // Each stored value is split on "~_~". "0~_~path" becomes a success entry with code 0.
            // Any other first part becomes a failure entry whose code and msg come from the two
            // parts. A text that itself contains "~_~" is cut at that point.
            Set set = resultMap.entrySet();
            JSONArray dataArr = new JSONArray();
            for (Iterator it = set.iterator(); it.hasNext(); ) {
                Map.Entry item = (Map.Entry) it.next();
                String key = (String) item.getKey();
                String value = (String) item.getValue();
                JSONObject param = new JSONObject();
                try {
                    LogEx.debug("value " + value + "  key " + key);
                    String[] values = value.split("~_~");
                    param.put("url", key);
                    LogEx.debug("value " + value + " " + values[1]);
                    if (values[0].equals("0")) {
                        param.put("localUrl", values[1]);
                        param.put("code", 0);
                    } else {
                        // errorCode and errorMsg end up holding the last failure met while
                        // iterating the map, or stay empty when every download succeeded.
                        errorCode = values[0];
                        errorMsg = values[1];
                        param.put("localUrl", "");
                        param.put("code", values[0]);
                        param.put("msg", values[1]);
                    }
                    dataArr.put(param);
                } catch (JSONException e) {
                }
            }

            // The final progress and the summary are two separate success responses for the same
            // callId.
            Param processParam = new Param();
            processParam.put("process", count);
            processParam.put("amount", count);
            callback.onSuccess(processParam);


            Param param = new Param();
            param.put("code", errorCode);
            param.put("", dataArr);
            param.put("msg", errorMsg);
            callback.onSuccess(param);
            LogEx.debug("callback success " + param.toString());
        }
    }

    /**
     * Only RendavelWebView tracks destruction; any other non-null view is treated as alive.
     */
    private static boolean isViewDestroyed(WebView view) {
        if (view == null) {
            return true;
        }

        if (view instanceof RendavelWebView) {
            return ((RendavelWebView) view).isDestroyed();
        } else {
            return false;
        }
    }

    public static boolean isFileUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            return url.startsWith("file:///");
        } else {
            return false;
        }
    }

    /**
     * Looks in the fixed Pictures folder for a file whose absolute path contains path. If the
     * folder is missing or unreadable, listFiles returns null and the answer is false.
     */
    private boolean hasSavedMedia(String path) {
        File f = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + File.separator + "Jalroria");
        File[] files = f.listFiles();
        if (files == null || (f.length() == 0)) {
            return false;
        }
        for (File file : files) {
            if (file.getAbsolutePath().indexOf(path) != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * A package with no launchable entry counts as not installed, because
     * getLaunchIntentForPackage then returns null.
     */
    public static boolean isWeiboInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage("com.sina.weibo");
        return launchIntent != null;
    }

    /**
     * Uses the same launch-intent check as isWeiboInstalled, for a different package name.
     */
    public static boolean isWeixinInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage("com.tencent.mm");
        return launchIntent != null;
    }

    /**
     * Splits on & and URL-decodes each key and value as UTF-8; URLDecoder also turns + into a
     * space. A part without = maps to "1". A repeated key keeps its first position but takes the
     * last value: "a=1&b&a=3" gives {a=3, b=1}. null input gives an empty map.
     */
    public static Map<String, String> parseQueryString(String qs) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<String, String>();

        if (qs != null) {
            for (String part : qs.split("&")) {
                int idx = part.indexOf("=");
                if (idx >= 0) {
                    String key = URLDecoder.decode(part.substring(0, idx), "UTF-8");
                    String value = URLDecoder.decode(part.substring(idx + 1), "UTF-8");
                    params.put(key, value);
                } else {
                    params.put(URLDecoder.decode(part, "UTF-8"), "1");

                }
            }
        }

        return params;
    }

    /**
     * Builds {callId, error} and passes it to window.RendavelBridgeWeb.response. The && chain
     * makes the script do nothing if that object or function is missing. A null error is sent as
     * an empty object.
     */
    private void sendErrorResponse(String callId, @Nullable Error e) {
        Param p = new Param();
        p.put("callId", callId);
        p.put("error", e != null ? e.toJson() : new JSONObject());

        String s = String.format("window.%s&&window.%s.response&&window.%s.response(%s)",
                JAVASCRIPT_OBJECT_NAME, JAVASCRIPT_OBJECT_NAME, JAVASCRIPT_OBJECT_NAME, p.toJson().toString());
        WebView v = webViewRef.get();

        if (v != null) {
            evaluateJavascript(v, s);
        }
    }

    /**
     * Same script shape as sendErrorResponse, with data present only for a non-null result, for
     * example {"callId":"7","data":{...}}.
     */
    private void sendResponse(String callId, Param res) {
        Param p = new Param();
        p.put("callId", callId);
        if (res != null) {
            p.put("data", res);
        }

        String s = String.format("window.%s&&window.%s.response&&window.%s.response(%s)",
                JAVASCRIPT_OBJECT_NAME, JAVASCRIPT_OBJECT_NAME, JAVASCRIPT_OBJECT_NAME, p.toJson().toString());
        WebView v = webViewRef.get();
        if (v != null) {
            evaluateJavascript(v, s);
        }
    }

    /**
     * Starts another app's launcher Activity explicitly. Any failure to start it, such as the app
     * being absent, returns false instead of throwing.
     */
    public static boolean openWeibo(Context context) {
        //启动微博主页
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.sina.weibo",
                "com.sina.weibo.SplashActivity");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(componentName);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception ex) {
            return false;
        }

    }

    /**
     * Checks installation first, then starts the app's launcher Activity explicitly; a failure to
     * start returns false.
     */
    public static boolean openWeixin(Context context) {
        if (!isWeixinInstalled(context)) {
            return false;
        }
        //启动微信主页
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(componentName);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception ex) {
            return false;
        }

    }

    /**
     * Starts the upload right away and returns the running task; the listener receives the result.
     */
    public static HttpTask uploadFile(String path,
                                      Collection<HttpEngine.UploadFile> files, JSONObject extra, HttpTask.Listener listener) {
        HttpTask task = new UploadTask(path, null,
                files, extra, listener);

        task.execute();

        return task;
    }

    public interface OnAudioUploaded {
        void onUploadSuccess(String fileUrl);

        void onUploadFailure(String errorMsg);
    }

    /**
     * Uploads the last recording with the busType and busParam from the latest startRecord. It
     * answers with url, duration rounded up to a whole number (2.1 gives 3), uploadStartTime and
     * uploadCompleteTime. A null callback means no upload at all.
     */
    private void uploadVoiceRecord(final Callback callback) {
        if (null == callback) {
            return;
        }
        final String filePath = voiceRecord.getFilePath();
        final double duration = voiceRecord.getDuration();
        final long startTime = System.currentTimeMillis();
        uploadAudio(busParam, busType,
                new VoiceMessageContent(filePath, (int) Math.ceil(duration))
                        .toJson().toString(),
                new OnAudioUploaded() {
                    @Override
                    public void onUploadSuccess(String fileUrl) {
                        long businessId = 0;
                        // The returned string may end in "@-@<id>": "X@-@42" gives businessId 42
                        // and the string "X". If the id does not parse, the suffix is still cut
                        // off and businessId stays 0.
                        if (fileUrl.contains("@-@")) {
                            try {
                                businessId = Long.parseLong(
                                        fileUrl.substring(fileUrl.indexOf("@-@") + 3, fileUrl.length()));
                                fileUrl = fileUrl.substring(0, fileUrl.lastIndexOf("@-@"));
                            } catch (Exception e) {
                                fileUrl = fileUrl.substring(0, fileUrl.lastIndexOf("@-@"));
                            }

                        }
                        // Both this value and uploadStartTime fall back to the local start time
                        // when no business id came back.
                        final long uploadReturn = businessId == 0 ? startTime : businessId;
                        final long uploadComplete = System.currentTimeMillis();

                        // With audioUploadFunction set, it receives everything and answers the
                        // callback itself, and the raw file is left on disk.
                        if (null != audioUploadFunction) {
                            audioUploadFunction.invoke(callback, voiceRecord,
                                    fileUrl, uploadReturn, uploadComplete);
                            return;
                        }
                        // The local recording is deleted before the upload result is parsed; the
                        // answer uses the remote url.
                        File rawFile = new File(filePath);
                        rawFile.delete();
                        VoiceMessageContent msgContent = new VoiceMessageContent()
                                .fromJson(fileUrl);

                        Param result = new Param();
                        result.put("url", msgContent.getUrl());
                        result.put("duration", (int) Math.ceil(duration));
                        if (businessId != 0) {
                            result.put("uploadStartTime", businessId);
                        } else {
                            result.put("uploadStartTime", startTime);
                        }
                        result.put("uploadCompleteTime", uploadComplete);
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onUploadFailure(String errorMsg) {
                        // The failure message is the localized network-error text, or "net error"
                        // when there is no context, followed by the engine's message. It is sent
                        // as domain audio code 6.
                        Context context = com.obvalia.utils.ContextUtil.getContext();
                        String cutOff = "net error";
                        if (null != context) {
                            cutOff = context.getString(R.string.rendavel_lib_upload_audio_fail_net_error);
                        }
                        errorMsg = cutOff + errorMsg;
                        callback.onFailure(new Error("audio",
                                errorMsg, 6));
                        TKLog.debug("WebAudio", errorMsg);
                    }
                });
    }

    /**
     * Each call creates a new player and stores it under playId, or under url when playId is
     * empty, replacing any entry with that key. Finishing answers success and an error answers
     * code 10; both remove the entry.
     */
    private void playDependentAudio(String url, String playId, int loop,
                                    final Callback callback) {
        if (TextUtils.isEmpty(playId)) {
            playId = url;
        }

        final DependentVoicePlayer player = new DependentVoicePlayer();
        dependentVoicePlayers.put(playId, player);
        final String key = playId;
        player.setStatusListener(new OnStatusChangedListener() {
            @Override
            public void onPlayerStatusChanged(VoicePlayerStatus status) {
                if (status == VoicePlayerStatus.kIdle) {
                    if (player.isFinished()) {
                        callback.onSuccess(null);
                        dependentVoicePlayers.remove(key);
                    } else if (player.isError()) {
                        callback.onFailure(new Error("audio",
                                "play audio err", 10));
                        dependentVoicePlayers.remove(key);
                    }
                }
            }
        });


        // Without an Activity, the player is stored but never started, and the call gets no
        // answer.
        Activity activity = getActivity(navigationCallback);
        if (activity == null) {
            return;
        }
        player.play(activity, url, loop);
    }


    /**
     * Uploads the recording's local file as the multipart part "data", typed audio/amr, to
     * /upload/onceaudio. busstype falls back to rendavel_im_audio, and bussparam is sent only when
     * non-empty. On success, the server data is merged into the message content before it reaches
     * the listener.
     */
    public static HttpTask uploadAudio(String bussParam, String busType,
                                       final String audioMessageContent, final OnAudioUploaded listener) {
        ArrayList<HttpEngine.UploadFile> files = new ArrayList<>();
        VoiceMessageContent c = new VoiceMessageContent()
                .fromJson(audioMessageContent);
        files.add(new HttpEngine.UploadFile(new File(c.getLocalPath()), "data",
                "audio/amr"));

        JSONObject extra = new JSONObject();
        try {
            extra.put("busstype",
                    TextUtils.isEmpty(busType) ? "rendavel_im_audio" : busType);
            if (!TextUtils.isEmpty(bussParam)) {
                extra.put("bussparam", bussParam);
            }
        } catch (JSONException e) {
        }

        long startTime = System.currentTimeMillis();

        return uploadFile("/upload/onceaudio", files, extra,
                new HttpTask.Listener() {

                    @Override
                    public void onTaskFinish(HttpTask httpTask) {
                        HttpEngine.Result result = httpTask.result;
                        if (result.success) {
                            if (null != listener) {
                                VoiceMessageContent c = new VoiceMessageContent()
                                        .merge(audioMessageContent, httpTask.result.data.toString());
                                listener.onUploadSuccess(c.toJson().toString());
                            }
                        } else {
                            if (null != listener) {
                                listener.onUploadFailure(result.errorMsg());
                            }
                        }
                    }
                });
    }

    private void registerDefaultAccountHandlers() {
        registerAccountHandlers(false);
    }

    private void registerAccountHandlers(boolean support) {
        registerHandler("account", "updatePhone", new Handler() {
            @Override
            public boolean handle(Param param, final Callback callback) {

                String code = param.getString("code");
                String token = param.getString("token");

                // A missing token declines the call with not-support. The token itself is not sent
                // with the update.
                if (TextUtils.isEmpty(token)) {
                    return false;
                }
                AccountImpl.getInstance().updatePhone(param.getString("phone"), code
                ).subscribe(new PalYiCastCallBackBase<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        if (success) {
                            callback.onSuccess(null);
                        } else {
                            callback.onFailure(new Error("account", "update bind phone failure", 0));
                        }
                    }

                    @Override
                    public void apiError(com.obvalia.palyi.Error error) {
                        // The API error's extras are merged into the error sent to JS. detail is
                        // null here, so no detail key is sent.
                        callback.onFailure(new Error("account", "update bind phone network failure", null, error.getExtras(), 0));
                    }
                });
                return true;
            }
        });
        registerHandler("account", "userInfo", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                // With no account, or with account JSON that does not parse, the call returns true
                // but is never answered.
                Account account = (Account) com.obvalia.utils.AppInstanceHelper.getAccount();
                if (account != null) {
                    try {
                        callback.onSuccess(Param.fromJson(new JSONObject(account.toJsonString())));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                return true;
            }
        });
    }

    private void registerAchievementHandler() {
        // Answers success right after handing location, default 0, to achieveCallback.
        registerHandler("achievement", "check", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                int location = param.getInt("location", 0);
                achieveCallback.checkAchievement(location);
                callback.onSuccess(null);
                return true;
            }
        });
    }


    private void registerAnalyzeHandler() {
        // params is forwarded only when it arrived as a map. A reporting exception is logged, and
        // the call still answers success.
        registerHandler("analyze", "event", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {

                String event = param.getString("event");
                String lable = param.getString("tag");
                Object p = param.get("params");
                try {
                    if (p != null && p instanceof Map) {

                        UMAnalyticsHelper.onEvent(com.obvalia.utils.ContextUtil.getContext(), event, lable, (Map) p);
                    } else {
                        UMAnalyticsHelper.onEvent(com.obvalia.utils.ContextUtil.getContext(), event, lable);
                    }
                } catch (Exception ex) {
                    LogEx.debug(ex.getMessage());
                }

                callback.onSuccess(null);
                return true;
            }
        });
    }

    /**
     * Registers the audio handlers with loading id -1. rid is the string resource whose text is
     * sent when record permission is missing.
     */
    private void registerAudioHandlers(final int rid) {
        registerAudioHandlersImpl(-1, rid);
    }

    /**
     * When audioPlayerManager is set, the start, pause, resume, stop, startv2, playEffect, stopv2
     * and stopAll handlers hand the call to it and return. Otherwise they drive the shared
     * VoicePlayer, or the per-key DependentVoicePlayer entries for startv2, playEffect and stopv2.
     * The record handlers always use voiceRecord.
     */
    private void registerAudioHandlersImpl(final int loadingId, final int rid) {

        registerHandler("audio", "registerRecordTimeout", new Handler() {
            @Override
            public boolean handle(final Param param, final Callback callback) {
                // Kept until replaced. Recordings that succeed after startRecord upload and answer
                // on this callback.
                recordTimeoutCallback = callback;
                return true;
            }
        });

        registerHandler("audio", "startRecord", new Handler() {
            @Override
            public boolean handle(final Param param, final Callback callback) {
                // Stored on the bridge for uploadVoiceRecord; a later startRecord overwrites them.
                busType = param.getString("busstype");
                busParam = param.getString("bussparam");

                // Without record permission and with an Activity, the call is finished in the
                // permission result. With no Activity, it falls through to the normal path without
                // asking.
                if (!PermissionHelper.getInstance().hasRecordPermission(com.obvalia.utils.ContextUtil.getContext())) {

                    Activity activity = getActivity(navigationCallback);
                    if (activity != null) {

                        PermissionHelper.getInstance().requestRecordPermission(activity, new PermissionHelper.OnSingleRequestPermisson() {
                            @Override
                            public void onRequestResult(boolean granted) {
                                if (granted) {

                                    VoiceRecordError e = voiceRecord.getError();
                                    if (null != e) {
                                        callback.onFailure(new Error("audio",
                                                e.getMessage(), e.getCode()));
                                        return;
                                    }
                                    // Each startRecord adds another listener, and a kRecordSucc
                                    // then uploads through recordTimeoutCallback.
                                    voiceRecord.addStatusListener(new OnStatusChangeListener() {
                                        @Override
                                        public void onStatusChange(Status status) {
                                            if (status == Status.kRecordSucc) {
                                                uploadVoiceRecord(recordTimeoutCallback);
                                            }
                                        }
                                    });

                                    callback.onSuccess(new Param());
                                } else {
                                    // Denial answers domain audio code 5 with the text of rid.
                                    callback.onFailure(new Error("audio", activity.getString(rid), 5)); // permission to audio recording not granted
                                }
                            }
                        });
                        return true;
                    }
                }

                VoiceRecordError e = voiceRecord.getError();
                if (null != e) {
                    callback.onFailure(new Error("audio",
                            e.getMessage(), e.getCode()));
                    return true;
                }
                voiceRecord.addStatusListener(new OnStatusChangeListener() {
                    @Override
                    public void onStatusChange(Status status) {
                        if (status == Status.kRecordSucc) {
                            uploadVoiceRecord(recordTimeoutCallback);
                        }
                    }
                });
                callback.onSuccess(new Param());
                return true;
            }
        });

        registerHandler("audio", "stopRecord", new Handler() {
            @Override
            public boolean handle(final Param param, final Callback callback) {
                // The listener is added before stopRecording, so a kRecordSucc raised while
                // stopping is not missed. The success answer comes from the upload, not from this
                // handler.
                voiceRecord.addStatusListener(new OnStatusChangeListener() {
                    @Override
                    public void onStatusChange(Status status) {
                        if (status == Status.kRecordSucc) {
                            uploadVoiceRecord(callback);
                        }
                    }
                });
                VoiceRecordError e = voiceRecord.stopRecording();
                if (null != e) {
                    callback.onFailure(new Error("audio",
                            e.getMessage(), e.getCode()));
                }
                return true;
            }
        });
        registerHandler("audio", "cancelRecord", new Handler() {
            @Override
            public boolean handle(final Param param, final Callback callback) {
                // Answers success right after cancel, without checking the recorder's state.
                voiceRecord.cancel();
                callback.onSuccess(null);
                return true;
            }
        });
        registerHandler("audio", "checkPermission", new Handler() {
            @Override
            public boolean handle(final Param param, final Callback callback) {
                Activity activity = getActivity(navigationCallback);
                if (activity == null) {
                    return false;
                }
                // prompt decides whether to ask the user. Without it, a missing permission answers
                // code 5 at once.
                boolean prompt = param.getBoolean("prompt");
                if (PermissionHelper.getInstance().hasRecordPermission(activity)) {
                    callback.onSuccess(null);
                } else {
                    if (prompt) {
                        PermissionHelper.getInstance().requestRecordPermission(activity, new PermissionHelper.OnSingleRequestPermisson() {
                            @Override
                            public void onRequestResult(boolean granted) {
                                if (granted) {
                                    callback.onSuccess(null);
                                } else {
                                    callback.onFailure(new Error("audio", activity.getString(rid), 5));
                                }
                            }
                        });
                    } else {
                        callback.onFailure(new Error("audio", activity.getString(rid), 5));
                    }
                }
                return true;
            }
        });
        registerHandler("audio", "start", new Handler() {
            @Override
            public boolean handle(final Param param, final Callback callback) {
                if (null != audioPlayerManager) {
                    audioPlayerManager.preload(param, callback);
                    return true;
                }
                final String key = "url";
                String url = param.getString(key, "");
                // Replaces any pending audio.start callback before playing, so only the newest
                // call is answered.
                audioPlayCallback = new AudioPlayCallback(callback);
                VoicePlayer.getInstance().registerStatusListener(url,
                        new OnStatusChangedListener() {

                            @Override
                            public void onPlayerStatusChanged(VoicePlayerStatus st) {
                                if (audioPlayCallback != null) {
                                    audioPlayCallback.onStatusChanged(st);
                                }

                            }
                        });

                // A missing Activity returns false after the listener is registered, so the page
                // gets not-support while audioPlayCallback stays set.
                Activity activity = getActivity(navigationCallback);
                if (activity == null) {
                    return false;
                }

                VoicePlayer.getInstance().play(activity, url);
                // Looping is set after play starts; loop defaults to false.
                boolean loop = param.getBoolean("loop", false);
                VoicePlayer.getInstance().setLooping(loop);

                return true;
            }
        });

        registerHandler("audio", "pause", new Handler() {
            @Override
            public boolean handle(final Param param, final Callback callback) {
                if (null != audioPlayerManager) {
                    audioPlayerManager.play(param, callback);
                    return true;
                }
                // playId falls back to url. The shared player is paused only while it is playing
                // this same url, and the dependent player under the key only while it is playing.
                // No answer is sent.
                String url = param.getString("url", "");
                String key = param.getString("playId", url);
                if (TextUtils.isEmpty(key)) {
                    key = url;
                }
                if (!TextUtils.isEmpty(url)
                        && url.equals(VoicePlayer.getInstance().getUrl())
                        && VoicePlayer.getInstance().getStatus() == VoicePlayerStatus.kPlaying) {
                    VoicePlayer.getInstance().pause();
                }
                DependentVoicePlayer player = dependentVoicePlayers.get(key);
                if (player != null && player.getStatus() == VoicePlayerStatus.kPlaying) {
                    player.pause();
                }
                return true;
            }
        });

        registerHandler("audio", "resume", new Handler() {
            @Override
            public boolean handle(final Param param, final Callback callback) {
                if (null != audioPlayerManager) {
                    audioPlayerManager.setPlaybackRate(param, callback);
                    return true;
                }

                // Mirror of audio.pause: each player resumes only from kPause, and no answer is
                // sent.
                String url = param.getString("url", "");
                String key = param.getString("playId", url);
                if (TextUtils.isEmpty(key)) {
                    key = url;
                }
                if (!TextUtils.isEmpty(url)
                        && url.equals(VoicePlayer.getInstance().getUrl())
                        && VoicePlayer.getInstance().getStatus() == VoicePlayerStatus.kPause) {
                    VoicePlayer.getInstance().resume();
                }
                DependentVoicePlayer player = dependentVoicePlayers.get(key);
                if (player != null && player.getStatus() == VoicePlayerStatus.kPause) {
                    player.resume();
                }
                return true;
            }
        });

        registerHandler("audio", "stop", new Handler() {
            @Override
            public boolean handle(final Param param, final Callback callback) {
                if (null != audioPlayerManager) {
                    audioPlayerManager.setLooping(param, callback);
                    return true;
                }

                // Stops only the shared player; dependent players keep going, and no answer is
                // sent.
                VoicePlayer.getInstance().stop();
                return true;

            }
        });

        registerHandler("audio", "startv2", new Handler() {
            @Override
            public boolean handle(final Param param, final Callback callback) {
                if (null != audioPlayerManager) {
                    audioPlayerManager.setVolume(param, callback);
                    return true;
                }

                String url = param.getString("url", "");
                // loopCount defaults to 0 and is passed to the player unchanged.
                int loop = param.getInt("loopCount", 0);
                String key = param.getString("playId", url);
                playDependentAudio(url, key, loop, callback);
                return true;
            }
        });
        registerHandler("localAudio", "playEffect", new Handler() {
            // Same behaviour as audio.startv2.
            @Override
            public boolean handle(final Param param, final Callback callback) {
                if (null != audioPlayerManager) {
                    audioPlayerManager.setVolume(param, callback);
                    return true;
                }

                String url = param.getString("url", "");
                int loop = param.getInt("loopCount", 0);
                String key = param.getString("playId", url);
                playDependentAudio(url, key, loop, callback);
                return true;
            }
        });

        registerHandler("audio", "stopv2", new Handler() {
            @Override
            public boolean handle(final Param param, final Callback callback) {
                if (null != audioPlayerManager) {
                    audioPlayerManager.seekTo(param, callback);
                    return true;
                }

                String url = param.getString("url", "");
                int loop = param.getInt("loopCount", 0);
                String key = param.getString("playId", url);
                if (TextUtils.isEmpty(key)) {
                    key = url;
                }

                // An unknown key is a silent no-op; a known one is stopped and removed.
                DependentVoicePlayer player = dependentVoicePlayers.get(key);
                if (player == null) {
                    return true;
                }

                player.stop();
                dependentVoicePlayers.remove(key);
                return true;
            }
        });

        registerHandler("audio", "stopAll", new Handler() {
            @Override
            public boolean handle(final Param param, final Callback callback) {
                if (null != audioPlayerManager) {
                    audioPlayerManager.setSource(param, callback);
                    return true;
                }
                stopAllAudio();
                return true;
            }
        });
        registerHandler("audio", "appMuted", new Handler() {
            @Override
            public boolean handle(final Param param, final Callback callback) {
                Param result = new Param();
                int streamVolume = PlaySoundUtil.getStreamVolume(getActivity(navigationCallback));
                // muted is 1 when the stream volume is 0 or less and 2 otherwise, and realVolume
                // is the raw level. appMuted2 sends the same muted flag but a percentage as
                // realVolume.
                result.put("muted", streamVolume <= 0 ? 1 : 2);
                result.put("realVolume", streamVolume);
                callback.onSuccess(result);
                return true;
            }
        });

        registerHandler("audio", "appMuted2", new Handler() {
            @Override
            public boolean handle(final Param param, final Callback callback) {
                Activity context = getActivity(navigationCallback);
                Param result = new Param();
                int streamVolume = PlaySoundUtil.getStreamVolume(context);
                result.put("muted", streamVolume <= 0 ? 1 : 2);
                result.put("realVolume", PlaySoundUtil.getVolumePercent(context));
                callback.onSuccess(result);
                return true;
            }
        });
    }

    private void registerBuyHandler() {

        // Declines with not-support on an empty param or when neither pay hook is set. When both
        // hooks are set, both flows start and each answers the same callback.
        registerHandler("business", "buy", new Handler() {
            @Override
            public boolean handle(final Param param, final Callback callback) {
                if (param == null || param.getMap().isEmpty()) {
                    return false;
                }

                if (pay == null && pfPay == null) {
                    return false;
                }

                final String productId = param.getString("");
                int payType = param.getInt("paytype");
                int sum = param.getInt("amount");
                int paymethod = param.getInt("paymethod");
                int channel = param.getInt("channel");
                String payContext = param.getString("paycontext");

                if (pay != null) {
                    startPay(callback, "", payType, sum, paymethod, channel, payContext, pay);
                }
                if (pfPay != null) {
                    final PayInput mPayInput = new PayInput(paymethod, channel, payType, sum, payContext, "", productId);
                    startPfPay(callback, mPayInput, pfPay);
                }
                return true;
            }
        });

    }

    private void registerPayOrderHandler() {

        // Like business.buy, but forwards saleorderid as the order id to both pay flows.
        registerHandler("business", "payOrder", new Handler() {
            @Override
            public boolean handle(final Param param, final Callback callback) {
                if (param == null || param.getMap().isEmpty()) {
                    return false;
                }

                if (pay == null && pfPay == null) {
                    return false;
                }

                String saleOrderId = param.getString("saleorderid");
                final String productId = param.getString("");
                int payType = param.getInt("paytype");
                int sum = param.getInt("amount");
                int paymethod = param.getInt("paymethod");
                int channel = param.getInt("channel");
                String payContext = param.getString("paycontext");

                if (pay != null) {
                    startPay(callback, saleOrderId, payType, sum, paymethod, channel, payContext, pay);
                }
                if (pfPay != null) {
                    final PayInput mPayInput = new PayInput(paymethod, channel, payType, sum, payContext, saleOrderId, productId);
                    startPfPay(callback, mPayInput, pfPay);
                }

                return true;
            }
        });

    }


    /**
     * Runs any script in the page while the view is alive, with the threading of
     * evaluateJavascript.
     */
    public void evaluateScript(String script) {
        WebView webView = webViewRef == null ? null : webViewRef.get();
        if (webView != null) {
            evaluateJavascript(webView, script);
        }
    }

    /**
     * Recording states. kRecordSucc is the state that triggers an upload in the record handlers.
     */
    public enum Status {
        kIdle,
        kRecording,
        kRecordSucc
    }

    /**
     * Recorder supplied by the embedding code. startRecord checks getError before answering
     * success.
     */
    public interface VoiceRecord {
        void setMaxDuration(int maxDuration);

        VoiceRecordError stopRecording();

        /**
         * @return the duration of the last voice record
         */
        double getDuration();

        void cancel();

        /**
         * @return the path of the last voice record
         */
        String getFilePath();

        void setPaused(boolean paused);

        void addStatusListener(OnStatusChangeListener l);

        VoiceRecordError getError();
    }

    public interface OnStatusChangeListener {
        void onStatusChange(Status status);
    }

    public interface OnStatusChangedListener {
        void onPlayerStatusChanged(VoicePlayerStatus status);
    }

    /**
     * Launches the app with the package named in the code, adding a boolean extra to its launch
     * intent. If the package has no launch intent, the resulting exception is caught and a toast
     * is shown.
     */
    private void openWeixinScanner() {

        Context context = webViewRef.get().getContext();
        if (context != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
                intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
                context.startActivity(intent);
            } catch (Exception ex) {
                ToastUtil.show("无法跳转到微信，请检查是否安装了微信");
            }

        }
    }

    private void registerWeixinHandler() {
        registerHandler("weixin", "bind", new Handler() {
            @Override
            public boolean handle(Param param, final Callback callback) {
                BaseWXBindOperator.instance.bind(new BaseWXBindOperator.WXBindListner() {
                    @Override
                    public void onSuccess(String code) {
                        callback.onFailure(new Error("weixin", code, 3));
                    }

                    @Override
                    public void onCancel() {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onError() {
                        callback.onFailure(new Error("weixin", "auth fail", 2));
                    }
                });
                return true;
            }
        });

        registerHandler("weixin", "openScanQRCode", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                openWeixinScanner();
                return false;
            }
        });
    }

    private void registerVideoCastHandler() {
        // Collects url, title, closeCurrentPageWhenExit, bizEventName and bizParams into one JSON
        // string for VideoCast, which answers the callback. A null value removes its key, so
        // missing fields are simply absent. The handler returns true even when videoCast is unset
        // or building the JSON fails.
        registerHandler("video", "cast", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                boolean result = true;
                try {
                    JSONObject info = new JSONObject();
                    info.put("url", param.get("url"));
                    info.put("title", param.get("title"));
                    info.put("closeCurrentPageWhenExit", param.get("closeCurrentPageWhenExit"));
                    info.put("bizEventName", param.get("bizEventName"));
                    info.put("bizParams", param.toJson().get("bizParams"));
                    if (videoCast != null) {
                        videoCast.cast(info.toString(), callback);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LogEx.debug(" exception ex: " + ex.getMessage().toString());

                }
                return result;
            }
        });
    }

    private static final String HEADER_KEY_RENDAVEL_DEVICE_ID = "h_did";
    private static final String HEADER_KEY_RENDAVEL_MODEL = "h_model";

    /**
     * Device type values that getDeviceType reports.
     */
    private static final int HEADER_DEVICE_TYPE_ANDROID = 1;
    private static final int HEADER_DEVICE_TYPE_ANDROID_CPAD = 2;
    /**
     * Error code for a failed media download.
     */
    private static final int HTTP = 2;


    /**
     * Uses the app's category from AppInstanceHelper as cate.
     */
    public static void fillDefaultHeaderInfo(final JSONObject headers, boolean bAudit) {
        fillHeaderInfo(headers, bAudit, com.obvalia.utils.AppInstanceHelper.getAppCate());
    }


    /**
     * Adds device, network, account, version, locale, time zone, token and model fields to headers
     * in place. headers is left untouched when header info is disabled on the default engine.
     * headInfoInterceptor runs last and can change any field. A JSONException is printed, keeping
     * the fields added up to that point.
     */
    public static void fillHeaderInfo(final JSONObject headers, boolean bAudit, int cate) {

        if (!HttpEngine.getDefault().isHeaderInfoEnabled()) {
            LogEx.debug("fillHeaderInfo not enadble");
            return;
        }
        LogEx.debug("fillHeaderInfo enadble");

        try {

            headers.put("", getCachedDeviceId());
            headers.put("", 0);
            headers.put("", getDeviceType());
            headers.put(HEADER_KEY_RENDAVEL_DEVICE_ID, com.obvalia.utils.AppInstanceHelper.getAppInfo().getDeviceId());
            headers.put("", NetworkMonitor.getNetworkType());
            headers.put("", NetworkMonitor.getNetworkOperator());

            headers.put("",
                    com.obvalia.utils.AppInstanceHelper.getAccount().getUserId());
            headers.put("", com.obvalia.utils.AppInstanceHelper.getAppInfo().getVersionName());

            headers.put("", System.currentTimeMillis());

            String languageTag = Locale.getDefault().toLanguageTag();
            headers.put("", languageTag);

            headers.put("h_src", AppHelper.source);
            headers.put("", android.os.Process.myPid());
            headers.put("zone", TimeUtil.getTimeZone());

            headers.put("token", com.obvalia.utils.AppInstanceHelper.getAccount().getToken());
            headers.put("cate", cate);
            headers.put("", 1);
            // Model is BOARD, MODEL and PRODUCT joined by commas.
            headers.put(HEADER_KEY_RENDAVEL_MODEL, Build.BOARD + "," + Build.MODEL + "," + Build.PRODUCT);

            headers.put("atype", AppHelper.getAppType());
            if (headInfoInterceptor != null) {
                headInfoInterceptor.intercept(headers);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void registerUserTrackHandler() {
        registerHandler("userTrack", "batchLog", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                // A missing data array answers success at once.
                JSONArray data = param.toJson().optJSONArray("data");
                if (data == null) {
                    callback.onSuccess(null);
                    return true;
                }

                try {
                    for (int i = 0; i < data.length(); i++) {
                        // Each entry is re-parsed from its string form and reported by logtype and
                        // content.
                        JSONObject temp = new JSONObject(data.get(i).toString());
                        int logtype = temp.optInt("logtype");
                        String content = temp.optString("content");
                        UMAnalyticsHelper.reportLog(logtype, content);
                        callback.onSuccess(null);
                    }
                } catch (Exception e) {
                    // Any failure answers userTrack code 1 and returns false. Entries before the
                    // bad one have already been reported.
                    callback.onFailure(new Error("userTrack", "batchLog", 1));
                    return false;
                }

                return true;
            }
        });

        registerHandler("userTrack", "baseInfo", new Handler() {
            // Adds the schema fields onto the incoming param and answers with it, so any keys the
            // page sent come back alongside them.
            @Override
            public boolean handle(Param param, Callback callback) {
                param.put("identifier", LogBuriedSchema.getInstance().getIdentifier());

                param.put("app", LogBuriedSchema.getInstance().getApp());

                param.put("device", LogBuriedSchema.getInstance().getDevice());

                param.put("network", LogBuriedSchema.getInstance().getNetwork());

                param.put("location", LogBuriedSchema.getInstance().getLocation());

                param.put("session", LogBuriedSchema.getInstance().getSession());
                callback.onSuccess(param);

                return true;
            }
        });
    }

    /**
     * The only handler the constructor registers, so it works before initWebView or initApp.
     */
    private void registerUtilsHandler() {

        registerHandler("utils", "getStatusBarHeight", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                WebView v = webViewRef.get();
                if (v != null) {
                    Param result = new Param();
                    Context context = v.getContext();
                    result.put("barHeight", StatusBarUtil.getStatusBarHeight(context));
                    callback.onSuccess(result);
                    return true;
                }

                callback.onFailure(null);

                return false;
            }
        });
    }

    /**
     * Resolves the navigation callback to an Activity: the callback itself when it is an Activity,
     * the View's Activity when it is a View, and null otherwise.
     */
    private Activity getActivity(@Nullable NavigationCallback navigationCallback) {

        if (navigationCallback == null) {
            return null;
        }

        if (navigationCallback instanceof Activity) {
            return (Activity) navigationCallback;
        } else if (navigationCallback instanceof View) {
            View view = (View) navigationCallback;

            return UiUtil.getActivity(view);
        } else {
            return null;
        }
    }

    /**
     * Created on the first core.showDebugPanel and reused afterwards. core.log writes to it only
     * once it exists.
     */
    private DebugPanel debugPanel;

    private void registerCoreHandlers(final boolean support) {

        registerHandler("core", "info", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                JSONObject result = new JSONObject();
                // Header info forms the base of the result, and the handler keys and account
                // fields are added on top.
                fillDefaultHeaderInfo(result, support);

                // 把接口名称返回到 js
                try {

                    // methods lists the handler keys registered at the time of the call, in
                    // HashMap order.
                    result.put("methods", Arrays.asList(handlers.keySet().toArray()));
                    result.put("guest", AccountImpl.getInstance().isGuest());
                    result.put("name", AccountImpl.getInstance().getName());
                    result.put("avatar", AccountImpl.getInstance().getAvatar());

                } catch (JSONException e) {
                    throw new RuntimeException();
                }

                callback.onSuccess(Param.fromJson(result));

                return true;
            }
        });
        registerHandler("core", "showDebugPanel", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {

                Object showParam = param.get("show");
                // show must arrive as a real boolean; any other value declines the call.
                if (!(showParam instanceof Boolean)) {
                    return false;
                }
                boolean show = (Boolean) showParam;
                if (debugPanel == null) {
                    WebView v = webViewRef.get();
                    if (v == null) {
                        return false;
                    }
                    debugPanel = DebugPanel.show(v.getContext());
                }

                debugPanel.setVisibility(show ? View.VISIBLE : View.GONE);
                callback.onSuccess(null);
                return true;
            }
        });
        registerHandler("core", "log", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                String log = (String) param.get("msg");
                Log.d("WebBridge", log);

                // Without a debug panel, the line still goes to logcat, but the call returns
                // false.
                if (debugPanel != null) {
                    debugPanel.appendLog(log);
                    callback.onSuccess(null);
                    return true;
                }
                return false;
            }
        });

        registerHandler("core", "device", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                Param result = new Param();
                try {

                    // deviceProvider must be set. app_used_ram is added when the provider's info
                    // is non-null. Exceptions are printed and leave the call unanswered.
                    if (deviceProvider != null) {
                        JSONObject d = deviceProvider.getDeviceInfo();

                        if (d != null) {
                            d.put("app_used_ram", RunTimeInfoUtils.getUsedMemory());
                        }

                        result.put("device", d);
                        callback.onSuccess(result);
                    } else {
                        callback.onFailure(new Error("core", "native not support", -1));
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return true;
            }
        });

        registerHandler("core", "goToUpdateAPP", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {

                // With no view or context, the call answers core code -1. Otherwise the app market
                // opens and success is sent right away.
                WebView v = webViewRef.get();
                if (v == null || v.getContext() == null) {
                    if (callback != null) {
                        callback.onFailure(new Error("core", "native not support", -1));
                    }
                } else {
                    Context context = v.getContext();
                    AndroidPlatformUtil.goToAppMarket(context);
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
                return true;
            }
        });
    }

    private void registerDownloadHandlers() {
        registerHandler("download", "downloadResource",
                new Handler() {
                    @Override
                    public boolean handle(Param param, Callback callback) {
                        if (null != param) {
                            String url = param.getString("url");
                            int type = param.getInt("type");
                            // count 1 means one direct answer, so resultMap and the counter are
                            // not needed.
                            downloadResourceItem(url, callback, 1, null, null);
                        }
                        return true;
                    }
                });

        // Duplicate urls are collapsed first: urls a, b, a give count 2, two downloads, and
        // progress 1 and then 2. An item that is not a JSON object answers download code 1 and
        // returns false.
        registerHandler("download", "downloadResources",
                new Handler() {
                    @Override
                    public boolean handle(Param param, Callback callback) {
                        if (null != param) {
                            JSONArray dataAry = param.toJson().optJSONArray(
                                    "urls");
                            if (dataAry == null) {
                                LogEx.debug("get url json array is null");
                                callback.onFailure(new Error("download",
                                        "downloadResources", 1));
                                return false;
                            }
                            // Placeholders hold each distinct url; each completed download later
                            // overwrites its entry with a coded result.
                            ConcurrentHashMap resultMap = new ConcurrentHashMap();
                            int count = 0;

                            for (int i = 0; i < dataAry.length(); i++) {
                                try {
                                    JSONObject mItem = (JSONObject) dataAry.get(i);
                                    String url = mItem.optString("url");
                                    if (!resultMap.containsKey(url)) {
                                        resultMap.put(url, "");
                                        count++;
                                    }
                                } catch (Exception e) {
                                    LogEx.debug("get url json array error");
                                    callback.onFailure(new Error("download",
                                            "downloadResources", 1));
                                    return false;
                                }

                            }

                            Set set = resultMap.entrySet();
                            // One counter shared by every download in this batch.
                            AtomicInteger i = new AtomicInteger();
                            for (Iterator it = set.iterator(); it.hasNext(); ) {
                                Map.Entry item = (Map.Entry) it.next();
                                String key = (String) item.getKey();
                                downloadResourceItem(key, callback, count, resultMap, i);
                            }
                        }
                        return true;
                    }
                });
    }

    private void registerEnvHandlers() {
        registerHandler("env", "checkAppInstall", new Handler() {
            @Override
            public boolean handle(final Param param, final Callback callback) {
                // Known app names get a real installed check; any other name answers installed
                // false.
                Activity context = getActivity(navigationCallback);
                if (context == null) {
                    return false;
                }
                Param result = new Param();
                String app = param.getString("app");
                switch (app) {
                    case "weibo":
                        result.put("installed", isWeiboInstalled(context));
                        break;
                    case "weixin":
                        result.put("installed", isWeixinInstalled(context));
                        break;
                    default:
                        result.put("installed", false);
                }
                callback.onSuccess(result);
                return true;
            }
        });

        registerHandler("env", "openApp", new Handler() {
            @Override
            public boolean handle(final Param param, final Callback callback) {
                Activity context = getActivity(navigationCallback);
                if (context == null) {
                    return false;
                }

                // Known names start the app and answer success or env code 1; any other name
                // answers env code 2.
                String app = param.getString("app");
                switch (app) {
                    case "weixin":
                        if (openWeixin(context)) {
                            callback.onSuccess(null);
                        } else {
                            callback.onFailure(new Error("env", "open app fail", 1));
                        }
                        break;
                    case "weibo":
                        if (openWeibo(context)) {
                            callback.onSuccess(null);
                        } else {
                            callback.onFailure(new Error("env", "open app fail", 1));
                        }
                        break;
                    default:
                        callback.onFailure(new Error("env", "unsupport app", 2));
                }

                return true;
            }

        });

        registerHandler("env", "getLaneName", new Handler() {
            @Override
            public boolean handle(Param param, final Callback callback) {
                if (callback != null) {
                    if (com.obvalia.utils.ContextUtil.getContext() != null) {
                        String laneName = "";
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(com.obvalia.utils.ContextUtil.getContext());
                        // The lane name is read only when key_current_env is 2, which defaults to
                        // 1. Otherwise an empty lane is sent.
                        int currentEnv = pref.getInt("key_current_env", 1);
                        if (currentEnv == 2) {
                            laneName = pref.getString("key_current_lane_name", "");
                        }
                        Param myparam = new Param();
                        myparam.put("lane", laneName);
                        callback.onSuccess(myparam);
                    } else {
                        callback.onFailure(new Error("env", "context == null", -1));
                    }
                }
                return true;
            }
        });
    }

    /**
     * Handlers shared by initWebView and initApp.
     */
    private void registerCommonHandlers() {
        registerSocialHandler();
        registerDefaultHttpHandlers();
        registerAnalyzeHandler();
        registerPushHandler();
        registerEnvHandlers();
        registerWeixinHandler();
        registerSaveImageHandler();
        registerUserTrackHandler();
        registerSaveMediaHandler();
        registerVideoCastHandler();
    }

    private void registerDefaultHttpHandlers() {
        registerHttpHandlers(null);
    }

    public void registerDefaultNavigatorHandlers() {
        registerNavigatorHandlers(false);
    }

    /**
     * With support true, the orientation, full-screen and close-button handlers are left out, so
     * those calls get not-support.
     */
    public void registerNavigatorHandlers(final boolean support) {
        registerHandler("navigator", "open", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                Activity activity = getActivity(navigationCallback);
                if (activity == null) {
                    return false;
                }
                String urlLink = param.getString("url");
                String fallbackUrlLink = param.getString("fallback");

                boolean closeCurrent = false;
                if (null != param.get("closeCurrent")) {
                    closeCurrent = param.getBoolean("closeCurrent");
                }
                Param p = new Param();
                // The JS callback travels inside the route params, so the opened page answers it;
                // this handler sends nothing itself.
                p.put("callback", callback);
                boolean bResult = Route.getInstance().open(activity, urlLink, p);

                if (!bResult) {
                    if (fallbackUrlLink != null) {
                        if (fallbackUrlLink.startsWith("http:") || fallbackUrlLink.startsWith("https:")) {
                            try {
                                fallbackUrlLink = "/web?url=" + URLEncoder.encode(fallbackUrlLink, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                throw new RuntimeException(e);
                            }
                        }
                        boolean b = Route.getInstance().open(activity, fallbackUrlLink);
                        // closeCurrent finishes the Activity whichever branch ran. When a fallback
                        // is tried, its result is the return value.
                        if (closeCurrent) {
                            activity.finish();
                        }
                        return b;
                    } else if (closeCurrent) {
                        activity.finish();
                    }
                } else if (closeCurrent) {
                    activity.finish();
                }

                // false when the route failed and there was no fallback, which sends not-support.
                return bResult;
            }
        });

        // Passes the Activity resolved at registration time, so setNavigationCallback must run
        // before this method for that Activity to be non-null.
        LauncherHandler.registerOpenAppHandler(getActivity(navigationCallback), this);

        registerHandler("navigator", "close", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                // Success is sent before the screen closes, while the page can still receive it.
                callback.onSuccess(null);

                if (naClickListener == null) {
                    Activity activity = getActivity(navigationCallback);
                    if (activity == null) {
                        return false;
                    }
                    activity.finish();
                } else {
                    naClickListener.onBackClick();
                }
                return true;
            }
        });

        registerHandler("navigator", "enableBack", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                // No answer is sent.
                backEnabled = param.getBoolean("enable");
                return true;
            }
        });

        // 注册onBackground接口
        registerHandler("navigator", "onBackground", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                // Kept for the hosting screen to answer on background events; a new registration
                // replaces it.
                onBackgroundCallback = callback;
                return true;
            }
        });

        // 注册onForeground接口
        registerHandler("navigator", "onForeground", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                // Same pattern for foreground events.
                onForegroundCallback = callback;
                return true;
            }
        });

        // 注册onBackPressed接口
        registerHandler("navigator", "onBackPressed", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                // Same pattern for back presses.
                onBackPressedCallback = callback;
                return true;
            }
        });

        registerHandler("navigator", "back", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                if (naClickListener == null) {
                    // Requires navigationCallback whenever no naClickListener is set; no answer is
                    // sent.
                    navigationCallback.goBack2();
                } else {
                    naClickListener.onBackAction();
                }

                return true;
            }
        });

        registerHandler("navigator", "screenOn", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                WebView webView = webViewRef.get();
                Activity context = UiUtil.getActivity(webView);

                // A destroyed or missing Activity declines the call.
                if (ContextUtil.isDestroyed(context)) {
                    return false;
                }

                // screen_on 1 keeps the screen on, and any other value clears the flag. No answer
                // is sent.
                if (param.getInt("screen_on") == 1) { //Screen on
                    context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else { //Screen off
                    context.getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

                return true;
            }
        });

        registerHandler("navigator", "setCustomRightBarButtons",
                new Handler() {

                    @Override
                    public boolean handle(Param param, Callback callback) {
                        // Without a list or a navigationCustomCallback, nothing happens and
                        // nothing is answered.
                        if (param.get("buttonImgs") instanceof List && navigationCustomCallback != null) {
                            navigationCustomCallback.setRightButtons((List) param.get("buttonImgs"), callback);
                        }
                        return true;
                    }
                });

        if (!support) {
            registerHandler("navigator", "orientationSetting",
                    new Handler() {

                        @Override
                        public boolean handle(Param param, Callback callback) {

                            // set_orientation is passed on as a decimal string: 1 becomes "1", and
                            // an absent value becomes "0".
                            String toOrientation = String
                                    .valueOf(param.getInt("set_orientation", 0));
                            navigationCallback.setOrientation(toOrientation);
                            callback.onSuccess(new Param());
                            return true;
                        }
                    });

            registerHandler("navigator", "setFullScreen",
                    new Handler() {

                        @Override
                        public boolean handle(final Param param, final Callback callback) {

                            int screenOrientation = param.getInt("set_fullscreen");
                            navigationCallback.setFullScreen(screenOrientation);
                            callback.onSuccess(new Param());
                            return true;
                        }
                    });

            registerHandler("navigator", "setCloseButtonStatus", new Handler() {
                @Override
                public boolean handle(Param param, Callback callback) {
                    // The close-button status defaults to 1 when absent.
                    int status = param.getInt("set_close_status", 1);
                    navigationCallback.setCloseButtonVisibility(status);
                    callback.onSuccess(new Param());
                    return true;
                }
            });
        }
    }

    /**
     * Only the manager is released; the shared and dependent players are left as they are.
     */
    public void releaseAudio() {
        if (audioPlayerManager != null) {
            audioPlayerManager.release();
        }
    }

    /**
     * With a manager, reset is called instead. Otherwise the players resume only if pauseAudio set
     * pausedByBackground, and the flag is then cleared.
     */
    public void resumeAudio() {
        if (audioPlayerManager != null) {
            audioPlayerManager.reset();
            return;
        }

        if (pausedByBackground) {
            VoicePlayer.getInstance().resume();
            for (DependentVoicePlayer player : dependentVoicePlayers.values()) {
                player.resume();
            }
        }
        pausedByBackground = false;
    }

    /**
     * Stops the shared player and every dependent one, then empties the map, so later pause or
     * stopv2 calls find nothing.
     */
    public void stopAllAudio() {
        if (audioPlayerManager != null) {
            audioPlayerManager.stop();
            return;
        }
        VoicePlayer.getInstance().stop();
        for (DependentVoicePlayer player : dependentVoicePlayers.values()) {
            player.stop();
        }
        dependentVoicePlayers.clear();
    }

    // 暂停所有音频
    public void pauseAudio() {
        // The flag is set before pausing, so resumeAudio knows it should resume.
        if (audioPlayerManager != null) {
            audioPlayerManager.pause();
            return;
        }
        pausedByBackground = true;
        VoicePlayer.getInstance().pause();
        for (DependentVoicePlayer player : dependentVoicePlayers.values()) {
            player.pause();
        }
    }

    public void setJsInterceptor(WebJSInterceptor jsInterceptor) {
        this.jsInterceptor = jsInterceptor;
    }

    public void setNavigationCallback(NavigationCallback navigationCallback) {
        this.navigationCallback = navigationCallback;
    }

    public void setNavigationCustomCallback(NavigationCustomCallback navigationCustomCallback) {
        this.navigationCustomCallback = navigationCustomCallback;
    }

    public void setNaClickListener(OnNaClickListener naClickListener) {
        this.naClickListener = naClickListener;
    }

    public interface WebJSInterceptor {
        void onJsCall(String m, String n, Param p);
    }

    public interface Pay {
        void setListener(final PayListener listener);

        void pay(int methodType, int packageId, int packageType,
                 int amount, String orderId, String dsOrderId);
    }

    public interface PfPay {
        void setListener(final PayListener listener);

        void pay(PayInput input);
    }

    public interface PayListener {
        void onPayResult(boolean ret, String msg);

        void onPaySuccess();
    }

    /**
     * Observer for http.post URLs. The default registration passes null.
     */
    public interface WebHttpInterceptor {
        void onRequestUrl(String url);
    }

    public interface OnShareReturnListener {

        void onShareResult(boolean success, SocialConfig.SocialType socialType);

        void onChannelSelected(SocialConfig.SocialType socialType);
    }


    public void setSocialCallback(SocialCallback socialCallback) {
        this.socialCallback = socialCallback;
    }

    public interface VideoCast {

        void cast(String videoInfo, Callback callback);
    }

    public void setDeviceProvider(IGetDevice deviceProvider) {
        this.deviceProvider = deviceProvider;
    }

    /**
     * Needed by core.device and set through setDeviceProvider.
     */
    private IGetDevice deviceProvider;

    public interface WebViewErrorListener {
        void onError(final String message);
    }

    /**
     * When set, it takes over the answer for an uploaded recording and receives the callback, the
     * recorder, the url, the business id or start time, and the completion time.
     */
    private Function5<Callback, VoiceRecord, String, Long,
            Long, Void> audioUploadFunction;

    /**
     * When set, the playback handlers and the pause, resume, stop and release methods delegate to
     * it.
     */
    private IAudioPlayerManager audioPlayerManager;

    private Pay pay;

    public void setPay(Pay pay) {
        this.pay = pay;
    }

    private PfPay pfPay;

    /**
     * pay is set after registration. The pay handlers read the field at call time, so they still
     * see it.
     */
    public void initWebViewWithPay(int loadingId, int audioErrorId, Pay pay) {
        initWebView(loadingId, audioErrorId);
        setPay(pay);
    }

    /**
     * Full registration for a web page screen: common, core, navigator with orientation controls,
     * audio, account, log, achievement, payment, perusal, scheme and download handlers. Calling it
     * again re-registers the same keys.
     */
    public void initWebView(int loadingId, final int errorId) {
        registerCommonHandlers();
        registerCoreHandlers(false);
        registerDefaultNavigatorHandlers();
        registerAudioHandlersImpl(loadingId, errorId);
        registerDefaultAccountHandlers();
        registerDefaultLogHandlers();
        registerAchievementHandler();
        registerPayOrderHandler();
        registerBuyHandler();
        registerPerusalHandler();
        registerSchemeHandler();
        registerDownloadHandlers();
    }

    /**
     * Same as initWebView minus achievement, payment and perusal. Core, navigator, account and log
     * are registered with support true, so navigator leaves out the orientation, full-screen and
     * close-button handlers.
     */
    public void initApp(final int errorId) {
        registerCommonHandlers();
        registerCoreHandlers(true);
        registerNavigatorHandlers(true);
        registerAudioHandlers(errorId);
        registerAccountHandlers(true);
        registerLogHandlers(true);
        registerSchemeHandler();
        registerDownloadHandlers();
    }

}
