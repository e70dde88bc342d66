/*
 * Maps the junior course-plan row into eight view fields of its base class and keeps the
 * RelativeLayout root locally. The constructor fills the slot array once through mapBindings,
 * clears the root's marker tag, links the root back to this binding and marks everything dirty.
 * After that, invalidateAll, hasPendingBindings and executeBindings only move the single
 * dirty-flag word between 1 and 0, since nothing is observed or bound to data.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.obvalia.junior.appointment.R;

/**
 * Written: the data-binding compiler's class for layout appointment_list_header_course_plan_junior (the junior lesson list header's course-plan row; no variables; views found by id).
 */
public class AppointmentListHeaderCoursePlanJuniorBindingImpl extends AppointmentListHeaderCoursePlanJuniorBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Slots 1 to 8 mirror the base constructor's parameters in order: two Views, two
        // LinearLayouts, then four TextViews; a slot moved here must also move in the casts.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.a, 1);
        viewIdMap.put(R.id.g, 2);
        viewIdMap.put(R.id.i, 3);
        viewIdMap.put(R.id.j, 4);
        viewIdMap.put(R.id.k, 5);
        viewIdMap.put(R.id.m, 6);
        viewIdMap.put(R.id.n, 7);
        viewIdMap.put(R.id.p, 8);
    }

    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public AppointmentListHeaderCoursePlanJuniorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: root 0 plus ids 1 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includedLayouts, viewIdMap));
    }

    private AppointmentListHeaderCoursePlanJuniorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves the flag at 1 and requests a first rebind, so hasPendingBindings is true until
        // executeBindings runs.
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
        // The lock matches the writes in invalidateAll and executeBindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id without storing the value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing to 0 is the whole bind; no view is written.
            mDirtyFlags = 0;
        }
    }
}
