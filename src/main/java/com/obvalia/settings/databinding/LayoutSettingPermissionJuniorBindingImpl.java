/*
 * Resolves the six views of a LinearLayout-rooted layout that binds no variables. The constructor
 * clears the root's binding tag and schedules one pass, and that pass only resets the dirty flag;
 * setVariable and onFieldChange do no work.
 */
package com.obvalia.settings.databinding;

import android.view.View;

import com.obvalia.settings.R;

public class LayoutSettingPermissionJuniorBindingImpl extends LayoutSettingPermissionJuniorBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 1 is the navigation bar and slots 2 to 6 are the five text views in constructor
        // order. With slot 0 as the root, this matches the size of 7 passed to mapBindings.
        sViewsWithIds.put(R.id.b, 1);
        sViewsWithIds.put(R.id.L0, 2);
        sViewsWithIds.put(R.id.M0, 3);
        sViewsWithIds.put(R.id.N0, 4);
        sViewsWithIds.put(R.id.O0, 5);
        sViewsWithIds.put(R.id.P0, 6);
    }
    // views
    private final android.widget.LinearLayout rootLayout;

    public LayoutSettingPermissionJuniorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LayoutSettingPermissionJuniorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        // The root LinearLayout is kept only in this subclass, since the base class declares no
        // field for it.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag, and it marks the single pending pass.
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
    public boolean setVariable(int variableId, Object variable)  {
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
            // Clearing the flag alone ends the pass, because no view property here depends on
            // data.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
