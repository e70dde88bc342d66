/*
 * Builds the settings screen: it shows account details, the stored app switches and rows that
 * depend on channel and device, and sends taps to other screens, dialogs or the view model.
 * initData runs first: it reads the account, gets the view model, sets the binding, observes three
 * view-model values, asks for a status refresh, and binds the per-widget click listeners.
 * initViews then chooses which rows are visible and sets each switch from its stored value.
 * loadData fills in the inviter row. onResume refreshes the language, update and phone rows. Every
 * view access depends on the binding that initViewModel assigns.
 */
package com.obvalia.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.chat.ChatManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.Account;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.account.profile.ServerAccountProfile;
import com.obvalia.baselogic.arse.InterStudentHelper;
import com.obvalia.baselogic.arse.PackageHelper;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.base.BaseAppHelper;
import com.obvalia.baselogic.constants.BaseSPConstants;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg;
import com.obvalia.baselogic.popup.dialog.SimpleAlert;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.utils.ClipboardUtil;
import com.obvalia.baselogic.utils.LocalPictureSelectUtils;
import com.obvalia.baselogic.utils.manage.PadManager;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.settings.databinding.FragmentSettingBinding;
import com.obvalia.settings.dialog.ClassRoomResourceTester;
import com.obvalia.settings.inviter.InviterOperation;
import com.obvalia.settings.inviter.SetInviterActivity;
import com.obvalia.talk.baseservice.language.Language;
import com.obvalia.talk.baseservice.query.ServerUrlUtil;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.util.PhoneNumberUtil;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.dialog.EyeProtectionDlg;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.Util;
import com.obvalia.utils.dialog.SDAlertDlg;
import com.obvalia.utils.storage.AppKeyValueStore;

import java.util.Objects;

/**
 * Registered with ARouter under this path, so other modules can build it by path instead of
 * referring to the class.
 */
