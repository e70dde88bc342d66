/*
 * Collects the views of a layout rooted at a FrameLayout and binds no data to them. The
 * constructor has mapBindings fill a 10-slot array, passes nine typed views to the base class and
 * calls invalidateAll. invalidateAll sets the single dirty bit and executeBindings only clears it,
 * so hasPendingBindings turns false after the first pass and no view is ever written.
 */
package com.obvalia.junior.starcoin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.junior.starcoin.R;

public class JuniorStartcoinDialogPrizeBindingImpl extends JuniorStartcoinDialogPrizeBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;

        // All nine child views are listed here, filling slots 1 to 9, since none of them receives
        // a bound value; slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.Q, 1);
        sViewsWithIds.put(R.id.P, 2);
        sViewsWithIds.put(R.id.i, 3);
        sViewsWithIds.put(R.id.m, 4);
        sViewsWithIds.put(R.id.k, 5);
        sViewsWithIds.put(R.id.l, 6);
        sViewsWithIds.put(R.id.M, 7);
        sViewsWithIds.put(R.id.N, 8);
        sViewsWithIds.put(R.id.K, 9);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public JuniorStartcoinDialogPrizeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is one root slot plus the nine listed views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private JuniorStartcoinDialogPrizeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (com.airbnb.lottie.LottieAnimationView) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit, and the flag mapping below gives it no variable.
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
            // Every variable id is reported as set, and the value is not stored.
            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the bit is the whole pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
