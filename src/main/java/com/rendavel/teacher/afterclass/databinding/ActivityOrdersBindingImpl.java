/*
 * Builds the orders binding. mapBindings fills a 4-slot array, with the root in slot 0 and navBar,
 * qvOrders and vpcRecordPlayController in slots 1 to 3, and the private constructor casts those
 * slots into the parent. With no variables and no observed fields, setVariable, onFieldChange and
 * executeBindings change no views.
 */
package com.rendavel.teacher.afterclass.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.rendavel.teacher.afterclass.R;
import com.obvalia.talk.baseui.utils.voice.controller.VoicePlayViewController;
import com.obvalia.talk.baseui.widgets.NavigationBar;

public class ActivityOrdersBindingImpl extends ActivityOrdersBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.navBar, 1);
        sViewsWithIds.put(R.id.qvOrders, 2);
        sViewsWithIds.put(R.id.vpcRecordPlayController, 3);
    }

    public ActivityOrdersBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Array size 4 is the highest slot, 3, plus the root slot 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityOrdersBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (NavigationBar) bindings[1]
            , (QueryListView) bindings[2]
            , (RelativeLayout) bindings[0]
            , (VoicePlayViewController) bindings[3]
            );
        // The layout tag is cleared, the binding is stored on the root, and only then is the
        // binding marked dirty and a rebind requested.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Writes and reads of the flag are synchronized on this binding so hasPendingBindings sees
        // the value set here.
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
