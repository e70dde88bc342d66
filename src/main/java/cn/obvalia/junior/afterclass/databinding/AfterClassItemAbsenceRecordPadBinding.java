/*
 * Declares the four views of the pad absence-record row, three TextViews and one ImageView, as
 * final public fields so callers reach them directly. A subclass finds the views and hands them up
 * through the constructor.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of after_class_item_absence_record_pad (written: the data-binding compiler makes it), with the views its callers read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class AfterClassItemAbsenceRecordPadBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvArrangeName;
    @NonNull
    public final TextView tvDescription;
    @NonNull
    public final TextView tvTime;
    @NonNull
    public final ImageView ivAvatar;

    // A subclass must pass the views in exactly this order; each field is set once here and never
    // reassigned.
    protected AfterClassItemAbsenceRecordPadBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvArrangeName, TextView tvDescription, TextView tvTime, ImageView ivAvatar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvArrangeName = tvArrangeName;
        this.tvDescription = tvDescription;
        this.tvTime = tvTime;
        this.ivAvatar = ivAvatar;
    }
}
