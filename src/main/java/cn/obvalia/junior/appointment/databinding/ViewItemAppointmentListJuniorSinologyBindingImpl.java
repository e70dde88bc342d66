/*
 * Binds the sinology junior appointment list item, whose root is a ConstraintLayout. mapBindings
 * fills a 14-slot array with the root and thirteen id-tagged views, and the private constructor
 * hands the cast views to the parent's fields. No data is bound, so the dirty flags only record
 * that a rebind is pending, and executeBindings clears them.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.junior.appointment.R;

public class ViewItemAppointmentListJuniorSinologyBindingImpl extends ViewItemAppointmentListJuniorSinologyBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives each view id its bindings slot, from 1 to 13. Slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.q, 1);
        sViewsWithIds.put(R.id.z1, 2);
        sViewsWithIds.put(R.id.C2, 3);
        sViewsWithIds.put(R.id.Q, 4);
        sViewsWithIds.put(R.id.t3, 5);
        sViewsWithIds.put(R.id.U, 6);
        sViewsWithIds.put(R.id.G1, 7);
        sViewsWithIds.put(R.id.D1, 8);
        sViewsWithIds.put(R.id.C1, 9);
        sViewsWithIds.put(R.id.X0, 10);
        sViewsWithIds.put(R.id.J1, 11);
        sViewsWithIds.put(R.id.t2, 12);
        sViewsWithIds.put(R.id.F1, 13);
    }

    public ViewItemAppointmentListJuniorSinologyBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ViewItemAppointmentListJuniorSinologyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 and 0 are both cast to ConstraintLayout. A view of another type in any slot
        // makes its cast throw ClassCastException.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[1]
            , (ImageView) bindings[6]
            , (ImageView) bindings[4]
            , (LinearLayout) bindings[10]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[2]
            , (TextView) bindings[9]
            , (TextView) bindings[8]
            , (TextView) bindings[13]
            , (TextView) bindings[7]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            , (TextView) bindings[3]
            , (View) bindings[5]
            );
        // The tag is cleared once mapBindings has read it. setRootTag then ties this binding to
        // the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Set inside the lock shared with hasPendingBindings and executeBindings;
                // requestRebind then schedules the pass.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no bound data, a pass consists only of this reset.
            mDirtyFlags = 0;
        }
    }

    /**
     * Every bit is set at first. invalidateAll in the constructor replaces the value with 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
