/*
 * Runs the classroom screen, where a web page in the activity's web view drives the lesson. Bridge
 * callbacks registered in registerListeners call back into this activity to place, move, style and
 * hide the per-member user views and drag views, pick images or PDFs, open dialogs, and join or
 * leave the RTC room. Most of the work goes to static controller classes. Each controller gets a
 * freshly built params object, so it reads current field values and writes state back through
 * getter and setter references. Bridge calls may arrive off the main thread, so view work is moved
 * onto it first. initData builds the room URL, onCreate loads it, joinRoom brings up the engine,
 * camera source and video views, and releaseResources and onDestroy each tear down once, guarded
 * by flags.
 */
package com.rendavel.classroom.newroom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.diagnostics.ping.Ping;
import cn.cydevex.diagnostics.ping.PingResult;
import cn.cydevex.offlinepackage.OPEmergencyListener;
import cn.cydevex.offlinepackage.OfflinePkgManager;
import cn.cydevex.ui.ViewUtil;
import cn.weldalor.im.chat.Chat;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.data.ChatEventType;
import cn.weldalor.im.chat.data.ChatMessageType;
import cn.obvalia.picture.callback.OnBigPictureSelected;
import cn.obvalia.picture.callback.OnCoursePhotoSelected;
import cn.obvalia.picture.local.SelectLocalCallback;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.classroom.R;
import com.rendavel.classroom.base.bridge.callback.AfterClassInfoCallback;
import com.rendavel.classroom.base.bridge.callback.InitClassLessonInfoCallback;
import com.rendavel.classroom.base.bridge.callback.InitDragVideoCallback;
import com.rendavel.classroom.base.bridge.callback.InitUserVideoCallback;
import com.rendavel.classroom.base.bridge.callback.InitUserViewCallback;
import com.rendavel.classroom.base.bridge.callback.JoinRoomParams;
import com.rendavel.classroom.base.bridge.callback.OpenHelpDialogCallback;
import com.rendavel.classroom.base.bridge.callback.OpenMyCoursewareCallback;
import com.rendavel.classroom.base.bridge.callback.OpenReportDialogCallback;
import com.rendavel.classroom.base.bridge.callback.RemindClassCallback;
import com.rendavel.classroom.base.bridge.callback.SelectImageCallback;
import com.rendavel.classroom.base.bridge.callback.SelectPdfCallback;
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.classroom.base.model.DragAreaInfo;
import com.rendavel.classroom.base.model.UserViewStyle;
import com.rendavel.classroom.base.player.MediaPlayer;
import com.rendavel.classroom.dialog.AttentionDialog;
import com.rendavel.classroom.dialog.TeacherAbnormalDialog;
import com.rendavel.classroom.faceunity.ar.ARControlView;
import com.rendavel.classroom.faceunity.manager.OnFaceUnityControlManager;
import com.rendavel.classroom.helper.ClassRoomDialogHelper;
import com.rendavel.classroom.helper.ScreenCaptureHelper;
import com.rendavel.classroom.listener.IUserInfoView;
import com.rendavel.classroom.listener.ViewClickListener;
import com.rendavel.classroom.listener.ViewTouchListener;
import com.rendavel.classroom.model.LessonInfo;
import com.rendavel.classroom.model.NetWorkStatus;
import com.rendavel.classroom.model.VirtualBackground;
import com.rendavel.classroom.network.UserNetworkBean;
import com.rendavel.classroom.newroom.calback.ClassRoomCallback;
import com.rendavel.classroom.newroom.controller.BaseVideoSourceController;
import com.rendavel.classroom.newroom.controller.NewRoomAbnormalController;
import com.rendavel.classroom.newroom.controller.NewRoomAbnormalTipBinder;
import com.rendavel.classroom.newroom.controller.NewRoomActivityResultController;
import com.rendavel.classroom.newroom.controller.NewRoomDialogActionController;
import com.rendavel.classroom.newroom.controller.NewRoomDragUserViewController;
import com.rendavel.classroom.newroom.controller.NewRoomFragmentController;
import com.rendavel.classroom.newroom.controller.NewRoomImageSelectController;
import com.rendavel.classroom.newroom.controller.NewRoomInitController;
import com.rendavel.classroom.newroom.controller.NewRoomInputPanelController;
import com.rendavel.classroom.newroom.controller.NewRoomLifecycleController;
import com.rendavel.classroom.newroom.controller.NewRoomNavigationController;
import com.rendavel.classroom.newroom.controller.NewRoomPdfSelectController;
import com.rendavel.classroom.newroom.controller.NewRoomRegisterController;
import com.rendavel.classroom.newroom.controller.NewRoomRtcJoinController;
import com.rendavel.classroom.newroom.controller.NewRoomScreenCaptureReportController;
import com.rendavel.classroom.newroom.controller.NewRoomUserViewBasicController;
import com.rendavel.classroom.newroom.controller.NewRoomUserViewFlowController;
import com.rendavel.classroom.newroom.controller.NewRoomUserViewInstallController;
import com.rendavel.classroom.newroom.controller.NewRoomUserViewVisibilityController;
import com.rendavel.classroom.newroom.controller.NewRoomVideoSetupController;
import com.rendavel.classroom.newroom.controller.NewRoomVideoSizeChangedController;
import com.rendavel.classroom.newroom.controller.NewRoomVideoUserJudgeController;
import com.rendavel.classroom.newroom.controller.params.ScreenCaptureParams;
import com.rendavel.classroom.newroom.helper.SendStarHelper;
import com.rendavel.classroom.newroom.helper.SystemMemoryHelper;
import com.rendavel.classroom.newroom.helper.TeacherBackgroundCheckUploader;
import com.rendavel.classroom.newroom.helper.TrialStudentFaceUploader;
import com.rendavel.classroom.newroom.interfaces.SelectLocalImageCallback;
import com.rendavel.classroom.newroom.model.Abnormal;
import com.rendavel.classroom.newroom.model.ClassroomIdManager;
import com.rendavel.classroom.newroom.operation.ClassRoomHelpOperation;
import com.rendavel.classroom.newroom.utils.CloseIMPanelFragmentTransactor;
import com.rendavel.classroom.newroom.utils.VolumeUtils;
import com.rendavel.classroom.newroom.viewmodel.ClassroomViewModel;
import com.rendavel.classroom.performance.PingHelper;
import com.rendavel.classroom.presenter.ClassroomPresenter;
import com.rendavel.classroom.resourcemanage.ClassCourseLevelDataManager;
import com.rendavel.classroom.userview.ClassRoomUserView;
import com.rendavel.classroom.userview.base.ClassRoomUserViewBase;
import com.rendavel.classroom.utils.HashMap;
import com.rendavel.classroom.widgets.ClassRoomDragView;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.rtc.rtc.ISoundCaptureCallback;
import com.rendavel.rtc.rtc.JoinRoomState;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.rtc.rtc.utils.ClassRoomEvent;
import com.rendavel.videosource.BaseVideoSource;
import com.rendavel.web.callback.Callback;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.fragment.FragmentTransactor;
import com.obvalia.baselogic.fragment.FragmentTransactorOwner;
import com.obvalia.baselogic.popup.IPopupTypeJudge;
import com.obvalia.baselogic.utils.LocalPictureSelectUtils;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseservice.course.ClassCourseLevel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.course.KidDefinition;
import com.obvalia.talk.baseservice.query.ServerUrlUtil;
import com.obvalia.talk.baseservice.service.HighLightService;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.storage.AppKeyValueStore;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bridge callback interfaces are all implemented here, so `this` is passed as several
 * collaborators at once, for example to getFragmentController().bindCallbacks and
 * createImageSelectParams.
 */
