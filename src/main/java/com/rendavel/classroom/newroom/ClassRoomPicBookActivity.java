/*
 * Runs a picture-book classroom screen in which a web page drives native per-user overlay views
 * and an RTC session. initData copies intent extras into fields that getUrl turns into the page
 * URL. registerListeners then hooks this activity into the web bridge and loads that page. Bridge
 * calls create overlays in userViews, keyed by uid, through addUserViewsFromArray or
 * getUserViewType, and later calls look an overlay up by uid to change it. joinRoom starts the RTC
 * engine and, on success, gives the overlays present at that moment render views before joining.
 * releaseResources leaves the room and undoes what onCreate and getUrl set up.
 */
package com.rendavel.classroom.newroom;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import cn.cydevex.diagnostics.ping.Ping;
import cn.cydevex.gray.FunctionGray;
import cn.cydevex.offlinepackage.OPEmergencyListener;
import cn.cydevex.offlinepackage.OfflinePkgManager;
import cn.cydevex.ui.ViewUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.classroom.R;
import com.rendavel.classroom.base.bridge.WebBridgeRegister;
import com.rendavel.classroom.base.bridge.callback.InitUserVideoCallback;
import com.rendavel.classroom.base.bridge.callback.InitUserViewCallback;
import com.rendavel.classroom.base.bridge.callback.JoinRoomParams;
import com.rendavel.classroom.base.bridge.callback.PictureBookCallback;
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.classroom.base.model.UserViewStyle;
import com.rendavel.classroom.base.widgets.ClassRoomBaseView;
import com.rendavel.classroom.base.widgets.ClassRoomCommonView;
import com.rendavel.classroom.helper.HttpInterceptor;
import com.rendavel.classroom.newroom.calback.ClassRoomCallback;
import com.rendavel.classroom.newroom.helper.SendStarHelper;
import com.rendavel.classroom.performance.AbnormalityMonitor;
import com.rendavel.classroom.performance.PingHelper;
import com.rendavel.classroom.widgets.PictureBookUserView;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.RTCEngineFactory;
import com.rendavel.rtc.rtc.model.JoinRoomOptions;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.rtc.rtc.model.VideoProfile;
import com.rendavel.web.callback.Callback;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.classroom.INTENSIVETYPE;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.dialog.SDAlertDlg;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Route(path = "/onlineclass/classroom/pic")
public class ClassRoomPicBookActivity extends ClassRoomBaseActivity implements PictureBookCallback, InitUserViewCallback, InitUserVideoCallback {
    /**
     * Latency probes started in onCreate outside playback mode, then stopped and cleared in
     * releaseResources.
     */
    private Ping baiduPing, googlePing;
    /**
     * Course ids read from the intent in initData; they go into the page URL and into the route
     * opened by launchAiClassRoom.
     */
    private long cid;
    private long kid;
    /**
     * URL stored by openBook and opened in a web view only in releaseResources, then cleared so it
     * opens once.
     */
    private String pendingWebUrl;
    /**
     * Lesson kind from the intent, defaulting to CLASS; getUrl compares it with REVIEW and PREVIEW
     * to pick the page, and REPLAY turns on useRtcPlayback.
     */
    private int intensiveType;

    /**
     * One overlay per uid, filled by addUserViewsFromArray and getUserViewType; a repeated uid
     * replaces the map entry, so later bridge calls reach only the newest view. bindUserVideoViews
     * gives render views only to entries present when RTC init succeeds.
     */
    private final Map<Long, PictureBookUserView> userViews = new HashMap<>();
    /**
     * Held as a field so getUrl registers this one instance with OfflinePkgManager, and
     * releaseResources clears it.
     */
    private final OPEmergencyListener emergencyListener;

    public ClassRoomPicBookActivity() {
        // An emergency for the offline package ends the room through leaveRoom; the project name
        // is not used.
        emergencyListener = projectName -> onOfflinePackageEmergency(projectName);
    }

    /**
     * Registers the view in userViews before filling it, but does not attach it; the caller adds
     * it to container.
     */
    private PictureBookUserView createUserView(MemberInfo info) {
        PictureBookUserView userView = PictureBookUserView.create(this, container, null);
        userViews.put(info.getId(), userView);
        userView.setUserInfo(info);
        return userView;
    }

