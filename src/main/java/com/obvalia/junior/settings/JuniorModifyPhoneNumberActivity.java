/*
 * Lets the user enter a new phone number, plus a password when no old number was passed in, and
 * asks for a verification code for it. The injected extras decide which texts appear, whether a
 * password is asked for, and whether the request goes through the account task (no ticket) or the
 * view model with the ticket. Both paths end in onVerifyCodeGot, which checks whether the number
 * is already registered and then opens the code-entry screen with request code 23.
 * onActivityResult finishes the flow or moves to the home route, and also applies a country code
 * picked with request code 1000.
 */
package com.obvalia.junior.settings;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.callback.OnVerifyCodeGetListener;
import com.obvalia.account.entity.KVerifyCodeType;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.base.BaseAppHelper;
import com.obvalia.baselogic.base.UIStyleController;
import com.obvalia.baselogic.constants.BaseEventType;
import com.obvalia.baselogic.utils.CountryUtils;
import com.obvalia.baselogic.utils.manage.PadManager;
import com.obvalia.junior.R;
import com.obvalia.junior.databinding.JuniorSettingsActivityModifyPhoneBinding;
import com.obvalia.talk.baseservice.passwd.ComplexPasswdStrategy;
import com.obvalia.talk.baseservice.passwd.IPasswdStrategy;
import com.obvalia.talk.baseservice.passwd.SimplePasswdStrategy;
import com.obvalia.talk.baseservice.util.PasswordUtil;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.StringUtil;
import com.obvalia.utils.dialog.SDAlertDlg;

import de.greenrobot.event.EventBus;

import kotlin.Unit;

