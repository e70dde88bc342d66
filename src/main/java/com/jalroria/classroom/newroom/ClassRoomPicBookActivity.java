/*
 * Runs a landscape picture-book classroom in which a web page, loaded into the main web view,
 * drives the lesson through bridge callbacks. This activity builds native per-user views over the
 * content layout and keeps them in a map keyed by user id. The page first calls setInitViewInfo or
 * initUserView to create those views. joinRoom then creates the RTC engine; once init succeeds, it
 * gives each view already in the map a video view and joins the channel. Most setters look up a
 * view by uid and do nothing when it is absent. releaseResources leaves the channel, opens any
 * pending web URL and stops the pings.
 */
package com.jalroria.classroom.newroom;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.cydevex.gray.FunctionGray;
import cn.cydevex.offlinepackage.OfflinePkgManager;
import cn.cydevex.ui.ViewUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalroria.classroom.R;
import com.jalroria.classroom.newroom.calback.ClassRoomCallback;
import com.jalroria.classroom.newroom.helper.SendStarHelper;
import com.jalroria.classroom.performance.AbnormalityMonitor;
import com.jalroria.classroom.performance.PingHelper;
import com.rendavel.classroom.base.bridge.WebBridgeRegister;
import com.rendavel.classroom.base.bridge.callback.InitUserVideoCallback;
import com.rendavel.classroom.base.bridge.callback.InitUserViewCallback;
import com.rendavel.classroom.base.bridge.callback.JoinRoomParams;
import com.rendavel.classroom.base.bridge.callback.PictureBookCallback;
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.classroom.base.model.UserViewStyle;
import com.rendavel.onlineclass.helper.HttpInterceptor;
import com.rendavel.onlineclass.widgets.PictureBookUserView;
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
import com.obvalia.baselogic.utils.ping.Ping;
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

/**
 * ARouter opens this activity under this path; the intent extras read in initData and getUrl come
 * with that navigation.
 */
@Route(path = "/onlineclass/classroom/pic")
public class ClassRoomPicBookActivity extends ClassRoomBaseActivity implements PictureBookCallback, InitUserViewCallback, InitUserVideoCallback {
    /**
     * initData reads these from the intent; they go into the page URL and into the parameters for
     * the AI class route.
     */
    private long courseId;
    private long kidId;

    /**
     * Read once in initData; REPLAY sets offlineMode, while REVIEW and PREVIEW choose the user
     * type and URL shape in getUrl.
     */
    private int intensiveType;

    /**
     * Started in onCreate only outside replay mode; releaseResources stops them and sets them to
     * null.
     */
    private Ping baiduPing;
    private Ping googlePing;


    /**
     * Registered on the template path in getUrl; any emergency, whatever the item name, switches
     * to the AI class.
     */
    private final OfflinePkgManager.OPEmergencyListener emergencyListener = name -> onEmergency(name);

    /**
     * Each user view, keyed by uid; a second view for the same uid replaces the map entry, so
     * later lookups reach only the newest one.
     */
    private final Map<Long, PictureBookUserView> userViews = new HashMap<>();


    /**
     * Puts the view into the map before returning, so the caller only has to lay it out and add it
     * to the layout.
     */
    private PictureBookUserView createUserView(MemberInfo memberInfo) {
        PictureBookUserView userView = PictureBookUserView.inflate(this, contentLayout, null);
        userViews.put(memberInfo.getUid(), userView);
        userView.setUser(memberInfo);
        return userView;
    }

