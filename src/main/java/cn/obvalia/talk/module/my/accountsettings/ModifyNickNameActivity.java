/*
 * Lets the user change their nickname on the shared single-input screen provided by
 * InputBaseActivity. initData supplies the title, button and hint texts, and setupViews pre-fills
 * the field with the current name. A text watcher keeps the entry within 16 GBK bytes. onSubmit
 * sends the trimmed name to the account modifier, and onModifyNickNameResult closes the screen
 * with RESULT_OK when the change succeeds.
 */
package cn.obvalia.talk.module.my.accountsettings;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.utils.InputBaseActivity;

import com.obvalia.account.ModifyNickNameTask;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.StringUtil;
import com.obvalia.utils.toast.ToastUtil;

public class ModifyNickNameActivity extends InputBaseActivity implements ModifyNickNameTask.OnResultListener {
    /**
     * The current name travels under "keyName", which setupViews reads back; the caller gets
     * RESULT_OK for requestCode only after a successful save.
     */
    public static void start(Activity activity, String name, int requestCode) {
        Intent intent = new Intent(activity, ModifyNickNameActivity.class);
        intent.putExtra("keyName", name);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean initData() {
        navTitle = getString(AppResources.StringRes.tips_change_nick_name);
        commitText = getString(AppResources.StringRes.commit);
        inputHint = getString(AppResources.StringRes.tips_input_nickname);
        return true;
    }

    @Override
    protected void setupViews() {
        inputView.setSingleLine();
        String name = getIntent().getStringExtra("keyName");
        inputView.setText(name);
        // Puts the cursor after the pre-filled name so typing appends to it.
        inputView.setSelection(inputView.length());
        descriptionView.setVisibility(View.GONE);
    }

    @Override
    protected void onSubmit(String nickName) {
        // Trimming first means a name of only spaces counts as empty, so it gets the warning and
        // no request is sent.
        nickName = nickName.trim();
        if (!TextUtils.isEmpty(nickName)) {
            XCProgressHUD.show(this);
            AppInstances.getAccountModifier().modifyNickName(nickName, this);
        } else {
            ToastUtil.show(getString(AppResources.StringRes.tips_nickname_not_null));
        }
    }

    @Override
    public void onModifyNickNameResult(boolean success, String hint) {
        // The HUD shown in onSubmit is dismissed on both outcomes, before the toast.
        XCProgressHUD.dismiss(this);
        if (success) {
            ToastUtil.show(getString(AppResources.StringRes.tips_change_nickname_success));
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtil.show(hint);
        }
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                LogEx.log("bytes: " + StringUtil.getByteLength(s.toString(), "GBK"));

                // Trim the name until it fits into 16 GBK bytes
                String name = s.toString();
                boolean needToReset = false;
                // Drops the last character until StringUtil.getByteLength reports at most 16 GBK
                // bytes; e.g. nine Chinese characters at 2 GBK bytes each give 18, one is removed
                // and 16 remain.
                while (StringUtil.getByteLength(name, "GBK") > 16) {
                    needToReset = true;
                    name = name.substring(0, name.length() - 1);
                }

                // setText fires afterTextChanged again, so it runs only when something was cut; on
                // that second pass the text already fits and nothing is reset, which stops the
                // recursion.
                if (needToReset) {
                    ModifyNickNameActivity.this.inputView.setText(name);
                    ModifyNickNameActivity.this.inputView.setSelection(ModifyNickNameActivity.this.inputView.getText().length());
                }
            }
        });
    }
}
