/*
 * Sets a new password for a phone number after a verification code step. The caller passes the
 * country code, number and code as extras, and the user types a password that is checked locally.
 * The account service then submits it, with this screen as the listener. On success the result is
 * RESULT_OK and the account is saved with its password encoded; on failure an error toast shows
 * and the screen stays open.
 */
package cn.obvalia.talk.module.base.account;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.cydevex.module.account.SetPasswordTask;
import cn.cydevex.ui.widget.DialogUtil;
import cn.cydevex.util.StringUtil;
import cn.cydevex.util.ToastHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.app.Account;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.base.account.history.AccountManager;

/**
 * 设置密码页面
 */
public class SetPasswordActivity extends BaseActivity implements
    View.OnClickListener, SetPasswordTask.OnSetPasswordListener {

  private Button nextButton;
  private EditText passwordInput;
  private String phoneNumber;
  private String countryCode;
  private String verifyCode;
  private String password;
  private AccountManager accountManager;

  public static void startForResult(Activity activity,
                                    String countryCode,
                                    String phoneNumber,
                                    String verifyCode,
                                    int requestCode) {
    Intent intent = new Intent(activity, SetPasswordActivity.class);
    intent.putExtra("keyPhone", phoneNumber);
    // The extra keys keyPhone, keyVeritifyCode and countryCode must match the ones initData reads.
    intent.putExtra("keyVeritifyCode", verifyCode);
    intent.putExtra("countryCode", countryCode);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_ac_set_password;
  }

  @Override
  protected boolean initData() {
    phoneNumber = getIntent().getStringExtra("keyPhone");
    countryCode = getIntent().getStringExtra("countryCode");
    verifyCode = getIntent().getStringExtra("keyVeritifyCode");

    accountManager = AccountManager.getInstance();
    return true;
  }

  @Override
  protected void getViews() {
    nextButton = (Button) findViewById(R.id.bnNext);
    passwordInput = (EditText) findViewById(R.id.etPassWord);
  }

  @Override
  protected void initViews() {
    // This input type masks the typed characters.
    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
  }

  @Override
  protected void registerListeners() {
    nextButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.bnNext) {
      String strPwd = passwordInput.getText().toString();
      if (StringUtil.isValidPassword(strPwd)) {
        DialogUtil.showWaiting(this);
        submitPassword();
      } else {
        // Text that fails isValidPassword yet has 6 to 20 characters gets the invalid-password
        // tip. Any other length, such as 4 or 21 characters, gets the length tip.
        if (strPwd != null && strPwd.length() >= 6 && strPwd.length() <= 20) {
          ToastHelper.show(getString(R.string.tips_password_invalid));
        } else {
          ToastHelper.show(getString(R.string.tips_password_length_limit_prompt));
        }
        passwordInput.performClick();
      }
    }
  }

  private void submitPassword() {
    // The typed text is copied into the password field before the call, so onSetPasswordResult
    // saves the same text that was submitted.
    readPassword();
    Account.getAccountService().setPassword(countryCode, phoneNumber, verifyCode, password, this);
  }

  private void readPassword() {
    password = passwordInput.getText().toString();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any sub-screen that returns RESULT_OK closes this one with RESULT_OK as well.
    if (resultCode == RESULT_OK) {
      setResult(RESULT_OK);
      finish();
    }
  }

  @Override
  public void onSetPasswordResult(boolean success, String prompt) {
    if (success) {
      Toast.makeText(this, getString(R.string.tips_set_password_success), Toast.LENGTH_SHORT)
          .show();
      // The result is set before finish so the caller receives RESULT_OK.
      setResult(RESULT_OK);
      // The saved copy is encoded from the same untrimmed text that the server got.
      accountManager.saveAccount(countryCode, phoneNumber,
          StringUtil.encodePassword(password));
      finish();
    } else {
      Toast.makeText(this, getString(R.string.tips_set_password_error), Toast.LENGTH_SHORT).show();
    }
  }
}
