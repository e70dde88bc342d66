/*
 * Drives the step where the user types a four-character verification code, and a picture code when
 * one is required, and the screen checks it through LoginViewModel. Intent extras written by start
 * seed the phone, the country code and the picture-code state in initData. Three LiveData
 * observers send view-model results to onGetVerifyCodeResult, onCheckVerifyCodeResult and
 * onLoginRegisterResult. A checked code either opens the set-password route, when the result marks
 * it as a reset-password code, or registers the account and, on success, saves it and routes home.
 * A MyHandler loop redraws the resend countdown every 500 ms until the 60-second window closes.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.XCProgressHUD;
import com.obvalia.image.glide.ImageLoaderImpl;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.baselogic.base.BaseAppHelper;
import com.obvalia.baselogic.constants.BaseEventType;
import com.obvalia.baselogic.utils.manage.PadManager;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.entity.KVerifyCodeType;
import com.obvalia.account.UserRegisterFields;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.login.R;
import com.obvalia.login.activity.branch.PadLoginInputVerifyCodeActivity;
import com.obvalia.login.activity.branch.PhoneLoginInputVerifyCodeActivity;
import com.obvalia.junior.settings.CheckVerifyCodeTaskResult;
import com.obvalia.junior.settings.GetVerifyCodeTaskResult;
import com.obvalia.login.model.LoginRegisterTaskResult;
import com.obvalia.login.model.VerifyCodeOptions;
import com.obvalia.baselogic.utils.AccountSavingUtil;
import com.obvalia.login.viewmodel.LoginViewModel;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseservice.util.SPUtil;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import cn.cydevex.util.AndroidPlatformUtil;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class LoginInputVerifyCodeActivity extends RendaVelBaseActivity implements View.OnClickListener,
        TextWatcher {
    /**
     * Message id that keeps the countdown loop alive; MyHandler acts on no other message.
     */
    private final static int kMessageIdUpdateVerifyCodeResend = 28;
    private TextView descText;
    private EditText codeEdit;
    private TextView resendText;
    private View bottomLine;
    private LinearLayout pictureLayout;
    private EditText pictureEdit;
    private ImageView pictureImage;
    private View pictureBottomLine;
    private Button loginButton;
    private String phone;
    private String countryCode;
    private long pictureCodeId;
    private String pictureCodeUrl;
    private boolean needPictureCode;
    /**
     * Resend window in seconds; updateResendCountdown subtracts whole elapsed seconds from it.
     */
    private final static long kValidityPeriod = 60;
    /**
     * Wall-clock milliseconds of the latest startResendCountdown call, the base from which the
     * countdown is measured.
     */
    private long lastSendTime;
    private AccountSavingUtil accountSaving;
    private MyHandler handler;
    /**
     * Set true by the resend link and the picture tap, and false by the login button; when a reply
     * still needs a picture code, onGetVerifyCodeResult uses it to choose between the hint toast
     * and the error toast.
     */
    private boolean isResending = false;
    private LoginViewModel viewModel;

    /**
     * Holds the activity weakly so queued countdown messages do not keep a finished screen alive;
     * if the reference has been cleared, the message is dropped and the loop ends because nothing
     * reposts it.
     */
    static class MyHandler extends Handler {
        WeakReference<LoginInputVerifyCodeActivity> activityRef;

        MyHandler(LoginInputVerifyCodeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginInputVerifyCodeActivity activity = activityRef.get();
            if (activity != null) {
                if (msg.what == kMessageIdUpdateVerifyCodeResend) {
                    // Reposts itself every 500 ms while updateResendCountdown reports time left,
                    // so the loop stops by itself once the window is over.
                    if (activity.updateResendCountdown()) {
                        this.sendEmptyMessageDelayed(kMessageIdUpdateVerifyCodeResend, 500);
                    }
                }
            }
        }
    }

    /**
     * 开始或重置倒计时
     */
    protected void startResendCountdown() {
        // The zero-delay message is queued and runs only after this method returns, when
        // lastSendTime below is already set, and it starts the repeating loop; the direct update
        // call paints the first value at once.
        handler.sendEmptyMessageDelayed(kMessageIdUpdateVerifyCodeResend, 0);

        lastSendTime = System.currentTimeMillis();
        updateResendCountdown();
    }

    /**
     * Returns true while the window is open. Example: 12.7 s after the last send, (now -
     * lastSendTime) / 1000 is 12 by integer division, so offset is 48 and the link shows the
     * resend text with (48) appended and cannot be clicked. At 60 s or more, offset is 0 or less,
     * the link becomes clickable in the button color, and returning false ends the loop.
     */
    private boolean updateResendCountdown() {
        long now = System.currentTimeMillis();
        long offset = kValidityPeriod - (now - lastSendTime) / 1000;

        String text = getString(R.string.resend);
        if (offset <= 0) {
            resendText.setClickable(true);
            resendText.setTextColor(getResources().getColor(R.color.default_button_color));
            resendText.setText(text);
            return false;
        } else {
            resendText.setClickable(false);
            resendText.setTextColor(getResources().getColor(R.color.c_b6));
            resendText.setText(text + "(" + offset + ")");
            return true;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both edit fields share this watcher, so an edit to either field re-checks both: the
        // button needs a code, and also picture text when a picture code is required.
        if (TextUtils.isEmpty(codeEdit.getText()) ||
                (needPictureCode && TextUtils.isEmpty(pictureEdit.getText()))) {
            loginButton.setEnabled(false);
        } else {
            loginButton.setEnabled(true);
        }

        // Four is the cap set by the LengthFilter in initViews, so the event marks a complete
        // code. It fires again on any later edit, including edits to the picture field, that
        // leaves four characters in the code field.
        if (codeEdit.getText().toString().length() == 4) {
            UMAnalyticsHelper.onEvent(this, "input_verify_code_second", "输入验证码");
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.login_activity_login_input_vertifycode;
    }

    @Override
    protected void getViews() {
        descText = (TextView) findViewById(R.id.text_verify_code_desc);
        codeEdit = (EditText) findViewById(R.id.edit_verify_code);
        resendText = (TextView) findViewById(R.id.text_resend);
        bottomLine = findViewById(R.id.view_verify_code_bottom_line);
        pictureLayout = (LinearLayout) findViewById(R.id.ll_picture_code);
        pictureEdit = (EditText) findViewById(R.id.edit_picture_code);
        pictureImage = (ImageView) findViewById(R.id.img_picture_code);
        pictureBottomLine = findViewById(R.id.view_picture_code_bottom_line);
        loginButton = (Button) findViewById(R.id.btn_login_register);
    }

    @Override
    protected boolean initData() {
        // Extra keys match those written by start; picture_code_id falls back to 0 when it is
        // absent.
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        countryCode = intent.getStringExtra("code");
        needPictureCode = intent.getBooleanExtra("need_picture_code", false);
        pictureCodeId = intent.getLongExtra("picture_code_id", 0);
        pictureCodeUrl = intent.getStringExtra("picture_code_url");

        // startResendCountdown uses this handler, and onCreate can call it right after
        // super.onCreate, so the handler has to exist by then.
        handler = new MyHandler(this);
        accountSaving = AccountSavingUtil.getInstance();

        viewModel = RendaVelViewModel.Companion.get(getApplication(), LoginInputVerifyCodeActivity.this,
                LoginViewModel.class, this);
        // Observers are attached once here and bound to this activity's lifecycle.
        initObserver();
        return true;
    }

    @Override
    protected void initViews() {
        // Caps the code at four characters; the analytics check in afterTextChanged relies on this
        // length.
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        // Shows or hides the picture-code row from the intent state. While a picture code is
        // pending, the masked-phone line stays blank and onCreate shows the send label instead of
        // a countdown.
        refreshPictureCode();
        if (needPictureCode) {
            showPhoneDesc(false);
        } else {
            showPhoneDesc(true);
        }
    }

    @Override
    @SensorsDataInstrumented
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.onViewClick(v);
        int id = v.getId();
        if (id == R.id.text_resend) {
            // Resending while a picture code is required needs the picture text first; the early
            // return tracks the click itself because it skips the track call at the end.
            if (needPictureCode &&
                    TextUtils.isEmpty(pictureEdit.getText())) {
                RendavelToastUtils.INSTANCE.showShortRes(R.string.picture_code_hint);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            isResending = true;
            XCProgressHUD.show(this);
            requestVerifyCode();
        } else if (id == R.id.btn_login_register) {
            isResending = false;
            submitVerifyCode();
            UMAnalyticsHelper.onEvent(this, "click_confirm", "点击「确认」");
        } else if (R.id.img_picture_code == id) {
            // Tapping the image sends id 0 and an empty answer to ask for a new picture. A reply
            // with a different id makes onGetVerifyCodeResult load the new image. This path shows
            // no progress HUD, unlike resend.
            isResending = true;
            pictureCodeId = 0;
            pictureEdit.setText("");
            requestVerifyCode();
            UMAnalyticsHelper.onEvent(this, "click_get_verify_code_second", "点击「获取验证码」");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // needPictureCode and resendText are read after super.onCreate, so they must be set by
        // then. Without a picture code the window starts at once; with one, the link offers to
        // send, and the countdown starts only after a reply that needs no picture code.
        if (needPictureCode) {
            resendText.setText(R.string.send_v_code);
        } else {
            startResendCountdown();
        }
    }

    @Override
    protected void registerListeners() {
        loginButton.setOnClickListener(this);
        resendText.setOnClickListener(this);
        pictureImage.setOnClickListener(this);
        codeEdit.setOnFocusChangeListener((v, hasFocus) -> onVerifyCodeFocusChanged(v, hasFocus));
        pictureEdit.setOnFocusChangeListener((v, hasFocus) -> onPictureCodeFocusChanged(v, hasFocus));

        pictureEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);
    }

    @Override
    protected boolean needLogin() {
        return false;
    }

    private void initObserver() {
        viewModel.getCheckVerifyCodeResult().observe(this, checkVerifyCodeTaskResult ->
                onCheckVerifyCodeResult(checkVerifyCodeTaskResult));

        viewModel.getLoginRegisterResult().observe(this, loginRegisterTaskResult ->
                onLoginRegisterResult(loginRegisterTaskResult));

        viewModel.getVerifyCodeResult().observe(this, getVerifyCodeTaskResult ->
                onGetVerifyCodeResult(getVerifyCodeTaskResult));
    }

    private void onCheckVerifyCodeResult(CheckVerifyCodeTaskResult taskResult) {
        if (taskResult.getRes()) {
            // The ext map's vtype is compared with the string form of kResetPassword; any other
            // value, including a missing one, takes the register branch.
            Object verifyCodeType =
                    taskResult.getExt().get("vtype");
            if (KVerifyCodeType.kResetPassword.toString().equals(verifyCodeType)) {
                // Pad mode uses its own route; the extra keys match the ones SetPasswordActivity
                // reads in initData.
                String path = PadManager.Companion.getInstance().isPadMode() ?
                        "/padlogin/login/setpasswd" : "/login/setpasswd";
                ARouter.getInstance()
                        .build(path)
                        .withString("keyVeritifyCode", taskResult.getVerifyCode())
                        .withString("keyPhone", phone)
                        .withString("countryCode", countryCode)
                        .navigation(LoginInputVerifyCodeActivity.this);
            } else {
                XCProgressHUD.show(this);
                AndroidPlatformUtil.hideSoftInput(this);
                // Packs the phone, the country code and the checked code into the register fields,
                // leaves the rest empty or zero, and passes them to registerAccount; the HUD shown
                // here is dismissed in onLoginRegisterResult.
                UserRegisterFields fields = new UserRegisterFields();
                fields.userName = phone;
                fields.password = countryCode;
                fields.nickName = taskResult.getVerifyCode();
                fields.email = "";
                fields.phone = "";
                fields.gender = 0;
                fields.category = 0;

                viewModel.registerAccount(fields);

                UMAnalyticsHelper.onEvent(this, "Regist_Page", "验证码登录成功");
            }
        } else {
            // Falls back to a generic error string when the result carries no message.
            if (TextUtils.isEmpty(taskResult.getErrorMessage())) {
                RendavelToastUtils.INSTANCE.showShortRes(R.string.tips_verify_code_error);
            } else {
                RendavelToastUtils.INSTANCE.showShortToast(taskResult.getErrorMessage());
            }
            UMAnalyticsHelper.onEvent(this, "Regist_Page", "验证码错误");
        }
    }

    private void onLoginRegisterResult(LoginRegisterTaskResult taskResult) {
        XCProgressHUD.dismiss(this);
        if (taskResult.getRes()) {
            // The flag is only ever written as true here, so a false result leaves any earlier
            // stored value unchanged.
            if (taskResult.getAutoPassword()) {
                SPUtil.putBoolean("auto_password", true);
            }

            // Saves the account, posts the close-all event, and only then routes to the home route
            // taken from BaseAppHelper.
            saveAccount();
            EventBus.getDefault().post(new Event(BaseEventType.DESTROY_ALL_ACTIVITIES));

            ARouter.getInstance()
                    .build(BaseAppHelper.INSTANCE.getHomeRoute())
                    .navigation();
            // Only non-pad devices get the extra login-success event.
            if (!PadManager.Companion.getInstance().isPadDevice()) {
                EventBus.getDefault().post(new Event(BaseEventType.NORMAL_JUNIOR_LOGIN_SUCCESS));
            }
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(taskResult.getErrorMessage());
        }
    }

    private void onGetVerifyCodeResult(GetVerifyCodeTaskResult taskResult) {
        XCProgressHUD.dismiss(this);
        if (taskResult.getRes()) {
            // Reloads the picture only when the server needs one and either none was shown yet or
            // its id changed. Example: while id 5 is shown, a reply with id 7 loads the new image
            // and clears the typed answer, while a reply with id 5 keeps the current image.
            // needPictureCode is only set true here, never back to false.
            if (!needPictureCode && taskResult.getNeedPictureCode() ||
                    (taskResult.getNeedPictureCode() && needPictureCode &&
                            taskResult.getPictureCodeId() != pictureCodeId)) {
                needPictureCode = true;
                pictureCodeId = taskResult.getPictureCodeId();
                pictureCodeUrl = taskResult.getPictureUrl();

                refreshPictureCode();
            }

            // A reply that needs no picture code shows the masked phone and restarts the 60-second
            // window. Otherwise the user gets the picture-code hint after a resend or picture tap,
            // or the picture-code error.
            if (!taskResult.getNeedPictureCode()) {
                showPhoneDesc(true);
                startResendCountdown();
            } else if (isResending) {
                RendavelToastUtils.INSTANCE.showShortRes(R.string.picture_code_hint);
            } else {
                RendavelToastUtils.INSTANCE.showShortRes(R.string.picture_code_error);
            }
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(taskResult.getErrorMessage());
        }
    }

    /**
     * The underline uses the button color while the code field has focus and the neutral color
     * otherwise; the picture field below follows the same rule.
     */
    private void onVerifyCodeFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            bottomLine.setBackgroundColor(ResourcesUtils.getColor(LoginInputVerifyCodeActivity.this, R
                    .color.default_button_color));
        } else {
            bottomLine.setBackgroundColor(ResourcesUtils.getColor(LoginInputVerifyCodeActivity.this, R
                    .color.color_e6));
        }
    }

    private void onPictureCodeFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            pictureBottomLine.setBackgroundColor(ResourcesUtils.getColor(LoginInputVerifyCodeActivity.this,
                    R.color.default_button_color));
        } else {
            pictureBottomLine.setBackgroundColor(ResourcesUtils.getColor(LoginInputVerifyCodeActivity.this,
                    R.color.color_e6));
        }
    }

    /**
     * Chooses the pad or phone subclass by pad mode and maps the options onto the extras initData
     * reads: captchaRequired, captchaTime and captchaInfo become the picture-code flag, id and
     * URL.
     */
    public static void start(Activity context, VerifyCodeOptions options) {
        Intent intent;
        if (PadManager.Companion.getInstance().isPadMode()) {
            intent = new Intent(context, PadLoginInputVerifyCodeActivity.class);
        } else {
            intent = new Intent(context, PhoneLoginInputVerifyCodeActivity.class);
        }

        intent.putExtra("phone", options.getPhoneNumber());
        intent.putExtra("code", options.getCountryCode());
        intent.putExtra("need_picture_code", options.isCaptchaRequired());
        intent.putExtra("picture_code_id", options.getCaptchaTime());
        intent.putExtra("picture_code_url", options.getCaptchaInfo());
        context.startActivity(intent);

    }

    /**
     * Stores the password AccountImpl currently holds, not anything typed on this screen.
     */
    private void saveAccount() {
        accountSaving.saveAccount(countryCode, phone,
                AccountImpl.getImpl().getPassword());
    }

    /**
     * Masks all but the first three and last four characters, so 13812345678 becomes 138****5678.
     * The phone needs at least four characters or the second substring throws. The local phone
     * hides the field, and the color span starts where the masked number appears in the formatted
     * text.
     */
    private void showPhoneDesc(boolean needShowDesc) {
        if (TextUtils.isEmpty(phone) || !needShowDesc) {
            descText.setText("");
        } else {
            String firstPart = phone.substring(0, 3);
            String lastPart = phone.substring(phone.length() - 4);
            String phone = firstPart + "****" + lastPart;
            String desc = getString(R.string.format_send_verify_code_desc2, phone);
            descText.setText(SpanUtils.applyColor(desc.indexOf(phone), phone.length(), desc, ResourcesUtils.getColor
                    (LoginInputVerifyCodeActivity.this, R.color.text_color_25)));
        }
    }

    /**
     * Sends whatever picture id and typed answer are current; the reply arrives in
     * onGetVerifyCodeResult.
     */
    private void requestVerifyCode() {
        viewModel.requestPictureVerifyCode(countryCode, phone, pictureCodeId,
                pictureEdit.getText().toString());
        UMAnalyticsHelper.onEvent(this, "Regist_Page", "获取验证码");
    }

    private void submitVerifyCode() {
        // Uses the same picture-code guard as resend. The code is trimmed before it is sent, and
        // the result arrives in onCheckVerifyCodeResult.
        if (needPictureCode && TextUtils.isEmpty(pictureEdit.getText())) {
            RendavelToastUtils.INSTANCE.showShortRes(R.string.picture_code_hint);
            return;
        }

        String verifyCode = codeEdit.getText().toString().trim();

        viewModel.checkVerifyCode(countryCode, phone, verifyCode);
    }

    private void refreshPictureCode() {
        // Once the shared watcher is attached, clearing the answer also runs it, which disables
        // the login button while a picture code is required. Without a picture code the row is
        // hidden and an empty URL is passed to the loader.
        pictureEdit.setText("");
        if (needPictureCode) {
            pictureLayout.setVisibility(View.VISIBLE);
            ImageLoaderImpl.Companion.getInstance().displayImage(pictureCodeUrl, pictureImage);
        } else {
            pictureLayout.setVisibility(View.GONE);
            ImageLoaderImpl.Companion.getInstance().displayImage("", pictureImage);
        }
    }
}
