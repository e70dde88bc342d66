/*
 * Runs one payment request at a time through a single shared instance. pay() makes the new request
 * current and cancels any earlier one, and the request then fetches an order. The order result is
 * either reported directly or handed to a background thread that creates and checks the actual
 * payment. The current request is shared state guarded by the instance lock. An installed request
 * reports success or failure only after a compare-and-clear release, and results reach the
 * caller's callback on the main looper.
 */
package com.obvalia.fishpay;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.obvalia.fishpay.pays.IPay;
import com.obvalia.fishpay.pays.OrderHelper;
import com.obvalia.fishpay.pays.OrderResultCallback;
import com.obvalia.fishpay.pays.PayOrderInput;
import com.obvalia.fishpay.pays.PayOrderOutput;
import com.obvalia.fishpay.pays.PayRequest;
import com.obvalia.fishpay.pays.wxpay.WXPayRequest;

public class FishPay {
    /**
     * Created eagerly; every caller shares this one current-request slot.
     */
    private static final FishPay instance = new FishPay();

    /**
     * The only request allowed to report a result; null when idle.
     */
    private PayRequest currentRequest;

    private FishPay() {
    }

    /**
     * Compares by identity, so a different request object counts as a different request even if
     * its content is equal.
     */
    private synchronized boolean isCurrentRequest(PayRequest payRequest) {
        return this.currentRequest == payRequest;
    }

    /**
     * Only the first caller for the current request gets true, so one outcome is delivered per
     * request even if success and failure race. A request replaced by a later pay() gets false and
     * stays silent.
     */
    private synchronized boolean releaseRequest(PayRequest payRequest) {
        if (this.currentRequest != payRequest) {
            return false;
        }
        this.currentRequest = null;
        return true;
    }

    /**
     * Reports only if this call won the release; stale or repeated failures are dropped.
     */
    private void failPayment(PayRequest payRequest, PayResultCallback payResultCallback, int i, String str) {
        if (releaseRequest(payRequest)) {
            postFailure(payResultCallback, i, str);
        }
    }

