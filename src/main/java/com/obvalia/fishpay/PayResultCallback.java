/*
 * Receives one payment outcome: failure with code and message, or success.
 */
package com.obvalia.fishpay;

public interface PayResultCallback {
    void onFailed(int i, String str);

    void onSuccess(PayResult payResult);
}
