/*
 * Binds a layout with three id-bearing views and no variables. Static ids choose slots 1 to 3 and
 * the root takes slot 0. The private constructor casts each slot into the base class's fields,
 * stores this binding on the root and marks itself dirty. Only the dirty flag changes after that:
 * invalidateAll raises it and executeBindings clears it.
 */
package com.rendavel.profile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.profile.R;

public class ActivityServicerListBindingImpl extends ActivityServicerListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // R.id.n0 takes slot 1, which is cast to QueryGridView2; R.id.c0 (slot 2) is the
        // NavigationBarNew; R.id.e1 (slot 3) is the TextView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.n0, 1);
        sViewsWithIds.put(R.id.c0, 2);
        sViewsWithIds.put(R.id.e1, 3);
    }
    /**
     * -1 lasts only until invalidateAll in the constructor sets it to 1.
     */
    private long dirtyFlags = -1L;

    public ActivityServicerListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots cover the root and the three mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityServicerListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The navigation bar comes first in the base class's field order even though it sits in
        // slot 2, so the arguments are not in slot order.
        super(bindingComponent, root, 0
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[2]
            , (cn.cydevex.ui.widget.queryview.QueryGridView2) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Starting dirty lets the first rebind pass run executeBindings once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variable id is accepted, although the layout has no variables to hold.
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
            // With no expressions, resetting the flag is the whole binding pass.
            this.dirtyFlags = 0;
        }
    }
}
