/*
 * Declares the seven views of after_class_item_absence_record that callers read, fixed at
 * construction. Both AfterClassItemAbsenceRecordBindingImpl and
 * AfterClassItemAbsenceRecordBindingLandImpl extend it, so callers use the same fields whichever
 * form was inflated.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of after_class_item_absence_record (written: the data-binding compiler makes it), with the views its callers read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class AfterClassItemAbsenceRecordBinding extends ViewDataBinding {
    // clRecordContainer, icAbsenceTag and tvTextTag are plain View, not a more specific widget
    // type, so callers get only View methods on them without a cast.
    @NonNull
    public final View clRecordContainer;
    @NonNull
    public final View icAbsenceTag;
    @NonNull
    public final ImageView ivAvatar;
    @NonNull
    public final TextView tvArrangeName;
    @NonNull
    public final TextView tvDescription;
    @NonNull
    public final View tvTextTag;
    @NonNull
    public final TextView tvTime;

    // Both implementations pass slots 1 to 7 in this parameter order; changing it means changing
    // both id tables and both sets of casts.
    protected AfterClassItemAbsenceRecordBinding(Object _bindingComponent, View _root, int _localFieldCount, View clRecordContainer, View icAbsenceTag, ImageView ivAvatar, TextView tvArrangeName, TextView tvDescription, View tvTextTag, TextView tvTime) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clRecordContainer = clRecordContainer;
        this.icAbsenceTag = icAbsenceTag;
        this.ivAvatar = ivAvatar;
        this.tvArrangeName = tvArrangeName;
        this.tvDescription = tvDescription;
        this.tvTextTag = tvTextTag;
        this.tvTime = tvTime;
    }
}
