/*
 * Builds the media-player choice binding from one walk of the inflated tree into a three-slot
 * array, root first. It tracks only whether a rebind is pending, since nothing in the layout is
 * bound to data.
 */
package com.obvalia.settings.databinding;

import android.view.View;

import com.obvalia.settings.R;

/**
 * The binding of layout activity_media_player_select (written: the data-binding compiler makes it, and the tree lacks it);
 * it has no variables.
 */
public class ActivityMediaPlayerSelectBindingImpl extends ActivityMediaPlayerSelectBinding {
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // text_exo_player goes to index 1 and text_system_player to index 2, which are the indices
        // the private constructor casts to TextView.
        sViewsWithIds.put(R.id.text_exo_player, 1);
        sViewsWithIds.put(R.id.text_system_player, 2);
    }
    private final android.widget.LinearLayout rootLayout;

    public ActivityMediaPlayerSelectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ActivityMediaPlayerSelectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]);
        // Index 0 holds the root, and the cast throws if the layout's root is not a LinearLayout.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and asks for a rebind; executeBindings later clears it, so
        // hasPendingBindings stays true until then.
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
    public boolean setVariable(int variableId, Object variable) {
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

    private long mDirtyFlags = 0xffffffffffffffffL;
}
