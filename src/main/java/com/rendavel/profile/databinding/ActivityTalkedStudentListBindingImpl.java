package com.rendavel.profile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.profile.R;

/**
 * Binding for the talked-student list layout. It has no variables and no observed fields, so only
 * a dirty bit is tracked.
 */
public class ActivityTalkedStudentListBindingImpl extends ActivityTalkedStudentListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, so the six ids take slots 1 to 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.c0, 1);
        sViewsWithIds.put(R.id.t0, 2);
        sViewsWithIds.put(R.id.j, 3);
        sViewsWithIds.put(R.id.A, 4);
        sViewsWithIds.put(R.id.i, 5);
        sViewsWithIds.put(R.id.l0, 6);
    }
    /**
     * All bits are set at first, so bindings stay pending until executeBindings runs.
     */
    private long dirtyFlags = -1L;

    public ActivityTalkedStudentListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: the root plus six mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityTalkedStudentListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two RelativeLayouts are passed. Only the one from slot 0 is the root. Keep the indices
        // in step with the id map.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[5]
            , (android.widget.EditText) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[1]
            , (cn.cydevex.ui.widget.queryview.QueryListView2) bindings[6]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Clears the root's tag before setRootTag stores this binding there.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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
            this.dirtyFlags = 0;
        }
    }
}
