/*
 * Screen for entering an amount and sending it to the user whose id arrives as mUid. Each edit is
 * parsed into the float amount, echoed in a formatted label, and converted to hundredths with
 * Math.round(amount * 100) before it reaches PayOperation. The two pay buttons call
 * PayOperation.startPay and hear back through onResult and onError. The confirm button opens a
 * dialog whose confirm label counts down from 3 on a main-looper Handler, and only a confirmation
 * after the count reaches zero calls requestDepositOrder, reported to onCheckResult. Button
 * clickability guards against repeat requests: a button is disabled when its request starts and
 * re-enabled by the error, check-result or resume paths.
 */
package com.obvalia.pay.pay;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cydevex.ui.input.DecimalCountInputFilter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.profile.CustomerAccountProfile;
import com.obvalia.account.profile.IAccountProfile;
import com.obvalia.account.profile.ServerAccountProfile;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.pay.R;
import com.obvalia.pay.databinding.ActivityTransferBinding;
import com.obvalia.pay.pay.model.PaySheetBuilder;
import com.obvalia.pay.pay.operation.PayOperation;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.dialog.SDAlertDlg;

import java.util.Locale;

@Route(path = "/pay/transfer/activity")
public class TransferActivity extends BaseBindingActivity<RendaVelViewModel, ActivityTransferBinding> implements View.OnClickListener, PayOperation.OnCheckSheetStatus {
    @Autowired(name = "uid")
    long mUid;

    /**
     * Amount in whole units as typed, kept current by the text watcher; 0 means empty input and
     * makes every button show a toast and return early.
     */
    private float amount = 0;
    private EditText amountInput;
    private TextView amountText;
    private View secondPayButton;
    private View firstPayButton;
    private View confirmButton;
    private Handler uiHandler;
    private SDAlertDlg alertDlg;
    /**
     * Seconds left before a confirmation in the dialog is acted on; reset to 3 on each
     * confirm-button tap.
     */
    private int countdown = 3;

    @Override
    protected int getLayoutResId() {
        return R.layout.d;
    }

    @Override
    protected void getViews() {
        secondPayButton = findViewById(R.id.x0);
        firstPayButton = findViewById(R.id.p0);
        confirmButton = findViewById(R.id.t0);
        amountInput = findViewById(R.id.r);
        amountText = findViewById(R.id.T);
    }

    @Override
    protected boolean initData() {
        ARouter.getInstance().inject(this);
        // mUid stays 0 when the "uid" extra is missing, so initData reports failure in that case.
        return mUid != 0;
    }

    @Override
    protected void initViews() {
        uiHandler = new Handler(Looper.getMainLooper());
        mBindingView.navigationBar.setTitle(getString(R.string.e));

        // Starts the label at the prefix string followed by 0.00 before anything is typed.
        amountText.setText(String.format(Locale.getDefault(), "%s0.00", getString(R.string.f0)));
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Requests the soft keyboard on every edit, just before the text changes.
                AndroidPlatformUtil.showSoftInput2(amountInput, getApplicationContext());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    String number = s.toString();
                    // A leading dot gets a zero in front, so ".5" is parsed as "0.5".
                    if (number.startsWith(".")) {
                        number = "0" + s;
                    }

                    amount = Float.parseFloat(number);
                    // Detects a third decimal digit: 2.125 gives 2125 % 10 = 5, so the toast
                    // appears, while 2.5 gives 2500 % 10 = 0 and no toast.
                    if (amount * 1000 % 10 > 0) {
                        RendavelToastUtils.instance.showShortToast(getResources().getString(R.string.a0));
                    }
                } else {
                    amount = 0;
                }

                // The label shows the amount in hundredths, so 12.5 is passed to formatYuan as
                // 1250.
                amountText.setText(String.format(Locale.getDefault(), "%s%s", getString(R.string.f0),
                        FormatUtils.formatYuan(Math.round(amount * 100))));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // LengthFilter caps the text at five characters, so inputs such as "99.99" or "12345" are
        // the longest accepted.
        amountInput.setFilters(new InputFilter[]{
                new DecimalCountInputFilter(2), new InputFilter.LengthFilter(5)});

