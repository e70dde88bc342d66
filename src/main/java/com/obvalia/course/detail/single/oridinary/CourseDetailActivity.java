/*
 * Shows and drives the detail screen of an ordinary single course. It fetches the course detail
 * from the server and parses the reply into the shared `course`, `servicerProfile`,
 * recommended-lesson list and courseware fields. It then sets the call, consult and appointment
 * bar and the header's purchase button from the purchase and sale state. `initData` must run
 * before `getViews`, `initViews` and `registerListeners`, because only it creates `headerHolder`,
 * which they all read. A purchase runs through `initTradeViewModel`, the free-talk check,
 * `buyCourse` and `onBuyResult`, which ends by opening the schedule page. The overflow sheet
 * offers owners edit, share, top, sale toggle and delete, and offers other users share, collect,
 * refund, repurchase and extend.
 */
package com.obvalia.course.detail.single.oridinary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.BaseListAdapter2;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.data.ChatMessageType;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.domain.FollowManager;
import com.rendavel.profile.domain.ServicerProfile;
import com.rendavel.profile.domain.ServicerStatus;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.appointment.OtherScheduleTableOption;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.CallEventType;
import com.obvalia.baselogic.model.RendaVelLink;
import com.obvalia.baselogic.popup.dialog.SimpleAlert;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.course.CoursePhotoActivity;
import com.obvalia.course.R;
import com.obvalia.course.base.Course;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.course.category.model.CourseCategory;
import com.obvalia.course.category.model.CourseCategoryManager;
import com.obvalia.course.courseware.CourseWare;
import com.obvalia.course.courseware.SelectCourseWareActivity;
import com.obvalia.course.create.CourseCreateActivity;
import com.obvalia.course.create.LessonAdapter;
import com.obvalia.course.create.list.MyCourseList;
import com.obvalia.course.create.model.CreateType;
import com.obvalia.course.databinding.ActivityCourseDetailBinding;
import com.obvalia.course.detail.CourseDetailOption;
import com.obvalia.course.detail.multi.official.OfficialClassDetailActivity;
import com.obvalia.course.detail.multi.ordinary.ClassCourseDetailActivity;
import com.obvalia.course.detail.other.OnShowPictures;
import com.obvalia.course.detail.single.BaseCallActivity;
import com.obvalia.course.detail.single.official.OfficialCourseDetailActivity;
import com.obvalia.course.detail.single.singleclass.SingleClassDetailActivity;
import com.obvalia.course.list.OffPriceLessonList;
import com.obvalia.course.model.BuCourseParams;
import com.obvalia.course.model.CourseWareRecord;
import com.obvalia.course.model.LessonEvent;
import com.obvalia.course.operation.CourseOperation;
import com.obvalia.course.operation.CourseTradeViewModel;
import com.obvalia.course.trade.CourseTrade;
import com.obvalia.course.utils.ShareCourseUtil;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseservice.util.OnLineServicerList;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.TimeUtil;
import com.obvalia.utils.dialog.SDAlertDlg;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程详情
 */

