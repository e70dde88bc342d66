/*
 * Binds layout activity_group_create. The static block assigns slots 1 to 8 to the eight view ids,
 * and mapBindings returns a nine-slot array with the root at 0. The constructor casts the slots in
 * the same order as the parent's constructor parameters. It then clears the root tag, registers
 * the binding and calls invalidateAll. With no variables or expressions, setVariable refuses every
 * id and executeBindings only resets the dirty flag.
 */
package com.rendavel.chat.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.chat.R;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): layout {@code activity_group_create}
 * has no variables or expressions, so binding only finds its views.
 */
public class ActivityGroupCreateBindingImpl extends ActivityGroupCreateBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 and 2 both hold EditTexts; the constructor passes them as nameEdit then
        // descriptionEdit, so their order decides which field gets which input.
        sViewsWithIds.put(R.id.name_edit, 1);
        sViewsWithIds.put(R.id.description_edit, 2);
        sViewsWithIds.put(R.id.options_layout, 3);
        sViewsWithIds.put(R.id.private_radio, 4);
        sViewsWithIds.put(R.id.public_radio, 5);
        sViewsWithIds.put(R.id.hint_text, 6);
        // The last id takes slot 8, the highest index the constructor reads.
        sViewsWithIds.put(R.id.member_grid, 7);
        sViewsWithIds.put(R.id.footer_layout, 8);
    }

    private long mDirtyFlags = -1;

    public ActivityGroupCreateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 9 is the root plus the eight ids above; it must grow with any added id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ActivityGroupCreateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast index matches the slot given to that id in the static block, for example
        // bindings[7] is member_grid as a GridView.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.GridView) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so hasPendingBindings is true until the
        // first executeBindings.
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
            // True from construction until executeBindings runs, because mDirtyFlags is -1 and
            // then 0x1 before that point.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, because the count passed to the parent is 0, so
        // there is never a change to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears the flag, the only work left when a layout has nothing to bind.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
