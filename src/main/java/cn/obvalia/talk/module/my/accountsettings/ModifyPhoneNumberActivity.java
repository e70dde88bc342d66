/*
 * Binds a phone number when no old number was passed, or changes it when one was. initData injects
 * the route extras and picks the texts for the mode. Next runs submitPhoneNumber, which validates
 * and requests a verification code. onVerifyCodeGot then checks whether the number is already
 * registered: a registered number gets a tip, otherwise InputVerifyCodeActivity opens with request
 * code 23. When that screen returns OK, this one finishes with RESULT_OK. In reading-login mode
 * the registered case offers a switch to login instead of a toast.
 */
package cn.obvalia.talk.module.my.accountsettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.callback.OnVerifyCodeGetListener;
import com.obvalia.account.entity.KVerifyCodeType;
import com.obvalia.baselogic.constants.BaseEventType;
import com.obvalia.junior.settings.view.InputPasswordView;
import com.obvalia.junior.settings.view.InputPhoneNumberView;
import com.obvalia.login.activity.InputVerifyCodeActivity;
import com.obvalia.login.model.VerifyCodeOptions;
import com.obvalia.login.viewmodel.LoginViewModel;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.widgets.NavigationBar;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.Event;
import com.obvalia.utils.StringUtil;
import com.obvalia.utils.dialog.SDAlertDlg;

import de.greenrobot.event.EventBus;
import com.obvalia.utils.toast.ToastUtil;

/**
 * The path must match the one built in start for ARouter to resolve this screen.
 */
