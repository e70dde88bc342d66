package com.obvalia.pay.coupon.model

import kotlin.jvm.JvmSuppressWildcards

/**
 * 按账号读取和保存优惠券缓存的存储接口。
 *
 * 公开的调用边界使用 {@code List}，Java 调用方不需要感知 Kotlin 的集合协变类型。
 */
@JvmSuppressWildcards
interface AccountCouponStore<T> {
    /** 读取指定账号下的优惠券。 */
    fun read(accountId: Long): List<T>

    /** 保存指定账号下的优惠券。 */
    fun write(accountId: Long, values: List<T>)
}
