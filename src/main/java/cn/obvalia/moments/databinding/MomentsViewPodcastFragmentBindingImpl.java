/*
 * Maps the podcast screen's ConstraintLayout tree into a five-entry array in one pass, with slot 0
 * for the root and slots 1 to 4 taken from the static id table, then casts each slot to its widget
 * type for the parent. Construction ends with invalidateAll, so a rebind is pending from the
 * start. The layout binds no variables, so executeBindings only resets the dirty bit and
 * setVariable stores nothing.
 */
package cn.obvalia.moments.databinding;

import android.view.View;

import cn.obvalia.moments.R;

public class MomentsViewPodcastFragmentBindingImpl extends MomentsViewPodcastFragmentBinding  {

    // views for binding
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    private static final android.util.SparseIntArray viewIdMap;
    static {
        includedLayouts = null;
        viewIdMap = new android.util.SparseIntArray();
        viewIdMap.put(R.id.S, 1);
        viewIdMap.put(R.id.a0, 2);
        viewIdMap.put(R.id.P, 3);
        viewIdMap.put(R.id.F0, 4);
    }

    public MomentsViewPodcastFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap));
    }
    private MomentsViewPodcastFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's field order, not slot order: the LinearLayout is slot 3
        // and the TextView slot 4, so any change to the table must be mirrored here or the casts
        // fail at runtime.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[3]
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[1]
            , (cn.cydevex.ui.widget.queryview.QueryListView) bindings[2]
            , (android.widget.TextView) bindings[4]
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
            // Any nonzero value, here only bit 0x1, means bindings are still waiting for
            // executeBindings.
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
