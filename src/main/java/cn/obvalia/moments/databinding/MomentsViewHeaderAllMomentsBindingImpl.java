/*
 * Fills the all-moments header binding from a ConstraintLayout root. mapBindings walks the tree
 * once into a four-entry array, using the static table to place each id in a slot, and the private
 * constructor casts those slots into the parent's typed fields. The dirty bit is set at
 * construction and cleared by executeBindings, which binds nothing else because the layout
 * declares no variables or observable fields.
 */
package cn.obvalia.moments.databinding;

import android.view.View;

import cn.obvalia.moments.R;

public class MomentsViewHeaderAllMomentsBindingImpl extends MomentsViewHeaderAllMomentsBinding  {

    // views for binding
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    private static final android.util.SparseIntArray viewIdMap;
    static {
        includedLayouts = null;
        viewIdMap = new android.util.SparseIntArray();
        viewIdMap.put(R.id.c, 1);
        viewIdMap.put(R.id.d2, 2);
        viewIdMap.put(R.id.R0, 3);
    }

    public MomentsViewHeaderAllMomentsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap));
    }
    private MomentsViewHeaderAllMomentsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from argument order: the TextView is slot 3 and the plain View slot
        // 2, matching R.id.R0 and R.id.d2 in the table above.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is cleared after mapping, and setRootTag then tags the root with this
        // binding so the binding can be found again from the view.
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