@Route(path = "/rendavel_settings/set/fragment")
public class SettingFragment extends BaseFragment<FragmentSettingBinding>
        implements View.OnClickListener {

    /**
     * Taken from AccountHelper in initData; read by refreshPhoneText, onPhoneNumberClick and the
     * email row in initViews.
     */
    private Account account;
    /**
     * Obtained in initViewModel; its observed values drive the status, classroom and advanced
     * rows, and it also handles logout and update checks.
     */
    private SettingViewModel viewModel;
    /**
     * The same object as getDataBindingView(), assigned in initViewModel; it is null until then,
     * so each handler below relies on initData having run.
     */
    private FragmentSettingBinding binding;
    /**
     * Counts taps on the nav bar's right text. It is never reset, so once the threshold is reached
     * every later tap opens the tester again.
     */
    private int clickCount = 0;

    /**
     * 显示退出登录确认对话框
     */
    private void showLogoutDialog() {
        // The title is empty. The callback acts only on confirmation, and it logs the logout event
        // before calling viewModel.logout.
        SDAlertDlg alert = SDAlertDlg.createAndShow("", getString(R.string.logout_tip), getActivity(),
                isConfirmed -> {
                    if (isConfirmed) {
                        TKLog.logNamedParam("logout", new Param());
                        viewModel.logout();
                    }
                });

        // The result of createAndShow is checked because it may return no dialog. When a dialog
        // exists, taps outside it do not dismiss it, so the user must pick an answer.
        if (alert != null) {
            alert.setCancelOnBlankTouch(false);
        }
    }

    /**
     * 刷新手机号显示文本和颜色
     */
    private void refreshPhoneText() {
        // TextUtils.isEmpty treats null as empty, so a missing phone shows the unbound text and
        // color. Otherwise the masked number is shown. onResume calls this, so the row updates
        // after the user returns from the phone screens.
        if (TextUtils.isEmpty(account.getPhone())) {
            binding.tvPhoneNumber.setText(getString(R.string.phone_not_bound));
            binding.tvPhoneNumber.setTextColor(getResources().getColor(R.color.phone_unbound_text));
        } else {
            binding.tvPhoneNumber.setText(PhoneNumberUtil.Companion.maskPhoneNumber(account.getPhone()));
            binding.tvPhoneNumber.setTextColor(getResources().getColor(R.color.phone_bound_text));
        }
    }

    /**
     * Only tablets (per BaseApp) show the status row. On phones the row keeps whatever visibility
     * the layout gives it.
     */
    private void updateAccountStatusView(Boolean isNewTeachConfig) {
        if (BaseApp.isTablet()) {
            binding.vgStatus.setVisibility(View.VISIBLE);
            binding.tvStatus.setText(isNewTeachConfig ? getString(R.string.status_on) : getString(R.string.status_off));
        }
    }

    /**
     * When classrooms are enabled, the video switch is shown and set from its stored value, which
     * defaults to true. The orientation row is shown only on tablets (per AndroidPlatformUtil) and
     * defaults to false. When classrooms are disabled, both rows are hidden.
     */
    private void updateClassRoomViews(Boolean mClassRoomEnable) {
        if (mClassRoomEnable) {
            binding.vgClassRoomVideo.setVisibility(View.VISIBLE);
            binding.switchClassRoomVideo.setChecked(
                    AppKeyValueStore.getBooleanWithDefault("class_room_video_default_open", true));
            if (AndroidPlatformUtil.isTablet(getContext())) {
                binding.vgClassRoomOrientation.setVisibility(View.VISIBLE);
                binding.switchClassRoomOrientation.setChecked(AppKeyValueStore.getBooleanWithDefault("class_room_orientation_default_open", false));
            }
        } else {
            binding.vgClassRoomVideo.setVisibility(View.GONE);
            binding.vgClassRoomOrientation.setVisibility(View.GONE);
        }
    }

    private void setAdvancedVisible(Boolean visible) {
        if (visible) {
            binding.vgAdvanced.setVisibility(View.VISIBLE);
        } else {
            binding.vgAdvanced.setVisibility(View.GONE);
        }
    }

    /**
     * 复制信息长按回调
     * @param v 被点击的视图
     * @return 是否消费事件
     */
    private boolean onCopyInfoLongClick(View v) {
        // Copies the whole debug text. It returns false, so the long click is not reported as
        // consumed.
        ClipboardUtil.copyText(getActivity(), binding.tvDebugInfo.getText());
        return false;
    }

    /**
     * 测试按钮点击回调
     * @param v 被点击的视图
     */
    private void onTestButtonClick(View v) {
        clickCount++;
        // Production needs 8 taps and other environments need 1. For example, in production taps
        // one to seven only raise the counter; the eighth logs the event, opens the tester dialog
        // and reveals the debug info.
        int target = ServerUrlUtil.INSTANCE.isProduction() ? 8 : 1;
        if (clickCount >= target) {
            TKLog.logNamedParam("TestResourceOccurred", null);
            new ClassRoomResourceTester().showTesterDialog(getActivity());
            binding.tvDebugInfo.setVisibility(View.VISIBLE);
            // Six labeled lines, each followed by the platform line separator: user id, device id
            // and channel, then three build strings read from resources.
            binding.tvDebugInfo.setText(
                    "UserId:" + AccountImpl.getImpl().getUserId()
                            + System.lineSeparator()
                    + "DeviceId:" + AndroidPlatformUtil.getDeviceId(getActivity())
                            + System.lineSeparator()
                            + "Channel:" + PackageHelper.Companion.getInstance().getChannel()
                            + System.lineSeparator()
                    + "GitSHA:" + getResources().getString(R.string.git_sha)
                            + System.lineSeparator()
                    + "buildTime:" + getResources().getString(R.string.build_time)
                            + System.lineSeparator()
                    + "gitBranch:" + getResources().getString(R.string.git_branch)
                            + System.lineSeparator()
            );
            // The copy-on-long-press listener is attached only after the debug text has been
            // filled in.
            binding.tvDebugInfo.setOnLongClickListener(v1 -> onCopyInfoLongClick(v1));
        }
    }

    /**
     * 返回按钮点击回调
     * @param v 被点击的视图
     */
    private void onBackClick(View v) {
        // Prefers the fragment transactor's back step, with -1 and no data. If there is no
        // transactor, it falls back to the activity's back press. With neither, nothing happens.
        if (getMFragmentTransactor() != null) {
            getMFragmentTransactor().transactBack(-1, null);
        } else if (getMActivity() != null) {
            getMActivity().onBackPressed();
        }
    }

    /**
     * 邀请人点击回调
     * @param memberInfo 成员信息
     * @param v 被点击的视图
     */
    private void onInviterClick(MemberInfo memberInfo, View v) {
        // Resolves the profile service by route path and casts it. This is the click target set in
        // onActivityResult after an inviter is chosen.
        ProfileService service = (ProfileService) ARouter.getInstance()
                .build("/app_common/service/profile")
                .navigation();
        service.openMemberProfile(getActivity(), memberInfo);
    }

    /**
     * 家长检查点击回调
     * @param v 被点击的视图
     */
    private void onParentCheckClick(View v) {
        // The switch itself is not changed here. onParentCheckResult sets it once the dialog
        // reports a result.
        new ParentCheckDlg().showDialog(getActivity(), false,
                value -> onParentCheckResult(value));
    }

    /**
     * 护眼点击回调
     * @param v 被点击的视图
     */
    private void onEyeProtectionClick(View v) {
        // The stored flag decides the direction. When turning off, the eye-protection dialog is
        // dismissed before the switch is unchecked. When turning on, the switch is checked and
        // then getOrCreate is called.
        if (BaseSPConstants.INSTANCE.isEyeProtectionOpen()) {
            BaseSPConstants.INSTANCE.setEyeProtectionOpen(false);
            EyeProtectionDlg.Companion.dismiss(getActivity());
            binding.switchEyeProtection.setChecked(false);
        } else {
            BaseSPConstants.INSTANCE.setEyeProtectionOpen(true);
            binding.switchEyeProtection.setChecked(true);
            EyeProtectionDlg.Companion.getOrCreate(getActivity());
        }
    }

    /**
     * 延迟启动页面
     * @param targetClass 目标Activity类
     */
    private void launchActivityDelayed(Class targetClass) {
        // Passes the target class and 500 ms to restartApp. It is reached only from the Handler
        // post in onPadModeConfirmed.
        AndroidPlatformUtil.restartApp(getActivity(), targetClass, 500L);
    }

    /**
     * 平板模式确认回调
     * @param simpleAlertStatus 弹窗状态
     */
    private void onPadModeConfirmed(SimpleAlert.SimpleAlertStatus simpleAlertStatus) {
        // On confirm, pad mode is flipped in PadManager and the switch is made to match. The
        // settings route class is then resolved and a relaunch is posted after 1000 ms. On any
        // other status, the switch is reset to the current pad mode, undoing the state the tap
        // left.
        if (simpleAlertStatus == SimpleAlert.SimpleAlertStatus.kConfirm) {
            if (PadManager.Companion.getInstance().isPadMode()) {
                binding.switchPadMode.setChecked(false);
                PadManager.Companion.getInstance().disablePadMode();
            } else {
                binding.switchPadMode.setChecked(true);
                PadManager.Companion.getInstance().enablePadMode();
            }

            try {
                // If the route string is not a loadable class name, Class.forName throws. The
                // exception is printed, pad mode stays changed, and no relaunch is posted.
                Class mainActivityClass = Class.forName(BaseAppHelper.instance.getSettingsRoute());
                // new Handler() with no arguments uses the current thread's Looper, here the one
                // delivering the dialog callback.
                new Handler().postDelayed(() -> launchActivityDelayed(mainActivityClass), 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            binding.switchPadMode.setChecked(PadManager.Companion.getInstance().isPadMode());
        }
    }

    /**
     * 平板模式点击回调
     * @param v 被点击的视图
     */
    private void onPadModeClick(View v) {
        // Pad mode changes only through the confirmation dialog, because confirming also
        // relaunches through onPadModeConfirmed.
        new SimpleAlert.Builder(getActivity())
                .setMessage(getString(R.string.pad_mode_switch_tip))
                .setNegativeText(getString(getContext(), R.string.cancel))
                .setConfirmText(getString(getContext(), R.string.confirm))
                .setListener(simpleAlertStatus -> onPadModeConfirmed(simpleAlertStatus))
                .show();
    }

    /**
     * 切换 Firebase 开关
     * @param v 被点击的视图
     */
    private void toggleFirebaseSwitch(View v) {
        // Default true: on a fresh store the first tap writes false and unchecks the switch. Like
        // the other toggles, each branch sets the switch explicitly, so it always ends up matching
        // the stored flag.
        if (AppKeyValueStore.getBooleanWithDefault("open_fire_base", true)) {
            AppKeyValueStore.putBoolean("open_fire_base", false);
            binding.switchFirebase.setChecked(false);
        } else {
            AppKeyValueStore.putBoolean("open_fire_base", true);
            binding.switchFirebase.setChecked(true);
        }
    }

    /**
     * 切换课堂视频开关
     * @param v 被点击的视图
     */
    private void toggleClassRoomVideo(View v) {
        // Uses the same key and default (true) as updateClassRoomViews, so the first tap turns
        // video off.
        if (AppKeyValueStore.getBooleanWithDefault("class_room_video_default_open", true)) {
            AppKeyValueStore.putBoolean("class_room_video_default_open", false);
            binding.switchClassRoomVideo.setChecked(false);
        } else {
            AppKeyValueStore.putBoolean("class_room_video_default_open", true);
            binding.switchClassRoomVideo.setChecked(true);
        }
    }

    /**
     * Default false, matching updateClassRoomViews, so the first tap stores true and checks the
     * switch.
     */
    private void toggleClassRoomOrientation(View v) {
        if (AppKeyValueStore.getBooleanWithDefault("class_room_orientation_default_open", false)) {
            AppKeyValueStore.putBoolean("class_room_orientation_default_open", false);
            binding.switchClassRoomOrientation.setChecked(false);
        } else {
            AppKeyValueStore.putBoolean("class_room_orientation_default_open", true);
            binding.switchClassRoomOrientation.setChecked(true);
        }
    }

    private void onCustomerServiceClick(View view) {
        // Reports an analytics event with this row's element id, then opens the dial route with a
        // fixed phone number and display name.
        UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false,
                2,
                Util.toJsonString("refer_url", "unknown"),
                "1.2_A608522_page.2_Default_area.2_A608526_ele");
        Param param = new Param();
        param.put("phone", "4000000000");
        param.put("name", "客服");
        RouterConstants.INSTANCE.openRoute(getMActivity(),
                "/media/dial/phone", param);
    }

    private void onRefundClick(View view) {
        // Reports an analytics event with the refund element id. The refund URL then opens through
        // the transactor if there is one; otherwise it opens as a web URL through RouterConstants.
        UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false,
                2,
                Util.toJsonString("refer_url", "unknown"),
                "1.2_A608522_page.2_Default_area.2_A608523_ele");
        if (getMFragmentTransactor() != null) {
            getMFragmentTransactor()
                    .transactActivity(RendaVelAppUrlSuffix.kRefundCharge.buildUrl(), new Param());
        } else {
            RouterConstants.INSTANCE.openWebUrl(getMActivity(),
                    RendaVelAppUrlSuffix.kRefundCharge.buildUrl(),
                    new Param()
                    );
        }
    }

    /**
     * 本地图片选择开关点击回调
     * @param v 被点击的视图
     */
    private void onLocalPictureSwitchClick(View v) {
        // Reads the current preference and writes its inverse. initViews sets the initial switch
        // state from the same getter.
        if (LocalPictureSelectUtils.INSTANCE.isLocalPickerPreferred()) {
            LocalPictureSelectUtils.INSTANCE.setUseLocalPicker(false);
            binding.switchLocalPicture.setChecked(false);
        } else {
            LocalPictureSelectUtils.INSTANCE.setUseLocalPicker(true);
            binding.switchLocalPicture.setChecked(true);
        }
    }

    /**
     * 手机号点击回调
     * @param v 被点击的视图
     */
    private void onPhoneNumberClick(View v) {
        // Picks one of four routes. With no phone, it opens the bind screen; with a phone, it
        // opens the verification-code screen. Tablets and the teacher app use the teacher paths.
        // For example, a phone user with no number gets the junior bind page with success_to_main
        // set to false.
        if (TextUtils.isEmpty(account.getPhone())) {
            if (BaseApp.isTablet() || BaseApp.isTeacherApp()) {
                ARouter.getInstance().build("/teacher_setting/setting/phonenumber")
                        .navigation();
            } else {
                ARouter.getInstance().build("/junior_setting/phonenumber")
                        .withBoolean("success_to_main", false)
                        .navigation();
            }
        } else {
            if (BaseApp.isTablet() || BaseApp.isTeacherApp()) {
                ARouter.getInstance().build("/teacher_setting/phonenumber/vcode")
                        .navigation();
            } else {
                ARouter.getInstance().build("/junior_setting/phonenumber/vcode")
                        .navigation();
            }
        }
    }

    /**
     * 震动开关点击回调
     * @param v 被点击的视图
     */
    private void toggleVibrate(View v) {
        // Default true, matching initViews, so the first tap turns vibration off.
        if (AppKeyValueStore.getBooleanWithDefault("vibrate_settings", true)) {
            AppKeyValueStore.putBoolean("vibrate_settings", false);
            binding.switchVibrate.setChecked(false);
        } else {
            AppKeyValueStore.putBoolean("vibrate_settings", true);
            binding.switchVibrate.setChecked(true);
        }
    }

    /**
     * 家长检查结果回调
     * @param authResult 检查结果，为 0 时切换开关，否则恢复开关状态
     */
    private void onParentCheckResult(int authResult) {
        // Result 0 toggles the stored flag. Its default is true, so the first successful check
        // turns it off. Any other result only restores the switch to the stored value.
        if (0 == authResult) {
            if (AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)) {
                AppKeyValueStore.putBoolean("open_parent_check", false);
                binding.switchParentCheck.setChecked(false);
            } else {
                AppKeyValueStore.putBoolean("open_parent_check", true);
                binding.switchParentCheck.setChecked(true);
            }
        } else {
            binding.switchParentCheck.setChecked(
                    AppKeyValueStore.getBooleanWithDefault("open_parent_check", true));
        }
    }

    /**
     * Used by initViews. vgInstanceFlagOff, which reads the same flag directly, is always its
     * inverse.
     */
    private boolean isInstanceFlagOn() {
        return AppInstanceHelper.getInstance().isFlagEnabled();
    }


    public void initViewModel() {
        // Observers are registered with this fragment as the lifecycle owner. Each value is passed
        // straight to the matching update method.
        viewModel = RendaVelViewModel.Companion.get(requireActivity().getApplication(),
                requireActivity(), SettingViewModel.class, getActivity());
        this.binding = getDataBindingView();
        // onClick is reached through the layout's click listener set here. The ids it handles are
        // not among those bound in bindClickListeners.
        binding.setClickListener(this);

        viewModel.getAccountStatus().observe(this, aBoolean -> updateAccountStatusView(aBoolean));
        viewModel.getClassRoomEnable().observe(this, aBoolean -> updateClassRoomViews(aBoolean));
        viewModel.getAdvancedVisible().observe(this, aBoolean -> setAdvancedVisible(aBoolean));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_setting;
    }

    @Override
    public View getNavBar() {
        // Reads the dataBindingView field directly; it is the same object that initViewModel
        // stores in binding.
        return dataBindingView.navBar;
    }

    @Override
    protected boolean initData() {
        // The order matters. The account is read before anything uses it, initViewModel sets
        // binding before refreshStatus and the listeners need it, and refreshStatus triggers the
        // three observed values.
        account = AccountHelper.instance.getAccount();
        initViewModel();
        viewModel.refreshStatus();
        bindClickListeners();
        return true;
    }

    @Override
    protected void initViews() {
        // Visible only when both hold. For example, a tablet on SDK 33 shows the row, while a
        // tablet on SDK 32 or a phone on SDK 34 hides it.
        binding.vgApi33Tablet.setVisibility((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                && BaseApp.isTablet() ? View.VISIBLE : View.GONE);
        binding.switchLocalPicture.setChecked(LocalPictureSelectUtils.INSTANCE.isLocalPickerPreferred());
        binding.tvVersion.setText(Util.getVersionName(getMActivity()));

        // On the regular channel, the channel rows are shown first and then overridden for company
        // accounts. The Entry and Only rows set visible just above are decided by the later lines.
        // A company account is one that the helper or the instance marks as company.
        if (BaseApp.isRegularChannel()) {
            // The CN tablet item appears only for this SDK app id; otherwise it keeps its layout
            // visibility.
            if (Objects.equals(BaseApp.getInstance().getSdkAppId(), "palfih-cn")) {
                binding.vgCnTabletItem.setVisibility(View.VISIBLE);
            }

            // This row is looked up by id from the root view instead of through a binding field.
            getDataBindingView().getRoot().findViewById(R.id.vg_regular_channel_item).setVisibility(View.VISIBLE);

            binding.vgGooglePlayOnly.setVisibility(View.GONE);
            binding.vgRegularChannelOnly.setVisibility(View.VISIBLE);
            binding.vgRegularChannelExtra.setVisibility(View.VISIBLE);
            binding.vgPersonalAccountOnly.setVisibility(View.VISIBLE);
            binding.vgPersonalAccountEntry.setVisibility(View.VISIBLE);

            // 企业账号隐藏的项目
            InterStudentHelper helper = InterStudentHelper.instance;
            boolean companyAccount = helper.isCompanyAccount() || AppInstanceHelper.getInstance().isCompanyInstance();
            binding.vgPersonalAccountEntry.setVisibility(companyAccount ? View.GONE : View.VISIBLE);
            binding.vgCustomerService.setVisibility(companyAccount ? View.GONE : View.VISIBLE);
            binding.vgPersonalAccountItem.setVisibility(companyAccount ? View.GONE : View.VISIBLE);
            binding.vgPersonalAccountRow.setVisibility(companyAccount ? View.GONE : View.VISIBLE);
            binding.vgPersonalAccountOnly.setVisibility(companyAccount ? View.GONE : View.VISIBLE);
            // Email accounts hide the phone row and show the email row.
            binding.vgPhoneNumber.setVisibility(helper.isEmailAccount() ?
                    View.GONE : View.VISIBLE);
            binding.vgRefund.setVisibility(companyAccount ? View.GONE : View.VISIBLE);
            binding.vgPersonalAccountFooter.setVisibility(companyAccount ? View.GONE : View.VISIBLE);
            binding.vgInstanceFlagOff.setVisibility(AppInstanceHelper.getInstance().isFlagEnabled() ? View.GONE : View.VISIBLE);
            binding.vgEmail.setVisibility(helper.isEmailAccount() ? View.VISIBLE : View.GONE);

            // The email text is set only for email accounts with a non-empty email; otherwise the
            // layout's default text remains.
            if (helper.isEmailAccount() && !TextUtils.isEmpty(account.getEmail())) {
                binding.tvEmail.setText(account.getEmail());
            }

            // The tablet debug row needs both a tablet and log level 2.
            if (AndroidPlatformUtil.isTablet(getContext()) && BaseApp.getInstance().getLogLevel() == 2) {
                binding.vgTabletDebug.setVisibility(View.VISIBLE);
            }
            binding.vgTabletProfileItem.setVisibility(View.GONE);
            binding.vgInstanceFlagOn.setVisibility(isInstanceFlagOn() ? View.VISIBLE : View.GONE);
        } else {
            // On other channels, Google Play rows are hidden unless this is the Google Play
            // channel. Refund and customer service are hidden, so their listeners cannot be
            // reached.
            if (!BaseApp.isGooglePlayChannel()) {
                binding.vgGooglePlayOnly.setVisibility(View.GONE);
            }

            binding.vgPersonalAccountEntry.setVisibility(View.GONE);
            // On tablets, the tablet rows are shown and the profile item is hidden only when the
            // server profile is restricted.
            if (BaseApp.isTablet()) {
                binding.vgCnTabletItem.setVisibility(View.VISIBLE);
                binding.vgTabletOnly.setVisibility(View.VISIBLE);
                binding.tvTabletItemTitle.setText(getString(R.string.tablet_item_title));
                binding.vgTabletProfileItem.setVisibility(ServerAccountProfile.getInstance().isRestricted()
                        ? View.GONE : View.VISIBLE);
            } else {
                binding.vgTabletOnly.setVisibility(View.GONE);
                binding.vgTabletProfileItem.setVisibility(View.GONE);
            }

            binding.vgRegularChannelRow.setVisibility(View.GONE);
            binding.vgRefund.setVisibility(View.GONE);
            binding.vgRegularChannelEntry.setVisibility(View.GONE);
            binding.vgCustomerService.setVisibility(View.GONE);
        }

        // Each switch is set from the same key and default that its toggle reads, so the first tap
        // always flips what is shown.
        binding.switchVibrate.setChecked(AppKeyValueStore.getBooleanWithDefault("vibrate_settings", true));
        binding.switchFirebase.setChecked(AppKeyValueStore.getBooleanWithDefault("open_fire_base", true));
        binding.switchParentCheck.setChecked(AppKeyValueStore.getBooleanWithDefault("open_parent_check", true));
        binding.switchEyeProtection.setChecked(BaseSPConstants.INSTANCE.isEyeProtectionOpen());
        binding.switchPadMode.setChecked(PadManager.Companion.getInstance().isPadMode());

        // In production the right text is only spaces but stays tappable. Either way, taps count
        // toward the threshold in onTestButtonClick.
        binding.navBar.setRightText(ServerUrlUtil.INSTANCE.isProduction() ?
                "      " : "测试按钮");
        binding.navBar.setOnRightTextClick(v -> onTestButtonClick(v));
        binding.navBar.setBackViewClickListener(v -> onBackClick(v));
    }

    @Override
    protected void loadData() {
        // onError does nothing, so a failed lookup leaves the row as the layout gives it.
        InviterOperation.getInviter(this, new InviterOperation.OnGetInviterListener() {
            @Override
            public void onSuccess(MemberInfo memberInfo) {
                // With no inviter, tablets offer setting one, using request code 1000, which
                // onActivityResult handles. Phones show the no-inviter text, drop the click
                // listener, and clear all four compound drawables with zeros.
                if (memberInfo == null) {
                    if (BaseApp.isTablet()) {
                        binding.tvInviter.setText(getString(R.string.set_inviter));
                        binding.tvInviter.setOnClickListener(v -> openSetInviter(v));
                    } else {
                        binding.tvInviter.setText(getString(R.string.no_inviter));
                        binding.tvInviter.setOnClickListener(null);
                        binding.tvInviter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                } else {
                    binding.tvInviter.setText(memberInfo.getDisplayName());
                    binding.tvInviter.setOnClickListener(v -> openInviterProfile(memberInfo, v));
                }
            }

            @Override
            public void onError(String msg) {
            }

            private void openSetInviter(View view) {
                SetInviterActivity.start(getActivity(), 1000);
            }

            // Duplicates onInviterClick, but within the listener.
            private void openInviterProfile(MemberInfo memberInfo, View view){
                ProfileService service = (ProfileService) ARouter.getInstance()
                        .build("/app_common/service/profile")
                        .navigation();
                service.openMemberProfile(getActivity(), memberInfo);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 1000 is handled. The chosen MemberInfo is read from
        // the "member_info" extra, and when present the row text and click target are updated.
        if (android.app.Activity.RESULT_OK == resultCode) {
            if (1000 == requestCode) {
                MemberInfo memberInfo = (MemberInfo) data.getSerializableExtra("member_info");
                if (null != memberInfo) {
                    binding.tvInviter.setText(memberInfo.getDisplayName());
                    binding.tvInviter.setOnClickListener(v -> onInviterClick(memberInfo, v));
                }
            }
        }
    }

    /**
     * 绑定所有点击监听器
     */
    private void bindClickListeners() {
        // Called from initData after binding is set. Each switch or row goes to its own private
        // handler.
        binding.switchLocalPicture.setOnClickListener(v -> onLocalPictureSwitchClick(v));
        binding.vgPhoneNumber.setOnClickListener(v -> onPhoneNumberClick(v));
        binding.switchVibrate.setOnClickListener(v -> toggleVibrate(v));
        binding.switchParentCheck.setOnClickListener(v -> onParentCheckClick(v));
        binding.switchEyeProtection.setOnClickListener(v -> onEyeProtectionClick(v));
        binding.switchPadMode.setOnClickListener(v -> onPadModeClick(v));
        binding.switchFirebase.setOnClickListener(v -> toggleFirebaseSwitch(v));
        binding.switchClassRoomVideo.setOnClickListener(v -> toggleClassRoomVideo(v));
        binding.switchClassRoomOrientation.setOnClickListener(v -> toggleClassRoomOrientation(v));
        binding.vgCustomerService.setOnClickListener(v -> onCustomerServiceClick(v));
        binding.vgRefund.setOnClickListener(v -> onRefundClick(v));
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id. The language screens fall back to ARouter navigation when there is
        // no transactor, but most transactor-only branches do nothing without one.
        if (R.id.vg_change_language == v.getId()) {
            if (getMFragmentTransactor() != null) {
                getMFragmentTransactor()
                        .transactActivity("/rendavel_settings/change_language", new Param());
            } else {
                ARouter.getInstance().build("/rendavel_settings/change_language").navigation();
            }
        } else if (R.id.vg_service_certificate == v.getId()) {
            RouterConstants.INSTANCE.openRoute(getActivity(),
                    RendaVelAppUrlSuffix.kServiceCertificate.buildUrl(),
                    new Param());
        } else if (R.id.vg_rate_app == v.getId()) {
            UMAnalyticsHelper.onEventGlobal("Open_Market", "儿童设置打开市场去评论");
            AndroidPlatformUtil.rateApp(getActivity());
        } else if (R.id.vg_check_update == v.getId()) {
            viewModel.checkForUpdate(getActivity());
        } else if (R.id.bn_logout == v.getId()) {
            showLogoutDialog();
        } else if (R.id.vg_free_talk_video == v.getId()) {
            viewModel.openFreeTalkVideo(getActivity());
        } else if (R.id.vg_trans_language == v.getId()) {
            if (getMFragmentTransactor() != null) {
                getMFragmentTransactor()
                        .transactActivity("/rendavel_settings/trans/language", new Param());
            } else {
                ARouter.getInstance().build("/rendavel_settings/trans/language").navigation();
            }
        } else if (R.id.vg_business_cooperation == v.getId()) {
            if (getMFragmentTransactor() != null) {
                getMFragmentTransactor()
                        .transactActivity(RendaVelAppUrlSuffix.kBusinessCooperation.buildUrl(), new Param());
            }
        } else if (R.id.vg_user_agreement == v.getId()) {
            if (getMFragmentTransactor() != null) {
                getMFragmentTransactor()
                        .transactActivity(RendaVelAppUrlSuffix.kUserAgreement.buildUrl(), new Param());
            }
        } else if (R.id.vg_clear_messages == v.getId()) {
            new SimpleAlert.Builder(getActivity())
                    .setMessage(getString(R.string.clear_messages_tip))
                    .setListener(status -> {
                        if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
                            // Runs only after confirmation: it removes messages older than 60
                            // days, then shows a long toast.
                            ChatManager.getInstance().cleanMessagesBeforeDays(60);
                            RendavelToastUtils.instance.showLongRes(R.string.clear_messages_done);
                        }
                    })
                    .show();
        } else if (R.id.vg_business_license == v.getId()) {
            if (getMFragmentTransactor() != null) {
                getMFragmentTransactor()
                        .transactActivity(RendaVelAppUrlSuffix.kBusinessLicense.buildUrl(),
                                new Param());
            }
        } else if (R.id.vg_privacy_list == v.getId()) {
            // Tablets open the teacher privacy list and others open the user list. Both need a
            // transactor.
            if (BaseApp.isTablet()) {
                if (getMFragmentTransactor() != null) {
                    getMFragmentTransactor()
                            .transactActivity(
                                    RendaVelAppUrlSuffix.kUserTeacherPrivacyList.buildUrl(),
                                    new Param());
                }
            } else {
                if (getMFragmentTransactor() != null) {
                    getMFragmentTransactor()
                            .transactActivity(RendaVelAppUrlSuffix.kUserPrivacyList.buildUrl(),
                                    new Param());
                }
            }
        } else if (R.id.vg_cancel_account == v.getId()) {
            if (getMFragmentTransactor() != null) {
                getMFragmentTransactor()
                        .transactActivity("/rendavel_settings/cancelaccount", new Param());
            }
        } else if (R.id.vg_universal == v.getId()) {
            ARouter.getInstance()
                    .build("/rendavel_settings/universal")
                    .navigation();
        } else if (R.id.vg_notification_switch == v.getId()) {
            UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false,
                    2,
                    Util.toJsonString("refer_url", "unknown"),
                    "1.2_A608522_page.2_Default_area.2_A608525_ele");
            if (getMFragmentTransactor() != null) {
                getMFragmentTransactor()
                        .transactActivity(RendaVelAppUrlSuffix.kNotificationSwith.buildUrl(), new Param());
            }
        } else if (R.id.vg_media_player_select == v.getId()) {
            if (getMFragmentTransactor() != null) {
                getMFragmentTransactor()
                        .transactActivity("/rendavel_settings/activity/media/player/select", new Param());
            }
        } else if (R.id.vg_service_ping == v.getId()) {
            // Shows a progress indicator, then opens the ping route, only while an activity is
            // attached.
            if (null != getActivity()) {
                XCProgressHUD.show(getActivity());
                RouterConstants.INSTANCE.openRoute(getActivity(), "/rendavel_settings/service/ping", new Param());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null language shows empty text. The update check and phone row then refresh on every
        // resume, so changes made on other screens appear here.
        if (null != Language.load()) {
            binding.tvLanguage.setText(Language.load().getName());
        } else {
            binding.tvLanguage.setText("");
        }
        viewModel.checkUpdate();
        refreshPhoneText();
    }
}
