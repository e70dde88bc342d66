/*
 * Collects the details for a new account and submits them: avatar, gender, nickname, birthday,
 * password, an optional invite code and, when the app config asks for it, a country. The phone
 * number, its country code and the verification code come from the route and are injected in
 * initData. Submit runs the checks in order and sends a RegisterRequest to the register service
 * with this activity as callback. On success onRegisterResult saves the account, sends the invite
 * code and country through the view model, and either uploads the avatar, whose callback then
 * finishes, or finishes directly. finishRegister ends with RESULT_OK, after an audition request
 * when that is enabled.
 */
package com.obvalia.login.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.UiUtils;
import cn.cydevex.ui.widget.DatePickerDialog;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.cydevex.util.image.DrawableUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.AccountRegister.RegisterListener;
import com.obvalia.account.RegisterRequest;
import com.obvalia.login.LoginResources;
import com.obvalia.login.manager.RegisterManager;
import com.obvalia.login.service.LoginTracker;
import com.obvalia.login.service.LoginUserHolder;
import com.obvalia.navigation.PageRouter;
import com.obvalia.talk.baseui.activity.BaseActivity2;
import com.obvalia.talk.baseui.country.model.Country;
import com.obvalia.talk.baseui.country.model.CountryDataManager;
import com.obvalia.talk.baseui.util.avatar.AvatarSelector;
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.Logger;
import com.obvalia.utils.StringUtils;
import com.obvalia.utils.TimeUtils;
import com.obvalia.utils.config.AppConfig;
import com.obvalia.utils.toast.ToastUtil;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

