/*
 * Creates the binding for the forbidden-appointment dialog layout: mapBindings fills four slots,
 * slot 0 is kept privately as the root FrameLayout, and slots 3, 2 and 1 become titleText,
 * forbidCheckBox and confirmText. Because it binds no variables, invalidateAll, hasPendingBindings
 * and executeBindings only set, test and clear one flag.
 */
package com.obvalia.base.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.base.appointment.R;

public class AppointmentDialogForbiddenAppointmentBindingImpl extends AppointmentDialogForbiddenAppointmentBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final FrameLayout rootLayout;

    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.w, 1);
        sViewsWithIds.put(R.id.o, 2);
        sViewsWithIds.put(R.id.d, 3);
    }

    public AppointmentDialogForbiddenAppointmentBindingImpl(DataBindingComponent bindingComponent,
                                                            View root) {
        // Length 4 is slot 0 plus one slot for each of the three ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private AppointmentDialogForbiddenAppointmentBindingImpl(DataBindingComponent bindingComponent,
                                                             View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[3],
                (CheckBox) bindings[2], (TextView) bindings[1]);

        this.rootLayout = (FrameLayout) bindings[0];
            // Clears the root's tag after mapping, then setRootTag stores this binding on the root
            // view so it can be found from that view later.
            this.rootLayout.setTag(null);
            setRootTag(root);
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
            // Any nonzero value, including the initial -1 and the 1 set by invalidateAll, counts
            // as pending.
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
