/*
 * Collects six views into an array by id, casts each into the matching field of the base class,
 * and tracks a single dirty flag. No variables or observable fields exist, so setVariable stores
 * nothing and onFieldChange never asks for a rebind. invalidateAll sets the flag and
 * executeBindings clears it, and both guard it with this object's lock.
 */
package com.rendavel.main.junior.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rendavel.main.junior.R;
import com.obvalia.talk.baseui.widgets.NoScrollViewPager;

public class ActivityJuniorMainBindingImpl extends ActivityJuniorMainBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        includedLayouts = null;
        // Slots index the mapBindings array: R.id.a gives slot 1 (bottomNavigation), R.id.i slot 2
        // (viewPager), R.id.c slot 3 (icon), R.id.d slot 4 (tabContainer) and R.id.g slot 5
        // (titleText).
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.a, 1);
        viewIdMap.put(R.id.i, 2);
        viewIdMap.put(R.id.c, 3);
        viewIdMap.put(R.id.d, 4);
        viewIdMap.put(R.id.g, 5);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityJuniorMainBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        // Size 6 is the root in slot 0 plus the five mapped ids; a smaller size would leave no
        // room for slot 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap));
    }
    private ActivityJuniorMainBindingImpl(DataBindingComponent bindingComponent, View root
        , Object[] bindings) {
        // Each cast throws ClassCastException if the view found for that slot is of another type.
        super(bindingComponent, root, 0
            , (BottomNavigationView) bindings[1]
            , (ImageView) bindings[3]
            , (LinearLayout) bindings[4]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[5]
            , (NoScrollViewPager) bindings[2]
            );
        // rootLayout is the slot 0 view; its tag is cleared, then setRootTag stores this binding
        // on root.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
