package com.rendavel.chat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): the binding of layout
 * {@code activity_group_apply_message}, with the views that its screen (GroupApplyMessageActivity) reads.
 */
public abstract class ActivityGroupApplyMessageBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ListView listView;

    protected ActivityGroupApplyMessageBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ListView listView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = listView;
    }
}
