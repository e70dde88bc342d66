/*
 * Binds the permission-service settings layout, which has no data expressions, so binding only
 * tracks whether a rebind is pending. The constructor maps the inflated tree into a five-slot
 * array, passes the navigation bar and three text views to the parent, and marks the binding
 * dirty. invalidateAll sets the shared dirty-flag word under the instance lock, executeBindings
 * clears it, and hasPendingBindings reads it.
 */
package com.obvalia.settings.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.settings.R;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public class LayoutSettingPermissionServiceBindingImpl extends LayoutSettingPermissionServiceBinding {

    /**
     * There are no included layouts, so mapBindings resolves every slot from the root and the id
     * table below.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nav_bar, 1);
        sViewsWithIds.put(R.id.text_first_permission, 2);
        sViewsWithIds.put(R.id.text_second_permission, 3);
        sViewsWithIds.put(R.id.text_third_permission, 4);
    }
    private final LinearLayout rootLayout;

    public LayoutSettingPermissionServiceBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Slot 0 is the root view and slots 1 to 4 come from the id table, so the array size is 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutSettingPermissionServiceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked. The texts follow the slots mapped above:
        // first, second and third permission.
        super(bindingComponent, root, 0
            , (NavigationBarNew) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value means a rebind is pending until executeBindings sets it back
                // to 0.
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
        // Any variable id is accepted and nothing is stored, since the constructor tracks no
        // observable fields and executeBindings reads nothing.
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
