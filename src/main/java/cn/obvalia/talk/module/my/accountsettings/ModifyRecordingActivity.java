/*
 * Records a voice clip for the user's own profile audio, or for the auto-reply audio when
 * "auto_radio" is true. initViews shows any existing clip in the player. The record area forwards
 * clicks to the recorder, whose status callbacks update the label and store each finished clip.
 * The nav bar's right view saves the clip. Back asks for confirmation while an unsaved clip
 * exists.
 */
package cn.obvalia.talk.module.my.accountsettings;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.net.HttpEngine;
import cn.cydevex.net.UploadResult;
import cn.cydevex.ui.widget.ConfirmDialog;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.weldalor.media.upload.ImageUploader;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.my.operation.AutoReplyOperation;

import com.obvalia.account.Account;
import com.obvalia.talk.baseui.utils.voice.VoiceRecordClickAndWaitView;
import com.obvalia.talk.baseui.utils.voice.view.VoicePlayView;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.utils.Logger;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;

public class ModifyRecordingActivity extends BaseActivity implements VoiceRecordClickAndWaitView.OnStatusChangeListener {

    private TextView noRecordTipsView;
    private VoicePlayView playView;
    private TextView recordTextView;
    private VoiceRecordClickAndWaitView recordView;
    /**
     * Duration of the latest clip, copied from the recorder together with recordPath.
     */
    private int durationSecs;
    /**
     * Empty until a recording finishes; a non-empty value means an unsaved new clip exists, which
     * drives the back prompt and the save branch.
     */
    private String recordPath;
    private Account selfRecord;
    /**
     * Chooses the target: auto-reply audio when true, profile recording when false.
     */
    private boolean autoRadio;

    public static void start(Context activity, boolean autoRadio) {
        Intent intent = new Intent(activity, ModifyRecordingActivity.class);
        intent.putExtra("auto_radio", autoRadio);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_ac_modify_recording;
    }

    @Override
    protected boolean initData() {
        autoRadio = getIntent().getBooleanExtra("auto_radio", false);
        selfRecord = AppInstances.getAccount();
        return true;
    }

    @Override
    protected void getViews() {
        noRecordTipsView = (TextView) findViewById(AppResources.Id.tvNoRecordTips);
        recordTextView = (TextView) findViewById(AppResources.Id.tvRecord);
        recordView = (VoiceRecordClickAndWaitView) findViewById(AppResources.Id.recordView);
        playView = (VoicePlayView) findViewById(AppResources.Id.viewVoicePlay);
    }

    @Override
    protected void initViews() {
        if (autoRadio) {
            noRecordTipsView.setText(getString(AppResources.StringRes.modify_auto_reply_tips));

            ServerAccountProfile profile = AppInstances.getServerAccountProfile();
            // A missing profile or an invalid auto-reply clip leaves only the tip text visible.
            ServerAccountProfile.AudioInfo audio = profile == null ? null : profile.getAutoReplyAudio();
            if (audio == null || !audio.isValid()) {
                playView.setVisibility(View.GONE);
            } else {
                noRecordTipsView.setVisibility(View.GONE);
                playView.setVisibility(View.VISIBLE);
                playView.setData(audio.getUrl(), audio.getDuration());
            }
        } else {
            // In profile mode the recorder does not stop on its own, and the tip names 30 seconds.
            recordView.setAutoStop(false);
            noRecordTipsView.setText(getString(AppResources.StringRes.modify_recording_tips, 30));
            if (TextUtils.isEmpty(selfRecord.getAudioUrl())) {
                playView.setVisibility(View.GONE);
            } else {
                noRecordTipsView.setVisibility(View.GONE);
                playView.setVisibility(View.VISIBLE);
                playView.setData(selfRecord.getAudioUrl(), selfRecord.getAudioDuration());
            }
        }

    }

