/*
 * Maps the cancel page layout into a navigation bar field and a frame container field, keeping the
 * LinearLayout root locally. Binding state is one dirty-flag word guarded by the instance lock.
 * The constructor finishes mapping before it clears the root tag and calls invalidateAll, which
 * leaves one rebind pending until executeBindings clears it.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.obvalia.junior.appointment.R;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

/**
 * Written: the data-binding compiler's class for layout fragment_cancel_single_class (no variables; views found by id).
 */
public class FragmentCancelSingleClassBindingImpl extends FragmentCancelSingleClassBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // Slot 1 feeds the NavigationBarNew cast and slot 2 the FrameLayout cast; swapping them
        // would fail at construction.
        viewIdMap.put(R.id.navigation_bar, 1);
        viewIdMap.put(R.id.fragment_container, 2);
    }
    @NonNull
    private final LinearLayout rootLayout;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentCancelSingleClassBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: root 0, bar 1, container 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap));
    }

    private FragmentCancelSingleClassBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (NavigationBarNew) bindings[1]
            , (FrameLayout) bindings[2]
            );
        this.rootLayout = (LinearLayout) bindings[0];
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
            // True from construction until the first executeBindings, and again after any
            // invalidateAll.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any id; there is nothing to store.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is all the rebind does; no view is changed.
            mDirtyFlags = 0;
        }
    }
}
