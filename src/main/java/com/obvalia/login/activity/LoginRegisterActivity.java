/*
 * Collects a phone number for registration and requests a verification code for it with no picture
 * code. On success it opens LoginInputVerifyCodeActivity, passing the captcha details from the
 * reply. The register button first requires the privacy box to be checked and the number to pass
 * StringUtil.isPhoneNumber, and only then shows the HUD and sends the request. initData and
 * initViews call the BaseLoginActivity versions before adding their own steps, and a country
 * picked on another screen comes back through onActivityResult.
 */
package com.obvalia.login.activity;

import android.content.Intent;
import android.view.View;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.obvalia.account.entity.KVerifyCodeType;
import com.obvalia.baselogic.utils.CountryUtils;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.login.R;
import com.obvalia.login.base.BaseLoginActivity;
import com.obvalia.login.databinding.LoginActivityRegisterJuniorBinding;
import com.obvalia.login.helper.UMAnalyticsHelper;
import com.obvalia.junior.settings.GetVerifyCodeTaskResult;
import com.obvalia.login.model.VerifyCodeOptions;
import com.obvalia.junior.settings.view.InputPhoneNumberView;
import com.obvalia.login.viewmodel.LoginViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import cn.cydevex.util.AndroidPlatformUtil;
import com.obvalia.utils.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LoginRegisterActivity extends BaseLoginActivity<LoginViewModel, LoginActivityRegisterJuniorBinding> implements View.OnClickListener {

    @Override
    public boolean shouldPrefillPhoneNumber() {
        return false;
    }

    @Override
    @Nullable
    public InputPhoneNumberView getPhoneNumberView() {
        return mBindingView.inputPhoneNumberView;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.login_activity_register_junior;
    }

    @Override
    protected boolean needLogin() {
        return false;
    }

    @NotNull
    @Override
    public String getLoginRedirectPath() {
        return "://learning.example/applinks/login/register";
    }

    @Override
    protected boolean initData() {
        super.initData();
        UMAnalyticsHelper.Companion.getInstance().reportEvent(this,"Regist_Page","页面进入");
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mBindingView.inputPhoneNumberView.setLineColors(ResourcesUtils.getColor(LoginRegisterActivity.this, R.color.default_button_color),
                ResourcesUtils.getColor(LoginRegisterActivity.this, R.color.color_e6));
        mBindingView.inputPhoneNumberView.setHint(getString(R.string.hint_input_phone_number));
        String registerText = getString(R.string.register);
        mBindingView.btnLoginRegister.setText(registerText);
        // Passes false to initPrivacyPolicy; radioPrivacyPolicy, which onClick checks, is declared
        // in the base class.
        initPrivacyPolicy(false);
    }

    @Override
    public void initObserver() {
        // Only the verify-code result is observed here; each reply arrives in onVerifyCodeResult.
        mViewModel.getVerifyCodeResult().observe(LoginRegisterActivity.this, this::onVerifyCodeResult);
    }

    @Override
    protected void registerListeners() {
        mBindingView.btnLoginRegister.setOnClickListener(LoginRegisterActivity.this);
        mBindingView.inputPhoneNumberView.setPhoneChangeListener(this::onPhoneInputChanged);
    }

    private void onVerifyCodeResult(GetVerifyCodeTaskResult taskResult) {
        XCProgressHUD.dismiss(this);
        if (taskResult.getRes()) {
            // The third argument is an empty string and the type is kRegister. setCaptchaInfo
            // carries the picture-code flag, id and URL, which start turns into the next screen's
            // intent extras.
            VerifyCodeOptions verifyCodeOptions =
                    new VerifyCodeOptions(mBindingView.inputPhoneNumberView.getPhoneNumber(),
                            mBindingView.inputPhoneNumberView.getCountryCode(), "", KVerifyCodeType.kRegister);
            verifyCodeOptions.setCaptchaInfo(taskResult.getNeedPictureCode(),
                    taskResult.getPictureCodeId(), taskResult.getPictureUrl());
            LoginInputVerifyCodeActivity.start(this, verifyCodeOptions);
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(taskResult.getErrorMessage());
        }
    }

    private void onPhoneInputChanged(boolean isPhoneEmpty) {
        // The button only tracks whether the field is empty; the number's format is checked later,
        // in submitPhoneNumber. The input event fires on every change that leaves 11 or more
        // characters, not just once.
        mBindingView.btnLoginRegister.setEnabled(!isPhoneEmpty);
        if (mBindingView.inputPhoneNumberView.getPhoneNumber() != null &&
                mBindingView.inputPhoneNumberView.getPhoneNumber().length() >= 11) {
            UMAnalyticsHelper.Companion.getInstance().reportEvent(this, "input_phone_number_second", "输入手机号");
        }
    }

    @Override
    @SensorsDataInstrumented
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.onViewClick(v);
        if (v.getId() == R.id.btn_login_register) {
            // With the box unchecked, the keyboard is hidden, the privacy row shakes and a tip
            // appears; the early return tracks the click because it skips the track call at the
            // end.
            if (!radioPrivacyPolicy.isChecked()) {
                AndroidPlatformUtil.hideSoftInput(this);
                shakeView(findViewById(R.id.llPrivacyContainer));
                RendavelToastUtils.INSTANCE.showShortRes(R.string.rendavel_user_privacy_tip);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            submitPhoneNumber();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void submitPhoneNumber() {
        UMAnalyticsHelper.Companion.getInstance().reportEvent(this,"Regist_Page","注册按钮点击");
        String phone = mBindingView.inputPhoneNumberView.getPhoneNumber();
        String countryCode = mBindingView.inputPhoneNumberView.getCountryCode();

        // An invalid number stops here, before the keyboard is hidden or the HUD is shown.
        if (!StringUtil.isPhoneNumber(phone)) {
            RendavelToastUtils.INSTANCE.showShortToast(getString(R.string.tips_phone_invalid));
            return;
        }
        AndroidPlatformUtil.hideSoftInput(this);

        XCProgressHUD.show(this);
        // Id 0 and an empty answer request a code with no picture code; onVerifyCodeResult
        // dismisses the HUD whatever the outcome.
        mViewModel.requestPictureVerifyCode(countryCode, phone, 0, "");
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 is the country picker. Its CountryCode extra is resolved against the
        // current locale before it is set on the phone view.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            String countryCode = data.getStringExtra("CountryCode");
            mBindingView.inputPhoneNumberView.setCountryCode(CountryUtils.INSTANCE.resolveCountryCode(countryCode, getResources().getConfiguration().locale));
        }
    }
}
