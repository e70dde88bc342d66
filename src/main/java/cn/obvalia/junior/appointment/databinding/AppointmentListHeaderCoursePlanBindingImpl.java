/*
 * Maps the inflated course-plan row once into twelve view fields, and keeps the ConstraintLayout
 * root here rather than in the base class. There are no variables, so the bind cycle is only
 * bookkeeping on one dirty-flag word. The constructor calls invalidateAll, which sets the flag and
 * asks for a rebind, and executeBindings later clears it without touching any view.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.obvalia.junior.appointment.R;

/**
 * Written: the data-binding compiler's class for layout appointment_list_header_course_plan (the lesson list header's course-plan row; no variables; views found by id).
 */
public class AppointmentListHeaderCoursePlanBindingImpl extends AppointmentListHeaderCoursePlanBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Slot numbers must equal the index each cast reads in the private constructor; for
        // example R.id.scheduleSettingGroup is 8 and is cast to Group, so pointing it at another
        // slot could fail the cast or bind the wrong view.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.a, 1);
        viewIdMap.put(R.id.c, 2);
        viewIdMap.put(R.id.d, 3);
        viewIdMap.put(R.id.e, 4);
        viewIdMap.put(R.id.f, 5);
        viewIdMap.put(R.id.g, 6);
        viewIdMap.put(R.id.scheduleSetting, 7);
        viewIdMap.put(R.id.scheduleSettingGroup, 8);
        viewIdMap.put(R.id.singleClassAppointment, 9);
        viewIdMap.put(R.id.studyPlanAppointment, 10);
        viewIdMap.put(R.id.tvAppointmentFavourite, 11);
        viewIdMap.put(R.id.tvScheduleSetting, 12);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Starts as all ones, so a check made before the constructor's invalidateAll already counts as
     * pending.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public AppointmentListHeaderCoursePlanBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots: the root at 0 and the twelve mapped ids at 1 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includedLayouts, viewIdMap));
    }

    private AppointmentListHeaderCoursePlanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[7]
            , (androidx.constraintlayout.widget.Group) bindings[8]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            );
        // Slot 0 is the layout's root, cast here to ConstraintLayout; its marker tag is cleared
        // only after mapping has read it.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        // The rebind is scheduled rather than run, so executeBindings happens later;
        // executePendingBindings would force it at once.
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
        // Any variable id is accepted and dropped; nothing here reads a variable.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields were registered, so no observed change can reach this.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
