/*
 * Binds layout activity_group_discover and exposes its one QueryListView. The root takes slot 0
 * and R.id.group_list takes slot 1 of the array that mapBindings fills. The constructor casts slot
 * 1 for the parent, registers the binding on the root and marks it dirty. A rebind only resets the
 * flag.
 */
package com.rendavel.chat.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.chat.R;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): layout {@code activity_group_discover}
 * has no variables or expressions, so binding only finds its views.
 */
public class ActivityGroupDiscoverBindingImpl extends ActivityGroupDiscoverBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The constructor reads slot 1 as QueryListView, not QueryListView2, so the layout must
        // hold that exact type under this id.
        sViewsWithIds.put(R.id.group_list, 1);
    }

    private long mDirtyFlags = -1;

    public ActivityGroupDiscoverBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots are needed: one for the root and one for group_list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ActivityGroupDiscoverBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast runs once when the binding is built and fails there if the widget type differs.
        super(bindingComponent, root, 0
            , (cn.cydevex.ui.widget.queryview.QueryListView) bindings[1]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Asks the base class to schedule executeBindings, which here only clears the flag just
        // set.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This layout declares no variables, so false is returned for every id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
