/*
 * Base screen for a live classroom that hosts a web page and acts as the native side of that
 * page's bridges. It relays calls from the page to the RTC engine, camera capture, face rendering,
 * audio helpers and dialogs, and passes engine events back to the page. onCreate sets things up in
 * a fixed order: layout, then the subclass's initData, then monitors, teacher status, views, the
 * media player and listener registration. If initData fails, the activity finishes and only the
 * teardown runs. The main-thread handler carries the timed work (log flushing, camera on/off after
 * background changes, the BlueScreenMonitor task), and releaseResources cancels all of it in one
 * sweep. Register singletons are set to null on release, so every later callback checks them for
 * null first.
 */
package com.jalroria.classroom.newroom;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.fragment.app.FragmentActivity;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.gray.FunctionGray;
import cn.cydevex.ui.ViewUtil;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.push.distribute.PushMessageHandler;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.jalroria.classroom.R;
import com.jalroria.classroom.helper.SharePanelHelper;
import com.jalroria.classroom.network.NetworkUtils;
import com.jalroria.classroom.network.UserNetworkBean;
import com.jalroria.classroom.newroom.calback.ClassroomMediaPlayerCallback;
import com.jalroria.classroom.newroom.calback.TrackingStatusChangeKt;
import com.jalroria.classroom.newroom.helper.PhoneStateMonitor;
import com.jalroria.classroom.newroom.interfaces.IClassroomMediaPlayer;
import com.jalroria.classroom.newroom.interfaces.IVideoFrameUploader;
import com.jalroria.classroom.performance.AbnormalityMonitor;
import com.rendavel.classroom.base.bridge.AiClassRoomRegister;
import com.rendavel.classroom.base.bridge.AlertDialogRegister;
import com.rendavel.classroom.base.bridge.ClassRoomActionRegister;
import com.rendavel.classroom.base.bridge.MediaPlayerRegister;
import com.rendavel.classroom.base.bridge.UserViewRegister;
import com.rendavel.classroom.base.bridge.WebBridgeRegister;
import com.rendavel.classroom.base.bridge.callback.ActionCallback;
import com.rendavel.classroom.base.bridge.callback.AlertDialogCallback;
import com.rendavel.classroom.base.bridge.callback.AudioMixCallback;
import com.rendavel.classroom.base.bridge.callback.AudioRecordCallback;
import com.rendavel.classroom.base.bridge.callback.AudioSwitchCallback;
import com.rendavel.classroom.base.bridge.callback.CameraCallback;
import com.rendavel.classroom.base.bridge.callback.MoveVideoViewCallback;
import com.rendavel.classroom.base.bridge.callback.OnARSelectedCallback;
import com.rendavel.classroom.base.bridge.callback.OptionalFunctionCallback;
import com.rendavel.classroom.base.bridge.callback.PanelCallback;
import com.rendavel.classroom.base.bridge.callback.RoomCallback;
import com.rendavel.classroom.base.bridge.callback.SliderCallback;
import com.rendavel.classroom.base.bridge.callback.UserViewCallback;
import com.rendavel.classroom.base.helper.MediaHelper;
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.classroom.base.helper.OfflinePackageHelper;
import com.rendavel.classroom.base.manager.AudioRouteManager;
import com.rendavel.classroom.base.model.AlertDialogInfo;
import com.rendavel.classroom.base.model.SliderInfo;
import com.rendavel.classroom.base.model.UserViewStyle;
import com.rendavel.classroom.base.player.callback.MediaPlayerCallBack;
import com.rendavel.classroom.base.widgets.ClassRoomSliderView;
import com.rendavel.classroom.faceunity.manager.OnFaceUnityControlManager;
import com.rendavel.face.entity.Effect;
import com.rendavel.face.interfaces.IEffectSelectListener;
import com.rendavel.face.interfaces.IFaceLogListener;
import com.rendavel.face.interfaces.IFaceRender;
import com.rendavel.face.interfaces.ISystemErrorListener;
import com.rendavel.onlineclass.classroom.monitor.BlueScreenMonitor;
import com.rendavel.onlineclass.helper.ClassRoomDilaogHelper;
import com.rendavel.onlineclass.helper.HttpInterceptor;
import com.rendavel.onlineclass.helper.KeyboardObserver;
import com.rendavel.onlineclass.utils.HashMap;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.rtc.camerakit.callback.OnFirstLocalVideoFrameCallback;
import com.rendavel.rtc.camerakit.callback.OpenCameraFailureCallback;
import com.rendavel.rtc.camerakit.capture.CameraLog;
import com.rendavel.rtc.camerakit.capture.CameraSize;
import com.rendavel.rtc.camerakit.capture.CaptureParams;
import com.rendavel.rtc.camerakit.render.FISORenderView;
import com.rendavel.rtc.rtc.OnDataCollectedCallback;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.RTCEventHandler;
import com.rendavel.rtc.rtc.RTCHelper;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.rtc.rtc.videosource.BaseVideoSource;
import com.rendavel.rtc.rtc.videosource.RendavelVideoSource;
import com.rendavel.web.callback.Callback;
import com.rendavel.web.callback.OnNaClickListener;
import com.rendavel.web.callback.OnShareReturnListener;
import com.rendavel.web.callback.OnWebPageLoadListener;
import com.rendavel.web.callback.WebHttpInterceptor;
import com.rendavel.web.javasrcipt.WebJSInterceptor;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.base.BaseAppHelper;
import com.obvalia.baselogic.constants.BaseEventType;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.baselogic.utils.DeviceUtils;
import com.obvalia.baselogic.utils.permission.PermissionUtil;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.log.lifecycle.AppLifeMgr;
import com.obvalia.network.HttpEngine;
import com.obvalia.router.Route;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.course.KidDefinition;
import com.obvalia.talk.baseservice.route.RouteResult;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.utils.BackgroundObserver;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.talk.profile.profile.ServicerStatus;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.RomUtil;
import com.obvalia.utils.SPUtil;
import com.obvalia.utils.dialog.SDAlertDlg;
import com.obvalia.utils.permission.PermissionHelper;
import com.obvalia.web.RendaVelWebView;
import com.obvalia.web.WebViewShareParams;
import com.obvalia.web.callbacks.OnJsShareListener;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CancelAdapt;
import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements every callback interface that the registers, web view, RTC engine, camera source,
 * face render and push handler call, so one instance is the target for all of them. Many engine
 * callbacks are empty here and left for subclasses to override. Subclasses must supply
 * getRoomType, initData and getLayoutResId.
 */
