/*
 * Holds typed references to the 27 views of the recharge screen. The protected constructor
 * receives them in a fixed positional order and stores each in a public final field, so screen
 * code can reach the buttons, payment rows, amount options and text views directly. No data is
 * bound here: every value shown and every click handler is set from outside through these fields.
 */
package com.obvalia.pay.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.obvalia.pay.pay.InputLabel;
import com.obvalia.pay.pay.SelectLabel;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.NoShadowButton;

/**
 * Binding of the recharge screen (written: the tree holds only its Impl). The fields stand in the
 * order the Impl hands its views on, named after the views RechargeActivity looks them up as.
 */
public abstract class ActivityRechargeBinding extends ViewDataBinding {
    @NonNull
    public final NoShadowButton joinButton;
    @NonNull
    public final NoShadowButton helpButton;
    /**
     * Six ImageView fields; which image each one displays is set outside this class.
     */
    @NonNull
    public final ImageView alipayIconSelected;
    @NonNull
    public final ImageView iconA;
    @NonNull
    public final ImageView paypalIcon;
    @NonNull
    public final ImageView iconC;
    @NonNull
    public final ImageView alipayIcon;
    @NonNull
    public final ImageView iconE;
    @NonNull
    public final NavigationBarNew navigationBar;
    @NonNull
    public final RelativeLayout rootLayout;
    /**
     * The five SelectLabel options are declared out of numeric order (5, 1, 4, 2, 3). The
     * parameter position, not the number in the name, decides which view each field receives.
     */
    @NonNull
    public final SelectLabel topUpOption5;
    @NonNull
    public final SelectLabel topUpOption1;
    @NonNull
    public final SelectLabel topUpOption4;
    /**
     * The only InputLabel, typed apart from the five SelectLabel options.
     */
    @NonNull
    public final InputLabel customAmountInput;
    @NonNull
    public final SelectLabel topUpOption2;
    @NonNull
    public final SelectLabel topUpOption3;
    @NonNull
    public final TextView textM0;
    @NonNull
    public final TextView balanceText;
    @NonNull
    public final TextView supportText;
    @NonNull
    public final TextView textC0;
    @NonNull
    public final TextView textN0;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView rewardText;
    /**
     * alipayOption, paypalOption and wechatOption are typed as ConstraintLayout, while panel is a
     * LinearLayout.
     */
    @NonNull
    public final ConstraintLayout alipayOption;
    @NonNull
    public final ConstraintLayout paypalOption;
    @NonNull
    public final LinearLayout panel;
    @NonNull
    public final ConstraintLayout wechatOption;

    /**
     * All 27 arguments are positional and copied straight into the same-named fields. Many share a
     * type (six ImageViews, five SelectLabels, seven TextViews), so a caller that swaps two of the
     * same type still compiles but wires the wrong view, for example topUpOption1 receiving the
     * view meant for topUpOption5.
     */
    protected ActivityRechargeBinding(Object _bindingComponent, View _root, int _localFieldCount
    , NoShadowButton joinButton
    , NoShadowButton helpButton
    , ImageView alipayIconSelected
    , ImageView iconA
    , ImageView paypalIcon
    , ImageView iconC
    , ImageView alipayIcon
    , ImageView iconE
    , NavigationBarNew navigationBar
    , RelativeLayout rootLayout
    , SelectLabel topUpOption5
    , SelectLabel topUpOption1
    , SelectLabel topUpOption4
    , InputLabel customAmountInput
    , SelectLabel topUpOption2
    , SelectLabel topUpOption3
    , TextView textM0
    , TextView balanceText
    , TextView supportText
    , TextView textC0
    , TextView textN0
    , TextView titleText
    , TextView rewardText
    , ConstraintLayout alipayOption
    , ConstraintLayout paypalOption
    , LinearLayout panel
    , ConstraintLayout wechatOption
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.joinButton = joinButton;
        this.helpButton = helpButton;
        this.alipayIconSelected = alipayIconSelected;
        this.iconA = iconA;
        this.paypalIcon = paypalIcon;
        this.iconC = iconC;
        this.alipayIcon = alipayIcon;
        this.iconE = iconE;
        this.navigationBar = navigationBar;
        this.rootLayout = rootLayout;
        this.topUpOption5 = topUpOption5;
        this.topUpOption1 = topUpOption1;
        this.topUpOption4 = topUpOption4;
        this.customAmountInput = customAmountInput;
        this.topUpOption2 = topUpOption2;
        this.topUpOption3 = topUpOption3;
        this.textM0 = textM0;
        this.balanceText = balanceText;
        this.supportText = supportText;
        this.textC0 = textC0;
        this.textN0 = textN0;
        this.titleText = titleText;
        this.rewardText = rewardText;
        this.alipayOption = alipayOption;
        this.paypalOption = paypalOption;
        this.panel = panel;
        this.wechatOption = wechatOption;
    }
}
