/*
 * Binds the 23-view order row to the fields of its parent class. The constructor calls mapBindings
 * once with the id table below to fill a 24-slot array. Slot 0 is the root LinearLayout and slots
 * 1 to 23 are cast to View, ImageView, LinearLayout or TextView and passed to the parent
 * constructor in order. No variables or observable fields are bound, so the only state is the
 * dirty flag. invalidateAll sets it to 1 and asks for a rebind, executeBindings resets it to 0,
 * and hasPendingBindings reports whether it is non-zero.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.obvalia.junior.afterclass.R;

/**
 * The generated binding of customer_after_class_item_order (layout; written: the data-binding compiler makes it): the views with ids,
 * found by mapBindings, and no variables.
 */
public class CustomerAfterClassItemOrderBindingImpl extends CustomerAfterClassItemOrderBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id names the array slot its view lands in, in the parent's parameter order. For
        // example, tvDuration goes to slot 10 and is cast to TextView; viewReportGrade goes to
        // slot 23 and stays a plain View.
        sViewsWithIds.put(R.id.btnRating, 1);
        sViewsWithIds.put(R.id.dividerMaterial, 2);
        sViewsWithIds.put(R.id.imgAvatar, 3);
        sViewsWithIds.put(R.id.layoutHomework, 4);
        sViewsWithIds.put(R.id.layoutReplay, 5);
        sViewsWithIds.put(R.id.layoutReport, 6);
        sViewsWithIds.put(R.id.layoutReviewPopup, 7);
        sViewsWithIds.put(R.id.layoutTalkTimes, 8);
        sViewsWithIds.put(R.id.tvCourseTitle, 9);
        sViewsWithIds.put(R.id.tvDuration, 10);
        sViewsWithIds.put(R.id.tvGrade, 11);
        sViewsWithIds.put(R.id.tvHomework, 12);
        sViewsWithIds.put(R.id.tvLessonTitle, 13);
        sViewsWithIds.put(R.id.tvMaterial, 14);
        sViewsWithIds.put(R.id.tvOrderTag, 15);
        sViewsWithIds.put(R.id.tvPreview, 16);
        sViewsWithIds.put(R.id.tvReplay, 17);
        sViewsWithIds.put(R.id.tvReport, 18);
        sViewsWithIds.put(R.id.tvReview, 19);
        sViewsWithIds.put(R.id.tvStartTime, 20);
        sViewsWithIds.put(R.id.tvTalkTimes, 21);
        sViewsWithIds.put(R.id.tvTeacherName, 22);
        sViewsWithIds.put(R.id.viewReportGrade, 23);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public CustomerAfterClassItemOrderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 24 is the root slot plus the 23 ids above; a slot whose id is not found in the
        // tree stays null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private CustomerAfterClassItemOrderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts are positional: slots 1 to 2 are Views, 3 an ImageView, 4 to 8 LinearLayouts,
        // 9 to 22 TextViews and 23 a View. This must match both the id table and the parent's
        // parameter order, and a view of another type under one of these ids throws
        // ClassCastException here.
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (View) bindings[2]
            , (ImageView) bindings[3]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[5]
            , (LinearLayout) bindings[6]
            , (LinearLayout) bindings[7]
            , (LinearLayout) bindings[8]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            , (TextView) bindings[13]
            , (TextView) bindings[14]
            , (TextView) bindings[15]
            , (TextView) bindings[16]
            , (TextView) bindings[17]
            , (TextView) bindings[18]
            , (TextView) bindings[19]
            , (TextView) bindings[20]
            , (TextView) bindings[21]
            , (TextView) bindings[22]
            , (View) bindings[23]
            );
        // Slot 0 is the root itself, which mapBindings found by its layout tag rather than by an
        // id.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag mapBindings used to find the root, so that setRootTag can store this
        // binding on the root view for later lookup.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting exactly 0x1L replaces the all-ones starting value. hasPendingBindings
                // returns true from here until executeBindings zeroes the flag.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flag is read under the same lock as its writers, so a value set on another
            // thread is seen here.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any variableId and stores nothing, since the layout declares no
        // variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch has no cases because no observable fields are bound, so every change report
        // returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and zeroes the flags in one locked step, so an invalidateAll on another thread
            // cannot fall between the read and the reset. No view values are written, because
            // nothing is bound.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    //end
}
