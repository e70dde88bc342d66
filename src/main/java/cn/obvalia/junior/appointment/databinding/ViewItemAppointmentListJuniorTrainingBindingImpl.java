/*
 * Binds the training junior appointment list item. mapBindings fills a 13-slot array. The private
 * constructor passes slots 1 to 12 to the parent and keeps the ConstraintLayout root from slot 0
 * in its own mboundView0 field, since the parent takes no root argument. A selected Boolean
 * arrives through setVariable or setSelected and is stored, while executeBindings binds no view
 * and only resets mDirtyFlags.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.junior.appointment.BR;
import cn.obvalia.junior.appointment.R;

public class ViewItemAppointmentListJuniorTrainingBindingImpl extends ViewItemAppointmentListJuniorTrainingBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to a bindings slot from 1 to 12. Slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.z3, 1);
        sViewsWithIds.put(R.id.z1, 2);
        sViewsWithIds.put(R.id.S1, 3);
        sViewsWithIds.put(R.id.A3, 4);
        sViewsWithIds.put(R.id.Q, 5);
        sViewsWithIds.put(R.id.D1, 6);
        sViewsWithIds.put(R.id.U, 7);
        sViewsWithIds.put(R.id.O1, 8);
        sViewsWithIds.put(R.id.G1, 9);
        sViewsWithIds.put(R.id.t2, 10);
        sViewsWithIds.put(R.id.F1, 11);
        sViewsWithIds.put(R.id.J1, 12);
    }

    /**
     * Holds the root so its tag can be cleared in the constructor.
     */
    private final ConstraintLayout mboundView0;

    public ViewItemAppointmentListJuniorTrainingBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ViewItemAppointmentListJuniorTrainingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 3, 1 and 4 are passed as plain View, and the others as TextView or ImageView. A
        // mismatch throws ClassCastException.
        super(bindingComponent, root, 0
            , (ImageView) bindings[7]
            , (TextView) bindings[5]
            , (TextView) bindings[2]
            , (TextView) bindings[6]
            , (TextView) bindings[11]
            , (TextView) bindings[9]
            , (TextView) bindings[12]
            , (TextView) bindings[8]
            , (View) bindings[3]
            , (TextView) bindings[10]
            , (View) bindings[1]
            , (View) bindings[4]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks a full invalidation. A nonzero value keeps hasPendingBindings true
                // until executeBindings runs.
                mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only BR.selected is taken; any other id returns false.
        if (BR.selected == variableId) {
            setSelected((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The boxed Boolean allows null, which the cast in setVariable passes through.
     */
    public void setSelected(java.lang.Boolean Selected) {
        this.mSelected = Selected;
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

    /**
     * Replaced with 0x2 by the constructor's invalidateAll.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
