package com.obvalia.junior.badge.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): the binding of layout
 * {@code junior_badge_activity_badge_award}, with the views that the module's code reads.
 */
public abstract class JuniorBadgeActivityBadgeAwardBinding extends ViewDataBinding {
    @NonNull
    public final com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar;
    @NonNull
    public final androidx.viewpager.widget.ViewPager viewPager;

    protected JuniorBadgeActivityBadgeAwardBinding(Object _bindingComponent, View _root, int _localFieldCount, com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar, androidx.viewpager.widget.ViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navigationBar = navigationBar;
        this.viewPager = viewPager;
    }
}
