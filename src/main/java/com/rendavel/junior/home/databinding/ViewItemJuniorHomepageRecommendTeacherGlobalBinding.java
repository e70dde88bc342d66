/*
 * Abstract holder for the global recommended-teacher item: six views, including the root
 * ConstraintLayout as a public field, plus @Bindable presenter and profile fields for a subclass
 * to assign.
 */
package com.rendavel.junior.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;

/**
 * Item Junior Homepage Recommend teacher Global
 */
public abstract class ViewItemJuniorHomepageRecommendTeacherGlobalBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final com.obvalia.talk.baseui.widgets.CornerImageView avatar;

    @NonNull
    public final android.widget.TextView descText;

    @Bindable
    protected com.obvalia.talk.baseui.databinding.ItemClickPresenter mPresenter;

    @NonNull
    public final android.widget.TextView priceText;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    @NonNull
    public final android.widget.TextView timeText;

    @NonNull
    public final android.widget.TextView titleText;

    @Bindable
    protected com.obvalia.talk.profile.profile.ServicerProfile mProfile;

    /**
     * The parameter order differs from the field declaration order, and subclasses pass views by
     * position, so swapping two of the four TextViews in a call compiles but wires them wrongly.
     */
    protected ViewItemJuniorHomepageRecommendTeacherGlobalBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , com.obvalia.talk.baseui.widgets.CornerImageView avatar
        , android.widget.TextView titleText
        , android.widget.TextView descText
        , android.widget.TextView priceText
        , android.widget.TextView timeText
    ) {
        // Each field is assigned once here, from the argument of the same name.
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar = avatar;
        this.descText = descText;
        this.priceText = priceText;
        this.rootLayout = rootLayout;
        this.timeText = timeText;
        this.titleText = titleText;
    }

}
