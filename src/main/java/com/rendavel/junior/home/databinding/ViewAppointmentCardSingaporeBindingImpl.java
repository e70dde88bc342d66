/*
 * Concrete binding for the Singapore appointment card view. Thirteen ids map to slots 1 to 13, and
 * the root takes slot 0. mapBindings fills a 14-slot array, and the private constructor casts each
 * slot, from ConstraintLayout to TextView, then passes them to
 * ViewAppointmentCardSingaporeBinding. There are no variables or observed fields, so the only
 * state is the dirty flag.
 */
package com.rendavel.junior.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.junior.home.R;

public class ViewAppointmentCardSingaporeBindingImpl extends ViewAppointmentCardSingaporeBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // For example, imgTopRightPhoto takes slot 1 and is passed on cast as ImageView. The order
        // of the casts, not this table, decides which base parameter each view fills.
        sViewsWithIds.put(R.id.imgTopRightPhoto, 1);
        sViewsWithIds.put(R.id.imgCancelAppointment, 2);
        sViewsWithIds.put(R.id.tvAppointmentTime, 3);
        sViewsWithIds.put(R.id.imvTeacherAvatar, 4);
        sViewsWithIds.put(R.id.tvUnitTitle, 5);
        sViewsWithIds.put(R.id.tvCourseTitle, 6);
        sViewsWithIds.put(R.id.llButtons, 7);
        sViewsWithIds.put(R.id.textLeftButton, 8);
        sViewsWithIds.put(R.id.textRightButton, 9);
        sViewsWithIds.put(R.id.dividerLine, 10);
        sViewsWithIds.put(R.id.flTrialFeedBackContainer, 11);
        sViewsWithIds.put(R.id.imvStudentAvatar, 12);
        sViewsWithIds.put(R.id.tvFeedback, 13);
    }

    public ViewAppointmentCardSingaporeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Uses 14 slots: the thirteen table ids plus the root at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ViewAppointmentCardSingaporeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local-field count, so no observable fields are registered.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[10]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[5]
            );
        // The root, passed from slot 0 as ConstraintLayout, loses its layout tag; setRootTag then
        // ties this binding to it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One dirty bit marks a pending rebind, and executeBindings clears it.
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
            // Returns true for any id without storing anything.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever triggers a rebind.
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
