/*
 * Builds the binding for the official class detail layout. mapBindings walks the tree into a
 * fourteen-slot array, and the private constructor casts slots 1 to 13 into the superclass's
 * parameter order, tags the root and calls invalidateAll. The binding has no variables or observed
 * fields, so executeBindings only resets mDirtyFlags. hasPendingBindings reports whether that
 * reset is still due.
 */
package com.obvalia.course.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.course.R;

/**
 * The official class detail binding (written: the data-binding compiler makes it, and the tree
 * lacks it): 13 views by id below the root, and no variables.
 */
public class ActivityOfficialClassDetailBindingImpl extends ActivityOfficialClassDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no include layouts, so mapBindings resolves no nested bindings.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots follow this list, not the field names: nav_bar is 1, lesson_list_view is 2, and so
        // on up to group_count_text at 13.
        sViewsWithIds.put(R.id.nav_bar, 1);
        sViewsWithIds.put(R.id.lesson_list_view, 2);
        sViewsWithIds.put(R.id.error_text, 3);
        sViewsWithIds.put(R.id.servicer_entry_view, 4);
        sViewsWithIds.put(R.id.purchase_bar, 5);
        sViewsWithIds.put(R.id.buy_view, 6);
        sViewsWithIds.put(R.id.purchased_view, 7);
        sViewsWithIds.put(R.id.group_buy_bar, 8);
        sViewsWithIds.put(R.id.price_buy_view, 9);
        sViewsWithIds.put(R.id.direct_price_text, 10);
        sViewsWithIds.put(R.id.group_buy_view, 11);
        sViewsWithIds.put(R.id.price_text, 12);
        sViewsWithIds.put(R.id.group_count_text, 13);
    }

    public ActivityOfficialClassDetailBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 14 = 13 ids plus the root in slot 0; adding an id above without raising this count would
        // index past the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityOfficialClassDetailBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Arguments follow the superclass's alphabetical parameters, so slots are picked out of
        // order. For example, buyView takes bindings[6], directPriceText takes bindings[10] and
        // errorText takes bindings[3], down to servicerEntryView at bindings[4].
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (cn.cydevex.ui.widget.queryview.QueryListView2) bindings[2]
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[1]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[4]
            );
        ((android.view.ViewGroup) bindings[0]).setTag(null);
        setRootTag(root);
        // Leaves mDirtyFlags at 1, so the first scheduled rebind runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Gives the same result as a single comparison: true while mDirtyFlags is nonzero, read under
     * the lock.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * No fields are observed, so a change never marks anything dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
