package com.rendavel.rating.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * A layout that no screen of the tree binds: the root only.
 */
public abstract class ActivityReplyOrderBinding extends ViewDataBinding {
    protected ActivityReplyOrderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
