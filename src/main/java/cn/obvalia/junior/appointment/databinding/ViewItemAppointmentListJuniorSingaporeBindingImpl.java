/*
 * Binds the Singapore junior appointment list item. A 13-slot array from mapBindings holds the
 * FrameLayout root in slot 0 and twelve id-tagged views in slots 1 to 12, which the private
 * constructor casts into the parent's fields. Nothing is bound from data, so executeBindings just
 * clears what invalidateAll set.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.junior.appointment.R;

public class ViewItemAppointmentListJuniorSingaporeBindingImpl extends ViewItemAppointmentListJuniorSingaporeBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Keys are view ids and values are their bindings slots. The highest value, 12, must stay
     * below the count of 13 passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.p, 1);
        sViewsWithIds.put(R.id.z1, 2);
        sViewsWithIds.put(R.id.C2, 3);
        sViewsWithIds.put(R.id.a, 4);
        sViewsWithIds.put(R.id.Q, 5);
        sViewsWithIds.put(R.id.t3, 6);
        sViewsWithIds.put(R.id.U, 7);
        sViewsWithIds.put(R.id.G1, 8);
        sViewsWithIds.put(R.id.D1, 9);
        sViewsWithIds.put(R.id.F1, 10);
        sViewsWithIds.put(R.id.J1, 11);
        sViewsWithIds.put(R.id.t2, 12);
    }

    public ViewItemAppointmentListJuniorSingaporeBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ViewItemAppointmentListJuniorSingaporeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the parent's constructor, not the slot numbers. For example, slot 0,
        // the root, goes fifth as a FrameLayout, and slot 6 is typed only as View.
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (ConstraintLayout) bindings[1]
            , (ImageView) bindings[7]
            , (ImageView) bindings[5]
            , (FrameLayout) bindings[0]
            , (TextView) bindings[2]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[8]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            , (TextView) bindings[3]
            , (View) bindings[6]
            );
        // Clears the root's tag, which mapBindings has already used, before setRootTag tags the
        // root with this binding.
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
            // Stays true from construction until the first pass of executeBindings.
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
     * Overwritten with 0x1 by invalidateAll in the constructor body.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
