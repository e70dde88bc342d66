/*
 * Holds a finished payment's two values, set once at construction.
 */
package com.obvalia.fishpay;

public class PayResult {
    private long amount;
    private String message;

    public PayResult(long j, String str) {
        this.amount = j;
        this.message = str;
    }
}
