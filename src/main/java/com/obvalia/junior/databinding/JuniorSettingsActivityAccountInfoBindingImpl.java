/*
 * Binds the account-info activity layout, whose only mapped view is its FrameLayout root. The
 * public constructor has mapBindings collect the root into a one-slot array, and the private one
 * stores slot 0 and marks the binding dirty. No variable or observed field exists, so a later
 * binding pass only clears that flag.
 */
package com.obvalia.junior.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.obvalia.junior.R;

/**
 * Binds junior_settings_activity_account_info: the views of JuniorSettingsActivityAccountInfo, each under its own id.
 */
public class JuniorSettingsActivityAccountInfoBindingImpl extends JuniorSettingsActivityAccountInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Left empty, so no child view gets a slot; only the root at slot 0 is mapped.
        sViewsWithIds = new SparseIntArray();
    }

    @NonNull
    private final FrameLayout mboundView0;

    /**
     * Starts at -1 so the binding counts as pending. The constructor's invalidateAll then sets it
     * to 1, and executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1L;

    public JuniorSettingsActivityAccountInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private JuniorSettingsActivityAccountInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The cast throws ClassCastException if the layout's root is not a FrameLayout.
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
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
}