public abstract class ClassRoomBaseActivity extends FragmentActivity
        implements
        OnARSelectedCallback,
        HttpEngine.NetworkInterceptor,
        OnNaClickListener,
        WebHttpInterceptor,
        WebJSInterceptor,
        AudioMixCallback,
        CameraCallback,
        PanelCallback,
        RoomCallback,
        OptionalFunctionCallback,
        AudioSwitchCallback,
        ActionCallback,
        AlertDialogCallback,
        AudioRecordCallback,
        MoveVideoViewCallback,
        UserViewCallback,
        IEffectSelectListener,
        ISystemErrorListener,
        IFaceLogListener,
        RTCEventHandler,
        OpenCameraFailureCallback,
        OnFirstLocalVideoFrameCallback,
        PushMessageHandler.MessageHandler2,
        BackgroundObserver.Listener,
        OnDataCollectedCallback,
        OnJsShareListener,
        SliderCallback,
        KeyboardObserver.OnKeyboardStateChangedListener,
        CustomAdapt,
        OnWebPageLoadListener,
        MediaPlayerCallBack {

    /**
     * Cleared and set to null by releaseResources, so any code that uses it after teardown must
     * check for null.
     */
    protected List listItems = new ArrayList<>();
    /**
     * Slider views keyed by user id; showSlider creates at most one per id and reuses it on later
     * calls.
     */
    protected Map sliderViews = new HashMap<>();
    /**
     * Video views keyed by user id; onFirstLocalVideoFrame looks up the entry for selfUserId.
     * releaseResources sets it to null, which is why readers check it first.
     */
    protected Map videoViews = new java.util.HashMap<Long, View>();

    /**
     * Fallback result of fetchServicerStatus for students and for a failed status route.
     */
    private static final ServicerStatus offlineStatus = ServicerStatus.kOffline;
    /**
     * Final, so unlike the other registers it is released in releaseResources but never set to
     * null, and its null checks always pass.
     */
    private final MediaPlayerRegister mediaPlayerRegister = MediaPlayerRegister.getInstance();
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread.
     * releaseResources removes all of its pending callbacks and messages at once.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created in initViews and handed to mediaPlayerRegister in registerListeners, so it stays
     * null if initData returned false.
     */
    protected IClassroomMediaPlayer mediaPlayer;
    public WebBridgeRegister webBridgeRegister = WebBridgeRegister.getInstance(); //web能力注册
    public UserViewRegister userViewRegister = UserViewRegister.getInstance();
    public ClassRoomActionRegister actionRegister = ClassRoomActionRegister.getInstance(); //Action Register
    public AlertDialogRegister alertDialogRegister = AlertDialogRegister.getInstance();
    public AiClassRoomRegister aiRegister = AiClassRoomRegister.getInstance();  //ai课程注册器

    /**
     * Read only in onFirstLocalVideoFrame, where a value of 1 lets a teacher's local video view
     * become visible.
     */
    public int cameraState;
    /**
     * Written by onRtcEvent from whichever CPU field the event status carries; see there for the
     * scaling.
     */
    protected double cpuUsage;

    protected String traceId;
    protected String roomId;
    protected long classId;
    protected long liveId;
    protected long selfUserId;
    protected String pageTag;
    protected String roomTag;
    protected String userRole;
    /**
     * isSmallClass treats the value 1 as a small class.
     */
    protected int roomMode;
    /**
     * When true, stopAllEffects, startBgMusic, playAsset and playEffect go to MediaHelper instead
     * of the RTC engine.
     */
    protected boolean offlineMode;
    protected RTCEngine rtcEngine;
    protected IFaceRender faceRender;
    protected IVideoFrameUploader frameUploader;
    protected Param routeParam;
    /**
     * Last uid passed to joinChannel; onConnectionLost reports the lost join state against this
     * id.
     */
    private int joinRequestId;
    /**
     * Created once by initVideoSource and stopped by releaseVideoSource; null when the RTC options
     * do not use this camera engine.
     */
    BaseVideoSource videoSource;
    /**
     * Loading overlay built in initViews and removed from contentLayout once the page reports 100
     * percent progress.
     */
    private FrameLayout loadingLayout;

    // Views
    RendaVelWebView webView;
    FrameLayout contentLayout;
    // Stays kBusy until fetched in onCreate, so exit sends no status when it was never read.
    private ServicerStatus servicerStatus = ServicerStatus.kBusy;
    /**
     * Flushes TKLog every 60 seconds by posting itself again. onCreate makes the first post, and
     * it keeps running until releaseResources clears the handler queue.
     */
    private final Runnable keepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            TKLog.flush();
            Handler handler = mainHandler;
            if (handler != null) {
                handler.postDelayed(this, 60 * 1000);
            }
        }
    };
    boolean isCameraReady;
    View localVideoView;
    /**
     * Turns the local camera off; onAppTurnBackground schedules it 5 seconds after the app leaves
     * the foreground. It drops any other pending copies of itself, then reports the status change
     * and calls enableVideo with false.
     */
    private final Runnable cameraOffRunnable = new Runnable() {
        @Override
        public void run() {
            if (mainHandler != null) {
                mainHandler.removeCallbacks(cameraOffRunnable);
            }

            Param param = new Param();
            param.put("statusMsg", "关闭本地摄像头");
            param.put("position", "classroom");
            param.put("action", "client_set_video_status");
            TKLog.report("classroom", param);
            enableVideo(selfUserId, false);
        }
    };
    /**
     * Turns the local camera back on and is posted from onResume and onAppTurnForeground. Removing
     * the pending cameraOffRunnable is what cancels a scheduled turn-off: if the app returns
     * within the 5 second delay, the camera is never switched off. Duplicate queued copies of this
     * runnable are dropped too. If rtcEngine is not yet set, enableVideo returns -1 and changes
     * nothing.
     */
    private final Runnable cameraOnRunnable = new Runnable() {
        @Override
        public void run() {
            Param param = new Param();
            param.put("statusMsg", "打开本地摄像头");
            param.put("position", "classroom");
            param.put("action", "client_set_video_status");
            TKLog.report("classroom", param);
            if (mainHandler != null) {
                mainHandler.removeCallbacks(cameraOffRunnable);
                mainHandler.removeCallbacks(cameraOnRunnable);
            }
            enableVideo(selfUserId, true);
        }
    };
    /**
     * Effect chosen through onARSelected; it is held while effectReady is false and applied on the
     * first local frame.
     */
    private Effect currentEffect;
    /**
     * Set on the first local video frame; until then onARSelected only stores the chosen effect.
     */
    private boolean effectReady;
    private KeyboardObserver keyboardObserver;
    private BlueScreenMonitor blueScreenMonitor;

    public abstract int getRoomType();

    public abstract boolean initData();

    /**
     * A stored preference wins when present. Otherwise ExoPlayer is used unless the ROM is special
     * or the device is low performance. Example: on a low performance device with nothing stored,
     * the result is false.
     */
    protected boolean shouldUseExoPlayer() {
        return SPUtil.getBoolean("play_media_use_exoplayer", !(RomUtil.isSpecialRom() || DeviceUtils.INSTANCE.isLowPerformance()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before anything else, so the room starts as not ready for this activity.
        NewClassRoomHelper.isRoomReady = false;
        // Immersion is set up and selfUserId is read before super.onCreate, so anything
        // super.onCreate triggers already sees them.
        ImmersionUtil.INSTANCE.init(this, showBlackStatusBar(), hideStatusBar());

        selfUserId = AccountHelper.INSTANCE.getAccount().getUserId();
        // Routing stays disabled for the classroom's lifetime; onDestroy enables it again.
        RouterConstants.INSTANCE.setRouteEnabled(false);
        super.onCreate(savedInstanceState);
        if (mainHandler != null) {
            // First run of the keep-alive flush, one minute after creation.
            mainHandler.postDelayed((keepAliveRunnable), 60 * 1000);
        }

        if (this.pageTag != null) {
            TKLog.log("classroom", this.pageTag + " create");
        }

        // The layout must exist before initData and getViews look up views in it.
        setContentView(getLayoutResId());
        // On false the activity finishes with no monitors, listeners or views set up. onDestroy
        // still calls releaseResources, whose null checks cover that state.
        if (!initData())
            finish();
        else {
            // Built only after initData, which a subclass uses to fill classId and liveId.
            blueScreenMonitor = new BlueScreenMonitor(classId, liveId);
            if (mainHandler != null) {
                // The monitor runs 5 seconds later unless onPageLoaded or onPageLoadFailed removes
                // it first.
                mainHandler.postDelayed(blueScreenMonitor, 5 * 1000);
            }
            // Only subclasses that override needMonitorKeyboard get an observer, attached with the
            // orientation reported by isScreenLandscape.
            if (needMonitorKeyboard()) {
                keyboardObserver = new KeyboardObserver(this);
                keyboardObserver.attach(this, isScreenLandscape());
            }

            // Calls m on the default EventBus with this activity; onDestroy calls p with the same
            // instance.
            EventBus.getDefault().m(this);
            // The status is read before updateBusyStatus, which decides from it whether to send
            // anything.
            servicerStatus = fetchServicerStatus();
            updateBusyStatus(true);

            // getViews, initViews and registerListeners must run in this order. initViews adds the
            // loading overlay to the contentLayout found by getViews, and registerListeners binds
            // the web view's bridge and hands over the mediaPlayer built in initViews.
            getViews();
            initViews();
            registerListeners();
            BackgroundObserver.getInstance().addListener(this);
            // Written into the shared NewClassRoomHelper state; releaseResources later calls
            // NewClassRoomHelper.reset.
            NewClassRoomHelper.roomType = getRoomType();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown runs after super.onDestroy, and it runs even when initData failed.
        super.onDestroy();
        releaseResources();
        // Pairs with the m call made in onCreate.
        EventBus.getDefault().p(this);
        // Restores the routing that onCreate disabled.
        RouterConstants.INSTANCE.setRouteEnabled(true);

        if (this.pageTag != null) {
            TKLog.log("classroom", this.pageTag + " destroy");
        }

        // WebView销毁时捕获异常，防止内存泄漏
        if (webView != null) {
            // Each listener is cleared before the view is detached and destroyed. Any exception is
            // logged, and webView is still set to null in finally.
            try {
                webView.stopLoading();
                webView.clearHistory();
                webView.clearCache(true);
                // 移除所有监听器
                webView.setOnNavCloseListener(null);
                webView.setWebInterceptor(null);
                webView.setOnJsShare(null);
                if (webView.getWebBridge() != null) {
                    webView.getWebBridge().setJsInterceptor(null);
                }
                // 从父容器移除
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
                // WebView自带的清理方法
                webView.clear();
                webView.destroy();
            } catch (Exception e) {
                LogEx.error("ClassRoomBaseActivity WebView destroy error: " + e.getMessage());
            } finally {
                webView = null;
            }
        }
    }

    /**
     * Subclasses that override this must call super so the DESTROY_ALL_ACTIVITIES event still
     * finishes the activity.
     */
    @CallSuper
    public void onEventMainThread(@NotNull Event event) {
        if (BaseEventType.DESTROY_ALL_ACTIVITIES == event.getType()) {
            finish();
        }
    }

    /**
     * Called from onDestroy. Releases in this order: camera capture, teacher status, keyboard
     * observer, render, video views, queued handler work, list items, local audio, each register,
     * the media player, shared helper state, and the push, phone and background listeners.
     */
    public void releaseResources() {
        releaseVideoSource();
        // With busy false, a teacher whose status was fetched gets setOffline, with the flag true
        // only if the teacher was offline before entering; see updateBusyStatus.
        updateBusyStatus(false);
        if (keyboardObserver != null) {
            keyboardObserver.detach();
            keyboardObserver = null;
        }
        if (faceRender != null) {
            faceRender.destroy();
            faceRender.release();
            faceRender.setListener(null);
            // Set to null so that onFirstLocalVideoFrame and onARSelected skip effect application
            // after teardown.
            faceRender = null;
        }
        if (videoViews != null) {
            videoViews.clear();
            videoViews = null;
        }
        if (mainHandler != null) {
            // Drops every pending post on the main handler: the keep-alive flush, the camera
            // on/off runnables, the BlueScreenMonitor and anything queued by runOnMainThread that
            // has not run yet.
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (listItems != null) {
            listItems.clear();
            listItems = null;
        }
        currentEffect = null;
        stopLocalAudio();

        // Each register is released and set to null, so callbacks that arrive later find null and
        // do nothing.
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

        if (actionRegister != null) {
            actionRegister.release();
            actionRegister = null;
        }

        if (aiRegister != null) {
            aiRegister.release();
            aiRegister = null;
        }

        if (mediaPlayerRegister != null) {
            mediaPlayerRegister.release();
        }
        // initData 失败时 initViews 未执行，mediaPlayer 可能为空
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        NewClassRoomHelper.reset();
        // Undoes the registration made in registerListeners.
        PushMessageHandler.unregister(this);
        // Called even when the listen_phone_state flag was off and listening never started.
        PhoneStateMonitor.getInstance().stopListening();
        BackgroundObserver.getInstance().removeListener(this);
    }

    public abstract int getLayoutResId();

    protected boolean showBlackStatusBar() {
        return true;
    }

    protected boolean hideStatusBar() {
        return false;
    }

    protected void updateImmersion() {
        // Immersive mode is applied on tablets always, and on phones only outside multi-window
        // mode.
        if (BaseApp.isPadApp() || !AndroidPlatformUtil.isInMultiWindowMode(this)) {
            ImmersionUtil.INSTANCE.applyImmersive(this);
        }
    }

    protected boolean needMonitorKeyboard() { return false; }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Applied again each time the window regains focus.
            updateImmersion();
        }
    }

    @Override
    public void onKeyboardStateChange(boolean opened) { }

    @Override
    public void onAppTurnBackground() {
        if (mainHandler != null) {
            mainHandler.postDelayed(cameraOffRunnable, 5000);
        }
    }

    @Override
    public void onAppTurnForeground() {
        if (mainHandler != null) {
            mainHandler.post(cameraOnRunnable);
        }
    }

    /**
     * Used as the completion callbacks for startCapture and stopCapture, logging their boolean
     * result.
     */
    private static void logCameraStart(boolean result) {
        CameraLog.debug("first start camera, result : " + result);
    }

    private static void logCameraClose(boolean result) {
        CameraLog.debug("classroom close, stop camera: " + result);
    }

    /**
     * Stops capture and drops the source; the next initVideoSource call that needs one creates a
     * fresh source.
     */
    void releaseVideoSource() {
        if (videoSource != null) {
            videoSource.stopCapture(ClassRoomBaseActivity::logCameraClose);
            videoSource = null;
        }
    }

    /**
     * Creates and starts the camera source only once. Later calls keep that source and only attach
     * the current rtcEngine as its consumer, so a replaced engine is picked up. When the options
     * do not use this camera engine, any existing source is stopped instead. The source receives
     * the faceRender held at the time it is created.
     */
    public void initVideoSource(RtcEngineOptions options) {
        if (options.useRendaVelCameraEngine()) {
            if (videoSource == null) {
                videoSource = new RendavelVideoSource(this, options.isComputerMode());
                videoSource.setOpenFailureCallback(this);
                videoSource.setFirstFrameCallback(this);
                videoSource.setCaptureParams(buildCaptureParams());
                videoSource.setFaceRender(faceRender);
                videoSource.startCapture(ClassRoomBaseActivity::logCameraStart);
            }
            // Runs on every call, not only the first.
            videoSource.setVideoConsumer(rtcEngine);
        } else {
            releaseVideoSource();
        }
    }

    /**
     * 创建渲染器，开启美颜
     *
     * @param isCaptureReady 摄像头是否打开
     */
    public IFaceRender createFaceRender(boolean isCaptureReady) {
        // With capture ready and a source present, the source's own render is reused; otherwise a
        // new one is built.
        if (isCaptureReady && videoSource != null) {
            faceRender = videoSource.getFaceRender();
        } else {
            // Both values stay 0 unless the kid age falls in age group 2 and the app is the junior
            // app; then faceDetail is 0.9 and waist is 0.3.
            float faceDetail = 0F, waist = 0F;
            if (KidDefinition.INSTANCE.getAgeGroup(NewClassRoomHelper.kidAge) == 2
                    && AppInstanceHelper.isJuniorApp()) {
                faceDetail = 0.9F;
                waist = 0.3F;
            }
            faceRender = NewClassRoomHelper.createFaceRender(this,
                    AppInstanceHelper.getInstance().getAppType(),
                    isCaptureReady, this, TrackingStatusChangeKt.createListener(frameUploader, this), this, faceDetail, waist);
        }

        if (faceRender != null) {
            faceRender.setListener(this);
        }

        // A subclass that returns a manager from getFaceUnityManager has it control this render;
        // the base class returns null.
        OnFaceUnityControlManager faceUnityControlManager = getFaceUnityManager();
        if (faceUnityControlManager != null) {
            faceUnityControlManager.setOnFaceUnityControlListener(faceRender);
        }

        return faceRender;
    }

    private CaptureParams buildCaptureParams() {
        return new CaptureParams.Builder()
                .setFacing(NewClassRoomHelper.getCameraFacing(selfUserId))
                .setSize(CameraSize.getInstance(this))
                .build();
    }

    public OnFaceUnityControlManager getFaceUnityManager() {
        return null;
    }

    public boolean isSmallClass() {
        return roomMode == 1;
    }

    public void showLoading(boolean show) {
        if (show) {
            XCProgressHUD.show(this);
        } else {
            XCProgressHUD.dismiss(this);
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        if (mainHandler != null) {
            // Posting cameraOnRunnable on every resume also cancels a turn-off still pending from
            // a trip to the background.
            mainHandler.post(cameraOnRunnable);
        }
        // Keeps the screen on only while resumed; onPause clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to both permission helpers and, when present, to the RTC engine.
        PermissionHelper.getInstance().onRequestPermissionsResult(permissions, grantResults);
        PermissionUtil.INSTANCE.onRequestPermissionsResult(permissions, grantResults);
        if (rtcEngine != null) {
            rtcEngine.onRequestPermissionsResult(permissions, grantResults);
        }
    }

    /**
     * 初始化控件
     */
    protected void getViews() {
        webView = findViewById(R.id.B1);
        contentLayout = findViewById(R.id.s0);
    }

    /**
     * Wires this activity into the web view and every register, then binds each register to the
     * same web bridge. Registers that were already released are skipped through null checks. Needs
     * getViews and initViews to have run first: webView must be set, and mediaPlayer is handed to
     * mediaPlayerRegister as it stands.
     */
    protected void registerListeners() {
        webView.setAllowFileAccessFromFileURLs(true);
        webView.setOnNavCloseListener(this);
        webView.setWebInterceptor(this);
        webView.setOnJsShare(this);
        webView.getWebBridge().setJsInterceptor(this);
        webView.setWebPageLoadingListener(this);
        if (null != webBridgeRegister) {
            webBridgeRegister.setAudioMixCallback(this);
            webBridgeRegister.setCameraCallback(this);
            webBridgeRegister.setPanelCallback(this);
            webBridgeRegister.setRoomCallback(this);
            webBridgeRegister.setOptionalFunctionCallback(this);
            webBridgeRegister.setAudioSwitchCallback(this);
            webBridgeRegister.setAudioRecordCallback(this);
            webBridgeRegister.bindWebBridge(webView.getWebBridge());
        }

        if (null != userViewRegister) {
            userViewRegister.setUserViewCallback(this);
            userViewRegister.setSliderCallback(this);
            userViewRegister.bindWebBridge(webView.getWebBridge());
        }

        if (null != actionRegister) {
            actionRegister.setActionCallback(this);
            actionRegister.bindWebBridge(webView.getWebBridge());
        }

        if (null != alertDialogRegister) {
            alertDialogRegister.setAlertDialogCallback(this);
            alertDialogRegister.bindWebBridge(webView.getWebBridge());
        }

        if (aiRegister != null) {
            aiRegister.setARSelectedCallback(this);
            aiRegister.setMoveVideoViewCallback(this);
            aiRegister.bindWebBridge(webView.getWebBridge());
        }

        if (null != mediaPlayerRegister) {
            mediaPlayerRegister.bindWebBridge(webView.getWebBridge());
            mediaPlayerRegister.setMediaPlayer(mediaPlayer);
        }

        PushMessageHandler.register(this, this);
        // Phone state is watched only when the listen_phone_state gray flag is on; the flag
        // defaults to false.
        if (FunctionGray.isEnabled("listen_phone_state", false)) {
            PhoneStateMonitor.getInstance().startListening(this);
        }
    }

    protected void initViews() {
        // The engine is passed as a method reference, so the player reads rtcEngine each time it
        // uses it rather than capturing the value it has now.
        mediaPlayer = new ClassroomMediaPlayerCallback(this, this::getRtcEngine, shouldUseExoPlayer(), this);

        // The overlay's size comes from two dimension resources, and the overlay is centered in
        // contentLayout.
        FrameLayout.LayoutParams layoutUpParams = new FrameLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.c),
                (int) getResources().getDimension(R.dimen.a)
        );

        layoutUpParams.gravity = Gravity.CENTER;

        loadingLayout = new FrameLayout(this);
        FrameLayout.LayoutParams layoutUpParams1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The animation fills the overlay and repeats without end.
        LottieAnimationView ivLoading = new LottieAnimationView(this);
        ivLoading.setAnimation(R.raw.a);
        ivLoading.setRepeatCount(LottieDrawable.INFINITE);
        ivLoading.x();
        loadingLayout.addView(ivLoading, layoutUpParams1);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = (int) getResources().getDimension(R.dimen.l);
        TextView loadingTextView = new TextView(this);
        loadingTextView.setText(getResources().getString(R.string.X));
        loadingTextView.setTextColor(ResourcesUtils.getColor(this, R.color.j));
        loadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesUtils.getDimension(this, R.dimen.n));
        // The text sits at bottom center, raised by the bottom margin.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        loadingLayout.addView(loadingTextView, params);
        contentLayout.addView(loadingLayout, layoutUpParams);
    }

    private RTCEngine getRtcEngine() {
        return rtcEngine;
    }

    @Override
    public void onProgressChanged(int progress) {
        // Only the 100 percent mark matters; lower values leave the overlay in place.
        if (progress >= 100) {
            contentLayout.removeView(loadingLayout);
        }
    }

    @Override
    public void onReceivedTitle(String title) {

    }

    @Override
    public void onNavClose() {
        // Reports the close, stops AbnormalityMonitor and finishes. reopenClassroom also goes
        // through here.
        Param param = new Param();
        param.put("action", "classroom close");
        TKLog.report("classroom", param);
        AbnormalityMonitor.Companion.stop();
        finish();
    }

    @Override
    public void onNavBack() {

    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Every request this activity intercepts is handed to the shared HttpInterceptor.
        return HttpInterceptor.getInstance().intercept(chain);
    }

    @Override
    public void onEffectSelected(Effect effect) {
        if (webBridgeRegister != null) {
            // Forwards the chosen effect to the page, tagged with the local user id.
            webBridgeRegister.sendEffect(selfUserId, effect);
        }
    }

    /**
     * 错误日志收集
     */
    @Override
    public void onSystemError(Throwable error) {
        if (null != webBridgeRegister) {
            webBridgeRegister.sendError(error);
        }
    }

    @Override
    public void onLog(String className, String text) {
        TKLog.log(className, text);
    }

    @Override
    public void onMessage(int code, JSONObject data) {
    }

    @Override
    public void onRtcEvent(String evt, int status, Param data) {
        // Builds a log param from the event data and, for statuses 8028 and 8211, parses
        // statistics into it. cpuUsage comes from a field that depends on the status: a Double
        // under rtcStats for 8028, an int for 8108, and systemCpu divided by 100 for 8211, so 4500
        // gives 45.0. The seven listed statuses also trigger onUserNetworkUpdate. Every event,
        // whatever its status, is forwarded to the page and reported.
        Param param = NewClassRoomHelper.buildLogParam(data);
        if (status == 8028 || status == 8211) {
            param = NewClassRoomHelper.parseStats(param);
        }
        if (status == 8028) {
            Param rtcStateParam = (Param) param.get("rtcStats");
            cpuUsage = (Double) rtcStateParam.get("cpuTotalUsage");
        } else if (status == 8108) {
            cpuUsage = param.getInt("cpuTotalUsage");
        } else if (status == 8211) {
            cpuUsage = param.getInt("systemCpu") * 1.0 / 100;
        }

        if (status == 8010
                || status == 8026
                || status == 8005
                || status == 8006
                || status == 8009
                || status == 8115
                || status == 8113) {
            onUserNetworkUpdate(NetworkUtils.updateStatus(selfUserId, status, param));
        }

        if (webBridgeRegister != null) {
            webBridgeRegister.sendRtcEvent(evt, param);
        }
        TKLog.reportRtc(status, param);
    }

    /**
     * RTC网络状态变化
     */
    protected void onUserNetworkUpdate(UserNetworkBean netInfo) {
    }

    /**
     * classtype 0 routes to the single-class builder with this activity as context. classtype 5
     * routes to the open classroom using the top activity, because by then reopenClassroom has
     * already finished this one. Any other classtype opens nothing. Example: classtype 5 with
     * prepareid 42 sends previewId 42 and classroomType 5.
     */
    private void openClassroomRoute(Param routeParam) {
        int classtype = routeParam.getInt("classtype");
        Param param = new Param();
        param.put("lessonId", routeParam.getLong("lessonid"));
        param.put("extra", routeParam.getString("extra", ""));
        if (classtype == 0) {
            param.put("courseType", CourseType.kSingleClass.getValue());
            param.put("isParent", routeParam.getBoolean("isparent", false));
            RouterConstants.INSTANCE.route(this, "/classroom/service/classroom/builder", param);
        } else if (classtype == 5) {
            param.put("previewId", routeParam.getLong("prepareid"));
            param.put("classroomType", 5);
            RouterConstants.INSTANCE.route(AppLifeMgr.getInstance().getTopActivity(), "/classroom/service/open/classroom", param);
        }
    }

    @Override
    public void reopenClassroom(Param param) {
        onNavClose();
        // 重新开启新课堂
        new Handler(Looper.getMainLooper()).postDelayed(() -> openClassroomRoute(param), 1000);
    }

    @Override
    public void setRouteParam(Param param) {
        routeParam = param;
    }

    /**
     * Opens the string stored under "route" in routeParam and passes the whole param along. A null
     * param, null JSON or empty route opens nothing.
     */
    protected void openRoute() {
        if (routeParam != null) {
            final JSONObject jsonObject = routeParam.toJson();
            if (jsonObject != null) {
                String route = jsonObject.optString("route");
                if (!TextUtils.isEmpty(route)) {
                    Route.instance().openUrl(this, route, routeParam);
                }
            }
        }
    }

    @Override
    public void notifyWebStatus(int status, String data) {
        NewClassRoomHelper.notifyWebStatus(status, data, webBridgeRegister);
    }

    @Override
    public void setAudioRoute(int route) {
        AudioRouteManager.setAudioRoute(this, route);
    }

    @Override
    public void openRouteAndFinish(String route) {
        // Routes first, then finishes this classroom.
        RouterConstants.INSTANCE.route(this, route, new Param());
        finish();//关闭当前课堂
    }

    @Override
    public void stopLocalAudio() {
        MediaHelper.stopAll();
    }

    @Override
    public void playLocalAudio(String path, RtcCallback callback) {
        MediaHelper.play(path, callback);
    }

    protected boolean isScreenLandscape() {
        // True for both landscape orientations; sensor and unspecified orientations count as not
        // landscape.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }

    protected void restoreVolumes() {
        // Only values above 0 are applied; the default -1 means nothing was stored.
        // adjustRecordVolume and adjustPlaybackVolume also store 0, but a stored 0 is not applied
        // here. With rtcEngine unset, the setters return -1 and nothing changes.
        int recordVolume = SPUtil.getInt("classroom_record_volume", -1);
        if (recordVolume > 0) {
            setRecordVolume(recordVolume);
        }
        int playVolume = SPUtil.getInt("classroom_play_volume", -1);
        if (playVolume > 0) {
            setPlayVolume(playVolume);
        }
    }

    /**
     * 加入RTC房间
     */
    @Override
    public int joinChannel(int uid, String token, boolean releaseChannel, boolean renew, RtcCallback callback) {
        // Remembered so that onConnectionLost can report this id. The method returns 0 whatever
        // happens; the outcome of the join goes to callback.
        joinRequestId = uid;
        NewClassRoomHelper.joinChannel(uid, rtcEngine, token, releaseChannel, renew, callback, webBridgeRegister);
        return 0;
    }

    @Override
    public void startDataCollect() {
        if (rtcEngine != null) {
            // The engine delivers collected data to this activity as its OnDataCollectedCallback.
            rtcEngine.startDataCollect(this);
        }
    }

    @Override
    public void onAudioQuality(long userId, int quality, short delay, short lost) {
    }

    @Override
    public void onAudioRecvEnabled(long userId, boolean audioRecvEnable) {

    }

    @Override
    public void onVideoEnabled(long userId, boolean videoEnable) {

    }

    @Override
    public void onMicrophoneBanned(long userId, boolean microBan) {

    }

    @Override
    public void onRemoteVideoStreamMuted(long userId, boolean remoteVideoStreamMuted) {

    }

    @Override
    public void onRemoteMuted(long userId, boolean remoteMuted) {

    }

    @Override
    public void onMasterChanged(String masterUid) {

    }

    @Override
    public void onAudioSendEnabled(long userId, boolean audioSendEnable) {

    }

    @Override
    public void onRemoteAudioStreamMuted(long userId, boolean remoteAudioStreamMuted) {

    }

    /**
     * The enable argument is ignored. Returns false if called before rtcEngine is set.
     */
    @Override
    public boolean resetVideo(boolean enable) {
        return rtcEngine != null && rtcEngine.resetVideo() == 0;
    }

    @Override
    public void onCpuUsage(long userId, int systemCpu, int appCpu) {
    }

    @Override
    public int moveToStage(boolean onStage, int position) {
        return 0;
    }

    @Override
    public void showAlertDialog(AlertDialogInfo info) {
        ClassRoomDilaogHelper.INSTANCE.showAlertDialog(this, info, null, alertDialogRegister);
    }

    @Override
    public int setCameraPosition(int position) {
        // -1 signals that there is no engine.
        if (rtcEngine != null) {
            return rtcEngine.setCameraPosition(position);
        }
        return -1;
    }

    @Override
    public int switchCamera(boolean toFront) {
        if (rtcEngine == null) {
            return -1;
        }
        return rtcEngine.switchCamera(toFront);
    }

    @Override
    public int enableAudio(long userId, boolean enable) {
        if (rtcEngine != null) {
            // Routes by user id: the local user's id toggles local audio, and any other id toggles
            // that remote user's audio. Returns -1 with no engine.
            if (selfUserId == userId) {
                return rtcEngine.enableLocalAudio(enable);
            } else {
                return rtcEngine.enableRemoteAudio(userId, enable);
            }
        }
        return -1;
    }

    @Override
    public int enableVideo(long userId, boolean enable) {
        if (rtcEngine != null) {
            // Same routing as enableAudio; the camera runnables call it with selfUserId.
            if (selfUserId == userId) {
                return rtcEngine.enableLocalVideo(enable);
            } else {
                return rtcEngine.enableRemoteVideo(userId, enable);
            }
        }
        return -1;
    }

    @Override
    public long getRoomTimestamp() {
        return 0;
    }

    @Override
    public void onRemoteVideoStateChanged(long userId, boolean videoEnable) {

    }

    @Override
    public void onRemoteVideoReady(long userId) {

    }

    @Override
    public void onFirstVideoSent(long userId, boolean firstVideSendEnable) {

    }

    @Override
    public void moveVideoView(long userId, double x, double y) {
    }

    @Override
    public void onNetworkQuality(long userId, long delay, int txQuality, int rxQuality) {
    }

    @Override
    public void showSlider(long userId, SliderInfo sliderInfo) {
        // The first call for a user creates the slider in contentLayout and wires its clicks to
        // onSliderClick; later calls update the existing view with the new info.
        ClassRoomSliderView sliderView = (ClassRoomSliderView) this.sliderViews.get(userId);
        if (sliderView == null) {
            View newSliderView = ClassRoomSliderView.create(this.contentLayout, sliderInfo);
            newSliderView.setOnClickListener((View v) -> onSliderClick(userId, v));
            this.sliderViews.put(userId, newSliderView);
        } else {
            sliderView.update(this.contentLayout, sliderInfo);
        }
    }

    private void onSliderClick(long uid, View v) {
        UserViewRegister register = this.userViewRegister;
        // Skipped once userViewRegister has been released.
        if (register != null) {
            register.notifySliderClick(uid);
        }

    }

    @Override
    public void onUserStageChanged(long userId, boolean on) {

    }

    @Override
    public void updateUserViewStyle(long userId, UserViewStyle userViewStyle) {

    }

    @Override
    public void setSliderVisible(long userId, boolean cameraOpen) {
        // Visibility follows cameraOpen; the lookup gives null for a user who has no slider.
        ViewUtil.setVisible(cameraOpen, (View) sliderViews.get(userId));
    }

    @Override
    public void updateUserPicture(long userId, String pictureUrl) {
    }

    @Override
    public void onUserData(long userId, JSONObject data) {
    }

    @Override
    public void onUserSpeaking(long userId, boolean speaking) {
    }

    @Override
    public void onRoomExit() {
    }

    @Override
    public void onConnectionLost() {
        if (webBridgeRegister != null) {
            // Tells the page that both the room and the last join request are in state 3.
            webBridgeRegister.notifyRoomState(3);
            webBridgeRegister.notifyJoinState(joinRequestId, 3);
        }
    }

    @Override
    public void queryRtcState(int type, RtcCallback callback) {
        // Passes rtcEngine to the helper as it is, even when it is null.
        NewClassRoomHelper.queryRtcState(type, rtcEngine, callback);
    }

    @Override
    public void loadOfflinePackage(int abTestValue, Callback callback) {
        // Adapts the helper's result to the web callback. Success passes projectPath and
        // projectName in a Param. Failure passes an error with domain offline_package, the message
        // and code -1.
        OfflinePackageHelper.load(abTestValue, new OfflinePackageHelper.OfflinePkgCallback() {
            @Override
            public void onSuccess(String projectPath, String projectName) {
                final Param param = new Param();
                param.put("projectPath", projectPath);
                param.put("projectName", projectName);
                callback.onSuccess(param);
            }

            @Override
            public void onFailure(String errorMsg) {
                callback.onError(new com.rendavel.web.bridge.Error("offline_package", errorMsg, -1));
            }
        });
    }

    @Override
    public int adjustRecordVolume(int volume) {
        // A volume of 0 or more is saved for restoreVolumes before it is applied; negative values
        // are applied without being saved. Returns -1 when there is no engine.
        if (volume >= 0) {
            SPUtil.putInt("classroom_record_volume", volume);
        }
        return setRecordVolume(volume);
    }

    @Override
    public int resumeAudioMixing() {
        // Pause, resume and stop pass rtcEngine to the helper even when it is null, unlike the
        // duration, position, seek and volume calls, which return -1 for a missing engine
        // themselves.
        return NewClassRoomHelper.resumeAudioMixing(rtcEngine);
    }

    @Override
    public int adjustPlaybackVolume(int volume) {
        if (volume >= 0) {
            SPUtil.putInt("classroom_play_volume", volume);
        }
        return setPlayVolume(volume);
    }

    @Override
    public int pauseAudioMixing() {
        return NewClassRoomHelper.pauseAudioMixing(rtcEngine);
    }

    @Override
    public long getAudioMixingDuration() {
        return rtcEngine == null ? -1 : NewClassRoomHelper.getAudioMixingDuration(rtcEngine);
    }

    @Override
    public long getAudioMixingPosition() {
        return rtcEngine == null ? -1 : NewClassRoomHelper.getAudioMixingPosition(rtcEngine);
    }

    @Override
    public int stopAudioMixing() {
        return NewClassRoomHelper.stopAudioMixing(rtcEngine);
    }

    @Override
    public int setAudioMixingPosition(int position) {
        // A negative position and a missing engine both return -1 without calling the helper.
        if (rtcEngine != null && position >= 0) {
            return NewClassRoomHelper.setAudioMixingPosition(rtcEngine, position);
        }
        return -1;
    }

    @Override
    public int adjustAudioMixingVolume(int volume) {
        if (rtcEngine != null) {
            return NewClassRoomHelper.adjustAudioMixingVolume(rtcEngine, volume);
        }
        return -1;
    }

    private int setPlayVolume(int volume) {
        if (rtcEngine != null) {
            return rtcEngine.adjustPlaybackVolume(volume);
        }
        return -1;
    }

    private int setRecordVolume(int volume) {
        if (rtcEngine != null) {
            return rtcEngine.adjustRecordingVolume(volume);
        }
        return -1;
    }

    @Override
    public int stopAllEffects() {
        // In offline mode all local playback stops through MediaHelper and 0 is returned.
        if (offlineMode) {
            stopLocalAudio();
            return 0;
        }
        return NewClassRoomHelper.stopAllEffects(rtcEngine);
    }

    @Override
    public void startBgMusic(JSONArray args, RtcCallback callback) {
        // Plays the bundled background track, locally in offline mode and through the RTC helper
        // otherwise.
        if (offlineMode) {
            playLocalAudio("/assets/star_music.mp3", callback);
        } else {
            playAsset("/assets/star_music.mp3", callback);
        }
    }

    public void playAsset(String resUrl, RtcCallback callback) {
        // Offline mode plays the path with MediaHelper; otherwise the RTC helper plays it through
        // rtcEngine.
        if (offlineMode) {
            playLocalAudio(resUrl, callback);
        } else {
            NewClassRoomHelper.playAsset(rtcEngine, resUrl, callback, webBridgeRegister);
        }
    }

    @Override
    public void playEffect(int soundId, String path, boolean loop, RtcCallback callback) {
        // Offline mode ignores soundId and loop and passes only the path and callback to
        // MediaHelper.
        if (offlineMode) {
            playLocalAudio(path, callback);
        } else {
            NewClassRoomHelper.playEffect(soundId, rtcEngine, path, loop, callback, webBridgeRegister);
        }
    }

    @Override
    public void onAudioVolumeIndication(long userId, String streamId, double volume) {

    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height) {
        // Marks effects as ready and applies any effect that onARSelected stored in the meantime.
        // The local view is shown only if it is a FISORenderView: always for students, and for
        // teachers only when cameraState is 1.
        effectReady = true;
        if (currentEffect != null && faceRender != null) {
            NewClassRoomHelper.applyEffect(faceRender, currentEffect);
        }
        if (videoViews != null) {
            View videoView = (View) videoViews.get(selfUserId);
            if (videoView instanceof FISORenderView) {
                if (BaseApp.isServicer()) {
                    // 老师端按 cameraState 决定是否显示本地画面
                    if (1 == cameraState) {
                        ViewUtil.setVisible(true, videoView);
                    }
                } else {
                    ViewUtil.setVisible(true, videoView);
                }
            }
        }
    }

    @Override
    public void onARSelected(Effect effect) {
        // Before the first local frame the effect is only stored, even a null one, for
        // onFirstLocalVideoFrame to apply. After that, an effect with the same id as the current
        // one is ignored, and teachers record a new effect without applying it. Example: selecting
        // id A twice after the first frame applies A once.
        if (!effectReady) {
            currentEffect = effect;
            return;
        }
        // A null effect or a missing render leaves currentEffect unchanged.
        if (effect != null && faceRender != null) {
            if (currentEffect != null && TextUtils.equals(currentEffect.getId(), effect.getId())) {
                return;
            }
            if (!BaseApp.isServicer()) {
                NewClassRoomHelper.applyEffect(faceRender, effect);
            }
            currentEffect = effect;
        }
    }

    @Override
    public void onFaceSettingClick() {
    }

    @Override
    public void onRecordStateChanged(boolean recording) {
    }

    @Override
    public void onNotice(String text) {
    }

    @Override
    public void onPanelHidden() {
    }

    @Override
    public void onPanelShown(String panel) {
    }

    @Override
    public void onResourceLoaded(long userId, int resourceDuration) {
    }

    @Override
    public void onPlayPositionChanged(long userId, int position) {
        // The three playback callbacks forward position, seek and status to mediaPlayerRegister
        // together with the user id.
        if (null != mediaPlayerRegister) {
            mediaPlayerRegister.notifyPosition(userId, position);
        }
    }

    @Override
    public void onPlaySeek(long userId, int seekTo) {
        if (null != mediaPlayerRegister) {
            mediaPlayerRegister.notifySeek(userId, seekTo);
        }
    }

    @Override
    public void onPlayStatusChanged(long userId, String status) {
        if (null != mediaPlayerRegister) {
            mediaPlayerRegister.notifyStatus(userId, status);
        }
    }

    @Override
    public void onNextLesson(int type, int nextLessonTime) {
    }

    @Override
    public void onUserLeave(long userId) {
    }

    @Override
    public void onResourceUsage(long userId, int systemCpu, int appCpuPercent, int appMemoryMb) {
    }

    @Override
    public void onUserJoin(long userId) {
    }

    @Override
    public void onPacketRate(long userId, int upPps, int downPps) {
    }

    @Override
    public void onTrafficStats(long userId, long rxBytes, long txBytes, long duration) {
    }

    @Override
    public void getUserNetworkStats(RtcCallback callback, long userId) {
        // With no engine, the callback gets domain classroom, message rtc invalid and code -7; a
        // null callback is skipped.
        if (rtcEngine != null) {
            rtcEngine.getUserNetworkStats(callback, userId);
        } else if (callback != null) {
            callback.onError("classroom", "rtc invalid", -7);
        }
    }

    @Override
    public void getNetworkStats(RtcCallback callback) {
        if (rtcEngine != null) {
            rtcEngine.getNetworkStats(callback);
        } else if (callback != null) {
            callback.onError("classroom", "rtc invalid", -7);
        }
    }

    @Override
    public void onPageLoaded(String status) {
        // Either outcome cancels the pending BlueScreenMonitor post, so the monitor runs only if
        // the page has neither loaded nor failed within 5 seconds of creation.
        stopBlueScreenMonitor();
    }

    @Override
    public void onPageLoadFailed(String type, String status, Param data) {
        stopBlueScreenMonitor();
    }

    @Override
    public void onConnectionStateChanged(int id) {
    }

    @Override
    public void onRtcError(boolean proceed, int position, String text) {
        // The reason is always reported. Position 1500 shows a non-cancelable dialog whose confirm
        // restarts the app, and the report is tagged exit_app. Positions 2000 and 2001 show a
        // non-cancelable dialog whose confirm finishes this activity. Other positions only report.
        // The proceed flag is not read.
        Param param = NewClassRoomHelper.buildLogParam(null);
        param.put("reason", text);
        if (position == 1500) {
            param.put("action", "exit_app");
            SDAlertDlg.show(this.getString(R.string.U),
                    this, this::restartApp)
                    .setCancelButtonVisible(false).setCancelable(false).setConfirmText(this.getString(R.string.T));
        } else if (position == 2000
                || position == 2001) {
            SDAlertDlg.show(this.getString(R.string.p), this, this::exitActivity)
                    .setCancelButtonVisible(false).setCancelable(false).setConfirmText(this.getString(R.string.e0)).setConfirmTextColor(R.color.g);
        }
        TKLog.report("classroom", param);
    }

    private void restartApp(boolean agree) {
        // Looks up the launch activity by name and restarts into it. If the class is not found,
        // the stack trace is printed and no restart happens.
        try {
            Class<?> loginCls = Class.forName(BaseAppHelper.INSTANCE.getLaunchActivityName());
            AndroidPlatformUtil.restartApp(this, loginCls, 1500);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void exitActivity(boolean agree) {
        finish();
    }

    private void stopBlueScreenMonitor() {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(blueScreenMonitor);
        }
    }

    private ServicerStatus fetchServicerStatus() {
        // 仅限老师端，学生端不处理
        if (BaseApp.isServicer()) {
            Param param = new Param();
            param.put("method", "getStatus");
            RouteResult result = RouterConstants.INSTANCE.route(BaseApp.instance, "/teacher_home/service/teacher/status", param);
            if (result.isSuccess()) {
                return ServicerStatus.fromValue(result.getData().optInt("status"));
            }
            return offlineStatus;
        }
        return offlineStatus;
    }

    private void updateBusyStatus(boolean busy) {
        // Acts only for teachers, and only when the stored status is not kBusy. Entering sends
        // setBusy with true. Leaving sends setOffline with true when the teacher was offline
        // before entering and false otherwise. Example: a teacher fetched as kOffline gets
        // setOffline with true on exit.
        if (BaseApp.isServicer()) {
            // 仅限老师端，学生端不处理
            if (servicerStatus != ServicerStatus.kBusy) {
                Param param = new Param();
                if (busy) {
                    param.put("method", "setBusy");
                    param.put("status", true);
                }
                if (!busy) {
                    param.put("method", "setOffline");
                    boolean wasOffline = servicerStatus == ServicerStatus.kOffline;
                    param.put("status", wasOffline);
                }
                RouterConstants.INSTANCE.route(BaseApp.instance, "/teacher_home/service/teacher/status", param);
            }
        }
    }

    protected final Object callOnMainThread(Callable callable, Object defVal) {
        // On the main thread the callable runs directly. Elsewhere it is posted to mainHandler as
        // a FutureTask, and the caller blocks until it finishes. An exception from the callable, a
        // wait failure or an interrupt all give defVal; an interrupt also restores the thread's
        // interrupt flag.
        if (isOnMainThread()) {
            try {
                return callable.call();
            } catch (Exception exception) {
                TKLog.error("classroom", "callOnMainThread error", exception.getMessage());
            }
            return defVal;
        }
        FutureTask<Object> task = new FutureTask<>(() -> callOnMainThreadSafe(callable, defVal));
        mainHandler.post(task);
        try {
            return task.get();
        } catch (InterruptedException interruptedException) {
            Thread.currentThread().interrupt();
        } catch (Exception exception) {
            TKLog.error("classroom", "callOnMainThread wait error", exception.getMessage());
        }
        return defVal;
    }

    /**
     * Catches the callable's exception inside the task, so task.get returns defVal instead of
     * throwing.
     */
    private static Object callOnMainThreadSafe(Callable callable, Object defVal) {
        try {
            return callable.call();
        } catch (Exception exception) {
            TKLog.error("classroom", "callOnMainThread async error", exception.getMessage());
        }
        return defVal;
    }

    protected final void runOnMainThread(Runnable callable) {
        // Runs at once on the main thread; otherwise posts to mainHandler and returns without
        // waiting.
        if (isOnMainThread()) {
            callable.run();
        } else {
            mainHandler.post(callable);
        }
    }

    protected final boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public void onJsShareConfigured() { }

    @Override
    public void onShare(WebViewShareParams sharedParams,
                        Bitmap bitmap,
                        WXMiniProgramObject miniProgramObject, String shareTitle,
                        OnShareReturnListener listener,
                        ViewModuleShare.WXMediaType mediaType) {
        // Hands sharing to SharePanelHelper; the bitmap argument is not passed on.
        SharePanelHelper.getInstance().share(this, sharedParams, miniProgramObject, shareTitle, listener, mediaType);
    }

    @Override
    public void onShareToWeChat(String url,
                                String title,
                                String imageUrl,
                                String content,
                                String userName,
                                ViewModuleShare.WXMediaType mediaType,
                                OnShareReturnListener listener) {
        SharePanelHelper.getInstance().shareToWeChat(this, url, title, imageUrl, content, userName, mediaType, listener);

    }

    @Override
    public Resources getResources() {
        // Subclasses that implement CancelAdapt get the font scale forced to 1, with the
        // configuration pushed back into the resources, so the system font size does not scale
        // their text. All others are adapted by AutoSize against a 375 dp design size, based on
        // width in portrait and on height otherwise.
        Resources res = super.getResources();
        if (this instanceof CancelAdapt) {
            if (res.getConfiguration().fontScale != 1) {//非默认值
                res.getConfiguration().fontScale = 1;
            }
            res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());
        } else {
            AutoSizeCompat.autoConvertDensityOfGlobal(res);
            AutoSizeCompat.autoConvertDensity(res, getSizeInDp(), isBaseOnWidth());
        }
        return res;
    }

    @Override
    public boolean isBaseOnWidth() {
        // Only SCREEN_ORIENTATION_PORTRAIT counts; sensor portrait and unspecified orientations
        // adapt on height.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public float getSizeInDp() {
        // Design size in dp used by AutoSize in getResources.
        return 375;
    }

    /**
     * soc校正
     */
    @Override
    public void correctRotation(int camera, boolean updateCamera, int degrees) {
        // With no source, only the log is written. Inside this branch the degrees are normalized
        // first, so -90 becomes 270 and 450 becomes 90.
        if (videoSource != null) {
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            degrees = (degrees + 360) % 360;
            RTCHelper.applyRotation(camera, rotation, degrees);
            videoSource.updateRotation(updateCamera, degrees);
        }
        Param param = NewClassRoomHelper.buildLogParam(null);
        param.put("screenRotate", "screen rotation = " + degrees);
        TKLog.report("classroom", param);
    }

    /**
     * 判断是否需要修正旋转角
     * 修正方向变化时，SOC方向，为真时才会调整旋转角
     */
    void handleRotation(int preRotation, int rotation) {
        //获取横竖屏幕变化的旋转角
        int diffRotation = RTCHelper.getRotationDiff(preRotation, rotation);
        // Only the differences that RTCHelper marks as needing correction are applied. The
        // previous rotation is passed as the camera argument, and the camera itself is not
        // updated.
        if (RTCHelper.needCorrectRotation(diffRotation)) {
            correctRotation(preRotation, false, diffRotation);
        }
    }

}
