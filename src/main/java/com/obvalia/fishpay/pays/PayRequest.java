/*
 * Base class for a payment channel. pay sends the subclass's input as an order request and hands
 * the reply to the callback, and createPay turns a PayOrderOutput into an IPay. pay and cancel
 * share postTask under the instance lock, so cancel can abort the request in flight.
 */
package com.obvalia.fishpay.pays;

import com.obvalia.network.HttpTask;
import com.obvalia.network.tasks.PostTask;

import org.json.JSONObject;

/**
 * 支付的请求，这个请求将用来生产指定的支付对象，然后执行支付，并获取支付结果
 */
public abstract class PayRequest {

    /**
     * 创建一个支付对象
     *
     * @return 创建的支付对象
     */
    public abstract IPay createPay(PayOrderOutput output);

    /**
     * 查询支付参数
     *
     * @return 支付参数
     */
    public abstract PayOrderInput getInput();

    private PostTask postTask;

    /**
     * 执行支付，支付是一个耗时且返回结果的动作，在执行支付之前，无论是支付的信息还是查询支付结果都可以被认为是无效的
     * 因而执行支付这个动作需要单独调用
     *
     * @param callback 下单结果回调
     * @return 返回当前支付请求
     */
    public Object pay(final OrderResultCallback callback) {
        synchronized (this) {

            PayOrderInput in = getInput();
            if (null != in) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = in.toJson();
                } catch (Exception ignored) {
                }

                if (null != jsonObject) {
                    postTask = OrderHelper.requestDepositOrder(jsonObject, callback);
                    postTask.start();
                } else {
                    // Input errors are reported as code 3, synchronously on the calling thread and
                    // before any request is made.
                    if (callback != null) {
                        callback.onFailed(3, "Pay order input is invalid.");
                    }
                }
            } else {
                if (callback != null) {
                    callback.onFailed(3, "Pay order input is required.");
                }
            }
            return this;
        }
    }

    /**
     * 取消支付，当支付被取消后，支付请求的参数将不可用，需要再次调用pay来执行新的支付请求
     */
    public void cancel() {
        // onCancel runs before the request is stopped. The task is taken out under the lock but
        // cancelled outside it.
        onCancel();

        HttpTask tmpTask;
        synchronized (this) {
            tmpTask = postTask;
            postTask = null;
        }

        if (null != tmpTask) {
            tmpTask.cancel();
        }
    }

    protected void onCancel() {
    }

}
