/*
 * Binds the phone-change verify-code screen. mapBindings fills a nine-slot array from root, with
 * slot 0 holding the root and slots 1 to 8 taken from the id table, and the private constructor
 * casts those slots into the superclass fields. The layout has no variables or observable fields,
 * so setVariable stores nothing and onFieldChange never asks for a rebind. The dirty-flag word is
 * read and written under the instance lock: invalidateAll sets it, executeBindings clears it and
 * hasPendingBindings reads it.
 */
package com.obvalia.junior.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.junior.R;
import com.obvalia.junior.settings.view.InputPictureCodeView;
import com.obvalia.junior.settings.view.InputVerifyCodeView;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.NoShadowButton;

public class JuniorSettingsActivityModifyPhoneInputVcodeBindingImpl extends JuniorSettingsActivityModifyPhoneInputVcodeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.X, 1);
        sViewsWithIds.put(R.id.e0, 2);
        sViewsWithIds.put(R.id.q0, 3);
        sViewsWithIds.put(R.id.r0, 4);
        sViewsWithIds.put(R.id.g0, 5);
        sViewsWithIds.put(R.id.c, 6);
        // Slots 7 and 8 both hold navigation bars. The constructor passes slot 8 as navigationBar
        // and slot 7 as secondNavigationBar, so swapping these entries swaps the two fields.
        sViewsWithIds.put(R.id.E, 7);
        sViewsWithIds.put(R.id.k, 8);
    }

    private long mDirtyFlags = -1L;

    public JuniorSettingsActivityModifyPhoneInputVcodeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private JuniorSettingsActivityModifyPhoneInputVcodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (NoShadowButton) bindings[6]
                , (NavigationBarNew) bindings[8]
                , (NavigationBarNew) bindings[7]
                , (RelativeLayout) bindings[0]
                , (TextView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[5]
                , (InputPictureCodeView) bindings[3]
                , (InputVerifyCodeView) bindings[4]
        );
        // rootLayout is slot 0, the root itself. Its tag is cleared once mapping is done, and
        // setRootTag then attaches this binding to root so it can be looked up from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
