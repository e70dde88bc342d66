/*
 * Top-up screen: the user picks one of five preset amounts or types a custom one, chooses Alipay,
 * WeChat or PayPal, and submits. The presets start from default configs and are replaced when the
 * server config arrives. refreshAmountOptions preselects the first preset that covers the target
 * amount passed in the intent. selectAmountOption keeps selectedOption and selectedAmount in step,
 * and updateRewardText recomputes the bonus. Alipay and WeChat go through PayOperation.startPay
 * with this activity as callback, while PayPal first shows a confirm dialog whose button carries a
 * three-second countdown run on the main-thread handler.
 */
package com.obvalia.pay.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.gray.FunctionGray;
import cn.cydevex.ui.input.DecimalCountInputFilter;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.chat.utils.MemberInfoManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.account.profile.CustomerAccountProfile;
import com.obvalia.account.profile.IAccountProfile;
import com.obvalia.account.profile.ServerAccountProfile;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.network.HttpTask;
import com.obvalia.pay.R;
import com.obvalia.pay.pay.model.PaySheetBuilder;
import com.obvalia.pay.pay.model.TopUpConfig;
import com.obvalia.pay.pay.model.TopUpConfigResolver;
import com.obvalia.pay.pay.operation.PayOperation;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.dialog.SDAlertDlg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 充值页面
 */
