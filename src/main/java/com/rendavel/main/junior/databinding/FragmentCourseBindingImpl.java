/*
 * Collects the views of a ConstraintLayout-rooted layout into a three-slot array by id. It hands
 * the pager and indicator to the base class and keeps the root in a private field. Only a dirty
 * flag is tracked: the constructor sets it through invalidateAll, hasPendingBindings reports it,
 * and executeBindings clears it without touching any view.
 */
package com.rendavel.main.junior.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.rendavel.main.junior.R;
import com.obvalia.talk.baseui.widgets.NoScrollViewPager;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;

public class FragmentCourseBindingImpl extends FragmentCourseBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        includedLayouts = null;
        // R.id.j fills slot 1, cast to ViewPagerIndicator, and R.id.i fills slot 2, cast to
        // NoScrollViewPager; the base constructor takes them pager first, so bindings[2] is passed
        // before bindings[1].
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.j, 1);
        viewIdMap.put(R.id.i, 2);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentCourseBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        // Size 3 is the root in slot 0 plus the two mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap));
    }
    private FragmentCourseBindingImpl(DataBindingComponent bindingComponent, View root
        , Object[] bindings) {
        super(bindingComponent, root, 0
            , (NoScrollViewPager) bindings[2]
            , (ViewPagerIndicator) bindings[1]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is ever set; requestRebind then schedules executeBindings, which
                // resets the flag to 0.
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
        // No variables are held, so the id and value are not stored and every call answers true.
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
