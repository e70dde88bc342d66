/*
 * Drives a verification-code screen. It reads launch extras (phone, code, type, an optional ticket
 * and picture-code data), requests codes through ModifyViewModel, and reacts to results posted to
 * the observers registered in initObserver. Submitting either checks the code and then opens a
 * set-password screen or changes the phone number, or, when a ticket is present, changes the phone
 * number directly. The picture-code need, id and image URL live in fields and are refreshed when a
 * send response reports a new one. A Handler ticks a 60-second resend countdown every 500 ms,
 * measured from lastSendTime.
 */
package com.obvalia.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.XCProgressHUD;
import com.obvalia.image.glide.ImageLoaderImpl;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.baselogic.utils.manage.PadManager;
import com.obvalia.account.entity.KVerifyCodeType;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.login.R;
import com.obvalia.login.activity.branch.PadInputVerifyCodeActivity;
import com.obvalia.login.activity.branch.PhoneInputVerifyCodeActivity;
import com.obvalia.login.helper.UMAnalyticsHelper;
import com.obvalia.junior.settings.CheckVerifyCodeTaskResult;
import com.obvalia.junior.settings.GetVerifyCodeTaskResult;
import com.obvalia.junior.settings.ModifyViewModel;
import com.obvalia.junior.settings.PhoneNumberModifiedTaskResult;
import com.obvalia.login.model.VerifyCodeOptions;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseservice.util.PhoneNumberUtil;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * @ClassName: InputVerifyCodeActivity
 * @Description: 输入验证码界面
 */
