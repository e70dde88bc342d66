package com.rendavel.rating.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The single-class rating host screen (RatingSingleClassActivity), which reads no view of it: the root only.
 */
public abstract class ActivityRatingSingleClassBinding extends ViewDataBinding {
    protected ActivityRatingSingleClassBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
