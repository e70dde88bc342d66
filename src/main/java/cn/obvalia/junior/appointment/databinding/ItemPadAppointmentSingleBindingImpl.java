/*
 * Builds a pad lesson card binding from an inflated root. mapBindings fills a nine-slot array:
 * slot 0 is the LinearLayout root and slots 1 to 8 are the views named in viewIdMap. The private
 * constructor passes slots 1 to 8 to the superclass in that order, casting slot 5 only to View. It
 * then clears the root's tag, links the binding to the root and marks it dirty. No variables are
 * kept, so executeBindings only clears mDirtyFlags.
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
 * Written: the data-binding compiler's class for layout item_pad_appointment_single (no variables; views found by id).
 */
public class ItemPadAppointmentSingleBindingImpl extends ItemPadAppointmentSingleBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.tv_title, 1);
        viewIdMap.put(R.id.tv_lesson_title, 2);
        viewIdMap.put(R.id.tv_time, 3);
        viewIdMap.put(R.id.vg_preview, 4);
        viewIdMap.put(R.id.view_preview_icon, 5);
        viewIdMap.put(R.id.tv_preview, 6);
        viewIdMap.put(R.id.tv_enter_classroom, 7);
        viewIdMap.put(R.id.tv_cancel, 8);
    }
    @NonNull
    private final LinearLayout rootLayout;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemPadAppointmentSingleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size must exceed the highest slot, 8, so that bindings[8] exists; 9 covers the root
        // plus the eight mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includedLayouts, viewIdMap));
    }

    private ItemPadAppointmentSingleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (LinearLayout) bindings[4]
            , (View) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs last, so the first rebind it requests sees every field already set.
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
            // Checked under the lock that guards every write of mDirtyFlags.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id while keeping nothing.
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
