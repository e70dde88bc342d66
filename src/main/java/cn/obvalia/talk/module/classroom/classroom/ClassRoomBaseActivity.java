/*
 * Abstract base activity for a live classroom whose interface runs inside a web page: it hosts the
 * page and connects its JS bridge registers to itself as their callback target. It answers their
 * audio, video, camera, effect, recording and dialog requests mostly by forwarding to the RTC
 * engine, NewClassRoomHelper or MediaHelper. onCreate runs a fixed sequence: status bar setup,
 * delayed watchdog and log-flush tasks, layout, subclass initData, view lookup, loading overlay
 * and listener registration. The engine, face renderer, video source and per-user view maps are
 * shared state that subclasses fill and these callbacks read, so most entry points tolerate null.
 * finish() calls releaseResources(), and onDestroy then releases the web view and resets
 * NewClassRoomHelper.
 */
package cn.obvalia.talk.module.classroom.classroom;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import cn.cydevex.gray.FunctionGray;
import cn.cydevex.ui.ViewUtil;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.web.WebBridge;
import cn.weldalor.push.distribute.PushMessageHandler;
import cn.obvalia.talk.module.classroom.bridge.AiClassRoomRegister;
import cn.obvalia.talk.module.classroom.bridge.AlertDialogRegister;
import cn.obvalia.talk.module.classroom.bridge.ClassRoomActionRegister;
import cn.obvalia.talk.module.classroom.bridge.UserViewRegister;
import cn.obvalia.talk.module.classroom.bridge.WebBridgeRegister;
import cn.obvalia.talk.module.classroom.bridge.callback.AudioMixCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.AudioSwitchCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.CameraCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.InitViewCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.OnARSelectedCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.OptionalFunctionCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.PanelCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.RoomCallback;
import cn.obvalia.talk.module.classroom.camerakit.capture.CameraLog;
import cn.obvalia.talk.module.classroom.camerakit.render.FISORenderView;
import cn.obvalia.talk.module.classroom.classroom.newclassroom.helper.PhoneStateMonitor;
import cn.obvalia.talk.module.classroom.classroom.newclassroom.helper.SharePanelHelper;
import cn.obvalia.talk.module.classroom.classroom.operation.ClassroomOperation;
import cn.obvalia.talk.module.classroom.faceunity.OpenCameraFailureCallback;
import cn.obvalia.talk.module.classroom.faceunity.RendavelVideoSource;
import cn.obvalia.talk.module.classroom.helper.FileUploadHelper;
import cn.obvalia.talk.module.classroom.helper.MediaHelper;
import cn.obvalia.talk.module.classroom.helper.NewClassRoomHelper;
import cn.obvalia.talk.module.classroom.helper.OfflinePackageHelper;
import cn.obvalia.talk.module.classroom.helper.RtcDataUploader;
import cn.obvalia.talk.module.classroom.manager.AudioRouteManager;
import cn.obvalia.talk.module.classroom.model.AlertDialogInfo;
import cn.obvalia.talk.module.classroom.model.SliderInfo;
import cn.obvalia.talk.module.classroom.model.UserViewStyle;
import cn.obvalia.talk.module.classroom.performance.AbnormityMonitor;
import cn.obvalia.talk.module.classroom.rtc.IVideoSourceWrapper;
import cn.obvalia.talk.module.classroom.rtc.OnDataCollectedCallback;
import cn.obvalia.talk.module.classroom.rtc.OnFirstLocalVideoFrameCallback;
import cn.obvalia.talk.module.classroom.rtc.RTCEngine;
import cn.obvalia.talk.module.classroom.rtc.RTCEngineFactory;
import cn.obvalia.talk.module.classroom.rtc.RTCEventHandler;
import cn.obvalia.talk.module.classroom.rtc.RTCHelper;
import cn.obvalia.talk.module.classroom.rtc.RtcCallback;
import cn.obvalia.talk.module.classroom.rtc.model.RtcEngineOptions;
import cn.obvalia.talk.module.classroom.utils.ViewUtils;
import cn.obvalia.talk.module.classroom.widgets.ClassRoomSliderView;
import cn.obvalia.talk.module.faceunity.manager.ARStickerManager;
import cn.obvalia.talk.module.faceunity.manager.OnFaceUnityControlManager;

import com.airbnb.lottie.LottieAnimationView;
import com.faceunity.entity.Effect;
import com.faceunity.render.FURenderer;
import com.faceunity.render.OnFaceUnityLogListener;
import com.rendavel.onlineclass.classroom.monitor.BlueScreenMonitor;
import com.rendavel.onlineclass.event.ClassRoomEvent;
import com.rendavel.onlineclass.helper.ActivityProvider;
import com.rendavel.onlineclass.helper.HttpInterceptor;
import com.rendavel.onlineclass.helper.ImmersionUtil;
import com.rendavel.onlineclass.helper.KeyboardObserver;
import com.rendavel.onlineclass.helper.NewDialogGrayHelper;
import com.rendavel.onlineclass.utils.HashMap;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.smtt.sdk.QbSdk;
import com.belrano.baselogic.base.AppHelper;
import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.base.BaseAppHelper;
import com.belrano.baselogic.serverconfig.OnlineConfig;
import com.belrano.baselogic.share.ViewModuleShare;
import com.belrano.baselogic.utils.DeviceUtils;
import com.belrano.baselogic.utils.permission.PermissionUtil;
import com.obvalia.account.AccountEventType;
import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.router.Route;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.util.SPUtil;
import com.obvalia.talk.baseui.utils.BackgroundObserver;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.RomUtil;
import com.obvalia.utils.permission.PermissionHelper;
import com.obvalia.web.RendaVelWebView;
import com.obvalia.web.WebViewShareParams;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CancelAdapt;
import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新课程直播基础类，自动控制基础能力
 *
 */
