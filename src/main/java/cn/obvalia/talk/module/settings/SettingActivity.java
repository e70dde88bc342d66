/*
 * Builds the settings screen through data binding and keeps each on/off option as a boolean in the
 * app preferences. Each preference key is read with the same default when the switch is first set
 * and when it is toggled. Three flags from SettingViewModel drive the call-mode row, the
 * classroom-video row and the update badge. initData asks for fresh flags, and onResume re-checks
 * for updates and reloads the translation language name. The inviter row is filled in two ways: by
 * the InviterApi callback installed in onCreate, and by onActivityResult when SetInviterActivity
 * returns under request code 1000. Plain rows go through onClick by view id. Switches get their
 * own handlers in registerListeners, and a hidden test entry launches a classroom after enough
 * taps.
 */
package cn.obvalia.talk.module.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.ConfirmAlert;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.common.dialogs.ParentCheckDlg;
import cn.obvalia.talk.databinding.SettingBinding;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.classroom.classroom.ClassroomLauncher;
import cn.obvalia.talk.module.settings.inviter.InviterApi;
import cn.obvalia.talk.module.settings.inviter.SetInviterActivity;
import cn.obvalia.talk.module.settings.translation.TranslationLanguageSettingActivity;
import cn.obvalia.talk.utils.dialog.NoTitleAlert;
import cn.obvalia.talk.utils.profile.MemberProfileNavigator;

