/*
 * Binds the junior servicer profile fragment layout. The static table maps seven view ids to slots
 * 1 to 7, mapBindings builds an eight-entry array from the root, and the private constructor casts
 * each slot into the corresponding field of the base class. The only state kept is a dirty flag,
 * which invalidateAll sets, hasPendingBindings reads and executeBindings clears.
 */
package com.rendavel.profile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of the layout fragment_servicer_profile_junior (written: the data-binding compiler makes it from the layout, and
 * the tree lacks it). It has no variables and no observed fields, so only a dirty bit is tracked.
 */
public class FragmentServicerProfileJuniorBindingImpl extends FragmentServicerProfileJuniorBinding {

    /**
     * Replaced by 1 in the constructor's invalidateAll; it returns to 0 only through
     * executeBindings.
     */
    private long dirtyFlags = -1L;

    /**
     * The slot order here must match the order of the casts in the private constructor; for
     * example, slot 6 is cast to SkeletonView.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.rendavel.profile.R.id.contentView, 1);
        sViewsWithIds.put(com.rendavel.profile.R.id.listView, 2);
        sViewsWithIds.put(com.rendavel.profile.R.id.bottomBar, 3);
        sViewsWithIds.put(com.rendavel.profile.R.id.bookButton, 4);
        sViewsWithIds.put(com.rendavel.profile.R.id.loadingView, 5);
        sViewsWithIds.put(com.rendavel.profile.R.id.skeletonView, 6);
        sViewsWithIds.put(com.rendavel.profile.R.id.navBar, 7);
    }

    /**
     * mapBindings is given a count of 8: 7 id slots plus slot 0 for the root.
     */
    public FragmentServicerProfileJuniorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // the root and 7 views with ids
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    private FragmentServicerProfileJuniorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // If a view's type differs from its cast, for instance a non-TextView at the bookButton
        // id, construction throws ClassCastException.
        super(bindingComponent, root, 0,
            (android.widget.FrameLayout) bindings[1],
            (cn.cydevex.ui.widget.queryview.QueryListView) bindings[2],
            (android.widget.LinearLayout) bindings[3],
            (android.widget.TextView) bindings[4],
            (android.widget.FrameLayout) bindings[5],
            (com.rendavel.profile.widgets.SkeletonView) bindings[6],
            (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[7]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Starts the binding in a dirty state and schedules a rebind, so hasPendingBindings is
        // true until that rebind has run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps each write to the flag consistent with reads on other threads;
        // requestRebind is called outside it.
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
        // No variables are declared, so every id is accepted and nothing is kept.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change can trigger a rebind.
        return false;
    }

    /**
     * Binding has no work to do, so this only clears the flag that invalidateAll set.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
