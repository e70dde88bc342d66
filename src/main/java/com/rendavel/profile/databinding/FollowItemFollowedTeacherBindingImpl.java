/*
 * Binds the followed-teacher item layout. A static table maps four view ids to slots 1 to 4,
 * mapBindings fills a slot array from the inflated root, and the private constructor casts each
 * slot into a field of the base class. After that, a single dirty flag is all that is tracked:
 * invalidateAll sets it, executeBindings clears it, and hasPendingBindings reports whether it is
 * nonzero.
 */
package com.rendavel.profile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of the layout follow_item_followed_teacher (written: the data-binding compiler makes it from the layout, and
 * the tree lacks it). It has no variables and no observed fields, so only a dirty bit is tracked.
 */
public class FollowItemFollowedTeacherBindingImpl extends FollowItemFollowedTeacherBinding {

    /**
     * The constructor's invalidateAll overwrites this with 1, and only executeBindings sets it to
     * 0; any nonzero value counts as pending.
     */
    private long dirtyFlags = -1L;

    /**
     * Slot 0 is reserved for the root, so the numbering of the id slots starts at 1.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.rendavel.profile.R.id.containerView, 1);
        sViewsWithIds.put(com.rendavel.profile.R.id.avatarView, 2);
        sViewsWithIds.put(com.rendavel.profile.R.id.titleView, 3);
        sViewsWithIds.put(com.rendavel.profile.R.id.nameView, 4);
    }

    public FollowItemFollowedTeacherBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // the root and 4 views with ids
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private FollowItemFollowedTeacherBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type declared at that id in the layout; a mismatch throws
        // ClassCastException while the binding is being built.
        super(bindingComponent, root, 0,
            (android.widget.LinearLayout) bindings[1],
            (com.obvalia.talk.baseui.widgets.CornerImageView) bindings[2],
            (android.widget.TextView) bindings[3],
            (android.widget.TextView) bindings[4]);
        ((View) bindings[0]).setTag(null);
        // The root's layout tag is cleared just above, so it can now carry this binding and the
        // binding can be found again from the root view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts any id and stores nothing, because the layout declares no variables.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    /**
     * No observable is ever registered, so field changes never trigger a rebind here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
