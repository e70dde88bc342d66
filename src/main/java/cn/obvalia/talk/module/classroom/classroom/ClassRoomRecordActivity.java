/*
 * Hosts a recorded or live classroom web page in landscape, joins an RTC room when the page asks
 * for it, and overlays one RecordUserView per user at positions the page supplies. initData stores
 * the intent extras and NewClassRoomHelper statics, onCreate starts two ping monitors, and
 * registerListeners loads either the test URL or the offline-package URL from getUrl. Through the
 * bridge, the page calls addUserView, which creates and registers the views and records userTag,
 * and joinRtcRoom, which starts the SDK and, once init succeeds, binds render views to the views
 * that exist so far and joins using userTag as the token. The bridge user-state calls then update
 * those views by uid. releaseResources leaves the room and stops the pings, and exitClassroom
 * finishes and reopens the record room two seconds later.
 */
package cn.obvalia.talk.module.classroom.classroom;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.gray.FunctionGray;
import cn.cydevex.offlinepackage.OfflinePkgManager;
import cn.cydevex.web.WebBridge;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.classroom.bridge.callback.RecordUserViewCallback;
import cn.obvalia.talk.module.classroom.classroom.widgets.InputTextPopupWindow;
import cn.obvalia.talk.module.classroom.helper.NewClassRoomHelper;
import cn.obvalia.talk.module.classroom.performance.PingHelper;
import cn.obvalia.talk.module.classroom.performance.ping.Ping;
import cn.obvalia.talk.module.classroom.rtc.RTCEngine;
import cn.obvalia.talk.module.classroom.rtc.RTCEngineFactory;
import cn.obvalia.talk.module.classroom.rtc.model.JoinRoomOptions;
import cn.obvalia.talk.module.classroom.rtc.model.RtcEngineOptions;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.onlineclass.helper.HttpInterceptor;
import com.belrano.baselogic.activity.RendaVelBaseActivity;
import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.serverconfig.OnlineConfig;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseservice.service.ClassRoomService;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

@Route(path = "/onlineclass/classroom/record")
public class ClassRoomRecordActivity extends ClassRoomMediaPlayerActivity implements RecordUserViewCallback {

    /**
     * Keyed by uid; filled by createUserView and read by the render-view setup and by every
     * per-user update call.
     */
    private final LongSparseArray<RecordUserView> recordUserViews = new LongSparseArray<>();

    private long kidId;
    private long classId;
    private long taskId;
    private long rewardId;
    /**
     * Ping monitors started in onCreate and stopped and cleared in releaseResources.
     */
    private Ping baiduPing;
    private Ping googlePing;
    private String projectPath;
    private String testUrl;

    private InputTextPopupWindow inputPopup;

    /**
     * 获取离线包页面地址
     *
     * @return 页面地址，项目路径为空时返回空字符串
     */
    private String getUrl() {
        // Also sets pageTag and may change localMediaMode as side effects; returns the empty
        // string without registering the emergency listener when no project path is set.
        if (TextUtils.isEmpty(projectPath)) {
            return "";
        }

        String projectUrl;
        if (projectPath.startsWith("http") || projectPath.startsWith("file")) {
            projectUrl = projectPath;
        } else {
            projectUrl = Uri.fromFile(new File(projectPath)).toString();
        }

        StringBuilder sbUrl = new StringBuilder("%s?");
        // A room token is appended as the query as it stands, and playback mode is then on
        // whenever the resulting URL contains "replay" anywhere.
        if (!TextUtils.isEmpty(roomToken)) {
            if (roomToken.startsWith("?")) {
                pageTag = projectUrl + roomToken;
            } else {
                pageTag = projectUrl + "?" + roomToken;
            }
            localMediaMode = !TextUtils.isEmpty(pageTag) && pageTag.contains("replay");
        } else if (BaseApp.isStudentApp()) {
            // Student URLs send channelId as lessonid and classId as cid. With lesson 3, kid 5,
            // class 8, room 9 and reward 2 this gives
            // "<project>?lessonid=3&kid=5&cid=8&roomid=9&rewid=2#/student", or #/replay in
            // playback mode.
            sbUrl.append("lessonid=%d&kid=%d&cid=%d&roomid=%d&rewid=%d");
            if (localMediaMode) {
                sbUrl.append("#/replay");
            } else {
                sbUrl.append("#/student");
            }
            pageTag = String.format(Locale.getDefault(), sbUrl.toString(), projectUrl,
                    channelId, kidId, classId, roomId, rewardId);
        } else if (BaseApp.isTeacherApp()) {
            // Teacher URLs leave out the room id but carry the task id, for example
            // "<project>?kid=5&cid=8&taskid=4&rewid=2#/teacher".
            sbUrl.append("kid=%d&cid=%d&taskid=%d&rewid=%d#/teacher");
            pageTag = String.format(Locale.getDefault(), sbUrl.toString(), projectUrl,
                    kidId, classId, taskId, rewardId);
        }
        // Only live sessions listen for package emergencies, and an emergency ends the classroom
        // through onEmergency.
        if (!localMediaMode) {
            OfflinePkgManager.registerEmergencyListener(classroomName, emergencyListener);
        }
        // If there is no token and the app is neither student nor teacher, the earlier pageTag
        // value is returned.
        return pageTag;
    }

