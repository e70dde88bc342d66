/*
 * Abstract base for the bridge between a web page and native code. It holds a handler registry
 * keyed "namespace.name", the callbacks native features report through, the current URL, a weakly
 * held host activity and a released flag. Subclasses supply page loading, script execution,
 * callback lookup and event dispatch through the abstract methods. Static helpers upload files,
 * copying rejected external paths into the app data directory first, and upload a voice message.
 * Another static helper fills a JSON object with request header fields from app, device, network
 * and account state, and an optional interceptor can adjust them.
 */
package com.rendavel.web;

import android.content.ComponentName;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.rendavel.web.bridge.OnHeadInfoInterceptor;
import com.rendavel.web.callback.AchieveCallback;
import com.rendavel.web.callback.Callback;
import com.rendavel.web.callback.Handler;
import com.rendavel.web.callback.NavigationCallback;
import com.rendavel.web.callback.NavigationCustomCallback;
import com.rendavel.web.callback.OnAudioUploaded;
import com.rendavel.web.callback.OnNaClickListener;
import com.rendavel.web.callback.Pay;
import com.rendavel.web.callback.PerusalCallback;
import com.rendavel.web.callback.PfPay;
import com.rendavel.web.callback.SocialCallback;
import com.rendavel.web.callback.VideoCast;
import com.rendavel.web.callback.VoiceRecord;
import com.rendavel.web.callback.WebViewErrorListener;
import com.rendavel.web.javasrcipt.WebJSInterceptor;
import com.rendavel.web.model.VoiceMessageContent;
import com.rendavel.web.player.IAudioPlayerManager;
import com.obvalia.log.Param;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.NetworkMonitor;
import com.obvalia.network.tasks.UploadTask;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.IGetDevice;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.TimeUtil;
import com.obvalia.utils.Util;
import com.obvalia.utils.file.MediaFiles;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.functions.Function5;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IWebBridge {
    /**
     * Static and shared by all bridges; when non-null it runs last in fillHeaderInfoWithCategory
     * and can change any field already put.
     */
    private static OnHeadInfoInterceptor headerInterceptor;
    /**
     * Raw map from "namespace.name" to Handler; registerHandler writes it and getHandlerMap copies
     * it.
     */
    protected final Map handlers = new HashMap();
    /**
     * volatile so that a release marked on one thread is seen by isReleased on another.
     */
    private volatile boolean released;
    protected Pay payCallback;
    protected PfPay pfPayCallback;
    protected OnNaClickListener naClickListener;
    protected PerusalCallback perusalCallback;
    protected SocialCallback socialCallback;
    protected NavigationCallback navigationCallback;
    protected NavigationCustomCallback navigationCustomCallback;
    protected Function5 javascriptHandler;
    protected VoiceRecord voiceRecord;
    protected AchieveCallback achieveCallback;
    protected VideoCast videoCast;
    protected IAudioPlayerManager audioPlayerManager;
    protected WebJSInterceptor jsInterceptor;
    protected String currentUrl;
    protected WebViewErrorListener errorListener;
    /**
     * Cached by getAppVersion once it holds a non-null value.
     */
    private static String appVersion;
    /**
     * -1 means not yet known; getDeviceSubType caches 1 or 2 here.
     */
    private static int deviceSubType = -1;
    /**
     * Held weakly so the bridge does not keep a finished screen alive.
     */
    private java.lang.ref.WeakReference<Activity> boundActivity;

    /**
     * Builds a new list instead of changing listFile, and starts the task before returning it. A
     * file is copied into the data directory under its last path segment when external storage is
     * ready and AppStoragePaths rejects its path, e.g. /x/y/a.amr becomes getDataDir() + "a.amr".
     * If that copy fails, the original entry is kept.
     */
    public static HttpTask uploadFiles(String urlRoute, Collection listFile, JSONObject jsonParam, HttpTask.Listener listener) {
        ArrayList newFiles = new ArrayList();
        Iterator iterator = listFile.iterator();

        while(iterator.hasNext()) {
            HttpEngine.UploadFile fileItem = (HttpEngine.UploadFile)iterator.next();
            if(AppStoragePaths.isExternalStorageReady() && !AppStoragePaths.isValidPath(fileItem.file.getAbsolutePath())) {
                String destFile = AppStoragePaths.getDataDir() + fileItem.file.getAbsolutePath().substring(fileItem.file.getAbsolutePath().lastIndexOf("/") + 1);
                if(MediaFiles.copyExternalMedia(ContextUtil.getAppContext(), fileItem.file.getAbsolutePath(), destFile, fileItem.mediaType)) {
                    newFiles.add(new HttpEngine.UploadFile(new File(destFile), fileItem.fieldName, fileItem.mediaType));
                    continue;
                }
            }

            newFiles.add(fileItem);
        }

        HttpTask task = new UploadTask(urlRoute, null, newFiles, jsonParam, listener);
        task.start();
        return task;
    }

    /**
     * content is parsed for its src, which is uploaded to /upload/onceaudio as field "data" with
     * type audio/amr.
     */
    public static HttpTask uploadVoiceMessage(String courseInfo, String bussType, String content, final OnAudioUploaded callback) {
        ArrayList files = new ArrayList();
        VoiceMessageContent vmContent = (new VoiceMessageContent()).parse(content);
        files.add(new HttpEngine.UploadFile(new File(vmContent.src()), "data", "audio/amr"));
        JSONObject params = new JSONObject();

        try {
            // A null or empty bussType falls back to the default, and bussparam is sent only when
            // courseInfo is non-empty.
            params.put("busstype", TextUtils.isEmpty(bussType)?"rendavel_im_audio":bussType);
            if(!TextUtils.isEmpty(courseInfo)) {
                params.put("bussparam", courseInfo);
            }
        } catch (JSONException e) {
            ;
        }

        long currentTime = System.currentTimeMillis();
        return uploadFiles("/upload/onceaudio", files, params, new HttpTask.Listener() {
            public void onTaskFinish(HttpTask task) {
                com.obvalia.network.HttpEngine.Result result = task.result;
                if(result.success) {
                    if(callback != null) {
                        // The original content is parsed again together with the server's data,
                        // and the JSON string of that merged message is delivered.
                        callback.onUploadSuccess((new VoiceMessageContent().parse(content, task.result.data.toString())).toJson().toString());
                    }
                } else if(callback != null) {
                    callback.onUploadFailure(result.getErrorMessage());
                }

            }
        });
    }

    public abstract void notifyStatus(int status);

    public abstract void notifyProgress(int percent, int total);

    public abstract void onPageReset();

    public abstract Callback getPrimaryCallback();

    public abstract Callback getCloseCallback();

    public abstract Callback getRefreshCallback();

    public abstract Callback getCallbackById(int id);

    public abstract void setDeviceProvider(IGetDevice device);

    public abstract void loadUrl(String url);

    public abstract void runScript(String script);

    public abstract boolean isReady();

    /**
     * Reports the progress values to the subclass before storing the pay callback.
     */
    public final void configurePay(int percent, int total, Pay callback) {
        this.notifyProgress(percent, total);
        this.setPayCallback(callback);
    }

    public final void setSocialCallback(SocialCallback callback) {
        this.socialCallback = callback;
    }

    public final void setNavigationCallback(NavigationCallback callback) {
        this.navigationCallback = callback;
    }

    public final void setNavigationCustomCallback(NavigationCustomCallback callback) {
        this.navigationCustomCallback = callback;
    }

    public final void setNaClickListener(OnNaClickListener listener) {
        this.naClickListener = listener;
    }

    public final void setPayCallback(Pay callback) {
        this.payCallback = callback;
    }

    public final void setVoiceRecord(VoiceRecord recorder) {
        this.voiceRecord = recorder;
    }

    public final void setJsInterceptor(WebJSInterceptor jsInterceptor) {
        this.jsInterceptor = jsInterceptor;
    }

    /**
     * Shallow copy: callers may change the returned map without affecting registration, but the
     * Handler objects are shared.
     */
    public final Map getHandlerMap() {
        HashMap map = new HashMap();
        map.putAll(this.handlers);
        return map;
    }

    public final String getCurrentUrl() {
        // Null and empty both come back as "".
        return !TextUtils.isEmpty(this.currentUrl)?this.currentUrl:"";
    }

    public final void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public final WebJSInterceptor getJsInterceptor() {
        return this.jsInterceptor;
    }

    public final VoiceRecord getVoiceRecord() {
        return this.voiceRecord;
    }

    /**
     * The screen that hosts the page (the classroom binds its room): handlers that need an activity and get
     * none from the navigation callback use it.
     */
    public final void bindActivity(Activity activity) {
        boundActivity = new java.lang.ref.WeakReference<>(activity);
    }

    protected final Activity getBoundActivity() {
        // Returns null when no activity was bound or the bound one has been collected.
        return boundActivity == null ? null : boundActivity.get();
    }

    public final boolean isWeiboInstalled(Context context) {
        // Checks only for a launch intent for that package, so an installed app without a launcher
        // entry counts as absent.
        return context.getPackageManager().getLaunchIntentForPackage("com.sina.weibo") != null;
    }

    public boolean isReleased() {
        return this.released;
    }

    public void markReleased() {
        this.released = true;
    }

    protected final boolean isWeChatInstalled(Context context) {
        if (context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm") != null) {
           return true;
        } else {
            return false;
        }
    }

    public abstract void reportError(String name, com.rendavel.web.bridge.Error error);

    public abstract void dispatchEvent(String name, Param param);

    public static String getAppVersion() {
        // Read lazily from the app context; a null result is looked up again on the next call.
        if(appVersion == null) {
            appVersion = Util.getVersionName(ContextUtil.getAppContext());
        }

        return appVersion;
    }

    /**
     * Returns 2 for a tablet and 1 otherwise, and caches the value. Without an app context it
     * returns -1 and caches nothing, so a later call can still succeed.
     */
    private static int getDeviceSubType() {
        if(deviceSubType != -1) {
            return deviceSubType;
        } else {
            Context context = ContextUtil.getAppContext();
            if(context != null) {
                deviceSubType = AndroidPlatformUtil.isTablet(context)?2:1;
                return deviceSubType;
            } else {
                return -1;
            }
        }
    }

    public static void fillHeaderInfo(JSONObject dict) {
        // Uses the current account mode as the "cate" field.
        fillHeaderInfoWithCategory(dict, AppInstanceHelper.getAccountMode());
    }

    private static void fillHeaderInfoWithCategory(JSONObject dict, int category) {
        HttpEngine.getInstanceOrThrow();
        // When the engine is disabled, dict is returned with nothing added.
        if(!HttpEngine.isEngineEnabled()) {
            LogEx.debug("fillHeaderInfo not enadble");
            return;
        }
        LogEx.debug("fillHeaderInfo enadble");

        try {
            dict.put("h_av", getAppVersion());
            // h_dt is fixed at 0 here, and h_dt_sub is -1 if no app context was available.
            dict.put("h_dt", 0);
            dict.put("h_dt_sub", getDeviceSubType());
            dict.put("h_did", AppInstanceHelper.getAppHelper().getAppVersion());
            dict.put("h_nt", NetworkMonitor.getNetworkType());
            dict.put("h_nst", NetworkMonitor.getSubtype());
            dict.put("h_m", AppInstanceHelper.getCurrentAccount().getAccountIdNumber());
            dict.put("h_ch", AppInstanceHelper.getAppHelper().getChannel());
            // Taken at fill time, so each call gets a fresh timestamp.
            dict.put("h_ts", System.currentTimeMillis());
            dict.put("h_lc", Locale.getDefault().toLanguageTag());
            dict.put("h_src", AppInstanceHelper.getAppHelper().getSource());
            dict.put("h_sub_src", AppInstanceHelper.getAppHelper().getSubType());
            dict.put("h_p", android.os.Process.myPid());
            dict.put("zone", TimeUtil.getTimeZoneName());
            dict.put("token", AppInstanceHelper.getCurrentAccount().getUserId());
            dict.put("cate", category);
            dict.put("h_et", 1);
            dict.put("h_model", Build.BOARD + "," + Build.MODEL + "," +Build.PRODUCT);
            dict.put("atype", AppInstanceHelper.getAppHelper().getAppType());
            // Runs after all standard fields are set, so its edits win.
            if(headerInterceptor != null){
                headerInterceptor.intercept(dict);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static boolean isLocalFileUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("file:///");
    }

    /**
     * Does not check installation first; if startActivity throws, for example because the target
     * activity is missing, the result is false.
     */
    public final boolean openWeibo(Context context) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName("com.sina.weibo", "com.sina.weibo.SplashActivity");
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, which starting an activity from a non-Activity
        // context needs.
        intent.addFlags(268435456);
        intent.setComponent(cn);

        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public final boolean openWeChat(Context context) {
        // Unlike openWeibo, this returns false early when the package has no launch intent.
        if(!this.isWeChatInstalled(context)) {
            return false;
        } else {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.addFlags(268435456);
            intent.setComponent(cn);

            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    public final void registerHandler(String namespace, String name, Handler handler) {
        // A second registration under the same namespace and name replaces the first.
        this.handlers.put(namespace + "." + name, handler);
    }

    public static enum Status {
        kIdle,
        kRecording,
        kRecordSucc;

        private Status() {
        }
    }
}
