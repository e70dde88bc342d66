/*
 * Collects the root and eight id-mapped views of a layout into a 9-slot array, casts them and
 * passes them to ActivityTransferBinding in its parameter order. There are no variables or
 * observed fields, so the binding cycle only sets and clears mDirtyFlags.
 */
package com.obvalia.pay.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.pay.R;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public class ActivityTransferBindingImpl extends ActivityTransferBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The mapped ids take slots 1 to 8, and slot 0 is the root. R.id.H takes slot 1 here, the
        // same id that the select-coupon binding maps to its navigation bar.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.H, 1);
        sViewsWithIds.put(R.id.r0, 2);
        sViewsWithIds.put(R.id.r, 3);
        sViewsWithIds.put(R.id.o0, 4);
        sViewsWithIds.put(R.id.T, 5);
        sViewsWithIds.put(R.id.p0, 6);
        sViewsWithIds.put(R.id.x0, 7);
        sViewsWithIds.put(R.id.t0, 8);
    }

    /**
     * Every bit stays set until the constructor's invalidateAll narrows the flags to 1.
     */
    private long mDirtyFlags = -1L;

    public ActivityTransferBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Uses nine slots: the highest mapped index, 8, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    /**
     * Slots map to fields by position. Slot 3 (R.id.r) becomes amountInput as an EditText, slot 5
     * labelText and slot 4 valueText. Slot 6 becomes payeeFrame, 8 submitFrame, 7 confirmFrame,
     * and slot 2 contentLayout.
     */
    private ActivityTransferBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (EditText) bindings[3]
            , (NavigationBarNew) bindings[1]
            , (RelativeLayout) bindings[0]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (FrameLayout) bindings[6]
            , (RelativeLayout) bindings[2]
            , (FrameLayout) bindings[8]
            , (FrameLayout) bindings[7]
            );
        // Drops the lookup tag from the root and registers this binding on the root view.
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
