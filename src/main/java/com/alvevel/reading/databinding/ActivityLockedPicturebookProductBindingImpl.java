/*
 * Finds the layout's views with mapBindings into three slots and hands them to the base class: the
 * root LinearLayout goes to slot 0, and R.id.k and R.id.m go to slots 1 and 2. The layout has no
 * variables or observed fields, so a rebind only clears the dirty flag.
 */
package com.alvevel.reading.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryGridView;

import com.alvevel.reading.R;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public class ActivityLockedPicturebookProductBindingImpl extends ActivityLockedPicturebookProductBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its index in the bindings array; index 0 is taken by the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.k, 1);
        sViewsWithIds.put(R.id.m, 2);
    }

    private final LinearLayout rootLayout;

    /**
     * Starts at -1, with all bits set, so the binding reports pending work from the start.
     * invalidateAll sets it to 1, and executeBindings clears it.
     */
    private long dirtyFlags = -1;

    public ActivityLockedPicturebookProductBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ActivityLockedPicturebookProductBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 0, (NavigationBarNew) bindings[1], (QueryGridView) bindings[2]);
        rootLayout = (LinearLayout) bindings[0];
        // Clears the root view's tag once mapping has found the views.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any variable id is accepted and ignored, since nothing here binds variables.
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a change never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
