/*
 * Builds the cancel-reason page's binding from an inflated view tree. The static id table maps
 * each view id to a slot, mapBindings fills an array of those slots, and the private constructor
 * hands slots 1 to 10 to the base class. The layout has no variables or observed fields, so the
 * rebind cycle only toggles mDirtyFlags: invalidateAll marks it dirty and schedules a rebind, and
 * executeBindings clears it.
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
import androidx.recyclerview.widget.RecyclerView;

/**
 * Written: the data-binding compiler's class for layout fragment_cancel_single_class_reason_junior (no variables; views found by id).
 */
public class FragmentCancelSingleClassReasonJuniorBindingImpl extends FragmentCancelSingleClassReasonJuniorBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Slot numbers must match the cast order in the private constructor; slot 0 is kept for
        // the root view.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.cl_class_info, 1);
        viewIdMap.put(R.id.tv_course_name, 2);
        viewIdMap.put(R.id.tv_date, 3);
        viewIdMap.put(R.id.tv_time, 4);
        viewIdMap.put(R.id.tv_lesson_tip, 5);
        viewIdMap.put(R.id.tv_reason, 6);
        viewIdMap.put(R.id.iv_arrow, 7);
        viewIdMap.put(R.id.cl_reason_container, 8);
        viewIdMap.put(R.id.rv_reasons, 9);
        viewIdMap.put(R.id.tv_submit, 10);
    }
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Starts with every bit set, so hasPendingBindings reports true before the first
     * executeBindings, even before the constructor's invalidateAll runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentCancelSingleClassReasonJuniorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 11 is the root slot plus the ten ids in viewIdMap. includedLayouts is
        // null because no layout is included.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includedLayouts, viewIdMap));
    }

    private FragmentCancelSingleClassReasonJuniorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (ImageView) bindings[7]
            , (ConstraintLayout) bindings[8]
            , (RecyclerView) bindings[9]
            , (TextView) bindings[10]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that marks the root for mapBindings. setRootTag then stores this binding
        // on the root view so it can be looked up from the view later.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
