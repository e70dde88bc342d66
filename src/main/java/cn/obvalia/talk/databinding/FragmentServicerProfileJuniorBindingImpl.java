/*
 * Concrete binding for the servicer profile layout. It collects seven id'd views plus the root
 * into an eight-slot array and passes them to the abstract class in its parameter order. The
 * layout has no variables, so setVariable accepts any id, and a binding pass only clears the dirty
 * flag set by invalidateAll.
 */
package cn.obvalia.talk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.talk.R;

public class FragmentServicerProfileJuniorBindingImpl extends FragmentServicerProfileJuniorBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots run from 1 to 7, with 0 kept for the root; the constructor reads slot 3 first
        // because the navigation bar is the first parameter.
        sViewsWithIds.put(R.id.rLayout, 1);
        sViewsWithIds.put(R.id.qv_moments, 2);
        sViewsWithIds.put(R.id.cl_nav_bar, 3);
        sViewsWithIds.put(R.id.rl_schedule, 4);
        sViewsWithIds.put(R.id.text_schedule, 5);
        sViewsWithIds.put(R.id.frameLoading, 6);
        sViewsWithIds.put(R.id.loadingView, 7);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Set to all bits so the binding starts pending; invalidateAll in the constructor narrows it
     * to 1.
     */
    private long mDirtyFlags = -1L;

    public FragmentServicerProfileJuniorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentServicerProfileJuniorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[3]
            , (android.widget.LinearLayout) bindings[6]
            , (com.obvalia.talk.baseui.widgets.AnimationView) bindings[7]
            , (cn.cydevex.ui.widget.queryview.QueryListView) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // The root is kept privately as mboundView0 rather than exposed as a public field; its tag
        // is cleared before setRootTag attaches this binding to it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // runs a binding handler if there is a pending binding that requires it
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(int index, Object localFieldId, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every id, including ids the layout does not define.
        return true;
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
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

}
