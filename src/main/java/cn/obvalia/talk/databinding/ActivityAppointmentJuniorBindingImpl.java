/*
 * Binds the junior appointment layout. The constructor maps the inflated tree into a one-slot
 * array, hands slot 0 to the base as the root layout and schedules a first pass. There are no
 * variables or observable fields, so a binding pass only clears the dirty flag.
 */
package cn.obvalia.talk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityAppointmentJuniorBindingImpl extends ActivityAppointmentJuniorBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id map, mapBindings collects only the root view, into slot 0.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    public ActivityAppointmentJuniorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ActivityAppointmentJuniorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[0]
        );
        // The layout tag is cleared before setRootTag stores this binding on the root view, where
        // it can be looked up from that view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Starts with all bits set. invalidateAll in the constructor narrows it to 1, and
     * executeBindings resets it to 0 so hasPendingBindings turns false.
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
        boolean variableSet = true;

        // No variable ids are recognised, and true is returned for every id without storing
        // anything.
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
        return false;
    }
}
