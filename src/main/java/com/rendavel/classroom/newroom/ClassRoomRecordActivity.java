/*
 * Runs a landscape recording classroom whose layout is driven by a web page. registerListeners
 * registers the activity with the web bridge and loads either the test URL or the address built by
 * getUrl from the project path and the intent ids. The page then calls getUserViewType to place
 * RecordUserViews at pixel positions, and the other bridge callbacks move them or toggle parts of
 * them. joinRoom selects the RTC engine by vendor and initialises it. On success, onRtcEngineReady
 * attaches a render view to each user view created so far and then joins the room keyed by
 * enterTime. Leaving, and any offline-package failure, finishes the screen and re-enters it
 * through ClassRoomService two seconds later. releaseResources leaves the RTC room and stops the
 * pings.
 */
package com.rendavel.classroom.newroom;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.diagnostics.ping.Ping;
import cn.cydevex.gray.FunctionGray;
import cn.cydevex.offlinepackage.OPEmergencyListener;
import cn.cydevex.offlinepackage.OfflinePkgManager;
import cn.cydevex.ui.ViewUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.classroom.R;
import com.rendavel.classroom.base.bridge.callback.InitUserViewCallback;
import com.rendavel.classroom.base.bridge.callback.JoinRoomParams;
import com.rendavel.classroom.base.bridge.callback.RecordUserViewCallback;
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.classroom.helper.HttpInterceptor;
import com.rendavel.classroom.newroom.calback.ClassRoomCallback;
import com.rendavel.classroom.newroom.widgets.InputTextPopupWindow;
import com.rendavel.classroom.newroom.widgets.RecordUserView;
import com.rendavel.classroom.performance.PingHelper;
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
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseservice.service.ClassRoomService;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

@Route(path = "/onlineclass/classroom/record")
public class ClassRoomRecordActivity extends ClassRoomBaseActivity implements RecordUserViewCallback, InitUserViewCallback {
    /**
     * User views keyed by user id. The array is raw, so every read casts to RecordUserView. Adding
     * a second view for the same id replaces the map entry but leaves the earlier view in the
     * container.
     */
    private final LongSparseArray userViews = new LongSparseArray();
    /**
     * Built lazily by showInputPopup and reused afterwards.
     */
    private InputTextPopupWindow inputPopup;
    private String projectPath;
    private long rewId;
    private long taskId;
    private long cid;
    private long kid;
    private int rtype;
    /**
     * Started in onCreate, then stopped and cleared in releaseResources.
     */
    private Ping baiduPing;
    private Ping googlePing;
    private String testUrl;

    /**
     * If the offline package fails, the room is exited and then reopened through leaveRoom.
     */
    private final OPEmergencyListener emergencyListener = path -> onOfflinePkgFailed(path);

    @Override
    public float getSizeInDp() {
        return 375;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.f;
    }

    @Override
    protected boolean onBackNavigationRequested() {
        // The back press is consumed only if the web bridge says so; without a bridge the base
        // handling decides.
        if (null != webBridgeRegister) {
            return webBridgeRegister.notifyBackPressed();
        }

        return false;
    }

    @Override
    protected boolean hideStatusBar() {
        return true;
    }

