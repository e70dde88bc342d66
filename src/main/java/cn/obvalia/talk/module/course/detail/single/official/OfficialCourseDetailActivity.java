/*
 * Shows the detail page of one official course and drives buying, calling, free trials, scheduling
 * and lesson preparation from it. initData reads the intent extras and builds the
 * CourseDetailPresenter; getViews needs that presenter, and onCreate then fetches the detail,
 * parses it through buildCourseDetail into the shared course and the fields freeTrialType,
 * courseRecord, coursewares and prepareLesson, and refreshes the views. Clicks go through onClick
 * to onCallClick, buyLesson and startCallFlow. Child screens report back through onActivityResult
 * request codes, and EventBus events arrive in onEventMainThread. selectAction carries the pending
 * step across the teacher picker.
 */
package cn.obvalia.talk.module.course.detail.single.official;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.widget.ConfirmDialog;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.cydevex.ui.widget.RelativeLayoutFlingOut;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.weldalor.im.base.MessageType;
import cn.weldalor.im.base.UserManager;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.appointment.OtherScheduleTableActivity;
import cn.obvalia.talk.module.appointment.model.ScheduleOption;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.classroom.call.CallNewActivity;
import cn.obvalia.talk.module.classroom.call.ShowCoursePictureActivity;
import cn.obvalia.talk.module.classroom.call.launcher.CallLauncher;
import cn.obvalia.talk.module.classroom.call.session.CallSession;
import cn.obvalia.talk.module.classroom.model.CallStatus;
import cn.obvalia.talk.module.classroom.model.ClassroomEvent;
import cn.obvalia.talk.module.course.CoursePhotoActivity;
import cn.obvalia.talk.module.course.OfficialCourseFreeTrialActivity;
import cn.obvalia.talk.module.course.adapter.recommend.RecommendLessonAdapter;
import cn.obvalia.talk.module.course.courseware.CourseWare;
import cn.obvalia.talk.module.course.detail.CourseEntry;
import cn.obvalia.talk.module.course.detail.multiple.ordinary.SelectCourseWareActivity;
import cn.obvalia.talk.module.course.dialog.FreeTrialReserveDialog;
import cn.obvalia.talk.module.course.model.Course;
import cn.obvalia.talk.module.course.model.CourseBuyInfo;
import cn.obvalia.talk.module.course.model.CourseCategory;
import cn.obvalia.talk.module.course.model.CourseChannel;
import cn.obvalia.talk.module.course.model.CourseClassType;
import cn.obvalia.talk.module.course.model.CourseEvent;
import cn.obvalia.talk.module.course.model.CourseLevel;
import cn.obvalia.talk.module.course.model.LessonEvent;
import cn.obvalia.talk.module.course.model.LessonList;
import cn.obvalia.talk.module.course.model.PrepareLesson;
import cn.obvalia.talk.module.course.model.category.CourseCategoryManager;
import cn.obvalia.talk.module.course.model.list.CategoryCourseModel;
import cn.obvalia.talk.module.course.operation.CourseBuyRequest;
import cn.obvalia.talk.module.course.operation.CourseOperation;
import cn.obvalia.talk.module.course.operation.CourseStatistics;
import cn.obvalia.talk.module.message.chat.ChatActivity;
import cn.obvalia.talk.module.message.model.ChatEntry;
import cn.obvalia.talk.module.pay.RechargeActivity;
import cn.obvalia.talk.utils.analytics.AnalyticsHelper;
import cn.obvalia.talk.utils.servicer.ServicerStatusManager;
import cn.obvalia.talk.utils.share.ShareContent;
import cn.obvalia.talk.utils.share.ShareHelper;
import cn.obvalia.talk.utils.share.ShareUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.navigation.PageRouter;
import com.obvalia.network.NetworkResponse;
import com.obvalia.route.RouteParams;
import com.obvalia.talk.baseui.router.PageLauncher;
import com.obvalia.talk.baseui.utils.StatusBarHelper;
import com.obvalia.talk.profile.model.OnlineStatus;
import com.obvalia.talk.profile.model.UserProfile;
import com.obvalia.user.ClassRoomUser;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 官方课程详情页
 */