@Route(name = "充值页面", path = "/pay/recharge/activity")
public class RechargeActivity
        extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding>
        implements View.OnClickListener, PayOperation.OnCheckSheetStatus,
        IAccountProfile.OnProfileUpdateListener {

    private TextView rewardText;
    private TextView titleText;
    private TextView supportText;
    private TextView balanceText;
    private ImageView alipayIcon;
    private ImageView paypalIcon;
    private ImageView alipayIconSelected;
    private View panel;
    private View wechatOption;
    private Button joinButton;
    private View alipayOption;
    private View paypalOption;

    private SelectLabel topUpOption1;
    private SelectLabel topUpOption2;
    private SelectLabel topUpOption3;
    private SelectLabel topUpOption4;
    private SelectLabel topUpOption5;
    private InputLabel customAmountInput;
    /**
     * The option currently shown as selected. selectAmountOption toggles it off before switching,
     * so it has to match the label that is actually in the selected state.
     */
    private SelectLabel selectedOption;
    private Handler handler;
    private SDAlertDlg countdownDialog;
    /**
     * Starts at 0, which is ALIPAY, until the user taps a method.
     */
    private int selectedPayMethod;
    private static final int PAYPAL = 1;
    private static final int ALIPAY = 0;
    private static final int WECHAT = 2;
    private final ArrayList<TopUpConfig> topUpConfigs = new ArrayList<>();
    /**
     * The chosen amount in the unit that formatAmount shows with ￥. A value of 0 makes
     * submitRecharge refuse to pay, and before any order is placed the value is multiplied by 100
     * and rounded.
     */
    private float selectedAmount = 0;
    /**
     * Target amount read from the intent extra "amount". When it is positive, refreshAmountOptions
     * preselects a preset at least this large, and a profile update closes the screen with
     * RESULT_OK.
     */
    private double amount = 0.0;
    /**
     * Seconds left before the PayPal confirm button stops showing a count; it is reset to 3 on
     * each PayPal submit.
     */
    private int countdownSeconds = 3;
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Removing this runnable first keeps at most one tick queued even if it was posted
            // twice, so the count drops by one per second.
            handler.removeCallbacks(this);
            countdownSeconds--;
            updateCountdownText();
            if (countdownSeconds > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Computes a greedy bonus over the first five configs, largest amount first: each preset with
     * a positive reward is taken as many whole times as fits into the remainder. With presets 100
     * (reward 10) and 50 (reward 4) and an amount of 180, 100 fits once, giving 10 and leaving 80.
     * Then 50 fits once, giving 14 in all and leaving 30, so the text reads 充值180.00即送14.
     */
    private void updateRewardText(float amount) {
        rewardText.setText("");
        // subList needs at least five configs, otherwise it throws IndexOutOfBoundsException.
        ArrayList<TopUpConfig> sortedConfigs =
                new ArrayList<>(topUpConfigs.subList(0, 5));
        Collections.sort(sortedConfigs,
                (o1, o2) -> {
                    if (o1.amount() == o2.amount()) {
                        return 0;
                    } else if (o1.amount() > o2.amount()) {
                        return -1;
                    } else {
                        return 1;
                    }
                });

        float amountRemark = amount;
        int reward = 0;
        for (TopUpConfig config : sortedConfigs) {
            if (config.reward() > 0 && amountRemark >= config.amount()) {
                int times = (int) (amountRemark / config.amount());
                reward += times * config.reward();
                amountRemark -= times * config.amount();
            }
        }

        if (reward > 0) {
            rewardText.setText(String.format(Locale.getDefault(), "充值%.2f即送%d", amount, reward));
            rewardText.setVisibility(View.VISIBLE);
        }
    }

    private void showCountdownDialog() {
        // Each call builds a new dialog and replaces the field, so countdown ticks relabel the
        // dialog shown last. The listener receives the user's confirm or cancel choice.
        countdownDialog = SDAlertDlg.showMessageDialog(getString(R.string.U),this,
                isConfirm -> onPasswordConfirmed(isConfirm));
        if (countdownDialog != null) {
            countdownDialog.setCancelOnBlankTouch(false);
            countdownDialog.setCancelText(getString(R.string.V));
            updateCountdownText();
        }
    }

    private void dismissCountdownDialog() {
        // Pending ticks are stopped before the dialog closes, so none stays queued on the handler.
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }

        if (countdownDialog != null) {
            countdownDialog.dismiss();
            countdownDialog = null;
        }
    }

    /**
     * 刷新充值金额选项
     */
    private void refreshAmountOptions() {
        // Each preset is relabelled from its config, and the first one whose amount is at least
        // the target is selected; once active is set, later presets are only relabelled. With
        // presets 10, 30, 50, 100, 200 and a target of 40, the third (50) is chosen. A target of 0
        // picks the first, while a target of 250 matches none, so the custom input is selected
        // with amount 0. Five configs are needed, since get(4) throws otherwise.
        topUpOption1.setText(formatAmount(topUpConfigs.get(0).amount()));
        topUpOption1.setReward(topUpConfigs.get(0).reward());
        boolean active = false;
        if (topUpConfigs.get(0).amount() >= this.amount) {
            selectedAmount = topUpConfigs.get(0).amount();
            selectAmountOption(topUpOption1.getId());
            active = true;
        }

        topUpOption2.setText(formatAmount(topUpConfigs.get(1).amount()));
        topUpOption2.setReward(topUpConfigs.get(1).reward());
        if (!active
                && topUpConfigs.get(1).amount() >= this.amount) {
            selectedAmount = topUpConfigs.get(1).amount();
            selectAmountOption(topUpOption2.getId());
            active = true;
        }

        topUpOption3.setText(formatAmount(topUpConfigs.get(2).amount()));
        topUpOption3.setReward(topUpConfigs.get(2).reward());
        if (!active
                && topUpConfigs.get(2).amount() >= this.amount) {
            selectedAmount = topUpConfigs.get(2).amount();
            selectAmountOption(topUpOption3.getId());
            active = true;
        }

        topUpOption4.setText(formatAmount(topUpConfigs.get(3).amount()));
        topUpOption4.setReward(topUpConfigs.get(3).reward());
        if (!active
                && topUpConfigs.get(3).amount() >= this.amount) {
            selectedAmount = topUpConfigs.get(3).amount();
            selectAmountOption(topUpOption4.getId());
            active = true;
        }

        topUpOption5.setText(formatAmount(topUpConfigs.get(4).amount()));
        topUpOption5.setReward(topUpConfigs.get(4).reward());
        if (!active
                && topUpConfigs.get(4).amount() >= this.amount) {
            selectedAmount = topUpConfigs.get(4).amount();
            selectAmountOption(topUpOption5.getId());
            active = true;
        }

        if (!active) {
            selectedAmount = 0;
            selectAmountOption(customAmountInput.getId());
        }

        updateRewardText(selectedAmount);
    }


    /**
     * 获取用户账户信息
     *
     * @return 账户信息
     */
    private IAccountProfile getAccountProfile() {
        // Both registration in registerListeners and removal in onDestroy go through this choice,
        // so both reach the same profile source as long as isTablet gives the same answer.
        if (BaseApp.isTablet()) {
            return ServerAccountProfile.getInstance();
        } else {
            return CustomerAccountProfile.getInstance();
        }
    }


    /**
     * 将充值金额转换为人民币表示
     *
     * @return 充值金额的人民币表示
     */
    private String formatAmount(int amount) {
        // Whole amounts only, with no decimals or grouping: 50 becomes ￥50.
        return "￥" + amount;
    }

    /**
     * 加载充值金额配置
     */
    private void loadTopUpConfig() {
        JSONObject params = new JSONObject();
        // The progress indicator shown here is dismissed in onTopUpConfigLoaded on both success
        // and failure.
        XCProgressHUD.show(this);
        new HttpTaskBuilder("/topup/config")
                .putParams(params)
                .setLifecycleOwner(this)
                .setListener(task -> onTopUpConfigLoaded(task))
                .build();
    }

    /**
     * 加载充值配置完成回调
     *
     * @param task 查询充值配置任务对象
     */
    private void onTopUpConfigLoaded(HttpTask task) {
        XCProgressHUD.dismiss(this);
        if (task.result.success) {
            // The configs are replaced, and the preselection rerun, only on success; on failure
            // the defaults from initData stay in place.
            topUpConfigs.clear();
            topUpConfigs.addAll(TopUpConfigResolver.resolve(task.result.data));
            refreshAmountOptions();
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(task.result.getErrorMessage());
        }
    }

    /**
     * 自定义充值金额改变回调
     *
     * @param s 自定义输入的金额
     */
    private void onCustomAmountChanged(String s) {
        // An empty input clears the amount, which makes submitRecharge refuse to pay.
        if (TextUtils.isEmpty(s)) {
            selectedAmount = 0;
        } else {
            // A leading dot is padded so that ".5" parses as 0.5.
            if (s.startsWith(".")) {
                s = "0" + s;
            }
            selectedAmount = Float.parseFloat(s);
            // Warns when a third decimal digit is present. For example, 1.5 gives 1500, whose
            // remainder is 0, so no warning is shown.
            if (selectedAmount * 1000 % 10 > 0) {
                RendavelToastUtils.INSTANCE.showLongToast(
                        getResources().getString(R.string.a0));
            }
            updateRewardText(selectedAmount);
        }
    }

    /**
     * 点击联系客服按钮回调
     *
     * @param v 客服按钮
     */
    private void onContactServiceClicked(View v) {
        Param param = new Param();
        // Opens the single-chat route keyed by the current member's own id.
        param.put("uid", MemberInfoManager.getInstance().getSelfMemberInfo().getId());
        RouterConstants.INSTANCE.openRoute(this, "/im/chat/single/:uid", param);
    }

    private void onPaymentResult(boolean success, String message) {
        // Re-enables the PayPal option that onPasswordConfirmed disabled while the order request
        // ran; only failures show their message.
        paypalOption.setClickable(true);
        if (!success) {
            RendavelToastUtils.INSTANCE.showLongToast(message);
        }
    }

    private void onPasswordConfirmed(boolean isConfirm) {
        // Confirming while the countdown is still running reopens the dialog, so the order is
        // placed only once the count reaches zero. Cancelling at any point just stops the ticks.
        if (isConfirm && countdownSeconds > 0) {
            // 显示倒计时弹窗
            showCountdownDialog();
        } else {
            handler.removeCallbacks(countdownTask);
            if (isConfirm) {
                paypalOption.setClickable(false);
                // The amount is sent in hundredths: 12.34 times 100 rounds to 1234.
                PayOperation.requestDepositOrder(
                        this, -1, -1, Math.round(selectedAmount * 100),
                        (success, message) -> onPaymentResult(success, message));
            }
        }
    }

    /**
     * 发起支付
     *
     * @param payType 支付方式
     */
    private void submitRecharge(int payType) {
        // No preset chosen, or an empty custom amount, blocks every pay method.
        if (0 == selectedAmount) {
            RendavelToastUtils.INSTANCE.showShortToast(getResources().getString(R.string.Z));
            return;
        }
        switch (payType) {
            case PAYPAL: // paypal充值
                AndroidPlatformUtil.hideKeyboardForActivity(this);
                UMAnalyticsHelper.onEvent(this, "my_wallet", "点击Paypal充值");
                // The countdown restarts at 3. The dialog first shows (3), each tick one second
                // apart changes it to (2), then (1), and then to the plain label.
                countdownSeconds = 3;
                showCountdownDialog();
                handler.postDelayed(countdownTask, 1000);
                break;
            case ALIPAY: // 支付宝充值
                // The option stays disabled until onError or onResume re-enables it, which keeps a
                // second tap from starting another payment while the pay sheet is open.
                alipayOption.setClickable(false);
                // The amount is passed in hundredths, rounded from the float value.
                PayOperation.startPay(this, new PaySheetBuilder(0, 1,
                                new PayOperation.OrderInfo(0, null),
                                Math.round(selectedAmount * 100)),
                        this);
                UMAnalyticsHelper.onEvent(this, "my_wallet", "点击支付宝充值");
                break;
            case WECHAT: // 微信充值
                wechatOption.setClickable(false);
                PayOperation.startPay(this, new PaySheetBuilder(0, 2,
                                new PayOperation.OrderInfo(0, null),
                                Math.round(selectedAmount * 100)), this
                );
                UMAnalyticsHelper.onEvent(this, "my_wallet", "点击微信充值");
                break;
            default:
                break;
        }
    }

    /**
     * 点击充值金额选项回调
     */
    private void selectAmountOption(int viewId) {
        // Tapping the preset that is already selected is ignored. The custom input (R.id.N) is let
        // through, so tapping it again toggles it off and on, which clears its text and reopens
        // the keyboard.
        if (selectedOption != null && selectedOption.getId() == viewId
                && R.id.N != viewId) {
            return;
        }

        if (selectedOption != null) {
            selectedOption.toggleSelected();
        }

        // Each id maps to a fixed config index; K is the fifth preset, and L is the first.
        if (R.id.K == viewId) {
            selectedAmount = topUpConfigs.get(4).amount();
            selectedOption = topUpOption5;
        } else if (R.id.L == viewId) {
            selectedAmount = topUpConfigs.get(0).amount();
            selectedOption = topUpOption1;
        } else if (R.id.O == viewId) {
            selectedAmount = topUpConfigs.get(1).amount();
            selectedOption = topUpOption2;
        } else if (R.id.P == viewId) {
            selectedAmount = topUpConfigs.get(2).amount();
            selectedOption = topUpOption3;
        } else if (R.id.M == viewId) {
            selectedAmount = topUpConfigs.get(3).amount();
            selectedOption = topUpOption4;
        } else if (R.id.N == viewId) { // 金额选项为自定义
            // The custom amount starts at 0 and is set by onCustomAmountChanged as the user types.
            selectedAmount = 0;
            selectedOption = customAmountInput;
        }

        if (selectedOption != null) {
            selectedOption.toggleSelected();
        }

        updateRewardText(selectedAmount);
    }

    private void updateCountdownText() {
        String text = "";
        // While seconds remain, the confirm text gets a "(n)" suffix and R.color.h; at zero it
        // shows the bare label in R.color.d.
        int color = R.color.d;
        if (countdownSeconds > 0) {
            text = "(" + countdownSeconds + ")";
            color = R.color.h;
        }
        if (countdownDialog != null) {
            countdownDialog.setConfirmText(getString(R.string.W) + text);
            countdownDialog.setConfirmTextColor(color);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b;
    }

    @Override
    protected void getViews() {
        rewardText = findViewById(R.id.l0);
        titleText = findViewById(R.id.j0);
        supportText = findViewById(R.id.Y);
        balanceText = findViewById(R.id.X);
        joinButton = findViewById(R.id.g);
        panel = findViewById(R.id.v0);
        alipayOption = findViewById(R.id.p0);
        wechatOption = findViewById(R.id.x0);
        paypalOption = findViewById(R.id.t0);
        topUpOption5 = findViewById(R.id.K);
        topUpOption1 = findViewById(R.id.L);
        topUpOption2 = findViewById(R.id.O);
        topUpOption3 = findViewById(R.id.P);
        topUpOption4 = findViewById(R.id.M);
        customAmountInput = findViewById(R.id.N);
        customAmountInput.setOnTextChangedListener(this::onCustomAmountChanged);
        alipayIconSelected = findViewById(R.id.z);
        paypalIcon = findViewById(R.id.B);
        alipayIcon = findViewById(R.id.D);
    }

    @Override
    protected boolean initData() {
        // A missing extra gives 0, meaning no target: the first preset is preselected, and a
        // successful payment closes the screen directly.
        amount = getIntent().getDoubleExtra("amount", 0.0);
        topUpConfigs.clear();
        // The defaults give the five presets something to show before the server answers, and
        // refreshAmountOptions needs at least five of them.
        topUpConfigs.addAll(TopUpConfigResolver.createDefaultConfigs());
        return true;
    }

    @Override
    protected void initViews() {
        // Main-thread handler used only for the PayPal countdown ticks.
        handler = new Handler(Looper.getMainLooper());

        // WeChat is made visible here only when this gray flag is on.
        if (FunctionGray.getGrayValueOrDefault("support_wechat", false)) {
            wechatOption.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.p0).setOnClickListener(this);
        findViewById(R.id.x0).setOnClickListener(this);
        findViewById(R.id.t0).setOnClickListener(this);
        findViewById(R.id.g).setOnClickListener(this);
        findViewById(R.id.K).setOnClickListener(this);
        findViewById(R.id.L).setOnClickListener(this);
        findViewById(R.id.O).setOnClickListener(this);
        findViewById(R.id.P).setOnClickListener(this);
        findViewById(R.id.M).setOnClickListener(this);
        findViewById(R.id.N).setOnClickListener(this);
        findViewById(R.id.h).setOnClickListener(this);

        // 初始化充值金额输入框
        customAmountInput.setInputFilters(new InputFilter[]{new DecimalCountInputFilter(2)});
        // Set as the already selected preset before the first refresh, so selectAmountOption flips
        // it off when a different option wins.
        selectedOption = topUpOption1;
        // 初始化充值金额选项及目标金额
        refreshAmountOptions();
        // The presets are refreshed from the defaults first, then again when the server config
        // arrives.
        loadTopUpConfig();
        updatePayMethodSelection();

        if (BaseApp.shouldShowRefundRateTip()) {
            supportText.setVisibility(View.VISIBLE);
            supportText.setText(OnlineConfig.getInstance().getRefundRateTip());
        } else if (BaseApp.isRegularChannel()) {
            supportText.setVisibility(View.VISIBLE);
            supportText.setMovementMethod(LinkMovementMethod.getInstance());
            String linkText = getString(R.string.Y);
            String text = getString(R.string.X);
            // The clickable span starts where the link string occurs inside the full message and
            // covers its length.
            int startIndex = text.indexOf(linkText);
            supportText.setText(SpanUtils.applyClickable(startIndex, linkText.length(), text,
                    ResourcesUtils.getColor(this, R.color.b), false,
                    view -> onContactServiceClicked(view)));
        } else {
            supportText.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.p0 == id) {
            selectedPayMethod = ALIPAY;
            updatePayMethodSelection();
        } else if (R.id.x0 == id) {
            selectedPayMethod = WECHAT;
            updatePayMethodSelection();
        } else if (getResources().getResourceName(id).contains("sl")) {
            selectAmountOption(id);
        } else if (R.id.t0 == id) {
            selectedPayMethod = PAYPAL;
            updatePayMethodSelection();
        } else if (R.id.g == id) {
            UMAnalyticsHelper.onEvent(this, "my_wallet", "点击[加群报名]");
        } else if (R.id.h == id) {
            // Pays with the method tapped last, or ALIPAY if none was tapped.
            submitRecharge(selectedPayMethod);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending countdown ticks and closes the dialog before the activity goes away.
        dismissCountdownDialog();
        getAccountProfile().removeOnProfileUpdateListener(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, whose target amount is then
        // applied to the presets.
        setIntent(intent);
        amount = intent.getDoubleExtra("amount", 0.0);
        refreshAmountOptions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the options that submitRecharge disabled, when the user returns from a
        // payment flow.
        wechatOption.setClickable(true);
        alipayOption.setClickable(true);
    }

    @Override
    protected void registerListeners() {
        getAccountProfile().addOnProfileUpdateListener(this);
    }

    /**
     * 支付宝/微信支付出错回调
     *
     * @param msg  响应提示
     */
    @Override
    public void onError(String msg) {
        // Both options are re-enabled because either one could have started the failed payment.
        alipayOption.setClickable(true);
        wechatOption.setClickable(true);
        RendavelToastUtils.INSTANCE.showLongToast(msg);
    }

    /**
     * 支付宝/微信充值支付结果回调
     *
     * @param success 是否充值成功
     * @param msg     提示信息
     */
    @Override
    public void onResult(boolean success, String msg) {
        if (success) {
            RendavelToastUtils.INSTANCE.showLongToast(AndroidPlatformUtil.isChineseLanguage() ?
                    "支付成功" : "Success");
            getAccountProfile().fetchFromServer();
            // Without a target the screen closes now. With one it stays open, and onProfileUpdated
            // closes it with RESULT_OK once the profile reports an update.
            if (amount <= 0) {
                finish();
            }
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(msg);
        }
    }

    private void updatePayMethodSelection() {
        // Each of the three icons is tied to one method constant, so exactly one is selected for
        // any of ALIPAY, PAYPAL and WECHAT.
        alipayIconSelected.setSelected(selectedPayMethod == ALIPAY);
        paypalIcon.setSelected(selectedPayMethod == PAYPAL);
        alipayIcon.setSelected(selectedPayMethod == WECHAT);
    }

    @Override
    public void onProfileUpdated() {
        // Only screens opened with a target amount end here; the others stay open after a profile
        // refresh.
        if (amount > 0) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
