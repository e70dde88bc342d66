/*
 * Base activity for classroom screens that hosts a web view, a camera source with face effects, an
 * RTC engine and audio mixing, and answers the many bridge, engine and player callbacks, mostly by
 * handing the current fields to static controller helpers. onCreate fixes the setup order: status
 * bar, account id, the heartbeat, the subclass's initData (which may abort), the blue-screen
 * monitor, EventBus, teacher status, then getViews, initViews and registerListeners. rtcEngine is
 * never assigned in this class, so engine-backed callbacks either check it for null or pass it on
 * as it is. Fields such as videoSource, faceRender, renderViews and the registers are shared with
 * the controllers and are torn down once in releaseResources, which onDestroy calls. All delayed
 * and cross-thread work goes through one main-looper handler, which is cleared on release.
 */
package com.rendavel.classroom.newroom;

import android.content.res.Configuration;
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
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.CallSuper;
import androidx.fragment.app.FragmentActivity;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.ViewUtil;
import cn.weldalor.push.distribute.PushMessageHandler;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.rendavel.classroom.R;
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
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.classroom.base.manager.AudioRouteManager;
import com.rendavel.classroom.base.model.AlertDialogInfo;
import com.rendavel.classroom.base.model.SliderInfo;
import com.rendavel.classroom.base.model.UserViewStyle;
import com.rendavel.classroom.base.player.callback.MediaPlayerCallBack;
import com.rendavel.classroom.base.widgets.ClassRoomSliderView;
import com.rendavel.classroom.faceunity.manager.OnFaceUnityControlManager;
import com.rendavel.classroom.helper.ClassRoomDialogHelper;
import com.rendavel.classroom.helper.HttpInterceptor;
import com.rendavel.classroom.helper.KeyboardObserver;
import com.rendavel.classroom.monitor.BlueScreenMonitor;
import com.rendavel.classroom.network.UserNetworkBean;
import com.rendavel.classroom.newroom.calback.ClassroomMediaPlayerCallback;
import com.rendavel.classroom.newroom.controller.AudioMixingController;
import com.rendavel.classroom.newroom.controller.BaseAudioController;
import com.rendavel.classroom.newroom.controller.BaseBridgeRegisterController;
import com.rendavel.classroom.newroom.controller.BaseDestroyController;
import com.rendavel.classroom.newroom.controller.BaseResourceCleanupController;
import com.rendavel.classroom.newroom.controller.BaseRtcEventController;
import com.rendavel.classroom.newroom.controller.BaseShareAndOfflineController;
import com.rendavel.classroom.newroom.controller.BaseVideoSourceController;
import com.rendavel.classroom.newroom.controller.BaseVideoStateController;
import com.rendavel.classroom.newroom.controller.TeacherStatusController;
import com.rendavel.classroom.newroom.interfaces.IClassroomMediaPlayer;
import com.rendavel.classroom.newroom.interfaces.IVideoFrameUploader;
import com.rendavel.classroom.performance.AbnormalityMonitor;
import com.rendavel.classroom.utils.HashMap;
import com.rendavel.face.entity.Effect;
import com.rendavel.face.interfaces.IEffectSelectListener;
import com.rendavel.face.interfaces.IFaceLogListener;
import com.rendavel.face.interfaces.IFaceRender;
import com.rendavel.face.interfaces.ISystemErrorListener;
import com.rendavel.profile.domain.ServicerStatus;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.rtc.rtc.OnDataCollectedCallback;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.RTCEventHandler;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.video.callback.OnFirstLocalVideoFrameCallback;
import com.rendavel.video.callback.OpenCameraFailureCallback;
import com.rendavel.videosource.BaseVideoSource;
import com.rendavel.videosource.render.FISORenderView;
import com.rendavel.web.callback.Callback;
import com.rendavel.web.callback.OnNaClickListener;
import com.rendavel.web.callback.OnShareReturnListener;
import com.rendavel.web.callback.OnWebPageLoadListener;
import com.rendavel.web.callback.WebHttpInterceptor;
import com.rendavel.web.javasrcipt.WebJSInterceptor;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.BaseEventType;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.baselogic.utils.permission.PermissionUtil;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.log.lifecycle.AppLifeMgr;
import com.obvalia.network.HttpEngine;
import com.obvalia.router.Route;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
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
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.internal.CancelAdapt;
import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One object implements every callback interface, so it can be handed to each register and
 * controller in several roles; callbacks this base does not need are empty bodies that subclasses
 * override.
 */
