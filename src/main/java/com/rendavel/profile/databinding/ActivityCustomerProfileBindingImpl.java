/*
 * Binds a layout that has 32 id-bearing views and no variables. A static table pairs each view id
 * with a slot index. mapBindings fills a 33-slot array from the inflated tree, with the root in
 * slot 0, and the private constructor casts each slot to the matching typed field of the base
 * class. Since nothing is bound, the dirty flag is the only state: invalidateAll raises it and
 * requests a rebind, executeBindings lowers it again, and after that hasPendingBindings reports
 * false.
 */
package com.rendavel.profile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.profile.R;

public class ActivityCustomerProfileBindingImpl extends ActivityCustomerProfileBinding {

    /**
     * Null tells mapBindings the layout pulls in no included layouts that need bindings of their
     * own.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots run from 1 to 32 with no gaps, and slot 0 is kept for the root. The size passed to
        // mapBindings must therefore be one more than the highest slot here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.a, 1);
        sViewsWithIds.put(R.id.D, 2);
        sViewsWithIds.put(R.id.g2, 3);
        sViewsWithIds.put(R.id.s1, 4);
        sViewsWithIds.put(R.id.h2, 5);
        sViewsWithIds.put(R.id.g0, 6);
        sViewsWithIds.put(R.id.K1, 7);
        sViewsWithIds.put(R.id.Q, 8);
        sViewsWithIds.put(R.id.y1, 9);
        sViewsWithIds.put(R.id.D2, 10);
        sViewsWithIds.put(R.id.L, 11);
        sViewsWithIds.put(R.id.R1, 12);
        sViewsWithIds.put(R.id.E2, 13);
        sViewsWithIds.put(R.id.m2, 14);
        sViewsWithIds.put(R.id.o1, 15);
        sViewsWithIds.put(R.id.p1, 16);
        sViewsWithIds.put(R.id.r2, 17);
        sViewsWithIds.put(R.id.u1, 18);
        sViewsWithIds.put(R.id.B2, 19);
        sViewsWithIds.put(R.id.M1, 20);
        sViewsWithIds.put(R.id.c1, 21);
        sViewsWithIds.put(R.id.M2, 22);
        sViewsWithIds.put(R.id.L2, 23);
        sViewsWithIds.put(R.id.d0, 24);
        sViewsWithIds.put(R.id.I2, 25);
        sViewsWithIds.put(R.id.x, 26);
        sViewsWithIds.put(R.id.E1, 27);
        sViewsWithIds.put(R.id.B, 28);
        sViewsWithIds.put(R.id.x2, 29);
        sViewsWithIds.put(R.id.J, 30);
        sViewsWithIds.put(R.id.l1, 31);
        sViewsWithIds.put(R.id.P, 32);
    }
    /**
     * Starts at -1 (all bits set), but the constructor's invalidateAll replaces it with 1 before
     * any read. The value 0 means no binding work is pending.
     */
    private long dirtyFlags = -1L;

    public ActivityCustomerProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 33 is the root plus the 32 mapped ids. For example, the view found under R.id.a lands in
        // bindings[1] and is cast to AppBarLayout in the next constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private ActivityCustomerProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base class's field order, not slot order. So slot 26 is passed
        // second, and slot 0, the root, is passed as the RelativeLayout. A slot whose view has a
        // different class fails here with ClassCastException during inflation.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[24]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.appcompat.widget.Toolbar) bindings[21]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[25]
            , (cn.cydevex.ui.widget.ViewPagerFixed) bindings[23]
            , (com.obvalia.talk.baseui.widgets.ViewPagerIndicator) bindings[22]
            );
        // Clears the root view's own tag; setRootTag then stores this binding on the root so it
        // can be fetched back from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the new binding dirty so the first rebind pass runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards dirtyFlags because invalidation and execution may happen on different
        // threads.
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, so both the initial 1 and a later invalidateAll
            // report true.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, yet every id is reported as accepted and the passed
        // object is simply dropped.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flag; there are no expressions, so nothing is written into the
            // views.
            this.dirtyFlags = 0;
        }
    }
}
