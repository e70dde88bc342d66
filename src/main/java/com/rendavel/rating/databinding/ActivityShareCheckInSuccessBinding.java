/*
 * Keeps direct references to the check-in share success layout's views so the screen reaches them
 * without lookups; the constructor stores each one in a final field that stays fixed for the
 * binding's life.
 */
package com.rendavel.rating.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

/**
 * The check-in share success screen (CheckInShareSuccessActivity): the navigation bar, the share fragment's
 * container and the root.
 */
public abstract class ActivityShareCheckInSuccessBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout container;

    @NonNull
    public final NavigationBarNew navigationBar;

    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * The view arguments follow the field order, and the first three arguments go to
     * ViewDataBinding unchanged.
     */
    protected ActivityShareCheckInSuccessBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout container, NavigationBarNew navigationBar, RelativeLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.navigationBar = navigationBar;
        this.rootLayout = rootLayout;
    }
}