    /**
     * 按 userView 数组创建并添加用户视图
     *
     * @param jsonArray 用户视图配置数组
     * @return 成功返回 0，数组为空返回 -1
     */
    private int addUserViewsFromArray(JSONArray jsonArray) {
        // Returns -1 without creating anything; any non-empty array returns 0, even if every entry
        // is skipped.
        if (jsonArray == null || jsonArray.length() < 1) {
            LogEx.warn("json array is null or empty");
            return -1;
        }
        for (int i = 0, len = jsonArray.length(); i < len; i++) {
            final JSONObject json = jsonArray.optJSONObject(i);
            // Entries that are not objects, or that lack user or location, are skipped without
            // affecting the result.
            if (json == null) {
                continue;
            }
            final JSONObject jsonUser = json.optJSONObject("user");
            final JSONObject jsonLocation = json.optJSONObject("location");
            if (jsonUser == null || jsonLocation == null) {
                continue;
            }
            MemberInfo member = new MemberInfo().fromJson(jsonUser);
            // The self user's entry supplies labelTag, which later becomes the stream id in
            // JoinRoomOptions.
            if (member.getId() == selfUserId) {
                labelTag = json.optString("streamID");
            }

            final String nickname = json.optString("nickName");
            final boolean showName = json.optBoolean("showName");
            // Defaults to -1 when absent, so only a positive playerId binds a media player video
            // to this view.
            final long playerId = json.optLong("playerId", -1);
            final boolean showView = json.optBoolean("showUserView");
            final int width = jsonLocation.optInt("width");
            final int height = jsonLocation.optInt("height");
            final int left = jsonLocation.optInt("left");
            final int top = jsonLocation.optInt("top");

            TKLog.logMessage("classroom", String.format(Locale.getDefault(),
                    "setInitViewInfo uid: %d, location: %s", member.getId(),
                    jsonLocation));
            // Because the values are ints, left < .1 means left <= 0. A location such as width 8,
            // height 120, left 40, top 30 is logged through TKLog.monitorMessage, yet the view is
            // still created with those sizes.
            if (width < 10 || height < 10 || (left < .1 || top < .1)) {
                TKLog.monitorMessage("classroom", String.format(Locale.getDefault(),
                        "setInitViewInfo invalid view uid: %d, location: %s", member.getId(),
                        jsonLocation));
            }

            PictureBookUserView userView = createUserView(member);
            // Size and margins come straight from the location object as pixel values, placing the
            // view inside the container.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.leftMargin = left;
            params.topMargin = top;
            userView.setLayoutParams(params);

            userView.setUserNameVisibility(showName);
            userView.setUserNickName(nickname);
            ViewUtil.setVisible(showView, userView);
            // A tap is forwarded to the web page through the bridge, with the uid and whether the
            // audio view was opened.
            userView.setUpClickListener(((uid, isOpenAudioView) -> {
                notifyUserViewClick(uid, isOpenAudioView);
            }));
            if (playerId > 0) {
                classroomMediaPlayer.bindVideoView(playerId, userView);
            }
            container.addView(userView);
        }
        return 0;
    }

    /**
     * Ignored while the bridge is not set.
     */
    private void notifyUserViewClick(long uid, boolean isOpenAudioView) {
        if (webBridgeRegister != null) {
            webBridgeRegister.notifyVideoOrAudioClose(uid, isOpenAudioView);
        }
    }

