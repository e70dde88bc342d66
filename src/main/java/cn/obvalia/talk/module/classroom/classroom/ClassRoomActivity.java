/*
 * Runs one live classroom screen: it loads the lesson from the launching intent, builds the
 * ClassRoom session and white board manager, creates a video tile per member, and then redraws
 * tiles, stars, floating videos, the network banner and the white board as ClassRoom and child
 * screens call back. getLayoutResId must run first because it is the only place the lesson is
 * read, and initData then creates the ClassRoom that initViews, registerListeners and onCreate all
 * use. The userViews and floatingViews maps, keyed by user id, are the shared state most callbacks
 * read. All timed work (clock refresh, star prompts, start polling) runs on one main-looper
 * handler and is cancelled in releaseResources. Child screens return through onActivityResult,
 * matched by request codes 1000 to 1004.
 */
package cn.obvalia.talk.module.classroom.classroom;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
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

import androidx.annotation.NonNull;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.image.Util;
import cn.weldalor.im.base.Group;
import cn.weldalor.im.chat.ChatEventType;
import cn.weldalor.im.chat.LocalIdCreator;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.classroom.classroom.classroom.ClassRoom;
import cn.obvalia.talk.module.classroom.classroom.classroom.ClassroomAction;
import cn.obvalia.talk.module.classroom.classroom.classroom.ClassroomNetworkErr;
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnPhotoAudioStatusChanged;
import cn.obvalia.talk.module.classroom.classroom.classroomtasks.ClassroomActivityBaseInterface;
import cn.obvalia.talk.module.classroom.classroom.classroomtasks.ClassroomBackgroundObserver;
import cn.obvalia.talk.module.classroom.classroom.classroomtasks.ClassroomDialogUtils;
import cn.obvalia.talk.module.classroom.classroom.classroomtasks.ClassroomErrorUtils;
import cn.obvalia.talk.module.classroom.classroom.classroomtasks.ClassroomOpenCameraCountDownTask;
import cn.obvalia.talk.module.classroom.classroom.classroomtasks.ClassroomScreenUtils;
import cn.obvalia.talk.module.classroom.classroom.classroomtasks.ClassroomStarAnimationUtils;
import cn.obvalia.talk.module.classroom.classroom.classroomtasks.ClassroomUserViewUtils;
import cn.obvalia.talk.module.classroom.classroom.classroomtasks.ClassroomViewUpdateUtils;
import cn.obvalia.talk.module.classroom.classroom.classroomtasks.StudentViewClickListener;
import cn.obvalia.talk.module.classroom.classroom.classroomtasks.StudentViewTouchListener;
import cn.obvalia.talk.module.classroom.classroom.operation.ClassroomOperation;
import cn.obvalia.talk.module.classroom.classroom.whiteboard.ClassRoomWhiteBoardControllerView;
import cn.obvalia.talk.module.classroom.classroom.whiteboard.model.WVCoursewareManager;
import cn.obvalia.talk.module.classroom.classroom.whiteboard.model.WhiteBoardDrawStateControlLoop;
import cn.obvalia.talk.module.classroom.classroom.whiteboard.model.WhiteBoardManager;
import cn.obvalia.talk.module.classroom.classroom.widgets.ClassroomColorButton;
import cn.obvalia.talk.module.classroom.classroom.widgets.ClassroomStarView;
import cn.obvalia.talk.module.classroom.dialog.SelectClassCourseLevelDialog;
import cn.obvalia.talk.module.classroom.faceunity.AgoraBufferedCamera2;
import cn.obvalia.talk.module.classroom.faceunity.OpenCameraFailureCallback;
import cn.obvalia.talk.module.classroom.faceunity.TextureCamera;
import cn.obvalia.talk.module.classroom.model.Lesson;
import cn.obvalia.talk.module.classroom.rtc.RTCEngineFactory;
import cn.obvalia.talk.module.classroom.utils.AnimationUtil;
import cn.obvalia.talk.module.faceunity.ar.ARControlView;
import cn.obvalia.talk.module.faceunity.manager.ARStickerManager;
import cn.obvalia.talk.module.profile.model.ServicerStatusManager;
import cn.obvalia.talk.utils.statistics.RendaVelStatistics;
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.faceunity.entity.Effect;
import com.faceunity.render.FURenderer;
import com.rendavel.chat.message.ClassRoomChatActivity;
import com.rendavel.onlineclass.classroom.model.NetWorkStatus;
import com.rendavel.onlineclass.resourcemanage.ClassCourseLevelDataManager;
import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.serverconfig.OnlineConfig;
import com.belrano.baselogic.whiteboard.model.InnerContent;
import com.belrano.baselogic.whiteboard.model.UserColors;
import com.obvalia.account.Account;
import com.obvalia.account.AccountEventType;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.course.courseware.CourseWare;
import com.obvalia.course.courseware.SelectCourseWareActivity;
import com.obvalia.image.InnerPhoto;
import com.obvalia.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseservice.course.ClassCourseLevel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.ClassRoomService;
import com.obvalia.talk.baseservice.util.SPUtil;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.BackgroundObserver;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.BitmapUtil;
import com.obvalia.utils.Event;

import io.agora.rtc.mediaio.AgoraDefaultSource;
import io.agora.rtc.mediaio.CaptureParameters;
import io.agora.rtc.mediaio.MediaIO;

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
 * Implementing ClassroomActivityBaseInterface lets the activity pass itself as the listener to
 * ClassRoom, the white board controller and the helper utilities. CustomAdapt supplies the
 * screen-adaptation base size, 375dp, measured on the width in portrait and on the height
 * otherwise.
 */
public class ClassRoomActivity extends BaseActivity implements ClassroomActivityBaseInterface, CustomAdapt {

    public static final int spaceDimen = R.dimen.space_3;

    /**
     * Read once when the activity is built and used only by onNetworkStatusChanged; every other
     * method calls AppInstances.getAccount() again.
     */
    private final Account account = AppInstances.getAccount();

    /**
     * 白板及控制面板
     */
    private ClassRoomWhiteBoardControllerView whiteBoardController;
    /**
     * 白板容器，可拖拽的小视频也放在其中
     */
    private ViewGroup whiteBoardContainer;
    /**
     * 用户视频列表
     */
    private ViewGroup userViewsContainer;
    private RelativeLayout materialContent;

    private ViewGroup contentContainer;
    private ClassroomColorButton paintColorButton;
    /**
     * 用户视频的视图
     */
    private final HashMap<Long, ClassRoomUserView> userViews = new HashMap<>();
    /**
     * 可拖拽视频的视图
     */
    private final HashMap<Long, ClassRoomFloatingView> floatingViews = new HashMap<>();

    /**
     * Maps a student uid to the level id string loaded by fetchUserLevels. Students whose lookup
     * failed have no entry. The map is handed to StudentViewClickListener.
     */
    private final HashMap<Long, String> userLevels = new HashMap<>();

    private ClassCourseLevelDataManager courseLevelManager;
    /**
     * Video dimensions are set once, by the first onVideoSizeChanged, and are swapped for the
     * single-user portrait layout. They stay 0 until then, and showFloatingVideo and
     * onVideoPositionChanged test that the product is non-zero before they do any layout math.
     */
    private int videoWidth;
    private int videoHeight;
    private ClassRoom classRoom;
    private ImageView backImage;
    private TextView helpText;
    private ImageView remarkImage;
    private TextView remarkText;
    private ImageView voicePlayImage;
    private ImageView zoomImage;
    private ImageView refreshImage;
    private ImageView selectPictureImage;
    private LinearLayout colorsLayout;
    private LinearLayout colorArrowLayout;
    /**
     * Set through setFloatingVideoEnabled by StudentViewTouchListener and cleared in
     * onVideoPositionChanged. While it is true, showFloatingVideo on the servicer side reports a
     * starting position for the new floating view.
     */
    private boolean floatingVideoEnabled = false;
    private ImageView bottomThingsImage;
    private TextView timeText;
    private TextView titleText;
    private Lesson lesson;
    /**
     * Read and written only through isCameraOpened and setCameraOpened, which initData resets and
     * ClassroomErrorUtils uses when it handles error codes.
     */
    private boolean cameraOpened;
    private ViewGroup chatContainer;
    private ImageView redPointImage;
    /**
     * True from onChatClick until the chat screen returns RESULT_OK for request code 1003. While
     * it is true, incoming chat events do not show the red dot.
     */
    private boolean chatOpened = false;
    private ImageView muteImage;
    private ImageView starImage;
    private ClassroomStarView starView;
    private ViewGroup starContainer;
    private ImageView cameraHandleImage;
    /**
     * Set by onStarClick and cleared by onStarAnimationEnd, so a second star tap does nothing
     * until the previous star animation has finished.
     */
    private boolean starClickLocked = false;
    private View levelView;
    private ListView levelList;
    /**
     * Remembers whose level is being edited between showLevelDialog and the request-code-1002
     * result. It is set even when no level dialog opens.
     */
    private MemberInfo selectedMember = null;
    /**
     * Filled asynchronously in onCreate, on the servicer side only, and passed into the level
     * dialog. It can still be null if the dialog opens before the remark has loaded.
     */
    private String remark;
    private View networkStatusView;
    private TextView networkStatusText;
    private ARControlView faceUnityControl;
    private FURenderer faceUnityRenderer;

