/*
 * Records a voice clip for a podcast entry, shows any clip the caller passed in, and on confirm
 * uploads a new recording and returns its parsed id and duration as the activity result. The
 * extras from launch are read in initData, and the clip is shown in initViews. Status changes from
 * recordView update the label, set hasRecording and, on kRecordSucc, move the recorded file into
 * the voice directory. Back and the right nav button both do nothing unless the recorder is idle
 * or has just succeeded. If no new recording exists, confirm finishes without setting a result.
 */
package cn.obvalia.moments;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.network.UploadResultParser;
import cn.cydevex.network.Uploader;
import cn.cydevex.ui.widget.AlertDlg;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.weldalor.base.upload.ImageUploader;

import com.obvalia.talk.baseui.activity.BaseActivity2;
import com.obvalia.talk.baseui.utils.voice.VoiceRecordClickAndWaitView;
import com.obvalia.talk.baseui.utils.voice.view.VoicePlayView;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.Logger;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;

public class PodcastAudioRecordActivity extends BaseActivity2 implements View.OnClickListener, VoiceRecordClickAndWaitView.OnStatusChangeListener {
    private VoiceRecordClickAndWaitView recordView;
    private TextView recordStatusText;
    private View recordingLayout;
    private VoicePlayView voicePlayView;

    private TextView contentView;

    private String voicePath;
    private int duration;

    private String content;
    private boolean hasRecording = false;

    /**
     * The three extras are read back by initData under the same keys, and the caller gets the
     * outcome in onActivityResult with this requestCode.
     */
    public static void launch(Activity activity, int requestCode, String content, String voice, int duration) {
        Intent intent = new Intent(activity, PodcastAudioRecordActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("voice", voice);
        intent.putExtra("duration", duration);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.moments_activity_poadcast_recording;
    }

    @Override
    protected boolean initData() {
        voicePath = getIntent().getStringExtra("voice");
        // A missing duration extra reads as 0.
        duration = getIntent().getIntExtra("duration", 0);
        content = getIntent().getStringExtra("content");
        return true;
    }

    @Override
    protected void getViews() {
        contentView = findViewById(R.id.tvContent);
        recordStatusText = findViewById(R.id.tvRecord);
        recordingLayout = findViewById(R.id.vgRecording2);
        recordView = findViewById(R.id.recordView);
        voicePlayView = findViewById(R.id.viewVoicePlay);
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(R.string.my_news_create_add_recording));
        recordView.setAutoPlay(false);
        contentView.setText(content);

        // Only a non-empty incoming path makes the player visible and loads it.
        if (!TextUtils.isEmpty(voicePath)) {
            voicePlayView.setVisibility(View.VISIBLE);
            voicePlayView.setData(voicePath, duration);
        }
    }

    @Override
    protected void registerListeners() {

        // The whole recording area passes its taps to recordView, which acts as the click listener
        // and drives its own start and stop cycle.
        recordingLayout.setOnClickListener(recordView);
        recordView.setOnStatusChangeListener(this);
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.handleClick(v);
    }

    @Override
    public void onBackPressed() {
        // When AlertDlg.handleBackPressed returns true, the press ends here.
        if (AlertDlg.handleBackPressed(this)) {
            return;
        }

        // Any status other than idle or success, such as kRecording, swallows the back press, so a
        // recording in progress can't be left this way.
        if (recordView.getStatus() != VoiceRecordClickAndWaitView.Status.kRecordSucc
                && recordView.getStatus() != VoiceRecordClickAndWaitView.Status.kIdle) {
            return;
        }

        // With no clip, or only the clip passed in, the screen closes at once. A new recording
        // asks first, and OK finishes without setResult, so the caller receives RESULT_CANCELED
        // and the new clip is dropped.
        if (TextUtils.isEmpty(voicePath) || !hasRecording) {
            super.onBackPressed();
            return;
        }
        AlertDlg.show(getString(R.string.prompt), getString(R.string.recording_save_prompt), this, new AlertDlg.AlertDialogListener() {
            @Override
            public void onAlertDlgClicked(boolean btnOk) {
                if (btnOk) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onNavBarRightViewClick() {

        // Same guard as onBackPressed: the button does nothing while a recording is in progress.
        if (recordView.getStatus() != VoiceRecordClickAndWaitView.Status.kRecordSucc
                && recordView.getStatus() != VoiceRecordClickAndWaitView.Status.kIdle ) {
            return;
        }

        if (TextUtils.isEmpty(voicePath)) {
            ToastUtil.show(DisplayUtils.isChinese() ? "请添加录音。" : "Please add recording.");
            return;
        }

        // Only a new recording is uploaded. Otherwise the screen finishes with no result, so the
        // caller keeps its existing clip.
        if (hasRecording) {
            ProgressDialog.show(this);
            Logger.e("PodcastAudioUpload:" + voicePath);
            ImageUploader.upload(voicePath, new Uploader.OnUploadListener() {
                @Override
                public void onUploadSuccess(String objectID) {
                    ProgressDialog.dismiss(PodcastAudioRecordActivity.this);
                    Logger.e("PodcastonAudioloadSuccess");
                    // The local file is removed once uploaded, and the activity finishes right
                    // after, so the stale voicePath is never read again.
                    new File(voicePath).delete();
                    Intent intent = new Intent();
                    // The result keys are "voice" and "voice_duration", unlike the "duration"
                    // extra used by launch.
                    intent.putExtra("voice", new UploadResultParser().parse(objectID));
                    intent.putExtra("voice_duration", duration);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onUploadFailed(String strReason) {
                    ProgressDialog.dismiss(PodcastAudioRecordActivity.this);
                    // The screen stays open after a failure, so the user can press confirm again.
                    ToastUtil.show(strReason);
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onStatusChanged(VoiceRecordClickAndWaitView.Status status) {
        Logger.log("status: " + status);
        switch (status) {
            case kIdle:
                break;
            case kRecordSucc:
                recordStatusText.setText(getString(R.string.click_to_record));
                break;
            case kRecording:
                recordStatusText.setText(getString(R.string.click_to_end));
                // The flag is set when recording starts, not when it succeeds, and nothing resets
                // it. From then on the back dialog and the upload path apply.
                hasRecording = true;
                // Playback of the current clip is stopped so it doesn't overlap the new recording.
                voicePlayView.stopPlay();
                break;
        }

        // Runs after the switch, so the label is already updated when the file is moved.
        if (VoiceRecordClickAndWaitView.Status.kRecordSucc == status) {
            saveRecordedFile();
        }
    }

    private void saveRecordedFile() {
        // The name comes from the current millisecond count, for example the voice dir string
        // followed directly by "12345.amr" with no separator added.
        voicePath = PathManager.instance().getVoiceDir() + System.currentTimeMillis() + ".amr";
        File destFile = new File(voicePath);
        // Any file already at that name is removed before the move.
        destFile.delete();
        File srcFile = new File(recordView.getRecordFilePath());
        // If the move fails, the recorder's own file is used instead, so voicePath still points at
        // the new audio.
        if (!srcFile.renameTo(destFile)) {
            voicePath = srcFile.getPath();
        }
        // The duration is taken in seconds from the recorder, and the player is reloaded with the
        // new path.
        duration = recordView.getDurationSecs();
        voicePlayView.setVisibility(View.VISIBLE);
        voicePlayView.setData(voicePath, duration);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is routed through onBackPressed and consumed, so it gets the same
        // status guard and save prompt.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
