/*
 * Builds the grow-up header binding. mapBindings walks the ConstraintLayout root once into a
 * two-entry array, with slot 0 for the root and slot 1 for the banner id in the static table, and
 * the private constructor passes the banner up to the parent. Only a dirty bit is tracked:
 * invalidateAll sets it and requests a rebind, and executeBindings just clears it because nothing
 * is bound.
 */
package cn.obvalia.moments.databinding;

import android.view.View;

import cn.obvalia.moments.R;

public class MomentsViewHeaderGrowupMomentsBindingImpl extends MomentsViewHeaderGrowupMomentsBinding  {

    // views for binding
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    private static final android.util.SparseIntArray viewIdMap;
    static {
        includedLayouts = null;
        viewIdMap = new android.util.SparseIntArray();
        viewIdMap.put(R.id.c, 1);
    }

    public MomentsViewHeaderGrowupMomentsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 2 must stay one more than the highest slot in viewIdMap; adding an id means
        // raising it, or the array has no room for the new view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includedLayouts, viewIdMap));
    }
    private MomentsViewHeaderGrowupMomentsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.obvalia.baselogic.banner.ShadowedBannerView) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, Object variable) {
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
