/*
 * Holds seventeen views of the recharge layout as final public fields, assigned once in the
 * constructor in the order of its parameters. They cover a navigation bar, a notice, an activity
 * block with title, description and action, five SelectLabel options, one InputLabel, a reward
 * hint and four payment buttons.
 */
package com.obvalia.pay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of fragment_recharge (written: the data-binding compiler makes it, and the tree lacks it): the views
 * that its fragment reads through the binding.
 */
public abstract class FragmentRechargeBinding extends ViewDataBinding {
    @NonNull
    public final com.obvalia.talk.baseui.widgets.NavigationBarNew navBar;
    @NonNull
    public final android.widget.TextView tvNotice;
    @NonNull
    public final android.widget.LinearLayout vgActivity;
    @NonNull
    public final android.widget.TextView tvActivityTitle;
    @NonNull
    public final android.widget.TextView tvActivityDescription;
    /**
     * This is a TextView despite its button-style name, so text can be set on it directly.
     */
    @NonNull
    public final android.widget.TextView btnActivityAction;
    /**
     * All five options share the SelectLabel type, so only their argument position decides which
     * field each one becomes.
     */
    @NonNull
    public final com.obvalia.pay.pay.SelectLabel slOption1;
    @NonNull
    public final com.obvalia.pay.pay.SelectLabel slOption2;
    @NonNull
    public final com.obvalia.pay.pay.SelectLabel slOption3;
    @NonNull
    public final com.obvalia.pay.pay.SelectLabel slOption4;
    @NonNull
    public final com.obvalia.pay.pay.SelectLabel slOption5;
    /**
     * It is named like the options but typed as InputLabel, a different class.
     */
    @NonNull
    public final com.obvalia.pay.pay.InputLabel slCustom;
    @NonNull
    public final android.widget.TextView tvRewardHint;
    /**
     * The four payment buttons are plain Views, so only View methods are reachable without a cast.
     */
    @NonNull
    public final android.view.View btnWechat;
    @NonNull
    public final android.view.View btnAlipay;
    @NonNull
    public final android.view.View btnPaypal;
    @NonNull
    public final android.view.View btnMorePayment;

    /**
     * Seventeen views arrive by position, and many share a type, so a reordered call would compile
     * yet fill the wrong fields.
     */
    protected FragmentRechargeBinding(Object _bindingComponent, View _root, int _localFieldCount
    , com.obvalia.talk.baseui.widgets.NavigationBarNew navBar
    , android.widget.TextView tvNotice
    , android.widget.LinearLayout vgActivity
    , android.widget.TextView tvActivityTitle
    , android.widget.TextView tvActivityDescription
    , android.widget.TextView btnActivityAction
    , com.obvalia.pay.pay.SelectLabel slOption1
    , com.obvalia.pay.pay.SelectLabel slOption2
    , com.obvalia.pay.pay.SelectLabel slOption3
    , com.obvalia.pay.pay.SelectLabel slOption4
    , com.obvalia.pay.pay.SelectLabel slOption5
    , com.obvalia.pay.pay.InputLabel slCustom
    , android.widget.TextView tvRewardHint
    , android.view.View btnWechat
    , android.view.View btnAlipay
    , android.view.View btnPaypal
    , android.view.View btnMorePayment
    ) {
        // The field count passed on here is 0, as supplied by the subclass.
        super(_bindingComponent, _root, _localFieldCount);
        this.navBar = navBar;
        this.tvNotice = tvNotice;
        this.vgActivity = vgActivity;
        this.tvActivityTitle = tvActivityTitle;
        this.tvActivityDescription = tvActivityDescription;
        this.btnActivityAction = btnActivityAction;
        this.slOption1 = slOption1;
        this.slOption2 = slOption2;
        this.slOption3 = slOption3;
        this.slOption4 = slOption4;
        this.slOption5 = slOption5;
        this.slCustom = slCustom;
        this.tvRewardHint = tvRewardHint;
        this.btnWechat = btnWechat;
        this.btnAlipay = btnAlipay;
        this.btnPaypal = btnPaypal;
        this.btnMorePayment = btnMorePayment;
    }
}
