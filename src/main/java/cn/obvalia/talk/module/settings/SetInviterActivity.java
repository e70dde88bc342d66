/*
 * Screen where the user types an invitation code. The title, button text, tip, input field and
 * extra view are fields inherited from BaseView, and this class fills them through its overridden
 * hooks. While the user types, the text is cut down to at most 16 bytes in GBK. On submit, the
 * trimmed code goes to InviterApi.setInviter. Success returns the resulting UserInfo to the caller
 * under "member_info" with RESULT_OK and closes the screen. Failure shows the error message and
 * leaves the screen open for another try.
 */
package cn.obvalia.talk.module.settings;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import cn.cydevex.module.account.UserInfo;
import cn.cydevex.util.LogUtil;
import cn.cydevex.util.StringUtil;
import cn.cydevex.util.ToastHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.settings.api.InviterApi;
import cn.obvalia.talk.utils.BaseView;
import cn.obvalia.talk.utils.analytics.EventTracker;

/**
 * 输入邀请码
 */
public class SetInviterActivity extends BaseView {

    /**
     * Started for a result, so the caller's onActivityResult with the same requestCode receives
     * the "member_info" extra on success.
     */
    public static void start(Activity activity, int requestCode){
        activity.startActivityForResult(new Intent(activity, SetInviterActivity.class), requestCode);
    }

    @Override
    protected boolean initData() {
        titleText = getString(R.string.setting_activity_invitation_title);
        confirmText = getString(R.string.commit);
        tipText = getString(R.string.setting_activity_invitation_tip);

        return true;
    }

    @Override
    protected void initInputViews() {
        inputEdit.setSingleLine();
        extraView.setVisibility(View.GONE);
    }

    @Override
    protected void submitInviter(String inviter) {
        // Trimming comes before the empty check, so a code made only of spaces counts as empty and
        // shows the tip instead of calling the API.
        inviter = inviter.trim();
        if (!TextUtils.isEmpty(inviter)) {
            InviterApi.setInviter(inviter, new InviterApi.InviterCallback() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    EventTracker.onEvent(SetInviterActivity.this, "setting", "输入邀请码成功");
                    Intent intent = new Intent();
                    intent.putExtra("member_info", userInfo);
                    // The result must be set before finish() so that it reaches the calling
                    // activity.
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onFailure(String errorMessage) {
                    EventTracker.onEvent(SetInviterActivity.this, "setting", "输入邀请码失败");
                    ToastHelper.showError(errorMessage);
                }
            });
        } else {
            // Empty input reuses the tip string as the prompt, the same text shown as the screen's
            // tip.
            ToastHelper.show(getString(R.string.setting_activity_invitation_tip));
        }
    }

    @Override
    protected void registerListeners() {
        // Calling super keeps whatever listeners the base class registers, and the byte limit
        // watcher is added on top of them.
        super.registerListeners();

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.log("bytes: " + StringUtil.getByteLength(s.toString(), "GBK"));
                String change = s.toString();
                int bytes = StringUtil.getByteLength(change, "GBK");
                boolean needChange = false;
                // trim the input until it fits into 16 bytes in GBK
                while (bytes > 16) {
                    // Removes one character from the end per pass and measures again, because GBK
                    // uses one byte for ASCII and two for Chinese characters. For example, 8
                    // Chinese characters are 16 bytes and fit; typing a 9th gives 18, and one
                    // removal brings it back to 16.
                    change = change.substring(0, change.length() - 1);
                    bytes = StringUtil.getByteLength(change, "GBK");
                    needChange = true;
                }
                // Text is only replaced when something was cut. setText fires this watcher again,
                // and that second pass finds at most 16 bytes and leaves the text alone, so the
                // recursion stops.
                if (needChange) {
                    inputEdit.setText(change);
                    // Replacing the text resets the selection, so the caret is moved back to the
                    // end of the shortened text.
                    inputEdit.setSelection(inputEdit.getText().length());
                }
            }
        });
    }

}
