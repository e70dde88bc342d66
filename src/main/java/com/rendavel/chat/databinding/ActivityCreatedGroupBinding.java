package com.rendavel.chat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): the binding of layout
 * {@code activity_created_group}, with the views that its screen (CreatedGroupActivity) reads.
 */
public abstract class ActivityCreatedGroupBinding extends ViewDataBinding {

    @NonNull
    public final cn.cydevex.ui.widget.queryview.QueryListView2 groupList;

    protected ActivityCreatedGroupBinding(Object _bindingComponent, View _root, int _localFieldCount, cn.cydevex.ui.widget.queryview.QueryListView2 groupList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.groupList = groupList;
    }
}
