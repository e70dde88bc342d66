package com.rendavel.chat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): the binding of layout
 * {@code activity_group_info}, with no views yet: the screens that read it wait for other gaps (their fields come with them).
 */
public abstract class ActivityGroupInfoBinding extends ViewDataBinding {

    protected ActivityGroupInfoBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
