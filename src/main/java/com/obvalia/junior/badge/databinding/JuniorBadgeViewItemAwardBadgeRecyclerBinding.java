package com.obvalia.junior.badge.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): the binding of layout
 * {@code junior_badge_view_item_award_badge_recycler}, with the views that the module's code reads.
 */
public abstract class JuniorBadgeViewItemAwardBadgeRecyclerBinding extends ViewDataBinding {

    protected JuniorBadgeViewItemAwardBadgeRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
