/*
 * Binding for the landscape activity_my_star_coin layout. It gets the content layout, count text,
 * back icon and star coin view by id, and passes null only for the navigation bar. No expressions
 * are bound, so the dirty flag only records whether a rebind is pending, and setting the list
 * stores it without starting a rebind.
 */
package com.obvalia.junior.starcoin.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.obvalia.junior.starcoin.BR;

public class ActivityMyStarCoinBindingLandImpl extends ActivityMyStarCoinBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The slot numbers fix the positions that the private constructor reads, e.g. the back
        // icon in slot 3 and the star coin view in slot 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.obvalia.junior.starcoin.R.id.content_layout, 1);
        sViewsWithIds.put(com.obvalia.junior.starcoin.R.id.coin_count_text, 2);
        sViewsWithIds.put(com.obvalia.junior.starcoin.R.id.back_icon, 3);
        sViewsWithIds.put(com.obvalia.junior.starcoin.R.id.star_coin_view, 4);
    }
    private long mDirtyFlags = -1L;
    private final android.widget.LinearLayout mboundView0;

    public ActivityMyStarCoinBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array size 5 covers the root in slot 0 plus the four views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityMyStarCoinBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order (back icon, navigation bar, content
        // layout, star coin view, count text), so the slot indexes appear out of order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , null
            , (android.widget.RelativeLayout) bindings[1]
            , (com.obvalia.junior.starcoin.view.StarCoinView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the layout tag on the root comes before setRootTag, which attaches this binding
        // to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts with the dirty flag set and requests the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero flag reads as pending; executeBindings resets it to 0.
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
     * Returns true only for BR.dataListVariable (10); any other id returns false.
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
        // The list is stored without marking the binding dirty, so no rebind follows.
        this.mDataList = DataList;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so a field change never asks for a rebind.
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
