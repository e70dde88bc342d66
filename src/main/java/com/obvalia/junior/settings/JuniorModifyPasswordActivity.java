/*
 * Changes the account password after an SMS check. requestVerifyCode asks the ViewModel for a
 * code, and onVerifyCodeResult either starts a 60-second resend countdown or shows a picture
 * captcha whose id and URL are kept in fields for the next request. submitVerifyCode validates the
 * new password and the entered code, then has the ViewModel check the code. A successful check
 * yields a ticket that requestSetPassword sends with the MD5 of the new password. The response
 * stores the returned password on the account, and onPasswordSaved records it locally and closes
 * the screen. initData must run first, since it creates the password strategy and the countdown
 * handler that the later steps use.
 */
package com.obvalia.junior.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.UIStyleController;
import com.obvalia.baselogic.utils.AccountSavingUtil;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.junior.R;
import com.obvalia.junior.databinding.JuniorSettingsActivityModifyPasswordBinding;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.passwd.ComplexPasswdStrategy;
import com.obvalia.talk.baseservice.passwd.IPasswdStrategy;
import com.obvalia.talk.baseservice.passwd.SimplePasswdStrategy;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.util.PasswordUtil;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.StringUtil;
import com.obvalia.utils.storage.AppKeyValueStore;

import java.lang.ref.WeakReference;
import java.util.Locale;

