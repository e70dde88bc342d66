/*
 * Runs a live small-class lesson screen: the Lesson comes from the launching intent, initData
 * builds a ClassRoom session and a WhiteBoardManager, initViews lays out the teacher and student
 * tiles and the board, registerListeners hooks this activity into every ClassRoom callback, and
 * onCreate enters the room. After that, ClassRoom drives the screen through the listener methods
 * implemented here, covering users, video, stars, network, whiteboard and timing, while click
 * handlers send user actions back to ClassRoom or the whiteboard controller. Tiles, floating
 * videos and fetched level names live in three maps keyed by member id. A main-thread Handler runs
 * the repeating title refresh and the teacher's star prompts. releaseClassRoom undoes the room,
 * the timers and the teacher busy status, both in onDestroy and before a teacher change restarts
 * the screen.
 */
package com.rendavel.classroom.old;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.base.Group;
import cn.weldalor.im.chat.data.ChatEventType;
import cn.weldalor.im.chat.utils.LocalIdCreator;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.classroom.R;
import com.rendavel.classroom.faceunity.ar.ARControlView;
import com.rendavel.classroom.faceunity.manager.ARStickerManager;
import com.rendavel.classroom.level.SelectClassCourseLevelDialog;
import com.rendavel.classroom.model.NetWorkStatus;
import com.rendavel.classroom.old.classroomtasks.ClassroomActivityBaseInterface;
import com.rendavel.classroom.old.classroomtasks.ClassroomBackgroundObserver;
import com.rendavel.classroom.old.classroomtasks.ClassroomDialogUtils;
import com.rendavel.classroom.old.classroomtasks.ClassroomErrorUtils;
import com.rendavel.classroom.old.classroomtasks.ClassroomOpenCameraCountDownTask;
import com.rendavel.classroom.old.classroomtasks.ClassroomScreenUtils;
import com.rendavel.classroom.old.classroomtasks.ClassroomStarAnimationUtils;
import com.rendavel.classroom.old.classroomtasks.ClassroomUserViewUtils;
import com.rendavel.classroom.old.classroomtasks.ClassroomViewUpdateUtils;
import com.rendavel.classroom.old.classroomtasks.StudentViewClickListener;
import com.rendavel.classroom.old.classroomtasks.StudentViewTouchListener;
import com.rendavel.classroom.old.listeners.OnPhotoAudioStatusChanged;
import com.rendavel.classroom.old.manager.ClassRoom;
import com.rendavel.classroom.old.manager.WVCoursewareManager;
import com.rendavel.classroom.old.manager.WhiteBoardManager;
import com.rendavel.classroom.old.model.ClassroomAction;
import com.rendavel.classroom.old.model.ClassroomNetworkErr;
import com.rendavel.classroom.old.model.Lesson;
import com.rendavel.classroom.old.operation.ClassroomOperation;
import com.rendavel.classroom.old.whiteboard.WhiteBoardDrawStateControlLoop;
import com.rendavel.classroom.old.widgets.ClassRoomFloatingView;
import com.rendavel.classroom.old.widgets.ClassRoomUserView;
import com.rendavel.classroom.old.widgets.ClassRoomWhiteBoardControllerView;
import com.rendavel.classroom.old.widgets.ClassroomColorButton;
import com.rendavel.classroom.old.widgets.ClassroomStarView;
import com.rendavel.classroom.resourcemanage.ClassCourseLevelDataManager;
import com.rendavel.classroom.statistics.RendaVelStatistics;
import com.rendavel.face.component.FaceRenderProvider;
import com.rendavel.face.entity.Effect;
import com.rendavel.face.interfaces.IFaceRender;
import com.rendavel.rtc.rtc.RTCEngineFactory;
import com.rendavel.video.callback.OpenCameraFailureCallback;
import com.obvalia.account.Account;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.BaseEventType;
import com.obvalia.baselogic.utils.BackNavigation;
import com.obvalia.baselogic.whiteboard.model.InnerContent;
import com.obvalia.baselogic.whiteboard.model.UserColors;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.course.courseware.CourseWare;
import com.obvalia.course.courseware.SelectCourseWareActivity;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseservice.course.ClassCourseLevel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.ClassRoomService;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.BackgroundObserver;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.bitmap.BitmapUtil;
import com.obvalia.utils.dialog.SDAlertDlg;
import com.obvalia.utils.storage.AppKeyValueStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

import me.jessyan.autosize.internal.CustomAdapt;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小课堂
 */
