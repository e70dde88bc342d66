/*
 * Binds layout activity_group_apply. The static block gives each of the seven view ids a slot from
 * 1 to 7, and mapBindings fills an eight-slot array with the root in slot 0. The constructor casts
 * each slot to the type the parent expects and hands the views to the parent in order. It then
 * tags the root and calls invalidateAll, which sets the dirty bit and requests a rebind.
 * executeBindings only clears that bit, because the layout binds no data.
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
 * Written (the data-binding compiler makes it, and the tree lacks it): layout {@code activity_group_apply}
 * has no variables or expressions, so binding only finds its views.
 */
public class ActivityGroupApplyBindingImpl extends ActivityGroupApplyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each slot number below matches one cast in the constructor: avatar_image at 1 becomes
        // the ImageView, and apply_button at 6 becomes the FrameLayout.
        sViewsWithIds.put(R.id.avatar_image, 1);
        sViewsWithIds.put(R.id.name_text, 2);
        sViewsWithIds.put(R.id.member_count_text, 3);
        sViewsWithIds.put(R.id.owner_text, 4);
        sViewsWithIds.put(R.id.sign_text, 5);
        sViewsWithIds.put(R.id.apply_button, 6);
        sViewsWithIds.put(R.id.apply_button_text, 7);
    }

    private long mDirtyFlags = -1;

    public ActivityGroupApplyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 8 is the root plus the seven registered ids; adding a view means raising it
        // and adding a cast.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ActivityGroupApplyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // If the layout holds a different widget type under one of these ids, the cast throws
        // ClassCastException when the binding is built.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets the dirty bit and asks for a rebind, so the first frame runs executeBindings once.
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
        // The layout has no variables, so every id is rejected with false.
        return false;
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
