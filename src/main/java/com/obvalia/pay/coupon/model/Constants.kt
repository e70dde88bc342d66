/*
 * Only compile-time string constants live here, inside a companion object, so Kotlin callers write
 * Constants.kEventCoupon and each value is inlined where it is used.
 */
package com.obvalia.pay.coupon.model

/** 优惠券业务埋点标识集合。 */
class Constants {
    companion object {
        // Event keys.
        const val kEventCoupon = "MyCouponsPage"
        const val kEventTeacherTab = "teacher_tab"

        // Tag keys.
        const val kTagCouponAvailable = "可用优惠券页面进入"
        const val kTagCouponOverdue = "过期优惠券页面进入"
        const val kTagCouponUsed = "已用优惠券页面进入"
        const val kTagCouponExchageButtonClick = "兑换优惠券按钮点击"
        const val kTagCouponExchangeSuccess = "优惠码兑换成功"
        const val kTagCouponExchangeFailed = "优惠码兑换失败"
        const val kTagCouponClickRule = "优惠券使用规则按钮点击"
        const val kTagCouponBadgeButtonClick = "分享得奖励按钮点击"
        const val kTagTeacherTabCouponDialogShow = "优惠券弹框弹出"
        const val kTagTeacherTabCouponDialogClickOk = "查看优惠券按钮点击"
        /**
         * Unlike the other event keys, this one sits among the tag keys and starts the
         * select-coupon group of tags that follows it.
         */
        const val kEventSelectCoupon = "SelectCouponPage"
        const val kTagSelectCouponClickBackward = "返回按钮点击"
        const val kTagSelectCouponClickNone = "选择不使用优惠券"
        const val kTagSelectCouponChangeCoupon = "其他优惠券切换点击"
    }
}
