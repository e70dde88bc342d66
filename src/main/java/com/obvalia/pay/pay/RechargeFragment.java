/*
 * Shows a top-up screen where the user picks one of five preset amounts or types a custom one,
 * sees the bonus that amount earns, and pays through Alipay, WeChat or PayPal. initData loads
 * default tiers, and initViews binds them and preselects the first tier at least as large as the
 * injected mAmountToRecharge. initViews then requests server tiers, which replace the defaults and
 * rerun that selection when they arrive. selectedAmount is the state shared by option clicks,
 * custom text, tier binding and the pay buttons, which send it in hundredths. PayPal goes through
 * a confirm dialog whose button counts down three seconds on a main-thread handler before a
 * confirm is accepted. After a successful payment the account profile is refetched, and the
 * activity closes at once when no amount was requested, or on the next profile update when one
 * was.
 */
package com.obvalia.pay.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.input.DecimalCountInputFilter;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.chat.utils.MemberInfoManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.account.profile.CustomerAccountProfile;
import com.obvalia.account.profile.IAccountProfile;
import com.obvalia.account.profile.ServerAccountProfile;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.baselogic.model.Action;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.network.HttpTask;
import com.obvalia.pay.R;
import com.obvalia.pay.databinding.FragmentRechargeBinding;
import com.obvalia.pay.pay.model.PaySheetBuilder;
import com.obvalia.pay.pay.model.TopUpConfig;
import com.obvalia.pay.pay.model.TopUpConfigResolver;
import com.obvalia.pay.pay.operation.PayOperation;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.dialog.SDAlertDlg;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 */
@Route(path = "/pay/recharge/fragment")
public class RechargeFragment extends BaseFragment<FragmentRechargeBinding>
        implements View.OnClickListener,
        PayOperation.OnCheckSheetStatus,
        IAccountProfile.OnProfileUpdateListener {

    //需要充值的金额
    @Autowired(name = "amount")
    double mAmountToRecharge = 0.0;

    /**
     * Label currently drawn as selected; selectOption toggles this one off before toggling the new
     * one on, so it has to match the label that looks selected or two labels end up highlighted.
     */
    private SelectLabel selectedLabel;
    /**
     * Amount to pay in whole currency units; 0 means nothing chosen and makes each of the three
     * pay buttons show the empty-amount toast.
     */
    private float selectedAmount = 0.0f;

    /**
     * Top-up tiers in display order; bindTopUpConfigs, selectOption and updateRewardHint read
     * indices 0 to 4, so the list needs at least five entries.
     */
    private final ArrayList<TopUpConfig> topUpConfigs = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recharge;
    }

    @Override
    public View getNavBar() {
        return dataBindingView.navBar;
    }

    @Override
    protected boolean initData() {
        // Clearing first keeps repeated initData calls from stacking a second copy of the
        // defaults; these stay on screen until onConfigLoaded replaces them.
        topUpConfigs.clear();
        topUpConfigs.addAll(TopUpConfigResolver.createDefaultConfigs());
        return true;
    }

    @Override
    protected void initViews() {
        // This main-looper handler drives the PayPal countdown; releaseCountdown null-checks it
        // for the case where it was never created.
        handler = new Handler(Looper.getMainLooper());
        dataBindingView.btnAlipay.setOnClickListener(this);
        dataBindingView.btnWechat.setOnClickListener(this);
        dataBindingView.btnPaypal.setOnClickListener(this);
        dataBindingView.btnActivityAction.setOnClickListener(this);
        dataBindingView.slOption5.setOnClickListener(this);
        dataBindingView.slOption1.setOnClickListener(this);
        dataBindingView.slOption2.setOnClickListener(this);
        dataBindingView.slOption3.setOnClickListener(this);
        dataBindingView.slOption4.setOnClickListener(this);
        dataBindingView.slCustom.setOnClickListener(this);
        // Only the decimal filter is installed here; typed text reaches selectedAmount through
        // onAmountTextChanged, registered in bindListeners.
        dataBindingView.slCustom.setInputFilters(new InputFilter[]{new DecimalCountInputFilter(2)});

        // True only for junior builds whose online config lacks "rendavel_junior_verify" or sets
        // it false; then WeChat and the more-payment button start hidden, which also leaves
        // showPaymentMethods with no button to trigger it.
        boolean hidePayBT = (BaseApp.isJuniorVersion())
                && !OnlineConfig.getInstance().getConfig().optBoolean("rendavel_junior_verify", false);

        if (hidePayBT) {
            dataBindingView.btnMorePayment.setVisibility(View.GONE);
            dataBindingView.btnWechat.setVisibility(View.GONE);
        }
        // Seeding slOption1 gives selectOption a label to deselect on its first call; when the
        // first tier qualifies, selectOption sees the same id and returns early, so slOption1
        // keeps the look it already has.
        selectedLabel = dataBindingView.slOption1;
        bindTopUpConfigs();
        // The request is asynchronous, so the defaults bound just above stay selectable until
        // onConfigLoaded rebinds.
        requestTopUpConfig();
        // The refund-rate tip takes precedence over the junior notice; any other build hides the
        // notice.
        if (BaseApp.shouldShowRefundRateTip()) {
            dataBindingView.tvNotice.setVisibility(View.VISIBLE);
            dataBindingView.tvNotice.setText(OnlineConfig.getInstance().getRefundRateTip());
        } else if (BaseApp.isJuniorVersion()) {
            dataBindingView.tvNotice.setVisibility(View.VISIBLE);
            dataBindingView.tvNotice.setMovementMethod(LinkMovementMethod.getInstance());
            String notice = getString(R.string.recharge_contact);
            // Only the contact text after the newline becomes clickable, its start found with
            // indexOf: for a notice "abc" and contact "Contact" the span covers the 7 characters
            // from index 4 of "abc\nContact".
            String content = getString(R.string.recharge_notice) + '\n' + notice;
            dataBindingView.tvNotice.setText(SpanUtils.applyClickable(content.indexOf(notice), notice.length(),
                    content,
                    ResourcesUtils.getColor(getMActivity(), R.color.recharge_link), false,
                    this::onContactClick));
        } else {
            dataBindingView.tvNotice.setVisibility(View.GONE);
        }
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Branches are tested in order; any id whose resource name contains "sl", which covers
        // sl_option_1 to sl_option_5 and sl_custom, goes to selectOption before the PayPal and
        // join-group checks are reached.
        if (R.id.btn_alipay == id) {//支付宝支付
            // An exact compare works because 0 is set literally for no fitting tier, the custom
            // label or empty custom text, and also results from typing 0.
            if (0.0f == selectedAmount) {
                RendavelToastUtils.INSTANCE.showShortToast(getResources().getString(R.string.recharge_amount_empty));
                return;
            }
            // The button stays unclickable until onResume or onError turns it back on, so a second
            // tap cannot start another order meanwhile.
            dataBindingView.btnAlipay.setClickable(false);
            // The amount goes out in hundredths: Math.round(selectedAmount * 100) turns 6.5 into
            // 650 and absorbs float error such as 0.1f * 100 giving 10.0000001.
            PayOperation.startPay(getMActivity(),
                    new PaySheetBuilder(0,
                            1, new PayOperation.OrderInfo(0, null),
                            Math.round(selectedAmount * 100)),
                    this);

            UMAnalyticsHelper.reportEvent(getMActivity(), "my_wallet",
                    "点击支付宝充值");
        } else if (R.id.btn_wechat == id) {//微信支付
            if (0.0f == selectedAmount) {
                RendavelToastUtils.INSTANCE.showShortToast(getResources().getString(R.string.recharge_amount_empty));
                return;
            }
            // Same flow as Alipay, with 2 instead of 1 as the second PaySheetBuilder argument.
            dataBindingView.btnWechat.setClickable(false);
            PayOperation.startPay(getMActivity(),
                    new PaySheetBuilder(0,
                            2, new PayOperation.OrderInfo(0, null),
                            Math.round(selectedAmount * 100)),
                    this);
            UMAnalyticsHelper.reportEvent(getMActivity(), "my_wallet",
                    "点击微信充值");
        } else if (getResources().getResourceName(id).contains("sl")) {//充值金额选择
            selectOption(id);
        } else if (R.id.btn_paypal == id) {//paypal支付
            if (0.0f == selectedAmount) {
                RendavelToastUtils.INSTANCE.showShortToast(getResources().getString(R.string.recharge_amount_empty));
                return;
            }

            // The keyboard is hidden before the dialog opens, since the custom amount field may
            // still have focus.
            if (null != getMActivity()) {
                AndroidPlatformUtil.hideKeyboardForActivity(getMActivity());
            }

            UMAnalyticsHelper.onEvent(getMActivity(), "my_wallet",
                    "点击Paypal充值");
            // Each click restarts the count at 3 and shows a fresh dialog labelled "(3)";
            // one-second ticks take it through (2) and (1) to the plain enabled label.
            countdownSeconds = 3;
            showCountdownDialog();
            handler.postDelayed(countdownRunnable, 1000);

        } else if (R.id.tv_join_group == id) {//加群报名
            UMAnalyticsHelper.onEvent(getMActivity(), "my_wallet",
                    "点击[加群报名]");
        }
    }

    @Override
    public void onDestroy() {
        // Stopping the countdown first keeps a pending tick from touching the dialog after
        // teardown; the listener removal undoes bindListeners and hits the same profile object
        // only while isServicer answers the same.
        releaseCountdown();
        getAccountProfile().removeOnProfileUpdateListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the Alipay and WeChat buttons disabled in onClick whenever the fragment
        // resumes, whether or not a payment finished.
        dataBindingView.btnWechat.setClickable(true);
        dataBindingView.btnAlipay.setClickable(true);
    }

    /**
     * Payment setup failure reported by PayOperation: both buttons come back and the reason is
     * shown as a long toast.
     */
    @Override
    public void onError(String reason) {
        dataBindingView.btnAlipay.setClickable(true);
        dataBindingView.btnWechat.setClickable(true);
        RendavelToastUtils.INSTANCE.showLongToast(reason);
    }

    /**
     * On success the profile is refetched; with no requested amount the activity closes at once,
     * otherwise closing is left to onProfileUpdated so the caller gets RESULT_OK. A failure only
     * shows the error and leaves the buttons off until onResume.
     */
    @Override
    public void onResult(boolean success, String error) {
        if (success) {
            RendavelToastUtils.INSTANCE.showLongToast(AndroidPlatformUtil.isChineseLanguage()
                    ?"支付成功" : "Success");
            getAccountProfile().fetchFromServer();
            if (mAmountToRecharge <= 0 && null != getMActivity()) {
                getMActivity().finish();
            }
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(error);
        }
    }

    /**
     * Runs for whatever profile update the listener reports; when an amount was requested it
     * closes the activity with RESULT_OK.
     */
    @Override
    public void onProfileUpdated() {
        if (mAmountToRecharge > 0 && null != getMActivity()) {
            getMActivity().setResult(Activity.RESULT_OK);
            getMActivity().finish();
        }

    }

    /**
     * Writes tier text and reward into the five labels and picks the first tier, in list order,
     * whose amount covers mAmountToRecharge: with tiers 6, 30, 68, 128, 328 a request of 50 picks
     * slOption3 (68), while 500 fits none and falls to the custom label with amount 0. A request
     * of 0 takes the first tier whenever its amount is not negative.
     */
    private void bindTopUpConfigs() {
        dataBindingView.slOption1.setText(formatAmount(topUpConfigs.get(0).amount()));
        dataBindingView.slOption1.setReward(topUpConfigs.get(0).reward());
        boolean selected = false;
        if (topUpConfigs.get(0).amount() >= mAmountToRecharge) {
            // Setting selectedAmount here as well matters when selectOption returns early because
            // this label is already selected, as on a server rebind; the early return would
            // otherwise keep the old tier's amount.
            selectedAmount = topUpConfigs.get(0).amount();
            selectOption(dataBindingView.slOption1.getId());
            selected = true;
        }

        dataBindingView.slOption2.setText(formatAmount(topUpConfigs.get(1).amount()));
        dataBindingView.slOption2.setReward(topUpConfigs.get(1).reward());
        if (!selected
                && topUpConfigs.get(1).amount() >= mAmountToRecharge) {
            selectedAmount = topUpConfigs.get(1).amount();
            selectOption(dataBindingView.slOption2.getId());
            selected = true;
        }

        dataBindingView.slOption3.setText(formatAmount(topUpConfigs.get(2).amount()));
        dataBindingView.slOption3.setReward(topUpConfigs.get(2).reward());
        if (!selected
                && topUpConfigs.get(2).amount() >= mAmountToRecharge) {
            selectedAmount = topUpConfigs.get(2).amount();
            selectOption(dataBindingView.slOption3.getId());
            selected = true;
        }

        dataBindingView.slOption4.setText(formatAmount(topUpConfigs.get(3).amount()));
        dataBindingView.slOption4.setReward(topUpConfigs.get(3).reward());
        if (!selected
                && topUpConfigs.get(3).amount() >= mAmountToRecharge) {
            selectedAmount = topUpConfigs.get(3).amount();
            selectOption(dataBindingView.slOption4.getId());
            selected = true;
        }

        dataBindingView.slOption5.setText(formatAmount(topUpConfigs.get(4).amount()));
        dataBindingView.slOption5.setReward(topUpConfigs.get(4).reward());
        if (!selected
                && topUpConfigs.get(4).amount() >= mAmountToRecharge) {
            selectedAmount = topUpConfigs.get(4).amount();
            selectOption(dataBindingView.slOption5.getId());
            selected = true;
        }

        // For the custom label selectOption never returns early, so re-selecting it toggles it off
        // and on and it stays highlighted.
        if (!selected) {
            selectedAmount = 0;
            selectOption(dataBindingView.slCustom.getId());
        }
        // Needed because an early return in selectOption skips its own hint refresh.
        updateRewardHint(selectedAmount);
    }

    /**
     * The servicer flag picks which profile singleton to use; listener registration and removal
     * both go through here, so they match as long as that flag does not change.
     */
    private IAccountProfile getAccountProfile() {
        if (AppInstanceHelper.getAppHelper().isServicer()) {
            return ServerAccountProfile.getInstance();
        } else {
            return CustomerAccountProfile.getInstance();
        }
    }

    /**
     * Prefixes the whole amount with ￥, e.g. 30 becomes "￥30"; the int parameter means no fraction
     * is shown.
     */
    private String formatAmount(int moneyAmount) {
        return "￥" + moneyAmount;
    }

    /**
     * Sends an empty JSON body to /topup/config with this fragment as lifecycle owner; the
     * progress HUD shown here is dismissed in onConfigLoaded.
     */
    private void requestTopUpConfig() {
        JSONObject jsonObject = new JSONObject();
        XCProgressHUD.show(getMActivity());
        new HttpTaskBuilder("/topup/config")
                .putParams(jsonObject)
                .setLifecycleOwner(this)
                .setListener(this::onConfigLoaded)
                .build();
    }

    /**
     * The HUD is dismissed on both outcomes. On success the tiers are replaced by the resolved
     * list and bindTopUpConfigs reruns the selection against mAmountToRecharge; a null data still
     * goes through resolve, and only the activity block is skipped. On failure the defaults stay
     * and the error is shown.
     */
    private void onConfigLoaded(final HttpTask task) {
        XCProgressHUD.dismiss(getMActivity());
        if (task.result.success) {
            JSONObject data = task.result.data;
            topUpConfigs.clear();
            topUpConfigs.addAll(TopUpConfigResolver.resolve(data));
            bindTopUpConfigs();
            showActivity(data == null ? null : data.optJSONObject("activity"));
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(task.result.getErrorMessage());
        }
    }


    /**
     * Shows the promotional block unless it is absent or the app is in review. The "action" value
     * is a JSON string parsed a second time; when it is missing optString yields "", new
     * JSONObject("") throws, and the title and description stay visible without an action button.
     */
    private void showActivity(JSONObject jsonObject) {
        if (jsonObject == null || AppInstanceHelper.getInstance().isInReview()) {
            return;
        }

        dataBindingView.vgActivity.setVisibility(View.VISIBLE);
        dataBindingView.tvActivityDescription.setVisibility(View.VISIBLE);
        dataBindingView.tvActivityTitle.setText(jsonObject.optString("title"));
        dataBindingView.tvActivityDescription.setText(jsonObject.optString("description"));
        try {
            Action action = new Action()
                    .parse(new JSONObject(jsonObject.optString("action")));
            if (null != action) {
                dataBindingView.btnActivityAction.setVisibility(View.VISIBLE);
                dataBindingView.btnActivityAction.setText(action.title());
                // This replaces the listener set in initViews, so later taps on this button no
                // longer reach onClick.
                dataBindingView.btnActivityAction.setOnClickListener(view -> onActivityClick(action, view));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing once the fragment has no activity.
     */
    private void onActivityClick(Action action, View view) {
        if (null != getMActivity()) {
            Action.Companion.doAction(getMActivity(), action);
        }
    }


    /**
     * Opens the single-chat route with its :uid placeholder filled from getSelfMemberInfo's id.
     */
    private void onContactClick(View view) {
        Param param = new Param();
        param.put("uid", MemberInfoManager.getInstance().getSelfMemberInfo().getId());
        RouterConstants.INSTANCE
                .openRoute(getMActivity(),
                        "/im/chat/single/:uid",
                        param);
    }


    /**
     * Swaps the more-payment button for the WeChat button; reachable only when initViews left the
     * more-payment button visible.
     */
    private void showPaymentMethods(View view) {
        dataBindingView.btnMorePayment.setVisibility(View.GONE);
        dataBindingView.btnWechat.setVisibility(View.VISIBLE);
    }

    /**
     * Typing sets selectedAmount directly without calling selectOption, so the highlighted label
     * does not change. Empty text resets the amount to 0 and returns before updateRewardHint,
     * leaving the last hint on screen.
     */
    private void onAmountTextChanged(String charSequence) {
        if (TextUtils.isEmpty(charSequence)) {
            selectedAmount = 0.0f;
            return;
        } else {
            // Leading-dot input such as ".5" is parsed as "0.5".
            if (charSequence.startsWith(".")) {
                charSequence = "0" + charSequence;
            }
            selectedAmount = Float.parseFloat(charSequence);
            // Flags a third decimal digit: 1.234 gives 1234 % 10 = 4 and shows the precision
            // toast, while 1.23 gives 0; the value is kept either way.
            if (selectedAmount * 1000 % 10 > 0) {
                RendavelToastUtils.INSTANCE.showLongToast(getResources().getString(R.string.recharge_amount_precision));
            }
        }
        updateRewardHint(selectedAmount);
    }

    /**
     * Goes back through the fragment transactor with RESULT_OK when there is one, and otherwise
     * falls back to the activity's own back handling.
     */
    private void onBackClick(View view) {
        if (null != getMFragmentTransactor()) {
            getMFragmentTransactor().transactBack(Activity.RESULT_OK, null);
        } else if (null != getMActivity()){
            getMActivity().onBackPressed();
        }
    }

    /**
     * Callback of the PayPal deposit order: the PayPal button comes back on either outcome, and
     * only a failure is reported.
     */
    private void onPayResult(boolean success, String reason) {
        dataBindingView.btnPaypal.setClickable(true);
        if (!success) {
            RendavelToastUtils.INSTANCE.showLongToast(reason);
        }
    }


    /**
     * Created in initViews; the countdown posts to it and releaseCountdown clears it.
     */
    private Handler handler;
    /**
     * Latest dialog from showCountdownDialog; refreshConfirmButton writes the countdown into it.
     */
    private SDAlertDlg countdownDialog;
    /**
     * Seconds left before a confirm is accepted; the runnable lowers it and onCountdownConfirm
     * reads it.
     */
    private int countdownSeconds = 3;

    // Counts down once per second before the PayPal confirm button becomes usable
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing pending copies first keeps a single tick chain: a second PayPal click posts
            // another run, and whichever runs first drops the other.
            handler.removeCallbacks(this);
            countdownSeconds -= 1;
            refreshConfirmButton();
            // Reposting stops at 0, so the last refreshConfirmButton call shows the plain label in
            // the enabled color.
            if (countdownSeconds > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Confirming while seconds remain shows the dialog again with the count still running.
     * Cancelling, or confirming after the count, stops further ticks; only a confirm places the
     * deposit order for the amount in hundredths, with the PayPal button off until onPayResult.
     */
    private void onCountdownConfirm(boolean confirmed) {
        if (confirmed && countdownSeconds > 0) {
            showCountdownDialog();
        } else {
            handler.removeCallbacks(countdownRunnable);
            if (confirmed) {
                dataBindingView.btnPaypal.setClickable(false);
                PayOperation.requestDepositOrder(getMActivity(), -1, -1,
                        Math.round(selectedAmount * 100), this::onPayResult);
            }
        }
    }


    /**
     * The profile listener added here is removed in onDestroy; the text listener feeds
     * onAmountTextChanged.
     */
    private void bindListeners() {
        dataBindingView.btnMorePayment.setOnClickListener(this::showPaymentMethods);

        getAccountProfile().addOnProfileUpdateListener(this);
        dataBindingView.slCustom.setOnTextChangedListener(this::onAmountTextChanged);
        dataBindingView.navBar.setBackViewClickListener(this::onBackClick);
    }

    /**
     * Both null checks let teardown run before initViews or before any dialog was shown; dropping
     * the dialog reference makes refreshConfirmButton skip it afterwards.
     */
    private void releaseCountdown() {
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        if (countdownDialog != null) {
            countdownDialog.dismiss();
            countdownDialog = null;
        }
    }

    /**
     * Re-clicking the selected preset returns early and skips the hint refresh, while the custom
     * label never returns early. The old label is toggled off and the new one on, so an id
     * matching no branch toggles the same label twice and leaves it as it was.
     */
    private void selectOption(int selectedId) {
        if (null != selectedLabel
                && selectedLabel.getId() == selectedId
                && R.id.sl_custom != selectedId) {
            return;
        }

        if (null != selectedLabel) {
            selectedLabel.toggleSelected();
        }

        if (R.id.sl_option_5 == selectedId) {
            selectedAmount = topUpConfigs.get(4).amount();
            selectedLabel = dataBindingView.slOption5;
        } else if (R.id.sl_option_1 == selectedId) {
            selectedAmount = topUpConfigs.get(0).amount();
            selectedLabel = dataBindingView.slOption1;
        } else if (R.id.sl_option_2 == selectedId) {
            selectedAmount = topUpConfigs.get(1).amount();
            selectedLabel = dataBindingView.slOption2;
        } else if (R.id.sl_option_3 == selectedId) {
            selectedAmount = topUpConfigs.get(2).amount();
            selectedLabel = dataBindingView.slOption3;
        } else if (R.id.sl_option_4 == selectedId) {
            selectedAmount = topUpConfigs.get(3).amount();
            selectedLabel = dataBindingView.slOption4;
        } else if (R.id.sl_custom == selectedId) {//自定义
            // Choosing the custom label zeroes the amount instead of re-reading typed text, so a
            // pay button shows the empty-amount toast until the text changes.
            selectedAmount = 0;
            selectedLabel = dataBindingView.slCustom;
        }

        if (null != selectedLabel) {
            selectedLabel.toggleSelected();
        }
        updateRewardHint(selectedAmount);
    }

    // Greedily splits the amount over the largest rewarded top-up options to sum up the reward
    private void updateRewardHint(float amount) {
        // Cleared first so the hint stays empty when no reward applies.
        dataBindingView.tvRewardHint.setText("");
        // The first five tiers are copied before sorting so topUpConfigs keeps the display order
        // the labels rely on; the comparator puts the largest amount first.
        ArrayList<TopUpConfig> sorted = new ArrayList<>(topUpConfigs.subList(0, 5));
        sorted.sort((o1, o2) -> {
            if (o1.amount() == o2.amount()) {
                return 0;
            }
            if (o1.amount() > o2.amount()) {
                return -1;
            }
            return 1;
        });

        int reward = 0;
        float left = amount;
        // Example with tiers 6/0, 30/3, 68/8, 128/18, 328/50 (amount/reward) and 100: 68 fits once
        // for 8, leaving 32; 30 fits once for 3, leaving 2; nothing else fits, so the hint reads
        // 充值100.00即送11. Tiers with reward 0 are skipped and their share passes to smaller tiers.
        for (TopUpConfig config : sorted) {
            if (config.reward() > 0 && left >= config.amount()) {
                int count = (int) (left / config.amount());
                reward += (config.reward() * count);
                left = left - config.amount() * count;
            }
        }

        if (reward > 0) {
            dataBindingView.tvRewardHint.setText(
                    String.format(Locale.getDefault(),
                            "充值%.2f即送%d", amount, reward));
        }
    }

    /**
     * While counting, the confirm text gets "(n)" and the counting color, e.g. "(2)" at two
     * seconds left; at 0 it shows the bare label in the enabled color.
     */
    private void refreshConfirmButton() {
        String text = "";
        int color = R.color.recharge_confirm_enabled;
        if (countdownSeconds > 0) {
            text = "(" + countdownSeconds + ")";
            color = R.color.recharge_confirm_counting;
        }

        if (null != countdownDialog) {
            countdownDialog.setConfirmText(getString(R.string.recharge_paypal_confirm) + text);
            countdownDialog.setConfirmTextColor(color);
        }
    }

    /**
     * Each call stores a new dialog over the old reference; blank-touch cancelling is turned off
     * and the confirm label refreshed at once, so a dialog reopened with 2 seconds left already
     * shows "(2)".
     */
    private void showCountdownDialog() {
        if (null != getMActivity()) {
            countdownDialog =
                    SDAlertDlg.showMessageDialog(getString(R.string.recharge_paypal_message),
                            getMActivity(), this::onCountdownConfirm);

            if (null != countdownDialog) {
                countdownDialog.setCancelOnBlankTouch(false);
                countdownDialog.setCancelText(getString(R.string.recharge_paypal_cancel));
                refreshConfirmButton();
            }
        }
    }
}
