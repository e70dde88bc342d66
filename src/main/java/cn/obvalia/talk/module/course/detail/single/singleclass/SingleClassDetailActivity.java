/*
 * Shows the detail of one course as a header view above a list of recommended lessons, with
 * buttons for booking a trial and for scheduling or chatting. initData reads the course, channel,
 * trial flag and refer id from the launching intent. onCreate then fetches the course detail and
 * merges it into the course through fillCourseDetail, which also loads the recommended lessons and
 * the audition type, before the header and buttons are updated. Purchase state from isPurchased
 * decides whether the schedule controls open a teacher's timetable or a chat with a servicer, and
 * which menu items appear. Bus events refetch the detail after a session closes, apply a newly
 * chosen teacher or book a trial, and OK results from launched screens send a teacher change
 * through requestCourseDetail.
 */
package cn.obvalia.talk.module.course.detail.single.singleclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.data.list.DataChangeNotifier;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.cydevex.ui.widget.RelativeLayoutFlingOut;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.weldalor.im.model.AccountManager;
import cn.weldalor.im.model.MessageType;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.appointment.OtherScheduleTableActivity;
import cn.obvalia.talk.module.appointment.model.ScheduleOption;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.classroom.event.ClassroomEvent;
import cn.obvalia.talk.module.classroom.call.ShowCoursePictureActivity;
import cn.obvalia.talk.module.course.list.adapter.RecommendLessonAdapter;
import cn.obvalia.talk.module.course.model.CourseCategory;
import cn.obvalia.talk.module.course.model.CourseChannel;
import cn.obvalia.talk.module.course.model.Course;
import cn.obvalia.talk.module.course.model.Course2;
import cn.obvalia.talk.module.course.model.CourseEvent;
import cn.obvalia.talk.module.course.model.CourseEvent2;
import cn.obvalia.talk.module.course.model.list.CategoryCourseModel;
import cn.obvalia.talk.module.course.model.category.CourseCategoryManager;
import cn.obvalia.talk.module.course.detail.CourseEntry;
import cn.obvalia.talk.module.course.detail.single.official.OfficialCourseSelectTeacherActivity;
import cn.obvalia.talk.module.course.detail.single.official.TeacherSelectedEvent;
import cn.obvalia.talk.module.course.dialog.FreeTrialReserveDialog;
import cn.obvalia.talk.module.course.operation.CourseApi2;
import cn.obvalia.talk.module.course.operation.FreeTrialHelper;
import cn.obvalia.talk.module.message.model.ChatEntry;
import cn.obvalia.talk.module.message.chat.ChatActivity;
import cn.obvalia.talk.utils.analytics.AnalyticsHelper;
import cn.obvalia.talk.utils.servicer.ServicerStatusManager;
import cn.obvalia.talk.utils.share.ShareContent;
import cn.obvalia.talk.utils.share.ShareHelper;
import cn.obvalia.talk.utils.share.ShareUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.talk.baseui.utils.StatusBarHelper;
import com.obvalia.user.ClassRoomUser;
import com.obvalia.network.NetworkResponse;
import com.obvalia.talk.profile.model.UserProfile;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;
import com.obvalia.router.PageRouter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单课程培养详情界面
 */

