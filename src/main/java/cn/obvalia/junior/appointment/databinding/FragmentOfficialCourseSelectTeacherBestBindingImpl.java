/*
 * Connects the best-teacher list layout to its binding. viewIdMap gives teacherList, divider and
 * firstContainer slots 1 to 3, mapBindings fills a four-slot array with the root at 0, and the
 * constructor casts each slot to the base-class field type. divider and firstContainer are kept as
 * plain View, so any view type in the layout passes the cast. The binding carries no data:
 * invalidateAll sets the dirty flag and schedules a rebind, and executeBindings only clears it.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.obvalia.junior.appointment.R;

/**
 * Written: the data-binding compiler's class for layout fragment_official_course_select_teacher_best (the best-teacher list page; no variables; views found by id).
 */
public class FragmentOfficialCourseSelectTeacherBestBindingImpl extends FragmentOfficialCourseSelectTeacherBestBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.teacherList, 1);
        viewIdMap.put(R.id.divider, 2);
        viewIdMap.put(R.id.firstContainer, 3);
    }

    @NonNull
    private final android.widget.LinearLayout rootLayout;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentOfficialCourseSelectTeacherBestBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 4 is one root slot plus three ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap));
    }

    private FragmentOfficialCourseSelectTeacherBestBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (cn.cydevex.ui.widget.queryview.QueryListView2) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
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
            // Gives the same result as returning mDirtyFlags != 0: true while a rebind is pending,
            // false after executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and value but keeps nothing, since the layout declares no
        // variables.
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
