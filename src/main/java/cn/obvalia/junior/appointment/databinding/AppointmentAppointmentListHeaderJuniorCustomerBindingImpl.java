/*
 * Binds the customer lesson list header, which has no included layouts. mapBindings fills a
 * six-slot array: slot 0 is the LinearLayout root, and slots 1 to 5 hold the views with ids b, d,
 * e, f and g, handed to the base class in that order. There are no variables or observed fields,
 * so rebinding only clears the dirty flag.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.obvalia.junior.appointment.R;

/**
 * Written: the data-binding compiler's class for layout appointment_appointment_list_header_junior_customer (the customer lesson list header; no variables; views found by id).
 */
public class AppointmentAppointmentListHeaderJuniorCustomerBindingImpl extends AppointmentAppointmentListHeaderJuniorCustomerBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // Each slot here must equal the index cast in the private constructor. Ids b, d, e, f and
        // g take slots 1 to 5, so every index stays below the array size of 6.
        viewIdMap.put(R.id.b, 1);
        viewIdMap.put(R.id.d, 2);
        viewIdMap.put(R.id.e, 3);
        viewIdMap.put(R.id.f, 4);
        viewIdMap.put(R.id.g, 5);
    }

    @NonNull
    private final android.widget.LinearLayout rootLayout;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public AppointmentAppointmentListHeaderJuniorCustomerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array length is six: the root plus the five mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap));
    }

    private AppointmentAppointmentListHeaderJuniorCustomerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Starts the binding dirty so that the first pending-binding pass runs executeBindings
        // once.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because the local field count is 0 and nothing is observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
