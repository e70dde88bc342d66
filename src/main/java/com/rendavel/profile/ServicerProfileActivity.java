/*
 * Shows a teacher profile screen for a ServicerProfile passed in the intent under "profile", then
 * refreshes it from "/profile/teacher/other/v2" and a badge request when the activity is created.
 * initData sizes the tab title and fragment arrays: one tab on the regular channel, two otherwise.
 * getViews then builds the fragments, and initViews binds the header and wires the pager.
 * onProfileLoaded later re-runs bindProfile and updatePriceAndStatus and hands the refreshed
 * profile to both fragments. The one profile object is changed in place by the follow, notice,
 * blacklist and remark flows, and the binders read it, so later menus and views reflect those
 * changes. Follow state lives in the shared FollowManager, which this activity both writes and
 * listens to, and call-session events redraw the call button and price strip.
 */
package com.rendavel.profile;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.chat.data.ChatMessageType;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.rendavel.profile.blacklist.SetBlackActivity;
import com.rendavel.profile.databinding.ActivityServicerProfileBinding;
import com.rendavel.profile.dialog.ServicerStatusDialog;
import com.rendavel.profile.domain.FollowManager;
import com.rendavel.profile.domain.PriceType;
import com.rendavel.profile.domain.ServicerProfile;
import com.rendavel.profile.domain.ServicerStatus;
import com.rendavel.profile.model.ExcellentTeacherInfo;
import com.rendavel.profile.model.State;
import com.rendavel.profile.operation.BadgeOperation;
import com.rendavel.profile.operation.BlackListOperation;
import com.rendavel.profile.photo.ServicerPhotoActivity;
import com.rendavel.profile.remark.RemarkUserActivity;
import com.rendavel.profile.viewmodel.ServicerProfileViewModel;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.account.profile.Privilege;
import com.obvalia.baselogic.FragmentSelector;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.appointment.OtherScheduleTableOption;
import com.obvalia.baselogic.arse.IpRegionInfo;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.CallEventType;
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.AdvertiseService;
import com.obvalia.talk.baseservice.service.CallManagerService;
import com.obvalia.talk.baseservice.service.CourseService;
import com.obvalia.talk.baseservice.service.FloatingViewConfig;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.Event;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.TimeUtil;
import com.obvalia.utils.bitmap.BitmapUtil;
import com.obvalia.utils.storage.AppKeyValueStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Registered with ARouter under this path. The class is the click listener for the views passed
 * `this` in registerListeners, and a FollowManager listener from onCreate until onDestroy.
 */
