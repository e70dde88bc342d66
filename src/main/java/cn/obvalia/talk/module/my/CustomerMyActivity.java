/*
 * Builds the customer's "me" screen. The header shows avatar and nickname from Account, statistic
 * rows show AccountProfile counts, and dots come from AppUpdateManager and UpdateEvents. Taps go
 * to wallet, records, customer-service chat and web pages. Account and profile listeners are added
 * in registerListeners and removed in onDestroy: account updates redraw the header and profile
 * updates redraw the statistics. onCreate restores saved voice-play state and fetches a contact
 * phone, while each resume fetches a contract URL; both rows show only for non-empty values.
 * Wallet, training record and invite send guests to the login route first.
 */
package cn.obvalia.talk.module.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.moments.MyPodcastActivity;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.coupon.MyCouponActivity;
import cn.obvalia.talk.module.course.MyConcernedCourseActivity;
import cn.obvalia.talk.module.course.order.rendavel.operation.ContractOperation;
import cn.obvalia.talk.module.message.chat.ChatActivity;
import cn.obvalia.talk.module.my.accountinfo.AccountInfoActivity;
import cn.obvalia.talk.module.my.operation.ContactPhoneOperation;
import cn.obvalia.talk.module.my.wallet.MyWalletActivity;
import cn.obvalia.talk.module.note.MyNoteListActivity;
import cn.obvalia.talk.module.order.rating.CheckInShareRecordActivity;
import cn.obvalia.talk.module.profile.follow.FollowingsActivity;
import cn.obvalia.talk.module.web.WebViewActivity;
import cn.obvalia.talk.module.web.WebViewOption;
import cn.obvalia.talk.utils.analytics.AnalyticsHelper;
import cn.obvalia.talk.utils.manager.AppUpdateManager;
import cn.obvalia.talk.utils.manager.ServicerStatusManager;
import cn.obvalia.talk.utils.manager.UpdateEvents;
import cn.obvalia.talk.utils.navigator.MemberProfileNavigator;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.Account;
import com.obvalia.param.Param;
import com.obvalia.router.PageRouter;
import com.obvalia.talk.baseui.config.ContentUrl;
import com.obvalia.talk.baseui.config.UrlOpener;
import com.obvalia.talk.baseui.utils.NavBarTitleProvider;
import com.obvalia.talk.baseui.utils.voice.VoiceFileHelper;
import com.obvalia.talk.profile.account.AccountEvents;
import com.obvalia.talk.profile.account.AccountProfile;
import com.obvalia.user.ClassRoomUser;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.FileWriterUtil;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 我
 */
