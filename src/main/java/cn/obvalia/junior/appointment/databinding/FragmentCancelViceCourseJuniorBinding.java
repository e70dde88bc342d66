package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.widget.EditText;
import android.widget.TextView;

/**
 * Binding of layout fragment_cancel_vice_course_junior (a cancel page). Written: the data-binding compiler makes it from the layout, which the tree lacks.
 */
public abstract class FragmentCancelViceCourseJuniorBinding extends ViewDataBinding {
    @NonNull
    public final EditText reasonInput;
    @NonNull
    public final TextView submitButton;

    protected FragmentCancelViceCourseJuniorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , EditText reasonInput
        , TextView submitButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.reasonInput = reasonInput;
        this.submitButton = submitButton;
    }
}
