/*
 * Binds the landscape variant of the cabin layout, selected when the root's tag names layout-land.
 * Its table registers 14 ids, one more than the default variant because R.id.r is present here, so
 * mapBindings fills 15 slots and only the Guideline argument is passed as null. invalidateAll,
 * hasPendingBindings and executeBindings handle the single dirty bit just as in the default
 * variant, with no view ever written.
 */
package com.obvalia.cabin.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.cabin.R;

public class JuniorCabinActivityMyCabinBindingLandImpl extends JuniorCabinActivityMyCabinBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot order follows this variant's table; for example R.id.c is slot 6 here but slot 1 in
        // the default variant.
        sViewsWithIds.put(R.id.d, 1);
        sViewsWithIds.put(R.id.v, 2);
        sViewsWithIds.put(R.id.i, 3);
        sViewsWithIds.put(R.id.u, 4);
        sViewsWithIds.put(R.id.k, 5);
        sViewsWithIds.put(R.id.c, 6);
        sViewsWithIds.put(R.id.A, 7);
        sViewsWithIds.put(R.id.r, 8);
        sViewsWithIds.put(R.id.t, 9);
        sViewsWithIds.put(R.id.g, 10);
        sViewsWithIds.put(R.id.E, 11);
        sViewsWithIds.put(R.id.D, 12);
        sViewsWithIds.put(R.id.z, 13);
        sViewsWithIds.put(R.id.s, 14);
    }

    public JuniorCabinActivityMyCabinBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the root slot plus the 14 entries above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private JuniorCabinActivityMyCabinBindingLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments keep the superclass's order, so the CabinGoodsContainer comes from slot 6 and
        // the LinearLayout at R.id.r from slot 8.
        super(bindingComponent, root, 0
            , (com.obvalia.cabin.CabinGoodsContainer) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , null
            , (android.view.View) bindings[10]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[8]
            , (android.view.View) bindings[0]
            , (com.obvalia.cabin.widgets.SprayView) bindings[14]
            , (com.obvalia.talk.baseui.widgets.ViewPagerIndicator) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[12]
            , (cn.cydevex.ui.widget.ViewPagerFixed) bindings[11]
            );
        // The root view is slot 0, so cabinRoot is the root; its variant tag is cleared before
        // setRootTag.
        this.cabinRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules the pass whose executeBindings resets the flag to 0.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields are registered, so no change ever marks the binding dirty.
        switch (localFieldId) {
        }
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
