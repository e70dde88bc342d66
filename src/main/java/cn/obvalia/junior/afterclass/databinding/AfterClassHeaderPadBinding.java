/*
 * Declares five views of after_class_header_pad that callers read, fixed at construction;
 * AfterClassHeaderPadBindingImpl finds them and passes them up.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of after_class_header_pad (written: the data-binding compiler makes it), with the views its callers read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class AfterClassHeaderPadBinding extends ViewDataBinding {
    @NonNull
    public final TextView title;
    // Only title is a TextView; freeTrial, appoint, statusLayout and nonStudentLayout are plain
    // View.
    @NonNull
    public final View freeTrial;
    @NonNull
    public final View appoint;
    @NonNull
    public final View statusLayout;
    @NonNull
    public final View nonStudentLayout;

    // Parameter order must match the slot indices 1 to 5 used by the implementation.
    protected AfterClassHeaderPadBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView title, View freeTrial, View appoint, View statusLayout, View nonStudentLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.freeTrial = freeTrial;
        this.appoint = appoint;
        this.statusLayout = statusLayout;
        this.nonStudentLayout = nonStudentLayout;
    }
}
