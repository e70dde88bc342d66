package com.obvalia.junior.badge.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): the binding of layout
 * {@code junior_badge_fragment_badge_center_junior}, with the views that the module's code reads.
 */
public abstract class JuniorBadgeFragmentBadgeCenterJuniorBinding extends ViewDataBinding {
    @NonNull
    public final com.obvalia.talk.baseui.widgets.NavigationBarNew clNavBar;
    @NonNull
    public final com.obvalia.talk.baseui.widgets.ViewPagerIndicator viewPagerIndicator;
    @NonNull
    public final androidx.viewpager.widget.ViewPager viewPager;

    protected JuniorBadgeFragmentBadgeCenterJuniorBinding(Object _bindingComponent, View _root, int _localFieldCount, com.obvalia.talk.baseui.widgets.NavigationBarNew clNavBar, com.obvalia.talk.baseui.widgets.ViewPagerIndicator viewPagerIndicator, androidx.viewpager.widget.ViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clNavBar = clNavBar;
        this.viewPagerIndicator = viewPagerIndicator;
        this.viewPager = viewPager;
    }
}
