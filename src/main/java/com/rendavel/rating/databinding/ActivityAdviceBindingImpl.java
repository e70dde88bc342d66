/*
 * Builds the remark layout's binding. The static table maps each view id to a slot, and the
 * constructor has mapBindings fill a fifteen-slot array from the inflated tree, passes slots 1 to
 * 14 up to ActivityAdviceBinding, then marks the binding dirty. With no variables and no observed
 * fields, the dirty flag is the only state: invalidateAll sets it, executeBindings clears it and
 * hasPendingBindings reports it.
 */
package com.rendavel.rating.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.rating.R;

public class ActivityAdviceBindingImpl extends ActivityAdviceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers start at 1 because mapBindings keeps slot 0 for the root; each id must
        // appear once and stay below 15, the array size given in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.a, 1);
        sViewsWithIds.put(R.id.b, 2);
        sViewsWithIds.put(R.id.c, 3);
        sViewsWithIds.put(R.id.d, 4);
        sViewsWithIds.put(R.id.e, 5);
        sViewsWithIds.put(R.id.g, 6);
        sViewsWithIds.put(R.id.i, 7);
        sViewsWithIds.put(R.id.j, 8);
        sViewsWithIds.put(R.id.k, 9);
        sViewsWithIds.put(R.id.m, 10);
        sViewsWithIds.put(R.id.n, 11);
        sViewsWithIds.put(R.id.o, 12);
        sViewsWithIds.put(R.id.p, 13);
        sViewsWithIds.put(R.id.r, 14);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public ActivityAdviceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityAdviceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.obvalia.talk.baseui.widgets.NoShadowButton) bindings[1]
            , (android.widget.CheckBox) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (com.rendavel.rating.teacher.widgets.RatingStarView) bindings[13]
            , (android.widget.RelativeLayout) bindings[14]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the root's tag once mapBindings has read it; setRootTag then records this binding
        // on the root so it can be looked up from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used, so 0x1 marks everything dirty. Trace: the field starts at
                // -1, this sets 1, requestRebind later runs executeBindings, which sets 0, and
                // hasPendingBindings turns false.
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
        // Returns true for every id and stores nothing, since the layout declares no variable to
        // receive it.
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
