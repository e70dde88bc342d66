/*
 * Builds the cancel-account binding from one walk of the inflated tree, which fills seven view
 * slots plus the root. It keeps a dirty flag that invalidateAll sets and executeBindings clears,
 * since the layout binds no expressions.
 */
package com.obvalia.settings.databinding;

import android.view.View;

import com.obvalia.settings.R;

/**
 * The binding of layout activity_cancel_account (written: the data-binding compiler makes it, and the tree lacks it);
 * it has no variables.
 */
public class ActivityCancelAccountBindingImpl extends ActivityCancelAccountBinding {
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id maps to its index in the array that mapBindings fills, and index 0 is the root,
        // so R.id.f goes to index 1 and R.id.q to index 7, matching the casts in the private
        // constructor.
        sViewsWithIds.put(R.id.f, 1);
        sViewsWithIds.put(R.id.i, 2);
        sViewsWithIds.put(R.id.j, 3);
        sViewsWithIds.put(R.id.k, 4);
        sViewsWithIds.put(R.id.l, 5);
        sViewsWithIds.put(R.id.m, 6);
        sViewsWithIds.put(R.id.q, 7);
    }
    private final android.widget.LinearLayout rootLayout;

    public ActivityCancelAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 8 covers the root plus the seven mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private ActivityCancelAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[7]);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Drops the tag that the tree walk read from the root, and setRootTag then links the root
        // view back to this binding.
        this.rootLayout.setTag(null);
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

    /**
     * This initializer runs when super(...) returns, before the constructor body, so the
     * constructor's invalidateAll replaces the all-ones value with 1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
