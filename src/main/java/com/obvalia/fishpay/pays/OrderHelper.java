/*
 * Talks to the server's order endpoints. requestDepositOrder builds a POST whose reply becomes an
 * OrderResultCallback outcome through deliverOrderResult. checkOrder polls the check endpoint
 * through CheckOrderRunner until the order reports s_code 1 or the retries run out. The runner
 * gets its requests from a task factory and its delays from a retry scheduler, so it only decides
 * what to do with each reply; the static instances send a real POST and post retries to the main
 * looper. An error code of 0 becomes 20 before it reaches a callback.
 */
package com.obvalia.fishpay.pays;

import android.os.Handler;
import android.os.Looper;

import com.obvalia.fishpay.PayResultCallback;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.tasks.PostTask;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHelper {

    /**
     * 支付时下单请求，这个请求用来生成我们的服务端的订单信息
     */
    public static PostTask requestDepositOrder(final JSONObject input, final OrderResultCallback resultCallback) {
        // The task is returned unstarted; the caller must call start() and may keep it to cancel.
        return new PostTask("/order/requiredepositorder", null, input, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                // With a null callback the reply is simply dropped.
                if (resultCallback == null) {
                    return;
                }

                // A missing result is reported as code 2, which defaultErrorCode passes through
                // unchanged.
                if (task == null || task.result == null) {
                    deliverOrderResult(false, null, 2, "Order request returned no result.", resultCallback);
                    return;
                }

                deliverOrderResult(task.result.success, task.result.data, task.result.errorCode,
                        task.result.getErrorMessage(), resultCallback);
            }
        });
    }

    /**
     * With a null callback nothing happens at all, not even a request.
     */
    public static void checkOrder(int payMethod, long orderId, final PayResultCallback callback) {
        if (callback == null) {
            return;
        }

        JSONObject input = new JSONObject();
        try {
            input.put("order_id", orderId);
            input.put("pay_method", payMethod);
        } catch (JSONException ignored) {
        }

        // Attempts are numbered from 1, so with a limit of 2 the order is checked up to three
        // times, each retry starting 2000 ms after the previous reply.
        new CheckOrderRunner(checkFactory, retryScheduler, MAX_CHECK_RETRY_COUNT, CHECK_RETRY_DELAY_MS)
                .run(input, 1, callback);
    }

    private static final int MAX_CHECK_RETRY_COUNT = 2;

    private static final long CHECK_RETRY_DELAY_MS = 2000;

    private static final CheckTaskFactory checkFactory = new CheckTaskFactory() {
        @Override
        public void startCheck(JSONObject input, final CheckResultCallback callback) {
            new PostTask("/order/checkdepositorder", null, input, new HttpTask.Listener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    if (task == null || task.result == null) {
                        callback.onCheckResult(false, null, 20, "Order check returned no result.");
                        return;
                    }

                    HttpEngine.Result result = task.result;
                    callback.onCheckResult(result.success, result.data, result.errorCode, result.getErrorMessage());
                }
            }).start();
        }
    };

    /**
     * Success needs both the flag and a body. Success without data becomes code 2, and a failure
     * keeps its code unless it is 0, which becomes 20.
     */
    static void deliverOrderResult(boolean success, JSONObject data, int errorCode, String errorMessage,
                                   OrderResultCallback callback) {
        if (callback == null) {
            return;
        }

        if (success && data != null) {
            callback.onSuccess(new PayOrderOutput(data));
            return;
        }

        if (success) {
            callback.onFailed(2, "Order response has no data.");
            return;
        }

        callback.onFailed(defaultErrorCode(errorCode), errorMessage);
    }

    private static int defaultErrorCode(int errorCode) {
        return errorCode != 0 ? errorCode : 20;
    }

    interface CheckTaskFactory {

        void startCheck(JSONObject input, CheckResultCallback callback);
    }

    interface CheckResultCallback {

        void onCheckResult(boolean success, JSONObject data, int errorCode, String errorMessage);
    }

    interface RetryScheduler {

        void schedule(Runnable runnable, long delayMillis);
    }

    static int toErrorCode(int errorCode) {
        return defaultErrorCode(errorCode);
    }

    static final class CheckOrderRunner {
        private final CheckTaskFactory factory;
        private final RetryScheduler scheduler;
        private final int maxAttempts;
        private final long retryDelay;

        CheckOrderRunner(CheckTaskFactory factory, RetryScheduler scheduler, int maxAttempts, long retryDelay) {
            this.factory = factory;
            this.scheduler = scheduler;
            this.maxAttempts = maxAttempts;
            this.retryDelay = retryDelay;
        }

        /**
         * A reply flagged as failed, or one without data, ends polling at once without a retry.
         * Only a successful reply whose s_code is not 1 is retried.
         */
        void run(final JSONObject input, final int attempt, final PayResultCallback callback) {
            factory.startCheck(input, new CheckResultCallback() {
                @Override
                public void onCheckResult(boolean success, JSONObject data, int errorCode, String errorMessage) {
                    if (!success) {
                        callback.onFailed(toErrorCode(errorCode), errorMessage);
                        return;
                    }

                    if (data == null) {
                        callback.onFailed(20, "Order check response has no data.");
                        return;
                    }

                    int orderStatus = data.optInt("s_code");
                    String resultMessage = data.optString("message");
                    if (orderStatus == 1) {
                        callback.onSuccess(null);
                        return;
                    }

                    // With maxAttempts 2, attempts 1 and 2 schedule another check and attempt 3
                    // gives up, so the limit counts retries rather than checks.
                    if (attempt <= maxAttempts) {
                        scheduler.schedule(() -> run(input, attempt + 1, callback), retryDelay);
                        return;
                    }

                    // errorCode here comes from a reply flagged as successful, so when it is 0 it
                    // becomes 20. The message is the reply's message field.
                    callback.onFailed(toErrorCode(errorCode), resultMessage);
                }
            });
        }
    }

    /**
     * Retries are posted to the main looper, so every check after the first is started from the
     * main thread.
     */
    private static final RetryScheduler retryScheduler = new RetryScheduler() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void schedule(Runnable runnable, long delayMillis) {
            handler.postDelayed(runnable, delayMillis);
        }
    };
}
