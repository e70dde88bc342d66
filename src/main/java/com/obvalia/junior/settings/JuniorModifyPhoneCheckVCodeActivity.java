/*
 * Verifies the account's current phone before it can be changed, using a text verification code
 * and, when the server asks for one, a picture code. Clicks on the views with ids d, e and z start
 * view-model requests, and their results come back through the two LiveData observers registered
 * in initObserver. A good check result opens the phone-number route with the server ticket and
 * closes this screen. A successful code request with no picture code needed starts a 60-second
 * countdown on the get-code button. MyHandler drives that countdown with repeated delayed
 * messages.
 */
package com.obvalia.junior.settings;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.junior.R;
import com.obvalia.junior.databinding.JuniorSettingsActivityCheckVerifycodeBinding;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

@Route(name = "修改手机号前的验证", path = "/junior_setting/phonenumber/vcode")
public class JuniorModifyPhoneCheckVCodeActivity
        extends BaseBindingActivity<ModifyViewModel, JuniorSettingsActivityCheckVerifycodeBinding>
        implements View.OnClickListener {
    /**
     * Id of the picture code now on screen, sent with each code request. Zero means no picture
     * code is tied to the next request; the z branch of onClick resets it to zero.
     */
    private long captchaId;
    private String imageUrl;
    /**
     * Becomes true the first time a successful code result asks for a picture code. From then on,
     * the e branch refuses an empty picture-code field.
     */
    private boolean hasImageCode;
    /**
     * Wall-clock millis when the countdown last started; updateCountdown measures elapsed time
     * from here.
     */
    private long lastSendTime;
    private MyHandler countdownHandler;
    /**
     * Chooses between the two toasts in handleGetCodeResult when a picture code is still required.
     */
    private boolean isSubmitting;

    public JuniorModifyPhoneCheckVCodeActivity() {
        isSubmitting = false;
    }

    @Override
    protected boolean initData() {
        // The handler must exist before startCountdown can run, because it posts the countdown
        // messages.
        countdownHandler = new MyHandler(this);
        return super.initData();
    }


    @Override
    public void initObserver() {
        // Check results arrive in handleCheckResult, and code-request results arrive in
        // handleGetCodeResult.
        mViewModel.getCheckVerifyCodeResult().observe(this, this::handleCheckResult);
        mViewModel.getVerifyCodeResult().observe(this, this::handleGetCodeResult);
    }

    @Override
    protected void initViews() {
        mBindingView.tvPhone.setText(getString(R.string.l, AccountHelper.Companion.getAccount().getPhone()));
    }

    @Override
    public void onClick(View v) {
        // Sends the typed verification code for checking. Clearing isSubmitting first makes a
        // later picture-code prompt use string w instead of x.
        if (v.getId() == R.id.d) {
            isSubmitting = false;
            requestVerifyCode();
        } else if (v.getId() == R.id.e) {
            // Stops before any request when a picture code is shown but its field is still empty.
            if (hasImageCode && TextUtils.isEmpty(mBindingView.etPictureCode.getText())) {
                RendavelToastUtils.INSTANCE.showLongRes(R.string.x);
                return;
            }
            isSubmitting = true;
            XCProgressHUD.show(this);
            checkVerifyCode();
        } else if (v.getId() == R.id.z) {
            XCProgressHUD.show(this);
            isSubmitting = true;
            captchaId = 0;
            mBindingView.etPictureCode.setText("");
            checkVerifyCode();
        }
    }

    @Override
    protected void registerListeners() {
        mBindingView.btnConfirm.setOnClickListener(this);
        mBindingView.btnGetCode.setOnClickListener(this);
        mBindingView.imgPictureCode.setOnClickListener(this);
    }

    private void handleCheckResult(CheckVerifyCodeTaskResult result) {
        // The ticket from the check goes to the next screen, and success_to_main=false stops that
        // screen from jumping to the home route when it finishes.
        if (result.getRes()) {
            //验证通过，进入下一页修改
            ARouter.getInstance().build("/junior_setting/phonenumber").withString("old_phone_number", AccountHelper.Companion.getAccount().getPhone())
                    .withString("ticket", result.getTicket())
                    .withBoolean("success_to_main", false)
                    .navigation();
            finish();
        } else {
            XCProgressHUD.dismiss(this);
            if (TextUtils.isEmpty(result.getErrorMessage())) {
                RendavelToastUtils.INSTANCE.showShortRes(R.string.V);
            } else {
                RendavelToastUtils.INSTANCE.showLongToast(result.getErrorMessage());
            }
        }
    }

    private void handleGetCodeResult(GetVerifyCodeTaskResult result) {
        XCProgressHUD.dismiss(this);
        // Re-enabled on every result, so a failed request never leaves the button locked.
        mBindingView.btnGetCode.setClickable(true);
        if (result.getRes()) {
            // show the picture code when it is newly required or has been replaced
            if (!hasImageCode && result.getNeedPictureCode()
                    || result.getNeedPictureCode() && hasImageCode && result.getPictureCodeId() != captchaId) {
                hasImageCode = true;
                captchaId = result.getPictureCodeId();
                imageUrl = result.getPictureUrl();
                updateImageCode();
            }

            // The countdown starts only when no picture code is required; otherwise the user is
            // asked to fill one in first.
            if (!result.getNeedPictureCode()) {
                startCountdown();
            } else {
                if (isSubmitting) {
                    RendavelToastUtils.INSTANCE.showLongRes(R.string.x);
                } else {
                    RendavelToastUtils.INSTANCE.showLongRes(R.string.w);
                }
            }
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(result.getErrorMessage());
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b;
    }

    private void checkVerifyCode() {
        mViewModel.getVerifyCodeWithSecurity(AccountHelper.Companion.getAccount().getArea(),
                "security_check", AccountHelper.Companion.getAccount().getPhone(), captchaId,
                mBindingView.etPictureCode.getText().toString());
    }

    private void requestVerifyCode() {
        if (android.text.TextUtils.isEmpty(mBindingView.etVerifyCode.getText())) {
            RendavelToastUtils.INSTANCE.showLongRes(R.string.V);
            return;
        }
        XCProgressHUD.show(this);
        mViewModel.checkSecurityVerifyCode(AccountHelper.Companion.getAccount().getArea(),
                "security_check", AccountHelper.Companion.getAccount().getPhone(), mBindingView.etVerifyCode.getText().toString());
    }

    /**
     * The field is cleared on every refresh, so a stale answer is never sent with a new picture
     * id.
     */
    private void updateImageCode() {
        mBindingView.etPictureCode.setText("");
        if (hasImageCode) {
            mBindingView.etPictureCode.setVisibility(View.VISIBLE);
            ImageLoadUtil.INSTANCE.getImageLoader().displayImage(imageUrl, mBindingView.imgPictureCode);
        } else {
            mBindingView.etPictureCode.setVisibility(View.GONE);
            ImageLoadUtil.INSTANCE.getImageLoader().displayImage("", mBindingView.imgPictureCode);
        }
    }

    private boolean updateCountdown() {
        // Whole seconds elapsed, rounded down. Example: 12.7 s elapsed gives 12, so 48 remain and
        // the button reads "text(48)" and stays unclickable.
        long time = (System.currentTimeMillis() - lastSendTime) / 1000L;
        long seconds = 60L - time;

        String originText = getString(R.string.B);
        String newText;
        boolean keepCounting;
        // At zero or below, the original label comes back, the button is re-enabled, and the false
        // return tells the handler to stop ticking.
        if (seconds <= 0L) {
            mBindingView.btnGetCode.setClickable(true);
            keepCounting = false;
            newText = originText;
        } else {
            keepCounting = true;
            mBindingView.btnGetCode.setClickable(false);
            Locale locale = Locale.getDefault();
            Object[] formatObject = new Object[]{originText, (int) seconds};
            newText = String.format(locale, "%s(%d)", formatObject);
        }
        mBindingView.btnGetCode.setText(newText);
        return keepCounting;
    }

    /**
     * Holds the activity only weakly, so a pending tick does not keep a finished activity alive.
     * If the activity has been collected, the tick is dropped and the countdown stops.
     */
    static class MyHandler extends Handler {
        WeakReference activityRef;

        MyHandler(JuniorModifyPhoneCheckVCodeActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            JuniorModifyPhoneCheckVCodeActivity activity = (JuniorModifyPhoneCheckVCodeActivity) activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 28:
                        // keep ticking while the countdown is running
                        if (activity.updateCountdown()) {
                            // Polls every 500 ms, twice a second, so the whole-second display
                            // changes within half a second of the real boundary.
                            sendEmptyMessageDelayed(28, 500L);
                        }
                }
            }
        }
    }

    protected void startCountdown() {
        // The zero-delay message runs only after this method returns on the handler's looper. By
        // then lastSendTime has been set, and the direct updateCountdown call has already shown
        // the first value.
        countdownHandler.sendEmptyMessageDelayed(28, 0L);
        lastSendTime = System.currentTimeMillis();
        updateCountdown();
    }
}
