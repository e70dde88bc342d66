/*
 * Exposes a layout's navigation bar, coupon query list view and root RelativeLayout as final,
 * non-null fields. The subclass constructor assigns them once, after the base ViewDataBinding is
 * set up with the binding component, root and local field count.
 */
package com.obvalia.pay.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView2;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public abstract class ActivitySelectCouponBinding extends ViewDataBinding {
    @NonNull
    public final NavigationBarNew navigationBar;
    @NonNull
    public final QueryListView2 couponList;
    @NonNull
    public final RelativeLayout rootLayout;

    protected ActivitySelectCouponBinding(Object _bindingComponent, View _root, int _localFieldCount
    , NavigationBarNew navigationBar
    , QueryListView2 couponList
    , RelativeLayout rootLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navigationBar = navigationBar;
        this.couponList = couponList;
        this.rootLayout = rootLayout;
    }

}
