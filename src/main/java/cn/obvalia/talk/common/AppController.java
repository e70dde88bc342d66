/*
 * Application-wide startup and lifecycle control for the app. onCreate runs global setup in a
 * fixed order: context holders, logging, feature module registration and push, then a large block
 * that runs only when DisplayUtils reports the required permissions as granted, and finally core
 * and network setup that always runs. Weibo SDK install and screen adaptation are handed to the
 * HTTP executor. The enter and exit hooks share the mPreloaded flag, so data loading runs once per
 * entry, while message handlers are registered on entry and removed on exit. appType() and the
 * channel pick the crash-reporting id, web view styling and channel-specific calls.
 */
package cn.obvalia.talk.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import cn.cydevex.base.BaseInitializer;
import cn.cydevex.core.CoreManager;
import cn.cydevex.core.LibInitializer;
import cn.cydevex.core.cache.FileCacher;
import cn.cydevex.core.config.LibConfig;
import cn.cydevex.module.registry.ModuleRegistry;
import cn.cydevex.service.ServiceManager;
import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.ui.widget.AlertDlg;
import cn.cydevex.ui.widget.SDInputAlertDlg;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.XCTipsDlg;
import cn.cydevex.webview.WebViewManager;
import cn.cydevex.webview.config.WebViewConfig;
import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.ChatRoomManager;
import cn.weldalor.im.chat.MessageDispatcher;
import cn.weldalor.im.chat.MessageType;
import cn.weldalor.im.notification.ChatNotifier;
import cn.weldalor.push.manager.PushManager;
import cn.weldalor.push.notification.PushNotification;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.dialogs.SinglePictureDlg;
import cn.obvalia.talk.common.module.AbnormalModule;
import cn.obvalia.talk.common.module.CabinModule;
import cn.obvalia.talk.common.module.CartoonVideoModule;
import cn.obvalia.talk.common.module.CertificateBadgeModule;
import cn.obvalia.talk.common.module.ClassroomModule;
import cn.obvalia.talk.common.module.CourseModule;
import cn.obvalia.talk.common.module.DistributeCenterModule;
import cn.obvalia.talk.common.module.FansModule;
import cn.obvalia.talk.common.module.LiveModule;
import cn.obvalia.talk.common.module.MediaModule;
import cn.obvalia.talk.common.module.MessageModule;
import cn.obvalia.talk.common.module.NoteModule;
import cn.obvalia.talk.common.module.OrderModule;
import cn.obvalia.talk.common.module.PodcastModule;
import cn.obvalia.talk.common.module.PreviewModule;
import cn.obvalia.talk.common.module.TeacherSchoolModule;
import cn.obvalia.talk.common.module.TopicModule;
import cn.obvalia.talk.common.module.UserInfoModule;
import cn.obvalia.talk.common.module.UserModule;
import cn.obvalia.talk.common.module.WebModule;
import cn.obvalia.talk.common.module.WechatModule;
import cn.obvalia.talk.env.ServerEnv;
import cn.obvalia.talk.hotfix.HotfixManager;
import cn.obvalia.talk.module.appointment.module.AppointmentModule;
import cn.obvalia.talk.module.badge.dialog.BadgeDetailDialog;
import cn.obvalia.talk.module.base.dialog.ClassroomStarDlg;
import cn.obvalia.talk.module.classroom.classroom.engine.rtc.ClassroomEngine;
import cn.obvalia.talk.module.classroom.dialog.ShareTeacherAfterClassDialog;
import cn.obvalia.talk.module.classroom.helper.ClassroomInitializer;
import cn.obvalia.talk.module.coupon.dialog.CouponGainDialog;
import cn.obvalia.talk.module.coupon.manager.CouponManager;
import cn.obvalia.talk.module.deprecated.album.module.ProgramModule;
import cn.obvalia.talk.module.message.dialog.CheckInRedPaperDialog;
import cn.obvalia.talk.module.my.dialog.WritingFormAlertDialog;
import cn.obvalia.talk.module.order.dialog.StudyDiaryShareDlg;
import cn.obvalia.talk.module.order.dialog.StudyDiaryShareInviteDlg;
import cn.obvalia.talk.module.profile.dialog.ServicerStatusDialog;
import cn.obvalia.talk.module.profile.manager.ServicerProfileManager;
import cn.obvalia.talk.module.recordtask.RecordTaskHomeworkModule;
import cn.obvalia.talk.module.settings.SettingsModule;
import cn.obvalia.talk.module.taskcenter.TaskCenterModule;
import cn.obvalia.talk.module.web.RendavelWebViewActivityImplHelper;
import cn.obvalia.talk.module.web.RendavelWebViewImplHelper;
import cn.obvalia.talk.module.web.WXBindOperator;
import cn.obvalia.talk.push.PushHelper;
import cn.obvalia.talk.push.PushReceiver;
import cn.obvalia.talk.utils.dialog.NoTitleAlert;
import cn.obvalia.talk.utils.helper.UtilsInitializer;
import cn.obvalia.talk.utils.trace.TimeTracer;
import cn.obvalia.talk.utils.update.UpdateEvents;
import cn.obvalia.talk.utils.update.UpdateExecutor;
import cn.obvalia.talk.utils.update.UpdateManager;

