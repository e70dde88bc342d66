/*
 * Concrete binding that finds the views of the modify-tags layout and hands them to the abstract
 * base. mapBindings fills a 9-slot array in which slot 0 is the root and slots 1 to 8 come from
 * the id table built in the static block. The class holds no bound variables, so the dirty flag
 * only records whether the first binding pass is still pending, and executeBindings clears it
 * without touching any view.
 */
package com.obvalia.junior.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.FlowLayout;

import com.obvalia.junior.R;
import com.obvalia.talk.baseui.widgets.NavigationBar;

public class JuniorSettingActivityModifyCustomerTagsBindingImpl extends JuniorSettingActivityModifyCustomerTagsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each id maps to the array slot the constructor reads back. For example, tvDone is stored
        // at 8 and bindings[8] is passed as the second view, so an index here must match its cast
        // below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.navBar, 1);
        sViewsWithIds.put(R.id.tvMyLabelTitle, 2);
        sViewsWithIds.put(R.id.vgLabels, 3);
        sViewsWithIds.put(R.id.vgMyLabelContainer, 4);
        sViewsWithIds.put(R.id.tvPrompt, 5);
        sViewsWithIds.put(R.id.tvRecommendTitle, 6);
        sViewsWithIds.put(R.id.vgRecommendLabelContainer, 7);
        sViewsWithIds.put(R.id.tvDone, 8);
    }
    @NonNull
    private final RelativeLayout rootLayout;

    /**
     * Starting at -1 (all bits set) makes hasPendingBindings report true even before invalidateAll
     * runs in the constructor.
     */
    private long dirtyFlags = -1;

    public JuniorSettingActivityModifyCustomerTagsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // The 9 is one root slot plus the eight ids above. Adding an id to the table means raising
        // this count.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 9, sIncludes, sViewsWithIds));
    }

    private JuniorSettingActivityModifyCustomerTagsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (NavigationBar) bindings[1]
            , (TextView) bindings[8]
            , (TextView) bindings[2]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (FrameLayout) bindings[3]
            , (FlowLayout) bindings[4]
            , (FlowLayout) bindings[7]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's layout tag, then setRootTag stores this binding on the root view so it
        // can later be looked up from that view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
      // Reports any variable id as accepted, but nothing is stored or bound.
      return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, no observable fields are watched, so a change never asks
        // for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There are no expressions to evaluate, so a binding pass only resets the pending
            // flag.
            this.dirtyFlags = 0;
        }
    }
}
