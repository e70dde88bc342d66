/*
 * Builds the binding for the abnormal-reason layout. mapBindings walks the root and fills a
 * 13-slot array, with slot 0 for the tagged root and slots 1 to 12 for the ids in sViewsWithIds.
 * The private constructor casts those slots into the parent constructor. No variables or observed
 * fields exist, so the dirty flag only tracks a pending rebind, and executeBindings clears it
 * without touching views.
 */
package com.rendavel.teacher.afterclass.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.list.GridViewInScrollView;

import com.rendavel.teacher.afterclass.R;
import com.obvalia.talk.baseui.widgets.NavigationBar;
import com.obvalia.talk.baseui.widgets.NoShadowButton;

public class ActivityAbnormalReasonBindingImpl extends ActivityAbnormalReasonBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // A slot number is its index in the bindings array, so bnConfirm at 12 is read from
        // bindings[12] below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.navBar, 1);
        sViewsWithIds.put(R.id.content, 2);
        sViewsWithIds.put(R.id.vgTitle, 3);
        sViewsWithIds.put(R.id.imvAvatar, 4);
        sViewsWithIds.put(R.id.tvName, 5);
        sViewsWithIds.put(R.id.tvTime, 6);
        sViewsWithIds.put(R.id.tvQuestion, 7);
        sViewsWithIds.put(R.id.divider, 8);
        sViewsWithIds.put(R.id.etReason, 9);
        sViewsWithIds.put(R.id.gvPhotos, 10);
        sViewsWithIds.put(R.id.tvPrompt, 11);
        sViewsWithIds.put(R.id.bnConfirm, 12);
    }

    public ActivityAbnormalReasonBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is one more than the highest slot, 12, because slot 0 holds the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityAbnormalReasonBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (NoShadowButton) bindings[12]
            , (RelativeLayout) bindings[2]
            , (View) bindings[8]
            , (EditText) bindings[9]
            , (GridViewInScrollView) bindings[10]
            , (ImageView) bindings[4]
            , (NavigationBar) bindings[1]
            , (RelativeLayout) bindings[0]
            , (TextView) bindings[5]
            , (TextView) bindings[11]
            , (TextView) bindings[7]
            , (TextView) bindings[6]
            , (RelativeLayout) bindings[3]
            );
        // Clears the layout tag that mapBindings matched on, then setRootTag attaches this binding
        // to the root; invalidateAll comes last so the first rebind runs.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings true until executeBindings resets it
                // to 0.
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
        // No variable ids are handled; every call reports true without storing the value.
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
