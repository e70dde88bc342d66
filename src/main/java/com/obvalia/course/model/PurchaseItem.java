/*
 * Wraps one entry of a purchase list: a type tag, a start time, an untyped payload object, and a
 * mutable fold flag that starts as true. Sorting orders the items by start time, latest first.
 */
package com.obvalia.course.model;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class PurchaseItem implements Serializable, Comparable<PurchaseItem> {
    private final PurchaseType mType;
    private final long mStartTime;
    private final Object object;
    private boolean isFold = true;

    @Override
    public int compareTo(@NonNull PurchaseItem o) {
        // The subtraction takes the other item's time minus this one's, so the order is
        // descending. With this at 100 and o at 200, signum(100) gives 1 and this sorts after o.
        return (int) Math.signum(o.getStartTime() - getStartTime());
    }

    public PurchaseItem(PurchaseType type, long startTime, Object object) {
        this.mType = type;
        this.mStartTime = startTime;
        this.object = object;
    }

    public enum PurchaseType {
        kPurchase,
        kGroupBuy,
        kMinorCourse,
    }

    public Object getObject() {
        return object;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public PurchaseType getType() {
        return mType;
    }

    public boolean isFold() {
        return isFold;
    }

    public void setFold(boolean fold) {
        isFold = fold;
    }
}
