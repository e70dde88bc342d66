/*
 * Queries the coupons usable for one trade, sending trade type, payee, amount and a gtype filter.
 * In the reply, every coupon that is both combinable and usable is folded into a single combined
 * entry whose balance is their sum.
 */
package com.obvalia.pay.coupon.model;

import androidx.annotation.Nullable;

import com.obvalia.talk.baseservice.coupon.CouponAvailable;
import com.obvalia.talk.baseservice.coupon.TradeCouponType;
import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeCouponList extends QueryList<Coupon> {

    private final TradeCouponType mTradeType;
    private final int mAmount;
    private final long mCourseOwnerID;
    /**
     * Sent as "gtype"; it starts at 0 and can be changed with setGType before a query.
     */
    @CouponAvailable
    private int mGType;

    public TradeCouponList(
            TradeCouponType tradeType, int amount, long courseOwnerID) {
        super();
        mTradeType = tradeType;
        mAmount = amount;
        mGType = 0;
        mCourseOwnerID = courseOwnerID;
    }

    /**
     * Returns the coupon itself unless it is combinable and usable. For the first such coupon, it
     * returns a new combined coupon that holds it. Each later one is added to the combined coupon
     * found in mItems, and null is returned. Finding that entry requires the returned combined
     * coupon to have been placed in mItems. For example, balances 2, 3 and 5 end as one entry with
     * balance 10.
     */
    @Nullable
    @Override
    protected Coupon parseItem(JSONObject src) {
        Coupon coupon = new Coupon().parse(src);

        if(coupon.combineAble() && coupon.available()) {
            Coupon combinedCoupon = null;
            for (Coupon c : mItems) {
                if (c.isCombinedCoupon()) {
                    combinedCoupon = c;
                    break;
                }
            }

            if (combinedCoupon == null) {
                combinedCoupon = Coupon.combinedCoupon(coupon);
                combinedCoupon.addCoupon(coupon);
                return combinedCoupon;
            }
            combinedCoupon.addCoupon(coupon);
            return null;
        }
        return coupon;
    }

    /**
     * Appends straight to mItems and skips the merging in parseItem; null is ignored.
     */
    public void addItemNotCombine(Coupon coupon) {
        if (coupon != null) {
            mItems.add(coupon);
        }
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("tradetp", mTradeType.getCode());
        body.put("payee", mCourseOwnerID);
        body.put("amount", mAmount);
        body.put("gtype", mGType);
    }

    public long getCourseOwnerID() {
        return mCourseOwnerID;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/trade/wallet/coupon/fortrade/v2";
    }

    public TradeCouponType getTradeType() {
        return mTradeType;
    }

    public void setGType(@CouponAvailable int type) {
        mGType = type;
    }
}
