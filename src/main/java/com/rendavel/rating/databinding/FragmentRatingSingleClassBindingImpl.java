/*
 * Finds 23 views in an inflated layout and passes them as typed references to
 * FragmentRatingSingleClassBinding, with no data variables or observed fields behind them.
 * mapBindings walks the view tree once and fills an array of 23 slots. Slot 0 is the root
 * RelativeLayout, and slots 1 through 22 come from the ids listed in sViewsWithIds. The private
 * constructor then casts each slot and hands it to the superclass in that class's parameter order.
 * Finally it tags the root with this binding and marks it dirty so a first rebind is scheduled.
 */
package com.rendavel.rating.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.rating.R;

public class FragmentRatingSingleClassBindingImpl extends FragmentRatingSingleClassBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers here must match the indexes cast in the constructor below. Slots run from 1
        // to 22, and the size of 23 passed to mapBindings leaves room for slot 0. For example,
        // R.id.c maps to 22, which becomes the NoShadowButton argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.f, 1);
        sViewsWithIds.put(R.id.J, 2);
        sViewsWithIds.put(R.id.c0, 3);
        sViewsWithIds.put(R.id.l, 4);
        sViewsWithIds.put(R.id.u, 5);
        sViewsWithIds.put(R.id.v, 6);
        sViewsWithIds.put(R.id.Z, 7);
        sViewsWithIds.put(R.id.A, 8);
        sViewsWithIds.put(R.id.H, 9);
        sViewsWithIds.put(R.id.a0, 10);
        sViewsWithIds.put(R.id.t, 11);
        sViewsWithIds.put(R.id.y, 12);
        sViewsWithIds.put(R.id.F, 13);
        sViewsWithIds.put(R.id.T, 14);
        sViewsWithIds.put(R.id.r, 15);
        sViewsWithIds.put(R.id.z, 16);
        sViewsWithIds.put(R.id.G, 17);
        sViewsWithIds.put(R.id.Y, 18);
        sViewsWithIds.put(R.id.s, 19);
        sViewsWithIds.put(R.id.h, 20);
        sViewsWithIds.put(R.id.e, 21);
        sViewsWithIds.put(R.id.c, 22);
    }

    public FragmentRatingSingleClassBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FragmentRatingSingleClassBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: slot 22 comes first and
        // slot 3 last. Reordering either list without the other would throw a ClassCastException
        // or pass the wrong view.
        super(bindingComponent, root, 0
            , (com.obvalia.talk.baseui.widgets.NoShadowButton) bindings[22]
            , (android.widget.CheckBox) bindings[21]
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[1]
            , (android.widget.EditText) bindings[20]
            , (android.widget.FrameLayout) bindings[4]
            , (cn.cydevex.ui.widget.FlowLayout) bindings[15]
            , (cn.cydevex.ui.widget.FlowLayout) bindings[19]
            , (cn.cydevex.ui.widget.FlowLayout) bindings[11]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[8]
            , (com.rendavel.rating.teacher.widgets.RatingStarView) bindings[13]
            , (com.rendavel.rating.teacher.widgets.RatingStarView) bindings[17]
            , (com.rendavel.rating.teacher.widgets.RatingStarView) bindings[9]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ScrollView) bindings[2]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[3]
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
        // Reads the flag under the same lock that invalidateAll and executeBindings hold when they
        // write it.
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
        // Nothing is bound here, so a rebind just resets the flags to zero, after which
        // hasPendingBindings returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
