/*
 * Binds the phone-change screen's views to typed fields and evaluates no data expressions. The
 * public constructor runs mapBindings over root to fill a seven-slot array: slot 0 holds the root,
 * and slots 1 to 6 come from the id table. The private constructor then casts each slot into the
 * superclass fields. The dirty-flag word, read and written under the instance lock, is the only
 * state: invalidateAll sets it and requests a rebind, executeBindings clears it, and
 * hasPendingBindings reads it.
 */
package com.obvalia.junior.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.junior.R;
import com.obvalia.junior.settings.view.InputPasswordView;
import com.obvalia.junior.settings.view.InputPhoneNumberView;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.NoShadowButton;

public class JuniorSettingsActivityModifyPhoneBindingImpl extends JuniorSettingsActivityModifyPhoneBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The value is a slot in the mapped array, and mapBindings stores the view with this id
        // there. Slot 6 must therefore match the bindings[6] that is cast to NoShadowButton below.
        sViewsWithIds.put(R.id.g, 1);
        sViewsWithIds.put(R.id.s0, 2);
        sViewsWithIds.put(R.id.p0, 3);
        sViewsWithIds.put(R.id.o0, 4);
        sViewsWithIds.put(R.id.g0, 5);
        sViewsWithIds.put(R.id.c, 6);
    }

    /**
     * Starts with every bit set, so hasPendingBindings reports true even before invalidateAll runs
     * in the constructor.
     */
    private long mDirtyFlags = -1L;

    public JuniorSettingsActivityModifyPhoneBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 7 is the array size: one root slot plus six id entries. Adding an id to the
        // table means raising this count with it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private JuniorSettingsActivityModifyPhoneBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (NoShadowButton) bindings[6]
                , (NavigationBarNew) bindings[1]
                , (RelativeLayout) bindings[0]
                , (TextView) bindings[5]
                , (InputPasswordView) bindings[4]
                , (InputPhoneNumberView) bindings[3]
                , (LinearLayout) bindings[2]
        );
        this.contentLayout.setTag(null);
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