    private WhiteBoardManager whiteBoardManager;
    private ClassroomBackgroundObserver backgroundObserver;
    /**
     * Every runnable in this class is posted here, so they all run on the UI thread and can touch
     * views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ClassroomOpenCameraCountDownTask openCameraTask = null;
    /**
     * Both listeners are created in initViews before any tile is added, because addUserView
     * attaches them and would otherwise attach null.
     */
    private View.OnClickListener studentClickListener = null;
    private View.OnTouchListener studentTouchListener = null;
    /**
     * On the servicer side, while fewer than 5 users are in the room, it plays the star prompt 3
     * times and re-posts itself 240000 ms (4 minutes) later. Once 5 or more users are present it
     * stops re-posting. removeCallbacks runs first so at most one copy is ever pending.
     */
    private final Runnable starAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            if (BaseApp.isServicer()) {
                if (classRoom.getRoomUserCount() < 5) {
                    AnimationUtil.playPromptRepeated(ClassRoomActivity.this, starImage, 3);
                    handler.postDelayed(this, 4 * 60 * 1000);
                }
            }
        }
    };
    /**
     * On the servicer side it polls every 60000 ms until the lesson start time has passed, then
     * hands over to starAnimationRunnable 4 minutes later. On the other side it schedules that
     * runnable straight away.
     */
    private final Runnable checkLessonStartRunnable = new Runnable() {

        @Override
        public void run() {
            handler.removeCallbacks(this);
            if (BaseApp.isServicer()) {
                if (!isLessonStarted()) {
                    handler.postDelayed(this, 60 * 1000);
                    return;
                }
            }

            handler.postDelayed(starAnimationRunnable, 4 * 60 * 1000);
        }
    };

    /**
     * Passed as a method reference, so ClassroomOpenCameraCountDownTask reads the value
     * onCoursePopup stored at the moment it asks, not the 0 held at construction.
     */
    private Long getCountdownMillis() {
        return countdownMillis;
    }

    /**
     * These Unit-returning adapters let Kotlin function parameters of the helper classes accept
     * method references. They return null instead of a Unit instance.
     */
    private Unit forwardVideoState(Long uid, Boolean open, Boolean updateMute) {
        applyVideoState(uid, open, updateMute);
        return null;
    }

    /**
     * Given to StudentViewClickListener. It does nothing before initViews has created the
     * countdown task.
     */
    private Unit cancelCameraCountDown() {
        if (openCameraTask != null) {
            openCameraTask.startCountdown();
        }
        return null;
    }

    private Unit forwardVideoToggle(Long uid, Boolean toggled, Boolean updateMute) {
        applyVideoState(uid, toggled, updateMute);
        return null;
    }

    private Unit setFloatingVideoEnabled(Boolean enabled) {
        floatingVideoEnabled = enabled;
        return null;
    }

    /**
     * StudentViewTouchListener calls this when a touch counts as a tap. It relies on initViews
     * having already created studentClickListener.
     */
    private Unit dispatchStudentClick(View clickedView) {
        studentClickListener.onClick(clickedView);
        return null;
    }

    /**
     * Awards a star to everyone once per animation cycle, then restarts the 4-minute prompt timer,
     * so the next prompt comes 4 minutes after the manual star.
     */
    @SensorsDataInstrumented
    private void onStarClick(View view) {
        if (!starClickLocked) {
            starClickLocked = true;
            classRoom.addStarAll();
            handler.removeCallbacks(starAnimationRunnable);
            handler.postDelayed(starAnimationRunnable, 4 * 60 * 1000);
        }
        SensorsDataAutoTrackHelper.F(view);
    }

    /**
     * The analytics label is chosen from the audio state before the toggle, so it records which
     * bulk action the tap performs.
     */
    @SensorsDataInstrumented
    private void onAllPaintToggleClick(View view) {
        if (classRoom.isAudioEnabled()) {
            UMAnalyticsHelper.onEvent(ClassRoomActivity.this, "Mini_Classroom", "全部开麦按钮点击");
        } else {
            UMAnalyticsHelper.onEvent(ClassRoomActivity.this, "Mini_Classroom", "全部关麦按钮点击");
        }
        classRoom.toggleAllAudio();
        SensorsDataAutoTrackHelper.F(view);
    }

    /**
     * Hops to the UI thread because the toast and finish() touch the UI, so camera code can report
     * failures from any thread.
     */
    private void onOpenCameraError(Throwable error) {
        runOnUiThread(() -> showOpenCameraError(error));
    }

    private void showOpenCameraError(Throwable error) {
        RendavelToastUtils.INSTANCE.showShort(getResources().getString(R.string.open_camera_error));
        // A null error is logged with a fixed message, since there is no localized message to read
        // from it.
        TKLog.error("classroom", error == null ? "open camera error" : error.getLocalizedMessage());
        finish();
    }

    private Unit onReportIssue(String message) {
        showReportDialog(message);
        return null;
    }

    /**
     * Does nothing when the lesson has no course, because the course type is required.
     * finishParentActivity is always sent as true.
     */
    private void navigateToBuilder(long lessonId) {
        if (lesson.getCourse() == null) {
            return;
        }
        Param param = new Param();
        param.put("lessonId", lessonId);
        param.put("courseType", lesson.getCourse().getType().getValue());
        param.put("finishParentActivity", true);
        RouterConstants.INSTANCE.navigate(this, "/talk/service/classroom/builder", param);
    }

    private void applyEffect(Effect effect) {
        faceUnityRenderer.r0(effect);
    }

    private Boolean isCameraOpened() {
        return cameraOpened;
    }

    private Unit setCameraOpened(Boolean opened) {
        cameraOpened = opened;
        return null;
    }

    private Unit changeUserLevel(Long uid, ClassCourseLevel level) {
        showLevelSelector(uid, level);
        return null;
    }

    /**
     * setColorList creates one of these per swatch. Each keeps its own color and passes it to the
     * white board controller when tapped.
     */
    private class ColorSelector implements View.OnClickListener {

        private final int color;

        ColorSelector(int color) {
            this.color = color;
        }

        @AutoClick
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            AutoClickHelper.onViewClicked(v);
            whiteBoardController.onColorChanged(color);
            SensorsDataAutoTrackHelper.F(v);
        }
    }

    @SensorsDataInstrumented
    private void onHelpClick(View view) {
        UMAnalyticsHelper.onEvent(this, "Mini_Classroom", "帮助弹框弹出");
        if (BaseApp.isServicer()) {
            showReportDialog(null);
        } else {
            ClassroomDialogUtils.INSTANCE.showAskForHelperDialog(ClassRoomActivity.this,
                    getString(R.string.ask_for_help_title),
                    getString(R.string.ask_for_help_hint), getString(R.string.ask_for_help_toast), classRoom, lesson);
        }
        SensorsDataAutoTrackHelper.F(view);
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.F(view);
    }

    @SensorsDataInstrumented
    private void onRemarkClick(View view) {
        if (remarkText.getVisibility() == View.VISIBLE) {
            hideRemark("TG 按钮点击");
        } else {
            showRemark("TG 按钮点击");
        }
        SensorsDataAutoTrackHelper.F(view);
    }

    @SensorsDataInstrumented
    private void onSelectPictureClick(View view) {
        whiteBoardController.onChangePhotoClick();
        SensorsDataAutoTrackHelper.F(view);
    }

    @SensorsDataInstrumented
    private void onRefreshBoardClick(View view) {
        whiteBoardController.onCleanClick();
        SensorsDataAutoTrackHelper.F(view);
    }

    @SensorsDataInstrumented
    private void onVoicePlayClick(View view) {
        whiteBoardController.onVoicePlayClick();
        SensorsDataAutoTrackHelper.F(view);
    }

    @SensorsDataInstrumented
    private void onPaintButtonClick(View view) {
        setPaintMode(true, colorsLayout.getVisibility() != View.VISIBLE);
        SensorsDataAutoTrackHelper.F(view);
    }

    @SensorsDataInstrumented
    private void onZoomClick(View view) {
        UMAnalyticsHelper.onEvent(ClassRoomActivity.this, "Mini_Classroom", "放大按钮点击");
        setPaintMode(false, false);
        SensorsDataAutoTrackHelper.F(view);
    }

    @Override
    public float getSizeInDp() {
        return 375f;
    }

    @Override
    public boolean checkIsBaseOnWidth() {
        return isBaseOnWidth();
    }

    /**
     * This is the only place the lesson is read from the intent, so initData depends on it having
     * run. Single-user lessons use the portrait layout and all others the landscape one.
     */
    @Override
    protected int getLayoutResId() {
        lesson = (Lesson) getIntent().getSerializableExtra("ExtraKeyLesson");
        return ClassroomUserViewUtils.instance.isSingleUserLayout(lesson) ? R.layout.activity_class_course_room_portrait :
                R.layout.activity_class_course_room;
    }


    /**
     * Resizes the user's own tile to the video size from onVideoSizeChanged. It does nothing if
     * that tile has not been created yet.
     */
    private void refreshSelfView() {
        ClassRoomUserView selfView = userViews.get(AppInstances.getAccount().getUserId());
        if (selfView != null) {
            ClassroomUserViewUtils.instance.updateUserViewSize(
                    this, selfView, lesson, videoWidth, videoHeight);

        }
    }


    @Override
    public float getBaseSizeInDP() {
        return getSizeInDp();
    }

    /**
     * onResume forces portrait for single-user lessons and sensor landscape otherwise, so
     * adaptation is based on the width in portrait and on the height in landscape.
     */
    @Override
    public boolean isBaseOnWidth() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    private void updateCameraIcon(boolean open) {
        int drawable = open ? R.drawable.class_close_camera : R.drawable.class_open_camera;
        cameraHandleImage.setImageResource(drawable);
    }

    /**
     * findViewById returns null for an id missing from the inflated layout. The remark, voice,
     * zoom, paint and color fields are null-checked before use elsewhere.
     */
    @Override
    protected void getViews() {
        backImage = findViewById(R.id.imvBack);
        bottomThingsImage = findViewById(R.id.img_bottom_things);
        helpText = findViewById(R.id.tvHelp);
        titleText = findViewById(R.id.tvTitle);
        timeText = findViewById(R.id.tvTime);
        userViewsContainer = findViewById(R.id.vgUserViews);
        contentContainer = findViewById(R.id.content);
        materialContent = findViewById(R.id.rlMaterialContent);
        cameraHandleImage = findViewById(R.id.imvCameraHandle);
        muteImage = findViewById(R.id.ivMute);
        starImage = findViewById(R.id.ivStar);
        redPointImage = findViewById(R.id.ivRedPoint);
        chatContainer = findViewById(R.id.vgChat);
        starView = findViewById(R.id.baStars);
        starContainer = findViewById(R.id.starContent);
        levelView = findViewById(R.id.vgLevel);
        levelList = findViewById(R.id.lvLevels);
        stickerImage = findViewById(R.id.imvSticker);
        faceUnityControl = findViewById(R.id.faceUnityControl);
        networkStatusView = findViewById(R.id.vgNetworkStatus);
        networkStatusText = findViewById(R.id.tvNetworkStatus);
        whiteBoardController = findViewById(R.id.vgWhiteBoard);
        whiteBoardController.setUmengEvent("Mini_Classroom");
        whiteBoardContainer = findViewById(R.id.vgWhiteBoardContainer);

        ImageView imvBackGround = findViewById(R.id.imvBackGround);
        imvBackGround.setImageDrawable(Util.getColorDrawable(this, R.color.class_room_bg));
        remarkText = findViewById(R.id.text_remark);
        remarkImage = findViewById(R.id.img_remark);
        voicePlayImage = findViewById(R.id.img_voice_play);
        zoomImage = findViewById(R.id.img_white_board_control_zoom);
        paintColorButton = findViewById(R.id.ccb_white_board_control_paint);
        refreshImage = findViewById(R.id.img_white_board_control_refresh);
        selectPictureImage = findViewById(R.id.img_white_board_control_select_picture);
        colorsLayout = findViewById(R.id.ll_white_board_colors_outer);
        colorArrowLayout = findViewById(R.id.ll_classroom_whiteboard_control_arrow);
    }

    @Override
    public void showErrorDialog(String msg) {
        ClassroomDialogUtils.INSTANCE.showSupervisionReminderDialog(this, msg);
    }

    @Override
    public void logEvent(String event, String msg) {
        TKLog.log(event, msg);
    }


    /**
     * Returns false when no lesson came with the intent, which happens before classRoom is
     * assigned. onCreate checks for that null and stops.
     */
    @Override
    protected boolean initData() {
        if (lesson == null) {
            return false;
        }

        RendaVelStatistics.reportRoomId(lesson.getRoomId());

        courseLevelManager = ClassCourseLevelDataManager.getInstance();

        cameraOpened = false;
        classRoom = new ClassRoom(this, lesson.getRoomId(), lesson.getServicerUid(), lesson.getStudentCount());
        WVCoursewareManager coursewareManager = WVCoursewareManager.getInstance("classroom photo");
        coursewareManager.setClassroomId(lesson.getRoomId());
        whiteBoardManager = new WhiteBoardManager(this, lesson, coursewareManager);
        whiteBoardManager.showCourseWare(true, false, true);
        whiteBoardManager.setLogTag("classroom photo");
        // fetchUserLevels removes entries from the list it is given, so it gets a copy and the
        // lesson's own uid list is left untouched.
        ArrayList<Long> uidList = new ArrayList<>(lesson.getStudentUids());
        fetchUserLevels(uidList);
        // Runs before initViews because layoutUserViews and several sizing helpers read the
        // dimensions it computes.
        ClassroomScreenUtils.instance.calculateLayout(this);
        return true;
    }

    /**
     * Order matters here. The countdown task and the two student listeners are built before any
     * tile exists, because addUserView attaches the listeners. The teacher tile is added before
     * the student tiles, and syncVideoViews runs only after all tiles exist, so ClassRoom receives
     * the full uid to SurfaceView map. Finally the 500 ms clock refresh loop starts.
     */
    @Override
    protected void initViews() {
        openCameraTask = new ClassroomOpenCameraCountDownTask(this,
                userViews, lesson, classRoom, handler,
                this::getCountdownMillis, this::forwardVideoState);
        studentClickListener = new StudentViewClickListener(this,
                classRoom, lesson, userLevels, this::cancelCameraCountDown, this::forwardVideoToggle);
        studentTouchListener = new StudentViewTouchListener(whiteBoardContainer,
                lesson, this::setFloatingVideoEnabled, this::dispatchStudentClick);
        whiteBoardController.setTKLogTag("classroom photo");
        whiteBoardController.setRoomId(lesson.getRoomId());
        whiteBoardController.setOnPhotoTagAction(this);
        whiteBoardController.setOnClickChangePhoto(this);
        whiteBoardController.setOnPhotoAudioAction(this);
        whiteBoardController.setOnCourseWareChangeListener(this);
        ARStickerManager.getInstance().setLogListener(this);

        ClassroomViewUpdateUtils.instance.updateBottomImage(this, lesson, bottomThingsImage);

        // Teacher control buttons appear only on the servicer side and only in the multi-user
        // layout. The single-user layout wires its own buttons in registerListeners.
        whiteBoardController.setShowControlButtonsForTeacher(BaseApp.isServicer()
                && !ClassroomUserViewUtils.instance.isSingleUserLayout(lesson));

        if (paintColorButton != null) {
            paintColorButton.setPaintColor(
                    UserColors.getInstance().getColor2(AppInstances.getAccount().getUserId(), BaseApp.getAppType()));
        }

        ClassroomUserViewUtils.instance.updateContainerLayout(this, lesson, userViewsContainer, materialContent);
        layoutUserViews();

        ClassroomUserViewUtils.instance.addTeacherView(this, lesson, this::addUserView);
        ClassroomUserViewUtils.instance.addUserViews(this, lesson, this::addUserView);
        syncVideoViews();

        refreshClassInfo();

        if (lesson.isSingleClass()) {
            helpText.setVisibility(View.VISIBLE);
            classRoom.requestProblemTypes();
        } else {
            helpText.setVisibility(View.GONE);
        }

        if (isFaceUnityEnabled() && BaseApp.isServicer()) {
            stickerImage.setVisibility(View.VISIBLE);
        } else {
            stickerImage.setVisibility(View.GONE);
        }

        // On the servicer side the star and bulk-mic buttons are wired and the camera toggle is
        // hidden. The mic button is also hidden for single classes. On the other side only the
        // camera toggle is wired, and it is hidden for single classes.
        if (BaseApp.isServicer()) {
            if (lesson.isSingleClass()) {
                muteImage.setVisibility(View.GONE);
            } else {
                muteImage.setVisibility(View.VISIBLE);
            }
            cameraHandleImage.setVisibility(View.GONE);
            if (hasStarFeature()) {
                starImage.setVisibility(View.VISIBLE);
            } else {
                starImage.setVisibility(View.GONE);
            }
            starImage.setOnClickListener(this::onStarClick);
            muteImage.setOnClickListener(this::onAllPaintToggleClick);
        } else {
            if (hasStarFeature()) {
                starView.setVisibility(View.VISIBLE);
            }
            if (lesson.isSingleClass()) {
                cameraHandleImage.setVisibility(View.GONE);
            } else {
                cameraHandleImage.setVisibility(View.VISIBLE);
            }
            muteImage.setVisibility(View.GONE);
            starImage.setVisibility(View.GONE);
            cameraHandleImage.setOnClickListener(this::toggleLocalVideo);
        }

        whiteBoardController.setWhiteBoardManager(whiteBoardManager);

        whiteBoardController.setNeedCorner(!ClassroomUserViewUtils.instance.isSingleUserLayout(lesson));

        handler.postDelayed(refreshInfoRunnable, 500);

        chatContainer.setOnClickListener(this::onChatClick);
    }

    void refreshClassInfo() {
        ClassroomViewUpdateUtils.instance.updateClassTimeText(this, lesson, classRoom, timeText, titleText);
    }

    private boolean hasStarFeature() {
        return lesson.isSingleClass();
    }

    /**
     * Redraws the time and title every 500 ms. It re-posts itself until releaseResources removes
     * it.
     */
    private final Runnable refreshInfoRunnable = new Runnable() {
        @Override
        public void run() {

            refreshClassInfo();

            handler.removeCallbacks(refreshInfoRunnable);
            handler.postDelayed(refreshInfoRunnable, 500);
        }
    };

    /**
     * Fills the swatch row only once. If it already has children, later lists are ignored, even
     * when they differ.
     */
    @Override
    public void setColorList(ArrayList<Integer> colors) {
        if (colorsLayout == null) {
            return;
        }
        if (colorsLayout.getChildCount() > 0) {
            return;
        }
        if (colors == null || colors.isEmpty()) {
            return;
        }
        colorsLayout.removeAllViews();
        for (int color : colors) {
            ImageView colorView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            colorView.setLayoutParams(layoutParams);
            int paddings = (int) ResourcesUtils.getDimension(this, R.dimen.space_5);
            colorView.setPadding(paddings, 0, paddings, 0);
            colorView.setScaleType(ImageView.ScaleType.CENTER);
            Drawable ds = ResourcesUtils.getDrawable(this, R.drawable.classroom_color_selector);
            // mutate gives this swatch its own drawable state, so tinting it does not recolor
            // other drawables loaded from the same resource.
            ds = ds.mutate();
            // OR-ing in 0xff000000 forces full opacity. For example, a color sent as 0x00FF0000
            // becomes 0xFFFF0000.
            ds = Util.tintDrawable(ds, 0xff000000 | color);
            colorView.setImageDrawable(ds);
            colorView.setOnClickListener(new ColorSelector(color));
            colorsLayout.addView(colorView);
        }
    }

    @Override
    public void setClearButtonState(boolean needClear) {
        if (refreshImage != null) {
            if (needClear) {
                refreshImage.setImageResource(R.drawable.classroom_whiteboard_control_clean);
            } else {
                refreshImage.setImageResource(R.drawable.classroom_whiteboard_control_refresh);
            }
        }
    }

    /**
     * Works only in the single-user layout and only when the user has a tile. The dialog's
     * callback, changeUserLevel, calls this method again with the chosen level.
     */
    @Override
    public void showLevelSelector(long uid, ClassCourseLevel userLevel) {
        if (!ClassroomUserViewUtils.instance.isSingleUserLayout(lesson)) {
            return;
        }
        ClassRoomUserView view = userViews.get(uid);
        if (view != null) {
            ClassroomDialogUtils.INSTANCE.showSetLevelDialog(this, view, levelView, levelList, courseLevelManager.getLevels(), userLevel,
                    this::changeUserLevel);
        }
    }

    /**
     * New remark text always starts hidden. The toggle icon shows its "show" image only when the
     * text is non-empty, and onRemarkClick then switches between showing and hiding the text.
     */
    @Override
    public void setRemarkText(String remark) {
        if (remarkText == null) {
            return;
        }
        remarkText.setVisibility(View.INVISIBLE);
        remarkText.setText(remark);
        if (!TextUtils.isEmpty(remark)) {
            remarkImage.setVisibility(View.VISIBLE);
            remarkImage.setImageResource(R.drawable.course_ware_remark_show);
        } else {
            remarkImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Strictly after the start time: a current time equal to getStartTime() still counts as not
     * started. A missing lesson also counts as not started.
     */
    private boolean isLessonStarted() {
        if (lesson == null) {
            return false;
        }
        return System.currentTimeMillis() - lesson.getStartTime() > 0;
    }

    /**
     * The image is null from the help button and after a cancelled capture, and is the screenshot
     * result from captureScreenForHelp otherwise. The current courseware name and page URL are
     * attached to the report.
     */
    private void showReportDialog(String image) {
        ClassroomDialogUtils.INSTANCE.showAskForHelperDialogWithScreenShot(this,
                getString(R.string.report_issue_title),
                getString(R.string.report_issue_hint),
                getString(R.string.report_issue_tip),
                classRoom, lesson, image, whiteBoardManager.getCurrentCourseWare().getName(),
                whiteBoardController.getCurrentContent().getUrl());
    }

    private void showRemark(@NonNull String event) {
        if (remarkText == null) {
            return;
        }
        UMAnalyticsHelper.onEvent(this, "Mini_Classroom", event);
        remarkText.setVisibility(View.VISIBLE);
        remarkImage.setImageResource(R.drawable.course_ware_remark_hide);
    }

    private void hideRemark(@NonNull String event) {
        if (remarkText == null) {
            return;
        }
        UMAnalyticsHelper.onEvent(this, "Mini_Classroom", event);
        remarkText.setVisibility(View.INVISIBLE);
        remarkImage.setImageResource(R.drawable.course_ware_remark_show);
    }

    /**
     * Opens the level picker with request code 1002, and the choice comes back in
     * onActivityResult. If the lesson's level is not in the level list, nothing opens, but
     * selectedMember is still replaced.
     */
    private void showLevelDialog(final MemberInfo memberInfo) {
        ClassCourseLevel level = courseLevelManager.findLevel(lesson.getLevel());
        selectedMember = memberInfo;
        if (level != null) {
            SelectClassCourseLevelDialog dialog = new SelectClassCourseLevelDialog(memberInfo,
                    remark, courseLevelManager.getLevels(), level, this, 1002,
                    null, null);
            dialog.show();
        }
    }

    /**
     * Sizes the white board only for lessons with at most one student. In the single-user layout
     * the board takes the computed video size. Otherwise the width is what is left of the panel
     * after the user area and padding, capped at 4:3. Example: with height 600 and width 900,
     * 900*3=2700 is more than 600*4=2400, so the width becomes 800.
     */
    private void layoutUserViews() {
        if (lesson.getStudentCount() > 1) {
            return;
        }

        if (ClassroomUserViewUtils.instance.isSingleUserLayout(lesson)) {
            int videoWidth = ClassroomScreenUtils.instance.getVideoWidth();
            int videoHeight = ClassroomScreenUtils.instance.getVideoHeight();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(videoWidth, videoHeight);
            layoutParams.gravity = Gravity.CENTER;
            whiteBoardContainer.setLayoutParams(layoutParams);
            return;
        }
        int boardHeight = ClassroomScreenUtils.instance.getVideoPanelWidth(this, lesson.getStudentCount() > 1);
        int padding = (int) ResourcesUtils.getDimension(this, R.dimen.space_15);
        int panelWidth = ClassroomScreenUtils.instance.getVideoPanelHeight(this, lesson.getStudentCount() > 1);
        int boardWidth = panelWidth - ClassroomUserViewUtils.instance.getAreaWidth(this, lesson, lesson.getStudentCount()) - padding;
        // 白板宽高比不超过 4:3
        if (boardWidth * 3 > boardHeight * 4) {
            boardWidth = boardHeight * 4 / 3;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(boardWidth, boardHeight);
        layoutParams.gravity = Gravity.CENTER;
        whiteBoardContainer.setLayoutParams(layoutParams);
    }

    @SensorsDataInstrumented
    private void onStickerClick(View view) {
        UMAnalyticsHelper.onEvent(this, "Mini_Classroom", "点击特效");
        faceUnityControl.show();
        SensorsDataAutoTrackHelper.F(view);
    }

    /**
     * Opens chat with request code 1003 and hides the red dot. chatOpened stays true until that
     * request returns RESULT_OK.
     */
    @SensorsDataInstrumented
    private void onChatClick(View view) {
        chatOpened = true;
        UMAnalyticsHelper.onEvent(this, "Mini_Classroom", "点击消息按钮");
        ClassRoomChatActivity.open(this, ClassroomUserViewUtils.instance.isSingleUserLayout(lesson),
                new Group(lesson.getDialogId()), lesson.getTitle(), 1003);
        redPointImage.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.F(view);
    }

    /**
     * Inverts the user's own tile's current video flag. It passes uid 0 with toServer false, so
     * only classRoom.setVideoEnabled runs.
     */
    @SensorsDataInstrumented
    private void toggleLocalVideo(View view) {
        if (getUserView(AppInstances.getAccount().getUserId()) != null) {
            applyVideoState(0, !getUserView(AppInstances.getAccount().getUserId()).getShowVideo(), false);
        }
        SensorsDataAutoTrackHelper.F(view);
    }

    /**
     * The local video flag is always set. Only when toServer is true is setUserAudio called as
     * well, with the opposite of open for the given uid.
     */
    private void applyVideoState(long uid, boolean open, boolean toServer) {
        classRoom.setVideoEnabled(open);
        if (toServer) {
            classRoom.setUserAudio(uid, !open);
        }
    }

    /**
     * Passes the accessors for cameraOpened instead of the value, so the error handler can both
     * read and update it.
     */
    @Override
    public void onErrorCode(int errorCode, String msg) {
        ClassroomErrorUtils.instance.handleClassroomError(this, errorCode, msg,
                classRoom, handler, isLessonStarted(), this::isCameraOpened, this::setCameraOpened);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // classRoom is assigned only in initData, after the lesson check, so a launch without a
        // lesson skips joining and scheduling.
        if (classRoom == null) {
            return;
        }
        backgroundObserver = new ClassroomBackgroundObserver(classRoom);
        BackgroundObserver.getInstance().register(backgroundObserver);

        // The progress HUD stays up until hideLoading3, or until the activity is destroyed.
        XCProgressHUD.show(this, this.getString(R.string.class_room_connecting));

        classRoom.join();
        if (BaseApp.isServicer()) {
            ServicerStatusManager.getInstance().setBusy(true);
        }
        // A servicer whose lesson has already started begins the 4-minute prompt cycle directly.
        // Otherwise the 60 s start poll runs first. A failed remark load is ignored, and remark
        // stays null.
        if (BaseApp.isServicer()) {
            if (isLessonStarted()) {
                handler.postDelayed(starAnimationRunnable, 4 * 60 * 1000);
            } else {
                handler.postDelayed(checkLessonStartRunnable, 60 * 1000);
            }

            ClassroomOperation.getUserRemark(this, lesson.getLessonId(), new ClassroomOperation.OnGetUserRemarkListener() {
                @Override
                public void onRemarkLoaded(String remark) {
                    ClassRoomActivity.this.remark = remark;
                }

                @Override
                public void onError3(String error) {

                }
            });
        }
    }

    /**
     * Tears down in this order: background observer, HUD, session and timers, renderer, web view,
     * then the sticker log listener, before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        BackgroundObserver.getInstance().unregister(backgroundObserver);
        XCProgressHUD.dismiss(this);
        releaseResources();
        releaseFaceUnity();
        if (whiteBoardController != null) {
            whiteBoardController.refreshWebView();
        }
        ARStickerManager.getInstance().setLogListener(null);
        super.onDestroy();
    }

    private void releaseFaceUnity() {
        if (isFaceUnityEnabled()) {
            if (faceUnityRenderer != null) {
                faceUnityRenderer.a();
            }
        }
    }

    /**
     * A chat message shows the red dot only while chat is closed. A logout event ends the
     * classroom.
     */
    @Override
    public void onEventMainThread(@NotNull Event event) {
        super.onEventMainThread(event);
        if (event.getType() == ChatEventType.kReceiveClassRoomChatMessage) {
            if (!chatOpened) {
                redPointImage.setVisibility(View.VISIBLE);
            }
        } else if (AccountEventType.kLoggedOut == event.getType()) {
            finish();
        }
    }

    /**
     * The screen may sleep while paused, and onResume sets the keep-on flag again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (whiteBoardController != null) {
            whiteBoardController.reloadWebView();
        }
    }

    /**
     * Orientation is re-applied on every resume, portrait for single-user lessons and sensor
     * landscape otherwise.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ClassroomUserViewUtils.instance.isSingleUserLayout(lesson)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (whiteBoardController != null) {
            whiteBoardController.stopWebView();
        }
    }

    /**
     * Back is ignored while the level panel is open. If an alert dialog is already showing, back
     * goes to it. A servicer in a single or official class whose teacher duration is over 25 * 60
     * gets the leave dialog. For example, 1600 goes to the leave dialog and 1400 falls through. A
     * servicer before the start time leaves directly, and everyone else gets the exit dialog.
     */
    @Override
    public void onBackPressed() {
        if (levelView.getVisibility() == View.VISIBLE) {
            return;
        }
        long self_duration = classRoom.getTeacherDuration();
        boolean show_self_alert = BaseApp.isServicer() && (lesson.isSingleClass() || lesson.isOfficialClass())
                && (self_duration > 25 * 60);
        if (SDAlertDlg.isShowing(this)) {
            super.onBackPressed();
        } else if (show_self_alert) {
            ClassroomDialogUtils.INSTANCE.showLeaveClassroomDialog(this, lesson);
        } else {
            long offset = System.currentTimeMillis() - lesson.getStartTime();
            boolean show_exit_alert = BaseApp.isServicer()
                    && offset < 0;
            if (show_exit_alert) {
                super.onBackPressed();
            } else {
                ClassroomDialogUtils.INSTANCE.showExitClassroomDialog(this, lesson, classRoom);
            }
        }
    }

    @Override
    public void onKickedOut(String msg) {
        RendavelToastUtils.INSTANCE.showShort(msg);
        finish();
    }

    @Override
    protected void registerListeners() {
        helpText.setOnClickListener(this::onHelpClick);
        classRoom.setWhiteBoardUpdateListener(this);
        classRoom.setLateMinutesListener(this);
        classRoom.setErrorListener(this);
        classRoom.setTimeAlertListener(this);
        classRoom.setUserUpdateListener(this);
        classRoom.setNewStarListener(this);
        classRoom.setAudioListener(this);
        classRoom.setFloatingVideoListener(this);
        classRoom.setChangeTeacherListener(this);
        classRoom.setReserveCanceledListener(this);
        classRoom.setRoomStateListener(this);
        classRoom.setArSetListener(this);
        classRoom.setNetworkStatusListener(this);
        classRoom.setMonitorListener(this);
        classRoom.setFirstFrameListener(this);
        classRoom.setStartLevelSetListener(this);
        classRoom.setJoinRoomListener(this);

        classRoom.setPhotoAudioListener(new OnPhotoAudioStatusChanged() {
            @Override
            public void onPhotoAudioStarted() {
                if (whiteBoardController != null) {
                    whiteBoardController.onAudioPlaying();
                }
            }

            @Override
            public void onPhotoAudioStopped() {
                if (whiteBoardController != null) {
                    whiteBoardController.onAudioStopped();
                }
            }
        });
        backImage.setOnClickListener(this::onBackClick);
        if (remarkImage != null) {
            remarkImage.setOnClickListener(this::onRemarkClick);
        }
        if (ClassroomUserViewUtils.instance.isSingleUserLayout(lesson)) {
            selectPictureImage.setOnClickListener(this::onSelectPictureClick);
            refreshImage.setOnClickListener(this::onRefreshBoardClick);
            voicePlayImage.setOnClickListener(this::onVoicePlayClick);
            paintColorButton.setOnClickListener(this::onPaintButtonClick);
            zoomImage.setOnClickListener(this::onZoomClick);
        }
    }

    /**
     * Every tile's video view is cast to SurfaceView. ClassRoom receives one map covering every
     * uid that has a tile.
     */
    private void syncVideoViews() {
        Set<Long> ids = userViews.keySet();
        Map<Long, SurfaceView> videoViews = new HashMap<>();

        for (Long id : ids) {
            SurfaceView videoView = (SurfaceView) getUserView(id).getVideoView();
            videoViews.put(id, videoView);
        }
        classRoom.setUserVideoViews(videoViews);
    }


    /**
     * The camera stays closed with a countdown only when all of these hold: servicer side, single
     * class, more than 30 s before the start, the "class_room_video_default_open" preference set
     * to false (it defaults to true), and a session exists. Example: start in 90 s gives leftTime
     * 60000, so the countdown runs. Start in 20 s gives a negative value, so video opens at once.
     */
    @Override
    public void onAutoVideoCheck() {
        long current = System.currentTimeMillis();
        long startTime = lesson.getStartTime();
        long leftTime = startTime - current - 30 * 1000;
        boolean showCountDown = BaseApp.isServicer()
                && lesson.isSingleClass()
                && leftTime > 0
                && !SPUtil.getBoolean("class_room_video_default_open", true)
                && classRoom != null;
        if (showCountDown) {
            applyVideoState(AppInstances.getAccount().getUserId(), false, true);
            if (openCameraTask != null) {
                openCameraTask.startCountdown();
            }
        } else {
            applyVideoState(AppInstances.getAccount().getUserId(), true, true);
        }
    }

    /**
     * Built when the activity is created, so both camera types and initFaceUnityCamera report
     * through the same error path, which shows a toast and finishes.
     */
    private final OpenCameraFailureCallback openCameraFailureCallback = this::onOpenCameraError;

    /**
     * Colors are restored from the room's scores before the draw state is handled, so the strokes
     * use current user colors. On the client side, drawing is allowed only when isUserAudioEnabled
     * is false for this user.
     */
    @Override
    public void onWhiteBoardUpdate(ClassRoom classRoom, int operateType, String payload) {
        UserColors.getInstance().restoreColors(this.classRoom.getUserScores());
        whiteBoardManager.handleServiceDrawState(operateType, payload);

        if (!BaseApp.isServicer()) {
            if (whiteBoardController != null && this.classRoom != null) {
                whiteBoardController.setCanDrawLines(
                        !this.classRoom.isUserAudioEnabled(AppInstances.getAccount().getUserId()));
            }
        }

        if (whiteBoardController != null) {
            whiteBoardController.setPenColor(UserColors.getInstance().getColor2(AppInstances.getAccount().getUserId(), BaseApp.getAppType()), false);
        }
    }

    @Override
    public void onEffectSelected(Effect effect) {
        classRoom.setSticker(effect.h().toString());
    }

    @Override
    public void onPhotoSelected(InnerPhoto innerPhoto) {
        classRoom.onAudioButtonClick(innerPhoto);
    }

    /**
     * Each tile is refreshed from ClassRoom state. A floating view with video closes when its user
     * stops publishing; otherwise it follows the user's video flag. Only the user's own tile also
     * updates the camera icon, and the swatch list is then rebuilt from the room's user ids.
     */
    @Override
    public void onUserStatusUpdate(ClassRoom room) {
        for (Long uid : userViews.keySet()) {
            boolean isUserOnline = classRoom.isUserPublishing(uid);
            ClassRoomFloatingView floatingView = floatingViews.get(uid);
            if (floatingView != null && floatingView.getVideoView() != null) {
                if (!isUserOnline) {
                    floatingView.closeVideo();
                } else {
                    floatingView.setVideoOn(classRoom.isUserVideoEnabled(uid));
                }
            }
            ClassRoomUserView userView = getUserView(uid);
            userView.setEntered(classRoom.isRoomReady());
            userView.setOnLine(isUserOnline);
            userView.setBackground(classRoom.isUserSpeaking(uid));
            userView.setShowVideo(classRoom.isVideoVisible(uid));
            if (uid == AppInstances.getAccount().getUserId()) {
                updateCameraIcon(userView.getShowVideo());
            }
            userView.setAudioClosed(classRoom.isUserAudioOn(uid));
            userView.setPaintClosed(classRoom.isUserAudioEnabled(uid));
            userView.setPaintColor(classRoom.getUserStarCount(uid));
        }
        if (whiteBoardController != null) {
            whiteBoardController.setColorList(classRoom.getUserIds());
        }
    }

    /**
     * Returns null for a uid that never got a tile.
     */
    protected ClassRoomUserView getUserView(long uid) {
        return userViews.get(uid);
    }

    /**
     * Creates the engine's SurfaceView and tags it with its tile. showFloatingVideo later re-tags
     * it with the floating view and onVideoViewReady restores the tile. Servicer tiles take
     * touches, which can start floating video; client tiles take plain clicks.
     */
    private ClassRoomUserView addUserView(@NonNull MemberInfo memberInfo) {
        SurfaceView videoView = RTCEngineFactory.getInstance().getEngine().createVideoView();
        ClassRoomUserView userView = ClassRoomUserView.create(this, userViewsContainer, videoView);
        videoView.setTag(userView);
        userViewsContainer.addView(userView);
        userViews.put(memberInfo.getId(), userView);
        userView.setOnVideoFloatListener(this);
        userView.setChangeLevelClick(this::showLevelDialog);
        userView.setUser(memberInfo);
        if (BaseApp.isServicer()) {
            videoView.setOnTouchListener(this.studentTouchListener);
            userView.setOnTouchListener(this.studentTouchListener);
        } else {
            userView.setOnClickListener(this.studentClickListener);
        }
        return userView;
    }

    /**
     * Shown only for a positive lateness, and it cannot be dismissed by cancelling.
     */
    @Override
    public void showLateDialog(int lateMinutes) {
        if (lateMinutes > 0) {
            SDAlertDlg.show(getString(R.string.class_room_late_minute, lateMinutes),
                    ClassRoomActivity.this, null)
                    .setCancelable(false)
                    .setConfirmTextColor(R.color.main_green)
                    .setConfirmText(getString(R.string.dialog_button_i_see));
        }
    }

    /**
     * Releases the session first, then opens the builder screen 500 ms later. releaseResources
     * removes only the named runnables, so this lambda still runs.
     */
    @Override
    public void onClassFinished(long lessonId) {
        releaseResources();
        handler.postDelayed(() -> navigateToBuilder(lessonId), 500);
    }

    /**
     * Called from both onClassFinished and onDestroy. It clears the busy flag, stops the clock,
     * countdown and star timers, leaves the room, puts back the default video source, clears
     * restored colors and flushes statistics.
     */
    private void releaseResources() {

        if (BaseApp.isServicer()) {
            ServicerStatusManager.getInstance().setBusy(false);
        }

        handler.removeCallbacks(refreshInfoRunnable);
        if (openCameraTask != null) {
            openCameraTask.cancelCountdown();
        }

        handler.removeCallbacks(starAnimationRunnable);
        handler.removeCallbacks(checkLessonStartRunnable);

        if (classRoom != null) {
            classRoom.exitRoom(null);
            classRoom.setVideoSource(new AgoraDefaultSource());
        }

        UserColors.getInstance().restoreColors(null);

        RendaVelStatistics.flushStatistics();
    }

    /**
     * Always reports the finished class. A result carrying starCount is set only for a customer
     * who stayed at least 1500 s and earned a star. For example, a start 26 minutes ago gives 1560
     * s, which qualifies.
     */
    public void finishClass() {
        ClassRoomService service = (ClassRoomService) ARouter.getInstance().build("/talk/service/classroom").navigation();
        service.reportClassFinished(lesson.getLessonId(),
                lesson.getRoomId(),
                lesson.getServicerUid(),
                classRoom.getRoomUserCount(),
                lesson.getBeginTime(),
                new CoursePurchase(lesson.getKid(), lesson.getCourseType()));
        long duration = (System.currentTimeMillis() - lesson.getStartTime()) / 1000;
        int starCount = classRoom.getSelfStarCount();
        if (BaseApp.isCustomer() && duration >= 25 * 60 && starCount > 0) {
            Intent data = new Intent();
            data.putExtra("starCount", starCount);
            setResult(Activity.RESULT_OK, data);
        }
    }

    @Override
    public void onResumeRoom() {
        classRoom.stopAudioMixing();
    }

    /**
     * Does nothing when the layout lacks the paint or zoom controls. Both color panels are hidden
     * first and shown again only in paint mode with showColorPanel set. onPaintButtonClick passes
     * "panel currently hidden", so repeated taps open and close the panel.
     */
    public void setPaintMode(boolean isPaint, boolean showColorPanel) {
        if (paintColorButton == null || zoomImage == null) {
            return;
        }
        whiteBoardController.setCanDrawLines(isPaint);
        colorsLayout.setVisibility(View.GONE);
        colorArrowLayout.setVisibility(View.GONE);
        if (isPaint) {
            zoomImage.setImageResource(R.drawable.classroom_whiteboard_control_zoom_unselected);
            paintColorButton.setBackgroundResource(R.drawable.classroom_whiteboard_control_paint_selected);
            paintColorButton.setSelected(true);
            if (showColorPanel) {
                colorsLayout.setVisibility(View.VISIBLE);
                colorArrowLayout.setVisibility(View.VISIBLE);
            }
        } else {
            zoomImage.setImageResource(R.drawable.classroom_whiteboard_control_zoom_selected);
            paintColorButton.setBackgroundResource(R.drawable.classroom_whiteboard_control_paint_unselected);
            paintColorButton.setSelected(false);
        }
    }

    /**
     * Request code 1000. The final flag is true when the lesson has no course or its course type
     * is not kOfficialClass.
     */
    @Override
    public void onSelectCourseWare() {
        SelectCourseWareActivity.open(this,
                lesson.getCourseWares(),
                whiteBoardManager.getCurrentCourseWare(),
                1000, true,
                !ClassroomUserViewUtils.instance.isSingleUserLayout(lesson),
                lesson.getCourse() == null || lesson.getCourse().getType() != CourseType.kOfficialClass);
    }

    @Override
    public void hideLoading3() {
        XCProgressHUD.dismiss(this);
    }

    @Override
    public void setVoiceVisible(boolean isVisible) {
        if (voicePlayImage == null) {
            return;
        }
        if (isVisible) {
            voicePlayImage.setVisibility(View.VISIBLE);
        } else {
            voicePlayImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMuteIconState(boolean micOn) {
        if (micOn) {
            muteImage.setImageDrawable(ResourcesUtils.getDrawable(this, R.drawable.icon_mike_on));
        } else {
            muteImage.setImageDrawable(ResourcesUtils.getDrawable(this, R.drawable.icon_mike_off));
        }
    }

    @Override
    public void setPlayIconState(boolean isPlaying) {
        if (voicePlayImage == null) {
            return;
        }
        if (isPlaying) {
            voicePlayImage.setImageResource(R.drawable.classroom_whiteboard_control_pause);
        } else {
            voicePlayImage.setImageResource(R.drawable.classroom_whiteboard_control_play);
        }
    }

    /**
     * The server is told only when notifyServer is set. Picking a color also closes the swatch
     * panel.
     */
    @Override
    public void setPaintColor(int color, boolean notifyServer) {
        if (classRoom != null && notifyServer) {
            classRoom.setUserColor(color);
        }
        if (colorsLayout != null) {
            colorsLayout.setVisibility(View.GONE);
            colorArrowLayout.setVisibility(View.GONE);
        }
        if (paintColorButton != null) {
            paintColorButton.setPaintColor(color);
        }
    }

    /**
     * Request codes: 1000 is the courseware picker, 1002 the level dialog, 1003 chat, 1004 the
     * screen capture for a report. super is always called last, whatever the branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 1000) {
                InnerPhoto selectPhoto = (InnerPhoto) data.getSerializableExtra("selected_course_ware_photo");
                CourseWare selectCourseWare = (CourseWare) data.getSerializableExtra("selected_course_ware");
                // A position of -1 (the default) means a single photo was picked instead of a
                // courseware page. A local photo is uploaded. A remote one is loaded by URL and
                // recorded as a kChangeUrl draw state for the current courseware.
                int selectPosition = data.getIntExtra("selected_course_ware_position", -1);
                if (selectPosition >= 0) {
                    whiteBoardManager.switchContent(selectCourseWare, (InnerContent) selectCourseWare.getContents().get(selectPosition),
                            selectPosition);
                } else {
                    if (selectPhoto.isLocal()) {
                        setPictureContent(new Picture(selectPhoto.getOriginUrl()));
                    } else {
                        if (whiteBoardController != null) {
                            whiteBoardController.loadPhotoByUrl(selectPhoto.getOriginUrl(),
                                    selectPhoto.getAudioUrl());
                        }
                        whiteBoardManager.addDrawState(false, null, null, null,
                                InnerContent.fromPhoto(selectPhoto),
                                whiteBoardManager.getCurrentCourseWare().getId(),
                                WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend.DrawStateChangeType.kChangeUrl);
                    }
                }
            } else if (1002 == requestCode) {
                if (data != null) {
                    final ClassCourseLevel level = (ClassCourseLevel) data.getSerializableExtra("selected_course_level");
                    if (this.selectedMember != null && level != null) {
                        // On success the returned lesson replaces the current one and the
                        // courseware view is rebuilt. On failure the server message is shown as a
                        // toast.
                        ClassroomOperation.changeClassCourseLevel(this, lesson.getLessonId(),
                                this.selectedMember.getId(), level.getLevelId(), new ClassroomOperation.OnChangeClassCourseLevel() {
                                    @Override
                                    public void onLessonChanged(Lesson lesson) {
                                        ClassRoomActivity.this.lesson = lesson;
                                        whiteBoardManager.setLesson(ClassRoomActivity.this.lesson);
                                        whiteBoardManager.showCourseWare(true, true, false);
                                    }

                                    @Override
                                    public void onChangeLessonFailed(String errorMessage) {
                                        RendavelToastUtils.INSTANCE.showShort(errorMessage);
                                    }
                                });
                    }
                }
            } else if (requestCode == 1003) {
                chatOpened = false;
            } else if (requestCode == 1004) {
                ClassroomDialogUtils.INSTANCE.captureScreenForHelp(this, data, this::onReportIssue);
            }
        } else if (Activity.RESULT_CANCELED == resultCode) {
            if (requestCode == 1004) {
                showReportDialog(null);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setPictureContent(Picture picture) {
        if (picture != null) {
            ClassroomViewUpdateUtils.instance.uploadWhiteBoardImage(this, picture, whiteBoardController, whiteBoardManager);
        }
    }

    /**
     * Only the first report counts, because inited blocks later ones. In the single-user portrait
     * layout the sizes are swapped: 640x480 becomes videoWidth 480 and videoHeight 640. The
     * self-tile refresh goes through runOnUiThread, so this works from any thread.
     */
    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (inited) {
            return;
        }
        inited = true;

        if (ClassroomUserViewUtils.instance.isSingleUserLayout(lesson)) {
            videoWidth = height;
            videoHeight = width;
        } else {
            videoWidth = width;
            videoHeight = height;
        }

        if (classRoom != null) {
            classRoom.notifyVideoPositions();
        }

        postRefreshSelfView();
    }

    private void postRefreshSelfView() {
        runOnUiThread(this::refreshSelfView);
    }

    /**
     * Also gates onEffectJson, so effects are ignored until the first video size arrives.
     */
    private boolean inited = false;

    private ImageView stickerImage;

    /**
     * Any Throwable raised during setup goes to the camera failure callback, which shows a toast
     * and closes the activity.
     */
    @Override
    public void initFaceUnityCamera() {
        try {
            initFaceUnity();
        } catch (Throwable e) {
            openCameraFailureCallback.onOpenCameraFailure(e);
        }
    }

    /**
     * On API 23 and later, a buffered camera captures at 640x480, 15 fps, I420 into byte arrays,
     * with a rotation value chosen by role and a flag for the listed special device models. Older
     * versions use a 640x480 texture camera. Either camera becomes the session's video source.
     */
    private void initFaceUnity() {
        if (isFaceUnityEnabled()) {
            ARStickerManager.getInstance().setLogListener(this);
            if (AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.M)) {
                int mCameraTextureRotation = BaseApp.isCustomer() ? 1 : 2;
                CaptureParameters captureParameters = new CaptureParameters();
                captureParameters.width = 640;
                captureParameters.height = 480;
                captureParameters.fps = 15;
                captureParameters.pixelFormat = MediaIO.PixelFormat.I420.intValue();
                captureParameters.bufferType = MediaIO.BufferType.BYTE_ARRAY.intValue();
                faceUnityRenderer = new FURenderer.Builder(this)
                        .f(this)
                        .d(Effect.e())
                        .b(true)
                        .a();
                AgoraBufferedCamera2 bufferedCamera = new AgoraBufferedCamera2(this, captureParameters, faceUnityRenderer,
                        mCameraTextureRotation, OnlineConfig.getInstance().getSpecialCameraModels().contains(Build.MODEL));
                bufferedCamera.setFailureCallback(openCameraFailureCallback);
                bufferedCamera.useFrontCamera(true);
                classRoom.setVideoSource(bufferedCamera);
            } else {
                faceUnityRenderer = new FURenderer.Builder(this)
                        .f(this)
                        .d(Effect.e())
                        .b(false)
                        .a();
                TextureCamera textureCamera = new TextureCamera(this, 640, 480, faceUnityRenderer);
                textureCamera.setFailureCallback(openCameraFailureCallback);
                classRoom.setVideoSource(textureCamera);
            }
            faceUnityControl.setOnFaceUnityControlListener(faceUnityRenderer);
            if (BaseApp.isServicer()) {
                stickerImage.setVisibility(View.VISIBLE);
                stickerImage.setOnClickListener(this::onStickerClick);
                faceUnityControl.hide();
            }
        }
    }

    /**
     * The last effect accepted by onEffectJson. It is kept so that a repeat of the same effect
     * does not download or apply again.
     */
    private Effect currentEffect = null;

    /**
     * Acts only on the customer side, once video has started and a renderer exists. The bundle is
     * downloaded before it is applied, and metadata that fails to parse as JSON is printed and
     * dropped.
     */
    @Override
    public void onEffectJson(String effectMeta) {
        if (!inited) {
            return;
        }

        if (isFaceUnityEnabled() && faceUnityRenderer != null && !TextUtils.isEmpty(effectMeta) && BaseApp.isCustomer()) {
            try {
                Effect newEffect = Effect.f(new JSONObject(effectMeta));
                if (currentEffect != null && currentEffect.a().equals(newEffect.a())) {
                    return;
                }
                if (currentEffect != null) {
                    faceUnityRenderer.a();
                }
                currentEffect = newEffect;
                ARStickerManager.getInstance().downloadBundle(newEffect, () -> applyEffect(newEffect));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private boolean isFaceUnityEnabled() {
        return false;
    }

    @Override
    public void showToast(String msg) {
        RendavelToastUtils.INSTANCE.showShort(msg);
    }

    /**
     * The star's landing point is the tile's star anchor, offset by the left edges of the nested
     * containers. The vertical origin is the content container's top in the single-user layout and
     * the screen utility's video offset otherwise.
     */
    @Override
    public void playStarAnimation(long uid, int score, boolean shouldAnimate) {
        ClassRoomUserView view = getUserView(uid);
        Point bottom = view.getStarBottomPoint(contentContainer.getLeft() + materialContent.getLeft() + userViewsContainer.getLeft(), (ClassroomUserViewUtils.instance.isSingleUserLayout(lesson) ? contentContainer.getTop() : ClassroomScreenUtils.instance.getVideoLeft(this, lesson.getStudentCount() > 1)) + userViewsContainer.getTop());
        ClassroomStarAnimationUtils.instance.updateStars(this, view, starView, starContainer, getMRootView(),
                bottom, score, shouldAnimate);
    }

    /**
     * Unlocks the star button and plays the star sound asset.
     */
    @Override
    public void onStarAnimationEnd() {
        starClickLocked = false;
        if (classRoom != null) {
            classRoom.playAudio("/assets/star_music.mp3", true);
        }
    }

    /**
     * Converts pixels to fractions of the board. For example, x=300 on a 600-wide board gives 0.5,
     * and y includes the floating margin. When both fractions are under 0.002, x is raised to
     * 0.002, so (0.001, 0.001) is sent as (0.002, 0.001).
     */
    @Override
    public void onFloatingVideoMove(long uid, Point position) {
        float x = position.x * 1.0f / whiteBoardContainer.getWidth();
        float y = (position.y + ClassroomScreenUtils.instance.getFloatingMargin(this)) * 1.0f / whiteBoardContainer.getHeight();

        if (x < 0.002f && y < 0.002f) {
            x = 0.002f;
        }
        classRoom.setVideoPosition(uid, x, y);
    }

    /**
     * Reattaches the video view to the tile and restores the tile tag. For the user's own uid, the
     * tile is resized. On the servicer side, the stored position is reset.
     */
    @Override
    public void onVideoViewReady(View containerView, View videoView, long uid) {
        ClassRoomUserView userView = getUserView(uid);
        if (userView != null) {
            userView.setUpVideoView(videoView);
            videoView.setTag(userView);
        }

        if (AppInstances.getAccount().getUserId() == uid) {
            postRefreshSelfView();
        }

        if (BaseApp.isServicer()) {
            classRoom.resetVideoPosition(uid);
        }
    }

    /**
     * Skipped until the video size is known. There is one floating view per uid, inserted just
     * before the network banner so the banner draws on top.
     */
    @Override
    public void showFloatingVideo(View videoView, MemberInfo uid, double x, double y) {
        if (videoHeight * videoWidth == 0) {
            return;
        }
        ClassRoomFloatingView floatingView = floatingViews.get(uid.getId());
        int viewSize = ClassroomScreenUtils.instance.getFloatingVideoHeight(whiteBoardController);
        int areaSize = ClassroomScreenUtils.instance.getFloatingVideoOffset(this, whiteBoardController);
        if (floatingView == null) {
            floatingView = new ClassRoomFloatingView(this);
            floatingView.setOnCloseFloatingVideo(this);
            floatingView.setOnFloatingVideoMove(this);
            floatingView.setShowCloseButton(BaseApp.isServicer());
            floatingViews.put(uid.getId(), floatingView);
            whiteBoardContainer.addView(floatingView, whiteBoardContainer.indexOfChild(networkStatusView));
            if (BaseApp.isServicer()) {
                floatingView.setOnTouchListener(this.studentTouchListener);
            }
        }

        Bitmap placeHolderBitmap = BitmapUtil.drawableToBitmap(getResources().getDrawable(R.drawable.round_white));
        floatingView.setPlaceHolder(viewSize / 2, placeHolderBitmap);

        // Only the user's own video gets a size, scaled so the shorter side fills the view.
        // Example: 640x480 with viewSize 100 gives height 100 and width 640*100/480=133. Other
        // users pass 0 and 0.
        int width = 0, height = 0;
        if (AppInstances.getAccount().getUserId() == uid.getId()) {
            if (videoWidth > videoHeight) {
                height = viewSize;
                width = videoWidth * viewSize / videoHeight;
            } else {
                width = viewSize;
                height = videoHeight * viewSize / videoWidth;
            }
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewSize, areaSize);
        floatingView.setLayoutParams(layoutParams);
        floatingView.attachVideoView(videoView, uid, width, height);
        if (videoView != null) {
            videoView.setTag(floatingView);
        }
        // The reported starting position is the inverse of moveFloatingView's math. Example:
        // viewSize 100, areaSize 130, board 1000x800 gives x 0.05 and y 80/800=0.1, which moves
        // the view to the top-left corner.
        if (BaseApp.isServicer()) {
            if (floatingVideoEnabled) {
                float xPostion = viewSize * 1.0f / 2 / whiteBoardContainer.getWidth();
                float yPostion = (areaSize - viewSize / 2) * 1.0f / whiteBoardContainer.getHeight();
                classRoom.setVideoPosition(uid.getId(), xPostion, yPostion);
            }
        }
    }

    @Override
    public void onPaintModeReset() {
        if (BaseApp.isServicer()) {
            for (ClassRoomFloatingView view : floatingViews.values()) {
                view.closeVideo();
            }
            setPaintMode(true, false);
        }
    }

    /**
     * When the current account is the lesson's servicer, the status appears on that servicer's
     * tile. Everyone else sees the banner.
     */
    @Override
    public void onNetworkStatusChanged(NetWorkStatus status) {
        if (lesson.getServicerUid() == account.getUserId()) {
            ClassRoomUserView userView = getUserView(lesson.getServicerUid());
            if (userView != null) {
                userView.setNetworkStatus(status);
            }
        } else {
            updateNetworkStatus(status);
        }
    }

    /**
     * When the uid already has a floating video, a zero coordinate closes it and any other value
     * moves it. Otherwise, when the tile has video and the size is known, a non-zero position
     * takes the video out of the tile and moves the floating view. That move does nothing if no
     * floating view exists yet.
     */
    @Override
    public void onVideoPositionChanged(long uid, float x, float y) {
        ClassRoomUserView userView = getUserView(uid);
        ClassRoomFloatingView floatingView = floatingViews.get(uid);
        if (floatingView != null && floatingView.getVideoView() != null) {
            if (x * y == 0) {
                floatingView.closeVideo();
            } else {
                moveFloatingView(floatingView, x, y);
            }
        } else if (userView != null && userView.getVideoView() != null &&
                x * y != 0 && videoWidth * videoHeight != 0) {
            floatingVideoEnabled = false;
            userView.releaseVideoView();
            moveFloatingView(floatingViews.get(uid), x, y);
        }
    }

    @Override
    public void onCoursePopup(String reminder, long countDown) {
        UMAnalyticsHelper.onEvent(this, "Mini_Classroom", "两分钟后有课弹框弹出");
        // The popup countdown is given in seconds. It is stored in milliseconds, so 120 becomes
        // 120000, for the countdown task to read.
        countdownMillis = countDown * 1000;
        if (classRoom != null && lesson != null) {
            classRoom.reportLessonState(lesson.getLessonId(), 1);
        }
        ClassroomDialogUtils.INSTANCE.showClassReminderDialog(reminder, ClassRoomActivity.this, classRoom, lesson);
    }

    /**
     * x and y are fractions of the board. x marks the view's horizontal centre, and y sits height
     * minus width/2 below the top. Example: board 1000 wide, width 100, x 0.05 gives left 50, so
     * the view is placed at 0.
     */
    private void moveFloatingView(View floatingView, float x, float y) {
        if (floatingView == null) {
            return;
        }
        int width = ClassroomScreenUtils.instance.getFloatingVideoHeight(whiteBoardController);
        int height = ClassroomScreenUtils.instance.getFloatingVideoOffset(this, whiteBoardController);
        float left = x * whiteBoardContainer.getWidth();
        int top = (int) (y * whiteBoardContainer.getHeight() - (height - width / 2));
        floatingView.animate().setDuration(200).x((int) (left - width / 2)).y(top).start();
    }

    /**
     * Loads one uid at a time, removing the head of the list after either success or error and
     * recursing until the list is empty. Only successful lookups are stored.
     */
    private void fetchUserLevels(List<Long> uidList) {
        if (uidList == null || uidList.size() == 0) {
            return;
        }
        ClassroomOperation.getUserLevel(this, uidList.get(0), new ClassroomOperation.OnGetUserLevelListener() {
            @Override
            public void onLevelLoaded(String levelID) {
                userLevels.put(uidList.get(0), levelID);
                uidList.remove(0);
                fetchUserLevels(uidList);
            }

            @Override
            public void onError2(String errorMessage) {
                uidList.remove(0);
                fetchUserLevels(uidList);
            }
        });
    }

    /**
     * good hides the banner. bad and lost show their own text and queue a NetworkEvent client
     * action, stamped in 100 ms units (currentTimeMillis / 100). Any other status leaves the
     * banner as it is.
     */
    public void updateNetworkStatus(NetWorkStatus networkStatus) {

        if (networkStatus == NetWorkStatus.good) {
            networkStatusView.setVisibility(View.GONE);
        } else if (networkStatus == NetWorkStatus.bad) {
            networkStatusView.setVisibility(View.VISIBLE);
            networkStatusText.setText(R.string.class_room_bad_network);

            if (classRoom != null) {
                classRoom.addClientAction(new ClassroomAction(
                        AppInstances.getAccount().getUserId(), LocalIdCreator.getInstance().nextLocalId(),
                        ClassroomAction.ClassroomOperationType.NetworkEvent,
                        System.currentTimeMillis() / 100,
                        new ClassroomNetworkErr(
                                ClassroomNetworkErr.NetworkErrType.AgoraErr, "声网：网络不稳定", "").toJson()));
            }

        } else if (networkStatus == NetWorkStatus.lost) {
            networkStatusView.setVisibility(View.VISIBLE);
            networkStatusText.setText(R.string.class_room_network_lost);

            if (classRoom != null) {
                classRoom.addClientAction(new ClassroomAction(
                        AppInstances.getAccount().getUserId(), LocalIdCreator.getInstance().nextLocalId(),
                        ClassroomAction.ClassroomOperationType.NetworkEvent,
                        System.currentTimeMillis() / 100,
                        new ClassroomNetworkErr(
                                ClassroomNetworkErr.NetworkErrType.AgoraErr, "声网：网络连接失败", "").toJson()));
            }
        }
    }

    /**
     * Stays 0 until onCoursePopup runs. The countdown task reads it through getCountdownMillis.
     */
    private long countdownMillis = 0;
}
