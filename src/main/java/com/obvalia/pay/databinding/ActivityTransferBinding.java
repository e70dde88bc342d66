/*
 * Keeps typed, final references to nine views of a layout. These are an amount EditText, the
 * navigation bar, root and content RelativeLayouts, label and value TextViews, and payee, submit
 * and confirm FrameLayouts. The subclass constructor supplies them in this parameter order, after
 * the base ViewDataBinding receives the binding component, root view and local field count. All
 * nine are marked non-null.
 */
package com.obvalia.pay.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public abstract class ActivityTransferBinding extends ViewDataBinding {
    @NonNull
    public final EditText amountInput;
    @NonNull
    public final NavigationBarNew navigationBar;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final TextView valueText;
    @NonNull
    public final FrameLayout payeeFrame;
    @NonNull
    public final RelativeLayout contentLayout;
    @NonNull
    public final FrameLayout submitFrame;
    @NonNull
    public final FrameLayout confirmFrame;

    /**
     * The parameter order is fixed, because ActivityTransferBindingImpl passes its slots by
     * position. Reordering here would silently swap views of the same type, such as the two
     * TextViews or the three FrameLayouts.
     */
    protected ActivityTransferBinding(Object _bindingComponent, View _root, int _localFieldCount
    , EditText amountInput
    , NavigationBarNew navigationBar
    , RelativeLayout rootLayout
    , TextView labelText
    , TextView valueText
    , FrameLayout payeeFrame
    , RelativeLayout contentLayout
    , FrameLayout submitFrame
    , FrameLayout confirmFrame
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.amountInput = amountInput;
        this.navigationBar = navigationBar;
        this.rootLayout = rootLayout;
        this.labelText = labelText;
        this.valueText = valueText;
        this.payeeFrame = payeeFrame;
        this.contentLayout = contentLayout;
        this.submitFrame = submitFrame;
        this.confirmFrame = confirmFrame;
    }

}