    @Override
    protected void registerListeners() {
        // The whole record area acts as the recorder's button by passing clicks to recordView.
        findViewById(AppResources.Id.vgRecord).setOnClickListener(recordView);
        recordView.setOnStatusChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open confirm dialog. With an unsaved clip it asks before leaving
        // and finishes only on the right button. During recording it does nothing.
        if (!ConfirmDialog.dismissIfShowing(this)) {
            if (!TextUtils.isEmpty(recordPath)) {
                ConfirmDialog.show(getString(AppResources.StringRes.prompt), getString(AppResources.StringRes.recording_save_prompt), this, isRight -> {
                    if (isRight) {
                        finish();
                    }

                });
            } else if (recordView.getStatus() != VoiceRecordClickAndWaitView.Status.kRecording) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Saving is ignored while recording; with no new clip the screen simply closes.
        if (recordView.getStatus() != VoiceRecordClickAndWaitView.Status.kRecording) {
            if (TextUtils.isEmpty(recordPath)) {
                finish();
            } else {
                if (autoRadio) {
                    ProgressDialog.show(this);
                    // The auto-reply path uploads the file first, then passes the local path,
                    // uploaded URL and duration to AutoReplyOperation; the screen closes only when
                    // that call succeeds.
                    ImageUploader.upload(recordPath, new HttpEngine.UploadListener() {
                        @Override
                        public void onSuccess(String strJson) {
                            ProgressDialog.dismiss(ModifyRecordingActivity.this);
                            UploadResult json = new UploadResult().parse(strJson);
                            AutoReplyOperation.setAutoReplyAudio(recordPath, json.getUrl(), durationSecs, (isSucc, hint) -> {
                                if (isSucc) {
                                    finish();
                                } else {
                                    ToastUtil.showLong(hint);
                                }
                            });
                        }

                        @Override
                        public void onFailure(String msg) {
                            ProgressDialog.dismiss(ModifyRecordingActivity.this);
                            ToastUtil.showLong(msg);
                        }
                    });
                } else {
                    // Servicer accounts must record at least 30 seconds; e.g. a 20-second clip is
                    // rejected with a toast and nothing is uploaded.
                    if (AppController.isServicer() && durationSecs < 30) {
                        ToastUtil.showLong(getString(AppResources.StringRes.modify_recording_length_tips, 30));
                    } else {
                        ProgressDialog.show(this);
                        AppInstances.getAccountModifier().modifyRecording(recordPath, durationSecs, (success, hint) -> {
                            ProgressDialog.dismiss(ModifyRecordingActivity.this);

                            if (success) {
                                ToastUtil.show(getString(AppResources.StringRes.save_recording_succ));
                                finish();
                            } else {
                                ToastUtil.show(hint);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onRecordStatusChanged(VoiceRecordClickAndWaitView.Status status) {
        Logger.log("status: " + status);
        switch (status) {
            case kRecordSucc:
                recordTextView.setText(getString(AppResources.StringRes.click_to_record));
                break;
            case kRecording:
                recordTextView.setText(getString(AppResources.StringRes.click_to_end));
                noRecordTipsView.setVisibility(View.GONE);
                playView.setVisibility(View.GONE);
                playView.stop();
                break;
            default:
                break;
        }

        // Runs after the label update above, so a finished clip both resets the label and is
        // stored.
        if (VoiceRecordClickAndWaitView.Status.kRecordSucc == status) {
            onRecordFinished();
        }
    }

    private void onRecordFinished() {
        // The clip is moved to a fixed name in the temp directory, and any earlier file there is
        // deleted first so the rename target is free.
        recordPath = AppInstances.getPathManager().getTempDir() + "brief_new.amr";
        File newRecord = new File(recordPath);
        newRecord.delete();

        // Fall back to the original file when it cannot be moved
        File oldRecord = new File(recordView.getRecordFilePath());
        // If the move fails, the recorder's own file path is kept so the clip can still be played
        // and saved.
        if (!oldRecord.renameTo(newRecord)) {
            recordPath = oldRecord.getPath();
        }

        durationSecs = recordView.getDurationSecs();
        noRecordTipsView.setVisibility(View.GONE);
        playView.setVisibility(View.VISIBLE);
        playView.setData(recordPath, durationSecs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // The back key is routed to onBackPressed and reported as handled, so the confirm and
        // recording checks always apply.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

}
