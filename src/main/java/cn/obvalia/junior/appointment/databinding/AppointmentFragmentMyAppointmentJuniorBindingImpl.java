/*
 * Maps the junior lesson list layout into the three view fields of its base class and keeps one
 * dirty-flag word as its only state. invalidateAll sets the word, executeBindings clears it and
 * hasPendingBindings reports it, each under the binding's own lock.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.obvalia.junior.appointment.R;
import android.widget.ImageView;
import android.widget.LinearLayout;
import cn.cydevex.ui.widget.queryview.QueryListView2;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

/**
 * Written: the data-binding compiler's class for layout appointment_fragment_my_appointment_junior (no variables; views found by id).
 */
public class AppointmentFragmentMyAppointmentJuniorBindingImpl extends AppointmentFragmentMyAppointmentJuniorBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Slots 1 to 3 follow the base constructor's parameter order: nav bar, tips image, query
        // list.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.cl_nav_bar, 1);
        viewIdMap.put(R.id.imgTrialTips, 2);
        viewIdMap.put(R.id.qv_appointment, 3);
    }
    @NonNull
    private final LinearLayout rootLayout;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public AppointmentFragmentMyAppointmentJuniorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0 plus the three mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap));
    }

    private AppointmentFragmentMyAppointmentJuniorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (NavigationBarNew) bindings[1]
            , (ImageView) bindings[2]
            , (QueryListView2) bindings[3]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's marker tag is cleared only after mapping has read it; setRootTag then links
        // the root view back to this binding.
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
            // Reading under the lock pairs with the synchronized writes, so a pending state set on
            // another thread is seen here.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable is kept; any id is accepted and the value dropped.
        return true;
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
}
