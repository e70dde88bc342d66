/*
 * Carries the parameters for a payment bottom sheet: four required values fixed at construction
 * and six optional ones set through chained setters. Each setter assigns one field and returns the
 * same builder, so calls can come in any order.
 */
package com.obvalia.pay.pay.model

import com.obvalia.pay.pay.operation.PayOperation

/**
 * 支付底部弹窗参数建造者（支持链式调用）
 */
class PaySheetBuilder(
    val payType: Int,
    val payMethod: Int,
    val orderInfo: PayOperation.OrderInfo,
    val amount: Int
) {
    /**
     * These fields keep their defaults, empty strings and -1, until set; their setters are the
     * only writers.
     */
    var appId = ""
        private set
    var paySrc = -1
        private set
    var currency = ""
        private set
    var foreignCurrAmount = ""
        private set
    var receiver: Long = -1
        private set
    var channel = -1
        private set

    fun setBuilderAppId(appId: String): PaySheetBuilder {
        this.appId = appId
        return this
    }

    fun setBuilderPaySrc(paySrc: Int): PaySheetBuilder {
        this.paySrc = paySrc
        return this
    }

    fun setBuilderCurrency(currency: String): PaySheetBuilder {
        this.currency = currency
        return this
    }

    fun setBuilderForeignAmount(foreignAmount: String): PaySheetBuilder {
        this.foreignCurrAmount = foreignAmount
        return this
    }

    fun setBuilderReceiver(receiver: Long): PaySheetBuilder {
        this.receiver = receiver
        return this
    }

    fun setBuilderChannel(channel: Int): PaySheetBuilder {
        this.channel = channel
        return this
    }
}
