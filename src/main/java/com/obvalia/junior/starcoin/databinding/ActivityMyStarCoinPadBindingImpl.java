/*
 * Binding for the default activity_my_star_coin_pad layout. It gets the navigation bar and the pad
 * star coin view and passes null for the back icon, content layout and count text. No expressions
 * are bound, so the dirty flag only records whether a rebind is still pending.
 */
package com.obvalia.junior.starcoin.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.obvalia.junior.starcoin.BR;
import com.obvalia.junior.starcoin.R;

public class ActivityMyStarCoinPadBindingImpl extends ActivityMyStarCoinPadBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The star coin view is found by the id star_coin_view and cast to StarCoinPadView, so the
        // layout must hold that type under that id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.navigation_bar, 1);
        sViewsWithIds.put(R.id.star_coin_view, 2);
    }
    private long mDirtyFlags = -1L;
    private final android.widget.LinearLayout mboundView0;

    public ActivityMyStarCoinPadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array size 3 covers the root plus the two views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityMyStarCoinPadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no observable fields are watched.
        super(bindingComponent, root, 0
            , null
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[1]
            , null
            , (com.obvalia.junior.starcoin.view.StarCoinPadView) bindings[2]
            , null
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the layout tag on the root comes before setRootTag, which attaches this binding
        // to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // invalidateAll sets the dirty flag and requests the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2L is the only flag bit used; any nonzero value reads as pending in
                // hasPendingBindings.
                mDirtyFlags = 0x2L;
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

    /**
     * Only BR.dataListVariable (10) is accepted; any other id, such as BR.stateVariable, returns
     * false and changes nothing.
     */
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.dataListVariable == variableId) {
            setDataList((java.util.List) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDataList(java.util.List DataList) {
        // The list is stored without setting a dirty flag or calling requestRebind, so setting it
        // does not schedule executeBindings.
        this.mDataList = DataList;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are registered, so no change notice ever leads to a rebind.
        return false;
    }
    @Override
    protected void executeBindings() {
        // No expressions are bound; only the dirty flags are cleared.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
