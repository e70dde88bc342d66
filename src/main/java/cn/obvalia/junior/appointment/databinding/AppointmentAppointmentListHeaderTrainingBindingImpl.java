/*
 * Binds the training list header and its included course-plan row as one unit. mapBindings turns
 * the include inside the root into a child binding at slot 2, and the constructor registers that
 * child as contained. From then on invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each act on this binding's own state first and then on the child, so a rebind of
 * the header also settles the row.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.obvalia.junior.appointment.R;

/**
 * Written: the data-binding compiler's class for layout appointment_appointment_list_header_training (the training lesson list header; no variables; views found by id, the course-plan row an included binding).
 */
public class AppointmentAppointmentListHeaderTrainingBindingImpl extends AppointmentAppointmentListHeaderTrainingBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Six slots: root 0, views 1, 3, 4, 5 and the included binding at 2. setIncludes(0, ...)
        // says the include sits inside the view at slot 0 and, matched by its layout name, is
        // bound into slot 2, which is why viewIdMap skips 2.
        includedLayouts = new IncludedLayouts(6);
        includedLayouts.setIncludes(0, new String[] {"appointment_list_header_course_plan_training"}, new int[] {2}, new int[] {R.layout.appointment_list_header_course_plan_training});
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.a, 1);
        viewIdMap.put(R.id.c, 3);
        viewIdMap.put(R.id.d, 4);
        viewIdMap.put(R.id.e, 5);
    }

    @NonNull
    private final android.widget.LinearLayout rootLayout;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public AppointmentAppointmentListHeaderTrainingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap));
    }

    private AppointmentAppointmentListHeaderTrainingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (AppointmentListHeaderCoursePlanTrainingBinding) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Makes the child route its rebind requests through this binding, so the child is executed
        // as part of this binding's pass.
        setContainedBinding(this.b);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        // The child is invalidated too; otherwise its views would stay unbound until something
        // else marks it dirty.
        b.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The header counts as pending while the included row still is, even when its own flags
        // are clear.
        if (b.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on so the included row follows the same lifecycle.
        b.setLifecycleOwner(lifecycleOwner);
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
        // Runs the child's pending bindings in the same pass, after this binding's own flags are
        // cleared.
        executeBindingsOn(b);
    }
}
