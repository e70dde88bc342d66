/*
 * Generated binding for a layout with no variables. It maps twelve view ids to array slots, lets
 * `mapBindings` fill the slots from the inflated tree, and passes each slot to the base class cast
 * to its view type. This type mix includes a `Group` and a nested `ConstraintLayout`. A dirty flag
 * records whether bindings are pending; `invalidateAll` sets it and `executeBindings` clears it,
 * writing nothing to the views.
 */
package com.rendavel.classroom.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.rendavel.classroom.R;

public class OnlineClassRoomUserViewTSBindingImpl extends OnlineClassRoomUserViewTSBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to the slot `mapBindings` fills for it. Slot 0 holds the root, so indices
        // run from 1 to 12 with no gaps.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.t0, 1);
        sViewsWithIds.put(R.id.b0, 2);
        sViewsWithIds.put(R.id.k2, 3);
        sViewsWithIds.put(R.id.u2, 4);
        sViewsWithIds.put(R.id.q0, 5);
        sViewsWithIds.put(R.id.e2, 6);
        sViewsWithIds.put(R.id.F2, 7);
        sViewsWithIds.put(R.id.x0, 8);
        sViewsWithIds.put(R.id.k0, 9);
        sViewsWithIds.put(R.id.W, 10);
        sViewsWithIds.put(R.id.m0, 11);
        sViewsWithIds.put(R.id.h0, 12);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public OnlineClassRoomUserViewTSBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: one root slot plus the twelve ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private OnlineClassRoomUserViewTSBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match the base constructor's parameter order. For example, slot
        // 10 (id `W`) is the first argument, slot 1 (id `t0`) is cast to `Group`, and slot 4 (id
        // `u2`) is cast to `ConstraintLayout`.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[5]
            , (androidx.constraintlayout.widget.Group) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.view.View) bindings[7]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Drops the tag used during mapping so `setRootTag` can attach this binding to the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 marks a full rebind as pending, and `requestRebind` schedules it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so every id is accepted and the value is ignored.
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
            // Nothing to bind, so executing only resets the flag to zero.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
