/*
 * Runs the sign-in screen, which offers a phone-number-and-password form prefilled from saved
 * accounts, plus QQ and WeChat social login. initData reads the optional attachData extra.
 * initViews fills in the first saved account and marks the last used login type. doLogin or a
 * social button starts a login, and each login's callback lands in onLoginResult, which saves a
 * successful form login and finishes with RESULT_OK, echoing attachData back. The passwordFilled
 * flag tracks whether the password field holds a saved value that is already encoded, and
 * phoneLogin tracks whether the pending login came from the form.
 */
package cn.obvalia.talk.module.base.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.AndroidPlatformUtil;
import cn.obvalia.talk.R;
import cn.obvalia.talk.app.AppChannel;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.helper.ThirdPartyLoginHelper;

import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.arse.PackageHelper;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.share.SocialType;
import com.obvalia.baselogic.social.SocialLoginManager;
import com.obvalia.baselogic.utils.AccountSavingUtil;
import com.obvalia.junior_login.ui.dialog.LoginAccountListDlg;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.login.activity.FindPasswordActivity;
import com.obvalia.login.view.InputPhoneNumberView;
import com.obvalia.utils.StringUtil;
import com.obvalia.utils.toast.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
    SocialLoginManager.LoginStartListener {

  /**
   * Supplies the navigation bar's left text and is bound to the bar in registerListeners.
   */
  private ThirdPartyLoginHelper thirdPartyHelper;
  /**
   * Store of saved phone accounts: the phone list, each account's full number and its saved
   * password value.
   */
  private AccountSavingUtil accountManager;
  /**
   * Non-null only while the saved-account list is open; the arrow click toggles on this reference.
   */
  private LoginAccountListDlg accountListDlg;
  private ImageView accountArrow;
  private InputPhoneNumberView phoneInput;
  private EditText passwordInput;
  /**
   * True while the password field holds the saved value set by fillAccount; any edit or a failed
   * login clears it.
   */
  private boolean passwordFilled = false;
  /**
   * True while the pending login uses the phone and password fields.
   */
  private boolean phoneLogin = false;
  private Serializable attachData;
  /**
   * Last login type, read in showLoginEntry. In the lite version showLoginEntry returns before
   * reading it, so it stays 0, and onLoginResult logs 0 as a first login.
   */
  private int loginType;

  public static void start(Context context) {
    start(context, null);
  }

  public static void start(Context context, String message) {
    Intent intent = new Intent(context, LoginActivity.class);
    // SINGLE_TOP with CLEAR_TOP reuses a running instance and drops the activities above it;
    // NEW_TASK lets a non-Activity context start it.
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(intent);
    ToastUtil.show(message);
  }

  public static void startForResult(Activity activity, int requestCode) {
    startForResult(activity, requestCode, null, null);
  }

  public static void startForResult(Activity activity, int requestCode, String message,
                                    Serializable attachData) {
    Intent intent = new Intent(activity, LoginActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    if (null != attachData) {
      intent.putExtra("attachData", attachData);
    }
    activity.startActivityForResult(intent, requestCode);
    ToastUtil.show(message);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_ac_login;
  }

  @Override
  protected boolean initData() {
    attachData = getIntent().getSerializableExtra("attachData");

    thirdPartyHelper = new ThirdPartyLoginHelper(this);
    accountManager = AccountSavingUtil.getInstance();
    return true;
  }

  @Override
  protected void getViews() {
    phoneInput = (InputPhoneNumberView) findViewById(R.id.vInputPhoneNumber);
    passwordInput = (EditText) findViewById(R.id.etPassword);
    accountArrow = (ImageView) findViewById(R.id.imvArrow);
  }

  @Override
  protected void initViews() {
    // Lite builds hide the back view here, and showLoginEntry also skips the last-login marker for
    // them.
    if (AppChannel.isLiteVersion()) {
      getMNavBar().setBackViewVisible(false);
    }
    String title = new ThirdPartyLoginHelper(this).getLeftText();
    if (!TextUtils.isEmpty(title)) {
      getMNavBar().setLeftText(title);
    }
    // Social login buttons are hidden for app type 2 and for the googleplay channel.
    if (AppChannel.getAppType() == 2
        || PackageHelper.instance.getChannel().equals("googleplay")) {
      findViewById(R.id.vgThirdLogin).setVisibility(View.GONE);
    }

    // The arrow that opens the saved-account list appears only when accounts are saved, and in
    // that case the first saved account is prefilled.
    if (accountManager.getPhoneList().isEmpty()) {
      accountArrow.setVisibility(View.GONE);
    } else {
      accountArrow.setVisibility(View.VISIBLE);
      fillAccount((String) accountManager.getPhoneList().get(0));
    }

    showLoginEntry();
  }

  /**
   * 显示用户登录方式
   */
  private void showLoginEntry() {
    if (AppChannel.isLiteVersion()) {
      return;
    }

    // Type 1 marks phone login, 3 WeChat and 2 QQ; any other value, such as 0, shows no marker.
    loginType = AccountImpl.getImpl().getLastLoginType();
    if (loginType == 1) {
      findViewById(R.id.tvPhoneLogin).setVisibility(View.VISIBLE);
    } else if (loginType == 3) {
      findViewById(R.id.tvWXLogin).setVisibility(View.VISIBLE);
    } else if (loginType == 2) {
      findViewById(R.id.tvQQLogin).setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void registerListeners() {
    findViewById(R.id.bnLogin).setOnClickListener(this);
    findViewById(R.id.tvVerifyCodeLogin).setOnClickListener(this);
    findViewById(R.id.tvRegister).setOnClickListener(this);
    findViewById(R.id.imvWXLogin).setOnClickListener(this);
    findViewById(R.id.imvQQLogin).setOnClickListener(this);
    findViewById(R.id.imvArrow).setOnClickListener(this);
    thirdPartyHelper.bindNavBar(findViewById(R.id.navBar));

    passwordInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Once the user edits a prefilled password, the text counts as new. It must then be
        // encoded on save rather than stored as is.
        passwordFilled = false;
      }
    });
  }

  /**
   * Fills the form from a saved account. The country code is the account name with '+' removed, so
   * "+852" becomes "852", or "86" when no name is saved.
   */
  private void fillAccount(String account) {
    String fullPhoneNumber = accountManager.getAccountName(account);
    String password = accountManager.getSavedValue(account);
    phoneInput.setCountryCode(
        TextUtils.isEmpty(fullPhoneNumber) ? "86" : fullPhoneNumber.replace("+", ""));
    phoneInput.setPhoneNumber(account);
    passwordInput.setText(password);

    // The flag is set after setText because setText fires the watcher, which clears it.
    if (!TextUtils.isEmpty(password)) {
      passwordFilled = true;
    } else {
      passwordFilled = false;
    }
  }

  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    if (viewId == R.id.tvRegister) {
      EventTracker.onEvent(this, "Register_Login_Page", "登录页面注册帐号点击");
      // Registration runs under request code 102; an OK result from it finishes this screen too.
      RegisterActivity.startForResult(this, 102);
    } else if (viewId == R.id.bnLogin) {
      doLogin();
    } else if (viewId == R.id.tvVerifyCodeLogin) {
      EventTracker.onEvent(this, "Register_Login_Page", "登录页面验证码登录点击");
      FindPasswordActivity.openFindPassword(this, phoneInput.getCountryCode(),
          phoneInput.getPhoneNumber());
    } else if (R.id.imvQQLogin == viewId) {
      EventTracker.onEvent(this, "Register_Login_Page", "点击QQ登陆");
      // Social logins leave phoneLogin false, so onLoginResult saves no phone account. The
      // callback's code and extra are dropped, and 0 is passed as reward points.
      phoneLogin = false;
      SocialLoginManager.getInstance().login(this, SocialType.kQQ, this,
          (success, code, msg, extra) -> onLoginResult(success, 0, msg));
    } else if (R.id.imvWXLogin == viewId) {
      EventTracker.onEvent(this, "Register_Login_Page", "点击微信登陆");
      phoneLogin = false;
      SocialLoginManager.getInstance().login(this, SocialType.kWeiXin, this,
          (success, code, msg, extra) -> onLoginResult(success, 0, msg));
    } else if (R.id.imvArrow == viewId) {
      // The arrow toggles the list: a tap while the dialog is open dismisses it, and otherwise a
      // dialog is built over a copy of the saved phone list.
      AndroidPlatformUtil.hideSoftInput(this);
      if (accountListDlg != null) {
        accountListDlg.dismissDialog();
        accountListDlg = null;
        accountArrow.setImageResource(R.drawable.arrow_up);
      } else {
        accountArrow.setImageResource(R.drawable.arrow_down);
        accountListDlg = new LoginAccountListDlg.Builder()
            .setPhoneNumbers(new ArrayList<String>(accountManager.getPhoneList()))
            .setAccountClickListener(new LoginAccountListDlg.OnAccountClick() {
              @Override
              public void onPhoneSelected(String phoneNumber, boolean mustRemove) {
                accountArrow.setImageResource(R.drawable.arrow_up);
                // Removing an account refills the form, with the first remaining account or with
                // an empty one when none remain. This happens only while the field still holds a
                // saved password, so typed input is kept.
                if (mustRemove) {
                  accountManager.removeAccount(phoneNumber);
                  if (accountManager.getPhoneList().isEmpty()) {
                    accountArrow.setVisibility(View.GONE);
                    if (passwordFilled) {
                      fillAccount("");
                    }
                  } else {
                    if (passwordFilled) {
                      fillAccount((String) accountManager.getPhoneList().get(0));
                    }
                  }
                } else {
                  // Picking an account fills it in and, if a saved password came with it, logs in
                  // at once.
                  fillAccount(phoneNumber);
                  if (passwordFilled) {
                    doLogin();
                  }
                }
              }

              @Override
              public void onDismissed() {
                // Clearing the reference here lets the next arrow tap open a new list.
                accountListDlg = null;
                accountArrow.setImageResource(R.drawable.arrow_up);
              }
            }).build();
        accountListDlg.showDialog(this);
      }
    }
  }

  /**
   * Checks the phone number first and then that the password is non-empty, focusing the field that
   * fails. Only then does it show progress and call the account task.
   */
  private void doLogin() {
    String phone = phoneInput.getPhoneNumber();
    String countryCode = phoneInput.getCountryCode();
    String password = passwordInput.getText().toString();

    if (!StringUtil.isPhoneNumber(phone)) {
      ToastUtil.show(getString(cn.obvalia.talk.R.string.tips_phone_invalid));
      phoneInput.requestFocus();
      return;
    }

    if (TextUtils.isEmpty(password)) {
      ToastUtil.show(getString(cn.obvalia.talk.R.string.tips_input_password));
      passwordInput.requestFocus();
      return;
    }
    AndroidPlatformUtil.hideSoftInput(this);
    XCProgressHUD.showWithMessage(this, getString(R.string.login_activity_logging));
    // Marks the pending login as a form login so that a success saves the account.
    phoneLogin = true;
    // A saved password is already encoded, so only a typed one is digested by the task.
    AccountHelper.Companion.getAccountTask().loginWithFlag(countryCode, phone, password, passwordFilled,
        (success, code, msg, extra) -> onLoginResult(success, 0, msg));
  }

  private void finishWithResult() {
    Intent intent = new Intent();
    if (null != attachData) {
      intent.putExtra("attachData", attachData);
    }
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * Shared callback for form and social logins; accountExist is the success flag. The form fields
   * are read again here, not at submit time.
   */
  public void onLoginResult(boolean accountExist, int rewardPoints, String errorTip) {
    XCProgressHUD.dismiss(this);

    if (accountExist) {
      EventTracker.onEvent(this, "Register_Login_Page", "登录成功（成功才算）");

      String phone = phoneInput.getPhoneNumber();
      String countryCode = phoneInput.getCountryCode();
      String password = passwordInput.getText().toString();

      // A typed password is encoded before saving, while a prefilled one is stored as read, so the
      // store keeps the encoded form in both cases.
      if (phoneLogin) {
        accountManager.saveAccount(countryCode, phone,
            !passwordFilled ? StringUtil.encode(password) : password);
      }

      Param params = new Param();
      params.put("isfirst", loginType == 0);
      TKLog.logNamedParam("login", params);

      finishWithResult();
    } else {
      // After a failed login a prefilled password is wiped so the next attempt uses typed text; a
      // typed password is left in place for correction.
      if (passwordFilled) {
        passwordInput.setText("");
        passwordFilled = false;
      }
      ToastUtil.show(errorTip);
    }
  }

  /**
   * Called by the social login manager when a social login begins; onLoginResult dismisses the
   * progress shown here.
   */
  @Override
  public void onLoginStart() {
    XCProgressHUD.showWithMessage(this, getString(R.string.login_activity_logging));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Requests 102 and 104 close this screen with RESULT_OK when they succeed; request 1000
    // returns a country code in the CountryCode extra.
    if (requestCode == 102) {
      if (resultCode == RESULT_OK) {
        finishWithResult();
      }
    } else if (requestCode == 104) {
      if (resultCode == RESULT_OK) {
        finishWithResult();
      }
    } else if (requestCode == 1000) {
      if (resultCode == Activity.RESULT_OK) {
        phoneInput.setCountryCode(data.getStringExtra("CountryCode"));
      }
    }
  }
}
