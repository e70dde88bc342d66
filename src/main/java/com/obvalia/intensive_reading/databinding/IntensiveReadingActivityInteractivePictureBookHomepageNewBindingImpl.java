/*
 * Binds the homepage layout's sixteen id-bearing views into the typed fields of the parent
 * binding, and keeps the dirty flags that ViewDataBinding checks. The public constructor has
 * mapBindings walk the inflated tree into a seventeen-slot array. The private constructor casts
 * each slot into the parent's fields, clears the root's tag, attaches itself to the root and calls
 * invalidateAll. That schedules one rebind, whose executeBindings only clears mDirtyFlags because
 * the layout has no variables. hasPendingBindings reads the same flags, and both sides take the
 * instance lock around them.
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
 * Written (the data-binding compiler makes it, and the tree lacks it): layout {@code intensive_reading_activity_interactive_picture_book_homepage_new}
 * has no variables or expressions, so binding only finds its views.
 */
public class IntensiveReadingActivityInteractivePictureBookHomepageNewBindingImpl extends IntensiveReadingActivityInteractivePictureBookHomepageNewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so
        // numbering starts at 1, and an id absent from the tree leaves its slot null.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.intensive_img_tab, 1);
        sViewsWithIds.put(R.id.intensive_tab_appointment, 2);
        sViewsWithIds.put(R.id.intensive_tab_record, 3);
        sViewsWithIds.put(R.id.intensive_img_back, 4);
        sViewsWithIds.put(R.id.intensive_layout_appointment, 5);
        sViewsWithIds.put(R.id.intensive_rv_appointment, 6);
        sViewsWithIds.put(R.id.intensive_btn_learn_progress, 7);
        sViewsWithIds.put(R.id.intensive_btn_read_strategy, 8);
        sViewsWithIds.put(R.id.intensive_layout_record, 9);
        sViewsWithIds.put(R.id.intensive_rv_level, 10);
        sViewsWithIds.put(R.id.intensive_tv_level_tip, 11);
        sViewsWithIds.put(R.id.intensive_rv_unit, 12);
        sViewsWithIds.put(R.id.intensive_rv_record, 13);
        sViewsWithIds.put(R.id.intensive_empty_view, 14);
        sViewsWithIds.put(R.id.intensive_img_advert, 15);
        sViewsWithIds.put(R.id.intensive_view_notch, 16);
    }

    /**
     * Starts with every bit set, so the binding counts as dirty before the constructor's
     * invalidateAll narrows the flags to bit 0.
     */
    private long mDirtyFlags = -1;

    public IntensiveReadingActivityInteractivePictureBookHomepageNewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 17 is the sixteen mapped ids plus the root in slot 0. It must stay one above
        // the highest slot in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private IntensiveReadingActivityInteractivePictureBookHomepageNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (com.airbnb.lottie.LottieAnimationView) bindings[15]
            , (android.view.View) bindings[16]
            );
        ((View) bindings[0]).setTag(null);
        // Runs once the parent's fields are set. The root is tagged with this binding so it can
        // later be found from the view, then invalidateAll marks the binding dirty and requests
        // the first rebind.
        setRootTag(root);
        invalidateAll();
    }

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
