package com.rendavel.chat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): the binding of layout
 * {@code activity_group_discover}, with the views that its screen (GroupDiscoverActivity) reads.
 */
public abstract class ActivityGroupDiscoverBinding extends ViewDataBinding {

    @NonNull
    public final cn.cydevex.ui.widget.queryview.QueryListView groupList;

    protected ActivityGroupDiscoverBinding(Object _bindingComponent, View _root, int _localFieldCount, cn.cydevex.ui.widget.queryview.QueryListView groupList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.groupList = groupList;
    }
}
