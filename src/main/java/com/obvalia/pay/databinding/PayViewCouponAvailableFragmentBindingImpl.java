/*
 * Builds the available-coupon binding. mapBindings collects the root and five views with ids into
 * six slots, and the private constructor casts slots 1 to 5 into navigationBar, listView,
 * emptyView, exchangeButton and shareButton. A single dirty flag then tracks whether a pass is
 * pending.
 */
package com.obvalia.pay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.pay.R;

/**
 * Binding of pay_view_coupon_available_fragment, which the module's mapper creates (written: the tree lacks it). The root is
 * slot 0 and each view the fragment reads has a slot of its own.
 */
public class PayViewCouponAvailableFragmentBindingImpl extends PayViewCouponAvailableFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The slot numbers must match the casts below; list_view at 2 is the only one cast to
        // QueryListView2.
        sViewsWithIds.put(R.id.navigation_bar, 1);
        sViewsWithIds.put(R.id.list_view, 2);
        sViewsWithIds.put(R.id.empty_view, 3);
        sViewsWithIds.put(R.id.exchange_button, 4);
        sViewsWithIds.put(R.id.share_button, 5);
    }

    /**
     * The flag is -1 at first, then 0x1 once the constructor's invalidateAll runs, and both count
     * as pending.
     */
    private long mDirtyFlags = -1L;

    public PayViewCouponAvailableFragmentBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private PayViewCouponAvailableFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[1]
            , (cn.cydevex.ui.widget.queryview.QueryListView2) bindings[2]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[5]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Requests the first pass, which writes no view data and only clears the flag.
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
        // No variables are declared, so any id returns true without effect.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so clearing the flag under the lock is the whole pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
