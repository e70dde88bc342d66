/*
 * Drives payments from an Activity: startPay turns a PaySheetBuilder into a PayOrderInput, picks a
 * WeChat or Alipay request by pay method and hands it to FishPay, while checkOrderStatus asks
 * OrderHelper about an existing order. Both route results through createResultCallback, whose
 * PayTerminalDispatcher lets only the first success or failure through and only while the Activity
 * is alive; that delivery then dismisses the progress HUD and notifies the OnCheckSheetStatus
 * listener. requestDepositOrder instead posts a deposit order over HTTP and opens the returned
 * approval URL in a web page.
 */
package com.obvalia.pay.pay.operation;

import android.app.Activity;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.social.wechat.OpenWeChatApp;
import com.obvalia.fishpay.FishPay;
import com.obvalia.fishpay.PayResult;
import com.obvalia.fishpay.PayResultCallback;
import com.obvalia.fishpay.pays.PayOrderInput;
import com.obvalia.fishpay.pays.PayRequest;
import com.obvalia.fishpay.pays.alipay.AliPayRequest;
import com.obvalia.fishpay.pays.wxpay.WXPayRequest;
import com.obvalia.log.Param;
import com.obvalia.network.HttpEngine;
import com.obvalia.pay.pay.model.PayOrderSheet;
import com.obvalia.pay.pay.model.PaySheetBuilder;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOperation {

    /** Checks the order's state (AliPayMsgHandler, after the SDK reports success); the sheet type is not sent. */
    public static void checkOrderStatus(Activity activity, int sheetType, long orderId, int payMethod, OnCheckSheetStatus listener) {
        // No HUD is shown here, yet the shared callback still dismisses one on completion.
        com.obvalia.fishpay.pays.OrderHelper.checkOrder(payMethod, orderId, createResultCallback(activity, listener));
    }

    public static void startPay(Activity activity, PaySheetBuilder sheetBuilder, OnCheckSheetStatus listener) {
        PayRequest payRequest;
        // The WeChat app object may be null, in which case an empty app id is passed as the
        // default.
        OpenWeChatApp weChatApp = BaseApp.getInstance().getOpenWeChatApp();
        PayOrderInput orderInput = buildOrderInput(sheetBuilder, BaseApp.getInstance().getPaySrc(),
                weChatApp != null ? weChatApp.getAppId() : "");
        // Methods 2, 5 and 65 build a WeChat request; every other value falls through to Alipay.
        if (isWxPayMethod(sheetBuilder.getPayMethod())) {
            payRequest = WXPayRequest.create(activity, "", orderInput);
        } else {
            payRequest = AliPayRequest.create(activity, orderInput);
        }
        // The HUD stays up until the first terminal callback, which dismisses it only if the
        // Activity is still alive.
        XCProgressHUD.showTransparent(activity, true);
        FishPay.getInstance().pay(payRequest, createResultCallback(activity, listener));
    }

    public static void requestDepositOrder(Activity activity,
                                           long payee, int channel, int amount, OnGetSheetResultListener listener) {
        AndroidPlatformUtil.hideKeyboardForActivity(activity);
        JSONObject param = new JSONObject();
        try {
            // The pay method is fixed at 3 here, unlike startPay, which takes it from the builder.
            param.put("pay_method", 3);
            param.put("amount", amount);
            param.put("paysrc", BaseApp.getInstance().getPaySrc());
            // Payee and channel are sent only when positive, so 0 or negative values leave them
            // out of the request.
            if (payee > 0) {
                param.put("payee", payee);
            }
            if (channel > 0) {
                param.put("channel", channel);
            }
            param.put("ip", "1.1.1.1");
        } catch (JSONException ignored) {
        }
        XCProgressHUD.showTransparent(activity, true);
        // The task is tied to the Activity's lifecycle; its listener first dismisses the HUD shown
        // just above.
        new HttpTaskBuilder("/order/requiredepositorder")
                .putParams(param)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
                .setListener(task -> {
                    XCProgressHUD.dismiss(activity);
                    HttpEngine.Result result = task.result;
                    if (result.success) {
                        PayOrderSheet sheet = PayOrderSheet.parse(result.data);
                        try {
                            // para_str must itself be JSON; if it is not, the stack trace is
                            // printed, no page opens, and the listener is still told success.
                            JSONObject paypal = new JSONObject(sheet.getRequestString());
                            RouterConstants.INSTANCE.openWebUrl(activity, paypal.optString("approval_url"), new Param());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A null listener is allowed; the result is then dropped.
                        if (listener != null) {
                            listener.onSheetResult(true, "");
                        }
                    } else {
                        if (listener != null) {
                            listener.onSheetResult(false, result.getErrorMessage());
                        }
                    }
                })
                .build();
    }

    /**
     * 检验订单状态的接口
     */
    public interface OnCheckSheetStatus {

        /**
         * 查询结果的回调
         *
         * @param sheetPaid true已支付成功, false 超时等其它原因服务器端暂未收到支付成功请求
         * @param errorTips 校验错误的原因，当 sheetPaid false时有用
         */
        void onResult(boolean sheetPaid, String errorTips);

        /**
         * Called with the SDK's message when payment or the order check fails.
         */
        void onError(String errorTips);
    }

    public interface OnGetSheetResultListener {
        /**
         * 获取支付订单的回调
         *
         * @param success   true成功 false 请求支付订单失败
         * @param errorTips 错误提示，当支付订单请求失败时有效
         */
        void onSheetResult(boolean success, String errorTips);
    }

    /**
     * Order context carried by PaySheetBuilder: orderId and info are fixed at construction,
     * payParam is optional and set later, and the static getters read a given instance for
     * buildOrderInput.
     */
    public static class OrderInfo {
        private final long orderId;
        private final String info;
        private String payParam;

        public OrderInfo(long orderId, String info) {
            this.orderId = orderId;
            this.info = info;
        }

        static long getOrderId(OrderInfo info) {
            return info.orderId;
        }

        static String getInfo(OrderInfo info) {
            return info.info;
        }

        static String getPayParam(OrderInfo info) {
            return info.payParam;
        }

        public void setPayParam(String payParam) {
            this.payParam = payParam;
        }
    }

    /**
     * Reports whether the receiver of a payment result can still be notified.
     */
    interface PayOwnerState {
        boolean isAlive();
    }

    /**
     * Guards a result callback so it delivers at most one terminal outcome.
     */
    static class PayTerminalDispatcher {
        private final AtomicBoolean dispatched = new AtomicBoolean();
        private final PayOwnerState owner;

        PayTerminalDispatcher(PayOwnerState owner) {
            this.owner = owner;
        }

        boolean dispatch(Runnable callback) {
            // compareAndSet claims the single slot atomically, so if onSuccess and onFailed both
            // arrive, whichever comes first wins and the other returns false.
            if (!dispatched.compareAndSet(false, true)) {
                return false;
            }
            // The slot is already taken, so a result arriving after the owner died is dropped for
            // good, along with any later one.
            if (!owner.isAlive()) {
                return false;
            }
            callback.run();
            return true;
        }
    }

    // === helper methods ===

    static PayOrderInput buildOrderInput(PaySheetBuilder builder, int defaultPaySrc, String defaultAppId) {
        // The builder must carry a non-null OrderInfo, since its fields are read below without a
        // null check.
        boolean useWeChatPayMethod = isWxPayMethod(builder.getPayMethod());
        // paySrc -1 means unset, and for WeChat an empty appId counts too; both fields then switch
        // together, e.g. method 2, paySrc 7, appId "" yields defaultPaySrc and defaultAppId.
        boolean useDefaultParams = useWeChatPayMethod
                ? builder.getPaySrc() == -1 || isEmptyString(builder.getAppId())
                : builder.getPaySrc() == -1;
        PayOrderInput orderInput = new PayOrderInput();
        orderInput.payMethod = builder.getPayMethod();
        orderInput.amount = builder.getAmount();
        orderInput.paySource = useDefaultParams ? defaultPaySrc : builder.getPaySrc();
        orderInput.appId = useDefaultParams ? defaultAppId : builder.getAppId();
        // Receiver and channel are copied only when positive; otherwise PayOrderInput keeps its
        // own initial values.
        if (builder.getReceiver() > 0) {
            orderInput.payeeId = builder.getReceiver();
        }
        if (builder.getChannel() > 0) {
            orderInput.channel = builder.getChannel();
        }
        if (builder.getPayType() != 0) {
            orderInput.payType = builder.getPayType();
            orderInput.payContext = OrderInfo.getInfo(builder.getOrderInfo());
        }
        // A positive order id is sent as its decimal string, e.g. 42 becomes "42".
        if (OrderInfo.getOrderId(builder.getOrderInfo()) > 0) {
            orderInput.payContextId = Long.toString(OrderInfo.getOrderId(builder.getOrderInfo()));
        }
        // The ip field is set only for WeChat methods 2 and 5, not 65.
        if (builder.getPayMethod() == 2 || builder.getPayMethod() == 5) {
            orderInput.ip = "1.1.1.1";
        }
        // payParam becomes the sale order id only when non-empty; currency and foreign amount
        // follow the same rule.
        if (!isEmptyString(OrderInfo.getPayParam(builder.getOrderInfo()))) {
            orderInput.saleOrderId = OrderInfo.getPayParam(builder.getOrderInfo());
        }
        if (!isEmptyString(builder.getCurrency())) {
            orderInput.currency = builder.getCurrency();
        }
        if (!isEmptyString(builder.getForeignCurrAmount())) {
            orderInput.foreignCurrencyAmount = builder.getForeignCurrAmount();
        }
        return orderInput;
    }

    private static boolean isWxPayMethod(int payMethod) {
        return payMethod == 2 || payMethod == 5 || payMethod == 65;
    }

    private static boolean isEmptyString(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Null, finishing and destroyed activities all count as gone, so no UI work runs on them.
     */
    private static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private static PayResultCallback createResultCallback(Activity activity, OnCheckSheetStatus listener) {
        // A fresh dispatcher per call means each pay or check request gets its own single terminal
        // delivery.
        PayTerminalDispatcher dispatcher = new PayTerminalDispatcher(
                () -> isActivityAlive(activity)
        );
        return new PayResultCallback() {
            @Override
            public void onSuccess(PayResult payResult) {
                dispatcher.dispatch(() -> {
                    XCProgressHUD.dismiss(activity);
                    if (listener != null) {
                        listener.onResult(true, "");
                    }
                });
            }

            @Override
            public void onFailed(int err, String msg) {
                dispatcher.dispatch(() -> {
                    XCProgressHUD.dismiss(activity);
                    if (listener != null) {
                        listener.onError(msg);
                    }
                });
            }
        };
    }
}
