/*
 * Builds the recharge binding from an inflated tree. mapBindings walks the views into an 18-slot
 * array, and the private constructor casts slots 1 to 17 into the seventeen base-class fields. The
 * binding then tracks only whether a pass is pending. It has no variables or observable fields, so
 * a pass clears the flag and changes no view.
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
 * Binding of fragment_recharge, which the module's mapper creates (written: the tree lacks it). The root is
 * slot 0 and each view the fragment reads has a slot of its own.
 */
public class FragmentRechargeBindingImpl extends FragmentRechargeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids get slots 1 to 17 in the same order as the casts below; for example, sl_custom at 12
        // is cast to InputLabel, while sl_option_1 to sl_option_5 at 7 to 11 are cast to
        // SelectLabel.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nav_bar, 1);
        sViewsWithIds.put(R.id.tv_notice, 2);
        sViewsWithIds.put(R.id.vg_activity, 3);
        sViewsWithIds.put(R.id.tv_activity_title, 4);
        sViewsWithIds.put(R.id.tv_activity_description, 5);
        sViewsWithIds.put(R.id.btn_activity_action, 6);
        sViewsWithIds.put(R.id.sl_option_1, 7);
        sViewsWithIds.put(R.id.sl_option_2, 8);
        sViewsWithIds.put(R.id.sl_option_3, 9);
        sViewsWithIds.put(R.id.sl_option_4, 10);
        sViewsWithIds.put(R.id.sl_option_5, 11);
        sViewsWithIds.put(R.id.sl_custom, 12);
        sViewsWithIds.put(R.id.tv_reward_hint, 13);
        sViewsWithIds.put(R.id.btn_wechat, 14);
        sViewsWithIds.put(R.id.btn_alipay, 15);
        sViewsWithIds.put(R.id.btn_paypal, 16);
        sViewsWithIds.put(R.id.btn_more_payment, 17);
    }

    /**
     * The flag is non-zero from construction, so hasPendingBindings is true before the first pass.
     */
    private long mDirtyFlags = -1L;

    public FragmentRechargeBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 18 slots: the root at 0 and seventeen ids. Adding an id means growing this
        // size and the cast list together.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private FragmentRechargeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (com.obvalia.pay.pay.SelectLabel) bindings[7]
            , (com.obvalia.pay.pay.SelectLabel) bindings[8]
            , (com.obvalia.pay.pay.SelectLabel) bindings[9]
            , (com.obvalia.pay.pay.SelectLabel) bindings[10]
            , (com.obvalia.pay.pay.SelectLabel) bindings[11]
            , (com.obvalia.pay.pay.InputLabel) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[17]
            );
        ((View) bindings[0]).setTag(null);
        // Puts this binding on the root view after the root's mapping tag has been cleared.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // This is requested after the flag is set, so the scheduled pass finds work pending.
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
        // Accepts any variable id and stores nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false, since no field is observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass; until invalidateAll runs again,
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
}