@Route(path = "/talk/course/detail/single")
public class SingleClassDetailActivity extends BaseActivity
        implements View.OnClickListener, DataChangeNotifier.DataChangeListener {

    private QueryListView recommendList;
    private TextView scheduleText;

    private TextView promptView;

    private CourseChannel channel;
    /**
     * Read from the refer extra and passed only to the collect request.
     */
    private long referId = 0;
    /**
     * When true, the trial button is clicked automatically after the first detail load, if the
     * checks in onCreate allow it.
     */
    private boolean isCallFreeTrial = false;

    private Course course;

    private CourseHeaderView header;

    private View freeTrialView;

    private View scheduleIcon;

    private ShareHelper shareHelper;

    /**
     * Set from auditiontype in each detail response, and zero hides the free trial button.
     * initData resets it so the button stays hidden until a response arrives.
     */
    private int auditionType = 0;

    /**
     * Filled in onCreate from the account. It matches teacher selection events to this user and is
     * passed to the teacher and schedule screens.
     */
    private long myUserId = 0;

    /**
     * courseEntry and its channel must be non-null, because their fields are read directly. Of the
     * extra extras, this class reads back only servicer_profile, in onCreate.
     */
    public static void start(Context context, Course course,
                             UserProfile profileServicer,
                             CourseEntry courseEntry) {
        AnalyticsHelper.onEvent(context, "official_lesson_detail", "页面进入");
        Intent intent = new Intent(context, SingleClassDetailActivity.class);
        intent.putExtra("Course", course);
        intent.putExtra("has_purchased", courseEntry.hasPurchased);
        intent.putExtra("channel", courseEntry.channel.value());
        intent.putExtra("servicer_profile", profileServicer);
        intent.putExtra("is_call_free_trial", courseEntry.isCallFreeTrial);
        intent.putExtra("refer", courseEntry.refer);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // course and header are assigned only in initData. If either is still null, no detail
        // request is made and the screen shows no data.
        if (course == null || header == null) {
            return;
        }

        myUserId = AccountManager.getInstance().getUserId();
        // The dialog is dismissed first thing in the callback, so it closes on both success and
        // failure.
        ProgressDialog.show(this, true);
        CourseApi2.getCourseDetail(this, 0, channel, course.getId(), 0,
                new NetworkResponse.TaskCallback() {
                    @Override
                    public void onTaskFinish(NetworkResponse response) {
                        ProgressDialog.dismiss(SingleClassDetailActivity.this);
                        if (response.result.success) {
                            // fillCourseDetail changes course in place and sets auditionType. It
                            // has to run before updateButtons, which reads both.
                            header.setCourse(fillCourseDetail(course, response.result.data),
                                    isPurchased(), true);

                            UserProfile teacherProfile = (UserProfile) getIntent()
                                    .getSerializableExtra("servicer_profile");
                            // A profile passed by the caller takes priority, and
                            // requestCourseDetail then sends a teacher change for it. That call
                            // returns early when there is no buy info or the remaining count is
                            // zero. Otherwise createServicerProfile gives a profile only when the
                            // course teacher matches the buy info's teacher, and null in every
                            // other case.
                            if (teacherProfile != null) {
                                header.setServicer(teacherProfile);
                                requestCourseDetail(null);
                            } else {
                                teacherProfile = createServicerProfile(course, response.result.data);
                                header.setServicer(teacherProfile);
                            }


                            updateButtons();

                            // The preference defaults to true when it was never stored.
                            boolean neverCallFreeTrial =
                                    AppInstances.getPreferences().getBoolean("never_free_trial", true);

                            boolean autoPopFreeTrial = freeTrialView.getVisibility() == View.VISIBLE &&
                                    neverCallFreeTrial;

                            // autoPopFreeTrial is true whenever the button is visible and the
                            // preference is true, so the automatic click needs the preference
                            // stored as false. Example: button visible, isCallFreeTrial true,
                            // preference absent gives no click. The same case with the preference
                            // stored false clicks.
                            if (freeTrialView.getVisibility() == View.VISIBLE && isCallFreeTrial &&
                                    !autoPopFreeTrial) {
                                freeTrialView.performClick();
                            }

                        } else {
                            // Error code 2 clears the nav bar image and shows the server message
                            // in the prompt view instead of a toast.
                            if (response.result.errorCode == 2) {
                                getMNavBar().setRightImageResource(0);
                                promptView.setVisibility(View.VISIBLE);
                                promptView.setText(response.result.errorMessage());
                            } else {
                                ToastUtil.showMessage(response.result.errorMessage());
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in initData. Servicer users are never registered, so they are
        // not unregistered.
        if (!AppController.isServicer()) {
            ServicerStatusManager.getInstance().unregister(this);
        }
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_single_class_detail;
    }

    @Override
    protected boolean initData() {
        Intent intent = getIntent();
        if (null == intent) {
            return false;
        }

        auditionType = 0;
        // A missing channel extra becomes kUnKnown.
        channel = CourseChannel.fromValue(intent.getIntExtra("channel", CourseChannel.kUnKnown.value()));
        course = (Course) intent.getSerializableExtra("Course");
        isCallFreeTrial = intent.getBooleanExtra("is_call_free_trial", false);
        referId = intent.getLongExtra("refer", 0);
        // Without a course, setup fails before the header is built or the servicer listener is
        // registered.
        if (null == course) {
            return false;
        }

        header = new CourseHeaderView(this, course);

        if (!AppController.isServicer()) {
            ServicerStatusManager.getInstance().register(this);
        }

        return true;
    }

    @Override
    protected void getViews() {
        shareHelper = new ShareHelper(this);
        recommendList = findViewById(AppResources.Id.qvRecommendLessons);
        freeTrialView = findViewById(AppResources.Id.vgFreeTrial);
        promptView = findViewById(AppResources.Id.tvPrompt);
        scheduleText = findViewById(AppResources.Id.tvSchedule);
        scheduleIcon = findViewById(AppResources.Id.imvSchedule);
    }

    @Override
    protected void initViews() {
        ((RelativeLayoutFlingOut) findViewById(AppResources.Id.rootView)).setFlingOutEnable(false);
        // Servicers get a share icon and others a more menu, and onNavBarRightViewClick branches
        // the same way.
        if (AppController.isServicer()) {
            getMNavBar().setRightImageResource(AppResources.DrawableRes2.img_navbar_share);
        } else {
            getMNavBar().setRightImageResource(AppResources.DrawableRes2.more);
        }
        promptView.setVisibility(View.GONE);

        // The header is added before init binds the adapter, because older Android ListView
        // versions reject header views added after setAdapter.
        recommendList.prepare();
        ListView list = recommendList.getRefreshableView();
        list.addHeaderView(header.getView());

        // Starts empty, and parseRecommendInfo replaces its courses after each successful detail
        // load.
        recommendLessons = new CategoryCourseModel("");
        recommendList.init(recommendLessons,
                new RecommendLessonAdapter(this, recommendLessons, CourseChannel.kRelativeRecommend));
    }

    @Override
    protected void registerListeners() {
        scheduleIcon.setOnClickListener(this);
        freeTrialView.setOnClickListener(this);
        scheduleText.setOnClickListener(this);
        header.setListener(new HeaderListener(this));
    }

    private CategoryCourseModel recommendLessons;

    /**
     * Returns null unless the course has a teacher and buy info with matching teacher ids. In that
     * case the profile copies the teacher and takes its status from the ent object of the
     * response.
     */
    private UserProfile createServicerProfile(Course course, JSONObject jsonObject) {
        UserProfile userProfile = null;

        if (course.getTeacher() != null
                && course.getBuyInfo() != null
                && course.getTeacher().getId() == course.getBuyInfo().getTeacherId()) {
            userProfile = new UserProfile(course.getTeacher());
            JSONObject extObj = jsonObject.optJSONObject("ent");
            int status = extObj.optInt("status");
            userProfile.setStatus(status);
        }

        return userProfile;
    }

    /**
     * Logs one of two analytics labels depending on whether a servicer is set, then opens teacher
     * selection with the current servicer, which may be null.
     */
    final void onTeacherSelectClick(View view) {
        if (header.getServicer() == null) {
            AnalyticsHelper.onEvent(this, "official_lesson_detail", "名师团队按钮点击");
        } else {
            AnalyticsHelper.onEvent(this, "official_lesson_detail", "更换老师按钮点击");
        }
        OfficialCourseSelectTeacherActivity.launch(this, header.getServicer(), course.getId(), myUserId);
    }

    /**
     * Only a remaining count of exactly zero is excluded, so a negative count still counts as
     * purchased. Example: bought with 3 left gives true, and bought with 0 left gives false.
     */
    private boolean isPurchased() {
        return course.getBuyInfo() != null
                && course.getBuyInfo().isBought() && course.getBuyInfo().getRemainCount() != 0;
    }

    /**
     * Needs a purchase, a nonzero expire time and a validity status other than expired.
     */
    private boolean canExtendValidity() {
        if (isPurchased()) {
            Course2 buyInfo = course.getBuyInfo();
            return buyInfo.getExpireTime() != 0
                    && buyInfo.getValidityStatus() != Course2.CourseValidityStatus.kExpired;
        }

        return false;
    }

    /**
     * Servicers have the whole button group hidden. For others, the trial button shows only when
     * the course is not purchased and auditionType is nonzero.
     */
    private void updateButtons() {
        if (AppController.isServicer()) {
            findViewById(AppResources.Id.vgButtons).setVisibility(View.GONE);
        } else {
            boolean showFreeTrialView = !isPurchased()
                    && auditionType != 0;
            freeTrialView.setVisibility(showFreeTrialView ? View.VISIBLE : View.GONE);
            updateScheduleView();
        }
    }

    /**
     * Called as a DataChangeListener, so servicer count changes refresh the schedule controls.
     */
    @Override
    public void onDataChanged() {
        updateScheduleView();
    }

    /**
     * Purchased courses show the schedule text and hide the icon. Otherwise the icon shows only
     * when at least one servicer exists. Example: not purchased with 0 servicers hides both
     * controls.
     */
    private void updateScheduleView() {
        if (isPurchased()) {
            scheduleIcon.setVisibility(View.GONE);
            scheduleText.setVisibility(View.VISIBLE);
        } else {
            scheduleIcon.setVisibility(View.VISIBLE);
            scheduleText.setVisibility(View.GONE);

            int num = ServicerStatusManager.getInstance().getServicerCount();

            if (num > 0) {
                scheduleIcon.setBackgroundResource(AppResources.ImageRes.rendavel_service);
            } else {
                scheduleIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);

        // A session update only re-evaluates the buttons from the course already held, with no
        // refetch.
        if (ClassroomEvent.kSessionUpdate == message.getEventType()) {
            updateButtons();
        } else if (ClassroomEvent.kSessionCloseFinish == message.getEventType()) {
            ProgressDialog.show(this, true);
            // After a session closes, the detail is refetched under kAppLogic rather than the
            // stored channel, and the servicer is left unchanged.
            CourseApi2.getCourseDetail(this, 0, CourseChannel.kAppLogic, course.getId(), 0,
                    new NetworkResponse.TaskCallback() {
                        @Override
                        public void onTaskFinish(NetworkResponse response) {
                            ProgressDialog.dismiss(SingleClassDetailActivity.this);
                            if (response.result.success) {
                                header.setCourse(fillCourseDetail(course, response.result.data),
                                        isPurchased(), true);
                                updateButtons();
                            } else {
                                if (response.result.errorCode == 2) {
                                    getMNavBar().setRightImageResource(0);
                                    promptView.setVisibility(View.VISIBLE);
                                    promptView.setText(response.result.errorMessage());
                                } else {
                                    ToastUtil.showMessage(response.result.errorMessage());
                                }
                            }
                        }
                    });
        } else if (CourseEvent2.kEventStartPrepare == message.getEventType()) {
            finish();
        } else if (CourseEvent.kEventSelectTeacher == message.getEventType()) {
            // The event applies only to this user. The servicer is replaced and a teacher change
            // sent only when the course id also matches.
            if (null != message.getData() && message.getData() instanceof TeacherSelectedEvent) {
                TeacherSelectedEvent event = (TeacherSelectedEvent) message.getData();
                if (event.getUserId() == myUserId) {
                    if (event.getCourseId() == course.getId()) {
                        header.setServicer(event.getProfile());
                        requestCourseDetail(response -> {
                            if (response.result.success) {
                                b.a.a.c_2.a().d(new EventMessage(CourseEvent.kEventChangeTeacher));
                            }
                        });
                    }
                    // Runs for any course id once the user id matches, opening the schedule flow
                    // in onClick.
                    scheduleIcon.performClick();
                }
            }
        } else if (CourseEvent.kBookDemo == message.getEventType()) {
            bookTrial();
        }
    }

    /**
     * The parsed courses replace the recommended lessons shown below the header.
     */
    private void parseRecommendInfo(JSONArray array, JSONObject extObj) {
        // Returns early and keeps the previous recommendations when the array is null or empty, or
        // the ext object is null.
        if (null == extObj || null == array || array.length() == 0) {
            return;
        }

        HashMap<Long, ClassRoomUser> users = new HashMap<>();
        HashMap<Long, Course.CoursePriceInfo> priceInfos = new HashMap<>();
        ArrayList<Course> courses = new ArrayList<>();

        JSONArray usersArray = extObj.optJSONArray("users");
        if (null != usersArray && usersArray.length() > 0) {
            for (int i = 0; i < usersArray.length(); ++i) {
                // Users are keyed by id, so a later entry with a duplicate id replaces an earlier
                // one. Price infos below are keyed by owner id the same way.
                ClassRoomUser user = new ClassRoomUser().parse(usersArray.optJSONObject(i));
                users.put(user.getId(), user);
            }
        }

        JSONArray jsonArray = extObj.optJSONArray("durs");
        if (null != jsonArray && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); ++i) {
                Course.CoursePriceInfo priceInfo = new Course.CoursePriceInfo().parse(jsonArray.optJSONObject(i));
                priceInfos.put(priceInfo.getOwnerId(), priceInfo);
            }
        }

        for (int i = 0; i < array.length(); ++i) {
            Course course = new Course().parse(array.optJSONObject(i));
            // Owner and price are looked up by the course's owner id, and a missing entry sets
            // null.
            course.setOwner(users.get(course.getOwnerId()));
            course.setPriceInfo(priceInfos.get(course.getOwnerId()));
            courses.add(course);
        }
        recommendLessons.setCourses(courses);
    }

    /**
     * Reads the ent and ext objects. The first user in ext.users becomes the owner, and the buy
     * info, score, price, collect flag and teacher count are all replaced from ent. The category
     * is added to the shared manager, and every listed user is written to the user cache.
     */
    private Course fillCourseDetail(Course course, JSONObject jsonObject) {
        JSONObject entObj = jsonObject.optJSONObject("ent");
        JSONObject extObj = jsonObject.optJSONObject("ext");

        course.parseInfo(entObj.optJSONObject("info"));
        JSONArray usersArray = extObj.optJSONArray("users");
        course.setOwner(new ClassRoomUser().parse(usersArray.optJSONObject(0)));

        CourseCategoryManager.getInstance().add(new CourseCategory().parse(entObj.optJSONObject("category")));

        course.setBuyInfo(new Course2().parse(entObj.optJSONObject("buyinfo")));

        course.parseScore(entObj.optJSONObject("score"));
        course.setPriceInfo(new Course.CoursePriceInfo(entObj.optInt("price")));
        // Collect state defaults to false when the key is absent.
        course.setCollected(entObj.optBoolean("collect", false));
        course.setTeacherCount(entObj.optInt("teachercount"));
        parseRecommendInfo(entObj.optJSONArray("recinfo"), extObj);

        // Read here so callers can run updateButtons right after this method returns.
        auditionType = entObj.optInt("auditiontype");

        for (int i = 0; i < usersArray.length(); ++i) {
            AppInstances.getUserCache().update(new ClassRoomUser().parse(usersArray.optJSONObject(i)));
        }

        return course;
    }

    @Override
    protected void onNavBarRightViewClick() {
        if (AppController.isServicer()) {
            shareCourse();
        } else {
            final String strShare = getString(AppResources.StringRes.my_course_share_course);

            String strCollectOrCancel = getString(AppResources.StringRes.course_collect);
            // The second label toggles between collect and cancel collect from the current state.
            if (course.isCollected()) {
                strCollectOrCancel = getString(AppResources.StringRes.cancel_collect);
            }
            // Chosen actions are matched by label text, so every label in the sheet must be
            // distinct.
            final String strCollectCancelOrCancel = strCollectOrCancel;

            final String strIntroduction =
                    getString(AppResources.StringRes.official_course_introduction);

            final String strExtendValidity =
                    getString(AppResources.StringRes.my_lesson_title_extend_validity);

            ArrayList<String> items = new ArrayList<>();
            items.add(strShare);

            if (AppController.isServicer()) {
                if (!course.getPictures().isEmpty()) {
                    items.add(strIntroduction);
                }
            } else {
                items.add(strCollectCancelOrCancel);

                if (!course.getPictures().isEmpty()) {
                    items.add(strIntroduction);
                }

                if (canExtendValidity()) {
                    items.add(strExtendValidity);
                }
            }

            XCActionSheet dlg = XCActionSheet.show(this, items, action -> {
                if (action.equals(strShare)) {
                    shareCourse();
                } else if (action.equals(strCollectCancelOrCancel)) {
                    // The flag is flipped locally only after the server confirms. The same success
                    // toast shows for both collect and cancel.
                    boolean collect = !course.isCollected();

                    if (collect) {
                        AnalyticsHelper.onEvent(SingleClassDetailActivity.this,
                                "official_lesson_detail", "点击收藏");
                    }
                    CourseApi2.setCollect(SingleClassDetailActivity.this,
                            course.getId(), collect, referId, channel, response -> {
                                if (response.result.success) {
                                    course.setCollected(
                                            collect);
                                    ToastUtil.showRes(AppResources.StringRes.course_collect_success);
                                } else {
                                    ToastUtil.showText(response.result.errorMessage());
                                }
                            });
                } else if (strExtendValidity.equals(action)) {
                    CourseApi2.extendValidity(SingleClassDetailActivity.this,
                            course.getBuyInfo().getOrderId(), 5, new CourseApi2.ExtendValidityCallback() {
                                @Override
                                public void onSuccess(Course2 buyInfo) {
                                    // The returned buy info replaces the old one before the header
                                    // is redrawn, so isPurchased reads the new state.
                                    course.setBuyInfo(buyInfo);
                                    header.setCourse(course, isPurchased(), false);
                                    ToastUtil.showRes(
                                            AppResources.StringRes.my_lesson_title_extend_validity_success);
                                }

                                @Override
                                public void onFailure(String message) {
                                    ToastUtil.showText(message);
                                }
                            });
                } else if (strIntroduction.equals(action)) {
                    ShowCoursePictureActivity.start(this, course.getPictures(), null);
                }
            });

            dlg.setSupportImmersion(StatusBarHelper.Companion.supportsImmersion());
        }
    }

    private void shareCourse() {
        AnalyticsHelper.onEvent(this, "official_lesson_detail", "点击分享");

        ShareUtils.shareCourse(shareHelper, getString(AppResources.StringRes.my_course_share_course), course);
    }

    private void bookTrial() {
        AnalyticsHelper.onEvent(this, "official_lesson_detail", "人工预约试听按钮点击");
        FreeTrialHelper.reserveFreeTrial(this, 1005);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open trial dialog, and only leaves the screen when no dialog was
        // hidden.
        if (!FreeTrialReserveDialog.hide(this)) {
            super.onBackPressed();
        }
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.track(v);
        int id = v.getId();
        if (AppResources.Id.vgFreeTrial == id) {
            bookTrial();
        } else if (AppResources.Id.imvSchedule == id) {
            // Purchased courses without a servicer go to teacher selection. With a servicer, the
            // timetable opens with the course duration, course id and user id.
            if (isPurchased()) {
                if (header.getServicer() == null) {
                    OfficialCourseSelectTeacherActivity.launch(this, header.getServicer(), course.getId(), myUserId);
                } else {
                    ScheduleOption scheduleOption = new ScheduleOption(header.getServicer());
                    scheduleOption.duration = course.getDuration();
                    scheduleOption.courseId = course.getId();
                    scheduleOption.userId = myUserId;
                    OtherScheduleTableActivity.start(this, scheduleOption);
                }
            } else {
                // Unpurchased courses open a chat with the first servicer, sharing the course chat
                // content when the course has one.
                ChatEntry chatEntry = course.getChatEntry();
                if (null != chatEntry) {
                    ChatActivity.launchWithShareConfirm(this,
                            AppInstances.getChatManager().getChat(
                                    (ClassRoomUser) ServicerStatusManager.getInstance().getServicer(0)),
                            new ShareContent(MessageType.kShareOfficialCourse,
                                    chatEntry.getContent().toString()), true);
                } else {
                    ChatActivity.checkMeiQia(this,
                            (ClassRoomUser) ServicerStatusManager.getInstance().getServicer(0));
                }
            }
        } else if (AppResources.Id.tvSchedule == id) {
            // The text delegates to the icon's click so both run the same branch above.
            scheduleIcon.performClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens the same menu as the nav bar, and the event still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            onNavBarRightViewClick();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results count, and 1008 is ignored. 1007 refreshes reservations, opens the
        // reservation list and closes this screen. Any other code sends a teacher change.
        if (RESULT_OK == resultCode && requestCode != 1008) {
            if (requestCode == 1007) {
                AppInstances.getReserveManager().refresh();
                PageRouter.getInstance().open(this, "/reserve/list/0");
                finish();
            } else {
                requestCourseDetail(null);
            }
        }
    }

    private void requestCourseDetail(NetworkResponse.TaskCallback callback) {
        // Sends a teacher change for the current order with the header's servicer. It is skipped
        // when there is no buy info or no remaining count, and callback may be null.
        if (course.getBuyInfo() == null || course.getBuyInfo().getRemainCount() == 0) {
            return;
        }
        Course2 course2B = course.getBuyInfo();
        CourseApi2.changeTeacher(course.getId(), course2B.getOrderId(),
                course2B.getOrderType(), course.getDuration(), null, header.getServicer(), callback);
    }
}
