/*
 * Shows the detail page for one course and the actions open to its buyer or visitor. start packs
 * the course, channel, servicer profile, free-trial flag and refer value into the intent, and
 * initData reads them back and builds the header holder. onCreate then requests the course detail.
 * Its callback parses the response into that same course object, binds the header, picks a
 * servicer and sets up the free-trial and bottom buttons. The course, headerHolder, auditionType
 * and offPriceLessonList fields carry state between these steps. The bottom buttons are recomputed
 * from the purchase state and the online servicer list, both on load and whenever that list
 * changes.
 */
package com.obvalia.course.detail.single.singleclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.data.ChatMessageType;
import cn.weldalor.im.chat.utils.LocalIdCreator;
import cn.weldalor.im.chat.utils.MemberInfoManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.appointment.OtherScheduleTableOption;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.share.RendaVelCard;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.baselogic.utils.FreeTrialUrlProvider;
import com.obvalia.course.R;
import com.obvalia.course.base.Course;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.course.category.model.CourseCategory;
import com.obvalia.course.category.model.CourseCategoryManager;
import com.obvalia.course.courseware.ShowCoursePictureActivity;
import com.obvalia.course.create.LessonAdapter;
import com.obvalia.course.databinding.ActivitySingleClassDetailBinding;
import com.obvalia.course.detail.CourseDetailOption;
import com.obvalia.course.list.OffPriceLessonList;
import com.obvalia.course.operation.CourseOperation;
import com.obvalia.course.utils.ShareCourseUtil;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.network.HttpTask;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.AppointmentTeacherBindService;
import com.obvalia.talk.baseservice.service.TradeService;
import com.obvalia.talk.baseservice.util.OnLineServicerList;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.utils.storage.AppKeyValueStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the three bottom buttons, and as a list listener so the bottom
 * buttons are redrawn when the online servicer list changes.
 */
public class SingleClassDetailActivity extends BaseBindingActivity<RendaVelViewModel, ActivitySingleClassDetailBinding> implements View.OnClickListener, BaseList.OnListUpdateListener {

    /**
     * Decoded from the intent's integer code, falling back to kUnKnown, and passed to the detail
     * and collect requests.
     */
    private Channel channel;
    /**
     * The object received in the intent; parseCourse fills it in place from the detail response,
     * so every later purchase check reads the updated data.
     */
    private Course course;
    /**
     * 来源参数
     */
    private long refer = 0;
    /**
     * 是否调用试听课
     */
    private boolean isCallFreeTrial = false;
    /**
     * 试听课类型 0:不能进行试听课
     */
    private int auditionType = 0;
    /**
     * A fresh local id taken once in onCreate and passed to teacher selection and the schedule
     * table, so both screens receive the same value for this page visit.
     */
    private long requestNumber = 0;

    private SingleClassDetailHeaderHolder headerHolder;
    private OffPriceLessonList offPriceLessonList;

    /**
     * The option fields are stored under other names: enabled goes to has_purchased, showRating
     * goes to is_call_free_trial and courseId goes to refer.
     */
    public static void start(Context context, Course course, ServicerProfile profile, CourseDetailOption option) {
        UMAnalyticsHelper.onEvent(context, "official_lesson_detail", "页面进入");
        Intent intent = new Intent(context, SingleClassDetailActivity.class);
        intent.putExtra("Course", course);
        intent.putExtra("has_purchased", option.enabled);
        intent.putExtra("channel", option.channel.getCode());
        intent.putExtra("servicer_profile", profile);
        intent.putExtra("is_call_free_trial", option.showRating);
        intent.putExtra("refer", option.courseId);
        context.startActivity(intent);

    }

    /**
     * 更新购买信息
     */
    private void updatePurchaseInfo() {
        // Reports nothing when there is no purchase or it has zero minutes left, so only purchases
        // with time remaining are sent.
        if (course.getPurchase() == null || course.getPurchase().getLeftMinutes() == 0) {
            return;
        }
        CoursePurchase purchase = course.getPurchase();
        // The trade service is looked up by route path and the call is skipped when none is
        // returned; the header's servicer must already be set, because its id is read directly.
        TradeService service = (TradeService) ARouter.getInstance().build("/course/service/update/purchase/info").navigation();
        if (service != null) {
            service.payOrder(course.getCourseId(), purchase.getSaleId(), purchase.getSType(), course.getCourseType().getCode(), 0l, headerHolder.getServicer().getId(), () -> null);
        }
    }

