/*
 * Turns an inflated activity_cancel_freetalk_reason root into a binding that holds three views: an
 * agree checkbox, a reason text field and a submit text view. mapBindings fills a four-slot array
 * with the root and those views. The private constructor casts the slots in order, clears the
 * root's layout tag, stores the binding on the root and marks it dirty. invalidateAll,
 * hasPendingBindings and executeBindings share mDirtyFlags under the object's lock.
 */
package cn.obvalia.junior.appointment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.obvalia.junior.appointment.R;

/**
 * Written: the data-binding compiler's class for layout activity_cancel_freetalk_reason (the free-talk cancel reason page; no variables; views found by id).
 */
public class ActivityCancelFreetalkReasonBindingImpl extends ActivityCancelFreetalkReasonBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // The three views take slots 1 to 3 in this order. The private constructor reads the slots
        // at the same indices.
        viewIdMap.put(R.id.agreeCheckBox, 1);
        viewIdMap.put(R.id.reasonEditText, 2);
        viewIdMap.put(R.id.submitButton, 3);
    }

    @NonNull
    private final android.widget.LinearLayout rootLayout;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityCancelFreetalkReasonBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root at index 0 plus the three id views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap));
    }

    private ActivityCancelFreetalkReasonBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the layout's view type. For example, if the view with id
        // submitButton were not a TextView, construction would throw ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // The root is a LinearLayout. It is kept privately and not exposed as a field.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings read, so that setRootTag can attach this binding to the
        // root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 1 sets the only flag, which stands for no expression, and so marks the binding as
            // needing a bind.
            mDirtyFlags = 0x1L;
        }
        // Defers the bind to a scheduled pass. It is first called from the constructor, so a new
        // binding starts with a bind pending.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings has run, since the field starts at all
            // ones.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // With no variables in the layout, any id is accepted, nothing is stored, and the result
        // is true.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the count passed up is 0), so this never asks for a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // A bind only resets the flags, because no view here takes a bound value.
            mDirtyFlags = 0;
        }
    }
}