@Route(path = "/profile/activity/teacher", name = "老师详情页：示例英语版", group = "profile")
public class ServicerProfileActivity extends BaseBindingActivity<ServicerProfileViewModel, ActivityServicerProfileBinding>
        implements View.OnClickListener, FollowManager.OnFollowChangedListener {

    /**
     * Arrives through the intent and is overwritten field by field by fromJson after the profile
     * request. The same instance goes to the detail fragment and to the share, chat and blacklist
     * flows.
     */
    private ServicerProfile profile; /* 老师信息 */
    private ViewModuleShare shareModule; /* 分享模块 */
    /**
     * initData appends the account id, so the status dialog in showStatusDialogOnce is shown once
     * per logged-in account rather than once per device.
     */
    private String promptKey = "has_shown_prompt";
    /**
     * Filled from the "colorbar" field of the profile response. While it is empty the price note
     * is dropped, and updatePriceAndStatus and onClick test it together with the note.
     */
    private String colorBar = "";

    /**
     * Holds two tabs by default; initData replaces both arrays with one-slot arrays on the regular
     * channel. The pager adapter's count follows titles.length, so the two arrays must keep the
     * same length.
     */
    private String[] titles = new String[2];
    /**
     * Slot 0 holds the detail fragment and slot 1 the course fragment from CourseService. Code
     * that touches slot 1 first checks the length, because that slot is absent on the regular
     * channel.
     */
    private Fragment[] fragments = new Fragment[titles.length];
    private FragmentPagerAdapter pagerAdapter;

    /**
     * Starts at IDLE, so the first offset callback at 0 counts as a change and applies the
     * expanded colours.
     */
    private State appBarState = State.IDLE; /** 初始状态：中间状态 */
    /**
     * Starts empty and is replaced by the list from the badge request. It is passed to the detail
     * fragment and to the badge list route.
     */
    private ArrayList courseList = new ArrayList();

    /**
     * Read from the "as_junior" extra. When true, the header shows the score instead of the assign
     * price and the price strip is hidden, as on the regular channel.
     */
    private boolean junior;


    /**
     * Fires the badge request. The callback's courseList parameter is the new list, not this
     * field; onBadgesLoaded stores it.
     */
    private void loadBadges() {
        BadgeOperation.fetchProfileBadges(this, profile.getId(), (count, courseList) -> onBadgesLoaded(count, courseList));
    }

    /**
     * Looked up through ARouter on every call rather than cached. The result can be null, and each
     * caller in this class checks for that before using it.
     */
    private CallManagerService getCallManager() {
        return (CallManagerService) ARouter.getInstance().build("/freetalk/service/call/manager").navigation();
    }

    /**
     * Uses the same lookup pattern for the course service. When it is null, getViews puts a blank
     * Fragment in slot 1 and booking falls back to the plain schedule table.
     */
    private CourseService getCourseService() {
        return (CourseService) ARouter.getInstance().build("/course/service/course").navigation();
    }

    /**
     * Fills the header from the current profile. It runs from initViews with the intent's data and
     * again from onProfileLoaded after the server copy is merged, so each if/else pair sets its
     * view in both cases instead of relying on the previous state.
     */
    private void bindProfile() {
        mBindingView.c.setOnClickListener(v -> onBackClick(v));
        mBindingView.d.setOnClickListener(v -> onRightNavClick(v));
        // isAuditPassed is true for any privilege other than kAuditThrough. In that case the right
        // nav button gets R.mipmap.e; otherwise resource 0 clears its image.
        if (!isAuditPassed()) {
            mBindingView.d.setImageResource(R.mipmap.e);
        } else {
            mBindingView.d.setImageResource(0);
        }
        if (BaseApp.isRegularChannel() || junior) {
            // The score is multiplied by 1000 and divided by 100, a net factor of ten, and printed
            // with one decimal and a percent sign. For example, a score of 9.8 becomes "98.0%".
            mBindingView.y.setText(String.format(Locale.getDefault(), "%.1f%%", profile.getScore() * 1000.0f / 100.0f));
            mBindingView.z.setText(getString(R.string.J));
        } else {
            // On other channels the assign price text and a different label string are used.
            final String assignPrice = profile.getAssignPriceText();
            mBindingView.y.setText(assignPrice);
            mBindingView.z.setText(getString(R.string.V));
        }
        // On one's own profile a fixed label replaces the photo count text.
        if (profile.getId() == AccountImpl.getImpl().getAccountIdNumber()) {
            mBindingView.x.setText(getString(R.string.b));
        } else {
            mBindingView.x.setText(getString(R.string.a, profile.getPhotoCountText()));
        }
        ImageLoadUtil.INSTANCE.getImageLoader()
                .displayCircleImage(profile.getAvatar(), mBindingView.m, R.mipmap.a);
        mBindingView.F.setData(profile.getServicerStatus());
        // Login time is requested only for an offline teacher on the domestic channel, and only
        // when the logged-in account matches the hard-coded id. The answer reaches
        // updateResponseTime through the login time observer.
        if (BaseApp.isDomesticChannel() && profile.getServicerStatus() == ServicerStatus.kOffline) {
            final long selfUserId = 588831;
            final long currUserId = AccountImpl.getImpl().getAccountIdNumber(); //当前登录用户id
            if (currUserId == selfUserId) { //仅对该特定账号请求登录时间
                mViewModel.fetchLoginTime(profile.getId());
            }
        }
        mBindingView.v.setText(profile.getDisplayName());
        mBindingView. B.setText(profile.getDurationText());
        // Formatted with the default locale, so the digits follow the device language.
        mBindingView.r.setText(String.format(Locale.getDefault(), "%d", profile.getFollowers()));
        if (profile.isGovVerified()) {
            mBindingView.w.setVisibility(View.VISIBLE);
        } else {
            mBindingView.w.setVisibility(View.GONE);
        }
        // Reads follow state from FollowManager, not from the profile. It must run after
        // onProfileLoaded has pushed profile.isFollowed() into the manager for the server's value
        // to show.
        updateFollowButton();
        // Until the teacher's privilege is kAuditThrough, a fixed string replaces the profile's
        // title.
        if (profile.getPrivilege() != Privilege.kAuditThrough) {
            mBindingView.C.setText(getString(R.string.g0));
        } else {
            mBindingView. C.setText(profile.getTitle());
        }
        updateIpRegion();
        mBindingView.e.setImageDrawable(BitmapUtil.loadDrawable(this, R.drawable.r));
    }

    /**
     * When immersive mode is on, pushes the call button below the status bar, then sets its text
     * and click handler. Only margin layout params can take the offset, so other layout param
     * types are left alone.
     */
    private void initTopBar() {
        if (ImmersionUtil.INSTANCE.isEnabled()) {
            ViewGroup.LayoutParams layoutParams = mBindingView.D.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = AndroidPlatformUtil.getStatusBarHeight(this);
            }
        }
        updateCallButtonText();
        mBindingView.D.setOnClickListener(this::onCallClick);
    }

    /**
     * Returns true for every privilege except kAuditThrough. Both bindProfile and
     * onNavBarRightViewClick branch on it.
     */
    private boolean isAuditPassed() {
        return profile.getPrivilege() != Privilege.kAuditThrough;
    }

    /**
     * The badge request can finish after the activity is gone, so this returns once destroyed.
     * Otherwise it stores the list and, if slot 0 already holds the detail fragment, pushes the
     * badges into it.
     */
    private void onBadgesLoaded(int count, ArrayList courseList) {
        if (isDestroy()) {
            return;
        }
        this.courseList = courseList;
        if (this.fragments.length > 0) {
            Fragment fragment = this.fragments[0];
            if (fragment != null && fragment instanceof ServicerProfileDetailFragment) {
                ((ServicerProfileDetailFragment) fragment).setBadges(courseList);
            }
        }
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onRightNavClick(View v) {
        onNavBarRightViewClick();
    }

    /**
     * Receives the view model's level value. A value of 0 hides the icon; any other value is used
     * as an image resource id.
     */
    private void updateBadgeIcon(Integer res) {
        if (isDestroy()) {
            return;
        }
        if (res == 0) {
            mBindingView.j.setVisibility(View.GONE);
        } else {
            mBindingView.j.setVisibility(View.VISIBLE);
            mBindingView.j.setImageResource(res);
        }
    }

    /**
     * Each of the three flags controls its own view, so several badges can show at once.
     */
    private void updateExcellentBadges(ExcellentTeacherInfo data) {
        if (isDestroy()) {
            return;
        }

        if (data.getExcellentTeacher()) {
            mBindingView.f.setVisibility(View.VISIBLE);
        } else {
            mBindingView.f.setVisibility(View.GONE);
        }

        if (data.isTopExcellentTeacher()) {
            mBindingView.h.setVisibility(View.VISIBLE);
        } else {
            mBindingView.h.setVisibility(View.GONE);
        }

        if (data.isFullAttendanceExcellentTeacher()) {
            mBindingView.g.setVisibility(View.VISIBLE);
        } else {
            mBindingView.g.setVisibility(View.GONE);
        }
    }

    /**
     * Values of 10000 or less are ignored and leave the view as it was. Larger values are treated
     * as seconds and multiplied by 1000 to compare with the current time in milliseconds.
     */
    private void updateResponseTime(Long data) {
        if (isDestroy() || data <= 10000) {
            return;
        }

        mBindingView.u.setVisibility(View.VISIBLE);

        final int days = TimeUtil.getDaysBetween(System.currentTimeMillis(), data * 1000);

        // Integer division picks the unit. For example, 0 days uses F0, 12 days gives D0 with 12,
        // 45 days gives E0 with 1 (45 / 30), and 800 days gives G0 with 2 (800 / 365).
        if (days == 0) {
            mBindingView.u.setText(getString(R.string.F0));
        } else if (days < 30) {
            mBindingView.u.setText(getString(R.string.D0, days));
        } else if (days < 365) {
            mBindingView.u.setText(getString(R.string.E0, days / 30));
        } else {
            mBindingView.u.setText(getString(R.string.G0,days / 365));
        }
    }

    /**
     * Opens the call page only when the call manager service resolves; otherwise the tap does
     * nothing.
     */
    private void onCallClick(View v) {
        CallManagerService callManagerService = getCallManager();
        if (callManagerService != null) {
            callManagerService.openCallPage(this);
        }
    }

    /**
     * Callback of the 200 by 200 avatar load in onActionSheetSelected. A failed load shows no
     * share sheet.
     */
    private void shareProfile(boolean success, Bitmap bitmap, String url) {
        if (!success) {
            return;
        }
        // The share URL template is filled with the teacher id followed by the current account id
        // twice; the loaded bitmap and the avatar URL go along with it.
        shareModule.setShareContentFields("推荐老师", ViewModuleShare.buildShareText(profile.getDisplayName()),
                String.format(Locale.getDefault(), RendaVelShareUrlSuffix.kTeacherShareBaseUrl.getShareUrl(),
                        profile.getId(),
                        AccountImpl.getImpl().getAccountIdNumber(),
                        AccountImpl.getImpl().getAccountIdNumber()),
                bitmap, profile.getAvatar(), false);
        // The in-app share carries the whole profile as JSON under the kShareTeacher message type.
        final RendaVelShareContent shareContent = new RendaVelShareContent(ChatMessageType.kShareTeacher,
                profile.toJson().toString());
        shareModule.setShareContent(shareContent);
        shareModule.showShareSheet(getString(R.string.z0), true);
    }

    /**
     * Dismisses the progress HUD whatever the outcome. On success it clears the black flag, so the
     * next menu offers blacklisting again; on failure it shows the server's error message and
     * leaves the flag unchanged.
     */
    private void onUnblacklistResult(HttpTask httpTask) {
        XCProgressHUD.dismiss(this);
        if (httpTask.result.success) {
            RendavelToastUtils.instance.showLongToast(getString(R.string.J0));
            UMAnalyticsHelper.onEvent(this, "teacher_profile", "取消拉黑成功");
            profile.setBlack(false);
        } else {
            RendavelToastUtils.instance.showShortToast(httpTask.result.getErrorMessage());
        }
    }

    /**
     * Mirrors onUnblacklistResult. On success it sets the black flag, which flips the label
     * computed in onNavBarRightViewClick the next time the menu opens.
     */
    private void onBlacklistResult(HttpTask httpTask) {
        XCProgressHUD.dismiss(this);
        if (httpTask.result.success) {
            RendavelToastUtils.instance.showLongToast(getString(R.string.q));
            UMAnalyticsHelper.onEvent(this, "teacher_profile", "拉黑成功");
            profile.setBlack(true);
        } else {
            RendavelToastUtils.instance.showShortToast(httpTask.result.getErrorMessage());
        }
    }

    /**
     * Matches the chosen row by its text, so the three labels built when the sheet opened are
     * passed in. Because those labels depend on the favourite and black state at open time,
     * comparing against them keeps the match consistent with what was shown.
     */
    private void onActionSheetSelected(String cancelSubscribe, String cancelBl, String report, String selectedText) {
        if (selectedText.equals(getString(R.string.u0))) {
            UMAnalyticsHelper.onEvent(this, "teacher_profile", "点击分享");
            ImageLoadUtil.INSTANCE.getImageLoader()
                    .loadImage(profile.getAvatar(), 200, 200, (success, bitmap, url) -> {
                        shareProfile(success, bitmap, url);
                    });
        } else if (selectedText.equals(cancelSubscribe)) {
            UMAnalyticsHelper.onEvent(this, "teacher_profile", "点击取消上线通知");
            // Sends relation 2 when the teacher is already a favourite and 1 otherwise.
            // onNoticeResult then stores whatever relation the server returns.
            if (profile.isFavorite()) {
                setFavourite(SetFavourite.getValue(SetFavourite.kCancelFavourite));
            } else {
                setFavourite(SetFavourite.getValue(SetFavourite.kSetFavourite));
            }
        } else if (selectedText.equals(cancelBl)) {
            if (profile.isBlack()) {
                BlackListOperation.removeFromBlackList(this, profile.getId(),
                        (httpTask) -> onUnblacklistResult(httpTask));
            } else {
                // On tablets, blacklisting goes through SetBlackActivity with request code 103,
                // and onActivityResult sets the black flag on RESULT_OK. The early return skips
                // the phone confirmation flow.
                if (BaseApp.isTablet()) {
                    SetBlackActivity.startForResult(this, profile, 103);
                    return;
                }
                BlackListOperation.confirmAddToBlackList(this, profile, "",
                        (httpTask) -> onBlacklistResult(httpTask));
            }
        } else if (selectedText.equals(getString(R.string.y0))) {
            // Request code 102 comes back to onActivityResult with a "remark" extra.
            RemarkUserActivity.start(this, profile, 102);
        } else if (selectedText.equals(report)) { //点击举报
            ARouter.getInstance().build("/report/activity/illegality").withLong("uId", profile.getId()).navigation();
        }
    }

    /**
     * Ignores positions beyond the adapter count, such as a second-tab tap when the regular
     * channel left only one page.
     */
    private void onTabSelected(int position) {
        if (pagerAdapter.getCount() > position) {
            mBindingView.P.setCurrentItem(position, true);
        }
    }

    /**
     * The route is opened with a null context and carries FLAG_ACTIVITY_NEW_TASK in its
     * parameters, along with the profile and show_history set to true.
     */
    private void onChatClick(View v) {
        Param param = new Param();
        param.put("chat_info", profile);
        param.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);
        param.put("show_history", true);
        RouterConstants.INSTANCE.openRoute(null, "/message/service/chat", param);
        UMAnalyticsHelper.onEvent(this, "teacher_profile", "点击私信");
    }

    /**
     * Opens the photo page with request code 101, passing a MemberInfo built from the profile and
     * the photo count.
     */
    private void onAvatarClick(View v) {
        UMAnalyticsHelper.onEvent(this, "teacher_profile", "点击老师头像");
        LogEx.info("teacher_profile：点击老师头像");
        ServicerPhotoActivity.launchWithTracking(this,
                new MemberInfo(profile), profile.getPhotoCount(), "teacher_photos", "页面进入", 101);
    }

    /**
     * Shows a HUD, then asks FollowManager to toggle; both callbacks dismiss the HUD. On success
     * the button is redrawn from FollowManager, and the follower count is adjusted locally by one
     * instead of reloading the profile.
     */
    private void onFollowClick(View v) {
        XCProgressHUD.showTransparent(this, true);
        FollowManager.getInstance().toggleFollow(this, profile.getId(), new FollowManager.OnFollowResultListener() {
            @Override
            public void onSuccess(long userId, boolean isFollowed) {
                XCProgressHUD.dismiss(ServicerProfileActivity.this);
                updateFollowButton();
                if (!isFollowed) {
                    RendavelToastUtils.instance.showShortToast(getString(R.string.x0));
                    UMAnalyticsHelper.onEvent(ServicerProfileActivity.this, "teacher_profile", "点击取消粉丝");
                    // When the profile's fans flag is set, an extra event is logged for the
                    // mutual-follow button.
                    if (profile.isFans()) {
                        UMAnalyticsHelper.onEvent(ServicerProfileActivity.this, "teacher_profile", "互相关注按钮点击");
                    }
                    profile.decrementFollowers();
                } else {
                    RendavelToastUtils.instance.showLongToast(getString(R.string.Z));
                    UMAnalyticsHelper.onEvent(ServicerProfileActivity.this, "teacher_profile", "点击“粉丝”");
                    profile.incrementFollowers();
                }
                mBindingView.r.setText(String.format(Locale.getDefault(), "%d", profile.getFollowers()));
            }

            @Override
            public void onFailure(long userId, boolean isFollowed, String message) {
                XCProgressHUD.dismiss(ServicerProfileActivity.this);
                RendavelToastUtils.instance.showShortToast(message);
            }
        });
    }

    /**
     * Handles the favourite request's response. Only a successful response that carries "relation"
     * updates the profile; a success without that field changes nothing and shows no toast. The
     * toast text follows the resulting favourite state, in Chinese or English depending on the
     * device language.
     */
    private void onNoticeResult(HttpTask httpTask) {
        XCProgressHUD.dismiss(this);
        if (httpTask.result.success) {
            if (httpTask.result.data != null && httpTask.result.data.has("relation")) {
                profile.setFavorite(httpTask.result.data.optInt("relation"));
                if (profile.isFavorite()) {
                    RendavelToastUtils.instance.showShortToast(AndroidPlatformUtil.isChineseLanguage() ? "老师上线后会通知你" : "You will get notice when teacher is online");
                } else {
                    RendavelToastUtils.instance.showLongToast(AndroidPlatformUtil.isChineseLanguage() ? "取消通知成功" : "Canceled the notice");
                }
            }
        } else {
            RendavelToastUtils.instance.showShortToast(httpTask.result.getErrorMessage());
        }
    }

    /**
     * Ids below the list size are course rows built in showCourseSelectSheet. The single id equal
     * to the size is the extra direct-booking row, which opens the schedule with CourseType.kAll
     * and zero times. For example, with three courses, ids 0 to 2 open that course and id 3 books
     * directly.
     */
    private void onCourseSelected(ArrayList courseList, int id) {
        if (id < courseList.size()) { //点击的是具体课程
            CourseService.ScheduleCourseInfo courseInfo = (CourseService.ScheduleCourseInfo) courseList.get(id);
            openScheduleTable(CourseType.fromCode(courseInfo.courseType), courseInfo.startTime, courseInfo.endTime, "");
            UMAnalyticsHelper.onEvent(this, "teacher_profile", "选择课程预约");
        } else { //直接选择预约
            UMAnalyticsHelper.onEvent(this, "teacher_profile", "选择直接预约");
            openScheduleTable(CourseType.kAll, 0L, 0L, "");
        }
    }

    /**
     * Merges the server JSON into the existing profile, then refreshes its dependents in a fixed
     * order. FollowManager is updated before bindProfile because the follow button reads it.
     * updateColorBar runs before updatePriceAndStatus because the latter reads colorBar and the
     * note it may clear.
     */
    private void onProfileLoaded(HttpTask httpTask) {
        XCProgressHUD.dismiss(this);
        if (httpTask.result.success) {
            profile.fromJson(httpTask.result.data);
            mBindingView.E.setText("ID: " + profile.getPuid());
            FollowManager.getInstance().setFollowed(profile.getId(), profile.isFollowed());
            mBindingView.r.setText(String.format(Locale.getDefault(), "%d", profile.getFollowers()));
            updateColorBar(httpTask.result.data.optString("colorbar"));
            bindProfile();
            // The detail and course fragments get the refreshed profile only if they exist and are
            // of the expected type.
            if (fragments.length > 0) {
                Fragment fragment = fragments[0];
                if (fragment != null && fragment instanceof ServicerProfileDetailFragment) {
                    ((ServicerProfileDetailFragment) fragment).setProfile(profile);
                }
            }

            if (fragments.length > 1 && fragments[1] != null) {
                final CourseService courseService = getCourseService();
                if (courseService != null) {
                    courseService.openMemberInfo(fragments[1], profile);
                }
            }
            showStatusDialogOnce();
            updatePriceAndStatus();
            // The second tab title gets the curriculum count appended, so 4 courses give the L
            // string followed by "(4)". With zero courses the title set in initData stays.
            if (profile.getCurriculumCount() > 0 && titles.length > 1) {
                titles[1] = getString(R.string.L) + "(" + profile.getCurriculumCount() + ")";
                mBindingView.b.setTitles(titles);
            }
        } else {
            RendavelToastUtils.instance.showShortToast(httpTask.result.getErrorMessage());
        }
    }

    /**
     * Shows the floating poster with the fixed id 3002, but only when the app helper allows
     * posters.
     */
    private void showPoster() {
        if (AppInstanceHelper.getAppHelper().isPosterAllowed()) {
            final AdvertiseService service =
                    (AdvertiseService) ARouter.getInstance().build("/advertise/service/getposter").navigation();
            service.showFloatingView(this, 3002, new FloatingViewConfig.Builder(this).build());
        }
    }

    /* 跳转到预约活动 */
    private void openScheduleTable(CourseType courseType, long startTime, long endTime, String courseName) {
        // ScheduleCourseInfo.startTime carries the course id and endTime the sale id.
        OtherScheduleTableOption option = new OtherScheduleTableOption(profile);
        // startTime is written to option.teacherId and endTime to option.endTime. Callers with no
        // chosen course pass 0 for both and an empty name.
        option.teacherId = startTime;
        option.endTime = endTime;
        option.courseType = courseType;
        option.remark = courseName;
        ARouter.getInstance().build("/base_appointment/schedule/activity/otherscheduletable")
                .withSerializable("option", option)
                .navigation();
    }

    /* 设置上线通知 */
    private void setFavourite(int relation) {
        // Shows a HUD that onNoticeResult dismisses. The relation comes from SetFavourite as 1 or
        // 2.
        XCProgressHUD.showTransparent(this, true);
        new HttpTaskBuilder("/favorite/favorite/v2")
                .putParam("teacher_id", profile.getId())
                .putParam("relation", relation)
                .setLifecycleOwner(this)
                .setListener(httpTask -> onNoticeResult(httpTask))
                .build();
    }

    /* 更新价格标签 */
    private void updateColorBar(String color) {
        // Stored first because updatePriceAndStatus and onClick read the field later.
        colorBar = color;
        // Subtracts 0.1 from the price and rounds the result to two decimals, so prices up to
        // about 0.1 count as zero. For example, 0.10 gives 0.0 and keeps the note, while 0.50
        // gives 0.4 and clears it.
        float price = (int) Math.round((profile.getPrice() - 0.1f) * 100.0) / 100.0F;
        // The note is dropped when there is no colour bar or the price is positive. It survives
        // only for a near-zero price with a colour bar.
        if (TextUtils.isEmpty(colorBar) || price > 0) {
            profile.setNote(null);
        }

        // There are three exclusive outcomes: the note label, the government level logo fetched
        // from OnlineConfig for getGovLevel(), or neither view.
        if (!TextUtils.isEmpty(profile.getNote()) && !TextUtils.isEmpty(colorBar)) {
            mBindingView.i.setVisibility(View.GONE);
            mBindingView.s.setVisibility(View.VISIBLE);
            mBindingView.s.setText(profile.getNote());
        }
        else if (profile.hasGovLevel()) {
            mBindingView.s.setVisibility(View.GONE);
            mBindingView.i.setVisibility(View.VISIBLE);
            ImageLoadUtil.INSTANCE.getImageLoader()
                    .displayImage(OnlineConfig.getInstance()
                            .getGovLogoUrl(1, profile.getGovLevel()), mBindingView.i);
        }
        else { //隐藏
            mBindingView.s.setVisibility(View.GONE);
            mBindingView.i.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the region view when IpRegionInfo yields empty display text; otherwise shows that
     * text.
     */
    private void updateIpRegion() {
        IpRegionInfo ipRegionInfo = IpRegionInfo.Companion.from(profile.getRegionInfo());
        if (TextUtils.isEmpty(ipRegionInfo.getDisplayText())) {
            mBindingView.t.setVisibility(ViewGroup.GONE);
        } else {
            mBindingView.t.setVisibility(ViewGroup.VISIBLE);
            mBindingView.t.setText(ipRegionInfo.getDisplayText());
        }
    }

    /**
     * Hidden on one's own profile. Otherwise the background and text follow FollowManager's state,
     * with a separate label when the profile's fans flag is set.
     */
    private void updateFollowButton() {
        if (profile.getId() == AccountImpl.getImpl().getAccountIdNumber()) {
            mBindingView.q.setVisibility(ViewGroup.GONE);
            return;
        }

        mBindingView.q.setVisibility(ViewGroup.VISIBLE);
        if (FollowManager.getInstance().isFollowed(profile.getId())) {
            mBindingView.q.setBackgroundResource(R.drawable.u);
            if (profile.isFans()) {
                mBindingView.q.setText(getString(R.string.j));
            } else {
                mBindingView.q.setText(getString(R.string.h));
            }
        } else {
            mBindingView.q.setBackgroundResource(R.drawable.s);
            mBindingView.q.setText(getString(R.string.D));
        }
    }

    //设置标题栏配色
    private void applyThemeColors(final int actionBarTextColor, int topBarBgColor ) {
        // One colour tints the name text and both nav icons, and the other fills three background
        // views, so the top bar changes as a unit.
        mBindingView.v.setTextColor(actionBarTextColor);
        mBindingView.d.setImageTintList(ColorStateList.valueOf(actionBarTextColor));
        mBindingView.c.setImageTintList(ColorStateList.valueOf(actionBarTextColor));
        mBindingView.l.setBackgroundColor(topBarBgColor);
        mBindingView.N.setBackgroundColor(topBarBgColor);
        mBindingView.o.setBackgroundColor(topBarBgColor);
    }

    /* 显示课程选择 */
    private void showCourseSelectSheet(ArrayList courseList, long serverTime) {
        // Builds one row per course, labelled by its courseId, with ids equal to list indexes,
        // then appends one row whose id equals the list size. onCourseSelected relies on that id
        // scheme.
        ArrayList<XCEditSheet.Item> list = new ArrayList<>();
        for (int i = 0; i < courseList.size(); ++i) {
            list.add(new XCEditSheet.Item(i, ((CourseService.ScheduleCourseInfo) courseList.get(i)).courseId));
        }

        list.add(new XCEditSheet.Item(courseList.size(), getString(R.string.s0, getString(R.string.N, FormatUtils.formatYuan(serverTime)))));

        XCEditSheet.show(this, getString(R.string.t0), list, (id) -> {
            onCourseSelected(courseList, id);
        });
    }

    /**
     * The flag is written before the dialog opens, so the dialog is not shown again even if this
     * screen is left before it is closed. The key includes the account id added in initData.
     */
    private void showStatusDialogOnce() {
        if (!AppKeyValueStore.getBooleanWithDefault(promptKey, false)) {
            AppKeyValueStore.putBoolean(promptKey, true);
            new ServicerStatusDialog(this, profile).show();
        }
    }

    /**
     * Hidden on tablets, for junior views and on the regular channel. Otherwise the price text
     * comes from the first matching case: note with colour bar, then trial or first discount, then
     * special price, then a default string.
     */
    private void updatePriceAndStatus() {
        if (BaseApp.isTablet() || junior || BaseApp.isRegularChannel()) {
            mBindingView.I.setVisibility(View.GONE);
            return;
        }
        mBindingView.I.setVisibility(View.VISIBLE);
        String priceText = "";
        if (!TextUtils.isEmpty(profile.getNote()) && !TextUtils.isEmpty(colorBar)) {
            priceText = getString(R.string.h0);
        } else if (profile.isOnTrail() || profile.getPriceType() == PriceType.kFirstDiscount) {
            priceText = getString(R.string.F, profile.getPriceText());
        } else if (profile.getPriceType() == PriceType.kSpecPrice) {
            priceText = getString(R.string.w0, profile.getPriceText());
        } else {
            priceText = getString(R.string.b0);
        }

        // When a call manager exists, the call state replaces the price text, and an unavailable
        // call also forces the status view to kBusy. Without a call manager the price text shows,
        // and the note label is hidden for offline or busy teachers.
        final CallManagerService callManagerService = getCallManager();
        if (callManagerService != null && callManagerService.getCallManager() != null) {
            if (callManagerService.isCallAvailable(callManagerService.getCallManager())) {
                mBindingView.p.setText(getString(R.string.t));
            } else {
                mBindingView.p.setText(getString(R.string.u));
                mBindingView.F.setData(ServicerStatus.kBusy);
            }
        } else {
            mBindingView.p.setText(priceText);

            if (profile.getServicerStatus() == ServicerStatus.kOffline || profile.getServicerStatus() == ServicerStatus.kBusy) {
                mBindingView.s.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The HUD shown here is dismissed in onProfileLoaded on both success and failure.
     */
    private void loadProfile() {
        XCProgressHUD.showTransparent(this, true);
        new HttpTaskBuilder("/profile/teacher/other/v2")
                .putParam("user_id", profile.getId())
                .setLifecycleOwner(this)
                .setListener(httpTask -> onProfileLoaded(httpTask))
                .build();
    }

    /**
     * Hidden when the service or its call manager is missing; otherwise the text follows
     * isCallAvailable.
     */
    private void updateCallButtonText() {
        final CallManagerService callManagerService = getCallManager();
        Object callManager = callManagerService == null ? null : callManagerService.getCallManager();
        if (callManager == null) {
            mBindingView.D.setVisibility(ViewGroup.GONE);
            return;
        }

        mBindingView.D.setVisibility(ViewGroup.VISIBLE);
        if (callManagerService.isCallAvailable(callManager)) {
            mBindingView.D.setText(getString(R.string.t));
        } else {
            mBindingView.D.setText(getString(R.string.v));
        }
    }

    /**
     * FollowManager reports changes for any user, so changes for anyone other than this teacher
     * are ignored.
     */
    @Override
    public void onFollowChanged(long userId, boolean isFollowed) {
        if (userId == profile.getId()) {
            updateFollowButton();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.h;
    }

    /**
     * Creates the share module and the page fragments. The arrays were sized in initData, so the
     * tab count decides how many fragments are built.
     */
    @Override
    protected void getViews() {
        shareModule = new ViewModuleShare(this);

        if (titles.length < 2) {
            mBindingView.b.setVisibility(ViewGroup.GONE);
        }

        if (fragments.length > 0) {
            fragments[0] = ServicerProfileDetailFragment.newInstance(profile, courseList);
        }

        if (fragments.length > 1) {
            final CourseService courseService = getCourseService();
            // The course channel is the value initData stored from the "channel" extra, defaulting
            // to kServicerProfile. A missing course service leaves a plain Fragment in slot 1.
            fragments[1] = courseService == null ? new Fragment() :
                    courseService.getMemberFragment(profile, AppKeyValueStore.getIntWithDefault("server_profile_course_channel", Channel.kServicerProfile.getCode()));
        }

        showPoster();
    }

    /**
     * Returns false and leaves profile null when the "profile" extra is missing or not a
     * ServicerProfile. Otherwise it stores the channel, takes the profile and fills the tab
     * titles.
     */
    @Override
    protected boolean initData() {
        // Appending the id makes the prompt flag per account: the stored key is "has_shown_prompt"
        // followed by the account id digits.
        promptKey += AccountImpl.getImpl().getAccountIdNumber();
        Serializable profileData = getIntent().getSerializableExtra("profile");
        junior = getIntent().getBooleanExtra("as_junior", false);
        if (!(profileData instanceof ServicerProfile)) {
            return false;
        }

        AppKeyValueStore.putInt("server_profile_course_channel",
                getIntent().getIntExtra("channel", Channel.kServicerProfile.getCode()));

        profile = (ServicerProfile) profileData;

        // The regular channel keeps only the first tab, so both arrays are rebuilt with one slot.
        if (BaseApp.isRegularChannel()) {
            titles = new String[1];
            fragments = new Fragment[titles.length];
        }

        if (titles.length > 0) {
            titles[0] = getString(R.string.v0);
        }
        if (titles.length > 1) {
            titles[1] = getString(R.string.L);
        }
        return true;
    }

    @Override
    public void initObserver() {
        // Connects the view model's level, excellent-teacher info and login time values to their
        // renderers.
        mViewModel.getLevel().observe(this, res -> updateBadgeIcon(res));
        mViewModel.getExcellentInfo().observe(this, res -> updateExcellentBadges(res));
        mViewModel.getLoginTime().observe(this, data -> {
            updateResponseTime(data);
        });
    }

    /**
     * Binds the header with the intent's profile before the network copy arrives, then sets up the
     * tabs and pager.
     */
    @Override
    protected void initViews() {
        bindProfile();
        updatePriceAndStatus();
        initTopBar();

        mBindingView.b.setTitles(titles);
        // The red point on the second tab shows until page 1 is first selected; the page listener
        // in registerListeners then writes false to the same key.
        if (AppKeyValueStore.getBooleanWithDefault("servicer_profile_lesson_table", true) && fragments.length == 2) {
            mBindingView.b.setRedPointPosition(1);
        }
        mBindingView.b.setIndicatorColor(getResources().getColor(R.color.f));
        // getItemPosition returns -1, the value of PagerAdapter.POSITION_UNCHANGED, and getItemId
        // is the position, so each page stays bound to its slot in fragments.
        pagerAdapter = getFragmentAdapter(new FragmentSelector() {
            @Override
            public int getItemPosition(Object object) {
                return -1;
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        });
        if (BaseApp.isRegularChannel()) {
            mBindingView.M.setVisibility(ViewGroup.GONE);
            mBindingView.O.setVisibility(ViewGroup.VISIBLE);
        }
        mBindingView.P.setAdapter(pagerAdapter);
        mBindingView.P.setCurrentItem(0, true);
        // In immersive mode, view l is sized to the status bar height and view o is pushed down by
        // the same amount.
        if (ImmersionUtil.INSTANCE.isEnabled()) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mBindingView.o.getLayoutParams();
            if (layoutParams != null) {
                mBindingView.l.getLayoutParams().height = AndroidPlatformUtil.getStatusBarHeight(this);
                layoutParams.topMargin = AndroidPlatformUtil.getStatusBarHeight(this);
            }
        }
    }

    /**
     * Request code 103 comes from SetBlackActivity and 102 from RemarkUserActivity. A remark
     * result is applied only when the intent carries "remark", after which the name is redrawn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (103 == requestCode && resultCode == RESULT_OK) {
            UMAnalyticsHelper.onEvent(this, "teacher_profile", "拉黑成功");
            profile.setBlack(true);   //拉黑成功，更新拉黑状态
        } else if (102 == requestCode && RESULT_OK == resultCode && (data != null && data.hasExtra("remark"))) {
            profile.setRemark(data.getStringExtra("remark"));
            mBindingView.v.setText(profile.getDisplayName());
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves the views registered with this in registerListeners, told apart by
        // id.
        int id = v.getId();
        // 开始通话
        if (R.id.l2 == id) {
            // Opens the course call route with callType 1. An extra event is logged when the
            // discounted note is showing, using the same note and colour bar test as
            // updatePriceAndStatus.
            Param param = new Param();
            param.put("profile", profile);
            param.put("callType", 1);
            RouterConstants.INSTANCE.openRoute(this, "/freetalk/service/call/course", param);
            UMAnalyticsHelper.onEvent(this, "teacher_profile", "点击开始通话");

            if (!TextUtils.isEmpty(profile.getNote()) && !TextUtils.isEmpty(colorBar)) {
                UMAnalyticsHelper.onEvent(this, "teacher_profile", "点击开始通话10分钟优惠");
            }
        }

        else if (R.id.r2 == id) { //点击老师粉丝
            // Opens the followers list with NEW_TASK and CLEAR_TOP flags, passing the follower
            // count and the profile.
            ARouter.getInstance().build("/profile/activity/followers").withInt("fav_count", profile.getFollowers())
                    .withSerializable("servicer_profile", profile)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation();
        } else if (R.id.S1 == id) { //点击预约
            // Booking falls back to the generic schedule table when the course service is missing,
            // returns no courses or fails. Only a non-empty list shows the course sheet.
            final CourseService courseService = getCourseService();
            if (courseService == null) {
                openScheduleTable(CourseType.kAll, 0,0, "");
                return;
            }
            courseService.getScheduleCourses(this, profile.getId(),
                    new CourseService.OnGetScheduleCoursesCallback() {
                        @Override
                        public void onSuccess(ArrayList courseList, long serverTime) {
                            if (courseList.isEmpty()) {
                                openScheduleTable(CourseType.kAll, 0,0, "");
                            } else {
                                UMAnalyticsHelper.onEvent(ServicerProfileActivity.this, "teacher_profile", "预约选择弹出");
                                showCourseSelectSheet(courseList, serverTime);
                            }
                        }

                        @Override
                        public void onError(String err) {
                            openScheduleTable(CourseType.kAll, 0,0, "");
                        }
                    });
        } else if (R.id.K == id) { //点击老师标识
            UMAnalyticsHelper.onEvent(this, "teacher_profile", "点击老师标识");
            // Passes the course list from the badge request, which is still the initial empty list
            // if that request has not answered.
            ARouter.getInstance().build("/common_badge/other/badgelist").withSerializable("badges", courseList)
                    .withSerializable("user", profile)
                    .navigation();
        } else if (R.id.F == id) {
            RendavelToastUtils.instance.showLongRes(R.string.B0);
        } else if (R.id.G == id) {
            RendavelToastUtils.instance.showLongRes(R.string.A0);
        } else if (R.id.H == id) {
            RendavelToastUtils.instance.showLongRes(R.string.C0);
        }
    }

    /**
     * Loads the profile and badges only while the activity is not destroyed, then registers the
     * follow listener that onDestroy removes. On tablets it also asks the view model for two extra
     * fetches.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isDestroy()) {
            loadProfile();
            loadBadges();
        }
        UMAnalyticsHelper.onEvent(this, "teacher_profile", "页面进入");
        FollowManager.getInstance().addFollowChangedListener(this);
        if (BaseApp.isTablet()) {
            mViewModel.fetchPerfInfo(profile.getId());
            mViewModel.fetchTeacherInfo(profile.getId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addFollowChangedListener in onCreate.
        FollowManager.getInstance().removeFollowChangedListener(this);
    }

    @Override
    public void onEventMainThread(@NonNull Event event) {
        super.onEventMainThread(event);
        // Only kSessionUpdate events are handled. The call button and price strip are redrawn, and
        // when the call service exists without a call manager the status view is set to kOnline.
        if (CallEventType.kSessionUpdate == event.getType()) {
            updateCallButtonText();
            updatePriceAndStatus();

            final CallManagerService callManagerService = getCallManager();
            if (callManagerService != null && callManagerService.getCallManager() == null) {
                mBindingView.F.setData(ServicerStatus.kOnline);
            }
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        // No menu is shown while the privilege is anything but kAuditThrough. Items follow a fixed
        // order: share, the notice toggle on phones only, remark and blacklist only for another
        // user's profile, then report.
        if (isAuditPassed()) return;  //未审核通过时不显示右上角更多

        UMAnalyticsHelper.onEvent(this, "teacher_profile", "点击右上角“更多”");
        ArrayList<String> actionSheetContent = new ArrayList<>();
        //审核通过了才会有分享
        if (profile.getPrivilege() == Privilege.kAuditThrough) {
            actionSheetContent.add(getString(R.string.u0));
        }


        // Labels are taken from the current favourite and black state and passed to the selection
        // callback, so matching uses the exact strings shown.
        final String cancelSubsribe = profile.isFavorite() ? getString(R.string.i0) : getString(R.string.q0);
        final String report = getString(R.string.X);
        final String cancelBl = getString(profile.isBlack() ? R.string.I0 : R.string.n);
        //平板端查看自己时不添加这些操作项
        if (!BaseApp.isTablet() || profile.getId() != AccountImpl.getImpl().getAccountIdNumber()) {
            if (!BaseApp.isTablet()) {
                actionSheetContent.add(cancelSubsribe);
            }
            //如果不是自己才显示
            if (AccountImpl.getImpl().getAccountIdNumber() != profile.getId()) {
                actionSheetContent.add(getString(R.string.y0));
                actionSheetContent.add(cancelBl);
            }
            actionSheetContent.add(report);
        }

        XCActionSheet.show(this, actionSheetContent, (selectedText) -> {
            onActionSheetSelected(cancelSubsribe, cancelBl, report, selectedText);
        }).setSupportImmersion(ImmersionUtil.INSTANCE.isEnabled());
    }

    @Override
    protected void registerListeners() {
        mBindingView.J.setOnClickListener(this);
        mBindingView.A.setOnClickListener(this);
        mBindingView.i.setOnClickListener(this);
        mBindingView.g.setOnClickListener(this);
        mBindingView.f.setOnClickListener(this);
        mBindingView.h.setOnClickListener(this);
        mBindingView.K.setOnClickListener(this);
        // Tab taps move the pager, and the page listener below moves the indicator as pages
        // scroll.
        mBindingView.b.setOnItemClick(position -> onTabSelected(position));
        mBindingView.k.setOnClickListener(v -> onChatClick(v));
        mBindingView.m.setOnClickListener(v -> onAvatarClick(v));
        mBindingView.q.setOnClickListener(v -> onFollowClick(v));
        mBindingView.P.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mBindingView.b.scrollIndicator(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Reaching page 1 turns off the stored red-point flag and hides the red point for
                // good.
                if (position == 1) {
                    if (AppKeyValueStore.getBooleanWithDefault("servicer_profile_lesson_table", true)) {
                        AppKeyValueStore.putBoolean("servicer_profile_lesson_table", false);
                    }
                    mBindingView.b.setRedPointPosition(-1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mBindingView.a.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // Offset 0 means fully expanded, an offset whose magnitude reaches the total
                // scroll range means collapsed, and anything between is IDLE. With a range of 300,
                // offsets 0, -150 and -300 give EXPANDED, IDLE and COLLAPSED. Colours change only
                // when the state changes, not on every scroll frame.
                if (offset == 0) {
                    //展开状态
                    if (appBarState != State.EXPANDED) {
                        applyState(appBarLayout, State.EXPANDED);
                    }
                    appBarState = State.EXPANDED;
                } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
                    //折叠状态
                    if (appBarState != State.COLLAPSED) {
                        applyState(appBarLayout, State.COLLAPSED);
                    }
                    appBarState = State.COLLAPSED;
                } else {
                    //中间状态
                    if (appBarState != State.IDLE) {
                        applyState(appBarLayout, State.IDLE);
                    }
                    appBarState = State.IDLE;
                }
            }
            //处理状态变化
            void applyState(AppBarLayout appBarLayout, State state) {
                // EXPANDED and IDLE use the same colours and differ only in whether E is visible;
                // COLLAPSED swaps the two colours and hides E.
                if (state == State.EXPANDED) {
                    applyThemeColors(ResourcesUtils.getColor(ServicerProfileActivity.this, R.color.j), ResourcesUtils.getColor(ServicerProfileActivity.this, R.color.i));
                    mBindingView.E.setVisibility(View.VISIBLE);
                } else if (state == State.COLLAPSED) {
                    applyThemeColors(ResourcesUtils.getColor(ServicerProfileActivity.this, R.color.g), ResourcesUtils.getColor(ServicerProfileActivity.this,R.color.j));
                    mBindingView.E.setVisibility(View.GONE);
                } else {
                    applyThemeColors(ResourcesUtils.getColor(ServicerProfileActivity.this, R.color.j), ResourcesUtils.getColor(ServicerProfileActivity.this, R.color.i));
                    mBindingView.E.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean supportDataBinding() {
        return true;
    }

    //设置关注状态
    private enum SetFavourite {
        /**
         * Holds the integer each state sends as "relation" from setFavourite: 1 sets, 2 cancels,
         * and 3 belongs to kUnFavourite.
         */
        kSetFavourite(1),  //关注
        kCancelFavourite(2),  //取消关注
        kUnFavourite(3);

        private final int value;

        SetFavourite(int value) {
            this.value = value;
        }

        static int getValue(SetFavourite status) {
            return status.value;
        }
    }
}
