/*
 * Holds the Android Application and the last built BaseApp in static fields, so other code reaches
 * them through getApplication and getInstance once the constructor has run. initAppOnCreate runs
 * process start-up: the background observer, server config, routed SDK pre-init, push, and the
 * main-process UI pieces; it calls initSdks only when no privacy consent is pending.
 * onPrivacyAgreed and onAppResume both lead to performExtraInit, which re-runs push init and
 * starts chat and resource loading. The background/foreground callbacks share backgroundTimestamp
 * to re-authenticate after a long absence, and the static channel and flavour queries ask the
 * shared AppHelper.
 */
package com.obvalia.baselogic.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import cn.cydevex.util.app.AppInstanceHelper;
import cn.cydevex.util.file.ClearFileTask;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.DependablePushMessageHandler;
import cn.weldalor.im.chat.data.ChatMessageType;
import cn.weldalor.im.chat.utils.MemberInfoManager;
import cn.weldalor.im.util.NotificationBuilder;
import cn.weldalor.push.client.PushManager;
import cn.weldalor.push.distribute.PushMessageHandler;

import com.alibaba.android.arouter.launcher.ARouter;
import com.campusboy.autoinit.api.AutoInitialize;
import com.danikula.videocache.HttpProxyCacheServer;
import com.meituan.android.walle.WalleChannelReader;
import com.rendavel.web.resource.ResourceManager;
import com.tencent.tauth.Tencent;
import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.AutoTrackerEngine;
import com.obvalia.baselogic.arse.AreaByIPHelper;
import com.obvalia.baselogic.arse.PackageHelper;
import com.obvalia.baselogic.device.UpLoadDeviceInfoManager;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.baselogic.serverconfig.OnlineResourceManager;
import com.obvalia.baselogic.social.wechat.OpenWeChatApp;
import com.obvalia.baselogic.utils.DebugHelper;
import com.obvalia.baselogic.utils.ExecutorPoolHelper;
import com.obvalia.baselogic.utils.PrivacyHelper;
import com.obvalia.baselogic.utils.VideoCacheFileNameGenerator;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.glide.ImageLoaderImpl;
import com.obvalia.image.glide.load.ImageLoadTask;
import com.obvalia.image.glide.load.ImageTaskCallback;
import com.obvalia.image.imageloader.GlideSettingUtils;
import com.obvalia.image.imageloader.ImageLoadEngineCallback;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.log.model.AppConfig;
import com.obvalia.log.model.DeviceConfig;
import com.obvalia.log.monitor.MonitorManager;
import com.obvalia.log.util.INetStatsCallback;
import com.obvalia.log.util.INetWorkLoggerCallback;
import com.obvalia.log.util.ITKLogReporter;
import com.obvalia.log.util.LoggerReporterUtils;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.hostswitcher.UploadSwitcher;
import com.obvalia.network.logger.NetStatsListener;
import com.obvalia.network.logger.NetWorkLoggerListener;
import com.obvalia.network.logger.NetworkLogManager;
import com.obvalia.network.tasks.DownloadTask;
import com.obvalia.network.tasks.UploadCrashTask;
import com.obvalia.network.util.ThreadPool;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseservice.badge.BadgeMessageManager;
import com.obvalia.talk.baseservice.query.ServerUrlUtil;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.PushService;
import com.obvalia.talk.baseservice.service.ShanYanService;
import com.obvalia.talk.baseservice.service.ThirdPushService;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.BackgroundObserver;
import com.obvalia.task_cache.launcher.HttpTaskCacheLauncher;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.TimeUtil;
import com.obvalia.utils.Util;
import com.obvalia.utils.cache.RemoteFileDiskCache;
import com.obvalia.utils.device.DeviceInfoUtil;
import com.obvalia.utils.helper.MiitHelper;
import com.obvalia.utils.storage.AppCacheDirectories;
import com.obvalia.utils.toast.ToastUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Resource getters forward to the IResourceUtil given at construction, getBaseRoute returns the
 * given route, and performExtraInit does this class's own work before calling the given
 * IExtraInit; as a BackgroundObserver listener it gets the app's background and foreground turns.
 */
public class BaseApp implements IResourceUtil, IBaseRouteContainer, IExtraInit, BackgroundObserver.Listener {

