/*
 * Screen for entering an invitation code. While the user types, it keeps the single-line input to
 * at most 16 bytes in GBK. On commit it trims the code and sends it through InviterApi. On success
 * it returns the parsed user to the caller as the "member_info" extra with RESULT_OK and closes;
 * empty input and server failures only show a toast, so the user can try again.
 */
package cn.obvalia.talk.module.settings.inviter;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.utils.InputBaseActivity;
import cn.obvalia.talk.utils.analytics.AnalyticsHelper;

import com.obvalia.model.ClassRoomUser;
import com.obvalia.utils.Logger;
import com.obvalia.utils.TextUtil;
import com.obvalia.utils.toast.ToastUtil;

/**
 * 设置邀请码的界面
 */
public class SetInviterActivity extends InputBaseActivity {

    /**
     * Started for a result, so the caller gets the user from onSuccess back through
     * onActivityResult with this requestCode.
     */
    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SetInviterActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean initData() {
        title = getString(AppResources.StringRes.setting_activity_invitation_title);
        commitText = getString(AppResources.StringRes.commit);
        tipText = getString(AppResources.StringRes.setting_activity_invitation_tip);
        return true;
    }

    @Override
    protected void setInputStyle() {
        // The tip view is hidden, but the same tip text is still used as the toast for empty input
        // in commitInviter.
        editText.setSingleLine();
        tipView.setVisibility(View.GONE);
    }

    /**
     * 提交邀请码
     */
    @Override
    protected void commitInviter(String inviter) {
        // Trimming first makes input of only spaces count as empty, so it shows the tip instead of
        // being sent.
        inviter = inviter.trim();
        if (TextUtils.isEmpty(inviter)) {
            ToastUtil.show(getString(AppResources.StringRes.setting_activity_invitation_tip));
            return;
        }

        // Both outcomes log an analytics event; only success sets a result and finishes the
        // screen.
        InviterApi.commit(inviter, new InviterApi.InviterCallback2() {
            @Override
            public void onSuccess(ClassRoomUser user) {
                AnalyticsHelper.onEvent(SetInviterActivity.this,
                        "setting", "输入邀请码成功");
                Intent data = new Intent();
                // ClassRoomUser goes into the Intent as an extra, so it must be a type putExtra
                // accepts, such as Parcelable or Serializable.
                data.putExtra("member_info", user);
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            public void onFailure(String failReason) {
                AnalyticsHelper.onEvent(SetInviterActivity.this,
                        "setting", "输入邀请码失败");
                ToastUtil.showError(failReason);
            }
        });
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.log("bytes: " + TextUtil.byteLength(s.toString(),"GBK"));
                String im = s.toString();
                boolean hasSet = false;
                int byteLen = TextUtil.byteLength(im,"GBK");
                // Drops one trailing character at a time until the GBK length is at most 16. For
                // example, 9 Chinese characters at 2 bytes each (18 bytes) become 8 (16 bytes),
                // and 20 ASCII letters become 16.
                while (byteLen > 16) {
                    im = im.substring(0, im.length() - 1);
                    hasSet = true;
                    byteLen = TextUtil.byteLength(im,"GBK");
                }

                // setText runs only when text was cut. It triggers afterTextChanged again, but the
                // shorter text passes the check unchanged, so there is no loop. The selection is
                // then moved to the end, because setText resets the cursor.
                if (hasSet) {
                    editText.setText(im);
                    editText.setSelection(editText.getText().length());
                }
            }
        });
    }

}