@Route(path = "/talk/course/detail/official")
public class OfficialCourseDetailActivity extends BaseActivity implements View.OnClickListener,
        BaseList.OnListUpdateListener, LevelChangeListener {

    /**
     * Pending follow-up once a teacher-selection event from this user arrives: kSelectToCall
     * resumes startCallFlow, kSelectToSchedule clicks the schedule icon again, and kSelectOnly or
     * kNone only apply the chosen teacher.
     */
    private enum SelectAction {
        kNone,
        kSelectOnly,
        kSelectToCall,
        kSelectToSchedule
    }

    private Course course;
    private CourseChannel channel;
    private View promptView;
    private TextView promptText;
    /**
     * Set in onCreate from UserManager. Teacher-selection events are acted on only when their
     * sender equals this id, and it is passed to the teacher picker and the schedule options.
     */
    private long myUserId = 0;
    private TextView freeTrialPromptText;
    private TextView freeTrialText;
    private TextView callStatusText;
    private TextView scheduleText;
    private TextView buyerCountText;
    private Button actionButton;
    private QueryListView recommendList;
    private CourseDetailPresenter presenter;
    private CategoryCourseModel recommendData;
    /**
     * Replaced on every buildCourseDetail call from the "recordinfo" object. onCoursewareClick
     * uses its courseware id to preselect a courseware.
     */
    private LessonList courseRecord;
    /**
     * Parsed from "preparelesson" on every detail fetch. updateViewState shows the prepare entry
     * only when this is non-null and available.
     */
    private PrepareLesson prepareLesson;
    /**
     * Holds null when the server sends no courseware array or an empty one, so readers must check
     * for null before using the size.
     */
    private ArrayList<CourseWare> coursewares;
    private ShareHelper shareHelper;
    /**
     * Read from the intent, with 0 when absent. It is forwarded unchanged to the collect, buy and
     * free-trial requests.
     */
    private long refer = 0;
    /**
     * Starts from the intent extra and is overwritten by onCallClick before a purchase. The buy
     * callback and startCallFlow read this field, not a parameter, to choose the free-trial call
     * path.
     */
    private boolean callFreeTrial = false;
    /**
     * Stays 0 until "auditiontype" is parsed. A value of 2 routes free-trial clicks to
     * startFreeTrialReserve, 1 routes them to checkFreeTrialSchedule, and any other value hides
     * the free-trial entry.
     */
    private int freeTrialType = 0;
    private boolean canUploadPhoto = false;
    /**
     * Remembered so that a purchase retried after a successful recharge (request 1008) keeps the
     * buy-again flag of the first attempt.
     */
    private boolean isBuyAgain = false;

    private View vgLeftButtons;
    private View vgCallStatus;
    private View vgFreeTrial;
    private View preparing;
    private View imvPrepareArrow;
    private View imvPreparePrompt;
    private View imvSchedule;

    private SelectAction selectAction = SelectAction.kNone;

    /**
     * Packs the course, the servicer profile, the channel's int value and the entry flags as
     * extras. The key strings must match those read in initData and onCreate.
     */
    public static void start(Context context, Course course, UserProfile servicerProfile,
                             CourseEntry entry) {
        Intent intent = new Intent(context, OfficialCourseDetailActivity.class);
        intent.putExtra("Course", course);
        intent.putExtra("has_purchased", entry.hasPurchased);
        intent.putExtra("channel", entry.channel.value());
        intent.putExtra("servicer_profile", servicerProfile);
        intent.putExtra("can_upload_photo", entry.canUploadPhoto);
        intent.putExtra("is_call_free_trial", entry.isCallFreeTrial);
        intent.putExtra("refer", entry.refer);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // course and presenter are assigned only in initData. If either is missing, the page
        // neither fetches the detail nor records analytics.
        if (null == course || null == presenter) {
            return;
        }

        AnalyticsHelper.onEvent(getActivity(), "official_lesson_detail", "页面进入");

        myUserId = UserManager.instance().getUserId();

        // The progress dialog is dismissed in the callback whatever the result. The level id sent
        // is 0 while the presenter has no level.
        ProgressDialog.show(this, true);
        CourseOperation.fetchCourseDetail(this, 0, channel, course.getCourseId(),
                presenter.getLevel() == null ? 0 : presenter.getLevel().getId(),
                response -> {
                    ProgressDialog.dismiss(this);
                    if (response.result.success) {
                        // Java evaluates arguments left to right, so buildCourseDetail has already
                        // replaced the buy info before isCallAvailable reads it.
                        presenter.bindCourse(buildCourseDetail(course, response.result.data), isCallAvailable(), true);

                        // A servicer profile passed by the caller takes priority and is pushed to
                        // the server through syncLessonSettings. Otherwise the teacher is derived
                        // from the detail and may be null.
                        UserProfile servicerProfile = (UserProfile) getIntent().
                                getSerializableExtra("servicer_profile");
                        if (servicerProfile != null) {
                            presenter.setTeacher(servicerProfile);
                            syncLessonSettings(null);
                        } else {
                            presenter.setTeacher(buildServicerProfile(course, response.result.data));
                        }

                        // Must run before the visibility checks below, because it is what decides
                        // whether vgFreeTrial is visible.
                        updateViewState();

                        // Defaults to true, so the free-trial prompt appears until the user
                        // dismisses it once and the vgPrompt click stores false.
                        boolean neverShowFreeTrail = AppInstances.getPreferences().getBoolean(
                                "never_free_trial", true);

                        //显示试听信息确认框
                        boolean showFreeTrialPrompt = vgFreeTrial.getVisibility() == View.VISIBLE &&
                                neverShowFreeTrail;
                        if (showFreeTrialPrompt) {
                            promptView.setVisibility(View.VISIBLE);
                        } else {
                            promptView.setVisibility(View.GONE);
                        }

                        // The free trial is opened automatically only when the caller asked for it
                        // and no prompt is covering the page. For example, with the flag set and
                        // the prompt already dismissed, the free-trial click handler runs at once.
                        if (vgFreeTrial.getVisibility() == View.VISIBLE && callFreeTrial &&
                                !showFreeTrialPrompt) {
                            vgFreeTrial.performClick();
                        }

                        updateBuyButton();
                    } else {
                        // For error code 2 the nav bar's right icon is removed and the message is
                        // shown in the page's prompt text. Every other failure only shows a toast.
                        if (response.result.errorCode == 2) {
                            if (getMNavBar() != null) {
                                getMNavBar().setRightImageResource(0);
                            }
                            promptText.setVisibility(View.VISIBLE);
                            promptText.setText(response.result.errorMessage());
                        } else {
                            ToastUtil.showLong(response.result.errorMessage());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors initData, which registers the ServicerStatusManager listener only for
        // non-servicers. Clicking a still-visible prompt runs the vgPrompt branch, which stores
        // the flag so the prompt is not shown again.
        if (!AppController.isServicer()) {
            ServicerStatusManager.instance().unregisterListener(this);
            if (promptView != null && promptView.getVisibility() == View.VISIBLE) {
                promptView.performClick();
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_official_course_detail;
    }

    @Override
    protected boolean initData() {
        // Returning false signals that the page cannot be set up. This happens when the intent or
        // its course extra is missing.
        Intent data = getIntent();
        if (null == data) {
            return false;
        }

        // An absent extra falls back to the kUnKnown value before conversion.
        channel = CourseChannel.fromValue(data.getIntExtra("channel", CourseChannel.kUnKnown.value()));

        course = (Course) data.getSerializableExtra("Course");
        canUploadPhoto = data.getBooleanExtra("can_upload_photo", false);
        callFreeTrial = data.getBooleanExtra("is_call_free_trial", false);
        refer = data.getLongExtra("refer", 0);
        // Reset so the free-trial entry stays hidden until a fetched detail sets the type.
        freeTrialType = 0;
        if (null == course) {
            return false;
        }

        // getViews takes the buy button and the buyer-count text from this presenter, so it has to
        // exist before the views are looked up.
        presenter = new CourseDetailPresenter(this, course);
        presenter.setLevelChangeListener(this);
        // Only non-servicers track servicer status. updateScheduleView and the schedule click both
        // depend on that list.
        if (!AppController.isServicer()) {
            ServicerStatusManager.instance().registerListener(this);
        }
        return true;
    }

    @Override
    protected void getViews() {
        shareHelper = new ShareHelper(this);

        recommendList = (QueryListView) findViewById(R.id.qvRecommendLessons);
        promptView = findViewById(R.id.vgPrompt);
        vgLeftButtons = findViewById(R.id.vgLeftButtons);
        vgCallStatus = findViewById(R.id.vgCallStatus);
        vgFreeTrial = findViewById(R.id.vgFreeTrial);
        preparing = findViewById(R.id.vgPrepare);
        imvPrepareArrow = findViewById(R.id.imvPrepareArrow);
        imvPreparePrompt = findViewById(R.id.imvPreparePrompt);
        freeTrialText = (TextView) findViewById(R.id.tvFreeTrial);
        freeTrialPromptText = (TextView) findViewById(R.id.tvFreeTrialPrompt);
        callStatusText = (TextView) findViewById(R.id.tvCallStatus);
        promptText = (TextView) findViewById(R.id.tvPrompt);
        scheduleText = findViewById(R.id.tvSchedule);
        imvSchedule = findViewById(R.id.imvSchedule);
        // The action button and the buyer-count text belong to the presenter's header views, not
        // to this layout's own ids.
        actionButton = presenter.getBuyButton();
        buyerCountText = presenter.getBuyerCountText();
    }

    @Override
    protected void initViews() {
        ((RelativeLayoutFlingOut) findViewById(R.id.rootView)).setFlingOutEnable(false);

        if (getMNavBar() != null) {
            // Non-servicers, and anyone allowed to upload photos, get the "more" menu icon; all
            // others get a share icon. onNavBarRightViewClick uses the same condition to choose
            // between the menu and a direct share.
            if (!AppController.isServicer() || isUploadPhotoEnabled()) {
                getMNavBar().setRightImageResource(R.mipmap.more);
            } else {
                getMNavBar().setRightImageResource(R.mipmap.img_navbar_share);
            }
        }
        promptText.setVisibility(View.GONE);
        // The presenter's header sits above the recommendation list. recommendData starts empty
        // and is filled later by parseRecommendLessons.
        recommendList.disableRefresh();
        ((ListView) recommendList.getRefreshableView()).addHeaderView(
                presenter.getHeaderView());
        recommendData = new CategoryCourseModel("");
        recommendList.setLoaderAdapter(recommendData,
                new RecommendLessonAdapter(this, recommendData, CourseChannel.kRelativeRecommend));

        // At this point course still holds only the intent data. onCreate calls this again after
        // the detail arrives.
        updateBuyButton();
    }

    @Override
    protected void registerListeners() {
        // Every view here reports to onClick, which dispatches on the view id.
        promptView.setOnClickListener(this);
        imvSchedule.setOnClickListener(this);
        vgFreeTrial.setOnClickListener(this);
        freeTrialPromptText.setOnClickListener(this);
        preparing.setOnClickListener(this);
        vgCallStatus.setOnClickListener(this);
        scheduleText.setOnClickListener(this);
        // Both presenter listeners wrap this activity, so presenter callbacks such as
        // onCoursewareClick and onStateChanged land here.
        presenter.setServicerChangeListener(new ServicerChangeListener(this));
        presenter.setCourseDetailListener(new CourseDetailListener(this));

        actionButton.setOnClickListener(this);
    }

    //选择级别
    final void onLevelClick(View view) {
        // The analytics label depends on whether a level is already chosen. The picker's result
        // returns under request code 1000.
        if (presenter.getLevel() == null) {
            AnalyticsHelper.onEvent(this, "official_lesson_detail", "点击选择级别");
        } else {
            AnalyticsHelper.onEvent(this, "official_lesson_detail", "点击更换级别");
        }
        OfficialCourseLevelSelectActivity.launch(this, presenter.getLevel(),
                course.getLevels(),
                1000);
    }

    //更换服务者按钮
    final void onTeacherClick(View view) {
        if (presenter.getTeacher() == null) {
            AnalyticsHelper.onEvent(this, "official_lesson_detail", "名师团队按钮点击");
        } else {
            AnalyticsHelper.onEvent(this, "official_lesson_detail", "更换老师按钮点击");
        }
        // The picker reports through a kEventSelectTeacher event rather than an activity result.
        // kSelectOnly means the teacher is applied with no further step.
        selectAction = SelectAction.kSelectOnly;
        OfficialCourseSelectTeacherActivity.launch(this, presenter.getTeacher(), course.getCourseId(), myUserId);
    }

    /**
     * Returns a profile only when the course teacher's id equals the teacher id in the buy info,
     * taking the online status from "ent.status". In every other case it returns null and the
     * presenter gets no teacher.
     */
    private UserProfile buildServicerProfile(Course course, JSONObject courseDetail) {
        UserProfile servicerProfile = null;
        if (null != course.getTeacher() && null != course.getBuyInfo()) {
            if (course.getTeacher().getId() == course.getBuyInfo().getTeacherId()) {
                servicerProfile = new UserProfile(course.getTeacher());
                servicerProfile.setStatus(courseDetail.optJSONObject("ent").optInt("status"));
            }
        }

        return servicerProfile;
    }

    //是否有课程
    private boolean hasPurchasedLesson() {
        // True only when the course is bought, the remaining count is not zero, and the status is
        // 0. For example, bought with 3 lessons left and status 0 gives true; the same with status
        // 1 gives false.
        return course.getBuyInfo() != null
                && course.getBuyInfo().isBought()
                && course.getBuyInfo().getRemainingCount() != 0
                && course.getBuyInfo().getStatus() == 0;
    }

    //是否还有课程
    private boolean isLessonUsedUp() {
        // True when the course is bought and either the status is 0 (whatever the count), or the
        // status is 1 with fewer than one lesson left. For example, status 1 with 0 left gives
        // true, and status 1 with 2 left gives false. When true, the free-trial entry is hidden.
        CourseBuyInfo buyInfo = course.getBuyInfo();
        return buyInfo != null
                && buyInfo.isBought()
                && (buyInfo.getStatus() == 0 ||
                (buyInfo.getStatus() == 1 && buyInfo.getRemainingCount() < 1));
    }

    //是否可以呼叫
    private boolean isCallAvailable() {
        // The null check on course comes first, so the later calls on course are never made on
        // null.
        return null != course && !course.isOffline() && !course.isDeleted() && hasPurchasedLesson();
    }

    private void updateBuyButton() {
        // Buyers who can call see the action button. Everyone else sees the buyer count, and only
        // when it is above zero.
        if (isCallAvailable()) {
            actionButton.setVisibility(View.VISIBLE);
            buyerCountText.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.GONE);
            if (course.getBuyerCount() > 0) {
                buyerCountText.setVisibility(View.VISIBLE);
                buyerCountText.setText(getString(R.string.hand_pick_lesson_buyer_count,
                        course.getBuyerCount()));
            } else {
                buyerCountText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Offered only to buyers with lessons left whose course has a non-zero expire time and is not
     * already marked expired. The "more" menu shows the extend item only when this returns true.
     */
    private boolean canExtendValidity() {
        if (hasPurchasedLesson()) {
            CourseBuyInfo buyInfo = course.getBuyInfo();
            return buyInfo.getExpireTime() != 0
                    && buyInfo.getValidityStatus() != CourseBuyInfo.CourseValidityStatus.kExpired;
        }

        return false;
    }

    //更新状态界面
    private void updateViewState() {
        // Servicers get no bottom button bar at all, so the code below applies only to learners.
        if (AppController.isServicer()) {
            findViewById(R.id.vgButtons).setVisibility(View.GONE);
        } else {
            vgCallStatus.setVisibility(View.VISIBLE);
            // The free-trial entry needs lessons not used up and a type of 1 or 2. A type of 0
            // skips the block, and any other type hides the entry in the inner else.
            if (!isLessonUsedUp() && freeTrialType != 0) {
                vgFreeTrial.setVisibility(View.VISIBLE);
                if (freeTrialType == 2) {
                    freeTrialText.setText(getString(R.string.official_course_free_trial_title2));
                } else if (freeTrialType == 1) {
                    freeTrialText.setText(getString(R.string.official_course_free_trail));
                } else {
                    vgFreeTrial.setVisibility(View.GONE);
                }
            } else {
                vgFreeTrial.setVisibility(View.GONE);
            }

            // The prepare entry and its two decorations are shown or hidden together.
            if (prepareLesson != null && prepareLesson.isAvailable()) {
                preparing.setVisibility(View.VISIBLE);
                imvPreparePrompt.setVisibility(View.VISIBLE);
                imvPrepareArrow.setVisibility(View.VISIBLE);
            } else {
                preparing.setVisibility(View.GONE);
                imvPreparePrompt.setVisibility(View.GONE);
                imvPrepareArrow.setVisibility(View.GONE);
            }

            // The left button group collapses only when both the prepare entry and the free-trial
            // entry are hidden.
            if (preparing.getVisibility() == View.GONE &&
                    vgFreeTrial.getVisibility() == View.GONE) {
                vgLeftButtons.setVisibility(View.GONE);
            } else {
                vgLeftButtons.setVisibility(View.VISIBLE);
            }

            // Without an active call, the label offers a call (with the remaining count) or a
            // purchase. With an active call, the schedule entries are hidden and the label shows
            // the session state.
            CallSession callSession = AppInstances.getCallManager().getCurrentSession();
            if (null == callSession) {
                if (hasPurchasedLesson()) {
                    callStatusText.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(
                                    R.mipmap.icon_start_call),
                            null, null, null);

                    // The remaining lesson count is formatted into the call label. For example, 3
                    // lessons left fills the resource's placeholder with 3.
                    callStatusText.setText(getString(
                            R.string.course_detail_call,
                            course.getBuyInfo().getRemainingCount()));
                } else {
                    callStatusText.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, 0, 0);
                    callStatusText.setText(
                            getString(R.string.servicer_profile_activity_purchase2));
                }

                updateScheduleView();
            } else {
                imvSchedule.setVisibility(View.GONE);
                scheduleText.setVisibility(View.GONE);

                // Sending or waiting for an answer shows "calling"; any other session status shows
                // "in call".
                if (CallStatus.kSendingCall == callSession.getStatus() ||
                        CallStatus.kWaitingCallAnswer == callSession.getStatus()) {
                    callStatusText.setText(getString(
                            R.string.call_session_status_calling));
                } else {
                    callStatusText.setText(getString(
                            R.string.call_session_status_in_call));
                }
            }
        }
    }

    /**
     * Refreshes only the schedule entry, because updateScheduleView is the part of the view state
     * that reads the ServicerStatusManager count.
     */
    @Override
    public void onStateChanged() {
        updateScheduleView();
    }

    /**
     * Buyers see the schedule text link. Non-buyers see the icon only while at least one servicer
     * is listed, because the icon's click handler opens a chat with item 0 of that list.
     */
    private void updateScheduleView() {
        if (hasPurchasedLesson()) {
            imvSchedule.setVisibility(View.GONE);
            scheduleText.setVisibility(View.VISIBLE);
        } else {
            imvSchedule.setVisibility(View.VISIBLE);
            scheduleText.setVisibility(View.GONE);

            if (ServicerStatusManager.instance().count() > 0) {
                imvSchedule.setBackgroundResource(R.drawable.rendavel_service);
            } else {
                imvSchedule.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);

        // A session update only refreshes the views. A finished session close refetches the detail
        // with the kAppLogic channel, because the remaining count may have changed.
        if (ClassroomEvent.kSessionUpdate == event.getType()) {
            updateViewState();
        } else if (ClassroomEvent.kSessionCloseFinish == event.getType()) {
            ProgressDialog.show(this, true);
            CourseOperation.fetchCourseDetail(this, 0, CourseChannel.kAppLogic, course.getCourseId(),
                    presenter.getLevel() == null ? 0 : presenter.getLevel().getId(),
                    response -> {
                        ProgressDialog.dismiss(this);
                        if (response.result.success) {
                            presenter.bindCourse(buildCourseDetail(course, response.result.data), isCallAvailable(), true);
                            updateViewState();
                        } else {
                            if (response.result.errorCode == 2) {
                                if (getMNavBar() != null) {
                                    getMNavBar().setRightImageResource(0);
                                }
                                promptText.setVisibility(View.VISIBLE);
                                promptText.setText(response.result.errorMessage());
                            } else {
                                ToastUtil.showLong(response.result.errorMessage());
                            }
                        }
                    });
        } else if (LessonEvent.kEventStartPrepare == event.getType()) {
            finish();
        } else if (CourseEvent.kEventSelectTeacher == event.getType()) {
            // Only selections sent by this user count. The teacher is applied and synced only when
            // the course id also matches, and kEventChangeTeacher is posted only after the server
            // accepts the sync.
            if (event.getData() != null && event.getData() instanceof TeacherSelectedEvent) {
                TeacherSelectedEvent teacherEvent = (TeacherSelectedEvent) event.getData();
                if (teacherEvent.getSenderId() == myUserId) {
                    if (teacherEvent.getCourseId() == course.getCourseId()) {
                        presenter.setTeacher(teacherEvent.getTeacher());
                        syncLessonSettings(response -> {
                            if (response.result.success) {
                                EventBus.getDefault().post(new EventMessage(CourseEvent.kEventChangeTeacher));
                            }
                        });
                    }
                    // The pending step runs for any selection from this user, even when its course
                    // id differs from this course.
                    if (selectAction == SelectAction.kSelectToCall && presenter != null) {
                        startCallFlow();
                    } else if (selectAction == SelectAction.kSelectToSchedule
                            && presenter != null) {
                        imvSchedule.performClick();
                    }
                }
            }
        } else if (CourseEvent.kBookDemo == event.getType()) {
            startFreeTrialReserve();
        }
    }

    /**
     * Attaches an owner user from "users" and price info from "durs" to each recommended course,
     * keyed by owner id. If either map has no entry, that course gets null. When users is null or
     * there are no recommendations, it returns early and recommendData keeps its previous list.
     */
    private void parseRecommendLessons(JSONArray recommends,
                                       JSONObject users) {
        if (users == null || recommends == null ||
                recommends.length() == 0) {
            return;
        }

        HashMap<Long, ClassRoomUser> maps = new HashMap<>();
        HashMap<Long, Course.CoursePriceInfo> durMaps = new HashMap<>();

        ArrayList<Course> courses = new ArrayList<>();
        JSONArray userJson = users.optJSONArray("users");
        if (null != userJson && userJson.length() > 0) {
            for (int i = 0; i < userJson.length(); i++) {
                ClassRoomUser user = new ClassRoomUser().parse(userJson.optJSONObject(i));
                // Keys are user ids, so a user listed twice keeps the last parsed entry.
                maps.put(user.getId(), user);
            }
        }

        JSONArray duration = users.optJSONArray("durs");
        if (null != duration && duration.length() > 0) {
            for (int i = 0; i < duration.length(); i++) {
                Course.CoursePriceInfo dur = new Course.CoursePriceInfo().parse(
                        duration.optJSONObject(i));
                durMaps.put(dur.getOwnerId(), dur);
            }
        }

        for (int i = 0; i < recommends.length(); i++) {
            Course recommendCourse = new Course().parse(recommends.optJSONObject(i));
            recommendCourse.setOwnerUser(maps.get(recommendCourse.getOwnerId()));
            recommendCourse.setPriceInfo(
                    durMaps.get(recommendCourse.getOwnerId()));
            courses.add(recommendCourse);
        }
        recommendData.setCourses(courses);
    }

    /**
     * Mutates and returns the same course object. As side effects it rewrites freeTrialType,
     * courseRecord, coursewares and prepareLesson, and it feeds every user in ext.users to the
     * user status manager. The first of those users becomes the course owner.
     */
    private Course buildCourseDetail(Course course, JSONObject courseDetail) {
        JSONObject lessonInfo = courseDetail.optJSONObject("ent");
        JSONObject ext = courseDetail.optJSONObject("ext");
        course.parseInfo(lessonInfo.optJSONObject("info"));
        JSONArray userJson = ext.optJSONArray("users");
        course.setOwnerUser(new ClassRoomUser().parse(userJson.optJSONObject(0)));
        // The course's category is registered globally with the category manager, not only on this
        // course.
        CourseCategoryManager.instance().addCategory(new CourseCategory().parse(
                lessonInfo.optJSONObject("category")));

        CourseBuyInfo buyInfo = new CourseBuyInfo().parse(lessonInfo.optJSONObject("buyinfo"));
        course.setBuyInfo(buyInfo);
        course.parseScore(lessonInfo.optJSONObject("score"));
        // The price is an int read with optInt, so an absent field gives 0.
        course.setPriceInfo(new Course.CoursePriceInfo(lessonInfo.optInt("price")));
        course.setCollected(lessonInfo.optBoolean("collect", false));
        course.setTeacherCount(lessonInfo.optInt("teachercount"));

        //推荐课程
        parseRecommendLessons(lessonInfo.optJSONArray("recinfo"), ext);

        // A missing "auditiontype" gives 0, which hides the free-trial entry in updateViewState.
        freeTrialType = lessonInfo.optInt("auditiontype");

        courseRecord = new LessonList().parse(ext.optJSONObject("recordinfo"));
        parseCoursewares(ext.optJSONArray("coursewareinfos"));
        for (int i = 0; i < userJson.length(); i++) {
            //同步服务者状态
            AppInstances.getUserStatusManager().updateUser(new ClassRoomUser().parse(userJson.optJSONObject(i)));
        }

        prepareLesson = new PrepareLesson().parse(ext.optJSONObject("preparelesson"));

        return course;
    }

    /**
     * coursewares becomes null for a missing or empty array, otherwise a freshly built list in
     * server order.
     */
    private void parseCoursewares(JSONArray cs) {
        if (null == cs || cs.length() == 0) {
            coursewares = null;
        } else {
            coursewares = new ArrayList<>();
            for (int i = 0; i < cs.length(); ++i) {
                coursewares.add(new CourseWare().parse(cs.optJSONObject(i)));
            }
        }
    }

    @Override
    public void onCoursewareClick() {
        // Non-buyers who are not the owner get only a toast. Without a study record, with a record
        // courseware id of 0, or with fewer than two coursewares, the course photos are shown
        // instead of the courseware picker.
        if (!hasPurchasedLesson() && (course == null
                || !course.isOwnedBy(AppInstances.getAccount().getUserId()))) {
            ToastUtil.show(getString(R.string.buy_course_prompt));
            return;
        } else if (courseRecord == null || courseRecord.getCoursewareId() == 0 ||
                coursewares == null || coursewares.size() <= 1) {
            CoursePhotoActivity.launch(this, course.getPhotos());
            return;
        }

        // The search starts at index 1 with index 0 as the default. For example, if the record's
        // id matches the courseware at index 2, that one is preselected; if nothing matches, index
        // 0 is used.
        CourseWare courseWare = coursewares.get(0);
        for (int i = 1; i < coursewares.size(); i++) {
            if (coursewares.get(i).getId() == courseRecord.getCoursewareId()) {
                courseWare = coursewares.get(i);
                break;
            }
        }
        SelectCourseWareActivity.launch(this, coursewares, courseWare, 0, false, false);
    }

    private boolean isUploadPhotoEnabled() {
        return canUploadPhoto;
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Servicers without photo upload share directly. Everyone else gets an action sheet whose
        // items depend on role: servicers get upload and introduction, learners get collect,
        // introduction and extend validity.
        if (AppController.isServicer() && !isUploadPhotoEnabled()) {
            //分享
            shareCourse();
        } else {
            String shareCourse = getString(R.string.my_course_share_course);
            String cancelCollect;
            if (course.isCollected()) {
                cancelCollect = getString(R.string.cancel_collect);
            } else {
                cancelCollect = getString(R.string.course_collect);
            }
            String lessonIntroduction = getString(R.string.official_course_introduction);
            final String extendValidity = getString(
                    R.string.my_lesson_title_extend_validity);
            final String uploadPhoto = getString(R.string.official_course_upload_photo);

            ArrayList<String> items = new ArrayList<>();
            items.add(shareCourse);
            if (AppController.isServicer()) {
                items.add(uploadPhoto);
                // The introduction item is added only when the course has introduction pictures.
                if (!course.getIntroductionPictures().isEmpty()) {
                    items.add(lessonIntroduction);
                }
            } else {
                items.add(cancelCollect);
                if (!course.getIntroductionPictures().isEmpty()) {
                    items.add(lessonIntroduction);
                }

                if (canExtendValidity()) {
                    items.add(extendValidity);
                }
            }
            final String collectItem = cancelCollect;
            // The selected label is matched against each item's text to find the chosen action.
            XCActionSheet.show(this, items, select -> {
                if (select.equals(shareCourse)) {
                    shareCourse();
                } else if (select.equals(collectItem)) {
                    // The new collect state is the inverse of the current one. It is written to
                    // course only after the server reports success.
                    final boolean collect = !course.isCollected();
                    if (collect) {
                        AnalyticsHelper.onEvent(this, "official_lesson_detail", "点击收藏");
                    }
                    CourseOperation.setCollect(this, course.getCourseId(), collect, refer, channel,
                            response -> {
                                if (response.result.success) {
                                    course.setCollected(collect);
                                    ToastUtil.showRes(R.string.course_collect_success);
                                } else {
                                    ToastUtil.show(response.result.errorMessage());
                                }
                            });
                } else if (extendValidity.equals(select)) {
                    // On success the returned buy info replaces the old one and the presenter is
                    // rebound, so the expiry shown is updated.
                    CourseOperation.extendValidity(OfficialCourseDetailActivity.this, course.getBuyInfo().getBuyId(),
                            5, new CourseOperation.ExtendValidityCallback() {
                                @Override
                                public void onSuccess(CourseBuyInfo buyInfo) {
                                    course.setBuyInfo(buyInfo);
                                    presenter.bindCourse(course, isCallAvailable(), false);
                                    ToastUtil.showRes(R.string.my_lesson_title_extend_validity_success);
                                }

                                @Override
                                public void onFailed(String s) {
                                    ToastUtil.show(s);
                                }
                            });

                } else if (uploadPhoto.equals(select)) {
                    OfficialCourseUploadPhotoActivity.launch(this, course.getCourseId(), course.getLevels());
                } else if (lessonIntroduction.equals(select)) {
                    ShowCoursePictureActivity.start(this, course.getIntroductionPictures(), null);
                }
            }).setSupportImmersion(StatusBarHelper.Companion.isSupportImmersion());
        }
    }

    private void shareCourse() {
        AnalyticsHelper.onEvent(this, "official_lesson_detail", "点击分享");
        // Shares using the course object and a localized title through ShareHelper.
        ShareUtils.share(shareHelper, getString(R.string.my_course_share_course), course);
    }

    //免费试听 人工预约
    private void startFreeTrialReserve() {
        AnalyticsHelper.onEvent(this, "official_lesson_detail", "人工预约试听按钮点击");
        // Request code 1005: a RESULT_OK answer makes onActivityResult start the free-trial call
        // through onCallClick(true).
        OfficialCourseFreeTrialActivity.start(this, 1005,
                course.getCourseId(), channel.value(), refer);
    }

    @Override
    public void onBackPressed() {
        // Gives the free-trial dialog the first chance to consume back before the activity handles
        // it.
        if (!FreeTrialReserveDialog.handleBackPressed(this)) {
            super.onBackPressed();
        }
    }

    private void showFreeTrialDialog(String reserveDate, String reserveTime) {
        // Choosing "start now" goes to a free-trial call. Otherwise the appointment route is
        // opened with the course id, the duration and the server-suggested date and time, under
        // request code 1007. A RESULT_OK answer refreshes the reservations, opens the reservation
        // list and closes this page.
        FreeTrialReserveDialog.show(this, (confirmed, startNow) -> {
            if (confirmed) {
                if (startNow) {
                    onCallClick(true);
                    AnalyticsHelper.onEvent(
                            OfficialCourseDetailActivity.this,
                            "official_lesson_detail",
                            "现在开始上课点击");
                } else {
                    AnalyticsHelper.onEvent(
                            OfficialCourseDetailActivity.this,
                            "official_lesson_detail",
                            "自主预约试听时间按钮点击");
                    PageRouter.instance().navigate(this, "/reserve/appointment/1/freetrial/" +
                            course.getCourseId() + "/" + course.getDuration() + "/" + reserveDate + "/" +
                            reserveTime + "?requestcode=1007");
                }
            }
        });
    }

    //自主预约试听
    private void checkFreeTrialSchedule() {
        // If the activity is already destroyed when the result arrives, it returns without
        // touching the dialog or the UI.
        ProgressDialog.showDefault(this);
        CourseOperation.checkFreeTrialStatus(course.getCourseId(), new CourseOperation.CourseStatusCallback() {
            @Override
            public void onResult(boolean hasBoughtFreeTrial, String reserveDate, String reserveTime) {
                if (isDestroy()) {
                    return;
                }

                ProgressDialog.dismiss(OfficialCourseDetailActivity.this);
                // A user who already has a free trial goes to tab 0 of the reservation list;
                // otherwise the reservation dialog is offered.
                if (hasBoughtFreeTrial) {
                    AnalyticsHelper.onEvent(
                            OfficialCourseDetailActivity.this,
                            "official_lesson_detail",
                            "点击跳转我的预约页面");
                    RouteParams params = new RouteParams();
                    params.put("tableindex", 0);
                    PageLauncher.Companion.launch(OfficialCourseDetailActivity.this,
                            "/reserve/list/:tableindex", params);
                } else {
                    showFreeTrialDialog(reserveDate, reserveTime);
                }
            }

            @Override
            public void onFailed(String error) {
                ProgressDialog.dismiss(OfficialCourseDetailActivity.this);
                // If the status check fails, the code falls back to a direct free-trial call.
                onCallClick(true);
            }
        });
    }

    @Override
    @AutoClick
    public void onClick(View view) {
        // Forwarded to AutoClickHelper before the dispatch, for every click.
        AutoClickHelper.onViewClick(view);
        int id = view.getId();
        if (R.id.vgCallStatus == id) {//呼叫按钮
            onCallClick(false);
        } else if (R.id.vgFreeTrial == id) {//免费试听
            // freeTrialType picks the path: 2 opens the manual reservation and 1 checks the
            // self-service schedule. Any other value does nothing.
            if (freeTrialType == 2) {
                startFreeTrialReserve();
            } else if (freeTrialType == 1) {
                checkFreeTrialSchedule();
            }
        } else if (R.id.tvFreeTrialPrompt == id) {//试听提示
            // Clicking the prompt text first runs the vgPrompt branch, so the prompt is hidden and
            // marked as dismissed before the free-trial path starts.
            promptView.performClick();

            if (freeTrialType == 2) {
                startFreeTrialReserve();
            } else if (freeTrialType == 1) {
                checkFreeTrialSchedule();
            }
        } else if (R.id.vgPrompt == id) {//免费试听提示消失
            promptView.setVisibility(View.GONE);
            // Storing false keeps onCreate from showing the prompt again on later visits.
            AppInstances.getPreferences().edit().putBoolean(
                    "never_free_trial", false).apply();
        } else if (R.id.imvSchedule == id) {
            // Buyers without a teacher pick one first, and kSelectToSchedule reopens this branch
            // afterwards. Buyers with a teacher open that teacher's schedule. Non-buyers chat with
            // the first listed servicer, sharing the course when a share entry exists.
            if (hasPurchasedLesson()) {
                if (presenter.getTeacher() == null) {
                    selectAction = SelectAction.kSelectToSchedule;
                    OfficialCourseSelectTeacherActivity.launch(this, presenter.getTeacher(), course.getCourseId(), myUserId);
                } else {
                    ScheduleOption scheduleOption = new ScheduleOption(presenter.getTeacher());
                    scheduleOption.courseType = course.getCourseType();
                    scheduleOption.courseId = course.getCourseId();
                    scheduleOption.userId = myUserId;
                    OtherScheduleTableActivity.start(this, scheduleOption);
                }
            } else {
                ChatEntry chatEntry = course.getShareEntry();
                if (null != chatEntry) {
                    ChatActivity.open(this,
                            AppInstances.getChatManager().getChat(
                                    (ClassRoomUser) ServicerStatusManager.instance().itemAt(0)),
                            new ShareContent(MessageType.kShareOfficialCourse, chatEntry.toJson().toString()),
                            true);
                } else {
                    ChatActivity.openWithUser(this, (ClassRoomUser) ServicerStatusManager.instance().itemAt(0));
                }
            }
        } else if (R.id.vgPrepare == id) {
            if (prepareLesson != null) {
                AnalyticsHelper.onEvent(this, "official_lesson_detail",
                        "预习按钮点击");
                // Courses with levels require a level first. The picker returns under request
                // 1006, which sets the level and clicks the prepare entry again.
                if (!course.getLevels().isEmpty() && presenter.getLevel() == null) {
                    ToastUtil.showRes(R.string.official_course_select_level);
                    OfficialCourseLevelSelectActivity.launch(this, presenter.getLevel(),
                            course.getLevels(),
                            1006);
                } else {
                    // The purchase is sent with the free-trial flag, the preparation is reported
                    // with the level id or 0, and then the preparation chat opens.
                    buyLesson(true, false);
                    CourseStatistics.reportPrepare(course.getCourseId(),
                            presenter.getLevel() == null ? 0 : presenter.getLevel().getId(),
                            CourseClassType.kOfficial.value());
                    ChatActivity.open(this, prepareLesson.getChatInfo(), prepareLesson.getShareContent(), false);
                    AnalyticsHelper.onEvent(this, "PreviewPage", "页面进入");
                }
            }
        } else if (R.id.btnBuyAgain == id) {
            AnalyticsHelper.onEvent(this, "official_lesson_detail",
                    "再次购买点击");
            buyLesson(false, true);
        } else if (R.id.tvSchedule == id) {
            // The schedule text only forwards to the icon's handler. The text is visible only to
            // buyers, so it always lands in the buyer branch.
            imvSchedule.performClick();
        }
    }

    /**
     * Buyers go straight to the call flow. Non-buyers with no active session buy first. A
     * non-buyer with an active session is taken back to the call screen.
     */
    private void onCallClick(boolean isCallFreeTrial) {
        if (hasPurchasedLesson()) {
            AnalyticsHelper.onEvent(OfficialCourseDetailActivity.this,
                    "official_lesson_detail",
                    "点击呼叫");
            startCallFlow();
        } else if (AppInstances.getCallManager().getCurrentSession() == null) {
            // Stored in the field because the buy callback and startCallFlow read the field, not
            // this argument.
            callFreeTrial = isCallFreeTrial;
            if (!callFreeTrial) {
                AnalyticsHelper.onEvent(this, "official_lesson_detail",
                        "点击购买课程");
            }
            buyLesson(isCallFreeTrial, false);
        } else {
            CallNewActivity.start(this);
        }
    }

    /**
     * Builds the request from the presenter's level, count and price. The price index comes from
     * indexOf, so a price missing from the list gives -1. On success the buy info from "ent.info"
     * replaces the old one, and then either the free-trial call starts or the views refresh.
     */
    private void buyLesson(final boolean isCallFreeTrial, final boolean buyAgain) {
        isBuyAgain = buyAgain;
        CourseOperation.buyCourse(this,
                new CourseBuyRequest(course.getCourseId(),
                        CourseClassType.kOfficial,
                        presenter.getLevel(),
                        presenter.getSelectedCount(),
                        presenter.getSelectedPrice(),
                        course.getPriceList().indexOf(presenter.getSelectedPrice()),
                        refer,
                        isCallFreeTrial),
                channel,
                presenter.getTeacher(), null,
                response -> {
                    if (response.result.success) {
                        EventBus.getDefault().post(new EventMessage(LessonEvent.kEventBuyLesson));
                        course.setBuyInfo(new CourseBuyInfo().parse(
                                response.result.data.optJSONObject("ent").optJSONObject("info")));
                        presenter.bindCourse(course, isCallAvailable(), false);
                        // This branch reads the field callFreeTrial, so it depends on what
                        // onCallClick or the intent last stored, not on the isCallFreeTrial
                        // argument.
                        if (callFreeTrial) {
                            startCallFlow();
                        } else {
                            AnalyticsHelper.onEvent(
                                    OfficialCourseDetailActivity.this,
                                    "official_lesson_detail",
                                    "确认购买课程");
                            updateViewState();
                            if (buyAgain) {
                                ToastUtil.show(getString(R.string.my_lesson_title_purchase_tip));
                            } else if (callFreeTrial) {
                                ToastUtil.show(getString(R.string.buy_course_success_prompt));
                            }
                        }
                    } else {
                        ToastUtil.show(response.result.errorMessage());
                    }
                },
                new CourseOperation.RechargeCallback() {
                    @Override
                    public void onRecharge(double rechargePrice) {
                        AnalyticsHelper.onEvent(
                                OfficialCourseDetailActivity.this,
                                "official_lesson_detail",
                                "去充值按钮点击");
                        // Request code 1008: after a successful recharge, onActivityResult repeats
                        // the purchase with the remembered buy-again flag.
                        RechargeActivity.startForResult(OfficialCourseDetailActivity.this,
                                rechargePrice, 1008);
                    }

                    @Override
                    public void onCancel() {
                        AnalyticsHelper.onEvent(
                                OfficialCourseDetailActivity.this,
                                "official_lesson_detail",
                                "去充值情况下取消按钮点击");
                    }
                });
    }

    private void startCallFlow() {
        // Without a teacher, the picker opens and kSelectToCall resumes this method once the
        // selection event arrives.
        if (presenter.getTeacher() == null) {
            selectAction = SelectAction.kSelectToCall;
            OfficialCourseSelectTeacherActivity.launch(this, presenter.getTeacher(), course.getCourseId(), myUserId);
        } else if (callFreeTrial) {
            ProgressDialog.show(this, true);
            // A free-trial call reports the teacher's status when the call cannot proceed. A busy
            // teacher and an offline teacher get different prompts, and both offer to pick another
            // teacher.
            CallLauncher.Companion.callForResult(this, presenter.getTeacher(), 3,
                    course.getBuyInfo(), new CallLauncher.CallResultCallback() {
                        @Override
                        public void onStatus(OnlineStatus onlineStatus) {
                            ProgressDialog.dismiss(OfficialCourseDetailActivity.this);
                            String prompt;
                            if (onlineStatus == OnlineStatus.kBusy) {
                                prompt = getString(
                                        R.string.official_course_free_trial_busy);
                            } else {
                                prompt = getString(
                                        R.string.official_course_free_trial_offline);
                            }
                            ConfirmDialog.show(prompt, OfficialCourseDetailActivity.this, confirmed -> {
                                if (confirmed) {
                                    AnalyticsHelper.onEvent(
                                            OfficialCourseDetailActivity.this,
                                            "official_lesson_detail",
                                            "确认重新选择按钮点击");
                                    selectAction = SelectAction.kSelectToCall;
                                    OfficialCourseSelectTeacherActivity.launch(
                                            OfficialCourseDetailActivity.this,
                                            presenter.getTeacher(), course.getCourseId(), myUserId);
                                } else {
                                    AnalyticsHelper.onEvent(
                                            OfficialCourseDetailActivity.this,
                                            "official_lesson_detail",
                                            "取消重新选择按钮点击");
                                }
                            });
                        }

                        @Override
                        public void onFailed(String error) {
                            ProgressDialog.dismiss(OfficialCourseDetailActivity.this);
                            ToastUtil.show(error);
                        }
                    });
        } else {
            //拨打普通电话
            if (course.getBuyInfo().isLevelRequired() && presenter.getLevel() == null) {
                OfficialCourseLevelSelectActivity.launch(this, presenter.getLevel(),
                        course.getLevels(), 1001);
            } else {
                CallLauncher.Companion.call(this, presenter.getTeacher(), 3,
                        course.getBuyInfo());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens the same menu as the nav bar's right button, and the key still goes
        // to the default handling afterwards.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            onNavBarRightViewClick();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. 1008 retries the purchase, 1007 opens the reservation list
        // and closes the page, and 1005 starts the free-trial call. Every other code falls into
        // the level branches and is then synced to the server.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 1008) {
                buyLesson(false, isBuyAgain);
            } else if (requestCode == 1007) {
                AppInstances.getReserveManager().refresh();
                RouteParams params = new RouteParams();
                params.put("tableindex", 0);
                PageLauncher.Companion.launch(this, "/reserve/list/:tableindex", params);
                finish();
            } else if (requestCode == 1005) {
                onCallClick(true);
            } else {
                if (requestCode == 1000) {
                    if (data != null && presenter != null) {
                        final CourseLevel courseLevel = (CourseLevel) data.getSerializableExtra("selected_level");
                        // A buyer who switches from one set level to a different one must confirm.
                        // Otherwise a new level is applied directly, and choosing the same level
                        // returns early, which also skips syncLessonSettings.
                        if (hasPurchasedLesson() &&
                                presenter.getLevel() != null && presenter.getLevel().getId() != courseLevel.getId()) {
                            ConfirmDialog.show(getString(R.string.official_course_change_level_prompt,
                                    presenter.getLevel().getName(), courseLevel.getName(),
                                    DisplayUtils.showExtraInfo() ? courseLevel.getName() : ""), this,
                                    confirmed -> {
                                        if (confirmed) {
                                            presenter.setLevel((CourseLevel) data.getSerializableExtra("selected_level"));
                                            onLevelChanged(presenter.getLevel());
                                        }
                                    });
                        } else {
                            if (presenter.getLevel() != null && presenter.getLevel().getId() == courseLevel.getId()) {
                                return;
                            }
                            presenter.setLevel(courseLevel);
                            onLevelChanged(presenter.getLevel());
                        }
                    }
                } else if (requestCode == 1001) {
                    if (data != null && presenter != null) {
                        presenter.setLevel((CourseLevel) data.getSerializableExtra("selected_level"));
                        onLevelChanged(presenter.getLevel());
                        // Resumes the call that was waiting for a level.
                        startCallFlow();
                    }

                } else if (requestCode == 1006) {
                    if (data != null && presenter != null) {
                        presenter.setLevel((CourseLevel) data.getSerializableExtra("selected_level"));
                        // Clicking prepare again now passes the level check and continues the
                        // preparation.
                        preparing.performClick();
                    }
                }

                syncLessonSettings(null);
            }
        }
    }

    /**
     * Runs only when buy info exists and its remaining count is not zero. It sends the buy id,
     * status, course type, level and teacher, and copies the level id into the local buy info
     * right away, without waiting for the response.
     */
    private void syncLessonSettings(NetworkResponse.TaskCallback listener) {
        if (course.getBuyInfo() != null && course.getBuyInfo().getRemainingCount() != 0) {
            CourseBuyInfo buyInfo = course.getBuyInfo();
            CourseOperation.updateBuySettings(course.getCourseId(), buyInfo.getBuyId(), buyInfo.getStatus(),
                    course.getCourseType(), presenter.getLevel(),
                    presenter.getTeacher(), listener);
            if (presenter.getLevel() != null) {
                buyInfo.setLevelId(presenter.getLevel().getId());
            }
        }
    }

    /**
     * A null level is ignored. The refetch sends the buy id for buyers and 0 otherwise, and on
     * success hands the rebuilt course to presenter.setCourse.
     */
    private void onLevelChanged(CourseLevel level) {
        if (level != null) {
            CourseOperation.fetchCourseDetail(this, hasPurchasedLesson() ? course.getBuyInfo().getBuyId() : 0,
                    channel, course.getCourseId(),
                    level.getId(), response -> {
                        if (response.result.success) {
                            presenter.setCourse(buildCourseDetail(course, response.result.data),
                                    isCallAvailable());
                        }
                    });
        }
    }
}
