/*
 * Top-up screen that lets the user pick one of five price tiers or type a custom amount, then pay
 * through Alipay, WeChat Pay or PayPal. Tier amounts and rewards start as defaults and are
 * replaced by the "/topup/config" response, after which the labels are refreshed and the first
 * tier covering the requested amount is preselected. Each payment path creates an order through
 * PayRequest and stores it in paymentOrder; on the payment app's success result the server is
 * asked for the order status, and a paid status refreshes the account profile. Opened with an
 * amount, the screen finishes with RESULT_OK on the next profile update; otherwise it finishes as
 * soon as payment is confirmed.
 */
package cn.obvalia.talk.module.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cydevex.ResourceUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.ConfirmDialog;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.weldalor.chat.manager.ChatManager;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.common.HttpClient;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.message.chat.ChatActivity;
import cn.obvalia.talk.module.pay.model.AliPayResult;
import cn.obvalia.talk.module.pay.model.PayEvent;
import cn.obvalia.talk.module.pay.model.PayOrder;
import cn.obvalia.talk.module.pay.model.PriceTier;
import cn.obvalia.talk.module.pay.operation.PayRequest;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.text.filter.InputLengthFilter;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obvalia.talk.baseui.model.ActivityAction;
import com.obvalia.talk.baseui.utils.config.AppIds;
import com.obvalia.talk.baseui.utils.span.SpanBuilder;
import com.obvalia.talk.profile.account.AccountEvents;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener,
        PayRequest.PayCallback, AccountEvents.ProfileUpdateListener {

    private View aliPayView;
    private View weiXinPayView;
    private View payPalView;
    private View otherWaysView;
    private View titleView;
    private TextView titleText;

    private TextView drawbackText;
    private PayOrder paymentOrder;
    /**
     * WeChat API object bound to the application context; initData registers it with the app id
     * before any WeChat payment.
     */
    private final IWXAPI wxApi = WXAPIFactory.createWXAPI(AppController.instance(), null);
    /**
     * Channel of the last started payment: 1 Alipay, 2 WeChat Pay, 3 PayPal, as passed to
     * checkSheetStatus.
     */
    private int payType;
    /**
     * Minimum amount requested by the caller through startForResult, 0 when opened with start; it
     * drives preselection and how the screen closes after payment.
     */
    private double amount = 0;
    /**
     * Holds 25 tiers after initData; server entries are parsed into it by index, while labels and
     * rewards read only indexes 0 to 4.
     */
    private ArrayList<PriceTier> priceList = new ArrayList<>();
    //充值按钮
    private SelectLabel firstLabel;
    private SelectLabel secondLabel;
    private SelectLabel thirdLabel;
    private SelectLabel forthLabel;
    private SelectLabel fifthLabel;
    private InputLabel otherLabel;

    /**
     * Chosen amount in yuan; 0 means nothing is chosen yet, and every pay entry then answers with
     * a hint toast.
     */
    private float selectedAmount = 0f;
    /**
     * Label currently checked; selectLabel toggles it off before toggling the new one on.
     */
    private SelectLabel selectedLabel;
    private TextView rewardText;

    private ConfirmDialog paypalDialog;
    /**
     * Receives the Alipay result (what 1) and check messages (what 2), and runs the PayPal
     * countdown.
     */
    private Handler handler = new PayHandler(this);
    /**
     * Seconds left before the PayPal confirm button proceeds.
     */
    private int paypalCountdown = 3;

    /**
     * Removes any queued copy of itself before decrementing, then reposts while time remains;
     * starting from 3, the confirm text reads (2), then (1), and loses the suffix after three
     * seconds.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            paypalCountdown--;
            refreshPaypalCountdown();
            if (paypalCountdown > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private TextView descriptionText;
    private Button joinButton;

    /**
     * The flags allow starting from a non-Activity context and bring an existing instance to the
     * top.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * The amount is read back in initData; the caller receives RESULT_OK once a payment is
     * followed by a profile update.
     */
    public static void startForResult(Activity activity, double amount, int requestCode) {
        Intent intent = new Intent(activity, RechargeActivity.class);
        intent.putExtra("amount", amount);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onSheetStatusSuccess(boolean paid, String msg) {
        if (paid) {
            ToastUtil.showText(DisplayUtils.isChineseLocale() ? "支付成功" : "Success");
            AppInstances.accountProfile().refresh();
            if (amount <= 0) {
                finish();
            }
        } else {
            ToastUtil.show(msg);
        }
    }

    @Override
    public void onSheetStatusFailed(String reason) {
        ToastUtil.showText(reason);
    }

    @Override
    public void onProfileUpdate() {
        // Any profile update received while amount is positive sets RESULT_OK and closes the
        // screen.
        if (amount > 0) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected boolean initData() {
        this.wxApi.registerApp(AppIds.weiXinAppId());
        this.amount = getIntent().getDoubleExtra("amount", 0);
        this.priceList.clear();
        // Adds five copies of the five default tiers (2000, 5000, 10000, 20000, 50000, each with
        // no reward), 25 entries in all; the labels show the first five until loadConfig
        // overwrites them.
        for (int i = 0; i < 5; i++) {
            this.priceList.add(new PriceTier(2000, 0));
            this.priceList.add(new PriceTier(5000, 0));
            this.priceList.add(new PriceTier(10000, 0));
            this.priceList.add(new PriceTier(20000, 0));
            this.priceList.add(new PriceTier(50000, 0));
        }
        return true;
    }

    @Override
    protected void getViews() {
        this.rewardText = (TextView) this.findViewById(R.id.tvTotalReward);
        this.titleText = (TextView) this.findViewById(R.id.tvTitle);
        this.drawbackText = (TextView) this.findViewById(R.id.tvDrawBack);
        this.descriptionText = (TextView) this.findViewById(R.id.tvDescription);
        this.joinButton = (Button) this.findViewById(R.id.btnJoinIn);
        this.titleView = this.findViewById(R.id.vgTitle);
        this.aliPayView = this.findViewById(R.id.vgAliPay);
        this.otherWaysView = this.findViewById(R.id.vgOtherRechargeWays);
        this.weiXinPayView = this.findViewById(R.id.vgWeiXinPay);
        this.payPalView = this.findViewById(R.id.vgPayPal);

        this.fifthLabel = (SelectLabel) this.findViewById(R.id.slFifth);
        this.firstLabel = (SelectLabel) this.findViewById(R.id.slFirst);
        this.secondLabel = (SelectLabel) this.findViewById(R.id.slSecond);
        this.thirdLabel = (SelectLabel) this.findViewById(R.id.slThird);
        this.forthLabel = (SelectLabel) this.findViewById(R.id.slForth);
        this.otherLabel = (InputLabel) this.findViewById(R.id.slOther);
        // Turns the typed text into selectedAmount; empty text, which also arrives when the label
        // is checked and its field cleared, resets it to 0 without touching the reward text.
        this.otherLabel.setOnTextChangedListener(text -> {
            if (TextUtils.isEmpty(text)) {
                this.selectedAmount = 0;
            } else {
                // A leading dot is padded so ".5" parses as 0.5; Float.parseFloat throws on text
                // that is not a decimal number.
                if (text.startsWith(".")) {
                    text = "0" + text;
                }

                this.selectedAmount = Float.parseFloat(text);
                // Flags a third decimal place: 2.125 gives 2125, remainder 5, and a toast; 2.5
                // gives 2500, remainder 0. The amount is kept either way and rounded to hundredths
                // when paying.
                if (this.selectedAmount * 1000 % 10 > 0) {
                    String errMsg = getResources().getString(R.string.my_wallet_wrong_money_amount);
                    ToastUtil.showText(errMsg);
                }
                updateRewardText(this.selectedAmount);
            }
        });
    }

    @Override
    protected void initViews() {
        this.findViewById(R.id.vgAliPay).setOnClickListener(this);
        this.findViewById(R.id.vgWeiXinPay).setOnClickListener(this);
        this.findViewById(R.id.vgPayPal).setOnClickListener(this);
        this.findViewById(R.id.btnJoinIn).setOnClickListener(this);
        this.findViewById(R.id.slFifth).setOnClickListener(this);
        this.findViewById(R.id.slFirst).setOnClickListener(this);
        this.findViewById(R.id.slSecond).setOnClickListener(this);
        this.findViewById(R.id.slThird).setOnClickListener(this);
        this.findViewById(R.id.slForth).setOnClickListener(this);
        this.findViewById(R.id.slOther).setOnClickListener(this);

        this.otherLabel.setInputFilters(new InputFilter[] {
                new InputLengthFilter(2)
        });

        // App type 3 without WeChat Pay enabled hides both the WeChat entry and the link that
        // reveals it.
        if (AppController.appType() == 3
                && !AppInstances.appConfig().showWeiXinPay()) {
            this.otherWaysView.setVisibility(View.GONE);
            this.weiXinPayView.setVisibility(View.GONE);
        }
        // Must be set before refreshPriceLabels, because selectLabel toggles the previous label
        // off and skips an id equal to this label's.
        this.selectedLabel = this.firstLabel;

        refreshPriceLabels();

        // The labels first show the default tiers; loadConfig refreshes them when its response
        // arrives.
        loadConfig();

        if (AppController.appType() == 1) {
            this.drawbackText.setVisibility(View.VISIBLE);
            this.drawbackText.setText(AppInstances.appConfig().rechargeDrawbackText());
        } else if (AppController.appType() == 3) {
            this.drawbackText.setVisibility(View.VISIBLE);
            this.drawbackText.setMovementMethod(LinkMovementMethod.getInstance());
            String address = this.getString(R.string.my_wallet_recharge_drawback_chat);
            String temp = this.getString(R.string.my_wallet_recharge_drawback) + "\n" + address;
            // The clickable span covers only the appended service-chat text, located by its index
            // in the combined string.
            this.drawbackText.setText(SpanBuilder.buildClickableSpan(temp.indexOf(address), address.length(), temp,
                    ResourceUtils.getColor(this, R.color.text_color_clickable), false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ChatActivity.checkMeiQia(RechargeActivity.this, ChatManager.instance().serviceAccount());
                        }
                    }));
        } else {
            this.drawbackText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the five tiers and preselects the first whose amount is at least the requested amount.
     * With the defaults and an amount of 3000, 2000 is too small, so 5000 is chosen; with amount 0
     * the first tier always wins; above 50000 the custom label is checked with amount 0.
     * selectedAmount is set before selectLabel because selectLabel does nothing when that label is
     * already selected, as on the refresh after loadConfig.
     */
    private void refreshPriceLabels() {
        boolean selected = false;
        this.firstLabel.setText(formatAmount(this.priceList.get(0).getAmount()));
        this.firstLabel.setReward(this.priceList.get(0).getReward());
        if (this.priceList.get(0).getAmount() >= this.amount) {
            this.selectedAmount = this.priceList.get(0).getAmount();
            selectLabel(this.firstLabel.getId());
            selected = true;
        }

        this.secondLabel.setText(formatAmount(this.priceList.get(1).getAmount()));
        this.secondLabel.setReward(this.priceList.get(1).getReward());
        if (!selected && this.priceList.get(1).getAmount() >= this.amount) {
            this.selectedAmount = this.priceList.get(1).getAmount();
            selectLabel(this.secondLabel.getId());
            selected = true;
        }

        this.thirdLabel.setText(formatAmount(this.priceList.get(2).getAmount()));
        this.thirdLabel.setReward(this.priceList.get(2).getReward());
        if (!selected && this.priceList.get(2).getAmount() >= this.amount) {
            this.selectedAmount = this.priceList.get(2).getAmount();
            selectLabel(this.thirdLabel.getId());
            selected = true;
        }

        this.forthLabel.setText(formatAmount(this.priceList.get(3).getAmount()));
        this.forthLabel.setReward(this.priceList.get(3).getReward());
        if (!selected && this.priceList.get(3).getAmount() >= this.amount) {
            this.selectedAmount = this.priceList.get(3).getAmount();
            selectLabel(this.forthLabel.getId());
            selected = true;
        }

        this.fifthLabel.setText(formatAmount(this.priceList.get(4).getAmount()));
        this.fifthLabel.setReward(this.priceList.get(4).getReward());
        if (!selected && this.priceList.get(4).getAmount() >= this.amount) {
            this.selectedAmount = this.priceList.get(4).getAmount();
            selectLabel(this.fifthLabel.getId());
            selected = true;
        }

        if (!selected) {
            this.selectedAmount = 0;
            this.selectLabel(this.otherLabel.getId());
        }

        updateRewardText(this.selectedAmount);
    }

    /**
     * Whole yuan value prefixed with the yuan sign.
     */
    private String formatAmount(int amount) {
        return "￥" + amount;
    }

    @Override
    protected void registerListeners() {
        // Shows the WeChat entry that initViews may have hidden.
        this.otherWaysView.setOnClickListener(this::showWeiXinPayOnly);
        AppInstances.accountProfile().addListener(this);
    }

    final void showWeiXinPayOnly(View view) {
        this.otherWaysView.setVisibility(View.GONE);
        this.weiXinPayView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in registerListeners so the profile stops calling back into a
        // destroyed screen.
        AppInstances.accountProfile().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the Alipay and WeChat entries on return from a payment app, even when no
        // result has arrived; the PayPal entry is not touched here.
        this.weiXinPayView.setClickable(true);
        this.aliPayView.setClickable(true);
    }

    @AutoClick
    @Override
    public void onClick(View view) {
        AutoClickHelper.track(view);

        int id = view.getId();

        if (R.id.vgAliPay == id) {
            if (0 == this.selectedAmount) {
                ToastUtil.show(getResources().getString(R.string.my_wallet_set_amount_hint));
            } else {
                this.aliPayView.setClickable(false);
                payType = 1;
                // The amount is sent in hundredths, e.g. 20.5 becomes 2050; any third decimal is
                // rounded. The button stays disabled until the Alipay result reaches the
                // handler or the order request fails.
                PayRequest.payByAliPay(this, -1L, -1, Math.round(this.selectedAmount * 100), handler,
                        (order, success, errMsg) -> {
                            if (success) {
                                paymentOrder = order;
                            } else {
                                aliPayView.setClickable(true);
                                ToastUtil.showText(errMsg);
                            }
                        });
                EventTracker.onEvent(this,
                        "my_wallet", "点击支付宝充值");
            }
        } else if (R.id.vgWeiXinPay == id) {
            if (0 == this.selectedAmount) {
                ToastUtil.show(getResources().getString(R.string.my_wallet_set_amount_hint));
            } else {
                // Unlike Alipay, this entry is re-enabled as soon as the order request answers,
                // whether or not it succeeded; the WeChat result arrives later as an event.
                this.weiXinPayView.setClickable(false);
                payType = 2;
                PayRequest.payByWeiXin(this, -1L, -1, Math.round(this.selectedAmount * 100), this.wxApi,
                        (order, success, errMsg) -> {
                            if (success) {
                                paymentOrder = order;
                            } else {
                                ToastUtil.showText(errMsg);
                            }
                            weiXinPayView.setClickable(true);
                        });
                EventTracker.onEvent(this,
                        "my_wallet", "点击微信充值");
            }
        } else if (this.getResources().getResourceName(id).contains("sl")) {
            // Reached for any view whose resource name contains "sl", which includes the six
            // labels; the PayPal and join branches are tested only after this one.
            selectLabel(id);
        } else if (R.id.vgPayPal == id) {
            if (0 == selectedAmount) {
                ToastUtil.show(getResources().getString(R.string.my_wallet_set_amount_hint));
            } else {
                DisplayUtils.hideSoftInput(this);
                EventTracker.onEvent(this,
                        "my_wallet", "点击Paypal充值");
                // Resets the countdown so each dialog starts at 3 seconds; the first tick runs one
                // second later.
                paypalCountdown = 3;
                showPaypalDialog();
                this.handler.postDelayed(this.countdownRunnable, 1000);
            }
        } else if (R.id.btnJoinIn == id) {
            EventTracker.onEvent(this,
                    "my_wallet", "点击[加群报名]");
        }
    }

    /**
     * Confirming proceeds only once the countdown has reached 0; confirming earlier opens the
     * dialog again with the countdown still running, and cancelling stops the countdown. A
     * confirmed dialog starts the PayPal order with the selected amount in hundredths.
     */
    private void showPaypalDialog() {
        this.paypalDialog = ConfirmDialog.show(getString(R.string.my_wallet_paypal_recharge_message),
                this, ok -> {
                    if (!ok || paypalCountdown <= 0) {
                        handler.removeCallbacks(countdownRunnable);
                        if (ok) {
                            payPalView.setClickable(false);
                            payType = 3;
                            PayRequest.payByPayPal(this, -1L, -1, Math.round(selectedAmount * 100),
                                    (order, success, errMsg) -> {
                                        payPalView.setClickable(true);
                                        if (success) {
                                            paymentOrder = order;
                                        } else {
                                            ToastUtil.showText(errMsg);
                                        }
                                    });
                        }
                    } else {
                        showPaypalDialog();
                    }
                });
        if (this.paypalDialog != null) {
            // Made non-cancelable, and the confirm text gets its countdown suffix straight away.
            this.paypalDialog.setCancelable(false);
            this.paypalDialog.setCancelText(getString(R.string.my_wallet_paypal_recharge_message_cancel));
            refreshPaypalCountdown();
        }
    }

    /**
     * While time remains, the confirm text ends in the seconds in brackets, e.g. "(3)", in the
     * grey colour; at 0 the suffix is dropped and the colour switches.
     */
    private void refreshPaypalCountdown() {
        String leftTime = "";
        int color = R.color.c_5a73ff;
        if (this.paypalCountdown > 0) {
            leftTime = "(" + this.paypalCountdown + ")";
            color = R.color.text_color_66;
        }

        if (this.paypalDialog != null) {
            this.paypalDialog.setConfirmText(getString(R.string.my_wallet_paypal_recharge_message_confirm) + leftTime);
            this.paypalDialog.setConfirmTextColor(color);
        }
    }

    /**
     * Sends an empty JSON body to "/topup/config" behind a progress dialog. Each "infos" entry is
     * parsed into the tier at the same index, then labels and selection are refreshed; the
     * "activity" object, or null, goes to showActivityBanner. On failure the error message is
     * toasted and the default tiers stay.
     */
    private void loadConfig() {
        JSONObject jsonObject = new JSONObject();
        ProgressDialog.show(this);
        HttpClient.request(this, "/topup/config", jsonObject, response -> {
            ProgressDialog.dismiss(RechargeActivity.this);
            if (response.result.success) {
                JSONArray array = response.result.data.optJSONArray("infos");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        // Entry i updates tier i; tiers past the array's length keep their earlier
                        // values.
                        this.priceList.get(i).parse(array.optJSONObject(i));
                    }
                    refreshPriceLabels();
                }

                JSONObject jsonActivity = response.result.data.optJSONObject("activity");
                showActivityBanner(jsonActivity);
            } else {
                ToastUtil.show(response.result.errorMessage());
            }
        });
    }

    /**
     * With null, the title, description and join button are hidden. The "action" field holds JSON
     * as a string; when it is missing, optString returns "" and the JSONObject constructor throws,
     * which hides only the join button.
     */
    private void showActivityBanner(JSONObject jsonActivity) {
        if (jsonActivity != null) {
            this.titleText.setText(jsonActivity.optString("title"));
            this.descriptionText.setText(jsonActivity.optString("description"));

            try {
                ActivityAction action = new ActivityAction().parse(
                        new JSONObject(jsonActivity.optString("action")));
                if (action != null) {
                    this.joinButton.setText(action.getText());
                    this.joinButton.setOnClickListener(view -> onActivityActionClick(action, view));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                this.joinButton.setVisibility(View.GONE);
            }
        } else {
            this.titleView.setVisibility(View.GONE);
            this.descriptionText.setVisibility(View.GONE);
            this.joinButton.setVisibility(View.GONE);
        }
    }

    final void onActivityActionClick(ActivityAction action, View view) {
        ActivityAction.ActivityActionHandler.handle(this, action);
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished screen alive; messages
     * arriving after it is collected are dropped.
     */
    private static class PayHandler extends Handler {
        private WeakReference<RechargeActivity> activityRef;
        PayHandler(@NonNull RechargeActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            RechargeActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // msg.obj is the Alipay result string; the entry is re-enabled whatever the
                    // status.
                    AliPayResult aliPayResult = new AliPayResult((String) msg.obj);
                    String resultStatus = aliPayResult.getResultStatus();

                    activity.aliPayView.setClickable(true);

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Relies on the order stored by the payByAliPay callback.
                        PayRequest.checkSheetStatus(activity, 1, activity.paymentOrder.orderId(),
                                activity.payType, activity);

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtil.showText(DisplayUtils.isChineseLocale() ? "支付结果确认中" : "Confirming");
                    } else {
                        ToastUtil.showText(DisplayUtils.isChineseLocale() ? "支付失败" : "Failed");
                    }
                    break;
                case 2:
                    ToastUtil.showText((DisplayUtils.isChineseLocale() ? "检查结果为：" : "Result :") + msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Switches the checked label and sets selectedAmount from its tier. Reselecting the current
     * label does nothing, except for the custom label, which is toggled off and on again, clearing
     * its field and reopening the keyboard. An unmatched id toggles the current label off and
     * straight back on.
     */
    private void selectLabel(int labelId) {
        if (this.selectedLabel == null
                || this.selectedLabel.getId() != labelId || R.id.slOther == labelId) {
            if (this.selectedLabel != null) {
                this.selectedLabel.toggle();
            }
            if (R.id.slFifth == labelId) {
                this.selectedAmount = this.priceList.get(4).getAmount();
                this.selectedLabel = this.fifthLabel;
            } else if (R.id.slFirst == labelId) {
                this.selectedAmount = this.priceList.get(0).getAmount();
                this.selectedLabel = this.firstLabel;
            } else if (R.id.slSecond == labelId) {
                this.selectedAmount = this.priceList.get(1).getAmount();
                this.selectedLabel = this.secondLabel;
            } else if (R.id.slThird == labelId) {
                this.selectedAmount = this.priceList.get(2).getAmount();
                this.selectedLabel = this.thirdLabel;
            } else if (R.id.slForth == labelId) {
                this.selectedAmount = this.priceList.get(3).getAmount();
                this.selectedLabel = this.forthLabel;
            } else if (R.id.slOther == labelId) {
                this.selectedAmount = 0;
                this.selectedLabel = this.otherLabel;
            }

            if (this.selectedLabel != null) {
                this.selectedLabel.toggle();
            }

            updateRewardText(this.selectedAmount);
        }
    }

    @Override
    public void onEventMainThread(@NonNull EventMessage event) {
        super.onEventMainThread(event);
        // WeChat result relayed as an event. errCode 0 asks the server for the order status using
        // the stored order; the other codes only show a toast.
        if (PayEvent.kWeiXinPayReturn == event.getType()) {
            this.weiXinPayView.setClickable(true);
            BaseResp resp = (BaseResp) event.getData();
            if (resp != null) {
                if (resp.errCode == 0) {
                    PayRequest.checkSheetStatus(this, 1, paymentOrder.orderId(), payType, this);
                } else if (resp.errCode == -4) {
                    ToastUtil.show(DisplayUtils.isChineseLocale() ? "认证被否决" : "Authentication failed");
                } else if (resp.errCode == -1) {
                    ToastUtil.show(DisplayUtils.isChineseLocale() ? "一般错误" : "General errors");
                } else if (resp.errCode == -3) {
                    ToastUtil.show(DisplayUtils.isChineseLocale() ? "发送失败" : "Unable to send");
                } else if (resp.errCode == -5) {
                    ToastUtil.show(DisplayUtils.isChineseLocale() ? "不支持错误" : "Unsupport error");
                } else if (resp.errCode == -2) {
                    ToastUtil.show(DisplayUtils.isChineseLocale() ? "用户取消" : "User canceled");
                }
            }
        }
    }

    /**
     * Computes the bonus greedily from the largest tier with a positive reward. With rewards of
     * 1200 on 10000 and 500 on 5000, an amount of 17000 takes one 10000 for 1200, leaving 7000,
     * then one 5000 for 500, leaving 2000, for a total of 1700. When no tier gives a reward, the
     * text stays empty.
     */
    private void updateRewardText(final float amount) {
        this.rewardText.setText("");
        ArrayList<PriceTier> tempList = new ArrayList<>(this.priceList.subList(0, 5));
        // Orders the tiers from largest to smallest amount.
        Collections.sort(tempList, (lhs, rhs) -> lhs.getAmount() == rhs.getAmount() ? 0 : lhs.getAmount() > rhs.getAmount() ? -1 : 1);

        int reward = 0;
        float amount_ = amount;
        for (PriceTier tier : tempList) {
            if (tier.getReward() > 0) {
                if (amount_ >= tier.getAmount()) {
                    int times = (int)(amount_ / tier.getAmount());
                    reward += times * tier.getReward();
                    amount_ -= times * tier.getAmount();
                }
            }
        }

        if (reward > 0) {
            // Formatted with the default locale, with the amount shown to two decimals.
            this.rewardText.setText(String.format(Locale.getDefault(), "充值%.2f即送%d",
                    amount, reward));
        }
    }
}
