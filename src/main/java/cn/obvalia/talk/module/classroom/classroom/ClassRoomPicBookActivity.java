/*
 * Runs a picture-book classroom in which a web page, loaded from an offline package path or a URL,
 * drives per-user tile views laid over it by calling the PictureBookCallback methods through the
 * web bridge. initData reads the room, lesson, course, kid and intensive type from the intent, and
 * getUrl later turns those fields into the page URL. The page reports the tile layout through
 * parseUserViewList, then calls initRtcEngine. When the engine is ready, bindVideoViews gives
 * every existing tile a render view before the room is joined. The userViews map, keyed by user
 * id, is shared by all callbacks. releaseResources leaves the RTC room, stops the pings and opens
 * any pending book URL.
 */
package cn.obvalia.talk.module.classroom.classroom;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.cydevex.gray.FunctionGray;
import cn.cydevex.offlinepackage.OfflinePkgManager;
import cn.cydevex.ui.ViewUtil;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.web.WebBridge;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.classroom.bridge.WebBridgeRegister;
import cn.obvalia.talk.module.classroom.bridge.callback.PictureBookCallback;
import cn.obvalia.talk.module.classroom.classroom.newclassroom.helper.SendStarHelper;
import cn.obvalia.talk.module.classroom.helper.NewClassRoomHelper;
import cn.obvalia.talk.module.classroom.model.AlertDialogInfo;
import cn.obvalia.talk.module.classroom.model.UserViewStyle;
import cn.obvalia.talk.module.classroom.performance.AbnormityMonitor;
import cn.obvalia.talk.module.classroom.performance.PingHelper;
import cn.obvalia.talk.module.classroom.performance.ping.Ping;
import cn.obvalia.talk.module.classroom.rtc.RTCEngine;
import cn.obvalia.talk.module.classroom.rtc.RTCEngineFactory;
import cn.obvalia.talk.module.classroom.rtc.RtcCallback;
import cn.obvalia.talk.module.classroom.rtc.model.JoinRoomOptions;
import cn.obvalia.talk.module.classroom.rtc.model.RtcEngineOptions;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.onlineclass.helper.HttpInterceptor;
import com.rendavel.onlineclass.widgets.PictureBookUserView;
import com.belrano.baselogic.activity.RendaVelBaseActivity;
import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.classroom.INTENSIVETYPE;
import com.belrano.baselogic.serverconfig.OnlineConfig;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.utils.LogEx;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

@Route(path = "/onlineclass/classroom/pic")
public class ClassRoomPicBookActivity extends ClassRoomMediaPlayerActivity implements PictureBookCallback {
    /**
     * One tile per user id; put replaces the map entry when an id repeats, so the last
     * registration wins for every later lookup.
     */
    private final Map<Long, PictureBookUserView> userViews = new HashMap<>();
    private long kid;
    private long courseId;
    /**
     * Set by setBookUrl and opened as a web page only in releaseResources, which then clears it.
     */
    private String pendingWebUrl;
    /**
     * Both pings are started in onCreate only outside replay mode and are stopped and nulled in
     * releaseResources.
     */
    private Ping baiduPing;
    private Ping googlePing;
    /**
     * Intent value compared against INTENSIVETYPE values; initData defaults it to CLASS.
     */
    private int intensiveType;

    /**
     * Registered per project in getUrl; any emergency for that package exits the room, whatever
     * resource id is reported.
     */
    private final OfflinePkgManager.OPEmergencyListener emergencyListener = s -> onEmergency(
            s);

