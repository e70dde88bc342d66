/*
 * Binds the modify-sign screen's views to typed fields and evaluates no expressions. mapBindings
 * fills a four-slot array from root, with the root in slot 0 and three id-mapped views in slots 1
 * to 3. The private constructor casts these into the superclass fields in reverse slot order.
 * invalidateAll sets the lock-guarded dirty-flag word, executeBindings clears it and
 * hasPendingBindings reads it.
 */
package com.obvalia.junior.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.junior.R;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.NoShadowButton;

public class JuniorSettingsActivityModifySignBindingImpl extends JuniorSettingsActivityModifySignBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.E, 1);
        sViewsWithIds.put(R.id.t, 2);
        sViewsWithIds.put(R.id.f, 3);
    }

    private long mDirtyFlags = -1L;

    public JuniorSettingsActivityModifySignBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private JuniorSettingsActivityModifySignBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (NoShadowButton) bindings[3]
                , (EditText) bindings[2]
                , (NavigationBarNew) bindings[1]
                , (RelativeLayout) bindings[0]
        );
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind. Because executeBindings only clears the
        // flag, the first pass changes no views.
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
