/*
 * Runs one Alipay payment through a PayExecutor and keeps the outcome for IPay queries. execute
 * must run before the getters mean anything. It stores the SDK's result map as a PayResult, and
 * the getters read either that or the error set when the executor throws.
 */
package com.obvalia.fishpay.pays.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.obvalia.fishpay.pays.IPay;

import java.util.Map;

/**
 * 阿里支付，需要在工程中引入alipay的相关SDK
 */
class AliPay implements IPay {
    private int errorCode = 0;
    private String message = "";
    private PayResult payResult;
    private Activity activity;
    private String orderInfo;
    /**
     * The public constructor passes defaultExecutor here.
     */
    private final PayExecutor executor;

    public AliPay(Activity activity, String info) {
        this(activity, info, defaultExecutor);
    }

    AliPay(Activity activity, String info, PayExecutor executor) {
        this.activity = activity;
        orderInfo = info;
        this.executor = executor;
    }

    public static class PayResult {
        private String resultStatus;
        private String result;
        private String memo;
        private String extendInfo;

        /**
         * A null map leaves every field null, and keys other than the four listed are ignored.
         */
        public PayResult(Map<String, String> rawResult) {
            if (null == rawResult) {
                return;
            }

            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                } else if (TextUtils.equals(key, "extendInfo")) {
                    extendInfo = rawResult.get(key);
                }
            }
        }

        static String getMemo(PayResult result) {
            return result.memo;
        }

        public String getResultStatus() {
            return resultStatus;
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "}";
        }
    }

    interface PayExecutor {

        Map<String, String> runPay(Activity activity, String orderInfo);
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public boolean isSuccess() {
        // Only resultStatus "9000" counts as success. Before execute, payResult is null and this
        // returns false.
        return payResult != null && TextUtils.equals(payResult.getResultStatus(), "9000");
    }

    public void execute() {
        try {
            Map<String, String> result = executor.runPay(activity, orderInfo);
            payResult = new PayResult(result);
            // memo is null when the map lacks that key, so getMessage can then return null.
            message = PayResult.getMemo(payResult);
        } catch (RuntimeException exception) {
            errorCode = 2;
            message = "Alipay SDK execution failed.";
            payResult = null;
        } finally {
            // Both inputs are cleared even on failure, so a second execute passes nulls to the
            // executor.
            activity = null;
            orderInfo = null;
        }
    }

    @Override
    public int getErrorCode() {
        // The code 2 set after an executor exception takes priority over any result status.
        if (errorCode != 0) {
            return errorCode;
        }

        try {
            if (payResult == null) {
                return 3;
            }

            // The status string is the code itself, so "6001" returns 6001 and "9000" returns
            // 9000. A null or non-numeric status falls into the catch, which returns 3 and
            // replaces the message.
            return Integer.parseInt(payResult.getResultStatus());
        } catch (Exception ex) {
            message = "Alipay result status is invalid.";
            return 3;
        }
    }

    private static final PayExecutor defaultExecutor = new PayExecutor() {
        @Override
        public Map<String, String> runPay(Activity activity, String orderInfo) {
            return new PayTask(activity).payV2(orderInfo, true);
        }
    };
}