public class ClassRoomNewActivity extends ClassRoomBaseActivity
        implements RemindClassCallback, SelectImageCallback, SelectPdfCallback, OpenHelpDialogCallback,
        OpenReportDialogCallback, AfterClassInfoCallback, ClassRoomDragView.Callback,
        ClassRoomUserView.OnChangeLevelClick, IPopupTypeJudge, InitClassLessonInfoCallback, InitDragVideoCallback, InitUserVideoCallback, InitUserViewCallback, FragmentTransactorOwner, OnCoursePhotoSelected, SelectLocalImageCallback, SelectLocalCallback, OnBigPictureSelected, ISoundCaptureCallback, OpenMyCoursewareCallback {
    ListView starListView;
    protected boolean parentMode;
    private LessonInfo lessonInfo;
    ARControlView arControlView;
    TextView sdkInfoView;
    private DragAreaInfo dragAreaInfo;
    /**
     * Fallback volume handed to every drag context; onVideoDragged overwrites it when a drag
     * reports a non-positive uid.
     */
    private float defaultVolume = 0.2f;
    /**
     * Per-member volume set by onVideoDragged for positive uids and shared by reference with each
     * DragContext, so the controller sees later updates.
     */
    private final Map<Long, Float> volumeByUid = new HashMap<>();
    private ClassroomPresenter presenter;
    /**
     * Both view maps are keyed by member uid and set to null at the end of releaseResources, which
     * is why getUserView and onPausePlay check them for null.
     */
    protected Map<Long, ClassRoomDragView> dragViews = new HashMap<>();
    protected Map<Long, ClassRoomUserView> userViews = new HashMap<>();
    protected ViewClickListener clickListener = new ViewClickListener();
    protected ViewTouchListener touchListener;
    View inputPanelView;
    private Ping baiduPing;
    private Ping googlePing;
    /**
     * Passed to NewRoomVideoSizeChangedController on every size change so the controller can keep
     * its per-uid size bookkeeping across calls.
     */
    private final Map viewSizes = new HashMap<>();
    /**
     * When the offline package manager reports an emergency for this room's label (registered in
     * loadRoomUrl), the class is left and re-entered through leaveRoom.
     */
    private final OPEmergencyListener emergencyListener = emergency -> leaveRoom();

    /**
     * Holds the order, preview, section, sheet, homework and teacher ids shared by URL building,
     * reports and navigation.
     */
    protected ClassroomIdManager idManager = new ClassroomIdManager();
    /**
     * Result of loading the room web view in onCreate; copied into each user-view flow RoomState
     * so the controller knows whether the page load was started.
     */
    private boolean lifecycleReady = false;

    private void setPresenter(ClassroomPresenter classroomPresenter) {
        presenter = classroomPresenter;
    }

    private ClassroomPresenter getPresenter() {
        return presenter;
    }

    private void setLabelTag(String s) {
        labelTag = s;
    }

    /**
     * The bridge needs a synchronous int result, so off the main thread the install is run through
     * callOnMainThread, with -1 passed as the fallback value.
     */
    @Override
    public int getUserVideoState(final JSONObject param) {
        if (isMainThread()) {
            return installUserViews(param);
        }
        return callOnMainThread(() -> installUserViews(param), -1);
    }

    /**
     * The controller parses the JSON, reports any drag area through setDragAreaInfo and installs
     * the id array through handleUserViewArray, which builds flow params with the current state.
     */
    private int installUserViews(JSONObject jsonObject) {
        return NewRoomUserViewInstallController.installUserViews(
                jsonObject,
                touchListener,
                this::setDragAreaInfo,
                this::handleUserViewArray
        );
    }

    /**
     * Built anew on every call so the lifecycleReady flag, the playback mode and the maps reflect
     * the moment of installation rather than a stale snapshot.
     */
    private NewRoomUserViewFlowController.Params createUserViewFlowParams() {
        return new NewRoomUserViewFlowController.Params(
                new NewRoomUserViewFlowController.ViewState(
                        this,
                        container,
                        inputPanelView,
                        dragViews,
                        this.userViews
                ),
                new NewRoomUserViewFlowController.RoomState(
                        selfUserId,
                        lifecycleReady,
                        this.useRtcPlayback,
                        isSingleClass(),
                        this.idManager,
                        this.classroomMediaPlayer
                ),
                new NewRoomUserViewFlowController.Actions(
                        this,
                        this,
                        this::setLabelTag,
                        this::bindRemoteVideo,
                        this::removeRemoteView,
                        this::setUserKey
                )
        );
    }

    /**
     * Attaches the RTC player's surface to a member's user view. It returns without effect when
     * show is false or when the player, its surface or the user view is missing, and renderViews
     * is updated only after a successful attach.
     */
    private void bindRemoteVideo(long uid, long sid, boolean show) {
        if (!show) {
            return;
        }
        MediaPlayer mediaPlayer = classroomMediaPlayer.findPlayer(sid);
        if (mediaPlayer == null) {
            return;
        }
        SurfaceView surfaceView = mediaPlayer.getSurfaceView();
        if (surfaceView == null) {
            return;
        }
        ClassRoomUserView userView = getUserView(uid);
        if (userView == null) {
            return;
        }
        userView.setUpVideoView(surfaceView);
        renderViews.put(uid, surfaceView);
    }

    private void setUserKey(String s) {
        userKey = s;
    }

    /**
     * getUserView may return null here; the null view is passed on to applyStyle as is.
     */
    @Override
    public void setUserViewStyle(long uid, UserViewStyle style) {
        ClassRoomUserView userView = getUserView(uid);
        NewRoomDragUserViewController.applyStyle(userView, style);
    }

    @Override
    public void onChangeLevel(MemberInfo memberInfo) {
        NewRoomDialogActionController.showCourseLevelDialog(
                this,
                memberInfo,
                lessonInfo,
                lessonTitle,
                userKey
        );
    }

    @Override
    public void onUserViewChanged(final long id, final String imageUrl) {
        NewRoomUserViewBasicController.applyUserAvatar(
                id,
                imageUrl,
                this::getUserView
        );
    }

    /**
     * No result is needed, so a call from another thread is posted with runOnMainThread and
     * returns at once.
     */
    @Override
    public void onUserVideoUpdated(JSONObject param) {
        if (isMainThread()) {
            installUserView(param);
        } else {
            this.runOnMainThread(() -> installUserView(param));
        }
    }

    /**
     * Removing a remote view is reported as a click on that user view through the user-view
     * register; without a register nothing happens.
     */
    private void removeRemoteView(long id) {
        if (userViewRegister != null) {
            userViewRegister.notifyUserViewClick(id);
        }
    }

    /**
     * The controller decides from isVideoUser whether to toggle the info layer through
     * setUserViewVisible or the video layer through setUserViewEnabled.
     */
    @Override
    public void setUserViewMuted(long uId, boolean hide) {
        NewRoomUserViewVisibilityController.setUserVisible(
                uId,
                hide,
                this::isVideoUser,
                this::getUserView,
                this::setUserViewVisible,
                this::setUserViewEnabled
        );
    }

    @Override
    public void setUserViewHighlighted(final long id, final boolean visible) {
        if (isMainThread()) {
            updateDragVisibility(id, visible);
        } else {
            this.runOnMainThread(() -> updateDragVisibility(id, visible));
        }
    }

    @Override
    public void onLessonInfo(JSONObject jsonInfo) {
        lessonInfo = LessonInfo.parse(jsonInfo);
        if (lessonInfo.ismathtrail && BaseApp.isTeacherApp()) {
            // only the first member that is not the teacher is considered
            for (Long memberId : userViews.keySet()) {
                if (memberId == idManager.getTeacherUid()) {
                    continue;
                }
                ClassRoomUserView userView = getUserView(memberId);
                if (userView != null) {
                    onChangeLevel(userView.getUserInfo());
                }
                // The loop breaks after the first non-teacher member even when that member has no
                // view, so at most one level dialog is opened.
                break;
            }
        }
    }

    /**
     * Only a non-empty url switches the lesson. Type 0 stops all players, takes roomId from
     * "lessonid" and enterTime from "roomid", clears parent and playback modes and the order id,
     * resets helper ids and the report timer, then loads the local form of the url. Type 5 stores
     * "prepareid" as the preview id, takes roomId, stops the players and loads the url. Any other
     * type only updates the label, source name and sessionId.
     */
    @Override
    public void reportParam(final Param param) {
        final int classType = param.getInt("classtype");
        roomLabel = param.getString("project_name");
        sourceName = param.getString("project_path");
        sessionId = param.getString("url");
        if (!TextUtils.isEmpty(sessionId)) {
            if (classType == 0) {
                classroomMediaPlayer.stopAll();
                roomId = param.getLong("lessonid");
                enterTime = param.getLong("roomid");
                parentMode = false;
                useRtcPlayback = false;
                idManager.setOrderId(0);
                NewClassRoomHelper.setLessonAndRoomIds(roomId, enterTime);
                ClassRoomDialogHelper.INSTANCE.resetLastReportTime();
                sessionId = NewRoomNavigationController.toLocalUrl(sessionId);
                webView.loadUrl(sessionId);
            } else if (classType == 5) {
                idManager.setPreviewId(param.getLong("prepareid"));
                roomId = param.getLong("lessonid");
                classroomMediaPlayer.stopAll();
                sessionId = NewRoomNavigationController.toLocalUrl(sessionId);
                webView.loadUrl(sessionId);
            }
        }
    }

    /**
     * Only popup type 201 is matched by this activity.
     */
    @Override
    public boolean matchesType(int type) {
        return type == 201;
    }

    @Override
    public long getPanelId() {
        return NewRoomInputPanelController.syncDialogId(getFragmentController(), lessonInfo);
    }

    @Override
    public void leaveRoom() {
        NewRoomNavigationController.finishAndReenterClass(
                this,
                roomId,
                parentMode,
                this::openCourseNavigation
        );
    }

    /**
     * Expanding a member lays out its drag view at the given offset and content height on the main
     * thread.
     */
    @Override
    public void onExpand(final MemberInfo memberInfo, final int offsetX, final int contentHeight) {
        if (isMainThread()) {
            dragUserView(memberInfo, offsetX, contentHeight);
        } else {
            this.runOnMainThread(() -> dragUserView(memberInfo, offsetX, contentHeight));
        }
    }

    /**
     * Besides the base handling, the first remote frame is broadcast on the EventBus with the uid
     * as data, the volume is reported, the drag view is resized to the picture size and the user
     * view is told that a frame has arrived.
     */
    @Override
    public void onRemoteVideoStarted(long uid, int pictureWidth, int pictureHeight) {
        super.onRemoteVideoStarted(uid, pictureWidth, pictureHeight);
        Event event = new Event(ClassRoomEvent.ReceiveFirstFrameEvent);
        event.setData(uid);

        EventBus.getDefault().post(event);

        VolumeUtils.INSTANCE.reportVolume(this, true);

        onVideoSizeChanged(uid, pictureWidth, pictureHeight);
        ClassRoomUserView userView = getUserView(uid);
        if (userView != null) {
            userView.onFirstFrameReceived();
        }
    }

    /**
     * After releaseResources dragViews is null, and a null drag view is passed on instead of
     * failing on the lookup.
     */
    @Override
    public void onVideoSizeChanged(long uid, int pictureWidth, int pictureHeight) {
        NewRoomVideoSizeChangedController.updateScreenRatioDelayed(
                uid,
                pictureWidth,
                pictureHeight,
                dragViews == null ? null : dragViews.get(uid),
                viewSizes
        );
    }

    /**
     * Pausing hides every user view and its avatar and every drag view; resuming shows them again.
     * Both loops are skipped once the maps were released.
     */
    public void onPausePlay(boolean pause) {
        if (userViews != null) {
            Iterator<Map.Entry<Long, ClassRoomUserView>> it = userViews.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Long, ClassRoomUserView> entry = it.next();
                ViewUtil.setVisible(!pause, entry.getValue());
                entry.getValue().setShowAvatarView(!pause);
            }
        }

        if (dragViews != null) {
            Iterator<Map.Entry<Long, ClassRoomDragView>> it = dragViews.entrySet().iterator();
            while (it.hasNext()) {
                ViewUtil.setVisible(!pause, it.next().getValue());
            }
        }
    }

    @Override
    public void setUserViewPosition(long id, double xRatio, double yRatio) {
        if (isMainThread()) {
            updateDragPositionNow(id, xRatio, yRatio);
        } else {
            this.runOnMainThread(() -> updateDragPositionNow(id, xRatio, yRatio));
        }
    }

    /**
     * On the teacher app, a kid room whose kid is not premium gets the saved virtual background
     * applied as soon as the local camera yields its first frame.
     */
    @Override
    public void onFirstLocalVideoFrame(int code, int extra) {
        super.onFirstLocalVideoFrame(code, extra);
        VolumeUtils.INSTANCE.reportVolume(this, true);
        if (BaseApp.isTeacherApp()) {
            if (isKidRoomMode() && !KidDefinition.INSTANCE.isPremium(NewClassRoomHelper.kid)) {
                applyVirtualBackground(VirtualBackground.Companion.getSavedVirtualBackgroundName());
            }
        }
    }

    @Override
    public void openMyCourseware(int vendor) {
        getFragmentController().openCourseware(vendor, roomId, webBridgeRegister);
    }

    /**
     * Only a TeacherBackgroundCheckUploader reacts; with a student uploader or none, the flag is
     * ignored. It is passed to the virtual background params as the callback that suspends or
     * resumes the check.
     */
    private void setBackgroundCheckEnabled(boolean suspended) {
        if (frameUploader instanceof TeacherBackgroundCheckUploader) {
            ((TeacherBackgroundCheckUploader) frameUploader).setSuspended(suspended);
        }
    }

    @Override
    public OnFaceUnityControlManager provideFaceUnityManager() {
        return arControlView;
    }

    @Override
    public void onPositionChanged(long id, Point point) {
        if (isMainThread()) {
            moveDragView(id, point);
        } else {
            this.runOnMainThread(() -> moveDragView(id, point));
        }
    }

    /**
     * Picks a background by index, capped at size minus 2: with 5 backgrounds and selected 7, the
     * index is min(3, 7) = 3. Clearing passes an empty name. The result is always 0.
     */
    @Override
    public int setCameraFlash(boolean isSet, int selected) {
        if (isSet) {
            List<VirtualBackground> backgrounds = VirtualBackground.Companion.getVirtualBackgroundList(this);
            String name = backgrounds.get(Math.min(backgrounds.size() - 2, selected)).getName();
            applyVirtualBackground(name);
        } else {
            applyVirtualBackground("");
        }
        return 0;
    }

    /**
     * A positive uid stores a per-member volume; uid 0 or below sets the default. For example, uid
     * 0 with 0.5 makes 0.5 the fallback for members without their own entry.
     */
    @Override
    public void onVideoDragged(long uid, float volume) {
        if (uid > 0L) {
            volumeByUid.put(uid, volume);
            return;
        }
        defaultVolume = volume;
    }

    /**
     * This and the following accessors expose base-class fields to the controllers as method
     * references, so the controllers can read and replace them without direct field access.
     */
    private void setLocalVideoEnabled(Boolean value) {
        videoEnabled = value;
    }

    private boolean isLocalVideoEnabled() {
        return videoEnabled;
    }

    private void setLocalView(View surfaceView) {
        overlayView = surfaceView;
    }

    private View getLocalView() {
        return overlayView;
    }

    private BaseVideoSource getVideoSource() {
        return videoSource;
    }

    private void setTipHandler(Handler value) {
        mainHandler = value;
    }

    private Handler getTipHandler() {
        return mainHandler;
    }

    private void setAbnormalState(Abnormal value) {
        abnormalState = value;
    }

    private Abnormal getAbnormalState() {
        return abnormalState;
    }

    private void setTeacherAbnormalDialog(TeacherAbnormalDialog value) {
        teacherAbnormalDialog = value;
    }

    private TeacherAbnormalDialog getTeacherAbnormalDialog() {
        return teacherAbnormalDialog;
    }

    /**
     * The anonymous action applies a background only while a face render exists and reports
     * support through isKidRoomMode, so callers in the controller cannot apply one before the
     * renderer is created.
     */
    private NewRoomVideoSetupController.Params createVideoSetupParams() {
        return new NewRoomVideoSetupController.Params(
                this,
                selfUserId,
                userViews,
                renderViews,
                new NewRoomVideoSetupController.MutableLocalVideoState(
                        this::getLocalView,
                        this::setLocalView,
                        this::isLocalVideoEnabled,
                        this::setLocalVideoEnabled
                ),
                this::getVideoSource,
                new NewRoomVideoSetupController.ListenerParams(
                        touchListener,
                        clickListener
                ),
                new NewRoomVideoSetupController.VirtualBackgroundAction() {
                    @Override
                    public void applyBackground(String backgroundName) {
                        if (ClassRoomNewActivity.this.faceRender != null) {
                            ClassRoomNewActivity.this.applyVirtualBackground(backgroundName);
                        }
                    }

                    @Override
                    public boolean isSupported() {
                        return ClassRoomNewActivity.this.isKidRoomMode();
                    }
                }
        );
    }

    @Override
    public void fetchRoomInfo(Callback callback) {
        if (rtcEngine == null || rtcEngine.getJoinState() != JoinRoomState.JOINED || joinStarted) {
            return;
        }
        joinStarted = true;
        // The ClassRoomCallback receives the user and room ids, the engine log path and the room
        // mode, and forwards the result to the given callback, which is null on the teardown
        // paths.
        rtcEngine.leaveRoom(
                enterTime,
                new ClassRoomCallback(
                        this,
                        selfUserId,
                        enterTime,
                        rtcEngine.getLogPath(),
                        true,
                        getRoomMode(),
                        callback
                )
        );
        if (frameUploader != null) {
            frameUploader.release();
        }
        NewClassRoomHelper.setLessonAndRoomIds(0, 0);
        releaseVideoSource();
    }

    /**
     * Returns false when the member has no view, no user info or no chat. Otherwise it sends a
     * large image card carrying route JSON for "/onlineclass/enter/" plus roomId, together with
     * the password, video and course data, shows a toast, logs operation 51 and returns true.
     */
    @Override
    public boolean shouldRemindClass(long id, String password, String videoUrl, String courseInfo) {
        IUserInfoView member = getUserView(id);
        if (member == null || member.getUserInfo() == null) {
            return false;
        }
        Chat chat = ChatManager.getInstance().getChatForMember(member.getUserInfo());
        if (chat == null) {
            return false;
        }
        String classUrl = "/onlineclass/enter/" + roomId;
        String jsonStr = NewClassRoomHelper.buildRouteJson(classUrl, password, videoUrl, courseInfo);
        chat.sendTypedMessage(ChatMessageType.kLargeImageCard, true, jsonStr, 1);
        RendavelToastUtils.INSTANCE.showShortToast(getString(com.rendavel.classroom.R.string.x));
        ClassroomPresenter.logOperation(selfUserId, roomId, enterTime, "老师", 51, null);
        return true;
    }

    @Override
    public int getLayoutResId() {
        return com.rendavel.classroom.R.layout.c;
    }

    @Override
    protected void getViews() {
        super.getViews();
        inputPanelView = findViewById(com.rendavel.classroom.R.id.r2);
        starListView = (ListView) findViewById(com.rendavel.classroom.R.id.M0);
        arControlView = findViewById(com.rendavel.classroom.R.id.C);
        sdkInfoView = findViewById(com.rendavel.classroom.R.id.z2);
    }

    @Override
    protected boolean needMonitorKeyboard() {
        return true;
    }

    /**
     * Reads the launch extras: "roomId" goes to enterTime and "lessonId" to roomId, both
     * defaulting to -1, and the stored video preference maps true to displayMode 1 and false to 0.
     * Latency pings to two hosts start only outside RTC playback. A positive preview id
     * short-circuits into the preview URL before the parent, version and order extras are read,
     * and it returns false when no URL can be built.
     */
    @Override
    public boolean initData() {
        displayMode = AppKeyValueStore.getBooleanWithDefault("class_room_video_default_open", true) ? 1 : 0;
        roomLabel = getIntent().getStringExtra("project_name");
        sourceName = getIntent().getStringExtra("project_path");
        title = getIntent().getStringExtra("extra");
        enterTime = getIntent().getLongExtra("roomId", -1);
        roomId = getIntent().getLongExtra("lessonId", -1);
        idManager.setPreviewId(getIntent().getLongExtra("previewId", 0));
        useRtcPlayback = getIntent().getBooleanExtra("playback", false);

        presenter = new ClassroomPresenter();
        presenter.queryHoldTip(roomId, this::setLessonTitle);

        if (!useRtcPlayback) {
            baiduPing = PingHelper.Companion.startPing("www.baidu.com", 0, webBridgeRegister);
            googlePing = PingHelper.Companion.startPing("www.google.com", 0, webBridgeRegister);
        }

        touchListener = new ViewTouchListener(this, clickListener);

        // The click listener gets both registers before touchListener is used, because
        // touchListener was built around this same click listener.
        clickListener.setUserViewRegister(userViewRegister);
        clickListener.setBridgeRegister(webBridgeRegister);

        if (idManager.getPreviewId() > 0) {
            NewClassRoomHelper.extraId = idManager.getPreviewId();
            return isPreviewInitPending();
        }

        NewClassRoomHelper.classType = getRoomMode();
        parentMode = getIntent().getBooleanExtra("parent", false);
        roomType = getIntent().getIntExtra("classroomVersion", 0);
        idManager.setOrderId(getIntent().getLongExtra("orderid", 0));
        boolean popupHighlight = getIntent().getBooleanExtra("popup_highlight", false);
        NewClassRoomHelper.setLessonAndRoomIds(roomId, enterTime);
        ClassRoomDialogHelper.INSTANCE.resetLastReportTime();
        int mode = displayMode;
        int highlight = popupHighlight ? 1 : 0;
        // an empty classroom url aborts the start
        if (loadRoomUrl(mode, highlight)) {
            return false;
        }
        ClassRoomHelpOperation.Companion.obtainInstance().requestProblemTypes();
        return true;
    }

    /**
     * Builds sessionId from the launch intent and current ids and logs it. Outside playback it
     * registers the emergency listener under the room label. It returns true when the URL came out
     * empty, which is the reverse of the usual success flag.
     */
    protected boolean loadRoomUrl(int displayModeValue, int popupValue) {
        sessionId = NewRoomInitController.buildUrl(
                new NewRoomInitController.ClassRoomUrlParams(
                        this,
                        getIntent(),
                        sourceName,
                        roomLabel,
                        title,
                        isSingleClass(),
                        parentMode,
                        useRtcPlayback,
                        enterTime,
                        roomId,
                        idManager.getOrderId(),
                        displayModeValue,
                        popupValue
                )
        );
        TKLog.logMessage("ClassRoomNewActivity", "classroom url = " + sessionId);
        if (!useRtcPlayback) {
            OfflinePkgManager.setEmergencyListener(roomLabel, emergencyListener);
        }
        return NewRoomInitController.isEmptyString(sessionId);
    }

    /**
     * updateImmersion runs before super.onCreate. The callbacks and web view load use whatever
     * roomId and sessionId hold at this point, and the load result is kept in lifecycleReady.
     */
    @Override
    protected void onCreate(Bundle paramBundle) {
        updateImmersion();
        super.onCreate(paramBundle);

        getFragmentController().bindCallbacks(
                this,
                this,
                this,
                this,
                roomId,
                webBridgeRegister
        );

        lifecycleReady = NewRoomLifecycleController.loadRoomWebView(
                this,
                useRtcPlayback,
                webView,
                sessionId
        );
    }

    /**
     * The SDK info label is visible only in the test environment. In portrait the root view is
     * padded by the status bar height, and the web view background colour depends on whether a
     * preview id is set.
     */
    @Override
    protected void initViews() {
        super.initViews();

        if (ServerUrlUtil.INSTANCE.isTestEnv()) {
            sdkInfoView.setVisibility(View.VISIBLE);
        } else {
            sdkInfoView.setVisibility(View.GONE);
        }

        if (!isScreenLandscape()) {
            int statusBarHeight = AndroidPlatformUtil.getStatusBarHeight(this);
            findViewById(com.rendavel.classroom.R.id.E).setPadding(0, statusBarHeight, 0, 0);
        }
        webView.disableLongClick();
        webView.setBackgroundColor(
                ResourcesUtils.getColor(
                        this,
                        idManager.getPreviewId() > 0 ? com.rendavel.classroom.R.color.h : com.rendavel.classroom.R.color.k
                )
        );
    }

    /**
     * Returns Void so it can serve as the function passed to queryHoldTip.
     */
    private Void setLessonTitle(String value) {
        lessonTitle = value;
        return null;
    }

    private String lessonTitle;
    private String userKey;

    /**
     * Skipped when the activity is released, finishing, destroyed, has no presenter or already
     * shows an attention dialog; otherwise it queries follow info for the user and hands the
     * result to onAttentionRequest.
     */
    @Override
    public void closePanel(long userId) {
        ClassroomPresenter presenter = this.presenter;
        if (!isActiveForUi() || presenter == null) {
            return;
        }
        presenter.queryTogetherInfo(
                userId,
                roomId,
                this::onAttentionRequest
        );
    }

    private boolean attentionShowing;

    /**
     * Also false while attentionShowing is set, so at most one follow dialog is opened through
     * this path while the flag stays true.
     */
    private boolean isActiveForUi() {
        return !released
                && !isFinishing()
                && !isDestroyed()
                && presenter != null
                && !attentionShowing;
    }

    /**
     * The dialog is shown only when the queried id equals the target id and that member has a
     * view; the flag is set before showing so overlapping replies cannot open a second dialog.
     */
    private Void onAttentionRequest(
            Long selfId,
            Integer userStatus,
            Boolean currentUserFollowed,
            Long targetUserId
    ) {
        if (!isActiveForUi()) {
            return null;
        }
        ClassRoomUserView userView = Objects.equals(selfId, targetUserId) ? getUserView(selfId) : null;

        if (userView != null) {
            if (!isActiveForUi()) {
                return null;
            }
            attentionShowing = true;

            AttentionDialog.showFollowDialog(this, userView.getUserInfo(), currentUserFollowed);
        }
        return null;
    }

    @Override
    public void openPdfPicker() {
        NewRoomPdfSelectController.startPdfSelect(
                createPdfSelectParams()
        );
    }

    @Override
    public void onImageSelected() {
        NewRoomImageSelectController.enableDisplayImmediately(
                createImageSelectParams()
        );
    }

    /**
     * Only the local user's own level is applied, matched by comparing the identifier with the
     * decimal string of selfUserId.
     */
    @Override
    public void onSoundCaptured(String identify, int level) {
        if (Objects.equals(identify, String.valueOf(selfUserId))) {
            ClassRoomUserView userView = getUserView(selfUserId);
            if (userView != null) {
                userView.setVoiceLevel(level);
            }
        }
    }

    @Override
    public void onPicturesSelected(ArrayList images) {
        NewRoomImageSelectController.uploadPictures(
                createImageSelectParams(),
                images
        );
    }

    @Override
    public void onImageSelectFailed(int errorCode) {
        NewRoomImageSelectController.resetDisplayImmediately(
                createImageSelectParams(),
                errorCode
        );
    }

    @Override
    public void onImagesSelected(JSONArray imageArray, int displayFlag) {
        NewRoomImageSelectController.selectOnlinePhotos(
                createImageSelectParams(),
                imageArray,
                displayFlag
        );
    }

    /**
     * The section and sheet ids are stored first because onScreenCaptureResult reads them from
     * idManager when it builds the report.
     */
    @Override
    public void openReportDialog(long sectionId, long sheetId) {
        idManager.setSectionId(sectionId);
        idManager.setSheetId(sheetId);
        NewRoomDialogActionController.showScreenCapturePermission(
                this,
                alertDialogRegister,
                3001,
                this::startScreenCapture
        );
    }

    @Override
    public void onImagesUploaded(JSONArray imageArray) {
        NewRoomImageSelectController.showOnlineImages(
                createImageSelectParams(),
                imageArray
        );
    }

    @Override
    public void joinRoom(JoinRoomParams params, Callback callback) {
        joinStarted = false;
        NewRoomRtcJoinController.joinRoom(
                new NewRoomRtcJoinController.Params(
                        this,
                        params,
                        callback,
                        new NewRoomRtcJoinController.RuntimeParams(
                                enterTime,
                                selfUserId,
                                labelTag,
                                this,
                                this
                        ),
                        new NewRoomRtcJoinController.Actions() {
                            @Override
                            public boolean shouldStartPreview() {
                                return isSingleClass();
                            }

                            // The engine is stored before it is used, so fetchRoomInfo and the
                            // video source code can reach it through rtcEngine.
                            @Override
                            public void bindEngine(RTCEngine engine) {
                                rtcEngine = engine;
                            }

                            // Stored as cameraPrepared, which setUpVideoViews later hands to the
                            // video setup controller.
                            @Override
                            public void setSuperviseMode2(boolean value) {
                                cameraPrepared = value;
                            }

                            @Override
                            public boolean isLandscape() {
                                return isScreenLandscape();
                            }

                            @Override
                            public void applyEngine(RTCEngine engine, RtcEngineOptions options) {
                                startRtc(params, engine, options);
                            }

                            @Override
                            public void storeOptions(RtcEngineOptions options) {
                                engineOptions = options;
                            }

                            // The controller can replace enterTime, so later leave calls and
                            // reports use the id the join actually used.
                            @Override
                            public void overrideRoomId(long roomId) {
                                enterTime = roomId;
                            }

                            // Returns whether the new camera path applies to the vendor, and also
                            // writes a label to the SDK info view from three flags: new camera,
                            // face render engine and external audio capture.
                            @Override
                            public boolean isVendorSupported(int vendor) {
                                boolean newCamera = isSupportedCamera(vendor);
                                boolean newRtcEngine = NewClassRoomHelper.isFaceunityCameraEnabled();
                                boolean customizeAudio = NewClassRoomHelper.isExtraAudioCaptureEnabled();
                                sdkInfoView.setText(
                                        (newCamera ? (newRtcEngine ? "FaceUnitySdk视频采集" : "Rtc视频自采集") : "视频SDK采集")
                                                + "; " + (customizeAudio ? "声音外部采集" : "声音SDK采集")
                                );
                                return newCamera;
                            }

                            @Override
                            public void beforeJoinRoom() {
                                restoreSavedVolume();
                            }

                            // Despite the name, this creates the frame uploader matching the app
                            // role.
                            @Override
                            public void clearJoinState() {
                                createVideoUploader();
                            }

                            @Override
                            public int getJoinAttempt() {
                                return getRoomMode();
                            }
                        }
                )
        );
    }

    /**
     * Order matters here: the face render is set on the engine before the camera source starts,
     * and the source size is applied from the current display rotation before the virtual
     * background dialog and camera rotation handling run.
     */
    private void startRtc(JoinRoomParams params, RTCEngine engine, RtcEngineOptions options) {
        // Watch-mode joins skip the face render, camera and rotation setup, but the video views
        // are still set up below.
        if (!params.isLookClass()) {
            engine.setFaceRender(createFaceRender(options.useRendaVelCameraEngine()));
            startVideoSource(options);
            applyVideoSourceSize(params.getVendor(), getWindowManager().getDefaultDisplay().getRotation());
            startVideoSetup();
            applyVideoSetup(params.getVendor());
        }
        setUpVideoViews(engine, options);
    }

    /**
     * Decided by the helper from the camera type and this device's id.
     */
    protected boolean isSupportedCamera(int cameraType) {
        return NewClassRoomHelper.shouldUseNewCamera(
                cameraType,
                AndroidPlatformUtil.getDeviceId(this)
        );
    }

    @Override
    public FragmentTransactor getFragmentTransactor() {
        return new CloseIMPanelFragmentTransactor(this::closeIMPanel);
    }

    /**
     * Always 0 here; it feeds NewClassRoomHelper.classType, the uploaders, the leave callback and
     * the join attempt value.
     */
    @Override
    public int getRoomMode() {
        return 0;
    }

    /**
     * The rotation callback reapplies the video size, with false as the second argument, whenever
     * the controller reports a new rotation.
     */
    private void applyVideoSetup(int vendor) {
        NewRoomVideoSetupController.setUpRotateCamera(
                createVideoSetupParams(),
                vendor,
                rotation -> applyVideoSize(vendor, rotation)
        );
    }

    private void applyVideoSize(int vendor, int rotation) {
        setVideoState(vendor, false, rotation);
    }

    protected void setUpVideoViews(RTCEngine engine, RtcEngineOptions options) {
        NewRoomVideoSetupController.setUpVideoViews(
                createVideoSetupParams(),
                engine,
                options,
                cameraPrepared
        );
    }

    /**
     * Empty hook, called by the video visibility controller after a member's video is shown or
     * hidden.
     */
    protected void onUserVisibilityChanged(long uid, boolean hide) {

    }

    @Override
    public void setUserViewSpeaking(final long id, final boolean square) {
        NewRoomDragUserViewController.setViewSquare(
                id,
                square,
                createDragContext(),
                dragViews.get(id),
                getUserView(id)
        );
    }

    /**
     * Returns null after releaseResources has cleared the map, as well as for unknown uids.
     */
    private ClassRoomUserView getUserView(long uid) {
        if (userViews != null) {
            return userViews.get(uid);
        }
        return null;
    }

    /**
     * A member without a view passes null info to the judge controller.
     */
    private boolean isVideoUser(long uid) {
        ClassRoomUserViewBase userView = getUserView(uid);
        return NewRoomVideoUserJudgeController.isVideoUser(userView != null ? userView.getUserInfo() : null);
    }

    private void installUserView(JSONObject jsonObject) {
        NewRoomUserViewInstallController.updateUserView(
                jsonObject,
                this::getUserView,
                dragAreaInfo,
                lessonInfo,
                useRtcPlayback
        );
    }

    /**
     * The base class gets a null callback, so the caller's callback is completed only by
     * SendStarHelper, which updates the stars on the user views inside the container.
     */
    @Override
    public void sendOptionalData(JSONArray userList, final RtcCallback callback) {
        super.sendOptionalData(userList, null);
        SendStarHelper.sendStars(
                this.userViews,
                container,
                userList,
                callback,
                R.id.m1
        );
    }

    /**
     * Needs a synchronous result like getUserVideoState: 0 when an area was applied and -1 for
     * null input, with -1 also passed to callOnMainThread as the fallback.
     */
    @Override
    public int computeDragOffset(final JSONObject dragAreaInfo) {
        if (isMainThread()) {
            return applyDragArea(dragAreaInfo);
        }
        return callOnMainThread(() -> applyDragArea(dragAreaInfo), -1);
    }

    /**
     * Returns Void so it fits the function type that the screen capture report controller expects.
     */
    private Void forwardClassFlag(Boolean hasClass) {
        setOfflineEnabled(hasClass);
        return null;
    }

    /**
     * A null result from the controller means the key was not handled and falls through to the
     * activity; true or false is returned as the controller decided.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Boolean handled = NewRoomInputPanelController.handleVolumeKey(
                createKeyDownParams(keyCode)
        );
        if (handled == null) {
            return super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void setOptionalIndex(long uid, int count) {
        // if is student, and has got some stars.
        if (!BaseApp.isTeacherApp()) {
            // With count 3, the activity result becomes RESULT_OK carrying starCount 3; a count of
            // 0 or below leaves the result unchanged.
            if (count > 0) {
                Intent intent = new Intent();
                intent.putExtra("starCount", count);
                setResult(Activity.RESULT_OK, intent);
            }
        }
    }

    /**
     * Built per call, so defaultVolume is copied at its current value while volumeByUid and
     * dragStates are shared by reference. The square flag is exposed through a getter and setter
     * so the controller can change dragSquareActive on the activity.
     */
    private NewRoomDragUserViewController.DragContext createDragContext() {
        return new NewRoomDragUserViewController.DragContext(
                this,
                dragAreaInfo,
                defaultVolume,
                volumeByUid,
                this.dragStates,
                new NewRoomDragUserViewController.DragSquareState() {
                    @Override
                    public void set(boolean enabled) {
                        ClassRoomNewActivity.this.dragSquareActive = enabled;
                    }

                    @Override
                    public boolean get() {
                        return ClassRoomNewActivity.this.dragSquareActive;
                    }
                }
        );
    }

    private NewRoomInputPanelController.KeyDownParams createKeyDownParams(int keyCode) {
        return new NewRoomInputPanelController.KeyDownParams(
                this,
                keyCode,
                inputPanelView,
                idManager,
                getFragmentController(),
                webBridgeRegister,
                this::onNavClose
        );
    }

    /**
     * Only an explicit TRUE counts as handled; null and false both let the base class continue
     * with back navigation.
     */
    @Override
    protected boolean onBackNavigationRequested() {
        return Boolean.TRUE.equals(
                NewRoomInputPanelController.handleBackKey(
                        createKeyDownParams(KeyEvent.KEYCODE_BACK)
                )
        );
    }

    /**
     * Returns Unit so it fits the Kotlin function passed to CloseIMPanelFragmentTransactor; the
     * controller is asked about the panel on the fragment controller.
     */
    private Unit closeIMPanel() {
        NewRoomInputPanelController.isPanelShowing(getFragmentController());
        return Unit.INSTANCE;
    }

    @Override
    public void onOpenHelpDialog() {
        NewRoomDialogActionController.showHelpDialog(
                this,
                presenter,
                selfUserId,
                enterTime,
                roomId,
                idManager.getTeacherUid()
        );
    }

    /**
     * Installs a single member view through the flow controller and needs an int result, so a call
     * from another thread waits on callOnMainThread with -1 as the fallback.
     */
    @Override
    public int getUserViewType(final JSONObject jsonObject) {
        if (isMainThread()) {
            return handleUserViewFlow(jsonObject);
        }
        return callOnMainThread(() -> handleUserViewFlow(jsonObject), -1);
    }

    private int handleUserViewFlow(JSONObject jsonObject) {
        return NewRoomUserViewFlowController.installSingle(
                jsonObject,
                createUserViewFlowParams()
        );
    }

    @Override
    public int getCaptureInterval() {
        return 200;
    }

    /**
     * Created lazily on first use; onDestroy resets and nulls it, so any later call would build a
     * new one.
     */
    private NewRoomFragmentController getFragmentController() {
        if (fragmentController == null) {
            fragmentController = new NewRoomFragmentController(this, getSupportFragmentManager());
        }
        return fragmentController;
    }

    /**
     * Installs the members in the given id order and uses showVideo to decide whether their video
     * is shown.
     */
    private int handleUserViewArray(JSONArray orderedIds, boolean showVideo) {
        return NewRoomUserViewFlowController.installBatch(
                orderedIds,
                showVideo,
                createUserViewFlowParams()
        );
    }

    @Override
    public void updateUserViewExtra(final long id, final JSONObject position) {
        if (isMainThread()) {
            updateDragViewFromJson(id, position);
        } else {
            this.runOnMainThread(() -> updateDragViewFromJson(id, position));
        }
    }

    @Override
    public void onRestored(final MemberInfo memberInfo) {
        if (isMainThread()) {
            handleUserDrag(memberInfo);
        } else {
            this.runOnMainThread(() -> handleUserDrag(memberInfo));
        }
    }

    /**
     * Image-selection callbacks all rebuild the params so the controller sees the current fragment
     * controller and displayImmediately value.
     */
    @Override
    public void onSelectionCancelled2() {
        NewRoomImageSelectController.onSelectClosed(
                createImageSelectParams()
        );
    }

    @Override
    public void onPicturesSelected(ArrayList images, boolean canceled) {
        NewRoomImageSelectController.onLocalPictureSelected(
                createImageSelectParams(),
                images,
                canceled
        );
    }

    @Override
    public void onSelectionCancelled() {
        NewRoomImageSelectController.dismissPanel(
                createImageSelectParams()
        );
    }

    @Override
    public void onPhotoSelected(InnerPhoto photo, int width) {
        NewRoomImageSelectController.onPhotoPicked(
                createImageSelectParams(),
                photo,
                width
        );
    }

    @Override
    public void onPreviewRequested() {
        NewRoomImageSelectController.dismissPanel(
                createImageSelectParams()
        );
    }

    /**
     * A non-null area is parsed, stored and pushed into the touch listener, so dragging is limited
     * to the new bounds; null keeps the previous area and returns -1.
     */
    private int applyDragArea(final JSONObject dragAreaInfo) {
        if (dragAreaInfo != null) {
            this.dragAreaInfo = DragAreaInfo.parse(dragAreaInfo);
            touchListener.setDragArea(this.dragAreaInfo);
            return 0;
        }
        return -1;
    }

    @Override
    public void refreshPanel() {
        NewRoomDialogActionController.closeArControl(this, arControlView);
    }

    private void updateDragViewFromJson(long uid, JSONObject positions) {
        NewRoomDragUserViewController.applyLocation(
                positions,
                getUserView(uid),
                dragViews.get(uid)
        );
    }

    /**
     * Looks up the highlight service by its router path and forwards the picture id, size and
     * count to it.
     */
    @Override
    public void onActionTriggered(long pictureId, long width, long height, long pictureCnt) {
        ((HighLightService) ARouter.getInstance().build("/junior_afterclass/service/hightlight")
                .navigation())
                .highLightItem(this, width, height, pictureCnt, pictureId);
    }

    @Override
    public void onResume() {
        super.onResume();
        NewRoomLifecycleController.markInClassroom();
    }

    @Override
    public void onPause() {
        super.onPause();
        NewRoomLifecycleController.markOutOfClassroom();
    }

    /**
     * Needs a face render, and then either kid category 3 or a renderer that supports virtual
     * backgrounds.
     */
    private boolean isKidRoomMode() {
        return faceRender != null && (KidDefinition.INSTANCE.getKidCategory(NewClassRoomHelper.kid) == 3 || faceRender.isVirtualBackgroundSupported());
    }

    private void startVideoSetup() {
        NewRoomVideoSetupController.showVirtualBackgroundDialog(
                createVideoSetupParams()
        );
    }

    private void applyVirtualBackground(String name) {
        NewRoomVideoSetupController.applyVirtualBackground(
                this,
                new NewRoomVideoSetupController.VirtualBackgroundFaceRenderParams(
                        faceRender,
                        this::setBackgroundCheckEnabled
                ),
                name
        );
    }

    /**
     * Creates a face render first if none exists, so the camera source always has one. The
     * controller reports success through updateVideoSourceState.
     */
    private void startVideoSource(BaseVideoSourceController.VideoSourceParams videoSourceParams) {
        if (faceRender == null) {
            rtcEngine.setFaceRender(createFaceRender(true));
        }
        BaseVideoSourceController.updateCameraSource(
                videoSourceParams,
                this::updateVideoSourceState
        );
    }

    /**
     * Video is enabled on the engine only when the source started, an engine exists and the camera
     * is not disabled.
     */
    private void updateVideoSourceState(boolean state) {
        if (state && rtcEngine != null && !isCameraDisabled()) {
            rtcEngine.enableVideo(true);
        }
    }

    /**
     * True only when the camera is allowed, local video is on, an engine exists and the stored
     * options select the camera engine; both resume and video state changes check it.
     */
    private boolean isRendaVelCameraEnabled() {
        return !isCameraDisabled() && videoEnabled && rtcEngine != null && engineOptions != null && engineOptions.useRendaVelCameraEngine();
    }

    /**
     * On resume, a missing source is rebuilt with a new face render and started from the stored
     * options. An existing source is restarted only if the controller reports its camera is not
     * running.
     */
    @Override
    protected void onResumeHook() {
        if (isRendaVelCameraEnabled()) {
            BaseVideoSourceController.VideoSourceParams params = createVideoSourceParams(engineOptions);
            if (videoSource == null) {
                rtcEngine.setFaceRender(createFaceRender(true));
                startVideoSource(engineOptions);
                return;
            }
            if (!BaseVideoSourceController.isCameraRunning(params)) {
                startVideoSource(params);
            }
        }
    }

    @Override
    protected void onVideoStateChanged() {
        if (!isRendaVelCameraEnabled()) {
            return;
        }
        startVideoSource(
                createVideoSourceParams(engineOptions)
        );
    }

    /**
     * Builds the preview URL into sessionId and returns true when it is non-empty, which is what
     * initData returns on the preview path.
     */
    private boolean isPreviewInitPending() {
        sessionId = NewRoomInitController.buildUrlFromIntent(
                getIntent(),
                sourceName,
                roomId,
                idManager.getPreviewId(),
                title
        );
        return !NewRoomInitController.isEmptyString(sessionId);
    }

    /**
     * The PDF handler gets the first chance at each result. The dispatcher then matches the
     * request codes and result codes given here, and only results neither of them claims reach the
     * base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (NewRoomPdfSelectController.handlePdfResult(
                createPdfSelectParams(),
                requestCode,
                resultCode,
                data
        )) {
            return;
        }
        if (NewRoomActivityResultController.dispatchActivityResult(
                requestCode,
                resultCode,
                data,
                new NewRoomActivityResultController.ResultCodes(
                        Activity.RESULT_OK,
                        Activity.RESULT_CANCELED
                ),
                new NewRoomActivityResultController.RequestCodes(
                        3000,
                        3001,
                        3002,
                        14325,
                        2
                ),
                createActivityResultActions(requestCode, resultCode)
        )) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private NewRoomActivityResultController.ResultActions createActivityResultActions(int requestCode, int resultCode) {
        return new NewRoomActivityResultController.ResultActions() {
            @Override
            public void onFirstResult(Intent data) {
                // Nothing happens without a selected level or parsed lesson info; otherwise the
                // level change is sent for the lesson's user, and the page is notified through
                // notifyChangeLevel once the presenter calls back.
                ClassCourseLevel level = (ClassCourseLevel) data.getSerializableExtra("selected_course_level");
                if (level == null || lessonInfo == null) {
                    return;
                }
                presenter.changeLessonLevel(
                        lessonInfo.userId,
                        roomId,
                        level.getLevel(),
                        () -> notifyChangeLevel()
                );
            }

            @Override
            public void onSecondResult(Intent data) {
                ScreenCaptureHelper.captureScreen(
                        ClassRoomNewActivity.this,
                        data,
                        screenCaptureCallback
                );
            }

            // A cancelled result still produces a capture, taken from the web view with the user
            // views drawn in, so a report can go ahead.
            @Override
            public void onResultCanceled() {
                ScreenCaptureHelper.captureWebViewWithUsers(
                        webView,
                        userViews,
                        screenCaptureCallback
                );
            }

            @Override
            public void onThirdResult(Intent data) {
                // Parsed files are wrapped in a new list and routed through onPicturesSelected
                // like any other picture selection.
                LocalPictureSelectUtils.INSTANCE.parseSelectResult(
                        ClassRoomNewActivity.this,
                        data,
                        files -> {
                            onPicturesSelected(new ArrayList<>(files));
                            return Unit.INSTANCE;
                        }
                );
            }

            @Override
            public void onFourthResult(Intent data) {
                getFragmentController().onChatActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onFifthResult(Intent data) {
                getFragmentController().onLocalPictureActivityResult(requestCode, resultCode, data);
            }
        };
    }

    private Void notifyChangeLevel() {
        if (webBridgeRegister != null) {
            webBridgeRegister.notifyChangeLevel();
        }
        return null;
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        new NewRoomRegisterController(webBridgeRegister)
                .registerRemindClass(this)
                .registerSelectImage(this)
                .registerMyCourseware(this)
                .registerHelpDialog(this)
                .registerClassLessonInfo(this)
                .registerDragVideo(this)
                .registerUserVideo(this)
                .registerSelectPdf(this)
                .registerReportDialog(this)
                .registerAfterClassInfo(this)
                .registerUserView(this);

        // ping 百度，判断网速，提示网络异常
        if (baiduPing != null) {
            // baiduPing is null in playback mode because initData does not start it there, hence
            // the guard; each ping result re-evaluates the abnormal state.
            baiduPing.setResultListener(this::updateAbnormalState);
        }

        // The binder gets getter and setter pairs, so it can read and replace the abnormal state,
        // tip handler and teacher dialog held by this activity.
        NewRoomAbnormalTipBinder.bindAbnormalTip(
                actionRegister,
                this,
                roomId,
                this::getAbnormalState,
                this::setAbnormalState,
                this::getTipHandler,
                this::setTipHandler,
                this::getTeacherAbnormalDialog,
                this::setTeacherAbnormalDialog
        );
    }


    private Ping getGooglePing() {
        return googlePing;
    }

    private Ping getBaiduPing() {
        return baiduPing;
    }

    private void setGooglePing(Ping ping) {
        googlePing = ping;
    }

    private void setBaiduPing(Ping ping) {
        baiduPing = ping;
    }

    /**
     * Stored for onNavClose, which passes both values to leaveClassroomService.
     */
    @Override
    public void onAfterClassInfo(final int score, final long orderId) {
        eventCode = score;
        eventParam = orderId;
    }

    /**
     * The controller hands the derived status to setNetworkStatus, and updateAbnormalState uses it
     * on the next ping result.
     */
    @Override
    protected void onNetworkStatusChanged(UserNetworkBean networkBean) {
        NewRoomVideoSetupController.updateNetworkState(
                createVideoSetupParams(),
                networkBean,
                this::setNetworkStatus
        );
    }

    private NewRoomPdfSelectController.Params createPdfSelectParams() {
        return new NewRoomPdfSelectController.Params(
                this,
                webBridgeRegister
        );
    }

    private NewRoomImageSelectController.Params createImageSelectParams() {
        return new NewRoomImageSelectController.Params(
                this,
                getFragmentController(),
                webBridgeRegister,
                this,
                this,
                this,
                this,
                new NewRoomImageSelectController.MutableDisplayImmediatelyState(
                        this::getDisplayImmediately,
                        value -> setDisplayImmediately((Boolean) value)
                )
        );
    }

    private boolean getDisplayImmediately() {
        return displayImmediately;
    }

    private void setDisplayImmediately(Boolean value) {
        displayImmediately = value;
    }

    private NewRoomLifecycleController.PresenterState createPresenterState() {
        return new NewRoomLifecycleController.MutablePresenterState(
                this::getPresenter,
                this::setPresenter
        );
    }

    private NewRoomLifecycleController.HandlerState createHandlerState() {
        return new NewRoomLifecycleController.MutableHandlerState(
                this::getHandler,
                this::setHandler
        );
    }

    private NewRoomLifecycleController.PingState createBaiduPingState() {
        return new NewRoomLifecycleController.MutablePingState(
                this::getBaiduPing,
                this::setBaiduPing
        );
    }

    private NewRoomLifecycleController.PingState createGooglePingState() {
        return new NewRoomLifecycleController.MutablePingState(
                this::getGooglePing,
                this::setGooglePing
        );
    }

    /**
     * A classroom chat message raises the unread signal only while the chat panel is hidden and
     * the event belongs to this lesson's dialog. Both ids are compared as strings, so dialog id 42
     * matches event data 42 whether it arrives as a number or as "42".
     */
    @Override
    public void onEventMainThread(@NotNull Event event) {
        super.onEventMainThread(event);
        if (event.getType() == ChatEventType.kReceiveClassRoomChatMessage && !getFragmentController().isChatShowing()) {
            if (lessonInfo != null && TextUtils.equals(String.valueOf(lessonInfo.dialogId), String.valueOf(event.getData()))) {
                if (webBridgeRegister != null) {
                    webBridgeRegister.reportHasMessage();
                }
            }
        }
    }

    /**
     * Runs after the capture permission dialog; the picture is sent to screenCaptureCallback.
     */
    private void startScreenCapture() {
        ScreenCaptureHelper.captureWebViewWithUsers(
                webView,
                userViews,
                screenCaptureCallback
        );
    }

    private final ScreenCaptureHelper.ScreenCaptureCompletionCallback screenCaptureCallback =
            (success, filePath) -> ClassRoomNewActivity.this.onScreenCaptureResult(success, filePath);

    /**
     * Builds the report from the section and sheet ids stored by openReportDialog.
     * forwardClassFlag then passes the flag the controller returns to setOfflineEnabled.
     */
    private void onScreenCaptureResult(boolean success, String filePath) {
        NewRoomScreenCaptureReportController.reportWithPicture(
                new ScreenCaptureParams(
                        this,
                        presenter,
                        roomId,
                        selfUserId,
                        idManager.getSectionId(),
                        idManager.getSheetId(),
                        enterTime
                ),
                success,
                filePath,
                ClassRoomNewActivity.this::forwardClassFlag
        );
    }

    @Override
    public void setUserViewFront(long userId, boolean hide) {
        ClassRoomUserView userView = getUserView(userId);
        if (userView != null) {
            userView.setShowForbidOperate(hide);
        }
    }

    @Override
    public void setUserViewVisible(long uId, boolean hide) {
        NewRoomUserViewVisibilityController.setInfoVisible(
                uId,
                hide,
                this::getUserView
        );
    }

    @Override
    public void setUserViewEnabled(long uId, boolean hide) {
        NewRoomUserViewVisibilityController.setVideoVisible(
                uId,
                hide,
                dragViews.get(uId),
                this::getUserView,
                this::isVideoUser,
                this::onUserVisibilityChanged
        );
    }

    /**
     * Runs once: the released flag is set before anything else, so a repeated call returns
     * immediately and isActiveForUi turns false. The action register is destroyed before the base
     * release; the controller then frees views, pings and presenter and finally calls
     * onResourcesReleased to leave the RTC room. The view maps are nulled last.
     */
    @Override
    public void releaseResources() {
        if (released) {
            return;
        }
        released = true;
        NewRoomLifecycleController.destroyActionRegister(actionRegister);
        super.releaseResources();
        NewRoomLifecycleController.releaseLifecycleResource(
                new NewRoomLifecycleController.DestroyResourceParams(
                        useRtcPlayback,
                        roomLabel,
                        createPresenterState(),
                        dragViews,
                        userViews,
                        baiduPing,
                        googlePing,
                        this::onResourcesReleased
                )
        );

        dragViews = null;
        userViews = null;
    }

    private void onResourcesReleased() {
        fetchRoomInfo(null);
    }

    /**
     * The fragment controller is reset on every call, but the handler and ping teardown and the
     * room exit run only once, guarded by destroyHandled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fragmentController != null) {
            fragmentController.reset();
            fragmentController = null;
        }
        if (destroyHandled) {
            return;
        }
        destroyHandled = true;
        NewRoomLifecycleController.destroyLifecycleState(
                new NewRoomLifecycleController.DestroyParams(
                        createHandlerState(),
                        createBaiduPingState(),
                        createGooglePingState(),
                        this::exitClassroom
                )
        );
    }

    /**
     * fetchRoomInfo with a null callback; it does nothing if releaseResources already started the
     * leave.
     */
    private void exitClassroom() {
        fetchRoomInfo(null);
    }

    /**
     * The controller reports the new position to the page and user-view registers, using the drag
     * area to bound it.
     */
    private void moveDragView(long id, Point point) {
        NewRoomDragUserViewController.updateDragPosition(
                id,
                point,
                dragAreaInfo,
                webBridgeRegister,
                userViewRegister,
                getUserView(id)
        );
    }

    /**
     * A null member passes null views to the controller rather than looking up an id.
     */
    private void dragUserView(MemberInfo memberInfo, int x, int y) {
        NewRoomDragUserViewController.layoutDragView(
                memberInfo,
                x,
                y,
                createDragContext(),
                memberInfo == null ? null : dragViews.get(memberInfo.getId()),
                memberInfo == null ? null : getUserView(memberInfo.getId())
        );
    }

    private void updateDragPositionNow(long id, double xPostion, double yPostion) {
        NewRoomDragUserViewController.applyRatioPosition(
                id,
                xPostion,
                yPostion,
                createDragContext(),
                getUserView(id),
                dragViews.get(id)
        );
    }

    private void updateDragVisibility(long rtcId, boolean visible) {
        NewRoomDragUserViewController.setDragEnabled(dragViews.get(rtcId), visible);
    }

    private void handleUserDrag(MemberInfo memberInfo) {
        NewRoomDragUserViewController.resetPosition(
                memberInfo,
                webBridgeRegister,
                userViewRegister
        );
    }

    /**
     * Reopens the lesson id from the message as a single class, keeping the current parent mode.
     */
    private void openLessonFromMessage(JSONObject message) {
        openCourseNavigation(message.optLong("lessonid"), CourseType.kSingleClass, parentMode);
    }

    /**
     * Type 30002 for this room shows the level dialog for the given uid, and messages for other
     * rooms are ignored. Type 11001 finishes the activity and opens the lesson named in the
     * message 1500 ms later.
     */
    @Override
    public void onMessage(int type, JSONObject dic) {
        if (type == 30002) {
            if (dic.optLong("roomid") == enterTime) {
                final long uid = dic.optLong("uid");
                SendStarHelper.showLevelDialog(
                        this,
                        userViews,
                        inputPanelView,
                        starListView,
                        uid,
                        null,
                        ClassCourseLevelDataManager.INSTANCE.getLevels(NewClassRoomHelper.kid)
                );
            } else {
                return;
            }

        } else if (type == 11001) {
            finish();
            new Handler().postDelayed(() -> openLessonFromMessage(dic), 1500);
        }

    }

    private void openCourseNavigation(final long lessonId, final CourseType courseType, final boolean isParent) {
        NewRoomNavigationController.navigateToClassroomBuilder(lessonId, courseType, isParent);
    }


    /**
     * navCloseHandled is passed in so the controller can skip a repeated leave and is set once a
     * leave succeeds; the base close always runs afterwards.
     */
    @Override
    public void onNavClose() {
        NewRoomNavigationController.NavCloseParams params =
                new NewRoomNavigationController.NavCloseParams(
                        useRtcPlayback,
                        navCloseHandled,
                        idManager.getPreviewId(),
                        idManager.getHomeworkId(),
                        roomId,
                        enterTime,
                        idManager.getTeacherUid(),
                        eventCode,
                        eventParam
                );
        if (NewRoomNavigationController.leaveClassroomService(params)) {
            navCloseHandled = true;
        }
        super.onNavClose();
    }

    /**
     * Filled by onAfterClassInfo with the score and order id.
     */
    private int eventCode;
    private long eventParam;

    private boolean displayImmediately = false;
    private boolean cameraPrepared;
    private ClassroomViewModel classroomViewModel;
    private Abnormal abnormalState;
    private TeacherAbnormalDialog teacherAbnormalDialog;
    private NetWorkStatus networkStatus;

    private Handler mainHandler;
    private NewRoomFragmentController fragmentController;

    private RtcEngineOptions engineOptions;
    /**
     * Per-member drag state shared with every DragContext built by createDragContext.
     */
    private final Map dragStates = new HashMap<>();
    private boolean dragSquareActive;
    private boolean released;

    /**
     * Set when a leave starts in fetchRoomInfo and cleared by joinRoom.
     */
    private boolean joinStarted;
    private boolean destroyHandled;
    private boolean navCloseHandled;

    /**
     * Created lazily through the view model factory, on first need from createVideoUploader.
     */
    private ClassroomViewModel getClassroomViewModel() {
        if (classroomViewModel == null) {
            classroomViewModel = (ClassroomViewModel) RendaVelViewModel.Companion.get(
                    getApplication(),
                    this,
                    ClassroomViewModel.class,
                    this
            );
        }
        return classroomViewModel;
    }

    private void setDragAreaInfo(DragAreaInfo info) {
        dragAreaInfo = info;
    }

    /**
     * The student app gets a face uploader and the teacher app a background check uploader; if
     * neither role applies, frameUploader keeps its previous value.
     */
    private void createVideoUploader() {
        if (BaseApp.isStudent()) {
            frameUploader = new TrialStudentFaceUploader(this, getClassroomViewModel(), getRoomMode(), useRtcPlayback);
        } else if (BaseApp.isTeacherApp()) {
            frameUploader = new TeacherBackgroundCheckUploader(this, getClassroomViewModel(), getRoomMode(), useRtcPlayback);
        }
    }

    private Handler getHandler() {
        return mainHandler;
    }

    private void setHandler(Handler value) {
        mainHandler = value;
    }

    private void setNetworkStatus(NetWorkStatus status) {
        networkStatus = status;
    }

    /**
     * Combines the low-memory check, the ping's average latency and loss rate, the scale and the
     * last network status into a new abnormal state, starting from the previous one.
     */
    private void updateAbnormalState(PingResult pingResult) {
        boolean memoryLow = SystemMemoryHelper.Companion.isLowMemory(this);
        abnormalState = NewRoomAbnormalController.evaluateAbnormal(
                abnormalState,
                memoryLow,
                pingResult.avg,
                pingResult.lostRate,
                scale,
                networkStatus
        );
    }

}