import com.obvalia.event.Logger;
import com.obvalia.event.Param;
import com.obvalia.model.ClassRoomUser;
import com.obvalia.talk.baseui.dialog.EyeProtectionDlg;
import com.obvalia.talk.baseui.route.ContentUrl;
import com.obvalia.talk.baseui.route.RouteHelper;
import com.obvalia.talk.baseui.utils.BaseServerHelper;
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel;
import com.obvalia.utils.AppInfoUtil;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.toast.ToastUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in bindDataViews. Almost every view access in this class goes through it.
     */
    private SettingBinding binding;
    private SettingViewModel settingViewModel;

    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, SettingActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    public boolean supportDataBinding() {
        return true;
    }

    @Override
    public void bindDataViews() {
        // DataBindingUtil.setContentView inflates the layout, makes it the content view and
        // returns the generated binding.
        binding = DataBindingUtil.setContentView(this, AppResources.Layout.activity_setting);
    }

    @Override
    public void initViewModel() {
        settingViewModel = RendaVelViewModel.factory.create(getApplication(), this, SettingViewModel.class);
    }

    @Override
    public void initObserver() {
        // The row is only ever made visible here, and only for servicers with a non-null value.
        // Otherwise it keeps its layout visibility. true shows the video-call label and false the
        // voice-call label.
        settingViewModel.getServicerVisible().a(this, servicerVisible -> {
            if (AppController.isServicer() && servicerVisible != null) {
                binding.callModeContainer.setVisibility(View.VISIBLE);
                if (servicerVisible) {
                    binding.callModeText.setText(getString(AppResources.StringRes.setting_activity_video_call));
                } else {
                    binding.callModeText.setText(getString(AppResources.StringRes.setting_activity_voice_call));
                }
            }
        });

        // A null or false value hides the row. When the row is shown, the switch is reset from the
        // stored preference with the same default of true that its click handler uses.
        settingViewModel.getAuditPassed().a(this, auditPassed -> {
            if (auditPassed != null && auditPassed) {
                binding.classroomVideoContainer.setVisibility(View.VISIBLE);
                binding.classroomVideoSwitch.setChecked(AppInstances.preferences().getBoolean("class_room_video_default_open", true));
            } else {
                binding.classroomVideoContainer.setVisibility(View.GONE);
            }
        });

        // A null value hides the badge, just as false does.
        settingViewModel.getUpdateAvailable().a(this, updateAvailable -> {
            if (updateAvailable != null && updateAvailable) {
                binding.updateIndicator.setVisibility(View.VISIBLE);
            } else {
                binding.updateIndicator.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected boolean initData() {
        // Uses settingViewModel, so initViewModel must already have run.
        settingViewModel.refreshFlags();
        return true;
    }

    @Override
    protected void initViews() {
        binding.versionText.setText(AppInfoUtil.versionName(AppController.instance()));

        // Only app type 3 shows the parent-check and eye-protection rows. For any other type they
        // keep their layout visibility.
        if (AppController.appType() == 3) {
            findViewById(AppResources.Id.vgParentCheck).setVisibility(View.VISIBLE);
            findViewById(AppResources.Id.rl_eye_protection).setVisibility(View.VISIBLE);
        }

        // These defaults must match the ones in registerListeners. Eye protection defaults to
        // false and the other three to true; a mismatch would show a switch state that the first
        // tap then contradicts.
        binding.vibrateSwitch.setChecked(AppInstances.preferences().getBoolean("vibrate_settings", true));
        binding.firebaseSwitch.setChecked(AppInstances.preferences().getBoolean("open_fire_base", true));
        binding.parentCheckSwitch.setChecked(AppInstances.preferences().getBoolean("open_parent_check", true));
        binding.eyeProtectionSwitch.setChecked(AppInstances.preferences().getBoolean("open_eye_protection", false));
        if (BaseServerHelper.getInstance().isOnline()) {
            // Online builds get a label made only of spaces, so the tap target is there but shows
            // no text.
            binding.testEntryItem.setRightText("      ");
        } else {
            binding.testEntryItem.setRightText("测试按钮");
        }

        binding.testEntryItem.setOnRightTextClick(
                v -> {
                    // clickCount is never reset. Online, taps 1–14 do nothing, and the 15th and
                    // every later tap each launch a classroom. Other environments launch on every
                    // tap.
                    clickCount ++;
                    // 线上环境需点击15次才进入测试教室，其他环境点击1次即可
                    int i = BaseServerHelper.getInstance().isOnline() ? 15 : 1;
                    if (clickCount >= i) {
                        Logger.log("TestResourceOccurred", (Param) null);
                        ClassroomLauncher launcher = new ClassroomLauncher();
                        launcher.launch(SettingActivity.this);
                    }
                }
        );

        // The Firebase row stays visible only for a servicer on the "googleplay" channel. Failing
        // either test hides it.
        if (!AppController.isServicer() || !"googleplay".equals(AppInstances.appInfo().channel())) {
            findViewById(AppResources.Id.rl_firebase_cloud_messaging).setVisibility(View.GONE);
        }
    }

    /**
     * Counts test-entry taps for the whole life of this activity instance.
     */
    private int clickCount = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a language chosen in TranslationLanguageSettingActivity
        // shows up on return. Null leaves the label empty.
        if (AppInstances.translationLanguage() != null) {
            binding.translateLanguageText.setText(AppInstances.translationLanguage().displayName());
        } else {
            binding.translateLanguageText.setText("");
        }

        settingViewModel.checkForUpdate();
        ClassroomLauncher.prepare(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed right after super.onCreate, so the callback exists before any inviter result
        // can arrive.
        InviterApi.setCallback(new InviterApi.InviterCallback() {
            @Override
            public void onResult(final ClassRoomUser inviter) {
                // With no inviter, servicers get a tip that opens SetInviterActivity with request
                // code 1000, the code onActivityResult checks. Others get "none" with no click
                // action and no compound drawables.
                if (inviter == null) {
                    if (AppController.isServicer()) {
                        binding.inviterText.setText(getString(AppResources.StringRes.setting_activity_invitation_tip));
                        // 1000: 设置邀请人的请求码
                        binding.inviterText.setOnClickListener(v -> SetInviterActivity.start(SettingActivity.this, 1000));
                    } else {
                        binding.inviterText.setText(getString(AppResources.StringRes.none));
                        binding.inviterText.setOnClickListener(null);
                        binding.inviterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                } else {
                    // A known inviter shows its nickname, and tapping it opens that member's
                    // profile.
                    binding.inviterText.setText(inviter.nickname());
                    binding.inviterText.setOnClickListener(v -> MemberProfileNavigator.open(SettingActivity.this, inviter));
                }
            }

            // On failure nothing is updated, so the row keeps whatever text it already had.
            @Override
            public void onFailed(String errMsg) {

            }
        });
    }

    @Override
    protected void registerListeners() {
        // Each toggle flips the stored preference rather than reading the switch, then sets the
        // switch to match. The preference stays the source of truth.
        binding.vibrateSwitch.setOnClickListener(v -> {
            if (AppInstances.preferences().getBoolean("vibrate_settings", true)) {
                AppInstances.preferences().edit().putBoolean("vibrate_settings", false).apply();
                binding.vibrateSwitch.setChecked(false);
            } else {
                AppInstances.preferences().edit().putBoolean("vibrate_settings", true).apply();
                binding.vibrateSwitch.setChecked(true);
            }
        });

        binding.parentCheckSwitch.setOnClickListener(v -> {
            // Only position 0 flips the stored value. Any other choice puts the switch back to the
            // stored value, undoing the visual change from the tap.
            ParentCheckDlg.show(SettingActivity.this, position -> {
                if (position == 0) {
                    if (AppInstances.preferences().getBoolean("open_parent_check", true)) {
                        AppInstances.preferences().edit().putBoolean("open_parent_check", false).apply();
                        binding.parentCheckSwitch.setChecked(false);
                    } else {
                        AppInstances.preferences().edit().putBoolean("open_parent_check", true).apply();
                        binding.parentCheckSwitch.setChecked(true);
                    }
                } else {
                    binding.parentCheckSwitch.setChecked(AppInstances.preferences().getBoolean("open_parent_check", true));
                }
            });
        });

        binding.eyeProtectionSwitch.setOnClickListener(v -> {
            // When turning off, the overlay is hidden before the switch is unchecked. When turning
            // on, the switch is checked first and then the overlay opens.
            if (AppInstances.preferences().getBoolean("open_eye_protection", false)) {
                AppInstances.preferences().edit().putBoolean("open_eye_protection", false).apply();
                EyeProtectionDlg.Companion.hide(SettingActivity.this);
                binding.eyeProtectionSwitch.setChecked(false);
            } else {
                AppInstances.preferences().edit().putBoolean("open_eye_protection", true).apply();
                binding.eyeProtectionSwitch.setChecked(true);
                EyeProtectionDlg.Companion.open(SettingActivity.this);
            }
        });

        binding.firebaseSwitch.setOnClickListener(v -> {
            if (AppInstances.preferences().getBoolean("open_fire_base", true)) {
                AppInstances.preferences().edit().putBoolean("open_fire_base", false).apply();
                binding.firebaseSwitch.setChecked(false);
            } else {
                AppInstances.preferences().edit().putBoolean("open_fire_base", true).apply();
                binding.firebaseSwitch.setChecked(true);
            }
        });

        binding.classroomVideoSwitch.setOnClickListener(v -> {
            if (AppInstances.preferences().getBoolean("class_room_video_default_open", true)) {
                AppInstances.preferences().edit().putBoolean("class_room_video_default_open", false).apply();
                binding.classroomVideoSwitch.setChecked(false);
            } else {
                AppInstances.preferences().edit().putBoolean("class_room_video_default_open", true).apply();
                binding.classroomVideoSwitch.setChecked(true);
            }
        });
    }

    @Override
    @AutoClick
    public void onClick(View view) {
        AutoClickHelper.track(view);
        int id = view.getId();
        // Views are told apart by id, and ids that match no branch are ignored.
        if (id == AppResources.Id.tvGiveALike) {
            DisplayUtils.openAppMarket(this);
        } else if (id == AppResources.Id.vgUpdate) {
            settingViewModel.onUpdateClicked(this);
        } else if (id == AppResources.Id.bnLogout) { //退出
            logout();
        } else if (id == AppResources.Id.vgDefaultReceiveCallMode) { //设置默认接听模式
            settingViewModel.openFreeTalkVideoSetting(this);
        } else if (id == AppResources.Id.vgTranslateLanguage) { //翻译语言设置
            TranslationLanguageSettingActivity.launch(this, null);
        } else if (id == AppResources.Id.text_business_cooperation) { //打开商业合作
            RouteHelper.INSTANCE.openUrl(this, ContentUrl.kBusinessCooperation.url(), new Param());
        } else if (id == AppResources.Id.text_user_agreement) { //打开用户协议
            RouteHelper.INSTANCE.openUrl(this, ContentUrl.kUserAgreement.url(), new Param());
        } else if (id == AppResources.Id.text_clean_message_cache) {
            NoTitleAlert.show(this,
                    getString(AppResources.StringRes.clean_message_cache_tip),
                    buttonType -> {
                        // The cache is cleared and the success toast shown only on a confirm
                        // press. Any other button does nothing.
                        if (buttonType == NoTitleAlert.ButtonType.kConfirm) {
                            AppInstances.messageManager().clearCache(60);
                            ToastUtil.show(AppResources.StringRes.clean_message_cache_success);
                        }
                    });
        } else if (id == AppResources.Id.text_privacy) {
            RouteHelper.INSTANCE.openUrl(this, ContentUrl.kUserPrivacy.url(), new Param());
        } else if (id == AppResources.Id.text_write_off) {
            RouteHelper.INSTANCE.openRoute(this, "/settings/account/cancel", new Param());
        }
    }

    private void logout() {
        // Logout is logged and carried out only after the user confirms.
        ConfirmAlert.show(
                getString(AppResources.StringRes.alert_msg_confirm_logout),
                this,
                confirmed -> {
                    if (confirmed) {
                        Logger.log("logout", new Param());
                        settingViewModel.logout();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1000, the code used when starting
        // SetInviterActivity, updates the inviter row.
        if (Activity.RESULT_OK == resultCode && 1000 == requestCode) {
            final ClassRoomUser classRoomUser =
                    (ClassRoomUser) data.getSerializableExtra("member_info");
            // The "member_info" extra is read as a ClassRoomUser. If it is absent, the row keeps
            // its previous content.
            if (classRoomUser != null) {
                binding.inviterText.setText(classRoomUser.nickname());
                binding.inviterText.setOnClickListener(v -> MemberProfileNavigator.open(SettingActivity.this, classRoomUser));
            }
        }
    }
}
