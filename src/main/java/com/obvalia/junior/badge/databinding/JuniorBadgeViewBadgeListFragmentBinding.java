package com.obvalia.junior.badge.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): the binding of layout
 * {@code junior_badge_view_badge_list_fragment}, with the views that the module's code reads.
 */
public abstract class JuniorBadgeViewBadgeListFragmentBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.FrameLayout emptyLayout;
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView animationView;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView badgeList;
    @NonNull
    public final android.widget.TextView titleText;

    protected JuniorBadgeViewBadgeListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.FrameLayout emptyLayout, com.airbnb.lottie.LottieAnimationView animationView, androidx.recyclerview.widget.RecyclerView badgeList, android.widget.TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyLayout = emptyLayout;
        this.animationView = animationView;
        this.badgeList = badgeList;
        this.titleText = titleText;
    }
}
