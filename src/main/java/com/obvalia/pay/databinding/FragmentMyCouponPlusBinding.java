package com.obvalia.pay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of fragment_my_coupon_plus (written: the data-binding compiler makes it, and the tree lacks it): the views
 * that its fragment reads through the binding.
 */
public abstract class FragmentMyCouponPlusBinding extends ViewDataBinding {
    @NonNull
    public final com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar;
    @NonNull
    public final android.widget.FrameLayout shadowContainer;
    @NonNull
    public final android.view.View closeButton;
    @NonNull
    public final android.view.View couponButton;

    protected FragmentMyCouponPlusBinding(Object _bindingComponent, View _root, int _localFieldCount
    , com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar
    , android.widget.FrameLayout shadowContainer
    , android.view.View closeButton
    , android.view.View couponButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navigationBar = navigationBar;
        this.shadowContainer = shadowContainer;
        this.closeButton = closeButton;
        this.couponButton = couponButton;
    }
}
