/*
 * Holds a schedule table item's grid and two text views as public final fields that the Impl
 * subclass supplies once through the protected constructor.
 */
package com.obvalia.base.appointment.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.list.GridViewInScrollView;

public abstract class ViewItemScheduleTableOtherBinding extends ViewDataBinding {

    public final GridViewInScrollView gridView;
    public final TextView firstText;
    public final TextView secondText;

    /**
     * The Impl passes slot 3 as gridView, slot 2 as firstText and slot 1 as secondText.
     */
    protected ViewItemScheduleTableOtherBinding(Object _bindingComponent, View _root,
                                                int _localFieldCount, GridViewInScrollView gridView, TextView firstText, TextView secondText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.gridView = gridView;
        this.firstText = firstText;
        this.secondText = secondText;
    }
}
