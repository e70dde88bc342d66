/*
 * Hosts a one-to-one online classroom whose lesson screen runs in a web view, and carries out what
 * that page asks for: native video tiles, floating drag windows, joining and leaving the RTC room,
 * dialogs and screen capture. initData reads the intent extras, builds the page URL into pageTag
 * and starts the network probes. registerListeners then wires the bridge callbacks and loads that
 * URL. Page calls such as initDragAreaAndViews and addUserView create ClassRoomUserView tiles
 * keyed by user id in userViews, and initRtcAndJoin or initRtcEngine set up the engine and attach
 * render views to those tiles. Dragging moves a tile's video into a ClassRoomDragView and reports
 * normalized positions back, and releaseResources and onDestroy tear it all down.
 */
package cn.obvalia.talk.module.classroom.classroom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.cydevex.gray.FunctionGray;
import cn.cydevex.offlinepackage.OfflinePkgManager;
import cn.cydevex.ui.ViewUtil;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.web.WebBridge;
import cn.weldalor.im.base.Group;
import cn.weldalor.im.chat.Chat;
import cn.weldalor.im.chat.ChatEventType;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.ChatMessageType;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.classroom.bridge.ClassRoomActionRegister;
import cn.obvalia.talk.module.classroom.bridge.UserViewRegister;
import cn.obvalia.talk.module.classroom.bridge.WebBridgeRegister;
import cn.obvalia.talk.module.classroom.bridge.callback.AfterClassInfoCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.OpenHelpDialogCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.OpenReportDialogCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.RemindClassCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.SelectImageCallback;
import cn.obvalia.talk.module.classroom.camerakit.render.FISORenderView;
import cn.obvalia.talk.module.classroom.classroom.newclassroom.helper.SendStarHelper;
import cn.obvalia.talk.module.classroom.classroom.newclassroom.helper.SharePanelHelper;
import cn.obvalia.talk.module.classroom.classroom.newclassroom.helper.SystemMemoryHelper;
import cn.obvalia.talk.module.classroom.classroom.operation.ClassRoomHelpOperation;
import cn.obvalia.talk.module.classroom.classroom.operation.ClassroomOperation;
import cn.obvalia.talk.module.classroom.dialog.SelectClassCourseLevelDialog;
import cn.obvalia.talk.module.classroom.faceunity.RendavelVideoSource;
import cn.obvalia.talk.module.classroom.helper.MediaHelper;
import cn.obvalia.talk.module.classroom.helper.NewClassRoomHelper;
import cn.obvalia.talk.module.classroom.helper.NewClassRoomLargeHelper;
import cn.obvalia.talk.module.classroom.model.Abnormal;
import cn.obvalia.talk.module.classroom.model.AlertDialogInfo;
import cn.obvalia.talk.module.classroom.model.DragAreaInfo;
import cn.obvalia.talk.module.classroom.model.UserViewStyle;
import cn.obvalia.talk.module.classroom.performance.AbnormityMonitor;
import cn.obvalia.talk.module.classroom.performance.PingHelper;
import cn.obvalia.talk.module.classroom.performance.ping.Ping;
import cn.obvalia.talk.module.classroom.performance.ping.PingResult;
import cn.obvalia.talk.module.classroom.player.MediaPlayer;
import cn.obvalia.talk.module.classroom.rtc.IVideoSourceWrapper;
import cn.obvalia.talk.module.classroom.rtc.RTCEngine;
import cn.obvalia.talk.module.classroom.rtc.RTCEngineFactory;
import cn.obvalia.talk.module.classroom.rtc.RTCHelper;
import cn.obvalia.talk.module.classroom.rtc.RtcCallback;
import cn.obvalia.talk.module.classroom.rtc.model.JoinRoomOptions;
import cn.obvalia.talk.module.classroom.rtc.model.RtcEngineOptions;
import cn.obvalia.talk.module.classroom.utils.ViewUtils;
import cn.obvalia.talk.module.classroom.widgets.ClassRoomCommonView;
import cn.obvalia.talk.module.faceunity.ar.ARControlView;
import cn.obvalia.talk.module.faceunity.manager.OnFaceUnityControlManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.onlineclass.classroom.listener.ViewClickListener;
import com.rendavel.onlineclass.classroom.listener.ViewTouchListener;
import com.rendavel.onlineclass.classroom.model.LessonInfo;
import com.rendavel.onlineclass.classroom.model.Problem;
import com.rendavel.onlineclass.classroom.presenter.ClassroomContract;
import com.rendavel.onlineclass.classroom.presenter.ClassroomPresenter;
import com.rendavel.onlineclass.dialog.AbnormalDialog;
import com.rendavel.onlineclass.dialog.AbsentDialog;
import com.rendavel.onlineclass.dialog.AttentionDialog;
import com.rendavel.onlineclass.dialog.ClassroomHelpDialog;
import com.rendavel.onlineclass.dialog.ReportDialog;
import com.rendavel.onlineclass.dialog.SetLevelDialog;
import com.rendavel.onlineclass.helper.ClassServerHelper;
import com.rendavel.onlineclass.helper.HttpInterceptor;
import com.rendavel.onlineclass.helper.NewDialogGrayHelper;
import com.rendavel.onlineclass.helper.ScreenCaptureHelper;
import com.rendavel.onlineclass.resourcemanage.ClassCourseLevelDataManager;
import com.rendavel.onlineclass.utils.HashMap;
import com.rendavel.onlineclass.widgets.ClassRoomDragView;
import com.rendavel.onlineclass.widgets.ClassRoomUserView;
import com.tencent.smtt.sdk.WebView;
import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.popup.IPopupTypeJudge;
import com.belrano.baselogic.serverconfig.OnlineConfig;
import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.image.InnerPhoto;
import com.obvalia.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseservice.course.ClassCourseLevel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.ClassRoomService;
import com.obvalia.talk.baseservice.service.HighLightService;
import com.obvalia.talk.baseservice.util.SPUtil;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.RomUtil;
import com.obvalia.web.RendaVelWebView;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The route path registers this activity with ARouter. The implemented interfaces are the callback
 * surfaces used by the web bridge, tiles, drag windows and presenter, so most public methods run
 * when the lesson page asks, not from the activity lifecycle.
 */
