package com.obvalia.junior.badge.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): the binding of layout
 * {@code junior_badge_view_award_badge_list_fragment}, with the views that the module's code reads.
 */
public abstract class JuniorBadgeViewAwardBadgeListFragmentBinding extends ViewDataBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView badgeList;
    @NonNull
    public final android.widget.TextView emptyText;

    protected JuniorBadgeViewAwardBadgeListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView badgeList, android.widget.TextView emptyText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.badgeList = badgeList;
        this.emptyText = emptyText;
    }
}