    /**
     * Set only by the constructor and null until a BaseApp is built; getApplication and
     * getAppContext both return it.
     */
    private static Application application;
    /**
     * The constructor overwrites it, so the last BaseApp built wins; initAppOnCreate and initSdks
     * read appKey through it rather than through this, so setAppKey must reach this same instance
     * first.
     */
    private static BaseApp instance;
    public static Activity currentActivity;
    /**
     * The three delegates are final but may be null: resource getters and performExtraInit check
     * for null, while getBaseRoute returns baseRoute as given.
     */
    private final IResourceUtil resourceUtil;
    private final IBaseRoute baseRoute;
    private final IExtraInit extraInit;
    private OpenWeChatApp openWeChatApp;
    /**
     * While null, getPaySrc builds a new DefaultPaySrcCreator on each call.
     */
    private PaySrcCreator paySrcCreator;
    /**
     * Epoch milliseconds of the last turn to background; 0 means no background period is recorded,
     * and onAppTurnForeground resets it to 0.
     */
    protected long backgroundTimestamp = 0;
    private String sdkAppId;
    /**
     * onAppResume sets it true before its own performExtraInit, so a later onPrivacyAgreed skips
     * that call; onPrivacyAgreed then sets it back to false.
     */
    private boolean initialized;
    private int logLevel = 0;
    /**
     * When null or empty, the SDK init routes that carry an app key are not opened in
     * initAppOnCreate or initSdks.
     */
    private String appKey;
    /**
     * Stays false after a failed attempt, so a later initMiit call tries again; once true,
     * initMiit does nothing.
     */
    private boolean miitInitialized;

    @Override
    public int getIconRes() {
        // Each of the seven resource getters returns 0 without a delegate, and Android never
        // assigns 0 as a resource id.
        if (resourceUtil != null) {
            return resourceUtil.getIconRes();
        }
        return 0;
    }

    @Override
    public int getTitleRes() {
        if (resourceUtil != null) {
            return resourceUtil.getTitleRes();
        }
        return 0;
    }

    @Override
    public int getColorRes() {
        if (resourceUtil != null) {
            return resourceUtil.getColorRes();
        }
        return 0;
    }

    @Override
    public int getDrawableRes() {
        if (resourceUtil != null) {
            return resourceUtil.getDrawableRes();
        }
        return 0;
    }


    @Override
    public int getStringRes() {
        if (resourceUtil != null) {
            return resourceUtil.getStringRes();
        }
        return 0;
    }

    @Override
    public int getLayoutRes() {
        if (resourceUtil != null) {
            return resourceUtil.getLayoutRes();
        }
        return 0;
    }

    @Override
    public int getStyleRes() {
        if (resourceUtil != null) {
            return resourceUtil.getStyleRes();
        }
        return 0;
    }

    public static String getAppName() {
        return "rendavel-talk-kids";
    }

    public static String getAppFlavor() {
        return "kids";
    }

    public static int getPlatformType() {
        // Tablets report 2, everything else 1.
        return isTablet() ? 2 : 1;
    }

    /**
     * Maps the running package name to the key passed to ShanYanService; any package not listed
     * gets an empty string.
     */
    private String getAppKeyByPackage() {
        String packageName = getApplication().getPackageName();

        switch (packageName) {
            case "com.rendavel.sinology": {
                return "YOUR_SHANYAN_APP_ID_SINOLOGY";
            }
            case "cn.obvalia.talk_junior": {
                return "YOUR_SHANYAN_APP_ID_TALK_JUNIOR";
            }
            case "com.rendavel.junior": {
                return "YOUR_SHANYAN_APP_ID_JUNIOR";
            }
            case "cn.obvalia.talk_parent": {
                return "YOUR_SHANYAN_APP_ID_PARENT";
            }
        }

        return "";
    }

    public BaseApp(final Application context, final IResourceUtil resourceUtil,
                   final IBaseRoute homeRoute, final IExtraInit extraInit) {
        application = context;
        // Statics are written here, so any static getter called before the first construction
        // returns null.
        instance = this;
        this.resourceUtil = resourceUtil;
        this.baseRoute = homeRoute;
        this.extraInit = extraInit;
        this.openWeChatApp = null;
    }

    /**
     * Registers the observer on the Application and adds this as listener, so onAppTurnBackground
     * and onAppTurnForeground start firing; initAppOnCreate calls it first.
     */
    private void initBackgroundObserver() {
        BackgroundObserver.getInstance().register(getApplication());
        BackgroundObserver.getInstance().addListener(this);
    }

