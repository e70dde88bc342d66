package com.obvalia.pay.coupon

import com.obvalia.pay.coupon.model.Coupon

object CouponExtraResolver {
    /**
     * 把动态类型的 `ArrayList<*>` 收窄为 `ArrayList<Coupon>`。
     *
     * - 入参 `null`：返回 `null`。
     * - 元素全是 `Coupon`（含空列表）：返回包含这些元素的新列表。
     * - 含非 `Coupon` 元素：返回 `null`。
     */
    @JvmStatic
    fun toCouponList(raw: ArrayList<*>?): ArrayList<Coupon>? {
        if (raw == null) return null
        // Sized to the input so filling it never grows the list.
        val coupons = ArrayList<Coupon>(raw.size)
        for (item in raw) {
            // One wrong element rejects the whole list, so callers never get a partly filtered
            // result.
            if (item !is Coupon) return null
            coupons.add(item)
        }
        return coupons
    }
}
