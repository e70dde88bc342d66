/*
 * Builds the pad trial card binding. mapBindings fills a three-slot array with the LinearLayout
 * root at 0 and the trial title and get-trial texts at 1 and 2, as viewIdMap assigns, and the
 * private constructor hands slots 1 and 2 to the superclass. The binding keeps no variables, so
 * its only state is mDirtyFlags under the instance lock: invalidateAll sets it to 1 and requests a
 * rebind, and executeBindings clears it without touching any view.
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
 * Written: the data-binding compiler's class for layout item_pad_appointment_trial (no variables; views found by id).
 */
public class ItemPadAppointmentTrialBindingImpl extends ItemPadAppointmentTrialBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.tv_trial_title, 1);
        viewIdMap.put(R.id.tv_get_trial, 2);
    }
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Starts with every bit set, and invalidateAll in the constructor lowers it to 1; either way
     * hasPendingBindings is true until the first executeBindings.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemPadAppointmentTrialBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap));
    }

    private ItemPadAppointmentTrialBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[2]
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