    /**
     * The flag picks the engine name, "Glide" for true and "ImageLoader" for false; the parameter
     * is a boxed Boolean, so null throws on unboxing.
     */
    private void initImageLoader(Boolean isHeadImageUseGlide) {
        String imageEngineName = isHeadImageUseGlide ? "Glide" : "ImageLoader";
        LogEx.info("imageEngine:" + imageEngineName);

        ImageLoadUtil.INSTANCE.init3(application, imageEngineName, new ImageLoadEngineCallback() {
            @Override
            public void onImageSize(final int type, String url, final int sizeKb, final int milliseconds) {
                // Loads of 2 ms or less are not reported: a 2 ms load returns here, a 3 ms load is
                // sent.
                if (milliseconds <= 2) {
                    return;
                }
                // Arguments alternate key and value, so the extra JSON carries engine type, size
                // in KB, load time, URL and an analytics name.
                String extra = Util.toJsonString(
                        "engine_type", type,
                        "image_size", sizeKb,
                        "load_time", milliseconds,
                        "image_url", url,
                        "third_party_analytics_name", "App图片加载_图片加载成功"
                );

                // Success and failure go out under two different event ids, which is what
                // separates them in the reports.
                UMAnalyticsHelper.reportBuriedEvent(BaseApp.getAppContext(), false, 1,
                        extra, "1.2_Homepage_page.2_Default_area.2_A3550214_ele");
            }

            @Override
            public void onError(int type, String url, String errorType) {
                String extra = Util.toJsonString(
                        "engine_type", type,
                        "error_message", errorType,
                        "image_url", url,
                        "third_party_analytics_name", "App图片加载_图片加载失败"
                );

                UMAnalyticsHelper.reportBuriedEvent(BaseApp.getAppContext(), false, 1,
                        extra, "1.2_Homepage_page.2_Default_area.2_A3370136_ele");
            }
        });

        // Glide's init callback supplies b, whose invoke() result is added as a network
        // interceptor on the shared HttpEngine; getInstanceOrThrow means an engine must exist by
        // the time Glide initialises.
        GlideSettingUtils.INSTANCE.setInitCallback((b) -> {
            HttpEngine.getInstanceOrThrow().addNetworkInterceptor2(b.invoke());
            return Unit.INSTANCE;
        });

        GlideSettingUtils.INSTANCE.setImageLoadTask(new ImageLoadTask() {
            // Holds only the latest task: each load overwrites it, so cancel stops the most recent
            // download only.
            private DownloadTask downloadTask;

            @Override
            public void load(String url, int i, ImageTaskCallback callback) {
                // The download writes to this cache path and the success branch opens the same
                // path, so both must use this one value.
                final String cachePath = ImageLoaderImpl.Companion.getInstance().getCachePath(url);
                downloadTask = new DownloadTask(url, HttpEngine.getInstanceOrThrow(), cachePath, task -> {
                    if (task.result.isHttpSuccess()) {
                        try {
                            // A successful HTTP result hands the callback a fresh FileInputStream
                            // over the downloaded file; a missing file is swallowed by the catch.
                            callback.onSuccess(new FileInputStream(cachePath));
                        } catch (FileNotFoundException e) {
                            //ignore
                        }
                    } else {
                        // Failure forwards the task's error code and message unchanged.
                        callback.onFailure(task.result.errorCode, task.result.getErrorMessage());
                    }
                });
                downloadTask.start();
            }

            @Override
            public void cancel() {
                if (downloadTask != null) {
                    downloadTask.cancel();
                }
            }
        });
        // The method reference asks AppCacheDirectories for the cache root each time Glide needs
        // it.
        GlideSettingUtils.INSTANCE.setCacheDirProvider(AppCacheDirectories::getCacheRoot);

        // Must follow init3, because it stores the image loader that init3 set up.
        AppInstanceHelper.setInstance(
            new AppInstanceHelper.Builder()
            .setImageLoader(ImageLoadUtil.INSTANCE.getImageLoader())
            .build()
        );
    }