public class CustomerMyActivity extends BaseActivity
        implements View.OnClickListener, Account.OnAccountUpdateListener, AccountEvents.ProfileUpdateListener {

    private TextView balanceView;
    private TextView myNoteView;
    private TextView actionView;
    private TextView myPodcastView;
    private TextView lessonView;
    private TextView nicknameView;
    private TextView unfinishedLessonView;
    private TextView trainingRecordView;
    private TextView useStandardView;
    /**
     * Captured once in initData; the same instance gets and loses the update listener, so add and
     * remove stay paired.
     */
    private Account userAccount;
    private AccountProfile accountProfile;
    private TextView appointmentCountView;
    private ImageView avatarView;
    private ImageView notifyInviteView;

    private TextView couponCountView;
    private ImageView notifyBadgeView;

    private LinearLayout contractLayout;

    private TextView telephoneView;
    private LinearLayout telephoneLayout;

    /**
     * Config value for "show_group_buy_url"; only a non-empty value makes the group-buy row
     * visible, and tapping the row opens this URL.
     */
    private String groupBuyUrl;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my;
    }

    @Override
    protected boolean initData() {
        userAccount = AppInstances.account();
        accountProfile = AppInstances.accountProfile();
        groupBuyUrl = AppInstances.config().get("show_group_buy_url");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved playing-info file is read as GBK JSON and parsed into VoicePlayEventData, which
        // becomes the data of a kStartPlay EventMessage.
        File file = new File(VoiceFileHelper.playingInfoPath());

        if (file.exists()) {
            JSONObject jsonObject = FileWriterUtil.readJson(file, "GBK");
            // An unreadable file posts no event; the update refresh and contact phone fetch below
            // still run.
            if (jsonObject != null) {
                EventMessage playEvent =
                        new EventMessage(VoiceFileHelper.VoiceEvents.kStartPlay);

                playEvent.setData(new VoiceFileHelper.VoicePlayEventData().parse(jsonObject));
                b.a.a.c_2.a().d(playEvent);
            }

        }

        AppUpdateManager.instance().refreshStatus();

        //拉取沟通电话
        ContactPhoneOperation.Companion.fetchContactPhone(phoneNumber -> {
            if (TextUtils.isEmpty(phoneNumber)) {
                telephoneLayout.setVisibility(View.GONE);
            } else {
                telephoneLayout.setVisibility(View.VISIBLE);
                telephoneView.setText(phoneNumber);
                telephoneLayout.setOnClickListener(v -> callPhone(phoneNumber, v));
            }
        });

    }

    /**
     * ACTION_DIAL opens the dialer with "tel:" plus the number filled in and places no call by
     * itself.
     */
    final void callPhone(String number, View v) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    protected void getViews() {
        avatarView = (ImageView) findViewById(R.id.pvAvatar);
        nicknameView = (TextView) findViewById(R.id.tvNickname);
        balanceView = (TextView) findViewById(R.id.tvBalance);
        myNoteView = (TextView) findViewById(R.id.tvMyNote);
        myPodcastView = (TextView) findViewById(R.id.tvMyPodcast);
        actionView = (TextView) findViewById(R.id.tvAction);
        useStandardView = (TextView) findViewById(R.id.tvUseStandard);
        trainingRecordView = (TextView) findViewById(R.id.tvTrainingRecord);
        lessonView = (TextView) findViewById(R.id.tvLesson);
        unfinishedLessonView = (TextView) findViewById(R.id.tvUnFinishedLesson);
        appointmentCountView = (TextView) findViewById(R.id.tvAppointmentCount);
        notifyInviteView = (ImageView) findViewById(R.id.imvNotifyInvite);
        notifyBadgeView = (ImageView) findViewById(R.id.imvNotifyBadge);
        couponCountView = (TextView) findViewById(R.id.tvMyCoupon);
        contractLayout = (LinearLayout) findViewById(R.id.ll_my_contract);
        telephoneView = (TextView) findViewById(R.id.text_telephone_number);
        telephoneLayout = (LinearLayout) findViewById(R.id.ll_telephone_number);

    }

    @RequiresApi
    @SuppressLint("SetTextI18n")
    @Override
    protected void initViews() {
        // A null or empty provided title, or a missing nav bar, leaves the default nav title as
        // is.
        NavBarTitleProvider bzFilter = new NavBarTitleProvider(this);
        String bz = bzFilter.getTitle();

        if (!TextUtils.isEmpty(bz) && getMNavBar() != null) {
            getMNavBar().setLeftText(bz);
        }

        // Header, statistics and settings badge are drawn here once; later changes arrive through
        // onAccountUpdate, onProfileUpdate and onEventMainThread.
        refreshProfileInfo();
        refreshStatistics();
        refreshRightBadge();

        // The row's visibility is only ever set to VISIBLE here, never hidden.
        if (!TextUtils.isEmpty(groupBuyUrl)) {
            findViewById(R.id.vgMyGroupBuy).setVisibility(View.VISIBLE);
        }

        trainingRecordView.setText(String.format(Locale.getDefault(),
                "%d", accountProfile.trainingRecordCount()));

        myNoteView.setText(String.format(Locale.getDefault(), "%d", accountProfile.noteCount(this)));

        // The invite dot follows AppUpdateManager; tapping the invite entry hides it and clears
        // the flag.
        if (AppUpdateManager.instance().hasInviteNotify()) {
            notifyInviteView.setVisibility(View.VISIBLE);
        } else {
            notifyInviteView.setVisibility(View.GONE);
        }

        // The badge dot follows UpdateEvents; tapping the badge entry clears the flag and hides
        // it.
        if (UpdateEvents.instance().hasNewBadge()) {
            notifyBadgeView.setVisibility(View.VISIBLE);
        } else {
            notifyBadgeView.setVisibility(View.GONE);
        }


    }

    /**
     * Reads the current account from AppInstances rather than the stored field; it runs on each
     * resume, so the label changes after an avatar is set elsewhere.
     */
    private void refreshActionText() {
        if (AppInstances.account().isAvatarSet()) {
            actionView.setText(getString(R.string.account_info_profile));
        } else {
            actionView.setText(getString(R.string.my_activity_set_avatar));
        }
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.vgUserInfo).setOnClickListener(this);
        findViewById(R.id.vgMyWallet).setOnClickListener(this);
        findViewById(R.id.vgTrainingRecord).setOnClickListener(this);
        findViewById(R.id.tvFeedback).setOnClickListener(this);
        findViewById(R.id.tvInvite).setOnClickListener(this);
        findViewById(R.id.vgFavourite).setOnClickListener(this);
        findViewById(R.id.vgMyGroupBuy).setOnClickListener(this);

        avatarView.setOnClickListener(this);
        findViewById(R.id.vgMyAppointment).setOnClickListener(this);
        findViewById(R.id.vgMyLesson).setOnClickListener(this);
        findViewById(R.id.vgMyNote).setOnClickListener(this);
        findViewById(R.id.vgMyPodcast).setOnClickListener(this);
        findViewById(R.id.vgBadge).setOnClickListener(this);
        findViewById(R.id.tvBeATeacher).setOnClickListener(this);
        findViewById(R.id.vgRankList).setOnClickListener(this);
        findViewById(R.id.vgMyCoupon).setOnClickListener(this);
        findViewById(R.id.rl_bind_we_chat).setOnClickListener(this);

        useStandardView.setOnClickListener(this);

        // Must be matched by the removals in onDestroy.
        userAccount.addAccountUpdateListener(this);
        accountProfile.addProfileUpdateListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the profile to refresh on each resume; the statistic rows are redrawn only in
        // initViews and onProfileUpdate.
        accountProfile.refresh();
        refreshActionText();

        //拉取合同链接
        ContractOperation.Companion.fetchContractUrl((ContractOperation.OnContractUrlListener) contractUrl -> {
            if (TextUtils.isEmpty(contractUrl)) {
                contractLayout.setVisibility(View.GONE);
            } else {
                contractLayout.setVisibility(View.VISIBLE);
                contractLayout.setOnClickListener(v -> openRoute(contractUrl, v));
            }
        });
    }

    final void openRoute(String url, View v) {
        PageRouter.instance().navigate(this, url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        userAccount.removeAccountUpdateListener(this);
        accountProfile.removeProfileUpdateListener(this);
    }

    /**
     * A guest gets the no-login bitmap and a login prompt as nickname; setImageResource(0) clears
     * any drawable before the bitmap is set.
     */
    private void refreshProfileInfo() {
        if (userAccount.isGuest()) {
            avatarView.setImageResource(0);
            avatarView.setImageBitmap(AppInstances.bitmapCache().getBitmap(this, R.mipmap.avatar_no_login));
            nicknameView.setText(getString(R.string.my_activity_to_login));
        } else {
            AppInstances.imageLoader().loadAvatar(userAccount.avatarUrl(), avatarView,
                    R.mipmap.default_avatar);

            nicknameView.setText(userAccount.nickname());

            nicknameView.setTextColor(getResources().getColor(R.color.text_color_22));
        }

    }

    private void refreshStatistics() {
        // Label, then "￥", then the balance with two decimals in the default locale; a balance of
        // 12.5 shows as the label followed by "￥12.50".
        balanceView.setText(String.format(Locale.getDefault(),
                "%s￥%.2f", getString(R.string.my_wallet_balance), accountProfile.balance()));

        couponCountView.setText(getString(R.string.my_activity_my_coupon_count, accountProfile.couponCount()));

        trainingRecordView.setText(String.format(Locale.getDefault(),
                "%d", accountProfile.trainingRecordCount()));

        lessonView.setText(String.format(Locale.getDefault(), "%d", accountProfile.lessonCount()));

        unfinishedLessonView.setText(getString(R.string.buy_course_unfinished,
                accountProfile.unfinishedLessonCount()));

        appointmentCountView.setText(String.format(Locale.getDefault(),
                "%d", accountProfile.appointmentCount()));

        myNoteView.setText(String.format(Locale.getDefault(),
                "%d", accountProfile.noteCount(this)));

        myPodcastView.setText(String.format(Locale.getDefault(), "%d", accountProfile.podcastCount()));


    }

    @Override
    @AutoClick
    public void onClick(View v) {
        // Every click is tracked before dispatch, including ids that match no branch.
        AutoClickHelper.trackClick(v);
        int viewId = v.getId();
        if (R.id.vgUserInfo == viewId) {
            openAccountInfo();
        } else if (R.id.vgMyWallet == viewId) {
            // The analytics event is logged even when a guest is redirected to login.
            if (ensureLoggedIn()) {
                MyWalletActivity.open(this);
            }
            AnalyticsHelper.onEvent(this, "my_tab",
                    "立即充值/账户充值 按钮点击");
        } else if (R.id.vgTrainingRecord == viewId) {
            if (ensureLoggedIn()) {
                PageRouter.instance().navigate(this, "/course/record");
            }
            AnalyticsHelper.onEvent(this, "my_tab",
                    "点击陪练记录");
        } else if (R.id.tvFeedback == viewId) {
            AnalyticsHelper.onEvent(this, "my_tab",
                    "点击联系客服");
            // When appType() is 1, chat opens with a user built from the controller's MeiQia
            // customer-service id. Otherwise it uses the first servicer from
            // ServicerStatusManager, or the default servicer when that list is empty.
            if (1 == AppController.appType()) {
                ChatActivity.checkMeiQia(this, new ClassRoomUser(AppController.controller().meiQiaCustomerServiceId()));
            } else {
                if (ServicerStatusManager.instance().itemCount() > 0) {
                    ChatActivity.checkMeiQia(this, (ClassRoomUser) ServicerStatusManager.instance().itemAt(0));
                } else {
                    ChatActivity.checkMeiQia(this, AppInstances.customerServiceManager().defaultServicer());
                }
            }
        } else if (R.id.tvInvite == viewId) {
            if (ensureLoggedIn()) {
                // The bonus URL template is filled with user id and app type. The invite dot is
                // hidden and the invite flag is cleared only on this logged-in path.
                openWebPage(String.format(ContentUrl.kBonusUrl.value(),
                        AppInstances.account().userId(), AppController.appType()));
                notifyInviteView.setVisibility(View.GONE);
                if (AppUpdateManager.instance().hasInviteNotify()) {
                    AppUpdateManager.instance().clearInviteNotify();
                }
            }
            AnalyticsHelper.onEvent(this, "my_tab",
                    "点击邀请好友得红包");
        } else if (R.id.tvUseStandard == viewId) {
            AnalyticsHelper.onEvent(this, "my_tab",
                    "点击使用帮助");
            WebViewOption option = new WebViewOption(getString(R.string.my_activity_use_guidance_url));
            option.setTitle(getString(R.string.my_activity_use_guidance));
            WebViewActivity.open(this, option);
        } else if (R.id.rl_bind_we_chat == viewId) {
            AnalyticsHelper.onEvent(this,
                    "my_tab", "关注星帆公众号按钮点击");
            openWebPage(ContentUrl.kFollowRendaVelWeChat.value());
        } else if (R.id.tvBeATeacher == viewId) {
            AnalyticsHelper.onEvent(this, "my_tab",
                    "点击申请成为老师");
            WebViewOption option = new WebViewOption(ContentUrl.kRendaVelToBeTeacherUrl.value());
            option.setTitle(getString(R.string.my_activity_how_to_be_a_teacher));
            WebViewActivity.open(this, option);
        } else if (R.id.pvAvatar == viewId) {
            // Builds the member profile from the stored account, with the avatar URL passed for
            // both image arguments and the current category.
            MemberProfileNavigator.open(this, new ClassRoomUser(userAccount.userId(), userAccount.nickname(),
                    userAccount.avatarUrl(), userAccount.avatarUrl(), AppController.getCate()));

            AnalyticsHelper.onEvent(this,
                    "my_tab", "头像点击（进入个人主页）");
        } else if (R.id.vgMyAppointment == viewId) {
            // Opens the appointment list with no login check, unlike wallet and training record.
            PageRouter.instance().navigate(this, "/reserve/list/0");
        } else if (R.id.vgFavourite == viewId) {
            AnalyticsHelper.onEvent(this, "my_tab",
                    "点击我关注的老师");
            FollowingsActivity.open(this, accountProfile.followingCount(), accountProfile.followerCount());
        } else if (R.id.vgMyLesson == viewId) {
            AnalyticsHelper.onEvent(this, "my_tab",
                    "点击我的课程");
            MyConcernedCourseActivity.launch(this, "");
        } else if (R.id.vgMyNote == viewId) {
            MyNoteListActivity.open(this);
        } else if (R.id.vgBadge == viewId) {
            AnalyticsHelper.onEvent(this, "my_tab",
                    "点击成就徽章");
            // The badge flag is cleared before leaving, so initViews keeps the dot hidden on the
            // next build.
            UpdateEvents.instance().clearNewBadge();
            notifyBadgeView.setVisibility(View.GONE);
            CheckInShareRecordActivity.start(this);
        } else if (R.id.vgMyPodcast == viewId) {
            MyPodcastActivity.start(this, accountProfile.podcastCount());
        } else if (R.id.vgRankList == viewId) {
            AnalyticsHelper.onEvent(this, "ranking_list_student", "页面进入");
            // The ranking URL template is filled with app type, category, user id, default
            // language code and 1. The top-right icon opens the kKnowRankingList page.
            WebViewActivity.open(this,
                    String.format(ContentUrl.kRankingList.value(),
                            AppController.appType(),
                            AppController.getCate(),
                            AppInstances.account().userId(),
                            Locale.getDefault().getLanguage(), 1),
                    new WebViewActivity.RightTopCornerClickData(
                            R.drawable.icon_know_ranking, ContentUrl.kKnowRankingList.value()));


        } else if (R.id.vgMyCoupon == viewId) {
            MyCouponActivity.start(this);
            AnalyticsHelper.onEvent(this, "my_tab",
                    "优惠券按钮点击");
        }else if (R.id.vgMyGroupBuy == viewId) {
            // Reached only if the row was made visible, which requires a non-empty groupBuyUrl.
            openWebPage(groupBuyUrl);
        }
    }


    private void openWebPage(String url) {
        UrlOpener.Companion.openUrl(this, url, new Param());
    }

    /**
     * Guests are routed to the login page with NEW_TASK, CLEAR_TOP and SINGLE_TOP flags, and false
     * tells the caller to skip its navigation. Login state is read from AppInstances on each call,
     * not from the stored field.
     */
    private boolean ensureLoggedIn() {
        if (AppInstances.account().isGuest()) {
            ARouter.getInstance().build("/login/login/login")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .navigation();

            return false;
        }

        return true;
    }

    /**
     * Uses the stored account and the same login route as ensureLoggedIn, but returns nothing.
     */
    private void openAccountInfo() {
        if (userAccount.isGuest()) {
            ARouter.getInstance().build("/login/login/login")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .navigation();
        } else {
            AccountInfoActivity.open(this);
        }
    }

    @Override
    public void onAccountUpdate() {
        refreshProfileInfo();
    }

    @Override
    public void onProfileUpdate() {
        refreshStatistics();
    }

    @Override
    public void onEventMainThread(@NonNull EventMessage message) {
        super.onEventMainThread(message);
        // The base class handles the message first; only kAppUpdateStatus events redraw the
        // settings badge.
        if (AppUpdateManager.UpdateStatusEvents.kAppUpdateStatus == message.getType()) {
            refreshRightBadge();
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Hiding the badge and clearing the flag together keeps refreshRightBadge from showing it
        // again.
        PageRouter.instance().navigate(this, "/settings");
        if (getMNavBar() != null) {
            getMNavBar().setRightBadgeVisible(false);
        }
        AppUpdateManager.instance().clearUpdateBadge();
    }

    private void refreshRightBadge() {
        boolean showBadge = AppUpdateManager.instance().hasUpdateBadge();
        // The nav bar can be null, so the badge is set only when it exists.
        if (getMNavBar() != null) {
            getMNavBar().setRightBadgeVisible(showBadge);
        }
    }

}
