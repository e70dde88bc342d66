/*
 * Binds the study-plan dialog layout, which has no variables. A static table gives each view with
 * an id a slot, and mapBindings fills a 22-slot array from the inflated root. The constructor then
 * passes the slots to the base class in its parameter order. Dirty tracking uses one bit:
 * invalidateAll sets it, executeBindings clears it, and nothing else is bound.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.obvalia.junior.appointment.R;

public class AppointmentDialogFixAppointmentStudyPlanBindingImpl extends AppointmentDialogFixAppointmentStudyPlanBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 21 hold the views with ids. Slot 0 is the root LinearLayout, which
        // mapBindings fills without an entry here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.constrainBannerContent, 1);
        sViewsWithIds.put(R.id.tvBannerContent, 2);
        sViewsWithIds.put(R.id.ivClose, 3);
        sViewsWithIds.put(R.id.ivRendavel, 4);
        sViewsWithIds.put(R.id.tvTitleTips1, 5);
        sViewsWithIds.put(R.id.tvTitleTips2, 6);
        sViewsWithIds.put(R.id.rlContainer, 7);
        sViewsWithIds.put(R.id.tvTips1, 8);
        sViewsWithIds.put(R.id.tvTips2, 9);
        sViewsWithIds.put(R.id.constraintTeacher, 10);
        sViewsWithIds.put(R.id.ivTeacherAvatar, 11);
        sViewsWithIds.put(R.id.tvTeacherName, 12);
        sViewsWithIds.put(R.id.tvDesc, 13);
        sViewsWithIds.put(R.id.ivThirdAvatar, 14);
        sViewsWithIds.put(R.id.tvThirdTime, 15);
        sViewsWithIds.put(R.id.tvStartThirdTime, 16);
        sViewsWithIds.put(R.id.llBindStudyPlanBottom, 17);
        sViewsWithIds.put(R.id.clEditStudyPlan, 18);
        sViewsWithIds.put(R.id.tvEditStudyPlan, 19);
        sViewsWithIds.put(R.id.clAgreeStudyPlan, 20);
        sViewsWithIds.put(R.id.tvAgreeStudyPlan, 21);
    }

    public AppointmentDialogFixAppointmentStudyPlanBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 22 slots are the root plus the 21 views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private AppointmentDialogFixAppointmentStudyPlanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order: clAgreeStudyPlan comes
        // first from slot 20, and rootLayout fifth from slot 0.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.LinearLayout) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.TextView) bindings[21]
            , (com.sunfusheng.marqueeview.MarqueeView) bindings[2]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the tag carried by the root layout; setRootTag then links this binding to the
        // root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first rebind runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used, because the layout has no variables or observed fields.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from invalidateAll until executeBindings clears the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // Reports any variable id as accepted while storing nothing.
            return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields (local field count 0), so no change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to apply, so running the bindings only clears the dirty flag.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