import com.d.a.f;
import com.alvevel.reading.product.ProductModule;
import com.meiqia.core.c.l;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.meiqia.meiqiasdk.h.g;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.bugly.crashreport.CrashReport;
import com.obvalia.account.Account;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.AccountRefresher;
import com.obvalia.classroom.ClassRoomUser;
import com.obvalia.common.CommonInitializer;
import com.obvalia.log.LogParams;
import com.obvalia.log.Logger;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.NetworkManager;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.dialog.BackPressedDialogHandler;
import com.obvalia.talk.baseui.utils.BaseServerHelper;
import com.obvalia.talk.baseui.utils.MainActivityHelper;
import com.obvalia.talk.baseui.utils.ResourceHelper;
import com.obvalia.talk.baseui.utils.config.AppIds;
import com.obvalia.talk.baseui.utils.helper.AppInitHelper;
import com.obvalia.talk.profile.handler.ProfileEvents;
import com.obvalia.utils.AccountHolder;
import com.obvalia.utils.ContextHolder;
import com.obvalia.utils.DeviceUtil;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.adapt.AppAutoAdaptStrategy;
import com.obvalia.utils.toast.ToastUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;
import me.jessyan.autosize.utils.LogUtils;
import me.jessyan.autosize.utils.ScreenUtils;

public abstract class AppController extends BaseApp {

    public AppController(Application instance,
                         int appType,
                         boolean supportMeiQia,
                         long meiQiaCustomerServiceId,
                         long meiQiaTeacherCustomerServiceId,
                         Intent newProxyIntent) {
        super(instance, appType, supportMeiQia, meiQiaCustomerServiceId, meiQiaTeacherCustomerServiceId, newProxyIntent);
    }

    /**
     * Crash-reporting app ids, one per app type; initBuglyReport chooses among them using
     * appType().
     */
    private static final String K_BUGLY_APP_ID_CUSTOMER = "YOUR_BUGLY_APP_ID_CUSTOMER";
    private static final String K_BUGLY_APP_ID_SERVICER = "YOUR_BUGLY_APP_ID_SERVICER";
    private static final String K_BUGLY_APP_ID_JUNIOR = "YOUR_BUGLY_APP_ID_JUNIOR";

    /**
     * Gives PushManager the package name, the device id and two server URLs built by
     * HttpClient.getUrl from fixed route paths, then turns its debug flag off. It is called from
     * onCreate and again from doInit on each app entry.
     */
    private void initPushManager() {
        String busyHost = HttpClient.getUrl("/route/route");
        String keepAliveHost = HttpClient.getUrl("/route/installid");
        PushManager.init(sInstance, sInstance.getPackageName(),
                DeviceUtil.getDeviceId(sInstance), busyHost, keepAliveHost);
        PushManager.debug = false;
    }

