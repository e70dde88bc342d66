package com.obvalia.pay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of fragment_my_coupon_plus (written: the data-binding compiler makes it, and the tree lacks it). The layout
 * binds no variable and no code reads a view of it through the binding.
 */
public abstract class FragmentMyCouponPlusBinding extends ViewDataBinding {
    protected FragmentMyCouponPlusBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
