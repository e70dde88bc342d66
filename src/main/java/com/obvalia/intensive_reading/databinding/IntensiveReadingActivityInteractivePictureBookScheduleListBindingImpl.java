/*
 * Binds twelve views of the schedule-list layout into the parent's single-letter fields and tracks
 * whether a rebind is pending. The public constructor lets mapBindings search the tree for the
 * twelve ids below, filling a thirteen-slot array whose slot 0 is the root. The private
 * constructor casts slots 1 to 12 to the parent's parameter types in order, clears the root's tag,
 * attaches itself and calls invalidateAll. With no variables, executeBindings only clears
 * mDirtyFlags.
 */
package com.obvalia.intensive_reading.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.intensive_reading.R;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): layout {@code intensive_reading_activity_interactive_picture_book_schedule_list}
 * has no variables or expressions, so binding only finds its views.
 */
public class IntensiveReadingActivityInteractivePictureBookScheduleListBindingImpl extends IntensiveReadingActivityInteractivePictureBookScheduleListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id's letter matches the parent field that receives its slot, and the slots follow
        // the parent's parameter order. For example, intensive_schedule_list_k gets slot 7, which
        // is cast to TextView and stored as k.
        sViewsWithIds.put(R.id.intensive_schedule_list_a, 1);
        sViewsWithIds.put(R.id.intensive_schedule_list_b, 2);
        sViewsWithIds.put(R.id.intensive_schedule_list_g, 3);
        sViewsWithIds.put(R.id.intensive_schedule_list_h, 4);
        sViewsWithIds.put(R.id.intensive_schedule_list_i, 5);
        sViewsWithIds.put(R.id.intensive_schedule_list_j, 6);
        sViewsWithIds.put(R.id.intensive_schedule_list_k, 7);
        sViewsWithIds.put(R.id.intensive_schedule_list_n, 8);
        sViewsWithIds.put(R.id.intensive_schedule_list_p, 9);
        sViewsWithIds.put(R.id.intensive_schedule_list_q, 10);
        sViewsWithIds.put(R.id.intensive_schedule_list_r, 11);
        sViewsWithIds.put(R.id.intensive_schedule_list_s, 12);
    }

    private long mDirtyFlags = -1;

    public IntensiveReadingActivityInteractivePictureBookScheduleListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots: the twelve mapped ids plus the root. The number must stay one above the
        // highest slot in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private IntensiveReadingActivityInteractivePictureBookScheduleListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.view.View) bindings[12]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets only bit 0, which is enough to make hasPendingBindings true, then asks the base class
     * to schedule executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    /**
     * No observable fields are registered (the local field count is 0), so a field change never
     * triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
