/*
 * Drives Alipay and WeChat payments requested from a web page and reports the outcome to a
 * WebBridge.PayListener. pay() picks the order request by type and keeps the PayOrder it returns.
 * An Alipay result then arrives as a Handler message, and a WeChat result arrives as an
 * EventMessage. A successful result on either path starts checkSheetStatus for the stored order,
 * and that callback decides between success and failure. Every final outcome goes through
 * notifyPaySucc or notifyPayFail, which also dismiss the progress dialog.
 */
package cn.obvalia.talk.module.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import b.a.a.c_2;

import cn.cydevex.locale.LocaleUtil;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.cydevex.web.WebBridge;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.module.pay.model.AliPayResult;
import cn.obvalia.talk.module.pay.model.PayEvent;
import cn.obvalia.talk.module.pay.model.PayOrder;
import cn.obvalia.talk.module.pay.request.PayRequest;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obvalia.config.AppConfig;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;

/**
 * 支持支付宝和微信支付
 */
public class PayHelper implements WebBridge.PayHandler, PayRequest.CreateOrderListener, PayRequest.SheetStatusListener {

  /**
   * Order returned by the last successful create request. Its id is what the status check sends,
   * so it has to be set before a payment result arrives.
   */
  private PayOrder mPayOrderSheet;
  private WebBridge.PayListener mPayListener;
  private Activity mActivity;
  /**
   * Type from the last pay() call: 1 selects the Alipay order request, 2 the WeChat one, and any
   * other value requests nothing.
   */
  private int mPayMethod;

  /**
   * Built from the application context and the configured WeChat app id, then handed to the WeChat
   * order request.
   */
  final private IWXAPI msgApi = WXAPIFactory.createWXAPI(AppController.instance(), AppConfig.getWxAppId());

  PayHelper(Activity activity) {
    this.mActivity = activity;

    c_2.a().a(this);
  }

  @Override
  public void setPayListener(WebBridge.PayListener payListener) {
    mPayListener = payListener;
  }

