package com.rendavel.chat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): the binding of layout
 * {@code activity_my_groups}, with the views that its screen (MyGroupsActivity) reads.
 */
public abstract class ActivityMyGroupsBinding extends ViewDataBinding {

    @NonNull
    public final com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar;

    @NonNull
    public final cn.cydevex.ui.widget.queryview.QueryListView2 groupList;

    protected ActivityMyGroupsBinding(Object _bindingComponent, View _root, int _localFieldCount, com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar, cn.cydevex.ui.widget.queryview.QueryListView2 groupList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navigationBar = navigationBar;
        this.groupList = groupList;
    }
}
