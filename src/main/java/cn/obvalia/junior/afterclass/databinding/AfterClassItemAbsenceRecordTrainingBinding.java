/*
 * Declares the three views of the training absence-record row, subtitleText, statusText and
 * iconView, as final public fields that a subclass sets once at construction.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of after_class_item_absence_record_training (written: the data-binding compiler makes it), with the views its callers read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class AfterClassItemAbsenceRecordTrainingBinding extends ViewDataBinding {
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final ImageView iconView;

    // The subclass passes the views in the order of its slots 1 to 3, which keeps the two
    // TextViews matched to their fields.
    protected AfterClassItemAbsenceRecordTrainingBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView subtitleText, TextView statusText, ImageView iconView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.subtitleText = subtitleText;
        this.statusText = statusText;
        this.iconView = iconView;
    }
}
