/*
 * Starts and stops app-wide services for a provider that the router reaches through its path.
 * route reads the action: "init" runs initApp, "destroy" removes the coupon push handler, and any
 * other action reports failure. initApp first registers the feature modules and sets up login
 * refresh, the call manager, logging, monitoring and chat on the caller's thread. It then gives
 * five independent setup jobs to the shared thread pool, so their order among themselves and
 * against the rest of initApp is not fixed. Most steps run only in the main process. All state
 * lives in library singletons.
 */
package cn.obvalia.talk.common;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.cydevex.framework.module.Modules;
import cn.cydevex.gray.GrayManager;
import cn.cydevex.monitor.MonitorManager;
import cn.cydevex.offlinepackage.OfflinePkgManager;
import cn.cydevex.ui.UiUtil;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.SDInputAlertDlg;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.ui.widget.XCTipsDlg;
import cn.cydevex.util.AppUtil;
import cn.cydevex.util.app.AppInstanceHelper;
import cn.cydevex.webimage.ImageLoaderImpl;
import cn.cydevex.webview.WebViewConfigManager;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.ChatMessageType;
import cn.weldalor.im.chat.DependablePushMessageHandler;
import cn.weldalor.im.comment.Comment;
import cn.weldalor.im.comment.NoticeMessageManager;
import cn.weldalor.push.distribute.PushMessageHandler;
import cn.obvalia.moments.model.PodcastByUidList;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.route.AbnormalModule;
import cn.obvalia.talk.common.route.BadgeModule;
import cn.obvalia.talk.common.route.CartoonVideoModule;
import cn.obvalia.talk.common.route.ClassroomModule;
import cn.obvalia.talk.common.route.CourseModule;
import cn.obvalia.talk.common.route.FansModule;
import cn.obvalia.talk.common.route.LiveModule;
import cn.obvalia.talk.common.route.MediaModule;
import cn.obvalia.talk.common.route.MessageModule;
import cn.obvalia.talk.common.route.NoteModule;
import cn.obvalia.talk.common.route.OrderModule;
import cn.obvalia.talk.common.route.ParentHomeModule;
import cn.obvalia.talk.common.route.PodcastModule;
import cn.obvalia.talk.common.route.SettingsModule;
import cn.obvalia.talk.common.route.StarCoinModule;
import cn.obvalia.talk.common.route.TeacherSchoolModule;
import cn.obvalia.talk.common.route.UserInfoModule;
import cn.obvalia.talk.common.route.UserModule;
import cn.obvalia.talk.module.appointment.route.AppointmentModule;
import cn.obvalia.talk.module.base.model.LessonOneMinuteAlertManager;
import cn.obvalia.talk.module.classroom.call.CallEventHandler;
import cn.obvalia.talk.module.classroom.call.session.CallManagerImpl;
import cn.obvalia.talk.module.classroom.helper.NewClassRoomLargeHelper;
import cn.obvalia.talk.module.classroom.performance.AbnormityMonitor;
import cn.obvalia.talk.module.classroom.resourcemanage.PackageManager;
import cn.obvalia.talk.module.profile.model.ServicerStatusManager;
import cn.obvalia.talk.oom.KOOMLauncher;
import cn.obvalia.talk.push.PushBinder;
import cn.obvalia.talk.push.PushMessageManager;
import cn.obvalia.talk.push.PushReceiver;
import cn.obvalia.talk.utils.statistics.RendaVelStatistics;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvevel.reading.product.ProductModule;
import com.umeng.analytics.MobclickAgent;
import com.belrano.baselogic.base.AppHelper;
import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.base.BaseAppHelper;
import com.belrano.baselogic.constants.DialogBackPressedHandler;
import com.belrano.baselogic.device.UpLoadDeviceInfoManager;
import com.belrano.baselogic.serverconfig.OnlineConfig;
import com.belrano.baselogic.service.ProfileService;
import com.belrano.baselogic.utils.FunctionNotify;
import com.belrano.baselogic.utils.thirdpartysitechecker.ThirdPartySiteChecker;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.network.HostSwitcher;
import com.obvalia.network.ThreadPool;
import com.obvalia.pay.coupon.model.CouponMessageManager;
import com.obvalia.talk.baseservice.query.ServerUrlUtil;
import com.obvalia.talk.baseservice.route.RouteResult;
import com.obvalia.talk.baseservice.service.RendaVelProvider;
import com.obvalia.talk.baseui.utils.BackgroundObserver;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.autosize.RendavelAdaptStrategy;
import com.obvalia.web.WXBindOperator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;
import me.jessyan.autosize.utils.LogUtils;
import me.jessyan.autosize.utils.ScreenUtils;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

