/*
 * Builds the servicer's personal tab. It reads the shared account and server profile, then fills
 * the header, wallet balance, price, student, group and training counts, and sends each tapped row
 * to its own screen or web page. The base activity hooks split the work: getViews binds widgets,
 * initViews fills them once, and registerListeners subscribes to account and profile changes,
 * whose callbacks redraw the header and the stats. Two asynchronous queries started in onCreate
 * decide whether the invite-student row shows and what award text it carries.
 */
package cn.obvalia.talk.module.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.message.group.MyGroupsActivity;
import cn.obvalia.talk.module.my.accountinfo.AccountInfoActivity;
import cn.obvalia.talk.module.my.model.ServicerStats;
import cn.obvalia.talk.module.my.price.MyPriceActivity;
import cn.obvalia.talk.module.my.wallet.MyWalletActivity;
import cn.obvalia.talk.module.order.ServicerOrderActivity;
import cn.obvalia.talk.utils.update.AppUpdateManager;
import cn.obvalia.talk.utils.profile.MemberProfileNavigator;
import cn.obvalia.talk.utils.AnalyticsHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.Account;
import com.obvalia.classroom.ClassRoomUser;
import com.obvalia.webview.WebPageParams;
import com.obvalia.navigation.PageRouter;
import com.obvalia.talk.baseui.web.ContentUrl;
import com.obvalia.talk.baseui.web.WebLauncher;
import com.obvalia.talk.baseui.utils.NavTitleHelper;
import com.obvalia.talk.baseui.utils.voice.VoiceFileHelper;
import com.obvalia.talk.baseui.widgets.NavigationBar;
import com.obvalia.talk.profile.account.AccountProfile;
import com.obvalia.talk.profile.account.AccountStatus;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.FileWriterUtil;
import com.obvalia.utils.PriceUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as the click handler for every tappable row and as an observer of both the account and the
 * server profile, so changes made on other screens redraw this one while it is alive.
 */
