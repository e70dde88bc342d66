/*
 * Collects a reason from the user and adds a member to the block list. The member arrives as the
 * "profile" extra, and initData refuses to continue without one. The confirm button checks that a
 * reason was typed and, when BaseApp.isReasonLengthLimited is true, that it has at least 15
 * counted characters. It then calls BlackListOperation.addToBlackList, and onBlockResult finishes
 * with RESULT_OK on success. Pressing back with text typed asks before discarding it.
 */
package cn.obvalia.talk.module.profile;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.profile.operation.BlackListOperation;

import com.belrano.baselogic.base.BaseApp;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.image.MemberInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.FormatUtils;

public class SetBlackActivity extends BaseActivity {

    private EditText reasonEdit;
    private Button confirmButton;

    private MemberInfo memberInfo;

    /**
     * The extra key is "profile" but it carries a MemberInfo; initData reads the same key.
     */
    public static void start(Activity activity, MemberInfo info, int requestCode) {
        Intent intent = new Intent(activity, SetBlackActivity.class);
        intent.putExtra("profile", info);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_set_black;
    }

    @Override
    protected void getViews() {
        reasonEdit = (EditText) findViewById(R.id.etComment);
        confirmButton = (Button) findViewById(R.id.bnConfirm);
    }

    @Override
    protected boolean initData() {
        memberInfo = (MemberInfo) getIntent().getSerializableExtra("profile");
        // Returns false when no member was passed.
        return memberInfo != null;
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onBackPressed() {
        // Any text in the field, even spaces, triggers the discard prompt.
        if (!TextUtils.isEmpty(reasonEdit.getText())) {
            SDAlertDlg.show(getString(R.string.prompt), AndroidPlatformUtil.isChineseLocale()
                    ? "确定放弃编辑?" : "Discard your edit?", this, this::onDiscardResult);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Declining closes only the dialog; the screen and the typed reason stay.
     */
    private void onDiscardResult(boolean confirm) {
        if (confirm) {
            finish();
        }
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View v) {
        // Each early return reports the click first, so every tap is tracked exactly once.
        if (TextUtils.isEmpty(reasonEdit.getText())) {
            RendavelToastUtils.INSTANCE.showToast(getString(R.string.cancel_appointment_reason_hint));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (BaseApp.isReasonLengthLimited()) {
            // the reason must have at least 15 characters
            int count = FormatUtils.getCharCount(reasonEdit.getText());
            // The toast shows how many characters are still needed; for example, a count of 9
            // shows 6.
            if (count < 15) {
                RendavelToastUtils.INSTANCE.showToast(getString(R.string.cancel_appointment_reason_hint_count_tip, 15
                        - count));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

                return;
            }
        }
        // The outcome arrives asynchronously in onBlockResult.
        BlackListOperation.addToBlackList(this, memberInfo, reasonEdit.getText().toString(),
                this::onBlockResult);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onBlockResult(HttpTask task) {
        // The progress HUD is dismissed whatever the outcome.
        XCProgressHUD.dismiss(this);
        HttpEngine.Result result = task.result;
        if (result.success) {
            RendavelToastUtils.INSTANCE.showToast(getString(R.string.block_success));
            // No data Intent is returned; the caller only sees RESULT_OK.
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            // On failure the screen stays open with the reason intact, so the user can retry.
            RendavelToastUtils.INSTANCE.showErrorToast(result.getErrorMessage());
        }
    }

    @Override
    protected void registerListeners() {
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

}
