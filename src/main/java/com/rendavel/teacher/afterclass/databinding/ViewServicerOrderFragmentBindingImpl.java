/*
 * Data-binding class for a layout whose root FrameLayout holds a QueryListView and a
 * VoicePlayViewController, with no bound variables. The public constructor maps the views by slot
 * from the id table, hands them to the base class, then marks the binding dirty and requests a
 * rebind. executeBindings only clears the dirty flag, because there is nothing to copy into the
 * views.
 */
package com.rendavel.teacher.afterclass.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.rendavel.teacher.afterclass.R;
import com.obvalia.talk.baseui.utils.voice.controller.VoicePlayViewController;

public class ViewServicerOrderFragmentBindingImpl extends ViewServicerOrderFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The values 1 and 2 are slots in the array that mapBindings fills. Slot 0 is the root
        // view, so three slots in total, matching the count of 3 passed in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.qvOrders, 1);
        sViewsWithIds.put(R.id.vpcRecordPlayController, 2);
    }
    @NonNull
    private final FrameLayout mboundView0;

    public ViewServicerOrderFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ViewServicerOrderFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (QueryListView) bindings[1]
            , (VoicePlayViewController) bindings[2]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // A value of 1 makes hasPendingBindings report true until executeBindings resets the
            // flag to 0.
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
        // Any variable id is reported as set, and nothing is stored.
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
