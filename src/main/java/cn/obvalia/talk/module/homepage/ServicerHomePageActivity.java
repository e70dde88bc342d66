/*
 * Runs the home screen for a servicer account. It shows a profile header (avatar, nickname with
 * online state, rating, followers, service time, medal and title), two grids of entry items, and a
 * panel that shows either the official-application status or an advertisement. initData takes the
 * shared account and profile and builds two list queries. getViews, initViews and
 * registerListeners then bind the views, fill the grids, and subscribe this instance to the
 * profile, the account, the tutoring state, the emergency-appointment manager and both queries.
 * Each onResume calls refreshAll to reload remote data, and each profile update re-enters
 * refreshEntries to rebuild the header and grids. Startup dialogs run once from onCreate through
 * setupSections.
 */
package cn.obvalia.talk.module.homepage;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.ResourceUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.ConfirmDialog;
import cn.cydevex.util.DateFormatter;
import cn.cydevex.util.drawable.DrawableUtils;
import cn.weldalor.im.model.MessageType;
import cn.obvalia.moments.MyPodcastActivity;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.appointment.model.AppointmentEvent;
import cn.obvalia.talk.module.appointment.operation.AppointmentStatusLoader;
import cn.obvalia.talk.module.badge.TeacherMyBadgeListActivity;
import cn.obvalia.talk.module.badge.operation.BadgeDetailRequest;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.MyCreatedCourseActivity;
import cn.obvalia.talk.module.course.preview.PreviewInfoListActivity;
import cn.obvalia.talk.module.directbroadcasting.RendaVelDirectBroadcastingActivity;
import cn.obvalia.talk.module.directbroadcasting.TeacherDirectBroadcastingActivity;
import cn.obvalia.talk.module.directbroadcasting.model.BroadcastListQuery;
import cn.obvalia.talk.module.directbroadcasting.model.RoomInfo;
import cn.obvalia.talk.module.distribute.dialog.EmergencyAppointmentDialog;
import cn.obvalia.talk.module.distribute.model.EmergencyAppointment;
import cn.obvalia.talk.module.distribute.model.EmergencyAppointmentManager;
import cn.obvalia.talk.module.homepage.EntryAdapter.EntryItem;
import cn.obvalia.talk.module.homepage.dialog.ServicerNoticeDialog;
import cn.obvalia.talk.module.homepage.operation.HomeConfigManager;
import cn.obvalia.talk.module.homepage.operation.HomeConfigManager.NoticeListener;
import cn.obvalia.talk.module.homepage.operation.HomeConfigManager.OfficialApplyListener;
import cn.obvalia.talk.module.homepage.operation.HomeConfigManager.OfficialApplyStatus;
import cn.obvalia.talk.module.homepage.operation.NextLessonLoader;
import cn.obvalia.talk.module.homepage.operation.NextLessonLoader.NextLessonCallback;
import cn.obvalia.talk.module.homepage.operation.PrivacyDialogHelper;
import cn.obvalia.talk.module.homepage.operation.RefreshDispatcher;
import cn.obvalia.talk.module.homepage.operation.SchoolVersionLoader;
import cn.obvalia.talk.module.homepage.operation.SchoolVersionLoader.SchoolVersionCallback;
import cn.obvalia.talk.module.homepage.operation.ServerNoticeLoader;
import cn.obvalia.talk.module.homepage.photo.ServicerPhotoActivity;
import cn.obvalia.talk.module.my.TalkedStudentsActivity;
import cn.obvalia.talk.module.my.accountinfo.AccountInfoActivity;
import cn.obvalia.talk.module.my.model.LastTalkListQuery;
import cn.obvalia.talk.module.my.operation.ResidentialAddressChecker;
import cn.obvalia.talk.module.my.video.model.VideoIntro;
import cn.obvalia.talk.module.my.video.operation.VideoIntroApi;
import cn.obvalia.talk.module.order.ServicerOrderActivity;
import cn.obvalia.talk.module.order.operation.OrderRatingApi;
import cn.obvalia.talk.module.order.rating.RatingDetailForTeacherActivity;
import cn.obvalia.talk.module.picturebooktask.ReadPictureBookTaskActivity;
import cn.obvalia.talk.module.profile.follow.FollowersActivity;
import cn.obvalia.talk.module.profile.follow.FollowingsActivity;
import cn.obvalia.talk.module.profile.status.TutoringState;
import cn.obvalia.talk.module.profile.widgets.StatusView;
import cn.obvalia.talk.module.search.SearchCombineActivity;
import cn.obvalia.talk.module.web.WebViewActivity;
import cn.obvalia.talk.module.web.WebViewOption;
import cn.obvalia.talk.push.PushReceiver;
import cn.obvalia.talk.utils.advertise.operation.AdvertiseLoader;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.dialog.NoTitleAlert;
import cn.obvalia.talk.utils.nickname.NicknameDrawableLoader;
import cn.obvalia.talk.utils.update.AppUpdateManager;
import cn.obvalia.talk.utils.widgets.SearchView;

import com.tencent.bugly.crashreport.CrashReport;
import com.obvalia.account.Account;
import com.obvalia.base.Logger;
import com.obvalia.base.Params;
import com.obvalia.classroom.ClassRoomUser;
import com.obvalia.router.PageRouter;
import com.obvalia.talk.baseui.route.ContentUrl;
import com.obvalia.talk.baseui.route.UrlRouter;
import com.obvalia.talk.baseui.utils.device.DeviceChecker;
import com.obvalia.talk.baseui.utils.span.SpanBuilder;
import com.obvalia.talk.profile.account.AccountEvents;
import com.obvalia.talk.profile.account.AccountStatus;
import com.obvalia.talk.profile.account.PronTestMode;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.talk.profile.account.VerifyState;
import com.obvalia.talk.profile.model.LastTalkItem;
import com.obvalia.talk.profile.model.OnlineStatus;
import com.obvalia.talk.profile.model.UserProfile;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.HighlightNotice;
import com.obvalia.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements view clicks for the header rows, plus listener interfaces. registerListeners adds
 * this instance to the emergency-appointment manager, the profile, the account and the tutoring
 * state, and onDestroy removes it from each of those four.
 */