    private RecordUserView createUserView(long userId) {
        RecordUserView userView = RecordUserView.inflate2(this, rootView);
        // put replaces any earlier entry for the same uid.
        recordUserViews.put(userId, userView);

        userView.setUserId(userId);
        return userView;
    }

    /**
     * Held in a field so the same listener instance is registered for this classroom name;
     * releaseResources clears the listeners.
     */
    private final OfflinePkgManager.OPEmergencyListener emergencyListener = this::onEmergency;

    private void onEmergency(final String reason) {
        exitClassroom();
    }

    private void onInputText(String text) {
        // Empty input, or input arriving when there is no bridge, is dropped.
        if (!TextUtils.isEmpty(text) && webBridgeRegister != null) {
            webBridgeRegister.sendInputText(text);
        }
    }

    private void notifyRecordFinished() {
        ClassRoomService classRoomService =
                (ClassRoomService) ARouter.getInstance().build("/talk/service/classroom").navigation();
        // Reopens the record room on the activity that is current when the delayed call runs,
        // passing the ids kept from initData.
        if (classRoomService != null) {
            classRoomService.openRecordRoom(RendaVelBaseActivity.Companion.getCurrentActivity(), classId, kidId,
                    rewardId, taskId, channelId, roomId, false);
        }
    }

    private void showInputPopup(String hint) {
        // The popup is created once and reused, and only its hint changes between requests.
        if (inputPopup == null) {
            inputPopup = new InputTextPopupWindow(this);
            inputPopup.setOnActionListener(this::onInputText);
        }
        inputPopup.setHint(hint);
        inputPopup.show();
    }

    private void setUpRecordVideoViews(RTCEngine rtcEngine, RtcEngineOptions rtcEngineOptions) {
        if (rtcEngine == null || recordUserViews == null) {
            TKLog.info("classroom", "rtcEngine or mUserViews invalid");
            return;
        }

        // Only views created before this call get a render view; the current user's view becomes
        // the local view, and every other view is bound as a preview for its uid.
        for (int i = 0; i < recordUserViews.size(); ++i) {
            long userId = recordUserViews.keyAt(i);
            RecordUserView classRoomUserView = recordUserViews.valueAt(i);
            View videoView = rtcEngine.createRenderView(rtcEngineOptions.isEnableAudio(),
                    NewClassRoomHelper.isUseNewVideoSystem());
            classRoomUserView.setUpVideoView(videoView);

            renderViews.put(userId, videoView);

            if (selfUserId == userId) {
                this.rtcEngine.setLocalView(videoView);
            } else {
                this.rtcEngine.setLocalPreviewView(videoView, userId);
            }
        }
    }


    @Override
    public void onExitClicked() {
        // The route from the launch parameters is opened before the base exit handling runs.
        openRouteFromParam();
        super.onExitClicked();
    }

