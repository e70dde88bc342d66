/*
 * Concrete binding for the vice course record layout. Three view IDs map to slots 1 to 3,
 * mapBindings fills a four-slot array with the root at slot 0, and the private constructor casts
 * the slots into the superclass fields. The only variable routed through setVariable is
 * BR.fragment, and the flag methods track only whether a rebind pass is pending.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.junior.afterclass.BR;
import cn.obvalia.junior.afterclass.R;
import cn.obvalia.junior.afterclass.vicecourse.ViceCourseRecordFragment;

public class JuniorAfterclassFragmentViceCourseRecordBindingImpl extends JuniorAfterclassFragmentViceCourseRecordBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        includedLayouts = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The flEmpty view lands in slot 3 and becomes emptyContainer, while rvCourseContent in
        // slot 2 becomes courseRecyclerView.
        sViewsWithIds.put(R.id.refreshLayout, 1);
        sViewsWithIds.put(R.id.rvCourseContent, 2);
        sViewsWithIds.put(R.id.flEmpty, 3);
    }

    public JuniorAfterclassFragmentViceCourseRecordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 4, includedLayouts, sViewsWithIds));
    }
    private JuniorAfterclassFragmentViceCourseRecordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the superclass constructor: slots 3, 1, 0 and 2 for the empty
        // container, refresh layout, root and list.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[3]
            , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        // rootLayout was already assigned by the superclass constructor from slot 0, so it can be
        // used here.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value keeps hasPendingBindings true until executeBindings clears it.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the fragment ID is accepted; for example, any other ID returns false with nothing
        // changed. A value of another type fails the cast with a ClassCastException.
        if (BR.fragment == variableId) {
            setFragment((ViceCourseRecordFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable ViceCourseRecordFragment Fragment) {
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
