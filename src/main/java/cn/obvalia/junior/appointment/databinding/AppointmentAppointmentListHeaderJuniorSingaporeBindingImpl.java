/*
 * Binds the math lesson list header, which includes the course-plan row as coursePlan. mapBindings
 * fills a six-slot array: slot 0 is the LinearLayout root, slot 1 applyFreeTrial, slot 2 the
 * included binding, and slots 3 to 5 emptyContainer, singleClassAppointment and tvHeaderText.
 * Invalidation, pending checks, the lifecycle owner and binding passes are all forwarded to
 * coursePlan, whose container is set to this binding.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.obvalia.junior.appointment.R;

/**
 * Written: the data-binding compiler's class for layout appointment_appointment_list_header_junior_singapore (the math lesson list header; no variables; views found by id, the course-plan row an included binding).
 */
public class AppointmentAppointmentListHeaderJuniorSingaporeBindingImpl extends AppointmentAppointmentListHeaderJuniorSingaporeBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        includedLayouts = new IncludedLayouts(6);
        // Here the include takes slot 2, so the id map jumps from 1 to 3. Moving the include to
        // another slot would require moving the casts in the constructor as well.
        includedLayouts.setIncludes(0, new String[] {"appointment_list_header_course_plan"}, new int[] {2}, new int[] {R.layout.appointment_list_header_course_plan});
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.applyFreeTrial, 1);
        viewIdMap.put(R.id.emptyContainer, 3);
        viewIdMap.put(R.id.singleClassAppointment, 4);
        viewIdMap.put(R.id.tvHeaderText, 5);
    }

    @NonNull
    private final android.widget.LinearLayout rootLayout;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public AppointmentAppointmentListHeaderJuniorSingaporeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap));
    }

    private AppointmentAppointmentListHeaderJuniorSingaporeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (AppointmentListHeaderCoursePlanBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Set before invalidateAll so that coursePlan's rebind request is handed to this header
        // instead of being scheduled on its own.
        setContainedBinding(this.coursePlan);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        coursePlan.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // For example, right after construction the flag is 1, so this returns true without
            // asking coursePlan. Once executeBindings sets the flag to 0, the answer depends on
            // coursePlan alone.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (coursePlan.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        coursePlan.setLifecycleOwner(lifecycleOwner);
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
        // Binds the included row within the same pass, after this binding's own flag is cleared.
        executeBindingsOn(coursePlan);
    }
}