    /**
     * Completion of rtcEngine.init. On success it configures the engine and binds render views for
     * the current overlays, and only then joins, so the views exist when the join starts.
     */
    private void onRtcInitResult(
            RtcEngineOptions options, JoinRoomParams params, Callback callback, boolean success) {
        if (success) {
            rtcEngine.enableVideo(true);
            rtcEngine.addEventHandler(this);
            rtcEngine.muteLocalAudio(false);
            rtcEngine.muteLocalVideo(false);
            rtcEngine.setFaceRender(createFaceRender(options.useRendaVelCameraEngine()));
            // Must follow the engine setup above and precede the join below; overlays created
            // after this point get no render view.
            bindUserVideoViews(rtcEngine, options);
            rtcEngine.setVideoProfile(VideoProfile.Companion.getVIDEO_PROFILE_240X240());

            restoreSavedVolume();
            // enterTime serves as the room id and labelTag, taken from the self user's overlay
            // data, as the stream id; if no self entry arrived, labelTag keeps its earlier value.
            JoinRoomOptions opt = new JoinRoomOptions.Builder()
                            .setUserId(selfUserId)
                            .setRoomId(enterTime)
                            .setStreamId(labelTag)
                            .setRoomKey(params.getKey())
                            .setPreview(params.getPreview())
                            .setIgnoredFocus(
                                    FunctionGray.getGrayValueOrDefault("ignore_audio_focus", false))
                            .build();

            // The page's callback is wrapped in ClassRoomCallback together with the engine log
            // path and the room mode.
            rtcEngine.joinRoomWithOptions(opt,
                    new ClassRoomCallback(this, selfUserId, enterTime, rtcEngine.getLogPath(),
                            false, getRoomMode(), callback));
        } else if (callback != null) {
            JSONObject info = new JSONObject();
            // If adding the vendor fails, info stays empty, but the error is still reported with
            // code -1.
            try {
                info.put("vendor", params.getVendor());
            } catch (Throwable ignore) {
            }
            callback
                    .fail(new com.rendavel.web.bridge.Error("rtc", "Fail to init sdk.", info, -1));
        }
    }

    /**
     * Takes the same path as a normal leave, so the activity closes and the AI classroom route
     * opens two seconds later.
     */
    private void onOfflinePackageEmergency(String projectName) {
        leaveRoom();
    }

    /**
     * Builds the page URL from initData fields. As side effects it stores the URL in sessionId and
     * the project name in roomLabel, and outside playback it registers the offline emergency
     * listener.
     */
    private String getUrl() {
        String projectName = getIntent().getStringExtra("project_name");
        String projectPath = getIntent().getStringExtra("project_path");
        boolean isReview = intensiveType == INTENSIVETYPE.REVIEW.getValue();
        long startTime = getIntent().getLongExtra("start_time", 0L);
        // Any positive start_time makes the lesson a preview even when intensiveType says
        // otherwise, but replay and review are checked first below.
        boolean isPreview = intensiveType == INTENSIVETYPE.PREVIEW.getValue() || startTime > 0L;
        String path = !projectPath.startsWith("http") && !projectPath.startsWith("file")
                ? Uri.fromFile(new File(projectPath)).toString() : projectPath;
        String format = "%s?cid=%d&ctype=2&kid=%d&lessonid=%d&roomid=%d&width=%d&height=%d#/%s";
        String page;
        // Page precedence is replay, then review, then preview, then student.
        if (useRtcPlayback) {
            page = "replay";
        } else if (isReview) {
            page = "review";
        } else if (isPreview) {
            page = "preview";
            // Preview swaps lessonid for starttime and keeps the same number of arguments.
            format = "%s?cid=%d&ctype=2&kid=%d&starttime=%d&roomid=%d&width=%d&height=%d#/%s";
        } else {
            page = "student";
        }
        // 预览时第四个参数为开始时间，否则为课程 id
        sessionId = String.format(Locale.US, format, path, cid, kid,
                isPreview ? startTime : roomId, enterTime,
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels, page);
        // Playback does not register for emergencies, so an offline package emergency does not
        // close a replay.
        if (!useRtcPlayback) {
            OfflinePkgManager.setEmergencyListener(projectName, emergencyListener);
        }
        roomLabel = projectName;
        return sessionId;
    }

    @Override
    public int getUserVideoState(JSONObject json) {
        // Delegates to addUserViewsFromArray, so the page gets -1 for a missing or empty userView
        // array and 0 otherwise.
        return addUserViewsFromArray(json.optJSONArray("userView"));
    }

    @Override
    protected boolean supportsOffline() {
        return true;
    }

    @Override
    public void setBookText(long uid, String place_holder) {
        if (userViews != null) {
            // Unknown uids are ignored; the text becomes the overlay's centre tip.
            PictureBookUserView userView = userViews.get(uid);
            if (userView != null) {
                userView.setCenterTips(place_holder);
            }
        }
    }

