/*
 * Finds five views by id, casts them into the base class fields and keeps one dirty flag for
 * rebinding. The constructor collects the views, tags the root with this binding and calls
 * invalidateAll, which sets the flag and requests a rebind. executeBindings then only clears the
 * flag, because the binding has no variables or observable fields to apply.
 */
package com.rendavel.main.junior.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rendavel.main.junior.R;
import com.obvalia.talk.baseui.widgets.NoScrollViewPager;

public class FragmentJuniorMainBindingImpl extends FragmentJuniorMainBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        includedLayouts = null;
        // R.id.a fills slot 1 (bottomNavigation), R.id.i slot 2 (viewPager), R.id.d slot 3
        // (tabContainer) and R.id.g slot 4 (titleText); slot 0 is the root.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.a, 1);
        viewIdMap.put(R.id.i, 2);
        viewIdMap.put(R.id.d, 3);
        viewIdMap.put(R.id.g, 4);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentJuniorMainBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        // Size 5 is the root plus four mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap));
    }
    private FragmentJuniorMainBindingImpl(DataBindingComponent bindingComponent, View root
        , Object[] bindings) {
        super(bindingComponent, root, 0
            , (BottomNavigationView) bindings[1]
            , (LinearLayout) bindings[3]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[4]
            , (NoScrollViewPager) bindings[2]
            );
        // rootLayout is the slot 0 view; after its tag is cleared, setRootTag stores this binding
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
            // Any nonzero flag, including the all-ones start value, counts as pending.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