public class InputVerifyCodeActivity extends RendaVelBaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Message code used only for the resend countdown tick posted to MyHandler.
     */
    private static final int WHAT_RESENT_COUNTDOWN = 28;

    private EditText verifyCodeInput;
    private TextView resendView;
    private String descText;
    private KVerifyCodeType verifyCodeType;
    private TextView descView;
    private String phone;
    private String password;
    private String countryCode;
    /**
     * Wall-clock millis of the latest send, set by startResendCountdown; the countdown's remaining
     * seconds are measured from it.
     */
    private long lastSendTime;
    private MyHandler handler;
    /**
     * Read from the intent only when a ticket is present, so a non-empty value routes
     * requestVerifyCode to the security send.
     */
    private String securityCodeType;

    /**
     * Whether the user must enter a picture code; set from the intent and updated from send
     * responses, it gates submit, resend and the Next button.
     */
    private boolean needPictureCode;
    /**
     * Id of the picture code now shown; handleGetVerifyCodeResult compares it with a response's id
     * to decide whether to reload the image, and a tap on the image resets it to 0.
     */
    private long pictureCodeId;
    private String pictureCodeUrl;

    private View pictureCodeContainer;
    private ImageView pictureCodeImage;
    private EditText pictureCodeInput;
    private Button nextButton;

    private ModifyViewModel loginViewModel;

    private String ticket;
    /**
     * True after a resend or image tap, false after Next; it picks which toast a picture-code
     * response shows.
     */
    private boolean resendRequested = false;

    /**
     * Holds the activity weakly, so a pending tick neither keeps a finished activity alive nor
     * touches it once it has been collected.
     */
    static class MyHandler extends Handler {
        WeakReference<InputVerifyCodeActivity> activityRef;

        MyHandler(InputVerifyCodeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            InputVerifyCodeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Each tick redraws the countdown and schedules the next one 500 ms later only while
            // seconds remain, so the chain ends by itself at zero.
            if (msg.what == WHAT_RESENT_COUNTDOWN) {
                if (activity.updateResendCountdown()) {
                    sendEmptyMessageDelayed(WHAT_RESENT_COUNTDOWN, 500);
                }
            }
        }
    }

    /**
     * On success, a reset-password flow opens the set-password route (pad or phone variant) with
     * the checked code, phone and country code, while a modify-phone flow sends the change with
     * the checked code; other types do nothing. On failure the server message is toasted, or a
     * generic error when that message is empty.
     */
    private void handleCheckVerifyCodeResult(CheckVerifyCodeTaskResult response) {
        if (response.getRes()) {
            if (verifyCodeType.equals(KVerifyCodeType.kResetPassword)) {
                String path = PadManager.Companion.getInstance().isPadMode()
                        ? "/padlogin/login/setpasswd" : "/login/setpasswd";
                ARouter.getInstance().build(path)
                        .withString("keyVeritifyCode", response.getVerifyCode())
                        .withString("keyPhone", phone)
                        .withString("countryCode", countryCode)
                        .navigation(InputVerifyCodeActivity.this);

            } else if (verifyCodeType.equals(KVerifyCodeType.kModifyPhoneNumber)) {
                loginViewModel.modifyPhoneNumber(countryCode, phone, password, response.getVerifyCode());
            }
        } else {
            if (TextUtils.isEmpty(response.getErrorMessage())) {
                RendavelToastUtils.INSTANCE.showShortRes(R.string.tips_verify_code_error);
            } else {
                RendavelToastUtils.INSTANCE.showLongToast(response.getErrorMessage());
            }
        }
    }

    /**
     * Handles a send result, first closing the progress HUD that a resend tap opened.
     */
    private void handleGetVerifyCodeResult(GetVerifyCodeTaskResult response) {
        XCProgressHUD.dismiss(this);
        if (response.getRes()) {
            // Reload the picture when the server starts asking for one, or replaces the shown one
            // with a different id. For example, local id 5 and response id 7, both needing a
            // picture, reloads; the same id 5 keeps the image and the user's input.
            if ((!needPictureCode && response.getNeedPictureCode()) || (response.getNeedPictureCode()
                    && needPictureCode && response.getPictureCodeId() != pictureCodeId)) {
                needPictureCode = response.getNeedPictureCode();
                pictureCodeId = response.getPictureCodeId();
                pictureCodeUrl = response.getPictureUrl();
                refreshPictureCode();
            }
            // Without a picture requirement the code was sent, so the description is restored and
            // the countdown restarts; otherwise no countdown starts, and the toast depends on
            // whether the user asked to resend.
            if (!response.getNeedPictureCode()) {
                descView.setText(descText);
                startResendCountdown();
            } else {
                if (resendRequested) {
                    RendavelToastUtils.INSTANCE.showLongRes(R.string.picture_code_hint);
                } else {
                    RendavelToastUtils.INSTANCE.showLongRes(R.string.picture_code_error);
                }
            }
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(response.getErrorMessage());
        }
    }

    /**
     * On success returns RESULT_OK to the caller and closes the screen; otherwise it shows the
     * server message.
     */
    private void handlePhoneNumberModifiedResult(PhoneNumberModifiedTaskResult response){
        if (response.getRes()) {
            setResult(RESULT_OK);
            finish();
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(response.getErrorMessage());
        }
    }

    /**
     * Gives the underline below the code field the button color while the field has focus and
     * color_e6 otherwise.
     */
    private void updateVerifyCodeBottomLine(View view, View v, boolean hasFocus) {
        if (hasFocus) {
            view.setBackgroundColor(ResourcesUtils.getColor(InputVerifyCodeActivity.this, R.color.default_button_color));
        } else {
            view.setBackgroundColor(ResourcesUtils.getColor(InputVerifyCodeActivity.this, R.color.color_e6));
        }
    }

    private void updatePictureCodeBottomLine(View view, View v, boolean hasFocus) {
        if (hasFocus) {
            view.setBackgroundColor(ResourcesUtils.getColor(InputVerifyCodeActivity.this, R.color.default_button_color));
        } else {
            view.setBackgroundColor(ResourcesUtils.getColor(InputVerifyCodeActivity.this, R.color.color_e6));
        }
    }

    /**
     * Starts the screen without a ticket and with requestCode -1, so no result is expected.
     */
    public static void launch(Activity activity, VerifyCodeOptions verifyCodeOptions) {
        launchWithTicket(activity, null, verifyCodeOptions, -1);
    }

    /**
     * A requestCode of -1 starts the screen plainly; any other value starts it for a result, which
     * the phone-change path delivers as RESULT_OK.
     */
    public static void launchWithTicket(Activity activity, String ticket, VerifyCodeOptions verifyCodeOptions, int requestCode) {
        Intent intent;
        if (PadManager.Companion.getInstance().isPadMode()) {
            intent = new Intent(activity, PadInputVerifyCodeActivity.class);
        } else {
            intent = new Intent(activity, PhoneInputVerifyCodeActivity.class);
        }
        intent.putExtra("desc", String.format(activity.getResources().getString(R.string.format_send_verify_code_desc),
                PhoneNumberUtil.Companion.formatPhoneNumber(verifyCodeOptions.getCountryCode())));
        intent.putExtra("ticket", ticket);
        intent.putExtra("securityCodeType", verifyCodeOptions.getSessionId());
        intent.putExtra("phone", verifyCodeOptions.getCountryCode());
        intent.putExtra("code", verifyCodeOptions.getPhoneNumber());
        intent.putExtra("password", verifyCodeOptions.getNationCode());
        intent.putExtra("VerifyCodeType", verifyCodeOptions.getVerifyCodeType().getCode());
        intent.putExtra("need_picture_code", verifyCodeOptions.isCaptchaRequired());
        intent.putExtra("picture_code_id", verifyCodeOptions.getCaptchaTime());
        intent.putExtra("picture_code_url", verifyCodeOptions.getCaptchaInfo());
        if (requestCode == -1) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * A security type, present only in ticket flows, takes precedence over verifyCodeType. Each
     * call passes the current picture-code id and whatever is typed in the picture field, which is
     * empty after a tap on the image. Any type other than the three listed sends nothing.
     */
    private void requestVerifyCode() {
        if (!TextUtils.isEmpty(securityCodeType)) {
            loginViewModel.getVerifyCodeWithSecurity(countryCode, securityCodeType, phone,
                    pictureCodeId, pictureCodeInput.getText().toString());
            return;
        }
        if (verifyCodeType.equals(KVerifyCodeType.kResetPassword)) {
            loginViewModel.getVerifyCode(countryCode, phone,
                    KVerifyCodeType.kResetPassword,
                    pictureCodeId, pictureCodeInput.getText().toString());
        } else if (verifyCodeType.equals(KVerifyCodeType.kRegister)) {
            loginViewModel.getVerifyCode(countryCode, phone,
                    KVerifyCodeType.kRegister,
                    pictureCodeId, pictureCodeInput.getText().toString());
        } else if (verifyCodeType.equals(KVerifyCodeType.kModifyPhoneNumber)) {
            loginViewModel.getVerifyCode(countryCode, phone,
                    KVerifyCodeType.kModifyPhoneNumber,
                    pictureCodeId, pictureCodeInput.getText().toString());
        }
    }

    /**
     * Blocks submission while a required picture code is blank. Then it sends the trimmed code
     * straight into the secured phone change when a ticket exists, or else to the code check.
     */
    private void submitVerifyCode() {
        if (needPictureCode && TextUtils.isEmpty(pictureCodeInput.getText())) {
            RendavelToastUtils.INSTANCE.showLongRes(R.string.picture_code_hint);
            return;
        }
        String autoCode = verifyCodeInput.getText().toString().trim();
        if (!TextUtils.isEmpty(ticket)) {
            loginViewModel.modifyPhoneNumberWithSecurity(countryCode, phone, password, autoCode, ticket);
        } else {
            loginViewModel.checkVerifyCode(countryCode, phone, autoCode, verifyCodeType);
        }
    }

    /**
     * Clears the picture input whenever the picture changes, so an old answer is not sent with a
     * new image. Hiding the container also loads an empty URL into the image view.
     */
    private void refreshPictureCode() {
        pictureCodeInput.setText("");
        if (needPictureCode) {
            pictureCodeContainer.setVisibility(View.VISIBLE);
            ImageLoaderImpl.Companion.getInstance().displayImage(pictureCodeUrl, pictureCodeImage);
        } else {
            pictureCodeContainer.setVisibility(View.GONE);
            ImageLoaderImpl.Companion.getInstance().displayImage("", pictureCodeImage);
        }
    }

    /**
     * Remaining seconds are 60 minus whole elapsed seconds: 1,500 ms after sending gives 60 - 1 =
     * 59, shown after the resend text as "(59)". From 60,000 ms on the value is zero or less, so
     * the label becomes clickable again and returning false stops the handler chain.
     */
    private boolean updateResendCountdown() {
        long remain_second = 60 - (System.currentTimeMillis() - lastSendTime) / 1000;
        String text = getString(R.string.resend);
        if (remain_second <= 0) {
            resendView.setClickable(true);
            resendView.setTextColor(getResources().getColor(R.color.default_button_color));
            resendView.setText(text);
            return false;
        }

        resendView.setClickable(false);
        resendView.setTextColor(getResources().getColor(R.color.c_b6));

        String resendText = String.format(Locale.getDefault(),"%s(%d)", text, (int)remain_second);
        resendView.setText(resendText);
        return true;
    }

    /**
     * When called on the handler's own thread, the queued tick runs only after this method
     * returns, so it already sees the new lastSendTime; the direct call paints the first value at
     * once.
     */
    protected void startResendCountdown() {
        handler.sendEmptyMessageDelayed(WHAT_RESENT_COUNTDOWN, 0);
        lastSendTime = System.currentTimeMillis();
        updateResendCountdown();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Next is enabled only when the code is non-empty and, if a picture code is required, the
        // picture answer is non-empty too; both fields notify this watcher, so an edit to either
        // refreshes the state.
        nextButton.setEnabled(!TextUtils.isEmpty(verifyCodeInput.getText())
                && (!needPictureCode || !TextUtils.isEmpty(pictureCodeInput.getText())));
        // A length of 4 means the code is complete, because initViews caps the field at 4
        // characters; the analytics event fires then.
        if (verifyCodeInput.getText().toString().length() == 4) {
            if (verifyCodeType == KVerifyCodeType.kRegister) {
                UMAnalyticsHelper.Companion.getInstance().
                        reportEvent(this, "input_verify_code_second", "输入验证码");
            } else if (verifyCodeType == KVerifyCodeType.kResetPassword) {
                UMAnalyticsHelper.Companion.getInstance().
                        reportEvent(this, "input_verify_code_third", "输入验证码");
            }
        }
    }

    @Override
    protected boolean needLogin() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.login_activity_input_vertifycode;
    }

    @Override
    protected void getViews() {
        verifyCodeInput = (EditText) findViewById(R.id.etVerifyCode);
        resendView = (TextView) findViewById(R.id.tvResend);
        descView = (TextView) findViewById(R.id.tvDesc);
        pictureCodeContainer = findViewById(R.id.vgPictureCode);
        pictureCodeImage = (ImageView) findViewById(R.id.imvPictureCode);
        pictureCodeInput = (EditText) findViewById(R.id.etPictureCode);
        nextButton = (Button) findViewById(R.id.bnNext);
    }

    /**
     * Copies launch extras into fields, then creates the handler and view model and registers
     * observers; the handler must exist before startResendCountdown runs.
     */
    @Override
    protected boolean initData() {
        Intent intent = getIntent();
        descText = intent.getStringExtra("desc");
        verifyCodeType = KVerifyCodeType.fromCode(intent.getIntExtra("VerifyCodeType", 0));
        phone = intent.getStringExtra("phone");
        password = getIntent().getStringExtra("password");
        countryCode = intent.getStringExtra("code");
        ticket = intent.getStringExtra("ticket");
        // Without a ticket, securityCodeType stays null, so requestVerifyCode uses the plain
        // per-type request.
        if (!TextUtils.isEmpty(ticket)){
            securityCodeType = intent.getStringExtra("securityCodeType");
        }
        needPictureCode = intent.getBooleanExtra("need_picture_code", false);
        pictureCodeId = intent.getLongExtra("picture_code_id", 0);
        pictureCodeUrl = intent.getStringExtra("picture_code_url");

        handler = new MyHandler(this);
        loginViewModel = RendaVelViewModel.Companion.get(getApplication(), this, ModifyViewModel.class, this);
        initObserver();
        return true;
    }

    /**
     * Routes each view-model result to its handler method.
     */
    public void initObserver(){

        loginViewModel.getCheckVerifyCodeResult().observe(this, result -> handleCheckVerifyCodeResult(result));

        // Both send paths feed handleGetVerifyCodeResult, so the countdown and picture handling
        // are identical for them.
        loginViewModel.getVerifyCodeResult().observe(this, verifyCodeTaskResult -> handleGetVerifyCodeResult(verifyCodeTaskResult));
        // The view model posts getVerifyCode's results here and the security path's above.
        loginViewModel.getSecurityVerifyCodeResult().observe(this, verifyCodeTaskResult -> handleGetVerifyCodeResult(verifyCodeTaskResult));

        //修改手机号
        loginViewModel.getPhoneNumberModifiedResult().observe(this, result -> handlePhoneNumberModifiedResult(result));
    }

    @Override
    protected void initViews() {
        // Shows or hides the picture-code area from the launch extras before any response arrives.
        refreshPictureCode();
        // This 4-character cap is what the length check in afterTextChanged relies on.
        verifyCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        descView.setVisibility(View.GONE);
        TextView tvDesc = findViewById(R.id.text_verify_code_desc);
        // The mask keeps the first 3 and last 4 characters, so 13812345678 becomes 138****5678,
        // and a 5-character value gives overlapping parts such as 123****2345. The masked text is
        // found in the formatted string with indexOf and colored there.
        if (!TextUtils.isEmpty(phone) && phone.length() > 3) {
            // mask the middle of the phone number and highlight it in the description
            String temp = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
            String str = getString(R.string.format_send_verify_code_desc2, temp);
            CharSequence ss = SpanUtils.applyColor(str.indexOf(temp), temp.length(),
                    str, ResourcesUtils.getColor(InputVerifyCodeActivity.this, R.color.text_color_33));
            tvDesc.setText(ss);
        } else {
            tvDesc.setText("");
        }
        View verifyCodeBottomLine = findViewById(R.id.view_verify_code_bottom_line);
        View pictureCodeBottomLine = findViewById(R.id.view_picture_code_bottom_line);
        verifyCodeInput.setOnFocusChangeListener((v, hasFocus) -> updateVerifyCodeBottomLine(verifyCodeBottomLine, v, hasFocus));
        pictureCodeInput.setOnFocusChangeListener((v, hasFocus) -> updatePictureCodeBottomLine(pictureCodeBottomLine, v, hasFocus));
        pictureCodeInput.addTextChangedListener(this);
        verifyCodeInput.addTextChangedListener(this);
    }

    @Override
    @AutoClick
    @SensorsDataInstrumented
    public void onClick(final View view) {
        AutoClickHelper.onViewClick(view);
        int i = view.getId();
        // Resend is refused while a required picture code is blank; the click is still tracked
        // before returning, as on every other path.
        if (i == R.id.tvResend) {
            if (needPictureCode && TextUtils.isEmpty(pictureCodeInput.getText())) {
                RendavelToastUtils.INSTANCE.showLongRes(R.string.picture_code_hint);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Marks the request as user-initiated and shows the HUD that handleGetVerifyCodeResult
            // dismisses.
            resendRequested = true;
            XCProgressHUD.show(this);
            if (verifyCodeType == KVerifyCodeType.kRegister) {
                UMAnalyticsHelper.Companion.getInstance().
                        reportEvent(this, "click_get_verify_code_second", "点击「获取验证码」");
            } else if (verifyCodeType == KVerifyCodeType.kResetPassword) {
                UMAnalyticsHelper.Companion.getInstance().
                        reportEvent(this, "click_get_verify_code_third", "点击「获取验证码」");
            }
                requestVerifyCode();

        } else if (i == R.id.bnNext) {
            resendRequested = false;
            // The code is submitted before the analytics event is reported; submitVerifyCode may
            // return early without sending anything.
            submitVerifyCode();
            if (verifyCodeType == KVerifyCodeType.kRegister) {
                UMAnalyticsHelper.Companion.getInstance().
                        reportEvent(this, "click_confirm", "点击「确认」");
            } else if (verifyCodeType == KVerifyCodeType.kResetPassword) {
                UMAnalyticsHelper.Companion.getInstance().
                        reportEvent(this, "click_register_success", "点击「注册」");
            }
        }else if (R.id.imvPictureCode == i){
            // Tapping the picture asks for a fresh one. With the id reset to 0 and the input
            // cleared, any non-zero id in the response differs from the stored one, so the image
            // reloads while a picture is still required.
            resendRequested = true;
            pictureCodeId = 0;
            pictureCodeInput.setText("");
            requestVerifyCode();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Only afterTextChanged does work for this watcher.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Once base setup has run, a launch that already needs a picture code shows the send label and
     * waits for the user. Otherwise the code counts as just sent and the countdown starts at once.
     * Both branches rely on resendView and the handler already being set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needPictureCode) {
            resendView.setText(R.string.send_v_code);
        } else {
            startResendCountdown();
        }
    }

    /**
     * The Next button, the resend label and the picture image all go to onClick, which dispatches
     * by view id.
     */
    @Override
    protected void registerListeners() {
        nextButton.setOnClickListener(this);
        resendView.setOnClickListener(this);
        pictureCodeImage.setOnClickListener(this);
    }
}
