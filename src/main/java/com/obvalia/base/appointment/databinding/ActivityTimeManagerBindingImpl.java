/*
 * Creates the binding for the time manager layout by mapping the inflated tree into three slots
 * and casting slot 0 to the container, 1 to the navigation bar and 2 to the pager. It binds no
 * data, so its lifecycle is only the dirty flag set by invalidateAll and cleared by
 * executeBindings.
 */
package com.obvalia.base.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.ViewPagerFixed;

import com.obvalia.base.appointment.R;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public class ActivityTimeManagerBindingImpl extends ActivityTimeManagerBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slot numbers here must line up with the casts in the private constructor, or construction
     * fails with a ClassCastException.
     */
    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.m, 1);
        sViewsWithIds.put(R.id.G, 2);
    }

    public ActivityTimeManagerBindingImpl(DataBindingComponent bindingComponent,
                                          View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ActivityTimeManagerBindingImpl(DataBindingComponent bindingComponent, View root,
                                           Object[] bindings) {
        super(bindingComponent, root, 0, (NavigationBarNew) bindings[1],
                (RelativeLayout) bindings[0], (ViewPagerFixed) bindings[2]);

            this.container.setTag(null);
            setRootTag(root);
            // Runs last, after the fields and root tag are set, because requestRebind may lead to
            // executeBindings.
            invalidateAll();
        }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) return true;
        }
        return false;

    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports success for any id without storing the value.
        boolean variableSet = true;
        return variableSet;

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no observed field change ever triggers a rebind.
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
