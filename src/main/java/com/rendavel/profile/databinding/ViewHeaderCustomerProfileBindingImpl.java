/*
 * Builds the customer header binding by having mapBindings walk the inflated tree once into a
 * 19-cell array, indexed by the slot numbers in a static id table, then passes the typed views to
 * the base constructor. The only state is one dirtyFlags value guarded by the object's lock:
 * invalidateAll sets it and requests a rebind, executeBindings clears it, and hasPendingBindings
 * reports whether it is non-zero. No data is bound, so setVariable returns true for any id and
 * field changes never mark the binding dirty.
 */
package com.rendavel.profile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of the layout view_header_customer_profile (written: the data-binding compiler makes it from the layout, and
 * the tree lacks it). It has no variables and no observed fields, so only a dirty bit is tracked.
 */
public class ViewHeaderCustomerProfileBindingImpl extends ViewHeaderCustomerProfileBinding {

    /**
     * All bits are set at first, so bindings stay pending until executeBindings runs.
     */
    private long dirtyFlags = -1L;

    /**
     * Slot 0 of the array is the root, so ids start at slot 1: cph_a lands in bindings[1] and
     * cph_B in bindings[18].
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.rendavel.profile.R.id.cph_a, 1);
        sViewsWithIds.put(com.rendavel.profile.R.id.cph_b, 2);
        sViewsWithIds.put(com.rendavel.profile.R.id.cph_c, 3);
        sViewsWithIds.put(com.rendavel.profile.R.id.cph_d, 4);
        sViewsWithIds.put(com.rendavel.profile.R.id.cph_e, 5);
        sViewsWithIds.put(com.rendavel.profile.R.id.cph_f, 6);
        sViewsWithIds.put(com.rendavel.profile.R.id.cph_g, 7);
        sViewsWithIds.put(com.rendavel.profile.R.id.cph_j, 8);
        sViewsWithIds.put(com.rendavel.profile.R.id.cph_l, 9);
        sViewsWithIds.put(com.rendavel.profile.R.id.cph_o, 10);
        sViewsWithIds.put(com.rendavel.profile.R.id.cph_p, 11);
        sViewsWithIds.put(com.rendavel.profile.R.id.cph_q, 12);
        sViewsWithIds.put(com.rendavel.profile.R.id.cph_r, 13);
        sViewsWithIds.put(com.rendavel.profile.R.id.cph_s, 14);
        sViewsWithIds.put(com.rendavel.profile.R.id.cph_t, 15);
        sViewsWithIds.put(com.rendavel.profile.R.id.cph_x, 16);
        sViewsWithIds.put(com.rendavel.profile.R.id.cph_z, 17);
        sViewsWithIds.put(com.rendavel.profile.R.id.cph_B, 18);
    }

    /**
     * The count has to exceed the highest slot in sViewsWithIds, 18, so every mapped id has a
     * cell.
     */
    public ViewHeaderCustomerProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 slots: the root and the 18 views its code reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, null, sViewsWithIds));
    }
    private ViewHeaderCustomerProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot k goes to the k-th view parameter, so this list, the id table and the base
        // constructor's parameter order must change together.
        super(bindingComponent, root, 0, (android.widget.LinearLayout) bindings[1], (android.widget.GridView) bindings[2], (android.widget.ListView) bindings[3], (android.widget.TextView) bindings[4], (android.widget.TextView) bindings[5], (android.view.View) bindings[6], (android.widget.TextView) bindings[7], (android.view.View) bindings[8], (android.widget.TextView) bindings[9], (android.widget.TextView) bindings[10], (android.widget.TextView) bindings[11], (android.view.View) bindings[12], (android.view.View) bindings[13], (android.view.View) bindings[14], (android.view.View) bindings[15], (cn.cydevex.ui.widget.FlowLayout) bindings[16], (android.view.View) bindings[17], (android.view.View) bindings[18]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with 0x1 and requests the first rebind, whose executeBindings
        // clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        // Runs after the lock is released, so the rebind request is not made while holding this
        // object's monitor.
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
        // Nothing is stored; any variable id is reported as set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no views to update, executing bindings only clears the flag, so
            // hasPendingBindings stays false until the next invalidateAll.
            this.dirtyFlags = 0;
        }
    }
}
