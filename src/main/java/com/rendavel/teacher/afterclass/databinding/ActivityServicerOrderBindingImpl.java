/*
 * Builds the servicer-order binding. mapBindings fills a 6-slot array, with the root in slot 0 and
 * the five ids below in slots 1 to 5, and the private constructor casts each slot into the parent.
 * With no variables or observed fields, the dirty flag only marks a pending rebind, and
 * executeBindings just clears it.
 */
package com.rendavel.teacher.afterclass.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.ViewPagerFixed;

import com.rendavel.teacher.afterclass.R;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.RedPointNumberView;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;

public class ActivityServicerOrderBindingImpl extends ActivityServicerOrderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The navigation bar is found by R.id.cl_nav_bar and cast to NavigationBarNew from
        // bindings[1]. svpiTitle in slot 5 is passed fourth, after rootLayout from slot 0.
        sViewsWithIds.put(R.id.cl_nav_bar, 1);
        sViewsWithIds.put(R.id.imvAbnormalIcon, 2);
        sViewsWithIds.put(R.id.vCrumbNumber, 3);
        sViewsWithIds.put(R.id.viewPager, 4);
        sViewsWithIds.put(R.id.svpiTitle, 5);
    }

    public ActivityServicerOrderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: the root plus five ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityServicerOrderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (NavigationBarNew) bindings[1]
            , (ImageView) bindings[2]
            , (RelativeLayout) bindings[0]
            , (ViewPagerIndicator) bindings[5]
            , (RedPointNumberView) bindings[3]
            , (ViewPagerFixed) bindings[4]
            );
        // The root's layout tag is cleared before setRootTag stores this binding on it, and
        // invalidateAll runs last so the binding starts dirty.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Every variable id reports true, and nothing is stored.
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