public abstract class ClassRoomBaseActivity extends FragmentActivity implements OnARSelectedCallback, HttpEngine.NetworkInterceptor, OnNaClickListener, WebHttpInterceptor, WebJSInterceptor, AudioMixCallback, CameraCallback, PanelCallback, RoomCallback, OptionalFunctionCallback, AudioSwitchCallback, ActionCallback, AlertDialogCallback, AudioRecordCallback, MoveVideoViewCallback, UserViewCallback, IEffectSelectListener, ISystemErrorListener, IFaceLogListener, RTCEventHandler, OpenCameraFailureCallback, OnFirstLocalVideoFrameCallback, PushMessageHandler.MessageHandler2, OnDataCollectedCallback, OnJsShareListener, SliderCallback, KeyboardObserver.OnKeyboardStateChangedListener, CustomAdapt, OnWebPageLoadListener, MediaPlayerCallBack {
    /**
     * The last AR effect asked for: held while the renderer is not ready, replayed on the first
     * local frame, and compared by id to skip re-applying the same effect.
     */
    private Effect selectedEffect;
    /**
     * Becomes true on the first local video frame and is not reset anywhere in this class.
     */
    private boolean rendererReady;
    /**
     * Written only through setScale, which onDataCollected passes to the RTC event dispatcher.
     */
    protected double scale;
    protected List items = new ArrayList<>();
    private KeyboardObserver keyboardObserver;
    private BlueScreenMonitor blueScreenMonitor;
    protected Param launchParam;
    private FrameLayout loadingLayout;
    /**
     * Guards releaseResources so it runs at most once; isResourceReleased reports it.
     */
    private boolean destroyed;
    RendaVelWebView webView;
    FrameLayout container;
    BaseVideoSource videoSource;
    protected IClassroomMediaPlayer classroomMediaPlayer;
    View overlayView;
    boolean videoEnabled;
    protected IFaceRender faceRender;
    protected IVideoFrameUploader frameUploader;
    protected String sessionId;
    protected String labelTag;
    /**
     * Not assigned in this class, so it is null until a subclass sets it.
     */
    protected RTCEngine rtcEngine;
    /**
     * Chooses between the RTC playback path and the fallback path in sendOptionalData,
     * playAudioAsset, stopAllEffects and playEffectOnce.
     */
    protected boolean useRtcPlayback;
    protected long enterTime;
    protected long selfUserId;
    /**
     * Slider views keyed by user id, built with the project's own HashMap; updateSlider casts each
     * value to ClassRoomSliderView, so only such views may be put here.
     */
    protected Map<Long, View> sliderViews = new HashMap<>();
    /**
     * Render views keyed by user id; releaseResources sets it to null, which is why
     * onFirstLocalVideoFrame checks it first.
     */
    protected Map<Long, View> renderViews = new java.util.HashMap<>();
    /**
     * Main-looper handler that carries the heartbeat, the blue-screen monitor and posts from other
     * threads; releaseResources removes everything queued on it.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Final, so releaseResources only destroys it, while the public registers below are replaced
     * by whatever BaseDestroyController returns.
     */
    private final MediaPlayerRegister mediaPlayerRegister = MediaPlayerRegister.newInstance();
    public WebBridgeRegister webBridgeRegister = WebBridgeRegister.create();
    public UserViewRegister userViewRegister = UserViewRegister.newInstance();
    public ClassRoomActionRegister actionRegister = ClassRoomActionRegister.create();
    public AlertDialogRegister alertDialogRegister = AlertDialogRegister.create();
    public AiClassRoomRegister aiClassRoomRegister = AiClassRoomRegister.create();
    public int displayMode;
    protected long roomId;
    protected int roomType;
    protected String title;
    protected String roomLabel;
    protected String sourceName;
    public abstract int getRoomMode();
    public abstract int getLayoutResId();
    /**
     * Called after setContentView and before any view setup; returning false makes onCreate finish
     * the activity and skip the rest of its setup.
     */
    public abstract boolean initData();
    /**
     * Takes method references rather than values, because at field-initialisation time rtcEngine
     * is still null; the controller reads the current rtcEngine and webBridgeRegister each time it
     * needs them.
     */
    private final AudioMixingController audioMixingController = new AudioMixingController(this::provideRtcEngine, this::provideWebBridge);
    /**
     * Holds the camera pause state that onPause and onResume toggle and that isCameraDisabled
     * reports.
     */
    private final BaseVideoStateController videoStateController = new BaseVideoStateController();
    // Stays kBusy until read in onCreate, so releaseResources sends no status when it was never read.
    private ServicerStatus servicerStatus = ServicerStatus.kBusy;

