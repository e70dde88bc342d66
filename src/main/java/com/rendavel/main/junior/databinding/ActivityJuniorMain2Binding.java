/*
 * Holds one FrameLayout handle, containerFrame, which a subclass constructor supplies exactly
 * once. The superclass keeps the binding component, the root view and the count of observed fields
 * that are passed through.
 */
package com.rendavel.main.junior.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

@SuppressWarnings({"unchecked", "deprecation"})
public abstract class ActivityJuniorMain2Binding extends ViewDataBinding {
    @NonNull
    public final FrameLayout containerFrame;

    protected ActivityJuniorMain2Binding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout containerFrame) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerFrame = containerFrame;
    }

}
