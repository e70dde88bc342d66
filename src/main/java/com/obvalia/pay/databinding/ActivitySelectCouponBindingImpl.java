/*
 * Looks up the root and two id-mapped views, casts them and passes them to
 * ActivitySelectCouponBinding. The layout binds no variables, so executeBindings only clears the
 * dirty flag that invalidateAll sets.
 */
package com.obvalia.pay.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView2;

import com.obvalia.pay.R;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public class ActivitySelectCouponBindingImpl extends ActivitySelectCouponBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // R.id.H goes to slot 1 (navigationBar) and R.id.I to slot 2 (couponList); slot 0 is the
        // root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.H, 1);
        sViewsWithIds.put(R.id.I, 2);
    }

    /**
     * -1 sets every bit, so a fresh binding reports pending bindings.
     */
    private long mDirtyFlags = -1L;

    public ActivitySelectCouponBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Uses three slots: the root plus the two mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    /**
     * The order matches the superclass parameters: slot 1 as NavigationBarNew, slot 2 as
     * QueryListView2, then slot 0 as the root RelativeLayout. If a layout change alters a widget's
     * type, these casts throw.
     */
    private ActivitySelectCouponBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (NavigationBarNew) bindings[1]
            , (QueryListView2) bindings[2]
            , (RelativeLayout) bindings[0]
            );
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