    /**
     * Fills defCourse from the ent and ext objects and returns that same instance; ent, ext and
     * ext.users are dereferenced without checks, so the response must contain them.
     */
    private Course parseCourse(Course defCourse, JSONObject data) {
        JSONObject ent = data.optJSONObject("ent");
        JSONObject ext = data.optJSONObject("ext");
        defCourse.parseFromJson(ent.optJSONObject("info"));

        JSONArray users = ext.optJSONArray("users");
        MemberInfo teacher = new MemberInfo();
        // The first ext user becomes the course teacher; the loop at the end caches every user,
        // including that one.
        defCourse.setTeacher(teacher.fromJson(users.optJSONObject(0)));
        CourseCategoryManager.instance().addItem(new CourseCategory().parse(ent.optJSONObject("category")));
        defCourse.setPurchase(new CoursePurchase().parseFromJson(ent.optJSONObject("buyinfo")));
        defCourse.parseSepScores(ent.optJSONObject("score"));
        defCourse.setDuration(new Course.Duration(ent.optInt("price")));
        defCourse.setSelectable(ent.optBoolean("collect", false));
        defCourse.setSortOrder(ent.optInt("teachercount"));

        // Replaces the contents of offPriceLessonList, so initViews must have created that list
        // before a detail response arrives.
        parseRecommendCourses(ent.optJSONArray("recinfo"), ext);
        // A value of zero keeps the free-trial button hidden when updateFreeTrialView runs.
        auditionType = ent.optInt("auditiontype");

        for (int i = 0; i < users.length(); i++) {
            MemberInfoManager.getInstance().cacheMemberInfo(new MemberInfo().fromJson(users.optJSONObject(i)));
        }
        return defCourse;
    }

    /**
     * 解析推荐课程相关信息
     *
     * @param recinfo 《推荐课程列表》
     * @param ext     《用户，价格》
     */
    private void parseRecommendCourses(JSONArray recinfo, JSONObject ext) {
        // When ext or recinfo is missing or empty the list is left as it was, so any earlier
        // recommendations stay on screen.
        if (ext == null || recinfo == null || recinfo.length() == 0) {
            return;
        }
        // Users and durations are indexed by uid so each recommended course finds its teacher with
        // one lookup; a later entry with a repeated uid overwrites the earlier one.
        Map<Long, MemberInfo> usersMap = new HashMap<>();
        Map<Long, Course.Duration> durationsMap = new HashMap<>();
        List<Course> recommendCourses = new ArrayList<>();
        JSONArray usersJson = ext.optJSONArray("users");
        if (usersJson != null && usersJson.length() > 0) {
            for (int i = 0; i < usersJson.length(); i++) {
                MemberInfo memberInfo = new MemberInfo().fromJson(usersJson.optJSONObject(i));
                usersMap.put(memberInfo.getId(), memberInfo);
            }
        }
        JSONArray durations = ext.optJSONArray("durs");
        if (durations != null && durations.length() > 0) {
            for (int i = 0; i < durations.length(); i++) {
                Course.Duration duration = new Course.Duration().parseFromJson(durations.optJSONObject(i));
                durationsMap.put(duration.getUid(), duration);
            }
        }
        for (int i = 0; i < recinfo.length(); i++) {
            Course course = new Course().parseWithStatus(recinfo.optJSONObject(i));
            // Both lookups key on the teacher id; when nothing matches, get returns null and the
            // course keeps a null teacher or duration.
            course.setTeacher(usersMap.get(course.getTeacherId()));
            course.setDuration(durationsMap.get(course.getTeacherId()));
            recommendCourses.add(course);
        }
        offPriceLessonList.replaceItems(recommendCourses);
    }

