/*
 * Collects a phone number and asks the view model for a reset-password verification code, then
 * moves to InputVerifyCodeActivity. openFindPassword starts the pad or phone subclass and passes a
 * country code and phone number as extras, which onCreate uses to prefill the input. Typing
 * toggles the next button. A click validates the number, shows a progress HUD and calls
 * requestVerifyCode. The LiveData observer registered in initData receives the result, dismisses
 * the HUD, and either launches the code screen or shows the error. The country code can also be
 * replaced from a picker result in onActivityResult.
 */
package com.obvalia.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.baselogic.utils.CountryUtils;
import com.obvalia.baselogic.utils.manage.PadManager;
import com.obvalia.account.entity.KVerifyCodeType;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.login.R;
import com.obvalia.login.activity.branch.PadFindPasswordActivity;
import com.obvalia.login.activity.branch.PhoneFindPasswordActivity;
import com.obvalia.login.helper.UMAnalyticsHelper;
import com.obvalia.junior.settings.GetVerifyCodeTaskResult;
import com.obvalia.login.model.VerifyCodeOptions;
import com.obvalia.junior.settings.view.InputPhoneNumberView;
import com.obvalia.login.viewmodel.LoginViewModel;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.StringUtil;

import org.jetbrains.annotations.Nullable;

public class FindPasswordActivity extends RendaVelBaseActivity implements View.OnClickListener {
    private InputPhoneNumberView phoneNumberView;
    private Button nextButton;
    private LoginViewModel loginViewModel;

    /**
     * Starts one of the two subclasses, chosen by pad mode, rather than this class itself. The
     * "code" and "phone" extra keys must match what onCreate reads.
     */
    public static void openFindPassword(Activity activity, String code, String phone) {
        Intent intent = PadManager.Companion.getInstance().isPadMode()? new Intent(activity, PadFindPasswordActivity.class)
                : new Intent(activity, PhoneFindPasswordActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
    }

    private void requestVerifyCode() {
        loginViewModel.requestVerifyCodeByType(phoneNumberView.getCountryCode(), phoneNumberView.getPhoneNumber(), KVerifyCodeType.kResetPassword, 0L, "");
    }

    /**
     * Runs on each value the view model's verify-code LiveData emits, and dismisses the HUD that
     * onClick showed. On success, the captcha fields from the result travel with the number inside
     * VerifyCodeOptions, so the next screen can ask for a picture code if needed.
     */
    private void handleVerifyCodeResult(GetVerifyCodeTaskResult result) {
        XCProgressHUD.dismiss(this);
        if (result.getRes()) {
            VerifyCodeOptions verifyCodeOptions = new VerifyCodeOptions(phoneNumberView.getCountryCode(), phoneNumberView.getPhoneNumber(), "", KVerifyCodeType.kResetPassword);
            verifyCodeOptions.setCaptchaInfo(result.getNeedPictureCode(), result.getPictureCodeId(), result.getPictureUrl());
            InputVerifyCodeActivity.launch(this, verifyCodeOptions);
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(result.getErrorMessage());
        }
    }

    /**
     * The button tracks whether the input is empty. The analytics event fires on every change
     * while the number has 11 or more characters, not just once.
     */
    private void updateNextButton(boolean empty) {
        nextButton.setEnabled(!empty);
        if (phoneNumberView.getPhoneNumber() != null && phoneNumberView.getPhoneNumber().length() >= 11) {
            UMAnalyticsHelper.Companion.getInstance().reportEvent(this, "input_phone_number_forth", "输入手机号");
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.login_activity_find_password;
    }

    @Override
    protected void getViews() {
        nextButton = (Button) findViewById(R.id.bnNext);
        phoneNumberView = (InputPhoneNumberView) findViewById(R.id.vInputPhoneNumber);
    }

    @Override
    protected boolean needLogin() {
        return false;
    }

    @Override
    protected boolean initData() {
        // The view model must exist before initObserver runs, because initObserver subscribes to
        // its LiveData.
        loginViewModel = RendaVelViewModel.Companion.get(getApplication(), this, LoginViewModel.class, this);
        initObserver();
        return true;
    }

    public void initObserver() {
        // The observer is bound to this activity's lifecycle, so results arriving after
        // destruction are not delivered.
        loginViewModel.getVerifyCodeResult().observe(this, result -> {
            this.handleVerifyCodeResult(result);
        });
    }

    @Override
    protected void initViews() {
        nextButton.setEnabled(false);
        phoneNumberView.setLineColors(ResourcesUtils.getColor(this, R.color.default_button_color), ResourcesUtils.getColor(this, R.color.color_e6));
        phoneNumberView.setPhoneChangeListener(empty -> {
            this.updateNextButton(empty);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // result of the country code picker
        if (requestCode == 1000 && resultCode == -1) {
            // A resultCode of -1 is Activity.RESULT_OK.
            phoneNumberView.setCountryCode(CountryUtils.INSTANCE.resolveCountryCode(intent.getStringExtra("CountryCode"), getResources().getConfiguration().locale));
        }
    }

    @Override
    @AutoClick
    @SensorsDataInstrumented
    public void onClick(View view) {
        AutoClickHelper.onViewClick(view);
        // The number is validated only on click, so an enabled button can still end in the format
        // error toast and no request.
        if (view.getId() == R.id.bnNext) {
            if (StringUtil.isPhoneNumber(phoneNumberView.getPhoneNumber())) {
                XCProgressHUD.show(this);
                requestVerifyCode();
            } else {
                RendavelToastUtils.INSTANCE.showShortToast("手机格式错误");
            }
        }
        // Tracking runs after either branch, including for clicks on other views.
        SensorsDataAutoTrackHelper.F(view);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // These lines need phoneNumberView assigned, so they run only after super.onCreate
        // returns.
        phoneNumberView.setCountryCode(CountryUtils.INSTANCE.resolveCountryCode(getIntent().getStringExtra("code"), getResources().getConfiguration().locale));
        phoneNumberView.setPhoneNumber(getIntent().getStringExtra("phone"));
    }

    @Override
    protected void registerListeners() {
        nextButton.setOnClickListener(this);
    }
}
