/*
 * Queries the coupons of one type (available 0, used 1, overdue 2). It adds that type as "ctype"
 * after the base query fields and turns each returned JSON item into a Coupon through parse.
 */
package com.obvalia.pay.coupon.model;

import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponList extends QueryList<Coupon> {
    public static final int K_COUPON_TYPE_AVAILABLE = 0;
    public static final int K_COUPON_TYPE_USED = 1;
    public static final int K_COUPON_TYPE_OVERDUE = 2;

    private final int mCouponType;

    public CouponList(int couponType) {
        super();
        mCouponType = couponType;
    }

    @Override
    protected Coupon parseItem(JSONObject src) {
        return new Coupon().parse(src);
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("ctype", mCouponType);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/trade/wallet/coupon";
    }
}
