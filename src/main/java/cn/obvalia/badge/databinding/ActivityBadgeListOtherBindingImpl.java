/*
 * Binds the badge-list layout to its view fields. The layout declares no variables or observed
 * fields, so binding consists only of mapping the views once and clearing a dirty flag. The
 * constructor maps the views, invalidateAll marks the binding dirty and asks for a rebind, and
 * executeBindings clears the flag.
 */
package cn.obvalia.badge.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.badge.R;

public class ActivityBadgeListOtherBindingImpl extends ActivityBadgeListOtherBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills. Slot 0 holds the root
        // layout, so numbering here starts at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nav_bar, 1);
        sViewsWithIds.put(R.id.grid_view, 2);
    }

    public ActivityBadgeListOtherBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 3 covers the root plus the two id-mapped views. It must equal the highest
        // slot plus one, or the casts below would read past the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityBadgeListOtherBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order rather than slot order, which is why
        // slot 2 comes before slot 1.
        super(bindingComponent, root, 0
            , (in.srain.cube.views.GridViewWithHeaderAndFooter) bindings[2]
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Ends construction with a dirty flag and a pending rebind, so hasPendingBindings reports
        // true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is set because this binding tracks a single dirty state, with no
                // per-variable bits.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
