/*
 * Records a voice clip for a moments post, lets the user preview it, and on save uploads the clip
 * and returns the uploaded voice and its duration to the caller. The recorder view sends status
 * changes to this activity. When a recording finishes, the recorder's file is moved to a
 * timestamped path in the voice directory and bound to the play view. voicePath, voiceDuration,
 * audioChanged and ownsNewVoice are shared by recording, back navigation, saving and destruction,
 * and they survive instance-state saving. Files are deleted only while ownsNewVoice is set: when a
 * newer take replaces the clip, when the user confirms leaving, after a successful upload, or when
 * the activity really finishes.
 */
package cn.obvalia.moments.create;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.voice.AudioUploadOperation;
import cn.weldalor.im.voice.VoiceMessageContent;
import cn.obvalia.moments.R;
import cn.obvalia.moments.databinding.MomentsActivityPoadcastRecordingBinding;

import com.rendavel.web.callback.OnAudioUploaded;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.utils.permission.PermissionUtil;
import com.obvalia.baselogic.voice.VoiceRecordClickAndWaitView;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.dialog.SDAlertDlg;
import com.obvalia.utils.PathManager;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 朋友圈 语音播客录制
 */
public class PodcastAudioRecordActivity extends BaseBindingActivity<RendaVelViewModel, MomentsActivityPoadcastRecordingBinding>
        implements VoiceRecordClickAndWaitView.OnStatusChangeListener, View.OnClickListener {

    /**
     * Holds either the earlier voice passed in or the latest take; empty means there is nothing to
     * preview or save.
     */
    private String voicePath; //语音文件路径
    private int voiceDuration;//语音时长
    /**
     * Set once recording starts and never cleared; it decides whether back asks to discard and
     * whether save uploads at all.
     */
    private boolean audioChanged = false;
    private String content;
    /**
     * Stays false for the voice passed in by the caller, so that file is never deleted here.
     */
    private boolean ownsNewVoice; //语音文件是否由本页面录制，需要由本页面删除

    /**
     * 启动
     *
     * @param activity    启动来源
     * @param requestCode code
     * @param content     朋友圈文案
     * @param voice       之前的语音
     * @param duration    之前语音时长
     */
    public static void start(Activity activity, int requestCode, String content, String voice, int duration) {
        // The extra keys must match those read in initData; the caller receives the outcome
        // through requestCode.
        Intent intent = new Intent(activity, PodcastAudioRecordActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("voice", voice);
        intent.putExtra("duration", duration);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean initData() {
        // May be null when there is no earlier clip, in which case refreshVoicePreview hides the
        // play view.
        voicePath = getIntent().getStringExtra("voice");
        voiceDuration = getIntent().getIntExtra("duration", 0);
        content = getIntent().getStringExtra("content");
        return true;
    }

    @Override
    protected void initViews() {
        mBindingView.navBar.setTitle(getString(R.string.podcast_record_title));

        // The recorder calls this before recording, and requestRecordPermission decides whether
        // and how block is called back.
        mBindingView.voiceRecordView.setShowPermissionDialog((block) -> {
            return requestRecordPermission(block);
        });

        // setPlayable(false) dropped: the built VoiceRecordClickAndWaitView records only and plays nothing
        mBindingView.textContent.setText(content);
        refreshVoicePreview();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Uses the same keys written in onSaveInstanceState, so a recreated screen keeps its
        // latest take and still knows whether it owns the file.
        audioChanged = savedInstanceState.getBoolean("state_audio_changed", false);
        content = savedInstanceState.getString("state_content");
        voiceDuration = savedInstanceState.getInt("state_new_voice_duration", 0);
        voicePath = savedInstanceState.getString("state_new_voice_path");
        ownsNewVoice = savedInstanceState.getBoolean("state_owns_new_voice", false);
        // The views are refreshed because the restored text and path may differ from what was
        // shown from the intent.
        mBindingView.textContent.setText(content);
        refreshVoicePreview();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("state_audio_changed", audioChanged);
        outState.putString("state_content", content);
        outState.putInt("state_new_voice_duration", voiceDuration);
        outState.putString("state_new_voice_path", voicePath);
        outState.putBoolean("state_owns_new_voice", ownsNewVoice);
    }

    @Override
    protected void registerListeners() {
        // The click on the record image is handed to the recorder view, which reports its progress
        // through onStatusChanged.
        mBindingView.imgRecord.setOnClickListener(mBindingView.voiceRecordView);
        mBindingView.voiceRecordView.setOnStatusChangeListener(this);
    }

    /**
     * If RECORD_AUDIO is already granted, block gets (false, ""). Otherwise a non-cancelable
     * explanation dialog appears first, and block gets (true, reason) only after confirmation.
     * Declining never calls block.
     */
    private Unit requestRecordPermission(Function2<? super Boolean, ? super String, Unit> block) {
        if (PermissionUtil.INSTANCE.hasPermission(PodcastAudioRecordActivity.this, Manifest.permission.RECORD_AUDIO)) {
            block.invoke(false, "");
        } else {
            SDAlertDlg dlg = SDAlertDlg.createAndShow(getString(R.string.record_permission_title), getString(R.string.record_permission_desc), PodcastAudioRecordActivity.this, sdDlg -> {
                if (sdDlg) {
                    // The reason text is supplied only for Chinese; other languages pass an empty
                    // string.
                    block.invoke(true, AndroidPlatformUtil.isChineseLanguage() ? "用于录制语音播客(朋友圈)内容" : "");
                }

            });
            // createAndShow may return null, and then the dialog keeps its default layout.
            if (dlg != null) {
                dlg.setTitleGravity(Gravity.CENTER);
                dlg.setMessageGravity(Gravity.CENTER);
                dlg.setConfirmText(getString(R.string.record_permission_confirm));
                dlg.setCanCancel(false);
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.moments_activity_poadcast_recording;
    }

    @Override
    public void onClick(View view) {


    }

    @Override
    public void onStatusChanged(VoiceRecordClickAndWaitView.Status status) {
        LogEx.d("status: " + status);
        // Only kRecording and kRecordSucc change the label; any other status is only logged.
        switch (status) {
            case kRecording:
                mBindingView.textRecordStatus.setText(getString(R.string.record_status_recording));
                audioChanged = true;
                // Stops the preview of the previous clip so it does not play over the new
                // recording.
                mBindingView.voicePlayView.stopPlayback();
                break;
            case kRecordSucc:
                mBindingView.textRecordStatus.setText(getString(R.string.record_status_finished));
                break;
        }

        // A finished take is moved and bound to the preview right away.
        if (VoiceRecordClickAndWaitView.Status.kRecordSucc == status) {
            saveRecordedVoice();
        }
    }

    /**
     * A dismissed dialog keeps the screen and the take. Only confirmation deletes an owned take
     * and closes without setting a result.
     */
    private void onExitConfirmed(boolean sdDlg) {
        if (sdDlg) {
            deleteNewVoiceFile();
            finish();
        }
    }

    @Override
    protected boolean onBackNavigationRequested() {
        // If a dialog is open, back only closes it.
        if (SDAlertDlg.dismissCurrent(this)) {
            return true;
        }
        // While recording is in progress, back is consumed (returns true), so the recording cannot
        // be abandoned with the back key.
        if (mBindingView.voiceRecordView.getStatus() == VoiceRecordClickAndWaitView.Status.kRecordSucc
                || mBindingView.voiceRecordView.getStatus() == VoiceRecordClickAndWaitView.Status.kIdle) {
            // Asks for confirmation only when there is a clip and recording has started; returning
            // false lets the default back run.
            if (!TextUtils.isEmpty(voicePath) && audioChanged) {
                SDAlertDlg.createAndShow(getString(R.string.exit_record_title), getString(R.string.exit_record_message), this, sdDlg -> {
                    PodcastAudioRecordActivity.this.onExitConfirmed(sdDlg);
                });
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Uses the same status check as back, so saving is refused while recording is in progress.
        if (mBindingView.voiceRecordView.getStatus() == VoiceRecordClickAndWaitView.Status.kRecordSucc
                || mBindingView.voiceRecordView.getStatus() == VoiceRecordClickAndWaitView.Status.kIdle) {
            if (TextUtils.isEmpty(voicePath)) {
                RendavelToastUtils.instance.showShortToast(AndroidPlatformUtil.isChineseLanguage() ? "请添加录音。" : "Please add recording.");
                return;
            }
            // If no recording was made, the caller's voice stays as it was and the activity
            // finishes without setResult, which leaves the result as RESULT_CANCELED.
            if (audioChanged) {
                XCProgressHUD.show(this);
                LogEx.i("PodcastAudioUpload:" + voicePath);
                // The HUD covers the upload. On success, s is parsed into VoiceMessageContent and
                // returned with voice_duration.
                AudioUploadOperation.uploadAudio(voicePath, new OnAudioUploaded() {
                    @Override
                    public void onUploadSuccess(String s) {
                        XCProgressHUD.dismiss(PodcastAudioRecordActivity.this);
                        LogEx.i("PodcastonAudioloadSuccess");
                        deleteNewVoiceFile();
                        // An uploaded take recorded here was just deleted, so ownership is dropped and
                        // onDestroy does not try to delete it again.
                        ownsNewVoice = false;
                        Intent intent = new Intent();
                        intent.putExtra("voice", new VoiceMessageContent().fromJson(s));
                        intent.putExtra("voice_duration", voiceDuration);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onUploadFailure(String s) {
                        // On failure, the local file, the flags and the screen stay as they are,
                        // so saving can be tried again.
                        XCProgressHUD.dismiss(PodcastAudioRecordActivity.this);
                        RendavelToastUtils.instance.showShortToast(s);
                    }
                });
            } else {
                finish();
            }

        } else {
            RendavelToastUtils.instance.showShortToast(AndroidPlatformUtil.isChineseLanguage() ? "请点击结束后再保存" : "Please click end before saving");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes only on a real finish. On a configuration change the file is kept, because its
        // path is carried in the saved state.
        if (isFinishing() && !isChangingConfigurations()) {
            deleteNewVoiceFile();
        }
    }

    /**
     * An empty path hides the preview; otherwise the preview is shown and bound to the current
     * path and duration.
     */
    private void refreshVoicePreview() {
        if (TextUtils.isEmpty(voicePath)) {
            mBindingView.voicePlayView.setVisibility(View.GONE);
            return;
        }
        mBindingView.voicePlayView.setVisibility(View.VISIBLE);
        mBindingView.voicePlayView.bindData(voicePath, voiceDuration);
    }

    private void deleteNewVoiceFile() {
        // The ownership check keeps the caller's original file. Clearing the flag afterwards makes
        // any repeated call do nothing.
        if (!ownsNewVoice || TextUtils.isEmpty(voicePath)) {
            return;
        }
        File file = new File(voicePath);
        file.delete();
        ownsNewVoice = false;
    }

    private void saveRecordedVoice() {
        // Removes the previous take from this screen before replacing it, so at most one owned
        // file is left behind.
        deleteNewVoiceFile();
        voicePath = PathManager.getInstance().getVoiceDir() + System.currentTimeMillis() + ".amr";
        File file = new File(voicePath);
        // Removes any file already at the target path before the rename.
        file.delete();
        file = new File(mBindingView.voiceRecordView.getRecordFilePath());
        // If the rename fails, the recorder's own file path is used instead. It is still marked as
        // owned, so it is cleaned up later.
        if (!file.renameTo(new File(voicePath))) {
            voicePath = file.getPath();
        }
        ownsNewVoice = true;
        // The duration is read from the recorder in seconds and returned as voice_duration.
        voiceDuration = mBindingView.voiceRecordView.getDurationSecs();

        mBindingView.voicePlayView.setVisibility(View.VISIBLE);
        mBindingView.voicePlayView.bindData(voicePath, voiceDuration);
    }
}