    /**
     * The project_path extra must be present, since startsWith on a null path throws. The built
     * URL is stored in pageTag and returned; the method also registers the emergency listener and
     * sets classroomName.
     */
    private String getUrl() {
        String projectName = getIntent().getStringExtra("project_name");
        String projectPath = getIntent().getStringExtra("project_path");
        boolean review = intensiveType == INTENSIVETYPE.REVIEW.getValue();
        long startTime = getIntent().getLongExtra("start_time", 0);
        boolean preview = intensiveType == INTENSIVETYPE.PREVIEW.getValue() || startTime > 0;
        if (!projectPath.startsWith("http") && !projectPath.startsWith("file")) {
            projectPath = Uri.fromFile(new File(projectPath)).toString();
        }

        // the fragment after '#/' selects the page's role
        String urlWithParam = "%s?cid=%d&ctype=2&kid=%d&lessonid=%d&roomid=%d&width=%d&height=%d#/%s";
        String courseRole = "student";
        // Replay wins over review, and review wins over preview. Preview is also chosen in CLASS
        // mode whenever start_time is positive.
        if (localMediaMode) {
            courseRole = "replay";
        } else if (review) {
            courseRole = "review";
        } else if (preview) {
            // The preview template swaps the lessonid parameter for starttime, which is why the
            // fourth argument below picks startTime in that case.
            urlWithParam = "%s?cid=%d&ctype=2&kid=%d&starttime=%d&roomid=%d&width=%d&height=%d#/%s";
            courseRole = "preview";
        }
        pageTag = String.format(Locale.getDefault(), urlWithParam, projectPath,
                courseId, kid, preview ? startTime : channelId, roomId,
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels, courseRole);

        // Replay mode registers no emergency listener, so package emergencies never end a replay.
        if (!localMediaMode) {
            OfflinePkgManager.addEmergencyListener(projectName, emergencyListener);
        }
        classroomName = projectName;
        return pageTag;
    }

    /**
     * The tile is registered in userViews before its user is set; the caller is responsible for
     * adding it to rootView.
     */
    private PictureBookUserView createUserView(MemberInfo user) {
        PictureBookUserView userView = PictureBookUserView.create(this, rootView, null);
        userViews.put(user.getId(), userView);
        userView.setUser(user);
        return userView;
    }

    /**
     * Returns -1 when the "userView" array is missing or empty, otherwise 0.
     */
    @Override
    public int parseUserViewList(JSONObject jsonObject) {
        return parseUserViews(jsonObject.optJSONArray("userView"));
    }

    /**
     * Entries lacking a "user" or "location" object are skipped silently, and the method still
     * returns 0 even if every entry was skipped. The self user's "streamID" becomes userTag, which
     * onRtcEngineReady later passes as the join token.
     */
    private int parseUserViews(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() < 1) {
            LogEx.warn("json array is null or empty");
            return -1;
        }

