/*
 * Shows a teacher's profile page: a header built from the ServicerProfile passed in the fragment
 * arguments, a paged list of that teacher's podcasts, a nav bar that fades in as the list scrolls,
 * and a bottom booking button. initData checks the arguments, builds the header holder and starts
 * the profile request; initViews then builds the podcast list and adapter and registers listeners,
 * so it relies on initData having set servicerProfile and headerHolder. The profile response
 * refreshes the header and follow state, then a student-level check sets isOfficialCourse, which
 * decides both the button's look and what a tap on it does. The "more" popup offers notify, alias,
 * block and report actions whose results update the shared servicerProfile in place.
 */
package cn.obvalia.talk.module.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.chat.ChatMessageType;
import cn.weldalor.im.chat.LocalIdCreator;
import cn.obvalia.moments.adapter.AbsMomentAdapter;
import cn.obvalia.moments.model.PodcastByUidList;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.databinding.FragmentServicerProfileJuniorBinding;
import cn.obvalia.talk.module.profile.operation.BlackListOperation;
import cn.obvalia.talk.module.profile.utils.OnListScrollListener;
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrano.baselogic.appointment.OtherScheduleTableOption;
import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.constants.RendaVelAppUrlSuffix;
import com.belrano.baselogic.constants.RendaVelShareUrlSuffix;
import com.belrano.baselogic.fragment.BaseFragment;
import com.belrano.baselogic.share.RendaVelShareContent;
import com.belrano.baselogic.share.ViewModuleShare;
import com.belrano.baselogic.utils.manage.SSLevelStudentChecker;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.course.OfficialCourseSelectTeacher;
import com.obvalia.data.Util;
import com.obvalia.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.AdvertiseService;
import com.obvalia.talk.baseservice.service.AppointmentService;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseservice.util.SPUtil;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.profile.follow.FollowManager;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.utils.AndroidPlatformUtil;

import java.io.Serializable;
import java.util.Locale;

import kotlin.Unit;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/talk/profile/teachernew/fragment", name = "老师详情页fragment：少儿英语版")
public class ServicerProfileJuniorFragment extends BaseFragment<FragmentServicerProfileJuniorBinding> implements View.OnClickListener, BaseList.OnListUpdateListener, FollowManager.OnFollowChangedListener {

    /**
     * Model shared by the header, the popup actions and the request callbacks; onProfileResult
     * fills this same instance through parseFromJson, and refreshTitle hands it back to the header
     * after each change.
     */
    private ServicerProfile servicerProfile;
    private PodcastByUidList podcastList;
    /**
     * Taken once from LocalIdCreator in initData and passed into every schedule table this page
     * opens.
     */
    private long localId = 0;
    private ServicerProfileJuniorHeaderHolder headerHolder;