    @Override
    public void exitClassroom() {
        finish();
        // The reopen is posted to the main looper two seconds after finish, and the posted call
        // holds a reference to this activity until it runs.
        new Handler(Looper.getMainLooper()).postDelayed(this::notifyRecordFinished, 2000);
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        // Leaving with a null callback means the leave result is reported to no page callback.
        leaveRoom(null);
        if (baiduPing != null) {
            baiduPing.stop();
            baiduPing = null;
        }
        if (googlePing != null) {
            googlePing.stop();
            googlePing = null;
        }

        TKLog.flush();
        OfflinePkgManager.clearEmergencyListener();
        HttpInterceptor.getInstance().setEnabled(false);
    }

    private int addUserLocation(JSONObject location) {
        if (location != null) {
            JSONObject locationValue = location.optJSONObject("location");
            long uid = location.optLong("uid");
            // userTag is overwritten on every call, so the join token is the streamID of the last
            // user view added before joining.
            userTag = location.optString("streamID");
            if (locationValue != null) {
                int width = locationValue.optInt("width");
                int height = locationValue.optInt("height");
                int left = locationValue.optInt("left");
                int top = locationValue.optInt("top");

                RecordUserView classRoomUserView = createUserView(uid);
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(width, height);
                layoutParams.leftMargin = left;
                layoutParams.topMargin = top;
                classRoomUserView.setLayoutParams(layoutParams);

                TKLog.info("classroom", String.format(Locale.getDefault(), "setUserView uid: %d, " +
                        "location: %s", uid, locationValue.toString()));
                // The result is only logged. Because the values are ints, the warning fires for a
                // width or height under 10 or for a left or top of 0 or less, and the view is
                // still added.
                if (width < 10 || height < 10 || left < 0.1 || top < 0.1) {
                    TKLog.warn("classroom", String.format(Locale.getDefault(), "setUserView " +
                            "invalid view uid: %d, " +
                            "location: %s", uid, locationValue.toString()));
                }
                // Only positive uids are registered with videoViewManagers; a missing uid reads as
                // 0 and is skipped.
                if (uid > 0) {
                    videoViewManagers.put(uid, classRoomUserView);
                }
                classRoomUserView.setCornerSize(3, ResourcesUtils.getColor(this, cn.obvalia.talk.R.color
                        .c_2c9eec));
                rootView.addView(classRoomUserView);
            }
        }
        // Always returns 0, including when there is no location object and nothing is added.
        return 0;
    }

    private void onRtcEngineInit(int engine, RtcEngineOptions options, String roomToken,
                                 boolean publish, WebBridge.Callback callback,
                                 boolean initSuccess) {
        // Runs from the SDK init callback. Speaker output, the event handler, disabled engine
        // video, unmuted local audio, the video source and the render views are all set before
        // joinRoom.
        if (initSuccess) {
            rtcEngine.setSpeakerphone(true);
            rtcEngine.addEventHandler(this);
            rtcEngine.enableVideo(false);
            rtcEngine.muteLocalAudio(false);
            rtcEngine.setVideoSource2(createVideoSource(engine, options));
            setUpRecordVideoViews(rtcEngine, options);

            rtcEngine.setLogLevel(3);

            JoinRoomOptions joinRoomOptions = new JoinRoomOptions.Builder()
                    .setUserId(selfUserId)
                    .setRoomId(roomId)
                    .setToken(userTag)
                    .setChannelName(roomToken)
                    .setVideoEnabled(publish)
                    .setAudioEnabled(FunctionGray.isEnabled("ignore_audio_focus", false))
                    .build();
            rtcEngine.joinRoom(joinRoomOptions,
                    new ClassRoomCallback(selfUserId, roomId, rtcEngine.getLogPath(),
                            false, callback));
        } else {
            // With no page callback, a failed init is not reported anywhere.
            if (callback == null) {
                return;
            }

            JSONObject data = new JSONObject();
            try {
                data.put("vendor", engine);
            } catch (Throwable ignored) {
            }
            // The failure carries the engine code as vendor and error code -1; any exception from
            // put is ignored, so the failure is still reported.
            callback.onFailure(new WebBridge.Error("rtc", "Fail to init sdk.", data, -1));
        }
    }

