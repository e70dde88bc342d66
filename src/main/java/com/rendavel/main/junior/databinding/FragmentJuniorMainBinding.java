/*
 * Exposes five view handles as public final fields: a BottomNavigationView, a tab container
 * LinearLayout, the ConstraintLayout root, a title TextView and a NoScrollViewPager. Each is
 * assigned once by the subclass constructor.
 */
package com.rendavel.main.junior.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obvalia.talk.baseui.widgets.NoScrollViewPager;

@SuppressWarnings({"unchecked", "deprecation"})
public abstract class FragmentJuniorMainBinding extends ViewDataBinding {
    @NonNull
    public final BottomNavigationView bottomNavigation;
    @NonNull
    public final LinearLayout tabContainer;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final NoScrollViewPager viewPager;

    // The Impl passes its slots in the order 1, 3, 0, 4, 2 to match these parameters, not in slot
    // order.
    protected FragmentJuniorMainBinding(Object _bindingComponent, View _root, int _localFieldCount
        , BottomNavigationView bottomNavigation, LinearLayout tabContainer
        , ConstraintLayout rootLayout, TextView titleText, NoScrollViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomNavigation = bottomNavigation;
        this.tabContainer = tabContainer;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.viewPager = viewPager;
    }

}
