/*
 * Concrete binding for the Singapore Math home fragment. A static table gives each view that has
 * an id a slot from 1 to 14, with slot 0 for the root. The public constructor has mapBindings fill
 * a 15-slot array from the inflated view tree. The private constructor casts each slot to its view
 * type and passes them to the base constructor. There are no variables or observed fields, so
 * binding work is only the mDirtyFlags bookkeeping shared by invalidateAll, hasPendingBindings and
 * executeBindings.
 */
package com.rendavel.junior.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.junior.home.R;

public class SingaporeMathHomeFragmentBindingImpl extends SingaporeMathHomeFragmentBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each id to a slot index. For example, R.id.invNotice maps to 10, and bindings[10]
        // is cast to ImportantNoticeView for invNotice.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_nav_bar, 1);
        sViewsWithIds.put(R.id.refreshLayout, 2);
        sViewsWithIds.put(R.id.nestedScrollView, 3);
        sViewsWithIds.put(R.id.bvBanner, 4);
        sViewsWithIds.put(R.id.flSingaporeMathOrder, 5);
        sViewsWithIds.put(R.id.tvSingaporeMathOrderTitle, 6);
        sViewsWithIds.put(R.id.tvSingaporeMathOrderSubTitle, 7);
        sViewsWithIds.put(R.id.tvPaySingaporeMathOrder, 8);
        sViewsWithIds.put(R.id.userViewContainer, 9);
        sViewsWithIds.put(R.id.invNotice, 10);
        sViewsWithIds.put(R.id.bottomBanner, 11);
        sViewsWithIds.put(R.id.scroll_header_container, 12);
        sViewsWithIds.put(R.id.flLazyLoading, 13);
        sViewsWithIds.put(R.id.avHomeLoading, 14);
    }

    public SingaporeMathHomeFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Uses 15 slots: the 14 ids in the table plus the root at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private SingaporeMathHomeFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.obvalia.talk.baseui.widgets.AnimationView) bindings[14]
            , (com.obvalia.baselogic.banner.ShadowedBannerView) bindings[11]
            , (com.obvalia.baselogic.banner.ShadowedBannerView) bindings[4]
            , (com.rendavel.singaporemath.view.NavigationBarSMHomepage) bindings[1]
            , (android.widget.FrameLayout) bindings[13]
            , (android.widget.FrameLayout) bindings[5]
            , (com.obvalia.baselogic.widgets.ImportantNoticeView) bindings[10]
            , (com.obvalia.talk.baseui.widgets.ObservableScrollView) bindings[3]
            , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.FrameLayout) bindings[9]
            );
        // Clears the root's tag once mapping is done; setRootTag then records this binding on the
        // root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single dirty bit is enough because there is nothing else to track.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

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
        // Any id gets true, yet nothing is stored, so no variable changes the views.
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
            // Only clears the flags; there are no expressions to evaluate.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
