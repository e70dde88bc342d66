/*
 * Binds an inflated layout's views to the typed fields of ActivityShareCheckInSuccessBinding;
 * there are no data variables or observed fields to update. The public constructor has mapBindings
 * fill a three-slot array. Slot 0 is the root RelativeLayout, and slots 1 and 2 come from the two
 * ids in sViewsWithIds. The private constructor casts these slots and passes them to the
 * superclass in its own parameter order, then schedules a first rebind.
 */
package com.rendavel.rating.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.rating.R;

public class ActivityShareCheckInSuccessBindingImpl extends ActivityShareCheckInSuccessBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array, so a view whose id is not listed
        // here is not captured into a field.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.C, 1);
        sViewsWithIds.put(R.id.k, 2);
    }

    public ActivityShareCheckInSuccessBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityShareCheckInSuccessBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[2]
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Clears the tag that mapBindings used to find the root, then registers this binding on
        // the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
