package com.obvalia.pay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of fragment_my_coupon (written: the data-binding compiler makes it, and the tree lacks it): the views
 * that its fragment reads through the binding.
 */
public abstract class FragmentMyCouponBinding extends ViewDataBinding {
    @NonNull
    public final com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar;
    @NonNull
    public final com.obvalia.talk.baseui.widgets.ViewPagerIndicator indicator;
    @NonNull
    public final androidx.viewpager.widget.ViewPager viewPager;

    protected FragmentMyCouponBinding(Object _bindingComponent, View _root, int _localFieldCount
    , com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar
    , com.obvalia.talk.baseui.widgets.ViewPagerIndicator indicator
    , androidx.viewpager.widget.ViewPager viewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navigationBar = navigationBar;
        this.indicator = indicator;
        this.viewPager = viewPager;
    }
}
