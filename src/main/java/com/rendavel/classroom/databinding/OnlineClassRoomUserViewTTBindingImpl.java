/*
 * Generated binding for a layout with no variables. Ten view ids are mapped to array slots,
 * `mapBindings` fills the slots from the inflated tree, and each slot is cast and passed to the
 * base class in constructor order. The types passed are a `Group`, four image views, three text
 * views and two plain views. A dirty flag tracks pending bindings: it starts all ones,
 * `invalidateAll` sets it to 1 and `executeBindings` resets it to zero, writing nothing to the
 * views.
 */
package com.rendavel.classroom.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.rendavel.classroom.R;

public class OnlineClassRoomUserViewTTBindingImpl extends OnlineClassRoomUserViewTTBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 10 are assigned here; slot 0 belongs to the root layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.J1, 1);
        sViewsWithIds.put(R.id.p2, 2);
        sViewsWithIds.put(R.id.k2, 3);
        sViewsWithIds.put(R.id.i0, 4);
        sViewsWithIds.put(R.id.l2, 5);
        sViewsWithIds.put(R.id.z0, 6);
        sViewsWithIds.put(R.id.x0, 7);
        sViewsWithIds.put(R.id.G, 8);
        sViewsWithIds.put(R.id.G2, 9);
        sViewsWithIds.put(R.id.B0, 10);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public OnlineClassRoomUserViewTTBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots: the root plus the ten ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private OnlineClassRoomUserViewTTBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order here must match the base constructor. For example, slot 8 (id `G`) is passed
        // first as a `Group`, and slots 2 and 9 are passed as plain views.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Group) bindings[8]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[9]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the mapping tag on the root before `setRootTag` stores this binding there.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Marks a rebind as pending; `hasPendingBindings` checks the same flag under the
                // same lock.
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
        // No variables means there is nothing to set on the views; only the pending flag is reset.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
