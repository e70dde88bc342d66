/*
 * Abstract holder for a refund view's gift image, title and button text, filled once by a subclass
 * constructor; it declares no bindable variables.
 */
package com.rendavel.junior.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class JuniorHomeViewRefundBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.ImageView ivRefundGift;

    @NonNull
    public final android.widget.TextView tvRefundButton;

    @NonNull
    public final android.widget.TextView tvRefundTitle;

    protected JuniorHomeViewRefundBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView ivRefundGift
        , android.widget.ImageView ivRefundRightArrow
        , android.widget.TextView tvRefundButton
        , android.widget.TextView tvRefundTitle
    ) {
        // Views arrive by position, so a subclass must pass them in exactly this parameter order.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivRefundGift = ivRefundGift;
        this.tvRefundButton = tvRefundButton;
        this.tvRefundTitle = tvRefundTitle;
    }

}
