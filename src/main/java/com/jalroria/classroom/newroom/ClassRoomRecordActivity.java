/*
 * Interactive recorded-lesson screen that hosts a web page and places native video tiles over it
 * at positions the page sends. The web bridge drives it through two callbacks. addUserView creates
 * one tile per stream from its location data and registers it with the media player. Later calls
 * find a tile by user id in userViews and change its avatar, visibility, position or online count.
 * initRtcEngine builds the RTC engine for the bridge's vendor; once the engine reports it is
 * ready, the existing tiles get video views and the room is joined. releaseResources leaves the
 * room, stops both ping probes and clears the emergency listeners.
 */
package com.jalroria.classroom.newroom;

import android.content.res.Configuration;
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
import cn.cydevex.ui.ViewUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalroria.classroom.R;
import com.jalroria.classroom.newroom.calback.ClassRoomCallback;
import com.jalroria.classroom.newroom.widgets.InputTextPopupWindow;
import com.jalroria.classroom.newroom.widgets.RecordUserView;
import com.jalroria.classroom.performance.PingHelper;
import com.rendavel.classroom.base.bridge.WebBridgeRegister;
import com.rendavel.classroom.base.bridge.callback.InitUserViewCallback;
import com.rendavel.classroom.base.bridge.callback.JoinRoomParams;
import com.rendavel.classroom.base.bridge.callback.RecordUserViewCallback;
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.onlineclass.helper.HttpInterceptor;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.RTCEngineFactory;
import com.rendavel.rtc.rtc.model.JoinRoomOptions;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.rtc.rtc.model.VideoProfile;
import com.rendavel.web.callback.Callback;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.baselogic.utils.ping.Ping;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseservice.service.ClassRoomService;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 互动录播课堂
 */
