/*
 * Builds the vice course join page binding and wires its confirm button to the fragment.
 * mapBindings fills a six-slot array: slot 0 is the LinearLayout root and slots 1 to 5 are the
 * views named in viewIdMap, which the private constructor passes to the superclass. Setting the
 * fragment, directly or through setVariable with its id, stores it, marks bit 1 dirty and requests
 * a rebind. executeBindings then clears the flags and sets or removes the click listener based on
 * the fragment last stored.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.obvalia.junior.appointment.BR;
import cn.obvalia.junior.appointment.R;
import cn.obvalia.junior.appointment.vicecourse.join.ViceCourseJoinFragment;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.cydevex.ui.widget.queryview.QueryListView2;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

/**
 * Written: the data-binding compiler's class for layout junior_appointment_fragment_vice_course_join (variables fragment; a tap on confirmButton calls the fragment's onConfirmClicked; views found by id).
 */
public class JuniorAppointmentFragmentViceCourseJoinBindingImpl extends JuniorAppointmentFragmentViceCourseJoinBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.cl_nav_bar, 1);
        viewIdMap.put(R.id.confirm_button, 2);
        viewIdMap.put(R.id.placeholder_view, 3);
        viewIdMap.put(R.id.recycler_view, 4);
        viewIdMap.put(R.id.status_view, 5);
    }
    @NonNull
    private final LinearLayout rootLayout;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public JuniorAppointmentFragmentViceCourseJoinBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap));
    }

    private JuniorAppointmentFragmentViceCourseJoinBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (NavigationBarNew) bindings[1]
            , (TextView) bindings[2]
            , (View) bindings[3]
            , (RecyclerView) bindings[4]
            , (QueryListView2) bindings[5]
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the fragment id is handled; any other id returns false, so the caller knows the
        // value was not taken.
        if (BR.fragment == variableId) {
            setFragment((ViceCourseJoinFragment) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setFragment(@Nullable ViceCourseJoinFragment fragment) {
        this.mFragment = fragment;
        synchronized(this) {
            // The OR keeps any bit already set rather than replacing it.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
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
        // Copies the field to a final local so the lambda captures this pass's fragment; a later
        // setFragment leaves the listener unchanged until the next rebind.
        final ViceCourseJoinFragment fragment = mFragment;
        // With a null fragment the listener is set to null, so taps do nothing; otherwise each tap
        // calls onConfirmClicked.
        confirmButton.setOnClickListener(fragment == null ? null : v -> fragment.onConfirmClicked());
    }
}
