/*
 * Binds the largest layout in this package: 41 id-bearing views and no variables. The id table
 * gives each view a slot from 1 to 41, and mapBindings fills a 42-slot array from the inflated
 * tree with the root in slot 0. The private constructor casts every slot into the base class's
 * fields in the order that class declares them. Afterwards the binding tracks only a dirty flag:
 * invalidateAll sets it and asks for a rebind, executeBindings clears it.
 */
package com.rendavel.profile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.profile.R;

public class ActivityServicerProfileBindingImpl extends ActivityServicerProfileBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 41 are used once each. Adding an id means giving it the next slot, raising
        // the count passed to mapBindings and casting the new slot in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.a, 1);
        sViewsWithIds.put(R.id.D, 2);
        sViewsWithIds.put(R.id.g2, 3);
        sViewsWithIds.put(R.id.s1, 4);
        sViewsWithIds.put(R.id.h2, 5);
        sViewsWithIds.put(R.id.g0, 6);
        sViewsWithIds.put(R.id.K1, 7);
        sViewsWithIds.put(R.id.e2, 8);
        sViewsWithIds.put(R.id.v1, 9);
        sViewsWithIds.put(R.id.Q, 10);
        sViewsWithIds.put(R.id.K, 11);
        sViewsWithIds.put(R.id.I1, 12);
        sViewsWithIds.put(R.id.y1, 13);
        sViewsWithIds.put(R.id.z1, 14);
        sViewsWithIds.put(R.id.a2, 15);
        sViewsWithIds.put(R.id.E2, 16);
        sViewsWithIds.put(R.id.N1, 17);
        sViewsWithIds.put(R.id.O1, 18);
        sViewsWithIds.put(R.id.K2, 19);
        sViewsWithIds.put(R.id.r2, 20);
        sViewsWithIds.put(R.id.u1, 21);
        sViewsWithIds.put(R.id.F2, 22);
        sViewsWithIds.put(R.id.U1, 23);
        sViewsWithIds.put(R.id.c1, 24);
        sViewsWithIds.put(R.id.u, 25);
        sViewsWithIds.put(R.id.P2, 26);
        sViewsWithIds.put(R.id.d0, 27);
        sViewsWithIds.put(R.id.I2, 28);
        sViewsWithIds.put(R.id.x, 29);
        sViewsWithIds.put(R.id.E1, 30);
        sViewsWithIds.put(R.id.M, 31);
        sViewsWithIds.put(R.id.F, 32);
        sViewsWithIds.put(R.id.H, 33);
        sViewsWithIds.put(R.id.G, 34);
        sViewsWithIds.put(R.id.B, 35);
        sViewsWithIds.put(R.id.c2, 36);
        sViewsWithIds.put(R.id.k2, 37);
        sViewsWithIds.put(R.id.S1, 38);
        sViewsWithIds.put(R.id.l2, 39);
        sViewsWithIds.put(R.id.k1, 40);
        sViewsWithIds.put(R.id.b2, 41);
    }
    /**
     * Holds -1 only until the constructor's invalidateAll sets 1; 0 afterwards means nothing
     * pending.
     */
    private long dirtyFlags = -1L;

    public ActivityServicerProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 42 is the root slot plus the 41 mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds));
    }
    private ActivityServicerProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow field order rather than slot order. For example, the second argument is
        // slot 25 (R.id.u), cast to ViewPagerIndicator, and the last is slot 26 (R.id.P2), cast to
        // ViewPagerFixed. Slot 8 (R.id.e2) becomes a StatusView and slot 19 (R.id.K2) a plain
        // View. If any located view's class differs from its cast, construction throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (com.obvalia.talk.baseui.widgets.ViewPagerIndicator) bindings[25]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.TextView) bindings[10]
            , (android.view.View) bindings[27]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.appcompat.widget.Toolbar) bindings[24]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[36]
            , (com.obvalia.baselogic.widgets.StatusView) bindings[8]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.FrameLayout) bindings[39]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[28]
            , (android.view.View) bindings[19]
            , (cn.cydevex.ui.widget.ViewPagerFixed) bindings[26]
            );
        // Slot 0, the root, is the rootLayout field; its own tag is cleared first, then setRootTag
        // stores this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Beginning dirty makes the first rebind pass run executeBindings and clear the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        // requestRebind is called after the lock is released, so the scheduling step runs without
        // holding this binding's monitor.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                // Only the zero check matters; no individual bits are read because no variables
                // are tracked.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts any id and returns true, but keeps nothing, because the layout has no variables.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change notification can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The whole binding pass is this reset; no view property is written.
            this.dirtyFlags = 0;
        }
    }
}
