/*
 * Holds the single text view of the junior cancel reason row, set once by the constructor and
 * exposed as a final field.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ViewItemCancelReasonJuniorBinding extends ViewDataBinding {
    public final TextView reasonView;

    protected ViewItemCancelReasonJuniorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView reasonView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.reasonView = reasonView;
    }
}
