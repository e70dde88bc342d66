/*
 * Holds the fourteen views of a five-step flow as final, typed fields: one image and one text for
 * each step, plus line images for the second to fifth steps. The protected constructor assigns
 * them once, in the alphabetical order in which the fields are declared, and no bindable variables
 * exist.
 */
package com.rendavel.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * The trial card's five-step flow (view_trial_card_cardflow): written from its Impl (the views it
 * hands on, in its order) and CardFlowView (the names it reads).
 */
public abstract class ViewTrialCardCardflowBinding extends androidx.databinding.ViewDataBinding {
    /**
     * Fields sort by name rather than by step, so imageFifth comes before imageFirst; reach them
     * by name, not by position.
     */
    @NonNull public final android.widget.ImageView imageFifth;
    @NonNull public final android.widget.ImageView imageFirst;
    @NonNull public final android.widget.ImageView imageFourth;
    @NonNull public final android.widget.ImageView imageSecond;
    @NonNull public final android.widget.ImageView imageThird;
    /**
     * No field is named lineFirst, so there are four line views against five images and five
     * texts.
     */
    @NonNull public final android.widget.ImageView lineFifth;
    @NonNull public final android.widget.ImageView lineFourth;
    @NonNull public final android.widget.ImageView lineSecond;
    @NonNull public final android.widget.ImageView lineThird;
    @NonNull public final android.widget.TextView textFifth;
    @NonNull public final android.widget.TextView textFirst;
    @NonNull public final android.widget.TextView textFourth;
    @NonNull public final android.widget.TextView textSecond;
    @NonNull public final android.widget.TextView textThird;

    /**
     * Parameters follow the field order exactly, and all five step images and four lines share the
     * ImageView type, so a swapped argument compiles and silently moves a view.
     */
    protected ViewTrialCardCardflowBinding(Object _bindingComponent, View _root, int _localFieldCount,
            android.widget.ImageView imageFifth, android.widget.ImageView imageFirst,
            android.widget.ImageView imageFourth, android.widget.ImageView imageSecond,
            android.widget.ImageView imageThird, android.widget.ImageView lineFifth,
            android.widget.ImageView lineFourth, android.widget.ImageView lineSecond,
            android.widget.ImageView lineThird, android.widget.TextView textFifth,
            android.widget.TextView textFirst, android.widget.TextView textFourth,
            android.widget.TextView textSecond, android.widget.TextView textThird) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageFifth = imageFifth;
        this.imageFirst = imageFirst;
        this.imageFourth = imageFourth;
        this.imageSecond = imageSecond;
        this.imageThird = imageThird;
        this.lineFifth = lineFifth;
        this.lineFourth = lineFourth;
        this.lineSecond = lineSecond;
        this.lineThird = lineThird;
        this.textFifth = textFifth;
        this.textFirst = textFirst;
        this.textFourth = textFourth;
        this.textSecond = textSecond;
        this.textThird = textThird;
    }
}
