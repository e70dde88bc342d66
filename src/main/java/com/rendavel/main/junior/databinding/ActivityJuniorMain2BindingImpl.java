/*
 * Builds a binding for a view tree by collecting its views into numbered slots by id, then tracks
 * only a dirty flag, since this binding has no variables or observable fields. The public
 * constructor fills the slot array, and the private one casts and stores the views and calls
 * invalidateAll. executeBindings later clears the flag without updating any view.
 */
package com.rendavel.main.junior.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.rendavel.main.junior.R;

public class ActivityJuniorMain2BindingImpl extends ActivityJuniorMain2Binding {

    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        includedLayouts = null;
        // Maps each view id to a slot: the view with id R.id.b lands in slot 1, which becomes
        // containerFrame, while the root always takes slot 0.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.b, 1);
    }
    // views
    @NonNull
    private final FrameLayout rootFrame;

    /**
     * All bits start set, so bindings count as pending even before the constructor's invalidateAll
     * narrows this to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityJuniorMain2BindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        // Size 2 covers the root in slot 0 plus the one mapped id in slot 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includedLayouts, viewIdMap));
    }
    private ActivityJuniorMain2BindingImpl(DataBindingComponent bindingComponent, View root
        , Object[] bindings) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[1]
            );
        this.rootFrame = (FrameLayout) bindings[0];
        // The root's tag is cleared, then setRootTag stores this binding on root so it can later
        // be found from the view.
        this.rootFrame.setTag(null);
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
        // Reads the flag under the same lock that invalidateAll and executeBindings write it with,
        // so a change made on one thread is seen here.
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
}