@Route(path = "/talk/modify/phonenumber", name = "修改手机号")
public class ModifyPhoneNumberActivity extends BaseActivity implements View.OnClickListener,
        OnVerifyCodeGetListener {

    private InputPhoneNumberView phoneNumberView;
    private InputPasswordView passwordView;
    protected Button nextButton;
    protected String navTitle;
    protected String hintText;
    /**
     * Empty or null selects bind mode, in which the password field is shown and checked.
     */
    @Autowired(desc = "原有手机号，默认为空", name = "old_phone_number")
    String mOldPhoneNumber;

    /**
     * start never sets this extra, so screens opened through start keep the default false.
     */
    @Autowired(desc = "是否绘本登录绑定手机号，默认否", name = "reading_login")
    boolean mIsReadingLogin = false;

    protected String nextText;
    protected String descriptionText;
    private TextView descriptionView;
    /**
     * Separates the verification screen's result from the request code 1000 country-code result in
     * onActivityResult.
     */
    private final int requestCode = 23;

    /**
     * Only an Activity can receive a result, so other contexts navigate without a request code and
     * get no answer back.
     */
    public static void start(Context context, String oldPhoneNumber, int requestCode) {
        if (context instanceof Activity) {
            ARouter.getInstance()
                    .build("/talk/modify/phonenumber")
                    .withString("old_phone_number", oldPhoneNumber)
                    .navigation((Activity) context, requestCode);
        } else {
            ARouter.getInstance()
                    .build("/talk/modify/phonenumber")
                    .withString("old_phone_number", oldPhoneNumber)
                    .navigation();
        }
    }

    @Override
    protected boolean initData() {

        // Must run first, because the branch below reads mOldPhoneNumber filled by the injection.
        ARouter.getInstance().inject(this);
        if (TextUtils.isEmpty(mOldPhoneNumber)) {
            hintText = getString(R.string.hint_input_phone_number);
            descriptionText = getString(R.string.bind_phone_number_prompt);
            navTitle = getString(R.string.bind_phone_number);
        } else {
            hintText = getString(R.string.tips_input_new_phone);
            descriptionText = getString(R.string.modify_mobile_description);
            navTitle = getString(R.string.tips_change_phone_number);
        }
        nextText = getString(R.string.next);

        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ac_input_phone_number;
    }

    protected void updateViews() {
        // Only bind mode asks for a password; the field is cleared each time it is shown.
        if (!TextUtils.isEmpty(mOldPhoneNumber)) {
            passwordView.setVisibility(View.GONE);
        } else {
            passwordView.setVisibility(View.VISIBLE);
            passwordView.setPassword("");
            passwordView.setHint(getString(R.string.hint_input_password_register));
        }

        descriptionView.setVisibility(View.VISIBLE);
        descriptionView.setText(descriptionText);
    }

    protected void submitPhoneNumber(String phoneNumber) {
        if (!StringUtil.isPhoneNumber(phoneNumber)) {
            ToastUtil.show(getString(R.string.tips_phone_invalid));
            return;
        }

        // The password is checked only when binding. A 6–20 character password that fails
        // validation gets the invalid message, and any other length gets the length prompt.
        if (TextUtils.isEmpty(mOldPhoneNumber) && !StringUtil.isValidPassword(passwordView.getPassword())) {
            if (passwordView.getPassword().length() >= 6 && passwordView.getPassword().length() <= 20) {
                ToastUtil.show(getString(R.string.tips_password_invalid));
            } else {
                ToastUtil.show(getString(R.string.tips_password_length_limit_prompt));
            }
            return;
        }

        XCProgressHUD.show(this);
        // Asks for a code for the number currently in phoneNumberView with type
        // kModifyPhoneNumber; the result arrives in onVerifyCodeGot, which dismisses the HUD.
        AppInstances.getAccount().getAccountTask().getVerifyCode(phoneNumberView.getCountryCode(),
                phoneNumberView.getPhoneNumber(),
                KVerifyCodeType.kModifyPhoneNumber,
                0,
                "",
                this);
    }

    @Override
    protected void getViews() {
        setMNavBar((NavigationBar) findViewById(R.id.navBar));
        phoneNumberView = (InputPhoneNumberView) findViewById(R.id.vInputPhoneNumber);
        passwordView = (InputPasswordView) findViewById(R.id.vInputPassword);
        nextButton = (Button) findViewById(R.id.bnNext);
        descriptionView = (TextView) findViewById(R.id.tvDesc);
    }

    @Override
    protected void registerListeners() {
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        if (getMNavBar() != null) {
            getMNavBar().setLeftText(navTitle);
        }
        nextButton.setText(nextText);
        phoneNumberView.setHint(hintText);

        updateViews();
        // Junior builds hide the phone-number rule text.
        if(AppInstanceHelper.getAppHelper().isJunior()){
            findViewById(R.id.tvPhoneNumberRule).setVisibility(View.GONE);
        }
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.onViewClick(v);
        if (v.getId() == R.id.bnNext) {
            submitPhoneNumber(phoneNumberView.getPhoneNumber());
        }
    }

    @Override
    public void onVerifyCodeGot(boolean success, boolean voiceVerify, long seconds,
                                     String errorToken, boolean bRegisted, String errMsg) {
        XCProgressHUD.dismiss(this);
        // The first callback receives whether the number already exists. The second callback,
        // whatever its argument, still opens the code screen, so a failed existence check does not
        // block the user.
        if (success) {
            RendaVelViewModel.Companion.get(getApplication(), this, LoginViewModel.class, this)
                    .checkPhoneExist(
                            phoneNumberView.getCountryCode(),
                            phoneNumberView.getPhoneNumber(),
                            isExist -> {
                                if (isExist) {
                                    showPhoneRegisteredTip();
                                } else {
                                    VerifyCodeOptions verifyRequest = new VerifyCodeOptions(
                                            phoneNumberView.getCountryCode(),
                                            phoneNumberView.getPhoneNumber(),
                                            passwordView.getPassword(),
                                            KVerifyCodeType.kModifyPhoneNumber);

                                    // Captcha details from the code response are forwarded so the
                                    // code screen can continue the same request.
                                    verifyRequest.setCaptchaInfo(voiceVerify, seconds, errorToken);
                                    // Started with request code 23 so onActivityResult can pass
                                    // its success back to this screen's caller.
                                    InputVerifyCodeActivity.launchWithTicket(ModifyPhoneNumberActivity.this, null, verifyRequest, requestCode);
                                }
                                return null;
                            },
                            s -> {
                                VerifyCodeOptions verifyRequest = new VerifyCodeOptions(phoneNumberView.getCountryCode(),
                                        phoneNumberView.getPhoneNumber(),
                                        passwordView.getPassword(),
                                        KVerifyCodeType.kModifyPhoneNumber);

                                verifyRequest.setCaptchaInfo(voiceVerify, seconds, errorToken);
                                InputVerifyCodeActivity.launchWithTicket(ModifyPhoneNumberActivity.this, null, verifyRequest, requestCode);
                                return null;
                            });
        } else {
            // An error message equal to the same registered-number text that the toast below uses
            // is routed to the registered tip; any other message is shown as is.
            if ("该手机号已注册".equals(errMsg)) {
                showPhoneRegisteredTip();
            } else {
                ToastUtil.show(errMsg);
            }
        }
        XCProgressHUD.dismiss(this);
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Marks the account logged out while keeping its id, password and user id, saves it,
        // closes every activity through the event bus, then opens the login route. In
        // reading-login mode this view is labelled by showPhoneRegisteredTip.
        AccountImpl account = AccountImpl.getImpl();
        account.setLoginState(false, account.getAccountIdNumber(), account.getPassword(), account.getUserId());
        account.saveAccount();
        EventBus.getDefault().post(new Event(BaseEventType.DESTROY_ALL_ACTIVITIES));
        ARouter.getInstance().build("/login/login/login").navigation();
    }

    /**
     * 注册的弹窗
     *
     */
    private SDAlertDlg registeredDialog;

    /**
     * In reading-login mode it adds the nav-bar text and a dialog offering login or a different
     * number; otherwise only a toast is shown.
     */
    private void showPhoneRegisteredTip() {
        if (mIsReadingLogin) {

            getMNavBar().setRightText("跳过");
            // Skips building another dialog while one is still showing, so repeated callbacks do
            // not stack dialogs.
            if (registeredDialog == null || !registeredDialog.isShowing()) {
                String titleString = getString(R.string.talk_all_junior_phone_has_registed);
                String promptString = getString(R.string.talk_all_junior_phone_has_registed_tips);
                String confirmText = getString(R.string.talk_all_junior_login_now);
                String cancelText = getString(R.string.talk_all_junior_change_phone_number);
                registeredDialog = SDAlertDlg.createAndShow(
                        titleString, promptString,
                        ModifyPhoneNumberActivity.this, (isConfirm) -> {
                            // Cancel only closes the dialog so the user can type another number.
                            if (!isConfirm) {
                                registeredDialog.dismiss();
                            } else {
                                // Confirm opens login with the number, country code and reading
                                // flag, then returns RESULT_OK with "finish" set to true so the
                                // caller can close as well.
                                ARouter.getInstance().build("/login/login/login")
                                        .withString("phonenumber", phoneNumberView.getPhoneNumber())
                                        .withString("countrycode", phoneNumberView.getCountryCode())
                                        .withBoolean("reading_login", mIsReadingLogin)
                                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                                | Intent.FLAG_ACTIVITY_NEW_TASK) // 用于重用已存在的 login activity 并清除它之上的所有 activity
                                        .navigation();
                                Intent intent = new Intent();
                                intent.putExtra("finish", true);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        });

                // The keyboard is hidden so it does not cover the dialog.
                DisplayUtils.hideSoftInput(ModifyPhoneNumberActivity.this);
                registeredDialog.setConfirmText(confirmText);
                registeredDialog.setCancelText(cancelText);
            }
        } else {
            ToastUtil.show("该手机号已注册");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success from the verification screen is passed through to this screen's caller.
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (1000 == requestCode
                && resultCode == Activity.RESULT_OK) {
            phoneNumberView.setCountryCode(data.getStringExtra("CountryCode"));
        }
    }
}
