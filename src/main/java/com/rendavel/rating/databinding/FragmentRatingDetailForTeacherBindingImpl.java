/*
 * Finds the views of an inflated layout and hands the navigation bar and query list to
 * FragmentRatingDetailForTeacherBinding, keeping the root RelativeLayout in a private field of its
 * own. mapBindings fills a three-slot array from the root at slot 0 plus the two ids below. The
 * constructor then tags the root with this binding and marks it dirty. A rebind only clears the
 * dirty flag, since there are no variables or observed fields.
 */
package com.rendavel.rating.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.rendavel.rating.R;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public class FragmentRatingDetailForTeacherBindingImpl extends FragmentRatingDetailForTeacherBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.C, 1);
        sViewsWithIds.put(R.id.E, 2);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public FragmentRatingDetailForTeacherBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentRatingDetailForTeacherBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (NavigationBarNew) bindings[1]
            , (QueryListView) bindings[2]
            );
        // Slot 0 holds the root, whose id is not in sViewsWithIds; its tag is cleared once mapping
        // is done.
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x1, the one bit this binding uses, which replaces the all-ones
                // starting value so a rebind is still pending.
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