    /**
     * Runs only for guest accounts: the ShanYanService is looked up by its ARouter path,
     * initialised with the package's key, and a one-shot lifecycle listener then opens the auth
     * screen on the first activity event and removes itself.
     */
    private void initShanYan() {
        if (AccountHelper.instance.getAccount().isGuest()) {
            ShanYanService service = (ShanYanService) ARouter.getInstance().build("/shanyan/service").navigation();
            if (service == null || getAppKeyByPackage() == null) {
                return;
            }
            service.init4(application, getAppKeyByPackage());

            BackgroundObserver.getInstance().addActivityLifeCycleListener(new BackgroundObserver.ActivityLifeCycleListener() {
                @Override
                public void onActivityLifeCycleEvent(Activity activity, int beCreated) {
                    service.openAuthActivity(activity);
                    BackgroundObserver.getInstance().removeActivityLifeCycleListener(this);
                }

            });
        }
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isDomesticChannel() {
        return com.obvalia.utils.AppInstanceHelper.getAppHelper().isDomestic();
    }

    public static boolean isGooglePlayChannel() {
        // Calling equals on the literal makes a null channel give false.
        return "googleplay".equals(PackageHelper.Companion.getInstance().getChannel());
    }

    public static boolean isRegularChannel() {
        // True only for phones outside the domestic channel; needsThirdPush, third-party push
        // set-up and the device-info reports all depend on it.
        return !isDomesticChannel() && !isTablet();
    }

    /**
     * Whether the top-up screen shows the online config's refund-rate tip (written: RechargeActivity
     * asks, and no file holds it): the customer app's, as the older RechargeActivity shows its
     * refund text for app type 1 only.
     */
    public static boolean shouldShowRefundRateTip() {
        return com.obvalia.utils.AppInstanceHelper.getAppHelper().isCustomer();
    }

    /**
     * Whether a chat opens with the local tip message (written: ChatActivity asks, and no file holds
     * it): the customer app's, as the older chat screen (cn.obvalia.talk.module.message.chat) sends
     * its welcome tip for customers only.
     */
    public static boolean isTipEnabled() {
        return com.obvalia.utils.AppInstanceHelper.getAppHelper().isCustomer();
    }

    /**
     * Whether the chat input starts in voice mode (written: ChatActivity asks, and no file holds it):
     * the older chat screen switches to voice input for app type 3 (AppHelper.isRendavelClass).
     */
    public static boolean isVoiceInputFirst() {
        return com.obvalia.utils.AppInstanceHelper.getAppHelper().isRendavelClass();
    }

    /**
     * Whether a single chat asks the server whether the peer is the customer service before it shows
     * the voice entry (written: ChatActivity asks, and no file holds it): the customer app's, the
     * app whose users chat with the customer service.
     */
    public static boolean isDialogueCheckEnabled() {
        return com.obvalia.utils.AppInstanceHelper.getAppHelper().isCustomer();
    }

    public static boolean isTestBuild() {
        return com.obvalia.utils.AppInstanceHelper.getAppHelper().isTestEnvironment();
    }

    public static boolean isJuniorVersion() {
        return com.obvalia.utils.AppInstanceHelper.getAppHelper().isJunior();
    }

    /**
     * A variant build is a sub-app of its app (a non-zero sub-app id).
     */
    public static boolean isVariantApp() {
        return com.obvalia.utils.AppInstanceHelper.getAppHelper().getSubType() != 0;
    }

    /**
     * Whether this build is the orders-only app flavour (the teacher's orders screen picks its empty
     * text by it): this app's flavour is getAppFlavor(), "kids", so it is not.
     */
    public static boolean isOrderApp() {
        return false;
    }

    /** Whether this build is the recordings-only app flavour (as isOrderApp): it is not. */
    public static boolean isRecordApp() {
        return false;
    }

    public static boolean isTablet() {
        return com.obvalia.utils.AppInstanceHelper.isTablet();
    }

    /**
     * Whether the app shows its screens in portrait (written: the classroom's route choice reads it,
     * and no file holds it): the phone app is portrait, a tablet's screens are landscape.
     */
    public static boolean isPortraitApp() {
        return !isTablet();
    }

    /** Whether this is the children's app (written: the classroom router reads it, and no file holds it): AppHelper's answer. */
    public static boolean isKidApp() {
        return com.obvalia.utils.AppInstanceHelper.getAppHelper().isKidApp();
    }

    /**
     * Whether this is the teachers' app (written: callers read it, and no file holds it).
     */
    public static boolean V() {
        return com.obvalia.utils.AppInstanceHelper.getAppHelper().isTeacherApp();
    }

    /** Whether this is the teachers' app (the settings page asks it under this name): AppHelper's answer. */
    public static boolean isTeacherApp() {
        return com.obvalia.utils.AppInstanceHelper.getAppHelper().isTeacherApp();
    }

    /** Whether this is a students' app (the room picks its video uploader by it): AppHelper's answer. */
    public static boolean isStudent() {
        return com.obvalia.utils.AppInstanceHelper.getAppHelper().isStudentApp();
    }

    /**
     * Whether a category screen may check the free trial (written: the category detail screen reads it,
     * and no file holds it): the families' app checks it, the teachers' app (V) does not.
     */
    public static boolean canCheckFreeTrial() {
        return !V();
    }

    /**
     * Sets the logger's device config once, rebuilds its app config whenever the account user
     * changes, and wires logger upload, header, event-time and crash-report callbacks to
     * HttpEngine.
     */
    private void initLogger() {
        String deviceId = DeviceInfoUtil.getDeviceId(getApplication());
        String macAddr = DeviceInfoUtil.getNullString(getApplication());
        String subscriberId = DeviceInfoUtil.getSubscriberId(getApplication());
        // Null or empty device id, MAC and subscriber id become "" so DeviceConfig never gets null
        // for them.
        TKLog.setDebugMode(false, new DeviceConfig(
                AndroidPlatformUtil.getDeviceId(getApplication()),
                TextUtils.isEmpty(deviceId) ? "" : deviceId,
                TextUtils.isEmpty(macAddr) ? "" : macAddr,
                DeviceInfoUtil.getNetworkTypeName(getApplication()),
                TextUtils.isEmpty(subscriberId) ? "" : subscriberId));
        // The AppConfig is rebuilt from current account and AppHelper values each time the user
        // changes, so the log tags follow the logged-in account.
        AccountHelper.instance.getAccount().addUserChangedListener(() -> {
            TKLog.setAppConfig(new AppConfig(
                    AccountImpl.getImpl().getAccountIdNumber(),
                    com.obvalia.utils.AppInstanceHelper.getAppHelper().getAppType(),
                    com.obvalia.utils.AppInstanceHelper.getAppHelper().getAppLevel(),
                    0,
                    com.obvalia.utils.AppInstanceHelper.getAppHelper().getAppLabel(),
                    AppCacheDirectories.getRootPath()
            ));
        });
        // Before each log upload the shared HttpEngine attaches its request headers to the
        // logger's extra parameters.
        LoggerReporterUtils.INSTANCE.setLogCallback(extraParams -> {
            HttpEngine.getInstanceOrThrow().attachHeaders(extraParams);
            return Unit.INSTANCE;
        });
        LoggerReporterUtils.INSTANCE.setTkLogReporter(new ITKLogReporter() {
            @Override
            public void uploadLog(String url, byte[] file, int fileSize, LinkedHashMap extraParams, Function1 callback, Function3 failed) {
                // Byte uploads and JSON uploads both map the result the same way: data to callback
                // on success, error code, message and body to failed otherwise.
                HttpEngine.getInstanceOrThrow().postBytesWithHeaders(url, file, result -> {
                    if (result.success) {
                        callback.invoke(result.data);
                    } else {
                        failed.invoke(result.errorCode, result.getErrorMessage(), result.body);
                    }
                }, fileSize, extraParams);
            }

            @Override
            public void uploadJsonLog(String url, JSONObject json, Function1 callback, Function3 failed) {
                HttpEngine.getInstanceOrThrow().postAsync(url, json, result -> {
                    if (result.success) {
                        callback.invoke(result.data);
                    } else {
                        failed.invoke(result.errorCode, result.getErrorMessage(), result.body);
                    }
                });
            }
        });
        LoggerReporterUtils.INSTANCE.setEventCallback(call -> {
            // Returns the recorded start time of a call and removes it, so each entry is consumed
            // once; a call never recorded gives -1L.
            if (HttpEngine.callStartTimes.containsKey(call)) {
                return HttpEngine.callStartTimes.remove(call);
            }
            return -1L;
        });
        // Method references adapt the two register methods to Kotlin function types, which is why
        // those methods return Unit.
        LoggerReporterUtils.INSTANCE.setFileCallback(this::registerNetWorkLogger);
        LoggerReporterUtils.INSTANCE.setUploadCallback(this::registerNetStatsLogger);
        LoggerReporterUtils.INSTANCE.setReportCallback((url, file, fileType, extraParams, successCallback, failureCallback) -> {
            // With an empty URL or a missing file nothing is uploaded and neither callback runs.
            if (!TextUtils.isEmpty(url) && file.exists()) {
                HttpEngine.UploadFile uploadFile = new HttpEngine.UploadFile(file, fileType);
                // The single file goes as a one-element set, and the extra parameters pass through
                // attachHeaders before the crash task is built.
                UploadCrashTask uploadCrashTask = new UploadCrashTask(url, HttpEngine.getInstanceOrThrow(),
                        Collections.singleton(uploadFile), HttpEngine.getInstanceOrThrow().attachHeaders(extraParams), task -> {
                    if (task.result.success) {
                        successCallback.invoke();
                    } else {
                        failureCallback.invoke();
                    }
                });
                uploadCrashTask.start();
            }
        });
    }

    /**
     * Bridges each NetworkLogManager event to the logger's callback under the logger's names:
     * onRequestLog becomes onRecord, onHttpError onResponseError, onCallFailure onCallFailed.
     */
    private Unit registerNetWorkLogger(INetWorkLoggerCallback callback) {
        NetworkLogManager.INSTANCE.setLoggerListener(new NetWorkLoggerListener() {
            @Override
            public void onResponse(Call call, Response response, Connection connection, int i) {
                callback.onResponse(call, response, connection, i);
            }

            @Override
            public void onRequestLog(String methodName, List headers, int length, String url, String requestId, String requestTime) {
                callback.onRecord(methodName, headers, length, url, requestId, requestTime);
            }

            @Override
            public void onHttpError(Call call, Response response, int type, String msg) {
                callback.onResponseError(call, response, type, msg);
            }

            @Override
            public void onCallFailure(long duration, Call call, Request request, Connection connection, int errorType, IOException io) {
                callback.onCallFailed(duration, call, request, connection, errorType, io);
            }
        });
        return Unit.INSTANCE;
    }

    /**
     * Forwards network stats debug and error lines to the logger callback; returns Unit to fit the
     * Kotlin function type set in initLogger.
     */
    private Unit registerNetStatsLogger(INetStatsCallback callback) {
        NetworkLogManager.INSTANCE.setNetStatsListener(new NetStatsListener() {
            @Override
            public void debug(String tag, String message, String body) {
                callback.logDebug(tag, message, body);
            }

            @Override
            public void error(String tag, String message, String body) {
                callback.logError(tag, message, body);
            }
        });
        return Unit.INSTANCE;
    }

    /**
     * onPrivacyAgreed registers BadgeMessageManager for badge-gain messages and onAppDestroy
     * removes it with the same type and handler pair.
     */
    private void registerBadgeHandler() {
        DependablePushMessageHandler.getInstance().registerHandler(
                ChatMessageType.kBadgeGainMessage,
                BadgeMessageManager.getInstance()
        );
    }

    private void unregisterBadgeHandler() {
        DependablePushMessageHandler.getInstance().unregisterHandler(
                ChatMessageType.kBadgeGainMessage,
                BadgeMessageManager.getInstance()
        );
    }

    static Application getAppContext() {
        return BaseApp.application;
    }

    public static BaseApp getInstance() {
        return BaseApp.instance;
    }

    /**
     * Uses the shared ThreadPool executor, whose rejected-task handler initAppOnCreate replaces
     * early.
     */
    protected void runInBackground(Runnable runnable) {
        ThreadPool.getExecutor().execute(runnable);
    }

    public OpenWeChatApp getOpenWeChatApp() {
        return openWeChatApp;
    }

    public int getPaySrc() {
        // A set paySrcCreator wins; otherwise the default creator answers.
        return paySrcCreator == null ? new DefaultPaySrcCreator().getPaySrc() : paySrcCreator.getPaySrc();
    }

    /**
     * Creates the server on the first call and returns the same one on later calls.
     */
    public HttpProxyCacheServer getVideoCacheServer(Context context) {
        if (proxyCacheServer == null) {
            proxyCacheServer = createVideoCacheServer();
        }
        return proxyCacheServer;
    }

    private HttpProxyCacheServer proxyCacheServer;

    public String getSdkAppId() {
        return sdkAppId;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void initMiit() {
        if (!miitInitialized) {
            // Both conditions must hold; with OAID unsupported the security library is not loaded,
            // because && stops at the first false.
            miitInitialized = UpLoadDeviceInfoManager.isOaidSupported() && MiitHelper.loadSecurityLibrary(application);
            if (miitInitialized) {
                // The outcome is logged on every attempt, so repeated failed calls log repeated
                // failures.
                TKLog.monitorMessage("MiitHelper", "MiitHelper init success");
            } else {
                TKLog.monitorMessage("MiitHelper", "MiitHelper init failed");
            }
        }
    }

    /**
     * Configures PushManager from the keepalive setting (default true) and two server route URLs,
     * then sets the notification target class and push service.
     */
    protected void initPush(final Application application) {
        PushManager.setKeepAlive(com.obvalia.baselogic.appconfig.AppConfig.instance.getBoolean("keepalive", true));
        String routeUrl = ServerUrlUtil.INSTANCE.buildUrl("/route/route");
        String installIdUrl = ServerUrlUtil.INSTANCE.buildUrl("/route/installid");
        PushManager.init(application, application.getPackageName(),
                Util.getVersionName(application),
                routeUrl, installIdUrl);
        PushManager.debugMode = false;
        try {
            // The guide route is a class name resolved by reflection; if it is not found the
            // exception is printed and the push service init below is skipped, since it sits in
            // the same try.
            PushMessageHandler.init(Class.forName(BaseAppHelper.instance.getGuideRoute()),
                    BaseApp.getInstance().getStringRes(),
                    getApplication().getString(R.string.app_name));
            PushService service = (PushService) ARouter.getInstance().build("/app_common/service/push").navigation();
            if (service != null) {
                service.init2(application);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs performExtraInit only when onAppResume has not already done it, then clears the flag
     * and registers the badge handler.
     */
    public void onPrivacyAgreed() {
        if (!initialized) {
            performExtraInit();
        }
        initialized = false;

        registerBadgeHandler();
    }

    public long getBuildCode() {
        return 16496663L;
    }

    /**
     * VideoCacheFileNameGenerator supplies both the cache directory and the file names, so cached
     * video files follow its naming.
     */
    public HttpProxyCacheServer createVideoCacheServer() {
        return new HttpProxyCacheServer.Builder(getApplication())
                .cacheDirectory(VideoCacheFileNameGenerator.INSTANCE.initCacheDir(getApplication()))
                .fileNameGenerator(VideoCacheFileNameGenerator.INSTANCE)
                .build();
    }

    /**
     * Order matters: observer and account reset first, then the executor handler and server
     * config, the routed pre-init, SDKs if allowed, the app init route, notification channels,
     * push, main-process pieces, and the init broadcast last.
     */
    public void initAppOnCreate() {
        LogEx.setEnabled(false);
        initBackgroundObserver();
        AccountHelper.instance.clearAccount();
        // Read once so the main-process-only block below uses the same answer.
        boolean mainProcess = AndroidPlatformUtil.isMainProcess(application);

        // Set before anything is queued on the executor, including the background task in
        // initSdks.
        ExecutorPoolHelper.setSafeRejectedHandler(ThreadPool.getExecutor());
        DebugHelper.refreshServerConfig(application);
        // preInit runs before initSdks calls ServerUrlUtil.init.
        ServerUrlUtil.INSTANCE.preInit(application);

        // The pre-init route runs only if setAppKey was called on the instance before this method.
        if (!TextUtils.isEmpty(instance.appKey)) {
            Param item = new Param();
            item.put("method", "preInit");
            item.put("appKey", instance.appKey);
            item.put("channel", WalleChannelReader.getChannel(application));
            RouterConstants.INSTANCE.openRoute(null,
                    "/sdk_init/init/umeng", item);
        }

        Param tbsItem = new Param();
        tbsItem.put("method", "preInit");
        RouterConstants.INSTANCE.openRoute(null,
                "/sdk_init/init/tbs", tbsItem);

        // When privacy consent is still pending, initSdks is not run here.
        if (!PrivacyHelper.needsPrivacyPolicy()) {
            initSdks();
        }

        Param item = new Param();
        item.put("method", "init");
        RouterConstants.INSTANCE.openRoute(null, "/app_common/application/init", item);

        // Notification channels are created before initPush, which uses them.
        NotificationBuilder.Companion.createChannels(application, application.getPackageName());

        //初始化Push
        initPush(application);

        // Toasts, the remote file cache, web resources and the image loader are set up only in the
        // main process.
        if (mainProcess) {
            ToastUtil.init(application);
            RendavelToastUtils.instance.register(application);
            // The disk cache fetches remote files through
            // HttpEngine.getInstance(application).openStream.
            RemoteFileDiskCache.init(application, path -> HttpEngine.getInstance(application).openStream(path));
            ResourceManager.init(application, null);
            initImageLoader(true);
        }

        // Sent last, so receivers see the app already initialised.
        getApplication().sendBroadcast(new Intent("com.rendavel.app.Intent.ACTION_INIT"));
    }


    /**
     * Flags that extra init has run, so a later onPrivacyAgreed does not run it a second time.
     */
    public void onAppResume() {
        initialized = true;
        performExtraInit();
    }


    @Override
    public IBaseRoute getBaseRoute() {
        return baseRoute;
    }


    /**
     * Re-runs initPush, loads the member's own info and starts the chat message requester off the
     * calling thread, starts the online resource download, then calls the delegate if one was
     * given.
     */
    @Override
    public void performExtraInit() {
        initPush(getApplication());
        runInBackground(() -> {
            MemberInfoManager.getInstance().getSelfMemberInfo();
            ChatManager.getInstance().startMessageRequester();
        });
        OnlineResourceManager.getInstance().downloadAll();

        if (extraInit != null) {
            extraInit.performExtraInit();
        }
    }

    public void setOpenWeChatApp(OpenWeChatApp app) {
        openWeChatApp = app;
    }

    public void setSdkAppId(String sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * Third-party push is used only on the regular channel.
     */
    public boolean needsThirdPush() {
        return isRegularChannel();
    }

    @Override
    public void onAppTurnBackground() {
        // The time recorded here is what onAppTurnForeground measures the absence from.
        backgroundTimestamp = System.currentTimeMillis();
        PushManager.setForegroundEnabled(false);
    }

    @Override
    public void onAppTurnForeground() {
        // A 0 timestamp means no background turn was recorded, so no re-authentication is
        // considered.
        if (backgroundTimestamp > 0) {
            long time = System.currentTimeMillis();
            int span = TimeUtil.getMinutesBetween(time, backgroundTimestamp);
            // Only absences of more than 5 whole minutes count: 6 minutes re-authenticates, 5 does
            // not.
            if (span > 5) { // 每5分钟调用一次认证
                if (BaseApp.isRegularChannel()) {
                    UpLoadDeviceInfoManager.getInstance(getApplication()).reportDeviceInfo();
                }
                AccountHelper.instance.getAccount().authenticate(null);
            }
        }

        PushManager.setForegroundEnabled(true);
        // Cleared so the same background period is not counted twice.
        backgroundTimestamp = 0;
    }

    /**
     * Initialises SDKs, logger, monitor, server URLs, the upload switcher and the IP-based DNS
     * region on the calling thread, then queues the remaining SDK init and authentication on the
     * thread pool, and finally runs initShanYan.
     */
    public void initSdks() {
        AutoInitialize.delayInitialize(application);
        initMiit();
        initLogger();
        MonitorManager.start(application, true, false);

        // The HTTP task cache launcher runs only on Android N or later.
        if (AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.N)) {
            HttpTaskCacheLauncher.launchInMainProcess(application);
        }
        // HTTP DNS stays enabled unless the forceCloseHttpDns config is true.
        ServerUrlUtil.INSTANCE.init(getApplication(), com.obvalia.baselogic.appconfig.AppConfig.instance.getBoolean("forceCloseHttpDns", false));

        UploadSwitcher.getInstance().init(application);

        AreaByIPHelper.requestArea();

        // A true area result switches HttpEngine's DNS host to "hk"; false only logs and keeps the
        // current host.
        AreaByIPHelper.observeArea(aBoolean -> {
            if (aBoolean) {
                HttpEngine.getInstanceOrThrow().setDnsHost("hk");
                TKLog.logMessage("init", "setHttpDnsRegion-hk");
            } else {
                TKLog.logMessage("init", "setHttpDnsRegion-default");
            }
            return Unit.INSTANCE;
        });

        // Third-party push is looked up and started only on the regular channel, and only if the
        // service resolves.
        if (BaseApp.isRegularChannel()) {
            ThirdPushService service = (ThirdPushService) ARouter.getInstance().build("/baseui/third/push/service").navigation();
            if (service != null) {
                service.initThirdPush(application);
            }
        }

        // Runs on the shared executor, so none of these steps block the caller and initShanYan
        // below does not wait for them.
        ThreadPool.getExecutor().execute(() -> {
            Tencent.setIsPermissionGranted(true);
            UpLoadDeviceInfoManager.getInstance(application);
            if (!TextUtils.isEmpty(instance.appKey)) {
                Param item1 = new Param();
                item1.put("method", "init");
                item1.put("appKey", instance.appKey);
                item1.put("channel", WalleChannelReader.getChannel(application));
                RouterConstants.INSTANCE.openRoute(null,
                        "/sdk_init/init/umeng", item1);
            }

            // The crash-report and web-engine init routes run only in the main process.
            if (AndroidPlatformUtil.isMainProcess(application)) {
                Param item2 = new Param();
                item2.put("method", "init");
                RouterConstants.INSTANCE.openRoute(null,
                        "/sdk_init/init/bugly", item2);

                Param item3 = new Param();
                item3.put("method", "initX5Environment");
                RouterConstants.INSTANCE.openRoute(null,
                        "/sdk_init/init/tbs", item3);
            }

            OnlineConfig.getInstance().requestUpdate();
            AutoTrackerEngine.init(application, 0, com.obvalia.utils.AppInstanceHelper.getAppHelper().getAppId(), "", false);

            // After a successful authentication of a non-guest account, the user id is sent to the
            // crash-report route and device info is reported.
            AccountHelper.instance.getAccount().authenticate((b, reason) -> {
                if (b) {
                    if (!AccountHelper.instance.getAccount().isGuest()) {
                        Param item2 = new Param();
                        item2.put("method", "setUid");
                        item2.put("uid", AccountImpl.getImpl().getAccountIdNumber());
                        RouterConstants.INSTANCE.openRoute(null,
                                "/sdk_init/init/bugly", item2);

                        UpLoadDeviceInfoManager.getInstance(getApplication()).reportDeviceInfo();
                    }
                }
            });
        });
        initShanYan();
    }

    /**
     * Removes the badge handler, starts clearing old cache files, and sends the destroy call to
     * the same route initAppOnCreate used for init.
     */
    public void onAppDestroy() {
        unregisterBadgeHandler();
        // The age limit is 7 days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
        ClearFileTask clearFileTask = new ClearFileTask(AppCacheDirectories.getRootDirPath(), 7L * 24L * 60L * 60L * 1000L);
        clearFileTask.start();

        Param item = new Param();
        item.put("method", "destroy");
        RouterConstants.INSTANCE.openRoute(null, "/app_common/application/init", item);
    }
}
