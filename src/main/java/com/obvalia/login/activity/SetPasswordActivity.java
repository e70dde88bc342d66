/*
 * Sets a new password after a reset-password code has been checked: the phone, country code and
 * checked code arrive as extras, and the typed password goes to LoginViewModel.resetPassword. The
 * next button validates the text with a strategy chosen by UI style and shows a HUD before
 * submitting. The reply returns through the find-password LiveData to onSetPasswordResult. On
 * success the account is saved with an MD5 of the password, a close-all event is posted, the home
 * route opens and this screen finishes; on failure the HUD is dismissed and a toast asks the user
 * to try again.
 */
package com.obvalia.login.activity;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.baselogic.base.BaseAppHelper;
import com.obvalia.baselogic.constants.BaseEventType;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.login.R;
import com.obvalia.login.helper.UMAnalyticsHelper;
import com.obvalia.login.model.FindPasswordTaskResult;
import com.obvalia.baselogic.utils.AccountSavingUtil;
import com.obvalia.login.viewmodel.LoginViewModel;
import com.obvalia.baselogic.base.UIStyleController;
import com.obvalia.talk.baseservice.passwd.ComplexPasswdStrategy;
import com.obvalia.talk.baseservice.passwd.IPasswdStrategy;
import com.obvalia.talk.baseservice.passwd.SimplePasswdStrategy;
import com.obvalia.talk.baseservice.util.PasswordUtil;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import cn.cydevex.util.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.StringUtil;

import de.greenrobot.event.EventBus;

public class SetPasswordActivity extends RendaVelBaseActivity implements View.OnClickListener {
    private Button nextButton;
    private EditText passwordEdit;
    /**
     * Filled just before the request and read again when the reply arrives, so a success reply
     * always sees the value that was sent.
     */
    private String password;
    private String verifyCode;
    private String phone;
    private String countryCode;
    private AccountSavingUtil accountSaving;
    private LoginViewModel viewModel;

    @Override
    protected int getLayoutResId() {
        return R.layout.login_activity_setpassword;
    }

    @Override
    protected void getViews() {
        nextButton = (Button) findViewById(R.id.bnNext);
        passwordEdit = (EditText) findViewById(R.id.etPassWord);
    }

    @Override
    protected boolean initData() {
        // Keys match the extras the verify-code screen adds when it routes here.
        phone = getIntent().getStringExtra("keyPhone");
        countryCode = getIntent().getStringExtra("countryCode");
        verifyCode = getIntent().getStringExtra("keyVeritifyCode");
        accountSaving = AccountSavingUtil.getInstance();

        viewModel = RendaVelViewModel.Companion.get(getApplication(), this,
                LoginViewModel.class, this);

        initObserver();
        return true;
    }

    /**
     * Public, and called once from initData after the view model exists.
     */
    public void initObserver() {
        viewModel.getFindPasswordResult().observe(SetPasswordActivity.this,
                this::onSetPasswordResult);
    }

    @Override
    protected void initViews() {
        // PasswordUtil sets up space checking before the field is switched to masked text input.
        PasswordUtil.INSTANCE.initSpaceCheck(passwordEdit);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        final View bottomLine = findViewById(R.id.view_password_bottom_line);
        passwordEdit.setOnFocusChangeListener((v, hasFocus) -> onPasswordFocusChanged(bottomLine, v, hasFocus));
    }

    @Override
    @AutoClick
    @SensorsDataInstrumented
    public void onClick(View v) {
        AutoClickHelper.onViewClick(v);
        if (v.getId() == R.id.bnNext) {
           // A null Editable is treated as empty text, so the strategy check always receives a
           // string.
           String editPassword =  passwordEdit.getText() == null ? "" : passwordEdit.getText().toString();
            // Invalid input does not submit. performClick on the field lets its own handlers
            // respond.
            // Style two checks by the simple strategy, the other style by the complex one.
            IPasswdStrategy strategy = UIStyleController.INSTANCE.isStyleTwo()
                    ? new SimplePasswdStrategy(getString(R.string.simple_password_tip))
                    : new ComplexPasswdStrategy(getString(R.string.complex_password_tip));
            if (PasswordUtil.INSTANCE.checkPassword(strategy, editPassword,false)) {
                // The HUD stays up until onSetPasswordResult; on success the screen finishes
                // rather than dismissing it.
                XCProgressHUD.show(SetPasswordActivity.this);
                submitPassword();
            } else {
                passwordEdit.performClick();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void registerListeners() {
        nextButton.setOnClickListener(this);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text disables the button and any text enables it; strength is checked only
                // on click. The event fires each time an edit leaves four characters.
                nextButton.setEnabled(!TextUtils.isEmpty(s));
                if (s.length() == 4) {
                    UMAnalyticsHelper.Companion.getInstance().reportEvent(SetPasswordActivity.this,"input_new_password","输入新密码」");
                }
            }
        });
    }

    @Override
    protected boolean needLogin() {
        return false;
    }

    /**
     * Stores the raw untrimmed text in the field. The reset request sends that value, and the
     * saved account uses an MD5 of the same value.
     */
    private void getInputPassword() {
        this.password = passwordEdit.getText() == null ? "" : passwordEdit.getText().toString();
    }

    private void onSetPasswordResult(FindPasswordTaskResult taskResult) {
        // The keyboard is hidden and the success toast shown before the account is saved with the
        // hash of the password field filled in submitPassword.
        if (taskResult.getRes()) {
            AndroidPlatformUtil.hideSoftInput(SetPasswordActivity.this);
            RendavelToastUtils.INSTANCE.showShortRes(R.string.tips_set_password_success);

            accountSaving.saveAccount(countryCode, phone,
                    StringUtil.md5Hex(password));

            // Close-all is posted before the home route opens, and finish then ends this screen as
            // well.
            EventBus.getDefault().post(new Event(BaseEventType.DESTROY_ALL_ACTIVITIES));
            ARouter.getInstance()
                    .build(BaseAppHelper.INSTANCE.getHomeRoute())
                    .navigation();
            finish();
        } else {
            // Only the failure path dismisses the HUD; the typed text stays in the field for
            // another attempt.
            XCProgressHUD.dismiss(this);
            RendavelToastUtils.INSTANCE.showShortRes(R.string.tips_set_password_error);
        }
    }

    /**
     * bottomLine is looked up once in initViews and passed in by the focus lambda.
     */
    private void onPasswordFocusChanged(View bottomLine, View v, boolean hasFocus) {
        if (hasFocus) {
            bottomLine.setBackgroundColor(ResourcesUtils.getColor(SetPasswordActivity.this, R.color.default_button_color));
        } else {
            bottomLine.setBackgroundColor(ResourcesUtils.getColor(SetPasswordActivity.this, R.color.color_e6));
        }
    }

    private void submitPassword() {
        // Fills the password field that the request below reads.
        getInputPassword();
        viewModel.resetPassword(countryCode, phone, verifyCode, password);
    }
}
