/*
 * Binds the pad appointment layout, whose root is a FrameLayout holding one RecyclerView.
 * viewIdMap maps recycler_view to slot 1, mapBindings fills a two-slot array, and the constructor
 * passes slot 1 to the base class and keeps slot 0 as rootLayout. With no variables or observed
 * fields, the binding only tracks through mDirtyFlags whether a rebind is pending.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.obvalia.junior.appointment.R;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Written: the data-binding compiler's class for layout fragment_pad_appointment (no variables; views found by id).
 */
public class FragmentPadAppointmentBindingImpl extends FragmentPadAppointmentBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.recycler_view, 1);
    }
    @NonNull
    private final FrameLayout rootLayout;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentPadAppointmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are two slots: the FrameLayout root at 0 and the RecyclerView at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includedLayouts, viewIdMap));
    }

    private FragmentPadAppointmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[1]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        // Clears the root's binding tag. setRootTag then records this binding on the root so it
        // can be fetched from the view.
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any variable id and value without storing anything.
        return true;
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
