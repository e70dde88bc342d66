/*
 * Binds the sinology list header's view tree to typed fields. The constructor walks the inflated
 * tree once, puts the root in slot 0 and each view with an id in the slot viewIdMap gives it, then
 * passes slots 1 to 10 to the base class in a fixed order. There are no variables or observed
 * fields, so the only state is one dirty-flag word. invalidateAll sets it and schedules a rebind,
 * executeBindings clears it, and hasPendingBindings reads it under the same lock.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.obvalia.junior.appointment.R;

/**
 * Written: the data-binding compiler's class for layout appointment_appointment_list_header_junior_sinology (the sinology lesson list header; no variables; views found by id).
 */
public class AppointmentAppointmentListHeaderJuniorSinologyBindingImpl extends AppointmentAppointmentListHeaderJuniorSinologyBinding {

    /**
     * No include tags are resolved in this layout, so mapBindings receives null for them.
     */
    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Maps each view id to its slot in the array that mapBindings fills; the numbers must
        // match the casts in the private constructor, e.g. R.id.tvHeaderText lands in slot 10 and
        // becomes the last argument.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.coursePlanActions, 1);
        viewIdMap.put(R.id.coursePlanContainer, 2);
        viewIdMap.put(R.id.emptyContainer, 3);
        viewIdMap.put(R.id.myCourse, 4);
        viewIdMap.put(R.id.scheduleRecord, 5);
        viewIdMap.put(R.id.singleClassAppointment, 6);
        viewIdMap.put(R.id.studyPlanAppointment, 7);
        viewIdMap.put(R.id.tvEmptyAction, 8);
        viewIdMap.put(R.id.tvEmptyTitle, 9);
        viewIdMap.put(R.id.tvHeaderText, 10);
    }

    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * All bits set means pending; the constructor's invalidateAll narrows it to 1 and
     * executeBindings clears it.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public AppointmentAppointmentListHeaderJuniorSinologyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 11 covers the root at slot 0 plus the ten mapped slots 1 to 10; a smaller count
        // would leave the highest slots out.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includedLayouts, viewIdMap));
    }

    private AppointmentAppointmentListHeaderJuniorSinologyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the marker tag that mapBindings used to recognise the root, and only after
        // mapping has read it; setRootTag then stores this binding on the root view so
        // DataBindingUtil.getBinding can find it.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable is held here, so any id is accepted, the value is dropped and true is
        // returned.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is written to views; clearing the flags is the whole rebind, after which
            // hasPendingBindings reports false.
            mDirtyFlags = 0;
        }
    }
}
