/*
 * Concrete binding for the pad splash layout. mapBindings collects the root and four views into an
 * array by the slots in VIEW_ID_MAP, the constructor casts them into the base class's fields and
 * wraps the stub in a ViewStubProxy. The binding declares no variables or observed fields, so
 * executeBindings only clears the dirty flag and runs pending bindings of the binding inflated
 * from the stub, if one exists.
 */
package com.obvalia.padmain.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.obvalia.padmain.R;

public class ActivityPadSplashBindingImpl extends ActivityPadSplashBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 holds the root layout.
     */
    @Nullable
    private static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();

    static {
        VIEW_ID_MAP.put(R.id.imgCenterImage, 1);
        VIEW_ID_MAP.put(R.id.viewStubSplash, 2);
        VIEW_ID_MAP.put(R.id.imgBottomBar, 3);
        VIEW_ID_MAP.put(R.id.imgSplashLogo, 4);
    }

    /**
     * -1 sets every bit, so the binding counts as pending even before invalidateAll narrows it to
     * 0x1.
     */
    private long dirtyFlags = -1;
    @NonNull
    private final RelativeLayout rootLayout;

    public ActivityPadSplashBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 5 slots: the root plus the four mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, INCLUDES, VIEW_ID_MAP));
    }

    private ActivityPadSplashBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 3, 1, 4 and 2 are passed in the order the superclass parameters expect.
        super(bindingComponent, root, 0, (ImageView) bindings[3], (ImageView) bindings[1], (ImageView) bindings[4], new ViewStubProxy((ViewStub) bindings[2]));
        rootLayout = (RelativeLayout) bindings[0];
        // Clears the tag that data binding used to find the root during mapping.
        rootLayout.setTag(null);
        // Links any binding later inflated from the stub to this binding.
        this.viewStubSplash.setContainingBinding(this);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind so executeBindings runs once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flag is cleared under the lock before binding, so an invalidateAll arriving
            // during the pass schedules another one.
            this.dirtyFlags = 0;
        }
        // The stub's binding is null until the stub has been inflated.
        if (this.viewStubSplash.getBinding() != null) {
            executeBindingsOn(this.viewStubSplash.getBinding());
        }
    }
}
