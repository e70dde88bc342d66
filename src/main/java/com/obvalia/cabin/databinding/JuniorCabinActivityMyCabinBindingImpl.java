/*
 * Binds the default variant of the cabin layout. mapBindings fills a 14-slot array, slot 0 for the
 * root and slots 1 to 13 for the ids in sViewsWithIds, and the private constructor hands those
 * views to the superclass in its fixed order, passing null for the two views this variant lacks.
 * The binding has no variables or observed fields, so executeBindings only clears the dirty flags
 * and never writes to a view.
 */
package com.obvalia.cabin.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.cabin.R;

public class JuniorCabinActivityMyCabinBindingImpl extends JuniorCabinActivityMyCabinBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; the same ids sit in different slots
        // in the other variants.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.c, 1);
        sViewsWithIds.put(R.id.d, 2);
        sViewsWithIds.put(R.id.v, 3);
        sViewsWithIds.put(R.id.i, 4);
        sViewsWithIds.put(R.id.u, 5);
        sViewsWithIds.put(R.id.k, 6);
        sViewsWithIds.put(R.id.A, 7);
        sViewsWithIds.put(R.id.t, 8);
        sViewsWithIds.put(R.id.g, 9);
        sViewsWithIds.put(R.id.E, 10);
        sViewsWithIds.put(R.id.D, 11);
        sViewsWithIds.put(R.id.z, 12);
        sViewsWithIds.put(R.id.s, 13);
    }

    public JuniorCabinActivityMyCabinBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 must equal one root slot plus the 13 table entries, so that the array mapBindings
        // returns covers every index read below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private JuniorCabinActivityMyCabinBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.obvalia.cabin.CabinGoodsContainer) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , null
            , (android.view.View) bindings[9]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , null
            , (android.view.View) bindings[0]
            , (com.obvalia.cabin.widgets.SprayView) bindings[13]
            , (com.obvalia.talk.baseui.widgets.ViewPagerIndicator) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[11]
            , (cn.cydevex.ui.widget.ViewPagerFixed) bindings[10]
            );
        // Removes the layout tag that DataBinderMapperImpl read to pick this class, before
        // setRootTag links the root to this binding.
        this.cabinRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough with no variables; it keeps hasPendingBindings true until
                // executeBindings clears it.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports success for any variable id, although nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
