/*
 * Runs the phone registration step. submitPhone checks the country code and number, then asks the
 * account task for a register verification code, and onVerifyCodeSent opens the code entry screen
 * under request 28. QQ and WeChat buttons start a social login whose callback finishes with
 * RESULT_OK on success. Any sub-screen other than the country code picker that returns RESULT_OK
 * also finishes this screen with RESULT_OK, which the login screen in turn passes on.
 */
package cn.obvalia.talk.module.base.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.AndroidPlatformUtil;
import cn.obvalia.talk.R;
import cn.obvalia.talk.app.AppChannel;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.utils.analytics.EventTracker;

import com.obvalia.account.entity.KVerifyCodeType;
import com.obvalia.baselogic.arse.PackageHelper;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.share.SocialType;
import com.obvalia.baselogic.social.SocialLoginManager;
import com.obvalia.login.activity.InputVerifyCodeActivity;
import com.obvalia.login.model.VerifyCodeOptions;
import com.obvalia.login.view.InputPhoneNumberView;
import com.obvalia.utils.StringUtil;
import com.obvalia.utils.toast.ToastUtil;

public class RegisterActivity extends BaseActivity
    implements View.OnClickListener, SocialLoginManager.LoginStartListener {

  private Button nextButton;
  private InputPhoneNumberView phoneInput;

  /**
   * Starts with no extras; the caller sees RESULT_OK after a successful social login or after any
   * sub-screen returns OK.
   */
  public static void startForResult(Activity activity, int requestCode) {
    Intent intent = new Intent(activity, RegisterActivity.class);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_ac_register;
  }

  @Override
  protected boolean initData() {
    return true;
  }

  @Override
  protected void getViews() {
    nextButton = (Button) findViewById(R.id.bnNext);
    phoneInput = (InputPhoneNumberView) findViewById(R.id.vInputPhoneNumber);
  }

  @Override
  protected void initViews() {
    // Social buttons are hidden for app types 2 and 3 and for the googleplay channel; type 3 also
    // hides the phone number rule text.
    if (AppChannel.getAppType() == 2
        || AppChannel.getAppType() == 3
        || PackageHelper.instance.getChannel().equals("googleplay")) {
      findViewById(R.id.vgThirdLogin).setVisibility(View.GONE);
    }
    if (AppChannel.getAppType() == 3) {
      findViewById(R.id.tvPhoneNumberRule).setVisibility(View.GONE);
    }
    // The lite version lets the country code field be empty, but submitPhone still rejects an
    // empty code with a tip.
    if (AppChannel.isLiteVersion()) {
      phoneInput.setCountryCodeEmptyAble("");
    }
  }

  @Override
  protected void registerListeners() {
    nextButton.setOnClickListener(this);
    findViewById(R.id.imvWXLogin).setOnClickListener(this);
    findViewById(R.id.imvQQLogin).setOnClickListener(this);
    findViewById(R.id.tvLogin).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    if (viewId == R.id.bnNext) {
      EventTracker.onEvent(this, "Register_Login_Page", "手机号下一步点击");
      submitPhone();
    } else if (R.id.imvQQLogin == viewId) {
      // Unlike the login screen, no account is saved here, and the event is logged after the login
      // call starts.
      SocialLoginManager.getInstance().login(this, SocialType.kQQ, this,
          (success, code, msg, extra) -> onLoginResult(success, 0, msg));
      EventTracker.onEvent(this, "Register_Login_Page",  "注册页面点击QQ登录");
    } else if (R.id.imvWXLogin == viewId) {
      SocialLoginManager.getInstance().login(this, SocialType.kWeiXin, this,
          (success, code, msg, extra) -> onLoginResult(success, 0, msg));
      EventTracker.onEvent(this, "Register_Login_Page", "注册页面点击微信登录");
    } else if (R.id.tvLogin == viewId) {
      // Switching to login relaunches LoginActivity with its clear-top flags and closes this
      // screen without setting a result.
      LoginActivity.start(this);
      finish();
    }
  }

  private void submitPhone() {
    String phone = phoneInput.getPhoneNumber();
    String countryCode = phoneInput.getCountryCode();

    // The country code is checked before the number, so an empty code shows the country tip even
    // when the number is also bad.
    if (TextUtils.isEmpty(countryCode)) {
      ToastUtil.showRes(R.string.get_country_code_activity_tip);
    } else {
      if (!StringUtil.isPhoneNumber(phone)) {
        ToastUtil.show(getString(cn.obvalia.talk.R.string.tips_phone_invalid));
        return;
      }
      AndroidPlatformUtil.hideSoftInput(this);
      // The progress HUD stays up until onVerifyCodeSent dismisses it.
      XCProgressHUD.show(this);
      AccountHelper.Companion.getAccountTask().getVerifyCode(countryCode, phone,
          KVerifyCodeType.kRegister, 0, "", this::onVerifyCodeSent);
    }
  }

  private void finishWithResult() {
    setResult(RESULT_OK);
    finish();
  }

  /**
   * Callback for both social logins; reward points are ignored.
   */
  public void onLoginResult(boolean success, int rewardPoints, String prompt) {
    XCProgressHUD.dismiss(this);
    if (success) {
      finishWithResult();
    } else {
      ToastUtil.show(prompt);
    }
  }

  @Override
  public void onLoginStart() {
    XCProgressHUD.showWithMessage(this, getString(R.string.login_activity_logging));
  }

  public void onVerifyCodeSent(boolean success, boolean canSendByVoice, long sendInternal,
                               String para, boolean fromServer, String errMsg) {
    XCProgressHUD.dismiss(this);
    if (success) {
      // The options are rebuilt from the current field values with the register code type. They
      // also carry the captcha details from the send result: voice availability, send interval and
      // para.
      VerifyCodeOptions data = new VerifyCodeOptions(phoneInput.getPhoneNumber(),
          phoneInput.getCountryCode(), "", KVerifyCodeType.kRegister);
      data.setCaptchaInfo(canSendByVoice, sendInternal, para);
      InputVerifyCodeActivity.launchWithTicket(this, null, data, 28);
    } else {
      if (fromServer) {
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // The country picker result updates the field and returns early, so it never closes the
    // screen.
    if (requestCode == 1000) {
      if (resultCode == Activity.RESULT_OK) {
        phoneInput.setCountryCode(data.getStringExtra("CountryCode"));
      }
      return;
    }

    // Any other request, such as 28 from code entry, passes RESULT_OK up and closes this screen.
    if (resultCode == RESULT_OK) {
      setResult(RESULT_OK);
      finish();
    }
  }
}
