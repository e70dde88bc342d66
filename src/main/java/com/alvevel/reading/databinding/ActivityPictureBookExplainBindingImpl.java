/*
 * Finds the layout's views with mapBindings into three slots. The root RelativeLayout in slot 0
 * becomes contentLayout, and R.id.k and R.id.o in slots 1 and 2 become the navigation bar and grid
 * view. No variables or observed fields exist, so a rebind only clears the dirty flag.
 */
package com.alvevel.reading.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryGridView;

import com.alvevel.reading.R;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public class ActivityPictureBookExplainBindingImpl extends ActivityPictureBookExplainBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its index in the bindings array; index 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.k, 1);
        sViewsWithIds.put(R.id.o, 2);
    }

    /**
     * Starts with all bits set, so bindings are pending until the first executeBindings clears it.
     */
    private long dirtyFlags = -1;

    public ActivityPictureBookExplainBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ActivityPictureBookExplainBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 0, (NavigationBarNew) bindings[1], (QueryGridView) bindings[2],
                (RelativeLayout) bindings[0]);
        // Clears the tag on the root view, which is also contentLayout, after mapping.
        contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any variable id is accepted and ignored.
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