    /**
     * Initializes the push receiver and helper first, then tells PushNotification which activity
     * to open, along with the app icon and app name.
     */
    private void initPushReceiver() {
        PushReceiver.init(instance());

        PushHelper.getInstance().init();
        try {
            // The main activity is looked up by the class name MainActivityHelper returns, so a
            // wrong name reaches the catch below.
            Class activityClass = Class.forName(MainActivityHelper.getClassName());
            PushNotification.config(activityClass, controller.appIconResId(), instance().getString(AppResources.StringRes.app_name));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily creates the shared proxy on the static controller: the first call stores the result
     * of newProxy(), and later calls return that same stored object.
     */
    public static f getProxy(Context context) {
        BaseApp controller = AppController.controller;
        if (controller.proxy == null) {
            controller.proxy = controller.newProxy();
        }
        return controller.proxy;
    }

    /**
     * Order matters here: context holders and the resource helper come before anything that reads
     * them, modules are registered before BaseInitializer, and the permission check is read once
     * and then gates the large block further down.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initARouter();

        ContextHolder.getInstance().init(instance());

        // Any reflection failure is caught inside the method, so startup always continues past
        // this call.
        closeAndroidPDialog();

        initDialogBackPressedHandler();

        ChatNotifier.init(instance(), instance().getPackageName(),
                instance().getPackageName());
        ResourceHelper.init(instance());
        AccountHolder.account = Account.create(new AccountImpl());

        BaseServerHelper.getInstance().init(instance());
        // BaseServerHelper must be initialized on the line above, because the log report URL is
        // built from it here.
        Logger.init(instance(), BaseServerHelper.getInstance().buildReportUrl(""));
        CommonInitializer.init(instance());
        LibInitializer.init(instance());

        initModules();
        // Read once here. When false, the whole block from web view setup through classroom engine
        // preload is skipped for this process start.
        boolean allowAfterRequirePermission = DisplayUtils.hasRequiredPermissions(instance());

        BaseInitializer.init(instance());

        // Push setup happens before the permission gate, so it runs even when that block is
        // skipped.
        initPushManager();
        initMeiQiaSDK();
        ClassroomInitializer.init(instance());
        if (allowAfterRequirePermission) {
            configWebView();
            LibConfig.Builder retrieveBuilder = new LibConfig.Builder();
            retrieveBuilder.setDelegate(AppInstances.getAppDelegate());
            LibConfig.init(retrieveBuilder.build());
            initX5WebView(supportGoogleService());
            AppInitHelper.getInstance(getApplication());
            WXBindOperator.instance();
            // Copies the online flag from BaseServerHelper, which was initialized earlier in
            // onCreate.
            ServerEnv.setOnline(BaseServerHelper.getInstance().isOnline());
            HotfixManager.init(instance());
            initUMengReport();
            initBuglyReport();
            initPushReceiver();
            ServiceManager.getInstance().init(instance());
            AppInstances.getAppDelegate().init(instance());
            AppInstances.getConfigManager().load();
            AppInstances.getMessageManager().start();
            AppInstances.getAudioManager().init();
            ToastUtil.init(instance());

            UtilsInitializer.init(instance());
            UpdateManager.getInstance().init(instance());

            // The profile manager may be null, so refresh runs only when it exists and the app is
            // a servicer build.
            ServicerProfileManager profileEvents = AppInstances.getServicerProfileManager();
            if (isServicer() && profileEvents != null) {
                profileEvents.refresh();
            }
            // Marks the end of the permission-gated init steps for the time tracer.
            TimeTracer.mark("app init");

            UpdateExecutor.setExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            UpdateExecutor.setExecutor(HttpEngine.getExecutor());

            ClassroomEngine.Companion.preload();
        }

        // From here on the steps run whether or not the permissions were granted.
        CoreManager.getInstance().init(instance(), AppInstances.getServerConfig());

        NetworkManager.getInstance().init(instance());
        Logger.upload();

        // Weibo SDK install is posted to the HTTP executor, so it runs off the thread running
        // onCreate, and onCreate does not wait for it.
        HttpEngine.getExecutor().execute(() ->
                WbSdk.install(instance(),
                        new AuthInfo(instance(), AppIds.getWeiboAppKey(),
                                AppIds.getWeiboRedirectUrl(),
                                AppIds.getWeiboScope())));

        // Screen adaptation config is also posted to the HTTP executor rather than run inline.
        HttpEngine.getExecutor().execute(this::configAutoSize);
    }

    // 屏幕适配
    private void configAutoSize() {
        // Sets up AutoSize for multiple processes, then installs a listener and strategy on the
        // shared AutoSizeConfig.
        AutoSize.initCompatMultiProcess(sInstance);
        AutoSizeConfig.getInstance()
                .setOnAdaptListener(new onAdaptListener() {
                    @Override
                    public void onAdaptBefore(Object target, Activity activity) {
                        // Before each adaptation the screen width and height are reread from the
                        // target's activity, so adaptation uses that activity's current size
                        // rather than a value cached at startup.
                        AutoSizeConfig.getInstance().setScreenWidth(ScreenUtils.getScreenSize(activity)[0]);
                        AutoSizeConfig.getInstance().setScreenHeight(ScreenUtils.getScreenSize(activity)[1]);
                        LogUtils.d(String.format(Locale.ENGLISH, "%s onAdaptBefore!", target.getClass().getName()));
                    }

                    @Override
                    public void onAdaptAfter(Object target, Activity activity) {
                        LogUtils.d(String.format(Locale.ENGLISH, "%s onAdaptAfter!", target.getClass().getName()));
                    }
                })
                .setAutoAdaptStrategy(new AppAutoAdaptStrategy())
                .setExcludeFontScale(true);
    }

    /**
     * Builds one WebViewConfig with fixed icons, colors and title bar flags, then hands it to
     * WebViewManager together with the app's web view helpers.
     */
    private void configWebView() {
        WebViewConfig config = new WebViewConfig();
        config.debug = false;
        // App type 3 leaves closeIconRes at its default; every other type gets the broadcast close
        // icon.
        if (appType() != 3) {
            config.closeIconRes = AppResources.ImageRes.direct_broadcasting_close2;
        }

        config.backIconRes = AppResources.DrawableRes2.icon_back_black;
        config.shareIconRes = AppResources.DrawableRes2.img_navbar_share;
        config.titleBarColor = -1;
        config.titleTextColor = ContextCompat.getColor(getApplication(), AppResources.Color2.text_color_22);
        config.translucentStatusBar = false;
        config.showTitleDivider = true;
        config.showTitleShadow = false;
        config.dividerColor = ContextCompat.getColor(getApplication(), AppResources.Color2.bg_divider);
        config.hideNavBar = false;

        WebViewManager.getInstance().init(new RendavelWebViewImplHelper(), new RendavelWebViewActivityImplHelper(null, null), config);
    }

    // 返回键优先关闭当前显示的弹窗
    private void initDialogBackPressedHandler() {
        // Dialogs are tried one after another, and the first that reports closing consumes the
        // back press by returning true, so earlier entries win when several are open. The first
        // group checks the visible activity found from the given one.
        BackPressedDialogHandler.Companion.setHandler(activity -> {
            Activity visibleActivity = ActivityUtil.getVisibleActivity(activity);
            if (StudyDiaryShareDlg.closeIn(visibleActivity)) {
                return true;
            }
            if (CouponGainDialog.dismissIfShowing(visibleActivity)) {
                return true;
            }
            if (BadgeDetailDialog.dismiss(visibleActivity)) {
                return true;
            }

            if (ServicerStatusDialog.dismissIfShowing(visibleActivity)) {
                return true;
            }

            if (WritingFormAlertDialog.dismissIfShowing(visibleActivity)) {
                return true;
            }

            if (AlertDlg.dismissIfShowing(visibleActivity)) {
                return true;
            }

            if (XCActionSheet.dismissIfShowing(visibleActivity)) {
                return true;
            }

            if (XCEditSheet.dismissIfShowing(visibleActivity)) {
                return true;
            }

            if (SDInputAlertDlg.dismissIfShowing(visibleActivity)) {
                return true;
            }

            if (XCTipsDlg.dismissIfShowing(visibleActivity)) {
                return true;
            }
            if (CheckInRedPaperDialog.dismissCurrent(visibleActivity)) {
                return true;
            }
            // From here the checks receive the activity passed in, not the visible activity found
            // above.
            if (NoTitleAlert.dismissActive(activity)) {
                return true;
            }
            // The last four are joined with short-circuit OR, so once one dismisses, the rest are
            // not tried. The lambda returns false only when no listed dialog closed.
            return ShareTeacherAfterClassDialog.Companion.dismissIfShowing(activity) || SinglePictureDlg.dismissIfShowing(activity)
                    || StudyDiaryShareInviteDlg.Companion.dismissIfShowing(activity)
                    || ClassroomStarDlg.dismissIfShowing(activity);
        });
    }

    @Override
    public boolean supportMeiQia() {
        return !isServicer();
    }

    @Override
    public long meiQiaCustomerServiceId() {
        return 16496663;
    }

    // 关闭 Android P 的隐藏 API 警告弹窗
    private void closeAndroidPDialog() {
        // Reflectively gets the current ActivityThread and sets its mHiddenApiWarningShown field
        // to true. Any exception, such as a missing method or field, is printed and ignored.
        try {
            Class aClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = aClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless supportMeiQia() is true. Otherwise it registers two callbacks with the
     * SDK.
     */
    private void initMeiQiaSDK() {
        if (!supportMeiQia()) {
            return;
        }
        // The a(String) override stores true and the a(int, String) override stores false under
        // the mei_qia_started key in the app's shared preferences, so the key holds the outcome of
        // the latest call.
        g.a(instance(), instance().getString(AppResources.StringRes.mei_qia_app_id), new l() {
            @Override
            public void a(String clientId) {
                AppInstances.getSharedPreferences().edit().putBoolean("mei_qia_started", true).apply();
            }

            @Override
            public void a(int i, String error) {
                AppInstances.getSharedPreferences().edit().putBoolean("mei_qia_started", false).apply();
            }
        });

        // Only b(MQConversationActivity) and e(MQConversationActivity) have bodies; every other
        // override is empty.
        g.a(new com.meiqia.meiqiasdk.a.b_2() {
            @Override
            public void a(MQConversationActivity mqConversationActivity, Bundle savedInstanceState) {
            }

            @Override
            public void a(MQConversationActivity mqConversationActivity) {
            }

            @Override
            public void b(MQConversationActivity mqConversationActivity) {
                // The customer service id is cast to int for use as the notification id, and the
                // same id is used for the chat lookup below.
                ChatNotifier.cancel(mqConversationActivity, (int) meiQiaCustomerServiceId());

                ClassRoomUser teacher = new ClassRoomUser(meiQiaCustomerServiceId(), 1);
                // Unread count is cleared only when both the chat info and its chat room are
                // found; otherwise this step is skipped.
                ChatInfo info = AppInstances.getChatManager().findChatInfo(teacher);
                if (info != null) {
                    ChatRoomManager manager =
                            AppInstances.getChatManager().getChatRoom(info);
                    if (manager != null) {

                        AppInstances.getChatManager().clearUnread(manager);
                    }
                }

                com.meiqia.core.a_2.a(mqConversationActivity).f();
            }

            @Override
            public void c(MQConversationActivity mqConversationActivity) {

            }

            @Override
            public void d(MQConversationActivity mqConversationActivity) {

            }

            @Override
            public void b(MQConversationActivity mqConversationActivity, Bundle savedInstanceState) {

            }

            @Override
            public void e(MQConversationActivity conversationActivity) {
                com.meiqia.core.a_2.a(conversationActivity).a();

                com.meiqia.core.a_2.a(conversationActivity).e();
            }
        });
    }

    /**
     * Registers badge-gain and coupon-gain messages to their handlers. unRegisterMessageHandler
     * removes the same two pairs, and the enter and exit hooks call them as a pair.
     */
    private void registerMessageHandler() {
        MessageDispatcher.getInstance().register(MessageType.kBadgeGainMessage, ProfileEvents.getInstance());
        MessageDispatcher.getInstance().register(MessageType.kCouponGainMessage, CouponManager.getInstance());
    }

    private void unRegisterMessageHandler() {
        MessageDispatcher.getInstance().unregister(MessageType.kBadgeGainMessage, ProfileEvents.getInstance());
        MessageDispatcher.getInstance().unregister(MessageType.kCouponGainMessage, CouponManager.getInstance());
    }

    private void initUMengReport() {
        com.i.a.b_2.a(false);
        com.i.a.b_2.a(instance(), com.i.a.b_2.a_2.E_UM_NORMAL);
        // Of these calls, only this one depends on the channel: it runs only when
        // supportGoogleService() is true.
        if (supportGoogleService()) {
            com.i.a.b_2.b(false);
        }
    }

    /**
     * Picks the crash-reporting id from appType(): 1 maps to the customer id, 3 to the junior id,
     * and any other value keeps the servicer id. For example appType() 2 reports under the
     * servicer id.
     */
    private void initBuglyReport() {
        String buglyAppId = K_BUGLY_APP_ID_SERVICER;
        if (appType() == 1) {
            buglyAppId = K_BUGLY_APP_ID_CUSTOMER;
        } else if (appType() == 3) {
            buglyAppId = K_BUGLY_APP_ID_JUNIOR;
        }
        String channelId = AppInstances.getAppInfo().getChannel();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(instance());
        strategy.setAppChannel(channelId);
        strategy.setAppVersion(HttpClient.getAppVersion());
        strategy.setAppPackageName(instance().getPackageName());
        // At crash time the callback adds the current user id, and a fixed extra data payload, to
        // the report.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int i, String s, String s1, String s2) {
                LinkedHashMap map = new LinkedHashMap();
                // The user id is joined to an empty string, so a numeric id such as 42 is stored
                // as the text "42".
                map.put("user_id", "" + AppInstances.getAccount().getUserId());

                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int i, String s, String s1, String s2) {
                // UTF-8 encoding of the fixed text; if getBytes throws, null is returned and no
                // extra data is attached.
                try {
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });
        CrashReport.initCrashReport(instance().getApplicationContext(), buglyAppId, false, strategy);
    }

    /**
     * Seven days in milliseconds: 1000 × 60 × 60 × 24 × 7 = 604,800,000. The product is computed
     * in int, which it fits below 2,147,483,647, and is then widened to long.
     */
    private static final long K_FILE_CACHE_TIME_MILLS = 1000 * 60 * 60 * 24 * 7;

    /**
     * Runs the data loading early and sets mPreloaded so the next initWhenEnterApp call does not
     * load a second time.
     */
    @Override
    public void preloadBeforeEnterApp() {
        mPreloaded = true;
        doInit();
    }

    /**
     * With a preload first: mPreloaded is true, doInit is skipped, then the flag is reset.
     * Entering without a preload: the flag is false, so doInit runs here. Either way doInit runs
     * once per entry, and handlers are registered after it.
     */
    @Override
    public void initWhenEnterApp() {
        if (!mPreloaded) {
            doInit();
        }
        mPreloaded = false;
        registerMessageHandler();
        initWithAppControllerInstance();
    }

    /**
     * Reverses the entry registration, deletes files in the cache directory older than the
     * seven-day window, then clears temp files.
     */
    @Override
    public void clearWhenExitApp() {
        unRegisterMessageHandler();
        FileCacher fileCacher = new FileCacher(AppInstances.getPathManager().getCacheDir(), K_FILE_CACHE_TIME_MILLS);
        fileCacher.clearExpired();

        AppInstances.getTempFileManager().clear();
    }

    /**
     * Re-runs push setup, loads friends, groups, chats and follows, refreshes the account with no
     * listener, loads update events and logs a launch event.
     */
    private void doInit() {
        initPushManager();
        AppInstances.getFriendManager().load();
        AppInstances.getGroupManager().load();

        AppInstances.getChatManager().load();
        // A null listener means nothing here is notified when the account refresh completes.
        AppInstances.getAccount().refresh((AccountRefresher.Listener) null);

        AppInstances.getFollowManager().load();

        UpdateEvents.getInstance().load();

        Logger.log("launch", new LogParams());
    }

    /**
     * Notifies AppInitHelper that the app was entered; it is called after message handlers are
     * registered.
     */
    private void initWithAppControllerInstance() {

        AppInitHelper.getInstance(instance()).onEnterApp();
    }

    /**
     * Registers 27 feature modules under fixed string keys, including the key abnoraml as spelled.
     * Changing a key changes the name that module is registered under.
     */
    private void initModules() {
        ModuleRegistry registry = ModuleRegistry.getInstance();
        registry.register("user", new UserModule());
        registry.register("web", new WebModule());
        registry.register("course", new CourseModule());
        registry.register("live", new LiveModule());
        registry.register("podcast", new PodcastModule());
        registry.register("program", new ProgramModule());
        registry.register("note", new NoteModule());
        registry.register("message", new MessageModule());
        registry.register("product", new ProductModule());
        registry.register("topic", new TopicModule());
        registry.register("teacherschool", new TeacherSchoolModule());
        registry.register("userinfo", new UserInfoModule());
        registry.register("order", new OrderModule());
        registry.register("cabin", new CabinModule());
        registry.register("preview", new PreviewModule());
        registry.register("appointment", new AppointmentModule());
        registry.register("classroom", new ClassroomModule());
        registry.register("media", new MediaModule());
        registry.register("abnoraml", new AbnormalModule());
        registry.register("cartoonvideo", new CartoonVideoModule());
        registry.register("taskcenter", new TaskCenterModule());
        registry.register("settings", new SettingsModule());
        registry.register("wechat", new WechatModule());
        registry.register("recordtaskhomework", new RecordTaskHomeworkModule());
        registry.register("fans", new FansModule());
        registry.register("certificatebadge", new CertificateBadgeModule());
        registry.register("distributecenter", new DistributeCenterModule());
        // Called only after every module is registered, so registry init sees the full set.
        registry.init();
    }

    @Override
    public boolean supportGoogleService() {
        return "googleplay".equals(AppInstances.getAppInfo().getChannel());
    }

}
