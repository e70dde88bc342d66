/*
 * Wraps the two ViewStub views of a frame layout in proxies and forwards each binding pass to
 * whatever layouts those stubs have inflated. The constructor maps three slots, builds the
 * proxies, links them to this binding, clears the root tag and schedules one pass. executeBindings
 * then resets the flag and runs the pending bindings of each inflated stub.
 */
package com.obvalia.settings.databinding;

import android.view.View;

import com.obvalia.settings.R;

public class FragmentUniversalBindingImpl extends FragmentUniversalBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.f1, 1);
        sViewsWithIds.put(R.id.g1, 2);
    }
    // views
    private final android.widget.FrameLayout rootLayout;

    public FragmentUniversalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentUniversalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The proxies are created here from slots 1 and 2 because the superclass fields hold
        // proxies, not the stubs themselves.
        super(bindingComponent, root, 0
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[1])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[2])
            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Links each proxy to this binding, so a layout inflated from the stub is bound as a child
        // of this binding.
        this.firstStub.setContainingBinding(this);
        this.secondStub.setContainingBinding(this);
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
    public boolean setVariable(int variableId, Object variable)  {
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
        // stubs only carry a binding once they have been inflated
        if (firstStub.getBinding() != null) {
            // executeBindingsOn runs the child binding's own pending work inside this pass.
            executeBindingsOn(firstStub.getBinding());
        }
        if (secondStub.getBinding() != null) {
            executeBindingsOn(secondStub.getBinding());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
