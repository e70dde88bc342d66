/*
 * Binds the junior servicer profile layout. The constructor maps the inflated tree into a one-slot
 * array, hands slot 0 to the base as rootLayout and requests a first pass. There are no variables
 * or observable fields, so a binding pass just clears the dirty flag.
 */
package cn.obvalia.talk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityServicerProfileJuniorBindingImpl extends ActivityServicerProfileJuniorBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Without an id table, mapBindings only fills slot 0 with the root view.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    public ActivityServicerProfileJuniorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ActivityServicerProfileJuniorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[0]
        );
        // Clears the root's layout tag first, then setRootTag attaches this binding to the root
        // view so it can be found from there.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * All bits are set at first, then invalidateAll sets 1 during construction. executeBindings
     * returns it to 0, which is the only state hasPendingBindings treats as idle.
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
        // Accepts every variable id by returning true, without storing the value.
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
        // No observable fields are registered, so this always reports no change.
        return false;
    }
}