    private ViewModuleShare shareModule;
    /**
     * Written only by onStudentLevelChecked after a successful profile load; until then it stays
     * false, so a tap on the booking button takes the free-trial branch of onScheduleClick.
     */
    private boolean isOfficialCourse;
    private String referUrl;
    /**
     * Holds the "more" popup; a new one is created on every tap, and its dismiss listener sets
     * this back to null.
     */
    private PopupWindow popupWindow = null;
    /**
     * Set in onResume and subtracted in onPause to report how long the page stayed in front.
     */
    private Long resumeTimestamp = 0L;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_servicer_profile_junior;
    }

    @Override
    protected boolean initData() {
        // Both early returns happen before servicerProfile and headerHolder are set, and initViews
        // dereferences both.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return false;
        }

        referUrl = bundle.getString("refer_url");

        UMAnalyticsHelper.reportEvent(getMActivity(), "teacher_profile", "页面进入");
        // The loading view stays up and the content hidden until showLoadingFinished runs, either
        // after the student-level check or after a failed profile request.
        dataBindingView.vgLoading.setVisibility(View.VISIBLE);
        if (dataBindingView.vgContent.getVisibility() != View.GONE) {
            dataBindingView.vgContent.setVisibility(View.GONE);
        }
        Serializable serializable = bundle.getSerializable("profile");
        if (!(serializable instanceof ServicerProfile)) {
            return false;
        }

        // Persists the caller's channel through SPUtil under "server_profile_course_channel"; when
        // the arguments carry no "channel", the kServicerProfile value is stored.
        SPUtil.putInt3("server_profile_course_channel", bundle.getInt("channel", Channel.kServicerProfile.getValue()));

        servicerProfile = (ServicerProfile) serializable;
        headerHolder = new ServicerProfileJuniorHeaderHolder(getMActivity(), servicerProfile);
        localId = LocalIdCreator.getInstance().nextLocalId();
        // The request starts before initViews; its callback uses headerHolder, which the line
        // above has already built.
        loadProfile();
        return true;
    }

    @Override
    protected void initViews() {
        shareModule = new ViewModuleShare(getMActivity());
        dataBindingView.qvPodcasts.init();
        // The header holder's view becomes the first row of the podcast list, so the profile
        // scrolls together with the podcasts.
        dataBindingView.qvPodcasts.getRefreshableView().addHeaderView(headerHolder.getRootView());

        podcastList = new PodcastByUidList(servicerProfile.getId());

        // Per-item user info and follow buttons are hidden because every item belongs to the
        // teacher already shown in the header.
        AbsMomentAdapter adapter = new AbsMomentAdapter.Builder(getMActivity(), podcastList)
                .setOption(new AbsMomentAdapter.MomentsAdapterOption()
                        .setShowUserInfo(false)
                        .setShowFollowButton(false))
                .build();

        // Play taps are only logged; taps on an item open its detail page.
        adapter.setOnPodcastPlayListener(ServicerProfileJuniorFragment::onPodcastSoundClick);
        adapter.setOnPodcastClickListener(this::openPodcastDetail);

        // Reaching the last visible item asks the list for the next page; refresh below fetches
        // the first page, and updates reach onListUpdate once initListeners registers this
        // fragment.
        dataBindingView.qvPodcasts.setLoadMoreOnLastItemVisible(true);
        dataBindingView.qvPodcasts.setLoaderAdapter(podcastList, adapter);

        podcastList.refresh();
        refreshTitle();

        initListeners();
    }

    private void initListeners() {
        // FollowManager is a singleton, so this registration outlives the view unless
        // onDestroyView removes it.
        FollowManager.getInstance().addOnFollowChangedListener(this);
        dataBindingView.textSchedule.setOnClickListener(this);
        dataBindingView.navBar.setOnRightImageClick(this::onMoreClick);
        dataBindingView.navBar.setOnRightLeftImageClick(this::onShareClick);
        dataBindingView.navBar.setBackViewClickListener(this::onBackClick);
        podcastList.addListener(this);
        dataBindingView.qvPodcasts.getRefreshableView().setOnScrollListener(new OnListScrollListener() {
            @Override
            public void onScrolled(int y) {
                // Opacity grows with scroll distance relative to the nav bar height. Example:
                // height 150 px and y 75 give 127.5, cast to 127, a half-opaque white bar with
                // half-opaque dark title and icons; y 150 or more is clamped to 255; y 0 gives 0
                // and takes the transparent branch with white icons and no title.
                float alpha = 255f * y / dataBindingView.navBar.getHeight();
                alpha = Math.min(255.0f, alpha);
                if (alpha > 0) {
                    dataBindingView.navBar.setTitle(servicerProfile.getRemarkOrName());
                    dataBindingView.navBar.setBackgroundResource(R.color.white);
                    dataBindingView.navBar.setBackgroundColor(Color.argb(((int) alpha), 255, 255, 255));
                    dataBindingView.navBar.setTitleTextColor(Color.argb(((int) alpha), 51, 51, 51));
                    // mutate() gives this drawable its own state, so tinting it does not change
                    // other places that load the same back icon.
                    Drawable drawable = getResources().getDrawable(R.drawable.base_nav_back_new);
                    dataBindingView.navBar.setBackImageDrawable(cn.cydevex.util.image.Util.tintDrawable(drawable.mutate(), Color.argb(((int) alpha), 51, 51, 51)));
                    dataBindingView.navBar.setRightImageResource(R.mipmap.more_horizontal_black_teacher);
                    dataBindingView.navBar.setRightLeftImageResource(R.mipmap.more_share_black_teacher);
                } else {
                    dataBindingView.navBar.setTitle("");
                    dataBindingView.navBar.setBackgroundResource(R.color.transparent);
                    dataBindingView.navBar.setBackImageResource(R.drawable.base_nav_back_new_white);
                    dataBindingView.navBar.setRightImageResource(R.mipmap.more_horizontal_white_teacher);
                    dataBindingView.navBar.setRightLeftImageResource(R.drawable.base_nav_share_new_white);
                }
            }
        });
    }

    /**
     * Navigates only when the fragment has a transactor; otherwise the tap is logged and nothing
     * opens.
     */
    private void openPodcastDetail(long podcastId, int showSoft) {
        UMAnalyticsHelper.reportEvent(BaseApp.getInstance(), "teacher_profile", "点击动态进入详情");
        if (getMFragmentTransactor() != null) {
            Param param = new Param();
            param.put("showsoft", showSoft);
            param.put("podcastId", podcastId);
            getMFragmentTransactor().navigateTo("/moments/podcast/detail", param);
        }
    }

    private static void onPodcastSoundClick() {
        UMAnalyticsHelper.reportEvent(BaseApp.getInstance(), "teacher_profile", "点击语音播客播放");
    }

    private void refreshTitle() {
        dataBindingView.navBar.setTitle(servicerProfile.getRemarkOrName());
        headerHolder.setServicerProfile(servicerProfile);
    }

    /**
     * Shows the header's moments section only while the podcast list holds at least one item, and
     * runs again on every list update.
     */
    @Override
    public void onListUpdate() {
        if (null != headerHolder) {
            headerHolder.setTeacherMomentsVisible(podcastList.getCount() != 0);
        }
    }

    /**
     * Handles the booking button and any view with id img_right; the nav bar's right image reaches
     * the same popup through onMoreClick.
     */
    @Override
    @AutoClick
    @SensorsDataInstrumented
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        int vId = v.getId();
        if (R.id.img_right == vId) {
            onPopupMoreClick();
        } else if (R.id.text_schedule == vId) {
            onScheduleClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 103 is the request code given to SetBlackActivity.start in onBlackClick and 102 the one
        // given to RemarkUserActivity.start in onRemarkClick; -1 is Activity.RESULT_OK. The alias
        // branch also needs a "remark" extra in the result.
        if (103 == requestCode && -1 == resultCode) {
            UMAnalyticsHelper.reportEvent(getActivity(), "teacher_profile", "拉黑成功");
            servicerProfile.setBlocked(true);
        } else if (102 == requestCode && -1 == resultCode && null != data
                && data.hasExtra("remark")) {
            servicerProfile.setRmk(data.getStringExtra("remark"));
            dataBindingView.navBar.setTitle(servicerProfile.getRemarkOrName());
            refreshTitle();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // podcastList is null if initViews never ran, so the listener removal is guarded; after
        // both listeners are removed, a poster is requested for the "return_from_teacher_page"
        // slot from the router-resolved AdvertiseService.
        if (null != podcastList) {
            podcastList.removeListener(this);
        }
        FollowManager.getInstance().removeOnFollowChangedListener(this);
        ((AdvertiseService) ARouter.getInstance().build("/advertise/service/getposter").navigation()).showPoster("return_from_teacher_page");
    }

    /**
     * Asks for the full profile of the teacher whose id came in the arguments; the answer goes to
     * onProfileResult.
     */
    private void loadProfile() {
        new HttpTaskBuilder("/profile/teacher/other/v2")
                .addParam("user_id", servicerProfile.getId())
                .setActivity(getActivity())
                .setListener(this::onProfileResult)
                .execute();
    }

    @Override
    @Nullable
    public View getNavBar() {
        return dataBindingView.navBar;
    }

    /**
     * On success the profile is refilled, the header redrawn, FollowManager told the current
     * follow state and the follow button updated; the loading view stays up until the
     * student-level check calls back. On failure the loading view is dropped, the server message
     * shown and the booking bar hidden, since no booking state is known.
     */
    private void onProfileResult(HttpTask httpTask) {
        HttpEngine.Result result = httpTask.result;
        if (result.success) {
            servicerProfile.parseFromJson(result.data);
            refreshTitle();
            FollowManager.getInstance().setFollowed(servicerProfile.getId(), servicerProfile.isFollowed());
            headerHolder.updateFollowButton();
            SSLevelStudentChecker.INSTANCE.check(this::onStudentLevelChecked);

        } else {
            showLoadingFinished();
            RendavelToastUtils.INSTANCE.showPrompt(httpTask.result.errMsg());
            dataBindingView.vgBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // client_ts is milliseconds since onResume; resumed at 10000 and paused at 13500 reports
        // 3500. refer_url is sent as "unknown" here, while onResume sends the value from the
        // arguments.
        com.obvalia.data.UMAnalyticsHelper.trackEvent(getMActivity(), false, 7, Util.buildJsonString(
                "refer_url", "unknown",
                "client_ts", System.currentTimeMillis() - resumeTimestamp),
                "1.2_A514327_page.2_Default_area.2_A608752_ele");
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTimestamp = System.currentTimeMillis();
        com.obvalia.data.UMAnalyticsHelper.trackEvent(getMActivity(), false, 1, Util.buildJsonString(
                "refer_url", referUrl), "1.2_A514327_page.2_Default_area.2_A514328_ele");
    }

    /**
     * Called back by the student-level checker; the field is always stored, but views are touched
     * only while the fragment still has an activity.
     */
    private Unit onStudentLevelChecked(Boolean isOfficialCourse) {
        this.isOfficialCourse = isOfficialCourse;
        if (getActivity() != null) {
            updateAppointmentButton();
            showLoadingFinished();
        }
        return null;
    }

    /**
     * Reverses the loading state set in initData; reached from both the successful and the failed
     * profile path.
     */
    private void showLoadingFinished() {
        dataBindingView.vgLoading.setVisibility(View.GONE);
        dataBindingView.loadingAnimView.stopAnimation();
        if (dataBindingView.vgContent.getVisibility() != View.VISIBLE) {
            dataBindingView.vgContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Three states: an official-course student whose teacher can be reserved sees the reserve
     * label, one whose teacher cannot sees a two-part label, and every other student sees the
     * free-trial label.
     */
    private void updateAppointmentButton() {
        dataBindingView.vgBottom.setVisibility(View.VISIBLE);
        if (isOfficialCourse) {
            if (servicerProfile.canReserve()) {
                dataBindingView.textSchedule.setTextColor(ResourcesUtils.getColor(getMActivity(), R.color.c_fefefe));
                dataBindingView.textSchedule.setBackgroundResource(R.drawable.bg_corner_32d2ff_24);
                dataBindingView.textSchedule.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                dataBindingView.textSchedule.setText(R.string.servicer_profile_reserve);
            } else {
                dataBindingView.textSchedule.setTextColor(ResourcesUtils.getColor(getMActivity(), R.color.white));
                dataBindingView.textSchedule.setBackgroundResource(R.drawable.bg_corner_5a73ff_24);
                dataBindingView.textSchedule.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // The small text is inserted into the full label, and its position is found again
                // so only that part is drawn at the text_size_12 dimension; if it starts at index
                // 10 and is 4 characters long, SpanUtils gets start 10 and length 4.
                String subText = getString(R.string.servicer_profile_appointment_other_small_text);
                String content = getString(R.string.servicer_profile_appointment_other_text, subText);
                int start = content.indexOf(subText);
                int fontSize = (int) ResourcesUtils.getDimension(getMActivity(), R.dimen.text_size_12);
                dataBindingView.textSchedule.setText(SpanUtils.setTextSizeSpan(start, subText.length(), content, fontSize));
            }
        } else {
            dataBindingView.textSchedule.setTextColor(ResourcesUtils.getColor(getMActivity(), R.color.c_fefefe));
            dataBindingView.textSchedule.setBackgroundResource(R.drawable.bg_corner_32d2ff_24);
            dataBindingView.textSchedule.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            dataBindingView.textSchedule.setText(R.string.servicer_profile_appointment_free_trial);
        }
    }

    /**
     * The same three states as updateAppointmentButton choose the action: ask the server for held
     * courses, pick a teacher for an official course, or open the free-trial web page.
     */
    private void onScheduleClick() {
        if (isOfficialCourse) {
            if (servicerProfile.canReserve()) {
                UMAnalyticsHelper.reportEvent(getMActivity(), "teacher_profile", "官方课用户点击预约");
                com.obvalia.data.UMAnalyticsHelper.trackEvent(getMActivity(), false, 2,
                        Util.buildJsonString("teacher_id", servicerProfile.getId(), "refer_url", referUrl),
                        "1.2_A670012_page.2_Default_area.2_A670014_ele");

                JSONObject jsonObject = new JSONObject();
                try {
                    // The request body carries only the teacher id under "teaid"; the answer is
                    // read in onHoldCourseResult.
                    jsonObject.put("teaid", servicerProfile.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                new HttpTaskBuilder("/kidapi/ugc/curriculum/student/hold/withteaid")
                        .setParams(jsonObject)
                        .setActivity(getActivity())
                        .setListener(this::onHoldCourseResult)
                        .execute();
            } else {
                // Teacher type 1 selects the first course id and any other type the second; the
                // host activity is then finished so going back does not return to this page.
                long courseId = servicerProfile.getTeacherType() == 1 ? 300865594013722L : 173108934578178L;
                OfficialCourseSelectTeacher.open(getMActivity(), null, courseId, 0L);
                getMActivity().finish();
            }
        } else {
            UMAnalyticsHelper.reportEvent(getMActivity(), "teacher_profile", "申请试听课点击");
            com.obvalia.data.UMAnalyticsHelper.trackEvent(getMActivity(), false, 2,
                    Util.buildJsonString("refer_url", referUrl),
                    "1.2_A514327_page.2_Default_area.2_A514358_ele");

            ARouter.getInstance().build("/webview/web/webview")
                    .withString("url", String.format(Locale.getDefault(), RendaVelAppUrlSuffix.kOfficialCourseFreeTrialJunior.buildUrl(), AppInstances.getAccount().getUserId(), 11030))
                    .navigation();
        }
    }

    /**
     * Reads the held courses under "ent.majorcurriculuminfo": exactly one opens its schedule table
     * unless it is flagged "fixedforbid", none shows a prompt, and more than one hands the whole
     * response to the appointment service's picker. A failed request or empty body shows nothing.
     */
    private void onHoldCourseResult(HttpTask httpTask) {
        HttpEngine.Result result = httpTask.result;
        if (result.data != null && result.success) {
            JSONObject object = result.data.optJSONObject("ent");
            JSONArray array = object.optJSONArray("majorcurriculuminfo");
            if (array.length() == 1) {
                if (array.optJSONObject(0).optBoolean("fixedforbid")) {
                    String prompt = array.optJSONObject(0).optString("fixedforbidalert");
                    RendavelToastUtils.INSTANCE.showPrompt(prompt);
                    return;
                }
                JSONObject extJson = result.data.optJSONObject("ext");
                JSONObject userInfo = extJson.optJSONObject("userinfos");
                long teacherId = array.optJSONObject(0).optLong("teaid");
                long serviceId = array.optJSONObject(0).optLong("sid");
                long coursewareId = array.optJSONObject(0).optLong("kid");
                int serviceType = array.optJSONObject(0).optInt("stype");
                int typeId = array.optJSONObject(0).optInt("ctype");

                // "ext.userinfos" is keyed by the teacher id as a decimal string, so teaid 42 is
                // looked up under "42".
                ServicerProfile profile = new ServicerProfile().parseFromJson(userInfo.optJSONObject("" + teacherId));
                openScheduleTable(CourseType.kSingleClass, coursewareId, serviceId, profile, "", localId, serviceType);
            } else if (array.length() == 0) {
                RendavelToastUtils.INSTANCE.showPrompt(getMActivity().getString(R.string.no_course_infor));
            } else {
                AppointmentService service = (AppointmentService) ARouter.getInstance().build("/junior_appointment/service/appointment").navigation();
                // The picker's choice comes back through onAppointmentSelected, which opens the
                // schedule table for it.
                service.selectAppointment(getActivity(), result.data.toString(), (resultId, reserveId, endTime, curriculumTitle, info) -> onAppointmentSelected(resultId, reserveId, endTime, curriculumTitle, info));
            }
        }
    }

    /**
     * Forwards endTime as the option's coursewareId, curriculumTitle as its serviceId and resultId
     * as its serviceType, following openScheduleTable's argument order.
     */
    private Unit onAppointmentSelected(Integer resultId, Integer reserveId, Long endTime, Long curriculumTitle, MemberInfo userInfo) {
        openScheduleTable(CourseType.kSingleClass, endTime, curriculumTitle, userInfo, "", localId, resultId);
        return null;
    }

    /**
     * The second argument is stored as option.coursewareId, the third as option.serviceId and the
     * last as option.serviceType; the option travels as a serializable extra to the schedule table
     * activity, with a fixed refer_url.
     */
    private void openScheduleTable(CourseType courseType, long minuteCount, long coursewareId, MemberInfo teacherProfile, String refer, long localId, int serviceId) {
        OtherScheduleTableOption option = new OtherScheduleTableOption(teacherProfile);
        option.coursewareId = minuteCount;
        option.serviceId = coursewareId;
        option.courseType = courseType;
        option.localId = localId;
        option.refer = refer;
        option.serviceType = serviceId;
        ARouter.getInstance().build("/talk/schedule/activity/otherscheduletable").withSerializable("option", option).withString("refer_url", "教师详情页").navigation();
    }

    @SensorsDataInstrumented
    private void onMoreClick(View v) {
        onPopupMoreClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Inside a fragment container the page closes with RESULT_OK and no data; otherwise it falls
     * back to the activity's back press.
     */
    @SensorsDataInstrumented
    private void onBackClick(View v) {
        if (getMFragmentTransactor() != null) {
            getMFragmentTransactor().finishWithResult(Activity.RESULT_OK, null);
        } else if (getMActivity() != null) {
            getMActivity().onBackPressed();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onShareClick(View v) {
        shareProfile();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shares a web page whose URL template gets the teacher id and then the current user id twice,
     * with the teacher's avatar; both share listeners are set to null first. A second payload of
     * type kShareTeacher carries the profile JSON for sharing inside chat.
     */
    private void shareProfile() {
        com.obvalia.data.UMAnalyticsHelper.trackEvent(getMActivity(), false, 2,
                Util.buildJsonString("refer_url", ""),
                "1.2_A514327_page.2_Default_area.2_A514353_ele");
        UMAnalyticsHelper.reportEvent(getActivity(), "teacher_profile", "点击分享");
        shareModule.setMediaType(
                ViewModuleShare.WXMediaType.kWebPage);
        shareModule.setShareReturnListener(null);
        shareModule.setRendaVelShareListener(null);
        shareModule.setShareContentWithFlag("推荐老师",
                ViewModuleShare.getTeacherShareText(this.servicerProfile.getName()),
                String.format(RendaVelShareUrlSuffix.kTeacherShareBaseUrl.getShareUrl(), servicerProfile.getId(), AppInstances.getAccount().getUserId(),
                        AppInstances.getAccount().getUserId()), servicerProfile.getRectAvatarPicture(getActivity()).getImage(), servicerProfile.getAvatar(), false);
        shareModule.setRendaVelShareContent(new RendaVelShareContent(
                ChatMessageType.kShareTeacher, servicerProfile.toJson().toString()));
        shareModule.showShareSheet(getString(R.string.share), true);
    }

    @Override
    public void onFollowStatusChanged(long uid, boolean isFollow) {
        // Only changes for the teacher on this page redraw the follow button.
        if (uid == servicerProfile.getId()) {
            if (null != headerHolder) {
                headerHolder.updateFollowButton();
            }
        }
    }

    /**
     * Builds a new popup on each tap; focusable and touchable outside, so a tap elsewhere
     * dismisses it. Notify and block labels follow the profile's current state, and the alias and
     * block rows with their dividers are hidden when the viewer is the teacher.
     */
    protected void onPopupMoreClick() {
        View root;
        UMAnalyticsHelper.reportEvent(getActivity(), "teacher_profile", "点击右上角“更多”");
        root = LayoutInflater.from(getMActivity()).inflate(R.layout.layout_servicer_profile_show_pop, null);
        root.findViewById(R.id.vgStarCount).setVisibility(View.VISIBLE);
        popupWindow = new PopupWindow(getMActivity());
        popupWindow.setContentView(root);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(null);

        TextView tvCallMe = root.findViewById(R.id.tvCallMe);
        TextView tvRemark = root.findViewById(R.id.tvRemark);
        TextView tvBlack = root.findViewById(R.id.tvBlack);
        TextView tvReport = root.findViewById(R.id.tvReport);
        View line1 = root.findViewById(R.id.line1);
        View line2 = root.findViewById(R.id.line2);

        tvCallMe.setText(servicerProfile.isOnlineNotify() ? getString(R.string.servicer_profile_cancel_notify) : getString(R.string.servicer_profile_notify));
        String balckString = getString(servicerProfile.isBlocked() ? R.string.unblock : R.string.block);

        if (AppInstances.getAccount().getUserId() != servicerProfile.getId()) {
            tvRemark.setVisibility(View.VISIBLE);
            tvBlack.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            tvRemark.setText(R.string.set_alias);
            tvBlack.setText(balckString);
        } else {
            tvRemark.setVisibility(View.GONE);
            tvBlack.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }

        tvCallMe.setOnClickListener(this::onNoticeClick);
        tvRemark.setOnClickListener(this::onRemarkClick);
        tvBlack.setOnClickListener(this::onBlackClick);
        tvReport.setOnClickListener(this::onReportClick);

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(dataBindingView.navBar.getRightView());
        }

        // Dismissal, from any item or an outside tap, clears the popupWindow field.
        popupWindow.setOnDismissListener(this::clearPopupWindow);
    }

    private void clearPopupWindow() {
        if (null != popupWindow) {
            popupWindow = null;
        }
    }

    /**
     * Toggles the online notice: a profile that already notifies asks to turn it off, any other
     * asks to turn it on.
     */
    @SensorsDataInstrumented
    private void onNoticeClick(View v) {
        popupWindow.dismiss();
        if (servicerProfile.isOnlineNotify()) {
            UMAnalyticsHelper.reportEvent(getActivity(), "teacher_profile", "点击取消上线通知");
            requestFavorite(false);
        } else {
            UMAnalyticsHelper.reportEvent(getActivity(), "teacher_profile", "点击上线通知我");
            requestFavorite(true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onRemarkClick(View v) {
        popupWindow.dismiss();
        RemarkUserActivity.start(getActivity(), servicerProfile, 102);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onReportClick(View v) {
        Param param = new Param();
        param.put("uId", servicerProfile.getId());
        RouterConstants.INSTANCE.openPage(null, "/report/activity/illegality", param);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * A blocked teacher is unblocked at once. Otherwise the servicer app opens SetBlackActivity,
     * whose result arrives in onActivityResult with code 103, and any other app blocks directly
     * with an empty string and handles the answer in onBlockResult.
     */
    @SensorsDataInstrumented
    private void onBlackClick(View v) {
        popupWindow.dismiss();
        if (servicerProfile.isBlocked()) {
            BlackListOperation.removeFromBlackList(getActivity(),
                    servicerProfile.getId(), this::onUnblockResult);
        } else {
            if (BaseApp.isServicerApp()) {
                SetBlackActivity.start(getActivity(), servicerProfile, 103);
            } else {
                BlackListOperation.blockUser(getActivity(),
                        servicerProfile, "", this::onBlockResult);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sends relation 1 to turn the notice on and 2 to turn it off; the progress HUD shown here is
     * dismissed in onRelationResult.
     */
    private void requestFavorite(boolean isFavorite) {
        XCProgressHUD.show(getMActivity(), true);
        new HttpTaskBuilder("/favorite/favorite/v2")
                .addParam("teacher_id", servicerProfile.getId())
                .addParam("relation", !isFavorite ? 2 : 1)
                .setActivity(getActivity())
                .setListener(result -> onRelationResult("relation", result))
                .execute();
    }

    /**
     * The HUD is dismissed on every path; a success without the key returns quietly. The prompt
     * follows the relation the server sent back, read through isOnlineNotify, not the one
     * requested, and its text follows the device language.
     */
    private void onRelationResult(String key, HttpTask httpTask) {
        XCProgressHUD.dismiss(getActivity());
        HttpEngine.Result result = httpTask.result;
        if (result.success) {
            if (result.data == null || !result.data.has(key)) {
                return;
            }
            servicerProfile.setRelation(result.data.optInt(key));
            if (servicerProfile.isOnlineNotify()) {
                RendavelToastUtils.INSTANCE.showPrompt(AndroidPlatformUtil.isChineseLanguage() ?
                        "老师上线后会通知你" : "You will get notice when teacher is online");
            } else {
                RendavelToastUtils.INSTANCE.showSuccess(AndroidPlatformUtil.isChineseLanguage() ? "取消通知成功" : "Canceled the notice");
            }
        } else {
            RendavelToastUtils.INSTANCE.showPrompt(result.errMsg());
        }
    }

    private void onBlockResult(HttpTask httpTask) {
        // Skips all work once the fragment is destroyed, because getString and the view-bound
        // calls below need an attached fragment.
        if (isDestroy()) {
            return;
        }
        XCProgressHUD.dismiss(getActivity());
        HttpEngine.Result result = httpTask.result;
        if (result.success) {
            RendavelToastUtils.INSTANCE.showSuccess(getString(R.string.block_success));
            UMAnalyticsHelper.reportEvent(getActivity(), "teacher_profile", "拉黑成功");
            servicerProfile.setBlocked(true);
        } else {
            RendavelToastUtils.INSTANCE.showPrompt(result.errMsg());
        }
    }

    /**
     * Mirror of onBlockResult for removal: on success the profile is marked unblocked, so the next
     * popup shows the block label again.
     */
    private void onUnblockResult(HttpTask httpTask) {
        if (isDestroy()) {
            return;
        }
        XCProgressHUD.dismiss(getActivity());
        HttpEngine.Result result = httpTask.result;
        if (result.success) {
            RendavelToastUtils.INSTANCE.showSuccess(getString(R.string.unblock_success));
            UMAnalyticsHelper.reportEvent(getActivity(), "teacher_profile", "取消拉黑成功");
            servicerProfile.setBlocked(false);
        } else {
            RendavelToastUtils.INSTANCE.showPrompt(result.errMsg());
        }
    }


}
