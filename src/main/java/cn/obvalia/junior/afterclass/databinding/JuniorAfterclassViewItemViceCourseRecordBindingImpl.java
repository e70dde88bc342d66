/*
 * Binds a ViceCourseRecord to a list-item layout. The constructor maps the layout's views into an
 * array, passes them to the base binding and schedules a first bind. Setting the record marks a
 * dirty bit and requests a rebind, and executeBindings later copies the record's description and
 * title into two text views. The setters and executeBindings share the dirty-flag word under the
 * object's monitor, so a record set while a bind is pending is picked up on the next pass.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.obvalia.junior.afterclass.BR;
import cn.obvalia.junior.afterclass.R;
import cn.obvalia.junior.afterclass.model.ViceCourseRecord;

import com.obvalia.talk.baseui.databinding.ItemClickPresenter;
import com.obvalia.utils.dialog.widget.BYCornerImageView;

public class JuniorAfterclassViewItemViceCourseRecordBindingImpl extends JuniorAfterclassViewItemViceCourseRecordBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views with no bound expression to slots 3–6 of the bindings array. Slots 0–2
     * hold the root and the two text views that receive values, whose tags the constructor clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ivCourseCover, 3);
        sViewsWithIds.put(R.id.viewDivider, 4);
        sViewsWithIds.put(R.id.tvRecordInfo, 5);
        sViewsWithIds.put(R.id.tvRecordExtra, 6);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // 0x2: viceCourseRecord changed, 0x4: full rebind requested
    private long mDirtyFlags = -1L;

    public JuniorAfterclassViewItemViceCourseRecordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 7 slots, indexed 0 to 6, which covers every slot cast in the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private JuniorAfterclassViewItemViceCourseRecordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must sit at the position of the matching base constructor parameter: slot 2
        // becomes tvCourseDesc and slot 1 becomes tvCourseTitle.
        super(bindingComponent, root, 0
                , (BYCornerImageView) bindings[3]
                , (TextView) bindings[2]
                , (TextView) bindings[5]
                , (TextView) bindings[6]
                , (TextView) bindings[1]
                , (View) bindings[4]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // mapBindings has already placed these views in the array, so their tags are cleared here.
        this.mboundView0.setTag(null);
        this.tvCourseDesc.setTag(null);
        this.tvCourseTitle.setTag(null);
        setRootTag(root);
        // Sets bit 0x4, so the first executeBindings writes both texts even if no record has been
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs and so drops a pending 0x2 bit, but the 0x6 mask in
            // executeBindings reacts to either bit.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.itemClickPresenter == variableId) {
            setItemClickPresenter((ItemClickPresenter) variable);
        } else if (BR.viceCourseRecord == variableId) {
            setViceCourseRecord((ViceCourseRecord) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViceCourseRecord(@Nullable ViceCourseRecord ViceCourseRecord) {
        this.mViceCourseRecord = ViceCourseRecord;
        // Locked because executeBindings reads and clears the same word under this monitor.
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viceCourseRecord);
        super.requestRebind();
    }

    public void setItemClickPresenter(@Nullable ItemClickPresenter ItemClickPresenter) {
        // Only stored: executeBindings never reads the presenter, so no dirty bit is set and no
        // rebind is requested.
        this.mItemClickPresenter = ItemClickPresenter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change is ever handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and zeroing under the lock means a setter that runs during binding sets a
            // fresh bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viceCourseRecordDesc = null;
        java.lang.String viceCourseRecordTitle = null;
        cn.obvalia.junior.afterclass.model.ViceCourseRecord viceCourseRecord = mViceCourseRecord;

        // 0x6 is 0x2 | 0x4. For example, after invalidateAll the flags are 0x4, and 0x4 & 0x6 = 4
        // is non-zero, so the record is read.
        if ((dirtyFlags & 0x6L) != 0) {



                // With a null record both strings stay null, and the next block still passes them
                // to the text views.
                if (viceCourseRecord != null) {
                    // read viceCourseRecord.desc
                    viceCourseRecordDesc = viceCourseRecord.getDesc();
                    // read viceCourseRecord.title
                    viceCourseRecordTitle = viceCourseRecord.getTitle();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCourseDesc, viceCourseRecordDesc);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCourseTitle, viceCourseRecordTitle);
        }
    }
}
