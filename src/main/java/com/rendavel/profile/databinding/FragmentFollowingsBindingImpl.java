/*
 * Binds the followings fragment layout. The static id table puts the navigation bar, indicator and
 * pager in slots 1 to 3, mapBindings collects those views from the root, and the private
 * constructor casts them into the base class fields. The only state kept is one dirty flag:
 * invalidateAll sets it and schedules a rebind, and executeBindings clears it.
 */
package com.rendavel.profile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of the layout fragment_followings (written: the data-binding compiler makes it from the layout, and
 * the tree lacks it). It has no variables and no observed fields, so only a dirty bit is tracked.
 */
public class FragmentFollowingsBindingImpl extends FragmentFollowingsBinding {

    /**
     * Starts at -1 and becomes 1 in the constructor; only executeBindings brings it back to 0.
     */
    private long dirtyFlags = -1L;

    /**
     * Slot numbers must match the casts below; for example, the id placed at slot 2 is cast to
     * ViewPagerIndicator.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.rendavel.profile.R.id.navigationBar, 1);
        sViewsWithIds.put(com.rendavel.profile.R.id.indicator, 2);
        sViewsWithIds.put(com.rendavel.profile.R.id.viewPager, 3);
    }

    public FragmentFollowingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // the root and 3 views with ids
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private FragmentFollowingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A view whose type differs from its cast makes construction throw ClassCastException.
        super(bindingComponent, root, 0,
            (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[1],
            (com.obvalia.talk.baseui.widgets.ViewPagerIndicator) bindings[2],
            (cn.cydevex.ui.widget.ViewPagerFixed) bindings[3]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks the binding dirty from the start, so hasPendingBindings returns true until the
        // first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Taking the lock keeps writes to the flag consistent with reads in hasPendingBindings and
        // executeBindings; requestRebind runs after the lock is released.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // There are no variables, so every id is accepted and nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * With nothing to bind, this only clears the flag, which ends the pending state.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
