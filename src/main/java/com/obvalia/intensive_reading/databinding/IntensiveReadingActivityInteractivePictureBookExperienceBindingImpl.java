/*
 * Concrete binding for the layout. A static table gives each view id a slot, mapBindings fills an
 * array of five slots from the root view, and the private constructor casts slots 1 to 4 into the
 * parent's fields. A dirty-flag long tracks pending work: invalidateAll sets it,
 * hasPendingBindings reads it and executeBindings clears it, which is all executeBindings has to
 * do. The binding accepts no variables and observes no fields.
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
 * Written (the data-binding compiler makes it, and the tree lacks it): layout {@code intensive_reading_activity_interactive_picture_book_experience}
 * has no variables or expressions, so binding only finds its views.
 */
public class IntensiveReadingActivityInteractivePictureBookExperienceBindingImpl extends IntensiveReadingActivityInteractivePictureBookExperienceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each value is the array index that the private constructor casts, so the table and the
        // constructor must change together.
        sViewsWithIds.put(R.id.intensive_img_back, 1);
        sViewsWithIds.put(R.id.intensive_btn_schedule, 2);
        sViewsWithIds.put(R.id.intensive_view_experience_few, 3);
        sViewsWithIds.put(R.id.intensive_view_experience_many, 4);
    }

    /**
     * -1 sets every bit, so the binding counts as pending even before invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    public IntensiveReadingActivityInteractivePictureBookExperienceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private IntensiveReadingActivityInteractivePictureBookExperienceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (com.obvalia.intensive_reading.widgets.InteractivePictureBookProgressItemContainer) bindings[3]
            , (com.obvalia.intensive_reading.widgets.InteractivePictureBookProgressItemContainer) bindings[4]
            );
        ((View) bindings[0]).setTag(null);
        // Tags the root so the binding can later be found from its view.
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
        // The layout has no variables, so every id is refused.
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
