/*
 * Declares the five views of after_class_item_absence_record_global that callers read, fixed at
 * construction. Its field names differ from those of AfterClassItemAbsenceRecordBinding, and
 * itemLayout is the only plain View.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of after_class_item_absence_record_global (written: the data-binding compiler makes it), with the views its callers read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class AfterClassItemAbsenceRecordGlobalBinding extends ViewDataBinding {
    @NonNull
    public final View itemLayout;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final TextView titleText;

    // AfterClassItemAbsenceRecordGlobalBindingImpl passes slots 1 to 5 in this order, so this
    // parameter order and its id table change together.
    protected AfterClassItemAbsenceRecordGlobalBinding(Object _bindingComponent, View _root, int _localFieldCount, View itemLayout, TextView timeText, TextView descriptionText, ImageView avatarImage, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemLayout = itemLayout;
        this.timeText = timeText;
        this.descriptionText = descriptionText;
        this.avatarImage = avatarImage;
        this.titleText = titleText;
    }
}
