/*
 * Records a voice clip for a podcast and returns it to the caller after upload. voicePath and
 * duration start from the caller's intent, and saveRecording replaces them after each successful
 * recording. hasRecorded marks that a new recording was started, and it decides whether Done
 * uploads and whether Back asks for confirmation. While the record view is neither idle nor
 * finished, Back and Done do nothing. A successful upload deletes the local file and returns the
 * encoded saved path plus the duration with RESULT_OK.
 */
package cn.obvalia.talk.module.podcast;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.ui.widget.DialogUtil;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.util.DeviceUtil;
import cn.cydevex.util.Logger;
import cn.cydevex.util.ToastHelper;
import cn.weldalor.common.audio.AudioUploader;
import cn.weldalor.common.audio.VoiceRecord;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.Account;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.utils.voice.VoicePlayView;
import cn.obvalia.talk.utils.voice.VoiceRecordClickAndWaitView;

import java.io.File;

public class PodcastAudioRecordActivity extends BaseActivity implements
        VoiceRecordClickAndWaitView.ClickAndWaitStatusListener, View.OnClickListener {

    /**
     * Path of the current clip: the caller's clip at first, then the latest recording. An empty
     * value means there is nothing to submit.
     */
    private String voicePath;
    private String content;
    private int duration;

    private VoiceRecordClickAndWaitView recordView;
    private TextView statusText;
    private View recordContainer;
    private VoicePlayView playView;
    private TextView contentView;

    /**
     * Set when recording starts and never reset. It tells a new recording apart from the clip
     * passed in by the caller.
     */
    private boolean hasRecorded = false;

    /**
     * The result arrives with "voice" and "voice_duration" extras only when a new clip was
     * uploaded.
     */
    public static void start(Activity context, int requestCode, String content, String voicePath, int duration) {
        Intent intent = new Intent(context, PodcastAudioRecordActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("voice", voicePath);
        intent.putExtra("duration", duration);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_poadcast_recording;
    }

    @Override
    protected boolean initData() {
        voicePath = getIntent().getStringExtra("voice");
        duration = getIntent().getIntExtra("duration", 0);
        content = getIntent().getStringExtra("content");
        return true;
    }

    @Override
    protected void getViews() {
        contentView = (TextView) findViewById(R.id.tvContent);
        statusText = (TextView) findViewById(R.id.tvRecord);
        recordContainer = findViewById(R.id.vgRecording2);
        recordView = (VoiceRecordClickAndWaitView) findViewById(R.id.recordView);
        playView = (VoicePlayView) findViewById(R.id.viewVoicePlay);
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(R.string.my_news_create_add_recording));
        recordView.setAutoStop(false);
        contentView.setText(content);
        // The caller's existing clip gets a player only when a path was passed in.
        if (!TextUtils.isEmpty(voicePath)) {
            playView.setVisibility(View.VISIBLE);
            playView.setPlayData(voicePath, duration);
        }
    }

    @Override
    protected void registerListeners() {
        // Clicks anywhere on the container are handled by the record view itself.
        recordContainer.setOnClickListener(recordView);
        recordView.setOnStatusChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        // An open dialog is closed first, and that consumes the back press.
        if (SDAlertDlg.dismissIfShowing(this)) {
            return;
        }
        // In any status other than finished or idle, such as kRecording, Back is ignored so that a
        // recording in progress is not left behind.
        if (recordView.getStatus() != VoiceRecordClickAndWaitView.ClickAndWaitStatus.kRecordSucc &&
                recordView.getStatus() != VoiceRecordClickAndWaitView.ClickAndWaitStatus.kIdle) {
            return;
        }
        // The prompt appears only when a new recording exists. Confirming finishes without setting
        // a result, and declining stays on the screen.
        if (!TextUtils.isEmpty(voicePath) && hasRecorded) {
            SDAlertDlg.show(
                    getString(R.string.prompt), getString(R.string.recording_save_prompt), this, new SDAlertDlg.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean isOK) {
                            if (isOK) {
                                finish();
                            }
                        }
                    }
            );
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        // This is the same status guard as in onBackPressed, so Done is ignored mid-recording.
        if (recordView.getStatus() != VoiceRecordClickAndWaitView.ClickAndWaitStatus.kRecordSucc &&
                recordView.getStatus() != VoiceRecordClickAndWaitView.ClickAndWaitStatus.kIdle) {
            return;
        }
        // With no clip at all, a toast is shown in Chinese or English depending on the device
        // language.
        if (TextUtils.isEmpty(voicePath)) {
            ToastHelper.show(DeviceUtil.isChinese() ? "请添加录音。" : "Please add recording.");
            return;
        }
        // Only new recordings are uploaded. An unchanged caller clip finishes with no result, so
        // the caller keeps its own values.
        if (hasRecorded) {
            DialogUtil.showWaitingDialog(this);
            Logger.debug("PodcastAudioUpload:" + voicePath);
            AudioUploader.upload(voicePath, new AudioUploader.AudioUploadListener() {
                @Override
                public void onAudioUploadSuccess(String localSavePath) {
                    DialogUtil.dismissWaitingDialog(PodcastAudioRecordActivity.this);
                    Logger.debug("PodcastonAudioloadSuccess");
                    // The local file is removed, and the result carries the encoded localSavePath
                    // from the uploader, not voicePath.
                    new File(voicePath).delete();
                    Intent i = new Intent();
                    i.putExtra("voice", new VoiceRecord().encode(localSavePath));
                    i.putExtra("voice_duration", duration);
                    setResult(RESULT_OK, i);
                    finish();
                }

                @Override
                public void onAudioUploadFailed(String reason) {
                    // On failure the activity stays open with the clip intact, so Done can be
                    // pressed again.
                    DialogUtil.dismissWaitingDialog(PodcastAudioRecordActivity.this);
                    ToastHelper.show(reason);
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onStatusChanged(VoiceRecordClickAndWaitView.ClickAndWaitStatus status) {
        Logger.info("status: " + status);
        switch (status) {
            case kRecordSucc:
                statusText.setText(getString(R.string.click_to_record));
                break;
            case kRecording: {
                statusText.setText(getString(R.string.click_to_end));
                // The flag is set at the start of recording, even if that recording never reaches
                // kRecordSucc.
                hasRecorded = true;
                playView.detach();
            }
            break;
            default:
                break;
        }
        // The file is saved after the status label is updated.
        if (VoiceRecordClickAndWaitView.ClickAndWaitStatus.kRecordSucc == status) {
            saveRecording();
        }
    }

    private void saveRecording() {
        // Builds a new name from the voice directory and the current milliseconds, for example
        // "<voiceDir>123456.amr".
        voicePath = Account.getCurrentUser().getVoiceDir() + System.currentTimeMillis() + ".amr";
        // move the recorded file into the voice directory, keeping the original path if the move fails
        File destFile = new File(voicePath);
        // Any existing file at the target is deleted first. If renameTo still fails, the clip
        // stays at the record view's path.
        destFile.delete();
        File srcFile = new File(recordView.getRecordPath());
        if (!srcFile.renameTo(destFile)) {
            voicePath = srcFile.getPath();
        }
        // The duration in seconds comes from the record view. It is paired with the path for
        // playback and for the returned result.
        duration = recordView.getDurationSecs();
        playView.setVisibility(View.VISIBLE);
        playView.setPlayData(voicePath, duration);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackPressed so the same guards and prompt apply, and the key
        // is always consumed.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
    }
}
