package com.obvalia.settings.databinding;

import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.obvalia.settings.R;

/**
 * The binding of layout activity_universal (written: the data-binding compiler makes it, and the tree
 * lacks it): its two included permission lists are bound by their own bindings; it has no variables.
 */
public class ActivityUniversalBindingImpl extends ActivityUniversalBinding {

    public ActivityUniversalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0,
                (LayoutSettingPermissionJuniorBinding) DataBindingUtil.bind(root.findViewById(R.id.junior_permission_binding), bindingComponent),
                (LayoutSettingPermissionServiceBinding) DataBindingUtil.bind(root.findViewById(R.id.service_permission_binding), bindingComponent));
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
