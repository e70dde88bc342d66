/*
 * An immutable bundle of pay request fields; empty() supplies a shared placeholder with zero
 * numbers, empty strings and paySrc -1.
 */
package com.obvalia.pay.component

internal data class PayRequestSnapshot(
    val payMethod: Int,
    val channel: Int,
    val payType: Int,
    val amount: Int,
    val payContext: String,
    val saleOrderId: String,
    val currency: String,
    val foreignCurrencyAmount: String,
    val appId: String,
    val paySrc: Int
) {
    companion object {
        private val EMPTY = PayRequestSnapshot(
            payMethod = 0,
            channel = 0,
            payType = 0,
            amount = 0,
            payContext = "",
            saleOrderId = "",
            currency = "",
            foreignCurrencyAmount = "",
            appId = "",
            paySrc = -1
        )

        /**
         * Every call returns the same EMPTY instance, and data-class equality also matches any
         * snapshot built with identical values.
         */
        @JvmStatic
        fun empty(): PayRequestSnapshot = EMPTY
    }
}