    /**
     * Returns -1 when the array is null or empty and 0 otherwise, even if every entry was skipped.
     * An entry without a "user" or "location" object is dropped. For the local user, the entry's
     * streamID becomes userRole, which joinRtcRoom later uses as the stream id.
     */
    private int initUserViews(JSONArray userViewsInfo) {
        if (userViewsInfo == null || userViewsInfo.length() < 1) {
            LogEx.error("json array is null or empty");
            return -1;
        }

        int userViewsCount = userViewsInfo.length();

        for (int i = 0; i < userViewsCount; ++i) {
            JSONObject viewInfo = userViewsInfo.optJSONObject(i);
            if (viewInfo == null) {
                continue;
            }

            JSONObject user = viewInfo.optJSONObject("user");
            JSONObject location = viewInfo.optJSONObject("location");

            if (user == null || location == null) {
                continue;
            }

            MemberInfo memberInfo = new MemberInfo().parse(user);

            if (memberInfo.getUid() == selfUserId) {
                userRole = viewInfo.optString("streamID");
            }

            String nickName = viewInfo.optString("nickName");
            boolean showUserName = viewInfo.optBoolean("showName");
            long playerId = viewInfo.optLong("playerId", -1L);
            boolean isNormalViewSize = viewInfo.optBoolean("showUserView");

            int width = location.optInt("width");
            int height = location.optInt("height");
            int left = location.optInt("left");
            int top = location.optInt("top");

            TKLog.info("classroom", String.format(Locale.getDefault(), "setInitViewInfo uid: %d, location: %s", memberInfo.getUid(), location));

            // Only a warning: the view is still built with these values. The ints are compared
            // with 0.1, so left 0 gives 0 < 0.1, logs the warning and still places the view at
            // margin 0.
            if (width < 10 || height < 10 || left < 0.1 || top < 0.1) {
                TKLog.warn("classroom", String.format(Locale.getDefault(), "setInitViewInfo invalid view uid: %d, location: %s", memberInfo.getUid(), location));
            }

            PictureBookUserView userView = createUserView(memberInfo);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            userView.setLayoutParams(layoutParams);
            userView.setUserNameVisibility(showUserName);
            userView.setUserNickName(nickName);
            // A view with showUserView false is still added, bound and registered; it just starts
            // hidden.
            ViewUtil.setVisible(isNormalViewSize, userView);

            userView.setUpClickListener((userId, b) -> notifyUserViewClick(userId, b));
            // playerId defaults to -1 when missing, so only positive ids are bound to the media
            // player.
            if (playerId > 0) {
                mediaPlayer.bindPlayerView(playerId, userView);
            }

            contentLayout.addView(userView);
        }

        return 0;
    }

    /**
     * Forwards a user-view click to the web page; nothing happens while there is no bridge.
     */
    private void notifyUserViewClick(long userId, boolean isNormalViewSize) {
        if (webBridgeRegister != null) {
            webBridgeRegister.onUserViewClick(userId, isNormalViewSize);
        }
    }


    /**
     * Runs from the engine's init callback. On success it configures the engine and binds video
     * views before it sets the profile and joins. On failure it reports a "rtc" error carrying the
     * vendor, or does nothing when callback is null.
     */
    private void joinRtcRoom(RtcEngineOptions options, JoinRoomParams joinRoomParams, Callback callback, boolean initResult) {
        if (initResult) {
            rtcEngine.enableAudio(true);
            rtcEngine.addRtcListener(this);
            rtcEngine.enableSpeaker(false);
            rtcEngine.enableMirror(false);

            rtcEngine.setCameraCapture(createFaceRender(options.useRendaVelCameraEngine()));

            // Uses the map as it stands now; user views created after this point get no video view
            // from here.
            bindUserVideoViews(rtcEngine, options);
            rtcEngine.setVideoProfile(VideoProfile.Companion.getVIDEO_PROFILE_240X240());

            restoreVolumes();

            // userRole is the streamID taken from the local user's entry in setInitViewInfo or
            // initUserView.
            JoinRoomOptions joinRoomOptions = new JoinRoomOptions.Builder()
                    .setUserId(selfUserId)
                    .setRoomId(liveId)
                    .setStreamId(userRole)
                    .setRoomKey(joinRoomParams.getRoomKey())
                    .setPreview(joinRoomParams.isPreview())
                    .setIgnoredFocus(FunctionGray.isEnabled("ignore_audio_focus", false))
                    .build();
            // The join callback is built with false here, while leaveRoom builds the same callback
            // type with true.
            rtcEngine.joinChannel(joinRoomOptions, new ClassRoomCallback(this,
                    selfUserId, liveId, rtcEngine.getLogPath(), false, getRoomType(), callback));


        } else {
            if (callback == null) {
                return;
            }

            JSONObject errJSON = new JSONObject();
            // If putting the vendor fails, the failure is ignored and the error is still reported,
            // without the vendor.
            try {
                errJSON.put("vendor", joinRoomParams.getVendor());
            } catch (Throwable ignored) {

            }

            callback.onFailure(new com.rendavel.web.bridge.Error("rtc", "Fail to init sdk.", errJSON, -1));
        }
    }