    /**
     * Builds a profile only when the teacher id equals the purchase uid. For example, teacher 42
     * with purchase uid 42 yields a profile carrying ent.status, while purchase uid 7 yields null
     * and leaves the header without a servicer.
     */
    private ServicerProfile parseServicerProfile(Course course, JSONObject data) {
        ServicerProfile profile = null;
        if (course.getTeacher() == null || course.getPurchase() == null
                || course.getTeacher().getId() != course.getPurchase().getUid()) {
            return profile;
        }
        profile = new ServicerProfile(course.getTeacher());
        JSONObject ent = data.optJSONObject("ent");
        profile.setStatus(ent.optInt("status"));

        return profile;
    }

    /**
     * Decides whether the extend-validity item is offered: the course must count as purchased,
     * have a nonzero expiry time and not carry the kExpired flag.
     */
    private boolean hasUnexpiredPurchase() {
        if (!isPurchased()) {
            return false;
        }

        CoursePurchase purchase = course.getPurchase();
        return purchase.getExpireMillis() != 0 && purchase.getFinishFlag() != CoursePurchase.Flag.kExpired;
    }

    /**
     * A purchase with zero minutes left counts as not purchased. The free-trial, chat and
     * appointment buttons all follow this result.
     */
    private boolean isPurchased() {
        return course.getPurchase() != null && course.getPurchase().hasSaleId() && course.getPurchase().getLeftMinutes() != 0;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_single_class_detail;
    }

