/*
 * Shows a teacher's profile page for a ServicerProfile passed in the launching intent, and lets
 * the viewer follow, message, call, book, share, block or report that teacher. The base-class
 * hooks initData, getViews, initViews and registerListeners set the page up from the intent's
 * profile, and onCreate requests the full profile and the badges from the server. onProfileLoaded
 * parses the response into that same profile object, refreshes the header, pushes the profile into
 * both tab fragments and updates the bottom call bar. The follow state lives in the shared
 * FollowManager, and call-session events redraw the call bar through onEventMainThread.
 */
package cn.obvalia.talk.module.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.PictureView;
import cn.cydevex.ui.widget.StickyNavLayout;
import cn.cydevex.ui.widget.ViewPagerFixed;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.image.Util;
import cn.cydevex.webimage.ImageLoaderImpl;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.ChatMessageType;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.classroom.call.operation.CallOperation;
import cn.obvalia.talk.module.classroom.call.session.CallManagerImpl;
import cn.obvalia.talk.module.classroom.call.session.Session;
import cn.obvalia.talk.module.classroom.model.SessionStatus;
import cn.obvalia.talk.module.homepage.operation.BadgeOperation;
import cn.obvalia.talk.module.homepage.photo.ServicerPhotoActivity;
import cn.obvalia.talk.module.profile.dialog.ServicerStatusDialog;
import cn.obvalia.talk.module.profile.operation.BlackListOperation;
import cn.obvalia.talk.module.profile.utils.TeacherLevelOperation;
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrano.baselogic.appointment.OtherScheduleTableOption;
import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.constants.CallEventType;
import com.belrano.baselogic.constants.RendaVelShareUrlSuffix;
import com.belrano.baselogic.country.model.Country;
import com.belrano.baselogic.country.model.CountryDataManager;
import com.belrano.baselogic.serverconfig.OnlineConfig;
import com.belrano.baselogic.share.RendaVelShareContent;
import com.belrano.baselogic.share.ViewModuleShare;
import com.belrano.baselogic.widgets.StatusView;
import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.course.ServicerProfileCourseFragment;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.course.detail.single.BaseCallActivity;
import com.obvalia.course.trade.CourseTrade;
import com.obvalia.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.badge.Badge;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.util.SPUtil;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;
import com.obvalia.talk.profile.account.Privilege;
import com.obvalia.talk.profile.follow.FollowManager;
import com.obvalia.talk.profile.profile.PriceType;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.talk.profile.profile.ServicerStatus;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.LogEx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Registered as a route so other modules open it by path. Callers must put a ServicerProfile under
 * the "profile" extra, and may also add "as_junior" and "channel".
 */
