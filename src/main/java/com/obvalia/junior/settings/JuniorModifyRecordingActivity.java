/*
 * Lets the user record a voice introduction and submit it to the account. On opening, the screen
 * plays back either a new recording restored from saved state or the account's existing audio
 * brief. A successful recording is moved into the user directory and shown for playback. voicePath
 * and voiceDuration are the shared state: a non-empty voicePath marks an unsubmitted recording,
 * and it drives state saving, the back-navigation confirmation and submission. Submitting hands
 * the path and duration to the account task, shows a progress HUD, and closes the screen when the
 * callback reports success.
 */
package com.obvalia.junior.settings;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.Account;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.utils.permission.PermissionUtil;
import com.obvalia.baselogic.voice.VoiceRecordClickAndWaitView;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.junior.R;
import com.obvalia.junior.databinding.JuniorSettingsActivityModifyAdioIntroBinding;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.Util;
import com.obvalia.utils.dialog.SDAlertDlg;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 修改录音
 */
@Route(path = "/junior_setting/audio/record", name = "设置语音介绍和语音回复")
public class JuniorModifyRecordingActivity extends BaseBindingActivity<RendaVelViewModel, JuniorSettingsActivityModifyAdioIntroBinding>
        implements VoiceRecordClickAndWaitView.OnStatusChangeListener {
    /**
     * Holds the timestamp taken in onStart, then is overwritten in onStop with the elapsed
     * milliseconds; for example, a start at 1000 and a stop at 6000 report 5000 as client_ts.
     */
    private long enterTime;
    private Account account;

    /**
     * Path of a new recording that has not been submitted yet; it stays null until a recording
     * succeeds or is restored in onCreate, and every other method checks it for emptiness.
     */
    private String voicePath;
    private int voiceDuration;

    @Override
    protected int getLayoutResId() {
        return R.layout.junior_settings_activity_modify_adio_intro;
    }

    @Override
    protected boolean initData() {
        ARouter.getInstance().inject(this);

        account = AccountHelper.instance.getAccount();
        return true;
    }

    @Override
    protected void initViews() {
        // The recorder view calls checkRecordPermission with its own callback whenever it needs to
        // confirm the microphone permission.
        mBindingView.voiceRecordView.setShowPermissionDialog(this::checkRecordPermission);
        // The view stops itself at the time limit; the tip below shows a maximum of 30
        // seconds.
        mBindingView.voiceRecordView.setAutoStopOnTimeout(true);
        mBindingView.tvDurationTip.setText(getString(R.string.record_max_duration_tip, 30));

        // A new recording restored in onCreate takes priority over the audio brief stored on the
        // account.
        if (!TextUtils.isEmpty(voicePath)) {
            showRecordedVoice(voicePath, voiceDuration);
            return;
        }
        // With no stored brief, the player is hidden and the duration tip stays visible.
        if (TextUtils.isEmpty(account.getAudioBrief())) {
            mBindingView.voicePlayView.setVisibility(View.GONE);
        } else {
            showRecordedVoice(account.getAudioBrief(), account.getAudioDuration());
        }
    }

    @Override
    protected void registerListeners() {
        mBindingView.recordButton.setOnClickListener(mBindingView.voiceRecordView);
        mBindingView.voiceRecordView.setOnStatusChangeListener(this);
        mBindingView.navBar.setOnRightTextClick(this::onSubmitClick);
    }

    /**
     * The tip and the player are shown as alternatives, so showing a clip always hides the tip.
     */
    private void showRecordedVoice(String path, int durationSecs) {
        mBindingView.tvDurationTip.setVisibility(View.GONE);
        mBindingView.voicePlayView.setVisibility(View.VISIBLE);
        mBindingView.voicePlayView.bindData(path, durationSecs);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a new, unsubmitted recording is saved; the account's brief is read from the account
        // again on recreation.
        if (!TextUtils.isEmpty(voicePath)) {
            outState.putString(this.STATE_NEW_VOICE_PATH_KEY, voicePath);
            outState.putInt(this.STATE_NEW_VOICE_DURATION_KEY, voiceDuration);
        }
        super.onSaveInstanceState(outState);
    }

    private final String STATE_NEW_VOICE_PATH_KEY = "state_new_voice_path";//新录音路径
    private final String STATE_NEW_VOICE_DURATION_KEY = "state_new_voice_duration";//新录音时长

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restoring runs before super.onCreate so the fields are set before the base class builds
        // the screen. A path is kept only if it still names an existing regular file; otherwise
        // the screen falls back to the account's brief.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(STATE_NEW_VOICE_PATH_KEY);
            if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
                voicePath = path;
                voiceDuration = savedInstanceState.getInt(STATE_NEW_VOICE_DURATION_KEY);
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        enterTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The same field is reused, turning the start timestamp into a duration.
        enterTime = System.currentTimeMillis() - enterTime;
        UMAnalyticsHelper.reportBuriedEvent(this, false, 1,
                Util.toJsonString("refer_url", "unknown", "client_ts", enterTime),
                "1.2_A608482_page.2_Default_area.2_A608483_ele");
    }

    @Override
    public void onStatusChanged(VoiceRecordClickAndWaitView.Status status) {
        LogEx.d("status: " + status);
        switch (status) {
            case kRecordSucc:
                mBindingView.tvRecordStatus.setText(getString(R.string.record_finished_tip));
                break;
            // Starting a new recording hides the old clip and stops its playback so it cannot play
            // over the microphone.
            case kRecording:
                mBindingView.tvRecordStatus.setText(getString(R.string.recording_tip));
                mBindingView.tvDurationTip.setVisibility(View.GONE);
                mBindingView.voicePlayView.setVisibility(View.GONE);
                mBindingView.voicePlayView.stopPlayback();
                break;
            default:
                break;
        }

        // This check is separate from the switch, so the UI text is already updated before the
        // file is moved.
        if (VoiceRecordClickAndWaitView.Status.kRecordSucc == status) {
            moveRecordingToStorage();
        }
    }

    // 把录音移动到用户目录，移动失败时沿用原录音路径
    private void moveRecordingToStorage() {
        // Every success writes to the same fixed name, so a new recording replaces the previous
        // one. The old file is deleted first so renameTo has no existing target in its way.
        voicePath = AppStoragePaths.getUserDir() + "brief_new.amr";
        File voiceFile = new File(voicePath);
        voiceFile.delete();
        File targetFile = new File(mBindingView.voiceRecordView.getRecordFilePath());
        // If the rename fails, the recording stays at the recorder's own path and that path is
        // used for playback and upload.
        if (targetFile.renameTo(voiceFile)) {
            // 移动成功
        } else {
            voicePath = targetFile.getPath();
        }

        // The duration is taken from the recorder view, not from the file.
        voiceDuration = mBindingView.voiceRecordView.getDurationSecs();
        showRecordedVoice(voicePath, voiceDuration);
    }

    /**
     * Calling back with false means the permission is already held. With true, the view gets a
     * purpose text after the user confirms the explanation dialog; that text is empty outside
     * Chinese locales. The cancel button is hidden and blank touches are ignored, so the callback
     * runs only on confirm. Returns null for the Kotlin Unit result.
     */
    private Unit checkRecordPermission(Function2<? super Boolean, ? super String, Unit> function2) {
        if (PermissionUtil.INSTANCE.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            function2.invoke(false, "");
        } else {
            SDAlertDlg alert = SDAlertDlg.createAndShow(getString(R.string.record_permission_title),
                    getString(R.string.record_permission_tip), this, confirm -> {
                        if (confirm) {
                            function2.invoke(true, AndroidPlatformUtil.isChineseLanguage() ? "用于录制语音介绍" : "");
                        }
                    });
            if (alert != null) {
                alert.setCancelOnBlankTouch(false);
                alert.setButtonGravity(Gravity.CENTER);
                alert.setMessageGravity(Gravity.CENTER);
                alert.setConfirmText(getString(R.string.record_permission_confirm));
                alert.setCancelVisible(false);
            }
        }
        return null;
    }

    @Override
    protected boolean onBackNavigationRequested() {
        // The checks run in order: an open dialog is closed first, then an unsubmitted recording
        // asks for confirmation, then an ongoing recording blocks leaving. Returning false lets
        // the default back handling run.
        if (SDAlertDlg.dismissCurrent(this)) {
            return true;
        } else if (!TextUtils.isEmpty(voicePath)) {
            // 退出前确认对话框
            SDAlertDlg dlg = SDAlertDlg.createAndShow(
                    getString(R.string.discard_changes_title),
                    getString(R.string.discard_changes_message),
                    this,
                    confirm -> {
                        if (confirm) {
                            finish();
                        }
                    });
            if (dlg != null) {
                dlg.setCancelOnBlankTouch(false);
            }
            return true;
        } else if (mBindingView.voiceRecordView.getStatus() == VoiceRecordClickAndWaitView.Status.kRecording) {
            return true;
        }
        return false;
    }

    private void onSubmitClick(View view) {
        // Submitting is ignored while recording, because the file is not complete yet.
        if (mBindingView.voiceRecordView.getStatus() == VoiceRecordClickAndWaitView.Status.kRecording) {
            // 当前正在录音，不能提交
            return;
        }

        // With no new recording there is nothing to upload, so the screen just closes.
        if (TextUtils.isEmpty(voicePath)) {
            finish();
            return;
        }

        UMAnalyticsHelper.reportBuriedEvent(this, false, 2,
                Util.toJsonString(), "1.2_A608482_page.2_Default_area.2_A608485_ele");

        // The HUD stays up until onVoiceUploaded dismisses it.
        XCProgressHUD.show(JuniorModifyRecordingActivity.this);
        AccountHelper.instance.getAccountTask().updateInfoField(voicePath,
                voiceDuration, this::onVoiceUploaded);
    }

    /**
     * On failure the screen stays open and voicePath is kept, so the user can submit again.
     */
    private void onVoiceUploaded(boolean success, String errorMessage) {
        XCProgressHUD.dismiss(JuniorModifyRecordingActivity.this);

        if (success) {
            RendavelToastUtils.instance.showShortToast(getString(R.string.voice_intro_save_success));
            JuniorModifyRecordingActivity.this.finish();
        } else {
            RendavelToastUtils.instance.showShortToast(errorMessage);
        }
    }
}