    /**
     * Ignores the item id; any emergency leads to the same switch.
     */
    private void onEmergency(String itemId) {
        switchToAiClass();
    }

    /**
     * Set by the web page; releaseResources opens it in a web view and then clears it.
     */
    private String pendingWebUrl;

    /**
     * Opens from whichever activity is current, because switchToAiClass has already finished this
     * one 2000 ms earlier.
     */
    private void navigateToAiClass() {
        Param param = new Param();
        param.put("lessonid", classId);
        param.put("roomid", liveId);
        param.put("cid", courseId);
        param.put("kid", kidId);

        RouterConstants.INSTANCE.openRoute(RendaVelBaseActivity.Companion.getCurrentActivity(), "/classroom/aiclass/direct/enter", param);
    }

    @Override
    public void switchToAiClass() {
        // The Handler is bound to the main looper, not to this activity, so the delayed navigation
        // still runs after finish().
        finish();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateToAiClass();
            }
        }, 2000);
    }

    @Override
    public void setPendingWebUrl(String url) {
        pendingWebUrl = url;
    }

    /**
     * Creates one hidden video view per user view and links the two both ways: the user view holds
     * the video view, and the video view's tag holds the user view. Each video view is stored in
     * videoViews by uid. The local user's video view becomes the local render target and every
     * other uid gets a remote one.
     */
    private void bindUserVideoViews(RTCEngine rtcEngine, RtcEngineOptions options) {
        if (videoViews == null || rtcEngine == null || userViews == null) {
            TKLog.info("classroom", "rtcEngine or mUserViews invalid");
            return;
        }

        for (Map.Entry<Long, PictureBookUserView> item : userViews.entrySet()) {
            Long uid = item.getKey();
            PictureBookUserView userView = item.getValue();
            View videoView = rtcEngine.createVideoView(options.useRendaVelCameraEngine(), NewClassRoomHelper.useTextureView());
            ViewUtil.setVisible(false, videoView);
            userView.setUpVideoView(videoView);
            videoView.setTag(userView);
            videoViews.put(uid, videoView);
        }

        rtcEngine.setLocalVideoView((View) videoViews.get(selfUserId));

        for (Map.Entry<Long, View> item : videoViews.entrySet()) {
            if (selfUserId != item.getKey()) {
                rtcEngine.setRemoteVideoView(item.getValue(), item.getKey());
            }
        }
    }

    @Override
    public int getRoomType() {
        // Passed to ClassRoomCallback on both join and leave.
        return 2;
    }

    /**
     * Routes the payload by its "uid" field; when uid is missing, optLong gives 0, which finds a
     * view only if one is keyed by 0.
     */
    @Override
    public void updateUserData(JSONObject udata) {
        if (udata == null) {
            return;
        }

        long uid = udata.optLong("uid");

        PictureBookUserView userView = userViews.get(uid);
        if (userView == null) {
            return;
        }

        userView.updateData(udata);
    }

    /**
     * The vendor must be set on the factory before createEngine so the engine matches it. init is
     * asynchronous, and the join continues in joinRtcRoom. The camera counts as rotated when the
     * device model is in the configured list, and the check runnable is enabled only in the
     * teacher app.
     */
    @Override
    public void joinRoom(JoinRoomParams joinRoomParams, Callback callback) {
        RTCEngineFactory.getInstance().setVendor(joinRoomParams.getVendor());
        rtcEngine = RTCEngineFactory.getInstance().createEngine();
        rtcEngine.setAppKey(joinRoomParams.getRoomKey());

        RtcEngineOptions options = new RtcEngineOptions.Builder(this, joinRoomParams.getVendor())
                .setBitrate(joinRoomParams.getBitrate())
                .setDataCollectedCallback(this)
                .setOrientation(Configuration.ORIENTATION_PORTRAIT)
                .setCameraRotated(OnlineConfig.getInstance().getCameraRotatedModels().contains(Build.MODEL))
                .setUseRendaVelCameraEngine(false)
                .setUserId(AccountImpl.getInstance().getUserId())
                .setRoomId(liveId)
                .setUserName(AccountImpl.getInstance().getUserName())
                .setVendorKey(joinRoomParams.getRoomKey())
                .setCheckRunnable(BaseApp.isTeacherApp() ? true : false).build();

        rtcEngine.init(options, initResult -> {
            joinRtcRoom(options, joinRoomParams, callback, initResult);
        });

    }

    /**
     * A move to (0, 0) resets the view's position instead of moving it to the origin. Other
     * coordinates are truncated, so 12.7 becomes a 12 px margin. The cast relies on the view
     * already having FrameLayout params, as initUserViews gives it.
     */
    @Override
    public void moveUserView(long userId, double x, double y) {
        PictureBookUserView userView = userViews.get(userId);
        if (userView != null) {
            if ((0d == x) && (0d == y)) {
                userView.resetPosition();
            } else {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)userView.getLayoutParams();
                layoutParams.leftMargin = (int) x;
                layoutParams.topMargin = (int) y;
                userView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_class_room_pic_book;
    }

    @Override
    protected boolean hideStatusBar() {
        return true;
    }

    @Override
    protected boolean showBlackStatusBar() {
        return false;
    }

    @Override
    public void setAudioIconVisible(long userId, boolean visible) {
        PictureBookUserView userView = userViews.get(userId);
        if (userView != null) {
            userView.setAudioIconVisible(visible);
        }
    }

    @Override
    public void setUserVisible(long userId, boolean visible) {
        if (null != userViews) {
            ViewUtil.setVisible(visible, userViews.get(userId));
        }
    }

    /**
     * Replay mode plays the sound through the replay player; both modes then animate the stars
     * with the same callback.
     */
    @Override
    public void sendStars(JSONArray donationInfo, RtcCallback callback) {
        if (offlineMode) {
            playReplayAsset("/assets/interactive_send_star.mp3", callback);
        } else {
            playAsset("/assets/interactive_send_star.mp3", callback);
        }

        SendStarHelper.sendStarsFromJson(mainHandler, userViews, listItems, contentLayout, donationInfo, callback);
    }

    @Override
    public void setVideoIconVisible(long userId, boolean isOpen) {
        PictureBookUserView userView = userViews.get(userId);
        if (userView != null) {
            userView.setVideoIconVisible(isOpen);
        }
    }

    @Override
    public void setBottomBarVisible(long userId, boolean isOpen) {
        PictureBookUserView bookUserView = userViews.get(userId);
        if (bookUserView != null) {
            bookUserView.setShowBottomBar(isOpen);
        }
    }

    @Override
    public void setInfoViewVisible(long userId, boolean isOpen) {
        if (null != userViews) {
            PictureBookUserView userView = userViews.get(userId);
            if (userView != null) {
                userView.setShowInfoView(isOpen);
            }
        }
    }

    @Override
    public void setUserCenterTips(long userId, String message) {
        if (null != userViews) {
            PictureBookUserView userView = userViews.get(userId);
            if (userView != null) {
                userView.setCenterTips(message);
            }
        }
    }

    @Override
    public void setUserErrorMessage(long userId, String message) {
        if (null != userViews) {
            PictureBookUserView userView = userViews.get(userId);
            if (userView != null) {
                userView.setErrorMessage(message);
            }
        }
    }

    @Override
    public void setUserStarCount(long userId, int starCount) {
        if (null != userViews) {
            PictureBookUserView userView = userViews.get(userId);
            if (userView != null) {
                userView.setStarCount(starCount);
            }
        }
    }

    /**
     * Needs both the view and a "location" object. With an "animation" object it hands the raw
     * location to animateTo; otherwise it applies size and margins at once. Missing fields become
     * 0 through optInt.
     */
    @Override
    public void updateUserViewLocation(long userId, JSONObject animationConfig) {
        PictureBookUserView bookUserView = userViews.get(userId);
        if (bookUserView == null || animationConfig == null) {
            return;
        }

        JSONObject locationConfig = animationConfig.optJSONObject("location");
        if (locationConfig == null) {
            return;
        }

        JSONObject animation = animationConfig.optJSONObject("animation");

        int width = locationConfig.optInt("width");
        int height = locationConfig.optInt("height");
        int left = locationConfig.optInt("left");
        int top = locationConfig.optInt("top");

        if (animation != null) {

            bookUserView.animateTo(locationConfig, animation);
        } else {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            bookUserView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setUserViewVisibility(long userId, boolean visible) {
        if (null != userViews) {
            ViewUtil.setVisible(visible, userViews.get(userId));
        }
    }

    @Override
    public void setUserSpeaking(long userId, boolean visible) {
        if (null != userViews) {
            PictureBookUserView userView = userViews.get(userId);
            if (userView != null) {
                userView.setSpeaking(visible);
            }
        }
    }

    @Override
    public void setUserVideoViewVisible(long userId, boolean visible) {
        if (null != userViews) {
            PictureBookUserView userView = userViews.get(userId);
            if (userView != null) {
                userView.setVideoViewVisible(visible);
            }
        }
    }

    @Override
    public void setAvatarViewVisible(long userId, boolean visible) {
        if (null != userViews) {
            PictureBookUserView userView = userViews.get(userId);
            if (userView != null) {
                userView.setShowAvatarView(visible);
            }
        }
    }

    @Override
    public void setUserViewSquare(long userId, boolean isOpen) {
        if (null != userViews) {
            PictureBookUserView userView = userViews.get(userId);
            if (userView != null) {
                userView.setUserViewSquare(isOpen);
                userView.requestLayout();
            }
        }
    }

    @Override
    public void updateUserAvatar(long userId, String avatarUrl) {
        if (null != userViews) {
            PictureBookUserView userView = userViews.get(userId);
            if (userView != null) {
                userView.setUserAvatar(avatarUrl);
            }
        }
    }

    @Override
    public void setUserViewStyle(long userId, UserViewStyle style) {
        PictureBookUserView userView = userViews.get(userId);
        if (userView != null) {
            userView.setUserViewStyle(style);
        }
    }

    @Override
    public void setUserInteractive(long userId, boolean isInteractive) {
        if (null != userViews) {
            PictureBookUserView userView = userViews.get(userId);
            if (userView != null) {
                userView.setInteractive(isInteractive);
            }
        }
    }

    /**
     * Runs the base audio change first and returns its result unchanged; the view only mirrors the
     * requested state.
     */
    @Override
    public int enableUserAudio(long userId, boolean enable) {
        int result = super.enableUserAudio(userId, enable);
        PictureBookUserView userView = userViews.get(userId);
        if (userView != null) {
            userView.setAudioEnabled(enable);
        }
        return result;
    }

    /**
     * Same order as enableUserVideo's audio counterpart: the base result is kept, and the view's
     * video area follows the flag.
     */
    @Override
    public int enableUserVideo(long userId, boolean enable) {
        int result = super.enableUserVideo(userId, enable);
        PictureBookUserView userView = userViews.get(userId);
        if (userView != null) {
            userView.setVideoViewVisible(enable);
        }
        return result;
    }

    // Hides every user view while the flag is set, shows them again otherwise
    @Override
    public void hideAllUserViews(boolean b) {
        for (Map.Entry<Long, PictureBookUserView> userView : userViews.entrySet()) {
            ViewUtil.setVisible(!b, userView.getValue());
        }
    }

    /**
     * Builds the page URL and has two side effects: it stores the URL in roomId and the template
     * path in itemId. Replay takes precedence over review, and review over preview. A lesson
     * counts as preview when its type is PREVIEW or start_time is above 0.
     */
    private String getUrl() {
        String templatePath = getIntent().getStringExtra("project_name");
        String itemPath = getIntent().getStringExtra("project_path");

        // 是否为预习类型
        boolean isPreview = intensiveType == INTENSIVETYPE.PREVIEW.getValue();
        // 是否为复习课
        boolean isReview = false;
        if (intensiveType == INTENSIVETYPE.REVIEW.getValue()) {
            isReview = true;
        }

        // 获取预习开课时间
        long startTime = getIntent().getLongExtra("start_time", 0);
        // 是否为预习课
        boolean previewClass = (isPreview || startTime > 0);

        // A plain path such as /sdcard/x/index.html becomes a file URI; http and file URLs are
        // kept as they are.
        if (!itemPath.startsWith("http") && !itemPath.startsWith("file")) {
            itemPath = Uri.fromFile(new File(itemPath)).toString();
        }

        String baseUrl = "%s?cid=%d&ctype=2&kid=%d&lessonid=%d&roomid=%d&width=%d&height=%d#/%s";
        String userType = "student";
        if (offlineMode) {
            userType = "replay";
        } else if (isReview) {
            userType = "review";
        } else if (previewClass) {
            userType = "preview";
            // For preview the lessonid parameter becomes starttime, and the start time is
            // substituted in its place.
            baseUrl = "%s?cid=%d&ctype=2&kid=%d&starttime=%d&roomid=%d&width=%d&height=%d#/%s";
        }


        // Example: cid 5, kid 7, lesson 9, room 11 on a 1920x1080 screen, not preview, gives
        // "...?cid=5&ctype=2&kid=7&lessonid=9&roomid=11&width=1920&height=1080#/student".
        roomId = String.format(Locale.getDefault(), baseUrl, itemPath, courseId, kidId, (previewClass ? startTime : classId), liveId, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, userType);

        if (!offlineMode) {
            OfflinePkgManager.registerEmergencyListener(templatePath, emergencyListener);
        }

        itemId = templatePath;


        return roomId;
    }

    protected void loadWebPage() {
        mainWebView.disableLongClick();
        mainWebView.setAllowFileAccessFromFileURLs(true);
        // When a "test_url" extra is present, getUrl is skipped, so no emergency listener is
        // registered and roomId and itemId are not set by it.
        String webUrl = getIntent().hasExtra("test_url") ? getIntent().getStringExtra("test_url") : getUrl();
        mainWebView.loadUrl(webUrl);
        mainWebView.setBackgroundColor(getResources().getColor(R.color.class_room_background));
    }

    /**
     * The picture-book and user-view callbacks are wired before the page loads, so bridge calls
     * from the page reach this activity.
     */
    @Override
    protected void registerListeners() {
        super.registerListeners();

        if (null != webBridgeRegister) {
            webBridgeRegister.setPictureBookCallback(this);
            webBridgeRegister.setInitUserViewCallback(this);
            webBridgeRegister.setInitUserVideoCallback(this);
        }

        loadWebPage();
    }

    /**
     * Skips the base foreground handling while the local user's video is hidden.
     */
    @Override
    public void onAppTurnForeground() {
        if (userViews != null) {
            PictureBookUserView userView = userViews.get(selfUserId);
            if (userView != null && userView.isVideoHidden()) {
                return;
            }
        }

        super.onAppTurnForeground();
    }

    /**
     * Leaves the channel with no callback and opens the pending web URL once. It then stops both
     * pings, flushes logs, drops all emergency listeners and turns HTTP interception off.
     */
    @Override
    public void releaseResources() {
        super.releaseResources();
        leaveRoom(null);
        if (!TextUtils.isEmpty(pendingWebUrl)) {
            ARouter.getInstance().build("/webview/web/webview")
                    .withString("url", pendingWebUrl)
                    .navigation();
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

        TKLog.flush();

        OfflinePkgManager.clearEmergencyListeners();

        HttpInterceptor.getInstance().setEnabled(false);
    }

    /**
     * Does nothing if joinRoom never created an engine; the callback is built with true, where the
     * join used false.
     */
    @Override
    public void leaveRoom(Callback callback) {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel(liveId, new ClassRoomCallback(this, selfUserId, liveId, rtcEngine.getLogPath(), true, getRoomType(), callback));
            rtcEngine.removeRtcListener(this);
        }
    }

    @Override
    public void setUserMicOpen(long userId, boolean open) {
        if (null != userViews) {
            PictureBookUserView userView = userViews.get(userId);
            if (userView != null) {
                userView.setMicOpen(open);
            }
        }

    }

    @Override
    public void showUserTips(long userId, String message, double duration) {

    }

    /**
     * Pings and HTTP interception run only outside replay mode; the abnormality monitor starts in
     * every mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);

        super.onCreate(savedInstanceState);

        if (!offlineMode) {
            baiduPing = PingHelper.Companion.startPing("www.baidu.com", 2, webBridgeRegister);
            googlePing = PingHelper.Companion.startPing("www.google.com", 2, webBridgeRegister);
        }


        if (!offlineMode) {
            HttpInterceptor.getInstance().setEnabled(true);
        }

        AbnormalityMonitor.Companion.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requested again on every resume, not only at creation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A dialog gets the back key first. After that, the web page's answer is returned as is,
        // and default handling runs only when there is no bridge.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (SDAlertDlg.handleBack(this)) {
                return true;
            }

            if (null != webBridgeRegister) {
                return webBridgeRegister.onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int setInitViewInfo(JSONObject body) {
        // Builds views from the body's "userView" array and returns initUserViews' status.
        return initUserViews(body.optJSONArray("userView"));
    }

    /**
     * Returns -1 for a null object. Only the local user gets a non-zero media role (2 in the
     * teacher app, 1 otherwise) and sets userRole. The player is bound by uid, whereas
     * initUserViews binds it by playerId.
     */
    @Override
    public int initUserView(JSONObject object) {
        if (object == null) {
            return -1;
        }

        long uid = object.optLong("uid");

        int mediaRole = 0;
        if (uid == selfUserId) {
            userRole = object.optString("streamID");
            mediaRole = BaseApp.isTeacherApp() ? 2 : 1;
        }

        MemberInfo memberInfo = new MemberInfo(uid, mediaRole);
        PictureBookUserView bookUserView = PictureBookUserView.create(contentLayout, memberInfo, object);
        userViews.put(uid, bookUserView);
        mediaPlayer.bindPlayerView(uid, bookUserView);
        return 0;
    }

    /**
     * Missing long extras default to 0 and intensiveType defaults to CLASS; offlineMode is true
     * only for REPLAY. kidId and the lesson are also published to NewClassRoomHelper's static
     * state.
     */
    @Override
    public boolean initData() {
        liveId = getIntent().getLongExtra("roomId", 0);
        classId = getIntent().getLongExtra("lessonId", 0);

        courseId = getIntent().getLongExtra("cid", 0);
        kidId = getIntent().getLongExtra("kid", 0);
        intensiveType = getIntent().getIntExtra("intensiveType", INTENSIVETYPE.CLASS.getValue());
        offlineMode = (intensiveType == INTENSIVETYPE.REPLAY.getValue());
        NewClassRoomHelper.kidId = kidId;

        NewClassRoomHelper.setLesson(classId, liveId);
        return true;
    }

}
