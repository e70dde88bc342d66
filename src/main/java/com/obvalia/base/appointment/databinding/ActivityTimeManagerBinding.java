/*
 * Holds the time manager screen's navigation bar, root container and pager as public final fields
 * that the Impl subclass fills once through the protected constructor.
 */
package com.obvalia.base.appointment.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.ViewPagerFixed;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public abstract class ActivityTimeManagerBinding extends ViewDataBinding {

    public final NavigationBarNew navigationBar;
    public final RelativeLayout container;
    public final ViewPagerFixed viewPager;

    /**
     * Parameter order is navigation bar, container, pager; the Impl passes slots 1, 0 and 2 in
     * that order.
     */
    protected ActivityTimeManagerBinding(Object _bindingComponent, View _root,
                                         int _localFieldCount, NavigationBarNew navigationBar, RelativeLayout container, ViewPagerFixed viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navigationBar = navigationBar;
        this.container = container;
        this.viewPager = viewPager;
    }
}