public abstract class ClassRoomBaseActivity extends FragmentActivity
        implements HttpEngine.NetworkInterceptor, WebBridge.WebHttpInterceptor, WebBridge.WebJSInterceptor,
        OnARSelectedCallback,
        ClassRoomActionRegister.ActionCallback,
        UserViewRegister.UserViewCallback, AiClassRoomRegister.AudioRecordCallback, PanelCallback,
        WebBridge.OnNaClickListener,
        AiClassRoomRegister.MoveVideoViewCallback, InitViewCallback, OptionalFunctionCallback,
        AlertDialogRegister.AlertDialogCallback, RoomCallback,
        AudioMixCallback, FURenderer.OnSelectEffect, AudioSwitchCallback, OpenCameraFailureCallback, OnFaceUnityLogListener,
        OnFirstLocalVideoFrameCallback, RTCEventHandler, CameraCallback, OnDataCollectedCallback,
        UserViewRegister.SliderCallback, KeyboardObserver.OnKeyboardStateChangedListener,
        PushMessageHandler.MessageHandler2, BackgroundObserver.Listener, RendaVelWebView.OnJsShareListener,
        CustomAdapt, FURenderer.OnSystemErrorListener, WebBridge.OnWebPageLoadListener {
    /**
     * Used only as a label in the create and destroy log lines; null skips those lines.
     */
    protected String classroomName;
    /**
     * Read in onFirstLocalVideoFrame, where the servicer app shows its own render view only when
     * this equals 1.
     */
    public int videoState;
    /**
     * Created by subclasses; every engine call here either checks it for null and returns -1 (or a
     * failure callback) or passes it on to NewClassRoomHelper.
     */
    protected RTCEngine rtcEngine;
    /**
     * When true, effects, audio files and music are played through MediaHelper on the device
     * instead of through the RTC engine, and stopAllEffects stops those players.
     */
    protected boolean localMediaMode;
    /**
     * Set from the wrapper returned by createVideoSource and used to apply AR effects once the
     * first local frame has arrived.
     */
    protected FURenderer faceRenderer;
    /**
     * Passed to RtcDataUploader in startDataUpload and to the blue-screen monitor when it is
     * created in onCreate.
     */
    protected long roomId;
    protected long channelId;
    //当前userId
    protected long selfUserId;
    /**
     * Set only by subclasses.
     */
    protected String pageTag;
    protected String userTag;
    //课件view布局
    RendaVelWebView webView;
    FrameLayout rootView;
    /**
     * Cleared and set to null in releaseResources.
     */
    protected List<ImageView> imageViews = new ArrayList<>();
    /**
     * One slider view per user id, created on first showSlider and updated on later calls.
     */
    protected Map<Long, ClassRoomSliderView> sliderViews = new HashMap<>();
    /**
     * Render views keyed by user id; onFirstLocalVideoFrame looks up the entry for selfUserId to
     * make the local preview visible.
     */
    protected Map<Long, View> renderViews = new java.util.HashMap<>();
    /**
     * Set through setLeaveClassInfo and read by openRouteFromParam.
     */
    protected Param routeParam;
    /**
     * Camera-backed source created by setupVideoSource when the engine uses a custom video source;
     * stopVideoSource stops its camera and drops it.
     */
    RendavelVideoSource videoSource;
    View previewView;
    /**
     * Built with the looper of the thread that constructs the activity; it carries the blue-screen
     * check, the heartbeat and join timeouts. releaseResources removes all its tasks and sets it
     * to null.
     */
    protected Handler mainHandler = new Handler();
    /**
     * A value of 1 marks the teacher role, as isTeacherRole checks.
     */
    protected int userRole;
    protected String roomToken;
    /**
     * Static, so the device check runs at most once per process for each account, not once per
     * activity.
     */
    private static boolean deviceChecked;
    /**
     * Account id the last device check ran for; a different current id resets deviceChecked so the
     * next onResume reports again.
     */
    private static String checkedAccountId = "";
    /**
     * At most one uploader at a time; startDataUpload releases any existing one before starting a
     * new one.
     */
    private RtcDataUploader rtcDataUploader;
    protected String extraInfo;
    /**
     * Latest CPU figure taken from collected RTC data in onDataCollected.
     */
    protected double cpuUsage;
    /**
     * Loading overlay built by initViews and removed once the page reports full progress.
     */
    private FrameLayout loadingView;
    private KeyboardObserver keyboardObserver;
    /**
     * Remembered by startAudioMixing so onAudioMixingFinished can report which sound ended.
     */
    private int mixingSoundId;

    /**
     * Stored in NewClassRoomHelper.classroomMode at the end of onCreate and passed to each
     * RtcDataUploader.
     */
    public abstract int getClassRoomMode();

    /**
     * Called from every onResume, but the deviceChecked and checkedAccountId guard limits it to
     * one request per account. It posts the OS release, manufacturer plus model and total RAM in
     * bytes; the request is tied to the activity lifecycle, and a JSON error only prints a stack
     * trace and sends nothing.
     */
    public static void reportDeviceStatus(Activity ownerActivity) {
        if (ownerActivity == null) {
            return;
        }
        // If another account has logged in since the last check, the earlier result no longer
        // counts.
        if (!TextUtils.equals(checkedAccountId, AccountImpl.instance().getIdString())) {
            deviceChecked = false;
        }
        if (deviceChecked) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("os", "Android " + android.os.Build.VERSION.RELEASE);
            object.put("device", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
            ActivityManager am = (ActivityManager) ContextUtil.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            object.put("ram", memoryInfo.totalMem);
            new HttpTaskBuilder("/rtc/status/device/check")
                    .setParams(object)
                    .setLifecycle(HttpTaskBuilder.lifecycleOf(ownerActivity))
                    .setListener(task -> ClassRoomBaseActivity.handleDeviceCheckResult(ownerActivity, task))
                    .execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the camera and logs the result asynchronously, then drops the reference so repeated
     * calls from finish and onDestroy do nothing more.
     */
    private void stopVideoSource() {
        if (videoSource != null) {
            videoSource.stopCamera(ClassRoomBaseActivity::logCameraClosed);
        }
        videoSource = null;
    }

    /**
     * Marks the account as checked as soon as any response arrives, whatever its result, so a
     * failed request is not repeated on later resumes. A dialog is shown only when the request
     * succeeded, the reply has an "ent" object, "ok" is false and "tips" is not empty.
     */
    private static void handleDeviceCheckResult(Activity ownerActivity, HttpTask task) {
        deviceChecked = true;
        checkedAccountId = AccountImpl.instance().getIdString();
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject ent = result.data.optJSONObject("ent");
            if (ent != null) {
                boolean ok = ent.optBoolean("ok");
                String tips = ent.optString("tips");
                if (!ok && !TextUtils.isEmpty(tips)) {
                    SDAlertDlg sdAlertDlg = SDAlertDlg.showDialog(tips, ownerActivity, null);
                    if (sdAlertDlg != null) {
                        // One confirm button, no cancel button and not cancelable, so the user can
                        // only acknowledge the advice; overseas builds use fixed English text for
                        // the button.
                        sdAlertDlg.setButtonCount(1);
                        sdAlertDlg.setCancelButtonVisible(false);
                        sdAlertDlg.setConfirmText(AppInstanceHelper.isOverseasApp() ? "Got it" : ownerActivity.getString(cn.obvalia.talk.R.string.teacher_advice_classroom_ar_tip_confirm));
                        sdAlertDlg.setConfirmColor(com.obvalia.talk.baseui.R.color.main_green);
                        sdAlertDlg.setCancelable(false);
                        sdAlertDlg.refresh();
                    }
                }
            }
        }
    }

    private static void logCameraClosed(boolean result) {
        CameraLog.log("classroom close, stop camera: " + result);
    }

    private static void logCameraStarted(boolean result) {
        CameraLog.log("first start camera, result : " + result);
    }

    private static void logCameraStopped(boolean result) {
        CameraLog.log("first stop  camera, result : " + result);
    }

    /**
     * Any call from the page proves it is alive, so the pending blue-screen check is cancelled;
     * overriding subclasses must call super to keep that.
     */
    @Override
    @CallSuper
    public void onJsCall(String businessId, String opName, Param data) {
        cancelBlueScreenCheck();
    }

    /**
     * 初始化用户视频，音频配置参数
     *
     * @return true 成功初始化 false 失败初始化
     */
    public abstract boolean initData();

    public abstract int getLayoutResId();

    /**
     * 控制音视频，消息类等业务模块注册
     */
    public WebBridgeRegister webBridgeRegister = WebBridgeRegister.getInstance();
    public UserViewRegister userViewRegister = UserViewRegister.getInstance();
    public ClassRoomActionRegister classRoomActionRegister = ClassRoomActionRegister.getInstance();

    public AlertDialogRegister alertDialogRegister = AlertDialogRegister.getInstance();
    public AiClassRoomRegister aiClassRoomRegister = AiClassRoomRegister.getInstance();

    /**
     * Passed to KeyboardObserver when keyboard monitoring is on; subclasses return true for
     * landscape layouts.
     */
    protected boolean isScreenLandscape() {
        return false;
    }

    public boolean isTeacherRole() {
        return userRole == 1;
    }

    @Override
    public void initRoomView(JSONObject jsonObject) {
    }

    @Override
    public void updateRoomView(JSONObject jsonObject) {
    }

    /**
     * Builds the loading overlay in code: a Lottie animation repeating without end (-1) that fills
     * the frame, with a white text label centred at the bottom (gravity 81 is BOTTOM with
     * CENTER_HORIZONTAL), and the frame is added centred (gravity 17) to rootView at fixed
     * dimension-resource sizes. rootView must already be set by getViews.
     */
    protected void initViews() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) getResources()
                .getDimension(cn.obvalia.talk.R.dimen.space_124),
                (int) getResources().getDimension(cn.obvalia.talk.R.dimen.height_100));
        params.gravity = 17;
        loadingView = new FrameLayout(this);
        FrameLayout.LayoutParams animationParams = new FrameLayout.LayoutParams(-1, -1);
        LottieAnimationView animationView = new LottieAnimationView(this);
        animationView.setAnimation(cn.obvalia.talk.R.raw.classroom_loading_lottie);
        animationView.setRepeatCount(-1);
        animationView.playAnimation();
        loadingView.addView(animationView, animationParams);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(-2, -2);
        textParams.bottomMargin = (int) getResources().getDimension(cn.obvalia.talk.R.dimen.space_8);
        TextView loadingText = new TextView(this);
        loadingText.setText(getResources().getString(cn.obvalia.talk.R.string.classroom_loading));
        loadingText.setTextColor(getResources().getColor(cn.obvalia.talk.R.color.white));
        // Unit 0 is pixels, matching the pixel value getDimension returns.
        loadingText.setTextSize(0, getResources().getDimension(cn.obvalia.talk.R.dimen.text_size_14));
        textParams.gravity = 81;
        loadingView.addView(loadingText, textParams);
        rootView.addView(loadingView, params);
    }

    /**
     * Looks up the web view and root frame that the rest of setup needs; subclasses that override
     * it must call super before using either.
     */
    @CallSuper
    protected void getViews() {
        webView = (RendaVelWebView) findViewById(cn.obvalia.talk.R.id.webview);
        rootView = (FrameLayout) findViewById(cn.obvalia.talk.R.id.rootView);
    }

    @Override
    public int initVideoView(JSONObject config) {
        return 0;
    }

    @Override
    public int initChatView(JSONObject config) {
        return 0;
    }

    @Override
    public int initPanelView(JSONObject params) {
        return 0;
    }

    /**
     * Passed with hideStatusBar to ImmersionUtil before super.onCreate.
     */
    protected boolean showBlackStatusBar() {
        return true;
    }

    protected boolean hideStatusBar() {
        return false;
    }

    protected boolean needMonitorKeyboard() {
        return false;
    }

    /**
     * Logs the close, stops the abnormity monitor and finishes, which also runs releaseResources
     * through finish().
     */
    @Override
    public void onBackClick() {
        Param properties = new Param();
        properties.put("action", "classroom close");
        TKLog.logEvent("classroom", properties);
        AbnormityMonitor.INSTANCE.stop();
        finish();
    }

    /**
     * Step order matters: immersion and the route switch are set before super.onCreate, the layout
     * is inflated before initData, and views, the loading overlay and listeners are set up only
     * when initData succeeds. When initData fails, finish() runs releaseResources before any
     * listener has been registered.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NewClassRoomHelper.isClosed = false;
        ActivityProvider.getInstance().init(getApplication());
        ImmersionUtil.INSTANCE.setImmersion(this, showBlackStatusBar(), hideStatusBar());
        selfUserId = AppHelper.INSTANCE.getAccount().getUserId();
        // Route opening stays off while the classroom is open; onDestroy turns it back on.
        RouterConstants.INSTANCE.setRouteEnabled(false);
        super.onCreate(savedInstanceState);
        // Built with channelId and roomId as they are at this point, which is before initData
        // runs, and posted to run after 5 s unless page activity cancels it first.
        blueScreenMonitor = new BlueScreenMonitor(channelId, roomId);
        mainHandler.postDelayed(blueScreenMonitor, 5000);
        // Starts the 60 s log-flush loop; heartbeatTask reposts itself until releaseResources
        // clears the handler.
        mainHandler.postDelayed(heartbeatTask, 60 * 1000L);
        if (!QbSdk.canLoadX5(this)) {
            TKLog.log("classroom", "X5 can not Load");
        }
        if (classroomName != null) {
            TKLog.log("classroom", classroomName + " create");
        }
        setContentView(getLayoutResId());
        if (!initData()) {
            finish();
            return;
        }
        if (needMonitorKeyboard()) {
            keyboardObserver = new KeyboardObserver(this);
            keyboardObserver.observe(this, isScreenLandscape());
        }
        // Registers this activity for onEventMainThread; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        if (BaseApp.isServicerApp()) {
            // Servicer builds announce a busy status, and releaseResources posts the matching idle
            // status.
            EventBus.getDefault().post(new Event(ClassRoomEvent.STATUS_BUSY));
        }

        getViews();
        initViews();

        registerListeners();

        BackgroundObserver.getInstance().addListener(this);
        // Lets NewClassRoomHelper know the current mode after every other setup step has finished.
        NewClassRoomHelper.classroomMode = getClassRoomMode();
    }

    /**
     * The stored preference "play_media_use_exoplayer" wins when set; otherwise the default is
     * false on a custom ROM or special device and true elsewhere. For example, on a stock device
     * with no stored value this returns true.
     */
    protected boolean shouldUseExoPlayer() {
        return (RomUtil.isCustomRom() || DeviceUtils.INSTANCE.isSpecialDevice()) ? SPUtil.getBoolean("play_media_use_exoplayer", false) : SPUtil.getBoolean("play_media_use_exoplayer", true);
    }

    /**
     * 注册其他模块监听
     */
    protected void registerListeners() {
        // Requires webView from getViews. The web view reports navigation close, requests, JS
        // shares, native clicks and page load progress to this activity.
        webView.setAllowFileAccessFromFileURLs(true);
        webView.setOnNavCloseListener(this);
        webView.setWebInterceptor(this);
        webView.setOnJsShare(this);
        webView.getWebBridge().setNaClickListener(this);
        webView.setWebPageLoadingListener(this);
        // Each register gets this activity as its callback and is bound to the same WebBridge, so
        // page calls in every register end up in the methods of this class. The null checks matter
        // because releaseResources sets the registers to null.
        if (webBridgeRegister != null) {
            webBridgeRegister.setAudioMixCallback(this);
            webBridgeRegister.setCameraCallback(this);
            webBridgeRegister.setPanelCallback(this);
            webBridgeRegister.setInitViewCallback(this);
            webBridgeRegister.setRoomCallback(this);
            webBridgeRegister.setOptionalFunctionCallback(this);
            webBridgeRegister.setAudioSwitchCallback(this);
            webBridgeRegister.setDataCallback(this);
            webBridgeRegister.bindWebBridge(webView.getWebBridge());
        }
        if (userViewRegister != null) {
            userViewRegister.setUserViewCallback(this);
            userViewRegister.setSliderCallback(this);
            userViewRegister.bindWebBridge(webView.getWebBridge());
        }
        if (classRoomActionRegister != null) {
            classRoomActionRegister.setActionCallback(this);
            classRoomActionRegister.bindWebBridge(webView.getWebBridge());
        }

        if (alertDialogRegister != null) {
            alertDialogRegister.setAlertDialogCallback(this);
            alertDialogRegister.bindWebBridge(webView.getWebBridge());
        }
        if (aiClassRoomRegister != null) {
            aiClassRoomRegister.setAudioRecordCallback(this);
            aiClassRoomRegister.setMoveVideoViewCallback(this);
            aiClassRoomRegister.bindWebBridge(webView.getWebBridge());
        }

        ARStickerManager.getInstance().setOnARSelectedCallback(this);
        PushMessageHandler.register(this, this);
        // Phone state is watched only when the "listen_phone_state" gray switch is on, which
        // defaults to off; releaseResources stops the monitor either way.
        if (FunctionGray.isEnabled("listen_phone_state", false)) {
            PhoneStateMonitor.getInstance().start(this);
        }
    }

    /**
     * Receives EventBus events on the main thread; a logout closes the classroom. Subclasses that
     * override it must call super to keep that.
     */
    @CallSuper
    public void onEventMainThread(@NotNull Event event) {
        if (event.getType() == AccountEventType.kLoggedOut) {
            finish();
        }
    }

    /**
     * finish() has usually released media and registers already, so this handles the rest:
     * stopVideoSource again, which does nothing once the source is null, unregistering from
     * EventBus, re-enabling routes and releasing the web view before dropping it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopVideoSource();
        EventBus.getDefault().unregister(this);
        RouterConstants.INSTANCE.setRouteEnabled(true);
        if (classroomName != null) {
            TKLog.log("classroom", classroomName + " destroy");
        }
        if (webView != null) {
            webView.release();
            webView.setOnNavCloseListener(null);
            webView.setWebInterceptor(null);
            webView.setOnJsShare(null);

            // The bridge listener is cleared separately because the bridge can be null.
            if (webView.getWebBridge() != null) {
                webView.getWebBridge().setNaClickListener(null);
            }
            webView = null;
        }

        NewClassRoomHelper.reset();
    }

    /**
     * 释放课中内存
     */
    @CallSuper
    public void releaseResources() {
        // 释放最上层模块
        stopVideoSource();
        if (BaseApp.isServicerApp()) {
            EventBus.getDefault().post(new Event(ClassRoomEvent.STATUS_IDLE));
        }
        // 释放监听软键盘模块
        if (keyboardObserver != null) {
            keyboardObserver.release();
            keyboardObserver = null;
        }

        //释放美颜模块
        if (faceRenderer != null) {
            // Any face renderer was obtained from createVideoSource; it is dropped here together
            // with the stored AR effect.
            faceRenderer.a();
            faceRenderer = null;
        }

        if (renderViews != null) {
            renderViews.clear();
            renderViews = null;
        }

        // 释放消息模块
        if (mainHandler != null) {
            // Removes the blue-screen check, the heartbeat and any join timeout still pending; the
            // handler is then set to null, which is why cancelBlueScreenCheck checks for null.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }

        if (imageViews != null) {
            imageViews.clear();
            imageViews = null;
        }

        currentEffect = null;

        // The RTC data uploader and any local or mixed audio are stopped before the registers that
        // might report on them are released.
        releaseDataUploader();
        stopMixing();
        // 释放业务模块
        if (alertDialogRegister != null) {
            alertDialogRegister.release();
            alertDialogRegister = null;
        }
        if (webBridgeRegister != null) {
            webBridgeRegister.release();
            webBridgeRegister = null;
        }
        if (userViewRegister != null) {
            userViewRegister.release();
            userViewRegister = null;
        }
        if (classRoomActionRegister != null) {
            classRoomActionRegister.release();
            classRoomActionRegister = null;
        }

        if (aiClassRoomRegister != null) {
            aiClassRoomRegister.release();
            aiClassRoomRegister = null;
        }

        ARStickerManager.getInstance().setOnARSelectedCallback(null);
        PushMessageHandler.unregister(this);
        PhoneStateMonitor.getInstance().stop();
        BackgroundObserver.getInstance().removeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The screen is kept on only while the activity is resumed; onResume sets the flag again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (webView != null) {
            webView.onPause();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Permission results are forwarded to both permission helpers so whichever one made the
        // request receives them.
        PermissionHelper.getInstance().onRequestPermissionsResult(permissions, grantResults);
        PermissionUtil.INSTANCE.onRequestPermissionsResult(permissions, grantResults);
    }

    /**
     * A request from the page shows it is loading, so the blue-screen check is cancelled;
     * overriding subclasses must call super.
     */
    @CallSuper
    @Override
    public void onRequestUrl(String url) {
        cancelBlueScreenCheck();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Runs on every resume; the static guard in reportDeviceStatus keeps it to one request per
        // account.
        reportDeviceStatus(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // In the teacher app, immersion is applied again whenever focus returns, for example after
        // a dialog closes.
        if (hasFocus && BaseApp.isTeacherApp()) {
            ImmersionUtil.INSTANCE.applyImmersion(this);
        }
    }

    @Override
    @NotNull
    public Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
        // Network requests routed through this activity use the shared HttpInterceptor.
        return HttpInterceptor.getInstance().intercept(chain);
    }

    /**
     * Set by the first local video frame; until then onARSelected only stores the chosen effect.
     */
    private boolean renderReady;
    /**
     * Posted 5 s after onCreate and removed by cancelBlueScreenCheck on the first page request or
     * JS call.
     */
    private BlueScreenMonitor blueScreenMonitor;
    /**
     * Flushes TKLog and reposts itself every 60 s.
     */
    private final Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            TKLog.flush();
            mainHandler.postDelayed(this, 60 * 1000L);
        }
    };

    // 页面已有交互，取消蓝屏检测
    private void cancelBlueScreenCheck() {
        // mainHandler is null after releaseResources, so late page calls must not touch it.
        if (mainHandler != null) {
            mainHandler.removeCallbacks(blueScreenMonitor);
        }
    }

    /**
     * Wraps one join or exit request so its WebBridge callback is answered exactly once. A join
     * also arms a 15 s timeout on mainHandler, and callbackTime records which came first: a real
     * result stores the current time, which is above zero, and the timeout stores -1. Each one
     * then skips the callback when the other has already run.
     */
    public class ClassRoomCallback implements RtcCallback, Runnable {
        private WebBridge.Callback callback;
        private long callbackTime;
        private final boolean exiting;
        private final long userId;
        private final long joinTime;
        private final String roomTag;

        /**
         * For a join, mainHandler is recreated on the main looper if releaseResources has set it
         * to null, and the timeout is scheduled 15 s ahead. An exit gets no timeout and is only
         * logged.
         */
        ClassRoomCallback(long userId, long joinTime, String roomTag, boolean exiting, WebBridge.Callback callback) {
            this.callback = callback;
            this.exiting = exiting;
            this.userId = userId;
            this.joinTime = joinTime;
            this.roomTag = roomTag;

            if (!exiting) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                } else {
                    mainHandler.removeCallbacks(this);
                }

                mainHandler.postDelayed(this, 15 * 1000);
                TKLog.logEvent("client_start_join_room", NewClassRoomHelper.buildLogParam(null));
            } else {
                TKLog.logEvent("client_start_exit_room", NewClassRoomHelper.buildLogParam(null));
            }
        }

        /**
         * A successful exit uploads the RTC log for this room and join time and stops data upload;
         * a successful join starts data upload. Both are logged even when the timeout has already
         * answered the page.
         */
        @Override
        public void onSuccess(Param data) {
            if (exiting) {
                FileUploadHelper.uploadRtcLog(roomTag, joinTime, userId);
                releaseDataUploader();
                TKLog.logEvent("client_exit_room_success", NewClassRoomHelper.buildLogParam(null));
            } else {
                TKLog.logEvent("client_join_room_success", NewClassRoomHelper.buildLogParam(null));
                startDataUpload();
            }
            // callbackTime is -1 only after the timeout fired, and the page has then already had
            // its failure.
            if (callback != null && -1 != callbackTime) {
                // 防止超时回调后再次回调，导致callback双触发
                callbackTime = System.currentTimeMillis();
                callback.success(data);
                callback = null;
            }
        }

        /**
         * Exit failure still uploads the RTC log and stops data upload, as exit success does; the
         * page gets a WebBridge.Error built from module, reason and code.
         */
        @Override
        public void onFailure(String module, String reason, int code) {
            if (exiting) {
                FileUploadHelper.uploadRtcLog(roomTag, joinTime, userId);
                releaseDataUploader();
                TKLog.logEvent("client_exit_room_fail", NewClassRoomHelper.buildLogParam(null));
            } else {
                TKLog.logEvent("client_join_room_fail", NewClassRoomHelper.buildLogParam(null));
            }

            if (callback != null && -1 != callbackTime) {
                callbackTime = System.currentTimeMillis();
                WebBridge.Error error = new WebBridge.Error(module, reason, code);
                callback.failure(error);
                callback = null;
            }
        }

        /**
         * Join timeout. For example, when onSuccess arrived at 10 s, callbackTime holds that time
         * and this returns at once; when nothing arrived in 15 s, callbackTime becomes -1 and the
         * page gets an "rtc" error with code -1 and the engine vendor in the extra data.
         */
        @Override
        public void run() {
            if (callbackTime > 0) return;

            callbackTime = -1;
            if (callback != null) {
                JSONObject extraInfo = new JSONObject();
                try {
                    extraInfo.put("errorCode", -1);
                    extraInfo.put("vendor", RTCEngineFactory.getInstance().getVendor());
                } catch (Throwable e) {
                }
                WebBridge.Error error = new WebBridge.Error("rtc", "Join room timeout.", extraInfo, -1);
                callback.failure(error);
                callback = null;
            } else {
                TKLog.log("rtc", "join room: callback is null");
            }
            TKLog.logEvent("client_join_room_timeout", NewClassRoomHelper.buildLogParam(null));
        }
    }

    /**
     * Called on exit results and in releaseResources; safe to repeat because the field is cleared.
     */
    public void releaseDataUploader() {
        if (rtcDataUploader != null) {
            rtcDataUploader.release();
            rtcDataUploader = null;
        }
    }

    /**
     * Called after a successful join; any previous uploader is released first so only one runs.
     */
    public void startDataUpload() {
        releaseDataUploader();
        this.rtcDataUploader = new RtcDataUploader(this, roomId, getClassRoomMode()).start();
    }

    /**
     * Writes the message both to TKLog and to logcat at error level.
     */
    @Override
    public void i4(String tag, String msg) {
        TKLog.log(tag, msg);
        Log.e(tag, msg);
    }

    @Override
    public void setLeaveClassInfo(Param param) {
        routeParam = param;
    }

    /**
     * Opens the "route" entry of the leave-class parameters, passing the whole parameter set
     * along; does nothing without parameters or with an empty route.
     */
    protected void openRouteFromParam() {
        if (routeParam != null) {
            JSONObject jsonObject = routeParam.toJson();
            if (jsonObject != null) {
                String route = jsonObject.optString("route");
                if (!TextUtils.isEmpty(route)) {
                    Route.instance().open(this, route, routeParam);
                }
            }
        }
    }

    @Override
    public void onRemoteVideoStateChanged(long userId, long playbackTimestamp, int state, int reason) {
    }

    /**
     * Both share entry points hand off to SharePanelHelper with this activity as context; the
     * bitmap parameter is not passed on.
     */
    @Override
    public void shareWebPage(@NonNull WebViewShareParams webViewShareParams, Bitmap bitmap, WXMiniProgramObject miniProgramObject,
                             String miniProgramPath, WebBridge.OnShareReturnListener l, ViewModuleShare.WXMediaType wxMediaType) {
        SharePanelHelper.getInstance().shareWebPage(this, webViewShareParams, miniProgramObject, miniProgramPath, l, wxMediaType);
    }

    @Override
    public void shareContent(String title, String description, String url, String imageUrl, String channel,
                             ViewModuleShare.WXMediaType wxMediaType, WebBridge.OnShareReturnListener l) {
        SharePanelHelper.getInstance().share(this, title, description, url, imageUrl, channel, wxMediaType, l);
    }

    @Override
    public void openGreatMomentsVideo(long startTimestamp, long endTimestamp, long playbackTimestamp, long totalTime) {
    }

    /**
     * Every sample is first given the common log fields; types 8028 and 8211 are also flattened.
     * CPU is read per type: 8108 from "cpuTotalUsage", 8211 from "systemCpu" divided by 100 (4550
     * gives 45.5), 8028 from "cpuTotalUsage" inside the nested "rtcStats". Six listed types also
     * become a network bean for subclasses, and every sample goes to the page and to the RTC log.
     */
    @Override
    public void onDataCollected(String owner, int type, Param param) {
        param = NewClassRoomHelper.buildLogParam(param);
        if (type == 8028 || type == 8211) {
            param = NewClassRoomHelper.flattenParam(param);
        }
        if (type == 8108) {
            cpuUsage = param.getInt("cpuTotalUsage");
        } else if (type == 8211) {
            cpuUsage = param.getInt("systemCpu") * 1.0 / 100;
        } else if (type == 8028) {
            Param params = (Param) param.get("rtcStats");
            cpuUsage = (Double) params.get("cpuTotalUsage");
        }
        if (type == 8219 || type == 8010 || type == 8210
                || type == 8110 || type == 8026 || type == 8113) {
            onNetworkBeanUpdated(ClassroomOperation.createNetworkBean(selfUserId, type, param));
        }
        if (webBridgeRegister != null) {
            webBridgeRegister.notifyDataCollected(owner, param);
        }
        TKLog.logRtcData(type, param);
    }

    /**
     * Empty hook; subclasses receive the network figures built from the six network sample types.
     */
    protected void onNetworkBeanUpdated(ClassroomOperation.UserNetworkBean userNetworkBean) {

    }

    /**
     * classtype 0 reopens a single class through the classroom builder route with lessonid, extra
     * and isparent; classtype 5 opens the open-class route with prepareid as previewId, started
     * from the top activity because this one is finishing. Any other type opens nothing.
     */
    private void openClassroomByParam(Param params) {
        int classroomType = params.getInt("classtype");
        Param param = new Param();
        param.put("lessonId", params.getLong("lessonid"));
        param.put("extra", params.getString("extra", ""));
        if (classroomType == 0) {
            param.put("courseType", CourseType.kSingleClass.value());
            param.put("isParent", params.getBoolean("isparent", false));
            RouterConstants.INSTANCE.openRoute(this, "/talk/service/classroom/builder", param);
        } else if (classroomType == 5) {
            long prepareId = params.getLong("prepareid");
            param.put("previewId", prepareId);
            param.put("classroomType", 5);
            RouterConstants.INSTANCE.openRoute(getTopActivity(),
                    "/talk/service/open/classroom", param);
        }
    }

    @Override
    public void stopMixing() {
        MediaHelper.stopAll();
    }

    /**
     * Closes this classroom, then reopens from the given parameters 1 s later. A new main-looper
     * Handler is used because finish has already cleared mainHandler and set it to null.
     */
    @Override
    public void onRoomEvent(Param params) {
        if (params == null) return;
        onBackClick();
        ClassRoomBaseActivity thiz = this;
        //等待1s后重新进入房间
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            thiz.openClassroomByParam(params);
        }, 1000);
    }

    @Override
    public void onOpenCameraFailure(Throwable e) {
        if (webBridgeRegister != null) {
            webBridgeRegister.notifyOpenCameraFailure(e);
        }
    }

    public Activity getTopActivity() {
        return ActivityProvider.getInstance().getTopActivity();
    }

    /**
     * Every finish path releases classroom resources right after the platform finish, before
     * onDestroy arrives.
     */
    @Override
    public void finish() {
        super.finish();
        releaseResources();
    }

    @Override
    public void onVideoSizeChanged(int uid, int j, short v, short v1) {
    }

    @Override
    public void switchCamera() {
    }

    @Override
    public void onStartPreview() {
    }

    /**
     * Every error is logged; only code 1500 also logs an exit event and shows a non-cancelable
     * dialog whose confirm button restarts the app.
     */
    @Override
    public void onError(boolean fatal, int code, String s) {
        TKLog.logError("classroom", s);
        if (code == 1500) {
            Param param = new Param();
            param.put("reason", s);
            TKLog.logEvent("exit_app", param);

            ClassRoomBaseActivity activity = this;
            SDAlertDlg.showDialog(getString(cn.obvalia.talk.R.string.class_room_video_block_tip), this, confirmed -> {
                activity.restartApp(confirmed);
            }).setCancelable(false).setCancelButtonVisible(false).setConfirmText(getString(cn.obvalia.talk.R.string.class_room_video_block_button));
        }
    }

    @Override
    public void setFront(boolean front) {
    }

    /**
     * Restarts into the class named by getMainActivityClassName, passing 1500 to restartApp; a
     * missing class only prints a stack trace.
     */
    private void restartApp(boolean confirmed) {
        try {
            AndroidPlatformUtil.restartApp(this,
                    Class.forName(BaseAppHelper.INSTANCE.getMainActivityClassName()), 1500);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks rendering ready and applies any effect that onARSelected stored before this point. The
     * local FISORenderView is then shown; in the servicer app only when videoState is 1.
     */
    @Override
    public void onFirstLocalVideoFrame(int width, int height) {
        renderReady = true;
        if (currentEffect != null) {
            if (faceRenderer != null) {
                faceRenderer.a();
                NewClassRoomHelper.applyEffect(faceRenderer, currentEffect);
            }
        }
        if (renderViews != null && renderViews.get(selfUserId) instanceof FISORenderView) {
            View localSurface = renderViews.get(selfUserId);
            if (BaseApp.isServicerApp()) {
                if (1 == videoState) ViewUtil.setVisible(true, localSurface);
            } else {
                ViewUtil.setVisible(true, localSurface);
            }
        }
    }

    @Override
    public void onUserJoined(long uid, long version) {
    }

    @Override
    public void onRemoteStatsUpdated(long userId, long playbackTimestamp, int videoBitrate, int audioBitrate, int bandwidth) {
    }

    @Override
    public void onPeerJoined(int peer) {
    }

    @Override
    public void onPeerOffline(int peer) {
    }

    @Override
    public void onUserLeft(long uid, long version) {

    }

    @Override
    public void onAudioStateChanged(int userId, int playbackTimestamp, int oldState, int newState) {
    }

    @Override
    public void onConnectionStateChanged(int state) {
    }

    @Override
    public void onJoinRoom() {
    }

    @Override
    public void onLeaveRoom() {
    }

    @Override
    public void onRoomMessage(int type, JSONObject message) {
    }

    @Override
    public void onNetworkQuality(int uid, int quality) {
    }

    @Override
    public void openCamera(WebBridge.Callback callback) {

    }

    @Override
    public void getCameraInfo(WebBridge.Callback callback) {
    }

    /**
     * Passes 1 for the teacher app and 2 otherwise, plus whether this device model appears in the
     * online special-models list and the current video source. The resulting face renderer is kept
     * for AR effects; a null wrapper leaves the previous renderer in place.
     */
    public IVideoSourceWrapper createVideoSource(int width, RtcEngineOptions options) {
        IVideoSourceWrapper sourceWrapper = null;
        sourceWrapper = NewClassRoomHelper.createVideoSource(this, this, null,
                this, getFaceUnityControlManager(), this, this,
                BaseApp.isTeacherApp() ? 1 : 2, width, selfUserId, options,
                OnlineConfig.getInstance().getSpecialModels().contains(Build.MODEL), videoSource);
        if (sourceWrapper != null) {
            this.faceRenderer = sourceWrapper.getFaceRenderer();
        }
        return sourceWrapper;
    }

    /**
     * With a custom video source, the camera source is built and started once, then attached to
     * the current engine on each call, so later calls only re-attach. Without one, any running
     * source is stopped and dropped.
     */
    public void setupVideoSource(RtcEngineOptions options, IVideoSourceWrapper wrapper) {
        if (options.isCustomVideoSource()) {
            if (videoSource == null) {
                videoSource = new RendavelVideoSource(this, options.getVideoWidth(), options.getVideoHeight(),
                        options.getFrameRate());
                videoSource.setCapturer(wrapper.getCapturer());
                videoSource.setRenderView(wrapper.getRenderView());
                videoSource.setFrameListener(wrapper.getFrameListener());
                videoSource.setFaceRenderer(wrapper.getFaceRenderer());
                videoSource.startCamera(ClassRoomBaseActivity::logCameraStarted);
            }
            videoSource.attachEngine(rtcEngine, options.getCaptureWidth(), options.getCaptureHeight());
        } else {
            if (videoSource != null) {
                videoSource.stopCamera(ClassRoomBaseActivity::logCameraStopped);
                videoSource = null;
            }
        }
    }

    /**
     * Null by default; subclasses provide a manager to pass into createVideoSource.
     */
    @androidx.annotation.Nullable
    public OnFaceUnityControlManager getFaceUnityControlManager() {
        return null;
    }

    /**
     * Opens the URL as a route, then closes the classroom.
     */
    @Override
    public void openUrl(String url) {
        RouterConstants.INSTANCE.openRoute(this, url, new Param());
        finish();
    }

    @Override
    public void openPanel(long userId) {

    }

    @Override
    public void closePanel() {

    }


    @Override
    public void showLoadingText(String string) {

    }

    @Override
    public void hideLoading() {

    }

    public void showLoadingProgress(boolean show) {
        if (show) {
            XCProgressHUD.show(this);
        } else {
            XCProgressHUD.dismiss(this);
        }
    }

    @Override
    public void showPanelTip(String string) {

    }

    /**
     * In local media mode only MediaHelper players are stopped and 0 is returned; otherwise the
     * engine's effects are stopped through NewClassRoomHelper.
     */
    @Override
    public int stopAllEffects() {
        if (localMediaMode) {
            stopMixing();
            return 0;
        }
        return NewClassRoomHelper.stopAllEffects(rtcEngine);
    }

    /**
     * The user's own id switches local audio capture and any other id switches that remote user's
     * audio; -1 when there is no engine.
     */
    @Override
    public int setMicEnabled(long uid, boolean enabled) {
        if (rtcEngine != null) {
            if (selfUserId == uid) {
                return rtcEngine.enableLocalAudio(enabled);
            }
            return rtcEngine.enableRemoteAudio(uid, enabled);
        }
        return -1;
    }

    @Override
    public void setAudioEnabled(long uid, boolean enabled) {

    }

    @Override
    public void setVideoEnabled(long uid, boolean enabled) {

    }

    @Override
    public void enableUserViewDrag(long uid, boolean isEnabled) {

    }

    @Override
    public void setRecordEnabled(long userId, boolean isOpenRecord) {
    }

    /**
     * Same split as setMicEnabled, but for playback through the speaker.
     */
    @Override
    public int setSpeakerEnabled(long uid, boolean enabled) {
        if (rtcEngine != null) {
            if (selfUserId == uid) {
                return rtcEngine.enableLocalSpeaker(enabled);
            }
            return rtcEngine.enableRemoteSpeaker(uid, enabled);
        }
        return -1;
    }

    @Override
    public void setScreenShare(long uid, boolean isEnable) {

    }

    @Override
    public void setShowVideoView(long uid, boolean isShow) {

    }

    @Override
    public void setShowPosterView(long uid, boolean isShow) {

    }

    @Override
    public void setShowInfoView2(long uid, boolean isShow) {

    }

    @Override
    public void setShowUserView(long uid, boolean isShow) {

    }

    @Override
    public void setUserViewPosition(long uid, double x, double y) {

    }

    @Override
    public void setUserViewFrame(long uid, JSONObject frame) {

    }

    @Override
    public void setCartoon(long uid, String ptuPath, double distance) {

    }

    @Override
    public void setUserViewStyle(long uid, UserViewStyle style) {

    }

    @Override
    public void setUserName(long uid, String name) {
    }

    @Override
    public void onUserViewClick(long userId) {
    }

    @Override
    public void enableUserViewOperator(long uid, boolean isEnable) {

    }

    @Override
    public void showToast(String text) {

    }

    @Override
    public void openRoomDialog(long userId, int top, int left, String url, boolean isLandscape,
                               boolean alwaysShow, long interval, final WebBridge.Callback callback) {
    }

    @Override
    public void setEnableDragUserView(long userId, boolean isEnableDrag) {

    }

    /**
     * Going to the foreground opens the local mic and going to the background closes it;
     * subclasses must call super to keep this.
     */
    @Override
    @CallSuper
    public void onForeground() {
        TKLog.logEvent("foreground", new Param());
        setMicEnabled(selfUserId, true);
    }

    @CallSuper
    @Override
    public void onBackground() {
        TKLog.logEvent("background", new Param());
        setMicEnabled(selfUserId, false);
    }

    @Override
    public void setVolumeLevel(long uid, float volume) {

    }

    /**
     * Without an engine the callback fails with code -7 and "rtc invalid"; a null callback is
     * skipped.
     */
    @Override
    public void stopRecording(RtcCallback callback) {
        if (rtcEngine != null) {
            rtcEngine.stopRecording(callback);
        } else if (callback != null) {
            callback.onFailure("classroom", "rtc invalid", -7);
        }
    }

    @Override
    public void showAlertDialog(AlertDialogInfo mAlertDialogInfo) {
        NewDialogGrayHelper.showAlertDialog(this, mAlertDialogInfo, alertDialogRegister);
    }

    @Override
    public int setRtcParameter(int option) {
        // Negative options are rejected with -1, as is a missing engine.
        if (rtcEngine != null && option >= 0) {
            return NewClassRoomHelper.setRtcParameter(rtcEngine, option);
        }
        return -1;
    }

    @Override
    public void setOptionalLevel(long uid, int level) {

    }

    @Override
    public void setOptionalTip(long uid, String level) {

    }

    @Override
    public int queryRtcParameter(int option) {
        if (rtcEngine != null) {
            return NewClassRoomHelper.queryRtcParameter(rtcEngine, option);
        }
        return -1;
    }

    /**
     * Reports an offline package load to the page: failure as an "offline_package" error with code
     * -1, success with the project path and name.
     */
    @Override
    public void loadOfflinePackage(final int packageId, final WebBridge.Callback callback) {
        OfflinePackageHelper.loadPackage(packageId, new OfflinePackageHelper.OfflinePkgCallback() {
            @Override
            public void onLoadFailed(String reason) {
                callback.failure(new WebBridge.Error("offline_package", reason, -1));
            }

            @Override
            public void onLoaded(String projectPath, String projectName) {
                Param result = new Param();
                result.put("projectPath", projectPath);
                result.put("projectName", projectName);
                callback.success(result);
            }
        });
    }

    @Override
    public void onPageTitle(String title) {
    }

    @Override
    public void onBackAction() {
    }

    @Override
    public void startRecording(@Nullable RtcCallback cb, long timestamp) {
        if (rtcEngine != null) {
            rtcEngine.startRecording(cb, timestamp);
        } else if (cb != null) {
            cb.onFailure("classroom", "rtc invalid", -7);
        }
    }

    @Override
    public void preloadEffect(int soundId, RtcCallback callback) {
        NewClassRoomHelper.preloadEffect(soundId, rtcEngine, callback);
    }

    /**
     * Local media mode plays the file directly and ignores soundId and loop; otherwise
     * NewClassRoomHelper plays it through the engine.
     */
    @Override
    public void playEffect(int soundId, String filePath, boolean loop, RtcCallback callback) {
        if (localMediaMode) {
            playLocalAudio(filePath, callback);
        } else {
            NewClassRoomHelper.playEffect(soundId, rtcEngine, filePath, loop, callback, webBridgeRegister);
        }
    }

    @Override
    public int stopEffect(int soundId) {
        if (rtcEngine != null) {
            return rtcEngine.stopEffect(soundId);
        }
        return -1;
    }

    /**
     * Returns 0 whatever the helper does; the result is reported through the callback.
     */
    @Override
    public int startAudioMixing(int soundId, String filePath, boolean loopback, boolean replace, RtcCallback callback) {
        this.mixingSoundId = soundId;
        NewClassRoomHelper.startAudioMixing(soundId, rtcEngine, filePath, loopback, replace, callback, webBridgeRegister);
        return 0;
    }

    /**
     * Reports state 3 to the page, together with the sound id stored by the last startAudioMixing.
     */
    @Override
    public void onAudioMixingFinished() {
        if (webBridgeRegister != null) {
            webBridgeRegister.notifyAudioMixingStateChanged(3);
            webBridgeRegister.notifyAudioMixingFinished(mixingSoundId, 3);
        }
    }


    /**
     * A user id without a slider gives null, which is passed to ViewUtil.setVisible as it is.
     */
    @Override
    public void setSliderVisible(long uid, boolean visible) {
        ClassRoomSliderView imageView = sliderViews.get(uid);
        ViewUtil.setVisible(visible, imageView);
    }

    /**
     * Detaches every slider view from its parent before clearing the map, and also empties the
     * render view map.
     */
    public void clearSliderViews() {
        if (sliderViews != null && sliderViews.size() > 0) {
            for (Map.Entry<Long, ClassRoomSliderView> entry : sliderViews.entrySet()) {
                ViewUtils.removeFromParent(entry.getValue());
            }
            sliderViews.clear();
        }
        if (renderViews != null) {
            renderViews.clear();
        }
    }

    /**
     * user view slider view
     */
    @Override
    public void showSlider(long userId, SliderInfo info) {
        // The first call for a user creates the slider in rootView and wires its click; later
        // calls only update the existing view with the new info.
        ClassRoomSliderView thiz = sliderViews.get(userId);
        if (thiz == null) {
            ImageView sliderView = ClassRoomSliderView.create(rootView, info);
            sliderView.setOnClickListener(v -> onSliderClicked(userId, v));
            ((Map) sliderViews).put(userId, sliderView);
        } else {
            thiz.update(rootView, info);
        }
    }

    /**
     * Forwards the effect to the page as chosen by the local user.
     */
    @Override
    public void g1(Effect currentEffect) {
        if (webBridgeRegister != null) {
            webBridgeRegister.notifyEffectSelected(selfUserId, currentEffect);
        }
    }

    private Effect currentEffect;

    /**
     * Before the first local frame the effect is only stored. After that, a null effect or missing
     * renderer is ignored, an effect whose a() value matches the current one is skipped, and
     * otherwise a() is called on the renderer when an earlier effect exists, the new effect is
     * applied and it becomes the current one.
     */
    @Override
    public void onARSelected(Effect currentEffect) {
        if (!renderReady) {
            this.currentEffect = currentEffect;
            return;
        }
        if (currentEffect == null || faceRenderer == null) {
            return;
        }
        if (this.currentEffect != null && TextUtils.equals(this.currentEffect.a(), currentEffect.a())) {
            return;
        }
        if (this.currentEffect != null) faceRenderer.a();
        NewClassRoomHelper.applyEffect(faceRenderer, currentEffect);
        this.currentEffect = currentEffect;
    }

    @Override
    public void setRoomMode(int aiClassMode) {
        AudioRouteManager.setRoomMode(this, aiClassMode);
    }

    /**
     * Click handler for sliders; forwards the user id to the register and records the click for
     * tracking.
     */
    @SensorsDataInstrumented
    private void onSliderClicked(long uid, View v) {
        if (userViewRegister != null) {
            userViewRegister.onSliderClick(uid);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPageProgress(int state) {
        // The loading overlay stays until the page reports 100 or more.
        if (state >= 100) {
            rootView.removeView(loadingView);
        }
    }

    @Override
    public void onCameraConfigChanged(int width, boolean front_camera, int latency) {
        // Combines the current display rotation with the camera settings, then updates the running
        // camera source if there is one.
        RTCHelper.setCameraRotation(width, getWindowManager().getDefaultDisplay().getRotation(), front_camera, latency);
        if (videoSource != null) {
            videoSource.updateCamera(front_camera, latency);
        }
    }

    @Override
    public void setAudioBuffer(int bufferInMs, String extra) {
        NewClassRoomHelper.setAudioBuffer(bufferInMs, extra, webBridgeRegister);
    }

    /**
     * -1 without an engine; otherwise the value comes from NewClassRoomHelper.
     */
    @Override
    public long getMixLength() {
        if (rtcEngine == null) {
            return -1L;
        } else {
            return NewClassRoomHelper.getMixLength(rtcEngine);
        }
    }

    @Override
    public long getPlayPosition() {
        if (rtcEngine == null) {
            return -1L;
        } else {
            return NewClassRoomHelper.getPlayPosition(rtcEngine);
        }
    }

    @Override
    public int getEngineState() {
        return NewClassRoomHelper.getEngineState(rtcEngine);
    }

    @Override
    public long getPanelUserId() {
        return 0;
    }

    @Override
    public void setCameraOwner(long uid) {
    }

    @Override
    public boolean toggleFlash(boolean turnOn) {
        return rtcEngine.toggleFlash() == 0;
    }

    public void playAudioFile(String resPath, RtcCallback callback) {
        if (localMediaMode) {
            playLocalAudio(resPath, callback);
        } else {
            NewClassRoomHelper.playAudioFile(rtcEngine, resPath, callback, webBridgeRegister);
        }
    }

    /**
     * Plays the bundled star_music asset: directly in local mode, otherwise through playAudioFile
     * and from there the engine.
     */
    @Override
    public void playMusic(JSONArray pathArray, RtcCallback callback) {
        if (localMediaMode) {
            playLocalAudio("/assets/star_music.mp3", callback);
        } else {
            playAudioFile("/assets/star_music.mp3", callback);
        }
    }

    @Override
    public void playLocalAudio(String filePath, RtcCallback callback) {
        MediaHelper.play(filePath, callback);
    }

    @Override
    public int getRtcAudioState() {
        return NewClassRoomHelper.getRtcAudioState(rtcEngine);
    }

    @Override
    public int getRtcLevel() {
        return NewClassRoomHelper.getRtcLevel(rtcEngine);
    }

    @Override
    public int setBeautyLevel(boolean open) {
        return rtcEngine.setBeautyEnabled(open);
    }

    @Override
    public void onKeyboardStateChange(boolean isKeyboardState) {

    }

    /**
     * AutoSize works against a 375 dp design size.
     */
    @Override
    public float getSizeInDp() {
        return 375.0F;
    }

    /**
     * Width is the base in portrait, otherwise height; for example a landscape classroom is scaled
     * so its height matches the design.
     */
    @Override
    public boolean isBaseOnWidth() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Each resource lookup reapplies AutoSize density, global and per-activity, unless the
     * subclass implements CancelAdapt. In that case fontScale is forced back to 1 and the
     * configuration reapplied, so system font size does not scale the text.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (!(this instanceof CancelAdapt)) {
            AutoSizeCompat.autoConvertDensityOfGlobal(resources);
            AutoSizeCompat.autoConvertDensity(resources, getSizeInDp(), isBaseOnWidth());
        } else {
            //如果不需要适配则需要将 Configuration 中的 fontScale 还原为 1, 否则app内的文字大小仍会适配系统设置
            if (resources.getConfiguration().fontScale != 1) { //非默认值
                resources.getConfiguration().fontScale = 1;
            }
            resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());
        }
        return resources;
    }

}