  /**
   * Created without a Looper, so it runs on the Looper of the thread that constructs PayHelper. It
   * is passed to createAliPayOrder. Message 1 carries the raw Alipay result string, and message 2
   * carries a value that is appended to a localized "Result" prefix.
   */
  @SuppressLint("HandlerLeak")
  private Handler mHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1: {
          AliPayResult aliPayResult = new AliPayResult((String) msg.obj);
          // 判断resultStatus 为9000则代表支付成功
          String resultStatus = aliPayResult.getResultStatus();

          // Only "9000" moves on to the server-side status check. The last argument 1 matches the
          // Alipay method, just as the WeChat path passes 2.
          if (TextUtils.equals(resultStatus, "9000")) {
            PayRequest.checkSheetStatus(mActivity, 1, mPayOrderSheet.getOrderId(), 1, PayHelper.this);
          } else {
            // 判断resultStatus 为非“9000”则代表可能支付失败
            String errMsg;
            // "8000" is still reported as a failure, but with a "Confirming" message instead of
            // "Failed".
            if (TextUtils.equals(resultStatus, "8000")) {
              errMsg = LocaleUtil.isChinese() ? "支付结果确认中" : "Confirming";
            } else {
              errMsg = LocaleUtil.isChinese() ? "支付失败" : "Failed";
            }
            notifyPayFail(true, errMsg);
          }
          break;
        }
        case 2: {
          String errMsg;
          if (DisplayUtils.isChinese()) {
            errMsg = "检查结果为：";
          } else {
            errMsg = "Result :";
          }
          notifyPayFail(true, errMsg + msg.obj);
          break;
        }
        default:
          break;
      }
    }
  };

  /**
   * 支付
   * @param type 支付方式
   */
  @Override
  public void pay(int type, int rewardType, int rewardLength, int moneyAmount, String content) {
    // Without an activity, no order is requested and the listener is not called.
    if (mActivity == null) {
      return;
    }

    mPayMethod = type;

    if (mPayMethod == 1) {
      // On success the callback only stores the order. On failure it dismisses the dialog itself
      // and reports handled=false.
      PayRequest.createAliPayOrder(mActivity, rewardLength, content, 0, 0, moneyAmount, mHandler, (payOrder, status, message) -> {
        if (status) {
          mPayOrderSheet = payOrder;
        } else {
          if (mActivity != null) {
            ProgressDialog.dismiss(mActivity);
          }

          if (mPayListener != null) {
            mPayListener.onPayFail(false, message);
          }
        }
      });
    } else if (mPayMethod == 2) {
      PayRequest.createWeiXinPayOrder(mActivity, type, rewardLength, content, 0, 0, moneyAmount,
          0, msgApi, (payOrder, status, message) -> {
            if (status) {
              mPayOrderSheet = payOrder;
            } else {
              if (mActivity != null) {
                ProgressDialog.dismiss(mActivity);
              }

              if (mPayListener != null) {
                mPayListener.onPayFail(false, message);
              }
            }
          });
    }
  }

  /**
   * Reacts only to kWeiXinPayReturn. errCode 0 starts the status check with method 2, and each
   * listed negative code maps to a localized message. Any other nonzero code is reported with an
   * empty message.
   */
  public void onEventMainThread(EventMessage event) {
    if (PayEvent.kWeiXinPayReturn == event.getType()) {
      BaseResp resp = (BaseResp) event.getData();
      if (resp != null) {
        String strMsg = "";
        // 微信返回结果处理
        if (0 == resp.errCode) {
          PayRequest.checkSheetStatus(mActivity, 1, mPayOrderSheet.getOrderId(), 2, this);
        } else if (-4 == resp.errCode) {
          strMsg = LocaleUtil.isChinese() ? "认证被否决" : "Authentication failed";
        } else if (-1 == resp.errCode) {
          strMsg = LocaleUtil.isChinese() ? "一般错误" : "General errors";
        } else if (-3 == resp.errCode) {
          strMsg = LocaleUtil.isChinese() ? "发送失败" : "Unable to send";
        } else if (-5 == resp.errCode) {
          strMsg = LocaleUtil.isChinese() ? "不支持错误" : "Unsupport error";
        } else if (-2 == resp.errCode) {
          strMsg = LocaleUtil.isChinese() ? "用户取消" : "User canceled";
        }
        if (resp.errCode != 0 && mPayListener != null) {
          notifyPayFail(true, strMsg);
        }
      }
    }
  }


  /**
   * Follows the same store-or-fail rule as the pay() callbacks, but routes failures through
   * notifyPayFail.
   */
  @Override
  public void onResult(PayOrder payOrder, boolean success, String message) {
    if (success) {
      mPayOrderSheet = payOrder;
    } else {
      notifyPayFail(false, message);
    }
  }

  /**
   * An unpaid order is reported as a handled failure, with outRequest as its text.
   */
  @Override
  public void onSheetStatusSuccess(boolean paidSuccess, String outRequest) {
    //支付成功
    if (paidSuccess) {
      notifyPaySucc();
    } else {
      notifyPayFail(true, outRequest);
    }
  }

  @Override
  public void onSheetStatusFailed(String errorMessage) {
    //获取订单状态失败
    ProgressDialog.dismiss(mActivity);
    notifyPayFail(true, errorMessage);
  }


  private void notifyPaySucc() {
    if (mPayListener != null) {
      mPayListener.onPaySucc();
    }
    ProgressDialog.dismiss(mActivity);
  }

  /**
   * handled is false for order-creation failures and true once the payment or status-check stage
   * has been reached.
   */
  private void notifyPayFail(boolean handled, String errorMessage) {
    if (mPayListener != null) {
      mPayListener.onPayFail(handled, errorMessage);
    }
    ProgressDialog.dismiss(mActivity);
  }


  public void release() {
    c_2.a().c(this);
  }

}
