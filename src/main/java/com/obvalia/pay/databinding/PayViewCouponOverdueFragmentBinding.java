package com.obvalia.pay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of pay_view_coupon_overdue_fragment (written: the data-binding compiler makes it, and the tree lacks it): the views
 * that its fragment reads through the binding.
 */
public abstract class PayViewCouponOverdueFragmentBinding extends ViewDataBinding {
    @NonNull
    public final com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar;
    @NonNull
    public final cn.cydevex.ui.widget.queryview.QueryListView2 listView;

    protected PayViewCouponOverdueFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
    , com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar
    , cn.cydevex.ui.widget.queryview.QueryListView2 listView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navigationBar = navigationBar;
        this.listView = listView;
    }
}
