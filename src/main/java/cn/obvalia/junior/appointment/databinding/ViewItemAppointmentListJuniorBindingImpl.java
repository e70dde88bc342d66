/*
 * Binds the junior appointment list item. mapBindings gathers the root and thirteen id-tagged
 * views into a 14-slot array, and the private constructor casts them into the parent's view
 * fields. A selected Boolean can be passed by its BR id through setVariable or directly through
 * setSelected, and both store it on the parent's field. executeBindings binds no view and only
 * resets mDirtyFlags.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.junior.appointment.BR;
import cn.obvalia.junior.appointment.R;

public class ViewItemAppointmentListJuniorBindingImpl extends ViewItemAppointmentListJuniorBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives each view id its slot in the bindings array. Slot 0 is reserved for the root, so these
     * ids take slots 1 to 13.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.p, 1);
        sViewsWithIds.put(R.id.Q, 2);
        sViewsWithIds.put(R.id.D1, 3);
        sViewsWithIds.put(R.id.C1, 4);
        sViewsWithIds.put(R.id.U, 5);
        sViewsWithIds.put(R.id.O1, 6);
        sViewsWithIds.put(R.id.G1, 7);
        sViewsWithIds.put(R.id.t2, 8);
        sViewsWithIds.put(R.id.F1, 9);
        sViewsWithIds.put(R.id.J1, 10);
        sViewsWithIds.put(R.id.N0, 11);
        sViewsWithIds.put(R.id.z1, 12);
        sViewsWithIds.put(R.id.a, 13);
    }

    public ViewItemAppointmentListJuniorBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ViewItemAppointmentListJuniorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the RelativeLayout root, is passed sixth. A type mismatch at any slot throws
        // ClassCastException during construction.
        super(bindingComponent, root, 0
            , (TextView) bindings[13]
            , (RelativeLayout) bindings[1]
            , (ImageView) bindings[5]
            , (TextView) bindings[2]
            , (FrameLayout) bindings[11]
            , (RelativeLayout) bindings[0]
            , (TextView) bindings[12]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[9]
            , (TextView) bindings[7]
            , (TextView) bindings[10]
            , (TextView) bindings[6]
            , (TextView) bindings[8]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the bit this class sets for a full invalidation. Any nonzero value makes
                // hasPendingBindings return true.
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
        // Only BR.selected is accepted. Any other id returns false, which tells the caller the
        // variable is not part of this layout.
        if (BR.selected == variableId) {
            setSelected((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSelected(java.lang.Boolean Selected) {
        // The parameter is the boxed Boolean, so a null is stored as is.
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
     * Starts with every bit set. The constructor's invalidateAll then replaces it with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
