/*
 * Binds the variant for screens at least 600dp wide, chosen when the root's tag names
 * layout-w600dp. Of the three variants it is the one with all 16 superclass view arguments
 * non-null, since its table adds the Guideline at R.id.f as well as the LinearLayout at R.id.r,
 * giving 15 ids and a 16-slot array. Like the other variants it has no variables, so
 * executeBindings just clears mDirtyFlags.
 */
package com.obvalia.cabin.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.cabin.R;

public class JuniorCabinActivityMyCabinBindingW600dpImpl extends JuniorCabinActivityMyCabinBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.d, 1);
        sViewsWithIds.put(R.id.v, 2);
        sViewsWithIds.put(R.id.i, 3);
        sViewsWithIds.put(R.id.u, 4);
        sViewsWithIds.put(R.id.k, 5);
        // Inserting the Guideline at slot 6 shifts every later id one slot past its landscape
        // position; for example R.id.c moves from 6 to 7.
        sViewsWithIds.put(R.id.f, 6);
        sViewsWithIds.put(R.id.c, 7);
        sViewsWithIds.put(R.id.A, 8);
        sViewsWithIds.put(R.id.r, 9);
        sViewsWithIds.put(R.id.t, 10);
        sViewsWithIds.put(R.id.g, 11);
        sViewsWithIds.put(R.id.E, 12);
        sViewsWithIds.put(R.id.D, 13);
        sViewsWithIds.put(R.id.z, 14);
        sViewsWithIds.put(R.id.s, 15);
    }

    public JuniorCabinActivityMyCabinBindingW600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the root slot plus the 15 table entries.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private JuniorCabinActivityMyCabinBindingW600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass's order; the third, the Guideline from slot 6, is the
        // one the other two variants pass as null.
        super(bindingComponent, root, 0
            , (com.obvalia.cabin.CabinGoodsContainer) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.view.View) bindings[11]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[9]
            , (android.view.View) bindings[0]
            , (com.obvalia.cabin.widgets.SprayView) bindings[15]
            , (com.obvalia.talk.baseui.widgets.ViewPagerIndicator) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[13]
            , (cn.cydevex.ui.widget.ViewPagerFixed) bindings[12]
            );
        // Clears the qualifier tag on the root (slot 0) now that the variant has been chosen.
        this.cabinRoot.setTag(null);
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
        // Any nonzero flag, including the all-ones initial value, counts as pending.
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
        // The switch is empty because no fields are observed, so this always returns false.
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