    // Calls TKLog.flush() once a minute for as long as the handler is alive.
    private final Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            TKLog.flush();
            if (handler != null) {
                // Re-posts itself; the chain stops only when releaseResources clears the handler's
                // queue.
                handler.postDelayed(this, 60000L);
            }
        }
    };

    /**
     * Hides the system bars on regular channels in any orientation, and on other channels only
     * when not in portrait; it runs each time the window regains focus.
     */
    protected void updateImmersion() {
        if (!BaseApp.isRegularChannel() && AndroidPlatformUtil.isPortrait(this)) {
            return;
        }
        ImmersionUtil.INSTANCE.hideSystemBars(this);
    }
    /**
     * Returns the callable's result computed on the main thread, or the fallback object if the
     * callable throws or the wait fails. On the main thread it runs inline; from any other thread
     * the caller blocks on future.get(), with no timeout, until the main looper runs the task.
     */
    protected final <T> T callOnMainThread(Callable<T> callable, T object) {
        if (isMainThread()) {
            try {
                return callable.call();
            } catch (Exception e) {
                TKLog.monitorDetail("classroom", "callOnMainThread error", e.getMessage());
                return object;
            }
        }

        FutureTask<T> future = new FutureTask<>(() -> {
            try {
                return callable.call();
            } catch (Exception e) {
                TKLog.monitorDetail("classroom", "callOnMainThread async error", e.getMessage());
                return object;
            }
        });
        handler.post(future);

        try {
            return future.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it, then falls through to
            // return the fallback.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            TKLog.monitorDetail("classroom", "callOnMainThread wait error", e.getMessage());
        }
        return object;
    }
    /**
     * Runs the runnable synchronously on the main thread and posts it otherwise, so callers off
     * the main thread return before it has run.
     */
    protected final void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
    protected final boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
    private RTCEngine provideRtcEngine() {
        return rtcEngine;
    }
    private WebBridgeRegister provideWebBridge() {
        return webBridgeRegister;
    }

    private RTCEngine getRtcEngine() {
        return rtcEngine;
    }

    /**
     * Returns null here; it is passed as a method reference, so a subclass override is looked up
     * when the face render asks for it.
     */
    public OnFaceUnityControlManager provideFaceUnityManager() { return null; }
    /**
     * Passes this activity as the context and in three further listener positions, plus a
     * VideoSourceState through which the controller can read and set this activity's faceRender
     * and videoSource.
     */
    public IFaceRender createFaceRender(boolean startAfterPrepared) {
        return BaseVideoSourceController.createFaceRender(
                new BaseVideoSourceController.FaceRenderParams(
                        this,
                        createVideoSourceState(),
                        startAfterPrepared,
                        frameUploader,
                        this,
                        this,
                        this,
                        this::provideFaceUnityManager
                )
        );
    }

    /**
     * The parameters capture rtcEngine and selfUserId as they are at the moment of the call.
     */
    public void startVideoSource(RtcEngineOptions rtcEngineOptions) {
        BaseVideoSourceController.startOrUpdateCamera(
                createVideoSourceParams(rtcEngineOptions)
        );
    }

    protected BaseVideoSourceController.VideoSourceParams createVideoSourceParams(RtcEngineOptions rtcEngineOptions) {
        return new BaseVideoSourceController.VideoSourceParams(
                this,
                createVideoSourceState(),
                rtcEngineOptions,
                rtcEngine,
                selfUserId,
                this,
                this
        );
    }

    /**
     * Each call returns a new adapter with no state of its own; every adapter reads and writes
     * this activity's two fields, so all of them see the same values.
     */
    protected BaseVideoSourceController.VideoSourceState createVideoSourceState() {
        return new BaseVideoSourceController.VideoSourceState() {
            @Override
            public void setFaceRender(IFaceRender faceRender) {
                ClassRoomBaseActivity.this.faceRender = faceRender;
            }

            @Override
            public void setVideoSource(BaseVideoSource videoSource) {
                ClassRoomBaseActivity.this.videoSource = videoSource;
            }

            @Override
            public BaseVideoSource getVideoSource() {
                return ClassRoomBaseActivity.this.videoSource;
            }

            @Override
            public IFaceRender getFaceRender() {
                return ClassRoomBaseActivity.this.faceRender;
            }
        };
    }

    @Override
    public void onAREffectSelected(Effect arType) {
        // Before the first local frame the request is only remembered; onFirstLocalVideoFrame
        // applies it later.
        if (!rendererReady) {
            selectedEffect = arType;
            return;
        }

        if (arType == null || faceRender == null) {
            return;
        }

        // Selecting the current effect again is ignored: if effect "x" is active and "x" arrives
        // again, nothing is re-applied.
        if (selectedEffect != null && TextUtils.equals(selectedEffect.getId(), arType.getId())) {
            return;
        }

        // On tablets the effect is recorded but not applied here.
        if (!BaseApp.isTablet()) {
            NewClassRoomHelper.applyEffect(faceRender, arType);
        }

        selectedEffect = arType;
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height) {
        rendererReady = true;
        // Replays the effect that was held back before the renderer was ready; this call has no
        // tablet check.
        if (selectedEffect != null && faceRender != null) {
            NewClassRoomHelper.applyEffect(faceRender, selectedEffect);
        }
        View localRenderView = renderViews != null ? renderViews.get(selfUserId) : null;
        if (localRenderView instanceof FISORenderView) {
            // On a tablet the local view is shown only when displayMode is 1; on a phone it is
            // always shown.
            if (BaseApp.isTablet()) {
                if (1 == displayMode) {
                    ViewUtil.setVisible(true, localRenderView);
                }
            } else {
                ViewUtil.setVisible(true, localRenderView);
            }
        }
    }

    @Override
    public void onFirstFrame(int width, int height) {
        onFirstLocalVideoFrame(width, height);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Static flag, reset each time a classroom screen is created.
        NewClassRoomHelper.bakground = false;
        ImmersionUtil.INSTANCE.setStatusBarStyle(this, showBlackStatusBar(), hideStatusBar());
        // Read before super.onCreate, so it is set by the time fragments, initData and any
        // callback need it.
        selfUserId = AccountHelper.instance.getAccount().getAccountIdNumber();
        // Routing stays disabled while the room is open; onDestroy turns it back on.
        RouterConstants.INSTANCE.setEnabled(false);
        super.onCreate(bundle);
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
        if (handler != null) {
            // First log flush one minute after creation; heartbeatTask then keeps re-posting
            // itself.
            handler.postDelayed(heartbeatTask, 60000);
        }
        // Logged only if roomLabel is already set this early, because initData has not yet run.
        if (roomLabel != null) TKLog.logMessage("classroom", roomLabel + " create");
        setContentView(getLayoutResId());
        // When initData fails, no monitor, observer, EventBus registration or view is set up, but
        // onDestroy still runs releaseResources and the unregister call.
        if (!initData()) {
            finish();
            return;
        }
        // Built only after initData, which fills roomId and enterTime.
        blueScreenMonitor = new BlueScreenMonitor(roomId, enterTime);
        if (handler != null) {
            // Fires after five seconds unless cancelBlueScreenCheck removes it first, which
            // happens on any intercepted web request or bridge call.
            handler.postDelayed(blueScreenMonitor, 5 * 1000);
        }

        if (needMonitorKeyboard()) {
            keyboardObserver = new KeyboardObserver(this);
            keyboardObserver.attach(this, isScreenLandscape());
        }
        // This registers with EventBus; onDestroy unregisters with the matching unregister call.
        EventBus.getDefault().register(this);
        // The status read here is the one releaseResources later sends with online set to false.
        servicerStatus = readTeacherStatus();
        updateTeacherStatus(true);
        // Order matters: initViews adds to the container found by getViews, and registerListeners
        // passes the media player that initViews creates.
        getViews();
        initViews();
        registerListeners();
        NewClassRoomHelper.classType = getRoomMode();
    }

    protected boolean needMonitorKeyboard() {
        return false;
    }

    protected boolean showBlackStatusBar() {
        return true;
    }

    protected boolean hideStatusBar() {
        return false;
    }

    /**
     * Runs after initViews, so classroomMediaPlayer is already set when it is handed to the bridge
     * controller.
     */
    protected void registerListeners() {
        BaseBridgeRegisterController.registerBridges(this, webView, webBridgeRegister, userViewRegister, actionRegister,
                alertDialogRegister, aiClassRoomRegister, mediaPlayerRegister, classroomMediaPlayer);
    }

    /**
     * Opens the "route" value of the param last stored by onActionEvent; it does nothing when
     * there is no param, no JSON or an empty route.
     */
    protected void openRouteFromParam() {
        if (null != launchParam) {
            JSONObject jsonObject = launchParam.toJson();
            if (null != jsonObject) {
                String strJsonRoute = jsonObject.optString("route");
                if (!TextUtils.isEmpty(strJsonRoute)) {
                    Route.instance().openUrl(this, strJsonRoute, launchParam);
                }
            }
        }
    }
    /**
     * Runs on every resource lookup: AutoSize density adaptation is applied unless this activity
     * implements CancelAdapt or AutoSize is stopped, and the font scale is forced back to 1 in
     * both cases, so the system font size does not change the layout.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (this instanceof CancelAdapt || AutoSizeConfig.getInstance().isStop()) {
            AutoSizeCompat.cancelAdapt(resources);
            resetFontScale(resources);
            return resources;
        }
        AutoSizeCompat.autoConvertDensityOfCustomAdapt(resources, this);
        resetFontScale(resources);
        return resources;
    }
    private void resetFontScale(Resources resources) {
        if (resources.getConfiguration().fontScale != 1) {//非默认值
            // Changes the shared Configuration in place before pushing it back.
            resources.getConfiguration().fontScale = 1;
            //必须调用该方法，否则不一定生效
            resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());
        }
    }
    @Override
    public boolean isBaseOnWidth() {
        // Uses super.getResources() to skip the overridden getResources, which calls into AutoSize
        // and would adapt again; portrait adapts by width and landscape by height.
        return super.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public float getSizeInDp() {
        // Design size in dp for AutoSize: a portrait screen 1080 px wide gets a density of 1080 /
        // 375 = 2.88.
        return 375;
    }
    @Override
    protected void onDestroy() {
        // The try/finally makes sure the web view is terminated even if releasing resources or
        // unregistering throws.
        super.onDestroy();
        try {
            releaseResources();
            EventBus.getDefault().unregister(this);
            RouterConstants.INSTANCE.setEnabled(true);
            if (roomLabel != null) {
                TKLog.logMessage("classroom", roomLabel + " destroy");
            }
        } finally {
            webView = BaseResourceCleanupController.terminateWebView(webView);
        }
    }

    /**
     * EventBus delivers events to this method on the main thread; subclasses that override it must
     * call super so the close-all broadcast still finishes this activity.
     */
    @CallSuper
    public void onEventMainThread(@NotNull Event event) {
        if (BaseEventType.DESTROY_ALL_ACTIVITIES == event.getType()) {
            this.finish();
        }
    }

    protected void getViews() {
        webView = findViewById(R.id.J2);
        container = findViewById(R.id.b1);
    }

    /**
     * Builds the media player with a supplier for the current engine, then a loading overlay: a
     * looping animation that fills the overlay and a text line at its bottom centre, with the
     * overlay centred in the container at a fixed size. onProgressChanged removes the overlay.
     */
    protected void initViews() {
        classroomMediaPlayer = new ClassroomMediaPlayerCallback(
                this,
                this::getRtcEngine,
                supportsOffline(),
                shouldKeepPlayer(),
                this
        );

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.d),
                (int) getResources().getDimension(R.dimen.a)
        );
        layoutParams.gravity = Gravity.CENTER;
        loadingLayout = new FrameLayout(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        LottieAnimationView lavLoading = new LottieAnimationView(this);
        lavLoading.setAnimation(R.raw.b);
        lavLoading.setRepeatCount(LottieDrawable.INFINITE);
        lavLoading.playAnimation();
        loadingLayout.addView(lavLoading, lp);

        // lp is reused for the text view, with a bottom margin so the text sits above the
        // overlay's lower edge.
        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = (int) getResources().getDimension(R.dimen.r);
        TextView textView = new TextView(this);
        textView.setText(getResources().getString(R.string.s0));
        textView.setTextColor(ResourcesUtils.getColor(this, R.color.L));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesUtils.getDimension(this, R.dimen.t));
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        loadingLayout.addView(textView, lp);

        container.addView(loadingLayout, layoutParams);
    }

    /**
     * If the subclass hook consumes back, nothing else happens; otherwise this callback disables
     * itself and re-dispatches, so the next callback or the default activity back handling runs
     * instead of this one again, and the finally block re-enables it for later presses.
     */
    private final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (onBackNavigationRequested()) {
                return;
            }
            setEnabled(false);
            try {
                getOnBackPressedDispatcher().onBackPressed();
            } finally {
                setEnabled(true);
            }
        }
    };
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return HttpInterceptor.getInstance().intercept(chain);
    }

    protected boolean onBackNavigationRequested() {
        return false;
    }

    /**
     * Logs the close, clears saved abnormality info and finishes; reportParam also calls it.
     */
    @Override
    public void onNavClose() {
        Param param = new Param();
        param.put("action", "classroom close");
        TKLog.logNamedParam("classroom", param);
        AbnormalityMonitor.Companion.clearSavedInfo();
        finish();
    }

    @Override
    public void onNavBack() {

    }

    @Override
    public void onMessage(int event, JSONObject jsonObject) {

    }

    @Override
    public void interceptRequest(String s) {
        // Any intercepted web request counts as a sign of life and cancels the pending blue-screen
        // check.
        cancelBlueScreenCheck();
    }

    @Override
    public void onCall(String module, String action, Param param) {
        cancelBlueScreenCheck();
    }

    private void cancelBlueScreenCheck() {
        if (handler != null) {
            handler.removeCallbacks(blueScreenMonitor);
        }
    }

    @Override
    public void onReceivedTitle(String s) {

    }

    /**
     * Removes the loading overlay at full progress; later reports are harmless, since removing a
     * view that is no longer a child does nothing.
     */
    @Override
    public void onProgressChanged(int progress) {
        if (progress >= 100) {
            container.removeView(loadingLayout);
        }
    }

    @Override
    public void sendOptionalData(JSONArray jsonArray, RtcCallback rtcCallback) {
        // The JSON array is ignored; the same bundled asset is played through either the RTC path
        // or the fallback path.
        if (useRtcPlayback) {
            playMusic("/assets/star_music.mp3", rtcCallback);
        } else {
            playAudioAsset("/assets/star_music.mp3", rtcCallback);
        }
    }

    @Override
    public void setOptionalEnabled(long type, boolean isEnabled) {

    }

    @Override
    public void setOptionalLocked(long type, boolean isLock) {

    }

    @Override
    public void setOptionalVisible(long type, boolean isVisible) {

    }

    @Override
    public void setOptionalIndex(long index, int type) {

    }

    @Override
    public void setOptionalSelected(long type, boolean isSelected) {

    }

    /**
     * These three volume callbacks hand the current rtcEngine, which may still be null, to
     * BaseAudioController; restoreSavedVolume reads back the same two storage keys.
     */
    @Override
    public int getAudioState(int volume) {
        return BaseAudioController.saveAndSetPlayVolume(rtcEngine, "classroom_record_volume", volume);
    }

    @Override
    public int setAudioMode(int volume) {
        return BaseAudioController.saveAndSetMicVolume(rtcEngine, "classroom_play_volume", volume);
    }

    @Override
    public int getEffectVolume(int volume) {
        return BaseAudioController.applyVolume(rtcEngine, volume);
    }

    protected void restoreSavedVolume() {
        BaseAudioController.restoreVolumes(rtcEngine, "classroom_record_volume", "classroom_play_volume");
    }

    /**
     * Turns the local video on when the argument is true and off when it is false; this returns
     * true only when that engine call returns 0. Returns false if called before rtcEngine is set.
     */
    @Override
    public boolean enableCamera(boolean state) {
        return rtcEngine != null && rtcEngine.muteLocalVideo(state) == 0;
    }

    @Override
    public int switchCamera(boolean force) {
        // Returns -1 when no engine is set; otherwise the engine's own result is returned.
        if (rtcEngine == null) {
            return -1;
        }
        return rtcEngine.switchCamera(force);
    }

    @Override
    public int setCameraFlash(boolean on, int level) {
        // Flash is not handled here; 0 is returned for any input.
        return 0;
    }

    @Override
    public void setUserViewVisible(long userId, boolean visible) {

    }

    @Override
    public void setUserViewStyle(long userId, UserViewStyle style) {

    }

    @Override
    public void setUserViewPosition(long userId, double x, double y) {

    }

    @Override
    public void setUserViewText(long userId, String text, double speed) {
    }

    @Override
    public void setUserViewHighlighted(long userId, boolean show) {

    }

    @Override
    public void setUserViewFront(long userId, boolean isFront) {
    }

    @Override
    public void leaveRoom() {
    }

    @Override
    public void removeUserView(long userId) {
    }

    @Override
    public void setAudioRoute(int route) {
        AudioRouteManager.setAudioRoute(this, route);
    }

    @Override
    public void showAlertText(String s) {
    }

    @Override
    public void setSliderEnabled(long userId, boolean isEnabled) {
        // Shows or hides the slider stored for this user.
        ViewUtil.setVisible(isEnabled, sliderViews.get(userId));
    }

    @Override
    public void setUserViewEnabled(long userId, boolean enabled) {

    }

    @Override
    public void setUserViewMuted(long userId, boolean mute) {

    }

    @Override
    public void setUserViewVideo(long userId, boolean video) {

    }

    @Override
    public void setUserViewSpeaking(long userId, boolean show) {

    }

    @Override
    public void updateUserViewExtra(long userId, JSONObject jsonObject) {
    }

    /** No chat panel of its own: 0, which the register answers as a failure (the 1v1 room opens its lesson's chat). */
    @Override
    public long getPanelId() {
        return 0;
    }

    @Override
    public void closePanel(long panelId) {

    }

    @Override
    public void setPanelTitle(String s) {
    }

    @Override
    public void setVideoViewMovable(boolean isDraggable) {

    }

    @Override
    public void refreshPanel() {

    }

    @Override
    public void showAlertDialog(AlertDialogInfo alertDialogInfo) {
        ClassRoomDialogHelper.INSTANCE.showCaptureDialog(this, alertDialogInfo, null, alertDialogRegister);
    }

    @Override
    public void updateSlider(long userId, SliderInfo sliderInfo) {
        // The first update for a user creates the slider, stores it and wires its click; later
        // updates for that user re-attach the existing view with the new info.
        ClassRoomSliderView sliderView = (ClassRoomSliderView) sliderViews.get(userId);
        if (sliderView != null) {
            sliderView.attachToGroup(container, sliderInfo);
        } else {
            View newSliderView = ClassRoomSliderView.create(container, sliderInfo);
            newSliderView.setOnClickListener(v -> onSliderClick(userId, v));
            sliderViews.put(userId, newSliderView);
        }
    }

    private void onSliderClick(long userId, View v) {
        if (userViewRegister != null) {
            userViewRegister.notifySliderClick(userId);
        }
    }

    public void showLoading() {
    }

    @Override
    public void showLoadingText(String s) {
    }

    @Override
    public void hideLoading() {
    }

    /**
     * Closes this room, then opens the next one a second later from a new Handler; that handler is
     * not the field that releaseResources clears, so the delayed route survives this activity's
     * destruction.
     */
    @Override
    public void reportParam(Param param) {
        onNavClose();
        new Handler(Looper.getMainLooper()).postDelayed(() -> routeToClassroom(param), 1000);
    }

    /**
     * classtype 0 opens a single-class room with this activity as context; classtype 5 opens an
     * open classroom from the top activity with the prepare id; any other value opens nothing.
     */
    private void routeToClassroom(Param param) {
        int classType = param.getInt("classtype");
        Param routeParam = new Param();
        routeParam.put("lessonId", param.getLong("lessonid"));
        routeParam.put("extra", param.getString("extra", ""));
        if (classType == 0) {
            routeParam.put("courseType", CourseType.kSingleClass.getCode());
            routeParam.put("isParent", param.getBoolean("isparent", false));
            RouterConstants.INSTANCE.openRoute(this, "/classroom/service/classroom/builder", routeParam);
            return;
        }
        if (classType == 5) {
            routeParam.put("previewId", param.getLong("prepareid"));
            routeParam.put("classroomType", 5);
            RouterConstants.INSTANCE.openRoute(AppLifeMgr.getInstance().getTopActivity(),
                    "/classroom/service/open/classroom", routeParam);
        }
    }

    @Override
    public void onDataCollected(String s, int i, Param param) {
        // The dispatcher gets setScale and onNetworkStatusChanged as callbacks, so scale and
        // network updates flow back into this activity.
        BaseRtcEventController.dispatchRtcEvent(
                s,
                i,
                param,
                selfUserId,
                webBridgeRegister,
                this::setScale,
                this::onNetworkStatusChanged
        );
    }

    public int setMicVolume(int volume) {
        return BaseAudioController.setMicVolume(rtcEngine, volume);
    }

    @Override
    public int pauseEffect(int i) {
        return BaseShareAndOfflineController.getRtcEngineStatus(rtcEngine, i);
    }

    @Override
    public void onSystemError(int code, String message) {
        NewClassRoomHelper.reportFaceUnityErrorThrottled(code, message, webBridgeRegister);
    }

    private void setScale(double scale) {
        this.scale = scale;
    }

    protected void onNetworkStatusChanged(UserNetworkBean userNetworkBean) {

    }

    @Override
    public void onError(boolean catchError, int err, String err_msg) {
        // The controller decides from the error code whether to run the finish callback.
        BaseRtcEventController.handleFinishEvent(this, err, err_msg, this::finish);
    }

    @Override
    public int getPlayingEffectCount() {
        return BaseAudioController.getEngineVolume(rtcEngine);
    }

    @Override
    public int getEffectState() {
        return BaseAudioController.queryEngineStatus(rtcEngine);
    }

    @Override
    public void stopEffect(int id, RtcCallback rtcCallback) {
        BaseAudioController.resumeAudio(id, rtcEngine, rtcCallback);
    }

    @Override
    public int resumeEffect(int i) {
        return BaseAudioController.setVolumeViaHelper(rtcEngine, i);
    }

    /**
     * Lets the controller choose the RTC path or the playMusic fallback based on useRtcPlayback.
     */
    public void playAudioAsset(String s, RtcCallback rtcCallback) {
        BaseAudioController.playAudioBySource(useRtcPlayback, rtcEngine, s, rtcCallback, webBridgeRegister, this::playMusic);
    }

    @Override
    public void playEffectInternal(int id, String path, boolean publish, RtcCallback rtcCallback) {
        // Same as playEffectOnce with repeat forced to false.
        playEffectOnce(id, path, publish, false, rtcCallback);
    }

    @Override
    public int startEffect(int id, String path, boolean isOverlap, boolean isRepeat, RtcCallback rtcCallback) {
        return BaseAudioController.startMixing(id, rtcEngine, path, isOverlap, isRepeat, rtcCallback, webBridgeRegister,
                audioMixingController);
    }

    @Override
    public void setEffectCallback(int id, RtcCallback rtcCallback) {
        BaseAudioController.resumeAudio(id, rtcEngine, rtcCallback);
    }

    @Override
    public int pauseAllEffects() {
        return getPlayingEffectCount();
    }

    @Override
    public int resumeAllEffects() {
        return getEffectState();
    }

    @Override
    public int stopAllEffects() {
        // onMixStarted is passed in as the callback, so the controller can release the fallback
        // media.
        return BaseAudioController.stopPlayback(useRtcPlayback, rtcEngine, this::onMixStarted);
    }

    /**
     * Handed to closeLocalCamera in onPause; it calls switchAudioRoute for the local user with
     * cameraEnabled false and immediately true.
     */
    private void restoreVideoState() {
        switchAudioRoute(selfUserId, false, true);
    }

    /**
     * Handed to openLocalCamera in onResume; same call with cameraEnabled true.
     */
    private void suspendVideoState() {
        switchAudioRoute(selfUserId, true, true);
    }

    @Override
    public void playEffect(int id, String path, boolean publish, boolean repeat, RtcCallback rtcCallback) {
        BaseAudioController.startMixing(
                id,
                rtcEngine,
                path,
                publish,
                repeat,
                rtcCallback,
                webBridgeRegister,
                audioMixingController
        );
    }

    @Override
    public void onAudioMixingFinished() {
        // The end of mixing tells the controller that the engine is free again.
        audioMixingController.notifyEngineReady();
    }

    @Override
    public void onAudioQuality(long userId, int quality, short delay, short lost) {
    }
    @Override
    public void onNetworkQuality(long peerId, long userId
            , int txQuality, int rxQuality
    ) {
    }

    @Override
    public void onPeerEnter(long peerId) {
    }

    @Override
    public void onJoinRoom() {
    }

    @Override
    public void onLeaveRoom() {
    }

    @Override
    public void setOptionalText(long userId, String data) {
    }

    @Override
    public void onAudioMixingStateChanged(int state, int reason) {
        // Forwards raw engine mixing state and reason codes to the controller.
        audioMixingController.notifyEngineEvent(state, reason);
    }

    @Override
    public void onRemoteVideoStarted(long userId, int width, int height) {

    }

    @Override
    public void onRemoteVideoStats(long uid, int delay, int lost, int receivedBitrate) {
    }

    @Override
    public void onLocalVideoStats(int sentBitrate, int sentFrameRate) {

    }

    @Override
    public void onVideoSizeChanged(long userId, int width, int height) {
    }

    @Override
    public void onActionTriggered(long eventId, long type, long actionId, long interval) {

    }

    @Override
    public void onActionEvent(Param param) {
        // Stored for openRouteFromParam to read.
        launchParam = param;
    }

    @Override
    public void onActionMessage(String name) {
        // Opens the named route and then closes this room.
        RouterConstants.INSTANCE.openRoute(this, name, new Param());
        finish();
    }

    @Override
    public void stopRecord(RtcCallback rtcCallback) {
        BaseRtcEventController.runRtcCallback(rtcEngine, rtcCallback);
    }

    @Override
    public void playMusic(String path, RtcCallback rtcCallback) {
        BaseAudioController.playMedia(path, rtcCallback);
    }

    @Override
    public void onFaceLog(String category, String message) {
        TKLog.logMessage(category, message);
    }

    @Override
    public void onMixStarted() {
        BaseAudioController.releaseMedia();
    }

    @Override
    public int getMixVolume() {
        return audioMixingController.stop();
    }

    @Override
    public long getMusicPosition() {
        return BaseShareAndOfflineController.getRtcEngineTime(rtcEngine);
    }

    @Override
    public long getMusicDuration() {
        return BaseShareAndOfflineController.getRtcEngineCount(rtcEngine);
    }

    public long getStartTime() {
        return 0L;
    }

    @Override
    public int switchAudioRoute(long subjectUserId, boolean cameraEnabled, boolean immediately) {
        // Passes the current engine, video source and videoEnabled at call time;
        // onVideoStateChanged is the hook that subclasses override to react.
        return videoStateController.updateCameraEngineState(
                selfUserId,
                subjectUserId,
                cameraEnabled,
                immediately,
                rtcEngine,
                videoSource,
                videoEnabled,
                this::onVideoStateChanged
        );
    }

    protected void onVideoStateChanged() {

    }

    @Override
    public void startRecord(RtcCallback rtcCallback, long timeMilliseconds) {
        BaseRtcEventController.runRtcWithTimeout(rtcEngine, rtcCallback, timeMilliseconds);
    }

    @Override
    public int setAudioMuted(long userId, boolean muted) {
        // The local user is muted through the local-audio call and anyone else through the remote
        // call; -1 is returned when there is no engine.
        if (rtcEngine != null) {
            if (selfUserId == userId) {
                return rtcEngine.muteLocalAudio(muted);
            }
            return rtcEngine.muteRemoteAudio(userId, muted);
        }
        return -1;
    }

    /**
     * Has to run after rtcEngine is set so engine events reach this activity; it does nothing
     * while rtcEngine is null.
     */
    public void attachEventHandler() {
        if (rtcEngine != null) {
            rtcEngine.addEventHandler(this);
        }
    }

    @Override
    public void setVideoState(int classRoomType, boolean joinIn, int aiCountType) {
        BaseVideoSourceController.applyScreenRotation(
                this,
                createVideoSourceState(),
                classRoomType,
                joinIn,
                aiCountType
        );
    }

    @Override
    public void onAlertDialogButton(int index) {

    }

    @Override
    public void onEffectSelected(Effect effect) {
        if (webBridgeRegister != null) {
            webBridgeRegister.notifyARSelected(selfUserId, effect);
        }
    }

    @Override
    public void onOpenCameraFailure(Throwable e) {
        if (webBridgeRegister != null) {
            webBridgeRegister.notifyOpenCameraFailure(e);
        }
    }

    public boolean isSingleClass() {
        // Only roomType 1 counts as a single class.
        return roomType == 1;
    }

    protected boolean isResourceReleased() {
        return destroyed;
    }

    protected boolean isCameraDisabled() {
        return videoStateController.isCameraPaused();
    }

    public void setOfflineEnabled(boolean enabled) {
        BaseShareAndOfflineController.setProgressVisible(this, enabled);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        // Runs after the web view resumes and before the local camera is reopened.
        onResumeHook();
        videoStateController.openLocalCamera(getWindow(), this::suspendVideoState);
    }

    protected void onResumeHook() {
        // Hook for subclasses, called from onResume.
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        // The web view is paused before the local camera is closed.
        videoStateController.closeLocalCamera(getWindow(), this::restoreVideoState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            updateImmersion();
        }
    }

    @Override
    public void onShare(WebViewShareParams webViewShareParams, Bitmap bitmap, WXMiniProgramObject wxMiniProgramObject, String img, OnShareReturnListener onShareReturnListener, ViewModuleShare.WXMediaType wxMediaType) {
        BaseShareAndOfflineController.shareWithPanel(
                this,
                webViewShareParams,
                bitmap,
                wxMiniProgramObject,
                img,
                onShareReturnListener,
                wxMediaType
        );
    }

    @Override
    public void onShareToWeChat(String shareUrl, String title, String desc, String imageUrl, String template, ViewModuleShare.WXMediaType type, OnShareReturnListener listener) {
        BaseShareAndOfflineController.shareWithPanelParams(
                this,
                shareUrl,
                title,
                desc,
                imageUrl,
                template,
                type,
                listener
        );
    }

    @Override
    public void onJsShareConfigured() {
    }

    @Override
    public void requestVendor(int vendorId, Callback listener) {
        BaseShareAndOfflineController.fetchOfflinePackage(vendorId, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is fanned out to both permission helpers and, when present, the engine, so
        // each pending request there can complete.
        PermissionHelper.getInstance().onRequestPermissionsResult(permissions, grantResults);
        PermissionUtil.INSTANCE.onRequestPermissionsResult(permissions, grantResults);
        if (null != rtcEngine) {
            rtcEngine.onRequestPermissionsResult(permissions, grantResults);
        }
    }
    /**
     * Read once, when initViews builds the media player.
     */
    protected boolean shouldKeepPlayer() {
        return true;
    }
    protected boolean supportsOffline() {
        return BaseShareAndOfflineController.useExoPlayer();
    }
    @Override
    public void onStatusChanged(long userId, int status) {
        // Player events are forwarded to the web side keyed by user id.
        if (mediaPlayerRegister != null) {
            mediaPlayerRegister.notifyStateChanged(userId, status);
        }
    }
    @Override
    public void onInfo(long userId, String message) {
        if (mediaPlayerRegister != null) {
            mediaPlayerRegister.notifyError(userId, message);
        }
    }
    @Override
    public void onProgressUpdate(long userId, int progress) {
        if (mediaPlayerRegister != null) {
            mediaPlayerRegister.notifyPosition(userId, progress);
        }
    }
    @Override
    public void onKeyboardStateChange(boolean show) {
    }
    private ServicerStatus readTeacherStatus() {
        return TeacherStatusController.getStatus();
    }
    private void updateTeacherStatus(boolean online) {
        TeacherStatusController.setStatus(servicerStatus, online);
    }
    protected boolean isScreenLandscape() {
        // Goes through the overridden getResources, so the orientation comes from the adapted
        // resources.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    void releaseVideoSource() {
        BaseVideoSourceController.closeCamera(createVideoSourceState());
    }

    /**
     * Public and idempotent: an early call from elsewhere followed by the one in onDestroy
     * releases everything only once.
     */
    public void releaseResources() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        // The camera is closed and the teacher marked offline before the face render and the
        // registers are released.
        releaseVideoSource();
        updateTeacherStatus(false);
        if (keyboardObserver != null) {
            keyboardObserver.detach();
            keyboardObserver = null;
        }
        if (faceRender != null) {
            // The face render is released, stopped and detached from its log listener before the
            // field is cleared.
            faceRender.release();
            faceRender.stop();
            faceRender.setFaceLogListener(null);
            faceRender = null;
        }
        if (renderViews != null) {
            renderViews.clear();
            renderViews = null;
        }
        if (handler != null) {
            // Clearing the whole queue also stops the heartbeat and any pending blue-screen check.
            handler.removeCallbacksAndMessages(null);
        }
        if (items != null) {
            items.clear();
            items = null;
        }
        selectedEffect = null;
        // Releases any media played on the fallback path before the mixing controller is
        // destroyed.
        onMixStarted();
        audioMixingController.destroy();
        alertDialogRegister = BaseDestroyController.destroyAlertRegister(alertDialogRegister);
        webBridgeRegister = BaseDestroyController.destroyWebBridgeRegister(webBridgeRegister);
        userViewRegister = BaseDestroyController.destroyUserViewRegister(userViewRegister);
        actionRegister = BaseDestroyController.destroyActionRegister(actionRegister);
        aiClassRoomRegister = BaseDestroyController.destroyAiRegister(aiClassRoomRegister);
        BaseDestroyController.destroyMediaPlayerRegister(mediaPlayerRegister);
        // classroomMediaPlayer is only assigned in initViews; if initData() returned false,
        // onCreate finished before initViews and it is still null here.
        if (classroomMediaPlayer != null) {
            classroomMediaPlayer.stopAll();
        }
        NewClassRoomHelper.reset();
        BaseDestroyController.releaseHandlers(this);
    }
    /**
     * width is the camera (vendor) index and height the screen rotation: the capture rotation they
     * select, when a right angle, is set as the room's video rotation (setVideoState).
     */
    void applyVideoSourceSize(final int width, final int height) {
        // The lambda passes width on as classRoomType and the controller's standardSize as
        // aiCountType, through restartVideoSource with joinIn false.
        BaseVideoSourceController.notifyVideoRotation(width, height, standardSize ->
                restartVideoSource(width, standardSize)
        );
    }
    private void restartVideoSource(int classRoomType, int aiCountType) {
        setVideoState(classRoomType, false, aiCountType);
    }
    @Override
    public void playEffectOnce(int id, String path, boolean publish, boolean repeat, RtcCallback rtcCallback) {
        // The controller uses useRtcPlayback to choose between the engine and the playMusic
        // fallback, passing id, path, publish and repeat along.
        BaseAudioController.playAudio(
                useRtcPlayback,
                rtcEngine,
                id,
                path,
                publish,
                repeat,
                rtcCallback,
                webBridgeRegister,
                this::playMusic
        );
    }
}
