/*
 * Creates the binding for the schedule table layout: the public constructor maps the inflated tree
 * into a three-slot array, and the private one casts each slot into the base fields. No variables
 * or expressions are bound, so the remaining methods only track whether a rebind is pending.
 */
package com.obvalia.base.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.base.appointment.R;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public class ActivityOfficialScheduleTableBindingImpl extends ActivityOfficialScheduleTableBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Assigns two view ids to slots 1 and 2; each slot number must match the cast the private
     * constructor applies to that index.
     */
    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.m, 1);
        sViewsWithIds.put(R.id.l, 2);
    }

    public ActivityOfficialScheduleTableBindingImpl(DataBindingComponent bindingComponent,
                                                    View root) {
        // Length 3 covers slot 0 for the root plus the two id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ActivityOfficialScheduleTableBindingImpl(DataBindingComponent bindingComponent,
                                                     View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ListView) bindings[2],
                (NavigationBarNew) bindings[1], (RelativeLayout) bindings[0]);

            this.container.setTag(null);
            setRootTag(root);
            invalidateAll();
        }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the initial -1 with a single bit; either nonzero value makes
            // hasPendingBindings return true.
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
            // Clearing the flag is the whole bind step, since there are no expressions to
            // evaluate.
            mDirtyFlags = 0;
        }
    }
}