@Route(path = "/talk/application/init")
public class TalkAllAppApplicationImpl extends RendaVelProvider {

    /**
     * No parameters are read here; route gets its instruction from getAction().
     */
    @Override
    public void onParamsReady(@NotNull Param params) {

    }

    @NotNull
    @Override
    public RouteResult route(@Nullable Activity activity) {
        // The constant is on the left, so a null action skips both branches and ends in the
        // failure result.
        if ("init".equals(getAction())) {
            initApp(BaseApp.getApp());
            return new RouteResult(true, new JSONObject());
        } else if ("destroy".equals(getAction())) {
            // Only the coupon handler registered in initChatManager is undone; the other services
            // started by initApp stay running.
            unregisterCouponHandler(BaseApp.getApp());
            return new RouteResult(true, new JSONObject());
        }
        // Any action other than "init" or "destroy" returns false with an empty JSON payload.
        return new RouteResult(false, new JSONObject());
    }

    private void unregisterCouponHandler(Application app) {
        // Uses the same message type and the same CouponMessageManager singleton as the
        // registration in initChatManager, so that exact pairing is removed.
        DependablePushMessageHandler.getInstance().unregisterHandler(ChatMessageType.kCouponGainMessage, CouponMessageManager.getInstance());
    }

    private void runOnWorkThread(final Runnable runnable) {
        // Jobs go to the shared pool with no ordering or completion wait, so nothing after a call
        // can rely on the job having run.
        ThreadPool.getInstance().execute(runnable);
    }

    private void initApp(final Application app) {
        // Modules are registered synchronously before anything else, so their routes exist before
        // the background jobs start.
        registerModules();
        // Computed once and captured by the worker lambdas, so every job sees the same answer.
        final boolean isMainProcess = AndroidPlatformUtil.isMainProcess(app);
        if (isMainProcess) {
            // Only adds a listener; each later login then runs refreshUserData.
            refreshOnLogin();

            CallManagerImpl.getInstance().initialize();
        }

        // The log library is given the server URL built from an empty path, which makes it the
        // base address.
        TKLog.init(app, ServerUrlUtil.INSTANCE.buildUrl(""));
        TKLog.setDebug(false);
        MonitorManager.init(app);

        // Chat setup runs on the caller's thread, so the coupon handler is registered before
        // initApp returns.
        initChatManager();
        // These five jobs are independent and none waits for another; code that needs one of their
        // results must not assume it has finished.
        runOnWorkThread(this::disableHiddenApiWarning);
        runOnWorkThread(this::registerDialogBackPressedHandler);
        runOnWorkThread(() -> initBusinessSdks(app, isMainProcess));
        runOnWorkThread(() -> initOtherSdks(app, isMainProcess));
        runOnWorkThread(() -> initDisplayAndAnalytics(app, isMainProcess));

        // Push messages of type "offline_package" are forwarded to OfflinePkgManager in every
        // process.
        PushMessageHandler.registerHandler("offline_package", resources -> {
            OfflinePkgManager.onPushMessage(resources);
        });

        LessonOneMinuteAlertManager.Companion.init();
        KOOMLauncher.init(app);
    }