    @Override
    protected boolean isScreenLandscape() {
        return true;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    protected boolean supportsOffline() {
        return true;
    }

    @Override
    public boolean initData() {
        // The "lessonId" extra goes into roomId and the "roomId" extra into enterTime. From here
        // on, those two fields act as the lesson id and the RTC room id in the helper, the page
        // URL and the join options.
        roomId = getIntent().getLongExtra("lessonId", 0);
        kid = getIntent().getLongExtra("kid", 0);
        enterTime = getIntent().getLongExtra("roomId", 0);
        rewId = getIntent().getLongExtra("rewId", 0);
        taskId = getIntent().getLongExtra("taskId", 0);
        cid = getIntent().getLongExtra("cid", 0);
        useRtcPlayback = getIntent().getBooleanExtra("playback", false);
        title = getIntent().getStringExtra("extra");
        roomLabel = getIntent().getStringExtra("project_name");
        projectPath = getIntent().getStringExtra("project_path");
        testUrl = getIntent().getStringExtra("test_url");
        rtype = getIntent().getIntExtra("rtype", 0);

        // With a test URL, the helper's shared ids are left as they were.
        if (!TextUtils.isEmpty(testUrl)) {
            return true;
        }

        // The regular channel stores the lesson and room ids. Other channels store the task id
        // instead. Both store kid, rewId and cid as the queue id.
        if (BaseApp.isRegularChannel()) {
            NewClassRoomHelper.setLessonAndRoomIds(roomId, enterTime);
            NewClassRoomHelper.kid = kid;
            NewClassRoomHelper.rewId = rewId;
            NewClassRoomHelper.queueId = cid;
        } else {
            NewClassRoomHelper.taskID = taskId;
            NewClassRoomHelper.queueId = cid;
            NewClassRoomHelper.rewId = rewId;
            NewClassRoomHelper.kid = kid;
        }

        return true;
    }

    @Override
    public int getRoomMode() {
        return 4;
    }

    @Override
    public void leaveRoom() {
        finish();
        // The record room is reopened 2000 ms after finishing, using whichever activity is at the
        // front at that moment.
        new Handler(Looper.getMainLooper()).postDelayed(this::openRecordRoom, 2000);
    }

    @Override
    public void fetchRoomInfo(Callback callback) {
        // The RTC room for enterTime is left, and the given callback is wrapped with the leave
        // flag set to true. With no engine, nothing runs and the callback is never called;
        // releaseResources passes null.
        if (null != rtcEngine) {
            rtcEngine.leaveRoom(enterTime, new ClassRoomCallback(this, selfUserId,
                    enterTime, rtcEngine.getLogPath(), true, getRoomMode(), callback));
        }
    }

    @Override
    protected boolean needMonitorKeyboard() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On the regular channel, full screen is set on the window before the base onCreate runs.
        if (BaseApp.isRegularChannel()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Route parameters are injected before the base onCreate.
        ARouter.getInstance().inject(this);

        super.onCreate(savedInstanceState);

        PingHelper.Companion companion = PingHelper.Companion;
        String bdUrl = "www.baidu.com";
        // Both ping handles are kept so that releaseResources can stop them.
        baiduPing = companion.startPing(bdUrl, 4, webBridgeRegister);
        String ggUrl = "www.google.com";
        googlePing = companion.startPing(ggUrl, 4, webBridgeRegister);
    }

    private void onInputConfirmed(String inputText) {
        // Empty text, or a missing bridge, drops the input silently.
        if (!TextUtils.isEmpty(inputText) && null != webBridgeRegister) {
            webBridgeRegister.notifyInputText(inputText);
        }
    }

    private void openRecordRoom() {
        ClassRoomService service = (ClassRoomService) ARouter.getInstance()
                .build("/classroom/service/classroom")
                .navigation();
        if (null != service) {
            // The record room is re-entered with the same ids this screen was opened with, and the
            // final argument is false.
            service.enterClassRoomRecord(RendaVelBaseActivity.Companion.getFrontActivity(),
                    cid, kid, rewId, taskId, roomId, enterTime, false);
        }
    }

    /**
     * Always returns 0. labelTag is overwritten on every call, even when there is no location, so
     * the join uses the stream id from the last call. Without a location, no view is created.
     */
    private int addUserView(JSONObject earlyParams) {
        if (earlyParams != null) {
            JSONObject jsonLocation = earlyParams.optJSONObject("location");
            long userId = earlyParams.optLong("uid");
            labelTag = earlyParams.optString("streamID");
            if (jsonLocation != null) {
                int w = jsonLocation.optInt("width");
                int h = jsonLocation.optInt("height");
                int l = jsonLocation.optInt("left");
                int t = jsonLocation.optInt("top");

                RecordUserView userView = createUserView(userId);
                // The location is used in pixels as given. For example, width 160, height 120,
                // left 20 and top 30 give a 160x120 view with margins 20 and 30.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
                layoutParams.leftMargin = l;
                layoutParams.topMargin = t;
                userView.setLayoutParams(layoutParams);

                TKLog.logMessage("classroom", String.format(Locale.getDefault(),
                        "setUserView uid: %d, location: %s", userId, jsonLocation));

                // The left and top values are ints, so this check fires for a side under 10 or an
                // offset of 0 or less. A left of 0 is therefore reported, but the view is still
                // added.
                if (w < 10 || h < 10 || l < 0.1 || t < 0.1) {
                    TKLog.monitorMessage("classroom", String.format(Locale.getDefault(),
                            "setUserView invalid view uid: %d, location: %s", userId, jsonLocation));
                }

                // Only positive user ids are bound to the media player.
                if (userId > 0) {
                    classroomMediaPlayer.bindVideoView(userId, userView);
                }
                userView.setCornerSize(3, ResourcesUtils.getDrawable(this, R.color.g));

                container.addView(userView);
            }
        }
        return 0;
    }

    private RecordUserView createUserView(long uid) {
        // The view is inflated against the container and registered under its id before it is
        // attached. addUserView attaches it.
        RecordUserView userView = RecordUserView.newInstance(ClassRoomRecordActivity.this, container);
        userViews.put(uid, userView);
        userView.setUserId(uid);
        return userView;
    }

    private void showInputPopup(String hint) {
        // The popup is built once, and the hint is updated with the latest one on every call.
        if (null == inputPopup) {
            inputPopup = new InputTextPopupWindow(ClassRoomRecordActivity.this);
            inputPopup.setActionListener(this::onInputConfirmed);
        }
        inputPopup.setHint(hint);
        inputPopup.showAtBottom();
    }

    @Override
    public void onKeyboardStateChange(boolean isShow) {
        // The popup closes when the keyboard hides while the popup is showing; the keyboard
        // opening changes nothing.
        if (null != inputPopup && inputPopup.isShowing() && !isShow) {
            inputPopup.dismiss();
        }
    }

    @Override
    public void setPanelTitle(String hint) {
        showInputPopup(hint);
    }

    @Override
    public void setUserViewMuted(long userId, boolean isShow) {
        if (null != userViews) {
            ViewUtil.setVisible(isShow, (View) userViews.get(userId));
        }
    }

    @Override
    public int getUserViewType(JSONObject earlyParams) {
        // A null input gives -1; any other input creates the view and gives 0.
        if (null == earlyParams) {
            return -1;
        }
        return addUserView(earlyParams);
    }

    @Override
    public void setUserViewVisible(long userId, boolean isShow) {
        if (null != userViews) {
            // The visible flag maps to the online count's visibility. An unknown user id is
            // ignored, as in the setters below.
            RecordUserView userView = (RecordUserView) userViews.get(userId);
            if (null != userView) {
                userView.setOnlineCountVisible(isShow);
            }
        }
    }

    @Override
    public void setRecordUserName(long userId, String count) {
        if (null != userViews) {
            // The name callback writes its text into the online count.
            RecordUserView userView = (RecordUserView) userViews.get(userId);
            if (null != userView) {
                userView.setOnlineCount(count);
            }
        }
    }

    @Override
    public void setUserViewFront(long userId, boolean isShow) {
        if (null != userViews) {
            // The front flag maps to the avatar's visibility.
            RecordUserView userView = (RecordUserView) userViews.get(userId);
            if (null != userView) {
                userView.setAvatarVisible(isShow);
            }
        }
    }

    @Override
    public void setUserViewEnabled(long userId, boolean isShow) {
        if (null != userViews) {
            // The enabled flag maps to the video view's visibility.
            RecordUserView userView = (RecordUserView) userViews.get(userId);
            if (null != userView) {
                userView.setVideoViewVisible(isShow);
            }
        }
    }

    @Override
    public void updateUserViewExtra(long userId, JSONObject data) {
        RecordUserView userView = (RecordUserView) userViews.get(userId);
        if (userView == null || data == null) {
            return;
        }

        // Only the location is applied, using the same pixel layout as addUserView. Other keys, or
        // a missing location, leave the view unchanged.
        JSONObject jsonLocation = data.optJSONObject("location");
        if (jsonLocation != null) {
            int w = jsonLocation.optInt("width");
            int h = jsonLocation.optInt("height");
            int l = jsonLocation.optInt("left");
            int t = jsonLocation.optInt("top");
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = l;
            layoutParams.topMargin = t;
            userView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void joinRoom(JoinRoomParams param, Callback callback) {
        // On tablets, a nonzero room id from the page replaces the one from the intent.
        if (BaseApp.isTablet() && param.getRoomID() != 0) {
            enterTime = param.getRoomID();
        }

        RTCEngineFactory.getInstance().setEngineType(param.getVendor());
        rtcEngine = RTCEngineFactory.getInstance().getCurrentEngine();
        rtcEngine.setChannelId(param.getKey());
        // The engine is given a portrait orientation even though the screen is landscape. The
        // camera is marked as rotated when the device model is listed in the online config, and
        // the check runnable is turned on only for tablets.
        final RtcEngineOptions eo = new RtcEngineOptions.Builder(this, param.getVendor())
                .setBitrate(param.getBitrate())
                .setDataCollectedCallback(this)
                .setOrientation(Configuration.ORIENTATION_PORTRAIT)
                .setCameraRotated(OnlineConfig.getInstance().getAndroidCameraRotateDevices().contains(Build.MODEL))
                .setUserId(AccountImpl.getImpl().getAccountIdNumber())
                .setRoomId(enterTime)
                .setUserName(AccountImpl.getImpl().getNickName())
                .setUseRendaVelCameraEngine(false)
                .setVendorKey(param.getKey())
                .setCheckRunnable(BaseApp.isTablet())
                .build();

        // The outcome arrives through this callback, which passes the options, the params and the
        // bridge callback on to onRtcEngineReady.
        rtcEngine.initEngine(eo, (isSuccess) ->
                onRtcEngineReady(eo, param, callback, isSuccess));
    }

    private void onRtcEngineReady(RtcEngineOptions eo, JoinRoomParams param,
                                  Callback callback, boolean isSuccess) {
        if (isSuccess) {
            // The order is: enable video, register events, set the face render, attach render
            // views, set the video profile, restore the volume, and only then join. Only user
            // views created before this point get render views.
            rtcEngine.enableVideo(true);

            rtcEngine.addEventHandler(this);

            // No engine holds a mirror or beauty switch of its own: the mirror is the video profile's (the 240x240
            // profile set below has none), the beauty the face render's.
            rtcEngine.setFaceRender(createFaceRender(eo.useRendaVelCameraEngine()));

            setUpUserVideoViews(rtcEngine, eo);

            rtcEngine.setVideoProfile(VideoProfile.Companion.getVIDEO_PROFILE_240X240());

            restoreSavedVolume();

            // The stream id is the labelTag from the last addUserView call. The audio-focus
            // setting comes from a gray switch that defaults to false.
            final JoinRoomOptions.Builder builder = new JoinRoomOptions.Builder()
                    .setUserId(selfUserId)
                    .setRoomId(enterTime)
                    .setStreamId(labelTag)
                    .setRoomKey(param.getKey())
                    .setPreview(param.getPreview())
                    .setIgnoredFocus(FunctionGray.getGrayValueOrDefault("ignore_audio_focus", false));
            rtcEngine.joinRoomWithOptions(builder.build(), new ClassRoomCallback(this, selfUserId,
                    enterTime, rtcEngine.getLogPath(), false, getRoomMode(), callback));
        } else if (callback != null){
            // When init fails, the bridge gets an "rtc" error with code -1 and the vendor in ext.
            // With a null callback, the failure is silent.
            JSONObject ext = new JSONObject();
            try {
                ext.put("vendor", param.getVendor());
            } catch (Throwable ignored) {}
            callback.fail(new com.rendavel.web.bridge.Error("rtc", "Fail to init sdk.", ext, -1));
        }
    }

    private void setUpUserVideoViews(RTCEngine rtcEngine, RtcEngineOptions eo) {
        if (null == rtcEngine || null == userViews) {
            TKLog.logMessage("classroom", "rtcEngine or mUserViews invalid");
            return;
        }

        // The sparse array is walked by index. renderViews is written without a null check, so it
        // must already exist. The self user gets the local view and all others get remote views.
        for (int i = 0; i < userViews.size(); i++) {
            long uid = userViews.keyAt(i);
            RecordUserView userView = (RecordUserView) userViews.valueAt(i);
            View renderView = rtcEngine.createRenderView(eo.useRendaVelCameraEngine(), NewClassRoomHelper.isNewVideoSystemEnabled());
            userView.setUpVideoView(renderView);
            renderViews.put(uid, renderView);
            if (selfUserId == uid) {
                this.rtcEngine.setLocalView(renderView);
            } else {
                this.rtcEngine.setRemoteView(renderView, uid);
            }
        }
    }

    @Override
    protected void registerListeners() {
        // The bridge callbacks are registered before the page loads, so the page's first calls
        // reach this activity.
        super.registerListeners();

        if (null != webBridgeRegister) {
            webBridgeRegister.setRecordUserViewCallback(this);
            webBridgeRegister.setInitUserViewCallback(this);
        }

        webView.disableLongClick();
        webView.loadUrl(TextUtils.isEmpty(testUrl) ? getUrl() : testUrl);
        webView.setBackgroundColor(getResources().getColor(R.color.k));
    }

    private String getUrl() {
        // Without a project path, an empty URL is returned and no emergency listener is set.
        if (TextUtils.isEmpty(projectPath)) {
            return "";
        }
        String localPrefix = "%s?";

        String path = projectPath;
        if (!projectPath.startsWith("http") && !projectPath.startsWith("file")) {
            path = Uri.fromFile(new File(projectPath)).toString();
        }

        if (!TextUtils.isEmpty(title)) {
            if (title.startsWith("?")) {
                sessionId = path + title;
            } else {
                sessionId = path + "?" + title;
            }

            // A title containing "replay" switches to playback, overriding the intent's flag.
            useRtcPlayback = !TextUtils.isEmpty(sessionId) && sessionId.contains("replay");
        } else if (BaseApp.isRegularChannel()) {
            localPrefix += "lessonid=%d&kid=%d&cid=%d&roomid=%d&rewid=%d";
            if (useRtcPlayback) {
                localPrefix += "#/replay";
            } else {
                localPrefix += "#/student";
            }

            sessionId = String.format(Locale.US, localPrefix, path,
                    roomId, kid, cid, enterTime, rewId);
        } else if (BaseApp.isTablet()) {
            localPrefix += "rtype=%d&kid=%d&cid=%d&taskid=%d&rewid=%d#/teacher";
            sessionId = String.format(Locale.US, localPrefix, path,
                    rtype, kid, cid, taskId, rewId);
        }

        // A failing offline package for roomLabel triggers leaveRoom, but only outside playback;
        // releaseResources clears the listener.
        if (!useRtcPlayback) {
            OfflinePkgManager.setEmergencyListener(roomLabel, emergencyListener);
        }
        return sessionId;
    }

    private void onOfflinePkgFailed(String message) {
        // The failure message is ignored; the room is simply reopened.
        leaveRoom();
    }

    @Override
    public void onNavClose() {
        // The route carried in the params is opened before the base close runs.
        openRouteFromParam();
        super.onNavClose();
    }

    @Override
    public void onUserViewChanged(long userId, String imgUrl) {
        if (null != userViews) {
            RecordUserView userView = (RecordUserView) userViews.get(userId);
            if (null != userView) {
                userView.setUserAvatar(imgUrl);
            }
        }
    }

    @Override
    public void releaseResources() {
        super.releaseResources();

        // The RTC room is left with no callback to report to.
        fetchRoomInfo(null);

        if (null != baiduPing) {
            baiduPing.stop();
            baiduPing = null;
        }

        if (null != googlePing) {
            googlePing.stop();
            googlePing = null;
        }

        // The log mode, the offline emergency listener and the HTTP interceptor are all reset on
        // release.
        TKLog.switchLogMode0();
        OfflinePkgManager.clearEmergencyListener();
        HttpInterceptor.getInstance().setEnabled(false);
    }
}