@Route(name = "修改手机号", path = "/junior_setting/phonenumber")
public class JuniorModifyPhoneNumberActivity
        extends BaseBindingActivity<ModifyViewModel, JuniorSettingsActivityModifyPhoneBinding>
        implements OnVerifyCodeGetListener, View.OnClickListener {
    protected Button submitButton;

    protected String phoneHint;
    protected String title;
    protected String subtitle;
    protected String buttonText;

    /**
     * Chosen in initPasswordField from the UI style. It supplies the password hint and the rule
     * requestVerifyCode checks against.
     */
    private IPasswdStrategy passwordStrategy;

    @Autowired(desc = "原有手机号，默认为空", name = "old_phone_number")
    String mOldPhoneNumber;

    @Autowired(desc = "校验的ticket，有效期为10分钟", name = "ticket")
    String mTicket;
    @Autowired(desc = "是否绘本登录绑定手机号，默认否", name = "reading_login")
    boolean mIsReadingLogin = false;
    /**
     * Defaults to true when the extra is missing; the check-code screen passes false, so finishing
     * returns to the caller instead of going home.
     */
    @Autowired(desc = "绑定手机号成功后是否跳转到主界面", name = "success_to_main")
    boolean mIsSuccessToMain = true;

    private SDAlertDlg alertDialog;

    /**
     * Adapts the view-model result to the listener callback, so the ticket path and the
     * account-task path share the same handling.
     */
    private void handleVerifyCodeResult(GetVerifyCodeTaskResult result) {
        this.onVerifyCodeGot(
                result.getRes(),
                result.getNeedPictureCode(),
                result.getPictureCodeId(),
                result.getPictureUrl(),
                result.getHasBindByOther(),
                result.getErrorMessage());
    }

    /**
     * Returns Unit so it can serve as the Kotlin callback for checkPhoneExists; the null return
     * carries no value.
     */
    private Unit onRegisteredCheck(
            boolean needPictureCode,
            long pictureCodeId,
            String imageUrl,
            Boolean hasRegistered) {
        if (hasRegistered) {
            showAlreadyRegistered();
        } else {
            JuniorModifyPhoneInputVCodeActivity.Companion.start(this, mBindingView.phoneInput.getCountryCode(),
                    mBindingView.phoneInput.getPhoneNumber(), mBindingView.passwordInput.getPassword(),
                    needPictureCode, pictureCodeId, imageUrl, mTicket, "upphone", 23);
        }
        // Request code 23 is the one onActivityResult waits for to finish this flow.
        return null;
    }

    /**
     * Used when the existence check itself fails: the error is ignored and code entry opens
     * anyway.
     */
    private Unit openInputVCode(
            boolean needPictureCode,
            long pictureCodeId,
            String imageUrl,
            String error) {
        JuniorModifyPhoneInputVCodeActivity.Companion.start(this, mBindingView.phoneInput.getCountryCode(),
                mBindingView.phoneInput.getPhoneNumber(), mBindingView.passwordInput.getPassword(),
                needPictureCode, pictureCodeId, imageUrl, mTicket, "upphone", 23);
        return null;
    }

    private void onAlertConfirm(boolean isStartLogin) {
        // The same callback serves both dialog buttons; only the confirming one leaves this screen
        // for login.
        if (!isStartLogin) {
            alertDialog.dismiss();
            return;
        }
        EventBus.getDefault().post(new Event(BaseEventType.DESTROY_ALL_ACTIVITIES));
        // Prefills the login screen with the entered number and country code and forwards the
        // reading_login flag.
        ARouter.getInstance().build(BaseAppHelper.Companion.getLoginRoute())
                .withString("phonenumber", mBindingView.phoneInput.getPhoneNumber())
                .withString("countrycode", mBindingView.phoneInput.getCountryCode())
                .withBoolean("reading_login", mIsReadingLogin)
                .withFlags(872415232)
                .navigation();
    }

    private void showAlreadyRegistered() {
        // Only the reading-login flow offers a skip and a dialog that leads to login; other flows
        // just show a toast.
        if (mIsReadingLogin) {
            mBindingView.titleBar.setRightText("跳过");
            // Avoids stacking a second dialog when one is already visible.
            if (alertDialog == null || !alertDialog.isShowing()) {
                String title = getString(R.string.F);
                String alertMessage = getString(R.string.G);
                String confirm = getString(R.string.E);
                String alertCancle = getString(R.string.D);
                alertDialog = SDAlertDlg.createAndShow(title, alertMessage, this, this::onAlertConfirm);
                AndroidPlatformUtil.hideKeyboardForActivity(this);
                alertDialog.setConfirmText(confirm);
                alertDialog.setCancelText(alertCancle);
            }
        } else {
            RendavelToastUtils.INSTANCE.showShortToast("该手机号已注册");
        }
    }


    @Override
    public void onVerifyCodeGot(boolean succ, boolean needPictureCode, long pictureCodeId,
                                String imageUrl, boolean hasBindByOther, String errorMessage) {
        XCProgressHUD.dismiss(this);
        if (succ) {
            // A successful code request still leads to an existence check before the next screen
            // opens.
            mViewModel.checkPhoneExists(mBindingView.phoneInput.getCountryCode(), mBindingView.phoneInput.getPhoneNumber(),
                    hasRegistered -> {
                        return onRegisteredCheck(needPictureCode, pictureCodeId, imageUrl, hasRegistered);
                    }, error -> openInputVCode(needPictureCode, pictureCodeId, imageUrl, error));
        } else {
            String alreadyRegistered = "该手机号已注册";
            // The server may report a registered number only through this exact error text, which
            // is then handled like a positive existence check.
            if (alreadyRegistered.equals(errorMessage)) {
                showAlreadyRegistered();
            } else {
                RendavelToastUtils.INSTANCE.showShortToast(errorMessage);
            }
        }

        XCProgressHUD.dismiss(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.f;
    }

    @Override
    protected void getViews() {
        submitButton = findViewById(R.id.c);
    }

    @Override
    protected boolean initData() {
        // Must run first, because the field values it injects decide the texts chosen just below.
        ARouter.getInstance().inject(this);

        // An empty or missing old number means the account is binding a number for the first time,
        // so the binding texts are used instead of the change texts.
        if (TextUtils.isEmpty(mOldPhoneNumber)) {
            phoneHint = getString(R.string.s);
            subtitle = getString(R.string.j);
            title = getString(R.string.i);
        } else {
            phoneHint = getString(R.string.O);
            subtitle = getString(R.string.t);
            title = getString(R.string.L);
        }
        buttonText = getString(R.string.v);
        return true;
    }

    @Override
    public void initObserver() {
        mViewModel.getVerifyCodeResult().observe(this, this::handleVerifyCodeResult);
    }

    @Override
    protected void initViews() {
        mBindingView.titleBar.setTitle(title);
        submitButton.setText(buttonText);
        mBindingView.phoneInput.setHint(phoneHint);
        mBindingView.phoneInput.setLineColors(cn.cydevex.ResourcesUtils.getColor(this, R.color.e),
                cn.cydevex.ResourcesUtils.getColor(this, R.color.d));
        mBindingView.passwordInput.setLineColors(cn.cydevex.ResourcesUtils.getColor(this, R.color.e),
                ResourcesUtils.getColor(this, R.color.d));
        // Passing an empty code lets the resolver fall back to the device locale.
        mBindingView.phoneInput.setCountryCode(CountryUtils.INSTANCE.resolveCountryCode("", getResources().getConfiguration().locale));
        initPasswordField();
    }

    protected void requestVerifyCode(String phoneNumber) {
        if (!StringUtil.isNotEmpty(phoneNumber)) {
            RendavelToastUtils.INSTANCE
                    .showShortToast(this.getString(R.string.T));
        } else if (!TextUtils.isEmpty(mOldPhoneNumber) || PasswordUtil.INSTANCE.checkPassword(passwordStrategy, mBindingView.passwordInput.getPassword(), false)) {
            XCProgressHUD.show(this);
            // Without a ticket, the result comes back through this activity's listener callback;
            // with one, it comes through the LiveData observer registered in initObserver.
            if (TextUtils.isEmpty(mTicket)) {
                AccountHelper.Companion.getAccountTask().getVerifyCode(mBindingView.phoneInput.getCountryCode(),
                        mBindingView.phoneInput.getPhoneNumber(), KVerifyCodeType.kModifyPhoneNumber, 0L, "", this);
            } else {
                mViewModel.getVerifyCodeWithSecurity(mBindingView.phoneInput.getCountryCode(),
                        "upphone", mBindingView.phoneInput.getPhoneNumber(), 0L, "");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 23) {
            if (resultCode == Activity.RESULT_OK) {
                if (mIsSuccessToMain) {
                    // The home route is used only on the regular channel outside pad mode; in
                    // every other case the screen just finishes.
                    if (BaseApp.isRegularChannel() && !PadManager.Companion.getInstance().isPadMode()) {
                        EventBus.getDefault().post(new Event(BaseEventType.DESTROY_ALL_ACTIVITIES));
                        ARouter.getInstance().build(BaseAppHelper.Companion.getHomeRoute()).navigation();
                        return;
                    }
                    finish();
                } else {
                    finish();
                }
            }
        } else if (1000 == requestCode && resultCode == Activity.RESULT_OK) {
            // Reads the extra only when the result is OK, so data is expected to be present on
            // that path.
            String countryCode = data.getStringExtra("CountryCode");
            mBindingView.phoneInput.setCountryCode(CountryUtils.INSTANCE.resolveCountryCode(countryCode, getResources().getConfiguration().locale));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.c) {
            requestVerifyCode(mBindingView.phoneInput.getPhoneNumber());
        }
    }

    @Override
    protected void registerListeners() {
        submitButton.setOnClickListener(this);
        // The title-bar right text is set only in showAlreadyRegistered, so this skip path is
        // reachable in the reading-login flow. It saves the account before clearing every activity
        // and going home.
        mBindingView.titleBar.setOnRightTextClick(view -> {
            AccountImpl.getImpl().saveAccount();
            EventBus.getDefault().post(new Event(BaseEventType.DESTROY_ALL_ACTIVITIES));
            ARouter.getInstance().build(BaseAppHelper.Companion.getHomeRoute()).navigation();
        });
    }

    protected void initPasswordField() {
        // Style two uses the simple strategy, and every other style uses the complex one, each
        // with its own hint string.
        if (UIStyleController.INSTANCE.isStyleTwo()) {
            passwordStrategy = new SimplePasswdStrategy(getString(R.string.S));
        } else {
            passwordStrategy = new ComplexPasswdStrategy(getString(R.string.R));
        }
        if (!TextUtils.isEmpty(mOldPhoneNumber)) {
            mBindingView.passwordInput.setVisibility(View.GONE);
        } else {
            mBindingView.passwordInput.setVisibility(View.VISIBLE);
            mBindingView.passwordInput.setPassword("");
            mBindingView.passwordInput.setHint(passwordStrategy.getHint(this));
        }
        mBindingView.tvSubtitle.setVisibility(View.VISIBLE);
        mBindingView.tvSubtitle.setText(subtitle);
    }

}
