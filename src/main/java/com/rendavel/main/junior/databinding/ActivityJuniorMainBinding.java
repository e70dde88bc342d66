/*
 * Exposes six view handles as public final fields, each set once by the subclass constructor after
 * the views are collected and cast. They include a BottomNavigationView, a NoScrollViewPager, the
 * ConstraintLayout root and the icon, tab container and title views. Nothing here reads or changes
 * them.
 */
package com.rendavel.main.junior.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obvalia.talk.baseui.widgets.NoScrollViewPager;

@SuppressWarnings({"unchecked", "deprecation"})
public abstract class ActivityJuniorMainBinding extends ViewDataBinding {
    @NonNull
    public final BottomNavigationView bottomNavigation;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final LinearLayout tabContainer;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final NoScrollViewPager viewPager;

    // _localFieldCount goes to the superclass, which sizes its tracking of observed fields from
    // it; the Impl passes 0.
    protected ActivityJuniorMainBinding(Object _bindingComponent, View _root, int _localFieldCount
        , BottomNavigationView bottomNavigation, ImageView icon, LinearLayout tabContainer
        , ConstraintLayout rootLayout, TextView titleText, NoScrollViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomNavigation = bottomNavigation;
        this.icon = icon;
        this.tabContainer = tabContainer;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.viewPager = viewPager;
    }

}
