/*
 * Concrete binding in which six view ids map to slots 1 through 6 of a 7-slot array filled by
 * mapBindings, and slot 0 holds the root ConstraintLayout kept in mRootLayout. The private
 * constructor passes one LinearLayout and five TextViews to the parent. It reads them in the
 * parent's parameter order, which differs from slot order, so each cast index must match the id
 * table. No data is bound, so the dirty flag only marks whether the first pass has run.
 */
package com.rendavel.classroom.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.rendavel.classroom.R;

public class OnlineClassDialogTeacherAbsentBindingImpl extends OnlineClassDialogTeacherAbsentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each slot number here must stay aligned with a bindings[] index in the constructor; for
        // example, the id put at slot 4 is the one cast to LinearLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.Q1, 1);
        sViewsWithIds.put(R.id.O1, 2);
        sViewsWithIds.put(R.id.P1, 3);
        sViewsWithIds.put(R.id.E0, 4);
        sViewsWithIds.put(R.id.M1, 5);
        sViewsWithIds.put(R.id.N1, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mRootLayout;
    /**
     * Holds -1 before the constructor finishes; invalidateAll then sets it to 1 and
     * executeBindings sets it to 0.
     */
    private long mDirtyFlags = -1L;

    public OnlineClassDialogTeacherAbsentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private OnlineClassDialogTeacherAbsentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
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
                // Marking the flag dirty and then calling requestRebind schedules executeBindings,
                // which clears the flag again.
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