    private void postFailure(final PayResultCallback payResultCallback, final int i, final String str) {
        // With a null callback the outcome is dropped silently.
        if (payResultCallback == null) {
            return;
        }
        // Posting to the main looper delivers onFailed on the UI thread whatever thread failed,
        // and only after the current call returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                payResultCallback.onFailed(i, str);
            }
        });
    }

    private void postSuccess(final PayResultCallback payResultCallback, final PayResult payResult) {
        if (payResultCallback == null) {
            return;
        }
        // Same main-thread delivery as postFailure, so onSuccess can touch UI.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                payResultCallback.onSuccess(payResult);
            }
        });
    }

    /**
     * Runs on the background thread started by pay(). Currency is checked before and after
     * createPay because that call may block while a newer pay() supersedes this request; a stale
     * request then exits without reporting.
     */
    private void runPayment(final PayRequest payRequest, final PayOrderInput input, final PayOrderOutput output, final PayResultCallback payResultCallback) {
        if (isCurrentRequest(payRequest)) {
            try {
                IPay pay = payRequest.createPay(output);
                if (isCurrentRequest(payRequest)) {
                    if (pay == null) {
                        // A null pay object is treated as failure code 2.
                        failPayment(payRequest, payResultCallback, 2, "Payment returned no result.");
                    } else if (pay.isSuccess()) {
                        // A payment that reports success is still confirmed by an order check
                        // before the caller sees success; the check's failure code and message are
                        // passed through unchanged.
                        OrderHelper.checkOrder(input.payMethod, output.orderId, new PayResultCallback() {
                            @Override
                            public void onSuccess(PayResult result) {
                                if (FishPay.this.releaseRequest(payRequest)) {
                                    // The result is built from the order output's id and parameter
                                    // string, not from the check's result object.
                                    FishPay.this.postSuccess(payResultCallback, new PayResult(output.orderId, output.paraStr));
                                }
                            }

                            @Override
                            public void onFailed(int i, String str) {
                                FishPay.this.failPayment(payRequest, payResultCallback, i, str);
                            }
                        });
                    } else {
                        failPayment(payRequest, payResultCallback, pay.getErrorCode(), pay.getMessage());
                    }
                }
            } catch (RuntimeException e) {
                // A runtime exception from createPay or the check setup becomes a code 2 failure,
                // still reported only if the request is current.
                failPayment(payRequest, payResultCallback, 2, "Payment failed.");
            }
        }
    }

    /**
     * Static pass-throughs that let the anonymous callbacks in pay() reach the private members;
     * they add no logic.
     */
    static boolean isCurrentFor(FishPay fishPay, PayRequest payRequest) {
        return fishPay.isCurrentRequest(payRequest);
    }

    static boolean releaseRequestFor(FishPay fishPay, PayRequest payRequest) {
        return fishPay.releaseRequest(payRequest);
    }

    static void postSuccessFor(FishPay fishPay, PayResultCallback payResultCallback, PayResult payResult) {
        fishPay.postSuccess(payResultCallback, payResult);
    }

    static void failPaymentFor(FishPay fishPay, PayRequest payRequest, PayResultCallback payResultCallback, int i, String str) {
        fishPay.failPayment(payRequest, payResultCallback, i, str);
    }

    static void runPaymentFor(FishPay fishPay, PayRequest payRequest, PayOrderInput payOrderInput, PayOrderOutput payOrderOutput, PayResultCallback payResultCallback) {
        fishPay.runPayment(payRequest, payOrderInput, payOrderOutput, payResultCallback);
    }

    public static FishPay getInstance() {
        return instance;
    }

    public void handleIntent(Intent intent) {
        // Reads the field once so the type check and the cast use the same object. With no current
        // request, or one that is not a WXPayRequest, the intent is ignored.
        PayRequest request = this.currentRequest;
        if (request instanceof WXPayRequest) {
            ((WXPayRequest) request).handleIntent(intent);
        }
    }

    public void pay(PayRequest payRequest, PayResultCallback payResultCallback) {
        // A null request fails at once with code 2 and leaves any current request untouched.
        if (payRequest == null) {
            postFailure(payResultCallback, 2, "Pay request is required.");
            return;
        }
        // Holding the lock across the swap and the call to payRequest.pay stops another pay() from
        // interleaving. Callbacks that fire synchronously on this thread can still take the lock,
        // because Java monitors are reentrant.
        synchronized (this) {
            PayRequest previousRequest = this.currentRequest;
            this.currentRequest = payRequest;
            if (previousRequest != null) {
                // The superseded request is cancelled; since it is no longer current,
                // releaseRequest drops its later callbacks.
                previousRequest.cancel();
            }
            try {
                final PayRequest payRequest2 = payRequest;
                final PayResultCallback payResultCallback2 = payResultCallback;
                payRequest.pay(new OrderResultCallback() {
                    @Override
                    public void onSuccess(final PayOrderOutput payOrderOutput) {
                        // Order results for a request replaced since then are ignored.
                        if (FishPay.isCurrentFor(FishPay.this, payRequest2)) {
                            final PayOrderInput input = payRequest2.getInput();
                            if (input == null || payOrderOutput == null) {
                                FishPay.failPaymentFor(FishPay.this, payRequest2, payResultCallback2, 2, "Pay order is invalid.");
                            } else if (input.payMethod == 8 || input.payMethod == 5) {
                                // These pay methods finish on the order result alone.
                                if (FishPay.releaseRequestFor(FishPay.this, payRequest2)) {
                                    // Only the winner of the release posts success, so a
                                    // concurrent failure cannot also report.
                                    FishPay.postSuccessFor(FishPay.this, payResultCallback2, new PayResult(payOrderOutput.orderId, payOrderOutput.paraStr));
                                }
                            } else {
                                // Other methods create the payment on a new thread because
                                // createPay may block; the lock is not held there.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FishPay.runPaymentFor(FishPay.this, payRequest2, input, payOrderOutput, payResultCallback2);
                                    }
                                }).start();
                            }
                        }
                    }

                    @Override
                    public void onFailed(int i, String str) {
                        // Order failures go through the same release check and are dropped if the
                        // request was superseded.
                        FishPay.failPaymentFor(FishPay.this, payRequest2, payResultCallback2, i, str);
                    }
                });
            } catch (RuntimeException e) {
                final PayRequest payRequest3 = payRequest;
                final PayResultCallback payResultCallback3 = payResultCallback;
                // An exception thrown synchronously by payRequest.pay fails this request, which is
                // still current because the lock is held.
                failPayment(payRequest3, payResultCallback3, 2, "Pay request failed.");
            }
        }
    }
}
