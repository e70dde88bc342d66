/*
 * Holds the radio button, title view and root layout of a list row, plus the row's item, a
 * kotlin.Triple, and a click presenter that the concrete subclass sets and reads.
 */
package com.obvalia.settings.databinding;

import android.view.View;

public abstract class ItemLanguageBinding extends androidx.databinding.ViewDataBinding {
    public final android.widget.RadioButton radioButton;
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final android.widget.TextView titleView;
    /**
     * Protected so that the subclass setters can write these fields and its click handler can read
     * them.
     */
    protected kotlin.Triple mItem;
    protected com.obvalia.talk.baseui.databinding.ItemClickPresenter mPresenter;
    protected ItemLanguageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.RadioButton radioButton
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , android.widget.TextView titleView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.radioButton = radioButton;
        this.rootLayout = rootLayout;
        this.titleView = titleView;
    }
}
