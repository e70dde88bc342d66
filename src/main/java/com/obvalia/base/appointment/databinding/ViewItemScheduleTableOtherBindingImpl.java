/*
 * Creates the binding for a schedule table item layout: the three mapped ids and the root fill a
 * four-slot array, the grid and both text views go to the base class, and the root RelativeLayout
 * stays in a private field. The class binds nothing, so its methods only manage the pending-rebind
 * flag.
 */
package com.obvalia.base.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.list.GridViewInScrollView;

import com.obvalia.base.appointment.R;

public class ViewItemScheduleTableOtherBindingImpl extends ViewItemScheduleTableOtherBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Ids take slots 1 to 3; changing a slot number requires changing the matching cast in the
     * private constructor.
     */
    private static final SparseIntArray sViewsWithIds;
    private final RelativeLayout rootLayout;

    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.F, 1);
        sViewsWithIds.put(R.id.z, 2);
        sViewsWithIds.put(R.id.i, 3);
    }

    public ViewItemScheduleTableOtherBindingImpl(DataBindingComponent bindingComponent,
                                                 View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ViewItemScheduleTableOtherBindingImpl(DataBindingComponent bindingComponent, View root,
                                                  Object[] bindings) {
        super(bindingComponent, root, 0, (GridViewInScrollView) bindings[3],
                (TextView) bindings[2], (TextView) bindings[1]);

        this.rootLayout = (RelativeLayout) bindings[0];
            this.rootLayout.setTag(null);
            setRootTag(root);
            // Starts the first rebind cycle once all fields and the root tag are in place.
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
        // Every id is reported as set, and the value is dropped.
        boolean variableSet = true;
        return variableSet;

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            // After this reset hasPendingBindings returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
}