public class ServicerMyActivity extends BaseActivity implements View.OnClickListener,
        Account.AccountListener,
        AccountProfile.ProfileUpdateListener {
    /**
     * Shared account cached in initData; its listener registration is undone in onDestroy.
     */
    private Account account;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView uidView;
    private TextView balanceView;
    private TextView inviteView;
    private TextView studentCountView;
    private TextView groupsView;
    private TextView priceView;
    private TextView actionView;
    private TextView trainingRecordView;
    private TextView inviteAwardView;
    private View auditorView;
    private View auditorRedPointView;
    private View inviteRecordView;
    private LinearLayout inviteStudentLayout;
    /**
     * Server-side profile holding balance, price, counts and audit status; initData reports false
     * to the base activity when it is null.
     */
    private ServerAccountProfile profile;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_servicer;
    }

    /**
     * Caches the shared account and profile; the boolean result tells the base activity whether a
     * profile exists.
     */
    @Override
    protected boolean initData() {
        account = AppInstances.getAccount();
        profile = AppInstances.getServerAccountProfile();
        return profile != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replay the saved voice file if one exists
        File file = new File(VoiceFileHelper.getFilePath());
        // The file is read as JSON in GBK encoding, and its parsed data is posted on the default
        // EventBus as a start-play event, so playback is done by whichever subscriber handles
        // kStartPlay.
        if (file.exists()) {
            JSONObject jsonObject = FileWriterUtil.readJson(file, "GBK");
            if (jsonObject != null) {
                // When the voice file exists but cannot be read as JSON, playback is skipped and
                // both invite queries below are still made.
                EventMessage eventMessage = new EventMessage(VoiceFileHelper.VoiceEvents.kStartPlay);
                eventMessage.setData(new VoiceFileHelper.VoicePlayEventData().parse(jsonObject));
                EventBus.getDefault().post(eventMessage);
            }
        }

        // The callback receives a route string. When it is non-empty, the divider and row are
        // shown and tapping the row opens that route; when it is null or empty, both are hidden.
        // The lambda uses inviteStudentLayout, which getViews must have bound before the callback
        // runs.
        ServicerStats.Companion.queryInviteRoute(account.getId(), reward -> {
            if (!TextUtils.isEmpty(reward)) {
                findViewById(R.id.view_invite_student_divider).setVisibility(View.VISIBLE);
                inviteStudentLayout.setVisibility(View.VISIBLE);
                inviteStudentLayout.setOnClickListener(view -> openRoute(reward, view));
            } else {
                findViewById(R.id.view_invite_student_divider).setVisibility(View.GONE);
                inviteStudentLayout.setVisibility(View.GONE);
            }
        });

        // The award arrives as an amount and a point count. The amount is cast to long and
        // formatted by PriceUtils, and the points fill the integer slot, so a bonus of 50 yields
        // the "and 50 pts" part.
        ServicerStats.Companion.queryInviteAward((reward, bonus) ->
                inviteAwardView.setText(
                        String.format(Locale.getDefault(), "+￥%s and %d pts",
                                PriceUtils.formatPrice((long) reward), bonus)));
    }

    /**
     * Opens a router path, such as the invite route from onCreate, in the context of this
     * activity.
     */
    final void openRoute(String route, View view) {
        PageRouter.getInstance().open(ServicerMyActivity.this, route);
    }

    @Override
    protected void getViews() {
        avatarView = findViewById(R.id.pvAvatar);
        nicknameView = findViewById(R.id.tvNickname);
        uidView = findViewById(R.id.tvUid);
        balanceView = findViewById(R.id.tvBalance);
        inviteView = findViewById(R.id.tvInvite);
        priceView = findViewById(R.id.tvPrice);
        actionView = findViewById(R.id.tvAction);
        trainingRecordView = findViewById(R.id.tvTrainingRecord);
        auditorView = findViewById(R.id.vgAuditor);
        auditorRedPointView = findViewById(R.id.auditorRedPoint);
        studentCountView = findViewById(R.id.tvMyStudent);
        groupsView = findViewById(R.id.tvMyGroups);
        inviteRecordView = findViewById(R.id.llInviteRecord);
        inviteStudentLayout = findViewById(R.id.ll_invite_student);
        inviteAwardView = findViewById(R.id.text_invite_student_award);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initViews() {
        // The helper's title becomes the navigation bar's left text only when it is non-empty and
        // the bar exists.
        String title = new NavTitleHelper(this).getTitle();
        if (!TextUtils.isEmpty(title)) {
            NavigationBar navigationBar = getMNavBar();
            if (null != navigationBar) {
                navigationBar.setLeftText(title);
            }
        }
        updateProfileInfo();
        updateStats();

        // The reg_hongbao config flag gates the invite entry. When it is false or absent,
        // optBoolean yields false, and both the invite row and the invite-record row are hidden.
        // When it is true, the label comes from config in Chinese locales and is a fixed English
        // word otherwise.
        if (!AppInstances.getOnlineConfig().getConfig().optBoolean("reg_hongbao")) {
            findViewById(R.id.vgInvite).setVisibility(View.GONE);
            inviteRecordView.setVisibility(View.GONE);
        } else {
            if (DisplayUtils.isChinese()) {
                inviteView.setText(AppInstances.getOnlineConfig().getConfig().optString("reg_hongbao_title"));
            } else {
                inviteView.setText("Recommend");
            }
        }

        updateNavBadge();

        // These counts are also drawn by updateStats, so a later profile update overwrites them
        // with fresh values.
        studentCountView.setText(String.format(Locale.getDefault(), "%d", profile.getStudentCount()));
        trainingRecordView.setText(String.format(Locale.getDefault(), "%d", profile.getTrainingCount()));
        // Any audit status other than kAuditThrough keeps the auditor entry visible. Its red point
        // mirrors whether AppUpdateManager reports an unread auditor notice.
        if (profile != null && profile.getAuditStatus() == AccountStatus.kAuditThrough) {
            auditorView.setVisibility(View.GONE);
        } else {
            auditorView.setVisibility(View.VISIBLE);
            if (AppUpdateManager.getInstance().hasNewAuditorNotice()) {
                auditorRedPointView.setVisibility(View.VISIBLE);
            } else {
                auditorRedPointView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called on every resume, so the label switches from the set-avatar prompt to the profile
     * label once the account has an avatar.
     */
    private void updateActionText() {
        if (AppInstances.getAccount().hasAvatar()) {
            actionView.setText(getString(R.string.account_info_profile));
        } else {
            actionView.setText(getString(R.string.my_activity_set_avatar));
        }
    }

    /**
     * The account and profile subscriptions are paired with removals in onDestroy, so the shared
     * objects stop calling back into this screen after it is destroyed.
     */
    @Override
    protected void registerListeners() {
        findViewById(R.id.vgUserInfo).setOnClickListener(this);
        findViewById(R.id.vgMyWallet).setOnClickListener(this);
        findViewById(R.id.vgTrainingRecord).setOnClickListener(this);
        findViewById(R.id.tvInvite).setOnClickListener(this);
        findViewById(R.id.vgMyPrice).setOnClickListener(this);
        findViewById(R.id.tvUseStandard).setOnClickListener(this);
        findViewById(R.id.vgMyStudents).setOnClickListener(this);
        findViewById(R.id.vgMyGroups).setOnClickListener(this);
        avatarView.setOnClickListener(this);
        auditorView.setOnClickListener(this);
        account.addListener(this);
        profile.addListener(this);
        inviteRecordView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the profile to reload; any resulting update arrives through onProfileUpdate, which
        // redraws the stats.
        profile.refresh();
        updateActionText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        account.removeListener(this);
        profile.removeListener(this);
    }

    /**
     * Guests get a fixed no-login avatar and a login prompt. Signed-in users get their loaded
     * avatar with a default placeholder and their nickname in a darker color. The ID line is set
     * only when the account code is non-empty.
     */
    private void updateProfileInfo() {
        if (account.isGuest()) {
            avatarView.setImageResource(0);
            avatarView.setImageBitmap(AppInstances.getBitmapHelper().getBitmap(this, R.drawable.avatar_no_login));
            nicknameView.setText(getString(R.string.my_activity_to_login));
        } else {
            AppInstances.getImageLoader().display(account.getAvatarUrl(), avatarView,
                    R.drawable.default_avatar);
            nicknameView.setText(account.getNickName());
            nicknameView.setTextColor(getResources().getColor(R.color.text_color_22));
            if (!TextUtils.isEmpty(account.getCode())) {
                uidView.setText("ID:" + account.getCode());
            }
        }
    }

    /**
     * Returns early without a profile. The balance shows the wallet label, a yuan sign and two
     * decimals, so 12.5 becomes the label followed by "￥12.50". The price line puts the price into
     * the my-price string and appends the minute string.
     */
    private void updateStats() {
        if (profile == null) {
            return;
        }

        studentCountView.setText(String.format(Locale.getDefault(), "%d", profile.getStudentCount()));
        balanceView.setText(String.format(Locale.getDefault(), "%s￥%.2f",
                getString(R.string.my_wallet_balance), profile.getBalance()));
        if (profile != null) {
            priceView.setText(String.format(Locale.getDefault(), "%s%s",
                    getString(R.string.my_activity_my_price, profile.getPrice()),
                    getString(R.string.minute)));
            groupsView.setText(String.format(Locale.getDefault(), "%d", profile.getGroupCount()));
        }
        trainingRecordView.setText(String.format(Locale.getDefault(), "%d", profile.getTrainingCount()));
    }

    /**
     * Each branch is matched by view id. Branches guarded by isLoggedIn send guests to the login
     * route instead of opening the screen, while the analytics event after such a guard is tracked
     * in both cases.
     */
    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.recordClick(v);
        if (R.id.vgUserInfo == v.getId()) {
            openAccountInfo();
        } else if (R.id.vgMyWallet == v.getId()) {
            if (isLoggedIn()) {
                MyWalletActivity.open(this);
            }

            AnalyticsHelper.EventTracker.track(this,"my_tab", "立即充值/账户充值 按钮点击");
        } else if (R.id.vgTrainingRecord == v.getId()) {
            if (isLoggedIn()) {
                if (profile == null) {
                    return;
                }
                ServicerOrderActivity.Launcher.start(this, profile.getOrderFilter());
            }

            AnalyticsHelper.EventTracker.track(this,"my_tab", "点击陪练记录");
        } else if (R.id.tvInvite == v.getId()) {
            if (isLoggedIn()) {
                // The bonus URL is used as a format template: the channel query is appended first,
                // then the account id and app type fill its placeholders.
                openWebPage(String.format(ContentUrl.kBonusUrl_T.getUrl() + "?channel=30002", AppInstances.getAccount().getId(), AppController.appType()));
            }

            AnalyticsHelper.EventTracker.track(this,"my_tab", "点击邀请好友得红包");

        } else if (R.id.vgMyPrice == v.getId()) {
            if (isLoggedIn()) {
                MyPriceActivity.open(this);
            }
        } else if (R.id.tvUseStandard == v.getId()) {
            AnalyticsHelper.EventTracker.track(this,"my_tab", "点击使用规范");

            // The FAQ page URL is the base FAQ address followed by the profile's FAQ suffix.
            openWebPage(ContentUrl.kTeacherFAQ.getUrl() + profile.getFaqSuffix());
        } else if (R.id.vgAuditor == v.getId()) {
            openWebPage(ContentUrl.kAuditorGuide.getUrl());
            // Opening the guide clears the unread auditor notice, but only when the red point was
            // showing.
            if (auditorRedPointView.getVisibility() == View.VISIBLE) {
                auditorRedPointView.setVisibility(View.GONE);
                AppUpdateManager.getInstance().clearAuditorNotice();
            }
        } else if (R.id.pvAvatar == v.getId()) {
            // Opens the member profile for the current account, passing the avatar URL in two
            // slots along with the app category.
            MemberProfileNavigator.open(this,
                    new ClassRoomUser(account.getId(), account.getNickName(), account.getAvatarUrl(), account.getAvatarUrl(), AppController.getCate()));
        } else if (R.id.vgMyStudents == v.getId()) {
            AnalyticsHelper.EventTracker.track(this,"my_tab", "点击我的学生");
            // The known student count is handed to the student list screen.
            TalkedStudentsActivity.open(this, profile.getStudentCount());
        } else if (R.id.vgMyGroups == v.getId()) {
            // The group list opens only with a profile, and it receives the profile's group count.
            if (profile != null) {
                MyGroupsActivity.start(this, profile.getGroupCount());
            }
        } else if (R.id.llInviteRecord == v.getId()) {
            AnalyticsHelper.EventTracker.track(this,"my_tab", "我邀请的好友点击");
            openWebPage(ContentUrl.kInviteRecord_T.getUrl());
        }
    }

    private void openWebPage(String url) {
        WebPageParams webPageParams = new WebPageParams();
        WebLauncher.Navigator.open(this, url, webPageParams);
    }

    /**
     * Returns true for a signed-in account. For a guest, it opens the login route with new-task,
     * clear-top and single-top flags, so an existing login screen is brought forward rather than
     * stacked, and returns false.
     */
    private boolean isLoggedIn() {
        if (AppInstances.getAccount().isGuest()) {
            ARouter.getInstance().build("/login/login/login").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation();
            return false;
        }
        return true;
    }

    /**
     * Applies the same guest check as isLoggedIn but reads the cached account field. Signed-in
     * users go to the account info screen.
     */
    private void openAccountInfo() {
        if (account.isGuest()) {
            ARouter.getInstance().build("/login/login/login").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation();
        } else {
            AccountInfoActivity.start(this);
        }
    }

    @Override
    public void onAccountChanged() {
        updateProfileInfo();
    }

    @Override
    public void onProfileUpdate() {
        updateStats();
    }

    /**
     * Every event reaches the base class first; only app update status events refresh the nav
     * badge.
     */
    @Override
    public void onEventMainThread(@NonNull EventMessage eventMessage) {
        super.onEventMainThread(eventMessage);
        if (AppUpdateManager.UpdateStatusEvents.kAppUpdateStatus == eventMessage.getType()) {
            updateNavBadge();
        }
    }

    /**
     * Opening settings hides the badge on the bar at once and clears the stored update badge in
     * AppUpdateManager.
     */
    @Override
    protected void onNavBarRightViewClick() {
        PageRouter.getInstance().open(this, "/settings");

        if (getMNavBar() != null) {
            getMNavBar().setRightBadgeVisible(false);
        }

        AppUpdateManager.getInstance().clearUpdateBadge();
    }

    /**
     * The badge's visibility follows hasUpdate. This runs from initViews and on each update status
     * event, and it does nothing when there is no navigation bar.
     */
    private void updateNavBadge() {
        boolean isUpdate = AppUpdateManager.getInstance().hasUpdate();
        if (getMNavBar() != null) {
            getMNavBar().setRightBadgeVisible(isUpdate);
        }
    }
}
