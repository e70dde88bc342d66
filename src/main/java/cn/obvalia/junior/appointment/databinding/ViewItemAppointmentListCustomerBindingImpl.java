/*
 * Binds the customer appointment list item. The public constructor has mapBindings collect the
 * root and fifteen id-tagged views into a 16-slot array, and the private constructor casts each
 * slot and hands it to the parent's view fields. No variable feeds any view, so the cycle of
 * invalidateAll, requestRebind and executeBindings only sets and clears mDirtyFlags.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.junior.appointment.R;

public class ViewItemAppointmentListCustomerBindingImpl extends ViewItemAppointmentListCustomerBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 holds the root, so these ids
     * take slots 1 to 15.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.C3, 1);
        sViewsWithIds.put(R.id.z1, 2);
        sViewsWithIds.put(R.id.E1, 3);
        sViewsWithIds.put(R.id.a0, 4);
        sViewsWithIds.put(R.id.U, 5);
        sViewsWithIds.put(R.id.Y0, 6);
        sViewsWithIds.put(R.id.I1, 7);
        sViewsWithIds.put(R.id.D1, 8);
        sViewsWithIds.put(R.id.G1, 9);
        sViewsWithIds.put(R.id.O1, 10);
        sViewsWithIds.put(R.id.t2, 11);
        sViewsWithIds.put(R.id.J1, 12);
        sViewsWithIds.put(R.id.F1, 13);
        sViewsWithIds.put(R.id.M1, 14);
        sViewsWithIds.put(R.id.D3, 15);
    }

    public ViewItemAppointmentListCustomerBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ViewItemAppointmentListCustomerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order must match the parent constructor's parameters. Each cast throws
        // ClassCastException if the view in that slot has another type; for example, slot 0 must
        // be a RelativeLayout.
        super(bindingComponent, root, 0
            , (ImageView) bindings[5]
            , (ImageView) bindings[4]
            , (LinearLayout) bindings[6]
            , (RelativeLayout) bindings[0]
            , (TextView) bindings[2]
            , (TextView) bindings[8]
            , (TextView) bindings[3]
            , (TextView) bindings[13]
            , (TextView) bindings[9]
            , (TextView) bindings[7]
            , (TextView) bindings[12]
            , (TextView) bindings[14]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (View) bindings[1]
            , (View) bindings[15]
            );
        // Clears the root's layout tag after mapBindings has read it. setRootTag then records this
        // binding on the root so it can be found from that view.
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
            // No view takes data, so a pass only clears the flags, and hasPendingBindings then
            // returns false.
            mDirtyFlags = 0;
        }
    }

    /**
     * This initializer runs after the parent constructor returns and before the constructor body,
     * whose invalidateAll narrows the value to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