@Route(path = "/junior_setting/password", name = "修改密码")
public class JuniorModifyPasswordActivity extends BaseBindingActivity<ModifyViewModel, JuniorSettingsActivityModifyPasswordBinding> implements View.OnClickListener {
    protected String title;
    protected String buttonText;
    protected String passwordHint;
    /**
     * Time in ms when the current countdown began; updateCountdown derives the remaining seconds
     * from it.
     */
    private long lastSendTime;
    private MyHandler timerHandler;
    /**
     * Chosen in initData; it supplies both the input hint and the rules checkPassword applies on
     * submit.
     */
    private IPasswdStrategy passwdStrategy;
    private AccountSavingUtil accountSavingUtil;
    /**
     * Picture-code id from the latest verify-code result, sent back with the next code request; it
     * is zeroed when a new picture is requested.
     */
    private long verifyId;
    /**
     * Set true by onVerifyCodeResult once a picture code is demanded. Nothing here resets it, so
     * it stays true for the rest of this screen's life.
     */
    private boolean captchaRequired;
    private String captchaUrl;
    // 是否点击了重新发送验证码
    private boolean resending = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.e;
    }

    /**
     * The zero-delay message is only queued, so lastSendTime is set before the handler first runs.
     * The direct updateCountdown call disables the button at once, without waiting for the
     * message.
     */
    protected void startCountdown() {
        timerHandler.sendEmptyMessageDelayed(28, 0);
        lastSendTime = System.currentTimeMillis();
        updateCountdown();
    }

    /**
     * Holds the activity weakly, so pending delayed messages do not keep a closed screen alive;
     * once the activity is gone, the tick chain stops.
     */
    static class MyHandler extends Handler {
        WeakReference activityRef;

        MyHandler(JuniorModifyPasswordActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            JuniorModifyPasswordActivity activity = (JuniorModifyPasswordActivity) activityRef.get();
            if (activity != null) {
                // Re-posts itself every 500 ms while updateCountdown reports time left. Ticking
                // twice a second keeps the displayed second within half a second of the real one.
                if (msg.what == 28) {
                    boolean needRepeat = activity.updateCountdown();
                    if (needRepeat) {
                        sendEmptyMessageDelayed(28, 500L);
                    }
                }
            }
        }
    }

    /**
     * Reached only through onSetPasswordResponse. It dismisses the HUD left up since
     * submitVerifyCode. On success it stores the account entry with a short MD5 of the password
     * still in the input, but only when a phone number exists, and sets "auto_password" to false.
     */
    public void onPasswordSaved(boolean succeed, String msg) {
        XCProgressHUD.dismiss(this);
        if (succeed) {
            String phone = AccountHelper.INSTANCE.getAccount().getPhone();
            if (!TextUtils.isEmpty(phone)) {
                String accountName = accountSavingUtil.getAccountName(phone);
                String passwordMd5 = StringUtil.getMd5Short(getPassword());
                accountSavingUtil.saveAccount(accountName, phone, passwordMd5);
            }
            AppKeyValueStore.putBoolean("auto_password", false);
            RendavelToastUtils.INSTANCE.showShortRes(R.string.U);
            finish();
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(msg);
        }
    }

    @Override
    protected boolean initData() {
        ARouter.getInstance().inject(this);

        title = getString(R.string.a);
        buttonText = getString(R.string.o);
        // Style two gets the simple strategy and every other style the complex one, each built
        // with its own hint string.
        if (UIStyleController.INSTANCE.isStyleTwo()) {
            passwdStrategy = new SimplePasswdStrategy(getString(R.string.S));
        } else {
            passwdStrategy = new ComplexPasswdStrategy(getString(R.string.R));
        }
        passwordHint = passwdStrategy.getHint(this);
        accountSavingUtil = AccountSavingUtil.getInstance();
        // Created here, so startCountdown must not run before initData.
        timerHandler = new MyHandler(this);
        return true;
    }

    @Override
    public void initObserver() {
        // Routes the two ViewModel results to their handlers.
        mViewModel.getVerifyCodeResult().observe(this, result -> {
            onVerifyCodeResult(result);
        });
        mViewModel.getCheckVerifyCodeResult().observe(this, result -> {
            onCheckVerifyCodeResult(result);
        });
    }

    @Override
    protected void initViews() {
        mBindingView.navBar.setTitle(title);
        mBindingView.confirmButton.setText(buttonText);
        mBindingView.passwordInput.setHint(passwordHint);
        // Uses a visible-password input type, so the characters stay readable as they are typed.
        mBindingView.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mBindingView.passwordInput.setSelection(mBindingView.passwordInput.getText().length());
        PasswordUtil.INSTANCE.initSpaceCheck(mBindingView.passwordInput);
    }

    /**
     * 更新倒计时
     * @return 如果倒计完了，返回false；如果没有完，返回true
     */
    private boolean updateCountdown() {
        // Integer division truncates. If the code was sent 12.4 s ago, 60 - 12 = 48 and the label
        // reads "<text>(48)". At 60 s or more the value is at most 0, so the button is re-enabled
        // and false ends the tick chain.
        long countdown = 60 - ((System.currentTimeMillis() - lastSendTime) / 1000L);
        String originButtonText = getString(R.string.B);
        if (countdown <= 0) {
            mBindingView.getCodeButton.setClickable(true);
            mBindingView.getCodeButton.setText(originButtonText);
            return false;
        } else {
            mBindingView.getCodeButton.setClickable(false);
            mBindingView.getCodeButton.setText(String.format(Locale.getDefault(), "%s(%d)", originButtonText, (int) countdown));
            return true;
        }
    }

    private String getPassword() {
        return mBindingView.passwordInput.getText().toString();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.d) {
            // A submit is not a resend.
            resending = false;
            submitVerifyCode();
        } else if (id == R.id.e) {
            // When a captcha is shown but left empty, the R.string.x toast appears and no request
            // is made.
            if (captchaRequired && TextUtils.isEmpty(mBindingView.pictureCodeInput.getText())) {
                RendavelToastUtils.INSTANCE.showLongRes(R.string.x);
                return;
            }
            resending = true;
            XCProgressHUD.show(this);
            requestVerifyCode();
        } else if (id == R.id.z) {
            XCProgressHUD.show(this);
            resending = true;
            verifyId = 0;
            mBindingView.pictureCodeInput.setText("");
            requestVerifyCode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidPlatformUtil.showSoftInput2(mBindingView.passwordInput, this);
    }

    private void submitVerifyCode() {
        String password = getPassword();
        // An invalid password stops here, before the HUD is shown.
        if (!PasswordUtil.INSTANCE.checkPassword(passwdStrategy, password, false)) {
            return;
        }
        if (TextUtils.isEmpty(mBindingView.verifyCodeInput.getText())) {
            RendavelToastUtils.INSTANCE.showLongRes(R.string.V);
            return;
        }
        XCProgressHUD.show(this);
        AccountHelper accountHelper = AccountHelper.INSTANCE;
        // Uses the same "security_check" scene string as requestVerifyCode.
        mViewModel.checkSecurityVerifyCode(accountHelper.getAccount().getArea(), "security_check",
                accountHelper.getAccount().getPhone(), mBindingView.verifyCodeInput.getText().toString());
    }

    private void onCheckVerifyCodeResult(CheckVerifyCodeTaskResult result) {
        // On success the HUD stays up through the set-password request and is dismissed in
        // onPasswordSaved.
        if (result.getRes()) {// 校验成功
            requestSetPassword(result.getTicket());
        } else {
            XCProgressHUD.dismiss(this);
            if (TextUtils.isEmpty(result.getErrorMessage())) {
                RendavelToastUtils.INSTANCE.showShortRes(R.string.V);
            } else {
                RendavelToastUtils.INSTANCE.showLongToast(result.getErrorMessage());
            }
        }
    }

    private void requestSetPassword(String ticket) {
        // Sends the short MD5 of the new password, the account's stored password as old_pw, and
        // the ticket from the code check. The listener passes the response to
        // onSetPasswordResponse.
        new HttpTaskBuilder("/base/account/password/security/set")
                .putParam("pw", StringUtil.getMd5Short(getPassword()))
                .putParam("token", AccountImpl.getInstance().getUserId())
                .putParam("ticket", ticket)
                .putParam("old_pw", AccountImpl.getImpl().getPassword())
                .setLifecycleOwner(this)
                .setListener(task -> onSetPasswordResponse(task))
                .build();
    }

    private void onSetPasswordResponse(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            // optString falls back to null, so a response without "pw" stores null as the account
            // password before saving.
            String newPassword = result.data.optString("pw", null);
            AccountImpl.getImpl().setPassword(newPassword);
            AccountImpl.getImpl().saveAccount();
            onPasswordSaved(true, null);
        } else {
            onPasswordSaved(false, result.getErrorMessage());
        }
    }

    private void requestVerifyCode() {
        // Blocks double requests. onVerifyCodeResult re-enables the button on any result, and
        // startCountdown disables it again when a code was sent.
        mBindingView.getCodeButton.setClickable(false);
        AccountHelper accountHelper = AccountHelper.INSTANCE;
        mViewModel.getVerifyCodeWithSecurity(accountHelper.getAccount().getArea(), "security_check",
                accountHelper.getAccount().getPhone(), verifyId, mBindingView.pictureCodeInput.getText().toString());
    }

    private void onVerifyCodeResult(GetVerifyCodeTaskResult result) {
        XCProgressHUD.dismiss(this);
        mBindingView.getCodeButton.setClickable(true);
        if (result.getRes()) {
            // Reloads the captcha when it is first demanded, or when the server returns a
            // different picture id. For example, with verifyId 5, a result id of 5 leaves the
            // image alone, while 7 stores the new id and URL and reloads the picture.
            if ((!captchaRequired && result.getNeedPictureCode()) ||
                    (result.getNeedPictureCode() && captchaRequired && result.getPictureCodeId() != verifyId)) {
                captchaRequired = true;
                verifyId = result.getPictureCodeId();
                captchaUrl = result.getPictureUrl();
                updateCaptcha();
            }
            // No picture code needed means the SMS went out, so the resend countdown starts.
            if (!result.getNeedPictureCode()) {
                // 验证码已发送
                startCountdown();
            } else {
                if (resending) {
                    RendavelToastUtils.INSTANCE.showLongRes(R.string.x);
                } else {
                    RendavelToastUtils.INSTANCE.showLongRes(R.string.w);
                }
            }
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(result.getErrorMessage());
        }
    }

    // 更新验证码模块
    private void updateCaptcha() {
        // Clears any earlier answer so it is not sent with the new picture id.
        mBindingView.pictureCodeInput.setText("");
        if (captchaRequired) {
            mBindingView.pictureCodeInput.setVisibility(View.VISIBLE);
            ImageLoadUtil.INSTANCE.getImageLoader().displayImage(captchaUrl, mBindingView.pictureCodeImage);
        } else {
            mBindingView.pictureCodeInput.setVisibility(View.GONE);
            ImageLoadUtil.INSTANCE.getImageLoader().displayImage("", mBindingView.pictureCodeImage);
        }
    }

    @Override
    protected void registerListeners() {
        // All three views share this activity's onClick, which dispatches on the view id.
        mBindingView.confirmButton.setOnClickListener(this);
        mBindingView.getCodeButton.setOnClickListener(this);
        mBindingView.pictureCodeImage.setOnClickListener(this);
    }
}
