/*
 * Binds the app-language list fragment: one tree walk puts the root at index 0, the navigation bar
 * at 1 and the list at 2. The constructor hands the last two to the parent class, and no data is
 * bound.
 */
package com.obvalia.settings.databinding;

import android.view.View;

import com.obvalia.settings.R;

/**
 * The binding of layout fragment_change_language (written: the data-binding compiler makes it, and the tree lacks it);
 * it has no variables.
 */
public class FragmentChangeLanguageBindingImpl extends FragmentChangeLanguageBinding {
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // These indices must match the casts in the private constructor: navigation_bar at 1 and
        // recycler_view at 2.
        sViewsWithIds.put(R.id.navigation_bar, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
    }
    private final android.widget.LinearLayout rootLayout;

    public FragmentChangeLanguageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 3 is the root plus the two mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private FragmentChangeLanguageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]);
        // Requires a LinearLayout root, or the cast throws.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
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
        // No variables exist, so any id is refused with false.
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
     * Its all-ones start is replaced by 1 in the constructor.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
