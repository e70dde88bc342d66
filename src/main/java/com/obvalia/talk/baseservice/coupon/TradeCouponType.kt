/*
 * Coupon trade kinds, each keyed by an integer code.
 */
package com.obvalia.talk.baseservice.coupon

enum class TradeCouponType(val code: Int) {
    UNKNOWN(-1),

    BUY_COURSE(1),

    // 直播优惠券
    BUY_LIVE_CAST(2),

    // 直播回放优惠券
    BUY_LIVE_CAST_PLAYBACK(3),

    BUY_COURSE_ORDER(4);

    companion object {
        /**
         * Unmatched codes such as 0 or 7 fall back to BUY_COURSE, so only an explicit -1 yields
         * UNKNOWN.
         */
        fun fromCode(code: Int): TradeCouponType {
            return when (code) {
                -1 -> UNKNOWN

                1 -> BUY_COURSE

                2 -> BUY_LIVE_CAST

                3 -> BUY_LIVE_CAST_PLAYBACK

                4 -> BUY_COURSE_ORDER

                else -> BUY_COURSE
            }
        }
    }
}
