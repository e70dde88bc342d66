/*
 * Binds layout activity_group_apply_message and hands its ListView to the parent. mapBindings
 * returns the root in slot 0 and R.id.list_view in slot 1. The constructor casts slot 1, clears
 * the root tag, registers the binding on the root and marks it dirty. No data is bound, so
 * executeBindings only resets mDirtyFlags.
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
 * Written (the data-binding compiler makes it, and the tree lacks it): layout {@code activity_group_apply_message}
 * has no variables or expressions, so binding only finds its views.
 */
public class ActivityGroupApplyMessageBindingImpl extends ActivityGroupApplyMessageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is the one the constructor casts to ListView.
        sViewsWithIds.put(R.id.list_view, 1);
    }

    private long mDirtyFlags = -1;

    public ActivityGroupApplyMessageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The two slots are the root and list_view; the count must cover the highest slot number
        // used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ActivityGroupApplyMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A view under list_view that is not a ListView makes this cast fail when the binding is
        // created.
        super(bindingComponent, root, 0
            , (android.widget.ListView) bindings[1]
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
        // Asks the base class to schedule executeBindings; the flag set just before keeps
        // hasPendingBindings true until that run.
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
        // With no variables in this layout, the binding accepts none.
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
