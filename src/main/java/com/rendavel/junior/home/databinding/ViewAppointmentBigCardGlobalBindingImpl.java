/*
 * Concrete binding for the global appointment card. mapBindings fills a 24-slot array: slot 0
 * holds the root FrameLayout, and slots 1 to 23 hold the views listed in sViewsWithIds. The
 * private constructor casts each slot into the parent constructor's alphabetical parameter order.
 * With no variables and no expressions, the dirty flag only marks the pending first pass, and
 * executeBindings only resets it.
 */
package com.rendavel.junior.home.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.junior.home.R;

public class ViewAppointmentBigCardGlobalBindingImpl extends ViewAppointmentBigCardGlobalBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots are numbered apart from the argument order: clUnAppointment sits in slot 13 but is
        // the first argument, rlCardContainer in slot 1 is the twelfth, and viewDivider in slot 5
        // is the last.
        sViewsWithIds.put(R.id.rlCardContainer, 1);
        sViewsWithIds.put(R.id.relativeLastCourse, 2);
        sViewsWithIds.put(R.id.textAppointmentTime, 3);
        sViewsWithIds.put(R.id.textCancelAppointment, 4);
        sViewsWithIds.put(R.id.viewDivider, 5);
        sViewsWithIds.put(R.id.imgCourseWare, 6);
        sViewsWithIds.put(R.id.tvUnitTitle, 7);
        sViewsWithIds.put(R.id.tvCourseTitle, 8);
        sViewsWithIds.put(R.id.llButtons, 9);
        sViewsWithIds.put(R.id.textPreview, 10);
        sViewsWithIds.put(R.id.llEnter, 11);
        sViewsWithIds.put(R.id.textEnter, 12);
        sViewsWithIds.put(R.id.clUnAppointment, 13);
        sViewsWithIds.put(R.id.ivUnAppointment, 14);
        sViewsWithIds.put(R.id.tvUnAppointment, 15);
        sViewsWithIds.put(R.id.tvAppointment, 16);
        sViewsWithIds.put(R.id.frameCourseWareContainer, 17);
        sViewsWithIds.put(R.id.flAvatarContainer, 18);
        sViewsWithIds.put(R.id.tvTeacherName, 19);
        sViewsWithIds.put(R.id.textAppointmentTimeTitle, 20);
        sViewsWithIds.put(R.id.imgAvatar, 21);
        sViewsWithIds.put(R.id.ivLookAll, 22);
        sViewsWithIds.put(R.id.ivCourseBorder, 23);
    }
    // views
    @NonNull
    private final FrameLayout rootLayout;
    private long mDirtyFlags = -1L;

    public ViewAppointmentBigCardGlobalBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is one root slot plus the 23 ids above; the count must exceed the highest slot
        // number.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }

    private ViewAppointmentBigCardGlobalBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // All 23 views are handed over; each cast must match the layout's view type or
        // construction throws ClassCastException.
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
                , (android.widget.LinearLayout) bindings[18]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
                , (android.widget.ImageView) bindings[21]
                , (com.obvalia.talk.baseui.widgets.CornerImageView) bindings[6]
                , (android.widget.ImageView) bindings[23]
                , (android.widget.ImageView) bindings[22]
                , (android.widget.ImageView) bindings[14]
                , (android.widget.LinearLayout) bindings[9]
                , (android.widget.LinearLayout) bindings[11]
                , (android.widget.RelativeLayout) bindings[2]
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[20]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[19]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[7]
                , (android.view.View) bindings[5]
        );
        // The root is the only view taken from the array outside the super call; its tag is
        // cleared and replaced by the binding's root tag.
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Overwrites the initial -1 with 0x1 and schedules the first pass.
        invalidateAll();
    }

    /**
     * True only before the first pass or after a later invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any id is reported as set, and the value is dropped.
        return true;
    }

    @Override
    protected void executeBindings() {
        // No view depends on data, so the pass just clears the flag.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this never asks for a rebind.
        return false;
    }
}
