/*
 * Binds a layout with five id-bearing views and no variables. The id table puts them in slots 1 to
 * 5 of a six-slot array, with the root in slot 0. The private constructor casts each slot into the
 * base class's fields, in field order rather than slot order. After that the binding tracks only a
 * dirty flag, which invalidateAll sets and executeBindings clears.
 */
package com.rendavel.profile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.profile.R;

public class ActivityServicerPictureBindingImpl extends ActivityServicerPictureBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1 (R.id.c0) becomes the NavigationBarNew, slot 2 (R.id.N2) the grid, slot 3
        // (R.id.p2) bottomLayout, slot 4 (R.id.i) the divider and slot 5 (R.id.g) the button.
        sViewsWithIds.put(R.id.c0, 1);
        sViewsWithIds.put(R.id.N2, 2);
        sViewsWithIds.put(R.id.p2, 3);
        sViewsWithIds.put(R.id.i, 4);
        sViewsWithIds.put(R.id.g, 5);
    }
    /**
     * The constructor's invalidateAll replaces this -1 with 1.
     */
    private long dirtyFlags = -1L;

    public ActivityServicerPictureBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root plus five mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityServicerPictureBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The button argument comes first but reads slot 5, and headerLayout receives slot 0,
        // which is the root of this layout.
        super(bindingComponent, root, 0
            , (com.obvalia.talk.baseui.widgets.NoShadowButton) bindings[5]
            , (android.view.View) bindings[4]
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[3]
            , (cn.cydevex.ui.widget.queryview.QueryGridView2) bindings[2]
            );
        // headerLayout is the root here, so this clears the root's tag before setRootTag attaches
        // this binding to it.
        this.headerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Guarded by the lock because dirtyFlags is read in hasPendingBindings and reset
                // in executeBindings.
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
        // The id is ignored and true is returned without keeping the object.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a field change never marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting to 0 ends the pending state and touches no view.
            this.dirtyFlags = 0;
        }
    }
}
