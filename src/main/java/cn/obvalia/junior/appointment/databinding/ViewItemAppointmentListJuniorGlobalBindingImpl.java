/*
 * Binds the global junior appointment list item, whose root is a FrameLayout and which includes a
 * CornerImageView from the shared widgets package. mapBindings fills a 15-slot array with the root
 * and fourteen id-tagged views, and the private constructor casts each one to its parent field.
 * The layout takes no variable, so executeBindings only clears the dirty flags that invalidateAll
 * set.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.junior.appointment.R;

import cn.obvalia.talk.utils.widgets.CornerImageView;

public class ViewItemAppointmentListJuniorGlobalBindingImpl extends ViewItemAppointmentListJuniorGlobalBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Assigns view ids to bindings slots 1 to 14, leaving slot 0 for the root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.p, 1);
        sViewsWithIds.put(R.id.z1, 2);
        sViewsWithIds.put(R.id.C2, 3);
        sViewsWithIds.put(R.id.a, 4);
        sViewsWithIds.put(R.id.Q, 5);
        sViewsWithIds.put(R.id.u0, 6);
        sViewsWithIds.put(R.id.U, 7);
        sViewsWithIds.put(R.id.w3, 8);
        sViewsWithIds.put(R.id.D1, 9);
        sViewsWithIds.put(R.id.G1, 10);
        sViewsWithIds.put(R.id.t2, 11);
        sViewsWithIds.put(R.id.X0, 12);
        sViewsWithIds.put(R.id.J1, 13);
        sViewsWithIds.put(R.id.F1, 14);
    }

    public ViewItemAppointmentListJuniorGlobalBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 15 is the root plus the fourteen ids above. Adding a mapped id requires raising this
        // count to match.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ViewItemAppointmentListJuniorGlobalBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 6 must hold a CornerImageView and slot 0 the FrameLayout root; otherwise the casts
        // fail with ClassCastException.
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (ConstraintLayout) bindings[1]
            , (ImageView) bindings[7]
            , (ImageView) bindings[5]
            , (CornerImageView) bindings[6]
            , (LinearLayout) bindings[12]
            , (FrameLayout) bindings[0]
            , (TextView) bindings[2]
            , (TextView) bindings[9]
            , (TextView) bindings[14]
            , (TextView) bindings[10]
            , (TextView) bindings[13]
            , (TextView) bindings[11]
            , (TextView) bindings[3]
            , (View) bindings[8]
            );
        this.rootLayout.setTag(null);
        // Stores this binding as the root's tag so the binding can later be fetched from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value means a rebind is pending. executeBindings returns it to zero.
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
            mDirtyFlags = 0;
        }
    }

    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
