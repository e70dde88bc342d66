/*
 * Holds five views of the course-coupon layout as final public fields, each set once by the
 * constructor from the subclass's casts.
 */
package com.obvalia.pay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of fragment_course_coupon (written: the data-binding compiler makes it, and the tree lacks it): the views
 * that its fragment reads through the binding.
 */
public abstract class FragmentCourseCouponBinding extends ViewDataBinding {
    @NonNull
    public final com.obvalia.talk.baseui.widgets.NavigationBarNew navBar;
    @NonNull
    public final android.widget.FrameLayout shadowContainer;
    @NonNull
    public final android.widget.EditText etAwardNumber;
    @NonNull
    public final android.widget.EditText etPremiumCode;
    /**
     * This is typed as a plain View, so only View methods are reachable without a cast.
     */
    @NonNull
    public final android.view.View btnConfirm;

    /**
     * The views arrive by position, so swapping the two EditText arguments would still compile but
     * fill the wrong fields.
     */
    protected FragmentCourseCouponBinding(Object _bindingComponent, View _root, int _localFieldCount
    , com.obvalia.talk.baseui.widgets.NavigationBarNew navBar
    , android.widget.FrameLayout shadowContainer
    , android.widget.EditText etAwardNumber
    , android.widget.EditText etPremiumCode
    , android.view.View btnConfirm
    ) {
        // The local field count comes from the subclass, which passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.navBar = navBar;
        this.shadowContainer = shadowContainer;
        this.etAwardNumber = etAwardNumber;
        this.etPremiumCode = etPremiumCode;
        this.btnConfirm = btnConfirm;
    }
}