    @Override
    public void setOptionalText(long uid, String message) {
        if (userViews != null) {
            PictureBookUserView userView = userViews.get(uid);
            if (userView != null) {
                userView.setErrorMessage(message);
            }
        }
    }

    @Override
    protected boolean shouldKeepPlayer() {
        return false;
    }

    @Override
    public void setBookLocked(long uid, boolean locked) {
        if (userViews != null) {
            PictureBookUserView userView = userViews.get(uid);
            if (userView != null) {
                userView.setLocked(locked);
            }
        }
    }

    @Override
    public void onUserViewChanged(long uid, String userAvatar) {
        if (userViews != null) {
            ClassRoomCommonView userView = userViews.get(uid);
            if (userView != null) {
                userView.setUserAvatar(userAvatar);
            }
        }
    }

    @Override
    public void setUserViewPosition(long uid, double left, double top) {
        // (0, 0) restores the view's own saved position instead of moving it to the corner; other
        // values are truncated, so 12.7, 40.2 becomes margins 12 and 40.
        PictureBookUserView userView = userViews.get(uid);
        if (userView != null) {
            if (0 == left && 0 == top) {
                userView.restorePosition();
            } else {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) userView.getLayoutParams();
                lp.leftMargin = (int) left;
                lp.topMargin = (int) top;
                userView.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void setOptionalEnabled(long uid, boolean visible) {
        PictureBookUserView userView = userViews.get(uid);
        if (userView != null) {
            userView.setShowBottomBar(visible);
        }
    }

    @Override
    public void setUserViewMuted(long uid, boolean visible) {
        if (userViews != null) {
            // Shows or hides the whole overlay for uid.
            View view = userViews.get(uid);
            ViewUtil.setVisible(visible, view);
        }
    }

    @Override
    public void setUserViewStyle(long uid, UserViewStyle style) {
        ClassRoomBaseView userView = userViews.get(uid);
        if (userView != null) {
            userView.setUserViewStyle(style);
        }
    }

    @Override
    public void setOptionalVisible(long uid, boolean visible) {
        PictureBookUserView userView = userViews.get(uid);
        if (userView != null) {
            userView.setAudioIconVisible(visible);
        }
    }

    /**
     * Called from registerListeners after the bridge callbacks are set. A test_url extra replaces
     * the built URL; in that case getUrl never runs, so sessionId, roomLabel and the emergency
     * listener are left unset. File access from file URLs is enabled because getUrl turns local
     * package paths into file URIs.
     */
    protected void initWebView() {
        webView.disableLongClick();
        webView.setAllowFileAccessFromFileURLs(true);
        String url = "";
        if (getIntent().hasExtra("test_url")) {
            url = getIntent().getStringExtra("test_url");
        } else {
            url = getUrl();
        }
        webView.loadUrl(url);
        webView.setBackgroundColor(getResources().getColor(R.color.classroom_web_background));
    }

    @Override
    public void setBookVisible(long uid, boolean visible) {
        if (userViews != null) {
            PictureBookUserView userView = userViews.get(uid);
            if (userView != null) {
                userView.setBookVisible(visible);
            }
        }
    }

    public void onUserScore(long uid, String deviceId, double score) {

    }

    @Override
    public void fetchRoomInfo(Callback callback) {
        if (rtcEngine != null) {
            rtcEngine.leaveRoom(enterTime, new ClassRoomCallback(
                    this, selfUserId, enterTime, rtcEngine.getLogPath(), true, getRoomMode(),
                    callback));
            rtcEngine.removeEventHandler(this);
        }
    }

    @Override
    public void setBookPlaying(long uid, boolean isPlaying) {
        if (userViews != null) {
            PictureBookUserView userView = userViews.get(uid);
            if (userView != null) {
                userView.setPlaying(isPlaying);
            }
        }
    }

    @Override
    public void setUserViewSpeaking(long uid, boolean square) {
        if (userViews != null) {
            PictureBookUserView userView = userViews.get(uid);
            if (userView != null) {
                // Switches the overlay's square shape, and requestLayout makes the new size take
                // effect.
                userView.setUserViewSquare(square);
                userView.requestLayout();
            }
        }
    }

    @Override
    public int getRoomMode() {
        // Fixed mode 2, passed to every ClassRoomCallback on join and leave.
        return 2;
    }

    @Override
    public int switchAudioRoute(long uid, boolean hasVideo, boolean small) {
        // The base result is returned unchanged; the overlay only mirrors whether the user has
        // video.
        int result = super.switchAudioRoute(uid, hasVideo, small);
        PictureBookUserView userView = userViews.get(uid);
        if (userView != null) {
            userView.setVideoViewVisible(hasVideo);
        }
        return result;
    }

    @Override
    public int setAudioMuted(long uid, boolean hasHand) {
        // After the base handling, hasHand drives the overlay's hand-up marker.
        int result = super.setAudioMuted(uid, hasHand);
        PictureBookUserView userView = userViews.get(uid);
        if (userView != null) {
            userView.setHandUp(hasHand);
        }
        return result;
    }

    @Override
    public void setOptionalSelected(long uid, boolean visible) {
        PictureBookUserView userView = userViews.get(uid);
        if (userView != null) {
            userView.setVideoIconVisible(visible);
        }
    }

    @Override
    public void onUserVideoUpdated(JSONObject json) {
        if (json == null) {
            return;
        }
        // A missing uid reads as 0.
        long uid = json.optLong("uid");
        PictureBookUserView userView = userViews.get(uid);
        if (userView != null) {
            userView.updateVideoState(json);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_class_room_pic_book;
    }

    @Override
    public void leaveRoom() {
        finish();
        new Handler(Looper.getMainLooper()).postDelayed(() -> launchAiClassRoom(), 2 * 1000);
    }

    @Override
    public void joinRoom(JoinRoomParams params, Callback callback) {
        // The vendor sets the engine type before the current engine is fetched, so these two calls
        // must stay in this order.
        RTCEngineFactory.getInstance().setEngineType(params.getVendor());
        rtcEngine = RTCEngineFactory.getInstance().getCurrentEngine();
        rtcEngine.setChannelId(params.getKey());

        // Camera rotation is on only for device models listed in the server config, and the check
        // runnable is enabled only on tablets.
        RtcEngineOptions options = new RtcEngineOptions
                .Builder(this, params.getVendor())
                .setBitrate(params.getBitrate())
                        .setDataCollectedCallback(this)
                        .setOrientation(Configuration.ORIENTATION_PORTRAIT)
                        .setCameraRotated(OnlineConfig.getInstance().getAndroidCameraRotateDevices()
                                .contains(Build.MODEL))
                .setUseRendaVelCameraEngine(false)
                        .setUserId(AccountImpl
                                .getImpl()
                                .getAccountIdNumber())
                        .setRoomId(enterTime)
                        .setUserName(AccountImpl
                                .getImpl()
                                .getNickName())
                .setVendorKey(params.getKey())
                        .setCheckRunnable(BaseApp.isTablet())
                        .build();
        // Init completes asynchronously; the captured options, params and callback are handed to
        // onRtcInitResult along with the success flag.
        rtcEngine.init(options, (data) -> onRtcInitResult(options, params, callback, data));
    }

    @Override
    protected boolean hideStatusBar() {
        return true;
    }

    @Override
    public boolean initData() {
        enterTime = getIntent().getLongExtra("roomId", 0L);
        roomId = getIntent().getLongExtra("lessonId", 0L);
        cid = getIntent().getLongExtra("cid", 0L);
        kid = getIntent().getLongExtra("kid", 0L);
        intensiveType = getIntent().getIntExtra("intensiveType", INTENSIVETYPE.CLASS.getValue());
        useRtcPlayback = (intensiveType == INTENSIVETYPE.REPLAY.getValue());
        // Copies kid and both ids into NewClassRoomHelper's static state.
        NewClassRoomHelper.kid = kid;
        NewClassRoomHelper.setLessonAndRoomIds(roomId, enterTime);
        return true;
    }

    @Override
    public void openBook(String url) {
        // Only stored; the page opens when releaseResources runs, and a later call overwrites an
        // earlier URL.
        pendingWebUrl = url;
    }

    @Override
    public void setVideoViewMovable(boolean visible) {
        // true hides every overlay and false shows them all.
        for (Map.Entry<Long, PictureBookUserView> entry : userViews.entrySet()) {
            ViewUtil.setVisible(!visible, entry.getValue());
        }
    }

    @Override
    public int getUserViewType(JSONObject json) {
        if (json == null) {
            return -1;
        }
        long uid = json.optLong("uid");
        final int viewType;
        if (uid == selfUserId) {
            labelTag = json.optString("streamID");
            // The self user gets view type 2 on tablets and 1 on phones; everyone else gets 0.
            viewType = BaseApp.isTablet() ? 2 : 1;

        } else {
            viewType = 0;
        }
        MemberInfo info = new MemberInfo(uid, viewType);
        PictureBookUserView pictureBookUserView = PictureBookUserView.createFromJson(container, info, json);
        userViews.put(uid, pictureBookUserView);
        // Binds the media player by uid here, while addUserViewsFromArray binds by playerId.
        classroomMediaPlayer.bindVideoView(uid, pictureBookUserView);
        return 0;
    }

    @Override
    public void sendOptionalData(JSONArray targetDeviceIds, RtcCallback cb) {
        // Replay uses playMusic and live uses playAudioAsset for the same sound, both with cb;
        // stars are then sent with a delay using targetDeviceIds and the overlays.
        if (useRtcPlayback) {
            playMusic("/assets/interactive_send_star.mp3", cb);
        } else {
            playAudioAsset("/assets/interactive_send_star.mp3", cb);
        }
        SendStarHelper.sendStarsWithDelay(handler, userViews, items, container, targetDeviceIds, cb);
    }

    @Override
    protected boolean onBackNavigationRequested() {
        // While a dialog is showing, returns true without asking the page; otherwise the page
        // decides through the bridge, and false is returned when no bridge exists.
        boolean isShowLoading = SDAlertDlg.isDialogShowing(this);
        if (isShowLoading) {
            return true;
        }
        if (webBridgeRegister != null) {
            return webBridgeRegister.notifyBackPressed();
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so routed fields are set before the base class's
        // creation steps.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);

        // Latency pings and HTTP interception run only outside replay.
        if (!useRtcPlayback) {
            PingHelper.Companion pingHelper = PingHelper.Companion;
            baiduPing = pingHelper.startPing("www.baidu.com", 2, webBridgeRegister);
            googlePing = pingHelper.startPing("www.google.com", 2, webBridgeRegister);
            HttpInterceptor.getInstance().setEnabled(true);
        }
        AbnormalityMonitor.Companion.saveInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so the screen returns to sensor landscape each time the
        // activity comes back.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void releaseResources() {
        // Teardown releases base resources, leaves the RTC room, opens the deferred book page,
        // then stops pings, switches log mode and drops the emergency listener and HTTP
        // interception set up in onCreate and getUrl.
        super.releaseResources();

        fetchRoomInfo(null);
        if (!TextUtils.isEmpty(pendingWebUrl)) {
            ARouter.getInstance()
                    .build("/webview/web/webview")
                    .withString("url", pendingWebUrl)
                    .navigation();
            // Cleared so a second release does not open the page again.
            pendingWebUrl = null;
        }
        if (baiduPing != null) {
            baiduPing.stop();
            baiduPing = null;
        }
        if (googlePing != null) {
            googlePing.stop();
            googlePing = null;
        }
        TKLog.switchLogMode0();
        OfflinePkgManager.clearEmergencyListener();
        HttpInterceptor.getInstance().setEnabled(false);
    }

    @Override
    public void setUserViewFront(long uid, boolean visible) {
        if (userViews != null) {
            ClassRoomCommonView userView = userViews.get(uid);
            if (userView != null) {
                userView.setShowAvatarView(visible);
            }
        }
    }

    @Override
    protected void registerListeners() {
        // Bridge callbacks are registered before initWebView loads the page, so calls from the
        // page already reach this activity.
        super.registerListeners();
        if (webBridgeRegister != null) {
            webBridgeRegister.setPictureBookCallback(this);
            webBridgeRegister.setInitUserVideoCallback(this);
            webBridgeRegister.setInitUserViewCallback(this);
        }
        initWebView();
    }

    @Override
    protected boolean showBlackStatusBar() {
        return false;
    }

    @Override
    public void setBookFlipEnabled(long uid, boolean enable) {
        if (userViews != null) {
            // Shows or hides the whole overlay, as setUserViewMuted does.
            View userView = userViews.get(uid);
            ViewUtil.setVisible(enable, userView);
        }
    }

    @Override
    public void setOptionalIndex(long uid, int starCount) {
        if (userViews != null) {
            PictureBookUserView userView = userViews.get(uid);
            if (userView != null) {
                userView.setStarCount(starCount);
            }
        }
    }

    @Override
    public void setUserViewVisible(long uid, boolean visible) {
        if (userViews != null) {
            PictureBookUserView userView = userViews.get(uid);
            if (userView != null) {
                userView.setShowInfoView(visible);
            }
        }
    }

    @Override
    public void updateUserViewExtra(long uid, JSONObject jsonPara) {
        // With an animation object the overlay animates to the new location; otherwise fresh
        // params replace the old ones at once. An unknown uid, null data or a missing location
        // changes nothing.
        PictureBookUserView userView = userViews.get(uid);
        if (userView == null || jsonPara == null) {
            return;
        }
        final JSONObject jsonLocation = jsonPara.optJSONObject("location");
        if (jsonLocation == null) {
            return;
        }
        final JSONObject jsonAnimation = jsonPara.optJSONObject("animation");
        final int width = jsonLocation.optInt("width");
        final int height = jsonLocation.optInt("height");
        final int left = jsonLocation.optInt("left");
        final int top = jsonLocation.optInt("top");
        if (null != jsonAnimation) {
            userView.animateLayout(jsonLocation, jsonAnimation);
        } else {
            FrameLayout.LayoutParams lpFirst = new FrameLayout.LayoutParams(width, height);
            lpFirst.leftMargin = left;
            lpFirst.topMargin = top;
            userView.setLayoutParams(lpFirst);
        }
    }

    private void launchAiClassRoom() {
        // Passes lessonid, roomid, cid and kid so the next room opens for the same lesson; it runs
        // from leaveRoom's delayed post after this activity has finished, so the front activity is
        // used.
        Param param = new Param();
        param.put("lessonid", roomId);
        param.put("roomid", enterTime);
        param.put("cid", cid);
        param.put("kid", kid);
        RouterConstants.INSTANCE.openRoute(RendaVelBaseActivity.Companion.getFrontActivity(),
                "/classroom/aiclass/direct/enter", param);
    }

    @Override
    public void setUserViewEnabled(long uid, boolean show) {
        if (userViews != null) {
            PictureBookUserView userView = userViews.get(uid);
            if (userView != null) {
                userView.setVideoViewVisible(show);
            }
        }
    }

    /**
     * 为所有用户创建视频视图并绑定渲染
     *
     * @param rtcEngine RTCEngine
     */
    private void bindUserVideoViews(RTCEngine rtcEngine, RtcEngineOptions options) {
        // Logs and returns early when renderViews, the engine or userViews is null.
        if (renderViews == null || rtcEngine == null || userViews == null) {
            TKLog.logMessage("classroom", "rtcEngine or mUserViews invalid");
            return;
        }
        //渲染所有的View
        for (Map.Entry<Long, PictureBookUserView> entry : userViews.entrySet()) {
            long uid = entry.getKey();
            PictureBookUserView pictureBookUserView = entry.getValue();
            // Each render view starts hidden, is attached to its overlay and tagged with it, then
            // stored in renderViews under the uid.
            View userVideoView = rtcEngine
                    .createRenderView(options.useRendaVelCameraEngine(),
                            NewClassRoomHelper.isNewVideoSystemEnabled());
            ViewUtil.setVisible(false, userVideoView);
            pictureBookUserView.setUpVideoView(userVideoView);
            userVideoView.setTag(pictureBookUserView);
            renderViews.put(uid, userVideoView);
        }
        //先渲染自己
        rtcEngine.setLocalView(renderViews.get(selfUserId));

        //再渲染其他用户
        for (Map.Entry<Long, View> entry : renderViews.entrySet()) {
            // Every uid other than selfUserId is bound as a remote view.
            if (selfUserId != entry.getKey()) {
                rtcEngine.setRemoteView(entry.getValue(), entry.getKey());
            }
        }
    }
}