public class CourseDetailActivity extends BaseCallActivity<RendaVelViewModel, ActivityCourseDetailBinding> implements
        View.OnClickListener, BaseList.OnListUpdateListener, OnShowPictures,
        FollowManager.OnFollowChangedListener {

    /**
     * Course taken from the intent "Course" extra; `parseCourse` refills this same object in place
     * on each detail load.
     */
    private Course course;
    private ServicerProfile servicerProfile;
    /**
     * Header view placed above the lesson list; it owns the purchase button, price tip, price
     * selection and servicer display that other methods read.
     */
    private CourseDetailHeaderHolder headerHolder;
    /**
     * Recommended lessons shown under the header; created in `initViews` and replaced only by
     * `parseLessons` when the reply has lesson records.
     */
    private OffPriceLessonList lessonList;
    private Channel channel;
    /**
     * Read from the ext "canrefund" flag, false when absent; adds the refund entry to a
     * non-owner's action sheet.
     */
    private boolean canRefund;
    private Button purchaseButton;
    private TextView priceTipText;
    /**
     * Last viewed courseware record; its chapter id picks the preselected chapter in
     * `onPicturesRequested`.
     */
    private CourseWareRecord courseWareRecord;
    /**
     * Parsed courseware entries, or null when the reply has none, so callers null-check before
     * using it.
     */
    private ArrayList courseWares;
    /**
     * Read from the intent "refer" extra, which the option-based `start` fills with the option's
     * course id; passed along to collect and buy requests.
     */
    private long refer = 0l;
    /**
     * True when the header purchase button starts the buy and false when the call bar does;
     * `onBuyResult` uses it to choose a repurchase toast or validity-days text.
     */
    private boolean repurchase = false;

    /**
     * Buyers see the appointment entry; non-buyers see the consult entry only while at least one
     * online servicer is listed. Also called from `onListUpdate` whenever that list changes.
     */
    private void updateServicerEntry() {
        if (isPurchased()) {
            this.mBindingView.vgAppointment.setVisibility(View.VISIBLE);
            this.mBindingView.vgConsult.setVisibility(View.GONE);
        } else {
            this.mBindingView.vgAppointment.setVisibility(View.GONE);
            this.mBindingView.vgConsult.setVisibility(View.VISIBLE);
            // The consult click handler reads item 0 of this list, so the entry must stay hidden
            // while the list is empty.
            if (OnLineServicerList.getInstance().itemCount() > 0) {
                this.mBindingView.vgConsult.setBackgroundResource(R.drawable.bg_servicer_entry);
            } else {
                this.mBindingView.vgConsult.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Owner means the course teacher's id equals the logged-in account id; a missing course or
     * teacher counts as not owned.
     */
    private boolean isOwnCourse() {
        return null != this.course && null != this.course.getTeacher() && this.course.getTeacher().getId() == AccountImpl.getImpl().getAccountIdNumber();
    }

    /**
     * Chooses the detail screen by course type: four types go to their own screens, only kOrdinary
     * opens this activity, and any other type just shows a toast.
     */
    public static void start(Context context, Course course, CourseDetailOption
            courseDetailOption) {
        if (course.getCourseType() == CourseType.kOfficial) {
            OfficialCourseDetailActivity.start(context, course, null, courseDetailOption);
        } else if (course.getCourseType() == CourseType.kOrdinaryClass) {
            ClassCourseDetailActivity.start(context, course, courseDetailOption);
        } else if (course.getCourseType() == CourseType.kOfficialClass) {
            OfficialClassDetailActivity.launch(context, course, courseDetailOption);
        } else if (course.getCourseType() == CourseType.kOrdinary) {
            // Only this branch reads `courseDetailOption.channel`, so it must be non-null for
            // ordinary courses or `getCode` fails.
            Intent intent = new Intent(context, CourseDetailActivity.class);
            intent.putExtra("Course", course);
            intent.putExtra("has_purchased", courseDetailOption.enabled);
            intent.putExtra("channel", courseDetailOption.channel.getCode());
            intent.putExtra("refer", courseDetailOption.courseId);
            context.startActivity(intent);
        } else if (course.getCourseType() == CourseType.kSingleClass) {
            SingleClassDetailActivity.start(context, course, null, courseDetailOption);
        } else {
            RendavelToastUtils.instance.showLongRes(R.string.course_type_not_supported);
        }
    }

    /**
     * Wraps a channel and a purchased flag into a new option; the option's course id is left as it
     * is constructed, so the refer extra gets that value.
     */
    public static void start(Context context, Course course, Channel channel, boolean hasPurchased) {
        CourseDetailOption courseDetailOption = new CourseDetailOption();
        courseDetailOption.channel = channel;
        courseDetailOption.enabled = hasPurchased;

        start(context, course, courseDetailOption);
    }

    /**
     * The second argument is stored as the option's teacherId and the third as its endTime;
     * callers pass the course id and the purchase sale id. The page is opened by route path with
     * the option serialized under "option".
     */
    private void openSchedule(CourseType courseType, long couserId, long endTime,
                              String extendInfo) {
        OtherScheduleTableOption otherScheduleTableOption = new OtherScheduleTableOption(servicerProfile);
        otherScheduleTableOption.teacherId = couserId;
        otherScheduleTableOption.endTime = endTime;
        otherScheduleTableOption.courseType = courseType;
        otherScheduleTableOption.remark = extendInfo;
        // `servicerProfile` is read when the option is built, so this should run only after a
        // detail load has set it.
        ARouter.getInstance().build("/base_appointment/schedule/activity/otherscheduletable")
                .withSerializable("option", otherScheduleTableOption).navigation();
    }

    /**
     * Reads the "ent" and "ext" objects of a detail reply and fills `course` in place, along with
     * the lessons, coursewares, courseware record and refund flag. Both objects must be present,
     * since their members are read without null checks.
     */
    private Course parseCourse(Course course, JSONObject data) {
        JSONObject ent = data.optJSONObject("ent");
        JSONObject ext = data.optJSONObject("ext");

        // The teacher comes from the first entry of ext "users"; the lesson parser later looks up
        // other lesson teachers in the same array.
        course.parseFromJson(ent.optJSONObject("info"));
        // The teacher is set before `parseLessons` runs, because that method builds a missing
        // `servicerProfile` from `course.getTeacher()`.
        course.setTeacher(new MemberInfo().fromJson(ext.optJSONArray("users").optJSONObject(0)));
        CourseCategoryManager.instance().addItem(new CourseCategory().parse(ent.optJSONObject("category")));
        course.setPurchase(new CoursePurchase().parseFromJson(ent.optJSONObject("buyinfo")));
        course.parseSepScores(ent.optJSONObject("score"));
        // The top-level "price" integer becomes this course's duration value.
        course.setDuration(new Course.Duration(ent.optInt("price")));
        course.setSelectable(ent.optBoolean("collect", false));
        // Lessons get the ext object so that their teacher and duration entries can be matched by
        // id.
        parseLessons(course, ent.optJSONArray("recinfo"), ext);

        courseWareRecord = new CourseWareRecord().parse(ext.optJSONObject("recordinfo"));
        parseCourseWares(ext.optJSONArray("coursewareinfos"));
        canRefund = ext.optBoolean("canrefund", false);

        // Pushes the course's follow flag into the shared FollowManager, which then notifies
        // `onFollowChanged` listeners, this screen among them. It reads the `course` field, not
        // the parameter; every caller passes that same field.
        FollowManager.getInstance().setFollowed(this.course.getTeacherId(), this.course.isFollow());
        return course;
    }

    /**
     * An empty or absent array leaves `courseWares` null rather than empty, so
     * `onPicturesRequested` falls back to the plain photo viewer.
     */
    private void parseCourseWares(JSONArray jsonArray) {
        if (null == jsonArray || jsonArray.length() == 0) {
            courseWares = null;
        } else {
            courseWares = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++) {
                courseWares.add(new CourseWare().fromJson(jsonArray.optJSONObject(i)));
            }
        }
    }

    /**
     * Returns early when there is no ext data or no lesson record, leaving `lessonList` and
     * `servicerProfile` untouched. A refresh with no lessons therefore keeps the earlier list.
     */
    private void parseLessons(Course course, JSONArray recInfo, JSONObject data) {
        if (null == data || null == recInfo || recInfo.length() == 0) {
            return;
        }

        // Lookup tables keyed by user id; a duplicate id in the JSON keeps the later entry.
        Map<Long, MemberInfo> teachers = new HashMap<>();
        Map<Long, Course.Duration> durations = new HashMap<>();
        List<Course> lessons = new ArrayList<>();
        JSONArray teachersJson = data.optJSONArray("users");
        if (null != teachersJson && teachersJson.length() > 0) {
            for (int i = 0; i < teachersJson.length(); i++) {
                MemberInfo member = new MemberInfo().fromJson(teachersJson.optJSONObject(i));
                teachers.put(member.getId(), member);
            }
        }

        // Each "durs" entry carries a uid; the one matching the servicer sets its duration, and
        // every lesson gets the one matching its teacher id.
        JSONArray duratinosJson = data.optJSONArray("durs");
        if (null != duratinosJson && duratinosJson.length() > 0) {
            for (int i = 0; i < duratinosJson.length(); i++) {
                Course.Duration duration = new Course.Duration().parseFromJson(duratinosJson.optJSONObject(i));
                durations.put(duration.getUid(), duration);
            }
        }

        // Created here only on the first parse; later parses reuse the same profile object.
        if (null == servicerProfile) {
            servicerProfile = new ServicerProfile(course.getTeacher());
        }
        Course.Duration duration = durations.get(servicerProfile.getId());
        if (null != duration) {
            servicerProfile.setDuration(duration.getDuration());
        }

        // A lesson whose teacher id is missing from the tables gets null for both teacher and
        // duration.
        for (int i = 0; i < recInfo.length(); i++) {
            Course lesson = new Course().parseWithStatus(recInfo.optJSONObject(i));
            lesson.setTeacher(teachers.get(lesson.getTeacherId()));
            lesson.setDuration(durations.get(lesson.getTeacherId()));
            lessons.add(lesson);
        }
        // The whole list is replaced, not appended, so a reload does not duplicate items.
        lessonList.replaceItems(lessons);
    }

    /**
     * Updates the reused profile with the "ent" status and with the score entry from ext
     * "userscore" whose uid matches. Both objects and the array are read without null checks.
     */
    private ServicerProfile parseServicerProfile(Course course, JSONObject data) {
        if (null == servicerProfile) {
            servicerProfile = new ServicerProfile(course.getTeacher());
        }
        // An absent status reads as 0 through `optInt`.
        servicerProfile.setStatus(data.optJSONObject("ent").optInt("status"));
        JSONArray scoreArrays = data.optJSONObject("ext").optJSONArray("userscore");
        // Stops at the first matching uid; with no match, the score and sub-scores keep their old
        // values.
        for (int i = 0; i < scoreArrays.length(); i++) {
            JSONObject object = scoreArrays.optJSONObject(i);
            if (object.optLong("uid") == servicerProfile.getId()) {
                servicerProfile.setScore((float) object.optDouble("score"));
                servicerProfile.parseScores(object);
                break;
            }
        }
        return servicerProfile;
    }

    private void share() {
        UMAnalyticsHelper.onEvent(this, "lesson_detail", "点击分享");
        ShareCourseUtil.share(getActivity(), course, null, null);
    }

    /**
     * Calling is possible only while the course is on sale and the user holds a purchase; a closed
     * or shut course disables it even for buyers.
     */
    private boolean isCallable() {
        if (isOnSale()) {
            return isPurchased();
        } else {
            return false;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_detail;
    }

    /**
     * Reads from `headerHolder`, so it depends on `initData` having built the holder first.
     */
    @Override
    protected void getViews() {
        purchaseButton = headerHolder.getPurchaseButton();
        priceTipText = headerHolder.getPriceTipText();
    }

    /**
     * Sets the bottom call bar from the call session, the purchase and the sale state. Tablets
     * skip it because they never show the bar.
     */
    private void updateCallStatus() {
        // On tablets `onDetailLoaded` hides the call, consult and appointment entries, so nothing
        // here is needed.
        if (BaseApp.isTablet()) {
            return;
        }

        this.mBindingView.vgCall.setVisibility(View.VISIBLE);
        // A null manager is treated the same as having no active session.
        Object session = getCallManager() == null ? null : getCallManager().getCallManager();
        if (session == null) {
            if (isPurchased()) {
                // Offline is checked first, so a missing profile reads as offline even when the
                // course status is busy. With a profile present, either the course or the profile
                // being busy gives busy; otherwise the servicer shows online.
                if (course.getStatus() == ServicerStatus.kOffline.getValue() || null == servicerProfile
                        || servicerProfile.getServicerStatus() == ServicerStatus.kOffline) {
                    headerHolder.setServicerStatus(ServicerStatus.kOffline);
                } else if (course.getStatus() == ServicerStatus.kBusy.getValue() ||
                        (null != servicerProfile && servicerProfile.getServicerStatus() == ServicerStatus.kBusy)) {
                    headerHolder.setServicerStatus(ServicerStatus.kBusy);
                } else {
                    headerHolder.setServicerStatus(ServicerStatus.kOnline);
                }

                this.mBindingView.tvCall.setCompoundDrawablesWithIntrinsicBounds(ResourcesUtils.getDrawable(this
                        , R.mipmap.icon_call), null, null, null);
                this.mBindingView.tvCall.setText(getString(R.string.call_left_count,
                        course.getPurchase().getLeftCount()));
            } else {
                // Non-buyers get no call icon; the bar becomes a buy button while on sale and a
                // disabled stop-selling label otherwise.
                this.mBindingView.tvCall.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (isOnSale()) {
                    this.mBindingView.vgCall.setBackgroundResource(R.drawable.bg_buy_button);
                    this.mBindingView.tvCall.setText(getString(R.string.buy_now));
                } else {
                    this.mBindingView.vgCall.setBackgroundResource(R.color.bg_disabled);
                    this.mBindingView.tvCall.setText(getString(R.string.stop_selling));
                }
            }

            updateServicerEntry();
        } else {
            // During a session both side entries are hidden, and the label shows in call only when
            // the manager reports the session available; otherwise the servicer is shown as busy.
            this.mBindingView.vgConsult.setVisibility(View.GONE);
            this.mBindingView.vgAppointment.setVisibility(View.GONE);
            if (getCallManager() != null && getCallManager().isCallAvailable(session)) {
                this.mBindingView.tvCall.setText(getString(R.string.in_call));
            } else {
                this.mBindingView.tvCall.setText(getString(R.string.servicer_busy));
                headerHolder.setServicerStatus(ServicerStatus.kBusy);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1000 comes from the edit-course action. On tablets the edited copy is taken from
        // MyCourseList by matching course id, and the header is rebound in either case.
        if (Activity.RESULT_OK == resultCode && requestCode == 1000) {
            if (null != headerHolder) {
                if (BaseApp.isTablet()) {
                    // Stops at the first match; with no match the current `course` is kept.
                    for (int i = 0; i < MyCourseList.getInstance().itemCount(); i++) {
                        if (course.getCourseId() ==
                                MyCourseList.getInstance().itemAt(i).getCourseId()) {
                            course = MyCourseList.getInstance().itemAt(i);
                            break;
                        }
                    }
                }

                headerHolder.setCourse(course, true);
            }
        } else if (Activity.RESULT_OK == resultCode && requestCode == 1002) {
            // Request 1002 comes from the recharge page opened by `buyCourse`; a successful
            // recharge restarts the trade check and buy flow.
            initTradeViewModel();
        }
    }

    @Override
    protected void initViews() {
        // The prompt is shown only when the server reports error code 2.
        this.mBindingView.tvPrompt.setVisibility(View.GONE);
        this.mBindingView.qvLessons.disableRefresh();
        this.mBindingView.qvLessons.getRefreshableView().addHeaderView(headerHolder.getRootView());

        // Refreshing is disabled for the list, so it changes only through `parseLessons`.
        lessonList = new OffPriceLessonList("");
        BaseListAdapter2 adapter = new LessonAdapter(this, lessonList, Channel.kRelativeRecommend);
        adapter.setAnalyticsKeys("lesson_detail", "点击相关推荐课程列表");
        this.mBindingView.qvLessons.bindQuery(lessonList, adapter);

        XCProgressHUD.showTransparent(this, true);
        // The progress HUD stays up until `onDetailLoaded` dismisses it, whatever the result.
        CourseOperation.getCourseDetailWithoutClass(this, 0, channel, course.getCourseId(), task -> onDetailLoaded(task));
    }

    @Override
    public void onClick(View v) {
        // A buyer's call opens the call route with the profile and purchase. A non-buyer either
        // starts a first purchase or, when a session exists, returns to the call page.
        if (R.id.vg_call == v.getId()) {
            if (isPurchased()) {
                UMAnalyticsHelper.onEvent(this, "lesson_detail", "点击呼叫");
                Param params = new Param();
                params.put("profile", servicerProfile);
                params.put("purchase", course.getPurchase());
                RouterConstants.INSTANCE.openRoute(this, "/freetalk/service/call/course", params);
            } else {
                // A first purchase clears `repurchase` so that `onBuyResult` shows validity-days
                // text instead of the repurchase toast.
                Object session = getCallManager() == null ? null : getCallManager().getCallManager();
                if (session == null) {
                    if (isOnSale()) {
                        repurchase = false;
                        initTradeViewModel();
                    }
                } else if (getCallManager() != null) {
                    getCallManager().openCallPage(this);
                }
            }
        } else if (R.id.vg_consult == v.getId()) {
            if (isPurchased()) {
                openSchedule(course.getCourseType(), course.getCourseId(),
                        course.getPurchase().getSaleId(), "");
            } else {
                // This branch needs a non-empty online servicer list; `updateServicerEntry` hides
                // the consult entry when it is empty.
                Param params = new Param();
                params.put("chat_info", ChatManager.getInstance().getChatInfoForMember(OnLineServicerList.getInstance().itemAt(0)));
                params.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);
                // With a link, the chat opens with the course card ready to share and a confirm
                // step; without one it just opens with the history shown.
                RendaVelLink rendaVelLink = course.getRendaVelLink();
                if (null != rendaVelLink) {
                    params.put("confirm", true);
                    params.put("share_content", new RendaVelShareContent(ChatMessageType.kShareCourse
                            , rendaVelLink.toJsonShare().toString()));
                } else {
                    params.put("show_history", true);
                }

                RouterConstants.INSTANCE.openRoute(null, "/message/activity/chat", params);
            }
        } else if (R.id.vg_appointment == v.getId()) {
            // Reads the purchase's sale id without a null check; the entry is shown only when
            // `isPurchased` holds.
            openSchedule(course.getCourseType(), course.getCourseId(), course.getPurchase().getSaleId(), "");
        } else if (purchaseButton == v) {
            UMAnalyticsHelper.onEvent(this, "lesson_detail", "再次购买点击");
            repurchase = true;
            initTradeViewModel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMAnalyticsHelper.onEvent(this, "lesson_detail", "页面进入");


        // Paired with the removal in `onDestroy`, so the shared FollowManager does not keep this
        // activity after it is gone.
        FollowManager.getInstance().addFollowChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FollowManager.getInstance().removeFollowChangedListener(this);
        // Mirrors `initData`, which registers for the online servicer list only on phones.
        if (!BaseApp.isTablet()) {
            OnLineServicerList.getInstance().unregisterOnListUpdateListener(this);
        }
    }

    @Override
    public void onEventMainThread(@NonNull Event event) {
        super.onEventMainThread(event);
        // After a session update with no session left, the servicer is forced back to online,
        // overriding any busy or offline state just computed.
        if ((CallEventType.kSessionUpdate == event.getType())) {
            updateCallStatus();
            if (getCallManager() == null || getCallManager().getCallManager() == null) {
                headerHolder.setServicerStatus(ServicerStatus.kOnline);
            }
        } else if (CallEventType.kSessionCloseFinish == event.getType()) {
            // After a call closes, the detail is fetched again with the app-logic channel, so the
            // remaining count and status are fresh; `onSessionRefreshed` handles the reply.
            XCProgressHUD.showTransparent(this, true);
            CourseOperation.getCourseDetailWithoutClass(this, 0, Channel.kAppLogic, course.getCourseId(),
                    task -> onSessionRefreshed(task));
        } else if (LessonEvent.kEventChangeExtendPrice == event.getType()) {
            updateCallStatus();
        }
    }

    /**
     * Only follow changes for this course's servicer redraw the header's follow button.
     */
    @Override
    public void onFollowChanged(long teacherId, boolean isFollow) {
        if (null != servicerProfile && teacherId == servicerProfile.getId() && null != headerHolder) {
            headerHolder.updateFollowButton();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key opens the same action sheet as the nav-bar button, and the key is
        // still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            onNavBarRightViewClick();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onListUpdate() {
        updateServicerEntry();
    }

    /**
     * Replaces `mViewModel` with a CourseTradeViewModel, then checks the teacher's free-talk
     * state. The result callback either buys at once or asks first; the second callback buys
     * directly.
     */
    private void initTradeViewModel() {
        mViewModel = RendaVelViewModel.Companion.get(getActivity().getApplication(),
                this, CourseTradeViewModel.class, getActivity());
        ((CourseTradeViewModel) mViewModel).requestFreeTalkCheck(course.getTeacher().getId(), (message, canCall) -> {
            onTradeCheckResult(message, canCall);
            return Unit.INSTANCE;
        }, () -> {
            onTradeFallback();
            return Unit.INSTANCE;
        });
    }

    /**
     * A purchase counts as valid when `isPurchased` holds, its expiry is non-zero and its finish
     * flag is not kExpired; this gates the extend-validity entry.
     */
    private boolean hasValidPurchase() {
        if (isPurchased()) {
            CoursePurchase purchase = course.getPurchase();
            if (purchase.getExpireMillis() != 0 &&
                    purchase.getFinishFlag() != CoursePurchase.Flag.kExpired) {
                return true;
            }
        }

        return false;
    }

    private boolean isOnSale() {
        return null != course && !course.isClosed() && !course.isShut();
    }

    /**
     * The purchase button appears only when calling is possible. Otherwise, the sold count shows
     * when it is above zero; for example, 12 sales show the sold_count text with 12.
     */
    private void updateBuyButtons() {
        if (isCallable()) {
            purchaseButton.setVisibility(View.VISIBLE);
            priceTipText.setVisibility(View.GONE);
        } else {
            purchaseButton.setVisibility(View.GONE);
            if (course.getSellCount() > 0) {
                priceTipText.setVisibility(View.VISIBLE);
                priceTipText.setText(getString(R.string.sold_count, course.getSellCount()));
            } else {
                priceTipText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the sheet labels from string resources and captures the collect, repurchase, extend
     * and refund labels so the selection can be matched by text. The local `repurchase` hides the
     * field of the same name.
     */
    @Override
    protected void onNavBarRightViewClick() {
        ArrayList<String> operations = new ArrayList<>();
        String collect = course.isSelectable() ?
                getString(R.string.cancel_collect) : getString(R.string.collect);
        String repurchase = getString(R.string.buy_again);
        String extend = getString(R.string.extend_validity);
        String refund = getString(R.string.refund);
        // Owners get edit, share, set-top (only while on sale), a sale toggle chosen by the shut
        // flag, and delete.
        if (isOwnCourse()) {
            operations.add(getString(R.string.edit_course));
            operations.add(getString(R.string.share));
            if (!course.isShut() && !course.isClosed()) {
                operations.add(getString(R.string.set_top));
            }
            if (course.isShut()) {
                operations.add(getString(R.string.start_selling));
            } else {
                operations.add(getString(R.string.stop_selling));
            }

            operations.add(getString(R.string.delete_course));
        } else {
            // A non-owner on a tablet gets no sheet; the button shares straight away, matching the
            // share icon set in `onDetailLoaded`.
            if (BaseApp.isTablet()) {
                share();
                return;
            }

            operations.add(getString(R.string.share));
            operations.add(collect);
            // Refund, repurchase and extend are each added only when the server flag, `isCallable`
            // or `hasValidPurchase` allows it.
            if (canRefund) {
                operations.add(refund);
            }
            if (isCallable()) {
                operations.add(repurchase);
            }
            if (hasValidPurchase()) {
                operations.add(extend);
            }
        }

        // Selection is routed by label text, so each label must be unique in the sheet.
        XCActionSheet.show(this, operations, which -> onNavActionSelected(collect, repurchase, extend, refund, which))
                .setSupportImmersion(ImmersionUtil.INSTANCE.isEnabled());
    }

    /**
     * The purchase button comes from `getViews`, which must run before this method or this fails
     * on null.
     */
    @Override
    protected void registerListeners() {
        this.mBindingView.navBar.setOnRightImageClick((View v) -> onRightImageClick(v));
        this.mBindingView.vgConsult.setOnClickListener(this);
        this.mBindingView.vgAppointment.setOnClickListener(this);
        this.mBindingView.vgCall.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);
    }

    @Override
    public void onPicturesRequested() {
        // Pictures are open to the owner and to any user whose purchase has a non-zero remaining
        // count; all others get a toast asking them to buy first.
        if (isOwnCourse() || (null != course.getPurchase() && course.getPurchase().getLeftCount() != 0)
                || isPurchased()) {
            // The chapter picker opens only with a recorded chapter and at least two coursewares;
            // otherwise the course photos are shown.
            if (null != courseWareRecord && courseWareRecord.getChapterId() != 0 &&
                    null != courseWares && courseWares.size() > 1) {
                // Defaults to the first courseware and searches from index 1; for example, with a
                // recorded chapter matching entry 2, that entry is preselected, and with no match
                // entry 0 stays.
                CourseWare selectedChapter = (CourseWare) courseWares.get(0);
                for (int i = 1; i < courseWares.size(); i++) {
                    if (((CourseWare) courseWares.get(i)).getChapterId() ==
                            courseWareRecord.getChapterId()) {
                        selectedChapter = (CourseWare) courseWares.get(i);
                        break;
                    }
                }
                SelectCourseWareActivity.launch(this, courseWares, selectedChapter, 0,
                        false, false);
            } else {
                CoursePhotoActivity.launch(this, course.getPictures());
            }
        } else {
            RendavelToastUtils.instance.showLongToast(getString(R.string.purchase_before_view));
        }
    }

    private void onRightImageClick(View v) {
        onNavBarRightViewClick();
    }

    @Override
    protected boolean initData() {
        // A missing channel extra maps to kUnKnown.
        channel = Channel.fromCode(getIntent().getIntExtra("channel",
                Channel.kUnKnown.getCode()));
        course = (Course) getIntent().getSerializableExtra("Course");
        refer = getIntent().getLongExtra("refer", 0);
        if (null == course) {
            return false;
        }

        // Returning false when there is no course skips all of this, so `headerHolder` exists only
        // for a valid course.
        headerHolder = new CourseDetailHeaderHolder(this, course, channel);
        headerHolder.setPictureListener(this);

        // Registration is for phones only; `onDestroy` unregisters under the same condition.
        if (!BaseApp.isTablet()) {
            OnLineServicerList.getInstance().registerOnListUpdateListener(this);
        }
        return true;
    }

    /**
     * Handles the first detail reply. It dismisses the HUD, parses the course and servicer into
     * the header, and sets the nav icon and bar visibility for owner, tablet or other user.
     */
    private void onDetailLoaded(HttpTask httpTask) {
        XCProgressHUD.dismiss(this);

        HttpEngine.Result result = httpTask.result;
        if (result.success) {
            headerHolder.setCourse(parseCourse(course, result.data), true);
            headerHolder.bindServicer(parseServicerProfile(course, httpTask.result.data));

            // Owners and tablets hide all three bottom entries; `updateCallStatus` exits early on
            // tablets, so it does not show them again there.
            if (isOwnCourse()) {
                this.mBindingView.navBar.setRightImageResource(R.mipmap.icon_more);
                this.mBindingView.vgCall.setVisibility(View.GONE);
                this.mBindingView.vgAppointment.setVisibility(View.GONE);
                this.mBindingView.vgConsult.setVisibility(View.GONE);
            } else if (BaseApp.isTablet()) {
                this.mBindingView.navBar.setRightImageResource(R.mipmap.icon_share);
                this.mBindingView.vgCall.setVisibility(View.GONE);
                this.mBindingView.vgAppointment.setVisibility(View.GONE);
                this.mBindingView.vgConsult.setVisibility(View.GONE);
            } else {
                this.mBindingView.navBar.setRightImageResource(R.mipmap.icon_more);
            }
            updateCallStatus();
            updateBuyButtons();
        } else if (result.errorCode == 2) {
            // Error code 2 clears the nav icon and shows the server message in the prompt view
            // instead of the page content; any other failure only shows a toast.
            this.mBindingView.navBar.setRightImageResource(0);
            this.mBindingView.tvPrompt.setVisibility(View.VISIBLE);
            this.mBindingView.tvPrompt.setText(httpTask.result.getErrorMessage());
        } else {
            RendavelToastUtils.instance.showShortToast(result.getErrorMessage());
        }
    }

    /**
     * Handles the reload after a call closes. It parses into the same `course` like
     * `onDetailLoaded`, but does not rebind the servicer or change nav icons.
     */
    private void onSessionRefreshed(HttpTask httpTask) {
        XCProgressHUD.dismiss(this);

        HttpEngine.Result result = httpTask.result;
        if (result.success) {
            // `parseCourse` again replaces the lesson list and re-syncs the follow state.
            headerHolder.setCourse(parseCourse(course, result.data), true);

            updateCallStatus();
            updateBuyButtons();
        } else if (result.errorCode == 2) {
            this.mBindingView.navBar.setRightImageResource(0);
            this.mBindingView.tvPrompt.setVisibility(View.VISIBLE);
            this.mBindingView.tvPrompt.setText(httpTask.result.getErrorMessage());
        } else {
            RendavelToastUtils.instance.showShortToast(result.getErrorMessage());
        }
    }


    /**
     * Runs only when the confirm dialog passes true; false leaves the course untouched.
     */
    private void deleteCourse(boolean confirmed) {
        if (confirmed) {
            XCProgressHUD.showTransparent(this, true);
            CourseOperation.deleteCourse(this, course.getCourseId(), task -> onDeleteResult(task));
        }
    }

    /**
     * On success, removes the course from the shared MyCourseList, asks the profile service found
     * through its route to refresh when one is returned, and closes the screen.
     */
    private void onDeleteResult(HttpTask task) {
        XCProgressHUD.dismiss(this);

        HttpEngine.Result result = task.result;
        if (result.success) {
            MyCourseList.getInstance().removeCourseById(course.getCourseId());
            ProfileService profileService = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
            if (null != profileService) {
                profileService.refreshProfile();
            }

            finish();
        } else {
            RendavelToastUtils.instance.showShortToast(result.getErrorMessage());
        }
    }

    /**
     * Any non-zero remaining count counts as purchased; a null purchase or a zero count does not.
     */
    private boolean isPurchased() {
        return null != course.getPurchase() && course.getPurchase().getLeftCount() != 0;
    }

    private void onTopResult(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            UMAnalyticsHelper.onEvent(this, "lesson_detail", "点击_置顶");
            MyCourseList.getInstance().refresh();
            RendavelToastUtils.instance.showLongToast(BaseApp.getApplication().getString(R.string.set_top_success));
        } else {
            RendavelToastUtils.instance.showLongToast(result.getErrorMessage());
        }
    }

    /**
     * On success only the local shut flag changes; the updated course replaces its copy in
     * MyCourseList, and the toast language follows the platform language.
     */
    private void onStopSaleResult(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            course.setShut(true);
            UMAnalyticsHelper.onEvent(this, "lesson_detail", "暂停售卖");
            MyCourseList.getInstance().replaceCourse(course);
            RendavelToastUtils.instance.showLongToast(
                    AndroidPlatformUtil.isChineseLanguage() ?
                            "已暂停售卖，学生不能购买" :
                            "Stopped selling, students can‘t purchase anymore");
        } else {
            RendavelToastUtils.instance.showLongToast(result.getErrorMessage());
        }
    }

    private void onStartSaleResult(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            course.setShut(false);
            UMAnalyticsHelper.onEvent(this, "lesson_detail", "开始售卖");
            MyCourseList.getInstance().replaceCourse(course);
            RendavelToastUtils.instance.showLongToast(
                    AndroidPlatformUtil.isChineseLanguage() ?
                            "已开始售卖，学生可以购买了" :
                            "Started to sell, student can purchase now");
        } else {
            RendavelToastUtils.instance.showLongToast(result.getErrorMessage());
        }
    }

    /**
     * Takes the new purchase from ent.info, redraws the header and call bar, then always opens the
     * schedule page. The remark is validity-days text only for a first purchase with a positive
     * expiry.
     */
    private void onBuyResult(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            // The reply's ent and info objects are read without null checks.
            course.setPurchase(new CoursePurchase().parseFromJson(
                    task.result.data.optJSONObject("ent").optJSONObject("info")));
            headerHolder.setCourse(course, false);

            updateCallStatus();

            String extendInfo = "";
            if (repurchase) {
                RendavelToastUtils.instance.showLongToast(getString(R.string.repurchase_success));
            } else if (course.getPurchase().getExpireMillis() > 0) {
                // The day count comes from `TimeUtil.getDaysBetween` from now to the expiry; a
                // repurchase leaves the remark empty.
                extendInfo = getString(R.string.course_valid_days,
                        TimeUtil.getDaysBetween(System.currentTimeMillis(),
                                course.getPurchase().getExpireMillis()));
            }
            openSchedule(course.getCourseType(), course.getCourseId(),
                    course.getPurchase().getSaleId(), extendInfo);
        } else {
            RendavelToastUtils.instance.showLongToast(result.getErrorMessage());
        }
    }

    /**
     * The collected flag changes only after the server confirms, so a failed request leaves the
     * sheet label as it was.
     */
    private void onFavoriteResult(boolean toFavoriate, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            course.setSelectable(toFavoriate);
            RendavelToastUtils.instance.showLongRes(R.string.operation_success);
        } else {
            RendavelToastUtils.instance.showLongToast(result.getErrorMessage());
        }
    }

    private void toggleCollect() {
        // The target state is the inverse of the current flag; the analytics event fires only when
        // collecting, not when removing.
        boolean toFavoriate = !course.isSelectable();

        if (toFavoriate) {
            UMAnalyticsHelper.onEvent(this, "lesson_detail", "点击收藏");
        }
        // `refer` and `channel` from the intent go with the request.
        CourseOperation.collectCourse(this, course.getCourseId(), toFavoriate, refer, channel,
                task -> onFavoriteResult(toFavoriate, task));
    }

    public void buyCourse() {
        if (channel == Channel.kJuniorFeatured) {
            UMAnalyticsHelper.onEvent(this, "feature_course", "进入后购买");
        } else if (channel == Channel.kJuniorHomepageRecommend) {
            UMAnalyticsHelper.onEvent(this, "teacher_tab", "进入课程后购买");
        }

        // Price and extend price come from the header's current selection. The index is the
        // position of the selected extend price in the course's list, and -1 from `indexOf` when
        // it is not there.
        CourseTrade.buyCourse(this, new BuCourseParams(
                course.getCourseId(), CourseType.kOrdinary, null,
                headerHolder.getPrice(), headerHolder.getSelectedExtendPrice(),
                course.getExtendPrices().indexOf(headerHolder.getSelectedExtendPrice()),
                refer, false), channel,
                new ServicerProfile(course.getTeacher()), null, task -> onBuyResult(task),
                new CourseTrade.OnBuyCourseRecharge() {
                    @Override
                    public void onRechargeAmount(double priceGapFen) {
                        UMAnalyticsHelper.onEvent(CourseDetailActivity.this,
                                "lesson_detail", "去充值按钮点击");
                        // Opens recharge for the reported gap with request code 1002, so
                        // `onActivityResult` restarts the trade flow after a successful recharge.
                        ARouter.getInstance().build("/pay/recharge/activity")
                                .withDouble("amount", priceGapFen)
                                .navigation(CourseDetailActivity.this, 1002);
                    }

                    @Override
                    public void onRecharge() {
                        UMAnalyticsHelper.onEvent(CourseDetailActivity.this, "lesson_detail", "去充值情况下取消按钮点击");
                    }
                });
    }

    /**
     * When the check allows it the course is bought directly; otherwise the server message is
     * shown, and only its confirm button goes on to buy.
     */
    private void onTradeCheckResult(String message, boolean canCall) {
        if (canCall) {
            buyCourse();
        } else {
            new SimpleAlert.Builder(getActivity())
                    .setMessage(message)
                    .setConfirmText(getString(R.string.continue_purchase))
                    .setNegativeText(getString(R.string.cancel))
                    .setConfirmTextColor(R.color.main_color)
                    .setListener((SimpleAlert.SimpleAlertStatus status) -> onAlertStatus(status))
                    .show();
        }
    }

    private void onTradeFallback() {
        buyCourse();
    }

    private void onAlertStatus(SimpleAlert.SimpleAlertStatus status) {
        if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
            buyCourse();
        }
    }

    /**
     * Matches the chosen label against resource strings first and then against the captured
     * labels. The first match wins, so a label equal to two entries goes to the earlier branch.
     */
    private void onNavActionSelected(String collect, String repurchase, String extend, String refund, String which) {
        if (which.equals(getString(R.string.edit_course))) {
            UMAnalyticsHelper.onEvent(this, "lesson_detail", "点击编辑课程");
            CourseCreateActivity.start(this, course,
                    CreateType.kOrdinaryCourse,
                    1000);
        } else if (which.equals(
                getString(R.string.share))) {
            share();
        } else if (which.equals(getString(R.string.delete_course))) {
            UMAnalyticsHelper.onEvent(this, "lesson_detail", "点击删除微课");
            SDAlertDlg.showMessageDialog(getString(R.string.delete_course_confirm),
                    this, left -> deleteCourse(left));
        } else if (which.equals(getString(R.string.set_top))) {
            CourseOperation.setCourseTop(this, course, task -> onTopResult(task));
        } else if (which.equals(getString(R.string.stop_selling))) {
            CourseOperation.setCourseShut(this, course.getCourseId(), true, task -> onStopSaleResult(task));
        } else if (which.equals(getString(R.string.start_selling))) {
            CourseOperation.setCourseShut(this, course.getCourseId(), false, task -> onStartSaleResult(task));
        } else if (collect.equals(which)) {
            toggleCollect();
        } else if (repurchase.equals(which)) {
            // Goes through the purchase button's click handler, so `repurchase` is set to true
            // before the trade check.
            purchaseButton.performClick();
        } else if (extend.equals(which)) {
            UMAnalyticsHelper.onEvent(this, "lesson_detail", "续有效期按钮点击");
            // On success, the returned purchase replaces the course's purchase and the header is
            // redrawn; a failure shows the message.
            CourseOperation.confirmExtendCourseValidity(this,
                    course.getPurchase().getSaleId(),
                    5, new CourseOperation.OnExtendCourseValidity() {
                        @Override
                        public void onSuccess(CoursePurchase purchase) {
                            course.setPurchase(purchase);
                            headerHolder.setCourse(course, false);

                            RendavelToastUtils.instance.showLongRes(R.string.extend_validity_success);
                        }

                        @Override
                        public void onFailure(String message) {
                            RendavelToastUtils.instance.showLongToast(message);
                        }
                    });
        } else if (refund.equals(which)) {
            // A missing purchase gives sale id 0, and a refund is then attempted nowhere. For
            // example, 8 remaining sections open the drawback page, while 3 call `applyRefund`
            // directly.
            long purchaseId = isPurchased() ? course.getPurchase().getSaleId() : 0;
            int purchasedSectionCount = purchaseId == 0 ? 0 : course.getPurchase().getLeftCount();
            if (purchaseId != 0) {
                if (purchasedSectionCount > 5) {
                    Param params = new Param();
                    params.put("purchase_id", purchaseId);
                    RouterConstants.INSTANCE.openRoute(this, "/course/activity/drawback", params);
                } else {
                    AndroidPlatformUtil.hideKeyboardForActivity(this);

                    // The keyboard is hidden before the refund request; on success, a confirm-only
                    // dialog shows the refund amount.
                    CourseTrade.applyRefund(this, purchaseId, "", new CourseTrade.OnRefund() {
                        @Override
                        public void onSuccess(int amount, int penaltyAmount) {
                            String amountText = getString(R.string.refund_amount, FormatUtils.formatYuan(amount));
                            String message = getString(R.string.refund_confirm_message, amountText);
                            // The amount text is found in the formatted message and coloured by
                            // start index and length; for example, an amount inserted at index 10
                            // with length 6 colours characters 10 to 15.
                            int amountIndex = message.indexOf(amountText);
                            SDAlertDlg.showMessageDialog(SpanUtils.applyColor
                                            (amountIndex, amountText.length(), message,
                                                    getResources().getColor(R.color.highlight_color)),
                                    CourseDetailActivity.this,
                                    left -> onRefundConfirmed(left))
                                    .setCancelVisible(false).setConfirmTextColor(R.color.main_color);
                        }

                        // Posts a refund event and closes the screen whatever value the dialog
                        // passes, since the cancel button is hidden.
                        private void onRefundConfirmed(boolean refund) {
                            EventBus.getDefault().post(new Event(LessonEvent.kEventRefundLesson));
                            finish();
                        }

                        @Override
                        public void onFailed(String message) {
                            RendavelToastUtils.instance.showLongToast(message);
                        }
                    });
                }
            }
        }
    }
}
