/*
 * Runs a teacher's home page: a header with avatar, rating, followers, service time and an
 * online-status button; two grids of function entries; a prepare-lesson training panel; and either
 * an official-application status card or an advertising banner. initData fetches the account,
 * profile, view model and queries, and initViews then builds the adapters and registers listeners,
 * so initData must succeed before initViews runs. Each onResume or visible switch calls
 * refreshPage, which starts many asynchronous requests. Their callbacks cache results in fields
 * and patch the stored item objects. refreshFunctionItems rebuilds both grids from the profile
 * plus those cached fields, so a rebuild keeps the latest counts and times.
 */
package cn.obvalia.talk.module.homepage.teacher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import com.obvalia.utils.dialog.SDAlertDlg;
import cn.cydevex.util.GeneralTimeUtil;
import com.obvalia.glide.ImageLoaderImpl;
import cn.weldalor.im.chat.data.ChatEventType;
import cn.weldalor.im.chat.ChatManager;
import com.obvalia.account.image.MemberInfo;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.databinding.FragmentServicerHomepageBinding;
import com.rendavel.classroom.newroom.ClassRoomBaseActivity;
import com.rendavel.profile.operation.BadgeOperation;
import cn.obvalia.talk.module.homepage.operation.DistributeCenterOperation;
import cn.obvalia.talk.module.homepage.operation.ScheduleNearOperation;
import cn.obvalia.talk.module.homepage.operation.TeacherSchoolOperation;
import com.rendavel.profile.photo.ServicerPhotoActivity;
import cn.obvalia.talk.module.homepage.teacher.adapter.PrepareLessonTrainAdapter;
import cn.obvalia.talk.module.homepage.teacher.model.PrepareLessonRemind;
import cn.obvalia.talk.module.homepage.teacher.model.PrepareLessonTrain;
import cn.obvalia.talk.module.homepage.teacher.viewmodel.HomepageViewModel;
import cn.obvalia.talk.module.homepage.teacher.viewmodel.OfficialApplyOperation;
import com.rendavel.profile.students.TalkedStudentsActivity;
import cn.obvalia.talk.module.my.model.UserInfoList;
import cn.obvalia.talk.module.order.operation.OrderOperation;
import com.rendavel.profile.follow.FollowingsActivity;
import cn.obvalia.talk.module.profile.model.ServicerStatusManager;
import cn.obvalia.talk.module.profile.utils.TeacherLevelOperation;
import com.obvalia.base.appointment.operation.ScheduleTableOperation;
import com.rendavel.app.common.push.PushReceiver;
import com.obvalia.data.UMAnalyticsHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.teacher.afterclass.order.ServicerOrderActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.belrano.baselogic.advertise.operation.AdvertiseOperation;
import com.obvalia.baselogic.banner.Banner;
import com.obvalia.baselogic.banner.ShadowedBannerView;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.checkupdate.CheckUpdateManagerWrapper;
import com.obvalia.baselogic.constants.AppointmentEventType;
import com.obvalia.baselogic.constants.PushReceiverEventType;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.baselogic.popup.dialog.SimpleAlert;
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss;
import com.obvalia.baselogic.popup.popuplist.PopupManager;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.account.Account;
import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseservice.badge.Badge;
import com.obvalia.talk.baseservice.badge.BadgeMessageManager;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.ClassRoomService;
import com.obvalia.talk.baseservice.service.LiveCastService;
import com.obvalia.talk.baseservice.service.TeacherVideoStatusService;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.profile.account.IAccountProfile;
import com.obvalia.talk.profile.account.Privilege;
import com.obvalia.talk.profile.account.PronounceTestState;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.talk.profile.account.TitleVerifyStatus;
import com.rendavel.profile.domain.ServicerProfile;
import com.rendavel.profile.domain.ServicerStatus;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.Event;
import de.greenrobot.event.EventBus;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.TimeUtil;
import com.obvalia.utils.autosize.RendaVelAdapt;
import com.obvalia.web.ui.WebViewActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/talk/servicer/fragment/homepage")
public class ServicerHomePageFragment extends BaseFragment<FragmentServicerHomepageBinding>
        implements View.OnClickListener, IAccountProfile.OnProfileUpdateListener,
        ServicerStatusManager.OnStatusChangeListener, RendaVelAdapt {

    /**
     * Stays null until initData runs, and setUserVisibleHint checks it so that no refresh starts
     * before the fragment is initialised.
     */
    private HomepageViewModel homepageViewModel;
    /**
     * Primary grid entries. initViews passes this same list to functionAdapter, and
     * refreshFunctionItems clears and refills it on every rebuild before handing it back through
     * setItems.
     */
    private ArrayList<ServicerHomePageFunctionItemAdapter.FunctionItem> functionItems =
            new ArrayList<>();
    /**
     * Discovery grid entries, owned the same way by secondaryFunctionAdapter and rebuilt at the
     * end of refreshFunctionItems.
     */
    private ArrayList<ServicerHomePageFunctionItemAdapter.FunctionItem> secondaryFunctionItems =
            new ArrayList<>();
    private ServicerHomePageFunctionItemAdapter functionAdapter;
    private ServicerHomePageFunctionItemAdapter secondaryFunctionAdapter;
    /**
     * Set only when the profile has direct broadcasts. It is nulled on each rebuild, so
     * updateDirectBroadcastItem does nothing for accounts without them.
     */
    private ServicerHomePageFunctionItemAdapter.FunctionItem liveCastItem;
    /**
     * Kept so that updateBadgeCount can change the count in place and notify the adapter without
     * rebuilding the whole grid.
     */
    private ServicerHomePageFunctionItemAdapter.FunctionItem badgeItem;
    /**
     * Rebuilt on every refresh. Kept so the schedule-near callback can set its time without a full
     * rebuild.
     */
    private ServicerHomePageFunctionItemAdapter.FunctionItem reserveItem;
    /**
     * Updated in place by updateTeacherSchoolProgress when the unfinished-count request answers.
     */
    private ServicerHomePageFunctionItemAdapter.FunctionItem teacherSchoolItem;
    private PrepareLessonTrainAdapter prepareLessonAdapter;

    /**
     * Created in initData for the current user. Each refresh reruns it through loadScheduleNear,
     * and its callback feeds onDirectBroadcastTimeChanged.
     */
    private QueryList liveCastQuery;
    private ServerAccountProfile accountProfile;
    private Account account;
    /**
     * Limited to one row in initData. Its finish listener is updateTalkedStudentHint, which only
     * looks at the first row.
     */
    private UserInfoList talkedStudentList;
    /**
     * Stays null until the training observer shows the panel. The panel's adapter, the intro click
     * and the probation click each add an "action" key to this one object before logging it.
     */
    private JSONObject trainEventJson;

    private HomepagePopupManager popupManager;

    /**
     * Nearest schedule stamp in seconds, multiplied by 1000 before the same-day test. It is cached
     * so that a rebuild or a failed request reuses the last known value.
     */
    private long scheduleNearTime = 0;
    /**
     * Last badge total from updateBadgeCount. A rebuild copies it into the new badgeItem.
     */
    private int badgeCount = 0;
    /**
     * Last unfinished-course count. A rebuild uses it as the teacher-school item's number until
     * the next answer arrives.
     */
    private int teacherSchoolProgress = 0;
    /**
     * Set to true only by the official-apply callback. No shown code sets it back, so once set the
     * ranking entry stays for the fragment's life.
     */
    private boolean showRankingList = false;
    /**
     * Empty until the official-apply status arrives. Once non-empty it adds the apply entry for
     * accounts that are not audited officials, and the status card opens it on click.
     */
    private String officialApplyUrl = "";
    /**
     * refreshPage resets it to true before starting both the video-intro and training requests,
     * and the training observer clears it when its panel shows. If the video answer comes first,
     * the observer later hides the container. If training comes first, updateVideoIntroView keeps
     * it hidden.
     */
    private boolean trainEntryEnabled = true;
    /**
     * Latest live-cast stamp in seconds, taken from the live query callback and applied by
     * updateDirectBroadcastItem.
     */
    private long directBroadcastTime = 0;

    private boolean onBannerClick(Banner banner) {
        // The one-argument URLDecoder.decode uses the platform default charset. It turns the
        // encoded route into readable text for the analytics label.
        UMAnalyticsHelper.onEvent(getMActivity(),
                "teacher_homepage",
                "首页banner点击，router=" + URLDecoder.decode(banner.getRoute()));
        // Not consumed: the banner view goes on to open the banner's route.
        return false;
    }

    /**
     * Finish listener of talkedStudentList. Because the list holds at most one row, the remind dot
     * follows that row's needRemind flag. A hidden or empty result clears the dot, and the adapter
     * null checks cover answers that arrive before initViews.
     */
    private void updateTalkedStudentHint(boolean visible, boolean hasMore, String funcTitle) {
        if (visible && talkedStudentList.itemCount() > 0) {
            if (functionAdapter != null) {
                functionAdapter.setStudentsRemind(talkedStudentList.itemAt(0).needRemind());
            }
        } else {
            if (functionAdapter != null) {
                functionAdapter.setStudentsRemind(false);
            }
        }
    }

    /**
     * Redraws the header and rebuilds both grids from the current profile, in place, with no
     * network answer awaited except the server-id lookup. It is called from initViews,
     * onProfileUpdated and the official-apply callback, and it does nothing while the profile is
     * null.
     */
    private void refreshFunctionItems() {
        if (accountProfile == null) {
            return;
        }

        if (accountProfile.isOfficial()) {
            // The server id arrives asynchronously. updateOfficialApplyEntry shows the chat button
            // only for a positive id.
            OfficialApplyOperation.INSTANCE.getTeacherServerId(getActivity(), this::updateOfficialApplyEntry);
        } else {
            dataBindingView.serverButtonImage.setVisibility(View.GONE);
        }

        ImageLoaderImpl.Companion.getInstance().displayCircleImage(accountProfile.avatarUrl(), dataBindingView.avatarView, R.drawable.default_avatar);
        // Official accounts get a fixed rating label and no ratingText here. loadEnjoyScore fills
        // their number separately.
        if (accountProfile.isOfficial()) {
            dataBindingView.ratingInfoText.setText(R.string.servicer_profile_format_rating_info_official);
        } else {
            dataBindingView.ratingInfoText.setText(getMActivity().getString(R.string.servicer_profile_format_rating_info,
                    accountProfile.getRatingCount()));
            // A score of 4.5 shows as "4.50", formatted with the device locale, so some locales
            // print a comma. Zero or negative scores show "--".
            if (accountProfile.getScore() > 0) {
                dataBindingView.ratingText.setText(String.format(Locale.getDefault(), "%.2f", accountProfile.getScore()));
            } else {
                dataBindingView.ratingText.setText("--");
            }
        }
        dataBindingView.followersText.setText(String.format(Locale.getDefault(), "%d", accountProfile.getFollowerCount()));
        // Integer division drops the remainder, so 125 shows as "2" and 59 shows as "0".
        dataBindingView.serviceTimeText.setText(String.valueOf(accountProfile.getCallDuration() / 60));

        if (accountProfile.hasGovLevel()) {
            dataBindingView.medalImage.setVisibility(View.VISIBLE);
            // The medal logo URL comes from online config, keyed by the constant 1 and the
            // profile's government level.
            ImageLoaderImpl.Companion.getInstance().displayImage(OnlineConfig.getInstance().getGovLogoUrl(1, accountProfile.getGovLevel()),
                    dataBindingView.medalImage);
        } else {
            dataBindingView.medalImage.setVisibility(View.GONE);
        }
        if (accountProfile.isOfficial()) {
            dataBindingView.rendaVelTeacherLayout.setVisibility(View.VISIBLE);
        } else {
            dataBindingView.rendaVelTeacherLayout.setVisibility(View.GONE);
        }
        // Both the title and the status views are redrawn on every rebuild, so a profile update
        // alone refreshes them.
        showTeacherTitle(accountProfile);
        updateOnlineStatusView();

        // Clearing both lists and nulling the optional items stops late callbacks from patching
        // entries of an earlier build. badgeItem and teacherSchoolItem are not nulled because they
        // are always reassigned below.
        functionItems.clear();
        secondaryFunctionItems.clear();
        liveCastItem = null;
        reserveItem = null;

        // The list tab index passed to the reserve route. An account with zero reserves that has
        // never reserved gets 1. An account with, say, 3 reserves, or one that has reserved
        // before, gets 0.
        int index = 0;
        if (accountProfile.getReserveCount() == 0 && !accountProfile.hasReserved()) {
            index = 1;
        }

        Param tableParam = new Param();
        tableParam.put("tableindex", index);
        // The route placeholder ":tableindex" is matched by the "tableindex" key set in the Param
        // just below.
        reserveItem = new ServicerHomePageFunctionItemAdapter.FunctionItem(
                getString(R.string.my_reserve_title), accountProfile.getReserveCount(),
                R.mipmap.reserve_time, true, "/reserve/list/:tableindex");
        reserveItem.setParam(tableParam);
        // Applies the cached near time immediately. This calls
        // functionAdapter.notifyDataSetChanged, so the adapter must already exist; initViews
        // creates it before its first call here.
        updateReserveItem(scheduleNearTime);

        functionItems.add(reserveItem);

        functionItems.add(new ServicerHomePageFunctionItemAdapter.FunctionItem(
                getString(R.string.order_lesson_record), accountProfile.getLessonRecordCount(),
                R.drawable.lesson_record, true, ServicerOrderActivity.class));

        ServicerHomePageFunctionItemAdapter.FunctionItem scheduleTable = new ServicerHomePageFunctionItemAdapter.FunctionItem(
                getString(R.string.my_reserve_time_manage), 0,
                R.drawable.time_manager, false, "/reserve/table");
        functionItems.add(scheduleTable);

        functionItems.add(new ServicerHomePageFunctionItemAdapter.FunctionItem(
                getString(R.string.my_activity_students2), accountProfile.getStudentCount(),
                R.drawable.icon_students, true, TalkedStudentsActivity.class));

        // The course-ranking entry appears only for audited official teachers. The FAQ entry
        // further down uses the same condition.
        if (accountProfile.getPrivilege() == Privilege.kAuditThrough && accountProfile.isOfficial()) {
            functionItems.add(new ServicerHomePageFunctionItemAdapter.FunctionItem(
                    getString(R.string.official_course_teacher_rank), 0,
                    R.drawable.course_rank, false, WebViewActivity.class));
        }

        // The training-list URL template is filled with the official flag and the teacher type.
        // Its number is the cached unfinished count, replaced when loadTeacherSchool answers.
        teacherSchoolItem = new ServicerHomePageFunctionItemAdapter.FunctionItem(
                getString(R.string.teacher_school), teacherSchoolProgress,
                R.drawable.teacher_school, false, String.format(Locale.getDefault(),
                RendaVelAppUrlSuffix.kTeacherTrainingList.buildUrl(), accountProfile.isOfficial(),
                accountProfile.getTeacherType()));
        functionItems.add(teacherSchoolItem);

        // Audited officials get the FAQ entry instead of the apply entry. Everyone else gets the
        // apply entry only after the apply status has supplied a non-empty URL.
        if (accountProfile.getPrivilege() == Privilege.kAuditThrough && accountProfile.isOfficial()) {
            functionItems.add(new ServicerHomePageFunctionItemAdapter.FunctionItem(
                    getString(R.string.official_teacher_faq), 0,
                    R.drawable.official_teacher, false, WebViewActivity.class));
        } else if (!TextUtils.isEmpty(officialApplyUrl)) {
            //申请官方老师入口
            functionItems.add(new ServicerHomePageFunctionItemAdapter.FunctionItem(
                    getString(R.string.official_teacher), 0,
                    R.drawable.official_teacher, false, officialApplyUrl));

        }
        if (accountProfile.isOfficial()) {
            functionItems.add(new ServicerHomePageFunctionItemAdapter.FunctionItem(getString(R.string.appointment_distribute), 0,
                    R.drawable.icon_appointment_distribute, false, "/distribute/activity/center"));
        }

        functionItems.add(new ServicerHomePageFunctionItemAdapter.FunctionItem(
                getString(R.string.my_course_item), accountProfile.getCourseCount(),
                R.mipmap.new_course, true, "/course/activity/my/created"));

        // The profile answer holds no moments count (no file names one), so the entry shows none.
        int momentsCount = 0;
        ServicerHomePageFunctionItemAdapter.FunctionItem podItem = new ServicerHomePageFunctionItemAdapter.FunctionItem(
                getString(R.string.my_moments_2), momentsCount,
                R.mipmap.icon_podcast, true, "/moments/teacher/pod/activity");
        Param podParam = new Param();
        podParam.put("count", momentsCount);
        podItem.setParam(podParam);
        functionItems.add(podItem);

        // The live-cast entry carries the current user id and start_from_profile=false as route
        // parameters. Its time comes from the cached directBroadcastTime.
        if (accountProfile.hasDirectBroadcast()) {
            liveCastItem = new ServicerHomePageFunctionItemAdapter.FunctionItem(getString(R.string.my_direct_broadcasting_title2),
                    accountProfile.getDirectBroadcastCount(),
                    R.mipmap.icon_my_direct_broadcasting, true, "/livecast/directbroadcasting/teacher");

            Param param = new Param();
            param.put("uid", AccountImpl.getInstance().getUserId());
            param.put("start_from_profile", false);

            liveCastItem.setParam(param);
            updateDirectBroadcastItem();
            functionItems.add(liveCastItem);
        }

        badgeItem = new ServicerHomePageFunctionItemAdapter.FunctionItem(
                getString(R.string.servicer_my_badge), badgeCount,
                R.drawable.icon_badge, true, "/teacher_badge/badge/list");
        functionItems.add(badgeItem);

        functionItems.add(new ServicerHomePageFunctionItemAdapter.FunctionItem(
                getString(R.string.my_favourite_title2), accountProfile.getFavouriteCount(),
                R.drawable.favorite, true, FollowingsActivity.class));

        if (accountProfile.getPronounceTestState() != PronounceTestState.DoNotShow) {
            functionItems.add(new ServicerHomePageFunctionItemAdapter.FunctionItem(
                    getString(R.string.pron_test), 0,
                    R.drawable.pron_test, true, "/picbooktask/activity/list"));
        }

        // The primary list is handed over before the discovery list is built.
        // secondaryFunctionAdapter receives its list only at the end of the method.
        functionAdapter.setItems(functionItems);

        if (accountProfile.canReadPictureBook()) {
            secondaryFunctionItems.add(new ServicerHomePageFunctionItemAdapter.FunctionItem(
                    getString(R.string.read_picture_book), 0,
                    R.drawable.icon_read, false, "/picbooktask/activity/list"));
        }

        if (accountProfile.canRecordTask()) {
            secondaryFunctionItems.add(new ServicerHomePageFunctionItemAdapter.FunctionItem(
                    getString(R.string.record_task), 0,
                    R.drawable.icon_record, false, "/record/task/homework"));
        }

        if (showRankingList) {
            secondaryFunctionItems.add(new ServicerHomePageFunctionItemAdapter.FunctionItem(getString(R.string.my_ranking_list), 0,
                    R.drawable.icon_rank_list, false, WebViewActivity.class));
        }

        secondaryFunctionItems.add(new ServicerHomePageFunctionItemAdapter.FunctionItem(getString(R.string.direct_broadcasting_square), 0,
                R.drawable.icon_live_hall, false, "/livecast/directbroadcasting/hall"));

        // The download entries are added only for domestic builds whose channel is neither "vivo"
        // nor "huawei".
        if (!AppInstanceHelper.getInstance().getChannel().equals("vivo")
                && !AppInstanceHelper.getInstance().getChannel().equals("huawei")
                && BaseApp.isDomesticChannel()) {
            secondaryFunctionItems.add(new ServicerHomePageFunctionItemAdapter.FunctionItem(getString(R.string.download_customer_app), 0,
                    R.drawable.talk_custom_download, false, WebViewActivity.class));

            secondaryFunctionItems.add(new ServicerHomePageFunctionItemAdapter.FunctionItem(getString(R.string.download_reading_app), 0,
                    R.drawable.reading_download, false, WebViewActivity.class));
        }

        if (accountProfile.canUploadTpr()) {
            secondaryFunctionItems.add(new ServicerHomePageFunctionItemAdapter.FunctionItem(getString(R.string.tpr_homepage_button), 0,
                    R.drawable.icon_upload_tpr, false, "/tpr/activity/list"));
        }

        // No field of the profile answer says whether the teacher has a task center (no file names
        // one), so the entry stays hidden.
        boolean hasTaskCenter = false;
        if (hasTaskCenter) {
            secondaryFunctionItems.add(new ServicerHomePageFunctionItemAdapter.FunctionItem(getString(R.string.task_center_title), 0,
                    R.drawable.ic_task_center, false, "/servicer/task/center"));
        }

        // The probation bar shows only when the profile has probation text. The same text fills it
        // even when it is empty.
        dataBindingView.probationLayout.setVisibility(TextUtils.isEmpty(accountProfile.getProbationText()) ?
                View.GONE : View.VISIBLE);
        dataBindingView.probationText.setText(accountProfile.getProbationText());
        secondaryFunctionAdapter.setItems(secondaryFunctionItems);
    }

    private void loadEnjoyScore() {
        // Only official accounts make this request, because refreshFunctionItems leaves ratingText
        // unset for them. A failed request or a non-positive score shows "--".
        if (accountProfile != null &&
                accountProfile.isOfficial()) {
            OrderOperation.getEnjoyComment(getActivity(), accountProfile.getId(), new OrderOperation.OnGetTeacherEnjoySet() {
                @Override
                public void onSuccess(double score, double confidenceProportions, int confidenceReplyCnt) {
                    if (score > 0) {
                        dataBindingView.ratingText.setText(String.format(Locale.getDefault(), "%.2f", score));
                    } else {
                        dataBindingView.ratingText.setText("--");
                    }
                }

                @Override
                public void onFailure(String msg) {
                    dataBindingView.ratingText.setText("--");
                }
            });
        }
    }

    /**
     * nearTime is in seconds and is compared as milliseconds. A time set earlier today or later
     * today is shown on the reserve entry; 0, or a stamp from another day, clears it to 0. Either
     * way the grid is redrawn.
     */
    private void updateReserveItem(long nearTime) {
        if (reserveItem != null) {
            if (nearTime > 0 && TimeUtil.isSameDay(System.currentTimeMillis(), nearTime * 1000)) {
                reserveItem.setTime(nearTime);
                functionAdapter.notifyDataSetChanged();
            } else {
                reserveItem.setTime(0);
                functionAdapter.notifyDataSetChanged();
            }
        }
    }

    private void loadScheduleNear() {
        // Guests start neither the live-cast refresh nor the schedule request.
        if (!AppInstances.getAccount().isGuest()) {
            liveCastQuery.refresh();
            ScheduleNearOperation.requestNearSchedule(getActivity(), new ScheduleNearOperation.OnGetScheduleNear() {
                @Override
                public void onStampLoaded(long nearTime) {
                    scheduleNearTime = nearTime;
                    updateReserveItem(nearTime);
                }

                @Override
                public void onNearFailed(String errMsg) {
                    updateReserveItem(scheduleNearTime);
                }
            });
        }
    }

    /**
     * Click handler attached by updateVideoIntroView. It opens the intro editor with empty
     * parameters, then records the click.
     */
    @SensorsDataInstrumented
    private void openVideoIntroEdit(View v) {
        RouterConstants.INSTANCE.openRoute(getMActivity(), "/userinfo/teacher/videointro/edit", new Param());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void loadTeacherSchool() {
        // The answer goes to updateTeacherSchoolProgress, which caches it and updates the
        // teacher-school entry.
        TeacherSchoolOperation.INSTANCE.requestUnfinishedCount(getActivity(), this::updateTeacherSchoolProgress);
    }

    /**
     * The target id is appended to the route, so id 42 opens "/im/chat/single/42".
     */
    @SensorsDataInstrumented
    private void openSingleChat(long id, View v) {
        RouterConstants.INSTANCE.openRoute(getMActivity(), "/im/chat/single/" + id, new Param());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * A missing title hides the view. A title under review or rejected shows a fixed message in
     * dimmed white. Any other status shows the title text in full white.
     */
    private void showTeacherTitle(ServerAccountProfile accountProfile) {
        ServerAccountProfile.UserTitle title = accountProfile.getUserTitle();
        if (title == null) {
            dataBindingView.titleText.setVisibility(View.GONE);
        } else {
            dataBindingView.titleText.setVisibility(View.VISIBLE);
            if (title.getVerifyStatus() == TitleVerifyStatus.kVerifying) {
                dataBindingView.titleText.setTextColor(getResources().getColor(R.color.white_60));
                dataBindingView.titleText.setText(getString(R.string.servicer_profile_title_not_carried));
            } else if (title.getVerifyStatus() == TitleVerifyStatus.kVerifyFailed) {
                dataBindingView.titleText.setTextColor(getResources().getColor(R.color.white_60));
                dataBindingView.titleText.setText(getString(R.string.servicer_profile_title_not_passed));
            } else {
                dataBindingView.titleText.setTextColor(getResources().getColor(R.color.white));
                dataBindingView.titleText.setText(title.getTitle());
            }
        }
    }

    /**
     * Registered on the profile in initViews. Each profile answer redraws both adapters, sets the
     * crash-report user id, rebuilds the grids and reloads the level icon. For audited official
     * accounts it also asks ChatManager for the chat of a fixed member.
     */
    @Override
    public void onProfileUpdated() {
        if (secondaryFunctionAdapter != null) {
            secondaryFunctionAdapter.notifyDataSetChanged();
        }

        if (functionAdapter != null) {
            functionAdapter.notifyDataSetChanged();
        }

        CrashReport.setUserId(Long.toString(accountProfile.getId()));
        refreshFunctionItems();
        loadTeacherLevel();

        if (accountProfile.getPrivilege() == Privilege.kAuditThrough && accountProfile.isOfficial()) {
            ChatManager.getInstance().getChatForMember(new MemberInfo(2638495));
        }
    }

    //刷新模块数据
    public void refreshPage() {
        // Only starts requests; each answer updates the view through its own callback, and the
        // profile answer arrives in onProfileUpdated. trainEntryEnabled is reset before
        // loadVideoIntro and fetchPrepareTrain so that the later of the two answers decides the
        // container.
        accountProfile.requestProfile();
        loadScheduleNear();
        loadOfficialApply();
        trainEntryEnabled = true;
        loadVideoIntro();
        homepageViewModel.fetchPrepareTrain();
        loadTeacherSchool();
        talkedStudentList.refresh();
    }

    /**
     * An account marked online while the push connection is down is drawn as offline, with a
     * "connecting" suffix on the name. Otherwise the manager's own status and a matching "offline"
     * or "online" suffix are shown, in the form "name • suffix".
     */
    private void updateOnlineStatusView() {
        ServicerStatusManager statusManager = ServicerStatusManager.getInstance();
        if (statusManager != null &&
                statusManager.getStatus() == ServicerStatus.kOnline &&
                !PushReceiver.isPushConnected()) {
            dataBindingView.statusView.setData(ServicerStatus.kOffline);
            dataBindingView.nicknameText.setText(String.format(Locale.getDefault(),
                    "%s • %s", accountProfile.getName(),
                    getMActivity().getString(R.string.notification_status_connecting)));
        } else {
            if (statusManager != null) {
                dataBindingView.statusView.setData(statusManager.getStatus());
            }

            if (statusManager != null && statusManager.getStatus() == ServicerStatus.kOffline) {
                dataBindingView.nicknameText.setText(String.format(Locale.getDefault(),
                        "%s • %s", accountProfile.getName(),
                        getMActivity().getString(R.string.notification_status_offline)));
            } else {
                dataBindingView.nicknameText.setText(String.format(Locale.getDefault(),
                        "%s • %s", accountProfile.getName(),
                        getMActivity().getString(R.string.notification_status_online)));
            }
        }

        // Audited accounts see a toggle whose label reflects the current state. Accounts with
        // incomplete data see a prompt button. Other privileges get plain text only, and
        // onStatusButtonClick sends non-audited taps to the account-info page.
        if (accountProfile.getPrivilege() == Privilege.kAuditThrough) {
            dataBindingView.setStatusText.setVisibility(View.VISIBLE);
            dataBindingView.statusText.setVisibility(View.GONE);
            ServicerStatusManager manager = ServicerStatusManager.getInstance();
            if (manager != null && !manager.isOffline()) {
                dataBindingView.setStatusText.setBackgroundResource(R.drawable.shape_servicer_status_bg_white);
                dataBindingView.setStatusText.setTextColor(getResources().getColor(R.color.main_yellow));
                dataBindingView.setStatusText.setText(getString(R.string.stop_tutoring));
            } else {
                dataBindingView.setStatusText.setBackgroundResource(R.drawable.shape_servicer_status_bg_green);
                dataBindingView.setStatusText.setTextColor(getResources().getColor(R.color.white));
                dataBindingView.setStatusText.setText(getString(R.string.start_tutoring));
            }
        } else {
            if (accountProfile.getPrivilege() == Privilege.kDataImperfect) {
                dataBindingView.setStatusText.setVisibility(View.VISIBLE);
                dataBindingView.statusText.setVisibility(View.GONE);
                dataBindingView.setStatusText.setBackgroundResource(R.drawable.shape_servicer_status_bg_white);
                dataBindingView.setStatusText.setTextColor(getResources().getColor(R.color.main_yellow));
                dataBindingView.setStatusText.setText(getString(R.string.no_sign_or_audio_prompt_title));
            } else if (accountProfile.getPrivilege() == Privilege.kAuditDidNotCarried) {
                dataBindingView.setStatusText.setVisibility(View.GONE);
                dataBindingView.statusText.setVisibility(View.VISIBLE);
                dataBindingView.statusText.setTextColor(getResources().getColor(R.color.white));
                dataBindingView.statusText.setText(getString(R.string.servicer_profile_audit_not_carried));
            } else {
                dataBindingView.setStatusText.setVisibility(View.GONE);
                dataBindingView.statusText.setVisibility(View.VISIBLE);
                dataBindingView.statusText.setTextColor(getResources().getColor(R.color.main_blue));
                dataBindingView.statusText.setText(getString(R.string.servicer_profile_audit_not_passed2));
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_servicer_homepage;
    }

    @Override
    protected boolean initData() {
        // The view model is created before the null check, so setUserVisibleHint may refresh even
        // when this method returns false.
        homepageViewModel = RendaVelViewModel.Companion.get(getMActivity().getApplication(),
                this, HomepageViewModel.class, getActivity());
        account = AppInstances.getAccount();
        accountProfile = AppInstances.getServicerAccountProfile();
        // Everything after this point and in initViews dereferences both objects, so
        // initialisation stops here when either is missing.
        if (account == null || accountProfile == null) {
            return false;
        }

        badgeCount = 0;
        //直播
        LiveCastService liveCastService = (LiveCastService) ARouter.getInstance()
                .build("/livecast/service/live").navigation();
        // The query is built through the live-cast service found by route. Its callback delivers
        // the newest broadcast time to onDirectBroadcastTimeChanged.
        liveCastQuery = liveCastService.getTeacherLiveQuery(AppInstances.getAccount().getUserId(), 1, this::onDirectBroadcastTimeChanged);

        talkedStudentList = new UserInfoList("/order/gettslasttalk");
        talkedStudentList.setLimit(1);

        // The profile request is sent only while attached to an activity. Its answer reaches
        // onProfileUpdated only after initViews has registered the listener.
        if (getMActivity() != null) {
            accountProfile.requestProfile();
        }

        // Used by onResume and setUserVisibleHint to reload banners. It is created here so it
        // exists before either can call it.
        popupManager = HomepagePopupManager.Companion.create(getMActivity(), this);

        // Badge views listening for the update status redraw their update badge.
        EventBus.getDefault().post(new Event(CheckUpdateManagerWrapper.EventType.kAppUpdateStatus));

        // The reminder is fetched once per initialisation, whereas the training data is fetched
        // again on every refreshPage.
        homepageViewModel.fetchPrepareRemind();

        return true;
    }

    @Override
    protected void initViews() {
        dataBindingView.setFragment(this);
        dataBindingView.searchView.setTextColor(R.color.white);
        dataBindingView.searchView.setSearchIcon(R.mipmap.search_white);
        dataBindingView.searchView.setDividerLineColor(R.color.white_40);
        dataBindingView.blurImage.setImageDrawable(ContextCompat.getDrawable(getMActivity(),
                R.drawable.profile_header_bg));

        // Both adapters receive the same list objects that refreshFunctionItems clears and
        // refills, and they are created before its first call because it uses both.
        functionAdapter = new ServicerHomePageFunctionItemAdapter(
                getMActivity(), functionItems, accountProfile);
        secondaryFunctionAdapter = new ServicerHomePageFunctionItemAdapter(getMActivity(),
                secondaryFunctionItems, accountProfile);
        dataBindingView.functionGrid.setAdapter(functionAdapter);
        dataBindingView.discoveryGrid.setAdapter(secondaryFunctionAdapter);
        refreshFunctionItems();

        loadEnjoyScore();
        loadBadge();
        loadScheduleTable();
        openDistributeListener();

        // The prepare-lesson reminder is shown through the global popup queue with priority 203,
        // so it does not overlap other home popups. The queue slot is released on either button.
        homepageViewModel.getPrepareRemind().observe(this, new Observer<PrepareLessonRemind>() {
            @Override
            public void onChanged(@Nullable PrepareLessonRemind prepareLessonRemind) {
                // Only a reminder with its show flag set is queued. The builder lambda returns
                // null to satisfy the Kotlin Unit return type.
                if (prepareLessonRemind != null &&
                        prepareLessonRemind.getIsshowremind()) {
                    PopupManager.Companion.getInstance().enqueue(203,
                            (activity, onDialogDismiss) -> {
                                new SimpleAlert.Builder(activity)
                                        .setCancelable(false)
                                        .setTitle(prepareLessonRemind.getRemindtitle())
                                        .setMessage(prepareLessonRemind.getRemindcontent())
                                        .setConfirmText("Do it now")
                                        .setNegativeText("OK")
                                        .setListener(new SimpleAlert.OnSimpleAlert() {
                                            @Override
                                            public void onResult(SimpleAlert.SimpleAlertStatus status) {
                                                if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
                                                    UMAnalyticsHelper.onEvent(getMActivity(), "备课提醒弹窗", "点击\"Do it now\"");
                                                    //去备课
                                                    ClassRoomService classRoomService = (ClassRoomService) ARouter.getInstance().build("/talk/service/classroom").navigation();
                                                    if (classRoomService != null) {
                                                        classRoomService.enterClassRoomWithStar(getMActivity(), prepareLessonRemind.getKid(),
                                                                prepareLessonRemind.getSecid(),
                                                                prepareLessonRemind.getTrainstatus(),
                                                                prepareLessonRemind.getRoomid());
                                                    }
                                                } else {
                                                    UMAnalyticsHelper.onEvent(getMActivity(), "备课提醒弹窗", "点击\"OK\"");
                                                }
                                                onDialogDismiss.onDismiss();
                                            }
                                        }).show();
                                return null;
                            });
                }
            }
        });

        homepageViewModel.getPrepareTrainLaunch().observe(this, new Observer<PrepareLessonTrain>() {
            @Override
            public void onChanged(@Nullable PrepareLessonTrain prepareLessonTrain) {
                // Null values are ignored, leaving the panel as it was. A hidden flag or an empty
                // or missing item list hides the panel.
                if (prepareLessonTrain == null) {
                    return;
                }
                if (!prepareLessonTrain.getIsshow() ||
                        prepareLessonTrain.getItems() == null ||
                        prepareLessonTrain.getItems().size() == 0) {
                    dataBindingView.prepareLessonLayout.setVisibility(View.GONE);
                } else {
                    dataBindingView.prepareLessonLayout.setVisibility(View.VISIBLE);
                    // Showing the training panel takes the place of the video-intro entry, so both
                    // the flag and the container are turned off.
                    trainEntryEnabled = false;
                    dataBindingView.videoIntroContainer.setVisibility(View.GONE);

                    // Counts items with a positive score, then drops items whose task type is not
                    // 100, 200 or 300; i-- revisits the slot that shifts down after a removal.
                    // With types [100, 400, 200] and scores [5, 0, 0], the list becomes [100, 200]
                    // and trainScore is 1. A removed item with a positive score still counts.
                    int trainScore = 0;
                    for (int i = 0; i < prepareLessonTrain.getItems().size(); i++) {
                        if (prepareLessonTrain.getItems().get(i).getTrainscore() > 0) {
                            trainScore++;
                        }

                        if (prepareLessonTrain.getItems().get(i).getTasktype() != 100 &&
                                prepareLessonTrain.getItems().get(i).getTasktype() != 200 &&
                                prepareLessonTrain.getItems().get(i).getTasktype() != 300) {
                            prepareLessonTrain.getItems().remove(i);
                            i--;
                        }
                    }

                    // A new object replaces the previous one on every update, and the adapter
                    // below receives this new object. The stamp is in seconds. A JSONException
                    // from put is swallowed, leaving whatever fields were already added.
                    trainEventJson = new JSONObject();
                    try {
                        trainEventJson.put("id", AppInstances.getAccount().getAccountIdNumber());
                        trainEventJson.put("type", prepareLessonTrain.getTeatype());
                        trainEventJson.put("denytrail", accountProfile.getDenyTrail());
                        trainEventJson.put("stamp", System.currentTimeMillis() / 1000);
                        trainEventJson.put("carryout", prepareLessonTrain.getTraincompletestatus());
                        trainEventJson.put("trailscore", trainScore);
                    } catch (JSONException e) {
                    }

                    dataBindingView.introTitleText.setText(prepareLessonTrain.getIntroducetitle());
                    dataBindingView.introTitleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    dataBindingView.introTitleText.getPaint().setAntiAlias(true);
                    // Only teacher types 100 and 200 log the click, each with its own action text.
                    // Every click queues the intro dialog at priority 301 and releases the queue
                    // slot when the dialog reports back.
                    dataBindingView.introTitleText.setOnClickListener(view -> {
                        try {
                            if (prepareLessonTrain.getTeatype() == 100) {
                                trainEventJson.put("action", "New teacher clicks banner description");
                                UMAnalyticsHelper.onEvent(getMActivity(), "teacher_homepage", trainEventJson.toString());
                            } else if (prepareLessonTrain.getTeatype() == 200) {
                                trainEventJson.put("action", "Old teacher clicks banner description");
                                UMAnalyticsHelper.onEvent(getMActivity(), "teacher_homepage", trainEventJson.toString());
                            }
                        } catch (JSONException e) {
                        }
                        PopupManager.Companion.getInstance().enqueue(301,
                                (activity, onDialogDismiss) -> {
                                    PrepareLessonDlg.Companion.show(activity, prepareLessonTrain.getIntroducetitle(), prepareLessonTrain.getIntroducecontent(),
                                            b -> {
                                                onDialogDismiss.onDismiss();
                                                return null;
                                            });
                                    return null;
                                });
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    });
                    // Shown as "Official Score" followed by the teacher's score and the total, for
                    // example "Official Score 80/100".
                    dataBindingView.officialScoreText.setText("Official Score " + prepareLessonTrain.getTeascore() + "/" + prepareLessonTrain.getTotalscore());

                    // The adapter receives the filtered list and the same event object, so its
                    // logging includes these fields.
                    prepareLessonAdapter = new PrepareLessonTrainAdapter(
                            getMActivity(), prepareLessonTrain.getItems(), trainEventJson);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getMActivity());
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    dataBindingView.prepareLessonList.setLayoutManager(layoutManager);
                    dataBindingView.prepareLessonList.setAdapter(prepareLessonAdapter);
                }
            }
        });

        int margin = (int) ResourcesUtils.getDimension(getMActivity(), R.dimen.space_10);
        // The left padding, right padding and page margin all use the space_10 dimension, and the
        // inner padding uses space_1.
        dataBindingView.bannerView.setOption(new ShadowedBannerView.BannerOption(690, 150)
                .setPageMargin2((int) ResourcesUtils.getDimension(getMActivity(), R.dimen.space_10))
                .setPaddingLeft(margin)
                .setPaddingRight(margin)
                .setPaddingInner((int) ResourcesUtils.getDimension(getMActivity(), R.dimen.space_1)));
        dataBindingView.probationLayout.setOnClickListener(this);
        dataBindingView.nicknameText.setOnClickListener(this);
        dataBindingView.setStatusText.setOnClickListener(this);
        // Removed in onDestroy. Profile answers before this line do not reach onProfileUpdated.
        accountProfile.addOnProfileUpdateListener(this);

        dataBindingView.searchView.setOnClickListener(this);
        dataBindingView.faqText.setOnClickListener(this);
        dataBindingView.serviceTimeLayout.setOnClickListener(this);
        dataBindingView.ratingLayout.setOnClickListener(this);
        dataBindingView.followersLayout.setOnClickListener(this);

        dataBindingView.avatarView.setOnClickListener(this);
        dataBindingView.medalImage.setOnClickListener(this);
        // The talked-student query refreshes from refreshPage, and its results arrive through this
        // listener.
        talkedStudentList.registerOnQueryFinishListener(this::updateTalkedStudentHint);

        // Paired with removeListener in onDestroy.
        ServicerStatusManager.getInstance().addListener(this);
    }

    /**
     * Popup callback for a newly gained badge. The queue slot is released first in every case. The
     * certification page is not opened while the current activity is a classroom.
     */
    private Unit navigateCertification(Activity activity, OnDialogDismiss onDialogDismiss) {
        onDialogDismiss.onDismiss();
        if (activity instanceof ClassRoomBaseActivity) {
            return null;
        }
        ARouter.getInstance()
                .build("/common_badge/get_certification")
                .navigation();
        return null;
    }

    /**
     * Callback for the distribute-center new flag requested in onResume. It returns null for the
     * Kotlin Unit type.
     */
    private Unit onDistributeStatusLoaded(Boolean hasNew) {
        functionAdapter.setDistributeRemind(hasNew);
        return null;
    }

    @Override
    @AutoClick
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Views are matched by id. Ids with no branch fall through to only the click tracking at
        // the end.
        AutoClickHelper.onViewClick(view);
        if (view.getId() == R.id.tvSetStatus) {
           onStatusButtonClick();
        } else if (view.getId() == R.id.vgServiceTime) {
            RouterConstants.INSTANCE.openRoute(getMActivity(), "/course/record", new Param());
        } else if (view.getId() == R.id.vgRating) {
            // The rating detail page receives the profile's scores and a ServicerProfile built
            // from the account, with the status value taken from the manager at tap time.
            Param param = new Param();
            param.put("scores", accountProfile.getScores());
            ServicerProfile owner = new ServicerProfile(accountProfile);
            owner.setStatus(ServicerStatusManager.getInstance().getStatus().getValue());
            param.put("owner", owner);
            RouterConstants.INSTANCE.openRoute(getMActivity(), "/rating/activity/detail/teacher", param);
        } else if (view.getId() == R.id.vgFollowers) {
            // With no followers the tap only records the click.
            if (accountProfile.getFollowerCount() > 0) {
                UMAnalyticsHelper.onEvent(getMActivity(),
                        "teacher_homepage",
                        "点击粉丝");
                ARouter.getInstance().build("/talk/profile/followers")
                        .withInt("fav_count", accountProfile.getFollowerCount())
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation();
            }
        } else if (view.getId() == R.id.pvAvatar) {
            ServicerPhotoActivity.launchWithTracking(getMActivity(),
                    accountProfile, accountProfile.getPhotoCount(),
                    "teacher_photos", "点击进入", 0);
        } else if (view.getId() == R.id.imvMedal) {
            //标识
            UMAnalyticsHelper.onEvent(getMActivity(), "teacher_homepage", "点击老师标识");
            // The badge explanation URL is filled with the avatar URL, government level, name,
            // logo URL and "zh" or "en" from the device language, in that order.
            ARouter.getInstance().build("/webview/web/webview")
                    .withString("url", String.format(RendaVelAppUrlSuffix.kKnowBadge.buildUrl(),
                            accountProfile.avatarUrl(), accountProfile.getGovLevel(), accountProfile.getName(),
                            OnlineConfig.getInstance().getGovLogoUrl(1, accountProfile.getGovLevel()),
                            AndroidPlatformUtil.isChineseLanguage() ? "zh" : "en"))
                    .navigation();
        } else if (view.getId() == R.id.vgSearch) {
            //搜索
            UMAnalyticsHelper.onEvent(getMActivity(), "teacher_homepage", "点击搜索");
            ARouter.getInstance().build("/search/combine").navigation();
        } else if (view.getId() == R.id.tvFAQ) {
            //点击FAQ
            UMAnalyticsHelper.onEvent(getMActivity(), "teacher_homepage", "点击FAQ");
            // The teacher type is appended to the end of the FAQ URL. The nickname branch below
            // builds its ranking URL the same way.
            RouterConstants.INSTANCE.openWebUrl(getMActivity(),
                    RendaVelAppUrlSuffix.kTeacherFAQ.buildUrl() + accountProfile.getTeacherType(), new Param());
        } else if (view.getId() == R.id.tvNickname) {
            //老师等级点击
            UMAnalyticsHelper.onEvent(getMActivity(), "teacher_homepage", "老师等级点击");
            RouterConstants.INSTANCE.openWebUrl(getMActivity(),
                    RendaVelAppUrlSuffix.kOfficialCourseTeacherRank.buildUrl() + accountProfile.getTeacherType(), new Param());
        } else if (view.getId() == R.id.linearProbation) {
            //点击试岗弹窗按钮
            try {
                // The catch covers any exception, including trainEventJson still being null
                // because no training data has arrived, so the dialog still opens.
                trainEventJson.put("action", "New teacher clicks banner tips");
                UMAnalyticsHelper.onEvent(getMActivity(), "teacher_homepage", trainEventJson.toString());
            } catch (Exception e) {
            }

            // A null dialog is left unstyled. Otherwise it is reduced to a single centred "OK"
            // button in the main green colour.
            SDAlertDlg dlg = SDAlertDlg.createAndShow(accountProfile.getProbationTitle(), accountProfile.getProbationContent(), getMActivity(), null);
            if (dlg != null) {
                dlg.setConfirmText("OK")
                        .setCancelVisible(false)
                        .setTitleGravity(Gravity.CENTER)
                        .setConfirmTextColor(ResourcesUtils.getColor(getMActivity(), R.color.main_green));
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the two registrations made in initViews.
        accountProfile.removeOnProfileUpdateListener(this);
        ServicerStatusManager.getInstance().removeListener(this);
    }

    @Override
    public void onEventMainThread(@NonNull Event event) {
        super.onEventMainThread(event);

        // A push-connection change can flip an online account between "connecting" and normal
        // display, so the status view is redrawn.
        if (PushReceiverEventType.kPushConnectStateChange == event.getType()) {
            updateOnlineStatusView();
        } else if (event.getType() == ChatEventType.kAppointmentMessage) {
            String message = (String) event.getData();
            Param param = new Param();
            // Logs the raw appointment message text with the receive time in seconds, then flushes
            // the log at once.
            param.put("time", System.currentTimeMillis() / 1000);
            param.put("message", message);
            TKLog.logEvent("receive_appointment_message", param);

            TKLog.flush();
        } else if ((AppointmentEventType.kScheduleApplySuccess == event.getType()) ||
                (AppointmentEventType.kClearCurrentDay == event.getType()) ||
                (AppointmentEventType.kScheduleRefresh == event.getType())) {
            // The schedule apply-success, clear-day and refresh events all re-check the hot-time
            // table to update the reserve remind dot.
            loadScheduleTable();
        } else if (BadgeMessageManager.EventType.kGainNewBadge == event.getType()) {
            loadBadge();
            // A new badge reloads the count and queues the certification popup at priority 303 for
            // the home page only.
            PopupManager.Companion.getInstance().enqueueHomepageOnly(false, 303,
                    this::navigateCertification);
        }
    }

    @Override
    public void onResume() {
        // Resuming refreshes the same set of data as becoming visible in setUserVisibleHint.
        super.onResume();
        refreshPage();
        popupManager.refreshBanners();
        OnlineConfig.getInstance().requestUpdate();
        DistributeCenterOperation.INSTANCE.requestHasNew(getActivity(), this::onDistributeStatusLoaded);
    }

    /**
     * The reserve entry shows a remind dot while the hot-time table is not open.
     */
    private void onScheduleTableChanged(boolean opened) {
        if (functionAdapter != null) {
            functionAdapter.setReserveRemind(!opened);
        }
    }

    private void loadScheduleTable() {
        ScheduleTableOperation.INSTANCE.checkHotTimeOpen(getActivity(), this::onScheduleTableChanged);
    }

    /**
     * Callback of the video-status service. Status -1 shows a green upload prompt and status 2 a
     * red failure notice, both only while trainEntryEnabled is true. Any other status, or show
     * being false, hides the container.
     */
    private Unit updateVideoIntroView(Boolean show, Integer status) {
        if (show) {
            if ((status == -1 || status == 2) && trainEntryEnabled) {
                dataBindingView.videoIntroContainer.setVisibility(View.VISIBLE);
                if (status == -1) {
                    dataBindingView.videoIntroStatusText.setTextColor(ResourcesUtils.getColor(getMActivity(), R.color.main_green));
                    dataBindingView.videoIntroStatusText.setText(R.string.video_intro_homepage_upload);

                } else {
                    dataBindingView.videoIntroStatusText.setTextColor(ResourcesUtils.getColor(getMActivity(), R.color.main_red));
                    dataBindingView.videoIntroStatusText.setText(R.string.video_intro_edit_status_failed);
                }
                dataBindingView.videoIntroContainer.setOnClickListener(this::openVideoIntroEdit);
            } else {
                dataBindingView.videoIntroContainer.setVisibility(View.GONE);
            }
        } else {
            dataBindingView.videoIntroContainer.setVisibility(View.GONE);
        }
        return null;
    }

    private void loadVideoIntro() {
        // Only audited official accounts query the intro status. Others, or a missing service,
        // hide the container directly.
        if ((accountProfile.getPrivilege() == Privilege.kAuditThrough) &&
                accountProfile.isOfficial()) {
            TeacherVideoStatusService service = (TeacherVideoStatusService) ARouter.getInstance()
                    .build("/teacher_setting/service/video/intro").navigation();
            if (service != null) {
                service.getVideoStatus(getActivity(), this.account.getUserId(), this::updateVideoIntroView);
            } else {
                dataBindingView.videoIntroContainer.setVisibility(View.GONE);
            }
        } else {
            dataBindingView.videoIntroContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A positive server id shows the button and binds it to a chat with that id. Zero or a
     * negative id hides it.
     */
    private void updateOfficialApplyEntry(long uid) {
        if (uid > 0) {
            dataBindingView.serverButtonImage.setVisibility(View.VISIBLE);
            dataBindingView.serverButtonImage.setOnClickListener(v -> openSingleChat(uid, v));
        } else {
            dataBindingView.serverButtonImage.setVisibility(View.GONE);
        }
    }

    private void loadBadge() {
        // Badges are fetched for the account's id number, and the answer goes to updateBadgeCount.
        BadgeOperation.fetchProfileBadges(getActivity(),
                AppInstances.getAccount().getAccountIdNumber(), this::updateBadgeCount);
    }

    private void updateBadgeCount(int badgeCount, ArrayList<Badge> badges) {

        // Answers that arrive after detaching are dropped, so the cached count keeps its previous
        // value.
        if (getMActivity() == null) {
            return;
        }

        this.badgeCount = badgeCount;
        if (badgeItem != null) {
            badgeItem.setBadgeCount(badgeCount);
            functionAdapter.notifyDataSetChanged();
        }
    }

    private void updateTeacherSchoolProgress(int count) {
        // Cached first so that the next rebuild shows the same count. The in-place update relies
        // on teacherSchoolItem, which is created by every rebuild.
        this.teacherSchoolProgress = count;
        teacherSchoolItem.setBadgeCount(count);
        functionAdapter.notifyDataSetChanged();
    }

    private void onStatusButtonClick() {
        if (accountProfile.getPrivilege() == Privilege.kAuditThrough) {
            ServicerStatusManager statusManager = ServicerStatusManager.getInstance();
            // Records the offline state before toggling: offline means the tap is a start. The
            // manager receives the negation of its current offline flag. If no manager exists, the
            // tap is still logged as a start.
            boolean statusOpen = true;
            if (statusManager != null) {
                statusOpen = statusManager.isOffline();
                statusManager.updateStatus(!statusManager.isOffline());
            }

            if (statusOpen) {
                UMAnalyticsHelper.onEvent(getMActivity(), "teacher_homepage", "点击开始接单");
            } else {
                UMAnalyticsHelper.onEvent(getMActivity(), "teacher_homepage", "点击停止接单");
            }
        } else {
            // Accounts that have not passed the audit are sent to the account-info page instead of
            // toggling status.
            UMAnalyticsHelper.onEvent(getMActivity(), "teacher_homepage", "点击_完善信息");
            ARouter.getInstance().build("/teacher_setting/teacher/account/info").navigation();
        }
    }

    private void openDistributeListener() {
        // Opened once from initViews with empty parameters.
        RouterConstants.INSTANCE.openRoute(getMActivity(), "/distribute/service/listener", new Param());
    }

    private void loadTeacherLevel() {
        // The answer is a drawable resource id, placed at the right end of the nickname text.
        TeacherLevelOperation.INSTANCE.requestTeacherLevel(getActivity(), accountProfile.getTeacherType(), AppInstances.getAccount().getAccountIdNumber(),
                new TeacherLevelOperation.OnGetTeacherLevel() {
                    @Override
                    public void onLevelLoaded(int drawable) {
                        dataBindingView.nicknameText.setCompoundDrawablesWithIntrinsicBounds(
                                0, 0, drawable, 0);
                    }
                });
    }

    private void loadAdvertise() {
        // The divider background is reset to white before the request. updateAdvertise then shows
        // the divider and the banners.
        dataBindingView.advertiseDividerLayout.setBackgroundResource(R.color.white);
        AdvertiseOperation.requestOfficialAdvertise(getActivity(), this::updateAdvertise);
    }

    private void loadOfficialApply() {
        OfficialApplyOperation.INSTANCE.getApplyStatus(getActivity(),
                new OfficialApplyOperation.OnGetOfficialApplyStatus() {
                    @Override
                    public void onStatus(@NotNull OfficialApplyOperation.OfficialApplyStatus statusCode,
                                         @NonNull String title, @NonNull String statusText, long stamp,
                                         String entryUrl) {
                        // Answers after detaching are ignored, before any field or view is
                        // touched.
                        if (getContext() == null) {
                            return;
                        }

                        officialApplyUrl = entryUrl;

                        // These four statuses have no status card. The page falls back to
                        // advertising and returns early, adding the ranking entry and rebuilding
                        // when the account is audited but not official, or an apply URL exists.
                        if ((statusCode == OfficialApplyOperation.OfficialApplyStatus.Idle) ||
                                (statusCode == OfficialApplyOperation.OfficialApplyStatus.Decline) ||
                                (statusCode == OfficialApplyOperation.OfficialApplyStatus.DataUnComplete) ||
                                (statusCode == OfficialApplyOperation.OfficialApplyStatus.Approved)) {
                            loadAdvertise();

                            if ((accountProfile.getPrivilege() == Privilege.kAuditThrough &&
                                    !accountProfile.isOfficial()) ||
                                    !TextUtils.isEmpty(officialApplyUrl)) {
                                showRankingList = true;
                                refreshFunctionItems();
                            }
                            return;
                        } else if (statusCode == OfficialApplyOperation.OfficialApplyStatus.Padding) {
                            dataBindingView.officialApplyIcon.setImageResource(R.drawable.icon_official_apply_padding);
                        } else if (statusCode == OfficialApplyOperation.OfficialApplyStatus.ToScheduleInterview) {
                            dataBindingView.officialApplyIcon.setImageResource(R.drawable.icon_official_apply_schedule);
                        } else if (statusCode == OfficialApplyOperation.OfficialApplyStatus.ToInterview) {
                            dataBindingView.officialApplyIcon.setImageResource(R.drawable.icon_official_apply_interview);
                        } else if (statusCode == OfficialApplyOperation.OfficialApplyStatus.ToExamination) {
                            dataBindingView.officialApplyIcon.setImageResource(R.drawable.icon_official_apply_exam);
                        } else if (statusCode == OfficialApplyOperation.OfficialApplyStatus.ToAddToList) {
                            dataBindingView.officialApplyIcon.setImageResource(R.drawable.icon_official_apply_sign);
                        } else if (statusCode == OfficialApplyOperation.OfficialApplyStatus.PaddingAfterInterView) {
                            dataBindingView.officialApplyIcon.setImageResource(R.drawable.icon_official_apply_interview_padding);
                        } else if (statusCode == OfficialApplyOperation.OfficialApplyStatus.UploadCertificate) {
                            dataBindingView.officialApplyIcon.setImageResource(R.drawable.icon_official_apply_certification);
                        }

                        dataBindingView.advertiseDividerLayout.setVisibility(View.VISIBLE);
                        dataBindingView.advertiseDividerLayout.setBackgroundResource(R.color.bg_content);
                        // The status card replaces the banner area for in-progress applications.
                        dataBindingView.officialApplyLayout.setVisibility(View.VISIBLE);
                        dataBindingView.bannerView.setVisibility(View.GONE);
                        dataBindingView.officialApplyLayout.setOnClickListener(this::onStatusEntryClick);
                        dataBindingView.applyStatusText.setText(title);
                        // statusText is a format string whose argument is the stamp, converted
                        // from seconds to milliseconds and formatted. A stamp of 0 fills it with
                        // an empty string.
                        dataBindingView.applyTipText.setText(String.format(statusText,
                                stamp == 0 ? "" : GeneralTimeUtil.formatDateTime(stamp * 1000)));

                        if (!TextUtils.isEmpty(officialApplyUrl)) {
                            // A rebuild is needed so that the apply entry using the new URL
                            // appears in the grid.
                            refreshFunctionItems();
                        }
                    }

                    @Override
                    public void onError() {
                        // A failed status request still fills the area with advertising.
                        loadAdvertise();
                    }

                    @SensorsDataInstrumented
                    private void onStatusEntryClick(View view) {
                        UMAnalyticsHelper.onEvent(getMActivity(), "teacher_homepage", "官方课申请状态点击（所有状态）");

                        // Reads officialApplyUrl at tap time, so it follows the latest status
                        // answer.
                        RouterConstants.INSTANCE.openRoute(getMActivity(), officialApplyUrl, new Param());
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
    }

    /**
     * Advertising and the status card share one area, so this hides the card and the camp block
     * before deciding what to show. An empty or null banner list hides the banner.
     */
    private void updateAdvertise(JSONObject camp, ArrayList banners) {
        dataBindingView.advertiseDividerLayout.setVisibility(View.VISIBLE);
        dataBindingView.officialApplyLayout.setVisibility(View.GONE);
        dataBindingView.bootCampLayout.setVisibility(View.GONE);

        if (banners == null || banners.isEmpty()) {
            dataBindingView.bannerView.setVisibility(View.GONE);
        } else {
            dataBindingView.bannerView.setVisibility(View.VISIBLE);
            dataBindingView.bannerView.setBanners(banners);
            // Auto-play is turned on only when there are two or more banners.
            if (banners.size() <= 1) {
                dataBindingView.bannerView.setAutoPlay(false);
            } else {
                dataBindingView.bannerView.setAutoPlay(true);
            }
            dataBindingView.bannerView.setBannerViewItemClick(this::onBannerClick);
        }

        if (camp != null) {
            try {
                // The layout is made visible before the keys are read. A JSONException from getInt
                // is logged and skips the rest of the camp setup.
                dataBindingView.bootCampLayout.setVisibility(View.VISIBLE);
                int moduleCount = camp.getInt("modulecount");
                int moduleCompleteCount = camp.getInt("modulecompletecount");
                dataBindingView.campNumText.setText(
                        getMActivity().getString(R.string.camp_modules, moduleCompleteCount, moduleCount));
                if (moduleCount > 0) {
                    // Progress is a whole percentage: 3 of 4 gives 75, and 1 of 3 gives 33 after
                    // truncation. A module count of 0 skips the update, so the bar keeps its
                    // earlier value.
                    dataBindingView.campProgressBar.setProgress((int) (moduleCompleteCount * 1.0f / moduleCount * 100));
                }
                dataBindingView.enterCampText.setOnClickListener(new View.OnClickListener() {
                    @AutoClick
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        AutoClickHelper.onViewClick(v);
                        try {
                            UMAnalyticsHelper.onEvent(getMActivity(), "teacher_homepage", "点击首页入口boot camp（新老师)");
                            // The route is read from the camp object at tap time. A missing key is
                            // logged instead of opening a page.
                            RouterConstants.INSTANCE.openRoute((Activity) getContext(), camp.getString("route"), new Param());
                        } catch (JSONException e) {
                            LogEx.error("BootCamp:JSONException=" + e.getMessage());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } catch (JSONException e) {
                LogEx.error("BootCamp:JSONException=" + e.getMessage());
            }
        }
    }

    /**
     * Used by setUserVisibleHint. It has the same effect as onDistributeStatusLoaded.
     */
    private Unit onDistributeStatusUpdated(Boolean hasNew) {
        functionAdapter.setDistributeRemind(hasNew);
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes only when visible and only after initData has created the view model. The
        // steps match onResume.
        if (getUserVisibleHint() && homepageViewModel != null) {
            refreshPage();
            popupManager.refreshBanners();

            OnlineConfig.getInstance().requestUpdate();
            DistributeCenterOperation.INSTANCE.requestHasNew(getActivity(), this::onDistributeStatusUpdated);
        }
    }

    /**
     * Caches the live query's time so that a later rebuild can reuse it, then applies it to the
     * current item.
     */
    private Unit onDirectBroadcastTimeChanged(Long time) {
        directBroadcastTime = time;
        updateDirectBroadcastItem();
        return null;
    }

    /**
     * Uses the same same-day rule as updateReserveItem, with the time in seconds. With no
     * live-cast entry it does nothing.
     */
    private void updateDirectBroadcastItem() {
        if (liveCastItem != null) {
            if (directBroadcastTime > 0 && TimeUtil.isSameDay(System.currentTimeMillis(), directBroadcastTime * 1000)) {
                liveCastItem.setTime(directBroadcastTime);
                functionAdapter.notifyDataSetChanged();
            } else {
                liveCastItem.setTime(0);
                functionAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStatusChanged(ServicerStatus status) {
        // Posting to the main looper makes the redraw run on the UI thread, whatever thread
        // delivers the change. Changes that arrive while detached are skipped.
        if (getMActivity() != null) {
            new Handler(Looper.getMainLooper()).post(() -> refreshStatus());
        }
    }

    /**
     * Runs only on the main looper through onStatusChanged, and redraws the status header and
     * button from the manager's current state.
     */
    private void refreshStatus() {
        updateOnlineStatusView();
    }
}
