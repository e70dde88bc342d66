/*
 * Builds the binding for the award badge-and-certificate layout by finding seven ID'd views once
 * in the root's tree and handing them to the parent as typed fields. The public constructor runs
 * mapBindings. The private one then casts each slot, clears the root's tag, stores this binding on
 * the root and marks itself dirty. With nothing to bind, each later rebind only clears
 * mDirtyFlags, so hasPendingBindings turns false after the first executeBindings.
 */
package com.obvalia.junior.badge.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.junior.badge.R;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): layout {@code junior_badge_award_badge_and_certificate}
 * has no variables or expressions, so binding only finds its views.
 */
public class JuniorBadgeAwardBadgeAndCertificateBindingImpl extends JuniorBadgeAwardBadgeAndCertificateBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view IDs and values are slots in the bindings array. Slot 0 is reserved for the
        // root, so the seven IDs take slots 1 to 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.badge_title, 1);
        sViewsWithIds.put(R.id.rl_award_badge_container, 2);
        sViewsWithIds.put(R.id.badge_grid, 3);
        sViewsWithIds.put(R.id.badge_count_text, 4);
        sViewsWithIds.put(R.id.rl_award_certificate_container, 5);
        sViewsWithIds.put(R.id.certificate_grid, 6);
        sViewsWithIds.put(R.id.badge_empty_text, 7);
    }

    /**
     * Starts at -1, with all bits set, so the binding counts as pending even before invalidateAll
     * narrows it to 0x1.
     */
    private long mDirtyFlags = -1;

    public JuniorBadgeAwardBadgeAndCertificateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 8 is the root plus seven mapped views. It must stay one more than the
        // largest index in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private JuniorBadgeAwardBadgeAndCertificateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.GridView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.GridView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        ((View) bindings[0]).setTag(null);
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
