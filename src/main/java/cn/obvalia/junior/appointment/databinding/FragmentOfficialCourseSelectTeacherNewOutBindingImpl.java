/*
 * Resolves the five views of the select-teacher outer page into a binding. viewIdMap numbers
 * clNavBar, divider, contentContainer, filterContainer and viewPager as slots 1 to 5, mapBindings
 * walks the root into a six-slot array, and the private constructor casts each slot to the
 * base-class type. No data is bound, so rebinding only moves mDirtyFlags between set and cleared.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.obvalia.junior.appointment.R;

/**
 * Written: the data-binding compiler's class for layout fragment_official_course_select_teacher_new_out (the select-teacher outer page; no variables; views found by id).
 */
public class FragmentOfficialCourseSelectTeacherNewOutBindingImpl extends FragmentOfficialCourseSelectTeacherNewOutBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.clNavBar, 1);
        viewIdMap.put(R.id.divider, 2);
        viewIdMap.put(R.id.contentContainer, 3);
        viewIdMap.put(R.id.filterContainer, 4);
        viewIdMap.put(R.id.viewPager, 5);
    }

    @NonNull
    private final android.widget.LinearLayout rootLayout;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentOfficialCourseSelectTeacherNewOutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are six slots: the root at 0 plus five ids. The includes stay null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap));
    }

    private FragmentOfficialCourseSelectTeacherNewOutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.obvalia.talk.baseui.widgets.NavigationBarNew) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (androidx.viewpager.widget.ViewPager) bindings[5]
            );
        // Slot 0 must be a LinearLayout, or this cast throws ClassCastException while the binding
        // is being built.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so executeBindings runs once after
        // construction.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields were passed to the base class, so no observable ever reports a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is all a rebind does here. hasPendingBindings then stays false
            // until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
}
