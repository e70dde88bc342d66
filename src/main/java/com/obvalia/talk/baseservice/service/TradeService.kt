/*
 * Declares an ARouter provider that pays one order from its ids, prices and coupon, with a
 * no-argument result callback.
 */
package com.obvalia.talk.baseservice.service

import com.alibaba.android.arouter.facade.template.IProvider

interface TradeService : IProvider {
    fun payOrder(
        orderId: Long, productId: Long, priceAmount: Int,
        priceUnit: Int, priceAmountOrigin: Long,
        cuponId: Long, onResult: () -> Unit
    )
}