    private void initChatManager() {

        ChatManager im = ChatManager.getInstance();
        // Chat debug output is turned off, like the log library above.
        im.setDebug(false);

        // The list is built fresh on each call and given whole to setBanGroupIds.
        List<Long> banGroupIds = new ArrayList<>();
        banGroupIds.add(1L);
        banGroupIds.add(2L);
        banGroupIds.add(3L);
        banGroupIds.add(4L);
        banGroupIds.add(3059704775L);

        im.setBanGroupIds(banGroupIds);

        // These eight types are the default accept set used by the filter's acceptType.
        final List<ChatMessageType> types = new ArrayList<>();
        types.add(ChatMessageType.kPodcastCommentMessage);
        types.add(ChatMessageType.kNoteCommentMessage);
        types.add(ChatMessageType.kProgramComment);
        types.add(ChatMessageType.kDirectBroadcastingComment);
        types.add(ChatMessageType.kCourseComment);
        types.add(ChatMessageType.kFollowMessage);
        types.add(ChatMessageType.kLikeMessage);
        types.add(ChatMessageType.kGeneralComment);

        ChatManager.NotifyOption notifyOption = new ChatManager.NotifyOption();

        // The notification name, icon and target activity come from the app's resources and
        // config.
        notifyOption.appName = BaseApp.getApp().getString(R.string.app_name);
        notifyOption.notifyIcon = BaseApp.getAppConfig().getNotifyIcon();
        try {
            // If the launch activity class can't be found, activityClass stays unset, the stack
            // trace is printed and chat init still goes ahead.
            notifyOption.activityClass = Class.forName(BaseAppHelper.INSTANCE.getLaunchActivityName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        NoticeMessageManager.NoticeMessageFilter filter = new NoticeMessageManager.NoticeMessageFilter() {
            @Override
            public boolean accept(ChatMessage message, JSONObject jsonObject) {
                // General comments are judged by their JSON "commenttype" field instead of by
                // type. For example, a kGeneralComment whose commenttype matches kMiniCourse is
                // accepted, any other value is rejected, and a missing field reads as 0.
                if (message.getMessageType() == ChatMessageType.kGeneralComment) {
                    int commentType = jsonObject.optInt("commenttype");
                    return commentType == Comment.CommentType.kMiniCourse.getValue() || commentType == Comment.CommentType.kTopic.getValue();
                }
                // Every other message is accepted only if its type is in the list above.
                return acceptType(message.getMessageType());
            }

            @Override
            public boolean acceptType(ChatMessageType messageType) {
                return types.contains(messageType);
            }
        };

        // The account is read once here, at init time.
        im.init(BaseApp.getApp(), AppHelper.INSTANCE.getAccount(), notifyOption, filter);
        // Paired with unregisterCouponHandler, which the "destroy" action calls.
        DependablePushMessageHandler.getInstance().registerHandler(ChatMessageType.kCouponGainMessage, CouponMessageManager.getInstance());
    }

    private void registerDialogBackPressedHandler() {
        // The back-press handler asks this checker whether the given activity has one of the app's
        // dialogs open.
        DialogBackPressedHandler.INSTANCE.setDialogChecker(activity -> isDialogShowing(activity));
    }

    private void registerModules() {
        final Modules modules = Modules.getInstance();
        modules.register("user", new UserModule());
        modules.register("course", new CourseModule());
        modules.register("live", new LiveModule());
        modules.register("podcast", new PodcastModule());
        modules.register("note", new NoteModule());
        modules.register("message", new MessageModule());
        modules.register("product", new ProductModule());
        modules.register("teacherschool", new TeacherSchoolModule());
        modules.register("userinfo", new UserInfoModule());
        modules.register("order", new OrderModule());
        modules.register("appointment", new AppointmentModule());
        modules.register("classroom", new ClassroomModule());
        modules.register("media", new MediaModule());
        modules.register("abnoraml", new AbnormalModule());
        modules.register("cartoonvideo", new CartoonVideoModule());
        modules.register("settings", new SettingsModule());
        modules.register("fans", new FansModule());
        modules.register("certificatebadge", new BadgeModule());
        modules.register("parentHome", new ParentHomeModule());
        modules.register("starcoin", new StarCoinModule());
        // init is called once, after all twenty modules are registered under their string keys.
        modules.init();
    }

    // 通过反射标记隐藏API警告已显示，避免系统弹出提示
    private void disableHiddenApiWarning() {
        // Reaches framework internals by reflection; a missing class, method or field or a refused
        // access is caught and printed, so startup continues either way.
        try {
            Class activityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThread.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object activityThreadObject = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThreadObject, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAnalytics(Application app) {
        // The analytics SDK is told not to capture uncaught exceptions, and the device check is
        // switched off only in debug mode.
        MobclickAgent.setCatchUncaughtExceptions(false);
        MobclickAgent.setScenarioType(app, MobclickAgent.EScenarioType.E_UM_NORMAL);
        if (BaseApp.isDebugMode()) {
            MobclickAgent.setCheckDevice(false);
        }
    }


    private void initBusinessSdks(Application app, boolean isMainProcess) {

        // Package management starts in every process; everything in the block below is for the
        // main process only.
        PackageManager.init(app);

        if (isMainProcess) {
            //初始化注册推送模块
            initPush(app);
            HostSwitcher.getInstance().init(app);
            ThirdPartySiteChecker.check("app init");
            GrayManager.getInstance().init(app);

            RendaVelStatistics.init(app);
            // The token stays empty unless the large classroom feature is enabled. A null from
            // getSpToken is also turned into an empty string when it is passed to
            // OfflinePkgManager.init.
            String spToken = "";
            if (NewClassRoomLargeHelper.isEnabled(app)) {
                spToken = NewClassRoomLargeHelper.getSpToken(app);
            }
            OfflinePkgManager.init(ServerUrlUtil.INSTANCE.getOfflinePkgUrl(), spToken != null ? spToken : "");
            // Sets the image loader that the utility helper hands out to other code.
            AppInstanceHelper.init(new AppInstanceHelper.Builder()
                    .setImageLoader(ImageLoaderImpl.getInstance())
                    .build());

            new CallEventHandler().register();

            // The launch event is logged only in the main process, but TKLog.start below runs in
            // every process.
            TKLog.event("launch", new Param());
        }
        TKLog.start();
    }

    private void initOtherSdks(Application app, boolean isMainProcess) {

        // These two run in every process; WebView config, servicer status, monitoring and
        // background observing are main-process only.
        AppUtil.init(app);
        WXBindOperator.init();

        if (isMainProcess) {
            initWebViewConfig(app);

            // Servicer status tracking starts only in the servicer build.
            if (BaseApp.isServicer()) {
                ServicerStatusManager.getInstance().init();
            }

            AbnormityMonitor.INSTANCE.start();
            BackgroundObserver.getInstance().init(app);
        }
    }

    private void initDisplayAndAnalytics(Application app, boolean isMainProcess) {
        // Screen adaptation is set up in every process, analytics only in the main one.
        initAutoSize(app);
        if (isMainProcess) {
            initAnalytics(app);
        }
    }

    /**
     * Protected, so a subclass can replace the push setup. The receiver is registered and bound
     * before the message handler is set up.
     */
    protected void initPush(Application app) {

        PushReceiver.register(app);

        PushBinder.getInstance().bind();

        try {
            // Both calls share one try: if the launch activity class is missing,
            // PushMessageManager.init is skipped as well.
            PushMessageHandler.init(Class.forName(BaseAppHelper.INSTANCE.getLaunchActivityName()),BaseApp.getAppConfig().getPushNotifyIcon(), BaseApp.getApp().getString(R.string.app_name));
            PushMessageManager.INSTANCE.init();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initAutoSize(Application app) {
        // The multi-process variant is used because this job also runs outside the main process.
        AutoSize.initCompatMultiProcess(app);
        AutoSizeConfig.getInstance()
                .setOnAdaptListener(new onAdaptListener() {
                    @Override
                    public void onAdaptBefore(Object target, Activity activity) {
                        // Runs before each adaptation and rewrites the global width and height
                        // every time, so the last adapted activity sets the values.
                        AutoSizeConfig.getInstance().setUseDeviceSize(true);
                        int deviceScreenW = ScreenUtils.getRawScreenSize(activity)[0];
                        int deviceScreenH = ScreenUtils.getRawScreenSize(activity)[1];
                        int[] crtScreenSize = ScreenUtils.getScreenSize(activity);
                        int crtScreenW = crtScreenSize[0];
                        int crtScreenH = crtScreenSize[1];
                        // 配置中列出的机型按当前屏幕尺寸修正宽高
                        if (OnlineConfig.getInstance().getConfigValue("android_autosize_instead_screen").contains(Build.MODEL)) {
                            int screenW = crtScreenH == deviceScreenH ? deviceScreenW : crtScreenW;
                            if (deviceScreenW == crtScreenH) {
                                screenW = deviceScreenH;
                            }
                            if (crtScreenW == deviceScreenH) {
                                crtScreenH = deviceScreenW;
                            }
                            if (crtScreenW != deviceScreenW) {
                                deviceScreenH = crtScreenH;
                            }
                            deviceScreenW = screenW;
                        }

                        // The device size, corrected or not, becomes the size the adaptation is
                        // based on.
                        AutoSizeConfig.getInstance().setScreenWidth(deviceScreenW);
                        AutoSizeConfig.getInstance().setScreenHeight(deviceScreenH);
                        LogUtils.d(String.format(Locale.ENGLISH, "%s onAdaptBefore!", target.getClass().getName()));
                    }

                    @Override
                    public void onAdaptAfter(Object target, Activity activity) {
                        LogUtils.d(String.format(Locale.ENGLISH, "%s onAdaptAfter!", target.getClass().getName()));
                    }
                })
                .setAutoAdaptStrategy(new RendavelAdaptStrategy())
                .setExcludeFontScale(true);
    }

    /**
     * Fills in the config manager's own WebView config.
     */
    private void initWebViewConfig(Application app) {
        // The manager's own config object is changed in place; nothing is returned or set back.
        WebViewConfigManager.WebViewConfig config = WebViewConfigManager.getInstance().getConfig();

        config.sensorOrientationEnabled = false;
        if (!BaseApp.useDefaultCloseIcon()) {
            // The custom full-screen close icon is used only when the app does not ask for the
            // default one.
            config.fullScreenCloseIcon = R.drawable.direct_broadcasting_close2;
        }
        config.setNavBackIcon(R.mipmap.icon_back_black);
        config.setShareIcon(R.mipmap.img_navbar_share);
        config.setRightIconTint(Color.WHITE);
        config.setTitleColor(ContextCompat.getColor(app, R.color.text_color_22));
        config.showTitleBar = false;
        config.fullScreenEnabled = true;
        config.showShareButton = false;
        config.topOffset = ContextCompat.getColor(app, R.color.bg_divider);
        config.showNavBar = false;
    }

    /**
     * Returns true at the first of six dialog kinds found showing on the activity, and false for a
     * null activity or when none is showing.
     */
    private static Boolean isDialogShowing(Activity activity) {
        if (activity == null) {
            return false;
        }

        // Dialog lookups use the activity returned by UiUtil.unwrapActivity, not the one passed
        // in.
        activity = UiUtil.unwrapActivity(activity);

        if (SDAlertDlg.isShowing(activity)) {
            return true;
        }

        if (XCProgressHUD.isShowing(activity)) {
            return true;
        }

        if (XCActionSheet.isShowing(activity)) {
            return true;
        }

        if (XCEditSheet.isShowing(activity)) {
            return true;
        }

        if (SDInputAlertDlg.isShowing(activity)) {
            return true;
        }

        if (XCTipsDlg.isShowing(activity)) {
            return true;
        }

        return false;
    }

    private static void refreshUserData() {
        // The profile service is looked up by route; if it is absent, only the profile reload is
        // skipped and the other refreshes still run.
        ProfileService service = (ProfileService) ARouter.getInstance().build("/talk/service/profile").navigation();
        if (service != null) {
            service.getProfileManager().reload();
        }
        ChatManager.getInstance().refresh();

        FunctionNotify.getInstance().refresh();
        UpLoadDeviceInfoManager.getInstance(BaseApp.getApp()).upload();

        // Servicer status and the podcast list are refreshed only in the servicer build.
        if (BaseApp.isServicer()) {
            ServicerStatusManager.getInstance().refresh();
            PodcastByUidList.getInstance().refresh();
        }
    }

    private void refreshOnLogin() {
        // Each call adds another listener, so running initApp twice would run refreshUserData
        // twice per login.
        AppHelper.INSTANCE.getAccount().addOnLoginListener(() -> {
            refreshUserData();
        });
    }
}