@Route(path = "/login/input/registerinfo", name = "输入注册信息，老师和成人版使用")
public class InputRegisterInfoActivity extends BaseActivity2 implements View.OnClickListener, RegisterListener,
        AvatarSelector.OnAvatarListener {

    @Autowired(name = "phone", desc = "注册手机号，必填")
    String phone;
    @Autowired(name = "countryCode", desc = "注册手机号对应的国家码，必填")
    String phoneNumberCountryCode;
    @Autowired(name = "VerificationCode", desc = "服务端下发的验证码，必填")
    String verificationCode;
    private ImageView avatarView;
    private TextView maleText;
    private TextView femaleText;
    private EditText nicknameEdit;
    private EditText birthdayEdit;
    private EditText passwordEdit;
    private EditText inviteCodeEdit;
    private TextView countryText;
    private LinearLayout countrySelector;
    private TextView countryTipText;
    /**
     * Set only when the avatar selector returns a bitmap in onActivityResult; checkAvatar blocks
     * submission until then.
     */
    private boolean avatarSelected;
    private AvatarSelector avatarHelper;
    private RegisterManager registerManager;
    private RegisterViewModel viewModel;

    /**
     * Region picked on the selection page, separate from phoneNumberCountryCode; stays empty until
     * a pick returns a code.
     */
    private String countryCode = "";
    /**
     * Starting selection handed to the date picker, replaced by whatever the user last chose.
     */
    private int birthYear = 1990;
    private int birthMonth = 0;
    private int birthDay = 1;
    /**
     * -1 until a date is picked; the birthday is not among the submit checks, so submitRegister
     * may send -1 / 1000, which is 0 in long division.
     */
    private long birthMillis = -1;

    @Override
    protected int getLayoutResId() {
        return LoginResources.Layout.login_input_register_info;
    }

    @Override
    protected boolean initData() {
        // Fills phone, phoneNumberCountryCode and verificationCode from the launching Intent;
        // submitRegister and saveAccount read them.
        ARouter.getInstance().inject(this);
        avatarHelper = new AvatarSelector(this, this);
        registerManager = RegisterManager.getInstance();
        viewModel = RendaVelViewModel.factory.create(getApplication(), this, RegisterViewModel.class);
        return true;
    }

    @Override
    protected void getViews() {
        avatarView = (ImageView) findViewById(LoginResources.Id.ivSelectAvatar);
        maleText = (TextView) findViewById(LoginResources.Id.tvMale);
        femaleText = (TextView) findViewById(LoginResources.Id.tvFemale);
        nicknameEdit = (EditText) findViewById(LoginResources.Id.etNickname);
        birthdayEdit = (EditText) findViewById(LoginResources.Id.etBirthday);
        passwordEdit = (EditText) findViewById(LoginResources.Id.etPassword);
        inviteCodeEdit = (EditText) findViewById(LoginResources.Id.etInviteCode);
        countryText = (TextView) findViewById(LoginResources.Id.text_country);
        countrySelector = (LinearLayout) findViewById(LoginResources.Id.ll_country_selector);
        countryTipText = (TextView) findViewById(LoginResources.Id.text_country_tip);
    }

    @Override
    protected void initViews() {
        if (AppConfig.needCountrySelect()) {
            countrySelector.setVisibility(View.VISIBLE);
            countryTipText.setVisibility(View.VISIBLE);
        }

        avatarHelper.prepare();
        avatarHelper.bindTrigger(findViewById(LoginResources.Id.vgSelectAvatar));

        // The visible-password variation shows the characters as typed instead of masking them.
        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                | InputType.TYPE_CLASS_TEXT);
        nicknameEdit.setSingleLine();
    }

    @Override
    protected void registerListeners() {
        maleText.setOnClickListener(this);
        femaleText.setOnClickListener(this);
        countrySelector.setOnClickListener(this);
        findViewById(LoginResources.Id.bnSubmit).setOnClickListener(this);

        birthdayEdit.setOnClickListener(this);
        // Opening the picker on focus as well as on click means the first tap, which may only give
        // the field focus, still shows it.
        birthdayEdit.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                showBirthdayPicker();
            }
        });

        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.info("bytes: " + StringUtils.getByteLength(s.toString(), "GBK"));
                boolean modified = false;
                String content = s.toString();
                // Drops one character from the end at a time until StringUtils reports at most 16
                // GBK bytes; if it counts bytes as GBK encodes them, nine Chinese characters (18
                // bytes) become eight, while 16 ASCII letters pass.
                while (StringUtils.getByteLength(content, "GBK") > 16) {
                    content = content.substring(0, content.length() - 1);
                    modified = true;
                }
                if (modified) {
                    // setText fires this watcher again, but the shortened text is within the
                    // limit, so the second pass changes nothing; the cursor is then moved to the
                    // end because setText resets it.
                    nicknameEdit.setText(content);
                    nicknameEdit.setSelection(nicknameEdit.getText().length());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses a showing progress dialog and only leaves the page when none was
        // shown.
        if (!ProgressDialog.dismissIfShowing(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    @AutoClick
    public void onClick(View view) {
        AutoClickHelper.recordClick(view);

        int id = view.getId();
        if (id == LoginResources.Id.tvMale) {
            maleText.setSelected(true);
            femaleText.setSelected(false);
        } else if (id == LoginResources.Id.tvFemale) {
            femaleText.setSelected(true);
            maleText.setSelected(false);
        } else if (id == LoginResources.Id.etBirthday) {
            showBirthdayPicker();
        } else if (id == LoginResources.Id.bnSubmit) {
            // && stops at the first failed check, so only that check's toast appears; the order
            // avatar, gender, nickname, password, country sets which message the user sees first.
            if (checkAvatar() && checkGender() && checkNickname()
                    && checkPassword() && checkCountry()) {
                LoginTracker.instance.getTracker().trackEvent(this,
                        "Register_Login_Page", "注册页面注册按钮点击");
                submitRegister();
            }
        } else if (id == LoginResources.Id.ll_country_selector) {
            // Request code 1005 here is the one onActivityResult matches to read the chosen
            // country.
            String url = String.format(Locale.getDefault(),
                    "/select/region?merge_china=%b&request_code=%d", false, 1005);
            PageRouter.getInstance().open(this, url);
        } else {
            //隐藏键盘
            UiUtils.hideKeyboard(this);
        }
    }

    private void showBirthdayPicker() {
        DatePickerDialog dialog = new DatePickerDialog(this, birthYear, birthMonth, birthDay, (year, month, dayOfMonth, millis) -> {
            birthYear = year;
            birthMonth = month;
            birthDay = dayOfMonth;
            birthMillis = millis;
            birthdayEdit.setText(TimeUtils.formatDate(birthMillis, "-"));
        });
        dialog.show();
    }

    private void submitRegister() {
        ProgressDialog.show(this);
        RegisterRequest request = new RegisterRequest();
        request.phone = phone;
        request.countryCode = phoneNumberCountryCode;
        request.verificationCode = verificationCode;
        request.nickname = nicknameEdit.getText().toString().trim();
        request.password = passwordEdit.getText().toString();
        // checkGender has already required one of the two to be selected, so gender is 1 for male
        // or 2 for female.
        if (maleText.isSelected()) {
            request.gender = 1;
        } else if (femaleText.isSelected()) {
            request.gender = 2;
        }
        // Milliseconds become whole seconds; for example 631152000000 ms is sent as 631152000.
        request.birthTime = (int) (birthMillis / 1000l);

        // The outcome comes back through onRegisterResult on this activity.
        LoginUserHolder.provider.getRegisterService().register(request, this);
    }

    private boolean checkAvatar() {
        if (!avatarSelected) {
            ToastUtil.showToast(getString(LoginResources.StringRes.tips_select_avatar));
        }

        return avatarSelected;
    }

    private boolean checkNickname() {
        boolean result = true;

        if (TextUtils.isEmpty(nicknameEdit.getText().toString().trim())) {
            ToastUtil.showToast(LoginResources.StringRes.tips_input_nickname);
            result = false;
        }

        return result;
    }

    private boolean checkPassword() {
        boolean result = false;

        if (passwordEdit.getText() != null) {
            String pwd = passwordEdit.getText().toString();
            if (StringUtils.isValidPasswordChars(pwd)) {
                result = true;
            } else {
                // The message is picked by length: a 3-character password gets the length-limit
                // prompt, while a 10-character one rejected by isValidPasswordChars gets the
                // invalid-password prompt.
                if (pwd.length() >= 6 && pwd.length() <= 20) {
                    ToastUtil.showToast(getString(LoginResources.StringRes.tips_password_invalid));
                } else {
                    ToastUtil.showToast(getString(LoginResources.StringRes.tips_password_length_limit_prompt));
                }
            }
        }

        return result;
    }

    private boolean checkGender() {
        if (maleText.isSelected() || femaleText.isSelected()) {
            return true;
        }

        ToastUtil.showToast(LoginResources.StringRes.tips_select_gender);
        return false;
    }

    private boolean checkCountry() {
        // Without country selection in the config this check always passes.
        if (!AppConfig.needCountrySelect()) {
            return true;
        }
        if (TextUtils.isEmpty(countryCode)) {
            ToastUtil.showLongToast(LoginResources.StringRes.account_info_select_country);
            return false;
        }

        return true;
    }

    @Override
    public void onRegisterResult(boolean success, String msg) {
        // The progress dialog from submitRegister is closed for both outcomes.
        ProgressDialog.dismiss(this);

        if (success) {
            LoginTracker.instance.getTracker().trackEvent(this,
                    "Register_Login_Page",
                    "注册成功（成功才算）");
            saveAccount();

            // The invite code and country are sent only when non-empty, after the account has been
            // saved.
            CharSequence code = inviteCodeEdit.getText();
            if (!TextUtils.isEmpty(code)) {
                viewModel.submitInviteCode(code.toString());
            }

            if (!TextUtils.isEmpty(countryCode)) {
                viewModel.setCountry(countryCode);
            }

            // With an avatar, finishing waits for onAvatarResult after the upload; otherwise the
            // page finishes at once.
            if (avatarSelected && avatarHelper != null) {
                avatarHelper.uploadAvatar();
            } else {
                finishRegister();
            }
        } else {
            ToastUtil.showToast(msg);
        }
    }

    private void finishRegister() {
        if (AppConfig.isAuditionEnabled()) {
            // Both the success and failure callbacks set RESULT_OK and finish, so a failed
            // audition request does not keep the user on this page.
            viewModel.applyAudition(() -> {
                setResult(RESULT_OK);
                finish();
                return null;
            }, code -> {
                setResult(RESULT_OK);
                finish();
                return null;
            });
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void saveAccount() {
        // Uses the token of the user LoginUserHolder reports as current, read after a successful
        // registration.
        registerManager.saveAccount(phoneNumberCountryCode, phone,
                LoginUserHolder.provider.getCurrentUser().getToken());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 1005) {
            // countryCode is assigned before the empty check, so a result without a code leaves it
            // empty and checkCountry will block submission.
            this.countryCode = data.getStringExtra("country");
            if (TextUtils.isEmpty(countryCode)) {
                return;
            }

            // Scans the known countries for the chosen code and shows its Chinese or English name
            // by locale; if no country matches or the name is empty, the label keeps its previous
            // text while countryCode still holds the new code.
            for (Country country : CountryDataManager.getInstance().getCountries()) {
                if (country.getCode().equals(countryCode)) {
                    String countryName = "";
                    if (DisplayUtils.isChineseLocale()) {
                        countryName = country.getChineseName();
                    } else {
                        countryName = country.getEnglishName();
                    }
                    if (!TextUtils.isEmpty(countryName)) {
                        countryText.setText(countryName);
                    }
                    return;
                }
            }
        } else {
            // All other results, including a cancelled region pick, are offered to the avatar
            // selector and then to the base class.
            if (avatarHelper != null && avatarHelper.handleResult(
                    requestCode, resultCode, data)) {
                Bitmap avatar = avatarHelper.getAvatarBitmap();
                if (avatar != null) {
                    avatarSelected = true;
                    // The bitmap is rounded before display; avatarSelected is set only when a
                    // bitmap actually came back.
                    avatar = DrawableUtils.makeRound(avatar, true);
                    avatarView.setImageBitmap(avatar);
                }
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onAvatarResult(boolean success, @Nullable String msg) {
        // An upload failure only shows the message; registration still finishes either way.
        if (!success) {
            ToastUtil.showToast(msg);
        }

        finishRegister();
    }
}
