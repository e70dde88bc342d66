/*
 * Hosts the web-driven classroom screen: the classroom page calls the bridge callbacks implemented
 * here to lay out native per-user video tiles, join or leave the RTC room, pick and upload
 * pictures, and open help, report, level and chat panels. Each user gets a pair of views, a
 * ClassRoomDragView and a ClassRoomUserView, kept by uid in dragViews and userViews and inserted
 * just beneath overlayView. Bridge calls that may arrive off the main thread are passed through
 * runOnMainThread or callOnMainThread before any view is touched. joinRoom must come before the
 * engine-dependent setup done in onJoinRoomResult. onLeaveClassroom sets the view maps to null,
 * after which getUserView returns null.
 */
package com.jalroria.classroom.newroom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.gray.FunctionGray;
import cn.cydevex.offlinepackage.OfflinePkgManager;
import cn.cydevex.ui.ViewUtil;
import cn.cydevex.ui.widget.CornerFrameLayout;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.chat.Chat;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.data.ChatEventType;
import cn.weldalor.im.chat.data.ChatMessageType;
import cn.obvalia.picture.callback.OnBigPictureSelected;
import cn.obvalia.picture.callback.OnCoursePhotoSelected;
import cn.obvalia.picture.local.SelectLocalCallback;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalroria.classroom.R;
import com.jalroria.classroom.helper.SharePanelHelper;
import com.jalroria.classroom.level.SelectClassCourseLevelDialog;
import com.jalroria.classroom.network.UserNetworkBean;
import com.jalroria.classroom.newroom.calback.ClassRoomCallback;
import com.jalroria.classroom.newroom.helper.SendStarHelper;
import com.jalroria.classroom.newroom.helper.SystemMemoryHelper;
import com.jalroria.classroom.newroom.helper.TeacherBackgroundCheckUploader;
import com.jalroria.classroom.newroom.helper.TrialStudentFaceUploader;
import com.jalroria.classroom.newroom.interfaces.SelectLocalImageCallback;
import com.jalroria.classroom.newroom.model.Abnormal;
import com.jalroria.classroom.newroom.model.ClassroomIdManager;
import com.jalroria.classroom.newroom.operation.ClassRoomHelpOperation;
import com.jalroria.classroom.newroom.utils.ClassRoomUrlMaker;
import com.jalroria.classroom.newroom.utils.CloseIMPanelFragmentTransactor;
import com.jalroria.classroom.newroom.utils.FragmentUtils;
import com.jalroria.classroom.newroom.utils.VolumeUtils;
import com.jalroria.classroom.newroom.viewmodel.ClassroomViewModel;
import com.jalroria.classroom.performance.AbnormalityMonitor;
import com.jalroria.classroom.performance.PingHelper;
import com.rendavel.classroom.base.bridge.callback.AbnormalTipCallback;
import com.rendavel.classroom.base.bridge.callback.AfterClassInfoCallback;
import com.rendavel.classroom.base.bridge.callback.InitClassLessonInfoCallback;
import com.rendavel.classroom.base.bridge.callback.InitDragVideoCallback;
import com.rendavel.classroom.base.bridge.callback.InitUserVideoCallback;
import com.rendavel.classroom.base.bridge.callback.InitUserViewCallback;
import com.rendavel.classroom.base.bridge.callback.JoinRoomParams;
import com.rendavel.classroom.base.bridge.callback.OpenHelpDialogCallback;
import com.rendavel.classroom.base.bridge.callback.OpenReportDialogCallback;
import com.rendavel.classroom.base.bridge.callback.RemindClassCallback;
import com.rendavel.classroom.base.bridge.callback.SelectImageCallback;
import com.rendavel.classroom.base.helper.MediaHelper;
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.classroom.base.helper.NewClassRoomLargeHelper;
import com.rendavel.classroom.base.model.AlertDialogInfo;
import com.rendavel.classroom.base.model.DragAreaInfo;
import com.rendavel.classroom.base.model.UserViewStyle;
import com.rendavel.classroom.base.player.MediaPlayer;
import com.rendavel.classroom.faceunity.ar.ARControlView;
import com.rendavel.classroom.faceunity.manager.OnFaceUnityControlManager;
import com.rendavel.onlineclass.classroom.listener.IUserInfoView;
import com.rendavel.onlineclass.classroom.listener.ViewClickListener;
import com.rendavel.onlineclass.classroom.listener.ViewTouchListener;
import com.rendavel.onlineclass.classroom.model.LessonInfo;
import com.rendavel.onlineclass.classroom.model.NetWorkStatus;
import com.rendavel.onlineclass.classroom.model.VirtualBackground;
import com.rendavel.onlineclass.classroom.presenter.ClassroomContract;
import com.rendavel.onlineclass.classroom.presenter.ClassroomPresenter;
import com.rendavel.onlineclass.dialog.AbsentDialog;
import com.rendavel.onlineclass.dialog.AttentionDialog;
import com.rendavel.onlineclass.dialog.ClassroomHelpDialog;
import com.rendavel.onlineclass.dialog.SetLevelDialog;
import com.rendavel.onlineclass.dialog.TeacherAbnormalDialog;
import com.rendavel.onlineclass.dialog.VirtualBackgroundSelectDialog;
import com.rendavel.onlineclass.dialog.WarningListDialog;
import com.rendavel.onlineclass.helper.ClassRoomDilaogHelper;
import com.rendavel.onlineclass.helper.HttpInterceptor;
import com.rendavel.onlineclass.helper.ScreenCaptureHelper;
import com.rendavel.onlineclass.helper.VideoLogHelper;
import com.rendavel.onlineclass.resourcemanage.ClassCourseLevelDataManager;
import com.rendavel.onlineclass.router.ClassRoomRouterConstant;
import com.rendavel.onlineclass.userview.ClassRoomUserView;
import com.rendavel.onlineclass.userview.base.ClassRoomUserViewBase;
import com.rendavel.onlineclass.userview.base.ClassroomUserViewAnimationUtil;
import com.rendavel.onlineclass.utils.HashMap;
import com.rendavel.onlineclass.widgets.ClassRoomDragView;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.rtc.camerakit.capture.CameraSize;
import com.rendavel.rtc.camerakit.render.FISORenderView;
import com.rendavel.rtc.constants.RotationDevice;
import com.rendavel.rtc.rtc.ISoundCaptureCallback;
import com.rendavel.rtc.rtc.JoinRoomState;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.RTCEngineFactory;
import com.rendavel.rtc.rtc.RTCHelper;
import com.rendavel.rtc.rtc.model.JoinRoomOptions;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.rtc.rtc.model.VideoProfile;
import com.rendavel.rtc.rtc.utils.ClassRoomEvent;
import com.rendavel.web.callback.Callback;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.fragment.FragmentTransactor;
import com.obvalia.baselogic.fragment.FragmentTransactorOwner;
import com.obvalia.baselogic.popup.IPopupTypeJudge;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.baselogic.utils.LocalPictureSelectUtils;
import com.obvalia.baselogic.utils.ping.Ping;
import com.obvalia.baselogic.utils.ping.PingResult;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.log.lifecycle.AppLifeMgr;
import com.obvalia.talk.baseservice.course.ClassCourseLevel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.course.KidDefinition;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.ClassRoomService;
import com.obvalia.talk.baseservice.service.HighLightService;
import com.obvalia.talk.baseservice.service.PictureService;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.SPUtil;
import com.obvalia.utils.dialog.SDAlertDlg;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the callback interfaces that registerListeners hands to webBridgeRegister, plus drag,
 * level, picture-selection and sound-capture listeners, so one instance is the target of every
 * native request the classroom page makes.
 */
