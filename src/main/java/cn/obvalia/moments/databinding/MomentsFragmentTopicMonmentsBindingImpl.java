/*
 * Binds a layout with a RelativeLayout root to a navigation bar, a QueryListView and a plain View,
 * each found by id through a static id-to-slot table. The constructor walks the view tree once
 * into a four-slot array, hands slots 1 to 3 to the abstract parent's fields, then marks
 * everything dirty. The layout has no variables and no observed fields, so a rebind only clears
 * the dirty flag and the class mainly serves as typed view lookup.
 */
package cn.obvalia.moments.databinding;

import android.view.View;

import cn.obvalia.moments.R;

public class MomentsFragmentTopicMonmentsBindingImpl extends MomentsFragmentTopicMonmentsBinding  {

    // views for binding
    private final android.widget.RelativeLayout rootLayout;

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    private static final android.util.SparseIntArray viewIdMap;
    static {
        includedLayouts = null;
        // Slot 0 is kept for the root and the ids below take slots 1 to 3, which is why
        // mapBindings is asked for 4 entries.
        viewIdMap = new android.util.SparseIntArray();
        viewIdMap.put(R.id.S, 1);
        viewIdMap.put(R.id.a0, 2);
        viewIdMap.put(R.id.b2, 3);
    }

    public MomentsFragmentTopicMonmentsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap));
    }
    private MomentsFragmentTopicMonmentsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[1]
            , (cn.cydevex.ui.widget.queryview.QueryListView) bindings[2]
            , (android.view.View) bindings[3]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the single dirty bit and requests a rebind, so hasPendingBindings reports true
        // until executeBindings has run.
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
