/*
 * Declares the three views of the Sinology absence-record row, nameText, timeText and avatar, as
 * final public fields that a subclass constructor fills once.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of after_class_item_absence_record_sinology (written: the data-binding compiler makes it), with the views its callers read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class AfterClassItemAbsenceRecordSinologyBinding extends ViewDataBinding {
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final ImageView avatar;

    // The order is TextView, TextView, ImageView; a subclass passing the two TextViews swapped
    // would still compile and show text in the wrong place.
    protected AfterClassItemAbsenceRecordSinologyBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView nameText, TextView timeText, ImageView avatar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameText = nameText;
        this.timeText = timeText;
        this.avatar = avatar;
    }
}
