/*
 * Builds the teacher's personal tab. initData takes the current account and servicer profile,
 * replays a saved voice message and starts two requests for the invite entry. initViews then fills
 * the avatar, name, stats and optional entries, and last wires the clicks and registers this
 * fragment for member-info and profile updates, which redraw the user block and the stats.
 * onResume asks for fresh profile data, onClick routes each tapped view by id (mostly behind
 * checkLoggedIn, which sends guests to login), update events keep the settings badge current, and
 * onDestroy removes both listeners.
 */
package cn.obvalia.talk.module.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.databinding.FragmentMyServicerBinding;
import cn.obvalia.talk.module.my.operation.StudentOperation;
import cn.obvalia.talk.module.my.price.MyPriceActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.students.TalkedStudentsActivity;
import com.rendavel.teacher.afterclass.order.ServicerOrderActivity;
import com.rendavel.app.common.utils.StartProfile;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.checkupdate.CheckUpdateManagerWrapper;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.baselogic.utils.DebugHelper;
import com.obvalia.account.Account;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.image.PictureManagerImpl;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.talk.profile.account.IAccountProfile;
import com.obvalia.talk.profile.account.Privilege;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.Event;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.autosize.RendaVelAdapt;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

@Route(name = "老师端我的页面", path = "/talk/teacher/my/fragment")
public class ServicerMyFragment extends BaseFragment<FragmentMyServicerBinding>
        implements View.OnClickListener, Account.OnMemberInfoUpdateListener,
        IAccountProfile.OnProfileUpdateListener, RendaVelAdapt {
    /**
     * Stays null only when AppInstances has no servicer profile, and then initData returns false.
     */
    private ServerAccountProfile profile;

    /**
     * Shared account used for guest checks, user info and the member-info listener.
     */
    private Account account;

    /**
     * Prompts to set an avatar while the account has none; otherwise offers the profile-info text.
     */
    private void refreshProfileHint() {
        if (TextUtils.isEmpty(AppInstances.getAccount().getAvatar())) {
            dataBindingView.tvAction.setText(getString(R.string.my_activity_set_avatar));
        } else {
            dataBindingView.tvAction.setText(getString(R.string.account_info_profile));
        }
    }

    /**
     * Guests go to the login route with flags that start it in a new task if needed and reuse an
     * existing login screen, clearing anything above it. Returns true only for non-guest accounts,
     * so callers can skip navigation after a redirect.
     */
    private boolean checkLoggedIn() {
        if (AppInstances.getAccount().isGuest()) {
            ARouter.getInstance().build("/teacher_login/login/login")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .navigation();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Callback for requestInviteStudentRoute. A null or empty route hides the entry and its
     * divider; otherwise both are shown and a click opens that route.
     */
    private void bindRouteEntry(String route) {
        if (!TextUtils.isEmpty(route)) {
            dataBindingView.inviteStudentDivider.setVisibility(View.VISIBLE);
            dataBindingView.llInviteStudent.setVisibility(View.VISIBLE);
            dataBindingView.llInviteStudent.setOnClickListener(view -> routeToEntry(route, view));
        } else {
            dataBindingView.inviteStudentDivider.setVisibility(View.GONE);
            dataBindingView.llInviteStudent.setVisibility(View.GONE);
        }
    }

    /**
     * Callback for requestInviteStudentAward. With 500 and 20, the text is "+￥", then
     * formatYuan(500), then " and 20 pts".
     */
    private void refreshInviteStudentAward(int inviteAwardMoney, int inviteAwardPromotion) {
        dataBindingView.textInviteStudentAward.setText(String.format(Locale.getDefault(), "+￥%s and %d pts",
                FormatUtils.formatYuan(inviteAwardMoney), inviteAwardPromotion));
    }

    @SensorsDataInstrumented
    private void routeToEntry(String route, View view) {
        // The click is recorded only after the route is opened.
        RouterConstants.INSTANCE.openRoute(getActivity(), route, new Param());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSettingsClick(View view) {
        openSettings();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Besides opening settings, clears the badge both on the bar and in the update checker, so
     * later refreshUpdateBadge calls keep it hidden.
     */
    private void openSettings() {
        RouterConstants.INSTANCE.openRoute(getMActivity(), "/settings", new Param());
        if (dataBindingView.navigationBar != null) {
            dataBindingView.navigationBar.setRightBadgeVisible(false);
        }
        CheckUpdateManagerWrapper.getInstance().clearSettingBadge();
    }

    /**
     * Applies the same guest rule as checkLoggedIn, but signed-in users go to the account info
     * page.
     */
    private void openAccountInfo() {
        if (account.isGuest()) {
            ARouter.getInstance().build("/teacher_login/login/login")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .navigation();
        } else {
            ARouter.getInstance().build("/teacher_setting/teacher/account/info").navigation();
        }
    }

    private void openWebUrl(String url) {
        RouterConstants.INSTANCE.openWebUrl(getMActivity(), url, new Param());
    }

    /**
     * Needs account and profile from initData, since listeners are registered on them; initViews
     * calls it last. The two registrations here are undone in onDestroy.
     */
    private void bindClickListeners() {
        dataBindingView.vgUserInfo.setOnClickListener(this);
        dataBindingView.vgMyWallet.setOnClickListener(this);
        dataBindingView.vgTrainingRecord.setOnClickListener(this);
        dataBindingView.tvInvite.setOnClickListener(this);
        dataBindingView.vgMyPrice.setOnClickListener(this);
        dataBindingView.tvUseStandard.setOnClickListener(this);
        dataBindingView.vgMyStudents.setOnClickListener(this);
        dataBindingView.vgMyGroups.setOnClickListener(this);
        dataBindingView.pvAvatar.setOnClickListener(this);
        dataBindingView.vgAuditor.setOnClickListener(this);
        account.addMemberInfoUpdateListener(this);
        profile.addOnProfileUpdateListener(this);
        dataBindingView.llInviteRecord.setOnClickListener(this);
        dataBindingView.navigationBar.setOnRightViewClickListener(this::onSettingsClick);
    }

    // 在新版本有升级的情况下，显示红点
    private void refreshUpdateBadge() {
        // A pending update badge from the update checker decides whether the settings icon shows a
        // dot.
        boolean showBadge = CheckUpdateManagerWrapper.getInstance().hasSettingBadge();

        if (dataBindingView.navigationBar != null) {
            dataBindingView.navigationBar.setRightBadgeVisible(showBadge);
        }
    }

    /**
     * Does nothing without a profile. Balance uses two decimals: 12.5 shows as the balance label
     * followed by "￥12.50". The price line joins the price string, filled with the display price,
     * and the minute unit.
     */
    private void refreshStats() {
        if (profile == null) {
            return;
        }
        dataBindingView.tvMyStudent.setText(String.format(Locale.getDefault(), "%d", profile.getStudentCount()));
        dataBindingView.tvBalance.setText(String.format(Locale.getDefault(), "%s￥%.2f",
                getString(R.string.my_wallet_balance), profile.getBalance()));

        if (profile != null) {
            dataBindingView.tvPrice.setText(String.format(Locale.getDefault(), "%s%s",
                    getString(R.string.my_activity_my_price, profile.getDisplayStandardPrice()),
                    getString(R.string.minute)));

            dataBindingView.tvMyGroups.setText(String.format(Locale.getDefault(), "%d",
                    profile.getGroupCount()));
        }
        dataBindingView.tvTrainingRecord.setText(String.format(Locale.getDefault(), "%d",
                profile.getLessonRecordCount()));

    }

    /**
     * For guests the image is cleared with setImageResource(0) before the not-logged-in bitmap is
     * set. The ID line is only written when puid is non-empty, so otherwise it keeps its previous
     * text.
     */
    private void refreshUserInfo() {
        if (account.isGuest()) {
            dataBindingView.pvAvatar.setImageResource(0);
            dataBindingView.pvAvatar.setImageBitmap(PictureManagerImpl.getInstance().getResourceBitmap(getMActivity(), R.mipmap.avatar_no_login));
            dataBindingView.tvNickname.setText(getString(R.string.my_activity_to_login));
        } else {
            ImageLoadUtil.getImageLoader().displayCircleImage(account.getAvatar(), dataBindingView.pvAvatar, R.mipmap.default_avatar);
            dataBindingView.tvNickname.setText(account.getNickName());
            dataBindingView.tvNickname.setTextColor(getResources().getColor(R.color.text_color_22));
            if (!TextUtils.isEmpty(profile.getPuid())) {
                dataBindingView.tvUid.setText("ID:" + profile.getPuid());
            }
        }
    }


    /**
     * Profile changes refresh only the stats block.
     */
    @Override
    public void onProfileUpdated() {
        refreshStats();
    }

    /**
     * Account changes refresh only the avatar, nickname and ID.
     */
    @Override
    public void onMemberInfoUpdated() {
        refreshUserInfo();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_servicer;
    }

    /**
     * account and profile must be set here before initViews runs. Without a servicer profile this
     * returns false and nothing else happens.
     */
    @Override
    protected boolean initData() {
        account = AppInstances.getAccount();
        profile = AppInstances.getServicerAccountProfile();
        if (null == profile) {
            return false;
        }

        // a voice message saved to file is handed to the player
        File file = new File(VoicePlayer.getVoiceMessageFilePath());
        // A saved message file, when present, is posted on the default EventBus as a kStartPlay
        // event that carries the parsed message.
        if (file.exists()) {
            // The file is read as GBK; unreadable content only skips playback, and setup goes on.
            JSONObject object = FileEx.readJsonObject(file, "GBK");
            if (null != object) {
                Event evt = new Event(VoicePlayer.EventType.kStartPlay);
                evt.setData(new VoicePlayer.VoiceMessage().parseFromJson(object));
                EventBus.getDefault().post(evt);
            }
        }
        // Both requests return later; their callbacks fill the invite entry and its award text.
        StudentOperation.INSTANCE.requestInviteStudentRoute(getActivity(), account.getAccountIdNumber(), this::bindRouteEntry);
        StudentOperation.INSTANCE.requestInviteStudentAward(getActivity(), this::refreshInviteStudentAward);
        return true;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initViews() {
        // A non-empty environment label from DebugHelper is shown on the left of the navigation
        // bar.
        String identifier = new DebugHelper(getMActivity()).getEnvDescription();
        if (!TextUtils.isEmpty(identifier)) {
            if (dataBindingView.navigationBar != null) {
                dataBindingView.navigationBar.setLeftText(identifier);
            }
        }
        refreshUserInfo();
        refreshStats();
        // optBoolean gives false when the "reg_hongbao" key is missing, so the invite entries are
        // hidden by default. When enabled, the title comes from the online config for Chinese
        // locales and is fixed English otherwise.
        if (!OnlineConfig.getInstance().getConfig().optBoolean("reg_hongbao")) {
            dataBindingView.vgInvite.setVisibility(View.GONE);
            dataBindingView.llInviteRecord.setVisibility(View.GONE);
        } else {
            if (AndroidPlatformUtil.isChineseLanguage()) {
                dataBindingView.tvInvite.setText(OnlineConfig.getInstance().getConfig().optString("reg_hongbao_title"));
            } else {
                dataBindingView.tvInvite.setText("Recommend");
            }
        }

        refreshUpdateBadge();
        dataBindingView.tvMyStudent.setText(String.format(Locale.getDefault(), "%d",
                profile.getStudentCount()));
        dataBindingView.tvTrainingRecord.setText(String.format(Locale.getDefault(), "%d",
                profile.getLessonRecordCount()));

        // The auditor entry shows unless the privilege is kAuditThrough. Its red dot follows the
        // guideline badge and is cleared on the first click.
        if (profile != null
                && profile.getPrivilege() == Privilege.kAuditThrough) {
            dataBindingView.vgAuditor.setVisibility(View.GONE);
        } else {
            dataBindingView.vgAuditor.setVisibility(View.VISIBLE);

            if (CheckUpdateManagerWrapper.getInstance().hasGuideLineBadge()) {
                dataBindingView.auditorRedPoint.setVisibility(View.VISIBLE);
            } else {
                dataBindingView.auditorRedPoint.setVisibility(View.GONE);
            }
        }

        bindClickListeners();
    }

    @AutoClick
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        AutoClickHelper.onViewClick(v);

        // The click is recorded once at the end; branches that return early record it themselves
        // first.
        int viewId = v.getId();
        if (R.id.vgUserInfo == viewId) {
            openAccountInfo();
        } else if (R.id.vgMyWallet == viewId) {
            // The analytics event below is sent even when a guest is redirected to login.
            if (checkLoggedIn()) {
                Param param = new Param();
                RouterConstants.INSTANCE.openRoute(getMActivity(), "/wallet/activity/my", param);
            }
            UMAnalyticsHelper.onEvent(getMActivity(), "my_tab", "立即充值/账户充值 按钮点击");
        } else if (R.id.vgTrainingRecord == viewId) {
            if (checkLoggedIn()) {
                // Returning early still records the click, matching the tracking call at the end.
                if (profile == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                ServicerOrderActivity.Companion.start(getMActivity(), profile.waitingRecordCount());
            }
            UMAnalyticsHelper.onEvent(getMActivity(), "my_tab", "点击陪练记录");
        } else if (R.id.tvInvite == viewId) {
            if (checkLoggedIn()) {
                // The user id and app type fill format specifiers in the built bonus URL. The
                // channel query is appended before formatting, so it is part of the format string.
                openWebUrl(String.format(RendaVelAppUrlSuffix.kBonusUrl_T.buildUrl() + "?channel=30002",
                        AppInstances.getAccount().getUserId(),
                        AppInstanceHelper.getAppHelper().getAppType()));
            }
            UMAnalyticsHelper.onEvent(getMActivity(), "my_tab", "点击邀请好友得红包");
        } else if (R.id.vgMyPrice == viewId) {
            if (checkLoggedIn()) {
                MyPriceActivity.start(getMActivity());
            }
        } else if (R.id.tvUseStandard == viewId) {
            UMAnalyticsHelper.onEvent(getMActivity(), "my_tab", "点击使用规范");
            openWebUrl(RendaVelAppUrlSuffix.kTeacherFAQ.buildUrl() + profile.getTeacherType());
        } else if (R.id.vgAuditor == viewId) {
            openWebUrl(RendaVelAppUrlSuffix.kAuditorGuide.buildUrl());
            if (dataBindingView.auditorRedPoint.getVisibility() == View.VISIBLE) {
                dataBindingView.auditorRedPoint.setVisibility(View.GONE);
                CheckUpdateManagerWrapper.getInstance().clearGuideLineBadge();
            }
        } else if (R.id.pvAvatar == viewId) {
            // Builds a MemberInfo for the user's own account, passing the avatar for both image
            // arguments, and opens that profile.
            MemberInfo member = new MemberInfo(
                    account.getAccountIdNumber(), account.getNickName(), account.getAvatar(), account.getAvatar(),
                    BaseApp.getPlatformType());
            StartProfile.startProfile(getMActivity(), member);
        } else if (R.id.vgMyStudents == viewId) {
            UMAnalyticsHelper.onEvent(getMActivity(), "my_tab", "点击我的学生");
            TalkedStudentsActivity.start(getMActivity(), account.getAccountIdNumber(), profile.getStudentCount());
        } else if (R.id.vgMyGroups == viewId) {
            if (profile == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The group count travels as the "count" extra to the groups screen.
            ARouter.getInstance().build("/message/activity/groups/my").withInt("count", profile.getGroupCount())
                    .navigation(getMActivity());
        } else if (R.id.llInviteRecord == viewId) {
            UMAnalyticsHelper.onEvent(getMActivity(), "my_tab", "我邀请的好友点击");
            openWebUrl(RendaVelAppUrlSuffix.kInviteRecord_T.buildUrl());
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops account callbacks from reaching this fragment after it is destroyed.
        account.removeMemberInfoUpdateListener(this);
        if (profile != null) {
            profile.removeOnProfileUpdateListener(this);
        }
    }

    @Override
    public void onEventMainThread(@NonNull Event event) {
        super.onEventMainThread(event);
        // Only app update status events change the settings badge.
        if (CheckUpdateManagerWrapper.EventType.kAppUpdateStatus == event.getType()) {
            refreshUpdateBadge();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for fresh profile data on each resume. This method itself only redraws the avatar
        // prompt; stat text is updated by onProfileUpdated.
        profile.requestProfile();
        refreshProfileHint();
    }
}
