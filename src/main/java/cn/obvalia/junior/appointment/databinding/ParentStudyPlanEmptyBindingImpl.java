/*
 * Binds a layout whose only mapped view is the root FrameLayout. mapBindings fills a single slot,
 * the constructor keeps it, and each rebind after invalidateAll only resets the dirty flag.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.obvalia.junior.appointment.R;

/**
 * Written: the data-binding compiler's class for layout parent_study_plan_empty (the empty study plan; no variables; the root only).
 */
public class ParentStudyPlanEmptyBindingImpl extends ParentStudyPlanEmptyBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // No id table is passed to mapBindings, and its one slot holds the root.
        viewIdMap = null;
    }

    @NonNull
    private final android.widget.FrameLayout rootLayout;
    /**
     * Every bit is set at first; the constructor's invalidateAll lowers it to 1 before any bind
     * runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ParentStudyPlanEmptyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includedLayouts, viewIdMap));
    }

    private ParentStudyPlanEmptyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // The root's tag is cleared, then setRootTag attaches this binding to the root view.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id although nothing is stored, so a caller setting a variable sees
        // it accepted.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no views to bind, so executing only resets the flags.
            mDirtyFlags = 0;
        }
    }
}