public class ServicerHomePageActivity extends BaseActivity implements View.OnClickListener,
        EmergencyAppointmentManager.Listener, TutoringState.Listener,
        AccountEvents.ProfileUpdateListener, HighlightNotice.Listener {
    /**
     * Start of the next lesson in seconds, as given by NextLessonLoader; 0 means none is known. It
     * is cached so that a failed reload and each rebuild of the reserve entry in refreshEntries
     * can reuse the last known value.
     */
    private long reserveTime = 0;

    /**
     * Visible only for official profiles whose service-contact lookup returns a positive chat user
     * id.
     */
    private ImageView serverButton;

    private TextView statusText;
    private SearchView searchView;
    private ImageView officialAdvertiseView;
    private GridView functionGrid;
    private GridView discoveryGrid;
    private TextView probationView;
    private LinearLayout probationLayout;
    private LinearLayout videoIntroContainer;
    private TextView videoIntroStatus;
    private TextView applyStatusView;
    private TextView applyTipView;
    private TextView faqView;
    private View advertiseDivider;

    /**
     * Both adapters receive the entry lists and the profile at construction, and are handed the
     * rebuilt lists again through setEntries each time refreshEntries runs.
     */
    private EntryAdapter functionAdapter;
    private EntryAdapter discoveryAdapter;
    /**
     * Backing lists for the two grids; refreshEntries clears and refills them in place on every
     * call.
     */
    private ArrayList<EntryItem> functionEntries = new ArrayList<>();
    private ArrayList<EntryItem> discoveryEntries = new ArrayList<>();

    private View officialApplyView;
    private ImageView officialApplyIconView;
    private ImageView avatarView;
    private ImageView medalView;
    private View rendaVelTeacherView;
    private TextView nicknameView;
    private TextView titleView;
    private StatusView statusView;
    private TextView ratingInfoView;
    private TextView ratingView;
    private TextView followersView;
    private TextView serviceTimeView;
    private TextView setStatusButton;
    private Account accountManager;
    private ServerAccountProfile profile;

    /**
     * Direct references into functionEntries, so that asynchronous results can change an item's
     * time or count and then notify the adapter without rebuilding the grid.
     */
    private EntryItem directBroadcastEntry;
    private EntryItem badgeEntry;
    private EntryItem reserveEntry;
    /**
     * Only item 0 of this query is read, in refreshDirectBroadcast, to put today's live-cast start
     * time on the direct-broadcast entry.
     */
    private BroadcastListQuery nearLiveCastList;
    /**
     * Limited to one row in initData; the finish listener only checks whether that first item is
     * new.
     */
    private LastTalkListQuery lastTalkList;

    /**
     * Last badge count from loadBadgeCount, kept so a rebuilt badge entry starts with it rather
     * than 0.
     */
    private int badgeCount = 0;

    /**
     * Set to true in loadOfficialApply for approved, non-official profiles; it adds the ranking
     * entry to the discovery grid, and nothing in this class sets it back to false.
     */
    private boolean showRankingList = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_servicer_homepage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // profile is assigned in initData; the refresh is skipped when isDestroy reports the
        // activity as already destroyed.
        if (!isDestroy()) {
            profile.refresh();
        }

        // The online config value must be exactly the string "true" to show the privacy dialog
        // first. The dialog then receives setupSections as its completion callback; any other
        // value runs setupSections right away.
        if ("true".equals(AppInstances.getOnlineConfig().getValue("show_user_privacy_dialog_for_teacher"))) {
            PrivacyDialogHelper.Companion.show(this::setupSections);
        } else {
            setupSections();
        }

        AppUpdateManager.getInstance().checkUpdate();
    }

    /**
     * The isDestroy guard matters because this can run later from the privacy dialog callback,
     * after the activity has been closed. The calls then count the login, check the device, look
     * for a server notice and check the residential address.
     */
    private void setupSections() {
        if (isDestroy()) return;
        countLoginTimes();
        checkDeviceStatus();
        showServerNotice();
        checkResidentialAddress();
    }

    /**
     * Queries by profile id. Only a false result shows the two-button alert. Confirm opens the
     * teacher address page through UrlRouter, and the other button just closes the alert, so the
     * prompt comes back on the next startup while the address is still missing.
     */
    private void checkResidentialAddress() {
        ResidentialAddressChecker.check(profile.getId(), residential -> {
            if (!residential) {
                NoTitleAlert noTitleAlert = NoTitleAlert.show(this, "Due to payment channel’s requirement，Please fill in your residential address. You may do it on Me-Profile-Residential Address page later.", buttonType -> {
                    if (buttonType == NoTitleAlert.ButtonType.kConfirm) {
                        UrlRouter.Companion.navigate(this, ContentUrl.kTeacherAddress.url(), new Params());
                    }
                });
                // Labels are set on the returned alert after show, replacing its default button
                // texts.
                noTitleAlert.setCancelText("Later").setConfirmText("Do it now");
            }
        });
    }

    /**
     * Reads the stored counter, adds one and writes it back on every startup pass. The market
     * dialog appears only on exactly the 20th, 50th and 100th pass, for example: 19 becomes 20 and
     * prompts, 20 becomes 21 and does not. After 100 the counter keeps growing without further
     * prompts.
     */
    private void countLoginTimes() {
        int times = AppInstances.getPreferences().getInt("login_times", 0);
        times ++;

        AppInstances.getPreferences().edit().putInt("login_times", times).apply();
        if (times == 20 || times == 50 || times == 100) {
            showOpenMarketDialog(
                    500,
                    AppInstances.getMarketConfig().getPrompt(),
                    null);
        }
    }

    /**
     * With both signature and audio filled in, it closes any open ConfirmDialog for this activity,
     * then loads a server notice and shows it (with no cancel button) only when the text is
     * non-empty. Without them, the complete-info prompt is shown at most once while the stored
     * flag stays set.
     */
    private void showCompleteInfoTip() {
        if (!TextUtils.isEmpty(accountManager.getSignature())
                && !TextUtils.isEmpty(accountManager.getAudio())) {
            ConfirmDialog.dismiss(this);
            ServerNoticeLoader.Companion.load(notice -> {
                if (!TextUtils.isEmpty(notice)) {
                    NoTitleAlert.show(this, notice, null).showCancelButton(false);
                }
            });
            return;
        }

        SharedPreferences sharedPreferences = AppInstances.getPreferences();
        // Once the flag is true this method returns here, even if the earlier prompt was dismissed
        // without acting.
        if (sharedPreferences.getBoolean("show_complete_info_tip", false)) {
            return;
        }

        // The flag is written before the dialog is shown, so a failed or skipped show still counts
        // as shown.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("show_complete_info_tip", true);
        editor.apply();

        // Confirm opens the account info page, where signature and audio are edited; cancel only
        // closes the dialog.
        ConfirmDialog dialog = ConfirmDialog.show(
                getString(R.string.no_sign_or_audio_prompt_title),
                getString(R.string.no_sign_or_audio_prompt), this, confirm -> {
                    if (confirm) {
                        AccountInfoActivity.open(this);
                    }
                });

        // ConfirmDialog.show can return null, so styling is applied only to a real dialog;
        // setCancelable(false) makes the user pick one of the two buttons.
        if (dialog != null) {
            dialog.setConfirmText(getString(R.string.no_sign_or_audio_prompt_confirm))
                    .setCancelText(getString(R.string.no_sign_or_audio_prompt_cancel))
                    .setConfirmColor(R.color.main_green).setCancelable(false);
        }
    }

    /**
     * A non-empty notice is treated as a route and opened through PageRouter. An empty notice or a
     * failed load falls back to showCompleteInfoTip, so the complete-info flow runs only when no
     * notice route is opened.
     */
    private void showServerNotice() {
        HomeConfigManager.Companion.loadNotice(new NoticeListener() {
            @Override
            public void onNoticeLoaded(@NonNull String text) {
                if (!TextUtils.isEmpty(text)) {
                    PageRouter.getInstance().route(ServicerHomePageActivity.this, text);
                } else {
                    showCompleteInfoTip();
                }
            }

            @Override
            public void onNoticeFailed(@NotNull String message) {
                showCompleteInfoTip();
            }
        });
    }

    /**
     * Shows a dialog only when the check fails and also returns a non-empty message. The dialog
     * has a single acknowledge button that just records an analytics event and cannot be dismissed
     * by back or outside touch.
     */
    private void checkDeviceStatus() {
        DeviceChecker.check((isSuccess, message) -> {
            if (!isSuccess && !TextUtils.isEmpty(message)) {
                ConfirmDialog dialog = ConfirmDialog.show(
                        getString(R.string.device_check_title_teacher),
                        message, this, confirm -> {
                            if (confirm) {
                                EventTracker.track(this, "teacher_homepage",
                                        "首页设备差按钮点击");
                            }
                        });

                if (dialog != null) {
                    dialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
                    dialog.setCancelable(false);
                    dialog.setConfirmText(getString(R.string.dialog_button_i_see));
                    dialog.setConfirmColor(R.color.main_green);
                    dialog.showCancelButton(false);
                }
            }
        });
    }

    @Override
    protected boolean initData() {
        accountManager = AppInstances.getAccount();
        profile = AppInstances.getServerAccountProfile();

        boolean ret = true;
        if (accountManager == null || profile == null) {
            ret = false;
        } else {
            // Reset so that a fresh setup does not show a badge count left over from an earlier
            // load.
            badgeCount = 0;
            nearLiveCastList = new BroadcastListQuery("/ugc/livecast/get/near/list", 1);
            nearLiveCastList.setUserId(AppInstances.getAccount().getUserId());
            // One row is enough because only the newest last-talk item's flag is used.
            lastTalkList = new LastTalkListQuery("/order/gettslasttalk");
            lastTalkList.setLimit(1);
        }

        return ret;
    }

    @Override
    protected void getViews() {
        rendaVelTeacherView = findViewById(R.id.vgRendaVelTeacher);
        setStatusButton = findViewById(R.id.tvSetStatus);
        statusText = findViewById(R.id.tvStatus);
        avatarView = findViewById(R.id.pvAvatar);
        statusView = findViewById(R.id.vStatus);
        nicknameView = findViewById(R.id.tvNickname);
        ratingInfoView = findViewById(R.id.tvRatingInfo);
        ratingView = findViewById(R.id.tvRating);
        followersView = findViewById(R.id.tvFollowers);
        serviceTimeView = findViewById(R.id.tvServiceTime);
        medalView = findViewById(R.id.imvMedal);
        functionGrid = findViewById(R.id.gvFunctionEnter);
        discoveryGrid = findViewById(R.id.gvDiscoveryEnter);
        titleView = findViewById(R.id.tvTitle);
        probationView = findViewById(R.id.tvProbation);
        probationLayout = findViewById(R.id.linearProbation);
        searchView = findViewById(R.id.vgSearch);
        faqView = findViewById(R.id.tvFAQ);
        advertiseDivider = findViewById(R.id.vgAdvertiseDivider);

        officialApplyView = findViewById(R.id.vgOfficialApply);
        officialAdvertiseView = findViewById(R.id.imvOfficialAdvertise);
        officialApplyIconView = findViewById(R.id.officialApplyIcon);
        applyTipView = findViewById(R.id.tvApplyTip);
        applyStatusView = findViewById(R.id.tvApplyStatus);

        videoIntroContainer = findViewById(R.id.ll_video_intro_container);
        videoIntroStatus = findViewById(R.id.text_video_intro_status);
        serverButton = findViewById(R.id.img_server_button);

    }

    @Override
    protected void initViews() {
        searchView.setTextColor(R.color.white);
        searchView.setSearchIcon(R.mipmap.search_white);
        searchView.setDividerLineColor(R.color.white_40);
        probationLayout.setOnClickListener(this);

        ((ImageView) findViewById(R.id.imvBlur))
                .setImageDrawable(DrawableUtils.getDrawable(this, R.drawable.profile_header_bg));

        // Both adapters receive the profile along with their lists; the lists are the same objects
        // refreshEntries refills later.
        functionAdapter = new EntryAdapter(this, functionEntries, profile);
        discoveryAdapter = new EntryAdapter(this, discoveryEntries, profile);
        functionGrid.setAdapter(functionAdapter);
        discoveryGrid.setAdapter(discoveryAdapter);

        refreshEntries();

        loadOrderStats();

        loadBadgeCount();

        refreshAppointmentState();
    }

    /**
     * The callback may arrive after the grid was built or after the activity closed. In the first
     * case the live badge item is updated in place; in the second nothing is touched. If it
     * arrives before refreshEntries, the cached badgeCount is used when the item is created.
     */
    private void loadBadgeCount() {
        BadgeDetailRequest.request(AppInstances.getAccount().getUserId(), (count, badge) -> {
            if (isDestroy()) return;
            badgeCount = count;
            if (null != badgeEntry) {
                badgeEntry.setCount(badgeCount);
                functionAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The adapter's show flag is set to the inverse of the loaded state. It also runs again on
     * schedule-apply and day-clearing events from onEventMainThread.
     */
    private void refreshAppointmentState() {
        AppointmentStatusLoader.Companion.load(state -> {
            if (functionAdapter != null) {
                functionAdapter.setShowAppointment(!state);
            }
        });
    }

    /**
     * Loads a rank drawable for the nickname's right side. The callback's user id is compared with
     * the current account so that a result for another user, or a zero resource id, clears the
     * drawable instead of showing a wrong one.
     */
    private void refreshNicknameDrawable() {
        NicknameDrawableLoader.Companion.load(profile.getRankLevel(), AppInstances.getAccount().getUserId(),
                new NicknameDrawableLoader.Callback() {
                    @Override
                    public void onDrawableLoaded(long uId, int resId) {
                        if (uId == AppInstances.getAccount().getUserId() && resId != 0) {
                            nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
                        } else {
                            nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                    }

                    @Override
                    public void onDrawableFailed(@NotNull String message) {
                        nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                });
    }

    /**
     * Rebuilds the header fields and both grids from the current profile; it is called from
     * initViews, onProfileUpdate and loadOfficialApply. The order of the add calls fixes the grid
     * positions. Items shown only for some profiles are inserted at fixed points, so the positions
     * of later items move when those are absent.
     */
    private void refreshEntries() {
        if (null != profile) {

            if (profile.isOfficial()) {
                // For official profiles an asynchronous lookup decides the chat button. A positive
                // id shows the button and opens a chat with that id; zero or a negative id hides
                // it. Non-official profiles always hide it.
                HomeConfigManager.Companion.loadServiceContact(chatUserId -> {
                            if (chatUserId > 0) {
                                serverButton.setVisibility(View.VISIBLE);
                                serverButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openChat(chatUserId, v);
                                    }
                                });
                            } else {
                                serverButton.setVisibility(View.GONE);
                            }
                        });
            } else {
                serverButton.setVisibility(View.GONE);
            }

            AppInstances.getImageLoader().loadAvatar(profile.getAvatarUrl(), avatarView, R.drawable.default_avatar);

            // Official profiles get a fixed rating caption, and their rating value comes from
            // loadOrderStats instead. Others show the rating count and the profile rating to two
            // decimals, e.g. 4.856 becomes "4.86", with "--" for zero or below.
            if (profile.isOfficial()) {
                ratingInfoView.setText(R.string.servicer_profile_format_rating_info_official);
            } else {
                ratingInfoView.setText(getString(R.string.servicer_profile_format_rating_info, profile.getRatingCount()));
                if (profile.getRating() > 0)
                    ratingView.setText(String.format(Locale.getDefault(), "%.2f", profile.getRating()));
                else
                    ratingView.setText("--");
            }
            followersView.setText(String.format(Locale.getDefault(), "%d", profile.getFollowerCount()));
            serviceTimeView.setText(profile.getServiceTime());
            if (profile.hasMedal()) {
                medalView.setVisibility(View.VISIBLE);
                // The medal image URL comes from the online config, built from 1 and the profile's
                // medal id.
                AppInstances.getImageLoader().loadImage(
                        AppInstances.getOnlineConfig().getImageUrl(1, profile.getMedalId()), medalView);
            } else {
                medalView.setVisibility(View.GONE);
            }

            if (profile.isRendaVelTeacher()) {
                rendaVelTeacherView.setVisibility(View.VISIBLE);
            } else {
                rendaVelTeacherView.setVisibility(View.GONE);
            }

            refreshTitle(profile);
            refreshOnlineStatus();

            // Items are cleared and the saved references set to null before rebuilding, so
            // asynchronous updates find either the new items or nothing, never orphaned old ones.
            functionEntries.clear();
            discoveryEntries.clear();
            directBroadcastEntry = null;
            reserveEntry = null;

            // Chooses which reserve list page the entry opens. A reserve count of 0 with no
            // reserve gives tableindex 1 ("/reserve/list/1"); any reserve, e.g. count 3, gives
            // tableindex 0.
            boolean nextIndex;
            if (0 == profile.getReserveCount() && !profile.hasReserve()) {
                nextIndex = true;
            } else {
                nextIndex = false;
            }

            Params params = new Params();
            params.put("tableindex", nextIndex ? 1 : 0);
            String url = UrlRouter.Companion.formatUrl("/reserve/list/:tableindex", params);

            // The reserve entry shows the reserve count and opens the formatted URL instead of an
            // activity class.
            reserveEntry = new EntryItem(getString(R.string.my_reserve_title),
                    profile.getReserveCount(), R.mipmap.reserve_time, true, url);

            // Applies the cached next-lesson time to the new reserve entry; this has to come after
            // reserveEntry is created, or refreshReserveTime finds null and does nothing.
            refreshReserveTime(reserveTime);
            functionEntries.add(reserveEntry);

            functionEntries.add(new EntryItem(getString(R.string.order_lesson_record),
                    profile.getLessonRecordCount(), R.drawable.lesson_record, true, ServicerOrderActivity.class));
            EntryItem reserveSettingEntry = new EntryItem(getString(R.string.my_reserve_time_manage),
                    0, R.drawable.time_manager, false,
                    "/reserve/table");
            functionEntries.add(reserveSettingEntry);

            functionEntries.add(new EntryItem(getString(R.string.my_activity_students2),
                    profile.getStudentCount(), R.drawable.icon_students, true, TalkedStudentsActivity.class));

            // The course-rank entry appears only when the audit passed and the profile is
            // official.
            if (profile.getAuditStatus() == AccountStatus.kAuditThrough
                    && profile.isOfficial()) {
                functionEntries.add(new EntryItem(getString(R.string.official_course_teacher_rank),
                        0, R.drawable.course_rank, false, WebViewActivity.class));
            }
            functionEntries.add(new EntryItem(getString(R.string.teacher_school),
                    0, R.drawable.teacher_school, false, WebViewActivity.class));
            // The same two conditions choose between the FAQ entry for official teachers and the
            // entry about becoming one; both share the icon.
            if (profile.getAuditStatus() == AccountStatus.kAuditThrough && profile.isOfficial()) {
                functionEntries.add(new EntryItem(getString(R.string.official_teacher_faq),
                        0, R.drawable.official_teacher, false, WebViewActivity.class));
            } else {
                functionEntries.add(new EntryItem(getString(R.string.official_teacher),
                        0, R.drawable.official_teacher, false, WebViewActivity.class));
            }
            if (profile.isOfficial()) {
                functionEntries.add(new EntryItem(getString(R.string.appointment_distribute),
                        0, R.drawable.icon_appointment_distribute, false, "/talk/appointment/activity/distribute"));
            }
            functionEntries.add(new EntryItem(getString(R.string.my_course_item),
                    profile.getCourseCount(), R.mipmap.new_course, true,
                    MyCreatedCourseActivity.class));
            functionEntries.add(new EntryItem(getString(R.string.my_moments_2),
                    profile.getPodcastCount(), R.mipmap.icon_podcast, true, MyPodcastActivity.class));

            // Created only when the profile may broadcast. refreshDirectBroadcast sets its time
            // from the query's current content before the item is added to the list.
            if (profile.canDirectBroadcast()) {
                directBroadcastEntry = new EntryItem(getString(R.string.my_direct_broadcasting_title2),
                        profile.getDirectBroadcastCount(), R.mipmap.icon_my_direct_broadcasting,
                        true, TeacherDirectBroadcastingActivity.class);
                refreshDirectBroadcast();
                functionEntries.add(directBroadcastEntry);
            }

            // The badge entry is always present and starts with the cached count, which
            // loadBadgeCount later updates in place.
            badgeEntry = new EntryItem(getString(R.string.servicer_my_badge), badgeCount, R.drawable.icon_badge,
                    true, TeacherMyBadgeListActivity.class);
            functionEntries.add(badgeEntry);

            functionEntries.add(new EntryItem(getString(R.string.my_favourite_title2),
                    profile.getFollowingCount(), R.drawable.favorite,
                    true, FollowingsActivity.class));

            // The pronunciation test entry is hidden only for the DoNotShow mode; every other mode
            // shows it.
            if (profile.getPronTestMode() != PronTestMode.DoNotShow) {
                functionEntries.add(new EntryItem(getString(R.string.pron_test),
                        0, R.drawable.pron_test,
                        true, ReadPictureBookTaskActivity.class));
            }

            // The function list is complete here; the discovery list is filled next and handed
            // over at the end.
            functionAdapter.setEntries(functionEntries);

            if (profile.canReadPictureBook()) {
                discoveryEntries.add(new EntryItem(getString(R.string.read_picture_book),
                        0, R.drawable.icon_read, false,
                        ReadPictureBookTaskActivity.class));
            }

            if (profile.canRecordCourseWare()) {
                discoveryEntries.add(new EntryItem(getString(R.string.teacher_home_page_record_course_ware),
                        0, R.drawable.icon_record_course_ware, false,
                        PreviewInfoListActivity.class));
            }

            if (profile.canRecordTask()) {
                discoveryEntries.add(new EntryItem(getString(R.string.record_task),
                        0, R.drawable.icon_record, false,
                        "/record/task/homework"));
            }

            // Added only after loadOfficialApply has turned showRankingList on, which is why that
            // method calls refreshEntries again.
            if (showRankingList) {
                discoveryEntries.add(new EntryItem(getString(R.string.my_ranking_list),
                        0, R.drawable.icon_rank_list, false, WebViewActivity.class));
            }
            discoveryEntries.add(new EntryItem(getString(R.string.direct_broadcasting_square),
                    0, R.drawable.icon_live_hall, false, RendaVelDirectBroadcastingActivity.class));
            // The two app-download entries are left out for the three distribution channels named
            // here. equals is called on getChannel's result directly, so it must not return null.
            if (!AppInstances.getAppInfo().getChannel().equals("vivo") &&
                    !AppInstances.getAppInfo().getChannel().equals("huawei") &&
                    !AppInstances.getAppInfo().getChannel().equals("googleplay")) {
                discoveryEntries.add(new EntryItem(getString(R.string.download_customer_app),
                        0, R.drawable.talk_custom_download, false, WebViewActivity.class));
                discoveryEntries.add(new EntryItem(getString(R.string.download_reading_app),
                        0, R.drawable.reading_download, false, WebViewActivity.class));
            }

            if (profile.canUploadTpr()) {
                discoveryEntries.add(new EntryItem(getString(R.string.tpr_homepage_button),
                        0, R.drawable.icon_upload_tpr, false, "/talk/tpr/activity/list"));
            }

            if (profile.hasTaskCenter()) {
                discoveryEntries.add(new EntryItem(getString(R.string.task_center_title),
                        0, R.drawable.ic_task_center, false, "/servicer_profile/task/center"));
            }

            // The probation row and the divider share the probation condition; loadOfficialApply
            // and loadAdvertise may set the divider visible again afterwards.
            probationLayout.setVisibility(profile.isOnProbation() ?
                    View.VISIBLE : View.GONE);
            advertiseDivider.setVisibility(profile.isOnProbation() ? View.VISIBLE : View.GONE);

            discoveryAdapter.setEntries(discoveryEntries);
        }

    }

    /**
     * Opens the single chat page for uid by route; the view argument is not used.
     */
    final void openChat(long uid, View view) {
        PageRouter.getInstance().route(this, "/im/chat/single/" + uid);
    }

    /**
     * Hides the title when the profile has none. While verification is pending or has failed, it
     * shows a fixed status text in dimmed white; any other state shows the actual title in full
     * white.
     */
    private void refreshTitle(ServerAccountProfile profile) {
        ServerAccountProfile.TitleInfo titleInfo = profile.getTitleInfo();
        if (null == titleInfo) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            if (titleInfo.getVerifyState() == VerifyState.kVerifying) {
                titleView.setTextColor(getResources().getColor(R.color.white_60));
                titleView.setText(getString(R.string.servicer_profile_title_not_carried));
            } else if (titleInfo.getVerifyState() == VerifyState.kVerifyFailed) {
                titleView.setTextColor(getResources().getColor(R.color.white_60));
                titleView.setText(getString(R.string.servicer_profile_title_not_passed));
            } else {
                titleView.setTextColor(getResources().getColor(R.color.white));
                titleView.setText(titleInfo.getTitle());
            }
        }
    }

    @Override
    protected void registerListeners() {
        EmergencyAppointmentManager.getInstance().addListener(this);
        nicknameView.setOnClickListener(this);
        setStatusButton.setOnClickListener(this);
        profile.addProfileUpdateListener(this);
        accountManager.addListener(this);
        searchView.setOnClickListener(this);
        faqView.setOnClickListener(this);
        findViewById(R.id.vgServiceTime).setOnClickListener(this);
        findViewById(R.id.vgRating).setOnClickListener(this);
        findViewById(R.id.vgFollowers).setOnClickListener(this);
        avatarView.setOnClickListener(this);
        medalView.setOnClickListener(this);

        nearLiveCastList.registerOnListUpdateListener(() -> refreshDirectBroadcast());
        // A successful load with at least one row sets the flag from the first item's isNew. A
        // failure or an empty result sets it to false, so an old marker does not stay after an
        // error.
        lastTalkList.registerOnQueryFinishListener((loadSuccess, hasMore, errorMessage) -> {
            if (loadSuccess && lastTalkList.itemCount() > 0) {
                if (functionAdapter != null) {
                    LastTalkItem lastTalkItem = lastTalkList.itemAt(0);
                    functionAdapter.setLastTalkFlag(lastTalkItem.isNew());
                }
            } else {
                if (functionAdapter != null) {
                    functionAdapter.setLastTalkFlag(false);
                }
            }
        });

        // The tutoring state can be absent, so the listener is added only when it exists;
        // onDestroy applies the same check on removal.
        TutoringState tutoringState = AppInstances.getTutoringState();
        if (null != tutoringState) {
            tutoringState.addListener(this);
        }
    }

    /**
     * Start times are in seconds and are multiplied by 1000 for the same-day check, e.g. 90,000 s
     * becomes 90,000,000 ms. Only a first live cast that starts today puts its time on the entry;
     * no cast, or one on another day, sets 0. Both paths notify the adapter.
     */
    private void refreshDirectBroadcast() {
        if (directBroadcastEntry != null) {
            if (nearLiveCastList.itemCount() > 0) {
                // Items of this query are read as RoomInfo to get the start time.
                long serverTime = ((RoomInfo) nearLiveCastList.itemAt(0)).getStartTime();
                if (TimeUtils.isSameDay(System.currentTimeMillis(), serverTime * 1000)) {
                    directBroadcastEntry.setTime(serverTime);
                    functionAdapter.notifyDataSetChanged();
                    return;
                }
            }

            directBroadcastEntry.setTime(0L);
            functionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same rule as for live casts: a positive time in seconds on today's date is shown, while 0,
     * negative or another day sets 0. It does nothing when refreshEntries has not created the
     * reserve entry yet.
     */
    private void refreshReserveTime(long reserveTime) {
        if (reserveEntry != null) {
            if (reserveTime > 0 && TimeUtils.isSameDay(System.currentTimeMillis(), reserveTime * 1000)) {

                reserveEntry.setTime(reserveTime);
                functionAdapter.notifyDataSetChanged();
                return;
            }

            reserveEntry.setTime(0L);
            functionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the status dot and the nickname suffix from the tutoring state and the push connection,
     * then picks between the tutoring button and a plain status text from the audit status. It
     * runs on rebuilds, online-state changes and push connection events.
     */
    private void refreshOnlineStatus() {
        // online but push not connected yet: show as offline and "connecting"
        if (AppInstances.getTutoringState().getOnlineStatus() == OnlineStatus.kOnline && !PushReceiver.isConnected()) {
            statusView.setData(OnlineStatus.kOffline);
            nicknameView.setText(String.format(Locale.getDefault(), "%s • %s",
                    profile.getNickname(), getString(R.string.notification_status_connecting)));
        } else {
            statusView.setData(AppInstances.getTutoringState().getOnlineStatus());
            if (AppInstances.getTutoringState().getOnlineStatus() == OnlineStatus.kOffline) {
                nicknameView.setText(String.format(Locale.getDefault(), "%s • %s",
                        profile.getNickname(), getString(R.string.notification_status_offline)));
            } else {
                nicknameView.setText(String.format(Locale.getDefault(), "%s • %s",
                        profile.getNickname(), getString(R.string.notification_status_online)));
            }
        }

        // Approved accounts get the toggle button: a stop label while tutoring runs, and a start
        // label when it is paused or no tutoring state exists.
        if (profile.getAuditStatus() == AccountStatus.kAuditThrough) {
            setStatusButton.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
            TutoringState state = AppInstances.getTutoringState();
            if (null != state && !state.isPaused()) {
                setStatusButton.setBackgroundResource(R.drawable.shape_servicer_status_bg_white);
                setStatusButton.setTextColor(getResources().getColor(R.color.main_yellow));
                setStatusButton.setText(getString(R.string.stop_tutoring));
            } else {
                setStatusButton.setBackgroundResource(R.drawable.shape_servicer_status_bg_green);
                setStatusButton.setTextColor(getResources().getColor(R.color.white));
                setStatusButton.setText(getString(R.string.start_tutoring));
            }

        } else if (profile.getAuditStatus() == AccountStatus.kDataImperfect) {
            // With incomplete data the button carries the complete-info title; tapping it reaches
            // toggleTutoring, which opens account info because the audit has not passed.
            setStatusButton.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
            setStatusButton.setBackgroundResource(R.drawable.shape_servicer_status_bg_white);
            setStatusButton.setTextColor(getResources().getColor(R.color.main_yellow));
            setStatusButton.setText(getString(R.string.no_sign_or_audio_prompt_title));
        } else if (profile.getAuditStatus() == AccountStatus.kAuditDidNotCarried) {
            // Accounts not yet audited get a plain white text and no button.
            setStatusButton.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(getResources().getColor(R.color.white));
            statusText.setText(getString(R.string.servicer_profile_audit_not_carried));
        } else {
            // Every other audit status, such as a failed audit, gets the blue not-passed text and
            // no button.
            setStatusButton.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(getResources().getColor(R.color.main_blue));
            statusText.setText(getString(R.string.servicer_profile_audit_not_passed2));
        }
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.onViewClicked(v);

        int viewId = v.getId();
        if (R.id.tvSetStatus == viewId) {
            toggleTutoring();
        } else if (R.id.vgServiceTime == viewId) {
            PageRouter.getInstance().route(this, "/course/record");
        } else if (R.id.vgRating == viewId) {
            RatingDetailForTeacherActivity.start(this, profile.getRatingInfo(),
                    new UserProfile(profile, AppInstances.getTutoringState().getOnlineStatus()));
        } else if (R.id.vgFollowers == viewId) {
            // Opens the followers list only when there is at least one follower; a tap at zero
            // does nothing.
            if (profile.getFollowerCount() > 0) {
                EventTracker.track(this, "teacher_homepage", "点击粉丝");
                FollowersActivity.open(this, profile.getFollowerCount());
            }
        } else if (R.id.pvAvatar == viewId) {
            // The photo page is built from the profile's photos and a classroom user made from the
            // same profile, opening at index 0.
            ClassRoomUser roomUser = new ClassRoomUser(profile);

            ServicerPhotoActivity.open(this, roomUser,
                    profile.getPhotos(), "teacher_photos", "点击进入", 0);
        } else if (R.id.imvMedal == viewId) {
            EventTracker.track(this, "teacher_homepage", "点击老师标识");

            // The badge page URL is a format pattern filled with avatar URL, badge id, nickname,
            // badge image URL (kind 1) and a language code, "zh" for Chinese displays and "en"
            // otherwise.
            WebViewOption option =
                    new WebViewOption(String.format(ContentUrl.kKnowBadge.url(),
                            profile.getAvatarUrl(), profile.getBadgeId(),
                            profile.getNickname(), AppInstances.getOnlineConfig().getImageUrl(1, profile.getBadgeId()),
                            DisplayUtils.isChinese() ? "zh" : "en"));
            WebViewActivity.open(this, option);
        } else if (R.id.vgSearch == viewId) {
            EventTracker.track(this, "teacher_homepage", "点击搜索");
            SearchCombineActivity.open(this);
        } else if (R.id.tvFAQ == viewId) {
            EventTracker.track(this, "teacher_homepage", "点击FAQ");
            // The FAQ and rank pages receive the rank level by appending it directly to the base
            // URL.
            WebViewOption option =
                    new WebViewOption(ContentUrl.kTeacherFAQ.url() + profile.getRankLevel());
            WebViewActivity.open(this, option);
        } else if (R.id.tvNickname == viewId) {
            EventTracker.track(this, "teacher_homepage", "老师等级点击");
            WebViewOption option =
                    new WebViewOption(ContentUrl.kOfficialCourseTeacherRank.url() + profile.getRankLevel());
            WebViewActivity.open(this, option);
        } else if (R.id.linearProbation == viewId) {
            // A single-button tip dialog with no callback; it is styled only when show returns a
            // dialog.
            ConfirmDialog probationDialog = ConfirmDialog.show("Tips",
                    getString(R.string.servicer_homepage_probation_tips), this,
                    null);
            if (probationDialog != null) {
                probationDialog.setConfirmText("OK").setCancelable(false).setMessageGravity(Gravity.CENTER).setConfirmColor(
                        R.color.main_green);
            }
        }
    }

    /**
     * For approved accounts this flips the paused flag and records which way it went. isStartNow
     * holds the paused value from before the flip, so paused true becomes running and is tracked
     * as a start. Without a tutoring state nothing changes, yet a start is tracked. Any other
     * audit status opens account info.
     */
    private void toggleTutoring() {
        if (profile.getAuditStatus() == AccountStatus.kAuditThrough) {
            boolean isStartNow = true;
            TutoringState tutoringState = AppInstances.getTutoringState();
            if (null != tutoringState) {
                isStartNow = tutoringState.isPaused();
                tutoringState.setPaused(!tutoringState.isPaused());
            }
            if (isStartNow) {
                EventTracker.track(this, "teacher_homepage", "点击开始接单");
            } else {
                EventTracker.track(this, "teacher_homepage", "点击停止接单");
            }
        } else {
            EventTracker.track(this, "teacher_homepage", "点击_完善信息");
            AccountInfoActivity.open(this);
        }
    }

    /**
     * Four statuses (Approved, Idle, Decline, DataUnComplete) show the advertisement instead. Any
     * other status shows the application panel with a status icon, title and tip. A status with no
     * matching icon branch keeps whatever icon was shown before. The empty callback also falls
     * back to the advertisement.
     */
    private void loadOfficialApply() {
        HomeConfigManager.Companion.loadOfficialApplyStatus(new OfficialApplyListener() {
            @Override
            public void onApplyStatus(@NotNull OfficialApplyStatus status, @NonNull String title, @NonNull String tip,
                                      long callbackTime) {
                if (status != OfficialApplyStatus.Approved &&
                        status != OfficialApplyStatus.Idle &&
                        status != OfficialApplyStatus.Decline &&
                        status != OfficialApplyStatus.DataUnComplete) {
                    if (status == OfficialApplyStatus.Padding) {
                        officialApplyIconView.setImageResource(R.drawable.icon_official_apply_padding);
                    } else if (status == OfficialApplyStatus.ToScheduleInterview) {
                        officialApplyIconView.setImageResource(R.drawable.icon_official_apply_schedule);
                    } else if (status == OfficialApplyStatus.ToInterview) {
                        officialApplyIconView.setImageResource(R.drawable.icon_official_apply_interview);
                    } else if (status == OfficialApplyStatus.ToExamination) {
                        officialApplyIconView.setImageResource(R.drawable.icon_official_apply_exam);
                    } else if (status == OfficialApplyStatus.ToAddToList) {
                        officialApplyIconView.setImageResource(R.drawable.icon_official_apply_sign);
                    } else if (status == OfficialApplyStatus.PaddingAfterInterView) {
                        officialApplyIconView.setImageResource(R.drawable.icon_official_apply_interview_padding);
                    } else if (status == OfficialApplyStatus.UploadCertificate) {
                        officialApplyIconView.setImageResource(R.drawable.icon_official_apply_certification);
                    }

                    // The panel replaces the advertisement image, and the divider takes the
                    // content background colour.
                    advertiseDivider.setVisibility(View.VISIBLE);
                    advertiseDivider.setBackgroundResource(R.color.bg_content);

                    officialApplyView.setVisibility(View.VISIBLE);
                    officialAdvertiseView.setVisibility(View.GONE);

                    // Every in-progress status opens the same become-official page; the analytics
                    // label does not distinguish statuses.
                    officialApplyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventTracker.track(ServicerHomePageActivity.this,
                                    "teacher_homepage", "官方课申请状态点击（所有状态）");

                            WebViewActivity.open(ServicerHomePageActivity.this,
                                    new WebViewOption(ContentUrl.kBeOfficialTeacher.url()));
                        }
                    });

                    applyStatusView.setText(title);
                    // The tip is a format string with one argument. callbackTime in seconds is
                    // converted to milliseconds for DateFormatter, and 0 supplies an empty string
                    // instead of a date.
                    applyTipView.setText(String.format(tip, callbackTime == 0 ? "" : DateFormatter.format(1000 * callbackTime)));
                } else {
                    loadAdvertise();
                    // For approved, non-official profiles this turns on the ranking entry and
                    // rebuilds the grids. Because refreshAll calls this on every resume, the
                    // rebuild repeats each time this branch is reached.
                    if (profile.getAuditStatus() == AccountStatus.kAuditThrough
                            && !profile.isOfficial()) {
                        showRankingList = true;
                        refreshEntries();
                    }
                }
            }

            @Override
            public void onApplyEmpty() {
                loadAdvertise();
            }
        });
    }

    /**
     * The prompt is shown only for approved official profiles. A missing intro shows a green
     * upload prompt, a failed one shows a red failure text, and any other status or a load error
     * hides the container.
     */
    private void loadVideoIntro() {
        if (profile.getAuditStatus() != AccountStatus.kAuditThrough
                || !profile.isOfficial()) {
            videoIntroContainer.setVisibility(View.GONE);
            return;
        }

        VideoIntroApi.Companion.load(accountManager.getUserId(), new VideoIntroApi.Callback() {
            @Override
            public void onVideoIntroLoaded(@Nullable VideoIntro intro) {
                if (intro == null || intro.getStatus() == VideoIntro.Status.Failed) {
                    videoIntroContainer.setVisibility(View.VISIBLE);
                    if (intro == null) {
                        videoIntroStatus.setTextColor(ResourceUtils.getColor(ServicerHomePageActivity.this,
                                R.color.main_green));
                        videoIntroStatus.setText(R.string.video_intro_homepage_upload);
                    } else if (intro.getStatus() == VideoIntro.Status.Failed) {
                        videoIntroStatus.setTextColor(ResourceUtils.getColor(ServicerHomePageActivity.this,
                                R.color.main_red));
                        videoIntroStatus.setText(R.string.video_intro_edit_status_failed);
                    } else {
                        videoIntroContainer.setVisibility(View.GONE);
                    }

                    // Both visible cases open the video intro editor by route.
                    videoIntroContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PageRouter.getInstance().route(ServicerHomePageActivity.this,
                                    "/userinfo/teacher/videointro/edit");
                        }
                    });

                } else {
                    videoIntroContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onVideoIntroFailed(@Nullable String message) {
                videoIntroContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The divider turns white at once. The advertisement image, its click route and the visibility
     * switch are applied only when the loader calls back with an advertisement.
     */
    private void loadAdvertise() {
        advertiseDivider.setBackgroundResource(R.color.white);
        AdvertiseLoader.load(advertise -> {

            // Showing the advertisement hides the application panel, the opposite of
            // loadOfficialApply's panel branch.
            officialAdvertiseView.setVisibility(View.VISIBLE);
            officialApplyView.setVisibility(View.GONE);

            advertiseDivider.setVisibility(View.VISIBLE);

            AppInstances.getImageLoader().loadImage(advertise.getImageUrl(),
                    officialAdvertiseView);
            officialAdvertiseView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventTracker.track(ServicerHomePageActivity.this,
                                    "teacher_homepage", "官方招募广告点击");
                            PageRouter.getInstance().route(ServicerHomePageActivity.this,
                                    advertise.getRoute());
                        }
                    });
        });
    }

    @Override
    public void onOnlineStatusChanged(OnlineStatus status) {
        refreshOnlineStatus();
    }

    @Override
    public void onEventMainThread(@NonNull EventMessage event) {
        super.onEventMainThread(event);

        if (PushReceiver.PushState.kPushConnectStateChange == event.getType()) {
            refreshOnlineStatus();
        } else if (event.getType() == MessageType.kAppointmentMessage) {
            // The event data for appointment messages is read as a String.
            String message = (String) event.getData();
            Params param = new Params();
            param.put("time", System.currentTimeMillis() / 1000);
            param.put("message", (Object) message);
            Logger.log("receive_appointment_message", param);
            Logger.flush();
        } else if (AppointmentEvent.kScheduleApplySuccess == event.getType() ||
                AppointmentEvent.kClearCurrentDay == event.getType() ||
                AppointmentEvent.kClearAllDays == event.getType()) {
            refreshAppointmentState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshAll();
        AppInstances.getOnlineConfig().refresh();
        EmergencyAppointmentManager.getInstance().check();

        RefreshDispatcher.Companion.request(value -> {
            functionAdapter.setNextReserve(value);
            return null;
        });
    }

    /**
     * Public so code holding this activity can force a full reload. The profile refresh later
     * triggers onProfileUpdate and a rebuild. The other calls reload the next lesson, application
     * status, video intro, teacher-school version and last talk.
     */
    public void refreshAll() {
        profile.refresh();

        loadNextLesson();
        loadOfficialApply();
        loadVideoIntro();

        refreshTeacherSchool();

        // The result arrives in the finish listener registered in registerListeners.
        lastTalkList.refresh();
    }

    /**
     * Compares the loaded school version with the one stored in preferences. Any difference marks
     * the teacher-school entry as new and stores the new version, so the same version does not
     * mark it again. A failed load leaves everything as it was.
     */
    private void refreshTeacherSchool() {
        final String version = AppInstances.getPreferences().getString("latest_teacher_school_version", "");
        SchoolVersionLoader.Companion.load(profile.isOfficial(), new SchoolVersionCallback() {
            @Override
            public void onSchoolVersion(@NotNull String schoolVersion) {
                if (!schoolVersion.equals(version)){
                    functionAdapter.showTeacherSchoolNew();
                    AppInstances.getPreferences().edit().putString("latest_teacher_school_version", schoolVersion).apply();
                }
            }

            @Override
            public void onSchoolVersionFailed(@Nullable String message) {

            }
        });
    }

    /**
     * Guest accounts skip both loads. The live-cast refresh updates the direct-broadcast entry
     * through its list listener. A successful next-lesson load replaces the cached reserveTime; a
     * failed one reapplies the cached value.
     */
    private void loadNextLesson() {
        if (!AppInstances.getAccount().isGuest()) {
            nearLiveCastList.refresh();
            NextLessonLoader.load(new NextLessonCallback() {
                @Override
                public void onNextLesson(long nextLessonTime) {
                    reserveTime = nextLessonTime;
                    refreshReserveTime(nextLessonTime);
                }

                @Override
                public void onNextLessonFailed(String message) {
                    refreshReserveTime(reserveTime);
                }
            });
        }
    }

    /**
     * Only official profiles load the rating this way, matching the official caption set in
     * refreshEntries. An average above 0 is shown to two decimals, e.g. 4.5 becomes "4.50"; zero,
     * negative or a failed request shows "--".
     */
    private void loadOrderStats() {
        if (null != profile && profile.isOfficial()) {
            OrderRatingApi.loadRating(profile.getId(), new OrderRatingApi.RatingListener() {
                @Override
                public void onRatingLoaded(double average, double total, int count) {
                    if (average > 0) {
                        ratingView.setText(String.format(Locale.getDefault(), "%.2f", average));
                    } else {
                        ratingView.setText("--");
                    }
                }

                @Override
                public void onRatingFailed(String message) {
                    ratingView.setText("--");
                }
            });
        }
    }

    @Override
    public void onUserChanged() {
        showCompleteInfoTip();
    }

    @Override
    public void onProfileUpdate() {
        if (null != discoveryAdapter) {
            discoveryAdapter.notifyDataSetChanged();
        }

        if (null != functionAdapter) {
            functionAdapter.notifyDataSetChanged();
        }

        CrashReport.setUserId(Long.toString(profile.getId()));
        refreshEntries();
        refreshNicknameDrawable();

        // Approved official profiles join a fixed chat group id on each profile update.
        if (profile.getAuditStatus() == AccountStatus.kAuditThrough
                && profile.isOfficial()) {
            AppInstances.getChatGroupManager().joinGroup(2638495L);
            AppInstances.getChatGroupManager().joinGroup(2638495L);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != accountManager) {
            accountManager.removeListener(this);
        }

        if (null != profile) {
            profile.removeProfileUpdateListener(this);
        }
        EmergencyAppointmentManager.getInstance().removeListener(this);

        TutoringState tutoringState = AppInstances.getTutoringState();
        if (null != tutoringState) {
            tutoringState.removeListener(this);
        }
    }

    @Override
    public void onEmergencyAppointment(EmergencyAppointment appointment) {
        if (getBIsForeGround()) {
            EmergencyAppointmentDialog.show(this, appointment, true, pressYes -> {
                if (pressYes) {
                    Params params = new Params();
                    params.put("tableindex", 0);
                    UrlRouter.Companion.open(this, "/reserve/list/:tableindex", params);
                }
            });
        }
    }

    @Override
    public void onHighlightText(String title, String body, String highlightBody) {
        ServicerNoticeDialog dialog = ServicerNoticeDialog.Companion.current();
        SpannableString span = SpanBuilder.highlight(body.indexOf(highlightBody),
                highlightBody.length(), body, ResourceUtils.getColor(this, R.color.c_ff5532));

        if (null != dialog) {
            dialog.setContent(title, span);
        } else {
            ServicerNoticeDialog noticeDialog = ServicerNoticeDialog.Companion.create(this);
            if (null != noticeDialog) {
                noticeDialog.setContent(title, span);
                noticeDialog.show();
            }
        }
    }
}
