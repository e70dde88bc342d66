/*
 * Resolves the six views of the fixed-class cancel guide page by id and wires them into the base
 * class. The static viewIdMap assigns slots 1 to 6, mapBindings fills a seven-element array from
 * the root, and the constructor casts each slot to its view type, so the table and the casts must
 * stay in step. Rebinding does no view work: invalidateAll flags the binding dirty and schedules a
 * pass, and executeBindings just clears the flag.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.obvalia.junior.appointment.R;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Written: the data-binding compiler's class for layout fragment_guide_cancel_fixed_class (no variables; views found by id).
 */
public class FragmentGuideCancelFixedClassBindingImpl extends FragmentGuideCancelFixedClassBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.card_layout, 1);
        viewIdMap.put(R.id.avatar_image, 2);
        viewIdMap.put(R.id.course_name_text, 3);
        viewIdMap.put(R.id.fixed_time_text, 4);
        viewIdMap.put(R.id.study_plan_button, 5);
        viewIdMap.put(R.id.back_button, 6);
    }
    @NonNull
    private final LinearLayout rootLayout;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentGuideCancelFixedClassBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are seven slots: the root at 0 plus six ids. A view id that is absent from the
        // layout leaves its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includedLayouts, viewIdMap));
    }

    private FragmentGuideCancelFixedClassBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[1]
            , (ImageView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (ImageView) bindings[6]
            );
        // Slot 0 is the root view itself, cast to LinearLayout. A different root type in the
        // layout would throw ClassCastException here.
        this.rootLayout = (LinearLayout) bindings[0];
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable objects are registered (the local field count is 0), so there is never a
        // field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
