/*
 * Maps fifteen id-bearing child views and the root of a layout into the fields of its abstract
 * binding, and keeps one dirty flag that tracks whether a rebind is pending. The constructor
 * builds a 16-slot view array with mapBindings and hands slots 1 to 15 to the superclass. It then
 * marks the binding dirty and requests a rebind. executeBindings only clears the flag, because no
 * variables or observable fields are bound.
 */
package com.obvalia.wallet.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.obvalia.wallet.R;

public class ViewHeaderTeacherWalletBindingImpl extends ViewHeaderTeacherWalletBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id maps to a slot in the bindings array. For example, viewId27 lands in slot 1,
        // which the constructor passes as the first TextView, and viewId43 lands in slot 3, which
        // is passed as a LinearLayout.
        sViewsWithIds.put(R.id.viewId27, 1);
        sViewsWithIds.put(R.id.viewId9, 2);
        sViewsWithIds.put(R.id.viewId43, 3);
        sViewsWithIds.put(R.id.viewId11, 4);
        sViewsWithIds.put(R.id.viewId6, 5);
        sViewsWithIds.put(R.id.viewId7, 6);
        sViewsWithIds.put(R.id.viewId5, 7);
        sViewsWithIds.put(R.id.viewId3, 8);
        sViewsWithIds.put(R.id.viewId8, 9);
        sViewsWithIds.put(R.id.viewId4, 10);
        sViewsWithIds.put(R.id.viewId13, 11);
        sViewsWithIds.put(R.id.viewId67, 12);
        sViewsWithIds.put(R.id.viewId33, 13);
        sViewsWithIds.put(R.id.viewId37, 14);
        sViewsWithIds.put(R.id.viewId12, 15);
    }
    // views
    private final android.widget.RelativeLayout mboundView0;

    public ViewHeaderTeacherWalletBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 16 is the array size: slot 0 holds the root, and slots 1 to 15 are filled from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ViewHeaderTeacherWalletBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[11]
            );
        // Slot 0 is the root RelativeLayout. Its tag is cleared, and setRootTag then links this
        // binding to root so the binding can be found from the view.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Value 1 means a rebind is owed. The field's all-ones initializer runs before the
                // constructor body, so the constructor's call here narrows it to 1.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Stores nothing and returns true for any id.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed to super is 0, so no field change ever triggers a rebind.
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
