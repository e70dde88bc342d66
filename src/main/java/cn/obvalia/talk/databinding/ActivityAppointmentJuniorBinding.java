/*
 * Holds the view references for the junior appointment layout, which exposes only its root
 * RelativeLayout. A subclass supplies that view after mapping the inflated tree.
 */
package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityAppointmentJuniorBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout rootLayout;

    protected ActivityAppointmentJuniorBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                               RelativeLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }
}
