/*
 * Binds layout fragment_message by finding its navigation bar and refreshable list by id and
 * passing them, cast to their widget types, to the abstract binding. The constructor clears the
 * root's tag, tags the root with this binding and marks it dirty; executeBindings only resets the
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
 * Written (the data-binding compiler makes it, and the tree lacks it): layout {@code fragment_message}
 * has no variables or expressions, so binding only finds its views.
 */
public class FragmentMessageBindingImpl extends FragmentMessageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.navBar, 1);
        // navBar goes to slot 1 and refresh_recycler_view to slot 2, the indexes the private
        // constructor casts.
        sViewsWithIds.put(R.id.refresh_recycler_view, 2);
    }

    private long mDirtyFlags = -1;

    public FragmentMessageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The length 3 is the root at slot 0 plus the two mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragmentMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[1]
            , (cn.cydevex.ui.widget.queryview.QueryListView2) bindings[2]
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
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true from construction until the first executeBindings: the constructor
            // leaves the flag at 1, and only executeBindings sets it to 0.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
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
