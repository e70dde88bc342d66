/*
 * Runs the live classroom screen for one lesson. The lesson is read from the launching intent in
 * getLayoutResId, and initData then builds a ClassRoom and a WhiteBoardManager from it.
 * registerListeners makes this activity the ClassRoom's listener for room, video, audio, star,
 * network, floating-video and error events. Each callback updates per-user tiles and floating
 * videos, which live in the userViews and floatingViews maps keyed by user id. One main-thread
 * Handler repeats the title refresh and the teacher's star reminders, and releaseResources cancels
 * them and clears the teacher's busy status on destroy or on a lesson switch.
 */
package com.jalroria.classroom.old;

import android.content.Intent;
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
import com.jalroria.classroom.R;
import com.jalroria.classroom.level.SelectClassCourseLevelDialog;
import com.jalroria.classroom.old.classroomtasks.ClassroomActivityBaseInterface;
import com.jalroria.classroom.old.classroomtasks.ClassroomBackgroundObserver;
import com.jalroria.classroom.old.classroomtasks.ClassroomDialogUtils;
import com.jalroria.classroom.old.classroomtasks.ClassroomErrorUtils;
import com.jalroria.classroom.old.classroomtasks.ClassroomOpenCameraCountDownTask;
import com.jalroria.classroom.old.classroomtasks.ClassroomScreenUtils;
import com.jalroria.classroom.old.classroomtasks.ClassroomStarAnimationUtils;
import com.jalroria.classroom.old.classroomtasks.ClassroomUserViewUtils;
import com.jalroria.classroom.old.classroomtasks.ClassroomViewUpdateUtils;
import com.jalroria.classroom.old.classroomtasks.StudentViewClickListener;
import com.jalroria.classroom.old.classroomtasks.StudentViewTouchListener;
import com.jalroria.classroom.old.listeners.OnPhotoAudioStatusChanged;
import com.jalroria.classroom.old.manager.ClassRoom;
import com.jalroria.classroom.old.manager.WVCoursewareManager;
import com.jalroria.classroom.old.manager.WhiteBoardManager;
import com.jalroria.classroom.old.model.ClassroomAction;
import com.jalroria.classroom.old.model.ClassroomNetworkErr;
import com.jalroria.classroom.old.model.Lesson;
import com.jalroria.classroom.old.operation.ClassroomOperation;
import com.jalroria.classroom.old.whiteboard.WhiteBoardDrawStateControlLoop;
import com.jalroria.classroom.old.widgets.ClassRoomFloatingView;
import com.jalroria.classroom.old.widgets.ClassRoomUserView;
import com.jalroria.classroom.old.widgets.ClassRoomWhiteBoardControllerView;
import com.jalroria.classroom.old.widgets.ClassroomColorButton;
import com.jalroria.classroom.old.widgets.ClassroomStarView;
import com.jalroria.classroom.statistics.RendaVelStatistics;
import com.rendavel.classroom.faceunity.ar.ARControlView;
import com.rendavel.classroom.faceunity.manager.ARStickerManager;
import com.rendavel.face.component.FaceRenderProvider;
import com.rendavel.face.entity.Effect;
import com.rendavel.face.interfaces.IFaceRender;
import com.rendavel.onlineclass.classroom.model.NetWorkStatus;
import com.rendavel.onlineclass.resourcemanage.ClassCourseLevelDataManager;
import com.rendavel.rtc.camerakit.callback.OpenCameraFailureCallback;
import com.rendavel.rtc.rtc.RTCEngineFactory;
import com.obvalia.account.Account;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.BaseEventType;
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
import com.obvalia.utils.SPUtil;
import com.obvalia.utils.bitmap.BitmapUtil;
import com.obvalia.utils.dialog.SDAlertDlg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