public class ClassRoomNewActivity extends ClassRoomBaseActivity
        implements RemindClassCallback, SelectImageCallback,
        OpenHelpDialogCallback, OpenReportDialogCallback,
        AfterClassInfoCallback, ClassRoomDragView.Callback, ClassRoomUserView.OnChangeLevelClick,
        ClassroomContract.View, IPopupTypeJudge, InitClassLessonInfoCallback, InitDragVideoCallback,
        InitUserVideoCallback, InitUserViewCallback, FragmentTransactorOwner, OnCoursePhotoSelected,
        SelectLocalImageCallback, SelectLocalCallback, OnBigPictureSelected, ISoundCaptureCallback {

    /**
     * Maps each uid to its ClassRoomDragView. It is filled by addUserViews and
     * addUserViewFromJson, and cleared and set to null in onLeaveClassroom. Like the other Map
     * fields, it is built from the HashMap imported from the project's utils package, with uids
     * stored as boxed Long keys.
     */
    protected Map dragViews = new HashMap<>();
    private DragAreaInfo dragArea;
    /**
     * Last receive status seen for a remote user that has a tile; updateAbnormalStatus reports
     * abnormal type 5 when it equals NetWorkStatus.lost.
     */
    private NetWorkStatus networkStatus;

    private ClassroomViewModel classroomViewModel;
    private RtcEngineOptions engineOptions;
    /**
     * Copied from the join parameters once the engine is ready. In supervise mode setUpVideoViews
     * skips setLocalView and binds every video view as remote, including the one keyed by
     * selfUserId.
     */
    private boolean superviseMode;
    /**
     * True while the chat fragment opened by openChatPanel is showing. It stops a second chat
     * fragment from opening, lets tryCloseFragment act, and stops onEventMainThread from flagging
     * new messages to the page.
     */
    private boolean fragmentPopPending;
    private String courseLevelTitle;
    /**
     * Per-uid delayed runnables used by onUserVideoSizeChanged to coalesce video size changes;
     * each entry is removed when its runnable runs.
     */
    private final Map pendingRunnables = new HashMap<>();
    private LessonInfo lessonInfo;

    private Handler warningHandler;
    private TeacherAbnormalDialog teacherAbnormalDialog;
    private Abnormal abnormal;
    /**
     * Set together with courseSource by setRoomStatus, and forwarded to
     * ClassRoomService.onClassroomClose when the user closes the page.
     */
    private long roomDuration;
    private int courseSource;
    protected boolean parentMode;
    /**
     * Ensures onNavClose reports the classroom close to ClassRoomService at most once per
     * activity.
     */
    private boolean navCloseHandled;
    private ClassroomPresenter presenter;

    /**
     * Fraction of the drag area's width used as the tile size when a uid has no entry in
     * userScales; setUserViewScale with a uid of zero or below replaces it.
     */
    private float defaultScale = 0.2f;
    /**
     * Scale and shape overrides for positive uids, written by setUserViewScale and
     * setUserViewSquare and read by moveUserView and layoutDragView.
     */
    private final Map userScales = new HashMap<>();
    private final Map userSquareStyles = new HashMap<>();
    private boolean defaultSquareUserView;

    protected ViewTouchListener touchListener; // 缩放和拖动
    protected Map userViews = new HashMap<>();
    protected ViewClickListener clickListener = new ViewClickListener();
    private Ping baiduPing;
    private Ping googlePing;
    /**
     * Held as a field so the same listener instance is registered in startClassroomUrl. Any
     * emergency for the page package finishes the activity and reopens the classroom.
     */
    private final OfflinePkgManager.OPEmergencyListener emergencyListener = s -> onEmergency(s);
    private final ScreenCaptureHelper.ScreenCaptureCompletionCallback screenCaptureCallback =
            (success, localPath) -> onScreenPictureSelected(success, localPath);
    /**
     * Read from a gray flag in onCreate and passed into each ClassRoomUserView when it is created,
     * so changing the flag later does not affect tiles already built.
     */
    private boolean voiceLevelEnabled = false;
    /**
     * True after openSingleImageSelect and false after openImageSelect. It decides whether
     * onUploadResult returns one picture to the page or forwards the whole upload array.
     */
    private boolean waitingPhotoSelect = false;
    /**
     * Country of the most recent remote, non-teacher user parsed by addUserViews in the
     * international build; it is passed on to the level dialog.
     */
    private String userCountry;
    View overlayView;
    ListView messageListView;
    ARControlView arControlView;
    FrameLayout contentFrame;
    /**
     * Holds the teacher uid and the preview, order, homework, section and sheet ids that the
     * layout, report, close and back-key paths share.
     */
    protected ClassroomIdManager idManager = new ClassroomIdManager();

    /**
     * Builds tiles for every entry of a layout's userView array and returns 0, or -1 when the
     * array is null or empty; entries without user or location objects are skipped. overlayIndex
     * is read only once, so every user's three views go in at the same base. With overlayView at
     * index 5, the first user lands at 5, 6 and 7. The second user's views are then inserted at 5,
     * 6 and 7, which pushes the first user's views up to 8, 9 and 10. overlayView always stays on
     * top.
     */
    private int addUserViews(JSONArray userViewArray, boolean isSyncLayout) {
        if (userViewArray == null || userViewArray.length() < 1) {
            LogEx.warn("json array is null or empty");
            return -1;
        }

        int overlayIndex = contentLayout.indexOfChild(overlayView);

        int count = userViewArray.length();
        for (int i = 0; i < count; i++) {
            JSONObject userView = userViewArray.optJSONObject(i);
            if (null == userView) {
                continue;
            }
            JSONObject info = userView.optJSONObject("user");
            JSONObject location = userView.optJSONObject("location");
            // A missing objectFit reads as 0, so fill is the default; any other number turns fill
            // off.
            boolean fillenable = userView.optInt("objectFit") == 0;
            // backgroundColor is later formatted as six uppercase hex digits for Color.parseColor:
            // 255 becomes #0000FF, and the default 0 becomes #000000.
            int backgroundColor = userView.optInt("backgroundColor", 0);
            if (info == null || location == null) {
                continue;
            }
            MemberInfo userInfo = new MemberInfo().parse(info);
            // streamId is read when onJoinRoomResult builds JoinRoomOptions, so only a layout
            // applied before then changes the stream id used for the join.
            if (userInfo.getUid() == selfUserId) {
                streamId = userView.optString("streamID");
            }
            // The teacher uid is the local user when this app runs as teacher, or any user holding
            // role 2, which is the role addUserViewFromJson gives a teacher's own tile. A later
            // match overwrites an earlier one.
            if ((BaseApp.isTeacher() && selfUserId == userInfo.getUid()) || userInfo.hasRole(2)) {
                idManager.setTeacherUid(userInfo.getUid());
            }

            String nick = userView.optString("nickName");
            boolean showName = userView.optBoolean("showName");
            long playerId = userView.optLong("playerId", -1);

            CornerFrameLayout cornerLayout = new CornerFrameLayout(this);
            contentLayout.addView(cornerLayout, overlayIndex);

            ClassRoomDragView newUserView = ClassRoomDragView.create(contentLayout, userInfo);
            newUserView.setCallback(this);
            newUserView.setVideoFit(fillenable, Color.parseColor(String.format("#%06X", backgroundColor)));
            newUserView.setDragConfig(true, false);
            contentLayout.addView(newUserView, overlayIndex + 1);
            dragViews.put(userInfo.getUid(), newUserView);

            ClassRoomUserView v = ClassRoomUserView.Companion.create(this, userInfo, cornerLayout, newUserView, voiceLevelEnabled);
            v.setLocationInfo(location);
            v.setChangeLevelClick(this);
            v.setUserNameVisibility(showName);
            v.setUserNickName(nick);
            // Level changing is offered only in classes that are not small and only outside
            // offline playback.
            v.setLevelClickable(!isSmallClass() && !this.offlineMode);

            // In the international build, a remote non-teacher tile shows its country beside the
            // nickname, unless the country is empty or China.
            if (AppInstanceHelper.isInternational() && userInfo.getUid() != AccountImpl.instance().getUserId() && !userInfo.hasRole(2)) {
                this.userCountry = info.optString("countryEnglish");
                if (!TextUtils.equals(this.userCountry, "China") && !TextUtils.isEmpty(this.userCountry)) {
                    v.setNameText(nick, this.userCountry);
                }
            }

            // A positive playerId binds the tile to that media player; the default -1 from optLong
            // skips binding.
            if (playerId > 0) {
                mediaPlayer.bindUserView(playerId, v);
            }

            // Player surfaces are attached only for recorded layouts or small classes;
            // setUpPlayerVideo does nothing otherwise.
            setUpPlayerVideo(userInfo.getUid(), playerId, isSyncLayout || isSmallClass());

            contentLayout.addView(v, overlayIndex + 2);

            userViews.put(userInfo.getUid(), v);
        }

        return 0;
    }

    /**
     * Parses dragArea and hands it to touchListener before any tile is added. Returns -1 for a
     * null layout, otherwise the result of addUserViews.
     */
    private int applyLayoutObject(JSONObject layout) {
        if (layout == null) {
            return -1;
        }

        JSONObject jArea = layout.optJSONObject("dragArea");
        dragArea = DragAreaInfo.parse(jArea);
        touchListener.setDragArea(dragArea);

        // isRecord marks a recorded layout, which makes addUserViews attach media player surfaces.
        boolean isSyncLayout = layout.optBoolean("isRecord");

        JSONArray views = layout.optJSONArray("userView");

        return addUserViews(views, isSyncLayout);
    }

    /**
     * A uid counts as special only when it has a tile whose member info ClassRoomRouterConstant
     * reports as admin; a uid without a tile is never special.
     */
    private boolean isSpecialUser(long uid) {
        ClassRoomUserViewBase userView = getUserView(uid);
        MemberInfo info = userView != null ? userView.getUserInfo() : null;
        return null != info && ClassRoomRouterConstant.INSTANCE.isAdminUser(info);
    }

    private void resetUserViewState(MemberInfo info) {
        clearUserView(info);
    }

    /**
     * Returns Unit.INSTANCE so it can serve as the close action of the
     * CloseIMPanelFragmentTransactor built in getFragmentTransactor.
     */
    private Unit closeIMPanel() {
        tryCloseFragment();
        return Unit.INSTANCE;
    }

    /**
     * Boxes the result of applyDragArea for the callOnMainThread path in initDragArea.
     */
    private Integer parseDragArea(JSONObject data) {
        return applyDragArea(data);
    }

    /**
     * Boxes the result of addUserViewFromJson for the off-main-thread path in initUserVideo.
     */
    private Integer addUserView(JSONObject config) {
        return addUserViewFromJson(config);
    }

    /**
     * Click handler attached in addUserViewFromJson; it forwards only the uid to userViewRegister.
     */
    private void onUserViewClick(long id, View v) {
        if (userViewRegister != null) {
            userViewRegister.onUserViewClick(id);
        }
    }

    /**
     * Boxes the result of applyLayoutObject for the callOnMainThread path in initUserViews.
     */
    private Integer applyLayoutAsync(JSONObject layout) {
        return applyLayoutObject(layout);
    }

    /**
     * Runs as the initEngine callback from joinRoom. On success it enables video and audio, sets
     * up local capture and rotation unless in supervise mode, picks a video profile, binds the
     * views through setUpVideoViews and then joins with the stored liveId and streamId. On failure
     * it reports an rtc error carrying the vendor to the page's callback, if there is one.
     */
    private void onJoinRoomResult(JoinRoomParams params, Callback callback, boolean success) {
        if (success) {
            rtcEngine.enableVideo(true);
            rtcEngine.setActivity(ClassRoomNewActivity.this);
            rtcEngine.muteLocalAudio(false);
            rtcEngine.muteRemoteAudio(false);

            superviseMode = params.isSuperviseMode();
            if (!params.isSuperviseMode()) {
                // The face render and video source are built from the engineOptions made in
                // joinRoom; supervise mode skips all local capture setup.
                rtcEngine.setFaceRender(createFaceRender(engineOptions.useRendaVelCameraEngine()));
                initVideoSource(engineOptions);
            }

            if (!params.isSuperviseMode()) {
                int orientation = getWindowManager().getDefaultDisplay().getRotation();
                handleRotation(params.getVendor(), orientation);
                // Refreshes the virtual background buttons on the current tiles; a button is
                // enabled only on a teacher's own tile outside kid courses.
                refreshVirtualBackgroundButtons();
                setupCameraRotation(params.getVendor());
            }

            // Supervise mode and students send 240x240 video; only a teacher's own camera sends
            // 480x480.
            if (params.isSuperviseMode()) {
                rtcEngine.setVideoProfile(VideoProfile.Companion.getVIDEO_PROFILE_240X240());
            } else {
                rtcEngine.setVideoProfile(BaseApp.isTeacher() ? VideoProfile.Companion.getVIDEO_PROFILE_480X480() : VideoProfile.Companion.getVIDEO_PROFILE_240X240());
            }

            setUpVideoViews(rtcEngine, engineOptions);

            // Small classes also enable the engine's small stream.
            if (isSmallClass()) {
                rtcEngine.enableSmallStream();
            }

            restoreVolumes();

            JoinRoomOptions joinRoomOptions = new JoinRoomOptions.Builder().setRoomId(liveId)
                    .setUserId(engineOptions.getUserId())
                    .setStreamId(streamId)
                    .setRoomKey(params.getVendorKey())
                    .setIgnoredFocus(params.isSuperviseMode() || !FunctionGray.isEnabled("ignore_audio_focus", false) ? false : true)
                    .setPreview(params.isPreview())
                    .build();
            // ClassRoomCallback carries the page's callback, so the join outcome reaches the page
            // through it; its false flag is true in leaveRoom.
            rtcEngine.joinRoom(joinRoomOptions, new ClassRoomCallback(ClassRoomNewActivity.this, engineOptions.getUserId(), liveId, rtcEngine.getLogPath(), false, getRoomType(), callback));
        } else if (callback != null) {
            // The vendor goes into the error data. A failure while building that JSON only drops
            // the field, and the error is still sent with code -1.
            JSONObject data = new JSONObject();
            try {
                data.put("vendor", params.getVendor());
            } catch (Throwable throwable) {
                // ignore
            }
            com.rendavel.web.bridge.Error error = new com.rendavel.web.bridge.Error("rtc", "Fail to init sdk.", data, -1);
            callback.onError(error);
        }
    }

    private void handleTouchPointAsync(long uid, Point event) {
        handleTouchPoint(uid, event);
    }

    /**
     * Any emergency from the offline package manager for this page finishes the activity and
     * re-enters the classroom; the string itself is not examined.
     */
    private void onEmergency(String str) {
        finishAndReenter();
    }

    /**
     * Success callback of the screenshot upload. It hides the loading indicator, creates the
     * presenter if it is null, and opens the report dialog with the uploaded image URL and the
     * section and sheet ids stored by openReportDialog.
     */
    private Unit onTeacherPhotoSelected(Integer code, InnerPhoto photos) {
        showLoading(false);
        if (presenter == null) {
            presenter = new ClassroomPresenter(ClassRoomNewActivity.this);
            presenter.loadReportIssueTypes();
        }
        ClassRoomDilaogHelper.INSTANCE.showReportDialogWithImage(ClassRoomNewActivity.this, presenter, classId, selfUserId, idManager.getSectionId(), idManager.getSheetId(), photos.getUrl(), liveId);
        return Unit.INSTANCE;
    }

    /**
     * Failure callback of the same upload. It opens the report dialog without an image, so a
     * failed upload still lets the user send a report.
     */
    private Unit onStudentPhotoSelected(Integer code, String message) {
        showLoading(false);
        if (presenter == null) {
            presenter = new ClassroomPresenter(ClassRoomNewActivity.this);
            presenter.loadReportIssueTypes();
        }
        ClassRoomDilaogHelper.INSTANCE.showReportDialog(ClassRoomNewActivity.this, presenter, classId, selfUserId, idManager.getSectionId(), idManager.getSheetId(), liveId);
        return Unit.INSTANCE;
    }

    /**
     * Receives the result of either the system capture or captureViews. On success it uploads the
     * file at localPath and continues in one of the two callbacks above. On failure it opens the
     * report dialog without an image, using the presenter as it currently stands.
     */
    private void onScreenPictureSelected(boolean success, String localPath) {
        // 截图回调
        if (success) {
            showLoading(true);
            PictureService pictureService = (PictureService) ARouter.getInstance().build("/image_select/service/picture/operation").navigation();
            ClassRoomNewActivity activity = ClassRoomNewActivity.this;
            pictureService.uploadPhoto(localPath, true, new InnerPhoto(localPath, localPath),
                    (code, photos) -> activity.onTeacherPhotoSelected(code, photos),
                    (code, message) -> activity.onStudentPhotoSelected(code, message));
        } else {
            ClassRoomDilaogHelper.INSTANCE.showReportDialog(ClassRoomNewActivity.this, presenter, classId, selfUserId, idManager.getSectionId(), idManager.getSheetId(), liveId);
        }
    }

    private Unit onPicturesChosen(List photos) {
        onSelectLocalPictures(new ArrayList(photos));
        return Unit.INSTANCE;
    }

    /**
     * Forwards a result to one fragment; request code 2 sends it to every attached fragment.
     */
    private static void dispatchActivityResult(int requestCode, int resultCode, Intent data, Fragment fragment) {
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens a single-class classroom for the lessonid in the message; onMessage calls it after
     * finish().
     */
    private void enterLessonFromMessage(JSONObject jMsg) {
        long lessonId = jMsg.optLong("lessonid");
        openClassroomBuilder(lessonId, CourseType.kSingleClass, parentMode);
    }

    /**
     * Upload completion for onSelectLocalPictures. In single-picture mode, the first entry's
     * origin and tiny URLs go back to the page with source code 3, or onPhotoUploadFailed is
     * called for a null or empty array, and then the mode is reset. Otherwise the whole array is
     * forwarded. When webBridgeRegister is null nothing happens, and waitingPhotoSelect stays set.
     */
    private Unit onUploadResult(JSONArray array) {
        if (webBridgeRegister != null) {
            if (waitingPhotoSelect) {
                if (array != null && array.length() > 0) {
                    JSONObject obj = array.optJSONObject(0);
                    InnerPhoto picutre = new InnerPhoto(obj.optString("origin"), obj.optString("tiny"), false);
                    webBridgeRegister.onPhotoSelected(picutre, 0, 3);
                } else {
                    webBridgeRegister.onPhotoUploadFailed();
                }
                waitingPhotoSelect = false;
            } else {
                webBridgeRegister.onPhotosUploaded(array);
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Runs 500 ms after the last size change for a uid; removing the map entry lets the next
     * change start a fresh delay.
     */
    private void applyPendingPosition(ClassRoomDragView dragView, int width, int height, long userId) {
        dragView.updateVideoSize(width, height);
        pendingRunnables.remove(Long.valueOf(userId));
    }

    /**
     * Callback for showArTip in openArControl. The revealed flag is not read; the panel is shown
     * whenever the AR view exists.
     */
    private void resumeArControl(boolean revealed) {
        if (arControlView != null) {
            arControlView.showPanel();
        }
    }

    private Unit sendHelpMessage(String content) {
        presenter.submitHelp(selfUserId, liveId, classId, idManager.getTeacherUid(), content, null);
        return null;
    }

    /**
     * Asks the system for a screen capture with request code 3001. When requestCapture returns
     * false, the WebView and the user tiles are captured directly instead. Either way the result
     * reaches screenCaptureCallback; the system path gets there through onActivityResult.
     */
    private void requestScreenCapture(boolean allow) {
        if (!ScreenCaptureHelper.requestCapture(this, 3001)) {
            ScreenCaptureHelper.captureViews(webView, userViews, screenCaptureCallback);
        }
    }

    /**
     * Runs 2 seconds after finishAndReenter has finished the activity. It logs the event and
     * reopens the same lesson through the builder route, starting from whatever activity
     * AppLifeMgr reports as current.
     */
    private void reenterClassroom() {
        TKLog.event("webView_terminate_auto_reenter", NewClassRoomHelper.buildLogParam(null));
        openClassroomBuilder(classId, CourseType.kSingleClass, parentMode);
    }

    /**
     * Ping result listener that registerListeners sets on baiduPing. It reuses one Abnormal,
     * clears it, then calls setType for each check that fires, in the order memory, ping, CPU,
     * network; the thresholds come from the Abnormal object. getAbnormalInfo in the abnormal tip
     * callback reads this latest state.
     */
    private void updateAbnormalStatus(PingResult result) {
        if (abnormal == null) {
            abnormal = new Abnormal();
        }
        abnormal.clear();
        if (SystemMemoryHelper.Companion.isLowMemory(this)) { // 内存不足
            abnormal.setType(3);
        }
        if (result.rtt >= abnormal.getPingTime() || result.lossRate >= abnormal.getLostRate()) { // 延迟或者丢包异常
            abnormal.setType(1);
        }
        if (cpuUsage >= abnormal.getCpuRate()) {
            abnormal.setType(4);
        }
        if (networkStatus != null && networkStatus == NetWorkStatus.lost) {
            abnormal.setType(5);
        }
    }

    private void setDraggableAsync(long uid, boolean draggable) {
        setDraggable(uid, draggable);
    }

    /**
     * Opens the selection dialog listing every virtual background, and routes the choice to
     * onVirtualBackgroundSelected. Returns null so it can serve as the button callback in
     * refreshVirtualBackgroundButtons.
     */
    private Object showVirtualBackgroundDialog() {
        new VirtualBackgroundSelectDialog(this,
                VirtualBackground.Companion.getVirtualBackgroundList(this),
                (background, enable) -> onVirtualBackgroundSelected(background, enable)).show();
        return null;
    }

    /**
     * Applies the chosen background only when the dialog reports enable as false and a face render
     * exists; every other call is dropped.
     */
    private Unit onVirtualBackgroundSelected(String background, Boolean enable) {
        if (!enable && faceRender != null) {
            applyVirtualBackground(background);
        }
        return Unit.INSTANCE;
    }

    private void updateUserViewLayoutAsync(long uid, JSONObject location) {
        updateViewLayout(uid, location);
    }

    private void moveUserViewAsync(long uid, double x, double y) {
        moveUserView(uid, x, y);
    }

    /**
     * Button handler set up by setupCameraRotation. A negative rotation difference becomes 0, and
     * any other value gets 90 added: a difference of 90 is applied as 180.
     */
    private void rotateCamera(int defaultOrientation, View view) {
        int curOrientation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = RTCHelper.getRotationDegree(defaultOrientation, curOrientation);
        degrees = degrees < 0 ? 0 : degrees + 90;
        rotateLocalCamera(defaultOrientation, false, degrees);
    }

    private void layoutDragViewAsync(MemberInfo info, int x, int y) {
        layoutDragView(info, x, y);
    }

    private void updateUserViewInfoAsync(JSONObject data) {
        updateUserViewInfo(data);
    }

    /**
     * Called when a drag ends. The drop point is turned into fractions of the drag area: with left
     * 100, width 800 and x 500, touchX is 0.5. When both fractions are below 0.002, touchX is
     * raised to 0.002, so the drop is never sent as the 0,0 pair that moveUserView and
     * clearUserView use for the default position. Both registers are told, then the tile's event
     * interceptor is removed.
     */
    private void handleTouchPoint(long uid, Point event) {
        // 转换为拖动区域内的相对坐标
        float touchX = (event.x - dragArea.left) * 1.0f / dragArea.width;
        float touchY = (event.y - dragArea.top) * 1.0f / dragArea.height;

        touchX = touchX < 0.002f && touchY < 0.002f ? 0.002f : touchX;

        if (webBridgeRegister != null) {
            webBridgeRegister.notifyUserViewMoved(uid, false, touchX, touchY);
        }
        if (userViewRegister != null) {
            userViewRegister.onUserViewMoved(uid, touchX, touchY);
        }
        ClassRoomUserView view = getUserView(uid);
        if (view != null) {
            view.setEventInterceptor(null);
        }
    }

    /**
     * A uid without a drag view is ignored.
     */
    private void setDraggable(long uid, boolean draggable) {
        ClassRoomDragView dragView = (ClassRoomDragView) dragViews.get(uid);
        if (null != dragView) {
            dragView.setDraggable(draggable);
        }
    }

    /**
     * Called after the join. It enables the button only on the teacher's own tile, outside kid
     * courses, when isVirtualBackgroundEnabled holds; every other tile gets the button disabled,
     * with the same dialog callback.
     */
    private void refreshVirtualBackgroundButtons() {
        if (userViews != null) {
            for (Map.Entry item : (Set<Map.Entry>) userViews.entrySet()) {
                long userId = (Long) item.getKey();
                ClassRoomUserView userView = (ClassRoomUserView) item.getValue();
                boolean enabled = BaseApp.isTeacher() && userId == selfUserId
                        && !KidDefinition.INSTANCE.isKidCourse(NewClassRoomHelper.courseType) && isVirtualBackgroundEnabled();
                ClassRoomNewActivity activity = ClassRoomNewActivity.this;
                userView.setVirtualBackgroundButton(enabled, () -> activity.showVirtualBackgroundDialog());
            }
        }
    }

    /**
     * Applies a page-supplied location to a tile and its drag view. With an animation object, the
     * tile animates while the drag view jumps straight to the target; without one, both get the
     * same width, height and margins. A null config or a missing location changes nothing.
     */
    private void updateViewLayout(long uid, JSONObject newConfig) {
        ClassRoomUserView userView = getUserView(uid);
        ClassRoomDragView dragView = (ClassRoomDragView) dragViews.get(uid);

        if (newConfig == null) {
            return;
        }

        JSONObject location = newConfig.optJSONObject("location");
        if (location == null) {
            return;
        }

        JSONObject animation = newConfig.optJSONObject("animation");
        int width = location.optInt("width");
        int height = location.optInt("height");
        int left = location.optInt("left");
        int top = location.optInt("top");

        if (userView != null) {
            if (animation != null) {
                // 执行动画
                ClassroomUserViewAnimationUtil.INSTANCE.startAnimator(userView, location, animation);
            } else {
                FrameLayout.LayoutParams userLayoutParams = new FrameLayout.LayoutParams(width, height);
                userLayoutParams.leftMargin = left;
                userLayoutParams.topMargin = top;
                userView.setLayoutParams(userLayoutParams);
            }

            String viewType = newConfig.optString("type");
            // 设为圆形或方形
            userView.setUserViewSquare(TextUtils.isEmpty(viewType) || !TextUtils.equals("circle", viewType));
        }

        if (dragView != null) {
            FrameLayout.LayoutParams dragLayoutParams = new FrameLayout.LayoutParams(width, height);
            dragLayoutParams.leftMargin = left;
            dragLayoutParams.topMargin = top;
            dragView.setLayoutParams(dragLayoutParams);
        }
    }

    /**
     * Places a floating tile centred on fractional drag-area coordinates, as a square whose side
     * is the scale times the area width. With area left 0, top 0, width 1000 and height 600, scale
     * 0.2, x 0.5 and y 0.5: size is 200, left is 400, top is 200, and the style's third value is
     * 100. The pair 0,0 restores the default layout and position instead. A uid without a
     * ClassRoomUserView is ignored.
     */
    private void moveUserView(long uid, double x, double y) { // 调整用户画面的大小和位置
        ClassRoomUserView userView = getUserView(uid);
        ClassRoomDragView dragView = (ClassRoomDragView) dragViews.get(uid);
        if (userView != null) {
            if (0 == x && 0 == y) { // 默认状态
                userView.setUserViewSquare(true);
                userView.resetLayout();
                if (dragView != null) {
                    dragView.resetPosition();
                }
            } else {
                try {
                    Float f = (Float) userScales.get(uid);
                    float scale = f == null ? defaultScale : f.floatValue();
                    int size = (int) (dragArea.width * scale);

                    double leftPoint = dragArea.left + dragArea.width * x;
                    int top = (int) (dragArea.top + dragArea.height * y - size / 2.0);
                    int left = (int) (leftPoint - size / 2.0);
                    JSONObject userConfig = new JSONObject();
                    userConfig.put("width", size);
                    userConfig.put("height", size);
                    userConfig.put("left", left);
                    userConfig.put("top", top);
                    UserViewStyle defaultStyle = new UserViewStyle(0, 0, size / 2);
                    userView.updateLayout(userConfig, defaultStyle);

                    // After the layout is applied, the per-uid shape wins over
                    // defaultSquareUserView.
                    Boolean square = (Boolean) userSquareStyles.get(uid);
                    userView.setUserViewSquare(square == null ? defaultSquareUserView : square.booleanValue());
                } catch (JSONException ex) {
                }
            }
        }
    }

    /**
     * An empty name, or the localized name in R.string.t0, clears the background;
     * setVirtualBackground passes an empty name to disable it. Any other name draws that bitmap
     * behind the camera image. While a background is set, the teacher background-check uploader is
     * paused, and clearing resumes it. A missing bitmap changes nothing but still logs
     * set_background.
     */
    private void applyVirtualBackground(String background) {
        // 空字符串关闭虚拟背景
        boolean clearBackground = TextUtils.isEmpty(background) || background.equals(getString(R.string.t0));
        Param properties = NewClassRoomHelper.buildLogParam(null);
        String action;
        if (clearBackground) {
            VirtualBackground.Companion.getVirtualBackgroundBitmap(this, background);
            faceRender.setBackgroundImage(null, 0, 0);
            if (frameUploader instanceof TeacherBackgroundCheckUploader) {
                ((TeacherBackgroundCheckUploader) frameUploader).setPaused(false);
            }
            action = "clear_background";
        } else {
            Bitmap bitmap = VirtualBackground.Companion.getVirtualBackgroundBitmap(this, background);
            if (bitmap != null) {
                faceRender.setBackgroundImage(bitmap, bitmap.getWidth(), bitmap.getHeight());
                if (frameUploader instanceof TeacherBackgroundCheckUploader) {
                    ((TeacherBackgroundCheckUploader) frameUploader).setPaused(true);
                }
            }
            action = "set_background";
        }

        properties.put("action", action);
        TKLog.event("virtual_background", properties); // 打点
    }

    /**
     * Only a teacher client reports a reset. It tells both registers that the uid moved to 0,0,
     * the pair that moveUserView treats as the default position.
     */
    private void clearUserView(MemberInfo info) {
        if (BaseApp.isTeacher()) {
            if (webBridgeRegister != null) {
                webBridgeRegister.notifyUserViewMoved(info.getUid(), false, 0.0f, 0.0f);
            }
            if (userViewRegister != null) {
                userViewRegister.onUserViewMoved(info.getUid(), 0.0f, 0.0f);
            }
        }
    }

    /**
     * The rotate button appears on the own tile for students on device models listed in online
     * config or on tablets, and for teachers when the app-specific show_rotation gray flag is on.
     */
    private void setupCameraRotation(int defaultOrientation) {
        boolean actionEnabled = BaseApp.isTeacher() && FunctionGray.isEnabled(AppInstanceHelper.getInstance().getAppName() + "_show_rotation", false);
        if ((!BaseApp.isTeacher() && (OnlineConfig.getInstance().getConfigString("junior_classroom_needrotate_device").contains(Build.MODEL) ||
                AndroidPlatformUtil.isTablet(this))) || actionEnabled) {
            ClassRoomUserView userView = getUserView(selfUserId);
            if (userView != null) {
                userView.setRotateCameraView(view -> rotateCamera(defaultOrientation, view));
            }
        }
    }

    /**
     * Closes the chat fragment only when openChatPanel opened one and the fragment manager reports
     * it closed. The return value tells onKeyDown whether the back key was used.
     */
    private boolean tryCloseFragment() {
        if (fragmentPopPending && FragmentUtils.INSTANCE.closeChatFragment(getSupportFragmentManager())) {
            fragmentPopPending = false;
            return true;
        }
        return false;
    }

    /**
     * Shapes a drag view when a drag starts at x, y. Sizes come from NewClassRoomHelper with the
     * uid's scale. The view is centred horizontally, and its top is placed userSize minus half of
     * dragSize above y. With dragSize 200, userSize 260, x 500 and y 400, the margins are left 400
     * and top 240. A round view gets half of dragSize as its radius, 100 here. On the teacher
     * side, the tile then routes its events to the drag view.
     */
    private void layoutDragView(MemberInfo info, int x, int y) {
        if (info == null || dragViews == null) {
            return;
        }

        ClassRoomDragView dragView = (ClassRoomDragView) dragViews.get(info.getUid());
        ClassRoomUserView userView = getUserView(info.getUid());
        Float f = (Float) userScales.get(info.getUid());
        // Shadows the field of the same name and holds this uid's scale, or the default.
        float defaultScale = f == null ? this.defaultScale : f.floatValue();

        int dragSize = NewClassRoomHelper.getDragViewWidth(dragArea, defaultScale);
        int userSize = NewClassRoomHelper.getDragViewHeight(this, dragArea, defaultScale);
        if (dragView == null || userView == null) {
            return;
        }

        Boolean square = (Boolean) userSquareStyles.get(info.getUid());
        // A per-user shape overrides the default for this user only.
        boolean squareView = square == null ? defaultSquareUserView : square.booleanValue();

        int borderRadius = squareView ? ((int) AndroidPlatformUtil.dpToPx(userView.getUserViewStyle().borderRadius, this)) : dragSize >> 1;
        dragView.setCornerRadius(borderRadius);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dragSize, userSize);
        layoutParams.leftMargin = x - dragSize / 2;
        layoutParams.topMargin = y - (userSize - dragSize / 2);

        dragView.setLayoutParams(layoutParams);
        if (BaseApp.isTeacher()) {
            userView.setEventInterceptor(dragView);
        }
    }

    /**
     * Returns the render view for a uid, creating one and storing it in videoViews when needed.
     * The local view is reused only while isCameraReady matches whether beauty rendering is
     * wanted, so a change of rendering mode forces a new view. Remote uids always get a new view.
     * The first beauty-capable view becomes localVideoView and is handed to videoSource.
     */
    private View setUpVideoView2(ClassRoomUserView classroomView, RTCEngine engine,
                                 long userId) {
        boolean highQuality = NewClassRoomHelper.isHighQualityVideo();
        boolean isSelf = selfUserId == userId;
        boolean shouldUseRTCBeauty = isSelf && engineOptions.useRendaVelCameraEngine();
        View localOrRemoteView = (View) videoViews.get(userId);

        // 自己的画面已创建且渲染方式未变时直接复用
        if (selfUserId == userId && localOrRemoteView != null && isCameraReady == shouldUseRTCBeauty) {
            // On reuse, the beauty source is pointed at localVideoView again.
            if (shouldUseRTCBeauty && null != videoSource) {
                videoSource.setBeautyVideoView((FISORenderView) localVideoView);
            }
            return localOrRemoteView;
        }

        localOrRemoteView = engine.createRenderView(shouldUseRTCBeauty, highQuality);
        if (isSelf) {
            // isCameraReady records the mode the local view was created in, for the reuse check
            // above.
            isCameraReady = shouldUseRTCBeauty;
        }

        if (shouldUseRTCBeauty && null == localVideoView) {
            localVideoView = localOrRemoteView;
            videoSource.setBeautyVideoView((FISORenderView) localOrRemoteView);
        }
        videoViews.put(userId, localOrRemoteView);

        classroomView.setUpVideoView(localOrRemoteView); // 将videoView添加到对应的界面上

        return localOrRemoteView;
    }

    /**
     * True when a face render exists and either the course level is 3 or the render supports
     * virtual backgrounds.
     */
    private boolean isVirtualBackgroundEnabled() {
        return faceRender != null && (KidDefinition.INSTANCE.getCourseLevel(NewClassRoomHelper.courseType) == 3 || faceRender.isVirtualBackgroundSupported());
    }

    /**
     * Navigates to the classroom builder route with the lesson id, course type value and parent
     * flag. It starts from the current foreground activity, which after finish() may be another
     * screen.
     */
    private void openClassroomBuilder(long lessonId, CourseType type, boolean isParent) {
        Param param = new Param();
        param.put("lessonId", lessonId);
        param.put("courseType", type.getValue());
        param.put("isParent", isParent);
        RouterConstants.INSTANCE.navigate(AppLifeMgr.getInstance().getCurrentActivity(), "/classroom/service/classroom/builder", param);
    }

    /**
     * Builds the preview page URL into the url field; returns false when the result is empty.
     */
    private boolean loadUrlFromPreview() {
        url = ClassRoomUrlMaker.INSTANCE.buildPreviewUrl(getIntent(), traceId, classId, idManager.getPreviewId(), roomTag);
        return !TextUtils.isEmpty(url);
    }

    /**
     * Passes page data to the tile for the uid in that data, together with the drag area, lesson
     * info and offline flag. A missing uid reads as 0.
     */
    private void updateUserViewInfo(JSONObject data) {
        if (data == null) {
            return;
        }
        long userId = data.optLong("uid");
        ClassRoomUserView userView = getUserView(userId);
        if (null == userView) {
            return;
        }
        userView.updateUserInfo(data, dragArea, lessonInfo, offlineMode);
    }

    private ClassRoomUserView getUserView(long userId) { // 根据用户id来获取对应的userView
        if (null != userViews) {
            return (ClassRoomUserView) userViews.get(userId);
        }
        return null;
    }

    /**
     * Creates the view model on first use, which is from initFaceUploader.
     */
    private ClassroomViewModel getClassroomViewModel() {
        if (classroomViewModel == null) {
            classroomViewModel = (ClassroomViewModel) RendaVelViewModel.Companion.create(getApplication(), this, ClassroomViewModel.class, this);
        }
        return classroomViewModel;
    }

    /**
     * Picks the frame uploader by role. An app that is neither student nor teacher leaves
     * frameUploader unchanged.
     */
    private void initFaceUploader() {
        if (BaseApp.isStudent()) {
            frameUploader = new TrialStudentFaceUploader(this, getClassroomViewModel(), getRoomType(), offlineMode);
        } else if (BaseApp.isTeacher()) {
            frameUploader = new TeacherBackgroundCheckUploader(this, getClassroomViewModel(), getRoomType(), offlineMode);
        }
    }

    /**
     * Parses and stores the area that tiles are dragged within, shares it with touchListener and
     * returns 0, or returns -1 for null input.
     */
    private int applyDragArea(JSONObject dragViewArea) { // 拖动的布局区域
        if (null == dragViewArea) {
            return -1;
        }

        dragArea = DragAreaInfo.parse(dragViewArea);
        touchListener.setDragArea(dragArea);

        return 0;
    }

    /**
     * For recorded layouts only, attaches the media player's SurfaceView to the uid's tile and
     * records it in videoViews. It returns silently when the player, its surface or the tile is
     * missing.
     */
    private void setUpPlayerVideo(long userId, long playerId, boolean isRecord) {
        if (isRecord) {
            MediaPlayer player = mediaPlayer.getPlayer(playerId);
            if (null == player) {
                return;
            }
            SurfaceView videoView = player.getSurfaceView();
            if (null == videoView) {
                return;
            }

            ClassRoomUserView userView = getUserView(userId);
            if (null == userView) {
                return;
            }

            userView.setUpVideoView(videoView);
            videoViews.put(userId, videoView);
        }
    }

    /**
     * Adds one tile pair described by the page, returning -1 for null input or for a uid that
     * already has a tile. Only the local uid gets a role, 2 as teacher or 1 otherwise, and only it
     * stores its streamID; every other uid gets role 0. All three views are added hidden;
     * setUserViewVisible and setVideoVisible reveal them. The tile is bound to the media player
     * keyed by its uid.
     */
    private int addUserViewFromJson(JSONObject userView) {
        if (userView == null) {
            return -1;
        }

        long userId = userView.optLong("uid");
        if (null != getUserView(userId)) {
            return -1;
        }

        int role = 0;
        if (userId == selfUserId) {
            streamId = userView.optString("streamID");
            role = BaseApp.isTeacher() ? 2 : 1;
        }
        MemberInfo info = new MemberInfo(userId, role);

        int overlayIndex = contentLayout.indexOfChild(overlayView);

        CornerFrameLayout cornerLayout = new CornerFrameLayout(this);
        ViewUtil.setVisible(false, cornerLayout);
        contentLayout.addView(cornerLayout, overlayIndex);

        ClassRoomDragView newUserView = ClassRoomDragView.create(contentLayout, info);
        newUserView.setCallback(this);
        newUserView.setDragConfig(true, false);
        ViewUtil.setVisible(false, newUserView);
        contentLayout.addView(newUserView, overlayIndex + 1);
        dragViews.put(info.getUid(), newUserView);
        ClassRoomUserView v = ClassRoomUserView.Companion.create(this, info, cornerLayout, newUserView, voiceLevelEnabled);
        v.initFromJson(ClassRoomNewActivity.this, userView);
        v.setLocationInfo(userView.optJSONObject("location"));
        v.setShowVideo(true);
        v.setOnClickListener(view -> onUserViewClick(userId, view));
        ViewUtil.setVisible(false, v);
        contentLayout.addView(v, overlayIndex + 2);

        userViews.put(userId, v);
        mediaPlayer.bindUserView(userId, v);

        return 0;
    }

    @Override
    protected void onUserNetworkUpdate(UserNetworkBean networkBean) {
        long remoteUserId = networkBean.getRemoteUid();
        long selfUserId = networkBean.getLocalUid();
        if (userViews != null) {
            if (selfUserId == this.selfUserId) {
                ClassRoomUserView userView = getUserView(selfUserId);
                if (userView != null) {
                    userView.setNetworkStatus(networkBean.getTxStatus());
                }
            }
            if (remoteUserId != -1) {
                long userId;
                if (remoteUserId < 0) {
                    // 负数uid按无符号32位数处理
                    userId = Long.parseLong(Integer.toHexString((int) remoteUserId), 16);
                } else {
                    userId = remoteUserId;
                }
                ClassRoomUserView userView = getUserView(userId);
                if (userView != null) {
                    networkStatus = networkBean.getRxStatus();
                    userView.setNetworkStatus(networkBean.getRxStatus());
                }
            }
        }
    }

    @Override
    public int setVirtualBackground(boolean enable, int pos) {
        if (enable) {
            List<VirtualBackground> backgrounds = VirtualBackground.Companion.getVirtualBackgroundList(ClassRoomNewActivity.this);
            int index = Math.min(backgrounds.size() - 2, pos);
            applyVirtualBackground(backgrounds.get(index).getName());
        } else {
            applyVirtualBackground("");
        }
        return 0;
    }

    @Override
    public void onSelectLocalPictures(ArrayList photoList) {
        if (!photoList.isEmpty()) {
            ArrayList<InnerPhoto> photos = new ArrayList<>();
            for (Object photoObj : photoList) {
                Picture picture = (Picture) photoObj;
                InnerPhoto photo = new InnerPhoto(picture.getPath(), picture.getPath());
                photos.add(photo);
            }
            PictureService pictureService = (PictureService) ARouter.getInstance().build("/image_select/service/picture/operation").navigation();
            if (pictureService != null) {
                XCProgressHUD.show(ClassRoomNewActivity.this);
                ClassRoomNewActivity activity = ClassRoomNewActivity.this;
                pictureService.uploadPhotos(ClassRoomNewActivity.this, ClassRoomNewActivity.this, photos, null,
                        array -> activity.onUploadResult(array));
            }
        }
        FragmentUtils.INSTANCE.closeSelectLocalFragment(getSupportFragmentManager());
    }

    @Override
    public void setUserViewPosition(long uid, double evtX, double evtY) {
        if (isOnMainThread()) {
            moveUserView(uid, evtX, evtY);
        } else {
            ClassRoomNewActivity activity = ClassRoomNewActivity.this;
            runOnMainThread(() -> activity.moveUserViewAsync(uid, evtX, evtY));
        }
    }

    @Override
    public void setUserAvatar(long uid, String avatarUrl) {
        ClassRoomUserViewBase userView = getUserView(uid);
        if (userView != null) {
            userView.setUserAvatar(avatarUrl);
        }
    }

    @Override
    public void setUserViewVisible(long uid, boolean show) {
        if (!isSpecialUser(uid)) {
            ClassRoomUserViewBase userView = getUserView(uid);
            if (userView != null) {
                ViewUtil.setVisible(show, userView);
                userView.setShowAvatarView(show);
            }
            setShowInfoView(uid, show);
            setVideoVisible(uid, show);
        }
    }

    @Override
    public void setStarCount(int starCount) {
        if (!BaseApp.isTeacher() && starCount > 0) {
            Intent data = new Intent();
            data.putExtra("starCount", starCount);
            setResult(Activity.RESULT_OK, data);
        }
    }

    @Override
    public void setUserViewStyle(long uid, UserViewStyle userViewStyle) {
        ClassRoomUserView userView = getUserView(uid);
        if (userView != null) {
            userView.setUserViewStyle(userViewStyle);
        }
    }

    @Override
    public void onBigPictureSelected(ArrayList jsonImages, boolean success) {
        FragmentUtils fragmentUtils = FragmentUtils.INSTANCE;
        fragmentUtils.closeBigPictureFragment(getSupportFragmentManager());
        if (webBridgeRegister != null) {
            if (jsonImages != null && !jsonImages.isEmpty() && success) {
                Pair newImage = fragmentUtils.findBigPicture(((Picture) jsonImages.get(0)).getPath());
                if (newImage != null) {
                    webBridgeRegister.onPhotoSelected((InnerPhoto) newImage.f(), (Integer) newImage.e(), 2);
                    return;
                }
            }
            webBridgeRegister.onPhotoSelected(null, 0, 0);
        }
    }

    @Override
    public void onSelectLocalCancel() {
        FragmentUtils.INSTANCE.closeSelectLocalFragment(getSupportFragmentManager());
    }

    @Override
    public void requestAfterClassInfo(long lessonId) {
        if (presenter != null) {
            presenter.fetchAfterClassInfo(lessonId, classId);
        }
    }

    @Override
    public void leaveRoom(Callback callback) {
        if (rtcEngine != null && rtcEngine.getJoinRoomState() == JoinRoomState.JOINED) {
            rtcEngine.leaveRoom(liveId, new ClassRoomCallback(ClassRoomNewActivity.this, selfUserId, liveId, rtcEngine.getLogPath(), true, getRoomType(), callback));

            if (frameUploader != null) {
                frameUploader.release();
            }

            NewClassRoomHelper.setRoomInfo(0L, 0L);

            releaseVideoSource();
        }
    }

    @Override
    public void openCoursePhotoSelect(JSONArray jsonTabs, int initialTab) {
        FragmentUtils.INSTANCE.showCoursePhotoFragment(getSupportFragmentManager(), jsonTabs, initialTab, ClassRoomNewActivity.this);
    }

    @Override
    public void setShowInfoView(long uid, boolean bShow) {
        ClassRoomUserView userView = getUserView(uid);
        if (userView != null) {
            userView.setShowInfoView(bShow);
        }
    }

    @Override
    public void onVoiceLevel(String openId, int level) { // 实时声音大小
        if (Objects.equals(openId, String.valueOf(selfUserId))) {
            ClassRoomUserView userView = getUserView(selfUserId);
            if (userView != null) {
                userView.setVoiceLevel(level);
            }
        }
    }

    @Override
    public void setUserViewScale(long uid, float scale) {
        if (uid > 0) {
            userScales.put(uid, scale);
        } else {
            defaultScale = scale;
        }
    }

    @Override
    public void setUserViewDraggable(long uid, boolean enabled) {
        if (isOnMainThread()) {
            setDraggable(uid, enabled);
        } else {
            ClassRoomNewActivity activity = ClassRoomNewActivity.this;
            runOnMainThread(() -> activity.setDraggableAsync(uid, enabled));
        }
    }

    @Override
    public void setUserViewSquare(long uid, boolean squareUserView) {
        if (uid > 0) {
            userSquareStyles.put(uid, squareUserView);
        } else {
            defaultSquareUserView = squareUserView;
        }

        ClassRoomDragView dragView = (ClassRoomDragView) dragViews.get(uid);
        if (dragView != null && dragView.isFloating()) {
            ClassRoomUserViewBase userView = getUserView(uid);
            int borderRadius = squareUserView ?
                    (userView == null ? 10 : ((int) AndroidPlatformUtil.dpToPx(userView.getUserViewStyle().borderRadius, this))) :
                    dragView.getWidth() / 2;
            dragView.setCornerRadius(borderRadius);
        }
    }

    @Override
    public void onDragEnd(long uid, Point event) {
        if (isOnMainThread()) {
            handleTouchPoint(uid, event);
        } else {
            ClassRoomNewActivity activity = ClassRoomNewActivity.this;
            runOnMainThread(() -> activity.handleTouchPointAsync(uid, event));
        }
    }

    @Override
    public void openHighlight(long lessonId, long roomId, long startTime, long endTime) {
        ((HighLightService) ARouter.getInstance().build("/junior_afterclass/service/hightlight").navigation()).showHighlight(ClassRoomNewActivity.this, roomId, startTime, endTime, lessonId);
    }

    @Override
    public int initDragArea(JSONObject area) {
        if (isOnMainThread()) {
            return applyDragArea(area);
        }
        ClassRoomNewActivity activity = ClassRoomNewActivity.this;
        return (Integer) callOnMainThread(() -> activity.parseDragArea(area), -1);
    }

    @Override
    public void reloadClassroom(Param param) {
        int classType = param.getInt("classtype");
        pageTag = param.getString("project_name");
        traceId = param.getString("project_path");
        url = param.getString("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (classType == 0) {
            mediaPlayer.releaseAll();
            classId = param.getLong("lessonid");
            liveId = param.getLong("roomid");
            parentMode = false;
            offlineMode = false;
            idManager.setOrderId(0L);
            NewClassRoomHelper.setRoomInfo(classId, liveId);

            ClassRoomDilaogHelper.INSTANCE.reset();
            if (!url.startsWith("http") && !url.startsWith("file")) {
                url = "file://" + url;
            }
            webView.loadUrl(url);
        } else if (classType == 5) {
            idManager.setPreviewId(param.getLong("prepareid"));
            classId = param.getLong("lessonid");
            mediaPlayer.releaseAll();
            if (!url.startsWith("http") && !url.startsWith("file")) {
                url = "file://" + url;
            }
            webView.loadUrl(url);
        }
    }

    @Override
    public void onCameraOpened(int color, int orientation) {
        super.onCameraOpened(color, orientation);
        VolumeUtils.INSTANCE.checkVolume(this, true);
        if (BaseApp.isTeacher() && isVirtualBackgroundEnabled() && !KidDefinition.INSTANCE.isKidCourse(NewClassRoomHelper.courseType)) {
            applyVirtualBackground(VirtualBackground.Companion.getSavedVirtualBackgroundName());
        }
    }

    @Override
    public void openSingleImageSelect() {
        waitingPhotoSelect = true;
        FragmentUtils getInstance = FragmentUtils.INSTANCE;
        getInstance.closeCoursePhotoFragment(getSupportFragmentManager());
        getInstance.showSelectLocalFragment(this, getSupportFragmentManager(), 1, !waitingPhotoSelect, this);
    }

    @Override
    public void onFirstRemoteVideoFrame(long userId, int width, int height) {
        super.onFirstRemoteVideoFrame(userId, width, height);
        Event event = new Event(ClassRoomEvent.ReceiveFirstFrameEvent);
        event.setData(userId);
        EventBus.getDefault().post(event);
        VolumeUtils.INSTANCE.checkVolume(this, true);
        onUserVideoSizeChanged(userId, width, height);

        ClassRoomUserView userView = getUserView(userId);
        if (userView != null) {
            userView.onFirstFrameRendered();
        }
    }

    @Override
    public int getRoomType() {
        return 0;
    }

    @Override
    public void onLessonInfo(JSONObject lessonInfo) {
        // 课程信息数据回调
        this.lessonInfo = LessonInfo.parse(lessonInfo);
        if (this.lessonInfo.ismathtrail && BaseApp.isTeacher()) {
            for (Object key : userViews.keySet()) {
                Long userId1 = (Long) key;
                if (userId1.longValue() == idManager.getTeacherUid()) {
                    continue;
                }
                ClassRoomUserViewBase userView = getUserView(userId1);
                if (userView != null) {
                    this.onChangeLevelClick(userView.getUserInfo());
                }
                return;
            }
        }
    }

    @Override
    public void onUserViewInfoChanged(JSONObject data) {
        if (isOnMainThread()) {
            updateUserViewInfo(data);
        } else {
            ClassRoomNewActivity activity = ClassRoomNewActivity.this;
            runOnMainThread(() -> activity.updateUserViewInfoAsync(data));
        }
    }

    @Override
    public void openBigPictureSelect(JSONArray jsonArray) {
        FragmentUtils.INSTANCE.showBigPictureFragment(getSupportFragmentManager(), jsonArray, true, this, this);
    }

    @Override
    public void joinRoom(JoinRoomParams param, Callback callback) {
        if (param.getRoomId() > 0) {
            liveId = param.getRoomId();
        }
        initFaceUploader();
        ClassCourseLevelDataManager.INSTANCE.init(NewClassRoomHelper.courseType);

        RTCEngineFactory.getInstance().setVendor(param.getVendor());

        int orientation = isScreenLandscape() ? 1 : 2;
        rtcEngine = RTCEngineFactory.getInstance().createEngine();
        rtcEngine.setVendorKey(param.getVendorKey());
        engineOptions = new RtcEngineOptions.Builder(ClassRoomNewActivity.this, param.getVendor())
                .setBitrate(param.getBitrate())
                .setOrientation(orientation)
                .setRoomId(liveId)
                .setUserId(param.isSuperviseMode() ? param.getSuperviseUserId() : selfUserId)
                .setUserName(String.valueOf(param.isSuperviseMode() ? param.getSuperviseUserId() : selfUserId))
                .setCameraRotated(OnlineConfig.getInstance().getCameraRotatedModels().contains(Build.MODEL))
                .setUseRendaVelCameraEngine(!param.isSuperviseMode() && shouldUseRendaVelEngine(param.getVendor()))
                .setCameraSize(CameraSize.getInstance(this))
                .setComputerMode(!param.isSuperviseMode() && RTCHelper.isComputerMode(this) && BaseApp.isTeacher())
                .resetLocalSurface(!param.isSuperviseMode() && FunctionGray.isEnabled("classroom_reset_local_surface", false))
                .resetRemoteSurface(!param.isSuperviseMode() && FunctionGray.isEnabled("classroom_reset_remote_surface", false))
                .setDataCollectedCallback(this)
                .setSoundCaptureCallback(param.isSuperviseMode() ? null : this)
                .setSuperviseMode(param.isSuperviseMode())
                .setChannelProfile(1, 1)
                .setVendorKey(param.getVendorKey())
                .build();
        ClassRoomNewActivity activity = ClassRoomNewActivity.this;
        rtcEngine.initEngine(engineOptions, success -> activity.onJoinRoomResult(param, callback, success)); // 引擎初始化结束后回调
    }

    @Override
    public void onChangeLevelClick(MemberInfo info) {
        if (info != null && lessonInfo != null) {
            lessonInfo.userId = info.getUid();
            ClassCourseLevelDataManager adp = ClassCourseLevelDataManager.INSTANCE;
            ClassCourseLevel level = adp.getLevel(NewClassRoomHelper.courseType, lessonInfo.userLevel);
            new SelectClassCourseLevelDialog(info,
                    courseLevelTitle,
                    adp.getLevels(NewClassRoomHelper.courseType),
                    level,
                    ClassRoomNewActivity.this,
                    3000,
                    lessonInfo,
                    userCountry)
                    .show();
        }
    }

    @Override
    public void onRemindClass() {
        if (webBridgeRegister != null) {
            webBridgeRegister.remindClass();
        }
    }

    @Override
    public void setCourseLevelTitle(String title) {
        courseLevelTitle = title;
    }

    @Override
    public OnFaceUnityControlManager getFaceUnityManager() {
        return arControlView;
    }

    @Override
    public void finishAndReenter() {
        finish();
        new Handler(Looper.getMainLooper()).postDelayed(() -> reenterClassroom(), 2000L);
    }

    @Override
    public FragmentTransactor getFragmentTransactor() {
        return new CloseIMPanelFragmentTransactor(() -> closeIMPanel());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.c;
    }

    @Override
    protected void getViews() {
        super.getViews();
        overlayView = findViewById(R.id.p1);
        messageListView = findViewById(R.id.k0);
        arControlView = findViewById(R.id.q);
        contentFrame = findViewById(R.id.s);
    }

    @Override
    public void onSelectLocalImageCancel() {
        FragmentUtils.INSTANCE.closeSelectLocalFragment(getSupportFragmentManager());
    }

    @Override
    public void openImageSelect(int code) {
        waitingPhotoSelect = false;
        FragmentUtils.INSTANCE.showSelectLocalFragment(this, getSupportFragmentManager(), code, !waitingPhotoSelect, this);
    }

    @Override
    public boolean initData() {
        cameraState = SPUtil.getBoolean("class_room_video_default_open", true) ? 1 : 0;
        pageTag = getIntent().getStringExtra("project_name");
        traceId = getIntent().getStringExtra("project_path");
        roomTag = getIntent().getStringExtra("extra");
        liveId = getIntent().getLongExtra("roomId", -1L);
        classId = getIntent().getLongExtra("lessonId", -1L);
        idManager.setPreviewId(getIntent().getLongExtra("previewId", 0L));
        offlineMode = getIntent().getBooleanExtra("playback", false);

        presenter = new ClassroomPresenter(ClassRoomNewActivity.this);
        if (BaseApp.isTeacher()) {
            presenter.loadReportIssueTypes();
        }
        presenter.fetchHoldTip(classId);
        if (!offlineMode) {
            PingHelper.Companion pingHelper = PingHelper.Companion;
            // The network probes run only for live classes; onLeaveClassroom stops them and
            // onDestroy releases them.
            baiduPing = pingHelper.create("www.baidu.com", 0, webBridgeRegister);
            googlePing = pingHelper.create("www.google.com", 0, webBridgeRegister);
        }

        // The same clickListener is given to the touch listener and to student tiles, and it
        // forwards to both registers.
        touchListener = new ViewTouchListener(this, clickListener);
        clickListener.setUserViewRegister(userViewRegister);
        clickListener.setWebBridgeRegister(webBridgeRegister);

        // The preview path returns early, so parentMode, roomMode, the order id and room info are
        // not set from the intent.
        if (idManager.getPreviewId() > 0) {
            NewClassRoomHelper.previewId = idManager.getPreviewId();
            return loadUrlFromPreview();
        }

        NewClassRoomHelper.roomType = getRoomType();

        parentMode = getIntent().getBooleanExtra("parent", false);
        roomMode = getIntent().getIntExtra("classroomVersion", 0);
        idManager.setOrderId(getIntent().getLongExtra("orderid", 0L));
        int openHighlight = getIntent().getBooleanExtra("popup_highlight", false) ? 1 : 0;
        NewClassRoomHelper.setRoomInfo(classId, liveId);
        ClassRoomDilaogHelper.INSTANCE.reset();
        if (startClassroomUrl(cameraState, openHighlight)) {
            return false;
        }

        ClassRoomHelpOperation.Companion.getInstance().requestProblemTypes();

        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Long clicks on the page are turned off.
        webView.disableLongClick();
        webView.setBackgroundColor(ResourcesUtils.getColor(ClassRoomNewActivity.this,
                idManager.getPreviewId() > 0 ? R.color.d : R.color.e)); // 预览和正式课背景色
    }

    @Override
    public void onUserVideoSizeChanged(long userId, int width, int height) {
        ClassRoomDragView dragView = dragViews != null ? (ClassRoomDragView) dragViews.get(userId) : null;
        if (dragView != null) {
            // 合并 500ms 内的尺寸变化
            Runnable pending = (Runnable) pendingRunnables.get(userId);
            if (pending != null) {
                dragView.removeCallbacks(pending);
            }
            Runnable runnable = () -> applyPendingPosition(dragView, width, height, userId);
            pendingRunnables.put(userId, runnable);
            dragView.postDelayed(runnable, 500L);
        }
    }

    /**
     * Creates or reuses a render view for every tile and wires touch or click handling. It then
     * registers the views with the engine: the local uid's view as local unless in supervise mode,
     * and all others as remote. Teachers get the touch listener on both the tile and the video
     * view; students only get click handling. A null engine or map is only logged.
     */
    protected void setUpVideoViews(RTCEngine engine,
                                   RtcEngineOptions engineOptions) {
        if (engine == null || null == userViews) {
            TKLog.log("classroom", "rtcEngine or mUserViews invalid");
            return;
        }

        for (Map.Entry entry : (Set<Map.Entry>) userViews.entrySet()) {
            long userId = (Long) entry.getKey();
            ClassRoomUserView classroomView = (ClassRoomUserView) entry.getValue();
            // Beauty rendering applies only to the local user, and only when the RendaVel camera
            // engine is enabled.
            boolean shouldUseRTCBeauty = selfUserId == userId && engineOptions.useRendaVelCameraEngine();
            View view = setUpVideoView2(classroomView, engine, userId);
            if (shouldUseRTCBeauty) {
                if (null == localVideoView) {
                    VideoLogHelper.INSTANCE.log("ClassroomNewActivity setUpVideoViews: useEngine");
                }
            } else {
                VideoLogHelper.INSTANCE.log("ClassroomNewActivity setUpVideoViews: !useEngine");
            }
            if (BaseApp.isTeacher()) {
                classroomView.setOnTouchListener(touchListener);
                view.setOnTouchListener(touchListener);
            } else {
                classroomView.setOnClickListener(clickListener);
            }
        }

        if (!superviseMode) {
            // This uses the rtcEngine field, which is the same engine as the argument when called
            // from onJoinRoomResult.
            rtcEngine.setLocalView((View) videoViews.get(selfUserId));
        }

        for (Map.Entry entry : (Set<Map.Entry>) videoViews.entrySet()) {
            if (superviseMode || selfUserId != (Long) entry.getKey()) {
                rtcEngine.setRemoteView((View) entry.getValue(), (Long) entry.getKey());
            }
        }
    }

    @Override
    public void hideUserViews(boolean isSpecialView) {
        if (null != userViews) {
            for (Map.Entry entry : (Set<Map.Entry>) userViews.entrySet()) {
                ViewUtil.setVisible(!isSpecialView, (View) entry.getValue());
                ((ClassRoomUserView) entry.getValue()).setShowAvatarView(!isSpecialView);
            }
        }

        if (null != dragViews) {
            Iterator iterator = dragViews.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                ViewUtil.setVisible(!isSpecialView, (View) entry.getValue());
            }
        }
    }

    @Override
    public void onLeaveClassroom() {
        if (actionRegister != null) {
            actionRegister.release();
        }
        super.onLeaveClassroom();
        if (!offlineMode) {
            HttpInterceptor.getInstance().setEnabled(false);
        }
        TKLog.flush();
        OfflinePkgManager.setUpdateEnabled(true);
        // The large-class project name is released with the page only for large classes; otherwise
        // an empty name is passed.
        String largeProjectName = NewClassRoomLargeHelper.isLargeClass(ContextUtil.getContext())
                ? NewClassRoomLargeHelper.getLargeProjectName(ContextUtil.getContext()) : "";
        OfflinePkgManager.releaseProject(pageTag, largeProjectName);
        leaveRoom(null);
        if (presenter != null) {
            presenter.release();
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
            baiduPing.stop();
        }
        if (googlePing != null) {
            googlePing.stop();
        }
        VirtualBackground.Companion.recycleCurrent();
    }

    @Override
    public void onCoursePhotoSelected(InnerPhoto photo, int photoCount) {
        if (photo != null) {
            if (photoCount >= 0) {
                if (webBridgeRegister != null) {
                    webBridgeRegister.onPhotoSelected(photo, photoCount, 2);
                }
            } else if (webBridgeRegister != null) {
                webBridgeRegister.onPhotoSelected(null, 0, 1);
            }
        } else if (webBridgeRegister != null) {
            webBridgeRegister.onPhotoSelected(null, 0, 0);
        }
        FragmentUtils.INSTANCE.closeCoursePhotoFragment(getSupportFragmentManager());
    }

    @Override
    public long openChatPanel() {
        long dialogId = this.lessonInfo == null ? 0L : this.lessonInfo.dialogId;
        if (0L != dialogId && !fragmentPopPending) {
            FragmentUtils.INSTANCE.showChatFragment(getSupportFragmentManager(), dialogId, lessonInfo.lessonTitle);
            fragmentPopPending = true;
        }
        return dialogId;
    }

    @Override
    public int initUserVideo(JSONObject jsonUserView) {
        if (isOnMainThread()) {
            return addUserViewFromJson(jsonUserView);
        }
        ClassRoomNewActivity activity = ClassRoomNewActivity.this;
        return (Integer) callOnMainThread(() -> activity.addUserView(jsonUserView), -1);
    }

    @Override
    public void sendStars(JSONArray bonusTypes, RtcCallback callback) { // 送星星
        super.sendStars(bonusTypes, null);
        SendStarHelper.sendStars(userViews, contentLayout, bonusTypes, callback, R.id.A0);
    }

    @Override
    public void onBigPictureCancel() {
        if (webBridgeRegister != null) {
            webBridgeRegister.onPhotoSelected(null, 0, 0);
        }
        FragmentUtils.INSTANCE.closeBigPictureFragment(getSupportFragmentManager());
    }

    @Override
    protected boolean needMonitorKeyboard() {
        return true;
    }

    @Override
    public int getPopupType() {
        return 200;
    }

    @Override
    public boolean shareToUser(long otherUserId, String title, String content, String shareImg) {
        IUserInfoView userView = getUserView(otherUserId);
        if (userView != null && userView.getUserInfo() != null) {
            Chat chat = ChatManager.getInstance().getChat(userView.getUserInfo());
            if (chat != null) {
                String imageMsg = NewClassRoomHelper.buildShareCardMessage("/onlineclass/enter/" + classId, title, content, shareImg);
                chat.sendMessage(ChatMessageType.kLargeImageCard, true, imageMsg, 1);
                RendavelToastUtils.INSTANCE.show(getString(R.string.w));
                ClassroomPresenter.sendOperationLog(this.selfUserId, classId, liveId, "老师", 51, null);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isPopupTypeMatched(int eventType) {
        return eventType == 201;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 2) {
                getSupportFragmentManager().getFragments().forEach(fragment -> dispatchActivityResult(requestCode, resultCode, data, fragment));
            } else if (requestCode == 3000) {
                // 设置课程等级
                ClassCourseLevel level = (ClassCourseLevel) data.getSerializableExtra("selected_course_level");
                if (level != null && lessonInfo != null) {
                    presenter.updateUserLevel(lessonInfo.userId, classId, level.getLevel());
                }
            } else if (requestCode == 3002) {
                // 从相册选择图片
                LocalPictureSelectUtils.INSTANCE.handleResult(ClassRoomNewActivity.this, data, (list) -> onPicturesChosen(list));
            } else if (requestCode == 3001) {
                // 截图
                ScreenCaptureHelper.handleCaptureResult(this, data, screenCaptureCallback);
            } else if (requestCode == 14325) {
                Fragment fragment = FragmentUtils.INSTANCE.getCaptureFragment();
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // 取消截图授权时改用客户端截图
            if (requestCode == 3001) {
                ScreenCaptureHelper.captureViews(webView, userViews, screenCaptureCallback);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAppTurnBackground() { // 标记课堂进入后台
        NewClassRoomHelper.isInBackground = true;
        AbnormalityMonitor.Companion.check();
        super.onAppTurnBackground();
    }

    @Override
    public void onAppTurnForeground() {
        NewClassRoomHelper.isInBackground = false;
        AbnormalityMonitor.Companion.check();
        super.onAppTurnForeground();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        updateImmersion();
        super.onCreate(savedInstanceState);
        if (!offlineMode) {
            HttpInterceptor.getInstance().setEnabled(true);
        }

        voiceLevelEnabled = FunctionGray.isEnabled("open_classroom_voice_level", false);
        AbnormalityMonitor.Companion.check();
        TKLog.log("device_config", String.valueOf(getResources().getConfiguration()));
        String rotatedCameraModels = OnlineConfig.getInstance().getConfig().optString("camera_device_rotation_90_degree");
        if (rotatedCameraModels.contains(Build.MODEL)) {
            RotationDevice.INSTANCE.register(Build.MODEL, 90, 270);
        }

        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ClassroomUserViewAnimationUtil.INSTANCE.release();
        if (null != warningHandler) {
            warningHandler.removeCallbacksAndMessages(null);
            warningHandler = null;
        }

        if (null != baiduPing) {
            baiduPing.release();
        }
        if (null != googlePing) {
            googlePing.release();
        }
        baiduPing = null;
        googlePing = null;
        ClassRoomHelpOperation.Companion.release();

        OfflinePkgManager.clearEmergencyListeners();

        MediaHelper.release();
        FragmentUtils.INSTANCE.release();
        leaveRoom(null);
    }

    @Override
    public void onEventMainThread(@NotNull Event event) {
        super.onEventMainThread(event);
        if (event.getType() == ChatEventType.kReceiveClassRoomChatMessage && !fragmentPopPending) {
            if (lessonInfo != null && TextUtils.equals(String.valueOf(lessonInfo.dialogId), String.valueOf(event.getData()))) {
                if (webBridgeRegister != null) {
                    webBridgeRegister.onNewChatMessage();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (SharePanelHelper.getInstance().dismissIfShowing(this)) {
                return true;
            }
            if (overlayView.getVisibility() == View.VISIBLE) {
                ViewUtil.setVisible(false, overlayView);
                return true;
            }
            if (!SetLevelDialog.dismissIfShowing(this) && !SDAlertDlg.dismissIfShowing(this) && !tryCloseFragment()) {
                if (idManager.getPreviewId() <= 0 && idManager.getHomeworkId() <= 0) {
                    return webBridgeRegister != null ? webBridgeRegister.handleBackPressed() : super.onKeyDown(keyCode, event);
                }
                onNavClose();
                return true;
            } else {
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            VolumeUtils.INSTANCE.checkVolume(this, false);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessage(int messageType, JSONObject content) {
        if (messageType == 30002) {
            if (content.optLong("roomid") != liveId) {
                return;
            }
            long uid = content.optLong("uid");
            SendStarHelper.showStarPanel(this, userViews, overlayView, messageListView, uid, null,
                    ClassCourseLevelDataManager.INSTANCE.getLevels(NewClassRoomHelper.courseType));
        } else if (messageType == 11001) {
            finish();
            ClassRoomNewActivity activity = ClassRoomNewActivity.this;
            new Handler().postDelayed(() -> activity.enterLessonFromMessage(content), 1500L);
        }
    }

    @Override
    public void onNavClose() {
        if (!offlineMode && !navCloseHandled && (idManager.getPreviewId() <= 0 && idManager.getHomeworkId() <= 0)) {
            navCloseHandled = true;
            ClassRoomService service = (ClassRoomService) ARouter.getInstance().build("/classroom/service/classroom").navigation();
            if (service != null) {
                service.onClassroomClose(classId, liveId, idManager.getTeacherUid(), courseSource, roomDuration, new CoursePurchase(0L, CourseType.kSingleClass));
            }
        }
        super.onNavClose();
    }

    @Override
    public void resetUserViewPosition(MemberInfo memberInfo) {
        if (isOnMainThread()) {
            clearUserView(memberInfo);
        } else {
            ClassRoomNewActivity activity = ClassRoomNewActivity.this;
            runOnMainThread(() -> activity.resetUserViewState(memberInfo));
        }
    }

    @Override
    public void setShowForbidOperate(long uid, boolean show) {
        ClassRoomUserView userView = getUserView(uid);
        if (userView != null) {
            userView.setShowForbidOperate(show);
        }
    }

    /**
     * Hook for subclasses that setVideoVisible calls for admin users; it does nothing here.
     */
    protected void onSpecialUserVideoHidden(long userId, boolean hidden) {
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        if (webBridgeRegister != null) {
            webBridgeRegister.setRemindClassCallback(this);
            webBridgeRegister.setSelectImageCallback(this);
            webBridgeRegister.setOpenHelpDialogCallback(this);
            webBridgeRegister.setOpenReportDialogCallback(this);
            webBridgeRegister.setAfterClassInfoCallback(this);
            webBridgeRegister.setInitClassLessonInfoCallback(this);
            webBridgeRegister.setInitDragVideoCallback(this);
            webBridgeRegister.setInitUserVideoCallback(this);
            webBridgeRegister.setInitUserViewCallback(this);
        }

        if (baiduPing != null) {
            ClassRoomNewActivity activity = ClassRoomNewActivity.this;
            baiduPing.setResultListener(result -> activity.updateAbnormalStatus(result));
        }

        if (actionRegister != null) {
            actionRegister.setAbnormalTipCallback(new AbnormalTipCallback() {
                @Override
                public void showWarningList(Param param, Function1 onCompletion) {
                    if (warningHandler == null) {
                        warningHandler = new Handler(Looper.getMainLooper());
                    }
                    final WarningListDialog dialog = new WarningListDialog(ClassRoomNewActivity.this, param, () -> onWarningListClosed(onCompletion));
                    dialog.show();
                    int showTime = (Integer) param.get("showtime");
                    if (showTime > 0) {
                        warningHandler.postDelayed(() -> onWarningTimeout(onCompletion, dialog), showTime * 1000L);
                    }
                }

                private Unit onWarningListClosed(Function1 onCompletion) {
                    if (actionRegister != null) {
                        onCompletion.invoke(Boolean.TRUE);
                    }
                    if (warningHandler != null) {
                        warningHandler.removeCallbacksAndMessages(null);
                        warningHandler = null;
                    }
                    return Unit.INSTANCE;
                }

                private void onWarningTimeout(Function1 onCompletion, WarningListDialog dialog) {
                    if (actionRegister != null) {
                        onCompletion.invoke(Boolean.FALSE);
                    }
                    dialog.closeDialog();
                }

                @Override
                public void showAbsentDialog(Param param) {
                    new AbsentDialog(ClassRoomNewActivity.this, param, () -> confirmAbsent()).showDialog();
                }

                private Unit confirmAbsent() {
                    ClassroomPresenter.confirmAbsentRecording(classId);
                    return Unit.INSTANCE;
                }

                @Override
                public void dismissTeacherAbnormal() {
                    if (null != teacherAbnormalDialog) {
                        teacherAbnormalDialog.closeDialog();
                        teacherAbnormalDialog = null;
                    }
                }

                @Override
                public void showTeacherAbnormal(Param param, Function1 onSelected) {
                    teacherAbnormalDialog = new TeacherAbnormalDialog(ClassRoomNewActivity.this, param, index -> onTeacherAbnormalSelected(onSelected, index));
                    teacherAbnormalDialog.show();
                }

                private Unit onTeacherAbnormalSelected(Function1 onSelected, Integer index) {
                    Param param = new Param();
                    param.put("index", index);
                    onSelected.invoke(param);
                    return Unit.INSTANCE;
                }

                @Override
                public void getAbnormalInfo(Function1 onSelected) {
                    if (null == abnormal) {
                        abnormal = new Abnormal();
                    }
                    onSelected.invoke(abnormal.toParam());
                }
            });
        }
    }

    @Override
    public void openArControl() {
        boolean actionEnabled = ClassRoomDilaogHelper.INSTANCE.showArTip(this, this::resumeArControl);
        if (!actionEnabled && null != arControlView) {
            arControlView.showPanel();
        }
    }

    @Override
    public void setRoomStatus(int roomSource, long elapsedSeconds) {
        courseSource = roomSource;
        roomDuration = elapsedSeconds;
    }

    @Override
    public void updateUserViewLayout(long uid, JSONObject config) {
        if (isOnMainThread()) {
            updateViewLayout(uid, config);
        } else {
            ClassRoomNewActivity activity = ClassRoomNewActivity.this;
            runOnMainThread(() -> activity.updateUserViewLayoutAsync(uid, config));
        }
    }

    /**
     * Builds the live classroom URL with a role string. Small classes always use student;
     * otherwise the role is teacher, parent or student, by app role and the parent flag. Live
     * lessons also register the emergency listener for pageTag. Returns true when the URL is
     * empty, which makes initData return false.
     */
    protected boolean startClassroomUrl(int cameraState, int highlight) {
        url = ClassRoomUrlMaker.INSTANCE.buildClassroomUrl(this, getIntent(), traceId, pageTag, roomTag, isSmallClass() ? "student" : BaseApp.isTeacher() ? "teacher" : this.parentMode ? "parent" : "student", offlineMode, liveId, classId, idManager.getOrderId(), cameraState, highlight);
        TKLog.log("ClassRoomNewActivity", "classroom url = " + this.url);
        if (!offlineMode) {
            OfflinePkgManager.registerEmergencyListener(pageTag, emergencyListener);
        }
        return TextUtils.isEmpty(url);
    }

    /**
     * Whether the local camera uses the beauty engine depends on the vendor and the device level.
     */
    protected boolean shouldUseRendaVelEngine(int vendor) {
        return NewClassRoomHelper.shouldUseRendaVelCamera(vendor, AndroidPlatformUtil.getDeviceLevel(this));
    }

    @Override
    public void openHelpDialog() {
        ClassRoomHelpOperation.Companion.getInstance().requestProblemTypes();
        UMAnalyticsHelper.reportEvent(this, "ketang_help", "课堂帮助按钮的点击");
        new ClassroomHelpDialog(ClassRoomNewActivity.this, content -> sendHelpMessage(content)).show();
    }

    @Override
    public void openReportDialog(long sectionId, long sheetId) {
        idManager.setSectionId(sectionId);
        idManager.setSheetId(sheetId);
        AlertDialogInfo alertDialogInfo = new AlertDialogInfo();
        alertDialogInfo.buttons = new String[]{getResources().getString(R.string.a0)};
        alertDialogInfo.content = getResources().getString(R.string.Z);
        ClassRoomDilaogHelper.INSTANCE.showAlertDialog(ClassRoomNewActivity.this, alertDialogInfo, allow -> requestScreenCapture(allow), alertDialogRegister);
    }

    @Override
    public void showAttentionDialog(long userId, int level, boolean isTeacher, long uid) {
        ClassRoomUserViewBase userView = userId == uid ? getUserView(userId) : null;
        if (userView != null) {
            AttentionDialog.show(ClassRoomNewActivity.this, userView.getUserInfo(), isTeacher);
        }
    }

    @Override
    public void setVideoVisible(long uid, boolean show) {
        ViewUtil.setVisible(show, (View) dragViews.get(uid));
        ClassRoomUserViewBase userView = getUserView(uid);
        if (userView != null && userView.getVideoView() != null) {
            ViewUtil.setVisible(show, userView.getVideoView());
        }

        if (isSpecialUser(uid)) {
            onSpecialUserVideoHidden(uid, !show);
        }
    }

    @Override
    public int initUserViews(JSONObject layoutConfig) {
        int code = -1;
        if (isOnMainThread()) {
            code = applyLayoutObject(layoutConfig);
        } else {
            ClassRoomNewActivity activity = ClassRoomNewActivity.this;
            code = (Integer) callOnMainThread(() -> activity.applyLayoutAsync(layoutConfig), -1);
        }
        return code;
    }

    @Override
    public void onUserViewDragStart(MemberInfo info, int x, int y) {
        if (isOnMainThread()) {
            layoutDragView(info, x, y);
        } else {
            ClassRoomNewActivity activity = ClassRoomNewActivity.this;
            runOnMainThread(() -> activity.layoutDragViewAsync(info, x, y));
        }
    }
}