@Route(path = "/onlineclass/classroom/1v1")
public class ClassRoomNewActivity extends ClassRoomMediaPlayerActivity implements RemindClassCallback,
        SelectImageCallback, OpenHelpDialogCallback, OpenReportDialogCallback,
        AfterClassInfoCallback, ClassRoomUserView.OnVideoFloatListener,
        ClassRoomFloatingView.OnCloseFloatingVideo, ClassRoomFloatingView.OnFloatingVideoMove,
        ClassRoomDragView.Callback, ClassRoomUserView.OnChangeLevelClick, ClassroomContract.View, IPopupTypeJudge {

    /**
     * Fallback square-or-round choice for users with no entry in userSquareStates.
     * setCornerRounded sets it for uid <= 0, and the float begin and move handlers also overwrite
     * it.
     */
    private boolean defaultSquareView;

    /**
     * Set the first time handleBackPressed sends a purchase request, so a later back press in the
     * same activity sends no second request.
     */
    private boolean purchaseRequested;
    /**
     * Latest abnormal-condition flags. updateAbnormal rebuilds them on each ping result and
     * checkAppMonitor reads them; whichever runs first creates the object.
     */
    private Abnormal abnormalState;
    /**
     * Posts abnormal-dialog timeouts. checkWarning creates it on demand, and confirming a dialog
     * clears it along with all pending posts.
     */
    private Handler tipHandler;

    /**
     * Built lazily by getHelpOperation and dropped by releaseHelpOperation in onDestroy.
     */
    private ClassRoomHelpOperation helpOperation;

    /**
     * True from the moment openChat launches the chat screen until the next onResume. While it is
     * set, onEventMainThread does not forward new chat messages to the page.
     */
    private boolean chatNavigating;
    /**
     * Lets onConfigurationChanged reload the web view only on the first configuration change.
     */
    private boolean needReload = true;
    /**
     * Network probes that initData starts only for live lessons. The first one feeds
     * updateAbnormal; both are cancelled in releaseResources and released in onDestroy.
     */
    private Ping baiduPing;
    private Ping googlePing;

    View levelView;

    ListView levelListView;

    ARControlView faceUnityControlView;

    /**
     * Flags passed to AudioManager.adjustStreamVolume: 1 (show the system volume UI) unless the
     * ROM is special, otherwise 0. onKeyDown treats volume keys as consumed only when this is 1.
     */
    private int volumeShowUi = 0;
    private AudioManager audioManager;

    /**
     * Recording gain that reportVolume pushes to the RTC engine, computed as maxVolumeGain times
     * the voice-call volume plus 100.
     */
    private int volumeGain = 0;
    /**
     * Gain per volume step. onCreate sets it to 300 divided by the voice-call stream's maximum
     * volume, so a maximum of 15 gives 20.
     */
    private int maxVolumeGain = 0;

    /**
     * Emergency signal for the offline package loaded in buildRoomUrl. Any package name leads to
     * exitClassroom, which finishes this screen and reopens the lesson.
     */
    private final OfflinePkgManager.OPEmergencyListener emergencyListener = (pkgName) -> {
        onScreenCaptureEmergency(pkgName);
    };

    private void onScreenCaptureEmergency(String type) {
        exitClassroom();
    }

    /**
     * Receives the result of a screen capture from ScreenCaptureHelper, whether it came from
     * startScreenCapture directly or through the capture branch of onActivityResult.
     */
    private final ScreenCaptureHelper.ScreenCaptureCompletionCallback screenCaptureCallback = (granted, path) -> onScreenCaptureResult(granted, path);

    /**
     * A granted capture shows progress, uploads the image file, logs the outcome and shows the
     * uploaded or failed dialog, using the uid and time stored by requestScreenCapture. A denied
     * capture logs and goes straight to the failed dialog.
     */
    private void onScreenCaptureResult(boolean granted, String path) {
        if (granted) {
            setProgressVisible(true);
            InnerPhoto photo = new InnerPhoto(path, path);
            ClassServerHelper.uploadPhoto(path, photo, new ClassServerHelper.OnePhotoUploadListener() {
                @Override
                public void onSuccess(int count, InnerPhoto photo) {
                    setProgressVisible(false);

                    Param param = NewClassRoomHelper.addClassroomInfo(null);
                    param.put("screenCapture", "upload screen capture success: " + photo.getOriginUrl());
                    TKLog.report("classroom", param);

                    // releaseResources sets presenter to null, so it is rebuilt and attached here
                    // before being handed to the dialog.
                    if (presenter == null) {
                        presenter = new ClassroomPresenter(ClassRoomNewActivity.this);
                        presenter.attach();
                    }
                    NewDialogGrayHelper.showScreenCaptureUploadedDialog(
                            ClassRoomNewActivity.this,
                            presenter,
                            channelId,
                            selfUserId,
                            screenCaptureUid,
                            screenCaptureTime,
                            photo.getOriginUrl(),
                            roomId);
                }

                @Override
                public void onFailure(int count, String message) {
                    setProgressVisible(false);
                    Param param = NewClassRoomHelper.addClassroomInfo(null);
                    param.put("screenCapture", "upload screen capture failure: " + message);
                    TKLog.report("classroom", param);

                    if (presenter == null) {
                        presenter = new ClassroomPresenter(ClassRoomNewActivity.this);
                        presenter.attach();
                    }
                    NewDialogGrayHelper.showScreenCaptureFailedDialog(
                            ClassRoomNewActivity.this,
                            presenter,
                            channelId,
                            selfUserId,
                            screenCaptureUid,
                            screenCaptureTime,
                            roomId
                    );
                }
            });
        } else {
            Param param = NewClassRoomHelper.addClassroomInfo(null);
            param.put("screenCapture", "screen capture error");
            TKLog.report("classroom", param);
            NewDialogGrayHelper.showScreenCaptureFailedDialog(this, presenter, channelId, selfUserId, screenCaptureUid,
                    screenCaptureTime, roomId);
        }
    }

    /**
     * Fallback tile size as a fraction of the drag area's width, for users with no entry in
     * userScales. setUserScale with uid <= 0 replaces it.
     */
    private float defaultScale = 0.2f;

    /**
     * Per-user scale fractions and square/round choices set by the page, keyed by user id; missing
     * keys fall back to defaultScale and defaultSquareView.
     */
    private final Map<Long, Float> userScales = new HashMap<>();
    private final Map<Long, Boolean> userSquareStates = new HashMap<>();

    /**
     * Floating drag windows keyed by user id, created on the first float begin or move for that
     * user. releaseResources sets the map to null, and some callers check for that.
     */
    protected Map<Long, ClassRoomDragView> dragViews = new HashMap<>();

    /**
     * Set when the presenter delivers lesson data. openChat, onChangeLevel and the chat event
     * handler read its group and level fields and treat null as no lesson yet.
     */
    private LessonInfo lessonInfo;
    private ClassroomPresenter presenter;
    protected boolean parentMode;
    /**
     * Set by onAfterClassInfo and passed to the purchase request on back press, together with
     * classNumber.
     */
    private int classroomType;
    /**
     * Filled in by addUserViews; 0 means no teacher entry was found, which gets logged.
     */
    private long teacherUid;
    private long classNumber;
    /**
     * Uid and time of the capture request, kept so the upload dialogs can report them.
     */
    private long screenCaptureUid;
    private long screenCaptureTime;
    /**
     * Prepare-mode id. A value above 0 makes initData build the prepare URL, makes back presses go
     * through handleBackPressed, and picks the other web view background.
     */
    private long previewId;
    protected long trialLessonId;
    private String courseLevelTitle;
    private long orderId;
    private String countryName;


    /**
     * Drag-area bounds in pixels from the page, used to convert between normalized positions and
     * layout margins; the touch listener is given the same object.
     */
    private DragAreaInfo dragAreaInfo;
    protected ViewTouchListener viewTouchListener;

    /**
     * Tiles keyed by user id; releaseResources sets the map to null.
     */
    protected Map<Long, ClassRoomUserView> userViews = new HashMap<>();

    protected ViewClickListener viewClickListener = new ViewClickListener();

    /**
     * Navigates from the top activity to the classroom builder, passing the lesson id, course type
     * value and parent flag. exitClassroom and the lesson-switch notice use it to reopen a lesson
     * after this activity finishes.
     */
    private void openClassroomBuilder(long lessonId, CourseType courseType, boolean parent) {
        Param p = new Param();
        p.put("lessonId", lessonId);
        p.put("courseType", courseType.getValue());
        p.put("isParent", parent);
        RouterConstants.router.navigate(getTopActivity(), "/talk/service/classroom/builder", p);
    }

    /**
     * Builds pageTag for prepare mode and returns true when a URL exists, the opposite sense of
     * buildRoomUrl. A test_url extra takes precedence, and an empty project path returns false. A
     * bare path becomes a file URI and the room token is appended as raw query text, so path P,
     * lesson 7, prepare id 9 and no token give P?type=prepare&lessonid=7&prepareid=9.
     */
    private boolean buildPrepareUrl() {
        if (getIntent().hasExtra("test_url")) {
            pageTag = getIntent().getStringExtra("test_url");
            return true;
        }

        if (TextUtils.isEmpty(extraInfo)) {
            return false;
        }

        final String roomPath = (!extraInfo.startsWith("http") && !extraInfo.startsWith("file"))
                ? Uri.fromFile(new File(extraInfo)).toString() : extraInfo;

        String template;
        if (!TextUtils.isEmpty(roomToken)) {
            template = "%s?type=prepare&lessonid=%d&prepareid=%d&" + roomToken;
        } else {
            template = "%s?type=prepare&lessonid=%d&prepareid=%d";
        }
        pageTag = String.format(Locale.US, template, roomPath, channelId, previewId);

        return true;
    }

    /**
     * Creates the help operation on first use inside a lock on the activity, so openHelpDialog,
     * showHelpDialog and initData share one instance until releaseHelpOperation drops it.
     */
    private ClassRoomHelpOperation getHelpOperation() {
        if (helpOperation == null) {
            synchronized (this) {
                if (helpOperation == null) {
                    helpOperation = new ClassRoomHelpOperation();
                }
            }
        }
        return helpOperation;
    }

    /**
     * Attaches the SurfaceView of the media player with id playerId to uid's tile and records it
     * in renderViews. It does nothing unless bind is true and the player, its surface and the tile
     * all exist.
     */
    private void bindPlayerVideoView(long uid, long playerId, boolean bind) {
        if (bind) {
            MediaPlayer player = mediaPlayers.get(playerId);
            if (player != null) {
                SurfaceView surfaceView = player.getSurfaceView();
                if (surfaceView != null) {
                    ClassRoomUserView userView = userViews.get(uid);
                    if (userView != null) {
                        userView.setUpVideoView(surfaceView);
                        renderViews.put(uid, surfaceView);
                    }
                }
            }
        }
    }

    /**
     * Creates one tile per entry of the page's userView array and places it by the JSON location
     * as FrameLayout size and margins. Each tile is inserted at the index the AR control view had,
     * so tiles sit beneath that control. Entries missing user or location are skipped. Returns -1
     * for a null or empty array, and 0 otherwise even if every entry was skipped.
     */
    private int addUserViews(JSONArray array, boolean isRecord) {
        if (array == null || array.length() < 1) {
            LogEx.error("json array is null or empty");
            return -1;
        }

        int pos = rootView.indexOfChild(faceUnityControlView);
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            JSONObject userJson = item.optJSONObject("user");
            JSONObject location = item.optJSONObject("location");
            if (userJson == null || location == null) {
                continue;
            }

            MemberInfo user = new MemberInfo().parse(userJson);
            // The caller's own entry provides the stream id that both join paths later use as the
            // RTC stream id.
            if (user.getId() == selfUserId) {
                userTag = item.optString("streamID");
            }
            // Because && binds tighter than ||, this holds when the user has category 2, or when
            // the app is the teacher app and this entry is the caller. A later match overwrites an
            // earlier one.
            if (BaseApp.isTeacherApp() && selfUserId == user.getId() || user.hasCategory(2)) {
                teacherUid = user.getId();
            }

            String nickName = item.optString("nickName");
            boolean showName = item.optBoolean("showName");
            // Defaults to -1 when missing; only positive ids are indexed in userViewsByPlayer, and
            // bindPlayerVideoView finds no player for the rest.
            long playerId = item.optLong("playerId", -1L);
            int w = location.optInt("width");
            int h = location.optInt("height");
            int left = location.optInt("left");
            int top = location.optInt("top");

            ClassRoomUserView userView = ClassRoomUserView.create(this, user, rootView, null);
            userViews.put(user.getId(), userView);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
            lp.leftMargin = left;
            lp.topMargin = top;
            userView.setOriginLocation(w, h, left, top);
            userView.setLayoutParams(lp);
            userView.setOnVideoFloatListener(this);
            userView.setChangeLevelClick(this);
            userView.setShowStarCount(!userView.isTeacherView());
            userView.setUserNameVisibility(showName);
            userView.setUserNickName(nickName);
            userView.setLevelEntryVisible(!isTeacherRole() && !localMediaMode);

            // other users' country is shown next to the nick name unless it is China
            if (AppInstanceHelper.isCustomerApp() && user.getId() != AccountImpl.instance().getUserId()
                    && !user.hasCategory(2)) {
                countryName = userJson.optString("countryEnglish");
                if (!TextUtils.equals(countryName, "China") && !TextUtils.isEmpty(countryName)) {
                    userView.setUserCountry(nickName, countryName);
                }
            }

            TKLog.info("classroom", String.format(Locale.getDefault(), "setInitViewInfo uid: %d, location: %s",
                    user.getId(), location.toString()));

            // The margins are ints, so a left or top of 0 already counts as invalid here. The
            // warning is only logged and the tile is still added.
            if (w < 10 || h < 10 || left < 0.1 || top < 0.1) {
                TKLog.warn("classroom", String.format(Locale.getDefault(),
                        "setInitViewInfo invalid view uid: %d, location: %s", user.getId(), location.toString()));
            }

            if (playerId > 0L) {
                userViewsByPlayer.put(playerId, userView);
            }

            // Existing player video is attached only for recorded lessons or the teacher role;
            // otherwise bindRenderViews gives tiles their video after RTC init.
            bindPlayerVideoView(user.getId(), playerId, isRecord || isTeacherRole());
            // Every entry reuses the same pos, so each new tile goes in front of the previous one
            // in child order, and earlier array entries end up drawn above later ones.
            rootView.addView(userView, pos);
        }

        if (0L == teacherUid) {
            TKLog.info("teacheruid", "can't find teacheruid: " + array.toString());
        }
        return 0;
    }

    /**
     * Recomputes the recording gain from the voice-call stream (stream 0), applies it to the RTC
     * engine if one exists, and logs both numbers. With maxVolumeGain 20 and volume 5 the gain is
     * 200. With no AudioManager the previous gain is reapplied and the volume is logged as 0.
     */
    private void reportVolume() {
        AudioManager manager = audioManager;
        int streamVolume;
        if (manager != null) {
            streamVolume = manager.getStreamVolume(0);
            volumeGain = maxVolumeGain * streamVolume + 100;
        } else {
            streamVolume = 0;
        }

        RTCEngine engine = rtcEngine;
        if (engine != null) {
            engine.setRecordingVolume(volumeGain);
        }

        Param param = NewClassRoomHelper.addClassroomInfo(null);
        param.put("volume",
                String.format(Locale.getDefault(), "\u901a\u8bdd\u97f3\u91cf\uff1a%d; \u97f3\u91cf\u589e\u76ca\uff1a%d",
                        streamVolume, volumeGain));
        TKLog.report("classroom", param);
    }

    /**
     * Passes a tile tap to the user view register for the page, then records the click for
     * analytics.
     */
    @SensorsDataInstrumented
    private void onUserViewClicked(long uid, View view) {
        if (null != userViewRegister) {
            userViewRegister.notifyUserViewClick(uid);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Completion of initSdk for initRtcAndJoin. On success it creates a video source wrapper and
     * sets it on the engine and binds it, binds render views, applies the rotation fix, starts
     * preview only in the teacher role, sets channel profile 3 and joins with the caller's uid and
     * stream id. On failure it sends the callback an rtc error with the vendor and code -1; a null
     * callback gets nothing.
     */
    private void joinRoomAfterInit(int vendor, RtcEngineOptions options, String token, boolean audioEnabled,
                                   WebBridge.Callback callback, boolean success) {
        if (success) {
            IVideoSourceWrapper wrapper = createVideoSource(vendor, options);
            rtcEngine.enableSpeaker(true);
            rtcEngine.addEventHandler(this);
            rtcEngine.setLocalVideoMuted(false);
            rtcEngine.setLocalAudioMuted(false);
            rtcEngine.setVideoSource(wrapper);
            bindVideoSource(options, wrapper);
            setupRenderViews(rtcEngine, options);
            applyRotateFix();
            if (isTeacherRole()) {
                rtcEngine.startLocalPreview();
            }
            rtcEngine.setChannelProfile(3);

            JoinRoomOptions joinOptions = new JoinRoomOptions.Builder()
                    .setRoomId(roomId)
                    .setUserId(selfUserId)
                    .setStreamId(userTag)
                    .setToken(token)
                    .setAudioEnabled(audioEnabled)
                    .setIgnoreAudioFocus(FunctionGray.isEnabled("ignore_audio_focus", false))
                    .build();
            RTCEngine engine = rtcEngine;
            engine.joinChannel(joinOptions,
                    new ClassRoomCallback(selfUserId, roomId, engine.getLogPath(), false, callback));
        } else {
            if (callback == null) {
                return;
            }
            JSONObject error = new JSONObject();
            try {
                error.put("vendor", vendor);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            callback.onFailure(new WebBridge.Error("rtc", "Fail to init sdk.", error, -1));
        }
    }

    /**
     * Completion of initSdk for initRtcEngine. It works like joinRoomAfterInit but has no video
     * source wrapper, no rotation fix and no audio-focus flag. It binds render views keeping the
     * caller's view among the remote views, and joins with the userId argument instead of the
     * field.
     */
    private void joinRoomAfterInitNoRotate(RtcEngineOptions options, long userId, String token, boolean audioEnabled,
                                           WebBridge.Callback callback, int vendor, boolean success) {
        if (success) {
            rtcEngine.enableSpeaker(true);
            rtcEngine.addEventHandler(this);
            rtcEngine.setLocalVideoMuted(false);
            rtcEngine.setLocalAudioMuted(false);
            bindRenderViews(rtcEngine, options, true);
            if (isTeacherRole()) {
                rtcEngine.startLocalPreview();
            }
            rtcEngine.setChannelProfile(3);

            JoinRoomOptions joinOptions = new JoinRoomOptions.Builder()
                    .setRoomId(roomId)
                    .setUserId(userId)
                    .setStreamId(userTag)
                    .setToken(token)
                    .setAudioEnabled(audioEnabled)
                    .build();
            RTCEngine engine = rtcEngine;
            engine.joinChannel(joinOptions,
                    new ClassRoomCallback(userId, roomId, engine.getLogPath(), false, callback));
        } else {
            if (callback == null) {
                return;
            }
            JSONObject error = new JSONObject();
            try {
                error.put("vendor", vendor);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            callback.onFailure(new WebBridge.Error("rtc", "Fail to init sdk.", error, -1));
        }
    }

    /**
     * Reopens a single-class lesson, using the lessonid from a lesson-switch notice.
     */
    private void reenterLesson(JSONObject json) {
        openClassroomBuilder(json.optLong("lessonid"), CourseType.kSingleClass, parentMode);
    }

    /**
     * Shows the AR control whatever the dialog's answer was.
     */
    private void onArControlConfirmed(boolean confirmed) {
        if (faceUnityControlView != null) {
            faceUnityControlView.show();
        }
    }

    /**
     * Request code 1004 matches the capture branch of onActivityResult. When hasCapturePermission
     * returns false, the capture is taken at once from the web view and the tiles.
     */
    private void startScreenCapture(boolean needCapture) {
        if (!ScreenCaptureHelper.hasCapturePermission(this, 1004)) {
            ScreenCaptureHelper.startCapture(webView, userViews, screenCaptureCallback);
        }
    }

    /**
     * Logs an automatic re-entry and reopens the current lesson through the builder; exitClassroom
     * posts this two seconds after finishing.
     */
    private void reenterClassroom() {
        TKLog.report("webView_terminate_auto_reenter", NewClassRoomHelper.addClassroomInfo(null));
        openClassroomBuilder(channelId, CourseType.kSingleClass, parentMode);
    }

    /**
     * Rebuilds the abnormal flags from scratch on each ping result: type 3 for low memory, type 1
     * when ping or loss rate reaches its threshold, and type 4 when CPU usage reaches its
     * threshold.
     */
    private void updateAbnormal(PingResult pr) {
        if (null == abnormalState) {
            abnormalState = new Abnormal();
        }
        abnormalState.clearTypes();

        if (SystemMemoryHelper.Companion.isLowMemory(this)) {
            abnormalState.addType(3);
        }

        if (pr.ping.floatValue() >= abnormalState.getPingThreshold()
                || pr.lostRate.floatValue() >= abnormalState.getLostRateThreshold()) {
            abnormalState.addType(1);
        }

        if (cpuUsage >= abnormalState.getCpuRateThreshold()) {
            abnormalState.addType(4);
        }
    }

    /**
     * Help-dialog action: sends the typed problem content and its untype through the presenter,
     * addressed to the teacher found by addUserViews. It returns null where Kotlin expects Unit.
     */
    private Unit sendHelpProblem(Param param) {
        presenter.sendProblem(selfUserId, roomId, channelId, teacherUid, new Problem((String) param.get("content")),
                (String) param.get("untype"));
        return null;
    }

    /**
     * Second help-dialog action: asks the help operation to apply absent recording for this
     * lesson.
     */
    private Unit sendHelpRequest() {
        getHelpOperation().applyAbsentRecording(channelId);
        return null;
    }

    /**
     * Each press of the tile's rotate control turns the preview 90 degrees further, starting from
     * 0 when none was set, and publishes 90 degrees ahead of the preview. Both values are saved so
     * applyRotateFix can restore them. From 270 the preview becomes 0 and the publish 90.
     */
    private Unit rotateCamera(Void v) {
        RendavelVideoSource source = videoSource;
        if (source == null) {
            return null;
        }
        int previewRotation;
        if (source.previewRotation == -1) {
            previewRotation = 0;
        } else {
            previewRotation = (videoSource.previewRotation + 90) % 360;
        }

        int publishRotation = (previewRotation + 90) % 360;
        Param param = NewClassRoomHelper.addClassroomInfo(null);
        param.put("screenRotate", "screen rotate publishRotation=" + publishRotation + "  previewRotation=" + previewRotation);
        TKLog.report("classroom", param);

        videoSource.setVideoConsumer(rtcEngine, publishRotation, previewRotation);
        SPUtil.putInt3("classroom_rotate_previewRotation", previewRotation);
        SPUtil.putInt3("classroom_rotate_publishRotation", publishRotation);
        return null;
    }

    /**
     * Flag 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN and is set only in the landscape
     * app; onCreate calls this before super.onCreate.
     */
    private void setupFullScreen() {
        if (BaseApp.isLandscapeApp()) {
            getWindow().setFlags(1024, 1024);
        }
    }

    /**
     * Opens the help dialog with the help operation's current problem types and show status,
     * connecting its two actions to sendHelpProblem and sendHelpRequest.
     */
    private void showHelpDialog() {
        final ClassroomHelpDialog dialog = new ClassroomHelpDialog(this,
                getHelpOperation().getProblemTypes(),
                getHelpOperation().getShow(), (param) -> sendHelpProblem(param),
                () -> sendHelpRequest());
        dialog.show();
    }

    /**
     * Applies only in the landscape app, on device models listed in the online config. It
     * reapplies the rotations saved by rotateCamera when both are stored and adds the rotate
     * control to the caller's tile. Without that tile it does nothing.
     */
    private void applyRotateFix() {
        if (BaseApp.isLandscapeApp() && OnlineConfig.getInstance()
                .getConfigString("junior_classroom_needrotate_device")
                .contains(Build.MODEL)) {
            ClassRoomUserView localUserView = userViews.get(selfUserId);

            if (null == localUserView) {
                return;
            }
            int previewRotation = SPUtil.getInt2("classroom_rotate_previewRotation", -1);
            int publishRotation = SPUtil.getInt2("classroom_rotate_publishRotation", -1);

            if (previewRotation != -1 && publishRotation != -1) {
                final RendavelVideoSource vs = videoSource;
                if (vs != null) {
                    vs.setVideoConsumer(rtcEngine, publishRotation, previewRotation);
                }
            }

            localUserView.setRotateCameraView(v -> rotateCamera(v));
        }
    }

    /**
     * Clears cached problem types and drops the help operation, so the next getHelpOperation
     * builds a new one.
     */
    private void releaseHelpOperation() {
        ClassRoomHelpOperation operation = helpOperation;
        if (operation != null) {
            operation.clearProblemTypes();
            helpOperation = null;
        }
    }

    @Override
    public void onLessonInfoReceived(JSONObject jsonObject) {
        lessonInfo = LessonInfo.fromJson(jsonObject);
    }

    /**
     * For a live lesson that is neither preview nor trial, sends one purchase request through the
     * classroom service with the after-class info and teacher uid, then runs the normal back
     * handling.
     */
    @Override
    public void handleBackPressed() {
        if (!localMediaMode && !purchaseRequested
                && previewId <= 0 && trialLessonId <= 0) {
            purchaseRequested = true;

            ClassRoomService service =
                    (ClassRoomService) ARouter.getInstance()
                            .build("/talk/service/classroom")
                            .navigation();

            service.purchase(channelId, roomId, teacherUid, classroomType, classNumber, new CoursePurchase(0,
                    CourseType.kSingleClass));
        }

        super.handleBackPressed();
    }

    /**
     * Places a tile as a square whose side is the drag-area width times its scale, centred on
     * normalized (x, y). With a drag area at left 0, top 0, width 1000, height 500 and scale 0.2,
     * the side is 200, and (0.5, 0.5) gives margins 400 and 150. The exact pair (0, 0) instead
     * makes the tile square and restores its default layout.
     */
    @Override
    public void updateUserViewPosition(long uid, double x, double y) {
        ClassRoomUserView userView = userViews.get(uid);

        if (userView == null) {
            return;
        }

        if (0 == x && 0 == y) {
            userView.setUserViewSquare(true);
            userView.resetDefaultLayout();
            return;
        }

        Float scale = userScales.get(uid);
        if (null == scale) {
            scale = defaultScale;
        }

        float size = dragAreaInfo.width * scale;
        double half = size / 2.0F;

        double cx = dragAreaInfo.left + dragAreaInfo.width * x;
        double cy = dragAreaInfo.top + dragAreaInfo.height * y - half;

        int side = (int) size;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(side, side);
        lp.leftMargin = (int) (cx - half);
        lp.topMargin = (int) cy;
        userView.setLayoutParams(lp);

        // Uses the user's own corner choice if one is set, otherwise the shared fallback.
        userView.setUserViewSquare(null == userSquareStates.get(uid) ? defaultSquareView
                : userSquareStates.get(uid));
    }

    @Override
    public void notifyWebBridgeReady() {
        if (null != webBridgeRegister) {
            webBridgeRegister.notifyChangeLevel();
        }
    }

    @Override
    public void onParamsReceived(Param p) {

        if (null == p) {
            return;
        }

        int nType = p.getInt("classtype");
        classroomName = p.getString("project_name");
        extraInfo = p.getString("project_path");

        pageTag = p.getString("url");

        if (TextUtils.isEmpty(pageTag)) {
            return;
        }

        if (0 == nType) {
            clearSliderViews();
            stopAllPlayers();

            channelId = p.getLong("lessonid");
            roomId = p.getLong("roomid");

            parentMode = false;
            localMediaMode = false;
            orderId = 0;

            NewClassRoomHelper.currentRoomId = roomId;
            NewClassRoomHelper.currentLessonId = channelId;

            NewDialogGrayHelper.refresh();

            if (!pageTag.startsWith("http") && !pageTag.startsWith("file")) {
                pageTag = "file://" + pageTag;
            }

            final RendaVelWebView pw = webView;
            pw.loadUrl(pageTag);
            SensorsDataAutoTrackHelper.trackWebLoad(pw, pageTag);
        } else if (5 == nType) {
            previewId = p.getLong("prepareid");
            channelId = p.getLong("lessonid");
            clearSliderViews();
            stopAllPlayers();
            if (!pageTag.startsWith("http") && !pageTag.startsWith("file")) {
                pageTag = "file://" + pageTag;
            }

            final RendaVelWebView pw = webView;
            pw.loadUrl(pageTag);
            SensorsDataAutoTrackHelper.trackWebLoad(pw, pageTag);
        }
    }

    /**
     * Builds pageTag for the live or replay page. It returns true only when the project path or
     * name is missing, the opposite sense of buildPrepareUrl, and initData then returns false. A
     * non-empty room token is appended as the whole query; otherwise the query carries the ids,
     * video flag and screen size, with a hash route naming replay or a role. The offline package
     * is loaded only for live lessons.
     */
    @SuppressLint("DefaultLocale")
    protected boolean buildRoomUrl(int videoProfile, int popUpHighLight) {
        if (getIntent().hasExtra("test_url")) {
            pageTag = getIntent().getStringExtra("test_url");
            return false;
        }

        if (extraInfo == null || classroomName == null) {
            TKLog.warn("ClassRoomNewActivity", "params invalid ---> "
                    + "path = " + extraInfo + ", project = " + classroomName);
            return true;
        }

        String roomPath;
        if (extraInfo.startsWith("http")) {
            roomPath = extraInfo;
        } else if (extraInfo.startsWith("file")) {
            roomPath = extraInfo;
        } else {
            File file = new File(extraInfo);
            roomPath = Uri.fromFile(file).toString();
            TKLog.info("ClassRoomNewActivity", "project file " + extraInfo + " exists = " + file.exists());
        }

        // A token that already contains ? is appended as it is; otherwise a ? is inserted before
        // it.
        if (!TextUtils.isEmpty(roomToken)) {
            if (roomToken.contains("?")) {
                pageTag = roomPath + roomToken;
            } else {
                pageTag = roomPath + "?" + roomToken;
            }
        } else {
            int statusBarHeight = AndroidPlatformUtil.getStatusBarHeight(this);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            String template;

            if (localMediaMode) {
                template = "%s?roomid=%d&lessonid=%d&openaudiovideo=%d"
                        + "&orderid=%d&popuphighlight=%d"
                        + "&width=%d&height=%d&statusBarHeight=%d#/%s";

                pageTag = String.format(template, roomPath, roomId, channelId,
                        videoProfile, orderId, popUpHighLight,
                        metrics.widthPixels, metrics.heightPixels, statusBarHeight,
                        "replay");
            } else {
                template = "%s?roomid=%d&lessonid=%d" + "&openaudiovideo=%d"
                        + "&width=%d&height=%d&statusBarHeight=%d#/%s";

                // The tag stays student when isTeacherRole() is true. Otherwise the teacher app
                // gives teacher, parent mode gives parent, and anything else stays student.
                String tag = "student";
                if (!isTeacherRole()) {
                    if (BaseApp.isTeacherApp()) {
                        tag = "teacher";
                    } else if (parentMode) {
                        tag = "parent";
                    }
                }

                pageTag = String.format(template, roomPath, roomId, channelId,
                        videoProfile, metrics.widthPixels, metrics.heightPixels, statusBarHeight, tag);
            }
        }

        TKLog.info("ClassRoomNewActivity", "classroom url = " + pageTag);

        if (!localMediaMode) {
            OfflinePkgManager.load(classroomName, emergencyListener);
        }
        return false;
    }

    /**
     * Finishes at once and reopens the lesson two seconds later on the main looper.
     */
    @Override
    public void exitClassroom() {
        finish();
        new Handler(Looper.getMainLooper()).postDelayed(this::reenterClassroom, 2 * 1000);
    }

    /**
     * Reports a selected photo to the page with code 3, or an upload failure when the photo is
     * null.
     */
    @Override
    public void onPhotoSelected(InnerPhoto photo) {
        if (null != photo) {
            if (null != webBridgeRegister) {
                webBridgeRegister.sendImageSelected(photo, 3);
            }
        } else if (null != webBridgeRegister) {
            webBridgeRegister.notifyImageUploadFailed();
        }
    }

    /**
     * Tears down in this order: stops abnormal tips, releases the base class, turns off the HTTP
     * interceptor for live lessons, flushes logs, re-enables offline packages and cleans this
     * project's package for the current lane (or an empty lane name), leaves the RTC room, then
     * detaches the presenter and sets the drag and tile maps to null.
     */
    @Override
    public void releaseResources() {
        if (null != classRoomActionRegister) {
            classRoomActionRegister.clearAbnormalTipCallback();
        }
        super.releaseResources();
        if (!localMediaMode) {
            HttpInterceptor.getInstance().setEnabled(false);
        }
        TKLog.flush();
        OfflinePkgManager.setEnabled(true);
        String laneName =
                NewClassRoomLargeHelper.isCurrentLaneValid(ContextUtil.getContext()) ? NewClassRoomLargeHelper.getCurrentLaneName(
                        ContextUtil.getContext()) : "";
        OfflinePkgManager.cleanup(classroomName, laneName);
        leaveRtcRoom(null);

        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }

        if (dragViews != null) {
            dragViews.clear();
            dragViews = null;
        }

        if (userViews != null) {
            userViews.clear();
            userViews = null;
        }

        if (baiduPing != null) {
            baiduPing.cancel();
        }

        if (googlePing != null) {
            googlePing.cancel();
        }

        NewClassRoomHelper.resetState();
    }

    /**
     * Unpublishes and leaves through a callback flagged as a leave and stops receiving engine
     * events. It resets the shared current room and lesson ids to 0 even when there is no engine.
     */
    @Override
    public void leaveRtcRoom(WebBridge.Callback cb) {
        if (null != rtcEngine) {
            rtcEngine.unpublishAndLeave(roomId, new ClassRoomCallback(selfUserId, roomId,
                    rtcEngine.getLogPath(), true, cb));
            rtcEngine.removeEventHandler(this);
        }
        NewClassRoomHelper.currentRoomId = 0;
        NewClassRoomHelper.currentLessonId = 0;
    }

    @Override
    public void setUserViewsVisible(boolean visible) {
        if (null != userViews) {
            for (Map.Entry<Long, ClassRoomUserView> entry : userViews.entrySet()) {
                ViewUtil.setVisible(!visible, entry.getValue());
            }
        }
    }

    @Override
    public OnFaceUnityControlManager getFaceUnityControlManager() {
        return faceUnityControlView;
    }

    /**
     * Shows the attention dialog only when uid equals pc and that user has a tile.
     */
    @Override
    public void onAttentionChanged(long uid, int source, boolean isDown, long pc) {
        if (uid == pc) {
            if (userViews != null) {
                ClassRoomCommonView view = userViews.get(uid);

                if (view != null) {
                    AttentionDialog.show(this, view.getUserInfo(), isDown);
                }
            }
        }
    }

    @Override
    public void applyUserViewStyle(long uid, UserViewStyle style) {
        ClassRoomUserView view = userViews.get(uid);

        if (null != view) {
            view.setUserViewStyle(style);
        }
    }

    @Override
    public void updateUserView(JSONObject json) {
        if (null == json) {
            return;
        }

        long uid = json.optLong("uid");
        ClassRoomUserView userView = userViews.get(uid);

        if (null == userView) {
            return;
        }

        ClassRoomDragView dragView = dragViews.get(uid);
        userView.updateFromJson(json, dragView, dragAreaInfo, lessonInfo, localMediaMode);
    }

    /**
     * A uid above 0 stores a per-user choice; any other uid sets the shared fallback. An existing
     * drag window showing video gets the style's corner radius in px when rounded (9 if the user
     * has no tile), otherwise half its width.
     */
    @Override
    public void setCornerRounded(long uid, boolean rounded) {
        if (0 < uid) {
            userSquareStates.put(uid, rounded);
        } else {
            defaultSquareView = rounded;
        }

        ClassRoomDragView dv = dragViews.get(uid);

        if (dv != null && dv.hasVideo()) {
            ClassRoomUserView userView = userViews.get(uid);

            dv.setCornerSize(rounded ? (null == userView ? 9
                    : (int) AndroidPlatformUtil.dpToPx(userView.getUserViewStyle().cornerRadius, this))
                    : (dv.getWidth() / 2));
        }
    }

    /**
     * Stores the drag area, gives it to the touch listener and builds the first tiles.
     * viewTouchListener is created in initData, so initData must have run first. Returns -1 for
     * null JSON, otherwise addUserViews' result.
     */
    @Override
    public int initDragAreaAndViews(JSONObject json) {
        if (null == json) {
            return -1;
        }

        dragAreaInfo = DragAreaInfo.fromJson(json.optJSONObject("dragArea"));
        final ViewTouchListener listener = viewTouchListener;
        listener.setDragArea(dragAreaInfo);

        boolean isRecord = json.optBoolean("isRecord");
        return addUserViews(json.optJSONArray("userView"), isRecord);
    }

    /**
     * Adds a single tile from JSON. If the uid already has a tile, it is left unchanged and 0 is
     * returned. The caller's own uid provides the stream id and, in the teacher app, member type 2
     * instead of 3. The tile is inserted at the AR control's index and added to both maps under
     * the uid.
     */
    @Override
    public int addUserView(JSONObject json) {
        if (null == json) {
            return -1;
        }

        long uid = json.optLong("uid");

        if (null != userViews.get(uid)) {
            return 0;
        }

        int type = 3;

        if (uid == this.selfUserId) {
            userTag = json.optString("streamID");

            if (BaseApp.isTeacherApp()) {
                type = 2;
            }
        }

        MemberInfo user = new MemberInfo(uid, type);

        int pos = rootView.indexOfChild(faceUnityControlView);
        ClassRoomUserView userView = ClassRoomUserView.createFromJson(rootView, user, pos, json);
        userView.setOnVideoFloatListener(this);
        userView.setOnClickListener((v) -> onUserViewClicked(uid, v));

        userViews.put(uid, userView);
        userViewsByPlayer.put(uid, userView);

        return 0;
    }

    @Override
    public void setExtraInfo(String title) {
        courseLevelTitle = title;
    }

    /**
     * After the base class clears its own views, recycles and removes every tile and drag window;
     * the maps stay usable for new entries.
     */
    @Override
    public void clearSliderViews() {
        super.clearSliderViews();

        if (null != userViews && userViews.size() > 0) {
            for (Map.Entry<Long, ClassRoomUserView> entry : userViews.entrySet()) {
                ViewUtils.recycle(entry.getValue());
            }

            userViews.clear();
        }

        if (null != dragViews && dragViews.size() > 0) {
            for (Map.Entry<Long, ClassRoomDragView> entry : dragViews.entrySet()) {
                ViewUtils.recycle(entry.getValue());
            }

            dragViews.clear();
        }
    }

    @Override
    public void kickUser(long uid) {
        if (null != presenter) {
            presenter.kickUser(uid, channelId);
        }
    }

    @Override
    public void setForbidOperateVisible(long uid, boolean visible) {
        if (null != userViews) {
            ClassRoomUserView userView = userViews.get(uid);

            if (null != userView) {
                userView.setShowForbidOperate(visible);
            }
        }
    }

    @Override
    public void setInfoViewVisible(long uid, boolean isShow) {
        ClassRoomUserView view = userViews.get(uid);

        if (view != null) {
            view.setShowInfoView(isShow);
        }
    }

    /**
     * Stores the chosen student in lessonInfo.studentId; the 1002 branch of onActivityResult reads
     * it when the selected level comes back. Needs both a user and loaded lesson info.
     */
    @Override
    public void onChangeLevel(MemberInfo user) {
        if (user != null && lessonInfo != null) {
            lessonInfo.studentId = user.getId();

            ClassCourseLevel currentLevel = ClassCourseLevelDataManager.getInstance().getLevel(lessonInfo.levelId);
            SelectClassCourseLevelDialog dialog =
                    new SelectClassCourseLevelDialog(user, courseLevelTitle,
                            ClassCourseLevelDataManager.getInstance().getLevels(), currentLevel, this, 1002,
                            lessonInfo, countryName);
            dialog.show();
        }
    }

    @Override
    public void onSendStar(JSONArray array, RtcCallback callback) {
        // The base class gets a null callback, so SendStarHelper is the only one that reports back
        // to the caller.
        super.onSendStar(array, null);
        SendStarHelper.sendStar(userViews, rootView, array, callback, R.id.star_mask);
    }

    /**
     * A uid above 0 sets that user's scale; any other uid sets the default for every user without
     * an entry.
     */
    @Override
    public void setUserScale(long userId, float scale) {
        if (0 < userId) {
            userScales.put(userId, scale);
        } else {
            defaultScale = scale;
        }
    }

    /**
     * Sends the final position, then removes the interceptor that onVideoFloatBegin put on the
     * tile.
     */
    @Override
    public void onUserViewDragEnd(long uid, Point position) {
        sendDragPosition(uid, position);
        ClassRoomUserView userView = userViews.get(uid);

        if (null != userView) {
            userView.setEventInterceptor(null);
        }
    }

    /**
     * Opens the image picker with request code 1000; landscape is requested in every app except
     * the teacher app.
     */
    @Override
    public void onImagesSelected(JSONArray array) {
        ARouter.getInstance().build("/onlineclass/classroom/select/image")
                .withInt("kReqCode", 1000)
                .withString("kUrl", array.toString())
                .withBoolean("kSelectLocalPic", true)
                .withBoolean("kLandscape", !BaseApp.isTeacherApp())
                .navigation(this, 1000);
    }

    /**
     * The caller's own uplink quality goes to its own tile. A remote uid of -1 means no remote
     * report; otherwise the remote tile shows downlink quality.
     */
    @Override
    protected void updateNetworkState(ClassroomOperation.UserNetworkBean bean) {
        long remoteUid = bean.getRemoteUid();
        long localUid = bean.getLocalUid();

        if (localUid == selfUserId) {
            ClassRoomUserView userView = userViews.get(localUid);

            if (null != userView) {
                userView.updateNetworkStatus(bean.getTxQuality());
            }
        }

        if (remoteUid == -1) {
            return;
        }

        // negative uids come from a signed 32-bit value and are read back as unsigned
        if (remoteUid < 0) {
            // For example, -2 becomes fffffffe in hex and then 4294967294.
            remoteUid = Long.parseLong(Integer.toHexString((int) remoteUid), 16);
        }

        ClassRoomUserView userView = userViews.get(remoteUid);

        if (null == userView) {
            return;
        }

        userView.updateNetworkStatus(bean.getRxQuality());
    }

    /**
     * Binds render views with the caller's view set as local and left out of the remote views;
     * subclasses can override this.
     */
    protected void setupRenderViews(RTCEngine rtcEngine, RtcEngineOptions options) {
        bindRenderViews(rtcEngine, options, false);
    }

    /**
     * If the gray helper does not show its confirm dialog (returns false), the AR control is shown
     * directly; otherwise it is shown once the dialog answers.
     */
    @Override
    public void showArControl() {
        if (!NewDialogGrayHelper.showArControlDialog(this, confirmed -> onArControlConfirmed(confirmed))) {
            if (faceUnityControlView != null) {
                faceUnityControlView.show();
            }
        }
    }

    /**
     * Creates an engine render view for each tile and records it in renderViews. The caller's own
     * tile keeps a local render view only with custom capture on, and only the first one is kept
     * and given to the video source. Teacher-app views get the drag touch listener and others the
     * click listener. With keepLocal false the caller's view is set as local and left out of the
     * remote views; with keepLocal true every view, the caller's included, is set as remote.
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void bindRenderViews(RTCEngine engine, RtcEngineOptions options, boolean keepLocal) {
        if (engine != null && userViews != null) {
            if (renderViews == null) {
                renderViews = new HashMap<>();
            }
            boolean newRender = NewClassRoomHelper.isNewRenderEnabled();
            for (Map.Entry<Long, ClassRoomUserView> entry : userViews.entrySet()) {
                long uid = entry.getKey();
                ClassRoomUserView userView = entry.getValue();
                // Needs both the caller's own uid and custom capture; with capture off, the
                // caller's tile is handled like a remote one.
                boolean isLocal = this.selfUserId == uid && options.useCustomCapture();

                View view = engine.createRenderView(isLocal, newRender);
                if (isLocal) {
                    if (localRenderView == null) {
                        localRenderView = view;
                        userView.setUpVideoView(view);
                        videoSource.setRenderView((FISORenderView) localRenderView);
                        renderViews.put(uid, view);
                    }
                } else {
                    userView.setUpVideoView(view);
                    renderViews.put(uid, view);
                }

                if (BaseApp.isTeacherApp()) {
                    view.setOnTouchListener(viewTouchListener);
                    userView.setOnTouchListener(viewTouchListener);
                    // Skips ahead so teacher-app tiles do not also get the click listener.
                    continue;
                }
                userView.setOnClickListener(viewClickListener);
            }

            if (!keepLocal) {
                rtcEngine.setLocalView(renderViews.get(this.selfUserId));
            }

            for (Map.Entry<Long, View> entry : renderViews.entrySet()) {
                if (!keepLocal && this.selfUserId == entry.getKey()) {
                    continue;
                }
                rtcEngine.setRemoteView(entry.getValue(), entry.getKey());
            }
            return;
        }
        TKLog.info("classroom", "rtcEngine or mUserViews invalid");
    }

    /**
     * Stored for the purchase request sent from handleBackPressed.
     */
    @Override
    public void onAfterClassInfo(int type, long number) {
        classroomType = type;
        classNumber = number;
    }

    /**
     * Starts floating a tile's video. It reuses or creates the user's drag window on top of the
     * root view, sizes it from the user's scale, and rounds it with the style's corner radius or
     * half its width. It is placed so the touch point lies w/2 from its left edge and w/2 above
     * its bottom: x 500, y 300, w 200, h 240 give margins 400 and 160. The window intercepts the
     * tile's events until onUserViewDragEnd removes it.
     */
    @Override
    public void onVideoFloatBegin(ClassRoomUserView view, View videoView, MemberInfo member, int x, int y) {
        if (null == videoView || null == member || null == dragViews || null == view) {
            return;
        }

        ClassRoomDragView dragView = dragViews.get(member.getId());

        Float scale = userScales.get(member.getId());
        if (null == scale) {
            scale = defaultScale;
        }

        int w = NewClassRoomHelper.getScaledDragWidth(dragAreaInfo, scale);
        int h = NewClassRoomHelper.getDragAreaOffset(this, dragAreaInfo, scale);

        if (null == dragView) {
            dragView = ClassRoomDragView.create(rootView, videoView, member);
            dragView.setCallback(this);
            dragViews.put(member.getId(), dragView);

            rootView.addView(dragView);
        } else {
            dragView.setVideoView(videoView);
        }

        // Writes the user's entry into defaultSquareView, so it also becomes the fallback for
        // users without an entry.
        defaultSquareView = null == userSquareStates.get(member.getId()) ? defaultSquareView
                : userSquareStates.get(member.getId());
        dragView.setCornerSize(defaultSquareView
                ? (int) AndroidPlatformUtil.dpToPx(view.getUserViewStyle().cornerRadius, this)
                : (w >> 1));

        int offset = w / 2;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
        lp.leftMargin = x - offset;
        lp.topMargin = y - (h - offset);

        dragView.setLayoutParams(lp);
        view.setEventInterceptor(dragView);
    }

    /**
     * On first use requests problem types and show status, then opens the dialog with whatever the
     * help operation holds at that point.
     */
    @Override
    public void openHelpDialog() {
        if (null == getHelpOperation().getProblemTypes()) {
            getHelpOperation().requestProblemTypes();
            getHelpOperation().requestShowStatus(channelId);
        }

        showHelpDialog();
    }

    /**
     * Exposes the base onConfigurationChanged so the override further down can call it.
     */
    protected final void superOnConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sets up the engine for the path without rotation. It sets the vendor before fetching the
     * current engine, sets the room token, and builds options keyed by the selfUserId argument,
     * which shadows the field. When init completes it hands off to joinRoomAfterInitNoRotate.
     * roomId changes only for a positive argument. reportVolume runs after rtcEngine is assigned,
     * so the current gain reaches the new engine.
     */
    @Override
    public void initRtcEngine(long roomId, int vendor, int audioProfile, String token, boolean audioEnabled, boolean selfVideoFront, long selfUserId, WebBridge.Callback callback) {
        if (0 < roomId) {
            this.roomId = roomId;
        }

        RTCEngineFactory.getInstance().setEngineType(vendor);

        // Audio scenario 1 in the landscape app, 2 otherwise.
        final int scenario = BaseApp.isLandscapeApp() ? 1 : 2;
        rtcEngine = RTCEngineFactory.getInstance().getCurrentEngine();
        rtcEngine.joinRoom(token);

        final boolean needRotate = OnlineConfig.getInstance().getAndroidCameraRotateDevices()
                .contains(Build.MODEL);

        RtcEngineOptions options = new RtcEngineOptions.Builder()
                .setAudioProfile(audioProfile)
                .setAudioScenario(scenario)
                .setAppId(String.valueOf(selfUserId))
                .setChannelName(String.valueOf(selfUserId))
                .setEnableAgc(needRotate)
                .setContext(getApplicationContext())
                .setClientRole(getWindowManager().getDefaultDisplay().getRotation())
                .setEnableDualStream(true)
                .setEnableAudio(false)
                .setEnableNs(NewClassRoomHelper.isMagicWindowMode(this))
                .setDataCollectedCallback(this)
                .setToken(token)
                .build();

        rtcEngine.initSdk(options, success ->
                joinRoomAfterInitNoRotate(options, selfUserId, token, audioEnabled, callback, vendor, success));
        reportVolume();
    }

    /**
     * Notice 30002 for this room opens the star level panel for the given uid. Notice 11001
     * finishes this activity and reopens the lesson from the notice's lessonid 1.5 seconds later.
     */
    @Override
    public void onClassroomNotify(int type, JSONObject json) {
        if (type == 30002) {
            if (json.optLong("roomid") == roomId) {
                long uid = json.optLong("uid");
                SendStarHelper.showStarLevelPanel(this, userViews, levelView, levelListView, uid, null,
                        ClassCourseLevelDataManager.getInstance().getLevels());
            }
        } else if (type == 11001) {
            finish();
            new Handler().postDelayed(() -> reenterLesson(json), 1500L);
        }
    }

    protected boolean isRtcVideoEnabled(int vendor) {
        return NewClassRoomHelper.useNewCameraEngine(vendor);
    }

    /**
     * Converts a pixel position to fractions of the drag area and sends it to the page and the
     * user view register. With left 100 and width 1000, x 350 gives 0.25. If both fractions are
     * below 0.002, x is raised to 0.002 so a corner drop is not sent as (0, 0), the pair that
     * onUserViewBound and resetDragView report after a reset.
     */
    @Override
    public void sendDragPosition(long uid, Point position) {
        float validX = (position.x - dragAreaInfo.left) * 1f / dragAreaInfo.width;
        float validY = (position.y - dragAreaInfo.top) * 1f / dragAreaInfo.height;

        if (0.002F > validX && 0.002F > validY) {
            validX = 0.002F;
        }

        if (null != webBridgeRegister) {

            webBridgeRegister.notifyVideoPosition(uid, false, validX, validY);
        }

        if (null != userViewRegister) {
            userViewRegister.notifyUserViewPosition(uid, validX, validY);
        }
    }

    /**
     * When lesson info has a non-zero group, opens the group chat with request code 1003 and sets
     * chatNavigating so chat notices are held back meanwhile. Returns the group id, or 0.
     */
    @Override
    public long openChat() {
        long groupId = null == lessonInfo ? 0 : lessonInfo.groupId;

        if (0 != groupId) {
            ARouter.getInstance().build("/message/activity/classroom/chat")
                    .withSerializable("group", new Group(lessonInfo.groupId))
                    .withString("chat_title", lessonInfo.groupName)
                    .withBoolean("portrait", BaseApp.isTeacherApp())
                    .navigation(this, 1003);

            chatNavigating = true;
        }

        return groupId;
    }

    /**
     * Attaches a newly bound video view to the user's tile and restores its default layout, with
     * the same touch or click wiring as bindRenderViews. In the teacher app it also reports (0, 0)
     * for the user as the reset position.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onUserViewBound(View renderView, View videoView, long userId) {
        if (null == userViews) {
            return;
        }

        ClassRoomUserView userView = userViews.get(userId);

        if (null != userView) {
            userView.setUpVideoView(videoView);
            userView.resetDefaultLayout();

            if (BaseApp.isTeacherApp()) {
                videoView.setOnTouchListener(viewTouchListener);
                userView.setOnTouchListener(viewTouchListener);
            } else {
                userView.setOnClickListener(viewClickListener);
            }
        }

        if (BaseApp.isTeacherApp()) {
            if (null != webBridgeRegister) {
                webBridgeRegister.notifyVideoPosition(userId, false, 0, 0);
            }

            if (null != userViewRegister) {
                userViewRegister.notifyUserViewPosition(userId, 0, 0);
            }
        }
    }

    /**
     * Returns the star count to the caller as RESULT_OK, only in the landscape app and only for
     * positive counts.
     */
    @Override
    public void setStarResult(int result) {
        if (BaseApp.isLandscapeApp() && result > 0) {
            Intent intent = new Intent();
            intent.putExtra("starCount", result);
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    public void setAvatarVisible(long userId, boolean visible) {
        ClassRoomUserView view = userViews.get(userId);

        if (view != null) {
            view.setShowAvatarView(visible);
        }
    }

    /**
     * Runs when a drag window gives its video back. It returns the render view to the tile and
     * restores its layout, and in the teacher app reports the (0, 0) reset position.
     */
    @Override
    public void resetDragView(ClassRoomDragView view, View renderView, MemberInfo member) {
        ClassRoomUserView userView = userViews.get(member.getId());

        if (null != userView) {
            userView.setUpVideoView(renderView);
            userView.resetDefaultLayout();
        }

        if (BaseApp.isTeacherApp()) {
            if (null != webBridgeRegister) {
                webBridgeRegister.notifyVideoPosition(member.getId(), false, 0, 0);
            }

            if (null != userViewRegister) {
                userViewRegister.notifyUserViewPosition(member.getId(), 0, 0);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_class_course_room_new;
    }

    /**
     * Finds the level panel, level list and AR control after the base views; addUserViews and
     * addUserView insert tiles at the AR control's index.
     */
    @Override
    protected void getViews() {
        super.getViews();
        levelView = findViewById(R.id.vgLevel);
        levelListView = (ListView) findViewById(R.id.lvLevels);
        faceUnityControlView = (ARControlView) findViewById(R.id.faceUnityControl);
    }

    /**
     * Reads the lesson from intent extras, creates the presenter (attached at once only in the
     * teacher app) and requests the lesson. It starts the probes for live lessons and sets up the
     * touch and click listeners. Prepare mode (previewId > 0) returns buildPrepareUrl's result
     * early and skips parent, version, order and highlight setup. Otherwise it records the current
     * ids, builds the room URL and returns false if that fails. The landscape app also preloads
     * help problem types.
     */
    @Override
    @SuppressLint("DefaultLocale")
    public boolean initData() {
        // Video starts on (1) unless the stored preference turns it off.
        videoState = SPUtil.getBoolean2("class_room_video_default_open", true) ? 1 : 0;

        classroomName = getIntent().getStringExtra("project_name");
        extraInfo = getIntent().getStringExtra("project_path");
        roomToken = getIntent().getStringExtra("extra");
        roomId = getIntent().getLongExtra("roomId", -1);
        channelId = getIntent().getLongExtra("lessonId", -1);
        previewId = getIntent().getLongExtra("previewId", 0);
        localMediaMode = getIntent().getBooleanExtra("playback", false);

        presenter = new ClassroomPresenter(this);

        if (BaseApp.isTeacherApp()) {
            presenter.attach();
        }

        presenter.loadLesson(channelId);

        if (!localMediaMode) {
            PingHelper.Companion pingHelper = PingHelper.Companion;
            baiduPing = pingHelper.startPing("www.baidu.com", 0, webBridgeRegister);
            googlePing = pingHelper.startPing("www.google.com", 0, webBridgeRegister);
        }

        viewTouchListener = new ViewTouchListener(this, viewClickListener);
        viewClickListener.setUserViewRegister(userViewRegister);
        viewClickListener.setWebBridgeRegister(webBridgeRegister);

        if (previewId > 0) {
            NewClassRoomHelper.previewId = previewId;
            return buildPrepareUrl();
        }

        NewClassRoomHelper.classRoomMode = getClassRoomMode();

        parentMode = getIntent().getBooleanExtra("parent", false);
        classVersion = getIntent().getIntExtra("classroomVersion", 0);
        orderId = getIntent().getLongExtra("orderid", 0);
        int popUpHighLight = getIntent().getBooleanExtra("popup_highlight", false) ? 1 : 0;

        NewClassRoomHelper.currentRoomId = roomId;
        NewClassRoomHelper.currentLessonId = channelId;
        NewDialogGrayHelper.refresh();

        if (buildRoomUrl(videoState, popUpHighLight)) {
            return false;
        }

        Log.d("ClassRoomNew", "load url: " + pageTag);

        if (BaseApp.isLandscapeApp()) {
            getHelpOperation().requestProblemTypes();
            getHelpOperation().requestShowStatus(channelId);
        }
        return true;

    }

    @Override
    protected boolean isScreenLandscape() {
        return BaseApp.isLandscapeApp();
    }

    @Override
    public void showUserLabel(long userId, String img, double d) {
        ClassRoomUserView userView = userViews.get(userId);
        if (userView != null) {
            userView.setScaledImage(img, d);
        }
    }

    /**
     * Applies a layout from the page, animated when an animation object is given. Shape type
     * circle makes the tile round; any other value, empty included, makes it square.
     */
    @Override
    public void updateUserLayout(long uid, JSONObject json) {
        ClassRoomUserView userView = userViews.get(uid);

        if (null == userView || null == json) {
            return;
        }

        JSONObject location = json.optJSONObject("location");

        if (null == location) {
            return;
        }

        JSONObject animation = json.optJSONObject("animation");

        int w = location.optInt("width");
        int h = location.optInt("height");
        int l = location.optInt("left");
        int t = location.optInt("top");

        if (null != animation) {
            userView.animateLayout(location, animation);
        } else {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
            lp.leftMargin = l;
            lp.topMargin = t;
            userView.setLayoutParams(lp);
        }
        String shape = json.optString("type");
        userView.setUserViewSquare(
                TextUtils.isEmpty(shape) ? true : TextUtils.equals("circle", shape) ? false
                        : true);
    }

    /**
     * Sends a large image card that links to this lesson into the chat with the tile's user, shows
     * a success toast and reports the prompt. Returns false when there is no tile or member.
     */
    @Override
    public boolean remindClass(long uid, String url, String title, String content) {
        ChatManager chatManager = ChatManager.getInstance();

        ClassRoomUserView userView = userViews.get(uid);

        if (userView != null) {
            MemberInfo member = userView.getUserInfo();

            if (member != null) {
                Chat chat = chatManager.getChat(member);
                String imageCard =
                        NewClassRoomHelper.buildShareJson("/onlineclass/enter/" + channelId, url, title, content);
                chat.sendMessage(ChatMessageType.kLargeImageCard, true, imageCard, 1);

                RendavelToastUtils.INSTANCE.show(getString(R.string.class_room_class_prompt_success));
                ClassroomPresenter.reportClassPrompt(selfUserId, channelId, roomId,
                        "老师", 51, null);
                return true;
            }
        }

        return false;
    }

    /**
     * Moves a tile's floating window to normalized (x, y), creating the window in drag mode on
     * first use. The anchor offset is half the width, or the style's corner size when the user is
     * square. With drag area left 0, top 0, width 1000, height 500, w 200, h 240 and offset 100,
     * (0.5, 0.5) gives margins 400 and 110. While the teacher is dragging, the placement is turned
     * back into fractions (0.5 and 0.5 here) and reported the same way as in sendDragPosition.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onVideoFloatMove(ClassRoomUserView view, View videoView, MemberInfo member,
                                 double x, double y) {
        if (null == videoView || null == member || null == dragViews) {
            return ;
        }

        ClassRoomDragView dragView = dragViews.get(member.getId());

        Float scale = userScales.get(member.getId());
        if (null == scale) {
            scale = defaultScale;
        }

        int w = NewClassRoomHelper.getScaledDragWidth(dragAreaInfo, scale);
        int h = NewClassRoomHelper.getDragAreaOffset(this, dragAreaInfo, scale);

        if (null == dragView) {
            dragView = ClassRoomDragView.create(rootView, videoView, member);
            dragView.setCallback(this);
            dragView.setDragMode(true, false);
            dragViews.put(member.getId(), dragView);

            rootView.addView(dragView);

            if (BaseApp.isTeacherApp()) {
                dragView.setOnTouchListener(viewTouchListener);
            }
        } else {
            dragView.setVideoView(videoView);
        }

        int offset = w >> 1;

        defaultSquareView = null == userSquareStates.get(member.getId()) ? defaultSquareView
                : userSquareStates.get(member.getId());
        if (defaultSquareView) {
            offset = userViews.get(member.getId()).getUserViewStyle().cornerSize;
        }
        dragView.setCornerSize(offset);

        FrameLayout.LayoutParams lp = new ClassRoomUserView.LayoutParamsWrapper(w, h);
        lp.leftMargin = (int) (dragAreaInfo.left + dragAreaInfo.width * x - offset);
        lp.topMargin = (int) (dragAreaInfo.top + dragAreaInfo.height * y - (h - offset));

        dragView.setLayoutParams(lp);

        if (BaseApp.isTeacherApp() && viewTouchListener.isDragging()) {
            int centerX = lp.leftMargin + offset;
            float validX = (centerX - dragAreaInfo.left) * 1f / dragAreaInfo.width;
            float validY = (lp.topMargin + h - offset - dragAreaInfo.top) * 1f / dragAreaInfo.height;

            if (0.002F > validX && 0.002F > validY) {
                validX = 0.002F;
            }

            if (null != webBridgeRegister) {
                webBridgeRegister.notifyVideoPosition(member.getId(), false, validX, validY);
            }

            if (null != userViewRegister) {
                userViewRegister.notifyUserViewPosition(member.getId(), validX, validY);
            }
        }
    }

    /**
     * Sets up the engine for the rotated-video path. It works like initRtcEngine but is keyed by
     * the selfUserId field, takes output and preview rotations from RTCHelper for the display
     * rotation, turns dual stream off and adds gray-flag switches, then continues in
     * joinRoomAfterInit.
     */
    @Override
    public void initRtcAndJoin(long roomId, int vendor, int audioProfile, String token, boolean audioEnabled,
                               WebBridge.Callback cb) {
        if (0 < roomId) {
            this.roomId = roomId;
        }

        RTCEngineFactory.getInstance().setEngineType(vendor);

        final int scenario = BaseApp.isLandscapeApp() ? 1 : 2;
        rtcEngine = RTCEngineFactory.getInstance().getCurrentEngine();
        rtcEngine.joinRoom(token);

        final int clientRole = getWindowManager().getDefaultDisplay().getRotation();

        final boolean needRotate = OnlineConfig.getInstance().getAndroidCameraRotateDevices()
                .contains(Build.MODEL);

        final RtcEngineOptions options = new RtcEngineOptions.Builder()
                .setAudioProfile(audioProfile)
                .setAudioScenario(scenario)
                .setAppId(String.valueOf(selfUserId))
                .setChannelName(String.valueOf(selfUserId))
                .setEnableAgc(needRotate)
                .setContext(getApplicationContext())
                .setClientRole(clientRole)
                .setOutputRotation(RTCHelper.getSelectedVideoRotation(vendor, clientRole, true))
                .setPreviewRotation(RTCHelper.getSelectedVideoRotation(vendor, clientRole, false))
                .setEnableAudio(isRtcVideoEnabled(vendor))
                .setEnableNs(NewClassRoomHelper.isMagicWindowMode(this))
                .setEnableVideoPreview(RTCHelper.isHuaweiFreeform(this) && BaseApp.isTeacherApp())
                .setDataCollectedCallback(this)
                .setEnableDualStream(false)
                .setEnableSpeakerphone(FunctionGray.isEnabled("classroom_reset_local_surface", false))
                .setEnableAec(FunctionGray.isEnabled("classroom_reset_remote_surface", false))
                .setToken(token)
                .build();

        rtcEngine.initSdk(options,
                e -> joinRoomAfterInit(vendor, options, token, audioEnabled, cb, e));
        reportVolume();
    }

    @Override
    public void updateUserAvatar(long uid, String avatar) {
        if (null != userViews) {
            ClassRoomUserView userView = userViews.get(uid);

            if (null != userView) {
                userView.setUserAvatar(avatar);
            }
        }
    }

    @Override
    protected boolean needMonitorKeyboard() {
        return BaseApp.isLandscapeApp();
    }

    /**
     * Result -1 is RESULT_OK and 0 is RESULT_CANCELED. For the image picker (1000), a courseware
     * position of 0 or more sends the photo with code 2, a local photo is uploaded by the
     * presenter, and other photos send null with code 1; cancel sends null with code 0. A chosen
     * level (1002) is applied to lessonInfo.studentId. For capture (1004), OK data goes to
     * ScreenCaptureHelper, and cancel captures from the views instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (-1 == resultCode) {
            if (requestCode == 1000) {
                InnerPhoto photo = (InnerPhoto) data.getSerializableExtra("selected_course_ware_photo");
                if (photo != null) {
                    if (data.getIntExtra("selected_course_ware_position", -1) >= 0) {
                        if (null != webBridgeRegister) {
                            webBridgeRegister.sendImageSelected(photo, 2);
                        }
                    } else if (photo.isLocalPhoto()) {
                        presenter.uploadPhoto(photo.getOriginUrl());
                    } else {
                        if (null != webBridgeRegister) {
                            webBridgeRegister.sendImageSelected(null, 1);
                        }
                    }
                }
            } else if (requestCode == 1002) {
                ClassCourseLevel level = (ClassCourseLevel) data.getSerializableExtra("selected_course_level");
                if (level != null) {
                    if (lessonInfo != null) {
                        presenter.setCourseLevel(lessonInfo.studentId, channelId, level.getId());
                    }
                }
            } else if (requestCode == 1004) {
                ScreenCaptureHelper.handleCaptureResult(this, data, screenCaptureCallback);
            }
        } else if (resultCode == 0) {
            if (requestCode == 1000) {
                if (null != webBridgeRegister) {
                    webBridgeRegister.sendImageSelected(null, 0);
                }
            } else if (requestCode == 1004) {
                ScreenCaptureHelper.startCapture(webView, userViews, screenCaptureCallback);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        superOnConfigurationChanged(newConfig);
        WebView view = webView;
        // Only the first configuration change reloads the page.
        if (view != null && needReload) {
            view.reload();
            needReload = false;
        }
    }

    /**
     * Sets full screen before super.onCreate, enables the HTTP interceptor for live lessons,
     * refreshes the abnormity monitor and sets up the volume state used by reportVolume and
     * onKeyDown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupFullScreen();
        super.onCreate(savedInstanceState);
        if (!localMediaMode) {
            HttpInterceptor.getInstance().setEnabled(true);
        }
        AbnormityMonitor.companion.update();
        String config = String.valueOf(getResources().getConfiguration());
        AudioManager manager = (AudioManager) getSystemService("audio");
        audioManager = manager;
        if (manager != null) {
            // Integer division, so a maximum volume of 7 gives 42.
            maxVolumeGain = 300 / manager.getStreamMaxVolume(0);
        }
        if (!RomUtil.isSpecialRom()) {
            volumeShowUi = 1;
        }
        TKLog.info("device_config", config);
    }

    /**
     * After the base class, releases the probes and the help operation and resets the shared
     * helper state.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (baiduPing != null) {
            baiduPing.release();
        }
        if (googlePing != null) {
            googlePing.release();
        }
        baiduPing = null;
        googlePing = null;
        releaseHelpOperation();
        NewClassRoomHelper.resetState();
        OfflinePkgManager.release();
        MediaHelper.release();
    }

    /**
     * Forwards a classroom chat message to the page only when the chat screen is not open and the
     * event data, compared as text, matches the lesson's group id.
     */
    @Override
    public void onEventMainThread(@NotNull Event event) {
        super.onEventMainThread(event);
        if (event.getType() == ChatEventType.kReceiveClassRoomChatMessage && !chatNavigating) {
            if (lessonInfo != null
                    && TextUtils.equals(String.valueOf(lessonInfo.groupId), String.valueOf(event.getData()))) {
                if (null != webBridgeRegister) {
                    webBridgeRegister.notifyNewChatMessage();
                }
            }
        }
    }

    /**
     * Key 4 is BACK, 24 VOLUME_UP and 25 VOLUME_DOWN. Back first closes the share panel, the level
     * panel or an open dialog. If none was open, preview and trial lessons use handleBackPressed,
     * while live lessons let the page handle it, falling back to the default. Volume keys move the
     * voice-call and music streams together and refresh the recording gain.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            if (SharePanelHelper.getInstance().dismissIfShowing(this)) {
                return true;
            }
            if (levelView.getVisibility() == 0) {
                ViewUtil.setVisible(false, levelView);
                return true;
            }
            if (!SetLevelDialog.dismiss(this) && !ReportDialog.dismiss(this) && !SDAlertDlg.dismiss(this)) {
                if (previewId <= 0L && trialLessonId <= 0L) {
                    return webBridgeRegister != null ? webBridgeRegister.handleBack() : super.onKeyDown(keyCode, event);
                }
                handleBackPressed();
            }
            return true;
        }
        if (keyCode == 24) {
            if (audioManager == null) {
                audioManager = (AudioManager) getSystemService("audio");
            }
            if (audioManager != null) {
                audioManager.adjustStreamVolume(0, 1, volumeShowUi);
                audioManager.adjustStreamVolume(3, 1, volumeShowUi);
                reportVolume();
            }
            return volumeShowUi == 1;
        }
        if (keyCode == 25) {
            if (audioManager == null) {
                audioManager = (AudioManager) getSystemService("audio");
            }
            if (audioManager != null) {
                audioManager.adjustStreamVolume(0, -1, volumeShowUi);
                audioManager.adjustStreamVolume(3, -1, volumeShowUi);
                reportVolume();
            }
            return volumeShowUi == 1;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Orientation 6 is SENSOR_LANDSCAPE, 0 is LANDSCAPE and 1 is PORTRAIT. Replay uses sensor
     * landscape and the teacher app uses portrait. Live students get fixed landscape when a gray
     * flag or magic window mode turns the sensor off.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (localMediaMode) {
            setRequestedOrientation(6);
        } else {
            int orientation = FunctionGray.isEnabled("class_room_orientation_disable_sensor", false)
                    || NewClassRoomHelper.isMagicWindowMode(this) ? 0 : 6;
            setRequestedOrientation(BaseApp.isTeacherApp() ? 1 : orientation);
        }
        chatNavigating = false;
    }

    /**
     * Stores the capture uid and time for the result dialogs, then shows a one-button tip dialog
     * whose answer leads to startScreenCapture.
     */
    @Override
    public void requestScreenCapture(long uid, long time) {
        screenCaptureUid = uid;
        screenCaptureTime = time;
        AlertDialogInfo info = new AlertDialogInfo();
        info.buttons = new String[]{getResources().getString(R.string.confirm)};
        info.message = getResources().getString(R.string.classroom_screen_capture_tip);
        NewDialogGrayHelper.showAlertDialog(this, info, confirmed -> startScreenCapture(confirmed), dialogContainer);
    }

    @Override
    public void setUserDraggable(long uid, boolean enable) {
        ClassRoomUserView userView = userViews.get(uid);

        if (null != userView) {
            userView.setDraggable(enable);
        }
    }

    @Override
    public void setUserViewVisible(long uid, boolean visible) {
        // A drag window that holds the video takes precedence over the tile.
        ClassRoomDragView dragView = dragViews.get(uid);

        if (dragView != null && dragView.hasVideo()) {
            ViewUtil.setVisible(visible, dragView);
            return;
        }

        ClassRoomUserView userView = userViews.get(uid);
        ViewUtil.setVisible(visible, userView);
    }

    /**
     * Registers this activity for the bridge callbacks, then initializes the web view and loads
     * the pageTag built by initData. It picks the background colour by prepare mode, sends the
     * first probe's results to updateAbnormal and installs the abnormal-tip callback.
     */
    @Override
    protected void registerListeners() {
        super.registerListeners();

        if (null != webBridgeRegister) {
            webBridgeRegister.setRemindClassCallback(this);
            webBridgeRegister.setSelectImageCallback(this);
            webBridgeRegister.setOpenHelpDialogCallback(this);
            webBridgeRegister.setOpenReportDialogCallback(this);
            webBridgeRegister.setAfterClassInfoCallback(this);
        }

        webView.initSettings();

        final RendaVelWebView pw = webView;
        pw.loadUrl(pageTag);
        SensorsDataAutoTrackHelper.trackWebLoad(pw, pageTag);
        if (previewId > 0) {
            pw.setBackgroundColor(getResources().getColor(R.color.c_32d2ff));
        } else {
            pw.setBackgroundColor(getResources().getColor(R.color.c_35A8F4));
        }

        if (baiduPing != null) {
            baiduPing.setResultListener((pr) -> {
                updateAbnormal(pr);
            });
        }

        if (null != classRoomActionRegister) {
            classRoomActionRegister.setAbnormalTipCallback(new ClassRoomActionRegister.AbnormalTipCallback() {
                // Shows the abnormal dialog. When showtime is above 0 seconds, after that delay
                // the dialog is dismissed and false is reported, unless it was confirmed first.
                @Override
                public void checkWarning(Param param, Function1<Boolean, Unit> onResult) {
                    if (null == tipHandler) {
                        tipHandler = new Handler();
                    }
                    final AbnormalDialog dialog = new AbnormalDialog(ClassRoomNewActivity.this, param,
                            () -> onAbnormalConfirmed(onResult));
                    dialog.createDialog();

                    int showTime = (Integer) param.get("showtime");

                    if (0 < showTime) {
                        tipHandler.postDelayed(() -> onAbnormalTimeout(onResult, dialog), showTime * 1000);
                    }
                }

                private void onAbnormalTimeout(Function1<Boolean, Unit> onResult, AbnormalDialog dialog) {
                    if (classRoomActionRegister != null) {
                        onResult.invoke(false);
                    }

                    if (null != dialog) {
                        dialog.dismiss();
                    }
                }

                // Confirming reports true and cancels every pending timeout by clearing the
                // handler; checkWarning creates a new one next time.
                private Unit onAbnormalConfirmed(Function1<Boolean, Unit> onResult) {
                    if (classRoomActionRegister != null) {
                        onResult.invoke(true);
                    }

                    if (tipHandler != null) {
                        tipHandler.removeCallbacksAndMessages(null);
                        tipHandler = null;
                    }
                    return null;
                }

                // Confirming the absent dialog clears the stored class state for this lesson.
                @Override
                public void notifyAbsent(Param param) {
                    new AbsentDialog(ClassRoomNewActivity.this, param, () -> onAbsentConfirmed()).show();
                }

                private Unit onAbsentConfirmed() {
                    ClassroomPresenter.clearClassState(channelId);
                    return null;
                }

                // Reports the latest abnormal flags, or a newly created Abnormal's values when no
                // ping result has arrived yet.
                @Override
                public void checkAppMonitor(Function1<Param, Unit> callback) {
                    if (null == abnormalState) {
                        abnormalState = new Abnormal();
                    }
                    callback.invoke(abnormalState.toParam());
                }
            });
        }
    }

    @Override
    public void onBackground() {
        NewClassRoomHelper.background = false;
        AbnormityMonitor.companion.update();
        super.onBackground();
    }

    /**
     * Replaces the drag area with the whole JSON object, unlike initDragAreaAndViews, which reads
     * its dragArea field.
     */
    @Override
    public int updateDragArea(JSONObject json) {
        if (null == json) {
            return -1;
        }

        dragAreaInfo = DragAreaInfo.fromJson(json);
        viewTouchListener.setDragArea(dragAreaInfo);
        return 0;
    }

    @Override
    public void openHighLight(long userId, long lessonId, long coureseId, long orderId) {
        HighLightService highLightService = (HighLightService) ARouter.getInstance().build("/junior_afterclass/service/hightlight").navigation();
        highLightService.show(this, lessonId, coureseId, orderId, userId);
    }

    @Override
    public void setRemoteViewVisible(long uid, boolean visible) {
        View videoView = renderViews.get(uid);
        ViewUtil.setVisible(visible, videoView);
    }

    @Override
    public void onForeground() {
        NewClassRoomHelper.background = true;
        AbnormityMonitor.companion.update();
        super.onForeground();
    }

    @Override
    public int getClassRoomMode() {
        return 0;
    }

    @Override
    public boolean matchesType(int type) {
        return type == 201;
    }

}
