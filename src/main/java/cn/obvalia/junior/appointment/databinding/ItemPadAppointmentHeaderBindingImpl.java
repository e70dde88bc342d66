/*
 * Builds the pad plan card binding from an inflated root. The public constructor asks mapBindings
 * for a six-slot array: slot 0 is the LinearLayout root and slots 1 to 5 are the views whose ids
 * viewIdMap lists. The private constructor casts those slots in order for the superclass, then
 * links the binding to the root. No variables or observed fields exist, so mDirtyFlags, guarded by
 * the instance lock, is the only state: invalidateAll sets bit 1 and requests a rebind, and
 * executeBindings clears it.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.obvalia.junior.appointment.R;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Written: the data-binding compiler's class for layout item_pad_appointment_header (no variables; views found by id).
 */
public class ItemPadAppointmentHeaderBindingImpl extends ItemPadAppointmentHeaderBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // Slot numbers start at 1 because mapBindings puts the root at 0; with five ids the
        // highest slot is 5, so the array size is 6.
        viewIdMap.put(R.id.vg_adjust_schedule, 1);
        viewIdMap.put(R.id.tv_schedule_range, 2);
        viewIdMap.put(R.id.tv_adjust_schedule, 3);
        viewIdMap.put(R.id.vg_fixed_appointment, 4);
        viewIdMap.put(R.id.vg_single_appointment, 5);
    }
    @NonNull
    private final LinearLayout rootLayout;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemPadAppointmentHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap));
    }

    private ItemPadAppointmentHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[5]
            );
        this.rootLayout = (LinearLayout) bindings[0];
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
        // Accepts any variable id without storing it.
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
