/*
 * Maps two view ids to slots 1 and 2 of a 3-slot array filled by mapBindings, with the root
 * ConstraintLayout at slot 0. The indices cross: slot 2 becomes the parent's titleText and slot 1
 * its warningText, following the parent constructor's parameter order. Nothing is bound to data,
 * so the dirty flag only tracks whether the single initial pass is still pending.
 */
package com.rendavel.classroom.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.rendavel.classroom.R;

public class OnlineClassItemClassroomWarningBindingImpl extends OnlineClassItemClassroomWarningBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.n2, 1);
        sViewsWithIds.put(R.id.m2, 2);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mRootLayout;
    /**
     * Goes from -1 to 1 through the constructor's invalidateAll, then to 0 after executeBindings;
     * hasPendingBindings reports true for any nonzero value.
     */
    private long mDirtyFlags = -1L;

    public OnlineClassItemClassroomWarningBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private OnlineClassItemClassroomWarningBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Swapping these two indices would put each text into the other field, and no cast would
        // fail, because both slots hold TextViews.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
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
}
