/*
 * Concrete binding for the appointment big card. mapBindings fills a 21-slot array: slot 0 holds
 * the root FrameLayout, and slots 1 to 20 hold the views listed in sViewsWithIds. The private
 * constructor casts those slots into the parent's view parameters. With no variables and no
 * expressions, its one dirty flag only tracks whether the first binding pass is pending.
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

public class ViewAppointmentBigCardBindingImpl extends ViewAppointmentBigCardBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot numbers are array indexes, not argument order: constrainCourseContent in slot 5 is
        // the super call's first argument, and tvUnitTitle in slot 4 is its last.
        sViewsWithIds.put(R.id.rlCardContainer, 1);
        sViewsWithIds.put(R.id.relativeLastCourse, 2);
        sViewsWithIds.put(R.id.frameCourseWareContainer, 3);
        sViewsWithIds.put(R.id.tvUnitTitle, 4);
        sViewsWithIds.put(R.id.constrainCourseContent, 5);
        sViewsWithIds.put(R.id.imgCourseWare, 6);
        sViewsWithIds.put(R.id.ivCourseBorder, 7);
        sViewsWithIds.put(R.id.ivLookAll, 8);
        sViewsWithIds.put(R.id.tvCourseTitle, 9);
        sViewsWithIds.put(R.id.flAvatarContainer, 10);
        sViewsWithIds.put(R.id.imgAvatar, 11);
        sViewsWithIds.put(R.id.tvTeacherName, 12);
        sViewsWithIds.put(R.id.rlRgihtMessage, 13);
        sViewsWithIds.put(R.id.textAppointmentTimeTitle, 14);
        sViewsWithIds.put(R.id.textCancelAppointment, 15);
        sViewsWithIds.put(R.id.textAppointmentTime, 16);
        sViewsWithIds.put(R.id.llButtons, 17);
        sViewsWithIds.put(R.id.textPreview, 18);
        sViewsWithIds.put(R.id.llEnter, 19);
        sViewsWithIds.put(R.id.textEnter, 20);
    }
    // views
    @NonNull
    private final FrameLayout rootLayout;
    private long mDirtyFlags = -1L;

    public ViewAppointmentBigCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the root slot plus the 20 ids above; a new mapped view needs a new slot number and
        // a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private ViewAppointmentBigCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view's real type in the layout or construction throws
        // ClassCastException, and the order must follow the parent constructor's parameters.
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
                , (android.widget.LinearLayout) bindings[10]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
                , (android.widget.ImageView) bindings[11]
                , (com.obvalia.talk.baseui.widgets.CornerImageView) bindings[6]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.LinearLayout) bindings[17]
                , (android.widget.LinearLayout) bindings[19]
                , (android.widget.RelativeLayout) bindings[2]
                , (android.widget.LinearLayout) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[14]
                , (android.widget.ImageView) bindings[15]
                , (android.widget.TextView) bindings[20]
                , (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[4]
        );
        // The root comes from slot 0, outside the super call; its tag is cleared and replaced by
        // the binding's root tag.
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with 0x1 and schedules the first pass.
        invalidateAll();
    }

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
        // Only resets the flag, so after the first pass hasPendingBindings stays false until
        // invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered, so this never requests a rebind.
        return false;
    }
}