    @Override
    protected boolean shouldUseExoPlayer() {
        return true;
    }

    @Override
    public int getClassRoomMode() {
        // Mode 4 is the value this activity reports to the base classroom code.
        return 4;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag and route injection are applied before super.onCreate, and so before
        // the base setup runs.
        if (BaseApp.isStudentApp()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        // Each ping is started with a count of 4 and given webBridgeRegister as it stands after
        // the base onCreate.
        baiduPing = PingHelper.Companion.startPing("www.baidu.com", 4, webBridgeRegister);
        googlePing = PingHelper.Companion.startPing("www.google.com", 4, webBridgeRegister);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back presses go to the page through the bridge, and its answer decides whether the
            // key is consumed; without a bridge the default handling runs.
            return webBridgeRegister != null ?
                    webBridgeRegister.dispatchBackPressed() : super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 输入文字事件
     *
     * @param hint 默认文字
     */
    @Override
    public void onInputRequested(String hint) {
        showInputPopup(hint);
    }

    /**
     * 离开房间
     *
     * @param callback JS回调
     */
    @Override
    public void leaveRoom(final WebBridge.Callback callback) {
        if (rtcEngine != null) {
            // The leave is tracked with the leave flag set to true, and the event handler is
            // removed at once without waiting for the leave to finish; if there is no engine, the
            // callback is never called.
            rtcEngine.unpublishAndLeave(roomId, new ClassRoomCallback(selfUserId, roomId,
                    rtcEngine.getLogPath(), true, callback));
            rtcEngine.removeEventHandler(this);
        }
    }

    @Override
    public int addUserView(JSONObject location) {
        if (location == null) {
            // Returns -1 for a missing location and 0 otherwise.
            return -1;
        } else {
            return addUserLocation(location);
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onKeyboardStateChange(boolean visible) {
        // The base method is deliberately not called; the only effect is to dismiss a visible
        // input popup when the keyboard hides.
        if (inputPopup != null && inputPopup.isShowing() && !visible) {
            inputPopup.dismiss();
        }
    }

    @Override
    protected boolean isScreenLandscape() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        // Returns a size of 375 paired with isBaseOnWidth returning false.
        return 375;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    protected boolean needMonitorKeyboard() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return cn.obvalia.talk.R.layout.activity_class_course_room_record;
    }


    @Override
    public boolean initData() {
        // The lessonId extra goes into channelId, while cid becomes classId, and classId is what
        // is stored as the helper lessonId below.
        channelId = getIntent().getLongExtra("lessonId", 0);
        kidId = getIntent().getLongExtra("kid", 0);
        roomId = getIntent().getLongExtra("roomId", 0);
        rewardId = getIntent().getLongExtra("rewId", 0);
        taskId = getIntent().getLongExtra("taskId", 0);
        classId = getIntent().getLongExtra("cid", 0);
        localMediaMode = getIntent().getBooleanExtra("playback", false);
        roomToken = getIntent().getStringExtra("extra");
        classroomName = getIntent().getStringExtra("project_name");
        projectPath = getIntent().getStringExtra("project_path");
        testUrl = getIntent().getStringExtra("test_url");
        // With a test URL the helper statics are left as they were, because the test page is
        // loaded directly.
        if (!TextUtils.isEmpty(testUrl)) {
            return true;
        }
        if (BaseApp.isStudentApp()) {
            NewClassRoomHelper.roomId = roomId;
            NewClassRoomHelper.channelId = channelId;
            NewClassRoomHelper.kidId = kidId;
            NewClassRoomHelper.rewardId = rewardId;
            NewClassRoomHelper.lessonId = classId;
        } else {
            NewClassRoomHelper.taskId = taskId;
            NewClassRoomHelper.lessonId = classId;
            NewClassRoomHelper.rewardId = rewardId;
            NewClassRoomHelper.kidId = kidId;
        }
        return true;
    }

    @Override
    public void joinRtcRoom(long roomId, int engine, int profile, String roomToken,
                            boolean publish, WebBridge.Callback callback) {
        // Only the teacher app takes the room id from the page, and a zero id is ignored; the
        // student keeps the intent room id.
        if (BaseApp.isTeacherApp() && roomId != 0) {
            this.roomId = roomId;
        }
        RTCEngineFactory.getInstance().setEngineType(engine);
        rtcEngine = RTCEngineFactory.getInstance().getCurrentEngine();
        rtcEngine.setRoomToken(roomToken);

        final String appId = String.valueOf(AppInstances.getAccount().getUserId());
        final String channelName = AppInstances.getAccount().getToken();

        // Account user id and token fill the app id and channel name, the display rotation is
        // passed as the client role, and echo cancellation is on only in the teacher app. Agc is
        // on only when the device model is in the configured camera-rotate device list.
        final RtcEngineOptions rtcEngineOptions = new RtcEngineOptions.Builder()
                .setAudioProfile(profile)
                .setDataCollectedCallback(this)
                .setAudioScenario(1)
                .setEnableAgc(OnlineConfig.getInstance().getAndroidCameraRotateDevices().contains(Build.MODEL))
                .setAppId(appId)
                .setChannelName(channelName)
                .setContext(getApplicationContext())
                .setClientRole(getWindowManager().getDefaultDisplay().getRotation())
                .setEnableAudio(false)
                .setEnableNs(NewClassRoomHelper.isMagicWindowMode(this))
                .setToken(roomToken)
                .setEnableEchoCancel(BaseApp.isTeacherApp())
                .build();
        // Init is asynchronous; both the joining and the failure reporting continue in
        // onRtcEngineInit.
        rtcEngine.initSdk(rtcEngineOptions, success -> {
            onRtcEngineInit(engine, rtcEngineOptions, roomToken, publish, callback, success);
        });
    }

    @Override
    public void updateUserAvatar(long uid, String avatarUrl) {
        // Each per-user update below ignores uids that have no view.
        if (recordUserViews != null) {
            RecordUserView classRoomUserView = recordUserViews.get(uid);
            if (classRoomUserView != null) {
                classRoomUserView.setUserAvatar(avatarUrl);
            }
        }
    }

    @Override
    public void setUserVideoVisible(long uid, boolean visible) {
        if (recordUserViews != null) {
            RecordUserView classRoomUserView = recordUserViews.get(uid);
            if (classRoomUserView != null) {
                classRoomUserView.setVideoViewVisible(visible);
            }
        }
    }

    @Override
    public void setUserHandRaised(long uid, boolean visible) {
        // Hand state is shown by switching the avatar's visibility.
        if (recordUserViews != null) {
            RecordUserView classRoomUserView = recordUserViews.get(uid);
            if (classRoomUserView != null) {
                classRoomUserView.setAvatarVisible(visible);
            }
        }
    }

    @Override
    public void setUserAudioEnabled(long uid, boolean visible) {
        // Audio state is shown by switching the visibility of the count label.
        if (recordUserViews != null) {
            RecordUserView classRoomUserView = recordUserViews.get(uid);
            if (classRoomUserView != null) {
                classRoomUserView.setOnlineCountVisible(visible);
            }
        }
    }

    @Override
    public void onRecordUserView(long uid, String info) {
        if (recordUserViews != null) {
            RecordUserView classRoomUserView = recordUserViews.get(uid);
            if (classRoomUserView != null) {
                classRoomUserView.setOnlineCount(info);
            }
        }
    }


    @Override
    protected void registerListeners() {
        super.registerListeners();
        if (webBridgeRegister != null) {
            webBridgeRegister.setRecordUserViewCallback(this);
        }
        // The web view is set up before loading the test URL or getUrl, and getUrl may return an
        // empty string.
        webView.setUp();

        String url;
        if (TextUtils.isEmpty(testUrl)) {
            url = getUrl();
        } else {
            url = testUrl;
        }
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.n(webView, url);
        webView.setBackgroundColor(getResources().getColor(cn.obvalia.talk.R.color.c_35A8F4));
    }
}