        // When the flag "rendavel_junior_verify" is absent or false in the online config, the
        // second pay option is hidden for this app variant.
        if (BaseApp.isJuniorVersion()) {
            if (!OnlineConfig.getInstance().getConfig().optBoolean("rendavel_junior_verify", false)) {
                secondPayButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void registerListeners() {
        firstPayButton.setOnClickListener(this);
        secondPayButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.p0 == id) {
            // Rejects a zero amount before the button is disabled, so it stays tappable.
            if (0.0f == amount) {
                RendavelToastUtils.instance.showLongToast(getResources().getString(R.string.Z));
                return;
            }

            // Blocks a second tap while the pay flow runs; onError or onResume makes it clickable
            // again.
            firstPayButton.setClickable(false);
            // The two pay branches differ only in this second constructor argument (1 here, 2
            // below) and in which button they disable; both send the amount in hundredths with
            // channel 2 and mUid as receiver.
            PaySheetBuilder builder = new PaySheetBuilder(0,
                    1,
                    new PayOperation.OrderInfo(0,  (String) null),
                    Math.round(amount * 100));
            builder.setBuilderChannel(2);
            builder.setBuilderReceiver(mUid);
            PayOperation.startPay(TransferActivity.this, builder, this);
        } else if (R.id.x0 == id) {
            if (0.0f == amount) {
                RendavelToastUtils.instance.showLongToast(getResources().getString(R.string.Z));
                return;
            }
            secondPayButton.setClickable(false);
            PaySheetBuilder builder = new PaySheetBuilder(0,
                    2,
                    new PayOperation.OrderInfo(0, (String) null),
                    Math.round(amount * 100));
            builder.setBuilderChannel(2);
            builder.setBuilderReceiver(mUid);
            PayOperation.startPay(TransferActivity.this, builder, this);
        } else if (R.id.t0 == id) {
            if (0.0f == amount) {
                RendavelToastUtils.instance.showLongToast(getResources().getString(R.string.Z));
                return;
            }
            // Hides the keyboard, resets the count, shows the dialog with "(3)" on its confirm
            // label, and schedules the first tick one second later.
            AndroidPlatformUtil.hideKeyboardForActivity(TransferActivity.this);
            countdown = 3;
            showCountdownDlg();
            uiHandler.postDelayed(countdownTask, 1000);
        }
    }

    @Override
    public void onResult(boolean isSuccess,  String errMsg) {
        // Success refreshes the account profile and closes the screen; failure shows the message
        // and refreshes the profile but keeps the screen open.
        if (isSuccess) {
            UMAnalyticsHelper.onEvent(this, "Msg_List", "转账成功");
            RendavelToastUtils.instance.showShortToast(AndroidPlatformUtil.isChineseLanguage() ? "支付成功" : "Success");
            getAccountProfile().fetchFromServer();
            finish();
        } else {
            RendavelToastUtils.instance.showLongToast(errMsg);
            getAccountProfile().fetchFromServer();
        }
    }

    @Override
    public void onError(String errMsg) {
        // Both pay buttons are re-enabled, since either may have started the request.
        firstPayButton.setClickable(true);
        secondPayButton.setClickable(true);
        RendavelToastUtils.instance.showShortToast(errMsg);

        getAccountProfile().fetchFromServer();
    }

    @Override
    protected void onDestroy() {
        // Stops pending countdown ticks and closes the dialog so no tick touches it after the
        // activity is torn down.
        dismissAlertDlg();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores both pay buttons whenever the screen comes back to the foreground, for example
        // after leaving the pay flow.
        secondPayButton.setClickable(true);
        firstPayButton.setClickable(true);
    }

    private void dismissAlertDlg() {
        // uiHandler is only assigned in initViews, so it can still be null here.
        if (uiHandler != null) {
            uiHandler.removeCallbacks(countdownTask);
        }

        if (alertDlg != null) {
            alertDlg.dismiss();
            alertDlg = null;
        }
    }

    private IAccountProfile getAccountProfile() {
        if (BaseApp.V()) {
            return ServerAccountProfile.getInstance();
        } else {
            return CustomerAccountProfile.getInstance();
        }
    }

    /**
     * Result of requestDepositOrder: shows the error on failure and re-enables the confirm button
     * either way.
     */
    private void onCheckResult(boolean isSuccess, String error) {
        if (!isSuccess) {
            RendavelToastUtils.instance.showShortToast(error);
        }

        confirmButton.setClickable(true);
    }

    private void onSheetConfirm(boolean isSure) {
        // While the countdown is running, confirming just shows the dialog again
        if (isSure && countdown > 0) {
            showCountdownDlg();
            return;
        }

        // Reached on cancel, or on confirm once the count is zero; either way any remaining tick
        // is dropped.
        uiHandler.removeCallbacks(countdownTask);

        if (isSure) {
            confirmButton.setClickable(false);
            // Passes the amount in hundredths, e.g. 12.5 as 1250; the button stays disabled until
            // onCheckResult runs.
            PayOperation.requestDepositOrder(this, mUid, 2, Math.round(amount * 100), this::onCheckResult);
        }
    }

    private void updateDlgButton() {
        String tips = "";
        int color = R.color.d;
        // While counting, the label gets a suffix such as "(2)" and color h; at zero the suffix is
        // empty and color d is used.
        if (countdown > 0) {
            tips = "(" + countdown + ")";
            color = R.color.h;
        }

        if (alertDlg != null) {
            alertDlg.setConfirmText(getString(R.string.W) + tips);
            alertDlg.setConfirmTextColor(color);
        }
    }

    private void showCountdownDlg() {
        // Each call assigns a new dialog to alertDlg, and onSheetConfirm receives the user's
        // choice as a boolean.
        alertDlg = SDAlertDlg.showMessageDialog(getString(R.string.U),
                this, this::onSheetConfirm);

        if (alertDlg != null) {
            alertDlg.setCancelOnBlankTouch(false);
            alertDlg.setCancelText(getString(R.string.V));
            updateDlgButton();
        }
    }

    /**
     * Ticks once per second: 3 becomes 2, 1, then 0 after three seconds, and rescheduling stops at
     * zero.
     */
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Removing pending copies first keeps a single chain of ticks, even when repeated
            // confirm taps have posted the task more than once.
            uiHandler.removeCallbacks(countdownTask);
            countdown--;
            updateDlgButton();
            if (countdown > 0) {
                uiHandler.postDelayed(this, 1000);
            }
        }
    };
}