@Route(
        path = "/talk/profile/teacher",
        name = "老师详情页：星河英语版"
)
public class ServicerProfileActivity extends BaseCallActivity
        implements View.OnClickListener, FollowManager.OnFollowChangedListener {

    /**
     * Share helper built in getViews and filled with this teacher's content each time the share
     * menu item is picked.
     */
    private ViewModuleShare shareModule;
    private TextView messageView;
    private TextView followButton;
    private PictureView avatarView;
    private StatusView statusView;
    private PictureView medalView;
    private TextView countryView;
    private TextView rendavelTeacherView;
    private TextView titleView;
    private TextView photoCountView;
    private TextView followersView;
    private TextView nicknameView;
    private TextView serviceTimeView;
    private TextView priceView;
    private TextView priceBottomView;
    private TextView frameView;
    private TextView callStatusView;
    private TextView scheduleView;

    private StickyNavLayout stickyNavLayout;
    private ViewPagerIndicator indicator;
    private ViewPagerFixed viewPager;
    private FragmentPagerAdapter pagerAdapter;

    private ImageView levelView;

    private View callStatusLayout;
    private View bottomBarView;

    /**
     * Profile shown by the page. It is taken from the intent in initData and later filled in place
     * by parse in onProfileLoaded; local edits such as block, remark, relation and follower count
     * are made on this same object.
     */
    private ServicerProfile profile;
    /**
     * Preference key for the one-time status dialog. initData appends the user id, so the dialog
     * shows once per logged-in account.
     */
    private String promptShownKey = "has_shown_prompt";
    /**
     * Comes from the "as_junior" extra. When set, the page behaves like the junior app: it shows
     * the good-rating rate instead of the price, and it has no bottom call bar.
     */
    private boolean asJunior;

    /**
     * Colour-bar text from the last profile response, empty until then. Both the free-call label
     * and its analytics event require it to be non-empty.
     */
    private String frameText = "";


    /**
     * Titles and fragments share an index and a length: two tabs (home page, lessons) normally,
     * one when initData runs in the junior app. Index 0 holds the detail fragment and index 1 the
     * course fragment.
     */
    private String tabTitles[] = new String[2];
    private Fragment tabFragments[] = new Fragment[tabTitles.length];

    /**
     * Starts empty so the detail fragment can be created before the badge request returns.
     * onBadgesLoaded replaces it, and the medal click passes it to the badge list page.
     */
    private ArrayList<Badge> badges = new ArrayList<>();

    /**
     * Starts the badge request for this teacher; the answer arrives in onBadgesLoaded.
     */
    private void loadBadges() {
        final ServicerProfileActivity self = this;
        BadgeOperation.getBadges(this, profile.getId(), (code, response) -> self.onBadgesLoaded(code, response));
    }

    /**
     * Fills the header from profile. It is called once from initViews with the intent's data, and
     * again after the server profile has been parsed.
     */
    private void updateProfileViews() {
        // Junior mode shows a percentage in the price slot: a rate of 9 gives 9 * 1000 / 100f = 90
        // and prints "90.0%".
        if (BaseApp.isJuniorApp() || asJunior) {
            priceView.setText(String.format(Locale.getDefault(), "%.1f%%", profile.getGoodRatingRate() * 1000 / 100f));
            priceBottomView.setText(getString(R.string.good_rating_rate));
        } else {
            priceView.setText(profile.getPriceText());
            priceBottomView.setText(getString(R.string.price_unit));
        }

        // The viewer's own page shows a plain picture label instead of the photo count.
        if (profile.getId() == AppInstances.getAccount().getUserId()) {
            photoCountView.setText(getString(R.string.activity_servicer_picture));
        } else {
            photoCountView.setText(getString(R.string.activity_servicer_photo_count, profile.getPhotoCount()));
        }
        ImageLoaderImpl.getInstance().loadAvatar(profile.getAvatarUrl(), avatarView, R.mipmap.default_avatar);

        statusView.setData(profile.getStatus());

        nicknameView.setText(profile.getShowName());

        // Hidden by default. It is shown only when the country code matches an entry of the
        // country list by exact string comparison, so a missing code or no match leaves it hidden.
        countryView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(profile.getCountryCode())) {
            for (Country country : CountryDataManager.getInstance().getCountries()) {
                if (country.getCode().equals(profile.getCountryCode())) {
                    countryView.setVisibility(View.VISIBLE);
                    countryView.setCompoundDrawablesWithIntrinsicBounds(ResourcesUtils.getDrawable(this, R.mipmap.white_point), null, null, null);
                    countryView.setText(country.getName());
                    break;
                }
            }
        }
        serviceTimeView.setText(profile.getServiceTime());
        followersView.setText(String.format(Locale.getDefault(), "%d", profile.getFollowerCount()));
        if (profile.isOfficialTeacher()) {
            rendavelTeacherView.setVisibility(View.VISIBLE);
        } else {
            rendavelTeacherView.setVisibility(View.GONE);
        }

        updateFollowButton();

        // Any privilege other than passed audit replaces the title with the audit-not-passed text.
        if (profile.getPrivilege() != Privilege.kAuditThrough) {
            titleView.setText(getString(R.string.servicer_profile_audit_not_passed3));
        } else {
            titleView.setText(profile.getTitle());
        }

        // The blurred header background is decoded again on every call.
        ImageView imageView = (ImageView) findViewById(R.id.imvBlur);
        imageView.setImageDrawable(Util.decodeDrawable(this, R.drawable.profile_header_bg));
    }

    /**
     * True only when the profile has not passed audit, the running app is the servicer app and the
     * profile belongs to the logged-in user. In that case the more menu is not offered.
     */
    private boolean isSelfProfile() {
        return profile.getPrivilege() != Privilege.kAuditThrough && (BaseApp.isServicerApp() && (AppInstances.getAccount().getUserId() == profile.getId()));
    }

    /**
     * Ignored once the activity is destroyed, because the answer arrives asynchronously. Otherwise
     * the list is kept for the medal click and handed to the detail tab if that tab exists.
     */
    private void onBadgesLoaded(int code, ArrayList<Badge> badgeArrayList) {
        if (isDestroy()) {
            return;
        }
        this.badges = badgeArrayList;
        if (tabFragments.length > 0 && tabFragments[0] != null && tabFragments[0] instanceof ServicerProfileDetailFragment) {
            ((ServicerProfileDetailFragment) tabFragments[0]).updateBadges(badgeArrayList);
        }
    }

    /**
     * Receives the unblock request's result. Only success clears the local blocked flag, so the
     * more menu offers block again the next time it opens.
     */
    private void onUnblockResult(HttpTask task) {
        XCProgressHUD.dismiss(this);
        if (task.result.success) {
            RendavelToastUtils.instance.showSuccess(getString(R.string.unblock_success));
            UMAnalyticsHelper.onEvent(this, "teacher_profile", "取消拉黑成功");
            profile.setBlocked(false);
        } else {
            RendavelToastUtils.instance.show(task.result.errorMessage());
        }
    }

    private void onBlockResult(HttpTask task) {
        XCProgressHUD.dismiss(this);
        if (task.result.success) {
            RendavelToastUtils.instance.showSuccess(getString(R.string.block_success));
            UMAnalyticsHelper.onEvent(this, "teacher_profile", "拉黑成功");
            profile.setBlocked(true);
        } else {
            RendavelToastUtils.instance.show(task.result.errorMessage());
        }
    }

    /**
     * Handles a more-menu pick by comparing the picked label with the labels built in
     * onNavBarRightViewClick. strNotify, strBlock and strReport are passed in because their text
     * depends on the state at the time the menu opened.
     */
    private void onMoreMenuItemClick(String strNotify, String strBlock, String strReport, String item) {
        if (item.equals(getString(R.string.servicer_profile_share))) {
            UMAnalyticsHelper.onEvent(this, "teacher_profile", "点击分享");

            // The share URL template is filled with the teacher id and the viewer's id twice; the
            // chat share carries the whole profile as JSON.
            shareModule.setShareContent("推荐老师", ViewModuleShare.formatShareDescription(profile.getIntroduction()),
                    String.format(Locale.getDefault(), RendaVelShareUrlSuffix.kTeacherShareBaseUrl.getShareUrl(),
                            profile.getId(), AppInstances.getAccount().getUserId(), AppInstances.getAccount().getUserId()),
                    profile.getAvatarPicture(this).getPath(), profile.getAvatarUrl(), false);

            shareModule.setChatShareContent(new RendaVelShareContent(ChatMessageType.kShareTeacher, profile.toJson().toString()));
            shareModule.showShareDialog(getString(R.string.share), true);
        } else if (item.equals(strNotify)) {
            // isFavourite decides the direction: relation 2 cancels the online notice and relation
            // 1 asks for it. The reply is handled in onNotifyResult.
            if (profile.isFavourite()) {
                UMAnalyticsHelper.onEvent(this, "teacher_profile", "点击取消上线通知");
                setFavourite(SetFavourite.kCancelFavourite.value);
            } else {
                UMAnalyticsHelper.onEvent(this, "teacher_profile", "点击上线通知我");
                setFavourite(SetFavourite.kSetFavourite.value);
            }
        } else if (item.equals(strBlock)) {
            if (profile.isBlocked()) {
                final ServicerProfileActivity self = this;
                BlackListOperation.removeFromBlackList(this, profile.getId(), (task) -> self.onUnblockResult(task));
            } else {
                // In the servicer app, blocking goes through SetBlackActivity with request code
                // 103 and is recorded only when that screen returns RESULT_OK to onActivityResult.
                // Elsewhere the block request is sent directly with an empty string argument.
                if (BaseApp.isServicerApp()) {
                    SetBlackActivity.open(this, profile, 103);
                } else {
                    final ServicerProfileActivity self = this;
                    BlackListOperation.addToBlackList(this, profile, "", (task) -> self.onBlockResult(task));
                }
            }
        } else if (item.equals(getString(R.string.set_alias))) {
            // Uses request code 102; the new remark comes back through onActivityResult.
            RemarkUserActivity.open(this, profile, 102);
        } else if (item.equals(strReport)) {
            ARouter.getInstance().build("/report/activity/illegality").withLong("uId", profile.getId()).navigation();
        }
    }

    /**
     * Moves the pager only when the tapped index exists in the adapter, so a junior page with one
     * tab ignores index 1.
     */
    private void onTabSelected(int position) {
        if (pagerAdapter.getCount() > position) {
            viewPager.setCurrentItem(position, true);
        }
    }

    /**
     * Opens the chat route in a new task with history shown, using this profile's chat info.
     */
    @SensorsDataInstrumented
    private void onMessageClick(View v) {
        Param param = new Param();
        param.put("chat_info", ChatManager.getInstance().getChatInfo(profile));
        param.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);
        param.put("show_history", true);
        RouterConstants.instance.navigate(null, "/message/activity/chat", param);
        UMAnalyticsHelper.onEvent(this, "teacher_profile", "点击私信");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens the teacher's photos with request code 101.
     */
    @SensorsDataInstrumented
    private void onAvatarClick(View v) {
        UMAnalyticsHelper.onEvent(this, "teacher_profile", "点击老师头像");
        LogEx.d("teacher_profile：点击老师头像");
        ServicerPhotoActivity.open(this, new MemberInfo(profile), profile.getPhotos(), "teacher_photos", "页面进入", 101);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Toggles follow through FollowManager and shows a progress HUD until either callback
     * dismisses it. On success, follow is the new state: unfollowing decreases the local follower
     * count by one, following increases it by one, and the counter is redrawn without fetching the
     * profile again.
     */
    @SensorsDataInstrumented
    private void onFollowClick(View v) {
        XCProgressHUD.show(this, true);

        FollowManager.getInstance().toggleFollow(profile.getId(), new FollowManager.OnFollowResultListener() {
            @Override
            public void onFollowFailed(long id, boolean follow, String message) {
                XCProgressHUD.dismiss(ServicerProfileActivity.this);
                RendavelToastUtils.instance.show(message);
            }

            @Override
            public void onFollowSuccess(long id, boolean follow) {
                XCProgressHUD.dismiss(ServicerProfileActivity.this);
                updateFollowButton();
                if (!follow) {
                    RendavelToastUtils.instance.show(getString(R.string.servicer_unfollow_success));
                    UMAnalyticsHelper.onEvent(ServicerProfileActivity.this, "teacher_profile", "点击取消粉丝");
                    if (profile.isFollowedEachOther()) {
                        UMAnalyticsHelper.onEvent(ServicerProfileActivity.this, "teacher_profile", "互相关注按钮点击");

                    }
                    profile.decreaseFollowerCount();
                } else {
                    RendavelToastUtils.instance.showSuccess(getString(R.string.servicer_follow_success));
                    UMAnalyticsHelper.onEvent(ServicerProfileActivity.this, "teacher_profile", "点击“粉丝”");
                    profile.increaseFollowerCount();
                }
                followersView.setText(String.format(Locale.getDefault(), "%d", profile.getFollowerCount()));
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Called by the sticky layout when its top part shows or hides. It does nothing when the base
     * activity has no nav bar.
     */
    private void setNavBarVisible(boolean visible) {
        if (null != getMNavBar()) {
            if (visible) {
                getMNavBar().setVisibility(View.VISIBLE);
            } else {
                getMNavBar().setVisibility(View.GONE);
            }
        }
    }

    /**
     * The server's relation value replaces the local one, and the toast wording is chosen from the
     * new isFavourite. A success without a relation field shows nothing. The toast text is Chinese
     * or English depending on the system language.
     */
    private void onNotifyResult(HttpTask task) {
        XCProgressHUD.dismiss(this);
        if (task.result.success) {
            if (task.result.data != null && task.result.data.has("relation")) {
                profile.setRelation(task.result.data.optInt("relation"));
                if (profile.isFavourite()) {
                    RendavelToastUtils.instance.show(AndroidPlatformUtil.isChinese() ? "老师上线后会通知你" : "You will get notice when teacher is online");
                } else {
                    RendavelToastUtils.instance.showSuccess(AndroidPlatformUtil.isChinese() ? "取消通知成功" : "Canceled the notice");
                }
            }
        } else {
            RendavelToastUtils.instance.show(task.result.errorMessage());
        }
    }

    /**
     * A position below the purchase count picks that purchase's course type, product and
     * appointment. The extra last position books directly, with course type kAll and zero ids.
     * With two purchases, positions 0 and 1 are courses and 2 is direct booking.
     */
    private void onCoursePurchaseSelected(ArrayList<CoursePurchase> coursePurchases, int position) {
        if (position < coursePurchases.size()) {
            openScheduleTable(coursePurchases.get(position).getCourseType(),
                    coursePurchases.get(position).getProductId(),
                    coursePurchases.get(position).getAppointmentId(), "");
            UMAnalyticsHelper.onEvent(this, "teacher_profile", "选择课程预约");
        } else {
            UMAnalyticsHelper.onEvent(this, "teacher_profile", "选择直接预约");
            openScheduleTable(CourseType.kAll, 0, 0,"");
        }
    }

    /**
     * On success the response is parsed into profile and every view that depends on it is
     * refreshed. On failure only an error toast shows, and the intent's data stays on screen.
     */
    private void onProfileLoaded(HttpTask task) {
        XCProgressHUD.dismiss(this);
        if (task.result.success) {
            profile.parse(task.result.data);
            // Seeds FollowManager with the server's follow state before updateProfileViews runs,
            // because updateFollowButton reads the state from FollowManager rather than from
            // profile.
            FollowManager.getInstance().setFollowed(profile.getId(), profile.isFollowed());
            followersView.setText(String.format(Locale.getDefault(), "%d", profile.getFollowerCount()));
            // Must run before updateProfileViews and updateCallStatusView, since it sets frameText
            // and may clear the colour-bar text that the call label reads.
            updateFrameBadge(task.result.data.optString("colorbar"));

            updateProfileViews();

            if (tabFragments.length > 0 && tabFragments[0] != null && tabFragments[0] instanceof ServicerProfileDetailFragment) {
                ((ServicerProfileDetailFragment) tabFragments[0]).updateHeaderProfile(profile);
            }

            if (tabFragments.length > 1 && tabFragments[1] != null && tabFragments[1] instanceof ServicerProfileCourseFragment) {
                ((ServicerProfileCourseFragment) tabFragments[1]).updateProfile(profile);
            }

            showStatusDialogIfNeeded();

            updateCallStatusView();
            loadTeacherLevel();

            // Adds the count to the lessons tab title, for example the lessons label plus "(3)"
            // with three courses. It is skipped when there are no courses or only one tab.
            if (profile.getCourseCount() > 0 && tabTitles.length > 1) {
                tabTitles[1] = getString(R.string.lessons) + "(" + profile.getCourseCount() + ")";
                indicator.setTitles(tabTitles);
            }

            // initViews cleared the right icon, so the more button appears only after a successful
            // load and never on a profile that isSelfProfile accepts.
            if (null != getMNavBar()) {
                if (!isSelfProfile()) {
                    getMNavBar().setRightImageResource(R.mipmap.more_white);
                }
            }
        } else {
            RendavelToastUtils.instance.show(task.result.errorMessage());
        }
    }

    /**
     * Callback from the level lookup. Resource id 0 means there is no level icon, and the view is
     * hidden.
     */
    private void setLevelIcon(int resourceId) {
        if (isDestroy()) {
            return;
        }
        if (resourceId == 0) {
            levelView.setVisibility(View.GONE);
        } else {
            levelView.setVisibility(View.VISIBLE);
            levelView.setImageResource(resourceId);
        }
    }

    /**
     * Packs the teacher and the booking context into an OtherScheduleTableOption and opens the
     * schedule page with it under "option".
     */
    private void openScheduleTable(CourseType courseType, long productId, long appointmentId, String from) {
        OtherScheduleTableOption serviceOption = new OtherScheduleTableOption(profile);
        serviceOption.productId = productId;
        serviceOption.appointmentId = appointmentId;
        serviceOption.courseType = courseType;
        serviceOption.from = from;

        ARouter.getInstance().build("/talk/schedule/activity/otherscheduletable")
                .withSerializable("option", serviceOption)
                .navigation();
    }

    /**
     * Sends the wanted relation for this teacher to the favourite endpoint; the reply goes to
     * onNotifyResult.
     */
    private void setFavourite(int nRelation) {
        XCProgressHUD.show(this, true);
        final ServicerProfileActivity self = this;
        new HttpTaskBuilder("/favorite/favorite/v2")
                .put("teacher_id", profile.getId())
                .put("relation", nRelation)
                .setActivity(this).setListener((task) -> self.onNotifyResult(task))
                .execute();
    }

    /**
     * Chooses between the colour-bar badge and the medal, which share one header slot.
     */
    private void updateFrameBadge(String frame) {
        // Stored before any check, so updateCallStatusView and onClick see the raw response value.
        // The price test works in hundredths: a price of 0.104 gives round(0.4) = 0, which keeps
        // the bar, while 0.2 gives 10 / 100f = 0.1 > 0, which clears it. An empty frame always
        // clears it.
        frameText = frame;
        // the colour bar only applies while the price rounds down to 0.1 or less
        if (TextUtils.isEmpty(frame) || ((int) Math.round((profile.getPrice() - 0.1f) * 100.0) / 100.0f > 0)) {
            profile.setColorBarText(null);
        }

        // Colour-bar text wins over the medal. Without it, the medal shows if the profile has one;
        // otherwise both views are hidden.
        if (!TextUtils.isEmpty(profile.getColorBarText()) && !TextUtils.isEmpty(frame)) {
            medalView.setVisibility(View.GONE);
            frameView.setVisibility(View.VISIBLE);
            frameView.setText(profile.getColorBarText());
        } else {
            if (profile.hasMedal()) {
                frameView.setVisibility(View.GONE);
                medalView.setVisibility(View.VISIBLE);
                medalView.setData(profile.getMedalPicture(this, OnlineConfig.getInstance().getMedalUrl(1, profile.getMedalId())));
            } else {
                frameView.setVisibility(View.GONE);
                medalView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hidden on the viewer's own profile. Otherwise it reads the follow state from FollowManager,
     * so both onFollowChanged and the toggle callback redraw it after a change.
     */
    private void updateFollowButton() {
        if (profile.getId() == AccountImpl.getInstance().getUserId()) {
            followButton.setVisibility(View.GONE);
            return;
        } else {
            followButton.setVisibility(View.VISIBLE);
        }

        if (FollowManager.getInstance().isFollowed(profile.getId())) {
            followButton.setBackgroundResource(R.drawable.servicer_profile_unfollow);
            if (profile.isFollowedEachOther()) {
                followButton.setText(getString(R.string.already_followed_each_other));
            } else {
                followButton.setText(getString(R.string.already_followed));
            }
        } else {
            followButton.setBackgroundResource(R.drawable.servicer_profile_follow);
            followButton.setText(getString(R.string.favourite));
        }
    }

    /**
     * Lists each unfinished purchase by course name at its own index, then appends one
     * direct-booking item at index purchases.size(), labelled with the formatted gift amount. The
     * chosen index goes to onCoursePurchaseSelected.
     */
    private void showScheduleDialog(ArrayList<CoursePurchase> coursePurchases, long giftCount) {
        ArrayList<XCEditSheet.Item> items = new ArrayList<>();
        for (int i = 0; i < coursePurchases.size(); i++) {
            items.add(new XCEditSheet.Item(i, coursePurchases.get(i).getCourse().getName()));
        }

        items.add(new XCEditSheet.Item(coursePurchases.size(),
                getString(R.string.servicer_profile_schedule_dlg_appointment, getString(R.string.money_unit, FormatUtils.formatMoney(giftCount)))));

        final ServicerProfileActivity self = this;
        XCEditSheet.show(this, getString(R.string.servicer_profile_schedule_dlg_title), items,
                (position -> self.onCoursePurchaseSelected(coursePurchases, position)));
    }

    /**
     * The flag is written before the dialog shows, so the dialog appears at most once per key even
     * if it is dismissed at once.
     */
    private void showStatusDialogIfNeeded() {
        if (!SPUtil.getBoolean(promptShownKey, false)) {
            SPUtil.putBoolean(promptShownKey, true);
            new ServicerStatusDialog(this, profile).show();
        }
    }

    /**
     * Requests the full profile for the id from the intent. The progress HUD stays until
     * onProfileLoaded dismisses it.
     */
    private void loadProfile() {
        XCProgressHUD.show(this, true);
        final ServicerProfileActivity self = this;
        new HttpTaskBuilder("/profile/teacher/other/v2")
                .put("user_id", profile.getId())
                .setActivity(this)
                .setListener((task) -> self.onProfileLoaded(task))
                .execute();
    }

    /**
     * Only the servicer app looks up a level icon; elsewhere the level view is left as the layout
     * defines it.
     */
    private void loadTeacherLevel() {
        if (BaseApp.isServicerApp()) {
            final ServicerProfileActivity self = this;
            TeacherLevelOperation.instance.getLevelIcon(this, profile.getLevel(), profile.getId(), (resId) -> self.setLevelIcon(resId));
        }
    }

    /**
     * The bottom bar is hidden for the servicer app, the junior app and junior mode. Otherwise the
     * label is picked in this order: free call when the colour bar is active, then the first-time
     * offer, then the viewer's own special price, then the plain start-call text.
     */
    private void updateCallStatusView() {
        if (BaseApp.isServicerApp() || asJunior || BaseApp.isJuniorApp()) {
            bottomBarView.setVisibility(View.GONE);
            return;
        }
        bottomBarView.setVisibility(View.VISIBLE);
        Session session = CallManagerImpl.getInstance().getCurrentSession();

        String callText;
        if (!TextUtils.isEmpty(profile.getColorBarText()) && !TextUtils.isEmpty(frameText)) {
            // 免费
            callText = getString(R.string.servicer_profile_call_free);
        } else if (profile.isFirstTimeDiscount() || profile.getPriceType() == PriceType.kFirstDiscount) {
            callText = getString(R.string.first_time_benefit, profile.getSpecialPrice());
        } else if (profile.getPriceType() == PriceType.kSpecPrice) {
            callText = getString(R.string.servicer_profile_your_own_price, profile.getSpecialPrice());
        } else {
            callText = getString(R.string.servicer_profile_activity_start_call);
        }

        // With no active session the price label shows, and an offline or busy teacher loses the
        // colour-bar badge. A session that is still sending or waiting shows the calling text. Any
        // other session status shows the in-call text and marks the teacher busy.
        if (null == session) {
            callStatusView.setText(callText);
            if (profile.getStatus() == ServicerStatus.kOffline || profile.getStatus() == ServicerStatus.kBusy) {
                frameView.setVisibility(View.GONE);
            }
        } else {
            if (SessionStatus.kSendingCall == session.getStatus() ||
                    SessionStatus.kWaitingCallAnswer == session.getStatus()) {
                callStatusView.setText(getString(R.string.call_session_status_calling));
            } else {
                callStatusView.setText(getString(R.string.call_session_status_in_call));
                statusView.setData(ServicerStatus.kBusy);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_servicer_profile;
    }

    /**
     * Binds views and creates the tab fragments. It uses profile and the array lengths set in
     * initData, so initData has to have run first.
     */
    @Override
    protected void getViews() {
        shareModule = new ViewModuleShare(this);
        stickyNavLayout = (StickyNavLayout) findViewById(R.id.sklContent);
        avatarView = (PictureView) findViewById(R.id.pvAvatar);
        statusView = (StatusView) findViewById(R.id.vStatus);
        followButton = (TextView) findViewById(R.id.tvFollow);
        medalView = (PictureView) findViewById(R.id.imvMedal);
        messageView = (TextView) findViewById(R.id.ivMessage);
        photoCountView = (TextView) findViewById(R.id.tvPhotoCount);
        nicknameView = (TextView) findViewById(R.id.tvNickname);
        countryView = (TextView) findViewById(R.id.tvCountry);
        priceView = (TextView) findViewById(R.id.tvPrice);
        priceBottomView = (TextView) findViewById(R.id.tvPriceBottom);
        serviceTimeView = (TextView) findViewById(R.id.tvServiceTime);
        followersView = (TextView) findViewById(R.id.tvFollowers);
        callStatusView = (TextView) findViewById(R.id.tvCallStatus);
        scheduleView = (TextView) findViewById(R.id.tvSchedule);

        callStatusLayout = findViewById(R.id.vgCallStatus);
        bottomBarView = findViewById(R.id.vgBottomBar);

        rendavelTeacherView = (TextView) findViewById(R.id.tvRendaVelTeacher);
        titleView = (TextView) findViewById(R.id.tvTitle);
        frameView = (TextView) findViewById(R.id.tvFrame);
        levelView = (ImageView) findViewById(R.id.imvTeacherLevel);

        indicator = (ViewPagerIndicator) findViewById(R.id.id_stickynavlayout_indicator);
        viewPager = (ViewPagerFixed) findViewById(R.id.id_stickynavlayout_viewpager);

        // Two or more tabs show the indicator; the single junior tab hides it.
        if (tabTitles.length < 2) {
            indicator.setVisibility(View.GONE);
        }
        if (tabFragments.length > 0) {
            tabFragments[0] = ServicerProfileDetailFragment.newInstance(profile, badges);
        }
        if (tabFragments.length > 1) {
            tabFragments[1] = ServicerProfileCourseFragment.newInstance(profile);
        }
    }

    /**
     * Returns false when the "profile" extra is missing or is not a ServicerProfile, and profile
     * then stays null.
     */
    @Override
    protected boolean initData() {
        promptShownKey = promptShownKey + AppInstances.getAccount().getUserId();

        Serializable serializableProfile = getIntent().getSerializableExtra("profile");
        asJunior = getIntent().getBooleanExtra("as_junior", false);

        if (!(serializableProfile instanceof ServicerProfile)) {
            return false;
        }

        // Stores the launch channel in preferences, falling back to the servicer-profile channel
        // when the extra is absent.
        SPUtil.putInt("server_profile_course_channel", getIntent().getIntExtra("channel",
                Channel.kServicerProfile.getValue()));
        profile = (ServicerProfile) serializableProfile;

        // Replaces both arrays with one-slot arrays, which drops the lessons tab.
        if (BaseApp.isJuniorApp()) {
            tabTitles = new String[1];
            tabFragments = new Fragment[tabTitles.length];
        }
        if (tabTitles.length > 0) {
            tabTitles[0] = getString(R.string.servicer_profile_title_homepage);
        }
        if (tabTitles.length > 1) {
            tabTitles[1] = getString(R.string.lessons);
        }

        return true;
    }

    /**
     * Shows the intent's profile before the server answers, and wires up the pager.
     */
    @Override
    protected void initViews() {
        // Clears the more icon until the profile loads; onProfileLoaded sets it again.
        if (null != getMNavBar()) {
            getMNavBar().setRightImageResource(0);
        }
        updateProfileViews();
        updateCallStatusView();

        indicator.setTitles(tabTitles);
        // The red dot on the lessons tab shows until the user first opens that tab, which clears
        // the preference in the page listener.
        if (SPUtil.getBoolean("servicer_profile_lesson_table", true) && tabFragments.length == 2) {
            indicator.setRedPointPosition(1);
        }

        indicator.setIndicatorColor(getResources().getColor(R.color.main_yellow));

        // Serves the fragments created in getViews. The count follows tabTitles, so both arrays
        // must keep the same length.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @NotNull
            @Override
            public Fragment getItem(int i) {
                return tabFragments[i];
            }
        };

        if (BaseApp.isJuniorApp()) {
            findViewById(R.id.vgServiceTime).setVisibility(View.GONE);
            findViewById(R.id.viewDivider).setVisibility(View.VISIBLE);
        }

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0, true);

        // With an immersive status bar, the name block is pushed down by the status bar height so
        // it is not drawn under the bar.
        if (ImmersionUtil.instance.isImmersionSupported()) {
            View view = findViewById(R.id.vgStateNickname);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (null != params) {
                params.topMargin = AndroidPlatformUtil.getStatusBarHeight(this);
            }
        }
    }

    /**
     * Request code 103 is the block screen, where RESULT_OK marks the teacher blocked. Request
     * code 102 is the remark screen, where a returned "remark" updates the profile and the shown
     * name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (103 == requestCode &&
                resultCode == Activity.RESULT_OK) {
            UMAnalyticsHelper.onEvent(this, "teacher_profile", "拉黑成功");
            profile.setBlocked(true);
        } else if (102 == requestCode && Activity.RESULT_OK == resultCode && data != null && data.hasExtra("remark")) {
            profile.setRemark(data.getStringExtra("remark"));
            nicknameView.setText(profile.getShowName());
        }
    }

    /**
     * Handles the views registered with this activity as their click listener: the call bar,
     * followers, schedule and medal.
     */
    @AutoClick
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        int id = v.getId();
        if (R.id.vgCallStatus == id) {
            CallOperation.instance.startCall(this, profile, 1, null);
            UMAnalyticsHelper.onEvent(this, "teacher_profile", "点击开始通话");
            // Logs an extra event when the call was started from the free colour-bar offer, using
            // the same test as the label.
            if (!TextUtils.isEmpty(profile.getColorBarText()) && !TextUtils.isEmpty(frameText)) {
                UMAnalyticsHelper.onEvent(this, "teacher_profile", "点击开始通话10分钟优惠");
            }
        } else if (R.id.vgFollowers == id) {
            ARouter.getInstance().build("/talk/profile/followers")
                    .withInt("fav_count", profile.getFollowerCount())
                    .withSerializable("servicer_profile", profile)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation();
        } else if (R.id.tvSchedule == id) {
            // Fetches the viewer's unfinished purchases for this teacher. A failure or an empty
            // list goes straight to direct booking; otherwise the viewer chooses in
            // showScheduleDialog.
            CourseTrade.getUnfinishedCourses(this, profile.getId(), new CourseTrade.OnGetUnFinishedCourse() {
                @Override
                public void onFailed(String message) {
                    openScheduleTable(CourseType.kAll, 0, 0, "");
                }

                @Override
                public void onSuccess(ArrayList<CoursePurchase> purchases, long giftCount) {
                    if (!purchases.isEmpty()) {
                        UMAnalyticsHelper.onEvent(ServicerProfileActivity.this, "teacher_profile", "预约选择弹出");
                        showScheduleDialog(purchases, giftCount);
                    } else {
                        openScheduleTable(CourseType.kAll, 0, 0, "");
                    }
                }
            });
        } else if (R.id.imvMedal == id) {
            UMAnalyticsHelper.onEvent(this, "teacher_profile", "点击老师标识");
            ARouter.getInstance().build("/common_badge/other/badgelist")
                    .withSerializable("badges", badges)
                    .withSerializable("user", profile)
                    .navigation();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Loads the profile and badges only while the activity is not being destroyed, then registers
     * for follow changes. This registration is paired with unregisterListener in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isDestroy()) {
            loadProfile();
            loadBadges();
        }
        UMAnalyticsHelper.onEvent(this, "teacher_profile", "页面进入");

        FollowManager.getInstance().registerListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FollowManager.getInstance().unregisterListener(this);
    }

    /**
     * Redraws the follow button only for changes to this teacher.
     */
    @Override
    public void onFollowChanged(long userId, boolean isFavor) {
        if (userId == profile.getId()) {
            updateFollowButton();
        }
    }

    /**
     * On a call-session update the bottom bar is redrawn, and once no session is left the status
     * is shown as online again.
     */
    @Override
    public void onEventMainThread(@NonNull Event event) {
        super.onEventMainThread(event);
        if (CallEventType.kSessionUpdate == event.getType()) {
            updateCallStatusView();
            if (null == CallManagerImpl.getInstance().getCurrentSession()) {
                statusView.setData(ServicerStatus.kOnline);
            }
        }
    }

    /**
     * Builds the more menu: share only after a passed audit, the online notice except in the
     * servicer app, alias and block except on one's own profile, and report always. The labels
     * passed along are the ones onMoreMenuItemClick matches against.
     */
    @Override
    protected void onNavBarRightViewClick() {
        if (isSelfProfile()) {
            return;
        }

        UMAnalyticsHelper.onEvent(this, "teacher_profile", "点击右上角“更多”");

        ArrayList<String> array = new ArrayList<>();
        if (profile.getPrivilege() == Privilege.kAuditThrough) {
            array.add(getString(R.string.servicer_profile_share));
        }
        String strNotify;
        if (profile.isFavourite()) {
            strNotify = getString(R.string.servicer_profile_cancel_notify);
        } else {
            strNotify = getString(R.string.servicer_profile_notify);
        }
        if (!BaseApp.isServicerApp()) {
            array.add(strNotify);
        }

        String strBlock = getString(profile.isBlocked() ? R.string.unblock : R.string.block);
        if (AppInstances.getAccount().getUserId() != profile.getId()) {
            array.add(getString(R.string.set_alias));
            array.add(strBlock);
        }

        String strReport = getString(R.string.report);
        array.add(strReport);

        final ServicerProfileActivity self = this;
        XCActionSheet sheet = XCActionSheet.show(this, array, index ->
                self.onMoreMenuItemClick(strNotify, strBlock, strReport, index));
        sheet.setSupportImmersion(ImmersionUtil.instance.isImmersionSupported());
    }

    /**
     * Clicks on the call bar, schedule, medal and followers go to onClick; message, avatar and
     * follow use their own handlers.
     */
    @Override
    protected void registerListeners() {
        callStatusLayout.setOnClickListener(this);
        scheduleView.setOnClickListener(this);
        medalView.setOnClickListener(this);
        findViewById(R.id.vgFollowers).setOnClickListener(this);

        final ServicerProfileActivity self = this;
        indicator.setOnItemClick((position -> self.onTabSelected(position)));

        messageView.setOnClickListener((v) -> self.onMessageClick(v));
        avatarView.setOnClickListener((v) -> self.onAvatarClick(v));
        followButton.setOnClickListener((v) -> self.onFollowClick(v));

        viewPager.c(new ViewPager.OnPageChangeListener() {
            // Keeps the indicator in step with the swipe offset while pages scroll.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.scroll(position, positionOffset);
            }

            // Opening the lessons tab at index 1 clears the red-dot preference and hides the dot
            // by passing -1.
            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    if (SPUtil.getBoolean("servicer_profile_lesson_table", true)) {
                        SPUtil.putBoolean("servicer_profile_lesson_table", false);
                    }
                    indicator.setRedPointPosition(-1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        stickyNavLayout.setOnTopVisibilityChangedListener((visible -> self.setNavBarVisible(visible)));
    }

    /**
     * Relation codes that setFavourite sends as "relation" to the favourite endpoint.
     */
    private enum SetFavourite {
        kSetFavourite(1),
        kCancelFavourite(2),
        kUnFavourite(3);

        private int value;

        SetFavourite(int value) {
            this.value = value;
        }
    }
}
