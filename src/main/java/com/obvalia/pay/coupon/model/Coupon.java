/*
 * Represents one coupon as read from and written to JSON. parse and toJson use the same twelve
 * keys, so a coupon survives a round trip through a file or a message. A coupon can also serve as
 * a combined entry: combinedCoupon creates an empty holder, and addCoupon collects members while
 * summing their balances. Coupons sort by balance, largest first.
 */
package com.obvalia.pay.coupon.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Coupon implements Serializable, Comparable<Coupon>{

    private long mCouponId;
    private long mOwnerID;
    private long mCreateTime;
    private long mExpireTime;

    private int mRepeatTime;
    private int mUseType;
    //是否可以合并
    private static final int sCombineAbleCoupon = 1001;
    private static final int sMutexUnCombineAbleCoupon = 1003;
    private int mCombineType;
    private String mQuota;//金额
    private String mRemains;//使用描述
    private String mTitle;//标题
    private String mBrief;//描述
    private int mLeft;

    /**
     * Use types 0 and 1 both count as usable. A missing "usetp" key also parses to 0, so it counts
     * as usable too.
     */
    public boolean available() {
        return mUseType == 1 || mUseType == 0;
    }

    /**
     * Zero is read as no expiry, and optLong gives 0 when "expire" is absent.
     */
    public boolean neverExpired() {
        return mExpireTime == 0;
    }

    public int getLeft() {
        return mLeft;
    }

    /**
     * Only a combine type equal to 1001 marks a coupon that TradeCouponList may merge.
     */
    public boolean combineAble() {
        return mCombineType == sCombineAbleCoupon;
    }

    public String getBrief() {
        return mBrief;
    }

    public long getCouponId() {
        return mCouponId;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public long getExpireTime() {
        return mExpireTime;
    }

    public long getOwnerID() {
        return mOwnerID;
    }

    public String getQuota() {
        return mQuota;
    }

    public String getRemains() {
        return mRemains;
    }

    public int getRepeatTime() {
        return mRepeatTime;
    }

    public ArrayList<Coupon> getSubCoupons() {
        return mSubCoupons;
    }

    public String getTitle() {
        return mTitle;
    }

    private ArrayList<Coupon> mSubCoupons = new ArrayList<>();

    private boolean bIsCombinedCoupon = false;

    public boolean isCombinedCoupon() {
        return bIsCombinedCoupon;
    }

    /**
     * Builds an empty holder flagged as combined, with a balance of zero, which addCoupon then
     * fills. Only the use and combine types are copied, so id, title, quota and times stay at
     * their defaults.
     */
    public static Coupon combinedCoupon(Coupon baseCoupon) {
        Coupon coupon = new Coupon();
        coupon.bIsCombinedCoupon = true;
        coupon.mLeft = 0;
        coupon.mUseType = baseCoupon.mUseType;
        coupon.mCombineType = baseCoupon.mCombineType;
        return coupon;
    }

    /**
     * Does nothing for null or when this coupon was not made by combinedCoupon. Each member's
     * balance is added: members with 2, 3 and 5 give a balance of 10.
     */
    public void addCoupon(Coupon coupon) {
        if (coupon == null || !isCombinedCoupon()) {
            return;
        }
        mSubCoupons.add(coupon);
        mLeft += coupon.mLeft;
    }

    /**
     * Overwrites this coupon's fields and returns it for chaining; a null source leaves it
     * unchanged. Missing keys become 0 or an empty string through the opt methods.
     */
    public Coupon parse(JSONObject src) {
        if (src == null) {
            return this;
        }
        mCouponId = src.optLong("coupon");
        mOwnerID = src.optLong("uid");
        mCreateTime = src.optLong("ct");
        mExpireTime = src.optLong("expire");
        mRepeatTime = src.optInt("repeat");
        mUseType = src.optInt("usetp");
        mCombineType = src.optInt("usage");
        mQuota = src.optString("quota");
        mRemains = src.optString("remains");
        mTitle = src.optString("title");
        mBrief = src.optString("brief");
        mLeft = src.optInt("balance");
        return this;
    }

    /**
     * Writes only the scalar fields, not the combined flag or the sub-coupons, so parsing the
     * result yields a plain coupon.
     */
    public JSONObject toJson() {
        JSONObject src = new JSONObject();
        try {
            src.put("coupon", mCouponId);
            src.put("uid", mOwnerID);
            src.put("ct", mCreateTime);
            src.put("expire", mExpireTime);
            src.put("repeat", mRepeatTime);
            src.put("usetp", mUseType);
            src.put("usage", mCombineType);
            src.put("quota", mQuota);
            src.put("remains", mRemains);
            src.put("title", mTitle);
            src.put("brief", mBrief);
            src.put("balance", mLeft);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return src;
    }

    @Override
    public int compareTo(@NonNull Coupon coupon) {
        // The arguments are swapped to sort by descending balance: balances 5 and 3 compare as
        // Integer.compare(3, 5), which is negative, so 5 comes first.
        return (Integer.compare(coupon.mLeft, mLeft));
    }
}