public class ClassRoomActivity extends BaseBindingActivity<RendaVelViewModel,
        ViewDataBinding> implements ClassroomActivityBaseInterface, CustomAdapt {

    /**
     * Dimension resource id exposed as a public constant for other classroom code.
     */
    public static final int classroomMarginRes = R.dimen.j;

    /**
     * Read from the intent in getLayoutResId; initData treats a null value as failure, and a
     * successful level change in onActivityResult replaces it wholesale.
     */
    private Lesson lesson;
    private final Account account = AccountImpl.getImpl();
    /**
     * Created in initData; most callbacks use it without a null check, so they rely on initData
     * having succeeded.
     */
    private ClassRoom classRoom;
    private ViewGroup videoContainer;
    private ViewGroup userViewContainer;
    private ViewGroup leftContainer;
    private RelativeLayout rightBar;
    private ViewGroup topContainer;
    /**
     * Class time limit in milliseconds, converted from the seconds passed to onRoomTimeAlert and
     * read by the countdown task through getClassTimeLimit.
     */
    private long classTimeLimitMs;
    private Effect currentEffect;
    /**
     * Set by the first rendered frame only; later frames are ignored, and onClassArSet returns
     * early until it is true.
     */
    private boolean videoSizeReceived = false;
    private TextView titleText;
    private TextView subtitleText;
    private ImageView logoImage;
    private ImageView cameraButton;
    private ImageView enlargeButton;
    private ClassroomColorButton colorButton;
    private ImageView undoButton;
    private ImageView clearButton;
    private LinearLayout colorPalette;
    private LinearLayout colorPaletteExtra;
    private ListView userListView;
    private IFaceRender faceRender;
    private ARControlView faceUnityView;
    private ImageView effectButton;
    private View networkErrorView;
    private TextView networkErrorText;
    private View overlayView;
    private TextView helpButton;
    private ViewGroup chatContainer;
    private ImageView chatDot;
    private TextView tgText;
    private ImageView tgIcon;
    /**
     * Remark text fetched for the teacher in onCreate and handed to the level selection dialog;
     * null until that request succeeds.
     */
    private String userRemark;
    /**
     * Shared with ClassroomErrorUtils, which reads and writes it through isCourseReady and
     * setCourseReady; initData resets it to false.
     */
    private boolean courseReady;
    /**
     * Own camera frame size from onFirstFrameRendered; both stay 0 until then, and a zero product
     * makes onVideoFloat return early and blocks the move in onFloatingVideoMoved.
     */
    private int videoWidth;
    private int videoHeight;
    private WhiteBoardManager whiteBoardManager;
    private ClassRoomWhiteBoardControllerView whiteBoardController;
    private ImageView backButton;
    private ImageView cameraStatusImage;
    private ImageView micStatusImage;
    private ImageView starButton;
    private ClassroomStarView starView;
    private ViewGroup starAnimationContainer;
    /**
     * Tile per member id, filled by createUserView; its key set is the member list that
     * onRoomUserUpdated and syncVideoViews walk.
     */
    private final HashMap<Long, ClassRoomUserView> userViews = new HashMap<>();
    /**
     * Floating video per member id, created lazily in onVideoFloat; closing a video leaves its
     * entry here for the next float.
     */
    private final HashMap<Long, ClassRoomFloatingView> floatingViews = new HashMap<>();
    /**
     * Level names per student id, filled one reply at a time by fetchUserLevels and shared with
     * StudentViewClickListener.
     */
    private final HashMap<Long, String> userLevels = new HashMap<>();
    /**
     * On the teacher side, when true a newly floated video is pushed to the board's top-left
     * corner; StudentViewTouchListener sets it through setFloatingAutoMove and
     * onFloatingVideoMoved clears it.
     */
    private boolean floatingAutoMove = false;
    /**
     * True while the chat screen is open, so incoming chat events do not light the unread dot.
     */
    private boolean chatOpened = false;
    private ClassroomBackgroundObserver backgroundObserver;
    /**
     * Blocks repeated star clicks until onNewStarReset clears it.
     */
    private boolean starAnimating = false;
    /**
     * Member chosen in showChangeLevelDialog and read back when the level dialog returns with
     * request code 1002.
     */
    private MemberInfo selectedMember = null;
    /**
     * Every timer here (title refresh, star prompt, start check, restart after a teacher change)
     * runs on the main thread through this handler, so removeCallbacks can cancel the repeating
     * ones.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built in initViews and started by onJoinStarted or by StudentViewClickListener through
     * startCountDown; releaseClassRoom stops it.
     */
    private ClassroomOpenCameraCountDownTask countDownTask = null;
    /**
     * Built in initViews before any tile is made, because createUserView attaches these listeners
     * to every tile; they are null before that.
     */
    private View.OnClickListener studentClickListener = null;
    private View.OnTouchListener studentTouchListener = null;

    /**
     * Leaves drawing mode: setPaintMode with both flags false turns marker drawing off and hides
     * both palettes.
     */
    private void onEnlargeClick(View button) {
        UMAnalyticsHelper.onEvent(this, "Mini_Classroom", "放大按钮点击");
        setPaintMode(false, false);
    }

    /**
     * Refits the local user's tile to the camera frame size; it does nothing until that tile
     * exists.
     */
    private void updateSelfUserView() {
        ClassRoomUserView userView = userViews.get(AccountImpl.getImpl().getAccountIdNumber());
        if (userView != null) {
            ClassroomUserViewUtils.INSTANCE.fitUserView(
                    ClassRoomActivity.this, userView, lesson,
                    videoWidth, videoHeight);
        }
    }

    private boolean isFaceUnityEnabled() {
        return false;
    }


    /**
     * Teacher-only reminder: while classRoom.getBiggestStarCount() is below 5, it plays the prompt
     * animation on the star button and reschedules itself every 240000 ms, four minutes. Once the
     * count reaches 5, the chain stops.
     */
    private final Runnable starRunnable = new Runnable() {
        @Override
        public void run() {
            // onStarClick and checkStarRunnable also post this runnable, so removing any queued
            // copy first keeps at most one pending run.
            mainHandler.removeCallbacks(this);
            if (BaseApp.isTeacherApp()) {
                if (classRoom.getBiggestStarCount() < 5) {
                    ClassroomStarAnimationUtils.INSTANCE.startPromptAnimation(ClassRoomActivity.this, starButton, 3);
                    mainHandler.postDelayed(this, 240000L);
                }
            }
        }
    };
    /**
     * Waits for the class start. On the teacher side it rechecks every 60000 ms, one minute, until
     * isClassStarted is true, then hands over to starRunnable four minutes later. On the student
     * side it goes straight to that branch, where starRunnable does nothing.
     */
    private final Runnable checkStarRunnable = new Runnable() {
        @Override
        public void run() {
            mainHandler.removeCallbacks(this);
            if (BaseApp.isTeacherApp() && !isClassStarted()) {
                mainHandler.postDelayed(this, 60000L);
            } else {
                mainHandler.postDelayed(starRunnable, 240000L);
            }
        }
    };

    /**
     * Refreshes the title and subtitle every 500 ms for the life of the screen; removing before
     * posting keeps a single chain.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            updateClassStatus();
            mainHandler.removeCallbacks(refreshRunnable);
            mainHandler.postDelayed(refreshRunnable, 500);
        }
    };

    /**
     * Shows or hides the local camera. memberId is read only when mainsub is true; then hiding the
     * video also mutes that member's audio, and showing it unmutes it.
     */
    private void setUserVideoState(long memberId, boolean show, boolean mainsub) {
        classRoom.setLocalVideo(show);
        if (mainsub) {
            classRoom.setUserAudioMuted(memberId, !show);
        }
    }

    /**
     * runOnUiThread runs the update at once on the main thread or posts it there otherwise, so
     * callers on any thread can use this.
     */
    private void refreshSelfView() {
        runOnUiThread(this::updateSelfUserView);
    }

    /**
     * Hands ClassRoom the video view of every tile, keyed by member id; the cast relies on each
     * tile holding the SurfaceView that createUserView gave it.
     */
    private void syncVideoViews() {
        Set<Long> ids = userViews.keySet();
        Map<Long, SurfaceView> views = new HashMap<>();
        for (Long id : ids) {
            views.put(id, (SurfaceView) getUserView(id).getVideoView());
        }
        classRoom.setSurfaceViews(views);
    }

    /**
     * Teacher help dialog with a screenshot; it passes the current courseware section id and
     * whiteboard sheet id along, and reason may be null, as onHelpClick passes.
     */
    private void showHelpDialog(String reason) {
        ClassroomDialogUtils.INSTANCE.showAskForHelperDialogWithScreenShot(
                this,
                getString(R.string.O0), getString(R.string.K0),
                getString(R.string.N0), classRoom, lesson, reason,
                whiteBoardManager.getCourseWare().getSectionId(),
                whiteBoardController.getCurrentContent().getSheetId());
    }

    /**
     * Reveals the tag text and switches its icon; it returns early in layouts without tag views.
     */
    private void showTgButton(String eventId) {
        if (tgText == null) {
            return;
        }
        UMAnalyticsHelper.onEvent(this, "Mini_Classroom", eventId);
        tgText.setVisibility(View.VISIBLE);
        tgIcon.setImageResource(R.drawable.x);
    }

    /**
     * A locally chosen picture is uploaded as a whiteboard image; a null picture is ignored.
     */
    private void updateCoursewarePicture(Picture picture) {
        if (picture != null) {
            ClassroomViewUpdateUtils.INSTANCE.uploadWhiteBoardImage(
                    this, picture, whiteBoardController, whiteBoardManager);
        }
    }

    private boolean isSingleClass() {
        return lesson.isSingleClass();
    }

    private void stopFaceUnity() {
        if (isFaceUnityEnabled() && faceRender != null) {
            faceRender.release();
        }
    }

    /**
     * Builds a tile around a new RTC SurfaceView, adds it to the container and registers it in
     * userViews. The surface's tag points back at the tile, so handlers that get only the raw
     * video view can find it. Teachers get the touch listener on both surface and tile; students
     * get only a click listener on the tile. Calling it twice for one member replaces the map
     * entry but leaves the first tile in the container.
     */
    private ClassRoomUserView createUserView(MemberInfo memberInfo) {
        View view = RTCEngineFactory.getInstance().getAgoraEngine().createSurfaceView();
        ClassRoomUserView userView = ClassRoomUserView.create(this, userViewContainer, view);
        view.setTag(userView);
        userViewContainer.addView(userView);
        userViews.put(memberInfo.getId(), userView);
        userView.setOnVideoFloatListener(ClassRoomActivity.this);
        userView.setChangeLevelClick(this::showChangeLevelDialog);
        userView.setUser(memberInfo);
        if (BaseApp.isTeacherApp()) {
            view.setOnTouchListener(studentTouchListener);
            userView.setOnTouchListener(studentTouchListener);
        } else {
            userView.setOnClickListener(studentClickListener);
        }
        return userView;
    }

    /**
     * Returns null for a member id with no tile.
     */
    protected ClassRoomUserView getUserView(long memberId) {
        return userViews.get(memberId);
    }

    /**
     * Besides picking the layout, this reads the Lesson from the intent, so lesson is set as soon
     * as the base class asks for the layout.
     */
    @Override
    protected int getLayoutResId() {
        lesson = (Lesson) getIntent().getSerializableExtra("ExtraKeyLesson");
        if (ClassroomUserViewUtils.INSTANCE.isSingleScreenLayout(lesson)) {
            return R.layout.e;
        } else {
            return R.layout.a;
        }
    }

    /**
     * Teardown shared by onDestroy and onTeacherChanged. It clears the teacher busy status set in
     * onCreate, cancels the refresh, countdown and both star timers, leaves the room, clears the
     * shared user colours and flushes statistics.
     */
    private void releaseClassRoom() {
        // release method for class room.
        if (BaseApp.isTeacherApp()) {
            Param param = new Param();
            param.put("method", "setBusy");
            param.put("status", false);
            RouterConstants.INSTANCE.openRoute(
                    this, "/teacher_home/service/teacher/status", param);
        }
        mainHandler.removeCallbacks(refreshRunnable);
        if (countDownTask != null) {
            countDownTask.stop();
        }
        mainHandler.removeCallbacks(starRunnable);
        mainHandler.removeCallbacks(checkStarRunnable);
        if (classRoom != null) {
            classRoom.leaveRoom(null);
        }
        UserColors.instance().setUserColors(null);
        RendaVelStatistics.flushStatistics();
    }

    /**
     * Turns a position given as board fractions into pixels and animates the view there over 200
     * ms; a null view is ignored. x marks the horizontal centre of the video area and y a point
     * videoSize/2 above the view's bottom. Example: a 1000x800 board, x=0.5, y=0.5, videoSize 200
     * and viewHeight 260 give newX = 500-100 = 400 and newY = 400-(260-100) = 240.
     */
    private void moveFloatingView(View floatingView, float x, float y) {
        if (floatingView == null) {
            return;
        }
        ClassroomScreenUtils scrUtils = ClassroomScreenUtils.INSTANCE;
        int videoSize = scrUtils.scaleByRatio(whiteBoardController.getCurrentFloatingVideoRatio());
        int viewHeight = scrUtils.getItemSize(this, whiteBoardController.getCurrentFloatingVideoRatio());
        x = x * videoContainer.getWidth();
        int newX = (int) (x - videoSize / 2);
        y = y * videoContainer.getHeight();
        int newY = (int) (y - (viewHeight - (videoSize / 2)));
        floatingView.animate()
                .setDuration(200)
                .x(newX)
                .y(newY)
                .start();
    }

    private void initFaceUnity() {
        if (isFaceUnityEnabled()) {
            FaceRenderProvider provider = (FaceRenderProvider) ARouter.getInstance().build("/faceunity/render/provider").navigation();
            if (AndroidPlatformUtil.isSdkAtLeast(23) && provider != null) {
                faceRender = provider.createFaceRender(ClassRoomActivity.this, true, true, true, 270, 0, 0);
                faceRender.attach(this);
                faceUnityView.setOnFaceUnityControlListener(faceRender);
                if (faceRender != null) {
                    faceRender.setRenderCallback(ClassRoomActivity.this);
                }

            }
            classRoom.getRtcEngine().setFaceRender(faceRender);
        }
    }

    /**
     * Fetches level names one student at a time. Each callback drops the head of the list and
     * recurses, so requests run in sequence and a failed one is skipped. The list is consumed,
     * which is why initData passes a copy of the student ids; a null or empty list ends the chain.
     */
    private void fetchUserLevels(List<Long> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        ClassroomOperation.getUserLevel(this,
                list.get(0),
                new ClassroomOperation.OnGetUserLevelListener() {
                    @Override
                    public void onError(String s) {
                        list.remove(0);
                        fetchUserLevels(list);
                    }

                    @Override
                    public void onSuccess(String s) {
                        String levelName = s;
                        // The key is read before the removal below, while list.get(0) is still the
                        // id this reply belongs to.
                        userLevels.put(list.get(0), levelName);
                        list.remove(0);
                        fetchUserLevels(list);
                    }
                });
    }

    /**
     * Hides the tag text and restores its icon; it returns early in layouts without tag views.
     */
    private void hideTgButton(String eventId) {
        if (tgText == null) {
            return;
        }
        UMAnalyticsHelper.onEvent(this, "Mini_Classroom", eventId);
        tgText.setVisibility(View.INVISIBLE);
        tgIcon.setImageResource(R.drawable.y);
    }

    /**
     * Sizes the board container only for lessons with at most one student; with more, the layout
     * file's size stays. The single-screen layout takes the full content area. Otherwise the
     * height left after subtracting the tile strip and the user container's maximum width is
     * fitted to the panel.
     */
    private void layoutVideoContainer() {
        if (lesson.getStudentCount() > 1) {
            return;
        }
        ClassroomScreenUtils scrUtils = ClassroomScreenUtils.INSTANCE;
        if (ClassroomUserViewUtils.INSTANCE.isSingleScreenLayout(lesson)) {
            int contentWidth = scrUtils.getContentWidth();
            int contentHeight = scrUtils.getContentHeight();
            FrameLayout.LayoutParams orientationParams = new FrameLayout.LayoutParams(contentWidth, contentHeight);
            orientationParams.gravity = Gravity.CENTER;
            videoContainer.setLayoutParams(orientationParams);
        } else {
            int verticalWidth = scrUtils.getPanelWidth(
                    this,
                    lesson.getStudentCount() > 1);
            int verticalHeight = scrUtils.getPanelHeight(
                    this,
                    lesson.getStudentCount() > 1);

            int userViewContainerMaxWidth = (int) ResourcesUtils.getDimension(this, R.dimen.f);
            verticalHeight = verticalHeight
                    - ClassroomUserViewUtils.INSTANCE.getContentWidth(
                    this,
                    lesson,
                    lesson.getStudentCount())
                    - userViewContainerMaxWidth;
            // the board is at most 4:3
            int fittedWidth = Math.min(verticalHeight * 3, verticalWidth * 4) / 3;

            // Example of the fit above: verticalHeight 600 and verticalWidth 400 give min(1800,
            // 1600) / 3 = 533.
            FrameLayout.LayoutParams verticalParams = new FrameLayout.LayoutParams(fittedWidth, verticalWidth);
            verticalParams.gravity = Gravity.CENTER;
            videoContainer.setLayoutParams(verticalParams);
        }
    }

    /**
     * Compares the clock with the lesson's local start time; it is false with no lesson and also
     * at exactly the start millisecond.
     */
    private boolean isClassStarted() {
        if (lesson == null) {
            return false;
        }
        return (System.currentTimeMillis() - lesson.getStartTimeLocalMs()) > 0;
    }

    /**
     * selectedMember is stored before the level lookup, so it changes even when no level is known
     * and no dialog opens. The dialog reports back through onActivityResult with request code
     * 1002.
     */
    private void showChangeLevelDialog(MemberInfo memberInfo) {
        // pop the dialog for changing level
        ClassCourseLevelDataManager levelManager = ClassCourseLevelDataManager.INSTANCE;
        ClassCourseLevel level = levelManager.findLevel(lesson.getCourseId(), lesson.getLevel());
        selectedMember = memberInfo;
        if (level == null) {
            return;
        }
        // pop the level select dialog
        SelectClassCourseLevelDialog dialog = new SelectClassCourseLevelDialog(memberInfo,
                userRemark, levelManager.getLevels(lesson.getCourseId()), level, ClassRoomActivity.this,
                1002, null, null);
        dialog.show();
    }

    /**
     * Logs one of two events by the current state, chosen by whether all audio is closed, then
     * toggles audio for everyone.
     */
    private void onAllMicClick(View view) {
        if (classRoom.isAllClosed()) {
            UMAnalyticsHelper.onEvent(this, "Mini_Classroom", "全部开麦按钮点击");
        } else {
            UMAnalyticsHelper.onEvent(this, "Mini_Classroom", "全部关麦按钮点击");
        }
        classRoom.toggleAllAudio();
    }

    /**
     * Flips the local tile's current video state; memberId 0 is not read because mainsub is false.
     */
    private void onSelfVideoClick(View view) {
        if (getUserView(AccountImpl.getImpl().getAccountIdNumber()) != null) {
            // toggle self video
            setUserVideoState(0, !getUserView(AccountImpl.getImpl().getAccountIdNumber()).getShowVideo(), false);
        }
    }

    /**
     * Opens the group chat under request code 1003, in portrait for the single-screen layout, and
     * hides the unread dot. chatOpened is cleared in onActivityResult for that code.
     */
    private void onChatClick(View view) {
        // start the chat activity
        chatOpened = true;
        UMAnalyticsHelper.onEvent(this, "Mini_Classroom", "点击消息按钮");
        ARouter.getInstance().build("/message/activity/classroom/chat")
                .withSerializable("group", new Group(lesson.getDialogId()))
                .withString("chat_title", lesson.getTitle())
                .withBoolean("portrait",
                        ClassroomUserViewUtils.INSTANCE.isSingleScreenLayout(lesson)
                )
                .navigation(this, 1003);
        chatDot.setVisibility(View.GONE);
    }

    /**
     * Clears starAnimating so onStarClick accepts the next click, then plays the star music asset
     * through the room.
     */
    @Override
    public void onNewStarReset() {
        starAnimating = false;
        if (classRoom != null) {
            classRoom.startClassroomAudio("/assets/star_music.mp3", true);
        }
    }

    /**
     * Supplier for the countdown task; each call reads the field, so the task sees later values
     * set by onRoomTimeAlert.
     */
    private Long getClassTimeLimit() {
        return classTimeLimitMs;
    }

    /**
     * This method and the other Unit-returning methods below let the helper classes call back into
     * this activity through method references; each returns null as its Unit result.
     */
    private Unit bridgeSetVideoState(Long memberId, Boolean show, Boolean ignore) {
        setUserVideoState(memberId, show, ignore);
        return null;
    }

    private Unit startCountDown() {
        if (countDownTask != null) {
            countDownTask.start();
        }
        return null;
    }

    private Unit onStudentVideoToggle(Long memberId, Boolean show, Boolean flag) {
        setUserVideoState(memberId, show, flag);
        return null;
    }

    private Unit setFloatingAutoMove(Boolean flag) {
        floatingAutoMove = flag;
        return null;
    }

    /**
     * Lets the touch listener forward a view to the click listener; studentClickListener must
     * already exist, as initViews guarantees.
     */
    private Unit dispatchTouch(View view) {
        studentClickListener.onClick(view);
        return null;
    }


    /**
     * Animates stars toward the receiving tile. The end point adds container offsets to the tile's
     * own: the left edges of leftContainer, rightBar and userViewContainer horizontally, and
     * vertically leftContainer's top in the single-screen layout or the panel left from
     * ClassroomScreenUtils otherwise, plus userViewContainer's top. userId must have a tile, or
     * the call on a null tile throws.
     */
    @Override
    public void onStarGiven(long userId, int starCount, boolean animated) {
        ClassRoomUserView userView = getUserView(userId);
        Point starEndPoint = userView.getStarOffsetPoint(
                leftContainer.getLeft() + rightBar.getLeft() + userViewContainer.getLeft(),
                (ClassroomUserViewUtils.INSTANCE.isSingleScreenLayout(lesson) ?
                        leftContainer.getTop() :
                        ClassroomScreenUtils.INSTANCE.getPanelLeft(
                                this,
                                lesson.getStudentCount() > 1))
                        + userViewContainer.getTop()
        );

        ClassroomStarAnimationUtils.INSTANCE.updateStars(
                ClassRoomActivity.this,
                userView,
                starView,
                starAnimationContainer,
                getMRootView(),
                starEndPoint,
                starCount,
                animated);
    }

    /**
     * Only the first call counts. Arguments arrive as (height, width): the single-screen layout
     * stores them as given, and the other layout swaps them. For (480, 640), that gives videoWidth
     * 640 and videoHeight 480 in the first case, and 480 and 640 in the second. Floating videos
     * are then laid out again and the own tile refitted, since both need the size.
     */
    @Override
    public void onFirstFrameRendered(int height, int width) {
        // notify the video's size in the screen.
        if (videoSizeReceived) {
            return;
        }
        videoSizeReceived = true;
        if (ClassroomUserViewUtils.INSTANCE.isSingleScreenLayout(lesson)) {
            videoHeight = height;
            videoWidth = width;
        } else {
            videoHeight = width;
            videoWidth = height;
        }
        if (classRoom != null) {
            classRoom.updateFloatingVideos();
        }
        refreshSelfView();
    }

    private void onEffectClick(View view) {
        UMAnalyticsHelper.onEvent(this, "Mini_Classroom", "点击特效");
        faceUnityView.show();
    }

    private void applyEffect(Effect effect) {
        faceRender.onEffectChosen(effect);
    }

    public void onStopClassroomAudio() {
        classRoom.stopClassroomAudio();
    }

    /**
     * Calls addStarToAll once per animation round, since starAnimating ignores clicks until
     * onNewStarReset, and restarts the four-minute prompt timer from this click.
     */
    private void onStarClick(View view) {
        if (!starAnimating) {
            starAnimating = true;
            // add a star
            classRoom.addStarToAll();
            // add a new runnable for playing star animation.
            mainHandler.removeCallbacks(starRunnable);
            mainHandler.postDelayed(starRunnable, 240000);
        }
    }

    /**
     * Any camera failure ends this screen. It shows a long toast, then a monitor log with the
     * error text or a fixed message when throwable is null, then finish.
     */
    private void showCameraError(Throwable throwable) {
        RendavelToastUtils.INSTANCE.showLongToast(getResources().getString(R.string.H0));
        TKLog.monitorMessage("classroom", throwable ==
                null ? "open camera error" : throwable.getLocalizedMessage());
        ClassRoomActivity.this.finish();
    }

    private final OpenCameraFailureCallback cameraFailureCallback = ClassRoomActivity.this::onCameraError;

    /**
     * Moves to the UI thread before the toast and finish in showCameraError.
     */
    private void onCameraError(Throwable throwable) {
        runOnUiThread(() -> showCameraError(throwable));
    }

    /**
     * Chat messages light the unread dot only while the chat screen is closed; the app-wide
     * destroy event closes this screen.
     */
    @Override
    public void onEventMainThread(@NotNull Event event) {
        super.onEventMainThread(event);
        if (event.getType() == ChatEventType.kReceiveClassRoomChatMessage) {
            if (!chatOpened) {
                chatDot.setVisibility(View.VISIBLE);
            }
        } else if (BaseEventType.DESTROY_ALL_ACTIVITIES == event.getType()) {
            ClassRoomActivity.this.finish();
        }
    }

    /**
     * Shows a notice with the minutes left and only a confirm button; zero or negative values show
     * nothing.
     */
    @Override
    public void onLateMinutes(int leftTime) {
        // show the dialog with the minutes left
        if (leftTime > 0) {
            SDAlertDlg alertDlg = SDAlertDlg.showMessageDialog(getString(R.string.I, leftTime), this, null);
            alertDlg.setCancelVisible(false);
            alertDlg
                    .setConfirmTextColor(R.color.D)
                    .setConfirmText(getString(R.string.z0));
        }
    }

    /**
     * Opens the classroom builder route for the new lesson with finishParentActivity set. Without
     * a course on the lesson no course type can be sent, so it returns without restarting.
     */
    private void restartClassroom(long lessonId) {
        if (lesson.getCourse() == null) {
            return;
        }
        Param param = new Param();
        param.put("lessonId", lessonId);
        param.put("courseType", lesson.getCourse().getCourseType().getCode());
        param.put("finishParentActivity", true);
        RouterConstants.INSTANCE.openRoute(this,
                "/classroom/service/classroom/builder", param);
    }


    /**
     * Tears down first and relaunches 500 ms later, so leaveRoom has been called before the
     * builder route opens the new lesson.
     */
    @Override
    public void onTeacherChanged(long lessonId) {
        // release the class room
        releaseClassRoom();
        // start new classroom
        mainHandler.postDelayed(() -> restartClassroom(lessonId), 500L);
    }

    /**
     * The lesson's teacher sees network status on their own tile; anyone else gets the banner
     * through updateNetworkStatusView.
     */
    @Override
    public void onNetworkStatusChanged(NetWorkStatus status) {
        // update user's net status
        if (lesson.getTeacherId() == account.getAccountIdNumber()) {
            ClassRoomUserView selfView = getUserView(lesson.getTeacherId());
            if (selfView != null) {
                selfView.setNetworkStatus(status);
            }
        } else {
            updateNetworkStatusView(status);
        }
    }

    /**
     * good hides the banner. bad and lost show it with different text and, when a room exists, log
     * a network client event stamped with currentTimeMillis()/100, a clock in 100 ms units. Any
     * other status leaves the banner as it is.
     */
    public void updateNetworkStatusView(NetWorkStatus status) {
        if (status == NetWorkStatus.good) {
            networkErrorView.setVisibility(View.GONE);
        } else if (status == NetWorkStatus.bad) {
            networkErrorView.setVisibility(View.VISIBLE);
            networkErrorText.setText(R.string.u);
            if (classRoom != null) {
                classRoom.addClientEvent(new ClassroomAction(
                        AccountImpl.getImpl().getAccountIdNumber(),
                        LocalIdCreator.getInstance().nextLocalId(),
                        ClassroomAction.ClassroomOperationType.NetworkEvent,
                        System.currentTimeMillis() / 100, new ClassroomNetworkErr(
                        ClassroomNetworkErr.NetworkErrType.AgoraErr,
                        "声网：网络不稳定", "").toJson()));
            }
        } else if (status == NetWorkStatus.lost) {
            networkErrorView.setVisibility(View.VISIBLE);
            networkErrorText.setText(R.string.J);
            if (classRoom != null) {
                classRoom.addClientEvent(new ClassroomAction(
                        AccountImpl.getImpl().getAccountIdNumber(),
                        LocalIdCreator.getInstance().nextLocalId(),
                        ClassroomAction.ClassroomOperationType.NetworkEvent,
                        System.currentTimeMillis() / 100, new ClassroomNetworkErr(
                        ClassroomNetworkErr.NetworkErrType.AgoraErr,
                        "声网：网络连接失败", "").toJson()));
            }
        }
    }

    /**
     * Teachers get the screenshot help dialog with no reason; students get the plain help request
     * dialog.
     */
    private void onHelpClick(View view) {
        UMAnalyticsHelper.onEvent(this, "Mini_Classroom", "帮助弹框弹出");
        if (BaseApp.isTeacherApp()) {
            showHelpDialog(null);
        } else {
            ClassroomDialogUtils.INSTANCE.showAskForHelpDialog(
                    this,
                    getString(R.string.g), getString(R.string.f),
                    getString(R.string.h), classRoom, lesson);
        }
    }

    private void onBackClick(View view) {
        BackNavigation.goBack(this);
    }

    /**
     * Toggles the tag text between shown and hidden, logging the same event either way.
     */
    private void onTgClick(View view) {
        if (tgText.getVisibility() == View.VISIBLE) {
            hideTgButton("TG 按钮点击");
        } else {
            showTgButton("TG 按钮点击");
        }
    }

    private void onClearClick(View view) {
        whiteBoardController.onBrushClick();
    }

    private void onRedoClick(View view) {
        whiteBoardController.undo();
    }

    private void onMarkerClick(View view) {
        whiteBoardController.toggleMarker();
    }

    /**
     * Keeps marker drawing on and flips the palettes: shown palettes hide and hidden ones show.
     */
    private void onPaintToggleClick(View view) {
        setPaintMode(true,
                colorPalette.getVisibility() != View.VISIBLE);
    }


    /**
     * Both palettes are hidden first and shown again only when openMarker and showPens are both
     * true. The enlarge icon and the colour button background mark drawing on or off. It returns
     * before touching the controller in layouts lacking these buttons.
     */
    public void setPaintMode(boolean openMarker, boolean showPens) {
        if (colorButton == null || enlargeButton == null) {
            return;
        }
        whiteBoardController.setCanDrawLines(openMarker);
        colorPalette.setVisibility(View.GONE);
        colorPaletteExtra.setVisibility(View.GONE);

        if (openMarker) {
            enlargeButton.setImageResource(R.drawable.v);
            colorButton.setBackgroundResource(R.drawable.p);
            colorButton.setSelected(true);

            if (showPens) {
                colorPalette.setVisibility(View.VISIBLE);
                colorPaletteExtra.setVisibility(View.VISIBLE);
            }
        } else {
            enlargeButton.setImageResource(R.drawable.u);
            colorButton.setBackgroundResource(R.drawable.q);
            colorButton.setSelected(false);
        }
    }

    /**
     * Click target for one palette swatch; it keeps the colour as delivered, without the forced
     * alpha used for the icon tint.
     */
    private class ColorSelector implements View.OnClickListener {

        private final int color;

        ColorSelector(int color) {
            this.color = color;
        }

        @Override
        public void onClick(View v) {
            whiteBoardController.onPenColorChanged(this.color);
        }
    }

    /**
     * User colours are refreshed before the draw state is applied, so getSpecifiedColor below
     * reads the new assignment for the local account and app type. Students may draw unless the
     * room has closed their pen.
     */
    @Override
    public void onWhiteBoardUpdated(ClassRoom self, int requestPriority, String extraData) {
        UserColors.instance().setUserColors(classRoom.getUserColors());
        whiteBoardManager.onServiceDrawState(requestPriority, extraData);
        if (!BaseApp.isTeacherApp() && whiteBoardController != null && classRoom != null) {

            whiteBoardController.setCanDrawLines(!classRoom.isPenClosed(AccountImpl.getImpl().getAccountIdNumber()));
        }
        if (whiteBoardController != null) {
            whiteBoardController.setPenColor(UserColors.instance().getSpecifiedColor(AccountImpl.getImpl().getAccountIdNumber(), com.obvalia.utils.AppInstanceHelper.getAppHelper().getAppType()), false);
        }
    }

    /**
     * Sends the colour to the room only when changed is true, then closes the palettes and
     * repaints the colour button; null checks cover layouts without these views.
     */
    @Override
    public void onPageChanged(int color, boolean changed) {
        if (changed && classRoom != null) {
            classRoom.setUserColor2(color);
        }

        if (colorPalette != null) {
            colorPalette.setVisibility(View.GONE);
            colorPaletteExtra.setVisibility(View.GONE);
        }

        if (colorButton != null) {
            colorButton.setPaintColor(color);
        }
    }

    /**
     * Builds the palette once: while it already has children, later colour lists are ignored. Each
     * swatch tints a mutated paint icon, so swatches do not share one tinted drawable state.
     */
    @Override
    public void onDrawInfosUpdated(ArrayList<Integer> colors) {
        if (colorPalette != null && colorPalette.getChildCount() <= 0 && colors != null && !colors.isEmpty()) {
            colorPalette.removeAllViews();
            for (int color : colors) {
                ImageView imageView = new ImageView(this);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(layoutParams);

                int padding = (int) ResourcesUtils.getDimension(this, R.dimen.n);
                imageView.setPadding(padding, 0, padding, 0);
                imageView.setScaleType(ImageView.ScaleType.CENTER);

                Drawable paintIcon = ResourcesUtils.getDrawable(this, R.drawable.m);
                // OR-ing with 0xFF000000 forces full opacity; for example, 0x3366CC becomes
                // 0xFF3366CC.
                imageView.setImageDrawable(
                        BitmapUtil.tintDrawable(
                                paintIcon.mutate(),
                                color | 0xFF000000));

                imageView.setOnClickListener(new ColorSelector(color));
                colorPalette.addView(imageView);
            }
        }
    }

    /**
     * Refreshes every tile from room state. Offline members get their floating video closed, and
     * online ones follow isOpenVideo. Each tile then gets its entered, online, background, video,
     * audio, pen and colour flags. Only members with tiles are visited, and the local member's
     * video state also sets the camera icon.
     */
    @Override
    public void onRoomUserUpdated(ClassRoom self) {
        // update users' status
        for (Long uid : userViews.keySet()) {
            boolean onLine = classRoom.isUserOnLine(uid);
            ClassRoomFloatingView floatingView = floatingViews.get(uid);
            if (floatingView != null && floatingView.getVideoView() != null) {
                if (!onLine) {
                    floatingView.closeVideo();
                } else {
                    floatingView.setVideoOn(classRoom.isOpenVideo(uid));
                }
            }

            ClassRoomUserView userView = getUserView(uid);
            // setEntered takes the room-wide isTickReady, not a per-member value, so all tiles get
            // the same flag.
            userView.setEntered(classRoom.isTickReady());
            userView.setOnLine(onLine);
            userView.setBackground(classRoom.isBackground(uid));
            userView.setShowVideo(classRoom.isUserVideoVisible(uid));
            if (uid == AccountImpl.getImpl().getAccountIdNumber()) {
                updateCameraStatusIcon(userView.getShowVideo());
            }
            userView.setAudioClosed(classRoom.isAudioClosed(uid));
            userView.setPaintClosed(classRoom.isPenClosed(uid));
            userView.setPaintColor(classRoom.getPaintColor(uid));
        }

        if (whiteBoardController != null) {
            whiteBoardController.setColorList(classRoom.getPaintColorList());
        }
    }

    private void updateCameraStatusIcon(boolean enable) {
        cameraStatusImage.setImageResource(enable ? R.drawable.i : R.drawable.j);
    }

    /**
     * Hands the error to ClassroomErrorUtils along with the handler, the started flag and
     * courseReady access, which that helper can read and change.
     */
    @Override
    public void onRoomError(int errCode, String err) {
        // error handle when error comes up
        ClassroomErrorUtils.INSTANCE.handleClassroomError(this, errCode, err, classRoom,
                mainHandler, isClassStarted(), this::isCourseReady,
                this::setCourseReady);
    }

    /**
     * cameraButton is null in layouts without it, so both camera button methods return early
     * there.
     */
    public void onCameraButtonStateChanged(boolean enabled) {
        if (cameraButton == null) {
            return;
        }
        if (enabled) {
            cameraButton.setImageResource(R.drawable.r);
        } else {
            cameraButton.setImageResource(R.drawable.s);
        }
    }

    public void onCameraButtonVisibilityChanged(boolean visible) {
        if (cameraButton == null) {
            return;
        }
        if (visible) {
            cameraButton.setVisibility(View.VISIBLE);
        } else {
            cameraButton.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the chosen tag text but keeps it hidden; the icon shows only for non-empty text, and
     * onTgClick can then reveal the text.
     */
    @Override
    public void onTagSelected(String text) {
        if (tgText == null) {
            return;
        }
        tgText.setVisibility(View.INVISIBLE);
        tgText.setText(text);
        if (!TextUtils.isEmpty(text)) {
            tgIcon.setVisibility(View.VISIBLE);
            tgIcon.setImageResource(R.drawable.y);
        } else {
            tgIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Dismisses the progress HUD that onCreate shows before enterRoom.
     */
    @Override
    public void onJoinSuccess() {
        XCProgressHUD.dismiss(this);
    }

    /**
     * Attaches the new video view to the member's tile and tags it with the tile. The own tile is
     * refitted, and on the teacher side the room resets that member's floating video.
     */
    public void onUserVideoViewCreated(View view, View videoView, long userId) {
        ClassRoomUserView user = getUserView(userId);
        if (user != null) {
            user.setUpVideoView(videoView);
            videoView.setTag(user);
        }
        if (AccountImpl.getImpl().getAccountIdNumber() == userId) {
            refreshSelfView();
        }
        if (BaseApp.isTeacherApp()) {
            classRoom.resetFloatingVideo(userId);
        }
    }

    @Override
    public void onClassRoomAudioChanged(boolean open) {
        if (open) {
            micStatusImage.setImageDrawable(ResourcesUtils.getDrawable(this, R.drawable.E));
        } else {
            micStatusImage.setImageDrawable(ResourcesUtils.getDrawable(this, R.drawable.D));
        }
    }

    /**
     * Opens courseware selection under request code 1000, handled in onActivityResult. The last
     * flag is true when the lesson has no course or its course is not an official class.
     */
    public void onSelectCourseWare() {
        SelectCourseWareActivity.launchWithLocal(this,
                lesson.getCourseWares(), whiteBoardManager.getCourseWare(), 1000, true,
                !ClassroomUserViewUtils.INSTANCE.isSingleScreenLayout(lesson),
                lesson.getCourse() == null || lesson.getCourse().getCourseType() !=
                        CourseType.kOfficialClass
        );
    }

    /**
     * Reports the result through the classroom service. Then, in the student app only, it sets
     * RESULT_OK with starCount when at least 1500 seconds (25 minutes) have passed since the local
     * start and the count is positive; otherwise no result is set here.
     */
    public void reportClassResult() {
        ClassRoomService service = (ClassRoomService) ARouter.getInstance().build("/classroom/service/classroom").navigation();
        service.enterClassRoomForResult(lesson.getLessonId(), lesson.getRoomId(), lesson.getTeacherId(), classRoom.getBiggestStarCount(), lesson.getStartTime(), new CoursePurchase(lesson.getCourseId(), lesson.courseType()));
        long classTime = (System.currentTimeMillis() - lesson.getStartTimeLocalMs()) / 1000L;
        int starCount = classRoom.getStartCount();
        if (com.obvalia.utils.AppInstanceHelper.getAppHelper().isStudentApp()) {
            if (classTime >= 1500L && starCount > 0) {
                Intent data = new Intent();
                data.putExtra("starCount", starCount);
                setResult(RESULT_OK, data);
            }
        }
    }

    @Override
    public void onClassArSet(String json) {
        if (!videoSizeReceived || !isFaceUnityEnabled() || faceRender == null) {
            return;
        }

        if (!TextUtils.isEmpty(json) && com.obvalia.utils.AppInstanceHelper.getAppHelper().isStudentApp()) {
            try {
                Effect sticker = Effect.fromJson(new JSONObject(json));
                if (currentEffect == null || !currentEffect.getId().equals(sticker.getId())) {
                    currentEffect = sticker;
                    ARStickerManager.getInstance()
                            .downloadBundle(sticker, () -> applyEffect(sticker));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    private Boolean isCourseReady() {
        return courseReady;
    }

    private Unit setCourseReady(Boolean isReady) {
        this.courseReady = isReady;
        return null;
    }

    /**
     * Level dialog callback; it passes the chosen level for that user on to onStartLevelSet.
     */
    private Unit onLevelChanged(Long userId, ClassCourseLevel newLevel) {
        onStartLevelSet(userId, newLevel);
        return null;
    }

    /**
     * Single-screen layout only: shows the level picker with the member's tile, the overlay, the
     * list view and the course's levels; members without a tile are ignored.
     */
    @Override
    public void onStartLevelSet(long uid, ClassCourseLevel currentLevel) {
        // set class level
        if (ClassroomUserViewUtils.INSTANCE.isSingleScreenLayout(lesson)) {
            ClassRoomUserView teacherView = userViews.get(uid);
            if (teacherView != null) {
                ClassroomDialogUtils.INSTANCE.showSetLevelDialog(
                        this, teacherView, overlayView,
                        userListView,
                        ClassCourseLevelDataManager.INSTANCE.getLevels(lesson.getCourseId()),
                        currentLevel,
                        this::onLevelChanged);
            }
        }
    }

    /**
     * With a floating video present, a position with either coordinate 0 closes it and any other
     * position animates it there. Without one, a non-zero position with a known frame size clears
     * floatingAutoMove and asks the tile to show its video.
     */
    @Override
    public void onFloatingVideoMoved(long uid, float x, float y) {
        ClassRoomUserView userView = getUserView(uid);
        ClassRoomFloatingView floatingView = floatingViews.get(uid);
        if (floatingView != null && floatingView.getVideoView() != null) {
            if (x * y == 0) {
                floatingView.closeVideo();
            } else {
                moveFloatingView(floatingView, x, y);
            }
        } else {
            // invoke move
            if (userView != null && userView.getVideoView() != null) {
                if (x * y != 0 && videoWidth * videoHeight != 0) {
                    floatingAutoMove = false;
                    userView.tryShowVideo();
                    moveFloatingView(floatingViews.get(uid), x, y);
                }
            }
        }
    }

    /**
     * Creates the floating view for a member on first use and inserts it just below
     * networkErrorView, so the banner stays drawn above it; an index of -1, when the banner is
     * absent, appends it at the end. Teachers get a close button and the touch listener. Every
     * call resizes the view to the current floating ratio and shows the video.
     */
    @Override
    public void onVideoFloat(View videoView, MemberInfo memberInfo, double x, double y) {
        if (videoWidth * videoHeight == 0) {
            return;
        }
        ClassRoomFloatingView floatingView = floatingViews.get(memberInfo.getId());
        ClassroomScreenUtils scrUtils = ClassroomScreenUtils.INSTANCE;
        int videoSize = scrUtils.scaleByRatio(whiteBoardController.getCurrentFloatingVideoRatio());
        int viewHeight = scrUtils.getItemSize(ClassRoomActivity.this, whiteBoardController.getCurrentFloatingVideoRatio());
        if (floatingView == null) {
            floatingView = new ClassRoomFloatingView(this);
            floatingView.setOnCloseFloatingVideo(this);
            floatingView.setOnFloatingVideoMove(this);
            floatingView.setShowCloseButton(BaseApp.isTeacherApp());
            floatingViews.put(memberInfo.getId(), floatingView);
            videoContainer.addView(floatingView, videoContainer.indexOfChild(networkErrorView));
            if (BaseApp.isTeacherApp()) {
                floatingView.setOnTouchListener(studentTouchListener);
            }
        }

        Drawable dropDownIcon = getResources().getDrawable(R.drawable.q0);
        floatingView.setCornerBackground(
                videoSize / 2,
                BitmapUtil.drawableToBitmap(dropDownIcon)
        );
        // Only the local member gets an explicit content size, scaled so the frame's shorter side
        // equals videoSize: 640x480 with videoSize 200 gives 640*200/480 = 266 by 200. Other
        // members pass 0 by 0.
        int contentWidth = 0;
        int contentHeight = 0;
        if (AccountImpl.getImpl().getAccountIdNumber() == memberInfo.getId()) {
            if (videoWidth > videoHeight) {
                contentWidth = videoWidth * videoSize / videoHeight;
                contentHeight = videoSize;
            } else {
                contentWidth = videoSize;
                contentHeight = videoHeight * videoSize / videoWidth;
            }
        }

        floatingView.setLayoutParams(new FrameLayout.LayoutParams(videoSize, viewHeight));
        floatingView.showVideo(videoView, memberInfo, contentWidth, contentHeight);
        if (videoView != null) {
            videoView.setTag(floatingView);
        }
        // Uses the inverse of moveFloatingView's mapping, so the view lands at the board's
        // top-left: these x and y turn back into newX and newY of about 0.
        if (BaseApp.isTeacherApp() && floatingAutoMove) {
            x = (videoSize * 1.0f / 2) / videoContainer.getWidth();
            y = (1.0f * (viewHeight - (videoSize / 2.0f))) / videoContainer.getHeight();
            classRoom.setVideoPosition(memberInfo.getId(), (float) x, (float) y);
        }

    }

    /**
     * Converts a pixel point to board fractions, adding the screen padding to y. When both
     * fractions are under 0.002, x is raised to 0.002, so x is never sent as 0 in that case.
     */
    @Override
    public void onVideoMove(long uid, Point point) {
        double x = 1.0f * point.x / videoContainer.getWidth();
        double y = 1.0f * (point.y + ClassroomScreenUtils.INSTANCE.getPadding(this)) / videoContainer.getHeight();
        if (x < 0.002f && y < 0.002f) {
            x = 0.002f;
        }
        classRoom.setVideoPosition(uid, (float) x, (float) y);
    }

    /**
     * Selecting a photo toggles its audio in the room.
     */
    @Override
    public void onPhotoSelected(InnerPhoto photo) {
        classRoom.toggleClassroomAudio(photo);
    }

    @Override
    public void onMonitorMessage(String content) {
        ClassroomDialogUtils.INSTANCE.showSupervisionReminderDialog(this, content);
    }

    /**
     * A cancelled reservation shows the message and ends this screen.
     */
    @Override
    public void onReserveCanceled(String content) {
        RendavelToastUtils.INSTANCE.showLongToast(content);
        finish();
    }

    /**
     * time is in seconds and is stored as milliseconds for the countdown; the room gets the
     * reserve state report before the reminder dialog opens.
     */
    @Override
    public void onRoomTimeAlert(String content, long time) {
        UMAnalyticsHelper.onEvent(this, "Mini_Classroom", "两分钟后有课弹框弹出");
        classTimeLimitMs = time * 1000;
        if (classRoom != null && lesson != null) {
            classRoom.reportReserveState(lesson.getLessonId(), 1);
        }
        ClassroomDialogUtils.INSTANCE.showClassTimeReminderDialog(content, this, classRoom, lesson);
    }

    @Override
    public void onStarMessage(String message) {
        RendavelToastUtils.INSTANCE.showLongToast(message);
    }

    /**
     * Teacher only: closes every floating video, then returns to drawing mode with the palettes
     * hidden.
     */
    public void onCloseAllFloatingVideos() {
        if (BaseApp.isTeacherApp()) {
            for (ClassRoomFloatingView floatingView : floatingViews.values()) {
                floatingView.closeVideo();
            }
            setPaintMode(true, false);
        }
    }

    @Override
    public void onEffectSelected(Effect effect) {
        classRoom.setSticker(effect.toJson().toString());
    }

    /**
     * The gap is positive only when the start is more than 30 s away: a start 120 s from now gives
     * 120000 - 30000 = 90000. A teacher of a single class in that window, with the default-open
     * setting turned off (missing counts as on), starts with video and audio off plus the
     * countdown. Every other case opens them.
     */
    @Override
    public void onJoinStarted() {
        // set the user's video state or set count down...
        long timeGapToCountDown = lesson.getStartTimeLocalMs() -
                System.currentTimeMillis() - 30000L;
        if (BaseApp.isTeacherApp() && lesson.isSingleClass() && timeGapToCountDown > 0 &&
                !AppKeyValueStore.getBooleanWithDefault("class_room_video_default_open", true) && classRoom != null) {
            setUserVideoState(AccountImpl.getImpl().getAccountIdNumber(), false, true);
            if (countDownTask != null) {
                countDownTask.start();
            }
        } else {
            setUserVideoState(AccountImpl.getImpl().getAccountIdNumber(), true, true);
        }
    }

    void updateClassStatus() {
        ClassroomViewUpdateUtils.INSTANCE.updateClassTitle(ClassRoomActivity.this,
                lesson, classRoom, titleText, subtitleText
        );
    }

    public void onInitFaceRender() {
        try {
            initFaceUnity();
        } catch (Throwable e) {
            cameraFailureCallback.onOpenCameraFailure(e);
        }
    }

    @Override
    public boolean supportDataBinding() {
        return false;
    }

    /**
     * Looks up every view once; findViewById gives null for ids missing from the chosen layout,
     * which is why the drawing, camera and tag code checks for null.
     */
    @Override
    protected void getViews() {
        topContainer = findViewById(R.id.B1);
        backButton = findViewById(R.id.Y);
        logoImage = findViewById(R.id.J);
        helpButton = findViewById(R.id.W1);
        subtitleText = findViewById(R.id.h2);
        titleText = findViewById(R.id.g2);
        userViewContainer = findViewById(R.id.v2);
        leftContainer = findViewById(R.id.s);
        rightBar = findViewById(R.id.Z0);
        cameraStatusImage = findViewById(R.id.a0);
        micStatusImage = findViewById(R.id.w0);
        starButton = findViewById(R.id.A0);
        chatDot = findViewById(R.id.y0);
        chatContainer = findViewById(R.id.q2);
        starView = findViewById(R.id.e);
        starAnimationContainer = findViewById(R.id.l1);
        overlayView = findViewById(R.id.r2);
        userListView = findViewById(R.id.M0);
        effectButton = findViewById(R.id.r0);
        faceUnityView = findViewById(R.id.C);
        networkErrorView = findViewById(R.id.t2);
        networkErrorText = findViewById(R.id.c2);
        whiteBoardController = findViewById(R.id.w2);
        whiteBoardController.setUmengEvent("Mini_Classroom");
        videoContainer = findViewById(R.id.x2);
        ImageView whiteImage = findViewById(R.id.Z);
        whiteImage
                .setImageDrawable(BitmapUtil.loadDrawable(this, R.color.C));
        tgText = findViewById(R.id.y1);
        tgIcon = findViewById(R.id.P);
        cameraButton = findViewById(R.id.S);
        enlargeButton = findViewById(R.id.V);
        colorButton = findViewById(R.id.m);
        undoButton = findViewById(R.id.T);
        clearButton = findViewById(R.id.U);
        colorPalette = findViewById(R.id.L0);
        colorPaletteExtra = findViewById(R.id.I0);

    }

    /**
     * Relies on getViews and on initData having created classRoom and whiteBoardManager. Inside,
     * the countdown task and student listeners are built before the tile layout calls because
     * createUserView attaches them, and syncVideoViews runs only after every tile exists.
     */
    @Override
    protected void initViews() {
        if (topContainer != null) {
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) topContainer.getLayoutParams();
            // With immersive mode on, the top margin is the full status bar height in the
            // single-screen layout and half of it otherwise; with it off, the margin is 0.
            int dp = 1;
            if (!ClassroomUserViewUtils.INSTANCE.isSingleScreenLayout(lesson)) {
                dp = 2;
            }
            if (ImmersionUtil.INSTANCE.isEnabled()) {
                params.topMargin = AndroidPlatformUtil.getStatusBarHeight(this) / dp;
            } else {
                params.topMargin = AndroidPlatformUtil.dpToPx(0, this);
            }
            topContainer.setLayoutParams(params);
        }

        countDownTask = new ClassroomOpenCameraCountDownTask(this,
                userViews,
                lesson, classRoom, mainHandler, this::getClassTimeLimit,
                this::bridgeSetVideoState);
        studentClickListener = new StudentViewClickListener(this,
                classRoom, lesson, userLevels, this::startCountDown, this::onStudentVideoToggle);
        studentTouchListener = new StudentViewTouchListener(videoContainer, lesson, this::setFloatingAutoMove,
                this::dispatchTouch);
        whiteBoardController.setTKLogTag("classroom photo");
        whiteBoardController.setRoomId(lesson.getRoomId());
        whiteBoardController.setOnPhotoTagAction(this);
        whiteBoardController.setOnClickChangePhoto(this);
        whiteBoardController.setOnPhotoAudioAction(this);
        whiteBoardController.setOnCourseWareChangeListener(this);

        ClassroomViewUpdateUtils.INSTANCE.updateBottomImage(this, lesson, logoImage);
        whiteBoardController.setShowControlButtonsForTeacher(BaseApp.isTeacherApp() && !ClassroomUserViewUtils.INSTANCE.isSingleScreenLayout(lesson));
        if (colorButton != null) {
            colorButton.setPaintColor(UserColors.instance().getSpecifiedColor(AccountImpl.getImpl().getAccountIdNumber(), com.obvalia.utils.AppInstanceHelper.getAppHelper().getAppType()));
        }
        ClassroomUserViewUtils.INSTANCE.layoutUserViewContainer(
                this, lesson, userViewContainer, rightBar
        );
        layoutVideoContainer();
        ClassroomUserViewUtils.INSTANCE.layoutTeacherView(
                this, lesson, this::createUserView
        );
        ClassroomUserViewUtils.INSTANCE.layoutUserViews(
                this, lesson, this::createUserView
        );
        syncVideoViews();
        updateClassStatus();

        if (lesson.isSingleClass()) {
            helpButton.setVisibility(View.VISIBLE);
            classRoom.loadProblemTypes();
        } else {
            helpButton.setVisibility(View.GONE);
        }
        if (isFaceUnityEnabled() && BaseApp.isTeacherApp()) {
            effectButton.setVisibility(View.VISIBLE);
            effectButton.setOnClickListener(this::onEffectClick);
            faceUnityView.hide();
        } else {
            effectButton.setVisibility(View.GONE);
        }
        // Teachers get the star button in single classes and the all-mic toggle in other classes.
        // Students get the star view in single classes and a self-video toggle in other classes.
        if (BaseApp.isTeacherApp()) {
            if (lesson.isSingleClass()) {
                micStatusImage.setVisibility(View.GONE);
            } else {
                micStatusImage.setVisibility(View.VISIBLE);
            }
            cameraStatusImage.setVisibility(View.GONE);
            if (isSingleClass()) {
                starButton.setVisibility(View.VISIBLE);
            } else {
                starButton.setVisibility(View.GONE);
            }
            starButton.setOnClickListener(this::onStarClick);
            micStatusImage.setOnClickListener(this::onAllMicClick);
        } else {
            if (isSingleClass()) {
                starView.setVisibility(View.VISIBLE);
            }

            if (lesson.isSingleClass()) {
                cameraStatusImage.setVisibility(View.GONE);
            } else {
                cameraStatusImage.setVisibility(View.VISIBLE);
            }
            micStatusImage.setVisibility(View.GONE);
            starButton.setVisibility(View.GONE);
            cameraStatusImage.setOnClickListener(this::onSelfVideoClick);
        }

        whiteBoardController.setWhiteBoardManager(whiteBoardManager);
        whiteBoardController.setNeedCorner(
                !ClassroomUserViewUtils.INSTANCE.isSingleScreenLayout(lesson)
        );
        // Starts the 500 ms title refresh chain that releaseClassRoom cancels.
        mainHandler.postDelayed(refreshRunnable, 500);
        chatContainer.setOnClickListener(this::onChatClick);
    }

    @Override
    public boolean checkIsBaseOnWidth() {
        return isBaseOnWidth();
    }

    /**
     * Returns false when no Lesson came with the intent. Otherwise it logs room entry, creates the
     * room and whiteboard manager, starts the courseware load, begins the sequential level fetch
     * on a copy of the student ids and requests the course levels.
     */
    @Override
    protected boolean initData() {
        if (lesson == null) {
            return false;
        }

        RendaVelStatistics.logRoomEnter(lesson.getRoomId());
        courseReady = false;
        classRoom = new ClassRoom(this,
                lesson.getRoomId(),
                lesson.getTeacherId(),
                lesson.getStudentCount());
        WVCoursewareManager coursewareManager = WVCoursewareManager.getInstance("classroom photo");
        coursewareManager.setRoomId(lesson.getRoomId());
        whiteBoardManager = new WhiteBoardManager(
                this,
                lesson,
                coursewareManager);
        whiteBoardManager.loadCourseWare(true, false, true);
        whiteBoardManager.setLogTag("classroom photo");
        fetchUserLevels(new ArrayList<>(lesson.getStudentIds()));
        ClassroomScreenUtils.INSTANCE.layout(ClassRoomActivity.this);
        ClassCourseLevelDataManager.INSTANCE.requestLevels(lesson.getCourseId());
        return true;
    }

    /**
     * Registers this activity for each ClassRoom callback; the photo audio listener only flips the
     * controller's playing indicator. Drawing buttons are wired only in the single-screen layout.
     */
    @Override
    protected void registerListeners() {
        helpButton.setOnClickListener(this::onHelpClick);
        classRoom.setFirstFrameListener(this);
        classRoom.setLateMinutesListener(this);
        classRoom.setRoomErrorListener(this);
        classRoom.setTimeAlertListener(this);
        classRoom.setUserUpdateListener(this);
        classRoom.setNewStarListener(this);
        classRoom.setAudioListener(this);
        classRoom.setFloatingVideoListener(this);
        classRoom.setChangeTeacherListener(this);
        classRoom.setReserveCanceledListener(this);
        classRoom.setStateChangeListener(this);
        classRoom.setArSetListener(this);
        classRoom.setNetworkStatusListener(this);
        classRoom.setMonitorMessageListener(this);
        classRoom.setWhiteBoardUpdateListener(this);
        classRoom.setStartLevelSetListener(this);
        classRoom.setJoinRoomListener(this);
        classRoom.setPhotoAudioListener(new OnPhotoAudioStatusChanged() {
            @Override
            public void onPhotoAudioStarted() {
                if (whiteBoardController != null) {
                    whiteBoardController.showAudioPlaying();
                }
            }

            @Override
            public void onPhotoAudioStopped() {
                if (whiteBoardController != null) {
                    whiteBoardController.showAudioPaused();
                }
            }
        });

        backButton.setOnClickListener(this::onBackClick);
        if (tgIcon != null) {
            tgIcon.setOnClickListener(this::onTgClick);
        }
        if (ClassroomUserViewUtils.INSTANCE.isSingleScreenLayout(lesson)) {
            clearButton.setOnClickListener(this::onClearClick);
            undoButton.setOnClickListener(this::onRedoClick);
            cameraButton.setOnClickListener(this::onMarkerClick);
            colorButton.setOnClickListener(this::onPaintToggleClick);
            enlargeButton.setOnClickListener(this::onEnlargeClick);
        }
    }

    /**
     * Checks run in order. A visible overlay returns true with nothing else done, and an open
     * alert is dismissed and false returned. A teacher of a single or official class with
     * getSumElapse above 1500 gets the leave dialog. A teacher before the start time gets false,
     * and everyone else sees the exit alert.
     */
    @Override
    protected boolean onBackNavigationRequested() {
        if (overlayView.getVisibility() == View.VISIBLE) {
            return true;
        }
        long sumElapse = classRoom.getSumElapse();
        boolean statr = BaseApp.isTeacherApp() &&
                (lesson.isSingleClass() || lesson.isOfficialClass())
                && sumElapse > 1500;

        if (SDAlertDlg.dismissCurrent(this)) {
            return false;
        }
        if (statr) {
            ClassroomDialogUtils.INSTANCE.showLeaveDialog(this, lesson);
            return true;
        }
        long gapTime = System.currentTimeMillis() -
                lesson.getStartTimeLocalMs();
        if (BaseApp.isTeacherApp() && gapTime < 0) {
            return false;
        }
        ClassroomDialogUtils.INSTANCE.exitAlertToOfficialTeacher(this, lesson, classRoom);
        return true;
    }

    @Override
    public boolean supportFloatingFeedbackView() {
        return false;
    }

    /**
     * Only RESULT_OK results are handled. 1000 comes from onSelectCourseWare: a non-negative
     * position picks that content of the returned courseware, and -1 means a photo, uploaded when
     * local or shown and sent as a URL change otherwise. 1002 is the level dialog and 1003 the
     * chat screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            if (requestCode == 1000) {
                InnerPhoto photo = (InnerPhoto) data.getSerializableExtra("selected_course_ware_photo");
                CourseWare courseWare = (CourseWare) data.getSerializableExtra("selected_course_ware");

                int contentIndex = data.getIntExtra("selected_course_ware_position", -1);

                if (contentIndex >= 0) {
                    whiteBoardManager.onContentSelected(courseWare, (InnerContent) courseWare.getContents().get(contentIndex), contentIndex);
                } else {
                    if (photo.isLocal()) {
                        updateCoursewarePicture(new Picture(photo.getOrigin()));
                    } else {
                        if (this.whiteBoardController != null) {
                            this.whiteBoardController.setPhoto(photo.getOrigin(), photo.getAudio());
                        }

                        whiteBoardManager.sendDrawInfoChange(
                                false,
                                null,
                                null,
                                null,
                                InnerContent.fromPhoto(photo),
                                whiteBoardManager.getCourseWare().getChapterId(), WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend.DrawStateChangeType.kChangeUrl);
                    }
                }
            } else if (1002 == requestCode) {
                if (data != null) {
                    ClassCourseLevel level = (ClassCourseLevel)
                            data.getSerializableExtra("selected_course_level");
                    if (selectedMember != null && level != null) {
                        // On success, the returned Lesson replaces the current one in both this
                        // activity and the whiteboard manager, and the courseware reloads.
                        ClassroomOperation.changeClassCourseLevel(this, lesson.getLessonId(), selectedMember.getId(), level.getLevel(), new ClassroomOperation.OnChangeClassCourseLevel() {
                            @Override
                            public void onError(String s) {
                                RendavelToastUtils.INSTANCE.showLongToast(s);
                            }

                            @Override
                            public void onSuccess(Lesson lesson) {
                                ClassRoomActivity.this.lesson = lesson;
                                whiteBoardManager.setLesson(ClassRoomActivity.this.lesson);
                                whiteBoardManager.loadCourseWare(true, true, false);
                            }
                        });
                    }
                }
            } else if (1003 == requestCode) {
                // The chat screen has closed, so new chat messages light the dot again.
                chatOpened = false;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * undoButton is null in layouts without it; the icon shows whether undo is available.
     */
    public void onUndoStateChanged(boolean canUndo) {
        if (undoButton != null) {
            if (canUndo) {
                undoButton.setImageResource(R.drawable.n);
            } else {
                undoButton.setImageResource(R.drawable.t);
            }
        }
    }

    /**
     * classRoom is assigned only in initData, so this block runs only if that happened during
     * super.onCreate. It watches app background state, shows a progress HUD until onJoinSuccess,
     * enters the room and marks the teacher busy, which releaseClassRoom clears. For teachers it
     * also starts the star timers and fetches the remark used by the level dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (classRoom != null) {
            backgroundObserver = new ClassroomBackgroundObserver(
                    classRoom
            );
            BackgroundObserver.getInstance().addListener(backgroundObserver);
            XCProgressHUD.showWithMessage(this, getString(R.string.B));
            classRoom.enterRoom();

            if (BaseApp.isTeacherApp()) {
                Param param = new Param();
                param.put("method", "setBusy");
                param.put("status", true);
                RouterConstants.INSTANCE.openRoute(
                        ClassRoomActivity.this, "/teacher_home/service/teacher/status", param);
            }

            if (BaseApp.isTeacherApp()) {
                if (isClassStarted()) {
                    // After the start, the prompt waits four minutes; before it, checkStarRunnable
                    // checks every minute for the start.
                    mainHandler.postDelayed(starRunnable, 240000);
                } else {
                    mainHandler.postDelayed(checkStarRunnable, 60000);
                }
                ClassroomOperation.getUserRemark(this, lesson.getLessonId(), new ClassroomOperation.OnGetUserRemarkListener() {
                    @Override
                    public void onError(String s) {
                    }

                    @Override
                    public void onSuccess(String s) {
                        userRemark = s;
                    }
                });
            }
        }
    }

    /**
     * Locks orientation to the layout, portrait for single-screen and sensor landscape otherwise,
     * and keeps the screen on while resumed. onPause clears that flag and stops the web view
     * refreshed here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ClassroomUserViewUtils.INSTANCE.isSingleScreenLayout(lesson)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (whiteBoardController != null) {
            whiteBoardController.refreshWebView();
        }
    }

    /**
     * For the screen-adaptation CustomAdapt, 375 dp is the design size, applied to the width in
     * portrait and to the height in landscape through isBaseOnWidth.
     */
    @Override
    public float getSizeInDp() {
        return 375;
    }

    /**
     * Reads the current configuration, so the adaptation axis follows the orientation set in
     * onResume.
     */
    @Override
    public boolean isBaseOnWidth() {
        int ori = getBaseContext().getResources().getConfiguration().orientation;
        return ori == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public float getBaseSizeInDP() {
        return getSizeInDp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (whiteBoardController != null) {
            whiteBoardController.stopWebView();
        }
    }

    /**
     * Removes the background listener and HUD, releases the room and timers, then the face
     * renderer and the whiteboard controller, before the base teardown.
     */
    @Override
    protected void onDestroy() {
        BackgroundObserver.getInstance().removeListener(backgroundObserver);
        XCProgressHUD.dismiss(this);
        releaseClassRoom();
        stopFaceUnity();
        if (whiteBoardController != null) {
            whiteBoardController.release();
        }
        if (null != faceRender) {
            faceRender.setRenderCallback(null);
        }
        super.onDestroy();
    }

    @Override
    public void onFaceLog(String tag, String message) {
        TKLog.logMessage(tag, message);
    }

    // The base interface's callbacks below have no handler of this version in this activity (its
    // handlers carry other names and no caller or type pairs them surely).
    @Override
    public void onSyncChanged(boolean sync) {
    }

    @Override
    public void onLockChanged(boolean canScroll) {
    }

    @Override
    public void onClearRequested() {
    }

    @Override
    public void onVisibilityChanged(boolean visable) {
    }

    @Override
    public void onAudioStateChanged() {
    }

    @Override
    public void onCourseWareChanged() {
    }

    @Override
    public void onVideoClosed(View pFloatingView, View pVideoView, long pUserID) {
    }

    @Override
    public void onRoomStateChanged() {
    }
}
