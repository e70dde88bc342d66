/*
 * Declares the seven views of the Singapore absence-record row as final public fields: three
 * TextViews, one ImageView, and three views (clRecordContainer, icTag, tvTextTag) typed only as
 * View. Callers therefore need a cast to use anything beyond View methods on those three. A
 * subclass locates the views and passes them up through the constructor.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of after_class_item_absence_record_singapore (written: the data-binding compiler makes it), with the views its callers read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class AfterClassItemAbsenceRecordSingaporeBinding extends ViewDataBinding {
    @NonNull
    public final View clRecordContainer;
    @NonNull
    public final View icTag;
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

    // Arguments arrive in the order of the subclass's slots 1 to 7; swapping two views of the same
    // type would bind the wrong view without any error.
    protected AfterClassItemAbsenceRecordSingaporeBinding(Object _bindingComponent, View _root, int _localFieldCount, View clRecordContainer, View icTag, ImageView ivAvatar, TextView tvArrangeName, TextView tvDescription, View tvTextTag, TextView tvTime) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clRecordContainer = clRecordContainer;
        this.icTag = icTag;
        this.ivAvatar = ivAvatar;
        this.tvArrangeName = tvArrangeName;
        this.tvDescription = tvDescription;
        this.tvTextTag = tvTextTag;
        this.tvTime = tvTime;
    }
}
