/*
 * Finds the root and the 26 views listed in sViewsWithIds, casts each to its widget type and
 * passes them to the ActivityRechargeBinding constructor. The same dirty-flag cycle applies:
 * invalidateAll marks the binding dirty and requests a rebind, and executeBindings only clears the
 * flag, because there are no variables or observed fields.
 */
package com.obvalia.pay.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.pay.R;
import com.obvalia.pay.pay.InputLabel;
import com.obvalia.pay.pay.SelectLabel;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.NoShadowButton;

public class ActivityRechargeBindingImpl extends ActivityRechargeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so the
        // ids take slots 1 to 26, one slot each.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.L, 1);
        sViewsWithIds.put(R.id.O, 2);
        sViewsWithIds.put(R.id.P, 3);
        sViewsWithIds.put(R.id.M, 4);
        sViewsWithIds.put(R.id.K, 5);
        sViewsWithIds.put(R.id.N, 6);
        sViewsWithIds.put(R.id.l0, 7);
        sViewsWithIds.put(R.id.c0, 8);
        sViewsWithIds.put(R.id.t0, 9);
        sViewsWithIds.put(R.id.C, 10);
        sViewsWithIds.put(R.id.n0, 11);
        sViewsWithIds.put(R.id.B, 12);
        sViewsWithIds.put(R.id.p0, 13);
        sViewsWithIds.put(R.id.A, 14);
        sViewsWithIds.put(R.id.m0, 15);
        sViewsWithIds.put(R.id.z, 16);
        sViewsWithIds.put(R.id.x0, 17);
        sViewsWithIds.put(R.id.E, 18);
        sViewsWithIds.put(R.id.D, 19);
        sViewsWithIds.put(R.id.h, 20);
        sViewsWithIds.put(R.id.Y, 21);
        sViewsWithIds.put(R.id.v0, 22);
        sViewsWithIds.put(R.id.j0, 23);
        sViewsWithIds.put(R.id.X, 24);
        sViewsWithIds.put(R.id.g, 25);
        sViewsWithIds.put(R.id.H, 26);
    }

    /**
     * Every bit is set at creation, so hasPendingBindings returns true until executeBindings first
     * runs.
     */
    private long mDirtyFlags = -1L;

    public ActivityRechargeBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Uses 27 slots, one more than the highest index (26) in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    /**
     * Arguments follow the superclass parameter order, not slot order. The first is slot 25 (id
     * R.id.g) cast to NoShadowButton, and slot 0, the root RelativeLayout, comes tenth. Each cast
     * must match the widget at that slot in the layout, or construction throws ClassCastException.
     */
    private ActivityRechargeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (NoShadowButton) bindings[25]
            , (NoShadowButton) bindings[20]
            , (ImageView) bindings[16]
            , (ImageView) bindings[14]
            , (ImageView) bindings[12]
            , (ImageView) bindings[10]
            , (ImageView) bindings[19]
            , (ImageView) bindings[18]
            , (NavigationBarNew) bindings[26]
            , (RelativeLayout) bindings[0]
            , (SelectLabel) bindings[5]
            , (SelectLabel) bindings[1]
            , (SelectLabel) bindings[4]
            , (InputLabel) bindings[6]
            , (SelectLabel) bindings[2]
            , (SelectLabel) bindings[3]
            , (TextView) bindings[15]
            , (TextView) bindings[24]
            , (TextView) bindings[21]
            , (TextView) bindings[8]
            , (TextView) bindings[11]
            , (TextView) bindings[23]
            , (TextView) bindings[7]
            , (ConstraintLayout) bindings[13]
            , (ConstraintLayout) bindings[9]
            , (LinearLayout) bindings[22]
            , (ConstraintLayout) bindings[17]
            );
        // Clears the tag that the lookup matched on the root, then records this binding on it.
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