import me.jessyan.autosize.internal.CustomAdapt;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassRoomActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> implements ClassroomActivityBaseInterface, CustomAdapt {
    /**
     * Public dimension resource id for the floating video size, exposed as a constant for other
     * classroom classes; nothing in this activity reads it.
     */
    public static final int FLOAT_VIEW_DIMEN = R.dimen.classroom_floating_view_size;

    private final Account account = AccountImpl.instance();
    private Lesson lesson;
    private ClassRoom classRoom;
    private RelativeLayout videoLayout;
    private ClassRoomWhiteBoardControllerView whiteBoardController;
    private WhiteBoardManager whiteBoardManager;
    private ViewGroup topContainer;
    private ViewGroup videoContainer;
    private ViewGroup userViewContainer;
    private ViewGroup teacherContainer;
    private ImageView backButton;
    private ImageView classroomIcon;
    private TextView subtitleText;
    private TextView titleText;
    private TextView helpButton;
    private TextView networkStatusText;
    /**
     * Tile for every participant added through addUserView, keyed by user id; the update loops
     * call methods on each entry without a null check, so every id here must map to a view.
     */
    private final HashMap<Long, ClassRoomUserView> userViews = new HashMap<>();
    /**
     * Floating video views, created lazily in onVideoFloat and kept for reuse after being closed.
     */
    private final HashMap<Long, ClassRoomFloatingView> floatingViews = new HashMap<>();
    /**
     * Level text per student id, filled one id at a time by fetchUserLevels and handed to
     * StudentViewClickListener.
     */
    private final HashMap<Long, String> userLevels = new HashMap<>();
    private ViewGroup starContainer;
    private ClassroomStarView starView;
    private ClassroomBackgroundObserver backgroundObserver;
    private ImageView effectButton;
    private ARControlView arControlView;
    private ImageView videoToggleButton;
    private TextView tgText;
    private ImageView miniToggleIcon;
    private ImageView micIcon;
    private ImageView paintIcon;
    private ClassroomColorButton paintButton;
    private ImageView cameraIcon;
    private ImageView moreButton;
    private ViewGroup chatContainer;
    private ImageView chatBadge;
    private View overlayView;
    private ListView studentListView;
    private LinearLayout colorListLayout;
    private LinearLayout colorPanelLayout;
    private ImageView allOnOffButton;
    private ImageView actionButton;
    private View networkStatusView;
    private String userRemark; // 备注

    /**
     * Size of the local camera frame, set once in onVideoSizeReady and swapped in portrait; zero
     * until then, which onVideoFloat and onFloatingVideoPositionChanged treat as not ready.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Read and written by ClassroomErrorUtils through getVideoAllowed and setVideoAllowed;
     * initData resets it to false.
     */
    private boolean videoAllowed;
    private boolean sizeReady = false;
    /**
     * Set by StudentViewTouchListener; when true, the teacher's onVideoFloat broadcasts a default
     * position for the new floating view.
     */
    private boolean followFloating = false;
    /**
     * True while the chat screen opened from onChatClick is showing, so incoming chat events do
     * not light the badge.
     */
    private boolean chatOpened = false;
    /**
     * Blocks a second star send until onStarAnimationEnd clears it.
     */
    private boolean starAnimating = false;
    private MemberInfo selectedMember = null;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Start time of the next lesson in milliseconds, from onNextLessonSoon, read by the camera
     * countdown task through getCountdownStartTime.
     */
    private long countdownMillis = 0;
    private IFaceRender faceRender;
    private Effect lastEffect = null;
    private ClassroomOpenCameraCountDownTask cameraCountDownTask = null;
    private View.OnClickListener clickListener = null;
    private View.OnTouchListener touchListener = null;

    // Reminds the teacher to send stars every four minutes while the star count is below five
    private final Runnable starAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing itself first keeps a single pending copy even when onStarClick has also
            // posted this runnable.
            mainHandler.removeCallbacks(this);

            // Once five stars have been sent the runnable is not posted again, so the reminder
            // chain ends until onStarClick restarts it.
            if (BaseApp.isTeacher() && classRoom.getSentStarCount() < 5) {
                ClassroomStarAnimationUtils.INSTANCE.remindStar(ClassRoomActivity.this, actionButton, 3);
                mainHandler.postDelayed(this, 4 * 60 * 1000);
            }
        }
    };
    // Waits until the lesson has started before the star reminders begin
    private final Runnable checkStarRunnable = new Runnable() {
        @Override
        public void run() {
            // For a teacher this runnable checks once a minute; when the lesson has started it
            // hands over to starAnimationRunnable, which fires four minutes later.
            mainHandler.removeCallbacks(this);

            if (!BaseApp.isTeacher() || isClassStarted()) {
                mainHandler.postDelayed(starAnimationRunnable, 4 * 60 * 1000);
            } else {
                mainHandler.postDelayed(this, 60 * 1000);
            }
        }
    };
    /**
     * Refreshes the title and subtitle every 500 ms from initViews until releaseResources removes
     * it, so time-based title text stays current.
     */
    private final Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            refreshBoardViews();
            mainHandler.removeCallbacks(countDownRunnable);
            mainHandler.postDelayed(countDownRunnable, 500);
        }
    };
    /**
     * Any camera or engine setup failure ends in onOpenCameraError on the UI thread, which shows a
     * toast and finishes the activity.
     */
    private final OpenCameraFailureCallback openCameraFailureCallback = e -> postOpenCameraError(e);

    /**
     * Reports the finished lesson to the classroom service, then picks the activity result for a
     * student.
     */
    public void finishWithStarCount() {

        ClassRoomService service = (ClassRoomService) ARouter.getInstance()
                .build("/classroom/service/classroom")
                .navigation();
        service.onLessonEnd(lesson.getLessonId(), lesson.getRoomId(),
                lesson.getTeacherId(), classRoom.getSentStarCount(), lesson.getStartTime(),
                new CoursePurchase(lesson.getCourseId(), lesson.courseType()));

        // Elapsed time since the local start, converted to seconds.
        long duration = System.currentTimeMillis() - lesson.getStartTimeLocalMs();
        duration /= 1000;
        int starCount = classRoom.getReceivedStarCount();

        // A student who stayed at least 1500 s (25 minutes) and received stars returns RESULT_OK
        // (-1) with the count; for example, 1800 s and 3 stars gives starCount 3, while 1200 s
        // sets no result.
        if (BaseApp.isStudent() && duration >= 1500 && starCount > 0) {
            Intent intent = new Intent();
            intent.putExtra("starCount", starCount);
            this.setResult(-1, intent);
        }
    }

    /**
     * Passed as a Kotlin function to StudentViewClickListener; it returns null in place of a Unit
     * value, as do the other Unit-returning adapters in this class.
     */
    private Unit startCameraCountDown() {
        ClassroomOpenCameraCountDownTask task = this.cameraCountDownTask;
        if (task != null) {
            task.start();
        }
        return null;
    }

    private Long getCountdownStartTime() {
        return countdownMillis;
    }

    private Unit setFollowFloating(Boolean follow) {
        followFloating = follow;
        return null;
    }

    private Unit setVideoShowFromChange(Long userId, Boolean show, Boolean sendMsg) {
        setVideoShow(userId, show, sendMsg);
        return null;
    }

    private void setCameraIcon(boolean open) {
        videoToggleButton.setImageResource(open ? R.drawable.classroom_camera_on : R.drawable.classroom_camera_off);
    }

    /**
     * Applies the show flag locally; when sendMsg is set, it also tells the room the negated flag
     * for userId, so hiding the video sends true.
     */
    private void setVideoShow(long userId, boolean show, boolean sendMsg) {
        classRoom.setLocalVideoShow(show);
        if (sendMsg) {
            classRoom.sendVideoStatus(userId, !show);
        }
    }

    /**
     * Resizes the current user's own tile to the camera size found in onVideoSizeReady; does
     * nothing before that tile exists.
     */
    private void refreshSelfView() {
        ClassRoomUserView selfUserView = (ClassRoomUserView) userViews.get(AccountImpl.instance().getUserId());
        if (selfUserView != null) {
            ClassroomUserViewUtils.INSTANCE.sizeUserView(this, selfUserView, lesson, videoWidth, videoHeight);
        }
    }

    /**
     * Callers such as onVideoViewReady and onVideoSizeReady come from ClassRoom callbacks, so the
     * resize is posted to the UI thread.
     */
    private void refreshSelfViewOnUi() {
        runOnUiThread(() -> refreshSelfView());
    }

    private Unit setVideoShowFromStudent(Long userId, Boolean show, Boolean sendMsg) {
        setVideoShow(userId, show, sendMsg);
        return null;
    }

    /**
     * True once the local clock is past the lesson's local start time; false while the lesson is
     * null or the start is still ahead.
     */
    private boolean isClassStarted() {
        return lesson != null && System.currentTimeMillis() - lesson.getStartTimeLocalMs() > 0;
    }

    /**
     * Hands the room a map from user id to each tile's render view; the cast requires every tile's
     * video view to be a SurfaceView.
     */
    private void updateVideoViews() {
        Set<Long> userIds = userViews.keySet();
        Map<Long, SurfaceView> videoViewMap = new HashMap<>();

        for (Long userId : userIds) {
            ClassRoomUserView userView = getUserView(userId);
            videoViewMap.put(userId, (SurfaceView) userView.getVideoView());
        }

        classRoom.setVideoViews(videoViewMap);
    }

    private boolean isSingleClass() {
        return lesson.isSingleClass();
    }

    /**
     * Remembers the member before the dialog opens, because the result with request code 1002 in
     * onActivityResult reads selectedMember to know whose level to change. The dialog opens only
     * when the lesson's current level is found among the loaded course levels.
     */
    private void showLevelDialog(MemberInfo memberInfo) {
        ClassCourseLevelDataManager manager = ClassCourseLevelDataManager.INSTANCE;
        ClassCourseLevel currLevel = manager.getLevel(lesson.getCourseId(), lesson.getLevel());
        selectedMember = memberInfo;
        if (currLevel != null) {
            new SelectClassCourseLevelDialog(memberInfo, userRemark, manager.getLevels(lesson.getCourseId()), currLevel, this, 1002, null, null).show();
        }
    }

    private void updatePictureOnBoard(Picture picture) {
        if (picture != null) {
            ClassroomViewUpdateUtils.INSTANCE.updatePicture(this, picture, whiteBoardController, whiteBoardManager);
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Toggles the status text; showStatusText and hideStatusText also swap the expand or collapse
     * icon and log the click.
     */
    private void onMiniToggleClick(View view) {
        if (tgText.getVisibility() == View.VISIBLE) {
            hideStatusText("TG 按钮点击");
        } else {
            showStatusText("TG 按钮点击");
        }
    }


    private void onUndoClick(View view) {
        whiteBoardController.undo();
    }

    private void onRedoClick(View view) {
        whiteBoardController.redo();
    }

    private void onPlayClick(View view) {
        whiteBoardController.play();
    }

    /**
     * Flips only the local video of the current user; it passes id 0 with sendMsg false, so no
     * status message is sent and the id goes unused.
     */
    private void onVideoToggleClick(View view) {
        if (getUserView(AccountImpl.instance().getUserId()) != null) {
            setVideoShow(0, !getUserView(AccountImpl.instance().getUserId()).getShowVideo(), false);
        }
    }

    private boolean isEffectEnabled() {
        return false;
    }

    /**
     * Turns drawing on and shows the color picker only when it is hidden, so a second tap hides it
     * again while drawing stays on.
     */
    private void onPaintClick(View view) {
        setPaintMode(true, colorListLayout.getVisibility() != View.VISIBLE);
    }

    /**
     * Does nothing when the layout lacks the paint button or icon. Both color panels are hidden
     * first and shown again only when drawing is on and the picker is wanted, so turning drawing
     * off always closes them.
     */
    public void setPaintMode(boolean canDraw, boolean showPickColor) {
        if (paintButton == null || paintIcon == null) {
            return;
        }
        whiteBoardController.setCanDrawLines(canDraw);
        colorListLayout.setVisibility(View.GONE);
        colorPanelLayout.setVisibility(View.GONE);
        if (canDraw) {
            paintIcon.setImageResource(R.drawable.classroom_paint_on);
            paintButton.setBackgroundResource(R.drawable.classroom_paint_button_selected_bg);
            paintButton.setSelected(true);
            if (showPickColor) {
                colorListLayout.setVisibility(View.VISIBLE);
                colorPanelLayout.setVisibility(View.VISIBLE);
            }
        } else {
            paintIcon.setImageResource(R.drawable.classroom_paint_off);
            paintButton.setBackgroundResource(R.drawable.classroom_paint_button_bg);
            paintButton.setSelected(false);
        }
    }

    private void onPaintCloseClick(View view) {
        UMAnalyticsHelper.onEvent(this, "Mini_Classroom", "放大按钮点击");
        setPaintMode(false, false);
    }

    /**
     * Opens the chat screen with request code 1003; chatOpened stays true until onActivityResult
     * clears it, and the badge is cleared right away.
     */
    private void onChatClick(View view) {
        chatOpened = true;
        UMAnalyticsHelper.onEvent(this, "Mini_Classroom", "点击消息按钮");
        ARouter.getInstance().build("/message/activity/classroom/chat")
                .withSerializable("group", new Group(lesson.getDialogId()))
                .withString("chat_title", lesson.getTitle())
                .withBoolean("portrait", ClassroomUserViewUtils.INSTANCE.isPortrait(lesson))
                .navigation(ClassRoomActivity.this, 1003);
        chatBadge.setVisibility(View.GONE);
    }

    private Unit onLevelSelected(Long userId, ClassCourseLevel selectLevel) {
        onChangeLevel(userId, selectLevel);
        return null;
    }

    private void onEffectClick(View view) {
        UMAnalyticsHelper.onEvent(this, "Mini_Classroom", "点击特效");
        arControlView.showEffectPanel();
    }

    private void applyEffect(Effect effect) {
        faceRender.setEffect(effect);
    }

    /**
     * Logs which action the tap means from the current mute state, then lets the room flip every
     * participant's audio.
     */
    private void onAllOpenClick(View view) {
        if (classRoom.isAllMuted()) {
            UMAnalyticsHelper.onEvent(this, "Mini_Classroom", "全部开麦按钮点击");
        } else {
            UMAnalyticsHelper.onEvent(this, "Mini_Classroom", "全部关麦按钮点击");
        }
        classRoom.toggleAllAudio();
    }

    /**
     * Sends one star per tap while no star animation is running, then restarts the four-minute
     * reminder so it counts from this send.
     */
    private void onStarClick(View view) {
        if (starAnimating) {
            return;
        }

        starAnimating = true;
        classRoom.sendStar();

        mainHandler.removeCallbacks(starAnimationRunnable);
        mainHandler.postDelayed(starAnimationRunnable, 4 * 60 * 1000);
    }

    /**
     * Teachers get the teacher help dialog, built with the current courseware and sheet ids;
     * students get the general help dialog.
     */
    private void onHelpClick(View view) {
        UMAnalyticsHelper.onEvent(this, "Mini_Classroom", "帮助弹框弹出");
        if (BaseApp.isTeacher()) {
            showClassroomDialog(null);
        } else {
            ClassroomDialogUtils.INSTANCE.showHelpDialog(this, getString(R.string.classroom_help_title), getString(R.string.classroom_help_message), getString(R.string.classroom_help_confirm), classRoom, lesson);
        }
    }

    /**
     * Lets StudentViewTouchListener turn a tap it detects into the same action as a click on the
     * tile.
     */
    private Unit onStudentTouch(View view) {
        clickListener.onClick(view);
        return null;
    }

    /**
     * Camera failure ends the classroom: a toast, a log line with the error message or a fixed
     * text when the error is null, then finish.
     */
    private void onOpenCameraError(Throwable e) {
        RendavelToastUtils.INSTANCE.showToast(getResources().getString(R.string.classroom_open_camera_failed));

        TKLog.error("classroom", e == null ? "open camera error" : e.getLocalizedMessage());

        this.finish();
    }

    /**
     * Hops to the UI thread so the toast and finish run there whatever thread reported the
     * failure.
     */
    private void postOpenCameraError(Throwable e) {
        runOnUiThread(() -> onOpenCameraError(e));
    }

    /**
     * Opens the classroom builder for another lesson with the course type and a flag asking it to
     * finish this activity; without a course nothing opens.
     */
    private void openClassroomBuilder(long lessonId) {
        if (lesson.getCourse() == null) {
            return;
        }
        Param param = new Param();
        param.put("lessonId", lessonId);
        param.put("courseType", lesson.getCourse().getCourseType().value());
        param.put("finishParentActivity", true);
        RouterConstants.INSTANCE.openService(this, "/classroom/service/classroom/builder", param);
    }

    private Boolean getVideoAllowed() {
        return videoAllowed;
    }

    private Unit setVideoAllowed(Boolean allowed) {
        videoAllowed = allowed;
        return null;
    }

    /**
     * A student applies a teacher's face effect only after the video size is known and a renderer
     * exists. An effect with the same id as the last one is ignored, so repeats do not download
     * again. The sticker is downloaded before it is applied, and a content string that is not
     * valid JSON is printed and dropped.
     */
    @Override
    public void onReceiveEffect(String content) {
        if (!sizeReady || !isEffectEnabled() || faceRender == null || TextUtils.isEmpty(content) || !BaseApp.isStudent()) {
            return;
        }

        try {
            Effect effect = Effect.fromJson(new JSONObject(content));
            if (lastEffect != null && lastEffect.getId().equals(effect.getId())) {
                return;
            } else {
                lastEffect = effect;
            }

            ARStickerManager.getInstance().download(effect, () -> applyEffect(effect));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void refreshBoardViews() {
        ClassroomViewUpdateUtils.INSTANCE.updateTitle(this, lesson, classRoom, titleText, subtitleText);
    }

    @Override
    public boolean checkIsBaseOnWidth() {
        return isBaseOnWidth();
    }

    @Override
    protected int getLayoutResId() {
        // The lesson is first assigned here from the intent extra; initData returns false while it
        // is null, and the layout choice depends on its orientation.
        lesson = (Lesson) getIntent().getSerializableExtra("ExtraKeyLesson");
        return ClassroomUserViewUtils.INSTANCE.isPortrait(lesson) ? R.layout.activity_classroom_portrait : R.layout.activity_classroom;
    }

    /**
     * New text always starts hidden; the toggle icon shows in its expand state only when there is
     * text to reveal.
     */
    @Override
    public void setTgText(String text) {
        if (tgText == null) {
            return;
        }

        tgText.setVisibility(View.INVISIBLE);
        tgText.setText(text);

        if (!TextUtils.isEmpty(text)) {
            miniToggleIcon.setVisibility(View.VISIBLE);
            miniToggleIcon.setImageResource(R.drawable.classroom_tg_expand);
        } else {
            miniToggleIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void showStatusText(String openUmEvent) {
        if (tgText == null) {
            return;
        }

        UMAnalyticsHelper.onEvent(this, "Mini_Classroom", openUmEvent);
        tgText.setVisibility(View.VISIBLE);
        miniToggleIcon.setImageResource(R.drawable.classroom_tg_collapse);
    }

    private void hideStatusText(String openUmEvent) {
        if (tgText == null) {
            return;
        }

        UMAnalyticsHelper.onEvent(this, "Mini_Classroom", openUmEvent);
        tgText.setVisibility(View.INVISIBLE);
        miniToggleIcon.setImageResource(R.drawable.classroom_tg_expand);
    }

    @Override
    public void onLoadingFinished() {
        XCProgressHUD.dismiss(this);
    }

    /**
     * Runs after getViews and initData have set the views, lesson and classRoom used below.
     */
    @Override
    protected void initViews() {
        if (topContainer != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) topContainer.getLayoutParams();
            // With an immersive window the top bar moves down by the status bar height, full in
            // portrait and halved in landscape; a 48 px status bar gives a 24 px margin in
            // landscape.
            int divideRate = ClassroomUserViewUtils.INSTANCE.isPortrait(lesson) ? 1 : 2;

            if (ImmersionUtil.INSTANCE.isImmersive()) {
                lp.topMargin = AndroidPlatformUtil.getStatusBarHeight(this) / divideRate;
            } else {
                lp.topMargin = AndroidPlatformUtil.dpToPx(0, this);
            }

            topContainer.setLayoutParams(lp);
        }

        // The listeners are built before any tile is added, because addUserView attaches
        // touchListener or clickListener to each new tile.
        cameraCountDownTask = new ClassroomOpenCameraCountDownTask(
                this, userViews, lesson, classRoom, mainHandler, this::getCountdownStartTime,
                (userId, show, sendMsg) -> setVideoShowFromStudent(userId, show, sendMsg));
        clickListener = new StudentViewClickListener(
                ClassRoomActivity.this, classRoom, lesson, userLevels,
                this::startCameraCountDown, (userId, show, sendMsg) -> setVideoShowFromChange(userId, show, sendMsg));
        touchListener = new StudentViewTouchListener(
                videoContainer, lesson, this::setFollowFloating, this::onStudentTouch);

        whiteBoardController.setTKLogTag("classroom photo");
        whiteBoardController.setRoomId(lesson.getRoomId());
        whiteBoardController.setOnPhotoTagAction(this);
        whiteBoardController.setOnClickChangePhoto(this);
        whiteBoardController.setOnPhotoAudioAction(this);
        whiteBoardController.setOnCourseWareChangeListener(this);
        ClassroomViewUpdateUtils.INSTANCE.setClassroomIcon(this, lesson, classroomIcon);
        whiteBoardController.setShowControlButtonsForTeacher(BaseApp.isTeacher() && !ClassroomUserViewUtils.INSTANCE.isPortrait(lesson));
        if (this.paintButton != null) {
            this.paintButton.setPaintColor(UserColors.instance().getSpecifiedColor(AccountImpl.instance().getUserId(), BaseApp.getRole()));
        }
        // Order matters here: the tile container is laid out, then the board area, then the
        // teacher and student tiles are added, and only then can updateVideoViews hand all render
        // views to the room.
        ClassroomUserViewUtils.INSTANCE.layoutUserViews(this, lesson, userViewContainer, videoLayout);
        layoutVideoContainer();
        ClassroomUserViewUtils.INSTANCE.addTeacherView(this, lesson, memberInfo -> addUserView(memberInfo));
        ClassroomUserViewUtils.INSTANCE.addStudentViews(this, lesson, memberInfo -> addUserView(memberInfo));
        updateVideoViews();
        refreshBoardViews();
        if (lesson.isSingleClass()) {
            helpButton.setVisibility(View.VISIBLE);
            classRoom.initSingleClass();
        } else {
            helpButton.setVisibility(View.GONE);
        }
        if (isEffectEnabled()) {
            if (BaseApp.isTeacher()) {
                effectButton.setVisibility(View.VISIBLE);
                effectButton.setOnClickListener(this::onEffectClick);
                arControlView.setup();
            } else {
                effectButton.setVisibility(View.GONE);
            }
        } else {
            effectButton.setVisibility(View.GONE);
        }
        // Teachers get the mute-all button in group classes and the star button in single classes,
        // and never the camera toggle. Students see the star display in single classes and the
        // camera toggle only in group classes.
        if (BaseApp.isTeacher()) {
            if (lesson.isSingleClass()) {
                allOnOffButton.setVisibility(View.GONE);
            } else {
                allOnOffButton.setVisibility(View.VISIBLE);
            }
            videoToggleButton.setVisibility(View.GONE);
            if (isSingleClass()) {
                actionButton.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.GONE);
            }
            actionButton.setOnClickListener(this::onStarClick);
            allOnOffButton.setOnClickListener(this::onAllOpenClick);
        } else {
            if (isSingleClass()) {
                starView.setVisibility(View.VISIBLE);
            }

            if (lesson.isSingleClass()) {
                videoToggleButton.setVisibility(View.GONE);
            } else {
                videoToggleButton.setVisibility(View.VISIBLE);
            }
            allOnOffButton.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            videoToggleButton.setOnClickListener(this::onVideoToggleClick);
        }
        whiteBoardController.setWhiteBoardManager(whiteBoardManager);
        whiteBoardController.setNeedCorner(!ClassroomUserViewUtils.INSTANCE.isPortrait(lesson));
        // Starts the 500 ms title refresh loop.
        mainHandler.postDelayed(countDownRunnable, 500);
        chatContainer.setOnClickListener(this::onChatClick);
    }

    @Override
    protected boolean initData() {
        if (this.lesson == null) {
            return false;
        }
        RendaVelStatistics.start(this.lesson.getRoomId());
        // Video starts disallowed; ClassroomErrorUtils changes it through setVideoAllowed.
        this.videoAllowed = false;
        this.classRoom = new ClassRoom(this, this.lesson.getRoomId(), this.lesson.getTeacherId(), this.lesson.getStudentCount());
        WVCoursewareManager wvCoursewareManager = WVCoursewareManager.create("classroom photo");
        wvCoursewareManager.setRoomId(this.lesson.getRoomId());
        this.whiteBoardManager = new WhiteBoardManager(this, this.lesson, wvCoursewareManager);
        this.whiteBoardManager.refresh(true, false, true);
        this.whiteBoardManager.setLogTag("classroom photo");
        // A copy is passed because fetchUserLevels removes ids from the list as it works through
        // them.
        ArrayList<Long> allUserIds = new ArrayList<>(lesson.getStudentIds());
        this.fetchUserLevels(allUserIds);
        ClassroomScreenUtils.INSTANCE.init(this);
        ClassCourseLevelDataManager.INSTANCE.load(this.lesson.getCourseId());
        return true;
    }

    // Loads the levels one user at a time, removing each id once it is handled
    private void fetchUserLevels(List<Long> userIds) {
        // An empty or null list ends the chain.
        if (userIds == null || userIds.size() == 0) {
            return;
        }

        // Each result starts the next request, so the calls run one at a time; for ids [7, 9], 7
        // is requested, stored and removed, then 9, and the chain stops at the empty list. A
        // failed id is skipped and gets no entry.
        ClassroomOperation.getUserLevel(this, userIds.get(0), new ClassroomOperation.OnGetUserLevelListener() {
            @Override
            public void onSuccess(String userLevel) {
                ClassRoomActivity.this.userLevels.put(userIds.get(0), userLevel);
                userIds.remove(0);
                ClassRoomActivity.this.fetchUserLevels(userIds);
            }

            @Override
            public void onFailure(String message) {
                userIds.remove(0);
                ClassRoomActivity.this.fetchUserLevels(userIds);
            }
        });
    }

    @Override
    public boolean supportDataBinding() {
        return false;
    }

    /**
     * Looks up every view by id; the white board controller and maximize button are set up here as
     * well.
     */
    @Override
    protected void getViews() {
        topContainer = (ViewGroup) findViewById(R.id.top_container);
        backButton = (ImageView) findViewById(R.id.back_button);
        classroomIcon = (ImageView) findViewById(R.id.classroom_icon);
        helpButton = (TextView) findViewById(R.id.help_button);
        subtitleText = (TextView) findViewById(R.id.subtitle_text);
        titleText = (TextView) findViewById(R.id.title_text);
        userViewContainer = (ViewGroup) findViewById(R.id.user_view_container);
        teacherContainer = (ViewGroup) findViewById(R.id.teacher_container);
        videoLayout = (RelativeLayout) findViewById(R.id.video_layout);
        videoToggleButton = (ImageView) findViewById(R.id.video_toggle_button);
        allOnOffButton = (ImageView) findViewById(R.id.all_on_off_button);
        actionButton = (ImageView) findViewById(R.id.action_button);
        chatBadge = (ImageView) findViewById(R.id.chat_badge);
        chatContainer = (ViewGroup) findViewById(R.id.chat_container);
        starView = (ClassroomStarView) findViewById(R.id.star_view);
        starContainer = (ViewGroup) findViewById(R.id.star_container);
        overlayView = findViewById(R.id.overlay_view);
        studentListView = (ListView) findViewById(R.id.student_list_view);
        effectButton = (ImageView) findViewById(R.id.effect_button);
        arControlView = (ARControlView) findViewById(R.id.ar_control_view);
        networkStatusView = findViewById(R.id.network_status_view);
        networkStatusText = (TextView) findViewById(R.id.network_status_text);
        whiteBoardController = (ClassRoomWhiteBoardControllerView) findViewById(R.id.white_board_controller);
        whiteBoardController.setUmengEvent("Mini_Classroom");
        videoContainer = (ViewGroup) findViewById(R.id.video_container);

        ImageView maximizeButton = (ImageView) findViewById(R.id.maximize_button);
        maximizeButton.setImageDrawable(BitmapUtil.getColorDrawable(this, R.color.classroom_icon_tint));

        tgText = (TextView) findViewById(R.id.tg_text);
        miniToggleIcon = (ImageView) findViewById(R.id.mini_toggle_icon);
        micIcon = (ImageView) findViewById(R.id.mic_icon);
        paintIcon = (ImageView) findViewById(R.id.paint_icon);
        paintButton = (ClassroomColorButton) findViewById(R.id.paint_button);
        cameraIcon = (ImageView) findViewById(R.id.camera_icon);
        moreButton = (ImageView) findViewById(R.id.more_button);
        colorListLayout = (LinearLayout) findViewById(R.id.color_list_layout);
        colorPanelLayout = (LinearLayout) findViewById(R.id.color_panel_layout);
    }

    @Override
    protected void registerListeners() {
        helpButton.setOnClickListener(this::onHelpClick);
        this.classRoom.setRoomListener(this);
        this.classRoom.setStarListener(this);
        this.classRoom.setNetworkListener(this);
        this.classRoom.setVideoListener(this);
        this.classRoom.setAudioListener(this);
        this.classRoom.setColorListener(this);
        this.classRoom.setEffectListener(this);
        this.classRoom.setLessonListener(this);
        this.classRoom.setMessageListener(this);
        this.classRoom.setErrorListener(this);
        this.classRoom.setUserListener(this);
        this.classRoom.setMixStreamListener(this);
        this.classRoom.setPaintListener(this);
        this.classRoom.setFloatingVideoListener(this);
        this.classRoom.setLoadingListener(this);
        this.classRoom.setLogListener(this);
        this.classRoom.setStatusListener(this);
        this.classRoom.setPhotoAudioListener(new OnPhotoAudioStatusChanged() {
            @Override
            public void onPhotoAudioOn() {
                if (whiteBoardController != null) {
                    whiteBoardController.startPhotoAudio();
                }
            }

            @Override
            public void onPhotoAudioOff() {
                if (whiteBoardController != null) {
                    whiteBoardController.stopPhotoAudio();
                }
            }
        });
        this.backButton.setOnClickListener(this::onBackClick);
        if (miniToggleIcon != null) {
            this.miniToggleIcon.setOnClickListener(this::onMiniToggleClick);
        }

        if (ClassroomUserViewUtils.INSTANCE.isPortrait(lesson)) {
            // In portrait the bottom buttons drive the board: the more button plays, the camera
            // icon undoes, the mic icon redoes, the paint button opens the picker and the paint
            // icon turns drawing off.
            moreButton.setOnClickListener(this::onPlayClick);
            cameraIcon.setOnClickListener(this::onUndoClick);
            micIcon.setOnClickListener(this::onRedoClick);
            paintButton.setOnClickListener(this::onPaintClick);
            paintIcon.setOnClickListener(this::onPaintCloseClick);
        }
    }

    /**
     * Design size of 375 dp for the screen-adaptation library, used through getBaseSizeInDP.
     */
    @Override
    public float getSizeInDp() {
        return 375.0F;
    }

    @Override
    public boolean isBaseOnWidth() {
        // 1 is SCREEN_ORIENTATION_PORTRAIT, so sizes adapt by width in portrait and by height
        // otherwise.
        return this.getRequestedOrientation() == 1;
    }

    @Override
    public float getBaseSizeInDP() {
        return this.getSizeInDp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a room, because initData returned false, no observer, loading indicator or room
        // entry is set up.
        if (this.classRoom == null) {
            return;
        }
        this.backgroundObserver = new ClassroomBackgroundObserver(this.classRoom);
        BackgroundObserver.getInstance().register(this.backgroundObserver);
        // The loading indicator stays up until onLoadingFinished dismisses it, or until onDestroy.
        XCProgressHUD.show(this, this.getString(R.string.classroom_entering));
        this.classRoom.enter();
        // Marks the teacher busy for the whole session; releaseResources sends the matching false.
        if (BaseApp.isTeacher()) {
            Param param = new Param();
            param.put("method", "setBusy");
            param.put("status", true);
            RouterConstants.INSTANCE.openService(BaseApp.instance, "/teacher_home/service/teacher/status", param);
        }

        if (BaseApp.isTeacher()) {
            // A lesson already running starts the four-minute star reminder; otherwise
            // checkStarRunnable polls each minute until the start.
            if (this.isClassStarted()) {
                this.mainHandler.postDelayed(this.starAnimationRunnable, 4 * 60 * 1000);
            } else {
                this.mainHandler.postDelayed(this.checkStarRunnable, 60 * 1000);
            }

            // The remark is stored for the level dialog; on failure it stays unset and the dialog
            // gets a null remark.
            ClassroomOperation.getUserRemark(this, this.lesson.getLessonId(), new ClassroomOperation.OnGetUserRemarkListener() {
                @Override
                public void onSuccess(String remark) {
                    ClassRoomActivity.this.userRemark = remark;
                }

                @Override
                public void onFailure(String message) {
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the observer and dismisses the loading indicator before releasing room
        // resources and the white board, then detaches the face renderer's listener.
        BackgroundObserver.getInstance().unregister(this.backgroundObserver);
        XCProgressHUD.dismiss(this);
        this.releaseResources();
        this.releaseFaceRender();
        if (this.whiteBoardController != null) {
            this.whiteBoardController.release();
        }

        if (this.faceRender != null) {
            faceRender.setListener(null);
        }
        super.onDestroy();
    }

    /**
     * Runs from onSwitchLesson and again from onDestroy, so everything here must tolerate a second
     * call.
     */
    private void releaseResources() {
        if (BaseApp.isTeacher()) {
            Param param = new Param();
            param.put("method", "setBusy");
            param.put("status", false);
            RouterConstants.INSTANCE.openService(BaseApp.instance, "/teacher_home/service/teacher/status", param);
        }
        this.mainHandler.removeCallbacks(this.countDownRunnable);
        if (this.cameraCountDownTask != null) {
            this.cameraCountDownTask.cancel();
        }

        this.mainHandler.removeCallbacks(this.starAnimationRunnable);
        this.mainHandler.removeCallbacks(this.checkStarRunnable);
        if (this.classRoom != null) {
            // Clears the room callback so late room events no longer reach this activity.
            this.classRoom.setCallback(null);
        }
        UserColors.instance().setUserColors(null);
        RendaVelStatistics.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ClassroomUserViewUtils.INSTANCE.isPortrait(lesson)) {
            // 1 is portrait and 6 is sensor landscape; 128 is FLAG_KEEP_SCREEN_ON, which keeps the
            // display awake while the classroom is in front and is cleared in onPause.
            this.setRequestedOrientation(1);
        } else {
            this.setRequestedOrientation(6);
        }

        this.getWindow().addFlags(128);
        if (this.whiteBoardController != null) {
            this.whiteBoardController.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.getWindow().clearFlags(128);
        if (this.whiteBoardController != null) {
            this.whiteBoardController.pause();
        }
    }

    @Override
    public void onBackPressed() {
        // While the level popup overlay is shown, back does nothing.
        if (this.overlayView.getVisibility() == View.VISIBLE) {
            return;
        }
        long sumElapse = this.classRoom.getClassDuration();
        // A teacher in a single or official class whose class duration is above 1500 gets the
        // finish-lesson dialog instead of the exit dialog.
        int flag = BaseApp.isTeacher() && (lesson.isSingleClass() || lesson.isOfficialClass()) && sumElapse > 1500 ? 1 : 0;

        // A shown alert dialog handles back first; the room checks come after it.
        if (SDAlertDlg.handleBackPressed(this)) {
            super.onBackPressed();
        } else if (flag != 0) {
            ClassroomDialogUtils.INSTANCE.showFinishLessonDialog(this, lesson);
        } else {
            long elapsed = System.currentTimeMillis() - this.lesson.getStartTimeLocalMs();
            // A teacher leaving before the start time leaves without a dialog.
            if (BaseApp.isTeacher() && elapsed < 0) {
                super.onBackPressed();
            } else {
                ClassroomDialogUtils.INSTANCE.showExitDialog(this, lesson, classRoom);
            }
        }
    }

    /**
     * Places a floating view from a position given as fractions of the container; the point sits
     * horizontally centred on the view and wi/2 above its bottom. With a 1000x600 container, x = y
     * = 0.5, wi = 200 and hi = 260, the view moves to (400, 140) over 200 ms.
     */
    private void moveFloatingView(View anchor, float x, float y) {
        if (anchor == null) {
            return;
        }
        int wi = ClassroomScreenUtils.INSTANCE.getFloatingVideoWidth(whiteBoardController.getCurrentFloatingVideoRatio());
        int hi = ClassroomScreenUtils.INSTANCE.getFloatingVideoHeight(this, whiteBoardController.getCurrentFloatingVideoRatio());
        float newX = this.videoContainer.getWidth() * x;
        int bottomMargin = wi / 2;
        float newY = this.videoContainer.getHeight() * y - (hi - bottomMargin);
        anchor.animate().setDuration(200).x((int) (newX - bottomMargin)).y((int) newY).start();
    }

    @Override
    public void onFloatingVideoPositionChanged(long userId, float x, float y) {
        ClassRoomUserView userView = getUserView(userId);
        ClassRoomFloatingView floatingView = this.floatingViews.get(userId);
        if (floatingView != null && floatingView.getVideoView() != null) {
            // A zero in either coordinate closes the view; no x*y with a zero passes.
            if (x * y == 0.0F) {
                floatingView.close();
            } else {
                moveFloatingView(floatingView, x, y);
            }
        } else if (userView != null && userView.getVideoView() != null && x * y != 0.0F && videoWidth * videoHeight != 0) {
            followFloating = false;
            userView.floatVideo();
            moveFloatingView(this.floatingViews.get(userId), x, y);
        }
    }

    @Override
    public void onVideoFloat(View anchor, MemberInfo user, double x, double y) {
        // Waits for onVideoSizeReady, since the size of the own video depends on the camera size.
        if (videoWidth * videoHeight == 0) {
            return;
        }

        ClassRoomFloatingView floatingView = this.floatingViews.get(user.getUserId());
        int wi = ClassroomScreenUtils.INSTANCE.getFloatingVideoWidth(whiteBoardController.getCurrentFloatingVideoRatio());
        int hi = ClassroomScreenUtils.INSTANCE.getFloatingVideoHeight(this, whiteBoardController.getCurrentFloatingVideoRatio());
        // One floating view per user, created on first use and kept in floatingViews; inserting it
        // at the network banner's index keeps the banner drawn above it, and only teachers can
        // drag or close it.
        if (floatingView == null) {
            floatingView = new ClassRoomFloatingView(this);
            floatingView.setOnCloseFloatingVideo(this);
            floatingView.setOnFloatingVideoMove(this);
            floatingView.setShowCloseButton(BaseApp.isTeacher());
            this.floatingViews.put(user.getUserId(), floatingView);
            this.videoContainer.addView(floatingView, this.videoContainer.indexOfChild(this.networkStatusView));
            if (BaseApp.isTeacher()) {
                floatingView.setOnTouchListener(this.touchListener);
            }
        }

        Drawable avatar = this.getResources().getDrawable(R.drawable.classroom_floating_avatar);
        Bitmap bitmap = BitmapUtil.drawableToBitmap(avatar);
        floatingView.setAvatar(wi / 2, bitmap);

        // Only the own video keeps its aspect ratio, scaled so its shorter side fits the view
        int actualWidth = 0;
        int actualHeight = 0;
        if (AccountImpl.instance().getUserId() == user.getUserId()) {
            int w = videoWidth;
            int h = videoHeight;
            // For example, a 640x480 camera with wi = 200 gives 266x200; other users' videos are
            // bound with 0x0.
            if (w > h) {
                actualWidth = w * wi / h;
                actualHeight = wi;
            } else {
                actualHeight = h * wi / w;
                actualWidth = wi;
            }
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(wi, hi);
        floatingView.setLayoutParams(lp);

        floatingView.bindVideo(anchor, user, actualWidth, actualHeight);
        if (anchor != null) {
            anchor.setTag(floatingView);
        }
        // The broadcast position is (wi/2, hi - wi/2) as fractions of the container, which
        // moveFloatingView turns back into the top-left corner (0, 0).
        if (BaseApp.isTeacher() && this.followFloating) {
            float videoX = ((float) wi * 1.0f) / 2.0f;
            videoX /= this.videoContainer.getWidth();
            float videoY = (hi - ((float) wi * 1.0f) / 2.0f) / this.videoContainer.getHeight();

            this.classRoom.moveFloatingVideo(user.getUserId(), videoX, videoY);
        }
    }

    @Override
    public void onMoveFloatingVideo(long userId, Point point) {
        // Converts the dropped pixel point to container fractions, adding the floating video
        // offset to y first.
        float x = point.x * 1.0F / this.videoContainer.getWidth();
        float y = (point.y + ClassroomScreenUtils.INSTANCE.getFloatingVideoOffsetY(this)) * 1.0F / this.videoContainer.getHeight();
        // Near the origin, x is raised to 0.002 so receivers do not read it as zero, since a zero
        // coordinate closes the floating view there.
        float fixedX = x < 0.002F && y < 0.002F ? 0.002F : x;
        this.classRoom.moveFloatingVideo(userId, fixedX, y);
    }

    @Override
    public void closeAllFloatingVideos() {
        if (BaseApp.isTeacher()) {
            for (ClassRoomFloatingView fv : this.floatingViews.values()) {
                fv.close();
            }
            this.setPaintMode(true, false);
        }
    }

    @Override
    public void onMixStreamRetry(int mixStreamRetryCount) {
        // A retry count of zero shows nothing; any higher count opens an alert that cannot be
        // cancelled.
        if (mixStreamRetryCount > 0) {
            SDAlertDlg.show(this.getString(R.string.classroom_mix_stream_retry, Integer.valueOf(mixStreamRetryCount)), this, null)
                    .setCancelable(false)
                    .setConfirmColor(R.color.classroom_dialog_confirm)
                    .setConfirmText(this.getString(R.string.classroom_confirm));
        }
    }

    private void releaseFaceRender() {
        if (isEffectEnabled() && faceRender != null) {
            faceRender.release();
        }
    }

    @Override
    public void onPhotoChanged(InnerPhoto iPhoto) {
        this.classRoom.changePhoto(iPhoto);
    }

    /**
     * Creates a tile around a fresh render view from the RTC engine. The render view is tagged
     * with its tile, so both touches and later lookups lead back to the tile. Teachers get the
     * drag-aware touch listener on both views; students get the click listener on the tile.
     */
    private ClassRoomUserView addUserView(MemberInfo memberInfo) {
        View v = RTCEngineFactory.getInstance().getEngine().createRenderView();
        ClassRoomUserView cv = ClassRoomUserView.create(this, userViewContainer, v);
        v.setTag(cv);
        this.userViewContainer.addView(cv);
        this.userViews.put(memberInfo.getUserId(), cv);
        cv.setOnVideoFloatListener(this);
        cv.setChangeLevelClick(this::showLevelDialog);
        cv.setUser(memberInfo);
        if (BaseApp.isTeacher()) {
            v.setOnTouchListener(touchListener);
            cv.setOnTouchListener(touchListener);
        } else {
            cv.setOnClickListener(clickListener);
        }
        return cv;
    }

    private void initFaceRender() {
        if (isEffectEnabled()) {
            FaceRenderProvider provider = (FaceRenderProvider) ARouter.getInstance().build("/faceunity/render/provider").navigation();
            // The face renderer is created only on API 23 (M) and above and when the provider is
            // found; the RTC client then receives it, null otherwise.
            if (AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.M) && provider != null) {
                faceRender = provider.createRender(this, true, true, true, 270, 0, 0);
                faceRender.attach(this);
                arControlView.setOnFaceUnityControlListener(faceRender);
                if (faceRender != null) {
                    faceRender.setListener(this);
                }
            }
            classRoom.getRtcClient().setFaceRender(faceRender);
        }
    }

    @Override
    public void onEngineInit() {
        // Any throwable from renderer setup goes through the camera failure path, which ends the
        // classroom.
        try {
            initFaceRender();
        } catch (Throwable e) {
            openCameraFailureCallback.onFailure(e);
        }
    }

    @Override
    public void onClassInfoReceived(ClassRoom classRoom, int classIndexID, String classInfo) {
        // The room's user colors are installed first, because the paint color lookup below reads
        // them.
        UserColors.instance().setUserColors(this.classRoom.getUserColors());
        this.whiteBoardManager.onClassInfo(classIndexID, classInfo);
        // A student may draw unless the teacher has closed their paint.
        if (!BaseApp.isTeacher() && this.whiteBoardController != null && this.classRoom != null) {
            this.whiteBoardController.setCanDrawLines(!this.classRoom.isPaintClosed(AccountImpl.instance().getUserId()));
        }
        ClassRoomWhiteBoardControllerView whiteBoardController = this.whiteBoardController;
        if (whiteBoardController != null) {
            whiteBoardController.setPaintColor(UserColors.instance().getSpecifiedColor(AccountImpl.instance().getUserId(), BaseApp.getRole()), false);
        }
    }

    private void showClassroomDialog(String des) {
        ClassroomDialogUtils.INSTANCE.showTeacherHelpDialog(this, getString(R.string.classroom_teacher_help_title), getString(R.string.classroom_teacher_help_message),
                getString(R.string.classroom_teacher_help_confirm), classRoom, lesson, des,
                whiteBoardManager.getCurrentWhiteBoard().getCourseWareId(), whiteBoardController.getCurrentContent().getSheetId());
    }

    /**
     * A chat message lights the badge only while the chat screen is closed; the destroy-all event
     * finishes this screen.
     */
    @Override
    public void onEventMainThread(@NotNull Event event) {
        super.onEventMainThread(event);
        if (event.getType() == ChatEventType.kReceiveClassRoomChatMessage) {
            if (!chatOpened) {
                this.chatBadge.setVisibility(View.VISIBLE);
            }
        } else if (BaseEventType.DESTROY_ALL_ACTIVITIES == event.getType()) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three request codes act only on RESULT_OK (-1).
        if (-1 == resultCode) {
            CourseWare courseWare;
            // 1000 is the courseware picker from onChangeCourseWare. A position of zero or more
            // opens that page of the chosen courseware. Without one, the chosen photo goes onto
            // the board either as a picture or by showing the photo and sending a URL change for
            // the current page.
            if (1000 == requestCode) {
                InnerPhoto iPhoto = (InnerPhoto) data.getSerializableExtra("selected_course_ware_photo");
                courseWare = (CourseWare) data.getSerializableExtra("selected_course_ware");
                int selectedCourseWarePosition = data.getIntExtra("selected_course_ware_position", -1);
                if (selectedCourseWarePosition >= 0) {
                    InnerContent content = (InnerContent) courseWare.getContents().get(selectedCourseWarePosition);
                    this.whiteBoardManager.openCourseWare(courseWare, content, selectedCourseWarePosition);
                } else if (iPhoto.isPicture()) {
                    this.updatePictureOnBoard(new Picture(iPhoto.getUrl()));
                } else {
                    if (this.whiteBoardController != null) {
                        this.whiteBoardController.showPhoto(iPhoto.getUrl(), iPhoto.getThumbnail());
                    }

                    this.whiteBoardManager.sendDrawState(false, null, null, null, InnerContent.fromPhoto(iPhoto), this.whiteBoardManager.getCurrentWhiteBoard().getContentIndex(), WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend.DrawStateChangeType.kChangeUrl);
                }
            } else if (1002 == requestCode) {
                if (data != null) {
                    ClassCourseLevel selectLevel = (ClassCourseLevel) data.getSerializableExtra("selected_course_level");
                    if (selectedMember != null && selectLevel != null) {
                        ClassroomOperation.changeClassCourseLevel(this, lesson.getLessonId(), selectedMember.getUserId(), selectLevel.getLevelId(), new ClassroomOperation.OnChangeClassCourseLevel() {
                            @Override
                            public void onSuccess(Lesson lesson) {
                                ClassRoomActivity.this.lesson = lesson;
                                ClassRoomActivity.this.whiteBoardManager.setLesson(ClassRoomActivity.this.lesson);
                                ClassRoomActivity.this.whiteBoardManager.refresh(true, true, false);
                            }

                            @Override
                            public void onFailure(String m) {
                                RendavelToastUtils.INSTANCE.showToast(m);
                            }
                        });
                    }
                }
            } else if (requestCode == 1003) {
                chatOpened = false;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    protected ClassRoomUserView getUserView(long userId) {
        return this.userViews.get(userId);
    }

    @Override
    public void onShowMessage(String message) {
        ClassroomDialogUtils.INSTANCE.showMessageDialog(this, message);
    }

    @Override
    public void onClassRoomReload() {
        this.classRoom.reload();
    }

    @Override
    public void onFatalError(String errorMsg) {
        RendavelToastUtils.INSTANCE.showToast(errorMsg);
        finish();
    }

    @Override
    public void onShowToast(String msg) {
        RendavelToastUtils.INSTANCE.showToast(msg);
    }

    @Override
    public void onLog(String tag, String message) {
        TKLog.log(tag, message);
    }

    /**
     * Only classes with at most one student resize the board area; larger classes keep the layout
     * from the resource.
     */
    private void layoutVideoContainer() {
        int videoTopPadding, videoLeftPadding;
        if (this.lesson.getStudentCount() > 1) {
            return;
        }
        if (ClassroomUserViewUtils.INSTANCE.isPortrait(lesson)) {
            videoTopPadding = ClassroomScreenUtils.INSTANCE.getPortraitBoardWidth();
            videoLeftPadding = ClassroomScreenUtils.INSTANCE.getPortraitBoardHeight();
            // In portrait the board is sized to the portrait board width and height and centred.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(videoTopPadding, videoLeftPadding);
            lp.gravity = Gravity.CENTER;
            videoContainer.setLayoutParams(lp);
        } else {
            // In landscape the board height comes from the screen utils and its width is what is
            // left of the board area after the user tiles and one margin; the multi-student
            // arguments are false here, since counts above one have already returned.
            videoLeftPadding = ClassroomScreenUtils.INSTANCE.getBoardHeight(this, this.lesson.getStudentCount() > 1);
            videoTopPadding = (int) ResourcesUtils.getDimension(this, R.dimen.classroom_board_margin);
            videoTopPadding = ClassroomScreenUtils.INSTANCE.getBoardAreaWidth(this, this.lesson.getStudentCount() > 1) - ClassroomUserViewUtils.INSTANCE.getUserViewsWidth(this, lesson, this.lesson.getStudentCount())
                    - videoTopPadding;
            // Keeps the board at most 4:3
            int maxVideoWidth = videoLeftPadding * 4;
            // For example, a height of 600 and a remaining width of 900 give 2700 > 2400, so the
            // width becomes 800.
            if (videoTopPadding * 3 > maxVideoWidth) {
                videoTopPadding = maxVideoWidth / 3;
            }

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(videoTopPadding, videoLeftPadding);
            lp.gravity = Gravity.CENTER;
            videoContainer.setLayoutParams(lp);
        }
    }

    @Override
    public void onVideoViewReady(View view, View videoView, long userId) {
        ClassRoomUserView userView = this.getUserView(userId);
        if (userView != null) {
            userView.setUpVideoView(videoView);
            videoView.setTag(userView);
        }

        if (AccountImpl.instance().getUserId() == userId) {
            this.refreshSelfViewOnUi();
        }
        if (BaseApp.isTeacher()) {
            classRoom.refreshUserVideo(userId);
        }
    }

    @Override
    public void onStarAnimationEnd() {
        this.starAnimating = false;
        if (this.classRoom != null) {
            this.classRoom.playSound("/assets/star_music.mp3", true);
        }
    }

    @Override
    public void onReceiveStar(long userId, int starCount, boolean showStarDialog) {
        // The star flies to a point inside the receiver's tile, found from the container offsets;
        // portrait uses the teacher container's top and landscape the tile top from the screen
        // utils. The user must have a tile here.
        ClassRoomUserView userView = getUserView(userId);
        Point targetLocation = userView.getStarTargetLocation(
                teacherContainer.getLeft() + videoLayout.getLeft() + userViewContainer.getLeft(),
                (ClassroomUserViewUtils.INSTANCE.isPortrait(lesson) ? teacherContainer.getTop() : ClassroomScreenUtils.INSTANCE.getUserViewTop(this, lesson.getStudentCount() > 1)) + userViewContainer.getTop());
        ClassroomStarAnimationUtils.INSTANCE.playStarAnimation(
                this, userView, starView, starContainer, this.getMRootView(), targetLocation, starCount, showStarDialog);
    }

    @Override
    public void onNextLessonSoon(String name, long startTime) {
        UMAnalyticsHelper.onEvent(this, "Mini_Classroom", "两分钟后有课弹框弹出");
        // startTime arrives in seconds; 90 becomes 90000 ms for the camera countdown task.
        this.countdownMillis = startTime * 1000;
        if (this.classRoom != null && this.lesson != null) {
            this.classRoom.sendLessonNotice(this.lesson.getLessonId(), 1);
        }

        ClassroomDialogUtils.INSTANCE.showNextLessonDialog(name, this, this.classRoom, this.lesson);
    }

    @Override
    public void onNetworkStatusChanged(NetWorkStatus status) {
        // The teacher's own network quality is shown on their tile; everyone else sees the banner.
        if (this.lesson.getTeacherId() == account.getUserId()) {
            ClassRoomUserView userView = this.getUserView(lesson.getTeacherId());
            if (userView != null) {
                userView.setNetworkStatus(status);
            }
        } else {
            updateNetworkStatus(status);
        }
    }

    // Before a single class the teacher's camera stays closed when default video is turned off
    @Override
    public void openDefaultVideo() {
        // Milliseconds until the start, and the time left once 30 s are taken off; a start two
        // minutes away gives 120000 and 90000.
        long beforeStart = this.lesson.getStartTimeLocalMs() - System.currentTimeMillis();
        long before30s = beforeStart - 1000 * 30;

        // The camera stays closed and the countdown task starts only for a teacher of a single
        // class more than 30 s before the start whose saved default-open preference is false; in
        // every other case the camera opens and the room is told.
        if (BaseApp.isTeacher() && lesson.isSingleClass() && before30s > 0 &&
                !SPUtil.getBoolean("class_room_video_default_open", true) && this.classRoom != null) {
            this.setVideoShow(AccountImpl.instance().getUserId(), false, true);
            if (this.cameraCountDownTask != null) {
                this.cameraCountDownTask.start();
            }
        } else {
            this.setVideoShow(AccountImpl.instance().getUserId(), true, true);
        }
    }

    @Override
    public void onClassroomError(int code, String message) {
        // Error handling is delegated, with access to videoAllowed through the getter and setter.
        ClassroomErrorUtils.INSTANCE.handleError(this, code, message, classRoom, mainHandler, isClassStarted(),
                this::getVideoAllowed, this::setVideoAllowed);
    }

    @Override
    public void setMicVisible(boolean isAudioSupported) {
        if (micIcon == null) {
            return;
        }

        // Devices without audio support hide the mic icon.
        if (isAudioSupported) {
            micIcon.setVisibility(View.VISIBLE);
        } else {
            micIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVideoStatusChanged(boolean videoActive) {
        if (this.cameraIcon != null) {
            if (videoActive) {
                cameraIcon.setImageResource(R.drawable.classroom_video_on_icon);
            } else {
                cameraIcon.setImageResource(R.drawable.classroom_video_off_icon);
            }
        }
    }

    @Override
    public void onAudioStatusChanged(boolean audioAllowed) {
        if (micIcon == null) {
            return;
        }

        if (audioAllowed) {
            micIcon.setImageResource(R.drawable.classroom_mic_on);
        } else {
            micIcon.setImageResource(R.drawable.classroom_mic_off);
        }
    }

    @Override
    public void onAllAudioStatusChanged(boolean audioAllowed) {
        // Swaps the mute-all icon to match the room state.
        if (audioAllowed) {
            allOnOffButton.setImageDrawable(ResourcesUtils.getDrawable(this, R.drawable.classroom_all_audio_allowed));
        } else {
            allOnOffButton.setImageDrawable(ResourcesUtils.getDrawable(this, R.drawable.classroom_all_audio_muted));
        }
    }

    /**
     * Copies the room's state for each user onto their tile and floating view. Floating views
     * close when their user goes offline, and otherwise show whether that user's video is on. The
     * own tile also drives the camera toggle icon, and the board gets the room's color list last.
     */
    @Override
    public void onRoomStatusChanged(ClassRoom room) {
        Set userIds = this.userViews.keySet();

        for (Long userId : (Set<Long>) userIds) {
            boolean online = classRoom.isOnline(userId);
            ClassRoomFloatingView floatingView = this.floatingViews.get(userId);
            if (floatingView != null && floatingView.getVideoView() != null) {
                if (!online) {
                    floatingView.close();
                } else {
                    floatingView.setVideoOn(classRoom.isVideoOn(userId));
                }
            }

            ClassRoomUserView userView = this.getUserView(userId);
            userView.setEntered(classRoom.hasEntered());
            userView.setOnLine(online);
            userView.setBackground(classRoom.getUserBackground(userId));
            userView.setShowVideo(classRoom.isShowVideo(userId));

            if (userId == AccountImpl.instance().getUserId()) {
                this.setCameraIcon(userView.getShowVideo());
            }

            userView.setAudioClosed(classRoom.isAudioClosed(userId));
            userView.setPaintClosed(classRoom.isPaintClosed(userId));
            userView.setPaintColor(classRoom.getPaintColor(userId));
        }

        if (this.whiteBoardController != null) {
            this.whiteBoardController.setColorList(classRoom.getColorList());
        }
    }

    @Override
    public void onVideoSizeReady(int videoWidth1, int videoHeight1) {
        // Only the first size report counts; later reports are ignored.
        if (this.sizeReady) {
            return;
        }
        sizeReady = true;

        // Portrait swaps the sides, so a 640x480 report is stored as width 480 and height 640
        // before the room starts video.
        if (ClassroomUserViewUtils.INSTANCE.isPortrait(lesson)) {
            videoHeight = videoWidth1;
            videoWidth = videoHeight1;
        } else {
            videoHeight = videoHeight1;
            videoWidth = videoWidth1;
        }

        if (classRoom != null) {
            classRoom.startVideo();
        }
        refreshSelfViewOnUi();
    }

    @Override
    public void onChangeLevel(long userId, ClassCourseLevel selectLevel) {
        // The level popup exists only in portrait; in landscape this call does nothing.
        if (!ClassroomUserViewUtils.INSTANCE.isPortrait(lesson)) {
            return;
        }

        ClassRoomUserView userView = this.userViews.get(userId);
        if (userView != null) {
            ClassroomDialogUtils.INSTANCE.showLevelPopup(this,
                    userView, overlayView, studentListView,
                    ClassCourseLevelDataManager.INSTANCE.getLevels(lesson.getCourseId()),
                    selectLevel, (userId1, levelName) -> onLevelSelected(userId1, levelName));
        }
    }

    /**
     * Stops timers and clears the room before opening the builder 500 ms later, which is asked to
     * finish this activity.
     */
    @Override
    public void onSwitchLesson(long lessonId) {
        releaseResources();
        this.mainHandler.postDelayed(() -> openClassroomBuilder(lessonId), 500);
    }

    @Override
    public void onEffectSelected(Effect effectId) {
        this.classRoom.sendEffect(effectId.toJson().toString());
    }

    @Override
    public void onChangeCourseWare() {
        // The last argument is false only when the lesson's course is an official class.
        SelectCourseWareActivity.open(this, this.lesson.getCourseWares(), this.whiteBoardManager.getCurrentWhiteBoard(), 1000, true, !ClassroomUserViewUtils.INSTANCE.isPortrait(lesson), !(this.lesson.getCourse() != null && this.lesson.getCourse().getCourseType() == CourseType.kOfficialClass));
    }

    @Override
    public void onColorListLoaded(final ArrayList<Integer> colorList) {
        if (this.colorListLayout == null) {
            return;
        }

        // Builds the color dots only once, while the layout is empty and the list has colors;
        // later calls leave the existing dots in place.
        if (this.colorListLayout != null && this.colorListLayout.getChildCount() <= 0 && colorList != null && !colorList.isEmpty()) {
            this.colorListLayout.removeAllViews();
            Iterator<Integer> ci = colorList.iterator();

            while (ci.hasNext()) {
                int color = ci.next().intValue();
                ImageView colorView = new ImageView(this);
                // -2 and -1 are WRAP_CONTENT and MATCH_PARENT.
                colorView.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
                int dp4 = (int) ResourcesUtils.getDimension(this, R.dimen.classroom_color_padding);
                colorView.setPadding(dp4, 0, dp4, 0);
                colorView.setScaleType(ImageView.ScaleType.CENTER);
                // OR-ing with 0xFF000000 forces full alpha, so 0x3366CC is drawn as 0xFF3366CC;
                // mutate keeps the tint off the shared dot drawable.
                colorView.setImageDrawable(BitmapUtil.tintDrawable(ResourcesUtils.getDrawable(this, R.drawable.classroom_color_dot).mutate(), -16777216 | color));
                colorView.setOnClickListener(new ColorSelector(color));
                this.colorListLayout.addView(colorView);
            }
        }

    }

    @Override
    public void onPaintColorSelected(int color, boolean usercommand) {
        // Only a color the user picked is sent to the room; other selections just update the
        // button.
        if (this.classRoom != null && usercommand) {
            this.classRoom.sendPaintColor(color);
        }

        if (colorListLayout != null) {
            colorListLayout.setVisibility(View.GONE);
            colorPanelLayout.setVisibility(View.GONE);
        }

        if (this.paintButton != null) {
            this.paintButton.setPaintColor(color);
        }
    }

    /**
     * Good status hides the banner. Bad and lost show their text and report a network event
     * stamped with the time in tenths of a second (ms / 100). Any other status leaves the banner
     * as it is.
     */
    public void updateNetworkStatus(NetWorkStatus status) {

        if (status == NetWorkStatus.good) {
            networkStatusView.setVisibility(View.GONE);
        } else {
            if (status == NetWorkStatus.bad) {
                networkStatusView.setVisibility(View.VISIBLE);
                networkStatusText.setText(R.string.classroom_network_bad);

                if (classRoom != null) {
                    classRoom.sendAction(new ClassroomAction(AccountImpl.instance().getUserId(), LocalIdCreator.getInstance().createId(),
                            ClassroomAction.ClassroomOperationType.NetworkEvent, System.currentTimeMillis() / 100,
                            new ClassroomNetworkErr(ClassroomNetworkErr.NetworkErrType.AgoraErr, "声网：网络不稳定", "").toJson()));
                }
            } else if (status == NetWorkStatus.lost) {
                networkStatusView.setVisibility(View.VISIBLE);
                networkStatusText.setText(R.string.classroom_network_lost);
                if (classRoom != null) {
                    classRoom.sendAction(new ClassroomAction(AccountImpl.instance().getUserId(), LocalIdCreator.getInstance().createId(),
                            ClassroomAction.ClassroomOperationType.NetworkEvent, System.currentTimeMillis() / 100,
                            new ClassroomNetworkErr(ClassroomNetworkErr.NetworkErrType.AgoraErr, "声网：网络连接失败", "").toJson()));
                }
            }

        }
    }

    /**
     * Click handler that holds one palette color and selects it on the white board.
     */
    private class ColorSelector implements View.OnClickListener {
        private final int color;

        ColorSelector(int color) {
            this.color = color;
        }

        @Override
        public void onClick(View view) {
            ClassRoomActivity.this.whiteBoardController.selectColor(this.color);
        }
    }
}
