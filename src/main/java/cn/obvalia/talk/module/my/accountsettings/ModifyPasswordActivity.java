/*
 * Lets the user set a new password on the shared single-input screen. onSubmit checks the text
 * with StringUtil.isValidPassword and sends it to the account modifier. onModifyPasswordResult
 * then stores login info through LoginManager, turns off the "auto_password" preference and closes
 * the screen. A failure only shows the returned hint.
 */
package cn.obvalia.talk.module.my.accountsettings;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.utils.InputBaseActivity;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.ModifyPasswordTask;
import com.obvalia.login.manager.LoginManager;
import com.obvalia.utils.StringUtil;
import com.obvalia.utils.toast.ToastUtil;

public class ModifyPasswordActivity extends InputBaseActivity implements ModifyPasswordTask.OnResultListener {
    /**
     * Obtained in initData and used only after a successful change.
     */
    private LoginManager loginManager;

    public static void start(Activity context) {
        Intent intent = new Intent(context, ModifyPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean initData() {
        navTitle = getString(AppResources.StringRes.account_info_change_password);
        commitText = getString(AppResources.StringRes.commit);
        inputHint = getString(AppResources.StringRes.tips_input_new_password);
        loginManager = LoginManager.getInstance();
        return true;
    }

    @Override
    protected void setupViews() {
        descriptionView.setVisibility(View.GONE);
        e_3SetInputType();
    }

    /**
     * Shows the typed characters in plain text while keeping a text keyboard.
     */
    private void e_3SetInputType() {
        inputView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
    }

    @Override
    protected void onSubmit(String password) {
        if (StringUtil.isValidPassword(password)) {
            XCProgressHUD.show(this);
            AppInstances.getAccountModifier().modifyPassword(password, this);
        } else {
            // The message is picked from the length: null or outside 6 to 20 characters, e.g.
            // "abc", gets the length prompt; a 6–20 character entry that still fails validation
            // gets the invalid-password prompt.
            if (password == null || password.length() < 6 || password.length() > 20) {
                ToastUtil.show(getString(AppResources.StringRes.tips_password_length_limit_prompt));
            } else {
                ToastUtil.show(getString(AppResources.StringRes.tips_password_invalid));
            }
        }
    }

    @Override
    public void onModifyPasswordResult(boolean success, String hint) {
        XCProgressHUD.dismiss(this);
        if (success)
        {
            // Login info is saved only when the account holds a non-empty password. It receives
            // that password, its LoginManager-encrypted form, and a digest of the text just
            // entered.
            String oldPassword = AccountImpl.getImpl().getPassword();
            if (!TextUtils.isEmpty(oldPassword)) {
                String encrypted = loginManager.encrypt(oldPassword);
                String key = StringUtil.digest(getInputText());
                loginManager.saveLoginInfo(encrypted, oldPassword, key);
            }

            // Cleared on every successful change, whether or not login info was saved above.
            AppInstances.getPreferences().edit().putBoolean("auto_password", false).apply();

            ToastUtil.showRes(AppResources.StringRes.tips_set_password_success);
            finish();
        } else {
            ToastUtil.show(hint);
        }
    }
}
