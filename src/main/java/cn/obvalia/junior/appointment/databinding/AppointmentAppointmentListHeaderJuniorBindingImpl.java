/*
 * Binds the junior lesson list header, whose layout includes the course-plan row as a child
 * binding. mapBindings fills an eight-slot array: slot 0 is the LinearLayout root, slots 1, 2 and
 * 4 to 7 are views found by id, and slot 3 is the included binding. invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each forward to that child, so the
 * header and its row are dirtied, checked, owned and bound together.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.obvalia.junior.appointment.R;

/**
 * Written: the data-binding compiler's class for layout appointment_appointment_list_header_junior (the junior lesson list header; no variables; views found by id, the course-plan row an included binding).
 */
public class AppointmentAppointmentListHeaderJuniorBindingImpl extends AppointmentAppointmentListHeaderJuniorBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        includedLayouts = new IncludedLayouts(8);
        // Declares that the root at slot 0 holds an include of
        // appointment_list_header_course_plan_junior, whose binding goes to slot 3.
        // IncludedLayouts(8) matches the array size.
        includedLayouts.setIncludes(0, new String[] {"appointment_list_header_course_plan_junior"}, new int[] {3}, new int[] {R.layout.appointment_list_header_course_plan_junior});
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.a, 1);
        viewIdMap.put(R.id.b, 2);
        // Slot 3 is absent from the id map because the included binding fills it.
        viewIdMap.put(R.id.d, 4);
        viewIdMap.put(R.id.e, 5);
        viewIdMap.put(R.id.f, 6);
        viewIdMap.put(R.id.g, 7);
    }

    @NonNull
    private final android.widget.LinearLayout rootLayout;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public AppointmentAppointmentListHeaderJuniorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includedLayouts, viewIdMap));
    }

    private AppointmentAppointmentListHeaderJuniorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.view.View) bindings[2]
            , (AppointmentListHeaderCoursePlanJuniorBinding) bindings[3]
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Makes this binding the container of c, so any rebind that c requests goes through this
        // header. It comes before invalidateAll so that the child's invalidation is already routed
        // here.
        setContainedBinding(this.c);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        c.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked after this binding's own flag: the header counts as pending while its included
        // row still has work, even when its own flag is 0.
        if (c.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        c.setLifecycleOwner(lifecycleOwner);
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
        executeBindingsOn(c);
    }
}