@Route(path = "/onlineclass/classroom/record")
public class ClassRoomRecordActivity extends ClassRoomBaseActivity implements RecordUserViewCallback,
        InitUserViewCallback {

    /**
     * Ids read from the intent in initData. They are copied into the helper and used to build the
     * page URL and to reopen the room.
     */
    private long kid;
    private long rewardId;
    private long taskId;
    private long cid;
    /**
     * Web project location. getUrl turns a plain path into a file URI.
     */
    private String projectPath;
    private String testUrl;

    /**
     * Reachability probes started in onCreate and stopped and cleared in releaseResources.
     */
    private Ping baiduPing;
    private Ping googlePing;

    /**
     * Created on the first input request and reused afterwards. The hint is set only at that
     * creation.
     */
    private InputTextPopupWindow inputPopup;

    /**
     * Raw map from user id to RecordUserView. Every read casts the value back.
     */
    private final LongSparseArray userViews = new LongSparseArray();

    /**
     * Room type from the "rtype" extra. It is used only in the teacher URL.
     */
    private int roomType;

    /**
     * Inflates a tile and records it under the user id but does not attach it;
     * addUserViewFromLocation adds it to contentLayout. A second call for the same id replaces the
     * map entry.
     */
    private RecordUserView createUserView(long userId) {
        RecordUserView userView = RecordUserView.inflateView(this, contentLayout);
        userViews.put(userId, userView);
        userView.setUserId(userId);
        return userView;
    }

    /**
     * The streamID of every call overwrites userRole, which is later used as the join stream id. A
     * payload without a "location" object creates no tile. The method returns 0 whether or not a
     * tile was made.
     */
    private int addUserViewFromLocation(JSONObject udpStreamData) {
        if (null != udpStreamData) {
            JSONObject jsonObjectLocation = udpStreamData.optJSONObject("location");
            long uid = udpStreamData.optLong("uid");
            userRole = udpStreamData.optString("streamID");
            if (null != jsonObjectLocation) {
                int width = jsonObjectLocation.optInt("width");
                int height = jsonObjectLocation.optInt("height");
                int left = jsonObjectLocation.optInt("left");
                int top = jsonObjectLocation.optInt("top");
                RecordUserView userView = createUserView(uid);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
                lp.leftMargin = left;
                lp.topMargin = top;
                userView.setLayoutParams(lp);
                TKLog.info("classroom",
                        String.format(Locale.getDefault(), "setUserView uid: %d, location: %s",
                                uid, jsonObjectLocation));
                // This check only logs. A 5x5 tile, or one at left 0, is still created and added.
                if (width < 10 || height < 10 || left < 0.1f || top < 0.1f) {
                    TKLog.warn("classroom",
                            String.format(Locale.getDefault(),
                                    "setUserView invalid view uid: %d, location: %s", uid,
                                    jsonObjectLocation));
                }
                // Only positive uids are registered with the media player. The tile is still added
                // for any uid.
                if (uid > 0) {
                    mediaPlayer.registerUserView(uid, userView);
                }
                userView.setBorder(3, ResourcesUtils.getColor(this, R.color.record_user_view_border));

                contentLayout.addView(userView);
            }
        }

        return 0;
    }

    @Override
    public int addUserView(JSONObject udpStreamData) {
        // A null payload returns -1. Any other payload returns 0.
        if (null == udpStreamData) {
            return -1;
        }
        return addUserViewFromLocation(udpStreamData);
    }

    @Override
    public void onUserAvatarChanged(long userId, String userAvatar) {
        if (userViews != null) {
            RecordUserView userView = (RecordUserView) userViews.get(userId);
            if (userView != null) {
                userView.setUserAvatar(userAvatar);
            }
        }
    }

    @Override
    public void onUserVisibleChanged(long userId, boolean visible) {
        if (null != userViews) {
            RecordUserView recordUserView = (RecordUserView) userViews.get(userId);
            ViewUtil.setVisible(visible, recordUserView);
        }
    }

    @Override
    public void onUserLocationChanged(long userId, JSONObject location) {
        // The location is read from a nested "location" object, so the caller passes {"location":
        // {...}}. If the inner object is missing, the tile keeps its layout. Absent fields become
        // 0 through optInt.
        RecordUserView userView = (RecordUserView) userViews.get(userId);
        if (userView != null && location != null) {
            JSONObject jsonObjectLocation = location.optJSONObject("location");
            if (jsonObjectLocation == null) {
                return;
            }

            int width = jsonObjectLocation.optInt("width");
            int height = jsonObjectLocation.optInt("height");
            int left = jsonObjectLocation.optInt("left");
            int top = jsonObjectLocation.optInt("top");

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            lp.leftMargin = left;
            lp.topMargin = top;
            userView.setLayoutParams(lp);
        }

    }

    @Override
    public void onVideoVisibleChanged(long userId, boolean visible) {
        if (null != userViews) {
            RecordUserView recordUserView = (RecordUserView) userViews.get(userId);
            if (recordUserView != null) {
                recordUserView.setVideoViewVisible(visible);
            }
        }
    }

    @Override
    public void onAvatarVisibleChanged(long userId, boolean visible) {
        if (userViews != null) {
            RecordUserView view = (RecordUserView) userViews.get(userId);
            if (view != null) {
                view.setAvatarVisible(visible);
            }
        }
    }

    @Override
    public void onOnlineCountChanged(long userId, String onlineCount) {
        if (userViews != null) {
            RecordUserView view = (RecordUserView) userViews.get(userId);
            if (view != null) {
                view.setOnlineCount(onlineCount);
            }
        }
    }

    @Override
    public void onOnlineCountVisibleChanged(long userId, boolean visible) {
        if (userViews != null) {
            RecordUserView view = (RecordUserView) userViews.get(userId);
            if (view != null) {
                view.setOnlineCountVisible(visible);
            }
        }
    }

    @Override
    public void stopUpload(Callback callback) {
        // Leaving reports through a ClassRoomCallback with true as its fifth argument, where the
        // join passes false. The given callback may be null, as it is from releaseResources.
        if (rtcEngine != null) {
            rtcEngine.leaveRoom(liveId, new ClassRoomCallback(ClassRoomRecordActivity.this, selfUserId, liveId,
                    rtcEngine.getLogPath(), true, getRoomType(), callback));
        }
    }

    @Override
    public void onInputRequested(String placeholder) {
        showInputPopup(placeholder);
    }

    @Override
    public int getRoomType() {
        return 4;
    }

    @Override
    public void initRtcEngine(JoinRoomParams params, Callback callback) {
        // Only the teacher app takes the room id from the params, and only when it is non-zero.
        // Otherwise liveId keeps the intent value.
        if (BaseApp.isTeacherApp()) {
            if (params.getRoomId() != 0) {
                this.liveId = params.getRoomId();
            }
        }
        // The vendor is set on the factory before create, so the new engine is built for it.
        RTCEngineFactory.getInstance().setVendor(params.getVendor());
        rtcEngine = RTCEngineFactory.getInstance().create();
        rtcEngine.setVendorKey(params.getVendorKey());

        // Camera rotation is turned on when the device model is in the online-config list. The
        // check runnable is enabled only in the teacher app.
        RtcEngineOptions options = new RtcEngineOptions.Builder(this, params.getVendor())
                .setBitrate(params.getBitrate())
                .setDataCollectedCallback(this)
                .setOrientation(Configuration.ORIENTATION_PORTRAIT)
                .setCameraRotated(OnlineConfig.getInstance().getCameraRotatedModels().contains(Build.MODEL))
                .setUserId(AccountImpl.instance().getUserId())
                .setRoomId(this.liveId)
                .setUserName(AccountImpl.instance().getUserName())
                .setUseRendaVelCameraEngine(false)
                .setVendorKey(params.getVendorKey())
                .setCheckRunnable(BaseApp.isTeacherApp()).build();

        // Init reports asynchronously. The lambda receives whether it succeeded and carries the
        // options, params and bridge callback forward.
        rtcEngine.init(options, (value) -> onRtcEngineReady(options, params, callback, value));
    }

    @Override
    protected boolean shouldUseExoPlayer() {
        return true;
    }

    private void onRtcEngineReady(RtcEngineOptions options, JoinRoomParams params,
                                  Callback webBridgeCallback, boolean value) {
        // On success the engine is configured and the tiles are bound before joining. Tiles added
        // after this point get no video view from this method.
        if (value) {
            rtcEngine.enableVideo(true);
            rtcEngine.setEventHandler(this);
            rtcEngine.enableSpeakerphone(false);
            rtcEngine.muteLocalAudio(false);
            rtcEngine.setVideoProcessor(createFaceRender(options.useRendaVelCameraEngine()));
            bindRecordVideoViews(rtcEngine, options);
            rtcEngine.setVideoProfile(VideoProfile.Companion.getVIDEO_PROFILE_240X240());
            restoreVolumes();

            // The stream id is userRole, the streamID from the latest addUserView call. The vendor
            // key also serves as the room key.
            JoinRoomOptions roomOptions = new JoinRoomOptions.Builder()
                    .setUserId(selfUserId)
                    .setRoomId(liveId)
                    .setStreamId(userRole).setRoomKey(
                            params.getVendorKey())
                    .setPreview(params.getPreview())
                    .setIgnoredFocus(FunctionGray.isEnabled(
                            "ignore_audio_focus", false))
                    .build();

            rtcEngine.joinRoom(roomOptions, new ClassRoomCallback(ClassRoomRecordActivity.this, selfUserId,
                    liveId, rtcEngine.getLogPath(), false, getRoomType(), webBridgeCallback));
        } else {
            // On failure the bridge gets an "rtc" error with code -1 that carries the vendor. If
            // the JSON put throws, the data object is simply left empty.
            if (null != webBridgeCallback) {
                JSONObject data = new JSONObject();
                try {
                    data.put("vendor", params.getVendor());
                } catch (Throwable ignored) {
                }
                webBridgeCallback.onFailure(new com.rendavel.web.bridge.Error("rtc", "Fail to init sdk.", data,
                        -1));
            }
        }
    }

    private void bindRecordVideoViews(RTCEngine engine, RtcEngineOptions options) {
        if (engine != null && userViews != null) {
            // Indexed iteration over the sparse array. The self user's tile is bound as local
            // video and every other tile as remote, each also stored in videoViews.
            for (int i = 0; i < userViews.size(); i++) {
                long userId = userViews.keyAt(i);
                RecordUserView userView = (RecordUserView) userViews.valueAt(i);
                View videoView = engine.createVideoView(options.useRendaVelCameraEngine(),
                        NewClassRoomHelper.getVideoRenderOption());
                userView.setUpVideoView(videoView);
                videoViews.put(userId, videoView);
                if (selfUserId == userId) {
                    rtcEngine.setupLocalVideo(videoView);
                } else {
                    rtcEngine.setupRemoteVideo(videoView, userId);
                }
            }
            return;
        }
        TKLog.info("classroom", "rtcEngine or mUserViews invalid");
    }

    /**
     * Any offline-package emergency ends the screen the same way as finishAndJoin.
     */
    private void exitOnEmergency(String source) {
        finishAndJoin();
    }

    @Override
    public void finishAndJoin() {
        finish();
        // Posted on the main looper, so enterLiveRoom runs 2000 ms after this screen finishes.
        new Handler(Looper.getMainLooper()).postDelayed(this::enterLiveRoom, 2000);
    }

    private void sendInputText(String value) {
        // Empty text, or a missing bridge, drops the input.
        if (!TextUtils.isEmpty(value) && webBridgeRegister != null) {
            webBridgeRegister.onInputTextConfirmed(value);
        }
    }

    private void enterLiveRoom() {
        // Reopens the recorded classroom with the same cid, kid, reward, task, class and room ids,
        // passing false last. It is skipped if the router yields no service.
        ClassRoomService service = (ClassRoomService) ARouter.getInstance().build("/classroom/service/classroom").navigation();
        if (null != service) {
            service.openRecordClassRoom(RendaVelBaseActivity.Companion.getCurrentActivity(), cid, kid, rewardId, taskId, classId, liveId, false);
        }
    }

    private void showInputPopup(String placeholder) {
        if (inputPopup == null) {
            inputPopup = new InputTextPopupWindow(this);
            inputPopup.setHint(placeholder);
            inputPopup.setActionListener(this::sendInputText);
        }
        inputPopup.showPopup();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_class_room_record;
    }

    @Override
    protected boolean isScreenLandscape() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        // Screen adaptation uses 375 dp measured against height, because isBaseOnWidth returns
        // false.
        return 375.0f;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    protected boolean hideStatusBar() {
        return true;
    }

    @Override
    public boolean initData() {
        // Missing extras default to 0, false or null.
        classId = getIntent().getLongExtra("lessonId", 0);
        kid = getIntent().getLongExtra("kid", 0);
        liveId = getIntent().getLongExtra("roomId", 0);
        rewardId = getIntent().getLongExtra("rewId", 0);
        taskId = getIntent().getLongExtra("taskId", 0);
        cid = getIntent().getLongExtra("cid", 0);
        offlineMode = getIntent().getBooleanExtra("playback", false);
        roomTag = getIntent().getStringExtra("extra");
        pageTag = getIntent().getStringExtra("project_name");
        projectPath = getIntent().getStringExtra("project_path");
        testUrl = getIntent().getStringExtra("test_url");
        roomType = getIntent().getIntExtra("rtype", 0);
        // With a test URL, the helper's static lesson fields are left untouched.
        if (!TextUtils.isEmpty(testUrl)) {
            return true;
        }
        // The student app also records the lesson and room pair. The teacher app records the task
        // id instead.
        if (BaseApp.isStudentApp()) {
            NewClassRoomHelper.setLessonInfo(this.classId, this.liveId);
            NewClassRoomHelper.kid = kid;
            NewClassRoomHelper.rewardId = rewardId;
            NewClassRoomHelper.cid = cid;
        } else {
            NewClassRoomHelper.taskId = taskId;
            NewClassRoomHelper.cid = cid;
            NewClassRoomHelper.rewardId = rewardId;
            NewClassRoomHelper.kid = kid;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the student app sets the full-screen window flag, and it does so before the base
        // onCreate runs.
        if (BaseApp.isStudentApp()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        // Each probe pings its host with a count of 4 and reports through webBridgeRegister.
        baiduPing = PingHelper.Companion.startPing("www.baidu.com", 4, webBridgeRegister);
        googlePing = PingHelper.Companion.startPing("www.google.com", 4, webBridgeRegister);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a bridge present, the back key is handed to the web page, and the page's answer
        // becomes the result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return webBridgeRegister != null ? webBridgeRegister.handleBackPressed() :
                    super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        // The callbacks are registered before the page is loaded, so the page's first bridge calls
        // reach this activity.
        if (null != webBridgeRegister) {
            webBridgeRegister.setRecordUserViewCallback(this);
            webBridgeRegister.setInitUserViewCallback(this);
        }
        webView.disableLongClick();
        // A test URL replaces the built URL. getUrl returns "" when there is no project path.
        webView.loadUrl(TextUtils.isEmpty(testUrl) ? getUrl() : testUrl);
        webView.setBackgroundColor(getResources().getColor(R.color.record_web_background));
    }

    private String getUrl() {
        if (TextUtils.isEmpty(projectPath)) {
            return "";
        }
        String rootPath = !projectPath.startsWith("http") && !projectPath.startsWith("file")
                ? Uri.fromFile(new File(projectPath)).toString() : projectPath;
        StringBuilder url = new StringBuilder();
        url.append("%s?");
        if (!TextUtils.isEmpty(roomTag)) {
            if (roomTag.startsWith("?")) {
                roomId = rootPath + roomTag;
            } else {
                roomId = rootPath + "?" + roomTag;
            }
            // With a room tag, offline mode is recomputed from whether the URL contains "replay"
            // anywhere, overriding the playback extra.
            offlineMode = !TextUtils.isEmpty(roomId) && roomId.contains("replay");
        } else if (BaseApp.isStudentApp()) {
            url.append("lessonid=%d&kid=%d&cid=%d&roomid=%d&" +
                    "rewid=%d");
            if (offlineMode) {
                url.append("#/replay");
            } else {
                url.append("#/student");
            }
            roomId = String.format(Locale.getDefault(), url.toString(), rootPath, classId, kid,
                    cid, liveId, rewardId);
        } else if (BaseApp.isTeacherApp()) {
            url.append("rtype=%d&kid=%d&cid=%d&taskid=%d&rewid=%d#/teacher");
            roomId = String.format(Locale.getDefault(), url.toString(), rootPath, roomType, kid,
                    cid, taskId, rewardId);
        }
        // The emergency listener is registered under pageTag only for live sessions, after offline
        // mode has been settled.
        if (!offlineMode) {
            OfflinePkgManager.registerEmergencyListener(pageTag, emergencyListener);
        }
        return roomId;
    }

    @Override
    protected boolean needMonitorKeyboard() {
        return true;
    }

    @Override
    public void onKeyboardStateChange(boolean show) {
        // When the keyboard is hidden while the popup is showing, the popup is dismissed with it.
        if (inputPopup != null && inputPopup.isShowing() && !show) {
            inputPopup.dismiss();
        }
    }

    /**
     * Method reference bound when the activity is constructed, so the same instance is registered
     * each time getUrl runs.
     */
    private final OfflinePkgManager.OPEmergencyListener emergencyListener = ClassRoomRecordActivity.this::exitOnEmergency;

    @Override
    public void releaseResources() {
        super.releaseResources();
        // Leaves the room with no bridge callback.
        stopUpload(null);

        if (null != baiduPing) {
            baiduPing.stop();
            baiduPing = null;
        }

        if (null != googlePing) {
            googlePing.stop();
            googlePing = null;
        }

        TKLog.flush();
        OfflinePkgManager.clearEmergencyListeners();
        // Turns off the shared HTTP interceptor when this screen releases.
        HttpInterceptor.getInstance().setEnabled(false);
    }

    @Override
    public void onNavClose() {
        // openRoute runs before the base close handling.
        openRoute();
        super.onNavClose();
    }
}
