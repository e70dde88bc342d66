/*
 * Creates the binding for the fix-approach confirmation dialog layout: the public constructor
 * resolves the root plus six id-mapped views into a seven-slot array, and the private constructor
 * hands six of them to the base class and keeps the root itself. With no variables bound, the
 * remaining methods reduce to a dirty flag guarded by the instance lock.
 */
package com.obvalia.base.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.base.appointment.R;

public class AppointmentDialogFixApproachConfirmBindingImpl extends AppointmentDialogFixApproachConfirmBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Ids fill slots 1 to 6; slot 0 stays for the root view.
     */
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.C, 1);
        sViewsWithIds.put(R.id.w, 2);
        sViewsWithIds.put(R.id.A, 3);
        sViewsWithIds.put(R.id.v, 4);
        sViewsWithIds.put(R.id.d, 5);
        sViewsWithIds.put(R.id.c, 6);
    }

    public AppointmentDialogFixApproachConfirmBindingImpl(DataBindingComponent bindingComponent,
                                                          View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private AppointmentDialogFixApproachConfirmBindingImpl(DataBindingComponent bindingComponent,
                                                           View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order, so the slots
        // arrive as 6, 5, 4, 2, 3, 1.
        super(bindingComponent, root, 0, (TextView) bindings[6],
                (TextView) bindings[5], (TextView) bindings[4], (TextView) bindings[2],
                (ImageView) bindings[3], (TextView) bindings[1]);

        // The root ConstraintLayout is not passed to super, so this class holds it in its own
        // field.
        this.rootLayout = (ConstraintLayout) bindings[0];
            this.rootLayout.setTag(null);
            setRootTag(root);
            invalidateAll();
        }

    @Override
    public void invalidateAll() {
        // The lock keeps this flag write consistent with the reads in hasPendingBindings and the
        // reset in executeBindings.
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
            mDirtyFlags = 0;
        }
    }
}