    /**
     * Resets auditionType to 0 so the trial button stays hidden until a detail response sets it.
     * Fails when the intent or course is missing, which also leaves headerHolder null for
     * onCreate's early return.
     */
    @Override
    protected boolean initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        auditionType = 0;
        channel = Channel.fromCode(intent.getIntExtra("channel", Channel.kUnKnown.getCode()));
        course = (Course) intent.getSerializableExtra("Course");
        isCallFreeTrial = intent.getBooleanExtra("is_call_free_trial", false);
        refer = intent.getLongExtra("refer", 0);
        if (course == null) {
            return false;
        }
        headerHolder = new SingleClassDetailHeaderHolder(this, course);
        // Registration is phone-only, and onDestroy unregisters under the same check, so the calls
        // stay paired.
        if (!BaseApp.isTablet()) {
            //注册老师列表变化的监听器
            OnLineServicerList.getInstance().registerOnListUpdateListener(this);
        }
        return true;
    }

    /**
     * The right nav icon is share on tablets and more on phones. Pull-to-refresh is turned off,
     * and the header holder's view sits above the recommended lessons, which are bound on the
     * kRelativeRecommend channel.
     */
    @Override
    protected void initViews() {
        if (BaseApp.isTablet()) {
            mBindingView.navBar.setRightImageResource(R.mipmap.icon_share);
        } else {
            mBindingView.navBar.setRightImageResource(R.mipmap.icon_more);
        }
        mBindingView.tvError.setVisibility(View.GONE);
        mBindingView.lessonListView.disableRefresh();

        mBindingView.lessonListView.getRefreshableView().addHeaderView(headerHolder.getRootView());

        offPriceLessonList = new OffPriceLessonList("");

        mBindingView.lessonListView.bindQuery(
                offPriceLessonList,
                new LessonAdapter(this, offPriceLessonList, Channel.kRelativeRecommend));
    }

    /**
     * Only RESULT_OK is handled. Request 1008 does nothing, request 1007 refreshes the profile,
     * opens the reservation list and closes this page, and any other code reports purchase info.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 1008) {
                return;
            }
            if (requestCode == 1007) {
                ProfileService profileService = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
                if (profileService != null) {
                    profileService.refreshProfile();
                }
                RouterConstants.INSTANCE.openRoute(this, "/reserve/list/0", new Param());
                finish();
                return;
            }
            updatePurchaseInfo();
        }
    }

    private void share() {
        UMAnalyticsHelper.onEvent(SingleClassDetailActivity.this, "official_lesson_detail", "点击分享");
        ShareCourseUtil.share(getActivity(), course, null, null);
    }

    /**
     * Opens the free-trial web page in the router's webview, using the URL the provider returns
     * for argument 2.
     */
    private void openFreeTrial() {
        UMAnalyticsHelper.onEvent(this, "official_lesson_detail",
                "人工预约试听按钮点击");
        ARouter.getInstance()
                .build("/webview/web/webview")
                .withString("url", FreeTrialUrlProvider.INSTANCE.getFreeTrialUrl(2))
                .navigation();
    }

    /**
     * Route params carry the current servicer, which may be null, the course id, the page's
     * request number, and the purchase's sale id and type.
     */
    private void openTeacherSelect() {
        Param param = new Param();
        //当前正在查看的老师
        param.put("currentTeacher", headerHolder.getServicer());
        //课程id
        param.put("courseId", course.getCourseId());
        param.put("requestNumber", requestNumber);
        param.put("sid", course.getPurchase().getSaleId());
        param.put("stype", course.getPurchase().getSType());
        param.put("ctype", course.getCourseType().getCode());

        RouterConstants.INSTANCE.openRoute(null, "/junior_appointment/select/single/teacher", param);
    }

    /**
     * btn_appointment forwards to btnAction, so both buttons share one branch. A purchased course
     * opens teacher selection when no servicer is set, otherwise that servicer's schedule. An
     * unpurchased course opens a chat.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_free_trial == id) {
            openFreeTrial();
        } else if (R.id.btn_action == id) {
            if (isPurchased()) {
                if (null == headerHolder.getServicer()) {
                    openTeacherSelect();
                } else {
                    OtherScheduleTableOption option = new OtherScheduleTableOption(headerHolder.getServicer());
                    option.courseType = course.getCourseType();
                    option.teacherId = course.getCourseId();
                    option.startTime = requestNumber;
                    ARouter.getInstance().build("/base_appointment/schedule/activity/otherscheduletable")
                            .withSerializable("option", option)
                            .navigation();
                }
            } else {
                Param param = new Param();
                // Chats with the first online servicer; refreshBottomViews only shows this button
                // while the online list has at least one item.
                param.put("chat_info", ChatManager.getInstance().getChatInfoForMember(OnLineServicerList.getInstance().itemAt(0)));
                param.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);
                RendaVelCard card = course.toRendaVelCard();
                // When the course converts to a card, the chat opens with a confirm step to share
                // the card JSON; otherwise it opens showing history.
                if (null != card) {
                    param.put("confirm", true);
                    param.put("share_content", new RendaVelShareContent(ChatMessageType.kShareOfficialCourse, card.toJsonWithAction().toString()));
                } else {
                    param.put("show_history", true);
                }
                RouterConstants.INSTANCE.openRoute(null, "/message/activity/chat", param);
            }
        } else if (R.id.btn_appointment == id) {
            mBindingView.btnAction.performClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops when initData left course or headerHolder unset, so no request is made for an
        // invalid intent.
        if (course == null || headerHolder == null) {
            return;
        }
        requestNumber = LocalIdCreator.getInstance().nextLocalId();
        XCProgressHUD.showTransparent(this, true);
        // The progress HUD is dismissed first in the callback, so it closes on success and on both
        // failure paths.
        CourseOperation.getCourseDetail(this, 0, channel, course.getCourseId(), 0, task -> {
            XCProgressHUD.dismiss(SingleClassDetailActivity.this);
            if (task.result.success) {
                // Arguments are evaluated left to right, so parseCourse updates the purchase
                // before isPurchased reads it.
                headerHolder.bindCourse(parseCourse(course, task.result.data), isPurchased(), true);
                ServicerProfile profile = (ServicerProfile) getIntent().getSerializableExtra("servicer_profile");
                // A profile passed in the intent takes precedence and also triggers the
                // purchase-info report; otherwise the profile comes from the response.
                if (null != profile) {
                    headerHolder.setServicer(profile);
                    updatePurchaseInfo();
                } else {
                    headerHolder.setServicer(parseServicerProfile(course, task.result.data));
                }
                updateFreeTrialView();
                // The trial is auto-opened only when the button is visible, the intent asked for
                // it and the stored flag is false. With the flag absent it defaults to true,
                // isPromptCallFreeTrial becomes true and nothing is clicked.
                boolean neverFreeTrial = AppKeyValueStore.getBooleanWithDefault("never_free_trial", true);
                boolean isPromptCallFreeTrial = mBindingView.btnFreeTrial.getVisibility() == View.VISIBLE && neverFreeTrial;
                if (mBindingView.btnFreeTrial.getVisibility() == View.VISIBLE && isCallFreeTrial && !isPromptCallFreeTrial) {
                    mBindingView.btnFreeTrial.performClick();
                }
            } else if (task.result.errorCode == 2) {
                mBindingView.navBar.setRightImageResource(0);
                mBindingView.tvError.setVisibility(View.VISIBLE);
                mBindingView.tvError.setText(task.result.getErrorMessage());
            } else {
                RendavelToastUtils.instance.showShortToast(task.result.getErrorMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the phone-only registration in initData.
        if (!BaseApp.isTablet()) {
            OnLineServicerList.getInstance().unregisterOnListUpdateListener(this);
        }
        AppointmentTeacherBindService appointmentTeacherService = (AppointmentTeacherBindService) ARouter.getInstance().build("/junior_appointment/service/teacher/binder").navigation();
        if (appointmentTeacherService != null) {
            appointmentTeacherService.bindTeacher(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens the same sheet as the right nav icon, and the event still goes on to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            onNavBarRightViewClick();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onListUpdate() {
        refreshBottomViews();
    }

    /**
     * On success the new collected state is stored on the course, so the next action sheet shows
     * the opposite label.
     */
    private void onCollectResult(final boolean collect, HttpTask task) {
        if (task.result.success) {
            course.setSelectable(collect);
            RendavelToastUtils.instance.showLongRes(R.string.operate_success);
        } else {
            RendavelToastUtils.instance.showLongToast(task.result.getErrorMessage());
        }
    }

    /**
     * Logs a different event depending on whether a servicer is set, then opens teacher selection
     * in both cases.
     */
    private void onTeacherClick(View view) {
        if (headerHolder.getServicer() == null) {
            //名师团队按钮点击
            UMAnalyticsHelper.onEvent(SingleClassDetailActivity.this, "official_lesson_detail", "名师团队按钮点击");
        } else {
            //更换老师按钮点击
            UMAnalyticsHelper.onEvent(SingleClassDetailActivity.this, "official_lesson_detail", "更换老师按钮点击");
        }
        openTeacherSelect();
    }

    /**
     * The tapped title is matched against the label strings in order, so two labels with the same
     * text would both match the first branch.
     */
    private void onActionSheetItemClick(String share, String collect, String renew, String courseware, String title) {
        if (title.equals(share)) {
            share();
        } else if (title.equals(collect)) {
            // Toggles the collected state; the analytics event is logged only when collecting, not
            // when cancelling.
            boolean select = !course.isSelectable();
            if (select) {
                UMAnalyticsHelper.onEvent(this, "official_lesson_detail", "点击收藏");
            }
            CourseOperation.collectCourse(this, course.getCourseId(), select, refer, channel,
                    task -> onCollectResult(select, task));
        } else if (renew.equals(title)) {
            // Extends validity for the purchase's sale id with the argument 5; on success the
            // returned purchase replaces the old one and the header is rebound.
            CourseOperation.confirmExtendCourseValidity(this,
                    course.getPurchase().getSaleId(), 5,
                    new CourseOperation.OnExtendCourseValidity() {
                        @Override
                        public void onFailure(String hint) {
                            RendavelToastUtils.instance.showLongToast(hint);
                        }

                        @Override
                        public void onSuccess(CoursePurchase purchase) {
                            course.setPurchase(purchase);
                            headerHolder.bindCourse(course, isPurchased(), false);
                            RendavelToastUtils.instance.showLongRes(R.string.extend_validity_success);
                        }
                    });
        } else if (courseware.equals(title)) {
            ShowCoursePictureActivity.launch(this, course.getIntros(), null);
        }

    }

    @Override
    protected void onNavBarRightViewClick() {
        // Tablets skip the sheet and share directly.
        if (BaseApp.isTablet()) {
            share();
            return;
        }
        final String share = getString(R.string.share);
        // The collect label reflects the current state, and onActionSheetItemClick compares the
        // tapped title against this same string.
        final String collect = course.isSelectable() ?
                getString(R.string.cancel_collect) :
                getString(R.string.collect);
        final String courseware = getString(R.string.courseware);
        final String renew = getString(R.string.extend_validity);
        // On a phone, a collected course with intros and an unexpired purchase gets four items:
        // share, cancel collect, courseware and extend validity.
        ArrayList<String> items = new ArrayList<>();
        items.add(share);
        if (BaseApp.isTablet()) {
            if (!course.getIntros().isEmpty()) {
                items.add(courseware);
            }
        } else {
            items.add(collect);
            if (!course.getIntros().isEmpty()) {
                items.add(courseware);
            }

            if (hasUnexpiredPurchase()) {
                items.add(renew);
            }
        }
        // The listener passes the labels built here so the click handler matches against exactly
        // what was shown.
        XCActionSheet.show(this, items, title -> {
            onActionSheetItemClick(share, collect, renew, courseware, title);
        }).setSupportImmersion(ImmersionUtil.INSTANCE.isEnabled());

    }

    /**
     * 更新试听课显示
     */
    private void updateFreeTrialView() {
        // On tablets the whole bottom group is hidden and refreshBottomViews is skipped.
        if (BaseApp.isTablet()) {
            mBindingView.vgBottom.setVisibility(View.GONE);
            return;
        }

        // The trial button shows only for an unpurchased course whose auditionType is nonzero.
        if (!isPurchased() && auditionType != 0) {
            mBindingView.btnFreeTrial.setVisibility(View.VISIBLE);
        } else {
            mBindingView.btnFreeTrial.setVisibility(View.GONE);
        }
        refreshBottomViews();
    }

    /**
     * 更新底部试听课，老师按钮显示
     */
    private void refreshBottomViews() {
        // A purchased course swaps the action button for the appointment button; an unpurchased
        // course shows the action button as chat while servicers are online and hides it
        // otherwise.
        if (isPurchased()) {
            mBindingView.btnAction.setVisibility(View.GONE);
            mBindingView.btnAppointment.setVisibility(View.VISIBLE);
        } else {
            mBindingView.btnAction.setVisibility(View.VISIBLE);
            mBindingView.btnAppointment.setVisibility(View.GONE);

            //有老师在线的话，显示聊天按钮，如果没有老师在线，隐藏聊天按钮
            if (OnLineServicerList.getInstance().itemCount() > 0) {
                mBindingView.btnAction.setBackgroundResource(R.drawable.bg_chat_button);
            } else {
                mBindingView.btnAction.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callback from the appointment binder service: when the ids match, the header servicer is
     * replaced with a profile wrapping the chosen teacher. It returns null for the Kotlin Unit
     * result.
     */
    private Unit onServicerUpdate(Long teacherId, MemberInfo teacher, String selectSource) {
        if (teacherId == course.getCourseId()) {
            if (null != headerHolder) {
                headerHolder.setServicer(new ServicerProfile(teacher));
            }
        }
        return null;
    }

    @Override
    protected void registerListeners() {
        mBindingView.navBar.setOnRightImageClick(view -> onRightImageClick(view));
        mBindingView.btnAction.setOnClickListener(this);
        mBindingView.btnFreeTrial.setOnClickListener(this);
        mBindingView.btnAppointment.setOnClickListener(this);
        // headerHolder is used here, so initData must already have built it.
        headerHolder.setBuyClickListener(view -> onTeacherClick(view));

        //注册预约老师回调
        AppointmentTeacherBindService appointmentTeacherService = (AppointmentTeacherBindService) ARouter.getInstance().build("/junior_appointment/service/teacher/binder").navigation();
        if (appointmentTeacherService != null) {
            appointmentTeacherService.bindTeacherWithCallback(this, (teacherId, teacher, selectSource) -> onServicerUpdate(teacherId, teacher, selectSource));
        }

    }

    private void onRightImageClick(View view) {
        // Shares the nav bar's right-button handling with the menu key.
        onNavBarRightViewClick();
    }

}