        int arrayCount = jsonArray.length();
        for (int i = 0; i < arrayCount; i++) {
            JSONObject userViewJson = jsonArray.optJSONObject(i);
            if (userViewJson == null) {
                continue;
            }

            JSONObject userInfoJson = userViewJson.optJSONObject("user");
            JSONObject locationJson = userViewJson.optJSONObject("location");
            if (userInfoJson == null || locationJson == null) {
                continue;
            }

            MemberInfo user = new MemberInfo().parseFromJson(userInfoJson);
            if (user.getId() == selfUserId) {
                userTag = userViewJson.optString("streamID");
            }
            String nickName = userViewJson.optString("nickName");
            boolean showName = userViewJson.optBoolean("showName");
            // playerId defaults to -1. Only a positive id registers the tile in videoViewManagers,
            // and it is keyed by playerId rather than by user id.
            long streamId = userViewJson.optLong("playerId", -1);
            boolean isShowUserInfoView = userViewJson.optBoolean("showUserView");
            int width = locationJson.optInt("width");
            int height = locationJson.optInt("height");
            int left = locationJson.optInt("left");
            int top = locationJson.optInt("top");

            TKLog.info("classroom",
                    String.format(Locale.getDefault(),
                            "setInitViewInfo uid: %d, location: %s",
                            user.getId(), locationJson.toString()));
            // This check only logs: the tile is still created with these values. Because the ints
            // are compared with 0.1, a left or top of 0 counts as invalid; for example, left 0
            // gives 0 < 0.1 and a warning.
            if (width < 10 || height < 10 || left < 0.1 || top < 0.1) {
                TKLog.warn("classroom", String.format(Locale.getDefault(),
                        "setInitViewInfo invalid view uid: %d, location: %s",
                        user.getId(), locationJson.toString()));
            }
            PictureBookUserView userView = createUserView(user);
            // Sizes and margins are taken as raw pixels, so the page must already send positions
            // in device pixels.
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(width, height);
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            userView.setLayoutParams(layoutParams);
            userView.setUserNameVisibility(showName);
            userView.setUserNickName(nickName);

            ViewUtil.setVisible(isShowUserInfoView, userView);
            // Tile clicks are forwarded to the page with the uid and the zoom flag; nothing
            // happens if the bridge is absent.
            userView.setUpClickListener((uid, b) -> onUserViewClick(uid, b));
            if (streamId > 0) {
                videoViewManagers.put(streamId, userView);
            }
            rootView.addView(userView);
        }
        return 0;
    }

    private void onUserViewClick(long uid, boolean zoomIn) {
        if (webBridgeRegister != null) {
            webBridgeRegister.onUserViewClick(uid, zoomIn);
        }
    }

    /**
     * isSelect is the result of initSdk. On success, the speaker is turned on, this activity is
     * registered as event handler, video is disabled, local audio is unmuted and the video source
     * is set. The render views are then bound before joinRoom, using userTag as the token and the
     * token argument as the channel name. On failure, the callback, if any, receives an "rtc"
     * error with code -1 and the vendor in extra.
     */
    private void onRtcEngineReady(int selectedPosition, RtcEngineOptions options,
                                  String token, boolean videoEnabled,
                                  @Nullable WebBridge.Callback callback, boolean isSelect) {
        if (isSelect) {
            rtcEngine.setSpeakerphone(true);
            rtcEngine.addEventHandler(this);
            rtcEngine.enableVideo(false);
            rtcEngine.muteLocalAudio(false);
            rtcEngine.setVideoSource2(createVideoSource(selectedPosition, options));
            bindVideoViews(rtcEngine, options);
            rtcEngine.setLogLevel(3);
            JoinRoomOptions joinRoomOptions = new JoinRoomOptions.Builder()
                    .setUserId(selfUserId).setRoomId(roomId).setToken(userTag)
                    .setChannelName(token).setVideoEnabled(videoEnabled)
                    .setAudioEnabled(FunctionGray.getBoolean("ignore_audio_focus", false)).build();
            rtcEngine.joinRoom(joinRoomOptions,
                    new ClassRoomCallback(selfUserId, roomId, rtcEngine.getLogPath(),
                            false, callback));
        } else {
            if (callback == null) {
                return;
            }
            JSONObject extra = new JSONObject();
            // If put fails, the error is swallowed and extra is sent empty.
            try {
                extra.put("vendor", selectedPosition);
            } catch (Throwable ignored) {
            }

            callback.onFailure(new WebBridge.Error("rtc",
                    "Fail to init sdk.", extra, -1));
        }
    }

    /**
     * The resource id is ignored; every emergency ends the room the same way.
     */
    private void onEmergency(String resId) {
        exitRoom();
    }

    /**
     * Reopens the same lesson, room, course and kid through the direct-enter route, launched from
     * whichever activity is current at that moment.
     */
    private void openDirectClassRoom() {
        Param param = new Param();
        param.put("lessonid", channelId);
        param.put("roomid", roomId);
        param.put("cid", courseId);
        param.put("kid", kid);

        RouterConstants.INSTANCE.openRoute(RendaVelBaseActivity.Companion.getCurrentActivity(),
                "/interactive/class/direct/enter", param);
    }

    /**
     * Each tile present at call time gets a fresh render view, created hidden, attached to the
     * tile, tagged with that tile and stored in renderViews under its uid. Tiles added later
     * through addUserView get no render view from this call. The self view becomes the local view;
     * every other entry in renderViews goes to setLocalPreviewView keyed by its uid.
     */
    private void bindVideoViews(final RTCEngine rtcEngine, RtcEngineOptions options) {
        if (null == renderViews || null == rtcEngine || null == userViews) {
            TKLog.info("classroom", "rtcEngine or mUserViews invalid");
            return;
        }
        for (Map.Entry<Long, PictureBookUserView> entry : userViews.entrySet()) {
            long uid = entry.getKey();
            PictureBookUserView userView = entry.getValue();
            final View view = rtcEngine.createRenderView(options.getRenderMode(),
                    NewClassRoomHelper.isUseNewVideoSystem());
            ViewUtil.setVisible(false, view);
            userView.setUpVideoView(view);
            view.setTag(userView);
            renderViews.put(uid, view);
        }
        this.rtcEngine.setLocalView(renderViews.get(selfUserId));
        // bind the views of the other users
        for (Map.Entry<Long, View> entry : renderViews.entrySet()) {
            if (selfUserId == entry.getKey()) {
                continue;
            }
            this.rtcEngine.setLocalPreviewView(entry.getValue(), entry.getKey());
        }
    }

    /**
     * A position of (0, 0) means reset rather than move to the corner. Any other value is
     * truncated to whole pixels, so 12.9 becomes 12. The cast assumes FrameLayout params, as
     * parseUserViews sets.
     */
    @Override
    public void updateUserViewPosition(long key, double left, double top) {
        PictureBookUserView userView = userViews.get(key);
        if (userView == null) {
            return;
        }
        if (0.0 == left && 0.0 == top) {
            userView.resetPosition();
            return;
        }

        ViewGroup.LayoutParams layoutParams = userView.getLayoutParams();
        FrameLayout.LayoutParams frameLayoutParams =
                (FrameLayout.LayoutParams) layoutParams;
        frameLayoutParams.leftMargin = (int) (left);
        frameLayoutParams.topMargin = (int) (top);
        userView.setLayoutParams(frameLayoutParams);
    }

    @Override
    public void showAlertDialog(AlertDialogInfo alert) {
        super.showAlertDialog(alert);
    }

    /**
     * The Handler is bound to the main looper, not to this activity, so the direct-room route
     * still opens two seconds after finish.
     */
    @Override
    public void exitRoom() {
        finish();
        new Handler(Looper.getMainLooper()).postDelayed(this::openDirectClassRoom, 2000);
    }

    /**
     * Leaves the RTC room without a callback and opens the pending book page once. It then stops
     * the pings, flushes the log, clears all emergency listeners and turns off the HTTP
     * interceptor that onCreate enabled outside replay.
     */
    @Override
    public void releaseResources() {
        super.releaseResources();
        exitRtcRoom(null);
        if (!TextUtils.isEmpty(pendingWebUrl)) {
            ARouter.getInstance().build("/webview/web/webview")
                    .withString("url", pendingWebUrl).navigation();
            pendingWebUrl = null;
        }
        if (null != baiduPing) {
            baiduPing.stop();
            baiduPing = null;
        }
        if (null != googlePing) {
            googlePing.stop();
            googlePing = null;
        }
        TKLog.flush();

        OfflinePkgManager.clearEmergencyListener();
        HttpInterceptor.getInstance().setEnabled(false);
    }

    @Override
    public void updateAudioIcon(long uid, boolean show) {
        PictureBookUserView userView = userViews.get(uid);
        if (userView == null) {
            return;
        }
        userView.setAudioIconVisible(show);
    }

    /**
     * Does nothing if no engine was ever created. The event handler is removed right after the
     * leave request, without waiting for its callback.
     */
    @Override
    public void exitRtcRoom(WebBridge.Callback callback) {
        if (rtcEngine != null) {
            rtcEngine.unpublishAndLeave(roomId,
                    new ClassRoomCallback(selfUserId, roomId,
                            rtcEngine.getLogPath(), true, callback));
            rtcEngine.removeEventHandler(this);
        }
    }

    @Override
    public void setAllUserViewsVisible(boolean visible) {
        for (Map.Entry<Long, PictureBookUserView> entry : userViews.entrySet()) {
            ViewUtil.setVisible(visible, entry.getValue());
        }
    }

    @Override
    public void updateUserViewStyle(long key, UserViewStyle userViewStyle) {
        PictureBookUserView userView = userViews.get(key);
        if (null == userView) {
            return;
        }
        userView.setUserViewStyle(userViewStyle);
    }

    @Override
    public void updateUserViewInfo(JSONObject userViewInfo) {
        if (null == userViewInfo) {
            return;
        }
        long uid = userViewInfo.optLong("uid");
        PictureBookUserView userView = userViews.get(uid);
        if (null == userView) {
            return;
        }
        userView.updateInfo(userViewInfo);
    }

    @Override
    public void updateUserViewSquare(long uid, boolean isSquare) {
        if (null == userViews) {
            return;
        }
        PictureBookUserView userView = userViews.get(uid);
        if (null == userView) {
            return;
        }
        userView.setUserViewSquare(isSquare);
        userView.requestLayout();
    }

    /**
     * Returns -1 only for null json; a missing uid reads as 0. Unlike parseUserViews, this
     * registers the tile in videoViewManagers under the uid and never adds it to rootView here.
     * The tile gets no render view unless bindVideoViews runs afterwards.
     */
    @Override
    public int addUserView(JSONObject json) {
        if (null == json) {
            return -1;
        }
        long uid = json.optLong("uid");
        if (uid == selfUserId) {
            userTag = json.optString("streamID");
        }
        MemberInfo userInfo = new MemberInfo(uid, 3);
        PictureBookUserView userView =
                PictureBookUserView.createFromJson(rootView, userInfo, json);
        userViews.put(uid, userView);
        videoViewManagers.put(uid, userView);
        return 0;
    }

    @Override
    public void updateShowInfoView(long uid, boolean typingShow) {
        if (null == userViews) {
            return;
        }
        PictureBookUserView userView = userViews.get(uid);
        if (null == userView) {
            return;
        }
        userView.setShowInfoView(typingShow);
    }

    /**
     * The star sound goes through the replay player in replay mode and the live player otherwise;
     * the same callback is handed both to playback and to the star animation.
     */
    @Override
    public void sendStar(JSONArray jsonArray, final RtcCallback callback) {
        if (localMediaMode) {
            playReplayAudioFile("/assets/interactive_send_star.mp3", callback);
        } else {
            playAudioFile("/assets/interactive_send_star.mp3", callback);
        }
        SendStarHelper.sendStarsToPictureBookUsers(mainHandler,
                userViews, imageViews, rootView, jsonArray, callback);
    }

    @Override
    public void setBookLocked(long uid, boolean locked) {
        if (userViews == null) {
            return;
        }

        PictureBookUserView useView = userViews.get(uid);
        if (useView == null) {
            return;
        }

        useView.setBookLocked(locked);
    }

    @Override
    public void openPictureBook(long uid, String bookName) {
        if (userViews == null) {
            return;
        }

        PictureBookUserView useView = userViews.get(uid);
        if (useView == null) {
            return;
        }

        useView.setCenterTips(bookName);
    }

    /**
     * Only stores the URL; a later call overwrites an earlier one, and opening is deferred to
     * releaseResources.
     */
    @Override
    public void setBookUrl(String url) {
        pendingWebUrl = url;
    }

    @Override
    public void updateVideoIcon(long uid, boolean show) {
        PictureBookUserView userView = userViews.get(uid);
        if (userView == null) {
            return;
        }
        userView.setVideoIconVisible(show);
    }

    /**
     * The base result is returned unchanged; the tile is updated only when one exists for the uid.
     */
    @Override
    public int updateVideoViewVisible(long uid, boolean show) {
        int ret = super.updateVideoViewVisible(uid, show);
        PictureBookUserView userView = userViews.get(uid);
        if (userView == null) {
            return ret;
        }
        userView.setVideoViewVisible(show);
        return ret;
    }

    @Override
    public void setBookVisible(long uid, boolean visible) {
        if (userViews == null) {
            return;
        }

        PictureBookUserView useView = userViews.get(uid);
        if (useView == null) {
            return;
        }

        useView.setBookVisible(visible);
    }

    @Override
    public void updateAvatarVisible(long uid, boolean visible) {
        if (userViews == null) {
            return;
        }

        PictureBookUserView useView = userViews.get(uid);
        if (useView == null) {
            return;
        }
        useView.setShowAvatarView(visible);
    }

    @Override
    public void updateBottomBarVisible(long uid, boolean show) {
        PictureBookUserView userView = userViews.get(uid);
        if (userView == null) {
            return;
        }
        userView.setShowBottomBar(show);
    }

    @Override
    public void updateErrorMessage(long uid, String message) {
        if (userViews == null) {
            return;
        }

        PictureBookUserView useView = userViews.get(uid);
        if (useView == null) {
            return;
        }

        useView.setErrorMessage(message);
    }

    /**
     * Editability is expressed by showing or hiding the whole tile.
     */
    @Override
    public void setBookEditable(long uid, boolean editable) {
        if (userViews == null) {
            return;
        }

        ViewUtil.setVisible(editable, userViews.get(uid));
    }

    @Override
    public int getLayoutResId() {
        return cn.obvalia.talk.R.layout.activity_class_course_room_picbook;
    }

    @Override
    public void updateStarCount(long uid, int count) {
        if (userViews == null) {
            return;
        }

        PictureBookUserView useView = userViews.get(uid);
        if (useView == null) {
            return;
        }

        useView.setStarCount(count);
    }

    @Override
    protected boolean hideStatusBar() {
        return true;
    }

    @Override
    protected boolean showBlackStatusBar() {
        return false;
    }

    /**
     * Always returns true. A REPLAY intensive type switches on localMediaMode, which getUrl,
     * onCreate and sendStar all consult. The ids are also copied into NewClassRoomHelper static
     * fields, so code reading them sees this room.
     */
    @Override
    public boolean initData() {
        roomId = getIntent().getLongExtra("roomId", 0);
        channelId = getIntent().getLongExtra("lessonId", 0);
        courseId = getIntent().getLongExtra("cid", 0);
        kid = getIntent().getLongExtra("kid", 0);

        intensiveType = getIntent().getIntExtra("intensiveType", INTENSIVETYPE.CLASS.getValue());
        localMediaMode = intensiveType == INTENSIVETYPE.REPLAY.getValue();

        NewClassRoomHelper.kid = kid;
        NewClassRoomHelper.lessonId = channelId;
        NewClassRoomHelper.roomId = roomId;
        return true;
    }

    @Override
    public void updateUserVolume(long key, String userTag, double volume) {
        PictureBookUserView userView = userViews.get(key);
        if (null != userView) {
            userView.updateVolume(userTag, volume);
        }
    }

    /**
     * The picture-book callback is attached after the base listeners so bridge calls reach this
     * activity; only then is the page loaded.
     */
    @Override
    protected void registerListeners() {
        super.registerListeners();
        if (webBridgeRegister != null) {
            webBridgeRegister.setPictureBookCallback(this);
        }

        initWebView();
    }

    /**
     * Expects {"location": {...}, "animation": {...}}. With an animation, the raw JSON is handed
     * to animateTo. Without one, the layout params are replaced outright, and missing sizes or
     * margins read as 0.
     */
    @Override
    public void updateUserViewLocation(long key, JSONObject location) {
        PictureBookUserView userView = userViews.get(key);
        if (null == userView || null == location) {
            return;
        }
        JSONObject viewLocation = location.optJSONObject("location");
        if (viewLocation == null) {
            return;
        }
        JSONObject animate = location.optJSONObject("animation");
        int width = viewLocation.optInt("width");
        int height = viewLocation.optInt("height");
        int left = viewLocation.optInt("left");
        int top = viewLocation.optInt("top");

        if (animate != null) {
            userView.animateTo(viewLocation, animate);
        } else {
            FrameLayout.LayoutParams frameLayoutParams =
                    new FrameLayout.LayoutParams(width, height);
            frameLayoutParams.leftMargin = left;
            frameLayoutParams.topMargin = top;
            userView.setLayoutParams(frameLayoutParams);
        }
    }

    /**
     * Picks the engine by vendor, then initialises it asynchronously. The same options instance is
     * captured by the ready lambda, so it also drives the video source and render mode there.
     */
    @Override
    public void initRtcEngine(long accountBalance, int vendor,
                              int audioProfile,
                              String token, boolean videoEnable, WebBridge.Callback callback) {
        RTCEngineFactory.getInstance().setEngineType(vendor);
        rtcEngine = RTCEngineFactory.getInstance().getCurrentEngine();
        rtcEngine.setToken(token);
        RtcEngineOptions options = new RtcEngineOptions.Builder()
                .setAudioProfile(audioProfile)
                .setDataCollectedCallback(this)
                .setAudioScenario(1)
                .setEnableAgc(OnlineConfig.getInstance()
                        .getAndroidCameraRotateDevices().contains(Build.MODEL))
                .setContext(getApplicationContext())
                .setClientRole(getWindowManager().getDefaultDisplay().getRotation())
                .setEnableAudio(false)
                .setAppId(String.valueOf(AppInstances.getAccount().getUserId()))
                .setEnableNs(NewClassRoomHelper.isMagicWindowMode(this))
                .setChannelName(AppInstances.getAccount().getUserToken())
                .setToken(token)
                .setEnableEchoCancel(BaseApp.isDebug())
                .build();
        rtcEngine.initSdk(options, isSelect -> onRtcEngineReady(vendor, options, token,
                videoEnable, callback, isSelect));
    }

    @Override
    public void setUserAvatar(long uid, String avatar) {
        if (null == userViews) {
            return;
        }
        PictureBookUserView userView = userViews.get(uid);
        if (userView == null) {
            return;
        }
        userView.setUserAvatar(avatar);
    }

    /**
     * In debug builds a test_url extra replaces the built URL. That path skips getUrl, so pageTag,
     * classroomName and the emergency listener stay unset.
     */
    protected void initWebView() {
        webView.initSettings();
        webView.setAllowFileAccessFromFileURLs(true);
        String url;
        if (BaseApp.isDebug() && getIntent().hasExtra("test_url")) {
            url = getIntent().getStringExtra("test_url");
        } else {
            url = getUrl();
        }
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl(webView, url);
        webView.setBackgroundColor(getResources().getColor(cn.obvalia.talk.R.color.c_35A8F4));
    }

    /**
     * Routing injection runs before super.onCreate. The network pings and the HTTP interceptor are
     * started only outside replay mode, while the abnormity monitor always starts.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);

        if (!localMediaMode) {
            baiduPing = PingHelper.Companion.startPing("www.baidu.com", 2,
                    webBridgeRegister);
            googlePing = PingHelper.Companion.startPing("www.google.com", 2,
                    webBridgeRegister);

            HttpInterceptor.getInstance().setEnabled(true);
        }
        AbnormityMonitor.Companion.start();
    }

    /**
     * Back is swallowed while an alert dialog is showing; otherwise the web bridge decides, and
     * its result is returned as the handled flag.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (SDAlertDlg.isShowing(this)) {
                return true;
            }
            if (null == webBridgeRegister) {
                return super.onKeyDown(keyCode, event);
            }
            return webBridgeRegister.dispatchBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Landscape is reapplied on every resume, following the sensor between the two landscape
     * directions.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void setUserViewShown(long uid, boolean b1) {
        if (userViews != null) {
            ViewUtil.setVisible(b1, userViews.get(uid));
        }
    }

    /**
     * The self tile gets the first chance to consume back; only if it declines does the base
     * handling run.
     */
    @Override
    public void handleBack() {
        if (userViews != null) {
            PictureBookUserView userView = userViews.get(selfUserId);
            if (userView != null && userView.onBackPressed()) {
                return;
            }
        }

        super.handleBack();
    }

    @Override
    public void updateVideoViewVisibility(long key, boolean visibility) {
        PictureBookUserView userView;
        if (userViews != null) {
            userView = userViews.get(key);
            if (userView != null) {
                userView.setVideoViewVisible(visibility);
            }
        }
    }

    /**
     * The base result is returned unchanged; the tile state is updated only when a tile exists for
     * the uid.
     */
    @Override
    public int updateUserViewState(long uid, boolean show) {
        int ret = super.updateUserViewState(uid, show);
        PictureBookUserView userView = userViews.get(uid);
        if (null == userView) {
            return ret;
        }

        userView.updateState(show);
        return ret;
    }

    @Override
    public void setBookLoop(long uid, boolean loop) {
        if (userViews == null) {
            return;
        }

        PictureBookUserView useView = userViews.get(uid);
        if (useView == null) {
            return;
        }

        useView.setBookLoop(loop);
    }

    @Override
    public int getClassRoomMode() {
        return 2;
    }
}
