/*
 * Fills the edit-text binding. A static table puts hintText, inputText, navigationBar and
 * submitButton at slots 1 to 4, mapBindings turns the root into a five-slot array, and the private
 * constructor hands slots 1 to 4 to the base class in that order, casting each to its declared
 * type. The binding then marks itself dirty and requests a rebind. With no variable or observed
 * field, the later executeBindings only resets the flag.
 */
package com.obvalia.junior.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.NoShadowButton;
import android.util.SparseIntArray;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.obvalia.junior.R;

/**
 * Binds junior_settings_activity_edit_text: the views of JuniorSettingsActivityEditText, each under its own id.
 */
public class JuniorSettingsActivityEditTextBindingImpl extends JuniorSettingsActivityEditTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.hintText, 1);
        sViewsWithIds.put(R.id.inputText, 2);
        // navigationBar sits at slot 3, so the constructor casts bindings[3] to NavigationBarNew;
        // changing a slot here means changing that cast's index too.
        sViewsWithIds.put(R.id.navigationBar, 3);
        sViewsWithIds.put(R.id.submitButton, 4);
    }

    @NonNull
    private final LinearLayout mboundView0;

    /**
     * Starts as -1 so the binding counts as pending until a pass runs; invalidateAll then narrows
     * it to 1.
     */
    private long mDirtyFlags = -1L;

    public JuniorSettingsActivityEditTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private JuniorSettingsActivityEditTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (EditText) bindings[2]
                , (NavigationBarNew) bindings[3]
                , (NoShadowButton) bindings[4]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any id and stores nothing, as no variable field exists here.
        return true;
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
