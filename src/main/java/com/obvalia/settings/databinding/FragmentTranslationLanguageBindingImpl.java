/*
 * Resolves the three views of a layout that declares no binding variables or expressions, so each
 * binding pass only resets the dirty flag. The constructor maps the views, clears the root's
 * binding tag, attaches the binding to the root and schedules one pass.
 */
package com.obvalia.settings.databinding;

import android.view.View;

import com.obvalia.settings.R;

public class FragmentTranslationLanguageBindingImpl extends FragmentTranslationLanguageBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 and 2 come from these ids and slot 0 is the root, which gives the array size of
        // 3 passed to mapBindings.
        sViewsWithIds.put(R.id.n, 1);
        sViewsWithIds.put(R.id.m, 2);
    }

    public FragmentTranslationLanguageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentTranslationLanguageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is cast to the list view and slot 1 to the navigation bar; swapping the indices
        // would make the casts fail at construction.
        super(bindingComponent, root, 0
            , (android.widget.ListView) bindings[2]
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag, and it marks a full pass as pending.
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
        // Nothing is bound here, so clearing the flag is enough for hasPendingBindings to return
        // false afterwards.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
