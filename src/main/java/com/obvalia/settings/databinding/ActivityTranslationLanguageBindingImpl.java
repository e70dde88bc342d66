/*
 * Wraps the translation-language screen's root FrameLayout in a binding that maps no views by id
 * and holds no variables, so its work is limited to tracking whether a rebind is pending.
 */
package com.obvalia.settings.databinding;

import android.view.View;

import com.obvalia.settings.R;

/**
 * The binding of layout activity_translation_language (written: the data-binding compiler makes it, and the tree lacks it);
 * it has no variables.
 */
public class ActivityTranslationLanguageBindingImpl extends ActivityTranslationLanguageBinding {
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No ids are listed, so the tree walk fills only index 0 with the root.
        sViewsWithIds = new android.util.SparseIntArray();
    }
    private final android.widget.FrameLayout rootLayout;

    public ActivityTranslationLanguageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, sViewsWithIds));
    }

    private ActivityTranslationLanguageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The cast requires a FrameLayout root; any other root type throws ClassCastException.
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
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
        // Nothing is observed, so no field change ever marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag under the lock lets hasPendingBindings report false once the
            // scheduled rebind has run.
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
