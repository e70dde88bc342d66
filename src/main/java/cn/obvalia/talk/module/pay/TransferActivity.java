/*
 * Lets the user type an amount and send it to the user whose uid arrived in the start intent,
 * paying through the AliPay, WeiXin or PayPal view. Every pay request sends the amount in
 * hundredths together with that uid. The request callbacks store the returned payOrder. A later
 * AliPay handler message or WeiXin event checks that order's status, and the sheet-status
 * callbacks then refresh the balance. PayPal first makes the user wait out a three-second
 * countdown in a confirm dialog.
 */
package cn.obvalia.talk.module.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.ConfirmDialog;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.pay.model.AliPayResult;
import cn.obvalia.talk.module.pay.model.PayEvent;
import cn.obvalia.talk.module.pay.model.PayOrder;
import cn.obvalia.talk.module.pay.operation.PayRequest;
import cn.obvalia.talk.utils.AnalyticsHelper;
import cn.obvalia.talk.utils.input.filter.InputLengthFilter;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obvalia.talk.baseui.utils.config.AppIds;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.PriceUtils;
import com.obvalia.utils.toast.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class TransferActivity extends BaseActivity implements View.OnClickListener,
    PayRequest.PayCallback{

  /**
   * The uid extra is required: initData reports failure when it is missing or 0.
   */
  public static void start(Context context, long uid) {
    Intent intent = new Intent(context, TransferActivity.class);
    intent.putExtra("uid", uid);
    context.startActivity(intent);
  }

  private IWXAPI api;
  private PayOrder payOrder;
  private View wxPayView;
  private long uid;
  private View aliPayView;
  private EditText amountEdit;
  private TextView amountText;
  /**
   * Holds 1, 2 or 3 for the AliPay, WeiXin or PayPal path last started, and is passed to
   * checkSheetStatus along with the stored order.
   */
  private int payType;
  private View payPalView;
  /**
   * Holds the amount typed in whole currency units. Pay requests send (int)(amount * 100), so 12.5
   * becomes 1250.
   */
  private float amount = 0;
  private ConfirmDialog payPalDialog;

  /**
   * Seconds left before the PayPal dialog accepts a confirm; it is reset to 3 on each PayPal
   * click.
   */
  private int countdown = 3;

  private Handler handler = new TransferHandler(this);

  /**
   * Runs once a second. It drops any other pending copy of itself, decrements countdown, refreshes
   * the dialog label and reposts only while countdown is above 0, so starting from 3 it runs three
   * times and stops at 0.
   */
  private Runnable countdownRunnable = new Runnable() {
    @Override
    public void run() {
      handler.removeCallbacks(this);
      --countdown;

      updatePayPalDialog();

      if (countdown > 0) {
        handler.postDelayed(this, 1000);
      }
    }
  };

  @Override
  public void onSheetStatusSuccess(boolean needRestartApp, String messageToDisplay) {
    if (needRestartApp) {
      AnalyticsHelper.EventTracker.onEvent(this, "message_tab", "转账成功");
      ToastUtil.showText(DisplayUtils.isChinese() ? "支付成功" : "Success");
      AppInstances.getBalanceManager().refresh();
      finish();
    } else {
      ToastUtil.show(messageToDisplay);
      AppInstances.getBalanceManager().refresh();
    }
  }

  @Override
  public void onSheetStatusFailed(String errorMsg) {
    ToastUtil.showText(errorMsg);
    AppInstances.getBalanceManager().refresh();
  }

  /**
   * Holds the activity only through a WeakReference so queued messages do not keep it alive.
   * Messages that arrive after the activity has been collected are ignored.
   */
  private static class TransferHandler extends Handler {

    private WeakReference<TransferActivity> activityRef;

    TransferHandler(@NonNull TransferActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      TransferActivity activity = activityRef.get();
      if (activity != null) {
        switch (msg.what) {
          case 2: {
            ToastUtil.showText((DisplayUtils.isChinese() ? "检查结果为：" : "Result :") + msg.obj);
            break;
          }
          case 1: {
            // Message 1 carries an AliPay result string. The AliPay view is re-enabled whatever
            // the status. Only status 9000 goes on to check the stored order; 8000 shows a
            // confirming toast and anything else shows a failure toast.
            AliPayResult payResult = new AliPayResult((String) msg.obj);
            String resultStatus = payResult.getResultStatus();
            activity.aliPayView.setClickable(true);
            if (TextUtils.equals(resultStatus, "9000")) {
              PayRequest.checkSheetStatus(activity, 1, activity.payOrder.getOrderId(),
                  activity.payType, activity);
            } else {
              if (TextUtils.equals(resultStatus, "8000")) {
                ToastUtil.showText(DisplayUtils.isChinese() ? "支付结果确认中" : "Confirming");
              } else {
                ToastUtil.showText(DisplayUtils.isChinese() ? "支付失败" : "Failed");
              }
            }
            break;
          }
          default:
            break;
        }
      }
    }
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_transfer;
  }

  @Override
  protected boolean initData() {
    api = WXAPIFactory.createWXAPI(this, null);
    api.registerApp(AppIds.getWeiXinAppId());
    uid = getIntent().getLongExtra("uid", 0);
    return uid != 0;
  }

  @Override
  protected void getViews() {
    wxPayView = findViewById(R.id.vgWeiXinPay);
    aliPayView = findViewById(R.id.vgAliPay);
    payPalView = findViewById(R.id.vgPayPal);
    amountEdit = (EditText) findViewById(R.id.etAmount);
    amountText = (TextView) findViewById(R.id.tvAmount);
  }

  @Override
  protected void initViews() {
    if (getMNavBar() != null) {
      getMNavBar().setLeftText(getString(R.string
          .activity_transfer_title));
    }
    amountText.setText(String.format(Locale.getDefault(),
      "%s0.00",
      getString(R.string.rmb_unit)));

    amountEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        DisplayUtils.showSoftInput(amountEdit, getApplicationContext());
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (!TextUtils.isEmpty(charSequence)) {
          String sequence = charSequence.toString();
          // A leading dot is padded, so ".5" parses as 0.5 and the preview shows formatPrice(50).
          if (sequence.startsWith(".")) {
            sequence = "0" + sequence;
          }

          amount = Float.parseFloat(sequence);
          // Warns when more than two decimal places were typed. For 1.234 the product is about
          // 1234, leaving remainder 4, so the toast appears; for 1.5 it is 1500 and no toast
          // appears. The typed value is kept either way.
          float leftMoney = amount * 1000;
          if (leftMoney % 10 > 0) {
            ToastUtil.showText(getResources().getString(R.string.my_wallet_wrong_money_amount));
          }
        } else {
          amount = 0;
        }
        // The preview converts to hundredths the same way the pay requests do, truncating with the
        // int cast.
        amountText.setText(
            String.format(Locale.getDefault(), "%s%s",
            getString(R.string.rmb_unit),
            PriceUtils.formatPrice((int) (amount * 100))));
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });

    amountEdit.setFilters(new InputFilter[]{
        new InputLengthFilter(2),
        new InputFilter.LengthFilter(5)});

    // The WeiXin view is hidden only for app type 3 when the app config disables it.
    if (AppController.appType() == 3 && !AppInstances.getAppConfig().isWeiXinPayEnabled()) {
      wxPayView.setVisibility(View.GONE);
    }
  }

  @Override
  protected void registerListeners() {
    aliPayView.setOnClickListener(this);
    wxPayView.setOnClickListener(this);
    payPalView.setOnClickListener(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Re-enables the AliPay and WeiXin views, which a pending request disables, every time the
    // screen resumes. The PayPal view is re-enabled only by its own request callback.
    wxPayView.setClickable(true);
    aliPayView.setClickable(true);
  }

  @AutoClick
  @Override
  public void onClick(View view) {
    AutoClickHelper.trackClick(view);

    int id = view.getId();
    if (R.id.vgAliPay == id) {
      // A zero amount stops every payment path with a hint toast.
      if (0.0f == amount) {
        ToastUtil.show(getResources().getString(
            R.string.my_wallet_set_amount_hint));
      } else {
        // Disabling the view blocks a second request while one is pending. The failure callback
        // re-enables it, and so does handler message 1.
        aliPayView.setClickable(false);
        payType = 1;

        PayRequest.payByAliPay(TransferActivity.this, uid, 2,
            (int)(amount * 100), handler, (payOrder, isSuccess, msg) -> {
              if (isSuccess) {
                this.payOrder = payOrder;
              } else {
                ToastUtil.showText(msg);
                aliPayView.setClickable(true);
              }
            });
      }

    } else if (R.id.vgWeiXinPay == id) {
      if (0 == amount) {
        ToastUtil.show(getResources().getString(
            R.string.my_wallet_set_amount_hint));
      } else {
        wxPayView.setClickable(false);
        payType = 2;
        PayRequest.payByWeiXin(TransferActivity.this, uid, 2,
            (int)(amount * 100), api, (payOrder, isSuccess, msg) -> {
              if (isSuccess) {
                this.payOrder = payOrder;
              } else {
                ToastUtil.showText(msg);
                wxPayView.setClickable(true);
              }
            });
      }
    } else if (R.id.vgPayPal == id) {
      if (0 == amount) {
        ToastUtil.show(getResources().getString(
            R.string.my_wallet_set_amount_hint));
      } else {
        DisplayUtils.hideSoftInput(this);
        // Resetting here makes each click start a fresh three-second countdown, whose first tick
        // runs one second later.
        countdown = 3;
        showPayPalDialog();
        handler.postDelayed(countdownRunnable, 1000);
      }
    }
  }

  private void showPayPalDialog() {
    payPalDialog = ConfirmDialog.show(
        getString(R.string.my_wallet_paypal_recharge_message),
        this,
        (tip) -> {
          // confirming is only accepted once the countdown has finished
          if (tip && countdown > 0) {
            showPayPalDialog();
          } else {
            // Any other answer stops the countdown. Only a true tip sends the PayPal request, and
            // the view stays disabled until that request's callback runs.
            handler.removeCallbacks(countdownRunnable);
            if (tip) {
              payPalView.setClickable(false);
              payType = 3;
              PayRequest.payByPayPal(this,
                      uid, 2, (int)(amount * 100), (payOrder, success, msg)-> {
                        if (success) {
                          this.payOrder = payOrder;
                        } else {
                          ToastUtil.showText(msg);
                        }
                        payPalView.setClickable(true);
              });
            }
          }
    });
    if (null != payPalDialog) {
      payPalDialog.setCancelable(false);
      payPalDialog.setCancelText(getString(R.string.my_wallet_paypal_recharge_message_cancel));
      updatePayPalDialog();
    }
  }

  private void updatePayPalDialog() {
    // While counting, the confirm text gets a suffix such as (2) and colour text_color_66. At 0
    // the suffix is empty and the colour becomes c_5a73ff.
    String countdownStr = "";
    int color = R.color.c_5a73ff;
    if (countdown > 0) {
      countdownStr = "(" + countdown + ")";
      color = R.color.text_color_66;
    }

    if (null != payPalDialog) {
      payPalDialog.setConfirmText(
        getString(R.string.my_wallet_paypal_recharge_message_confirm) + countdownStr);
      payPalDialog.setConfirmColor(color);
    }
  }

  @Override
  public void onEventMainThread(@NonNull EventMessage event) {
    super.onEventMainThread(event);
    // Only WeiXin return events are handled here, and the WeiXin view is re-enabled for any
    // result. Only errCode 0 checks the stored order; the other listed codes just show a toast,
    // and codes not listed show nothing.
    if (PayEvent.kWeiXinPayReturn == event.getEventType()) {
      wxPayView.setClickable(true);
      BaseResp resp = (BaseResp) event.getData();
      if (resp != null) {
        if (resp.errCode == 0) { // 成功
          PayRequest.checkSheetStatus(TransferActivity.this, 1,
            payOrder.getOrderId(), payType, this);
        } else if (resp.errCode == -4) { // 认证被否决
          ToastUtil.show(DisplayUtils.isChinese()
              ? "认证被否决"
              : "Authentication failed");
        } else if (resp.errCode == -1) { // 一般错误
          ToastUtil.show(DisplayUtils.isChinese()
            ? "一般错误"
            : "General errors");
        } else if (resp.errCode == -3) { // 发送失败
          ToastUtil.show(DisplayUtils.isChinese()
              ? "发送失败"
              : "Unable to send");
        } else if (resp.errCode == -5) { // 不支持错误
          ToastUtil.show(DisplayUtils.isChinese()
            ? "不支持错误"
            : "Unsupport error");
        } else if (resp.errCode == -2) { // 取消
          ToastUtil.show(DisplayUtils.isChinese()
            ? "用户取消"
            : "User canceled");
        }
      }
    }
  }
}
