/*
 * Binds the official-course teacher-selection layout. The constructor maps the inflated tree into
 * a single slot, casts slot 0 to ConstraintLayout for the base constructor and then schedules a
 * first pass. With no variables or observable fields, executing bindings only resets the dirty
 * flag.
 */
package cn.obvalia.talk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityOfficialCourseSelectTeacherNewBindingImpl extends ActivityOfficialCourseSelectTeacherNewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No view ids are mapped, so the one-slot array passed to mapBindings holds just the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    public ActivityOfficialCourseSelectTeacherNewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ActivityOfficialCourseSelectTeacherNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        );
        // The layout tag on the root is cleared before setRootTag records this binding on that
        // same view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Starts as all bits set, becomes 1 when the constructor calls invalidateAll, and drops to 0
     * after executeBindings. Any nonzero value makes hasPendingBindings return true.
     */
    private long dirtyFlags = (long) -1;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = (long) 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != (long) 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is answered with true, and nothing is kept.
        boolean variableSet = true;

        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = (long) 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // With zero local fields nothing is observed, so a change is never reported.
        return false;
    }
}
