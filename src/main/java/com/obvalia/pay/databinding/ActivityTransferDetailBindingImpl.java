/*
 * Wraps the inflated transfer-detail view tree so that six views can be reached as typed fields,
 * with nothing bound into them. The public constructor has mapBindings walk the tree into a
 * six-slot array, and the private constructor casts each slot to its field type. After that only
 * one dirty flag changes: invalidateAll sets it, hasPendingBindings reads it and executeBindings
 * clears it.
 */
package com.obvalia.pay.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.pay.R;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

/**
 * Binding of the transfer's detail (written: the module's mapper creates it, and the tree lacks it).
 * Five ids plus the root at slot 0 make 6 slots.
 */
public class ActivityTransferDetailBindingImpl extends ActivityTransferDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The slot numbers here must match the indices cast in the private constructor; a mismatch
        // fails there with a ClassCastException or hands a field the wrong view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.b, 1);
        sViewsWithIds.put(R.id.H, 2);
        sViewsWithIds.put(R.id.b0, 3);
        sViewsWithIds.put(R.id.T, 4);
        sViewsWithIds.put(R.id.X, 5);
    }

    /**
     * This is non-zero from the start, so the binding reports pending work before any pass has
     * run.
     */
    private long mDirtyFlags = -1L;

    public ActivityTransferDetailBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityTransferDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (NavigationBarNew) bindings[2]
            , (RelativeLayout) bindings[0]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            );
        // Clears rootLayout's view tag once the tree is mapped; setRootTag then puts this binding
        // on the root.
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
            // Nothing is bound here, so a pass only clears the flag, and it stays clear until the
            // next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
