/*
 * Holds the typed reference to a layout's root RelativeLayout, which the subclass constructor
 * passes in along with the binding component, root view and local field count.
 */
package com.obvalia.pay.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityMyCouponBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout couponRoot;

    protected ActivityMyCouponBinding(Object _bindingComponent, View _root, int _localFieldCount
    , RelativeLayout couponRoot
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.couponRoot = couponRoot;
    }

}
